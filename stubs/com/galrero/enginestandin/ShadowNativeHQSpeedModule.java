// Stand-in for the native quote speed-test module (libPoboHQSpeedJNI): it measures no servers.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqspeedunit.jni.NativeHQSpeedModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeHQSpeedModule.class, isInAndroidSdk = false)
public class ShadowNativeHQSpeedModule {

    @Implementation
    protected int Init(String modePath, int type, PbAPIManagerInterface api_manager, PbModuleCallbackInterface callbacks, String initCfg) {
        PbEngineStandIn.attach(PbEngineStandIn.HQ_SPEED, type, callbacks, modePath);
        return 0;
    }

    @Implementation
    protected int Start() {
        return 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }

    @Implementation
    protected int ReStart() {
        return 0;
    }

    @Implementation
    protected int ModifyParam(String modifyName) {
        return 0;
    }
}
