/*
 * Lifecycle singleton for the general module. init stores the platform's manager and callback,
 * start registers the PbGeneralService singleton with that manager, and stop unregisters the same
 * object. Calls must go init, then start, then stop; start or stop before init returns -1, and so
 * does stop before start.
 */
package com.galrero.generalmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 系统通用服务模块入口类. start registers the general service with the platform as
 * "PbModulePBGP", where the H5 GP module looks it up. The security calculation is done by the
 * native general engine.
 */
public class PbGeneralModule {
    public static final String MODULE_NAME = "PbModulePBGP";

    private static PbGeneralModule instance;

    private PbGeneralService generalService = null;
    private PbAPIManagerInterface apiManager;
    private PbModuleCallbackInterface callback;
    private int moduleId;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PbGeneralModule getInstance() {
        if (instance == null) {
            instance = new PbGeneralModule();
        }
        return instance;
    }

    private PbGeneralModule() {
    }

    public int init(String modulePath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String param) {
        this.moduleId = moduleId;
        this.apiManager = apiManager;
        this.callback = callback;
        // Returns 0 whatever the arguments; modulePath and param are not stored.
        return 0;
    }

    /**
     * Returns the platform's answer to the registration, or -1 before init.
     */
    public int start() {
        if (apiManager == null) {
            return -1;
        }
        if (generalService == null) {
            // Fetched once and reused, so stop unregisters the very object that start registered.
            generalService = PbGeneralService.getInstance();
        }
        return apiManager.RegModule(MODULE_NAME, 0, generalService);
    }

    public int stop() {
        if (apiManager == null || generalService == null) {
            return -1;
        }
        return apiManager.UnRegModule(MODULE_NAME, 0, generalService);
    }

    /**
     * 计算客户端校验结果: the answer the trade server expects for its client verify key.
     */
    public native String GetSecurityCalResult(String key, int timeOffset, int timeDeci, String clientVerifyKey);
}
