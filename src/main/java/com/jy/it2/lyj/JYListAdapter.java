/*
 * Supplies list rows for devices and host boxes, and tells the swipe-menu list whether a row's
 * menu may open. getView reuses a holder stored on the row view, sets which controls show for
 * normal or edit mode, then fills the title, subtitle and icon. For a Device it prefers the name,
 * picture and online state of its host box; for a HostBox it uses the box itself. Two flags drive
 * the row layout: turning order mode on also turns edit mode on, turning edit mode on clears order
 * mode, and every real change redraws the list.
 */
package com.jy.it2.lyj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenuListsener;

import com.solmeno.data.AirerDevice;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.jy.it2.lyj.utils.IT2Utils;
import com.lq.it2.lyj.R;
import com.mobeta.android.dslv.DragSortListView;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class JYListAdapter<T> extends ArrayAdapter<T> implements SwipeMenuListsener {
    /**
     * Setting this true through setOrderMode also forces isEditMode true.
     */
    private boolean isOrderMode = false;//是否是排序模式
    /**
     * Decides whether rows show the drag handle and delete button or the plain layout.
     */
    private boolean isEditMode = false;//是否是编辑模式

    public JYListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;
        // A new row view is inflated once and its holder stored under the R.id.view_holder tag;
        // recycled views fetch that holder instead of looking up children again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_device, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            holder.subTitle = convertView.findViewById(R.id.subtile);
            holder.delIb = convertView.findViewById(R.id.del_bt);
            holder.alarmView = convertView.findViewById(R.id.iv_alarm);
            holder.arrowIv = convertView.findViewById(R.id.gotinto_iv);
            holder.dragIv = convertView.findViewById(R.id.drag_handle);
            holder.switchBt = convertView.findViewById(R.id.toggle_bt);
            holder.statusTv = convertView.findViewById(R.id.status_tv);

            holder.alarmView.setVisibility(View.GONE);
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }

        //处理编辑模式和非编辑模式状态下布局的不同显示
        if (isEditMode) {
            holder.dragIv.setVisibility(View.VISIBLE);//显示拖动排序的icon
            holder.delIb.setVisibility(View.VISIBLE);//显示删除icon
            // The listener is rebuilt on every bind so it captures this row's current position.
            // The tap opens the swipe menu of the DragSortListView that is either parent or
            // parent's parent; if neither is one, the tap does nothing.
            holder.delIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parentView = parent;
                    if (!(parentView instanceof DragSortListView)) {
                        parentView = (View) parentView.getParent();
                    }
                    if (parentView instanceof DragSortListView) {
                        ((DragSortListView) parentView).smoothOpenMenu(position);
                    }
                }
            });
            holder.arrowIv.setVisibility(View.GONE);
            holder.switchBt.setVisibility(View.GONE);
            holder.dragIv.setId(R.id.drag_handle);
        } else {
            // Clearing the listener keeps a recycled row from reusing the click bound while in
            // edit mode.
            holder.delIb.setOnClickListener(null);
            holder.dragIv.setVisibility(View.GONE);
            holder.delIb.setVisibility(View.GONE);
            holder.arrowIv.setVisibility(View.GONE);
            holder.switchBt.setVisibility(View.VISIBLE);
        }

        // These defaults remain for items that are neither Device nor HostBox: empty title,
        // picture number 1, and offline text, because isOnline stays false.
        String deviceName = "";
        short picNo = 1;
        //根据子条目的类型动态显示布局
        T t = getItem(position);
        boolean isOnline = false;
        // Recycled rows can carry an earlier row's status text, so it is cleared before this item
        // sets its own.
        holder.subTitle.setText("");
        if (t instanceof Device) {
            final Device dev = (Device) t;
            HostBox hostBox = DOOYAIT2Sdk.getSharedInstance().getHostBox(dev.getHostId());
            if (hostBox != null) {
                // From the casts, index 0 of the returned array holds the short picture number and
                // index 1 the name. If the device's host box is unknown, isOnline stays false and
                // the row shows as offline.
                Object[] hostboxInfo = IT2Utils.getHostboxInfo(hostBox);
                deviceName = (String) hostboxInfo[1];
                picNo = (short) hostboxInfo[0];
                isOnline = hostBox.isOnLine();
            }

            //无网关名称时使用设备自身信息
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = dev.getName();
                picNo = dev.getPicNo();
            }

            //不为网关时(设备)
            {
                holder.subTitle.setVisibility(View.VISIBLE);
                //晾衣机显示状态
                if (t instanceof AirerDevice) {
                    holder.subTitle.setText(IT2Utils.getAirerDeviceStatusDsp(getContext(), (AirerDevice) t));
                }
                //开关
                holder.switchBt.setOnColor(IT2Utils.getToggleBgColor(getContext(), picNo));
                // Switching on sends UP and switching off sends DOWN to the device through its
                // host.
                holder.switchBt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean isOpen) {
                        DOOYAIT2Sdk.getSharedInstance().deviceExecute(dev.getHostId(), dev, isOpen ? Constants.MotoCmd.UP : Constants.MotoCmd.DOWN);
                    }
                });
                holder.switchBt.setVisibility(View.GONE);
                holder.alarmView.setVisibility(View.GONE);
            }
        } else if (t instanceof HostBox) {//网关
            HostBox hostBox = (HostBox) t;
            Object[] hostboxInfo = IT2Utils.getHostboxInfo(hostBox);
            deviceName = (String) hostboxInfo[1];
            picNo = (short) hostboxInfo[0];
            isOnline = hostBox.isOnLine();
            holder.switchBt.setVisibility(View.GONE);
            holder.alarmView.setVisibility(View.GONE);
        }

        holder.title.setText(deviceName);
        // Offline text replaces any status text. Online rows keep the text set above, which is
        // empty for rows other than an airer.
        holder.subTitle.setVisibility(View.VISIBLE);
        if (!isOnline) {
            holder.subTitle.setText(R.string.not_online);
        }
        // The icon is chosen from picNo, so a device and its host box share one picture when the
        // box supplied it.
        holder.icon.setBackgroundResource(IT2Utils.getDeviceIconDrawableRes(getContext(), picNo, true));

        //删除按钮显示时给icon留出左边距
        RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        // In edit mode the delete button is visible, so the left margin becomes the
        // list_item_icon_margin_left dimension cut to int; in normal mode it is 0. The cast
        // assumes the icon sits in a RelativeLayout.
        iconLp.leftMargin = (int) (holder.delIb.getVisibility() == View.GONE ? 0 : getContext().getResources().getDimension(R.dimen.list_item_icon_margin_left));
        holder.icon.setLayoutParams(iconLp);

        return convertView;
    }

    /**
     * 排序模式
     */
    public boolean isOrderMode() {
        return isOrderMode;
    }

    /**
     * Does nothing when the value is unchanged. For example, from order false and edit false,
     * setOrderMode(true) leaves both true; setOrderMode(false) later clears only order mode and
     * keeps edit mode on.
     */
    public void setOrderMode(boolean orderMode) {
        if (isOrderMode != orderMode) {
            isOrderMode = orderMode;
            if (orderMode) {
                isEditMode = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 编辑模式
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Does nothing when the value is unchanged. From order true and edit false, setEditMode(true)
     * gives edit true and order false; setEditMode(false) clears edit mode and leaves order mode
     * untouched.
     */
    public void setEditMode(boolean isEdit) {
        if (isEditMode != isEdit) {
            isEditMode = isEdit;
            if (isEdit) {
                isOrderMode = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前所有可控对象
     */
    public List<T> getAll() {
        // Returns null rather than an empty list when the adapter has no items, so callers must
        // check for null; otherwise it returns a new list with the items in display order.
        if (!isEmpty()) {
            List<T> tList = new ArrayList<T>();
            for (int i = 0; i < getCount(); i++) {
                tList.add(getItem(i));
            }
            return tList;
        }
        return null;
    }

    /**
     * Caches a row's child views so getView does not search for them again on each bind.
     */
    public static final class ViewHolder {
        public ImageView icon;//图标
        public TextView title;//标题
        public TextView subTitle;//副标题
        public ImageView delIb;//删除
        public ImageView alarmView;//报警的view
        public ImageView arrowIv;//箭头
        public TextView statusTv;//显示设备状态  
        public ToggleButton switchBt; //开关按键
        public ImageView dragIv;//拖动排序的icon
    }

    /**
     * 主控是否能向左滑动
     */
    @Override
    public boolean getMenuCanOpen(int position) {
        // A menu may open only for a HostDataEntity whose host box is known and has a non-empty
        // gateway id; every other item returns false.
        T t = getItem(position);
        if (t instanceof HostDataEntity) {
            HostDataEntity dataEntity = ((HostDataEntity) t);
            HostBox hostBox = DOOYAIT2Sdk.getSharedInstance().getHostBox(dataEntity.getHostId());
            if (hostBox != null && !TextUtils.isEmpty(hostBox.getDsGatewayId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getMenuNeedUpdate(int position) {
        // Always false, whatever the position.
        return false;
    }
}
