/*
 * Supplies header cells for the stock position page from the position config. Floating gain is
 * shown signed and colored, field 97 is formatted to two decimals, and every other field goes to
 * the base adapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;

public class StockPositionHeaderAdapter extends BasePositionHeaderAdapter<StockPositionHeaderItem> {

    public StockPositionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    protected CharSequence getContentFromField(String field) {
        if ("457".equalsIgnoreCase(field)) {
            // When no gain value is present, the cell shows a placeholder.
            if (TextUtils.isEmpty(floatingGain)) {
                return "----.--";
            }

            int color = OptionStockUtils.getColorByNumber(floatingGain);

            // Only positive gains get a "+" prefix. Negative values keep their own sign, and zero
            // gets no prefix.
            String prefix = PbSTD.StringToValue(floatingGain) > 0 ? "+" : "";
            String gainValue = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
            SpannableString result = new SpannableString(prefix + gainValue);
            result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        } else if ("97".equalsIgnoreCase(field)) {
            // Field 97 is read from moneyInfo and formatted with two digits.
            return PbTradeDetailUtils.formatWithDigits(moneyInfo.getAsString(field), 2);
        }
        return super.getContentFromField(field);
    }

    @Override
    protected JSONArray getJSONConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected StockPositionHeaderItem getItemViewHolder(Context context) {
        return new StockPositionHeaderItem(context);
    }
}
