/*
 * Turns a video SDK error into a Bundle holding the function number, the error's name and its
 * numeric code, and posts it to a UI Handler as MSG_UI_DATA_ALL_RETURN. sendErrPack builds the
 * Bundle through packErrorMsg and silently drops a null handler, a null error or the no-error
 * value, so callers can forward every SDK result without checking it first.
 */
package com.galrero.uimanager.data.qualerex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

// 将错误信息打包成Message发送给指定Handler
public class PbErrPackage {
    public static final String ON_CONNECT = "101003"; //服务连接
    public static final String ON_ERROR = "101004";//错误
    public static final String ON_PEER_CLOSE = "101005";//对方挂电话
    public static final String ON_QUEUE_UPDATE = "101006";//队列更新
    public static final String ON_SELF_CLOSE = "101007";//自己挂断

    private PbErrPackage(){

    }

    public static Bundle packErrorMsg(String functionNo , CRVIDEOSDK_ERR_DEF err){
        Bundle bundle = new Bundle();

        // The code is stored under "errCode" as a decimal string, so an error with value 5 arrives
        // as "5".
        int errorCode = err.value();
        String errorString = err.name();

        bundle.putString("functionNO",functionNo);
        bundle.putString("error",errorString);
        bundle.putString("errCode", String.valueOf(errorCode));

        return bundle;
    }

    public static void sendErrPack(String functionNo, CRVIDEOSDK_ERR_DEF err, Handler handler){
        // Because CRVIDEOSDK_NOERR returns here, successful SDK results never reach the UI through
        // this path.
        if(handler == null || err == null || err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            return ;
        }

        Bundle bundle = packErrorMsg(functionNo,err);
        Message msg = handler.obtainMessage();
        msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
