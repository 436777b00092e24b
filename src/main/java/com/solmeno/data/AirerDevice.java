/*
 * Decodes a clothes-airer's status bytes, taken from the inherited device status, into power,
 * motor, work-limit, lighting and timed sterilize, dry, air-dry and anion readings. It also holds
 * a separate configuration array of alarm-push switches. Each status reading comes from one fixed
 * byte, index 0 through 15, and the array length is checked before each read. A short array gives
 * -1 for coded readings, 0 for remaining times, or false. The config array is set by setConfigData
 * or carried over by update, and its bytes 0 to 2 enable the overheat, obstruction and power-fault
 * alerts.
 */
package com.solmeno.data;

/**
 * <p>Airer device </p>
 * <p>主要是处理收衣架相关的一些通用的处理</p>
 */
public class AirerDevice extends Device {

    /**
     * <p>收衣机干运行时间未知</p>
     */
    public static final int DRY_STATUS_UNKNOW = -1;
    /**
     * <p>收衣机干运行时间关闭</p>
     */
    public static final int DRY_STATUS_OFF = 0;
    /**
     * <p>收衣机干运行时间30分钟</p>
     */
    public static final int DRY_STATUS_30_MINUTES = 1;
    /**
     * <p>收衣机干运行时间60分钟</p>
     */
    public static final int DRY_STATUS_60_MINUTES = 2;
    /**
     * <p>收衣机离子运行时间未知</p>
     */
    public static final int ANION_STATUS_UNKNOW = -1;
    /**
     * <p>收衣机离子运行时间关闭</p>
     */
    public static final int ANION_STATUS_OFF = 0;
    /**
     * <p>收衣机离子运行时间30分钟</p>
     */
    public static final int ANION_STATUS_30_MINUTES = 1;
    /**
     * <p>收衣机离子运行时间60分钟</p>
     */
    public static final int ANION_STATUS_60_MINUTES = 2;
    /**
     * <p>收衣机电动机状态未知</p>
     */
    public static final int MOTO_STATUS_UNKNOW = -1;
    /**
     * <p>收衣机电动机状态停止</p>
     */
    public static final int MOTO_STATUS_STOP = 0;
    /**
     * <p>收衣机电动机状态上升</p>
     */
    public static final int MOTO_STATUS_UP = 1;
    /**
     * <p>收衣机电动机状态下降</p>
     */
    public static final int MOTO_STATUS_DOWN = 2;
    /**
     * <p>收衣机电动机过热保护</p>
     */
    public static final int MOTO_STATUS_OVER_HOT_PROTECT = 3;
    /**
     * <p>收衣机电动机电路故障</p>
     */
    public static final int MOTO_STATUS_CIRCUIT_FAULT = 4;
    /**
     * <p>工作状态正常</p>
     */
    public static final int WORK_STATUS_NORMAL = 0;
    /**
     * <p>工作状态到达上限</p>
     */
    public static final int WORK_STATUS_REACH_UP_LIMIT = 1;
    /**
     * <p>工作状态到达下限</p>
     */
    public static final int WORK_STATUS_REACH_DOWN_LIMIT = 2;
    /**
     * <p>工作状态超限故障</p>
     */
    public static final int WORK_STATUS_LIMIT_FAULT = 3;
    /**
     * <p>工作状态未知</p>
     */
    public static final int WORK_STATUS_UNKNOW = -1;
    /**
     * <p>消毒功能关闭</p>
     */
    public static final int STERILIZE_STATUS_OFF = 0;
    /**
     * <p>消毒功能开启30分钟</p>
     */
    public static final int STERILIZE_STATUS_30_MINUTES = 1;
    /**
     * <p>消毒功能开启60分钟</p>
     */
    public static final int STERILIZE_STATUS_60_MINUTES = 2;
    /**
     * <p>消毒功能状态未知</p>
     */
    public static final int STERILIZE_STATUS_UNKNOW = -1;
    /**
     * 风干功能关闭
     */
    public static final int AIR_DRY_STATUS_OFF = 0;
    /**
     * 风干功能开启30分钟
     */
    public static final int AIR_DRY_STATUS_30_MINUTES = 1;
    /**
     * 风干功能开启60分钟
     */
    public static final int AIR_DRY_STATUS_60_MINUTES = 2;
    /**
     * 风干功能状态未知
     */
    public static final int AIR_DRY_STATUS_UNKNOW = -1;

