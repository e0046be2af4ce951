/*
 * Two stateless static helpers: one formats a count of seconds as hour, minute and second text,
 * and the other checks whether the device reports OpenGL ES 2.0.
 */
package com.galrero.uimanager.data.qualerex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Static helpers used by the qualerex UI.
 */
public class PbTools {

    /**
     * 格式化时间
     */
    public static String getTimeStr(int second) {
        // 3725 gives s=5, m=62, h=1, so the result is 1小时2分钟5秒. 3605 yields 1小时0分钟5秒, because
        // minutes print whenever total minutes are above zero.
        int s = second % 60;
        int m = second / 60;
        int h = m / 60;
        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (m > 0) {
            sb.append(m % 60).append("分钟");
        }
        sb.append(s).append("秒");
        return sb.toString();
    }

    /**
     * 是否支持openglesv2
     */
    public static boolean detectOpenGLES20(Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0 and
        // 0x30000 also passes.
        return (info.reqGlEsVersion >= 0x20000);
    }

}
