// Stand-in for the native trade module (libPoboTradeJNI): registers the trade request service when started.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradeModule.NativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativePbTradeModule.class, isInAndroidSdk = false)
public class ShadowNativePbTradeModule {
    static final String SERVICE_NAME = "PbModuleTrade";

    @RealObject
    private NativePbTradeModule realModule;

    @Implementation
    protected int Init(byte[] sCMPID, int nCMPIDLen, int nMarketID, PbAPIManagerInterface APIManager,
            PbModuleCallbackInterface callBack, PbTradeRequestService requestService, String log) {
        PbEngineStandIn.attach(PbEngineStandIn.TRADE, nMarketID, callBack, PbEngineStandIn.text(sCMPID, nCMPIDLen));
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
    protected int Restart() {
        return realModule.RegModule(SERVICE_NAME, 0, null);
    }

    @Implementation
    protected int ModifyParam(Object param) {
        return 0;
    }
}
