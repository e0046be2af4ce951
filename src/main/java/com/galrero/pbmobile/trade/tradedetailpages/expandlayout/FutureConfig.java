/*
 * Supplies the futures contract detail page's settings for the expanding layout: a 200 ms
 * decelerating animation, the views whose heights are counted, the anchors the content sits below
 * before and after expanding, the toggle button and its two backgrounds, and the views disabled
 * while expanded.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.view.animation.DecelerateInterpolator;

import com.galrero.pbmobile.R;

/**
功能描述：期货合约详情界面布局与行为配置文件
 */

public class FutureConfig extends BaseConfig {

    {
        // This instance initializer runs after BaseConfig's constructor returns, so these values
        // replace anything it set.
        ANIMATION_DURATION = 200;
        ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
        heightCounting = new int[]{
                R.id.rl_pb_trade_titlebar,
                R.id.rl_account_status};
        beforeExpandBelow = R.id.rl_transaction_operation_container;
        afterExpandBelow = R.id.rl_account_status;
        expandingContentId = R.id.ll_contract_detail_container;
        btnExpanding = R.id.btn_expand_collapse;
        btnBackgroundAfterExpanding = R.drawable.pb_future_expand_list;
        btnBackgroundBeforeExpanding = R.drawable.pb_future_collapse_list;
        ViewsNeedToBeDisabled = new int[]{
                R.id.tv_contract_name
        };
    }

    public FutureConfig () {
        super();
    }

}
