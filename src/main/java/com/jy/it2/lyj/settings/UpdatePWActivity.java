/*
 * Changes the logged-in user's password. onCreate reads the current user and the page title, then
 * wires the title bar, three password fields and the done button. Tapping done checks the fields
 * in order. With a user present, it then compares the old password with the one held on that user
 * and the two new entries with each other. If both match, it asks the SDK to change the password
 * and shows a loading dialog. didChangeUserPasswordByPhone handles the SDK's reply: success opens
 * a dialog that leads to a fresh sign-in task, and failure shows the message as a toast.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeno.data.User;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;
import com.zf.iosdialog.widget.AlertDialog;

public class UpdatePWActivity extends BaseActivity implements View.OnClickListener {
    //    头部工具栏
    private Button leftBt;
    private Button rightBt;
    private TextView titleTv;


    private Button btDone;
    private EditText etOldPW;
    private EditText etNewPW;
    private EditText etNewPWAgain;
    /**
     * Read once in initData; when it is null, tapping done only runs the emptiness checks.
     */
    private User user;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pw);
        initData();
        // initTitle must come before initView, because initView's addListener needs leftBt as well
        // as btDone from findView.
        initTitle();
        initView();
        addListener();
    }

    private void initData() {
        user = it2Sdk.getCurrentLoginUser();
        Intent data = getIntent();
        title = data.getStringExtra("page_title");
    }

    private void initView() {
        findView();
        addListener();
    }

    private void findView() {
        etOldPW = findViewById(R.id.et_old_password);
        etNewPW = findViewById(R.id.et_new_password);
        etNewPWAgain = findViewById(R.id.et_new_password_again);
        btDone = findViewById(R.id.bt_done);
    }

    //    初始化TitleBar
    private void initTitle() {
        leftBt = findViewById(R.id.bt_titlebat_left);
        rightBt = findViewById(R.id.bt_titlebat_right);
        leftBt.setVisibility(View.VISIBLE);
        rightBt.setVisibility(View.INVISIBLE);
        titleTv = findViewById(R.id.tv_titlebar);
        titleTv.setText(title);
    }

    private void addListener() {
        btDone.setOnClickListener(this);
        leftBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPW;
        String newPW;
        String newPWAgain;
        switch (v.getId()) {

            case R.id.bt_done:

                // Each check returns early with its own prompt, so only the first problem found is
                // reported.
                oldPW = etOldPW.getText().toString();
                if (TextUtils.isEmpty(oldPW)) {
                    ITToastUtils.showToast(this, R.string.tip_for_input_old_pwd);
                    return;
                }

                newPW = etNewPW.getText().toString();
                if (TextUtils.isEmpty(newPW)) {
                    ITToastUtils.showToast(this, R.string.tip_for_input_new_pwd);
                    return;
                }

                newPWAgain = etNewPWAgain.getText().toString();
                if (TextUtils.isEmpty(newPWAgain)) {
                    ITToastUtils.showToast(this, R.string.tip_for_input_new_pwd2);
                    return;
                }

                // Example: with the stored password "abc", old "abc", new "x1" and repeat "x2",
                // the old-password check passes and the code stops at the mismatch prompt.
                if (user != null) {
                    String localPW = user.getPassswd();
                    // The old password is checked locally against the one held on the User object,
                    // before any SDK call.
                    if (!oldPW.equals(localPW)) {
                        ITToastUtils.showToast(this, R.string.tip_for_input_old_pwd_error);
                        return;
                    }

                    if (!newPWAgain.equals(newPW)) {
                        ITToastUtils.showToast(this, R.string.tip_for_input_new_pwd_diff);
                        return;
                    }

                    // The user's name identifies the account; the loading dialog stays up until
                    // didChangeUserPasswordByPhone closes it.
                    it2Sdk.changeUserPasswordByPhone(user.getName(), newPW);
                    showLoadingDialog(R.string.tip_for_change_pwd_ongoing);
                }

                break;

            case R.id.bt_titlebat_left:
                finish();
                break;
        }
    }

    @Override
    public void didChangeUserPasswordByPhone(boolean success, String message) {
        super.didChangeUserPasswordByPhone(success, message);
        // Closes the loading dialog first, whichever way the request ended.
        closeLoadingDialog();
        if (success) {
            // The dialog ignores touches outside it, so its positive button is the only way
            // forward.
            new AlertDialog(UpdatePWActivity.this)
                    .builder()
                    .setMsg(getString(R.string.tip_for_change_pwd_ok))
                    .setPositiveButton(getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(
                                            UpdatePWActivity.this,
                                            SignInActivity.class);
                                    // CLEAR_TASK together with NEW_TASK removes every activity in
                                    // the task, so sign-in has no earlier screen to go back to.
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(in);
                                }
                            }).setCanceledOnTouchOutside(false).show();
        } else {
            ITToastUtils.showToast(UpdatePWActivity.this, message);
        }
    }
}
