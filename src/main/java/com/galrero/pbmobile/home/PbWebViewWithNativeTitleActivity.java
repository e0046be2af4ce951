/*
 * Hosts an H5 page under a native title bar with back, close, title and home controls, plus a
 * bottom button. initViewCtrl inflates the layout, sets keyboard behaviour, binds the views and
 * applies theme colours to the background and header. It then tags the page with the native-title
 * H5 id and hands the handler to the base class. Back walks the web history before leaving, and
 * close may ask for confirmation first.
 */
package com.galrero.pbmobile.home;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewWithNativeTitleActivity extends PbWebViewBaseActivity
        implements View.OnClickListener {

    @Override
    public void initViewCtrl() {

        setContentView(R.layout.pb_qa_system_webview_activity);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Binds the native title bar views and click handlers; no receiver is registered.
        initViews();

        applyThemeColors();

        initPageHandler();

    }

    private void initViews() {
        // 头部左侧返回按钮设置
        mIvBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        // Back first steps through the web view's history via canGoBack/goBack, and finishes only
        // once there is nothing left to go back to.
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
            }
        });

        // 头部右侧关闭按钮设置
        mIvClose = (ImageView) findViewById(R.id.img_public_right_close);
        mIvClose.setVisibility(View.VISIBLE);
        mIvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty close message turns the close button into a confirmation; an empty
                // or null message finishes at once.
                if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
                    // The dialog can't be dismissed by the back key or by outside taps, so the
                    // user must choose: the negative button labelled 确认 finishes, and the positive
                    // 取消 does nothing.
                    new PbAlertDialog(PbWebViewWithNativeTitleActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg(mCloseAlertMsgStr)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("确认",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    finish();
                }
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvBackToHome = (TextView) findViewById(R.id.tv_public_head_right);
        // The home link starts hidden; if it is shown later, a tap closes the H5 page before
        // finishing.
        mTvBackToHome.setVisibility(View.GONE);
        mTvBackToHome.setText(getResources().getString(R.string.IDS_shouye));
        mTvBackToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeH5Page();
                finish();
            }
        });
        mPbWebView = (PbWebView) findViewById(R.id.pbwv_qasys);

        mVedioView = (FrameLayout) findViewById(R.id.video_view);

        btn_jyjsd = (Button) findViewById(R.id.btn_jyjsd);
        btn_jyjsd.setOnClickListener(this);
        // Starts disabled, so its handler in onClick only fires once other code enables it.
        btn_jyjsd.setEnabled(false);


    }

    private void applyThemeColors() {
        PbThemeManager tm= PbThemeManager.getInstance();
        tm.setBackgroundColorByResIdWithPbColorId(this, R.id.rl_background, "c_4_2"); // 背景
        tm.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1"); // 标头
    }

    private void initPageHandler() {
        // Marks this as the native-title H5 page and gives the base class this activity's handler
        // as mBaseHandler.
        mPagerId = PbUIPageDef.PBPAGE_ID_H5_NATIVE;
        mBaseHandler = mHandler;
    }

    @Override
    public void onClick(View v) {
        // Only btn_jyjsd is handled here, and it just finishes the activity; the other controls
        // use their own anonymous listeners.
        switch (v.getId()) {
            case R.id.btn_jyjsd:
                finish();
                break;
            default:
                break;
        }
    }

}
