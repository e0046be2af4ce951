/*
 * Page-level view holder for the option position list, adding a header GridView above the
 * inherited content list. Callers attach an OptionPostionHeaderAdapter to the grid and an
 * OptionPositionAdapter to the list through the two setAdapter overloads. Both adapters are kept
 * so initViewColors can refresh them when recoloring. Position column titles of the form "a/b" get
 * their first part colored.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class OptionPositionViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {
    private OptionPostionHeaderAdapter headerAdapter;
    private OptionPositionAdapter positionAdapter;

    private GridView headerGridView;

    public GridView getHeaderGridView() { return headerGridView;}


    public OptionPositionViewHolder(C context) {
        super(context);
    }

    @Override
    protected JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    /**
     * Needs assignViews to have run, since headerGridView is set there; the adapter is refreshed
     * right after being attached.
     */
    public void setAdapter(OptionPostionHeaderAdapter adapter) {
        this.headerAdapter = adapter;
        headerGridView.setAdapter(adapter);
        headerAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionPositionAdapter adapter) {
        this.positionAdapter = adapter;
        getContentList().setAdapter(adapter);
    }

    @Override
    protected void assignViews(View contentView) {
        // Super first, so the inherited views exist before the grid is looked up and the colors
        // are applied.
        super.assignViews(contentView);

        headerGridView = (GridView) findViewById(R.id.gv_position_header);

        initViewColors();
    }

    /**
     * The header grid is colored twice: first c_4_1 by lookup, then c_4_12 once headerGridView is
     * assigned, so after assignViews the c_4_12 call wins. Notifying the adapters makes their
     * attached views rebind rows with the current colors.
     */
    @Override
    public void initViewColors() {
        super.initViewColors();

        findViewById(R.id.ll_background_position).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        if (null != headerGridView) {
            headerGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        }
        if (null != headerAdapter) {
            headerAdapter.notifyDataSetChanged();
        }

        if (null != positionAdapter) {
            positionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: "持仓/可用" becomes 持仓 in c_1_1 followed by plain "/可用". "a/" gives only the colored
     * "a" with no slash, and "/b" gives plain "/b". In "a/b/c" the third part is dropped. Empty
     * names and names without a slash go to the base filter.
     */
    @Override
    protected CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName)) {
            return super.filterCellName(cellName);
        }
        // "a/b" names: the part before the slash is colored, the rest stays plain
        if (cellName.contains("/")) {
            // The -1 limit keeps trailing empty parts, so a name ending in a slash still yields
            // two elements and index 1 exists.
            String[] cellNameArray = cellName.split("/", -1);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();

            if (!TextUtils.isEmpty(cellNameArray[0])) {
                SpannableString spannableUp = new SpannableString(cellNameArray[0]);
                spannableUp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, spannableUp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.append(spannableUp);
            }

            if (!TextUtils.isEmpty(cellNameArray[1])) {
                spannableString.append("/");
                spannableString.append(cellNameArray[1]);
            }
            return spannableString;
        }
        return super.filterCellName(cellName);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_position;
    }

    /**
     * Item clicks come from lvContent, the inherited list field.
     */
    public void setOnItemClickedListener(AdapterView.OnItemClickListener listener) {
        lvContent.setOnItemClickListener(listener);
    }
}
