/*
 * A button that opens a share panel from the market detail screen. The constructor reads wx and QQ
 * app IDs from PbGlobalData and hides the button when both are empty. When the Context is a
 * PbMarketDetailActivity, it also builds share beans for wx friend, wx moments and QQ, passes them
 * to a PbShareManager, and listens for its own clicks. A click copies the activity's current
 * record name into each bean's title, shows the panel over the activity's decor view, and notifies
 * an optional action listener. The theme manager supplies the background, which is reapplied on
 * theme change, and share models are cleared on detach.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.publicaction.PbActionInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbQHShareButton extends View implements View.OnClickListener, PbOnThemeChangedListener {


    /**
     * Set only when the Context is a PbMarketDetailActivity. Otherwise it stays null, no click
     * listener is set, and clicks do nothing.
     */
    private PbMarketDetailActivity activity;

    private PbShareDataInterface.WxDataBean wxFriendData;
    private PbShareDataInterface.WxDataBean wxMomentsData;
    private PbShareDataInterface.QQDataBean qqShareData;
    private PbShareManager shareManager;
    PbActionInterface actionListener;
	/**
	 * Fixed at construction from whether each app ID is non-empty.
	 */
	private boolean hasWx;
	private boolean hasQq;

	public PbQHShareButton(Context context) {
        this(context, null);
    }

	public PbQHShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public PbQHShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		String wxID = PbGlobalData.getInstance().getWXAppID();
		hasWx = !TextUtils.isEmpty(wxID);
		String qqID = PbGlobalData.getInstance().getQQAppID();
		hasQq = !TextUtils.isEmpty(qqID);

		// With an ID present but a different Context, the button stays visible yet has no click
		// handling.
		if (hasWx || hasQq) {
			if (context instanceof PbMarketDetailActivity) {
				activity = (PbMarketDetailActivity) context;
				if (hasWx) {
					wxFriendData = new PbShareDataInterface.WxDataBean();
					wxFriendData.desType = "0";
					wxFriendData.contentType = "1";
					wxFriendData.appid = wxID;
					wxFriendData.typeName = "微信";
					wxFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
					wxFriendData.activity = activity;

					wxMomentsData = new PbShareDataInterface.WxDataBean();
					// The two wx beans differ only in desType, typeName and icon.
					wxMomentsData.desType = "1";
					wxMomentsData.contentType = "1";
					wxMomentsData.appid = wxID;
					wxMomentsData.typeName = "朋友圈";
					wxMomentsData.iconRes = R.drawable.pb_share_icon_wx_friends;
					wxMomentsData.activity = activity;
				}
				if (hasQq) {
					qqShareData = new PbShareDataInterface.QQDataBean();
					qqShareData.activity = activity;
					qqShareData.appid = qqID;
					qqShareData.typeName = "QQ";
					qqShareData.iconRes = R.drawable.pb_share_icon_qq;
					qqShareData.contentType = "1";
				}
				shareManager = new PbShareManager();
				// A target without an app ID is passed as null.
				shareManager.setDatas(wxFriendData, wxMomentsData, qqShareData);
				setOnClickListener(this);
			}
		} else{
			setVisibility(GONE);
        }
		// The background is applied in every case, even when the button is hidden.
		setDefaultBackground();
    }

    public void setDefaultBackground() {
		PbThemeManager.getInstance().setBackgroundResource(this, "pb_hq_qh_share_button");
    }

    /**
     * The listener receives true after the panel is shown.
     */
    public void setOnClicNotify(PbActionInterface actionListener) {
        this.actionListener = actionListener;
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// shareManager is null when no panel was built.
		if (shareManager != null) {
			shareManager.clearShareModels();
		}
	}

	@Override
	public void onClick(View view) {
		MethodInfo.onClickEventEnter(view, PbQHShareButton.class);
		if (activity != null) {
			// Titles are refreshed on each click, so the shared text follows the record being
			// viewed.
			if (hasWx) {
				wxFriendData.title = activity.getCurrentRecordName();
				wxMomentsData.title = activity.getCurrentRecordName();
			}
			if (hasQq) {
				qqShareData.title = activity.getCurrentRecordName();
			} else if (!hasWx) {
				// Every exit path pairs onClickEventEnter with onClickEventEnd.
				MethodInfo.onClickEventEnd();
				return;
			}
			shareManager.show(activity.getWindow().getDecorView(), activity);

            if (actionListener != null)
                actionListener.onAction(true);
        }
		MethodInfo.onClickEventEnd();
	}

    @Override
    public void onThemeChanged() {
        setDefaultBackground();
    }
}
