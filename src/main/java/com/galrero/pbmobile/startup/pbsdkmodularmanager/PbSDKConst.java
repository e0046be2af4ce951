/*
 * Intent extra key and string values that mark and read modular launch mode.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

public class PbSDKConst {
    //参数：判断是否是模块输入
    public static String KEY_MODULAR = "isModular";
    public static String VALUE_TRUE = "true";
    public static String VALUE_FALSE = "false";
}
