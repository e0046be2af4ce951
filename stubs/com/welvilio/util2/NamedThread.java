// Stand-in for the monitoring agent's named thread (outside SDK that no registry serves).
package com.welvilio.util2;

/**
 * A thread whose name carries the agent's "BR_" prefix, as NamedHandlerThread's does.
 */
public class NamedThread extends Thread {
    public NamedThread(String name) {
        super("BR_" + name);
    }

    public NamedThread(String name, Runnable task) {
        super(task, "BR_" + name);
    }
}
