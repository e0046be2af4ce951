/*
 * Runs a stock-quotes screen with a horizontal menu of up to six pages: an overview, a stock list,
 * indices and three sector lists. A menu tap ends in showPageByPosition, which swaps the matching
 * lazily built pager into contentLayout and sends that page's subscribe and query calls through
 * the HQ service held in hqModule. Replies reach mHandler, which matches the request number
 * against slots of mRequestCode to choose which list to refill. Push messages redraw only the
 * pager whose GP_* index equals mCurrentPager. Pagers hold the shared lists by reference, so those
 * lists are cleared and refilled in place, and initData must run before any page is shown because
 * it creates mRequestCode, hqModule and mDatas.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.hq.pager.PbBangKuaiPager;
import com.galrero.pbmobile.hq.pager.PbGaiLanPager;
import com.galrero.pbmobile.hq.pager.PbGeGuPager;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQDef;

public class PbGuPiaoFragment extends PbHQBaseFragment implements OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
    public static final String TAG = "PbGuPiaoFragment";
    /**
     * Bundle key whose JSON text asks the handler to jump straight to the stock page with an
     * outside sort applied.
     */
    public static final String EXPANDABLEKEY = "PBKEY_NATIVE_JUMPTOPAGE";
    /**
     * Key inside that JSON holding an integer field id; only 0, 101, 6 and 3 lead to a sort call.
     */
    public static final String EXPANDABLESONKEY = "TOP_FIELD_ID";
    /**
     * The three type strings are sent under key "7" by requestGailanData, and loadBkListByType
     * maps each to a name-table group of market 20000.
     */
    private static final String BK_TYPE_AREA = "0";
    private static final String BK_TYPE_INDUSTRY = "1";
    private static final String BK_TYPE_CONCEPT = "2";
    /**
     * Smallest window the request methods accept: each one raises mEndIndex to at least
     * mStartIndex + PAGE_SIZE before slicing a list.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Parallel to MENU_PAGE_IDS: position i of both arrays builds one default menu entry, and the
     * default GP_* indices 0 to 5 in initMenus assume this order.
     */
    private static String[] MENU_TITLES = new String[]{"概览", "个股", "指数", "行业", "地区", "主题"};
    private static int[] MENU_PAGE_IDS = new int[]{PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, 801102, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT};
    private View rootView;
    /**
     * Half-open window [mStartIndex, mEndIndex) of list rows sent by requestData,
     * requestZQStockInfo and queryBkPushData; with 0 and 20 and a 40-row list, rows 0 to 19 are
     * sent.
     */
    public int mStartIndex = 0;
    public int mEndIndex = 20;
    /**
     * Each GP_* field holds a position in the shown menu, not a page id, and stays -1 when that
     * page is not in the menu.
     */
    public int GP_GAILAN_PAGE = -1;//概览
    public int GP_GEGU_PAGE = -1;//个股
    public int GP_ZHISHU_PAGE = -1;//指数
    public int GP_HANGYE_PAGE = -1;//行业
    public int GP_DIQU_PAGE = -1;//地区
    public int GP_GAILIAN_PAGE = -1;//概念
    /**
     * Holds the GP_* value of the page on screen; the handler and LoadBanKuaiData compare against
     * it.
     */
    public int mCurrentPager = 0;//当前页面
    /**
     * Overwritten with the size of whichever list was windowed last.
     */
    public int mTotalListItemNum = 0;//明细数目
    /**
     * Index into menuSettings that showPageByPosition displays.
     */
    public int mCurrentPosition = 0;

    /**
     * Supplied by a pager through rightList and passed to mListener so its horizontal scrolling
     * follows the header.
     */
    public PbTListView mListViewRight;//中间table中的右侧listview

    private PbHorizontalListView menuListView;
    private FrameLayout contentLayout;
    private PbHLVAdapter menuAdapter;
    private ArrayList<String> menuNames;
    private ArrayList<PbStockMenuSettingData> menuSettings;
    private ArrayList<PbCodeInfo> hsIndexList;
    private ArrayList<PbCodeInfo> allIndexList;
    private ArrayList<PbCodeInfo> gzIndexList;
    private ArrayList<PbCodeInfo> gnIndexList;
    private ArrayList<PbCodeInfo> gnFuturesIndexList;
    private ArrayList<PbCodeInfo> stockIndexOptionList;
    private ArrayList<PbCodeInfo> extraIndexList;
    private ArrayList<PbTopRankData> topRankMenus;
    private ArrayList<PbTopRankData> topRankSource;
    /**
     * Rank rows keyed by sort field id; prepareTopRankData creates an empty list per menu id and
     * parseExpandRankData refills them.
     */
    private HashMap<Short, ArrayList<PbTopRankData>> rankDataMap;
    private ArrayList<PbCUserMarket> gpSettingList;
    private ArrayList<PbCUserMarketMenu> marketMenuList;
    /**
     * Group name to contract items, rebuilt by loadELVData in the order of gpSettingList;
     * showPageByPosition empties it on every page change.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    private int hqPageId;
    private int hqSubPageId;
    /**
     * Ten slots of request numbers: 0 holds the latest subscribe or base query, 2 the rank query,
     * 3 and 4 the industry and concept overview queries, 6 the stock sort and 7 the sector sort.
     */
    public int[] mRequestCode;
    /**
     * Last page index applied by changePageByPageId, so the same page id arriving again is
     * ignored.
     */
    private int lastPagerIndex = -1;
    /**
     * Filled by PbPlatMainController.queryModule; every request method checks mModuleObj before
     * casting it to PbHQService.
     */
    private PbModuleObject hqModule;
    private PbBasePager gaiLanPager;//概览
    private PbBasePager zhiShuPager;//指数
    private PbBasePager bangKuaiPager;//行业地区等
    private PbBasePager geGuPager;//个股
    /**
     * Shared by reference with bangKuaiPager, as mDatas is with geGuPager and mExpand with the
     * overview pager built in showPageByPosition.
     */
    public ArrayList<PbNameTableItem> mBKLArray;//板块列表数据
    public ArrayList<PbNameTableItem> mDatas;
    public ArrayList<PbNameTableItem> mExpand;
    public ArrayList<PbNameTableItem> mLZBKArray;
    public ArrayList<PbNameTableItem> mLZGLArray;
    /**
     * Only ever set to true here, in initMenus; the overview pager copies it once, when it is
     * constructed.
     */
    public boolean mIsLZBKShow;

    public PbHandler mHandler = new PbHandler() {
        // Three paths: a jump request carried under EXPANDABLEKEY, a full data reply routed by
        // request number, and a push that redraws the visible pager.
        @Override
        public void handleMessage(Message msg) {
            Bundle args = msg.getData();
            if (args == null) {
                return;
            }
            // Messages that the base class rejects are dropped before any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            String m_nativedata = args.getString(EXPANDABLEKEY);
            if (m_nativedata != null && !m_nativedata.isEmpty()) {
                // The value must parse to a JSON object whose TOP_FIELD_ID entry is an Integer, or
                // the cast and unboxing below throw.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(m_nativedata);
                int mFieldId = (Integer) jsonObject.get(EXPANDABLESONKEY);
                mListener.resetToPos();
                // Selects the stock tab and shows it as a fresh page, then resets the group label
                // to 全部; the group fields change only after showPageByPosition has run.
                menuAdapter.setSeclection(GP_GEGU_PAGE);
                menuAdapter.notifyDataSetChanged();
                mCurrentPosition = GP_GEGU_PAGE;
                mDatas.clear();
                showPageByPosition(false);
                mChosedGroup = "全部";
                mCurrentItem = "全部";
                tv_public_head_left.setText(mChosedGroup);
                // Field ids 0 and 101 both sort on key "23" with opposite flags, 6 sorts on "15"
                // and 3 on "25"; any other id leaves the order unchanged but still redraws.
                if (mFieldId == 0) {
                    ((PbGeGuPager) geGuPager).sortByOuter("23", true, mFieldId);
                } else if (mFieldId == 101) {
                    ((PbGeGuPager) geGuPager).sortByOuter("23", false, mFieldId);
                } else if (mFieldId == 6) {
                    ((PbGeGuPager) geGuPager).sortByOuter("15", true, mFieldId);
                } else if (mFieldId == 3) {
                    ((PbGeGuPager) geGuPager).sortByOuter("25", true, mFieldId);
                }
                geGuPager.updateView();
                return;
            }

            // Request and function numbers tie this reply to the slot stored when the request was
            // sent.
            int nRequestNO = args.getInt("requestNO");
            int nFunctionNO = args.getInt("functionNO");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {

                    JSONObject jData = (JSONObject) args.getSerializable("jData");
                    if (jData != null && !jData.isEmpty()) {

                        // Rank reply: the parsed list replaces mExpand in place so the overview
                        // pager sees it, then the visible window is subscribed with handle 1 and
                        // its base data queried.
                        if (mRequestCode[2] == nRequestNO) {//概览中的排名数据返回
                            ArrayList<PbNameTableItem> expandList = parseExpandRankData(jData);
                            if (expandList != null) {
                                mExpand.clear();
                                mExpand.addAll(expandList);
                            }
                            ((PbGaiLanPager) gaiLanPager).setList(mExpand);
                            ((PbGaiLanPager) gaiLanPager).updateExpandableLV();
                            requestData(mExpand, null, false);
                            requestZQStockInfo(mExpand, null);
                        } else if (nRequestNO == mRequestCode[3] && mCurrentPager == GP_GAILAN_PAGE) {
                            // Both overview sector replies are honoured only while the overview is
                            // shown and keep at most the first 3 ranked items.
                            fillRankList(jData, mLZBKArray, 3);
                        } else if (nRequestNO == mRequestCode[4] && mCurrentPager == GP_GAILAN_PAGE) {
                            fillRankList(jData, mLZGLArray, 3);
                        } else if (nRequestNO == mRequestCode[6] && nFunctionNO == PbHQDef.HQFN_SORT) {
                            //个股列表查询
                            ArrayList<PbNameTableItem> sortRecords = parseSortStockData(jData);
                            // Stock sort reply: on a null parse mDatas keeps its old rows, which
                            // are re-subscribed anyway.
                            if (sortRecords != null) {
                                mDatas.clear();
                                mDatas.addAll(sortRecords);
                            }
                            requestData(mDatas, null, true);
                            requestZQStockInfo(mDatas, null);
                        }else if (nRequestNO == mRequestCode[7] && nFunctionNO == PbHQDef.HQFN_SORT) {
                            //板块列表查询
                            ArrayList<PbNameTableItem> sortRecords = parseSortStockData(jData);
                            // Sector sort reply: refills mBKLArray, subscribes and queries its
                            // window, then queryBkPushData subscribes the same window again with
                            // handle 0.
                            if (sortRecords != null) {
                                mBKLArray.clear();
                                mBKLArray.addAll(sortRecords);
                            }
                            requestData(mBKLArray, null, true);
                            requestZQStockInfo(mBKLArray, null);
                            queryBkPushData();
                        }
                    }
                }
                break;
                // Message 1002 refreshes only the pager currently shown, matched by the GP_*
                // indices set in initMenus.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // A market-status push sends a new concept query into slot 4 and redraws the
                    // overview even when another page is visible.
                    if (nFunctionNO == PbHQDef.HQFN_MKSTATUS) {
                        mRequestCode[4] = requestGailanData(BK_TYPE_CONCEPT);
                        gaiLanPager.updateView();
                    }
                    if (mCurrentPager == GP_GAILAN_PAGE) {//概览
                        gaiLanPager.updateView();
                    }
                    if (mCurrentPager == GP_ZHISHU_PAGE) {//指数更新
                        zhiShuPager.updateView();
                    }
                    if (mCurrentPager == GP_HANGYE_PAGE //行业
                            || mCurrentPager == GP_DIQU_PAGE //地区
                            || mCurrentPager == GP_GAILIAN_PAGE) {//概念板块页
                        bangKuaiPager.updateView();
                    }
                    if (mCurrentPager == GP_GEGU_PAGE) {//个股页面，个股界面强制刷新
                        geGuPager.updateView();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    private boolean fromMyHQ = false;
    private PbWoDeHangQingFragment myHQFragment = null;
    /**
     * 从我的行情切换页面时，标记下次显示时需重新加载页面
     */
    private boolean pendingMineHQPage = false;

    /**
     * Chooses the sector type from mCurrentPager, so callers must set mCurrentPager first; on any
     * other page nothing loads.
     */
    public void LoadBanKuaiData() {
        if (mCurrentPager == GP_HANGYE_PAGE) {
            loadBkListByType(BK_TYPE_INDUSTRY);
        } else if (mCurrentPager == GP_DIQU_PAGE) {
            loadBkListByType(BK_TYPE_AREA);
        } else if (mCurrentPager == GP_GAILIAN_PAGE) {
            loadBkListByType(BK_TYPE_CONCEPT);
        }
    }

    /**
     * Sends a general query of type 30 with one sub-request for market 20000 and the given sector
     * type; returns the request number, or -1 when the HQ module is not loaded.
     */
    private int requestGailanData(String type) {
        PbJSONObject mRoot = new PbJSONObject();

        mRoot.put("2", "1", false);
        mRoot.put("3", "62", false);

        PbJSONArray mArray = new PbJSONArray();

        PbJSONObject mSubObject = new PbJSONObject();
        mSubObject.put("5", "20000", false);
        mSubObject.put("7", type, false);

        mArray.add(mSubObject.getString());

        mRoot.put("4", mArray.getString(), true);

        String jsondata = mRoot.toJSONString();
        int op = -1;
        if (hqModule.mModuleObj != null) {
            op = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId, hqSubPageId, 30, jsondata);
        }

        return op;
    }

    /**
     * Fills mBKLArray from the local name table instead of the network; an unknown type leaves the
     * group as an empty string.
     */
    private void loadBkListByType(String type) {
        String oldGroup = "";
        if (type.equals(BK_TYPE_AREA)) {
            oldGroup = "DIYU";
        } else if (type.equals(BK_TYPE_INDUSTRY)) {
            oldGroup = "HANGYE";
        } else if (type.equalsIgnoreCase(BK_TYPE_CONCEPT)) {
            oldGroup = "ZHUTI";
        }

        PbNameTable mNameTable = PbHQDataManager.getInstance().getNameTable((short) 20000);
        // Cleared before the null check, so when market 20000 has no name table the list stays
        // empty and the pager is not redrawn.
        mBKLArray.clear();
        if (mNameTable == null) {
            return;
        }
        ArrayList<PbNameTableItem> items = mNameTable.getDataByGroup((short) 20000, oldGroup);
        mBKLArray.addAll(items);
        bangKuaiPager.updateView();

    }

    /**
     * Subscribes, with handle 0, the window of mBKLArray; with 8 sectors and a 0 to 20 window, all
     * 8 are sent, and an empty list still sends an empty array.
     */
    public void queryBkPushData() {
        PbJSONArray mArray = new PbJSONArray();
        //将市场代码和合约代码放到请求数据中
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }
        ArrayList<PbNameTableItem> recordsSubList = new ArrayList<>();
        mTotalListItemNum = mBKLArray.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            recordsSubList.add(mBKLArray.get(i));
        }
        for (PbNameTableItem record : recordsSubList) {

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("2",
                    PbSTD.IntToString(record.MarketID), false);
            mSubObject.put("3", record.ContractID, false);

            mArray.add(mSubObject.getString());
        }
        PbJSONObject mRoot = new PbJSONObject();
        mRoot.put("1", mArray.getString(), true);
        String jsondata = mRoot.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId, hqSubPageId, 0, jsondata);
        }

    }

    /**
     * Subscribes every code in the list with no windowing; a null list, such as allIndexList when
     * one source list was absent, sends nothing.
     */
    public void queryZhiShuPushData(ArrayList<PbCodeInfo> data) {
        PbJSONArray mArray = new PbJSONArray();
        //将市场代码和合约代码放到请求数据中
        if (data == null) {
            return;
        }
        for (PbCodeInfo record : data) {

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("2",
                    PbSTD.IntToString(record.MarketID), false);
            mSubObject.put("3", record.ContractID, false);

            mArray.add(mSubObject.getString());
        }
        PbJSONObject mRoot = new PbJSONObject();
        mRoot.put("1", mArray.getString(), true);
        String jsondata = mRoot.toJSONString();

        if (hqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId, hqSubPageId, 0, jsondata);
        }

    }


    /**
     * Base-data query of type 2 for the current window; entries use keys "3" and "4" inside "2",
     * unlike the "2" and "3" inside "1" of the subscribe calls.
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> data, String subList) {
        if (null == data || data.size() <= 0)
            return;
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            // Looks the module up again lazily, so this can run before initData has found it.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }
        ArrayList<PbNameTableItem> records = new ArrayList<>();
        //将市场代码和合约代码放到请求数据中
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }
        mTotalListItemNum = data.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            records.add(data.get(i));
        }

        PbJSONArray mRulerArray = new PbJSONArray();
        int iLen = records.size();

        for (int i = 0; i < iLen; i++) {
            PbNameTableItem record = records.get(i);

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("3",
                    PbSTD.IntToString(record.MarketID), false);
            mSubObject.put("4", record.ContractID, false);
            mRulerArray.add(mSubObject.getString());
        }

        PbJSONObject mRequest = new PbJSONObject();
        mRequest.put("2", mRulerArray.getString(), true);

        // A caller-supplied subList replaces the request built above.
        if (null == subList) {
            subList = mRequest.toJSONString();
        }
        PbLog.d("HQPush request");
        if (hqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryBaseData(hqPageId,
                    hqSubPageId,
                    2,
                    subList);
        }
        PbLog.i(TAG, subList);
    }

    /**
     * Inflates the page frame into mflContent, then builds the menu; initMenuView needs
     * menuListView found first.
     */
    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_fragment, null);
        menuListView = (PbHorizontalListView) rootView.findViewById(R.id.hlv_listview);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);
        mflContent.addView(rootView);
        initMenuView();
        applyThemeColors();
    }

    /**
     * 刷新UI
     */
    private void applyThemeColors() {
        // Colours the divider under the head from the current theme; onThemeChanged calls it
        // again.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_2");
    }


    /**
     * Builds the menu from user settings, or from the six built-in titles when there are none.
     * Each GP_* index is the position in the shown menu, so pages the user unchecked keep -1
     * and never match mCurrentPager.
     */
    private void initMenus() {
        // Both lists are rebuilt on every call; menuSettings indices must line up with the adapter
        // built from menuNames.
        menuNames = new ArrayList<>();
        menuSettings = new ArrayList<>();
        ArrayList<PbStockMenuSettingData> data = PbGlobalData.getInstance().getStockMenus();
        if (data == null || data.isEmpty()) {
            int size = MENU_TITLES.length;
            for (int i = 0; i < size; i++) {
                PbStockMenuSettingData setting = new PbStockMenuSettingData();
                setting.checked = true;
                setting.name = MENU_TITLES[i];
                setting.hqType = 0;
                setting.pageId = MENU_PAGE_IDS[i];
                menuSettings.add(setting);
                menuNames.add(setting.name);
            }
            GP_GAILAN_PAGE = 0;
            GP_GEGU_PAGE = 1;
            GP_ZHISHU_PAGE = 2;
            GP_HANGYE_PAGE = 3;
            GP_DIQU_PAGE = 4;
            GP_GAILIAN_PAGE = 5;

            // The fallback shows every page, so the overview's sector block is shown too.
            mIsLZBKShow = true;
        } else {
            int size = data.size();
            // Unchecked menus are skipped, so later GP_* indices shift down; if two checked menus
            // share a page id the later position wins.
            for (int i = 0; i < size; i++) {
                PbStockMenuSettingData menu = data.get(i);
                if (menu.checked) {
                    menuSettings.add(menu);
                    menuNames.add(menu.name);
                    if (menu.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK) {
                        // Plate id 1 being checked is what turns the overview's sector block on.
                        for (PbStockMenuPlateData design : menu.list) {
                            if (design.plateChecked && design.plateId == 1) {
                                mIsLZBKShow = true;
                            }
                        }
                        // The index is the position among checked menus, matching the adapter,
                        // which only holds checked ones.
                        GP_GAILAN_PAGE = menuSettings.size() - 1;
                    } else if (menu.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS) {
                        GP_GEGU_PAGE = menuSettings.size() - 1;
                    } else if (menu.pageId == 801102) {
                        GP_ZHISHU_PAGE = menuSettings.size() - 1;
                    } else if (menu.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY) {
                        GP_HANGYE_PAGE = menuSettings.size() - 1;
                    } else if (menu.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ) {
                        GP_DIQU_PAGE = menuSettings.size() - 1;
                    } else if (menu.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT) {
                        GP_GAILIAN_PAGE = menuSettings.size() - 1;
                    }
                }
            }
        }
    }

    /**
     * Resets the group to 全部 and creates fresh mBKLArray and mExpand lists, which pagers
     * constructed afterwards receive.
     */
    private void initMenuView() {
        mChosedGroup = "全部";
        mCurrentItem = "全部";
        mBKLArray = new ArrayList<>();
        mExpand = new ArrayList<>();
        initMenus();
        // The adapter is built once; a later call only reattaches it with the first menuNames list
        // it was given.
        if (menuAdapter == null) {
            menuAdapter = new PbHLVAdapter(mActivity, menuNames, menuListView, menuNames.size() - 1);
        }
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected(parent, view, position, id);
            }
        });
    }

    /**
     * Scroll state is reset and the tab selected before the page is rebuilt with isRefresh false.
     */
    final void onMenuItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mListener.resetToPos();
        menuAdapter.setSeclection(position);
        menuAdapter.notifyDataSetChanged();
        mCurrentPosition = position;
        showPageByPosition(false);
    }


    /**
     * isRefresh true keeps the current header and stock list; false resets them.
     */
    public void showPageByPosition(boolean isRefresh) {
        if (mChildDataMap != null) {
            mChildDataMap.clear();
        }

        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        // Dispatches on the page id of the chosen menu entry and sets mCurrentPager to that page's
        // GP_* index, which the reply and push filters read.
        PbStockMenuSettingData menu = menuSettings.get(mCurrentPosition);
        switch (menu.pageId) {
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK:
                if (gaiLanPager == null) {
                    gaiLanPager = new PbGaiLanPager(mActivity, topRankMenus, rankDataMap, mHandler, this, mExpand);
                    ((PbGaiLanPager) gaiLanPager).mIsLZBKShow = this.mIsLZBKShow;
                    gaiLanPager.initData();
                }

                contentLayout.addView(gaiLanPager.getView());
                // The stock page is the only case that passes lock mode 0 and shows the left head
                // label.
                mDrawerLayout.setDrawerLockMode(1);
                tv_public_head_left.setVisibility(View.INVISIBLE);
                mCurrentPager = GP_GAILAN_PAGE;
                requestForGailanPager();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
                if (geGuPager == null) {
                    geGuPager = new PbGeGuPager(mActivity, this, mDatas);
                    geGuPager.initData();
                }
                // Rebuilds the group map that was cleared at the top, before updateStockListData
                // reads it.
                loadELVData();
                ((PbGeGuPager) geGuPager).updateHeadView();
                contentLayout.addView(geGuPager.getView());
                mDrawerLayout.setDrawerLockMode(0);
                tv_public_head_left.setVisibility(View.VISIBLE);
                mCurrentPager = GP_GEGU_PAGE;
                if (!isRefresh) {
                    updateStockListData();
                    ((PbGeGuPager) geGuPager).resetHead();
                }
                requestForGupiao();

                break;
            case 801102:
                if (zhiShuPager == null) {
                    zhiShuPager = new PbZhiShuPager(mActivity, this);
                    zhiShuPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                contentLayout.addView(zhiShuPager.getView());
                tv_public_head_left.setVisibility(View.INVISIBLE);
                mCurrentPager = GP_ZHISHU_PAGE;
                requestForZhishu();
                break;

            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
                if (bangKuaiPager == null) {
                    bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                    bangKuaiPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                contentLayout.addView(bangKuaiPager.getView());
                // The three sector pages share one pager, so data reloads only when coming from
                // another page; re-showing the same sector page only re-adds the view.
                if (mCurrentPager != GP_HANGYE_PAGE) {
                    mBKLArray.clear();
                    ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                    tv_public_head_left.setVisibility(View.INVISIBLE);
                    mCurrentPager = GP_HANGYE_PAGE;
                    if (!isRefresh) {
                        ((PbBangKuaiPager) bangKuaiPager).resetHead();
                    }
                    LoadBanKuaiData();
                    queryBkPushData();
                }
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
                if (bangKuaiPager == null) {
                    bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                    bangKuaiPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                contentLayout.addView(bangKuaiPager.getView());
                if (mCurrentPager != GP_DIQU_PAGE) {
                    mBKLArray.clear();
                    ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                    tv_public_head_left.setVisibility(View.INVISIBLE);
                    mCurrentPager = GP_DIQU_PAGE;
                    if (!isRefresh) {
                        ((PbBangKuaiPager) bangKuaiPager).resetHead();
                    }
                    LoadBanKuaiData();
                    queryBkPushData();
                }
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:
                if (bangKuaiPager == null) {
                    bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                    bangKuaiPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                contentLayout.addView(bangKuaiPager.getView());
                if (mCurrentPager != GP_GAILIAN_PAGE) { //当前页不是概念页
                    mBKLArray.clear();
                    ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                    tv_public_head_left.setVisibility(View.INVISIBLE);
                    mCurrentPager = GP_GAILIAN_PAGE;
                    if (!isRefresh) {
                        ((PbBangKuaiPager) bangKuaiPager).resetHead();
                    }
                    LoadBanKuaiData();
                    queryBkPushData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes the combined index list, which is null when any of its four sources was absent in
     * initData.
     */
    public void requestForZhishu() {
        queryZhiShuPushData(allIndexList);
    }

    public void requestForGupiao() {
        requestData(mDatas, null, true);
        requestZQStockInfo(mDatas, null);
    }

    /**
     * Subscribes the index list, stores the two sector query numbers in slots 3 and 4 that the
     * handler matches, and queries base data for the rank list.
     */
    public void requestForGailanPager() {
        queryZhiShuPushData(hsIndexList);
        mRequestCode[3] = requestGailanData(BK_TYPE_INDUSTRY);
        mRequestCode[4] = requestGailanData(BK_TYPE_CONCEPT);
        requestZQStockInfo(mExpand, null);
    }

    /**
     * A page chosen from the mine-quotes menu while hidden is rebuilt in full; otherwise the
     * visible page only refreshes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (pendingMineHQPage) {
                pendingMineHQPage = false;
                showPageByPosition(false);
            } else {
                showPageByPosition(true);
            }
            if (fromMyHQ) {
                // titlebar隐藏，menuListView隐藏
                hideViews();
                setMineHQMenuName(mCurrentItem);
                mListener.resetToPos();
            }
        }
    }

    /**
     * The intent may name a page; getGotoPageInfo clears it afterwards, while getWhGotoPageInfo
     * leaves it to lastPagerIndex to stop repeats.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showPageByPosition(true);
            if (fromMyHQ) {
                getWhGotoPageInfo();
                // titlebar隐藏，menuListView隐藏
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                getGotoPageInfo();
            }
        }
    }

    /**
     * Order matters here: prepareTopRankData ends in loadELVData, which creates mChildDataMap
     * before it is read below.
     */
    @Override
    public void initData() {
        super.initData();
        if (gpSettingList == null) {
            //用户侧边栏信息
            gpSettingList = PbGlobalData.getInstance().getGPsettingList();
        }
        mDatas = new ArrayList<>();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        mBaseHandler = mHandler;
        hqPageId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        hqSubPageId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;

        // Ten slots, of which 0, 2, 3, 4, 6 and 7 are used in this class.
        mRequestCode = new int[10];
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance()
                .queryModule("PbModuleHQ", 0, hqModule);
        if (hsIndexList == null) {
            //沪深指数
            hsIndexList = PbGlobalData.getInstance().getHSZhiShuArray();
        }
        if (gzIndexList == null) {
            gzIndexList = PbGlobalData.getInstance().getGZZhiSZArray();
        }
        if (gnIndexList == null) {
            gnIndexList = PbGlobalData.getInstance().getGNZhiShengZArray();
        }
        if (gnFuturesIndexList == null) {
            gnFuturesIndexList = PbGlobalData.getInstance().getGNZhiGZQHArray();
        }
        if (stockIndexOptionList == null) {
            //股指期权
            stockIndexOptionList = PbGlobalData.getInstance().getGuZhiQQArray();
        }
        // Built once and only when all four sources exist, in the order futures-index, gn,
        // gn-futures and index options.
        if (allIndexList == null && gzIndexList != null && gnIndexList != null
                && gnFuturesIndexList != null && stockIndexOptionList != null) {
            allIndexList = new ArrayList<>();
            allIndexList.addAll(gzIndexList);
            allIndexList.addAll(gnIndexList);
            allIndexList.addAll(gnFuturesIndexList);
            allIndexList.addAll(stockIndexOptionList);
        }
        if (extraIndexList == null) {
            extraIndexList = new ArrayList<>();
        }
        mLZBKArray = new ArrayList<PbNameTableItem>();
        mLZGLArray = new ArrayList<PbNameTableItem>();
        prepareTopRankData();
        if (gaiLanPager == null) {
            // This overview pager is given mDatas; a pager built later in showPageByPosition gets
            // mExpand.
            gaiLanPager = new PbGaiLanPager(mActivity, topRankMenus, rankDataMap, mHandler, this, mDatas);
            ((PbGaiLanPager) gaiLanPager).mIsLZBKShow = this.mIsLZBKShow;
            gaiLanPager.initData();
        }

        // Without settings the group map stays empty and the drawer lock below is skipped.
        if (gpSettingList == null) {
            return;
        }
        if (gpSettingList.size() >= 1) {
            mChosedGroup = gpSettingList.get(0).mName;
            ArrayList<PbNameTableItem> list = mChildDataMap.get(mChosedGroup);
            // An empty first group falls back to the entry named 全部, if the map has one.
            if (list != null && list.size() <= 0) {
                mChosedGroup = "全部";
                list = mChildDataMap.get(mChosedGroup);
            }
            if (list != null && list.size() > 0) {
                mDatas.clear();
                mDatas.addAll(list);
            }
        }
        mDrawerLayout.setDrawerLockMode(1);
    }

    /**
     * Marks this fragment as hosted by the mine-quotes screen, which changes what resume and show
     * do.
     */
    public void setFromMyHQ(boolean flag, PbWoDeHangQingFragment fragment) {
        this.fromMyHQ = flag;
        this.myHQFragment = fragment;
    }


    /**
     * Forwards the name only while hosted by the mine-quotes screen.
     */
    @Override
    protected void setMineHQMenuName(String name) {
        if (myHQFragment != null && fromMyHQ) {
            myHQFragment.setMineHQMenuName(name);
        }
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentPosition = index;
    }

    /**
     * Defers the page change: onHiddenChanged sees the flag and rebuilds the page when this
     * fragment is shown.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingMineHQPage = true;
    }

    /**
     * Acts only while visible and hosted by the mine-quotes screen, rebuilding the page as a fresh
     * one.
     */
    @Override
    public void onMineHQTitleItemClick(int index) {
        if (isHidden()) {
            return;
        }
        if (!fromMyHQ) {
            return;
        }
        mCurrentPosition = index;
        showPageByPosition(false);
        setMineHQMenuName(mCurrentItem);
    }

    /**
     * Used while hosted by the mine-quotes screen, which supplies its own title and menu.
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (menuListView != null) {
            menuListView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies topRankSource into topRankMenus, leaving it empty when the source is null; each id
     * gets a fresh empty list, replacing any stored before.
     */
    private void prepareTopRankData() {
        if (topRankMenus == null) {
            topRankMenus = new ArrayList<>();
        }
        topRankMenus.clear();
        if (topRankSource != null) {
            for (PbTopRankData topRankData : topRankSource) {
                topRankMenus.add(topRankData);
            }
        }
        if (rankDataMap == null) {
            rankDataMap = new HashMap<>();
        }
        for (int i = 0; i < topRankMenus.size(); i++) {
            ArrayList<PbTopRankData> dataList = new ArrayList<>();
            rankDataMap.put(topRankMenus.get(i).id, dataList);
        }
        loadELVData();
    }


    /**
     * 按用户市场配置构建分组合约列表
     */
    public void loadELVData() {
        // The map is cleared rather than replaced, so holders of the old reference see the rebuilt
        // groups.
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }

        if (gpSettingList == null) {
            return;
        }

        int th = gpSettingList.size();
        for (int i = 0; i < th; i++) {
            PbCUserMarket userMarket = gpSettingList.get(i);
            String settingName = userMarket.mName;

            // Also overwrites the marketMenuList field, which requestSortByGroup reuses.
            marketMenuList = userMarket.getMarketMenuList();

            ArrayList<PbNameTableItem> temp = new ArrayList<>();
            for (int j = 0; j < marketMenuList.size(); j++) {
                PbCUserMarketMenu nowMarketMenu = marketMenuList.get(j);
                for (PbCUserMarketMenuRule rule : nowMarketMenu.mRules) {
                    // Market ids that do not parse to a positive value are skipped.
                    Short nowMarketId = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (nowMarketId.shortValue() <= 0) {
                        continue;
                    }
                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(nowMarketId);
                    if (table == null) {
                        continue;
                    }
                    String category = rule.mCategory;
                    // Rule categories are matched case-insensitively; any other category adds
                    // nothing.
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        temp.addAll(table.getDataByCode(nowMarketId.shortValue(), rule.mCode));
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        temp.addAll(table.getDataByGroup(nowMarketId.shortValue(), rule.mGroupCode));
                    } else if (category.equalsIgnoreCase("Market")) {
                        temp.addAll(table.getData(nowMarketId.shortValue()));
                    }
                }
                // temp is put after the first menu, but later menus keep adding to the same list
                // object; a second setting with an already used name has its items dropped, and a
                // setting with no menus gets no entry.
                if (!mChildDataMap.containsKey(settingName)) {
                    mChildDataMap.put(settingName, temp);
                }
            }
        }
    }

    public LinkedHashMap<String, ArrayList<PbNameTableItem>> getmChildDataMap() {
        return mChildDataMap;
    }

    /**
     * Subscribes the window with the field list under key "5"; type true uses handle 0 and false
     * uses handle 1. With 30 rows and a 10 to 12 window, mEndIndex becomes 25 and rows 10 to 24
     * are sent.
     */
    public void requestData(ArrayList<PbNameTableItem> data, String subList, boolean type) {
        if (null == data || data.size() <= 0)
            return;

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }
        ArrayList<PbNameTableItem> records = new ArrayList<>();
        //将市场代码和合约代码放到请求数据中
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }
        mTotalListItemNum = data.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            records.add(data.get(i));
        }

        PbJSONArray mRulerArray = new PbJSONArray();

        int iLen = records.size();
        for (int i = 0; i < iLen; i++) {
            PbNameTableItem record = records.get(i);

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("2",
                    PbSTD.IntToString(record.MarketID), false);
            mSubObject.put("3", record.ContractID, false);

            mRulerArray.add(mSubObject.getString());
        }

        PbJSONObject mRequest = new PbJSONObject();
        mRequest.put("1", mRulerArray.getString(), true);
        mRequest.put("5", getSubscribeFieldNos(), true);

        if (null == subList) {
            subList = mRequest.toJSONString();
        }
        int handle = type ? 0 : 1;

        PbLog.d("HQPush request");
        if (hqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId, hqSubPageId, handle, subList);
        }
        PbLog.i(TAG, subList);

    }

    /**
     * Collects the ids of the configured title columns and lets PbViewTools turn them into the
     * subscribe field array.
     */
    private String getSubscribeFieldNos() {
        ArrayList<PbMyTitleSetting> result = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        ArrayList<String> fieldNoList = new ArrayList<>();
        for (PbMyTitleSetting setting : result) {
            fieldNoList.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldNoList);
    }

    /**
     * Returns the live group map, so callers see it emptied whenever showPageByPosition runs.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * 填充概览列表数据
     *
     * @param jData
     * @param data
     * @param size  值为0时，全部获取；
     */
    private void fillRankList(JSONObject jData, ArrayList<PbNameTableItem> data, int size) {
        // The target list is cleared first, so an empty or malformed reply leaves it empty.
        data.clear();

        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return;
        }

        JSONArray jInnerContainer = (JSONArray) jData.get("Data");
        if (jInnerContainer == null) {
            return;
        }
        for (int i = 0; i < jInnerContainer.size(); i++) {
            JSONObject jInnerData = (JSONObject) jInnerContainer.get(i);
            // A container with no Rank array ends the whole parse without subscribing.
            JSONArray jRecords = (JSONArray) jInnerData.get("Rank");
            if (jRecords == null)
                return;
            // A size of 0 takes every row, and the widened size then also caps later containers.
            if (size == 0) {
                size = jRecords.size();
            }
            for (int j = 0; j < jRecords.size() && j < size; j++) {
                JSONObject jSingleRecord = (JSONObject) jRecords.get(j);
                short mkid = Short.valueOf(jSingleRecord.getAsString("11"));
                String ctid = jSingleRecord.getAsString("10");
                PbNameTable nt = PbHQDataManager.getInstance().getNameTable(mkid);
                PbNameTableItem record = new PbNameTableItem();
                // Rows whose market has no name table are dropped.
                if (nt != null) {
                    nt.getItemData(record, mkid, ctid);
                    data.add(record);
                }
            }
        }
        subscribeStockList(data);
    }

    /**
     * Subscribes the whole list with handle 1 and no windowing; the request number is not stored
     * in any slot.
     */
    private void subscribeStockList(ArrayList<PbNameTableItem> records) {
        PbJSONArray mRulerArray = new PbJSONArray();

        int iLen = records.size();
        for (int i = 0; i < iLen; i++) {
            PbNameTableItem record = records.get(i);

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("2",
                    PbSTD.IntToString(record.MarketID), false);
            mSubObject.put("3", record.ContractID, false);

            mRulerArray.add(mSubObject.getString());
        }

        PbJSONObject mRequest = new PbJSONObject();
        mRequest.put("1", mRulerArray.getString(), true);

        String subList = mRequest.toJSONString();

        if (hqModule.mModuleObj != null) {
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(
                    hqPageId,
                    hqSubPageId,
                    1,
                    subList);
        }

    }


    /**
     * 个股列表相关方法，包括排序；
     *
     * @param sortField
     * @param sortId
     */
    public void requestSortByGroup(int sortField, int sortId) {
        // Gathers the rules of the chosen group, matched case-insensitively, or of every group
        // when 全部 is chosen.
        ArrayList<PbCUserMarketMenuRule> records = new ArrayList<>();

        int iLen = gpSettingList.size();
        for (int j = 0; j < iLen; j++) {
            PbCUserMarket userMarket = gpSettingList.get(j);
            if (userMarket.mName.equalsIgnoreCase(mChosedGroup) || mChosedGroup.equals("全部")) {
                marketMenuList = userMarket.getMarketMenuList();
                int iLenMenu = marketMenuList.size();
                for (int k = 0; k < iLenMenu; k++) {
                    PbCUserMarketMenu marketMenu = marketMenuList.get(k);
                    records.addAll(marketMenu.mRules);
                }
            }
        }
        requestGeneralDataByGroup(records, sortField, sortId);
    }

    /**
     * Sorted general query of type 30 with one entry per rule; the group code becomes a numeric
     * offset from PbHQDataManager, and the number is stored in slot 6 for the handler.
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> data, int sortField, int sortId) {
        PbJSONArray mArray = new PbJSONArray();

        PbJSONObject mRoot = new PbJSONObject();

        mRoot.put("2", PbSTD.IntToString(sortField), false);
        mRoot.put("3", PbSTD.IntToString(sortId), false);

        int iLen = data.size();
        for (int i = 0; i < iLen; i++) {
            PbCUserMarketMenuRule rule = data.get(i);

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("5", rule.mMarketID, false);
            int offset = PbHQDataManager.getInstance().getMarketGroupOffset(
                    (short) PbSTD.StringToInt(rule.mMarketID), rule.mGroupCode);
            mSubObject.put("7", offset + "", false);

            mArray.add(mSubObject.getString());
        }

        mRoot.put("4", mArray.getString(), true);

        String jsondata = mRoot.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[6] = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId, hqSubPageId, 30, jsondata);
        }
    }

    /**
     * Sorted general query over every loaded sector, not just the window; the number goes to slot
     * 7.
     */
    public void requestBKGeneralData(int sortField, int sortId) {
        PbJSONArray mArray = new PbJSONArray();

        PbJSONObject mRoot = new PbJSONObject();

        mRoot.put("2", PbSTD.IntToString(sortField), false);
        mRoot.put("3", PbSTD.IntToString(sortId), false);

        int iLen = mBKLArray.size();
        for (int i = 0; i < iLen; i++) {
            PbNameTableItem item = mBKLArray.get(i);

            PbJSONObject mSubObject = new PbJSONObject();

            mSubObject.put("5", PbSTD.IntToString(item.MarketID), false);
            mSubObject.put("6", item.ContractID, false);

            mArray.add(mSubObject.getString());
        }

        mRoot.put("4", mArray.getString(), true);

        String jsondata = mRoot.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[7] = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId, hqSubPageId, 30, jsondata);
        }
    }


    /**
     * Reads the "RankSize" array of each container; each container replaces sortRecords, so only
     * the last one's items return while rankDataMap keeps every field.
     */
    private ArrayList<PbNameTableItem> parseExpandRankData(JSONObject jData) {
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> sortRecords = null;
        JSONArray jInnerContainer = (JSONArray) jData.get("Data");
        if (jInnerContainer == null) {
            return null;
        }
        int len = jInnerContainer.size();
        for (int i = 0; i < len; i++) {
            JSONObject jInnerData = (JSONObject) jInnerContainer.get(i);
            JSONArray jRecords = (JSONArray) jInnerData.get("RankSize");
            if (jRecords == null) {
                break;
            }
            int size = jRecords.size();
            sortRecords = new ArrayList<>(size);

            short nSortField = (short) PbSTD.StringToInt(jInnerData.getAsString("801"));
            short nRange = (short) PbSTD.StringToInt(jInnerData.getAsString("800"));
            ArrayList<PbTopRankData> data = rankDataMap.get(nSortField);
            // The list for a sort field not seen before is created, so the clear and adds below
            // always find one.
            if (data == null) { //当rankdatamap中不存在该key对应的list时；
                ArrayList<PbTopRankData> list = new ArrayList<>();
                rankDataMap.put(nSortField, list);
            }
            rankDataMap.get(nSortField).clear();

            for (int j = 0; j < size; j++) {
                PbTopRankData record = new PbTopRankData();
                JSONObject jSingleRecord = (JSONObject) jRecords.get(j);
                record.sortField = nSortField;
                record.range = nRange;
                record.code = jSingleRecord.getAsString("10");
                record.market = (short) PbSTD.StringToInt(jSingleRecord.getAsString("11"));
                record.fSortValue = PbSTD.StringToValue(jSingleRecord.getAsString("802"));
                record.nLastClear = PbSTD.StringToInt(jSingleRecord.getAsString("24"));
                record.nLastClose = PbSTD.StringToInt(jSingleRecord.getAsString("23"));
                record.nLastPrice = PbSTD.StringToInt(jSingleRecord.getAsString("29"));
                rankDataMap.get(record.sortField).add(record);

                PbNameTable nt = PbHQDataManager.getInstance().getNameTable(record.market);
                PbNameTableItem item = new PbNameTableItem();
                // Market and code are set before lookup, so items whose market has no table still
                // carry them.
                item.MarketID = record.market;
                item.ContractID = record.code;
                if (nt != null) {
                    nt.getItemData(item, record.market, record.code);
                }
                sortRecords.add(item);
            }
        }


        return sortRecords;

    }

    /**
     * 请求单个topRankMenu数据
     */
    public void requestPaiMing(int pos) {
        // Sends a rank query only when pos is in range and that menu is expanded; the count goes
        // under key "5" and the request number to slot 2.
        int nSortLen = topRankMenus.size();
        if (nSortLen <= 0 || pos >= nSortLen) {
            return;
        }
        for (int i = 0; i < nSortLen; i++) {
            if (i == pos && topRankMenus.get(i).isExpand) {
                short sortField = topRankMenus.get(i).id;
                int count = topRankMenus.get(i).count;
                short range = topRankMenus.get(i).range;
                PbJSONObject mRoot = new PbJSONObject();
                mRoot.put("5", String.valueOf(count), false);
                String jsondata = mRoot.toJSONString();
                mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryContractRank(hqPageId, hqSubPageId, range, sortField, jsondata);

                return;
            }
        }
    }

    /**
     * Returns width and height in pixels, using Display.getSize from API 13 and the older getters
     * below that.
     */
    public static int[] getScreenSize(Context activity) {
        int[] screen = new int[2];
        int screenWidth = 0, screenHeight = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = wm.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        screen[0] = screenWidth;
        screen[1] = screenHeight;
        return screen;
    }

    /**
     * Parses only the first container that has a Rank array; null means no container had one.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> sortRecords = null;
        JSONArray jInnerContainer = (JSONArray) jData.get("Data");
        if (jInnerContainer == null) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
        int len = jInnerContainer.size();
        for (int i = 0; i < len; i++) {
            JSONObject jInnerData = (JSONObject) jInnerContainer.get(i);
            JSONArray jRecords = (JSONArray) jInnerData.get("Rank");
            if (jRecords == null)
                continue;
            int size = jRecords.size();
            sortRecords = new ArrayList<>(size);
            for (int j = 0; j < size; j++) {
                JSONObject jSingleRecord = (JSONObject) jRecords.get(j);
                short mkid = (short) PbSTD.StringToInt(jSingleRecord.getAsString("11"));
                String ctid = jSingleRecord.getAsString("10");
                PbNameTable nt = PbHQDataManager.getInstance().getNameTable(mkid);
                PbNameTableItem record = new PbNameTableItem();
                record.MarketID = mkid;
                record.ContractID = ctid;
                if (nt != null) {
                    // Rows keep their market and contract even when no name table is found.
                    nt.getItemData(record, mkid, ctid);
                }
                sortRecords.add(record);
            }
            break;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return sortRecords;
    }


    /**
     * 读取配置文件，获取排行栏目名称、rangeid，默认排序关键字id，显示数量数据；
     */
    public void readTopRankFieldFromConfig() {
        // sortmenu is a '|'-separated list of at most 20 entries, each "name,range,id,count";
        // reading stops at the first empty entry.
        PbIniFile file = new PbIniFile();
        String hqconfigpath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQConfig.ini");
        file.setFilePathAndName(mActivity, hqconfigpath);

        // Cleared before the read, so an empty setting leaves no rank menus; rankDataMap is not
        // touched here.
        topRankMenus.clear();
        String m_sortmenu = file.ReadString("stocksort", "sortmenu",
                "");
        if (m_sortmenu.isEmpty()) {
            return;
        }
        int int_sortmenu = 0;
        while (int_sortmenu < 20) {
            int_sortmenu++;

            String menu = PbSTD.GetValue(m_sortmenu, int_sortmenu, '|');
            if (menu.isEmpty()) {
                break;
            }
            String name = PbSTD.GetValue(menu, 1, ',');
            String range = PbSTD.GetValue(menu, 2, ',');
            String id = PbSTD.GetValue(menu, 3, ',');
            String count = PbSTD.GetValue(menu, 4, ',');

            PbTopRankData record = new PbTopRankData();
            record.name = name;
            record.range = (short) PbSTD.StringToInt(range);
            record.id = (short) PbSTD.StringToInt(id);
            record.count = PbSTD.StringToInt(count);

            topRankMenus.add(record);
        }
    }

    /**
     * Links the scroll view with the right-hand list, and lets the stock pager listen when
     * scrolling stops.
     */
    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        // 添加头标和列表的水平滚动事件
        mListener.addHViews(hScrollView, mListViewRight);
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner((PbGeGuPager) geGuPager);
        }
    }

    public void addTitleHViews(PbCHScrollView hScrollView) {
        // 添加头标和列表的水平滚动事件
        mListener.addHScrollView(hScrollView);
    }

    /**
     * Stored so addHViews and onThemeChanged can reach the list.
     */
    public ListView rightList(PbTListView rightList) {
        mListViewRight = rightList;
        return mListViewRight;
    }

    /**
     * The group map is read for the new group before subscribing, so the new subscription follows
     * the new selection.
     */
    @Override
    public void slidingMenuItemChange(String title) {
        super.slidingMenuItemChange(title);
        if (mCurrentPager == GP_GEGU_PAGE && geGuPager != null) {
            ((PbGeGuPager) geGuPager).resetHead();
        }
        mChosedGroup = title;
        mCurrentItem = title;
        updateStockListData();
        requestData(mDatas, null, true);
        requestZQStockInfo(mDatas, null);
        tv_public_head_left.setText(title);
    }

    /**
     * 全部 joins every group in map order, keeping duplicates; an unknown group leaves mDatas and
     * the view unchanged.
     */
    public void updateStockListData() {
        if (mChosedGroup.equals("全部")) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        } else {
            ArrayList<PbNameTableItem> temp = mChildDataMap.get(mChosedGroup);
            if (temp == null) {
                return;
            }

            mDatas.clear();
            mDatas.addAll(temp);
        }
        geGuPager.updateView();
    }

    /**
     * Registers or unregisters the push handler in the base class.
     */
    public void pushHq(boolean reg) {
        if (reg) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }

    }

    /**
     * A positive page id replaces the activity intent with an empty one, so a later resume does
     * not jump again.
     */
    public void getGotoPageInfo() {
        int pageId = 0;
        Bundle args = mActivity.getIntent().getExtras();
        if (args != null) {
            pageId = args.getInt("pageId");
            changePageByPageId(pageId);
            if (pageId > 0) {
                mActivity.setIntent(new Intent());
            }
        }
    }

    public void getWhGotoPageInfo() {
        int pageId = 0;
        Bundle args = mActivity.getIntent().getExtras();
        if (args != null) {
            pageId = args.getInt("pageId");
            changePageByPageId(pageId);
        }
    }

    /**
     * Only the stock and three sector page ids map to an index; the rest give -1 and are ignored.
     * With HY at index 3 and position 1, the tab moves to 3 and refreshes; a repeated id is
     * blocked by lastPagerIndex.
     */
    public void changePageByPageId(int pageId) {
        int nWhPageIndex;
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
                nWhPageIndex = GP_GEGU_PAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
                nWhPageIndex = GP_HANGYE_PAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
                nWhPageIndex = GP_DIQU_PAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:
                nWhPageIndex = GP_GAILIAN_PAGE;
                break;
            default:
                nWhPageIndex = -1;
                break;
        }
        if (nWhPageIndex >= 0 && lastPagerIndex != nWhPageIndex) {
            lastPagerIndex = nWhPageIndex;
            if (mCurrentPosition != nWhPageIndex) {
                //更改页面
                mCurrentPosition = nWhPageIndex;
                menuAdapter.setSeclection(mCurrentPosition);
                menuListView.scrollToIndex(mCurrentPosition);
                showPageByPosition(true);
            }
        }
    }

    /**
     * Recolours the base views, the list and every pager built so far, then redraws each.
     */
    @Override
    public void onThemeChanged() {
        initBaseViewColors();
        applyThemeColors();
        if (mListViewRight != null) {
            mListViewRight.initPullViewColors();
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        if (gaiLanPager != null) {
            gaiLanPager.onThemeChanged();
            gaiLanPager.updateView();
        }
        if (zhiShuPager != null) {
            zhiShuPager.onThemeChanged();
            zhiShuPager.updateView();
        }
        if (bangKuaiPager != null) {
            bangKuaiPager.onThemeChanged();
            bangKuaiPager.updateView();
        }
        if (geGuPager != null) {
            geGuPager.onThemeChanged();
            geGuPager.updateView();
        }
    }

    /**
     * Re-subscribes only the stock list window, with handle 0.
     */
    @Override
    public void requestHqPush() {
        requestData(mDatas, null, true);
    }
}
