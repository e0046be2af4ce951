/*
 * Shows the detail screen for one option contract: a title area with option and underlying quotes,
 * a chart area that switches among gain/loss analysis, intraday trend, five-day trend and several
 * K-line cycles, and a bottom pane with trade details, order book or news. Queries go to the quote
 * service module, and each returned request number is kept in a slot of mRequestCode. The shared
 * handler matches replies against those slots and parses them into lists owned by the global data
 * singleton, then redraws the active view. Push messages reload the option and underlying records
 * from the quote cache and fold each tick into the current trend, deal or K-line list. Intraday
 * minute bars combine history bars with bars built from today's trend, and mKLineLoadFlags records
 * when both halves have arrived.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbDetailBottomMenuItem;
import com.galrero.pbmobile.customui.PbDetailBottomMenuWindow;
import com.galrero.pbmobile.customui.PbGainLossView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbQqPanKouView;
import com.galrero.pbmobile.customui.PbScrollView;
import com.galrero.pbmobile.customui.PbShareButton;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * One object implements every listener the screen needs: radio changes, clicks, chart touches,
 * bottom menu clicks, startup-data completion, push refresh requests and theme changes. All of
 * them read and change the same mViewType, mCurrentBottomType and shared lists, so a change to one
 * entry point usually needs checking against the handler and changeViewType as well.
 */
