/*
 * Home screen that shows a single DeviceFragment under a title bar whose two buttons switch the
 * fragment between normal and edit mode. SDK callbacks reach it through setSdkCallback in onStart;
 * device changes and onResume call refreshData, which also closes any loading dialog and cancels
 * the 30-second load timeout. On start it asks for the latest app version unless an update was
 * cancelled before, and the reply may offer a download. A failed login or an expired load timeout
 * stops the SDK and returns to SignInActivity, setting onDestroyStopSdk false so onDestroy does
 * not stop it again.
 */
package com.jy.it2.lyj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.utils.MetaDataUtil;
import com.jy.it2.lyj.settings.AddHubActivity;
import com.jy.it2.lyj.settings.DownloadManagerReceiver;
import com.jy.it2.lyj.settings.SettingsActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.ClickVoice;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * app的主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private enum PageType {
        Device, Scene, Timer, Seetings
    }

    private PageType mPageType = PageType.Device;

    private FragmentManager fragmentMng;//fragment的管理器
    private BaseFragment curFragment;//当前显示的fragment
    private boolean isOrderMode = false;//是否为排序模式
    private boolean isEditMode = false;//是否为编辑模式

    private Button leftBt;//左边按钮
    private Button rightBt;//右边按钮
    private TextView titleTv;

    /**
     * initView adds exactly one DeviceFragment, at index 0.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Holds the pending timeout task; refreshData and onDestroy remove it from mainHandler so it
     * cannot fire after data has arrived.
     */
    private Runnable dataReadTimeOutRunnable;
    private Handler mainHandler = new Handler();//所有的handler都用这个handler
    private int editBtPadding = 0;//编辑按钮的边距值
    /**
     * True while user info is fetched again after a successful unbind; it keeps showDataLoadingDlg
     * from opening a dialog, and didGetUserInfo resets it.
     */
    private boolean isUnbindingLoading = false;//是否解绑后正在加载数据
    /**
     * Paths that already stopped the SDK before leaving set this false so onDestroy does not stop
     * it a second time.
     */
    private boolean onDestroyStopSdk = true;//onDestroy时是否stop一下sdk

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentMng = getSupportFragmentManager();
        // The intent extra is read and the fragment manager set before the layout and fragment are
        // built in initView.
        init();
        setContentView(R.layout.activity_main);
        initTitle();
        initView();
    }

    /**
     * Read from the "is_auto" intent extra; when true, onStart shows the logging-in dialog, which
     * didUserLogin closes.
     */
    private boolean isAutoLogin = false;//是否为自动登录

    @Override
    public void didRequestAppLatestVersion(boolean isSuccess, String failMsg, String releaseNote, String versionCode, String md5, final String downloadUrl) {
        if (!isSuccess) {
            Log.w(failMsg);
            return;
        }
        // versionCode must be numeric text, or parseInt throws. For example, server "12" against
        // installed 11 shows the dialog; an equal or higher installed version shows nothing.
        int serverVersionCode = Integer.parseInt(versionCode);
        int nowVersionCode = IT2Utils.getVersionCode(this);
        Log.w(String.valueOf(serverVersionCode));
        if (nowVersionCode < serverVersionCode) {
            new AlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.new_version_app_tip)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id returned by downloadAPK is handed to DownloadManagerReceiver.
                    DownloadManagerReceiver.setDownLoadId(IT2Utils.downloadAPK(MainActivity.this, downloadUrl, getString(R.string.app_name), ""));
                    Toast.makeText(MainActivity.this, R.string.new_download_start, Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores update_cancel in the "settings" preferences; onStart skips the
                    // version request while this flag is true.
                    getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("update_cancel", true).commit();
                }
            }).show();
        }
    }

    private void init() {
        isAutoLogin = getIntent().getBooleanExtra("is_auto", false);
    }

    /**
     * 显示数据加载，并在30秒后提示加载失败
     */
    private void showDataLoadingDlg() {
        // The dialog and its timeout start only when loading should show, the SDK is not in demo
        // mode, and no post-unbind reload is running.
        if (shouldShowDataLoading) {
            if (!DOOYAIT2Sdk.isDemoMode()) {
                if (!isUnbindingLoading) {
                    showLoadingDialog(R.string.fetch_data_ongoing);
                    triggerLoadingDataTimeout();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isAutoLogin) {
            showLoadingDialog(R.string.logining);
        }
        // Registers on every start so SDK callbacks reach this activity.
        it2Sdk.setSdkCallback(this);

        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        boolean isUpdateCancel = sp.getBoolean("update_cancel", false);
        if (!isUpdateCancel) {
            // Any exception while reading the app meta-data is logged and the version request is
            // skipped. A missing versionType reads as 0, so typeCode becomes "0".
            try {
                Bundle bundle = MetaDataUtil.getAppBundle(this);
                String owner = bundle.getString("ownerCode");
                String productLine = bundle.getString("productLineCode");
                String typeCode = bundle.getInt("versionType") + "";
                it2Sdk.requestAppLatestVersion(owner, productLine, typeCode);
            } catch (Exception e) {
                Log.w(e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before the handler is dropped, so it cannot fire after
        // the activity is destroyed.
        mainHandler.removeCallbacks(dataReadTimeOutRunnable);
        mainHandler = null;
        if (onDestroyStopSdk) {
            it2Sdk.stop();
        }
        // The cast holds because initView only ever sets a DeviceFragment here.
        if (curFragment != null) {
            ((DeviceFragment) curFragment).stop();
        }
        ClickVoice.getSharedInstance(this).destroy();
    }

    /**
     * 初始化位于顶部的标题栏
     */
    private void initTitle() {
        leftBt = findViewById(R.id.bt_titlebat_left);
        rightBt = findViewById(R.id.bt_titlebat_right);
        leftBt.setOnClickListener(this);
        rightBt.setOnClickListener(this);
        titleTv = findViewById(R.id.tv_titlebar);
        titleTv.setText(R.string.my_home);
        titleTv.setVisibility(View.GONE);
        leftBt.setVisibility(View.VISIBLE);
        rightBt.setVisibility(View.VISIBLE);
        leftBt.setBackgroundResource(R.drawable.ic_dev_set_title);
        rightBt.setBackgroundResource(R.drawable.ic_title_edit);
        // Normal mode shows the edit icon with no padding; editBtPadding is kept for the larger
        // padding used in edit mode.
        rightBt.setPadding(0, 0, 0, 0);
        editBtPadding = getResources().getDimensionPixelSize(R.dimen.title_bar_bt_padding);
    }

    /**
     * 初始化页面显示的内容
     */
    private void initView() {
        mFragments.add(new DeviceFragment());
        fragmentMng.beginTransaction().add(R.id.page_content, mFragments.get(0)).commit();
        curFragment = mFragments.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In edit mode the left button opens AddHubActivity; otherwise it opens
            // SettingsActivity.
            case R.id.bt_titlebat_left:
                if (curFragment.isEditMode()) {
                    startActivity(new Intent(this, AddHubActivity.class));
                } else {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bt_titlebat_right:
                // Toggles the fragment's mode first, so the check below reads the new state.
                curFragment.setEditMode(!curFragment.isEditMode());
                if (curFragment.isEditMode()) {//进入编辑状态
                    leftBt.setBackgroundResource(R.drawable.ic_title_add);
                    rightBt.setBackgroundResource(R.drawable.ic_title_ok);
                    rightBt.setPadding(editBtPadding, editBtPadding, editBtPadding, editBtPadding);
                } else {//退出编辑状态
                    leftBt.setBackgroundResource(R.drawable.ic_dev_set_title);
                    //调接口保存修改的项目：
                    rightBt.setBackgroundResource(R.drawable.ic_title_edit);
                    rightBt.setPadding(0, 0, 0, 0);
                    // 排序状态
                    it2Sdk.putOrderedHostDataEntity(curFragment.getAllData());
                }
                break;
        }
    }


    /**
     * 刷新当前显示的fragment的数据显示
     */
    private void refreshData() {
        // Because this also closes the dialog and cancels the timeout, any device event or resume
        // counts as loading finished.
        closeLoadingDialog();//关闭加载dialog  
        mainHandler.removeCallbacks(dataReadTimeOutRunnable);//取消定时任务  
        if (curFragment != null) {
            if (curFragment instanceof DeviceFragment) {
                curFragment.refreshData();
            }
        }
    }

    /**
     * 提示读取数据失败
     */
    private void triggerLoadingDataTimeout() {
        // Each call replaces the field, so only the latest runnable can be cancelled through
        // removeCallbacks.
        dataReadTimeOutRunnable = new Runnable() {

            @Override
            public void run() {
                // If data already arrived, refreshData closed the dialog and nothing happens here.
                if (loadingDialog.isShowing()) {//如果加载dialog仍在显示  
                    closeLoadingDialog();
                    new AlertDialog(MainActivity.this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.fetch_data_timeout)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The SDK is stopped here, so onDestroy must not stop it again.
                            onDestroyStopSdk = false;
                            it2Sdk.stop();
                            Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }
            }
        };

        // The timeout is 30 * 1000 ms, i.e. 30 seconds.
        mainHandler.postDelayed(dataReadTimeOutRunnable, 30 * 1000);

    }

    @Override
    public void deviceCreated(long hostId, Device device) {
        super.deviceCreated(hostId, device);
        refreshData();
    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
        super.deviceUpdated(hostId, device);
        refreshData();
    }

    @Override
    public void deviceDeleted(long hostId, Device device) {
        super.deviceDeleted(hostId, device);
        refreshData();
    }

    /**
     * 主控固件版本回调
     */
    @Override
    public void didRequestSmartHostFirmwareVersion(boolean isSuccess, String failMsg, String version, String md5, String downloadUrl) {
        super.didRequestSmartHostFirmwareVersion(isSuccess, failMsg, version, md5, downloadUrl);
        if (isSuccess) {
            // A version the cloud reported is recorded on the logged-in host only when there is one.
            HostBox mainHost = it2Sdk.getCurrentLogindHost();
            if (mainHost != null) {//如果获取了主控数据  
                mainHost.setHostLatestVersion(version);
            }
        }
    }

    @Override
    public void didUnbindItSmartHost(boolean isSuccess, String failMsg) {
        super.didUnbindItSmartHost(isSuccess, failMsg);
        // On success the user info is fetched again, and the flag keeps didGetUserInfo from
        // opening the loading dialog for this reload.
        if (isSuccess) {
            User user = it2Sdk.getCurrentLoginUser();
            if (user != null) {//如果有当前登录用户  
                it2Sdk.getUserInfo(user.getName(), user.getUserToken());
                isUnbindingLoading = true;
            }
        } else {
            // On failure the loading dialog is closed and the failure message shown.
            closeLoadingDialog();
            ITToastUtils.showToast(this, failMsg);
        }
    }

    @Override
    public void didGetUserInfo(boolean isSuccess, String failMsg, User user) {
        super.didGetUserInfo(isSuccess, failMsg, user);
        // The dialog closes whatever the result. On success the list refreshes and, if any host is
        // online, the loading dialog and timeout start, unless this reply follows an unbind,
        // because the flag is reset only after that check.
        closeLoadingDialog();
        if (isSuccess) {
            refreshData();
            if (it2Sdk.isHaveOnLineHost()) {
                showDataLoadingDlg();
            }
        } else {
            ITToastUtils.showToast(this, failMsg);
        }
        isUnbindingLoading = false;
    }

    @Override
    public void dsSmartHostOnLineStatusChanged(HostBox host, boolean isConnect, String errormsg) {
        super.dsSmartHostOnLineStatusChanged(host, isConnect, errormsg);
        // Closing the dialog on disconnect also makes a pending timeout do nothing, since it acts
        // only while the dialog is showing.
        if (!isConnect) {
            closeLoadingDialog();
        }
    }

    @Override
    public void didUserLogin(boolean isSuccess, String failMsg) {
        super.didUserLogin(isSuccess, failMsg);
        closeLoadingDialog();
        if (!isSuccess) {//登陆失败
            // Confirming stops the SDK and opens SignInActivity with CLEAR_TOP and NEW_TASK, then
            // finishes this screen.
            new AlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(failMsg).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDestroyStopSdk = false;
                    it2Sdk.stop();
                    Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void itHostLoseTcpConnection(long hostId) {
        super.itHostLoseTcpConnection(hostId);
        HostBox host = it2Sdk.getHostBox(hostId);
        // The toast names the host only when it is known; the fragment is refreshed either way.
        if (host != null) {
            ITToastUtils.showToast(this, getString(R.string.tip_for_device_lose_conn, host.getName()));
        }
        if (curFragment != null) {
            if (curFragment instanceof DeviceFragment) {
                curFragment.refreshData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming finishes every activity tracked by pageManager; cancelling only dismisses the
        // dialog.
        new AlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.quit_app_tip)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageManager.popAll();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }
}
