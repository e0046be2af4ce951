package com.galrero.pbmobile.settings.bean;

/**
 * 日志 bean
 */
public class PbCrashLogBean {

    /**
     * Sort key used by PbLogComparator.
     */
    public int id; //id 作为比较bean

    public String dateDirName;

    public String dateDirPath;

}