    private static final long serialVersionUID = 2066875348416303681L;
    /**
     * <p>配置数据</p>
     */
    private byte[] configData;

    /**
     * No constructor sets configData, so it stays null and the three alarm-enable checks return
     * false until setConfigData or update supplies an array.
     */
    public AirerDevice() {
        super();
    }

    public AirerDevice(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType, int channelNo) {
        super(deviceId, picNo, roomId, deviceType, channelNo);
    }

    public AirerDevice(int roomId, short picNo, String name) {
        super(roomId, picNo, name);
    }

    /**
     * <p>获取电源数据</p>
     *
     * @return
     */
    public boolean isPowerOn() {
        boolean bResult = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            // Byte 0 is the power flag. Only an exact 0x01 counts as on, so 0x02 or 0xFF read as
            // off, and an empty array leaves the result false.
            if (data.length >= 1) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so a byte such as 0x81
                // compares as 129 rather than -127. The other getters use the same mask.
                int nValue = data[0] & 0xFF;
                if (nValue == 0x01) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * <p>获取收衣机电动机状态
     *
     * @return
     */
    public int getMotoStatus() {
        int nResult = MOTO_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 2) {
                // Byte 1 holds the motor state as a whole byte. Values 0 to 4 map to stop, up,
                // down, overheat protection and circuit fault. Any other value, such as 5 or 0xFF,
                // stays MOTO_STATUS_UNKNOW.
                int nValue = data[1] & 0xFF;
                if (nValue == MOTO_STATUS_STOP) {
                    nResult = MOTO_STATUS_STOP;
                } else if (MOTO_STATUS_UP == nValue) {
                    nResult = MOTO_STATUS_UP;
                } else if (MOTO_STATUS_DOWN == nValue) {
                    nResult = MOTO_STATUS_DOWN;

                } else if (MOTO_STATUS_OVER_HOT_PROTECT == nValue) {
                    nResult = MOTO_STATUS_OVER_HOT_PROTECT;
                } else if (MOTO_STATUS_CIRCUIT_FAULT == nValue) {
                    nResult = MOTO_STATUS_CIRCUIT_FAULT;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取收衣机工作状态</p>
     *
     * @return
     */
    public int getWorkStatus() {
        int nResult = WORK_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 3) {
                // Byte 2 values 0 to 3 map to normal, upper limit reached, lower limit reached and
                // limit fault. A two-byte array returns WORK_STATUS_UNKNOW here even though
                // getMotoStatus can still read it.
                int nValue = data[2] & 0xFF;
                if (nValue == WORK_STATUS_NORMAL) {
                    nResult = WORK_STATUS_NORMAL;
                } else if (WORK_STATUS_REACH_UP_LIMIT == nValue) {
                    nResult = WORK_STATUS_REACH_UP_LIMIT;
                } else if (WORK_STATUS_REACH_DOWN_LIMIT == nValue) {
                    nResult = WORK_STATUS_REACH_DOWN_LIMIT;

                } else if (WORK_STATUS_LIMIT_FAULT == nValue) {
                    nResult = WORK_STATUS_LIMIT_FAULT;
                }
            }
        }

        return nResult;
    }

    /**
     * 获取灯的状态
     *
     * @return 返回值, true 为打开,false 为关闭
     */
    public boolean isLighting() {
        boolean result = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            // Byte 3 is the light switch, so this needs at least four bytes, and only 0x01 counts
            // as lit.
            if (data.length >= 4) {
                int status = data[3] & 0xFF;
                if (status == 0x01) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * <p>获取照明剩余时间(分钟)</p>
     *
     * @return
     */
    public int getLightingLeftedTime() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            // Remaining lighting minutes sit in the last byte, index 15, so a full 16-byte status
            // is needed. Anything shorter returns 0, the same as no time left, and values 128 to
            // 255 come through as minutes rather than negatives.
            if (data.length >= 16) {
                nResult = data[15] & 0xFF;
            }
        }

        return nResult;
    }

    /**
     * <p>获取消毒状态</p>
     *
     * @return
     */
    public int getSterilizeStatus() {
        int nResult = STERILIZE_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 5) {
                // Byte 4 uses 0 for off, 1 for thirty minutes and 2 for sixty minutes. These codes
                // give the chosen run length; the time still remaining comes separately from byte
                // 5.
                int nValue = data[4] & 0xFF;
                if (nValue == STERILIZE_STATUS_OFF) {
                    nResult = STERILIZE_STATUS_OFF;
                } else if (STERILIZE_STATUS_30_MINUTES == nValue) {
                    nResult = STERILIZE_STATUS_30_MINUTES;
                } else if (STERILIZE_STATUS_60_MINUTES == nValue) {
                    nResult = STERILIZE_STATUS_60_MINUTES;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取消毒剩余分钟 </p>
     *
     * @return
     */
    public int getSterilizeLeftTime() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            // Returns byte 5 unsigned, 0 to 255 minutes. A five-byte array returns 0.
            if (data.length >= 6) {
                nResult = data[5] & 0xFF;
            }
        }

        return nResult;
    }

    /**
     * <p>获取晾干机/干衣机 烘干</p>
     *
     * @return
     */
    public int getDryStatus() {
        int nResult = DRY_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 7) {
                // Byte 6 uses the same 0/1/2 coding as the sterilize byte, and getDryLeftTime
                // reads the matching remaining time from byte 7.
                int nValue = data[6] & 0xFF;
                if (nValue == DRY_STATUS_OFF) {
                    nResult = DRY_STATUS_OFF;
                } else if (DRY_STATUS_30_MINUTES == nValue) {
                    nResult = DRY_STATUS_30_MINUTES;
                } else if (DRY_STATUS_60_MINUTES == nValue) {
                    nResult = DRY_STATUS_60_MINUTES;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取烘干剩余时间</p>
     *
     * @return
     */
    public int getDryLeftTime() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 8) {
                // Returns raw byte 7 unsigned as minutes left for drying, or 0 when fewer than
                // eight bytes arrived.
                nResult = data[7] & 0xFF;
            }
        }

        return nResult;
    }