@Instrumented
public class PbQiQuanDetailFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbStartupDataQuery.AllHQQueryReturnInterface, PbDetailBottomMenuWindow.BottomMenuClickCallback, PbOnDrawerListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    /**
     * Sent by the news worker once it has filled mNewsList. The handler checks for it before the
     * switch and redraws the news view only when bottom type 2 is showing. A result that arrives
     * while another pane is up is not drawn then; changeNewAndReportView pushes the list into the
     * news view later if that view is still empty.
     */
    protected static final int REFRESH_UI = -1;
    private static final String TAG = "PbQiQuanDetailFragment";

    private static final int VIEW_TYPE_GAIN_LOSS = 0;
    private static final int VIEW_TYPE_TREND_A = 1;
    private static final int VIEW_TYPE_TREND_B = 2;
    // K线数据加载状态标志
    private static final int FLAG_KLINE_LOADED = 1;
    /**
     * Set after today's trend data has been turned into minute bars. It is ORed with
     * FLAG_KLINE_LOADED so that minute-cycle charts can tell when both the history half and the
     * today half are present.
     */
    private static final int FLAG_HISTORY_LOADED = 16;
    /**
     * Equals FLAG_KLINE_LOADED | FLAG_HISTORY_LOADED, which is 1 | 16 = 17. The push path compares
     * mKLineLoadFlags with it and holds back full minute-bar redraws until both bits are set.
     */
    private static final int FLAG_ALL_LOADED = 17;
    /**
     * Parallel to MENU_IDS and MENU_ICON_RES_IDS by index. When there is exactly one entry and it
     * equals this text, the add/remove self-stock button deletes directly and initBottomButtons
     * never builds the bottom menu window. Any other content switches the button to the more-menu
     * icon and the popup path.
     */
    private static final String[] MENU_TEXTS = { "删自选" };
    /**
     * Id 100 is the only menu id that onBottomMenuItemClick acts on; it removes the contract from
     * the self-stock list.
     */
    private static final int[] MENU_IDS = { 100 };
    private static final int[] MENU_ICON_RES_IDS = { PbContractDetailUtil.getDeleteSelfBtnResId() };

    /**
     * This field is static, so every instance of the fragment shares it. It holds one of the
     * TOUCH_MODE_ values, or -1 once a zoom or long press has ended. onTouch and the gesture
     * listener read it to decide whether a move zooms, scrolls or drags the crosshair.
     */
    public static int touch_mode;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;

    /**
     * Toggled by the drop-down arrow in onClick. It is true while the extra title row is hidden.
     */
    private boolean mDropDownHidden = false;
    private PbOnStockDetailFragmentListener mListener;
    /**
     * initDetailData sets both to this page's id. Every quote and self-stock request carries them,
     * so the replies come back to this page's handler.
     */
    private int mOwner, mReceiver;
    private PbModuleObject mHQModule, mSelfStockModule;
    private PbSystemBarEngine mSystemBarEngine;
    private View mView; //根view
    private View mUnderlyingBar, mMiddleTitleView;
    private View mDropDownTitleView;
    private PbAutoScaleTextView mTvNowPrice, mTvChange, mTvChangeRate;
    private TextView mTvSpareName1, mTvSpareName2;
    private TextView mTvTotalVolumeName, mTvCurVolumeName, mTvUnderlyingName;
    private TextView mTvOpenInterestName, mTvLowName;
    private PbAutoScaleTextView mTvSpareValue1, mTvSpareValue2, mTvTotalVolume, mTvCurVolume, mTvUnderlyingNameValue,
            mTvUnderlyingPrice, mTvUnderlyingChange, mTvExpireDate, mTvLow;
    private TextView mTvImpliedVolName, mTvTimeValueName, mTvOpenInterestName2, mTvPositionDiffName, mTvPremiumName,
            mTvImpliedVol, mTvTimeValue, mTvOpenInterest, mTvPositionDiff;
    private TextView mTvPremium;
    private ImageView mIvDropDown;
    private Button mBtnBuy, mBtnSell, mBtnAddSelf, mBtnTrade;
    /**
     * Records whether the option is in the self-stock list, and decides whether the button adds or
     * removes it. updateView, initBottomButtons, onClick and the menu callback all refresh it
     * whenever the list changes.
     */
    private boolean mIsSelfStock;

    // 走势图相关
    private RadioButton mRbGainLoss, mRbTrend, mRbFiveDay, mRbDayKLine;
    private FrameLayout mTrendKLineFrame;
    private ViewFlipper mTrendKLineFlipper;
    private RadioButton mRbUnderlying;
    /**
     * Holds the bits FLAG_KLINE_LOADED and FLAG_HISTORY_LOADED. requestHistoryKLine resets it to 0
     * before each history query, so the bits always describe the latest query.
     */
    private int mKLineLoadFlags = 0;
    /**
     * Counts the bars the trendTo* methods built from today's trend. The live minute-bar updaters
     * use it as the index of the next bar to create and raise it for every bar they add. It must
     * therefore match the number of today bars at the end of the list.
     */
    private int mKLineCount = 0;
    /**
     * Labels shown on the underlying radio button after a choice in the minute-cycle popup. Index
     * i pairs with mMinuteCycleTypes[i], and that value is passed to changeViewType as the view
     * type.
     */
    String[] mMinuteCycleNames = { "1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟" };
    int[] mMinuteCycleTypes = { 6, 7, 8, 9, 10, 11, 12, 13 };
    private PbMoreKLinePopWindow mMoreKLinePopWindow;
    private PbKLinePopWindowAdapter mKLinePopWindowAdapter;

    private PbDetailBottomMenuWindow mBottomMenuWindow;
    private ArrayList<PbDetailBottomMenuItem> mBottomMenuItems;
    private int mMenuCount;
    /**
     * The current chart mode. 1 is gain/loss analysis, 2 is intraday trend, and any other value is
     * one of the PbViewTools view constants. Many branches compare against the literals 1 and 2
     * directly, so a new view type must not use those values.
     */
    private int mViewType = 1;
    /**
     * Height of the gain/loss view. The layout listener captures it on the first measure, and
     * switchTrendView captures it when leaving that mode, so the flipper can be given that height
     * again.
     */
    private int mGainLossHeight;
    private RadioGroup mNewsRadioGroup;

    private PbNewsReportAdapter mNewsAdapter;
    private ListView mNewsListView;
    private ArrayList<PbNews> mNewsList;
    /**
     * The last bottom tab chosen through changeNewAndReportView. It stops a repeat click on the
     * trade-detail or order-book tab from swapping views or sending requests again.
     */
    private int mNewsViewType = 0;

    private RelativeLayout mNewsNoticeLayout;
    private RelativeLayout mScrollHintLayout;
    private View mRootDetailView;
    private AppBarLayout mAppBarLayout;
    private NestedScrollView mNewsScrollView;
    /**
     * The last root height seen. The layout listener recomputes the chart height only when this
     * value differs, and switchTrendView sets it to 0 to force a recompute after a mode change.
     */
    private int mRootHeight;

    /**
     * mMergedTrendList is a separate copy of today's trend in which element 1 absorbs element 0.
     * The minute-bar builders read only this list and start at index 1, so element 0 is never
     * turned into a bar of its own.
     */
    private ArrayList<PbTrendRecord> mStockTrendList, mTrendList, mMergedTrendList;
    private ArrayList<ArrayList<PbTrendRecord>> mFiveDayTrendList;
    private ArrayList<PbDealRecord> mDealList;
    private ArrayList<PbKLineRecord> mKLineList, mKLineWeekList, mKLineMonthList, mKLineMinList, mTempMinKLineList;
    private PbGlobalData mGlobalData;
    private PbStockRecord mOptionRecord, mUnderlyingRecord;
    private PbGainLossView mGainLossView;
    private PbTrendLineView mTrendLineView;
    private PbKLineView mKLineView;

    private GestureDetector mGestureDetector;

    private RelativeLayout mGainLossBottomLayout;
    private View mNewsTabGroupView;
    private PbScrollView mScrollView;
    private View mBottomLayout;
    private RelativeLayout mTrendTabLayout;
    private LinearLayout mGainLossListBottom;
    private RelativeLayout mGainRadioLayout;
    public RadioGroup mRgTrendKline;
    /**
     * The child the bottom flipper shows: 0 for trade details, 1 for order book, 2 for news.
     * Replies and pushes refresh only the pane that matches this value.
     */
    private int mCurrentBottomType = 0;
    private ArrayList<PbCJListData> mFilteredDealList;

    private float mScaleRatio;
    private PointF mFirstPoint, mSecondPoint;
    private float mStartDistance, mCurrentDistance;
    private PbBaseMenuViewHolder mMenuViewHolder;

    boolean mFirstResume = false;
    //点评请求状态
    boolean mNewsRequesting = false;
    boolean mRefreshPending = false;

    //请求task list
    public int[] mRequestCode;
    public ArrayList<PbNews> mAllNewsList; //所有的新闻和研报

    public PbQqPanKouView mPankou;
    private PbQhMxView mMxView; //交易明细
    private PbQhDetailNewsView mNewsView; //详情新闻
    private ViewFlipper mBottomFlipper;
    private boolean mCanRequestMoreKLine = true;

    /**
     * Default number of detail rows. initView replaces mDealRowCount through calcDealRowCount;
     * until then it is 20 - 1 = 19.
     */
    int mNewsCount = 20;
    int mDealRowCount = mNewsCount - 1;

    /**
     * Handles quote and trade replies on the page handler. Each reply is routed by comparing its
     * request number with the slot recorded when the query was sent. A reply to a query whose slot
     * has since been overwritten matches nothing and only reaches the startup-data check at the
     * end.
     */
    PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base class decides whether this message may be processed. When it returns false,
            // nothing below runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            int what = msg.what;
            if (what == REFRESH_UI) {
                if (mCurrentBottomType == 2) {
                    mNewsView.updateData(mNewsList);
                }
                return;
            }
            switch (what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (bundle == null)
                        return;

                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    Long errorCode = bundle.getLong("errorCode");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData"); // 返回的行情数据
                    // An order reply is handled only while the quick-trade manager still holds its
                    // request number. Removing the number here means each order reply is acted on
                    // once.
                    if (jData != null && !jData.isEmpty() && functionNo == PbJYDefine.Func_WT
                            && PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                        PbRequestItem reqItem = PbQuickTradeManager.getInstance().removeReq(requestNo);
                        if (reqItem == null) {
                            return;
                        }
                        String sLogintype = reqItem.mLoginType;
                        // A negative error code means the order failed. The server's message is
                        // shown in a dialog that cannot be dismissed by back or by an outside
                        // touch; its only button just closes it.
                        if (errorCode < 0) // 表示有错误发生
                        {
                            String message = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(message)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MethodInfo.onClickEventEnter(view, PbQiQuanDetailFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            // On success, the order number is taken from the first data row and
                            // handed to the auto-cancel manager with time 0, with this page as
                            // owner and receiver. If the reply has no rows, an empty order number
                            // is queued.
                            JSONArray data = (JSONArray) jData.get("data");
                            String wth = "";
                            if (data != null && data.size() > 0) {
                                JSONObject jo = (JSONObject) data.get(0);
                                if (jo != null) {
                                    wth = jo.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }
                            Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wth;
                            entrustNum.time = 0;
                            entrustNum.loginType = sLogintype;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId)
                                    .emmitToCancelQueue(entrustNum);
                        }
                    }

                    // Today's option trend. It refills mTrendList and rebuilds mMergedTrendList,
                    // and the branches below then use the data according to the current view type.
                    if (mRequestCode[0] == requestNo && functionNo == PbHQDef.HQFN_TREND) {
                        ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance().parseHQTrendData(jData, mOptionRecord);
                        if (list != null) {
                            mTrendList.clear();
                            mTrendList.addAll(list);

                            mMergedTrendList.clear();//合并数据
                            mMergedTrendList.addAll(list);
                            // Element 1 is replaced by a copy that absorbs element 0. Volumes and
                            // amounts are added, and open, high and low come from the original
                            // first trend record when those are positive. Example: element 0 with
                            // volume 300 and element 1 with volume 50 give a new element 1 with
                            // volume 350.
                            if (mMergedTrendList.size() > 1) {
                                PbTrendRecord item1 = mMergedTrendList.get(0);
                                PbTrendRecord item2 = mMergedTrendList.get(1);
                                PbTrendRecord newItem = new PbTrendRecord();
                                newItem.Copy(item2);
                                PbTrendRecord record = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (record != null) {
                                    if (record.open > 0) {
                                        newItem.open = record.open;
                                    }
                                    if (record.high > 0) {
                                        newItem.high = Math.max(record.high, item2.high);
                                    }
                                    if (record.low > 0) {
                                        newItem.low = Math.min(record.low, item2.low);
                                    }
                                }
                                newItem.volume = (long) (item1.volume + newItem.volume);
                                newItem.amount = (long) (item1.amount + newItem.amount);
                                mMergedTrendList.set(1, newItem);
                            }
                        }

                        // The intraday chart reads mTrendList through the data manager, so it only
                        // needs its records refreshed and a redraw.
                        if (mViewType == 2) {
                            mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                            mTrendLineView.updateAllView(); // 更新视图
                        } else if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            // 五日
                            mFiveDayTrendList.clear();
                            ArrayList<PbTrendRecord> list1 = new ArrayList<PbTrendRecord>(mTrendList.size());
                            list1.addAll(mTrendList);
                            mFiveDayTrendList.add(list1); // 今天的分时数据

                            requestFiveDayTrend();

                            mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                            mTrendLineView.updateAllView(); // 更新视图
                        } else {
                            // Minute K-line views build today's bars from the merged trend. The 1,
                            // 5 and 60 minute views append directly to mKLineList. The other
                            // cycles build into a temporary list, and mergeMinKLine then joins it
                            // with grouped history; its cycle argument equals the SetCycle value
                            // set for that view in changeViewType.
                            if (mViewType == PbViewTools.VIEW_KLINE_1M) {
                                trendToOneMinKLine();
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_5M) {
                                trendToFiveMinKLine();
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_60M) {
                                trendToSixtyMinKLine();
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_3M) {
                                trendToMinKLine(3);
                                mergeMinKLine(8);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_10M) {
                                trendToMinKLine(10);
                                mergeMinKLine(12);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_15M) {
                                trendToMinKLine(15);
                                mergeMinKLine(6);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_30M) {
                                trendToMinKLine(30);
                                mergeMinKLine(9);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_120M) {
                                trendToMinKLine(120);
                                mergeMinKLine(11);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_240M) {
                                trendToMinKLine(240);
                                mergeMinKLine(10);
                                mKLineLoadFlags |= FLAG_HISTORY_LOADED;
                            }

                            // Redraws from the lists after today's bars have been added; the false
                            // argument asks the view for a reset that is not a full reset.
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mOptionRecord);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNo == PbHQDef.HQFN_TREND) {
                        if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, mOptionRecord);
                            if (list == null) {
                                list = new ArrayList<PbTrendRecord>();
                            }
                            mFiveDayTrendList.add(list);
                            if (mFiveDayTrendList.size() < 5) {
                                requestFiveDayTrend();
                            }
                            mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                            mTrendLineView.updateAllView(); // 更新视图
                        }
                    } else if (mRequestCode[2] == requestNo && functionNo == PbHQDef.HQFN_KLINE) {
                        // A reply that arrives after the user has moved to gain/loss, intraday or
                        // five-day is dropped, because no K-line view is showing.
                        if (mViewType == 2 || mViewType == 1 || mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            return;
                        }
                        PbLog.e(TAG, "mViewType" + mViewType);
                        ArrayList<PbKLineRecord> list = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (list != null) {
                            mKLineList.clear();
                            mKLineList.addAll(list);
                        }
                        // The history half has arrived. Minute views now ask for today's trend,
                        // and that reply builds today's bars and sets FLAG_HISTORY_LOADED. Day and
                        // underlying views instead add or update today's bar from the live record.
                        mKLineLoadFlags |= FLAG_KLINE_LOADED;
                        if (mViewType == PbViewTools.VIEW_KLINE_1M) {
                            requestTrend();
                        } else if (mViewType == PbViewTools.VIEW_KLINE_5M) {
                            requestTrend();
                        } else if (mViewType == PbViewTools.VIEW_KLINE_60M) {
                            requestTrend();
                        } else if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                            setOptionDataForKLine(mUnderlyingRecord, true, mKLineList);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_DAY) { //日线
                            setOptionDataForKLine(mOptionRecord, true, mKLineList);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {
                            // Week and month bars are kept in their own lists, apart from
                            // mKLineList, which every history reply above has already refilled.
                            if (list != null) {
                                mKLineWeekList.clear();
                                mKLineWeekList.addAll(list);
                            }
                            setOptionDataForWeekKLine(mOptionRecord, true, mKLineWeekList);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {
                            if (list != null) {
                                mKLineMonthList.clear();
                                mKLineMonthList.addAll(list);
                            }
                            setOptionDataForMonthKLine(mOptionRecord, true, mKLineMonthList);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M
                                || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
                            requestTrend();
                        }
                        // Redraws once both halves have arrived, or at once for day, week, month
                        // and underlying views, which need no trend half. Example: in a 5-minute
                        // view the flags are 1 after this reply, not 17, so the redraw waits for
                        // the trend reply.
                        if (((mKLineLoadFlags & (FLAG_HISTORY_LOADED | FLAG_KLINE_LOADED)) == FLAG_ALL_LOADED
                                || mViewType == PbViewTools.VIEW_KLINE_DAY || mViewType == PbViewTools.VIEW_KLINE_WEEK || mViewType == PbViewTools.VIEW_KLINE_MONTH || mViewType == PbViewTools.VIEW_KLINE_BIAODI)
                                && mKLineView != null) {
                            if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mUnderlyingRecord);
                                mKLineView.updateAllData();
                            } else {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mOptionRecord);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[3] == requestNo && functionNo == PbHQDef.HQFN_TICK) {
                        ArrayList<PbDealRecord> list = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (list != null) {
                            mDealList.clear();
                            mDealList.addAll(list);
                        }

                        // The intraday view also draws the deal list, so it is redrawn.
                        if (mViewType == 2) {
                            mTrendLineView.updateAllView(); // 更新视图
                        }

                        // Runs only when the trade-detail pane is showing. The deals are filtered
                        // down to mDealRowCount rows for display.
                        if (mCurrentBottomType == 0) { //交易明细
                            ArrayList<PbCJListData> newlist = PbHQDataManager.getInstance()
                                    .getFilterDealList(mOptionRecord, mDealList, mDealRowCount);
                            if (newlist != null) {
                                mFilteredDealList.clear();
                                mFilteredDealList.addAll(newlist);
                            }
                            mMxView.updateData(mFilteredDealList);
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == PbHQDef.HQFN_TREND) {
                        // 标的走势图
                        ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                .parseHQTrendData(jData, mUnderlyingRecord);
                        if (list != null) {
                            mStockTrendList.clear();
                            mStockTrendList.addAll(list);
                        }
                        if (mViewType == 2) {
                            mTrendLineView.updateAllView(); // 更新视图
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == PbHQDef.HQFN_KLINE) {
                        // 更早的历史K线，插入到现有K线前面
                        if (mViewType == 2) {
                            return;
                        }

                        ArrayList<PbKLineRecord> list = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        appendHistoryKLine(list);
                        if (mKLineView != null) {
                            mKLineView.updateAllData();
                            // Clears the view's end-of-data mark and allows requestMoreKLine
                            // again, so the next scroll or pinch that reaches the left edge can
                            // load another batch.
                            mKLineView.mbKLineDataOver = false;
                            mCanRequestMoreKLine = true;
                        }
                    }

                    // 还有下半部分请求没回来
                    PbStartupDataQuery.getInstance().checkHQDataReturnForOption(PbQiQuanDetailFragment.this);
                    break;
                }
                // Pushes are not parsed here; the latest option and underlying values are read
                // from the quote cache.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle bundle1 = msg.getData();
                    if (bundle1 == null) {
                        return;
                    }

                    int functionNo = bundle1.getInt("functionNO");
                    // A market status change sends every request again through updateView.
                    if (functionNo == PbHQDef.HQFN_MKSTATUS) {
                        updateView();
                        break;
                    }
                    int nIncrementType = bundle1.getInt("reservId");
                    // An order-return push is passed straight to the activity's popup handling.
                    if (functionNo == PbJYDefine.Func_Push_WTHB) {
                        JSONObject object = (JSONObject) bundle1.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindow(object, nIncrementType);
                        break;
                    }
                    // The cached quote is read into a temporary record first, so mOptionRecord is
                    // overwritten only when the lookup succeeds.
                    PbStockRecord tempRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, mOptionRecord.MarketID,
                            mOptionRecord.ContractID, false)) {
                        mOptionRecord.copyData(tempRecord); // 最新的数据
                        updateTitle();
                        if (mListener != null) {
                            mListener.updateStockData(mOptionRecord);
                        }

                        // The new tick goes into the deal list before the chart for the current
                        // view is refreshed.
                        setOptionDataForDeal(tempRecord, true);
                        if (mViewType == 1) {
                            if (mGainLossView != null) {
                                mGainLossView.updateData(mOptionRecord, mUnderlyingRecord);
                            }
                        } else if (mViewType == 2) {
                            if (mTrendLineView != null) {
                                setOptionDataForTLine(tempRecord, true);
                                setOptionDataForTDetail(tempRecord, true);

                                mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                                mTrendLineView.updateAllView();
                            }
                        } else if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            if (mTrendLineView != null) {
                                setOptionDataForTLine(tempRecord, true);
                                setOptionDataForTDetail(tempRecord, true);

                                // Day 0 of the five-day list is replaced by a fresh copy of
                                // today's trend, and the earlier days are kept.
                                if (mFiveDayTrendList != null && mFiveDayTrendList.size() > 0) {
                                    ArrayList<PbTrendRecord> list1 = new ArrayList<PbTrendRecord>(mTrendList.size());
                                    list1.addAll(mTrendList);
                                    mFiveDayTrendList.remove(0);
                                    mFiveDayTrendList.add(0, list1); // 今天的分时数据
                                }
                                mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                                mTrendLineView.updateAllView();
                            }
                        } else {
                            // For minute views the view's record is still updated, but the full
                            // redraw waits until both halves have loaded.
                            boolean bUpdateAll = true;

                            if (mViewType == PbViewTools.VIEW_KLINE_DAY) {
                                setOptionDataForKLine(mOptionRecord, true, mKLineList);
                            } else if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                                setOptionDataForKLine(mUnderlyingRecord, true, mKLineList);
                            } else if (mViewType == PbViewTools.VIEW_KLINE_DAY) {
                                setStockDataForTLine(mUnderlyingRecord, true);
                            } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {
                                setOptionDataForWeekKLine(mOptionRecord, true, mKLineWeekList);
                            } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {
                                setOptionDataForMonthKLine(mOptionRecord, true, mKLineMonthList);
                            } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M
                                    || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
                                if (mKLineLoadFlags != FLAG_ALL_LOADED) {
                                    bUpdateAll = false;
                                } else {
                                    setOptionDataForMinKLine(mOptionRecord, true, mKLineMinList);
                                }
                            } else if (mViewType == PbViewTools.VIEW_KLINE_1M || mViewType == PbViewTools.VIEW_KLINE_5M || mViewType == PbViewTools.VIEW_KLINE_60M) {
                                if (mKLineLoadFlags != FLAG_ALL_LOADED) {
                                    bUpdateAll = false;
                                } else {
                                    setOptionDataFor1MinKLine(mOptionRecord, true, mKLineList);
                                }
                            }

                            if (mKLineView != null) {
                                mKLineView.updateData(mOptionRecord);
                                if (bUpdateAll) {
                                    mKLineView.updateAllData();
                                }
                            }
                        }

                        // With the trade-detail pane showing, rows are filtered again only when at
                        // least two deals exist. Otherwise the previous filtered list is drawn
                        // again.
                        if (mCurrentBottomType == 0) {//交易明细
                            if (mDealList.size() > 1) {
                                ArrayList<PbCJListData> newlist = PbHQDataManager.getInstance()
                                        .getFilterDealList(mOptionRecord, mDealList, mDealRowCount);
                                if (newlist != null) {
                                    mFilteredDealList.clear();
                                    mFilteredDealList.addAll(newlist);
                                }
                            }
                            mMxView.updateData(mFilteredDealList);
                        }
                    }
                    // The underlying refresh does not depend on the option lookup. It runs on
                    // every data push, including when the option lookup failed.
                    PbStockRecord tempRecord1 = new PbStockRecord();
                    // 关联数据
                    if (mOptionRecord.OptionRecord != null && PbHQDataManager.getInstance().getHQData_QQ()
                            .getBiaoDiData(tempRecord1, mOptionRecord.OptionRecord.StockMarket,
                                    mOptionRecord.OptionRecord.StockCode, false)) {
                        mUnderlyingRecord.copyData(tempRecord1);
                        updateTitle();
                        if (mViewType == 1) {
                            if (mGainLossView != null) {
                                mGainLossView.updateData(mOptionRecord, mUnderlyingRecord);
                            }
                        } else if (mViewType == 2) {
                            setStockDataForTLine(mUnderlyingRecord, true);
                            mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                            mTrendLineView.updateAllView(); // 更新视图
                        } else if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                            setStockDataForTLine(mUnderlyingRecord, true);
                            mKLineView.updateData(mUnderlyingRecord);
                            mKLineView.updateAllData();
                        }
                        // The order book shows values from both the option and the underlying
                        // record.
                        if (mCurrentBottomType == 1) {
                            mPankou.updateData(mOptionRecord, mUnderlyingRecord);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Callback for a minute-cycle choice in the popup. When a K-line view is already showing, that
     * view is reconfigured in place (false). From gain/loss, intraday or five-day the flipper
     * swaps to it (true). Example: index 2 chosen while the day K-line shows calls
     * changeViewType(mMinuteCycleTypes[2], false).
     */
    PbMoreKLinePopWindow.PopWindowCallBack mPopWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            mRbUnderlying.setText(mMinuteCycleNames[index]);
            if (mViewType != 1 && mViewType != 2 && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                changeViewType(mMinuteCycleTypes[index], false);
            } else {
                changeViewType(mMinuteCycleTypes[index], true);
            }
        }
    };

    /**
     * Sends an older batch to the list behind the current view. For the grouped minute cycles, the
     * raw batch is first regrouped by the utility class and then prepended to mKLineMinList rather
     * than mKLineList.
     */
    private void appendHistoryKLine(ArrayList<PbKLineRecord> list) {
        if (mViewType == PbViewTools.VIEW_KLINE_1M) { //1分钟
            prependKLine(list, mKLineList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_5M) {
            prependKLine(list, mKLineList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_60M) {
            prependKLine(list, mKLineList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_DAY || mViewType == PbViewTools.VIEW_KLINE_BIAODI) {//日线
            prependKLine(list, mKLineList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {//周线
            prependKLine(list, mKLineWeekList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {//月线
            prependKLine(list, mKLineMonthList);
        } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M || mViewType == PbViewTools.VIEW_KLINE_120M
                || mViewType == PbViewTools.VIEW_KLINE_240M) {
            list = PbContractDetailUtil.processHistoryMinutesKLine(list, mViewType, mOptionRecord);
            prependKLine(list, mKLineMinList);
        }
    }

    /**
     * Puts source bars in front of target, walking from the newest source bar backward so the
     * order is kept, and stops at 1200 bars. A source bar with the same date and time as the
     * target's current first bar is skipped. Example: target starts at (D, T) and source ends with
     * X, (D, T); (D, T) is skipped and X becomes the first bar.
     */
    private void prependKLine(ArrayList<PbKLineRecord> source, ArrayList<PbKLineRecord> target) {
        if (source == null || source.size() <= 0 || target == null) {
            return;
        }

        int nKLineNum = target.size();
        // A full target accepts nothing, and the view's start index is left unchanged.
        if (nKLineNum >= 1200) {
            return;
        }

        int nsSize = source.size();
        int countNum = 0;
        for (int i = nsSize - 1; i >= 0 && nKLineNum < 1200; i--) {
            if (nKLineNum > 0) {
                PbKLineRecord tempRecord = target.get(0);
                if ((source.get(i).date == tempRecord.date && source.get(i).time == tempRecord.time)) {
                    continue;
                }
            }

            target.add(0, source.get(i));
            nKLineNum = target.size();
            countNum++;
        }
        // The number of bars actually inserted is passed to the K-line view through
        // setStartIndexAdd.
        mKLineView.setStartIndexAdd(countNum);
    }

    /**
     * Builds a deal row from the live record and appends it only when it is new. Rows older than
     * the last stored row are dropped. A row is added only when total volume grew or the price
     * changed, and its volume is the growth in total volume. Example: a last total of 1000 and a
     * new total of 1030 give a row with volume 30.
     */
    public void setOptionDataForDeal(PbStockRecord recData, boolean bNow_QQ) {
        // The flag gates the whole method; false does nothing.
        if (bNow_QQ == false) {
            return;
        }
        if (recData == null || recData.HQRecord == null) {// 没有新的行情数据，就不进行任何操作。
            return;
        }

        PbDealRecord dealRecord = new PbDealRecord();
        dealRecord.time = recData.HQRecord.nUpdateTime / 1000;
        dealRecord.now = recData.HQRecord.nLastPrice;
        dealRecord.totalVolume = recData.HQRecord.volume;
        dealRecord.ccl = recData.HQRecord.dOpenInterest;
        dealRecord.inoutflag = (byte) recData.HQRecord.nTradeDirect;

        int nSize = mDealList.size();
        // With an empty list, the first row takes the current trade volume and is skipped entirely
        // while total volume is still zero.
        if (nSize == 0) {
            if (recData.HQRecord.volume != 0) {
                dealRecord.volume = recData.HQRecord.currentCJ;
                mDealList.add(dealRecord);
            }
        } else {
            if (dealRecord.time < mDealList.get(mDealList.size() - 1).time) {
                return;
            }

            if ((dealRecord.totalVolume > mDealList.get(mDealList.size() - 1).totalVolume)
                    || (dealRecord.now != mDealList.get(mDealList.size() - 1).now)) {
                dealRecord.volume = dealRecord.totalVolume - mDealList.get(mDealList.size() - 1).totalVolume;
                mDealList.add(dealRecord);
            }
        }
    }

    /*
     * 更新数据，包括合约和关联合约
     */
    public void updateStockData(PbStockRecord stockRecord) {
        // Records are created lazily so that the lookups below always have a target. A null
        // argument keeps the current option data.
        if (mOptionRecord == null) {
            mOptionRecord = new PbStockRecord();
        }

        if (stockRecord != null) {
            mOptionRecord.copyData(stockRecord);// 最新的数据
        }

        if (mUnderlyingRecord == null) {
            mUnderlyingRecord = new PbStockRecord();
        }

        // When another contract is shown, the page is scrolled back to the top.
        if (mScrollView != null) {
            if (mScrollView.getScrollY() != 0) {
                mScrollView.smoothScrollTo(0, 0);
            }
        }

        // The underlying is looked up by the stock market and code carried in the option's option
        // record. Without that record the underlying record stays as it was.
        if (mOptionRecord.OptionRecord != null) {
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(mUnderlyingRecord,
                    mOptionRecord.OptionRecord.StockMarket, mOptionRecord.OptionRecord.StockCode);
        }
    }

    /**
     * Brings the whole page up to date with the current contract: the self-stock button, the
     * queries the current view needs, news, the bottom pane, the title, the trade buttons and the
     * push subscription. It is called on resume, on unhide, on a market-status push and after
     * startup data returns. Each query it sends overwrites its slot, so an earlier reply for that
     * slot is then ignored.
     */
    @Override
    public void updateView() {
        // With the single delete entry, the button shows either delete or add. Otherwise an
        // in-list contract shows the more-menu icon, which opens the bottom menu.
        if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
            if (mOptionRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mOptionRecord.ContractID, mOptionRecord.MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (mOptionRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mOptionRecord.ContractID, mOptionRecord.MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        }

        // Grouped minute cycles ask for their base history: 3-minute from 1-minute bars; 5, 10, 15
        // and 30 minute from 5-minute bars; 60, 120 and 240 minute from 60-minute bars. Their
        // replies then request today's trend as well.
        switch (mViewType) {
            case PbViewTools.VIEW_TRENDLINE5: //五日
                requestTrend();
                requestTick();
                break;
            case 2: //分时走势图
                requestTrend();
                requestTick();
                requestUnderlyingTrend();
                break;
            case PbViewTools.VIEW_KLINE_DAY: //日线k线图
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                requestTick();
                break;
            case PbViewTools.VIEW_KLINE_WEEK: //周线k线图
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH: //月线k线图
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
            case PbViewTools.VIEW_KLINE_BIAODI: //标的日线
                requestUnderlyingHistoryKLine(PbHQDef.HQHD_DAY);
                requestTick();
                break;
            default:
                break;
        }

        // News is not fetched in gain/loss mode, where the bottom tabs are hidden.
        if (mViewType != 1) {
            requestNews();
        }

        //更新盘口和交易明细数据
        if (mCurrentBottomType == 1) {
            mPankou.updateData(mOptionRecord, mUnderlyingRecord);
        }
        if (mCurrentBottomType == 0) {
            mMxView.updateData(mFilteredDealList);
        }

        updateTitle();

        //更新快速交易和交易按钮
        isNeedShowFastTrade();

        //订阅行情推送
        subscribeHQ();
    }

    /**
     * Maps the contract's market to a trade category code. The categories are tested in order and
     * the first match wins; with no match the code stays empty. Buy, sell and trade buttons are
     * shown only when global data supports that category. onResume may later override this
     * visibility from the hideflag intent extra.
     */
    public void isNeedShowFastTrade() {
        if (mOptionRecord == null) {
            return;
        }

        String trade = "";
        if (PbDataTools.isStockQiQuan(mOptionRecord.MarketID)) { //期权 6
            trade = "6";
        } else if (PbDataTools.isStockZQ(mOptionRecord.MarketID, mOptionRecord.GroupFlag)) {
            trade = "0";
        } else if (PbDataTools.isStockXH(mOptionRecord.MarketID, mOptionRecord.GroupFlag)) {//现货 10
            trade = "10";
        } else if (PbDataTools.isStockGJSXH(mOptionRecord.MarketID, mOptionRecord.GroupFlag)) {
            trade = "7";
        } else if (PbDataTools.isStockQH(mOptionRecord.MarketID, mOptionRecord.GroupFlag)) { //期货 8
            trade = "8";
        }

        boolean isShowTradeBtn = PbGlobalData.getInstance().isTradeSupport(trade);

        mBtnAddSelf.setVisibility(View.VISIBLE);
        if (isShowTradeBtn) {
            mBtnBuy.setVisibility(View.VISIBLE);
            mBtnSell.setVisibility(View.VISIBLE);
            mBtnTrade.setVisibility(View.VISIBLE);
        } else {
            mBtnTrade.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.GONE);
            mBtnSell.setVisibility(View.GONE);
        }
    }

    /**
     * Data is loaded before the views because the views read the lists and records. The row count
     * is computed last because it measures views that must already exist. Setting mBaseHandler
     * lets the base class deliver page messages to mHandler.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_qiquan, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
        mBaseHandler = mHandler;

        //加载数据
        initDetailData();

        //初始化界面
        initViews();

        //加载标题
        updateTitle();

        initDealRowCount();

        return mView;
    }

    private void initDealRowCount() {
        mDealRowCount = calcDealRowCount();
    }

    /**
     * A hidden fragment does nothing here. Otherwise the page is refreshed and then the intent
     * extras are applied: langflag "1" turns off landscape switching on both charts, and hideflag
     * "1" hides the trade buttons. These run after updateView, so they override the visibility
     * chosen there.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isHidden()) {
            return;
        }

        updateView();

        if (mActivity != null) {
            String strLan = mActivity.getIntent().getStringExtra("langflag");
            String strhideBtn = mActivity.getIntent().getStringExtra("hideflag");
            if ("1".equals(strLan)) {
                if (mKLineView != null) {
                    mKLineView.disableLandascapeSwitch();
                }

                if (mTrendLineView != null) {
                    mTrendLineView.disableLandscapeSwitch();
                }
            }
            if ("1".equals(strhideBtn)) //隐藏按钮，只显示查看图表
            {
                mBtnTrade.setVisibility(View.GONE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnSell.setVisibility(View.GONE);

            } else {
                mBtnTrade.setVisibility(View.VISIBLE);
                mBtnBuy.setVisibility(View.VISIBLE);
                mBtnSell.setVisibility(View.VISIBLE);
            }
        }
        if (mMenuViewHolder != null) {
            mMenuViewHolder.updateMenuData();
        }
        if (!mFirstResume) {
            mFirstResume = true;

            if (PbStartupDataQuery.getInstance().checkHQQueryingForOption()) {
                return;
            }
        }
    }


    /**
     * Called when the startup quote queries finish. The records are reloaded from the cache, the
     * K-line caches are cleared without a full reset, and every query is sent again.
     */
    @Override
    public void onAllDataReturned() //行情数据回来
    {
        refreshStockRecords();
        clearDetailScreen(false);
        updateView();
    }

    /**
     * 从行情缓存中更新期权合约和标的数据
     */
    private void refreshStockRecords() {
        PbStockRecord tempRecord = new PbStockRecord();
        boolean bRet = PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, mOptionRecord.MarketID,
                mOptionRecord.ContractID, false);
        if (bRet) {
            mOptionRecord.copyData(tempRecord);
        }

        tempRecord = new PbStockRecord();
        // 关联数据
        if (mOptionRecord.OptionRecord != null) {
            bRet = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(tempRecord,
                    mOptionRecord.OptionRecord.StockMarket, mOptionRecord.OptionRecord.StockCode, false);
            if (bRet) {
                mUnderlyingRecord.copyData(tempRecord);
            }
        }
    }

    /**
     * 订阅合约和标的行情
     */
    private void subscribeHQ() {
        PbJSONArray codes = new PbJSONArray();
        PbJSONObject code1 = new PbJSONObject();
        code1.put("2", PbSTD.IntToString(mOptionRecord.MarketID), false);
        code1.put("3", mOptionRecord.ContractID, false);
        codes.add(code1.getString());

        PbJSONObject code2 = new PbJSONObject();
        code2.put("2", PbSTD.IntToString(mUnderlyingRecord.MarketID), false);
        code2.put("3", mUnderlyingRecord.ContractID, false);
        codes.add(code2.getString());

        PbJSONObject parmas = new PbJSONObject();
        parmas.put("1", codes.getString(), true);
        String mParam1 = parmas.toJSONString();

        if (mHQModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) mHQModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, mParam1);
        }
    }

    /**
     * Looks up the quote and self-stock modules by name, takes the shared lists from the global
     * data singleton and clears them, so each newly created page starts empty. The temporary
     * minute list, the merged trend and the news lists belong to this instance alone.
     */
    private void initDetailData() {
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;

        mHQModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);

        mSelfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, mSelfStockModule);

        mGlobalData = PbGlobalData.getInstance();
        mGestureDetector = new GestureDetector(mActivity, new PbGestureListener());
        // Six slots, one for each request kind listed at mRequestCode.
        mRequestCode = new int[6];

        mStockTrendList = mGlobalData.getTrendStockDataArray();
        mFiveDayTrendList = mGlobalData.getTrendDataArrayFive();
        mTrendList = mGlobalData.getTrendDataArray();
        mKLineList = mGlobalData.getKLineDataArray();
        mKLineWeekList = mGlobalData.getKLineWeekArray();
        mKLineMonthList = mGlobalData.getKLineMonthArray();
        mKLineMinList = mGlobalData.getKLineMinArray();
        mDealList = mGlobalData.getDealDataArray();
        mTempMinKLineList = new ArrayList<PbKLineRecord>();
        mMergedTrendList = new ArrayList<PbTrendRecord>();

        mIsSelfStock = false;
        mStockTrendList.clear();
        mFiveDayTrendList.clear();
        mDealList.clear();
        mTrendList.clear();
        mKLineList.clear();
        mKLineWeekList.clear();
        mKLineMonthList.clear();
        mKLineMinList.clear();
        mFilteredDealList = new ArrayList<PbCJListData>();
        mSystemBarEngine = new PbSystemBarEngine(mActivity);
        mAllNewsList = new ArrayList<PbNews>();
        mNewsList = new ArrayList<PbNews>();
    }

    /**
     * Builds every section, applies theme colors and then chooses the first chart tab. With
     * arguments, only goToKLine true selects the day K-line tab. With no arguments at all the
     * intraday tab is selected. The choice is posted 100 ms later and made through the radio
     * group, so onCheckedChanged does the switching.
     */
    private void initViews() {
        initTitleViews();
        initDropDownTitleViews();
        initTrendViews();
        initBottomButtons();
        initBottomViews();

        initViewColors();

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isOpenKLine = bundle.getBoolean("goToKLine", false);
            if (isOpenKLine) {
                mHandler.postDelayed(() -> checkTrendRadio(3), 100);
            }
        } else {
            mHandler.postDelayed(() -> checkTrendRadio(2), 100);
        }
    }

    /**
     * Applies theme color ids to views by resource id; onThemeChanged calls it again. The radio
     * buttons share one color state list for their checked and unchecked text.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_qq_detail, "c_5_9");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_hq_detail_hint, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_scrollhint, "c_1_10");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_hq_connect_state, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.llayout_gain_loss_bottom, "c_6_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_average_gain_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_average_gain_bottom, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_average_gain, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.gain_loss_anilysis_pjsyl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.gain_loss_anilysis_pjsy, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.gain_loss_anilysis_pjrate, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");

        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qhxh_ll_fenshi, "c_2_8");
        ((RadioButton) mView.findViewById(R.id.rb_qq_ykfx)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_qq_fenshi)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_qq_fiveday)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_qq_rixian)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_qq_biaodi)).setTextColor(colorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qq_news, "c_2_8");
        ((RadioButton) mView.findViewById(R.id.rb_qq_mingxi)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_qq_pankou)).setTextColor(colorStateList);
        RadioButton newsRadioButton = (RadioButton) mView.findViewById(R.id.rb_qq_xinwen);
        newsRadioButton.setTextColor(colorStateList);
        // The news tab is shown only when the global news configuration is on.
        newsRadioButton.setVisibility(PbGlobalData.getInstance().getHQNewsConfig() ? View.VISIBLE : View.GONE);
        ((RadioButton) mView.findViewById(R.id.rb_qq_yanbao)).setTextColor(colorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qq_buttom_relayout, "c_3_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_menu_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.btn_detail_buttom_buy, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.btn_detail_buttom_sell, "c_6_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_detail_buttom_buy, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_detail_buttom_sell, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_divider_target, "c_1_5");

    }


    /**
     * Needs both a record and an attached activity. The status bar, the title row and the
     * drop-down row are then recolored and filled again.
     */
    private void updateTitle() {
        if (mOptionRecord == null) {
            return;
        } else {
            if (getActivity() == null) {
                return;
            }
        }
        // 设置状态栏的颜色
        mSystemBarEngine.setDetailStatusBarTint(mOptionRecord, 5);
        // 更新标题的值和颜色
        updateTitleValues();
        // 更新下拉标题的值和颜色
        updateDropDownValues();
    }

    /*
     * 获得标题中的所有组件
     */
    private void initTitleViews() {
        mMiddleTitleView = mView.findViewById(R.id.ind_detail_qq_middle_tvs);
        mMiddleTitleView.setFocusable(true);
        mMiddleTitleView.setFocusableInTouchMode(true);
        mMiddleTitleView.requestFocus();

        mUnderlyingBar = mView.findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        mUnderlyingBar.setOnClickListener(this);

        mTvNowPrice = (PbAutoScaleTextView) mView.findViewById(R.id.tv_qq_detail_now_price);
        mTvChange = (PbAutoScaleTextView) mView.findViewById(R.id.tv_qq_detail_zd);
        mTvChangeRate = (PbAutoScaleTextView) mView.findViewById(R.id.tv_qq_detail_zdf);
        mTvOpenInterestName = (TextView) mView.findViewById(R.id.tv_detail_qq_ccl_name);
        mTvLowName = (TextView) mView.findViewById(R.id.tv_detail_qq_zuidi_name);
        mTvTotalVolumeName = (TextView) mView.findViewById(R.id.tv_detail_qq_zongshou_name);
        mTvCurVolumeName = (TextView) mView.findViewById(R.id.tv_detail_qq_xianshou_name);
        mTvUnderlyingName = (TextView) mView.findViewById(R.id.tv_detail_qq_biaodi_name);
        mTvLow = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
        mTvTotalVolume = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
        mTvCurVolume = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
        mTvUnderlyingNameValue = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        mTvUnderlyingPrice = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_biaodi_zd);
        mTvUnderlyingChange = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_biaodi_zdf);
        mTvExpireDate = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qq_daoqiri);

        mIvDropDown = (ImageView) mView.findViewById(R.id.img_detail_qq_xiala);
        mIvDropDown.setOnClickListener(this);
    }

    // 下拉标题
    private void initDropDownTitleViews() {
        mDropDownTitleView = mView.findViewById(R.id.ind_detail_qq_middle_tvs_xiala);

        mTvImpliedVolName = (TextView) mView.findViewById(R.id.tv_detail_qq_yinbo_name);
        mTvTimeValueName = (TextView) mView.findViewById(R.id.tv_detail_qq_xushi_name);
        mTvOpenInterestName2 = (TextView) mView.findViewById(R.id.tv_detail_qq_ccl_name);
        mTvPositionDiffName = (TextView) mView.findViewById(R.id.tv_detail_qq_cangcha_name);
        mTvPremiumName = (TextView) mView.findViewById(R.id.tv_detail_qq_yijia_name);

        mTvImpliedVol = (TextView) mView.findViewById(R.id.tv_detail_qq_yinbo_zhi);
        mTvTimeValue = (TextView) mView.findViewById(R.id.tv_detail_qq_xushi_zhi);
        mTvOpenInterest = (TextView) mView.findViewById(R.id.tv_detail_qq_ccl);
        mTvPositionDiff = (TextView) mView.findViewById(R.id.tv_detail_qq_cangcha_zhi);
        mTvPremium = (TextView) mView.findViewById(R.id.tv_detail_qq_yijia_zhi);
    }

    //初始化走势/分时
    private void initTrendViews() {
        // Must be set before createTrendView, which picks the first chart from mViewType; the
        // intraday trend is therefore the first child of the flipper.
        mViewType = 2; //默认分时
        mRootDetailView = mView.findViewById(R.id.rl_qq_detail);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.pb_hq_detail_appbar_layout);
        mNewsScrollView = (NestedScrollView) mView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
        mNewsTabGroupView = mView.findViewById(R.id.ind_detail_qq_news);
        mMiddleTitleView = mView.findViewById(R.id.ind_detail_qq_middle_tvs);
        // 滚动悬浮提示框
        mScrollHintLayout = (RelativeLayout) mView.findViewById(R.id.ind_hq_detail_hint);
        mTrendTabLayout = (RelativeLayout) mView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        // 底部
        mBottomLayout = mView.findViewById(R.id.ind_detail_qq_buttom_relayout);

        mRgTrendKline = (RadioGroup) mView.findViewById(R.id.rg_qq_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        mRbGainLoss = (RadioButton) mView.findViewById(R.id.rb_qq_ykfx);
        mRbTrend = (RadioButton) mView.findViewById(R.id.rb_qq_fenshi);
        mRbFiveDay = (RadioButton) mView.findViewById(R.id.rb_qq_fiveday);
        mRbDayKLine = (RadioButton) mView.findViewById(R.id.rb_qq_rixian);
        mRbUnderlying = (RadioButton) mView.findViewById(R.id.rb_qq_biaodi);
        mRbUnderlying.setOnClickListener(this);

        mTrendKLineFrame = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mTrendKLineFrame.setOnTouchListener(this);
        mTrendKLineFrame.setClickable(true);
        mTrendKLineFrame.setFocusable(true);
        mTrendKLineFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
        initLayoutListener();
        initAppBarListener();

        //加载走势图view
        mTrendKLineFlipper.addView(createTrendView());
    }

    /**
     * Builds or reuses the chart for the current mViewType. Only gain/loss, intraday and the day
     * K-line are handled here; any other type returns null.
     */
    private View createTrendView() {
        FrameLayout view = null;
        if (mViewType == 1) //涨跌分析
        {
            mGainLossView = new PbGainLossView(mView, mActivity, mOptionRecord, mUnderlyingRecord);
            view = mGainLossView;
        } else if (mViewType == 2) //分时
        {
            if (mTrendLineView == null) {
                mTrendLineView = new PbTrendLineView(mActivity, true, true, false, true);

                if (mTrendLineView.mIb_screenSwitch != null) {
                    mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                }

            }
            mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
            mTrendLineView.setParams(false, true);
            mTrendLineView.setViewType(2);
            view = mTrendLineView;
        } else if (mViewType == PbViewTools.VIEW_KLINE_DAY) //日线
        {
            if (mKLineView == null) {
                mKLineView = new PbKLineView(mActivity, true, true);

                if (mKLineView.mIb_screenSwitch != null) {
                    mKLineView.mIb_screenSwitch.setOnClickListener(this);
                }
            }
            mKLineView.updateData(mOptionRecord);
            mKLineView.SetCycle(1);// 设置周期
            view = mKLineView;
        }
        return view;
    }

    /**
     * The middle title's measured height is the threshold. Once the app bar has scrolled further
     * than that, the activity is told to show its compact subtitle. At offset 0, fully expanded,
     * the scroll hint shows and the news scroll view goes back to the top. Without an attached
     * activity no listener is added.
     */
    private void initAppBarListener() {
        PbMarketDetailActivity aty = (PbMarketDetailActivity) getActivity();
        if (aty == null) {
            return;
        }
        // measure(0, 0) uses unspecified specs, so it gives the title's natural height even before
        // layout.
        mMiddleTitleView.measure(0, 0);
        double mLimitMoreHeight = mMiddleTitleView.getMeasuredHeight();

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mScrollHintLayout.setVisibility(View.VISIBLE);
                    mNewsScrollView.scrollTo(0, 0);
                } else {
                    if (mScrollHintLayout.getVisibility() == View.VISIBLE) {
                        mScrollHintLayout.setVisibility(View.GONE);
                    }
                }

                if (Math.abs(verticalOffset) > mLimitMoreHeight) {
                    aty.changeSubTitle(true, mOptionRecord);
                } else {
                    aty.changeSubTitle(false, mOptionRecord);
                }
            }
        });
    }

    // 监听主图区域的变化
    private void initLayoutListener() {
        mRootHeight = mRootDetailView.getHeight();
        mRootDetailView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int mTemHeight = mRootDetailView.getHeight();
                if (mRootHeight == mTemHeight) {
                    return;
                }
                mRootHeight = mTemHeight;
                ViewGroup.LayoutParams marketLlParams = mTrendKLineFlipper.getLayoutParams();

                if (mViewType == 1) {
                    mGainLossView.measure(0, 0);
                    int height = mGainLossView.getMeasuredHeight();
                    if (mGainLossHeight == 0) {
                        mGainLossHeight = height;
                    }

                    // The stored gain/loss height is applied only after the gain/loss list has a
                    // height.
                    if (mGainLossView.getBottomLvHeight() > 0) {
                        marketLlParams.height = mGainLossHeight;
                    }
                } else {
                    int headerHeight = mNewsTabGroupView.getHeight();
                    int middleHeight = mTrendTabLayout.getHeight();
                    int ys = mMiddleTitleView.getHeight();
                    int bottm = mBottomLayout.getHeight();
                    int otherHeight = mScrollHintLayout.getHeight();
                    marketLlParams.height = mTemHeight - headerHeight - middleHeight - ys - bottm - otherHeight;
                }

                mTrendKLineFlipper.setLayoutParams(marketLlParams);
            }
        });
    }

    // 走势图下面底部新闻(交易明细等)
    private void initBottomViews() {
        mNewsRadioGroup = (RadioGroup) mView.findViewById(R.id.ind_detail_qq_news);
        mNewsRadioGroup.setOnCheckedChangeListener(this);

        mBottomFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_hq_flipper);
        if (mMxView == null) {
            mMxView = new PbQhMxView(mActivity, true);
        }
        mBottomFlipper.addView(mMxView);

        if (mNewsView == null) {
            mNewsView = new PbQhDetailNewsView(getActivity());
        }

        if (mNewsListView == null && mNewsList != null) {
            mNewsAdapter = new PbNewsReportAdapter(mActivity, mNewsList);
        }

        ((RadioButton) mView.findViewById(R.id.rb_qq_mingxi)).setOnClickListener(
                (view) -> collapseAppBarOnClick(view));

        mNewsNoticeLayout = (RelativeLayout) mView.findViewById(R.id.pb_detail_qq_rlayout_news_notice);

        showGainLoss(mViewType == 1);
    }

    final void collapseAppBarOnClick(View v) {
        collapseAppBar();
    }

    /**
     * Adds the new view, shows it, then removes the old child at index 0, so the flipper always
     * holds exactly one child. Asking for the type already showing does nothing.
     */
    private void switchBottomView(int type, View qhView) {
        if (type == mCurrentBottomType) {
            return;
        }
        mBottomFlipper.addView(qhView);
        mCurrentBottomType = type;
        mBottomFlipper.showNext();
        mBottomFlipper.removeViewAt(0);
    }

    /**
     * Runs on a shared executor. The lists are cleared and refilled off the main thread,
     * REFRESH_UI is sent only when news exists, and mNewsRequesting is cleared on both exits.
     * Without an underlying quote no fetch is made.
     */
    private void requestNews() {
        if (mNewsRequesting) {
            return;
        }
        mNewsRequesting = true;
        PbPublicExecutorServices.getPubService().execute(() -> {
            mAllNewsList.clear();
            if (mUnderlyingRecord.HQRecord == null) {
                mNewsRequesting = false;
                return;
            }
            PbHttpUtil.getQQNews(mUnderlyingRecord.HQRecord.ContractID, mUnderlyingRecord.HQRecord.MarketID,
                    mAllNewsList);

            mNewsList.clear();
            if (mAllNewsList.size() > 0) {
                for (int i = 0; i < mAllNewsList.size(); i++) {
                    mNewsList.add(mAllNewsList.get(i));
                }
                mHandler.sendEmptyMessage(REFRESH_UI);
            }

            mNewsRequesting = false;
        });

    }

    /**
     * When the startup query check returns false, the refresh runs after 12 seconds; when it
     * returns true, it runs at once.
     */
    @Override
    public void requestHqPush() //begin 行情处理
    {
        if (!PbStartupDataQuery.getInstance().checkHQQueryingForOption()) {
            mHandler.postDelayed(() -> refreshHQ(), 12 * 1000);
        } else {
            refreshHQ();
        }
    }

    /**
     * Sends the queries for the current view again without clearing lists, then renews the
     * subscription. Modes not listed, such as gain/loss, only renew the subscription.
     */
    private void refreshHQ() {
        if (mViewType == PbViewTools.VIEW_KLINE_10M) {
            requestHistoryKLine(PbHQDef.HQHD_MIN5);
        } else if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
            requestTrend();
            requestTick();
        } else if (mViewType == 2) {
            requestTrend();
            requestTick();
        } else if (mViewType == PbViewTools.VIEW_KLINE_DAY) {
            requestHistoryKLine(PbHQDef.HQHD_DAY);
        } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {
            requestHistoryKLine(PbHQDef.HQHD_WEEK);
        } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {
            requestHistoryKLine(PbHQDef.HQHD_MONTH);
        } else if (mViewType == PbViewTools.VIEW_KLINE_1M || mViewType == PbViewTools.VIEW_KLINE_3M) {
            requestHistoryKLine(PbHQDef.HQHD_MIN1);
        } else if (mViewType == PbViewTools.VIEW_KLINE_5M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M) {
            requestHistoryKLine(PbHQDef.HQHD_MIN5);
        } else if (mViewType == PbViewTools.VIEW_KLINE_60M || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
            requestHistoryKLine(PbHQDef.HQHD_MIN60);
        }
        subscribeHQ();
    }

    /*
     * 重新调整标题字体和显示颜色
     */
    private void updateTitleValues() {

        mUnderlyingBar.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(mOptionRecord, 5));
        mMiddleTitleView.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(mOptionRecord, 5));

        mTvNowPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, 5, mUnderlyingRecord));
        mTvChange.setText(PbViewTools.getStringByFieldID(mOptionRecord, 32, mUnderlyingRecord));
        mTvChangeRate.setText(PbViewTools.getStringByFieldID(mOptionRecord, 24, mUnderlyingRecord));

        mTvLow.setText(PbViewTools.getStringByFieldID(mOptionRecord, 311, mUnderlyingRecord));
        mTvTotalVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, 6, mUnderlyingRecord)); // 总手
        mTvCurVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, 8, mUnderlyingRecord));

        // 期权标的，名称
        mTvUnderlyingNameValue.setText(PbViewTools.getStringByFieldID(mUnderlyingRecord, 22));
        // 标的最新价格，涨跌，涨幅
        mTvUnderlyingPrice.setText(PbViewTools.getStringByFieldID(mUnderlyingRecord, 5));
        String zd = PbViewTools.getStringByFieldID(mUnderlyingRecord, 32);
        String zdf = PbViewTools.getStringByFieldID(mUnderlyingRecord, 24);
        // Change and change rate share one view, separated by two spaces.
        mTvUnderlyingChange.setText(String.format("%s  %s", zd, zdf));
        // 设置到期日和到期时间与当前时间的差值
        if (mOptionRecord.OptionRecord != null) {
            int daysDuration = PbViewTools
                    .getDaysDruationFromToday(mOptionRecord.OptionRecord.StrikeDate);
            String strDaoqiri = String.format("%s到期(剩余%d天)",
                    PbViewTools.getStringByFieldID(mOptionRecord, 308, mUnderlyingRecord), daysDuration);
            mTvExpireDate.setText(strDaoqiri);
        }

        // 标题字体颜色
        mTvOpenInterestName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvLowName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvTotalVolumeName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvCurVolumeName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvUnderlyingName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        // 最新，涨跌，幅
        mTvNowPrice.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 5));
        mTvChange.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 32));
        mTvChangeRate.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 24));
        mTvLow.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 311));
        mTvTotalVolume.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 6));
        mTvCurVolume.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 8));
        mTvOpenInterest.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 305));
        // 期权标的
        mTvUnderlyingNameValue.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 22));
        mTvUnderlyingPrice.setTextColor(mSystemBarEngine.getColorByFieldId(mUnderlyingRecord, 5));
        mTvUnderlyingChange.setTextColor(mSystemBarEngine.getColorByFieldId(mUnderlyingRecord, 24));
        // 到期日
        mTvExpireDate.setTextColor(mSystemBarEngine.getColorByFieldId(mOptionRecord, 308));

        ((PbMarketDetailActivity) getActivity()).updateSubTile(mOptionRecord);
    }

    /*
     * 重新调整下拉标题字体和显示颜色
     */
    private void updateDropDownValues() {
        // The drop-down row gets its own background color and the extra option fields, with label
        // colors taken from the same engine as the main row.
        mDropDownTitleView.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgXiaLa(mOptionRecord, 5));//标题换色

        mTvImpliedVol.setText(PbViewTools.getStringByFieldID(mOptionRecord, 320, mUnderlyingRecord));
        mTvTimeValue.setText(PbViewTools.getStringByFieldID(mOptionRecord, 309, mUnderlyingRecord));
        mTvOpenInterest.setText(PbViewTools.getStringByFieldID(mOptionRecord, 305, mUnderlyingRecord));
        mTvPositionDiff.setText(PbViewTools.getStringByFieldID(mOptionRecord, 306, mUnderlyingRecord));
        mTvPremium.setText(PbViewTools.getStringByFieldID(mOptionRecord, 304, mUnderlyingRecord));

        mTvImpliedVolName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvTimeValueName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvOpenInterestName2.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvPositionDiffName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));
        mTvPremiumName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mOptionRecord, 5));

    }

    // 走势图区域切换显示的view
    private void switchTrendView(int viewType, View view) {
        if (viewType == mViewType) {
            return;
        }

        mTrendKLineFlipper.addView(view);
        int oldViewType = mViewType;
        mViewType = viewType;
        mTrendKLineFlipper.showNext();
        mTrendKLineFlipper.removeViewAt(0);
        mRootHeight = 0;

        if (mViewType == 1) {
            showGainLoss(true);
        } else {
            if (oldViewType == 1) {
                mGainLossHeight = mGainLossView.getHeight();
            }

            showGainLoss(false);
            requestNews();
        }
    }

    // 修改走势图五日，日线和走势图之间切换
    private void changeViewType(int viewType, boolean bUpdateView) {
        switch (viewType) {
            case 1: //涨跌分析
                if (mGainLossView == null) {
                    mGainLossView = new PbGainLossView(mView, mActivity, mOptionRecord, mUnderlyingRecord);
                } else {
                    mGainLossView.updateData(mOptionRecord, mUnderlyingRecord);
                }

                if (bUpdateView) {
                    switchTrendView(viewType, mGainLossView);
                }
                // Also set here because switchTrendView, which sets it too, is skipped when
                // bUpdateView is false.
                mViewType = 1;
                break;
            case 2: //走势-时间
                if (mTrendLineView == null) {
                    mTrendLineView = new PbTrendLineView(mActivity, true, true, false, true);

                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                }
                mTrendLineView.setParams(false, true);
                mTrendLineView.setViewType(viewType);
                // The trend text row is shown for intraday and hidden for five-day, since both use
                // the same view.
                mTrendLineView.layoutTrendText.setVisibility(View.VISIBLE);
                mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mTrendLineView);
                }

                mViewType = 2;
                requestTrend();
                requestTick();
                requestUnderlyingTrend();
                break;
            case PbViewTools.VIEW_TRENDLINE5: //五日
                if (mTrendLineView == null) {
                    mTrendLineView = new PbTrendLineView(mActivity, true, false, false, true);

                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                }

                mTrendLineView.setParams(true, false);
                mTrendLineView.setViewType(viewType);
                mTrendLineView.layoutTrendText.setVisibility(View.GONE);
                mTrendLineView.updateData(mOptionRecord, mUnderlyingRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mTrendLineView);
                }

                mViewType = PbViewTools.VIEW_TRENDLINE5;
                requestTrend();
                requestTick();
                break;
            case PbViewTools.VIEW_KLINE_DAY: //日线图
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                }
                clearDetailScreen(true);
                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(1);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_DAY;
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                requestTick();
                break;
            case PbViewTools.VIEW_KLINE_WEEK: //周线
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(2);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_WEEK;
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_1M:// 1分钟
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(7);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_1M;
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(8);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_3M;
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }
                clearDetailScreen(true);
                mKLineView.SetCycle(4);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_5M;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }
                mKLineView.SetCycle(6);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_15M;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }
                mKLineView.SetCycle(9);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_30M;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(5);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_60M;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, false);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }

                clearDetailScreen(true);

                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(11);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_120M;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                clearDetailScreen(true);
                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }
                mKLineView.SetCycle(10);// 设置周期

                mViewType = PbViewTools.VIEW_KLINE_240M;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_BIAODI: //标的日线
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                // The underlying day chart reuses the option K-line view but binds it to
                // mUnderlyingRecord and asks for the underlying's history.
                clearDetailScreen(true);// 清空K线数据
                mKLineView.updateData(mUnderlyingRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }

                mKLineView.SetCycle(1);// 设置周期
                mViewType = PbViewTools.VIEW_KLINE_BIAODI;
                requestUnderlyingHistoryKLine(PbHQDef.HQHD_DAY);
                requestTick();
                break;
            case PbViewTools.VIEW_KLINE_10M:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);

                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                clearDetailScreen(true);
                mKLineView.updateData(mOptionRecord);
                if (bUpdateView) {
                    switchTrendView(viewType, mKLineView);
                }
                mKLineView.SetCycle(12);// 设置周期

                mViewType = PbViewTools.VIEW_KLINE_10M;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            default:
                break;
        }

        // The amount is shown only in the underlying day chart.
        if (mKLineView != null) {
            if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                mKLineView.setShowCJE(true);
            } else {
                mKLineView.setShowCJE(false);
            }
        }
    }

    /*
     * 请求历史k线
     */
    private void requestHistoryKLine(int type) {
        mKLineLoadFlags = 0;

        PbJSONObject parmas = new PbJSONObject();
        parmas.put("5", "0", false);
        parmas.put("6", "0", false);
        parmas.put("7", "0", false);
        parmas.put("8", "0", false);
        parmas.put("9", PbSTD.IntToString(300), false);
        parmas.put("10", "0", false);
        String mParam1 = parmas.toJSONString();

        if (mHQModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver,
                    mOptionRecord.MarketID, mOptionRecord.ContractID, type, mParam1);
        }
    }

    /*
     * 请求成交明细(tick)数据
     */
    private void requestTick() {
        PbJSONObject parmas = new PbJSONObject();
        parmas.put("4", "-1", false);
        parmas.put("5", "2000", false);
        parmas.put("6", "1", false);

        String mParam1 = parmas.toJSONString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) mHQModule.mModuleObj).HQQueryTick(mOwner, mReceiver,
                    mOptionRecord.MarketID, mOptionRecord.ContractID, mParam1);
        }
    }

    /*
     * 请求实时分时数据
     */
    private void requestTrend() {
        PbJSONObject parmas = new PbJSONObject();
        parmas.put("4", "0", false);
        parmas.put("5", "0", false);

        String mParam1 = parmas.toJSONString();

        if (mHQModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                    mOptionRecord.MarketID, mOptionRecord.ContractID, mParam1);
        }
    }

    /*
     * 请求五日中前一天的分时数据
     */
    private void requestFiveDayTrend() {
        PbJSONObject parmas = new PbJSONObject();
        boolean bValid = false;

        int nSize = mFiveDayTrendList.size();
        if (nSize > 0) {
            ArrayList<PbTrendRecord> list = mFiveDayTrendList.get(nSize - 1);
            if (list != null && list.size() > 0) {
                parmas.put("4", PbSTD.IntToString(list.get(0).date), false);
                parmas.put("5", "1", false);
                bValid = true;
            }
        }

        if (bValid) {
            String mParam1 = parmas.toJSONString();
            if (mHQModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                        mOptionRecord.MarketID, mOptionRecord.ContractID, mParam1);
            }
        }
    }

    /*
     * 请求标的的实时分时数据
     */
    private void requestUnderlyingTrend() {
        if (mOptionRecord.OptionRecord == null) {
            return;
        }
        PbJSONObject parmas = new PbJSONObject();
        parmas.put("4", "0", false);
        parmas.put("5", "0", false);

        String mParam1 = parmas.toJSONString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[4] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                    mOptionRecord.OptionRecord.StockMarket, mOptionRecord.OptionRecord.StockCode, mParam1);
        }

    }

    /**
     * Shares slot 2 with the option history, so only the latest of the two is awaited. The handler
     * applies the bars to the underlying record when the underlying view is showing.
     */
    private void requestUnderlyingHistoryKLine(int type) {
        if (mOptionRecord.OptionRecord == null) {
            return;
        }

        PbJSONObject parmas = new PbJSONObject();
        parmas.put("5", "0", false);
        parmas.put("6", "0", false);
        parmas.put("7", "0", false);
        parmas.put("8", "0", false);
        parmas.put("9", PbSTD.IntToString(300), false);
        parmas.put("10", "0", false);
        String mParam1 = parmas.toJSONString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver,
                    mOptionRecord.OptionRecord.StockMarket, mOptionRecord.OptionRecord.StockCode, type, mParam1);
        }
    }

    /**
     * Wires the bottom buttons, sets the self-stock icon and builds the bottom menu window only
     * when the menu is not the single delete entry. onThemeChanged calls it again to refresh the
     * button drawables.
     */
    private void initBottomButtons() {
        // 买
        mBtnBuy = (Button) mView.findViewById(R.id.btn_detail_buttom_buy);
        mBtnSell = (Button) mView.findViewById(R.id.btn_detail_buttom_sell);
        mBtnAddSelf = (Button) mView.findViewById(R.id.btn_detail_buttom_add_zixuan);
        mBtnTrade = (Button) mView.findViewById(R.id.btn_detail_buttom_trade);

        mBtnTrade.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());

        mBtnBuy.setVisibility(View.VISIBLE);
        mBtnSell.setVisibility(View.VISIBLE);
        mBtnAddSelf.setVisibility(View.VISIBLE);
        mBtnTrade.setVisibility(View.VISIBLE);
        mBtnBuy.setOnClickListener(this);
        mBtnSell.setOnClickListener(this);
        mBtnAddSelf.setOnClickListener(this);
        mBtnTrade.setOnClickListener(this);

        mGainLossBottomLayout = (RelativeLayout) mView.findViewById(R.id.llayout_gain_loss_bottom);
        mGainLossListBottom = (LinearLayout) mView.findViewById(R.id.gain_loss_list_bottom);
        mGainRadioLayout = (RelativeLayout) mView.findViewById(R.id.llayout_detail_gain_rg);

        showGainLoss(mViewType == 1);

        mMenuCount = MENU_IDS.length;
        if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
            if (mOptionRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mOptionRecord.ContractID, mOptionRecord.MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (mOptionRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mOptionRecord.ContractID, mOptionRecord.MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }

            // 如果是多个，那么长度大于1，弹出框
            mBottomMenuItems = new ArrayList<>(MENU_TEXTS.length);
            // Bounded by both arrays, so a length mismatch cannot run past either one.
            for (int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; i++) {
                PbDetailBottomMenuItem item = new PbDetailBottomMenuItem();
                item.menuText = MENU_TEXTS[i];
                item.menuId = MENU_IDS[i];
                item.menuBGId = R.drawable.pb_detail_bottom_menu_selector;
                item.menuLeftIconId = MENU_ICON_RES_IDS[i];
                item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color18);
                item.menuTextSize = PbViewTools.px2dip(mActivity,
                        mActivity.getResources().getDimension(R.dimen.pb_font_7));
                mBottomMenuItems.add(item);
            }

            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQiQuanDetailFragment.class);
        int id = v.getId();
        // The drop-down arrow shows and hides the extra title row.
        if (id == R.id.img_detail_qq_xiala) {
            if (!mDropDownHidden) {
                mDropDownTitleView.setVisibility(View.GONE);
                mDropDownHidden = true;
            } else {
                mDropDownTitleView.setVisibility(View.VISIBLE);
                mDropDownHidden = false;
            }
        } else if (id == R.id.btn_detail_buttom_buy) {
            // Buy and sell run 250 ms later. A visitor without a token, when registration is
            // required, is sent to the register page instead.
            mHandler.postDelayed(() -> {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) //如果需要登录，则去登录界面
                {
                    boolean isLogin = PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false);
                    if (isLogin) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                PbQuickTradeManager.getInstance().quickTrade(true, mOptionRecord, mPagerId);
            }, 250);
        } else if (id == R.id.btn_detail_buttom_sell) {
            mHandler.postDelayed(() -> {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) //如果需要登录，则去登录界面
                {
                    boolean isLogin = PbGlobalData.getInstance()
                            .isNeedCheckRegLogin("802000", false);
                    if (isLogin) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                PbQuickTradeManager.getInstance().quickTrade(false, mOptionRecord, mPagerId);
            }, 250);

        } else if (id == R.id.btn_detail_buttom_trade) {
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) //如果需要登录，则去登录界面
            {
                boolean isLogin = PbGlobalData.getInstance()
                        .isNeedCheckRegLogin("802000", false);
                if (isLogin) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            // Before jumping to the order page, the current option code is stored in global data.
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = mOptionRecord.ContractID;
            codeInfo.MarketID = mOptionRecord.MarketID;
            codeInfo.ContractName = mOptionRecord.ContractName;
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(codeInfo); //保存当前的期权code
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mOptionRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
        } else if (id == R.id.btn_detail_buttom_add_zixuan) {
            // Removal finds the contract's position in the self-stock list by contract id and
            // market id, then deletes that entry.
            if (mIsSelfStock) {
                if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
                    int nCurrentPos = -1;
                    int nSelfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                    // 判断是否在自选股当中
                    for (int i = 0; i < nSelfStockCount; i++) {
                        if (mOptionRecord.ContractID
                                .equals(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID)
                                && mOptionRecord.MarketID == PbSelfStockManager.getInstance().getSelfStockByIndex(i)
                                .MarketID) {
                            nCurrentPos = i;
                            break;
                        }
                    }
                    PbCodeInfo itemInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(nCurrentPos);
                    int error = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver,
                            "3", itemInfo);
                    // A non-negative result means the delete succeeded, and only then do the flag
                    // and icon change.
                    if (error >= 0) {
                        mIsSelfStock = false;
                        mBtnAddSelf.setBackgroundDrawable(getResources()
                                .getDrawable(PbContractDetailUtil.getAddSelfBtnResId()));
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                    }

                } else {
                    showBottomMenu(mBtnAddSelf);
                }
            } else // 添加自选
            {
                // Adding builds a code item from the option record. A result of -1 reports that
                // the entry already exists, and -2 that the list is full.
                PbCodeInfo itemInfo = new PbCodeInfo(mOptionRecord.MarketID, mOptionRecord.ContractID,
                        mOptionRecord.GroupOffset, mOptionRecord.ContractName, mOptionRecord.GroupFlag);
                ArrayList<PbCodeInfo> stockList = new ArrayList<>(1);
                stockList.add(itemInfo);
                int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", stockList);
                if (ret >= 0) {
                    mIsSelfStock = true;
                    if (MENU_TEXTS.length == 1) {
                        mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                    } else {
                        mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                    }
                    Toast.makeText(mActivity, "已添加到自选股！", Toast.LENGTH_LONG).show();
                } else {
                    if (ret == -1) {
                        Toast.makeText(mActivity, "自选股已存在！", Toast.LENGTH_LONG).show();
                    } else if (ret == -2) {
                        Toast.makeText(mActivity, "自选股超过最大限制！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (id == R.id.llayout_detail_qq_biaodi_tiaomu) {
        } else if (id == R.id.kLine_switch_btn || id == R.id.trend_switch_btn) {
            openLandscape();
        }

        MethodInfo.onClickEventEnd();
    }

    /**
     * Passes market, code, group flag and the current view type. Request code 1 is what
     * onActivityResult checks before switching tabs.
     */
    private void openLandscape() {
        Intent intent = new Intent();
        intent.putExtra("market", mOptionRecord.MarketID);
        intent.putExtra("code", mOptionRecord.ContractID);
        intent.putExtra("groupflag", mOptionRecord.GroupFlag);
        intent.putExtra("viewtype", mViewType);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }


    /**
     * The y position is the button's top on screen minus the window height, so the menu opens just
     * above the button.
     */
    private void showBottomMenu(View v) {
        if (mBottomMenuWindow == null) {
            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }

        mBottomMenuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        v.getLocationOnScreen(location);
        int y = location[1] - mBottomMenuWindow.getHeight();
        mBottomMenuWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);

    }


    /**
     * The window is dismissed first, then the chosen action runs.
     */
    @Override
    public void onBottomMenuItemClick(int menuId) {
        if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
            mBottomMenuWindow.dismiss();
        }

        switch (menuId) {
            case 100: {
                int nCurrentPos = -1;
                int nSelfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                // 判断是否在自选股当中
                for (int i = 0; i < nSelfStockCount; i++) {
                    if (mOptionRecord.ContractID
                            .equals(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID)
                            && mOptionRecord.MarketID == PbSelfStockManager.getInstance().getSelfStockByIndex(i)
                            .MarketID) {
                        nCurrentPos = i;
                        break;
                    }
                }
                PbCodeInfo itemInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(nCurrentPos);
                int error = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3",
                        itemInfo);
                if (error >= 0) {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                    Toast.makeText(mActivity, "该自选股已删除！", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * Gain/loss mode shows its list and radio row and hides the bottom tabs, flipper and hint; the
     * other modes do the reverse. It does nothing before the bottom flipper exists.
     */
    public void showGainLoss(boolean isShowGainLoss) {
        PbLog.d(TAG, "isShowGainLoss=" + isShowGainLoss);
        if (mBottomFlipper == null)
            return;
        if (isShowGainLoss) {
            mGainRadioLayout.setVisibility(View.VISIBLE);
            mGainLossListBottom.setVisibility(View.VISIBLE);
            mGainLossBottomLayout.setVisibility(View.VISIBLE);
            mNewsTabGroupView.setVisibility(View.GONE);
            mBottomFlipper.setVisibility(View.GONE);
            mScrollHintLayout.setVisibility(View.GONE);
        } else {
            mGainRadioLayout.setVisibility(View.GONE);
            mGainLossListBottom.setVisibility(View.GONE);
            mGainLossBottomLayout.setVisibility(View.GONE);
            mNewsTabGroupView.setVisibility(View.VISIBLE);
            mBottomFlipper.setVisibility(View.VISIBLE);
            mScrollHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener serves both the chart-tab group and the bottom-tab group. For chart tabs the
     * flag says whether the flipper must swap: intraday and five-day share PbTrendLineView, and
     * the K-line tabs share PbKLineView, so moving within a pair passes false. Every chart tab
     * resets the underlying button's label.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_qq_ykfx) {
            mRbUnderlying.setText("标的");
            changeViewType(1, true);
        } else if (checkedId == R.id.rb_qq_fenshi) {//分时
            mRbUnderlying.setText("标的");
            if (mViewType != PbViewTools.VIEW_TRENDLINE5) {//不是五日
                changeViewType(2, true); //分时图
            } else {
                changeViewType(2, false);
            }
        } else if (checkedId == R.id.rb_qq_fiveday) {
            mRbUnderlying.setText("标的");
            if (mViewType == 2) {
                changeViewType(20, false);
            } else {
                changeViewType(20, true); //五日图
            }
        } else if (checkedId == R.id.rb_qq_rixian) {
            mRbUnderlying.setText("标的");
            if (mViewType != 1 && mViewType != 2 && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                changeViewType(3, false); //日线
            } else {
                changeViewType(3, true);
            }
        } else if (checkedId == R.id.rb_qq_biaodi) {
            mRbUnderlying.setText("标的");
            //切换到标的日线
            if (mViewType != 1 && mViewType != 2 && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                changeViewType(14, false);
            } else {
                changeViewType(14, true);
            }
        } else if (checkedId == R.id.rb_qq_mingxi) {
            changeNewAndReportView(0);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_pankou) {
            changeNewAndReportView(1);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_xinwen) {
            changeNewAndReportView(2);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_yanbao) {
            changeNewAndReportView(3);
            collapseAppBar();
        }
    }

    /**
     * Collapses the top area and returns the bottom list to its top, so a newly chosen pane starts
     * at its first row.
     */
    private void collapseAppBar() { //收起顶部区域，底部列表回到顶部
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(false);
        }
        if (mNewsScrollView != null) {
            if (mNewsScrollView.getScrollY() != 0) {
                mNewsScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * The activity must implement the detail-fragment listener; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();

        }
    }


    // 修改为自适应的列表数
    private int calcDealRowCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int listheight = dm.heightPixels - calcOccupiedHeight();

        int itemheight = (int) (getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92));
        return (listheight / itemheight) - 1; // 少显示一个

    }

    /**
     * The occupied height is a fixed dimension, plus the title's natural height, plus the chart
     * flipper's layout height.
     */
    private int calcOccupiedHeight() {
        int gainloss = (int) (getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101));
        mMiddleTitleView.measure(0, 0);
        int buttomlinge = mMiddleTitleView.getMeasuredHeight();
        int marketlandHeight = mTrendKLineFlipper.getLayoutParams().height;
        return (gainloss + buttomlinge + marketlandHeight);
    }

    /**
     * @param type 0:交易明细，1:盘口，2:新闻
     */
    public void changeNewAndReportView(int type) {
        switch (type) {
            case 0:
                if (mNewsViewType != type) {
                    mNewsViewType = type;
                    if (mMxView == null) {
                        mMxView = new PbQhMxView(mActivity, true);
                    }
                    switchBottomView(type, mMxView); //交易明细
                    if (!mBottomFlipper.isShown()) {
                        mBottomFlipper.setVisibility(View.VISIBLE);
                    }
                    requestTick(); //发送明细请求
                }
                break;
            case 1:
                if (mNewsViewType != type) {
                    mNewsViewType = type;

                    if (mPankou == null) {
                        mPankou = new PbQqPanKouView(mActivity, true);
                    }
                    switchBottomView(type, mPankou);
                    if (!mBottomFlipper.isShown()) {
                        mBottomFlipper.setVisibility(View.VISIBLE);
                    }
                    mPankou.updateData(mOptionRecord, mUnderlyingRecord);
                }
                break;
            case 2:
                if (mNewsViewType != type) {
                    mNewsViewType = type;
                }
                switchBottomView(type, mNewsView);
                if (mNewsList != null) {
                    if (mNewsView != null && mNewsView.dataEmpty()) {
                        mNewsView.updateData(mNewsList);
                    }
                }
                requestNews(); //请求新闻
                break;
            default:
                break;
        }
    }

    // 用分时数据生成1分钟K线
    private void trendToOneMinKLine() {
        int size = mMergedTrendList.size();
        if (size > 0) {
            int kLineSize = mKLineList.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mMergedTrendList.get(0);
                PbKLineRecord lastKLine = mKLineList.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            mKLineCount = 0;
            for (int i = 1; i < size; i++) {
                PbTrendRecord trend = mMergedTrendList.get(i);
                PbKLineRecord record = new PbKLineRecord();
                record.open = trend.open;
                record.date = trend.date;
                record.time = trend.time * 100;
                record.high = trend.high;
                record.low = trend.low;
                record.close = trend.now;
                record.ccl = trend.ccl;
                record.volume = (long) trend.volume;
                record.amount = (long) trend.amount;
                if (record.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(record);
                    mKLineCount++;
                }
            }
        }
    }

    // 用分时数据生成5分钟K线
    private void trendToFiveMinKLine() {
        int size = mMergedTrendList.size();
        if (size > 0) {
            int kLineSize = mKLineList.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mMergedTrendList.get(0);
                PbKLineRecord lastKLine = mKLineList.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            mKLineCount = 0;
            int last = size - 1;
            int groups = last / 5;
            int remain = last % 5;
            for (int g = 0; g < groups; g++) {
                PbKLineRecord record = new PbKLineRecord();
                int start = g * 5 + 1;
                int end = g * 5 + 5;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(end).date;
                record.time = mMergedTrendList.get(end).time * 100;
                record.high = mMergedTrendList.get(start).high;
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                record.low = mMergedTrendList.get(start).low;
                for (int k = 1; k < 5; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.volume += (long) mMergedTrendList.get(index).volume;
                    record.amount += (long) mMergedTrendList.get(index).amount;
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (mMergedTrendList.get(index).low > 0) {
                        if (record.low == 0) {
                            record.low = mMergedTrendList.get(index).low;
                        } else {
                            record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(record);
                    mKLineCount++;
                }
            }
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = groups * 5 + 1;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(last).date;
                if (mOptionRecord != null) {
                    // The partial bar is labeled with the end of its would-be full slot. Example:
                    // with 4 full groups, point 25 is converted to a time.
                    record.time = PbKDateTools.PointToTime((groups + 1) * 5, mOptionRecord) * 100;
                } else {
                    record.time = mMergedTrendList.get(last).time * 100;
                }
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.high = mMergedTrendList.get(start).high;
                if (mMergedTrendList.get(start).low > 0) {
                    record.low = mMergedTrendList.get(start).low;
                }
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (record.low == 0) {
                        record.low = mMergedTrendList.get(index).low;
                    } else {
                        record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                    }
                    record.volume = (long) (record.volume + mMergedTrendList.get(index).volume);
                    record.amount = (long) (record.amount + mMergedTrendList.get(index).amount);
                }
                if (record.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(record);
                    mKLineCount++;
                }
            }
        }
    }

    // 用分时数据生成60分钟K线
    private void trendToSixtyMinKLine() {
        int size = mMergedTrendList.size();
        if (size > 0) {
            int kLineSize = mKLineList.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mMergedTrendList.get(0);
                PbKLineRecord lastKLine = mKLineList.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            int last = size - 1;
            int groups = last / 60;
            int remain = last % 60;
            mKLineCount = 0;
            for (int g = 0; g < groups; g++) {
                PbKLineRecord record = new PbKLineRecord();
                int start = g * 60 + 1;
                int end = start + 59;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(end).date;
                record.time = mMergedTrendList.get(end).time * 100;
                record.high = mMergedTrendList.get(start).high;
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                record.low = mMergedTrendList.get(start).low;
                for (int k = 1; k < 60; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.volume += (long) mMergedTrendList.get(index).volume;
                    record.amount += (long) mMergedTrendList.get(index).amount;
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (mMergedTrendList.get(index).low > 0) {
                        if (record.low == 0) {
                            record.low = mMergedTrendList.get(index).low;
                        } else {
                            record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(record);
                    mKLineCount++;
                }
            }
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = groups * 60 + 1;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(last).date;
                if (mOptionRecord != null) {
                    record.time = PbKDateTools.PointToTime((groups + 1) * 60, mOptionRecord) * 100;
                } else {
                    record.time = mMergedTrendList.get(last).time * 100;
                }
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.high = mMergedTrendList.get(start).high;
                if (mMergedTrendList.get(start).low > 0) {
                    record.low = mMergedTrendList.get(start).low;
                }
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (record.low == 0) {
                        record.low = mMergedTrendList.get(index).low;
                    } else {
                        record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                    }
                    record.volume = (long) (record.volume + mMergedTrendList.get(index).volume);
                    record.amount = (long) (record.amount + mMergedTrendList.get(index).amount);
                }
                if (record.low > 0) {
                    if (mKLineList.size() >= 1200) {
                        mKLineList.remove(0);
                    }
                    mKLineList.add(record);
                    mKLineCount++;
                }
            }
        }
    }

    // 用分时数据按指定分钟数生成K线，存入临时列表
    private void trendToMinKLine(int minutes) {
        int size = mMergedTrendList.size();
        mTempMinKLineList.clear();
        if (size > 0) {
            int last = size - 1;
            int groups = last / minutes;
            int remain = last % minutes;
            mKLineCount = 0;
            for (int g = 0; g < groups; g++) {
                PbKLineRecord record = new PbKLineRecord();
                int base = g * minutes;
                int start = base + 1;
                int end = base + minutes;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(end).date;
                record.time = mMergedTrendList.get(end).time * 100;
                record.high = mMergedTrendList.get(start).high;
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                record.low = mMergedTrendList.get(start).low;
                for (int k = 1; k < minutes; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.volume += (long) mMergedTrendList.get(index).volume;
                    record.amount += (long) mMergedTrendList.get(index).amount;
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (mMergedTrendList.get(index).low > 0) {
                        if (record.low == 0) {
                            record.low = mMergedTrendList.get(index).low;
                        } else {
                            record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (mTempMinKLineList.size() >= 1200) {
                        mTempMinKLineList.remove(0);
                    }
                    mTempMinKLineList.add(record);
                    mKLineCount++;
                }
            }
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = groups * minutes + 1;
                record.open = mMergedTrendList.get(start).open;
                record.date = mMergedTrendList.get(last).date;
                if (mOptionRecord != null) {
                    record.time = PbKDateTools.PointToTime((groups + 1) * minutes, mOptionRecord) * 100;
                } else {
                    record.time = mMergedTrendList.get(last).time * 100;
                }
                record.close = mMergedTrendList.get(start).now;
                record.ccl = mMergedTrendList.get(start).ccl;
                record.high = mMergedTrendList.get(start).high;
                if (mMergedTrendList.get(start).low > 0) {
                    record.low = mMergedTrendList.get(start).low;
                }
                record.volume = (long) mMergedTrendList.get(start).volume;
                record.amount = (long) mMergedTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    int index = start + k;
                    if (mMergedTrendList.get(index).now > 0) {
                        record.close = mMergedTrendList.get(index).now;
                    }
                    if (mMergedTrendList.get(index).ccl > 0.0) {
                        record.ccl = mMergedTrendList.get(index).ccl;
                    }
                    record.high = Math.max(record.high, mMergedTrendList.get(index).high);
                    if (record.low == 0) {
                        record.low = mMergedTrendList.get(index).low;
                    } else {
                        record.low = Math.min(record.low, mMergedTrendList.get(index).low);
                    }
                    record.volume = (long) (record.volume + mMergedTrendList.get(index).volume);
                    record.amount = (long) (record.amount + mMergedTrendList.get(index).amount);
                }
                if (record.low > 0) {
                    if (mTempMinKLineList.size() >= 1200) {
                        mTempMinKLineList.remove(0);
                    }
                    mTempMinKLineList.add(record);
                    mKLineCount++;
                }
            }
        }
    }

    // 将历史分钟K线按周期合并，再追加由分时生成的K线
    private void mergeMinKLine(int cycle) {
        int size = mKLineList.size();
        mKLineMinList.clear();
        if (size > 0) {
            int maxMerge = 6;
            if (cycle == 10) {
                maxMerge = 4;
            } else if (cycle == 8) {
                maxMerge = 3;
            } else if (cycle == 12) {
                maxMerge = 2;
            } else if (cycle == 6) {
                maxMerge = 3;
            } else if (cycle == 11) {
                maxMerge = 2;
            }
            // The seed bar's volume, amount and sell volume are zeroed, so bar 0 is not counted
            // twice when the first pass merges it.
            PbKLineRecord record = new PbKLineRecord();
            record.Copy(mKLineList.get(0));
            record.volume = 0L;
            record.amount = 0L;
            record.volSell = 0.0;
            int merged = 0;
            for (int i = 0; i < size; i++) {
                if (PbKDateTools.same_trade_day(record, mKLineList.get(i), mOptionRecord) && merged < maxMerge) {
                    merged++;
                    record.date = mKLineList.get(i).date;
                    record.time = mKLineList.get(i).time;
                    record.close = mKLineList.get(i).close;
                    record.clearPrice = mKLineList.get(i).clearPrice;
                    record.ccl = mKLineList.get(i).ccl;
                    record.high = Math.max(record.high, mKLineList.get(i).high);
                    record.low = Math.min(record.low, mKLineList.get(i).low);
                    record.volume += mKLineList.get(i).volume;
                    record.volSell += mKLineList.get(i).volSell;
                    record.amount += mKLineList.get(i).amount;
                    record.raiseNum = mKLineList.get(i).raiseNum;
                    record.fallNum = mKLineList.get(i).fallNum;
                } else {
                    // The finished bar is stored and the current bar starts the next group,
                    // already counted as 1.
                    mKLineMinList.add(record);
                    record = mKLineList.get(i);
                    merged = 1;
                }
                // The last pass always stores the bar being built.
                if (i >= size - 1) {
                    mKLineMinList.add(record);
                }
            }
        }
        int minSize = mKLineMinList.size();
        if (minSize > 0) {
            if (mMergedTrendList == null || mMergedTrendList.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = mMergedTrendList.get(0);
            PbKLineRecord lastKLine = mKLineMinList.get(minSize - 1);
            if (lastKLine.date > firstTrend.date) {
                return;
            }
            if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                return;
            }
        }
        for (int i = 0; i < mTempMinKLineList.size(); i++) {
            if (mKLineMinList.size() >= 1200) {
                mKLineMinList.remove(0);
            }
            mKLineMinList.add(mTempMinKLineList.get(i));
        }
    }

    /**
     * Keeps today's daily bar up to date. A record with both last and open at zero is ignored.
     * When today's date equals the last bar's date, that bar takes volume, amount, open interest,
     * close and any nonzero high and low. An older date changes nothing. A newer date, or an empty
     * list, adds a bar, with the list capped at 1200.
     */
    public void setOptionDataForKLine(PbStockRecord record, boolean bNow, ArrayList<PbKLineRecord> list) {
        if (bNow) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int nTradeDate = record.HQRecord.nTradeDate;
                int last = size - 1;
                if (nTradeDate <= list.get(last).date) {
                    if (record.HQRecord.nTradeDate == list.get(last).date) {
                        PbKLineRecord kLine = list.get(last);
                        kLine.volume = (long) record.HQRecord.volume;
                        kLine.amount = (long) record.HQRecord.amount;
                        kLine.ccl = record.HQRecord.dOpenInterest;
                        if (record.HQRecord.nHighPrice != 0) {
                            kLine.high = record.HQRecord.nHighPrice;
                        }
                        if (record.HQRecord.nLowPrice != 0) {
                            kLine.low = record.HQRecord.nLowPrice;
                        }
                        kLine.close = record.HQRecord.nLastPrice;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            list.add(kLine);
        }
    }

    /**
     * Weekly version. Within the same week the last bar grows by the current trade: volume by the
     * trade size, and amount by average price times size. The update flag is then cleared, so the
     * same trade is not counted twice. High and low only widen, and a new week adds a bar.
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bNow, ArrayList<PbKLineRecord> list) {
        if (bNow) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int nTradeDate = record.HQRecord.nTradeDate;
                int last = size - 1;
                if (nTradeDate <= list.get(last).date
                        || PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(last).date)) {
                    if (record.HQRecord.nTradeDate >= list.get(last).date
                            && PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(last).date)) {
                        PbKLineRecord kLine = list.get(last);
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            kLine.volume += (long) record.HQRecord.currentCJ;
                            kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        kLine.ccl = record.HQRecord.dOpenInterest;
                        if (kLine.high < record.HQRecord.nHighPrice) {
                            kLine.high = record.HQRecord.nHighPrice;
                        }
                        if (kLine.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                            kLine.low = record.HQRecord.nLowPrice;
                        }
                        kLine.close = record.HQRecord.nLastPrice;
                        kLine.date = record.HQRecord.nTradeDate;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            list.add(kLine);
        }
    }

    /**
     * Monthly version, with the same rules as the weekly one, using the same-month test.
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean bNow, ArrayList<PbKLineRecord> list) {
        if (bNow) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int nTradeDate = record.HQRecord.nTradeDate;
                int last = size - 1;
                if (nTradeDate <= list.get(last).date
                        || PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(last).date)) {
                    if (record.HQRecord.nTradeDate >= list.get(last).date
                            && PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(last).date)) {
                        PbKLineRecord kLine = list.get(last);
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            kLine.volume += (long) record.HQRecord.currentCJ;
                            kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        kLine.ccl = record.HQRecord.dOpenInterest;
                        if (kLine.high < record.HQRecord.nHighPrice) {
                            kLine.high = record.HQRecord.nHighPrice;
                        }
                        if (kLine.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                            kLine.low = record.HQRecord.nLowPrice;
                        }
                        kLine.close = record.HQRecord.nLastPrice;
                        kLine.date = record.HQRecord.nTradeDate;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            list.add(kLine);
        }
    }

    /**
     * Folds a live tick into grouped minute bars. It needs the update flag, which it clears so
     * each tick counts once, and a time within trading hours. index = ceil(point / step) - 1.
     * Example: step 15 and point 31 give 2 + 1 - 1 = 2, the third bar. An index equal to
     * mKLineCount - 1 updates the last bar. A larger index adds flat bars at the previous open for
     * the gaps, then a bar at the tick price.
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean bNow, ArrayList<PbKLineRecord> list) {
        if (bNow) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }
            int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int size = list.size();
            int kLineViewCycle = getKLineViewCycle();
            int step = 3;
            int index;
            // Cycle 8 keeps the default step of 3.
            if (kLineViewCycle == 8) {
                index = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
            } else if (getKLineViewCycle() == 12) {
                index = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                step = 10;
            } else if (getKLineViewCycle() == 6) {
                index = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                step = 15;
            } else if (getKLineViewCycle() == 9) {
                index = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                step = 30;
            } else if (getKLineViewCycle() == 10) {
                index = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                step = 240;
            } else if (getKLineViewCycle() == 11) {
                index = point / 120 + (point % 120 == 0 ? 0 : 1) - 1;
                step = 120;
            } else {
                // Any other cycle uses index 0.
                index = 0;
            }
            if (index <= mKLineCount - 1 && size > 0) {
                if (index == mKLineCount - 1 && size > 0) {
                    PbKLineRecord kLine = list.get(size - 1);
                    kLine.volume += (long) record.HQRecord.currentCJ;
                    kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    if (kLine.high < record.HQRecord.nLastPrice) {
                        kLine.high = record.HQRecord.nLastPrice;
                    }
                    if (kLine.low > record.HQRecord.nLastPrice) {
                        kLine.low = record.HQRecord.nLastPrice;
                    }
                    kLine.close = record.HQRecord.nLastPrice;
                    kLine.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                for (int n = mKLineCount; n <= index; n++) {
                    if (n == index) {
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = record.HQRecord.nUpdateDate;
                        kLine.volume = (long) record.HQRecord.currentCJ;
                        kLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        kLine.high = record.HQRecord.nLastPrice;
                        kLine.low = record.HQRecord.nLastPrice;
                        kLine.open = record.HQRecord.nLastPrice;
                        kLine.close = record.HQRecord.nLastPrice;
                        kLine.time = PbKDateTools.PointToTime((index + 1) * step, record) * 100;
                        kLine.ccl = record.HQRecord.dOpenInterest;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(kLine);
                        mKLineCount++;
                    } else if (list.size() > 0) {
                        // 补齐中间没有成交的K线
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = list.get(list.size() - 1).date;
                        kLine.volume = 0L;
                        kLine.amount = 0L;
                        kLine.high = list.get(list.size() - 1).open;
                        kLine.low = list.get(list.size() - 1).open;
                        kLine.open = list.get(list.size() - 1).open;
                        kLine.close = list.get(list.size() - 1).open;
                        kLine.time = PbKDateTools.PointToTime((n + 1) * step, record) * 100;
                        kLine.ccl = list.get(list.size() - 1).ccl;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(kLine);
                        mKLineCount++;
                    }
                }
            }
        }
    }

    /**
     * The same live folding for the cycles built directly in mKLineList. Cycle 7 uses step 1,
     * cycle 4 step 5, and cycle 5 keeps the default 60. Any other cycle uses index 0 with step 1.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean bNow, ArrayList<PbKLineRecord> list) {
        if (bNow) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }
            int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int size = list.size();
            int kLineViewCycle = getKLineViewCycle();
            int step = 60;
            int index;
            if (kLineViewCycle == 7) {
                index = point / 1 - 1;
                step = 1;
            } else if (getKLineViewCycle() == 4) {
                index = point / 5 + (point % 5 == 0 ? 0 : 1) - 1;
                step = 5;
            } else if (getKLineViewCycle() == 5) {
                index = point / 60 + (point % 60 == 0 ? 0 : 1) - 1;
            } else {
                index = 0;
                step = 1;
            }
            if (index <= mKLineCount - 1 && size > 0) {
                if (index == mKLineCount - 1 && size > 0) {
                    PbKLineRecord kLine = list.get(size - 1);
                    kLine.volume += (long) record.HQRecord.currentCJ;
                    kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    if (kLine.high < record.HQRecord.nLastPrice) {
                        kLine.high = record.HQRecord.nLastPrice;
                    }
                    if (kLine.low > record.HQRecord.nLastPrice) {
                        kLine.low = record.HQRecord.nLastPrice;
                    }
                    kLine.close = record.HQRecord.nLastPrice;
                    kLine.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                for (int n = mKLineCount; n <= index; n++) {
                    if (n == index) {
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = record.HQRecord.nUpdateDate;
                        kLine.volume = (long) record.HQRecord.currentCJ;
                        kLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        kLine.high = record.HQRecord.nLastPrice;
                        kLine.low = record.HQRecord.nLastPrice;
                        kLine.open = record.HQRecord.nLastPrice;
                        kLine.close = record.HQRecord.nLastPrice;
                        kLine.time = PbKDateTools.PointToTime((index + 1) * step, record) * 100;
                        kLine.ccl = record.HQRecord.dOpenInterest;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(kLine);
                        mKLineCount++;
                    } else if (list.size() > 0) {
                        // 补齐中间没有成交的K线
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = list.get(list.size() - 1).date;
                        kLine.volume = 0L;
                        kLine.amount = 0L;
                        kLine.high = list.get(list.size() - 1).open;
                        kLine.low = list.get(list.size() - 1).open;
                        kLine.open = list.get(list.size() - 1).open;
                        kLine.close = list.get(list.size() - 1).open;
                        kLine.time = PbKDateTools.PointToTime((n + 1) * step, record) * 100;
                        kLine.ccl = list.get(list.size() - 1).ccl;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(kLine);
                        mKLineCount++;
                    }
                }
            }
        }
    }

    /**
     * Falls back to cycle 1 before a K-line view exists.
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Does nothing in intraday mode. Otherwise it empties every shared K-line cache, resets the
     * view's parameters and redraws it empty.
     */
    public void clearDetailScreen(boolean bReset) {
        if (mViewType != 2) {
            mGlobalData.resetKLineDataArray();
            mGlobalData.resetKLineMinArray();
            mGlobalData.resetKLineMonthArray();
            mGlobalData.resetKLineWeekArray();
            resetKLineParam(bReset);
            if (mKLineView != null) {
                mKLineView.updateAllData();
            }
        }
    }

    public void resetKLineParam(boolean bReset) {
        if (mKLineView != null) {
            mKLineView.resetKLineParam(bReset);
        }
    }

    /**
     * Appends the current trade when it is newer than the last row and its volume is positive.
     * Time, volume and price come from mOptionRecord; the direction comes from the record
     * argument. Once 12 rows are held, the oldest is dropped before each add.
     */
    public void setOptionDataForTDetail(PbStockRecord record, boolean bNow) {
        if (bNow) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = mOptionRecord.HQRecord.nUpdateTime / 1000;
            dealRecord.volume = mOptionRecord.HQRecord.currentCJ;
            int size = mDealList.size();
            if ((size == 0 || dealRecord.time > mDealList.get(size - 1).time) && dealRecord.volume > 0.0) {
                dealRecord.now = mOptionRecord.HQRecord.nLastPrice;
                dealRecord.inoutflag = (byte) record.HQRecord.nTradeDirect;
                if (size >= 12) {
                    mDealList.remove(0);
                }
                mDealList.add(dealRecord);
            }
        }
    }

    /**
     * Time is the update time divided by 100000. A tick in the same minute as the last record adds
     * its volume there and updates time, price and open interest. A later minute is appended
     * unless the list already holds more than 1500 records. Earlier minutes are ignored.
     */
    public void setOptionDataForTLine(PbStockRecord record, boolean bNow) {
        if (bNow) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = record.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = record.HQRecord.currentCJ;
            trendRecord.now = record.HQRecord.nLastPrice;
            trendRecord.date = record.HQRecord.nTradeDate;
            trendRecord.ccl = record.HQRecord.dOpenInterest;
            trendRecord.average = record.HQRecord.nAveragePrice;
            int size = mTrendList.size();
            if (size == 0 || trendRecord.time >= mTrendList.get(mTrendList.size() - 1).time) {
                if (size != 0 && trendRecord.time <= mTrendList.get(mTrendList.size() - 1).time) {
                    PbTrendRecord lastRecord = mTrendList.get(mTrendList.size() - 1);
                    lastRecord.volume += trendRecord.volume;
                    lastRecord.time = trendRecord.time;
                    lastRecord.now = trendRecord.now;
                    lastRecord.ccl = trendRecord.ccl;
                } else {
                    if (size > 1500) {
                        return;
                    }
                    mTrendList.add(trendRecord);
                }
            }
        }
    }

    /**
     * Underlying version of the same rule. Only time, volume and price are kept, and the record
     * and its quote must exist.
     */
    public void setStockDataForTLine(PbStockRecord record, boolean bNow) {
        if (bNow) {
            if (record == null || record.HQRecord == null) {
                return;
            }
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = record.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = record.HQRecord.currentCJ;
            trendRecord.now = record.HQRecord.nLastPrice;
            int size = mStockTrendList.size();
            if (size == 0 || trendRecord.time >= mStockTrendList.get(mStockTrendList.size() - 1).time) {
                if (size != 0 && trendRecord.time <= mStockTrendList.get(mStockTrendList.size() - 1).time) {
                    PbTrendRecord lastRecord = mStockTrendList.get(mStockTrendList.size() - 1);
                    lastRecord.volume += trendRecord.volume;
                    lastRecord.time = trendRecord.time;
                    lastRecord.now = trendRecord.now;
                } else {
                    if (size > 1500) {
                        return;
                    }
                    mStockTrendList.add(trendRecord);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) { //多点触摸处理
            case MotionEvent.ACTION_DOWN:
                // A press is ignored while a long-press crosshair is up on a K-line. Otherwise the
                // day and underlying charts enter scroll mode, and the first finger's point is
                // recorded.
                if (touch_mode != TOUCH_MODE_LONG_PRESS || !PbViewTools.isKLineViewType(mViewType)) {
                    if (mViewType == PbViewTools.VIEW_KLINE_DAY || mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                        touch_mode = TOUCH_MODE_SCROLL;
                    }

                    if (mFirstPoint == null) {
                        mFirstPoint = new PointF();
                    }

                    mFirstPoint.set(ev.getX(0), ev.getY(0));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zoom mode on the day chart, or on the underlying chart
                // when it is not in long-press mode. Both points and their starting distance are
                // recorded for handlePinchMove.
                if (mViewType == PbViewTools.VIEW_KLINE_DAY || (mViewType == PbViewTools.VIEW_KLINE_BIAODI && touch_mode != TOUCH_MODE_LONG_PRESS)) {
                    touch_mode = TOUCH_MODE_ZOOM;
                    mFirstPoint.set(ev.getX(0), ev.getY(0));

                    if (mSecondPoint == null) {
                        mSecondPoint = new PointF();
                    }
                    mSecondPoint.set(ev.getX(1), ev.getY(1));
                    mStartDistance = pointDistance(mFirstPoint, mSecondPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    handlePinchMove(ev);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(ev);
                }
                break;
            // Lifting a finger ends zoom mode and tells the K-line view to stop zooming.
            case MotionEvent.ACTION_POINTER_UP:
                if (touch_mode == TOUCH_MODE_ZOOM) // 双指缩放结束
                {
                    mKLineView.onZoomStop();
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }

        // Every event also goes to the gesture detector, and its result is returned.
        return mGestureDetector.onTouchEvent(ev);

    }


    /**
     * Scales by the current finger distance minus the starting distance, so spreading the fingers
     * gives a positive value. When the view reports no more data, older bars are requested once,
     * until that batch returns.
     */
    private void handlePinchMove(MotionEvent event) {
        if (mKLineView == null) {
            return;
        }
        mKLineView.requestDisallowInterceptTouchEvent(true);

        mFirstPoint.set(event.getX(0), event.getY(0));
        mSecondPoint.set(event.getX(1), event.getY(1));
        mCurrentDistance = pointDistance(mFirstPoint, mSecondPoint);

        if (mKLineView.mbKLineDataOver && mCanRequestMoreKLine) {
            requestMoreKLine();
            mCanRequestMoreKLine = false;
        }
        mKLineView.onScaleLine(mCurrentDistance - mStartDistance);

    }

    /**
     * Euclidean distance. Example: (0, 0) and (3, 4) give 5.
     */
    private float pointDistance(PointF pointf1, PointF pointf2) {
        return (float) Math.sqrt(Math.pow(pointf1.x - pointf2.x, 2)
                + Math.pow(pointf1.y - pointf2.y, 2));
    }

    // 请求更早的历史K线
    private void requestMoreKLine() {
        PbKLineRecord tempRecord = mKLineView.getFirstKLine();
        if (tempRecord == null) {
            return;
        }

        PbJSONObject parmas = new PbJSONObject();
        int nCycle = mKLineView.GetCycle();
        int nType = PbHQDef.HQHD_DAY;
        parmas.put("5", "0", false);
        parmas.put("6", "0", false);
        if (nCycle != 1 && nCycle != 2 && nCycle != 3) {
            parmas.put("7", PbSTD.IntToString(tempRecord.date), false);
            parmas.put("8", PbSTD.IntToString(tempRecord.time), false);
        } else {
            parmas.put("7", PbSTD.IntToString(tempRecord.date), false);
        }
        parmas.put("9", PbSTD.IntToString(300), false);
        parmas.put("10", "0", false);
        String mParam1 = parmas.toJSONString();

        switch (mViewType) {
            case PbViewTools.VIEW_KLINE_WEEK:
                nType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                nType = PbHQDef.HQHD_MONTH;
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                nType = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                nType = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                nType = PbHQDef.HQHD_MIN60;
                break;
            default:
                break;
        }

        try {
            if (mHQModule.mModuleObj != null) {
                if (mViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                    mRequestCode[4] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver,
                            mOptionRecord.OptionRecord.StockMarket, mOptionRecord.OptionRecord.StockCode, nType, mParam1);
                } else {
                    mRequestCode[4] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver,
                            mOptionRecord.MarketID, mOptionRecord.ContractID, nType, mParam1);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCanRequestMoreKLine = true;
        }
    }

    /**
     * Acts only on the day and underlying K-lines. A press draws the crosshair, and a release
     * hides the crosshair and its popup.
     */
    private void handleLongPress(MotionEvent event, boolean isdown) {
        if (mViewType != 2 && mViewType != PbViewTools.VIEW_TRENDLINE5 && (mViewType == PbViewTools.VIEW_KLINE_DAY || mViewType == PbViewTools.VIEW_KLINE_BIAODI)) {
            if (isdown) {
                mKLineView.onLongPressLine(event);
            } else {
                // 隐藏十字线和弹出框
                mKLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * Drags the crosshair on the day and underlying K-lines, and stops parent views from taking
     * the touch while it does.
     */
    public void movePopInfo(MotionEvent ev) {
        if (mViewType != 2 && mViewType != PbViewTools.VIEW_TRENDLINE5 && (mViewType == PbViewTools.VIEW_KLINE_DAY || mViewType == PbViewTools.VIEW_KLINE_BIAODI)) {
            if (mKLineView == null) {
                return;
            }
            mKLineView.requestDisallowInterceptTouchEvent(true);

            mKLineView.onMoveLine(ev);
        }
    }

    /**
     * Recolors every child view and redraws it, rebuilds the bottom buttons, and then applies the
     * hideflag extra again, because initBottomButtons makes all buttons visible.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();

        if (mMxView != null) {
            mMxView.initHqMxViewColors();
            mMxView.notifyDataChanged();

        }

        if (mPankou != null) {
            mPankou.initViewColors();
        }

        if (mNewsView != null) {
            mNewsView.initViewColors();
            mNewsView.notifyDataSetChanged();
        }

        if (mGainLossView != null) {
            mGainLossView.initViewColors();
            mGainLossView.updateAllData();
        }
        if (mTrendLineView != null) {
            mTrendLineView.initViewColors();
            mTrendLineView.updateAllView();
        }
        if (mKLineView != null) {
            mKLineView.onThemeChanged();
        }

        if (mGainLossView != null) {
            mGainLossView.initViewColors();
        }

        updateTitle();
        ((PbMarketDetailActivity) mActivity).updateViewColors();
        if (mMenuViewHolder != null) {
            mMenuViewHolder.onThemeChanged();
        }
        initBottomButtons();
        if (mActivity != null) {

            String strhideBtn = mActivity.getIntent().getStringExtra("hideflag");
            if ("1".equals(strhideBtn)) //隐藏按钮，只显示查看图表
            {
                mBtnTrade.setVisibility(View.GONE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnSell.setVisibility(View.GONE);

            } else {
                mBtnTrade.setVisibility(View.VISIBLE);
                mBtnBuy.setVisibility(View.VISIBLE);
                mBtnSell.setVisibility(View.VISIBLE);
            }
        }

        PbShareButton shareButton = (PbShareButton) mView.findViewById(R.id.ind_detail_qq_buttom_relayout).findViewById(R.id.btn_share);
        shareButton.setDefaultBackground();

    }

    /**
     * The landscape page returns an indicator flag and its view type. Indicators are recalculated
     * when asked for. The chart tab is switched only for request code 1 and result code 1, and
     * only when the returned type differs from the current one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean calculated = data.getBooleanExtra("indicator", false);
            int viewtype = data.getIntExtra("viewtype", 0);
            if (calculated && PbViewTools.isKLineViewType(mViewType) && mKLineView != null) {
                mKLineView.updateKLineIndexs();
            }
            if (resultCode == 1 && mKLineView != null) {
                mKLineView.updateKLineIndexs();
            }
            if (viewtype == mViewType) {
                return;
            }
            if (requestCode == 1 && resultCode == 1) {
                checkTrendRadio(viewtype);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Selects a chart tab by view type, which fires onCheckedChanged. An unknown type selects
     * intraday.
     */
    private void checkTrendRadio(int type) {
        switch (type) {
            case 2: //分时
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
            case 20: //五日
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fiveday)).setChecked(true);
                break;
            case 3: //日线图
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_rixian)).setChecked(true);
                break;
            case 14: //标的
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_biaodi)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
        }

    }

    /**
     * The drawer menu holder is created once, for the option record current at that time, and
     * reused afterwards.
     */
    @Override
    public View getDrawerMenuView() {
        if (mMenuViewHolder == null) {
            mMenuViewHolder = new PbMenuViewHolderGPQQ(mActivity, mOptionRecord);
        }
        return mMenuViewHolder.getRootView();
    }

    /**
     * Handles gestures on the chart frame. A single tap ends the crosshair, a long press starts
     * it, a horizontal scroll pans the day and underlying charts, and a double tap opens
     * landscape.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The first tap after a long press only ends crosshair mode and hides it.
            if (PbViewTools.isKLineViewType(mViewType) && touch_mode == TOUCH_MODE_LONG_PRESS) {
                touch_mode = -1;
                handleLongPress(event, false);
                return false;
            }

            // K线的话，是固定显示在一块区域。
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.setKLineTop(mTrendKLineFrame.getTop());
                mKLineView.onTouchLine(event);
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLongPress(event, true);
            super.onLongPress(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {
            // Only the day and underlying charts scroll, and only in scroll mode with more
            // horizontal than vertical motion. Reaching the data's end requests older bars once.
            if (mKLineView == null) {
                return false;
            }
            if (mViewType != PbViewTools.VIEW_KLINE_DAY && mViewType != PbViewTools.VIEW_KLINE_BIAODI) {
                return false;
            }
            if (touch_mode == TOUCH_MODE_SCROLL && Math.abs(distanceX) > Math.abs(distanceY)) {
                mKLineView.requestDisallowInterceptTouchEvent(true);
                if (mKLineView.mbKLineDataOver && mCanRequestMoreKLine) {
                    mCanRequestMoreKLine = false;
                    requestMoreKLine();
                }
                mKLineView.onScrollLine(event.getY(), distanceX, distanceY);
            }
            return super.onScroll(e1, event, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Landscape opens unless the langflag extra is "1".
            if (mActivity == null || !"1".equals(mActivity.getIntent().getStringExtra("langflag"))) {
                openLandscape();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }
    }
}
