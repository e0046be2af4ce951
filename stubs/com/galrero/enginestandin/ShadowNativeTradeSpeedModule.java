// Stand-in for the native trade speed-test module (libPoboTradeSpeedJNI): registers the speed service when started.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.jni.NativeTradeSpeedModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativeTradeSpeedModule.class, isInAndroidSdk = false)
public class ShadowNativeTradeSpeedModule {
    static final String SERVICE_NAME = "PbModuleTradeSpeed";

    @RealObject
    private NativeTradeSpeedModule realModule;

    /** The platform passes the module configuration folder as jsonParams. */
    @Implementation
    protected int Init(String jsonParams, int nModuleFlag, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callBack, String log) {
        PbEngineStandIn.attach(PbEngineStandIn.TRADE_SPEED, nModuleFlag, callBack, jsonParams);
        return 0;
    }

    @Implementation
    protected int Start() {
        return realModule.RegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int Stop() {
        return realModule.UnRegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int ReStart() {
        return realModule.RegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int ModifyParam(String jsonParams) {
        return 0;
    }
}
