/*
 * HandlerThread whose name gets the prefix "BR_", so "upload" becomes "BR_upload"; its priority
 * argument is always 5.
 */
package com.welvilio.util2;

import android.os.HandlerThread;

public final class NamedHandlerThread extends HandlerThread {

    public NamedHandlerThread(String name) {
        this(name, 5);
    }

    private NamedHandlerThread(String name, int priority) {
        super("BR_" + name, 5);
    }
}
