/*
 * Wraps the AMap location client for a single high-accuracy fix that includes an address, and
 * reports the city or an error text through GaoDeCallBack. The constructor builds and configures
 * the client. setListener must come before startLocation, because the listener calls the callback
 * without a null check. stopLocation destroys the client and clears the callback, after which
 * startLocation does nothing, so another fix needs a new instance.
 */
package com.jy.it2.lyj.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationUtils {

    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;

    public interface GaoDeCallBack {
        /**
         * isSuccess tells what city holds: the city name on success, or an error text with the
         * code and message on failure.
         */
        void locationSuccess(boolean isSuccess, String city);
    }

    private GaoDeCallBack callBack;

    //高德定位监听回调
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        // This field is set before the constructor body runs, so it already exists when initGaoDe
        // registers it.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result is ignored and the callback is not called.
            if (aMapLocation != null) {
                // Error code 0 means success, and only the city is passed to the callback.
                if (aMapLocation.getErrorCode() == 0) {
                    int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    double lat = aMapLocation.getLatitude();//获取纬度
                    double lon = aMapLocation.getLongitude();//获取经度
                    double accuracy = aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = df.format(new Date(aMapLocation.getTime()));
                    String address = aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    String country = aMapLocation.getCountry();//国家信息
                    String province = aMapLocation.getProvince();//省信息
                    String city = aMapLocation.getCity();//城市信息
                    String district = aMapLocation.getDistrict();//城区信息
                    String street = aMapLocation.getStreet();//街道信息
                    String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                    String cityCode = aMapLocation.getCityCode();//城市编码
                    String adCode = aMapLocation.getAdCode();//地区编码
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();

                    callBack.locationSuccess(true, city);
                } else {
                    String err = "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo();
                    callBack.locationSuccess(false, err);
                }
            }
        }
    };

    private int count;

    public void setListener(GaoDeCallBack callBack) {
        this.callBack = callBack;
    }

    public LocationUtils(Context context) {
        initGaoDe(context);
    }

    /**
     * 高德定位初始化
     */
    private void initGaoDe(Context context) {
        //定位客户端
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //只获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //不主动刷新wifi
        mLocationOption.setWifiActiveScan(false);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    //启动定位
    public void startLocation() {
        if (mLocationClient != null) {
            // Does nothing once stopLocation has cleared the client.
            mLocationClient.startLocation();
        }
    }

    //停止定位
    public void stopLocation() {
        if (mLocationClient != null) {
            // The client is stopped, destroyed and set to null, and the callback is cleared, so
            // this instance cannot locate again.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            callBack = null;
        }
    }
}
