/*
 * Base fragment for the quote pages: it inflates a shared layout with a title bar, a left group
 * drawer and a settings drawer, then lets subclasses fill mflContent through addChildView. Tapping
 * the title's middle text opens a popup built from sHQitems, and choosing a row calls
 * SetItemClick, which passes the matching sHQIds entry to the host activity's switchHQFragment.
 * The left drawer lists group keys from the subclass's getHQTableItemMap and reports a pick
 * through slidingMenuItemChange. Resume, pause and hidden-state callbacks register mPagerId as top
 * in PbUIManager and attach or detach mBaseHandler on that page's UI listener. sHQIds and sHQitems
 * are static and must be filled, index-aligned, before onCreateView runs.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.pbmobile.home.PbOnHQFragmentListener;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.galrero.pbmobile.constants.PbAppConstants;

/**
 * Subclasses supply addChildView and may override the empty hooks (initData, getHQTableItemMap,
 * setMineHQMenuName, slidingMenuItemChange, addHViews) to plug into the shared title bar and
 * drawers.
 */
@Instrumented
public abstract class PbHQBaseFragment extends Fragment implements PbOnThemeChangedListener
{
	/**
	 * Catch-all drawer entry: it is always the first drawer item, the initial text of the left
	 * title button and the fallback value of mCurrentItem.
	 */
	public static final String ALLINDEX = "全部";

	/**
	 * Re-fetched from PbUIManager by mPagerId on each resume, pause and hidden change; regHandler
	 * and unRegHandler below use it directly, so one of those lookups must have produced a
	 * non-null listener first.
	 */
	protected PbUIListener mUIListener = null;
	protected int mOwner = -1;
	protected int mReceiver = -1;
	/**
	 * Handler a subclass supplies; it is the one attached to this page's UI listener and compared
	 * with the top page's handler in onHiddenChanged.
	 */
	protected Handler mBaseHandler = null;
	/**
	 * Key into PbUIManager; this class only reads it, so subclasses must set it before onResume.
	 */
	protected int mPagerId;
	/**
	 * Page ids index-aligned with sHQitems: popup row i shows sHQitems[i] and switches to
	 * sHQIds[i]. onCreateView iterates it directly, so it must be non-null by then.
	 */
	public static ArrayList<Integer> sHQIds = null;
	public static ArrayList<String> sHQitems = new ArrayList<String>();
	/**
	 * Defaults to the GUPIAO page and is replaced by the host's getHQPage in onCreateView when a
	 * listener exists.
	 */
	private int currentHQId = PbAppConstants.HQ_PAGE_GUPIAO;
	/**
	 * Popup row that gets the check mark and highlight color; written only by SetItemClick.
	 */
	private int selectedIndex = 0;
	private ListView popListView;
	private PopupWindow popWindow;
	/**
	 * Copy of sHQitems taken when the popup is first built, so later edits to sHQitems do not
	 * reach the popup.
	 */
	private ArrayList<String> popItems;
	private Drawable filterDrawable;
	private Dialog progressDialog;
	private TextView middleNameView;
	private ImageView searchButton;
	protected ImageView mMineHQSettingBtn;
	public TextView tv_public_head_left;

	protected Activity mActivity;
	protected FrameLayout mflContent;
	public DrawerLayout mDrawerLayout;
	public ListView lv_sliding_menu;

