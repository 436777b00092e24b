/*
 * Defines the numeric codes this package works with: frame keys, device types, per-device command
 * codes, data keys, user roles, terminal types, statuses and error codes. Each is an enum that
 * wraps an int. Each has a static valueOf(int) that scans values() in declaration order and falls
 * back to an UNKNOW constant instead of throwing. Most of these enums also carry a descriptive
 * annotation, which toString, or for DataKey also getType and getJavaTypeClass, reads back through
 * reflection on the constant's own field. The command enums implement Cmd and pass payload
 * building to Cmd.Factory. DeviceType adds static predicates that sort type codes into families by
 * numeric range or by explicit lists.
 */
package com.solmeno.data;

import com.solmeno.annotation.DCmd;
import com.solmeno.annotation.DError;
import com.solmeno.annotation.DKey;
import com.solmeno.annotation.DStatus;
import com.solmeno.annotation.DType;
import com.solmeno.annotation.FKey;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Final so it cannot be subclassed. Its members are static nested types plus one static logger, so
 * nothing here needs an instance of Constants.
 */
public final class Constants {
    /**
     * Shared by the nested enums through the enclosing class; only DataKey's reflection fallbacks
     * log through it, while the other enums print the stack trace instead.
     */
    private static Logger Log = LoggerManager.getLogger(Constants.class);

    /**
     * Plain byte constants, not an enum, so no lookup or UNKNOW fallback exists here. Because they
     * are compile-time constants, their values are inlined into calling classes, and changing one
     * needs those classes to be recompiled. Each sensor family is numbered 0 to 3 by its suffix,
     * and most yes/no pairs use 1 for yes and 0 for no.
     */
    public static final class SensorConstant {
        public static final byte AIR_VELOCITY_SENSOR_0 = 0;
        public static final byte AIR_VELOCITY_SENSOR_1 = 1;
        public static final byte AIR_VELOCITY_SENSOR_2 = 2;
        public static final byte AIR_VELOCITY_SENSOR_3 = 3;
        /**
         * Dry contact is the exception to the yes/no pattern: YES is 0 and NO is 1. Code that
         * treats these as a boolean must compare against the named constant rather than assume
         * nonzero means yes.
         */
        public static final byte GENERAL_DRY_CONTACT_NO = 1;
        public static final byte GENERAL_DRY_CONTACT_YES = 0;
        public static final byte HUMIDITY_SENSOR_0 = 0;
        public static final byte HUMIDITY_SENSOR_1 = 1;
        public static final byte HUMIDITY_SENSOR_2 = 2;
        public static final byte HUMIDITY_SENSOR_3 = 3;
        public static final byte OPTICAL_SENSOR_0 = 0;
        public static final byte OPTICAL_SENSOR_1 = 1;
        public static final byte OPTICAL_SENSOR_2 = 2;
        public static final byte OPTICAL_SENSOR_3 = 3;
        public static final byte PM25_SENSOR_0 = 0;
        public static final byte PM25_SENSOR_1 = 1;
        public static final byte PM25_SENSOR_2 = 2;
        public static final byte PM25_SENSOR_3 = 3;
        public static final byte SENSOR_DOOR_NO = 0;
        public static final byte SENSOR_DOOR_YES = 1;
        public static final byte SENSOR_EMERGENCY_BT_NO = 0;
        public static final byte SENSOR_EMERGENCY_BT_YES = 1;
        public static final byte SENSOR_HUMAN_BODY_NO = 0;
        public static final byte SENSOR_HUMAN_BODY_YES = 1;
        public static final byte SENSOR_SMOG_NO = 0;
        public static final byte SENSOR_SMOG_YES = 1;
        public static final byte SENSOR_WINDOW_NO = 0;
        public static final byte SENSOR_WINDOW_YES = 1;
        public static final byte TOXIC_GAS_SENSOR_0 = 0;
        public static final byte TOXIC_GAS_SENSOR_1 = 1;
        public static final byte TOXIC_GAS_SENSOR_2 = 2;
        public static final byte TOXIC_GAS_SENSOR_3 = 3;
    }

    /**
     * Host-level frames use codes 0x0001 to 0x001A. The rest are grouped by family in blocks
     * starting at 0x0100 (rooms), 0x0110 (model config), 0x0120 (devices), 0x0130 (scenes), 0x0140
     * (timers), 0x0150 (users), 0x0160 (logic), 0x0170 (sequences), 0x0180 (favorites) and 0x0190
     * (cameras). Inside a block the REQ and RSP constants mostly alternate on consecutive codes.
     */
    public enum FrameKey {
        @FKey(descript = "发现主机请求") SEARCH_HOST_REQ(0x0001), 
        @FKey(descript = "发现主机应答") SEARCH_HOST_RSP(0x0002),
        @FKey(descript = "") LINK_REQ(0x0003),
        @FKey(descript = "") LINK_RSP(0x0004), 
        @FKey(descript = "") AUTH_REQ(0x0005), 
        @FKey(descript = "") AUTH_RSP(0x0006),
        @FKey(descript = "") HEARTBEAT_REQ(0x0007), 
        @FKey(descript = "") HEARTBEAT_RSP(0x0008), 
        @FKey(descript = "") LINKTERM_REQ(0x0009),
        @FKey(descript = "") LINKTERM_RSP(0x000A),
        @FKey(descript = "操作执行失败") OPTERROR_REQ(0x000B), 
        @FKey(descript = "主机时间请求") HOSTTIME_GET_REQ(0x000C), 
        @FKey(descript = "主机时间应答") HOSTTIME_GET_RSP(0x000D),
        @FKey(descript = "主机时间设置") HOSTTIME_EDIT_REQ(0x000E),
        @FKey(descript = "主机时间应答") HOSTTIME_EDIT_RSP(0x000F), 
        @FKey(descript = "主机 IP 和端口设置") IPPORT_SET_REQ(0x0010), 
        @FKey(descript = "主机 IP 和端口应答") IPPORT_SET_RSP(0x0011),
        @FKey(descript = "主机网关地址请求") GATEWAY_GET_REQ(0x0012), 
        @FKey(descript = "主机网关地址应答") GATEWAY_GET_RSP(0x0013),
        @FKey(descript = "主机重启请求") REBOOT_REQ(0x0014), 
        @FKey(descript = "") HOST_BIND_REQ(0x0015),
        @FKey(descript = "") HOST_BIND_RSP(0x0016),
        @FKey(descript = "") OTA_UPGRADE_REQ(0x0017), 
        @FKey(descript = "") OTA_UPGRADE_RSP(0x0018), 
        @FKey(descript = "") HOST_NAME_SET_REQ(0x0019), 
        @FKey(descript = "设置主机名响应")HOST_NAME_SET_RSP(0x001A),
        
        @FKey(descript = "") ROOM_LIST_REQ(0x0100),
        @FKey(descript = "") ROOM_LIST_RSP(0x0101), 
        @FKey(descript = "") ROOM_ADD_REQ(0x0102), 
        @FKey(descript = "") ROOM_ADD_RSP(0x0103), 
        @FKey(descript = "") ROOM_EDIT_REQ(0x0104), 
        @FKey(descript = "") ROOM_EDIT_RSP(0x0105), 
        @FKey(descript = "") ROOM_DEL_REQ(0x0106), 
        @FKey(descript = "") ROOM_DEL_RSP(0x0107),
        
        @FKey(descript = "") MODEL_CONFGI_TABLE_REQ(0x0110),
        @FKey(descript = "") MODEL_CONFGI_TABLE_RSP(0x0111), 
        @FKey(descript = "") MODEL_CONFIG_ADD_REQ(0x0112),
        @FKey(descript = "模块配置添加上报") MODEL_CONFIG_ADD_RSP(0x0113),
        @FKey(descript = "") MODEL_CONFIG_EDIT_REQ(0x0114),
        @FKey(descript = "模块配置修改上报") MODEL_CONFIG_EDIT_RSP(0x0115), 
        @FKey(descript = "") MODEL_CONFIG_DEL_REQ(0x0116),
        @FKey(descript = "模块配置删除上报") MODEL_CONFIG_DEL_RSP(0x0117),
        
        @FKey(descript = "") DEVICE_LIST_REQ(0x0120),
        @FKey(descript = "") DEVICE_LIST_RSP(0x0121), 
        @FKey(descript = "") DEVICE_EXECUTE_REQ(0x0122), 
        @FKey(descript = "") DEVICE_SATUS_RSP(0x0123), 
        @FKey(descript = "") DEVICE_EDIT_REQ(0x0124),
        @FKey(descript = "") DEVICE_EDIT_RSP(0x0125), 
        @FKey(descript = "") DEVICE_ADD_REQ(0x0126), 
        /**
         * valueOf returns the first constant in declaration order whose value matches. Any code
         * shared by two constants here therefore always resolves to the one declared earlier; for
         * 0x0126 that is DEVICE_ADD_REQ.
         */
        @FKey(descript = "") DEVICE_ADD_RSP(0x0126), 
        @FKey(descript = "") DEVICE_DEL_REQ(0x0127), 
        @FKey(descript = "") DEVICE_DEL_RSP(0x0127),
        @FKey(descript = "") DEVICE_PARA_SET_REQ(0x0128),
        @FKey(descript = "") DEVICE_PARA_REQ(0x0129), 
        @FKey(descript = "设备参数上报") DEVICE_PARA_RSP(0x012A), 

