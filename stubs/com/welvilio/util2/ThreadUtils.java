// Stand-in for the monitoring agent's background executor (outside SDK that no registry serves).
package com.welvilio.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new NamedThread("worker", runnable);
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
