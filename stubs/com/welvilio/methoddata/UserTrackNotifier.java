// Stand-in for the monitoring agent's method and click event hub (outside SDK that no registry serves).
package com.welvilio.methoddata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserTrackNotifier {
    private static final UserTrackNotifier INSTANCE = new UserTrackNotifier();
    private final List<TrackListener> listeners = new CopyOnWriteArrayList<TrackListener>();

    private UserTrackNotifier() {
    }

    public static UserTrackNotifier getInstance() {
        return INSTANCE;
    }

    public void register(TrackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(TrackListener listener) {
        listeners.remove(listener);
    }

    public void notify(MethodData event) {
        for (TrackListener listener : listeners) {
            listener.onMethodData(event);
        }
    }
}
