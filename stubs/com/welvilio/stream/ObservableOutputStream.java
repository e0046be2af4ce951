// Stand-in for the monitoring agent's counting output stream (outside SDK that no registry serves).
package com.welvilio.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the bytes written and tells its listeners once: on close (complete) or when a write fails
 * (error).
 */
public final class ObservableOutputStream extends OutputStream {
    private final OutputStream delegate;
    private final List<StreamListener> listeners = new CopyOnWriteArrayList<StreamListener>();
    private long count;
    private boolean done;

    public ObservableOutputStream(OutputStream delegate) {
        this.delegate = delegate;
    }

    public void addStreamListener(StreamListener listener) {
        listeners.add(listener);
    }

    @Override
    public void write(int value) throws IOException {
        try {
            delegate.write(value);
            count++;
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            delegate.write(buffer, offset, length);
            count += length;
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            delegate.flush();
        } catch (IOException e) {
            fail(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            delegate.close();
        } catch (IOException e) {
            fail(e);
            throw e;
        }
        complete();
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
