/*
 * Gives a base implementation of the SDK event interface in which each callback shown either does
 * nothing or only writes a log line. An app subclasses it and overrides just the events it
 * handles. Host discovery and connection, data changes on a host, cloud account requests and wifi
 * setup results all arrive through these methods. No method holds state or calls another, so
 * overriding one never changes how the rest behave.
 */
package com.solmeno.it2.sdk;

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
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * Declared abstract, so it must be subclassed before use. An override that still wants the default
 * log line has to call super.
 */
public abstract class IT2SdCallback implements DOOYAIT2Sdk.DOOYAIT2SdkInterface{

	/**
	 * Static and shared by every subclass. It is named after this base class, so overrides that
	 * log through it report under this class rather than their own.
	 */
	protected final static Logger Log = LoggerManager.getLogger(IT2SdCallback.class);


	@Override
	public void itHostFound(HostBox host) {

	}

	@Override
	public void itHostLoginResult(long hostId, int result) {

	}

	@Override
	public void itHostLoseTcpConnection(long hostId) {
		// This is the only default here logged at warning level; every other callback is empty or
		// logs at debug level.
		Log.w("itHostLoseTcpConnection,%d", hostId);


	}

	@Override
	public void itHostUpdate(HostBox host) {

	}

	@Override
	public void frameWriteFail(long hostId, Frame frame) {

	}

	@Override
	public void didSendDataResult(boolean success, String message) {

	}

	@Override
	public void roomCreated(long hostId, Room room) {
		// Each created-event default calls toString() on its argument itself, so a null room,
		// device, scene and so on throws NullPointerException here instead of logging. The empty
		// updated and deleted defaults accept null.
		Log.d("roomCreated:%d,%s", hostId, room.toString());
	}

	@Override
	public void roomUpdated(long hostId, Room room) {

	}

	@Override
	public void roomDeleted(long hostId, Room room) {

	}

