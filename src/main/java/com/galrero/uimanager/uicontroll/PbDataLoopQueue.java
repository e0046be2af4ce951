/*
 * Passes data commands to one consumer thread through an unbounded blocking queue, in arrival
 * order; enqueue never blocks and ignores null.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of data commands between PbUIController and one thread of PbDataLoopThread.
 */
public class PbDataLoopQueue {
    private final LinkedBlockingQueue<PbDataCommand> queue = new LinkedBlockingQueue<PbDataCommand>();

    public void enqueue(PbDataCommand command) {
        if (command != null) {
            queue.offer(command);
        }
    }

    /**
     * Blocks until a command is queued; returns null when the waiting thread is interrupted.
     */
    public PbDataCommand getCommand() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            // The interrupt is absorbed here without restoring the thread's interrupt flag, so the
            // caller learns of it only from this null.
            return null;
        }
    }
}
