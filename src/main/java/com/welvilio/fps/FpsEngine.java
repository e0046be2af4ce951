/*
 * Process-wide singleton that turns Choreographer frame callbacks into per-frame notifications for
 * registered FrameListener objects. The first registration starts a HandlerThread whose FpsHandler
 * performs every Choreographer post and removal, so the callback runs on that worker thread. On
 * each frame, FpsFrameCallback sends the frame time as MSG_FRAME and re-arms itself, and doFrame
 * passes the time to every listener. If no listeners remain or the agent is stopped, the worker is
 * torn down and its fields are cleared.
 */
package com.welvilio.fps;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;

import com.welvilio.config.AgentConfig2;
import com.welvilio.logging.LogRegistry;
import com.welvilio.model.BaseService;

@TargetApi(16)
public final class FpsEngine extends BaseService<FrameListener> {

    /**
     * MSG_FRAME carries the frame time in obj; the other two codes post or remove the
     * Choreographer callback on the worker thread.
     */
    private static final byte MSG_FRAME = 0;
    private static final byte MSG_START_LISTENING = 1;
    private static final byte MSG_STOP_LISTENING = 2;
    /**
     * These three fields are created together in startWorker and nulled together in stopWorker;
     * handler is package-visible so FpsFrameCallback can post to it.
     */
    private HandlerThread workerThread;
    Handler handler;
    private Choreographer.FrameCallback frameCallback;

    static final class FpsEngineHolder {
        private static final FpsEngine INSTANCE = new FpsEngine();

        private FpsEngineHolder() {
        }
    }

    public static FpsEngine getInstance() {
        return FpsEngineHolder.INSTANCE;
    }


    private FpsEngine() {
    }

    /**
     * 订阅帧
     */
    public final void registerListener(FrameListener frameListener) {
        // Calls the base method directly, because this class overrides registerService to route
        // back here and a plain call would loop.
        super.registerService(frameListener);
        // A size of one right after adding marks the first listener, so the worker starts only on
        // that transition.
        if (listeners.size() == 1) {
            startWorker();
        }
    }

    public final void unregisterListener(FrameListener frameListener) {
        super.unRegisterService(frameListener);
        if (isEmptyServices()) {
            stopWorker();
        }
    }

    /**
     * Runs on the worker for each MSG_FRAME and rechecks listeners and agent state on every frame;
     * exceptions are logged instead of escaping the looper.
     */
    public final void doFrame(long frameTimeNanos) {
        try {
            if (isEmptyServices()
                    || AgentConfig2.getInstance().isStopped()) {
                stopFrameListening();
                stopWorker();
                return;
            }
            dispatchFrame(frameTimeNanos);
        } catch (Throwable e) {
            LogRegistry.getLogger().warn("fps engine handleDoFrame is error: ", e);
        }
    }

    /**
     * The parameter is boxed so notifyService can pass its Object through, and a null is ignored.
     * Listeners run on the calling thread while the read lock is held.
     */
    private void dispatchFrame(Long frameTimeNanos) {
        if (frameTimeNanos == null) {
            return;
        }
        listenersLock.readLock().lock();
        try {
            for (FrameListener listener : this.listeners) {
                listener.onFrame(frameTimeNanos);
            }
        } finally {
            listenersLock.readLock().unlock();
        }
    }

    /**
     * HandlerThread.getLooper blocks until the started thread has its looper; startFrameListening
     * then has the worker post the callback.
     */
    private void startWorker() {
        try {
            LogRegistry.getLogger().info("fps engine is start.");
            workerThread = new HandlerThread("BR-FpsEngine-Thread");
            if (!workerThread.isAlive()) {
                workerThread.start();
                if (workerThread.getLooper() != null) {
                    handler = new FpsHandler(workerThread.getLooper());
                }
            }
            frameCallback = new FpsFrameCallback(this);
            startFrameListening();
        } catch (Throwable e) {
            LogRegistry.getLogger().error("fps engine startWorker error ", e);
        }
    }

    /**
     * quit drops pending messages, and the finally block nulls every field even after an error, so
     * isWorkerReady stays false until the next startWorker.
     */
    private void stopWorker() {
        try {
            LogRegistry.getLogger().info("fps engine is stop.");
            stopFrameListening();
            if (workerThread != null) {
                workerThread.quit();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().error("fps engine stopWorker error ", e);
        } finally {
            workerThread = null;
            handler = null;
            frameCallback = null;
        }
    }

    /**
     * Choreographer.getInstance is per-thread and throws on a thread without a Looper, hence the
     * check; failures are ignored so the handler keeps running.
     */
    private void postFrameCallback() {
        try {
            if (Looper.myLooper() != null && frameCallback != null) {
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        } catch (Throwable e) {
        }
    }

    private void removeFrameCallback() {
        try {
            if (Looper.myLooper() != null && frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized with stopFrameListening and ignored when the worker is not ready.
     * FpsFrameCallback calls it after each frame because a posted frame callback fires only once.
     */
    public final synchronized void startFrameListening() {
        try {
            if (isWorkerReady()) {
                Message msg = handler.obtainMessage(MSG_START_LISTENING);
                handler.sendMessage(msg);
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().error("fps engine startFrameListening error ", e);
        }
    }

    public final synchronized void stopFrameListening() {
        try {
            if (isWorkerReady()) {
                Message msg = handler.obtainMessage(MSG_STOP_LISTENING);
                handler.sendMessage(msg);
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().error("fps engine stopFrameListening error ", e);
        }
    }

    final boolean isWorkerReady() {
        return workerThread != null && handler != null &&
                workerThread.isAlive() && workerThread.getLooper() != null
                && handler.getLooper() != null;
    }

    /**
     * Runs every message on the worker looper, so frame dispatch is serialized with callback
     * posting and removal.
     */
    final class FpsHandler extends Handler {

        private FpsEngine engine;

        private FpsHandler(Looper looper) {
            super(looper);
            this.engine = FpsEngine.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAME:
                    engine.doFrame((Long) msg.obj);
                    break;

                case MSG_START_LISTENING:
                    engine.postFrameCallback();
                    break;
                case MSG_STOP_LISTENING:
                    engine.removeFrameCallback();
                    break;
            }
        }
    }

    @Override
    public final void notifyService(Object object) {
        dispatchFrame((Long) object);
    }

    /**
     * These generic entry points cast and forward to the typed methods, so both paths share the
     * same start and stop logic.
     */
    @Override
    public final void registerService(Object object) {
        registerListener((FrameListener) object);
    }

    @Override
    public final void unRegisterService(Object object) {
        unregisterListener((FrameListener) object);
    }
}
