/*
 * Builds and refreshes an overview page of market indices, leading sectors and concepts, and an
 * expandable ranking list, and routes taps on them to detail or list pages. initData inflates the
 * layout and collects the index and sector text views into parallel lists whose positions match
 * mIndexList and the two sector arrays. It then loads index names, builds the ranking adapter and
 * applies theme colours. updateView later rewrites the same views from quote records held by
 * PbHQDataManager. The list's height is recomputed by hand when groups collapse or the adapter or
 * stock items are replaced. The group list, child map and sector arrays are shared by reference
 * with the owning fragment, so changes to their contents show up on the next refresh.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbExpandableListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbIndexRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * @ClassName: PbGaiLanPager
 * @Description: 切换到一级Tab概览时的pager
 */
@Instrumented
public class PbGaiLanPager extends PbBasePager implements View.OnClickListener {
    private static final String TAG = "PbGaiLanPager";
    private PbGuPiaoFragment mFragment;//所属fragment
    private View mRootView;
    /**
     * Upper bound on index slots, matching the four index boxes built in initData; loops over
     * mIndexList stop at four even when the list is longer, e.g. six indices still fill only boxes
     * 0 to 3.
     */
    private static final int MAX_INDEX_COUNT = 4;//股票最大指数个数
    private ExpandableListView mExpandableListView;
    /**
     * Shared with the fragment and the adapter; each group's isExpand flag decides whether
     * measureListViewHeight counts that group's child rows.
     */
    private ArrayList<PbTopRankData> mTopRankGroups;//筛选区域组数据
    /**
     * Keyed by each group's id; setExpandableListViewData puts a fresh empty list under every id,
     * so a rebuild empties the children until ranking data fills them again.
     */
    private HashMap<Short, ArrayList<PbTopRankData>> mChildDataMap; // 筛选 每个组下边的数据
    private PbHandler mHandler;
    /**
     * Read only in initData, so it must be set before initData runs; changing it afterwards
     * neither shows nor hides the sector area.
     */
    public boolean mIsLZBKShow;//是否显示领涨板块区域
    /**
     * 概览页指数名称
     */
    private ArrayList<TextView> mIndexNameViews;
    /**
     * Position i of each of the four index lists belongs to the same index box and to position i
     * of mIndexList.
     */
    private ArrayList<TextView> mIndexNowPriceViews;//沪深指数--现价
    private ArrayList<TextView> mIndexPriceViews;//沪深指数--价格
    private ArrayList<TextView> mIndexChangeViews;//沪深指数--涨跌
    /**
     * Six slots each: positions 0 to 2 are the sector boxes and positions 3 to 5 the concept
     * boxes; updateLeadStockViews relies on this offset of 3.
     */
    private ArrayList<TextView> mSectorNameViews;//板块名称
    private ArrayList<TextView> mSectorChangeViews;//板块涨跌
    private ArrayList<TextView> mLeadStockNameViews;//板块领涨股名称
    private ArrayList<TextView> mLeadStockPriceViews;//板块领涨股价格
    private ArrayList<TextView> mLeadStockChangeViews;//板块领涨股涨跌
    private PbExpandableListAdapter mAdapter;
    /**
     * Replaced by setList; copied into the global current-stock array when a ranking row is
     * tapped.
     */
    private ArrayList<PbNameTableItem> mStockItems;//股票列表当前页的合约列表
    /**
     * Null until loadIndexData or initIndexNameColors first fetches it from PbGlobalData; after
     * that the same reference is reused.
     */
    private ArrayList<PbCodeInfo> mIndexList;//股票指数列表
    /**
     * These are the list objects the fragment held at construction; if the fragment later assigns
     * new lists to its fields, this pager keeps the old ones.
     */
    public ArrayList<PbNameTableItem> mLZBKArray;//领涨板块列表
    public ArrayList<PbNameTableItem> mLZGLArray;//领涨概念列表

