/*
 * Passes UI commands to the UI loop thread through an unbounded blocking queue, in arrival order;
 * enqueue never blocks and ignores null.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of UI commands between PbUIController and PbUILoopThread.
 */
public class PbUILoopQueue {
    private final LinkedBlockingQueue<PbUICommand> queue = new LinkedBlockingQueue<PbUICommand>();

    public void enqueue(PbUICommand command) {
        if (command != null) {
            queue.offer(command);
        }
    }

    /**
     * Blocks until a command is queued; never returns null.
     */
    public PbUICommand getCommand() {
        // Each interrupt is swallowed and the take retried, so a thread waiting here is released
        // only by a command arriving, never by interrupting it.
        while (true) {
            try {
                return queue.take();
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
    }
}
