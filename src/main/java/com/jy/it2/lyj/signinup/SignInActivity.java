/*
 * Sign-in screen that pre-fills the account and password saved by IT2Utils and checks the entries
 * when the done button is pressed. It then either enters a demo session directly or starts an SDK
 * login. A successful login saves the credentials with the user token and opens MainActivity,
 * while a failure shows the SDK message. The other two links open ForgotPWActivity and
 * SignUpActivity.
 */
package com.jy.it2.lyj.signinup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeno.data.User;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.MainActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;

/**
 * 登入界面
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private Button btTitlebarLeft;
    private TextView tvTitlebar;

    private EditText etAccount;
    private EditText etPassword;
    private Button btDone;
    private TextView tvSignup;
    private TextView tvForgotPW;
    /**
     * Last entered or restored credentials. didUserLogin saves these values, so onClick must set
     * them before the login request starts.
     */
    private String password;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initData();
        findView();
        updateParams();
        addListener();
    }

    private void initData() {
        // restoreLoginedUserInfo fills three slots; only the first two, account and password, are
        // used here.
        String[] result = new String[3];
        IT2Utils.restoreLoginedUserInfo(this, result);
        name = result[0];
        password = result[1];
    }

    private void findView() {
        btTitlebarLeft = findViewById(R.id.bt_titlebat_left);
        tvTitlebar = findViewById(R.id.tv_titlebar);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btDone = findViewById(R.id.bt_done);
        tvSignup = findViewById(R.id.tv_sign_up);
        tvForgotPW = findViewById(R.id.tv_forgot_pw);

        etAccount.setText(name);
        etPassword.setText(password);
    }

    private void addListener() {
        btDone.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvForgotPW.setOnClickListener(this);
    }

    private void updateParams() {
        btTitlebarLeft.setVisibility(View.INVISIBLE);
        tvTitlebar.setText(getResources().getString(R.string.signIn));
    }


    @Override
    public void didUserLogin(boolean success, String message) {
        super.didUserLogin(success, message);
        closeLoadingDialog();
        if (success) {
            // A null user still opens MainActivity but leaves the stored credentials unchanged.
            User user = it2Sdk.getCurrentLoginUser();
            if (null != user) {
                IT2Utils.storeLoginedUserInfo(SignInActivity.this, name, password, user.getUserToken());
            }
            Intent intent = new Intent(SignInActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            ITToastUtils.showToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // The trimmed values are both checked and sent, so spaces around the entries never
                // reach the SDK.
                name = etAccount.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ITToastUtils.showToast(this, R.string.tip_for_account_not_be_none);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ITToastUtils.showToast(this, R.string.tip_for_pw_not_be_none);
                    return;
                }
                // 演示账号
                if ("demo".equals(name) && password.equals("130130")) {
                    // The demo account skips the SDK login: it is saved with an empty token, demo
                    // mode is switched on, and MainActivity opens at once.
                    IT2Utils.storeLoginedUserInfo(SignInActivity.this, name, password, "");
                    DOOYAIT2Sdk.setDemoMode(true);
                    Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // Demo mode is switched off first, so a flag left by an earlier demo sign-in
                    // does not apply to this real login.
                    DOOYAIT2Sdk.setDemoMode(false);//非演示模式
                    showLoadingDialog(R.string.logining);
                    // If showLoadingDialog left the dialog hidden, it is shown here so it stays up
                    // while the request runs; didUserLogin closes it.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    it2Sdk.userLogin(name, password, true);
                }
                break;
            case R.id.tv_forgot_pw:
                Intent forgetIntent = new Intent(SignInActivity.this, ForgotPWActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.tv_sign_up:
                Intent signUpIntent = new Intent(SignInActivity.this, SignUpActivity.class);
                startActivity(signUpIntent);
                break;
        }
    }
}
