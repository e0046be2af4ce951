/*
 * Builds a fixed grid of label and value text views from the parallel FIELD_NAMES and FIELD_IDS
 * arrays, then fills the values from a stock record. updateData stores the record and its compare
 * record and calls refreshValues. initViewColors repaints the background and labels from the theme
 * and then also calls refreshValues, so value colours follow both the data and the theme. Until
 * data arrives, every value shows "--".
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Quote panel (盘口) of the futures detail page: the contract's quote fields as label and value
 * pairs, two pairs a row. Prices take the up/down colour of their field.
 */
public class PbQhPanKouView extends LinearLayout {

    /** 显示的字段：名称与字段ID */
    static final String[] FIELD_NAMES = {"最新", "涨跌", "买价", "卖价", "买量", "卖量", "开盘", "成交量",
            "最高", "持仓", "最低", "日增", "均价", "结算", "昨结", "昨收", "涨停", "外盘", "跌停", "内盘"};
    /**
     * Parallel to FIELD_NAMES: index i of both arrays describes one label and value pair, so the
     * two must keep the same length and order. The 20 entries make 10 rows.
     */
    static final int[] FIELD_IDS = {5, 32, 72, 73, 60, 61, 2, 6,
            3, 305, 4, 306, 18, 31, 163, 1, 70, 75, 71, 62};
    /** 数值按字段取涨跌色的字段 */
    private static final int[] COLORED_FIELDS = {5, 32, 72, 73, 2, 3, 4, 306, 18, 31, 163, 1, 70, 71};

    /**
     * Indexed like FIELD_IDS; labels keep their fixed text, while values are rewritten on every
     * refresh.
     */
    private final TextView[] labelViews = new TextView[FIELD_IDS.length];
    private final TextView[] valueViews = new TextView[FIELD_IDS.length];
    private PbStockRecord stockRecord;
    private PbStockRecord compareRecord;

    /**
     * @param enabled passed by the futures detail page like the other quote panels take theirs;
     *                this panel looks and behaves the same either way
     */
    public PbQhPanKouView(Context context, boolean enabled) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        // 8dp on the left and right, half of that on the top and bottom, e.g. 16px and 8px at a
        // density of 2.
        setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout row = null;
        for (int i = 0; i < FIELD_IDS.length; i++) {
            // A new row starts at every even index, so i=0 always creates one before it is used:
            // fields 0 and 1 share the first row, 2 and 3 the next, and so on.
            if (i % 2 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setPadding(0, padding / 2, 0, padding / 2);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            labelViews[i] = newCell(context, FIELD_NAMES[i], Gravity.LEFT);
            valueViews[i] = newCell(context, "--", Gravity.RIGHT);
            // Width 0 with weight 1 for both cells splits each row into four equal columns,
            // whatever the length of the text.
            row.addView(labelViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(valueViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        initViewColors();
    }

    private TextView newCell(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        // Single line keeps every row one text line high, so the grid does not shift as values
        // change length.
        view.setSingleLine(true);
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        for (int i = 0; i < FIELD_IDS.length; i++) {
            labelViews[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        refreshValues();
    }

    /**
     * @param stock   显示的合约
     * @param compare 取值时一并传入的对照合约，可为 null
     */
    public void updateData(PbStockRecord stock, PbStockRecord compare) {
        this.stockRecord = stock;
        this.compareRecord = compare;
        refreshValues();
    }

    private void refreshValues() {
        for (int i = 0; i < FIELD_IDS.length; i++) {
            TextView valueView = valueViews[i];
            // With no record, every cell shows the placeholder in the neutral colour c_1_6; this
            // is also the state before updateData is first called.
            if (stockRecord == null) {
                valueView.setText("--");
                valueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                continue;
            }
            // PbViewTools formats the text by field id; compareRecord, which may be null, is
            // passed through unchanged.
            valueView.setText(PbViewTools.getStringByFieldID(stockRecord, FIELD_IDS[i], compareRecord));
            // Only ids listed in COLORED_FIELDS take their up/down colour from PbViewTools; the
            // others, e.g. ids 60 or 6, use c_1_6.
            valueView.setTextColor(isColored(FIELD_IDS[i])
                    ? PbViewTools.getColorByFieldID(stockRecord, FIELD_IDS[i])
                    : PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    private static boolean isColored(int fieldId) {
        // Linear scan over the 14 ids, run once for each of the 20 fields on every refresh.
        for (int id : COLORED_FIELDS) {
            if (id == fieldId) {
                return true;
            }
        }
        return false;
    }
}
