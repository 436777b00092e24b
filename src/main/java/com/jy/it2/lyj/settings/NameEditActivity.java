/*
 * Lets the user edit a name passed in as "entity_name" and returns the edited text under the same
 * key. The field starts filled with the incoming name. The done button returns RESULT_OK with the
 * text only when it is non-empty; otherwise it shows a prompt and the screen stays open. The
 * title-bar left button closes the screen without setting a result.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.it2.lyj.BaseActivity;
import com.lq.it2.lyj.R;

/**
 * 设备名称编辑类
 */
public class NameEditActivity extends BaseActivity implements
        View.OnClickListener {
    //    TitleBar
    private TextView titleTv;
    private Button leftBt;
    private Button rightBt;

    private EditText deviceNameEt;
    private View finishBt;
    private String deviceName;

    private String pageTitle = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        // initData must run first, because initTitle shows pageTitle and initView fills the field
        // with deviceName.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("entity_name");
        pageTitle = intent.getStringExtra("page_title");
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
        deviceNameEt = findViewById(R.id.name_et);
        deviceNameEt.setText(deviceName);
        finishBt = findViewById(R.id.bt_done);
        finishBt.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                String name = deviceNameEt.getText().toString();
                // TextUtils.isEmpty blocks only null or zero-length text, so a name made only of
                // spaces passes and is returned.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(NameEditActivity.this, R.string.tip_for_input_name, Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    // Returned under the same key the name arrived with, so the caller reads it
                    // back the way it sent it.
                    data.putExtra("entity_name", name);
                    setResult(RESULT_OK, data);
                    NameEditActivity.this.finish();
                }
                break;
            case R.id.bt_titlebat_left:
                // Finishes without calling setResult, so the caller receives Android's default
                // cancelled result.
                finish();
                break;
        }
    }
}
