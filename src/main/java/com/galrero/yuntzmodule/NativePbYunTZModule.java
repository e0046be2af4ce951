/*
 * Connects the cloud push module's lifecycle to native code. Init, Start, Stop, ReStart and
 * ModifyParam are native. RegModule, UnRegModule and QueryModule call the manager that
 * setAPIManagerListener stored, so that setter must run before them.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * 云推送模块 native类
 */
public class NativePbYunTZModule
{
    public int mNativeYTZServicePtr;// 云推送服务对象指针

    // 云推送模块方法
    public native int Init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam);// 初始化模块
    public native int Start();// 启动模块
    public native int Stop();// 停止模块
    public native int ReStart();// 重启模块
    public native int ModifyParam(String szjsonParam);// 修改模块设置参数

    private PbAPIManagerInterface apiManager;
    private PbYunTZModule yunTZModule;

    /**
     * PbYunTZModule.init calls this with its static instance and the manager.
     */
    public void setAPIManagerListener(PbYunTZModule module, PbAPIManagerInterface api)
    {
        apiManager = api;
        yunTZModule = module;
    }

    /**
     * Param is ignored; registers the service held by the module singleton, which stays null until
     * start has run.
     */
    public int RegModule(String szModuleName, int nCmd, Object Param)
    {
        // Falls back to the singleton when no module was set, including when init passed a null
        // instance.
        if (yunTZModule == null) {
            yunTZModule = PbYunTZModule.getInstance();
        }
        return apiManager.RegModule(szModuleName, nCmd, yunTZModule.getYTZService());
    }

    public int UnRegModule(String szModuleName, int nCmd, Object Param)
    {
        if (yunTZModule == null) {
            yunTZModule = PbYunTZModule.getInstance();
        }
        return apiManager.UnRegModule(szModuleName, nCmd, yunTZModule.getYTZService());
    }

    //查询模块并返回模块对象
    public Object QueryModule(String pModuleNameParam, int bSyncMode)
    {
        // The holder is an out parameter: the manager's int result is dropped, and only its
        // mModuleObj field is returned.
        PbModuleObject pModuleObj = new PbModuleObject();
        apiManager.QueryModule(pModuleNameParam, bSyncMode, pModuleObj);
        return pModuleObj.mModuleObj;
    }
}
