/*
 * Changes the login phone number as a series of pages. Each page is a new instance of this
 * activity chosen by the "cur_page" extra. With "change_phone" false it instead runs a two-page
 * e-mail flow that makes no SDK call. In the phone flow, page 1 checks the new number and the
 * current password locally, then calls changeUserName without a code. When
 * didRequestSendSmsCheckCode reports success, page 2 opens with the number in the "entity_name"
 * extra. Page 2 reuses the password field for the SMS code, runs a countdown before the resend
 * link appears, and submits changeUserName with the code. A successful name change shows a dialog
 * whose confirmation clears the task and opens sign-in.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeno.data.User;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.DialogHelp;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;
import com.zf.iosdialog.widget.AlertDialog;

/**
 * 修改手机号页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button leftBt, rightBt, btDone;

    private View phoneNumbeInputConView;
    private TextView tvResends, tvTime, tvRemind, titleTv;
    private ImageView ivET;
    private EditText etInfo;
    private EditText oldPwdEt;
    private LinearLayout layRemind;
    /**
     * Length in seconds of the wait before the resend link is shown on page 2.
     */
    private final int TOTAL_SMS_TIME_OUT = 60;
    private int timeOutLeft = TOTAL_SMS_TIME_OUT;// 倒计时
    private User user;
    /**
     * Defaults to true when the "change_phone" extra is absent.
     */
    private boolean isSetPhone;// 判断是设置手机号码，还是邮箱
    private String titleName = "", newPhoneNumber;
    /**
     * Page index read from "cur_page"; init, onClick and handler branch on it.
     */
    private int curPageindex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);
        initData();
        findView();
        init();
        initTitle();
        addListener();
    }

    /**
     * 装载数据
     */
    private void initData() {
        Intent intent = getIntent();
        curPageindex = intent.getIntExtra("cur_page", 1);
        titleName = intent.getStringExtra("page_title");
        isSetPhone = intent.getBooleanExtra("change_phone", true);
        // Only didRequestSendSmsCheckCode puts this extra, so it is null on page 1 until onClick
        // reads the input.
        newPhoneNumber = intent.getStringExtra("entity_name");// 设置的新的手机号
        user = it2Sdk.getCurrentLoginUser();
    }

    /**
     * 获取控件
     */
    private void findView() {
        ivET = findViewById(R.id.iv_et);
        etInfo = findViewById(R.id.et_info);
        btDone = findViewById(R.id.bt_done);

        oldPwdEt = findViewById(R.id.pwd_info);
        phoneNumbeInputConView = findViewById(R.id.phone_number_et_con);
        // pwdInputCon is declared below findView; field order does not matter in Java.
        pwdInputCon = findViewById(R.id.pwd_et_con);
        layRemind = findViewById(R.id.lay_remind);
        tvTime = findViewById(R.id.tv_time);
        tvRemind = findViewById(R.id.tv_remind);
        tvResends = findViewById(R.id.tv_resends);
    }

    private View pwdInputCon;

    /**
     * 初始化数据
     */
    private void init() {

        if (isSetPhone) {
            switch (curPageindex) {
                case 1:
                    layRemind.setVisibility(View.GONE);
                    break;
                case 2:
                    layRemind.setVisibility(View.VISIBLE);
                    // Page 2 hides the number input and turns the password field into the code
                    // field, with a larger top margin from the dimension resource.
                    phoneNumbeInputConView.setVisibility(View.GONE);
                    oldPwdEt.setHint(getResources().getString(R.string.please_enter_verification_code));
                    LinearLayout.LayoutParams pwdInputConlp = (LinearLayout.LayoutParams) pwdInputCon.getLayoutParams();
                    pwdInputConlp.topMargin = getResources().getDimensionPixelSize(R.dimen.account_setting_et_margin_top_bottom_other);
                    btDone.setBackgroundResource(R.drawable.red_orange_selector);
                    btDone.setText(R.string.verify);
                    // The first message is handled without delay and already decrements, so the
                    // timer shows 59 first and the resend link appears about 59 seconds later.
                    handler.sendEmptyMessage(0);
                    tvTime.setVisibility(View.VISIBLE);
                    tvRemind.setText(R.string.canResends);
                    break;

                default:
                    break;
            }
        } else {
            // In the e-mail flow only the hint differs on page 2.
            if (curPageindex == 2)
                etInfo.setHint(getResources().getString(R.string.please_enter_new_email));
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        leftBt = findViewById(R.id.bt_titlebat_left);
        rightBt = findViewById(R.id.bt_titlebat_right);
        leftBt.setVisibility(View.VISIBLE);
        rightBt.setVisibility(View.INVISIBLE);
        titleTv = findViewById(R.id.tv_titlebar);
        titleTv.setText(titleName);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        leftBt.setOnClickListener(this);
        btDone.setOnClickListener(this);
        tvResends.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        // Pending ticks are removed before the handler reference is dropped.
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_titlebat_left:
                finish();
                break;

            case R.id.bt_done:
                if (isSetPhone) {
                    switch (curPageindex) {
                        case 1:
                            // Checks run in this order: empty number, bad format, same as current
                            // login name, empty password, wrong password. The first one that fails
                            // shows its toast and stops.
                            newPhoneNumber = etInfo.getText().toString();
                            if (TextUtils.isEmpty(newPhoneNumber)) {
                                ITToastUtils.showToast(this, R.string.tip_for_input_new_phone);
                                return;
                            } else if (!IT2Utils.isMobileNO(newPhoneNumber)) {
                                ITToastUtils.showToast(this, R.string.tip_for_input_phone_error);
                                return;
                            }
                            // Entering the current login name gets the same toast as an empty
                            // number.
                            if (null != user && newPhoneNumber.equals(user.getName())) {
                                ITToastUtils.showToast(this, R.string.tip_for_input_new_phone);
                                return;
                            }
                            String pwd = oldPwdEt.getText().toString();
                            if (TextUtils.isEmpty(pwd)) {
                                ITToastUtils.showToast(this, R.string.tip_for_input_login_pwd);
                                return;
                            } else {
                                // The password is checked against the locally stored one before
                                // any network request.
                                if (null != user && !pwd.equals(user.getPassswd())) {
                                    ITToastUtils.showToast(this, R.string.tip_for_input_login_pwd_error);
                                    return;
                                }
                            }
                            showLoadingDialog(R.string.get_phone_check_code_goging);
                            // The three-argument form carries no SMS code; the resend link uses it
                            // too.
                            it2Sdk.changeUserName(user.getName(), newPhoneNumber, pwd);
                            break;
                        case 2:
                            // The code comes from the password field, which init turned into the
                            // code input on page 2.
                            String smsCode = oldPwdEt.getText().toString();
                            if (TextUtils.isEmpty(smsCode)) {
                                ITToastUtils.showToast(this, R.string.please_enter_verification_code);
                                return;
                            } else {
                                showLoadingDialog(R.string.change_user_phone_ongoing);
                                User loginUser = it2Sdk.getCurrentLoginUser();
                                if (loginUser != null) {
                                    // The four-argument form adds the SMS code and uses the stored
                                    // password instead of asking for it again.
                                    it2Sdk.changeUserName(loginUser.getName(), newPhoneNumber, loginUser.getPassswd(),
                                            smsCode);
                                }
                            }
                            break;
                        case 3:
                            // 更新成功
                            finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    // The e-mail flow makes no SDK call: page 1 moves to page 2, and page 2 shows
                    // a success dialog and finishes.
                    switch (curPageindex) {
                        case 1:
                            // Incremented before it is put into the extra, so the new instance
                            // gets page 2.
                            curPageindex++;
                            Intent intent = new Intent(this, getClass());
                            intent.putExtra("page_title", titleName);
                            intent.putExtra("cur_page", curPageindex);
                            intent.putExtra("change_phone", isSetPhone);
                            startActivity(intent);
                            finish();
                            break;
                        case 2:
                            new DialogHelp(this, DialogHelp.DialogType.SIGLE, R.string.dialog_title_update_success,
                                    R.string.dialog_content_update_success).showSigleDialog();
                            finish();
                            break;
                        default:
                            break;
                    }
                }

                break;
            case R.id.tv_resends:
                if (user != null) {
                    // Resend repeats the code-less request with the stored password; it does not
                    // reset timeOutLeft or restart the countdown.
                    it2Sdk.changeUserName(user.getName(), newPhoneNumber, user.getPassswd());
                }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Only page 2 counts down; on other pages the message has no effect.
                if (curPageindex == 2) {
                    timeOutLeft--;
                    // At zero the timer and reminder hide, the resend link shows, and no further
                    // tick is scheduled.
                    if (0 == timeOutLeft) {
                        tvResends.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.GONE);
                        tvRemind.setVisibility(View.GONE);
                    } else {
                        tvTime.setText(String.format(getString(R.string.second), timeOutLeft));
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }

            }
        };

        ;
    };

    @Override
    public void didRequestSendSmsCheckCode(boolean result, String errorMessage) {
        super.didRequestSendSmsCheckCode(result, errorMessage);
        closeLoadingDialog();
        if (result) {
            // The next page gets no "change_phone" extra, so it runs in phone mode by default.
            // This instance is not finished, so Back from page 2 returns here.
            Intent intent = new Intent(ChangePhoneActivity.this, getClass());
            intent.putExtra("page_title", titleName);
            intent.putExtra("cur_page", curPageindex + 1);
            intent.putExtra("entity_name", newPhoneNumber);
            startActivity(intent);
        } else {
            ITToastUtils.showToast(this, errorMessage);
        }
    }

    @Override
    public void didChangeUserName(boolean result, String erroMessage) {
        super.didChangeUserName(result, erroMessage);
        if (result) {
            // Shown for both the code-less and the coded changeUserName calls whenever the SDK
            // reports success.
            new com.zf.iosdialog.widget.AlertDialog(this).builder().setMsg(getString(R.string.tip_for_change_name_ok))
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 跳转到登陆页面
                            Intent intent = new Intent(ChangePhoneActivity.this, SignInActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving
                            // sign-in as the only one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }).show();
        } else {
            // On failure the SDK's message is shown and the page stays open for another try.
            ITToastUtils.showToast(this, erroMessage);
        }
    }
}
