/*
 * Drives the self-selected contract list screen. It copies the saved contracts from
 * PbSelfStockManager into PbNameTableItem rows (displayItems), subscribes the visible rows to
 * quote pushes and redraws rows as messageHandler receives those pushes. A horizontally scrollable
 * header, built from the global title settings, lets the user sort by a column; sorting reorders
 * displayItems in place, and optionalItems keeps an unsorted snapshot that cancelling copies back.
 * Long-pressing a row opens a quick-trade popup whose entries depend on the contract's market, and
 * onMenuItemClick turns a pick into a delete, trade, alert, condition-order or quote-request
 * action. The host activity must implement PbOnSelfFragmentListener, and initView's setup steps
 * must keep their order because later steps read views and fields that earlier steps set.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMarqueeView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.hqmenu.PbSelfSelectSettingMenuDrawer;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.hqunit.PbHQDef;

/**
 * Implements click, long-press, startup-query, horizontal-scroll, quick-menu, push-refresh,
 * self-sync and theme callbacks, so each of these events arrives at the fragment itself;
 * requestHqPush, addHViews and onScrollStoped are called from outside this class.
 */
@Instrumented
public class PbSelfStockFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, PbStartupDataQuery.AllHQQueryReturnInterface, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback, PbAutoRefreshHqWithNetworkInter, PbSelfStockManager.PbOnSelfSyncListener, PbOnThemeChangedListener
{
	private static final String TAG = "PbSelfStockFragment";

	protected ImageView mHeadRightSearch;
	protected TextView mHeadTvEdit;

	/**
	 * SORT_STATE_DESC, SORT_STATE_ASC and SORT_STATE_NONE are stored in currentSortState.
	 * sortOrder holds SORT_STATE_NONE when unsorted and SORT_ORDER_DESC or SORT_ORDER_ASC while
	 * sorting, so all five values (10 to 14) must stay distinct for the comparisons against them
	 * to work.
	 */
	private static final int SORT_STATE_DESC = 10;

	private static final int SORT_STATE_ASC = 11;

	private static final int SORT_STATE_NONE = 12;

	private static final int SORT_ORDER_DESC = 13;

	private static final int SORT_ORDER_ASC = 14;

	/**
	 * Static, so every instance of this fragment shares one sort mode for the life of the process;
	 * rebuildSelfList and requestOptionalSorting read it to decide whether to re-sort.
	 */
	private static int sortOrder = SORT_STATE_NONE;

	/**
	 * Also static and shared; it is set by sortFieldById and setCurrentPropertyUsed, and reset to
	 * SORT_STATE_NONE when the header is rebuilt or a sort is cancelled.
	 */
	private static int currentSortState = SORT_STATE_NONE;

	/**
	 * Set when the edit button cancels a sort. The next header click in sortFieldById then starts
	 * from state 0x2, whatever that column held before, and the flag clears itself.
	 */
	private boolean forceAscendingOnce = false;

	/**
	 * Labels pair by index with menuIds. initMenuItems builds one popup entry per pair, and
	 * onItemLongClick rewrites the labels at indexes 1 and 2 depending on the contract.
	 */
	private static final String[] menuTexts = new String[] { "删自选", "快买", "快卖", "交易", "询价", "预警", "条件单" };

	/**
	 * These are the ids that onMenuItemClick switches on and that setButtonVisible and setItemGone
	 * refer to; keep them in the same order as menuTexts.
	 */
	private static final int[] menuIds = new int[] { 100, 101, 102, 108, 105, 103, 104 };

	/**
	 * Static flag raised when the user leaves for search, the edit page or a cloud download.
	 * requestOptionalSorting then retakes its unsorted snapshot even if the row count has not
	 * changed, and clears the flag.
	 */
	private static Boolean needSnapshotRefresh = false;

    /**
     * Index codes for the marquee, filled from PbGlobalData.getHSZhiShuArray the first time
     * initMarquee runs with no list yet.
     */
    private ArrayList<PbCodeInfo> indexInfoList;

	private PbTListView listView;

	private PbMoreKLinePopWindow moreKLinePopWindow;

	private PbKLinePopWindowAdapter kLinePopAdapter;

	private PbQuickTradeMenuWindow quickTradeMenuWindow;

	private ArrayList<PbQuickTradeMenuItem> quickTradeMenuItems;

	/**
	 * Rows the adapter renders. rebuildSelfList rebuilds them from the saved list filtered by
	 * currentMarketType, and requestOptionalSorting reorders them in place. initListAdapter hands
	 * this list to the adapter, and the code updates it with clear/addAll followed by an adapter
	 * notify.
	 */
	private ArrayList<PbNameTableItem> displayItems;

	/**
	 * Snapshot of displayItems in unsorted order, taken by requestOptionalSorting. Cancelling a
	 * sort copies it back into displayItems. It stays null until the first sort request, so the
	 * restore paths check for null.
	 */
	private ArrayList<PbNameTableItem> optionalItems;

	private PbMarqueeView marqueeView;

	/**
	 * True while no sort is active, when the left header button opens the edit page. While sorting
	 * it is false, and the same button, relabelled 取消排序, cancels the sort instead.
	 */
	private boolean isEditable;

	/**
	 * Owner and receiver page ids passed to PbSelfStockManager.delSelfStock; initData sets both
	 * from getPageId.
	 */
	private int ownerPageId;

	private int receiverPageId;

	private PbModuleObject hqModule;

	/**
	 * Holds the quote module that subscribeHqData looks up by name; its mModuleObj is cast to
	 * PbHQService when a subscription is sent.
	 */
	private PbModuleObject hqSubscribeModule;

	/**
	 * Copy of the saved contract codes, refilled by each rebuildSelfList. itemCount mirrors its
	 * size until resetListToTop or refreshVisibleRows overwrites it with displayItems.size().
	 */
	private ArrayList<PbCodeInfo> selfCodeList;

	View addSelfButton;

	View addDownloadLayout;

	private int[] columnWidthArray;

	/**
	 * Title settings the header was last built from. isTitleSettingChanged compares them with the
	 * current global array to decide whether refreshPage must rebuild the columns.
	 */
	private ArrayList<PbMyTitleSetting> titleSettings;

	/**
	 * Numeric field id of each visible column, parsed from the setting's id. sortFieldById copies
	 * the clicked column's entry into sortFieldId, which the comparator switches on.
	 */
	private int[] fieldIds;

	/**
	 * Click state of each column: 0 (unsorted), 0x2 (SORT_DESC_CLICK) or 0x1 (SORT_ASC_CLICK).
	 * sortFieldById shifts it right by one on each click.
	 */
	private int[] sortStates;

	/**
	 * Header TextViews for columns 2 onward; index 0 holds view item2. It is indexed in parallel
	 * with fieldIds and sortStates.
	 */
	private TextView[] headerViews;

	/**
	 * The left arrow shows once the header has scrolled away from its left edge; the right arrow
	 * shows while columns remain hidden to the right. The onScrollTo* callbacks switch both.
	 */
	private ImageView leftArrow;

	private ImageView rightArrow;

	private PbCHScrollView headerScrollView;

	private View headerLayout;

	private DisplayMetrics screenMetrics;

	private PbTOfferSelfHQRightListAdapter listAdapter;

	private DrawerLayout drawerLayout;

	private ImageView settingIcon;

	private PbSelfSelectSettingMenuDrawer settingMenuDrawer;

	View downloadSelfButton;

	protected View contentView;

	private PbOnSelfFragmentListener listener;

	private PbThemeChangeReceiver themeReceiver;

	private TextView titleView;

	private TextView addStockText;

	private ImageView multiColumnSwitch;

	/**
	 * Parallel to marketTypes by index. The codes 100 to 106 in marketTypes are the case labels of
	 * the filter switch in rebuildSelfList.
	 */
	private String[] marketNames = new String[] { "全部", "股票", "期货", "期权", "现货", "贵金属", "外汇" };

	private int[] marketTypes = new int[] { 100, 101, 102, 103, 104, 105, 106 };

	/**
	 * 100 keeps every contract. refreshPage resets the filter to marketTypes[0] each time the page
	 * is shown.
	 */
	private int currentMarketType = marketTypes[0];

	/**
	 * Number of rows treated as loaded. updateEmptyState shows the empty layout when it is 0 or
	 * less, and onScroll caps lastVisibleIndex at it.
	 */
	private int itemCount = 0;

	/**
	 * firstVisibleIndex and lastVisibleIndex bound the half-open range of displayItems indexes
	 * that subscribeHqData subscribes and refreshVisibleRows redraws; onScroll computes them. The
	 * initial 20 lets the first subscription cover up to 20 rows before any scroll event arrives.
	 */
	private int firstVisibleIndex = 0;

	private int lastVisibleIndex = 20;

	/**
	 * Index into displayItems of the row last long-pressed, after onItemLongClick's one-row shift.
	 * onMenuItemClick reads it through listAdapter.getItem when a menu entry is picked.
	 */
	private int longClickPosition = -1;

	/**
	 * Click-state bits for sortStates. Starting from SORT_START_CLICK (0x4), each right shift
	 * steps 0x4 → 0x2 → 0x1 → 0x0, which sortFieldById reads as descending, ascending and then
	 * unsorted.
	 */
	private int SORT_NONE = 0x0;

	private int SORT_DESC_CLICK = 0x2;

