/*
 * Holds the request code used when starting the city activity for a result.
 */
package com.jy.it2.lyj.utils;

public class IntentUtils {

    //1 -----------------启动页面返回码

    public static final int REQUEST_LOCATION_ACTIVITY = 1;//城市的activity

}