    /**
     * <p>获取晾干机 风干状态</p>
     *
     * @return
     */
    public int getAirDryStatus() {
        int nResult = AIR_DRY_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 9) {
                // Byte 8 uses the same 0/1/2 coding; any other value leaves AIR_DRY_STATUS_UNKNOW.
                int nValue = data[8] & 0xFF;
                if (nValue == AIR_DRY_STATUS_OFF) {
                    nResult = AIR_DRY_STATUS_OFF;
                } else if (AIR_DRY_STATUS_30_MINUTES == nValue) {
                    nResult = AIR_DRY_STATUS_30_MINUTES;
                } else if (AIR_DRY_STATUS_60_MINUTES == nValue) {
                    nResult = AIR_DRY_STATUS_60_MINUTES;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取风干剩余时间</p>
     *
     * @return
     */
    public int getAirDryLeftTime() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 10) {
                // Returns byte 9 unsigned as the air-dry time left, or 0 when fewer than ten bytes
                // arrived.
                nResult = data[9] & 0xFF;
            }
        }

        return nResult;
    }

    /**
     * <p>获取晾干机 离子运行时间</p>
     *
     * @return
     */
    public int getAnionStatus() {
        int nResult = ANION_STATUS_UNKNOW;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 11) {
                // Byte 10 uses the same 0/1/2 coding for the anion function; unmatched values stay
                // ANION_STATUS_UNKNOW.
                int nValue = data[10] & 0xFF;
                if (nValue == ANION_STATUS_OFF) {
                    nResult = ANION_STATUS_OFF;
                } else if (ANION_STATUS_30_MINUTES == nValue) {
                    nResult = ANION_STATUS_30_MINUTES;
                } else if (ANION_STATUS_60_MINUTES == nValue) {
                    nResult = ANION_STATUS_60_MINUTES;
                }
            }
        }

        return nResult;
    }

    /**
     * <p>获取离子剩余时间</p>
     *
     * @return
     */
    public int getAnionLeftTime() {
        int nResult = 0;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 12) {
                // Returns byte 11 unsigned as anion time left, or 0 when the array is shorter than
                // twelve bytes.
                nResult = data[11] & 0xFF;
            }
        }

        return nResult;
    }

    /**
     * <p>获取同步照明状态</p>
     *
     * @return
     */
    public boolean isSyncShine() {
        boolean bResult = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 13) {
                // Byte 12 is the sync-lighting flag, and only 0x01 counts as set.
                int nValue = data[12] & 0xFF;
                if (nValue == 0x01) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * <p>获取3d照明状态</p>
     *
     * @return
     */
    public boolean is3DShine() {
        boolean bResult = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 14) {
                // Byte 13 is the 3D-lighting flag, with the same exact-0x01 rule.
                int nValue = data[13] & 0xFF;
                if (nValue == 0x01) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * <p>是否是自动模式</p>
     *
     * @return
     */
    public boolean isAutoMode() {
        boolean bResult = false;
        DeviceStatus deviceStatus = getDeviceStatus();
        if (deviceStatus != null) {
            byte[] data = deviceStatus.getStatusData();
            if (data.length >= 15) {
                // Byte 14 is the auto-mode flag. It is the last flag before the remaining lighting
                // minutes in byte 15.
                int nValue = data[14] & 0xFF;
                if (nValue == 0x01) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * <p>返回配置数据</p>
     *
     * @return
     */
    public byte[] getConfigData() {
        // Returns the stored array itself, so a caller that changes it also changes what the alarm
        // checks see.
        return configData;
    }

    /**
     * <p>设置配置数据</p>
     *
     * @param data
     */
    public void setConfigData(byte[] data) {
        // Keeps the given reference without copying it. Passing null is allowed and makes all
        // three alarm checks return false.
        this.configData = data;
    }

    /**
     * <p>是否使能过热告警</p>
     */
    public boolean isOverHotFaultPushEnable() {
        boolean bResult = false;
        byte[] pbyData = this.configData;
        // Unlike the status getters, this checks the array for null. Byte 0 equal to 1 enables the
        // overheat alert; any other value, or a missing array, disables it.
        if (pbyData != null && pbyData.length >= 1) {
            int nValue = (pbyData[0] & 0xFF);
            if (nValue == 0x01) {
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * <p>是否使能阻碍告警</p>
     */
    public boolean isBarrierFaultPushEnable() {
        boolean bResult = false;
        byte[] pbyData = this.configData;
        if (pbyData != null && pbyData.length >= 2) {
            // Byte 1 switches the obstruction alert, so this needs at least two config bytes.
            int nValue = (pbyData[1] & 0xFF);
            if (nValue == 0x01) {
                bResult = true;
            }
        }

        return bResult;
    }


    /**
     * <p>是否使能电源异常告警</p>
     */
    public boolean isPowerFaultPushEnable() {
        boolean bResult = false;
        byte[] pbyData = this.configData;
        if (pbyData != null && pbyData.length >= 3) {
            // Byte 2 switches the power-fault alert, so this needs at least three config bytes.
            int nValue = (pbyData[2] & 0xFF);
            if (nValue == 0x01) {
                bResult = true;
            }
        }

        return bResult;
    }

    @Override
    public Device update(Device d) {
        // d must be an AirerDevice, or the cast throws ClassCastException. The result of
        // Device.update is also cast, then given d's config array by reference, so both objects
        // share one array afterward.
        AirerDevice device = (AirerDevice) super.update(d);
        device.configData = ((AirerDevice) d).configData;
        return device;
    }
}
