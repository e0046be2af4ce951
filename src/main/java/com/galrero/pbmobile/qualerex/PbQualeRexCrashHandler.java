/*
 * Wraps whatever handler the calling thread had, so initThreadCrashHandler must be called on the
 * video thread itself.
 */
package com.galrero.pbmobile.qualerex;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 视频线程的异常处理: an uncaught exception on the video thread is logged, and handed on to the
 * previous handler unless the caller asked to keep the app running.
 */
public class PbQualeRexCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;
    private final boolean keepRunning;

    private PbQualeRexCrashHandler(Thread.UncaughtExceptionHandler previous, boolean keepRunning) {
        this.previous = previous;
        this.keepRunning = keepRunning;
    }

    public static void initThreadCrashHandler(boolean keepRunning) {
        Thread thread = Thread.currentThread();
        // getUncaughtExceptionHandler gives the thread group when no handler was set, so the chain
        // still reaches the default handling; calling twice wraps twice and logs twice.
        thread.setUncaughtExceptionHandler(new PbQualeRexCrashHandler(thread.getUncaughtExceptionHandler(), keepRunning));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        PbLog.e("qualerex", "uncaught on " + thread.getName() + ": " + e);
        // With keepRunning the error is only logged, and the thread still ends.
        if (!keepRunning && previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
