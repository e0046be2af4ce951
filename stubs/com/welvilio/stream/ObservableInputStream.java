// Stand-in for the monitoring agent's counting input stream (outside SDK that no registry serves).
package com.welvilio.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the bytes read and tells its listeners once: when the end is read or the stream is
 * closed (complete), or when a read fails (error).
 */
public final class ObservableInputStream extends InputStream {
    private final InputStream delegate;
    private final List<StreamListener> listeners = new CopyOnWriteArrayList<StreamListener>();
    private long count;
    private boolean done;

    public ObservableInputStream(InputStream delegate) {
        this(delegate, false);
    }

    /**
     * For an error body, which may be absent: then the stream reads as empty.
     */
    public ObservableInputStream(InputStream delegate, boolean errorBody) {
        this.delegate = delegate;
    }

    public void addStreamListener(StreamListener listener) {
        listeners.add(listener);
    }

    @Override
    public int read() throws IOException {
        if (delegate == null) {
            return -1;
        }
        try {
            int value = delegate.read();
            if (value < 0) {
                complete();
            } else {
                count++;
            }
            return value;
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (delegate == null) {
            return -1;
        }
        try {
            int read = delegate.read(buffer, offset, length);
            if (read < 0) {
                complete();
            } else {
                count += read;
            }
            return read;
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = delegate == null ? 0 : delegate.skip(n);
        count += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return delegate == null ? 0 : delegate.available();
    }

    @Override
    public void close() throws IOException {
        try {
            if (delegate != null) {
                delegate.close();
            }
            complete();
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    private synchronized void complete() {
        if (!done) {
            done = true;
            StreamEvent event = new StreamEvent(count, null);
            for (StreamListener listener : listeners) {
                listener.streamComplete(event);
            }
        }
    }

    private synchronized void fail(IOException e) {
        if (!done) {
            done = true;
            StreamEvent event = new StreamEvent(count, e);
            for (StreamListener listener : listeners) {
                listener.streamError(event);
            }
        }
    }
}
