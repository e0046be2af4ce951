package com.galrero.pbmobile.sharemanager;

/**
 * One share destination (WeChat, QQ, Weibo, system share) built by PbShareManager from its data
 * bean; the share popup shows the bean's name and icon and calls doShare on a tap.
 */
public interface PbShareInterface<T extends PbShareDataInterface> {

    /**
     * 执行分享
     */
    void doShare();

    /**
     * @return 分享数据
     */
    T getDataBean();
}
