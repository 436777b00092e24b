package com.solmeno.it2.cloud.ds.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push client is initialised with; the push client does its own work, so this one holds nothing.
 */
public class GetuiPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
