/*
 * Forwards network API entry and exit to MethodInfo, tagged with the current activity name from
 * InteractMonitor and a fixed type of 1; the URI and URL overloads differ only in argument type.
 * Instances carry a tracked flag that is false at construction, and a Long-keyed map of SocketData
 * that is stored by reference, not copied.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.netdata.SocketData;
import com.welvilio.interact.InteractMonitor;

import java.net.URI;
import java.net.URL;
import java.util.Map;

public class NetworkMethodTracer {
    private boolean tracked;
    private Map<Long, SocketData> transactions;

    public static void enterMethod(String apiname, URI urlString) {
        MethodInfo.beforeMethod(InteractMonitor.getActivityName(), apiname, 1, urlString);
    }

    public static void enterMethod(String apiname, URL urlString) {
        MethodInfo.beforeMethod(InteractMonitor.getActivityName(), apiname, 1, urlString);
    }

    public static void exitMethod(String apiname) {
        MethodInfo.afterMethod(InteractMonitor.getActivityName(), apiname, 1);
    }

    public NetworkMethodTracer() {
        this.tracked = false;
    }

    public NetworkMethodTracer(Map<Long, SocketData> records) {
        this.tracked = false;
        transactions = records;
    }

    public boolean getTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = true;
    }

    public Map<Long, SocketData> getTransactions() {
        return transactions;
    }

    public void setTransactions(Map<Long, SocketData> records) {
        transactions = records;
    }

}
