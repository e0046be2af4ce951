package com.galrero.pbmobile.home;

/**
 * Callbacks from the trade login and guide fragments to their host, which swaps the trade page
 * between the login fragment and the trade guide of a logged-in account.
 */
public interface PbOnTradeFragmentListener {

    /**
     * 切换到交易登录界面
     */
    void gotoLoginFragment();

    /**
     * 登录成功后切换到交易导航界面
     *
     * @param tradeType 登录的交易类型
     */
    void gotoTradeGuideFragment(String tradeType);
}
