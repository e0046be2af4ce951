/*
 * Shows a quote panel for one instrument: a fixed block of labelled TextViews plus a two-column
 * ListView of extra fields chosen by title settings from PbGlobalData. The constructor loads
 * titles and builds the adapter first, then inflates the layout, binds views, attaches the adapter
 * and applies theme colours, in that order because each step reads what the one before it set.
 * Callers push data through updateData, which stores the records, rewrites the fixed cells and
 * tells the adapter to redraw. The fixed cells and the list rows share stockRecord, and list row
 * labels can differ by the record's market through pickValueByMarket.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Holds a single child, the inflated panel layout, and sizes itself to fill its parent.
 */
public class PbXhPanKouView extends LinearLayout {

    protected Context mContext;
    private DisplayMetrics screenMetrics;
    private View rootView;
    private ListView listView;
    private PankouAdapter adapter;
    private boolean enabled = false;
    private TextView buyPriceLabel;
    private TextView buyPriceContent;
    private TextView buyVolumeLabel;
    private TextView buyVolumeContent;
    private TextView sellPriceLabel;
    private TextView sellPriceContent;
    private TextView sellVolumeLabel;
    private TextView sellVolumeContent;
    private TextView openPriceLabel;
    private TextView openPriceContent;
    private TextView tradeVolumeLabel;
    private TextView tradeVolumeContent;
    private TextView highPriceLabel;
    private TextView highPriceContent;
    private TextView openInterestLabel;
    private TextView openInterestContent;
    private TextView lowPriceLabel;
    private TextView lowPriceContent;
    private TextView changeLabel;
    private TextView changeContent;
    private TextView averagePriceLabel;
    private TextView averagePriceContent;
    private TextView settlePriceLabel;
    private TextView settlePriceContent;
    private TextView prevSettleLabel;
    private TextView prevSettleContent;
    private TextView prevCloseLabel;
    private TextView prevCloseContent;
    private TextView upperLimitLabel;
    private TextView upperLimitContent;
    private TextView outerVolumeLabel;
    private TextView outerVolumeContent;
    private TextView lowerLimitLabel;
    private TextView lowerLimitContent;
    private TextView innerVolumeLabel;
    private TextView innerVolumeContent;
    private TextView latestLabel;
    private TextView latestPriceContent;
    private TextView prevChangeLabel;
    private PbAutoScaleTextView rangeContent;

    /**
     * stockRecord feeds both the fixed cells and the list rows, while compareRecord is passed only
     * to the fixed cells' text lookups. updateData replaces both together, and either may be null.
     */
    private PbStockRecord stockRecord, compareRecord;
    private ArrayList<PbMyTitleSetting> xhDzTitles;
    private ArrayList<PbMyTitleSetting> allTitles;
    /**
     * visibleTitles is the list the adapter reads. loadTitles fills it with exactly the entries of
     * allTitles in the same order, which is what lets an adapter index also index fieldIds.
     */
    private ArrayList<PbMyTitleSetting> visibleTitles;
    private ArrayList<PbMyTitleSetting> pankouTitles;
    /**
     * Numeric ids parsed from allTitles, one per entry and in the same order. getView uses them to
     * look up each list cell's text and colour.
     */
    private ArrayList<Integer> fieldIds;
    private int fieldCount;

    /**
     * initData has to run before inflateView, because inflateView attaches the adapter that
     * loadTitles creates; reversing them would attach null and leave the list empty.
     */
    public PbXhPanKouView(Context context, boolean enabled) {

        super(context);
        mContext = context;
        this.enabled = enabled;
        initData();
        inflateView(context);
    }

    private void initData() {

        screenMetrics = PbViewTools.getScreenSize(mContext);
        loadTitles();
    }

    /**
     * Builds the title lists and numeric field ids for the list part of the panel. The adapter
     * gets the non-fixed titles, and fieldIds gets the id of each of those same titles.
     */
    private void loadTitles() {

        xhDzTitles = PbGlobalData.getInstance().getXHTitleSettingArray_DZ_ALL();
        pankouTitles = PbGlobalData.getInstance().getXHPanKouTitleSettingArray();

        // A null result is swapped for an empty list, so this field is non-null once loading ends.
        if (xhDzTitles == null) {

            xhDzTitles = new ArrayList<PbMyTitleSetting>();
        }

        allTitles = new ArrayList<PbMyTitleSetting>();
        // Titles marked isFixed are left out of both lists, so the list part shows only the
        // non-fixed settings, in pankouTitles order.
        visibleTitles = new ArrayList<PbMyTitleSetting>();
        for (int i = 0; i < pankouTitles.size(); i++) {

            PbMyTitleSetting titleSetting = pankouTitles.get(i);
            if (!titleSetting.isFixed) {

                allTitles.add(titleSetting);
                visibleTitles.add(titleSetting);
            }
        }

        fieldIds = new ArrayList<Integer>();
        if (pankouTitles != null && pankouTitles.size() > 0) {

            // Integer.parseInt throws NumberFormatException if an id is not plain integer text,
            // and that makes the constructor fail.
            for (PbMyTitleSetting titleSetting : allTitles) {

                // The ids are stored in allTitles order. getView reads them by the same index
                // as the adapter's title list.
                fieldIds.add(Integer.parseInt(titleSetting.id));
            }

            // fieldCount keeps its default of 0 when pankouTitles is empty.
            fieldCount = fieldIds.size();
        }

        // The adapter keeps this visibleTitles reference rather than a copy, so it sees the list
        // built just above.
        adapter = new PankouAdapter(mContext, visibleTitles, allTitles.size());
    }

