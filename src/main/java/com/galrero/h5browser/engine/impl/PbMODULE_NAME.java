/*
 * Enumerates module identifiers HQ, INFO, SYS, WS, WT, ZX, YTZ and GP, each carrying a string
 * equal to its constant name, returned by getName.
 */
package com.galrero.h5browser.engine.impl;

/**
 * 各个模块名称
 */
public enum PbMODULE_NAME
{
    HQ("HQ"),
    INFO("INFO"),
    SYS("SYS"),
    WS("WS"),
    WT("WT"),
    ZX("ZX"),
    YTZ("YTZ"),
    GP("GP");

    private final String moduleName;

    /**
     * 获取模块名字
     * @return 模块名字
     */
    public String getName()
    {
        return moduleName;
    }

    PbMODULE_NAME(String moduleName)
    {
        this.moduleName = moduleName;
    }
}
