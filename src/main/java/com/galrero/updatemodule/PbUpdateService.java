/*
 * Singleton facade over NativePbUpdateService: each method passes its arguments unchanged to the
 * matching native method and returns that method's result. Sharing only holds for callers who use
 * getInstance. Each object built with the public constructor gets its own native service object.
 */
package com.galrero.updatemodule;

/**
 * 更新配置服务类
 */
public class PbUpdateService {
    private static PbUpdateService instance;

    private NativePbUpdateService nativeService = null;

    public static PbUpdateService getInstance() {
        if (instance == null) {
            instance = new PbUpdateService();
        }
        return instance;
    }

    /**
     * Reads the native object's pointer field, which stays 0 unless native code writes it.
     */
    public int getNativeServicePtr() {

        return nativeService.getNativeUpdateServicePtr();
    }

    /**
     * Each constructor call creates its own native service object.
     */
    public PbUpdateService() {
        if (nativeService == null) {
            nativeService = new NativePbUpdateService();
        }
    }

    // 更新配置服务方法
    public int Init() {
        // PbUpdateModule.start calls this once, when it first obtains the singleton.
        return nativeService.Init();
    }// 初始化
    public String GetModulName() {
        return nativeService.GetModulName();
    }// 获取模块名
    public int GetVersion() {
        return nativeService.GetVersion();
    }// 获取版本号
    public int GetRunStatus() {
        return nativeService.GetRunStatus();
    }// 获取服务运行状态

    /**
     * The caller's array is handed straight to the native method along with its count.
     */
    public int GetUpdateAppInfo(byte[] appInfos, int nCount, String szParam) {
        return nativeService.GetUpdateAppInfo(appInfos, nCount, szParam);
    }// 获取更新应用信息
    public int BeginUpdate(int nAppId, String szParam) {
        return nativeService.BeginUpdate(nAppId, szParam);
    }// 开始升级
    public int EndUpdate(String szParam) {
        return nativeService.EndUpdate(szParam);
    };   // 结束升级
    public int RequestVersionCheck(int nAppId, int nResourceId, String szParam) {
        return nativeService.RequestVersionCheck(nAppId, nResourceId, szParam);
    }// 请求检查版本
    public int RequestUpdateResource(int nAppId, int nResourceId, String szParam) {
        return nativeService.RequestUpdateResource(nAppId, nResourceId, szParam);
    }// 请求更新资源
    public int RequestDownloadResource(int nAppId, int nResourceId, String szParam) {
        return nativeService.RequestDownloadResource(nAppId,nResourceId,szParam);
    }// 请求下载资源
    public int RequestUpdateFeedback(int nAppId, int nResourceId, String szParam) {
        return nativeService.RequestUpdateFeedback(nAppId,nResourceId,szParam);
    }// 请求更新资源结果反馈
    public int ResetUpdateStep(String szParam) {
        return nativeService.ResetUpdateStep(szParam);
    }// 重置更新步骤

}