    /**
     * The order is fixed: bindViews must run before setAdapter and applyTheme, since both use
     * fields that bindViews assigns.
     */
    private void inflateView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout's root layout parameters, which is why
        // MATCH_PARENT parameters are set on rootView by hand below.
        rootView = inflater.inflate(R.layout.pb_hq_xh_pankou_view, null);
        bindViews();
        listView.setAdapter(adapter);
        LinearLayout.LayoutParams popParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(popParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        applyTheme();

        this.addView(rootView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the starting colours once, at construction: labels use c_1_7 and values use c_1_6.
     * refreshValues later overrides the colour of most value cells from the record, so this
     * default stays only on the cells it gives text alone.
     */
    private void applyTheme() {
        /** 整体背景色 */
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_bg, "c_4_1");
        // 买价
        buyPriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 买量
        buyVolumeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 卖价
        sellPriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 卖量
        sellVolumeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 开盘
        openPriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 成交量
        tradeVolumeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 最高
        highPriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 持仓
        openInterestLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 最低
        lowPriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 日增
        changeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 均价
        averagePriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 结算
        settlePriceLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 昨结
        prevSettleLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 昨收
        prevCloseLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 涨停
        upperLimitLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 外盘
        outerVolumeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 跌停
        lowerLimitLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 内盘
        innerVolumeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 最新
        latestLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 涨跌
        prevChangeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        //值的颜色默认取c_1_6，刷新数据时部分项再按具体字段取色
        buyPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        buyVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sellPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sellVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        openPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        highPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        openInterestContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        lowPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        changeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        averagePriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        settlePriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        prevSettleContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        prevCloseContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        upperLimitContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        outerVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        lowerLimitContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        innerVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        latestPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        rangeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * Each cast assumes the view type used in pb_hq_xh_pankou_view; a mismatch throws
     * ClassCastException, and an id missing from that layout leaves the field null.
     */
    private void bindViews() {
        buyPriceLabel = (TextView) rootView.findViewById(R.id.tv_buyjia);
        buyVolumeLabel = (TextView) rootView.findViewById(R.id.tv_buyliang);
        sellPriceLabel = (TextView) rootView.findViewById(R.id.tv_selljia);
        sellVolumeLabel = (TextView) rootView.findViewById(R.id.tv_sellliang);
        openPriceLabel = (TextView) rootView.findViewById(R.id.tv_kaipan);
        tradeVolumeLabel = (TextView) rootView.findViewById(R.id.tv_chengjiaoliang);
        highPriceLabel = (TextView) rootView.findViewById(R.id.tv_zuigao);
        openInterestLabel = (TextView) rootView.findViewById(R.id.tv_chicangliang);
        lowPriceLabel = (TextView) rootView.findViewById(R.id.tv_zuidi);
        changeLabel = (TextView) rootView.findViewById(R.id.tv_rizeng);
        averagePriceLabel = (TextView) rootView.findViewById(R.id.tv_junjia);
        settlePriceLabel = (TextView) rootView.findViewById(R.id.tv_jiesuan);
        prevSettleLabel = (TextView) rootView.findViewById(R.id.tv_zuojie);
        prevCloseLabel = (TextView) rootView.findViewById(R.id.tv_zuoshou);
        upperLimitLabel = (TextView) rootView.findViewById(R.id.tv_zhangting);
        outerVolumeLabel = (TextView) rootView.findViewById(R.id.tv_waipan);
        lowerLimitLabel = (TextView) rootView.findViewById(R.id.tv_dieting);
        innerVolumeLabel = (TextView) rootView.findViewById(R.id.tv_neipan);

        buyPriceContent = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
        buyVolumeContent = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
        sellPriceContent = (TextView) rootView.findViewById(R.id.tv_selljia_content);
        sellVolumeContent = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
        openPriceContent = (TextView) rootView.findViewById(R.id.tv_kaipan_content);
        tradeVolumeContent = (TextView) rootView.findViewById(R.id.tv_chengjiaoliang_content);
        highPriceContent = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        openInterestContent = (TextView) rootView.findViewById(R.id.tv_chicangliang_content);
        lowPriceContent = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        changeContent = (TextView) rootView.findViewById(R.id.tv_rizeng_content);
        averagePriceContent = (TextView) rootView.findViewById(R.id.tv_junjia_content);
        settlePriceContent = (TextView) rootView.findViewById(R.id.tv_jiesuan_content);
        prevSettleContent = (TextView) rootView.findViewById(R.id.tv_zuojie_content);
        prevCloseContent = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
        upperLimitContent = (TextView) rootView.findViewById(R.id.tv_zhangting_content);
        outerVolumeContent = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        lowerLimitContent = (TextView) rootView.findViewById(R.id.tv_dieting_content);
        innerVolumeContent = (TextView) rootView.findViewById(R.id.tv_neipan_content);

        latestLabel = (TextView) rootView.findViewById(R.id.tv_zuixing);
        latestPriceContent = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        prevChangeLabel = (TextView) rootView.findViewById(R.id.tv_zandie);
        rangeContent = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);

        listView = (ListView) rootView.findViewById(R.id.listView);
    }

    /**
     * A null stock makes every fixed cell show "--". notifyDataSetChanged is what redraws the list
     * rows, because getView reads stockRecord afresh each time a row is bound.
     */
    public void updateData(PbStockRecord stock, PbStockRecord stock_qh) {

        stockRecord = stock;
        compareRecord = stock_qh;

        refreshValues();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each filled cell takes its text from getStringByFieldID with the field id and compareRecord.
     * Most cells also take their colour from getColorByFieldID on the same record.
     */
    private void refreshValues() {
        if (stockRecord != null) {
            /** 数据显示赋值、赋颜色 **/
            buyPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 72, compareRecord));
            buyPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));

