/*
 * Exposes a general service module to page JavaScript: each call first checks permission for the
 * GP module against the engine's current URL, then forwards to the service looked up at
 * construction. Denied calls return -1 for numeric results and an empty string for text.
 * Synchronous requests take two steps, send and then read by handle, while asynchronous sends also
 * pass the engine's owner and receiver ids.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.generalmodule.PbGeneralService;
import com.galrero.h5browser.engine.interfaces.gp.GPInterface;

/**
 * 系统通用服务操作类
 */
public class PbGPImpl extends PbBaseModule<PbGeneralService> implements GPInterface {

    public boolean mbPagerShow = true;//当前界面是否显示

    //系统通用服务模块
    private final PbGeneralService generalService;
    //读取同步应答时的初始缓冲区大小
    private final int timeoutMs = 3000;

    protected PbGPImpl(PbEngine engine) {
        super(engine);
        // Looked up through the platform controller by name and cast; the lookup runs once, while
        // the engine builds its modules.
        this.generalService = (PbGeneralService) PbH5Utils.queryModule("PbModulePBGP");
    }

    //模块名称
    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.GP;
    }

    /**
     * 获取模块名称
     */
    @Override
    @JavascriptInterface
    public String gpGetModulName() {
        // 模块级权限校验
        if (!hasPermission()) {
            return "";
        }

        return generalService.GetModulName();
    }

    /**
     * 获取模块版本号
     */
    @Override
    @JavascriptInterface
    public int gpGetVersion() {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        return generalService.GetVersion();
    }

    /**
     * 获取模块运行状态
     */
    @Override
    @JavascriptInterface
    public int gpGetRunStatus() {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        return generalService.GetRunStatus();
    }

    /**
     * 设置会话环境信息
     */
    @Override
    @JavascriptInterface
    public int gpSetSessionInfo(String envInfo) {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        return generalService.PBGPSetSessionInfo(envInfo);
    }

    /**
     * 激活会话
     */
    @Override
    @JavascriptInterface
    public int gpActiveSession() {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        return generalService.PBGPActiveSession();
    }

    /**
     * 发送异步请求
     */
    @Override
    @JavascriptInterface
    public int gpSendAsyncRequest(int cmdId, String requestJson) {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        // The length is counted in bytes of the platform default charset, not in characters: with
        // UTF-8, "中" counts 3. Null or empty JSON gives 0.
        int i4AsyncInJsonLen = 0;
        if (requestJson != null && !requestJson.isEmpty()) {
            byte[] bytes = requestJson.getBytes();
            i4AsyncInJsonLen = bytes.length;
        }
        return generalService.PBGPSendAsyncRequest(
                engine.mOwner, engine.mReceiver, cmdId, requestJson, i4AsyncInJsonLen);
    }

    /**
     * 发送同步请求
     */
    @Override
    @JavascriptInterface
    public int gpSendSyncRequest(int cmdId, String requestJson) {
        // 模块级权限校验
        if (!hasPermission()) {
            return -1;
        }

        int i4SyncInJsonLen = 0;
        if (requestJson != null && !requestJson.isEmpty()) {
            byte[] bytes = requestJson.getBytes();
            i4SyncInJsonLen = bytes.length;
        }
        return generalService.PBGPSendSyncRequest(cmdId, requestJson, i4SyncInJsonLen);
    }

    /**
     * 读取同步请求返回的数据
     */
    @Override
    @JavascriptInterface
    public String gpReadSyncResponse(int handle) {
        // 模块级权限校验
        if (!hasPermission()) {
            return "";
        }

        // The first read uses a 3000-byte buffer and passes 3000 as its size.
        byte[] bytes = new byte[timeoutMs];

        int ret = generalService.PBGPReadSyncResponse(handle, bytes, timeoutMs);
        // 返回值大于0时按其长度重新读取
        if (ret > 0) {
            // A positive result is taken as the response length and the read is repeated with one
            // extra byte; for example 120 gives a 121-byte buffer. Otherwise the first buffer is
            // used as it stands.
            bytes = new byte[ret + 1];
            generalService.PBGPReadSyncResponse(handle, bytes, ret + 1);
        }
        // Trailing zero bytes are cut before the bytes become a string.
        return PbH5Utils.getValidStr(bytes);
    }



}
