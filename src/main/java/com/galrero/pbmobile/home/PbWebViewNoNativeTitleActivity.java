/*
 * Shows an H5 page in a web view with no native title bar, tagging it with the plain H5 page id
 * and handing this activity's handler to the base class.
 */
package com.galrero.pbmobile.home;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {

    @Override
    public void initViewCtrl() {
        setContentView(R.layout.pb_public_webview_activity);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the web
        // content stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPbWebView = (PbWebView) findViewById(R.id.pbwv);

        mVedioView = (FrameLayout) findViewById(R.id.video_view);

        mBaseHandler = mHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_H5;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For any key, when no back info is pending and the shared static finish flag of PbWebView
        // is set, the activity finishes, but the event still goes on to the base handler.
        if (!mbBackInfo) {
            if (PbWebView.mShouldFinish) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
