/*
 * Wraps the system WifiManager taken from the application context. It turns the radio on and holds
 * a high-performance Wi-Fi lock during the soft AP configuration.
 */
package com.solmeno.it2.smartconfig.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi radio and lock for the soft AP configuration.
 */
public class WifiMng {

	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;

	public WifiMng(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void acquireWifiLock() {
		if (mWifiLock == null) {
			mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "it2SoftApConfig");
			// Not reference counted, so one release undoes any number of acquire calls. release on
			// a lock that is not held is skipped.
			mWifiLock.setReferenceCounted(false);
		}
		mWifiLock.acquire();
	}

	public void releaseWifiLock() {
		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}
}
