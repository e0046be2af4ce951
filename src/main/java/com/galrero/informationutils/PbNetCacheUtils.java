/*
 * Starts an asynchronous GET for a URL. On success, it stores the response body in the local file
 * cache and the memory cache passed to the constructor. The method itself returns before any
 * response arrives, so callers read the data later from those two caches.
 */
package com.galrero.informationutils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;

public class PbNetCacheUtils {

    // 将数据写入到Memory
    PbMemoryCacheUtils memoryCache;
    // 将数据写入到Local
    PbLocalCacheUtils localCache;
    protected static final String TAG = "\u74a7\u52ee\ue186\u7f01\u52ea\u6b22NetCacheUtils";

    //构造网络管理器
    public PbNetCacheUtils(PbLocalCacheUtils localCache, PbMemoryCacheUtils memoryCache) {
        this.localCache = localCache;
        this.memoryCache = memoryCache;
    }

    //从网络获取数据
    public String getNewsFromNet(final String url){

        // asynchttpsclient 异步的框架 额外开启线程 是用框架的成功和失败等的回调方法
        PbAsyncHttpClient Client = new PbAsyncHttpClient();
        // The handler callbacks run after getNewsFromNet has already returned.
        Client.get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the URL is logged and neither cache is touched.
                PbLog.e(TAG, url + "   \u93c1\u7248\u5d41\u947e\u5cf0\u5f47\u6fb6\u8fab\u89e6");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                //将数据写入本地和内存
                localCache.putNewsToLocal(url, content);
                memoryCache.putNewsToMem(url,content);
            }
        });
        // The result is always null here; the fetched content is only reachable through the
        // caches.
        return null;
    }
}
