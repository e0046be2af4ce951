package com.galrero.pbmobile.utils;

/**
 * A page that shows live quotes: when the network comes back (or the page returns to the front),
 * its host calls requestHqPush so that the page subscribes to the quote push again.
 */
public interface PbAutoRefreshHqWithNetworkInter {

    /**
     * 重新请求行情推送
     */
    void requestHqPush();
}
