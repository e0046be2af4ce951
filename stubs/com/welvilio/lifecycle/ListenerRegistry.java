// Stand-in for the monitoring agent's app-state listener registry (outside SDK that no registry serves).
package com.welvilio.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    private static final List<Sender> senders = new CopyOnWriteArrayList<Sender>();
    private static volatile boolean background = true;
    private static int resumedPages;

    private ListenerRegistry() {
    }

    public static void register(Sender sender) {
        if (sender != null && !senders.contains(sender)) {
            senders.add(sender);
        }
    }

    public static void unregister(Sender sender) {
        senders.remove(sender);
    }

    public static boolean isBackground() {
        return background;
    }

    public static void appStart() {
        for (Sender sender : senders) {
            sender.prepare();
            sender.onAppStart();
        }
    }

    /**
     * A page came to the front; the first one after the app was in the background also brings the
     * app to the foreground.
     */
    public static synchronized void pageResumed() {
        resumedPages++;
        if (background) {
            background = false;
            for (Sender sender : senders) {
                sender.onForeground();
            }
        }
        for (Sender sender : senders) {
            sender.onResume();
        }
    }

    public static synchronized void pagePaused() {
        if (resumedPages > 0) {
            resumedPages--;
        }
        for (Sender sender : senders) {
            sender.onPause();
        }
    }

    /**
     * A page stopped; with no page resumed the app went to the background.
     */
    public static synchronized void pageStopped() {
        if (resumedPages == 0 && !background) {
            background = true;
            for (Sender sender : senders) {
                sender.onBackground();
            }
            for (Sender sender : senders) {
                sender.onStop();
            }
        }
    }
}
