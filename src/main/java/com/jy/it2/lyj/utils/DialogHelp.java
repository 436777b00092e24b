/*
 * A Dialog whose layout is chosen by DialogType and which can be shown in a blocking way. Each
 * show*Dialog method shows the dialog and then runs a nested Looper.loop() on the calling thread.
 * OK, cancel or back calls endDialog, which records the result, dismisses the dialog and posts a
 * message to handler. handleMessage throws a RuntimeException that unwinds out of the nested loop,
 * where the show method catches it and returns the answer to the caller synchronously.
 */
package com.jy.it2.lyj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lq.it2.lyj.R;

public class DialogHelp extends Dialog implements View.OnClickListener {
    private boolean      result       = false;
    private DialogType   dialogType   = DialogType.SIGLE;
    private String       content;//dialog内容
    private String       titleName;
    private Button btOk;
    private Button btCancle;
    private TextView tvTitle;
    private TextView tvContent;
    private EditText etValues;
    private String       editContent;

    public DialogHelp(Context context, DialogType dialogType, String titleName, String content) {
        // Without edit text, editContent stays null; the EDIT layout then shows an empty field.
        this(context, dialogType, titleName, content, null);
    }

    /**
     * 提示框
     *
     * @param titleName    标题
     * @param content      内容
     * @param editContent  编辑框内容
     */
    public DialogHelp(Context context, DialogType dialogType, String titleName, String content, String editContent) {
        super(context);

        this.dialogType   = dialogType;
        this.titleName    = titleName;
        this.content      = content;
        this.editContent  = editContent;
        initDialog();
    }

    public DialogHelp(Context context, DialogType dialogType, int titleNameResId, int contentResId) {
        // The resource-id constructors only resolve the strings and pass them to the string
        // constructors.
        this(context, dialogType, context.getResources().getString(titleNameResId), context.getResources().getString(contentResId));
    }

    public DialogHelp(Context context, DialogType dialogType, int titleNameResId, int contentResId, int editResId) {
        this(context, dialogType, context.getResources().getString(titleNameResId), context.getResources().getString(contentResId), context.getResources().getString(editResId));
    }

    private void initDialog() {
        super.setCanceledOnTouchOutside(false);
        super.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before content is set, so this runs
        // ahead of the setContentView calls below.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (dialogType) {
            case SIGLE://显示确定按钮
                setContentView(R.layout.dialog_sigle);
                initBaseDialog();
                break;
            case TWO_BUTTON://两个按钮的情况下
                setContentView(R.layout.dialog_two_button);
                initBaseDialog();
                btCancle = findViewById(R.id.bt_cancle);
                btCancle.setOnClickListener(this);
                break;
            // The progress layout wires no buttons and sets no cancel listener, and its content
            // text starts at "0%".
            case DOWNLODE://显示进度下载
                setContentView(R.layout.dialog_progress);
                tvTitle = findViewById(R.id.tv_title);
                tvContent = findViewById(R.id.tv_content);
                tvTitle.setText(titleName);
                tvContent.setText("0%");
                break;
            case EDIT://编辑框
                setContentView(R.layout.dialog_edit);
                initBaseDialog();
                etValues = findViewById(R.id.et_values);
                etValues.setText(editContent);
                btCancle = findViewById(R.id.bt_cancle);
                btCancle.setOnClickListener(this);
                break;
        }
    }

    private void initBaseDialog() {
        btOk = findViewById(R.id.bt_OK);
        btOk.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(titleName);
        tvContent.setText(content);
        // The back key cancels the dialog; that ends it as the cancel button does.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                endDialog(false);
            }
        });
    }


    /**
     * Created with the looper of the thread that builds the dialog; the exception it throws is the
     * signal that ends the nested loop in the show methods.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //结束循环消息机制
            throw new RuntimeException();
        }
    };

    public boolean showSigleDialog() {
        this.show();
        // While this call blocks, the nested loop keeps dispatching UI events, so clicks on the
        // dialog still reach onClick and lead to endDialog.
        try {
            Looper.getMainLooper();
            Looper.loop();//开启消息循环机制,这里没有处理消息,只是让循环运行,直到dialog完全实现功能
        } catch (RuntimeException e) {
            // The RuntimeException from handler lands here. Any other RuntimeException thrown by
            // an event dispatched inside the loop also ends it here.
            e.printStackTrace();
        }
        return result;
    }

    public boolean showYNDialog() {
        this.show();
        try {
            Looper.getMainLooper();
            Looper.loop();//开启消息循环机制,这里没有处理消息,只是让循环运行,直到dialog完全实现功能
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 阻塞式,返回编辑框内容
     */
    public String showEditDialog() {
        this.show();
        try {
            Looper.getMainLooper();
            Looper.loop();//开启消息循环机制,这里没有处理消息,只是让循环运行,直到dialog完全实现功能
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Reads the field as it was when the dialog closed, whether the user pressed OK or cancel.
        String result = etValues.getText().toString();
        return result == null ? "" : result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_OK:
                endDialog(true);
                break;
            case R.id.bt_cancle:
                endDialog(false);
                break;
        }
    }

    /**
     * result is set before the message is posted, so the show method sees the final value once the
     * loop unwinds.
     */
    private void endDialog(boolean isSave) {
        result = isSave;
        this.dismiss();
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }


    /**
     * 对话框类型
     */
    public enum DialogType {
        /**
         * Each constant selects one layout in initDialog: one OK button, OK plus cancel, a
         * progress text, or an edit field with OK and cancel.
         */
        SIGLE,//单确定键
        TWO_BUTTON,//双按钮
        DOWNLODE,//显示下载进度
        EDIT//显示编辑框
    }
}
