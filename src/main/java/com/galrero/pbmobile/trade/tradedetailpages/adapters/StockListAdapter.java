/*
 * Binds each PbFutureOption holding to a StockListItem row, filling the name, quantities, average
 * and current price, and floating profit for every row. Option rows, flagged by isQHQQ, also show
 * expiry, remaining days and side, and show a deposit for the obligation side only. Other rows
 * hide the deposit and set a long/short drawable from the same side flag.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.List;

import net.minidev.json.JSONObject;

public class StockListAdapter extends BaseTradeAdapter<PbFutureOption, StockListItem, FragmentActivity> {

    public StockListAdapter(FragmentActivity context, List<PbFutureOption> values) {
        super(context, values);
    }

    @Override
    protected void onGetViewFinishedConvertingView(StockListItem stockListItem, @NonNull PbFutureOption singleValue, int position, View convertView, ViewGroup parent) {
        stockListItem.setStockName(singleValue.getHyName().toString());
        stockListItem.setAvailableAmount(String.valueOf(singleValue.getKyNum()));
        // The average price is formatted to 2 digits; the other numbers pass through as plain
        // strings.
        stockListItem.setOpenAveragePrice(PbTradeDetailUtils.formatWithDigits(singleValue.getOriginalAveragePrice().toString(),2));
        stockListItem.setStockQuantity(singleValue.getCcNum().toString());
        // true marks the rights side; the obligation side is !isRights, and only it carries a
        // deposit.
        boolean isRights = singleValue.getMMBZ();
        stockListItem.setItemFuture(singleValue.isQHQQ());
        if (stockListItem.isItemFuture){
            // One expiry string drives both the shown date and the days remaining computed from
            // it.
            String expireDate = singleValue.getDueDate().toString();
            stockListItem.setDueDate(expireDate);
            stockListItem.setOptionRemainDays(PbTradeDetailUtils.getDaysFromDates(expireDate));
            stockListItem.setRightsOrObligations(isRights);
            stockListItem.setFutureDepositAvailable(!isRights);
            if (!isRights){
                stockListItem.setOptionDeposit(singleValue.getBaoZJ().toString());
            }
        }else{
            // Non-option rows never show a deposit; the side flag is passed as the middle argument
            // of the drawable choice.
            stockListItem.setFutureDepositAvailable(false);
            stockListItem.setShortLongDrawableType(false,!isRights,false);
        }

        stockListItem.setCurrentPrice(String.valueOf(singleValue.getNowPrice()));
        stockListItem.setFloating(String.valueOf(singleValue.getFDYK()));
    }

    @Override
    public void setResultData(List<PbFutureOption> resultData) {
        super.setResultData(resultData);
    }

    /**
     * Prefers the market name resolved from the STEP_SCDM code and STEP_HYDM id, falling back to
     * the STEP_HYDMMC field when the lookup returns null or empty.
     */
    private void fillStockName(StockListItem itemViewHolder, JSONObject dataObject){
        String code = dataObject.getAsString(PbSTEPDefine.STEP_SCDM);
        String exchangeId = dataObject.getAsString(PbSTEPDefine.STEP_HYDM);
        String name = StockDataManager.getInstance().getMarketNameFromTradeInfo(code, exchangeId);
        name = TextUtils.isEmpty(name)?dataObject.getAsString(PbSTEPDefine.STEP_HYDMMC):name;
        itemViewHolder.setStockName(name);
    }

    @Override
    protected StockListItem getItemViewHolder(FragmentActivity context) {
        return new StockListItem(context);
    }
}
