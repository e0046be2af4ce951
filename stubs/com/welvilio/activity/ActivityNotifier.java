// Stand-in for the monitoring agent's activity event hub (outside SDK that no registry serves).
package com.welvilio.activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityNotifier {
    private static final ActivityNotifier INSTANCE = new ActivityNotifier();
    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<ActivityListener>();

    private ActivityNotifier() {
    }

    public static ActivityNotifier getInstance() {
        return INSTANCE;
    }

    public void register(ActivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ActivityListener listener) {
        listeners.remove(listener);
    }

    public void notify(ActivityEvent event) {
        for (ActivityListener listener : listeners) {
            listener.onActivityEvent(event);
        }
    }
}
