/*
 * Stand-in for the push SDK's GTIntentService (com.igexin.sdk, not served by any reachable registry):
 * the app's service that the push client hands its client id and each push payload to. Written from
 * the caller (PushDataIntentService); PushManager (this package) creates and feeds it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    /** The push client's id, stable across starts; called once after registerPushIntentService. */
    public abstract void onReceiveClientId(Context context, String clientId);

    /** One push payload as sent on the channel (a UTF-8 line). */
    public abstract void onReceiveMessageData(Context context, byte[] payload);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
