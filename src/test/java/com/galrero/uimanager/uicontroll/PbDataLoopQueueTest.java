/*
 * Checks PbDataLoopQueue as a blocking FIFO. Commands leave getCommand in the order they were
 * enqueued, and a thread calling getCommand on an empty queue waits until the next enqueue. If
 * that waiting thread is interrupted, getCommand returns null instead of a command.
 */
package com.galrero.uimanager.uicontroll;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PbDataLoopQueueTest {

    @Test
    public void commandsComeOutInOrderAndAWaitingThreadGetsTheNextOne() throws Exception {
        PbDataLoopQueue queue = new PbDataLoopQueue();
        PbDataCommand first = new PbDataCommand(0);
        PbDataCommand second = new PbDataCommand(0);
        queue.enqueue(first);
        queue.enqueue(second);
        assertSame(first, queue.getCommand());
        assertSame(second, queue.getCommand());

        final AtomicReference<PbDataCommand> taken = new AtomicReference<>();
        Thread waiter = new Thread(() -> taken.set(queue.getCommand()));
        waiter.start();
        // The 100 ms pause gives the waiter time to block on the empty queue before the command
        // arrives; the same pause before interrupt below serves the same purpose.
        Thread.sleep(100);
        PbDataCommand third = new PbDataCommand(0);
        queue.enqueue(third);
        waiter.join(2000);
        assertSame(third, taken.get());
    }

    @Test
    public void anInterruptedWaitEndsWithNull() throws Exception {
        PbDataLoopQueue queue = new PbDataLoopQueue();
        // taken starts out non-null, so a null at the end proves getCommand returned null rather
        // than the waiter never finishing.
        final AtomicReference<PbDataCommand> taken = new AtomicReference<>(new PbDataCommand(0));
        Thread waiter = new Thread(() -> taken.set(queue.getCommand()));
        waiter.start();
        Thread.sleep(100);
        waiter.interrupt();
        waiter.join(2000);
        assertNull(taken.get());
    }
}
