/*
 * Entry point for the cloud push module, kept as a lazily created singleton whose class
 * initialization loads the push libraries. init stores the manager and callback and hands the
 * singleton to its NativePbYunTZModule. start obtains and initializes the PbYunTZRequestService
 * singleton once, then starts the native module. The other lifecycle calls forward directly.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 云推送模块入口类
 */
public class PbYunTZModule
{
    private static PbYunTZModule instance;// 云推送入口类实例
    private NativePbYunTZModule nativeModule = null;// Native云推送入口类
    private PbYunTZRequestService requestService = null;// 云推送服务类
    private int flag;
    private PbAPIManagerInterface apiManager;// 模块管理主类
    private PbModuleCallbackInterface callback;// 模块回调类接口

    static {
        // Runs once when the class initializes, so getInstance loads both libraries first; if
        // either is missing, the class cannot be used.
        System.loadLibrary("PoboYTZData");
        System.loadLibrary("PoboYTZDataJNI");
    }

    public static PbYunTZModule getInstance()
    {
        if (instance == null)
        {
            instance = new PbYunTZModule();
        }
        return instance;
    }

    public PbYunTZModule()
    {
        if (nativeModule == null)
        {
            nativeModule = new NativePbYunTZModule();
        }
    }

    public int getNativeServicePtr()
    {
        // Before start, this reads the service singleton directly; start stores that same object,
        // so the pointer is the same either way.
        if (requestService == null) {
            return PbYunTZRequestService.getInstance().getNativeServicePtr();
        }

        return requestService.getNativeServicePtr();
    }

    /**
     * Null until start has created the service.
     */
    public PbYunTZRequestService getYTZService() {
        return requestService;
    }

    /*
    *
    * 云推送模块的入口方法
    *
    * */
    // 初始化函数
    public int init(String szModuleName, int bWithNet, PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbCallback, String szParam)
    {
        this.apiManager = pbAPIManager;
        this.callback = pbCallback;
        // Passes the static instance, not this; an object built with the public constructor before
        // getInstance ran hands over null.
        nativeModule.setAPIManagerListener(instance, this.apiManager);// 把单例实例和apiManager传给nativeModule的成员变量

        return nativeModule.Init(szModuleName, bWithNet, pbAPIManager, pbCallback, szParam);
    }

    // 启动函数
    public int start()
    {
        int nStartResult = -1;
        // The service is created and initialized only on the first start; its Init result is
        // ignored, and reStart never creates it.
        if (requestService == null)
        {
            requestService = PbYunTZRequestService.getInstance();
            requestService.Init();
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

}
