/*
 * Builds and emits a readable summary of a config response. The numeric code is turned into an
 * English reason by a switch table, logged together with the process id, and then combined with
 * the app key, config address and agent versions read from AgentConfig and Agent. The resulting
 * multi-line message is passed to StringUtils2.print. logResponseCode is the public entry and
 * looks up the reason itself, while logConfigResponse formats the same text from a reason handed
 * in by its caller. Both read AgentConfig.getInstance(), so that instance has to be ready before
 * either runs.
 */
package com.welvilio.agent.android.business.util;

import android.os.Process;

import com.welvilio.agent.android.Agent;
import com.welvilio.config.AgentConfig;
import com.welvilio.util2.StringUtils2;

public final class ConfigResponseLogger {
    /**
     * Logs the config response code together with a summary of the agent configuration.
     */
    private static void logConfigResponse(boolean flag, int responseCode, String responseReason){
        // The code, flag and reason are concatenated into the message, and the process id is
        // passed separately as the argument for the %s placeholder.
        AgentConfig.logger.info("response code=="+responseCode+"("+flag+": "+responseReason+") (%s)", Process.myPid());
        String begin= "Config连接成功\n";
        // A false flag gives only the header saying the server returned no data capture. A true
        // flag starts from the connection-success header and, when AgentConfig reports a previous
        // crash, adds a note that only crash collection starts this run. The previous-crash check
        // is skipped entirely when flag is false.
        if(!flag){
            begin= "服务器返回不抓数据\n";
        }else if(AgentConfig.getInstance().hasPreviousCrash()){
            begin = begin + "\n上次app发生acmeapm崩溃，本次只启动崩溃收集功能";
        }
        // Every part but the last ends in a newline. The last part shows the code and reason in
        // parentheses.
        String result= begin+
                "appkey为:" + AgentConfig.getInstance().getAppKey()+"\n"+
                "config地址为:" + AgentConfig.getInstance().getConfigAddress()+"\n"+
                "sdk版本号为:" + Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+"\n"+
                "(config返回状态码为："+ responseCode + " "+responseReason+")";

        StringUtils2.print(result);
    }

    /**
     * Produces the same log line and summary as logConfigResponse, but takes the reason from
     * getResponseCodeMessage. For example, code 7 is reported as "App does not exist", and an
     * unlisted code such as 15 as "no such resposeCode".
     */
    public static void logResponseCode(boolean flag, int responseCode){
        String responseReason = getResponseCodeMessage(responseCode);
        // The process id fills the %s placeholder, so the log line can be matched to the process
        // that received the response.
        AgentConfig.logger.info("response code=="+responseCode
                +"("+flag+": "+responseReason+") (%s)", Process.myPid());
        String begin= "Config连接成功\n";
        // The flag alone chooses the header. The response code does not affect which header is
        // used, only the reason text shown at the end.
        if(!flag){
            begin= "服务器返回不抓数据\n";
        }else if(AgentConfig.getInstance().hasPreviousCrash()){
            begin = begin + "\n上次app发生acmeapm崩溃，本次只启动崩溃收集功能";
        }
        // With flag true, no earlier crash and code 7, the last line reads "(config返回状态码为：7 App
        // does not exist)" after the app key, config address and version lines.
        String result= begin+
                "appkey为:" + AgentConfig.getInstance().getAppKey()+"\n"+
                "config地址为:" + AgentConfig.getInstance().getConfigAddress()+"\n"+
                "sdk版本号为:" + Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+"\n"+
                "(config返回状态码为："+ responseCode + " "+responseReason+")";

        StringUtils2.print(result);
    }

    /**
     * Maps a code to a fixed English reason. The listed codes fall in the groups 0–14, 20–27,
     * 30–35, 40–43, 50–55 and 60–64. Any other value goes to the default, including negatives and
     * gaps such as 15, 28 or 44.
     */
    private static String getResponseCodeMessage(int responseCode){
        // The empty start value never reaches the caller, because every branch, default included,
        // assigns a reason before breaking.
        String responseReason = "";
        switch (responseCode) {
            case 0:
                responseReason = "Not http request";
                break;
            case 1:
                responseReason = "The content length of Request is zero";
                break;
            case 2:
                responseReason = "Read the content abnormal";
                break;
            case 3:
                responseReason = "The channel reads data or the thread pool is experiencing an exception";
                break;
            case 4:
                responseReason = "Protocol resolution exception";
                break;
            case 5:
                responseReason = "Server internal exception";
                break;
            case 6:
                responseReason = "Protocol configRequest is missing required parameters";
                break;
            case 7:
                responseReason = "App does not exist";
                break;
            case 8:
                responseReason = "App user does not exist";
                break;
            case 9:
                responseReason = "App belongs to the user level does not exist";
                break;
            case 10:
                responseReason = "App belongs to monthly control user does not exist";
                break;
            case 11:
                responseReason = "App Monthly control User status does not exist";
                break;
            case 12:
                responseReason = "App user status does not exist";
                break;
            case 13:
                responseReason = "Return the response to redis cache";
                break;
            case 14:
                responseReason = "Need to call the interface (config server return) to obtain a real ip address";
                break;
            case 20:
                responseReason = "App Monthly control user is not enabled";
                break;
            case 21:
                responseReason = "App Monthly control user has expired";
                break;
            case 22:
                responseReason = "App Monthly control user has frozen";
                break;
            case 23:
                responseReason = "App user is not enabled";
                break;
            case 24:
                responseReason = "App user has expired";
                break;
            case 25:
                responseReason = "App user has been frozen";
                break;
            case 26:
                responseReason = "The client in the app client blacklist is filtered";
                break;
            case 27:
                responseReason = "The sdk version is less than or equal to the configuration sdk version is filtered";
                break;
            // From here on, each reason carries the "redis filter——>" prefix, keeping these codes
            // apart from the protocol and account codes above.
            case 30:
                responseReason = "redis filter——> Does not meet the filter conditions directly return";
                break;
            case 31:
                responseReason = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
                break;
            case 32:
                responseReason = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
                break;
            case 33:
                responseReason = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
                break;
            case 34:
                responseReason = "redis filter——> The day has been sampled and does not allow repeated sampling and is not retry";
                break;
            case 35:
                responseReason = "redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day";
                break;
            case 40:
                responseReason = "redis filter——> The day has been sampled and allowed to repeat sampling";
                break;
            case 41:
                responseReason = "redis filter——> The day has been sampled and does not allow repeated sampling and is retry";
                break;
            case 42:
                responseReason = "redis filter——> The day is not involved in sampling and the number of samples is all";
                break;
            case 43:
                responseReason = "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
                break;
            case 50:
                responseReason = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
                break;
            case 51:
                responseReason = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
                break;
            case 52:
                responseReason = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
                break;
            case 53:
                responseReason = "redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry";
                break;
            case 54:
                responseReason = "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";
                break;
            case 55:
                responseReason = "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";
                break;
            case 60:
                responseReason = "redis filter——> Has been involved in sampling and allowed to repeat sampling";
                break;
            case 61:
                responseReason = "redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry";
                break;
            case 62:
                responseReason = "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured";
                break;
            case 63:
                responseReason = "redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured";
                break;
            case 64:
                responseReason = "redis filter——> No sample is sampled and the number of samples is all";
                break;
            // Unknown codes still yield a non-empty reason, so callers never have to deal with an
            // empty or null result.
            default:
                responseReason = "no such resposeCode";
                break;
        }
        return responseReason;
    }
}
