/*
 * Links the agent's lifecycle callbacks to a background Handler and to a lazily built SdkStore
 * sender. A SerializationUtil built from the AgentConfig2 holds the status, config and exit delay.
 * getStatus, getState and getSender each create it on first use, and getSender wraps that same
 * object in the SdkStore, so both share one state. start posts a delayed start message and
 * registers this object with ListenerRegistry. Uploads and foreground events post Handler
 * messages, while background, stop and upload events persist an exit time computed from the
 * state's exit delay. Static helpers turn a config server response code into log text and an
 * on-screen summary.
 */
package com.welvilio.comm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.welvilio.agent.android.Agent;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.config.ConfigStore;
import com.welvilio.config2.SdkStore;
import com.welvilio.config2.UploadResponseHandler;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.lifecycle.Sender;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.state.SerializationUtil;
import com.welvilio.timer.listener.TimerListener;
import com.welvilio.util2.StringUtils2;

/**
 * Acts both as the Sender called for uploads and as the listener registered in start. Each event
 * method ends in a Handler message, in flushExitTime, or in both.
 */
public class SdkCommunicator implements Sender, TimerListener {
    // 消息状态变量
    private static int MSG_START = 1;//开启消息
    /**
     * These codes are the what values posted to agentConfig's Handler. They must stay distinct,
     * because hasMessages(MSG_REPORT) finds pending messages by this value alone.
     */
    private static int MSG_UPLOAD = 2;//上传消息
    private static int MSG_EXIT_TIME = 3;//退出消息
    /**
     * Kept to at most one pending copy: every poster checks hasMessages first, so a burst of
     * foreground events or check requests queues a single report.
     */
    private static int MSG_REPORT = 4;//上报消息
    private static int MSG_FLUSH = 5;//刷新MSG_FLUSH
    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    /**
     * Null until getStatus, getState or getSender creates it. isEnabled, getExitTime and
     * flushExitTime treat null as "not loaded yet" and do not create it.
     */
    private SerializationUtil state;//状态集
    /**
     * Created only by getSender and bound to the state that exists at that moment. start and stop
     * touch it only when it already exists, so they never create it.
     */
    private SdkStore sender;//发送器
    /**
     * Source of the Handler, the HandlerThread and the argument for SerializationUtil and
     * SdkStore.
     */
    private AgentConfig2 agentConfig;//默认代理配置
    private Logger logger;//日志

    /**
     * Only stores the config and fetches the shared logger. No state, sender or Handler message
     * exists until later calls.
     */
    public SdkCommunicator(AgentConfig2 agentConfig) {
        this.agentConfig = agentConfig;
        this.logger = LogRegistry.getLogger();
    }

    /**
     * 获取状态
     */
    public final int getStatus() {
        // Creates the state on first call, so status can be read before start or getSender has
        // run.
        if (state == null) {
            state = new SerializationUtil(agentConfig);
        }
        // Delegates entirely to the state, so the value is whatever SerializationUtil derives from
        // agentConfig.
        return state.getStatus();
    }

    /**
     * Returns the response code of the SdkStore handler for the given type. Calling getSender here
     * may create the sender and the state as a side effect.
     */
    public final int queryValue(int type) {
        UploadResponseHandler responseHandler = null;
        try {
            responseHandler = getSender().getResponse(type);
        } catch (Throwable t) {
            // ignore
        }
        // Null means either that no handler exists for this type or that a Throwable was swallowed
        // above. Both yield -1, so callers cannot tell them apart.
        if (responseHandler != null) {
            return responseHandler.getResponseCode();
        } else {
            return -1;
        }
    }

    /**
     * Synchronized so that concurrent first calls build one SdkStore. The state is created first
     * because SdkStore takes it in its constructor, and this object and the sender then share it.
     */
    public final synchronized SdkStore getSender() {
        if (sender == null) {
            if (state == null) {
                state = new SerializationUtil(agentConfig);
            }
            sender = new SdkStore(agentConfig, state);
        }
        return sender;
    }

    /**
     * 开始,配置listenerRegistry监听
     */
    public final boolean start() {
        // Logging is gated on the global AgentConfig flag, not on this instance's agentConfig.
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.info("SDKComm started...");
        }

        // Without a Handler nothing is posted or registered, yet start still returns true, so the
        // return value does not report whether anything started.
        if (this.agentConfig != null && this.agentConfig.getHandler() != null) {
            // 发送消息,延迟2秒
            this.agentConfig.getHandler().sendEmptyMessageDelayed(MSG_START, 2000L);
            //监听
            ListenerRegistry.register(this);
            // start never creates the sender. One built later by getSender is not started by this
            // call.
            if (sender != null) {
                sender.start();
            }
        }

