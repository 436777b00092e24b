package com.jy.it2.lyj;

import android.support.v4.app.Fragment;

import com.solmeno.data.HostDataEntity;

import java.util.List;

/**
 * A page of MainActivity. MainActivity switches its edit mode from the title bar, saves the order
 * of getAllData() when edit mode is left, and asks it to refreshData() when the SDK's data change.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isEditMode = false;//是否为编辑模式

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * 刷新数据显示
     */
    public abstract void refreshData();

    /**
     * 当前显示的所有数据（按显示顺序）
     */
    public abstract List<HostDataEntity> getAllData();
}
