/*
 * Declares the update service's native entry points, which PbUpdateService wraps one to one. They
 * resolve against the libraries loaded by PbUpdateModule's static block. Calling them before those
 * libraries are loaded fails with UnsatisfiedLinkError.
 */
package com.galrero.updatemodule;

/**
 * 更新配置服务 native类
 */
public class NativePbUpdateService {
    public int mNativeUpdateServicePtr;// 更新配置服务对象指针

    /**
     * Returns the raw field; no Java code here assigns it, so it reads 0 unless native code sets
     * it.
     */
    public int getNativeUpdateServicePtr() {
        return mNativeUpdateServicePtr;
    }

    // 更新配置服务方法
    public native int Init();// 初始化
    public native String GetModulName();// 获取模块名
    public native int GetVersion();// 获取版本号
    public native int GetRunStatus();// 获取服务运行状态

    /**
     * The caller supplies both the array and a separate count; no Java check ties nCount to
     * appInfos.length.
     */
    public native int GetUpdateAppInfo(byte[] appInfos, int nCount, String szParam);// 获取更新应用信息
    public native int BeginUpdate(int nAppId, String szParam);// 开始升级
    public native int EndUpdate(String szParam);    // 结束升级
    public native int RequestVersionCheck(int nAppId, int nResourceId, String szParam);// 请求检查版本
    public native int RequestUpdateResource(int nAppId, int nResourceId, String szParam);// 请求更新资源
    public native int RequestDownloadResource(int nAppId, int nResourceId, String szParam);// 请求下载资源
    public native int RequestUpdateFeedback(int nAppId, int nResourceId, String szParam);// 请求更新资源结果反馈
    public native int ResetUpdateStep(String szParam); // 重置更新步骤
}
