/*
 * Runs a futures quick-trade panel as a bottom-anchored PopupWindow. It holds a price edit and a
 * count edit filled through in-panel keypads, buy, sell and close buttons that validate input and
 * send order requests through PbJYDataManager, and buttons that cancel pending orders on the
 * current contract. A contract arrives through setDataFrom or onStockChange, which load a
 * PbStockRecord, the tick size from refreshDWBZJ, and the default price mode and count; onHQPush
 * then replaces stockRecord on each quote and redraws the price labels, and onChiCangUpdate
 * recounts positions and cancelable orders. The price mode (mSellWTPriceMode with mbIsChaoYiUse)
 * decides whether a price comes from the edit or from quote fields. The four hold counters and the
 * position rows decide how a close or a simple-style open is split into the PJ, PC and remainder
 * records kept in the three public mTradeRecordZDWT* fields, which are cleared before each split.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.quick.QTView.IQTView;
import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.pbmobile.constants.PbAppConstants;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements IQTView and PbStockDetailInterface so outside code can push contract changes, quotes
 * and position updates into the panel; the View.OnClickListener and OnDismissListener methods on
 * the class itself only record the click event or do nothing, and real clicks go to itemsOnClick
 * and the lambdas set in initView.
 */
@Instrumented
public class PbQuickTradePopWindow extends PopupWindow implements DialogInterface.OnDismissListener, View.OnClickListener, PbStockDetailInterface, IQTView {

    /**
     * Must be an Activity: the edit touch listeners cast it to Activity to hide the soft keyboard,
     * and it also parents every PbAlertDialog built here.
     */
    private Context context;
    private View anchorView;

    /**
     * Digit keys 0-9 of the count keypad, filled by initKeyDigits in index order from the ids
     * btn_count_0 to btn_count_9.
     */
    private TextView countKeyViews[];
    /**
     * Digit keys 0-9 of the price keypad, filled by initPriceKeyDigits from the ids btn_price_0 to
     * btn_price_9.
     */
    private TextView priceKeyViews[];

    /**
     * In input mode the price edit holds the order price; in a quote mode it only holds a mode
     * label. The count edit always supplies the order count.
     */
    PbEditText countEdit;
    PbEditText priceEdit;

    /**
     * Lazy lookup; initView assigns sellLayout directly, so this only searches when the field is
     * still null.
     */
    View getSellLayout() {
        if (sellLayout == null) {
            sellLayout = (PbLinearlayout) contentView.findViewById(R.id.sell_layout);
        }
        return sellLayout;
    }

