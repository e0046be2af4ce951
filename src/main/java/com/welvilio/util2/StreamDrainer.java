/*
 * Runnable that reads an input stream line by line until the stream ends or fails. It collects the
 * text in a local buffer that is never returned.
 */
package com.welvilio.util2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the given stream line by line until it ends.
 */
final class StreamDrainer implements Runnable {

    private InputStream stream;

    StreamDrainer(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        InputStreamReader streamReader = new InputStreamReader(this.stream);
        BufferedReader reader = new BufferedReader(streamReader);

        StringBuffer buffer = new StringBuffer();

        String line = null;
        try {
            // Reading to the end keeps a process that writes to this stream from blocking on a
            // full pipe.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
