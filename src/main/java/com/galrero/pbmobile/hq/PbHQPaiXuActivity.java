/*
 * Shows a sortable list of index or stock quotes on one screen: the page type from the launching
 * intent picks which name tables, sector codes or user market rules fill stockItems, and that
 * shared list backs the adapter. On page types 5 and 8 the header cells become sort buttons; each
 * click moves a column through unsorted, ascending and descending, sends a sort query to the quote
 * service, and mHandler swaps in the ranked list when the reply's request number matches. The rows
 * around the visible window are subscribed and queried whenever the list settles, and replies or
 * pushes rebind only rows whose quote is flagged as newly updated. Horizontal scrolling is
 * mirrored across registered scroll views, and a long press opens a quick menu for watch-list, buy
 * and sell actions.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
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
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQDef;

/**
 * All of these callbacks work on the same state: stockItems, the visible-row window fields and the
 * request numbers kept in mRequestCode.
 */
@Instrumented
public class PbHQPaiXuActivity extends	PbBaseActivity 
							implements	View.OnClickListener, 
										AbsListView.OnScrollListener, 
										AdapterView.OnItemLongClickListener,
										PbObserverCHScrollView.ScrollViewListener,
										PbQuickTradeMenuWindow.MenuClickCallback,
										PbAutoRefreshHqWithNetworkInter
{
    public static final String ALLINDEX = "全部";
    private static final int initialStateFlag = 0;
    private static final int alternateStateFlag = 1;
    /**
     * Floor on the request window: subscribeVisibleStocks and requestZQStockInfo push
     * lastVisibleIndex up to at least firstVisibleIndex + 15, so with first row 40 and last row 46
     * they send rows 40 to 54, capped by the list size.
     */
    private static final int minVisibleCount = 15;
	protected static final String	TAG						= "PbHQPaiXuActivity";
	/**
	 * Paired by index with quickTradeMenuIds when the menu is built; onItemLongClick later
	 * rewrites the texts of items 0, 1 and 2.
	 */
	private static final String[]	quickTradeMenuLabels	=
																{
			"删自选",
			"快买",
			"快卖"
																};
	/**
	 * Dispatched in onMenuItemClick (100 toggles the watch list, 101 quick buy, 102 quick sell);
	 * onItemLongClick also passes 101 and 102 to setButtonEnable.
	 */
	private static final int[]		quickTradeMenuIds		=
																{
			100,
			101,
			102,
																};
	
	private PbTListView										hqListView;
	private PbTOfferHQRightListAdapter						rightListAdapter;
	
	/**
	 * sortHeaderViews, sortFieldIds and sortStates are parallel arrays indexed by column k, where
	 * column k is header view item(k+2); buildSortHeaders sizes them to the title settings and
	 * fills them only for page types 5 and 8.
	 */
	private TextView										sortHeaderViews[];
	private int												sortFieldIds[];
	private int												sortStates[];
	
	private ArrayList<PbCUserMarketMenu>					marketMenus;
	private ArrayList<PbNameTableItem>						stockItems;
	private PbModuleObject									moduleObject;
	private PbCHScrollView									headerScrollView;
	private int												columnCount;
	private PbQuickTradeMenuWindow							quickTradeMenu;
	private PbCodeInfo										selectedCode;
	private ArrayList<PbQuickTradeMenuItem>					quickTradeMenuItems;
	private ImageView										leftArrow;
	private ImageView										rightArrow;
	private String											themeId;
	public String mChosedGroup;
	/**
	 * Three request numbers: slot 0 for the subscribe and base-data calls, slot 1 for
	 * requestGeneralData, slot 2 for requestGeneralDataByGroup; mHandler accepts a sort reply only
	 * if its requestNO equals slot 1 or slot 2.
	 */
	public int[] mRequestCode;
	private int 										   hqPagerId;
	private int 										   hqSubPagerId;
	private TextView 										titleView;
	private ArrayList<PbCUserMarket> 										userMarkets;
	/**
	 * Every horizontal scroll view registered through addHViews; onScrollChanged moves all of them
	 * to the same offset.
	 */
	protected List<PbCHScrollView>							mHScrollViews			=
																new ArrayList<PbCHScrollView>();
	private ArrayList<PbMyTitleSetting>						titleSettings			=
																null;
																
	/**
	 * The sort states form a shift chain: start 4, ascending 2, descending 1, none 0;
	 * sortFieldById turns none into start and then shifts right once per click.
	 */
	private int												sortStateNone			=
																initialStateFlag;
	private int												sortStateAscending		=
																alternateStateFlag
																	<< 1;
	private int												sortStateDescending		=
																alternateStateFlag;
	private int												sortStateStart			=
																sortStateAscending
																	<< 1;
	
	/**
	 * Row window used when building requests; onScroll updates it, and the two request builders
	 * widen it to at least 15 rows.
	 */
	private int												firstVisibleIndex		=
																0;
	private int												lastVisibleIndex		=
																20;
	private int												totalItemCount			=
																0;
	/**
	 * Read from the intent's "KEY" value in initData; it picks the data source in initStockList
	 * and whether headers are sortable (5 and 8).
	 */
	private int												pageType				=
																1;
	
	/**
	 * Set by onItemLongClick from the watch list and flipped by onMenuItemClick after a successful
	 * add or delete.
	 */
	private boolean											isSelfStock				=
																false;
																
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_hq_listview_activity);
		// initView must run before initData, because initData sets the adapter on hqListView and
		// initStockList writes to titleView.
		initView();
		initData();
		applyThemeColors();
		// Cached after the first coloring so that onResume re-themes only when the current theme
		// id differs from this one.
		themeId = PbThemeManager.getInstance().getCurrentThemeId();
	}
	
	public void initView()
	{
		

		// Both page ids are sent with every quote request; initData sets them again along with
		// mPagerId.
		hqPagerId = hqSubPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;

		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
		titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);
		
		hqListView = (PbTListView) findViewById(R.id.listView1);
		hqListView.setOnScrollListener(this);
		hqListView.setonRefreshListener(refreshListener);
		
		leftArrow = (ImageView) findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.pb_market_right_arrow);
		leftArrow.setVisibility(View.INVISIBLE);
		
		headView = findViewById(R.id.hv_head);
		int width = PbViewTools.getScreenSize(this).widthPixels;
		View ll1 = findViewById(R.id.item1);
		ViewGroup.LayoutParams parames = ll1.getLayoutParams();
		// The first column takes three ninths of the screen width and the others take two ninths
		// each, e.g. on a 1080 px screen 360 px and 240 px, so about three data columns fit next
		// to the name column and the rest scroll sideways.
		parames.width = width * 3 / 9;
		ll1.setLayoutParams(parames);
		
		// i runs from 1 to 22, resolving header ids item2 to item23 by name through getIdentifier.
		for (int i = 1; i < 23; i++)
		{
			String idName = String.format("item%d", i + 1);
			int id = getResources().getIdentifier(idName, "id", getPackageName());
			View v = headView.findViewById(id);
			parames = v.getLayoutParams();
			parames.width = width * 2 / 9;
			v.setLayoutParams(parames);
		}
		
		headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView_qh);
		// The header scroll view is registered first, so scroll views registered later align to
		// its offset.
		addHViews(headerScrollView);
		
	}
	
	private void applyThemeColors()
	{
		// Colors are looked up by palette id in the theme manager, so this method can be called
		// again after a theme switch, as onThemeChanged does.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.ll_hq_list, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.incl_head_titlebar, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
				R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.head_rightlist, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.line_head_up, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.line_head_down, "c_4_12");
		
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
		
		// Header cells item2 to item23 all share the same text color as item1.
		for (int i = 1; i < 23; i++)
		{
			String idName = String.format("item%d", i + 1);
			int id = getResources().getIdentifier(idName, "id", getPackageName());
			
			TextView itemView = (TextView) findViewById(id);
			int themeColor = PbThemeManager.getInstance().getColorById("c_1_7");
			itemView.setTextColor(themeColor);
		}
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
				R.id.listView1, "c_4_1");
		
	}
	
	public void initData()
	{
		mPagerId = hqPagerId =  hqSubPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
		mBaseHandler = mHandler;
		stockItems = new ArrayList<PbNameTableItem>();
		
		// See mRequestCode for what each of the three slots holds.
		mRequestCode = new int[3];
		// The intent must carry a "STOCKBUNDLE" bundle; a missing bundle makes the getInt call
		// below throw.
		Bundle stockBundle = getIntent().getParcelableExtra("STOCKBUNDLE");
	
		pageType = stockBundle.getInt("KEY");

        // Pages 5 and 8 use the stock title settings, the other pages use the index settings;
        // refreshTitleSettings and buildSortHeaders make the same choice, so the adapter's column
        // count matches the header.
        if (pageType != 5 && pageType != 8) {
            columnCount = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().size();
        } else {
            columnCount = PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size();
        }
		rightListAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), getApplicationContext(),
				null, stockItems, false, columnCount, hqPagerId, this);
		hqListView.setAdapter(rightListAdapter);
		
		// Fills stockItems and calls notifyDataSetChanged on the adapter set just above, so the
		// adapter must exist before this call.
		initStockList();
		
		initQuickTradeMenu();
		hqListView.setOnItemLongClickListener(this);
		
	}
	
	/**
	 * Finds the column whose title setting id equals id and runs one step of sortFieldById on it.
	 * With needRequest true the state is preset to ascending (2), so the shift lands on descending
	 * (1) and sends sort flag 1; with false it starts from none, goes to 4, shifts to ascending
	 * (2) and sends flag 0. The header view for column k is item(k+2).
	 */
	public void sortByOuter(String id, boolean needRequest, int sortField)
	{
		int position = 0;
		// Needs titleSettings already built; initStockList calls refreshTitleSettings before
		// sortByTopField for this reason.
		for (PbMyTitleSetting s : titleSettings)
		{
			if (s.id.equalsIgnoreCase(id))
			{
				String idName = String.format("item%d", position + 2);
				View v = headView.findViewById(getResources().getIdentifier(idName, "id",
						getPackageName()));
				TextView sortText = (TextView) v;
				
				if (needRequest)
				{
					sortStates[position] = sortStateAscending;
				}
				else
				{
					sortStates[position] = sortStateNone;
				}
				sortFieldById(position, sortText);
				
				break;
			}
			// a non-matching column issues a grouped sort request for the top field
			switch (sortField)
			{
				case 0:
				{
					requestSortByGroup(1, 62);
					break;
				}
				case 3:
				{
					requestSortByGroup(1, 65);
					break;
				}
				case 6:
				{
					requestSortByGroup(1, 1021);
					break;
				}
				case 101:
				{
					requestSortByGroup(0, 62);
					break;
				}
				default:
				{
					break;
				}
			}
			position = position + 1;
		}
	}
	
	/**
	 * Maps the bundle's top field to a header column: 0 to column id "23", 3 to "25" and 6 to
	 * "15", each sorted descending, and 101 to "23" ascending; any other value leaves the list in
	 * its loaded order.
	 */
	private void sortByTopField(int field)
	{
		switch (field)
		{
			case 0:
			{
				sortByOuter("23", true, field);
				break;
			}
			case 3:
			{
				sortByOuter("25", true, field);
				break;
			}
			case 6:
			{
				sortByOuter("15", true, field);
				break;
			}
			case 101:
			{
				sortByOuter("23", false, field);
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * 按照市场分组进行排序
	 */
	public void requestSortByGroup(int sortFlag, int sortId)
	{
		// 先去获取市场和市场下的分组
		ArrayList<PbCUserMarketMenuRule> menuRuleList = new ArrayList<PbCUserMarketMenuRule>();
		// userMarkets is assigned only in loadGeGuData, so group sorting does nothing until the
		// page-8 list has been loaded.
		if(userMarkets==null){
			return ;
		}
		int userMarketsSize = userMarkets.size();

        // Flattens the rules of every menu of every user market into one list, keeping order and
        // duplicates; as a side effect marketMenus ends up holding the last market's menus.
        for (int i = 0; i < userMarketsSize; i++) {

            PbCUserMarket pbCUserMarket = userMarkets.get(i);

			marketMenus = pbCUserMarket.getMarketMenuList();
			int marketMenusSize = marketMenus.size();
            for (int j = 0; j < marketMenusSize; j++) {
				PbCUserMarketMenu pbCUserMarketMenu = marketMenus.get(j);
				ArrayList<PbCUserMarketMenuRule> marketMenuRules = pbCUserMarketMenu.mRules;
				menuRuleList.addAll(marketMenuRules);
			}
		}
		requestGeneralDataByGroup(menuRuleList, sortFlag, sortId);
		
	}
	
	/**
	 * 请求按照市场分组进行排序的方法
	 */
	public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> marketMenuRules,
			int sortFlag, int sortId)
	{
		// The quote module is looked up lazily and cached in moduleObject; every request method
		// repeats this three-step check and returns quietly if the module cannot be found.
		if (moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null)
		{
			return;
		}
		
		// Request shape: "2" is the sort flag (0 ascending, 1 descending), "3" the field to sort
		// by, and "4" an array of rows, each with market id "5" and group offset "7", so the
		// server ranks whole groups rather than listed codes.
		PbJSONArray sortRows = new PbJSONArray();
		PbJSONObject sortRules = new PbJSONObject();
		sortRules.put("2", PbSTD.IntToString(sortFlag), false);
		sortRules.put("3", PbSTD.IntToString(sortId), false);
		int length = marketMenuRules.size();
		for (int j = 0; j < length; j++)
		{
			PbCUserMarketMenuRule rule = marketMenuRules.get(j);
			PbJSONObject sortRowJson = new PbJSONObject();
			sortRowJson.put("5", rule.mMarketID, false);
			int marketID = PbSTD.StringToInt(rule.mMarketID);
			
			// 分组偏移量计算
			String strOffset = ""
					+ PbHQDataManager.getInstance().getMarketGroupOffset((short) marketID,
							rule.mGroupCode);
			// The offset from the data manager is turned into a decimal string by concatenating it
			// with an empty string.
			sortRowJson.put("7", strOffset, false);
			sortRows.add(sortRowJson.getString());
		}
		String jsonRow = sortRows.getString();
		sortRules.put("4", jsonRow, true);
		String jsonRules = sortRules.toJSONString();
		
		if (moduleObject.mModuleObj != null)
		{
			// Kept in slot 2 so that mHandler can tell this reply apart from other responses with
			// the same function number.
			mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(hqPagerId, hqSubPagerId,
					30, jsonRules);
		}
		
	}
	
	private void initQuickTradeMenu()
	{
		// selectedCode is one shared object that every long press overwrites; the menu actions
		// read it later.
		selectedCode = new PbCodeInfo();
		quickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(quickTradeMenuLabels.length);
		int length = quickTradeMenuLabels.length;
		// Bounded by both arrays, so a label without an id, or an id without a label, is left out.
		for (int j = 0; j < length && j < quickTradeMenuIds.length; j++)
		{
			PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
			menuItem.menuText = quickTradeMenuLabels[j];
			menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
			menuItem.menuId = quickTradeMenuIds[j];
			menuItem.menuTextColor = getResources().getColor(R.color.pb_color15);
			menuItem.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
			quickTradeMenuItems.add(menuItem);
		}
		quickTradeMenu = new PbQuickTradeMenuWindow(this, quickTradeMenuItems);
		quickTradeMenu.setMenuClickCallback(this);
		
	}
	
	private void initStockList()
	{
		// Cases 1, 2 and the default load one name table by a fixed market id; cases 3 and 4 merge
		// the tables of configured markets; 5 loads a sector's codes; 8 loads the user's market
		// rules and applies the requested top-field sort.
		switch (pageType)
		{
			case 1:
			{
				titleView.setText(getString(R.string.IDS_shangzzhizhu));
				
				PbNameTable table = PbHQDataManager.getInstance().getNameTable(
						(short) 1000);
				if (table != null)
				{
					// Keeps only the table's index or index-future rows; if the table is not
					// loaded yet the list is left as it was.
					loadStockListFromTable(pageType, table);
				}
				
				break;
			}
			case 2:
			{
				titleView.setText(getString(R.string.IDS_szzhishu));
				PbNameTable table = PbHQDataManager.getInstance().getNameTable(
						(short) 1001);
				if (table != null)
				{
					loadStockListFromTable(pageType, table);
				}
				
				break;
			}
			case 3:
			{
				titleView.setText(getString(R.string.IDS_gzqh));
				
				// Several markets can share one name table, so the contains check adds each table
				// only once; a null table can also be added once, and loadStockListFromTables
				// skips it.
				ArrayList<PbCodeInfo> marketArray = PbGlobalData.getInstance().getGNZhiGZQHArray();
				ArrayList<PbNameTable> tableArray = new ArrayList<PbNameTable>();
				int length = marketArray.size();
				
				for (int j = 0; j < length; j++)
				{
					PbCodeInfo market = marketArray.get(j);
					PbNameTable table = PbHQDataManager.getInstance().getNameTable(market.MarketID);
					
					if (tableArray.contains(table) == false)
					{
						tableArray.add(table);
					}
					
				}
				loadStockListFromTables(pageType, tableArray);
				
				break;
			}
			
			case 4:
			{
				titleView.setText(getString(R.string.IDS_quanqiu));
				
				ArrayList<PbCodeInfo> marketArray = PbGlobalData.getInstance().getGuZhiQQArray();
				ArrayList<PbNameTable> tableArray = new ArrayList<PbNameTable>();
				int length = marketArray.size();
				
				for (int j = 0; j < length; j++)
				{
					PbCodeInfo market = marketArray.get(j);
					PbNameTable table = PbHQDataManager.getInstance().getNameTable(market.MarketID);
					
					if (tableArray.contains(table) == false)
					{
						tableArray.add(table);
					}
					
				}
				
				loadStockListFromTables(pageType, tableArray);
				break;
			}
			
			case 5:
			{
				// Sector code and title come from the same intent bundle; every matching row is
				// taken without the index filter used by the other cases.
				Bundle stockBundle = getIntent().getParcelableExtra("STOCKBUNDLE");
				String BKCode = stockBundle.getString("BKCODE");
				String BKName = stockBundle.getString("BKNAME");
				
				ArrayList<PbCodeInfo> codeList = PbGlobalData.getInstance().getZQBKStocks(BKCode);
				titleView.setText(BKName);
				stockItems.clear();
				
				for (int i = 0, length = codeList.size(); i < length; i++)
				{
					PbCodeInfo item = codeList.get(i);
					PbNameTable table = PbHQDataManager.getInstance().getNameTable(item.MarketID);
					// A sector market without a loaded name table is skipped.
					if (table == null)
					{
						continue;
					}
					// getDataByCode returns a list, so one sector code may add several rows.
					ArrayList<PbNameTableItem> items = table.getDataByCode(item.MarketID,
							item.ContractID);
					stockItems.addAll(items);
				}
				
				// Pages 5 and 8 skip loadStockListFromTable, so they refresh the adapter
				// themselves.
				rightListAdapter.notifyDataSetChanged();
				
				break;
			}
			
			case 8:
			{
				Bundle stockBundle = getIntent().getParcelableExtra("STOCKBUNDLE");
				String topName = stockBundle.getString("TOP_FIELD_NAME");
				short topSort = stockBundle.getShort("TOP_FIELD_SORTFIELED");
				short topField = stockBundle.getShort("TOP_FIELD_ID");
				
				titleView.setText(topName);
				
				stockItems.clear();
				
				// loadGeGuData returns null when no user market settings exist, leaving the list
				// empty.
				ArrayList<PbNameTableItem> codeList = loadGeGuData();
				if(codeList!=null){
					stockItems.addAll(codeList);
				}
				// Must run before sortByTopField, because sortByOuter walks titleSettings and the
				// header views that buildSortHeaders sets up.
				refreshTitleSettings();
				sortByTopField(topField);
				break;
				
			}
			default:
			{
				titleView.setText(getString(R.string.IDS_shangzzhizhu));
				// Same single-table path as case 1 but with table 1001; marketArray is not used
				// here.
				ArrayList<PbCodeInfo> marketArray = PbGlobalData.getInstance().getGuZhiQQArray();
				PbNameTable table = PbHQDataManager.getInstance().getNameTable(
						(short) 1001);
				if (table != null)
				{
					loadStockListFromTable(pageType, table);
				}
				break;
			}
		}
	}
	
	/**
	 * 个股列表的加载
	 */
	public ArrayList<PbNameTableItem> loadGeGuData()
	{
		
		// Builds the page-8 list from the user's market configuration, rule by rule, in
		// configuration order.
		ArrayList<PbNameTableItem> codeList = new ArrayList<PbNameTableItem>();
		// 个股的处理
		userMarkets =  PbGlobalData.getInstance().getGPsettingList();
		// Also caches userMarkets, which requestSortByGroup needs later.
		if(userMarkets==null){
			return null;
		}
		int userMarketSize = userMarkets.size();
		for (int i = 0; i < userMarketSize; i++)
		{
			
			PbCUserMarket userMarket =  userMarkets.get(i);
			String menuName = userMarket.mName;
			marketMenus = userMarket.getMarketMenuList();
			int length = marketMenus.size();
			for (int j = 0; j < length; j++)
			{
				PbCUserMarketMenu marketMenu = marketMenus.get(j);
				ArrayList<PbCUserMarketMenuRule> rules = marketMenu.mRules;
				for (PbCUserMarketMenuRule rule : rules)
				{
					PbNameTable customTable = null;
					short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
					// Market ids that parse to zero or a negative value, and markets without a
					// loaded name table, add nothing.
					if (marketID <= 0)
					{
						continue;
					}
					customTable = PbHQDataManager.getInstance().getNameTable(marketID);
					if (customTable == null)
					{
						continue;
					}
					String category = rule.mCategory;
					// The rule's category picks the lookup: one code, one group, or the whole
					// market; any other category is ignored. Nothing removes rows that overlap
					// between rules.
					if (category.equalsIgnoreCase("MarketAndCode"))
					{
						ArrayList<PbNameTableItem> codeItems = customTable.getDataByCode(
								marketID, rule.mCode);
						codeList.addAll(codeItems);
					}
					else if (category.equalsIgnoreCase("MarketAndGroup"))
					{
						ArrayList<PbNameTableItem> groupCodeItems = customTable.getDataByGroup(
								marketID, rule.mGroupCode);
						codeList.addAll(groupCodeItems);
					}
					else if (category.equalsIgnoreCase("Market"))
					{
						ArrayList<PbNameTableItem> marketItems = customTable
								.getData(marketID);
						codeList.addAll(marketItems);
					}
				}
			}
		}
		return codeList;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
		if (currentThemeId != themeId)
		{
			themeId = currentThemeId;
			onThemeChanged();
		}
		
		// Page 8 skips this; its rows are subscribed when a sort reply reaches mHandler or when
		// sorting is cleared.
		if (pageType != 8)
		{
			// Must precede the subscription, since buildSubscribeFields reads titleSettings to
			// choose the pushed fields.
			refreshTitleSettings();
			
			subscribeVisibleStocks(null);
			requestZQStockInfo(stockItems, null);
		}
	}
	
	/**
	 * Recolors the fixed views and the system bars, then sets a fresh adapter so that every row
	 * view is created again.
	 */
	public void onThemeChanged()
	{
		applyThemeColors();
		mSystemBarEngine.setStatusBarByColorValue(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
		rightListAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), getApplicationContext(),
				null, stockItems, false, columnCount, hqPagerId, this);
		hqListView.setAdapter(rightListAdapter);
	}
	
	/**
	 * setCompoundDrawables draws the drawable with its current bounds, so the bounds are set to
	 * its minimum size first, otherwise the icon would not show.
	 */
	public void setDrawable(int resId, TextView sortText)
	{
		Drawable rightDrawable = getResources().getDrawable(resId);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		sortText.setCompoundDrawables(null, null, rightDrawable, null);
	}
	
	@Override
	public void onClick(View v)
	{
		// Click handling is wrapped in MethodInfo enter and end calls; any new branch has to reach
		// the end call.
		MethodInfo.onClickEventEnter(v, PbHQPaiXuActivity.class);
		int id = v.getId();
		if (id == R.id.img_public_head_left_back)
		{
			finish();
		}
		else if (id == R.id.img_public_head_right_search)
		{
			Intent intentSearch = new Intent();
			// 跳转搜索界面
			intentSearch.setClass(this, PbStockSearchActivity.class);
			startActivity(intentSearch);
		}
		MethodInfo.onClickEventEnd();
	}
	
	/**
	 * 从多个表中加载到当前的列表
	 */
	private void loadStockListFromTables(int pagetType, ArrayList<PbNameTable> tables)
	{
		// Clears the list and rebuilds it from every non-null table, keeping only rows that
		// PbDataTools reports as an index or index future.
		if (tables == null)
		{
			return;
		}
		
		stockItems.clear();
		
		if (tables == null)
		{
			return;
		}
		
		int length = tables.size();
		for (int j = 0; j < length; j++)
		{
			PbNameTable table = tables.get(j);
			if (table == null)
			{
				continue;
			}
			int codeLength = table.mCodeTableList.size();
			for (int k = 0; k < codeLength; k++)
			{
				// A temporary record carries just the market, contract and group flag that the
				// index test needs.
				PbStockRecord stockRecord = new PbStockRecord();
				PbNameTableItem it = table.mCodeTableList.get(k);
				
				stockRecord.MarketID = it.MarketID;
				stockRecord.ContractID = it.ContractID;
				stockRecord.GroupFlag = it.GroupFlag;
				boolean ok = PbDataTools.isStockIndexOrIndexFuture(stockRecord);
				if (ok)
				{
					stockItems.add(it);
				}
			}
			
		}
		
		rightListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Single-table form of loadStockListFromTables with the same index filter; it returns without
	 * touching the list when the table is null.
	 */
	private void loadStockListFromTable(int pagetType, PbNameTable table)
	{
		if (table == null)
		{
			return;
		}
		
		stockItems.clear();
		
		int length = table.mCodeTableList.size();
		for (int j = 0; j < length; j++)
		{
			PbStockRecord stockRecord = new PbStockRecord();
			PbNameTableItem it = table.mCodeTableList.get(j);
			
			stockRecord.MarketID = it.MarketID;
			stockRecord.ContractID = it.ContractID;
			stockRecord.GroupFlag = it.GroupFlag;
			boolean ok = PbDataTools.isStockIndexOrIndexFuture(stockRecord);
			if (ok)
			{
				stockItems.add(it);
			}
		}
		
		rightListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs one click on column sortId: every other column is reset to unsorted with the dropdown
	 * icon, then this column moves one state through the shift chain and sends the matching
	 * request.
	 */
	public void sortFieldById(int sortId, TextView sortText)
	{
		
		int length = sortHeaderViews.length;
		for (int j = 0; j < length; j++)
		{
			if (sortId != j)
			{
				// 回到初始化状态，其它表头回到未排序状态
				sortStates[j] = sortStateNone;
				Drawable rightDrawable = getResources().getDrawable(R.drawable.pb_self_xiala);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				sortHeaderViews[j].setCompoundDrawables(null, null, rightDrawable, null);
				
			}
		}
		
		// 排序状态切换：未排序到升序，升序到降序，降序到未排序
		if (sortStates[sortId] == sortStateNone)
		{
			// Example: an unsorted column (0) becomes 4 and the shift below makes it ascending
			// (2); the next click gives 2 to 1, descending; the next gives 1 to 0, unsorted again.
			sortStates[sortId] = sortStateStart;
			setDrawable(R.drawable.pb_self_xiala, sortText);
		}
		sortStates[sortId] = sortStates[sortId] >> 1;
		if (sortStates[sortId] == sortStateAscending)
		{
			setDrawable(R.drawable.pb_zx_img_zdf, sortText);
			// Page 8 ranks by market groups through requestSortByGroup; other pages send their
			// current rows through requestGeneralData. In both cases the list changes only when
			// the reply arrives in mHandler.
			if (pageType == 8)
			{
				// 升序时
				requestSortByGroup(0, sortFieldIds[sortId]);
				rightListAdapter.notifyDataSetChanged();
			}
			else
			{
				requestGeneralData(0, sortFieldIds[sortId]);
			}
			
		}
		else if (sortStates[sortId] == sortStateDescending)
		{
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, sortText);
			if (pageType == 8)
			{
				requestSortByGroup(1, sortFieldIds[sortId]);
				rightListAdapter.notifyDataSetChanged();
			}
			else
			{
				requestGeneralData(1, sortFieldIds[sortId]);
			}
		}
		else if (sortStates[sortId] == sortStateNone)
		{
			setDrawable(R.drawable.pb_self_xiala, sortText);
			
			// Leaving sort mode reloads the unsorted list: other pages go through initStockList,
			// while page 8 rebuilds from the market rules and subscribes again at once, since its
			// onResume path does not.
			if (pageType != 8)
			{
				initStockList();
			}
			else
			{
				//取消排序时
				stockItems.clear();
				ArrayList<PbNameTableItem> codeList = loadGeGuData();
				if(codeList!=null){
					stockItems.addAll(codeList);
				}
				subscribeVisibleStocks(null);
				requestZQStockInfo(stockItems, null);
				rightListAdapter.notifyDataSetChanged();
				
			}
			
		}
	}
	
	/**
	 * Sends every item currently in stockItems as market ("5") and contract ("6") rows. The reply
	 * is matched against slot 1.
	 */
	public void requestGeneralData(int sortFlag, int sortId)
	{
		if (moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null)
		{
			return;
		}
		
		PbJSONArray sortRows = new PbJSONArray();
		PbJSONObject sortRules = new PbJSONObject();
		sortRules.put("2", PbSTD.IntToString(sortFlag), false);
		sortRules.put("3", PbSTD.IntToString(sortId), false);
		int length = stockItems.size();
		for (int j = 0; j < length; j++)
		{
			PbNameTableItem it = stockItems.get(j);
			PbJSONObject sortRowJson = new PbJSONObject();
			sortRowJson.put("5", PbSTD.IntToString(it.MarketID), false);
			sortRowJson.put("6", it.ContractID, false);
			sortRows.add(sortRowJson.getString());
		}
		String jsonRow = sortRows.getString();
		sortRules.put("4", jsonRow, true);
		String jsonRules = sortRules.toJSONString();
		
		if (moduleObject.mModuleObj != null)
		{
			mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(hqPagerId, hqSubPagerId,
					30, jsonRules);
		}
	}

	/**
	 * Header click listener attached to each sortable header; it finds which of item2 to item23
	 * was clicked and passes its column index, which is i - 1, to sortFieldById.
	 */
	@Instrumented
	class OnNeedSortFieldClickListener implements View.OnClickListener
	{
		TextView	views[]	= new TextView[23];
		
		@Override
		public void onClick(View v)
		{
			MethodInfo.onClickEventEnter(v, PbHQPaiXuActivity.class);
			for (int i = 1; i < 23; i++)
			{
				String idName = String.format("item%d", i + 1);
				int id = getResources().getIdentifier(idName, "id", getPackageName());
				
				views[i - 1] = (TextView) headView.findViewById(id);
				if (v.getId() == views[i - 1].getId())
				{
					// The loop stops at the first match, so only the clicked header changes state.
					sortFieldById(i - 1, views[i - 1]);
					if (pageType == 8)
					{
						titleView.setText("个股排序");
					}
					break;
				}
			}
			MethodInfo.onClickEventEnd();
		}
	}
	
	
	/**
	 * Rebuilds the header only when the chosen title setting list differs from the cached one in
	 * size or in any item's isEQuqla comparison; the first call always rebuilds because
	 * titleSettings starts null.
	 */
	private void refreshTitleSettings()
	{
		// headView is looked up again here; buildSortHeaders finds the header cells through it.
		headView = (LinearLayout) findViewById(R.id.hv_head);
		
		boolean needRebuild = false;

        ArrayList<PbMyTitleSetting> newTitleSettings = null;
        if (pageType != 5 && pageType != 8) {
            newTitleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
        } else {
            newTitleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        }
		if (titleSettings == null || titleSettings.size() != newTitleSettings.size())
		{
			needRebuild = true;
		}
		else
		{
			for (int i = 0, length = newTitleSettings.size(); i < length; ++i)
			{
				PbMyTitleSetting item1 = newTitleSettings.get(i);
				PbMyTitleSetting item2 = titleSettings.get(i);
				
				if (!item1.isEQuqla(item2))
				{
					needRebuild = true;
					break;
				}
			}
		}
		if (needRebuild == false)
		{
			return;
		}
		buildSortHeaders();
		
	}
	
	/**
	 * Reallocates the three sort arrays, so any sort state is lost whenever the title settings
	 * change.
	 */
	private void buildSortHeaders()
	{
        if (pageType != 5 && pageType != 8) {
            titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
        } else {
            titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        }
		
		sortHeaderViews = new TextView[titleSettings.size()];
		sortFieldIds = new int[titleSettings.size()];
		sortStates = new int[titleSettings.size()];
		
		// With exactly three columns the left and right arrows are both hidden.
		if(titleSettings.size()==3){
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}

        for (int j = 1, length = titleSettings.size(); j < length; j++) {
			String idName = String.format("item%d", j + 1);
			int id = getResources().getIdentifier(idName, "id", getPackageName());
			View headView1 = headView.findViewById(id);
			headView1.setVisibility(View.GONE);
		}
		int position = 1;
		for (PbMyTitleSetting s : titleSettings)
		{
			// Setting k in the list goes to header view item(k+1), counting k from 1, so the first
			// setting lands on item2, matching the column mapping of sortByOuter and the click
			// listener.
			String idName = String.format("item%d", position + 1);
			int id = getResources().getIdentifier(idName, "id", getPackageName());
			TextView headView1 = (TextView) headView.findViewById(id);
			
			String name = s.name;
			// A setting with a null or empty name leaves its header view hidden.
			if (name != null && !name.isEmpty())
			{
				headView1.setText(name);
				headView1.setVisibility(View.VISIBLE);
			}
			
			ViewGroup.LayoutParams parames = headView1.getLayoutParams();
			parames.width = PbViewTools.getScreenSize(this).widthPixels * 2 / 9;
			
			headView1.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
            if (pageType == 5 || pageType == 8) {
				Drawable rightDrawable = getResources().getDrawable(R.drawable.pb_self_xiala);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				headView1.setCompoundDrawables(null, null, rightDrawable, null);
			}
            if (pageType == 5 || pageType == 8) {
				// sortType is parsed as an integer, so a non-numeric value throws
				// NumberFormatException here.
				sortFieldIds[position - 1] = Integer.valueOf(s.sortType);
				sortStates[position - 1] = sortStateNone;
				sortHeaderViews[position - 1] = headView1;
			}
			position = position + 1;
		}
        // Listeners are attached only when the arrays were filled above; on other page types
        // sortHeaderViews holds only nulls and is not looped over.
        if (pageType == 5 || pageType == 8) {
			for (TextView sortHeaderView : sortHeaderViews)
			{
				sortHeaderView.setOnClickListener(new OnNeedSortFieldClickListener());
			}
		}
	}
	
	/**
	 * Turns a sort reply into rows: it takes the "Rank" array of the first data row that has one,
	 * reads market id "11" and contract id "10" from each entry, and fills the remaining fields
	 * from the name table when that table is loaded.
	 */
	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jsonObject)
	{
		PbLog.i(TAG, "Start parseSortStockData");
		ArrayList<PbNameTableItem> ret = null;
		
		if (jsonObject == null)
		{
			PbLog.e(TAG, "Start parseSortStockData no data recieved");
			return null;
		}
		
		// Returns null both for a missing "Data" array and when no row carries "Rank"; mHandler
		// then keeps the current list.
		JSONArray dataRows = (JSONArray) jsonObject.get("Data");
        if (dataRows != null) {
			int length = dataRows.size();
            for (int i = 0; i < length; i++) {
				JSONObject aDataRowObject = (JSONObject) dataRows.get(i);
				JSONArray rankArray = (JSONArray) aDataRowObject.get("Rank");
				if (rankArray == null)
				{
					continue;
				}
				
				int count = rankArray.size();
				ret = new ArrayList<PbNameTableItem>(count);
				for (int j = 0; j < count; j++)
				{
					JSONObject subJson = (JSONObject) rankArray.get(j);
					// A missing or unparsable market id becomes whatever PbSTD.StringToInt
					// returns, cast to short.
					short marketID = (short) PbSTD.StringToInt(subJson.getAsString("11"));
					String contractID = subJson.getAsString("10");
					PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketID);
					PbNameTableItem it = new PbNameTableItem();
					it.MarketID = marketID;
					it.ContractID = contractID;
					if (table != null)
					{
						table.getItemData(it, marketID, contractID);
					}
					ret.add(it);
				}
				break;
			}
			
		}
		else
		{
			PbLog.e(TAG, "end parseSortStockData no data recieved");
			return null;
		}
		PbLog.i(TAG, "end parseSortStockData");
		return ret;
	}
	
	/**
	 * Registers a scroll view for mirroring; if the first registered view is already scrolled
	 * sideways, the new one is moved to the same offset in a runnable posted to the list, so the
	 * move happens after the view is laid out.
	 */
	@Override
	public void addHViews(final PbCHScrollView hScrollView)
	{
		if (!mHScrollViews.isEmpty())
		{
			int size = mHScrollViews.get(0).getScrollX();
            if (size != 0) {
				hqListView.post(new Runnable()
				{
					@Override
					public void run()
					{
						hScrollView.scrollTo(size, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
		if (hScrollView instanceof PbObserverCHScrollView)
		{
			PbObserverCHScrollView observerCHScrollView = (PbObserverCHScrollView) hScrollView;
			// Only observer scroll views report edges and stops, which drive the arrow callbacks
			// below.
			observerCHScrollView.setOnScrollStopListner(this);
		}
	}
	
	/**
	 * Subscribes pushes for the rows in the current window, widened to at least 15 rows; an empty
	 * list or a missing quote module makes it return without a request.
	 */
	private void subscribeVisibleStocks(String requestInfo)
	{
        if (stockItems == null || stockItems.size() <= 0) {
			return;
		}
		
		if (moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null)
		{
			return;
		}
		
		ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
        if (lastVisibleIndex < firstVisibleIndex + minVisibleCount) {
			lastVisibleIndex = firstVisibleIndex + minVisibleCount;
		}
		// Also updates the field totalItemCount, which onScroll uses to clamp lastVisibleIndex.
		totalItemCount = stockItems.size();
		for (int i = firstVisibleIndex; i < totalItemCount && i < lastVisibleIndex; i++)
		{
			PbNameTableItem stock = stockItems.get(i);
			items.add(stock);
		}
		PbJSONArray stockArray = new PbJSONArray();
		int length = items.size();
		for (int j = 0; j < length; j++)
		{
			PbNameTableItem item = items.get(j);
			PbJSONObject subObject = new PbJSONObject();
			// Subscribe rows use "2" for market id and "3" for contract id; the root puts the row
			// array under "1" and the field numbers under "5".
			subObject.put("2", PbSTD.IntToString(item.MarketID), false);
			subObject.put("3", item.ContractID, false);
			stockArray.add(subObject.getString());
		}
		PbJSONObject rootObject = new PbJSONObject();
		rootObject.put("1", stockArray.getString(), true);
		
		rootObject.put("5", buildSubscribeFields(), true);
		
        // A non-null requestInfo replaces the built JSON; every caller shown passes null.
        if (requestInfo == null) {
			requestInfo = rootObject.toJSONString();
		}
		
		PbLog.d("HQPush request");
		
		if (moduleObject.mModuleObj != null)
		{
			mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(hqPagerId, hqSubPagerId,
					0, requestInfo);
		}
		PbLog.i(TAG, requestInfo);
		
	}
	
	/**
	 * Uses the ids of all current title settings, so titleSettings must be built before any
	 * subscription.
	 */
	private String buildSubscribeFields()
	{
		ArrayList<String> fieldArray = new ArrayList<String>();
		for (PbMyTitleSetting item : titleSettings)
		{
			fieldArray.add(item.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(fieldArray);
	}
	
	/**
	 * Queries base data for the windowed part of items with the same 15-row floor; the window
	 * indexes refer to list positions, so the rows sent depend on where the list is scrolled.
	 */
	public void requestZQStockInfo(ArrayList<PbNameTableItem> items, String requestInfo)
	{
        if (items == null || items.size() <= 0) {
			return;
		}
		
		if (moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null)
		{
			return;
		}
		
		ArrayList<PbNameTableItem> leftStockItems = new ArrayList<PbNameTableItem>();
        if (lastVisibleIndex < firstVisibleIndex + minVisibleCount) {
			lastVisibleIndex = firstVisibleIndex + minVisibleCount;
		}
		totalItemCount = items.size();
		for (int i = firstVisibleIndex; i < totalItemCount && i < lastVisibleIndex; i++)
		{
			PbNameTableItem stock = items.get(i);
			leftStockItems.add(stock);
		}

		PbJSONArray stockArray = new PbJSONArray();
		int length = leftStockItems.size();
		for (int j = 0; j < length; j++)
		{
			PbNameTableItem item = leftStockItems.get(j);
			PbJSONObject subObject = new PbJSONObject();
			// Base-data rows use "3" for market id and "4" for contract id under root key "2",
			// unlike the subscribe layout.
			subObject.put("3", PbSTD.IntToString(item.MarketID), false);
			subObject.put("4", item.ContractID, false);
			stockArray.add(subObject.getString());
		}
		PbJSONObject rootObject = new PbJSONObject();
		rootObject.put("2", stockArray.getString(), true);
		
        if (requestInfo == null) {
			requestInfo = rootObject.toJSONString();
		}
		
		PbLog.d("HQPush request");
		
		if (moduleObject.mModuleObj != null)
		{
			// Writes slot 0 just as subscribeVisibleStocks does, so the slot holds whichever of
			// the two calls ran last.
			mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQQueryBaseData(hqPagerId, hqSubPagerId,
					2, requestInfo);
		}
		PbLog.i(TAG, requestInfo);
		
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType)
	{
		
	}
	
	@Override
	public void onScrollStoped()
	{
		
	}
	
	@Override
	public void onScrollToLeftEdge()
	{
		// Edge callbacks show an arrow only toward the side that can still be scrolled.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onScrollToRightEdge()
	{
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onScrollToMiddle()
	{
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Mirrors a horizontal scroll to every registered view except the one being touched.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		int scrollX = l;
		int scrollY = t;
		for (PbCHScrollView scrollView : mHScrollViews)
		{
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(scrollX, scrollY);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// Records the on-screen window for the next request; the clamp compares against the field
		// totalItemCount, not the parameter of the same name.
		firstVisibleIndex = firstVisibleItem;
		lastVisibleIndex = firstVisibleIndex + visibleItemCount;
        if (lastVisibleIndex >= this.totalItemCount) {
			lastVisibleIndex = this.totalItemCount - 1;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			// When the list settles, the handler is restored and the rows now on screen are
			// subscribed and queried.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mBaseHandler = mHandler;
				subscribeVisibleStocks(null);
				requestZQStockInfo(stockItems, null);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// While a finger drags the list, mBaseHandler is cleared; it gets mHandler back
				// only in the idle case.
				mBaseHandler = null;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Entry point for the auto-refresh interface: it renews the push subscription for the current
	 * window.
	 */
	@Override
	public void requestHqPush()
	{
		subscribeVisibleStocks(null);
	}
	

	private ImageView										backButton;
	private ImageView										searchButton;

	/**
	 * Header container; refreshTitleSettings looks it up again before rebuilding.
	 */
	View													headView;
	
	/**
	 * Receives service replies and pushes. A sort reply whose request number is in slot 1 or 2
	 * replaces stockItems and triggers a new subscription; then, for sort replies, other full
	 * replies and pushes, rows whose quote is flagged as newly updated are rebound in place.
	 */
	public PbHandler										mHandler				=
																new PbHandler()
																{
																	
																	@Override
																	public void handleMessage(
																			Message msg)
																	{
																		int action = msg.what;
																		Bundle bd = msg.getData();
																		// The bundle carries the service function number,
																		// the request number and the JSON payload under
																		// "jData".
																		int functionNO = bd.getInt("functionNO");
																		int requestNO = bd.getInt("requestNO");																			
					
																		JSONObject jsonObject = null;
																		jsonObject = (JSONObject) bd.getSerializable("jData");
																		switch (action)
																		{
																			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
																			{
																				switch (functionNO)
																				{
																					case PbHQDef.HQFN_SORT:
																					{
                                                                                        if (mRequestCode[1] == requestNO || requestNO == mRequestCode[2]) {
																							ArrayList<PbNameTableItem> codeList = PbHQPaiXuActivity.this
																									.parseSortStockData(jsonObject);
																							// A null parse keeps the old rows; the adapter is
																							// refreshed and the subscription renewed either way.
																							if (codeList != null)
																							{
																								stockItems.clear();
																								stockItems.addAll(codeList);
																							}
																							rightListAdapter.notifyDataSetChanged();
																							
																							subscribeVisibleStocks(null);
																							requestZQStockInfo(stockItems, null);
																						}
																						
																					}
																					default:
																					{
																						break;
																					}
																				}
																				break;
																			}
																			case PbUIMsgDef.MSG_UI_DATA_PUSH:
																			{
																				break;
																			}
																			default:
																			{
																				// Any other message action skips the row refresh
																				// below.
																				return;
																			}
																		}
																		
																		// The scan covers the union of the list's own
																		// visible range and the stored window, so rows near
																		// the edges are not missed.
																		int firstVisibleIndex = Math.min(
																				hqListView
																						.getFirstVisiblePosition(),
																				PbHQPaiXuActivity.this.firstVisibleIndex);
																		int lastVisibleIndex = Math
																				.max(hqListView
																						.getLastVisiblePosition(),
                                                                                        PbHQPaiXuActivity.this.lastVisibleIndex);
																		int length = stockItems.size();
																		for (int j = firstVisibleIndex; j < length
																				&& j < lastVisibleIndex; j++)
																		{
																			PbNameTableItem item = stockItems
																					.get(j);
                                                                            if (item != null) {
																				PbStockRecord stock = new PbStockRecord();
																				PbHQDataManager.getInstance()
																						.getHQData_Other().getData(stock,
																								item.MarketID,
																								item.ContractID, true);
																				
                                                                                // Only rows whose quote was just updated are
                                                                                // rebound, which avoids redrawing the whole list on
                                                                                // each push.
                                                                                if (stock.HQRecord.isbNewUpdated()) {
																					// The list's child index is shifted by one, the same
																					// one-row offset that onItemLongClick subtracts from
																					// positions.
																					int index = j
																							+ 1
																							- PbHQPaiXuActivity.this.hqListView
																									.getFirstVisiblePosition();
																					View v = hqListView
																							.getChildAt(index);
																					// getView is called with the existing child as the
																					// convert view, so the adapter can update that row's
																					// view.
																					rightListAdapter
																							.getView(j, v,
																									hqListView);
																				}
																			}
																		}
																		
																	}
																};
	
	/**
	 * Pull-to-refresh: the background task waits one second, renews the subscription off the UI
	 * thread, then refreshes the adapter and ends the refresh animation on the UI thread.
	 */
	private PbTListView.OnRefreshListener					refreshListener			=
																new PbTListView.OnRefreshListener()
																{
																	@Override
																	public void onRefresh()
																	{
																		new AsyncTask<Void, Void, Void>()
																		{
																			
																			@Override
																			protected Void doInBackground(
																					Void... params)
																			{
																				try
																				{
																					Thread.sleep(1000);
																				}
																				catch (Exception e)
																				{
																					e.printStackTrace();
																				}
																				subscribeVisibleStocks(null);
																				return null;
																			}
																			
																			@Override
																			protected void onPostExecute(
																					Void result)
																			{
																				onRefreshFinished(result);
																			}
																			
																			private void onRefreshFinished(
																					Void result)
																			{
																				rightListAdapter
																						.notifyDataSetChanged();
																				hqListView
																						.onRefreshComplete();
																			}
																		}
																				.execute(new Void[] { null, null, null });
																		
																	}
																};

	/**
	 * Acts on selectedCode, which the preceding long press filled; the menu is dismissed first in
	 * every case.
	 */
	@Override
	public void onMenuItemClick(int menuId)
	{
		// 隐藏相关控件
		if (quickTradeMenu != null && quickTradeMenu.isShowing())
		{
			quickTradeMenu.dismiss();
		}
		
		switch (menuId)
		{
			case 100:
			{
				// isSelfStock was set on the long press; deleting first finds the matching
				// watch-list entry by contract id, ignoring case, and market id.
				if (isSelfStock)
				{
					int stockNum = PbSelfStockManager.getInstance().getSelfStockNum();
					int index = -1;
					for (int i = 0; i < stockNum; ++i)
					{
						PbCodeInfo t_code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
						if (t_code != null
								&& selectedCode.ContractID.equalsIgnoreCase(t_code.ContractID)
								&& selectedCode.MarketID == t_code.MarketID)
						{
							index = i;
							break;
						}
					}
					PbCodeInfo stockToDel = PbSelfStockManager.getInstance().getSelfStockByIndex(
							index);
					int result = PbSelfStockManager.getInstance().delSelfStock(hqPagerId, hqSubPagerId, "3",
							stockToDel);
					// A non-negative result counts as success and flips isSelfStock, so reopening
					// the menu shows the opposite action.
					if (result >= 0)
					{
						isSelfStock = false;
						Toast.makeText(this, "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					ArrayList<PbCodeInfo> selfCodes = new ArrayList<PbCodeInfo>(1);
					selfCodes.add(selectedCode);
					// A result of -1 means the code already exists and -2 means the list is full;
					// each gets its own toast, and other negative codes show nothing.
					int result = PbSelfStockManager.getInstance().addSelfStock(hqPagerId, hqSubPagerId, "3",
							selfCodes);
					if (result >= 0)
					{
						isSelfStock = true;
						Toast.makeText(this, "已添加到自选！", Toast.LENGTH_SHORT).show();
					}
					else if (result == -1)
					{
						Toast.makeText(this, "自选已存在！", Toast.LENGTH_SHORT).show();
					}
					else if (result == -2)
					{
						Toast.makeText(this, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			}

            case 101: {
				//如果是游客状态，就去登录
				if(PbRegisterManager.getInstance().isVisitorWithoutToken()){
					// A visitor without a token who needs registration is sent to the register
					// page and the trade jump is skipped.
					if(PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)){
						//跳转到登录界面
						PbRegisterManager.getInstance().showRegisterPage(false);
						return;
					}
				}
				// The quote is loaded into a new record and handed to the quick-trade page only
				// when PbDataTools reports the code as a stock; for other codes nothing happens.
				PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID,
                        selectedCode.ContractID, false);
                if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbCodeInfo tmpCode = new PbCodeInfo();
					tmpCode.MarketID = selectedCode.MarketID;
					tmpCode.GroupFlag = selectedCode.GroupFlag;
					tmpCode.ContractID = selectedCode.ContractID;
					PbGlobalData.getInstance().setCurrentCodeInfoForStock(tmpCode);
					// The current stock code is set from a copy before the jump; 101 opens the buy
					// page, and 102 below does the same for the sell page.
					PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord,
                            PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
                }
                break;
            }

            case 102: {
				//如果是游客状态，就去登录
				if(PbRegisterManager.getInstance().isVisitorWithoutToken()){
					if(PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)){
						//跳转到登录界面
						PbRegisterManager.getInstance().showRegisterPage(false);
						return;
					}
				}
				PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbCodeInfo tmpCode = new PbCodeInfo();
					tmpCode.MarketID = selectedCode.MarketID;
					tmpCode.GroupFlag = selectedCode.GroupFlag;
					tmpCode.ContractID = selectedCode.ContractID;
					PbGlobalData.getInstance().setCurrentCodeInfoForStock(tmpCode);
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
                }
                break;
            }
            default:
                break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (stockItems == null || stockItems.isEmpty())
		{
			return false;
		}
		
		// The list's positions count one extra leading row, so one is subtracted to index
		// stockItems.
		final int title = 1;
        if (stockItems.size() >= title) {
			position = position - title;
		}

		PbNameTableItem item = stockItems.get(position);
        if (item == null) {
			return false;
		}

		// Fields are copied into the shared selectedCode, not a new object, so the menu actions
		// read the last pressed row.
		selectedCode.ContractID = item.ContractID;
		selectedCode.ContractName = item.ContractName;
		selectedCode.MarketID = item.MarketID;
		selectedCode.GroupFlag = item.GroupFlag;
		selectedCode.GroupOffset = item.GroupOffset;

        if (quickTradeMenu == null) {
			quickTradeMenu = new PbQuickTradeMenuWindow(this, quickTradeMenuItems);
			quickTradeMenu.setMenuClickCallback(this);
		}
		quickTradeMenu.setOutsideTouchable(true);
		quickTradeMenu.setMenuItemText(1, "买入");
		quickTradeMenu.setMenuItemText(2, "卖出");
        // The watch-list check picks the first item's text and the isSelfStock flag that case 100
        // branches on.
        if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID,
                selectedCode.MarketID)) {
			isSelfStock = true;
			quickTradeMenu.setMenuItemText(0, "删自选");
		}
		else
		{
			isSelfStock = false;
			quickTradeMenu.setMenuItemText(0, "加自选");
		}
        // Buy and sell are disabled for index and sector-index codes.
        if (PbDataTools.isStockBKIndex(selectedCode.MarketID, selectedCode.GroupFlag) ||
                PbDataTools.isStockIndex(selectedCode.MarketID,
                        selectedCode.GroupFlag)) {

			quickTradeMenu.setButtonEnable(101, false);
			quickTradeMenu.setButtonEnable(102, false);
		}
		else
		{
			quickTradeMenu.setButtonEnable(101, true);
			quickTradeMenu.setButtonEnable(102, true);
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The menu opens near the row, at the row's screen top minus its height plus 5 px: a row
		// whose top is at 800 px with a height of 120 px puts the menu at 685 px.
		quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, location[1]
				- view.getHeight() + 5);

		return true;
	}
	
}
