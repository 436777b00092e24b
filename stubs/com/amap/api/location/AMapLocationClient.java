// Stand-in for the AMap location SDK's client (com.amap.api.location), which is not served by Maven.
// There is no positioning here: startLocation() reads the city from the app's manifest meta-data
// "LOCATION_CITY" (read anew at each start) and delivers one location with that city to the
// listener on the main thread. With no city set, the result is an error (code 1) instead.
// stopLocation() drops a result not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AMapLocationClient {

    static final String CITY_KEY = "LOCATION_CITY";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    if (option.onceLocation) {
                        started = false;
                    }
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("network");
        String city = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            city = meta == null ? null : meta.getString(CITY_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            city = null;
        }
        if (TextUtils.isEmpty(city)) {
            location.errorCode = 1;
            location.errorInfo = "no city: manifest meta-data " + CITY_KEY + " is not set";
            return location;
        }
        location.setTime(System.currentTimeMillis());
        if (option.needAddress) {
            location.city = city;
            location.address = city;
        }
        return location;
    }
}
