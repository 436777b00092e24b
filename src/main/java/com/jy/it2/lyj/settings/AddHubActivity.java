/*
 * Runs a four-page wizard that puts a hub onto Wi-Fi and binds it to the logged-in user. Each page
 * is a fresh instance of this same activity, started with a "cur_page" extra plus either the Wi-Fi
 * credentials or a host id, and the old instance finishes. Page 1 reads a password for the current
 * SSID, page 2 shows instructions, page 3 starts the SDK Wi-Fi config with a 60-second countdown
 * run by handler, and page 4 swaps in a name layout. A config result with a cloud service id opens
 * page 4. Binding there triggers a user-info refresh, and a successful refresh brings MainActivity
 * to the top and starts a LAN hub search.
 */
package com.jy.it2.lyj.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.MainActivity;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;

/**
 * Wifi添加界面
 */
public class AddHubActivity extends BaseActivity implements View.OnClickListener {

    private Button leftBt, rightBt, btDone;
    private View layEt, layBG;
    private TextView tvWifi, titleTv;
    private EditText etPW;

    private Animation animation;
    private ImageView ivBG;
    /**
     * Loaded from the "host_id" extra, so it is non-null only when page 4 was opened by
     * didITHostWifiConfigResult.
     */
    private HostBox host;
    /**
     * wifi配置超時時間
     */
    private final int WIFI_CONFIG_TIME_OUT = 60;
    private TextView tvRemind;
    /**
     * Wizard page, 1 to 4; setView, initTitle, onClick and onBackPressed all branch on it.
     */
    private int curPage = 1;
    /**
     * Read from the inputs on page 1 and carried forward as extras; page 3 passes them to the SDK
     * config.
     */
    private String wifiName = "", wifiPW = "";//局域网WiFi
    /**
     * Seconds left in the page-3 countdown; handler decrements it once per tick.
     */
    private int timeCount = WIFI_CONFIG_TIME_OUT;
    /**
     * Wifi配置是否已经开启
     */
    private boolean isWiFiConfigStarted = false;
    private String hostName;
    private EditText hostNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hub);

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
        curPage = intent.getIntExtra("cur_page", 1);
        long hostId = intent.getLongExtra("host_id", -1);
        // -1 means no host id was passed, which leaves host null.
        if (hostId != -1) {
            host = it2Sdk.getHostBox(hostId);
        }
    }

    /**
     * 获取控件
     */
    private void findView() {
        layEt = findViewById(R.id.lay_et);
        tvWifi = findViewById(R.id.tv_wifi);
        etPW = findViewById(R.id.et_password);
        layBG = findViewById(R.id.lay_pic);
        ivBG = findViewById(R.id.iv_bg);
        btDone = findViewById(R.id.bt_done);
        tvRemind = findViewById(R.id.tv_remind);
    }

    /**
     * 初始化数据
     */
    private void init() {

        // Page 1 receives neither extra, so both fields are null there until onClick reads the
        // inputs.
        wifiName = getIntent().getStringExtra("wifi_name");
        wifiPW = getIntent().getStringExtra("wifi_pw");

        //搜索动画
        animation = AnimationUtils.loadAnimation(this, R.anim.search_hub);
        //匀速动画
        animation.setInterpolator(new LinearInterpolator());
        setView();
    }

    private void setView() {
        // Any page number outside 1 to 4 leaves the default layout unchanged.
        switch (curPage) {
            case 1:
                layEt.setVisibility(View.VISIBLE);
                tvWifi.setText(it2Sdk.getCurentWifiSSID());
                layBG.setVisibility(View.GONE);
                tvRemind.setText(getResources().getString(R.string.add_hub_remind_1));
                break;
            case 2:
                layEt.setVisibility(View.GONE);
                layBG.setVisibility(View.VISIBLE);
                ivBG.clearAnimation();
                ivBG.setImageResource(R.drawable.electric);
                btDone.setText(R.string.next);
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                btDone.setEnabled(true);
                tvRemind.setText(getResources().getString(R.string.add_hub_remind_4));
                break;
            case 3:
                layEt.setVisibility(View.GONE);
                // The first tick is due one second later, and handler keeps rescheduling itself
                // until the count falls below zero.
                handler.sendEmptyMessageDelayed(0, 1000);
                layBG.setVisibility(View.VISIBLE);
                ivBG.setImageResource(R.drawable.radar);
                ivBG.startAnimation(animation);
                btDone.setText(getString(R.string.second, timeCount));//初始倒计时60秒
                btDone.setBackgroundResource(R.drawable.red_orange_selector);
                btDone.setEnabled(false);
                tvRemind.setVisibility(View.GONE);
                tvRemind.setText(getResources().getString(R.string.add_hub_remind_3));
                // Config starts as soon as page 3 is shown, and the flag lets onDestroy stop it.
                it2Sdk.startITHostWifiConfig(wifiName, wifiPW, WIFI_CONFIG_TIME_OUT);
                isWiFiConfigStarted = true;
                break;
            case 4:
                // Page 4 replaces the whole content view, so bt_done of the new layout gets its
                // listener here; initTitle runs after this and so finds its views in the name
                // layout.
                setContentView(R.layout.activity_device_name);
                hostNameEt = findViewById(R.id.name_et);
                hostNameEt.setHint(R.string.tip_for_input_host_name);
                findViewById(R.id.bt_done).setOnClickListener(this);
                break;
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
        titleTv.setText(R.string.add_hub);
        if(curPage==4){
            titleTv.setText(R.string.host_name);
        }
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        leftBt.setOnClickListener(this);
        btDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // Only page 1 reads inputs; later pages get the credentials from extras.
                if (curPage == 1) {
                    wifiName = tvWifi.getText().toString();
                    wifiPW = etPW.getText().toString().trim();
                }
                if(curPage==4){
                    hostName = hostNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(hostName)) {
                        ITToastUtils.showToast(this, R.string.tip_for_input_host_name);
                        return;
                    }
                    User loginUser = it2Sdk.getCurrentLoginUser();
                    // Without a login user or a loaded host, a non-empty name does nothing
                    // further.
                    if (loginUser != null && host != null) {
                        // The bind request gets the name with "01" in front (e.g. "Kitchen"
                        // becomes "01Kitchen"), while changeHostName gets the bare name.
                        it2Sdk.bindItSmartHost(loginUser.getName(), loginUser.getUserToken(), host.getHostCloudServiceId(), "01" + hostName);
                        it2Sdk.changeHostName(host,hostName);
                        showLoadingDialog(R.string.binding_going);
                    }
                }else{
                    // On page 3 the button is enabled only after the countdown ends and shows
                    // retry. A tap resets the count and restarts the config and animation on the
                    // same page.
                    if (curPage == 3) {
                        timeCount = WIFI_CONFIG_TIME_OUT;
                        it2Sdk.startITHostWifiConfig(wifiName, wifiPW, WIFI_CONFIG_TIME_OUT);
                        handler.sendEmptyMessageDelayed(0, 1000);
                        ivBG.startAnimation(animation);
                        btDone.setEnabled(false);
                        btDone.setText(getString(R.string.second, timeCount));
                    } else {
                        // Pages 1 and 2 advance by starting a new instance for the next page with
                        // the credentials, then finishing this one.
                        Intent intent = new Intent(this, getClass());
                        intent.putExtra("cur_page", curPage + 1);
                        intent.putExtra("wifi_name", wifiName);
                        intent.putExtra("wifi_pw", wifiPW);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.bt_titlebat_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Each tick shows the current count and then decrements it. Starting from 60, the ticks show
     * 60 down to 0; after the tick that shows 0 the count is -1, so the animation stops and the
     * button turns into retry.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                btDone.setText(getString(R.string.second, timeCount));
                timeCount--;
                if (timeCount < 0) {
                    removeMessages(0);
                    ivBG.clearAnimation();
                    btDone.setEnabled(true);
                    btDone.setText(R.string.retry);
                } else {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }

    ;
};

    @Override
    public void didITHostWifiConfigResult(HostBox hostBox,String errorMessage) {
        super.didITHostWifiConfigResult(hostBox,errorMessage);
        // A non-null hostBox means the config succeeded; otherwise errorMessage holds the reason.
        if(hostBox!=null){
            // Binding on page 4 needs the cloud service id, so without it the wizard stays on this
            // page after the toast.
            if(TextUtils.isEmpty(hostBox.getHostCloudServiceId())){
                Log.d("%s Wifi 配置成功,但没有云端服务ID",hostBox.getName());
                ITToastUtils.showToast(this,String.format("%s Wifi 配置成功,但没有云端服务ID",hostBox.getName()));
                return;
            }
            curPage = 4;
            // Page 4 gets only the host id, because the Wi-Fi credentials are no longer needed.
            Intent intent = new Intent(this, getClass());
            intent.putExtra("cur_page", curPage);
            intent.putExtra("host_id", hostBox.getHostId());
            startActivity(intent);
            finish();
        }else{
            ITToastUtils.showToast(this,errorMessage);
        }
    }


    @Override
    public void didBindItSmartHost(boolean result, String errorMessage) {
        super.didBindItSmartHost(result, errorMessage);
        // Closes the loading dialog that page 4 showed before binding.
        closeLoadingDialog();
        if(result){
            User user = it2Sdk.getCurrentLoginUser();
            if(user!=null){
                // Refreshes the user info; the flow continues in didGetUserInfo.
                it2Sdk.getUserInfo(user.getName(),user.getUserToken());
            }
        }else{
            ITToastUtils.showToast(this,errorMessage);
        }
    }

    @Override
    public void didGetUserInfo(boolean result, String errorMessage, User user) {
        super.didGetUserInfo(result, errorMessage, user);
        if(result){
            Intent toMainIntent = new Intent(this,MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in the task,
            // including this wizard.
            toMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toMainIntent);
            it2Sdk.startLanHostBoxSearch(6);
        }else{
            ITToastUtils.showToast(this,errorMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ivBG != null)
            ivBG.clearAnimation();
        // Pending countdown ticks are dropped so that handler does not update views after destroy.
        handler.removeMessages(0);
        //只有开始了wifi配置才停止。
        if(isWiFiConfigStarted){
            it2Sdk.stopITHostWifiConfig();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from page 3 restarts at page 1, since no "cur_page" extra is passed. Finishing this
        // instance lets onDestroy stop the running config.
        if (curPage == 3) {//如果点击了左键，那么需重新开始初始化
            Intent intent = new Intent(this, getClass());
            startActivity(intent);
            finish();
        } else
            finish();
    }
}
