/*
 * Defines the logging contract and its levels, where a larger number means more output. In the
 * implementations here, DEBUG 5 lets everything through and ERROR 1 passes only error and
 * logException.
 */
package com.welvilio.logging;

public interface Logger {
    int DEBUG = 5;
    int VERBOSE = 4;
    int INFO = 3;
    int WARN = 2;
    int ERROR = 1;

    void debug(String format, Object... args);

    void verbose(String format, Object... args);

    void info(String format, Object... args);

    /**
     * 用原样输出的log方式打印日志
     *
     * @param msg 需要输出的消息
     */
    void plainInfo(String msg);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    void logException(String msg, Throwable error);

    int getLevel();

    void setLevel(int level);
}
