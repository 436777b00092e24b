/*
 * Logs each broadcast this receiver gets. While SDKConfig.ENABLE_APP_ICO_BADGE is set, it also
 * raises a process-wide counter and writes that count to the launcher badge through
 * ShortcutBadger.
 */
package com.solmeno.it2.cloud.ds.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmeno.it2.sdk.SDKConfig;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Counts pushes shown to the user on the launcher badge; IT2DataService resets the count.
 */
public class PushDataBroadcastReceiver extends BroadcastReceiver {

	private final static Logger Log = LoggerManager.getLogger(PushDataBroadcastReceiver.class);
	/**
	 * The counter is static and unsynchronised, so it lasts as long as the process. For example,
	 * two pushes shown in a row leave it at 2, and the badge reads 2.
	 */
	public static int badgeCounter = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("onReceive:%s", intent.getAction());
		if (SDKConfig.ENABLE_APP_ICO_BADGE) {
			badgeCounter++;
			ShortcutBadger.applyCount(context, badgeCounter);
		}
	}
}
