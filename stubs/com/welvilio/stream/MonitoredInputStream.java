// Stand-in for the monitoring agent's socket input stream that feeds socket metrics (outside SDK that no registry serves).
package com.welvilio.stream;

import android.os.SystemClock;

import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the socket's metrics each time response bytes arrive.
 */
public final class MonitoredInputStream extends FilterInputStream {
    private final NetworkMetrics metrics;

    public MonitoredInputStream(NetworkMetrics metrics, InputStream delegate) {
        super(delegate);
        this.metrics = metrics;
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value >= 0) {
            metrics.onBytesReceived(1, SystemClock.uptimeMillis());
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        if (read > 0) {
            metrics.onBytesReceived(read, SystemClock.uptimeMillis());
        }
        return read;
    }
}
