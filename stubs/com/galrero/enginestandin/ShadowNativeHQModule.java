// Stand-in for the native quote module (libPoboHQDataJNI): registers the quote service when started.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativeHQModule.class, isInAndroidSdk = false)
public class ShadowNativeHQModule {
    static final String SERVICE_NAME = "PbModuleHQ";

    @RealObject
    private NativeHQModule realModule;

    @Implementation
    protected int Init(String strName, int iIndex, PbAPIManagerInterface moduleManager, PbModuleCallbackInterface moduleCallback, String strPath) {
        PbEngineStandIn.attach(PbEngineStandIn.HQ, iIndex, moduleCallback, strName);
        return 0;
    }

    @Implementation
    protected int Start() {
        return realModule.RegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int Stop() {
        PbEngineStandIn.disconnectHQ();
        return realModule.UnRegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int ReStart() {
        return realModule.RegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int ModifyParam(String strParam) {
        return 0;
    }
}
