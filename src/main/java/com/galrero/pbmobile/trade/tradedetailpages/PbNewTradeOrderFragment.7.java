package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    int tjdNum = 0;
    int zszyNum = 0;
    BroadcastReceiver broadcastReceiver;
    private Dialog orderDialog;
    private TradeOrderManager orderManager;
    private boolean isDataLoaded;
    /**
     * 缓存page页面的集合
     */
    private LinkedList<Object> pageViews;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;
    private Timer refreshTimer;
    private ArrayList<String> marketList;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhCCView ccView;
    private PbQhKCView kcView;
    UpdateDRWTRunnable updateDRWTRunnable;
    private PbZSZYAlertDialog zszyAlertDialog;
    private Dialog circleProgressDialog;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private int currentTab = -1;
    private boolean hqEnabled = false;
    public Timer mWTtimer = null;
    private boolean isInitialized = false;
    boolean switchToTrendOnResume = false;
    boolean tjdNumLoaded = false;
    boolean zszyNumLoaded = false;
    boolean autoRefreshEnabled = true;

    public static class TradeTextWatcher implements TextWatcher {
        private EditText editText;

        public TradeTextWatcher(EditText editText, TextView tvLeftFlag) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            int length = editText.getText().length();
            editText.setSelection(length);//设置光标到文本尾部
        }
    }

    private void bindTradeInputs() {
        EditText tradePrice = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity,
                    true, itemsOnClick, viewHolder.getTradePrice(), true, marketList);
        }
        // The listener is set again on every call but replaces the previous one. On dismiss, the
        // busy flag is cleared first, which forces beginKmslRefresh to start a new request.
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PbNewTradeOrderFragment.this.clearKmslBusy();
                PbNewTradeOrderFragment.this.beginKmslRefresh();
            }
        });
        codePriceKeyBoard.setSJListViewItemClick(sjListViewItemClick);
        viewHolder.getTradePrice().setOnTouchListener((view, motionEvent) -> {
            // Until a contract is loaded into mOptionData, returning true consumes the touch, so
            // the price field cannot be edited or open the keyboard.
            if (orderManager.mOptionData == null) {
                return true;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // With TYPE_NULL the field keeps focus and its cursor but no system keyboard
                // opens, leaving input to the custom popup keyboard.
                tradePrice.setInputType(InputType.TYPE_NULL);
                tradePrice.setHorizontallyScrolling(false);
                tradePrice.setMaxLines(5);

                PbTradeDetailUtils.hideSoftInputMethod(tradePrice, mActivity);
                codePriceKeyBoard.ResetKeyboard(tradePrice);
                refreshMarketList(orderManager.mOptionData.MarketID);
                codePriceKeyBoard.upateKeyboardView();
                // Price modes -1 through 4 keep the FOK/FAK options on the keyboard; any other
                // mode turns them off before the keyboard is shown.
                if (orderManager.mSellWTPriceMode != -1 &&
                        orderManager.mSellWTPriceMode != 0 &&
                        orderManager.mSellWTPriceMode != 1 &&
                        orderManager.mSellWTPriceMode != 2 &&
                        orderManager.mSellWTPriceMode != 3 &&
                        orderManager.mSellWTPriceMode != 4) {
                    codePriceKeyBoard.setFOKFAKEnabled(false);
                } else {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                }
                if (orderManager.mSellWTPriceMode >= 0 && orderManager.mSellWTPriceMode <= 2) {
                    // applySellWtPriceMode always clears mbIsChaoYiUse, so the flag is saved first
                    // and put back afterwards to keep the user's current choice.
                    boolean buff = orderManager.mbIsChaoYiUse;
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                    orderManager.mbIsChaoYiUse = buff;
                    // Only modes 0 to 2 reach this block. The button is disabled while the flag is
                    // already set and enabled while it is clear.
                    if (orderManager.mbIsChaoYiUse) {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(false);
                        }
                    } else {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(true);
                        }
                    }
                }
                codePriceKeyBoard.setOutsideTouchable(true);
                // The popup is not focusable, so focus stays on the EditText behind it and the
                // TextWatcher keeps the cursor at the end as keys are entered.
                codePriceKeyBoard.setFocusable(false);
                codePriceKeyBoard.showAtLocation(((PbTradeOrderViewHolder) viewHolder).findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
            // Returning false lets the EditText handle the touch as usual, so it still gains focus
            // after the popup is shown.
            return false;
        });
        EditText tradeAmount = viewHolder.getTradeAmount();
        tradeAmount.addTextChangedListener(new TradeTextWatcher(tradeAmount, null));
        tradeAmount.setOnTouchListener((view, motionEvent) -> {
            if (orderManager.mOptionData == null) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                tradeAmount.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(tradeAmount, mActivity);
                // The count keyboard is created lazily on first touch. Later touches reset it
                // against the current assets-mode setting rather than creating a new one.
                if (countKeyBoard == null) {
                    countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity,
                            itemsOnClick, tradeAmount);
                } else {
                    countKeyBoard.ResetKeyboard(tradeAmount, ((PbTradeOrderViewHolder) viewHolder).getCountKeyboardAssetsModeEnable());
                }
                countKeyBoard.setOutsideTouchable(true);
                countKeyBoard.setFocusable(false);
                countKeyBoard.showAtLocation(((PbTradeOrderViewHolder) viewHolder)
                                .findViewById(R.id.rl_newtrade_parent),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // This marks that the amount was typed by hand. It is set on every ACTION_UP, even
                // when the keyboard is only reset rather than created.
                orderManager.mbInitInputAmount = true;
            }
            return false;
        });

    }

    private void resetCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * isInitialized works as a busy guard. Calls made while a refresh is pending are ignored until
     * clearKmslBusy runs, either from the 5 s delayed task or when the keyboard is dismissed.
     */
    private void beginKmslRefresh() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        viewHolder.initKMSLAmount();
        // The first request for the available amount is scheduled 100 ms from now.
        startRequestKMSLTimer(100);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbNewTradeOrderFragment.this.clearKmslBusy();
            }
        }, 5 * 1000);
    }

    private void clearKmslBusy() {
        isInitialized = false;
    }

    /**
     * Modes 0 to 2 allow the "ChaoYi" option and every other mode (including -1) disables it. The
     * use flag is always reset, so callers that want to keep it must restore it themselves.
     */
    private void applySellWtPriceMode(int mode) {
        orderManager.mSellWTPriceMode = mode;
        if (mode > -1 && mode < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }
        orderManager.mbIsChaoYiUse = false;
    }

    public void selfUpdate() {
        orderManager.requestWTSynFlash();
    }

    /**
     * pos is the pager index and tabType chooses the page. Each page is built on first selection
     * and swapped into pageViews at pos in place of its placeholder, then the adapter is notified
     * so the pager shows the real page.
     */
    private void onPagerChange(int pos, int tabType) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + pos);
        currentTab = tabType;
        switch (tabType) {
            case 0:

                if (ccView == null) {
                    ccView = new PbQhCCView(mActivity, mBaseHandler);
                    // The remove and add must happen as a pair at the same index, so the other
                    // cached pages keep their positions.
                    pageViews.remove(pos);
                    pageViews.add(pos, ccView);
                }
                ccView.setupExpansionLayoutListener();
                updatePositionList();
                break;
            case 1:

                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    pageViews.remove(pos);
                    pageViews.add(pos, kcView);
                }
                kcView.setupExpansionLayoutListener();
                refreshKcView();
                break;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    pageViews.remove(pos);
                    pageViews.add(pos, entrustFragment);
                }
                break;
            case 3:
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    pageViews.remove(pos);
                    pageViews.add(pos, dealingsFragment);
                }
                break;
            case 4:
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    pageViews.remove(pos);
                    pageViews.add(pos, selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData();
                break;
            case 5:
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    pageViews.remove(pos);
                    pageViews.add(pos, mxView);
                }
                mxView.setupLayoutListener();
                orderManager.requestDetail();
                break;
            case 6:
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, false, false, true, isDataLoaded);
                    pageViews.remove(pos);
                    pageViews.add(pos, trendLineView);
                }
                trendLineView.setupLayoutListener();
                // The trend page hides its text layout here every time it is selected, not only
                // when it is created.
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                trendLineView.updateData(orderManager.mOptionData, null);
                orderManager.requestTrendLine();
                break;
            default:
                break;
        }
        // This runs for every tab, including unknown tab types that change nothing.
        pagerAdapter.notifyDataSetChanged();
    }

    public void updatePositionList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        refreshHoldList();

        // The holdings list is only reloaded while the holdings tab is showing. The other refresh
        // steps above and below run whatever tab is current.
        if (ccView != null && currentTab == 0) {
            ccView.reloadData(orderManager.mListData_CC);
        }
        orderManager.requestHQPushData(null, null);

        // Each holdings refresh also asks for the cloud stop-profit/stop-loss list (type 2), and
        // any open stop-profit dialog is told its data changed.
        queryYunZszy();
        if (zszyAlertDialog != null && zszyAlertDialog.isShowing()) {
            zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

    }

    /**
     * Push updates only refresh the existing holdings rows and do nothing until the holdings page
     * has been built.
     */
    public void updatePositionPush() {
        if (ccView == null)
            return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        ccView.updateListView();
    }

    /**
     * Stop-profit data is merged into the hold data before the view check, so the merge happens
     * even when the holdings page does not exist.
     */
    public void updatePositionZSZY() {
        orderManager.detailZSZYWithHoldData();

        if (ccView == null)
            return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        ccView.reloadData(orderManager.mListData_CC);
    }

    private void refreshDrawerMenu() {
        DrawerLayout drawer = viewHolder.getDrawer();
        if (drawer == null) {
            return;
        }
        // The drawer menu's condition and stop-profit entries are updated only while the end-side
        // drawer is open.
        boolean isDrawerShowing = drawer.g(GravityCompat.END);
        if (isDrawerShowing) {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    private void refreshHoldList() {
        orderManager.detailHoldListJustMSSL();
    }

    private void queryYunZszy() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    private void queryYunTjd() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }

    private void refreshKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * The dialog reference is dropped after closing, so showProgress always builds a new dialog.
     */
    protected void dissmissProgress() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.cancel();
            orderDialog.dismiss();
            orderDialog = null;
        }
    }

    // Closes the loading dialog and reports a network error when no entrust reply arrived in time
    public void resetWTTimer() {
        // Any pending timer is cancelled first, so only the most recent order submission can raise
        // the timeout.
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;
        PbLog.d("PbNewTradeOrderFragment",
                "reset wt timer");
        mWTtimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mBaseHandler != null) {
                    // The timer thread cannot touch views, so the work is posted to the handler
                    // 500 ms later. It stops if the activity is gone or finishing.
                    mBaseHandler.postDelayed(() -> {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dissmissProgress();
                        // mIsWTBack is cleared in showProgress. If it is still false when the
                        // timer fires, no reply came, and a -1 network message is sent for the
                        // current trade connection.
                        if (!orderManager.mIsWTBack) {
                            ((PbHandler) mBaseHandler).dispatchNetMsg(-1,
                                    mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData()
                                            .cid);
                        }
                    }, 500);
                }
            }
        };
        // The timeout setting is in seconds. For example, a setting of 15 schedules the task 15000
        // ms from now.
        mWTtimer.schedule(timerTask, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    public void showProgress() {
        dissmissProgress();
        // The reply flag is cleared before the dialog opens and the timer starts, so a reply from
        // an earlier order cannot count for this one.
        orderManager.mIsWTBack = false;
        if (orderDialog == null) {
            orderDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            orderDialog.setContentView(R.layout.pb_send_loading);
            orderDialog.setCancelable(false);
        }
        orderDialog.show();
        resetWTTimer();
    }


    /**
     * After a fixed 10 s the circle dialog is always closed and the timer cancelled. A -1 network
     * message for owner and recver is sent only when mIsWTCDSucess is still false.
     */
    public void showCircleProgress(int owner, int recver, int code) {

        closeCircleProgress();
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();
        // A new Timer is created on each call without cancelling the one before it, and each timer
        // cancels itself once it fires.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mBaseHandler != null) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (orderManager.mIsWTCDSucess == true) {
                                closeCircleProgress();
                                refreshTimer.cancel();
                            } else {
                                closeCircleProgress();
                                refreshTimer.cancel();
                                ((PbHandler) mBaseHandler).dispatchNetMsg(-1, owner, recver, PbJYDataManager.getInstance().getCurrentTradeData()
                                        .cid);
                            }
                        }
                    });
                }

            }
        }, 10 * 1000);
    }

    private void refreshTrendView() {
        orderManager.mTrendDataArray.clear();
        if (trendLineView != null) {
            trendLineView.updateAllView();
        }

    }

    private void refreshDetailView() {
        orderManager.mDealDataArray.clear();
        orderManager.mCJDataArray.clear();
        if (mxView != null) {
            mxView.updateData(orderManager.mCJDataArray);
        }

    }

    private void onResumeRefresh() {
        orderManager.updateOptionDataForResume(viewHolder);
        // The switch to the trend tab is done once and the request cleared, so later resumes stay
        // on the tab the user chose.
        if (switchToTrendOnResume) {
            selectBottomTag(6);
        }
        switchToTrendOnResume = false;

        updatePositionList();
        // On the detail tab, the cached deals are filtered again for the current contract before
        // new detail data is requested. If the filter returns null, the old list is kept.
        if (currentTab == 5) {
            ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
            if (tmpList != null) {
                orderManager.mCJDataArray.clear();
                orderManager.mCJDataArray.addAll(tmpList);
            }
            mxView.updateData(orderManager.mCJDataArray);
            orderManager.requestDetail();
        }
        if (currentTab == 6 && trendLineView != null) {
            trendLineView.updateData(orderManager.mOptionData, null);
            trendLineView.updateAllView();
            orderManager.requestTrendLine();
        }
    }

    public void updateAllView() {
        orderManager.updateZJData();
        viewHolder.updateZJView();
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        viewHolder.updateKMSLView(orderManager.mKMSL);
    }

    @Override
    public void onDataTimeOut(JSONObject content, int MessageID, int RequestID, int hasReturnAll, int stage, int total, int isZipData) {
        String strValue = null;
        if (content != null) {
            // Key "2" holds the server's message text. If it is missing, a default timeout text is
            // shown.
            strValue = content.b("2");
        }
        if (strValue == null) {
            strValue = "发送数据超时";
        }

        new PbAlertDialog(mActivity).builder().
                setTitle("提示").
                setMsg(strValue).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject content, int moduleID, int type, int MessageID, int RequestID, int hasReturnAll, int stage) {
        if (data == null)
            return;

        int status = data.getInt("status", 0);
        // For module 90000, status 20 causes quotes, details and the trend line to be requested
        // again for the current contract. Every other module only shows its message text.
        if (moduleID == 90000) {
            if (status == 20) {
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
                orderManager.requestDetail();
                orderManager.requestTrendLine();
            }
        } else {
            if (content == null)
                return;
            String strValue = content.b("2");
            new PbAlertDialog(mActivity).builder().
                    setTitle("提示").
                    setMsg(strValue).
                    setCancelable(false).
                    setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    private void showConditionAlarm() {
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The condition alert is shown at most once for each trade data object, because the flag
        // is stored on the trade data itself.
        if (mTradeData != null && !mTradeData.hasShownConditionAlarm) {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, tjdNum, zszyNum);
            mTradeData.hasShownConditionAlarm = true;
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject content, int MessageID, int RequestID, int functionNo, int stage, int total, int isZipData) {
        switch (msg.what) {
            case 5001: {
                // Cloud condition query reply: arg1 2 = stop-profit/stop-loss orders, 1 = condition orders
                if (functionNo == PbSTD.StringToInt("1005")) {
                    if (msg.arg1 == 2) {
                        zszyNum = orderManager.getYunTradeZszyNum();
                        // The alert is shown only when the second of the two counts (stop-profit
                        // and condition) arrives. Whichever count comes first only sets its loaded
                        // flag.
                        if (!zszyNumLoaded && tjdNumLoaded) {
                            showConditionAlarm();
                        }
                        zszyNumLoaded = true;

                        if (currentTab == 0) {
                            updatePositionZSZY();
                        }
                    } else if (msg.arg1 == 1) {
                        tjdNum = orderManager.getYunTradeTjdNum();
                        if (zszyNumLoaded && !tjdNumLoaded) {
                            showConditionAlarm();
                        }
                        tjdNumLoaded = true;
                    }
                }
            }
            break;
            case 100000:
                selectPositionItem(msg.arg1);
                break;
            case 100001: {
                placeClosingOrder(msg);
            }
            break;
            case 100002: {
                placeQuickReverseOrder(msg);
            }
            break;
            case 100003: {
                // A search result is applied automatically only when there is exactly one match
                // and the typed text equals its name, extcode, code or jianpin, ignoring case.
                if (orderManager.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem stockobj = orderManager.mSearchResultList.get(0);
                    String inputCode = viewHolder.getContractName().getText().toString();
                    if (stockobj != null && (inputCode.equalsIgnoreCase(stockobj.name) || inputCode.equalsIgnoreCase(stockobj.extcode) ||
                            inputCode.equalsIgnoreCase(stockobj.code) || inputCode.equalsIgnoreCase(stockobj.jianpin))) {
                        procAutoSetSearchResult(stockobj);
                    }
                }
            }
            break;
            case 100006: {
                handleStopProfitMessage(msg);
            }
            break;
            case 100007: {
                JSONObject info = (JSONObject) orderManager.mJZSZYArray.get(msg.arg1);
                if (info != null) {
                    String conditionID = info.b("conditionID");
                    if (conditionID != null) {
                        PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
                        if (this.zszyAlertDialog != null) {
                            this.zszyAlertDialog.dismiss();
                        }
                    }
                }
            }
            break;
            case 100008: {
                collapseContent();
                selectPositionItem(msg.arg1);
            }
            break;
            case 100010: {
                // The price mode is first cleared to -1. An empty "sjlx" value then loads the
                // saved default mode and ChaoYi flag, and that mode indexes the sKjbjTypesSH label
                // table.
                applySellWtPriceMode(-1);
                String value = msg.getData().getString("sjlx");
                if (value.isEmpty()) {
                    orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                } else {
                    orderManager.setPriceEditContent(value, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    // A non-empty value is used directly as the price text and also kept as
                    // mSJPrice.
                    orderManager.mSJPrice = value;
                }
                viewHolder.updateOrderPriceBtn(false);
                // Picking a price type starts a new available-amount refresh unless one is already
                // pending.
                beginKmslRefresh();
            }
            break;
            case 100011: {
                int orderPosition = msg.arg1;
                showCancelOrderDialog(orderPosition, true);
            }
            break;
            case 100012: {
                int orderPosition = msg.arg1;
                showCancelOrderDialog(orderPosition, false);
            }
            break;
            case 100013:
                JSONObject item = (JSONObject) msg.obj;
                showGaiJiaDialog(item);
                break;
            case 100020: {
                int position = msg.arg1;
                collapseContent();
                selectSelfStock(position);
            }
            break;
            case 1000040:
                showRedSpot(msg.arg1);
                break;
            default:
                break;
        }

    }
}
