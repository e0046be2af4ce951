/*
 * Turns share data beans into share handlers and shows them in a popup. setDatas maps each bean
 * class to its destination handler and replaces the module list. show lazily builds one popup
 * bound to that same list and reuses it on later calls. setCallback and onWxCallBack attach
 * callbacks to the QQ and WeChat handlers already in the list, so they must be called after
 * setDatas. clearShareModels drops the handlers and the popup so that the next show starts fresh.
 */
package com.galrero.pbmobile.sharemanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.pbmobile.sharemanager.sharedestination.PbSystemShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentQQShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentWXShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbWeiBoShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

public class PbShareManager {

    private PbShareGridViewPopupWindow popupWindow;

    public List<PbShareInterface> mShareModules;

    public PbShareManager() {
        mShareModules = new ArrayList<>();
    }

    /**
     * 某些分享渠道没有 appId 就不予显示；
     */
    public PbShareManager setDatas(PbShareDataInterface... shareDataInterfaces) {
        // The list is cleared rather than replaced, so an existing popup's adapter, which holds
        // this same list, sees the new contents.
        mShareModules.clear();
        for (PbShareDataInterface itf : shareDataInterfaces) { //如果shareAppId为空则不显示
            // Null beans and beans whose getAppId is empty are skipped, so a channel without an
            // app id never appears in the grid.
            if (itf == null || TextUtils.isEmpty(itf.getAppId())) {
                continue;
            }
            PbShareInterface pbShareInterface = null;
            if (itf instanceof PbShareDataInterface.SystemDataBean) {
                pbShareInterface = new PbSystemShare(((PbShareDataInterface.SystemDataBean) itf));
            } else if (itf instanceof PbShareDataInterface.WxDataBean) {
                pbShareInterface = new PbTencentWXShare(((PbShareDataInterface.WxDataBean) itf));
            } else if (itf instanceof PbShareDataInterface.WeiboDataBean) {
                pbShareInterface = new PbWeiBoShare(((PbShareDataInterface.WeiboDataBean) itf));
            } else if (itf instanceof PbShareDataInterface.QQDataBean) { // 腾讯分享
                pbShareInterface = new PbTencentQQShare(((PbShareDataInterface.QQDataBean) itf));
            }
            mShareModules.add(pbShareInterface);
        }
        return this;
    }

    // 只清除当前popUpWindow Share相关， 不清除特殊的wxEntryActivity 的fn实例
    public void clearShareModels() {
        for (PbShareInterface iter : mShareModules) {
            if (iter instanceof PbTencentWXShare) {
                ((PbTencentWXShare) iter).clearData();
            }
        }
        mShareModules.clear();
        // Dropping the popup makes the next show build a new one with current theme and column
        // count.
        popupWindow = null;
    }

    public void show(View parent, Context context) {
        // With no modules, show returns without creating or showing a popup.
        if (mShareModules.size() == 0) {// 沒有分享的选项，无需弹框显示
            return;
        }

        // The first show creates the popup over mShareModules; later shows only refresh it, so its
        // column count stays the one computed when it was built.
        if (popupWindow == null) {
            popupWindow = new PbShareGridViewPopupWindow(mShareModules, context);
        } else {
            popupWindow.notifyDatasetChanged();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 通过logo直接的点击
     */
    public void shareImmediately() {
        // The first module is shared directly without the popup; an empty list makes get(0) throw
        // IndexOutOfBoundsException, so setDatas must have added at least one module.
        PbShareInterface pbShareInterface = mShareModules.get(0);
        if (pbShareInterface != null) {
            pbShareInterface.doShare();
        }
    }
    public PbShareManager setCallback(PbShareCallBackInterface shareCallBackInterface) {
        // 如果有其他功能需要回调的，可以在此补充
        if (mShareModules == null || mShareModules.size() <= 0) {
            return this;
        }
        for (PbShareInterface iter : mShareModules) {
            // Only QQ handlers receive this callback; handlers of other types are left unchanged.
            if (iter instanceof PbTencentQQShare) ((PbTencentQQShare) iter).setCallBack(shareCallBackInterface);
        }
        return this;
    }

    public PbShareManager onWxCallBack(Intent itf) {
        if (mShareModules == null || mShareModules.size() <= 0) {
            return this;
        }
        for (PbShareInterface iter : mShareModules) {
            if (iter instanceof PbTencentWXShare) {
                PbTencentWXShare pbTencentWXShare = (PbTencentWXShare) iter;
                // setCallBack is called on the PbTencentWXShare class with the given intent, once
                // for each WeChat module in the list.
                PbTencentWXShare.setCallBack(new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {

                    }
                }, itf);
            }
        }
        return this;
    }
}