	private int SORT_ASC_CLICK = 0x1;

	private int SORT_START_CLICK = 0x4;

	/**
	 * Public flag that is true while a column sort is active and false after a cancel or header
	 * rebuild.
	 */
	public boolean isZXUPDOWN = false;

	/**
	 * 当前排序的字段id
	 */
	private int sortFieldId = 5;

	/**
	 * Header view that carries the current sort icon. The edit button's cancel path resets this
	 * view's drawable, so it must point at the last sorted column.
	 */
	private TextView sortHeaderView;

	/**
	 * Bounds the item id scans. SORT_FIELD_LIMIT + 37 = 52 makes the loops visit item2 through
	 * item52, while OnNeedSortFieldClickListener uses + 35 = 50 slots, covering item2 through
	 * item51.
	 */
	private static final int SORT_FIELD_LIMIT = 15;

    /**
     * The steps run in an order that later steps depend on. initListData sets screenMetrics, and
     * initHeaderViews sets leftArrow and mHeadTvEdit, all read by rebuildHeaderColumns.
     * initListView reaches initHeaderScroll, which sets headerLayout, and applyThemeColors reads
     * headerLayout, so it must stay last. mBaseHandler is pointed at messageHandler, and
     * reOnDismissListener later registers the same handler.
     */
    @Override
    public View initView()
    {
        inflateContentView();
        mPagerId = getPageId();
        mBaseHandler = messageHandler;
        initListData();
        initHeaderViews();
	    rebuildHeaderColumns();
        initListView();
		initDrawerViews();
		applyThemeColors();
        return contentView;
    }

	/**
	 * Keeps the drawer references so that onClick can open the settings drawer and onHiddenChanged
	 * and onThemeChanged can reach it.
	 */
	private void initDrawerViews()
	{
		drawerLayout = (DrawerLayout) contentView.findViewById(R.id.pb_mystock_drawer_layout);
		settingMenuDrawer = (PbSelfSelectSettingMenuDrawer) contentView.findViewById(R.id.pb_self_setting_menu);
	}

	/**
	 * Protected, so it can be overridden; any replacement layout must still contain every view id
	 * that initView's steps look up, or those lookups return null.
	 */
	protected void inflateContentView()
	{
		contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mystock_fragment, null);
	}

    /**
     * Creates the two module holders and the code list; both page ids come from getPageId, so a
     * delete request names this page as both owner and receiver.
     */
    @Override
    public void initData()
    {
        super.initData();
        isEditable = true;
        ownerPageId = getPageId();
        receiverPageId = getPageId();
        hqModule = new PbModuleObject();
        hqSubscribeModule = new PbModuleObject();
        selfCodeList = new ArrayList<PbCodeInfo>();
    }

    /**
     * Refreshes only while visible; a hidden fragment is refreshed from onHiddenChanged(false)
     * when it is shown again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!isHidden())
        {
			refreshPage();
        }
    }

	/**
	 * Asks the host to drop the horizontal scroll views registered in initHeaderScroll. Because
	 * the popup is nulled, onItemLongClick rebuilds it if it is needed again.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (listener != null)
		{
			listener.clearSelfHScrollView();
		}

		quickTradeMenuWindow = null;
	}

	/**
	 * Returns the page to its default view each time it becomes visible: it syncs the saved list,
	 * resets horizontal scrolling, rebuilds the columns only if the title settings changed,
	 * scrolls to the top, shows all markets, rebuilds the rows, then resubscribes quotes and
	 * queries alerts. refreshListVisibility must rebuild displayItems before subscribeHqData and
	 * queryUntriggeredAlerts read it.
	 */
	private void refreshPage()
{
	PbSelfStockManager.getInstance().sycSelfStock(-1, -1);
	// 还原成默认
	if (listener != null)
	{
		listener.resetToPosSelf();
		leftArrow.setVisibility(View.INVISIBLE);
	}

	// The list receives the UI listener registered for this page id, fetched again on every
	// refresh.
	listView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));

	// 表头设置有变化时, 需要重新做列表设置
	if (isTitleSettingChanged())
	{
		rebuildHeaderColumns();
		initListAdapter();
		// A rebuilt header starts at its first column, so the scroller is moved back to x = 0 to
		// match.
		headerScrollView.scrollTo(0, 0);
	}
	resetListToTop();

	// The market filter is reset before refreshListVisibility so the rebuilt list contains every
	// saved contract.
	currentMarketType = marketTypes[0];
	refreshListVisibility();
	subscribeHqData(false);
	queryUntriggeredAlerts();
}

/**
 * Showing the page runs the full refresh. Hiding it syncs the saved list and closes the settings
 * drawer without animation, so the drawer is not open when the page returns.
 */
