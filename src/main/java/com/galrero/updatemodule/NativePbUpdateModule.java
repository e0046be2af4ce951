/*
 * Connects the update module's lifecycle to native code and gives that code a way to reach the
 * module manager. Init, Start, Stop, ReStart and ModifyParam are native. RegModule, UnRegModule
 * and QueryModule are plain Java calls on the manager that setAPIManagerListener stored. That
 * setter must run before those three calls, because apiManager is assigned nowhere else.
 */
package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * 更新配置模块 native类
 */
public class NativePbUpdateModule
{
    public int mNativeUpdateServicePtr;// 更新配置服务对象

    // 更新配置模块方法
    public native int Init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam);// 初始化模块（设置参数）
    public native int Start();// 启动模块
    public native int Stop();// 停止模块
    public native int ReStart();// 重启模块
    public native int ModifyParam(String szjsonParam);// 修改模块设置参数

    private PbAPIManagerInterface apiManager;
    private PbUpdateModule updateModule;

    /**
     * PbUpdateModule.init calls this with its static instance and the manager it was given.
     */
    public void setAPIManagerListener(PbUpdateModule module, PbAPIManagerInterface api)
    {
        apiManager = api;
        updateModule = module;
    }

    /**
     * Param is ignored; the registered object is always the update service held by the module
     * singleton, which is null until start has run.
     */
    public int RegModule(String szModuleName, int nCmd, Object Param)
    {
        // Falls back to the singleton when no module was set, including when init passed an
        // instance that was still null.
        if (updateModule == null) {
            updateModule = PbUpdateModule.getInstance();
        }
        return apiManager.RegModule(szModuleName, nCmd, updateModule.getUpdateService());
    }

    public int UnRegModule(String szModuleName, int nCmd, Object Param)
    {
        if (updateModule == null) {
            updateModule = PbUpdateModule.getInstance();
        }
        return apiManager.UnRegModule(szModuleName, nCmd, updateModule.getUpdateService());
    }

    // 查询模块并返回模块对象
    // pModuleNameParam：查询模块用的参数
    public Object QueryModule(String pModuleNameParam, int bSyncMode)
    {
        // The holder works as an out parameter: the manager's int result is dropped, and only what
        // is left in mModuleObj is returned.
        PbModuleObject pModuleObj = new PbModuleObject();
        apiManager.QueryModule(pModuleNameParam, bSyncMode, pModuleObj);
        return pModuleObj.mModuleObj;
    }

}
