/*
 * A button that opens the share panel for the market detail screen through WeChat and QQ. Each
 * channel is enabled only when its app ID from global data is non-empty, and with neither channel
 * enabled the button hides itself. The share beans and the share manager are built only when the
 * hosting context is a PbMarketDetailActivity, and only then is the click listener attached. On a
 * click the titles are refreshed from the activity's current record and the manager is shown over
 * the activity's window. Detaching from the window clears the manager's share models.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;

@Instrumented
public class PbShareButton extends Button implements View.OnClickListener {

    private PbShareManager shareManager;
    private PbMarketDetailActivity activity;
    private PbShareDataInterface.WxDataBean wxToFriendData;
    private PbShareDataInterface.WxDataBean wxMomentsData;
    private PbShareDataInterface.QQDataBean qqData;
    private boolean wxEnabled;
    private boolean qqEnabled;

    public PbShareButton(Context context) {
        this(context, null);
    }

    public PbShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String wxAppID = PbGlobalData.getInstance().getWXAppID();
        wxEnabled = !TextUtils.isEmpty(wxAppID);
        String qqAppID = PbGlobalData.getInstance().getQQAppID();
        qqEnabled = !TextUtils.isEmpty(qqAppID);

        if (!wxEnabled && !qqEnabled) {
            setVisibility(GONE);
        } else if (context instanceof PbMarketDetailActivity) {
            activity = (PbMarketDetailActivity) context;

            // The two WeChat beans differ only in desType, label and icon; they share the app ID
            // and the activity.
            if (wxEnabled) {
                wxToFriendData = new PbShareDataInterface.WxDataBean();
                wxToFriendData.desType = "0";
                wxToFriendData.contentType = "1";
                wxToFriendData.appid = wxAppID;
                wxToFriendData.typeName = "微信";
                wxToFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
                wxToFriendData.activity = activity;

                wxMomentsData = new PbShareDataInterface.WxDataBean();
                wxMomentsData.desType = "1";
                wxMomentsData.contentType = "1";
                wxMomentsData.appid = wxAppID;
                wxMomentsData.typeName = "朋友圈";
                wxMomentsData.iconRes = R.drawable.pb_share_icon_wx_friends;
                wxMomentsData.activity = activity;
            }

            if (qqEnabled) {
                qqData = new PbShareDataInterface.QQDataBean();
                qqData.activity = activity;
                qqData.appid = qqAppID;
                qqData.typeName = "QQ";
                qqData.iconRes = R.drawable.pb_share_icon_qq;
                qqData.contentType = "1";
            }

            shareManager = new PbShareManager();

            // The bean of a disabled channel is passed as null.
            shareManager.setDatas(wxToFriendData, wxMomentsData, qqData);

            setOnClickListener(this);
        }

        // Runs in every branch, including when the button is hidden or its context is not a
        // PbMarketDetailActivity.
        setDefaultBackground();
    }

    public void setDefaultBackground() {
        setBackgroundResource(PbContractDetailUtil.getShareBtnResId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    @Override
    public void onClick(View v) {
        // Each enter call is paired with onClickEventEnd, including on the early return below.
        MethodInfo.onClickEventEnter(v, PbShareButton.class);
        if (activity != null) {
            if (wxEnabled) {
                // Titles are set at click time rather than at construction, so they follow
                // whichever record the activity shows when the button is tapped.
                wxToFriendData.title = activity.getCurrentRecordName();
                wxMomentsData.title = activity.getCurrentRecordName();
            }
            if (qqEnabled) {
                qqData.title = activity.getCurrentRecordName();
            } else if (!wxEnabled) {

                // Reached only when neither channel is enabled; the click then ends without
                // showing the panel.
                MethodInfo.onClickEventEnd();
                return;
            }
            shareManager.show(activity.getWindow().getDecorView(), activity);
        }
        MethodInfo.onClickEventEnd();
    }

}
