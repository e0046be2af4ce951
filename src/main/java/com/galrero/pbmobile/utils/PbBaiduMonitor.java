/*
 * Wraps the StatService statistics SDK for page tracking. Both methods do nothing when
 * PbGlobalData holds no app key. switchMonitorActivity maps true and false to onResume and
 * onPause, and switchMonitorPage maps them to onPageStart and onPageEnd with a page name. Callers
 * must pair each start call with an end call.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 百度统计sdk封装
 */
public class PbBaiduMonitor {


    private PbBaiduMonitor() {
    }

    /**
     *界面跳转监听
     */
    public static void switchMonitorActivity(boolean istart,Context context){
        // A null or empty app key means statistics are not configured, so no SDK call is made.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())){
            return;
        }
        if (istart){
            StatService.onResume(context);
        }else {
            StatService.onPause(context);
        }
    }

    /**
     * 页面启动监听
     *
     * 在Activity或Fragment的生命周期里统计页面打开的开始，该API需要同时统计页面打开的结束，即需要同时在Activity或Fragment被Pause > 或Resume时调用这两个API，同时Android OS3.0及以上版本Fragment无需调用这两个 >API(采集机制统一由Activity的生命周期控制)。
     */
    public static void switchMonitorPage(boolean isStart, Context context, String Activityname){
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())){
            return;
        }
        if (isStart){
            // The same page name must be passed to the matching end call for the SDK to pair the
            // two events.
            StatService.onPageStart(context, Activityname);
        }else {
            StatService.onPageEnd(context, Activityname);
        }
    }
}