    /**
     * Only stores references; views are created by initData, which must run before updateView,
     * setList or updateExpandableLV.
     */
    public PbGaiLanPager(Activity activity, ArrayList<PbTopRankData> topRankGroups,
                         HashMap<Short, ArrayList<PbTopRankData>> childDataMap, PbHandler handler, PbGuPiaoFragment fragment,
                         ArrayList<PbNameTableItem> stockItems) {
        super(activity);
        mTopRankGroups = topRankGroups;
        mChildDataMap = childDataMap;
        mFragment = fragment;
        mHandler = handler;
        mStockItems = stockItems;
        //领涨板块、领涨概念数据
        mLZBKArray = mFragment.mLZBKArray;
        mLZGLArray = mFragment.mLZGLArray;
    }

    /**
     * Order matters here: the text-view lists must be filled before loadIndexData writes names
     * into them, and mExpandableListView must be found before loadIndexData builds the adapter and
     * listeners.
     */
    @Override
    public void initData() {
        //填充视图
        mRootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_husheng_pager, null);
        //标识为概览页
        mFragment.mCurrentPager = mFragment.GP_GAILAN_PAGE;
        //找到沪深指数的各控件
        View shangzhengView = mRootView.findViewById(R.id.incl_shangz);
        View shenzhengView = mRootView.findViewById(R.id.incl_shengz);
        View changyeView = mRootView.findViewById(R.id.incl_changye);
        View huShenView = mRootView.findViewById(R.id.incl_husheng);
        //找到领涨板块、领涨概念的各控件
        View lzbk1 = mRootView.findViewById(R.id.incl_lzhybk1);
        View lzbk2 = mRootView.findViewById(R.id.incl_lzhybk2);
        View lzbk3 = mRootView.findViewById(R.id.incl_lzhybk3);
        View lzgn1 = mRootView.findViewById(R.id.incl_lzglbk1);
        View lzgn2 = mRootView.findViewById(R.id.incl_lzglbk2);
        View lzgn3 = mRootView.findViewById(R.id.incl_lzglbk3);

        //给指数控件设置点击事件
        shangzhengView.setOnClickListener(this);
        shenzhengView.setOnClickListener(this);
        changyeView.setOnClickListener(this);
        huShenView.setOnClickListener(this);

        //给领涨板块、领涨概念设置点击事件
        lzbk1.setOnClickListener(this);
        lzgn1.setOnClickListener(this);
        lzbk2.setOnClickListener(this);
        lzgn2.setOnClickListener(this);
        lzbk3.setOnClickListener(this);
        lzgn3.setOnClickListener(this);

        //各指数控件的名称控件
        mIndexNameViews = new ArrayList<TextView>();
        //各指数控件的现价控件
        mIndexNowPriceViews = new ArrayList<TextView>();
        //各指数控件的价格控件
        mIndexPriceViews = new ArrayList<TextView>();
        //各指数控件的涨跌控件
        mIndexChangeViews = new ArrayList<TextView>();
        //领涨板块名称
        mSectorNameViews = new ArrayList<TextView>();
        //领涨板块涨跌
        mSectorChangeViews = new ArrayList<TextView>();
        //领涨股名称
        mLeadStockNameViews = new ArrayList<TextView>();
        //领涨股票当前价格
        mLeadStockPriceViews = new ArrayList<TextView>();
        //领涨股价格涨跌幅
        mLeadStockChangeViews = new ArrayList<TextView>();

