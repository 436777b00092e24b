/*
 * Decodes an air conditioner's status into on/off, mode, fan speed, set and indoor temperature,
 * swing direction and backlight codes. The getters keep no state of their own and call
 * getDeviceStatus() each time. When the status or its byte array is missing or too short, a getter
 * falls back to -1 for coded readings, 0 for temperatures, or false. Byte 0 holds fan speed in its
 * high nibble and mode in its low nibble, which the backlight getter also reads. Byte 1 holds
 * swing direction in its top two bits and the set temperature below them, and byte 2 holds the
 * indoor temperature.
 */
package com.solmeno.data;

/**
 * <p>空调类型设备</p>
 */
public class AirConditioner extends Device {
    private static final long serialVersionUID = -2148187199327745222L;

    /**
     * 制冷模式
     */
    public static final int AIR_MODE_COLD = 1;
    /**
     * 制热模式
     */
    public static final int AIR_MODE_HOT = 2;
    /**
     * 除湿模式
     */
    public static final int AIR_MODE_AREFACTION = 3;
    /**
     * 送风模式
     */
    public static final int AIR_MODE_BLOWING = 4;
    /**
     * 未知
     */
    public static final int AIR_MODE_UNKNOW = -1;
    /**
     * 风力大小 自动
     */
    public static final int AIR_SPEED_MODE_AUTO = 1;
    /**
     * 风力大小 低
     */
    public static final int AIR_SPEED_MODE_LOW = 2;
    /**
     * 风力大小 中
     */
    public static final int AIR_SPEED_MODE_MIDDLE = 3;
    /**
     * 风力大小 高
     */
    public static final int AIR_SPEED_MODE_HIGH = 4;
    /**
     * 风力大小 未知
     */
    public static final int AIR_SPEED_MODE_UNKNOW = -1;
    /**
     * 风向 左右
     */
    public static final int AIR_DIRECTION_LEFT_TO_RIGHT = 1;
    /**
     * 风向 上下
     */
    public static final int AIR_DIRECTION_UP_TO_DOWN = 2;
    /**
     * 风向 未知
     */
    public static final int AIR_DIRECTION_UNKNOW = -1;
    /**
     * 背闪灯 自动关闭
     */
    public static final int BACKGROUND_LIGHT_LEVEL_AUTO_OFF = 1;
    /**
     * 背闪灯 亮度最低自动开关
     */
    public static final int BACKGROUND_LIGHT_LEVEL_AUTO = 2;
    /**
     * 背闪灯 亮度较高
     */
    public static final int BACKGROUND_LIGHT_LEVEL_HIGH = 3;
    /**
     * 背闪灯 亮度中
     */
    public static final int BACKGROUND_LIGHT_LEVEL_MIDDLE = 4;
    /**
     * 背闪灯 亮度不高
     */
    public static final int BACKGROUND_LIGHT_LEVEL_LOW = 5;
    /**
     * 背闪灯 未知
     */
    public static final int BACKGROUND_LIGHT_LEVEL_UNKNOW = -1;

    public AirConditioner() {
        super();
    }

    public AirConditioner(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType, int channelNo) {
        super(deviceId, picNo, roomId, deviceType, channelNo);
    }

    public AirConditioner(int roomId, short picNo, String name) {
        super(roomId, picNo, name);
    }

