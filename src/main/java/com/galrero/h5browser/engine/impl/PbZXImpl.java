/*
 * Bridges the self-selected stock list to page JavaScript: getSelfStock returns "" when permission
 * is refused and otherwise returns PbLocalDataAccess's result for the given flag unchanged.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.uimanager.data.PbLocalDataAccess;

public class PbZXImpl extends PbBaseModule implements ZXInterface {

    PbZXImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.ZX;
    }

    /*---------------自选股接口----------------*/
    @JavascriptInterface
    @Override
    public String getSelfStock(int flag) {
        if (!hasPermission()){
            return "";
        }
        return PbLocalDataAccess.getInstance().getSelfStock(flag);
    }
}
