/*
 * Shows a policy page in a web view under a themed title bar, with accept and reject buttons. The
 * layout is set and wired in onPreCreated. Button labels come from
 * PbGlobalData.readFieldFromPrivacy and the page URL from the intent's "url" extra. Back and
 * accept both just finish the activity. Reject stores "0" as PrivacyPolicyVersion in
 * MySettingConfig and exits the app through PbActivityStack.
 */
package com.galrero.pbmobile.home;

import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPrivacyPolicyActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_pb_privacy_policy);
        setupViews();
    }

    private void setupViews() {
        View title = findViewById(R.id.title);
        // Background colors are looked up by theme color id, so they follow the current theme.
        title.setBackgroundColor(getColor("c_2_1"));
        title.findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        findViewById(R.id.ll).setBackgroundColor(getColor("c_3_1"));
        TextView rejectButton = (TextView) findViewById(R.id.pb_tv_cancel);
        rejectButton.setText(PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle"));
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRejectClick(v);
            }
        });
        TextView acceptButton = (TextView) findViewById(R.id.pb_tv_confirm);
        acceptButton.setText(PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle"));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        // The URL comes from the "url" extra set by whoever started this activity.
        String url = getIntent().getStringExtra("url");
        PbWebView pbWebView = (PbWebView) findViewById(R.id.pb_webview);
        pbWebView.loadUrl(url);
    }


    final void onBackClick(View view) {
        finish();
    }
    /**
     * Static because it uses no instance state. The preference is written before AppExit(false)
     * runs.
     */
    static final void onRejectClick(View view) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "0");
        PbActivityStack.getInstance().AppExit(false);
    }
    final void onConfirmClick(View view) {
        finish();
    }

    /**
     * Takes a theme color id string and is separate from the framework's getColor(int).
     */
    private int getColor(String color) {
        return PbThemeManager.getInstance().getColorById(color);
    }
}