    public boolean isOpen() {
        boolean bResult = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        // Reads the top-level status value rather than the byte array. Only exactly 1 counts as
        // open, and a null status reads as closed.
        if (deviceStatus != null && deviceStatus.getStatus() == 1) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * <p>风速大小</p>
     * <p>-1：未知</p><br/>
     * <p>1：自动</p><br/>
     * <p>2：低</p><br/>
     * <p>3：中</p><br/>
     * <p>4：高</p><br/>
     * {@link Device#getDeviceStatus()}
     *
     * @return
     */
    public int getAirSpeedMode() {
        // Starting at unknown means a null status, a null array or an empty array all fall through
        // to -1.
        int nResult = AIR_SPEED_MODE_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            if (byStatus != null && byStatus.length >= 1) {
                // High nibble of byte 0. Shifting right 4 and masking with 0x0F strips sign
                // extension, so 0x31 gives 3 (middle). 0xA1, stored as -95, gives 10, which
                // matches no code and stays unknown.
                int nValue = (byStatus[0] >> 4) & 0x0F;
                if (AIR_SPEED_MODE_AUTO == nValue) {
                    nResult = AIR_SPEED_MODE_AUTO;
                } else if (AIR_SPEED_MODE_LOW == nValue) {
                    //低
                    nResult = AIR_SPEED_MODE_LOW;
                } else if (AIR_SPEED_MODE_MIDDLE == nValue) {
                    //中
                    nResult = AIR_SPEED_MODE_MIDDLE;
                } else if (AIR_SPEED_MODE_HIGH == nValue) {
                    //高
                    nResult = AIR_SPEED_MODE_HIGH;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>空调模式</p>
     * <p>-1：未知</p><br/>
     * <p>1：制冷</p><br/>
     * <p>2：制热</p><br/>
     * <p>3：除湿</p><br/>
     * <p>4：送风</p><br/>
     * {@link Device#getDeviceStatus()}
     */
    public int getAirMode() {
        int nResult = AIR_MODE_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            if (byStatus != null && byStatus.length >= 1) {
                // Low nibble of byte 0. For 0x31 this gives 1, cooling; 0 and 5 to 15 stay
                // AIR_MODE_UNKNOW.
                int nValue = byStatus[0] & 0x0F;
                if (AIR_MODE_COLD == nValue) {
                    nResult = AIR_MODE_COLD;
                } else if (AIR_MODE_HOT == nValue) {
                    //制热
                    nResult = AIR_MODE_HOT;
                } else if (AIR_MODE_AREFACTION == nValue) {
                    //除湿
                    nResult = AIR_MODE_AREFACTION;
                } else if (AIR_MODE_BLOWING == nValue) {
                    //送风
                    nResult = AIR_MODE_BLOWING;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取室内温度</p>
     * {@link Device#getDeviceStatus()}
     *
     * @return
     */
    public int getIndoorTemperature() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            // Needs three bytes. Byte 2 is read unsigned, 0 to 255, with no scaling, and a missing
            // or short array returns 0, which looks the same as a real reading of 0.
            if (byStatus != null && byStatus.length >= 3) {
                nResult = byStatus[2] & 0xFF;
            }
        }
        return nResult;
    }

    /**
     * <p>获取设置温度</p><br />
     *
     * @return
     */
    public int getSettingsTemperature() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            if (byStatus != null && byStatus.length >= 2) {
                Constants.DeviceType deviceType = getDeviceType();
                // The device type sets how much of byte 1 is used. The temperature-controller and
                // both air conditioner types keep only the low six bits because the top two carry
                // swing direction, so 0x5A gives 26 here. Floor heating uses all eight bits, and
                // any other type returns 0.
                if (deviceType == Constants.DeviceType.TEMP_CONTROLLER || deviceType == Constants.DeviceType.AIRCONDITIONER_MATCHCODE || deviceType == Constants.DeviceType.AIRCONDITIONER_CODING) {
                    //空调:(低6位)
                    nResult = byStatus[1] & 0x3F;
                } else if (deviceType == Constants.DeviceType.FLOOR_HEATING) {
                    //地暖:(8位)
                    nResult = byStatus[1] & 0xFF;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>风向状态</p>
     * <p>-1：未知</p><br/>
     * <p>1：左右</p><br/>
     * <p>2：上下</p><br/>
     *
     * @return
     */
    public int getAirDirection() {
        int nResult = AIR_DIRECTION_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            if (byStatus != null && byStatus.length >= 2) {
                // Top two bits of byte 1. For 0x5A, shifting right 6 gives 1, left-right swing.
                // Values 0 and 3 map to unknown, and the mask drops the sign-extended bits of
                // negative bytes, so 0xDA gives 3.
                int nValue = (byStatus[1] >> 6) & 0x03;
                if (AIR_DIRECTION_LEFT_TO_RIGHT == nValue) {
                    nResult = AIR_DIRECTION_LEFT_TO_RIGHT;
                } else if (AIR_DIRECTION_UP_TO_DOWN == nValue) {
                    nResult = AIR_DIRECTION_UP_TO_DOWN;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>背闪灯状态</p>
     * <p>-1：未知</p><br/>
     * <p>1：自动关闭</p><br/>
     * <p>2：亮度最低自动开关</p><br/>
     * <p>3：亮度较高</p><br/>
     * <p>4：亮度中</p><br/>
     * <p>5：亮度不高</p><br/>
     *
     * @return
     */
    public int getBackgroundLightLevel() {
        int nResult = BACKGROUND_LIGHT_LEVEL_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] byStatus = deviceStatus.getStatusData();
            if (byStatus != null && byStatus.length >= 1) {
                // Reads the same low nibble of byte 0 as getAirMode, so one status yields both
                // readings. Values 1 to 5 map to backlight levels, and 0 and 6 to 15 map to
                // unknown. For 0x32 this gives 2, automatic at lowest brightness, while getAirMode
                // reports heating.
                int nValue = byStatus[0] & 0x0F;
                if (BACKGROUND_LIGHT_LEVEL_AUTO_OFF == nValue) {
                    nResult = BACKGROUND_LIGHT_LEVEL_AUTO_OFF;
                } else if (BACKGROUND_LIGHT_LEVEL_AUTO == nValue) {
                    nResult = BACKGROUND_LIGHT_LEVEL_AUTO;
                } else if (BACKGROUND_LIGHT_LEVEL_HIGH == nValue) {
                    nResult = BACKGROUND_LIGHT_LEVEL_HIGH;
                } else if (BACKGROUND_LIGHT_LEVEL_MIDDLE == nValue) {
                    nResult = BACKGROUND_LIGHT_LEVEL_MIDDLE;
                } else if (BACKGROUND_LIGHT_LEVEL_LOW == nValue) {
                    nResult = BACKGROUND_LIGHT_LEVEL_LOW;
                }
            }
        }

        return nResult;
    }

}
