// Stand-in for the native update module (libPoboUpdateDataJNI): registers the update service when started.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.updatemodule.NativePbUpdateModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativePbUpdateModule.class, isInAndroidSdk = false)
public class ShadowNativePbUpdateModule {
    static final String SERVICE_NAME = "PbModuleUpgrade";

    @RealObject
    private NativePbUpdateModule realModule;

    @Implementation
    protected int Init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam) {
        PbEngineStandIn.attach(PbEngineStandIn.UPDATE, bWithNet, pbCallback, szModuleName);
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
    protected int ModifyParam(String szjsonParam) {
        return 0;
    }
}
