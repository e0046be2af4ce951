/*
 * Serializes a combined SDK request to JSON on its own thread, gzip-compresses the bytes when the
 * agent config enables it, and passes them to the owner's sendConfigRequest. The POST and any
 * retries then run on this same thread. Every Throwable is caught and logged through the owner's
 * logger, so the thread never ends with an uncaught exception.
 */
package com.welvilio.config2;

import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.viewtrace.GzipUtil;
import com.welvilio.config.AgentConfig;
import com.welvilio.util2.StringUtils2;

/**
 * 用于向服务器发送配置请求线程
 *
 *
 */
final class ConfigRequestThread extends Thread {

    private SDKRequestBean request;
    /**
     * Supplies both the logger, read directly through its package-visible field, and the network
     * send.
     */
    private ConfigRequester owner;

    ConfigRequestThread(ConfigRequester owner, SDKRequestBean request) {
        super();
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            String jsonString = StringUtils2.toJson(request);

            if (AgentConfig.getInstance().debugEnabled.get()) {
                owner.logger.info("Config self crash request  : \n  %s", StringUtils2.prettyFormat(request.toString()));
                owner.logger.info("Config self crash request parse: \n  %s", StringUtils2.prettyFormat(jsonString));
            }
            // The gzip check below reads the same flag that sendConfigRequest later uses to set
            // the gzip request headers.
            byte[] jsonArrays = jsonString.getBytes();

            //gzip压缩发送数据
            if (AgentConfig.getInstance().isGzipEnabled()) {
                owner.logger.warn("before config compress size: " + jsonArrays.length);
                jsonArrays = GzipUtil.compress(jsonArrays);
                owner.logger.warn("after config compress size: " + jsonArrays.length);
            }
            owner.sendConfigRequest(jsonArrays);
        } catch (Throwable e) {
            owner.logger.error("Config self crash request is " + e);
        }
    }
}
