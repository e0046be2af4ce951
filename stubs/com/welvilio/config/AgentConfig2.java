// Stand-in for the monitoring agent's running state: context, worker thread and modules (outside SDK that no registry serves).
package com.welvilio.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.welvilio.comm.SdkCommunicator;
import com.welvilio.interact.InteractMonitor;

/**
 * The one running agent. Its worker thread serves the communicator's messages: 1 starts the upload
 * timer, 2 uploads what the modules collected, 4 asks for an upload at once.
 */
public final class AgentConfig2 extends AgentConfig {
    private static final int MSG_START = 1;
    private static final int MSG_UPLOAD = 2;
    private static final int MSG_REPORT = 4;
    private static final int MSG_TIMER = 6;
    private static final String KEY_LAST_APP_VERSION = "lastAppVersion";

    private Context context;
    private HandlerThread handlerThread;
    private Handler handler;
    private InteractMonitor interactMonitor;
    private SdkCommunicator communicator;
    private final TrafficMonitor trafficMonitor = new TrafficMonitor();
    private volatile boolean stopped = true;

    private AgentConfig2() {
    }

    private static final class Holder {
        private static final AgentConfig2 INSTANCE = new AgentConfig2();

        private Holder() {
        }
    }

    public static AgentConfig2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Takes the application context and starts the worker thread; later calls change nothing.
     */
    public synchronized void init(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initPreferences(this.context);
        handlerThread = new HandlerThread("BR-Agent-HandlerThread");
        handlerThread.start();
        handler = new AgentHandler(handlerThread.getLooper());
        stopped = false;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public InteractMonitor getInteractMonitor() {
        return interactMonitor;
    }

    public void setInteractMonitor(InteractMonitor interactMonitor) {
        this.interactMonitor = interactMonitor;
    }

    public void setCommunicator(SdkCommunicator communicator) {
        this.communicator = communicator;
    }

    public TrafficMonitor getTrafficMonitor() {
        return trafficMonitor;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The app version the previous run recorded, "" on the first run.
     */
    public static String getLastAppVersion() {
        return ConfigStore.getString(KEY_LAST_APP_VERSION);
    }

    /**
     * Records this run's app version as the last one.
     */
    public static void refresh() {
        Context context = getInstance().context;
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ConfigStore.setString(KEY_LAST_APP_VERSION, String.valueOf(info.versionName));
        } catch (Throwable e) {
            logger.logException("read app version failed", e);
        }
    }

    /**
     * Bytes this app sent and received since boot.
     */
    public static final class TrafficMonitor {
        public long getTotalBytes() {
            long received = TrafficStats.getUidRxBytes(Process.myUid());
            long sent = TrafficStats.getUidTxBytes(Process.myUid());
            return Math.max(received, 0L) + Math.max(sent, 0L);
        }
    }

    private final class AgentHandler extends Handler {
        AgentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SdkCommunicator comm = communicator;
            if (comm == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_START:
                        comm.getSender().start();
                        sendEmptyMessageDelayed(MSG_TIMER, comm.getIntervalMillis());
                        break;
                    case MSG_TIMER:
                        comm.sendUpload();
                        sendEmptyMessageDelayed(MSG_TIMER, comm.getIntervalMillis());
                        break;
                    case MSG_REPORT:
                        comm.sendUpload();
                        break;
                    case MSG_UPLOAD:
                        comm.getSender().upload();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                logger.logException("agent handler message " + msg.what + " failed", e);
            }
        }
    }
}
