/*
 * Entry point for the update module, kept as a lazily created singleton whose class initialization
 * loads the native libraries. init stores the manager and callback and hands the singleton to its
 * NativePbUpdateModule. start obtains and initializes the PbUpdateService singleton once, then
 * starts the native module. stop, reStart and modifyParam forward straight to the native module.
 */
package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 更新配置模块入口类
 */
public class PbUpdateModule
{
    private static PbUpdateModule instance;// 更新配置入口类实例
    private NativePbUpdateModule nativeModule = null;// Native更新配置入口类
    private PbUpdateService updateService = null;// 更新配置服务类
    private int flag;
    private PbAPIManagerInterface apiManager;// 模块管理主类
    private PbModuleCallbackInterface callback;// 模块回调类接口

    static {
        // Runs once at class initialization, so getInstance loads both libraries first; if either
        // is missing, class initialization fails.
        System.loadLibrary("PoboUpdateData");
        System.loadLibrary("PoboUpdateDataJNI");
    }

    public static PbUpdateModule getInstance()
    {
        if (instance == null)
        {
            instance = new PbUpdateModule();
        }
        return instance;
    }

    public PbUpdateModule()
    {
        if (nativeModule == null)
        {
            nativeModule = new NativePbUpdateModule();
        }
    }

    public int getNativeServicePtr()
    {
        // Before start has run, this reads the service singleton directly. start stores that same
        // singleton, so both branches read the same pointer.
        if (updateService == null) {
            return PbUpdateService.getInstance().getNativeServicePtr();
        }

        return updateService.getNativeServicePtr();
    }

    /**
     * Returns null until start has created the service.
     */
    public PbUpdateService getUpdateService() {
        return updateService;
    }

    /************************************
     * 模块入口函数
     ***********************************/
    // 初始化函数
    public int init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam)
    {
        this.apiManager = pbAPIManager;
        this.callback = pbCallback;
        // Passes the static instance, not this, so an object built with the public constructor
        // before getInstance ran hands over null.
        nativeModule.setAPIManagerListener(instance, this.apiManager);// 把单例实例和apiManager传给nativeModule的成员变量

        return nativeModule.Init(szModuleName, bWithNet, pbAPIManager, pbCallback, szParam);
    }

    // 启动函数
    public int start()
    {
        int nStartResult = -1;
        // The service is fetched and initialized only on the first start; reStart never creates
        // it, and the result of Init is ignored.
        if (updateService == null)
        {
            updateService = PbUpdateService.getInstance();
            updateService.Init();
        }
        nStartResult = nativeModule.Start();
        return nStartResult;
    }
    // 停止函数
    public int stop()
    {
        return nativeModule.Stop();
    }
    // 重启函数
    public int reStart()
    {
        int nStartResult = -1;
        nStartResult = nativeModule.ReStart();
        return nStartResult;
    }
    // 修改参数函数
    public int modifyParam(String szjsonParam)
    {
        return nativeModule.ModifyParam(szjsonParam);
    }
    /************************************
     * 模块入口函数 end
     ***********************************/
}
