/*
 * Holds a lazily created, process-wide fixed pool of five threads, a thread factory that names
 * threads "public thread-N", and a rejection handler that only logs.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPublicExecutorServices {
    public static final String TAG = "PbPublicExecutorServices";

    public static final int THREADS = 5;

    private static ExecutorService pubService;
    /**
     * Synchronized, so concurrent first calls create one pool and every caller gets that same
     * instance.
     */
    public synchronized static ExecutorService getPubService(){
        if(null == pubService)
            pubService = Executors.newFixedThreadPool(THREADS);
        return pubService;
    }

    static class NameTreadFactory implements ThreadFactory {
        /**
         * Counts per factory instance and starts at 1, so its first thread is "public thread-1".
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "public thread-" + threadNumber.getAndIncrement());
            PbLog.d(TAG, t.getName() + " has been created");
            return t;
        }
    }

    public static class MyIgnorePolicy implements RejectedExecutionHandler {

        public MyIgnorePolicy() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            doLog(r, e);
        }

        private void doLog(Runnable r, ThreadPoolExecutor e) {
            PbLog.e(TAG, r.toString() + " rejected.");
            PbLog.e(TAG, "completedTaskCount" + e.getCompletedTaskCount());
        }
    }
}
