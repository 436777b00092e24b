/*
 * Drives a phone-based password reset as a chain of screens, each a fresh instance of this
 * activity whose step comes from the Boundary ordinal in the "step" extra. onCreate reads the step
 * and phone number, binds the views, then updateParams reshapes one shared layout for that step.
 * The done button starts the SDK request for the current step. The matching did... callback then
 * opens the next instance (SignUp to Verifi to Complete) with the phone number, and a successful
 * password change returns to SignInActivity. In the Verifi step a Handler runs a one-second
 * countdown that reveals the resend link when it runs out.
 */
package com.jy.it2.lyj.signinup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;

/**
 * 忘记密码、注册界面，根据不同的边界把这些界面都放到一个Activity中实现。
 */
public class ForgotPWActivity extends BaseActivity implements View.OnClickListener {
    private Button btTitlebarLeft;
    private TextView tvTitlebar;

    private EditText etAccount;
    private EditText etCode1;
    private EditText etCode2;
    private TextView tvCode;
    private Button btDone;
    private TextView tvTime;
    private TextView tvRemind;
    private TextView tvResends;
    private LinearLayout layCode1;
    private View phoneNoLay;
    private ImageView mailTipIv;
    private RelativeLayout layCode2;
    private LinearLayout layRemind;

    /**
     * Phone number the code was sent to: taken from the intent in later steps, or from the account
     * field in SignUp, and passed to each SDK call after that.
     */
    private String phoneNumber;

    private final int TOTAL_SMS_TIME_OUT = 60; // 总共60S
    /**
     * Seconds left before resending is offered; reset to the full 60 when the user resends.
     */
    private int timeOutLeft = TOTAL_SMS_TIME_OUT; // 剩余时间

    // 默认为注册
    private Boundary mBoundary = Boundary.SignUp;

    // 验证码倒计时，每秒刷新一次剩余时间
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 counts, and only on the Verifi step. Each tick takes off one
            // second and reposts itself one second later. Starting from 60, the label runs 59, 58
            // … 1, and on the 60th tick the count hits 0: the chain stops, the timer and remind
            // text hide, and the resend link shows.
            int what = msg.what;
            if (what == 0 && mBoundary == Boundary.Verifi) {
                timeOutLeft--;
                if (timeOutLeft == 0) {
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

    /**
     * Ordinals of these constants travel in the "step" extra, so reordering them changes which
     * screen an existing ordinal opens.
     */
    public static enum Boundary {
        // 发送验证码
        SignUp,
        // 下一步
        Next,
        // 校验验证码
        Verifi,
        // 重发验证码
        Resends,
        // 完成
        Complete,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up1_forget_pw);
        initData();
        initTitle();
        initView();
        updateParams();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The ordinal must lie in 0..4, or values()[] throws ArrayIndexOutOfBoundsException;
            // without the extra the default 0 selects SignUp.
            int boundary = intent.getIntExtra("step", 0);
            mBoundary = Boundary.values()[boundary];
            phoneNumber = intent.getStringExtra("phoneNumber");
        }
    }

    private void initTitle() {
        btTitlebarLeft = findViewById(R.id.bt_titlebat_left);
        btTitlebarLeft.setOnClickListener(this);
        tvTitlebar = findViewById(R.id.tv_titlebar);
        tvTitlebar.setText(R.string.forgot_password_page_title);
    }

    private void initView() {
        etAccount = findViewById(R.id.et_account);
        etCode1 = findViewById(R.id.et_code1);
        etCode2 = findViewById(R.id.et_code2);
        tvCode = findViewById(R.id.tv_code);
        btDone = findViewById(R.id.bt_done);
        tvTime = findViewById(R.id.tv_time);
        tvRemind = findViewById(R.id.tv_remind);
        tvResends = findViewById(R.id.tv_resends);
        layCode1 = findViewById(R.id.lay_code1);
        layCode2 = findViewById(R.id.lay_code2);
        phoneNoLay = findViewById(R.id.phone_number_et_con);
        layRemind = findViewById(R.id.lay_remind);
        mailTipIv = findViewById(R.id.phone_number_tip_iv);

        tvRemind.setOnClickListener(this);
        tvResends.setOnClickListener(this);
        btDone.setOnClickListener(this);
    }

