// Stand-in for the native cloud-order and push module (libPoboYTZDataJNI): registers the cloud service when started.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.yuntzmodule.NativePbYunTZModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativePbYunTZModule.class, isInAndroidSdk = false)
public class ShadowNativePbYunTZModule {
    static final String SERVICE_NAME = "PbModuleYunTZ";

    @RealObject
    private NativePbYunTZModule realModule;

    @Implementation
    protected int Init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam) {
        PbEngineStandIn.attach(PbEngineStandIn.YUNTZ, bWithNet, pbCallback, szModuleName);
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