        @FKey(descript = "场景执行请求") SCENE_EXECUTE_REQ(0x0130), 
        @FKey(descript = "") SCENE_LIST_REQ(0x0131), // 场景数据请求
        @FKey(descript = "") SCENE_LIST_RSP(0x0132), // 场景数据应答
        @FKey(descript = "") SCENE_DATA_REQ(0x0133),
        @FKey(descript = "") SCENE_DATA_RSP(0x0134), 
        @FKey(descript = "") SCENE_ADD_REQ(0x0135),
        @FKey(descript = "场景添加上报") SCENE_ADD_RSP(0x0136), 
        @FKey(descript = "") SCENE_EDIT_REQ(0x0137), 
        @FKey(descript = "") SCENE_EDIT_RSP(0x0138),
        @FKey(descript = "") SCENE_DEL_REQ(0x0139),
        @FKey(descript = "") SCENE_DEL_RSP(0x013A),

        @FKey(descript = "定时数据请求") TIMER_LIST_REQ(0x0140), // 定时数据请求
        @FKey(descript = "定时数据应答") TIMER_LIST_RSP(0x0141), // 定时数据应答
        @FKey(descript = "定时添加请求") TIMER_ADD_REQ(0x0142),
        @FKey(descript = "定时添加应答") TIMER_ADD_RSP(0x0143),
        @FKey(descript = "定时编辑请求") TIMER_EDIT_REQ(0x0144),
        @FKey(descript = "定时编辑应答") TIMER_EDIT_RSP(0x0145),
        @FKey(descript = "定时删除请求") TIMER_DEL_REQ(0x0146),
        @FKey(descript = "定时删除应答") TIMER_DEL_RSP(0x0147),
        @FKey(descript = "定时开关设置") TIMER_ONOFF_EDIT_REQ(0x0148),
        @FKey(descript = "定时开关应答") TIMER_ONOFF_EDIT_RSP(0x0149),

        @FKey(descript = "用户数据请求") USER_LIST_REQ(0x0150),
        @FKey(descript = "用户数据应答") USER_LIST_RSP(0x0151), 
        @FKey(descript = "用户添加请求") USER_ADD_REQ(0x0152),
        @FKey(descript = "") USER_ADD_RSP(0x0153), 
        @FKey(descript = "用户编辑请求") USER_EDIT_REQ(0x0154),
        @FKey(descript = "用户编辑应答") USER_EDIT_RSP(0x0155), 
        @FKey(descript = "用户删除请求") USER_DEL_REQ(0x0156),
        @FKey(descript = "用户删除应答") USER_DEL_RSP(0x0157),

        @FKey(descript = "") LOGIC_LIST_REQ(0x0160),
        @FKey(descript = "") LOGIC_LIST_RSP(0x0161),
        @FKey(descript = "") LOGIC_DATA_REQ(0x0162), 
        @FKey(descript = "") LOGIC_DATA_RSP(0x0163), 
        @FKey(descript = "") LOGIC_ADD_REQ(0x0164),
        @FKey(descript = "逻辑条件添加上报") LOGIC_ADD_RSP(0x0165), 
        @FKey(descript = "") LOGIC_EDIT_REQ(0x0166),
        @FKey(descript = "逻辑条件编辑上报") LOGIC_EDIT_RSP(0x0167),
        @FKey(descript = "") LOGIC_DEL_REQ(0x0168), 
        @FKey(descript = "逻辑条件删除上报") LOGIC_DEL_RSP(0x0169),
        @FKey(descript = "") LOGIC_ONOFF_EDIT_REQ(0x016A),
        @FKey(descript = "逻辑条件开关编辑上报") LOGIC_ONOFF_EDIT_RSP(0x016B),

        @FKey(descript = "") SEQUENCE_EXECUTE_REQ(0x0170),
        @FKey(descript = "") SEQUENCE_LIST_REQ(0x0171),
        @FKey(descript = "") SEQUENCE_LIST_RSP(0x0172),
        @FKey(descript = "") SEQUENCE_DATA_REQ(0x0173), 
        @FKey(descript = "") SEQUENCE_DATA_RSP(0x0174), 
        @FKey(descript = "") SEQUENCE_ADD_REQ(0x0175),
        @FKey(descript = "序列添加上报") SEQUENCE_ADD_RSP(0x0176),
        @FKey(descript = "") SEQUENCE_EDIT_REQ(0x0177),
        @FKey(descript = "序列编辑上报") SEQUENCE_EDIT_RSP(0x0178), 
        @FKey(descript = "") SEQUENCE_DEL_REQ(0x0179),
        @FKey(descript = "序列删除上报") SEQUENCE_DEL_RSP(0x017A),

        @FKey(descript = "") FAVORITE_LIST_REQ(0x0180),
        @FKey(descript = "") FAVORITE_LIST_RSP(0x0181),
        @FKey(descript = "") FAVORITE_ADD_REQ(0x0182),
        @FKey(descript = "") FAVORITE_ADD_RSP(0x0183), 
        @FKey(descript = "") FAVORITE_DEL_REQ(0x0184),
        @FKey(descript = "") FAVORITE_DEL_RSP(0x0185), 

        @FKey(descript = "摄像头数据请求") CAMERA_LIST_REQ(0x0190), 
        @FKey(descript = "摄像头数据应答") CAMERA_LIST_RSP(0x0191),
        @FKey(descript = "摄像头添加请求") CAMERA_ADD_REQ(0x0192),
        @FKey(descript = "摄像头添加上报") CAMERA_ADD_RSP(0x0193), 
        @FKey(descript = "摄像头删除请求") CAMERA_DEL_REQ(0x0194),
        @FKey(descript = "摄像头删除上报") CAMERA_DEL_RSP(0x0195),
        @FKey(descript = "摄像头修改请求") CAMERA_EDIT_REQ(0x0196),
        @FKey(descript = "摄像头修改上报") CAMERA_EDIT_RSP(0x0197),
        
        /**
         * Sentinel returned by valueOf for any code not listed. -1 lies below every real frame
         * code, so it cannot be mistaken for one; callers should compare against UNKNOW rather
         * than expect null.
         */
        @FKey(descript = "") UNKNOW(-1);

