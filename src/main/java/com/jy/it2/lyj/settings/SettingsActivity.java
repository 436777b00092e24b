/*
 * Settings screen for the logged-in user. It shows the user's name from the SDK in the phone row
 * and saves the click sound and vibration switches through ClickVoice. It also opens the
 * change-phone, change-password and about screens. Logout starts from an action sheet: doLogout
 * asks the SDK to log out, re-saves the login info, stops the SDK, opens sign-in and calls
 * pageManager.popAll(). didRequestLogout handles the SDK's logout reply, going to sign-in on
 * success or showing the message on failure.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.data.User;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.ClickVoice;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;
import com.zcw.togglebutton.ToggleButton;
import com.zf.iosdialog.widget.ActionSheetDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    //    头部工具栏
    private Button leftBt;
    private Button rightBt;
    private TextView titleTv;

    private RelativeLayout layPhone;
    private RelativeLayout layUpdatePW;
    private TextView tvPhone; //手机号码显示view

    /**
     * Stays empty when no user is logged in, because init catches the resulting
     * NullPointerException.
     */
    private String phoneNum = ""; //当前用户的手机号码

    private ToggleButton voiceToggleBt; //声音开关
    private ToggleButton vibratorToggleBt; //震动开关
    /**
     * Both flags live in fields because ClickVoice saves them as a pair, so each toggle needs the
     * other's current value.
     */
    private boolean isVoiceOn = false; //声音是否打开
    private boolean isVibratorOn = false; //震动是否打开
    private ClickVoice clickVoice; //震动和声音设置的存储类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // addListener runs last because it needs layPhone and layUpdatePW from findView and leftBt
        // from initTitle.
        findView();
        init();
        initTitle();
        addListener();
    }

    private void findView() {
        layPhone = findViewById(R.id.lay_phone);
        layUpdatePW = findViewById(R.id.lay_update_pw);
        tvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.about).setOnClickListener(this); //设置按钮点击监听器
        findViewById(R.id.bt_done).setOnClickListener(this); //设置按钮点击监听器
    }

    private void init() {
        clickVoice = ClickVoice.getSharedInstance(this);
        // The flags are read before the listeners are attached, so the first toggle of either
        // switch saves the other switch's stored value alongside its own change.
        isVoiceOn = clickVoice.isVoiceOn();
        isVibratorOn = clickVoice.isVibrator();

        try {
            // If getCurrentLoginUser returns null, the catch leaves phoneNum at its initial empty
            // value and the screen still opens.
            phoneNum = DOOYAIT2Sdk.getSharedInstance().getCurrentLoginUser().getName();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        tvPhone.setText(phoneNum);

        voiceToggleBt = findViewById(R.id.voice_switch);
        vibratorToggleBt = findViewById(R.id.vibrator_switch);

        voiceToggleBt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean voiceOn) {
                isVoiceOn = voiceOn;
                // Saves both settings on every change, for example voice off with the current
                // vibration value still on.
                clickVoice.saveClickVoiceSettings(isVoiceOn, isVibratorOn);
            }
        });

        vibratorToggleBt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean vibratorOn) {
                isVibratorOn = vibratorOn;
                clickVoice.saveClickVoiceSettings(isVoiceOn, isVibratorOn);
            }
        });

        // Sets each switch to match the stored flag, passing true to the ToggleButton library
        // call.
        if (isVoiceOn) {
            voiceToggleBt.setToggleOn(true);
        } else {
            voiceToggleBt.setToggleOff(true);
        }

        if (isVibratorOn) {
            vibratorToggleBt.setToggleOn(true);
        } else {
            vibratorToggleBt.setToggleOff(true);
        }

    }

    //    初始化TitleBar
    private void initTitle() {
        leftBt = findViewById(R.id.bt_titlebat_left);
        rightBt = findViewById(R.id.bt_titlebat_right);
        leftBt.setVisibility(View.VISIBLE);
        leftBt.setBackgroundResource(R.drawable.ic_back);
        rightBt.setVisibility(View.INVISIBLE);
        titleTv = findViewById(R.id.tv_titlebar);
        titleTv.setText(R.string.settings);
    }

    private void addListener() {
        leftBt.setOnClickListener(this);
        layPhone.setOnClickListener(this);
        layUpdatePW.setOnClickListener(this);
    }

    /*
     * 修改手机号码
     */
    private void setPhone() {
        Intent i = new Intent(SettingsActivity.this, ChangePhoneActivity.class);
        i.putExtra("page_title", getString(R.string.change_phone_number));
        i.putExtra("change_phone", true);
        startActivity(i);
    }

    /*
     * 修改密码
     */
    private void updatePW() {
        Intent i = new Intent(SettingsActivity.this, UpdatePWActivity.class);
        i.putExtra("page_title", getString(R.string.update_password));
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                break;
            case R.id.lay_phone:
                setPhone();
                break;
            case R.id.lay_update_pw:
                updatePW();
                break;
            case R.id.bt_done:
                // Shows a confirmation sheet with a single red logout entry;
                // sheetItemClickListnener handles the choice.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle(getString(R.string.logout_tip))
                        .addSheetItem(getString(R.string.logout), ActionSheetDialog.SheetItemColor.Red,
                                sheetItemClickListnener).show();
                break;
            case R.id.bt_titlebat_left:
                finish();
                break;
        }
    }

    /**
     * Only which == 1 starts the logout; any other value does nothing.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemClickListnener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            switch (which) {
                case 1:
                    doLogout();
                    break;
            }
        }
    };

    private void doLogout() {
        // Sends the logout request without waiting for the reply: the saved info is re-stored and
        // the SDK is stopped straight away.
        it2Sdk.requestLogout();
        clearSavedUserInfo();
        it2Sdk.stop();
        Intent i = new Intent(SettingsActivity.this, SignInActivity.class);
        // NEW_TASK with CLEAR_TOP starts sign-in from here, and popAll then runs on the pages
        // pageManager keeps.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        pageManager.popAll();
    }

    @Override
    public void didRequestLogout(boolean success, String message) {
        super.didRequestLogout(success, message);
        closeLoadingDialog();
        if (success) {
            Intent i = new Intent(SettingsActivity.this, SignInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            clearSavedUserInfo();
            pageManager.popAll();
        } else {
            ITToastUtils.showToast(SettingsActivity.this, message);
        }
    }

    private void clearSavedUserInfo() {
        // Does nothing unless a user is logged in; otherwise it re-saves that user's name and
        // password through IT2Utils.
        User user = it2Sdk.getCurrentLoginUser();
        if (user != null) {
            IT2Utils.storeLoginedUserInfo(SettingsActivity.this, user.getName(), user.getPassswd(), "");
        }
    }
}
