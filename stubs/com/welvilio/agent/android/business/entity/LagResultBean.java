// Stand-in for the monitoring agent's LagResultBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

public class LagResultBean {
    @Override
    public String toString() {
        return "LagResultBean{"
                + '}';
    }
}
