/*
 * Static entry points for the app to report a user id, events, page starts and ends, custom
 * exceptions and third-party business data. Each method passes its arguments unchanged to the
 * static method of the same name on UserInfo. The class keeps no state of its own and adds no
 * checks, so any validation or ordering rules live in UserInfo.
 */
package com.welvilio.agent.android;

import com.welvilio.statistics.UserInfo;

import java.util.Map;

public class Statistics {

    /**设置用户id为对应的参数值*/
    public static void setMemberId(String id) {
        UserInfo.setMemberId(id);
    }

    /**添加事件，例如按钮点击事件，eventName为事件标识，label为事件说明**/
    public static void onEvent(String eventName, String label) {
        UserInfo.onEvent(eventName,label);
    }
    /**添加事件，例如按钮点击事件，onEventName为事件标识，extraParam是额外参数**/
    public static void onEvent(String onEventName, String label, Map<String,Object> extraParam) {
        UserInfo.onEvent(onEventName,label,extraParam);
    }
    /**
     * Hands the whole map to UserInfo as is; this class neither copies nor inspects it.
     */
    public static void setUserInfo(Map<String,Object> info) {
        UserInfo.setUserInfo(info);
    }
    /**用户自定义异常信息*/
    public static void setUserException(String crashInfo,String label,String extraInfo) {
        UserInfo.setUserException(crashInfo,label,extraInfo);
    }
    /**页面进入时调用，pageName为页面名称，extra为页面携带的参数体**/
    public static void onPageStart(String pageName, String extra) {
        UserInfo.onPageStart(pageName, extra);
    }
    /**页面结束时调用，pageName为页面名称，extra为页面携带的参数体**/
    public static void onPageEnd(String pageName, String extra) {
        UserInfo.onPageEnd(pageName, extra);
    }
    /**第三方业务数据，通过bussinessValue携带发送*/
    public static void setThirdData(String infoName, String bussinessValue, boolean persistent) {
        UserInfo.setThirdData(infoName, bussinessValue, persistent);
    }
}
