// Stand-in for the monitoring agent's entry point and settings builder (outside SDK that no registry serves).
package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.config.AgentConfig2;

/**
 * Collects the host's settings and starts the agent with them.
 */
public final class Welvilio {
    /**
     * Receives the agent's error messages.
     */
    public interface ExceptionCallback {
        void ExceptionHandler(String message);
    }

    private static Context applicationContext;

    private final String applicationToken;
    private String configUrl = "";
    private boolean deviceIdEncrypt;
    private boolean allLaunch;
    private ExceptionCallback exceptionCallback;

    private Welvilio(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static Welvilio withApplicationToken(String applicationToken) {
        return new Welvilio(applicationToken);
    }

    public Welvilio withConfigUrl(String configUrl) {
        this.configUrl = configUrl;
        return this;
    }

    public Welvilio withDeviceIdEncrypt(boolean deviceIdEncrypt) {
        this.deviceIdEncrypt = deviceIdEncrypt;
        return this;
    }

    public Welvilio withAllLaunch(boolean allLaunch) {
        this.allLaunch = allLaunch;
        return this;
    }

    public Welvilio withExceptionCallback(ExceptionCallback exceptionCallback) {
        this.exceptionCallback = exceptionCallback;
        return this;
    }

    /**
     * Hands the settings to the agent's config and starts the agent; a second start only hands
     * over the settings again.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AgentConfig2 config = AgentConfig2.getInstance();
        config.setAppToken(applicationToken);
        config.setConfigUrl(configUrl);
        config.setDeviceIdEncrypt(deviceIdEncrypt);
        config.setAllLaunch(allLaunch);
        config.exceptionCallback = exceptionCallback;
        Agent.start(applicationContext);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
