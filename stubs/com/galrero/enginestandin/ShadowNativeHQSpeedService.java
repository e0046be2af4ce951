// Stand-in for the native quote speed-test service (libPoboHQSpeedJNI): it holds no server lists.
package com.galrero.enginestandin;

import com.galrero.hqspeedunit.jni.NativeHQSpeedService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeHQSpeedService.class, isInAndroidSdk = false)
public class ShadowNativeHQSpeedService {

    @Implementation
    protected String GetModulName() {
        return "PbModuleHQSpeed";
    }

    @Implementation
    protected int GetVersion() {
        return 0;
    }

    @Implementation
    protected int GetRunStatus() {
        return 0;
    }

    @Implementation
    protected int Init() {
        return 0;
    }

    /** No server list is held, so nothing is written. */
    @Implementation
    protected int GetServerList(String caUrl, byte[] pServerBuffer, int nServerBufferLen) {
        return 0;
    }

    @Implementation
    protected int RunSpeedTest(String pServerString) {
        return 0;
    }
}
