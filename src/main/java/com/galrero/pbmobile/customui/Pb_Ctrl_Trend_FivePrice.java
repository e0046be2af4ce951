/*
 * Shows up to five sell rows and five buy rows of price and volume taken from a PbStockRecord, and
 * optionally lets the user highlight one row. Inflation calls onFinishInflate, then initView, then
 * initCtrls, which fill the text-view arrays. updateData stores the record and repaints every row
 * through updateCtrls. setSelectedEnable(true) looks up the row containers and attaches click
 * handlers that keep a Boolean selection tag on each row. getSelectePrice reads that tag, so it
 * needs setSelectedEnable(true) to have run first; until then the row arrays are null.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 描述:五档报价
 */
public class Pb_Ctrl_Trend_FivePrice extends LinearLayout {

    public static final String TAG = Pb_Ctrl_Trend_FivePrice.class.getSimpleName();

    protected Context mContext;
    /**
     * Last record given to updateData; while it is null, updateCtrls only logs and leaves the rows
     * unchanged.
     */
    private PbStockRecord stockRecord;
    /**
     * The label, price and amount arrays each hold five entries in row order, so index 0 is row 1
     * and index 4 is row 5 on that side.
     */
    private TextView sellIndexViews[];
    private TextView buyIndexViews[];
    private PbAutoScaleTextView sellPriceViews[];
    private PbAutoScaleTextView sellAmountViews[];
    private PbAutoScaleTextView buyPriceViews[];
    private PbAutoScaleTextView buyAmountViews[];
    /**
     * Row containers, filled only by setSelectedEnable(true); each carries a Boolean tag that
     * marks whether that row is highlighted.
     */
    private View sellViews[];
    private View buyViews[];
    /**
     * Stored by setSelectedEnable; passing false keeps the flag but leaves any listeners already
     * attached in place.
     */
    private boolean selectedEnable;

    public Pb_Ctrl_Trend_FivePrice(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * Constructor used by layout inflation; child views are not attached yet, so the lookups wait
     * until onFinishInflate.
     */
    public Pb_Ctrl_Trend_FivePrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, which is why initView runs here rather
        // than in a constructor.
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void initView() {
        PbLog.i(TAG, "initView");
        // Focusable in touch mode lets the control take focus when tapped.
        setFocusable(true);
        setFocusableInTouchMode(true);
        initCtrls();
    }

    /**
     * Every id must be present in the inflated layout, because updateCtrls dereferences each array
     * entry without a null check.
     */
    public void initCtrls() {
        sellIndexViews = new TextView[]{
                (TextView) findViewById(R.id.maic1),
                (TextView) findViewById(R.id.maic2),
                (TextView) findViewById(R.id.maic3),
                (TextView) findViewById(R.id.maic4),
                (TextView) findViewById(R.id.maic5),
        };

        buyIndexViews = new TextView[]{
                (TextView) findViewById(R.id.maij1),
                (TextView) findViewById(R.id.maij2),
                (TextView) findViewById(R.id.maij3),
                (TextView) findViewById(R.id.maij4),
                (TextView) findViewById(R.id.maij5)
        };

        sellPriceViews = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.maic1_price),
                (PbAutoScaleTextView) findViewById(R.id.maic2_price),
                (PbAutoScaleTextView) findViewById(R.id.maic3_price),
                (PbAutoScaleTextView) findViewById(R.id.maic4_price),
                (PbAutoScaleTextView) findViewById(R.id.maic5_price)
        };

