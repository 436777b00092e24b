/*
 * Gathers SDK-wide settings as static fields. Fixed limits, timeouts and formats are constants,
 * while switches, identifiers, ports and service addresses are public mutable statics that any
 * code can change at run time. The REQUEST_ flags say which lists to request. initDataReqMarkMap
 * copies their current values into dataReqMarkMap, keyed by request frame type, so a flag must be
 * set before that call to show up in the map.
 */
package com.solmeno.it2.sdk;

import com.solmeno.data.Constants;

import io.netty.util.CharsetUtil;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class SDKConfig {

	/**
	 * 1024*1024 = 1048576.
	 */
	public static final int MAX_FRAME_LENGTH =1024*1024;

	public static final int READ_TIME_OUT = 60;

	public static final int TCP_CONNECT_TIMEOUT = 10;

	public static final int HOST_DETECT_PORT = 6868;

	/**
	 * Netty's UTF-8 charset, used as the default for text.
	 */
	public static final Charset DEFAULT_CHARSET =CharsetUtil.UTF_8;
	/**
	 * Little-endian: a 16-bit value 0x0102 is laid out as byte 02 and then byte 01.
	 */
	public static final ByteOrder DEFAULT_BYTE_ORDER=ByteOrder.LITTLE_ENDIAN;


	/** 单词当前登录用户重发搜索设备的最大时间*/
	public static final int LAN_SEARCH_DEVICE_TIMEOUT_MAX=60;

	/**
	 * This is the limited broadcast address. It reaches every host on the local segment, and
	 * routers do not forward it. The manifest meta-data BROADCAST_IP_ADDRESS may set another.
	 */
	public static String BROADCAST_IP_ADDRESS = "255.255.255.255";

	//检测心跳间隔时长
	public static final int READ_IDLE_TIME =5;

	/**
	 * Three times READ_IDLE_TIME (15 against 5), so the read-idle check fires more often than the
	 * write-idle check.
	 */
	public static final int WRITE_IDLE_TIME =15;

    //默认为20秒
    public static final int CLOUD_READ_IDLE_TIME =20;

	public static final int CLOUD_HOST_OFFLINE_READ_IDLE_COUNT_THRESHHOLD =6;

	
	public static final int API_UI_CALL_TIME_SLOP =100;

	public static boolean DEMO_MODE = false;

	/**
	 * Both heartbeat switches are off by default.
	 */
	public static boolean ENABLE_LAN_HAERTNEATE = false;
	public static boolean ENABLE_CLOUD_HAERTNEATE = false;
	public static int HEART_BEAT_RATE_TIMES = 60;
	public static final String PASSWD_ENCRIPTION_ALGORITHM = "MD5";
	public static String TELEPHONE_ID ="";

	//设备搜索超时时间
	public static final int LAN_SEARCH_DEVICE_TIMEOUT=20;

	public static final int WIFI_CONFIG_TIMEOUT=60;
	public static final int WIFI_CONFIG_PRE_AP_STA_TIMEOUT=30;
	public static final int WIFI_CONFIG_SOFT_TIMEOUT=30;

	public static String HOST_STAMP_STRING="DP1892";
	public static String APP_VERSION_STAMP_STRING="RE6017Android";
	public static String PACKAGE_NAME ="com.solmeno.it2";
	public static int RCU_HOST_TCP_SERVICE_PORT=7215;
	public static String RCU_DATA_ENCRYPTION_AES_KEY="REPLACE_AES_KEY_";

	public static boolean IS_FIRSTTIME_RUN=false;
	//是否为单一设备
	public static boolean IS_AIRER_DEVICE_SDK=false;

	public static boolean REQUEST_ROOM_LIST=true;
	public static boolean REQUEST_DEVICE_LIST=true;
	public static boolean REQUEST_CAMERA_LIST=true;
	public static boolean REQUEST_DEVICE_CONFIG_LIST=true;
	public static boolean REQUEST_SCENE_LIST=true;
	public static boolean REQUEST_SCENEARRAY_LIST=true;
	public static boolean REQUEST_FAVORITE_LIST =false;
	public static boolean REQUEST_USER_LIST =false;
	public static boolean REQUEST_SENSOR_TRIGER_LIST=false;
	public static boolean REQUEST_TIMER_LIST=false;


	public static boolean STORE_FAVORITED_LOCAL =false;

	public static boolean CREATE_VIRTUAL_PUBLIC_ROOM=false;
	public static boolean HAVE_VIRTUAL_DIRECTORY=false;


	public static boolean REMOVE_DATA_CENTER_WHEN_TCP_LOSE=false;
	public static boolean CACHE_HOST_DATA=false;

	public static Class<?> notificatiionActivity=null;

	/**
	 * 是否启用桌面图标角标
	 */
	public static boolean ENABLE_APP_ICO_BADGE=false;

	/**
	 * 是否允许底层控制设备控制
	 */
	public static boolean EMMITER_SUPPORT_ACTION=false;

	/**
	 * 是否Demo控制模式=true时调用控制接口不通过网络，直接发事件。
	 */
	public static boolean DEMO_CONTROL_MODE=false;


	/**
	 * 是否启用远程控制，默认为true
	 */
	public static boolean REMOTE_CONTROL_ENABLE=true;


	/**
	 * A shared, unsynchronized HashMap. It stays empty until initDataReqMarkMap fills it.
	 */
	public static Map<Constants.FrameKey,Boolean> dataReqMarkMap =new HashMap<Constants.FrameKey,Boolean>();

	/**
	 * Takes a snapshot: each put stores the flag's value at call time, so a later change to a
	 * REQUEST_ field is not seen until this runs again. A repeat call replaces the existing values
	 * rather than adding entries, because put on a key that is already present overwrites it.
	 */
	public static void initDataReqMarkMap()
	{
		dataReqMarkMap.put(Constants.FrameKey.ROOM_LIST_REQ,REQUEST_ROOM_LIST);
		dataReqMarkMap.put(Constants.FrameKey.DEVICE_LIST_REQ,REQUEST_DEVICE_LIST);
		dataReqMarkMap.put(Constants.FrameKey.SCENE_LIST_REQ,REQUEST_SCENE_LIST);
		// The scene-array flag is filed under the sequence request key.
		dataReqMarkMap.put(Constants.FrameKey.SEQUENCE_LIST_REQ,REQUEST_SCENEARRAY_LIST);
		dataReqMarkMap.put(Constants.FrameKey.TIMER_LIST_REQ,REQUEST_TIMER_LIST);
		// The sensor-trigger flag is filed under the logic list request key.
		dataReqMarkMap.put(Constants.FrameKey.LOGIC_LIST_REQ,REQUEST_SENSOR_TRIGER_LIST);
		// The device-config flag is filed under the model config table request key.
		dataReqMarkMap.put(Constants.FrameKey.MODEL_CONFGI_TABLE_REQ,REQUEST_DEVICE_CONFIG_LIST);
		dataReqMarkMap.put(Constants.FrameKey.USER_LIST_REQ,REQUEST_USER_LIST);
		dataReqMarkMap.put(Constants.FrameKey.CAMERA_LIST_REQ,REQUEST_CAMERA_LIST);
	}

	//UDP发包设置端口：12345
	public static int SOFT_AP_WIFI_CONFIG_UDP_PORT=12345;

	public static String CLOUD_SERVICE_ADDRESS = "";

	/** The weather service the app asks (manifest meta-data WEATHER_SERVICE_ADDRESS). */
	public static String WEATHER_SERVICE_ADDRESS = "";
}