        //获取指数控件的控件引用
        mIndexNameViews.add((TextView) shangzhengView.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) shenzhengView.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) changyeView.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) huShenView.findViewById(R.id.tv_name));

        mIndexNowPriceViews.add((TextView) shangzhengView.findViewById(R.id.tv_detail_now_price));
        mIndexNowPriceViews.add((TextView) shenzhengView.findViewById(R.id.tv_detail_now_price));
        mIndexNowPriceViews.add((TextView) changyeView.findViewById(R.id.tv_detail_now_price));
        mIndexNowPriceViews.add((TextView) huShenView.findViewById(R.id.tv_detail_now_price));

        mIndexPriceViews.add((TextView) shangzhengView.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) shenzhengView.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) changyeView.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) huShenView.findViewById(R.id.tv_detail_price));

        mIndexChangeViews.add((TextView) shangzhengView.findViewById(R.id.tv_detail_zd));
        mIndexChangeViews.add((TextView) shenzhengView.findViewById(R.id.tv_detail_zd));
        mIndexChangeViews.add((TextView) changyeView.findViewById(R.id.tv_detail_zd));
        mIndexChangeViews.add((TextView) huShenView.findViewById(R.id.tv_detail_zd));

        //领涨板块
        mSectorNameViews.add((TextView) lzbk1.findViewById(R.id.tv_bankuai_name));
        mSectorNameViews.add((TextView) lzbk2.findViewById(R.id.tv_bankuai_name));
        mSectorNameViews.add((TextView) lzbk3.findViewById(R.id.tv_bankuai_name));

        mSectorNameViews.add((TextView) lzgn1.findViewById(R.id.tv_bankuai_name));
        mSectorNameViews.add((TextView) lzgn2.findViewById(R.id.tv_bankuai_name));
        mSectorNameViews.add((TextView) lzgn3.findViewById(R.id.tv_bankuai_name));

        mSectorChangeViews.add((TextView) lzbk1.findViewById(R.id.tv_bankuai_zdf));
        mSectorChangeViews.add((TextView) lzbk2.findViewById(R.id.tv_bankuai_zdf));
        mSectorChangeViews.add((TextView) lzbk3.findViewById(R.id.tv_bankuai_zdf));
        mSectorChangeViews.add((TextView) lzgn1.findViewById(R.id.tv_bankuai_zdf));
        mSectorChangeViews.add((TextView) lzgn2.findViewById(R.id.tv_bankuai_zdf));
        mSectorChangeViews.add((TextView) lzgn3.findViewById(R.id.tv_bankuai_zdf));

        //领涨板块领涨股通用
        mLeadStockNameViews.add((TextView) lzbk1.findViewById(R.id.tv_detail_stock_name));
        mLeadStockNameViews.add((TextView) lzbk2.findViewById(R.id.tv_detail_stock_name));
        mLeadStockNameViews.add((TextView) lzbk3.findViewById(R.id.tv_detail_stock_name));
        mLeadStockNameViews.add((TextView) lzgn1.findViewById(R.id.tv_detail_stock_name));
        mLeadStockNameViews.add((TextView) lzgn2.findViewById(R.id.tv_detail_stock_name));
        mLeadStockNameViews.add((TextView) lzgn3.findViewById(R.id.tv_detail_stock_name));

        mLeadStockPriceViews.add((TextView) lzbk1.findViewById(R.id.tv_detail_stock_price));
        mLeadStockPriceViews.add((TextView) lzbk2.findViewById(R.id.tv_detail_stock_price));
        mLeadStockPriceViews.add((TextView) lzbk3.findViewById(R.id.tv_detail_stock_price));
        mLeadStockPriceViews.add((TextView) lzgn1.findViewById(R.id.tv_detail_stock_price));
        mLeadStockPriceViews.add((TextView) lzgn2.findViewById(R.id.tv_detail_stock_price));
        mLeadStockPriceViews.add((TextView) lzgn3.findViewById(R.id.tv_detail_stock_price));

        mLeadStockChangeViews.add((TextView) lzbk1.findViewById(R.id.tv_detail_stock_zdf));
        mLeadStockChangeViews.add((TextView) lzbk2.findViewById(R.id.tv_detail_stock_zdf));
        mLeadStockChangeViews.add((TextView) lzbk3.findViewById(R.id.tv_detail_stock_zdf));
        mLeadStockChangeViews.add((TextView) lzgn1.findViewById(R.id.tv_detail_stock_zdf));
        mLeadStockChangeViews.add((TextView) lzgn2.findViewById(R.id.tv_detail_stock_zdf));
        mLeadStockChangeViews.add((TextView) lzgn3.findViewById(R.id.tv_detail_stock_zdf));

        //刷新控件
        PbPullToRefreshLayout refreshView =
                (PbPullToRefreshLayout) mRootView.findViewById(R.id.refresh_view);

        //获取ExpandableListView引用
        mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.expandableListView);

        // Pulling down only asks the fragment to request fresh overview data; this page redraws
        // when updateView is called.
        refreshView.setOnRefreshListener(new PbMyListener() {

            @Override
            public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                mFragment.requestForGailanPager();
            }
        });

        //领涨板块区域
        LinearLayout llTwo = (LinearLayout) mRootView.findViewById(R.id.llayout_lzbk);
        // Visibility is decided once, from the value mIsLZBKShow has at this moment.
        if (mIsLZBKShow) {
            llTwo.setVisibility(View.VISIBLE);
        } else {
            llTwo.setVisibility(View.GONE);
        }

        // Index names are written before theming so applyThemeColors can colour the names already
        // in place.
        loadIndexData();
        applyThemeColors();

        //通用视图加到流视图中
        mflContent.addView(mRootView);
    }

    /**
     * Paints backgrounds, dividers and the title text with theme colour ids, then recolours the
     * index names; runs from initData and again from onThemeChanged, so any new view that needs
     * theming belongs here.
     */
    private void applyThemeColors() {
        //刷新控件
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.refresh_view, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ll_gailan_zhishu, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_3, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_2, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_todayup_name, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ll_lingzhng1, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ll_lingzhng2, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_1_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_2_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_h_3_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_1_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_2_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_3_lingzhang, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_v_4_lingzhang, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.expandableListView, "c_4_1");

        initIndexNameColors();
    }

    /**
     * Each step reads shared data only, so it can be called again whenever new quotes arrive; the
     * list height is not recomputed here.
     */
    @Override
    public void updateView() {
        //更新控件数据
        updateIndexViews();
        updateExpandableLV();
        updateLeadStockViews();
    }

    /**
     * For each leading sector and concept, looks up its quote record, writes its name and change,
     * and derives the leading stock's name and price from the record's LeadStock string of the
     * form code.market. Entries whose record is missing show "--", while entries whose LeadStock
     * has no dot are skipped and keep whatever their slot showed before.
     */
    private void updateLeadStockViews() {
        //领涨板块数据
        if (mLZBKArray != null) {
            int bankuaiSize = mLZBKArray.size();
            for (int i = 0; i < bankuaiSize; i++) {
                PbNameTableItem item = mLZBKArray.get(i);
                // A new record per entry keeps fields from a previous entry from leaking into this
                // one.
                final PbStockRecord stockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID)) {
                    final String bkName = stockRecord.ContractName;
                    // Change text and its colour come from PbViewTools for field ids 24 and 23,
                    // the same pair used for the change in the index boxes.
                    final String bkChange = PbViewTools.getStringByFieldID(stockRecord, 24);
                    final int bkColor = PbViewTools.getColorByFieldID(stockRecord, 23);
                    PbIndexRecord indexRecord = stockRecord.IndexRecord;

                    String lsCode = "";
                    String lsName = "";
                    short LeadMarketID = 1000;

                    //领涨股格式为 代码.市场
                    String[] arrCodes = stockRecord.IndexRecord.LeadStock.split("\\.");
                    if (arrCodes.length < 2) {
                        continue;
                    }

                    lsCode = arrCodes[0];


                    // Any suffix containing "SHSE" selects market 1000; every other suffix,
                    // unknown ones included, selects 1001.
                    if(arrCodes[1].contains("SHSE")) {
                        LeadMarketID = 1000;
                    } else {
                        LeadMarketID = 1001;
                    }

                    PbNameTable leadNameTable = PbHQDataManager.getInstance().getNameTable(LeadMarketID);
                    PbNameTableItem leadStockTemp = new PbNameTableItem();
                    // With no name table for that market the lookup is skipped and leadStockTemp
                    // stays a freshly constructed item.
                    if(leadNameTable != null) {
                        leadNameTable.getItemData(leadStockTemp, LeadMarketID, lsCode);
                    }

                    lsName = leadStockTemp.ContractName;
                    // The lead price is an integer scaled by the lead stock's own PriceDecimal and
                    // PriceRate; the up-rate is printed with two decimals, e.g. 3.456 becomes
                    // "3.46%".
                    final String lsCurPriceString = PbViewTools.getStringByInt(indexRecord.LeadStockPrice, leadStockTemp.PriceDecimal, leadStockTemp.PriceRate, false);
                    final String lsZdfString = String.format("%.2f", indexRecord.LeadStockUpRate) + "%";
                    mSectorNameViews.get(i).setText(bkName);
                    mSectorChangeViews.get(i).setText(bkChange);
                    mSectorChangeViews.get(i).setTextColor(bkColor);

                    mLeadStockNameViews.get(i).setText(lsName);
                    mLeadStockPriceViews.get(i).setText(lsCurPriceString);
                    mLeadStockChangeViews.get(i).setText(lsZdfString);
                } else {
                    // On a failed lookup each text shows "--", but the change colour set by an
                    // earlier update stays.
                    final String defStr = "--";
                    mSectorNameViews.get(i).setText(defStr);
                    mSectorChangeViews.get(i).setText(defStr);

                    mLeadStockNameViews.get(i).setText(defStr);
                    mLeadStockPriceViews.get(i).setText(defStr);
                    mLeadStockChangeViews.get(i).setText(defStr);
                }
                // Text colours are set after both branches so the current theme applies on every
                // update.
                mSectorNameViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

                mLeadStockNameViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                mLeadStockPriceViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                mLeadStockChangeViews.get(i).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        //领涨概念数据
        if (mLZGLArray != null) {
            // Same steps as for sectors, written to slots i + 3; e.g. the second concept (i = 1)
            // fills slot 4.
            int conceptSize = mLZGLArray.size();
            for (int i = 0; i < conceptSize; i++) {
                PbNameTableItem item = mLZGLArray.get(i);
                final PbStockRecord stockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID)) {
                    final String bkName = stockRecord.ContractName;
                    final String bkChange = PbViewTools.getStringByFieldID(stockRecord, 24);
                    final int bkColor = PbViewTools.getColorByFieldID(stockRecord, 23);
                    PbIndexRecord indexRecord = stockRecord.IndexRecord;

                    String lsCode = "";
                    String lsName = "";
                    short LeadMarketID = 1000;

                    // Same escaped split as above: fewer than two parts skips the slot and leaves
                    // its earlier text and colours.
                    String[] arrCodes = stockRecord.IndexRecord.LeadStock.split("\\.");
                    if (arrCodes.length < 2) {
                        continue;
                    }

                    lsCode = arrCodes[0];


                    if(arrCodes[1].contains("SHSE")) {
                        LeadMarketID = 1000;
                    } else {
                        LeadMarketID = 1001;
                    }

                    PbNameTable leadNameTable = PbHQDataManager.getInstance().getNameTable(LeadMarketID);
                    PbNameTableItem leadStockTemp = new PbNameTableItem();
                    if(leadNameTable != null) {
                        leadNameTable.getItemData(leadStockTemp, LeadMarketID, lsCode);
                    }

                    lsName = leadStockTemp.ContractName;
                    final String lsCurPriceString = PbViewTools.getStringByInt(indexRecord.LeadStockPrice, leadStockTemp.PriceDecimal, leadStockTemp.PriceRate, false);
                    final String lsZdfString = String.format("%.2f", indexRecord.LeadStockUpRate) + "%";
                    mSectorNameViews.get(i + 3).setText(bkName);
                    mSectorChangeViews.get(i + 3).setText(bkChange);
                    mSectorChangeViews.get(i + 3).setTextColor(bkColor);

                    mLeadStockNameViews.get(i + 3).setText(lsName);
                    mLeadStockPriceViews.get(i + 3).setText(lsCurPriceString);
                    mLeadStockChangeViews.get(i + 3).setText(lsZdfString);
                } else {
                    final String defStr = "--";
                    mSectorNameViews.get(i + 3).setText(defStr);
                    mSectorChangeViews.get(i + 3).setText(defStr);

                    mLeadStockNameViews.get(i + 3).setText(defStr);
                    mLeadStockPriceViews.get(i + 3).setText(defStr);
                    mLeadStockChangeViews.get(i + 3).setText(defStr);
                }
                mSectorNameViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

                mLeadStockNameViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                mLeadStockPriceViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                mLeadStockChangeViews.get(i + 3).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
    }

    /**
     * Swaps in the items of the current ranking page and remeasures the list so its height fits
     * the adapter's current content.
     */
    public void setList(ArrayList<PbNameTableItem> stockItems) {
        this.mStockItems = stockItems;
        measureListViewHeight(mExpandableListView);
    }

    /**
     * Lets the adapter rebind rows from the shared group list and child map.
     */
    public void updateExpandableLV() {
        BaseExpandableListAdapter expandableListViewAdapter = (BaseExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Requires mIndexList, set by loadIndexData. For each of up to four indices it rewrites the
     * name, then fills price, now-price and change from a fresh quote record; if getData fails
     * only the three value fields show "--", the name stays and colours keep their previous
     * values.
     */
    private void updateIndexViews() {
        int indexSize = mIndexList.size();
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            if (i >= indexSize) {
                break;
            }
            mIndexNameViews.get(i).setText(mIndexList.get(i).ContractName);
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other()
                    .getData(stockRecord, mIndexList.get(i).MarketID,
                            mIndexList.get(i).ContractID, false)) {
                // Texts for field ids 5 and 17 each take the colour of the same field id, while
                // the change text uses the colour of field 23.
                final String priceText = PbViewTools.getStringByFieldID(stockRecord, 5);
                final String nowPriceText = PbViewTools.getStringByFieldID(stockRecord, 17);
                final String zhangdie = PbViewTools.getStringByFieldID(stockRecord, 24);
                mIndexPriceViews.get(i).setText(priceText);
                mIndexPriceViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                mIndexNowPriceViews.get(i).setText(nowPriceText);
                mIndexNowPriceViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
                mIndexChangeViews.get(i).setText(zhangdie);
                mIndexChangeViews.get(i).setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            } else {
                final String defStr = "--";
                mIndexNowPriceViews.get(i).setText(defStr);
                mIndexPriceViews.get(i).setText(defStr);
                mIndexChangeViews.get(i).setText(defStr);
            }
        }
    }

    //加载指数数据
    private void loadIndexData() {
        // Fetched only when still null; later calls reuse the reference already held.
        if (mIndexList == null) {
            mIndexList = PbGlobalData.getInstance().getHSZhiShuArray();
        }
        //更新指数名称
        int indexSize = mIndexList.size();
        // With fewer than four indices, e.g. three, only boxes 0 to 2 get a name and the fourth
        // keeps its layout text.
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            if (i >= indexSize) {
                break;
            }
            mIndexNameViews.get(i).setText(mIndexList.get(i).ContractName);
        }

        PbLog.i(TAG, "马上刷新沪深页面数据");

        //更新指数
        updateIndexViews();
        // The adapter is built before setClickListeners, since the child click listener reads
        // mAdapter.
        setExpandableListViewData();
        //设置点击事件
        setClickListeners();
    }

    /**
     * Also writes the names, so it works even if mIndexList is still null when called; colours at
     * most four entries.
     */
    private void initIndexNameColors() {
        if (mIndexList == null) {
            mIndexList = PbGlobalData.getInstance().getHSZhiShuArray();
        }

        int color = PbThemeManager.getInstance().getColorById("c_1_6");
        //更新指数名称
        int indexSize = mIndexList.size();
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            if (i >= indexSize) {
                break;
            }
            mIndexNameViews.get(i).setText(mIndexList.get(i).ContractName);

            mIndexNameViews.get(i).setTextColor(color);
        }
    }

    private void setClickListeners() {
        //一级条目点击事件
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // This check sees the state before the list toggles, so an expanded group is being
                // collapsed: its flag clears and the height shrinks at once. An expanding group
                // only sets its flag and asks the fragment for ranking data; this branch does not
                // remeasure, which setList or setExpandableListViewData do.
                if (parent.isGroupExpanded(groupPosition)) {
                    mTopRankGroups.get(groupPosition).isExpand = false;
                    measureListViewHeight(mExpandableListView);
                } else {
                    mTopRankGroups.get(groupPosition).isExpand = true;
                    mFragment.requestPaiMing(groupPosition);
                }
                // Returning false lets ExpandableListView perform its own expand or collapse.
                return false;
            }
        });

        //子类条目点击事件
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v,
                                        int groupPosition, final int childPosition, long id) {
                // Guests without a token are sent to registration when the stock detail page needs
                // login, and no navigation follows.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return false;
                }

                // The global current-stock array is cleared and refilled with mStockItems, and
                // childPosition is passed as "stockindex" alongside it.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbTopRankData topRankData = mAdapter.getChild(groupPosition, childPosition);
                PbGlobalData.getInstance().mCurrentStockArray.addAll(mStockItems);
                Intent intent = new Intent();
                intent.putExtra("market", topRankData.market);
                intent.putExtra("code", topRankData.code);
                intent.putExtra("stockindex", childPosition);
                // Every ranking row passes group flag 20 as a short, unlike index taps, which pass
                // the item's own GroupFlag.
                intent.putExtra("groupflag", (short) 20);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);

                return false;
            }
        });
    }

    /**
     * Reads ranking fields from config through the fragment first, then resets children and
     * rebuilds the adapter. For groups with ids 1, 2 and 3 the map ends with three empty lists;
     * groups sharing an id share one entry, the later put replacing the earlier.
     */
    public void setExpandableListViewData() {
        mFragment.readTopRankFieldFromConfig();
        //排名
        //一级条目数据
        for (int i = 0; i < mTopRankGroups.size(); i++) {
            //二级条目数据
            ArrayList<PbTopRankData> childlist = new ArrayList<PbTopRankData>();
            //把二级条目数据添加给对应的一级条目
            mChildDataMap.put(mTopRankGroups.get(i).id,
                    childlist);
        }
        //设置适配器
        setAdapter();
        //重新计算ExpandableListView的高度
        measureListViewHeight(mExpandableListView);
    }

    /**
     * A new adapter is created on each call over the same shared group list and child map, so
     * their contents survive the rebuild; used by setExpandableListViewData and onThemeChanged.
     */
    public void setAdapter() {

        mAdapter = new PbExpandableListAdapter(mActivity, mTopRankGroups, mChildDataMap, mHandler);
        mExpandableListView.setAdapter(mAdapter);
    }

    /**
     * 设置指定ExpandListView的ListView的高度
     *
     * @param listView
     */
    private void measureListViewHeight(ExpandableListView listView) {
        // Sums the measured heights of every group row plus the child rows of groups whose
        // isExpand is set, adds dividers between groups, and fixes that sum as the list's layout
        // height. Returns early when no adapter is set, and reads mTopRankGroups by group index,
        // so it must hold at least as many entries as the adapter has groups.
        BaseExpandableListAdapter listAdapter = (BaseExpandableListAdapter) listView.getExpandableListAdapter();

        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

        int groupCount = listAdapter.getGroupCount();
        //把显示在界面上的一组对象的高度所有加起来

        for (int i = 0; i < groupCount; i++) {
            View lv = listAdapter.getGroupView(i, true, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs of zero size, so each row reports its natural
            // height.
            lv.measure(0, 0);
            totalHeight += lv.getMeasuredHeight();
            PbLog.d("height : group" + i + "次" + totalHeight);
            if (mTopRankGroups.get(i).isExpand) {

                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View lvchild = listAdapter.getChildView(i, j, false, null, listView);
                    lvchild.measure(0, 0);
                    totalHeight += lvchild.getMeasuredHeight();
                }

            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three groups of 40 px, group 1 expanded with five 30 px children, divider 1 px:
        // 120 + 150 + 1 × 2 = 272.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * Each box id maps to a fixed position: index boxes to mIndexList 0 to 3, sector boxes to
     * mLZBKArray 0 to 2, and concept boxes to mLZGLArray 0 to 2. A list that is null or too short
     * makes the tap do nothing, and since no branch returns early, the instrumentation end call
     * follows every branch.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbGaiLanPager.class);
        int viewId = v.getId();
        if (viewId == R.id.incl_shangz) {//上证
            if (mIndexList != null && mIndexList.size() > 0) {
                openStockPage(mIndexList.get(0).MarketID, mIndexList.get(0).ContractID);
            }
        } else if (viewId == R.id.incl_shengz) {//深证
            if (mIndexList != null && mIndexList.size() > 1) {
                openStockPage(mIndexList.get(1).MarketID, mIndexList.get(1).ContractID);
            }
        } else if (viewId == R.id.incl_changye) {//创业
            if (mIndexList != null && mIndexList.size() > 2) {
                openStockPage(mIndexList.get(2).MarketID, mIndexList.get(2).ContractID);
            }
        } else if (viewId == R.id.incl_husheng) {//沪深300
            if (mIndexList != null && mIndexList.size() > 3) {
                openStockPage(mIndexList.get(3).MarketID, mIndexList.get(3).ContractID);
            }
        } else if (viewId == R.id.incl_lzhybk1) {//领涨行业板块1
            if (mLZBKArray != null && mLZBKArray.size() > 0) {
                openSectorPage(mLZBKArray.get(0));
            }
        } else if (viewId == R.id.incl_lzhybk2) {//领涨行业板块2
            if (mLZBKArray != null && mLZBKArray.size() > 1) {
                openSectorPage(mLZBKArray.get(1));
            }
        } else if (viewId == R.id.incl_lzhybk3) {//领涨行业板块3
            if (mLZBKArray != null && mLZBKArray.size() > 2) {
                openSectorPage(mLZBKArray.get(2));
            }
        } else if (viewId == R.id.incl_lzglbk1) {//领涨概念板块1
            if (mLZGLArray != null && mLZGLArray.size() > 0) {
                openSectorPage(mLZGLArray.get(0));
            }
        } else if (viewId == R.id.incl_lzglbk2) {//领涨概念板块2
            if (mLZGLArray != null && mLZGLArray.size() > 1) {
                openSectorPage(mLZGLArray.get(1));
            }
        } else if (viewId == R.id.incl_lzglbk3) {//领涨概念板块3
            if (mLZGLArray != null && mLZGLArray.size() > 2) {
                openSectorPage(mLZGLArray.get(2));
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 打开板块成分股页面，使用板块代码
     */
    private void openSectorPage(PbNameTableItem item) {
        // Opens the stock list page for a sector, passing its contract id and name in a bundle
        // under "STOCKBUNDLE", with "KEY" set to 5.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 5);
        bundle.putString("BKCODE", item.ContractID);//板块代码
        bundle.putString("BKNAME", item.ContractName);//板块名称
        intent.putExtra("STOCKBUNDLE", bundle);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void openStockPage(short marketId, String contractId) {
        // The tap is ignored when the market has no name table or the lookup fails; only after a
        // successful lookup is the guest login check applied, and the detail page then gets
        // market, code and group flag from the resolved item.
        PbNameTable nameTable =
                PbHQDataManager.getInstance().getNameTable(marketId);
        if (nameTable != null) {
            PbNameTableItem item = new PbNameTableItem();
            boolean result = nameTable.getItemData(item, marketId, contractId);
            if (result) {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }

                Intent intent;
                PbUICommand command;
                intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);

                PbUIManager.getInstance().execUICommand(command);
            }

            return;
        }
    }

    /**
     * Recolours the static views, then rebuilds the adapter so its rows are created again.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        setAdapter();
    }
}
