// Stand-in for the monitoring agent's CrashLogBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

public class CrashLogBean {
    @Override
    public String toString() {
        return "CrashLogBean{"
                + '}';
    }
}
