/*
 * Drives a landscape quote screen for one contract that swaps between an intraday trend chart and
 * K-line charts inside a ViewFlipper. Period changes, resumes and un-hiding send trend, history,
 * tick and subscription queries through the HQ service module, and each request number is recorded
 * in a fixed mRequestCode slot. onDataAllReturn matches replies by slot and function number, fills
 * lists shared through PbGlobalData, builds minute bars from today's trend points where needed,
 * and redraws. onDataPush copies each pushed snapshot into stockRecord, refreshes the header and
 * grows the last trend point, deal row or bar of the current period. stockRecord and isStock must
 * be set before initView, which reads them to choose the layout and build the views.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.IndexDataOutput;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLandScapeKLineView;
import com.galrero.pbmobile.customui.PbLandScapeTrendLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbScrollAnimation;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the click, touch and radio-group listener for its own widgets. It is registered as
 * callback listener of the trend view through setOnCallBackListener, and is passed to the K-line
 * view through initFragment. Quote replies are accepted only when their request number matches one
 * of the slots it stored.
 */
@Instrumented
public class PbOtherDetailLandscapeFragment extends PbBaseThemeFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbOnCallBackListener, ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter {
    /**
     * Tag passed to PbLog for the K-line reply trace and for exceptions caught while requesting
     * today's trend.
     */
    private static final String LOG_TAG = "PbQiHuoDetailLandscapeFragment";

    /********************************** Data ******************************************************/
    // K线数据已返回的标记
    private final static int FLAG_KLINE_LOADED = 0x0001;

    //触发事件
    private static final int TOUCH_NONE = 0;
    /**
     * Values of touchModeValue. TOUCH_DRAG is set on the first finger and TOUCH_ZOOM on a second
     * finger. TOUCH_LONG_PRESS is set while the K-line cursor is held; new finger-down events then
     * leave the mode alone until exitKLineLongPressMode sets TOUCH_NONE.
     */
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;
    private static final int TOUCH_LONG_PRESS = 3;

    /**
     * 由月K线转换的自定义周期（双月）
     */
    private static final int VIEW_TYPE_KLINE_CUSTOM_A = 16;

    /**
     * 由月K线转换的自定义周期（季）
     */
    private static final int VIEW_TYPE_KLINE_CUSTOM_B = 17;

    /**
     * Root of the layout inflated in initView. Every findViewById and theme call goes through it,
     * so applyThemeColors and the bind methods must run after the inflate.
     */
    private View rootView;

    /**
     * Set by updateStockData and consumed on the next K-line redraw in onDataAllReturn, which
     * calls resetKLineParam once and clears it, so a newly set contract starts with fresh chart
     * parameters.
     */
    private boolean klineParamDirty = false;

    /**
     * Bit set of the pieces received for the current K-line request. requestHistoryData zeroes it,
     * the history reply ORs in FLAG_KLINE_LOADED and the trend reply ORs in 0x10.
     */
    private int requestFlags = 0;

    /**
     * Number of bars in the current minute list that came from today's trend points, including
     * filler and pushed bars appended later. The minute push handlers compare a bar index derived
     * from the update time with klineCount - 1 to decide between updating the last bar and
     * appending new ones, so each build* method resets it to 0 before counting.
     */
    private int klineCount = 0;

    private FrameLayout klineFrame;

    /**
     * Current touch mode of the K-line chart; read by onTouch, the gesture listener and the
     * long-press helpers.
     */
    private int touchModeValue = TOUCH_NONE;

    /**
     * Position of the last single-finger ACTION_DOWN seen in a K-line view.
     */
    float touchDownX = 0.0F;

    float touchDownY = 0.0F;

    // 双指缩放开始时的距离
    float pinchStartDistance = 1.0F;

    /**
     * Contract being shown. updateStockData creates it on first use, and both updateStockData and
     * onDataPush copy into this same object rather than replacing it.
     */
    private PbStockRecord stockRecord;

    /**
     * Set through setIsStock before initView. It picks the stock layout and colors, the K-line
     * view constructor flag, the 手 suffix on trend volume and the turnover column in the K-line
     * popup.
     */
    private boolean isStock = false;

    /**
     * Deal rows shared through PbGlobalData; setOptionDataForTDetail appends pushed trades and
     * keeps at most 12 rows.
     */
    private ArrayList<PbDealRecord> dealList;

    /**
     * Today's trend points, a list shared through PbGlobalData. The trend reply replaces its
     * contents, and setOptionDataForTLine merges or appends pushed points.
     */
    private ArrayList<PbTrendRecord> trendList;

    /**
     * Day arrays drawn by the multi-day trend views, index 0 holding the current day. The list is
     * shared through PbGlobalData and filled up to five entries by chained requestTrendDays calls.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendDaysCacheFive;

    /**
     * Fragment-local cache of day arrays, kept newest first by addTrendDaysDataToCache.
     * getDataAndDrawCallBack copies its leading entries into trendDaysCacheFive for drawing.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendDaysCache;

    /**
     * Trade dates read from the five-day replies, appended in the order the replies arrive.
     */
    private ArrayList<Integer> trendDatesFive;

    /**
     * History bars for the day, 1-, 5- and 60-minute views. It also holds the raw bars that
     * mergeDailyKLines groups for the other minute periods.
     */
    private ArrayList<PbKLineRecord> kLineList;

    private ArrayList<PbKLineRecord> weekKLineList;

    /**
     * Bars for the month view and, after regrouping with reParseHQKLineData, for the two custom
     * periods.
     */
    private ArrayList<PbKLineRecord> monthKLineList;

    /**
     * Bars for the 3-, 10-, 15-, 30-, 120- and 240-minute views, rebuilt by mergeDailyKLines from
     * kLineList and tempKLineList.
     */
    private ArrayList<PbKLineRecord> minKLineList;

    /**
     * Scratch output of buildMinKLines. It holds today's bars for the chosen period until
     * mergeDailyKLines appends them to minKLineList.
     */
    private ArrayList<PbKLineRecord> tempKLineList;

    /**
     * Copy of today's trend in which point 0 is folded into point 1. The bar builders start at
     * index 1, so this keeps point 0's trade in the bars without drawing it as a bar of its own.
     */
    private ArrayList<PbTrendRecord> todayTrendList;

    /**
     * Current view type, read by almost every handler. It holds PbViewTools constants, the two
     * custom constants above, or the literals that switchToTrendView and switchToKLineView assign,
     * so those literals must match the constants the branches compare against.
     */
    private int viewType = PbViewTools.VIEW_TRENDLINE;

    /**
     * True when isTradeSupport accepts contractType; onClick only acts on the trade button while
     * it holds.
     */
    private boolean tradeSupported;

    /**
     * Whether the contract is in the self-selected list. It picks the add or delete icon and
     * decides which action the button performs.
     */
    private boolean selfStockAdded;

    /**
     * Set through setFromTrade; when true, setupAddDeleteAndTrade keeps the trade button hidden.
     */
    private boolean fromTrade;

    /**
     * Code string picked in setupAddDeleteAndTrade from the contract kind. It is also used to
     * choose the gold or futures order page in onClick.
     */
    private String contractType;

    /**
     * Singleton holder of the shared lists; clearDetailScreenForKLine also uses it to reset the
     * K-line lists.
     */
    private PbGlobalData globalData;

    /**
     * Filled by queryModule in initDataAndModules. Its mModuleObj is cast to PbHQService for every
     * query, and each request method checks it for null first.
     */
    private PbModuleObject moduleObject;

    /**
     * Style passed to the trend view's updateAllView. It stays 0 unless initView sets 3 in the
     * GJSXH and SHGoldXH stock branch.
     */
    private int trendStyle;

    /**
     * Receives events after onTouch for every view type that is not a trend view; built in
     * initDataAndModules with PbGestureListener.
     */
    private GestureDetector gestureDetector;

    /********************************** UI ******************************************************/
    private ViewFlipper viewFlipper;

    /**
     * Created once by ensureTrendView and reused across all later period switches.
     */
    private PbLandScapeTrendLineView trendLineView;

    /**
     * Created once by ensureKLineView. requestHistoryData and loadMoreKLine read its mFQType, so
     * it must exist before any history query.
     */
    private PbLandScapeKLineView kLineView;

    /**
     * Request numbers by slot: 0 today's trend, 2 history bars, 3 push subscription, 4 older
     * history bars, 5 earlier trend days, 6 tick detail; onDataAllReturn also matches slot 1. A
     * newer request overwrites its slot, so replies to the superseded request no longer match any
     * branch.
     */
    public int[] mRequestCode;

    /**
     * Radio group for the trend, five-day, day, 1- and 5-minute views. The remaining periods go
     * through moreKLineButton and its popup.
     */
    public RadioGroup mRgTrendKline;

    /**
     * The rb_one_minute_kline button, used as the entry for more periods. Clicking it opens the
     * period popup, and its text shows the period chosen there.
     */
    private RadioButton moreKLineButton;

    private ImageView closeImage;

    /**
     * singleSwitchImage closes the sub view and doubleSwitchImage opens it; updateSwitchButtons
     * shows only the one that applies to the current state.
     */
    private ImageView singleSwitchImage;

    private ImageView doubleSwitchImage;

    /**
     * Add or remove button for the self-selected list. setupAddDeleteAndTrade hides it, but it
     * stays wired to onClick.
     */
    private TextView addDeleteButton;

    private TextView nameText;

    private TextView lastPriceText;

    private TextView changeText;

    private TextView changePercentText;

    private TextView updateTimeText;

    /**
     * 更多K线的弹框
     */
    private PbMoreKLinePopWindow morePopWindow;

    /************************************ 展开后的title中的数据 start ****************************************/
    private TextView klineTimeText;

    /**
     * The kline* text fields show the bar under the K-line cursor and are filled by
     * updateHeaderInfo(true).
     */
    private TextView klineCloseText;

    private TextView klineChangeText;

    private TextView klineChangePercentText;

    private TextView klineOpenText;

    private TextView klineHighText;

    private TextView klineVolumeText;

    private TextView klineSettleText;

    private TextView klineLowText;

    private TextView klineOpenInterestText;

    /**
     * The trend* text fields show the point under the trend cursor, also filled by
     * updateHeaderInfo(true).
     */
    private TextView trendTimeText;

    private TextView trendPriceText;

    private TextView trendChangeText;

    private TextView trendVolumeText;

    private TextView trendAverageText;
    /************************************ 展开后的title中的数据 end ****************************************/

    private PbKLinePopWindowAdapter popWindowAdapter;

    /**
     * Whether the trend button uses multi-day drawing. initDataAndModules reads it to decide
     * whether trendDaysCache is seeded, then sets it from isStockQH. While true, switchViewByType
     * turns VIEW_TRENDLINE into VIEW_TRENDLINE_DAY.
     */
    private boolean daysDrawEnabled = true;
    /**
     * Number of days given to a new trend view by ensureTrendView.
     */
    private int daysDraw = 1;

    /**
     * Normal title bar. updateHeaderInfo hides it while one of the two popup titles below is
     * shown.
     */
    private View trendKlineTitleLayout;

    private View klineTitlePopLayout;

    private View trendTitlePopLayout;

    /**
     * Set when a day-view reply carries no trend and bNoMoreDateTrend confirms it; later pinch
     * requests then only show a toast.
     */
    private boolean noMoreTrendData = false;

    /**
     * Set by onActivityResult after an indicator change and reported through goBack, which clears
     * it.
     */
    private boolean indicatorChanged = false;

    /**
     * Labels of the popup periods. periodCodes below holds the view type for the same index, and
     * checkCycleRadio indexes these labels directly, so all three must keep the same order. For
     * example, index 9 pairs its label with 16, VIEW_TYPE_KLINE_CUSTOM_A.
     */
    String[] periodLabels = {"3分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟",
            "周K", "月K", "季K", "年K"};

    // 与periodLabels对应的视图类型
    int[] periodCodes = {7, 15, 9, 10, 11, 12, 13, 4, 5, 16, 17};

    /**
     * Adjustment mode read from the first record of each history reply. The two factors are
     * non-zero only for KLINE_FQ_HOU, and are then applied to bars built from pushes.
     */
    int fqType;
    float fqBaseFactorA;
    float fqBaseFactorB;

    /**
     * Handler created in initView and also stored in mBaseHandler.
     */
    ReferencePbHandler referenceHandler;

    /**
     * Fling scroller created on the first K-line fling and stopped whenever the period changes, so
     * it does not scroll newly loaded data.
     */
    PbScrollAnimation scrollAnimation;