            // The buy volume, sell volume, trade volume and open interest cells get text only, so
            // they keep the c_1_6 colour set in applyTheme.
            buyVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 60, compareRecord));
            sellPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 73, compareRecord));
            sellPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            sellVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 61, compareRecord));
            openPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 2, compareRecord));
            openPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
            tradeVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 6, compareRecord));
            highPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 3, compareRecord));
            highPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            openInterestContent.setText(PbViewTools.getStringByFieldID(stockRecord, 305, compareRecord));
            lowPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 4, compareRecord));
            lowPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
            changeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 306, compareRecord));
            changeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));

            averagePriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 18, compareRecord));
            averagePriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            settlePriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 31, compareRecord));
            settlePriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 31));
            prevSettleContent.setText(PbViewTools.getStringByFieldID(stockRecord, 163, compareRecord));
            prevSettleContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 163));
            prevCloseContent.setText(PbViewTools.getStringByFieldID(stockRecord, 1, compareRecord));
            prevCloseContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
            upperLimitContent.setText(PbViewTools.getStringByFieldID(stockRecord, 70, compareRecord));
            upperLimitContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            outerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 75, compareRecord));
            outerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            lowerLimitContent.setText(PbViewTools.getStringByFieldID(stockRecord, 71, compareRecord));
            lowerLimitContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            innerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 62, compareRecord));
            innerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));

            latestPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 5, compareRecord));
            latestPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

            // This cell joins two field strings with a slash, so "a" and "b" become "a/b". It
            // takes the colour of field 5, the same field used for the latest-price cell just
            // above.
            rangeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 32, compareRecord) + "/" + PbViewTools.getStringByFieldID(stockRecord, 24, compareRecord));
            rangeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        } else {
            buyPriceContent.setText("--");
            buyVolumeContent.setText("--");
            sellPriceContent.setText("--");
            sellVolumeContent.setText("--");
            openPriceContent.setText("--");
            tradeVolumeContent.setText("--");
            highPriceContent.setText("--");
            openInterestContent.setText("--");
            lowPriceContent.setText("--");
            changeContent.setText("--");
            averagePriceContent.setText("--");
            settlePriceContent.setText("--");
            prevSettleContent.setText("--");
            prevCloseContent.setText("--");
            upperLimitContent.setText("--");
            outerVolumeContent.setText("--");
            lowerLimitContent.setText("--");
            innerVolumeContent.setText("--");
            latestPriceContent.setText("--");
            rangeContent.setText("--");
        }
    }

    /**
     * Picks which '|'-separated part of value to show for the current stockRecord's market. The
     * first part of value is the default; market holds up to five '|'-separated entries, and a
     * match on entry i selects part i+1 of value, clamped to the last part. Example: with value
     * "D|X|Y" and market "100|200", MarketID 200 matches entry 1, so the result is "Y"; MarketID
     * 300 matches nothing and gives "D".
     */
    private String pickValueByMarket(String value, String market) {
        String comTxt = "";
        if (value != null && !value.isEmpty())
            comTxt = PbSTD.GetValue(value, 1, '|');

        int i;
        String each;
        ArrayList<String> temp = new ArrayList<String>();
        ArrayList<String> mar = new ArrayList<String>();
        // A missing market, the literal text "null" in any case, or an empty value returns the
        // default part, or "" when value is empty.
        if (market == null || market.isEmpty() || market.equalsIgnoreCase("null") || value == null || value.isEmpty()) {
            return comTxt;
        } else {
            // At most five parts are read from each string, and reading stops at the first empty
            // part, so any parts after an empty one are ignored.
            for (i = 0; i < 5; i++) {
                each = PbSTD.GetValue(market, i + 1, '|');
                if (each.isEmpty())
                    break;
                mar.add(each);
            }
            for (i = 0; i < 5; i++) {
                each = PbSTD.GetValue(value, i + 1, '|');
                if (each.isEmpty())
                    break;
                temp.add(each);
            }

            int comTxtCount = temp.size();
            int marketCount = mar.size();

            // With no record there is no market to match, so the default part is returned.
            if (marketCount > 0 && stockRecord != null) {
                for (i = 0; i < marketCount; i++) {
                    // The match is a substring test, so an entry "100" also matches MarketID 10,
                    // and the first matching entry wins.
                    if (mar.get(i).contains(PbSTD.IntToString(stockRecord.MarketID))) {
                        // When value has too few parts, the last part is used: value "D|X" with a
                        // match on entry 3 returns "X".
                        if (i + 1 < comTxtCount) {
                            return temp.get(i + 1);
                        } else {
                            return temp.get(comTxtCount - 1);
                        }
                    }
                }
            }
            return comTxt;
        }
    }

    /**
     * Shows visibleTitles two per row: the left column holds the even-indexed title and the right
     * column holds the one after it.
     */
    class PankouAdapter extends BaseAdapter {
        ArrayList<PbMyTitleSetting> titles;
        private Context context;
        public int titleCount;

        public PankouAdapter(Context context, ArrayList<PbMyTitleSetting> titles, int titleCount) {
            this.context = context;
            this.titles = titles;
            this.titleCount = titleCount;
        }

        @Override
        public int getCount() {
            // Rounds up so that an odd count still gets a last row: 5 titles give 3 rows, the last
            // showing only title 4, and 4 titles give 2 rows.
            return (titles.size() + 1) / 2;
        }

        @Override
        public Object getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Index 2*i is used for both titles and fieldIds, which works because fieldIds follows
            // the same order as the adapter's titles.
            PbMyTitleSetting title1 = titles.get(2 * i);
            PbMyTitleSetting title2 = null;
            if (2 * i + 1 < titles.size()) {
                title2 = titles.get(2 * i + 1);
            }
            ViewHolder viewHolder;
            // Rows are recycled, and the holder saves the four TextViews so that a reused row
            // skips the findViewById lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pb_hq_xh_pankou_view_item, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.nameViewA = (TextView) view.findViewById(R.id.tv_namea);
                viewHolder.contentViewA = (TextView) view.findViewById(R.id.tv_contenta);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The label comes from pickValueByMarket, so the same title can read differently for
            // records from different markets.
            viewHolder.nameView.setText(pickValueByMarket(title1.name, title1.market));
            // List cells use the overload with null in the middle and stockRecord alone, so
            // compareRecord never reaches the list rows.
            viewHolder.contentView.setText(PbViewTools.getStringByFieldID(stockRecord, null, fieldIds.get(2 * i)));
            viewHolder.contentView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, fieldIds.get(2 * i)));
            if (title2 != null) {
                if (2 * i + 1 < titles.size()) {
                    viewHolder.nameViewA.setText(pickValueByMarket(title2.name, title2.market));
                    viewHolder.contentViewA.setText(PbViewTools.getStringByFieldID(stockRecord, null, fieldIds.get(2 * i + 1)));
                    viewHolder.contentViewA.setTextColor(PbViewTools.getColorByFieldID(stockRecord, fieldIds.get(2 * i + 1)));
                }
            } else {
                // The right column must be blanked here, since a recycled row may still show a
                // previous row's second title; its text colour is not reset.
                viewHolder.nameViewA.setText("");
                viewHolder.contentViewA.setText("");
            }

            return view;
        }
    }

    /**
     * Per-row cache: nameView and contentView show the row's first title and value, and nameViewA
     * and contentViewA show the second.
     */
    class ViewHolder {
        TextView nameView;
        TextView contentView;
        TextView nameViewA;
        TextView contentViewA;
    }

}
