/*
 * Singleton bridge to a native library that reports connection results to registered
 * TcpResultListeners. Registering a listener loads the library and calls Start. The string Start
 * returns becomes version and sets statusCode to 1, or to 2 when it is null or "-2".
 * OfferTcpResultMsg turns raw fields into a TcpResult and hands it to notifyService. When the last
 * listener unregisters while the status is 1, Stop is called and the status returns to 0. getCname
 * reaches native code only while the status is 1.
 */
package com.welvilio.agent.android.engine.network;

import android.os.Build;

import com.welvilio.config.AgentConfig;
import com.welvilio.data.TcpResult;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logs;
import com.welvilio.model.BaseEngine;
import com.welvilio.util2.AgentException;
import com.welvilio.util2.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

// 进行so 监听服务
public class NetWorkSoEngine extends BaseEngine<TcpResult, TcpResultListener> {
    static final class InstanceHolder {
        private static final NetWorkSoEngine INSTANCE = new NetWorkSoEngine();

        private InstanceHolder() {
        }
    }

    public static NetWorkSoEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void registerService(TcpResultListener tcpResultListener) {
        super.registerService(tcpResultListener);

        Logs.info("so engine register add");

        String nativeStart = "-2";

        try {
            if (loadLibrary()) {
                String basePath = StringUtils.getBasePath();
                // Passes the platform API level, the config's enabled flag as isDeny, and a
                // directory under the base path ending in "/welvilio/sdk/".
                nativeStart = Start(Build.VERSION.SDK_INT, AgentConfig.getInstance().enabled.get(), basePath + "/welvilio/sdk/");
            }
        } catch (Throwable e) {
            AgentConfig.LOG.logException("start so fail:", e);
        }

        // Kept in its own try so that the AgentException updateVersion throws on failure is logged
        // rather than passed to the caller.
        try {
            updateVersion(nativeStart);
        } catch (Throwable e) {
            Logs.logException("networkSoEngine:", e);
        }
    }

    /**
     * Last string returned by Start, or "-2" before any start or after a failed load.
     */
    private String version = "-2";

    /**
     * Example: Start returning null or "-2" sets status 2 and throws; any other string, even an
     * empty one, sets status 1.
     */
    private void updateVersion(String version) throws Exception {
        this.version = version;
        if (version == null || version.equals("-2")) {
            statusCode.set(2);
            AgentConfig.LOG.debug("BRAgent 832 check unkown exception:" + this.version);
            throw new AgentException("BRAgent 832 check unkown exception");
        } else {
            statusCode.set(1);
        }
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void unRegisterService(TcpResultListener tcpResultListener) {
        super.unRegisterService(tcpResultListener);

        // Stop is called only when the native start succeeded and no listeners remain; with status
        // 0 or 2, removal only drops the listener.
        if (injectStatus() == 1) {
            if (isEmptyServices()) {
                Logs.info("so engine stop");
                Stop();
                statusCode.set(0);
            }
        }
    }

    @Override
    public void notifyService(TcpResult result) {
        // Null results are dropped; callbacks run on the calling thread while the read lock is
        // held.
        lock.readLock().lock();
        try {
            if (result != null) {
                for (TcpResultListener tcpResultListener : listeners) {
                    tcpResultListener.onTcpResult(result);
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    // 0: not started, 1: native part started, 2: start failed
    private AtomicInteger statusCode = new AtomicInteger(0);

    public int injectStatus() {
        return statusCode.get();
    }

    /**
     * Always returns true. localIp and ip go through StringUtils.toSafeString, and the other
     * arguments are passed unchanged.
     */
    public boolean OfferTcpResultMsg(int tcpType, String localIp, int localPort, String ip, int port, int ret,
            int udpResult, int tlsHandshakeFailReson, long startTime, long connectTime, long sslTime, long endTime,
            String host, String sslVersion, String errorInfo, int udpRet) {
        notifyService(new TcpResult(tcpType, StringUtils.toSafeString(localIp), localPort, StringUtils.toSafeString(ip), port, ret
                , udpResult, tlsHandshakeFailReson, startTime, connectTime, sslTime, endTime, host, sslVersion, errorInfo, udpRet));
        return true;
    }

    public String getCname(String domain) {
        // Example: a null or empty domain, or status 0 or 2, yields "" without calling
        // GetDNSCname.
        if (!StringUtils.isEmpty((CharSequence) domain) && injectStatus() == 1) {
            return GetDNSCname(domain);
        }
        return "";
    }

    public native String GetDNSCname(String url);

    public native String Start(int apiLevel, boolean isDeny, String ssldirFile);

    public native boolean Stop();

    /**
     * Returns false instead of throwing when the library cannot be loaded, and logs the error to
     * both loggers.
     */
    public static boolean loadLibrary() {
        try {
            System.loadLibrary("317844B0CDB0A832");
            return true;
        } catch (Throwable e) {
            LogRegistry.getLogger().logException("load lib317844B0CDB0A832.so error", e);
            AgentConfig.LOG.logException("load lib317844B0CDB0A832.so error", e);
            return false;
        }
    }
}
