/*
 * Each page gets a logger, the shared SDK and PageManager instances, and its own loading dialog.
 * On create the page is pushed onto PageManager and the SDK is started if it is not running. On
 * every resume the page sets itself as the SDK callback; nothing here clears that callback on
 * pause. On destroy the dialog is dismissed before the page is popped. Callback bodies here either
 * do nothing or log their flags and error text at debug or warning level, and none of them touches
 * the UI.
 */
package com.jy.it2.lyj;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.solmeno.data.Camera;
import com.solmeno.data.Device;
import com.solmeno.data.Directory;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SceneArray;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.frame.Frame;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;

/**
 * Base of every page: it is the SDK callback while it is in front (registered in onResume), starts
 * the SDK again after a stop, is tracked by PageManager from onCreate to onDestroy, and owns the
 * loading dialog. Every SDK callback has a body here, so pages override only what they need.
 */
public class BaseActivity extends FragmentActivity implements DOOYAIT2Sdk.DOOYAIT2SdkInterface {

    /**
     * getClass() gives the runtime class, so a subclass's log lines carry the subclass's name
     * rather than BaseActivity.
     */
    protected final Logger Log = LoggerManager.getLogger(getClass());

    /**
     * Both are shared singletons, so every page and fragment holding them works on the same SDK
     * state and the same page stack.
     */
    protected DOOYAIT2Sdk it2Sdk = DOOYAIT2Sdk.getSharedInstance();
    protected PageManager pageManager = PageManager.getSharedPageManager();
    /**
     * Created in onCreate, so showLoadingDialog must not run before onCreate; closeLoadingDialog
     * also accepts a null dialog.
     */
    protected ProgressDialog loadingDialog;
    protected boolean shouldShowDataLoading = true;//是否显示数据加载dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes before the SDK check, so the page is on the stack for as long as it
        // exists; onDestroy pops the same instance.
        pageManager.push(this);
        // Logout and the load timeout stop the SDK; the next page binds it again.
        if (!it2Sdk.isStarted()) {
            it2Sdk.start();
        }
        loadingDialog = new ProgressDialog(this);
        // Only touches outside the dialog are blocked; setCancelable is not called, so the back
        // key can still cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not only in onCreate, so a page the user returns to takes the
        // callbacks back from the page that was in front.
        it2Sdk.setSdkCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists, so a showing dialog is not left
        // attached to a destroyed page.
        closeLoadingDialog();
        pageManager.pop(this);
        super.onDestroy();
    }

    /**
     * 显示加载dialog
     */
    public void showLoadingDialog(int strResId) {
        // The message is set even when the dialog is already open, so a second call only changes
        // the text of the open dialog.
        loadingDialog.setMessage(getString(strResId));
        // The dialog is not shown on a page that is finishing, because its window may already be
        // going away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载dialog
     */
    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An empty public method taking a View, which is the signature an XML onClick attribute needs;
     * subclasses override it.
     */
    public void onClick(View v) {
    }

    @Override
    public void sdkInitResult(boolean result) {
        // The Logger fills the placeholders in order: %b takes a boolean and %s takes the text.
        Log.d("sdkInitResult,result=%b", result);
    }

    @Override
    public void itHostFound(HostBox host) {
    }

    @Override
    public void itHostUpdate(HostBox host) {
    }

    @Override
    public void itHostLoseTcpConnection(long hostId) {
        // Logged as a warning, like frameWriteFail below, because both report a failed link to a
        // hub and not a normal result.
        Log.w("itHostLoseTcpConnection,%d", hostId);
    }

    @Override
    public void itHostLoginResult(long hostId, int result) {
    }

    @Override
    public void didUserLogin(boolean success, String error) {
        // The login, logout and account result callbacks below share one pattern: they log only
        // the success flag and error text at debug level.
        Log.d("didUserLogin,result=%b error=%s", success, error);
    }

    @Override
    public void didRequestLogout(boolean result, String error) {
        Log.d("didRequestLogout,result=%b error=%s", result, error);
    }

    @Override
    public void dsSmartHostOnLineStatusChanged(HostBox host, boolean onLine, String info) {
        Log.d("dsSmartHostOnLineStatusChanged,online=%b info=%s", onLine, info);
    }

    @Override
    public void didUpdateUserInfo(boolean success, String error) {
        Log.d("didUpdateUserInfo,result=%b error=%s", success, error);
    }

    @Override
    public void didGetUserInfo(boolean result, String infoString, User user) {
        // Only the flag and the text are logged, with the text under the label error=; the User
        // object is not logged.
        Log.d("didGetUserInfo,result=%b error=%s", result, infoString);
    }

    @Override
    public void didRequestSendSmsCheckCode(boolean success, String error) {
        Log.d("didRequestSendSmsCheckCode,result=%b error=%s", success, error);
    }

    @Override
    public void didRequestCheckSmsCheckCode(boolean success, String error) {
        Log.d("didRequestCheckSmsCheckCode,result=%b error=%s", success, error);
    }

    @Override
    public void didCheckUserResgisted(boolean registed, boolean success, String error) {
        // The registered flag is logged first, then the call's own success flag.
        Log.d("didCheckUserResgisted,registed=%b result=%b error=%s", registed, success, error);
    }

    @Override
    public void didRegisterUserByPhone(boolean success, String error) {
        Log.d("didRegisterUserByPhone,result=%b error=%s", success, error);
    }

    @Override
    public void didDsCloudPushSettings(boolean success, String error) {
        Log.d("didDsCloudPushSettings,result=%b error=%s", success, error);
    }

    @Override
    public void didChangeUserName(boolean success, String error) {
        Log.d("didChangeUserName,result=%b error=%s", success, error);
    }

    @Override
    public void didChangeUserPasswordByPhone(boolean success, String error) {
        Log.d("didChangeUserPasswordByPhone,result=%b error=%s", success, error);
    }

    /**
     * The create, update and delete events for each kind of host data have empty bodies here; a
     * page that shows one kind overrides the three events for it.
     */
    @Override
    public void roomCreated(long hostId, Room room) {
    }

    @Override
    public void roomUpdated(long hostId, Room room) {
    }

    @Override
    public void roomDeleted(long hostId, Room room) {
    }

    @Override
    public void deviceCreated(long hostId, Device device) {
    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
    }

    @Override
    public void deviceDeleted(long hostId, Device device) {
    }

    @Override
    public void sceneCreated(long hostId, Scene scene) {
    }

    @Override
    public void sceneUpdated(long hostId, Scene scene) {
    }

    @Override
    public void sceneDeleted(long hostId, Scene scene) {
    }

    @Override
    public void timerCreated(long hostId, Timer timer) {
    }

    @Override
    public void timerUpdated(long hostId, Timer timer) {
    }

    @Override
    public void timerDeleted(long hostId, Timer timer) {
    }

    @Override
    public void cameraCreated(long hostId, Camera camera) {
    }

    @Override
    public void cameraUpdated(long hostId, Camera camera) {
    }

    @Override
    public void cameraDeleted(long hostId, Camera camera) {
    }

    @Override
    public void sensorTriggerCreated(long hostId, SensorTrigger sensorTrigger) {
    }

    @Override
    public void sensorTriggerUpdated(long hostId, SensorTrigger sensorTrigger) {
    }

    @Override
    public void sensorTriggerDeleted(long hostId, SensorTrigger sensorTrigger) {
    }

    @Override
    public void modelDeviceCreated(long hostId, ModelDevice modelDevice) {
    }

    @Override
    public void modelDeviceUpdated(long hostId, ModelDevice modelDevice) {
    }

    @Override
    public void modelDeviceDeleted(long hostId, ModelDevice modelDevice) {
    }

    @Override
    public void sceneArrayCreated(long hostId, SceneArray sceneArray) {
    }

    @Override
    public void sceneArrayUpdated(long hostId, SceneArray sceneArray) {
    }

    @Override
    public void sceneArrayDeleted(long hostId, SceneArray sceneArray) {
    }

    @Override
    public void favoriteCreated(long hostId, Favorite<?> favorite) {
    }

    @Override
    public void favoriteUpdated(long hostId, Favorite<?> favorite) {
    }

    @Override
    public void favoriteDeleted(long hostId, Favorite<?> favorite) {
    }

    @Override
    public void directoryCreated(long hostId, Directory directory) {
    }

    @Override
    public void directoryUpdated(long hostId, Directory directory) {
    }

    @Override
    public void directoryDeleted(long hostId, Directory directory) {
    }

    @Override
    public void userCreated(long hostId, User user) {
    }

    @Override
    public void userUpdated(long hostId, User user) {
    }

    @Override
    public void userDeleted(long hostId, User user) {
    }

    /**
     * This callback has an empty body and does not log the frame id.
     */
    @Override
    public void didSendDataResult(boolean result, String frameId) {
    }

    @Override
    public void frameWriteFail(long hostId, Frame frame) {
        Log.w("frameWriteFail,%d", hostId);
    }

    @Override
    public void didUpdateDeviceInfo(boolean success, String error) {
        Log.d("didUpdateDeviceInfo,result=%b info=%s", success, error);
    }

    @Override
    public void didHostFirmwareUpdateStart(long hostId) {
    }

    @Override
    public void didRequestAppLatestVersion(boolean success, String error, String releaseNote, String versionCode, String md5, String downloadUrl) {
        // Only the flag and the text are logged; the release note, version, md5 and download URL
        // are not.
        Log.d("didRequestAppLatestVersion,result=%b info=%s", success, error);
    }

    @Override
    public void didRequestSmartHostFirmwareVersion(boolean result, String infoString, String version, String md5, String downloadUrl) {
        Log.d("didRequestSmartHostFirmwareVersion,result=%b info=%s", result, infoString);
    }

    @Override
    public void didITHostWifiConfigResult(HostBox host, String config) {
        // The host is printed through its own toString.
        Log.d("didITHostWifiConfigResult,host=%s info=%s", host, config);
    }

    @Override
    public void didBindItSmartHost(boolean result, String info) {
        Log.d("didBindItSmartHost,result=%b info=%s", result, info);
    }

    @Override
    public void didUnbindItSmartHost(boolean result, String info) {
        Log.d("didUnbindItSmartHost,result=%b info=%s", result, info);
    }

    @Override
    public void hostDataReadFinished() {
        // This callback carries no arguments, so only its name is logged.
        Log.d("hostDataReadFinished");
    }
}
