// Stand-in for the monitoring agent's callback after a crash-carrying config request (outside SDK that no registry serves).
package com.welvilio.crash;

public interface ConfigCallback {
    void onConfigSuccess();
}
