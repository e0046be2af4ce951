/*
 * Handles messages on the default handler. After the base preHandleMessage check, data-return and
 * push messages go to two empty hooks meant for overriding. Every message that passes both checks
 * then reaches the superclass handler.
 */
package com.galrero.pbmobile.customui;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * 默认的空Handler, 分发行情数据返回和推送消息
 */

public class PbDefaultUIHandler extends PbHandler {

    @Override
    public void handleMessage(Message msg) {
        Bundle bundleInfo = msg.getData();
        PbLog.d("PBJSD", " get message on default handler");

        if (bundleInfo == null)
            return;

        // A false result from preHandleMessage ends handling here, skipping both the hooks and the
        // superclass handler.
        if (!preHandleMessage(msg)) {
            return;
        }

        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:// 当有详情行情数据回来时，会收到此消息，获取数据也应该在这里
            {
                onDataAllReturn(msg.getData());
            }
            break;
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:// 推送应答广播
            {
                onDataPush(msg.getData());
            }
            break;

        }

        super.handleMessage(msg);
    }

    public void onDataAllReturn(Bundle dataInfo) {//行情数据回来时给子类预留处理方法

    }

    public void onDataPush(Bundle dataInfo) {//监控到数据推送会回调该方法

    }

}
