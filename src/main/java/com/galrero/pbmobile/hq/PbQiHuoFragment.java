/*
 * Shows a futures quote board: a horizontal strip of markets built from the futures settings list,
 * an optional group picker, and a sideways-scrolling table of contracts whose columns come from
 * the user's title settings. Selecting a market runs loadCategoryItems, which fills mChildDataMap
 * with one contract list per menu title, and currentItems is then refilled from that map and
 * drives the table adapter. Only the rows in the window listOffset to listEnd, which onScroll
 * tracks, are sent in a quote subscription; pushed quotes reach mHandler, which redraws just the
 * changed visible rows. Tapping a column header cycles a sort that the server performs, and the
 * reply replaces currentItems; long-pressing a row opens a menu for self-stock, trading, alerts
 * and condition orders.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.hqunit.PbHQDef;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQiHuoFragment extends PbHQBaseFragment
implements AbsListView.OnScrollListener,AdapterView.OnItemLongClickListener,PbObserverCHScrollView.ScrollViewListener ,PbQuickTradeMenuWindow.MenuClickCallback, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
	private static final String TAG = "PbQiHuoFragment";
	//zlhy固定是在item index 0的位置
	public static final int ZLHY_INDEX = 0;
	/**
	 * Index 0 keeps the request number of the latest quote subscription and index 1 that of the
	 * latest sort query; mHandler accepts a sort reply only when its request number equals index
	 * 1. Allocated in initData.
	 */
	public int[] mRequestCode;
	PbTListView rightListView;
	PbTOfferHQRightListAdapter rightListAdapter;
	/**
	 * Row window into currentItems, listOffset inclusive and listEnd exclusive, that is subscribed
	 * and redrawn on pushes; onScroll moves it and a market change resets it to 0 and 20.
	 */
	int listOffset=0;
	int listEnd=listOffset+20;
	private LinearLayout headLayout;
	private int itemCount = 0;
	private String queryKey;
	/**
	 * Rows the table shows. After initData the field is never reassigned here; every update clears
	 * and refills this same list, which is the list createRightAdapter hands to the adapter.
	 */
	ArrayList<PbNameTableItem> currentItems;
	/**
	 * Menu title to contracts for the selected market, kept in menu order because it is a
	 * LinkedHashMap, so building the "全部" view by walking its entries keeps that order. On the
	 * main-contract tab its single "全部" entry is the currentItems list itself, so clearing one
	 * empties the other.
	 */
	public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
	private ArrayList<PbCUserMarketMenu> marketMenus;
	/**
	 * Holder for the quote service module; once queryModule fills its mModuleObj, that object is
	 * cast to PbHQService for every request.
	 */
	private PbModuleObject moduleObject;
	/**
	 * Index into qhSettingList and the market strip; position ZLHY_INDEX (0) is the main-contract
	 * tab, which loadCategoryItems builds from separate market and code lists.
	 */
	public int mCurrentPosition=0;
	private DisplayMetrics screenMetrics;
	private PbHorizontalListView horizontalListView;
	private PbHLVAdapter marketAdapter;
	private ImageView leftArrow,rightArrow;
	private ArrayList<String> marketNames ;
	/**
	 * Sort direction codes sent by requestGeneralData: defaultSortType goes with sort state
	 * sortStateFirst and secondarySortType with sortStateSecond.
	 */
	private static final int defaultSortType=0;
	private static final int secondarySortType=1;
	private View rootView;
	Drawable arrowDrawable;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructed the fragment; list refreshes are posted through it rather than run inline.
	 */
	Handler postHandler = new Handler();
	private PbWoDeHangQingFragment myHQFragment = null;

	private PbQuickTradeMenuWindow quickTradeMenu;//股票名称长按菜单
	private ArrayList<PbQuickTradeMenuItem> quickTradeMenuItems;
	private final static int PAGE_SIZE = 15;
	/**
	 * menuTexts and menuIds pair up by index. The first entry is never filtered out by
	 * initQuickTradeMenu, so menu item 0 is always the add/remove self-stock toggle whose text
	 * onItemLongClick rewrites.
	 */
	private static final String[] menuTexts = new String[]{"删自选", "交易", "预警", "条件单"};
	private static final int[] menuIds = new int[]{100, 108, 103, 104};
	private PbCodeInfo selectedCode;//选中的股票
	/**
	 * Set by onItemLongClick from the self-stock list; decides whether menu id 100 deletes or adds
	 * the selected contract.
	 */
	private boolean isSelfStock = false;
	/**
	 * Set on a market change and consumed by the next refreshListView, which jumps to row 0 once.
	 */
	private boolean needScrollToTop = false;
	private String currentMenuTitle;//记录当前的目录名
	/**
	 * Per-column key type, taken from each title's sortType in buildTitleHeaders and sent as the
	 * key field of requestGeneralData; indexed like titleViews and sortStates.
	 */
	private int[] sortTypes;

	private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// After a one-second delay, the subscription and the adapter refresh run on
			// postHandler, which belongs to the thread that built this fragment.
			postHandler.postDelayed(() -> {
				requestHqSubscribe(queryKey);
				rightListAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh state only after the resubscription has been sent.
				rightListView.onRefreshComplete();
			}, 1000L);
		}
	};

	/**
	 * Receives every UI message for this page; initData installs it as mBaseHandler and
	 * reOnDismissListener installs it again after a dialog closes. Sort replies, order replies,
	 * name-file query results and quote pushes each take their own branch below.
	 */
	public PbHandler mHandler = new PbHandler() {
	        @Override
	        public void handleMessage(final Message msg) 
	    	{
	    		Bundle bundle = msg.getData();
	    		if(bundle == null){
	    			return;
	    		}
	    	
	    		// Only messages that the base class's preHandleMessage accepts reach the switch.
	    		if(!preHandleMessage(msg)){//预先处理
	        		return;
	        	}
	    		
	    		int moduleId = bundle.getInt("moduleId");
	    		int reservId = bundle.getInt("reservId");
	    		int uRequestID = bundle.getInt("requestNO");
	    		int nFunctionNo = bundle.getInt("functionNO");
	    		// Bundle.getLong yields 0 when the key is absent, so a reply without an error code
	    		// takes the success path of the order branch.
	    		Long errorCode = bundle.getLong("errorCode");
	    		int what = msg.what;	
				switch(what)
				{
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				{
					JSONObject jData = (JSONObject) bundle.getSerializable("jData");
					if(jData!=null&&!jData.isEmpty())
					{
						PbLog.e("handleMessage", jData.toJSONString());
						// A sort reply is recognised by the request number saved in
						// mRequestCode[1]; a reply to an earlier sort carries a different number
						// and is dropped. A null parse result keeps the old rows, though the list
						// is still refreshed and resubscribed.
						if(mRequestCode[1] == uRequestID &&
								nFunctionNo == PbHQDef.HQFN_SORT)
						{
							ArrayList<PbNameTableItem> items = parseSortStockData(jData);
							if(items != null)
							{
								currentItems.clear();
								currentItems.addAll(items);
							}
							// The adapter is otherwise built in refreshOnVisible or
							// onThemeChanged; if none exists yet, one is made here before the
							// refresh.
							if (rightListAdapter==null) {
								createRightAdapter();
							}
							refreshListView();
							// Rows were reordered, so the window listOffset..listEnd now holds
							// other contracts and must be subscribed again.
							requestHqSubscribe(null);
						}
						// Order replies count only when PbQuickTradeManager registered that
						// request number; removeReq takes the entry out, and a null entry ends
						// handling.
						if (nFunctionNo == PbJYDefine.Func_WT
							&& PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(uRequestID))) {
							PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(uRequestID));
							if (requestItem == null) {
								return;
							}
							String loginType = requestItem.mLoginType;
							// A negative error code shows the server message in a dialog that can
							// only be closed with its button.
							if (errorCode < 0L) {
								String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
								new PbAlertDialog(mActivity).builder()
										.setTitle("委托")
										.setMsg(errorMsg)
										.setCancelable(false)
										.setCanceledOnTouchOutside(false)
										.setPositiveButton("确认", v -> {
										}).show();
							}else {
								// On success the order number is read from the first element of
								// "data"; if that array is missing or empty the toast shows an
								// empty number and the entry is still queued.
								String wtbh = "";
								JSONArray dataArray = (JSONArray) jData.get("data");
								if (dataArray != null && dataArray.size() > 0) {
									JSONObject dataJson = (JSONObject) dataArray.get(0);
									if (dataJson != null) {
										wtbh = dataJson.getAsString(PbSTEPDefine.STEP_WTBH);
									}
								}
								String msg_txt = String.format("委托编号：%s", wtbh);
								Toast.makeText(mActivity, msg_txt, Toast.LENGTH_SHORT).show();
								PbEntrustNum entrustNum = new PbEntrustNum();
								entrustNum.wtbh = wtbh;
								entrustNum.time = 0;
								entrustNum.loginType = loginType;
								// The entry is queued with time 0 for
								// PbAutoCancelTransactionManager, after passing it this page's
								// owner and receiver ids.
								PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
								PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
							}
						}
					}
					// Checked outside the jData test, so even an empty name-file reply triggers
					// refreshZlhy.
					if(nFunctionNo == PbHQDef.HQFN_QUERYFILE) {
						refreshZlhy();
					}
				}
				break;
				// Partial replies, time-outs and module status messages are ignored.
				case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
				case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					break;
				//更新行情
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
				{
					// An order-status push refreshes the quick-trade records and lets the activity
					// show its popup, then breaks without closing progress or redrawing rows.
					if(nFunctionNo == PbJYDefine.Func_Push_WTHB){
						PbQuickTradeManager.getInstance().refreshPCRecordStatus();
						JSONObject json = (JSONObject) bundle.get("jData");
						((PbBaseActivity)mActivity).processPopWindow(json, reservId);
						break;
					}
					// A trade push refreshes the records and then falls through to the quote
					// redraw below.
					if(nFunctionNo == PbJYDefine.Func_Push_CJHB){
						PbQuickTradeManager.getInstance().refreshPCRecordStatus();
					}
					closeProgress();
					{
						// Only pushes carrying moduleId 90000 redraw rows.
						if(moduleId == 90000)
						{
							// A market status push redraws every row in range, not just rows whose
							// quote changed.
							boolean isMarketStatusPush = (nFunctionNo == PbHQDef.HQFN_MKSTATUS);
							if(rightListView!=null&&currentItems!=null)
							{
								int start = listOffset;
								int end = listEnd;
								int firstItem = rightListView.getFirstVisiblePosition();
								int lastItem = rightListView.getLastVisiblePosition();

								// Works out which rows to check and maps data index i to child
								// view index i + viewOffset - firstItem. With a header and
								// firstItem 0, viewOffset is the header count, so with one header
								// row 3 maps to child 4. Once scrolled, onScroll sets listOffset
								// to firstItem - 1 and viewOffset is 1, so with firstItem 5 row 4
								// maps to child 0.
								int headerCount = rightListView.getHeaderViewsCount();
								int viewOffset = headerCount;
								if (headerCount > 0)//检查是否有header view
								{
									if (firstItem != 0) //检查是否是第一个，如果是则不进行修改
									{
										viewOffset = 1;
									}
								}
								else {
									// Without a header the range widens to cover both the
									// subscribed window and the rows currently on screen.
									start = Math.min(firstItem,listOffset);
									end = Math.max(lastItem,listEnd);
									viewOffset = 0;
								}

								for (int i = start; i < currentItems.size() && i < end; i++) {
									PbNameTableItem item = currentItems.get(i);
									if(item==null)
									{
										continue;
									}
									// A fresh record is filled from the cached quotes; its
									// new-update flag decides whether the row needs drawing.
									PbStockRecord stockRecord = new PbStockRecord();
									PbHQDataManager.getInstance()
											.getHQData_Other().getData(stockRecord, item.MarketID,
											item.ContractID, false);
									boolean isNeedRefresh = stockRecord.HQRecord.isbNewUpdated() || isMarketStatusPush;
									if (isNeedRefresh) {
										int lastViewIndex = i + viewOffset - firstItem;
										// A negative child index is pinned to 0, so the top child
										// view is rebound instead.
										if (lastViewIndex < 0)
											lastViewIndex = 0;
										View view = rightListView.getChildAt(lastViewIndex);

										// Passes the on-screen child as the convert view, so only
										// this row is rebound instead of notifying the whole
										// adapter.
										rightListAdapter.getView(i, view, rightListView);
									}
								}
							}
						}
					}
				}
				break;
				// Any other message closes the progress indicator and refreshes the whole list.
				default:
					closeProgress();	
					refreshListView();	
				break;
				}
	        }
	        
	    };

	/**
	 * Called when the name-file query returns; only while the main-contract tab is selected does
	 * it rebuild the list through selectMarket, which also scrolls to the top and resubscribes.
	 */
	final void refreshZlhy() {
		PbLog.d("zlhy", " zlhy is updated on data return");
		if (mCurrentPosition == ZLHY_INDEX) {
			selectMarket(ZLHY_INDEX, null);
		}
	}

	//Fragement中创建子组件的方法
	@Override
	public void addChildView() {
		// Inflates the futures layout and wires the row list's scroll, long-press and
		// pull-to-refresh callbacks; the header refresh button resubscribes the visible window.
		rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
		horizontalListView = (PbHorizontalListView) rootView.findViewById(R.id.hlv_listview);
		screenMetrics = PbViewTools.getScreenSize(mActivity);
		rightListView = (PbTListView) rootView.findViewById(R.id.listView_right);

		leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
		headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
		rightListView.setOnScrollListener(this);
		rightListView.setOnItemLongClickListener( this);
		rightListView.setonRefreshListener(refreshListener);
		img_public_head_right_update.setOnClickListener(view -> onHeadUpdateClick(view));
		rightListView.removeAllRelatedListView();
		if(mListener != null) {
			mListener.resetToPos();
		}
		// Must run before applyThemeColors, because it assigns headView and horizontalScrollView,
		// which the theme loop and later header code read.
		adjustHeaderWidths();
		applyThemeColors();
		mflContent.addView(rootView);
	}

	final void onHeadUpdateClick(View view) {
		// requestHqSubscribe builds the request from the current window whenever the string passed
		// in is null.
		requestHqSubscribe(queryKey);
	}

	private void applyThemeColors(){
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.hlv_listview,"c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_up,"c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_down,"c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.head_rightlist,"c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.item1,"c_1_7");
		// The loop runs i from 1 to 17 and formats i + 1, so cells item2 to item18 are looked up
		// by resource name inside headView; item1 is coloured through rootView above.
		for (int i = 1; i < 18; i++) {
			String viewIdStr = String.format("item%d",i + 1);
			TextView view = (TextView) headView.findViewById(
				getResources().getIdentifier(viewIdStr,"id",mActivity.getPackageName()));
			view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}
	
	public void hideViews() {
		
		// Called from onResume and onHiddenChanged when fromMyHQ is set, hiding this fragment's
		// own title bar and market strip.
		if (incl_head_titlebar != null) {
			incl_head_titlebar.setVisibility(View.GONE);
		}
		if (horizontalListView != null) {
			horizontalListView.setVisibility(View.GONE);
		}
	}

	private boolean fromMyHQ = false;

	public void setFromMyHQ(boolean value, PbWoDeHangQingFragment fragment) {
		// fromMyHQ switches onResume and onHiddenChanged to the embedded path and lets
		// onMineHQTitleItemClick act; menu names then go to the given host fragment through
		// setMineHQMenuName.
		fromMyHQ = value;
		myHQFragment = fragment;
	}

	@Override
	protected void setMineHQMenuName(String menuName) {
		if(myHQFragment != null && fromMyHQ) {
			myHQFragment.setMineHQMenuName(menuName);
		}
	}

	@Override
	public void setMineHQCurrentIndex(int index) {
		// Only records the index; nothing reloads until the next title click or page change.
		mCurrentPosition = index;
	}

	@Override
	public void showMineHQPageByIndex(int index) {
		// Defers the switch: onHiddenChanged applies this index through onMineHQTitleItemClick the
		// next time the fragment is shown.
		mCurrentPosition = index;
		pendingPageChange = true;
	} 

	private boolean pendingPageChange = false;
	@Override
	public void onMineHQTitleItemClick(int index) {
		// Ignored while hidden or when not embedded. procTitleClick always sets mCurrentItem to
		// "全部", so that is the name passed back to the host.
		if(isHidden() || !fromMyHQ){
			return;
		}
		mCurrentPosition = index;
		procTitleClick(mCurrentPosition);
		setMineHQMenuName(mCurrentItem);
	}

	private void adjustHeaderWidths()
	{
		// The first column takes three ninths of the screen width and each of item2 to item18 two
		// ninths; on a 1080-pixel screen that is 360 and 240 pixels. Cells missing from the layout
		// are skipped.
		horizontalScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
		headView = rootView.findViewById(R.id.hv_head);
		int	screenWith = PbViewTools.getScreenSize(mActivity).widthPixels;
		View item1 = rootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams params = item1.getLayoutParams();
		params.width = screenWith*3/9;
		item1.setLayoutParams(params);
		for (int i = 1; i < 18; i++) {
			String viewIdStr = String.format("item%d",i + 1);
			View view = headView.findViewById(
					getResources().getIdentifier(viewIdStr,"id",mActivity.getPackageName()));
			if(view!=null){
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.width = screenWith*2/9;
				view.setLayoutParams(layoutParams);
			}	
		}
		mListener.clearHScrollView();
		mListener.addHScrollView(horizontalScrollView);

	}

	@Override
	public void requestHqPush() {
		// Called through PbAutoRefreshHqWithNetworkInter; passing null makes requestHqSubscribe
		// build the request from listOffset and listEnd.
		requestHqSubscribe(null);
	}

	//行情推送或者被挤下来后需要重新订阅行情
	private void requestHqSubscribe(String jsonStr)
	{
		if(currentItems==null||currentItems.size()<=0)
		{
			return;
		}
		// If no module has been found yet, queryModule is tried again, and the method returns if
		// there is still none.
		if(moduleObject==null)
		{
			moduleObject = new PbModuleObject();
		}

		if(moduleObject.mModuleObj==null) {
			PbPlatMainController.getInstance().queryModule(
					"PbModuleHQ",
					0,
					moduleObject);
		}
		if(moduleObject.mModuleObj==null)
		{
			return;
		}

		// Collects the rows in the window: with listOffset 0, listEnd 20 and 50 rows, rows 0 to 19
		// are subscribed; with 8 rows only 0 to 7.
		ArrayList<PbNameTableItem> realItemList = new ArrayList<PbNameTableItem>();

		int end = listEnd;
		int offset = listOffset;
		itemCount=currentItems.size();


		//更新UI，显示的数据需要进行请求
		for (int i = listOffset; i < currentItems.size()&&i < listEnd;i++) {
			PbNameTableItem item = currentItems.get(i);
			realItemList.add(item);
		}
		// Each row becomes a string object with the market id under key "2" and the contract id
		// under "3"; the outer object holds that array under "1" and the field list built from the
		// column titles under "5".
		PbJSONArray jsonArray = new PbJSONArray();
        for(int index =0;index<realItemList.size();index++)
        {
        	PbNameTableItem item = realItemList.get(index);
        	PbJSONObject objcet = new PbJSONObject();
        	objcet.put("2", PbSTD.IntToString(item.MarketID),false);
        	objcet.put("3", item.ContractID, false);
        	jsonArray.add(objcet.getString());
        }
        PbJSONObject jsonobjecet = new PbJSONObject();
    	jsonobjecet.put("1", jsonArray.getString(), true);
    	jsonobjecet.put("5", buildSubscribeFields(), true);

		// A non-null argument is sent as it is and the request built above is discarded.
		if(jsonStr == null)
		{
			jsonStr = jsonobjecet.toJSONString();
		}
		PbLog.d("HQPush request");
		if(moduleObject.mModuleObj!=null)
		{
			mRequestCode[0] = ((PbHQService)moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, jsonStr);
		}
		PbLog.i(TAG, jsonStr);
	}
	
	public void requestGeneralData(int sortType,int keyType)
	{
		// Asks the server to sort every contract in currentItems, not just the window: direction
		// under "2", column key under "3", and the contract list, with market under "5" and code
		// under "6", under "4". The request number goes to mRequestCode[1]; with no module loaded
		// nothing is sent and the old number stays.
		PbJSONArray jsonArray = new PbJSONArray();
		PbJSONObject jsonObject1 = new PbJSONObject();
		jsonObject1.put("2", PbSTD.IntToString(sortType), false);
		jsonObject1.put("3", PbSTD.IntToString(keyType), false);
		for(int j=0;j<currentItems.size();j++)
        {
        	PbNameTableItem item = currentItems.get(j);
        	PbJSONObject jsonObject2 = new PbJSONObject();
        	jsonObject2.put("5", PbSTD.IntToString(item.MarketID), false);
        	jsonObject2.put("6", item.ContractID, false);
        	jsonArray.add(jsonObject2.getString());
        }
		jsonObject1.put("4", jsonArray.getString(), true);
		
		String paramStr = jsonObject1.toJSONString();
		//将服务请求条件给
		if(moduleObject.mModuleObj!=null)
		{
			mRequestCode[1] = ((PbHQService)moduleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 30, paramStr);
		}
	
	}

	public void sortFieldById(int id ,TextView textView) {
		// Every other column goes back to the unsorted state with the plain arrow icon, so only
		// one column is sorted at a time.
		for (int i = 0; i < titleViews.length; i++) {
			if (id != i) {
				sortStates[i] = sortStateNone;
				Drawable arrowDrawable=getActivity().getResources()
						.getDrawable(R.drawable.pb_zx_img_xiala);
				arrowDrawable.setBounds(0, 0,
						arrowDrawable.getMinimumWidth(),
						arrowDrawable.getMinimumHeight());
				
				titleViews[i].setCompoundDrawables(null, null,arrowDrawable, null);
				
			}
		}
		
		// Cycle for the clicked column: unsorted (0) becomes sortStateStart (4) and is shifted
		// right at once to 2, a descending request; the next click shifts 2 to 1, an ascending
		// request; the one after shifts 1 to 0, which restores the unsorted list. sortStateStart
		// therefore never stays stored.
		if (sortStates[id] == sortStateNone) {
			
			sortStates[id] = sortStateStart;
			setDrawable(R.drawable.pb_zx_img_xiala, textView);
			
		}
		
		sortStates[id] = sortStates[id] >> 1;
		// desend
		if (sortStates[id] == sortStateFirst) {
			
			setDrawable(R.drawable.pb_zx_img_zdf, textView);
			{
				requestGeneralData(defaultSortType,sortTypes[id]);
			}
		// asend
		} else if (sortStates[id] == sortStateSecond) {
			
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu,textView);
			{
				requestGeneralData(secondarySortType,sortTypes[id]);
			}
		}
		
		else if (sortStates[id] == sortStateNone) {
			
			setDrawable(R.drawable.pb_zx_img_xiala,
					textView);
			// Unsorted again: loadCategoryItems rebuilds the map and leaves currentItems empty
			// except on the main-contract tab, so rows are refilled from the selected menu, or
			// from every menu in map order when "全部" is selected off that tab. On the
			// main-contract tab with "全部" the rows it built are kept. If the selected menu title
			// is no longer in the map, the method returns before refreshing.
			loadCategoryItems(mCurrentPosition);
			if (!Objects.equals(mCurrentItem, "全部")) {

				ArrayList<PbNameTableItem> currentItems1 = mChildDataMap.get(mCurrentItem);
				if(currentItems1 != null) {
					currentItems.clear();
					currentItems.addAll(currentItems1);
				}
				else if(currentItems1 == null) {
					return;
				}
			} else {
				if (mCurrentPosition != 0) {
					currentItems.clear();
					for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
						currentItems.addAll(entry.getValue());
					}
				}
			}
			refreshListView();
			requestHqSubscribe(null);
		}
	}
	
	
	public void setDrawable(int resId,TextView view) {
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
		// minimum size first; the icon goes on the right.
		Drawable arrowDrawable=getActivity().getResources().getDrawable(resId);
		arrowDrawable.setBounds(0, 0,
				arrowDrawable.getMinimumWidth(),
				arrowDrawable.getMinimumHeight());
		view.setCompoundDrawables(null, null,arrowDrawable, null);
	}
	
	

	@Override
	public void addHViews(PbCHScrollView hView) {
		// Links a row's horizontal scroll view to the list through mListener; observer scroll
		// views also report to this fragment, whose onScrollChanged turns push handling off while
		// they move.
		mListener.addHViews(hView, rightListView);
		if (hView instanceof PbObserverCHScrollView)
		{
			((PbObserverCHScrollView) hView).setOnScrollStopListner(this);
		}
		
	}

	//涉及到UI初始化动作放到这里来
	@Override
	public void initData() {
		// Sets the page ids used for every request and installs mHandler. When settings exist,
		// initMarketList calls setAdapter on horizontalListView, which only addChildView assigns,
		// so that view must exist by now.
		mPagerId=PbUIPageDef.PBPAGE_ID_HQ_QH;
		mBaseHandler =mHandler;
		mOwner = PbUIPageDef.PBPAGE_ID_HQ_QH;
		mReceiver = PbUIPageDef.PBPAGE_ID_HQ_QH;
		mRequestCode = new int[2];
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ",
																	0,
																	moduleObject);
		if(qhSettingList==null) {
			qhSettingList = PbGlobalData.getInstance().getQHsettingList();
		}
		initQuickTradeMenu();
		selectedCode = new PbCodeInfo();
		currentItems = new ArrayList<PbNameTableItem>();
		initMarketList();
	}

	private void initQuickTradeMenu() {
		//创建快速交易菜单
		boolean bCloudTrade = PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1);
		// Alert and condition-order entries are added only when cloud trading is supported, so the
		// menu has two or four items; the ids travel with the items, and later setButtonVisible
		// and setButtonEnable calls address them by id.
		quickTradeMenuItems = new ArrayList<>(menuTexts.length);
		for(int i = 0; i < menuTexts.length && i < menuIds.length; i++) {
			String text = menuTexts[i];
			if(bCloudTrade || (!("预警".equals(text) || "条件单".equals(text)))) {
				PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
				item.menuText = text;
				item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
				item.menuId = menuIds[i];
				item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
				item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(
					R.dimen.pb_font_13));
				quickTradeMenuItems.add(item);
			}
		}
		quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
		quickTradeMenu.setMenuClickCallback(this);
	}

	private ArrayList<PbCUserMarket> qhSettingList;
	private void initMarketList() {
		// If the settings list is still missing after initQhHqSetting, the strip is left without
		// an adapter.
		if(qhSettingList == null) {
			PbGlobalData.getInstance().initQhHqSetting();
			qhSettingList = PbGlobalData.getInstance().getQHsettingList();
		}
		if(qhSettingList==null) {
			return;
		}

		//1、获取list数据
		marketNames = new ArrayList<String>();
		for(int i = 0;i < qhSettingList.size(); i++) {
			marketNames.add(qhSettingList.get(i).mName);
		}
		//2、准备adapter
		if(marketAdapter == null) {
			// The adapter is built once; on later calls the fresh marketNames list is not given to
			// the existing adapter.
			marketAdapter = new PbHLVAdapter(mActivity, marketNames, horizontalListView,5);
		}
		//3、设置视图数据  
		horizontalListView.setAdapter(marketAdapter);
		//4、设置监听
		horizontalListView.setOnItemClickListener((parent, itemView, position, id) -> onMarketItemClick(parent, itemView, position, id));
	}

	final void onMarketItemClick(AdapterView parent, View itemView, int position, long id) {
		selectMarket(position, itemView);
	}

	private void selectMarket(int position, View itemView) {
		// The group picker is hidden only when the market actually changes.
		if(mCurrentPosition != position) {
			lv_sliding_menu.setVisibility(View.GONE);
		}
		mListener.resetToPos();
		marketAdapter.setSeclection(position);
		// The selection highlight is redrawn on a later pass of postHandler.
		postHandler.post(() -> marketAdapter.notifyDataSetChanged());
		mCurrentPosition = position;

		// A new market resets the group to "全部" and every column to unsorted; one cached
		// arrowDrawable instance is set on every header.
		mChosedGroup = "全部";
		mCurrentItem = "全部";
		for(int i = 0; i < titleViews.length; i++) {
			sortStates[i] = sortStateNone;
			if(arrowDrawable == null) {
				arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			}
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

			titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null);
		}
		loadCategoryItems(mCurrentPosition);

		// The window restarts at rows 0 to 20 and the list jumps to the top on the next
		// refreshListView.
		listOffset = 0;
		listEnd = listOffset + 20;
		needScrollToTop = true;
		// The group label is shown only when the market has more than one menu.
		if(mChildDataMap.size() <= 1) {
			tv_public_head_left.setVisibility(View.INVISIBLE);
		}
		else {
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText("全部");
		}
		// Off the main-contract tab loadCategoryItems leaves currentItems empty, so the rows
		// become all menus joined in map order; on that tab they are already filled.
		if (position != 0) {
			if(mChildDataMap.size() > 0) {
				currentItems.clear();
				for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
					currentItems.addAll(entry.getValue());
				}
			}
		}
		refreshListView();
		requestHqSubscribe(null);
	}

	private void loadCategoryItems(int index) {
		// Rebuilds mChildDataMap for a tab. Every caller passes mCurrentPosition, and the market
		// branch reads qhSettingList at mCurrentPosition.
		itemCount = 0;
		if(qhSettingList == null) {
			qhSettingList = PbGlobalData.getInstance().getQHsettingList();
		}
		if(currentItems == null) {
			currentItems = new ArrayList<>();
		}
		else {
			currentItems.clear();
		}
		if(index == ZLHY_INDEX) {
			if (mChildDataMap == null) {
				mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
			} else {
				mChildDataMap.clear();
			}
			// The main-contract market and code lists are read in parallel, so entry i of codeList
			// belongs to entry i of marketIds; non-positive market ids and markets with no name
			// table are skipped. If the market list is empty the map stays empty.
			ArrayList<Short> marketIds = PbGlobalData.getInstance().getZLHYMarketList();
			ArrayList<String> codeList = PbGlobalData.getInstance().getZLHYCodeList();
			if(marketIds == null || marketIds.size() <= 0){
				return;
			}
			for(int i = 0; i < marketIds.size(); i++) {
				Short marketId = marketIds.get(i);
				if(marketId > 0) {
					PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
					if(nameTable != null) {
						ArrayList<PbNameTableItem> subList =
							nameTable.getDataByCode(marketId, codeList.get(i));
						currentItems.addAll(subList);
					}
				}
			}
			// The map's only entry is currentItems itself, not a copy.
			mChildDataMap.put("全部", currentItems);
			itemCount = currentItems.size();
		}
		else {
			PbCUserMarket curMarket = qhSettingList.get(mCurrentPosition);
			if (mChildDataMap == null) {
				mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
			} else {
				mChildDataMap.clear();
			}
			marketMenus = curMarket.getMarketMenuList();
			// currentItems serves as scratch space: each menu's rules add their contracts to it,
			// the result is copied into a new list under the menu title, and it is cleared again,
			// so this branch ends with currentItems empty. Menus with a null title are skipped.
			for (int i = 0; i < marketMenus.size(); i++) {
				PbCUserMarketMenu marketMenu = marketMenus.get(i);
				currentMenuTitle = marketMenu.mTitle;
				if (currentMenuTitle != null) {
					for (PbCUserMarketMenuRule rule : marketMenu.mRules) {
						Short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
						if (marketId > 0) {
							PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
							if (nameTable == null) {
								continue;
							}
							String category = rule.mCategory;

							// Category names match regardless of case; a rule with any other
							// category adds nothing.
							if (category.equalsIgnoreCase("MarketAndCode")) {
								ArrayList<PbNameTableItem> subList =
									nameTable.getDataByCode(marketId, rule.mCode);
								currentItems.addAll(subList);
							} else if (category.equalsIgnoreCase("MarketAndGroup")) {
								ArrayList<PbNameTableItem> subList = nameTable.getDataByGroup(marketId, rule.mGroupCode);
								currentItems.addAll(subList);
							} else if (category.equalsIgnoreCase("Market")) {
								ArrayList<PbNameTableItem> subList = nameTable.getData(marketId);
								currentItems.addAll(subList);
							}
						}
					}
					// If two menus share a title, only the first keeps its contracts; the later
					// one's are cleared away.
					if(!mChildDataMap.containsKey(currentMenuTitle)) {
						ArrayList<PbNameTableItem> list = new ArrayList<>();
						list.addAll(currentItems);
						mChildDataMap.put(currentMenuTitle, list);
						itemCount += list.size();
					}
					currentItems.clear();
				}
			}
		}
	}

	final void refreshListView() {
		// notifyDataSetChanged is posted, while the scroll to the top happens at once and only
		// when needScrollToTop is set.
		postHandler.post(() -> rightListAdapter.notifyDataSetChanged());
		if(needScrollToTop) {
			rightListView.setSelection(0);
			needScrollToTop = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a visible fragment refreshes. Embedded, it reads the page id from the intent
		// without clearing it, and repeats are skipped by lastPageIndex in changePageByPageId;
		// standalone, getGotoPageInfo clears the intent once the id is positive.
		if(!isHidden()) {
			refreshOnVisible();
			if(fromMyHQ) {
				getWhGotoPageInfo();
				hideViews();
				this.setMineHQMenuName(mCurrentItem);
			}
			else {
				getGotoPageInfo();
			}
		}
	}
	
	
	 @Override
	    public void onHiddenChanged(boolean hidden) {
	        super.onHiddenChanged(hidden);
	        // On showing, the data is refreshed first and then a page index left by
	        // showMineHQPageByIndex is applied; the flag is cleared before the call so it runs
	        // once.
	        if(!hidden){
				refreshOnVisible();
	        	if(pendingPageChange) {
	        		pendingPageChange = false;
	        		onMineHQTitleItemClick(mCurrentPosition);
				}
				if(fromMyHQ) {
					this.getWhGotoPageInfo();
					hideViews();
					setMineHQMenuName(mCurrentItem);
					// The header scroll view is registered again with mListener each time the
					// embedded fragment is shown.
					mListener.addHScrollView(horizontalScrollView);
					mListener.resetToPos();
				}
				else {
					getGotoPageInfo();
				}
	        }   
	    }
	private void refreshOnVisible() {
		if(mListener != null) {
			mListener.resetToPos();
		}
		rightListView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));
		// Rebuilds the map when both the rows and the map are empty, and again on the
		// main-contract tab when the start-query manager flags new main-contract data, after which
		// the flag is reset.
		if ((currentItems == null || currentItems.size() <= 0) && (mChildDataMap == null || mChildDataMap.size() <= 0)) {
			loadCategoryItems(mCurrentPosition);
		}
		if(PbHQStartQueryManager.getInstance().isZLHYUpdated() && mCurrentPosition == ZLHY_INDEX) {
			loadCategoryItems(mCurrentPosition);
			PbHQStartQueryManager.getInstance().resetZLHYState();
			PbLog.d("zlhy", " zlhy is reloaded on qihou fragment");
		}
		// With no rows, the chosen group is restored from the map; an empty group falls back to
		// "全部", while a group missing from the map leaves the rows empty.
		if(currentItems.size() <= 0) {
			if(mChosedGroup == null) {
				mChosedGroup = "全部";
			}
			ArrayList<PbNameTableItem> list = mChildDataMap.get(mChosedGroup);
			if(list!=null&&list.size()<= 0) {
				mChosedGroup = "全部";
				list = mChildDataMap.get(mChosedGroup);
			}
			if(list!=null&&list.size()>0)
				currentItems.addAll(list);
		}
		// Header cells and the table adapter are built here when the column settings differ from
		// the stored ones, a null store counting as different; the table then scrolls back to its
		// first column.
		if (titleSettingsChanged()) {
			buildTitleHeaders();
			createRightAdapter();
			refreshAdapterTitle();
			horizontalScrollView.scrollTo(0, 0);
		}
		refreshListView();
		requestHqSubscribe(queryKey);
	}

	private boolean titleSettingsChanged() {
		// Compares the current settings with the stored ones pairwise in order using isEQuqla; a
		// null store or a size difference counts as changed.
		ArrayList<PbMyTitleSetting> curTitleSettings =
			PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
		if (titleSettings == null || titleSettings.size() != curTitleSettings.size()) {
			return true;
		}
		for (int i = 0; i < curTitleSettings.size(); i++) {
			if (!curTitleSettings.get(i).isEQuqla(titleSettings.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sort states for a column; right shifts step 4 to 2 to 1 to 0, as sortFieldById uses them.
	 */
	private int sortStateNone = 0;
	private int sortStateFirst = 2;//排序从大到小
	private int sortStateSecond = 1;//排序从小到大
	private int sortStateStart = 4;
	private int[] sortStates;
	private int[] columnFieldIds = new int[]{29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};

	private ArrayList<PbMyTitleSetting> titleSettings;
	private TextView[] titleViews;
	private View headView;
	private PbCHScrollView horizontalScrollView;


	final void createRightAdapter() {
		// A new adapter over currentItems replaces the old one each time; title changes, theme
		// changes and sort replies arriving before any adapter all come through here.
		rightListAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(),mActivity.getApplicationContext(),this, currentItems,false,17,11,mActivity);
		rightListView.setAdapter(rightListAdapter);
	}

	private void buildTitleHeaders() {
		// One header cell per title setting, starting at item2: the first title fills item2 and
		// slot 0 of titleViews, sortTypes and sortStates, so with five titles item2 to item6 are
		// used and the rest stay hidden. A title with an empty name keeps its cell hidden but
		// still gets a slot and a click listener.
		titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();

		int count = titleSettings.size();
		titleViews = new TextView[count];
		sortTypes = new int[count];
		sortStates = new int[count];


		leftArrow.setVisibility(View.INVISIBLE);
		// The right scroll hint shows only when there are more than three columns.
		if(count>3)
		{
			rightArrow.setVisibility(View.VISIBLE);
		}else {
			rightArrow.setVisibility(View.INVISIBLE);
		}
		//先清空标题列
		
		for(int j =1;j<18;j++)
		{
			// All cells item2 to item18 are hidden first, so cells left over from a longer earlier
			// setting disappear.
			String viewIdStr = String.format("item%d",j + 1);
			
			TextView view = (TextView) headLayout.findViewById(
					getResources().getIdentifier(viewIdStr,"id",mActivity.getPackageName()));
			view.setVisibility(View.GONE);
		}	
		
		int index = 1;
		for(PbMyTitleSetting title : titleSettings)
		{
			
			String viewIdStr = String.format("item%d",++index);
			
			TextView view = (TextView) headLayout.findViewById(
					getResources().getIdentifier(viewIdStr,"id",mActivity.getPackageName()));
			if(title.name!=null&&!title.name.isEmpty())
			{
				//获取标题名称
				view.setText((title.name));
				view.setVisibility(View.VISIBLE);
			}
			
			//对控件宽度进行排版
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = screenMetrics.widthPixels*2/9;
			view.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			view.setPadding(0, 0, 20, 0);
			Drawable arrowDrawable=getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0,arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			view.setCompoundDrawables(null, null,arrowDrawable, null);
			sortTypes[index-2] = Integer.valueOf(title.sortType);
			sortStates[index-2] = sortStateNone;
			titleViews[index-2] = view;
		}
		
		for (TextView textView : titleViews) {
			// Each header gets its own listener, which finds the column by comparing view ids.
			textView.setOnClickListener(new OnNeedSortFieldClickListener());
		}
		// After the headers, the rows are rebuilt the same way as an unsort in sortFieldById, so
		// the current menu selection survives.
		loadCategoryItems(mCurrentPosition);
		if (!Objects.equals(mCurrentItem, "全部")) {
			ArrayList<PbNameTableItem> currentItems1 = mChildDataMap.get(mCurrentItem);
			if(currentItems1 == null) {
				return;
			}
			currentItems.clear();
			currentItems.addAll(currentItems1);
		} else {
			if (mCurrentPosition != 0) {
				currentItems.clear();
				for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
					currentItems.addAll(entry.getValue());
				}
			}
		}
	}

	private void refreshAdapterTitle() {
		rightListAdapter.updateNewTitle();
	}

	private String buildSubscribeFields() {
		// Subscribed fields follow the column titles in order; the settings are loaded here if
		// buildTitleHeaders has not run yet.
		if (titleSettings == null) {
			titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
		}
		ArrayList<String> idArray = new ArrayList<>();
		for (PbMyTitleSetting title : titleSettings) {
			idArray.add(title.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(idArray);
	}

	//菜单条目点击回调
	@Override
	public void onMenuItemClick(int id) {
		if(quickTradeMenu != null && quickTradeMenu.isShowing()) {
			quickTradeMenu.dismiss();
		}
		switch (id) {
		case 100://删除自选
			// Deletion looks up the self-stock entry by contract id, ignoring case, and market id;
			// a non-negative return means success and flips isSelfStock.
			if(isSelfStock) {
				int num = PbSelfStockManager.getInstance().getSelfStockNum();
				int index = -1;
				for (int i = 0; i < num; i++)
				{
					PbCodeInfo code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
					if((code!=null)&&(selectedCode.ContractID.equalsIgnoreCase(code.ContractID))&&(selectedCode.MarketID == code.MarketID))
					{
						index = i;
						break;
					}
				}
				PbCodeInfo c = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
				int ret = PbSelfStockManager.getInstance().delSelfStock(mOwner,mReceiver,"3",c);
				if(ret >= 0){
					isSelfStock = false;
					
					Toast.makeText(mActivity, "该自选已删除！",
					        Toast.LENGTH_SHORT).show();
				}
			}else {//加自选
				ArrayList<PbCodeInfo> array = new ArrayList<PbCodeInfo>(1);
				array.add(selectedCode);
				// Adding: a non-negative return is success, -1 means already present and -2 over
				// the limit; other negative codes show nothing.
				int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner,mReceiver,"3", array);
				if(ret >= 0)//添加成功
				{
					isSelfStock = true;
					
					Toast.makeText(mActivity, "已添加到自选！",
					        Toast.LENGTH_SHORT).show();
				}else if(ret==-1){
					Toast.makeText(mActivity, "自选已存在！",
					        Toast.LENGTH_SHORT).show();
				}else if(ret==-2){
					Toast.makeText(mActivity, "自选超过最大限制！",
					        Toast.LENGTH_SHORT).show();
				}
				
			}
			break;

		case 108://交易
			// Visitors without a token go to registration when isNeedCheckRegLogin also asks for
			// it; otherwise the current quote record is fetched and the futures order page opens
			// with it.
			if(PbRegisterManager.getInstance().isVisitorWithoutToken()
					&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000",
					false)) {//未登录，开启注册页面
				PbRegisterManager.getInstance().showRegisterPage(false);
			}else {
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord,selectedCode.MarketID,
						selectedCode.ContractID,false);
				PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
				}
			break;
		case 103:
			PbYTZUtils.startAlertSettingActivity(getContext(), selectedCode.MarketID, selectedCode.ContractID);
			break;
		case 104:
			PbStockRecord stockRecord = new PbStockRecord();
			// The condition order page opens only when the contract is found in the other-quote
			// cache.
			if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID)) {
				PbYTZUtils.onLoginConditionDetail((PbBaseActivity) getContext(),  stockRecord,-1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
		// Returns the live map, not a copy.
		return mChildDataMap;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(currentItems==null || currentItems.isEmpty()) {
			return false;
		}

		// Because the list is not empty here, this always runs: list position 1 selects row 0 of
		// currentItems.
		if(currentItems.size()>=1) {
			position--;
		}

		// The selected contract is copied into selectedCode, which every menu action reads.
		selectedCode.ContractID= currentItems.get(position).ContractID;
		selectedCode.ContractName= currentItems.get(position).ContractName;
		selectedCode.MarketID = currentItems.get(position).MarketID;
		selectedCode.GroupFlag = currentItems.get(position).GroupFlag;
		selectedCode.GroupOffset = currentItems.get(position).GroupOffset;

		if(null==quickTradeMenu) {
			quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
			quickTradeMenu.setMenuClickCallback(this);
		}
		quickTradeMenu.setOutsideTouchable(true);
		// Menu item 0 reads delete or add depending on whether the contract is already a self
		// stock.
		if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
			isSelfStock = true;
			quickTradeMenu.setMenuItemText(0, "删自选");
		}else {
			isSelfStock = false;
			quickTradeMenu.setMenuItemText(0, "加自选");
		}

		// Trading is hidden for virtual contracts; alerts and condition orders need a real
		// contract and cloud trading, and alerts are enabled only for self stocks while alerts are
		// on.
		boolean isVirtualContract = PbDataTools.isFutureVirtualContract(selectedCode.MarketID);
		quickTradeMenu.setButtonVisible(108, !isVirtualContract);
		boolean bCloudTrade = PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1);
		quickTradeMenu.setButtonVisible(103,
			!isVirtualContract && bCloudTrade);
		quickTradeMenu.setButtonVisible(104,
			!isVirtualContract && bCloudTrade);
		quickTradeMenu.setButtonEnable(103,
			!isVirtualContract && bCloudTrade && isSelfStock
							&& PbYTZUtils.isAlertEnable());
		quickTradeMenu.setButtonEnable(104,
			!isVirtualContract && bCloudTrade);

		// The menu is placed at the left edge with its top at the row's screen y minus the row
		// height plus 5, above the pressed row.
		int[] location = new int[2];
		view.getLocationOnScreen(location);//获取当前点击位置的坐标
		int y = location[1];
		//在坐标y以上显示菜单
		quickTradeMenu.showAtLocation(view, Gravity.LEFT| Gravity.TOP,0,y-view.getHeight()+5);
		return true;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pushes are handled only while the list rests: touch scrolling unregisters the handler,
		// and going idle registers it again and subscribes the new window. A fling leaves the
		// registration unchanged.
		if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE==scrollState) {
			super.regHandler();
			requestHqSubscribe(null);
		}else if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState){
			super.unRegHandler();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		if(currentItems==null)
		{
			return;
		}
		// When the list counts more items than currentItems holds, list positions are taken as one
		// ahead of data indices. Example with 50 rows and 51 list items: firstVisibleItem 0 with
		// 10 visible gives the window 0 to 9, and firstVisibleItem 6 gives 5 to 15. Otherwise the
		// window is firstVisibleItem plus the visible count.
		if(totalItemCount>currentItems.size())
		{
			if(firstVisibleItem<=0)
			{
				listOffset = 0;
				listEnd = listOffset+visibleItemCount-1;//获取最后一项真实数据
			}
			else
			{
				listOffset = firstVisibleItem-1;//获取第一项真实数据
				listEnd = listOffset+visibleItemCount;
			}
		}else {
			listOffset = firstVisibleItem;
			listEnd = listOffset+visibleItemCount;//获取最后一项真实数据
		}
		// listEnd is an exclusive bound into currentItems, kept within its size here; a new list
		// starts again from listOffset + 20, and the loops that read up to listEnd stop at its size.
		if(listEnd>currentItems.size()) {
			listEnd = currentItems.size();
		}
	}

		@Override
	public void slidingMenuItemChange(String child)
	{
		// Picking a group resets every column to unsorted, even when the group is unchanged; the
		// rows change only for a new group.
		super.slidingMenuItemChange(child);

		for(int i = 0; i < titleViews.length; i++) {
			sortStates[i] = sortStateNone;
			Drawable arrowDrawable=getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0,
					arrowDrawable.getMinimumWidth(),
					arrowDrawable.getMinimumHeight());

			titleViews[i].setCompoundDrawables(null, null,arrowDrawable, null);
		}
		if(!Objects.equals(child, mChosedGroup)) {
			mChosedGroup = child;
			mCurrentItem = mChosedGroup;
			// "全部" joins every menu in map order; a named group is copied, and a group missing
			// from the map returns after mChosedGroup and mCurrentItem were already updated,
			// leaving the label and rows as they were.
			if(mChosedGroup.equals("全部"))//需要将每节点名称组合起来 最后显示全部
			{
				currentItems.clear();
				for(Map.Entry<String,ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()) {
					currentItems.addAll(entry.getValue());
				}
			}
			else
			{
				ArrayList<PbNameTableItem> currentItems1 = mChildDataMap.get(mChosedGroup);
				if(currentItems1 == null) {
					return;
				}
				currentItems.clear();
				currentItems.addAll(currentItems1);
			}
			tv_public_head_left.setText(child);
			requestHqSubscribe(null);
			refreshListView();
		}
		
	}



	@Override
	public void onScrollToLeftEdge()
	{
		// The arrows hint at columns off-screen on each side: at the left edge only the right one
		// shows, at the right edge only the left, in between both.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		// Push handling follows the header's horizontal scroll and stays on only while it is idle.
		if(scrollType==PbObserverCHScrollView.ScrollType.IDLE)
		{
			super.regHandler();
		}else {
			super.unRegHandler();
		}
	}

	@Override
	public void onScrollStoped() {

	}

	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData)
	{
		// Reads the array under "Data" and uses only the first element that has a "Rank" array;
		// each rank entry gives the market id under "11" and the contract id under "10", and names
		// are filled from that market's name table when one exists. Returns null when "Data" is
		// missing or no element has "Rank"; an empty "Rank" gives an empty list, which mHandler
		// then uses to clear the rows.
		PbLog.i(TAG,"Start parseSortStockData");
		if(jData == null)
		{
			PbLog.e(TAG,"Start parseSortStockData no data recieved");
			return null;
		}

		JSONArray sortFiledArray = (JSONArray) jData.get("Data");
		if(sortFiledArray == null)
		{
			PbLog.e(TAG,"end parseSortStockData no data recieved");
			return null;
		}

		ArrayList<PbNameTableItem> _items = null;
		int sortArrayLen = sortFiledArray.size();
		for(int i = 0; i < sortArrayLen; i++)
		{
			JSONObject  sortOjcet = (JSONObject) sortFiledArray.get(i);
			JSONArray rankArray = (JSONArray) sortOjcet.get("Rank");
			if(rankArray == null)
			{
				continue;
			}
			int rankSize = rankArray.size();
			_items = new ArrayList<PbNameTableItem>(rankSize);
			for(int j =0;j < rankSize;j++)
			{
				JSONObject itemJson = (JSONObject) rankArray.get(j);
				short marketId = (short) PbSTD.StringToInt(itemJson.getAsString("11"));
				String contractId = itemJson.getAsString("10");

				PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
				PbNameTableItem item = new PbNameTableItem();
				item.MarketID = marketId;
				item.ContractID = contractId;
				if(nameTable != null)
				{
					nameTable.getItemData(item, marketId, contractId);
				}
				_items.add(item);
			}
			break;
		}
		PbLog.i(TAG,"end parseSortStockData");
		return _items;

	}


	@Instrumented
	class OnNeedSortFieldClickListener implements View.OnClickListener {
		
		/**
		 * Has 18 slots but only 0 to 16 are filled, for item2 to item18, and they are looked up
		 * again on each click.
		 */
		TextView[] itemViews = new TextView[18];
		@Override
		public void onClick(View v) 
		{
			MethodInfo.onClickEventEnter(v, PbQiHuoFragment.class);
			// Cell item(j+1) is column j-1, the same slot buildTitleHeaders gave it: clicking
			// item2 sorts column 0.
			for(int j =1;j<18;j++)
			{
				String viewIdStr = String.format("item%d",j + 1);
				itemViews[j-1] = (TextView) rootView.findViewById(
						mActivity.getResources().getIdentifier(viewIdStr,"id",mActivity.getPackageName()));
				if(v.getId() == itemViews[j-1].getId())
				{
					sortFieldById(j-1,itemViews[j-1]);
					break;
				}
			}	
			MethodInfo.onClickEventEnd();
		}
	}

	public void procTitleClick(int position){
		// Same reset as selectMarket, but it also scrolls the market strip to the index and resets
		// the horizontal offset only when embedded. Before buildTitleHeaders has run, titleViews
		// is null and the method stops after updating the position and group names, leaving the
		// rows to refreshOnVisible.
		if(marketAdapter != null) {
			marketAdapter.setSeclection(position);
		}
		horizontalListView.scrollToIndex(position);
		if(fromMyHQ && mListener != null) {
			mListener.resetToPos();
		}
		mCurrentPosition = position;
		mChosedGroup = "全部";
		mCurrentItem = "全部";
		if(titleViews == null) {
			return;
		}
		for(int i = 0; i < titleViews.length; i++) {
			sortStates[i] = sortStateNone;
			Drawable arrowDrawable=getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0,
					arrowDrawable.getMinimumWidth(),
					arrowDrawable.getMinimumHeight());

			titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null);
		}
		loadCategoryItems(mCurrentPosition);

		listOffset = 0;
		listEnd = listOffset + 20;
		needScrollToTop = true;
		if(mChildDataMap.size() <= 1) {
			tv_public_head_left.setVisibility(View.INVISIBLE);
		}
		else {
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText("全部");
		}
		if (mCurrentPosition != 0) {
			if(mChildDataMap.size() > 0) {
				currentItems.clear();
				for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
					currentItems.addAll(entry.getValue());
				}
			}
		}
		refreshListView();
		requestHqSubscribe(null);
	}

	public void getGotoPageInfo() {
		// Bundle.getInt gives 0 when no pageId was passed; a positive id replaces the intent with
		// an empty one, so the jump happens once.
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null) {
			int pageID = bundle.getInt("pageId");
			changePageByPageId(pageID);
			if (pageID > 0) {
				mActivity.setIntent(new Intent());
			}
		}
	}

	public void getWhGotoPageInfo() {
		// Leaves the intent in place; the lastPageIndex check in changePageByPageId keeps a
		// repeated id from switching again.
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null) {
			int pageId = bundle.getInt("pageId");
			changePageByPageId(pageId);
		}
	}
	private int lastPageIndex = -1;
	public void changePageByPageId(int pageId) {
		// Maps a page id to a market key and then to its index in qhSettingList; unknown ids and
		// markets not in the list give -1 and change nothing. An index equal to the last applied
		// one is skipped even if the user has since moved to another tab.
		int index = -1;
		switch(pageId) {
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_BK_ZL);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_ZJS);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_SH);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_ZZ);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_DL);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
				index = findQhSettingIndex(PbKeyDefine.KEY_MARKET_FUTURE_NYZX);
				break;
		}

		if(index >= 0) {
			if(lastPageIndex == index) {
				return;
			}

			lastPageIndex = index;
			if (mCurrentPosition != index) {
				procTitleClick(index);
			}
		}
	}

	private int findQhSettingIndex(int marketC) {
		// Each setting's mIds string is parsed as a double and truncated to int before comparing,
		// and the first match wins.
		if(qhSettingList == null) {
			qhSettingList = PbGlobalData.getInstance().getQHsettingList();
		}
		int result = -1;
		for(int i = 0; i < qhSettingList.size(); i++) {
			if(marketC == (int)PbSTD.StringToDouble(qhSettingList.get(i).mIds)) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void onThemeChanged() {
		// The table adapter is rebuilt and the list returned to the first visible position it had;
		// the long-press menu is created again with the current resources.
		initBaseViewColors();
		applyThemeColors();
		int pos = 0;
		if(rightListView != null) {
			pos = rightListView.getFirstVisiblePosition();
		}
		createRightAdapter();
		if(rightListView != null) {
			rightListView.initPullViewColors();
			rightListView.setSelection(pos);
		}

		if(marketAdapter != null) {
			marketAdapter.notifyDataSetChanged();
		}
		initQuickTradeMenu();
	}

	class reOnDismissListener implements DialogInterface.OnDismissListener {// redefine ondismiss listener

		@Override
		public void onDismiss(DialogInterface dialog) {//refresh views and handler when dismiss dialog
			// After a dialog closes, this page is made the top page again and mHandler is
			// registered with its UI listener, if one exists.
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QH;
			mBaseHandler = mHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (uiListener != null) {
				uiListener.regHandler(mBaseHandler);
			}
		}
	}

}
