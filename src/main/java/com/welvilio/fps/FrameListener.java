/*
 * Callback interface that FpsEngine invokes with each frame's Choreographer timestamp in
 * nanoseconds.
 */
package com.welvilio.fps;

public interface FrameListener {

    void onFrame(long frameTimeNanos);
}
