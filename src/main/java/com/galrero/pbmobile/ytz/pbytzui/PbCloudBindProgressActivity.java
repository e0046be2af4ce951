/*
 * Shows a binding progress screen that can be dismissed by intent. If the launching intent or any
 * later intent carries dismissProgress=true, the activity finishes. While resumed, it registers
 * itself as the top page under its page id with PbUIManager and attaches its handler to that
 * page's listener. On pause it detaches the handler again. The handler passes each message to
 * preHandleMessage.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbCloudBindProgressActivity extends PbBaseActivity {
    private PbUIListener uiListener;
    protected int mPagerId;
    protected Handler mBaseHandler = null;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        initContentView();
    }

    private void initContentView() {
        // Finishing before setContentView means a dismiss intent that starts a fresh instance
        // never inflates the layout, assigns the page id or sets the handler.
        if (getIntent().getBooleanExtra("dismissProgress", false)) {
            finish();
            return;
        }
        setContentView(R.layout.pb_cloud_trade_binding_progress);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS;
        mBaseHandler = messageHandler;

    }

    @Override
    protected void onResume() {
        super.onResume();
        PbUIManager pbUIManager = PbUIManager.getInstance();
        // Registration repeats on every resume, so the page is reported as top each time it
        // returns to the foreground. A null listener simply means no handler gets attached.
        pbUIManager.registerTop(mPagerId);
        uiListener = pbUIManager.getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is looked up again instead of reusing the field, so the handler is
        // unregistered from whatever listener the manager currently maps to the page id.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest intent, so a dismiss request delivered to the
        // running instance is seen by this check and by later reads.
        setIntent(intent);
        if (getIntent().getBooleanExtra("dismissProgress", false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) return;
        }
    };
}
