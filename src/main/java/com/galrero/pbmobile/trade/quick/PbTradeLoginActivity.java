/*
 * Shows the trade login fragment in quick-trade mode and, once the fragment reports success
 * through gotoTradeGuideFragment, chooses how to leave by reading boolean extras from the
 * launching intent. onPreCreated sets the layout, and then showLoginFragment configures the
 * fragment from the LOGINTYPE and USE_LOGINTYPE extras and places it in flayout_content. After
 * login, the window flag or the start-for-result flag sends RESULT_OK back to the caller.
 * Otherwise the manager flag closes the activity and tells PbQuickTradeManager which trade title
 * logged in.
 */
package com.galrero.pbmobile.trade.quick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;

/**
 * 快捷交易的交易登录页面
 */

public class PbTradeLoginActivity extends PbBaseActivity implements PbOnTradeFragmentListener
{
    public static final String PB_QUICK_TRADE_WINDOW = "NEW_QUICK_TRADE_WINDOW";
    public static final String PB_QUICK_MANAGER = "QUICK_TRADE_MANAGER";
    public static final String PB_START_FOR_LOGIN_RESULT = "PB_START_FOR_LOGIN_RESULT";

    private Context context;

    private PbTradeLoginFragment loginFragment;

    private FragmentManager fragmentManager;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        context = getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);
        // The layout must be set first, because the fragment is added into flayout_content, which
        // this layout supplies.
        showLoginFragment();
    }

    private void showLoginFragment()
    {
        Intent intent = getIntent();

        if (fragmentManager == null)
        {
            fragmentManager = getSupportFragmentManager();
        }

        if (loginFragment == null)
        {
            loginFragment = new PbTradeLoginFragment();
        }
        String loginType = intent.getStringExtra("LOGINTYPE");
        boolean useLoginType = intent.getBooleanExtra("USE_LOGINTYPE", false);
        loginFragment.setLoginType(loginType, useLoginType);
        loginFragment.setQuickTrade(true);

        String loginFragmentName = loginFragment.getClass().getName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding a fragment that is already added throws, so a fragment kept from an earlier call
        // is only shown again.
        if (loginFragment.isAdded())
        {
            transaction.show(loginFragment);
        }
        else
        {
            transaction.add(R.id.flayout_content, loginFragment, loginFragmentName);
        }

        // This commit can run after the activity state has been saved, but the transaction is then
        // not kept if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoLoginFragment()
    {

    }

    @Override
    public void gotoTradeGuideFragment(String tradeTitle)
    {
        if (getIntent() != null)
        {
            handleLoginResult(getIntent(), tradeTitle);
        }
    }

    private void handleLoginResult(Intent intent, String tradeTitle)
    {
        boolean isQuickMgr = intent.getBooleanExtra(PB_QUICK_TRADE_WINDOW, false);
        boolean isQuickLoginByQuickTradeMgr = intent.getBooleanExtra(PB_START_FOR_LOGIN_RESULT, false);

        // Either of the first two flags returns RESULT_OK. PB_QUICK_MANAGER is read only when both
        // are false. If none of the three flags is set, the activity stays open after login.
        if (isQuickMgr || isQuickLoginByQuickTradeMgr)
        {
            this.setResult(RESULT_OK);
            finish();
        }
        else
        {
            boolean isQuickTradeMgr = intent.getBooleanExtra(PB_QUICK_MANAGER, false);
            if (isQuickTradeMgr)
            {
                // finish only schedules the close, so the manager is told about the login while
                // this activity is still finishing.
                finish();
                PbQuickTradeManager.getInstance().loginSuccess(tradeTitle);
            }
        }
    }

    public interface LoginSuccess
    {
        void onLoginSuccess(String tradeTitle);
    }
}