        sellAmountViews = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.maic1_amount),
                (PbAutoScaleTextView) findViewById(R.id.maic2_amount),
                (PbAutoScaleTextView) findViewById(R.id.maic3_amount),
                (PbAutoScaleTextView) findViewById(R.id.maic4_amount),
                (PbAutoScaleTextView) findViewById(R.id.maic5_amount)
        };


        buyPriceViews = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.maij1_price),
                (PbAutoScaleTextView) findViewById(R.id.maij2_price),
                (PbAutoScaleTextView) findViewById(R.id.maij3_price),
                (PbAutoScaleTextView) findViewById(R.id.maij4_price),
                (PbAutoScaleTextView) findViewById(R.id.maij5_price)
        };

        buyAmountViews = new PbAutoScaleTextView[]{
                (PbAutoScaleTextView) findViewById(R.id.maij1_amount),
                (PbAutoScaleTextView) findViewById(R.id.maij2_amount),
                (PbAutoScaleTextView) findViewById(R.id.maij3_amount),
                (PbAutoScaleTextView) findViewById(R.id.maij4_amount),
                (PbAutoScaleTextView) findViewById(R.id.maij5_amount)
        };

    }

    public void updateData(PbStockRecord stockData) {
        // The record is kept so that later clicks and repaints can use it; each call replaces the
        // previous record and repaints at once.
        this.stockRecord = stockData;
        updateCtrls();
    }

    public void updateCtrls() {
        if (stockRecord == null) {
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            return;
        }

        String price = new String();
        // The bound is the smaller of the array length and five. With ten sell prices only indexes
        // 0 to 4 are drawn; with three, rows 4 and 5 keep their earlier text.
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
            // A negative price is drawn as the placeholder "----"; anything else is formatted
            // using the record's PriceDecimal and PriceRate.
            if (stockRecord.HQRecord.sellPrice[i] < 0) {
                sellPriceViews[i].setText("----");
            } else {
                price = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i],
                        0, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                sellPriceViews[i].setText(price);
            }
            // The colour comes from comparing the level price with nLastClear, and it is set even
            // when the placeholder is shown.
            sellPriceViews[i].setTextColor(PbViewTools
                    .getColor(
                            stockRecord.HQRecord.sellPrice[i],
                            stockRecord.HQRecord.nLastClear));

            if (stockRecord.HQRecord.sellVolume[i] < 0) {
                sellAmountViews[i].setText("----");
            } else {
                // The same string variable is reused here for the formatted volume, which depends
                // on MarketID and VolUnit.
                price = PbViewTools.getStringByVolume(
                        stockRecord.HQRecord.sellVolume[i],
                        stockRecord.MarketID, stockRecord.VolUnit,
                        6, false, false);
                sellAmountViews[i].setText(price);
            }
            sellAmountViews[i].setTextColor(PbThemeManager
                    .getInstance()
                    .getGeneralTextColor());

            // Both sides' row labels are recoloured inside the sell loop, so buy labels change
            // only for rows that the sell array reaches.
            sellIndexViews[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            buyIndexViews[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }

        // Same steps as the sell loop, bounded by the buy price array and five.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
            if (stockRecord.HQRecord.buyPrice[i] < 0) {
                buyPriceViews[i].setText("----");
            } else {
                price = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i],
                        0, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                buyPriceViews[i].setText(price);
            }
            buyPriceViews[i].setTextColor(PbViewTools.getColor(
                    stockRecord.HQRecord.buyPrice[i],
                    stockRecord.HQRecord.nLastClear));

            if (stockRecord.HQRecord.buyVolume[i] < 0) {
                buyAmountViews[i].setText("----");

            } else {
                price = PbViewTools.getStringByVolume(
                        stockRecord.HQRecord.buyVolume[i],
                        stockRecord.MarketID, stockRecord.VolUnit,
                        6, false, false);
                buyAmountViews[i].setText(price);
            }
            buyAmountViews[i].setTextColor(PbThemeManager
                    .getInstance()
                    .getGeneralTextColor());
        }
    }

    public void setSelectedEnable(boolean enable) {
        this.selectedEnable = enable;

        if (this.selectedEnable) {

            // The row containers are looked up only once; later enable calls reuse the same
            // arrays.
            if (sellViews == null || sellViews.length == 0) {
                sellViews = new View[5];
                sellViews[0] = findViewById(R.id.sell1);
                sellViews[1] = findViewById(R.id.sell2);
                sellViews[2] = findViewById(R.id.sell3);
                sellViews[3] = findViewById(R.id.sell4);
                sellViews[4] = findViewById(R.id.sell5);
            }

            if (buyViews == null || buyViews.length == 0) {
                buyViews = new View[5];
                buyViews[0] = findViewById(R.id.buy1);
                buyViews[1] = findViewById(R.id.buy2);
                buyViews[2] = findViewById(R.id.buy3);
                buyViews[3] = findViewById(R.id.buy4);
                buyViews[4] = findViewById(R.id.buy5);
            }

            // Each call resets every sell row's tag to false and wires it to
            // toggleRowSelectionIfReady; the captured row is what gets toggled.
            for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
                final View view = sellViews[i];
                view.setTag(false);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleRowSelectionIfReady(view, v);
                    }
                });
            }

            // The bound is buyAmountViews.length, which initCtrls sets to five, matching buyViews.
            // Buy rows go to toggleRowSelection, which skips the record check.
            for (int i = 0; buyViews.length > 0 && i < buyAmountViews.length; i++) {
                final View view = buyViews[i];
                view.setTag(false);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleRowSelection(view, v);
                    }
                });
            }

        }
    }

    /**
     * The tag is flipped before anything else, so an unselected row becomes tagged true even when
     * it returns early because no record is loaded; its background is then left unchanged.
     */
    final void toggleRowSelectionIfReady(final View v, final View clickedView) {
        boolean selected = (boolean) v.getTag();
        boolean uselected = !selected;
        v.setTag(uselected);
        // Example: if sell2 is untagged, a click tags it true, paints it pb_color40, and clears
        // the tag and background of every other tagged row on both sides. A second click tags it
        // false and only clears its own background.
        if (!selected) {

            if (stockRecord == null) {
                return;
            }

            v.setBackgroundColor(getResources().getColor(R.color.pb_color40));

            // Only rows whose tag is true are reset. This keeps at most one highlighted row across
            // the sell and buy sides together.
            for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
                if (sellViews[i] != v) {
                    if (!(boolean) sellViews[i].getTag()) {
                        continue;
                    }
                    sellViews[i].setTag(false);
                    sellViews[i]
                            .setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            for (int i = 0; buyViews.length > 0 && i < buyViews.length; i++) {
                if (buyViews[i] != v) {
                    if (!(boolean) buyViews[i].getTag()) {
                        continue;
                    }
                    buyViews[i].setTag(false);
                    buyViews[i]
                            .setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    /**
     * Same toggle as toggleRowSelectionIfReady, but it highlights even when stockRecord is null.
     */
    final void toggleRowSelection(final View v, final View clickedView) {
        boolean selected = (boolean) v.getTag();
        // Flipping the tag first means a second click on the same row reaches the else branch and
        // clears the highlight.
        v.setTag(!selected);
        if (!selected) {
            v.setBackgroundColor(getResources().getColor(R.color.pb_color40));

            for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
                if (sellViews[i] != v) {
                    if (!(boolean) sellViews[i].getTag()) {
                        continue;
                    }
                    sellViews[i].setTag(false);
                    sellViews[i]
                            .setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            for (int i = 0; buyViews.length > 0 && i < buyViews.length; i++) {
                if (buyViews[i] != v) {
                    if (!(boolean) buyViews[i].getTag()) {
                        continue;
                    }
                    buyViews[i].setTag(false);
                    buyViews[i]
                            .setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    /**
     * Sell rows are scanned before buy rows, and the first tagged row wins. The result is the
     * displayed text, so it can be "----" or a formatted price string.
     */
    public String getSelectePrice() {

        for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
            if ((boolean) sellViews[i].getTag()) {
                return sellPriceViews[i].getText().toString();
            }
        }

        for (int i = 0; buyViews.length > 0 && i < buyViews.length; i++) {
            if ((boolean) buyViews[i].getTag()) {
                return buyPriceViews[i].getText().toString();
            }
        }
        // An empty string means that no row is currently tagged as selected.
        return "";
    }

}