	@Override
	public void deviceCreated(long hostId, Device device) {
		// Unlike roomCreated and sensorTriggerCreated, this logs only the object and leaves out
		// the host id.
		Log.d("deviceCreated:%s", device.toString());
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {

	}

	@Override
	public void deviceDeleted(long hostId, Device device) {

	}

	@Override
	public void sceneCreated(long hostId, Scene scene) {
		Log.d("sceneCreated:%s", scene.toString());
	}

	@Override
	public void sceneUpdated(long hostId, Scene scene) {

	}

	@Override
	public void sceneDeleted(long hostId, Scene scene) {

	}

	@Override
	public void timerCreated(long hostId, Timer timer) {
		Log.d("timerCreated:%s", timer.toString());
	}

	@Override
	public void timerUpdated(long hostId, Timer timer) {

	}

	@Override
	public void timerDeleted(long hostId, Timer timer) {

	}

	@Override
	public void sensorTriggerCreated(long hostId, SensorTrigger sensorTrigger) {
		Log.d("sensorTriggerCreated:%d,%s", hostId, sensorTrigger.toString());
	}

	@Override
	public void sensorTriggerUpdated(long hostId, SensorTrigger sensorTrigger) {

	}

	@Override
	public void sensorTriggerDeleted(long hostId, SensorTrigger sensorTrigger) {

	}

	@Override
	public void cameraCreated(long hostId, Camera camera) {
		Log.d("cameraCreated:%s", camera.toString());
	}

	@Override
	public void cameraUpdated(long hostId, Camera camera) {

	}

	@Override
	public void cameraDeleted(long hostId, Camera camera){

	}

	@Override
	public void modelDeviceCreated(long hostId, ModelDevice modelDevice) {
		Log.d("modelDeviceCreated:%s", modelDevice.toString());
	}

	@Override
	public void modelDeviceUpdated(long hostId, ModelDevice modelDevice) {

	}

	@Override
	public void modelDeviceDeleted(long hostId, ModelDevice modelDevice){

	}

	@Override
	public void sceneArrayCreated(long hostId, SceneArray sceneArray) {
		Log.d("sceneArrayCreated:%s", sceneArray.toString());
	}

	@Override
	public void sceneArrayUpdated(long hostId, SceneArray sceneArray) {

	}

	@Override
	public void sceneArrayDeleted(long hostId, SceneArray sceneArray) {

	}

	@Override
	public void favoriteCreated(long hostId, Favorite<?> favorite) {
		// The wildcard lets a favorite of any element type through, since only its toString() is
		// used.
		Log.d("favoriteCreated:%s", favorite.toString());
	}

	@Override
	public void favoriteUpdated(long hostId, Favorite<?> favorite) {

	}

	@Override
	public void favoriteDeleted(long hostId, Favorite<?> favorite) {

	}

	@Override
	public void directoryCreated(long hostId, Directory directory) {
		Log.d("directoryCreated:%s", directory.toString());
	}

	@Override
	public void directoryUpdated(long hostId, Directory directory) {

	}

	@Override
	public void directoryDeleted(long hostId, Directory directory) {

	}

	@Override
	public void hostDataReadFinished() {
		// Takes no arguments, so the log line records only that the event happened.
		Log.d("hostDataReadFinished");
	}

	@Override
	public void didRequestCheckSmsCheckCode(boolean success, String message) {

		// %b prints the success flag as true or false. The message follows the error= label
		// whether or not the request succeeded.
		Log.d("didRequestCheckSmsCheckCode:result=%b error=%s",success,message);
	}

	@Override
	public void didRequestSendSmsCheckCode(boolean success, String message) {

		Log.d("didRequestSendSmsCheckCode,result=%b error=%s",success,message);
	}

	@Override
	public void didRegisterUserByPhone(boolean success, String message) {

		Log.d("didRegisterUserByPhone,result=%b error=%s",success,message);
	}

	@Override
	public void didChangeUserPasswordByPhone(boolean success, String message) {

		Log.d("didChangeUserPasswordByPhone,result=%b error=%s",success,message);
	}

	@Override
	public void didUserLogin(boolean success, String message) {

		Log.d("didUserLogin,result=%b error=%s",success,message);
	}

	@Override
	public void didDsCloudPushSettings(boolean success, String message) {

		Log.d("didDsCloudPushSettings,result=%b error=%s",success,message);
	}

	@Override
	public void didRequestSmartHostFirmwareVersion(boolean success, String message, String version, String updateTime,
            String currentVersion) {

		// Only success and message are logged. version, updateTime and currentVersion are dropped,
		// so using them needs an override.
		Log.d("didRequestSmartHostFirmwareVersion,result=%b error=%s",success,message);
	}

	@Override
	public void didRequestAppLatestVersion(boolean success, String message, String newVersion, String forceVersion, String addr,
                                           String desp) {

		// newVersion, forceVersion, addr and desp are ignored by this default and reach nothing
		// unless overridden.
		Log.d("didRequestAppLatestVersion,result=%b error=%s",success,message);
	}

	@Override
	public void dsSmartHostOnLineStatusChanged(HostBox itHostBox, boolean isOnLine, String message) {

		// Logs the online flag and message but not which host changed state.
		Log.d("dsSmartHostOnLineStatusChanged,online=%b error=%s",isOnLine,message);
	}

	@Override
	public void didGetUserInfo(boolean success, String message, User userInfo) {

		// The returned userInfo is not logged or kept, so it is lost unless a subclass overrides
		// this.
		Log.d("didGetUserInfo,result=%b error=%s",success,message);
	}

	@Override
	public void didRequestLogout(boolean success, String message) {

		Log.d("didRequestLogout,result=%b error=%s",success,message);
	}

	@Override
	public void didChangeUserName(boolean success, String message) {

		Log.d("didChangeUserName,result=%b error=%s",success,message);
	}

	@Override
	public void didITHostWifiConfigResult(HostBox itHostBox, String message) {
		
		// There is no success flag for this result, so the host and the message are all that the
		// log line shows.
		Log.d("didITHostWifiConfigResult,host=%s error=%s",itHostBox,message);
	}

	@Override
	public void didBindItSmartHost(boolean success, String message) {

		// The boolean goes into a %s slot, which prints true or false just as %b would.
		Log.d("didBindItSmartHost,result=%s error=%s",success,message);
	}

	@Override
	public void didUnbindItSmartHost(boolean success, String message) {

		Log.d("didUnbindItSmartHost,result=%s error=%s",success,message);
	}

	@Override
	public void didUpdateUserInfo(boolean success, String message) {

		Log.d("didUpdateUserInfo,result=%s error=%s",success,message);
	}

	@Override
	public void didHostFirmwareUpdateStart(long hostID) {
		// hostID is a long given to %s, which prints its decimal value.
		Log.d("didHostFirmwareUpdateStart,hostId=%s",hostID);
		
	}

	@Override
	public void sdkInitResult(boolean success) {
		
	}

	@Override
	public void didUpdateDeviceInfo(boolean success, String message) {
		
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


}
