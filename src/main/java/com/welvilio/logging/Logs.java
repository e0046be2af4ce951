/*
 * Static shortcuts that pass one message to the registry's logger, but only while AgentConfig's
 * logEnabled flag is set. The message serves as the format string with no arguments, so a stray
 * percent sign can make formatting fail and change what is written.
 */
package com.welvilio.logging;

import com.welvilio.config.AgentConfig;

public final class Logs {
    private static Logger logger = LogRegistry.getLogger();

    public static void info(String msg) {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.info(msg);
        }
    }

    public static void warn(String msg) {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.warn(msg);
        }
    }

    private static void debug(String msg) {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.debug(msg);
        }
    }

    public static void error(String msg) {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.error(msg);
        }
    }

    public static void logException(String msg, Throwable error) {
        if (AgentConfig.getInstance().logEnabled.get()) {
            logger.logException(msg, error);
        }

    }
}