@Override
public void onHiddenChanged(boolean hidden)
{
	super.onHiddenChanged(hidden);
	if (!hidden)
	{
		refreshPage();
	} else
	{
		PbSelfStockManager.getInstance().sycSelfStock(-1, -1);
		if (drawerLayout != null && settingMenuDrawer != null)
		{
			if (drawerLayout.isDrawerOpen(settingMenuDrawer))
			{
				drawerLayout.closeDrawer(settingMenuDrawer, false);
			}
		}
	}
}

    @Override
    public void onPause()
    {
        super.onPause();
        PbSelfStockManager.getInstance().sycSelfStock(-1, -1);
    }

    /**
     * An existing displayItems is kept, so a second call does not drop the list already handed to
     * the adapter.
     */
    private void initListData()
    {
        if (displayItems == null)
        {
            displayItems = new ArrayList<PbNameTableItem>();
        }

        screenMetrics = PbViewTools.getScreenSize(mActivity);

		initMenuItems();
	}

	/**
	 * Builds a fresh popup on every call, which lets onThemeChanged recreate it with current
	 * colours. The loop stops at the shorter of menuTexts and menuIds.
	 */
	private void initMenuItems()
	{
		quickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(menuTexts.length);
		PbQuickTradeMenuItem quickTradeMenuItem;
		for (int i = 0; i < menuTexts.length && i < menuIds.length; i++)
		{
			quickTradeMenuItem = new PbQuickTradeMenuItem();
			quickTradeMenuItem.menuText = menuTexts[i];
			quickTradeMenuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
			quickTradeMenuItem.menuId = menuIds[i];
			quickTradeMenuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
			// The 13-size font dimension is read in pixels and stored converted to dip.
			quickTradeMenuItem.menuTextSize =
					PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
			quickTradeMenuItems.add(quickTradeMenuItem);
		}

		quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
		quickTradeMenuWindow.setMenuClickCallback(this);
	}

    /**
     * Finds and wires the title, multi-column switch, arrows and add/download controls. The
     * download button is shown only when cloud self-lists are supported, then optionalInitView
     * wires the remaining head controls.
     */
    private void initHeaderViews()
    {
        titleView = (TextView)contentView.findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.IDS_ZiXuan);
        multiColumnSwitch = (ImageView)contentView.findViewById(R.id.iv_switch_multi_column);
		multiColumnSwitch.setVisibility(View.VISIBLE);
        multiColumnSwitch.setOnClickListener(this);
		leftArrow = (ImageView)contentView.findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView)contentView.findViewById(R.id.pb_market_right_arrow);
		addStockText = (TextView)contentView.findViewById(R.id.tv_pb_mystock_add);
		addStockText.setOnClickListener(this);
		addDownloadLayout = contentView.findViewById(R.id.ll_add_download_self);
		addSelfButton = contentView.findViewById(R.id.iv_btn_add_self);
		downloadSelfButton = contentView.findViewById(R.id.iv_btn_download_self);
		addSelfButton.setOnClickListener(this);
		downloadSelfButton.setOnClickListener(this);
		if (PbGlobalData.getInstance().isSupportCloudSelf())
		{
			downloadSelfButton.setVisibility(View.VISIBLE);
		}else{
			downloadSelfButton.setVisibility(View.GONE);
		}
		optionalInitView();
    }

	/**
	 * Protected, so it can be overridden. The edit button starts hidden, and rebuildHeaderColumns
	 * later sets its label; the search and settings icons are shown and wired to onClick.
	 */
	protected void optionalInitView()
	{
		mHeadTvEdit = (TextView)contentView.findViewById(R.id.tv_public_head_left);
		mHeadTvEdit.setVisibility(View.GONE);
		mHeadTvEdit.setText(R.string.IDS_BianJi);
		mHeadTvEdit.setOnClickListener(this);
		mHeadRightSearch = (ImageView)contentView.findViewById(R.id.img_public_head_right_search);
		mHeadRightSearch.setVisibility(View.VISIBLE);
		mHeadRightSearch.setOnClickListener(this);

		settingIcon = (ImageView) contentView.findViewById(R.id.img_public_head_right_myhq_setting);
		settingIcon.setVisibility(View.VISIBLE);
		settingIcon.setOnClickListener(this);
	}

	/**
	 * Returns true when no columns have been built yet, when the counts differ, or when any entry
	 * at the same position fails isEQuqla. Only an in-order, element-by-element match returns
	 * false. Example: cached [A, B, C] against current [A, C, B] returns true at index 1.
	 */
	private boolean isTitleSettingChanged()
	{
		boolean ret = true;
		ArrayList<PbMyTitleSetting> local = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
		if (titleSettings != null && titleSettings.size() == local.size())
		{
			for (int i = 0; i < local.size(); i++)
			{
				if (local.get(i).isEQuqla(titleSettings.get(i)))
				{
					continue;
				} else
				{
					return ret;
				}
			}
			ret = false;
		}
		return ret;
	}

	// 根据PbGlobalData中的表头设置重建表头, 并重置为不排序
	private void rebuildHeaderColumns()
	{
		// Hides every candidate header view item2..item52, then shows one view per title setting
		// starting at item2 and records that view's field id and an unsorted state. Afterwards the
		// edit button, the shared sort state and the row order are reset to the unsorted defaults.
		LinearLayout headLL = (LinearLayout)contentView.findViewById(R.id.hv_head);
		titleSettings = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
		int count = titleSettings.size();
		headerViews = new TextView[count];
		fieldIds = new int[count];
		sortStates = new int[count];

		leftArrow.setVisibility(View.INVISIBLE);
		// The first column takes 3/9 of the screen width and every other column 2/9, so three
		// columns fill the width exactly (3/9 + 3 × 2/9 = 1); only a fourth column overflows and
		// needs the right arrow.
		if (count > 3) // show arrow or not
		{
			rightArrow.setVisibility(View.VISIBLE);
		} else
		{
			rightArrow.setVisibility(View.INVISIBLE);
		}

		// 先隐藏全部
		for (int i = 2; i <= SORT_FIELD_LIMIT + 37; i++)
		{
			// The view id is built from its name and resolved through Resources.getIdentifier, so
			// the layout must define item2..item52. An unknown name resolves to 0, and
			// findViewById then returns null.
			String id = String.format("item%d", i);
			TextView headerTV = (TextView)headLL.findViewById(getResources().getIdentifier(id, "id", mActivity.getPackageName()));
			headerTV.setVisibility(View.GONE);
		}

		// 显示指定个数的列
		int i = 1; // 从1开始, 第一列固定显示.
		for (PbMyTitleSetting con : titleSettings)
		{
			// ID为item+长度+1
			String id = String.format("item%d", ++i);
            // 根据id找到对应控件
			TextView headerTV = (TextView)headLL.findViewById(getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            // 显示列名称
            String rowName = con.name;
            // A setting with a blank name leaves its view hidden, but the view still gets a width,
            // a sort icon and a slot in the arrays.
            if (rowName != null && !rowName.isEmpty())
            {
                if (headerTV == null)
                {
                    return;
                }
                headerTV.setText(rowName);
                headerTV.setVisibility(View.VISIBLE);
            }

			// Example: on a 1080-pixel-wide screen each column is 1080 × 2 / 9 = 240 pixels wide,
			// and the right-aligned text keeps 20 pixels of right padding.
			headerTV.getLayoutParams().width = screenMetrics.widthPixels * 2 / 9;
			headerTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			headerTV.setPadding(0,0,20,0);

			Drawable sortDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(), sortDrawable.getMinimumHeight());
			headerTV.setCompoundDrawables(null, null, sortDrawable, null);

			// i was pre-incremented from 1, so the first setting lands at array index 0 (view
			// item2). con.id must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			fieldIds[i - 2] = Integer.valueOf(con.id);
			sortStates[i - 2] = SORT_NONE;

			headerViews[i - 2] = headerTV;
        }

		// Each header view gets its own listener instance; the listener works out which column was
		// clicked by comparing view ids.
		for (TextView tmp : headerViews)
		{
			tmp.setOnClickListener(new OnNeedSortFieldClickListener());
		}

		// 重置排序设置
		isZXUPDOWN = false;
		mHeadTvEdit.setText("编辑");
		isEditable = true;
		// The shared static sort state is reset together with the instance flags, so a fragment
		// instance does not inherit the other instance's sort mode.
		sortOrder = SORT_STATE_NONE;
		currentSortState = SORT_STATE_NONE;
		// 还原为排序前的列表
		if (optionalItems != null)
		{
			displayItems.clear();
			displayItems.addAll(optionalItems);
		}
		if (listAdapter != null)
		{
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets item1 to 3/9 of the screen width and every item2..item52 present in the layout to 2/9
	 * (360 and 240 pixels on a 1080-pixel screen). It then hands the header scroller to the host.
	 * listener is used without a null check, so onAttach must have set it before initView runs.
	 */
	private void initHeaderScroll()
	{
		headerScrollView = (PbCHScrollView)this.contentView.findViewById(R.id.horizontalScrollView_qh);
        // 可滚动的表头部分
		headerLayout = this.contentView.findViewById(R.id.hv_head);
		int width = PbViewTools.getScreenSize(mActivity).widthPixels;

		View firstItem = this.contentView.findViewById(R.id.item1);
		ViewGroup.LayoutParams lp = firstItem.getLayoutParams();
		lp.width = (width * 3) / 9;
		firstItem.setLayoutParams(lp);

		for (int i = 2; i <= SORT_FIELD_LIMIT + 37; i++)
		{
			String id = String.format("item%d", i);
			View headerL = headerLayout.findViewById(getResources().getIdentifier(id, "id", mActivity.getPackageName()));
			if (headerL != null)
			{
				ViewGroup.LayoutParams lp1 = headerL.getLayoutParams();
				lp1.width = (width * 2) / 9;
				headerL.setLayoutParams(lp1);
			}
		}

		// 这里设置控件滚动的相关监听相关
		listener.clearSelfHScrollView();
		listener.addSelfHScrollView(headerScrollView);
	}

	/**
	 * 建立adapter并设置给listview
	 */
	private void initListAdapter(){
		// The list view is looked up lazily, so this method also works when refreshPage or
		// onThemeChanged call it again. Each call builds a new adapter over the same displayItems
		// list.
		if (listView == null)
		{
			listView = (PbTListView)this.contentView.findViewById(R.id.lv_pb_mystock_listview);
		}

		listAdapter =
				new PbTOfferSelfHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(), this, displayItems, false, 50,getPageId(), mActivity);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 初始化listview: adapter、空列表状态及各监听
	 */
	private void initListView(){
		// 创建adapter相关
		initListAdapter();
		// Decides between the list and the empty layout from itemCount, which is still 0 on the
		// first run.
		updateEmptyState();
		// 加入listener
		initListView2();
	}

	private void initListView2(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Quotes are resubscribed only once scrolling settles, using the range that
                // onScroll last recorded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    subscribeHqData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// ListView可见的第一行在数组中的下标
				// listview可见行数目
				if (displayItems == null)
				{
					return;
				}
				// When the list reports more rows than displayItems holds, the data indexes are
				// shifted back by one. Example with 8 visible rows: firstVisibleItem 5 gives data
				// indexes 4 up to 12, while at the top (firstVisibleItem 0) the range is 0 up to
				// 7.
				if (totalItemCount > displayItems.size())
				{
					if (firstVisibleItem <= 0)
					{
						firstVisibleIndex = 0;
						lastVisibleIndex = firstVisibleIndex + visibleItemCount - 1;
					} else
					{
						firstVisibleIndex = firstVisibleItem - 1;
						lastVisibleIndex = firstVisibleIndex + visibleItemCount;
					}
				} else
				{
					firstVisibleIndex = firstVisibleItem;
					lastVisibleIndex = firstVisibleIndex + visibleItemCount;
				}
				// The end is capped at itemCount; the loops that use it also stop at
				// displayItems.size().
				if (lastVisibleIndex > itemCount)
				{
					lastVisibleIndex = itemCount;
				}
			}
		});

		// Long presses open the quick-trade popup, and a pull gesture runs pullRefreshListener.
		listView.setOnItemLongClickListener(this);
		listView.setonRefreshListener(pullRefreshListener);
		listView.removeAllRelatedListView();
		if (listener != null){
			listener.resetToPosSelf();
		}
		// 横向滚动条
		initHeaderScroll();
    }

    /**
     * Loads the index list only if it is still null, hands it to the marquee view and asks the
     * view to update its data.
     */
    private void initMarquee()
    {
        marqueeView = (PbMarqueeView)contentView.findViewById(R.id.ind_pb_mystock_marquee);
        if (indexInfoList == null)
        {
            indexInfoList = PbGlobalData.getInstance().getHSZhiShuArray();
        }

        marqueeView.initData(indexInfoList);
        marqueeView.updateData();
    }

    private void refreshMarquee()
    {
        if (marqueeView != null)
        {
            marqueeView.updateData();
        }
    }

	/**
	 * Colours are applied by theme colour key. The final loop colours the header views
	 * item2..item52 through headerLayout, which initHeaderScroll sets, so this method must run
	 * after initListView.
	 */
	private void applyThemeColors()
	{
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_self_list, "c_4_1");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(contentView, R.id.ind_pb_mystock_head, "c_2_1");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_left, "c_1_4");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(contentView, R.id.tv_pb_mystock_add, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(contentView, R.id.llayout_mystock_lv_head, "c_4_4");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_self_head_up, "c_3_2");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_self_head_down, "c_3_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");

		for (int i = 2; i <= SORT_FIELD_LIMIT + 37; i++)
		{
			String id = String.format("item%d", i);
			TextView headerL = (TextView)headerLayout.findViewById(getResources().getIdentifier(id, "id", mActivity.getPackageName()));
			int newColor = PbThemeManager.getInstance().getColorById("c_1_7");
			headerL.setTextColor(newColor);
		}
	}

	/**
	 * 设置当前的排序状态
	 * 
	 */
	public void setCurrentPropertyUsed(int sortState)
	{
		// Writes the shared static state directly; sortFieldById sets the same field on its own.
		currentSortState = sortState;
	}

	@Override
	public void onClick(View v)
	{
		// Every branch falls through to onClickEventEnd, so the enter and end calls stay paired;
		// an early return added to a branch would skip the end call.
		MethodInfo.onClickEventEnter(v,PbSelfStockFragment.class);
		int id = v.getId();
		if (id == R.id.tv_pb_mystock_add || id == R.id.img_public_head_right_search || id == R.id.iv_btn_add_self)
		{
			Intent intent = new Intent();
			intent.setClass(mActivity, PbStockSearchActivity.class);
			startActivity(intent);
			// Search can add contracts, so the next requestOptionalSorting retakes its snapshot;
			// the edit and cloud-download branches set the same flag.
			needSnapshotRefresh = true;
		} else if (id == R.id.img_public_head_right_myhq_setting)
		{
			drawerLayout.openDrawer(Gravity.END);
		} else if (id == R.id.iv_switch_multi_column)
		{
            // Passes displayItems in its current order, sorted or not; putExtra resolves to the
            // Serializable overload because ArrayList is Serializable.
            Intent intent = new Intent(getActivity(), MultiColumnSelfStockActivity.class);
            intent.putExtra("intent_self_list", displayItems);
            startActivity(intent);
		} else if (id == R.id.img_public_head_right_update)
		{
			subscribeHqData(false);
        } else if (id == mHeadTvEdit.getId()) {
            // While unsorted the button opens the edit page through PbUIManager. While sorted it
            // cancels the sort: it resets the icon, the shared sort state and the row order, then
            // arms forceAscendingOnce for the next header click.
            if (isEditable) {
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
                needSnapshotRefresh = true;

            } else if (!isEditable) {
                isEditable = true;
                mHeadTvEdit.setText("编辑");
                // 取消选择时，需要还原
                sortOrder = SORT_STATE_NONE;
                Drawable sortDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
                sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(), sortDrawable.getMinimumHeight());
				if(sortHeaderView != null)
				{
					sortHeaderView.setCompoundDrawables(null, null, sortDrawable, null);
				}
                isZXUPDOWN = false;
                sortOrder = SORT_STATE_NONE;
                currentSortState = SORT_STATE_NONE;
                if (optionalItems != null) {
                    displayItems.clear();
                    displayItems.addAll(optionalItems);
                    listAdapter.notifyDataSetChanged();
                }
                forceAscendingOnce = true;
            }
        } else if (id == R.id.iv_btn_download_self) {
			// Cloud download needs a cloud-authenticated user, so a guest is asked to confirm
			// before the register page opens; cancelling does nothing.
			if (PbGlobalData.getInstance().isGuestLogin())
			{
				new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？").setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
						PbRegisterManager.getInstance().showRegisterPage(false);
						MethodInfo.onClickEventEnd();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
						MethodInfo.onClickEventEnd();
					}
				}).show();
			}else{
				// Passes this fragment as the sync listener, so the result arrives in
				// onSelfDownloadSuccess, onSelfDownloadFail, onSelfDownloadSuccessNoData or
				// onSelfAuthExpire.
				PbSelfStockManager.getInstance().downloadCloudSelfToLocal(PbSelfStockFragment.this);
				needSnapshotRefresh = true;
			}
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * Skips the query for a visitor without a token, when no cloud trade URL is set, when the list
	 * is empty, or while a previous query is pending. alertQueryIdle is cleared before the call
	 * and set again in both callbacks, so only one query runs at a time.
	 */
	private void queryUntriggeredAlerts()
	{
		if (PbRegisterManager.getInstance().isVisitorWithoutToken())
		{
			return;
		}
		if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
		{
			return;
		}
		if (displayItems == null || displayItems.size() == 0)
		{
			return;
		}
		if (alertQueryIdle == false)
		{
			return;
		}
		alertQueryIdle = false;
        PbBindAccountManager.getInstance().queryUnTriggerAlert(new PbBindAccountManager.OnQueryInterface()
		{
			@Override
			public void onQueryOver(List<Object> queryResults)
			{
				if (queryResults != null && listAdapter != null)
				{
					listAdapter.findAlarm(queryResults);
				}
				PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query over");
				alertQueryIdle = true;
			}

			@Override
			public void onQueryError(Throwable exception)
			{
				// The exception message can be null, so it is logged only when present.
				if (exception.getMessage() != null)
				{
					PbLog.e(exception.getMessage());
				}
				PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query error");
				alertQueryIdle = true;

			}
		});
	}

	/**
	 * Guards queryUntriggeredAlerts against overlapping requests; it is false from the request
	 * until one of its callbacks runs.
	 */
	boolean alertQueryIdle = true;

	private String stripUnitSuffix(String str)
	{
		if (str.contains("万"))
		{
			str.replace("万", "0000");
		} else if (str.contains("亿"))
		{
			str.replace("亿", "00000000");
		} else if (str.contains("%"))
		{
			str.replace("%", "");
		} else if (str.contains("-"))
		{
			str.replace("-", "");
		}
		return str;
	}

	/**
	 * Rebuilds the rows from the saved list, then switches between list and empty layout using the
	 * itemCount the rebuild leaves.
	 */
	private void refreshListVisibility()
	{
		rebuildSelfList();
        updateEmptyState();
    }

    /**
     * addStockText stays hidden in both cases; an empty list swaps the list view for the
     * add/download layout.
     */
    private void updateEmptyState()
    {
		if (itemCount <= 0)
		{
			addStockText.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			addDownloadLayout.setVisibility(View.VISIBLE);
		} else
		{
			addStockText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			addDownloadLayout.setVisibility(View.GONE);
		}
    }

    /**
     * itemCount is taken from displayItems as it stands now, before any rebuild.
     */
    private void resetListToTop()
    {
        itemCount = displayItems.size();
        listView.setSelection(0);
        listAdapter.notifyDataSetChanged();
    }

	/**
	 * Redraws rows in the visible range by calling the adapter's getView with each row's existing
	 * child view, instead of notifying the whole list. A row is redrawn when its cached quote
	 * reports isbNewUpdated, or for every row when isNewUpdate is true.
	 */
	private void refreshVisibleRows(boolean isNewUpdate)
	{
		itemCount = displayItems.size();
		int visibleDataLowerIndex = 0;
		int visibleDataUpperIndex = 0;
		visibleDataLowerIndex = firstVisibleIndex;
		visibleDataUpperIndex = lastVisibleIndex;
		int wholeFirstIndex = 0;
		int wholeLastIndex = 0;
		wholeFirstIndex = listView.getFirstVisiblePosition();
		wholeLastIndex = listView.getLastVisiblePosition();
		int headerCount = listView.getHeaderViewsCount();
		int hasExceptHeader = headerCount;
		if (headerCount > 0)
		{
			if (wholeFirstIndex != 0)
			{
				hasExceptHeader = 1;
			}
		} else
		{
			// With no header views the range widens to cover both the list view's own visible
			// positions and the range onScroll recorded; for example, positions 2..9 and indexes
			// 3..10 give 2..10.
			visibleDataLowerIndex = Math.min(wholeFirstIndex, firstVisibleIndex);
			visibleDataUpperIndex = Math.max(wholeLastIndex, lastVisibleIndex);
			hasExceptHeader = 0;
		}

		View view = null;
		PbStockRecord stockRecord = null;
		for (int i = visibleDataLowerIndex; i < displayItems.size() && i < visibleDataUpperIndex; i++)
		{
			PbNameTableItem item = displayItems.get(i);
			if (item == null)
			{
				continue;
			}
			// A fresh record is filled for each row from the quote cache that matches the market:
			// options, futures options or everything else.
			stockRecord = new PbStockRecord();
			if (PbDataTools.isStockQiQuan(item.MarketID))
			{
				PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, item.MarketID, item.ContractID, true);
			} else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
			{
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, true);
			} else
			{
				PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, true);
			}
			if ((stockRecord.HQRecord != null && stockRecord.HQRecord.isbNewUpdated()) || isNewUpdate)
			{
				// Converts a data index into a child index among the visible views. Example: one
				// header and first visible position 3 give data index 5 → 5 + 1 − 3 = child 3;
				// negative results clamp to 0.
				int j = i + hasExceptHeader - wholeFirstIndex;
				if (j < 0)
				{
					j = 0;
				}
				view = listView.getChildAt(j);
				listAdapter.getView(i, view, listView);
			}
		}
	}

    /**
     * Copies the saved list, looks each code up in its market's name table and keeps only items of
     * currentMarketType. Codes without a name table are skipped, so displayItems can be shorter
     * than itemCount.
     */
    private void rebuildSelfList()
    {
        if (selfCodeList == null)
        {
            selfCodeList = new ArrayList<PbCodeInfo>();
        }
        selfCodeList.clear();
        ArrayList<PbCodeInfo> selfList = PbSelfStockManager.getInstance().getSelfStockList();
        if (selfList != null && selfList.size() > 0)
        {
            selfCodeList.addAll(selfList);
        }
        itemCount = selfCodeList.size();

        displayItems.clear();
        PbNameTableItem item;
        PbNameTable nameTable;
        for (int i = 0; i < itemCount; i++)
        {
            PbCodeInfo codeInfo = selfCodeList.get(i);
            if (codeInfo == null)
            {
                continue;
            }
            nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (nameTable == null)
            {
                continue;
            }
            item = new PbNameTableItem();
            nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
            // Example: with currentMarketType 102, an item is kept when it is futures or a futures
            // option. 100 and any unlisted code keep every item.
            switch (currentMarketType)
            {
                case 100:
                    displayItems.add(item);
                    break;
                case 101:
                    if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag))
                    {
                        displayItems.add(item);
                    }
                    break;
                case 102:
                    if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
                    {
                        displayItems.add(item);
                    }
                    break;
                case 103:
                    if (PbDataTools.isStockQiQuan(item.MarketID))
                    {
                        displayItems.add(item);
                    }
                    break;
                case 104:
                    if (PbDataTools.isStockXH(item.MarketID, item.GroupFlag))
                    {
                        displayItems.add(item);
                    }
                    break;
                case 105:
                    if (PbDataTools.isStockGJSXH(item.MarketID, item.GroupFlag))
                    {
                        displayItems.add(item);
                    }
                    break;
                case 106:
                    if (PbDataTools.isStockWH(item.MarketID, item.GroupFlag))
                    {
                        displayItems.add(item);
                    }
                    break;
                default:
                    displayItems.add(item);
                    break;
            }
        }
        // 处理当前如果是排序中，在自选修改时
        if (sortOrder != SORT_STATE_NONE)
        {
            // An active sort is reapplied after a rebuild so the new rows stay ordered; a changed
            // row count also makes requestOptionalSorting take a new unsorted snapshot first.
            requestOptionalSorting();
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one subscription request for rows firstVisibleIndex up to lastVisibleIndex and sends
     * it under this page id. Each entry is a JSON object with key "2" for the market id and "3"
     * for the contract id. Key "1" carries the array of entries and key "5" the field list; with
     * isNewUpdate true the array stays empty and only the field list is sent.
     */
    private void subscribeHqData(boolean isNewUpdate)
    {
        if (hqSubscribeModule == null)
        {
            hqSubscribeModule = new PbModuleObject();
        }
        // The quote module is looked up once by name and kept. If the lookup leaves mModuleObj
        // null, nothing is sent and the next call tries again.
        if (hqSubscribeModule.mModuleObj == null)
        {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqSubscribeModule);
        }
        if (hqSubscribeModule.mModuleObj == null)
        {
            return;
        }

		PbJSONArray contentJsonArray = new PbJSONArray();
		if (!isNewUpdate)
		{
			int lastVisibleIndex = this.lastVisibleIndex;
			int firstVisibleIndex = this.firstVisibleIndex;

			if (displayItems == null)
			{
				displayItems = new ArrayList<PbNameTableItem>();
			}
			PbNameTableItem item = null;
			for (int i = this.firstVisibleIndex; i < displayItems.size() && i < this.lastVisibleIndex; i++)
			{
				item = displayItems.get(i);
				if (item == null)
				{
					continue;
				}
				// For an option, or a futures option, whose underlying contract is found, an entry
				// for the underlying is added just before the option's own entry, so the
				// underlying is subscribed too.
				if (PbDataTools.isStockQiQuan(item.MarketID))
				{
					PbStockRecord tmpRecord = new PbStockRecord();
					if (PbHQDataManager.getInstance().getHQData_QQ().getData(tmpRecord, item.MarketID, item.ContractID, false) && tmpRecord != null && tmpRecord.OptionRecord != null)
					{
						PbStockRecord tmpBiaoDiRecord = new PbStockRecord();
						if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(tmpBiaoDiRecord, tmpRecord.OptionRecord.StockMarket, tmpRecord.OptionRecord.StockCode))
						{
							PbJSONObject jsonObjectContent = new PbJSONObject();
							jsonObjectContent.put("2", PbSTD.IntToString(tmpBiaoDiRecord.MarketID), false);
							jsonObjectContent.put("3", tmpBiaoDiRecord.ContractID, false);
							contentJsonArray.add(jsonObjectContent.getString());
						}
					}

				} else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
				{
					PbStockRecord tmpRecord = new PbStockRecord();
					if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(tmpRecord, item.MarketID, item.ContractID, false) && tmpRecord != null && tmpRecord.OptionRecord != null)
					{
						PbStockRecord tmpBiaoDiRecord = new PbStockRecord();
						if (PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(tmpBiaoDiRecord, tmpRecord.OptionRecord.StockMarket, tmpRecord.OptionRecord.StockCode))
						{
							PbJSONObject jsonObjectContent = new PbJSONObject();
							jsonObjectContent.put("2", PbSTD.IntToString(tmpBiaoDiRecord.MarketID), false);
							jsonObjectContent.put("3", tmpBiaoDiRecord.ContractID, false);
							contentJsonArray.add(jsonObjectContent.getString());
						}
					}
				}

				// Every non-null row adds its own entry, whatever its market.
				PbJSONObject jsonObjectContent = new PbJSONObject();
				jsonObjectContent.put("2", PbSTD.IntToString(item.MarketID), false);
				jsonObjectContent.put("3", item.ContractID, false);
				contentJsonArray.add(jsonObjectContent.getString());
			}
		}

		PbJSONObject jsonObject = new PbJSONObject();
		jsonObject.put("1", contentJsonArray.getString(), true);
		jsonObject.put("5", buildSubscribeFields(), true);
		String reqInfo = jsonObject.toJSONString();

        ((PbHQService)hqSubscribeModule.mModuleObj).HQSubscribe(getPageId(), getPageId(), 0, reqInfo);
    }

    /**
     * Uses the same title settings as the header, so the subscribed fields match the columns
     * shown; the settings are loaded here if the header has never been built.
     */
    private String buildSubscribeFields()
    {
        if (titleSettings == null)
        {
            titleSettings = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        }

        ArrayList<String> fieldList = new ArrayList<String>();
        for (PbMyTitleSetting setting : titleSettings)
        {
            fieldList.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldList);
    }

	/**
	 * The adapter position is shifted down by one whenever the list has rows, and the result is
	 * used as a displayItems index. A position past the end still opens the menu but skips the
	 * per-contract setup.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (displayItems.size() >= 1)
		{
			position -= 1;
		}

		// The popup is recreated if onDestroy dropped it.
		if (quickTradeMenuWindow == null)
		{
			quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
			quickTradeMenuWindow.setMenuClickCallback(this);
		}
		quickTradeMenuWindow.setOutsideTouchable(true);

		longClickPosition = position;

		if (position < displayItems.size())
		{
			PbNameTableItem item = displayItems.get(position);

			// 所有类型
			if (!PbGlobalData.getInstance().getSupportTrade(item.MarketID, item.GroupFlag))
			{
				quickTradeMenuWindow.setButtonVisible(101, false);
				quickTradeMenuWindow.setButtonVisible(102, false);
				quickTradeMenuWindow.setButtonVisible(108, false);
				quickTradeMenuWindow.setButtonVisible(105, false);
			} else
			{
				if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag) || PbDataTools.isStockZQ(item.MarketID, item.GroupFlag))
				{
					// Indexes 1 and 2 are the positions of ids 101 and 102 in menuIds, so only the
					// buy and sell labels change.
					quickTradeMenuWindow.setMenuItemText(1, "买入");
					quickTradeMenuWindow.setMenuItemText(2, "卖出");
				} else
				{
					quickTradeMenuWindow.setMenuItemText(1, "快买");
					quickTradeMenuWindow.setMenuItemText(2, "快卖");
				}

				if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
				{
					PbStockRecord stockRecord = new PbStockRecord();
					PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, false);
					// For a futures option, a value of 0 read for field 5 hides 101, 102 and 108;
					// any other value hides 101, 102 and 105.
					float zxj = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord, 5));
					if (zxj == 0)
					{
						ArrayList<Integer> contents = new ArrayList<Integer>();
						contents.add(101);
						contents.add(102);
						contents.add(108);
						quickTradeMenuWindow.setItemGone(contents);
					} else
					{
						ArrayList<Integer> contents = new ArrayList<Integer>();
						contents.add(101);
						contents.add(102);
						contents.add(105);
						quickTradeMenuWindow.setItemGone(contents);
					}

				} else if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag))
				{
					ArrayList<Integer> contents = new ArrayList<Integer>();
					contents.add(101);
					contents.add(102);
					contents.add(105);

					// Futures hide 101, 102 and 105, and a virtual futures contract also hides
					// 108. All other tradable markets hide only 105 and 108.
					if (PbDataTools.isFutureVirtualContract(item.MarketID))
					{
						contents.add(108);
					}

					quickTradeMenuWindow.setItemGone(contents);
				} else
				{
					ArrayList<Integer> contents = new ArrayList<Integer>();
					contents.add(105);
					contents.add(108);
					quickTradeMenuWindow.setItemGone(contents);
				}
			}

			boolean tradeDataEnable = PbGlobalData.getInstance().checkCloudTradeSupport(item.MarketID, item.GroupFlag);
            boolean alertTradeEnable = PbGlobalData.getInstance().checkAlertTradeSupport(item.MarketID, item.GroupFlag);
			// Entry 104 is shown only for a contract with cloud trade support that is not a
			// virtual futures contract.
			if (tradeDataEnable && !PbDataTools.isFutureVirtualContract(item.MarketID))
			{
				quickTradeMenuWindow.setButtonVisible(104, true);
			} else
			{
				quickTradeMenuWindow.setButtonVisible(104, false);
			}

			// Entry 103 follows the same rule using alert support; when shown it is enabled only
			// if PbYTZUtils.isAlertEnable is true.
			if (alertTradeEnable && !PbDataTools.isFutureVirtualContract(item.MarketID))
			{
				quickTradeMenuWindow.setButtonVisible(103, true);
				if (PbYTZUtils.isAlertEnable())
				{
					quickTradeMenuWindow.setButtonEnable(103, true);
				} else
				{
					quickTradeMenuWindow.setButtonEnable(103, false);
				}
			} else
			{
				quickTradeMenuWindow.setButtonVisible(103, false);
			}
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		view.getLocationOnScreen(location);

		// The popup is placed at the row's screen y minus its height less 5. Example: a row at y
		// 800 with height 105 puts the menu at 800 − 100 = 700.
		int recordBottom = location[1];
		int withShadowHigh = view.getHeight() - 5;

		quickTradeMenuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, recordBottom - withShadowHigh);
		return true;
	}

	/**
	 * True for futures and futures options.
	 */
	private boolean isFuturesItem(PbNameTableItem item)
    {
        boolean isTrue =false;
        if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQH(item.MarketID, item.GroupFlag))
            isTrue = true;
		return isTrue;
	}

	@Override
	public void onMenuItemClick(int itemId)
	{
		// 隐藏
		if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing())
		{
			// The popup is hidden first, whatever entry was picked.
			quickTradeMenuWindow.dismiss();
		}

		switch (itemId)
		{
		case 100:
			// Finds the saved-list index by exact market id and case-insensitive contract id, then
			// deletes that entry. A non-negative return from delSelfStock shows the confirmation
			// toast.
			int num = PbSelfStockManager.getInstance().getSelfStockNum();
			PbCodeInfo code;
			int nIndex = -1;
			PbNameTableItem item = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			for (int i = 0; i < num; ++i)
			{
				code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
				if (code != null)
				{
					if (item.ContractID.equalsIgnoreCase(code.ContractID) && item.MarketID == code.MarketID)
					{
						nIndex = i;
						break;
					}
				}
			}
			
			code = PbSelfStockManager.getInstance().getSelfStockByIndex(nIndex);
			int nRet = PbSelfStockManager.getInstance().delSelfStock(ownerPageId, receiverPageId, "3", code);

			quickTradeMenuWindow.dismiss();
			if (nRet >= 0)
			{
				Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
			}
			break;

		case 101: // 快买
			// A visitor without a token is sent to the register page instead when
			// isNeedCheckRegLogin applies to code "802000".
			if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}
			item = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			PbStockRecord stockRecord = new PbStockRecord();
			if (PbDataTools.isStockQiQuan(item.MarketID))
			{
				PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, item.MarketID, item.ContractID);
			} else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
			{
				PbHQDataManager.getInstance().getHQData_QHQQ().search(stockRecord, item.MarketID, item.ContractID);
			} else
			{
				PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID);
			}
			// Contracts for which isStockSHGoldTD is true must also be in the global tradable
			// list. isTradableContract shows a dialog and returns false otherwise, which ends the
			// action.
			if (!PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag) || isTradableContract(item)) // 判断合约是否可交易
			{
				// Securities store the current code globally and jump to the stock buy page, and
				// isStockSHGoldXH contracts jump to the gold order page. Every other market opens
				// the quick-trade dialog, whose dismiss listener re-registers this page.
				if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag))// 证券交易
				{
					PbCodeInfo codeInfo = new PbCodeInfo();
					codeInfo.MarketID = item.MarketID;
					codeInfo.GroupFlag = item.GroupFlag;
					codeInfo.ContractID = item.ContractID;
					PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);

					PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
				} else if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) // 金属现货
				{
					PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
				} else
				{
					PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
					PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);

					subscribeHqData(false);
				}
			} else
			{
				return;
			}
			break;

		// Mirrors the buy case, with false as the direction and the stock sell page for
		// securities.
		case 102:// 快卖
			if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}
			item = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			stockRecord = new PbStockRecord();
			if (PbDataTools.isStockQiQuan(item.MarketID))
			{
				PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, item.MarketID, item.ContractID);
			} else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
			{
				PbHQDataManager.getInstance().getHQData_QHQQ().search(stockRecord, item.MarketID, item.ContractID);
			} else
			{
				PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID);
			}
			if (!PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag) || isTradableContract(item)) // 判断合约是否可交易
			{
				if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag))// 证券交易
				{
					PbCodeInfo codeInfo = new PbCodeInfo();
					codeInfo.MarketID = item.MarketID;
					codeInfo.GroupFlag = item.GroupFlag;
					codeInfo.ContractID = item.ContractID;
					PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
					PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
				} else if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) // 金属现货
				{
					PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
				} else
				{
					PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
					PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);

					subscribeHqData(false);
				}
			} else
			{
				return;
			}
			break;
		// Opens alert settings for the contract.
		case 103:// 预警
			PbNameTableItem item1 = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			PbYTZUtils.startAlertSettingActivity(getContext(), item1.MarketID, item1.ContractID);
			break;
		// Loads the contract's record and opens the condition-order detail; the context must be a
		// PbBaseActivity for the cast to succeed.
		case 104:// 条件单
			item1 = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			PbStockRecord record = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(record, item1.MarketID, item1.ContractID, false);
			PbYTZUtils.onLoginConditionDetail((PbBaseActivity)(this.getContext()), record, -1);
			break;
		// Reads the futures-option cache and opens the quote-request dialog, whose dismiss
		// listener re-registers this page; the reply is handled under Func_XJ in messageHandler.
		case 105:// 询价
			item = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().search(stockRecord, item.MarketID, item.ContractID);
			PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
			PbQuickTradeManager.getInstance().quickXunJia(stockRecord, mPagerId);
			break;

		// Builds the record from the name table and jumps to the futures order page, after the
		// same visitor check as buy and sell.
		case 108: // 交易
			if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}

			item = (PbNameTableItem)listAdapter.getItem(longClickPosition);
			record = PbHQDataManager.getInstance().getStockRecordFromNameTable(item);
			PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
			break;

		}
	}

	/**
	 * Matches on exact market id and case-insensitive contract id against PbGlobalData.getGoldHY.
	 * When there is no match it shows a "not tradable" dialog before returning false, so callers
	 * only need to stop.
	 */
	private boolean isTradableContract(PbNameTableItem item1)
	{
		boolean isFinded = false;
		ArrayList<PbCodeInfo> contractArray = PbGlobalData.getInstance().getGoldHY();
		for (int i = 0; i < contractArray.size(); i++)
		{
			PbCodeInfo code = contractArray.get(i);
			if (code.MarketID == item1.MarketID && code.ContractID.equalsIgnoreCase(item1.ContractID))
			{
				isFinded = true;
				break;
			}
		}
		if (!isFinded)
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
		}
		return isFinded;
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType)
	{
		// The handler is registered only while the header scroller is idle and unregistered while
		// it moves, so this page's handler processes no messages during a horizontal scroll.
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE)
		{
			super.regHandler();
		} else
		{
			super.unRegHandler();
		}
	}

	@Override
	public void onScrollToLeftEdge()
	{
		// At the left edge only the right arrow can show, and only when more than three columns
		// exist (see the width rule in rebuildHeaderColumns).
		leftArrow.setVisibility(View.INVISIBLE);
		if (titleSettings != null && titleSettings.size() > 3)
		{
			rightArrow.setVisibility(View.VISIBLE);
		}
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
		if (titleSettings != null && titleSettings.size() > 3)
		{
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives this page's UI messages. preHandleMessage can reject a message before any bundle
	 * field is read, and moduleId, requestNO, functionNO and errorCode then select the branch.
	 */
	PbHandler messageHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			if (data == null){
				return;
			}
			if (!preHandleMessage(msg))
			{
				return;
			}
			int moduleID = data.getInt("moduleId");
			int reservId = data.getInt("reservId");
			int requestNO = data.getInt("requestNO");
			int functionNO = data.getInt("functionNO");
			Long errorNo = data.getLong("errorCode");
			switch (msg.what)
			{
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				// Module 90000 forwards to PbStartupDataQuery with this fragment as callback; the
				// callback lands in onAllDataReturned.
				if (moduleID == 90000)
				{
					PbStartupDataQuery.getInstance().checkHQDataReturn(PbSelfStockFragment.this);
				}
				JSONObject jsonReturnObject = (JSONObject)data.getSerializable("jData");
				if (moduleID == 90005)
				{
					// Module 90005 with a non-negative error code rebuilds the rows and
					// resubscribes them.
					if (errorNo >= 0)
					{
						refreshListVisibility();
						subscribeHqData(false);
					}
				} else if (jsonReturnObject != null && !jsonReturnObject.isEmpty())
				{
					// Order replies are handled only for request numbers that PbQuickTradeManager
					// recorded, and removeReq consumes the entry, so a repeated reply no longer
					// matches.
					if (functionNO == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(requestNO))
					{
						PbRequestItem pbReq = PbQuickTradeManager.getInstance().removeReq(requestNO);
						if (pbReq == null)
							return;

						String loginType = pbReq.mLoginType;

						// A negative error code shows the server message in a dialog that must be
						// confirmed explicitly.
						if (errorNo < 0)
						{
							String errMsg = jsonReturnObject.getAsString(PbSTEPDefine.STEP_MSG);
							new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View view)
								{
									MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
									MethodInfo.onClickEventEnd();
								}
							}).show();
							 return;
						}

						// The order number comes from the first row of the "data" array and stays
						// empty when no rows are returned. It is shown in a toast, then queued for
						// auto-cancel with time 0 and the request's login type.
						String wtbh = "";
						JSONArray jsonArray = (JSONArray)jsonReturnObject.get("data");
						if (jsonArray != null && jsonArray.size() > 0)
						{
							JSONObject dataJsonObject = (JSONObject)jsonArray.get(0);
							if (dataJsonObject != null)
							{
								wtbh = dataJsonObject.getAsString(PbSTEPDefine.STEP_WTBH);
							}
						}
						String msgText = String.format("委托编号：%s", wtbh);
						Toast.makeText(mActivity, msgText, Toast.LENGTH_SHORT).show();

						PbEntrustNum entrustNum = new PbEntrustNum();
						entrustNum.wtbh = wtbh;
						entrustNum.time = 0;
						entrustNum.loginType = loginType;
						// 发送委托编号
						PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrustNum);
					}
					else if(functionNO == PbJYDefine.Func_XJ)
					{
						// A failed quote request shows the server message; a successful one shows
						// a sent toast.
						if(errorNo < 0)
						{
							String errMsg = jsonReturnObject.getAsString(PbSTEPDefine.STEP_MSG);
							new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View view)
								{
									MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
									MethodInfo.onClickEventEnd();
								}
							}).show();
							return;
						}
						Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
					}
					else if(functionNO == PbJYDefine.Func_XJ)
					{
						if(errorNo < 0)
						{
							String errMsg = jsonReturnObject.getAsString(PbSTEPDefine.STEP_MSG);
							new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View view)
								{
									MethodInfo.onClickEventEnter(view,PbSelfStockFragment.class);
									MethodInfo.onClickEventEnd();
								}
							}).show();
							return;
						}
						Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case PbUIMsgDef.MSG_UI_DATA_PUSH:
				// Market-status pushes (HQFN_MKSTATUS) resubscribe and force a redraw of every
				// visible row. Func_Push_CJHB pushes refresh the quick-trade record status, and
				// every other push redraws only rows whose quotes changed.
				boolean needRefresh = true;
				if (functionNO == PbJYDefine.Func_Push_CJHB)
				{
					PbQuickTradeManager.getInstance().refreshPCRecordStatus();
					needRefresh = false;
				} else if (functionNO != PbHQDef.HQFN_MKSTATUS)
				{
					needRefresh = false;
				}
				if (needRefresh)
				{
					subscribeHqData(false);
				}
				// When filterFastPush(200L) returns true, the row redraw is skipped for this
				// message.
				if (filterFastPush(200L))
				{
					return;
				}

				refreshVisibleRows(needRefresh);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Waits one second on a background thread, then resubscribes; onPostExecute runs on the UI
	 * thread to refresh the adapter and end the pull animation.
	 */
	private PbTListView.OnRefreshListener pullRefreshListener = new PbTListView.OnRefreshListener()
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
					subscribeHqData(false);
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					listAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}.execute(new Void[]{null, null, null});
		}
	};

	public boolean isWaiPan(int marketID)
	{
		return PbDataTools.isWPMarket(marketID);
	}

	/**
	 * Scrolls to the top and resets itemCount once startup quote data has all returned.
	 */
	@Override
	public void onAllDataReturned()
	{
		resetListToTop();
	}

	public void sortFieldById(int fieldID, TextView sortHeaderTV)
	{
		// fieldID here is the column index into headerViews, not a field id; the field id comes
		// from fieldIds[fieldID]. Every other column is reset to unsorted with the default icon.
		for (int i = 0; i < headerViews.length; i++)
		{
			if (fieldID != i)
			{
				sortStates[i] = SORT_NONE;
				Drawable sortDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
				sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(), sortDrawable.getMinimumHeight());
				headerViews[i].setCompoundDrawables(null, null, sortDrawable, null);
			}
		}
		// 未排序时先置为起始状态
		if (sortStates[fieldID] == SORT_NONE)
		{
			// Example cycle: the first click turns 0 into 0x4 and the shift gives 0x2 (descending
			// branch). The second click gives 0x1 (ascending), and the third gives 0x0 (unsorted,
			// original order restored).
			sortStates[fieldID] = SORT_START_CLICK;
			setDrawable(R.drawable.pb_zx_img_xiala, sortHeaderTV);
		}
		sortStates[fieldID] = sortStates[fieldID] >> 1;

		// 如果强制升序
		if (forceAscendingOnce)
		{
			// After a cancel from the edit button, the next click always lands on 0x2 whatever
			// this column held.
			sortStates[fieldID] = 0x2;
			forceAscendingOnce = false;
		}

		// Both sort branches turn the edit button into a cancel button, record the direction in
		// the shared state and the clicked column's field id, sort and redraw. They then
		// resubscribe, because the visible rows now hold different contracts.
		if (sortStates[fieldID] == SORT_DESC_CLICK)
		{
			setDrawable(R.drawable.pb_zx_img_zdf, sortHeaderTV);
			sortHeaderView = sortHeaderTV;
			isEditable = false;
			mHeadTvEdit.setText("取消排序");
			sortOrder = SORT_ORDER_DESC;
			currentSortState = SORT_STATE_DESC;
			sortFieldId = fieldIds[fieldID];
			isZXUPDOWN = true;
			requestOptionalSorting();
			listAdapter.notifyDataSetChanged();
			requestHqPush();
		} else if (sortStates[fieldID] == SORT_ASC_CLICK)
		{
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, sortHeaderTV);
			sortHeaderView = sortHeaderTV;
			isEditable = false;
			mHeadTvEdit.setText("取消排序");
			sortOrder = SORT_ORDER_ASC;
			currentSortState = SORT_STATE_ASC;
			isZXUPDOWN = true;
			sortFieldId = fieldIds[fieldID];
			requestOptionalSorting();
			listAdapter.notifyDataSetChanged();

			requestHqPush();
		} else if (sortStates[fieldID] == SORT_NONE)
		{
			setDrawable(R.drawable.pb_zx_img_xiala, sortHeaderTV);
			isEditable = true;
			mHeadTvEdit.setText("编辑");
			isZXUPDOWN = false;
			sortOrder = SORT_STATE_NONE;
			currentSortState = SORT_STATE_NONE;
			// 还原为自选原始顺序
			if (optionalItems != null)
			{
				displayItems.clear();
				displayItems.addAll(optionalItems);
				listAdapter.notifyDataSetChanged();
			}
			requestHqPush();
		}

	}


	/**
	 * setBounds is required because setCompoundDrawables, unlike
	 * setCompoundDrawablesWithIntrinsicBounds, draws the drawable with the bounds it already has.
	 */
	public void setDrawable(int drawableId, TextView sortHeaderTV)
	{
		Drawable sortDrawable = getActivity().getResources().getDrawable(drawableId);
		sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(), sortDrawable.getMinimumHeight());
		sortHeaderTV.setCompoundDrawables(null, null, sortDrawable, null);
	}

	@Override
	public void addHViews(PbCHScrollView scrollView)
	{
		// Links another horizontal scroller to the list through the host, and observer scroll
		// views also report their scroll stops back to this fragment.
		listener.addSelfHViews(scrollView, listView);
		if (scrollView instanceof PbObserverCHScrollView)
		{
			((PbObserverCHScrollView)scrollView).setOnScrollStopListner(this);
		}
	}

	/**
	 * Resubscribes the current visible range.
	 */
	@Override
	public void requestHqPush()
	{
		subscribeHqData(false);
	}

	// 二次排序
	public void requestOptionalSorting()
	{
		/**
		 * 1.只有排序的模式才会进行排序<br>
		 * 2.排序时始终基于自选的原始顺序<br>
		 * 3.取消排序之后，用原始顺序还原
		 */
		if (optionalItems == null)
		{
			// Created lazily on the first call.
			optionalItems = new ArrayList<PbNameTableItem>();
		}

		// The snapshot is retaken when displayItems changed size or a flow set
		// needSnapshotRefresh; otherwise the existing snapshot is what a later cancel restores.
		if (optionalItems.size() != displayItems.size() || needSnapshotRefresh)
		{
			// 保存当前列表作为原始顺序
			optionalItems.clear();
			optionalItems.addAll(displayItems);
			needSnapshotRefresh = false;
		}
		// 如果不处于排序状态
		if (sortOrder == SORT_STATE_NONE)
		{
			// With no active sort, the call only refreshes the snapshot.
			return;
		}

		// Sorts displayItems in place. For every comparison both records are read again from the
		// cache matching their market, so the order reflects the quotes at sort time. Options also
		// load their underlying record for the field lookups that take it.
		Collections.sort(displayItems, (arg0, arg1) -> {
            PbStockRecord stockRecord0 = new PbStockRecord();
            PbStockRecord biaoDiRecord0 = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(arg0.MarketID))
            {
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord0, arg0.MarketID, arg0.ContractID, false);
                if (stockRecord0.OptionRecord != null) PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord0, stockRecord0.OptionRecord.StockMarket, stockRecord0.OptionRecord.StockCode);
            } else if (PbDataTools.isStockQHQiQuan(arg0.MarketID, arg0.GroupFlag))
            {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord0, arg0.MarketID, arg0.ContractID, false);
                if (stockRecord0.OptionRecord != null) PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord0, stockRecord0.OptionRecord.StockMarket, stockRecord0.OptionRecord.StockCode);

            } else
            {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord0, arg0.MarketID, arg0.ContractID, false);
            }

            PbStockRecord stockRecord1 = new PbStockRecord();
            PbStockRecord biaoDiRecord1 = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(arg1.MarketID))
            {
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord1, arg1.MarketID, arg1.ContractID, false);
                if (stockRecord1.OptionRecord != null) PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord1, stockRecord1.OptionRecord.StockMarket, stockRecord1.OptionRecord.StockCode);
            } else if (PbDataTools.isStockQHQiQuan(arg1.MarketID, arg1.GroupFlag))
            {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord1, arg1.MarketID, arg1.ContractID, false);
                if (stockRecord1.OptionRecord != null) PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord1, stockRecord1.OptionRecord.StockMarket, stockRecord1.OptionRecord.StockCode);
            } else
            {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord1, arg1.MarketID, arg1.ContractID, false);
            }
            // Each case compares parsed numbers for sortFieldId. Under SORT_ORDER_DESC a larger
            // value returns 1 and is placed after a smaller one, and any other sortOrder returns
            // the opposite. Example: 3.2 against 1.5 with SORT_ORDER_DESC returns 1, so 1.5 sorts
            // first.
            float value0 = 0, value1 = 0;
            switch (sortFieldId)
            {
                case 0x1:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 1, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 1, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 2:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 2, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 2, biaoDiRecord1));

                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 3:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 3, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 3, biaoDiRecord1));

                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 4:
                {
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 4, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 4, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                }
                case 5:
                {
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 5));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 5));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                }
                case 6:
                {
                    // Values are boxed Longs. The > comparison unboxes them, but equality must use
                    // equals, because == compares object references.
                    Long value_0 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(stockRecord0, 6));
                    Long value_1 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(stockRecord1, 6));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value_0 > value_1) ? 1 : (value_0.equals(value_1) ? 0 : -1);
                    } else
                    {
                        return (value_0 > value_1) ? -1 : (value_0.equals(value_1) ? 0 : 1);
                    }
                }
                case 7: // 成交额
                {
                    // The amount is read straight from HQRecord as a double and stays 0 when a
                    // record has no HQRecord.
                    double amount_0 = 0;
                    double amount_1 = 0;
                    if (stockRecord0 != null && stockRecord0.HQRecord != null)
                    {
                        amount_0 = (stockRecord0.HQRecord.amount);
                    }
                    if (stockRecord1 != null && stockRecord1.HQRecord != null)
                    {
                        amount_1 = (stockRecord1.HQRecord.amount);
                    }

                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (amount_0 > amount_1) ? 1 : ((amount_0 == amount_1) ? 0 : -1);
                    } else
                    {
                        return (amount_0 > amount_1) ? -1 : ((amount_0 == amount_1) ? 0 : 1);
                    }
                }
                case 8:
                {
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 8));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 8));

                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                }
                case 23:// 取字段24的值, 去掉%
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 24).replaceAll("%", ""));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 24).replaceAll("%", ""));

                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 25:
                    // The % sign is removed before parsing, as for field 24 above.
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 25, biaoDiRecord0)
                            .replace("%", ""));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 25, biaoDiRecord1)
                            .replace("%", ""));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 27:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 27, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 27, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 31:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 31));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 31));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 75:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 75, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 75, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 80:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 80, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 80, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 83:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 83, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 83, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 163:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 163, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 163, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 14:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 14, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 14, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 15:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 15, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 15, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 16:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 16, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 16, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 17:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 17));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 17));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 18:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 18, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 18, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 60:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 60));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 60));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 61:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 61));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 61));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 62:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 62, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 62, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 72:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 72));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 72));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 73:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 73));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 73));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 300:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 300, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 300, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 301:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 301, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 301, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 302:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 302, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 302, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 303:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 303, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 303, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 304:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 304, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 304, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 305:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 305));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 305));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 306:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 306));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 306));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 307:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 307, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 307, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 308:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 308, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 308, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 314:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 314, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 314, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 315:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 315, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 315, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 316:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 316, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 316, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 317:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 317, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 317, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 318:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 318, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 318, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 319:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 319, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 319, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 320:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 320, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 320, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                case 400:
                    value0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord0, 400, biaoDiRecord0));
                    value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord1, 400, biaoDiRecord1));
                    if (sortOrder == SORT_ORDER_DESC)
                    {
                        return (value0 > value1) ? 1 : (value0 == value1 ? 0 : -1);
                    } else
                    {
                        return (value0 > value1) ? -1 : (value0 == value1 ? 0 : 1);
                    }
                // Field ids without a case compare as equal. Collections.sort is stable, so
                // sorting on such a field leaves the rows in their current order.
                default:
                    break;
            }
            return 0;
		});
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement PbOnSelfFragmentListener; anything else fails here
			// with a ClassCastException that names the activity.
			listener = (PbOnSelfFragmentListener)activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement PbOnSelfFragmentListener");
		}

        // 注册广播
		themeReceiver = new PbThemeChangeReceiver(this);
		// The theme receiver listens for the CHANGE_THEME local broadcast on the application
		// context and is unregistered in onDetach.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
        // 卸载广播
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
		// Dropped after unregistering so the next onAttach creates and registers a fresh receiver.
		themeReceiver = null;
	}

	/**
	 * Recolours the views, then rebuilds the adapter. setAdapter starts the list from the top, so
	 * the first visible position is saved before and restored afterwards. The popup is rebuilt
	 * with new colours, and settingMenuDrawer must already exist.
	 */
	@Override
	public void onThemeChanged()
	{
		applyThemeColors();
		int sel = 0;
		if (listView != null)
		{
			sel = listView.getFirstVisiblePosition();
		}

		PbLog.d("PBTHEMECHAGE", "old selection:" + sel);

		initListAdapter();

		if (listView != null)
		{
			listView.initPullViewColors();
			listView.setSelection(sel);
		}

		// 更新快捷交易颜色等
		initMenuItems();

		settingMenuDrawer.onThemeChanged();
	}

	/**
	 * Protected, so it can be overridden; the returned id is used for handler registration, quote
	 * subscriptions and the delete request's page ids.
	 */
	protected int getPageId(){

		return PbUIPageDef.PBPAGE_ID_SELFSTOCK;
	}

	/**
	 * A successful cloud download rebuilds the rows from the new saved list and resubscribes them.
	 */
	@Override
	public void onSelfDownloadSuccess()
	{
		PbSingleToast.makeText(mActivity, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
		refreshListVisibility();
		subscribeHqData(false);
	}

	@Override
	public void onSelfDownloadFail()
	{
		PbSingleToast.makeText(mActivity, "下载自选合约失败", Toast.LENGTH_LONG).show();
	}

	/**
	 * An expired authorisation is handed to the hosting PbBaseActivity to show its dialog.
	 */
	@Override
	public void onSelfAuthExpire()
	{
		((PbBaseActivity)mActivity).showAuthExpireDialog();
	}

	@Override
	public void onSelfDownloadSuccessNoData()
	{
		PbSingleToast.makeText(mActivity, "云端为空", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfUploadSuccess(){}

	@Override
	public void onSelfUploadFail(){}

	// 表头点击时按对应字段排序
	@Instrumented
	class OnNeedSortFieldClickListener implements View.OnClickListener
	{
		/**
		 * Holds 50 slots, refilled on every click by resolving item2..item51 in turn. The search
		 * stops at the first view whose id equals the clicked view's id, and that slot index
		 * becomes the column index passed to sortFieldById. Example: clicking item4 stops at i =
		 * 2.
		 */
		TextView[] headerTexts = new TextView[SORT_FIELD_LIMIT + 35];

		// 点击字段，对这个字段进行排序
		@Override
		public void onClick(View v)
		{
			MethodInfo.onClickEventEnter(v,PbSelfStockFragment.class);
			for (int i = 0; i < SORT_FIELD_LIMIT + 35; i++)
			{
				String id = String.format("item%d", i + 2);
				headerTexts[i] = (TextView)contentView.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
				if (v.getId() == headerTexts[i].getId())
				{
					sortFieldById(i, headerTexts[i]);
					break;
				}
			}

			MethodInfo.onClickEventEnd();
		}
	}

	@Override
	public void onLastUploadTimeGet(String userId, String date)
	{
	}

	/**
	 * After a quick-trade or quote-request dialog closes, this makes the page the top UI page
	 * again and re-registers messageHandler with its UI listener, so order and quote-request
	 * replies reach this page.
	 */
	class reOnDismissListener implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			mPagerId = getPageId();
			mBaseHandler = messageHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (uiListener != null){
				uiListener.regHandler(mBaseHandler);
			}
		}
	}

    @Override
    public void onScrollStoped() {}
}
