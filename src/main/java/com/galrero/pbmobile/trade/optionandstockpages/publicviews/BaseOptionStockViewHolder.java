/*
 * Builds a page that has a header row of column titles above a ListView, with the columns driven
 * by a JSON config from the subclass. It uses the same filtering and width rules as the list rows:
 * money and extra-info entries are skipped and a missing cellWidth counts as 1. That keeps each
 * header title lined up with the matching row cell. The adapter passed to setAdapter is kept so a
 * later theme refresh can redraw the rows.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {

    private LinearLayout headerContainer;
    protected ListView lvContent;

    /**
     * Loaded once in onFinishInstantiate and read only by addTitles.
     */
    JSONArray configArray;
    private BaseTradeAdapter adapter;

    protected BaseOptionStockViewHolder(T context) {
        super(context);
    }

    @Override
    protected void assignViews(View view) {
        lvContent = (ListView) findViewById(R.id.lv_content);
        headerContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        initViewColors();
    }

    public void initViewColors(){
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        headerContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The adapter is null until setAdapter runs; when present, it is notified so existing rows
        // redraw in the new colours.
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected ListView getContentList() {
        return lvContent;
    }

    @Override
    protected void onFinishInstantiate() {
        configArray = getConfig();
        addTitles();
    }

    private void addTitles() {
        // Titles are added in config order, one per ordinary column, matching the cells that the
        // row view holders create.
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject item = (JSONObject) configArray.get(i);
            boolean isExtra = "true".equalsIgnoreCase(item.getAsString("isExtra"));
            boolean isMoneyInfo = "true".equalsIgnoreCase(item.getAsString("isMoneyInfo"));
            if (isExtra || isMoneyInfo) {
                //在listitemView中不做处理
                continue;
            }
            CharSequence name = filterCellName(item.getAsString("cellName"));
            String weightSt = item.getAsString("cellWidth");
            if (TextUtils.isEmpty(weightSt)) {
                weightSt = "1";
            }
            addtoTitle(name, OptionStockUtils.getGravity(item.getAsString("pos")), PbSTD.StringToValue(weightSt));
        }
    }


    public void setAdapter(BaseTradeAdapter adapter) {
        this.adapter = adapter;
        lvContent.setAdapter(adapter);
    }

    /**
     * Null or empty names become an empty title so the column keeps its slot; subclasses can
     * override this to map keys to display text.
     */
    protected CharSequence filterCellName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return key;
    }

    protected void addtoTitle(CharSequence name, int pos, float weight) {
        PbAutoScaleTextView tv = new PbAutoScaleTextView(mActivity);
        // The view is added before its layout params are read, because addView gives it the
        // LinearLayout params that the next line casts.
        headerContainer.addView(tv);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        // Width 0 plus a weight splits the header in the same proportions as the row cells.
        lp.width = 0;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.weight = weight;
        tv.setGravity(pos);
        tv.setText(name);
        tv.setLayoutParams(lp);
    }

    protected abstract JSONArray getConfig();

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }
}
