/*
 * Renders rows for the list configured by StockConfig.getDealingsJson(). Every row can expand, and
 * its extra area is filled by a StockDealingsExtraInfoAdapter that reads the same config. It
 * formats keys "114", "113", "64" and "112" itself and passes all other keys to
 * BaseOptionAndStockAdapter. It does not extend BaseStockAdapter, so its "112" rule differs from
 * that class.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockDealingsAdapter extends BaseOptionAndStockAdapter<Object, StockDealingsListItem, Context> {

    public StockDealingsAdapter(Context c) {
        super(c);

    }

    /**
     * Every row is expandable; the expanded content comes from getExtraInfosAdapter.
     */
    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }

    @Override
    protected StockDealingsListItem getItemViewHolder(Context c) {
        return new StockDealingsListItem(c);
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getDealingsJson();
    }

    /**
     * 获取哟控件上要显示的文本
     *
     * @param v   指定的数据体
     * @param key 标签的文本
     * @return 需要的文本
     */
    @Override
    protected CharSequence getStringFromField(JSONObject v, String key) {
        // 成交均价
        if("114".equalsIgnoreCase(key)) {
            // Key "114" shows the STEP_CJJG value rather than the key's own value.
            // getMarketInfoFromTradeInfo fills the market and stock code buffers from the row, and
            // its returned int, together with the market code, picks how many decimal places
            // formatWithDigits keeps.
            StringBuffer szMarketCode = new StringBuffer();
            StringBuffer szStockCode = new StringBuffer();
            int marketInfoFromTradeInfo = PbTradeDetailUtils.getMarketInfoFromTradeInfo(v, szMarketCode, szStockCode);
            int marketReservedDecimal = PbTradeDetailUtils.getMarketReservedDecimal(marketInfoFromTradeInfo, szMarketCode.toString());
            return PbTradeDetailUtils.formatWithDigits(v.getAsString(PbSTEPDefine.STEP_CJJG), marketReservedDecimal);
        }

        // 成交数量
        if("113".equalsIgnoreCase(key)) {
            // The raw value is returned as is, instead of the superclass result.
            return v.getAsString(key);
        }

        // 多条目文本
        if("64".equalsIgnoreCase(key)) {
            // Same two-line name and code rendering as BaseStockAdapter: the code from STEP_HYDM
            // is coloured "c_1_7" and sized pb_xxh_font26.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString name = new SpannableString(v.getAsString(key));
            SpannableString code = new SpannableString(v.getAsString(PbSTEPDefine.STEP_HYDM));
            code.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0,
                    code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            code.setSpan(new AbsoluteSizeSpan(
                    context.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)), 0,
                    code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.append(name).append("\r\n").append(code);

            return SpannableString.valueOf(ssb);
        }

        // 买卖方向
        if("112".equalsIgnoreCase(key)) {
            String str;
            SpannableString ss;
            int color;
            // Only the exact value "0" gives the first label and the up colour. Anything else,
            // including an empty or missing value, gives the second label and the down colour.
            if("0".equalsIgnoreCase(v.getAsString(key))) {
                str = "\u4e70\u5165";
                color = PbThemeManager.getInstance().getUpColor();
            } else {
                str = "\u5356\u51fa";
                color = PbThemeManager.getInstance().getDownColor();
            }

            ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }

        return super.getStringFromField(v, key);
    }

    @Override
    protected boolean onConfigTraversed(StockDealingsListItem itemView, JSONObject config, Object data, int position) {
        return false;
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockDealingsListItem v, @NonNull JSONObject extraConfig) {
        // A new extra-info adapter is built on each call, bound to that row's GridView.
        return new StockDealingsExtraInfoAdapter(context, v.getGvExtras(), extraConfig);
    }
}
