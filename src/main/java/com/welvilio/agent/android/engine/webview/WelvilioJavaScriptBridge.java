/*
 * Singleton bridge whose @JavascriptInterface methods page script can call by name. Error, page
 * and XHR strings from the injected script are wrapped as Event objects and passed to
 * WebDataManager's shared instance. Member, event and page-lifecycle calls go to Statistics, and
 * user info is applied only when the agent is started and user info is enabled. fp, fs, dcles and
 * lee return 1, the values the script's own stub uses.
 */
package com.welvilio.agent.android.engine.webview;

import android.webkit.JavascriptInterface;

import com.welvilio.agent.android.Statistics;
import com.welvilio.agent.android.engine.network.socket.NetworkMetricsLookup;
import com.welvilio.agent.android.engine.network.websocket.PageDataEvent;
import com.welvilio.config.AgentConfig;
import com.welvilio.event.Event;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.user.UserInfo;
import com.welvilio.util2.StringUtils2;

public class WelvilioJavaScriptBridge {

    private Logger logger = LogRegistry.getLogger();
    /**
     * Shared by every WebView, since there is one bridge instance; pageData tags records with
     * whatever name was set last.
     */
    private String webViewName;
    
    
    private WelvilioJavaScriptBridge() {}
    
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
    	private static final WelvilioJavaScriptBridge instance = new WelvilioJavaScriptBridge();
    }
    
    public static WelvilioJavaScriptBridge getInstance() {
    	return InstanceHolder.instance;
    }
    
    public void setWebViewName(String webViewAddress) {
    	// The name is kept when it already contains the address: "WebView@1a2b" stays for "1a2b",
    	// while "3c" replaces it with "WebView@3c".
    	if(webViewName == null || !webViewName.contains(webViewAddress)) {
    		this.webViewName = "WebView@" + webViewAddress;
    	}
    }
    
    @JavascriptInterface
    public void setUserInfo(String userInfo) {
    	logger.info("js setUserInfo:\n%s", userInfo);
        // Both checks must pass before user info is updated; otherwise the call is only logged.
        if(!AgentConfig.getInstance().isStarted() || !AgentConfig.getInstance().isUserInfoEnabled()){
            return;
        }
    	UserInfo.update(userInfo);
    }
    
    @JavascriptInterface
    public void onMemberId(String id) {
    	logger.info("js onMemberId:\n%s", id);
    	Statistics.setMemberId(id);
    }
    
    @JavascriptInterface
    public void onEvent(String id, String name) {
    	logger.info("js onEvent:\n id: %s name: %s", id, name);
    	Statistics.onEvent(id, name);
    }
    
    @JavascriptInterface
    public void onPageStart(String id, String name) {
    	logger.info("js onPageStart:\n id: %s name: %s", id, name);
    	Statistics.onPageStart(id, name);
    }
    
    @JavascriptInterface
    public void onPageEnd(String id, String name) {
    	logger.info("js onPageEnd:\n id: %s name: %s", id, name);
    	Statistics.onPageEnd(id, name);
    }
    
    @JavascriptInterface
    public void log(String msg) {
        logger.debug("[log]%s", msg);
    }
    
    @JavascriptInterface
    public void errorData(String data) {
        logger.info("js get error data:\n%s",  data);
        // The raw JSON text is stored on a plain Event with no parsing here.
        WebDataManager manager = WebDataManager.InstanceHolder.instance;
        Event event = new Event();
        event.setData(data);
    	manager.onData(event);
    }

    @JavascriptInterface
    public void pageData(String data) {
        logger.info("js get page data:\n%s", data);
    	// Empty strings are dropped before any event is created.
    	if(StringUtils2.isEmpty((CharSequence) data)) {
    	    return;
    	}
        PageDataEvent page = new PageDataEvent(data, webViewName);
    	WebDataManager.InstanceHolder.instance.onData(page);
    }
    
    @JavascriptInterface
    public void xhrData(String data) {
        logger.info("js get xhr data:\n%s",  data);
    	// The XHR JSON is wrapped in a NetworkMetricsLookup, which the Event carries.
    	WebDataManager.InstanceHolder.instance.onData(new Event(new NetworkMetricsLookup(data)));
    }
    
	@JavascriptInterface
	public int dcles() {
		return 1;
	}
    
	@JavascriptInterface
	public void logInfo(String data) {
		
	}
	
	@JavascriptInterface
	public void logDebug(String data) {
		
	}
    
	@JavascriptInterface
	public void javascriptStream(String string) {
	}
	
	@JavascriptInterface
	public void javascriptError(String url,String lineLocation,String stackTrace,String componentStack,String type,String message,long crashDate,String language){}
	
	
	@JavascriptInterface
	public void addCrashTrace(String[] traces){}
	@JavascriptInterface
	public void angularError(String[] errors){}
	@JavascriptInterface
	public void adrdMethod(){}
	
	@JavascriptInterface
	public int lee() {
		return 1;
	}
	
	@JavascriptInterface
	public int fp() {
		return 1;
	}
	@JavascriptInterface
	public void logView(long appid,long time, String appName, String host, String ip,String sdkVersion,
			String pageName,String pageTitle,String activeName,String tempPageName, String requestUrl, String title, String versionName,
			long startTime, long endTime, long duration, String osVersion, String deviceType,
			long requestPathHash,long visitorTraceId, long pageTraceId, long userIdHash, long resolutionHash,
			long originResolutionHash,long originPageUrlHash,long navigationHash,long debuggerHash,long labelsHash,long dcloadEventEnd,long dcHash,
			long loadEventEnd, long firstPaint, long domReady, long responseEnd) {
	
	}
	@JavascriptInterface
	public int fs() {
		return 1;
	}
	
}
