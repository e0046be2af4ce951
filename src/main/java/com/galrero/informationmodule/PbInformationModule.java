/*
 * Abstract lifecycle contract for the information module, with a lazily created instance whose
 * concrete type is always PbInformationModuleImpl. Callers fetch the instance and call init. They
 * then drive start, stop, restart and modifyParam, and read the state through getModuleState.
 */
package com.galrero.informationmodule;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.internal.PbInformationModuleImpl;

import net.minidev.json.JSONObject;

/**
 * 资讯功能模块类，使用单例模式
 */
public abstract class PbInformationModule {

    private static PbInformationModule instance = null;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static final synchronized PbInformationModule getInstance() {
        if (instance == null) {
            instance = new PbInformationModuleImpl();
        }
        return instance;
    }

    public abstract int init(Context context, int moduleid, String strcfgpath, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback);

    public abstract int start();

    public abstract int stop();

    public abstract int restart();

    public abstract int modifyParam(JSONObject JsonNodeInfo);

    public abstract int getModuleState();
}
