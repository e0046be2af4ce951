/*
 * Hosts the trade login fragment inside R.id.flayout_content, with setLoginOther(true) applied, as
 * soon as the activity is pre-created. It also serves as that fragment's
 * PbOnTradeFragmentListener: a request for the trade guide closes the activity, and the login
 * callback does nothing.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;

public class PbTradeLoginOtherActivity extends PbBaseActivity implements PbOnTradeFragmentListener {
    private Context appContext;
    private FragmentManager fragmentManager;
    private PbTradeLoginFragment loginFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        this.appContext = getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);

        showLoginFragment();
    }

    private void showLoginFragment() {
        getIntent();
        // The manager and fragment are created only on first use, so later calls reuse the same
        // fragment instance.
        if (this.fragmentManager == null) {
            this.fragmentManager = getSupportFragmentManager();
        }
        if (this.loginFragment == null) {
            this.loginFragment = new PbTradeLoginFragment();
        }
        // Set on every call before the transaction, so the flag applies whether the fragment is
        // new or already attached.
        this.loginFragment.setLoginOther(true);
        String fragmentTag = this.loginFragment.getClass().getName();
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // An already added fragment is only shown, because adding the same instance a second time
        // throws an IllegalStateException.
        if (this.loginFragment.isAdded()) {
            transaction.show(this.loginFragment);
        } else {
            transaction.add(R.id.flayout_content, this.loginFragment, fragmentTag);
        }
        // This lets the commit go through even after the activity's state has been saved. The
        // transaction may then be lost on restore instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoLoginFragment() {
    }

    @Override
    public void gotoTradeGuideFragment(String fragmentName) {
        // Any fragmentName gives the same result: this activity finishes and the caller is shown
        // again.
        finish();
    }
}
