/*
 * Wraps a system-share data bean supplied at construction behind the share interface, so it can be
 * handled like the other share destinations. doShare branches on the bean's integer type, and
 * getDataBean returns the very instance that was given.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;

import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;

/**
 * 调用系统分享
 */
public class PbSystemShare implements PbShareInterface<PbShareDataInterface.SystemDataBean> {
    public final static int REQUEST_SYSTEM_SHARE = 10100;
    PbShareDataInterface.SystemDataBean dataBean;
    Activity activity;
    PbShareDataInterface shareDataInterface;

    /**
     * 需外部传入数据model
     */
    public PbSystemShare(PbShareDataInterface.SystemDataBean dataBean) {
        // The bean is stored as given, not copied, so later changes the caller makes to it are
        // seen by doShare.
        this.dataBean = dataBean;
    }

    @Override
    public void doShare() {
        switch (dataBean.type) {
            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
            default:
                break;

        }
    }


    @Override
    public PbShareDataInterface.SystemDataBean getDataBean() {
        return dataBean;
    }

}
