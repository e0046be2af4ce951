// Stand-in for the monitoring agent's fragment event listener (outside SDK that no registry serves).
package com.welvilio.fragment;

public interface FragmentListener {
    void onFragmentEvent(FragmentEvent fragmentEvent);
}
