/*
 * Shows a quote list of contracts grouped by market menus. A horizontal tab strip picks a market
 * entry, and loadGroupData turns its menu rules into per-group contract lists in the shared static
 * mChildDataMap. mDatas holds the rows the right-hand list shows. Only the visible window of
 * mDatas, from mFirstIndex up to mLastIndex, is subscribed for pushes, and mHandler redraws just
 * the rows flagged as updated. A header click cycles a column's sort state and asks the server for
 * a ranking, which replaces mDatas when it returns. A long press opens a quick menu for favourites
 * or quick buy and sell, whose order replies come back through the same handler.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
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
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.hqunit.PbHQDef;

public class PbGuiJinShuFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter
{
	/**
	 * Label and map key for the combined view of every group; mChosedGroup and mCurrentItem are
	 * reset to this value whenever the market tab changes.
	 */
	public final static String ALLINDEX = "全部";

	/**
	 * Initial subscription window is rows 0 to 19 (15 + 5) until onScroll computes the real
	 * visible range.
	 */
	private final static int DEFAULT_VISIBLE_COUNT = 15;

	private View mHeadView;
	private PbCHScrollView mHeadScrollView;
	/**
	 * Per-column sort direction for the header row; the values cycle through SORT_CYCLE_START,
	 * SORT_DESC, SORT_ASC and SORT_NONE in sortFieldById.
	 */
	protected List<PbCHScrollView> mQHHSVList = null;

	private ArrayList<PbMyTitleSetting> mTitleSettings;
	private TextView[] mSortHeaderViews;		// 排序表头控件
	private DisplayMetrics mScreenMetrics;
	private static final int SORT_STATE_ASC_FLAG = 0;
	private static final int SORT_STATE_DESC_FLAG = 1;

	private PbQuickTradeMenuWindow mQuickTradeMenu;
	private ArrayList<PbQuickTradeMenuItem> mQuickTradeMenuItems;
	/**
	 * Menu ids line up by index with the titles; onMenuItemClick switches on 100, 101 and 102, and
	 * onItemLongClick renames entries 0 to 2 before showing the menu.
	 */
	private final static String[] MENU_TITLES = {"删自选", "快买", "快卖"};
	private final static int[] MENU_IDS = {100, 101, 102};
	private View mRootView;
	private PbCodeInfo mSelectedCode;

	private ImageView mLeftArrow;
	private ImageView mRightArrow;

	@SuppressWarnings("rawtypes")
	public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
	private ArrayList<PbNameTableItem> mCurrentChildList;

	private PbModuleObject mModule;

	String mLastRequestKey;
	/**
	 * Slot 0 holds the last subscribe request number and slot 1 the last sort request number; the
	 * handler matches sort replies against slot 1.
	 */
	public int[] mRequestCode;
	private static final String TAG = "PbGuiJinShuFragment";

	private PbHorizontalListView mLeftListView;

	private PbHLVAdapter mLeftAdapter;
	private ArrayList<String> mGroupNames;

	private ArrayList<PbCUserMarket> mMarketMenuList;

	PbTOfferHQRightListAdapter mRightListAdapter;

	PbTListView mRightListView;

	public ArrayList<PbNameTableItem> mDatas;

	int mFirstIndex = 0;

	/**
	 * Exclusive upper bound of the subscribed row window; onScroll caps it at mDatas.size().
	 */
	int mLastIndex = DEFAULT_VISIBLE_COUNT + 5;

	private int mUnusedCounter = 0;

	public int mCurrentPosition = 0;

	/**
	 * Receives replies and pushes for this page; initData installs it as mBaseHandler, and
	 * reOnDismissListener installs it again after a quick-trade dialog closes.
	 */
	public PbHandler mHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The base class can veto a message, and a vetoed message is dropped here.
			if (!preHandleMessage(msg))
			{
				return;
			}

			switch (msg.what)
			{
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				{
					Bundle bundle = msg.getData();
					if (bundle == null)
					{
						return;
					}

					int nRequestNO = bundle.getInt("requestNO");
					int nFunctionNO = bundle.getInt("functionNO");
					Long mErrCode = bundle.getLong("errorCode");
					JSONObject jTmpData = (JSONObject) bundle.getSerializable("jData");
					// Empty or missing payloads are ignored for both sort and order replies.
					if (jTmpData == null || jTmpData.isEmpty())
						break;
					PbLog.e("handleMessage", jTmpData.toJSONString());

					// 排序数据返回
					if (mRequestCode[1] == nRequestNO && nFunctionNO == PbHQDef.HQFN_SORT)
					{
						// Only a reply whose request number equals mRequestCode[1] is taken as a
						// sort result. A null parse keeps the old rows, yet the list is still
						// redrawn and the new window resubscribed.
						ArrayList<PbNameTableItem> sortedList = parseSortStockData(jTmpData);
						if (sortedList != null)
						{
							mDatas.clear();
							mDatas.addAll(sortedList);
						}
						if (mRightListAdapter == null)
						{
							createRightAdapter();
						}
						mRightListAdapter.notifyDataSetChanged();
						requestSubscribe(null);
					} else if (nFunctionNO == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(nRequestNO))
					{
						// 快买/快卖返回
						PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nRequestNO);
						// removeReq takes the pending entry out, so each order reply is handled at
						// most once.
						if (requestItem == null)
							return;
						String mLoginType = requestItem.mLoginType;
						// A negative error code shows the server message in a dialog with a single
						// button that only closes it.
						if (mErrCode < 0)
						{
							String mErrMsg = jTmpData.getAsString(PbSTEPDefine.STEP_MSG);
							new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(mErrMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认",
									new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
										}
									}).show();
						} else
						{

							// Stays empty when the reply has no data rows, and the empty number is
							// still queued.
							String mEntrustCode = "";

							JSONArray mTmpArray = (JSONArray) jTmpData.get("data");
							if (mTmpArray != null && mTmpArray.size() > 0)
							{
								JSONObject jDataTmp = (JSONObject) mTmpArray.get(0);
								if (jDataTmp != null)
								{
									mEntrustCode = jDataTmp.getAsString(PbSTEPDefine.STEP_WTBH);
									// 委托流水号
								}
							}

							Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
							// 设置toast显示的位置
							toast.setGravity(Gravity.CENTER, 0, 0);
							// 让toast显示出来
							toast.show();

							// 加入自动撤单队列
							PbEntrustNum num = new PbEntrustNum();
							num.wtbh = mEntrustCode;
							num.time = 0;
							num.loginType = mLoginType;

							// Owner and receiver are both this page, set just before the entrust
							// number is queued for automatic cancellation.
							PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
							// 发送数据
							PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(num);
						}
					}
					break;
				}
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
				{
					Bundle bundle = msg.getData();
					if (bundle == null)
					{
						return;
					}

					int nFunctionNO = bundle.getInt("functionNO");
					int nReservId = bundle.getInt("reservId");
					int moduleId = bundle.getInt("moduleId");
					closeProgress();
					// Pushes from any other module id fall through to break without touching the
					// list.
					if (moduleId == 90000)
					{
						if (mRightListView == null || mDatas == null)
							return;
						// Merges the subscribed window with the visible range so every on-screen
						// row is checked. Without header views the bounds widen to cover both
						// ranges and no offset is applied.
						int first = mFirstIndex;
						int end = mLastIndex;
						int headOffset = 1;
						int f = mRightListView.getFirstVisiblePosition();
						int l = mRightListView.getLastVisiblePosition();
						int headCount = mRightListView.getHeaderViewsCount(); // 添加了头视图
						// 索引会改变
						if (headCount > 0)
						{
							// With header views, headOffset maps data index i to child i +
							// headCount only when the list sits at the top. Example: headCount 1,
							// f 0, row 3 is child 4. Otherwise it stays 1: with f 4, row 5 is
							// child 5 + 1 - 4 = 2.
							if (f == 0)
							{
								headOffset = headCount;
							}
						} else
						{
							first = Math.min(f, first);
							end = Math.max(l, end);
							headOffset = 0;
						}
						for (int i = first; i < mDatas.size(); i++)
						{
							if (i >= end)
							{
								break;
							}
							PbNameTableItem item = mDatas.get(i);
							if (item == null)
								continue;
							PbStockRecord record = new PbStockRecord();
							PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false);
							// Only records flagged as newly updated are redrawn. Calling getView
							// with the existing child rebinds that row in place instead of
							// notifying the whole adapter.
							if (record.HQRecord.isbNewUpdated())
							{
								int pos = i + headOffset - f;
								// Clamped so a row above the first visible child never gives a
								// negative child index.
								if (pos < 0)
									pos = 0;
								View v = mRightListView.getChildAt(pos);
								mRightListAdapter.getView(i, v, mRightListView);
							}
						}
					} else
					{
						break;
					}
				}
					break;
				// Plain replies, timeouts and module status messages need no action on this page.
				case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
				case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					break;
				// Any other message type closes the progress indicator and redraws the whole list.
				default:
				{
					closeProgress();
					refreshListView();
					break;
				}
			}

		}
	};
	/**
	 * Pull-to-refresh waits one second on a background thread, then resubscribes. A null
	 * mLastRequestKey makes requestSubscribe build the request from the visible window.
	 */
	private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					try
					{
						Thread.sleep(1000L);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					requestSubscribe(mLastRequestKey);
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					// Runs on the UI thread after the background step, redrawing the rows and
					// ending the pull animation.
					mRightListAdapter.notifyDataSetChanged();
					mRightListView.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	};
	private int SORT_NONE = 0;
	private int SORT_DESC = 2;
	private int SORT_ASC = 1;
	private int SORT_CYCLE_START = 4;
	private int[] SORT_FIELD_IDS = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};

	/**
	 * Placeholder sizes; buildSortHeaders replaces both arrays with ones sized to the title
	 * settings.
	 */
	private int[] mSortTypes = new int[17];
	private int[] mSortStates = new int[17];

	private boolean mIsSelfStock = false;

	private View mHeadRow;

	@Override
	public void addChildView()
	{
		// The layout is inflated once here, and every view field below must be found before the
		// other setup methods use them.
		mRootView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
		mLeftListView = (PbHorizontalListView) mRootView.findViewById(R.id.hlv_listview);

		mScreenMetrics = PbViewTools.getScreenSize(mActivity);
		mRightListView = (PbTListView) mRootView.findViewById(R.id.listView_right);

		mLeftArrow = (ImageView) mRootView.findViewById(R.id.pb_market_left_arrow);
		mRightArrow = (ImageView) mRootView.findViewById(R.id.pb_market_right_arrow);
		mHeadView = (LinearLayout) mRootView.findViewById(R.id.hv_head);
		// Scroll callbacks keep mFirstIndex and mLastIndex up to date and pause or resume push
		// handling.
		mRightListView.setOnScrollListener(this);
		mRightListView.setonRefreshListener(mRefreshListener);
		mRightListView.removeAllRelatedListView();
		initQuickTradeMenu();
		// Must run before applyThemeColors, which reads mHeadRow set here.
		initHeaderViews();

		applyThemeColors();

		mRightListView.setOnItemLongClickListener(this);

		mflContent.addView(mRootView);
	}

	private void applyThemeColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hlv_listview, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_head_up, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_head_down, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.head_rightlist, "c_4_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.item1, "c_1_7");
		// Indexes 1 to 16 give the names item2 to item17, resolved at runtime by name with
		// getIdentifier.
		for (int i = 1; i < 17; i++)
		{
			String scId = String.format("item%d", i + 1);
			TextView TextItem = (TextView) mHeadRow.findViewById(getResources().getIdentifier(scId, "id", mActivity.getPackageName()));
			TextItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}

	private void initQuickTradeMenu()
	{
		mSelectedCode = new PbCodeInfo();
		mQuickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(MENU_TITLES.length);
		// Bounded by both arrays, so a title without a matching id is never added.
		for (int i = 0; i < MENU_TITLES.length && i < MENU_IDS.length; i++)
		{
			PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
			item.menuText = MENU_TITLES[i];
			item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
			item.menuId = MENU_IDS[i];
			item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
			// The font dimension comes back in pixels and is converted to dip for the menu item.
			item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
			mQuickTradeMenuItems.add(item);
		}

		mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
		mQuickTradeMenu.setMenuClickCallback(this);
	}

	private void initHeaderViews()
	{
		mHeadScrollView = (PbCHScrollView) mRootView.findViewById(R.id.horizontalScrollView_qh);

		mHeadRow = mRootView.findViewById(R.id.hv_head);
		int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
		View TextItem = mRootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams llp = TextItem.getLayoutParams();
		// The first column takes 3/9 of the screen width and each other column 2/9. On a 1080 px
		// screen that is 360 px and 240 px.
		llp.width = screenWidth * 3 / 9;
		TextItem.setLayoutParams(llp);

		for (int i = 1; i < 17; i++)
		{
			String scId = String.format("item%d", i + 1);
			View tempTextItem = mHeadRow.findViewById(getResources().getIdentifier(scId, "id", mActivity.getPackageName()));
			ViewGroup.LayoutParams llptmp = tempTextItem.getLayoutParams();
			llptmp.width = screenWidth * 2 / 9;
			tempTextItem.setLayoutParams(llptmp);
		}
		// Clears the shared horizontal scroll registrations and adds the header, so the header
		// scrolls in step with the row scroll views added through addHViews.
		mListener.clearHScrollView();
		mListener.addHScrollView(mHeadScrollView);
	}

	@Override
	public void requestHqPush()
	{
		requestSubscribe(null);
	}

	/**
	 * 向服务器请求排序数据
	 * 
	 * @param currentSortState
	 *            排序方向
	 * @param CurrentSortTypes
	 *            排序字段
	 */
	public void requestGeneralData(int currentSortState, int CurrentSortTypes)
	{
		// The request lists every row in mDatas, not just the visible window, so the server ranks
		// the whole current group. Direction goes under "2", field under "3", and market and
		// contract pairs under "4".
		PbJSONArray HQArray = new PbJSONArray();
		PbJSONObject sortObj = new PbJSONObject();
		sortObj.put("2", PbSTD.IntToString(currentSortState), false);
		sortObj.put("3", PbSTD.IntToString(CurrentSortTypes), false);

		for (int i = 0; i < mDatas.size(); i++)
		{
			PbNameTableItem item = mDatas.get(i);
			PbJSONObject stockObj = new PbJSONObject();
			stockObj.put("5", PbSTD.IntToString(item.MarketID), false);
			stockObj.put("6", item.ContractID, false);
			HQArray.add(stockObj.getString());
		}
		sortObj.put("4", HQArray.getString(), true);
		String request = sortObj.toJSONString();
		// Nothing is sent when the HQ module was not found. The returned number goes in
		// mRequestCode[1] so the handler can spot the matching reply.
		if (mModule.mModuleObj != null)
			mRequestCode[1] = ((PbHQService) mModule.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 30, request);
	}

	/**
	 * 按照表头排序
	 * 
	 * @param id
	 *            表头排序列的序号，从0开始
	 * @param tView
	 */
	public void sortFieldById(int id, TextView tView)
	{
		// Clicking a column clears the sort state and arrow of every other column, so at most one
		// column is sorted.
		for (int i = 0; i < mSortHeaderViews.length; i++)
		{
			if (id != i)
			{
				mSortStates[i] = SORT_NONE;
				Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
				defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
				mSortHeaderViews[i].setCompoundDrawables(null, null, defaultDrawable, null);
			}
		}

		// Starts a new cycle at 4. The shift below turns it into 2, which is descending, on the
		// first click.
		if (mSortStates[id] == SORT_NONE)
		{
			mSortStates[id] = SORT_CYCLE_START;
			setDrawable(R.drawable.pb_self_xiala, tView);
		}

		// Each click halves the state: 4 becomes 2 (descending, direction 0), 2 becomes 1
		// (ascending, direction 1), and 1 becomes 0 (unsorted).
		mSortStates[id] = mSortStates[id] >> 1;
		if (mSortStates[id] == SORT_DESC)
		{
			setDrawable(R.drawable.pb_zx_img_zdf, tView);
			requestGeneralData(0, mSortTypes[id]);
		}
		else if (mSortStates[id] == SORT_ASC)
		{
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tView);
			requestGeneralData(1, mSortTypes[id]);

		}
		// 不排序
		else if (mSortStates[id] == SORT_NONE)
		{
			setDrawable(R.drawable.pb_self_xiala, tView);
			// Unsorting rebuilds the groups from the name tables to get back their original order,
			// then picks the rows for the current item.
			loadGroupData(mCurrentPosition);
			if (mCurrentItem != ALLINDEX)
			{

				@SuppressWarnings("unchecked")
				ArrayList<PbNameTableItem> datas = mChildDataMap.get(mCurrentItem);
				// A missing group returns before any redraw or resubscribe, leaving whatever rows
				// loadGroupData left in mDatas.
				if (datas != null)
				{
					mDatas.clear();
					mDatas.addAll(datas);
				} else
				{
					return;
				}
			} else
			{
				mDatas.clear();
				// Groups are joined in map order, which is the menu order loadGroupData used.
				Iterator<Entry<String, ArrayList<PbNameTableItem>>> iterator = mChildDataMap.entrySet().iterator();
				while (iterator.hasNext())
				{
					Entry<String, ArrayList<PbNameTableItem>> entry = iterator.next();
					mDatas.addAll(entry.getValue());
				}
			}
			refreshListView();
			requestSubscribe(null);
		}
	}

	/**
	 * 设置右侧的图标
	 * 
	 * @param resId
	 * @param tView
	 */
	public void setDrawable(int resId, TextView tView)
	{
		// Bounds are set explicitly because setCompoundDrawables draws using the drawable's own
		// bounds.
		Drawable defaultDrawable = getActivity().getResources().getDrawable(resId);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
		tView.setCompoundDrawables(null, null, defaultDrawable, null);
	}

	@Override
	public void addHViews(PbCHScrollView scrollView)
	{
		// Row scroll views register with the shared listener so they scroll together with the
		// header and the list. Observer views also report scroll stops back here.
		mListener.addHViews(scrollView, mRightListView);
		if (scrollView instanceof PbObserverCHScrollView)
		{
			((PbObserverCHScrollView) scrollView).setOnScrollStopListner(this);
		}
	}

	@Override
	public void initData()
	{
		// Page id and handler are set before any request so replies are routed to mHandler.
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
		mBaseHandler = mHandler;
		// Slot 0 is for push subscriptions and slot 1 for sort requests.
		mRequestCode = new int[2];// 0:push 1:request

		mModule = new PbModuleObject();
		// queryModule fills mModule; its mModuleObj can stay null, which is why every request
		// first checks it.
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModule);
		mDatas = new ArrayList<PbNameTableItem>();

		if (mMarketMenuList == null)
		{
			// Loaded only on the first call, so later initData calls keep the existing menu list.
			mMarketMenuList = PbGlobalData.getInstance().getGJSsettingList();
		}
		bindLeftListAdapter();
	}

	private void bindLeftListAdapter()
	{
		// With no menu list, the tab strip gets no adapter and mGroupNames stays empty.
		mGroupNames = new ArrayList<>();
		if (mMarketMenuList == null)
		{
			return;
		}
		for (int i = 0; i < mMarketMenuList.size(); i++)
		{
			mGroupNames.add(mMarketMenuList.get(i).mName);
		}
		if (mLeftAdapter == null)
		{
			// Created once and reused. mLeftListView must already be set by addChildView.
			mLeftAdapter = new PbHLVAdapter(mActivity, mGroupNames, mLeftListView, 2);
		}
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onLeftItemSelected(parent, view, position, id);
			}
		});
	}

	final void onLeftItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The sliding group menu is hidden only when the tab actually changes.
		if (mCurrentPosition != position)
		{
			lv_sliding_menu.setVisibility(View.GONE);
		}
		mListener.resetToPos();
		mLeftAdapter.setSeclection(position);
		mLeftAdapter.notifyDataSetChanged();
		mCurrentPosition = position;
		mChosedGroup = ALLINDEX;
		mCurrentItem = ALLINDEX;
		// Switching tabs drops any active sort and puts the default arrow back on every column.
		for (int i = 0; i < mSortHeaderViews.length; i++)
		{
			mSortStates[i] = SORT_NONE;
			Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
			mSortHeaderViews[i].setCompoundDrawables(null, null, defaultDrawable, null);
		}
		loadGroupData(mCurrentPosition);
		mFirstIndex = 0;
		mNeedScrollToTop = true;
		// With at most one group, the group label is hidden and mDatas keeps the rows
		// loadGroupData left, which are that group's rows. With more groups, mDatas is rebuilt as
		// all groups joined.
		if (mChildDataMap.size() <= 1)
		{
			tv_public_head_left.setVisibility(View.INVISIBLE);
		} else
		{
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText(ALLINDEX);
			mDatas.clear();
			Iterator<Entry<String, ArrayList<PbNameTableItem>>> iterator = mChildDataMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<String, ArrayList<PbNameTableItem>> entry = iterator.next();
				mDatas.addAll(entry.getValue());
			}
		}
		// Subscribes first, so the new window is requested before the list redraws and scrolls to
		// the top.
		requestSubscribe(null);
		refreshListView();
	}

	/** 按当前市场的菜单规则加载各分组的合约，存入 mChildDataMap */
	@SuppressWarnings("unchecked")
	private void loadGroupData(int position)
	{
		// mDatas is used as scratch space while each menu's rules run. After the loop it holds the
		// rows of the last menu processed, so with one group it already holds that group.
		if (mDatas == null)
			mDatas = new ArrayList<>();
		else
			mDatas.clear();
		if (mChildDataMap == null)
			mChildDataMap = new LinkedHashMap<>();
		else
			mChildDataMap.clear();
		if (mMarketMenuList == null)
		{
			return;
		}
		// Reads the tab from mCurrentPosition, and each menu becomes one group keyed by its title.
		ArrayList<PbCUserMarketMenu> mUserMarketMenuList = mMarketMenuList.get(mCurrentPosition).getMarketMenuList();
		for (int i = 0; i < mUserMarketMenuList.size(); i++)
		{
			PbCUserMarketMenu menu = mUserMarketMenuList.get(i);
			String title = menu.mTitle;
			mDatas.clear();
			if (title != null)
			{
				ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;
				for (PbCUserMarketMenuRule rule : rules)
				{
					// Rules with a market id of zero or less, or one with no loaded name table,
					// add nothing.
					Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
					if (marketID > 0)
					{
						PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketID);
						if (table == null)
							continue;
						String category = rule.mCategory;
						// Category names match without regard to case. A rule of any other
						// category adds nothing to the group.
						if (category.equalsIgnoreCase("MarketAndCode"))
						{
							ArrayList<PbNameTableItem> TableItems = table.getDataByCode(marketID, rule.mCode);
							mDatas.addAll(TableItems);
						} else if (category.equalsIgnoreCase("MarketAndGroup"))
						{
							ArrayList<PbNameTableItem> TableItems = table.getDataByGroup(marketID, rule.mGroupCode);
							mDatas.addAll(TableItems);
						} else if (category.equalsIgnoreCase("Market"))
						{
							ArrayList<PbNameTableItem> TableItems = table.getData(marketID);
							mDatas.addAll(TableItems);
						}
					}
				}
				// When two menus share a title, the first one's rows are kept and later ones are
				// dropped. Each group gets its own list, so reusing mDatas as scratch does not
				// change stored groups.
				if (!mChildDataMap.containsKey(title))
				{
					mCurrentChildList = new ArrayList<PbNameTableItem>();
					mCurrentChildList.addAll(mDatas);
					mChildDataMap.put(title, mCurrentChildList);
					mUnusedCounter += mCurrentChildList.size();
				}
			}
		}
	}

	private boolean mNeedScrollToTop = false;

	/**
	 * Scroll-to-top is a one-shot flag set by tab switches and cleared after use. Needs
	 * mRightListAdapter to exist already.
	 */
	final void refreshListView()
	{
		if (mNeedScrollToTop)
		{
			mRightListView.setSelection(0);
			mNeedScrollToTop = false;
		}
		mRightListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
		// After an empty list, rebuilds the groups and leaves the rows of the last menu in mDatas.
		if (mDatas == null || mDatas.size() <= 0)
		{
			loadGroupData(mCurrentPosition);
		}
		// If the list is still empty after reloading, the chosen group is tried. When that group
		// is missing or empty it falls back to ALLINDEX, the rows of all groups.
		if (mDatas.size() <= 0)
		{
			if (mChosedGroup == null)
			{
				mChosedGroup = ALLINDEX;
			}
			ArrayList<PbNameTableItem> datas = mChildDataMap.get(mChosedGroup);
			if (datas == null || datas.size() <= 0)
			{
				mChosedGroup = ALLINDEX;
				datas = new ArrayList<PbNameTableItem>();
				for (ArrayList<PbNameTableItem> group : mChildDataMap.values())
				{
					datas.addAll(group);
				}
			}
			if (datas != null && datas.size() > 0)
			{
				mDatas.addAll(datas);
			}
		}

		// Headers, adapter and column titles are rebuilt only when the title settings no longer
		// match the cached ones. On the first resume mTitleSettings is null, so this always runs
		// and creates the adapter.
		if (isTitleSettingsChanged())
		{
			buildSortHeaders();
			createRightAdapter();
			updateAdapterTitle();
		}

		if (mListener != null)
		{
			mListener.resetToPos();
		}
		requestSubscribe(mLastRequestKey);
		refreshListView();
		// When embedded in the combined quote page, the title bar and tab strip are hidden again
		// on every resume.
		if (mFromMyHQ)
		{
			hideViews();
		}
	}

	private boolean mFromMyHQ = false;
	private boolean mPendingTabSwitch = false;

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Becoming visible resubscribes and redraws, because pushes for rows that were off screen
		// stopped arriving while hidden.
		if (!hidden)
		{
			requestSubscribe(mLastRequestKey);
			refreshListView();
			if (mFromMyHQ)
			{
				hideViews();
				mListener.addHScrollView(mHeadScrollView);
				mListener.resetToPos();
			}
			// Applies once a tab switch that showMineHQPageByIndex asked for while the page was
			// hidden.
			if (mPendingTabSwitch)
			{
				mPendingTabSwitch = false;
				procTitleClick(mCurrentPosition);
			}
		}

	}

	@Override
	public void setMineHQCurrentIndex(int position)
	{
		mCurrentPosition = position;
	}

	@Override
	public void showMineHQPageByIndex(int position)
	{
		// Only records the target; the switch itself happens in onHiddenChanged when the page is
		// shown.
		mCurrentPosition = position;
		mPendingTabSwitch = true;
	}

	@Override
	public void onMineHQTitleItemClick(int position)
	{
		// Title clicks are ignored while hidden or when the page is not embedded.
		if (isHidden())
			return;

		if (!mFromMyHQ)
			return;
		mCurrentPosition = position;
		procTitleClick(mCurrentPosition);
	}

	public void setFromMyHQ(boolean bool)
	{
		mFromMyHQ = bool;
	}

	public void hideViews()
	{
		if (incl_head_titlebar != null)
		{
			incl_head_titlebar.setVisibility(View.GONE);
		}
		if (mLeftListView != null)
		{
			mLeftListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理我的行情标题上的点击事件，切换子页面
	 *
	 * @param position
	 */
	public void procTitleClick(int position)
	{
		// Does the same reset as onLeftItemSelected, but also scrolls the tab strip to the
		// position and keeps the sliding menu's visibility as it is.
		mLeftAdapter.setSeclection(position);
		mLeftListView.scrollToIndex(position);
		if (mFromMyHQ)
		{
			if (mListener != null)
			{
				mListener.resetToPos();
			}
		}
		mCurrentPosition = position;
		mChosedGroup = ALLINDEX;
		mCurrentItem = ALLINDEX;
		for (int i = 0; i < mSortHeaderViews.length; i++)
		{
			mSortStates[i] = SORT_NONE;
			Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
			mSortHeaderViews[i].setCompoundDrawables(null, null, defaultDrawable, null);
		}
		loadGroupData(mCurrentPosition);
		mFirstIndex = 0;
		mNeedScrollToTop = true;
		if (mChildDataMap.size() <= 1)
		{
			tv_public_head_left.setVisibility(View.INVISIBLE);
		} else
		{
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText(ALLINDEX);
			mDatas.clear();
			Iterator<Entry<String, ArrayList<PbNameTableItem>>> iterator = mChildDataMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<String, ArrayList<PbNameTableItem>> entry = iterator.next();
				mDatas.addAll(entry.getValue());
			}
		}
		requestSubscribe(null);
		refreshListView();
	}

	/**
	 * 判断titleSettings是否改变
	 * @return
	 * true 改变  false 没有变
	 */
	private boolean isTitleSettingsChanged()
	{
		// Reports a change when nothing is cached yet, when the sizes differ, or when any pair at
		// the same index differs by isEQuqla; order matters.
		ArrayList<PbMyTitleSetting> sortList = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
		boolean isSettingsChanged = true;

		if (mTitleSettings != null && mTitleSettings.size() == sortList.size())
		{
			isSettingsChanged = false;
			for (int i = 0; i < sortList.size(); i++)
			{
				PbMyTitleSetting setting1 = sortList.get(i);
				PbMyTitleSetting setting2 = mTitleSettings.get(i);
				if (!setting1.isEQuqla(setting2))
				{
					isSettingsChanged = true;
					break;
				}
			}
		} else
		{
			isSettingsChanged = true;
		}

		return isSettingsChanged;

	}

	//根据mTitleSettings 生成表头
	private void buildSortHeaders()
	{
		// 初始化表头
		mTitleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
		int numTitles = mTitleSettings.size();
		mSortHeaderViews = new TextView[numTitles];
		mSortTypes = new int[numTitles];
		mSortStates = new int[numTitles];
		mLeftArrow.setVisibility(View.INVISIBLE);
		// The right scroll arrow is shown only when more than three columns exist. The left arrow
		// starts hidden because the header starts at its left edge.
		if (numTitles > 3)
		{
			mRightArrow.setVisibility(View.VISIBLE);
		} else
		{
			mRightArrow.setVisibility(View.INVISIBLE);
		}

		// 首先隐藏所有的表头项
		for (int i = 1; i < 17; i++)
		{
			String idStr = String.format("item%d", i + 1);
			TextView headerTextView = (TextView) mHeadView.findViewById(getResources().getIdentifier(idStr, "id", mActivity.getPackageName()));
			headerTextView.setVisibility(View.GONE);
		}

		// Title i is bound to the view item(i + 2), and OnNeedSortFieldClickListener relies on
		// that mapping to turn a clicked view back into index i.
		int viewID = 0;
		for (PbMyTitleSetting titleItem : mTitleSettings)
		{
			// 排序列从 item2 开始
			String idStr = String.format("item%d", viewID + 2);
			TextView headerTextView = (TextView) mHeadView.findViewById(getResources().getIdentifier(idStr, "id", mActivity.getPackageName()));

			String title = titleItem.name;
			// A title with no name keeps its view hidden, yet still takes a sort slot and a click
			// listener.
			if (title != null && !title.isEmpty())
			{
				headerTextView.setText(title);
				headerTextView.setVisibility(View.VISIBLE);
			}
			headerTextView.getLayoutParams().width = mScreenMetrics.widthPixels * 2 / 9;
			headerTextView.setGravity(Gravity.RIGHT | Gravity.CENTER);
			headerTextView.setPadding(0, 0, 20, 0);
			Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
			headerTextView.setCompoundDrawables(null, null, defaultDrawable, null);
			// The sort type is parsed from the setting. A setting that is not numeric throws
			// NumberFormatException here.
			mSortTypes[viewID] = Integer.valueOf(titleItem.sortType);
			mSortStates[viewID] = SORT_NONE;
			mSortHeaderViews[viewID] = headerTextView;
			viewID++;
		}

		for (TextView header : mSortHeaderViews)
		{
			header.setOnClickListener(new OnNeedSortFieldClickListener());
		}

		// 重置表头时重新加载分组数据
		loadGroupData(mCurrentPosition);
		if (mChildDataMap.size() > 1)
		{
			mDatas.clear();
			Iterator<Entry<String, ArrayList<PbNameTableItem>>> iterator = mChildDataMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<String, ArrayList<PbNameTableItem>> entry = iterator.next();
				mDatas.addAll(entry.getValue());
			}
		}
	}

	void createRightAdapter()
	{
		// The adapter is given mDatas, which other methods clear and refill before calling
		// notifyDataSetChanged.
		mRightListAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(), this, mDatas, false, 16, 14,
				mActivity);
		mRightListView.setAdapter(mRightListAdapter);
	}

	private void updateAdapterTitle()
	{
		mRightListAdapter.updateNewTitle();
	}

	private void requestSubscribe(String request)
	{
		// Nothing is subscribed while the list is empty.
		if (mDatas == null || mDatas.size() <= 0)
			return;
		ArrayList<PbNameTableItem> dataList = new ArrayList<PbNameTableItem>();
		int last = mLastIndex;
		int first = mFirstIndex;
		// Takes rows from mFirstIndex up to mLastIndex, exclusive. With the initial window 0 to 20
		// and 30 rows, rows 0 to 19 are subscribed.
		for (int i = mFirstIndex; i < mDatas.size(); i++)
		{
			if (i < mLastIndex)
				dataList.add(mDatas.get(i));
			else
				break;
		}

		PbJSONArray dataArray = new PbJSONArray();
		for (int i = 0; i < dataList.size(); i++)
		{
			PbNameTableItem item = dataList.get(i);
			PbJSONObject codeItem = new PbJSONObject();
			codeItem.put("2", PbSTD.IntToString(item.MarketID), false);
			codeItem.put("3", item.ContractID, false);
			dataArray.add(codeItem.getString());
		}

		PbJSONObject bodyObject = new PbJSONObject();
		bodyObject.put("1", dataArray.getString(), true);
		bodyObject.put("5", buildSubscribeFieldString(), true);

		// A non-null request string is sent as it is, and the body built above is then not used.
		if (request == null)
		{
			request = bodyObject.toJSONString(); // 推送
		}
		if (mModule.mModuleObj != null)
		{
			// The return value is saved in mRequestCode[0] for push subscriptions.
			mRequestCode[0] = ((PbHQService) mModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 0, request);
		}
		PbLog.i(TAG, request);
	}

	private String buildSubscribeFieldString()
	{
		// Loads the title settings lazily, since this can run before buildSortHeaders.
		if (mTitleSettings == null)
		{
			mTitleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
		}
		ArrayList<String> fieldStringList = new ArrayList<String>();
		// Each title setting's id is converted into a subscribe field number, so only columns on
		// the header are pushed.
		for (PbMyTitleSetting titleItem : mTitleSettings)
		{
			fieldStringList.add(titleItem.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(fieldStringList);
	}

	@Override
	public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap()
	{
		// Returns the shared static map, so callers see whatever the last loadGroupData built.
		return mChildDataMap;
	}

	/**
	 * 切换侧滑菜单中选中的分组
	 * 
	 * @param selectItem
	 *            选中的分组名
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void slidingMenuItemChange(String selectItem)
	{
		super.slidingMenuItemChange(selectItem);
		// Any group change clears the sort state on every column.
		for (int i = 0; i < mSortHeaderViews.length; i++)
		{
			mSortStates[i] = SORT_NONE;
			Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
			mSortHeaderViews[i].setCompoundDrawables(null, null, defaultDrawable, null);
		}
		// Compares references, so passing the identical string that is already chosen skips the
		// reload.
		if (mChosedGroup != selectItem)
		{
			mChosedGroup = selectItem;
			if (mChosedGroup.equals(ALLINDEX))
			{
				mDatas.clear();
				Iterator<Entry<String, ArrayList<PbNameTableItem>>> iterator = mChildDataMap.entrySet().iterator();
				while (iterator.hasNext())
				{
					Entry<String, ArrayList<PbNameTableItem>> entry = iterator.next();
					mDatas.addAll(entry.getValue());
				}
			} else
			{
				ArrayList<PbNameTableItem> dataArray = mChildDataMap.get(selectItem);
				// For an unknown group, returns after mChosedGroup was set, leaving the label,
				// rows and subscription as they were.
				if (dataArray == null)
					return;
				mDatas.clear();
				mDatas.addAll(dataArray);
			}
			tv_public_head_left.setText(selectItem);
			requestSubscribe(null);
			refreshListView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Pushes are handled only while the list is idle; on idle the new window is resubscribed.
		// A fling changes neither state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			super.regHandler();
			requestSubscribe(null);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			super.unRegHandler();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (mDatas == null)
			return;

		// A total above the row count means the list has extra rows besides data, so the first
		// data index is shifted by one. Example: 31 items for 30 rows, first visible 5, 10
		// visible, gives the window 4 to 14.
		if (totalItemCount > mDatas.size())
		{

			// At the very top the window is one shorter. With 10 visible rows it covers rows 0 to
			// 9.
			if (firstVisibleItem <= 0)
			{
				mFirstIndex = 0;
				mLastIndex = mFirstIndex + visibleItemCount - 1;
			} else
			{
				mFirstIndex = firstVisibleItem - 1;
				mLastIndex = mFirstIndex + visibleItemCount;
			}
		} else
		{
			mFirstIndex = firstVisibleItem;
			mLastIndex = mFirstIndex + visibleItemCount;
		}
		if (mLastIndex > mDatas.size())
			mLastIndex = mDatas.size();// 去掉表头后最多也只有mDatas.size()条合约，只需要请求这些数据即可
	}

	/**
	 * 解析排序请求返回的JSON数据
	 * 
	 * @param HQJSON
	 *            服务器返回的相应的JSON数据
	 * @return ArrayList<PbNameTableItem> 根据服务器返回的PbNameTableItem数据得到排序后的StockList
	 */
	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject HQJSON)
	{
		PbLog.i(TAG, "Start parseSortStockData");
		ArrayList<PbNameTableItem> sortList = null;
		// Returns null when there is no payload or no "Data" array, and the handler then keeps the
		// current rows.
		if (HQJSON == null)
		{
			PbLog.e(TAG, "Start parseSortStockData no data recieved");
			return null;
		}
		// 解析Data数组
		JSONArray DataArray = (JSONArray) HQJSON.get("Data");
		if (DataArray == null)
		{
			PbLog.e(TAG, "end parseSortStockData no data recieved");
			return null;
		}
		int DataCount = DataArray.size();
		// Entries without a "Rank" array are skipped. The first ranked entry sets the order, and
		// any later ones are ignored.
		for (int DataIndex = 0; DataIndex < DataCount; DataIndex++)
		{
			JSONObject groupData = (JSONObject) DataArray.get(DataIndex);
			// 解析Rank数组
			JSONArray RankArray = (JSONArray) groupData.get("Rank");
			if (RankArray == null)
				continue;
			int RankCount = RankArray.size();
			sortList = new ArrayList<PbNameTableItem>(RankCount);
			for (int RankIndex = 0; RankIndex < RankCount; RankIndex++)
			{
				JSONObject rankItem = (JSONObject) RankArray.get(RankIndex);
				// Market id is under "11" and contract code under "10". When the name table is
				// missing, the item keeps only those two fields.
				short MarketId = (short) PbSTD.StringToInt(rankItem.getAsString("11"));
				String ContractId = rankItem.getAsString("10");
				PbNameTable Nametable = PbHQDataManager.getInstance().getNameTable(MarketId);
				PbNameTableItem DataItem = new PbNameTableItem();
				DataItem.MarketID = MarketId;
				DataItem.ContractID = ContractId;
				if (Nametable != null)
					Nametable.getItemData(DataItem, MarketId, ContractId);
				sortList.add(DataItem);
			}
			// 只使用第一个带Rank数组的分组
			break;
		}
		PbLog.i(TAG, "end parseSortStockData");
		return sortList;
	}

	/**
	 * The arrows follow the header scroll position: at the left edge only the right arrow shows,
	 * at the right edge only the left, and in between both.
	 */
	@Override
	public void onScrollToLeftEdge()
	{
		mLeftArrow.setVisibility(View.INVISIBLE);
		mRightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge()
	{
		mLeftArrow.setVisibility(View.VISIBLE);
		mRightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle()
	{
		mLeftArrow.setVisibility(View.VISIBLE);
		mRightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType)
	{
		// Handler registration follows the horizontal scroll state just as onScrollStateChanged
		// does for vertical scrolling.
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE)
		{
			super.regHandler();
		} else
		{
			super.unRegHandler();
		}
	}

	@Override
	public void onMenuItemClick(int itemId)
	{
		// The menu is closed before acting on the chosen item.
		if (mQuickTradeMenu != null)
		{
			if (mQuickTradeMenu.isShowing())
				mQuickTradeMenu.dismiss();
		}

		switch (itemId)
		{
			case 100: // 自选
			{
				int index = -1;
				// mIsSelfStock was set by onItemLongClick for the selected contract. Deletion
				// searches the favourites list for a match on contract code, ignoring case, and on
				// market id.
				if (mIsSelfStock)
				{
					for (int i = 0, size = PbSelfStockManager.getInstance().getSelfStockList().size(); i < size; i++)
					{
						if (mSelectedCode.ContractID.equalsIgnoreCase(PbSelfStockManager.getInstance().getSelfStockList().get(i).ContractID) && mSelectedCode.MarketID == PbSelfStockManager.getInstance().getSelfStockList().get(i).MarketID)
						{
							index = i;
							break;
						}
					}
					int nRet = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", PbSelfStockManager.getInstance().getSelfStockByIndex(index));
					if (nRet >= 0)
					{
						mIsSelfStock = false;
						Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					ArrayList<PbCodeInfo> addCodeList = new ArrayList<PbCodeInfo>(1);
					addCodeList.add(mSelectedCode);
					int nRet = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", addCodeList);
					// A result of zero or more means success, -1 that it already exists and -2
					// that the limit is reached. Any other negative value shows nothing.
					if (nRet >= 0)
					{
						mIsSelfStock = true;
						Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
					} else if (nRet == -1)
					{
						Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
					} else if (nRet == -2)
					{
						Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case 101: // 快买
			{
				// Visitors without a token are sent to registration when the check applies, and no
				// trade starts.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
				{
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCode.MarketID, mSelectedCode.ContractID, false);
				// One contract type opens the quick-trade dialog, with a listener that
				// re-registers this page when it closes. The other type jumps to the trade page.
				// Any other contract does nothing.
				if (PbDataTools.isStockSHGoldTD(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
				{
					if (!checkGoldTradable(mSelectedCode))
					{
						return;
					} else
					{
						PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
						PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
						requestSubscribe(null);
					}
				} else if (PbDataTools.isStockSHGoldXH(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
				{
					if (!checkGoldTradable(mSelectedCode))
					{
						return;
					} else
					{
						PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
					}
				}

			}
				break;
			case 102: // 快卖
			{
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
				{
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCode.MarketID, mSelectedCode.ContractID, false);
				if (PbDataTools.isStockSHGoldTD(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
				{
					if (!checkGoldTradable(mSelectedCode))
					{
						return;
					} else
					{
						PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
						PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
						requestSubscribe(null);
					}
				} else if (PbDataTools.isStockSHGoldXH(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
				{
					if (!checkGoldTradable(mSelectedCode))
					{
						return;
					} else
					{
						PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
					}
				}

			}
				break;
			default:
				break;
		}
	}

	private boolean checkGoldTradable(PbCodeInfo localItem)
	{
		// Linear search of the tradable list by market id and contract code, ignoring case. A miss
		// shows a notice dialog and returns false.
		ArrayList<PbCodeInfo> mGoldHQTradableList = PbGlobalData.getInstance().getGoldHY();
		boolean mTradable = false;
		for (int i = 0; i < mGoldHQTradableList.size(); i++)
		{
			PbCodeInfo mGoldTmpItem = mGoldHQTradableList.get(i);
			if (mGoldTmpItem.MarketID == localItem.MarketID && mGoldTmpItem.ContractID.equalsIgnoreCase(localItem.ContractID))
			{
				mTradable = true;
				break;
			}
		}
		if (!mTradable)
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").setPositiveButton("确定", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			}).show();
		}
		return mTradable;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mDatas != null && !mDatas.isEmpty())
		{
			int index = position;
			// Position 0 of the list is the header row, so one is subtracted to get the data
			// index. Example: a long press at position 3 selects mDatas entry 2.
			if (mDatas.size() >= 1)
			{
				// 减去列表头视图所占的位置
				index = index - 1;
			}
			PbNameTableItem hqRecord = mDatas.get(index);
			if (hqRecord == null)
			{
				return false;
			}
			// Copies the row into mSelectedCode, which onMenuItemClick reads for favourites and
			// trading.
			mSelectedCode.ContractID = hqRecord.ContractID;
			mSelectedCode.ContractName = hqRecord.ContractName;
			mSelectedCode.MarketID = hqRecord.MarketID;
			mSelectedCode.GroupFlag = hqRecord.GroupFlag;
			mSelectedCode.GroupOffset = hqRecord.GroupOffset;
			if (mQuickTradeMenu == null)
			{
				mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
				mQuickTradeMenu.setMenuClickCallback(PbGuiJinShuFragment.this);
			}
			mQuickTradeMenu.setOutsideTouchable(true);
			// Menu entries 1 and 2 are relabelled for the contract type, and the favourite entry
			// switches between add and delete based on the favourites list.
			if (PbDataTools.isStockSHGoldXH(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
			{
				mQuickTradeMenu.setMenuItemText(1, "买入");
				mQuickTradeMenu.setMenuItemText(2, "卖出");
			} else
			{
				mQuickTradeMenu.setMenuItemText(1, "快买");
				mQuickTradeMenu.setMenuItemText(2, "快卖");
			}

			// Quick buy and sell are turned off for one group of contracts and turned on for every
			// other.
			if (PbDataTools.isStockGJSXH(mSelectedCode.MarketID, mSelectedCode.GroupFlag) && !PbDataTools.isStockSHGoldXH(mSelectedCode.MarketID, mSelectedCode.GroupFlag))
			{
				mQuickTradeMenu.setButtonEnable(101, false);
				mQuickTradeMenu.setButtonEnable(102, false);
			} else
			{
				mQuickTradeMenu.setButtonEnable(101, true);
				mQuickTradeMenu.setButtonEnable(102, true);
			}

			if (PbSelfStockManager.getInstance().isStockExist(mSelectedCode.ContractID, mSelectedCode.MarketID))
			{
				mIsSelfStock = true;
				mQuickTradeMenu.setMenuItemText(0, "删自选");
			} else
			{
				mIsSelfStock = false;
				mQuickTradeMenu.setMenuItemText(0, "加自选");
			}

			int xyz[] = new int[2];
			// 获取位置
			view.getLocationOnScreen(xyz);
			// 根据当前位置调整
			int y = xyz[1];
			// Places the menu at the left edge, one row height minus 5 px above the top of the
			// pressed row.
			mQuickTradeMenu.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y - view.getHeight() + 5);
			return true;
		}
		return false;
	}

	@Override
	public void onThemeChanged()
	{
		initBaseViewColors();
		applyThemeColors();
		// The first visible position is saved so recreating the adapter with new colours does not
		// jump the list back to the top.
		int oldFirstPosn = 0;
		if (mRightListView != null)
		{
			oldFirstPosn = mRightListView.getFirstVisiblePosition();
		}
		createRightAdapter();

		if (mRightListView != null)
		{
			mRightListView.initPullViewColors();
			mRightListView.setSelection(oldFirstPosn);
		}
		if (mLeftAdapter != null)
		{
			mLeftAdapter.notifyDataSetChanged();
		}
		// The quick menu is rebuilt so its items pick up the current resources, and mSelectedCode
		// is replaced with a new, empty code.
		initQuickTradeMenu();
	}

	// 快捷交易对话框关闭后，重新注册本页面的消息处理
	class reOnDismissListener implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// The quick-trade dialog can register another page, so closing it makes this page the
			// top page again and reattaches mHandler to its listener.
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
			mBaseHandler = mHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null)
			{
				mUIListener.regHandler(mBaseHandler);
			}
		}
	}

	@Override
	public void onScrollStoped()
	{
	}

	class OnNeedSortFieldClickListener implements View.OnClickListener
	{
		/**
		 * Lookup buffer filled on every click, with entry i holding the view named item(i + 2).
		 */
		TextView[] mHeaderViews = new TextView[17];

		@Override
		public void onClick(View clickedHeader)
		{
			// Finds which header view was clicked by comparing view ids. Index i - 1 matches the
			// index buildSortHeaders gave that view in mSortHeaderViews.
			for (int i = 1; i < 17; i++)
			{
				String idStr = String.format("item%d", i + 1);
				mHeaderViews[i - 1] = (TextView) mRootView.findViewById(mActivity.getResources().getIdentifier(idStr, "id", mActivity.getPackageName()));
				if (clickedHeader.getId() == mHeaderViews[i - 1].getId())
				{
					sortFieldById(i - 1, mHeaderViews[i - 1]);
					break;
				}
			}

		}
	}
}
