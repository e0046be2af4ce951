/*
 * Builds a vertical panel with two pages: ten rows of price levels with a divider, and up to
 * MAX_DEALS rows of recent trades. updateData fills both pages from a PbStockRecord. The flags
 * fiveShown, mingXiShown and showingFive are combined in applyPages to decide which page is
 * visible, and a click on the panel flips showingFive only while both pages are allowed. Colours
 * come from PbThemeManager keys and from PbViewTools.getColor.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Panel beside the trend chart with two pages: the five bid/ask levels (五档) and the latest trade
 * ticks (明细). A tap on the panel turns to the other page while both are shown; a panel with a
 * close button (addCloseButton) can be closed by the user, which its collapse listener hears of.
 */
public class Pb_Ctrl_Trend_RightPanel extends LinearLayout {

    /** 打开/关闭五档按钮区域的边长，dp */
    public static int iconLayoutDp = 24;

    /** 明细页显示的最近成交笔数 */
    static final int MAX_DEALS = 10;
    private static final int LEVELS = 5;

    /**
     * 用户关闭五档面板
     */
    public interface WudangCollapseListener {
        void onWudangCollapse();
    }

    private final LinearLayout fiveLayout;
    private final LinearLayout mingXiLayout;
    /**
     * Rows are indexed top to bottom. Indexes 0 to 4 are 卖5 to 卖1, and 5 to 9 are 买1 to 买5.
     */
    private final TextView[] levelLabels = new TextView[LEVELS * 2];
    private final TextView[] levelPrices = new TextView[LEVELS * 2];
    private final TextView[] levelVolumes = new TextView[LEVELS * 2];
    private final View[] levelRows = new View[LEVELS * 2];
    private final TextView mingXiTitle;
    /**
     * The columns are time, price, volume, and a fourth from deal.ccl that is shown only with four
     * columns.
     */
    private final TextView[][] dealCells = new TextView[MAX_DEALS][4];
    private final View[] dealRows = new View[MAX_DEALS];
    private View divider;
    private ImageView closeButton;
    private WudangCollapseListener collapseListener;
    private boolean switchEnabled = true;
    private boolean fiveShown = true;
    private boolean mingXiShown = true;
    /** 当前页：true 为五档，false 为明细 */
    private boolean showingFive = true;
    /**
     * setWuDangNum writes this and uses it straight away to show or hide rows; no other method
     * reads it.
     */
    private int levelCount = LEVELS;

