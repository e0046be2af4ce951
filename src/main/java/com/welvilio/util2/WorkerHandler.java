/*
 * Handler tied to a given Looper, constructible only inside this class.
 */
package com.welvilio.util2;

import android.os.Handler;
import android.os.Looper;

public final class WorkerHandler extends Handler {
    private WorkerHandler(Looper looper) {
        super(looper);
    }
}
