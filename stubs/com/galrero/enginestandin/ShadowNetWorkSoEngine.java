// Stand-in for the monitoring agent's native socket hooks (NetWorkSoEngine's library): it hooks no sockets, so no TCP result is ever offered.
package com.galrero.enginestandin;

import com.welvilio.agent.android.engine.network.NetWorkSoEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetWorkSoEngine.class, isInAndroidSdk = false)
public class ShadowNetWorkSoEngine {

    /** No DNS alias is known. */
    @Implementation
    protected String GetDNSCname(String url) {
        return "";
    }

    /** The stand-in's version; "-2" would mean the start failed. */
    @Implementation
    protected String Start(int apiLevel, boolean isDeny, String ssldirFile) {
        return "0";
    }

    @Implementation
    protected boolean Stop() {
        return true;
    }
}
