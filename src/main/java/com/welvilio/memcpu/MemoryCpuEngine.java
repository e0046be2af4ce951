/*
 * Process-wide singleton that periodically samples the app's CPU and memory usage and hands each
 * reading to registered MemoryCpuListener objects. The first registration only starts a
 * HandlerThread with a SamplerHandler; readings begin when startSampling sets the running state
 * and sends MSG_SAMPLE. Each sample message takes a reading, dispatches it and schedules the next
 * one 100 ms later. The loop ends when stopSampling pauses it, or when an empty listener set or a
 * stopped agent quits the thread.
 */
package com.welvilio.memcpu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.logging.LogRegistry;
import com.welvilio.model.BaseService;

public final class MemoryCpuEngine extends BaseService<MemoryCpuListener> {

    static final class MemoryCpuEngineHolder {
        private static final MemoryCpuEngine INSTANCE = new MemoryCpuEngine();

        private MemoryCpuEngineHolder() {
        }
    }

    /**
     * MSG_SAMPLE runs one sampling pass; MSG_STOP_SAMPLE cancels a pending one.
     */
    private static final byte MSG_SAMPLE = 11;
    private static final byte MSG_STOP_SAMPLE = 12;
    private HandlerThread samplerThread;
    /**
     * The state is STOPPED after teardown, PAUSED after stopSampling and RUNNING after
     * startSampling; only RUNNING lets handleSample take readings and reschedule.
     */
    private static final byte STATE_STOPPED = 0;
    private static final byte STATE_PAUSED = 1;
    private static final byte STATE_RUNNING = 2;
    private byte state = STATE_STOPPED;
    private static int SAMPLE_INTERVAL_MS = 100;
    private Handler samplerHandler;

    private MemoryCpuEngine() {

    }

    public static MemoryCpuEngine getInstance() {
        return MemoryCpuEngineHolder.INSTANCE;
    }

    /**
     * 订阅内存cpu
     */
    public final void registerListener(MemoryCpuListener memoryCpuListener) {
        // Calls the base method directly, because the registerService override routes back here.
        super.registerService(memoryCpuListener);
        // The first listener only starts the thread; startSampling is still needed before any
        // readings are taken.
        if (listeners.size() == 1) {
            startSamplerThread();
        }
    }

    public final void unregisterListener(MemoryCpuListener memoryCpuListener) {
        super.unRegisterService(memoryCpuListener);
        if (isEmptyServices()) {
            stopSamplerThread();
        }
    }

