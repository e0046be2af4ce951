/*
 * Shows one futures contract full-screen in landscape. The chart is either a trend chart (today, a
 * few days, or a multi-day window sized by pinching) or a K-line chart of a chosen period, and the
 * ViewFlipper holds one of them at a time. A period change from the radio group or the
 * more-periods popup goes through changeCycle. It swaps the chart view and sends trend, tick or
 * K-line history queries to PbHQService, keeping each request number in a slot of mRequestCode.
 * onDataAllReturn routes replies by slot and function number into lists taken from PbGlobalData,
 * and for minute periods builds today's bars from trend records once history is in; onDataPush
 * then folds each live quote into the last bar, trend point or deal list. updateStockData must run
 * before initView, because initData3 reads the contract record.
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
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
import com.galrero.pbmobile.customui.PbDetailLineTradeDataInjector;
import com.galrero.pbmobile.customui.PbLandScapeKLineView;
import com.galrero.pbmobile.customui.PbLandScapeTrendLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbScrollAnimation;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 横屏模式整合页面
 * 功能：包含分时图，各个周期K线图
 */
@Instrumented
public class PbQiHuoDetailLandscapeFragment extends PbBaseThemeFragment
		implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
		PbOnCallBackListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter {

	private final static String TAG = "PbQiHuoDetailLandscapeFragment";
	
	private View rootView;
	/**
	 * Request numbers handed back by PbHQService, kept by slot: 0 today's trend, 2 the first
	 * K-line history page, 3 the subscription, 4 an older K-line page, 5 an earlier day's trend, 6
	 * ticks. onDataAllReturn routes a reply by comparing its iReqNo with these slots. Once a newer
	 * request overwrites a slot, a late reply to the older one matches no branch and is dropped.
	 * The seven-slot array is created in initData3.
	 */
	public 	int mRequestCode[];
	/**
	 * Set by updateStockData. The next K-line draw after a history or trend reply calls
	 * resetKLineParam once and clears it, so the view's drawing parameters are reset once per new
	 * contract or view type.
	 */
	private 	boolean klineParamDirty = false;
	/**
	 * Day lists the trend view draws, with today at index 0 and older days after it. Taken from
	 * PbGlobalData in initData3, then rewritten by trend replies, quote pushes and
	 * getDataAndDrawCallBack.
	 */
	private     ArrayList<ArrayList<PbTrendRecord>> trendDaysCacheFive;
	/**
	 * Dates read from trend replies in the few-days mode, appended in the order the replies
	 * arrive. Cleared in initData3 and again on each fresh today's-trend reply in that mode.
	 */
	private     ArrayList<Integer>  trendDatesFive;
	/**
	 * Every day fetched in multi-day mode, kept newest first by addTrendDaysDataToCache.
	 * getDataAndDrawCallBack copies its leading days into trendDaysCacheFive. initData3 seeds it
	 * from trendDaysCacheFive when daysDraw is on.
	 */
	private     ArrayList<ArrayList<PbTrendRecord>> trendDaysCache;
	private 	boolean isStock = false;//是否是股票
	/**
	 * Current display type as a number; its values match the case labels of showCycleView and the
	 * targetViewType arguments in changeCycle. The reply and push handlers choose their branch
	 * from it, so a reply that arrives after a switch is handled for the new type.
	 */
	private 	int viewType = PbViewTools.VIEW_TRENDLINE_DAY;
	
	//K线图单个周期
	private 	ArrayList<PbKLineRecord> weekKLineList;
	/**
	 * Bars for the month view and for the two custom types that share monthly history.
	 */
	private 	ArrayList<PbKLineRecord> monthKLineList;
	/**
	 * Bars for the derived minute periods (3, 10, 15, 30, 120 and 240 minutes).
	 * buildDailyKLines(int) rebuilds it from merged history plus today's bars, and
	 * setOptionDataForMinKLine adds live quotes to it.
	 */
	private 	ArrayList<PbKLineRecord> minKLineList;
	/**
	 * Today's bars built from trend records by buildMinKLines. They are held apart so that
	 * buildDailyKLines(int) can append them after the merged history.
	 */
	private 	ArrayList<PbKLineRecord> tempKLineList;
	/**
	 * Raw bars of the first history page and of older pages. The day, 1, 5 and 60 minute paths
	 * update it directly and append today's bars to it, while the derived periods merge it into
	 * minKLineList.
	 */
	private 	ArrayList<PbKLineRecord> kLineList; 
	/**
	 * Latest deals from quote pushes, at most twelve, filled by setOptionDataForTDetail.
	 */
	private     ArrayList<PbDealRecord>  dealList;

	/**
	 * Today's trend records as received, extended by each quote push through
	 * setOptionDataForTLine. New lists holding its records become day 0 of the day caches.
	 */
	private     ArrayList<PbTrendRecord>  trendList;
	/**
	 * Copy of today's trend reply with its second record patched. Only the bar builders read it,
	 * and pushes do not change it.
	 */
	private     ArrayList<PbTrendRecord>  todayTrendList;
	private 	int trendDrawIndex;
	
	/**
	 * The fragment's own contract record, filled by updateStockData and refreshed on each quote
	 * push. Every request reads its MarketID and ContractID.
	 */
	private PbStockRecord stockRecord;
	// 1: K线数据已返回; 0x10: 分时数据已返回
	private int  requestFlags = 0;
	/**
	 * Finger span measured when the second finger went down. Each move while zooming passes the
	 * current span minus this value to onScaleLine.
	 */
	float pinchStartDistance = 1.0F;
	float touchDownX = 0.0F;
	float touchDownY = 0.0F;

	/**
	 * Bit set in requestFlags once the first history page is parsed; the trend reply for minute
	 * periods adds 0x10.
	 */
	private static final int FLAG_KLINE_LOADED = 1;
	/**
	 * States of touchMode. TOUCH_LONG_PRESS lasts until a tap or a period switch exits it. While
	 * it holds, ACTION_DOWN and a second finger cannot start a drag or zoom.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_ZOOM = 2;
	private static final int TOUCH_LONG_PRESS = 3;
	
	private PbModuleObject moduleObject;
	
	/**
	 * When on, changeCycle turns a single-day trend selection into the multi-day view. initData3
	 * reads it to seed trendDaysCache and only afterwards sets it from PbDataTools.isStockQH, so
	 * the seeding uses the value set before initView.
	 */
	private boolean daysDraw = true;
	/**
	 * Set once the server reports no earlier trend day. From then on pinchGestureCallBack only
	 * shows a toast and sends nothing.
	 */
	private boolean noMoreTrendData = false;
	/**
	 * Day count the trend view starts with. ensureTrendView passes it only when it first makes the
	 * view.
	 */
	private int  nDaysDraw = 1;
	
	/**
	 * Adjustment type and two factors read from the first K-line reply. When the type is
	 * KLINE_FQ_HOU, prices from pushes are converted with the two factors before they are merged
	 * into bars.
	 */
	int fqType;
	float fqBaseFactorA;
	float fqBaseFactorB;
	private FrameLayout klineFrame;
	/**
	 * Count of today's bars built from trend records or added by pushes. The live minute handlers
	 * compare a bar index computed from the quote time against it: an index equal to count minus
	 * one updates the last bar, and a larger one appends bars.
	 */
	private int klineCount = 0;
	/**
	 * Current gesture state, one of the TOUCH_ constants.
	 */
	private int touchMode = TOUCH_NONE;
	/**
	 * Two custom period types that load monthly history and let kLineView regroup it with cycle 13
	 * or 14.
	 */
	private static final int VIEW_TYPE_KLINE_CUSTOM_A = 16;         //自定义K线周期
	private static final int VIEW_TYPE_KLINE_CUSTOM_B = 17;         //自定义K线周期
	
	/**
	 * Source of the shared lists picked up in initData3 and reset in clearDetailScreenForKLine.
	 */
	private PbGlobalData globalData;

	/**
	 * onTouch feeds it after its own handling of K-line views; trend views return before reaching
	 * it.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Also stored in mBaseHandler by initView.
	 */
	ReferencePbHandler				pbHandler;

	/**
	 * 滑屏 动画效果
	 */
	PbScrollAnimation scrollAnimation;

	/**
	 * Set when the indicator settings screen returns. goBack passes it to the caller and clears
	 * it.
	 */
	private boolean indicatorChanged = false;

	/**
	 * 右侧信息面板数据注入
	 **/
	PbDetailLineTradeDataInjector lineTradeInjector;

	/**
	 * Renews the quote subscription for the current contract, the same step updateView ends with.
	 */
	@Override
	public void requestHqPush() {
		subscribeHQ();
	}



	/**
	 * @param daysDraw 多日绘图
	 */
	public void setbDaysDraw(boolean daysDraw) {
		// Takes effect through ensureTrendView when the trend view is first made, through
		// switchToTrend for type 21, and through changeCycle on the next single-day selection.
		this.daysDraw = daysDraw;
	}


	/**
	 * @param nDaysDraw 多日绘图默认天数
	 */
	public void setmDaysDraw(int nDaysDraw) {
		// Read only when ensureTrendView first builds the trend view, so a later call does not
		// change an existing view.
		this.nDaysDraw = nDaysDraw;
	}

	/**
	 * 捏合回调
	 */
	@Override
	public void pinchGestureCallBack(int days, Boolean bAddDate) {
		
		PbLog.e("pinchGestureCallBack 调用了!");

		// Once the server has reported the end of history, no further request is sent.
		if (noMoreTrendData){
			Toast.makeText(getContext(),"没有更多数据了", Toast.LENGTH_LONG).show();
			return;
		}
		// days counts today as well, so the oldest wanted day is offset days minus one; days 4
		// asks for offset 3 from the quote's trade date. The reply comes back on slot 5 and is
		// placed by addTrendDaysDataToCache.
		int testDays=days-1;
		requestTrendDays(testDays);
	}


	/**
	 * Returns the zero-based index of the getdays-th cached day, or -1 when fewer days are held.
	 * With four cached days, getdays 3 gives 2 and getdays 5 gives -1.
	 */
	@Override
	public int hasTrendDataCallBack(int getdays) {

		if (trendDaysCache.size()>=getdays){
			return getdays-1;
		}else {
			PbLog.e("warning！还没有days:"+String.valueOf(getdays)+"日线!");
			return -1;
		}
	}

	/**
	 * Copies the newest curDrawTrendDays days from trendDaysCache into the drawn list and redraws.
	 * With fewer days cached it takes what there is; with none, the drawn list stays as it was and
	 * an error is logged.
	 */
	@Override
	public void getDataAndDrawCallBack(int curDrawTrendDays) {

		ArrayList<ArrayList<PbTrendRecord>> arr=getArrayInRange(0,curDrawTrendDays);

		if (arr != null && arr.size() > 0){
			trendDaysCacheFive.clear();
			trendDaysCacheFive.addAll(arr);
			trendLineView.updateAllView();
		}else {
			PbLog.e("error！ arr is null or size is 0!");
		}

	}

	/**
	 * Inserts one day's trend into trendDaysCache, kept newest first by the tradeDate of each
	 * day's last record. An equal date replaces the held day, a newer date goes before the first
	 * older day, and a date older than all goes last. Example with held dates 5 and 3: newDate 4
	 * lands at index 1, giving 5, 4, 3, while newDate 2 is appended. An empty array, or a zero
	 * date when the cache is not empty, returns false; into an empty cache the array is added
	 * whatever its date.
	 */
	public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int newDate){

		if (array.size()==0){
			PbLog.e("error! array.size() is 0!");
			return false;
		}

		if ( trendDaysCache.size()==0){
			trendDaysCache.add(array);
			return true;
		}

		if (newDate==0){
			PbLog.e("error! newDate is not right!");
			return false;
		}

		for (int i=0;i<trendDaysCache.size();i++){

			ArrayList<PbTrendRecord> subArr = trendDaysCache.get(i);
			PbTrendRecord sub = subArr.get(subArr.size() - 1);

			if (newDate==sub.tradeDate){
				PbLog.e("相同的趋势，替换!");
				trendDaysCache.remove(i);
				trendDaysCache.add(i,array);
				return true;
			}else if(newDate>sub.tradeDate){
				PbLog.e("早一些时候的趋势，插入在位置"+String.valueOf(i));
				trendDaysCache.add(i,array);
				return true;
			}
			// Reached on the last held day only when newDate is older than every held day, so the
			// array goes to the end.
			if (i == trendDaysCache.size()-1){
				trendDaysCache.add(array);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the non-empty day lists at indexes beginIndex through beginIndex + len − 1, clipped
	 * to the cache size. With three held days, begin 0 and len 5 gives three lists. Returns null
	 * rather than an empty list, and getDataAndDrawCallBack tests for that.
	 */
	public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int beginIndex,int len){

		ArrayList<ArrayList<PbTrendRecord>>arr = new ArrayList<>(5);

		int max = trendDaysCache.size();
		for (int i=beginIndex;i<(beginIndex+len) && i<max;i++){
			ArrayList<PbTrendRecord> subArr =trendDaysCache.get(i);
			if (subArr != null && subArr.size() > 0){
				arr.add(subArr);
			}
		}

		if (arr.size()>0){
			return arr;
		}

		PbLog.e("error! getArraynInRange failed! begin:"+String.valueOf(beginIndex)+" count:"+String.valueOf(len));
		return null;
	}

	/**
	 * Debug helper that logs each day's index with its first record's date, or an error for an
	 * empty day.
	 */
	public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> arr){

		for (int i=0; i<arr.size(); i++){

			ArrayList<PbTrendRecord> subArr = arr.get(i);

			if (subArr.size()==0){
				PbLog.e("error! 数组中没有对象!");
			}else {
				PbTrendRecord firstItem = subArr.get(0);
				PbLog.e("i:"+String.valueOf(i)+" date:"+String.valueOf(firstItem.date));
			}

		}

	}

	/**
	 * A module 90002 push with function Func_Push_WTHB goes to the activity's processPopWindow. A
	 * module 90000 quote push reloads the contract snapshot and refreshes the header. It then
	 * merges the quote into the data the current viewType draws and redraws that chart.
	 */
	@Override
	public void onDataPush(int moduleId, int iReqNo, int functionNo, long iErrID, int reservId, JSONObject jData) {
		if (moduleId == 90002) {
			if(functionNo == PbJYDefine.Func_Push_WTHB) {
				((PbBaseActivity) mActivity).processPopWindow(jData, reservId);
				return;
			}
		} else if (moduleId == 90000) {
			// The snapshot is read into a fresh record first. If the data store has nothing for
			// this contract, the push is ignored before any state changes; otherwise the time zone
			// is adjusted and the record is copied into stockRecord.
			PbStockRecord pbStockRecord = new PbStockRecord();
			PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
			if (hqDataOther.getData(pbStockRecord, stockRecord.MarketID, stockRecord.ContractID, false)) {
				PbContractDetailUtil.changeStockTimeZone(pbStockRecord);
				stockRecord.copyData(pbStockRecord);
			} else {
				return;
			}
			refreshHeader();

			//更新相关子view
			if(viewType == PbViewTools.VIEW_TRENDLINE){	//当日走势
				// Single-day trend: the quote extends trendList and the deal list, then the view
				// redraws.
				if(null!=trendLineView) {
					setOptionDataForTLine(pbStockRecord, true);
					setOptionDataForTDetail(pbStockRecord, true);
					trendLineView.updateData(stockRecord, null);
					trendLineView.updateAllView(trendDrawIndex);
				}
			}else if(viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
				// Multi-day trend: after setOptionDataForTLine extends trendList, day 0 in both
				// day caches is replaced by a new list holding trendList's records, so the drawn
				// window includes the pushed point.
				setOptionDataForTLine(pbStockRecord, true);
				if (trendLineView != null) {
					if (trendDaysCacheFive != null) {
						ArrayList<PbTrendRecord> newArr = new ArrayList<>(trendList.size());
						newArr.addAll(trendList);
						if (trendDaysCacheFive.size()>0) {
							trendDaysCacheFive.remove(0);
						}
						trendDaysCacheFive.add(0, newArr);

						if (trendDaysCache.size()>0) {
							trendDaysCache.remove(0);
						}

						trendDaysCache.add(0,newArr);
					}

					trendLineView.updateData(stockRecord, null);
					trendLineView.updateAllView();
				}
			}else if(viewType == PbViewTools.VIEW_TRENDLINE5){// 2日3日4日
				// Few-days mode: day 0 is replaced only when one exists, because the reply chain
				// fills this list.
				if (trendLineView != null){
					setOptionDataForTLine(pbStockRecord,true);
					setOptionDataForTDetail(pbStockRecord, true);
					if (trendDaysCacheFive!=null && trendDaysCacheFive.size() > 0){

						ArrayList<PbTrendRecord> newArr= new ArrayList<PbTrendRecord>(trendList.size());
						newArr.addAll(trendList);

						trendDaysCacheFive.remove(0);
						trendDaysCacheFive.add(0,newArr);
					}

					trendLineView.updateData(stockRecord,null);
					trendLineView.updateAllView(trendDrawIndex);
				}
			}else {
				// For the minute periods this stays false until both the history bit and the trend
				// bit are set (requestFlags 0x11). Until then the push touches no bar list, and
				// the view only receives the new record.
				boolean refreshKLine = false;
				if(viewType == PbViewTools.VIEW_KLINE_DAY) {
					setOptionDataForKLine(stockRecord, true, kLineList);
					refreshKLine = true;
				}else if(viewType == PbViewTools.VIEW_KLINE_WEEK) {
					setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
					refreshKLine = true;
				}else if (viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
					setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
					refreshKLine = true;
				}else if (viewType == PbViewTools.VIEW_KLINE_3M||viewType == PbViewTools.VIEW_KLINE_10M||viewType == PbViewTools.VIEW_KLINE_15M||viewType == PbViewTools.VIEW_KLINE_30M||viewType == PbViewTools.VIEW_KLINE_120M||viewType == PbViewTools.VIEW_KLINE_240M) {
					//K线与分时数据都已返回
					if (requestFlags == 0x11) {
						// Derived periods merge the quote into minKLineList, whose bars came from
						// buildDailyKLines(int).
						setOptionDataForMinKLine(stockRecord, true, minKLineList);
						refreshKLine = true;
					}
				}else if (viewType == PbViewTools.VIEW_KLINE_1M || viewType == PbViewTools.VIEW_KLINE_5M || viewType == PbViewTools.VIEW_KLINE_60M){
					if (requestFlags == 0x11) {
						// The 1, 5 and 60 minute views merge into kLineList, where
						// build5MinKLines, build60MinKLines or buildDailyKLines() left today's
						// bars.
						setOptionDataFor1MinKLine(stockRecord, true, kLineList);
						refreshKLine = true;
					}
				}else{
					// Any other K-line type just redraws with the new record.
					refreshKLine = true;
				}
				if(kLineView != null) {
					kLineView.updateData(stockRecord);
					if (refreshKLine) {
						kLineView.updateAllData(true);
					}
				}
			}
			// For contracts where isStockGJSXH holds, every quote push also asks for ticks again.
			if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
				requestTicks();
			}
		}
	}

	/**
	 * Handles complete replies. The branch is chosen by which mRequestCode slot equals iReqNo
	 * together with the function number, then by viewType. A reply whose number no longer sits in
	 * its slot matches nothing.
	 */
	@Override
	public void onDataAllReturn(int moduleId, int iReqNo, int functionNo, long iErrID, int reservId, JSONObject jData) {

		if (moduleId == 90000) {

			if (mRequestCode[0] == iReqNo && functionNo == PbHQDef.HQFN_TREND) {

				ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
				PbContractDetailUtil.changeTrendTimeZone(stockRecord, trendArray);

				//保存走势原始数据
				if (trendArray != null) {
					// trendList keeps the reply as received and later grows with pushes.
					// todayTrendList is a second copy whose second record is patched below, and
					// only the bar builders read it.
					trendList.clear();
					trendList.addAll(trendArray);

					//保存今日原始分时数据
					todayTrendList.clear();
					todayTrendList.addAll(trendArray);
					//修正第二根分时线
					if (todayTrendList.size() > 1) {

						// The bar builders start at index 1, so record 0's volume and amount are
						// folded into record 1 here; with volumes 30 and 100 the patched record
						// holds 130. Open, high and low are taken from getOriginalFirstTrend where
						// those values are positive, with high and low widened against record 1.
						PbTrendRecord firstTrend = todayTrendList.get(0);
						PbTrendRecord secondTrend = todayTrendList.get(1);
						PbTrendRecord fixedTrend = new PbTrendRecord();
						fixedTrend.Copy(secondTrend);
						PbTrendRecord originalSencondTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
						if (originalSencondTrend!=null){

							if (originalSencondTrend.open>0){
								fixedTrend.open=originalSencondTrend.open;
							}

							if (originalSencondTrend.high>0){
								fixedTrend.high = Math.max(originalSencondTrend.high,secondTrend.high);
							}

							if (originalSencondTrend.low>0){
								fixedTrend.low  = Math.min(originalSencondTrend.low,secondTrend.low);
							}

						}

						fixedTrend.volume = (long) (firstTrend.volume + fixedTrend.volume);
						fixedTrend.amount = (long) (firstTrend.amount + fixedTrend.amount);
						todayTrendList.set(1, fixedTrend);
					}
				}

				// Single-day trend: draw the fresh data.
				if(viewType == PbViewTools.VIEW_TRENDLINE) {
					//首次请求分时图绘图
					trendLineView.updateData(stockRecord,null);
					trendLineView.updateAllView(trendDrawIndex);
				} else if(viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
					//多日分时线绘图，存储数据
					ArrayList<PbTrendRecord> newTrendArray = new ArrayList<PbTrendRecord>(trendList.size());
					// Multi-day: the reply becomes day 0 in both caches and replaces any day 0
					// already held, as in onDataPush.
					newTrendArray.addAll(trendList);

					if (trendDaysCacheFive.size()>0){
						trendDaysCacheFive.remove(0);
					}

					trendDaysCacheFive.add(0, newTrendArray);

					if (trendDaysCache.size()>0)
						trendDaysCache.remove(0);
					trendDaysCache.add(0,newTrendArray);
					trendLineView.updateAllView();
				} else if(viewType == PbViewTools.VIEW_TRENDLINE5) {
					//清空原数据
					trendDaysCacheFive.clear();
					trendDatesFive.clear();

					//2、3、4日 分时线绘图，存储数据
					Integer iDate = 0;
					// Few-days mode starts over, since both lists were cleared above. iDate ends
					// as the key-20 value of the last element in Data, or 0 when Data is absent.
					JSONArray jArray = (JSONArray) jData.get("Data");
					if (jArray != null) {
						int jCnt = jArray.size();
						for (int i = 0; i < jCnt; i++) {
							JSONObject jObject = (JSONObject) jArray.get(i);
							String str = jObject.getAsString("20");
							iDate = PbSTD.StringToInt(str);
						}
					}
					//保存日期
					trendDatesFive.add(iDate);

					//保存分时线
					ArrayList<PbTrendRecord> newTrendArray = new ArrayList<>(trendList.size());
					// Today's list goes in first, so earlier days from the reply chain follow at
					// index 1 onwards.
					newTrendArray.addAll(trendList);
					trendDaysCacheFive.add(newTrendArray);

					// Fetching earlier days starts at offset 1 once today's trend is stored. Each
					// reply on mRequestCode[1] or [5] then asks for the next offset until five
					// days are held.
					requestTrendDays(1);

					trendLineView.updateData(stockRecord,null);
					trendLineView.updateAllView(trendDrawIndex);
				}else {
					// Minute K-line views: the history page came first on slot 2 and asked for
					// this trend, so today's bars are built now and 0x10 joins the flags. The
					// 1-minute view adds one bar per trend record, the 5-minute view groups of
					// five and the 60-minute view groups of sixty. The derived periods build
					// today's bars with buildMinKLines and merge history in buildDailyKLines(int),
					// using a typeCount equal to the K-line view's cycle number.
					if(viewType == PbViewTools.VIEW_KLINE_1M) {
						build5MinKLines();
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_5M) {
						build60MinKLines();
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_60M) {
						buildDailyKLines();
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_3M) {
						buildMinKLines(3);
						buildDailyKLines(8);
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_10M) {
						buildMinKLines(10);
						buildDailyKLines(12);
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_15M) {
						buildMinKLines(15);
						buildDailyKLines(6);
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_30M) {
						buildMinKLines(30);
						buildDailyKLines(9);
						requestFlags |= 0x10;
					}else if (viewType == PbViewTools.VIEW_KLINE_120M) {
						buildMinKLines(120);
						buildDailyKLines(11);
						requestFlags |= 0x10;
					}else if(viewType == PbViewTools.VIEW_KLINE_240M) {
						buildMinKLines(240);
						buildDailyKLines(10);
						requestFlags |= 0x10;
					}
					if (kLineView != null) {
						// The reset happens once after updateStockData, before the first draw.
						if (klineParamDirty) {
							kLineView.resetKLineParam();
							klineParamDirty = false;
						}
						kLineView.updateData(stockRecord);
						kLineView.updateAllData(false);
					}
				}
			} else if (mRequestCode[1] == iReqNo && functionNo == PbHQDef.HQFN_TREND) {

				//请求趋势数据
				if (viewType == PbViewTools.VIEW_TRENDLINE5){
					// Few-days mode: each earlier day appends its date and trend list. While fewer
					// than five days are held, the next offset, equal to the count held, is
					// requested; with today and one earlier day held the next request is offset 2.
					Integer iDate = 0;
					JSONArray jArray = (JSONArray) jData.get("Data");
					if (jArray != null) {
						int jCnt = jArray.size();
						for (int i = 0; i < jCnt; i++) {
							JSONObject jObject = (JSONObject) jArray.get(i);
							String str = jObject.getAsString("20");
							Integer cur_iDate = PbSTD.StringToInt(str);
							iDate = cur_iDate;
						}

					}

					//保存日期
					trendDatesFive.add(iDate);

					//保存分时线
					ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);

					// A failed parse still appends an empty day, so the count grows and the chain
					// moves on.
					if (trendArray == null) {
						trendArray = new ArrayList<PbTrendRecord>();
					}
					trendDaysCacheFive.add(trendArray);

					if (trendDaysCacheFive.size()<5){
						requestTrendDays(trendDaysCacheFive.size());
					}

					trendLineView.updateData(stockRecord,null);
					trendLineView.updateAllView(trendDrawIndex);
				}

			} else if (mRequestCode[2] == iReqNo && functionNo == PbHQDef.HQFN_KLINE) {

				//请求K线历史数据
				if(PbViewTools.isTrendViewType(viewType))return;
				// Reached only for K-line types; a history reply arriving after a switch to a
				// trend view returns above.
				PbLog.e(TAG, "mViewType" + viewType);
				//k线图
				fqBaseFactorA = 0;
				fqBaseFactorB = 0;
				fqType = PbLandScapeKLineView.KLINE_FQ_NO;
				JSONArray jArray = (JSONArray) jData.get("Data");
				if (jArray != null && jArray.size() > 0) {
					JSONObject jObject = (JSONObject) jArray.get(0);
					fqBaseFactorA = 0;
					fqBaseFactorB = 0;
					String str = jObject.getAsString("1018");
					fqType = PbSTD.StringToInt(str);
					//复权因子
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						str = jObject.getAsString("1019");
						fqBaseFactorA = PbSTD.StringToValue(str);
						str = jObject.getAsString("1020");
						fqBaseFactorB = PbSTD.StringToValue(str);
					}
				}


				//获取k线数据
				ArrayList<PbKLineRecord> kLineArray = PbHQDataManager.getInstance().parseHQKLineData(jData);
				// kLineList receives the raw page for every period; the week and month branches
				// below copy it into their own lists.
				if (kLineArray != null) {
					PbContractDetailUtil.changeKLineTimeZone(stockRecord, kLineArray);
					kLineList.clear();
					kLineList.addAll(kLineArray);
				}

				// Marks the history as in. For minute periods the draw below waits for the trend
				// bit as well.
				requestFlags |= FLAG_KLINE_LOADED;

				
				// Minute periods ask for today's trend next. That reply builds today's bars and
				// sets 0x10, giving the order history, then trend, then live pushes.
				if(viewType == PbViewTools.VIEW_KLINE_1M) {
					requestTrend();
				}else if(viewType == PbViewTools.VIEW_KLINE_5M) {
					requestTrend();
				} else if(viewType == PbViewTools.VIEW_KLINE_60M ) {
					requestTrend();
				} else if(viewType == PbViewTools.VIEW_KLINE_DAY ) {
                    //日线
					setOptionDataForKLine(stockRecord, true, kLineList);
				} else if(viewType == PbViewTools.VIEW_KLINE_WEEK ) {
                    //周线
					if (kLineArray != null) {
						// The week list takes a copy of the page, then the current quote is merged
						// into its last bar or added as a new one.
						weekKLineList.clear();
						weekKLineList.addAll(kLineArray);
					}
					setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
				} else if(viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B ) {
                    //月线
					if (kLineArray != null) {
						// The month list is rebuilt. mergeTrendIntoKLines first folds today's
						// trend into the last bar in place, and the custom types then let
						// kLineView regroup the bars with 3 and cycle 13 or 14.
						monthKLineList.clear();
						ArrayList<PbKLineRecord> finalKLines;
						finalKLines = mergeTrendIntoKLines(kLineArray);
						if(viewType == VIEW_TYPE_KLINE_CUSTOM_A){
							finalKLines= kLineView.reParseHQKLineData(finalKLines,3,13);
							monthKLineList.addAll(finalKLines);
						}else if(viewType == VIEW_TYPE_KLINE_CUSTOM_B){
							finalKLines= kLineView.reParseHQKLineData(finalKLines,3,14);
							monthKLineList.addAll(finalKLines);
						}else {
							monthKLineList.addAll(finalKLines);
						}

					}
					setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
				} else if(viewType == PbViewTools.VIEW_KLINE_3M||viewType == PbViewTools.VIEW_KLINE_10M||viewType == PbViewTools.VIEW_KLINE_15M||viewType == PbViewTools.VIEW_KLINE_30M||viewType == PbViewTools.VIEW_KLINE_120M||viewType == PbViewTools.VIEW_KLINE_240M ) {
					requestTrend();
				}

				

				// Day, week, month and custom types draw at once; minute periods draw here only
				// when both bits of requestFlags are set.
				if (((requestFlags & 0x11) == 0x11) || (viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_WEEK|| viewType == PbViewTools.VIEW_KLINE_MONTH|| viewType == VIEW_TYPE_KLINE_CUSTOM_A|| viewType == VIEW_TYPE_KLINE_CUSTOM_B)) {
					if (kLineView != null) {
						if (klineParamDirty) {
							kLineView.resetKLineParam();
							klineParamDirty = false;
						}
						kLineView.updateData(stockRecord);
						kLineView.updateAllData(false);
					}
				}


			} else if (mRequestCode[4] == iReqNo && functionNo == PbHQDef.HQFN_KLINE) {

				//查询历史K线数据返回
				kLineView.mbKLineRequesting = false;
				// An older page. The in-flight flag above is cleared first, so the next scroll at
				// the left edge can ask again, even when the reply is then ignored because a trend
				// view is now shown.
				if(PbViewTools.isTrendViewType(viewType))return;
				//获取k线数据
				ArrayList<PbKLineRecord> kLineArray = PbHQDataManager.getInstance().parseHQKLineData(jData);
				// addHistoryKLines picks the target list for the current type and prepends the
				// page.
				addHistoryKLines(kLineArray);

				if (kLineView != null)
					kLineView.updateWithHistory();

			} else if (mRequestCode[5] == iReqNo && functionNo == PbHQDef.HQFN_TREND) {
				// Few-days chain on slot 5: a failed parse ends the chain. Otherwise the day is
				// appended and the next offset is requested until five days are held.
				if(viewType == PbViewTools.VIEW_TRENDLINE5){
					ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);

					if (trendArray == null) {
						return;
					}
					trendDaysCacheFive.add(trendArray);

					if (trendDaysCacheFive.size() < 5) {
						requestTrendDays(trendDaysCacheFive.size());
					}
					trendLineView.updateAllView();
				} else if(viewType == PbViewTools.VIEW_TRENDLINE_DAY){
					// Multi-day mode, reply to a pinch request. No parsed data is checked with
					// bNoMoreDateTrend; when it reports the end, noMoreTrendData is set so later
					// pinches stop asking.
					PbLog.e("nReqNo 返回");
					//保存分时线
					ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);

					if (trendArray == null) {
						PbLog.e("warning! trendArray is nil!");

						//list为空,没有数据
						boolean noMoreTrend = PbHQDataManager.getInstance().bNoMoreDateTrend(jData);
						if (noMoreTrend){
							noMoreTrendData=true;
							Toast.makeText(getContext(),"没有更多数据了", Toast.LENGTH_LONG).show();
						}

						return;
					}

					JSONArray jArray = (JSONArray) jData.get("Data");

					if (jArray == null) {
						PbLog.e("error! jArray is nil!");
						return;
					}

					// The day's date comes from key 20 of the first Data element and places the
					// day in trendDaysCache. The window is then redrawn with the view's current
					// day count.
					int date = PbSTD.StringToInt(((JSONObject) jArray.get(0)).getAsString("20"));

					addTrendDaysDataToCache(trendArray,date);

					getDataAndDrawCallBack(trendLineView.getDaysDraw());
				}
			}
		}
	}

	/**
	 * Decides the second argument when the K-line view is made, and in the crosshair header the 手
	 * suffix, the close or settlement choice and the turnover column.
	 */
	public void setIsStock(boolean isStock) {
		this.isStock = isStock;
	}

	/**
	 * The fragment keeps its own record, allocated on first use and filled through copyData; a
	 * null argument keeps the previous contents. Sets the view type for the next initView or
	 * updateView and marks K-line params for one reset. It must run before initView, because
	 * initData3 dereferences stockRecord.
	 */
	public void updateStockData(PbStockRecord stockRecord, int viewType) {
		if(this.stockRecord == null) {
			this.stockRecord = new PbStockRecord();
		}
		if(stockRecord != null) {
			this.stockRecord.copyData(stockRecord);
		}
		this.viewType = viewType;
		this.klineParamDirty = true;
	}

	/**
	 * Tells the trend view its initial state: 0 with no record or when isInFiveGearMarketList is
	 * false for the market, 2 when isShowWuDangFromPrefSetting holds, and 1 otherwise.
	 */
	private void initWudangState() {
		if(stockRecord == null) {
			trendLineView.setInitWudangState(0);
			return;
		}
		if(PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)){
			if(PbGlobalData.getInstance().isShowWuDangFromPrefSetting()){
				trendLineView.setInitWudangState(2);
			}else{
				trendLineView.setInitWudangState(1);
			}
		}else{
			trendLineView.setInitWudangState(0);
		}
	}

	/**
	 * Sends the first request for the current type. Trend types ask for today's trend and ticks.
	 * K-line types ask for a 300-bar history page of their base period: 1 and 3 minute use
	 * 1-minute history, 5, 10, 15 and 30 use 5-minute, 60, 120 and 240 use 60-minute, and month
	 * and the custom types use monthly history without parameters. The header and subscription are
	 * then refreshed. onResume and onHiddenChanged call it.
	 */
	@Override
	public void updateView() {
		switch (viewType) {
			case PbViewTools.VIEW_TRENDLINE:         //当日
			case PbViewTools.VIEW_TRENDLINE5:	    //2、3、4
			case PbViewTools.VIEW_TRENDLINE_DAY: {      //多日线
				requestTrend();
				requestTicks();
				initWudangState();
			}
			break;
			case PbViewTools.VIEW_KLINE_DAY: {
				requestHistoryForType(PbHQDef.HQHD_DAY);
			}
			break;
			case PbViewTools.VIEW_KLINE_WEEK: {
				requestHistoryForType(PbHQDef.HQHD_WEEK);
			}
			break;
			case PbViewTools.VIEW_KLINE_MONTH:
			case VIEW_TYPE_KLINE_CUSTOM_A:
			case VIEW_TYPE_KLINE_CUSTOM_B:{
				requestTrendHistory(PbHQDef.HQHD_MONTH, null);
			}
			break;
			case PbViewTools.VIEW_KLINE_1M:
			case PbViewTools.VIEW_KLINE_3M: {
				requestHistoryForType(PbHQDef.HQHD_MIN1);
			}
			break;
			case PbViewTools.VIEW_KLINE_5M:
			case PbViewTools.VIEW_KLINE_15M:
			case PbViewTools.VIEW_KLINE_30M:
			case PbViewTools.VIEW_KLINE_10M: {
				requestHistoryForType(PbHQDef.HQHD_MIN5);
			}
			break;
			case PbViewTools.VIEW_KLINE_60M:
			case PbViewTools.VIEW_KLINE_120M:
			case PbViewTools.VIEW_KLINE_240M: {
				requestHistoryForType(PbHQDef.HQHD_MIN60);
			}
			break;
			default:
				break;
		}
		refreshHeader();
		subscribeHQ();
	}

	/**
	 * Order matters here. The handler comes first. initData3 sets the module, lists and owner ids
	 * before anything sends a request. initTradeInjector must precede initViewsAndListeners,
	 * because the chart views made there receive the injector.
	 */
	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qhwp, null);

		mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
		pbHandler = new ReferencePbHandler(this);
		mBaseHandler = pbHandler;
		refreshThemeColors();

		initData3();
		initTradeInjector();
		initViewsAndListeners();
		refreshHeader();

		return rootView;
	}

	/**
	 * Also called on theme change, so all colours come from applyThemeColors.
	 */
	private void refreshThemeColors() {
		applyThemeColors();
	}

	/**
	 * Colours the title, header and period bar with theme colour ids. The same ColorStateList is
	 * set on all five radio buttons, so their checked and unchecked text follows the theme.
	 */
	private void applyThemeColors() {
		// 标题背景颜色
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_hq_detail_landscape_title,"c_4_1");
		// 合约信息区
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_pb_big_view_name,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_pb_big_view_gxsj,"c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_pb_big_view_shijianzhi,"c_1_7");
		// 分时图信息区
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_trend_price,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_trend_zf,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_trend_cj,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_trend_average,"c_1_6");
		// K线图信息区
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_pb_kline_shijianzhi,"c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_close,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_open,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_high,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_cj,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_clear,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_low,"c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kline_cc,"c_1_6");
		// RadioButton文字颜色
		ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_hq_detail_bottom,"c_3_1");
		RadioButton rbFenShi = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
		rbFenShi.setTextColor(colorStateList);
		RadioButton rbRiK = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
		rbRiK.setTextColor(colorStateList);
		RadioButton rbMinK = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
		rbMinK.setTextColor(colorStateList);
		RadioButton rbFiveMinK = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
		rbFiveMinK.setTextColor(colorStateList);
		RadioButton rbOneMinuteK = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
		rbOneMinuteK.setTextColor(colorStateList);
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_tab_top,"c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_tab_bottom,"c_3_2");
	}

	/**
	 * While visible, requests data again, then loads pending trade lines for the chart and redraws
	 * once they arrive.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			updateView();
			if (lineTradeInjector!=null){
				lineTradeInjector.getUntriggered(ret->{
					refreshChart();
				});
			}
		}
	}

	/**
	 * Request 100 with result 200 means the indicator settings changed. The K-line view reloads
	 * its indicators and goBack reports the change.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200 && requestCode == 100) {
			indicatorChanged = true;
			if(PbViewTools.isKLineViewType(viewType) && kLineView != null){
				kLineView.updateKLineIndexs();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//触摸监听
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// K-line views track touches here and then always pass the event to the gesture detector.
		// One finger starts a drag and a second starts a zoom, neither while in long-press mode;
		// lifting a finger ends the zoom. Trend views hand every event to the trend view and skip
		// the detector.
		if(PbViewTools.isKLineViewType(viewType)){
			kLineView.setKLineTop(klineFrame.getTop());
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if(!isInLongPressMode()){
						touchMode = TOUCH_DRAG;
						touchDownX = event.getX();
						touchDownY = event.getY();
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					if(!isInLongPressMode()){
						touchMode = TOUCH_ZOOM;
						pinchStartDistance = pointerSpan(event);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					if (touchMode == TOUCH_ZOOM) {
						touchMode = TOUCH_NONE;
						kLineView.onZoomStop();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Zoom amount is the change in finger span since the second finger went down;
					// a span of 200 at start and 260 now gives onScaleLine(60).
					if (touchMode ==TOUCH_ZOOM) {
						float dPinchScal = pointerSpan(event);
						kLineView.onScaleLine(dPinchScal - pinchStartDistance);
					}else {
						kLineView.setKLineTop(klineFrame.getTop());
						// With the crosshair popup shown, a drag moves it and refreshes the header
						// values. Otherwise the contract title returns and the gesture detector
						// scrolls.
						if(kLineView.mPopinfoFlag){
							kLineView.onMoveLine(event);
							updateHeaderInfo(true);
						}else{
							updateHeaderInfo(false);
						}
					}
					break;
			}
		} else if(PbViewTools.isTrendViewType(viewType)){
			trendLineView.setTrendLineTop(klineFrame.getTop());
			return trendLineView.onTouchEx(v, event);
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Coming back into view reruns updateView, as onResume does, so data is requested again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			updateView();
		}
	}

	/**
	 * Builds the subscription JSON: key 1 holds an array with one object of market (key 2) and
	 * contract (key 3). A null record ends up in the catch, and then nothing is subscribed. The
	 * request number goes into slot 3.
	 */
	private void subscribeHQ() {
		PbJSONArray ret = new PbJSONArray();
		PbJSONObject item = new PbJSONObject();
		try {
			item.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
			item.put("3", stockRecord.ContractID, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		}

		ret.add(item.getString());

		PbJSONObject ids = new PbJSONObject();
		ids.put("1", ret.getString(), true);
		String strJson = ids.toJSONString();


		if(moduleObject.mModuleObj != null) {
			mRequestCode[3] = ((PbHQService)(moduleObject.mModuleObj)).HQSubscribe(mOwner, mReceiver, 0, strJson);
		}
	}

	/**
	 * 订阅逻辑的init
	 */
	private void initData3() {
		// Sets this page as owner and receiver of replies, looks up the quote module, and takes
		// the shared lists from PbGlobalData, clearing most of them. A fresh record list is used
		// for trendDaysCache, tempKLineList and todayTrendList.
		mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
		mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
		//注册订阅逻辑obj
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		globalData = PbGlobalData.getInstance();
		mRequestCode = new int[7];
		trendDaysCacheFive = globalData.getTrendDataArrayFive();
		trendDatesFive =globalData.getTrendDateFive();
		trendList = globalData.getLandTrendDataArray();
		kLineList = globalData.getLandKLineDataArray();
		weekKLineList = globalData.getLandKLineWeekArray();
		monthKLineList = globalData.getLandKLineMonthArray();
		minKLineList = globalData.getLandKLineMinArray();
		dealList = globalData.getLandDealDataArray();

		tempKLineList = new ArrayList<>();
		todayTrendList = new ArrayList<>();
		//走势
		trendDaysCache = new ArrayList<>();

		// The full day cache starts with whatever days the shared five-day list still holds, so
		// multi-day drawing can reuse them; otherwise the shared list is emptied.
		if (daysDraw){
			PbLog.e("bDaysDraw ok");
			trendDaysCache.addAll(trendDaysCacheFive);
		}else {
			trendDaysCacheFive.clear();
		}


		trendDatesFive.clear();

		trendList.clear();
		kLineList.clear();
		weekKLineList.clear();
		monthKLineList.clear();
		minKLineList.clear();
		this.dealList.clear();
		gestureDetector = new GestureDetector(mActivity, new PbGestureListener());



		// daysDraw is set here, after the seeding above has used its earlier value.
		if (PbDataTools.isStockQH(stockRecord.MarketID,stockRecord.GroupFlag)){
			setbDaysDraw(true);
		}else {
			setbDaysDraw(false);
		}
	}

	/**
	 * bindViews runs first. The period group's listener, once registered, can fire during
	 * checkCycleRadio, and changeCycle then uses the header views through updateHeaderInfo.
	 */
	private void initViewsAndListeners() {
		bindViews();
		bindTrendKlineGroup();
	}

	/**
	 * Built for the current record before any chart view exists, because ensureTrendView and
	 * ensureKLineView pass it on.
	 */
	private void initTradeInjector() {
		lineTradeInjector = new PbDetailLineTradeDataInjector(stockRecord);
	}

	/**
	 * Redraws whichever chart the current type uses; onResume calls it after the trade lines load.
	 */
	private void refreshChart() {
		if (PbViewTools.isTrendViewType(viewType)) {
			trendLineView.updateAllView();
		} else {
			kLineView.updateAllData(false);
		}
	}

	/**
	 * Skips the header until a record exists.
	 */
	private void refreshHeader() {
		if (stockRecord == null) return;
		updateHeaderTexts();
	}

	/**
	 * Finds the header views and wires the two layout buttons. Each one opens or closes the
	 * landscape side view and then swaps which button is visible. The contract title shows first
	 * and both crosshair titles start hidden.
	 */
	private void bindViews() {
		trendTitleLayout = rootView.findViewById(R.id.llayout_big_trend_kline_title);
		trendPopTitleLayout = rootView.findViewById(R.id.llayout_big_trend_title_pop);
		klinePopTitleLayout = rootView.findViewById(R.id.llayout_big_kline_title_pop);
		nameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
		priceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
		zdText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
		zdfText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
		updateText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
		zdfText.setVisibility(View.GONE);

		switchImgSin = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
		switchImgDou = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
		switchImgSin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏右侧分时图
				PbContractDetailUtil.closeLandscapeSubView();
				updateSwitchButtons();
			}
		});
		switchImgDou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示右侧分时图
				PbContractDetailUtil.openLandscapeSubView();
				updateSwitchButtons();
			}
		});

		updateSwitchButtons();

		imgClose = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
		imgClose.setOnClickListener(this);

		hqTextKLineTime = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
		hqTextKLineClose = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
		hqTextKLineChange = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
		hqTextKLineChangePercent = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
		hqTextKLineOpen = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
		hqTextKLineHigh = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
		hqTextKLineVolume = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
		hqTextKLineStockName= (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);//结算价
		hqTextKLineLow= (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
		hqTextKLineHsl= (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);
		hqTextStockTime = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
		hqTextStockPrice = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
		hqTextStockChange = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
		hqTextStockVolume = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);
		hqTextStockHSPrice = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);
		trendTitleLayout.setVisibility(View.VISIBLE);
		trendPopTitleLayout.setVisibility(View.GONE);
		klinePopTitleLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the button for the opposite layout state, then redraws the visible chart, because the
	 * side view changes its drawing width.
	 */
	private void updateSwitchButtons() {
		//双图
		if (PbContractDetailUtil.isLandscapeSubViewShow()) {
			switchImgDou.setVisibility(View.GONE);
			switchImgSin.setVisibility(View.VISIBLE);
		} else {
			switchImgDou.setVisibility(View.VISIBLE);
			switchImgSin.setVisibility(View.GONE);
		}
		//通知更改分时线绘图区宽度
		if(trendLineView != null && PbViewTools.isTrendViewType(viewType)) {
			trendLineView.updateAllView();
		} else if(kLineView != null && PbViewTools.isKLineViewType(viewType)){
			kLineView.processSubViewDisplaySwitch();
		}
	}

	/**
	 * Fills the name, price and change lines using field ids on stockRecord. The update time takes
	 * nUpdateTime / 100000 as hours and minutes: 93512345 gives 935, shown as 9:35.
	 */
	private void updateHeaderTexts() {
		nameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "(" + PbViewTools.getStringByFieldID(stockRecord, 10) + ")");
		priceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
		priceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
		zdText.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + "/" + PbViewTools.getStringByFieldID(stockRecord, 24));
		zdText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
		String refreshTime = String.format("%s:%02d", stockRecord.HQRecord.nUpdateTime / 100000 / 100, stockRecord.HQRecord.nUpdateTime / 100000 % 100);
		updateText.setText("更新时间:" + refreshTime);
	}

	/**
	 * Labels the first four radio buttons from the common cycles and the fifth as the more button.
	 * Any list that does not hold exactly four cycles leaves the labels as laid out.
	 */
	private void updateCycleLabels() {
		ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
		if (commonCycles == null || commonCycles.size() != 4) return;

		for (int i = 0; i < 4; i++) {
			RadioButton radio = (RadioButton) mRgTrendKline.getChildAt(i);
			radio.setText(commonCycles.get(i).viewTypeString);
		}
		RadioButton rbMore = (RadioButton) mRgTrendKline.getChildAt(4);
		rbMore.setText(getString(R.string.IDS_More_Kline));
	}

	/**
	 * 分时 日线 多分钟线
	 */
	private void bindTrendKlineGroup() {
		// The listener is set before checkCycleRadio checks a button, so that check can already
		// run onCheckedChanged. The chart frame receives all touches for both charts.
		mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
		mRbMore = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
		updateCycleLabels();
		mRgTrendKline.setOnCheckedChangeListener(this);
		klineFrame = (FrameLayout) rootView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
		klineFrame.setOnTouchListener(PbQiHuoDetailLandscapeFragment.this);
		klineFrame.setLongClickable(true);
		klineFrame.setFocusable(true);
		klineFrame.setClickable(true);
		mRbMore.setOnClickListener(PbQiHuoDetailLandscapeFragment.this);//更多界面
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
		showCycleView(viewType);
		checkCycleRadio(viewType);
	}

	//横向屏幕默认显示
	private void showCycleView(int cycle) {
		// Maps the stored view type to the cycle number passed to kLineView.SetCycle; the pairs
		// match changeCycle, for example 3 to 1 and 7 to 8. Type 20 opens the trend view with
		// isTrendTRK set, while 2, 21 and unknown types open it without. Used once while binding,
		// so the view is only added to the flipper.
		switch (cycle) {
			case 2:
			case 21:
				showTrendView(false);
				break;
			case 3:
				showKLineView(1);
				break;
			case 4:
				showKLineView(2);
				break;
			case 5:
				showKLineView(3);
				break;
			case 6:
				showKLineView(7);
				break;
			case 7:
				showKLineView(8);
				break;
			case 8:
				showKLineView(4);
				break;
			case 9:
				showKLineView(6);
				break;
			case 10:
				showKLineView(9);
				break;
			case 11:
				showKLineView(5);
				break;
			case 12:
				showKLineView(11);
				break;
			case 13:
				showKLineView(10);
				break;
			case 15:
				showKLineView(12);
				break;
			case VIEW_TYPE_KLINE_CUSTOM_A:
				showKLineView(13);
				break;
			case VIEW_TYPE_KLINE_CUSTOM_B:
				showKLineView(14);
				break;
			case 20:
				showTrendView(true);
				break;
			default:
				showTrendView(false);
				break;
		}
	}

	/**
	 * Checks the radio button for viewType. A common cycle checks its own button. A more-list
	 * cycle labels and checks the more button. Otherwise the first common button whose type
	 * isQHTrendView is checked. Checking a button fires onCheckedChanged, which only reaches
	 * changeCycle for buttons other than the more button.
	 */
	private void checkCycleRadio(int viewType) {
		// 周期自定义后的单选checked的调整
		ArrayList<Integer> cycleTypes = cycleManager.getCommonCycleTypes();
		ArrayList<Integer> moreCycleTypes = cycleManager.getMoreCycleTypes();
		boolean hit = false;

		for (int i = 0; i < cycleTypes.size(); i++) {
			int cycleType = cycleTypes.get(i);
			if (viewType == cycleType) {
				((RadioButton) mRgTrendKline.getChildAt(i)).setChecked(true);
				this.viewType = viewType;
				hit = true;
				break;
			}
		}

		if (!hit) {
			for (int j = 0; j < moreCycleTypes.size(); j++) {
				int moreCycleType = moreCycleTypes.get(j);
				if (viewType == moreCycleType) {
					mRbMore.setText(PbCycleBean.typeMap.get(viewType));
					((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
					this.viewType = viewType;
					hit = true;
					break;
				}
			}
			if (!hit) {
				for (int k = 0; k < cycleTypes.size(); k++) {
					if (PbCycleBean.isQHTrendView(cycleTypes.get(k))) {
						((RadioButton) mRgTrendKline.getChildAt(k)).setChecked(true);
						this.viewType = viewType;
						break;
					}
				}
			}
		}
	}

	/**************************************
	 * 切换层叠框架布局，分时图、K线图、传递数据
	 **************************************/
	private void ensureTrendView() {
			// Made once and then kept. Day settings, the callback listener, the right panel and
			// the trade-line source are applied only at creation.
			if (trendLineView == null) {
				trendLineView = new PbLandScapeTrendLineView(mActivity, true, false);
				trendLineView.setOnCallBackListener(this);
                trendLineView.setbDaysDraw(daysDraw);
                trendLineView.setDaysDraw(nDaysDraw);
				trendLineView.initQihuoRightPanel();
				trendLineView.setLineTradeSource(lineTradeInjector);
			}
	}


	/**
	 * 切换到分时
	 **/
	private void showTrendView(boolean isTrendTRK) {
		// Used while binding. It adds the trend view to the flipper without removing anything, so
		// it expects an empty flipper.
		ensureTrendView();
		if (trendLineView!=null) {
			trendLineView.setParams(isTrendTRK, false);
			trendLineView.updateData(stockRecord, null);
			viewFlipper.addView(trendLineView);
		}

	}

	/**
	 * 切换到K线
	 **/
	private void showKLineView(int cycle) {
		// Clears the shared K-line data before the view's first draw, then adds the view to the
		// flipper without removing anything.
		ensureKLineView();
		clearDetailScreenForKLine();
		if (kLineView!=null) {
			kLineView.updateData(stockRecord);
			kLineView.SetCycle(cycle);
			viewFlipper.addView(kLineView);
		}

	}

	/**
	 * Made once. It receives this fragment, adjustment switched on and the trade-line source; its
	 * second argument is true for non-stock contracts.
	 */
	private void ensureKLineView() {
		if (kLineView == null) {
			kLineView = new PbLandScapeKLineView(mActivity, !isStock, true);
			kLineView.initFragment(this);
			kLineView.setFQEnable(true);
			kLineView.setLineTradeSource(lineTradeInjector);
		}
	}

	//导致整个框架布局的切换
	private void switchView(int viewType, View nextView) {

		// Does nothing when the type is unchanged. Otherwise it adds the next view, flips to it
		// and removes the old view at index 0, so the flipper again holds a single child.
		if (viewType == this.viewType) {
			return;
		}

		viewFlipper.addView(nextView);
		this.viewType = viewType;
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}

	/**************************************
	 * 配置分时图、K线图各种参数
	 **************************************/

	private void changeCycle(int viewType) {
		// 周期调整，避免重复请求网络的标志位
		boolean changeView = !PbViewTools.isViewTypeSameKine(viewType, this.viewType);

		// changeView is false when the old and new types share a chart kind; the view then stays
		// and is only reconfigured and re-requested. Any running fling animation is stopped first,
		// so it does not scroll the new period.
		if (scrollAnimation != null) {
			scrollAnimation.stopScrollAnimation();
		}
		if(daysDraw){
			// With daysDraw on, a single-day selection becomes the multi-day type 21.
			if (viewType==PbViewTools.VIEW_TRENDLINE){
				viewType=PbViewTools.VIEW_TRENDLINE_DAY;
			}
		}


		switch (viewType) {
			case PbViewTools.VIEW_TRENDLINE:
				//默认分时图
				switchToTrend(viewType, changeView, false, 2);
			    break;
			case PbViewTools.VIEW_KLINE_DAY:
				switchToKLine(viewType, changeView, 1, 3);
				requestHistoryForType(PbHQDef.HQHD_DAY);
				break;
			case PbViewTools.VIEW_KLINE_WEEK:
				switchToKLine(viewType, changeView, 2, 4);
				requestHistoryForType(PbHQDef.HQHD_WEEK);
				break;
			case PbViewTools.VIEW_KLINE_MONTH:
			case VIEW_TYPE_KLINE_CUSTOM_A:
			case VIEW_TYPE_KLINE_CUSTOM_B:{
				// The cycle is 13 or 14 for the custom types and 3 for month. Each keeps its own
				// type value, and monthly history is requested for all three.
				switchToKLine(viewType, changeView, viewType == VIEW_TYPE_KLINE_CUSTOM_A ? 13 : ( viewType == VIEW_TYPE_KLINE_CUSTOM_B ? 14 : 3 ), viewType);
				requestTrendHistory(PbHQDef.HQHD_MONTH, null);
				break;
			}
			case PbViewTools.VIEW_KLINE_1M:
				switchToKLine(viewType, changeView, 7, 6);
				requestHistoryForType(PbHQDef.HQHD_MIN1);
				break;
			case PbViewTools.VIEW_KLINE_3M:
				switchToKLine(viewType, changeView, 8, 7);
				requestHistoryForType(PbHQDef.HQHD_MIN1);
				break;
			case PbViewTools.VIEW_KLINE_5M:
				switchToKLine(viewType, changeView, 4, 8);
				requestHistoryForType(PbHQDef.HQHD_MIN5);
				break;
			case PbViewTools.VIEW_KLINE_15M:
				switchToKLine(viewType, changeView, 6, 9);
				requestHistoryForType(PbHQDef.HQHD_MIN5);
				break;
			case PbViewTools.VIEW_KLINE_30M:
				switchToKLine(viewType, changeView, 9, 10);
				requestHistoryForType(PbHQDef.HQHD_MIN5);
				break;
			case PbViewTools.VIEW_KLINE_60M:
				switchToKLine(viewType, changeView, 5, 11);
				requestHistoryForType(PbHQDef.HQHD_MIN60);
				break;
			case PbViewTools.VIEW_KLINE_120M:
				switchToKLine(viewType, changeView, 11, 12);
				requestHistoryForType(PbHQDef.HQHD_MIN60);
				break;
			case PbViewTools.VIEW_KLINE_240M:
				switchToKLine(viewType, changeView, 10, 13);
				requestHistoryForType(PbHQDef.HQHD_MIN60);
				break;
			case PbViewTools.VIEW_KLINE_10M:
				switchToKLine(viewType, changeView, 12, 15);
				requestHistoryForType(PbHQDef.HQHD_MIN5);
				break;
			case PbViewTools.VIEW_TRENDLINE5:
				//2 3 4日分时线
				switchToTrend(viewType, changeView, true, 20);
				break;
			case PbViewTools.VIEW_TRENDLINE_DAY:
				//多日分时线
				switchToTrend(viewType, changeView, false, 21);
			    break;
			default:
				break;
		}
	}

	/**
	 * Configures the trend view and leaves long-press mode. It swaps views only when the chart
	 * kind changed, then stores targetViewType and asks again for trend and ticks. Only type 21
	 * receives the daysDraw setting here.
	 */
	private void switchToTrend(int viewType, boolean changeView, boolean isTrendTRK, int targetViewType) {

		ensureTrendView();
		//默认分时图
		trendLineView.setParams(isTrendTRK, false);
		if (targetViewType==21){
			trendLineView.setbDaysDraw(daysDraw);
		}

		trendLineView.updateData(stockRecord, null);

		if (trendLineView.isInLongPressMode()){
			trendLineView.exitLongPressMode();
		}

		if(changeView){
			updateHeaderInfo(false);
			switchView(viewType, trendLineView);
		}
		this.viewType = targetViewType;
		initWudangState();
		requestTrend();
		requestTicks();
	}


	/**
	 * Clears the shared bars and leaves long-press mode. It swaps views when needed, sets the
	 * view's cycle and stores targetViewType. clearDetailScreenForKLine checks the previous type,
	 * since this.viewType changes afterwards, so the lists are reset only when moving from one
	 * K-line period to another.
	 */
	private void switchToKLine(int viewType, boolean changeView, int period, int targetViewType) {

		ensureKLineView();

		clearDetailScreenForKLine();

		if (isInLongPressMode()) {
			exitKLineLongPressMode(null);
		}

		if (changeView) {
			updateHeaderInfo(false);
			switchView(viewType, kLineView);
		}

		kLineView.SetCycle(period);

		this.viewType = targetViewType;
	}

	/**
	 * Pages further back from the view's first bar on slot 4. With no first bar nothing is sent.
	 * mbKLineRequesting blocks further scroll requests until the slot-4 reply clears it, or until
	 * the catch below resets it.
	 */
	private void requestKLineHistory(int KLineType) {
		//请求历史数据，起始为当前第一条的日期时间
		PbKLineRecord first = kLineView.getFirstKLine();
		if(first == null){
			return;
		}
		PbJSONObject item = new PbJSONObject();
		int dateNeed = first.date;
		int timeNeed = first.time;
		int period = kLineView.GetCycle();

		item.put("5", "0", false);
		item.put("6", "0", false);
		// The day, week, month and custom cycles page by the first bar's date.
		if(period == 1 || period == 2 || period == 3 || period == 13 || period == 14){
			item.put("7", PbSTD.IntToString(dateNeed), false);
		}else{
			item.put("7", PbSTD.IntToString(dateNeed), false);
			item.put("8", PbSTD.IntToString(timeNeed), false);
		}

		//历史数据条数
		item.put("9", PbSTD.IntToString(300), false);
		// Asks for 300 bars with the view's adjustment type.
		item.put("10", PbSTD.IntToString(kLineView.mFQType), false);

		String strJson = item.toJSONString();
		try {
			if (moduleObject.mModuleObj != null) {
				mRequestCode[4] = ((PbHQService) (moduleObject.mModuleObj)).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, KLineType, strJson);
				kLineView.mbKLineRequesting = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			kLineView.mbKLineRequesting = false;
		}
	}

	/**
	 * Resets requestFlags, so minute views wait again for both history and trend, then asks for
	 * the newest 300 bars of historyType on slot 2.
	 */
	private void requestHistoryForType(int historyType) {
		this.requestFlags = 0;
		PbJSONObject item = new PbJSONObject();
		item.put("5", "0", false);
		item.put("6", "0", false);
		item.put("7", "0", false);
		item.put("8", "0", false);
		item.put("9", PbSTD.IntToString(300), false);
		item.put("10", "0", false);
		String strJson = item.toJSONString();
		requestTrendHistory(historyType, strJson);
	}

	/**
	 * strJson is null for month and the custom types, which updateView and changeCycle pass as
	 * null.
	 */
	private void requestTrendHistory(int historyType, String strJson) {
		if(moduleObject.mModuleObj != null) {
			mRequestCode[2] = ((PbHQService)(moduleObject.mModuleObj)).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, historyType, strJson);
		}
	}

	/**
	 * Asks for today's trend on slot 0; the reply builds both the trend chart and, for minute
	 * K-lines, today's bars.
	 */
	private void requestTrend() {
		PbJSONObject item = new PbJSONObject();
		item.put("4", "0", false);
		item.put("5", "0", false);
		String json = item.toJSONString();
		try {
			if(moduleObject.mModuleObj != null) {
				mRequestCode[0] = ((PbHQService)(moduleObject.mModuleObj)).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, json);
			}
		} catch (NullPointerException e) {
			PbLog.e(TAG, e.toString());
		}
	}



	//拉取之前交易日的分时数据
	private void requestTrendDays(int iDays) {
		// Asks on slot 5 for the trend of the day iDays back from the quote's trade date. The
		// request is sent only when the newest entry in trendDaysCacheFive has records, so with an
		// empty cache or an empty last day nothing goes out. The parameters are logged even when
		// no module is present.
		PbJSONObject item = new PbJSONObject();
		int nCached = trendDaysCacheFive.size();
		boolean doRequst = false;
		if (nCached>0) {
			ArrayList<PbTrendRecord> arr = trendDaysCacheFive.get(nCached - 1);
			if (arr != null && arr.size()>0) {
				item.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
				item.put("5", "1", false);
				item.put("8", PbSTD.IntToString(iDays), false);
				doRequst = true;
			}
		}
		if (doRequst) {
			String json = item.toJSONString();
			if (moduleObject.mModuleObj != null) {
				mRequestCode[5] = ((PbHQService) (moduleObject.mModuleObj)).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, json);
            }
            PbLog.e("resNo:" + String.valueOf(mRequestCode[5]) + " marketId:" + String.valueOf(stockRecord.MarketID) + " ContractID:" + stockRecord.ContractID + " jParam:" + json);
		}
	}

	/**
	 * Returns the current type, the indicator flag and, when the trend view exists, its day count
	 * with result code 1, then closes the activity.
	 */
	public void goBack() {
		Intent intent = new Intent();
		intent.putExtra("viewtype", viewType);
		intent.putExtra("indicator", indicatorChanged);
		indicatorChanged = false;
		if(trendLineView != null) {
			intent.putExtra("daysDraw", trendLineView.getDaysDraw());
		}
		mActivity.setResult(1, intent);
		mActivity.finish();
	}

	//按钮点击事件
	@Override
	public void onClick(View v) {
		// The more button opens the period popup instead of changing period, and the close icon
		// leaves through goBack.
		int id = v.getId();
		if (id == R.id.rb_one_minute_kline) {
			//更多K线周期
			showMoreCyclePopup(mRbMore);
		} else if (id == R.id.img_pb_big_view_close) {
			//X点击关闭页面
			goBack();
		}
	}

	/**
	 * Rebuilt each time the more button is clicked.
	 */
	private PbMoreKLinePopWindow morePopWindow;
	private View 	trendTitleLayout;
	private View 	trendPopTitleLayout;
	private View 	klinePopTitleLayout;
	private TextView 	nameText;
	private TextView 	priceText;
	private TextView 	zdText;
	private TextView 	zdfText;
	private TextView  	updateText;
	private ImageView switchImgDou;
	private ImageView switchImgSin;
	private ImageView imgClose;

	private ViewFlipper 	viewFlipper;

	/**
	 * Both chart views are made lazily and kept for reuse; the flipper shows one of them at a
	 * time.
	 */
	private PbLandScapeTrendLineView 	trendLineView;
	private PbLandScapeKLineView		kLineView;
	private TextView 	hqTextKLineOpen;
	private TextView 	hqTextKLineHigh;
	private TextView 	hqTextKLineLow;
	private TextView 	hqTextKLineVolume;
	private TextView 	hqTextKLineHsl;
	private TextView 	hqTextStockPrice;
	private TextView	hqTextKLineClose;
	private TextView	hqTextKLineChange;
	private TextView	hqTextKLineChangePercent;
	private TextView	hqTextKLineTime;
	private TextView	hqTextStockTime;
	private TextView	hqTextStockChange;
	private TextView	hqTextStockHSPrice;
	private TextView	hqTextStockVolume;
	private TextView hqTextKLineStockName;

	/**
	 * Fills a new popup with the more-list period names. On dismiss without a choice
	 * (moreCycleIndex not 4), the previously chosen common button is checked again. That fires
	 * onCheckedChanged and runs changeCycle for that period again, so the more button does not
	 * stay checked.
	 */
	private void showMoreCyclePopup(View v) {
		//加宽K线周期popwindow

		morePopWindow = new PbMoreKLinePopWindow(mActivity, v, true);
		popWindowAdapter = new PbQhKLinePopWindowAdapter(mActivity, cycleManager.getMoreCycleStrings());
		morePopWindow.setContent(popWindowAdapter);
		morePopWindow.setPopWindowCallback(morePopListenr);
		morePopWindow.setOnDissmissCallback(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(moreCycleIndex != 4){
					if (mRgTrendKline != null){
						RadioButton temp = (RadioButton) mRgTrendKline.getChildAt(moreCycleIndex);
						temp.setChecked(true);
					}
				}
			}
		});

	}

	/**
	 * Only the period group is handled.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (null != group && group.getId() == R.id.rg_trend_kline) {
			onCycleChecked(group, checkedId);
		}
	}

	/**
	 * The more button is skipped, since its click opens the popup; any other button resets the
	 * more label and switches to that button's period.
	 */
	private void onCycleChecked(RadioGroup group, int checkedId) {
		if (group == null) return;
		if (checkedId != R.id.rb_one_minute_kline) {
			mRbMore.setText(getString(R.string.IDS_More_Kline));
			int status = cycleTypeForButton(group, checkedId);
			changeCycle(status);
		}
	}

	/**
	 * Maps the checked button's child index to the common cycle list and records the index for the
	 * popup's dismiss handler. An id not found among the children falls back to index 0, and a
	 * null group gives 21.
	 */
	private int cycleTypeForButton(RadioGroup group, int checkedId) {
		if (group == null) return 21;
		if (checkedId == R.id.rb_one_minute_kline) {
			return viewType;
		}
		int result;
		int checked = 0;
		ArrayList<Integer> arrayList = cycleManager.getCommonCycleTypes();
		int index = group.getChildCount();
		for (int i = 0; i < index; i++) {
			if (checkedId == group.getChildAt(i).getId()) {
				checked = i;
				break;
			}
		}
		//每一种状态对应一种type
		result = arrayList.get(checked);
		moreCycleIndex = checked;
		return result;
	}


	//K线周期PopwinWindow
	private PbQhKLinePopWindowAdapter popWindowAdapter;
	private RadioButton mRbMore; // 更多
	public RadioGroup mRgTrendKline; // 周期选择
	/**
	 * A popup choice labels the more button, switches to that period, and sets moreCycleIndex to 4
	 * so the dismiss handler keeps the more button checked.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack morePopListenr = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {//点击周期更多
			mRbMore.setText(cycleManager.getMoreCycleStrings().get(position));
			int cycleType = cycleManager.getMoreCycleTypes().get(position);
			changeCycle(cycleType);//修改K线图周期
			moreCycleIndex = 4;
		}
	};

	/**
	 * Source of the common and more period lists, labels and types.
	 */
	PbCycleManager cycleManager = new PbCycleManager();

	// 600毫秒内连续点击三次，提示导出所有指标数据
	View.OnClickListener indexDumpClickListener = new View.OnClickListener() {
		// Holds the three most recent click times, oldest first; each click shifts them left and
		// stores the new time last.
		long[] clickTimes = new long[3];
		boolean dialogShowing = false;

		@Override
		public void onClick(View v) {
			System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
			clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
			// Clicks at 1000, 1200 and 1500 ms give 1500 − 1000 = 500, within 600, so the dialog
			// opens. dialogShowing stops a second dialog until a button is pressed.
			if (SystemClock.uptimeMillis() - clickTimes[0] <= 600L && !dialogShowing) {
				new PbAlertDialog(getContext()).builder().setTitle("提示")
						.setMsg("导出所有指标数据？（路径:SD卡根目录/PbMobile/IndexLog)")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IndexDataOutput.dumpAll(stockRecord.ContractName, kLineView.getKLineData(),
										PbIndexManager.getInstance().getAllCheckInterface());
								dialogShowing = false;
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogShowing = false;
							}
						}).show();
				dialogShowing = true;
			}
		}
	};

	/**
	 * Clamps the end to the string length, so "12345" with offset 4 and length 2 gives "5". An
	 * offset past the length still throws.
	 */
	String substringSafe(String str, int offset, int length) {
		return str.substring(offset, Math.min(offset+length, str.length()));
	}

	/**
	 * Index of the last common button chosen, or 4 after a more-list choice; the popup's dismiss
	 * handler reads it.
	 */
	private int moreCycleIndex = 0;// 周期点击区分更多，各个日周期

	/**
	 * Returns characters 4 and 5 of the decimal form of date, or an empty string for a
	 * non-positive value or one shorter than six digits. For an eight-digit value these are the
	 * fifth and sixth digits.
	 */
	public String month(int date){
		if (date<=0){
			PbLog.e("error! time is 0!");
			return "";
		}
		String time = Integer.toString(date);

		if (time==null){
			PbLog.e("error! time is nil!");
			return "";
		}

		if (time.length()<6){
			PbLog.e("error! time:"+time+ " lenth < 6!");
			return "";
		}

		String  monthstr = substringSafe(time,4,2);
		if (monthstr!=null && monthstr.length()==2){
			return monthstr;
		}else {
			PbLog.e("errror!时间格式不合法！ 找不对对应的month");
			return "";
		}

	}

	//添加走势对月线的影响
	private ArrayList<PbKLineRecord> mergeTrendIntoKLines(ArrayList<PbKLineRecord> kLineList) {

		// Works on the month list in place and returns the same list. When the last bar's month
		// equals the last trend record's month, all trend volume and amount are added, high and
		// low widen, and date, time, close and open interest come from the last trend record.
		// Otherwise a list of 1500 or more bars drops its oldest bar, and a shorter one increases
		// klineCount by one.
		if (this.todayTrendList.size() > 0 && !kLineList.isEmpty()) {

			int cnt = kLineList.size();

			int trendCount = this.todayTrendList.size();

			String lastDateNeedMonth = month(kLineList.get(cnt - 1).date);
			String lastDateHaveMonth = month(this.todayTrendList.get(trendCount - 1).date);
			boolean lastDateHaveEmpty = lastDateNeedMonth.isEmpty();
			// An empty month string from month() means the last bar's date could not be read, so
			// no merge is tried.
			if (!lastDateHaveEmpty && lastDateNeedMonth.equals(lastDateHaveMonth)) {
				for (int j = 0; j < trendCount; j++) {
					kLineList.get(cnt - 1).volume += this.todayTrendList.get(j).volume;
					kLineList.get(cnt - 1).amount += this.todayTrendList.get(j).amount;
					kLineList.get(cnt - 1).high = Math.max(kLineList.get(cnt - 1).high, this.todayTrendList.get(j).high);
					kLineList.get(cnt - 1).low = Math.min(kLineList.get(cnt - 1).low, this.todayTrendList.get(j).low);
					if (j == trendCount - 1) {
						kLineList.get(cnt - 1).date = this.todayTrendList.get(j).date;
						kLineList.get(cnt - 1).time = this.todayTrendList.get(j).time;
						kLineList.get(cnt - 1).close = this.todayTrendList.get(j).now;
						kLineList.get(cnt - 1).ccl = this.todayTrendList.get(j).ccl;
					}
				}

			} else {
				if (cnt >= 1500) {
					kLineList.remove(0);
				} else {
					klineCount = klineCount + 1;
				}

				PbKLineRecord lastTrend = new PbKLineRecord();
				lastTrend.open = this.todayTrendList.get(0).open;
				lastTrend.high = this.todayTrendList.get(0).high;
				lastTrend.low = this.todayTrendList.get(0).low;

				for (int j = 0; j < trendCount; j++) {

					lastTrend.volume += this.todayTrendList.get(j).volume;
					lastTrend.amount += this.todayTrendList.get(j).amount;
					lastTrend.high = Math.max(lastTrend.high, this.todayTrendList.get(j).high);
					lastTrend.low = Math.min(lastTrend.low, this.todayTrendList.get(j).low);

					if (j == trendCount - 1) {
						lastTrend.date = this.todayTrendList.get(j).date;
						lastTrend.time = this.todayTrendList.get(j).time;
						lastTrend.close = this.todayTrendList.get(j).now;
						lastTrend.ccl = this.todayTrendList.get(j).ccl;
					}

				}
			}

		}

		return kLineList;

	}




	//由当日分时数据逐根合成分钟K线
	private void build5MinKLines() {

		// Appends one bar per trend record to kLineList for the 1-minute view and recounts
		// klineCount from zero.
		int todayTrendCount = this.todayTrendList.size();

		if (todayTrendCount > 0) {

			int KLineCount = kLineList.size();

			// Bars are built only when history ends before today's first trend point. A later
			// date, or the same date with a bar time at or after the trend time × 100, means
			// history already covers today. A trend time of 1430 is compared as 143000.
			boolean entry = false;
			if (KLineCount > 0) {

				PbTrendRecord fristTrend = this.todayTrendList.get(0);
				PbKLineRecord lastKLine = kLineList.get(KLineCount - 1);

				if (lastKLine.date > fristTrend.date) {
					entry = false;
				} else if (lastKLine.date == fristTrend.date) {

					if (lastKLine.time >= (fristTrend.time*100)) {
						entry = false;
					} else {
						entry = true;
					}

				} else {
					entry = true;
				}
			} else {
				entry = true;
			}

			if (entry) {
				klineCount = 0;

				// Record 0 is skipped; its volume and amount were folded into record 1 when the
				// reply was stored.
				for (int i = 1; i < todayTrendCount; i++) {
					//去掉第一个
					PbTrendRecord curTrend = this.todayTrendList.get(i);

					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = curTrend.open;
					curkLine.date = curTrend.date;
					curkLine.time = curTrend.time * 100;
					curkLine.high = curTrend.high;
					curkLine.low = curTrend.low;
					curkLine.close = curTrend.now;

					if (stockRecord!=null && stockRecord.HQRecord!=null){
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}

					curkLine.ccl = curTrend.ccl;
					curkLine.volume = (long) curTrend.volume;
					curkLine.amount = (long) curTrend.amount;

					// Records without a positive low make no bar, and the list keeps at most 1200
					// bars by dropping the oldest.
					if (curkLine.low > 0) {

						if (kLineList.size() >= 1200) {
							kLineList.remove(0);
						}
						kLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}
			}
		}
	}

	//由当日分时数据每5根合成一根K线
	private void build60MinKLines() {
		// Builds today's 5-minute bars in kLineList from groups of five trend records starting at
		// index 1, with the same history check as build5MinKLines. Close and open interest come
		// from the last positive value in the group, volume and amount are summed, and zero lows
		// are ignored.
		int todayTrendCount = this.todayTrendList.size();
		if (todayTrendCount > 0) {
			int KLineCount = kLineList.size();
			boolean entry = false;
			if (KLineCount > 0) {
				PbTrendRecord fristTrend = this.todayTrendList.get(0);
				PbKLineRecord lastKLine = kLineList.get(KLineCount - 1);
				if (lastKLine.date > fristTrend.date) {
					entry = false;
				} else if (lastKLine.date == fristTrend.date) {
					if (lastKLine.time >= (fristTrend.time * 100)) {
						entry = false;
					} else {
						entry = true;
					}
				} else {
					entry = true;
				}
			} else {
				entry = true;
			}
			if (entry) {
				klineCount = 0;
				int cnt = todayTrendCount - 1;
				// With 13 trend records, cnt is 12, giving two full groups (records 1–5 and 6–10)
				// and a partial bar from records 11 and 12. Each full bar takes its date and time
				// from its group's last record.
				int cntHour = cnt / 5;
				for (int i = 0; i < cntHour; i++) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(i * 5 + 1).open;
					curkLine.date = this.todayTrendList.get(5 * (i + 1)).date;
					curkLine.time = this.todayTrendList.get(5 * (i + 1)).time * 100;
					curkLine.high = this.todayTrendList.get(i * 5 + 1).high;
					curkLine.close = this.todayTrendList.get(i * 5 + 1).now;
					curkLine.ccl = this.todayTrendList.get(i * 5 + 1).ccl;
					curkLine.volume = (long) this.todayTrendList.get(i * 5 + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(i * 5 + 1).amount;
					curkLine.low = this.todayTrendList.get(i * 5 + 1).low;

					for (int j = 1; j < 5; j++) {
						if (this.todayTrendList.get(i * 5 + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(i * 5 + 1 + j).now;  //收盘价是最后一根
						}

						if (this.todayTrendList.get(i * 5 + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(i * 5 + 1 + j).ccl;   //持仓是最后一根
						}

						curkLine.volume += (long) this.todayTrendList.get(i * 5 + 1 + j).volume;
						curkLine.amount += (long) this.todayTrendList.get(i * 5 + 1 + j).amount;
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(i * 5 + 1 + j).high);


						if (this.todayTrendList.get(i * 5 + 1 + j).low > 0) {
							if (curkLine.low == 0) {
								curkLine.low = this.todayTrendList.get(i * 5 + 1 + j).low;
							} else {
								curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(i * 5 + 1 + j).low);
							}

						}
					}

					if (curkLine.low > 0) {
						if (kLineList.size() >= 1200) {
							kLineList.remove(0);
						}
						kLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}


				// The remaining cnt % 5 records form an unfinished bar.
				int cntleftHour = cnt % 5;

				if (cntleftHour > 0) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(cntHour * 5 + 1).open;
					curkLine.date = this.todayTrendList.get(cnt).date;

					if (stockRecord!=null) {
						// The unfinished bar is stamped with the end time of its group from
						// PointToTime, not with the last record's time.
						curkLine.time = PbKDateTools.PointToTime(5 * (cntHour + 1), stockRecord) * 100;
					}else{
						curkLine.time = this.todayTrendList.get(cnt).time * 100;
					}

					curkLine.close = this.todayTrendList.get(cntHour * 5 + 1).now;

					if ( stockRecord!=null && stockRecord.HQRecord!=null) {
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}
					curkLine.ccl = this.todayTrendList.get(cntHour * 5 + 1).ccl;
					curkLine.high = this.todayTrendList.get(cntHour * 5 + 1).high;

					if (this.todayTrendList.get(cntHour * 5 + 1).low > 0) {
						curkLine.low = this.todayTrendList.get(cntHour * 5 + 1).low;
					}

					curkLine.volume = (long) this.todayTrendList.get(cntHour * 5 + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(cntHour * 5 + 1).amount;

					for (int j = 1; j < cntleftHour; j++) {
						if (this.todayTrendList.get(cntHour * 5 + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(cntHour * 5 + 1 + j).now;  //收盘价是最后一根
						}
						if (this.todayTrendList.get(cntHour * 5 + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(cntHour * 5 + 1 + j).ccl;   //持仓是最后一根
						}
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(cntHour * 5 + 1 + j).high);
						if (curkLine.low == 0) {
							curkLine.low = this.todayTrendList.get(cntHour * 5 + 1 + j).low;
						} else {
							curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(cntHour * 5 + 1 + j).low);
						}

						curkLine.volume += this.todayTrendList.get(cntHour * 5 + 1 + j).volume;
						curkLine.amount += this.todayTrendList.get(cntHour * 5 + 1 + j).amount;
					}

					if (curkLine.low > 0) {
						if (kLineList.size() >= 1200) {
							kLineList.remove(0);
						}
						kLineList.add(curkLine);
						klineCount = klineCount + 1;
					}

				}
			}
		}
	}

	//由当日分时数据每60根合成一根K线
	private void buildDailyKLines() {
		// Same as build60MinKLines, but groups sixty trend records into each bar of kLineList for
		// the 60-minute view.
		int todayTrendCount = this.todayTrendList.size();
		if (todayTrendCount > 0) {
			int KLineCount = kLineList.size();
			boolean entry = false;
			if (KLineCount > 0) {
				PbTrendRecord fristTrend = this.todayTrendList.get(0);
				PbKLineRecord lastKLine = kLineList.get(KLineCount - 1);
				if (lastKLine.date > fristTrend.date) {
					entry = false;
				} else if (lastKLine.date == fristTrend.date) {
					if (lastKLine.time >= (fristTrend.time * 100)) {
						entry = false;
					} else {
						entry = true;
					}
				} else {
					entry = true;
				}
			} else {
				entry = true;
			}
			if (entry) {
				int cnt = todayTrendCount - 1;
				// With 125 trend records, cnt is 124, giving two full bars and a partial bar from
				// the remaining four records.
				int cntHour = cnt / 60;
				int cntleftHour = cnt % 60;
				klineCount = 0;
				for (int i = 0; i < cntHour; i++) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(i * 60 + 1).open;
					curkLine.date = this.todayTrendList.get(i * 60 + 60).date;
					curkLine.time = this.todayTrendList.get(i * 60 + 60).time * 100;
					curkLine.high = this.todayTrendList.get(i * 60 + 1).high;
					curkLine.close = this.todayTrendList.get(i * 60 + 1).now;
					if (stockRecord != null && stockRecord.HQRecord != null) {
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}
					curkLine.ccl = this.todayTrendList.get(i * 60 + 1).ccl;
					curkLine.volume = (long) this.todayTrendList.get(i * 60 + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(i * 60 + 1).amount;
					curkLine.low = this.todayTrendList.get(i * 60 + 1).low;

					for (int j = 1; j < 60; j++) {
						if (this.todayTrendList.get(i * 60 + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(i * 60 + 1 + j).now;  //收盘价是最后一根
						}
						if (this.todayTrendList.get(i * 60 + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(i * 60 + 1 + j).ccl;   //持仓是最后一根
						}
						curkLine.volume += (long) this.todayTrendList.get(i * 60 + 1 + j).volume;
						curkLine.amount += (long) this.todayTrendList.get(i * 60 + 1 + j).amount;
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(i * 60 + 1 + j).high);
						if (this.todayTrendList.get(i * 60 + 1 + j).low > 0) {
							if (curkLine.low == 0) {
								curkLine.low = this.todayTrendList.get(i * 60 + 1 + j).low;
							} else {
								curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(i * 60 + 1 + j).low);
							}
						}
					}

					if (curkLine.low > 0) {
						if (kLineList.size() >= 1200) {
							kLineList.remove(0);
						}
						kLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}

				if (cntleftHour > 0) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(cntHour * 60 + 1).open;
					curkLine.date = this.todayTrendList.get(cnt).date;
					if (stockRecord != null) {
						curkLine.time = PbKDateTools.PointToTime(60 * (cntHour + 1), stockRecord) * 100;
					} else {
						curkLine.time = this.todayTrendList.get(cnt).time * 100;
					}
					curkLine.close = this.todayTrendList.get(cntHour * 60 + 1).now;
					if (stockRecord != null && stockRecord.HQRecord != null) {
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}
					curkLine.ccl = this.todayTrendList.get(cntHour * 60 + 1).ccl;
					curkLine.high = this.todayTrendList.get(cntHour * 60 + 1).high;
					if (this.todayTrendList.get(cntHour * 60 + 1).low > 0) {
						curkLine.low = this.todayTrendList.get(cntHour * 60 + 1).low;
					}
					curkLine.volume = (long) this.todayTrendList.get(cntHour * 60 + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(cntHour * 60 + 1).amount;

					for (int j = 1; j < cntleftHour; j++) {
						if (this.todayTrendList.get(cntHour * 60 + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(cntHour * 60 + 1 + j).now;  //收盘价是最后一根
						}
						if (this.todayTrendList.get(cntHour * 60 + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(cntHour * 60 + 1 + j).ccl;   //持仓是最后一根
						}
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(cntHour * 60 + 1 + j).high);
						if (curkLine.low == 0) {
							curkLine.low = this.todayTrendList.get(cntHour * 60 + 1 + j).low;
						} else {
							curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(cntHour * 60 + 1 + j).low);
						}
						curkLine.volume += this.todayTrendList.get(cntHour * 60 + 1 + j).volume;
						curkLine.amount += this.todayTrendList.get(cntHour * 60 + 1 + j).amount;
					}

					if (curkLine.low > 0) {
						if (kLineList.size() >= 1200) {
							kLineList.remove(0);
						}
						kLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}
			}
		}
	}

	//由当日分时数据按周期合成分钟K线，存入临时数组
	private void buildMinKLines(int period) {
		// Rebuilds tempKLineList from today's trend in groups of period records starting at index
		// 1, using the same rules as build60MinKLines but without the history check. klineCount
		// ends as the number of bars kept.
		int todayTrendCount = this.todayTrendList.size();
		tempKLineList.clear();//先清空数据
		if (todayTrendCount > 0) {
				int cnt = todayTrendCount - 1;
				int cntHour = cnt / period;
				klineCount = 0;
				for (int i = 0; i < cntHour; i++) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(i * period + 1).open;
					curkLine.date = this.todayTrendList.get(period * (i + 1)).date;
					curkLine.time = this.todayTrendList.get(period * (i + 1)).time * 100;
					curkLine.high = this.todayTrendList.get(i * period + 1).high;
					curkLine.close = this.todayTrendList.get(i * period + 1).now;
					if (stockRecord != null && stockRecord.HQRecord != null) {
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}
					curkLine.ccl = this.todayTrendList.get(i * period + 1).ccl;
					curkLine.volume = (long) this.todayTrendList.get(i * period + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(i * period + 1).amount;
					curkLine.low = this.todayTrendList.get(i * period + 1).low;
					for (int j = 1; j < period; j++) {
						if (this.todayTrendList.get(i * period + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(i * period + 1 + j).now;  //收盘价是最后一根
						}
						if (this.todayTrendList.get(i * period + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(i * period + 1 + j).ccl;   //持仓是最后一根
						}
						curkLine.volume += (long) this.todayTrendList.get(i * period + 1 + j).volume;
						curkLine.amount += (long) this.todayTrendList.get(i * period + 1 + j).amount;
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(i * period + 1 + j).high);
						if (this.todayTrendList.get(i * period + 1 + j).low > 0) {
							if (curkLine.low == 0) {
								curkLine.low = this.todayTrendList.get(i * period + 1 + j).low;
							} else {
								curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(i * period + 1 + j).low);
							}
						}
					}
					if (curkLine.low > 0) {
						if (tempKLineList.size() >= 1200) {
							tempKLineList.remove(0);
						}
						tempKLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}
				// Leftover records form one unfinished bar stamped with its group's end time, as
				// in build60MinKLines.
				int cntleftHour = cnt % period;
				if (cntleftHour > 0) {
					PbKLineRecord curkLine = new PbKLineRecord();
					curkLine.open = this.todayTrendList.get(cntHour * period + 1).open;
					curkLine.date = this.todayTrendList.get(cnt).date;
					if (stockRecord != null) {
						curkLine.time = PbKDateTools.PointToTime(period * (cntHour + 1), stockRecord) * 100;
					} else {
						curkLine.time = this.todayTrendList.get(cnt).time * 100;
					}
					curkLine.close = this.todayTrendList.get(cntHour * period + 1).now;
					if (stockRecord != null && stockRecord.HQRecord != null) {
						curkLine.clearPrice = stockRecord.HQRecord.nClearPrice;
					}
					curkLine.ccl = this.todayTrendList.get(cntHour * period + 1).ccl;
					curkLine.high = this.todayTrendList.get(cntHour * period + 1).high;
					if (this.todayTrendList.get(cntHour * period + 1).low > 0) {
						curkLine.low = this.todayTrendList.get(cntHour * period + 1).low;
					}
					curkLine.volume = (long) this.todayTrendList.get(cntHour * period + 1).volume;
					curkLine.amount = (long) this.todayTrendList.get(cntHour * period + 1).amount;
					for (int j = 1; j < cntleftHour; j++) {
						if (this.todayTrendList.get(cntHour * period + 1 + j).now > 0) {
							curkLine.close = this.todayTrendList.get(cntHour * period + 1 + j).now;  //收盘价是最后一根
						}
						if (this.todayTrendList.get(cntHour * period + 1 + j).ccl > 0) {
							curkLine.ccl = this.todayTrendList.get(cntHour * period + 1 + j).ccl;   //持仓是最后一根
						}
						curkLine.high = Math.max(curkLine.high, this.todayTrendList.get(cntHour * period + 1 + j).high);
						if (curkLine.low == 0) {
							curkLine.low = this.todayTrendList.get(cntHour * period + 1 + j).low;
						} else {
							curkLine.low = Math.min(curkLine.low, this.todayTrendList.get(cntHour * period + 1 + j).low);
						}
						curkLine.volume += this.todayTrendList.get(cntHour * period + 1 + j).volume;
						curkLine.amount += this.todayTrendList.get(cntHour * period + 1 + j).amount;
					}
					if (curkLine.low > 0) {
						if (tempKLineList.size() >= 1200) {
							tempKLineList.remove(0);
						}
						tempKLineList.add(curkLine);
						klineCount = klineCount + 1;
					}
				}
		}
	}

	//按周期合并同一交易日的K线，再拼接当日合成的分钟K线
	private void buildDailyKLines(int typeCount) {

		// Rebuilds minKLineList for a derived period. Consecutive base bars of one trading day are
		// merged in runs of at most cnt bars. Today's bars from tempKLineList are then appended
		// when history ends before today's first trend point.
		PbKLineRecord curkLine;
		int kLineCount = kLineList.size();

		minKLineList.clear();
		if (kLineCount > 0) {
			// 每根合并K线最多包含的原始K线数
			int cnt = 6;

			// cnt is the number of base bars per merged bar, keyed by the view's cycle number: 8
			// (3 minutes from 1-minute history) uses 3, 12 (10 minutes from 5-minute) 2, 6 (15
			// minutes) 3, 11 (120 minutes from 60-minute) 2, 10 (240 minutes) 4, and anything
			// else, such as 9 for 30 minutes, 6.
			if (typeCount == 10){
				cnt = 4;
			}else if(typeCount == 8){
				cnt = 3;
			}else if(typeCount == 12){
				cnt = 2;
			}else if(typeCount == 6){
				cnt = 3;
			}else if(typeCount == 11){
				cnt = 2;
			}

			curkLine = new PbKLineRecord();
			// The first bar is copied with volume, amount and volSell zeroed, because the loop's
			// first pass adds bar 0 again in full.
			curkLine.Copy(kLineList.get(0));  //第一个画上去
			curkLine.volume = 0;
			curkLine.amount = 0;
			curkLine.volSell = 0;
			int indexCount = 0;
			for (int j = 0; j < kLineCount; j++) {
				// A bar joins the current run while it is on the same trading day and the run
				// holds fewer than cnt bars. Otherwise the run is stored and a new one starts from
				// that bar. Runs are counted from the first bar of each day, so seven same-day
				// 5-minute bars with cnt 6 give one bar from six and one from the seventh.
				if (PbKDateTools.same_trade_day(curkLine, kLineList.get(j), stockRecord) && indexCount < cnt) {

					indexCount++;
					curkLine.date = kLineList.get(j).date;
					curkLine.time = kLineList.get(j).time;
					curkLine.close = kLineList.get(j).close;
					curkLine.clearPrice = kLineList.get(j).clearPrice;
					curkLine.ccl = kLineList.get(j).ccl;  //持仓是最后一根的量
					curkLine.high = Math.max(curkLine.high, kLineList.get(j).high);
					curkLine.low = Math.min(curkLine.low, kLineList.get(j).low);
					curkLine.volume += kLineList.get(j).volume;
					curkLine.volSell += kLineList.get(j).volSell;
					curkLine.amount += kLineList.get(j).amount;

					curkLine.raiseNum = kLineList.get(j).raiseNum;
					curkLine.fallNum = kLineList.get(j).fallNum;

				} else {


					minKLineList.add(curkLine);
					curkLine = kLineList.get(j);
					indexCount = 1;

				}
				if (j >= kLineCount - 1) {
					minKLineList.add(curkLine);
				}
			}
		}

		int cntup  = minKLineList.size();

		// Empty trend data leaves only the history. History reaching today's first trend point
		// also skips today's bars, as they would overlap; with no merged history they are
		// appended.
		if (cntup > 0) {
			if (todayTrendList == null || todayTrendList.size() <= 0) {
				return;
			}

			PbTrendRecord fristTrend = this.todayTrendList.get(0);
			PbKLineRecord lastKLine = minKLineList.get(cntup - 1);

			if (lastKLine.date > fristTrend.date) {
				return;
			} else if (lastKLine.date == fristTrend.date) {

				if (lastKLine.time >= fristTrend.time*100) {
					return;
				}
			}

		}

		// Appends today's bars while keeping the list at 1200 or fewer.
		int cntCondense  = tempKLineList.size();

		for (int i = 0 ; i < cntCondense ; i++ ){
			if ( minKLineList.size() >= 1200){
				minKLineList.remove(0);
			}
			minKLineList.add(tempKLineList.get(i));
		}


	}



	/**
	 * Merges the current quote into the daily list when bAction is set. A quote dated before the
	 * last bar changes nothing. One with the same date overwrites the last bar's volume, amount,
	 * open interest and close, and replaces high and low only when those are non-zero. A later
	 * date, or an empty list, adds a new bar, dropping the oldest at 1200.
	 */
	public void setOptionDataForKLine(PbStockRecord stockRecord, boolean bAction, ArrayList<PbKLineRecord> kLineArray) {
		PbKLineRecord kLineRecord;
		if (bAction) {
			if (stockRecord == null) {
				return;
			}

			// A quote with neither a last nor an open price is ignored.
			if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
				return;
			}

			//获取数组大小
			int nKLineNum = kLineArray.size();

			if (nKLineNum == 0) {
				//数组未有数据
            } else if (stockRecord.HQRecord.nTradeDate <= kLineArray.get(nKLineNum - 1).date) {
				//当前K线内有相同时间的数据(未收盘),修改最后一条数据
                if (stockRecord.HQRecord.nTradeDate == kLineArray.get(nKLineNum - 1).date) {
                    // Daily bars take the quote's volume and amount as they stand, whereas the
                    // week and month versions add currentCJ to them.
                    kLineRecord = kLineArray.get(nKLineNum - 1);

                    //获取当前最后一条数据
                    kLineRecord.volume = (long) stockRecord.HQRecord.volume;
                    kLineRecord.amount = (long) stockRecord.HQRecord.amount;
                    kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (stockRecord.HQRecord.nHighPrice != 0) {
                        kLineRecord.high = fqType == PbLandScapeKLineView.KLINE_FQ_HOU ? PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nHighPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB) : stockRecord.HQRecord.nHighPrice;
                    }
                    if (stockRecord.HQRecord.nLowPrice != 0) {
                        kLineRecord.low = fqType == PbLandScapeKLineView.KLINE_FQ_HOU ? PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLowPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB) : stockRecord.HQRecord.nLowPrice;
                    }

                    kLineRecord.close = fqType == PbLandScapeKLineView.KLINE_FQ_HOU ? PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLastPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB) : stockRecord.HQRecord.nLastPrice;
                    kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                return;
            }

			// The list stays at no more than 1200 bars.
			if (nKLineNum >= 1200) {
				PbLog.e("nKLineNum > MAX_KLINE_NUM");
				kLineArray.remove(0);
			}

			kLineRecord = new PbKLineRecord();
			kLineRecord.date = stockRecord.HQRecord.nTradeDate;
			kLineRecord.volume = (long) stockRecord.HQRecord.volume;
			kLineRecord.amount = (long) stockRecord.HQRecord.amount;
			kLineRecord.high = stockRecord.HQRecord.nHighPrice;
			kLineRecord.low = stockRecord.HQRecord.nLowPrice;
			kLineRecord.open = stockRecord.HQRecord.nOpenPrice;
			kLineRecord.close = stockRecord.HQRecord.nLastPrice;
			kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;
			kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;
			// A new bar built from raw quote prices is converted as a whole when back-adjustment
			// is on.
			if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
				recoverData(kLineRecord, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
			}
			kLineArray.add(kLineRecord);
		}
	}


	/**
	 * Merges the current quote into the week list. The same-week branch below updates the last
	 * bar. A quote in a later week, or an empty list, adds a new bar, dropping the oldest at 1200.
	 */
	public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean bAction, ArrayList<PbKLineRecord> kLineArray) {
		PbKLineRecord kLineRecord;
		if (bAction) {

			if (stockRecord == null) {
				return;
			}

			if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
				return;
			}

			//获取数组大小
			int nKLineNum = kLineArray.size();

			if (nKLineNum==0){//数组未有数据

            }else if (stockRecord.HQRecord.nTradeDate <= kLineArray.get(nKLineNum - 1).date
                    || PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {//当前K线内有相同时间的数据(未收盘),修改最后一条数据

                // An update only applies when the quote is in the same week and not earlier than
                // the last bar. Volume and amount grow by the trade. A low is only taken from a
                // positive raw low.
                if (stockRecord.HQRecord.nTradeDate >= kLineArray.get(nKLineNum - 1).date
                        && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {//获取当前最后一条数据
					kLineRecord = kLineArray.get(nKLineNum - 1);
					if (stockRecord.HQRecord.bPriceOrVolumeUpdated) {
						kLineRecord.volume += (long) stockRecord.HQRecord.currentCJ;
						// With currentCJ 10 at average price 3500, the amount grows by 35000.
						// Clearing the flag means one push's volume is counted once, even if
						// another merge reads the record afterwards.
						kLineRecord.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
						stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
					}
					kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;

					int nHighPrice = stockRecord.HQRecord.nHighPrice;
					//复权
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						nHighPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nHighPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					if (kLineRecord.high < nHighPrice) {
						kLineRecord.high = nHighPrice;
					}

					int nLowPrice = stockRecord.HQRecord.nLowPrice;
					//复权
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						nLowPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLowPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					if ( kLineRecord.low > nLowPrice  && stockRecord.HQRecord.nLowPrice>0) {
						kLineRecord.low = nLowPrice;
					}

					int nLastPrice = stockRecord.HQRecord.nLastPrice;
					//复权
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						nLastPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLastPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					kLineRecord.close =nLastPrice;
					kLineRecord.date = stockRecord.HQRecord.nTradeDate;
					kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;
				}
				return;
			}

			// A quote in a later week starts a new bar holding the quote's own totals.
			if (nKLineNum >= 1200) {
				PbLog.e("nKLineNum > MAX_KLINE_NUM");
				kLineArray.remove(0);
			}

			kLineRecord = new PbKLineRecord();
			kLineRecord.date = stockRecord.HQRecord.nTradeDate;
			kLineRecord.volume = (long) stockRecord.HQRecord.volume;
			kLineRecord.amount = (long) stockRecord.HQRecord.amount;
			kLineRecord.high = stockRecord.HQRecord.nHighPrice;
			kLineRecord.low = stockRecord.HQRecord.nLowPrice;
			kLineRecord.open = stockRecord.HQRecord.nOpenPrice;
			kLineRecord.close = stockRecord.HQRecord.nLastPrice;
			kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;
			kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;

			if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
				recoverData(kLineRecord, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
			}

			kLineArray.add(kLineRecord);
		}
	}

	//往数组中插入历史数据
	private void addHistoryKLines(ArrayList<PbKLineRecord> historyKLines){
		// Chooses the list to prepend to from the current type. The custom monthly types are
		// regrouped by kLineView first, and the derived minute periods are converted by
		// processHistoryMinutesKLine.
		if(viewType == PbViewTools.VIEW_KLINE_1M) {
			appendKLines(historyKLines, kLineList);
		} else if(viewType == PbViewTools.VIEW_KLINE_5M) {
			appendKLines(historyKLines, kLineList);
		} else if(viewType == PbViewTools.VIEW_KLINE_60M) {
			appendKLines(historyKLines, kLineList);
		} else if(viewType == PbViewTools.VIEW_KLINE_DAY) {
			appendKLines(historyKLines, kLineList);
		} else if(viewType == PbViewTools.VIEW_KLINE_WEEK) {
			appendKLines(historyKLines, weekKLineList);
		} else if(viewType == PbViewTools.VIEW_KLINE_MONTH || viewType == VIEW_TYPE_KLINE_CUSTOM_A || viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
			if (viewType == VIEW_TYPE_KLINE_CUSTOM_A) {
				appendKLines(kLineView.reParseHQKLineData(historyKLines, 3, 13), monthKLineList);
			} else if (viewType == VIEW_TYPE_KLINE_CUSTOM_B) {
				appendKLines(kLineView.reParseHQKLineData(historyKLines, 3, 14), monthKLineList);
			} else {
				appendKLines(historyKLines, monthKLineList);
			}
		} else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
			ArrayList<PbKLineRecord> historyprocessKLines = PbContractDetailUtil.processHistoryMinutesKLine(historyKLines, viewType, stockRecord);
			appendKLines(historyprocessKLines, minKLineList);
		}
	}
	
	/**
	 * Prepends an older page to target, oldest bar first. Nothing happens with an empty source, a
	 * null target or a full target of 1200 bars.
	 */
	private void appendKLines(ArrayList<PbKLineRecord> source, ArrayList<PbKLineRecord> target) {

		if (source==null || source.size()<=0){
			return;
		}
		if( target == null){
			return;
		}

		int tCount = target.size();

		if (tCount>=1200){
			return;
		}

		int count = 0;

		// Walks the source from newest to oldest, inserting each before the current first bar. A
		// bar with the same date and time as the current first bar is skipped, so a page that
		// overlaps by one bar does not duplicate it. Insertion stops at 1200 bars.
		for(int i = source.size() - 1; i >= 0 && tCount < 1200; i--) {
			if (tCount > 0) {
				PbKLineRecord first = target.get(0);
				//判断新数据时间与原有数据时间，不相同时再插入
				if (source.get(i).date != first.date || source.get(i).time != first.time) {
					target.add(0,source.get(i));
					tCount = target.size();
					count++;
				}
			} else {
				target.add(0,source.get(i));
				tCount = target.size();
				count ++;
			}
		}

		// Reports the number of bars inserted to kLineView.setStartIndexAdd.
		kLineView.setStartIndexAdd(count);

	}

	//请求Tick数据
	private void requestTicks() {
		// Requests ticks on slot 6 with fixed parameters; nothing is sent when the quote module
		// was not found.
		PbJSONObject param = new PbJSONObject();
		param.put("4", "-1", false);
		param.put("5", "2000", false);
		param.put("6", "1", false);
		String jParam = param.toJSONString();

		if (moduleObject.mModuleObj != null) {
			// Ticks use their own request slot, separate from the one used by
			// requestTrendDays.
			mRequestCode[6] = ((PbHQService) (moduleObject.mModuleObj)).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, jParam);
		}
	}

	/**
	 * Same as setOptionDataForWeekKLine, but by calendar month: a quote in the last bar's month
	 * updates it, and a later month starts a new bar.
	 */
	public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean bAction, ArrayList<PbKLineRecord> kLineArray) {
		PbKLineRecord kLineRecord;
		if (bAction) {

			if (stockRecord == null) {
				return;
			}

			if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
				return;
			}

			//获取数组大小
			int nKLineNum = kLineArray.size();

			if (nKLineNum==0){//数组未有数据

            }else if (stockRecord.HQRecord.nTradeDate <= kLineArray.get(nKLineNum - 1).date
                    || PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {//当前K线内有相同时间的数据(未收盘),修改最后一条数据

                // The update needs a date not earlier than the last bar and in the same month. An
                // earlier date in the same month falls through to return without changes.
                if (stockRecord.HQRecord.nTradeDate >= kLineArray.get(nKLineNum - 1).date
                        && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {//获取当前最后一条数据
					kLineRecord = kLineArray.get(nKLineNum - 1);
					if (stockRecord.HQRecord.bPriceOrVolumeUpdated) {
						kLineRecord.volume += (long) stockRecord.HQRecord.currentCJ;
						kLineRecord.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
						stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
					}
					kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;

					int nHighPrice = stockRecord.HQRecord.nHighPrice;
					//复权
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						nHighPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nHighPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					if (kLineRecord.high < nHighPrice) {
						kLineRecord.high = nHighPrice;
					}

					int nLowPrice = stockRecord.HQRecord.nLowPrice;
					//复权
					if (fqType == PbLandScapeKLineView.KLINE_FQ_HOU) {
						nLowPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLowPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					if (kLineRecord.low > nLowPrice && stockRecord.HQRecord.nLowPrice>0) {
						kLineRecord.low = nLowPrice;
					}

					int nLastPrice = stockRecord.HQRecord.nLastPrice;
					//复权
					if(fqType == PbLandScapeKLineView.KLINE_FQ_HOU){
						nLastPrice = PbDataTools.convertPriceByFQBackWeightAB(stockRecord.HQRecord.nLastPrice, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
					}

					kLineRecord.close =nLastPrice;
					kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;
					kLineRecord.date = stockRecord.HQRecord.nTradeDate;
				}
				return;
			}

			if (nKLineNum >= 1200) {
				PbLog.e("nKLineNum > MAX_KLINE_NUM");
				kLineArray.remove(0);
			}

			kLineRecord = new PbKLineRecord();
			kLineRecord.date = stockRecord.HQRecord.nTradeDate;
			kLineRecord.volume = (long) stockRecord.HQRecord.volume;
			kLineRecord.amount = (long) stockRecord.HQRecord.amount;
			kLineRecord.high = stockRecord.HQRecord.nHighPrice;
			kLineRecord.low = stockRecord.HQRecord.nLowPrice;
			kLineRecord.open = stockRecord.HQRecord.nOpenPrice;
			kLineRecord.close = stockRecord.HQRecord.nLastPrice;
			kLineRecord.clearPrice = stockRecord.HQRecord.nClearPrice;
			kLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;

			if(fqType == PbLandScapeKLineView.KLINE_FQ_HOU){
				recoverData(kLineRecord, stockRecord.PriceRate, fqBaseFactorA, fqBaseFactorB);
			}

			kLineArray.add(kLineRecord);
		}
	}


	/**
	 * Merges a pushed quote into minKLineList for the derived periods. It runs only when the
	 * record has new price or volume, clears that flag so each push counts once, and skips quotes
	 * outside trading time.
	 */
	public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean bAction, ArrayList<PbKLineRecord> kLineArray) {

		if (bAction) {

			if (stockRecord == null) {
				return;
			}

			if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
				return;
			}

			if (null==stockRecord.HQRecord || !stockRecord.HQRecord.bPriceOrVolumeUpdated) {
				return;
			}

			stockRecord.HQRecord.bPriceOrVolumeUpdated = false;

			//判断是否是交易时间
			if (!(PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000, stockRecord))) {
				return;
			}

			// nPoint is the trading-time point TimeToPoint gives for nUpdateTime / 1000.
			int nPoint = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);

			PbKLineRecord curItem;
			int nKLineNum = kLineArray.size();
			int c = 0;
			int step = 3;

			// The step is the period in points for the view's cycle, and c is the zero-based bar
			// index, the ceiling of nPoint / step minus one. For cycle 9 (step 30), nPoint 61
			// gives 2 + 1 − 1 = 2, the third bar, and nPoint 60 gives 1.
			if (getKLineViewCycle() == 8) {
				step = 3;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}else if (getKLineViewCycle() == 12) {
				step = 10;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}else if (getKLineViewCycle() == 6) {   /*15分钟线*/
				step = 15;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}else if (getKLineViewCycle() == 9) {   /*30分钟线*/
				step = 30;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}else if (getKLineViewCycle() == 11) {   /*120分钟线*/
				step = 120;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}else if (getKLineViewCycle() == 10) {   /*240分钟线*/
				step = 240;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			}

			//计算时间对应根数，klinecount 代表已画的根数
			if (c > klineCount - 1 || nKLineNum <= 0) {
				// A bar index past the last built bar appends bars. Indexes between klineCount and
				// c − 1 get flat bars at the last bar's open with zero volume, and index c gets a
				// new bar at the last price, stamped with the end time of its period. From
				// klineCount 2 with c 4, two flat bars and one new bar are added and klineCount
				// becomes 5.
				for (int i = klineCount; i <= c; i++) {
					if (i == c) {
						curItem = new PbKLineRecord();
						curItem.date = stockRecord.HQRecord.nUpdateDate;
						curItem.volume = (long) stockRecord.HQRecord.currentCJ;
						curItem.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
						curItem.high = stockRecord.HQRecord.nLastPrice;
						curItem.low = stockRecord.HQRecord.nLastPrice;
						curItem.open = stockRecord.HQRecord.nLastPrice;
						curItem.close = stockRecord.HQRecord.nLastPrice;
						curItem.clearPrice = stockRecord.HQRecord.nClearPrice;
						curItem.time = PbKDateTools.PointToTime((c+1)*step,stockRecord) * 100;
						curItem.ccl = stockRecord.HQRecord.dOpenInterest;
						if (kLineArray.size() >= 1200) {
							kLineArray.remove(0);
						}
						kLineArray.add(curItem);
						klineCount = klineCount + 1;
					} else {
						//补齐中间缺少的K线
						if (kLineArray.size() > 0) {
							// Gap bars are only made when a previous bar exists; with an empty
							// list only the current bar is added.
							curItem = new PbKLineRecord();
							curItem.date = kLineArray.get(kLineArray.size() - 1).date;
							curItem.volume = 0;
							curItem.amount = 0;
							curItem.high = kLineArray.get(kLineArray.size() - 1).open;
							curItem.low = kLineArray.get(kLineArray.size() - 1).open;
							curItem.open = kLineArray.get(kLineArray.size() - 1).open;
							curItem.close = kLineArray.get(kLineArray.size() - 1).open;
							curItem.clearPrice =kLineArray.get(kLineArray.size() - 1).clearPrice;
							curItem.time = PbKDateTools.PointToTime((i+1)*step,stockRecord) *100;
							curItem.ccl =kLineArray.get(kLineArray.size() - 1).ccl;
							if (kLineArray.size() >= 1200) {
								kLineArray.remove(0);
							}
							kLineArray.add(curItem);
							klineCount = klineCount + 1;
						}
					}

				}
			} else if (c == klineCount - 1 && nKLineNum > 0) {
				// The same bar index updates the last bar in place. An index below klineCount − 1
				// changes nothing.
				curItem = kLineArray.get(nKLineNum - 1);
				curItem.volume += (long) stockRecord.HQRecord.currentCJ;
				curItem.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
				if (curItem.high < stockRecord.HQRecord.nLastPrice) {
					curItem.high = stockRecord.HQRecord.nLastPrice;
				}

				if (curItem.low > stockRecord.HQRecord.nLastPrice) {
					curItem.low = stockRecord.HQRecord.nLastPrice;
				}
				curItem.close = stockRecord.HQRecord.nLastPrice;
				curItem.clearPrice = stockRecord.HQRecord.nClearPrice;
				curItem.ccl = stockRecord.HQRecord.dOpenInterest;
			}
		}
	}

	/**
	 * Same as setOptionDataForMinKLine, but for kLineList in the 1, 5 and 60 minute views.
	 */
	public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean bAction, ArrayList<PbKLineRecord> kLineArray) {

		if (bAction) {

			if (stockRecord == null) {
				return;
			}

			if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
				return;
			}

			if (null==stockRecord.HQRecord || !stockRecord.HQRecord.bPriceOrVolumeUpdated) {
				return;
			}

			stockRecord.HQRecord.bPriceOrVolumeUpdated = false;

			//判断是否是交易时间
			if (!(PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000, stockRecord))) {
				return;
			}

			int nPoint = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);

			PbKLineRecord curItem;
			int nKLineNum = kLineArray.size();
			int c = 0;
			// Cycle 7 uses step 1, so c is nPoint − 1. Cycles 4 and 5 use steps 5 and 60 with the
			// rounded-up index, so nPoint 7 with step 5 gives bar 1. Any other cycle maps every
			// quote to bar 0.
			int step = 60;

			//分钟周期
			if (getKLineViewCycle() == 7) {
				step = 1;
				c = nPoint / step - 1;
			} else if (getKLineViewCycle() == 4) {
				step = 5;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			} else if (getKLineViewCycle() == 5) {
				step = 60 ;
				c = nPoint / step + ((nPoint % step == 0) ? 0 : 1) - 1;
			} else {
				c = 0;
				step = 1;
			}

			//计算时间对应根数，klinecount 代表已画的根数
			if (c > klineCount - 1 || nKLineNum <= 0) {
				for (int i = klineCount; i <= c; i++) {
					if (i == c) {
						curItem = new PbKLineRecord();
						curItem.date = stockRecord.HQRecord.nUpdateDate;
						curItem.volume = (long) stockRecord.HQRecord.currentCJ;
						curItem.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
						curItem.high = stockRecord.HQRecord.nLastPrice;
						curItem.low = stockRecord.HQRecord.nLastPrice;
						curItem.open = stockRecord.HQRecord.nLastPrice;
						curItem.close = stockRecord.HQRecord.nLastPrice;
						curItem.clearPrice = stockRecord.HQRecord.nClearPrice;

						curItem.time = PbKDateTools.PointToTime((c+1)*step,stockRecord)*100;
						curItem.ccl = stockRecord.HQRecord.dOpenInterest;
						if (kLineArray.size() >= 1200) {
							kLineArray.remove(0);
						}
						kLineArray.add(curItem);
						klineCount = klineCount + 1;
					} else {
						if (kLineArray.size() > 0) {
							curItem = new PbKLineRecord();
							curItem.date = kLineArray.get(kLineArray.size() - 1).date;
							curItem.volume = 0;
							curItem.amount = 0;
							curItem.high = kLineArray.get(kLineArray.size() - 1).open;
							curItem.low = kLineArray.get(kLineArray.size() - 1).open;
							curItem.open = kLineArray.get(kLineArray.size() - 1).open;
							curItem.close = kLineArray.get(kLineArray.size() - 1).open;
							curItem.clearPrice = kLineArray.get(kLineArray.size() - 1).clearPrice;
							curItem.time = PbKDateTools.PointToTime((i+1)*step,stockRecord) *100;
							curItem.ccl = kLineArray.get(kLineArray.size() - 1).ccl;
							if (kLineArray.size() >= 1200) {
								kLineArray.remove(0);
							}
							kLineArray.add(curItem);
							klineCount = klineCount + 1;
						}
					}

				}
			} else if (c == klineCount - 1 && nKLineNum > 0) {
				curItem = kLineArray.get(nKLineNum - 1);
				curItem.volume += (long) stockRecord.HQRecord.currentCJ;
				curItem.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
				if (curItem.high < stockRecord.HQRecord.nLastPrice) {
					curItem.high = stockRecord.HQRecord.nLastPrice;
				}
				if (curItem.low > stockRecord.HQRecord.nLastPrice) {
					curItem.low = stockRecord.HQRecord.nLastPrice;
				}
				curItem.close = stockRecord.HQRecord.nLastPrice;
				curItem.clearPrice = stockRecord.HQRecord.nClearPrice;
				curItem.ccl = stockRecord.HQRecord.dOpenInterest;
			}
		}
	}

	/**
	 * Returns 1 when no K-line view exists yet.
	 */
	public int getKLineViewCycle() {
		int ref = 1;
		if(kLineView != null){
			ref = kLineView.GetCycle();
		}
		return ref;
	}

	//刷新数据，界面切换
	public void clearDetailScreenForKLine() {
		// Only while a K-line type is current: resets the four shared bar lists in PbGlobalData
		// and the view's drawing parameters, then redraws.
		if (PbViewTools.isKLineViewType(viewType)) {

			//清空数据
			globalData.resetLandKLineDataArray();
			globalData.resetLandKLineMinArray();
			globalData.resetLandKLineMonthArray();
			globalData.resetLandKLineWeekArray();

			//重置绘图参数
			resetKLineParam();

			if (kLineView != null) {
				kLineView.updateAllData(false);
			}
		}
	}

	/**
	 * Does nothing before the K-line view exists.
	 */
	public void resetKLineParam(){
		if (kLineView !=null) {
			kLineView.resetKLineParam();
		}
	}
	/**
	 * 推送行情插入分时数据
	 */
	public void setOptionDataForTLine(PbStockRecord stockRecord, boolean bAction) {
		// Extends trendList from a pushed quote. Trend time is nUpdateTime / 100000, the same
		// hour-minute value the header shows.
		if (bAction) {
			PbTrendRecord trendRecord = new PbTrendRecord();
			trendRecord.time = stockRecord.HQRecord.nUpdateTime / 100000;
			trendRecord.volume = stockRecord.HQRecord.currentCJ;
			trendRecord.now = stockRecord.HQRecord.nLastPrice;
			trendRecord.date = stockRecord.HQRecord.nTradeDate;
			trendRecord.average = stockRecord.HQRecord.nAveragePrice;
			PbTrendRecord lastTrendRecord;

			// 走势数据插入
			int tCount = trendList.size();
			// A quote earlier than the last point is dropped. One in the same minute adds its
			// volume to the last point and takes its price. A later one appends a new point with
			// the previous point's tradeDate, up to 1500 points. With a last point at 1430, a 1430
			// push updates it and a 1431 push appends.
			if ((tCount == 0) || (trendRecord.time >= trendList.get(trendList.size() - 1).time)) {
				if (tCount != 0 && trendRecord.time <= trendList.get(trendList.size() - 1).time) {
					//同一分钟内更新最后一条数据
					lastTrendRecord = trendList.get(trendList.size() - 1);
					lastTrendRecord.volume += trendRecord.volume;
					lastTrendRecord.time=trendRecord.time;
					lastTrendRecord.now=trendRecord.now;
				} else {
					//已存在数据数量
					tCount = trendList.size();
					if (tCount > 1500) {
						return;
					}

					if (trendList.size()>0)
						trendRecord.tradeDate=trendList.get(trendList.size()-1).tradeDate;
					trendList.add(trendRecord);
				}
			}
		}
	}

	//推送行情插入成交明细
	public void setOptionDataForTDetail(PbStockRecord stockRecord, boolean bAction) {
		// Adds a pushed trade to dealList when its time, nUpdateTime / 1000, is later than the
		// last deal and its volume is positive. Only the newest twelve are kept.
		if (bAction) {
			PbDealRecord dealRecord = new PbDealRecord();
			dealRecord.time = this.stockRecord.HQRecord.nUpdateTime / 1000;
			dealRecord.volume = this.stockRecord.HQRecord.currentCJ;
			int tCount = dealList.size();
			if ((tCount == 0) || (dealRecord.time > dealList.get(tCount - 1).time)) {
				if (dealRecord.volume > 0.0) {
					dealRecord.now = this.stockRecord.HQRecord.nLastPrice;
					dealRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
					int nNowDealNum = dealList.size();
					if (nNowDealNum >= 12) {
						dealList.remove(0);
					}
					dealList.add(dealRecord);
				}
			}
		}
	}

	//复权数据还原
	public void recoverData(PbKLineRecord item, int priceRate, float fqBaseFactorA, float fqBaseFactorB){
		//复权
		item.high = PbDataTools.convertPriceByFQBackWeightAB(item.high,priceRate,this.fqBaseFactorA,this.fqBaseFactorB);
		// Each of the four prices is converted with the fragment's two factors, the same ones the
		// push handlers use.
		item.low = PbDataTools.convertPriceByFQBackWeightAB(item.low,priceRate,this.fqBaseFactorA,this.fqBaseFactorB);
		item.open = PbDataTools.convertPriceByFQBackWeightAB(item.open,priceRate,this.fqBaseFactorA,this.fqBaseFactorB);
		item.close = PbDataTools.convertPriceByFQBackWeightAB(item.close,priceRate,this.fqBaseFactorA,this.fqBaseFactorB);
	}


	//计算手指间距
	private float pointerSpan(MotionEvent event) {
		// Distance between the first two pointers. With dx 30 and dy 40 this gives 50. With fewer
		// than two pointers, getX throws and 0 is returned.
		float spanSqrt = 0;
		try {
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			spanSqrt = (float) Math.sqrt(dx * dx + dy * dy);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spanSqrt;
	}

	/**
	 * Turns K-line gestures into taps, scrolls, long presses and flings; onTouch feeds it for
	 * K-line views only.
	 */
	class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * A double tap closes the landscape page through goBack.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			goBack();
			return super.onDoubleTap(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * In long-press mode with the popup shown, a tap only leaves that mode. Otherwise the tap
		 * selects a bar, and the header shows its values or the contract title, depending on
		 * whether the popup is shown.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {


			if (PbViewTools.isKLineViewType(viewType)) {
				if(isInLongPressMode()){
					if( kLineView.mPopinfoFlag){
						return exitKLineLongPressMode(e);
					}
				}
				kLineView.setKLineTop(klineFrame.getTop());
				kLineView.onTouchLine(e);
				if(kLineView.mPopinfoFlag){
					updateHeaderInfo(true);
				}else{
					updateHeaderInfo(false);
				}
			}
			return false;
		}

		/**
		 * Ignored in long-press mode. With the crosshair popup shown, horizontal movement moves it
		 * and the event is consumed.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(!isInLongPressMode()){
				if(PbViewTools.isKLineViewType(viewType)){
					kLineView.setKLineTop(klineFrame.getTop());
					if(kLineView.mPopinfoFlag){
						if(distanceX > 0 || distanceX < 0){
							kLineView.onMoveLine(e2);
						}
						return true;
					}

					// When the chart sits at its first bar and no page is in flight, scrolling
					// asks for an older page of the base history type (the same mapping as
					// updateView). Otherwise the chart scrolls by the finger's distance.
					if (kLineView.mbKLineInFirst && !kLineView.mbKLineRequesting) {
						switch (viewType) {
							case PbViewTools.VIEW_KLINE_DAY:
								requestKLineHistory(PbHQDef.HQHD_DAY);
								break;
							case PbViewTools.VIEW_KLINE_WEEK:
								requestKLineHistory(PbHQDef.HQHD_WEEK);
								break;
							case PbViewTools.VIEW_KLINE_MONTH:
							case VIEW_TYPE_KLINE_CUSTOM_A:
							case VIEW_TYPE_KLINE_CUSTOM_B:
								requestKLineHistory(PbHQDef.HQHD_MONTH);
								break;
							case PbViewTools.VIEW_KLINE_1M:
							case PbViewTools.VIEW_KLINE_3M:
								requestKLineHistory(PbHQDef.HQHD_MIN1);
								break;
							case PbViewTools.VIEW_KLINE_5M:
							case PbViewTools.VIEW_KLINE_15M:
							case PbViewTools.VIEW_KLINE_30M:
							case PbViewTools.VIEW_KLINE_10M:
								requestKLineHistory(PbHQDef.HQHD_MIN5);
								break;
							case PbViewTools.VIEW_KLINE_60M:
							case PbViewTools.VIEW_KLINE_120M:
							case PbViewTools.VIEW_KLINE_240M:
								requestKLineHistory(PbHQDef.HQHD_MIN60);
								break;
							default:
								break;
						}
					} else {
						kLineView.onScrollLine(e2.getY(), distanceX, distanceY);
					}
				}
			}

			return false;
		}

		/**
		 * Enters crosshair mode on K-line views.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			if(!isInLongPressMode()){
				if(PbViewTools.isKLineViewType(viewType)){
					enterKLineLongPressMode(e);
				}
			}
		}


		/**
		 * A fling counts only if the fingers moved more than 100 raw pixels horizontally. At the
		 * first bar it asks for an older page like onScroll; otherwise it starts an animated
		 * scroll over a distance derived from the horizontal velocity.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) return false;

			float xDistance = Math.abs(e1.getRawX() - e2.getRawX());
			boolean isWillTrend = xDistance > 100;

			float scrollDistance = PbScrollAnimation.velocityToDistance(velocityX);

			if(!isWillTrend){
				return false;
			}else if(!isInLongPressMode()){//非长按
				if(PbViewTools.isKLineViewType(viewType)){
					kLineView.setKLineTop(klineFrame.getTop());

					if(kLineView.mbKLineInFirst && !kLineView.mbKLineRequesting){
						switch (viewType) {
							case PbViewTools.VIEW_KLINE_DAY:
								requestKLineHistory(PbHQDef.HQHD_DAY);
								break;
							case PbViewTools.VIEW_KLINE_WEEK:
								requestKLineHistory(PbHQDef.HQHD_WEEK);
								break;
							case PbViewTools.VIEW_KLINE_MONTH:
							case VIEW_TYPE_KLINE_CUSTOM_A:
							case VIEW_TYPE_KLINE_CUSTOM_B:
								requestKLineHistory(PbHQDef.HQHD_MONTH);
								break;
							case PbViewTools.VIEW_KLINE_1M:
							case PbViewTools.VIEW_KLINE_3M:
								requestKLineHistory(PbHQDef.HQHD_MIN1);
								break;
							case PbViewTools.VIEW_KLINE_5M:
							case PbViewTools.VIEW_KLINE_15M:
							case PbViewTools.VIEW_KLINE_30M:
							case PbViewTools.VIEW_KLINE_10M:
								requestKLineHistory(PbHQDef.HQHD_MIN5);
								break;
							case PbViewTools.VIEW_KLINE_60M:
							case PbViewTools.VIEW_KLINE_120M:
							case PbViewTools.VIEW_KLINE_240M:
								requestKLineHistory(PbHQDef.HQHD_MIN60);
								break;
							default:
								break;
						}
					}else{
						// The animation is made once and forwards each step to onScrollLine with
						// no vertical movement.
						if (scrollAnimation == null) {
							scrollAnimation = new PbScrollAnimation((position, distance, unused) ->
									kLineView.onScrollLine(position, distance, 0.0F));
						}
						scrollAnimation.startScrollAnimation((int) e2.getY(), (int) scrollDistance, 0);
					}
				}
			}

			return false;
		}
	}

	/**
	 * Sets the long-press state before the view draws the crosshair, so later touches in onTouch
	 * no longer start drags or zooms.
	 */
	protected void enterKLineLongPressMode(MotionEvent e) {
		touchMode = TOUCH_LONG_PRESS;
		kLineView.setKLineTop(klineFrame.getTop());
		kLineView.onLongPressLine(e);
		updateHeaderInfo(true);
	}

	protected boolean isInLongPressMode() {
		return touchMode == TOUCH_LONG_PRESS;
	}
	/**
	 * Returns true so the confirming tap is consumed.
	 */
	protected boolean exitKLineLongPressMode(MotionEvent e) {
		kLineView.DismissTitle(true);
		updateHeaderInfo(false);
		touchMode = TOUCH_NONE;
		return true;
	}

	//显示选中点的信息
	private void updateHeaderInfo(boolean showFlag) {
		//隐藏合约信息面板
		if (showFlag) {
			// With showFlag set, the contract title is hidden and the crosshair title for the
			// current chart is filled from the selected point. An out-of-range selection returns
			// early with the title still hidden. With showFlag clear, the contract title returns.
			trendTitleLayout.setVisibility(View.GONE);
			if (PbViewTools.isTrendViewType(viewType)) {
				ArrayList<PbTrendRecord> list = trendLineView.getCurrentTrendArray();
				if (list == null) {
					return;
				}
				int point = trendLineView.getCurrentSelectIndex();
				if(point < 0 || point >= list.size()) {
					return;
				}
				PbTrendRecord item = list.get(point);
				PbTrendRecord trendItem = new PbTrendRecord();
				trendItem.Copy(item);
				int nComparePrice = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, trendItem);
				String nowPrice = PbViewTools.getStringByPrice(trendItem.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextStockPrice.setTextColor(PbViewTools.getColor(trendItem.now, nComparePrice));
				hqTextStockPrice.setText(nowPrice);

				// A point without an average takes the nearest earlier positive average, or its
				// own price when there is none. With averages 0, 0, 12, 0, point 3 shows 12.
				if (list.get(0).average <= 0 && point == 0) {
					trendItem.average = trendItem.now;
				}
				//当前趋势均价为0的时候,往前遍历均价非0的时候赋值
				if (trendItem.average <= 0 && point > 0) {
					for (int i = point - 1; i >= 0; i--) {
						if (list.get(i).average > 0) {
							trendItem.average = list.get(i).average;
							break;
						} else if (i == 0 && list.get(0).average <= 0) {
							trendItem.average = trendItem.now;
						}
					}
				}

				String PriceAv = PbViewTools.getStringByPrice(trendItem.average, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextStockHSPrice.setTextColor(PbViewTools.getColor(trendItem.average, nComparePrice));
				hqTextStockHSPrice.setText(PriceAv);
				// Change percent against the compare price, with a plus sign added for rises.
				String zf = PbViewTools.getZDF((trendItem.now - nComparePrice), nComparePrice, 1, true, true);
				if (trendItem.now - nComparePrice > 0) {
					zf = "+" + zf;
				}
				hqTextStockChange.setTextColor(PbViewTools.getColor(trendItem.now, nComparePrice));
				hqTextStockChange.setText(zf);

				String hqStockVolume = PbViewTools.getStringByVolume((long) trendItem.volume, stockRecord.MarketID, stockRecord.VolUnit,
						6, false, false);
				hqTextStockVolume.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				// Stocks get the 手 suffix on volume.
				if(isStock){
					hqStockVolume = hqStockVolume + "手";
				}
				hqTextStockVolume.setText(hqStockVolume);

				//日期
				String hqMonth = "";
				String hqDay = "";
				String time = PbSTD.getDateSringyyyymmdd(trendItem.date);



				// The last four characters of the formatted date become month and day, joined
				// without a separator.
				if ( time.length()>=4 ){
					String lastFour = time.substring(time.length() - 4, time.length());
					if (lastFour.length() >= 2) {
						hqMonth = lastFour.substring(0, lastFour.length() - 2);
						hqDay = lastFour.substring(lastFour.length() - 2, lastFour.length());
					}
					time = hqMonth + hqDay;
				}

				String strTime = PbSTD.getTimeSringhhmm(trendItem.time);
				hqTextStockTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				hqTextStockTime.setText(time + " " + strTime);

				klinePopTitleLayout.setVisibility(View.GONE);
				trendPopTitleLayout.setVisibility(View.VISIBLE);

			} else {
				// Reads the selected bar and compares it with the previous bar, or with itself for
				// the first bar.
				ArrayList<PbKLineRecord> list = kLineView.getKLineData();
				int point = kLineView.getCurrentSelectIndex();
				if(list == null || point < 0 || point >= list.size()) {
					return;
				}

				PbKLineRecord item = list.get(point);

				if (item==null){
					return;
				}

				PbKLineRecord preItem = point > 0 ? list.get(point - 1) : item;
				int nComparePrice = PbViewTools.getCustomZDComparePriceForKLine(stockRecord, preItem, item);
				// 开盘价
				String openPrice = PbViewTools.getStringByPrice(item.open, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextKLineOpen.setTextColor(PbViewTools.getColor(item.open, nComparePrice));
				hqTextKLineOpen.setText(openPrice);

				// 最高价
				String hightPrice = PbViewTools.getStringByPrice(item.high, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextKLineHigh.setTextColor(PbViewTools.getColor(item.high, nComparePrice));
				hqTextKLineHigh.setText(hightPrice);


				String hqKLineVolume = PbViewTools.getStringByVolume(item.volume, stockRecord.MarketID, stockRecord.VolUnit,
						6, false, false);
				hqTextKLineVolume.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				hqTextKLineVolume.setText(hqKLineVolume);

				// 结算价
				String stockName = isStock ? PbViewTools.getStringByPrice(item.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate) :
						PbViewTools.getStringByPrice(item.clearPrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextKLineStockName.setTextColor(PbViewTools.getColor(item.clearPrice, nComparePrice));
				hqTextKLineStockName.setText(stockName);

				// 最低价
				String lowPrice = PbViewTools.getStringByPrice(item.low, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextKLineLow.setTextColor(PbViewTools.getColor(item.low, nComparePrice));
				hqTextKLineLow.setText(lowPrice);

				hqTextKLineHsl.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				hqTextKLineHsl.setText(lowPrice);


				String hsl = "";
				// Stocks show turnover against FlowCapital, while spot contracts (isStockXH) and
				// non-stocks show open interest in this column.
				if (isStock) {
					PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
					PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(stockBaseInfoRecord, stockRecord.MarketID, stockRecord.ContractID);
					hsl = PbViewTools.getHSL(item.volume, stockBaseInfoRecord.FlowCapital, true);
					//现货显示持仓，而不是换手率
					if (stockRecord!=null && PbDataTools.isStockXH(stockRecord.MarketID,stockRecord.GroupFlag)){
						hsl = PbViewTools.getStringByVolume((long) item.ccl, stockRecord.MarketID, stockRecord.VolUnit,
								6, false, false);
					}
				} else {
					hsl = PbViewTools.getStringByVolume((long) item.ccl, stockRecord.MarketID, stockRecord.VolUnit,
							6, false, false);
				}
				hqTextKLineHsl.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				hqTextKLineHsl.setText(hsl);


				String strZDF =	"";
				// The newest bar of cycle 1 uses the record's own change strings (field ids 32 and
				// 24), as the header does; other bars use close minus compare price.
				if( kLineView.GetCycle() == 1 && point == list.size() -1){
					strZDF = PbViewTools.getStringByFieldID(stockRecord,32);
				}else{
					strZDF = PbViewTools.getStringByPrice(item.close - nComparePrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
					if(item.close - nComparePrice > 0){
						strZDF = "+"+strZDF;
					}
				}
				hqTextKLineChange.setTextColor(PbViewTools.getColor(item.close, nComparePrice));
				hqTextKLineChange.setText(strZDF);

				//幅百分比
				String strFBFB = "";
				if( kLineView.GetCycle() == 1 && point == list.size() -1){
					strFBFB = PbViewTools.getStringByFieldID(stockRecord,24);
				}else{
					strFBFB = PbViewTools.getZDF(item.close - nComparePrice, nComparePrice, 1,true, true);
					if(item.close - nComparePrice > 0){
						strFBFB = "+"+strFBFB;
					}
				}
				hqTextKLineChangePercent.setTextColor(PbViewTools.getColor(item.close, nComparePrice));
				hqTextKLineChangePercent.setText(strFBFB);

				String currentPrice = PbViewTools.getStringByPrice(item.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				hqTextKLineClose.setTextColor(PbViewTools.getColor(item.close, nComparePrice));
				hqTextKLineClose.setText(currentPrice);

				// 时间
				String strTime ="";
				// Intraday cycles show month-day and hh:mm, with the bar time divided by 100
				// because bars store trend time × 100; cycles 1, 2 and 3 show the full date
				// digits.
				if( kLineView.GetCycle() != 1 && kLineView.GetCycle() != 2 && kLineView.GetCycle() != 3){
					String date = PbSTD.getDateSringyyyymmdd(list.get(point).date);
					String month ="";
					String day ="";
					if ( date.length()>=4 ){
						String lastFour = date.substring(date.length() - 4, date.length());
						if (lastFour.length() >= 2) {
							month = lastFour.substring(0, lastFour.length() - 2);
							day = lastFour.substring(lastFour.length() - 2, lastFour.length());
						}
					}
					int nTime = list.get(point).time / 100;

					strTime = month + "-" + day + " " + PbSTD.getTimeSringhhmm(nTime);
				}else{
					String date = PbSTD.getDateSringyyyymmdd(list.get(point).date);
					String year ="";
					String month ="";
					String day ="";
					if ( date.length()>=4 ){
						year = date.substring(0, date.length()- 4);
						String lastFour = date.substring(date.length() - 4, date.length());
						if (lastFour.length() >= 2) {
							month = lastFour.substring(0, lastFour.length() - 2);
							day = lastFour.substring(lastFour.length() - 2, lastFour.length());
						}
					}else{
						year = date;
					}
					strTime = year + month + day;
				}

				hqTextKLineTime.setText(strTime);

				klinePopTitleLayout.setVisibility(View.VISIBLE);
				trendPopTitleLayout.setVisibility(View.GONE);
			}
		} else {
			// 显示合约信息面板
			trendTitleLayout.setVisibility(View.VISIBLE);
			// Both crosshair titles are hidden when the contract title returns.
			klinePopTitleLayout.setVisibility(View.GONE);
			trendPopTitleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The trend view reports crosshair show and hide here, and the header follows.
	 */
	@Override
	public void callbackShowPop(boolean showFlag) {
		updateHeaderInfo(showFlag);
	}

	/**
	 * A double click reported by a chart view closes the page, as a double tap does.
	 */
	@Override
	public void callbackDoubleClick() {
		goBack();
	}

	/**
	 * Reapplies every theme colour.
	 */
	@Override
	public void onThemeChanged() {
		refreshThemeColors();
	}

	@Override
	public void onDataCurStatus(int moduleId, int iReqNo, int functionNo, long iErrID, int status, JSONObject jData) {
	}

	@Override
	public void onOtherMessage(int msgId, Bundle bundle) {
	}

}
