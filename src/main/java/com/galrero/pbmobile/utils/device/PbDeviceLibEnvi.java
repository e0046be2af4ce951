package com.galrero.pbmobile.utils.device;

/**
 * @注释 设备库的运行环境
 */
public class PbDeviceLibEnvi {

    /**
     * @注释 平台
     */
    public static final String PLAT = "android";
}
