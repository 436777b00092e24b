/*
 * A multi-step phone sign-up screen. Each step runs as a separate instance of this activity,
 * started with a "step" extra that holds a Boundary ordinal. onCreate reads the extras, binds the
 * views, and updateParams lays out the fields for that step. done() checks the input and makes the
 * matching it2Sdk call. The did* callbacks close the loading dialog and either start the next step
 * with the same phoneNumber or show the error, and a successful registration returns to
 * SignInActivity. During the Verifi step, handler ticks once per second to count down until a
 * resend is allowed.
 */
package com.jy.it2.lyj.signinup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.signinup.ForgotPWActivity.Boundary;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    //共需要60秒
    private final int   TOTAL_SMS_TIME_OUT = 60;
    /**
     * Seconds left before a resend is allowed; handler decrements it in the Verifi step and a
     * resend click resets it to TOTAL_SMS_TIME_OUT.
     */
    private int         timeOutLeft        = TOTAL_SMS_TIME_OUT;
    /**
     * 页面状态
     */
    private Boundary    mBoundary          = Boundary.SignUp;

    private Button     btDone;
    private Button     btTitlebarLeft;
    private EditText   etAccount;
    private EditText   etCode1;
    private EditText   etCode2;
    private TextView   tvTitlebar;
    private TextView   tvCode;
    private TextView   tvTime;
    private TextView   tvRemind;
    private TextView   tvResends;
    private LinearLayout layCode1;
    private RelativeLayout layCode2;
    private LinearLayout layRemind;
    private View phoneNoLay;


    /**
     * 账号
     */
    private String phoneNumber;
    /**
     * 验证码
     */
    private String checkCode;
    /**
     * 密码
     */
    private String password;

    /**
     * Comes from the "telphone_number" extra and, when non-empty, prefills the account field in
     * the SignUp step.
     */
    private String bindingName;
    private String pageTitle;
    /**
     * When true, done() still shows the loading dialog for each step but makes no it2Sdk request.
     */
    private boolean isCameraBindingUserRegist;
    /**
     * Assigned in the instance initializer below, so it already exists when onCreate reaches
     * updateParams, which posts the first tick in the Verifi step.
     */
    private Handler handler;
    private ImageView phoneNumberTipIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up1_forget_pw);
        // initData must come first because initTitle reads pageTitle and updateParams reads
        // mBoundary and bindingName; initView must run before updateParams, which touches the
        // bound views.
        initData();
        initTitle();
        initView();
        updateParams();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra("step", 0);
            // A missing extra gives ordinal 0, the first declared Boundary constant; an ordinal
            // outside the enum's range throws ArrayIndexOutOfBoundsException.
            mBoundary = Boundary.values()[position];
            phoneNumber = intent.getStringExtra("phoneNumber");
            bindingName = intent.getStringExtra("telphone_number");
            isCameraBindingUserRegist = intent.getBooleanExtra("camera_user_regist", false);
            pageTitle = intent.getStringExtra("page_title");
            checkCode = intent.getStringExtra("check_code");
        }
    }

    private void initTitle() {
        btTitlebarLeft = findViewById(R.id.bt_titlebat_left);
        btTitlebarLeft.setOnClickListener(this);
        tvTitlebar = findViewById(R.id.tv_titlebar);
        tvTitlebar.setText(R.string.signUp);
        // A non-empty page_title extra replaces the default sign-up title.
        if (!TextUtils.isEmpty(pageTitle)) {
            tvTitlebar.setText(pageTitle);
        }
    }

    private void initView() {
        etAccount = findViewById(R.id.et_account);
        etCode1   = findViewById(R.id.et_code1);
        etCode2   = findViewById(R.id.et_code2);
        tvCode    = findViewById(R.id.tv_code);
        btDone    = findViewById(R.id.bt_done);
        tvTime    = findViewById(R.id.tv_time);
        tvRemind  = findViewById(R.id.tv_remind);
        tvResends = findViewById(R.id.tv_resends);
        layCode1  = findViewById(R.id.lay_code1);
        layCode2  = findViewById(R.id.lay_code2);
        phoneNoLay = findViewById(R.id.phone_number_et_con);

        layRemind = findViewById(R.id.lay_remind);
        phoneNumberTipIv = findViewById(R.id.phone_number_tip_iv);


        tvRemind.setOnClickListener(this);
        tvResends.setOnClickListener(this);
        btDone.setOnClickListener(this);
    }

    private void updateParams() {
        // These settings are defaults for every step; the SignUp and Complete cases below hide the
        // remind row again.
        layRemind.setVisibility(View.VISIBLE);
        etAccount.setHint(getResources().getString(R.string.pleaseEnterPhoneNum));
        etCode2.setHint(getResources().getString(R.string.pleaseEnterEMSCode));
        btTitlebarLeft.setVisibility(View.VISIBLE);
        switch (mBoundary) {
            case SignUp:
                phoneNoLay.setVisibility(View.VISIBLE);
                layCode1.setVisibility(View.GONE);
                layCode2.setVisibility(View.GONE);
                phoneNumberTipIv.setImageResource(R.drawable.ic_email);
                btDone.setText(getResources().getString(R.string.get_phone_verify_code));
                layRemind.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bindingName)) {
                    etAccount.setText(bindingName);
                }
                break;
            case Verifi:
                phoneNoLay.setVisibility(View.GONE);
                layCode1.setVisibility(View.GONE);
                layCode2.setVisibility(View.VISIBLE);
                btDone.setText(getResources().getString(R.string.verify));
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                tvTime.setVisibility(View.VISIBLE);
                // On first entry this shows the full count, e.g. 60, formatted through the
                // R.string.second template.
                tvTime.setText(String.format(getString(R.string.second),timeOutLeft));
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(getResources().getString(R.string.canResends));
                tvResends.setVisibility(View.GONE);
                // Starts the one-second tick chain. The resend link only appears after a chain has
                // stopped at zero, so calling this again from a resend click runs just one chain.
                handler.sendEmptyMessageDelayed(0, 1000);
                break;
            // This case only changes the button hint, background and the resend/timer visibility,
            // leaving the other views as earlier settings left them.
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
                etAccount.setHint(getResources().getString(R.string.enterPW));
                // Reuses the account and second code fields as masked password and
                // confirm-password inputs.
                etAccount.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                etCode2.setHint(getResources().getString(R.string.enterPWAgain));
                etCode2.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                btDone.setText(getResources().getString(R.string.complete));
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                phoneNumberTipIv.setImageResource(R.drawable.ic_password);
                layRemind.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void didRequestSendSmsCheckCode(boolean isSuccess, String errorMsg) {
        super.didRequestSendSmsCheckCode(isSuccess, errorMsg);
        closeLoadingDialog();
        if (isSuccess) {
            // A successful resend from the Verifi step keeps the current screen; from any other
            // step it opens a new Verifi instance with the number.
            if (mBoundary != Boundary.Verifi) {
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.putExtra("step", Boundary.Verifi.ordinal());
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }
        } else {
            ITToastUtils.showToast(this, errorMsg);
        }
    }

    @Override
    public void didRequestCheckSmsCheckCode(boolean isSuccess, String errorMsg) {
        super.didRequestCheckSmsCheckCode(isSuccess, errorMsg);
        closeLoadingDialog();
        if (isSuccess) {
            // Only a step other than Complete advances; the new Complete instance gets the phone
            // number through the extra.
            if (mBoundary != Boundary.Complete) {
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.putExtra("step", Boundary.Complete.ordinal());
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }
        } else {
            ITToastUtils.showToast(this, errorMsg);
        }
    }

    @Override
    public void didRegisterUserByPhone(boolean isSuccess, String errorMsg) {
        super.didRegisterUserByPhone(isSuccess, errorMsg);
        closeLoadingDialog();
        if (isSuccess) {
            Intent intent = new Intent(this, SignInActivity.class);
            // If a SignInActivity is already in the task, CLEAR_TOP finishes every activity above
            // it, which removes the sign-up step screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ITToastUtils.showToast(this, errorMsg);
        }
    }

    @Override
    public void didUpdateUserInfo(boolean isSuccess, String errorMsg) {
        super.didUpdateUserInfo(isSuccess, errorMsg);
    }

    private void done() {
        switch (mBoundary) {
            case SignUp:
                phoneNumber = etAccount.getText().toString();
                // The request is sent only when IT2Utils.isMobileNO accepts the text; otherwise a
                // format error toast is shown and no dialog appears.
                if (IT2Utils.isMobileNO(phoneNumber)) {
                    showLoadingDialog(R.string.get_phone_check_code_goging);
                    if (!isCameraBindingUserRegist) {
                        it2Sdk.requestSendSmsCheckCode(phoneNumber);
                    }
                } else {
                    ITToastUtils.showToast(this, R.string.tip_for_input_phone_error);
                }

                break;
            case Verifi:
                // phoneNumber here is the one passed in by the previous step's intent, because the
                // account field is hidden in this step.
                checkCode = etCode2.getText().toString();
                if (!TextUtils.isEmpty(checkCode)) {
                    showLoadingDialog(R.string.check_phone_code_goging);
                    if (!isCameraBindingUserRegist) {
                        it2Sdk.requestCheckSmsCheckCode(phoneNumber, checkCode);
                    }
                } else {
                    ITToastUtils.showToast(this, R.string.please_enter_verification_code);
                }
                break;
            case Resends:
                // Only the state changes here; the layout is not redrawn.
                mBoundary = Boundary.Complete;
                break;
            case Complete:
                // Trimming makes whitespace-only input count as empty and ignores surrounding
                // spaces when the two entries are compared.
                String pwd1 = etAccount.getText().toString().trim();
                String pwd2 = etCode2.getText().toString().trim();
                if (TextUtils.isEmpty(pwd1)) {
                    ITToastUtils.showToast(this, R.string.enterPW);
                    return;
                }

                if (TextUtils.isEmpty(pwd2)) {
                    ITToastUtils.showToast(this, R.string.enterPWAgain);
                    return;
                }

                if (pwd1.equals(pwd2)) {
                    showLoadingDialog(R.string.regist_goging);
                    password = pwd1;
                    if (!isCameraBindingUserRegist) {
                        it2Sdk.registerUserByPhone(phoneNumber, password);
                    }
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
                // The remind link closes the screen only in the SignUp step; clicks in the other
                // steps are ignored.
                if (mBoundary == Boundary.SignUp) {
                    finish();
                }
                break;
            case R.id.tv_resends:
                if (mBoundary == Boundary.Verifi) {
                    // Resets the counter to its full value. updateParams then redraws the Verifi
                    // layout and posts a new tick before the code is requested again. The success
                    // callback keeps this screen because the step is Verifi.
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

    {
        // 验证码倒计时,每秒刷新一次
        handler =  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A tick that arrives outside the Verifi step is dropped and not
                        // rescheduled, which ends the chain.
                        if (mBoundary == Boundary.Verifi) {
                            timeOutLeft--;
                            // At zero the timer and remind text are hidden, the resend link is
                            // shown, and no further tick is posted.
                            if (timeOutLeft == 0) {
                                tvResends.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.GONE);
                                tvRemind.setVisibility(View.GONE);
                            } else {
                                tvTime.setText(String.format(getString(R.string.second), timeOutLeft));
                                sendEmptyMessageDelayed(0,1000);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending tick so handleMessage cannot update views after the activity is
        // destroyed.
        handler.removeMessages(0);
        handler = null;

        Log.d("step=" + mBoundary.toString());
    }
}
