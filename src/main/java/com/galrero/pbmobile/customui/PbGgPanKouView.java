/*
 * Builds a quote panel. It inflates a fixed layout of caption and value TextViews, colors them
 * from the current PbThemeManager theme, and fills the values from a stock record whenever
 * updateData is called. During construction, initView must call findViews before initViewColors,
 * because the coloring code dereferences every view field. updateData stores the three records in
 * fields, and refreshData reads them back. It hands field IDs to PbViewTools to get the display
 * text and, for some rows, the text color. A null stock record makes every value cell show "--"
 * instead.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * A LinearLayout whose only child is the inflated panel, and both this view and the child fill
 * their parent.
 */
public class PbGgPanKouView extends LinearLayout {
    /**
     * Context given to the constructor, used to look up the screen metrics.
     */
    protected Context mContext;

    /**
     * Caption views that receive the c_1_7 theme color in initViewColors, and their text is never
     * changed here.
     */
    private TextView buyPrice, buyVolume, sellPrice, sellVolume, latestPrice, highPrice,
            lowPrice, changeAmount, openPrice, prevClose, upLimit, downLimit, avgPrice,
            turnover, outerVolume, innerVolume, committeeRatio, committeeDiff, turnoverRate,
            volumeRatio, pbRatio, peRatio, netAssets, totalShares, totalMarketValue,
            floatShares, floatMarketValue;
    /**
     * Value cells written by refreshData; they start with the c_1_6 theme color, and several are
     * recolored per field on each refresh.
     */
    private TextView buyPriceValue, buyVolumeValue, sellPriceValue, sellVolumeValue, latestPriceValue,
            openPriceValue, prevCloseValue, upLimitValue, downLimitValue, avgPriceValue,
            turnoverValue, outerVolumeValue, innerVolumeValue, committeeRatioValue, committeeDiffValue,
            turnoverRateValue, volumeRatioValue, pbRatioValue, peRatioValue, netAssetsValue,
            totalSharesValue, totalMarketValueValue, floatSharesValue, floatMarketValueValue,
            highPriceValue, lowPriceValue;
    /**
     * Holds two field strings joined by "/", and it is the one value cell typed as
     * PbAutoScaleTextView rather than a plain TextView.
     */
    private PbAutoScaleTextView changeRangeValue;
    private boolean compact = false;
    private View contentView;
    /**
     * Screen metrics read once at construction by initScreenSize.
     */
    private DisplayMetrics screenSize;
    /**
     * Most recent record given to updateData; null switches refreshData to the "--" placeholders.
     */
    private PbStockRecord stockRecord;
    /**
     * Passed as the last argument to the field lookups that take a record and a field ID.
     */
    private PbStockRecord refRecord;
    /**
     * Passed to the lookups for turnover rate, the two ratio rows built from it, net assets, and
     * the share and market value rows.
     */
    private PbStockBaseInfoRecord baseInfo;

    /**
     * Runs initScreenSize and then initView, so the panel is built and themed, but its value cells
     * are not filled until updateData is called.
     */
    public PbGgPanKouView(Context context, boolean compact) {
        super(context);
        this.mContext = context;
        this.compact = compact;
        initScreenSize();
        initView(context);
    }

    /**
     * Stores the metrics that PbViewTools reports for this context.
     */
    private void initScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Inflates the panel, binds its views and applies theme colors before attaching it, so the
     * panel is colored by the time it is added.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout_ attributes from the XML, which is
        // why explicit MATCH_PARENT params are set on the result below.
        contentView = inflater.inflate(R.layout.pb_jy_gg_pankou_view, null);

        // Must come before initViewColors, because with the fields still null the first
        // setTextColor call would throw a NullPointerException.
        findViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Lets the panel take focus, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        initViewColors();

        addView(contentView);
        // Sets MATCH_PARENT in both directions on this view; a parent that adds it with its own
        // params replaces these.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Fetches each color from PbThemeManager at the time of the call, so calling it again after a
     * theme change recolors the panel. It also puts per-field colors from the last refreshData
     * back to c_1_6 until the next refresh.
     */
    public void initViewColors()
    {
        PbThemeManager instance = PbThemeManager.getInstance();
        // Colors the background of the lLayout_bg view inside the inflated layout, not this
        // LinearLayout itself.
        instance.setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_bg, "c_4_1");