    public Pb_Ctrl_Trend_RightPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        fiveLayout = new LinearLayout(context);
        fiveLayout.setOrientation(VERTICAL);
        mingXiLayout = new LinearLayout(context);
        mingXiLayout.setOrientation(VERTICAL);
        // The level rows must be built before initViewColors, which colours the divider and the
        // labels created here.
        buildFiveLevels(context);
        mingXiTitle = newCell(context, "明细", Gravity.CENTER);
        mingXiLayout.addView(mingXiTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildDeals(context);
        // Both pages share the height equally by weight; applyPages normally leaves only one of
        // them visible.
        addView(fiveLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mingXiLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage();
            }
        });
        // At the start both pages are allowed and showingFive is true, so only the level page is
        // visible.
        applyPages();
        initViewColors();
    }

    /**
     * @param width 面板宽度，像素
     */
    public Pb_Ctrl_Trend_RightPanel(Activity activity, int width) {
        this(activity);
        setMinimumWidth(width);
    }

    private void buildFiveLevels(Context context) {
        // Rows run 卖5 .. 卖1, then 买1 .. 买5.
        for (int i = 0; i < LEVELS * 2; i++) {
            // The divider goes just before the first buy row. fiveLayout therefore has eleven
            // children, and levelRows holds only the ten rows.
            if (i == LEVELS) {
                divider = new View(context);
                fiveLayout.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            boolean sell = i < LEVELS;
            // Example: i = 0 gives 卖5, i = 4 gives 卖1, i = 5 gives 买1, and i = 9 gives 买5.
            int level = sell ? LEVELS - i : i - LEVELS + 1;
            levelLabels[i] = newCell(context, (sell ? "卖" : "买") + level, Gravity.LEFT);
            levelPrices[i] = newCell(context, "--", Gravity.CENTER);
            levelVolumes[i] = newCell(context, "--", Gravity.RIGHT);
            // The label, price and volume cells share the row in the ratio 2:4:3.
            row.addView(levelLabels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            row.addView(levelPrices[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4));
            row.addView(levelVolumes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
            levelRows[i] = row;
            fiveLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private void buildDeals(Context context) {
        for (int i = 0; i < MAX_DEALS; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 4; c++) {
                dealCells[i][c] = newCell(context, "", c == 0 ? Gravity.LEFT : Gravity.RIGHT);
                row.addView(dealCells[i][c], new LayoutParams(0, LayoutParams.WRAP_CONTENT, c == 0 ? 3 : 3));
            }
            dealRows[i] = row;
            // Trade rows stay hidden until updateDeals has a record for them.
            row.setVisibility(GONE);
            mingXiLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView newCell(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setSingleLine(true);
        // The horizontal gravity is combined with vertical centring, so text is centred in the row
        // height.
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        return view;
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // Only the labels and the title are coloured here. Price and volume colours are set on
        // every updateData.
        for (TextView label : levelLabels) {
            label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        mingXiTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
    }

    /**
     * Shows only as many levels as the quote has: a quote whose second level is empty shows one.
     */
    public void setWuDangNum(PbStockRecord stockRecord) {
        levelCount = countLevels(stockRecord == null ? null : stockRecord.HQRecord);
        for (int i = 0; i < LEVELS * 2; i++) {
            boolean sell = i < LEVELS;
            int level = sell ? LEVELS - i : i - LEVELS + 1;
            // Both sides are cut at the same depth. Example: levelCount 1 leaves only 卖1 and 买1
            // visible.
            levelRows[i].setVisibility(level <= levelCount ? VISIBLE : GONE);
        }
    }

    /**
     * @return 有数据的档数，1 到 5
     */
    static int countLevels(PbHQRecord record) {
        if (record == null) {
            // Without a quote all five levels are shown.
            return LEVELS;
        }
        int count = 0;
        for (int i = 0; i < LEVELS; i++) {
            // A level counts when either side has a non-zero price. Counting stops at the first
            // level where both sides are empty, so deeper levels after a gap are not counted.
            boolean hasSell = record.sellPrice != null && i < record.sellPrice.length && record.sellPrice[i] != 0;
            boolean hasBuy = record.buyPrice != null && i < record.buyPrice.length && record.buyPrice[i] != 0;
            if (!hasSell && !hasBuy) {
                break;
            }
            count++;
        }
        // At least one level is always kept. Example: sell prices {10, 0, 0, 0, 0} and buy prices
        // {9, 0, 0, 0, 0} give 1, and an empty quote also gives 1.
        return Math.max(count, 1);
    }

    /**
     * @param columns 明细每行的列数：3 为时间、价格、成交量，4 再加持仓量
     */
    public void updateData(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int columns) {
        if (stockRecord == null || stockRecord.HQRecord == null) {
            return;
        }
        PbHQRecord hq = stockRecord.HQRecord;
        for (int i = 0; i < LEVELS * 2; i++) {
            boolean sell = i < LEVELS;
            // This maps a row to an array index. Row 0 (卖5) reads sellPrice[4], row 4 reads
            // sellPrice[0], and row 5 (买1) reads buyPrice[0].
            int index = sell ? LEVELS - 1 - i : i - LEVELS;
            int[] prices = sell ? hq.sellPrice : hq.buyPrice;
            int[] volumes = sell ? hq.sellVolume : hq.buyVolume;
            // A missing array, an index beyond its length, or a price of zero or less shows "--"
            // in colour c_1_6.
            if (prices == null || index >= prices.length || prices[index] <= 0) {
                levelPrices[i].setText("--");
                levelPrices[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                levelPrices[i].setText(PbViewTools.getStringByPrice(prices[index], 0,
                        stockRecord.PriceDecimal, stockRecord.PriceRate));
                // The price colour comes from PbViewTools.getColor, which compares the price with
                // hq.nLastClear.
                levelPrices[i].setTextColor(PbViewTools.getColor(prices[index], hq.nLastClear));
            }
            if (volumes == null || index >= volumes.length || volumes[index] <= 0) {
                levelVolumes[i].setText("--");
            } else {
                levelVolumes[i].setText(PbViewTools.getStringByVolume(volumes[index],
                        stockRecord.MarketID, stockRecord.VolUnit, 6, false, false));
            }
            // Volumes always use the general text colour, whether or not a value is shown.
            levelVolumes[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        updateDeals(stockRecord, dealRecords, columns);
    }

    private void updateDeals(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int columns) {
        // Only the last MAX_DEALS records are shown, in list order. Example: 25 records give count
        // 10 and start 15, so rows 0 to 9 show records 15 to 24.
        int count = dealRecords == null ? 0 : Math.min(dealRecords.size(), MAX_DEALS);
        int start = dealRecords == null ? 0 : dealRecords.size() - count;
        boolean withOpenInterest = columns >= 4;
        for (int i = 0; i < MAX_DEALS; i++) {
            // Rows without a record are hidden, so fewer than ten trades leave no blank rows.
            if (i >= count) {
                dealRows[i].setVisibility(GONE);
                continue;
            }
            PbDealRecord deal = dealRecords.get(start + i);
            dealRows[i].setVisibility(VISIBLE);
            dealCells[i][0].setText(formatTime(deal.time));
            dealCells[i][0].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            dealCells[i][1].setText(PbViewTools.getStringByPrice(deal.now, 0,
                    stockRecord.PriceDecimal, stockRecord.PriceRate));
            // HQRecord is non-null here, because updateData returns before calling this when it is
            // null.
            dealCells[i][1].setTextColor(PbViewTools.getColor(deal.now, stockRecord.HQRecord.nLastClear));
            dealCells[i][2].setText(PbViewTools.getStringByVolume((long) deal.volume,
                    stockRecord.MarketID, stockRecord.VolUnit, 6, false, false));
            // An inoutflag of 1 takes the up colour; every other value takes the down colour.
            dealCells[i][2].setTextColor(deal.inoutflag == 1
                    ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor());
            // The fourth cell is hidden unless columns is 4 or more, so the remaining cells share
            // the row.
            dealCells[i][3].setVisibility(withOpenInterest ? VISIBLE : GONE);
            if (withOpenInterest) {
                dealCells[i][3].setText(PbViewTools.getStringByVolume((long) deal.ccl,
                        stockRecord.MarketID, stockRecord.VolUnit, 6, false, false));
                dealCells[i][3].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }
        }
    }

    /**
     * @param time HHmmss
     * @return HH:mm
     */
    static String formatTime(int time) {
        int hour = time / 10000;
        // Seconds are dropped. Example: 93512 gives hour 9 and minute 35, which format as "09:35".
        int minute = time / 100 % 100;
        return String.format("%02d:%02d", hour, minute);
    }

    private void switchPage() {
        // A click flips the page only when switching is enabled and both pages are allowed.
        if (!switchEnabled || !fiveShown || !mingXiShown) {
            return;
        }
        showingFive = !showingFive;
        applyPages();
    }

    private void applyPages() {
        // When only one page is allowed, it shows whatever showingFive says. When both are
        // allowed, showingFive picks one. When neither is allowed, both are hidden.
        boolean showFive = fiveShown && (showingFive || !mingXiShown);
        boolean showMingXi = mingXiShown && (!showingFive || !fiveShown);
        fiveLayout.setVisibility(showFive ? VISIBLE : GONE);
        mingXiLayout.setVisibility(showMingXi ? VISIBLE : GONE);
    }

    public void goneFive() {
        // showingFive is left as it was. With trades still allowed, the trade page shows.
        fiveShown = false;
        applyPages();
    }

    public void visibleFive() {
        fiveShown = true;
        // showingFive is reset, so the level page shows again even if the trade page was current.
        showingFive = true;
        applyPages();
    }

    public void goneMingXi() {
        // Unlike hideMingXi, this leaves showingFive as it was, which matters only once the level
        // page is allowed again.
        mingXiShown = false;
        applyPages();
    }

    /**
     * 只显示五档（期货）
     */
    public void hideMingXi() {
        mingXiShown = false;
        showingFive = true;
        applyPages();
    }

    /**
     * 点击面板不再切换五档与明细
     */
    public void disableScrollLayoutListener() {
        switchEnabled = false;
    }

    public void openWuDang() {
        // This shows or hides the whole panel and leaves the page flags untouched.
        setVisibility(VISIBLE);
    }

    public void closeWuDang() {
        setVisibility(GONE);
    }

    public void setWudangCollapseListener(WudangCollapseListener listener) {
        this.collapseListener = listener;
    }

    /**
     * Adds, once, a close button at the top of the panel; a tap closes the panel and tells the
     * collapse listener.
     */
    public void addCloseButton() {
        // A second call does nothing, so the panel never has two close buttons.
        if (closeButton != null) {
            return;
        }
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.pb_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Example: 24 dp at density 3.0 gives 72 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconLayoutDp,
                getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.RIGHT;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener is told, so the listener already sees it
                // closed.
                closeWuDang();
                if (collapseListener != null) {
                    collapseListener.onWudangCollapse();
                }
            }
        });
        // Index 0 places the button above both pages.
        addView(closeButton, 0, params);
    }

    boolean isShowingFivePage() {
        // This reports the level page's real visibility, as set by applyPages, not the showingFive
        // flag.
        return fiveLayout.getVisibility() == VISIBLE;
    }
}
