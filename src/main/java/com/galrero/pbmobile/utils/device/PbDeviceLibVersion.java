/*
 * Builds dot-joined version strings from desk, environment, platform, version and publish-day
 * fields, which subclasses or same-package code fill in.
 */
package com.galrero.pbmobile.utils.device;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * Creating an instance reads the environment string through the global context, so that context
 * must be set first.
 */
public class PbDeviceLibVersion
{

    /**
     * @注释 全量包发布的版本号
     */
    @Deprecated
    protected String version;

    /**
     * @注释 全量包MD5
     */
    @Deprecated
    protected String libMD5Info;

    /**
     * @注释 全量包发布的时间
     */
    @Deprecated
    protected String publishDay;

    /**
     * @注释 增量包发布的版本号
     */
    protected String newVersion;

    /**
     * @注释 增量包发布的时间
     */
    protected String newPublishDay;

    /**
     * @注释 桌面升级组装的信息
     */
    protected String desk;

    /**
     * @注释 环境
     */
    protected String sc = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);

    /**
     * @注释 平台
     */
    protected String platform = PbDeviceLibEnvi.PLAT;

    @Deprecated
    protected String getVersionInfo()
    {
        // Unlike the incremental string, this one ends with a trailing dot.
        return desk + "." + sc + "." + platform + "." + version + "." + publishDay + ".";
    }

    protected String getNewVersionInfo()
    {
        // For example, desk a, sc b, platform c, newVersion 2 and newPublishDay d give a.b.c.2.d,
        // and an unset field appears as null.
        return desk + "." + sc + "." + platform + "." + newVersion + "." + newPublishDay;
    }
}
