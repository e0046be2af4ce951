/*
 * Choreographer callback that forwards each frame time to FpsEngine's worker handler as a frame
 * message, then re-arms itself through startFrameListening because a posted frame callback fires
 * only once.
 */
package com.welvilio.fps;

import android.os.Message;
import android.view.Choreographer;

final class FpsFrameCallback implements Choreographer.FrameCallback {

    private FpsEngine engine;

    FpsFrameCallback(FpsEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        try {
            if (engine.handler != null) {
                // 0 is the engine's frame message
                Message msg = engine.handler.obtainMessage(0);
                msg.obj = frameTimeNanos;
                if (engine.isWorkerReady()) {
                    engine.handler.sendMessage(msg);
                }
            }
            engine.startFrameListening();
        } catch (Throwable e) {
        }
    }
}
