/*
 * Extends the OpenSSL-backed SSL socket so that the TLS handshake is timed and its streams are
 * wrapped in monitored streams feeding one NetworkMetrics. Each constructor runs the superclass
 * constructor, then calls attachMetrics, which reuses metrics already registered for this socket
 * through NetworkMetricsLookup or creates new ones. The constructor then stores the host and the
 * remote port. The host paired with the handshake time comes only from the constructor, so with
 * the parameters-only constructor it stays null. setListener forwards the listener to those same
 * metrics.
 */
package com.welvilio.agent.android.engine.network.socket;

import android.os.SystemClock;

import com.welvilio.transaction.HttpTransaction;
import com.welvilio.stream.MonitoredInputStream;
import com.welvilio.stream.MonitoredOutputStream;
import com.welvilio.util2.NetAddressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl;
import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

public final class MonitoredSSLSocket extends OpenSSLSocketImpl implements ListenerHolder {
    /**
     * Never null after construction, because attachMetrics always assigns it.
     */
    private NetworkMetrics metrics;
    private String host;

    protected MonitoredSSLSocket(SSLParametersImpl sslParameters) {
        super(sslParameters);
        // attachMetrics has to run before any metrics call, which is why the other constructors
        // call setPort only after it.
        attachMetrics(this);
    }

    protected MonitoredSSLSocket(String host, int port, SSLParametersImpl sslParameters) {
        super(host, port, sslParameters);
        attachMetrics(this);
        this.host = host;
        metrics.setPort(port);

    }

    protected MonitoredSSLSocket(InetAddress address, int port, SSLParametersImpl sslParameters) {
        super(address, port, sslParameters);
        attachMetrics(this);
        host = NetAddressUtil.getHost(address);
        metrics.setPort(port);
    }

    protected MonitoredSSLSocket(String host, int port, InetAddress clientAddress, int clientPort,
            SSLParametersImpl sslParameters) {
        super(host, port, clientAddress, clientPort, sslParameters);
        attachMetrics(this);
        this.host = host;
        metrics.setPort(port);
    }

    protected MonitoredSSLSocket(InetAddress address, int port, InetAddress clientAddress,
            int clientPort, SSLParametersImpl sslParameters) {
        super(address, port, clientAddress, clientPort, sslParameters);
        attachMetrics(this);
        host = NetAddressUtil.getHost(address);
        metrics.setPort(port);
    }

    // 复用该Socket已有的NetworkMetrics，没有则新建
    private void attachMetrics(Socket socket) {
        // Looks up metrics already associated with this socket, so that plain-socket data and SSL
        // data can end up in the same object.
        NetworkMetrics rm = NetworkMetricsLookup.find(socket);
        if (rm != null) {
            metrics = rm;
        } else {
            metrics = new NetworkMetrics();
        }
    }

    @Override
    public final void startHandshake() throws IOException {
        try {
            // The elapsed uptime in milliseconds is stored as an int. If the handshake throws, no
            // time is recorded and the exception propagates unchanged.
            long start = SystemClock.uptimeMillis();
            super.startHandshake();
            long end = SystemClock.uptimeMillis();
            metrics.setHandshakeTime(host, (int) (end - start));
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        try {
            InputStream ret = super.getInputStream();
            if (ret == null) {
                return null;
            }
            if (ret instanceof MonitoredInputStream) {
                return ret;
            }
            return new MonitoredInputStream(metrics, ret);
        } catch (Throwable t) {
            // Any failure, including one while wrapping, falls back to asking the superclass again
            // and returning the raw stream. If that second call fails, its exception propagates.
            return super.getInputStream();
        }
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        try {
            OutputStream ret = super.getOutputStream();
            if (ret == null) {
                return null;
            }
            // 改用MonitoredOutputStream
            if (ret instanceof MonitoredOutputStream) {
                return ret;
            }
            return new MonitoredOutputStream(metrics, ret);
        } catch (IOException e) {
            // Only IOException triggers the fallback here. A runtime failure while wrapping
            // propagates, unlike on the input side.
            return super.getOutputStream();
        }
    }

    @Override
    public final void setListener(HttpTransaction listener) {
        metrics.setListener(listener);
    }
}
