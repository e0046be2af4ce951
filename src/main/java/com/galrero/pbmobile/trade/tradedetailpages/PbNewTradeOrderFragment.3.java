package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private TradeOrderManager orderManager;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private FutureExpandingLayoutManager expandingLayoutManager;
    private RotateAnimation refreshAnimation;

    private WeakReference<Context> activityRef;

    private LinkedList<Object> pageViews;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    private boolean directBack; // 是否通过返回按钮退出

    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;

    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhCCView ccView;
    private PbQhKCView kcView;

    private PbZSZYAlertDialog zszyAlertDialog;

    // 自定义键盘
    private PbNewQHStockZMKeyBoard qhKeyBoard; // 合约选择键盘
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    private int currentTab = -1;
    public int mViewDefaultSwitcherIndex = -1;    //指定交易界面默认的页面
    private boolean hqEnabled = false;        //视图初始化完成后置为true
    private boolean isDataLoaded;             //是否带入合约从行情进入交易

    boolean isRequestPending = false;
    boolean isQueryPending = false;
    boolean isUpdatePending = false;
    int pendingCount = 0;
    int retryCount = 0;
    boolean isFirstResume = true;

    // 快捷报价列表点击，设置委托价格
    private AdapterView.OnItemClickListener kjbjItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Instrumentation enter and end calls wrap the handler body and must stay paired.
            MethodInfo.onItemClickEnter(view, position, PbNewTradeOrderFragment.class);
            String kjbjContent = orderManager.getMCurrentKJBJContent(position);
            // Called with -1 before choosing the price. With empty quick-quote content, the stored
            // default order mode is used as an index into sKjbjTypesSH, so that preference must be
            // a valid index. Non-empty content also becomes mSJPrice.
            updateSellWTPriceMode(-1);
            if (kjbjContent.isEmpty()) {
                orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                orderManager.setPriceEditContent(kjbjContent, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                orderManager.mSJPrice = kjbjContent;
            }
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
            MethodInfo.onItemClickEnd();
        }
    };

    public boolean isDirectBack() {
        return directBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(mActivity);

        // Arguments are optional. Without them, no current option is set and
        // mViewDefaultSwitcherIndex stays -1.
        Bundle b = getArguments();
        if (b != null)
        {
            PbCodeInfo stockInfo = new PbCodeInfo();
            stockInfo.MarketID = b.getShort("STOCK_MARKET");
            stockInfo.ContractID = b.getString("STOCK_CODE");
            PbGlobalData.getInstance().setCurrentOption(stockInfo);

            int pageId = b.getInt("PageId");
            switch (pageId)
            {
                case 802301:
                    mViewDefaultSwitcherIndex = 0;
                    // Page 802301 opens page 6 only when a market and a non-empty contract were
                    // passed. isDataLoaded is then sent to the account switch screen as
                    // IsFromHQDetail.
                    if (stockInfo.MarketID != 0 && !TextUtils.isEmpty(stockInfo.ContractID))//初始化带入的合约且不为空合约
                    {
                        mViewDefaultSwitcherIndex = 6;
                        isDataLoaded = true;
                    }

                    break;
                case 902302:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case 902303:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case 902305:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }
        }

        // An interruption here is only printed, and onCreate carries on.
        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // orderManager is created in onCreate because initView and all listeners use it. It shares
        // the fragment's handler cast to TradeDetailHandler.
        orderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        orderManager.setHandler((TradeDetailHandler)mBaseHandler);
    }

    @Override
    public View initView() {
        View view = super.initView();

        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));
        viewHolder.getSearchResultList().setOnItemClickListener(this::onSearchResultClick);
        bindTradeInputs();
        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);

        // Order, price and amount buttons start disabled.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);

        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(orderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);

        // 合约选择键盘
        if(qhKeyBoard == null) {
            qhKeyBoard = new PbNewQHStockZMKeyBoard(activityRef,
                    keyboardClickListener,
                    viewHolder.getContractName(),
                    false, R.layout.pb_qh_contract_name_search_zm_keyboard);
        }
        // 键盘显示
        viewHolder.setContractNameOnTouchListener(qhKeyBoard, mActivity);

        // 搜索结果
        orderManager.initSearchStockList();

        viewHolder.initZJConfigData();
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity,
                orderManager.mSearchResultList, orderManager.mSearchStockList, this.mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);
        viewHolder.setupContractNameHeight();

        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                directBack = true;
                getActivity().onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });

        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                Intent intent = new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", isDataLoaded);
                startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });

        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                DrawerLayout drawer = viewHolder.getDrawer();
                if (drawer != null)
                {
                        if(!drawer.g(GravityCompat.END))

                        {
                            drawer.e(GravityCompat.END);
                        }

                }
                MethodInfo.onClickEventEnd();
            }
        });

        // One full turn around the view's centre in 320 ms at constant speed. fillAfter keeps the
        // end rotation after the animation.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);

        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            // This field belongs to this listener instance, so the throttle starts over whenever
            // initView installs a new listener.
            long lastClickTime = 0;

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                viewHolder.getIvRefresh().startAnimation(refreshAnimation);

                // Refresh throttle. The first click only records the time. A click less than 5000
                // ms after the last accepted refresh shows a dialog and returns without updating
                // lastClickTime, so the window counts from the last accepted refresh. For example,
                // accepted at 10000, rejected at 13000, accepted at 15000. The rotation starts
                // even for a rejected click.
                if (lastClickTime == 0){
                    lastClickTime = SystemClock.uptimeMillis();
                }else if (SystemClock.uptimeMillis()-lastClickTime < 5000){
                    new PbAlertDialog(getActivity())
                            .builder()
                            .setTitle("提示")
                            .setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();

                    // Every early return must still call onClickEventEnd to match the
                    // onClickEventEnter above.
                    MethodInfo.onClickEventEnd();
                    return;
                }else
                    lastClickTime = SystemClock.uptimeMillis();
                selfUpdate();
                PbSingleToast.makeText(mActivity, "刷新请求已发送", 1).show();
                MethodInfo.onClickEventEnd();
            }
        });



        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);

        expandingLayoutManager = new FutureExpandingLayoutManager();
        expandingLayoutManager.init(view);

        // Set only after the views above exist. selectSearchResult passes it to updateHQView.
        hqEnabled = true;

        // getConnectStateText builds the bottom pager and tabs, so viewHolder views must already
        // be initialised.
        initNetWorkStateLayout();
        registerSettingReceiver();
        getConnectStateText();

        return view;
    }

    final void onSearchResultClick(AdapterView adapterView, View view, int i, long l)
    {
        selectSearchResult(i);
    }

    // 初始化底部标签页和ViewPager
    private void getConnectStateText() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        pageViews = new LinkedList<>();
        // One placeholder Object per bottom tag, so the page list and tag list handed to the
        // adapter have the same size.
        for (int i = 0; i < bottomTags.size(); i++) {
            pageViews.add(new Object());
        }
        pagerAdapter.setViewList(pageViews);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        // With no tags, the limit would be -1, so the pager is only positioned and given an
        // offscreen limit when pages exist. size - 1 keeps every page alive off screen.
        if (pageViews.size() > 0) {
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(pageViews.size() - 1);
        }

        PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        // Tabs and tab listeners are cleared first, because this method runs again on each
        // settings change and would otherwise stack duplicates.
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTags.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.a(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.b();
            // A tab is added only when its custom view exists. If one is skipped, the tab count
            // falls below bottomTags.size().
            if (view != null) {
                TextView tvText = (TextView) view.findViewById(R.id.tab_text);
                tvText.setText(bottomTags.get(i).name);
                View indicator = view.findViewById(R.id.tab_bottom_indicator);
                // The first tab is styled as selected to match setCurrentItem(0) above.
                if (i == 0) {
                    indicator.setVisibility(View.VISIBLE);
                    tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                    tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                }
                tabLayout.addTab(tab);
            }
        }
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }
        });

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void a(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.d());
                updateTabIndicator(tab.b(), true);
            }

            @Override
            public void b(TabLayout.Tab tab) {
                updateTabIndicator(tab.b(), false);
            }

            @Override
            public void c(TabLayout.Tab tab) {

            }
        };
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Clearing first also removes the TabLayoutOnPageChangeListener added below, so a rebuild
        // leaves exactly one of each listener.
        viewPager.clearOnPageChangeListeners();
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MethodInfo.onPageSelectedEnter(position , PbNewTradeOrderFragment.class);
                // position indexes bottomTags; onPagerChange receives both the position and the
                // tag value stored there.
                PbTradeBottomTagUtils.BottomTag bottomTag = bottomTags.get(position);
                onPagerChange(position, bottomTag.tag);
                MethodInfo.onPageSelectedEnd();
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * A null tab view is ignored. Colours are read from the current theme on every call.
     */
    private void updateTabIndicator(View view, boolean selected) {
        if (view == null) {
            return;
        }
        TextView tvText = (TextView) view.findViewById(R.id.tab_text);
        View indicator = view.findViewById(R.id.tab_bottom_indicator);
        if (selected) {
            indicator.setVisibility(View.VISIBLE);
            tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    // 选择搜索结果后产生操作
    private void selectSearchResult(int position) {
        // An empty result list ignores the click.
        if (orderManager.mSearchResultList.size() <= 0)
            return;

        // With a threshold of 100 typed characters, the contract field's dropdown stays
        // effectively closed after a choice.
        getViewHolder().getContractName().setThreshold(100);

        PbCodeInfo codeInfo = orderManager.getSearchResult(position);
        // The selected holding row is reset, because it no longer matches the new contract.
        orderManager.mCCSelectedIndex = -1;

        // Compared before setCurrentOption, while the old contract is still current.
        if (isOptionChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }

        // Every later step reads the newly set current option.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();// 切换合约后重置fok和fak button状态

        onContractSearchDataChanged();
        orderManager.loadEntrustPriceMode();

        // 加载委托持仓设置
        orderManager.loadSurplusMode();

        // 设置委托价格
        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

        // Quotes, detail and trend line are requested for the new contract before the search
        // layout is hidden.
        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        orderManager.requestDetail();
        orderManager.requestTrendLine();

        hideSearchLayout();

        // Tag 6 is the same page that onCreate chooses when a contract is passed in.
        selectBottomTag(6);
    }

    private int measurePopupHeight(PopupWindow popupWindow) {
        // Measuring with UNSPECIFIED gives the content's natural height, regardless of the
        // window's size.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupWindow.getContentView().getMeasuredHeight();
    }


    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public void onDestroyView() {
        updatePageName();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work runs only when the fragment becomes visible again. Handler registration with
        // PbJYDataManager moves back to this fragment.
        if(!hidden){
            orderManager.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFokFakStatus();
            onResumeRefresh();
            updateAllView();
            // Starts the timer with a delay of 100.
            startRequestKMSLTimer(100);
            requestKJFSOpen();
            // Tab 1 holds the view refreshed here, so it is refreshed only when that tab is
            // current.
            if (currentTab == 1) {
                refreshKcView();
            }
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // The count keyboard may not have been created yet.
            if (countKeyBoard != null) {
                countKeyBoard.initFixCountKeys();
            }
        }
    }

    BroadcastReceiver broadcastReceiver;


    // 注销底部标签设置广播
    private void updatePageName() {
        if (broadcastReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Registers at most once. The receiver is cleared in updatePageName from onDestroyView, so the
     * next initView can register again. The callback skips the refresh when viewHolder is null.
     */
    private void registerSettingReceiver() {
        if (broadcastReceiver != null) {
            return;
        }
        broadcastReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context,intent) -> {
            if (viewHolder != null) {
                refreshBottomTabs();
            }
        });
    }

    /**
     * Drops the held page views and page fragments, empties the tag and page lists, and notifies
     * the adapter so the pager has no stale pages before getConnectStateText rebuilds it.
     */
    private void clearPageData() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        pageViews.clear();
        bottomTags.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    private void refreshBottomTabs() {
        // The order matters. Old page references and lists are emptied first, then the pager and
        // tabs are rebuilt from the current settings. Last, the previous page is reselected by its
        // tag (currentTab), not by its position, because the tab order may have changed.
        clearPageData();
        getConnectStateText();
        selectBottomTag(currentTab);
    }

    private void selectBottomTag(int tag) {
        if (viewHolder == null) {
            return;
        }
        // Builds the pager and tabs on demand if this runs before getConnectStateText has been
        // called.
        if (pagerAdapter == null) {
            getConnectStateText();
        }
        if (bottomTags != null) {
            // When no tag matches, position stays 0. For example, a tag that was removed from the
            // bottom-tab settings lands on the first page.
            int position = 0;
            for (int i = 0; i < bottomTags.size(); i++) {
                PbTradeBottomTagUtils.BottomTag bottomTag = bottomTags.get(i);
                if (bottomTag.tag == tag) {
                    position = i;
                    break;
                }
            }
            // setCurrentItem does not fire onPageSelected when the position is already current, so
            // onPagerChange is called directly here; otherwise the page listener calls it once the
            // page changes.
            if (viewPager.getCurrentItem() == position) {
                onPagerChange(position, tag);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    }
}
