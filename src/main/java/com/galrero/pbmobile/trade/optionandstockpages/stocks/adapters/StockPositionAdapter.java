/*
 * Builds the rows of a stock position list from the position column config and turns some field
 * ids into styled text. Field 141 gives profit and profit ratio from the live quote, field 64
 * gives the contract name with its trading code, and fields 136 and 138 give prices rounded to the
 * market's decimals. Each row's buy, sell and market buttons share one click listener bound to
 * that row's JSON. The listener resolves the quote market on a single background thread. On the
 * main thread it then either opens the stock detail page or switches the trade activity's order
 * page. Refresh requests are dropped while the list is not idle.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class StockPositionAdapter extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {
    public StockPositionAdapter(Activity context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigJson() {
        // The header adapter reads the same position config, so rows and header take their field
        // ids from one source.
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected void onGetViewFinishedConvertingView(StockPositionListItem item, @NonNull Object orderInfo, int position, View reusedContent, ViewGroup parent) {
        super.onGetViewFinishedConvertingView(item, orderInfo, position, reusedContent, parent);

        // A new listener is made on every bind so that it holds the current row's JSON even when
        // the view is reused. The cast assumes each row's data is a JSONObject.
        OnExtraButtonsClickedListener onExtraButtonsClickedListener = new OnExtraButtonsClickedListener(context, (JSONObject) orderInfo);
        item.setOnBuyClickeListener(onExtraButtonsClickedListener);
        item.setOnSellClickeListener(onExtraButtonsClickedListener);
        item.setOnMarketClickeListener(onExtraButtonsClickedListener);
    }

    @Override
    protected CharSequence getStringFromField(JSONObject orderInfo, String field) {
        // An empty field id shows a placeholder instead of reaching the base lookup.
        if (TextUtils.isEmpty(field)) {
            return "----";
        }


        // The result has two lines split by CRLF: the profit amount, then the profit ratio, both
        // in the same sign color.
        if ("141".equalsIgnoreCase(field)) {//持仓盈亏/比例
            SpannableStringBuilder result = new SpannableStringBuilder();

            String macket = orderInfo.getAsString(PbSTEPDefine.STEP_SCDM);
            String code = orderInfo.getAsString(PbSTEPDefine.STEP_HYDM);

            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(macket, code);
            // Decimals default to 3 when the trade market and code have no name table entry.
            int marketReservedDecimal = nameTableItem == null ? 3 : nameTableItem.PriceDecimal;

            PbStockRecord stockRecord = new PbStockRecord();
            // The short-circuit skips the quote lookup when there is no name table entry, and
            // success stays false if the quote is not found.
            boolean success = null != nameTableItem && PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);

            if (success) {
                BigDecimal nowStockPrice = OptionStockUtils.getStockNowPrice(stockRecord);
                // The quantity and cost fields must hold numeric strings, because BigDecimal
                // parsing throws otherwise.
                BigDecimal availableQuantity = new BigDecimal(orderInfo.getAsString(PbSTEPDefine.STEP_DQSL));//可用数量
                BigDecimal averageCostPrice = new BigDecimal(orderInfo.getAsString(PbSTEPDefine.STEP_CBJ));//均价

                // Profit is (now − cost) × quantity, for example (10.50 − 10.00) × 200 = 100.00.
                BigDecimal profit = nowStockPrice.subtract(averageCostPrice).multiply(availableQuantity);
                String profitStr = PbTradeDetailUtils.formatWithDigits(String.valueOf(profit), marketReservedDecimal);
                SpannableString _profit = new SpannableString(profitStr);

                int color;
                // The sign of the profit picks the up, down or equal theme color, and the ratio
                // line reuses that color.
                if (profit.compareTo(BigDecimal.ZERO) > 0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (profit.compareTo(BigDecimal.ZERO) < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                } else {
                    color = PbThemeManager.getInstance().getEqualColor();
                }
                _profit.setSpan(new ForegroundColorSpan(color), 0, profitStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(_profit).append("\r\n");

                // Both prices are scaled by 1000, so the ratio (now×1000 − cost×1000) /
                // (cost×1000) equals (now − cost) / cost. For now 10.5 and cost 10 this gives 500
                // / 10000 = 0.05, shown as "5.00%".
                averageCostPrice = averageCostPrice.multiply(new BigDecimal(1000));
                profit = nowStockPrice.multiply(new BigDecimal(1000)).subtract(averageCostPrice);
                SpannableString _profitPercent = new SpannableString("----");//盈亏比例

                // A zero cost leaves the "----" ratio, and so does any exception thrown during the
                // division or formatting.
                if (!averageCostPrice.equals(BigDecimal.ZERO)) {
                    try {
                        //因为最终显示结果的百分号前有两位小数，故做除法计算时保留小数位数应该为marketReservedDecimal + 2
                        profitStr = String.format("%.2f", profit.divide(averageCostPrice, marketReservedDecimal + 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100))) + "%";
                        _profitPercent = new SpannableString(profitStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                _profitPercent.setSpan(new ForegroundColorSpan(color), 0, _profitPercent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(_profitPercent);

                return result;
            }
            // Without a quote, both lines show placeholders.
            return "----.--\r\n----";
        } else if ("64".equalsIgnoreCase(field)) {//合约名称
            String code = orderInfo.getAsString(PbSTEPDefine.STEP_HYDM);
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(orderInfo.getAsString(PbSTEPDefine.STEP_SCDM), code);

            if (null == nameTableItem) {
                // An empty item keeps the ContractName read below free of a null check.
                nameTableItem = new PbNameTableItem();
            }
            String marketDisplayName = nameTableItem.ContractName;
            if (TextUtils.isEmpty(marketDisplayName)) {
                marketDisplayName = orderInfo.getAsString(field);
            }

            String symbolCode = orderInfo.getAsString("142");//交易代码

            SpannableStringBuilder result = new SpannableStringBuilder();
            if (null == symbolCode) {
                symbolCode = "--";
            }

            SpannableString symbol = new SpannableString(symbolCode);
            symbol.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append(marketDisplayName).append("\r\n").append(symbol);
            return result;
        } else if ("135".equalsIgnoreCase(field)) {//可用
            // The available amount is shown as stored, only colored.
            SpannableString result = new SpannableString(orderInfo.getAsString(field));
            result.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        } else if ("136".equalsIgnoreCase(field)) {//未到账
            StringBuffer marketCode = new StringBuffer();
            // This fills marketCode and returns the market id; the third buffer is discarded.
            int marketcode = PbTradeDetailUtils.getMarketInfoFromTradeInfo(orderInfo, marketCode, new StringBuffer());
            int marketReservedDecimal = PbTradeDetailUtils.getMarketReservedDecimal(marketcode, marketCode.toString());

            // The value is formatted with one more decimal than the market's own precision.
            String accountHis = PbTradeDetailUtils.formatWithDigits(orderInfo.getAsString(PbSTEPDefine.STEP_MRJJ), marketReservedDecimal + 1);
            SpannableString result = new SpannableString(accountHis);
            result.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        } else if ("138".equalsIgnoreCase(field)) {
            StringBuffer marketCode = new StringBuffer();
            int marketcode = PbTradeDetailUtils.getMarketInfoFromTradeInfo(orderInfo, marketCode, new StringBuffer());

            int marketReservedDecimal = PbTradeDetailUtils.getMarketReservedDecimal(marketcode, marketCode.toString());
            PbStockRecord stockRecord = new PbStockRecord();
            // The lookup result is ignored, so a missing quote leaves the record as newly
            // constructed.
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) marketcode, marketCode.toString(), false);
            String stockCurrentPrice = OptionStockUtils.getShownStockNowPrice(stockRecord);
            if (PbTradeDetailUtils.isNumeric(stockCurrentPrice)) {
                stockCurrentPrice = PbTradeDetailUtils.formatWithDigits(stockCurrentPrice, marketReservedDecimal);
            }
            return stockCurrentPrice;
        }

        return super.getStringFromField(orderInfo, field);
    }

    /**
     * 刷新列表
     */
    @Override
    public void notifyDataSetChanged() {
        // Calls made while the list is not idle are dropped, not queued.
        if (!isListViewIdle) {//列表没有滑动时才允许刷新
            return;
        }
        super.notifyDataSetChanged();
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem item, @NonNull JSONObject orderInfo) {
        // No extra info adapter is supplied for position rows.
        return null;
    }

    @Override
    protected boolean onConfigTraversed(StockPositionListItem item, JSONObject field, Object data, int position) {
        return false;
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        // Every row reports itself as expandable.
        return true;
    }

    @Override
    protected StockPositionListItem getItemViewHolder(Activity context) {
        return new StockPositionListItem(context);
    }


    @Instrumented
    private static class OnExtraButtonsClickedListener implements View.OnClickListener {
        private JSONObject orderObject;
        private Activity activity;

        private String contractCode;
        private String marketCode;
        private PbStockRecord stockRecord;
        private short marketId;

        OnExtraButtonsClickedListener(Activity activity, JSONObject orderObject) {
            this.activity = activity;
            this.orderObject = orderObject;
        }

        /**
         * 根据持仓信息更新合约代码、市场及行情数据
         */
        void refreshOrder(JSONObject orderObject) {
            // This runs inside the Observable body, so these fields are written on the
            // Schedulers.single thread.
            this.orderObject = orderObject;
            contractCode = this.orderObject.getAsString(PbSTEPDefine.STEP_HYDM);
            marketCode = this.orderObject.getAsString(PbSTEPDefine.STEP_SCDM);

            stockRecord = new PbStockRecord();
            // The trade market and code are mapped to the quote market id that is used for the
            // name table and the page intents.
            marketId = (short) PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);
            PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractCode, false);
        }

        @Override
        public void onClick(View v) {
            // Every exit from onClick, including the early return, is bracketed by enter and end
            // calls.
            MethodInfo.onClickEventEnter(v, StockPositionAdapter.class);
            if (orderObject == null) {
                MethodInfo.onClickEventEnd();
                return;
            }

            // The view tag picks the action: "marketBtn" opens the detail page, and any other tag
            // takes the order-page path.
            final String tag = v.getTag().toString();
            if ("marketBtn".equalsIgnoreCase(tag)) {
                Observable<PbUICommand> observable = Observable.create((ObservableOnSubscribe<PbUICommand>) emitter -> {
                    // A visitor without a token whose detail page requires a login check gets the
                    // register page instead, and nothing is emitted.
                    if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        emitter.onComplete();
                        return;
                    }

                    refreshOrder(orderObject);

                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                    // Without a name table for the market, the stream completes without
                    // navigating.
                    if (null == nameTable) {
                        emitter.onComplete();
                        return;
                    }

                    PbNameTableItem stockNameTableItem = new PbNameTableItem();
                    nameTable.getItemData(stockNameTableItem, marketId, contractCode);

                    // The intent carries the name table item's market, contract and group flag,
                    // plus hideflag and langflag set to "1".
                    Intent bundle = new Intent();
                    bundle.putExtra("market", stockNameTableItem.MarketID);
                    bundle.putExtra("code", stockNameTableItem.ContractID);
                    bundle.putExtra("groupflag", stockNameTableItem.GroupFlag);
                    bundle.putExtra("hideflag", "1");
                    bundle.putExtra("langflag", "1");

                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, bundle, false);
                    emitter.onNext(uiCommand);
                    emitter.onComplete();
                });
                // The work runs on one shared background thread. The command is executed on the
                // main thread, through a buffer of 100 and without delaying errors.
                observable.observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.single()).subscribe(pbUICommand -> PbUIManager.getInstance().execUICommand(pbUICommand));
            } else {
                // This cast requires the hosting activity to be a PbTradeDetailActivity.
                PbTradeDetailActivity context = (PbTradeDetailActivity) activity;
                Observable<Integer> orderPageChecked = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    refreshOrder(orderObject);

                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = marketId;
                    codeInfo.ContractID = contractCode;
                    // The selected contract is stored globally before the order page is switched,
                    // so the page can read it.
                    PbGlobalData.getInstance().setCurrentOption(codeInfo);

                    // Buy emits 0 and sell emits 1. Any other tag emits nothing.
                    if ("buyBtn".equalsIgnoreCase(tag)) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    } else if ("sellBtn".equalsIgnoreCase(tag)) {
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                });
                // setOrderPageChecked receives the 0 or 1 on the main thread.
                orderPageChecked.observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.single()).subscribe(context::setOrderPageChecked);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
