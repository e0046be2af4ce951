/*
 * Single hook that receives the raw Message before normal handling.
 */
package com.galrero.pbmobile.utils;

import android.os.Message;

/**
 * Sees every trade message before the page's handler does (PbHandler.preHandleMessage), for
 * example to follow the eligibility and risk signing flows.
 */
public interface PbMsgPreProcessor {

    void preHandleMsg(Message msg);
}
