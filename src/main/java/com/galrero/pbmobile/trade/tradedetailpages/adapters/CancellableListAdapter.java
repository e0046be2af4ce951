/*
 * Binds rows of cancellable orders and reports cancel-button taps to a handler. Each row gets its
 * display name from quote data when available, otherwise from the order's own fields. It shows
 * direction, a price with the market's decimals and the unfilled quantity. Tapping the cancel
 * button sends a message to the handler carrying the row index.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.CancellableListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class CancellableListAdapter extends BaseTradeAdapter<Object, CancellableListItem, Context> {

    PbHandler handler;

    public CancellableListAdapter(Context c, PbHandler handler) {
        super(c);
        this.handler = handler;
    }

    public CancellableListAdapter(Context c, List<Object> dataSet, PbHandler handler) {
        super(c, dataSet);
        this.handler = handler;
    }

    @Override
    protected void onGetViewFinishedConvertingView(CancellableListItem vh, @NonNull Object item, int index, View contentView, ViewGroup parent) {
        JSONObject data = (JSONObject) item;

        StringBuffer stockCode = new StringBuffer();
        StringBuffer stockName = new StringBuffer();

        // Fills stockCode and stockName from the order and returns the quote market id used for
        // lookups below.
        int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, stockCode, stockName);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) marketId);
        // With no name table for the market the row is still bound from the order's own fields.
        boolean isStockQHQiQuan = false;
        if (nameTable != null) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, marketId, stockCode.toString());
            // The result is negated and passed to setItemName.
            isStockQHQiQuan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
        }

        String name = "";
        if (!TextUtils.isEmpty(stockName)) {
            name = stockName.toString();
        }
        // Names are tried in order: the quote name, then the STEP_HYDMMC field, then the raw
        // STEP_HYDM contract code.
        if (TextUtils.isEmpty(name)) {
            //若未能从行情页取到名称，则用交易所提供的 name
            name = data.getAsString(PbSTEPDefine.STEP_HYDMMC);

        }
        if (TextUtils.isEmpty(name)) {
            name = data.getAsString(PbSTEPDefine.STEP_HYDM);
        }

        vh.setItemName(name, !isStockQHQiQuan);
        //买卖方向
        PbTradeDetailUtils.setTextViewDirection(vh.tvCancelableType, data);
        //委托价格
        String price = PbTradeDetailUtils.getPrice(data, PbTradeDetailUtils.getMarketReservedDecimal(marketId, stockCode.toString()));
        vh.setEntrustPrice(price);
        //可撤数量

        String tempMax = data.getAsString(PbSTEPDefine.STEP_WTSL);
        String tempCancel = data.getAsString(PbSTEPDefine.STEP_CJSL);

        // The quantity left to cancel is the entrusted amount minus the filled amount: for
        // example, WTSL "10" and CJSL "3" give 7. The cast to int drops any fraction.
        double quantity = PbSTD.StringToValue(tempMax) - PbSTD.StringToValue(tempCancel);
        vh.setCancellaleAmount((int) quantity);

        // A new listener is made on each bind, so a recycled row reports the index it currently
        // shows.
        vh.setViewOnClickListener(vh.ivCancelBtn, new BtnZhanKaiListener(index, vh));

        vh.initViewColors();
    }

    @Instrumented
    private class BtnZhanKaiListener implements View.OnClickListener {

        private int position;
        private CancellableListItem item;

        BtnZhanKaiListener(int position, CancellableListItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, CancellableListAdapter.class);
            // Only the cancel button sends a message; with no handler, the click event is still
            // closed before returning.
            if (view == item.ivCancelBtn) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                // arg1 carries the row index; the receiver looks up the order by that index.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    @Override
    protected CancellableListItem getItemViewHolder(Context context) {
        return new CancellableListItem(context);
    }
}