        // All captions share the c_1_7 color.
        buyPrice.setTextColor(instance.getColorById("c_1_7"));
        buyVolume.setTextColor(instance.getColorById("c_1_7"));
        sellPrice.setTextColor(instance.getColorById("c_1_7"));
        sellVolume.setTextColor(instance.getColorById("c_1_7"));
        latestPrice.setTextColor(instance.getColorById("c_1_7"));
        changeAmount.setTextColor(instance.getColorById("c_1_7"));
        highPrice.setTextColor(instance.getColorById("c_1_7"));
        lowPrice.setTextColor(instance.getColorById("c_1_7"));
        openPrice.setTextColor(instance.getColorById("c_1_7"));
        prevClose.setTextColor(instance.getColorById("c_1_7"));
        upLimit.setTextColor(instance.getColorById("c_1_7"));
        downLimit.setTextColor(instance.getColorById("c_1_7"));
        avgPrice.setTextColor(instance.getColorById("c_1_7"));
        turnover.setTextColor(instance.getColorById("c_1_7"));
        outerVolume.setTextColor(instance.getColorById("c_1_7"));
        innerVolume.setTextColor(instance.getColorById("c_1_7"));
        committeeRatio.setTextColor(instance.getColorById("c_1_7"));
        committeeDiff.setTextColor(instance.getColorById("c_1_7"));
        turnoverRate.setTextColor(instance.getColorById("c_1_7"));
        volumeRatio.setTextColor(instance.getColorById("c_1_7"));
        pbRatio.setTextColor(instance.getColorById("c_1_7"));
        peRatio.setTextColor(instance.getColorById("c_1_7"));
        netAssets.setTextColor(instance.getColorById("c_1_7"));
        totalShares.setTextColor(instance.getColorById("c_1_7"));
        totalMarketValue.setTextColor(instance.getColorById("c_1_7"));
        floatShares.setTextColor(instance.getColorById("c_1_7"));
        floatMarketValue.setTextColor(instance.getColorById("c_1_7"));

