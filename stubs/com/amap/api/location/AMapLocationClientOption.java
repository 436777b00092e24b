// Stand-in for the AMap location SDK's client options (com.amap.api.location), which is not served
// by Maven. Only the setters the app calls; of them the stand-in client acts on needAddress (the
// city comes with the address) and onceLocation.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean onceLocation = false;
    boolean wifiActiveScan = true;
    boolean mockEnable = false;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }
}