	/**
	 * The same list instance is handed to mSlidingAdapter, so slidingMenuChange refills it in
	 * place and then notifies the adapter.
	 */
	private ArrayList<String> slidingMenuItems;
	public String mChosedGroup;
	public PbListViewSlindingMenuAdapter mSlidingAdapter;
	protected PbOnHQFragmentListener mListener;
	/**
	 * Name reported by refreshMonitorPage on resume and reused by onPause to report leaving that
	 * same page.
	 */
	private String monitorPageName;
	protected PbThemeChangeReceiver mThemeChangeReceiver;
	protected View mView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The start and end calls bracket each lifecycle callback in this class for tracing and do
		// not change the fragment's state.
		ActivityInfo.startCreateFragment(getActivity(), this);
		super.onCreate(savedInstanceState);
		// Cached for the adapters, the popup and the progress dialog, which all need a context
		// after attach.
		mActivity = getActivity();
		PbLog.i("ClassName-->>  " + this.getClass().getName());
		ActivityInfo.endCreateFragment(getActivity(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		ActivityInfo.startOnActivityCreated(getActivity(), this.getClass().getName());
		super.onActivityCreated(savedInstanceState);
		// initMenu dereferences lv_sliding_menu, which exists here because onCreateView (through
		// initTitleBar) runs before onActivityCreated.
		initData();
		mChosedGroup = ALLINDEX;
		initMenu();
		ActivityInfo.endOnActivityCreated(getActivity(), this.getClass().getName());
	}

	public void initData()
	{

	}

	/**
	 * Subclass hook mapping a group name to its items; the default null leaves the drawer holding
	 * only ALLINDEX.
	 */
	protected HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap()
	{
		return null;
	}

	protected void setMineHQMenuName(String str) {
	    
	}

	/**
	 * 初始化侧边栏
	 */
	public void initMenu()
	{
		// The existing list is kept on repeated calls so the adapter and slidingMenuChange keep
		// sharing one instance.
		if (slidingMenuItems == null)
		{
			slidingMenuItems = new ArrayList<String>();
		}
		mSlidingAdapter = new PbListViewSlindingMenuAdapter(mActivity, slidingMenuItems);
		lv_sliding_menu.setAdapter(mSlidingAdapter);
		lv_sliding_menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				MethodInfo.onItemClickEnter(view, pos, PbHQBaseFragment.class);
				// Gravity 3 is Gravity.LEFT, the group drawer; it is closed before the subclass
				// reacts to the new group.
				mDrawerLayout.closeDrawer(3);
				String strGroup = slidingMenuItems.get(pos);
				// mCurrentItem is updated first so the adapter highlights the chosen row on its
				// next redraw and setMineHQMenuName receives the new group.
				mCurrentItem = strGroup;
				slidingMenuItemChange(slidingMenuItems.get(pos));

				setMineHQMenuName(mCurrentItem);
				MethodInfo.onItemClickEnd();
			}

		});
	}

	/**
	 * 当侧边栏内容发生变化时,刷新适配器展示
	 */
	public void slidingMenuChange()
	{
		// The list is rebuilt from scratch on every call, so removed groups disappear and ALLINDEX
		// always sits at position 0.
		slidingMenuItems.clear();
		slidingMenuItems.add(ALLINDEX);
		HashMap<String, ArrayList<PbNameTableItem>> sortTableMap = getHQTableItemMap();
		// Groups are added only when the map has more than one key. A map with one key yields just
		// "全部". The adapter is notified in every case.
		if (sortTableMap != null && sortTableMap.size() > 1)
		{
			Iterator sortIterator = sortTableMap.keySet().iterator();
			while (sortIterator.hasNext())
			{
				String key = (String) sortIterator.next();
				// Null, empty and ALLINDEX keys are dropped so ALLINDEX appears once. Other keys
				// follow HashMap iteration order, which is not sorted. Example: keys {ALLINDEX,
				// "X", "Y", ""} give [ALLINDEX, "X", "Y"] or [ALLINDEX, "Y", "X"].
				if (key != null && !key.isEmpty() && !key.equals(ALLINDEX))
				{
					slidingMenuItems.add(key);
				}
			}
		}

		// Needed because the list was mutated in place behind the adapter.
		mSlidingAdapter.notifyDataSetChanged();
	}

	public void slidingMenuItemChange(String groupName)
	{

	}

	/**
	 * Reads the list it was given by reference and highlights the outer fragment's mCurrentItem;
	 * it holds no selection of its own.
	 */
	public class PbListViewSlindingMenuAdapter extends BaseAdapter
	{

		private Activity activity;
		private ArrayList<String> items;// 数据集合

		public PbListViewSlindingMenuAdapter(Activity act, ArrayList<String> list)
		{
			activity = act;
			this.items = list;
		}

		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			View view = convertView;
			if (convertView == null)
			{
				synchronized (this)
				{
					holder = new ViewHolder();
					view = View.inflate(activity, R.layout.pb_hq_slindingmenu_item, null);
					holder.nameView = (TextView) view.findViewById(R.id.tv_name);
					holder.lineView = view.findViewById(R.id.line_item);
					view.setTag(holder);
				}
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// itemName is an adapter field overwritten on every bind; it only carries the current
			// row's text through this call.
			itemName = items.get(position);
			holder.nameView.setText(itemName);

			// An empty or null current item falls back to ALLINDEX, so after slidingMenuChange the
			// first row is highlighted.
			if (mCurrentItem == null || mCurrentItem.isEmpty())
			{
				mCurrentItem = ALLINDEX;
			}

			// Colors are looked up on every bind, so a notifyDataSetChanged after a theme change
			// recolors all visible rows.
			if (itemName.equals(mCurrentItem))
			{
				holder.nameView.setTextColor(PbThemeManager.getInstance()
						.getColorById("c_1_1"));
			}
			else
			{
				holder.nameView.setTextColor(PbThemeManager.getInstance()
						.getColorById("c_1_6"));
			}

			holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

			return view;
		}

		private String itemName;

		class ViewHolder
		{
			TextView nameView;
			View lineView;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the cast fails, the receiver is never registered and the rethrown exception
			// replaces the original with a message naming the activity.
			mListener = (PbOnHQFragmentListener) activity;
			mThemeChangeReceiver = new PbThemeChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
			// Registered on the local broadcast manager for the theme-change action and
			// unregistered in onDetach, so the pair spans the whole attachment.
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, filter);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ActivityInfo.startTraceFragment(getClass().getName());
		mView = inflater.inflate(R.layout.pb_hq_basefragment, null);
		initTitleBar();
		initBaseViewColors();

		// Runs after initTitleBar so mflContent and the drawers already exist when the subclass
		// adds its views.
		addChildView();
		if (mListener != null)
		{
			currentHQId = mListener.getHQPage();
		}

		// Selects the popup row whose id matches currentHQId. Example: sHQIds [GUPIAO, QIHUO] and
		// getHQPage returning QIHUO give SetItemClick(1). With no match nothing is selected and
		// the title keeps its layout text.
		for (int i = 0; i < sHQIds.size(); i++)
		{
			if (currentHQId == sHQIds.get(i))
			{
				SetItemClick(i);
				break;
			}
		}

		ActivityInfo.endTraceFragment(getClass().getName());
		return mView;
	}

	/**
	 * Reapplies theme colors to the shared views. On the first call from onCreateView the setting
	 * drawer exists but mSlidingAdapter is still null, since initMenu runs later in
	 * onActivityCreated.
	 */
	public void initBaseViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.incl_head_titlebar, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.drawerlayout, "c_4_1");
		if (settingMenuDrawer != null)
		{
			settingMenuDrawer.onThemeChanged();
		}
		if (mSlidingAdapter != null)
		{
			mSlidingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Also the anchor the popup drops down from.
	 */
	public View incl_head_titlebar;

	protected ImageView img_public_head_right_update;
	private DrawerLayout rootDrawerLayout;
	private PbHqSettingMenuDrawer settingMenuDrawer;
	/**
	 * Drawer group currently highlighted; shared by the drawer click handler and the adapter.
	 */
	public String mCurrentItem = ALLINDEX;

	/**
	 * 初始化表头
	 */
	private void initTitleBar()
	{
		incl_head_titlebar = mView.findViewById(R.id.incl_head_titlebar);
		middleNameView = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_withimg);
		tv_public_head_left = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_left);
		// The title controls share clickListener, which dispatches on the clicked view's id.
		tv_public_head_left.setOnClickListener(clickListener);
		tv_public_head_left.setText(ALLINDEX);
		tv_public_head_left.setMaxEms(6);

		filterDrawable = getResources().getDrawable(R.drawable.pb_hq_slidingmenu_saixuan_new);
		if (filterDrawable != null)
		{
			// 这一步必须要做,否则不会显示.
			filterDrawable.setBounds(0, 0, filterDrawable.getMinimumWidth(), filterDrawable.getMinimumHeight());
			tv_public_head_left.setCompoundDrawables(filterDrawable, null, null, null);
			tv_public_head_left.setCompoundDrawablePadding(10);
		}

		middleNameView.setVisibility(View.VISIBLE);
		middleNameView.setOnClickListener(clickListener);

		incl_head_titlebar = mView.findViewById(R.id.incl_head_titlebar);
		searchButton = (ImageView) mView.findViewById(R.id.img_public_head_right_search);
		searchButton.setOnClickListener(clickListener);
		searchButton.setVisibility(View.VISIBLE);

		img_public_head_right_update = (ImageView) mView.findViewById(R.id.img_public_head_right_update);
		img_public_head_right_update.setOnClickListener(clickListener);
		// Hidden here; the field is protected so subclasses can show it.
		img_public_head_right_update.setVisibility(View.GONE);

		mMineHQSettingBtn = (ImageView) mView.findViewById(R.id.img_public_head_right_myhq_setting);
		mMineHQSettingBtn.setVisibility(View.VISIBLE);
		mMineHQSettingBtn.setOnClickListener(clickListener);

		mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawerlayout);
		mflContent = (FrameLayout) mView.findViewById(R.id.fl_content);
		lv_sliding_menu = (ListView) mView.findViewById(R.id.lv_sliding_menu);
		// A fully transparent scrim leaves the content undimmed; drawerListener instead slides
		// mflContent sideways.
		int scrimColor = Color.parseColor("#00ffffff");
		mDrawerLayout.setScrimColor(scrimColor);
		mDrawerLayout.setDrawerListener(drawerListener);

		// Two drawer layouts are used: mDrawerLayout holds the group list and rootDrawerLayout
		// holds the setting menu drawer.
		rootDrawerLayout = (DrawerLayout) mView.findViewById(R.id.root_drawer_layout);
		settingMenuDrawer = (PbHqSettingMenuDrawer) mView.findViewById(R.id.pb_hq_setting_menu_drawer);
	}

	/**
	 * Built lazily on the first title tap; focusable with a background, so it takes focus and
	 * closes when touched outside.
	 */
	public void initPopWindow()
	{
		View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pb_hq_popwindow, null);

		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance()
				.getColorById("c_4_15")));
		popWindow.setFocusable(true);

		popListView = (ListView) view.findViewById(R.id.lv_pop_item);

		popItems = new ArrayList<String>();
		for (String str : sHQitems)
		{
			popItems.add(str);
		}
		popListView.setAdapter(new ContentAdapter());
		// Only logs and returns false, so every touch reaches the popup normally.
		popWindow.setTouchInterceptor(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Log.i("mengdd", "onTouch : ");
				return false;
			}
		});
	}

	/**
	 * position must be valid in both sHQitems and sHQIds. The drawer listener stays on for GUPIAO,
	 * QIHUO, WODEHANGQING and WAIPAN and is removed for QIQUAN, XIANHUO, GUIJINSHU and
	 * QIHUOQIQUAN, so on those pages the content no longer slides with the drawer. An unknown id
	 * only updates the title and selection.
	 */
	public void SetItemClick(final int position)
	{
		selectedIndex = position;
		middleNameView.setText(sHQitems.get(position));
		middleNameView.setCompoundDrawablePadding(10);
		if (popWindow != null)
		{
			popWindow.dismiss();
		}

		int iLayoutID = sHQIds.get(position);
		switch (iLayoutID)
		{
			case PbAppConstants.HQ_PAGE_GUPIAO:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(drawerListener);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_GUPIAO);
			}
			break;

			case PbAppConstants.HQ_PAGE_QIHUO:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(drawerListener);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_QIHUO);
			}

			break;

			case PbAppConstants.HQ_PAGE_WODEHANGQING:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(drawerListener);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_WODEHANGQING);
			}

			break;

			case PbAppConstants.HQ_PAGE_WAIPAN:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(drawerListener);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_WAIPAN);
			}

			break;

			case PbAppConstants.HQ_PAGE_QIQUAN:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(null);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_QIQUAN);
			}

			break;

			case PbAppConstants.HQ_PAGE_XIANHUO:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(null);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_XIANHUO);
			}

			break;

			case PbAppConstants.HQ_PAGE_GUIJINSHU:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(null);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_GUIJINSHU);
			}

			break;

			case PbAppConstants.HQ_PAGE_QIHUOQIQUAN:

			if (mListener != null)
			{
				mDrawerLayout.setDrawerListener(null);
				mListener.switchHQFragment(PbAppConstants.HQ_PAGE_QIHUOQIQUAN);
			}

			break;

			default:

			break;
		}
	}

	/**
	 * Reads popItems and the outer selectedIndex; rows only redraw when the list is rebuilt or the
	 * popup is shown again.
	 */
	class ContentAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return popItems == null ? 0 : popItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return popItems == null ? null : popItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			View view = convertView;
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = View.inflate(mActivity.getApplicationContext(), R.layout.pb_hq_popwindow_item, null);
				holder.itemLayout = view.findViewById(R.id.rl_item);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.checkView = (ImageView) view.findViewById(R.id.iv_check);
				holder.lineView = view.findViewById(R.id.line_item);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			holder.nameView.setText(popItems.get(position));
			// The default color is set first because rows are recycled; otherwise a reused row
			// that was selected would keep its highlight.
			holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			// The check mark is shown on the selected row and hidden on every other row.
			if (position == selectedIndex)
			{
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				holder.checkView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkView.setVisibility(View.GONE);
			}

			// A fresh listener is set on each bind so the captured position matches the row now
			// shown in this recycled view.
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MethodInfo.onClickEventEnter(v, PbHQBaseFragment.class);
					SetItemClick(position);
					MethodInfo.onClickEventEnd();
				}
			});

			holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			return view;
		}

		class ViewHolder
		{
			TextView nameView;
			ImageView checkView;
			View itemLayout;
			View lineView;

		}

	}

	public View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			MethodInfo.onClickEventEnter(v, PbHQBaseFragment.class);
			int id = v.getId();

			if (id == R.id.tv_public_head_middle_name_withimg)
			{
				if (popWindow == null)
				{
					// Built on the first tap and reused afterwards, keeping the popItems snapshot
					// taken then.
					initPopWindow();
				}

				popWindow.showAsDropDown(incl_head_titlebar);
			}
			else if (id == R.id.img_public_head_right_search)
			{
				Intent stockSearch = new Intent();
				stockSearch.setClass(mActivity, PbStockSearchActivity.class);
				startActivity(stockSearch);

			}
			else if (id == R.id.tv_public_head_left)
			{
				// Toggles the left drawer; before opening, the group list is rebuilt so it
				// reflects the subclass's current map.
				if (mDrawerLayout.isDrawerOpen(3))
				{
					mDrawerLayout.closeDrawer(3);
				}
				else
				{
					slidingMenuChange();
					mDrawerLayout.openDrawer(3);
				}
			}
			else if (id == R.id.img_public_head_right_myhq_setting)
			{
				// 8388613 is Gravity.END, the edge holding the setting menu drawer on the root
				// layout.
				rootDrawerLayout.openDrawer(8388613);
			}
			MethodInfo.onClickEventEnd();
		}
	};

	public void addHViews(PbCHScrollView scrollView)
	{

	};

	public void addHViews(PbTHScrollView scrollView)
	{

	};

	public void addHViews(PbCHScrollView scrollView, ListView listView)
	{

	}

	/**
	 * Subclasses add their page content here; it runs in onCreateView before the current page is
	 * selected.
	 */
	public abstract void addChildView();

	public void regHandler()
	{
		mUIListener.regHandler(mBaseHandler);
	}

	public void unRegHandler()
	{
		// Detaching here registers a null handler instead of calling the listener's unRegHandler.
		mUIListener.regHandler(null);
	}

	@Override
	public void onDestroyView()
	{
		ActivityInfo.startOnDestroyView(getActivity(), this.getClass().getName());
		super.onDestroyView();
		ActivityInfo.endOnDestroyView(getActivity(), this.getClass().getName());

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Paired with the registration in onAttach; the reference is cleared so no stale receiver
		// is kept.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
		mThemeChangeReceiver = null;
	}

	@Override
	public void onPause()
	{
		ActivityInfo.pauseFragment(getActivity(), this);

		super.onPause();
		// Reports leaving the page under the name recorded at the last resume, then detaches the
		// handler from this page's listener.
		PbBaiduMonitor.switchMonitorPage(false, getContext(), monitorPageName);
		mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (mUIListener != null)
		{
			mUIListener.unRegHandler();
		}
	}

	@Override
	public void onResume()
	{
		ActivityInfo.startOnResumeFragment(getActivity(), this);

		super.onResume();
		// The page name is refreshed first; registration as top happens only when visible, because
		// a hidden fragment registers later through onHiddenChanged(false).
		refreshMonitorPage();
		if (!this.isHidden())
		{
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null)
			{
				mUIListener.regHandler(mBaseHandler);
			}

		}
		ActivityInfo.endOnResumeFragment(getActivity(), this);
	}

	// 期货页面以标题栏中间的名称为准，其他页面以 tv_llayout_middle_up 的文字为准刷新页面的监控
	private void refreshMonitorPage()
	{
		// The class name is the fallback; it is replaced by the title text when the chosen view
		// exists. getView() must be non-null, which holds during onResume.
		monitorPageName = this.getClass().getName();
		TextView titleTextView = null;
		if (this instanceof PbQiHuoFragment)
		{
			titleTextView = (TextView) getView().findViewById(R.id.tv_public_head_middle_name_withimg);
		}
		else
		{
			titleTextView = (TextView) getView().findViewById(R.id.tv_llayout_middle_up);
		}

		if (titleTextView != null)
		{
			monitorPageName = titleTextView.getText().toString();
		}
		PbBaiduMonitor.switchMonitorPage(true, this.getContext(), monitorPageName);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);

		super.onHiddenChanged(hidden);
		if (hidden)
		{
			// 判断当前页面是否为顶层页面
			int topPageId = PbUIManager.getInstance().getTopPageId();
			PbUIListener pbUIListener = PbUIManager.getInstance().getUIListener(topPageId);
			if (pbUIListener != null)
			{
				Handler handler = pbUIListener.getHandler();
				// Detaches only when the top page's listener currently holds this fragment's
				// mBaseHandler; if another page already took the top slot, nothing is detached.
				if (mBaseHandler == handler)
				{
					mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
					if (mUIListener != null)
					{
						mUIListener.unRegHandler();

					}
				}
			}

			// Closed without animation so the setting drawer is not left open when this page is
			// shown again.
			if (rootDrawerLayout != null && settingMenuDrawer != null && rootDrawerLayout.isDrawerOpen(settingMenuDrawer))
			{
				rootDrawerLayout.closeDrawer(settingMenuDrawer, false);
			}
		}
		else
		{
			// Showing the page repeats the onResume registration: become top, then attach
			// mBaseHandler.
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null)
			{
				mUIListener.regHandler(mBaseHandler);
			}

		}
		ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);

	}

	protected void showProgress()
	{
		// A showing dialog is dismissed and discarded first, so a fresh one is built; a cached
		// dialog that is not showing is reused.
		closeProgress();

		if (progressDialog == null)
		{
			progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
			progressDialog.setContentView(R.layout.pb_list_loading);
			progressDialog.setCancelable(true);
		}

		progressDialog.show();
	}

	protected void closeProgress()
	{
		// Only a showing dialog is released; one that is not showing stays cached for the next
		// showProgress.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public int getPageId()
	{
		return mPagerId;
	}

	/**
	 * Last x translation applied to mflContent, used as the start of the next animation. Example:
	 * with the menu's right edge at 300, the first open animates 0 to 300 and stores 300, so later
	 * animations run 300 to 300.
	 */
	private int slideOffset = 0;
	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener()
	{
		@Override
		public void onDrawerOpened(View view)
		{
            // fillAfter keeps the content drawn at its shifted position after the animation ends;
            // only drawing moves, not layout.
            TranslateAnimation translateAnimation = new TranslateAnimation(slideOffset, lv_sliding_menu.getRight(), 0, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            mflContent.startAnimation(translateAnimation);
            slideOffset = lv_sliding_menu.getRight();

		}

		@Override
		public void onDrawerSlide(View view, float offset)
		{

			// Gravity 5 is Gravity.RIGHT; the content follows only the left group list and only
			// while no right drawer is open, using a short 100 ms step.
			if (!mDrawerLayout.isDrawerOpen(5))
			{
				if (view.getId() == R.id.lv_sliding_menu)
				{
					TranslateAnimation translateAnimation = new TranslateAnimation(slideOffset, lv_sliding_menu.getRight(), 0, 0);
					translateAnimation.setDuration(100);
					translateAnimation.setFillAfter(true);
					mflContent.startAnimation(translateAnimation);
					slideOffset = lv_sliding_menu.getRight();

				}
			}

		}

		@Override
		public void onDrawerStateChanged(int view)
		{
			if (view == DrawerLayout.STATE_DRAGGING)
			{
				// A drag can open the drawer without the title button, so the list is rebuilt here
				// too.
				slidingMenuChange();

				if (slidingMenuItems.size() <= 1) // 只有全部这一个页签了,侧边栏需要关闭
				{
					mDrawerLayout.closeDrawers();
				}

			}
		}

		@Override
		public void onDrawerClosed(View view)
		{

		}
	};

	@Override
	public void onStart()
	{
		ActivityInfo.startOnStartFragment(getActivity(), this);

		super.onStart();

		ActivityInfo.endOnStartFragment(getActivity(), this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);

		super.setUserVisibleHint(isVisibleToUser);

		ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);

	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Tracing stop call made after the framework's onStop.
		ActivityInfo.stopActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		ActivityInfo.startOnViewCreated(getActivity(), this.getClass().getName());
		super.onViewCreated(view, savedInstanceState);
		ActivityInfo.endOnViewCreated(getActivity(), this.getClass().getName());

	}
}
