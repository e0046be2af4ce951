// Stand-in for the monitoring agent's app-state listener (outside SDK that no registry serves).
package com.welvilio.lifecycle;

public interface Sender {
    default void prepare() {
    }

    default void onAppStart() {
    }

    default void onForeground() {
    }

    default void onBackground() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }
}