    private void updateParams() {
        // 先设置都显示的subview,待会再修改个别的
        layRemind.setVisibility(View.VISIBLE);
        etAccount.setHint(getResources().getString(R.string.pleaseEnterPhoneNum));
        etCode2.setHint(getResources().getString(R.string.pleaseEnterEMSCode));
        btTitlebarLeft.setVisibility(View.VISIBLE);

        // A view changed in one case keeps whatever the layout gave it in the others. Only Verifi
        // starts the countdown, and Complete reuses the account field for the new password and the
        // second code field for its confirmation.
        switch (mBoundary) {
            case SignUp:
                phoneNoLay.setVisibility(View.VISIBLE);
                layCode1.setVisibility(View.GONE);
                layCode2.setVisibility(View.GONE);
                mailTipIv.setImageResource(R.drawable.ic_email);
                btDone.setText(getResources().getString(R.string.get_phone_verify_code));
                layRemind.setVisibility(View.GONE);
                break;
            case Verifi:
                phoneNoLay.setVisibility(View.GONE);
                layCode1.setVisibility(View.GONE);
                layCode2.setVisibility(View.VISIBLE);
                btDone.setText(getResources().getString(R.string.verify));
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(String.format(getString(R.string.second), timeOutLeft));
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(getResources().getString(R.string.canResends));
                tvResends.setVisibility(View.GONE);
                // Posts the first tick; the label already shows the full time, so the first
                // decrement comes one second later.
                handler.sendEmptyMessageDelayed(0, 1000);
                break;
            case Resends:
                btDone.setHint(getResources().getString(R.string.resends));
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                tvResends.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                break;
            case Complete:
                layCode1.setVisibility(View.GONE);
                layCode2.setVisibility(View.VISIBLE);
                phoneNoLay.setVisibility(View.VISIBLE);

                mailTipIv.setImageResource(R.drawable.ic_password);
                etAccount.setHint(getResources().getString(R.string.enterPW));
                // Combining the text class with the password variation masks what is typed.
                etAccount.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                etCode2.setHint(getResources().getString(R.string.enterPWAgain));
                etCode2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                btDone.setText(getResources().getString(R.string.complete));
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                layRemind.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 获取手机验证码回调
    @Override
    public void didRequestSendSmsCheckCode(boolean success, String message) {
        // Handles the outcome of requestSendSmsCheckCode from both the SignUp step and a resend.
        // On a resend the step is already Verifi, so the current screen stays, its countdown
        // already restarted by the resend click. From SignUp, the number typed in the account
        // field is passed on with the Verifi ordinal.
        super.didRequestSendSmsCheckCode(success, message);
        closeLoadingDialog();
        if (success) {
            // 验证码已发送，进入验证步骤
            if (mBoundary != Boundary.Verifi) {
                String phone = etAccount.getText().toString();
                Intent intent = new Intent(ForgotPWActivity.this, ForgotPWActivity.class);
                intent.putExtra("step", Boundary.Verifi.ordinal());
                intent.putExtra("phoneNumber", phone);
                startActivity(intent);
            }
        } else {
            ITToastUtils.showToast(this, message);
        }
    }

    // 进入下一步回调
    @Override
    public void didRequestCheckSmsCheckCode(boolean success, String message) {
        super.didRequestCheckSmsCheckCode(success, message);
        closeLoadingDialog();
        if (success) {
            // Moves from Verifi to Complete, forwarding the phone number from the intent, because
            // the Complete screen has no field holding it.
            if (mBoundary != Boundary.Complete) {
                Intent intent = new Intent(ForgotPWActivity.this, ForgotPWActivity.class);
                intent.putExtra("step", Boundary.Complete.ordinal());
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }
        } else {
            ITToastUtils.showToast(this, message);
        }
    }

    @Override
    public void didChangeUserPasswordByPhone(boolean success, String message) {
        super.didChangeUserPasswordByPhone(success, message);
        closeLoadingDialog();
        if (success) {
            if (success) {
                // CLEAR_TOP reuses an existing SignInActivity in the task and finishes the reset
                // screens stacked above it.
                Intent intent = new Intent(ForgotPWActivity.this, SignInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            ITToastUtils.showToast(this, message);
        }
    }

    /**
     * 点下一步时
     */
    private void done() {
        // Each case either starts one SDK request behind a loading dialog, whose result arrives in
        // the matching did... callback, or shows a toast and returns early when the input is
        // rejected.
        switch (mBoundary) {
            // 获取手机验证码
            case SignUp:
                // Stored before validation; the send-code callback reads the account field again
                // rather than this value.
                phoneNumber = etAccount.getText().toString();
                // 验证
                if (!IT2Utils.isMobileNO(phoneNumber)) {
                    ITToastUtils.showToast(this, R.string.tip_for_input_phone_error);
                    return;
                }
                showLoadingDialog(R.string.get_phone_check_code_goging);
                it2Sdk.requestSendSmsCheckCode(phoneNumber);
                break;
            case Verifi:
                showLoadingDialog(R.string.check_phone_code_goging);
                // The code is sent without a local check, so an empty entry is left for the SDK to
                // reject.
                String code = etCode2.getText().toString();
                it2Sdk.requestCheckSmsCheckCode(phoneNumber, code);
                break;
            case Resends:
                mBoundary = Boundary.Complete;
                break;
            case Complete:
                String pw = etAccount.getText().toString();
                // Both entries are trimmed before the empty and equality checks, so the trimmed
                // text is what gets sent as the new password.
                pw = pw.trim();
                String pwAgain = etCode2.getText().toString();
                pwAgain = pwAgain.trim();
                if (TextUtils.isEmpty(pw)) {
                    ITToastUtils.showToast(this, R.string.enterPW);
                    return;
                }
                if (TextUtils.isEmpty(pwAgain)) {
                    ITToastUtils.showToast(this, R.string.enterPWAgain);
                    return;

                }
                if (pw.equals(pwAgain)) {
                    showLoadingDialog(R.string.change_pwd_goging);
                    it2Sdk.changeUserPasswordByPhone(phoneNumber, pw);
                } else {
                    ITToastUtils.showToast(this, R.string.tip_for_input_new_pwd_diff);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                done();
                break;
            case R.id.bt_titlebat_left:
                finish();
                break;
            case R.id.tv_remind:
                if (mBoundary == Boundary.SignUp) {
                    finish();
                }
                break;
            case R.id.tv_resends:
                // Acts only on the Verifi step. It restarts the count at 60, lets updateParams
                // hide the link and post the first tick, then asks for a new code. The link only
                // shows once the count has reached 0, so the old tick chain has already stopped
                // and only one chain runs.
                if (mBoundary == Boundary.Verifi) {
                    timeOutLeft = TOTAL_SMS_TIME_OUT;
                    updateParams();

                    it2Sdk.requestSendSmsCheckCode(phoneNumber);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks keeps the countdown from touching the views of a destroyed
        // screen.
        handler.removeMessages(0);
        handler = null;
        Log.d("step=" + mBoundary.toString());
    }
}
