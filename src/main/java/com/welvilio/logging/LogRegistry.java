/*
 * Holds one process-wide SwitchableLogger; setLogger replaces its delegate, so loggers fetched
 * earlier see the change.
 */
package com.welvilio.logging;

public final class LogRegistry {
    private static SwitchableLogger logger = new SwitchableLogger();

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger log) {
        logger.setDelegate(log);
    }
}
