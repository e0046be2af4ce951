// Stand-in for the monitoring agent's method/click event listener (outside SDK that no registry serves).
package com.welvilio.methoddata;

public interface TrackListener {
    void onMethodData(MethodData methodData);
}
