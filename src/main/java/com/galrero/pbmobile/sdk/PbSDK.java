/*
 * Static entry point that hands out the quote, navigation and login objects; every call builds a
 * new instance, so nothing is cached or shared between callers.
 */
package com.galrero.pbmobile.sdk;

import android.support.v4.app.FragmentActivity;

import com.galrero.pbmobile.sdk.functionnavi.FunctionNavigator;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.pbcloudcertify.PbLogin;

/**
 * SDK 入口
 */

public class PbSDK {
    public static PbHQandTrade newHQ() {
        return new PbHQandTrade();
    }


    public static FunctionNavigator functionNavigator(FragmentActivity ac) {
        return new FunctionNavigator(ac);
    }

    public static PbLogin login() {
        return new PbLogin();
    }


}
