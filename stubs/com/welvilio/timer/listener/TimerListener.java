// Stand-in for the monitoring agent's upload timer listener (outside SDK that no registry serves).
package com.welvilio.timer.listener;

public interface TimerListener {
    void sendUpload();
}
