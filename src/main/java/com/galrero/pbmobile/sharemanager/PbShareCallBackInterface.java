package com.galrero.pbmobile.sharemanager;

/**
 * Told by a share destination how a share went, so that the H5 page that asked for it can be
 * answered.
 */
public interface PbShareCallBackInterface {

    /**
     * @param shareInterface 分享渠道
     * @param shareType      分享目的地类型，见 PbShareDataInterface.TYPE_DES_*
     * @param status         0：已点击分享，1：分享成功
     */
    void onItemClick(PbShareInterface shareInterface, String shareType, int status);
}
