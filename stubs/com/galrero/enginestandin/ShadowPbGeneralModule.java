// Stand-in for the native general engine's client check (GetSecurityCalResult): it holds no calculation and answers nothing.
package com.galrero.enginestandin;

import com.galrero.generalmodule.PbGeneralModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PbGeneralModule.class, isInAndroidSdk = false)
public class ShadowPbGeneralModule {

    @Implementation
    protected String GetSecurityCalResult(String key, int timeOffset, int timeDeci, String clientVerifyKey) {
        return "";
    }
}
