// Stand-in for the AMap location SDK's result (com.amap.api.location), which is not served by
// Maven. A Location (latitude, longitude, accuracy, time) plus an error code (0 = success), an
// error text and the address parts; the stand-in client fills in the city only.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode = 0;
    String errorInfo = "";
    int locationType = 0;
    String address = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String cityCode = "";
    String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
