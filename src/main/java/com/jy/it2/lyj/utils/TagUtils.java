/*
 * String keys for passing values between screens: camera, device, scene, timer and host
 * identifiers, icons, page titles, phone numbers, WiFi name and password, and the city name and
 * weather. Each constant's value is the key text itself. Every value shown is distinct, so no two
 * keys collide. Values do not always match their constant names, e.g. HOSTDATA_IS_DEVICE is
 * "is_device" and only CAMERA_ID is upper case. Sender and reader should therefore both refer to
 * the constant, not retype its text.
 */
package com.jy.it2.lyj.utils;

/**
 * Intent Values
 */
public class TagUtils {

    //摄像机id
    public static final String CAMERA_ID = "CAMERA_ID";
    //摄像机用户注册
    public static final String CAMERA_USER_REGIST = "camera_user_regist";
    //验证码
    public static final String CHECK_CODE = "check_code";
    //当前页
    public static final String CUR_PAGE = "cur_page";
    //设备icon
    public static final String DEVICE_ICO = "device_ico";
    //设备id
    public static final String DEVICE_ID = "device_id";
    //设备名称
    public static final String DEVICE_NAME = "device_name";
    //设备对象
    public static final String DEVICE_OBJ = "device_obj";
    //设备列表，用于情景选择
    public static final String DEV_LIST_FOR_SCENE = "dev_list_for_scene";
    //实体的名称
    public static final String ENTITY_NAME = "entity_name";
    //主机数据是否是设备
    public static final String HOSTDATA_IS_DEVICE = "is_device";
    //主机数据是否是情景
    public static final String HOSTDATA_IS_SCENE = "is_scene";
    //主机数据对象
    public static final String HOST_DATA_ENTITY = "host_data_entity";
    //主机id
    public static final String HOST_ID = "host_id";
    //对应的资源id
    public static final String ICO_RES_ID = "ico_res_id";
    //存储icon的int值
    public static final String ICO_VALUE = "ico_value";
    public static final String IS_AUTO = "is_auto";
    //页面标题的传值
    public static final String PAGE_TITLE = "page_title";
    //选择摄像机图片
    public static final String PIC_SELECT_CAMERA = "select_pic_for_camera";
    //选择设备图片
    public static final String PIC_SELECT_DEVICE = "select_pic_for_dev";
    //选择情景图片
    public static final String PIC_SELECT_SCENE = "select_pic_for_scene";
    //选择定时任务图片
    public static final String PIC_SELECT_TIMER = "select_pic_for_timer";
    //为情景添加子控制的页面传值
    public static final String SCENE_CHILDER = "scene_childer";
    //情景的cmd
    public static final String SCENE_CMD = "scene_cmd";
    //情景图标
    public static final String SCENE_ICO = "scene_ico";
    //情景id
    public static final String SCENE_ID = "scene_id";
    //情景对象
    public static final String SCENE_OBJ = "scene_obj";
    //定时添加活动的周期传值
    public static final String SELECT_WEEK_REPEATE = "select_week_repeate";
    //电话号码的传值
    public static final String TELPHONE_NUMBER = "telphone_number";
    //定时器的图标
    public static final String TIMER_ICO = "timer_ico";
    //定时器id
    public static final String TIMER_ID = "timer_id";
    //wifi名称
    public static final String WIFI_NAME = "wifi_name";
    //wifi密码
    public static final String WIFI_PW = "wifi_pw";
    //城市天气传值的城市名称
    public static final String INTENT_TAG_CITY_NAME = "city_name";
    //城市天气传值的天气
    public static final String INTENT_TAG_WEATHER = "weather";
}
