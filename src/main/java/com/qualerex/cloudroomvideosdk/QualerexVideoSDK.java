/*
 * Singleton entry point to the native video SDK: the first getInstance call loads the native
 * libraries, and init then prepares the meeting helper, registers the context with the native
 * WebRTC registry once, runs native initialization and attaches the callback singletons to the
 * video, queue, HTTP file and meeting managers. Most other public methods are native calls into
 * the loaded library. The public writeLog converts a level enum into the ordinal the native method
 * takes.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.tool.AndroidTool;
import com.qualerex.tool.MeetingHelper;

import org.crmedia.crvedemo.NativeWebRtcContextRegistry;

public final class QualerexVideoSDK {
    private static String TAG = QualerexVideoSDK.class.getSimpleName();
    private NativeWebRtcContextRegistry contextRegistry = null;

    /**
     * Touches the helper singleton first, then loads the runtime and Qt libraries ahead of the SDK
     * library, so the native methods below can resolve.
     */
    private QualerexVideoSDK () {
        MeetingHelper.getInstance();

        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("Qt5Core");
            System.loadLibrary("Qt5AndroidExtras");
            System.loadLibrary("Qt5Network");
            System.loadLibrary("QualerexVideoSDK_Android");
        }catch (Exception e){
            Log.e(TAG,"initSDK loadLibrary fail!");
        }
    }

    private static QualerexVideoSDK mInstance = null;
    public static QualerexVideoSDK getInstance() {
        // Creation happens under a lock, so concurrent first callers share one instance and the
        // libraries load once.
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new QualerexVideoSDK();
            }
            return mInstance;
        }
    }

    /******************************************************************************************
     *       SDK初始化
     ******************************************************************************************/

    public CRVIDEOSDK_ERR_DEF init(Context context, SdkInitDat sdkInitDat) {
        // If the helper fails to initialize, the method returns UNKNOWERR before any native step
        // runs.
        if(!MeetingHelper.getInstance().init(context, sdkInitDat.oemID)){
            Log.e(TAG,"initSDK fail!(MeetingHelper)");
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
        }

        // The null check means repeated init calls on the same instance register only the first
        // context.
        if(contextRegistry == null){
            contextRegistry = new NativeWebRtcContextRegistry();
            contextRegistry.register(context);
        }

        int initRetcode = this.init(sdkInitDat);
        // The native code is mapped by ordinal, so 0 gives values()[0]; a negative code or one at
        // or past the enum's length, such as -3, falls back to the constant at ordinal 1.
        CRVIDEOSDK_ERR_DEF errEnum = CRVIDEOSDK_ERR_DEF.values()[(initRetcode<0 || initRetcode >= CRVIDEOSDK_ERR_DEF.values().length)? 1 : initRetcode];
        writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG,"initSDK supportOpenGLES20 " + AndroidTool.supportOpenGLES20(context));

        // The callbacks are attached even when the native init returned an error code.
        QualerexVideoMgr.getInstance().setCallback(MgrCallback.getInstance());
        QualerexQueue.getInstance().setCallback(QueueCallback.getInstance());
        QualerexHttpFileMgr.getInstance().setCallback(HttpFileMgrCallback.getInstance());
        QualerexVideoMeeting.getInstance().setCallback(MeetingCallback.getInstance());

        return errEnum;
    }


    public native String GetQualerexVideoSDKVer();
    public native boolean isInitSuccess();
    private native int init(SdkInitDat initDat);
    public native void uninit();
    public native void setServerAddr(String serverAddr);
    public native String serverAddr();
    private native void writeLog(int logLevel, String log);
    public native void setLogOpen(boolean isOpen);
    public native void setFileDownloadRate(int rate);
    public native void setFileUploadRate(int rate);
    public native void startLogReport(String report_url, String logDate);
    public native void stopLogReport();
    public native void setAliyunOssAccountInfo(String accessKeyId, String secretKeyId);

    public void writeLog(SDK_LOG_LEVEL_DEF level, String logString){
        this.writeLog(level.ordinal(), logString);
    }

}
