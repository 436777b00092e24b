/*
 * Shows a grid of icons and returns the one the user taps to the caller. When the
 * "select_pic_for_dev" extra is true, initData loads two parallel typed arrays. One array supplies
 * the drawables shown in the grid and the other supplies the resource ids handed back. A tap sets
 * a RESULT_OK intent with that resource id and a 1-based position, then finishes. The title-bar
 * left button finishes without setting a result, and onDestroy recycles both arrays.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.it2.lyj.BaseActivity;
import com.lq.it2.lyj.R;

/**
 * 选择设备图标
 *
 */
public class IconPicActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Drawables shown in the grid; its length sets the cell count, and index i here pairs with
     * index i in selectIconAtray.
     */
    private TypedArray showIcoArray;
    private TypedArray selectIconAtray;
    private String pageTitle = "";
    //    TitleBar
    private TextView titleTv;
    private Button leftBt;
    private Button rightBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ico_select);
        // initData runs first because the title text and the grid adapter both read what it loads.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Intent data = getIntent();
        boolean isForDevice = data.getBooleanExtra("select_pic_for_dev", false);
        pageTitle = data.getStringExtra("page_title");

        // The arrays are obtained only when the extra is true; otherwise both fields stay null.
        if (isForDevice) {
            showIcoArray = getResources().obtainTypedArray(R.array.lyj_device_ico);
            selectIconAtray = getResources().obtainTypedArray(R.array.lyj_device_s_ico);
        }
    }

    //    初始化TitleBar
    private void initTitle() {
        leftBt = findViewById(R.id.bt_titlebat_left);
        rightBt = findViewById(R.id.bt_titlebat_right);
        leftBt.setVisibility(View.VISIBLE);
        leftBt.setOnClickListener(this);
        rightBt.setVisibility(View.INVISIBLE);
        titleTv = findViewById(R.id.tv_titlebar);
        titleTv.setText(pageTitle);
    }

    private void initView() {
        gridView = findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView ico = null;
                // Reuses a recycled cell when the grid offers one; otherwise creates a new
                // ImageView that fills its cell.
                if (convertView == null) {
                    ico = new ImageView(IconPicActivity.this);
                    ico.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.FILL_PARENT,
                            AbsListView.LayoutParams.FILL_PARENT));
                } else {
                    ico = (ImageView) convertView;
                }

                ico.setImageDrawable((Drawable) getItem(position));
                return ico;
            }

            @Override
            public Object getItem(int position) {
                // Resolves the drawable from the typed array on every call rather than caching it.
                return showIcoArray.getDrawable(position);
            }

            @Override
            public int getCount() {
                return showIcoArray.length();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent data = new Intent();
        // Reads the same position from the second array; getResourceId returns the fallback 0 when
        // that entry is not a resource reference.
        data.putExtra("ico_res_id", this.selectIconAtray.getResourceId(position, 0));
        // The value is 1-based: tapping the first cell (position 0) sends 1, and tapping the third
        // sends 3.
        data.putExtra("ico_value", position + 1); //从1开始
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TypedArrays must be recycled once finished with; the null checks cover the case where
        // initData did not obtain them.
        if (showIcoArray != null) {
            showIcoArray.recycle();
        }

        if (selectIconAtray != null) {
            selectIconAtray.recycle();
        }
    }
}
