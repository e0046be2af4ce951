/*
 * Binds each order record from a JSON array to a list row. It converts the trade market and code
 * to a quote market and contract, then looks that contract up in the market's name table to pick
 * the name layout and the price precision. It derives a direction and open/close label and a
 * remaining quantity for the row, and wires a per-row button that posts the row position to a
 * supplied Handler. Rows are recycled through a ViewHolder kept in the view tag, so every bind
 * rewrites each field it shows.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQhKCListViewAdapter extends BaseAdapter {
    /**
     * Backing list of records that getView casts to JSONObject; it must be non-null, since
     * getCount and getView use it without a check.
     */
    private JSONArray data;
    public Context mContext;
    private int checkedIndex = -1;
    /**
     * Receives the button-click messages; when it is null, clicks on the button are ignored.
     */
    private Handler handler;

    public PbQhKCListViewAdapter(Context context, JSONArray data, Handler handler) {
        super();
        this.data = data;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a fresh row; a recycled convertView already
        // carries its ViewHolder in its tag, which the cast below relies on.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qh_kc_listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.kcNameText = convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.qhqqNameText = convertView.findViewById(R.id.tv_qhqq_name);
            holder.kindText = convertView.findViewById(R.id.pb_tv_qq_kclx);
            holder.entrustPriceText = convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.quantityText = convertView.findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.expandView = convertView.findViewById(R.id.tv_kc_cd);
            holder.kcLayout = convertView.findViewById(R.id.qq_trade_kc_layout);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        JSONObject itemData = (JSONObject) data.get(position);
        String tradePm = itemData.getAsString(PbSTEPDefine.STEP_HYDM);
        String market = itemData.getAsString(PbSTEPDefine.STEP_SCDM);

        StringBuffer hqMarketBuf = new StringBuffer();
        StringBuffer hqContractBuf = new StringBuffer();
        // Converts the trade market and code to the quote-side market id and fills the two buffers
        // with the quote market and contract; below, only the returned id and the contract buffer
        // are used.
        short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, tradePm, hqMarketBuf, hqContractBuf);
        String hqMarketStr = hqMarketBuf.toString();
        String hqContractStr = hqContractBuf.toString();
        PbNameTableItem nameTableItem = new PbNameTableItem();
        // The name table can be null; the row then keeps the defaults, which are the non-option
        // layout and the raw price text.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarket);
        boolean hasNameTableItem = false;
        boolean isStockQHQiQuan = false;
        if (nameTable != null) {
            // The name-table item is looked up with the contract string from the buffer; when the
            // lookup succeeds, the row is treated as found and later formats the price with its
            // PriceDecimal.
            if (nameTable.getItemData(nameTableItem, hqMarket, hqContractStr)) {
                isStockQHQiQuan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
                hasNameTableItem = true;
            }
        }
        if (hqContractStr == null || hqContractStr.isEmpty()) {
            hqContractStr = "";
        }
        // Fallback chain for the displayed name: the converted contract code, then the STEP_HYDMMC
        // field, then the raw STEP_HYDM trade code. The name-table lookup above has already run
        // with the converted value, so these fallbacks affect only what is shown.
        if (hqContractStr == null || hqContractStr.isEmpty()) {
            hqContractStr = itemData.getAsString(PbSTEPDefine.STEP_HYDMMC);
        }
        if (hqContractStr == null || hqContractStr.isEmpty()) {
            hqContractStr = itemData.getAsString(PbSTEPDefine.STEP_HYDM);
        }


        // Option-type rows use the separate name view; when separateStringByGouGuorCP succeeds,
        // the first two parts go on two lines, otherwise the whole name is shown.
        if (isStockQHQiQuan) {
            holder.kcNameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            String showName = hqContractStr;
            StringBuilder sb = new StringBuilder();
            ArrayList<String> cpArray = new ArrayList<>();
            if (PbDataTools.separateStringByGouGuorCP(hqContractStr, cpArray)) {
                sb.append(cpArray.get(0)).append("\n").append(cpArray.get(1));
                showName = sb.toString();
            }
            holder.qhqqNameText.setText(showName);
        } else {
            holder.kcNameText.setVisibility(View.VISIBLE);
            // A recycled row may still show the option name view from an earlier bind, so it is
            // hidden here.
            if (holder.qhqqNameText != null && (holder.qhqqNameText.getVisibility() == View.VISIBLE || holder.qhqqNameText.getVisibility() == View.INVISIBLE)) {
                holder.qhqqNameText.setVisibility(View.GONE);
            }
            holder.kcNameText.setText(hqContractStr);
        }

        // The direction is parsed as a float; only exactly 0 takes the buy branch, and every other
        // value falls to the sell branch.
        float wtDirection = PbSTD.StringToValue(itemData.getAsString(PbSTEPDefine.STEP_MMLB));
        boolean bOpenClose = true;
        String entrustOpenClose = itemData.getAsString(PbSTEPDefine.STEP_KPBZ);
        char openClose;
        // Only the first character of the open/close flag matters. A null or empty flag becomes a
        // space, which is not '0', so it counts as a close and keeps the default close label.
        if (entrustOpenClose != null && !entrustOpenClose.isEmpty()) {
            openClose = entrustOpenClose.charAt(0);
        } else {
            openClose = ' ';
        }
        if (openClose != '0') {
            bOpenClose = false;
        }
        // Flag '0' gives the open label. Among the other flags, '1' gives 买平, '2' gives 买入平今, '9'
        // gives 买定转 and 'B' gives 买转让, and any other flag keeps 买平. The sell branch mirrors this
        // with the 卖 labels.
        String kcLx = "";
        if (wtDirection == 0) {// 买
            if (bOpenClose) {
                kcLx = "买开";
            } else {
                kcLx = "买平";

                if (openClose == '1') {
                    kcLx = "买平";
                } else if (openClose == '2') {
                    kcLx = "买入平今";
                } else if (openClose == '9') {
                    kcLx = "买定转";
                } else if (openClose == 'B') {
                    kcLx = "买转让";
                }

            }
        } else {// 卖
            if (bOpenClose) {
                kcLx = "卖开";
            } else {
                kcLx = "卖平";

                if (openClose == '1') {
                    kcLx = "卖平";
                } else if (openClose == '2') {
                    kcLx = "卖出平今";
                } else if (openClose == '9') {
                    kcLx = "卖定转";
                } else if (openClose == 'B') {
                    kcLx = "卖转让";
                }

            }
        }
        String wtjg = itemData.getAsString(PbSTEPDefine.STEP_WTJG);
        String wtsl = itemData.getAsString(PbSTEPDefine.STEP_WTSL);
        String cjsl = itemData.getAsString(PbSTEPDefine.STEP_CJSL);
        // 手数=委托手数-成交手数
        int ndx = 0;
        // A null or empty ordered quantity leaves ndx at 0; otherwise the parsed value is
        // truncated to int.
        if (wtsl != null) {
            if (wtsl.length() == 0) {
                ndx = 0;
            } else {
                ndx = (int) PbSTD.StringToValue(wtsl);
            }
        }

        int cindx = 0;
        if (cjsl != null) {
            if (cjsl.length() == 0) {
                cjsl = "0";
            }
            cindx = (int) PbSTD.StringToValue(cjsl);
        }

        // The remaining quantity is ordered minus filled; for example, wtsl "10" and cjsl "3" give
        // "7". A null filled quantity counts as 0, and the result goes negative if the filled
        // value exceeds the ordered one.
        wtsl = String.valueOf(ndx - cindx);

        holder.kindText.setText(kcLx);
        holder.quantityText.setText(wtsl);
        // With a name-table entry, the price string is parsed and reformatted to the contract's
        // PriceDecimal places; otherwise the STEP_WTJG text is shown as received.
        if (hasNameTableItem) {
            String showPrice = PbViewTools
                    .getStringByFloatPrice(PbSTD.StringToValue(wtjg), 0, nameTableItem.PriceDecimal);
            holder.entrustPriceText.setText(showPrice);
        } else {
            holder.entrustPriceText.setText(wtjg);
        }

        // A new listener is attached on every bind, so a recycled row reports its current position
        // and not the one it was created for.
        holder.expandView.setOnClickListener(new BtnZhanKaiListener(position, holder));

        return convertView;
    }

    /**
     * Holds the row's child views in the convertView tag, so rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        PbAutoScaleTextView kcNameText;
        TextView qhqqNameText;
        TextView kindText;
        TextView entrustPriceText;
        TextView quantityText;
        RelativeLayout menuLayout;
        View expandView;
        View kcLayout;
    }

    /**
     * Posts the row position to the adapter's Handler when the expand view is tapped.
     */
    @Instrumented
    private class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Every exit path, including the early return for a null handler, calls
            // onClickEventEnd, so each enter is matched by one end.
            MethodInfo.onClickEventEnter(v, PbQhKCListViewAdapter.class);
            if (v == holder.expandView) {
                if (null == handler) {
                    MethodInfo.onClickEventEnd();
                    return;
                }

                // The message carries MSG_ADAPTER_KC_CD_BUTTON_CLICK in what and the row position
                // in arg1; the receiver has to map arg1 back through the same data array.
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
