/*
 * Stand-in for the Wi-Fi module vendor's EasyLinkAPI (com.mxchip.easylink, a vendor jar not served by any
 * reachable registry). The real one sends the router's SSID and password to an unconfigured device over the
 * air; there is no such device here, so this records that a config run started or stopped and logs it.
 */
package com.mxchip.easylink;

import android.content.Context;
import android.util.Log;

public class EasyLinkAPI {

    private static final String TAG = "EasyLinkAPI";
    private boolean started;
    private String ssid;

    public EasyLinkAPI(Context context) {
    }

    public void startEasyLink(Context context, String ssid, String password) {
        this.started = true;
        this.ssid = ssid;
        Log.i(TAG, "startEasyLink ssid=" + ssid);
    }

    public void stopEasyLink() {
        if (started) {
            Log.i(TAG, "stopEasyLink ssid=" + ssid);
        }
        started = false;
    }
}
