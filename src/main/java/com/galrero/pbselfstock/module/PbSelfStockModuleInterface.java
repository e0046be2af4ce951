/*
 * Lifecycle contract of the module. init receives the context, module id, config path, platform
 * API manager, callback and debug flag. start, restart and stop follow, and modifyParam takes a
 * JSON string. Every call answers with an int status.
 */
package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * Entry of the self-selected stock module, as the platform controller starts it.
 */
public interface PbSelfStockModuleInterface {
    int init(Context ctx, int moduleId, String moduleConfPath, PbAPIManagerInterface platModule, PbModuleCallbackInterface platData, boolean isDebugMode);

    int start();

    int restart();

    int stop();

    int modifyParam(String jsonParam);
}