    /**
     * 三次快速点击导出指标数据
     */
    View.OnClickListener dumpClickListener = new View.OnClickListener() {
        // Uptimes of the last three clicks, oldest first.
        long[] clickTimes = new long[3];
        // True while the export dialog is open, so further taps do not stack dialogs; either
        // dialog button clears it.
        boolean dumpPending = false;

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbOtherDetailLandscapeFragment.class);
            //移动数组元素，先除去第一个元素，其他都前移一位
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            // The new click goes into the last slot after the shift.
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // Three clicks within 600 ms open the dialog. With clicks at 1000, 1200 and 1500 ms
            // the oldest is 500 ms back, so it opens; if the first had been at 800 ms the gap
            // would be 700 ms and nothing happens. The current uptime is read again here instead
            // of using the array's last slot.
            if (SystemClock.uptimeMillis() - clickTimes[0] <= 600L && !dumpPending) {
                new PbAlertDialog(getContext()).builder()
                        .setTitle("提示")
                        .setMsg("导出所有指标数据？（路径:SD卡根目录/PbMobile/IndexLog)")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbOtherDetailLandscapeFragment.class);
                                // Writes every bar held by the K-line view together with all
                                // checked indicators, under the contract name.
                                IndexDataOutput.dumpAll(stockRecord.ContractName, kLineView.getKLineData(),
                                        PbIndexManager.getInstance().getAllCheckInterface());
                                dumpPending = false;
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbOtherDetailLandscapeFragment.class);
                                dumpPending = false;
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                // Set after show() so the guard holds until one of the buttons is pressed.
                dumpPending = true;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Called with the index the user picked in the period popup.
     */
    PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // Label and code come from the same index; for example, index 2 shows the third label
            // and switches to code 9.
            moreKLineButton.setText(periodLabels[index]);
            switchViewByType(periodCodes[index]);
        }
    };

    /**
     * initDataAndModules calls this with the isStockQH result. A value set from outside before
     * initView only decides whether trendDaysCache is seeded there.
     */
    public void setbDaysDraw(boolean b){
        daysDrawEnabled = b;
    }

    /**
     * Read only when ensureTrendView creates the trend view, so it has to be set before that
     * happens.
     */
    public void setmDaysDraw(int d) {
        daysDraw = d;
    }

    /************************************ Trend ********************************************************/
    @Override
    public void pinchGestureCallBack(int days , Boolean dayInCache) {
        // Trend-view callback asking for another earlier day. With days = 3 it requests position 2
        // through requestTrendDays, unless a reply has already reported that no older data exists.
        PbLog.e("pinchGestureCallBack 调用了!" );
        if(noMoreTrendData){
            Toast.makeText(getContext(),"没有更多数据了", Toast.LENGTH_LONG).show();return;}
        requestTrendDays(days -1);
    }

    @Override
    public int hasTrendDataCallBack(int inum) {
        // Returns the zero-based index of day inum when the cache holds at least inum days, else
        // -1. With 3 cached days, inum 3 gives 2 and inum 4 gives -1.
        if(trendDaysCache.size() >= inum){return inum -1;}
        PbLog.e("warning！还没有days:"+ String.valueOf(inum)+"日线!");
        return -1;
    }

    @Override
    public void getDataAndDrawCallBack(int newDaysDraw) {

        // Takes the newest newDaysDraw days from trendDaysCache; an empty result leaves the drawn
        // days untouched.
        ArrayList<ArrayList<PbTrendRecord>> needArray = getArrayInRange(0, newDaysDraw);
        if(needArray == null || needArray.size() <=0){PbLog.e("error！ arr is null or size is 0!");return;}
        // The shared list is emptied and refilled in place, so every holder of it sees the new
        // days.
        trendDaysCacheFive.clear();
        trendDaysCacheFive.addAll(needArray);
        trendLineView.updateAllView();
    }

    /**
     * Keeps trendDaysCache ordered newest first, keyed by the tradeDate of each array's last
     * record. An empty array is refused, an empty cache takes the array whatever newDate is, and
     * otherwise newDate 0 is refused. Walking from the front, an equal date replaces that entry, a
     * larger date is inserted before it, and reaching the end appends. With cached dates 5, 4, 2,
     * newDate 3 lands before 2, newDate 4 replaces the second entry and newDate 1 is appended.
     */
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array,int newDate){
        if(array.size() == 0){
            PbLog.e("error! array.size() is 0!");return false;}
        if(trendDaysCache.size() == 0){
            trendDaysCache.add(array);return true;}
        if(newDate == 0){
            PbLog.e("error! newDate is not right!");return false;}

        for(int i=0;i< trendDaysCache.size();i++){
            ArrayList<PbTrendRecord> ar = trendDaysCache.get(i);
            PbTrendRecord record = ar.get(ar.size()-1);
            int today = record.tradeDate;
            if(newDate == today){
                PbLog.e("相同的趋势，替换!");
                trendDaysCache.remove(i);
                trendDaysCache.add(i,array);return true;
            }else if(newDate>today){
                PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(i));
                trendDaysCache.add(i,array);return true;
            }else if(i == trendDaysCache.size() -1){
                trendDaysCache.add(array);return true;}
        }
        return false;
    }

    /**
     * Returns the non-empty arrays from needBeginPos up to needBeginPos + needCount, clamped to
     * the cache size, or null when there are none. With 3 cached days, begin 0 and count 5 read
     * indices 0 to 2.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int needBeginPos,int needCount){
        ArrayList<ArrayList<PbTrendRecord>> needArray = new ArrayList<>(5);
        int count = trendDaysCache.size();
        int max = 0;
        if(needBeginPos + needCount < count){
            max = needBeginPos + needCount;
        }else{
            max = count;
        }

        for(int i=needBeginPos; i< max;i++){
            ArrayList<PbTrendRecord> tempArray = trendDaysCache.get(i);
            if(tempArray == null || tempArray.size() == 0){continue;}
            needArray.add(tempArray);
        }
        if(needArray.size() >0){
            return needArray;
        }else{
            PbLog.e("error! getArraynInRange failed! begin:"+String.valueOf(needBeginPos)+" count:"+String.valueOf(needCount));
            return null;}
    }

    /**
     * Logs the date of the first record of each day array and flags empty arrays.
     */
    public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> array){
        for(int i=0;i<array.size();i++){
            ArrayList<PbTrendRecord> ar = array.get(i);
            if(ar.size() == 0){
                PbLog.e("error! 数组中没有对象!");continue;}
            PbTrendRecord record = ar.get(0);
            PbLog.e("i:" + String.valueOf(i) + " date:" + String.valueOf(record.date));
        }
    }

    @Override
    public void onDataPush(int moduleId, int nReqNo, int functionNo, long errorCode, int reservId, JSONObject jObject) {

        // Pushes with this function number are handed to the hosting activity's processPopWindow
        // and skip all quote handling. The cast requires mActivity to be a PbBaseActivity.
        if (functionNo == 0xDAC5) {
            ((PbBaseActivity) mActivity).processPopWindow(jObject, reservId);
            return;
        }

        // The latest snapshot is read from the shared quote store into a fresh record, moved to
        // the contract's time zone and copied into stockRecord. When getData finds nothing, the
        // push is ignored.
        PbStockRecord tempStockRecord = new PbStockRecord();

        PbHQDataOther dataOther = PbHQDataManager.getInstance().getHQData_Other();
        boolean ret = dataOther.getData(tempStockRecord, stockRecord.MarketID, stockRecord.ContractID,
                false);
        if (ret) {
            PbContractDetailUtil.changeStockTimeZone(tempStockRecord);
            stockRecord.copyData(tempStockRecord);

            // 更新头部信息
            refreshHeaderInfo();

            // Trend view: the pushed trade extends today's trend and the deal rows before the view
            // is redrawn with trendStyle.
            if (viewType == PbViewTools.VIEW_TRENDLINE) {
                if (trendLineView != null) {
                    //实时更新趋势数据
                    setOptionDataForTLine(tempStockRecord, true);
                    //刷新明细表数据
                    setOptionDataForTDetail(tempStockRecord, true);
                    trendLineView.updateData(stockRecord,null);
                    trendLineView.updateAllView(trendStyle);
                }
            } else if(viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
                // Multi-day view: after today's trend grows, one copy of it replaces day 0 in both
                // caches, so the drawn days and the cache used for pinching hold the same array
                // for today.
                setOptionDataForTLine(tempStockRecord, true);
                if (trendLineView != null) {
                    if (trendDaysCacheFive != null) {
                        ArrayList<PbTrendRecord> array = new ArrayList<PbTrendRecord>(trendList.size());
                        array.addAll(trendList);
                        if (trendDaysCacheFive.size() > 0) {
                            trendDaysCacheFive.remove(0);//移除当日的分时
                        }
                        trendDaysCacheFive.add(0, array);

                        if (trendDaysCache.size() > 0) {
                            trendDaysCache.remove(0);//移除当日的分时
                        }
                        trendDaysCache.add(0, array);
                    }
                    trendLineView.updateData(stockRecord,null);
                    trendLineView.updateAllView();
                }
            } else if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                if (trendLineView != null) {
                    //实时更新趋势数据
                    setOptionDataForTLine(tempStockRecord, true);
                    //刷新明细表数据
                    setOptionDataForTDetail(tempStockRecord, true);
                    // The five-day view only replaces day 0 when a day is already cached, and
                    // leaves trendDaysCache alone.
                    if (trendDaysCacheFive != null && trendDaysCacheFive.size() > 0) {
                        ArrayList<PbTrendRecord> array = new ArrayList<PbTrendRecord>(trendList.size());
                        array.addAll(trendList);
                        trendDaysCacheFive.remove(0);//移除当日的分时
                        trendDaysCacheFive.add(0, array);
                    }
                    trendLineView.updateData(stockRecord,null);
                    trendLineView.updateAllView(trendStyle);
                }
            } else {
                // K-line views merge the snapshot into the list of the current period. Minute
                // views merge only once requestFlags is 17, meaning both history and today's bars
                // are in, so pushes never land in a half-built list. Other view types redraw
                // without changing any list.
                boolean needUpdate = false;
                if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                    setOptionDataForKLine(stockRecord, true, kLineList);
                    needUpdate = true;
                } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                    //实时更新周K数据
                    setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
                    needUpdate = true;
                } else if (viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
                    //实时更新月K数据
                    setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
                    needUpdate = true;
                } else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M
                        || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
                    if (requestFlags == 17) {
                        setOptionDataForMinKLine(stockRecord, true, minKLineList);
                        needUpdate = true;
                    }
                } else if (viewType == PbViewTools.VIEW_KLINE_1M || viewType == PbViewTools.VIEW_KLINE_5M || viewType == PbViewTools.VIEW_KLINE_60M) {
                    if (requestFlags == 17) {
                        setOptionDataFor1MinKLine(stockRecord, true, kLineList);
                        needUpdate = true;
                    }
                } else {
                    needUpdate = true;
                }
                // updateData always receives the new record; the bar data is only redrawn when a
                // list was changed above.
                if (kLineView != null) {
                    kLineView.updateData(stockRecord);
                    if (needUpdate) {
                        kLineView.updateAllData(true);
                    }
                }
            }

            // For GJSXH contracts, every applied push also requests the tick detail again.
            if(PbDataTools.isStockGJSXH(stockRecord.MarketID,stockRecord.GroupFlag))
            {
                requestTickDetail();
            }
        }
    }

    /**
     * Handles completed query replies. Each branch checks both the stored request number and the
     * function number, so replies to superseded requests fall through unhandled.
     */
    @Override
    public void onDataAllReturn(int moduleId, int nReqNo, int functionNo, long errorCode, int reservId, JSONObject jObject) {
        // Today's trend: its points refill trendList and todayTrendList, then the current view
        // decides what to rebuild from them.
        if (mRequestCode[0] == nReqNo && functionNo == PbHQDef.HQFN_TREND) {
            ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jObject, stockRecord);
            PbContractDetailUtil.changeTrendTimeZone(stockRecord, array);
            if (array != null) {
                trendList.clear();
                trendList.addAll(array);

                todayTrendList.clear();
                todayTrendList.addAll(array);

                // Point 0 is folded into point 1 of todayTrendList. Point 1 keeps its own values
                // except that open comes from getOriginalFirstTrend when positive, high and low
                // are widened by that original record, and volume and amount are summed. With
                // volumes 120 and 30, point 1 ends with 150.
                if (todayTrendList.size() > 1) {
                    PbTrendRecord firstTrend = todayTrendList.get(0);
                    PbTrendRecord secondTrend = todayTrendList.get(1);
                    PbTrendRecord tempFirstTrend = new PbTrendRecord();
                    tempFirstTrend.Copy(secondTrend);
                    // 开高低可能被覆盖，取最开始的值
                    PbTrendRecord oTrendObject = PbHQDataManager.getInstance().getOriginalFirstTrend();
                    if (oTrendObject != null) {
                        if (oTrendObject.open > 0) {
                            tempFirstTrend.open = oTrendObject.open;
                        }
                        if (oTrendObject.high > 0) {
                            tempFirstTrend.high = Math.max(oTrendObject.high, secondTrend.high);
                        }
                        if (oTrendObject.low > 0) {
                            tempFirstTrend.low = Math.min(oTrendObject.low, secondTrend.low);
                        }
                    }

                    tempFirstTrend.volume = (long) (firstTrend.volume + tempFirstTrend.volume);
                    tempFirstTrend.amount = (long) (firstTrend.amount + tempFirstTrend.amount);
                    todayTrendList.set(1, tempFirstTrend);
                }
            }
            // Trend view: only a redraw is needed.
            if (viewType == PbViewTools.VIEW_TRENDLINE) {
                trendLineView.updateData(stockRecord,null);
                trendLineView.updateAllView(trendStyle);
            } else if (viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
                // Multi-day view: a copy of today's trend replaces day 0 in both caches.
                ArrayList<PbTrendRecord> array1 = new ArrayList<PbTrendRecord>(trendList.size());
                array1.addAll(trendList);
                if (trendDaysCacheFive.size() > 0) {
                    trendDaysCacheFive.remove(0);//移除当日的分时
                }
                trendDaysCacheFive.add(0, array1);

                if (trendDaysCache.size() > 0) {
                    trendDaysCache.remove(0);
                }
                trendDaysCache.add(0, array1);
                trendLineView.updateAllView();
            } else if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                // Five-day view starts over. Both five-day lists are emptied, today's copy becomes
                // entry 0, and requestTrendDays(1) starts the chain of earlier days.
                trendDaysCacheFive.clear();
                trendDatesFive.clear();
                // The loop keeps the field "20" value of the last record in Data, or 0 when Data
                // is missing.
                Integer tradeDate = 0;
                JSONArray jDataArray = (JSONArray) jObject.get("Data");
                if (jDataArray != null) {
                    int count = jDataArray.size();
                    for (int n = 0; n < count; n++) {
                        JSONObject record = (JSONObject) jDataArray.get(n);
                        tradeDate = PbSTD.StringToInt(record.getAsString("20"));
                    }
                }
                trendDatesFive.add(tradeDate);

                ArrayList<PbTrendRecord> array1 = new ArrayList<PbTrendRecord>(trendList.size());
                array1.addAll(trendList);
                trendDaysCacheFive.add(array1);
                requestTrendDays(1);
                trendLineView.updateData(stockRecord,null);
                trendLineView.updateAllView(trendStyle);
            } else {
                // K-line views that need today's bars build them from todayTrendList and set bit
                // 0x10. The 1-, 5- and 60-minute views append straight into kLineList. The other
                // minute views build into tempKLineList, then mergeDailyKLines groups the history
                // bars and appends today's bars.
                if (viewType == PbViewTools.VIEW_KLINE_1M) {
                    buildOneMinKLines();
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                    build5MinKLines();
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                    build60MinKLines();
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_3M) {
                    // In each pair, the first number is how many trend points make one bar and the
                    // second is the chart cycle: 3 with 8, 10 with 12, 15 with 6, 30 with 9, 120
                    // with 11, 240 with 10. These are the same cycle numbers that
                    // bindTrendKlineGroup passes to showKLineView.
                    buildMinKLines(3);
                    mergeDailyKLines(8);
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_10M) {
                    buildMinKLines(10);
                    mergeDailyKLines(12);
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_15M) {
                    buildMinKLines(15);
                    mergeDailyKLines(6);
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_30M) {
                    buildMinKLines(30);
                    mergeDailyKLines(9);
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_120M) {
                    buildMinKLines(120);
                    mergeDailyKLines(11);
                    requestFlags |= 0x10;
                } else if (viewType == PbViewTools.VIEW_KLINE_240M) {
                    buildMinKLines(240);
                    mergeDailyKLines(10);
                    requestFlags |= 0x10;
                }
                // klineParamDirty is consumed here or in the history branch, whichever redraws
                // first.
                if (kLineView != null) {
                    if (klineParamDirty) {
                        kLineView.resetKLineParam();
                        klineParamDirty = false;
                    }
                    kLineView.updateData(stockRecord);
                    kLineView.updateAllData(false);
                }
            }
        } else if (mRequestCode[1] == nReqNo && functionNo == PbHQDef.HQFN_TREND) {
            // Slot 1 reply in the five-day view: the day's date and points are appended, and the
            // next earlier day is requested until five days are held. A missing parse result adds
            // an empty day, and requestTrendDays then sends nothing because the last day has no
            // points.
            if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                Integer tradeDate = 0;
                JSONArray jDataArray = (JSONArray) jObject.get("Data");
                if (jDataArray != null) {
                    int count = jDataArray.size();
                    for (int n = 0; n < count; n++) {
                        JSONObject record = (JSONObject) jDataArray.get(n);
                        tradeDate = PbSTD.StringToInt(record.getAsString("20"));
                    }
                }
                trendDatesFive.add(tradeDate);
                ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jObject, stockRecord);
                if (array == null) {
                    array = new ArrayList<>();
                }
                trendDaysCacheFive.add(array);
                if (trendDaysCacheFive.size() < 5) {
                    requestTrendDays(trendDaysCacheFive.size());
                }
                trendLineView.updateData(stockRecord,null);
                trendLineView.updateAllView(trendStyle);
            }
        } else if (mRequestCode[2] == nReqNo && functionNo == PbHQDef.HQFN_KLINE) {
            // 如果是趋势图直接返回
            if (PbViewTools.isTrendViewType(viewType)) {
                return;
            }

            // History bars for the current K-line period. The reply is dropped if the view has
            // switched to a trend view in the meantime.
            PbLog.e(LOG_TAG, "mViewType" + viewType);

            // Adjustment state is reset before parsing, so a reply without Data leaves plain
            // prices.
            fqBaseFactorA = 0.0F;
            fqBaseFactorB = 0.0F;
            fqType = PbLandScapeKLineView.KLINE_FQ_NO;

            JSONArray jDataArray = (JSONArray) jObject.get("Data");
            if (jDataArray != null && jDataArray.size() > 0) {
                JSONObject record = (JSONObject) jDataArray.get(0);
                fqBaseFactorA = 0.0F;
                fqBaseFactorB = 0.0F;
                // The first record's field "1018" gives the adjustment type; fields "1019" and
                // "1020" are read only for KLINE_FQ_HOU.
                fqType = PbSTD.StringToInt(record.getAsString("1018"));
                if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                    fqBaseFactorA = PbSTD.StringToValue(record.getAsString("1019"));
                    fqBaseFactorB = PbSTD.StringToValue(record.getAsString("1020"));
                }
            }

            // kLineList is replaced only when parsing succeeds; the other periods copy from the
            // same parsed array below.
            ArrayList<PbKLineRecord> array = PbHQDataManager.getInstance().parseHQKLineData(jObject);
            if (array != null) {
                PbContractDetailUtil.changeKLineTimeZone(stockRecord, array);
                kLineList.clear();
                kLineList.addAll(array);
            }

            requestFlags |= FLAG_KLINE_LOADED;
            // The 1-, 5- and 60-minute views and the other minute periods request today's trend
            // next. They are redrawn in the trend reply once bit 0x10 is set.
            if (viewType == PbViewTools.VIEW_KLINE_1M) {
                requestTrend();
            } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                requestTrend();
            } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                requestTrend();
            } else if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                // Day view: the current snapshot updates or extends the last day bar.
                setOptionDataForKLine(stockRecord, true, kLineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                // The week view keeps its own copy of the parsed bars.
                if (array != null) {
                    weekKLineList.clear();
                    weekKLineList.addAll(array);
                }
                setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
                // Month and custom views: today's trend is first merged into or appended to the
                // monthly bars. The custom views then regroup those bars with reParseHQKLineData
                // from cycle 3 into cycle 13 or 14.
                if (array != null) {
                    monthKLineList.clear();
                    ArrayList<PbKLineRecord> mergedList = appendTrendPlaceholder(array);

                    // 将月K线转换成自定义周期K线
                    if (viewType == VIEW_TYPE_KLINE_CUSTOM_A) {
                        ArrayList<PbKLineRecord> tempList = kLineView.reParseHQKLineData(mergedList, 3, 13);
                        monthKLineList.addAll(tempList);
                    } else if (viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
                        ArrayList<PbKLineRecord> tempList = kLineView.reParseHQKLineData(mergedList, 3, 14);
                        monthKLineList.addAll(tempList);
                    } else {
                        monthKLineList.addAll(mergedList);
                    }
                }
                setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M
                    || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
                requestTrend();
            }

            // Day, week, month and custom views redraw now. Minute views redraw here only if bit
            // 0x10 is already set; otherwise the trend reply redraws them.
            if (((requestFlags & 0x11) == 0x11 ||
                    viewType == PbViewTools.VIEW_KLINE_DAY ||
                    viewType == PbViewTools.VIEW_KLINE_WEEK ||
                    viewType == PbViewTools.VIEW_KLINE_MONTH ||
                    viewType == VIEW_TYPE_KLINE_CUSTOM_A ||
                    viewType == VIEW_TYPE_KLINE_CUSTOM_B) && kLineView != null) {
                if (klineParamDirty) {
                    kLineView.resetKLineParam();
                    klineParamDirty = false;
                }
                kLineView.updateData(stockRecord);
                kLineView.updateAllData(false);
            }
        } else if (mRequestCode[4] == nReqNo && functionNo == PbHQDef.HQFN_KLINE) {
            // Older bars requested by loadMoreKLine. The requesting flag is cleared first, even
            // when the view is now a trend view, so that paging can ask again.
            kLineView.mbKLineRequesting = false;
            // 如果是趋势图直接返回
            if (PbViewTools.isTrendViewType(viewType)) {
                return;
            }
            // Parsed bars are prepended to the list of the current period, then the view redraws
            // with the extended history.
            ArrayList<PbKLineRecord> array = PbHQDataManager.getInstance().parseHQKLineData(jObject);
            applyHistoryKLines(array);

            if (kLineView != null) {
                kLineView.updateWithHistory();
            }
        } else if (mRequestCode[5] == nReqNo && functionNo == PbHQDef.HQFN_TREND) {//历史分时
            // Five-day view: each earlier day is appended and the chain continues until five days
            // are held. A missing parse result ends the chain without adding anything.
            if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jObject, stockRecord);

                if (array == null) {
                    return;
                }
                trendDaysCacheFive.add(array);
                if (trendDaysCacheFive.size() < 5) {
                    requestTrendDays(trendDaysCacheFive.size());
                }
                trendLineView.updateAllView();
            } else if (viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
                // Day view after a pinch. An empty result may mean there is no older data, which
                // disables further pinch requests. Otherwise the day's date is read from the first
                // record's field "20", the array is placed in date order in trendDaysCache, and
                // the drawn days are rebuilt for the view's current day count.
                PbLog.e("nReqNo 返回");
                ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jObject, stockRecord);
                if (array == null) {
                    PbLog.e("warning! trendArray is nil!");
                    boolean nomoredatetrend = PbHQDataManager.getInstance().bNoMoreDateTrend(jObject);
                    if (nomoredatetrend) {
                        noMoreTrendData = true;
                        Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                JSONArray jDataArray = (JSONArray) jObject.get("Data");
                if (jDataArray == null) {
                    PbLog.e("error! jArray is nil!");
                    return;
                }
                int date = PbSTD.StringToInt(((JSONObject) jDataArray.get(0)).getAsString("20"));
                addTrendDaysDataToCache(array, date);
                getDataAndDrawCallBack(trendLineView.getDaysDraw());
            }
        }
    }

    /**
     * Status replies and other messages need no handling in this fragment.
     */
    @Override
    public void onDataCurStatus(int moduleId, int nReqNo, int functionNo, long errorCode, int status, JSONObject jObject) {

    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    /**
     * Must be set before initView, which uses it to choose the layout and colors.
     */
    public void setIsStock(boolean isStock) {
        this.isStock = isStock;
    }

    /**
     * Prepares the fragment for a contract. stockRecord is created on first use and filled from
     * record when one is given, the view type is taken as is, and klineParamDirty makes the next
     * K-line redraw reset chart parameters. initView and initDataAndModules read stockRecord
     * fields directly, so this must be called first.
     */
    public void updateStockData(PbStockRecord record, int btrendOrkline) {
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }

        if (record != null) {
            stockRecord.copyData(record);
        }
        viewType = btrendOrkline;

        klineParamDirty = true;
    }

    /**
     * Passes a state to setInitWudangState. It is 0 when there is no contract or its market is not
     * in the five-gear list; otherwise it is 2 if isShowWuDangFromPrefSetting is set and 1 if not.
     */
    private void updateWuDangState() {
        if(stockRecord == null) {
            trendLineView.setInitWudangState(0);
            return;
        }
        if(!PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)){
            trendLineView.setInitWudangState(0);
        }else{
            if(PbGlobalData.getInstance().isShowWuDangFromPrefSetting()){
                trendLineView.setInitWudangState(2);
            }else {
                trendLineView.setInitWudangState(1);
            }
        }
    }

    /**
     * Reloads the current view. Trend views ask for today's trend, the tick detail and the Wudang
     * state. K-line views ask for history of the chart type their period is built from: 3-minute
     * from HQHD_MIN1, 10-, 15- and 30-minute from HQHD_MIN5, 120- and 240-minute from HQHD_MIN60.
     * The header is then refreshed and the push subscription renewed; this runs on resume and
     * whenever the fragment is shown again.
     */
    @Override
    public void updateView() {
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
            case PbViewTools.VIEW_TRENDLINE5:
            case PbViewTools.VIEW_TRENDLINE_DAY:
                requestTrend();
                requestTickDetail();
                updateWuDangState();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                requestHistoryData(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestHistoryData(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
            case VIEW_TYPE_KLINE_CUSTOM_A:
            case VIEW_TYPE_KLINE_CUSTOM_B:
                requestHistoryData(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestHistoryData(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestHistoryData(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestHistoryData(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }

        refreshHeaderInfo();
        subscribeHqPush();
    }

    /**
     * Chooses the layout. The stock layout is used only for stock contracts that are not GJSXH,
     * SHGoldXH, SHGoldTD or XH; otherwise the futures layout is used, with trendStyle 3 for GJSXH
     * and SHGoldXH stocks. Data and modules are set up before the views because showKLineView and
     * ensureTrendView rely on globalData and daysDrawEnabled. The header is refreshed last, once
     * its text views are bound.
     */
    @Override
    public View initView() {
        if (isStock) {
            if (!PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)
                    && !PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                if (!PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                        && !PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_gupiao, null);
                } else {
                    rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
                }
            } else {
                trendStyle = 3;
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
            }
        } else {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
        }

        // The page id identifies this fragment; initDataAndModules uses the same id as owner and
        // receiver of its queries.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        referenceHandler = new ReferencePbHandler(this);
        mBaseHandler = referenceHandler;
        applyThemeColors();

        initDataAndModules();
        initAllViews();
        //刷新头部数据显示
        refreshHeaderInfo();

        return rootView;
    }

    /**
     * Uses the same test as the layout choice in initView, so the color ids belong to the layout
     * that was inflated.
     */
    private void applyThemeColors() {
        if (isStock && !PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)
                && !PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)
                && !PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                && !PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            applyStockThemeColors();
        } else {
            applyFutureThemeColors();
        }
    }

    /**
     * Colors for the stock layout, which has its own ids such as tv_liang, tv_kline_close2 and
     * tv_change. All period radio buttons share one ColorStateList from the theme manager.
     */
    private void applyStockThemeColors() {
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_detail_landscape_gupiao, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_qhxh_framelayout, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_gxsj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_zf, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_average, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_kline_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_open, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_high, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_liang, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_low, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_change, "c_1_6");
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_3, "c_3_2");

    }

    /**
     * Colors for the futures layout. It differs from the stock version in the root id, in not
     * coloring the chart frame, and in the K-line label ids tv_kline_cj, tv_kline_clear and
     * tv_kline_cc.
     */
    private void applyFutureThemeColors() {
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_detail_landscape_qihuo, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_gxsj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_zf, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_average, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_kline_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_open, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_high, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_clear, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_low, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cc, "c_1_6");
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_3, "c_3_2");
    }


    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment is refreshed later by onHiddenChanged instead.
        if (!isHidden()) {
            updateView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with result 200 counts as an indicator change. K-line views reload
        // their indicators at once, and goBack reports the change.
        if (resultCode == 200 && requestCode == 100) {
            indicatorChanged = true;
            if (PbViewTools.isKLineViewType(viewType)) {
                if (kLineView != null) {
                    kLineView.updateKLineIndexs();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // K-line views handle pinch zoom and cursor moves here and still pass the event on to the
        // gesture detector. Trend views hand the event to the trend view and return its result,
        // bypassing the detector.
        if (PbViewTools.isKLineViewType(viewType)) {
            kLineView.setKLineTop(klineFrame.getTop());
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger is ignored while the long-press cursor is shown.
                    if (isInLongPressMode()) {
                        break;
                    }
                    touchModeValue = TOUCH_ZOOM;
                    // Distance between the fingers at the moment zooming starts.
                    pinchStartDistance = pointerSpan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zoom passes the change from the starting distance, not from the previous
                    // move: fingers that started 200 px apart and are now 260 px apart give +60.
                    if (touchModeValue == TOUCH_ZOOM) {
                        // pinch zooming
                        float newDist = pointerSpan(event);
                        kLineView.onScaleLine(newDist - pinchStartDistance);
                    } else {
                        kLineView.setKLineTop(klineFrame.getTop());
                        // Without zoom, a move either drags the visible cursor and updates the
                        // popup title, or restores the normal title. Scrolling itself comes from
                        // the gesture detector.
                        if (kLineView.mPopinfoFlag == true) {
                            // 显示十字光标和popinfo 标题
                            kLineView.onMoveLine(event);
                            updateHeaderInfo(true);
                        } else {
                            updateHeaderInfo(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger ends zooming and calls onZoomStop.
                    if (touchModeValue == TOUCH_ZOOM) {
                        touchModeValue = TOUCH_NONE;
                        kLineView.onZoomStop();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A new touch does not reset long-press mode; only exitKLineLongPressMode
                    // does.
                    if (isInLongPressMode()) {
                        break;
                    }
                    touchModeValue = TOUCH_DRAG;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                default:
                    break;
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            trendLineView.setTrendLineTop(klineFrame.getTop());
            return trendLineView.onTouchEx(v, event);
        }
        // Reached by K-line views after the switch and by any view type that is neither K-line nor
        // trend.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes whenever the fragment becomes visible again.
        if (!hidden) {
            updateView();
        }
    }

    /**
     * 请求实时推送行情
     */
    private void subscribeHqPush() {
        // Builds {"1": [{"2": market, "3": contract}]} as nested JSON strings and subscribes to
        // pushes, storing the request number in slot 3. A NullPointerException while filling the
        // contract fields skips the subscription.
        PbJSONArray jStockArray = new PbJSONArray();
        PbJSONObject jStockObject = new PbJSONObject();
        try {
            jStockObject.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
            jStockObject.put("3", stockRecord.ContractID, false);
        }catch(NullPointerException e) {
            e.printStackTrace();
            return;
        }
        jStockArray.add(jStockObject.getString());

        PbJSONObject object = new PbJSONObject();
        object.put("1", jStockArray.getString(),true);

        String Data = object.toJSONString();
        if (moduleObject.mModuleObj!= null) {
            // 发送行情请求
            mRequestCode[3] = ((PbHQService)moduleObject.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, Data);
        }
    }

    /**
     * 初始化模块和数据缓存
     */
    private void initDataAndModules() {
        // This page id is owner and receiver of every query this fragment sends.
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        moduleObject = new PbModuleObject();
        // Looks up the HQ module by name; each request method sends nothing while mModuleObj is
        // null.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        globalData = PbGlobalData.getInstance();

        // Seven slots, indices 0 to 6, one per kind of query.
        mRequestCode = new int[7];

        // These lists are shared instances held by PbGlobalData, so the clears below also empty
        // them for any other code that holds them.
        trendDaysCacheFive = globalData.getTrendDataArrayFive();
        trendDatesFive = globalData.getTrendDateFive();
        trendList = globalData.getLandTrendDataArray();
        kLineList = globalData.getLandKLineDataArray();
        weekKLineList = globalData.getLandKLineWeekArray();
        monthKLineList = globalData.getLandKLineMonthArray();
        minKLineList = globalData.getLandKLineMinArray();
        dealList = globalData.getLandDealDataArray();
        tempKLineList = new ArrayList<PbKLineRecord>();
        todayTrendList = new ArrayList<PbTrendRecord>();
        trendDaysCache = new ArrayList<>();

        // The days kept by an earlier screen are copied into trendDaysCache before the lists are
        // cleared. When multi-day drawing is off they are discarded instead.
        if (daysDrawEnabled) {
            PbLog.e("bDaysDraw ok");
            trendDaysCache.addAll(trendDaysCacheFive);
        }else{trendDaysCacheFive.clear();}
        trendDatesFive.clear();
        trendList.clear();
        kLineList.clear();
        weekKLineList.clear();
        monthKLineList.clear();
        minKLineList.clear();
        dealList.clear();

        selfStockAdded = false;

        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        // Multi-day drawing is then enabled only for contracts that pass isStockQH.
        if (PbDataTools.isStockQH(stockRecord.MarketID,stockRecord.GroupFlag))
            setbDaysDraw(true);
        else
            setbDaysDraw(false);
    }

    /**
     * Header views are bound first, then the period group creates and shows the first chart, then
     * the self-selected and trade buttons are set up.
     */
    private void initAllViews() {
        // 标题栏和内容区
        bindHeaderViews();
        // 周期切换
        bindTrendKlineGroup();
        // 自选和交易
        setupAddDeleteAndTrade();
    }

    /**
     * 添加和删除自选以及跳转交易按钮
     */
    private void setupAddDeleteAndTrade() {
        addDeleteButton = (TextView) rootView.findViewById(R.id.tv_landscape_add_delete_mystock);
        addDeleteButton.setVisibility(View.GONE);
        addDeleteButton.setOnClickListener(this);
        if (stockRecord != null) {
            // The icon offers removal when the contract is already self-selected, and adding
            // otherwise.
            if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                selfStockAdded = true;
                addDeleteButton.setBackgroundResource(PbContractDetailUtil.getLandscapeDeleteSelfBtnResId());
            } else {
                selfStockAdded = false;
                addDeleteButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
            }
        } else {
            selfStockAdded = false;
            addDeleteButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
        }

        View btnTrade = rootView.findViewById(R.id.tv_landscape_trade);
        btnTrade.setVisibility(View.GONE);
        btnTrade.setBackgroundResource(PbContractDetailUtil.getLandscapeTradeBtnResId());
        // 根据不同合约类型处理事件
        contractType = "";
        // Tests run in order and the first match wins, so a contract passing several tests gets
        // the earlier code. contractType stays empty when none match.
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {// 期权
            contractType = "6";
        } else if (PbDataTools.isStockZQ(stockRecord.MarketID,stockRecord.GroupFlag)) {// 债券
            contractType = "0";
        } else if (PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag)) {// 现货
            contractType = "10";
        } else if (PbDataTools.isStockGJSXH(stockRecord.MarketID,stockRecord.GroupFlag)){
            contractType = "7";
        } else if (PbDataTools.isStockQH(stockRecord.MarketID,stockRecord.GroupFlag)) {// 期货
            contractType = "8";
        }

        // tradeSupported also gates the trade click in onClick.
        tradeSupported = PbGlobalData.getInstance().isTradeSupport(contractType);
        if (tradeSupported && !PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            if(contractType != "7")
            {
                btnTrade.setVisibility(View.GONE);
                btnTrade.setOnClickListener(this);
            }
            else{
                if(!PbDataTools.isStockSHGoldTD(stockRecord.MarketID,stockRecord.GroupFlag))
                    btnTrade.setVisibility(View.GONE);
            }
        }
        else {
            btnTrade.setVisibility(View.GONE);
        }

        // When opened from a trading screen or showing a bond contract, the trade button stays
        // hidden.
        if (fromTrade) {
            btnTrade.setVisibility(View.GONE);
        }
        if (PbDataTools.isStockZQ(stockRecord.MarketID,stockRecord.GroupFlag)) {
            btnTrade.setVisibility(View.GONE);
        }
    }

    /**
     * Read by setupAddDeleteAndTrade, which runs in initView and on theme change, so it should be
     * set before initView.
     */
    public void setFromTrade(boolean fromTrade) {
        this.fromTrade = fromTrade;
    }

    /**
     * 刷新头部信息显示
     */
    private void refreshHeaderInfo() {
        // Without a contract there is nothing to show.
        if (stockRecord == null) {
            return;
        }
        updateHeaderTexts();
    }

    /**
     * bindHeaderViews: 绑定标题栏视图
     */
    private void bindHeaderViews() {
        trendKlineTitleLayout = rootView.findViewById(R.id.llayout_big_trend_kline_title);
        trendTitlePopLayout = rootView.findViewById(R.id.llayout_big_trend_title_pop);
        klineTitlePopLayout = rootView.findViewById(R.id.llayout_big_kline_title_pop);

        // The five-day button is shown only for GJSXH, SHGoldXH, SHGoldTD, XH, bond and index
        // contracts.
        if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldTD(stockRecord.MarketID,stockRecord.GroupFlag)
                || PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag)
                || PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)){
            rootView.findViewById(R.id.rb_fiveday).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rb_fiveday).setVisibility(View.GONE);
        }

        // 名称
        nameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        // 现价
        lastPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
        // 涨跌
        changeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        // 涨跌幅
        changePercentText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
        updateTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
        // The percentage field is hidden because changeText shows change and percentage together.
        changePercentText.setVisibility(View.GONE);

        singleSwitchImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        doubleSwitchImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // Both switch buttons change the shared sub-view setting in PbContractDetailUtil, then
        // refresh the buttons and the chart.
        singleSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbOtherDetailLandscapeFragment.class);
                PbContractDetailUtil.closeLandscapeSubView();
                updateSwitchButtons();
                MethodInfo.onClickEventEnd();
            }
        });
        doubleSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbOtherDetailLandscapeFragment.class);
                PbContractDetailUtil.openLandscapeSubView();
                updateSwitchButtons();
                MethodInfo.onClickEventEnd();
            }
        });
        // Initial button state comes from the shared setting.
        updateSwitchButtons();

        // 关闭按钮
        closeImage = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeImage.setOnClickListener(this);

        //kline取值
        klineTimeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
        klineCloseText = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
        klineChangeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
        klineChangePercentText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
        klineOpenText = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        klineHighText = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        klineVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        klineSettleText = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        klineLowText = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        klineOpenInterestText = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);

        //trend取值
        trendTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
        trendPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
        trendChangeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        trendVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);
        trendAverageText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);

        //默认显示非title pop的view
        trendKlineTitleLayout.setVisibility(View.VISIBLE);
        trendTitlePopLayout.setVisibility(View.GONE);
        klineTitlePopLayout.setVisibility(View.GONE);
    }


    /**
     * Shows only the button for the opposite state. The current chart then reacts through
     * updateAllView or processSubViewDisplaySwitch.
     */
    private void updateSwitchButtons() {
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            doubleSwitchImage.setVisibility(View.GONE);
            singleSwitchImage.setVisibility(View.VISIBLE);
        } else {
            doubleSwitchImage.setVisibility(View.VISIBLE);
            singleSwitchImage.setVisibility(View.GONE);
        }

        if (trendLineView != null && PbViewTools.isTrendViewType(viewType)) {
            trendLineView.updateAllView();
        } else if (kLineView != null && PbViewTools.isKLineViewType(viewType)) {
            kLineView.processSubViewDisplaySwitch();
        }
    }

    /**
     * 更新名称，现价，涨跌，涨跌幅，更新时间
     */
    private void updateHeaderTexts() {
        // The name shows field 22, followed by field 10 in parentheses except for
        // isStockCash_GuPiao and isStockCash_QH contracts.
        if (!PbDataTools.isStockCash_GuPiao(stockRecord.MarketID) && !PbDataTools.isStockCash_QH(stockRecord.MarketID,stockRecord.GroupFlag)) {
            nameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22)
                    + "(" + PbViewTools.getStringByFieldID(stockRecord, 10) + ")");
        } else {
            nameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
        }
        //设置价格
        lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        //设置涨跌颜色
        lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        //涨跌和涨跌幅
        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + "/" +
                PbViewTools.getStringByFieldID(stockRecord, 24));
        // Change and percentage take the same color as the price text.
        changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

        //更新时间
        String strUpdateTime = String.format("%s:%02d",
                stockRecord.HQRecord.nUpdateTime / 100000 / 100,
                stockRecord.HQRecord.nUpdateTime / 100000 % 100);
        // strUpdateTime splits nUpdateTime / 100000 into its hundreds and last two digits:
        // 93512000 gives 935, shown as 9:35.
        updateTimeText.setText("更新时间:" + strUpdateTime);
    }

    // 查找周期切换组件并初始化显示的视图
    private void bindTrendKlineGroup() {
        // moreKLineButton is the group's rb_one_minute_kline button.
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        moreKLineButton = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        klineFrame = (FrameLayout) rootView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // The frame is made clickable so that, when onTouch returns false on ACTION_DOWN, the
        // frame's own onTouchEvent still takes the gesture and later move and up events keep
        // arriving.
        klineFrame.setOnTouchListener(this);
        klineFrame.setLongClickable(true);
        klineFrame.setFocusable(true);
        klineFrame.setClickable(true);

        // The more button gets a click listener for the popup as well as belonging to the group.
        moreKLineButton.setOnClickListener(this);
        mRgTrendKline.setOnCheckedChangeListener(this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        // Adds the first chart for the incoming view type with the cycle number of that period. An
        // unknown type falls back to the one-day trend.
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
            case PbViewTools.VIEW_TRENDLINE_DAY:
                showTrendView(false);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                showKLineView(1);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                showKLineView(2);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                showKLineView(3);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                showKLineView(7);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                showKLineView(8);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                showKLineView(4);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                showKLineView(6);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                showKLineView(9);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                showKLineView(5);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                showKLineView(11);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                showKLineView(10);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                showKLineView(12);
                break;
            case VIEW_TYPE_KLINE_CUSTOM_A:
                showKLineView(13);
                break;
            case VIEW_TYPE_KLINE_CUSTOM_B:
                showKLineView(14);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                showTrendView(true);
                break;
            default:
                viewType = PbViewTools.VIEW_TRENDLINE;
                showTrendView(false);
                break;
        }
        // Checks the matching radio button. This can fire onCheckedChanged, which runs
        // switchViewByType for that button.
        checkCycleRadio(viewType);
    }

    /**
     * For periods behind the more button, the label is set after setChecked, because
     * onCheckedChanged resets the button text when a check changes.
     */
    private void checkCycleRadio(int kDataType) {
        switch (kDataType) {
            case PbViewTools.VIEW_TRENDLINE:
            case PbViewTools.VIEW_TRENDLINE_DAY:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[7]);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[8]);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_minute_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[0]);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_five_minute_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[2]);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[3]);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[4]);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[5]);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[6]);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[1]);
                break;
            case VIEW_TYPE_KLINE_CUSTOM_A:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[9]);
                break;
            case VIEW_TYPE_KLINE_CUSTOM_B:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                moreKLineButton.setText(periodLabels[10]);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }
    }

    /**
     * 创建趋势图视图
     */
    private void ensureTrendView() {
        // Creates the trend view once, with settings by contract kind. XH contracts get either
        // goneFive or setWuDangNum depending on sellPrice[1]. isStockQH contracts are built with
        // true as the stock flag, and they and all others get the multi-day settings.
        if (trendLineView == null) {
            if(PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag))
            {
                if (stockRecord.HQRecord.sellPrice[1] == 0)
                {
                    trendLineView = new PbLandScapeTrendLineView(mActivity, isStock,
                            false);
                    trendLineView.setOnCallBackListener(this);
                    trendLineView.goneFive();
                }
                else{
                    trendLineView = new PbLandScapeTrendLineView(mActivity, isStock,
                            false);
                    trendLineView.setOnCallBackListener(this);
                    trendLineView.setWuDangNum(stockRecord);
                }
            }
            else if (PbDataTools.isStockQH(stockRecord.MarketID,stockRecord.GroupFlag))
            {
                trendLineView = new PbLandScapeTrendLineView(mActivity, true, false);
                trendLineView.setOnCallBackListener(this);
                trendLineView.setbDaysDraw(daysDrawEnabled);
                trendLineView.setDaysDraw(daysDraw);
            }
            else
            {
                trendLineView = new PbLandScapeTrendLineView(mActivity, isStock,
                        false);
                trendLineView.setOnCallBackListener(this);
                trendLineView.setbDaysDraw(daysDrawEnabled);
                trendLineView.setDaysDraw(daysDraw);
            }
        }
        // These two adjustments run on every call, not only when the view is created.
        if(PbDataTools.isStockGJSXH(stockRecord.MarketID,stockRecord.GroupFlag)
                && !PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag))
        {
            trendLineView.goneFive();
        }
        if (PbDataTools.isStockQH(stockRecord.MarketID,stockRecord.GroupFlag)) {
            trendLineView.initQihuoRightPanel();
        }
    }

    /**
     * Used once during initView, while the flipper is still empty, so the view is only added.
     */
    private void showTrendView(boolean day) {
        ensureTrendView();
        trendLineView.setParams(day, false);
        trendLineView.updateData(stockRecord,null);
        viewFlipper.addView(trendLineView);
    }

    /**
     * showKLineView: 添加历史K线图视图
     */
    private void showKLineView(int KType) {
        // Sets up the K-line view for the initial period. The shared K-line lists are reset only
        // if viewType is already a K-line type.
        ensureKLineView();
        clearDetailScreenForKLine();
        kLineView.updateData(stockRecord);
        kLineView.SetCycle(KType);
        viewFlipper.addView(kLineView);
    }

    /**
     * Created once and tied to this fragment through initFragment. The second constructor argument
     * is isStock for GJSXH, SHGoldXH, SHGoldTD and XH contracts, and its negation otherwise.
     */
    private void ensureKLineView() {
        if (kLineView == null) {
            if(PbDataTools.isStockGJSXH(stockRecord.MarketID,stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldTD(stockRecord.MarketID,stockRecord.GroupFlag)
                    || PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag))
            {
                kLineView = new PbLandScapeKLineView(mActivity, isStock, true);
            }
            else {
                kLineView = new PbLandScapeKLineView(mActivity, !isStock, true);
            }
            kLineView.initFragment(this);
            kLineView.setFQEnable(true);
        }
    }

    /**
     * switchView: 当趋势视图与K线图切换时的方法
     *
     * @param nMsgViewType 新的视图类型
     * @param view 要显示的视图
     */
    private void switchView(int nMsgViewType, View view) {
        // Does nothing if the type is unchanged. Otherwise the new view is added and shown, then
        // the old one is removed from index 0, so the flipper keeps a single child; the view
        // passed must not already sit in the flipper.
        if (nMsgViewType == viewType)
            return;

        //先增加要显示的view
        viewFlipper.addView(view);
        //设置viewtype
        viewType = nMsgViewType;
        viewFlipper.showNext();
        //再删除之前的view
        viewFlipper.removeViewAt(0);
    }


    /**
     * Changes the displayed period. switchView is computed before VIEW_TRENDLINE becomes
     * VIEW_TRENDLINE_DAY, and it is false between two views of the same kind, in which case only
     * the cycle or trend parameters change. Each K-line case passes its cycle number and the
     * literal stored into viewType, then asks for history of the chart type it is built from.
     */
    private void switchViewByType(int nMsgViewType) {
        //同一类视图不切换页面
        boolean switchView = !PbViewTools.isViewTypeSameKine(nMsgViewType, viewType);

        //停止fling的滚动动画
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        // With multi-day drawing on, the one-day trend button shows the multi-day trend view.
        if (daysDrawEnabled && nMsgViewType == PbViewTools.VIEW_TRENDLINE){
            nMsgViewType = PbViewTools.VIEW_TRENDLINE_DAY;
        }

        switch (nMsgViewType) {
            // Only reached when multi-day drawing is off.
            case PbViewTools.VIEW_TRENDLINE:
                switchToTrendView(nMsgViewType, switchView, false, 2);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                switchToKLineView(nMsgViewType, switchView, 1, 3);
                requestHistoryData(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                switchToKLineView(nMsgViewType, switchView, 2, 4);
                requestHistoryData(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
            case VIEW_TYPE_KLINE_CUSTOM_A:
            case VIEW_TYPE_KLINE_CUSTOM_B:
                // Month and both custom periods load monthly history; the custom views regroup it
                // when the reply arrives.
                int cycle = 3;
                if (nMsgViewType == VIEW_TYPE_KLINE_CUSTOM_A) {
                    cycle = 13;
                } else if (nMsgViewType == VIEW_TYPE_KLINE_CUSTOM_B) {
                    cycle = 14;
                }
                switchToKLineView(nMsgViewType, switchView, cycle, nMsgViewType);
                requestHistoryData(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                switchToKLineView(nMsgViewType, switchView, 7, 6);
                requestHistoryData(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                switchToKLineView(nMsgViewType, switchView, 8, 7);
                requestHistoryData(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                switchToKLineView(nMsgViewType, switchView, 4, 8);
                requestHistoryData(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                switchToKLineView(nMsgViewType, switchView, 6, 9);
                requestHistoryData(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                switchToKLineView(nMsgViewType, switchView, 9, 10);
                requestHistoryData(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                switchToKLineView(nMsgViewType, switchView, 5, 11);
                requestHistoryData(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                switchToKLineView(nMsgViewType, switchView, 11, 12);
                requestHistoryData(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                switchToKLineView(nMsgViewType, switchView, 10, 13);
                requestHistoryData(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                switchToKLineView(nMsgViewType, switchView, 12, 15);
                requestHistoryData(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                switchToTrendView(nMsgViewType, switchView, true, 20);
                break;
            case PbViewTools.VIEW_TRENDLINE_DAY:
                switchToTrendView(nMsgViewType, switchView, false, 21);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the trend view and makes newViewType the current type. Trend parameters and data are
     * refreshed even without a page swap, any long-press cursor is closed, and today's trend and
     * tick detail are requested again.
     */
    private void switchToTrendView(int nMsgViewType, boolean switchView, boolean fiveDays, int newViewType) {
        ensureTrendView();
        trendLineView.setParams(fiveDays, false);
        // Only the multi-day view re-applies the multi-day flag.
        if (newViewType == 21) {
            trendLineView.setbDaysDraw(daysDrawEnabled);
        }
        trendLineView.updateData(stockRecord, null);
        if (trendLineView.isInLongPressMode()) {
            trendLineView.exitLongPressMode();
        }
        if (switchView) {
            updateHeaderInfo(false);
            switchView(nMsgViewType, trendLineView);
        }
        viewType = newViewType;
        updateWuDangState();
        requestTrend();
        requestTickDetail();
    }

    /**
     * clearDetailScreenForKLine runs before viewType changes, so the shared K-line lists are reset
     * only when moving from one K-line period to another. SetCycle runs even without a page swap,
     * so a new period within the K-line page still takes effect.
     */
    private void switchToKLineView(int nMsgViewType, boolean switchView, int cycle, int newViewType) {
        ensureKLineView();
        clearDetailScreenForKLine();
        if (isInLongPressMode()) {
            exitKLineLongPressMode(null);
        }
        if (switchView) {
            updateHeaderInfo(false);
            switchView(nMsgViewType, kLineView);
        }
        kLineView.SetCycle(cycle);
        viewType = newViewType;
    }

    /**
     * Requests 300 bars older than the first bar held by the view. Cycles 1, 2, 3, 13 and 14 send
     * only the first bar's date; other cycles also send its time. The request number goes to slot
     * 4, and mbKLineRequesting blocks further paging until the reply or an exception clears it.
     */
    private void loadMoreKLine(int nChartType) {
        // 加载更多历史数据
        PbKLineRecord currentKLine = kLineView.getFirstKLine();
        if (currentKLine == null) {
            return;
        }

        PbJSONObject jSendObject = new PbJSONObject();
        int nDate = currentKLine.date;
        int nTime = currentKLine.time;

        int cycle = kLineView.GetCycle();
        jSendObject.put("5", "0", false);
        jSendObject.put("6", "0", false);

        if (cycle != 1 && cycle != 2 && cycle != 3 && cycle != 13 && cycle != 14) {
            jSendObject.put("7", PbSTD.IntToString(nDate), false);
            jSendObject.put("8", PbSTD.IntToString(nTime), false);
        } else {
            // 日/周/月等周期只需基准日期
            jSendObject.put("7", PbSTD.IntToString(nDate), false);
        }

        // 请求300条
        jSendObject.put("9", PbSTD.IntToString(300), false);
        // The view's current adjustment type is sent, so the older bars match those already
        // loaded.
        jSendObject.put("10", PbSTD.IntToString(kLineView.mFQType), false);
        String Data = jSendObject.toJSONString();
        try {
            if (moduleObject.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID,
                        stockRecord.ContractID, nChartType, Data);
                kLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            kLineView.mbKLineRequesting = false;
        }
    }

    /**
     * Loads the latest 300 bars of kLineType. requestFlags is zeroed first, so minute views again
     * wait for both the history and today's trend before merging pushes.
     */
    private void requestHistoryData(int kLineType) {
        requestFlags = 0;
        PbJSONObject jSendObject = new PbJSONObject();
        jSendObject.put("5", "0", false);
        jSendObject.put("6", "0", false);
        // 获取最新的数据
        jSendObject.put("7", "0", false);
        jSendObject.put("8", "0", false);

        // 请求300条
        jSendObject.put("9", PbSTD.IntToString(300), false);
        jSendObject.put("10", PbSTD.IntToString(kLineView.mFQType), false);
        String Data = jSendObject.toJSONString();
        sendHistoryQuery(kLineType, Data);
    }

    /**
     * Stores the request number in slot 2, which onDataAllReturn matches together with HQFN_KLINE.
     */
    private void sendHistoryQuery(int nChartType, String Data) {
        // 发送请求
        if (moduleObject.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID,
                    stockRecord.ContractID, nChartType, Data);
        }
    }

    /**
     * Today's trend query, matched in slot 0 with HQFN_TREND. A NullPointerException here is only
     * logged.
     */
    private void requestTrend() {
        PbJSONObject jSendObject = new PbJSONObject();
        jSendObject.put("4", "0", false);
        jSendObject.put("5", "0", false);
        String Data = jSendObject.toJSONString();
        try {
            if (moduleObject.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID,
                        stockRecord.ContractID, Data);
            }
        } catch (NullPointerException e) {
            PbLog.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Sends the current trade date with position pos, but only when the last cached day holds
     * points. pos is the number of days already cached, so with only today held it is 1.
     */
    private void requestTrendDays(int pos) {
        PbJSONObject jSendObject = new PbJSONObject();
        boolean needRequest = false;
        int count = trendDaysCacheFive.size();
        ArrayList<PbTrendRecord> trend;
        if (count > 0 && (trend = trendDaysCacheFive.get(count - 1)) != null && trend.size() > 0) {
            jSendObject.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
            jSendObject.put("5", "1", false);
            jSendObject.put("8", PbSTD.IntToString(pos), false);
            needRequest = true;
        }
        if (needRequest) {
            String Data = jSendObject.toJSONString();
            if (moduleObject.mModuleObj != null) {
                // Earlier trend days store their request numbers in slot 5.
                mRequestCode[5] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID,
                        stockRecord.ContractID, Data);
            }
            PbLog.e("resNo:" + String.valueOf(mRequestCode[5]) + " marketId:" + String.valueOf(stockRecord.MarketID)
                    + " ContractID:" + stockRecord.ContractID + " jParam:" + Data);
        }
    }

    /**
     * Returns result code 1 with the current view type and the indicator-changed flag, clears the
     * flag and finishes the activity.
     */
    public void goBack() {
        Intent intent = new Intent();

        intent.putExtra("viewtype", viewType);
        intent.putExtra("indicator", indicatorChanged);
        indicatorChanged = false;
        mActivity.setResult(1, intent);
        mActivity.finish();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbOtherDetailLandscapeFragment.class);
        int id = v.getId();
        // The more button opens the period popup instead of switching directly.
        if (id == R.id.rb_one_minute_kline) {
            //弹出更多K线周期
            showMoreCyclePopup(moreKLineButton);

        } else if (id == R.id.img_pb_big_view_close) {
            goBack();
        } else if (id == R.id.tv_landscape_add_delete_mystock) {
            // addSelfStock result: 0 or more means success, -1 means already present and -2 means
            // the list is full; any other value shows nothing.
            if (!selfStockAdded) {
                PbCodeInfo selectedCodeInfo = new PbCodeInfo(stockRecord.MarketID,
                        stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag );
                ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>(1);
                list.add(selectedCodeInfo);
                int resNo = PbSelfStockManager.getInstance()
                        .addSelfStock(mOwner, mReceiver, "3", list);
                if (resNo >= 0) {
                    selfStockAdded = true;
                    addDeleteButton.setBackgroundResource(PbContractDetailUtil.getLandscapeDeleteSelfBtnResId());
                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
                } else if (resNo == -1) {
                    Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
                } else if (resNo == -2) {
                    Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
                }
            } else {
                // Finds the entry by case-insensitive ContractID and equal MarketID before
                // deleting it.
                int index = -1;
                int count = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int i = 0; i < count; i++) {
                    PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                    if (codeInfo != null) {
                        if (stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                                && stockRecord.MarketID == codeInfo.MarketID) {
                            index = i;
                            break;
                        }
                    }
                }
                PbCodeInfo selectedCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                int resNo = PbSelfStockManager.getInstance()
                        .delSelfStock(mOwner, mReceiver, "3", selectedCodeInfo);
                if (resNo >= 0) {
                    selfStockAdded = false;
                    addDeleteButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.tv_landscape_trade && tradeSupported) {
            PbRegisterManager registerMgr = PbRegisterManager.getInstance();
            // Visitors without a token who need registration for this function see the register
            // page instead. onClickEventEnd is called before returning, so enter and end stay
            // paired.
            if (registerMgr.isVisitorWithoutToken() &&
                    PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                registerMgr.showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }

            // Code "7", set for GJSXH contracts, goes to the gold order page; all other codes go
            // to the futures order page.
            if (contractType == "7") {
                PbQuickTradeManager.getInstance().quickJumpTrade(true,
                        stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            } else {
                PbQuickTradeManager.getInstance().quickJumpTrade(true,
                        stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 点击更多K线后，展示更多K线周期
     */
    private void showMoreCyclePopup(View view) {
        // Builds a new popup on each tap with periodLabels; the chosen index comes back through
        // popWindowCallback.
        morePopWindow = new PbMoreKLinePopWindow(mActivity, view, true);
        popWindowAdapter = new PbKLinePopWindowAdapter(mActivity, periodLabels);
        morePopWindow.setContent(popWindowAdapter);
        morePopWindow.setPopWindowCallback(popWindowCallback);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (group == null) {
            return;
        }
        if (group.getId() == R.id.rg_trend_kline) {
            // Any check resets the more button's label. Its own check needs no branch below
            // because the popup drives that button.
            moreKLineButton.setText(getString(R.string.IDS_More_Kline));
            if (checkId == R.id.rb_fenshi) {
                switchViewByType(PbViewTools.VIEW_TRENDLINE);
            } else if (checkId == R.id.rb_fiveday) {
                switchViewByType(PbViewTools.VIEW_TRENDLINE5);
            } else if (checkId == R.id.rb_ri_kline) {
                switchViewByType(PbViewTools.VIEW_KLINE_DAY);
            } else if (checkId == R.id.rb_minute_kline) {
                switchViewByType(PbViewTools.VIEW_KLINE_1M);
            } else if (checkId == R.id.rb_five_minute_kline) {
                switchViewByType(PbViewTools.VIEW_KLINE_5M);
            }
        }
    }

    /**
     * Substring clamped to the string's end: subStr("12345", 3, 5) gives "45".
     */
    String subStr(String str, int start, int length) {
        return str.substring(start, Math.min(length + start, str.length()));
    }

    /**
     * Returns characters 5 and 6 of the decimal form of time. Non-positive values and numbers of
     * fewer than six digits give an empty string; 123456 gives "56".
     */
    public String month(int time) {
        if (time <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        String timeStr = Integer.toString(time);
        if (timeStr == null) {
            PbLog.e("error! time is nil!");
            return "";
        }
        if (timeStr.length() < 6) {
            PbLog.e("error! time:" + timeStr + " lenth < 6!");
            return "";
        }
        String monthStr = subStr(timeStr, 4, 2);
        if (monthStr != null && monthStr.length() == 2) {
            return monthStr;
        }
        PbLog.e("errror!时间格式不合法！ 找不对对应的month");
        return "";
    }

    // 当日分时与最后一根月K同月时，把当日分时合并进最后一根月K
    private ArrayList<PbKLineRecord> appendTrendPlaceholder(ArrayList<PbKLineRecord> list) {
        // Folds today's trend into the monthly bars. When the last bar and the last trend point
        // have the same two-digit month text, the last bar absorbs all points: volume and amount
        // added, high and low widened, and date, time, close and ccl taken from the last point.
        // Otherwise a new bar built from the points is appended, dropping the oldest bar when 1500
        // are held. The list passed in is changed and returned.
        if (todayTrendList.size() > 0 && !list.isEmpty()) {
            int size = list.size();
            int lastIndex = size - 1;
            PbKLineRecord lastKLine = list.get(lastIndex);
            int trendSize = todayTrendList.size();
            int lastTrendIndex = trendSize - 1;
            String trendMonth = month(todayTrendList.get(lastTrendIndex).date);
            // An empty month text, from a date of fewer than six digits, never counts as the same
            // month.
            boolean empty = month(lastKLine.date).isEmpty();
            if (!empty && month(lastKLine.date).equals(trendMonth)) {
                for (int n = 0; n < trendSize; n++) {
                    PbKLineRecord kLine = list.get(lastIndex);
                    PbTrendRecord trend = todayTrendList.get(n);
                    kLine.volume = (long) (kLine.volume + trend.volume);
                    kLine.amount = (long) (kLine.amount + trend.amount);
                    kLine.high = Math.max(kLine.high, trend.high);
                    kLine.low = Math.min(kLine.low, trend.low);
                    if (n == lastTrendIndex) {
                        kLine.date = trend.date;
                        kLine.time = trend.time;
                        kLine.close = trend.now;
                        kLine.ccl = trend.ccl;
                    }
                }
                return list;
            }
            if (size >= 1500) {
                list.remove(0);
            } else {
                // klineCount counts the appended bar only when no old bar was dropped.
                klineCount++;
            }
            PbKLineRecord record = new PbKLineRecord();
            record.open = todayTrendList.get(0).open;
            record.high = todayTrendList.get(0).high;
            record.low = todayTrendList.get(0).low;
            for (int n = 0; n < trendSize; n++) {
                PbTrendRecord trend = todayTrendList.get(n);
                record.volume = (long) (record.volume + trend.volume);
                record.amount = (long) (record.amount + trend.amount);
                record.high = Math.max(record.high, trend.high);
                record.low = Math.min(record.low, trend.low);
                if (n == lastTrendIndex) {
                    record.date = trend.date;
                    record.time = trend.time;
                    record.close = trend.now;
                    record.ccl = trend.ccl;
                }
            }
            list.add(record);
            return list;
        }
        return list;
    }

    // 由当日分时生成1分钟K线
    private void buildOneMinKLines() {
        // Appends one bar per trend point after point 0. Nothing happens if history already
        // reaches today's first point, that is, the last bar has a later date, or the same date
        // and a time at or after the first point's time times 100 (930 becomes 93000).
        int size = todayTrendList.size();
        if (size > 0) {
            int klineSize = kLineList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = todayTrendList.get(0);
                PbKLineRecord lastKLine = kLineList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            // klineCount restarts and counts only today's bars.
            klineCount = 0;
            for (int n = 1; n < size; n++) {
                PbTrendRecord trend = todayTrendList.get(n);
                PbKLineRecord record = new PbKLineRecord();
                record.open = trend.open;
                record.date = trend.date;
                record.time = trend.time * 100;
                record.high = trend.high;
                record.low = trend.low;
                record.close = trend.now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = trend.ccl;
                record.volume = (long) trend.volume;
                record.amount = (long) trend.amount;
                // Points without a positive low make no bar, and the list keeps at most 1200 bars
                // by dropping the oldest.
                if (record.low > 0) {
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(record);
                    klineCount++;
                }
            }
        }
    }

    // 由当日分时生成5分钟K线
    private void build5MinKLines() {
        // Groups today's points after point 0 in fives. With 13 points, lastIndex 12 gives two
        // full bars from indices 1-5 and 6-10 and a partial bar from 11-12. Open comes from the
        // first point, close and ccl from the last positive values, high is the maximum and low
        // the minimum of positive lows. The same coverage check as buildOneMinKLines applies.
        int size = todayTrendList.size();
        if (size > 0) {
            int klineSize = kLineList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = todayTrendList.get(0);
                PbKLineRecord lastKLine = kLineList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            klineCount = 0;
            int lastIndex = size - 1;
            int fullCount = lastIndex / 5;
            int remain = lastIndex % 5;
            for (int n = 0; n < fullCount; n++) {
                PbKLineRecord record = new PbKLineRecord();
                int start = n * 5 + 1;
                int end = n * 5 + 5;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(end).date;
                record.time = todayTrendList.get(end).time * 100;
                record.high = todayTrendList.get(start).high;
                record.close = todayTrendList.get(start).now;
                record.ccl = todayTrendList.get(start).ccl;
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                record.low = todayTrendList.get(start).low;
                for (int k = 1; k < 5; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.volume += (long) trend.volume;
                    record.amount += (long) trend.amount;
                    record.high = Math.max(record.high, trend.high);
                    if (trend.low > 0) {
                        if (record.low == 0) {
                            record.low = trend.low;
                        } else {
                            record.low = Math.min(record.low, trend.low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(record);
                    klineCount++;
                }
            }
            // The partial bar is timed at the end of its slot, not at the last point: with two
            // full bars, PointToTime(15) is used.
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = fullCount * 5 + 1;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(lastIndex).date;
                if (stockRecord != null) {
                    record.time = PbKDateTools.PointToTime((fullCount + 1) * 5, stockRecord) * 100;
                } else {
                    record.time = todayTrendList.get(lastIndex).time * 100;
                }
                record.close = todayTrendList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = todayTrendList.get(start).ccl;
                record.high = todayTrendList.get(start).high;
                if (todayTrendList.get(start).low > 0) {
                    record.low = todayTrendList.get(start).low;
                }
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.high = Math.max(record.high, trend.high);
                    if (record.low == 0) {
                        record.low = trend.low;
                    } else {
                        record.low = Math.min(record.low, trend.low);
                    }
                    record.volume = (long) (record.volume + trend.volume);
                    record.amount = (long) (record.amount + trend.amount);
                }
                if (record.low > 0) {
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(record);
                    klineCount++;
                }
            }
        }
    }

    // 由当日分时生成60分钟K线
    private void build60MinKLines() {
        // Same grouping in sixties, where end = start + 59 is the 60th point of the group. With
        // 100 points, lastIndex 99 gives one full bar from 1-60 and a partial bar from 61-99 timed
        // at PointToTime(120).
        int size = todayTrendList.size();
        if (size > 0) {
            int klineSize = kLineList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = todayTrendList.get(0);
                PbKLineRecord lastKLine = kLineList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            int lastIndex = size - 1;
            int fullCount = lastIndex / 60;
            int remain = lastIndex % 60;
            klineCount = 0;
            for (int n = 0; n < fullCount; n++) {
                PbKLineRecord record = new PbKLineRecord();
                int start = n * 60 + 1;
                int end = start + 59;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(end).date;
                record.time = todayTrendList.get(end).time * 100;
                record.high = todayTrendList.get(start).high;
                record.close = todayTrendList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = todayTrendList.get(start).ccl;
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                record.low = todayTrendList.get(start).low;
                for (int k = 1; k < 60; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.volume += (long) trend.volume;
                    record.amount += (long) trend.amount;
                    record.high = Math.max(record.high, trend.high);
                    if (trend.low > 0) {
                        if (record.low == 0) {
                            record.low = trend.low;
                        } else {
                            record.low = Math.min(record.low, trend.low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(record);
                    klineCount++;
                }
            }
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = fullCount * 60 + 1;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(lastIndex).date;
                if (stockRecord != null) {
                    record.time = PbKDateTools.PointToTime((fullCount + 1) * 60, stockRecord) * 100;
                } else {
                    record.time = todayTrendList.get(lastIndex).time * 100;
                }
                record.close = todayTrendList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = todayTrendList.get(start).ccl;
                record.high = todayTrendList.get(start).high;
                if (todayTrendList.get(start).low > 0) {
                    record.low = todayTrendList.get(start).low;
                }
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.high = Math.max(record.high, trend.high);
                    if (record.low == 0) {
                        record.low = trend.low;
                    } else {
                        record.low = Math.min(record.low, trend.low);
                    }
                    record.volume = (long) (record.volume + trend.volume);
                    record.amount = (long) (record.amount + trend.amount);
                }
                if (record.low > 0) {
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(record);
                    klineCount++;
                }
            }
        }
    }

    // 由当日分时按指定分钟数生成K线，结果放入tempKLineList
    private void buildMinKLines(int period) {
        // Same grouping with any period, into tempKLineList, which is cleared first. There is no
        // history coverage check here; mergeDailyKLines does it before appending. With period 15
        // and 50 points, lastIndex 49 gives three full bars and a partial bar from 46-49 timed at
        // PointToTime(60).
        int size = todayTrendList.size();
        tempKLineList.clear();
        if (size > 0) {
            int lastIndex = size - 1;
            int fullCount = lastIndex / period;
            int remain = lastIndex % period;
            klineCount = 0;
            for (int n = 0; n < fullCount; n++) {
                PbKLineRecord record = new PbKLineRecord();
                int start = n * period + 1;
                int end = n * period + period;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(end).date;
                record.time = todayTrendList.get(end).time * 100;
                record.high = todayTrendList.get(start).high;
                record.close = todayTrendList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = todayTrendList.get(start).ccl;
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                record.low = todayTrendList.get(start).low;
                for (int k = 1; k < period; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.volume += (long) trend.volume;
                    record.amount += (long) trend.amount;
                    record.high = Math.max(record.high, trend.high);
                    if (trend.low > 0) {
                        if (record.low == 0) {
                            record.low = trend.low;
                        } else {
                            record.low = Math.min(record.low, trend.low);
                        }
                    }
                }
                if (record.low > 0) {
                    if (tempKLineList.size() >= 1200) {
                        tempKLineList.remove(0);
                    }
                    tempKLineList.add(record);
                    klineCount++;
                }
            }
            if (remain > 0) {
                PbKLineRecord record = new PbKLineRecord();
                int start = fullCount * period + 1;
                record.open = todayTrendList.get(start).open;
                record.date = todayTrendList.get(lastIndex).date;
                if (stockRecord != null) {
                    record.time = PbKDateTools.PointToTime((fullCount + 1) * period, stockRecord) * 100;
                } else {
                    record.time = todayTrendList.get(lastIndex).time * 100;
                }
                record.close = todayTrendList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    record.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                record.ccl = todayTrendList.get(start).ccl;
                record.high = todayTrendList.get(start).high;
                if (todayTrendList.get(start).low > 0) {
                    record.low = todayTrendList.get(start).low;
                }
                record.volume = (long) todayTrendList.get(start).volume;
                record.amount = (long) todayTrendList.get(start).amount;
                for (int k = 1; k < remain; k++) {
                    PbTrendRecord trend = todayTrendList.get(start + k);
                    if (trend.now > 0) {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        record.ccl = trend.ccl;
                    }
                    record.high = Math.max(record.high, trend.high);
                    if (record.low == 0) {
                        record.low = trend.low;
                    } else {
                        record.low = Math.min(record.low, trend.low);
                    }
                    record.volume = (long) (record.volume + trend.volume);
                    record.amount = (long) (record.amount + trend.amount);
                }
                if (record.low > 0) {
                    if (tempKLineList.size() >= 1200) {
                        tempKLineList.remove(0);
                    }
                    tempKLineList.add(record);
                    klineCount++;
                }
            }
        }
    }

    // 把历史K线按周期合并到minKLineList，再追加由当日分时生成的K线
    private void mergeDailyKLines(int cycle) {
        // Rebuilds minKLineList. History bars of the same trade day are grouped mergeCount at a
        // time, then today's bars from tempKLineList are appended unless history already covers
        // today's first point. mergeCount depends on the cycle: 8 and 6 give 3, 12 and 11 give 2,
        // 10 gives 4, and all others 6.
        int size = kLineList.size();
        minKLineList.clear();
        if (size > 0) {
            int mergeCount = 6;
            if (cycle == 10) {
                mergeCount = 4;
            } else if (cycle == 8) {
                mergeCount = 3;
            } else if (cycle == 12) {
                mergeCount = 2;
            } else if (cycle == 6) {
                mergeCount = 3;
            } else if (cycle == 11) {
                mergeCount = 2;
            }
            // The first group starts from a copy of bar 0 with volume, amount and volSell zeroed,
            // because bar 0 is merged into it again in the first iteration.
            PbKLineRecord record = new PbKLineRecord();
            record.Copy(kLineList.get(0));
            record.volume = 0L;
            record.amount = 0L;
            record.volSell = 0.0;
            int merged = 0;
            for (int n = 0; n < size; n++) {
                PbKLineRecord kLine = kLineList.get(n);
                // A bar joins the group while it is on the same trade day and the group holds
                // fewer than mergeCount bars; otherwise the group is emitted and the bar starts
                // the next one. With mergeCount 3 and four bars a, b, c, d of one day, abc and
                // then d are emitted.
                if (PbKDateTools.same_trade_day(record, kLine, stockRecord) && merged < mergeCount) {
                    merged++;
                    record.date = kLine.date;
                    record.time = kLine.time;
                    record.close = kLine.close;
                    record.clearPrice = kLine.clearPrice;
                    record.ccl = kLine.ccl;
                    record.high = Math.max(record.high, kLine.high);
                    record.low = Math.min(record.low, kLine.low);
                    record.volume += kLine.volume;
                    record.volSell += kLine.volSell;
                    record.amount += kLine.amount;
                    record.raiseNum = kLine.raiseNum;
                    record.fallNum = kLine.fallNum;
                } else {
                    minKLineList.add(record);
                    record = kLine;
                    merged = 1;
                }
                // The last open group is emitted after the final bar.
                if (n >= size - 1) {
                    minKLineList.add(record);
                }
            }
        }
        int minSize = minKLineList.size();
        if (minSize > 0) {
            // With no trend points, nothing is appended.
            if (todayTrendList == null || todayTrendList.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = todayTrendList.get(0);
            PbKLineRecord lastKLine = minKLineList.get(minSize - 1);
            if (lastKLine.date > firstTrend.date) {
                return;
            }
            if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                return;
            }
        }
        // If minKLineList is empty, the coverage check was skipped and today's bars are appended
        // as they are.
        for (int n = 0; n < tempKLineList.size(); n++) {
            if (minKLineList.size() >= 1200) {
                minKLineList.remove(0);
            }
            minKLineList.add(tempKLineList.get(n));
        }
    }

    /**
     * Applies a push to the day bars, ignored while neither a last nor an open price exists. A
     * push dated like the last bar overwrites it with the snapshot's day totals and prices,
     * keeping high and low when the snapshot's are 0, and an older push is ignored. A newer one
     * appends a day bar, dropping the oldest at 1200, and back-adjusted views convert its prices
     * with recoverData; with the last bar dated 5, a push dated 6 appends.
     */
    public void setOptionDataForKLine(PbStockRecord record, boolean bIsTimerRequired, ArrayList<PbKLineRecord> list) {
        if (bIsTimerRequired) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int lastIndex = size - 1;
                if (record.HQRecord.nTradeDate <= list.get(lastIndex).date) {
                    if (record.HQRecord.nTradeDate == list.get(lastIndex).date) {
                        PbKLineRecord lastKLine = list.get(lastIndex);
                        lastKLine.volume = (long) record.HQRecord.volume;
                        lastKLine.amount = (long) record.HQRecord.amount;
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        if (record.HQRecord.nHighPrice != 0) {
                            lastKLine.high = record.HQRecord.nHighPrice;
                        }
                        if (record.HQRecord.nLowPrice != 0) {
                            lastKLine.low = record.HQRecord.nLowPrice;
                        }
                        lastKLine.close = record.HQRecord.nLastPrice;
                        lastKLine.clearPrice = record.HQRecord.nClearPrice;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            PbKLineRecord newKLine = new PbKLineRecord();
            newKLine.date = record.HQRecord.nTradeDate;
            newKLine.volume = (long) record.HQRecord.volume;
            newKLine.amount = (long) record.HQRecord.amount;
            newKLine.high = record.HQRecord.nHighPrice;
            newKLine.low = record.HQRecord.nLowPrice;
            newKLine.open = record.HQRecord.nOpenPrice;
            newKLine.close = record.HQRecord.nLastPrice;
            newKLine.clearPrice = record.HQRecord.nClearPrice;
            newKLine.ccl = record.HQRecord.dOpenInterest;
            if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                recoverData(newKLine, record.PriceRate, fqBaseFactorA, fqBaseFactorB);
            }
            list.add(newKLine);
        }
    }

    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bIsTimerRequired, ArrayList<PbKLineRecord> list) {
        if (bIsTimerRequired) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int lastIndex = size - 1;
                // The outer test decides whether to stop here. The inner test updates only when
                // the push is in the same week and not older. Volume and amount grow by the current
                // trade.
                if (record.HQRecord.nTradeDate <= list.get(lastIndex).date
                        || PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(lastIndex).date)) {
                    if (record.HQRecord.nTradeDate >= list.get(lastIndex).date
                            && PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(lastIndex).date)) {
                        PbKLineRecord lastKLine = list.get(lastIndex);
                        // bPriceOrVolumeUpdated is cleared after use so the same trade is not
                        // added twice. With currentCJ 10 at an average price of 2500, amount grows
                        // by 25000.
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            lastKLine.volume += (long) record.HQRecord.currentCJ;
                            lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        int nHighPrice = record.HQRecord.nHighPrice;
                        if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                            nHighPrice = PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nHighPrice,
                                    record.PriceRate, fqBaseFactorA, fqBaseFactorB);
                        }
                        if (lastKLine.high < nHighPrice) {
                            lastKLine.high = nHighPrice;
                        }
                        int nLowPrice = record.HQRecord.nLowPrice;
                        if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                            nLowPrice = PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nLowPrice,
                                    record.PriceRate, fqBaseFactorA, fqBaseFactorB);
                        }
                        // Low only moves when the raw low is positive, so a missing low cannot
                        // pull the bar's low to 0.
                        if (lastKLine.low > nLowPrice && record.HQRecord.nLowPrice > 0) {
                            lastKLine.low = nLowPrice;
                        }
                        int nLastPrice = record.HQRecord.nLastPrice;
                        lastKLine.close = fqType == PbLandScapeKLineView.KLINE_FQ_HOU
                                ? PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nLastPrice, record.PriceRate,
                                fqBaseFactorA, fqBaseFactorB) : nLastPrice;
                        // The bar's date moves to the push date, so later pushes in the same week
                        // compare against it.
                        lastKLine.date = record.HQRecord.nTradeDate;
                        lastKLine.clearPrice = record.HQRecord.nClearPrice;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            // A new week bar starts from the snapshot's day totals and prices.
            PbKLineRecord newKLine = new PbKLineRecord();
            newKLine.date = record.HQRecord.nTradeDate;
            newKLine.volume = (long) record.HQRecord.volume;
            newKLine.amount = (long) record.HQRecord.amount;
            newKLine.high = record.HQRecord.nHighPrice;
            newKLine.low = record.HQRecord.nLowPrice;
            newKLine.open = record.HQRecord.nOpenPrice;
            newKLine.close = record.HQRecord.nLastPrice;
            newKLine.ccl = record.HQRecord.dOpenInterest;
            newKLine.clearPrice = record.HQRecord.nClearPrice;
            if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                recoverData(newKLine, record.PriceRate, fqBaseFactorA, fqBaseFactorB);
            }
            list.add(newKLine);
        }
    }

    // 把加载的历史K线插入到当前周期的K线数组
    private void applyHistoryKLines(ArrayList<PbKLineRecord> list) {
        // Chooses the target list for the current view. Day and 1-, 5- and 60-minute views share
        // kLineList, and the custom views regroup the monthly history first. The other minute
        // views convert the history into their period with processHistoryMinutesKLine.
        if (viewType == PbViewTools.VIEW_KLINE_1M || viewType == PbViewTools.VIEW_KLINE_5M || viewType == PbViewTools.VIEW_KLINE_60M || viewType == PbViewTools.VIEW_KLINE_DAY) {
            insertHistoryKLines(list, kLineList);
        } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
            insertHistoryKLines(list, weekKLineList);
        } else if (viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
            if (viewType == VIEW_TYPE_KLINE_CUSTOM_A) {
                insertHistoryKLines(kLineView.reParseHQKLineData(list, 3, 13), monthKLineList);
            } else if (viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
                insertHistoryKLines(kLineView.reParseHQKLineData(list, 3, 14), monthKLineList);
            } else {
                insertHistoryKLines(list, monthKLineList);
            }
        } else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M
                || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
            insertHistoryKLines(PbContractDetailUtil.processHistoryMinutesKLine(list, viewType, stockRecord), minKLineList);
        }
    }

    /**
     * Prepends history from its newest bar backwards, so order is kept. A bar equal in date and
     * time to the current first bar is skipped, and nothing more is added once 1200 bars are held;
     * the count added goes to setStartIndexAdd. If the target starts with bar X and the history
     * ends with X, X is skipped and the rest go before it.
     */
    private void insertHistoryKLines(ArrayList<PbKLineRecord> history, ArrayList<PbKLineRecord> target) {
        if (history != null && history.size() > 0 && target != null) {
            int size = target.size();
            if (size >= 1200) {
                return;
            }
            int added = 0;
            for (int n = history.size() - 1; n >= 0 && size < 1200; n--) {
                if (size > 0) {
                    PbKLineRecord first = target.get(0);
                    if (history.get(n).date == first.date && history.get(n).time == first.time) {
                        continue;
                    }
                }
                target.add(0, history.get(n));
                size = target.size();
                added++;
            }
            kLineView.setStartIndexAdd(added);
        }
    }

    /**
     * Month version of setOptionDataForWeekKLine, grouping by same_month instead of same_week.
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean bIsTimerRequired, ArrayList<PbKLineRecord> list) {
        if (bIsTimerRequired) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = list.size();
            if (size != 0) {
                int lastIndex = size - 1;
                if (record.HQRecord.nTradeDate <= list.get(lastIndex).date
                        || PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(lastIndex).date)) {
                    if (record.HQRecord.nTradeDate >= list.get(lastIndex).date
                            && PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(lastIndex).date)) {
                        PbKLineRecord lastKLine = list.get(lastIndex);
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            lastKLine.volume += (long) record.HQRecord.currentCJ;
                            lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        int nHighPrice = record.HQRecord.nHighPrice;
                        if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                            nHighPrice = PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nHighPrice,
                                    record.PriceRate, fqBaseFactorA, fqBaseFactorB);
                        }
                        if (lastKLine.high < nHighPrice) {
                            lastKLine.high = nHighPrice;
                        }
                        int nLowPrice = record.HQRecord.nLowPrice;
                        if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                            nLowPrice = PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nLowPrice,
                                    record.PriceRate, fqBaseFactorA, fqBaseFactorB);
                        }
                        if (lastKLine.low > nLowPrice && record.HQRecord.nLowPrice > 0) {
                            lastKLine.low = nLowPrice;
                        }
                        int nLastPrice = record.HQRecord.nLastPrice;
                        lastKLine.close = fqType == PbLandScapeKLineView.KLINE_FQ_HOU
                                ? PbDataTools.convertPriceByFQBackWeightAB(record.HQRecord.nLastPrice, record.PriceRate,
                                fqBaseFactorA, fqBaseFactorB) : nLastPrice;
                        lastKLine.clearPrice = record.HQRecord.nClearPrice;
                        lastKLine.date = record.HQRecord.nTradeDate;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                list.remove(0);
            }
            PbKLineRecord newKLine = new PbKLineRecord();
            newKLine.date = record.HQRecord.nTradeDate;
            newKLine.volume = (long) record.HQRecord.volume;
            newKLine.amount = (long) record.HQRecord.amount;
            newKLine.high = record.HQRecord.nHighPrice;
            newKLine.low = record.HQRecord.nLowPrice;
            newKLine.open = record.HQRecord.nOpenPrice;
            newKLine.close = record.HQRecord.nLastPrice;
            newKLine.clearPrice = record.HQRecord.nClearPrice;
            newKLine.ccl = record.HQRecord.dOpenInterest;
            if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
                recoverData(newKLine, record.PriceRate, fqBaseFactorA, fqBaseFactorB);
            }
            list.add(newKLine);
        }
    }

    /**
     * Applies a push to a minute list built from today's trend. Each update is used once through
     * bPriceOrVolumeUpdated, and only inside trading time. The update time's point gives bar index
     * ceil(point / period) - 1; for cycle 6 (period 15), point 31 gives index 2. Index klineCount
     * - 1 updates the last bar, a smaller index is ignored, and a larger one adds zero-volume
     * filler bars at the previous bar's open for each skipped index, then a new bar; with
     * klineCount 2 and index 4, bars 2 and 3 are fillers and bar 4 is new.
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean bIsTimerRequired, ArrayList<PbKLineRecord> list) {
        if (bIsTimerRequired) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            // The trading-time check uses nUpdateTime / 100000 while the point below uses
            // nUpdateTime / 1000.
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }
            int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int size = list.size();
            int cycle = getKLineViewCycle();
            int period = 3;
            int barIndex;
            if (cycle == 8) {
                barIndex = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
            } else if (cycle == 12) {
                barIndex = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                period = 10;
            } else if (cycle == 6) {
                barIndex = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                period = 15;
            } else if (cycle == 9) {
                barIndex = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                period = 30;
            } else if (cycle == 10) {
                barIndex = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                period = 240;
            } else if (cycle == 11) {
                barIndex = point / 120 + (point % 120 == 0 ? 0 : 1) - 1;
                period = 120;
            } else {
                // Unknown cycles treat every push as bar 0, with period 3.
                barIndex = 0;
            }
            if (barIndex <= klineCount - 1 && size > 0) {
                if (barIndex == klineCount - 1 && size > 0) {
                    PbKLineRecord lastKLine = list.get(size - 1);
                    lastKLine.volume += (long) record.HQRecord.currentCJ;
                    lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    if (lastKLine.high < record.HQRecord.nLastPrice) {
                        lastKLine.high = record.HQRecord.nLastPrice;
                    }
                    if (lastKLine.low > record.HQRecord.nLastPrice) {
                        lastKLine.low = record.HQRecord.nLastPrice;
                    }
                    lastKLine.close = record.HQRecord.nLastPrice;
                    lastKLine.clearPrice = record.HQRecord.nClearPrice;
                    lastKLine.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                for (int index = klineCount; index <= barIndex; index++) {
                    if (index == barIndex) {
                        PbKLineRecord newKLine = new PbKLineRecord();
                        newKLine.date = record.HQRecord.nUpdateDate;
                        newKLine.volume = (long) record.HQRecord.currentCJ;
                        newKLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        newKLine.high = record.HQRecord.nLastPrice;
                        newKLine.low = record.HQRecord.nLastPrice;
                        newKLine.open = record.HQRecord.nLastPrice;
                        newKLine.close = record.HQRecord.nLastPrice;
                        newKLine.clearPrice = record.HQRecord.nClearPrice;
                        // A bar is timed at the end of its slot, PointToTime((barIndex + 1) *
                        // period).
                        newKLine.time = PbKDateTools.PointToTime((barIndex + 1) * period, record) * 100;
                        newKLine.ccl = record.HQRecord.dOpenInterest;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(newKLine);
                        klineCount++;
                    } else if (list.size() > 0) {
                        // 补齐中间没有成交的K线
                        PbKLineRecord lastKLine = list.get(list.size() - 1);
                        PbKLineRecord newKLine = new PbKLineRecord();
                        newKLine.date = lastKLine.date;
                        newKLine.volume = 0L;
                        newKLine.amount = 0L;
                        newKLine.high = lastKLine.open;
                        newKLine.low = lastKLine.open;
                        newKLine.open = lastKLine.open;
                        newKLine.close = lastKLine.open;
                        newKLine.clearPrice = lastKLine.clearPrice;
                        newKLine.time = PbKDateTools.PointToTime((index + 1) * period, record) * 100;
                        newKLine.ccl = lastKLine.ccl;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(newKLine);
                        klineCount++;
                    }
                }
            }
        }
    }

    /**
     * Same logic for the 1-, 5- and 60-minute views. Cycle 7 makes each point its own bar, cycle 4
     * groups by 5 and cycle 5 by 60; for cycle 4, point 12 gives index 2. Other cycles treat every
     * push as bar 0 with period 1.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean bIsTimerRequired, ArrayList<PbKLineRecord> list) {
        if (bIsTimerRequired) {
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
            int cycle = getKLineViewCycle();
            int period = 60;
            int barIndex;
            if (cycle == 7) {
                barIndex = point - 1;
                period = 1;
            } else if (cycle == 4) {
                barIndex = point / 5 + (point % 5 == 0 ? 0 : 1) - 1;
                period = 5;
            } else if (cycle == 5) {
                barIndex = point / 60 + (point % 60 == 0 ? 0 : 1) - 1;
            } else {
                barIndex = 0;
                period = 1;
            }
            if (barIndex <= klineCount - 1 && size > 0) {
                if (barIndex == klineCount - 1 && size > 0) {
                    PbKLineRecord lastKLine = list.get(size - 1);
                    lastKLine.volume += (long) record.HQRecord.currentCJ;
                    lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    if (lastKLine.high < record.HQRecord.nLastPrice) {
                        lastKLine.high = record.HQRecord.nLastPrice;
                    }
                    if (lastKLine.low > record.HQRecord.nLastPrice) {
                        lastKLine.low = record.HQRecord.nLastPrice;
                    }
                    lastKLine.close = record.HQRecord.nLastPrice;
                    lastKLine.clearPrice = record.HQRecord.nClearPrice;
                    lastKLine.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                for (int index = klineCount; index <= barIndex; index++) {
                    if (index == barIndex) {
                        PbKLineRecord newKLine = new PbKLineRecord();
                        newKLine.date = record.HQRecord.nUpdateDate;
                        newKLine.volume = (long) record.HQRecord.currentCJ;
                        newKLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        newKLine.high = record.HQRecord.nLastPrice;
                        newKLine.low = record.HQRecord.nLastPrice;
                        newKLine.open = record.HQRecord.nLastPrice;
                        newKLine.close = record.HQRecord.nLastPrice;
                        newKLine.clearPrice = record.HQRecord.nClearPrice;
                        newKLine.time = PbKDateTools.PointToTime((barIndex + 1) * period, record) * 100;
                        newKLine.ccl = record.HQRecord.dOpenInterest;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(newKLine);
                        klineCount++;
                    } else if (list.size() > 0) {
                        // 补齐中间没有成交的K线
                        PbKLineRecord lastKLine = list.get(list.size() - 1);
                        PbKLineRecord newKLine = new PbKLineRecord();
                        newKLine.date = lastKLine.date;
                        newKLine.volume = 0L;
                        newKLine.amount = 0L;
                        newKLine.high = lastKLine.open;
                        newKLine.low = lastKLine.open;
                        newKLine.open = lastKLine.open;
                        newKLine.close = lastKLine.open;
                        newKLine.clearPrice = lastKLine.clearPrice;
                        newKLine.time = PbKDateTools.PointToTime((index + 1) * period, record) * 100;
                        newKLine.ccl = lastKLine.ccl;
                        if (list.size() >= 1200) {
                            list.remove(0);
                        }
                        list.add(newKLine);
                        klineCount++;
                    }
                }
            }
        }
    }

    /**
     * Cycle of the K-line view, or 1 before that view exists.
     */
    public int getKLineViewCycle() {
        if (kLineView != null) {
            return kLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Resets the shared K-line lists and the chart parameters and redraws empty, but only when the
     * current view is a K-line view.
     */
    public void clearDetailScreenForKLine() {
        if (PbViewTools.isKLineViewType(viewType)) {
            globalData.resetLandKLineDataArray();
            globalData.resetLandKLineMinArray();
            globalData.resetLandKLineMonthArray();
            globalData.resetLandKLineWeekArray();
            resetKLineParam();
            if (kLineView != null) {
                kLineView.updateAllData(false);
            }
        }
    }

    public void resetKLineParam() {
        if (kLineView != null) {
            kLineView.resetKLineParam();
        }
    }

    // 趋势图，每接收到推送就更新或添加一个点
    public void setOptionDataForTLine(PbStockRecord record, boolean bIsTimerRequired) {
        // Turns a push into a trend point at nUpdateTime / 100000. At the same time as the last
        // point, that point's volume grows and its time and price are updated. At a later time a
        // new point carrying the last point's tradeDate is added, unless more than 1500 points are
        // held; an earlier time is dropped. With the last point at 935, a push at 935 merges and
        // one at 936 appends.
        if (bIsTimerRequired) {
            PbTrendRecord newTrend = new PbTrendRecord();
            newTrend.time = record.HQRecord.nUpdateTime / 100000;
            newTrend.volume = record.HQRecord.currentCJ;
            newTrend.now = record.HQRecord.nLastPrice;
            newTrend.date = record.HQRecord.nTradeDate;
            newTrend.average = record.HQRecord.nAveragePrice;
            int size = trendList.size();
            if (size == 0 || newTrend.time >= trendList.get(trendList.size() - 1).time) {
                if (size != 0 && newTrend.time <= trendList.get(trendList.size() - 1).time) {
                    PbTrendRecord lastTrend = trendList.get(trendList.size() - 1);
                    lastTrend.volume += newTrend.volume;
                    lastTrend.time = newTrend.time;
                    lastTrend.now = newTrend.now;
                } else {
                    if (size > 1500) {
                        return;
                    }
                    if (trendList.size() > 0) {
                        newTrend.tradeDate = trendList.get(trendList.size() - 1).tradeDate;
                    }
                    trendList.add(newTrend);
                }
            }
        }
    }

    /**
     * Converts high, low, open and close in place with convertPriceByFQBackWeightAB, the price
     * rate and the fragment's current back-weight factors.
     */
    public void recoverData(PbKLineRecord record, int priceRate, float factorA, float factorB) {
        record.high = PbDataTools.convertPriceByFQBackWeightAB(record.high, priceRate, fqBaseFactorA, fqBaseFactorB);
        record.low = PbDataTools.convertPriceByFQBackWeightAB(record.low, priceRate, fqBaseFactorA, fqBaseFactorB);
        record.open = PbDataTools.convertPriceByFQBackWeightAB(record.open, priceRate, fqBaseFactorA, fqBaseFactorB);
        record.close = PbDataTools.convertPriceByFQBackWeightAB(record.close, priceRate, fqBaseFactorA, fqBaseFactorB);
    }

    // 多指触摸操作时，计算两个触摸点的距离。
    private float pointerSpan(MotionEvent event) {
        // Distance between the first two pointers, or 0 when a second pointer is missing; points
        // (0, 0) and (30, 40) give 50.
        float fRet = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            fRet = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            fRet = 0.0F;
        }
        return fRet;
    }

    /**
     * true hides the normal title and fills the trend or K-line popup title from the selected
     * point; false shows the normal title again. In the trend view the compare price comes from
     * getCustomZDComparePriceForTrend, and a copy of the point is used so that the fallback
     * average does not change the view's data.
     */
    private void updateHeaderInfo(boolean klineInfoIsOpened) {
        if (klineInfoIsOpened) {
            trendKlineTitleLayout.setVisibility(View.GONE);
            if (PbViewTools.isTrendViewType(viewType)) {
                ArrayList<PbTrendRecord> trendArray = trendLineView.getCurrentTrendArray();
                if (trendArray == null) {
                    return;
                }
                int index = trendLineView.getCurrentSelectIndex();
                if (index < 0 || index >= trendArray.size()) {
                    return;
                }
                PbTrendRecord trend = trendArray.get(index);
                PbTrendRecord nowTrend = new PbTrendRecord();
                nowTrend.Copy(trend);
                int preClosePrice = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, nowTrend);
                String nowStr = PbViewTools.getStringByPrice(nowTrend.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                trendPriceText.setTextColor(PbViewTools.getColor(nowTrend.now, preClosePrice));
                trendPriceText.setText(nowStr);

                // A non-positive average falls back to the nearest earlier positive one, or to the
                // price when none exists; averages 0, 0, 12, 0 at index 3 show 12.
                if (trendArray.get(0).average <= 0 && index == 0) {
                    nowTrend.average = nowTrend.now;
                }
                //如果当前均价不大于0，向前查找有效均价，都没有找到则设置均价为现价
                if (nowTrend.average <= 0 && index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (trendArray.get(i).average > 0) {
                            nowTrend.average = trendArray.get(i).average;
                            break;
                        } else if (i == 0 && trendArray.get(0).average <= 0) {
                            nowTrend.average = nowTrend.now;
                        }
                    }
                }
                String averageStr = PbViewTools.getStringByPrice(nowTrend.average, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                trendAverageText.setTextColor(PbViewTools.getColor(nowTrend.average, preClosePrice));
                trendAverageText.setText(averageStr);

                String changeStr = PbViewTools.getZDF(nowTrend.now - preClosePrice, preClosePrice, 1, true, true);
                if ((nowTrend.now - preClosePrice) > 0) {
                    changeStr = "+" + changeStr;
                }
                trendChangeText.setTextColor(PbViewTools.getColor(nowTrend.now, preClosePrice));
                trendChangeText.setText(changeStr);
                //成交量
                String volume = PbViewTools.getStringByVolume((long) nowTrend.volume,
                        stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                trendVolumeText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                if (isStock) {
                    volume += "手";
                }
                trendVolumeText.setText(volume);

                //时间
                String timeDay = PbSTD.getDateSringyyyymmdd(nowTrend.date);
                // The date is shown as month and day with no separator, taken from the last four
                // characters of the yyyymmdd text.
                String month = "";
                String day = "";
                if (timeDay.length() >= 4) {
                    String monthDay = timeDay.substring(timeDay.length() - 4, timeDay.length());
                    if (monthDay.length() >= 2) {
                        month = monthDay.substring(0, monthDay.length() - 2);
                        day = monthDay.substring(monthDay.length() - 2, monthDay.length());
                    }
                    timeDay = month + day;
                }
                String timeHM = PbSTD.getTimeSringhhmm(nowTrend.time);
                trendTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                trendTimeText.setText(timeDay + " " + timeHM);

                klineTitlePopLayout.setVisibility(View.GONE);
                trendTitlePopLayout.setVisibility(View.VISIBLE);
            } else {//K线图
                // K-line view: the previous bar, or the bar itself for the first one, feeds
                // getCustomZDComparePriceForKLine.
                ArrayList<PbKLineRecord> array = kLineView.getKLineData();
                int index = kLineView.getCurrentSelectIndex();

                if (array == null || index < 0 || index >= array.size()) {
                    return;
                }

                PbKLineRecord record = array.get(index);
                if (record == null) {
                    return;
                }

                PbKLineRecord lastRecord;
                if (index > 0) {
                    lastRecord = array.get(index - 1);
                } else {
                    lastRecord = record;
                }
                int preClosePrice = PbViewTools.getCustomZDComparePriceForKLine(stockRecord, lastRecord, record);

                // 1、开
                String openStr = PbViewTools.getStringByPrice(record.open, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineOpenText.setTextColor(PbViewTools.getColor(record.open, preClosePrice));
                klineOpenText.setText(openStr);

                // 2、高
                String high = PbViewTools.getStringByPrice(record.high, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineHighText.setTextColor(PbViewTools.getColor(record.high, preClosePrice));
                klineHighText.setText(high);

                // 3、量
                String volumeStr = PbViewTools.getStringByVolume(record.volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                klineVolumeText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                klineVolumeText.setText(volumeStr);

                // 4、结算价（股票显示收盘价）
                String clear = isStock ? PbViewTools.getStringByPrice(record.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate)
                        : PbViewTools.getStringByPrice(record.clearPrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineSettleText.setTextColor(PbViewTools.getColor(record.clearPrice, preClosePrice));
                klineSettleText.setText(clear);

                // 5、低
                String low = PbViewTools.getStringByPrice(record.low, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineLowText.setTextColor(PbViewTools.getColor(record.low, preClosePrice));
                klineLowText.setText(low);
                // 6、换手率或持仓量
                klineOpenInterestText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                klineOpenInterestText.setText(low);
                String ccl;
                // Stocks show turnover from the bar volume and the flow capital of the base info.
                // XH stocks show ccl instead, as all non-stock contracts do.
                if (isStock) {
                    PbStockBaseInfoRecord tempRecord = new PbStockBaseInfoRecord();
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getStockBaseInfo(tempRecord, stockRecord.MarketID, stockRecord.ContractID);
                    ccl = PbViewTools.getHSL(record.volume, tempRecord.FlowCapital, true);
                    if(stockRecord != null &&
                            PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag))
                    {
                        ccl = PbViewTools.getStringByVolume( (long) record.ccl,
                                stockRecord.MarketID, stockRecord.VolUnit,6,false,false);
                    }
                } else {
                    ccl = PbViewTools.getStringByVolume( (long) record.ccl,
                            stockRecord.MarketID, stockRecord.VolUnit,6,false,false);
                }
                klineOpenInterestText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                klineOpenInterestText.setText(ccl);

                // 7、涨跌
                String changeStr;
                // For the last bar of cycle 1, change and percentage come from the snapshot fields
                // 32 and 24; other bars compute them against the compare price.
                if(kLineView.GetCycle() == 1 && index == array.size() - 1){
                    changeStr = PbViewTools.getStringByFieldID(stockRecord, 32);
                } else {
                    changeStr = PbViewTools.getStringByPrice(record.close - preClosePrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    if ((record.close - preClosePrice) > 0) {
                        changeStr = "+" + changeStr;
                    }
                }
                klineChangeText.setTextColor(PbViewTools.getColor(record.close, preClosePrice));
                klineChangeText.setText(changeStr);

                // 涨跌幅
                String zdfStr;
                if(kLineView.GetCycle() == 1 && index == array.size() - 1){
                    zdfStr = PbViewTools.getStringByFieldID(stockRecord, 24);
                } else {
                    zdfStr = PbViewTools.getZDF(record.close - preClosePrice, preClosePrice, 1, true, true);
                    if ((record.close - preClosePrice) > 0) {
                        zdfStr = "+" + zdfStr;
                    }
                }
                klineChangePercentText.setTextColor(PbViewTools.getColor(record.close, preClosePrice));
                klineChangePercentText.setText(zdfStr);
                // 8、收
                String closeStr = PbViewTools.getStringByPrice(record.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineCloseText.setTextColor(PbViewTools.getColor(record.close, preClosePrice));
                klineCloseText.setText(closeStr);

                //时间
                String timeStr;
                // Cycles other than 1, 2 and 3 show "MM-DD HH:mm" built from time / 100; those
                // three show the full yyyymmdd text.
                if (kLineView.GetCycle() != 1 && kLineView.GetCycle() != 2 && kLineView.GetCycle() != 3) {
                    // 分钟周期显示 月-日 时:分
                    String timeDay = PbSTD.getDateSringyyyymmdd(array.get(index).date);
                    String month = "";
                    String day = "";
                    if (timeDay.length() >= 4) {
                        String monthDay = timeDay.substring(timeDay.length() - 4, timeDay.length());
                        if (monthDay.length() >= 2) {
                            month = monthDay.substring(0, monthDay.length() - 2);
                            day = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                    }
                    timeStr = month + "-" + day + " " + PbSTD.getTimeSringhhmm(array.get(index).time / 100);
                } else {
                    // 日/周/月周期显示 年月日
                    String timeDay = PbSTD.getDateSringyyyymmdd(array.get(index).date);
                    String day = "";
                    String month = "";
                    String year;
                    if (timeDay.length() >= 4) {
                        year = timeDay.substring(0, timeDay.length() - 4);
                        String monthDay = timeDay.substring(timeDay.length() - 4, timeDay.length());
                        if (monthDay.length() >= 2) {
                            month = monthDay.substring(0, monthDay.length() - 2);
                            day = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                    } else {
                        year = timeDay;
                    }
                    timeStr = year + month + day;
                }
                klineTimeText.setText(timeStr);
                klineTitlePopLayout.setVisibility(View.VISIBLE);
                trendTitlePopLayout.setVisibility(View.GONE);
            }
        } else {
            trendKlineTitleLayout.setVisibility(View.VISIBLE);
            klineTitlePopLayout.setVisibility(View.GONE);
            trendTitlePopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Push refresh hook; renews the subscription.
     */
    @Override
    public void requestHqPush() {
        subscribeHqPush();
    }

    // 进入长按状态
    protected void enterKLineLongPressMode(MotionEvent e) {
        // Shows the cursor at the long-press point together with its popup title. New finger-down
        // events are ignored until exitKLineLongPressMode runs.
        touchModeValue = TOUCH_LONG_PRESS;
        kLineView.setKLineTop(klineFrame.getTop());
        kLineView.onLongPressLine(e);
        updateHeaderInfo(true);
    }

    // 当前是否已经处于长按模式
    protected boolean isInLongPressMode() {
        return touchModeValue == TOUCH_LONG_PRESS;
    }

    // 长按弹出模式下点击界面关闭弹出信息，调整状态
    protected boolean exitKLineLongPressMode(MotionEvent e) {
        kLineView.DismissTitle(true);
        updateHeaderInfo(false);
        touchModeValue = TOUCH_NONE;
        return true;
    }

    /**
     * Trend-view callback that shows or hides the popup title.
     */
    @Override
    public void callbackShowPop(boolean bIsNeedShowPop) {
        updateHeaderInfo(bIsNeedShowPop);
    }

    /**
     * A double click on the trend view leaves the screen, as the close button does.
     */
    @Override
    public void callbackDoubleClick() {
        goBack();
    }

    /**
     * Tick detail query; the request number is stored in slot 6.
     */
    private void requestTickDetail() {
        PbJSONObject jSendObject = new PbJSONObject();
        jSendObject.put("4", "-1", false);
        jSendObject.put("5", "2000", false);
        jSendObject.put("6", "1", false);
        String Data = jSendObject.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[6] = ((PbHQService) moduleObject.mModuleObj).HQQueryTick(mOwner, mReceiver,
                    stockRecord.MarketID, stockRecord.ContractID, Data);
        }
    }

    // 明细表，每接收到推送就添加一笔数据
    public void setOptionDataForTDetail(PbStockRecord record, boolean bIsTimerRequired) {
        // Adds a deal row from stockRecord when the update time is later than the last row's and
        // volume is positive, keeping the 12 newest rows. The trade direction comes from record,
        // which in onDataPush is the same snapshot that was copied into stockRecord.
        if (bIsTimerRequired) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            dealRecord.volume = stockRecord.HQRecord.currentCJ;
            int count = dealList.size();
            if ((count == 0 || dealRecord.time > dealList.get(count - 1).time) && dealRecord.volume > 0.0) {
                dealRecord.now = stockRecord.HQRecord.nLastPrice;
                dealRecord.inoutflag = (byte) record.HQRecord.nTradeDirect;
                if (count >= 12) {
                    dealList.remove(0);
                }
                dealList.add(dealRecord);
            }
        }
    }

    //主题切换
    @Override
    public void onThemeChanged() {
        // Colors and the self-selected and trade buttons are set up again for the new theme.
        applyThemeColors();
        setupAddDeleteAndTrade();
    }

    @Override
    public void onOriginalMsg(int sessionId, Bundle packet) {
        // Uses the interface's default handling.
        ReferenceHandlerInterface.super.onOriginalMsg(sessionId, packet);
    }

    /**
     * Gesture handling on the chart frame; trend views never reach it because onTouch returns
     * earlier for them.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap leaves the screen.
            goBack();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only flings moving more than 100 px horizontally count: from x 50 to x 180 counts,
            // from 50 to 120 does not.
            boolean isHorizontalFling = Math.abs(e1.getRawX() - e2.getRawX()) > 100.0F;
            float distance = PbScrollAnimation.velocityToDistance(velocityX);

            if (!isHorizontalFling) {
                return false;
            }

            if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                kLineView.setKLineTop(klineFrame.getTop());
                // At the oldest bar, with no paging request running, a fling loads older bars
                // instead of scrolling.
                if (kLineView.mbKLineInFirst && !kLineView.mbKLineRequesting) {
                    loadMoreForCurrentType();
                } else {
                    if (scrollAnimation == null) {
                        // Created on first use; each animation frame scrolls the chart by the
                        // frame's delta with no vertical change.
                        scrollAnimation = new PbScrollAnimation(
                                (fFrameStart, fDelta, fSpeed) -> kLineView.onScrollLine(fFrameStart, fDelta, 0.0F));
                    }
                    scrollAnimation.startScrollAnimation((int) e2.getY(), (int) distance, 0);
                }
            }
            // Returns false in every case.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press opens the cursor in K-line views unless it is already open.
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                enterKLineLongPressMode(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                kLineView.setKLineTop(klineFrame.getTop());
                // While the cursor popup is shown, horizontal movement drags the cursor and the
                // scroll is consumed.
                if (kLineView.mPopinfoFlag) {
                    if (distanceX > 0 || distanceX < 0) {
                        kLineView.onMoveLine(e2);
                    }
                    return true;
                }
                // At the oldest bar, scrolling pages in older history instead of moving the chart.
                if (kLineView.mbKLineInFirst && !kLineView.mbKLineRequesting) {
                    loadMoreForCurrentType();
                } else {
                    kLineView.onScrollLine(e2.getY(), distanceX, distanceY);
                }
            }
            return false;
        }

        // 滑到最左侧时按当前视图类型加载更多历史K线
        private void loadMoreForCurrentType() {
            switch (viewType) {
                case PbViewTools.VIEW_KLINE_DAY:
                    loadMoreKLine(PbHQDef.HQHD_DAY);
                    break;
                case PbViewTools.VIEW_KLINE_WEEK:
                    loadMoreKLine(PbHQDef.HQHD_WEEK);
                    break;
                case PbViewTools.VIEW_KLINE_MONTH:
                case VIEW_TYPE_KLINE_CUSTOM_A:
                case VIEW_TYPE_KLINE_CUSTOM_B:
                    loadMoreKLine(PbHQDef.HQHD_MONTH);
                    break;
                case PbViewTools.VIEW_KLINE_1M:
                case PbViewTools.VIEW_KLINE_3M:
                    loadMoreKLine(PbHQDef.HQHD_MIN1);
                    break;
                case PbViewTools.VIEW_KLINE_5M:
                case PbViewTools.VIEW_KLINE_15M:
                case PbViewTools.VIEW_KLINE_30M:
                case PbViewTools.VIEW_KLINE_10M:
                    loadMoreKLine(PbHQDef.HQHD_MIN5);
                    break;
                case PbViewTools.VIEW_KLINE_60M:
                case PbViewTools.VIEW_KLINE_120M:
                case PbViewTools.VIEW_KLINE_240M:
                    loadMoreKLine(PbHQDef.HQHD_MIN60);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // In K-line views, a tap closes an open long-press cursor. Otherwise the tap is handed
            // to the view, and the title follows the resulting popup state.
            if (PbViewTools.isKLineViewType(viewType)) {
                if (isInLongPressMode() && kLineView.mPopinfoFlag) {
                    return exitKLineLongPressMode(e);
                }
                kLineView.setKLineTop(klineFrame.getTop());
                kLineView.onTouchLine(e);
                if (kLineView.mPopinfoFlag) {
                    updateHeaderInfo(true);
                } else {
                    updateHeaderInfo(false);
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false makes onTouch return false on ACTION_DOWN; the clickable frame then
            // keeps receiving the rest of the gesture.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }
    }
}
