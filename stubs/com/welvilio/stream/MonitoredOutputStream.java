// Stand-in for the monitoring agent's socket output stream that feeds socket metrics (outside SDK that no registry serves).
package com.welvilio.stream;

import android.os.SystemClock;

import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tells the socket's metrics each time request bytes are sent.
 */
public final class MonitoredOutputStream extends FilterOutputStream {
    private final NetworkMetrics metrics;

    public MonitoredOutputStream(NetworkMetrics metrics, OutputStream delegate) {
        super(delegate);
        this.metrics = metrics;
    }

    @Override
    public void write(int value) throws IOException {
        long start = SystemClock.uptimeMillis();
        out.write(value);
        metrics.onBytesSent(1, start, SystemClock.uptimeMillis());
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        long start = SystemClock.uptimeMillis();
        out.write(buffer, offset, length);
        metrics.onBytesSent(length, start, SystemClock.uptimeMillis());
    }
}