    private void startSamplerThread() {
        try {
            LogRegistry.getLogger().info("memory cpu engine is start.");
            samplerThread = new HandlerThread("BR-MemoryCpuEngine-Thread");
            if (!samplerThread.isAlive()) {
                samplerThread.start();
                if (samplerThread.getLooper() != null) {
                    samplerHandler = new SamplerHandler(samplerThread.getLooper());
                }
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().error("memory cpu engine startWorker error ", e);
        }
    }

    /**
     * Quits the looper, dropping pending messages, then clears both fields and sets STOPPED even
     * after an error, so startSampling is ignored until a new first registration rebuilds the
     * thread.
     */
    private void stopSamplerThread() {
        try {
            LogRegistry.getLogger().info("memory cpu engine is stop.");
            if (samplerThread != null) {
                samplerThread.quit();
            }
            if (samplerHandler != null) {
                samplerHandler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().error("sdk is stop, memory engine stopHandler is error ", e);
        } finally {
            samplerThread = null;
            samplerHandler = null;
            setState(STATE_STOPPED);
        }
    }

    private void handleSample() {
        try {
            if (isEmptyServices()
                    || AgentConfig2.getInstance().isStopped()) {
                // stopSampling needs a ready sampler, so it runs before the teardown, which then
                // replaces PAUSED with STOPPED.
                stopSampling();
                stopSamplerThread();
                return;
            }
            // A sample queued before stopSampling still arrives here; this check ends the loop
            // without rescheduling.
            if (!isSampling()) {
                return;
            }
            if (isSamplerReady()) {
                // Removes other pending MSG_SAMPLE messages, so at most the one scheduled below
                // stays queued.
                samplerHandler.removeMessages(MSG_SAMPLE);
            }
            MemoryCpuInfoBean memoryCpuInfoBean = new MemoryCpuInfoBean();
            // The uptime clock excludes deep sleep; AgentConfig.toTimeUs converts the millisecond
            // value.
            memoryCpuInfoBean.mStartTimeUs = AgentConfig.toTimeUs(SystemClock.uptimeMillis());
            memoryCpuInfoBean.mAppCpu = DeviceInfoManager.getInstance().getAppCpuUsage();
            memoryCpuInfoBean.mAppMemory = DeviceInfoManager.getInstance().getAppMemoryUsage();
            dispatchSample(memoryCpuInfoBean);
            // The delay counts from the end of this pass, so a pass that takes 15 ms gives about
            // one sample every 115 ms.
            if (isSamplerReady()) {
                samplerHandler.sendEmptyMessageDelayed(MSG_SAMPLE, 100L);
            }
        } catch (Throwable e) {
            LogRegistry.getLogger().logException("memory cpu engine handleDoSampler is error: ", e);
            // If sampling is still running after a failure, the loop is rescheduled so one bad
            // reading does not end sampling.
            if (isSampling() && isSamplerReady()) {
                samplerHandler.sendEmptyMessageDelayed(MSG_SAMPLE, 100L);
            }
        }
    }

    /**
     * Every listener receives the same bean in turn, on the calling thread, while the read lock is
     * held.
     */
    private void dispatchSample(MemoryCpuInfoBean memoryCpuInfoBean) {
        listenersLock.readLock().lock();
        try {
            for (MemoryCpuListener listener : this.listeners) {
                listener.onSample(memoryCpuInfoBean);
            }
        } finally {
            listenersLock.readLock().unlock();
        }
    }

    private void cancelScheduledSample() {
        if (isSamplerReady()) {
            samplerHandler.removeMessages(MSG_SAMPLE);
        }
    }


    /**
     * Ignored unless the thread is ready and sampling is not already running. The state is set
     * before sending so handleSample sees RUNNING, and the first reading comes without delay.
     */
    public final void startSampling() {
        if (isSamplerReady()
                && !isSampling()) {
            setState(STATE_RUNNING);
            samplerHandler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    /**
     * Pauses sampling without quitting the thread, so startSampling can resume it later.
     */
    public final void stopSampling() {
        if (isSamplerReady()
                && isSampling()) {
            setState(STATE_PAUSED);
            samplerHandler.sendEmptyMessage(MSG_STOP_SAMPLE);
        }
    }

    private void setState(byte state) {
        this.state = state;
    }

    private boolean isSampling() {
        return state == STATE_RUNNING;
    }

    private boolean isSamplerReady() {
        return samplerThread != null && samplerHandler != null
                && samplerThread.isAlive() && samplerThread.getLooper() != null
                && samplerHandler.getLooper() != null;
    }

    final class SamplerHandler extends Handler {
        private MemoryCpuEngine engine;

        private SamplerHandler(Looper looper) {
            super(looper);
            this.engine = MemoryCpuEngine.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAMPLE:
                    engine.handleSample();
                    break;

                case MSG_STOP_SAMPLE:
                    engine.cancelScheduledSample();
                    break;
            }
        }
    }

    /**
     * Pushes an externally built sample to listeners on the caller's thread, whatever the sampling
     * state.
     */
    @Override
    public final void notifyService(Object object) {
        dispatchSample((MemoryCpuInfoBean) object);
    }

    /**
     * Casts and forwards to the typed methods, so both paths share the thread start and stop
     * logic.
     */
    @Override
    public final void registerService(Object object) {
        registerListener((MemoryCpuListener) object);
    }

    @Override
    public final void unRegisterService(Object object) {
        unregisterListener((MemoryCpuListener) object);
    }
}
