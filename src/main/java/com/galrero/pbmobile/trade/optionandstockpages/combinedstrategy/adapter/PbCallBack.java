/*
 * Marker type whose nested callbacks let the strategy adapters hand a row's JSON object back to
 * their host when a strategy is picked or a contract is removed.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import net.minidev.json.JSONObject;

public interface PbCallBack {
    /**
     * 构建组合时，选定某条策略的回调
     */
    interface OptionStrategyCreateCallback extends PbCallBack {
        void onStrategyChoosed(JSONObject json);
    }

    /**
     * 构建组合时，移除选择的合约
     */
    interface OptionStrategyCCCallback extends PbCallBack {
        void onContractRemoved(JSONObject json);
    }
}