        return true;
    }

    /**
     * Does not check that start ran: it unregisters this listener, stops an existing sender and
     * always returns true. Messages already queued on the Handler are not removed.
     */
    public final boolean stop() {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.info("SDKComm stopped...");
        }

        ListenerRegistry.unregister(this);
        if (sender != null) {
            sender.stop();
        }

        return true;
    }

    /**
     * Returns 0 when no state is loaded, the same value flushExitTime treats as having no exit
     * delay.
     */
    private long getExitTime() {
        return state != null ? state.getExitDelay() : 0;
    }

    /**
     * Before the state is created this reports enabled. Once the state exists, a missing config
     * counts as disabled.
     */
    public final boolean isEnabled() {
        if (this.state != null) {
            return state.getConfig() != null && state.getConfig().isEnabled();
        }
        return true;
    }

    /**
     * Needs state and its config to be non-null, because neither is created lazily here. Otherwise
     * a NullPointerException is thrown.
     */
    public final long getIntervalMillis() {
        int[] intervals = state.getConfig().getIntervals();
        // Uses the first configured interval, in seconds, only when it is positive and not 60. A
        // null or empty array, zero or a negative value falls to the 60-second default. Example:
        // {30, 90} gives 30 * 1000 = 30000 ms, while {0} or {60} gives 60000 ms.
        if (intervals != null && intervals.length > 0 && intervals[0] > 0 && intervals[0] != 60) {
            return intervals[0] * 1000;
        }
        return 60 * 1000L;
    }

    private SerializationUtil getState() {
        // Private lazy accessor with the same creation rule as getStatus. getIntervalMillis reads
        // the field directly instead of calling it.
        if (state == null) {
            state = new SerializationUtil(agentConfig);
        }
        return state;
    }

    /**
     * 发送检查上报消息
     */
    private void requestCheck() {
        // The hasMessages check keeps at most one MSG_REPORT pending, so repeated requests made
        // before the Handler runs collapse into one report.
        if (agentConfig != null && agentConfig.getHandler() != null && !agentConfig.getHandler().hasMessages(MSG_REPORT)) {
            this.agentConfig.getHandler().sendEmptyMessage(MSG_REPORT);
        }
    }

    /**
     * 发送上传消息
     */
    @Override
    public final void sendUpload() {
        // agentConfig itself must be non-null here. Unlike start, this method dereferences it
        // without a check.
        Handler handler = agentConfig.getHandler();
        HandlerThread agentHandlerThread = agentConfig.getHandlerThread();
        // Posting needs both a Handler and a live HandlerThread. The liveness check is only a
        // snapshot, so the thread can still quit before the message is queued, which the result of
        // sendEmptyMessage reveals below.
        if (handler != null && agentHandlerThread != null && agentHandlerThread.isAlive()) {
            // sendEmptyMessage returns false when the message could not be enqueued, for example
            // when the Handler's looper is exiting. The error is logged with the thread's liveness
            // at that moment. The exit time is flushed after every attempt, including one that
            // failed to enqueue.
            if (!(handler.sendEmptyMessage(MSG_UPLOAD)) && AgentConfig.getInstance().logEnabled.get()) {
                logger.error("send upload failed , agentHandlerThread isDead:" + !agentHandlerThread.isAlive());
            }
            //flush退出时间
            flushExitTime();
        } else if (AgentConfig.getInstance().logEnabled.get()) {
            // Reports the handler reference and whether the thread is dead, printing null for the
            // latter when there is no thread. The same text goes to both the logger and the agent
            // log.
            String logStr = "send upload message fail:agent handler:" + handler + ", agent handler thread is dead:"
                    + (agentHandlerThread == null ? null : !agentHandlerThread.isAlive());
            logger.warn(logStr);
            AgentConfig.agentLog.plainInfo(logStr);
        }
    }

    /**
     * 保存退出时间
     */
    public final void flushExitTime() {
        // Does nothing before the state is created. A zero exit delay also writes nothing, so a
        // previously stored exitTime is left as it was.
        if (this.state != null) {
            // 刷新退出时间
            try {
                if (state.getExitDelay() != 0) {
                    // Stores the current timestamp plus the delay under the exitTime key. Example:
                    // timestamp 1000000 and delay 30000 store 1030000. Any Throwable from reading
                    // the state or writing the store is ignored.
                    ConfigStore.setLong("exitTime", AgentConfig.getTimestamp() + state.getExitDelay());
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Going to the background and stopping both only refresh the stored exit time, so the stored
     * value reflects the most recent of these events plus the delay.
     */
    @Override
    public final void onBackground() {
        flushExitTime();
    }

    @Override
    public final void onStop() {
        flushExitTime();
    }

    /**
     * Uses the same coalescing as requestCheck: posts MSG_REPORT only when one is not already
     * queued, and does nothing without a config or Handler.
     */
    @Override
    public final void onForeground() {
        if (agentConfig != null && agentConfig.getHandler() != null && !agentConfig.getHandler().hasMessages(MSG_REPORT)) {
            agentConfig.getHandler().sendEmptyMessage(MSG_REPORT);
        }
    }

    /**
     * Translates a config server response code into text and writes it to the agent log with the
     * process id. It then shows a summary built from global AgentConfig values and agent versions
     * through StringUtils2.showInfo.
     */
    public static void logResponseCode(boolean success, int responseCode) {
        String statusMessage = "";
        // Codes fall into the groups 0-14, 20-27, 30-35, 40-43, 50-55 and 60-64. Anything else,
        // including gaps such as 15 or 44, gets the default text. Several codes share a
        // description, for example 54 and 55, and 31 and 50.
        switch (responseCode) {

            case 0:
                statusMessage = "Not http request";
                break;
            case 1:
                statusMessage = "The content length of Request is zero";
                break;
            case 2:
                statusMessage = "Read the content abnormal";
                break;
            case 3:
                statusMessage = "The channel reads data or the thread pool is experiencing an exception";
                break;
            case 4:
                statusMessage = "Protocol resolution exception";
                break;
            case 5:
                statusMessage = "Server internal exception";
                break;
            case 6:
                statusMessage = "Protocol configRequest is missing required parameters";
                break;
            case 7:
                statusMessage = "App does not exist";
                break;
            case 8:
                statusMessage = "App user does not exist";
                break;
            case 9:
                statusMessage = "App belongs to the user level does not exist";
                break;
            case 10:
                statusMessage = "App belongs to monthly control user does not exist";
                break;
            case 11:
                statusMessage = "App Monthly control User status does not exist";
                break;
            case 12:
                statusMessage = "App user status does not exist";
                break;
            case 13:
                statusMessage = "Return the response to redis cache";
                break;
            case 14:
                statusMessage = "Need to call the interface (config server return) to obtain a real ip address";
                break;

            case 20:
                statusMessage = "App Monthly control user is not enabled";
                break;
            case 21:
                statusMessage = "App Monthly control user has expired";
                break;
            case 22:
                statusMessage = "App Monthly control user has frozen";
                break;
            case 23:
                statusMessage = "App user is not enabled";
                break;
            case 24:
                statusMessage = "App user has expired";
                break;
            case 25:
                statusMessage = "App user has been frozen";
                break;
            case 26:
                statusMessage = "The client in the app client blacklist is filtered";
                break;
            case 27:
                statusMessage = "The sdk version is less than or equal to the configuration sdk version is filtered";
                break;

            case 30:
                statusMessage = "redis filter——> Does not meet the filter conditions directly return";
                break;
            case 31:
                statusMessage = "redis filter——> Did not participate in monthly live statistics and the current "
                        + "monthly control of the user monthly activity is unlimited and the current number of months"
                        + " is greater than the user live";
                break;
            case 32:
                statusMessage = "redis filter——> Not live in the live statistics of the current monthly live control"
                        + " users live more than the monthly living";
                break;
            case 33:
                statusMessage = "redis filter——> Not live in the live statistics of the current monthly survival of "
                        + "the user is greater than the configuration live";
                break;
            case 34:
                statusMessage = "redis filter——> The day has been sampled and does not allow repeated sampling and is"
                        + " not retry";
                break;
            case 35:
                statusMessage = "redis filter——> Do not participate in sampling on that day and the number of samples"
                        + " is not all and the current day activity> = user configuration day";
                break;

            case 40:
                statusMessage = "redis filter——> The day has been sampled and allowed to repeat sampling";
                break;
            case 41:
                statusMessage = "redis filter——> The day has been sampled and does not allow repeated sampling and is"
                        + " retry";
                break;
            case 42:
                statusMessage = "redis filter——> The day is not involved in sampling and the number of samples is all";
                break;
            case 43:
                statusMessage = "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
                break;

            case 50:
                statusMessage = "redis filter——> Did not participate in monthly live statistics and the current monthly"
                        + " control of the user monthly activity is unlimited and the current number of months is "
                        + "greater than the user live";
                break;
            case 51:
                statusMessage = "redis filter——> Not live in the live statistics of the current monthly live control "
                        + "users live more than the monthly living";
                break;
            case 52:
                statusMessage = "redis filter——> Not live in the live statistics of the current monthly survival of "
                        + "the user is greater than the configuration live";
                break;
            case 53:
                statusMessage = "redis filter——> Has been involved in sampling and does not allow repeated sampling and"
                        + " is not retry";
                break;
            case 54:
                statusMessage = "redis filter——> No sample is sampled and the number of samples is not all and the"
                        + " current number of samples is sampled> = Number of samples configured";
                break;
            case 55:
                statusMessage = "redis filter——> No sample is sampled and the number of samples is not all and the"
                        + " current number of samples is sampled> = Number of samples configured";
                break;

            case 60:
                statusMessage = "redis filter——> Has been involved in sampling and allowed to repeat sampling";
                break;
            case 61:
                statusMessage = "redis filter——>Has been involved in sampling and does not allow repeated sampling and"
                        + " is retry";
                break;
            case 62:
                statusMessage = "redis filter——> The custom split scheme is selected without sampling and the number of"
                        + " samples is not all and the current sampled number <number of samples configured";
                break;
            case 63:
                statusMessage = "redis filter——> No sample is sampled and the number of samples is not all and the "
                        + "current sampled number less than number of samples configured";
                break;
            case 64:
                statusMessage = "redis filter——> No sample is sampled and the number of samples is all";
                break;
            default:
                statusMessage = "no such resposeCode";
                break;
        }
        // The concatenated text is the format pattern whose %s takes the process id. Example: code
        // 7 with success false logs "response code==7(false: App does not exist)" followed by the
        // pid.
        AgentConfig.agentLog.info("response code==" + responseCode + "(" + success
                + ": " + statusMessage + ") (%s)", Process.myPid());
        String resultMessage = "";
        // The first line depends on success. A failure gives a line saying the server returned
        // that no data is to be captured. Success gives a connection-success line, plus a note
        // when lastRunCrashed reports that the previous run crashed and only crash collection
        // starts this time.
        if (!success) {
            resultMessage = "服务器返回不抓数据\n";
        } else {
            resultMessage = "Config连接成功\n"
                    + (AgentConfig.getInstance().lastRunCrashed() ? "\n上次app发生bonree崩溃，本次只启动崩溃收集功能" : "");
        }
        // Appends the app key, config URL, agent and class rewriter versions, and the code with
        // its description. The shown text therefore repeats the logged description alongside the
        // setup details.
        resultMessage += "appkey为:" + AgentConfig.getInstance().getAppKey() + "\nconfig地址为:"
                + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"
                + Agent.getAgentVersion() + "/" + Agent.getClassRewriterVersion() + "\n(config返回状态码为："
                + responseCode + " " + statusMessage + ")";
        StringUtils2.showInfo(resultMessage);
    }

    /**
     * Builds the same log line and summary as logResponseCode but takes the description from the
     * caller instead of the switch, so message may be any text.
     */
    private static void logResponseMessage(boolean success, int responseCode, String message) {
        AgentConfig.agentLog.info("response code==" + responseCode + "(" + success
                + ": " + message + ") (%s)", Process.myPid());
        String resultMessage = "";
        if (!success) {
            resultMessage = "服务器返回不抓数据\n";
        } else {
            resultMessage = "Config连接成功\n"
                    + (AgentConfig.getInstance().lastRunCrashed() ? "\n上次app发生bonree崩溃，本次只启动崩溃收集功能" : "");
        }
        resultMessage += "appkey为:" + AgentConfig.getInstance().getAppKey() + "\nconfig地址为:"
                + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"
                + Agent.getAgentVersion() + "/" + Agent.getClassRewriterVersion() + "\n(config返回状态码为："
                + responseCode + " " + message + ")";
        StringUtils2.showInfo(resultMessage);
    }

    // 将config返回的状态码转换为说明文字
    private static String describeResponseCode(int responseCode) {
        // Holds the same code-to-text mapping as the switch in logResponseCode but returns it
        // instead of logging it. Passing its result to logResponseMessage produces the same output
        // as logResponseCode for the same code.
        String description;
        switch (responseCode) {
            case 0:
                description = "Not http request";
                break;
            case 1:
                description = "The content length of Request is zero";
                break;
            case 2:
                description = "Read the content abnormal";
                break;
            case 3:
                description = "The channel reads data or the thread pool is experiencing an exception";
                break;
            case 4:
                description = "Protocol resolution exception";
                break;
            case 5:
                description = "Server internal exception";
                break;
            case 6:
                description = "Protocol configRequest is missing required parameters";
                break;
            case 7:
                description = "App does not exist";
                break;
            case 8:
                description = "App user does not exist";
                break;
            case 9:
                description = "App belongs to the user level does not exist";
                break;
            case 10:
                description = "App belongs to monthly control user does not exist";
                break;
            case 11:
                description = "App Monthly control User status does not exist";
                break;
            case 12:
                description = "App user status does not exist";
                break;
            case 13:
                description = "Return the response to redis cache";
                break;
            case 14:
                description = "Need to call the interface (config server return) to obtain a real ip address";
                break;

            case 20:
                description = "App Monthly control user is not enabled";
                break;
            case 21:
                description = "App Monthly control user has expired";
                break;
            case 22:
                description = "App Monthly control user has frozen";
                break;
            case 23:
                description = "App user is not enabled";
                break;
            case 24:
                description = "App user has expired";
                break;
            case 25:
                description = "App user has been frozen";
                break;
            case 26:
                description = "The client in the app client blacklist is filtered";
                break;
            case 27:
                description = "The sdk version is less than or equal to the configuration sdk version is filtered";
                break;

            case 30:
                description = "redis filter——> Does not meet the filter conditions directly return";
                break;
            case 31:
                description = "redis filter——> Did not participate in monthly live statistics and the current "
                        + "monthly control of the user monthly activity is unlimited and the current number of months "
                        + "is greater than the user live";
                break;
            case 32:
                description = "redis filter——> Not live in the live statistics of the current monthly live control "
                        + "users live more than the monthly living";
                break;
            case 33:
                description = "redis filter——> Not live in the live statistics of the current monthly survival of the "
                        + "user is greater than the configuration live";
                break;
            case 34:
                description = "redis filter——> The day has been sampled and does not allow repeated sampling and is not"
                        + " retry";
                break;
            case 35:
                description = "redis filter——> Do not participate in sampling on that day and the number of samples is "
                        + "not all and the current day activity> = user configuration day";
                break;

            case 40:
                description = "redis filter——> The day has been sampled and allowed to repeat sampling";
                break;
            case 41:
                description = "redis filter——> The day has been sampled and does not allow repeated sampling and is "
                        + "retry";
                break;
            case 42:
                description = "redis filter——> The day is not involved in sampling and the number of samples is all";
                break;
            case 43:
                description = "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
                break;

            case 50:
                description = "redis filter——> Did not participate in monthly live statistics and the current monthly "
                        + "control of the user monthly activity is unlimited and the current number of months is "
                        + "greater than the user live";
                break;
            case 51:
                description = "redis filter——> Not live in the live statistics of the current monthly live control "
                        + "users live more than the monthly living";
                break;
            case 52:
                description = "redis filter——> Not live in the live statistics of the current monthly survival of the "
                        + "user is greater than the configuration live";
                break;
            case 53:
                description = "redis filter——> Has been involved in sampling and does not allow repeated sampling and "
                        + "is not retry";
                break;

            case 54:
                description = "redis filter——> No sample is sampled and the number of samples is not all and the "
                        + "current number of samples is sampled> = Number of samples configured";
                break;
            case 55:
                description = "redis filter——> No sample is sampled and the number of samples is not all and the "
                        + "current number of samples is sampled> = Number of samples configured";
                break;

            case 60:
                description = "redis filter——> Has been involved in sampling and allowed to repeat sampling";
                break;
            case 61:
                description = "redis filter——>Has been involved in sampling and does not allow repeated sampling and "
                        + "is retry";
                break;
            case 62:
                description = "redis filter——> The custom split scheme is selected without sampling and the number of "
                        + "samples is not all and the current sampled number <number of samples configured";
                break;
            case 63:
                description = "redis filter——> No sample is sampled and the number of samples is not all and the "
                        + "current sampled number less than number of samples configured";
                break;
            case 64:
                description = "redis filter——> No sample is sampled and the number of samples is all";
                break;
            // Unknown codes, including negatives such as the -1 that queryValue returns, map to
            // this default text.
            default:
                description = "no such resposeCode";
                break;
        }
        return description;
    }

    /**
     * Leaves agentConfig and logger null. sendUpload dereferences agentConfig unconditionally,
     * start and stop call logger when logging is on, and lazy state creation passes a null config
     * to SerializationUtil.
     */
    public SdkCommunicator() {}
}
