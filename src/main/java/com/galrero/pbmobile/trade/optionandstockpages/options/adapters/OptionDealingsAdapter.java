/*
 * Binds option dealing rows: BaseOptionAndStockAdapter walks the dealings configuration for each
 * row and calls back into these overrides. onConfigTraversed adds or clears an icon on the cell
 * for subscription 64, and getStringFromField formats field 114 as a price. getExtraInfosAdapter
 * gives each expandable row a grid driven by the same configuration.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * [期权][成交]适配器
 */
public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, OptionDealingsListItem<Context>, Context>
{
    public OptionDealingsAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected OptionDealingsListItem<Context> getItemViewHolder(Context context)
    {
        return new OptionDealingsListItem<>(context);
    }

    @Override
    protected JSONArray getConfigJson()
    {
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        return listConfig.getDealingsJson();
    }

    /**
     * Casts data to JSONObject, so each row must be a JSON object. Only the config entry whose
     * subscriptionInfo is "64" is touched.
     */
    @Override
    protected boolean onConfigTraversed(OptionDealingsListItem<Context> itemView, JSONObject config, Object data,int i)
    {
        final JSONObject detail = (JSONObject) data;
        String subsrciptionInfo = config.getAsString("subscriptionInfo");
        if ("64".equals(subsrciptionInfo))
        {
            TextView tvDealPrice = itemView.getTextCell(subsrciptionInfo);
            float value = PbSTD.StringToValue(detail.getAsString(PbSTEPDefine.STEP_BDBZ));
            // STEP_BDBZ is compared as a number, so "1" and "1.0" both select the icon; any other
            // value clears it.
            boolean isBiDui = (value == 1.0);
            if (isBiDui)
            {
                Drawable beiduiDrawable = context.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
                // The bounds are set here because setCompoundDrawables draws nothing for a
                // drawable whose bounds are empty.
                beiduiDrawable.setBounds(0, 0, beiduiDrawable.getIntrinsicWidth(), beiduiDrawable.getIntrinsicHeight());
                tvDealPrice.setCompoundDrawables(beiduiDrawable, null, null, null);
                tvDealPrice.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding));
            }
            else
            {
                // Clearing here keeps a reused item view from showing the icon of an earlier row.
                tvDealPrice.setCompoundDrawables(null, null, null, null);
            }
        }
        return false;
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(OptionDealingsListItem<Context> itemView, @NonNull JSONObject detail)
    {
        return new OptionDealingExtraInfoAdapter(context, itemView.getGvExtras(), detail);
    }

    @Override
    protected CharSequence getStringFromField(JSONObject detail, String field)
    {
        // Field 114 shows STEP_CJJG, not the value stored under 114. It is passed to
        // formatWithDigits with the market's reserved decimal count.
        if ("114".equalsIgnoreCase(field))
        {
            StringBuffer market = new StringBuffer();
            StringBuffer code = new StringBuffer();
            // Java evaluates the first argument before market.toString(), so whatever
            // getMarketInfoFromTradeInfo writes into market is what the second argument reads.
            int scale = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(detail, market, code), market.toString());
            String dealCode = detail.getAsString(PbSTEPDefine.STEP_CJJG);
            return PbTradeDetailUtils.formatWithDigits(dealCode, scale);
        }
        else
        {
            return super.getStringFromField(detail, field);
        }
    }

    @NonNull
    @Override
    protected String getDefaultUnrenderedText()
    {
        return "----";
    }

    /**
     * Every row is expandable, so each can open the grid from getExtraInfosAdapter.
     */
    @Override
    protected boolean isListItemExpandable(int position)
    {
        return true;
    }
}
