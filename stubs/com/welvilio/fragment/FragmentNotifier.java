// Stand-in for the monitoring agent's fragment event hub (outside SDK that no registry serves).
package com.welvilio.fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FragmentNotifier {
    private static final FragmentNotifier INSTANCE = new FragmentNotifier();
    private final List<FragmentListener> listeners = new CopyOnWriteArrayList<FragmentListener>();

    private FragmentNotifier() {
    }

    public static FragmentNotifier getInstance() {
        return INSTANCE;
    }

    public void register(FragmentListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(FragmentListener listener) {
        listeners.remove(listener);
    }

    public void notify(FragmentEvent event) {
        for (FragmentListener listener : listeners) {
            listener.onFragmentEvent(event);
        }
    }
}
