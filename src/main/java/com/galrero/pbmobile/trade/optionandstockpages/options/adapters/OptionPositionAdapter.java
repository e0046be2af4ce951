/*
 * Binds option position rows through BaseOptionAndStockAdapter with the position configuration.
 * After the base binding, onGetViewFinishedConvertingView copies days left, due date and several
 * flags from the detail into the item view. getStringFromField turns selected fields into colored
 * SpannableStrings using the theme's up, down and general colors. Field 137 shows a closeable
 * volume, which is computed from trade data when the detail carries a marker value. Rows do not
 * expand and have no extra grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * [期权][持仓]适配器
 */
public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, OptionPositionListItem, Context>
{

    public OptionPositionAdapter(Context context)
    {
        super(context);
    }


    @Override
    protected OptionPositionListItem getItemViewHolder(Context context)
    {
        // Builds the item with the adapter's own context field, not the context parameter.
        return new OptionPositionListItem(this.context);
    }


    @Override
    protected JSONArray getConfigJson()
    {
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        // OptionPostionHeaderAdapter reads this same position configuration, so header and rows
        // use one column list.
        return listConfig.getPositionJson();
    }


    @Override
    protected boolean onConfigTraversed(OptionPositionListItem itemView, JSONObject config, Object data, int rowIndex)
    {
        return false;
    }

    @Override
    protected void onGetViewFinishedConvertingView(OptionPositionListItem itemView, @NonNull Object item, int position, View convertView, ViewGroup parent)
    {
        // Runs the base binding first, then sets the extra views. The detail must hold numbers
        // under daysLeft, bdbz and mmbz, because each is unboxed with intValue.
        super.onGetViewFinishedConvertingView(itemView, item, position, convertView, parent);
        JSONObject detail = (JSONObject) item;
        itemView.setDaysLeft(detail.getAsNumber("daysLeft").intValue(), detail.getAsString("daysExpression"));
        itemView.setDueDate(detail.getAsString("dueDate"));
        itemView.setBDBZ(detail.getAsNumber("bdbz").intValue());
        itemView.setOptionType(detail.getAsNumber("mmbz").intValue());
        // The bdbz number is passed again alongside the raw STEP_BZJ, STEP_MMLB and STEP_BDBZ
        // strings.
        itemView.setGuarantee(detail.getAsString(PbSTEPDefine.STEP_BZJ),
                detail.getAsString(PbSTEPDefine.STEP_MMLB),
                detail.getAsString(PbSTEPDefine.STEP_BDBZ),
                detail.getAsNumber("bdbz").intValue());
    }

    /**
     * Only forwards to the base class; the override adds no behavior.
     */
    @Override
    protected void onListStopScrolling(OptionPositionListItem itemView, @NonNull JSONObject item, List<String> ulHiddenIDs, List<String> ulIgnoreIDs)
    {
        super.onListStopScrolling(itemView, item, ulHiddenIDs, ulIgnoreIDs);

    }

    @Override
    protected CharSequence getStringFromField(JSONObject detail, String field)
    {
        CharSequence stringField;
        // Field 1010 is shown as a signed percentage. Its value must be present, since equals is
        // called on it.
        if ("1010".equals(field))
        {
            String value = detail.getAsString(field);
            // A bare "-" is kept as is, in the general text color and with no percent sign.
            if (value.equals("-"))
            {
                int color = PbThemeManager.getInstance().getGeneralTextColor();
                SpannableString spannable = new SpannableString(value);
                spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            }
            else
            {
                double floatNumValue = PbSTD.StringToDouble(value);
                boolean plus = false;
                int color;
                // The sign picks the color. For "3.456" the text is "+" followed by the two-digit
                // formatting and "%", in the up color. For "-1.2" no "+" is added and the down
                // color is used; zero gets the general color.
                if (floatNumValue > 0.0)
                {
                    plus = true;
                    color = PbThemeManager.getInstance().getUpColor();
                }
                else if (floatNumValue < 0.0)
                {
                    plus = false;
                    color = PbThemeManager.getInstance().getDownColor();
                }
                else
                {
                    plus = false;
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                }
                String formatedValue = PbTradeDetailUtils.formatWithDigits(value, 2);
                String s = plus ? "+" + formatedValue + "%" : formatedValue + "%";
                SpannableString spannable = new SpannableString(s);
                spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringField = spannable;
                return stringField;
            }
        }
        else if ("141".equalsIgnoreCase(field))
        {
            // Field 141 follows the same sign and color rules as 1010, but without the percent
            // suffix and without a "-" special case.
            String value = detail.getAsString(field);
            double floatNumValue = PbSTD.StringToDouble(value);
            boolean plus = false;
            int color;
            if (floatNumValue > 0.0)
            {
                plus = true;
                color = PbThemeManager.getInstance().getUpColor();
            }
            else if (floatNumValue < 0.0)
            {
                plus = false;
                color = PbThemeManager.getInstance().getDownColor();
            }
            else
            {
                plus = false;
                color = PbThemeManager.getInstance().getGeneralTextColor();
            }
            String formattedValue = PbTradeDetailUtils.formatWithDigits(value, 2);
            String s = plus ? "+" + formattedValue : formattedValue;
            SpannableString spannable = new SpannableString(s);
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringField = spannable;
            return stringField;
        }
        else if ("136".equalsIgnoreCase(field))
        {
            // Field 136 displays STEP_MRJJ with one more decimal than the market reserves, in
            // theme color c_1_1. For example, a market reserving 3 digits gives 4.
            StringBuffer market = new StringBuffer();
            StringBuffer code = new StringBuffer();
            int scale = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(detail, market, code),market.toString());
            String value = detail.getAsString(PbSTEPDefine.STEP_MRJJ);
            String formatedValue = PbTradeDetailUtils.formatWithDigits(value,scale+1);
            SpannableString spannable = new SpannableString(formatedValue);
            int color = PbThemeManager.getInstance().getColorById("c_1_1");
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringField = spannable;
            return stringField;
        }
        else if (("135".equalsIgnoreCase(field)) || ("136".equalsIgnoreCase(field)))
        {
            // Shows the stored value unformatted in theme color c_1_1.
            String value = detail.getAsString(field);
            SpannableString spannable = new SpannableString(value);
            int color = PbThemeManager.getInstance().getColorById("c_1_1");
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringField = spannable;
            return stringField;
        }
        else if ("137".equalsIgnoreCase(field))
        {
            // Field 137 ignores its stored value and shows getCloseableVolume's result as plain,
            // uncolored text.
            stringField = getCloseableVolume(detail);
            return stringField;
        }
        else
        {
            return super.getStringFromField(detail, field);
        }
    }

    /**
     * Returns STEP_KYSL as given, or a computed count when it holds the marker value. A null
     * detail yields "0".
     */
    private String getCloseableVolume(JSONObject detail)
    {
        if (detail == null)
            return "0";
        String maxSellNum = detail.getAsString(PbSTEPDefine.STEP_KYSL);

        // 值为 -99999999 时需自行计算可平数量
        if (maxSellNum.equalsIgnoreCase("-99999999"))
        {
            final String code = detail.getAsString(PbSTEPDefine.STEP_HYDM);
            final String buySellFlag = detail.getAsString(PbSTEPDefine.STEP_SCDM);
            // isTodayVolume is true only when STEP_MMLB parses to zero. Together with the parsed
            // STEP_BDBZ, it selects which count GetDJSL returns for the contract.
            final boolean isTodayVolume = (PbSTD.StringToValue(detail.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f);
            final int optionMarket = PbSTD.StringToInt(detail.getAsString(PbSTEPDefine.STEP_BDBZ));
            final int hasDealNum = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, buySellFlag, isTodayVolume, optionMarket);
            // Subtracts that count from STEP_DQSL, truncating any fraction, and clamps the result
            // at zero. DQSL "10" with 3 gives "7"; DQSL "2" with 5 gives "0".
            int closeableCount = (int) PbSTD.StringToDouble(detail.getAsString(PbSTEPDefine.STEP_DQSL)) - hasDealNum;
            closeableCount = closeableCount > 0 ? closeableCount : 0;
            maxSellNum = PbSTD.IntToString(closeableCount);
        }
        return maxSellNum;
    }

    /**
     * Returning null means there is no extra grid, which matches isListItemExpandable returning
     * false for every row.
     */
    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(OptionPositionListItem itemView, @NonNull JSONObject detail)
    {
        // 持仓无扩展字段配置
        return null;
    }

    @Override
    protected boolean isListItemExpandable(int position)
    {
        return false;
    }
}
