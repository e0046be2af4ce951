/*
 * Base for the page-facing modules: each holds the engine that created it and answers permission
 * checks by asking the shared configuration manager whether the engine's current URL may use this
 * module's enum value.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Handler;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;

/**
 * 业务模块基类
 */
abstract class PbBaseModule<T> {
    protected PbEngine engine;
    //配置管理
    private final PbConfManager confManager;

    String getCurrentUrl() {
        return engine.getCurrentUrl();
    }

    PbBaseModule(PbEngine engine) {
        this.engine = engine;
        this.confManager = PbConfManager.getInstance();
    }

    //校验权限
     boolean hasPermission() {
         // Reads the URL at call time, so the answer follows whatever the engine last stored.
         return confManager.queryPermission(engine.getCurrentUrl(), getCurrentModuleEnum());
    }

    //模块名称.子类必须提供自身的enum
    protected abstract PbMODULE_NAME getCurrentModuleEnum();


    //返回调用模块的父界面ID
    public int getmReceiver() {
        return engine.mReceiver;
    }

    //返回调用模块的子界面ID
    public int getmOwner() {
        return engine.mOwner;
    }

    protected Handler getHandler(){
        return engine.mHandler;
    }
}
