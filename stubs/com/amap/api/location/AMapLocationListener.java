// Stand-in for the AMap location SDK's listener (com.amap.api.location), which is not served by
// Maven. It hears the result of AMapLocationClient.startLocation().
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