        // Baseline value color. refreshData overrides it for the price-like rows, while rows such
        // as the volumes, turnover and the baseInfo rows keep it.
        buyPriceValue.setTextColor(instance.getColorById("c_1_6"));
        buyVolumeValue.setTextColor(instance.getColorById("c_1_6"));
        sellPriceValue.setTextColor(instance.getColorById("c_1_6"));
        sellVolumeValue.setTextColor(instance.getColorById("c_1_6"));
        latestPriceValue.setTextColor(instance.getColorById("c_1_6"));
        changeRangeValue.setTextColor(instance.getColorById("c_1_6"));
        openPriceValue.setTextColor(instance.getColorById("c_1_6"));
        prevCloseValue.setTextColor(instance.getColorById("c_1_6"));
        upLimitValue.setTextColor(instance.getColorById("c_1_6"));
        downLimitValue.setTextColor(instance.getColorById("c_1_6"));
        highPriceValue.setTextColor(instance.getColorById("c_1_6"));
        lowPriceValue.setTextColor(instance.getColorById("c_1_6"));
        avgPriceValue.setTextColor(instance.getColorById("c_1_6"));
        turnoverValue.setTextColor(instance.getColorById("c_1_6"));
        outerVolumeValue.setTextColor(instance.getColorById("c_1_6"));
        innerVolumeValue.setTextColor(instance.getColorById("c_1_6"));
        committeeRatioValue.setTextColor(instance.getColorById("c_1_6"));
        committeeDiffValue.setTextColor(instance.getColorById("c_1_6"));
        turnoverRateValue.setTextColor(instance.getColorById("c_1_6"));
        volumeRatioValue.setTextColor(instance.getColorById("c_1_6"));
        pbRatioValue.setTextColor(instance.getColorById("c_1_6"));
        peRatioValue.setTextColor(instance.getColorById("c_1_6"));
        netAssetsValue.setTextColor(instance.getColorById("c_1_6"));
        totalSharesValue.setTextColor(instance.getColorById("c_1_6"));
        totalMarketValueValue.setTextColor(instance.getColorById("c_1_6"));
        floatSharesValue.setTextColor(instance.getColorById("c_1_6"));
        floatMarketValueValue.setTextColor(instance.getColorById("c_1_6"));
    }

    /**
     * Binds every caption and value field by ID. findViewById returns null for an ID missing from
     * the layout, and a view of another type fails the cast with a ClassCastException.
     */
    private void findViews()
    {
        buyPrice = (TextView)contentView.findViewById(R.id.tv_buyjia);
        buyVolume = (TextView)contentView.findViewById(R.id.tv_buyliang);
        sellPrice = (TextView)contentView.findViewById(R.id.tv_selljia);
        sellVolume = (TextView)contentView.findViewById(R.id.tv_sellliang);
        latestPrice = (TextView)contentView.findViewById(R.id.tv_zuixing);
        highPrice = (TextView)contentView.findViewById(R.id.tv_zuigao);
        lowPrice = (TextView)contentView.findViewById(R.id.tv_zuidi);
        changeAmount = (TextView)contentView.findViewById(R.id.tv_zandie);
        openPrice = (TextView)contentView.findViewById(R.id.tv_jinkai);
        prevClose = (TextView)contentView.findViewById(R.id.tv_zuoshou);
        upLimit = (TextView)contentView.findViewById(R.id.tv_zhangtin);
        downLimit = (TextView)contentView.findViewById(R.id.tv_dietin);
        avgPrice = (TextView)contentView.findViewById(R.id.tv_chengjiaojunjia);
        turnover = (TextView)contentView.findViewById(R.id.tv_chengjiaoe);
        outerVolume = (TextView)contentView.findViewById(R.id.tv_waipan);
        innerVolume = (TextView)contentView.findViewById(R.id.tv_neipan);
        committeeRatio = (TextView)contentView.findViewById(R.id.tv_weibi);
        committeeDiff = (TextView)contentView.findViewById(R.id.tv_weicha);
        turnoverRate = (TextView)contentView.findViewById(R.id.tv_hsl);
        volumeRatio = (TextView)contentView.findViewById(R.id.tv_liangbi);
        pbRatio = (TextView)contentView.findViewById(R.id.tv_sjl);
        peRatio = (TextView)contentView.findViewById(R.id.tv_syl);
        netAssets = (TextView)contentView.findViewById(R.id.tv_jzc);
        totalShares = (TextView)contentView.findViewById(R.id.tv_zgb);
        totalMarketValue = (TextView)contentView.findViewById(R.id.tv_zsz);
        floatShares = (TextView)contentView.findViewById(R.id.tv_ltgb);
        floatMarketValue = (TextView)contentView.findViewById(R.id.tv_ltsz);

        // Each value cell's ID is its caption's ID with a _content suffix. The exceptions are the
        // latest price cell (tv_zxjia against tv_zuixing) and the change cell (tv_zhandie against
        // tv_zandie).
        buyPriceValue = (TextView)contentView.findViewById(R.id.tv_buyjia_content);
        buyVolumeValue = (TextView)contentView.findViewById(R.id.tv_buyliang_content);
        sellPriceValue = (TextView)contentView.findViewById(R.id.tv_selljia_content);
        sellVolumeValue = (TextView)contentView.findViewById(R.id.tv_sellliang_content);
        latestPriceValue = (TextView)contentView.findViewById(R.id.tv_zxjia_content);
        // This cast requires the layout view to be a PbAutoScaleTextView.
        changeRangeValue = (PbAutoScaleTextView)contentView.findViewById(R.id.tv_zhandie_content);
        openPriceValue = (TextView)contentView.findViewById(R.id.tv_jinkai_content);
        prevCloseValue = (TextView)contentView.findViewById(R.id.tv_zuoshou_content);
        upLimitValue = (TextView)contentView.findViewById(R.id.tv_zhangtin_content);
        downLimitValue = (TextView)contentView.findViewById(R.id.tv_dietin_content);
        highPriceValue = (TextView)contentView.findViewById(R.id.tv_zuigao_content);
        lowPriceValue = (TextView)contentView.findViewById(R.id.tv_zuidi_content);
        avgPriceValue = (TextView)contentView.findViewById(R.id.tv_chengjiaojunjia_content);
        turnoverValue = (TextView)contentView.findViewById(R.id.tv_chengjiaoe_content);
        outerVolumeValue = (TextView)contentView.findViewById(R.id.tv_waipan_content);
        innerVolumeValue = (TextView)contentView.findViewById(R.id.tv_neipan_content);
        committeeRatioValue = (TextView)contentView.findViewById(R.id.tv_weibi_content);
        committeeDiffValue = (TextView)contentView.findViewById(R.id.tv_weicha_content);
        turnoverRateValue = (TextView)contentView.findViewById(R.id.tv_hsl_content);
        volumeRatioValue = (TextView)contentView.findViewById(R.id.tv_liangbi_content);
        pbRatioValue = (TextView)contentView.findViewById(R.id.tv_sjl_content);
        peRatioValue = (TextView)contentView.findViewById(R.id.tv_syl_content);
        netAssetsValue = (TextView)contentView.findViewById(R.id.tv_jzc_content);
        totalSharesValue = (TextView)contentView.findViewById(R.id.tv_zgb_content);
        totalMarketValueValue = (TextView)contentView.findViewById(R.id.tv_zsz_content);
        floatSharesValue = (TextView)contentView.findViewById(R.id.tv_ltgb_content);
        floatMarketValueValue = (TextView)contentView.findViewById(R.id.tv_ltsz_content);
    }

    /**
     * Replaces all three stored records on every call, even with nulls, and then redraws at once.
     * A null refRecord or baseInfo is passed on to PbViewTools as it is.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord refRecord, PbStockBaseInfoRecord baseInfo) {
        this.stockRecord = stockRecord;
        this.refRecord = refRecord;
        this.baseInfo = baseInfo;
        refreshData();
    }

    /**
     * With a stock record, each value cell gets text from a PbViewTools field lookup, and some
     * rows also get a color; without one, each cell gets "--".
     */
    private void refreshData()
    {
        if (stockRecord != null) {
            // Field IDs 72 and 73 drive both the text and the color of the buy and sell price
            // rows. The volume rows beside them (60 and 61) set text only and keep c_1_6.
            buyPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 72, refRecord));
            buyPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
            buyVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 60, refRecord));
            sellPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 73, refRecord));
            sellPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            sellVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 61, refRecord));
            // Field 5's color is reused for the latest price, the change row and the open price
            // row.
            latestPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 5, refRecord));
            latestPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            // Joins two lookups with "/". If field 32 formats as "1.20" and field 24 as "0.5", the
            // cell shows "1.20/0.5".
            changeRangeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 32, refRecord)
                    + "/" + PbViewTools.getStringByFieldID(stockRecord, 24, refRecord));
            changeRangeValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            openPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 2, refRecord));
            openPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            // Previous close takes the color of its own field, 1.
            prevCloseValue.setText(PbViewTools.getStringByFieldID(stockRecord, 1, refRecord));
            prevCloseValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
            upLimitValue.setText(PbViewTools.getStringByFieldID(stockRecord, 70, refRecord));
            upLimitValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            downLimitValue.setText(PbViewTools.getStringByFieldID(stockRecord, 71, refRecord));
            downLimitValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            highPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 3, refRecord));
            highPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            lowPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 4, refRecord));
            lowPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
            avgPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 18, refRecord));
            avgPriceValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            // Turnover sets text only, so it keeps the baseline color.
            turnoverValue.setText(PbViewTools.getStringByFieldID(stockRecord, 7, refRecord));
            outerVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 75, refRecord));
            // The outer and inner volume rows borrow the colors of fields 70 and 71, the same ones
            // used by the upper and lower limit rows above.
            outerVolumeValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            innerVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 62, refRecord));
            innerVolumeValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            committeeRatioValue.setText(PbViewTools.getStringByFieldID(stockRecord, 40, refRecord));
            committeeRatioValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 40));
            committeeDiffValue.setText(PbViewTools.getStringByFieldID(stockRecord, 41, refRecord));
            committeeDiffValue.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 41));
            // This overload takes the base info record before the field ID and takes no refRecord.
            // Turnover rate, the pb and pe ratio rows and net assets use it.
            turnoverRateValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 15));
            // Volume ratio comes from the stock record lookup with refRecord, not from baseInfo.
            volumeRatioValue.setText(PbViewTools.getStringByFieldID(stockRecord, 14, refRecord));
            pbRatioValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 26));
            peRatioValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 16));
            netAssetsValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 87));
            // The four share and market value rows use the same baseInfo overload with an extra
            // true argument.
            totalSharesValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 83, true));
            totalMarketValueValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 85, true));
            floatSharesValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 80, true));
            floatMarketValueValue.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 84, true));
        }
        else {
            // Only text is reset here, so each cell keeps whatever color initViewColors or the
            // last non-null refresh left on it.
            buyPriceValue.setText("--");
            buyVolumeValue.setText("--");
            sellPriceValue.setText("--");
            sellVolumeValue.setText("--");
            latestPriceValue.setText("--");
            changeRangeValue.setText("--");
            openPriceValue.setText("--");
            prevCloseValue.setText("--");
            upLimitValue.setText("--");
            downLimitValue.setText("--");
            avgPriceValue.setText("--");
            turnoverValue.setText("--");
            openPriceValue.setText("--");
            openPriceValue.setText("--");
            openPriceValue.setText("--");
            outerVolumeValue.setText("--");
            innerVolumeValue.setText("--");
            committeeRatioValue.setText("--");
            committeeDiffValue.setText("--");
            turnoverRateValue.setText("--");
            volumeRatioValue.setText("--");
            pbRatioValue.setText("--");
            peRatioValue.setText("--");
            netAssetsValue.setText("--");
            totalSharesValue.setText("--");
            totalMarketValueValue.setText("--");
            floatSharesValue.setText("--");
            floatMarketValueValue.setText("--");
            highPriceValue.setText("--");
            lowPriceValue.setText("--");

        }
    }
}