    /**
     * Lazy lookup; initView assigns buyLayout directly as well, so the search rarely runs.
     */
    View getBuyLayout() {
        if (buyLayout == null) {
            buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);
        }
        return buyLayout;
    }

    /**
     * offsetLayout is not assigned in initView, so this getter is where it is first found.
     */
    View getOffsetLayout() {
        if (offsetLayout == null) {
            offsetLayout = (PbLinearlayout) contentView.findViewById(R.id.offset_layout);
        }
        return offsetLayout;
    }

    /**
     * Buy-side price label, written by updatePriceBtn, clearPrices and setBuyPrice.
     */
    PbTextView buyPriceView;
    PbTextView buyFieldView;

    /**
     * Sell-side price label, the counterpart of buyPriceView.
     */
    PbTextView sellPriceView;
    PbTextView sellFieldView;

    /**
     * Tip under the close-all button: a price, "----", a PingJin hint or the lock-state label,
     * depending on holdState.
     */
    PbTextView offsetTipView;
    PbTextView offsetFieldView;

    /**
     * Per-side close buttons, shown only after close-all is pressed in lock state (holdState 3).
     */
    PbTextView buyOffsetView;
    PbTextView sellOffsetView;

    PbLinearlayout sellLayout;

    PbLinearlayout buyLayout;

    PbLinearlayout offsetLayout;


    /**
     * True when the ISQHQuickTradeStyle preference is 0. Then opens go through submitLimitOrder's
     * auto-close split and the close-all layout is hidden; when false, opens go through
     * confirmOrder as plain opens and the close-all layout is shown.
     */
    boolean simpleStyle = true;

    /**
     * 自动委托中的开仓部分
     */
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * 自动委托中的平仓部分
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    /**
     * 自动委托中的平今部分
     */
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    /**
     * Last chosen side: '0' for buy and '1' for sell, as the confirm labels show. updatePriceBtn
     * and submitLimitOrder read it again to pick which side's quote field forms the price. It
     * starts as the null char, which getPriceEditContent(char) handles like any value other than
     * '1'.
     */
    char orderDirection;

    /**
     * Written as '0' by the open handlers; the submit paths take their open/close flag as a
     * parameter instead of reading this field.
     */
    char openCloseFlag;

    /**
     * Price mode. WTPRICEMODE_INPUT reads the price edit and the other modes read quote fields.
     * The value is also used as an index into PbQqSJPopWindow.sKjbjTypesSH, so it must stay inside
     * that array.
     */
    public int mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
    /**
     * Set when the count edit is touched, so the next count digit replaces the text instead of
     * appending to it; that digit and every other count key except the quick-count digits path
     * reset it to false.
     */
    boolean countEditing;
    /**
     * ChaoYi flag. When set, quote-derived prices pass through PbViewTools.getPriceByStep with
     * priceStep, and the edit label ends in 超一. setPriceMode always clears it.
     */
    public boolean mbIsChaoYiUse = false;

    // 0:无持仓 1:买平 2:卖平 3:锁仓
    private int holdState = 0;

    /**
     * Amount the count +/- keys add or remove; reloaded from DefaultOrderCount_AddNum_QH in
     * resetOrderDefaults.
     */
    int countStep = 1;
    /**
     * Passed to getKeyboardOrderCount by the quick-count keys.
     */
    public int[] mKMSL = new int[4];
    /**
     * Receives request ids from requestKMSL in slots 6 and 8.
     */
    int[] kmslResults = new int[12];

    /**
     * Tick size taken from strMinPrice in refreshDWBZJ, 0.01 when the contract is not in the
     * tradable list; every step-price call uses it.
     */
    float priceStep;
    /**
     * Unit deposit from strDWBZJ, reset to 0 on each refreshDWBZJ.
     */
    float depositRatio;
    /**
     * Rebuilt by refreshHoldCounts. A *HoldCount sums rows whose STEP_CCRQ starts with '2' (or
     * every row in a market without PingJin), and a *CloseableCount sums the other rows. The buy
     * counters come from rows the buy side closes; the sell counters from rows the sell side
     * closes.
     */
    int buyHoldCount = 0;
    int sellHoldCount = 0;
    int buyCloseableCount = 0;
    int sellCloseableCount = 0;
    /**
     * Decimals for stepped prices: 2 by default, set from stockRecord.PriceDecimal in
     * resetOrderDefaults and reset to 2 by refreshDWBZJ.
     */
    public int mPriceDotLen = 2;

    String titleText;
    String hintText;
    /**
     * Root of the inflated layout; every view lookup in this class searches under it.
     */
    private View contentView;
    /**
     * One dialog shared by the order confirmations. Each use dismisses and clears it first, so
     * options from the previous order do not carry over.
     */
    private PbAlertDialog confirmDialog;

    /**
     * Custom keypads; at most one is visible, because each show method hides the other one first.
     */
    RelativeLayout countKeyboard;
    RelativeLayout priceKeyboard;
    /**
     * Source given by setDataFrom. getStockRecord and getPageId read it, so submitSingleOrder and
     * getLoginType use its record rather than the quote-refreshed stockRecord.
     */
    TradeDataFrom tradeDataFrom;
    /**
     * Quote snapshot rebuilt from codeInfo on every push. It is null until a contract loads, and
     * most actions return early while it is null.
     */
    PbStockRecord stockRecord;
    /**
     * Contract key kept from onStockChange; onHQPush uses it to read fresh quote data.
     */
    PbCodeInfo codeInfo;

    /**
     * Single worker thread for the repeating loop that scheduleKmslRefresh starts.
     */
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Shared click handler for both keypads, dispatching on the view id. Every early return calls
     * MethodInfo.onClickEventEnd first, so each enter call is paired with an end call.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            int viewId = v.getId();
            // A digit appends only when the edit already has text, the mode is input and ChaoYi is
            // off; otherwise it replaces the text. For example, in DSJ mode the edit shows a mode
            // label, so pressing 5 gives "5" rather than the label plus 5.
            if (viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2
                    || viewId == R.id.btn_price_3 || viewId == R.id.btn_price_4
                    || viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6
                    || viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8
                    || viewId == R.id.btn_price_9 || viewId == R.id.btn_price_0) {
                String btnValues = ((TextView) v).getText().toString();
                if ((getPriceEdit().getText().length() != 0)
                        && (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_INPUT)
                        && !mbIsChaoYiUse) {
                    if (btnValues != null) {
                        String sValue = getPriceEdit().getText().toString() + btnValues;
                        getPriceEdit().setText(sValue);
                    }
                } else {
                    getPriceEdit().setText(btnValues);
                }
                // setPriceMode also clears mbIsChaoYiUse, so typing a digit always ends ChaoYi and
                // switches to input mode.
                setPriceMode(PbJYDefine.WTPRICEMODE_INPUT);
                mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                // Redraws the labels so both sides show the typed price instead of quote fields.
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2
                    || viewId == R.id.btn_count_3 || viewId == R.id.btn_count_4
                    || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6
                    || viewId == R.id.btn_count_7 || viewId == R.id.btn_count_8
                    || viewId == R.id.btn_count_9 || viewId == R.id.btn_count_0
                    || viewId == R.id.btn_count_00) {
                String cCount = ((TextView) v).getText().toString();
                String countStr = getCountEdit().getText().toString();
                // After the count edit is touched, or when the current count parses to 0, the
                // first digit replaces the text. For example, a touched count of "1" followed by 3
                // and then 5 gives "3" and then "35".
                if (countEditing || PbSTD.StringToInt(countStr) == 0) {
                    countEditing = false;
                    countStr = "";
                }
                String sValue = countStr + cCount;
                getCountEdit().setText(sValue);
            } else if (viewId == R.id.btn_price_point) {
                String pCount = ((TextView) v).getText().toString();
                if ((getPriceEdit().getText().length() != 0)
                        && (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_INPUT)
                        && !mbIsChaoYiUse) {
                    if (pCount != null) {
                        String priceString = getPriceEdit().getText().toString();
                        // Only one decimal point is allowed: with "12.5" the point key leaves the
                        // text unchanged.
                        if (!priceString.contains(".")) {
                            priceString += pCount;
                        }
                        getPriceEdit().setText(priceString);
                    }
                } else {
                    getPriceEdit().setText(pCount);
                }
                setPriceMode(PbJYDefine.WTPRICEMODE_INPUT);
                mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_price_del) {
                // In a quote or ChaoYi mode the edit holds a label, so delete clears it
                // completely; in input mode it removes one character, so "12.5" becomes "12.".
                if ((mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT)
                        || mbIsChaoYiUse) {
                    getPriceEdit().setText("");
                } else {
                    if (getPriceEdit().getText().length() > 0) {
                        String sValue = getPriceEdit().getText().toString();
                        sValue = sValue.substring(0, sValue.length() - 1);
                        getPriceEdit().setText(sValue);
                    }
                }
                setPriceMode(PbJYDefine.WTPRICEMODE_INPUT);
                mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_count_del) {
                // Delete trims the last character; an empty count stays empty.
                countEditing = false;
                if (getCountEdit().getText().length() > 0) {
                    String sValue = getCountEdit().getText().toString();
                    sValue = sValue.substring(0, sValue.length() - 1);
                    getCountEdit().setText(sValue);
                }
            } else if (viewId == R.id.btn_price_wc) {
                hidePriceKeyboard();
            } else if (viewId == R.id.btn_count_wc) {
                countEditing = false;
                hideCountKeyboard();
            } else if (viewId == R.id.btn_count_first || viewId == R.id.btn_count_second
                    || viewId == R.id.btn_count_third || viewId == R.id.btn_count_fourth) {
                countEditing = false;
                int count = getKeyboardOrderCount(viewId, mKMSL);
                String fastCount = String.valueOf(count);
                getCountEdit().setText(fastCount);
            } else if (viewId == R.id.btn_price_duishoujia) {
                // setPriceMode runs first so that applyPriceText and the label refresh see the new
                // mode; the edit then shows the label string from sKjbjTypesSH for that index.
                setPriceMode(PbJYDefine.WTPRICEMODE_DSJ);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[0], getPriceInput());
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_price_zuixinjia) {
                setPriceMode(PbJYDefine.WTPRICEMODE_NOW);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[1], getPriceInput());
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_price_guadanjia) {
                setPriceMode(PbJYDefine.WTPRICEMODE_GDJ);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[2], getPriceInput());
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_price_chaojia) {
                // Works only while the key is enabled, which means a mode in 0..2 with ChaoYi not
                // already active; the label is then rebuilt for the current mode with the ChaoYi
                // suffix.
                if (getChaoYiEnable()) {
                    if (!mbIsChaoYiUse) {
                        mbIsChaoYiUse = true;
                    }
                    String priceMode = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
                    applyPriceText(priceMode, getPriceInput());
                    updateOrderPriceBtn(false);
                }
            } else if (viewId == R.id.pb_price_next_setting) {
                hidePriceKeyboard();
            } else if (viewId == R.id.pb_next_setting) {
                countEditing = false;
                hideCountKeyboard();
            } else if (viewId == R.id.btn_count_jia) {
                countEditing = false;
                // Without a contract the count +/- keys do nothing.
                if (stockRecord == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // The count text may be a decimal such as "3.0". The fallback parse truncates it.
                // A non-numeric text such as "--" counts as 0.
                String sCount = getCountInput().getText().toString();
                if (sCount.length() > 0) {
                    int nCount = 0;
                    try {
                        nCount = Integer.parseInt(sCount);
                    } catch (Exception e) {
                        nCount = (int) PbSTD.StringToValue(sCount);
                    }
                    // For example "3" with countStep 1 becomes "4". An empty edit stays empty.
                    nCount += countStep;
                    getCountInput().setText(String.valueOf(nCount));
                }
            } else if (viewId == R.id.btn_price_jia) {
                // Without a contract the price +/- keys do nothing.
                if (stockRecord == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String sPrice;
                // In a quote or ChaoYi mode the step starts from the live quote through
                // getPriceEditContent(true); an empty result shows a toast and changes nothing. In
                // input mode it starts from the typed text.
                if ((mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT)
                        || mbIsChaoYiUse) {
                    sPrice = getPriceEditContent(true);
                    if (sPrice.isEmpty()) {
                        Toast toast = Toast.makeText(getWindowContext(), "无法获取正确的价格", Toast.LENGTH_SHORT);
                        toast.show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                } else {
                    sPrice = getPriceInput().getText().toString();
                }

                // The stepped result goes into the edit and the mode becomes input, so later
                // quotes no longer move the price.
                sPrice = PbViewTools.getPriceByStep(sPrice, priceStep, true, mPriceDotLen);
                getPriceInput().setText(sPrice);
                mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                setPriceMode(PbJYDefine.WTPRICEMODE_INPUT);
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_price_jian) {
                if (stockRecord == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String sPrice;
                // Mirrors the + key, passing false both to the quote lookup and to getPriceByStep.
                if ((mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT)
                        || mbIsChaoYiUse) {
                    sPrice = getPriceEditContent(false);
                    if (sPrice.isEmpty()) {
                        Toast toast = Toast.makeText(getWindowContext(), "无法获取正确的价格", Toast.LENGTH_SHORT);
                        toast.show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                } else {
                    sPrice = getPriceInput().getText().toString();
                }

                sPrice = PbViewTools.getPriceByStep(sPrice, priceStep, false, mPriceDotLen);
                getPriceInput().setText(sPrice);
                mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                setPriceMode(PbJYDefine.WTPRICEMODE_INPUT);
                updateOrderPriceBtn(false);
            } else if (viewId == R.id.btn_count_jian) {
                countEditing = false;
                if (stockRecord == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String sCount = getCountInput().getText().toString();
                if (sCount.length() > 0) {
                    int nCount = 0;
                    try {
                        nCount = Integer.parseInt(sCount);
                    } catch (Exception e) {
                        nCount = (int) PbSTD.StringToValue(sCount);
                    }

                    // A negative count is reset to "0". Otherwise the step is subtracted and
                    // clamped at 0, so "3" with countStep 5 gives "0".
                    if (nCount < 0) {
                        getCountInput().setText("0");
                        MethodInfo.onClickEventEnd();
                        return;
                    } else {
                        nCount -= countStep;
                        if (nCount < 0) {
                            nCount = 0;
                        }
                    }
                    getCountInput().setText(String.valueOf(nCount));
                }
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Builds the whole view tree at once, so every getter works right after construction.
     */
    public PbQuickTradePopWindow(Context context, View layoutView) {
        super(context);
        this.context = context;
        anchorView = layoutView;
        initView();
    }

    /**
     * 主题发生改变
     */
    public void onThemeChanged() {
        // Re-applies the theme to every view under contentView; showWindow also calls this each
        // time the panel opens.
        if (contentView != null) {
            PbViewTools.traversalViewTheme((ViewGroup) contentView);
        }
    }

    /**
     * Order matters here: loadUiStyle must run before updateOffsetLayout, the cancel arrays must
     * exist before updateKC can run, and the keypads must be found before they are hidden and
     * before any touch reaches setChaoYiEnable.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_quick_trade_auto_window, null);

        loadUiStyle();
        buyCancelOrders = new JSONArray();
        sellCancelOrders = new JSONArray();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take key focus; entry goes through the in-panel
        // keypads, and the edit touch listeners hide the soft keyboard.
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(null);

        buyOffsetView = (PbTextView) contentView.findViewById(R.id.tv_buy_offset);
        // The lambda set further down replaces this listener, because a later setOnClickListener
        // call wins; clicks reach onBuyCloseClick.
        buyOffsetView.setOnClickListener(this);
        sellOffsetView = (PbTextView) contentView.findViewById(R.id.tv_sell_offset);
        sellOffsetView.setOnClickListener(this);
        countEdit = (PbEditText) contentView.findViewById(R.id.trade_count);
        priceEdit = (PbEditText) contentView.findViewById(R.id.trade_price);

        sellPriceView = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        buyPriceView = (PbTextView) contentView.findViewById(R.id.tv_buy_price);

        sellLayout = (PbLinearlayout) contentView.findViewById(R.id.sell_layout);
        buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);

        // Created up front so that the confirm paths find a dialog to reuse.
        confirmDialog = new PbAlertDialog(context).builder();

        // Shows or hides the close-all layout according to simpleStyle.
        updateOffsetLayout();

        buyOffsetView.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            onBuyCloseClick(v);
            MethodInfo.onClickEventEnd();
        });

        sellOffsetView.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            onSellCloseClick(v);
            MethodInfo.onClickEventEnd();
        });

        getSellLayout().setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            onSellOpenClick(v);
            MethodInfo.onClickEventEnd();
        });
        getBuyLayout().setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            onBuyOpenClick(v);
            MethodInfo.onClickEventEnd();
        });
        getOffsetLayout().setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            onCloseAllClick(v);
            MethodInfo.onClickEventEnd();
        });

        // The edit touch listeners open the keypads; the keys themselves are wired in
        // initCountKeyboard and initPriceKeyboard.
        bindPriceAndCountEdits(priceEdit, countEdit);
        initCountKeyboard();
        initPriceKeyboard();
        initCancelViews();

        // Both keypads and the per-side close buttons start hidden.
        hideCountKeyboard();
        hidePriceKeyboard();

        hideOffsetButtons();
    }

    /**
     * Per-side close, reached after close-all in lock state: hides the choice buttons and the
     * keypads, validates, then closes on the sell side.
     */
    final void onSellCloseClick(View v) {
        hideOffsetButtons();
        hideAllKeyboards();
        if (!validateOrderInput()) {
            return;
        }
        doSellClose();
    }

    /**
     * Same as onSellCloseClick but closes on the buy side.
     */
    final void onBuyCloseClick(View v) {
        hideOffsetButtons();
        hideAllKeyboards();
        if (!validateOrderInput()) {
            return;
        }
        doBuyClose();
    }

    /**
     * Sell open: hides the keypads, validates, then opens through the style-dependent path in
     * doSellOpen.
     */
    final void onSellOpenClick(View v) {
        hideAllKeyboards();
        if (!validateOrderInput()) {
            return;
        }
        doSellOpen();
    }

    /**
     * Buy open, the counterpart of onSellOpenClick.
     */
    final void onBuyOpenClick(View v) {
        hideAllKeyboards();
        if (!validateOrderInput()) {
            return;
        }
        doBuyOpen();
    }

    /**
     * Unlike the other handlers this one leaves the keypads and the per-side buttons as they are,
     * because doCloseAll may toggle those buttons.
     */
    final void onCloseAllClick(View v) {
        if (!validateOrderInput()) {
            return;
        }
        doCloseAll();
    }

    private void loadUiStyle() {
        // Preference value 0 means simple style; when the key is absent the default comes from
        // PbGlobalData.
        int style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ISQHQuickTradeStyle", PbGlobalData.getInstance().getDefaultQhTradeMode()); // 0: simple style
        if (style == 0) {
            simpleStyle = true;
        } else {
            simpleStyle = false;
        }
    }

    private void updateOffsetLayout() {
        // The close-all layout appears only in full style.
        if (simpleStyle) {
            getOffsetLayout().setVisibility(View.GONE);
        } else {
            getOffsetLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call after the style preference changes; the open buttons read simpleStyle on every click,
     * so no other refresh is needed.
     */
    public void onUIStyleChanged() {
        loadUiStyle();
        updateOffsetLayout();
    }

    /**
     * The sell-all button calls onBuyCancelAllClick, which passes all=false and so cancels
     * sellCancelOrders; the buy-all button reaches buyCancelOrders through onSellCancelAllClick.
     * cancelButton gets its listener later, in updateCancelButtons.
     */
    private void initCancelViews() {
        cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rl_cd);
        sellAllCancelButton = (TextView) contentView.findViewById(R.id.tv_sell_all_cd);
        buyAllCancelButton = (TextView) contentView.findViewById(R.id.tv_buy_all_cd);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cd);

        sellAllCancelButton.setOnClickListener(v -> {
            onBuyCancelAllClick(v);
        });

        buyAllCancelButton.setOnClickListener(v -> {
            onSellCancelAllClick(v);
        });
    }

    final void onBuyCancelAllClick(View v) {
        // all=false makes showCancelOrderConfirm cancel the sell list.
        showCancelOrderConfirm(true, false);
    }

    final void onSellCancelAllClick(View v) {
        // all=true makes showCancelOrderConfirm cancel the buy list.
        showCancelOrderConfirm(true, true);
    }

    private void hideAllKeyboards() {
        hideCountKeyboard();
        hidePriceKeyboard();
    }

    /**
     * Picks the selected or the normal border drawable for the current black or light theme; null
     * views are ignored.
     */
    private void setBorderSelected(View view, boolean selected) {
        if (view != null) {
            if (selected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }

    private void initCountKeyboard() {
        countKeyboard = (RelativeLayout) contentView.findViewById(R.id.quick_trade_count_keyboard);
        initKeyDigits();
    }

    private boolean isTradeLoggedIn() {
        // Login state for the contract's account; a null record is passed through to PbTradeUtils
        // unchanged.
        return PbTradeUtils.isInLoginState(stockRecord);
    }

    /**
     * Checks, in order: logged in, contract tradable, price text non-empty, count above 0. The
     * first failure shows a one-button dialog and returns false. The online timer is reset only
     * after both trade checks pass, and on success checkMissingJSD runs before true is returned.
     */
    private boolean validateOrderInput() {
        if (!isTradeLoggedIn()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("该户已退出交易登录")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return false;
        }
        if (!isContractTradable()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return false;
        }
        PbJYDataManager.getInstance().resetOnlineTime();

        // 判断价格是否有输入值
        String inputedPrice = getPriceInput().getText().toString(); // 拿到输入的委托价格
        // A quote mode leaves its label in the edit, so only an empty edit fails here; the quote
        // price itself is checked later in the submit methods.
        if (inputedPrice.isEmpty()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return false;
        }
        // 判断委托是否大于0
        String inputedCount = getCountInput().getText().toString(); // 拿到输入的委托数量
        // For example "", "0" or any text that StringToInt turns into 0 or less is rejected.
        if (TextUtils.isEmpty(inputedCount) || PbSTD.StringToInt(inputedCount) <= 0) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return false;
        }

        // 自动补发缺失的JSD号
        PbTradeJSDManager.getInstance().checkMissingJSD(null);
        return true;
    }

    private void bindPriceAndCountEdits(EditText ePrice, EditText eCount) {
        // Only the watchers' afterTextChanged run, moving the cursor to the end after every
        // change.
        TradeTextWatcher textWatcher = new TradeTextWatcher(ePrice, null);
        ePrice.addTextChangedListener(textWatcher);
        ePrice.setOnTouchListener((view, motionEvent) -> {
            // The borders move on every touch event. Returning true while there is no record
            // consumes the touch, so the edit reacts to nothing.
            setBorderSelected(getPriceEdit(), true);
            setBorderSelected(getCountOutLayout(), false);
            if (getStockRecord() == null) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // TYPE_NULL stops the system keyboard from opening; the custom price keypad is
                // shown instead.
                ePrice.setInputType(InputType.TYPE_NULL);
                ePrice.setHorizontallyScrolling(false);
                ePrice.setMaxLines(1);

                PbTradeDetailUtils.hideSoftInputMethod(ePrice, (Activity) context);
                // setPriceMode clears mbIsChaoYiUse, so the flag is saved and restored around it;
                // the ChaoYi key is then disabled if ChaoYi is already on and enabled otherwise.
                // Modes outside 0..2 keep their current key state.
                if (mSellWTPriceMode >= 0 && mSellWTPriceMode <= 2) {
                    boolean temp = mbIsChaoYiUse;
                    setPriceMode(mSellWTPriceMode);
                    mbIsChaoYiUse = temp;
                    if (mbIsChaoYiUse) {
                        setChaoYiEnable(false);
                    } else {
                        setChaoYiEnable(true);
                    }
                }
                showPriceKeyboard();
            }
            // Returning false lets the edit handle the touch as usual.
            return false;
        });

        TradeCountTextWatcher countTextWatcher = new TradeCountTextWatcher(eCount, null);
        eCount.addTextChangedListener(countTextWatcher);
        eCount.setOnTouchListener((view, motionEvent) -> {
            setBorderSelected(getPriceEdit(), false);
            setBorderSelected(getCountOutLayout(), true);
            // Here the check is on the stockRecord field, while the price listener checks
            // getStockRecord().
            if (stockRecord == null) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                eCount.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(eCount, (Activity) context);
                showCountKeyboard();
                // Makes the next count digit replace the current text.
                countEditing = true;
            }
            return false;
        });
    }

    /**
     * Writes the mode label into the given edit. With ChaoYi on, priceMode is ignored: the label
     * for mSellWTPriceMode loses its last character and gets 超一 appended. Within a quote mode with
     * ChaoYi on, the ChaoYi key is disabled so it cannot be pressed twice. The add/reduce enable
     * calls reach methods with empty bodies in this class.
     */
    private void applyPriceText(String priceMode, EditText priceView) {
        String priceString = priceMode;
        if (mbIsChaoYiUse) {
            String tmp = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            priceString = tmp.substring(0, tmp.length() - 1) + "超一";
        }

        priceView.setText(priceString);

        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW) ||
                (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_UP)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DOWN)) {
            if (mbIsChaoYiUse) {
                if (priceKeyboard != null) {
                    setChaoYiEnable(false);
                }
            }
        }

        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_INPUT) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW) ||
                (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_UP)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DOWN) || (mbIsChaoYiUse)) {
            setAddPriceEnable(true);
            setReducePriceEnable(true);
        }
    }

    /**
     * Hides the count keypad first, so only one keypad is visible at a time.
     */
    private void showPriceKeyboard() {
        hideCountKeyboard();
        if (priceKeyboard != null) {
            priceKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by TradeCountTextWatcher to report an out-of-range count.
     */
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void hidePriceKeyboard() {
        if (priceKeyboard != null) {
            priceKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the price keypad first, the mirror of showPriceKeyboard.
     */
    private void showCountKeyboard() {
        hidePriceKeyboard();
        if (countKeyboard != null) {
            countKeyboard.setVisibility(View.VISIBLE);
        }
    }

    private void hideCountKeyboard() {
        if (countKeyboard != null) {
            countKeyboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStockChange(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            codeInfo = stockRecord.getCodeInfo();
            loadStockInfo(codeInfo);
            PbLog.d("PbQuickTrade", "stock change. code info:" + getStockRecord().getCodeInfo().ContractName);
        }

        hideCountKeyboard();
        hidePriceKeyboard();
        hideOffsetButtons();
        updateKC();
    }

    @Override
    public void onHQPush(PbStockRecord stockRecord) {
        boolean ret;

        PbStockRecord pbStockRecord = new PbStockRecord();

        if (codeInfo != null) {
            ret = PbTradeUtils.getQHStockHQData(pbStockRecord, codeInfo, false);
            if (ret) {
                this.stockRecord = pbStockRecord;
                if (isWindowShowing()) {
                    updateOrderPriceBtn(true);
                }
            } else {
                clearPrices();
            }
        }
    }

    @Override
    public void onChiCangUpdate(PbStockRecord stockRecord) {
        refreshPositions();
    }

    private boolean isWindowShowing() {
        return isShowing();
    }

    /**
     * Default count, 1 when unset; saveDefaultKmsl rewrites it after every order sent.
     */
    private int getDefaultKmsl() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * Values below 1 are ignored. submitWTRequest saves each count it sends, so after a split sent
     * as 3 and then 1 the saved default is 1, the last one sent.
     */
    private void saveDefaultKmsl(int value) {
        if (value >= 1) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", value);
        }
    }

    /**
     * Step for the count +/- keys, 1 when unset.
     */
    private int getDefaultAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * Default price-mode index, 0 when unset; it is used as an index into sKjbjTypesSH.
     */
    private int getDefaultKmkmMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
    }

    /**
     * Resets the price mode, the count, the four counters and holdState to 0, then redraws.
     * updateOffsetButtons(false), reached through updateOrderPriceBtn, recounts the holdings at
     * once when trade data exists.
     */
    public void setInitPriceAndVolume() {
        resetOrderDefaults();
        holdState = 0;
        sellHoldCount = 0;
        sellCloseableCount = 0;
        buyHoldCount = 0;
        buyCloseableCount = 0;
        updateOrderPriceBtn(false);

        PbLog.d("PbQuickTrade", " set init price and volume. price:" + getTradePriceString() + " volume:" + getTradeCountString());
    }

    /**
     * Applies the default mode and label, clears ChaoYi, reloads the count step and the decimals,
     * then writes the default count.
     */
    private void resetOrderDefaults() {
        mSellWTPriceMode = getDefaultKmkmMode();
        mbIsChaoYiUse = false;
        applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode], getPriceInput());
        countStep = getDefaultAddNum();

        if (stockRecord != null) {
            mPriceDotLen = stockRecord.PriceDecimal;
        }
        refreshDefaultCount();
    }

    private void loadStockInfo(PbCodeInfo codeInfo) {
        // If the quote read fails, stockRecord keeps its previous value and the tick-size and
        // default steps below use that value.
        boolean ret;

        if (codeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            ret = PbTradeUtils.getQHStockHQData(stockRecord, codeInfo, false);
            if (ret) {
                this.stockRecord = stockRecord;
            }

            refreshDWBZJ();
            setInitPriceAndVolume();
        }
    }

    private boolean isContractTradable() {
        // True only for contracts in the current account's trade list, as reported by
        // PbTradeUtils.
        return PbTradeUtils.isInTradeListFlag(stockRecord);
    }

    /**
     * 刷新合约对应单位保证金
     */
    public void refreshDWBZJ() {
        // Resets deposit, tick and decimals to 0, 0.01 and 2, then takes the first tradable-list
        // item whose hqCode matches ContractID and whose tradeMarket matches the record's market,
        // both compared without case. Without a record, trade data or a match, the defaults stay.
        depositRatio = 0;
        priceStep = 0.01f;
        mPriceDotLen = 2;
        if (stockRecord == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> optionList = tradeData.getCanTradeOptionList();
        if (optionList != null && optionList.size() > 0) {
            for (PbTradeDataItem item : optionList) {
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID) && item.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                    depositRatio = PbSTD.StringToValue(item.strDWBZJ);
                    priceStep = PbSTD.StringToValue(item.strMinPrice);
                    return;
                }
            }
        }
    }

    /**
     * With true, shows the panel at the bottom of view and resets the mode, count, labels, cancel
     * buttons and theme on every opening; with false it dismisses the panel.
     */
    public void showWindow(View view, boolean animateShow) {
        if (animateShow) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            resetOrderDefaults();
            getCountInput().requestFocus();
            updateOrderPriceBtn(false);
            updateKC();
            onThemeChanged();
        } else {
            dismiss();
        }
    }

    /**
     * Without a record the count shows "--", which validateOrderInput rejects; otherwise it shows
     * the saved default count.
     */
    private void refreshDefaultCount() {
        int kmsl;
        if (getCountInput() == null) {
            return;
        }
        if (stockRecord == null) {
            getCountInput().setText("--");
        } else {
            kmsl = getDefaultKmsl();
            getCountInput().setText(String.valueOf(kmsl));
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    private RelativeLayout getCountOutLayout() {
        return (RelativeLayout) contentView.findViewById(R.id.pb_trade_quick_count_out_layout);
    }

    /**
     * Modes 0..2 allow ChaoYi and the other modes disable its key. mbIsChaoYiUse is always
     * cleared, so a caller that wants to keep it must save and restore it around this call.
     */
    private void setPriceMode(int mode) {
        mSellWTPriceMode = mode;
        if ((mode > -1) && (mode < 3)) {
            setChaoYiEnable(true);
        } else {
            setChaoYiEnable(false);
        }
        mbIsChaoYiUse = false;
    }

    /**
     * Repeats on the scheduler thread with the given delay. Each run waits in 500 ms steps while
     * both side prices are "0" or "----", and gives up after ten waits; otherwise it requests KMSL
     * with both prices. No request is made without a record.
     */
    private void scheduleKmslRefresh(long delay) {
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                String leftPrice = getPriceEditContent('0');
                String rightPrice = getPriceEditContent('1');
                int loopCount = 0;
                while (((leftPrice.equalsIgnoreCase("0") || leftPrice.equalsIgnoreCase("----"))
                        && (rightPrice.equalsIgnoreCase("0") || rightPrice.equalsIgnoreCase("----")))) {
                    if (loopCount >= 10) {
                        break;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    leftPrice = getPriceEditContent('0');
                    rightPrice = getPriceEditContent('1');
                    loopCount++;
                }

                if (loopCount < 10 && stockRecord != null) {
                    requestKMSL(leftPrice, rightPrice, stockRecord, '0');
                }
            }
        }, 0, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Price for one side, '1' for sell and any other char for buy. DSJ reads field 72 for '1' and
     * 73 otherwise, GDJ the reverse, NOW field 5, UP field 70 and DOWN field 71; an unknown mode
     * returns a resource string. Input mode returns the edit text, and no record returns "".
     */
    public String getPriceEditContent(char direction) {
        String price;
        if (stockRecord == null) {
            return "";
        }
        if (mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT) {
            switch (mSellWTPriceMode) {
                /** 对手价 */
                case PbJYDefine.WTPRICEMODE_DSJ:
                    if (direction == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                /** 最新价 */
                case PbJYDefine.WTPRICEMODE_NOW:
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                /** 挂单价 */
                case PbJYDefine.WTPRICEMODE_GDJ:
                    if (direction == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                /** 涨停价 */
                case PbJYDefine.WTPRICEMODE_UP:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                /** 跌停价 */
                case PbJYDefine.WTPRICEMODE_DOWN:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    price = context.getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }

            if (mbIsChaoYiUse) { //超一
                // A missing price becomes "0" before stepping; direction '0' steps up and every
                // other value steps down.
                if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                    price = "0";
                }

                price = PbViewTools.getPriceByStep(price, priceStep, direction == '0', mPriceDotLen);
            }
        } else {
            price = getPriceEdit().getText().toString();
        }
        return price;
    }

    /**
     * Price base for the +/- keys. For DSJ and GDJ alike, true reads field 73 and false reads 72,
     * and NOW reads field 5; in ChaoYi the result is stepped in the given direction. ChaoYi with a
     * mode other than DSJ, GDJ or NOW returns "", which makes the caller show a toast.
     */
    public String getPriceEditContent(boolean direction) {
        String price = "";
        if (stockRecord == null) {
            return price;
        }
        if ((mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT) && !mbIsChaoYiUse) {
            switch (mSellWTPriceMode) {
                // 对手价、挂单价
                case PbJYDefine.WTPRICEMODE_DSJ:
                case PbJYDefine.WTPRICEMODE_GDJ:
                    if (direction) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        // An empty field falls back to the other side's field.
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    break;
                // 最新价
                case PbJYDefine.WTPRICEMODE_NOW:
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    // An empty last price falls back to field 73.
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                // 涨停价
                case PbJYDefine.WTPRICEMODE_UP:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                // 跌停价
                case PbJYDefine.WTPRICEMODE_DOWN:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    break;
            }
        } else if (mbIsChaoYiUse) {
            // 超一逻辑处理
            if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ)) {
                if (direction) {
                    String fieldPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    price = PbViewTools.getPriceByStep(fieldPrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 72)
                            : fieldPrice, priceStep, true, mPriceDotLen);
                } else {
                    String fieldPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    price = PbViewTools.getPriceByStep(fieldPrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 73)
                            : fieldPrice, priceStep, false, mPriceDotLen);
                }
            } else if (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW) {// 最新价
                String fieldPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (fieldPrice.isEmpty()) {
                    fieldPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                if (direction) {
                    price = PbViewTools.getPriceByStep(fieldPrice, priceStep, true, mPriceDotLen);
                } else {
                    price = PbViewTools.getPriceByStep(fieldPrice, priceStep, false, mPriceDotLen);
                }
            }
        } else {
            price = getPriceEdit().getText().toString();
        }
        return price;
    }

    private EditText getPriceEdit() {
        return priceEdit;
    }

    /**
     * Price and count each have two getter names that return the same view.
     */
    private EditText getPriceInput() {
        return getPriceEdit();
    }

    private EditText getCountInput() {
        return getCountEdit();
    }

    private EditText getCountEdit() {
        return countEdit;
    }

    private Context getWindowContext() {
        return context;
    }

    /**
     * Puts "----" on both price labels and the tip when no quote can be read.
     */
    public void clearPrices() {
        getBuyPriceView().setText("----");
        getSellPriceView().setText("----");
        getOffsetTipView().setText("----");
    }

    /**
     * Stores the source and loads its contract at once; getStockRecord, getPageId and the order
     * paths depend on it being set.
     */
    public void setDataFrom(TradeDataFrom dataFrom) {
        tradeDataFrom = dataFrom;
        onStockChange(dataFrom.getStockRecord());
    }

    public DialogInterface.OnDismissListener getDismissListern() {
        if (tradeDataFrom != null) {
            tradeDataFrom.getDismissListener();
        }
        return null;
    }

    /**
     * Page id sent with every request; 0 when no source has been set.
     */
    public int getPageId() {
        if (tradeDataFrom != null) {
            return tradeDataFrom.getPageId();
        }
        return 0;
    }

    /**
     * Record held by the data source, which is separate from the quote-refreshed stockRecord
     * field.
     */
    public PbStockRecord getStockRecord() {
        if (tradeDataFrom != null) {
            return tradeDataFrom.getStockRecord();
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbQuickTradePopWindow.class);
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void setBuyPrice(String sPrice) {
        // IQTView callback that writes the buy price label directly.
        buyPriceView.setText(sPrice);
    }

    @Override
    public void setSellPrice(String sPrice) {
        sellPriceView.setText(sPrice);
    }

    /**
     * Lazy lookups for the labels, so clearPrices and updatePriceBtn work even before initView has
     * assigned a field.
     */
    private TextView getBuyPriceView() {
        if (buyPriceView == null) {
            buyPriceView = (PbTextView) contentView.findViewById(R.id.tv_buy_price);
        }
        return buyPriceView;
    }

    private TextView getSellPriceView() {
        if (sellPriceView == null) {
            sellPriceView = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        }
        return sellPriceView;
    }

    private TextView getOffsetTipView() {
        if (offsetTipView == null) {
            offsetTipView = (PbTextView) contentView.findViewById(R.id.tv_offset_tip);
        }
        return offsetTipView;
    }

    private TextView getBuyFieldView() {
        if (buyFieldView == null) {
            buyFieldView = (PbTextView) contentView.findViewById(R.id.tv_buy_field);
        }
        return buyFieldView;
    }

    private TextView getSellFieldView() {
        if (sellFieldView == null) {
            sellFieldView = (PbTextView) contentView.findViewById(R.id.tv_sell_field);
        }
        return sellFieldView;
    }

    private TextView getOffsetFieldView() {
        if (offsetFieldView == null) {
            offsetFieldView = (PbTextView) contentView.findViewById(R.id.tv_offset_field);
        }
        return offsetFieldView;
    }

    /**
     * holdState 1 shows the buy price and 2 the sell price; 3 shows the lock label only on a
     * non-push refresh, and 0 leaves the tip as updateOffsetButtons set it. updatePriceBtn runs
     * before updateOffsetButtons, so this reads the holdState from the previous recount.
     */
    private void updateOffsetTip(boolean isCurrentData, String buyTip, String sellTip) {
        if (!isCurrentData && (holdState == 3)) {
            getOffsetTipView().setText("锁仓状态");
        }

        if (holdState == 1) {// 买平
            getOffsetTipView().setText(buyTip);
        }else if (holdState == 2) { // 卖平
            getOffsetTipView().setText(sellTip);
        }
    }

    /**
     * 有变动的时候再去setText
     * @param lastPriceView
     * @param text
     */
    private void setTextIfChanged(TextView lastPriceView, String text){
        // The comparison ignores case, so a text differing only in case is not rewritten.
        String lastPriceText = lastPriceView.getText().toString();
        if (!lastPriceText.equalsIgnoreCase(text)) {
            lastPriceView.setText(text);
        }
    }

    /**
     * Fills the buy and sell labels from the current mode; without a record all three labels show
     * "----".
     */
    public void updatePriceBtn(boolean isCurrentData) {
        String sharedPrice;

        if (stockRecord == null) {
            getBuyPriceView().setText("----");
            getSellPriceView().setText("----");
            getOffsetTipView().setText("----");
            return;
        }
        // The buy label shows what a buy would send: DSJ uses field 73 for buy and 72 for sell,
        // NOW uses field 5 for both, GDJ uses 72 for buy and 73 for sell, matching
        // getPriceEditContent(char) with '0' for buy and '1' for sell.
        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW) ||
                (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ)) {
            String priceUp = "";
            String priceDown = "";

            if (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) {// 对手价
                priceUp = PbViewTools.getStringByFieldID(stockRecord, 73);
                priceDown = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW) {// 最新价
                priceUp = PbViewTools.getStringByFieldID(stockRecord, 5);
                priceDown = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ) {// 挂单价
                priceUp = PbViewTools.getStringByFieldID(stockRecord, 72);
                priceDown = PbViewTools.getStringByFieldID(stockRecord, 73);
            }

            // An empty price shows "--", and "----" is shown without stepping; in ChaoYi the buy
            // price steps up and the sell price down.
            if (priceUp.isEmpty()) {
                priceUp = "--";
            } else if (!priceUp.equalsIgnoreCase("----") && mbIsChaoYiUse) {
                priceUp = PbViewTools.getPriceByStep(priceUp, priceStep, true, mPriceDotLen);
            }

            if (priceDown.isEmpty()) {
                priceDown = "--";
            } else if (!priceDown.equalsIgnoreCase("----") && mbIsChaoYiUse) {
                priceDown = PbViewTools.getPriceByStep(priceDown, priceStep, false, mPriceDotLen);
            }

            setTextIfChanged(getBuyPriceView(),priceUp);
            setTextIfChanged(getSellPriceView(),priceDown);

            updateOffsetTip(isCurrentData, priceUp, priceDown);
        } else {
            // Input, UP and DOWN modes show a single price on both sides, read for orderDirection.
            sharedPrice = getPriceEditContent(orderDirection);
            if (sharedPrice.isEmpty()) {
                sharedPrice = "--";
            }
            setTextIfChanged(getBuyPriceView(), sharedPrice);
            setTextIfChanged(getSellPriceView(), sharedPrice);
            updateOffsetTip(isCurrentData, sharedPrice, sharedPrice);
        }
    }

    /**
     * Uses GroupFlag to find the trade market, then asks PbTradeData whether that market supports
     * PingJin.
     */
    private boolean isPingJinSupported(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return false;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        return PbTradeData.IsTradeMarketSupportPingJin(tradeMarket);
    }

    private boolean isConfirmEnabled() {
        // Order confirmation is on unless the ISQHQuickTradeConfirm preference is false.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
    }

    /**
     * Simple style sends the sell through the auto-close split; full style confirms and sends a
     * plain open.
     */
    private void doSellOpen() {
        orderDirection = '1';
        openCloseFlag = '0';

        if (simpleStyle) {
            submitLimitOrder('1', '0');
        } else {
            confirmOrder('1', '0', "卖出开仓", "确认卖出开仓");
        }
    }

    /**
     * Buy counterpart of doSellOpen.
     */
    private void doBuyOpen() {
        orderDirection = '0';
        openCloseFlag = '0';

        if (simpleStyle) {
            submitLimitOrder('0', '0');
        } else {
            confirmOrder('0', '0', "买入开仓", "确认买入开仓");
        }
    }

    /**
     * Closes on the sell side, splitting between PJ and PC according to PingJin support.
     */
    private void doSellClose() {
        orderDirection = '1';
        submitOrder(orderDirection, isPingJinSupported(stockRecord));
    }

    private void doBuyClose() {
        orderDirection = '0';
        submitOrder(orderDirection, isPingJinSupported(stockRecord));
    }

    /**
     * Picks the close side from holdState: 1 closes with a buy, 2 with a sell. In lock state (3)
     * it only toggles the per-side buttons so the user picks a side, and with no position it shows
     * a dialog.
     */
    private void doCloseAll() {
        if (isNoPosition()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setCancelable(false)
                    .setMsg("没有该合约的持仓（投机）可平").setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return;
        } else if (holdState == 1) {// 买平
            orderDirection = '0';
        } else if (holdState == 2) { // 卖平
            orderDirection = '1';
        } else if (holdState == 3) {
            toggleOffsetButtons();
            return;
        }
        submitOrder(orderDirection, isPingJinSupported(stockRecord));
    }

    /**
     * Sends a close on one side: checks the quote price, compares the count with this side's
     * capacity, then splits the order.
     */
    private void submitOrder(char direction, boolean hlcjFlag) {
        String priceString = getPriceEditContent(direction);
        // Quote modes need a non-zero quote price; input, UP and DOWN prices are not checked here.
        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW)) {
            if (PbSTD.StringToValue(priceString) == 0) {
                // 提示报价不能为空
                new PbAlertDialog(context).builder()
                        .setTitle("提示").setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> {
                            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                            MethodInfo.onClickEventEnd();
                        }).show();
                return;
            }
        }

        int actualWtSL = PbSTD.StringToInt(getCountInput().getText().toString());

        int cCCount;

        // Capacity for this side; for example a buy with 3 closeable and 5 held gives 8.
        if (direction == '0') {
            cCCount = buyCloseableCount + buyHoldCount;
        } else {
            cCCount = sellCloseableCount + sellHoldCount;
        }

        // Asking for more than the capacity shows a dialog naming it. Confirming passes the full
        // count on, and submitSplitOrders caps the parts at the holdings: 10 asked with 3 + 5 held
        // sends 3 and 5.
        if (actualWtSL > cCCount) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg(String.format("手机显示目前仅有%s手持仓可用，是否按照手机显示的手数发送委托", cCCount))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        submitSplitOrders(priceString, actualWtSL, direction, hlcjFlag);
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            MethodInfo.onClickEventEnd();
        }).show();
            return;
        }

        submitSplitOrders(priceString, actualWtSL, direction, hlcjFlag);
    }

    /**
     * Splits a close between the PJ record (closeable counter) and the PC record (hold counter),
     * then sends them or asks for confirmation. mTradeRecordZDWT is cleared but given no count
     * here.
     */
    private void submitSplitOrders(String priceString, int count, char direction, boolean hlcjFlag) {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord
                .MarketID);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mStockCode = tradeCode;
        mTradeRecordZDWTPC.mMarketCode = tradeMarket;
        mTradeRecordZDWTPC.mWTPrice = priceString;
        // '1' marks the PC record and '2' the PJ record; both use mSJType '0' and start with count
        // "0".
        mTradeRecordZDWTPC.mKPBZ = '1';
        mTradeRecordZDWTPC.mMMLB = direction;
        mTradeRecordZDWTPC.mGDZH = gdzh;
        mTradeRecordZDWTPC.mXWH = xwh;
        mTradeRecordZDWTPC.mSJType = '0';
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mStockCode = tradeCode;
        mTradeRecordZDWTPJ.mMarketCode = tradeMarket;
        mTradeRecordZDWTPJ.mWTPrice = priceString;
        mTradeRecordZDWTPJ.mKPBZ = '2';
        mTradeRecordZDWTPJ.mMMLB = direction;
        mTradeRecordZDWTPJ.mGDZH = gdzh;
        mTradeRecordZDWTPJ.mXWH = xwh;
        mTradeRecordZDWTPJ.mSJType = '0';
        mTradeRecordZDWTPJ.mWTSL = "0";

        int kcSL = 0;
        int cCCount = 0;
        if (direction == '0') {
            kcSL = buyCloseableCount;
            cCCount = buyHoldCount;
        } else {
            kcSL = sellCloseableCount;
            cCCount = sellHoldCount;
        }

        int actualWtSL = kcSL;
        int pingcWtSL = cCCount;

        // With PingJin the closeable part fills first. With 3 closeable and 5 held: 4 gives PJ 3
        // and PC 1, 2 gives PJ 2 and PC 0, and 8 or more gives PJ 3 and PC 5.
        if (hlcjFlag) {// 支持平今
            if (count < (kcSL + cCCount)) {
                if (count > kcSL) {
                    pingcWtSL = count - kcSL;
                } else {
                    actualWtSL = count;
                    pingcWtSL = 0;
                }
            } else {
                pingcWtSL = cCCount;
            }
        } else {// 不支持平今
            // Without PingJin the held part fills first. With 3 closeable and 5 held: 4 gives PJ 0
            // and PC 4, and 6 gives PJ 1 and PC 5.
            if (count < (kcSL + cCCount)) {
                if (count > cCCount) {
                    actualWtSL = count - cCCount;
                    pingcWtSL = cCCount;
                } else {
                    actualWtSL = 0;
                    pingcWtSL = count;
                }
            } else {
                pingcWtSL = cCCount;
            }
        }

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(actualWtSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pingcWtSL);

        // Without confirmation the PJ part goes first and then PC; a part with count 0 is skipped.
        if (!isConfirmEnabled()) {
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                submitWTRequest(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                submitWTRequest(mTradeRecordZDWTPC);
            }
            return;
        }

        // Dismisses and clears the shared dialog so the previous order's options do not show.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(context).builder();
        }
        confirmDialog.clear();

        showSplitOrderConfirm();
    }

    /**
     * Plain open in full style: checks the quote price, then either sends at once or shows a
     * confirm dialog naming mJYLX with the button text title.
     */
    private void confirmOrder(char direction, char openCloseFlag, String mJYLX, String title) {

        String priceString = getPriceEditContent(direction);

        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_GDJ)
                || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW)) {
            if (PbSTD.StringToValue(priceString) == 0) {
                // 提示报价不能为空
                new PbAlertDialog(context).builder()
                        .setTitle("提示").setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> {
                            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                            MethodInfo.onClickEventEnd();
                        }).show();
                return;
            }
        }

        // With confirmation off the order goes out with the count read now.
        if (!isConfirmEnabled()) {
            submitSingleOrder(direction, openCloseFlag, priceString, getCountInput().getText().toString());
            return;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(context).builder();
        }
        confirmDialog.clear();

        // Adds a countdown when the KJFS_ZDCD_TIME_QH_NEW preference is above 0.
        applyTimeReminder();

        // The price is fixed now, while the count is read again from the edit when the user
        // confirms.
        confirmDialog.setTitle("委托确认")
                .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, getPricePrefix() + priceString, getCountInput().getText().toString(), null)
                .setOptionJYLX(mJYLX)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(title, v -> {
                    MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                    onConfirmOrderClick(direction, openCloseFlag, priceString, v);
                    MethodInfo.onClickEventEnd();
                }).setNegativeButton("取消", v -> {
            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
            MethodInfo.onClickEventEnd();
        }).show();
    }

    /**
     * Sends the confirmed open, reading the count edit at click time.
     */
    final void onConfirmOrderClick(char direction, char openCloseFlag, String priceString, View v) {
        submitSingleOrder(direction, openCloseFlag, priceString, getCountInput().getText().toString());
    }

    /**
     * Without trade data nothing is recounted and the cancel buttons are left as they are.
     */
    private void refreshPositions() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        PbLog.d("PbQuickTrade", " update ChiCang");
        updateOffsetButtons(false);
        updateKC();
    }

    /**
     * Simple-style open. The price is read for orderDirection, which the caller has just set to
     * direction. The record then goes to processZdWT with PJ first, so opposite positions close
     * before any remainder opens.
     */
    private void submitLimitOrder(char direction, char openCloseFlag) {
        String priceString = getPriceEditContent(orderDirection);

        if ((mSellWTPriceMode == PbJYDefine.WTPRICEMODE_DSJ) || (mSellWTPriceMode ==
                PbJYDefine.WTPRICEMODE_GDJ) || (mSellWTPriceMode == PbJYDefine.WTPRICEMODE_NOW)) {
            if (PbSTD.StringToValue(priceString) == 0) {
                // 提示报价不能为空
                new PbAlertDialog(context)
                        .builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> {
                            MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                            MethodInfo.onClickEventEnd();
                        }).show();
                return;
            }
        }

        // The record's mSJType is not set here, so it keeps PbTradeLocalRecord's own initial
        // value.
        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        String mgdzh = "";
        String mGQDM = "";
        String mXwh = "";
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        mgdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, mGQDM);
        mXwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord
                .MarketID);
        tradeRecord.mMarketCode = tradeMarket;
        tradeRecord.mStockCode = tradeCode;
        tradeRecord.mMMLB = direction;
        tradeRecord.mKPBZ = openCloseFlag;
        tradeRecord.mWTSL = getCountInput().getText().toString();
        tradeRecord.mWTPrice = priceString;

        tradeRecord.mGDZH = mgdzh;
        tradeRecord.mXWH = mXwh;
        processZdWT(tradeRecord, true);
    }

    /**
     * Splits one order against the opposite-side position rows of the same contract and market
     * into the PJ, PC and remainder records, then sends them or asks for confirmation. pcfirst
     * chooses which closeable pool fills first.
     */
    public void processZdWT(PbTradeLocalRecord sourceRecord, boolean pcfirst) {

        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        // Without trade data the records stay cleared with count "0" and nothing is sent.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        JSONObject ccStockObj = tradeData.GetHoldStock();
        if (ccStockObj == null) {
            ccStockObj = new JSONObject();
        }
        JSONArray items = null;
        boolean hasItem = false;
        int pJKCSL = 0;// 平仓可委托
        int pCKCSL = 0;// 平今可委托
        if (ccStockObj != null) {
            items = (JSONArray) ccStockObj.get("data");
            // When the position data has no "data" array, the whole order is copied to
            // mTradeRecordZDWT and is handled as the remainder.
            if (items == null) {
                mTradeRecordZDWT.mStockCode = sourceRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = sourceRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = sourceRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = sourceRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = sourceRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = sourceRecord.mGDZH;
                mTradeRecordZDWT.mXWH = sourceRecord.mXWH;
                mTradeRecordZDWT.mSJType = sourceRecord.mSJType;
                mTradeRecordZDWT.mWTSL = sourceRecord.mWTSL;
                items = new JSONArray();
            }
            for (int i = 0; i < items.size(); i++) {
                String rowStockId = "";
                String rowTradeMarket = "";
                String rowDirection = "";

                JSONObject child = (JSONObject) items.get(i);

                rowStockId = child.getAsString(PbSTEPDefine.STEP_HYDM);
                rowTradeMarket = child.getAsString(PbSTEPDefine.STEP_SCDM);
                rowDirection = child.getAsString(PbSTEPDefine.STEP_MMLB);

                // 只匹配与委托方向相反的持仓
                int dir = (sourceRecord.mMMLB == '1') ? '0' : '1';
                // For example a buy ('0') matches only rows whose STEP_MMLB starts with '1'.
                if (!sourceRecord.mStockCode.equalsIgnoreCase(rowStockId) || !sourceRecord.mMarketCode.equalsIgnoreCase(rowTradeMarket) || dir != rowDirection.charAt(0)) {
                    continue;
                }
                // At least one matching row means the remainder keeps the row's codes; with none,
                // the whole order is copied into mTradeRecordZDWT after the loop.
                hasItem = true;

                mTradeRecordZDWTPJ.mStockCode = rowStockId;
                mTradeRecordZDWTPJ.mMarketCode = rowTradeMarket;
                mTradeRecordZDWTPC.mStockCode = rowStockId;
                mTradeRecordZDWTPC.mMarketCode = rowTradeMarket;
                mTradeRecordZDWT.mStockCode = rowStockId;
                mTradeRecordZDWT.mMarketCode = rowTradeMarket;

                // In a PingJin market, rows whose STEP_CCRQ starts with '1' go to pCKCSL and the
                // PJ record, and all others, a missing field included, go to pJKCSL and the PC
                // record. Outside such markets every row goes to pJKCSL.
                if (PbTradeData.IsTradeMarketSupportPingJin(sourceRecord.mMarketCode)) {
                    String rowStockType = child.getAsString(PbSTEPDefine.STEP_CCRQ);
                    char rowStockTypeValue;
                    if (rowStockType != null) {
                        rowStockTypeValue = rowStockType.charAt(0);
                    } else {
                        rowStockTypeValue = '2';
                    }

                    boolean isPJ = (rowStockTypeValue == '2' ? true : false);

                    if (rowStockTypeValue == '1') {
                        isPJ = true;
                    } else {
                        isPJ = false;
                    }
                    if (isPJ) {
                        float fchgPrice = PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_MMLB));

                        mTradeRecordZDWTPJ.mWTPrice = sourceRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = sourceRecord.mWTPrice;

                        // Added, so when several rows of the same kind match, their quantities
                        // are summed.
                        pCKCSL += (int) PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KYSL));
                        mTradeRecordZDWTPJ.mKPBZ = '2';
                        mTradeRecordZDWTPJ.mMMLB = sourceRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = sourceRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = sourceRecord.mMMLB;
                        mTradeRecordZDWTPJ.mGDZH = sourceRecord.mGDZH;
                        mTradeRecordZDWTPJ.mXWH = sourceRecord.mXWH;
                        mTradeRecordZDWTPJ.mSJType = sourceRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = sourceRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = sourceRecord.mXWH;
                        mTradeRecordZDWT.mSJType = sourceRecord.mSJType;
                    } else {
                        float fchgPrice = PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_MMLB));
                        mTradeRecordZDWTPC.mWTPrice = sourceRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = sourceRecord.mWTPrice;

                        pJKCSL += (int) PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KYSL));

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = sourceRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = sourceRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = sourceRecord.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = sourceRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = sourceRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = sourceRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = sourceRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = sourceRecord.mXWH;
                        mTradeRecordZDWT.mSJType = sourceRecord.mSJType;
                    }
                } else {// 平仓
                    float fchgPrice = PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_MMLB));
                    mTradeRecordZDWTPC.mWTPrice = sourceRecord.mWTPrice;
                    mTradeRecordZDWT.mWTPrice = sourceRecord.mWTPrice;

                    pJKCSL += (int) PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KYSL));
                    mTradeRecordZDWTPC.mKPBZ = '1';
                    mTradeRecordZDWTPC.mMMLB = sourceRecord.mMMLB;
                    mTradeRecordZDWT.mKPBZ = sourceRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = sourceRecord.mMMLB;
                    mTradeRecordZDWTPC.mGDZH = sourceRecord.mGDZH;
                    mTradeRecordZDWTPC.mXWH = sourceRecord.mXWH;
                    mTradeRecordZDWTPC.mSJType = sourceRecord.mSJType;
                    mTradeRecordZDWT.mGDZH = sourceRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = sourceRecord.mXWH;
                    mTradeRecordZDWT.mSJType = sourceRecord.mSJType;
                }
            }
            if (!hasItem) {
                mTradeRecordZDWT.mStockCode = sourceRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = sourceRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = sourceRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = sourceRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = sourceRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = sourceRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = sourceRecord.mGDZH;
                mTradeRecordZDWT.mXWH = sourceRecord.mXWH;
                mTradeRecordZDWT.mSJType = sourceRecord.mSJType;
            }
        }

        // Both pools are sums over every matching row, so several rows of one kind simply add up.
        int sourceCount = (int) PbSTD.StringToValue(sourceRecord.mWTSL);
        int totalCount = pJKCSL + pCKCSL;

        if (pcfirst) {// 先平今
            // With 2 for PJ and 4 for PC: source 5 gives PJ 2 and PC 3, source 1 gives PJ 1 and PC
            // 0, and source 6 or more keeps 2 and 4.
            if (sourceCount < totalCount) {// 使用可平仓
                if (sourceCount > pCKCSL) {
                    pJKCSL = sourceCount - pCKCSL;
                } else {
                    pJKCSL = 0;
                    pCKCSL = sourceCount;
                }
            } else {// 全部使用可平仓
                pJKCSL = pJKCSL;
                pCKCSL = pCKCSL;
            }
        } else {// 先平仓
            // PC first, with 2 for PJ and 4 for PC: source 5 gives PC 4 and PJ 1, and source 3
            // gives PC 3 and PJ 0.
            if (sourceCount < totalCount) {// 使用可平仓
                if (sourceCount > pJKCSL) {
                    pCKCSL = sourceCount - pJKCSL;
                } else {
                    pCKCSL = 0;
                    pJKCSL = sourceCount;
                }
            } else {// 全部使用可平仓
                pJKCSL = pJKCSL;
                pCKCSL = pCKCSL;
            }
        }

        // What the pools cannot cover; source 8 against 2 + 4 leaves 2 in mTradeRecordZDWT, which
        // keeps the source's open/close flag.
        int ycount = sourceCount - pCKCSL - pJKCSL;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pCKCSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pJKCSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(ycount);

        // Without confirmation PJ, PC and the remainder are sent in that order, each only when its
        // count is above 0. If all three are 0, the source record is sent unchanged.
        if (!isConfirmEnabled()) {
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                submitWTRequest(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                submitWTRequest(mTradeRecordZDWTPC);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
                submitWTRequest(mTradeRecordZDWT);
            }

            if (((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) <= 0) && ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) <= 0) && (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) <= 0) {
                submitWTRequest(sourceRecord);
            }
            return;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(context).builder();
        }
        confirmDialog.clear();

        showCombinedConfirm();
    }

    /**
     * A reminder of 0 or less adds no countdown to the dialog.
     */
    private void applyTimeReminder() {
        int timeLast = getTimeReminderSeconds();
        if (timeLast > 0) {
            confirmDialog.setTimeReminder(PbSTD.IntToString(timeLast));
        }
    }

    /**
     * Confirms the split from submitSplitOrders. Parts with a positive count are copied, so the
     * dialog sends those copies; with both parts at 0 no dialog opens. One part shows a single
     * option and two parts add the second option through setKJFS.
     */
    private void showSplitOrderConfirm() {
        String mJYLX_PJ = "";
        String mJYLX_PC = "";
        PbTradeLocalRecord pJ = null;
        PbTradeLocalRecord pc = null;
        int wtCount1 = (int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL);
        if (wtCount1 > 0) {
            pJ = new PbTradeLocalRecord();
            pJ.copy(mTradeRecordZDWTPJ);
        }

        int wtCount2 = (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL);
        if (wtCount2 > 0) {
            pc = new PbTradeLocalRecord();
            pc.copy(mTradeRecordZDWTPC);
        }

        // 交易类型 买入平今、卖出平今、买入平仓、卖出平仓
        if (mTradeRecordZDWTPJ.mMMLB == '0') {
            mJYLX_PJ = "买入平今";
        } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
            mJYLX_PJ = "卖出平今";
        }

        if (mTradeRecordZDWTPC.mMMLB == '0') {
            mJYLX_PC = "买入平仓";
        } else if (mTradeRecordZDWTPC.mMMLB == '1') {
            mJYLX_PC = "卖出平仓";
        }

        // 当前都为0，可以不用显示确认框
        if ((pJ == null) && (pc == null)) {
            return;
        }

        applyTimeReminder();

        if ((pJ != null) && (pc == null)) {
            PbTradeLocalRecord pjtmp = pJ;
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, getPricePrefix() + pJ.mWTPrice, pJ.mWTSL, null)
                    .setOptionJYLX(mJYLX_PJ)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        if (pjtmp != null) {
                            submitWTRequest(pjtmp);
                        }
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                    MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                    MethodInfo.onClickEventEnd();
                }).show();
            return;
        } else if ((pJ == null) && (pc != null)) {
            PbTradeLocalRecord pctmp = pc;
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, getPricePrefix() + pc.mWTPrice, pc.mWTSL, null)
                    .setOptionJYLX(mJYLX_PC)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        if (pctmp != null) {
                            submitWTRequest(pctmp);
                        }
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                MethodInfo.onClickEventEnd();
            }).show();
            return;
        }
        PbTradeLocalRecord pjtmp = pJ;
        PbTradeLocalRecord pctmp = pc;
        confirmDialog.setCancelable(false)
                .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, getPricePrefix() + pJ.mWTPrice, pJ.mWTSL, null)
                .setOptionJYLX(mJYLX_PJ)
                .setKJFS()
                .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, getPricePrefix() + pc.mWTPrice, pc.mWTSL)
                .setOptionJYLX_fs(mJYLX_PC)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                    MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                    if (pjtmp != null) {
                        submitWTRequest(pjtmp);
                    }
                    if (pctmp != null) {
                        submitWTRequest(pctmp);
                    }
                    MethodInfo.onClickEventEnd();
                })
                .setNegativeButton("取消", v -> {
                    MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                    MethodInfo.onClickEventEnd();
                }).show();
    }

    /**
     * Confirms processZdWT's split. cbproc gets bit 0x04 for PJ, 0x02 for PC and 0x01 for the
     * remainder, and procNum counts the parts with a positive count. For example PJ 2 and
     * remainder 3 give 0x05, so the dialog lists PJ first and then the open. With no part above 0
     * no dialog opens.
     */
    private void showCombinedConfirm() {
        byte cbproc = 0;
        int procNum = 0;
        int wtCount;
        String mJYLX_1 = "";
        String mJYLX_2 = "";
        String mJYLX_3 = "";

        wtCount = (int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL);
        if (wtCount > 0) {
            cbproc |= 0x04;
            ++procNum;
        }

        wtCount = (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL);
        if (wtCount > 0) {
            ++procNum;
            cbproc |= 0x02;
        }

        wtCount = (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL);
        if (wtCount > 0) {
            ++procNum;
            cbproc |= 0x01;
        }

        // Every part shares the remainder record's price, which each processZdWT path sets to the
        // source price.
        String wTPriceString = getPricePrefix() + mTradeRecordZDWT.mWTPrice;

        // Three parts: the dialog lists PJ, PC and the open, and confirming sends the three shared
        // records themselves in that order.
        if (procNum == 3) {

            // 交易类型 买入平今、卖出平今、买入平仓、卖出平仓
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                mJYLX_1 = "买入平今(自动)";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                mJYLX_1 = "卖出平今(自动)";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                mJYLX_2 = "买入平仓(自动)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                mJYLX_2 = "卖出平仓(自动)";
            }

            applyTimeReminder();

            if (mTradeRecordZDWT.mMMLB == '0') {
                mJYLX_3 = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                mJYLX_3 = "卖出开仓";
            }

            applyTimeReminder();
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(mJYLX_1).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(mJYLX_2).setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(mJYLX_3)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        submitWTRequest(mTradeRecordZDWTPJ);
                        submitWTRequest(mTradeRecordZDWTPC);
                        submitWTRequest(mTradeRecordZDWT);
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                MethodInfo.onClickEventEnd();
            }).show();
        }

        // Two parts: the bit pattern picks which two records are copied, in the order PJ, PC,
        // remainder.
        if (procNum == 2) {
            PbTradeLocalRecord first = new PbTradeLocalRecord();
            PbTradeLocalRecord second = new PbTradeLocalRecord();

            if (cbproc == 0x06) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWTPC);

                // 交易类型 买入平今、卖出平今、买入平仓、卖出平仓
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    mJYLX_1 = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    mJYLX_1 = "卖出平今(自动)";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    mJYLX_2 = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    mJYLX_2 = "卖出平仓(自动)";
                }
            } else if (cbproc == 0x05) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWT);

                // 交易类型 买入平今、卖出平今、买入开仓、卖出开仓
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    mJYLX_1 = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    mJYLX_1 = "卖出平今(自动)";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    mJYLX_2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    mJYLX_2 = "卖出开仓";
                }
            } else if (cbproc == 0x03) {
                first.copy(mTradeRecordZDWTPC);
                second.copy(mTradeRecordZDWT);

                // 交易类型 买入平仓、卖出平仓、买入开仓、卖出开仓
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    mJYLX_1 = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    mJYLX_1 = "卖出平仓(自动)";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    mJYLX_2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    mJYLX_2 = "卖出开仓";
                }
            }
            applyTimeReminder();

            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, first.mWTSL, null)
                    .setOptionJYLX(mJYLX_1).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, second.mWTSL)
                    .setOptionJYLX_fs(mJYLX_2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        submitWTRequest(first);
                        submitWTRequest(second);
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                MethodInfo.onClickEventEnd();
            }).show();
        }

        // One part: whichever bit is set decides the copied record and its label.
        if (procNum == 1) {
            PbTradeLocalRecord first = new PbTradeLocalRecord();
            if (cbproc == 0x04) {
                first.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    mJYLX_1 = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    mJYLX_1 = "卖出平今(自动)";
                }
            } else if (cbproc == 0x02) {
                first.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    mJYLX_1 = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    mJYLX_1 = "卖出平仓(自动)";
                }
            } else if (cbproc == 0x01) {
                first.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    mJYLX_1 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    mJYLX_1 = "卖出开仓";
                }
            }

            applyTimeReminder();
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, wTPriceString, first.mWTSL, null)
                    .setOptionJYLX(mJYLX_1)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        submitWTRequest(first);
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                MethodInfo.onClickEventEnd();
            }).show();
        }
    }

    /**
     * Both page ids passed to requests come from the same data source.
     */
    private int getTradePageId() {
        return getPageId();
    }

    private int getPageIdForRequest() {
        return getPageId();
    }

    /**
     * Builds one open or close record from the data source's record and sends it; without that
     * record nothing is sent.
     */
    private void submitSingleOrder(char direction, char openCloseFlag, String priceString, String count) {
        PbStockRecord stockRecord;
        stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }
        String cellGFCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        String mGQDM = "";
        String gdzh = "";
        String xwh = "";
        gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(cellGFCode, mGQDM);
        xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(cellGFCode);

        PbTradeLocalRecord info = new PbTradeLocalRecord();
        info.mMarketCode = cellGFCode;
        info.mStockCode = tradeCode;
        info.mGDZH = gdzh;
        info.mXWH = xwh;
        info.mMMLB = direction;
        info.mKPBZ = openCloseFlag;
        info.mWTSL = count;
        info.mWTPrice = priceString;
        info.mSJType = '0';
        info.mBDFlag = 0;
        submitWTRequest(info);
    }

    /**
     * Asks the reconnect manager whether the current account's trade link is usable before an
     * order goes out.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Sends one order and returns its request id, or -1 when the link check fails or the record
     * has no stock code. Each request is registered with PbQuickTradeManager together with the
     * login type, and its count becomes the new default count.
     */
    private int submitWTRequest(PbTradeLocalRecord tradeInfo) {
        if (!wtPrehandleTradeConnected()) {
            return -1;
        }

        if (TextUtils.isEmpty(tradeInfo.mStockCode)) {
            // The dialog uses the current activity from PbActivityStack rather than context.
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    }).show();
            return -1;
        }
        char mTC = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVC = PbJYDefine.POBO_TRADE_VC_AV;

        // Fixed request values: GFD time condition, AV volume condition and the literal flags
        // shown.
        int sysId = PbJYDataManager.getInstance().Request_WT(-1, getTradePageId(), getPageIdForRequest(), tradeInfo.mMarketCode, tradeInfo.mStockCode,
                tradeInfo.mMMLB, tradeInfo.mKPBZ, tradeInfo.mWTSL, tradeInfo.mWTPrice, tradeInfo.mGDZH,
                tradeInfo.mXWH, tradeInfo.mBDFlag, tradeInfo.mSJType, '2', mTC, mVC, '1', "0", "4");

        String loginType = getLoginType();
        PbRequestItem reqItem = new PbRequestItem(sysId, loginType);
        PbQuickTradeManager.getInstance().addReqItem(reqItem);

        PbLog.d("PbQuickTrade", "submit a wt request:" + tradeInfo.toString());
        saveDefaultKmsl(PbSTD.StringToInt(tradeInfo.mWTSL));
        return sysId;
    }

    private String getLoginType() {
        // Login type for the data source's contract; null without a record.
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            return PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        }

        return null;
    }

    /**
     * Flips each per-side close button; both start hidden, so they flip together.
     */
    private void toggleOffsetButtons() {
        if (buyOffsetView.getVisibility() == View.VISIBLE) {
            buyOffsetView.setVisibility(View.GONE);
        } else {
            buyOffsetView.setVisibility(View.VISIBLE);
        }

        if (sellOffsetView.getVisibility() == View.VISIBLE) {
            sellOffsetView.setVisibility(View.GONE);
        } else {
            sellOffsetView.setVisibility(View.VISIBLE);
        }
    }

    private void hideOffsetButtons() {
        buyOffsetView.setVisibility(View.GONE);
        sellOffsetView.setVisibility(View.GONE);
    }

    /**
     * Reloads this contract's cancelable orders and shows the cancel buttons that fit them.
     */
    public void updateKC() {
        loadCancelableOrders();
        updateCancelButtons();
    }

    /**
     * Pending speculation orders on this contract, split by side; rebuilt by loadCancelableOrders.
     */
    JSONArray buyCancelOrders;
    JSONArray sellCancelOrders;

    RelativeLayout cancelLayout;
    TextView cancelButton;
    TextView sellAllCancelButton;
    TextView buyAllCancelButton;

    /**
     * Keeps the previous lists when there is no trade data or no cancel list. Otherwise it clears
     * them and adds each speculation row of this contract and market, putting a row whose
     * STEP_MMLB parses to 0 into the buy list and any other row into the sell list.
     */
    private void loadCancelableOrders() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        JSONArray jsonArray = tradeData.GetDRWT_CD();
        if (jsonArray == null) {
            return;
        }
        buyCancelOrders.clear();
        sellCancelOrders.clear();

        String marketCode = PbTradeUtils.getTradeMarketCode(stockRecord);
        String stockCode = PbTradeUtils.getTradeStockCode(stockRecord);
        // Without trade codes for the contract both lists stay empty.
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
            return;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject wtObj = (JSONObject) jsonArray.get(i);
            String wtMarketCode;
            String wtStockCode;

            wtMarketCode = wtObj.getAsString(PbSTEPDefine.STEP_SCDM);// 交易账户市场代码
            wtStockCode = wtObj.getAsString(PbSTEPDefine.STEP_HYDM);// 交易账户代码
            if (PbDataTools.isSpeculation(wtObj.getAsString(PbSTEPDefine.STEP_TBBZ))) {
                if (wtMarketCode.equalsIgnoreCase(marketCode) && wtStockCode.equalsIgnoreCase(stockCode)) {
                    if (PbSTD.StringToValue(wtObj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0F) {
                        buyCancelOrders.add(wtObj);
                    } else {
                        sellCancelOrders.add(wtObj);
                    }
                }
            }
        }
    }

    /**
     * With orders on both sides, cancelButton toggles the two per-side buttons. With one side
     * only, those buttons are hidden and cancelButton cancels that side at once. With no orders
     * every cancel button is hidden.
     */
    private void updateCancelButtons() {
        if (hasCDWT()) {
            cancelButton.setVisibility(View.VISIBLE);
            if (isMultiDireciton()) {
                cancelButton.setOnClickListener(v -> {
                    onToggleCancelButtons(v);
                });
            } else {
                buyAllCancelButton.setVisibility(View.INVISIBLE);
                sellAllCancelButton.setVisibility(View.INVISIBLE);
                cancelButton.setEnabled(true);
                cancelButton.setOnClickListener(v -> {
                    onCancelAllClick(v);
                });
                setCancelButtonBackground(false);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            buyAllCancelButton.setVisibility(View.GONE);
            sellAllCancelButton.setVisibility(View.GONE);
            setCancelButtonBackground(false);
        }
    }

    /**
     * Each block also sets the background, so the final color follows the sell-all button's new
     * visibility.
     */
    final void onToggleCancelButtons(View v) {
        if (buyAllCancelButton.getVisibility() == View.VISIBLE) {
            buyAllCancelButton.setVisibility(View.INVISIBLE);
            setCancelButtonBackground(false);
        } else {
            buyAllCancelButton.setVisibility(View.VISIBLE);
            setCancelButtonBackground(true);
        }

        if (sellAllCancelButton.getVisibility() == View.VISIBLE) {
            sellAllCancelButton.setVisibility(View.INVISIBLE);
            setCancelButtonBackground(false);
        } else {
            sellAllCancelButton.setVisibility(View.VISIBLE);
            setCancelButtonBackground(true);
        }
    }

    /**
     * cancelAll=false lets showCancelOrderConfirm pick the side: the buy list when it has orders,
     * the sell list otherwise.
     */
    final void onCancelAllClick(View v) {
        showCancelOrderConfirm(false, false);
    }

    /**
     * Assumes the layout's cancel view is a PbRoundTextView; the expanded and normal states use
     * different theme colors.
     */
    private void setCancelButtonBackground(boolean extand) {
        if (extand) {
            ((PbRoundTextView) cancelButton).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        } else {
            ((PbRoundTextView) cancelButton).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_5_31"));
        }
    }

    /**
     * Cleared before cancel requests go out and set from outside through setWTCDSuccessFlag.
     */
    boolean cancelSucceeded = true;

    public void setWTCDSuccessFlag(boolean isSuccess) {
        cancelSucceeded = isSuccess;
        PbLog.d("PbQuickTradePopWindow", " set cancel wt success return flg:" + isSuccess);
    }

    /**
     * True when either side has a pending order.
     */
    public boolean hasCDWT() {
        if ((buyCancelOrders != null && buyCancelOrders.size() > 0) || (sellCancelOrders != null && sellCancelOrders.size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when both sides have pending orders.
     */
    public boolean isMultiDireciton() {
        if ((buyCancelOrders != null && buyCancelOrders.size() > 0) && (sellCancelOrders != null && sellCancelOrders.size() > 0)) {
            return true;
        }

        return false;
    }

    /**
     * cancelAll true forces a side (all true for buy, false for sell) and shows a toast if that
     * side is empty; false keeps the side chosen above. Each chosen order becomes a cancel record,
     * and the batch is sent directly or after a confirm dialog.
     */
    private void showCancelOrderConfirm(boolean cancelAll, boolean all) {
        PbTradeLocalRecord tradeInfo;

        // 默认委托方向为买方向（多）
        // 判断买方向是否有可撤委托，如果没有可撤则再校验一下卖方向是否有可撤委托
        // 如果没有可撤委托，则弹出没有可撤委托提示框。
        boolean buyDirection = true;
        if ((buyCancelOrders != null) && (buyCancelOrders.size() > 0)) {
            buyDirection = true;
        } else if ((sellCancelOrders != null) && (sellCancelOrders.size() > 0)) {
            buyDirection = false;
        } else {
            Toast.makeText(context, " 当前合约没有可撤挂单。", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cancelAll) {
            if (all) {
                if (buyCancelOrders == null || buyCancelOrders.size() == 0) {
                    Toast.makeText(context, "错误！当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
                buyDirection = true;
            } else {
                if (sellCancelOrders == null || sellCancelOrders.size() == 0) {
                    Toast.makeText(context, "错误！当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
                buyDirection = false;
            }
        }

        JSONArray selects = new JSONArray();
        ArrayList<PbTradeLocalRecord> orders = new ArrayList<PbTradeLocalRecord>();

        if (buyDirection) {
            selects.addAll(buyCancelOrders);
        } else {
            selects.addAll(sellCancelOrders);
        }

        for (JSONObject child : (Iterable<JSONObject>) (Iterable) selects) {
            tradeInfo = new PbTradeLocalRecord();
            tradeInfo.mStockCode = child.getAsString(PbSTEPDefine.STEP_HYDM);// 合同代码
            tradeInfo.mStockMC = child.getAsString(PbSTEPDefine.STEP_HYDMMC);// 合同名称
            tradeInfo.mWTBH = child.getAsString(PbSTEPDefine.STEP_WTBH);// 委托编号
            tradeInfo.mWTSHJ = child.getAsString(PbSTEPDefine.STEP_WTRQ);
            tradeInfo.mMarketCode = child.getAsString(PbSTEPDefine.STEP_SCDM);// 交易账号市场代码
            tradeInfo.mXWH = PbTradeData.getXWH(tradeInfo.mMarketCode, child.getAsString(PbSTEPDefine.STEP_XWH));// 席位号
            tradeInfo.mXDXW = child.getAsString(PbSTEPDefine.STEP_XDXW); //下单席位
            tradeInfo.mWTZT = child.getAsString(PbSTEPDefine.STEP_WTZT);// 委托状态
            tradeInfo.mWTZTMC = child.getAsString(PbSTEPDefine.STEP_WTZTMC);// 委托状态名称

            StringBuffer market = new StringBuffer();
            StringBuffer code = new StringBuffer();
            short HQMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeInfo.mMarketCode, tradeInfo.mStockCode, market, code);
            String hqCode = market.toString();

            PbNameTable nameTable;
            PbNameTableItem nameTableItem;
            nameTable = PbHQDataManager.getInstance().getNameTable(HQMarketID);
            if (nameTable != null) {
                nameTableItem = new PbNameTableItem();
                nameTable.getItemData(nameTableItem, HQMarketID, hqCode);

                // With a name-table entry the display name is the contract name, followed by the
                // trade code in brackets for contracts that PbDataTools does not class as QiQuan.
                if (nameTableItem != null) {
                    boolean ret = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);

                    tradeInfo.mStockMC = nameTableItem.ContractName;
                    if (!ret) {
                        tradeInfo.mStockMC += " (" + tradeInfo.mStockCode + ")";
                    }
                }
            }

            tradeInfo.mWTPrice = child.getAsString(PbSTEPDefine.STEP_WTJG);
            tradeInfo.mWTSL = child.getAsString(PbSTEPDefine.STEP_WTSL);

            int wtCount;
            // Missing or empty counts count as 0.
            if (tradeInfo.mWTSL != null) {
                if (tradeInfo.mWTSL.length() == 0) {
                    tradeInfo.mWTSL = "0";
                }
                wtCount = (int) PbSTD.StringToValue(tradeInfo.mWTSL);
            } else {
                wtCount = 0;
            }

            String valueStr = child.getAsString(PbSTEPDefine.STEP_CJSL);
            int cjCount;
            if (valueStr != null) {
                if (valueStr.length() == 0) {
                    valueStr = "0";
                }
                cjCount = (int) PbSTD.StringToValue(valueStr);
            } else {
                cjCount = 0;
            }

            // Remaining amount; STEP_WTSL "5" with STEP_CJSL "2" gives "3".
            tradeInfo.mKCSL = PbSTD.IntToString(wtCount - cjCount);
            tradeInfo.mKZZD = child.getAsString("44");// 控制终端ID
            // When mGDZH is empty it is taken from the row's STEP_GDH.
            if (TextUtils.isEmpty(tradeInfo.mGDZH)) {
                tradeInfo.mGDZH = PbTradeData.getGDZH(tradeInfo.mMarketCode, "", child.getAsString(PbSTEPDefine.STEP_GDH));// 股东帐号
            }
            orders.add(tradeInfo);
        }

        if (orders.size() == 0) {
            if (buyDirection) {
                Toast.makeText(context, "当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        PbLog.d("PbQuickTradePopWindow", " cancel wt direction is" + (buyDirection ? "buy" : " sell"));

        // 如果开启了"下单撤单提示"
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {
            // The message names the side chosen above.
            String message = "";
            if (buyDirection) {
                message = "确认对当前合约挂单进行多单全撤操作吗？";
            } else {
                message = "确认对当前合约挂单进行空单全撤操作吗？";
            }

            new PbAlertDialog(context).builder()
                    .setTitle("撤单")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMsg(message).setPositiveButton("确认", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        cancelOrders(orders);
                        MethodInfo.onClickEventEnd();
                    }).setNegativeButton("取消", v -> {
                        MethodInfo.onClickEventEnter(v, PbQuickTradePopWindow.class);
                        MethodInfo.onClickEventEnd();
                    })
                    .show();
        } else {
            cancelOrders(orders);
        }
    }

    /**
     * Sends one cancel request per order, pausing 100 ms on the calling thread after each, and
     * logs every order sent.
     */
    private void cancelOrders(ArrayList<PbTradeLocalRecord> orders) {
        // 清理发送撤单成功通知结果
        cancelSucceeded = false;

        for (PbTradeLocalRecord tradeInfo : orders) {
            PbJYDataManager.getInstance().Request_WTCD(-1, getTradePageId(), getPageIdForRequest(), tradeInfo.mWTBH, tradeInfo.mWTSHJ, tradeInfo.mGDZH,
                    tradeInfo.mMarketCode, tradeInfo.mStockCode, tradeInfo.mXWH,
                    tradeInfo.mXDXW, tradeInfo.mKZZD);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PbLog.d("PbQuickTradePopWindow", " cancel wt:" + tradeInfo.contractName + " price:" + tradeInfo.mWTPrice + " code:" + tradeInfo.mStockCode + " market:" + tradeInfo.mMarketCode
                    + " number:" + tradeInfo.mKCSL);
        }
    }

    /**
     * Resets the four counters, then sums matching speculation rows. The counters stay zero when
     * there is no position object, no "data" array or the contract has no trade code.
     */
    private void refreshHoldCounts(PbTradeData tradeData) {
        JSONObject ccStockObj = tradeData.GetHoldStock();
        buyHoldCount = 0;
        sellHoldCount = 0;
        buyCloseableCount = 0;
        sellCloseableCount = 0;
        // Both a missing position object and a missing "data" array lead here to a null items
        // list.
        JSONArray items = (ccStockObj == null) ? null : (JSONArray) ccStockObj.get("data");
        if (items != null) {
            String rowStockId;
            String rowTradeMarket;
            float fchgPrice;
            String valueString;

            String marketCode = PbTradeUtils.getTradeMarketCode(stockRecord);
            String stockCode = PbTradeUtils.getTradeStockCode(stockRecord);
            if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
                return;
            }


            for (int i = 0; i < items.size(); i++) {
                char stockIndex;
                JSONObject child = (JSONObject) items.get(i);

                rowStockId = child.getAsString(PbSTEPDefine.STEP_HYDM); // 获取合约代码
                rowTradeMarket = child.getAsString(PbSTEPDefine.STEP_SCDM);

                if (!PbDataTools.isSpeculation(child.getAsString(PbSTEPDefine.STEP_TBBZ))) {
                    continue;
                }

                if (rowTradeMarket.equalsIgnoreCase(marketCode) && rowStockId.equalsIgnoreCase(stockCode)) {
                    fchgPrice = PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_MMLB));

                    valueString = child.getAsString(PbSTEPDefine.STEP_KYSL);

                    String rowStockIndex;
                    // Without PingJin support, or without STEP_CCRQ, a row counts as '2', so it
                    // lands in a hold counter.
                    if (PbTradeData.IsTradeMarketSupportPingJin(rowTradeMarket) && (rowStockIndex = child.getAsString(PbSTEPDefine.STEP_CCRQ)) != null) {
                        stockIndex = rowStockIndex.charAt(0);
                    } else {
                        stockIndex = '2';
                    }

                    // A row whose STEP_MMLB parses non-zero feeds the buy counters, matching
                    // processZdWT, where a buy matches rows on the other side.
                    if (fchgPrice != 0.0F) {
                        if (stockIndex == '2') {
                            buyHoldCount += (int) PbSTD.StringToValue(valueString);
                        } else {
                            buyCloseableCount += (int) PbSTD.StringToValue(valueString);
                        }
                    } else {
                        if (stockIndex == '2') {
                            sellHoldCount += (int) PbSTD.StringToValue(valueString);
                        } else {
                            sellCloseableCount += (int) PbSTD.StringToValue(valueString);
                        }
                    }
                }
            }
        }
    }

    /**
     * No holdings on either side.
     */
    private boolean isNoPosition() {
        return ((buyHoldCount == 0) && (sellHoldCount == 0) && (buyCloseableCount == 0) && (sellCloseableCount == 0)) ? true : false;
    }

    /**
     * Holdings only the buy side can close.
     */
    private boolean isBuyOnly() {
        return (((buyHoldCount > 0) || (buyCloseableCount > 0)) && (sellHoldCount == 0) && (sellCloseableCount == 0)) ? true : false;
    }

    /**
     * Holdings only the sell side can close.
     */
    private boolean isSellOnly() {
        return (((sellHoldCount > 0) || (sellCloseableCount > 0)) && (buyHoldCount == 0) && (buyCloseableCount == 0)) ? true : false;
    }

    /**
     * With false, recounts holdings and sets holdState and the close label: 0 none, 1 buy only, 2
     * sell only, 3 both sides (lock). With true it changes nothing when a record exists, so quote
     * pushes leave positions alone.
     */
    private void updateOffsetButtons(boolean isCurrentData) {
        if (stockRecord == null) {
            getBuyFieldView().setText("买");
            getSellFieldView().setText("卖");
            getOffsetFieldView().setText("平");
            return;
        }

        if (!isCurrentData) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            refreshHoldCounts(tradeData);

            // 当前无持仓
            if (isNoPosition()) {
                holdState = 0;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("平");
                // With no position the tip shows which pool closes first.
                if (isPingJinSupported(stockRecord)) {
                    getOffsetTipView().setText("优先平今");
                } else {
                    getOffsetTipView().setText("先开先平");
                }
            } else if (isBuyOnly()) {// 只能买平
                holdState = 1;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("买平");
            } else if (isSellOnly()) {// 只能卖平
                holdState = 2;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("卖平");
            } else {
                holdState = 3;
                getBuyFieldView().setText("买");
                getSellFieldView().setText("卖");
                getOffsetFieldView().setText("平");
                getOffsetTipView().setText("锁仓状态");
            }
        }
    }

    /**
     * Prices first and positions second, so the tip drawn by updatePriceBtn uses the previous
     * holdState.
     */
    public void updateOrderPriceBtn(boolean isCurrentData) {
        updatePriceBtn(isCurrentData);
        updateOffsetButtons(isCurrentData);
    }

    /**
     * Asks the server for the current account's holdings; the answer arrives later through
     * onChiCangUpdate.
     */
    public void requestHoldStock() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_HoldStock(tradeData.cid, getTradePageId(), getPageIdForRequest(), null, null);
            PbLog.d("PbQuickTrade", " request hold stock.");
        }
    }

    /**
     * IQTView callbacks with empty bodies, so applyPriceText's calls to them have no effect.
     */
    @Override
    public void setAddPriceEnable(boolean CanBeTo) {

    }

    @Override
    public void setReducePriceEnable(boolean CanBeTo) {

    }

    @Override
    public void setKMSL(int[] cmmlValue) {

    }

    /**
     * Price edit watcher; promptView is not stored.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText watchedEdit;

        public TradeTextWatcher(EditText watchedEdit, TextView promptView) {
            super();
            this.watchedEdit = watchedEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int curPos = watchedEdit.getText().length();
            watchedEdit.setSelection(curPos);
        }

        /**
         * In input mode only, warns with a toast when the typed price is above field 70 or below
         * field 71; quote modes are skipped and parse exceptions are swallowed.
         */
        private void checkPriceLimit(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                if (mSellWTPriceMode != PbJYDefine.WTPRICEMODE_INPUT) {
                    return;
                }

                try {
                    float fPrice = PbSTD.StringToValue(s.toString());
                    float fZT = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord, 70));
                    float fDT = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord, 71));

                    if (fPrice > fZT) {
                        Toast.makeText(context, " 价格超出涨停价", Toast.LENGTH_SHORT).show();
                    } else if (fPrice < fDT) {
                        Toast.makeText(context, " 价格低于跌停价", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Count edit watcher; like the price watcher it only moves the cursor in afterTextChanged.
     */
    public class TradeCountTextWatcher implements TextWatcher {
        private EditText watchedEdit;

        public TradeCountTextWatcher(EditText watchedEdit, TextView promptView) {
            super();
            this.watchedEdit = watchedEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int curPos = watchedEdit.getText().length();
            watchedEdit.setSelection(curPos);
        }

        // 数量超过100000时去掉最后输入的字符
        private void checkCountRange(Editable s) {
            // For example "100001" becomes "10000", and a text that does not parse as an int is
            // replaced by "1".
            if (!TextUtils.isEmpty(s)) {
                int curPos = watchedEdit.getText().length();
                try {
                    if (Integer.parseInt(s.toString()) > 100000) {
                        showToast("请输入范围在0-100000之间的整数");
                        Editable text = watchedEdit.getText();
                        curPos--;
                        watchedEdit.setText(text.subSequence(0, curPos));
                        watchedEdit.setSelection(curPos);
                    } else {
                        watchedEdit.setSelection(curPos);
                    }
                } catch (Exception e) {
                    watchedEdit.setText("1");
                }
            }
        }
    }

    /**
     * Marks FAK on the given keypad; a null keypad is ignored.
     */
    @Override
    public void showFAK(boolean isFlag, PbTradeOrderCodePriceKeyBoard CodePriceKeyBoard) {
        if (CodePriceKeyBoard != null) {
            CodePriceKeyBoard.setFakSelected(isFlag);
        }
    }

    /**
     * Marks FOK on the given keypad; a null keypad is ignored.
     */
    @Override
    public void showFOK(boolean isFlag, PbTradeOrderCodePriceKeyBoard CodePriceKeyBoard) {
        if (CodePriceKeyBoard != null) {
            CodePriceKeyBoard.setFokSelected(isFlag);
        }
    }

    /**
     * IQTView setters and getters that work straight on the two edits.
     */
    @Override
    public void setTradePrice(String sPrice) {
        getPriceEdit().setText(sPrice);
    }

    @Override
    public void setTradeAmount(String sCount) {
        getCountEdit().setText(sCount);
    }

    @Override
    public String getTradePriceString() {
        return getPriceEdit().getText().toString();
    }

    @Override
    public String getTradeCountString() {
        return getCountEdit().getText().toString();
    }

    /**
     * Wires every count key to itemsOnClick. The digit ids are found by name with getIdentifier,
     * so btn_count_0 to btn_count_9 must exist or findViewById returns null and the next line
     * throws. The key-setting image is hidden.
     */
    protected void initKeyDigits() {
        View maskView = countKeyboard;

        View.OnClickListener itemsOnClick = this.itemsOnClick;
        countKeyViews = new TextView[10];
        Resources res = context.getResources();
        for (int i = 0; i < 10; ++i) { // 设置数字键
            String keyId = String.format("btn_count_%d", i);
            int resId = res.getIdentifier(keyId, "id", context.getPackageName());
            countKeyViews[i] = (TextView) maskView.findViewById(resId);
            countKeyViews[i].setOnClickListener(itemsOnClick);
        }
        TextView buttonA = (TextView) maskView.findViewById(R.id.btn_count_00);
        TextView buttonB = (TextView) maskView.findViewById(R.id.btn_count_first);
        TextView buttonC = (TextView) maskView.findViewById(R.id.btn_count_second);
        TextView buttonD = (TextView) maskView.findViewById(R.id.btn_count_third);
        TextView buttonE = (TextView) maskView.findViewById(R.id.btn_count_fourth);
        LinearLayout button = (LinearLayout) maskView.findViewById(R.id.btn_count_del);
        buttonA.setOnClickListener(itemsOnClick);
        buttonB.setOnClickListener(itemsOnClick);
        buttonC.setOnClickListener(itemsOnClick);
        buttonD.setOnClickListener(itemsOnClick);
        buttonE.setOnClickListener(itemsOnClick);
        button.setOnClickListener(itemsOnClick);

        TextView buttonF = (TextView) maskView.findViewById(R.id.btn_count_wc);
        buttonF.setOnClickListener(itemsOnClick);

        TextView buttonG = (TextView) maskView.findViewById(R.id.btn_count_jia);
        buttonG.setOnClickListener(itemsOnClick);

        TextView buttonH = (TextView) maskView.findViewById(R.id.btn_count_jian);
        buttonH.setOnClickListener(itemsOnClick);

        // 删除按键
        LinearLayout buttonDel = (LinearLayout) maskView.findViewById(R.id.btn_count_del);
        buttonDel.setOnClickListener(itemsOnClick);

        //这2个ImageView
        ImageView imageViewA = (ImageView) maskView.findViewById(R.id.pb_next_setting);
        imageViewA.setOnClickListener(itemsOnClick);
        ImageView imageViewB = (ImageView) maskView.findViewById(R.id.pb_key_setting);
        imageViewB.setVisibility(View.INVISIBLE);

        // 刷新快捷手数按键文字
        refreshKeyCountLabels();
    }

    /**
     * Returns the saved quick count for one of the four keys, or the PbAppConstants default; any
     * other id gives 0.
     */
    public int getKeyboardOrderCount(int viewId, int[] kmsl) {
        if (viewId == R.id.btn_count_first) {
            return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        } else if (viewId == R.id.btn_count_second) {
            return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        } else if (viewId == R.id.btn_count_third) {
            return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        } else if (viewId == R.id.btn_count_fourth) {
            return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
        }

        return 0;
    }

    /**
     * Labels the quick-count keys with their saved counts plus 手; they are refreshed only here,
     * when the keypad is built.
     */
    private void refreshKeyCountLabels() {
        int nOrderCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        int nOrderCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        int nOrderCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        int nOrderCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);

        TextView btnCount1 = (TextView) countKeyboard.findViewById(R.id.btn_count_first);
        btnCount1.setText(String.format("%d手", nOrderCount1));

        TextView btnCount2 = (TextView) countKeyboard.findViewById(R.id.btn_count_second);
        btnCount2.setText(String.format("%d手", nOrderCount2));

        TextView btnCount3 = (TextView) countKeyboard.findViewById(R.id.btn_count_third);
        btnCount3.setText(String.format("%d手", nOrderCount3));

        TextView btnCount4 = (TextView) countKeyboard.findViewById(R.id.btn_count_fourth);
        btnCount4.setText(String.format("%d手", nOrderCount4));
    }

    /**
     * Finds the price keypad and wires its keys.
     */
    private void initPriceKeyboard() {
        priceKeyboard = (RelativeLayout) contentView.findViewById(R.id.quick_trade_price_keyboard);
        initPriceKeyDigits();
    }

    /**
     * Wires every price key to itemsOnClick; the digit ids are found by name, like the count keys.
     */
    protected void initPriceKeyDigits() {
        View maskView = priceKeyboard;

        View.OnClickListener itemsOnClick = this.itemsOnClick;
        priceKeyViews = new TextView[10];
        Resources res = context.getResources();
        for (int i = 0; i < 10; ++i) { // 设置数字键
            String keyId = String.format("btn_price_%d", i);
            int resId = res.getIdentifier(keyId, "id", context.getPackageName());
            priceKeyViews[i] = (TextView) maskView.findViewById(resId);
            priceKeyViews[i].setOnClickListener(itemsOnClick);
        }

        TextView buttonA = (TextView) maskView.findViewById(R.id.btn_price_point);
        buttonA.setOnClickListener(itemsOnClick);

        TextView buttonB = (TextView) maskView.findViewById(R.id.btn_price_wc);
        buttonB.setOnClickListener(itemsOnClick);

        // 对手价
        TextView buttonJ11 = (TextView) maskView.findViewById(R.id.btn_price_duishoujia);
        buttonJ11.setOnClickListener(itemsOnClick);

        // 最新价
        TextView buttonJ10 = (TextView) maskView.findViewById(R.id.btn_price_zuixinjia);
        buttonJ10.setOnClickListener(itemsOnClick);

        // 挂单价
        TextView buttonJ9 = (TextView) maskView.findViewById(R.id.btn_price_guadanjia);
        buttonJ9.setOnClickListener(itemsOnClick);

        // 超一
        TextView buttonJ8 = (TextView) maskView.findViewById(R.id.btn_price_chaojia);
        buttonJ8.setOnClickListener(itemsOnClick);

        // 删除按键
        LinearLayout buttonDel = (LinearLayout) maskView.findViewById(R.id.btn_price_del);
        buttonDel.setOnClickListener(itemsOnClick);

        // 加减
        TextView button2 = (TextView) maskView.findViewById(R.id.btn_price_jia);
        button2.setOnClickListener(itemsOnClick);
        TextView button3 = (TextView) maskView.findViewById(R.id.btn_price_jian);
        button3.setOnClickListener(itemsOnClick);

        //设置按键
        ImageView imageViewA = (ImageView) maskView.findViewById(R.id.pb_price_next_setting);
        imageViewA.setOnClickListener(itemsOnClick);
    }

    // 设置超一按钮是否可以点击
    public void setChaoYiEnable(boolean CanBeTo) {
        // The key's enabled state is the only record of whether ChaoYi is available; the ChaoYi
        // key handler reads it back through getChaoYiEnable. priceKeyboard must already be found.
        TextView buttonJ9 = (TextView) priceKeyboard.findViewById(R.id.btn_price_chaojia);
        buttonJ9.setEnabled(CanBeTo);
    }

    // 返回超一按钮是否可以点击
    public boolean getChaoYiEnable() {
        // Same lookup as setChaoYiEnable; called before ChaoYi is turned on.
        TextView buttonJ9 = (TextView) priceKeyboard.findViewById(R.id.btn_price_chaojia);
        return buttonJ9.isEnabled();
    }

    private int getTimeReminderSeconds() {
        // Countdown for confirm dialogs; 0 when unset, which adds no countdown.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    //查询委托数量：
    public void requestKMSL(String leftPrice, String rightPrice, PbStockRecord stockRecord, char direction) {
        // Needs trade data, an active trade login and a record; otherwise nothing is sent.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }
        if (stockRecord == null) {
            return;
        }
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,
                stockRecord.GroupOffset);
        String gfdm = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetGDZHFromMarket(marketCode, "");
        String yybCode = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        char tradeType = PbJYDefine.POBO_TRADE_TC_GFD;

        char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;

        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetTradeCodeFromHQCode(
                        stockRecord.ContractID, this.stockRecord.ExchContractID,
                        stockRecord.MarketID);

        // 价格无效时不查询，direction为'1'时总是查询
        if ((!leftPrice.equalsIgnoreCase("0") && !leftPrice.equalsIgnoreCase("----"))
                || direction == '1') {
            // The left price is sent with '0' and its id lands in kmslResults[6]; the right price
            // is sent with '1' and its id lands in kmslResults[8].
            kmslResults[6] = PbJYDataManager.getInstance().Request_KMSL(-1, getTradePageId(), getPageIdForRequest(), marketCode, tradeCode, '0', '0', leftPrice,
                    gfdm, yybCode, 0, direction, '2', tradeType, volumeCondition, null, null);
        }

        if ((!rightPrice.equalsIgnoreCase("0") && !rightPrice.equalsIgnoreCase("----"))
                || direction == '1') {
            kmslResults[8] = PbJYDataManager.getInstance().Request_KMSL(-1, getTradePageId(), getPageIdForRequest(), marketCode, tradeCode, '1', '0', rightPrice,
                    gfdm, yybCode, 0, direction, '2', tradeType, volumeCondition, null, null);
        }
    }

    /**
     * Empty, so confirm dialogs show the raw price strings.
     */
    private String getPricePrefix() {
        return "";
    }
}
