/*
 * Runnable that steps the dispatcher's shared counter and keeps it below Integer.MAX_VALUE.
 */
package com.welvilio.anr;

final class CounterWrapTask implements Runnable {
    private EventDispatcher dispatcher;

    CounterWrapTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * From MAX_VALUE - 1, incrementAndGet yields MAX_VALUE, and the remainder stores 0.
     */
    @Override
    public final void run() {
        // wrap counter
        dispatcher.counter.getAndSet(
                dispatcher.counter
                        .incrementAndGet()
                        % Integer.MAX_VALUE
        );
    }
}
