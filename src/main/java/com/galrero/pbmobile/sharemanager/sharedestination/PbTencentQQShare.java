/*
 * Shares content to the QQ client through the Tencent SDK. doShare first creates a Tencent
 * instance from the bean's appid and activity, then looks for the QQ package among the installed
 * packages. If QQ is missing it shows a toast and reports 0 to the optional callback. Otherwise
 * sendQQShare builds a Bundle chosen by the bean's contentType, hands it to shareToQQ, and 1 is
 * reported. All requests from one instance share a single lazily built listener.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class PbTencentQQShare implements PbShareInterface<PbShareDataInterface.QQDataBean> {

    private Tencent tencent;
    private PbShareDataInterface.QQDataBean dataBean;
    private PbShareCallBackInterface callBack;

    private IUiListener uiListener;

    /**
     * 需外部传入数据model
     */
    public PbTencentQQShare(PbShareDataInterface.QQDataBean dataBean) {
        this.dataBean = dataBean;
    }


    public void setCallBack(PbShareCallBackInterface callBack) {
        this.callBack = callBack;
    }

    @Override
    public void doShare() {

        // A new instance is made on every call, and it must be assigned here before sendQQShare
        // runs, since that method uses the field directly.
        tencent = Tencent.createInstance(dataBean.appid, dataBean.activity);
        // 检查QQ是否安装
        if (!isQQClientAvailable(dataBean.activity)) {
            Toast.makeText(dataBean.activity, "请先安装QQ软件!", Toast.LENGTH_SHORT).show();
            if (callBack != null)
                callBack.onItemClick(this, dataBean.getDesType(), 0);
            return;
        } else {
            sendQQShare();
            // Result 1 is reported as soon as sendQQShare returns, including when it returned
            // early without sending, and before the listener hears anything from QQ.
            if (callBack != null)
                callBack.onItemClick(this, dataBean.getDesType(), 1);
        }

    }

    @Override
    public PbShareDataInterface.QQDataBean getDataBean() {
        return dataBean;
    }


    private void sendQQShare() {

        Bundle bundle = new Bundle();
        // Link share needs both a non-empty shareUrl and contentType "0"; for example contentType
        // "0" with an empty shareUrl matches neither this nor the next test and falls through to
        // the screenshot branch.
        if (!TextUtils.isEmpty(dataBean.shareUrl) && "0".equalsIgnoreCase(dataBean.contentType)) {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", dataBean.shareUrl);  //左击图标链接
            bundle.putString("title", dataBean.title);
            bundle.putString("summary", dataBean.content);
            bundle.putString("appName", dataBean.activity.getResources().getString(R.string.IDS_APP_NAME));
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());
        } else if (!TextUtils.isEmpty(dataBean.bigImageString) && "2".equalsIgnoreCase(dataBean.contentType)) {
            bundle.putInt("req_type", 5);
            bundle.putString("title", dataBean.title);
            // The bean renders the big image and returns its local file path; an empty result ends
            // the share with no request sent.
            String shareString = dataBean.createBigImg();

            if (TextUtils.isEmpty(shareString)) return;
            bundle.putString("imageLocalUrl", shareString); // 本地图片路径
            bundle.putString("targetUrl", dataBean.shareUrl);
            bundle.putString("summary", dataBean.content);
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());
        }
        else {
            bundle.putInt("req_type", 5);
            bundle.putString("title", dataBean.title);
            // Reached for any other contentType, such as "1", or when the field a branch needs is
            // empty; the current screen is captured and its file path is shared as a local image.
            String screenPicPatch = PbScreenUtils.screenshot();
            bundle.putString("imageLocalUrl", screenPicPatch); // 本地图片路径
            bundle.putString("targetUrl", dataBean.shareUrl);
            bundle.putString("summary", dataBean.content);
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());

        }

    }

    private void sendQQImageList() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", dataBean.title);
        bundle.putString("summary", dataBean.content);
        bundle.putString("targetUrl", dataBean.shareUrl);
        bundle.putStringArrayList("imageUrl", dataBean.imageLocalPath);
        tencent.shareToQzone(dataBean.activity, bundle, getUiListener());
    }


    /**
     * Walks every installed package and returns true on the first one named like the QQ package; a
     * null list or no match gives false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Built on first use and then reused for all later requests from this instance; its three
     * callbacks take no action, so SDK results never reach the share callback.
     */
    private IUiListener getUiListener() {
        if (uiListener == null) {
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {
                }
            };
        }
        return uiListener;
    }


    public boolean doShareCallback(int requestCode, int resultCode, Intent data) {
        return true;
    }


}
