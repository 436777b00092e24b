package com.solmeno.it2.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.solmeno.data.Constants;
import com.solmeno.it2.sdk.SDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IT2SdkUtils {

	/** The SDK's own preferences: the push client id and the saved cloud login. */
	static final String PREFS_NAME = "it2_sdk";
	/** Written by the push service when the push client gets its id. */
	static final String KEY_GT_CLIENT_ID = "gt_client_id";
	private static final String KEY_CLOUD_USER_NAME = "cloud_user_name";
	private static final String KEY_CLOUD_USER_PASSWORD = "cloud_user_password";

	/**
	 * Infrared key code to key name, per device type. No key tables ship with the SDK, so the map
	 * stays empty.
	 */
	private static Map<Constants.DeviceType, SparseArray<String>> irKeyMaps;

	/**
	 * A host version reads "&lt;stamp&gt;-&lt;version&gt;"; the host passes when its stamp is
	 * SDKConfig.HOST_STAMP_STRING.
	 */
	public static boolean checkHostBoxVersionStamp(String version) {
		if (TextUtils.isEmpty(version) || TextUtils.isEmpty(SDKConfig.HOST_STAMP_STRING)) {
			return false;
		}
		return version.split("-")[0].equals(SDKConfig.HOST_STAMP_STRING);
	}

	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/**
	 * Whether the app's main process is in the foreground.
	 */
	public static boolean isForground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static synchronized void loadIrKeyMap(Context context) {
		if (irKeyMaps == null) {
			irKeyMaps = new HashMap<Constants.DeviceType, SparseArray<String>>();
		}
	}

	/**
	 * @return the key names of the device type, null when there are none
	 */
	public static synchronized SparseArray<String> loadIrKeyMap(Constants.DeviceType deviceType) {
		return irKeyMaps == null ? null : irKeyMaps.get(deviceType);
	}

	public static String readGeTuiClientId(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_GT_CLIENT_ID, null);
	}

	public static void saveCloundLoginUserInfo(Context context, String userName, String password) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CLOUD_USER_NAME, userName)
				.putString(KEY_CLOUD_USER_PASSWORD, password).commit();
	}

	/**
	 * Fills userInfo[0] with the saved name and userInfo[1] with the password; null when none was
	 * saved.
	 */
	public static void restoreCloudLoginUserInfo(Context context, String[] userInfo) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userInfo[0] = sp.getString(KEY_CLOUD_USER_NAME, null);
		userInfo[1] = sp.getString(KEY_CLOUD_USER_PASSWORD, null);
	}
}
