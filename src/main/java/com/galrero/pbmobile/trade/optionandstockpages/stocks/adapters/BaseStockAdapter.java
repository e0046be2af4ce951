/*
 * Base for stock list adapters: two field keys get special rendering and every other key falls
 * back to BaseOptionAndStockAdapter. Subclasses supply the row view type and config. The default
 * onConfigTraversed does no per-row work.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONObject;

public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>> extends BaseOptionAndStockAdapter<Object, V, Context> {

    public BaseStockAdapter(Context c) {
        super(c);
    }

    /**
     * Returns false and does nothing; StockEntrustAdapter overrides it to control the cancel
     * button.
     */
    @Override
    protected boolean onConfigTraversed(V itemView, JSONObject config, Object data, int position) {
        return false;
    }

    /**
     * 获取哟控件上要显示的文本
     * @param v 指定的数据体
     * @param key 标签的文本
     * @return 需要的文本
     */
    @Override
    protected CharSequence getStringFromField(JSONObject v, String key) {

        // 多条目文本
        if("64".equalsIgnoreCase(key)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The name is the key's own value and the code comes from STEP_HYDM. Only the code
            // gets the themed "c_1_7" colour and the pb_xxh_font26 size.
            SpannableString name = new SpannableString(v.getAsString(key));
            SpannableString code = new SpannableString(v.getAsString(PbSTEPDefine.STEP_HYDM));
            code.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0,
                    code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            code.setSpan(new AbsoluteSizeSpan(
                    context.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)), 0,
                    code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // "\r\n" places the name and code on separate lines, and valueOf keeps the builder's
            // spans in the returned text.
            ssb.append(name).append("\r\n").append(code);

            return SpannableString.valueOf(ssb);
        }

        // 买卖方向
        if("112".equalsIgnoreCase(key)) {
            String str = v.getAsString(key);
            int color;
            // An empty value skips this branch and falls through to the superclass text. Only the
            // first character is looked up.
            if(str.length() > 0) {
                Object[] info = PbDataTools.getMMLBNameAndColorByMMLB(str.charAt(0));
                // info[1] equal to "0" picks the theme's up colour and any other value the down
                // colour; info[0] is the label shown.
                color = "0".equalsIgnoreCase(String.valueOf(info[1]))
                        ? PbThemeManager.getInstance().getUpColor()
                        : PbThemeManager.getInstance().getDownColor();
                SpannableString ss = new SpannableString((CharSequence) info[0]);
                ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return ss;
            }
        }

        return super.getStringFromField(v,key);
    }
}
