/*
 * Drives a market detail page for a metal contract. The page has a quote header, an intraday,
 * five-day or K-line chart in one ViewFlipper, a bottom flipper holding either a deal list or an
 * order-book panel, and buy, sell, trade and watch-list buttons. Requests go to the PbHQService
 * module, and each request number is kept in a slot of mRequestCode; replies and pushes arrive as
 * messages to mHandler, which matches reply numbers to slots, fills the record lists and redraws.
 * Minute K-lines need two replies in order, history first and then today's trend, tracked by the
 * bits of mLoadFlags; live pushes extend the newest minute bar only once both have arrived.
 * mStockRecord must be set before initView, and initModules runs before the views are bound
 * because the header refresh and the lists depend on what it creates.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbDetailBottomMenuItem;
import com.galrero.pbmobile.customui.PbDetailBottomMenuWindow;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbGoldPanKouView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbScrollView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The fragment is itself the click, touch, radio, dialog-dismiss, bottom-menu and drawer callback
 * for its views. Chart gestures reach the inner PbGestureListener through mGestureDetector, so the
 * GestureDetector.OnGestureListener methods implemented directly on the fragment only return false
 * or do nothing.
 */
@SuppressWarnings("deprecation")
@Instrumented
public class PbGuiJinShuDetailFragment extends PbBaseFragment implements
        DialogInterface.OnDismissListener,
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbDetailBottomMenuWindow.BottomMenuClickCallback, PbOnDrawerListener {

    private static final String TAG = "PbGuiJinShuDetailFragment";
    /**
     * Bits of mLoadFlags. FLAG_CHANGED is set when a history K-line reply has been stored, and
     * FLAG_DATA_LOADED when today's trend reply has been turned into minute bars.
     * requestHistoryKLine clears both, so a newly chosen chart waits for both replies again.
     */
    private static final int FLAG_CHANGED = 0x01;
    private static final int FLAG_DATA_LOADED = 0x10;
    /**
     * Both bits together, 0x11. The reply handler tests them with a mask and the push handler with
     * ==; since only these two bits are ever or-ed in, the two tests agree. Until this value is
     * reached, live ticks are not applied to minute-cycle bars.
     */
    private static final int FLAG_DATA_READY = FLAG_CHANGED | FLAG_DATA_LOADED;

    /**
     * PAGE_MODE_TREND (0) is also used by the push handler as the index of today's list inside
     * mFiveDayTrendLists.
     */
    private static final int PAGE_MODE_TREND = 0;
    private static final int PAGE_MODE_FIVE_DAY = 1;
    private static final int PAGE_MODE_DAY_KLINE = 2;
    private static final int PAGE_MODE_WEEK_KLINE = 3;

    /**
     * Gesture state for the chart container. touch_mode is static, so it is shared by every
     * instance of this fragment; -1 is written to it to mean no active mode after a zoom ends or a
     * long-press popup is dismissed.
     */
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static int touch_mode;

    protected static final int REFRESH_UI = -1;
    /**
     * Parallel arrays for the watch-list popup menu: label, id and icon at the same index. With
     * one entry whose label is the delete label, setupBottomMenu, updateView and onClick take the
     * branch that toggles the watch-list button directly and build no popup; id 100 is the case
     * onBottomMenuItemClick handles.
     */
    private static final String[] MENU_LABELS = new String[]{"删自选"};
    private static final int[] MENU_IDS = new int[]{100};
    private static final int[] MENU_ICON_IDS = new int[]{
            PbContractDetailUtil.getDeleteSelfBtnResId()};
    /**
     * Receives every reply and push for this page. preHandleMessage from the base class is asked
     * first, and a false result drops the message.
     */
    PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                // A query reply. The request number is compared with the slots of mRequestCode and
                // the function number with the expected query kind. Each new request overwrites
                // its slot, so a late reply to a superseded request matches no branch and is
                // ignored.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bData = msg.getData();
                    if (bData == null)
                        return;
                    // requestNO and functionNO identify the reply, errorCode is tested only by the
                    // Func_WT branch below, where a negative value means failure, and jData holds
                    // the parsed body.
                    int nRequestNo = bData.getInt("requestNO");
                    int nFunctionNo = bData.getInt("functionNO");
                    Long nError = bData.getLong("errorCode");
                    JSONObject jData = (JSONObject) bData.getSerializable("jData");
                    // Today's trend reply (slot 0). The parsed points replace both mTrendList,
                    // which live ticks keep extending, and mTrendDataList, the working list the
                    // minute-bar builders read.
                    if (mRequestCode[0] == nRequestNo && nFunctionNo == PbHQDef.HQFN_TREND) {// 分时行情
                        ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance().parseHQTrendData(jData, mStockRecord);
                        if (trendList != null) {
                            mTrendList.clear();
                            mTrendList.addAll(trendList);
                            mTrendDataList.clear();
                            mTrendDataList.addAll(trendList);
                            // Point 0 is folded into point 1 in mTrendDataList only. The minute
                            // builders start at index 1, so without this the volume and amount of
                            // point 0 would be lost. Point 1 is copied first because both lists
                            // hold the same record objects after addAll, and changing it in place
                            // would alter mTrendList too. Example: point 0 volume 120 and point 1
                            // volume 30 give a stored point 1 with volume 150.
                            if (mTrendDataList.size() > 1) {
                                PbTrendRecord secondTrend = mTrendDataList
                                        .get(0);
                                PbTrendRecord firstTrend = mTrendDataList.get(1);
                                PbTrendRecord firstTrend2 = new PbTrendRecord();
                                firstTrend2.Copy(firstTrend);
                                PbTrendRecord originalTrend = PbHQDataManager
                                        .getInstance().getOriginalFirstTrend();
                                // When getOriginalFirstTrend returns a point, its positive open
                                // replaces point 1's open, and its positive high and low widen
                                // point 1's range; zero values are treated as absent.
                                if (originalTrend != null) {
                                    if (originalTrend.open > 0) {
                                        firstTrend2.open = originalTrend.open;
                                    }
                                    if (originalTrend.high > 0) {
                                        firstTrend2.high = Math.max(
                                                originalTrend.high,
                                                firstTrend.high);
                                    }
                                    if (originalTrend.low > 0) {
                                        firstTrend2.low = Math.min(
                                                originalTrend.low,
                                                firstTrend.low);
                                    }
                                }
                                firstTrend2.volume = (long) (secondTrend.volume + firstTrend2.volume);
                                firstTrend2.amount = (long) (secondTrend.amount + firstTrend2.amount);
                                mTrendDataList.set(1, firstTrend2);
                            }
                        }
                        // What is drawn next depends on the chart shown when the reply arrives,
                        // not the one shown when it was requested.
                        if (mChartType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView(3);
                        } else if (mChartType == PbViewTools.VIEW_TRENDLINE5) {
                            // Five-day mode restarts its chain here: the list is reset to a copy
                            // of today's points at index 0, then requestFiveDayTrend(1) asks for
                            // the previous day. Each slot 5 reply appends one day and asks for the
                            // next.
                            mFiveDayTrendLists.clear();
                            ArrayList<PbTrendRecord> todayTrends = new ArrayList<PbTrendRecord>(
                                    mTrendList.size());
                            todayTrends.addAll(mTrendList);
                            mFiveDayTrendLists.add(todayTrends);
                            requestFiveDayTrend(mFiveDayTrendLists.size());
                            mTrendLineView.updateAllView(3);
                        } else {
                            // 1, 5 and 60 minute charts append bars built from today's points
                            // straight onto mKLineList. The other cycles first build today's bars
                            // into mTempKLineList, then aggregateKLinesByDay merges the history
                            // and appends them into mMinKLineList; its argument is the same cycle
                            // code switchChartType gives the K-line view for that chart.
                            if (mChartType == PbViewTools.VIEW_KLINE_1M) {
                                appendTrendAsOneMinKLine();
                                // Setting FLAG_DATA_LOADED here, after FLAG_CHANGED came with the
                                // history reply, completes FLAG_DATA_READY and lets the push
                                // handler apply live ticks to the newest bar.
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_5M) {
                                appendTrendAsFiveMinKLine();
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_60M) {
                                appendTrendAsSixtyMinKLine();
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_3M) {
                                aggregateTrendToKLine(3);
                                aggregateKLinesByDay(8);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_10M) {
                                aggregateTrendToKLine(10);
                                aggregateKLinesByDay(12);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_15M) {
                                aggregateTrendToKLine(15);
                                aggregateKLinesByDay(6);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_30M) {
                                aggregateTrendToKLine(30);
                                aggregateKLinesByDay(9);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_120M) {
                                aggregateTrendToKLine(120);
                                aggregateKLinesByDay(11);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_240M) {
                                aggregateTrendToKLine(240);// 生成分钟数据
                                aggregateKLinesByDay(10);
                                mLoadFlags |= FLAG_DATA_LOADED;
                            }
                            // Each time new minute bars are built the K-line view is reset, given
                            // the current record and redrawn, in that order.
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mStockRecord);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == nRequestNo
                            && nFunctionNo == PbHQDef.HQFN_TREND) {
                        // A previous-day reply in the five-day chain (slot 5), used only while the
                        // five-day chart is shown. A missing parse is stored as an empty list;
                        // since requestFiveDayTrend asks again only when the last list is
                        // non-empty, an empty day ends the chain early, otherwise it stops once
                        // five lists are held.
                        if (mChartType == PbViewTools.VIEW_TRENDLINE5) {
                            ArrayList<PbTrendRecord> trendList = PbHQDataManager
                                    .getInstance().parseHQTrendData(jData,
                                            mStockRecord);
                            ArrayList<PbTrendRecord> copyList = (trendList == null) ? new ArrayList<PbTrendRecord>()
                                    : trendList;
                            mFiveDayTrendLists.add(copyList);

                            if (mFiveDayTrendLists.size() < 5) {
                                requestFiveDayTrend(mFiveDayTrendLists.size());
                            }
                            mTrendLineView
                                    .updateAllView(3);
                        }
                    } else if (mRequestCode[2] == nRequestNo
                            && nFunctionNo == PbHQDef.HQFN_KLINE) {

                        // A history reply that arrives after switching back to the intraday chart
                        // is dropped.
                        if (mChartType == PbViewTools.VIEW_TRENDLINE) {
                            return;
                        }
                        ArrayList<PbKLineRecord> klineList = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        // History for 1, 5 and 60 minute and for the aggregated cycles goes into
                        // mKLineList and is completed by the trend request sent below; day bars
                        // get today's live bar at once. Week and month replies are stored both in
                        // mKLineList and in their own list, which is the list their live update
                        // extends.
                        if (klineList != null) {
                            mKLineList.clear();
                            mKLineList.addAll(klineList);
                        }
                        // Marks the history half of FLAG_DATA_READY; the trend half is set when
                        // the reply to the requestTrendData call below arrives in slot 0.
                        mLoadFlags |= FLAG_CHANGED;
                        if (mChartType == PbViewTools.VIEW_KLINE_1M) {
                            requestTrendData();
                        } else if (mChartType == PbViewTools.VIEW_KLINE_5M) {
                            requestTrendData();
                        } else if (mChartType == PbViewTools.VIEW_KLINE_60M) {
                            requestTrendData();
                        } else if (mChartType == PbViewTools.VIEW_KLINE_DAY) {
                            setOptionDataForKLine(mStockRecord, true, mKLineList);
                        } else if (mChartType == PbViewTools.VIEW_KLINE_WEEK) {
                            if (klineList != null) {
                                mWeekKLineList.clear();
                                mWeekKLineList.addAll(klineList);
                            }
                            setOptionDataForWeekKLine(mStockRecord, true,
                                    mWeekKLineList);
                        } else if (mChartType == PbViewTools.VIEW_KLINE_MONTH) {
                            if (klineList != null) {
                                mMonthKLineList.clear();
                                mMonthKLineList.addAll(klineList);
                            }
                            setOptionDataForMonthKLine(mStockRecord, true,
                                    mMonthKLineList);
                        } else if (mChartType == PbViewTools.VIEW_KLINE_3M
                                || mChartType == PbViewTools.VIEW_KLINE_10M
                                || mChartType == PbViewTools.VIEW_KLINE_15M
                                || mChartType == PbViewTools.VIEW_KLINE_30M
                                || mChartType == PbViewTools.VIEW_KLINE_120M
                                || mChartType == PbViewTools.VIEW_KLINE_240M) {
                            requestTrendData();
                        }
                        // Minute charts are redrawn here only if the trend reply already came;
                        // day, week and month need nothing further and are always redrawn.
                        if ((mLoadFlags & FLAG_DATA_READY) == FLAG_DATA_READY
                                || mChartType == PbViewTools.VIEW_KLINE_DAY
                                || mChartType == PbViewTools.VIEW_KLINE_WEEK
                                || mChartType == PbViewTools.VIEW_KLINE_MONTH) {
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mStockRecord);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[3] == nRequestNo
                            && nFunctionNo == PbHQDef.HQFN_TICK) {
                        // Recent deals reply (slot 3). Deal rows are rebuilt only while the deal
                        // panel is the visible bottom view (index 0); on the VIEW_YANQI page rows
                        // go through getFilterDealList, on others through getGeguDealList, both
                        // limited by mLastIndex.
                        ArrayList<PbDealRecord> dealList = PbHQDataManager
                                .getInstance().parseHQDetailData(jData);
                        if (dealList != null) {
                            mDealList.clear();
                            mDealList.addAll(dealList);
                        }
                        if (mChartType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView(3);
                        }
                        if (mBottomViewIndex == 0) {
                            if (mCurrentPage == VIEW_YANQI) {
                                ArrayList<PbCJListData> listData = PbHQDataManager
                                        .getInstance().getFilterDealList(
                                                mStockRecord, mDealList,
                                                mLastIndex);
                                if (listData != null) {
                                    mDealListData.clear();
                                    mDealListData.addAll(listData);
                                }
                            } else {
                                ArrayList<PbCJListData> listData = PbHQDataManager
                                        .getInstance().getGeguDealList(
                                                mStockRecord, mDealList,
                                                mLastIndex);
                                if (listData != null) {
                                    mDealListData.clear();
                                    mDealListData.addAll(listData);
                                }

                            }
                            // The panel always receives the current rows, including when a helper
                            // returned null and the previous rows were kept.
                            mMxView.updateData(mDealListData);
                        }
                    } else if (mRequestCode[4] == nRequestNo
                            && nFunctionNo == PbHQDef.HQFN_KLINE) {
                        // Older history reply (slot 4), sent by requestKLineHistory while paging
                        // back. appendKLineData prepends the bars to the list of the current
                        // chart; mbKLineDataOver and mNeedKLineLoad are reset so a later scroll or
                        // zoom can page again.
                        if (mChartType == PbViewTools.VIEW_TRENDLINE) {
                            return;
                        }
                        ArrayList<PbKLineRecord> klineList = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        // The older page is merged before the redraw so the count reported by
                        // mergeKLineRecords through setStartIndexAdd is in place when the view
                        // draws.
                        appendKLineData(klineList);
                        if (mKLineView != null) {
                            mKLineView.updateAllData();
                            mKLineView.mbKLineDataOver = false;
                            mNeedKLineLoad = true;
                        }
                    }

                    // Func_WT reply for a request PbQuickTradeManager is tracking; removeReq takes
                    // it out of tracking and returns the item with its login type. A negative
                    // error code shows the server's STEP_MSG text in a dialog; otherwise the
                    // STEP_WTBH value of the first data row is shown in a toast and passed to
                    // PbAutoCancelTransactionManager.emmitToCancelQueue with time 0.
                    if (nFunctionNo == PbJYDefine.Func_WT
                            && PbQuickTradeManager.getInstance().containsReq(
                            nRequestNo)) {
                        PbRequestItem requestItem = PbQuickTradeManager
                                .getInstance().removeReq(nRequestNo);
                        if (requestItem == null)
                            return;
                        String loginType = requestItem.mLoginType;
                        if (nError < 0) {
                            String errorIfo = jData
                                    .getAsString(PbSTEPDefine.STEP_MSG);
                            PbAlertDialog ad = new PbAlertDialog(mActivity)
                                    .builder();
                            ad.setTitle("委托").setMsg(errorIfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbGuiJinShuDetailFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            // An empty or missing data array leaves the STEP_WTBH value as an
                            // empty string in both the toast and the queued entry.
                            JSONArray jResData = (JSONArray) jData.get("data");
                            String wtbhStr = "";
                            if (jResData != null && jResData.size() > 0) {
                                JSONObject jResData0 = (JSONObject) jResData.get(0);
                                if (jResData0 != null)
                                    wtbhStr = jResData0.getAsString(PbSTEPDefine.STEP_WTBH);
                            }
                            String wtbhMsg = String.format("委托编号：%s", wtbhStr);
                            Toast.makeText(mActivity, wtbhMsg, Toast.LENGTH_SHORT)
                                    .show();
                            // This page's id is set as both owner and receiver of the queued
                            // entry.
                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wtbhStr;
                            entrustNum.time = 0;
                            entrustNum.loginType = loginType;
                            PbAutoCancelTransactionManager
                                    .getInstance()
                                    .setOwnerAndReceiver(mPagerId, mPagerId)
                                    .emmitToCancelQueue(entrustNum);
                        }
                    }
                    break;
                }

                // A push. Func_Push_WTHB pushes refresh trade records, hand the data to the host
                // activity's processPopWindow and stop there; Func_Push_CJHB pushes refresh trade
                // records and then continue into the quote refresh below, like any other push.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle bDataN = msg.getData();
                    if (bDataN == null)
                        return;
                    int nFunctionNo = bDataN.getInt("functionNO");
                    int nReservID = bDataN.getInt("reservId");
                    if (nFunctionNo == PbJYDefine.Func_Push_WTHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        JSONObject jData = (JSONObject) bDataN.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindow(jData,
                                nReservID);
                        break;
                    } else if (nFunctionNo == PbJYDefine.Func_Push_CJHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }

                    // The cached snapshot for the current contract is read into a fresh record. On
                    // success it replaces mStockRecord as a new object rather than being copied
                    // into the old one, and that same object is passed on to the activity
                    // listener.
                    PbStockRecord stockRecord = new PbStockRecord();
                    boolean bOK = PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord,
                                    mStockRecord.MarketID,
                                    mStockRecord.ContractID, false);

                    if (bOK) {
                        // Header, page type and activity listener are updated before the charts,
                        // so all of them show the same snapshot.
                        mStockRecord = stockRecord;
                        setFragmentData();
                        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
                        if (mListener != null)
                            mListener.updateStockData(mStockRecord);

                        // Every successful push appends a deal row through setOptionDataForDeal
                        // before any chart is touched.
                        setOptionDataForDeal(stockRecord, true);

                        boolean bUpdateLine = false;
                        //若是分时图发送 mTrendLineView
                        if (mChartType == PbViewTools.VIEW_TRENDLINE) {
                            // Intraday: the tick extends mTrendList first, then the view is given
                            // the new record and redrawn.
                            setOptionDataForTLine(stockRecord, true);
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData(mStockRecord, null);
                                mTrendLineView.updateAllView(3);
                            }
                        } else if (mChartType == PbViewTools.VIEW_TRENDLINE5) {
                            setOptionDataForTLine(stockRecord, true);
                            if (mTrendLineView != null) {
                                // Five-day: today's list at index 0 is replaced by a copy of
                                // mTrendList taken after setOptionDataForTLine added the tick,
                                // keeping the earlier days at the following indexes; the copy
                                // keeps later changes to mTrendList out of the five-day list until
                                // the next push.
                                if (mFiveDayTrendLists != null && mFiveDayTrendLists.size() > 0) {
                                    ArrayList<PbTrendRecord> todayTrends = new ArrayList<PbTrendRecord>(
                                            mTrendList.size());
                                    todayTrends.addAll(mTrendList);
                                    // Removing and re-inserting at index 0 keeps the number of day
                                    // lists unchanged.
                                    mFiveDayTrendLists.remove(PAGE_MODE_TREND);
                                    mFiveDayTrendLists.add(
                                            PAGE_MODE_TREND, todayTrends);
                                }
                                mTrendLineView.updateData(mStockRecord, null);
                                mTrendLineView.updateAllView(3);
                            }
                            //若是K线周期发送 mKLineView
                        } else {
                            // Day, week and month bars are updated on every push; each helper
                            // returns early when the record has neither a last price nor an open
                            // price.
                            if (mChartType == PbViewTools.VIEW_KLINE_DAY) {
                                //日线更新
                                setOptionDataForKLine(mStockRecord, true, mKLineList);
                                bUpdateLine = true;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_WEEK) {
                                //周线更新
                                setOptionDataForWeekKLine(stockRecord, true,
                                        mWeekKLineList);
                                bUpdateLine = true;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_MONTH) {
                                //月线更新
                                setOptionDataForMonthKLine(stockRecord, true,
                                        mMonthKLineList);
                                bUpdateLine = true;
                            } else if (mChartType == PbViewTools.VIEW_KLINE_3M
                                    || mChartType == PbViewTools.VIEW_KLINE_10M
                                    || mChartType == PbViewTools.VIEW_KLINE_15M
                                    || mChartType == PbViewTools.VIEW_KLINE_30M
                                    || mChartType == PbViewTools.VIEW_KLINE_120M
                                    || mChartType == PbViewTools.VIEW_KLINE_240M) {
                                //分钟更新
                                if (mLoadFlags == FLAG_DATA_READY) {
                                    // Reached only with FLAG_DATA_READY. Before both replies, the
                                    // bar list and mLoadedPoints do not yet describe today's bars,
                                    // so a tick would be placed against the wrong bar index.
                                    setOptionDataForMinKLine(mStockRecord, true, mMinKLineList);
                                    bUpdateLine = true;
                                }
                            } else if (mChartType == PbViewTools.VIEW_KLINE_1M
                                    || mChartType == PbViewTools.VIEW_KLINE_5M
                                    || mChartType == PbViewTools.VIEW_KLINE_60M) {
                                //1分钟、5分钟、60分钟更新
                                if (mLoadFlags == FLAG_DATA_READY) {
                                    setOptionDataFor1MinKLine(stockRecord, true,
                                            mKLineList);
                                    bUpdateLine = true;
                                }
                            } else {
                                // Any other chart type is simply redrawn.
                                bUpdateLine = true;
                            }
                            // updateData always receives the new record, but the full redraw
                            // happens only when a bar list was changed above.
                            if (mKLineView != null) {
                                mKLineView.updateData(mStockRecord);
                                if (bUpdateLine) {
                                    mKLineView.updateAllData();
                                }
                            }
                        }

                        if (mBottomViewIndex == 0) {
                            // Deal rows are rebuilt only with more than one deal record; with zero
                            // or one the panel receives the previous rows again.
                            if (mDealList.size() > 1) {
                                if (mCurrentPage == VIEW_YANQI) {
                                    ArrayList<PbCJListData> listData = PbHQDataManager
                                            .getInstance().getFilterDealList(
                                                    mStockRecord, mDealList,
                                                    mLastIndex);
                                    if (listData != null) {
                                        mDealListData.clear();
                                        mDealListData.addAll(listData);
                                    }
                                } else {
                                    ArrayList<PbCJListData> listData = PbHQDataManager
                                            .getInstance().getGeguDealList(
                                                    mStockRecord, mDealList,
                                                    mLastIndex);
                                    if (listData != null) {
                                        mDealListData.clear();
                                        mDealListData.addAll(listData);
                                    }

                                }
                            }


                            // As in the deals reply, the panel receives whatever rows are current.
                            mMxView.updateData(mDealListData);
                        }

                        // The order-book panel is refreshed only while it is the visible bottom
                        // view (index 1).
                        if (mBottomViewIndex == 1)//盘口
                            mPankou.updateData(mStockRecord, null);
                    }
                    break;
                }
                // Module status change. When the module with id 90000 reports HQS_COM_SRVREADY,
                // the request for the current chart is sent again with the same chart-to-history
                // mapping as updateView, and the subscription is renewed, so the page refills once
                // the quote service is ready.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    Bundle bData = msg.getData();
                    if (bData == null)
                        return;
                    int nModuleID = bData.getInt("moduleId");
                    int nStatus = bData.getInt("status");
                    if (nModuleID == 90000
                            && nStatus == PbHQDef.HQS_COM_SRVREADY) {
                        switch (mChartType) {
                            case PbViewTools.VIEW_TRENDLINE://分时
                            case PbViewTools.VIEW_TRENDLINE5://五日分时
                                requestTrendData();
                                requestTick();
                                break;
                            case PbViewTools.VIEW_KLINE_DAY://日K
                                requestHistoryKLine(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK://周K
                                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                                break;
                            case PbViewTools.VIEW_KLINE_MONTH://月K
                                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_KLINE_5M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_10M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_60M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_240M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                                break;
                            default:
                                break;
                        }
                        // The subscription is renewed after the chart request, so pushes resume
                        // for the same contract.
                        subscribeHQ();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private PbSystemBarEngine mSystemBarEngine;
    private View mRootView;
    /**
     * Host activity, cast in onAttach; it receives every pushed quote record.
     */
    private PbOnStockDetailFragmentListener mListener;
    /**
     * Source and target page ids passed with every quote and watch-list call; initModules sets
     * both to this page's id.
     */
    private int mSourceId;
    private int mTargetId;
    private PbModuleObject mHQModule;
    private PbModuleObject mSelfStockModule;
    private PbGlobalData mGlobalData;
    /**
     * Current contract. updateStockData copies into it, while the push handler replaces it with a
     * new object, so code that keeps an older reference sees stale data.
     */
    private PbStockRecord mStockRecord;
    /**
     * Today's trend points as received, extended by live ticks in setOptionDataForTLine.
     */
    private ArrayList<PbTrendRecord> mTrendList;
    /**
     * Copy of the trend reply with point 0 folded into point 1; only the minute-bar builders read
     * it.
     */
    private ArrayList<PbTrendRecord> mTrendDataList;
    /**
     * Five-day trend, one list per day, today at index 0 and earlier days appended by the slot 5
     * chain.
     */
    private ArrayList<ArrayList<PbTrendRecord>> mFiveDayTrendLists;
    /**
     * Deal records from the tick reply and from pushes; mDealListData is rebuilt from them for the
     * panel.
     */
    private ArrayList<PbDealRecord> mDealList;
    /**
     * Day bars, 1, 5 and 60 minute bars, and the raw history that aggregateKLinesByDay reads for
     * the aggregated cycles; the append helpers drop the oldest record once it holds 1200.
     */
    private ArrayList<PbKLineRecord> mKLineList;
    /**
     * Week bars from the week history reply, extended live by setOptionDataForWeekKLine.
     */
    private ArrayList<PbKLineRecord> mWeekKLineList;
    /**
     * Month bars from the month history reply, extended live by setOptionDataForMonthKLine.
     */
    private ArrayList<PbKLineRecord> mMonthKLineList;
    /**
     * Aggregated 3, 10, 15, 30, 120 and 240 minute bars, rebuilt by aggregateKLinesByDay and
     * extended by setOptionDataForMinKLine.
     */
    private ArrayList<PbKLineRecord> mMinKLineList;
    /**
     * Today's bars for an aggregated cycle, built by aggregateTrendToKLine and appended to
     * mMinKLineList.
     */
    private ArrayList<PbKLineRecord> mTempKLineList;
    private PbTrendLineView mTrendLineView;
    private PbKLineView mKLineView;
    private View mMiddleTextsView;
    private View mMiddleDropView;
    private TextView mNowPriceView;
    private TextView mChangeView;
    private TextView mChangePercentView;
    private TextView mHighLabelView;
    private TextView mLowLabelView;
    private TextView mOpenLabelView;
    private TextView mSellPriceLabelView;
    private TextView mBuyPriceLabelView;
    private TextView mVolumeLabelView;
    private TextView mPositionLabelView;
    private TextView mHighValueView;
    private TextView mLowValueView;
    private TextView mOpenValueView;
    private PbAutoScaleTextView mSellPriceView;
    private PbAutoScaleTextView mBuyPriceView;
    private PbAutoScaleTextView mVolumeView;
    private PbAutoScaleTextView mSellVolumeView;
    private PbAutoScaleTextView mBuyVolumeView;
    private PbAutoScaleTextView mPositionView;
    private PbAutoScaleTextView mOpenInterestView;
    private TextView mInnerLabelView;
    private TextView mOuterLabelView;
    private TextView mTotalVolumeLabelView;
    private TextView mCurrentVolumeLabelView;
    /**
     * Whether the contract is in the watch list; decides whether the watch-list button adds or
     * removes.
     */
    private boolean mIsSelfStock;
    private Button mBuyButton;
    private Button mSellButton;
    private Button mSelfStockButton;
    private Button mTradeButton;
    private RadioButton mPankouRadio;
    private RadioButton mMingxiRadio;
    private RadioButton mNewsRadio;
    private RadioButton mDataRadio;
    private PbQhDetailNewsView mNewsView;
    private TextView mXhPositionLabelView;
    private TextView mXhOpenInterestLabelView;
    private TextView mInnerValueView;
    private TextView mOuterValueView;
    private TextView mTotalVolumeValueView;
    private TextView mCurrentVolumeValueView;
    private TextView mXhPositionValueView;
    private TextView mXhOpenInterestValueView;
    private ImageView mDropImageView;
    private RadioButton mFenshiRadio;
    private RadioButton mFiveDayRadio;
    private RadioButton mDayKLineRadio;
    private RadioButton mWeekKLineRadio;
    private RadioButton mMonthKLineRadio;
    private FrameLayout mTrendKLineContainer;
    private ViewFlipper mTrendKLineFlipper;
    private RadioButton mOneMinuteRadio;
    private PbMoreKLinePopWindow mMoreKLinePopWindow;
    private PbKLinePopWindowAdapter mKLinePopAdapter;
    private PbDetailBottomMenuWindow mBottomMenuWindow;
    private ArrayList<PbDetailBottomMenuItem> mBottomMenuItems;
    /**
     * Number of popup menu entries, taken from MENU_IDS in setupBottomMenu; 0 until that runs.
     */
    private int mMenuCount;
    /**
     * Rows shown in the deal panel, rebuilt from mDealList.
     */
    private ArrayList<PbCJListData> mDealListData;
    private ViewFlipper mNewsFlipper;
    private ArrayList<PbNews> mNewsList;
    private RadioGroup mNewsRadioGroup;
    private WebView mWebView;
    private WebViewCliented mWebViewClient;
    private View mNewsContainer;
    private PbScrollView mScrollView;
    private View mBottomBarView;
    private RelativeLayout mFenshiLayout;
    private int mUnusedHeight;
    private View mContentView;
    private AppBarLayout mAppBarLayout;
    private NestedScrollView mNewsScrollView;
    private int mLastContentHeight;
    private RelativeLayout mHintLayout;
    private GestureDetector mGestureDetector;
    private float mScaleBase;
    private PointF mTouchPoint1;
    private PointF mTouchPoint2;
    /**
     * Finger distance when the second finger went down; scaleKLine measures the zoom against it.
     */
    private float mStartDistance;
    private float mCurrentDistance;
    private PbBaseMenuViewHolder mDrawerMenuHolder;
    /**
     * Set from the launching intent; when true the chart views get no landscape switch and a
     * double tap does nothing.
     */
    private boolean mLandscapeDisabled;
    private boolean mTradeEnabled = true; // 是否支持交易，true：支持，false：不支持

    public List<PbNews> mAllNewsList;
    public PbGoldMxView mMxView;
    public PbGoldPanKouView mPankou;
    /**
     * Request numbers by slot: 0 today's trend, 1 subscription, 2 history K-line, 3 recent deals,
     * 4 older K-line page, 5 previous-day trend for the five-day chart.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    /**
     * Page codes kept in mCurrentPage; updateTradeButtons switches on the same values 0, 1 and 2
     * written as literals.
     */
    public int VIEW_XIANHUO = 0; // 现货行情
    public int VIEW_YANQI = 1; // 延期行情
    public int VIEW_METAL = 2; // 有色贵金属
    /**
     * Set by determinePage from the contract's market and group flag; it picks the trade buttons,
     * header labels, panel layout and deal filter.
     */
    public int mCurrentPage = VIEW_XIANHUO;
    private boolean mMenuCollapsed = false;
    private int mLoadFlags = 0;
    /**
     * The live-tick helpers treat mLoadedPoints - 1 as the index of today's bar being filled and
     * append new bars from mLoadedPoints on.
     */
    private int mLoadedPoints = 0; // K线图已经轮询到的点
    /**
     * mPageSize is the deal count requestTick asks for; mLastIndex starts at 19 and initView
     * replaces it with computeVisibleRowCount.
     */
    int mPageSize = 20;
    int mLastIndex = mPageSize - 1;
    /**
     * Parallel arrays: the popup's item index selects the label shown on the minute radio and the
     * chart type passed to switchChartType; checkRadioForType uses the same label order.
     */
    String[] mCycleLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟",
            "120分钟", "240分钟"};
    int[] mCycleValues = {6, 7, 8, 15, 9, 10, 11, 12, 13};
    /**
     * Chart currently shown; switchTrendView and switchChartType change it, and every reply and
     * push branches on it.
     */
    private int mChartType = PbViewTools.VIEW_TRENDLINE;
    /**
     * Bottom panel last chosen through switchRightPanel, starting at 0, the deal panel.
     */
    public int mViewSwitcherIndex = 0;
    /**
     * Index of the view now in mNewsFlipper, 0 for the deal panel and 1 for the order book;
     * switchBottomView keeps it in step.
     */
    private int mBottomViewIndex = 0;
    private int mNewsTabIndex2 = 0;
    /**
     * 分钟周期选择回调
     */
    PbMoreKLinePopWindow.PopWindowCallBack mPopCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        // Picking a minute cycle swaps the flipper to the K-line view only when an intraday chart
        // is shown; from another K-line chart the same view is reused with a new cycle.
        @Override
        public void popwindowdo(int index) {
            mOneMinuteRadio.setText(mCycleLabels[index]);
            if (mChartType == PbViewTools.VIEW_TRENDLINE || mChartType == PbViewTools.VIEW_TRENDLINE5) {
                switchChartType(mCycleValues[index], true);
            } else {
                switchChartType(mCycleValues[index], false);
            }
        }
    };
    boolean mPendingRefresh = false;
    /**
     * Cleared when an older page of history is requested and set again when that reply arrives or
     * the request throws, so only one paging request is outstanding at a time.
     */
    private boolean mNeedKLineLoad = true;

    /**
     * Routes an older page of bars to the list the current chart draws from; aggregated cycles
     * first convert the raw bars through PbContractDetailUtil.processHistoryMinutesKLine before
     * merging into mMinKLineList.
     */
    private void appendKLineData(ArrayList<PbKLineRecord> newList) {
        if (mChartType == PbViewTools.VIEW_KLINE_1M) {
            mergeKLineRecords(newList, mKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_5M) {
            mergeKLineRecords(newList, mKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_60M) {
            mergeKLineRecords(newList, mKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_DAY) {
            mergeKLineRecords(newList, mKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_WEEK) {
            mergeKLineRecords(newList, mWeekKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_MONTH) {
            mergeKLineRecords(newList, mMonthKLineList);
        } else if (mChartType == PbViewTools.VIEW_KLINE_3M
                || mChartType == PbViewTools.VIEW_KLINE_10M
                || mChartType == PbViewTools.VIEW_KLINE_15M
                || mChartType == PbViewTools.VIEW_KLINE_30M
                || mChartType == PbViewTools.VIEW_KLINE_120M
                || mChartType == PbViewTools.VIEW_KLINE_240M) {
            ArrayList<PbKLineRecord> ilist = PbContractDetailUtil.processHistoryMinutesKLine(newList, mChartType, mStockRecord);
            mergeKLineRecords(ilist, mMinKLineList);
        }
    }

    /**
     * Prepends older bars to the current list. It walks the older list from its end, inserting
     * each bar at position 0, so their order is kept, and skips a bar equal in date and time to
     * the current head, dropping the one overlapping bar at the seam. Example: current [d5, d6]
     * and older [d3, d4, d5] give [d3, d4, d5, d6] and setStartIndexAdd(2).
     */
    private void mergeKLineRecords(ArrayList<PbKLineRecord> oldKlineList,
                                   ArrayList<PbKLineRecord> curKlineList) {
        if (oldKlineList == null)
            return;
        if (oldKlineList.size() <= 0)
            return;
        if (curKlineList == null)
            return;
        int curSize = curKlineList.size();
        // A list already holding 1200 bars takes no more and setStartIndexAdd is not called; the
        // same cap stops the loop part way through.
        if (curSize >= 1200)
            return;
        int startAddNum = 0;
        for (int index = oldKlineList.size() - 1; index >= 0; index--) {
            PbKLineRecord tmpRecord = null;
            if (curSize >= 1200)
                break;
            if (curSize > 0) {
                tmpRecord = curKlineList.get(0);
                if (oldKlineList.get(index).date == tmpRecord.date
                        && oldKlineList.get(index).time == tmpRecord.time) {// 日期时间相同的时候，不添加
                } else {
                    curKlineList.add(0, oldKlineList.get(index));
                    curSize = curKlineList.size();
                    startAddNum++;
                }

            } else {
                curKlineList.add(0, oldKlineList.get(index));
                curSize = curKlineList.size();
                startAddNum++;
            }

        }
        mKLineView.setStartIndexAdd(startAddNum);

    }

    /**
     * Copies the given record into the existing one instead of replacing the reference, creating
     * it on first use; a null argument leaves the fields as they were. The news area is scrolled
     * to the top and the app bar expanded, so the page shows from the top.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (mStockRecord == null) {
            mStockRecord = new PbStockRecord();
        }
        if (stockRecord != null) {
            mStockRecord.copyData(stockRecord);
        }
        if (mNewsScrollView != null) {
            mNewsScrollView.scrollTo(0, 0);
        }
        if (mAppBarLayout != null) {

            mAppBarLayout.setExpanded(true);
        }
    }

    /**
     * Brings the page up to date when it is shown: sets the watch-list button icon, sends the
     * request for the current chart, refreshes the header and trade buttons, renews the
     * subscription and makes sure both bottom panels exist in the layout of the current page.
     */
    @Override
    public void updateView() {
        // Same icon rule as setupBottomMenu: a contract in the list gets the delete icon when the
        // single-entry menu is configured and the more icon otherwise; a contract not in the list,
        // or no record, gets the add icon.
        if (mMenuCount == 1 && MENU_LABELS[0].equals("删自选")) {
            if (mStockRecord != null) {
                boolean exist = PbSelfStockManager.getInstance()
                        .isStockExist(mStockRecord.ContractID,
                                mStockRecord.MarketID);

                if (exist) {
                    mIsSelfStock = true;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                        .getAddSelfBtnResId());
            }
        } else {
            if (mStockRecord != null) {
                boolean exist = PbSelfStockManager.getInstance()
                        .isStockExist(mStockRecord.ContractID,
                                mStockRecord.MarketID);
                if (exist) {
                    mIsSelfStock = true;
                    mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                            .getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                        .getAddSelfBtnResId());
            }
        }
        // Each chart asks for the history its bars are built from: 1 and 3 minute use HQHD_MIN1,
        // 5, 10, 15 and 30 minute use HQHD_MIN5, 60, 120 and 240 minute use HQHD_MIN60; the
        // intraday charts ask for today's trend and recent deals instead.
        switch (mChartType) {
            case PbViewTools.VIEW_TRENDLINE://分时
            case PbViewTools.VIEW_TRENDLINE5://五日
                requestTrendData();
                requestTick();// 明细
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestHistoryKLine(PbHQDef.HQHD_MIN5);// 分钟
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }
        // setFragmentData refreshes the header before determinePage runs here; onResume already
        // ran determinePage before calling updateView.
        setFragmentData();
        isNeedShowFastTrade();
        subscribeHQ();
        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
        // Both bottom panels are created lazily here as well, since updateView can run from
        // onResume or onHiddenChanged; linearPankou and linearMx get true only on the VIEW_YANQI
        // page.
        if (mPankou == null) {
            mPankou = new PbGoldPanKouView(mActivity, false);
        }
        if (mMxView == null) {
            mMxView = new PbGoldMxView(mActivity, true, false, true);
        }
        if (mCurrentPage == VIEW_YANQI) {
            mPankou.linearPankou(true);
            mMxView.linearMx(true);
        } else {
            mPankou.linearPankou(false);
            mMxView.linearMx(false);
        }
    }

    /**
     * Builds the page. mPagerId and mBaseHandler are set first, the same pair onDismiss later
     * registers with PbUIManager. initModules must run before initViews because it creates
     * mSystemBarEngine and the lists, and updateLastIndex runs last because it measures the header
     * and the chart flipper that initViews binds.
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_guijinshu, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mBaseHandler = mHandler;
        // determinePage reads mStockRecord, so a record must be set before initView; the page type
        // chosen here selects the deal panel layout in initNewsAndReportView.
        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
        initModules();
        initViews();
        setFragmentData();
        updateLastIndex();
        return mRootView;
    }

    // 根据屏幕高度计算明细列表的最后一行下标
    private void updateLastIndex() {
        // Sets how many deal rows fit on the screen.
        mLastIndex = computeVisibleRowCount();
    }

    /**
     * Refreshes the status bar tint and the header from mStockRecord; does nothing before a record
     * exists or while the fragment is not attached to an activity.
     */
    protected void setFragmentData() {
        if (mStockRecord == null || getActivity() == null) {
            return;
        }

        // The tint is computed from the record with field id 5, the same id the header label
        // colours use.
        mSystemBarEngine.setDetailStatusBarTint(mStockRecord, 5);

        refreshHeaderData();
    }

    /**
     * A hidden fragment skips the refresh; onHiddenChanged runs updateView when it is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
        updateView();
    }

    //发布订阅品种
    private void subscribeHQ() {

        // Builds an object whose key "1" holds an array of one object with key "2" set to the
        // market id and key "3" to the contract code, and subscribes to pushes for this contract;
        // the request number goes to slot 1.
        if (mStockRecord == null)
            return;

        PbJSONArray jArray = new PbJSONArray();

        PbJSONObject jContactObj = new PbJSONObject();
        jContactObj.put("2",
                PbSTD.IntToString(mStockRecord.MarketID), false);
        jContactObj.put("3",
                mStockRecord.ContractID, false);
        jArray.add(jContactObj.getString());

        PbJSONObject jSubInfo = new PbJSONObject();
        jSubInfo.put("1",
                jArray.getString(), true);

        // 记录请求号
        String msg = jSubInfo.toJSONString();
        // Without the module object no subscription is sent and slot 1 keeps its previous number.
        if (mHQModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) mHQModule.mModuleObj)
                    .HQSubscribe(mSourceId, mTargetId, 0,
                            msg);
        }
    }

    /**
     * Looks up the quote and watch-list modules by name and takes the record lists from
     * PbGlobalData. The lists are cleared so no bars or deals of another contract remain, and
     * mChartType starts at the intraday chart to match the trend view bindContentViews puts in the
     * flipper.
     */
    private void initModules() {
        mSourceId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mTargetId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mHQModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(
                "PbModuleHQ", 0, mHQModule);

        mSelfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(
                "PbModuleSelfStock", 0, mSelfStockModule);

        mGlobalData = PbGlobalData.getInstance();
        mRequestCode = new int[6];
        mTrendList = mGlobalData.getTrendDataArray();// 分时数据
        mFiveDayTrendLists = (mGlobalData.getTrendDataArrayFive());
        mKLineList = mGlobalData.getKLineDataArray();
        mWeekKLineList = mGlobalData.getKLineWeekArray();
        mMonthKLineList = mGlobalData.getKLineMonthArray();
        mMinKLineList = mGlobalData.getKLineMinArray();
        mDealList = mGlobalData.getDealDataArray();
        mTempKLineList = new ArrayList<PbKLineRecord>();
        mIsSelfStock = false;
        mChartType = PbViewTools.VIEW_TRENDLINE;
        mTrendDataList = new ArrayList<PbTrendRecord>();
        mDealList.clear();
        mFiveDayTrendLists.clear();
        mTrendList.clear();
        mKLineList.clear();
        mWeekKLineList.clear();
        mMonthKLineList.clear();
        mMinKLineList.clear();
        mSystemBarEngine = new PbSystemBarEngine(mActivity);
        mDealListData = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<PbNews>();
        mNewsList = new ArrayList<PbNews>();
        // The detector is fed by onTouch and calls PbGestureListener, not the gesture methods of
        // the fragment itself.
        mGestureDetector = new GestureDetector(mActivity, new PbGestureListener());

    }

    private void initViews() {
        bindHeaderViews();
        bindContentViews();
        initBottomBar();
        initNewsAndReportView();
        applyThemeColors();
    }

    /**
     * Applies theme colours by view id through PbThemeManager. The radio buttons are looked up
     * again into locals that shadow the fields of the same names, so this method leaves those
     * fields untouched; every radio gets the same ColorStateList.
     */
    private void applyThemeColors() {
        // mRootView
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.rl_qh_detail, "c_4_1");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.ind_hq_detail_hint, "c_4_1");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_scrollhint_top, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_scrollhint_bottom, "c_4_12");
        manager.setTextColorByResIdWithPbColorId(mRootView, R.id.tv_scrollhint,
                "c_1_10");

        // connect state
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.rl_hq_connect_state, "c_8_2");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_hq_connect_state_top, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_hq_connect_state_bottom, "c_4_12");
        manager.setTextColorByResIdWithPbColorId(mRootView,
                R.id.tv_hq_connect_state, "c_1_4");

        // mTrendKLineContainer
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.pb_detail_trend_kline_framelayout, "c_5_9");

        ColorStateList csl = manager.createColorStateList();
        // mFenshiLayout
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        RadioButton mRbTrendChart = (RadioButton) mRootView
                .findViewById(R.id.rb_fenshi);
        mRbTrendChart.setTextColor(csl);
        RadioButton mFiveDayRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_fiveday);
        mFiveDayRadio.setTextColor(csl);
        RadioButton mDayKlineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_ri_kline);
        mDayKlineRadio.setTextColor(csl);
        RadioButton mWeekKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_week_kline);
        mWeekKLineRadio.setTextColor(csl);
        RadioButton mMonthKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_month_kline);
        mMonthKLineRadio.setTextColor(csl);
        RadioButton mOneMinuteKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_one_minute_kline);
        mOneMinuteKLineRadio.setTextColor(csl);

        // mFenshiLayout line
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_tab_top, "c_3_2");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_tab_bottom, "c_3_2");

        // mNewsContainer
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.ind_hq_detail_qhxh_news, "c_3_1");
        RadioButton mMingxiRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_gg_mingxi);
        mMingxiRadio.setTextColor(csl);
        RadioButton mPankouRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_gg_pankou);
        mPankouRadio.setTextColor(csl);
        RadioButton mNewsRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_gg_xinwen);
        mNewsRadio.setTextColor(csl);
        RadioButton mDataRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_gg_ziliao);
        mDataRadio.setTextColor(csl);

        // mNewsContainer line
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_bottom_tab_top, "c_3_2");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_bottom_tab_bottom, "c_3_2");

        // mBottomBarView
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.ind_detail_qhxh_buttom_relayout, "c_3_4");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_menu_1, "c_3_2");
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.line_menu_2, "c_3_2");

        // mBuyButton
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.btn_detail_buttom_buy, "c_6_1");

        // mSellButton
        manager.setBackgroundColorByResIdWithPbColorId(mRootView,
                R.id.btn_detail_buttom_sell, "c_6_2");

        // mBuyButton
        manager.setTextColorByResIdWithPbColorId(mRootView,
                R.id.btn_detail_buttom_buy, "c_1_5");

        // mSellButton
        manager.setTextColorByResIdWithPbColorId(mRootView,
                R.id.btn_detail_buttom_sell, "c_1_5");

    }

    /**
     * Sets up the bottom tab group and flipper and adds the deal panel to the flipper, matching
     * mBottomViewIndex 0; the news tab is shown only when the global news config allows it.
     */
    public void initNewsAndReportView() {
        mNewsContainer = mRootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsContainer.setVisibility(View.VISIBLE);
        mNewsRadioGroup = (RadioGroup) mRootView.findViewById(R.id.rg_gg_news);
        mNewsRadioGroup.setOnCheckedChangeListener(this);
        mPankouRadio = (RadioButton) mRootView.findViewById(R.id.rb_gg_pankou);
        mMingxiRadio = (RadioButton) mRootView.findViewById(R.id.rb_gg_mingxi);
        mNewsRadio = (RadioButton) mRootView.findViewById(R.id.rb_gg_xinwen);
        boolean showNews = PbGlobalData.getInstance().getHQNewsConfig();
        mNewsRadio.setVisibility(showNews ? View.VISIBLE : View.GONE);
        mDataRadio = (RadioButton) mRootView.findViewById(R.id.rb_gg_ziliao);
        mPankouRadio.setVisibility(View.VISIBLE);
        mMingxiRadio.setVisibility(View.VISIBLE);
        mNewsFlipper = (ViewFlipper) mRootView
                .findViewById(R.id.pb_qq_xd_flipper);
        mNewsFlipper.setLongClickable(true);

        // A click also checks the button in its group, so onCheckedChanged switches the panel;
        // these click listeners only collapse the app bar.
        mPankouRadio.setOnClickListener((v) -> onPankouClick(v));

        mMingxiRadio.setOnClickListener((v) -> onMingxiClick(v));

        if (mMxView == null) {
            mMxView = new PbGoldMxView(mActivity, true, false, true);
        }
        if (mCurrentPage == VIEW_YANQI) {
            mMxView.linearMx(true);
        } else {
            mMxView.linearMx(false);
        }
        mNewsFlipper.addView(mMxView);
    }

    final void onPankouClick(View v) {
        collapseAppBar();
    }

    final void onMingxiClick(View v) {
        collapseAppBar();
    }

    /**
     * Collapses the app bar so the bottom panel gets the screen, and scrolls the news area back to
     * its start if it was scrolled.
     */
    private void collapseAppBar() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(false);
        }
        if (mNewsScrollView != null && mNewsScrollView.getScrollY() != 0) {
            mNewsScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Returns the index of the last deal row that fits under the header: (screen height - header
     * height) / row height - 1. Example: a 1920 px screen, a 1000 px header and 80 px rows give
     * 920 / 80 - 1 = 10, so rows 0 to 10.
     */
    private int computeVisibleRowCount() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        int headerHeight = computeHeaderHeight();
        int maxHeight = metrics.heightPixels;
        int availableHeight = maxHeight - headerHeight;

        // The row height is truncated to int, so a fractional height rounds down and the row count
        // can only grow.
        int headerRowHeight = (int) getActivity().getResources().getDimension(
                R.dimen.pb_hq_pixel92);

        return availableHeight / headerRowHeight - 1;
    }

    /**
     * Header height is a fixed dimension, plus the middle text block's measured height, plus the
     * flipper's layout height, which setupLayoutListener sets in pixels after a layout pass.
     */
    private int computeHeaderHeight() {
        int headHeight = (int) getActivity().getResources().getDimension(
                R.dimen.pb_hq_pixel101);
        // measure(0, 0) passes MeasureSpec 0 for both sides, an unspecified size, so the block
        // reports its natural height even before layout.
        mMiddleTextsView.measure(0, 0);
        headHeight += mMiddleTextsView.getMeasuredHeight();
        headHeight += mTrendKLineFlipper.getLayoutParams().height;
        return headHeight;
    }

    /**
     * Binds the bottom buttons. mTradeEnabled already reflects the launching intent here, because
     * bindContentViews calls readIntentFlags before initViews reaches this method; with trading
     * disabled the bar and watch-list button are hidden and no listeners are set.
     */
    private void initBottomBar() {

        mBottomBarView = mRootView
                .findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        mBuyButton = (Button) mRootView.findViewById(R.id.btn_detail_buttom_buy);
        mSellButton = (Button) mRootView
                .findViewById(R.id.btn_detail_buttom_sell);
        mSelfStockButton = (Button) mRootView
                .findViewById(R.id.btn_detail_buttom_add_zixuan);
        mTradeButton = (Button) mRootView
                .findViewById(R.id.btn_detail_buttom_trade);
        mTradeButton.setBackgroundResource(PbContractDetailUtil
                .getTradeBtnResId());

        // With trading enabled, the listeners are set, then isNeedShowFastTrade shapes the trade
        // buttons and setupBottomMenu sets the watch-list icon.
        if (mTradeEnabled) {
            mBottomBarView.setVisibility(View.VISIBLE);

            mSelfStockButton.setVisibility(View.VISIBLE);

            mBuyButton.setOnClickListener(this);
            mSellButton.setOnClickListener(this);
            mSelfStockButton.setOnClickListener(this);
            mTradeButton.setOnClickListener(this);

            isNeedShowFastTrade();
            setupBottomMenu();
        } else {
            mBottomBarView.setVisibility(View.GONE);
            mSelfStockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the watch-list button icon and, for any menu layout other than the single delete entry,
     * builds the popup items from the parallel arrays. The loop stops at the shorter of
     * MENU_LABELS and MENU_IDS, and item text size is the font dimension converted from pixels to
     * dip.
     */
    private void setupBottomMenu() {
        mMenuCount = MENU_IDS.length;
        if (mMenuCount == 1 && MENU_LABELS[0].equals("删自选")) {
            if (mStockRecord != null) {
                boolean exist = PbSelfStockManager.getInstance()
                        .isStockExist(mStockRecord.ContractID,
                                mStockRecord.MarketID);
                if (exist) {
                    mIsSelfStock = true;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                        .getAddSelfBtnResId());
            }

        } else {
            if (mStockRecord != null) {
                boolean exist = PbSelfStockManager.getInstance()
                        .isStockExist(mStockRecord.ContractID,
                                mStockRecord.MarketID);
                if (exist) {
                    mIsSelfStock = true;
                    mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                            .getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mSelfStockButton
                            .setBackgroundResource(PbContractDetailUtil
                                    .getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mSelfStockButton.setBackgroundResource(PbContractDetailUtil
                        .getAddSelfBtnResId());
            }

            mBottomMenuItems = new ArrayList<PbDetailBottomMenuItem>(
                    MENU_LABELS.length);
            for (int index = 0; index < MENU_LABELS.length
                    && index < MENU_IDS.length; index++) {
                PbDetailBottomMenuItem item = new PbDetailBottomMenuItem();
                item.menuText = MENU_LABELS[index];
                item.menuId = MENU_IDS[index];
                item.menuBGId = R.drawable.pb_detail_bottom_menu_selector;
                item.menuLeftIconId = MENU_ICON_IDS[index];
                item.menuTextColor = mActivity.getResources().getColor(
                        R.color.pb_color18);
                item.menuTextSize = PbViewTools
                        .px2dip(
                                mActivity,
                                (mActivity.getResources().getDimension(R.dimen.pb_font_7)));
                mBottomMenuItems.add(item);
            }

            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity,
                    mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }
    }

    /**
     * Reads two string extras from the activity intent. hideflag equal to "1" hides the hint and
     * the bottom bar and disables trading; langflag equal to "1" disables the landscape switch.
     * Any other value, or no extra, keeps the defaults.
     */
    private void readIntentFlags() {
        Intent intent = mActivity.getIntent();
        String tradeStr = intent.getStringExtra("hideflag");
        if (!TextUtils.isEmpty(tradeStr)) {
            if ("1".equals(tradeStr)) {
                mHintLayout.setVisibility(View.GONE);
                mBottomBarView.setVisibility(View.GONE);
                mTradeEnabled = false;
            }
        }
        tradeStr = intent.getStringExtra("langflag");
        if (!TextUtils.isEmpty(tradeStr)) {
            if ("1".equals(tradeStr)) {
                mLandscapeDisabled = true;
            }
        }
    }

    /**
     * Shows the trade area only when trade support for "7" and mTradeEnabled are both true;
     * otherwise buy, sell and trade are hidden. The page-specific rules come from
     * updateTradeButtons, which still hides all three on the VIEW_METAL page.
     */
    public void isNeedShowFastTrade() {
        if (mStockRecord == null)
            return;
        boolean tradeSupported = PbGlobalData.getInstance().isTradeSupport(
                "7");
        // Showing and hiding are two separate checks: the first makes the bar and watch-list
        // button visible, the second hides the three trade buttons when either condition fails.
        if (tradeSupported && mTradeEnabled) {
            updateTradeButtons(mCurrentPage);
            mSelfStockButton.setVisibility(View.VISIBLE);
            mBottomBarView.setVisibility(View.VISIBLE);
        }
        if (!mTradeEnabled || (!tradeSupported)) {
            // 不支持快速交易
            mTradeButton.setVisibility(View.GONE);
            mBuyButton.setVisibility(View.GONE);
            mSellButton.setVisibility(View.GONE);
        }
    }

    /**
     * Page 0 shows buy and sell with the plain labels and hides the trade button; page 1 shows all
     * three with the quick-trade labels; page 2 sets the plain labels but hides all three. Other
     * values change nothing.
     */
    private void updateTradeButtons(int page) {
        switch (page) {
            case 0://现货
                mTradeButton.setVisibility(View.GONE);
                mBuyButton.setVisibility(View.VISIBLE);
                mSellButton.setVisibility(View.VISIBLE);
                mBuyButton.setText(getActivity().getResources().getString(
                        R.string.IDS_GPHQ_BUY));
                mSellButton.setText(getActivity().getResources().getString(
                        R.string.IDS_GPHQ_SELL));
                break;
            case 1://延期
                mTradeButton.setVisibility(View.VISIBLE);
                mBuyButton.setText(getActivity().getResources().getString(
                        R.string.IDS_KuaiBuy));
                mSellButton.setText(getActivity().getResources().getString(
                        R.string.IDS_KuaiSell));
                mBuyButton.setVisibility(View.VISIBLE);
                mSellButton.setVisibility(View.VISIBLE);
                break;
            case 2://有色
                mBuyButton.setText(getActivity().getResources().getString(
                        R.string.IDS_GPHQ_BUY));
                mSellButton.setText(getActivity().getResources().getString(
                        R.string.IDS_GPHQ_SELL));
                mTradeButton.setVisibility(View.GONE);
                mBuyButton.setVisibility(View.GONE);
                mSellButton.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Looks up the header views. The drop arrow is the only one with a click listener; onClick
     * uses it to toggle the extra header row.
     */
    private void bindHeaderViews() {

        mMiddleTextsView = mRootView
                .findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);

        mNowPriceView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_now_price);
        mChangeView = (TextView) mRootView.findViewById(R.id.tv_detail_qhxh_zd);
        mChangePercentView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_zdf);

        mHighLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_zuigao_name);
        mLowLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_zuidi_name);
        mOpenLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_kaipan_name);

        mSellPriceLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_selljia_name);
        mBuyPriceLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_buyjia_name);
        mVolumeLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_cjl_name);
        mPositionLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_ccl_name);

        mDropImageView = (ImageView) mRootView
                .findViewById(R.id.img_qhxh_detail_xiala);
        mDropImageView.setOnClickListener(this);

        mHighValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        mLowValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        mOpenValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        mSellPriceView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        mSellVolumeView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_sell_liang);
        mBuyPriceView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        mBuyVolumeView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_buy_liang);
        mVolumeView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        mPositionView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        mOpenInterestView = (PbAutoScaleTextView) mRootView
                .findViewById(R.id.tv_detail_qhxh_cangcha);

        mMiddleDropView = mRootView
                .findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);

        mInnerLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_neipan_name);
        mOuterLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_waipan_name);
        mTotalVolumeLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_zongshou_name);
        mCurrentVolumeLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_xianshou_name);
        mXhPositionLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_ccl_name);
        mXhOpenInterestLabelView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_cangcha_name);

        mInnerValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_neipan_zhi);
        mOuterValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_waipan_zhi);
        mTotalVolumeValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_zongshou_zhi);
        mCurrentVolumeValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_xianshou_zhi);
        mXhPositionValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_ccl_zhi);
        mXhOpenInterestValueView = (TextView) mRootView
                .findViewById(R.id.tv_detail_xh_cangcha_zhi);

    }

    /**
     * Fills the header from mStockRecord. Each value text comes from
     * PbViewTools.getStringByFieldID with its field id and is coloured by the same id, while every
     * label takes the colour for field 5. The host must be a PbMarketDetailActivity, since the
     * method ends by casting to it to update the subtitle.
     */
    private void refreshHeaderData() {

        mMiddleTextsView.setBackgroundColor(mSystemBarEngine
                .getColorByFieldBcgMiddle(mStockRecord, 5));
        mMiddleDropView.setBackgroundColor(mSystemBarEngine
                .getColorByFieldBcgXiaLa(mStockRecord, 5));

        // The field ids are passed unchanged to PbViewTools for the text and to PbSystemBarEngine
        // for the colour.
        mNowPriceView.setText(PbViewTools.getStringByFieldID(mStockRecord, 5));
        mChangeView.setText(PbViewTools.getStringByFieldID(mStockRecord, 32));
        mChangePercentView.setText(PbViewTools.getStringByFieldID(mStockRecord, 24));

        mHighValueView.setText(PbViewTools.getStringByFieldID(mStockRecord, 3));
        mLowValueView.setText(PbViewTools.getStringByFieldID(mStockRecord, 4));
        mOpenValueView.setText(PbViewTools.getStringByFieldID(mStockRecord, 2));
        mSellPriceView.setText(PbViewTools.getStringByFieldID(mStockRecord, 73));
        mSellVolumeView.setText(PbViewTools.getStringByFieldID(mStockRecord, 61));
        mBuyPriceView.setText(PbViewTools.getStringByFieldID(mStockRecord, 72));
        mBuyVolumeView.setText(PbViewTools.getStringByFieldID(mStockRecord, 60));
        mVolumeView.setText(PbViewTools.getStringByFieldID(mStockRecord, 6));

        // On the VIEW_YANQI page the position line shows field 305 and the open-interest view is
        // visible. On other pages it shows field 163, the open-interest view is hidden but keeps
        // its space, and recent deals are requested, which then happens on every header refresh,
        // including each push.
        if (mCurrentPage == VIEW_YANQI) {
            mPositionLabelView.setText(getActivity().getResources().getString(
                    R.string.IDS_QH_ChCiCang));
            mPositionView.setText(PbViewTools.getStringByFieldID(mStockRecord, 305));
            mOpenInterestView.setVisibility(View.VISIBLE);

        } else {
            mPositionLabelView.setText(getActivity().getResources().getString(
                    R.string.IDS_zuojie));
            mPositionView.setText(PbViewTools.getStringByFieldID(mStockRecord, 163));
            mOpenInterestView.setVisibility(View.INVISIBLE);
            requestTick();

        }
        isNeedShowFastTrade();
        // The open-interest text is set on every page, including those where its view is hidden.
        mOpenInterestView.setText(PbViewTools.getStringByFieldID(mStockRecord, 306));

        mHighLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mLowLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mOpenLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mSellPriceLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mBuyPriceLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mVolumeLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mPositionLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));

        mInnerValueView.setText(PbViewTools.getStringByFieldID(mStockRecord, 62));
        mOuterValueView.setText(PbViewTools.getStringByFieldID(mStockRecord, 75));
        mTotalVolumeValueView.setText(PbViewTools.getStringByFieldID(
                mStockRecord, 6));
        mCurrentVolumeValueView.setText(PbViewTools.getStringByFieldID(
                mStockRecord, 8));
        mXhPositionValueView.setText(PbViewTools.getStringByFieldID(
                mStockRecord, 305));
        mXhOpenInterestValueView.setText(PbViewTools.getStringByFieldID(
                mStockRecord, 306));

        mInnerLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mOuterLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mTotalVolumeLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mCurrentVolumeLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mXhPositionLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));
        mXhOpenInterestLabelView.setTextColor(mSystemBarEngine
                .getColorByFieldBcgFontName(mStockRecord, 5));

        mNowPriceView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 5));
        mChangeView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 32));
        mChangePercentView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 24));

        mHighValueView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 3));
        mLowValueView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 4));
        mOpenValueView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 2));
        mSellPriceView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 73));
        mSellVolumeView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 61));
        mBuyPriceView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 72));
        mBuyVolumeView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 60));
        mVolumeView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 6));
        mPositionView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 305));
        mOpenInterestView.setTextColor(mSystemBarEngine.getColorByFieldId(
                mStockRecord, 306));

        ((PbMarketDetailActivity) getActivity())
                .updateSubTile(mStockRecord);
    }

    /**
     * Binds the chart area, tabs and scrolling containers, installs the layout and app-bar
     * listeners and puts the intraday view into the flipper as its first child.
     */
    private void bindContentViews() {
        mContentView = mRootView.findViewById(R.id.rl_qh_detail);
        mAppBarLayout = (AppBarLayout) mRootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        mNewsScrollView = (NestedScrollView) mRootView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mRootView.findViewById(R.id.tv_hq_connect_state);
        mNewsContainer = mRootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsContainer.setVisibility(View.VISIBLE);
        mMiddleTextsView = mRootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        mHintLayout = (RelativeLayout) mRootView.findViewById(R.id.ind_hq_detail_hint);
        mFenshiLayout = (RelativeLayout) mRootView
                .findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        mRgTrendKline = (RadioGroup) mRootView
                .findViewById(R.id.rg_trend_kline);

        // This fragment is listener for both radio groups; onCheckedChanged tells them apart by
        // button id.
        mRgTrendKline.setOnCheckedChangeListener(this);

        mBottomBarView = mRootView
                .findViewById(R.id.ind_detail_qhxh_buttom_relayout);

        mFenshiRadio = (RadioButton) mRootView.findViewById(R.id.rb_fenshi);
        mFiveDayRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_fiveday);
        mDayKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_ri_kline);
        mWeekKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_week_kline);
        mMonthKLineRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_month_kline);
        mOneMinuteRadio = (RadioButton) mRootView
                .findViewById(R.id.rb_one_minute_kline);
        mOneMinuteRadio.setOnClickListener(this);

        mTrendKLineContainer = (FrameLayout) mRootView
                .findViewById(R.id.pb_detail_trend_kline_framelayout);
        // All chart touches go to onTouch. The container is clickable, so it keeps receiving the
        // rest of a gesture even when the detector returns false for the down event.
        mTrendKLineContainer.setOnTouchListener(this);
        mTrendKLineContainer.setClickable(true);
        mTrendKLineContainer.setFocusable(true);

        mTrendKLineFlipper = (ViewFlipper) mRootView
                .findViewById(R.id.pb_detail_trend_kline_flipper);

        setupLayoutListener();
        setupAppBarListener();

        // Contracts for which isStockSHGoldTD or isStockSHGoldXH holds get a trend view built with
        // its second argument true, others false; switchChartType repeats this choice when it has
        // to create the view.
        if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID,
                mStockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldXH(mStockRecord.MarketID,
                mStockRecord.GroupFlag)) {
            mTrendLineView = new PbTrendLineView(mActivity, true, false,
                    false, true);

        } else {
            mTrendLineView = new PbTrendLineView(mActivity, false, false,
                    false, true);
        }

        // The trend view's own text row is hidden here and again on every switch to an intraday
        // chart.
        mTrendLineView.layoutTrendText.setVisibility(View.GONE);

        // Intent flags are read before the landscape button is wired, so langflag decides between
        // a click listener and disableLandscapeSwitch.
        readIntentFlags();
        if (!mLandscapeDisabled) {
            if (mTrendLineView.mIb_screenSwitch != null) {
                mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
            }
        } else {
            mTrendLineView.disableLandscapeSwitch();
        }
        mTrendLineView.updateData(mStockRecord, null);
        mTrendKLineFlipper.addView(mTrendLineView);

    }

    /**
     * Listens to the app bar offset. At offset 0, fully expanded, the hint row shows and the news
     * area scrolls to the top; any other offset hides the hint. The subtitle switches to its
     * collapsed form once the offset passes the measured header height: with a 300 px header, -320
     * counts as collapsed and -250 does not.
     */
    private void setupAppBarListener() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        mMiddleTextsView.measure(0, 0);
        // The threshold is measured once, when the listener is installed.
        final double thresh = mMiddleTextsView.getMeasuredHeight();
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0) {
                mHintLayout.setVisibility(View.VISIBLE);
                mNewsScrollView.scrollTo(0, 0);
            } else {
                if (mHintLayout.getVisibility() == View.VISIBLE) {
                    mHintLayout.setVisibility(View.GONE);
                }
            }

            boolean collapsed = Math.abs(verticalOffset) > thresh;
            if (collapsed) {
                activity.changeSubTitle(true, mStockRecord);
            } else {
                activity.changeSubTitle(false, mStockRecord);
            }
        });

    }

    /**
     * Resizes the chart flipper to the height left in the content view after the news area, tab
     * row, header and any visible hint and bottom bar. Example: 1800 - 600 - 100 - 300 - 80 - 120
     * = 600 px. It acts only when the content height changed, so the layout pass that
     * setLayoutParams starts does not resize again.
     */
    private void setupLayoutListener() {
        mLastContentHeight = mContentView.getHeight();
        mContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int contentHeight = mContentView.getHeight();
                if (contentHeight != mLastContentHeight) {
                    mLastContentHeight = contentHeight;

                    ViewGroup.LayoutParams params = mTrendKLineFlipper
                            .getLayoutParams();
                    int newsHeight = mNewsContainer.getHeight();
                    int fenshiHeight = mFenshiLayout.getHeight();
                    int headerHeight = mMiddleTextsView.getHeight();
                    // Hidden bars count as zero height.
                    int bottomBarHeight = mBottomBarView.getVisibility() == View.VISIBLE ? mBottomBarView
                            .getHeight() : 0;
                    int hintHeight = mHintLayout.getVisibility() == View.VISIBLE ? mHintLayout
                            .getHeight() : 0;

                    params.height = mLastContentHeight - newsHeight
                            - fenshiHeight - headerHeight - hintHeight
                            - bottomBarHeight;
                    mTrendKLineFlipper.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Replaces the flipper's view: adds the new one, shows it, then removes the old child at index
     * 0, so a flipper holding one view still holds one. The same type returns at once, so a view
     * is never added twice.
     */
    private void switchTrendView(int type, View current) {
        if (type == mChartType) {
            return;
        }

        // mChartType changes here already, before switchChartType sets it again.
        mTrendKLineFlipper.addView(current);
        mChartType = type;
        mTrendKLineFlipper.showNext();
        mTrendKLineFlipper.removeViewAt(0);

    }

    /**
     * Switches the chart. full is true when the flipper must swap between the trend view and the
     * K-line view; the two intraday types share the trend view and all K-line types share the
     * K-line view, so a switch within a family only reconfigures the view. Each branch then sends
     * the request its data comes from.
     */
    private void switchChartType(int type, boolean full) {
        switch (type) {
            case PbViewTools.VIEW_TRENDLINE:
                if (mTrendLineView == null) {
                    if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID,
                            mStockRecord.GroupFlag)
                            || PbDataTools.isStockSHGoldXH(mStockRecord.MarketID,
                            mStockRecord.GroupFlag)) {
                        mTrendLineView = new PbTrendLineView(mActivity, true,
                                false, false, true);
                    } else {
                        mTrendLineView = new PbTrendLineView(mActivity, false,
                                false, false, true);
                    }
                    if (!mLandscapeDisabled) {
                        if (mTrendLineView.mIb_screenSwitch != null) {
                            mTrendLineView.mIb_screenSwitch
                                    .setOnClickListener(this);
                        }
                    } else {
                        mTrendLineView.disableLandscapeSwitch();
                    }

                }

                // setParams(false, false) here and setParams(true, false) in the five-day branch,
                // together with setViewType, set the shared trend view's mode.
                mTrendLineView.setParams(false, false);
                mTrendLineView.setViewType(type);

                mTrendLineView.layoutTrendText.setVisibility(View.GONE);
                mTrendLineView.updateData(mStockRecord, null);
                if (full) {
                    switchTrendView(type, mTrendLineView);
                }
                // mChartType is set again because with full false switchTrendView is not called.
                mChartType = PbViewTools.VIEW_TRENDLINE;
                // 分时
                requestTrendData();
                requestTick();// 明细
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                if (mTrendLineView == null) {
                    if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID,
                            mStockRecord.GroupFlag)
                            || PbDataTools.isStockSHGoldXH(mStockRecord.MarketID,
                            mStockRecord.GroupFlag)) {
                        mTrendLineView = new PbTrendLineView(mActivity, true,
                                false, false, true);
                    }
                    if (!mLandscapeDisabled) {
                        if (mTrendLineView.mIb_screenSwitch != null) {
                            mTrendLineView.mIb_screenSwitch
                                    .setOnClickListener(this);
                        }
                    } else {
                        mTrendLineView.disableLandscapeSwitch();
                    }
                }
                if (mTrendLineView != null) {
                    mTrendLineView.setParams(true, false);
                    mTrendLineView.setViewType(type);

                    mTrendLineView.layoutTrendText.setVisibility(View.GONE);
                    mTrendLineView.updateData(mStockRecord, null);
                    if (full) {
                        switchTrendView(type, mTrendLineView);
                    }

                    mChartType = PbViewTools.VIEW_TRENDLINE5;
                    requestTrendData();
                    requestTick();
                }
                break;
            // The third argument is the cycle code given to the K-line view, which the live-tick
            // helpers and requestKLineHistory read back: day 1, week 2, month 3, 5 minute 4, 60
            // minute 5, 15 minute 6, 1 minute 7, 3 minute 8, 30 minute 9, 240 minute 10, 120
            // minute 11, 10 minute 12.
            case PbViewTools.VIEW_KLINE_DAY:
                switchKLineType(type, full, 1);
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                switchKLineType(type, full, 2);
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                switchKLineType(type, full, 3);
                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                switchKLineType(type, full, 7);
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                switchKLineType(type, full, 8);
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                switchKLineType(type, full, 4);
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                switchKLineType(type, full, 6);
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                switchKLineType(type, full, 9);
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                switchKLineType(type, full, 5);
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                switchKLineType(type, full, 11);
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                switchKLineType(type, full, 10);
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                switchKLineType(type, full, 12);
                requestHistoryKLine(PbHQDef.HQHD_MIN5);// 分钟
                break;

            default:
                break;
        }
    }

    /**
     * Creates the K-line view on first use, clears the K-line arrays and hands the view the record
     * before any swap, then sets its cycle. clearDetailScreen still sees the previous mChartType
     * here, so leaving the intraday chart skips its reset.
     */
    private void switchKLineType(int type, boolean full, int cycle) {
        if (mKLineView == null) {
            mKLineView = new PbKLineView(mActivity, true, true);
            if (!mLandscapeDisabled) {
                if (mKLineView.mIb_screenSwitch != null) {
                    mKLineView.mIb_screenSwitch.setOnClickListener(this);
                }
            } else {
                mKLineView.disableLandascapeSwitch();
            }
        }

        clearDetailScreen();
        mKLineView.updateData(mStockRecord);
        if (full) {
            switchTrendView(type, mKLineView);
        }

        // The cycle is set after the view is cleared and attached, so the next history reply is
        // drawn at this cycle.
        mKLineView.SetCycle(cycle);

        mChartType = type;

    }

    /**
     * Asks for history bars of the given type; mLoadFlags is cleared first so minute charts wait
     * for this reply and for the trend reply that follows. Keys "7" and "8" are zero here, where
     * requestKLineHistory sends the first bar's date and time to page back. The request number
     * goes to slot 2.
     */
    private void requestHistoryKLine(int kLineType) {
        mLoadFlags = 0;

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);
        jsonObj.put("7", "0", false);
        jsonObj.put("8", "0", false);
        jsonObj.put("9", PbSTD.IntToString(300), false);
        jsonObj.put("10", "0", false);

        String json = jsonObj.toJSONString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) mHQModule.mModuleObj)
                    .HQQueryHistory(mSourceId, mTargetId, mStockRecord.MarketID,
                            mStockRecord.ContractID, kLineType, json);

        }
    }

    /**
     * Asks for the most recent mPageSize deals; the reply lands in slot 3. A null record or
     * missing module sends nothing.
     */
    private void requestTick() {
        if (mStockRecord == null)
            return;
        PbJSONObject jTickQueryObj = new PbJSONObject();

        // Keys "4" and "6" are fixed in every tick request; only key "5" comes from a field.
        jTickQueryObj.put("4", "-1",
                false); // 默认-1
        jTickQueryObj
                .put("5",
                        PbSTD.IntToString(mPageSize), false);// 请求最近的20笔

        jTickQueryObj.put("6", "1",
                false);

        String json = jTickQueryObj.getString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) mHQModule.mModuleObj)
                    .HQQueryTick(mSourceId, mTargetId, mStockRecord.MarketID,
                            mStockRecord.ContractID, json);

        }
    }

    /**
     * Asks for today's trend; the reply lands in slot 0. A NullPointerException while building the
     * call, such as from a missing record, is printed and leaves the slot unchanged.
     */
    private void requestTrendData() {
        PbJSONObject jQueryTrendDataObj = new PbJSONObject();
        jQueryTrendDataObj.put("4", "0", false);
        jQueryTrendDataObj.put("5", "0", false);

        String trendJson = jQueryTrendDataObj.toJSONString();
        try {
            if (mHQModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) mHQModule.mModuleObj)
                        .HQQueryTrend(mSourceId, mTargetId,
                                mStockRecord.MarketID, mStockRecord.ContractID,
                                trendJson);

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one earlier day of trend for the five-day chart, sending the record's trade date
     * under "4" and the day index under "8". It sends only when the last stored day is non-empty,
     * so an empty reply ends the chain. Example: after today's list, index 1 is requested; its
     * reply makes the size 2 and index 2 follows, until five lists are held.
     */
    private void requestFiveDayTrend(int index) {
        PbJSONObject jQueryTrendDataObj = new PbJSONObject();
        boolean bNeedRequest = false;
        int nFiveDayListSize = mFiveDayTrendLists.size();
        if (nFiveDayListSize > 0) {
            ArrayList<PbTrendRecord> list = mFiveDayTrendLists
                    .get(nFiveDayListSize - 1);
            // The trade date always comes from the current record, so the index under "8" is what
            // changes between requests.
            if (list != null && list.size() > 0) {
                bNeedRequest = true;
                jQueryTrendDataObj
                        .put("4",
                                PbSTD.IntToString(mStockRecord.HQRecord.nTradeDate),
                                false);
                jQueryTrendDataObj
                        .put("5",
                                "1", false);
                jQueryTrendDataObj
                        .put("8",
                                PbSTD.IntToString(index), false);
            }
        }
        if (bNeedRequest) {
            String trendJson = jQueryTrendDataObj.toJSONString();
            if (mHQModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) mHQModule.mModuleObj)
                        .HQQueryTrend(mSourceId, mTargetId,
                                mStockRecord.MarketID, mStockRecord.ContractID,
                                trendJson);

            }
        }

    }

    /**
     * Handles every button of the page. The MethodInfo enter and end calls bracket the click, so
     * each early return also calls onClickEventEnd.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbGuiJinShuDetailFragment.class);
        int vId = v.getId();
        // Both chart views use these ids for their landscape buttons, which bindContentViews,
        // switchChartType and switchKLineType wire to this listener.
        if (vId == R.id.kLine_switch_btn
                || vId == R.id.trend_switch_btn) {
            openLandscapeActivity();
        } else if (vId == R.id.img_qhxh_detail_xiala) {
            // 折叠/扩展按钮点击事件
            if (!mMenuCollapsed) {
                // The drop arrow toggles the second header row; mMenuCollapsed records which state
                // is shown.
                mMiddleDropView.setVisibility(View.GONE);
                mMenuCollapsed = true;
            } else {
                mMiddleDropView.setVisibility(View.VISIBLE);
                mMenuCollapsed = false;
            }

        } else if (vId == R.id.rb_one_minute_kline) {
            // Clicking the minute radio opens the cycle popup; the chart changes only once a cycle
            // is chosen through mPopCallback.
            showMoreKLinePopWindow(mOneMinuteRadio);// 周期点击
        } else if (vId == R.id.btn_detail_buttom_buy) {

            // 买

            // 登录访客模式
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance()
                    .isNeedCheckRegLogin("802000", false)) {
                // A visitor without a token is sent to registration when the global data asks for
                // a login check on "802000", and no trade starts.
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }

            // isTradable shows its own dialog when the contract is not in the gold trade list, so
            // the click just ends here.
            if (!isTradable(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }

            // isStockSHGoldTD contracts open the quick-trade dialog with this fragment as its
            // dismiss listener, so onDismiss reattaches this page's handler afterwards, and the
            // subscription is renewed. isStockSHGoldXH contracts jump to the
            // PBPAGE_ID_TRADE_GOLD_XD page instead.
            if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID,
                    mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance()
                        .quickTrade(true, mStockRecord, mPagerId);
                subscribeHQ();// 更新订阅品种
            } else if (PbDataTools.isStockSHGoldXH(mStockRecord.MarketID,
                    mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(true,
                        mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            }

        } else if (vId == R.id.btn_detail_buttom_sell) {

            // 卖

            // 登录访客模式
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance()
                    .isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }

            if (!isTradable(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }

            // Same checks and routing as the buy branch, with the direction flag false.
            if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID,
                    mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(false, mStockRecord,
                        mPagerId);
                subscribeHQ();
            } else if (PbDataTools.isStockSHGoldXH(mStockRecord.MarketID,
                    mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(false,
                        mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            }
        } else if (vId == R.id.btn_detail_buttom_trade) {

            // 交易

            // 登录访客模式
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance()
                    .isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }

            if (!isTradable(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }

            // The trade button always opens the PBPAGE_ID_TRADE_GOLD_XD page with direction true,
            // after the same visitor and tradable checks.
            PbQuickTradeManager.getInstance().quickJumpTrade(true,
                    mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);

        } else if (vId == R.id.btn_detail_buttom_add_zixuan) {
            // 自选
            if (mIsSelfStock) {
                // Removal looks up the watch-list index by contract code and market, then deletes
                // that entry; a result of 0 or more means success and flips the button to the add
                // icon.
                if (mMenuCount == 1 && MENU_LABELS[0].equals("删自选")) {
                    int index = -1;
                    for (int i = 0; i < PbSelfStockManager.getInstance()
                            .getSelfStockNum(); i++) {
                        if (mStockRecord.ContractID.equals(PbSelfStockManager
                                .getInstance().getSelfStockByIndex(i).ContractID)
                                && mStockRecord.MarketID == PbSelfStockManager
                                .getInstance().getSelfStockByIndex(i).MarketID) {
                            index = i;
                            break;
                        }
                    }

                    PbCodeInfo stock = PbSelfStockManager.getInstance()
                            .getSelfStockByIndex(index);
                    int result = PbSelfStockManager.getInstance().delSelfStock(
                            mSourceId, mTargetId, "3", stock);
                    if (result >= 0) {
                        mIsSelfStock = false;
                        mSelfStockButton.setBackgroundDrawable(getResources()
                                .getDrawable(
                                        PbContractDetailUtil.getAddSelfBtnResId()));
                        Toast.makeText(mActivity, "该自选已删除！",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // In the popup configuration the button opens the menu instead, whose entry
                    // 100 performs the removal.
                    showBottomMenu(mSelfStockButton);
                }
            } else {
                // Adds the contract as a one-element list. Result codes: 0 or more added, -1
                // already in the list, -2 list full; other negative values show no message.
                PbCodeInfo stockInfo = new PbCodeInfo(mStockRecord.MarketID,
                        mStockRecord.ContractID, mStockRecord.GroupOffset,
                        mStockRecord.ContractName, mStockRecord.GroupFlag);
                ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>(1);
                list.add(stockInfo);

                int result = PbSelfStockManager.getInstance().addSelfStock(
                        mSourceId, mTargetId, "3", list);
                // After adding, the icon follows the same single-entry rule as updateView.
                if (result >= 0) {
                    mIsSelfStock = true;
                    if (mMenuCount == 1 && MENU_LABELS[0].equals("删自选")) {
                        mSelfStockButton
                                .setBackgroundDrawable(getResources().getDrawable(
                                        PbContractDetailUtil
                                                .getDeleteSelfBtnResId()));
                    } else {
                        mSelfStockButton.setBackgroundDrawable(getResources()
                                .getDrawable(
                                        PbContractDetailUtil.getMoreBtnResId()));
                    }

                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG)
                            .show();// 提示框
                } else if (result == -1) {
                    Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG)
                            .show();
                } else if (result == -2) {
                    Toast.makeText(mActivity, "自选超过最大限制！",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Opens the landscape chart with market, code, group flag and the current chart type; request
     * code 1 is the one onActivityResult acts on.
     */
    private void openLandscapeActivity() {
        Intent intent = new Intent();
        intent.putExtra("market", mStockRecord.MarketID);// 市场ID
        intent.putExtra("code", mStockRecord.ContractID);// 品种ID
        intent.putExtra("groupflag", mStockRecord.GroupFlag);
        intent.putExtra("viewtype", mChartType);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);

    }

    /**
     * Returns true when the gold contract list holds an entry with the same market and a code
     * equal ignoring case; otherwise shows a notice dialog and returns false. An empty list makes
     * every contract untradable.
     */
    private boolean isTradable(PbStockRecord record) {
        ArrayList<PbCodeInfo> list = PbGlobalData.getInstance().getGoldHY();
        boolean tradable = false;

        for (int i = 0; i < list.size(); i++) {
            PbCodeInfo info = list.get(i);
            if ((info.MarketID == record.MarketID)
                    && info.ContractID.equalsIgnoreCase(record.ContractID)) {
                // 可交易合约
                tradable = true;
                break;
            }
        }

        // The dialog button's listener only records the click.
        if (!tradable) {
            PbAlertDialog alertDlg = new PbAlertDialog(mActivity).builder();
            alertDlg.setTitle("提示").setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGuiJinShuDetailFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();

        }

        return tradable;
    }

    /**
     * Shows the popup above its owner: x is the owner's left edge on screen and y its top minus
     * the popup height, so a button at y 1700 and a 200 px popup give y 1500.
     */
    private void showBottomMenu(View ownerView) {
        if (mBottomMenuWindow == null) {

            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity,
                    mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }

        mBottomMenuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        ownerView.getLocationOnScreen(location);
        int x = location[0];
        ownerView.getLocationOnScreen(location);
        int y = location[1] - mBottomMenuWindow.getHeight();
        mBottomMenuWindow.showAtLocation(ownerView, Gravity.LEFT | Gravity.TOP,
                x, y);
    }

    /**
     * Dismisses the menu first, then handles the chosen id; 100 removes the contract from the
     * watch list as the single-entry branch of onClick does.
     */
    @Override
    public void onBottomMenuItemClick(int menuId) {
        if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
            mBottomMenuWindow.dismiss();
        }
        switch (menuId) {
            case 100:
                int index = -1;
                for (int i = 0; i < PbSelfStockManager.getInstance()
                        .getSelfStockNum(); i++) {
                    if (mStockRecord.ContractID.equals(PbSelfStockManager
                            .getInstance().getSelfStockByIndex(i).ContractID)
                            && mStockRecord.MarketID == PbSelfStockManager
                            .getInstance().getSelfStockByIndex(i).MarketID) {
                        index = i;
                        break;
                    }
                }

                PbCodeInfo stock = PbSelfStockManager.getInstance()
                        .getSelfStockByIndex(index);
                int result = PbSelfStockManager.getInstance().delSelfStock(
                        mSourceId, mTargetId, "3", stock);
                if (result >= 0) {
                    mIsSelfStock = false;
                    mSelfStockButton.setBackgroundDrawable(getResources()
                            .getDrawable(
                                    PbContractDetailUtil.getAddSelfBtnResId()));
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new cycle popup for the minute radio on every click, listing mCycleLabels; the
     * chosen index comes back through mPopCallback.
     */
    private void showMoreKLinePopWindow(View v) {
        mMoreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        mKLinePopAdapter = new PbKLinePopWindowAdapter(mActivity, mCycleLabels);
        mMoreKLinePopWindow.setContent(mKLinePopAdapter);
        mMoreKLinePopWindow.setPopWindowCallback(mPopCallback);
    }

    /**
     * Callback for both radio groups. A chart radio passes full true only when the flipper must
     * change view family: intraday and five-day share one view, and day, week and month share the
     * K-line view. The minute radio gets its generic label back, since only a cycle choice
     * relabels it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            mOneMinuteRadio.setText("分钟");
            // Coming from the five-day chart the trend view is already in the flipper, so it is
            // reconfigured in place.
            if (mChartType != PbViewTools.VIEW_TRENDLINE5) {
                switchChartType(PbViewTools.VIEW_TRENDLINE, true);
            } else {
                switchChartType(PbViewTools.VIEW_TRENDLINE, false);
            }

        } else if (checkedId == R.id.rb_fiveday) {
            mOneMinuteRadio.setText("分钟");
            // From the intraday chart the view stays; from any K-line chart the trend view is
            // swapped in.
            if (mChartType != PbViewTools.VIEW_TRENDLINE) {
                switchChartType(PbViewTools.VIEW_TRENDLINE5, true);
            } else {
                switchChartType(PbViewTools.VIEW_TRENDLINE5, false);
            }

        } else if (checkedId == R.id.rb_ri_kline) {
            mOneMinuteRadio.setText("分钟");
            // Day, week and month swap views only when coming from an intraday chart; between
            // K-line types the K-line view is reused.
            if (mChartType == PbViewTools.VIEW_TRENDLINE
                    || mChartType == PbViewTools.VIEW_TRENDLINE5) {
                switchChartType(PbViewTools.VIEW_KLINE_DAY, true);
            } else {
                switchChartType(PbViewTools.VIEW_KLINE_DAY, false);
            }

        } else if (checkedId == R.id.rb_week_kline) {
            mOneMinuteRadio.setText("分钟");
            if (mChartType == PbViewTools.VIEW_TRENDLINE
                    || mChartType == PbViewTools.VIEW_TRENDLINE5) {
                switchChartType(PbViewTools.VIEW_KLINE_WEEK, true);
            } else {
                switchChartType(PbViewTools.VIEW_KLINE_WEEK, false);
            }

        } else if (checkedId == R.id.rb_month_kline) {
            mOneMinuteRadio.setText("分钟");
            if (mChartType == PbViewTools.VIEW_TRENDLINE
                    || mChartType == PbViewTools.VIEW_TRENDLINE5) {
                switchChartType(PbViewTools.VIEW_KLINE_MONTH, true);
            } else {
                switchChartType(PbViewTools.VIEW_KLINE_MONTH, false);
            }

        } else if (checkedId == R.id.rb_gg_mingxi) {
            // Bottom tabs map to switchRightPanel indexes: deals 0, order book 1, news 2, data 3.
            switchRightPanel(0, true);

        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchRightPanel(2, true);

        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchRightPanel(3, true);

        } else if (checkedId == R.id.rb_gg_pankou) {
            switchRightPanel(1, true);
        }
    }

    /**
     * Shows a bottom panel once per change of mViewSwitcherIndex. Each case creates its panel if
     * needed, swaps it into the flipper when full is true, hides the web view and makes sure the
     * flipper is visible.
     */
    private void switchRightPanel(int index, boolean full) {
        switch (index) {
            case 0:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (mMxView == null) {
                        mMxView = new PbGoldMxView(mActivity, true, false, true);
                    }
                    if (mCurrentPage == VIEW_YANQI) {
                        mMxView.linearMx(true);
                    } else {
                        mMxView.linearMx(false);
                    }
                    if (full) {
                        switchBottomView(index, mMxView);

                    }
                    // The web view, when present and shown, is hidden so the flipper's panel is
                    // what the user sees.
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }

                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }

                    // Fresh deals are requested each time the deal panel is shown, and its rows
                    // are rebuilt when the reply arrives in slot 3.
                    requestTick();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (mPankou == null) {
                        mPankou = new PbGoldPanKouView(mActivity, false);
                    }
                    if (full) {
                        switchBottomView(index, mPankou);
                    }

                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }

                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }
                    // The order book needs no request; it is filled from the current record.
                    mPankou.updateData(mStockRecord, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the bottom flipper to the given view with the same add, showNext and remove-first
     * steps as switchTrendView; an equal index returns at once.
     */
    private void switchBottomView(int index, View current) {
        if (index == mBottomViewIndex) {
            return;
        }
        if (current != null) {
            mNewsFlipper.addView(current);
        }
        // The index is updated before the swap, so the reply and push handlers see the new panel
        // from now on.
        mBottomViewIndex = index;
        mNewsFlipper.showNext();
        mNewsFlipper.removeViewAt(0);
    }

    // 用当日分时数据补齐1分钟K线
    private void appendTrendAsOneMinKLine() {
        // Appends one bar per trend point from index 1 on. Nothing is added when mKLineList
        // already reaches today: its last bar has a later date, or the same date and a time at or
        // after point 0's time times 100, since bar times carry two more digits than trend times.
        // Example: last bar time 93000 and point 0 time 930 stop the append.
        int trendNum = mTrendDataList.size();
        if (trendNum > 0) {
            int kLineNum = mKLineList.size();
            if (kLineNum > 0) {
                PbTrendRecord trend = mTrendDataList.get(0);
                PbKLineRecord p = mKLineList.get(kLineNum - 1);
                // Returning here leaves mLoadedPoints as the last build set it.
                if (p.date > trend.date)
                    return;
                else if (p.date == trend.date) {
                    if (p.time >= trend.time * 100)
                        return;
                }
            }

            // mLoadedPoints restarts at 0 and counts the bars added, so the live helpers know the
            // index of today's newest bar. Points with no positive low give no bar, and the list
            // drops its oldest bar before growing past 1200.
            mLoadedPoints = 0;
            for (int index = 1; index < trendNum; index++) {
                PbTrendRecord trend = mTrendDataList.get(index);
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = trend.open;
                kRecord.date = trend.date;
                kRecord.time = trend.time * 100;
                kRecord.high = trend.high;
                kRecord.low = trend.low;
                kRecord.close = trend.now;
                kRecord.ccl = trend.ccl;
                kRecord.volume = (long) trend.volume;
                kRecord.amount = (long) trend.amount;
                if (kRecord.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(kRecord);
                    mLoadedPoints++;
                }

            }
        }
    }

    // 用当日分时数据补齐5分钟K线
    private void appendTrendAsFiveMinKLine() {
        // Builds five-minute bars from today's points, after the same reaches-today check as the
        // one-minute version.
        int trendNum = mTrendDataList.size();
        if (trendNum > 0) {
            int kLineNum = mKLineList.size();
            if (kLineNum > 0) {
                PbTrendRecord trend = mTrendDataList.get(0);
                PbKLineRecord p = mKLineList.get(kLineNum - 1);
                if (p.date > trend.date)
                    return;
                else if (p.date == trend.date) {
                    if (p.time >= trend.time * 100)
                        return;
                }
            }
            mLoadedPoints = 0;
            // Points 1 to trendNum - 1 are cut into full groups of five and a partial rest.
            // Example: 13 points give 12 usable, groups 2 and remain 2, so bars from points 1-5
            // and 6-10, then a partial bar from points 11-12.
            int groups = (trendNum - 1) / 5;
            int remain = (trendNum - 1) % 5;
            for (int i = 0; i < groups; i++) {
                PbKLineRecord klineRecord = new PbKLineRecord();
                // Open, high, low, close, ccl, volume and amount start from the group's first
                // point, while date and time come from its last point. Close and ccl then follow
                // the last positive values, high takes the maximum, low the minimum of the
                // positive lows, and volume and amount are summed.
                klineRecord.open = mTrendDataList.get(1 + i * 5).open;
                klineRecord.date = mTrendDataList.get((i + 1) * 5).date;
                klineRecord.time = mTrendDataList.get((i + 1) * 5).time * 100;
                klineRecord.high = mTrendDataList.get(1 + i * 5).high;
                klineRecord.close = mTrendDataList.get(1 + i * 5).now;
                klineRecord.ccl = mTrendDataList.get(1 + i * 5).ccl;
                klineRecord.volume = (long) mTrendDataList.get(1 + i * 5).volume;
                klineRecord.amount = (long) mTrendDataList.get(1 + i * 5).amount;
                klineRecord.low = mTrendDataList.get(1 + i * 5).low;
                // k runs over the other four points of the group, at indexes 1 + i * 5 + k.
                for (int k = 1; k < 5; k++) {
                    if (mTrendDataList.get(1 + i * 5 + k).now > 0) {
                        klineRecord.close = mTrendDataList.get(1 + i * 5 + k).now;
                    }
                    if (mTrendDataList.get(1 + i * 5 + k).ccl > 0) {
                        klineRecord.ccl = mTrendDataList.get(1 + i * 5 + k).ccl;
                    }
                    klineRecord.volume += (long) mTrendDataList.get(1 + i * 5 + k).volume;
                    klineRecord.amount += (long) mTrendDataList.get(1 + i * 5 + k).amount;
                    klineRecord.high = Math.max(klineRecord.high,
                            mTrendDataList.get(1 + i * 5 + k).high);

                    if (mTrendDataList.get(1 + i * 5 + k).low > 0) {
                        if (klineRecord.low == 0) {
                            klineRecord.low = mTrendDataList.get(1 + i * 5 + k).low;
                        } else
                            klineRecord.low = Math.min(klineRecord.low,
                                    mTrendDataList.get(1 + i * 5 + k).low);
                    }
                }

                if (klineRecord.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(klineRecord);
                    mLoadedPoints++;
                }
            }
            // The partial bar's time is the end of the full bar it would become,
            // PbKDateTools.PointToTime((groups + 1) * 5) times 100, or the last point's time when
            // no record is set.
            if (remain > 0) {
                PbKLineRecord klineRecord = new PbKLineRecord();
                klineRecord.open = mTrendDataList.get(1 + groups * 5).open;
                // The partial bar takes the last point's date.
                klineRecord.date = mTrendDataList.get(trendNum - 1).date;
                if (mStockRecord != null) {
                    klineRecord.time = PbKDateTools.PointToTime((groups + 1)
                            * 5, mStockRecord) * 100;
                } else {
                    klineRecord.time = mTrendDataList.get(trendNum - 1).time * 100;
                }

                klineRecord.close = mTrendDataList.get(1 + groups * 5).now;
                klineRecord.ccl = mTrendDataList.get(1 + groups * 5).ccl;
                klineRecord.high = mTrendDataList.get(1 + groups * 5).high;
                if (mTrendDataList.get(1 + groups * 5).low > 0) {
                    klineRecord.low = mTrendDataList.get(1 + groups * 5).low;
                }
                klineRecord.volume = (long) mTrendDataList.get(1 + groups * 5).volume;

                klineRecord.amount = (long) mTrendDataList.get(1 + groups * 5).amount;
                for (int k = 1; k < remain; k++) {
                    if (mTrendDataList.get(1 + groups * 5 + k).now > 0) {
                        klineRecord.close = mTrendDataList.get(1 + groups * 5 + k).now;
                    }
                    if (mTrendDataList.get(1 + groups * 5 + k).ccl > 0) {
                        klineRecord.ccl = mTrendDataList.get(1 + groups * 5 + k).ccl;
                    }
                    klineRecord.high = Math.max(klineRecord.high,
                            mTrendDataList.get(1 + groups * 5 + k).high);
                    if (klineRecord.low == 0) {
                        klineRecord.low = mTrendDataList.get(1 + groups * 5 + k).low;
                    } else {
                        klineRecord.low = Math.min(klineRecord.low,
                                mTrendDataList.get(1 + 5 * groups + k).low);
                    }

                    klineRecord.volume += mTrendDataList.get(1 + groups * 5 + k).volume;
                    klineRecord.amount += mTrendDataList.get(1 + groups * 5 + k).amount;
                }

                if (klineRecord.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(klineRecord);
                    mLoadedPoints++;
                }

            }
        }
    }

    // 用当日分时数据补齐60分钟K线
    private void appendTrendAsSixtyMinKLine() {
        // Same building rules as the five-minute version with groups of sixty points: 150 points
        // give 149 usable, two full bars from points 1-60 and 61-120 and a partial bar from points
        // 121-149.
        int trendNum = mTrendDataList.size();
        if (trendNum > 0) {
            int kLineNum = mKLineList.size();
            if (kLineNum > 0) {
                PbTrendRecord trend = mTrendDataList.get(0);
                PbKLineRecord p = mKLineList.get(kLineNum - 1);
                if (p.date > trend.date)
                    return;
                else if (p.date == trend.date) {
                    if (p.time >= trend.time * 100)
                        return;
                }
            }
            int groups = (trendNum - 1) / 60;
            int remain = (trendNum - 1) % 60;
            mLoadedPoints = 0;
            for (int i = 0; i < groups; i++) {
                PbKLineRecord klineRecord = new PbKLineRecord();
                klineRecord.open = mTrendDataList.get(1 + i * 60).open;
                klineRecord.date = mTrendDataList.get((i + 1) * 60).date;
                klineRecord.time = mTrendDataList.get((i + 1) * 60).time * 100;
                klineRecord.high = mTrendDataList.get(1 + i * 60).high;
                klineRecord.close = mTrendDataList.get(1 + i * 60).now;
                klineRecord.ccl = mTrendDataList.get(1 + i * 60).ccl;
                klineRecord.volume = (long) mTrendDataList.get(1 + i * 60).volume;
                klineRecord.amount = (long) mTrendDataList.get(1 + i * 60).amount;
                klineRecord.low = mTrendDataList.get(1 + i * 60).low;
                for (int k = 1; k < 60; k++) {
                    if (mTrendDataList.get(1 + i * 60 + k).now > 0) {
                        klineRecord.close = mTrendDataList.get(1 + i * 60 + k).now;
                    }
                    if (mTrendDataList.get(1 + i * 60 + k).ccl > 0) {
                        klineRecord.ccl = mTrendDataList.get(1 + i * 60 + k).ccl;
                    }
                    klineRecord.volume += (long) mTrendDataList.get(1 + i * 60 + k).volume;
                    klineRecord.amount += (long) mTrendDataList.get(1 + i * 60 + k).amount;
                    klineRecord.high = Math.max(klineRecord.high,
                            mTrendDataList.get(1 + i * 60 + k).high);
                    if (mTrendDataList.get(1 + i * 60 + k).low > 0) {
                        if (klineRecord.low == 0) {
                            klineRecord.low = mTrendDataList.get(1 + i * 60 + k).low;
                        } else
                            klineRecord.low = Math.min(klineRecord.low,
                                    mTrendDataList.get(1 + i * 60 + k).low);
                    }
                }

                if (klineRecord.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(klineRecord);
                    mLoadedPoints++;
                }
            }
            // The partial bar is timed at PointToTime((groups + 1) * 60); with 149 usable points
            // that is point 180.
            if (remain > 0) {
                PbKLineRecord klineRecord = new PbKLineRecord();
                klineRecord.open = mTrendDataList.get(1 + groups * 60).open;
                klineRecord.date = mTrendDataList.get(trendNum - 1).date;

                if (mStockRecord != null) {
                    klineRecord.time = PbKDateTools.PointToTime((groups + 1)
                            * 60, mStockRecord) * 100;
                } else {
                    klineRecord.time = mTrendDataList.get(trendNum - 1).time * 100;
                }

                klineRecord.close = mTrendDataList.get(1 + groups * 60).now;
                klineRecord.ccl = mTrendDataList.get(1 + groups * 60).ccl;
                klineRecord.high = mTrendDataList.get(1 + groups * 60).high;
                if (mTrendDataList.get(1 + groups * 60).low > 0) {
                    klineRecord.low = mTrendDataList.get(1 + groups * 60).low;
                }
                klineRecord.volume = (long) mTrendDataList.get(1 + groups * 60).volume;
                klineRecord.amount = (long) mTrendDataList.get(1 + groups * 60).amount;
                for (int k = 1; k < remain; k++) {
                    if (mTrendDataList.get(1 + groups * 60 + k).now > 0) {
                        klineRecord.close = mTrendDataList.get(1 + groups * 60 + k).now;
                    }
                    if (mTrendDataList.get(1 + groups * 60 + k).ccl > 0) {
                        klineRecord.ccl = mTrendDataList.get(1 + groups * 60 + k).ccl;
                    }
                    klineRecord.high = Math.max(klineRecord.high,
                            mTrendDataList.get(1 + groups * 60 + k).high);
                    if (klineRecord.low == 0) {
                        klineRecord.low = mTrendDataList.get(1 + groups * 60 + k).low;
                    } else {
                        klineRecord.low = Math.min(klineRecord.low,
                                mTrendDataList.get(1 + 60 * groups + k).low);
                    }

                    klineRecord.volume += mTrendDataList.get(1 + groups * 60 + k).volume;
                    klineRecord.amount += mTrendDataList.get(1 + groups * 60 + k).amount;
                }

                if (klineRecord.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(klineRecord);
                    mLoadedPoints++;
                }
            }
        }
    }

    // 将当日分时数据按指定分钟数合并到临时K线列表
    private void aggregateTrendToKLine(int minutes) {
        // General minute builder for any group size. It writes today's bars into mTempKLineList,
        // which is cleared first, instead of mKLineList, and makes no reaches-today check;
        // aggregateKLinesByDay makes that check when it appends these bars.
        int trendNum = mTrendDataList.size();
        mTempKLineList.clear();
        if (trendNum <= 0) {
            return;
        }

        // Example with minutes 15 and 40 points: 39 usable, groups 2 and remain 9, so bars from
        // points 1-15 and 16-30, then a partial bar from 31-39 timed at PointToTime(45).
        int groups = (trendNum - 1) / minutes;
        int remain = (trendNum - 1) % minutes;
        // mLoadedPoints counts the bars kept here, which are today's bars of the aggregated chart.
        mLoadedPoints = 0;
        for (int i = 0; i < groups; i++) {
            PbKLineRecord klineRecord = new PbKLineRecord();
            // For group i the points are 1 + i * minutes to (i + 1) * minutes; the bar takes its
            // date and time from the last of them.
            klineRecord.open = mTrendDataList.get(1 + i * minutes).open;
            klineRecord.date = mTrendDataList.get((i + 1) * minutes).date;

            klineRecord.time = mTrendDataList.get((i + 1) * minutes).time * 100;

            klineRecord.high = mTrendDataList.get(1 + i * minutes).high;
            klineRecord.close = mTrendDataList.get(1 + i * minutes).now;
            klineRecord.ccl = mTrendDataList.get(1 + i * minutes).ccl;
            klineRecord.volume = (long) mTrendDataList.get(1 + i * minutes).volume;
            klineRecord.amount = (long) mTrendDataList.get(1 + i * minutes).amount;
            klineRecord.low = mTrendDataList.get(1 + i * minutes).low;
            for (int k = 1; k < minutes; k++) {
                if (mTrendDataList.get(1 + i * minutes + k).now > 0) {
                    klineRecord.close = mTrendDataList.get(1 + i * minutes + k).now;
                }
                if (mTrendDataList.get(1 + i * minutes + k).ccl > 0) {
                    klineRecord.ccl = mTrendDataList.get(1 + i * minutes + k).ccl;
                }
                klineRecord.volume += (long) mTrendDataList.get(1 + i * minutes + k).volume;
                klineRecord.amount += (long) mTrendDataList.get(1 + i * minutes + k).amount;
                klineRecord.high = Math.max(klineRecord.high, mTrendDataList.get(1
                        + i * minutes + k).high);
                if (mTrendDataList.get(1 + i * minutes + k).low > 0) {
                    if (klineRecord.low == 0) {
                        klineRecord.low = mTrendDataList.get(1 + i * minutes + k).low;
                    } else
                        klineRecord.low = Math.min(klineRecord.low, mTrendDataList
                                .get(1 + i * minutes + k).low);
                }
            }

            // mTempKLineList is capped at 1200 like the other bar lists.
            if (klineRecord.low > 0) {
                if (mTempKLineList.size() >= 1200) {
                    mTempKLineList.remove(0);
                }
                mTempKLineList.add(klineRecord);
                mLoadedPoints++;
            }
        }
        // The partial bar is kept only if a positive low turned up among its points.
        if (remain > 0) {
            PbKLineRecord klineRecord = new PbKLineRecord();
            klineRecord.open = mTrendDataList.get(1 + groups * minutes).open;
            klineRecord.date = mTrendDataList.get(trendNum - 1).date;

            if (mStockRecord != null) {
                klineRecord.time = PbKDateTools.PointToTime((groups + 1)
                        * minutes, mStockRecord) * 100;
            } else {
                klineRecord.time = mTrendDataList.get(trendNum - 1).time * 100;
            }

            klineRecord.close = mTrendDataList.get(1 + groups * minutes).now;
            klineRecord.ccl = mTrendDataList.get(1 + groups * minutes).ccl;
            klineRecord.high = mTrendDataList.get(1 + groups * minutes).high;
            if (mTrendDataList.get(1 + groups * minutes).low > 0) {
                klineRecord.low = mTrendDataList.get(1 + groups * minutes).low;
            }
            klineRecord.volume = (long) mTrendDataList.get(1 + groups * minutes).volume;

            klineRecord.amount = (long) mTrendDataList.get(1 + groups * minutes).amount;
            for (int k = 1; k < remain; k++) {
                if (mTrendDataList.get(1 + groups * minutes + k).now > 0) {
                    klineRecord.close = mTrendDataList.get(1 + groups
                            * minutes + k).now;
                }
                if (mTrendDataList.get(1 + groups * minutes + k).ccl > 0) {
                    klineRecord.ccl = mTrendDataList
                            .get(1 + groups * minutes + k).ccl;
                }
                klineRecord.high = Math
                        .max(klineRecord.high, mTrendDataList.get(1
                                + groups * minutes + k).high);
                if (klineRecord.low == 0) {
                    klineRecord.low = mTrendDataList
                            .get(1 + groups * minutes + k).low;
                } else {
                    klineRecord.low = Math.min(klineRecord.low, mTrendDataList
                            .get(1 + minutes * groups + k).low);
                }

                klineRecord.volume += mTrendDataList.get(1 + groups * minutes
                        + k).volume;
                klineRecord.amount += mTrendDataList.get(1 + groups * minutes
                        + k).amount;
            }

            if (klineRecord.low > 0) {
                if (mTempKLineList.size() >= 1200) {
                    mTempKLineList.remove(0);
                }
                mTempKLineList.add(klineRecord);
                mLoadedPoints++;
            }

        }
    }

    // 将历史K线按交易日合并为分钟周期K线，再接上当日分时生成的K线
    private void aggregateKLinesByDay(int klineType) {
        // Rebuilds mMinKLineList from the history in mKLineList by merging runs of consecutive
        // bars of the same trade day, at most maxRecords per merged bar, then appends today's bars
        // from mTempKLineList.
        PbKLineRecord preKLineRecord = null;
        int nKlineSize = mKLineList.size();
        mMinKLineList.clear();
        if (nKlineSize > 0) {
            // maxRecords is how many source bars make one target bar for each cycle code: 3 minute
            // from HQHD_MIN1 history 3, 10 minute from HQHD_MIN5 2, 15 minute 3, 30 minute the
            // default 6, 120 minute from HQHD_MIN60 2, 240 minute 4.
            int maxRecords = 6;
            switch (klineType) {
                case 10:
                    maxRecords = 4;
                    break;
                case 8:
                    maxRecords = 3;
                    break;
                case 12:
                    maxRecords = 2;
                    break;
                case 6:
                    maxRecords = 3;
                    break;
                case 11:
                    maxRecords = 2;
                    break;
                default:
                    break;
            }

            // The first merged bar starts as a copy of history bar 0 with volume, amount and
            // volSell zeroed, because the loop merges bar 0 into it again at i = 0 and would
            // otherwise count them twice.
            preKLineRecord = new PbKLineRecord();
            preKLineRecord.Copy(mKLineList.get(0));
            preKLineRecord.volume = 0;
            preKLineRecord.amount = 0;
            preKLineRecord.volSell = 0;
            int curRecordNum = 0;
            for (int i = 0; i < nKlineSize; i++) {
                // A bar joins the running one while it falls on the same trade day and fewer than
                // maxRecords are merged; date, time, close, clearPrice, ccl, raiseNum and fallNum
                // follow the newest bar, high and low widen, volumes and amount add. Example for
                // 30 minute: six five-minute bars of one day become one bar timed at the sixth,
                // and a seventh bar or the first of the next day starts a new one.
                if (PbKDateTools.same_trade_day(preKLineRecord,
                        mKLineList.get(i), mStockRecord)
                        && curRecordNum < maxRecords) {
                    // The merged bar carries the time of its newest source bar, so it is stamped
                    // at the end of its period.
                    preKLineRecord.date = mKLineList.get(i).date;
                    preKLineRecord.time = mKLineList.get(i).time;
                    preKLineRecord.close = mKLineList.get(i).close;
                    preKLineRecord.high = Math.max(preKLineRecord.high,
                            mKLineList.get(i).high);
                    preKLineRecord.clearPrice = mKLineList.get(i).clearPrice;
                    preKLineRecord.ccl = mKLineList.get(i).ccl;
                    preKLineRecord.low = Math.min(preKLineRecord.low,
                            mKLineList.get(i).low);
                    preKLineRecord.volume += mKLineList.get(i).volume;
                    preKLineRecord.volSell += mKLineList.get(i).volSell;
                    preKLineRecord.amount += mKLineList.get(i).amount;
                    preKLineRecord.raiseNum = mKLineList.get(i).raiseNum;
                    preKLineRecord.fallNum = mKLineList.get(i).fallNum;
                    curRecordNum++;
                } else {
                    // The running bar is stored and the next group starts from the current history
                    // bar with a count of 1.
                    mMinKLineList.add(preKLineRecord);
                    preKLineRecord = mKLineList.get(i);
                    curRecordNum = 1;
                }
                // The running bar is stored once more after the last history bar, so the final
                // group is not lost.
                if (i >= nKlineSize - 1) {
                    mMinKLineList.add(preKLineRecord);
                }
            }

        }

        int klineListNum = mMinKLineList.size();
        // Today's bars are skipped when the merged history already reaches point 0 of today's
        // trend, by the same date and time * 100 test as the other builders; with no history they
        // are appended without this test.
        if (klineListNum > 0) {
            if (mTrendDataList == null)
                return;
            if (mTrendDataList.size() <= 0) {
                return;
            }
            PbTrendRecord trend = mTrendDataList.get(0);
            PbKLineRecord p = mMinKLineList.get(klineListNum - 1);
            if (p.date > trend.date)
                return;
            else if (p.date == trend.date) {
                if (p.time >= trend.time * 100)
                    return;
            }
        }

        // Appending past 1200 drops the oldest merged bar first.
        for (int index = 0; index < mTempKLineList.size(); index++) {
            if (mMinKLineList.size() >= 1200) {
                mMinKLineList.remove(0);
            }
            mMinKLineList.add(mTempKLineList.get(index));
        }
    }

    /**
     * Applies the live snapshot to the day list. A later trade date than the last bar appends a
     * new bar from the snapshot, an equal date overwrites the last bar, and an earlier date
     * changes nothing. Volume and amount are overwritten, not added, because the snapshot's volume
     * is the same total that setOptionDataForDeal stores as totalVolume; high and low are taken
     * only when non-zero.
     */
    public void setOptionDataForKLine(PbStockRecord stock, boolean bHQ,
                                      ArrayList<PbKLineRecord> InList) {
        if (!bHQ)
            return;

        // A record with neither a last price nor an open price is ignored.
        if (stock == null || (stock.HQRecord.nLastPrice == 0 && stock.HQRecord.nOpenPrice == 0))
            return;
        int nKLineNum = InList.size();
        // An empty list always gets its first bar from the snapshot.
        if (nKLineNum == 0
                || stock.HQRecord.nTradeDate > InList.get(nKLineNum - 1).date) {
            // The oldest bar is dropped before a new one would push the list past 1200.
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                InList.remove(0);
            }

            PbKLineRecord Record = new PbKLineRecord();
            Record.date = stock.HQRecord.nTradeDate;
            Record.volume = (long) stock.HQRecord.volume;
            Record.amount = (long) stock.HQRecord.amount;
            Record.high = stock.HQRecord.nHighPrice;
            Record.low = stock.HQRecord.nLowPrice;
            Record.open = stock.HQRecord.nOpenPrice;
            Record.close = stock.HQRecord.nLastPrice;
            Record.ccl = stock.HQRecord.dOpenInterest;
            InList.add(Record);

        } else if (stock.HQRecord.nTradeDate == InList.get(nKLineNum - 1).date) {

            InList.get(nKLineNum - 1).volume = (long) stock.HQRecord.volume;

            InList.get(nKLineNum - 1).amount = (long) stock.HQRecord.amount;

            InList.get(nKLineNum - 1).ccl = stock.HQRecord.dOpenInterest;

            if (stock.HQRecord.nHighPrice != 0) {
                InList.get(nKLineNum - 1).high = stock.HQRecord.nHighPrice;
            }

            if (stock.HQRecord.nLowPrice != 0) {
                InList.get(nKLineNum - 1).low = stock.HQRecord.nLowPrice;
            }

            InList.get(nKLineNum - 1).close = stock.HQRecord.nLastPrice;
        }

        return;

    }

    // 由日线合成周线
    private void buildWeekKLineFromDay() {
        int nKLineNum = mKLineList.size();
        mWeekKLineList.clear();
        PbKLineRecord TempRecord = null;
        for (int i = 0; i < nKLineNum; i++) {
            PbKLineRecord TempKLineRecord = mKLineList.get(i);
            if (i == 0 && nKLineNum == 1200) {
                PbKLineRecord NextRecord = mKLineList.get(i + 1);
                while (PbKDateTools.same_week(TempKLineRecord.date,
                        NextRecord.date)
                        && i < nKLineNum - 1) {
                    TempKLineRecord = mKLineList.get(i);
                    NextRecord = mKLineList.get(i + 1);
                    i++;
                }
                TempKLineRecord = NextRecord;
            }

            if (TempRecord == null
                    || !PbKDateTools.same_week(TempKLineRecord.date,
                    TempRecord.date)) {
                TempRecord = new PbKLineRecord();
                TempRecord.open = TempKLineRecord.open;
                TempRecord.date = TempKLineRecord.date;
                TempRecord.high = TempKLineRecord.high;
                TempRecord.low = TempKLineRecord.low;
                TempRecord.close = TempKLineRecord.close;
                TempRecord.volume = TempKLineRecord.volume;
                TempRecord.amount = TempKLineRecord.amount;

            }
            if (PbKDateTools.lon_weekday(TempKLineRecord.date) == 5) {
                if (PbKDateTools.lon_weekday(TempRecord.date) == 5) // 只有周五
                {
                    TempRecord.open = TempKLineRecord.open;
                    TempRecord.date = TempKLineRecord.date;
                    TempRecord.high = TempKLineRecord.high;
                    TempRecord.low = TempKLineRecord.low;
                    TempRecord.volume = TempKLineRecord.volume;
                    TempRecord.amount = TempKLineRecord.amount;
                    TempRecord.close = TempKLineRecord.close;
                    mWeekKLineList.add(TempRecord);
                } else // 周一到周五
                {
                    TempRecord.volume = TempRecord.volume + TempKLineRecord.volume;
                    TempRecord.amount = TempRecord.amount + TempKLineRecord.amount;
                    TempRecord.date = TempKLineRecord.date;
                    TempRecord.close = TempKLineRecord.close;
                    if (TempRecord.high < TempKLineRecord.high)
                        TempRecord.high = TempKLineRecord.high;
                    if (TempRecord.low > TempKLineRecord.low)
                        TempRecord.low = TempKLineRecord.low;
                    mWeekKLineList.add(TempRecord);
                }
            } else {
                if (i != 0) {
                    PbKLineRecord TempRecord1 = mKLineList.get(i - 1);
                    if (PbKDateTools.same_week(TempKLineRecord.date,
                            TempRecord1.date)) {
                        TempRecord.volume = TempRecord.volume
                                + TempKLineRecord.volume;
                        TempRecord.amount = TempRecord.amount
                                + TempKLineRecord.amount;
                    }
                }
                if (TempRecord.high < TempKLineRecord.high)
                    TempRecord.high = TempKLineRecord.high;
                if (TempRecord.low > TempKLineRecord.low)
                    TempRecord.low = TempKLineRecord.low;
                if (i < nKLineNum - 1) {
                    PbKLineRecord TempRecord1 = mKLineList.get(i + 1);
                    if (!PbKDateTools.same_week(TempKLineRecord.date,
                            TempRecord1.date)) {
                        TempRecord.date = TempKLineRecord.date;
                        TempRecord.close = TempKLineRecord.close;
                        mWeekKLineList.add(TempRecord);

                    }
                } else {
                    TempRecord.date = TempKLineRecord.date;
                    TempRecord.close = TempKLineRecord.close;
                    mWeekKLineList.add(TempRecord);

                }

            }
        }
    }

    /**
     * Adds to the running weekly bar within the same week. Volume and amount grow by the current
     * trade. A date in a later week starts a new bar.
     */
    public void setOptionDataForWeekKLine(PbStockRecord stock, boolean bHQ,
                                          ArrayList<PbKLineRecord> InList) {
        // The new-bar test reads as size 0 or (later date and different week), because && binds
        // tighter than ||. In the same week, the last bar's date moves to the snapshot date, high
        // and low widen, a low only with a positive price, and ccl and close are overwritten.
        if (!bHQ)
            return;
        if (stock == null || (stock.HQRecord.nLastPrice == 0 && stock.HQRecord.nOpenPrice == 0))
            return;

        int nKLineNum = InList.size();

        if (nKLineNum == 0
                || stock.HQRecord.nTradeDate > InList.get(nKLineNum - 1).date
                && !PbKDateTools.same_week(stock.HQRecord.nTradeDate,
                InList.get(nKLineNum - 1).date)) {
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                InList.remove(0);
            }

            PbKLineRecord Record = new PbKLineRecord();
            Record.date = stock.HQRecord.nTradeDate;
            Record.volume = (long) stock.HQRecord.volume;
            Record.amount = (long) stock.HQRecord.amount;
            Record.high = stock.HQRecord.nHighPrice;
            Record.low = stock.HQRecord.nLowPrice;
            Record.open = stock.HQRecord.nOpenPrice;
            Record.close = stock.HQRecord.nLastPrice;
            Record.ccl = stock.HQRecord.dOpenInterest;
            InList.add(Record);

        } else if (stock.HQRecord.nTradeDate >= InList.get(nKLineNum - 1).date
                && PbKDateTools.same_week(stock.HQRecord.nTradeDate,
                InList.get(nKLineNum - 1).date)) {

            // Volume and amount grow only while bPriceOrVolumeUpdated is set, and the flag is
            // cleared here, so a tick is added once. Example: currentCJ 3 at average 400.5 adds 3
            // to volume and (long) 1201.5 = 1201 to amount.
            if (stock.HQRecord.bPriceOrVolumeUpdated) {
                InList.get(nKLineNum - 1).volume = InList.get(nKLineNum - 1).volume
                        + (long) stock.HQRecord.currentCJ;

                InList.get(nKLineNum - 1).amount += (long) (stock.HQRecord.currentCJAveragePrice
                        * stock.HQRecord.currentCJ);
                stock.HQRecord.bPriceOrVolumeUpdated = false;
            }

            InList.get(nKLineNum - 1).ccl = stock.HQRecord.dOpenInterest;

            if (InList.get(nKLineNum - 1).high < stock.HQRecord.nHighPrice) {
                InList.get(nKLineNum - 1).high = stock.HQRecord.nHighPrice;
            }
            if (InList.get(nKLineNum - 1).low > stock.HQRecord.nLowPrice
                    && stock.HQRecord.nLowPrice > 0) {
                InList.get(nKLineNum - 1).low = stock.HQRecord.nLowPrice;
            }

            InList.get(nKLineNum - 1).close = stock.HQRecord.nLastPrice;
            InList.get(nKLineNum - 1).date = stock.HQRecord.nTradeDate;

        }

        return;

    }

    // 由日线合成月线
    private void buildMonthKLineFromDay() {
        int nKLineNum = mKLineList.size();// 日线数组大小
        mMonthKLineList.clear();
        PbKLineRecord TempRecord = null;
        for (int i = 0; i < nKLineNum; i++) {
            PbKLineRecord TempKLineRecord = mKLineList.get(i);
            if (i == 0 && nKLineNum == 1200) {
                PbKLineRecord NextRecord = mKLineList.get(i + 1);
                while (PbKDateTools.same_month(TempKLineRecord.date,
                        NextRecord.date) && i < nKLineNum - 1) {
                    TempKLineRecord = mKLineList.get(i);
                    NextRecord = mKLineList.get(i + 1);
                    i++;
                }
                TempKLineRecord = NextRecord;
            }

            if (TempRecord == null
                    || !PbKDateTools.same_month(TempKLineRecord.date,
                    TempRecord.date)) {
                TempRecord = new PbKLineRecord();
                TempRecord.open = TempKLineRecord.open;
                TempRecord.date = TempKLineRecord.date;
                TempRecord.high = TempKLineRecord.high;
                TempRecord.low = TempKLineRecord.low;
                TempRecord.close = TempKLineRecord.close;
                TempRecord.volume = TempKLineRecord.volume;
                TempRecord.amount = TempKLineRecord.amount;
            }
            int yy = TempKLineRecord.date;
            int mm = PbKDateTools.getMM(yy);
            int dd = PbKDateTools.getDD(yy);
            if (dd == PbKDateTools.lastday_of_month(yy)) // 月最后一天
            {
                if (TempRecord.date == TempKLineRecord.date) {
                    mMonthKLineList.add(TempRecord);
                } else // 月初到月末
                {
                    TempRecord.volume = TempRecord.volume
                            + TempKLineRecord.volume;
                    TempRecord.amount = TempRecord.amount
                            + TempKLineRecord.amount;
                    TempRecord.date = TempKLineRecord.date;
                    TempRecord.close = TempKLineRecord.close;
                    if (TempRecord.high < TempKLineRecord.high)
                        TempRecord.high = TempKLineRecord.high;
                    if (TempRecord.low > TempKLineRecord.low)
                        TempRecord.low = TempKLineRecord.low;
                    mMonthKLineList.add(TempRecord);
                }
            } else {
                if (i != 0) {
                    PbKLineRecord TempRecord1 = mKLineList.get(i - 1);
                    int mmm = PbKDateTools.getMM(TempRecord1.date);
                    if (mmm == mm) {
                        TempRecord.volume = TempRecord.volume
                                + TempKLineRecord.volume;
                        TempRecord.amount = TempRecord.amount
                                + TempKLineRecord.amount;
                    }
                }
                if (TempRecord.high < TempKLineRecord.high)
                    TempRecord.high = TempKLineRecord.high;
                if (TempRecord.low > TempKLineRecord.low)
                    TempRecord.low = TempKLineRecord.low;
                if (i < nKLineNum - 1) {
                    PbKLineRecord TempRecord1 = mKLineList.get(i + 1);
                    int mmm = PbKDateTools.getMM(TempRecord1.date);
                    if (mmm != mm) {
                        TempRecord.date = TempKLineRecord.date;
                        TempRecord.close = TempKLineRecord.close;
                        mMonthKLineList.add(TempRecord);

                    } else {
                        TempRecord.volume = TempRecord.volume
                                + TempKLineRecord.volume;
                        TempRecord.amount = TempRecord.amount
                                + TempKLineRecord.amount;
                    }
                } else {
                    TempRecord.date = TempKLineRecord.date;
                    TempRecord.close = TempKLineRecord.close;
                    mMonthKLineList.add(TempRecord);

                }

            }

        }

    }

    /**
     * Month counterpart of setOptionDataForWeekKLine: a snapshot in a later month starts a bar,
     * one in the same month extends the last bar. The new-bar test also groups as size 0 or (later
     * date and different month).
     */
    public void setOptionDataForMonthKLine(PbStockRecord stock, boolean bHQ,
                                           ArrayList<PbKLineRecord> InList) {
        if (!bHQ)
            return;

        if (stock == null || (stock.HQRecord.nLastPrice == 0 && stock.HQRecord.nOpenPrice == 0))
            return;

        int nKLineNum = InList.size();
        if (nKLineNum == 0
                || stock.HQRecord.nTradeDate > InList.get(nKLineNum - 1).date
                && !PbKDateTools.same_month(stock.HQRecord.nTradeDate,
                InList.get(nKLineNum - 1).date)) {
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                InList.remove(0);
            }

            PbKLineRecord Record = new PbKLineRecord();
            Record.date = stock.HQRecord.nTradeDate;
            Record.volume = (long) stock.HQRecord.volume;
            Record.amount = (long) stock.HQRecord.amount;
            Record.high = stock.HQRecord.nHighPrice;
            Record.low = stock.HQRecord.nLowPrice;
            Record.open = stock.HQRecord.nOpenPrice;
            Record.close = stock.HQRecord.nLastPrice;
            Record.ccl = stock.HQRecord.dOpenInterest;
            InList.add(Record);

        } else if (stock.HQRecord.nTradeDate >= InList.get(nKLineNum - 1).date
                && PbKDateTools.same_month(stock.HQRecord.nTradeDate,
                InList.get(nKLineNum - 1).date)) {

            // Consumes bPriceOrVolumeUpdated like the week version, so each tick's volume and
            // average-price amount are added once.
            if (stock.HQRecord.bPriceOrVolumeUpdated) {
                InList.get(nKLineNum - 1).volume += (long) stock.HQRecord.currentCJ;

                InList.get(nKLineNum - 1).amount += (long) (stock.HQRecord.currentCJAveragePrice
                        * stock.HQRecord.currentCJ);
                stock.HQRecord.bPriceOrVolumeUpdated = false;
            }

            InList.get(nKLineNum - 1).ccl = stock.HQRecord.dOpenInterest;

            if (InList.get(nKLineNum - 1).high < stock.HQRecord.nHighPrice) {
                InList.get(nKLineNum - 1).high = stock.HQRecord.nHighPrice;
            }

            if (InList.get(nKLineNum - 1).low > stock.HQRecord.nLowPrice
                    && stock.HQRecord.nLowPrice > 0) {
                InList.get(nKLineNum - 1).low = stock.HQRecord.nLowPrice;
            }

            InList.get(nKLineNum - 1).close = stock.HQRecord.nLastPrice;
            InList.get(nKLineNum - 1).date = stock.HQRecord.nTradeDate;

        }

        return;

    }

    /**
     * Applies one live tick to the 3/10/15/30/120/240-minute list. bPriceOrVolumeUpdated is cleared so
     * a later push with the same snapshot is not counted twice. Ticks outside trade hours are
     * dropped.
     */
    public void setOptionDataForMinKLine(PbStockRecord stock, boolean bHQ,
                                         ArrayList<PbKLineRecord> InList) {
        // Returns early when the push carries no new trade. The flag is cleared before the
        // trade-time check, so a tick outside trade hours is consumed as well.
        if (!bHQ)
            return;

        if (stock == null || (stock.HQRecord.nLastPrice == 0 && stock.HQRecord.nOpenPrice == 0))
            return;

        if (stock.HQRecord == null
                || !stock.HQRecord.bPriceOrVolumeUpdated) {
            return;
        }

        stock.HQRecord.bPriceOrVolumeUpdated = false;

        // The trade-time check takes nUpdateTime / 100000 and the point lookup nUpdateTime / 1000.
        if (!PbKDateTools.IsInTradeTime(stock.HQRecord.nUpdateTime / 100000,
                stock)) {
            return;
        }

        // Example: with cycle 15, point 31 gives 31 / 15 + 1 - 1 = 2, which is the third bar, and
        // point 30 gives 30 / 15 - 1 = 1. So a point on the boundary belongs to the earlier bar.
        // Cycles not listed keep lPoint 0.
        int newPoint = PbKDateTools.TimeToPoint(stock.HQRecord.nUpdateTime / 1000,
                stock);

        int nKLineNum = InList.size();

        // The cycle code read from the K-line view sets the bar length in points: 8 gives 3, 12
        // gives 10, 6 gives 15, 9 gives 30, 11 gives 120, 10 gives 240; lPoint is the zero-based
        // bar index of the tick.
        int mKLineViewCycle = 3;

        int lPoint = 0;

        if (getKLineViewCycle() == 8) {
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        } else if (getKLineViewCycle() == 12) {
            mKLineViewCycle = 10;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }
        } else if (getKLineViewCycle() == 6) {
            mKLineViewCycle = 15;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        } else if (getKLineViewCycle() == 9) {
            mKLineViewCycle = 30;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        } else if (getKLineViewCycle() == 11) {
            mKLineViewCycle = 120;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        } else if (getKLineViewCycle() == 10) {
            mKLineViewCycle = 240;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        }
        // A tick beyond the bar being filled, or an empty list, starts new bars: every skipped
        // index from mLoadedPoints gets a flat bar at the previous bar's open with zero volume,
        // then the tick's own bar is added. Example: mLoadedPoints 4 and lPoint 6 add flat bars
        // for 4 and 5, then a bar for 6, leaving mLoadedPoints 7. Each bar's time is PointToTime
        // of its end point, (k + 1) * cycle, times 100.
        if (lPoint > mLoadedPoints - 1 || nKLineNum <= 0) {
            // 跳点
            for (int k = mLoadedPoints; k <= lPoint; k++) {
                if (k == lPoint) {
                    PbKLineRecord Record = new PbKLineRecord();
                    Record.date = stock.HQRecord.nUpdateDate;
                    Record.volume = (long) stock.HQRecord.currentCJ;
                    Record.amount = (long) (stock.HQRecord.currentCJAveragePrice * stock.HQRecord.currentCJ);
                    Record.high = stock.HQRecord.nLastPrice;
                    Record.low = stock.HQRecord.nLastPrice;
                    Record.open = stock.HQRecord.nLastPrice;
                    Record.close = stock.HQRecord.nLastPrice;
                    Record.time = PbKDateTools.PointToTime(
                            (lPoint + 1) * mKLineViewCycle, stock) * 100;
                    Record.ccl = stock.HQRecord.dOpenInterest;
                    if (InList.size() >= 1200) {
                        InList.remove(0);
                    }
                    InList.add(Record);
                    mLoadedPoints++;
                } else {
                    // Flat bars copy the previous bar, so with an empty list only the tick's own
                    // bar is added and mLoadedPoints grows by one.
                    if (InList.size() > 0) {
                        PbKLineRecord Record = new PbKLineRecord();
                        Record.date = InList.get(InList.size() - 1).date;
                        Record.volume = 0;
                        Record.amount = 0;
                        Record.high = InList.get(InList.size() - 1).open;
                        Record.low = InList.get(InList.size() - 1).open;
                        Record.open = InList.get(InList.size() - 1).open;
                        Record.close = InList.get(InList.size() - 1).open;
                        Record.time = PbKDateTools.PointToTime(
                                (k + 1) * mKLineViewCycle, stock) * 100;
                        Record.ccl = InList.get(InList.size() - 1).ccl;
                        if (InList.size() >= 1200) {
                            InList.remove(0);
                        }
                        InList.add(Record);
                        mLoadedPoints++;
                    }
                }
            }
        } else if (lPoint == mLoadedPoints - 1 && nKLineNum > 0) {
            // A tick in the bar being filled adds its volume and average-price amount, widens high
            // and low with the last price and overwrites close and ccl; a tick belonging to an
            // earlier bar changes nothing.
            InList.get(nKLineNum - 1).volume += (long) stock.HQRecord.currentCJ;
            InList.get(nKLineNum - 1).amount += (long) (stock.HQRecord.currentCJAveragePrice
                    * stock.HQRecord.currentCJ);
            if (InList.get(nKLineNum - 1).high < stock.HQRecord.nLastPrice) {
                InList.get(nKLineNum - 1).high = stock.HQRecord.nLastPrice;
            }
            if (InList.get(nKLineNum - 1).low > stock.HQRecord.nLastPrice) {
                InList.get(nKLineNum - 1).low = stock.HQRecord.nLastPrice;
            }
            InList.get(nKLineNum - 1).close = stock.HQRecord.nLastPrice;
            InList.get(nKLineNum - 1).ccl = stock.HQRecord.dOpenInterest;
        }

        return;
    }

    /**
     * Same live-bar logic for the 1, 5 and 60 minute charts, writing into mKLineList; cycle code 7
     * gives bars of 1 point, 4 of 5 points, 5 of 60 points.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stock, boolean bHQ,
                                          ArrayList<PbKLineRecord> InList) {
        if (!bHQ) {
            return;
        }

        if (stock == null || (stock.HQRecord.nLastPrice == 0 && stock.HQRecord.nOpenPrice == 0)) {
            return;
        }

        // As in setOptionDataForMinKLine, the update flag is consumed before the trade-time check.
        if (stock.HQRecord == null || !stock.HQRecord.bPriceOrVolumeUpdated) {
            return;
        }

        stock.HQRecord.bPriceOrVolumeUpdated = false;

        if (!PbKDateTools.IsInTradeTime(stock.HQRecord.nUpdateTime / 100000,
                stock)) {
            return;
        }

        int newPoint = PbKDateTools.TimeToPoint(
                stock.HQRecord.nUpdateTime / 1000, stock);

        int nKLineNum = InList.size();

        int mKLineViewCycle = 1;

        int lPoint = 0;

        if (getKLineViewCycle() == 7) {
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        } else if (getKLineViewCycle() == 4) {
            mKLineViewCycle = 5;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }
        } else if (getKLineViewCycle() == 5) {
            mKLineViewCycle = 60;
            if (newPoint % mKLineViewCycle == 0) {
                lPoint = newPoint / mKLineViewCycle - 1;
            } else {
                lPoint = newPoint / mKLineViewCycle + 1 - 1;
            }

        }

        // Gap filling, new bars and accumulation follow setOptionDataForMinKLine, against the
        // mLoadedPoints the trend-based builders set.
        if (lPoint > mLoadedPoints - 1 || nKLineNum <= 0) {
            for (int k = mLoadedPoints; k <= lPoint; k++) {
                if (k == lPoint) {
                    PbKLineRecord Record = new PbKLineRecord();
                    Record.date = stock.HQRecord.nUpdateDate;
                    Record.volume = (long) stock.HQRecord.currentCJ;
                    Record.amount = (long) (stock.HQRecord.currentCJAveragePrice * stock.HQRecord.currentCJ);
                    Record.high = stock.HQRecord.nLastPrice;
                    Record.low = stock.HQRecord.nLastPrice;
                    Record.open = stock.HQRecord.nLastPrice;
                    Record.close = stock.HQRecord.nLastPrice;
                    Record.time = PbKDateTools.PointToTime(
                            (lPoint + 1) * mKLineViewCycle, stock) * 100;
                    Record.ccl = stock.HQRecord.dOpenInterest;
                    if (InList.size() >= 1200) {
                        InList.remove(0);
                    }
                    InList.add(Record);
                    mLoadedPoints++;
                } else {
                    if (InList.size() > 0) {
                        PbKLineRecord Record = new PbKLineRecord();
                        Record.date = InList.get(InList.size() - 1).date;
                        Record.volume = 0;
                        Record.amount = 0;
                        Record.high = InList.get(InList.size() - 1).open;
                        Record.low = InList.get(InList.size() - 1).open;
                        Record.open = InList.get(InList.size() - 1).open;
                        Record.close = InList.get(InList.size() - 1).open;
                        Record.time = PbKDateTools.PointToTime(
                                (k + 1) * mKLineViewCycle, stock) * 100;
                        Record.ccl = InList.get(InList.size() - 1).ccl;
                        if (InList.size() >= 1200) {
                            InList.remove(0);
                        }
                        InList.add(Record);
                        mLoadedPoints++;
                    }
                }
            }
        } else if (lPoint == mLoadedPoints - 1 && nKLineNum > 0) {
            InList.get(nKLineNum - 1).volume += (long) stock.HQRecord.currentCJ;
            InList.get(nKLineNum - 1).amount += (long) (stock.HQRecord.currentCJAveragePrice
                    * stock.HQRecord.currentCJ);
            if (InList.get(nKLineNum - 1).high < stock.HQRecord.nLastPrice) {
                InList.get(nKLineNum - 1).high = stock.HQRecord.nLastPrice;
            }
            if (InList.get(nKLineNum - 1).low > stock.HQRecord.nLastPrice) {
                InList.get(nKLineNum - 1).low = stock.HQRecord.nLastPrice;
            }
            InList.get(nKLineNum - 1).close = stock.HQRecord.nLastPrice;
            InList.get(nKLineNum - 1).ccl = stock.HQRecord.dOpenInterest;
        }

        return;
    }

    /**
     * Cycle code of the K-line view; 1 when none exists yet, a value neither live-tick helper
     * lists among its cycles.
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Whether the K-line view reports its info popup as shown; false when there is no view.
     */
    public boolean getKLineViewPopFlag() {
        if (mKLineView != null) {
            return mKLineView.mPopinfoFlag;
        }
        return false;

    }

    /**
     * Resets the global K-line arrays and the view's parameters and redraws, except while the
     * intraday chart is current.
     */
    public void clearDetailScreen() {
        if (mChartType != PbViewTools.VIEW_TRENDLINE) {
            mGlobalData.resetKLineDataArray();
            mGlobalData.resetKLineMinArray();
            mGlobalData.resetKLineMonthArray();
            mGlobalData.resetKLineWeekArray();
            resetKLineParam();
            if (mKLineView != null) {
                mKLineView.updateAllData();
            }
        }
    }

    public void resetKLineParam() {
        if (mKLineView != null) {
            mKLineView.resetKLineParam(false);
        }
    }

    /**
     * Empties the deal records and the rows built from them.
     */
    public void resetBottomViewsData() {
        if (mDealList != null) {
            mDealList.clear();
        }
        if (mDealListData != null) {
            mDealListData.clear();
        }
    }

    /**
     * Turns a live tick into a trend point. A tick with the same time as the last point adds its
     * volume and sets that point's price; a later time appends a new point; an earlier time is
     * dropped. Example: last point time 1015 with volume 40 and a tick at 1015 with volume 5 leave
     * one point with volume 45.
     */
    public void setOptionDataForTLine(PbStockRecord stock, boolean bHQ) {
        if (!bHQ)
            return;

        PbTrendRecord TrendRecord = new PbTrendRecord();
        // Trend time is nUpdateTime / 100000 while setOptionDataForDeal uses nUpdateTime / 1000,
        // so the two lists hold times at different scales.
        TrendRecord.time = stock.HQRecord.nUpdateTime / 100000;
        TrendRecord.volume = stock.HQRecord.currentCJ;
        TrendRecord.now = stock.HQRecord.nLastPrice;
        TrendRecord.date = stock.HQRecord.nTradeDate;
        int TrendSize = mTrendList.size();
        if (TrendSize == 0
                || TrendRecord.time >= mTrendList.get(mTrendList.size() - 1).time) {
            if (TrendSize != 0
                    && TrendRecord.time <= mTrendList.get(mTrendList.size() - 1).time) {
                PbTrendRecord LastTrend = mTrendList.get(mTrendList.size() - 1);
                LastTrend.volume += TrendRecord.volume;
                LastTrend.time = TrendRecord.time;
                LastTrend.now = TrendRecord.now;
            } else {
                // Appends unless the list already holds more than 1500 points, so it stops growing
                // at 1501.
                if (TrendSize > 1500) // 超出最大数
                    return;

                mTrendList.add(TrendRecord);
            }
        }
        return;
    }

    /**
     * Turns a live tick into a deal row. The first row is added only when total volume is
     * non-zero, with the tick's own volume. After that, a tick not earlier than the last row is
     * added when total volume grew or the price changed, with volume equal to the growth: last
     * total 1500 and new total 1520 give 20, and a price change with an unchanged total gives 0.
     */
    public void setOptionDataForDeal(PbStockRecord stock, boolean bHQ) {
        if (!bHQ)
            return;

        PbDealRecord DealRecord = new PbDealRecord();
        DealRecord.time = stock.HQRecord.nUpdateTime / 1000;
        DealRecord.now = stock.HQRecord.nLastPrice;
        DealRecord.totalVolume = stock.HQRecord.volume;
        DealRecord.ccl = stock.HQRecord.dOpenInterest;
        DealRecord.inoutflag = (byte) stock.HQRecord.nTradeDirect;

        if (mDealList.size() == 0) {
            if (stock.HQRecord.volume != 0.0) {
                DealRecord.volume = stock.HQRecord.currentCJ;
                mDealList.add(DealRecord);
            }
        } else {
            if (DealRecord.time >= mDealList
                    .get(mDealList.size() - 1).time) {
                if (DealRecord.totalVolume > mDealList.get(
                        mDealList.size() - 1).totalVolume
                        || DealRecord.now != mDealList.get(
                        mDealList.size() - 1).now) {
                    DealRecord.volume = DealRecord.totalVolume
                            - mDealList.get(mDealList.size() - 1).totalVolume;
                    mDealList.add(DealRecord);
                }
            }
        }
        return;

    }

    private void requestNews() {
        mNewsList.clear();
        String contract = mStockRecord.HQRecord.ContractID;
        if (TextUtils.isEmpty(contract)) {
            return;
        }
        String key = contract.length() > 4 ? contract.substring(0, 4) : contract;
        String url = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?contentType=kv&key=%s&doc=json", key);
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        client.get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s == null || s.isEmpty()) {
                    return;
                }

                try {
                    JSONObject jobject = (JSONObject) JSONValue.parse(s);
                    JSONArray jIndexes = (JSONArray) jobject.get("Indexes");
                    for (Object obj : jIndexes) {
                        JSONObject jnews = (JSONObject) obj;
                        PbNews news = new PbNews();
                        news.setPubTime(String.valueOf(jnews.get("Pubtime")));
                        news.setTitle(String.valueOf(jnews.get("Title")));
                        news.setNewsID(String.valueOf(jnews.get("ID")));
                        mNewsList.add(news);
                    }
                    mHandler.sendEmptyMessage(REFRESH_UI);
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }
        });
    }

    private void filterNews(int typeIndex) {
        if (mNewsTabIndex2 != typeIndex) {
            mNewsTabIndex2 = typeIndex;
            mNewsList.clear();
            for (int i = 0; i < mAllNewsList.size(); i++) {
                switch (mNewsTabIndex2) {
                    case 0:
                        if (mAllNewsList.get(i).Type == 1) {
                            mNewsList.add(mAllNewsList.get(i));
                        }
                        break;
                    case 1:
                        if (mAllNewsList.get(i).Type == 2) {
                            mNewsList.add(mAllNewsList.get(i));
                        }
                        break;
                    default:
                        break;

                }
            }
            mHandler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * The host activity must implement PbOnStockDetailFragmentListener; attaching to any other
     * activity throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Showing a hidden fragment refreshes it the way onResume does for a visible one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            updateView();
        }
    }

    /**
     * These OnGestureListener methods of the fragment are not connected to mGestureDetector, which
     * calls PbGestureListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Tracks the touch mode for the chart container and forwards every event to mGestureDetector,
     * returning its result; the detector turns the stream into long-press, scroll and tap calls on
     * PbGestureListener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // After a long press on a K-line chart, a new touch keeps long-press mode, so
                // moving drags the crosshair popup until a confirmed single tap dismisses it.
                if (PbViewTools.isKLineViewType(mChartType)
                        && touch_mode == TOUCH_MODE_LONG_PRESS) {
                    break;
                }
                // Any chart other than the intraday one enters scroll mode on first touch;
                // PbGestureListener.onScroll still ignores both intraday types.
                if (mChartType != PbViewTools.VIEW_TRENDLINE || mChartType == PbViewTools.VIEW_KLINE_BIAODI) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }
                // The point objects are created once and reused for every gesture.
                if (mTouchPoint1 == null) {
                    mTouchPoint1 = new PointF();
                }
                mTouchPoint1.set(event.getX(0), event.getY(0));
                break;
            // A second finger starts zoom mode and records both points and their distance as the
            // zoom base, except in the cases the guard above ends early.
            case MotionEvent.ACTION_POINTER_DOWN:
                if ((mChartType == PbViewTools.VIEW_TRENDLINE || mChartType == PbViewTools.VIEW_TRENDLINE5)
                        && (mChartType != PbViewTools.VIEW_KLINE_BIAODI || touch_mode == TOUCH_MODE_LONG_PRESS)) {
                    break;
                }
                touch_mode = TOUCH_MODE_ZOOM;

                if (mTouchPoint1 == null) {
                    mTouchPoint1 = new PointF();
                }
                mTouchPoint1.set(event.getX(0), event.getY(0));

                if (mTouchPoint2 == null) {
                    mTouchPoint2 = new PointF();
                }
                mTouchPoint2.set(event.getX(1), event.getY(1));

                mStartDistance = distance(mTouchPoint1, mTouchPoint2);

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves act here only in zoom or long-press mode; scroll-mode moves reach
                // PbGestureListener.onScroll through the detector.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    scaleKLine(event);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(event);
                }
                break;
            // Lifting a finger ends zoom mode and tells the K-line view the zoom stopped.
            case MotionEvent.ACTION_POINTER_UP:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    mKLineView.onZoomStop();
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Zooms by the change in finger distance since the second finger went down, positive when
     * spreading and negative when pinching; a start of 200 px and a current 260 px pass 60.
     * Reaching the oldest loaded bar while zooming asks for one older page.
     */
    private void scaleKLine(MotionEvent event) {
        if (mKLineView == null)
            return;
        mKLineView.requestDisallowInterceptTouchEvent(true);

        mTouchPoint1.set(event.getX(0), event.getY(0));
        mTouchPoint2.set(event.getX(1), event.getY(1));
        mCurrentDistance = distance(mTouchPoint1, mTouchPoint2);

        if (mKLineView.mbKLineDataOver && mNeedKLineLoad) {
            requestKLineHistory();
            mNeedKLineLoad = false;
        }

        mKLineView.onScaleLine(mCurrentDistance - mStartDistance);
    }

    /**
     * Euclidean distance; (0, 0) and (3, 4) give 5.
     */
    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2.0)
                + Math.pow(p1.y - p2.y, 2.0));
    }

    /**
     * Called when the quick-trade dialog closes. Restores this page id as the top page in
     * PbUIManager and attaches mBaseHandler to its listener, the pairing initView sets up.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener listener = PbUIManager.getInstance()
                .getUIListener(mPagerId);
        if (listener != null) {
            listener.regHandler(mBaseHandler);
        }
    }

    // 请求更早的历史K线
    private void requestKLineHistory() {
        // Pages back from the first bar the K-line view holds, sending nothing without one. Cycle
        // codes 1 to 3 send only that bar's date, finer cycles date and time. The history type
        // follows the chart type with the same mapping as updateView, day being the default, and
        // the reply lands in slot 4.
        PbKLineRecord record = mKLineView.getFirstKLine();
        if (record == null) {
            return;
        }
        PbJSONObject jsonObj = new PbJSONObject();
        int cycle = mKLineView.GetCycle();
        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);
        if (cycle == 1
                || cycle == 2
                || cycle == 3) {
            // 日/周/月线只需日期
            jsonObj.put("7", PbSTD.IntToString(record.date), false);
        } else {
            jsonObj.put("7", PbSTD.IntToString(record.date), false);
            jsonObj.put("8", PbSTD.IntToString(record.time), false);
        }
        jsonObj.put("9", PbSTD.IntToString(300), false);
        jsonObj.put("10", "0", false);

        String json = jsonObj.toJSONString();

        int requestType = PbHQDef.HQHD_DAY;

        switch (mChartType) {
            case PbViewTools.VIEW_KLINE_WEEK:
                requestType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                requestType = PbHQDef.HQHD_MONTH;
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestType = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestType = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestType = PbHQDef.HQHD_MIN60;
                break;
            default:
                break;
        }

        // A NullPointerException while sending is printed and mNeedKLineLoad is set back to true,
        // so a later gesture can try again.
        try {
            if (mHQModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) mHQModule.mModuleObj)
                        .HQQueryHistory(mSourceId, mTargetId,
                                mStockRecord.MarketID, mStockRecord.ContractID,
                                requestType, json);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mNeedKLineLoad = true;
        }
    }

    /**
     * Acts on K-line charts only: doPop true shows the crosshair popup at the event, false
     * dismisses it.
     */
    private void handleKLineTouch(MotionEvent event, boolean doPop) {
        if ((mChartType != PbViewTools.VIEW_TRENDLINE)
                && (mChartType != PbViewTools.VIEW_TRENDLINE5)) {
            if (doPop) {
                mKLineView.onLongPressLine(event);
            } else {
                mKLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * Moves the crosshair popup with the finger on K-line charts; the intraday types and a missing
     * K-line view return without action.
     */
    public void movePopInfo(MotionEvent event) {
        if ((mChartType == PbViewTools.VIEW_TRENDLINE)
                || (mChartType == PbViewTools.VIEW_TRENDLINE5)
                || (mChartType == PbViewTools.VIEW_TRENDLINE)) {
            return;
        } else {
            if (mKLineView == null) {
                return;
            }
            mKLineView.requestDisallowInterceptTouchEvent(true);
            mKLineView.onMoveLine(event);
        }
    }

    /**
     * Maps market and group flag to mCurrentPage. The XH check comes first, so such contracts
     * never become VIEW_METAL; a contract matching none of the checks keeps the previous page.
     */
    public void determinePage(int MarketID, int groupflag) {
        if (PbDataTools.isStockSHGoldXH(MarketID, groupflag)) {
            mCurrentPage = VIEW_XIANHUO;
        } else if (PbDataTools.isStockSHGoldTD(MarketID, groupflag)) {
            mCurrentPage = VIEW_YANQI;
        } else if (PbDataTools.isStockGJSXH(MarketID, groupflag)
                && (!PbDataTools.isStockSHGoldXH(MarketID, groupflag))) {
            // 有色
            mCurrentPage = VIEW_METAL;

        }

    }

    /**
     * Handles the return from the landscape chart started with request code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean fromIndicator = data.getBooleanExtra("indicator", false);
            int lastType = data.getIntExtra("viewtype", 0);
            // A true "indicator" extra while a K-line chart is shown makes the view reload its
            // indicators.
            if (fromIndicator && PbViewTools.isKLineViewType(mChartType)) {
                if (mKLineView != null) {
                    mKLineView.updateKLineIndexs();
                }
            }
            // Returning from landscape with a different chart type checks the matching radio. The
            // radio listener then performs the switch, except for minute cycles, switched below.
            if ((lastType == mChartType)) {
                return;
            }
            // Only resultCode 1 syncs the radios; any other result ran just the indicator update
            // above.
            if (requestCode == 1 && resultCode == 1) {
                checkRadioForType(lastType);
                // onCheckedChanged has no branch for the minute radio, so minute cycles are
                // switched here; full is true when leaving an intraday chart.
                if (mOneMinuteRadio.isChecked() && lastType != mChartType) {
                    switchChartType(lastType, mChartType == PbViewTools.VIEW_TRENDLINE || mChartType == PbViewTools.VIEW_TRENDLINE5);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Checks the radio for a chart type and, for minute types, relabels the minute radio with the
     * matching mCycleLabels entry; unknown types check the intraday radio.
     */
    private void checkRadioForType(int type) {
        switch (type) {
            case PbViewTools.VIEW_TRENDLINE:
                RadioButton trendRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_fenshi);
                trendRadio.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                RadioButton dayRadio = (RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline);
                dayRadio.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                RadioButton weekRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_week_kline);
                weekRadio.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                RadioButton monthRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_month_kline);
                monthRadio.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                RadioButton minuteRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                minuteRadio.setChecked(true);
                // Labels run from mCycleLabels index 0 for 1 minute to index 8 for 240 minute, the
                // order of the popup.
                mOneMinuteRadio.setText(mCycleLabels[0]);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                RadioButton min3Radio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                min3Radio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[1]);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                RadioButton minKline = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                minKline.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[2]);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                RadioButton Min10KlineRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                Min10KlineRadio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[3]);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                RadioButton Min15KlineRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                Min15KlineRadio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[4]);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                RadioButton Min30KlineRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                Min30KlineRadio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[5]);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                RadioButton minutesRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                minutesRadio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[6]);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                RadioButton klineRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                klineRadio.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[7]);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                RadioButton minButton = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline);
                minButton.setChecked(true);
                mOneMinuteRadio.setText(mCycleLabels[8]);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                RadioButton fiveDayRadio = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_fiveday);
                fiveDayRadio.setChecked(true);
                break;
            default:
                RadioButton mRbTrendChart = (RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_fenshi);
                mRbTrendChart.setChecked(true);
                break;
        }
    }

    /**
     * Creates the drawer menu once, bound to the record current at that moment.
     */
    @Override
    public View getDrawerMenuView() {
        if (mDrawerMenuHolder == null) {
            mDrawerMenuHolder = new PbMenuViewHolderGP(mActivity, mStockRecord);
        }
        return mDrawerMenuHolder.getRootView();
    }

    /**
     * Chart gestures, fed by onTouch through mGestureDetector.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning false does not end the gesture, because the clickable container keeps
         * receiving the following events.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }

        /**
         * Enters long-press mode and shows the crosshair popup on K-line charts; later moves go to
         * movePopInfo.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            touch_mode = PbGuiJinShuDetailFragment.TOUCH_MODE_LONG_PRESS;
            handleKLineTouch(e, true);
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Only horizontal-dominant drags in scroll mode pan a K-line chart. Parents are kept
            // from intercepting the K-line view's touches, and reaching the oldest bar requests
            // one older page before panning.
            if (touch_mode == TOUCH_MODE_SCROLL) {
                // 滚动
                if (mChartType != PbViewTools.VIEW_TRENDLINE && mChartType != PbViewTools.VIEW_TRENDLINE5) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mKLineView.requestDisallowInterceptTouchEvent(true);
                        if (mKLineView.mbKLineDataOver && mNeedKLineLoad) {
                            mNeedKLineLoad = false;
                            requestKLineHistory();
                        }
                        mKLineView.onScrollLine(e2.getY(), distanceX, distanceY);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Double tap opens the landscape chart unless the intent disabled landscape.
            if (!mLandscapeDisabled) {
                openLandscapeActivity();
            }

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap after a long press on a K-line chart dismisses the crosshair
            // and clears the mode.
            if (touch_mode == TOUCH_MODE_LONG_PRESS
                    && PbViewTools.isKLineViewType(mChartType)) {
                handleKLineTouch(e, false);
                touch_mode = -1;
            }
            return super.onSingleTapConfirmed(e);
        }


    }

    @Instrumented
    private class WebViewCliented extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewInstrumentation.webViewPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            WebViewInstrumentation.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }
    }

}
