/*
 * Builds one configurable list row for the option and stock pages from a JSON column config
 * supplied by the subclass. assignViews looks up the row's container, extra-info grid, cancel
 * button and extra-info panel, then applies theme colours. onFinishInstantiate then walks the
 * config twice: once to find the extra-info entry and once to add one weighted text cell per
 * ordinary column. Each cell is kept in a map keyed by its subscriptionInfo field with spaces
 * removed, so callers can fetch cells by field name or by position. The extra-info panel is shown
 * or hidden per row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {

    /**
     * Cells keyed by their subscriptionInfo value with spaces removed; filled in
     * onFinishInstantiate and read by both getTextCell overloads.
     */
    protected Map<String, TextView> textViews;
    protected JSONArray configMgr;
    protected LinearLayout llPublicContainer;

    private View cancelBtn;
    private GridView gvExtras;
    private ViewGroup extraInfoContainer;

    /**
     * 额外的信息配置可能不止最后一行，可能放在任意行上，这里要做双重保护
     * 找不到最后一行。就去找到那个配置餐就可以
     */
    private JSONArray extraInfoArray;

    protected BaseListItemViewHolder(T context) {
        super(context);
    }

    public View getCancelBtn() {
        return cancelBtn;
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    public void setExtraInfoShown(boolean shown) {
        if (extraInfoContainer == null) {
            return;
        }
        extraInfoContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setCancelBtnShown(boolean shown) {
        if (cancelBtn == null) {
            return;
        }
        cancelBtn.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public GridView getGvExtras() {
        return gvExtras;
    }


    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(cancelBtn, listener);
    }

    public Map<String, TextView> getTextCells() {
        return textViews;
    }

    @Override
    protected void onFinishInstantiate() {
        // The config must be non-empty, because the next line reads its last entry directly.
        configMgr = getConfigArray();
        JSONObject extra = (JSONObject) configMgr.get(configMgr.size() - 1);
        boolean isExtra = "true".equalsIgnoreCase(extra.getAsString("isExtra"));
        if (isExtra) {
            extraInfoArray = (JSONArray) extra.get("extraInfo");
        } else {
            // Runs only when the last entry is not flagged; the loop does not stop early, so if
            // several entries are flagged the last one wins.
            for (JSONObject config : (Iterable<JSONObject>) (Iterable) configMgr) {
                boolean istrueExtra = "true".equalsIgnoreCase(config.getAsString("isExtra"));
                if (!istrueExtra) {
                    continue;
                } else {
                    extraInfoArray = (JSONArray) config.get("extraInfo");
                }
            }
        }
        textViews = new HashMap<>();
        for (JSONObject config : (Iterable<JSONObject>) (Iterable) getConfigArray()) {
            boolean isMoneyInfo = "true".equalsIgnoreCase(config.getAsString("isMoneyInfo"));
            boolean isExtras = "true".equalsIgnoreCase(config.getAsString("isExtra"));
            // Money and extra-info entries get no cell, so the row holds only ordinary columns, in
            // config order.
            if (isMoneyInfo || isExtras) {
                //只显示主要信息，额外信息和金额信息，抽出来
                continue;
            }
            addCells(llPublicContainer, config);
        }
        llPublicContainer.requestLayout();
        if (getGvExtras() != null) {
            getGvExtras().setSelector(new ColorDrawable(0));
            // The grid uses two columns only when the last config entry has an extraInfo list of
            // three or more items; for example, 2 items give 1 column and 3 give 2 columns.
            if (OptionStockUtils.isEmpty(extra) || OptionStockUtils.isEmpty((JSONArray) extra.get("extraInfo")) || ((JSONArray) extra.get("extraInfo")).size() < 3) {
                //普通listitem
                getGvExtras().setNumColumns(1);
            } else {
                //额外信息较多时分两列显示
                getGvExtras().setNumColumns(2);
            }
        }
    }

    protected void addCells(LinearLayout container, JSONObject config) {
        String cellWidth = config.getAsString("cellWidth");
        // A missing cellWidth counts as weight 1, so with widths "2", empty and empty the first
        // cell takes half the row.
        float weight = TextUtils.isEmpty(cellWidth) ? 1f : PbSTD.StringToValue(cellWidth);
        String id = config.getAsString("subscriptionInfo");
        TextView tv = filterTextViewCell(mActivity, id);
        // Spaces are stripped here and in getTextCell(String), so "64 " and "64" find the same
        // cell; a duplicate id replaces the earlier map entry, but both views stay in the row.
        String tag = id.replace(" ", "");
        textViews.put(tag, tv);//用行情字段做key索引 保存起来
        // "pos" sets the text alignment inside the cell, while "position" further down sets the
        // cell's layout gravity in the row.
        tv.setGravity(OptionStockUtils.getGravity(config.getAsString("pos")) | Gravity.CENTER_VERTICAL);
        tv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font11));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        lp.gravity = OptionStockUtils.getGravity(config.getAsString("position"));
        tv.setLayoutParams(lp);
        container.addView(tv);
    }

    /**
     * 根据行情返回的不同字段，创建不同的textview对象来装载数据。这样字体自适应大小就可以用filed作为tag索引回来
     */
    protected TextView filterTextViewCell(T context, String tag) {
        TextView child;
        // Field "64" gets a plain TextView and every other field gets an auto-scaling one; all
        // start out showing a dash placeholder.
        if ("64".equalsIgnoreCase(tag)) {
            //这里只是默认 view 具体功能回到具体的listitem里去
            child = new TextView(context);
        } else {
            child = new PbAutoScaleTextView(context);
        }
        child.setText("----");
        return child;
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int index) {
        // Indexes follow the order in which cells were added. getChildAt returns null when out of
        // range, and the cast assumes an auto-scaling cell, which the field "64" cell is not.
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(index);
    }

    @Nullable
    public TextView getTextCell(String filed) {
        // Returns null when no cells exist yet or the field is null or empty.
        if (textViews.size() < 1 || TextUtils.isEmpty(filed)) {
            return null;
        }
        String tag = filed.replace(" ", "");
        return textViews.get(tag);
    }

    /**
     * Called twice during onFinishInstantiate, so both calls must return the same layout of
     * entries.
     */
    protected abstract JSONArray getConfigArray();

    @Override
    protected void assignViews(View view) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        cancelBtn = findViewById(R.id.tv_public_cancel_trans);
        extraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
        // Must come after the lookups, because it colours gvExtras.
        initViewColors();
    }

    protected void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        gvExtras.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    /**
     * Only the row whose position matches the expanded position shows its extra info; for example,
     * with expandPosition 3, row 3 shows it and every other row hides it.
     */
    public void changeDropMenuState(int position, int expandPosition) {
        if (position == expandPosition) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }
}
