/*
 * Runs a Producer on its own thread and lets the caller wait up to a timeout for the result.
 * runWithTimeout starts the thread and waits on a one-count latch that run releases after produce
 * returns. getResult then gives the value, or null if the wait timed out first.
 */
package com.welvilio.util2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimedTask extends NamedThread {
    private NamedThread thread;
    private CountDownLatch latch = null;
    private TimedTask.Producer task;
    private int timeoutMillis;
    Object result;

    private TimedTask(int timeoutMillis, String threadName, TimedTask.Producer task, CountDownLatch latch) {
        super(threadName);
        // A timeout of zero or less falls back to 500 ms, so new TimedTask(0, task) waits at most
        // 500 ms.
        this.timeoutMillis = 500;
        this.task = null;
        this.result = null;
        this.latch = latch;
        this.task = task;
        if(timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }

    }

    public TimedTask(int timeoutMillis, TimedTask.Producer task) {
        this(timeoutMillis, "CDL", task, new CountDownLatch(1));
    }

    public final void runWithTimeout() {
        try {
            this.start();
            if(this.latch != null && this.latch.getCount() > 0L) {
                this.latch.await((long)this.timeoutMillis, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void run() {
        // If produce throws, countDown is never reached and the caller waits the full timeout.
        if(this.task != null) {
            this.result = this.task.produce();
        }

        if(this.latch != null) {
            this.latch.countDown();
        }

    }

    public final Object getResult() {
        return this.result;
    }

    public interface Producer {
        Object produce();
    }
}
