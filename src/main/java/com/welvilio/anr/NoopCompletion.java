/*
 * Completion listener whose onComplete deliberately does nothing.
 */
package com.welvilio.anr;

final class NoopCompletion implements EventDispatcher.CompletionListener {

    NoopCompletion() {
    }

    @Override
    public final void onComplete() {
    }
}