        private FrameKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Overloads the compiler-generated valueOf(String), so both lookups exist side by side.
         * This one scans values() linearly, which builds a fresh array on each call. Example:
         * valueOf(0x0132) returns SCENE_LIST_RSP, and valueOf(0x0200) returns UNKNOW because no
         * frame uses that code.
         */
        public static FrameKey valueOf(int value) {
            FrameKey[] keys = values();
            for (FrameKey key : keys) {
                if (key.getValue() == value) {
                    return key;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            // Enum constants are public static fields named after the constant, so
            // getField(name()) finds the field that carries the FKey annotation. If the field or
            // the annotation is missing, the method falls through to the empty string.
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(FKey.class)) {
                    FKey key = field.getAnnotation(FKey.class);
                    return String.format("", this.value, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * The -1 initializer runs before the constructor body, so the constructor's assignment
         * always replaces it. The default only shows what the field would hold if a constructor
         * skipped the assignment.
         */
        private int value = -1;
    }

    /**
     * The type code's high byte groups devices into families: 0x01 lights, 0x03 audio/video, 0x04
     * emitters, 0x05 climate, 0x06 fresh air, 0x07 fridge, 0x08 sensors, 0x09 adapters, 0x0A
     * sockets, 0x0C airers, and 0x20 to 0x25 motorised coverings. The static predicates below test
     * these codes by range or by explicit list, so a new constant's code decides which predicates
     * accept it.
     */
    public enum DeviceType {

        @DType(descript = "") LIGHT_COMM(0x0101), 

        @DType(descript = "") LIGHT_TUNING(0x0102),

        @DType(descript = "可调节的日光灯") LIGHT_BRICH_TUNING(0x0103), 

        @DType(descript = "") LIGHT_COLOR_TUNING(0x0105),

        @DType(descript = "") ELECTRIC_ROLLER(0x2001), 

        @DType(descript = "") ELECTRIC_ROMAN_BLIND(0x2002),

        @DType(descript = "") ELECTRIC_PLEATED_BLIND(0x2003),

        @DType(descript = "") ELECTRIC_HONEYCOMB_BLIND(0x2004),

        @DType(descript = "室外电动卷帘") ELECTRIC_ROLLER_OUTDOOR(0x2005),

        @DType(descript = "") ELECTRIC_ROLLER_SHUTTER_WINDOW(0x2006),

        @DType(descript = "") ELECTRIC_ROLLER_SHUTTER_DOOR(0x2007),

        @DType(descript = "") ELECTRIC_PROJECT_SCREEN(0x2008),

        @DType(descript = "电动投影吊架") ELECTRIC_PROJECT_HANGER_FRAME(0x2009),

        @DType(descript = "") ELECTRIC_CLOTHESHORSE(0x200A),

        @DType(descript = "电动升降会标") ELECTRIC_MOTORIZED_TOPIC(0x200B),

        @DType(descript = "") ELECTRIC_CANOPY_CURTAIN(0x200C),

        @DType(descript = "") ELECTRIC_AWNING_CURTAIN(0x200D),

        @DType(descript = "电动香格里拉帘") ELECTRIC_TRIPLE_SHADE(0x200E),

        @DType(descript = "") ELECTRIC_WOODEN_BLIND(0x200F),

        @DType(descript = "") ELECTRIC_AL_BLIND(0x2010),

        @DType(descript = "电动中控铝百叶") ELECTRIC_ZK_AL_BLIND(0x2011),

        @DType(descript = "电动百叶翻板") ELECTRIC_LOUVER_FLAP(0x2012),

        @DType(descript = "电动窗帘(开合帘)19") ELECTRIC_CURTAIN_WINDOW(0x2013),

        @DType(descript = "") ELECTRIC_WINDOW_OPENER(0x2014),

        @DType(descript = "电动摆臂式窗蓬") ELECTRIC_ARM_TYPE_WINDOW_PUNTA(0x2015),

        @DType(descript = "") ELECTRIC_SLIDING_DOOR(0x2016),

        @DType(descript = "") ELECTRIC_AWNING(0x2017),

        @DType(descript = "") ELECTRIC_DAY_LIGHT_BLIND(0x2018),

        @DType(descript = "") ELECTRIC_VERTICAL_BLIND(0x2019),

        @DType(descript = "") ELECTRIC_RAINBOW_BLIND(0x201A),

        @DType(descript = "电动升降窗帘") ELECTRIC_LIFT_CURTAIN(0x201B),

        /**
         * The high byte of 0x0210 is 0x02, which is not among the motor bytes isMotor tests. That
         * is why isMotor names this constant explicitly; the description text is the same as the
         * previous entry's.
         */
        @DType(descript = "电动升降窗帘") ELECTRIC_AL_BLIND_OUTDOOR(0x0210),

        @DType(descript = "") ELECTRIC_ALARM_ROLL(0x201C),

        /**
         * The _X variants in 0x21xx, 0x22xx, 0x23xx and 0x25xx share their low byte with the
         * 0x20xx type of the same name where one exists. For example, ELECTRIC_ROLLER is 0x2001
         * and ELECTRIC_ROLLER_X is 0x2101.
         */
        @DType(descript = "有行程电动卷帘") ELECTRIC_ROLLER_X(0x2101),

        @DType(descript = "有行程电动罗马帘") ELECTRIC_ROMAN_BLIND_X(0x2102),

        @DType(descript = "有行程电动百折帘") ELECTRIC_PLEATED_BLIND_X(0x2103),

        @DType(descript = "有行程电动蜂巢帘") ELECTRIC_HONEYCOMB_BLIND_X(0x2104),

        @DType(descript = "有行程室外电动卷帘") ELECTRIC_ROLLER_OUTDOOR_X(0x2105),

        @DType(descript = "有行程电动卷帘窗") ELECTRIC_ROLLER_SHUTTER_WINDOW_X(0x2106),

        @DType(descript = "有行程电动卷帘门") ELECTRIC_ROLLER_SHUTTER_DOOR_X(0x2107),

        @DType(descript = "有行程电动投影幕") ELECTRIC_PROJECT_SCREEN_X(0x2108),

        @DType(descript = "行程电动投影吊架") ELECTRIC_PROJECT_HANGER_FRAME_X(0x2109),

        @DType(descript = "有行程电动晾衣架") ELECTRIC_CLOTHESHORSE_X(0x210A),

        @DType(descript = "行程电动升降会标") ELECTRIC_MOTORIZED_TOPIC_X(0x210B),

        @DType(descript = "有行程电动天蓬帘") ELECTRIC_CANOPY_CURTAIN_X(0x210C),

        @DType(descript = "行程电动天幕帘") ELECTRIC_AWNING_CURTAIN_X(0x210D),

        @DType(descript = "有行程电动香格里拉帘") ELECTRIC_TRIPLE_SHADE_X(0x210E),

        @DType(descript = "行程电动窗帘(开合 帘)") ELECTRIC_CURTAIN_X(0x210F),

        @DType(descript = "行程电动推窗机") ELECTRIC_WINDOW_OPENER_X(0x2110),

        @DType(descript = "行程电动摆臂式窗蓬") ELECTRIC_ARM_TYPE_WINDOW_PUNTA_X(0x2111),

        @DType(descript = "行程电动平移门") ELECTRIC_SLIDING_DOOR_X(0x2112),

        @DType(descript = "有行程电动遮阳篷") ELECTRIC_AWNING_X(0x2113),

        @DType(descript = "有行程电动日夜帘") ELECTRIC_DAY_LIGHT_BLIND_X(0x2114),

        @DType(descript = "行程报警卷帘") ELECTRIC_ALARM_ROLL_X(0x2115),

        @DType(descript = "有行程电动木百叶") ELECTRIC_WOODEN_BLIND_X(0x2201),

        @DType(descript = "有行程电动铝百叶") ELECTRIC_AL_BLIND_X(0x2202),

        @DType(descript = "有行程电动中控铝百叶") ELECTRIC_ZK_AL_BLIND_X(0x2203),

        @DType(descript = "有行程电动百叶翻版") ELECTRIC_LOUER_FLAP_X(0x2204),

        @DType(descript = "有行程电动垂直帘") ELECTRIC_VERTICAL_BLIND_X(0x2205),

        @DType(descript = "有行程电动柔纱帘") ELECTRIC_RAINBOW_BLIND_X(0x2301),

        @DType(descript = "行程电动升降窗帘") ELECTRIC_LIFT_CURTAIN_X(0x2501),

        /**
         * isSocket accepts only this code. FLOOR_HEATING_SOCKET at 0x0A02 is not counted by that
         * predicate.
         */
        @DType(descript = "单个智能插座") SOCKET(0x0A01),

        @DType(descript = "") FLOOR_HEATING_SOCKET(0x0A02),

        @DType(descript = "") TV(0x0301),

        @DType(descript = "DVD") DVD(0x0302),

        @DType(descript = "") PRJECTOR(0x0303),

        @DType(descript = "") AV(0x0304),

        @DType(descript = "视频会议设备") VIDEO_CONFERRENCE_FACILITY(0x0305),

        @DType(descript = "") STB(0x0306),

        @DType(descript = "") EMITTER_LIGHT_L(0x0401),

        @DType(descript = "") EMITTER_CURTAIN_L(0x0402),

        @DType(descript = "场景随身贴(有线)") EMITTER_SCENE_L(0x0403),

        @DType(descript = "通用随身贴(有线)") EMITTER_GENERAL_L(0x0404),

        @DType(descript = "") EMITTER_LIGHT(0x0411),

        @DType(descript = "") EMITTER_CURTAIN(0x0412),

        @DType(descript = "") EMITTER_SCENE(0x0413),

        @DType(descript = "") EMITTER_GENERAL(0x0414),

        @DType(descript = "") AIRCONDITIONER_MATCHCODE(0x0501), 

        @DType(descript = "") AIRCONDITIONER_CODING(0x0502),

        @DType(descript = "") TEMP_CONTROLLER(0x0503), 

        @DType(descript = "") PUMP(0x0504),

        @DType(descript = "") FLOOR_HEATING(0x0505),

        @DType(descript = "") FRESH_AIR_SYSTEM(0x0601),

        @DType(descript = "") FRIDGE(0x0701), 

        @DType(descript = "") SENSOR_SMOKE(0x0801),

        @DType(descript = "人体感应传感") SENSOR_HUMAN_BODY(0x0802),

        @DType(descript = "") SENSOR_DOOR_CONTACT(0x0803),

        @DType(descript = "") SENSOR_SHOCK(0x0804),

        @DType(descript = "人体红外移动") SENSOR_HUMAN_BODY_MOVING(0x0805),

        @DType(descript = "") SENSOR_WIND_LIGHT_RAIN(0x0806),

        @DType(descript = "") SENSOR_TEMP(0x0807), // 温度传感器

        @DType(descript = "") SENSOR_HUMIDITY(0x0808), // 湿度传感器

        @DType(descript = "") SENSOR_ILLUMINANCE(0x0809), 

        @DType(descript = "") SENSOR_AIR_PURITY(0x080A), // 空气质量检测传感器

        @DType(descript = "") SENSOR_RAIN_QUANTITY(0x080B), // 雨量传感器

        @DType(descript = "") SENSOR_PICURE_DETECTION(0x080C),

        @DType(descript = "风传感器(单独的)") SENSOR_WIND_FEEL(0x080D),

        @DType(descript = "光传感器(单独的)") SENSOR_LIGHT_FEEL(0x080E),

        @DType(descript = "有线无线转换器 (868)") ADAPTER_WIRE_TO_WIRELESS_868(0x0901),

        @DType(descript = "第三方转换器") ADAPTER_THIRD_PARTY(0x0902),

        @DType(descript = "") ADAPTER_PUMP(0x0903),

        @DType(descript = "") AIRER_CLOTHESHORSE_S(0x0C01),

        @DType(descript = "") AIRER_CLOTHESHORSE_S_1(0x0C02),

        @DType(descript = "") AIRER_CLOTHESHORSE_S_2(0x0C03),

        @DType(descript = "") AIRER_CLOTHESHORSE_S_3(0x0C04),

        /**
         * This type sits in the 0x0C block with the airer types, but isAirerDevice does not
         * include it. isMotor names it explicitly, so it is classed as a motor.
         */
        @DType(descript = "") ELECTRIC_CURTAIN_OPNER_S(0x0C11),

        /**
         * Returned by valueOf for unmatched codes. With code -1, its high byte computes to 0xFF,
         * so every range-based predicate rejects it.
         */
        @DType(descript = "") UNKNOW(-1);

        private DeviceType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        private int type;

        /**
         * Linear scan by numeric code that returns the first match or UNKNOW. Example:
         * valueOf(0x0807) gives SENSOR_TEMP, and valueOf(0x0600) gives UNKNOW because only 0x0601
         * exists in that family.
         */
        public static DeviceType valueOf(int type) {
            DeviceType[] types = values();
            for (DeviceType deviceType : types) {
                if (deviceType.getType() == type) {
                    return deviceType;
                }
            }
            return UNKNOW;
        }

        /**
         * Shifts the code right by 8 and masks it to get the high byte. Example:
         * ELECTRIC_ROLLER_OUTDOOR_X, 0x2105, gives 0x21 and is accepted. LIGHT_COMM, 0x0101, gives
         * 0x01 and is rejected. ELECTRIC_AL_BLIND_OUTDOOR (0x0210) and ELECTRIC_CURTAIN_OPNER_S
         * (0x0C11) have other high bytes and are accepted by identity.
         */
        public static boolean isMotor(DeviceType type) {
            if (null == type)
                return false;
            int high = (type.getType() >> 8) & 0xFF;
            if (high == 0x20 || high == 0x21 || high == 0x22 || high == 0x23 || high == 0x25
                    || type == ELECTRIC_CURTAIN_OPNER_S || type == ELECTRIC_AL_BLIND_OUTDOOR) {
                return true;
            }
            return false;
        }

        /**
         * Both bounds are SOCKET's own code, so the range check reduces to an equality test: only
         * 0x0A01 returns true. A null argument returns false, as in every predicate here.
         */
        public static boolean isSocket(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() >= SOCKET.getType() && type.getType() <= SOCKET.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Compares numeric codes rather than enum identity. It therefore accepts exactly the three
         * 0x09xx adapter types, 0x0901, 0x0902 and 0x0903.
         */
        public static boolean isAdapter(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() == ADAPTER_PUMP.getType() || type.getType() == ADAPTER_THIRD_PARTY.getType()
                    || type.getType() == ADAPTER_WIRE_TO_WIRELESS_868.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Accepts the four 0x01xx light codes: 0x0101, 0x0102, 0x0103 and 0x0105. There is no
         * 0x0104 constant, so a raw code of 0x0104 becomes UNKNOW through valueOf before it ever
         * reaches this check.
         */
        public static boolean isLight(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() == LIGHT_COMM.getType() 
                    || type.getType() == LIGHT_COLOR_TUNING.getType()
                    || type.getType() == LIGHT_TUNING.getType() 
                    || type.getType() == LIGHT_BRICH_TUNING.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Inclusive range from SENSOR_SMOKE (0x0801) to SENSOR_LIGHT_FEEL (0x080E). Among the
         * declared constants, exactly the fourteen SENSOR_* types fall in it. Adding a sensor with
         * a code above 0x080E would also require moving the upper bound.
         */
        public static boolean isSensor(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() >= SENSOR_SMOKE.getType() && type.getType() <= SENSOR_LIGHT_FEEL.getType()) {
                return true;
            }
            return false;
        }

        /**
         * The range 0x0401 to 0x0414 also covers the unused codes 0x0405 to 0x0410. Among the
         * declared constants it admits exactly the eight EMITTER_* types, which are both the wired
         * and the wireless groups that the next two predicates split apart.
         */
        public static boolean isEmitter(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() >= EMITTER_LIGHT_L.getType() && type.getType() <= EMITTER_GENERAL.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Covers the _L emitters, 0x0401 to 0x0404, which the annotation text on the scene and
         * general entries marks as wired. Every type accepted here is also accepted by isEmitter.
         */
        public static boolean isWireEmmiter(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() >= EMITTER_LIGHT_L.getType() && type.getType() <= EMITTER_GENERAL_L.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Covers the emitters without the _L suffix, 0x0411 to 0x0414. The two sub-ranges do not
         * overlap, so no type passes both this predicate and isWireEmmiter.
         */
        public static boolean isWireLessEmmiter(DeviceType type) {
            if (null == type)
                return false;
            if (type.getType() >= EMITTER_LIGHT.getType() && type.getType() <= EMITTER_GENERAL.getType()) {
                return true;
            }
            return false;
        }

        /**
         * Identity test on the six 0x03xx audio/video constants, which is all of that family. A
         * type not declared in the enum can never match, since valueOf would already have mapped
         * it to UNKNOW.
         */
        public static boolean isIrDevice(DeviceType type) {
            if (null == type)
                return false;
            if (type == TV || type == DVD || type == VIDEO_CONFERRENCE_FACILITY || type == AV || type == STB
                    || type == PRJECTOR) {
                return true;
            }
            return false;
        }

        /**
         * Includes ELECTRIC_CLOTHESHORSE and ELECTRIC_CLOTHESHORSE_X, which isMotor also accepts
         * because of their 0x20 and 0x21 high bytes. A type can therefore pass two predicates, so
         * callers that branch on them must test in the order they intend.
         */
        public static boolean isAirerDevice(DeviceType type) {
            if (null == type)
                return false;
            if (type == AIRER_CLOTHESHORSE_S || type == AIRER_CLOTHESHORSE_S_1 
                    || type == AIRER_CLOTHESHORSE_S_2
                    || type == AIRER_CLOTHESHORSE_S_3 || type == ELECTRIC_CLOTHESHORSE
                    || type == ELECTRIC_CLOTHESHORSE_X) {
                return true;
            }
            return false;
        }

        /**
         * Covers the five 0x05xx climate types, including the pump and floor heating.
         * FRESH_AIR_SYSTEM (0x0601) is not part of this group.
         */
        public static boolean isAirConditioner(DeviceType type) {
            if (null == type)
                return false;
            if (type == TEMP_CONTROLLER || type == PUMP || type == FLOOR_HEATING
                    || type == AIRCONDITIONER_CODING || type == AIRCONDITIONER_MATCHCODE) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            try {
                // Reads the DType annotation from the constant's own public field. If the lookup
                // fails, the exception is printed and the method ends with the empty-string
                // return.
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DType.class)) {
                    DType key = field.getAnnotation(DType.class);
                    return String.format("", key.descript());
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    /**
     * Like the other command enums, it stores only a numeric code, and its codes only have meaning
     * within this enum. The same int decodes differently elsewhere; for example, 0x0011 is
     * MotoCmd.UP and also AirConditonCmd.AIRCON_SCENE_SET. The enum therefore has to be chosen
     * from context before valueOf is called.
     */
    public enum SocketCmd implements Cmd {
        @DCmd(data = "", descript = "打开插座设备") OPEN(0x0001),
        @DCmd(data = "", descript = "") CLOSE(0x0002),
        @DCmd(data = "", descript = "") TEMP_SET(0x0003),
        @DCmd(data = "", descript = "") UNKNOW(-1);

        private SocketCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        /**
         * Does not change this constant. It returns whatever Cmd.Factory.createCmd builds from
         * this code and the given bytes, so the caller must use the returned Cmd to send a
         * payload.
         */
        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        /**
         * Nothing in this enum assigns data, so every SocketCmd constant returns null here. The
         * bytes passed to setData only live in the Cmd that call returns.
         */
        @Override
        public byte[] getData() {
            return this.data;
        }

        private int cmd = -1;
        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;

        /**
         * Declared to return the Cmd interface rather than SocketCmd, so callers can treat lookups
         * from every command enum the same way. Example: valueOf(0x0003) gives TEMP_SET, and any
         * code other than 1 to 3 gives UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            SocketCmd[] cmds = values();
            for (SocketCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Light commands. According to its annotation, TUNING carries one byte from 0 to 100 percent.
     * COLOR uses code 0x000B, so codes 0x0004 to 0x000A resolve to UNKNOW here.
     */
    public enum LightCmd implements Cmd {
        @DCmd(data = "", descript = "打开灯光设备") OPEN(0x0001), 

        @DCmd(data = "", descript = "") CLOSE(0x0002), 

        @DCmd(data = "命令数据里面用 1 个字 节,(0-100%)", descript = "") TUNING(0x0003), 

        /**
         * Following the annotation's layout, byte 0 holds enable bits for R (bit 0), G (bit 1) and
         * B (bit 2), and bytes 1 to 3 hold the R, G and B levels from 0 to 255. Example: {0x05,
         * 255, 0, 40} enables red and blue only, and the green byte is ignored because its bit is
         * clear.
         */
        @DCmd(data = "4Bytes:BYTE0_BIT0=1,R=Enable; BYTE0_BIT0=0,R=Disable; BYTE0_BIT1=1,G=Enable BYTE0_BIT1=0,G=Disable ; BYTE0_BIT2=1,B=Enable BYTE0_BIT2=0,B=Disable ; BYTE1: R(0-255) BYTE2:G(0-255)BYTE3: B(0-255)", descript = "") COLOR(0x000B), 

        @DCmd(data = "", descript = "") UNKNOW(-1);

        private LightCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        /**
         * Returns a new Cmd built by Cmd.Factory from this code and the bytes. The enum constant's
         * own data stays null, because no code in LightCmd assigns it.
         */
        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Scans values() for a matching code. Example: valueOf(0x000B) returns COLOR, while
         * valueOf(0x0004) returns UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            LightCmd[] cmds = values();
            for (LightCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            // Same reflective lookup as the other command enums: the DCmd annotation is found on
            // the field named by name(), and a missing field is printed and ends with the
            // empty-string return.
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Motor commands are not declared in numeric order; DOWN is 0x0010 but listed after UP and
     * STOP, and SCENE_ROUTING_LIGHTING is 0x000F. Because valueOf matches by value, declaration
     * order does not affect lookup as long as the codes stay distinct. Codes 0x0010 to 0x0012 are
     * numerically equal to Status.MOTO_OFF, MOTO_ON and MOTO_STOP.
     */
    public enum MotoCmd implements Cmd {
        @DCmd(data = "", descript = "Up") UP(0x0011),
        @DCmd(data = "", descript = "Stop") STOP(0x0012), 
        @DCmd(data = "", descript = "Down") DOWN(0x0010),
        @DCmd(data = "", descript = "") SET(0x0013),
        @DCmd(data = "", descript = "窗帘指定行程运行") POINTER_EXECUTE(0x0014),
        @DCmd(data = "", descript = "") LIGHT_ADJUST(0x0015), 
        @DCmd(data = "", descript = "") ROUTING_DELETE(0x0016),

        @DCmd(data = "", descript = "") POINTER_UP(0x0018), // 调整上升点
        @DCmd(data = "", descript = "") POINTER_DOWN(0x0019), // 调整下降点

        @DCmd(data = "", descript = "删除所有遥控器") DEL_TELECONTROLLER(0x002B),
        @DCmd(data = "", descript = "恢复出厂设置") FACTORY_RESET(0x002C), 

        @DCmd(data = "", descript = "场景中百叶帘行程+角度") SCENE_ROUTING_LIGHTING(0x000F), 

        @DCmd(data = "", descript = "") SET_UP_DEFENCE(0x002D), // 设防
        @DCmd(data = "", descript = "") WITHDRAW_DEFENCE(0x002E), // 撤防

        @DCmd(data = "", descript = "") INNER_ALARM_OPEN(0x002F), // 内层开启
        @DCmd(data = "", descript = "") INNER_ALARM_CLOSE(0x0030), // 内层关闭

        @DCmd(data = "", descript = "") OUTER_ALARM_OPEN(0x0031), // 外层开启
        @DCmd(data = "", descript = "") OUTER_ALARM_CLOSE(0x0032), // 外层关闭

        @DCmd(data = "", descript = "") ALARM_MUTE(0x0033), // 警铃静音

        @DCmd(data = "", descript = "") UNKNOW(-1);

        private MotoCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        /**
         * The payload, for example a travel target for POINTER_EXECUTE, travels only in the Cmd
         * returned by the factory. This constant keeps a null data field.
         */
        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data = null;
        private Cmd shadownCmd = null;
        private int cmd = -1;

        /**
         * Example: valueOf(0x0019) returns POINTER_DOWN. Code 0x0017 is not declared, so it
         * returns UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            MotoCmd[] cmds = values();
            for (MotoCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                // Reflective annotation lookup, as in the other command enums, with the same
                // fallback to the empty string when the field is missing.
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Has a single real command, 0x0001, so every other code, including 0x0002, decodes to UNKNOW.
     */
    public enum EmitterCmd implements Cmd {
        @DCmd(data = "", descript = "设备随心贴设置") DEVICE_EMITTER_SET(0x0001),
        @DCmd(data = "", descript = "") UNKNOW(-1);

        private EmitterCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        @Override
        public Cmd setData(byte[] data) {
            // Emitter setup bytes, whose layout is not defined in this enum, travel only in the
            // Cmd built by the factory. The constant itself never stores them.
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Scans the two constants. 0x0001 gives DEVICE_EMITTER_SET; anything else gives UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            EmitterCmd[] cmds = values();
            for (EmitterCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Sensor commands. SET_TIME's description says its data is two bytes, but nothing here checks
     * the length; the bytes pass unchanged to Cmd.Factory through setData.
     */
    public enum SensorCmd implements Cmd {

        @DCmd(data = "", descript = "") ON(0x0001), 
        @DCmd(data = "", descript = "") OFF(0x0002), 
        @DCmd(data = "", descript = "传感器时间设置,两个字节") SET_TIME(0x0003), 
        @DCmd(data = "", descript = "") UNKNOW(-1);

        private SensorCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Example: valueOf(0x0002) returns OFF, and valueOf(0x0004) returns UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            SensorCmd[] cmds = values();
            for (SensorCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Floor-heating commands use codes 0x0001 to 0x0010 with 0x000E skipped, so valueOf(0x000E)
     * returns UNKNOW. The data layouts in the annotations are for whoever builds the byte array
     * passed to setData.
     */
    public enum FloorHeatingCmd implements Cmd {

        @DCmd(data = "", descript = "") HEATING_ON(0x0001), 
        @DCmd(data = "", descript = "") HEATING_OFF(0x0002), 
        @DCmd(data = "", descript = "") HEATING_EFFICIENT(0x0003), 
        @DCmd(data = "", descript = "") HEATING_MODE(0x0004), 

        @DCmd(data = "cmddata 对于一个温度值", descript = "") HEATING_TEMP_ADD(0x0005), 

        @DCmd(data = "cmddata 对于一个温度值", descript = "") HEATING_TEMP_DEL(0x0006),

        /**
         * Per its annotation, the one data byte selects auto, low, medium or high as 1, 2, 3 or 4.
         */
        @DCmd(data = "自动、低风、中风、高风四 种,data 分别是 1、2、3、4", descript = "地暖风速调节") HEATING_WIND(0x0007),

        /**
         * The literal 0x008 is hexadecimal 8, so this code falls between 0x0007 and 0x0009. The
         * annotation gives no data layout.
         */
        @DCmd(descript = "地暖风速调节") HEATING_TIME_TEMP(0x008), 

        @DCmd(data = "", descript = "") HEATING_ANTIFREEZING_ON(0x0009), 
        @DCmd(data = "", descript = "") HEATING_ANTIFREEZING_OFF(0x000A), 
        @DCmd(data = "", descript = "") HEATING_TIMER_ON(0x000B), 
        @DCmd(data = "", descript = "") HEATING_TIMER_OFF(0x000C), 
        /**
         * Per its annotation, data[0] is 0 for off and 1 for on, and data[1] and data[2] are hour
         * and minute. Example: {0x01, 7, 30} switches the timer on for 07:30.
         */
        @DCmd(data = "Cmddata[0] 0 表示关、01 表示开,Cmddata[1], Cmddata[2]表示时分", descript = "") HEATING_TIMER_SET(0x000D),
        @DCmd(data = "", descript = "此命令只在场景中使用") HEATING_SCENE_OPEN(0x000F),

        /**
         * Per its annotation, the single data byte takes a value from 1 to 5 that selects the
         * backlight behaviour.
         */
        @DCmd(data = "Cmddata[0]:1 表示自动关闭,2 表示自动,,3 表示强背光,4 表示中等背光,5 弱背光", descript = "") HEATING_BACKLIGHT_ADJUST(0x0010), 

        @DCmd(data = "", descript = "") UNKNOW(-1);

        private FloorHeatingCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Example: valueOf(0x0010) returns HEATING_BACKLIGHT_ADJUST, and valueOf(0x000E) returns
         * UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            FloorHeatingCmd[] cmds = values();
            for (FloorHeatingCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Air-conditioner codes start at 0x0009 and skip 0x000F. Codes 1 to 8 and 0x000F therefore
     * return UNKNOW, even though other command enums use those values.
     */
    public enum AirConditonCmd implements Cmd {

        @DCmd(data = "", descript = "") AIRCON_POWER_ON(0x0009), 
        @DCmd(data = "", descript = "") AIRCON_POWER_OFF(0x000A),

        /**
         * Per its annotation, the data byte is 1 for cooling, 2 for heating, 3 for dehumidifying
         * and 4 for fan only.
         */
        @DCmd(data = "空调模式选择(制冷/制热/除湿/送风) 对于的 cmddata 分别是 1、2、3、4", descript = "") AIRCON_MODE(0x000B),

        @DCmd(data = "空调温度加 cmddata 对于一个温度值", descript = "") AIRCON_TEMP_ADD(0x000C), 

        @DCmd(data = "空调温度减 cmddata 对于一个温度值", descript = "") AIRCON_TEMP_DEL(0x000D), 

        /**
         * Per its annotation, data 0x00 means a fixed direction and 0x01 means automatic swing.
         */
        @DCmd(data = "空调摆风:cmddata:00 是定向,01 是自动", descript = "") AIRCON_WIND_DIRECT(0x000E), 

        @DCmd(data = "空调风速调节 有自动、低风、中风、高风四 种,cmdata 分别是 1、2、3、4", descript = "") AIRCON_WIND_ADJUST(0x0010), 

        @DCmd(descript = "") AIRCON_SCENE_SET(0x0011), 

        @DCmd(data = "", descript = "") UNKNOW(-1);

        private AirConditonCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Example: valueOf(0x000C) returns AIRCON_TEMP_ADD. valueOf(0x0001) returns UNKNOW, even
         * though 0x0001 is a valid code in several other command enums.
         */
        public static Cmd valueOf(int cmd) {
            AirConditonCmd[] cmds = values();
            for (AirConditonCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Only two IR codes exist here; the key to send or learn goes in the bytes given to setData.
     */
    public enum MediaCmd implements Cmd {
        @DCmd(data = "", descript = "") KEY_EXECUTE(0x0005),
        @DCmd(data = "", descript = "Key-learn(保留学习命令)") KEY_LEARN(0x0006),
        @DCmd(data = "", descript = "") UNKNOW(-1);

        private MediaCmd(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public int getCmd() {
            return this.cmd;
        }

        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        @Override
        public byte[] getData() {
            return this.data;
        }

        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;
        private int cmd = -1;

        /**
         * Example: valueOf(0x0006) returns KEY_LEARN, and any code other than 5 or 6 returns
         * UNKNOW.
         */
        public static Cmd valueOf(int cmd) {
            MediaCmd[] cmds = values();
            for (MediaCmd c : cmds) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Unlike the other command enums, most constants here carry a fixed data array, and several
     * share one code. POWER_ON and POWER_OFF are both 0x0001 with data 0x01 and 0x00. A code alone
     * therefore does not identify a constant; the two-argument valueOf needs the data as well.
     */
    public enum AirerCmd implements Cmd {

        @DCmd(data = "", descript = "power on") 
        POWER_ON(0x0001,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "power off") 
        POWER_OFF(0x0001,new byte[]{(byte) 0x00}), 
        
        @DCmd(data = "", descript = "Up") 
        UP(0x0002,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "Stop") 
        STOP(0x0002,new byte[]{(byte) 0x00}),
        
        @DCmd(data = "", descript = "Down") 
        DOWN(0x0002,new byte[]{(byte) 0x02}), 
        
        /**
         * LIGHTING shares code 0x0003 with LIGHT_ON and LIGHT_OFF but uses the one-argument
         * constructor, so its data is null. Since it is declared first, it is the constant the
         * code-only valueOf returns for 0x0003.
         */
        @DCmd(data = "", descript = "") 
        LIGHTING(0x0003),
        
        @DCmd(data = "", descript = "") 
        LIGHT_ON(0x0003,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "") 
        LIGHT_OFF(0x0003,new byte[]{(byte) 0x00}), 
        
        @DCmd(data = "", descript = "") 
        STERILIZE_30_MINUTES(0x0004,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "") 
        STERILIZE_60_MINUTES(0x0004,new byte[]{(byte) 0x02}), 
        
        @DCmd(data = "", descript = "") 
        STERILIZE_OFF(0x0004,new byte[]{(byte) 0x00}),
        
        @DCmd(data = "", descript = "") 
        DRY_30_MINUTES(0x0005,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "") 
        DRY_60_MINUTES(0x0005,new byte[]{(byte) 0x02}), 
        
        @DCmd(data = "", descript = "") 
        DRY_OFF(0x0005,new byte[]{(byte) 0x00}),
        
        @DCmd(data = "", descript = "") 
        AIR_DRY_30_MINUTES(0x0006,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "") 
        AIR_DRY_60_MINUTES(0x0006,new byte[]{(byte) 0x02}), 
        
        @DCmd(data = "", descript = "") 
        AIR_DRY_OFF(0x0006,new byte[]{(byte) 0x00}),
        
        @DCmd(data = "", descript = "") 
        ANION_30_MINUTES(0x0007,new byte[]{(byte) 0x01}), 
        
        @DCmd(data = "", descript = "") 
        ANION_60_MINUTES(0x0007,new byte[]{(byte) 0x02}), 
        
        @DCmd(data = "", descript = "") 
        ANION_OFF(0x0007,new byte[]{(byte) 0x00}),
        
        @DCmd(data = "", descript = "") 
        SHINE_SYNC_OFF(0x0008,new byte[]{(byte) 0x00}), 
        
        @DCmd(data = "", descript = "") 
        SHINE_SYNC(0x0008,new byte[]{(byte) 0x01}), 

        @DCmd(data = "", descript = "") 
        THREE_D_SSHINE_OFF(0x0009,new byte[]{(byte) 0x00}), 
        
        @DCmd(data = "", descript = "") 
        THREE_D_SSHINE(0x0009,new byte[]{(byte) 0x01}), 
       
        /**
         * The three auto-mode presets carry three bytes: a mode byte (0, 1 or 2), then hour and
         * minute, which the presets leave at zero. Callers that need a real time build a new array
         * and send it through setData.
         */
        @DCmd(data = "", descript = "") 
        AUTO_MODE_OFF(0x000A,new byte[]{(byte) 0x00,(byte) 0x00,(byte) 0x00}), 
       
        @DCmd(data = "", descript = "自动模式， 晴天或多云.最后面两字节分别表示小时、分钟") 
        AUTO_MODE_SUNSHINE(0x000A,new byte[]{(byte) 0x01,(byte) 0x00,(byte) 0x00}), 
       
        @DCmd(data = "", descript = "自动模式， 阴或下雨等.最后面两字节分别表示小时、分钟") 
        AUTO_MODE_OVERCAST(0x000A,new byte[]{(byte) 0x02,(byte) 0x00,(byte) 0x00}), 
       
        @DCmd(data = "", descript = "") UNKNOW(-1);

        private AirerCmd(int cmd) {
            this.cmd = cmd;
        }

        /**
         * Keeps the given array itself rather than a copy. Each constant therefore owns one shared
         * array for the life of the program.
         */
        private AirerCmd(int cmd,byte[] data) {
            this.cmd = cmd;
            this.data = data;
        }
        @Override
        public int getCmd() {
            return this.cmd;
        }

        /**
         * Leaves the preset array untouched and returns the Cmd built by Cmd.Factory from this
         * code and the new bytes. Example: AUTO_MODE_SUNSHINE.setData(new byte[]{1, 7, 30}) yields
         * a separate Cmd, and the constant keeps {1, 0, 0}.
         */
        @Override
        public Cmd setData(byte[] data) {
            return Cmd.Factory.createCmd(this.cmd, data);
        }

        /**
         * Returns the constant's own array, not a copy, so writing into it would change that
         * preset for every later user and break matching in valueOf(int, byte[]).
         */
        @Override
        public byte[] getData() {
            return this.data;
        }

        private int cmd;
        private byte[] data;
        @SuppressWarnings("unused")
        private Cmd shadownCmd;

        /**
         * Matches on code only and returns the first declared match. Example: valueOf(0x0002)
         * always returns UP, never STOP or DOWN. valueOf(0x0003) returns LIGHTING.
         */
        public static Cmd valueOf(int cmd) {
            for (Cmd c : AirerCmd.values()) {
                if (cmd == c.getCmd()) {
                    return c;
                }
            }
            return UNKNOW;
        }
        
        /**
         * Requires both the code and the data to match; Arrays.equals compares length and every
         * byte, and treats two nulls as equal. Examples: (0x0002, {0x02}) gives DOWN; (0x0003,
         * null) gives LIGHTING; (0x000A, {1, 7, 30}) gives UNKNOW, because AUTO_MODE_SUNSHINE
         * stores {1, 0, 0}.
         */
        public static Cmd valueOf(int cmd,byte[] data) {
            for (Cmd c : AirerCmd.values()) {
                if (cmd == c.getCmd() && 
                        Arrays.equals(c.getData(), data)) {
                    return c;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DCmd.class)) {
                    DCmd key = field.getAnnotation(DCmd.class);
                    return String.format("", this.cmd, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Keys for the typed fields a frame carries. Each constant's DKey annotation declares a wire
     * type and, where fixed, a byte length. getType and getJavaTypeClass read that annotation by
     * reflection on every call, so changing the annotation's type changes how callers interpret
     * the value.
     */
    public enum DataKey {

        @DKey(description = "", length = "", type = DKey.Type.String, value = "") HOST_VERSION(0x0001), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") CLIENT_TYPE(0x0002), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") ENCRYPTION_KEY(0x0003), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") RANDOM_ENCRYPTION_KEY(0x0004), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") AUTH_RESULT(0x0005), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "详见错误码定义") ERROR(0x0006), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") HOST_TYPE(0x0007), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") HOST_NAME(0x0008), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "按需，点分十进制IP地址") HOST_IP(0x0009), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") HOST_PORT(0x000A), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") NET_IP_MODE(0x000B), 
        @DKey(description = "", length = "6", type = DKey.Type.Bytes, value = "") TIME(0x000C), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") DELAY_TIME(0x000D), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") NAME(0x000E), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") PICTURE(0x000F), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") NUMBER(0x0010), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") SERIAL_NO(0x0011), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") USER_NAME(0x0012), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") USER_PASSWD(0x0013), 
        /**
         * The role codes listed in this annotation, 0x01, 0x02 and 0x03, are the same values the
         * Role enum below uses.
         */
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "nstaller:0x01; admin:0x02; user:0x03;") USER_ROLE(0x0014), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "按需，点分十进制IP地址") GATEWAY(0x0015), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") HOST_CLOUD_SERVICE_ID(0x0016), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") HOST_FIRMWEAR_ADDR(0x0017), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") HOST_FIRMWEAR_MD5(0x0018), 

        @DKey(description = "", length = "8", type = DKey.Type.Bytes, value = "") DEVICE_MAC(0x0100), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") DEVICE_ID(0x0101), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "设备类型详见类型说明表 1") DEVICE_TYPE(0x0102), 
        @DKey(description = "设备命令 (详见命令说明)", length = "1", type = DKey.Type.Byte, value = "详见命令说明") DEVICE_CMD(0x0103), 
        @DKey(description = "", length = "", type = DKey.Type.Bytes, value = "") DEVICE_CMD_DATA(0x0104), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "") DEVICE_STATUS(0x0105), 
        @DKey(description = "", length = "", type = DKey.Type.Bytes, value = "") DEVICE_STATUS_DATA(0x0106), 
        @DKey(description = "", length = "", type = DKey.Type.Bytes, value = "") POWER(0x0107), 
        @DKey(description = "", length = "", type = DKey.Type.Bytes, value = "") ENERGY(0x0108), 
        @DKey(description = "设备所属通道号", length = "1", type = DKey.Type.UInt8, value = "") DEVICE_CHANNEL(0x0109), 
        @DKey(description = "模块已配置通道数", length = "1", type = DKey.Type.UInt8, value = "") MODEL_CONFIGED_CHANNEL_NUMBER(0x010A), 
        @DKey(description = "模块可配通道总数", length = "1", type = DKey.Type.UInt8, value = "") MODEL_CONFIGABLE_CHANNEL_NUMBER(0x010B), 
        @DKey(description = "", length = "1", type = DKey.Type.Byte, value = "bit0:是否在 线,bit1:是否虚拟设备") DEVICE_ATTR(0x010C), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") PARENT_DEVICE_ID(0x010D), 
        @DKey(description = "", length = "", type = DKey.Type.Bytes, value = "详见协议文档") EMITTER_DATA(0x010E), 
        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") MODEL_TYPE_NO(0x010F), 
        @DKey(description = "设备通道数(随心贴按键个数或转换器通道数)", length = "1", type = DKey.Type.UInt8, value = "") DEVCIE_CHANNEL_NUMBER(0x0110), 
        @DKey(description = "红外已学习键键值", length = "", type = DKey.Type.Bytes, value = "") IR_KEYCODE_LEARNED(0x0111),

        @DKey(description = "", length = "1", type = DKey.Type.UInt16, value = "") ROOM_ID(0x0200), 

        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") SCENE_ID(0x0210), 
        @DKey(description = "场景执行模式", length = "1", type = DKey.Type.UInt8, value = "") SCENE_EXECUTE_MODE(0x0211), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") SCENE_ADD_MODE(0x0212), 
        @DKey(description = "场景数据个数", length = "2", type = DKey.Type.UInt16, value = "") SCENE_CMD_NUMBER(0x0213), 
        @DKey(description = "网关场景 ID(APP 无需使用)", length = "2", type = DKey.Type.UInt16, value = "") GATEWAY_SCENE_ID(0x0214), 

        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") TIMER_ID(0x0220), 
        @DKey(description = "定时器开关标记", length = "1", type = DKey.Type.UInt8, value = "") TIMER_ONOFF_MARK(0x0221), 
        /**
         * Per its annotation, bit 0 means no repeat and bits 1 to 7 stand for Monday to Sunday.
         * Example: 0x3E has bits 1 to 5 set and so repeats Monday to Friday.
         */
        @DKey(description = "定时器循环标记", length = "1", type = DKey.Type.UInt8, value = "bit0 :无,bit1: 周一,bit2 :周二,....,bit7: 周日") TIMER_LOOP_MARK(0x0222), 

        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") LOGIC_ID(0x0230), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_ONOFF_MARK(0x0231), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") SENSORS_NUMBER(0x0232), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") EVENTS_NUMBER(0x0233), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_ADD_OR(0x0234), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_EQUAL(0x0235), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_GT(0x0236), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_LT(0x0237), 
        /**
         * The logic keys are not declared in numeric order; 0x0260 to 0x0262 come before
         * START_TIME at 0x0238. Lookup by value is unaffected.
         */
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_TYPE(0x0260), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_PUSH_ONOFF(0x0261), 
        @DKey(description = "", length = "1", type = DKey.Type.UInt8, value = "") LOGIC_TRIGGER_REPEATE(0x0262), 
        @DKey(description = "", length = "6", type = DKey.Type.Bytes, value = "") START_TIME(0x0238), 
        @DKey(description = "", length = "6", type = DKey.Type.Bytes, value = "") END_TIME(0x0239), 

        @DKey(description = "", length = "2", type = DKey.Type.UInt16, value = "") SEQUENCE_GROUP_ID(0x0240), 
        @DKey(description = "序列数据个数 (最多 10 组数据)", length = "1", type = DKey.Type.UInt8, value = "") SEQUENCE_DATA_NUMBER(0x0241), 

        @DKey(description = "", length = "", type = DKey.Type.String, value = "") CAMERA_ID(0x0250), 
        @DKey(description = "", length = "", type = DKey.Type.String, value = "") CAMERA_PASSWORD(0x0251), 

        /**
         * Falls back to UInt8, so getJavaTypeClass maps an unknown key to Short rather than to
         * byte[].
         */
        @DKey(description = "未知操作类型", length = "", type = DKey.Type.UInt8, value = "") UNKNOW(-1), 
        ;

        private DataKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Returns the annotated wire type, or DKey.Type.Unknow when the field or annotation is
         * missing. The missing-field case is logged through the shared logger rather than printed.
         */
        public DKey.Type getType() {
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DKey.class)) {
                    DKey key = field.getAnnotation(DKey.class);
                    return key.type();
                }
            } catch (NoSuchFieldException e) {
                Log.e(e);
            }
            return DKey.Type.Unknow;
        }

        /**
         * Chooses the Java class used to hold a decoded value, starting from byte[] as the
         * fallback. Byte and UInt8 become Short because Java's signed byte cannot hold 128 to 255.
         * UInt16 becomes Integer because 65535 exceeds Short, and UInt32 becomes Long for the same
         * reason. Examples: DEVICE_ID gives Integer, CLIENT_TYPE gives Short, and TIME gives
         * byte[].
         */
        public Class<?> getJavaTypeClass() {
            Class<?> clazz = byte[].class;
            try {
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DKey.class)) {
                    DKey key = field.getAnnotation(DKey.class);
                    switch (key.type()) {
                    case Unknow:
                    {
                        clazz = byte[].class;
                        break;
                    }
                    case Byte:
                    {
                        clazz = Short.class;
                        break;
                    }
                    case Bytes:
                    {
                        clazz = byte[].class;
                        break;
                    }
                    case String:
                    {
                        clazz = String.class;
                        break;
                    }
                    case UInt8:
                    {
                        clazz = Short.class;
                        break;
                    }
                    case UInt16:
                    {
                        clazz = Integer.class;
                        break;
                    }
                    case UInt32:
                    {
                        clazz = Long.class;
                        break;
                    }
                    // Any type with no case of its own, including one added to DKey.Type later,
                    // keeps the byte[] fallback.
                    default:
                        break;
                    }
                }
            } catch (NoSuchFieldException e) {
                Log.e(e);
            }
            return clazz;
        }

        private int value = -1;

        /**
         * Example: valueOf(0x0101) returns DEVICE_ID, and valueOf(0x0300) returns UNKNOW.
         */
        public static DataKey valueOf(int value) {
            DataKey[] values = values();
            for (DataKey key : values) {
                if (key.getValue() == value) {
                    return key;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                // Reads the description from the DKey annotation. A missing field is logged, and
                // the method then falls through to the empty-string return.
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DKey.class)) {
                    DKey key = field.getAnnotation(DKey.class);
                    return String.format("", this.value, key.description());
                }
            } catch (NoSuchFieldException e) {
                Log.e(e);
            }
            return "";
        }
    }

    /**
     * Values match the USER_ROLE codes noted on that data key. Any other byte, including 0,
     * decodes to UNKNOW.
     */
    public enum Role {
        INSTALLER(0x01), ADMIN(0x02), USER(0x03), UNKNOW(-1);

        private Role(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        private int value;

        /**
         * Compares the private value directly. Example: valueOf(2) returns ADMIN, and valueOf(4)
         * returns UNKNOW.
         */
        public static Role valueOf(int value) {
            Role[] roles = values();
            for (Role role : roles) {
                if (role.value == value) {
                    return role;
                }
            }
            return UNKNOW;
        }
    }

    /**
     * Codes run from 1 to 5; 0 and anything above 5 decode to UNKNOW.
     */
    public enum TerminalType {
        IPHONE(1), IPAD(2), APHONE(3), APAD(4), CLOUDER(5),UNKNOW(-1);

        private TerminalType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        private int value;

        public static TerminalType valueOf(int value) {
            TerminalType[] types = values();
            for (TerminalType terminalType : types) {
                if (value == terminalType.value) {
                    return terminalType;
                }
            }
            return UNKNOW;
        }
    }

    /**
     * Status codes come in three groups: 0x00 and 0x01 for on/off; 0x10 to 0x17 for motors, where
     * 0x10 to 0x12 equal MotoCmd's DOWN, UP and STOP codes; and 32-bit patterns for defence and
     * alarm. This enum has no toString override, so printing a constant gives its name, not its
     * annotation.
     */
    public enum Status {
        @DStatus(descript = "") 
        ON(0x01),
        
        @DStatus(descript = "") 
        OFF(0x00),
        
        @DStatus(descript = "") 
        MOTO_OFF(0x10), // 关闭
        
        @DStatus(descript = "") 
        MOTO_ON(0x11), // 打开
        
        @DStatus(descript = "") 
        MOTO_STOP(0x12), // 停止时的状态
        
        @DStatus(descript = "未设置行程的关闭状态") 
        MOTO_NOXC_OFF(0x13), // 未设置行程的关闭状态
        
        @DStatus(descript = "未设置行程的开启状态") 
        MOTO_NOXC_ON(0x14), // 未设置行程的开启状态
        
        @DStatus(descript = "未设置行程的停止状态") 
        MOTO_NOXC_STOP(0x15), // 未设置行程的停止状态
        
        @DStatus(descript = "") 
        MOTO_XC_SETTINGS(0x16),
        
        @DStatus(descript = "") 
        MOTO_OVERHEAT_PROTECTING(0x17), // 电机过热保护
        
        /**
         * Hex literals with a top byte of 0xFF are negative ints in Java, so code that reads these
         * values as unsigned must widen them with a mask. The ON-type codes use 0xFF000000 plus an
         * even low nibble (0, 2, 4, 6), and the OFF-type codes use 0x0FF00000 plus the next odd
         * one (1, 3, 5, 7).
         */
        @DStatus(descript = "") 
        DEFENCE_ON(0xFF000000), 
        
        @DStatus(descript = "") 
        DEFENCE_OFF(0x0FF00001), 
        
        @DStatus(descript = "") 
        INNNER_ALARM_ON(0xFF000002), 
        
        @DStatus(descript = "") 
        INNNER_ALARM_OFF(0x0FF00003), 
        
        @DStatus(descript = "") 
        OUTER_ALARM_ON(0xFF000004), 
        
        @DStatus(descript = "") 
        OUTER_ALARM_OFF(0x0FF00005), 
        
        @DStatus(descript = "") 
        ALARM_ON(0xFF000006), 
        
        @DStatus(descript = "") 
        ALARM_OFF(0x0FF00007), 
        
        /**
         * -1 is all ones as an int and equals none of the defence or alarm patterns, so the
         * sentinel cannot clash with them.
         */
        UNKNOW(-1);

        private Status(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        private int value;

        /**
         * Exact int comparison, so the full 32-bit pattern must be passed in. Example:
         * valueOf(0x0FF00003) returns INNNER_ALARM_OFF, while valueOf(0x03) returns UNKNOW.
         */
        public static Status valueOf(int value) {
            Status[] statuses = values();
            for (Status status : statuses) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOW;
        }
    }

    /**
     * Error codes are contiguous from 0x0001 to 0x001E, one for each failing operation. The ERROR
     * data key carries them as a single byte.
     */
    public enum Error {
        @DError(descript = "主机时间请求失败") HOST_TIME_REQ_ERROR(0x0001), 

        @DError(descript = "主机时间设置失败") HOST_TIME_EDIT_ERROR(0x0002), 

        @DError(descript = "主机 IP 和端口设置失败") HOST_IP_PORT_EDIT_ERROR(0x0003), 

        @DError(descript = "") ROOM_ADD_ERROR(0x0004), 

        @DError(descript = "") ROOM_EDIT_ERROR(0x0005), 

        @DError(descript = "") ROOM_DEL_ERROR(0x0006), 

        @DError(descript = "") DEVICE_CONFIG_ADD_ERROR(0x0007), 

        @DError(descript = "") DEVICE_CONFIG_EDIT_ERROR(0x0008), 

        @DError(descript = "") DEVICE_CONFIG_DEL_ERROR(0x0009), 

        @DError(descript = "设备执行失败") DEVICE_EXECUTE_ERROR(0x000A), 

        @DError(descript = "") DEVICE_EDIT_ERROR(0x000B), 

        @DError(descript = "场景执行失败") SCENE_EXECUTE_ERROR(0x000C), 

        @DError(descript = "") SCENE_ADD_ERROR(0x000D), 

        @DError(descript = "") SCENE_EDIT_ERROR(0x000E), 

        @DError(descript = "") SCENE_DEL_ERROR(0x000F), 

        @DError(descript = "定时添加失败") TIMER_ADD_ERROR(0x0010), 

        @DError(descript = "定时编辑失败") TIMER_EDIT_ERROR(0x0011), 

        @DError(descript = "定时删除失败") TIMER_DEL_ERROR(0x0012), 

        @DError(descript = " 定时开关设置失败") TIMER_ONOFF_EDIT_ERROR(0x0013), 

        @DError(descript = "用户添加失败") USER_ADD_ERROR(0x0014), 

        @DError(descript = "用户编辑失败") USER_EDIT_ERROR(0x0015), 

        @DError(descript = "用户删除失败") USER_DEL_ERROR(0x0016), 

        @DError(descript = "") LOGICAL_CONDITION_ADD_ERROR(0x0017), 

        @DError(descript = "") LOGICAL_CONDITION_EDIT_ERROR(0x0018), 

        @DError(descript = "") LOGICAL_CONDITION_DEL_ERROR(0x0019), 

        @DError(descript = "") LOGICAL_CONDITION_ONOFF_EDIT_ERROR(0x001A), 

        @DError(descript = "序列执行失败") SEQUENCE_EXECUTE_ERROR(0x001B), 

        @DError(descript = "") SEQUENCE_ADD_ERROR(0x001C), 

        @DError(descript = "") SEQUENCE_EDIT_ERROR(0x001D), 

        @DError(descript = "") SEQUENCE_DEL_ERROR(0x001E), 

        @DError(descript = "") UNKNOW(-1);

        private Error(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        private int code = -1;

        /**
         * Example: valueOf(0x000C) returns SCENE_EXECUTE_ERROR. valueOf(0x001F) and valueOf(0)
         * return UNKNOW.
         */
        public static Error valueOf(int code) {
            Error[] values = values();
            for (Error error : values) {
                if (error.getCode() == code) {
                    return error;
                }
            }
            return UNKNOW;
        }

        @Override
        public String toString() {
            try {
                // Same reflective lookup as the other enums, reading DError from the constant's
                // public field; a missing field is printed and the method returns the empty
                // string.
                Field field = this.getClass().getField(this.name());
                if (field.isAnnotationPresent(DError.class)) {
                    DError key = field.getAnnotation(DError.class);
                    return String.format("", this.code, key.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

}
