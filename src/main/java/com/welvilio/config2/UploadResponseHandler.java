/*
 * Applies a server's reply to an upload: the reply bean is stored, its response code is pushed
 * into AgentConfig, and its tracing flag picks the branch. When tracing is off, the SdkStore
 * listener is told through handleNoTrace and a notice is logged and shown; otherwise a success
 * line is logged and shown. Both notices include the app key and the config and upload URLs.
 */
package com.welvilio.config2;

import com.welvilio.agent.android.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.util2.AppInfo;
import com.welvilio.util2.StringUtils2;

public final class UploadResponseHandler
{
    private Logger logger;

    private UploadDataResponseBean responseBean;

    private SdkStore listener;

    /**
     * Starts true, so tracing counts as on until a response says otherwise.
     */
    private boolean needTrace;

    private int responseCode;

    /**
     * Becomes true on the first handled response and is not reset here.
     */
    private boolean responded;

    UploadResponseHandler(SdkStore listener)
    {
        this.logger = LogRegistry.getLogger();
        this.needTrace = true;
        this.responded = false;
        
        this.listener = listener;
    }

    /**
     * Re-applies the last stored bean and does nothing before any response has arrived.
     */
    private void replayResponse()
    {
        if (responseBean == null)
        {
            return;
        }
        
        handleResponse(responseBean);
    }

    public final void handleResponse(UploadDataResponseBean responseBean)
    {
        // All fields are set before the listener call, so the getters and toString already reflect
        // this reply when the store reacts.
        this.responseBean = responseBean;
        this.responded = true;
        this.needTrace = responseBean.mNeedTrace;
        this.responseCode = responseBean.mResponseCode;
        // Publishes the code globally through AgentConfig.setResponseCode.
        logResponseCode(this.responseCode);
        if (!this.needTrace)
        {
            // The store is only told when tracing is off.
            listener.handleNoTrace();
            AgentConfig.logger.plainInfo("No need to trace from Upload");
            this.logger.info("No need to trace from Upload");
            AppInfo.getContext();
            // Shows the tracing-off notice with the app key, config URL and upload URL.
            StringUtils2.show("数据返回采集数据开关为false" + "\nappkey为:" + AgentConfig.getInstance().getAppKey() + "\nconfig地址为:"
                    + AgentConfig.getInstance().getConfigUrl() + "\nupload地址为:" + AgentConfig.getInstance().getUploadUrl());
        }
        else
        {
            AgentConfig.logger.plainInfo("UR OK "+ this.responseCode);
            AppInfo.getContext();
            StringUtils2.show("数据上传成功" + "\nappkey为:" + AgentConfig.getInstance().getAppKey() + "\nconfig地址为:"
                    + AgentConfig.getInstance().getConfigUrl() + "\nupload地址为:" + AgentConfig.getInstance().getUploadUrl());
        }
    }

    public final int getResponseCode()
    {
        return this.responseCode;
    }

    private static void logResponseCode(int rc)
    {
        AgentConfig.setResponseCode(rc);
    }

    private boolean isResponded()
    {
        return this.responded;
    }

    private boolean needsTrace()
    {
        return this.needTrace;
    }

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder("UploadDataResponse {");
        // Both values are quoted though they are an int and a boolean, for example
        // responseCode='200'.
        sb.append(" responseCode='").append(responseCode).append('\'');
        sb.append(", needTrace='").append(needTrace).append('\'');
        sb.append(" }");
        return sb.toString();
    }
}
