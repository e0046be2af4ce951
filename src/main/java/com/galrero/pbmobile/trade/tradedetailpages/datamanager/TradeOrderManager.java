/*
 * Keeps the state of one order-entry screen and turns it into quote subscriptions, quantity
 * queries, orders and cancels, sent through PbJYDataManager and the HQ and trade modules looked up
 * in init. The selected contract is in mOptionCodeInfo and mOptionData. setStockData or
 * updateOptionDataForResume must fill them first, because several request methods return silently
 * while mOptionData is null. The price mode in mSellWTPriceMode is set by the preference loaders,
 * setPriceEditContent or getMCurrentKJBJContent, and it picks the order flags that requestKMSL and
 * the requestWT overloads send. Holdings in mListData_CC feed the position sums, the order split
 * in processZdWT and the subscription list. The KJFS flow tracks WTBH values in mTradeWTBHArray,
 * polls them in refreshPCRecordStatus and cancels leftovers from a one-shot timer.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbWPTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnFOKFAKChangeListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.trade.yun.PbYunJYDef;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Listens on a TradeDetailHandler once setHandler registers it. Every callback of that interface
 * at the end either returns true or does nothing, so responses are not consumed in this class. All
 * state sits in public fields that screens read and write directly, so most methods depend on
 * which fields the screen filled before the call.
 */
public class TradeOrderManager implements OnHandlerMsgListener
{
    /**
     * Executor supplied by the constructor. submitSplitOrders hands its whole send loop to it, so
     * it must be usable before any order larger than the split size is placed, and the pieces are
     * then sent off the calling thread.
     */
    protected ExecutorService mWorkerThread;
    private int ownerId;
    private int receiverId;
    private OnFOKFAKChangeListener fokfakListener;

    private static volatile TradeOrderManager instance;
    /**
     * Latest request code per request kind, each in a fixed slot: 0 trend, 1 quote subscription, 3
     * ticks, 5 orders from requestWT and requestBackhandOpen, 6 and 8 the two quantity queries, 10
     * and 11 the two requestWTWithFlag cases, 12 cancels. A new request overwrites its slot, so
     * only the newest code of a kind survives. A new request kind needs a free slot below 20.
     */
    public int[] mRequestCode;
    public boolean mSelfSearch = false;
    /**
     * Either 0 or 1. loadTradeSettings sets it from the QHOrderUiStyle preference,
     * loadWPTradeSettings forces 0, and getKeyMode returns it.
     */
    public int mKeysMode = 0;
    public int m2Key3CheckModule = 201;

    public JSONArray mJZSZYArray;
    public String mTbbz;
    public boolean mbTradeModeAuto = false;
    public int[] mKMSL;
    public char mKPBZ;
    public char mMMLB;
    public JSONObject mMoney;
    public JSONObject mListData_CC;
    public ArrayList<PbCJListData> mCJDataArray;
    public JSONObject mDRWTList;
    public JSONArray mDRWTCDList;

    /**
     * Contract chosen on the screen. mOptionData below is its quote record, which the trend, tick
     * and order requests need and which setStockData and updateOptionDataForResume fill.
     */
    public PbCodeInfo mOptionCodeInfo = null;
    public PbStockRecord mOptionData = null;
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();

    /**
     * Read only in the fallback branch of the price-mode table in requestKMSL and the requestWT
     * overloads. resetFOKFAKStatus clears both. setPriceEditContent also clears both when it picks
     * a mode outside -1 to 4 with ChaoYi off.
     */
    public boolean mbFok = false;
    public boolean mbFak = false;

    public boolean mIsJC = false;
    public boolean mIsWTCDSucess = false;
    public int mPos;

    public String mCurrentKJBJContent = "";
    /**
     * Price mode that drives the order flags and the price lookups. It is -1 when
     * setPriceEditContent finds no match for the typed content. Several getters reload it from
     * preferences and overwrite a value picked on screen.
     */
    public int mSellWTPriceMode = -1;
    public boolean mbIsChaoYiUse = false;

    public int mStatusPC = 0;
    public int mStatusInCC = 0;
    /**
     * Step passed to PbViewTools.getPriceByStep. refreshDWBZJ resets it to 0.01 and then replaces
     * it with the tradable-list value for the current contract when one matches.
     */
    public float mMinPriceStep = 0.01f;
    public int mPriceDotLen = 2;
    public int mAmountChangeNum = 1;
    public int mCCSelectedIndex = -1;
    public ArrayList<PbTrendRecord> mTrendDataArray;
    /**
     * mDealShowMax is computed once from the starting mDealRequestMax: 25 - 5 = 20. Assigning
     * mDealRequestMax later leaves it at 20. requestDetail sends mDealRequestMax as the tick
     * count.
     */
    public int mDealRequestMax = 25;
    public int mDealShowMax = mDealRequestMax - 5;
    public ArrayList<PbDealRecord> mDealDataArray;
    /**
     * Starts at 2 and keeps its last value between calls. setPriceEditContent and getMarket set it
     * from the market ID and getMCurrentKJBJContent reads it, so getMarket must run for the
     * current market before a list position is resolved.
     */
    private int marketCategory = 2;
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();
    public boolean mbKJFSRuning = false;
    /**
     * Replaced on each startKJFSTimer and cleared by cancelKJFSTimer. Its task cancels it on the
     * first run.
     */
    private Timer kjfsTimer = null;
    private Timer secondTimer = null;
    private Timer timer;
    private long lastTime = 0;
    //wt zd data
    public String mSJPrice;
    public String mWTPrice;
    /**
     * mTradeRecordQBPC carries the KJFS round status in mWTZT and the code refreshPCRecordStatus
     * matches. The three ZDWT records receive the split from processZdWT and are reset on each
     * call.
     */
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * WTBH values that refreshPCRecordStatus waits on and the KJFS timer cancels. Each entry is
     * removed when its order succeeds. Nothing in this class adds entries.
     */
    public ArrayList<String> mTradeWTBHArray;
    /**
     * Request codes of the pieces of the latest split batch from requestWT, requestBackhandOpen
     * and the entrust case of requestWTWithFlag. Each new batch clears the list first, so only
     * that batch is tracked.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    /**
     * Placeholder kept in a split-order code list until its last piece is sent. Because it is
     * declared Integer rather than int, list.remove(SPLIT_SENDING) resolves to remove(Object) and
     * deletes the element instead of using the value as an index.
     */
    private static final Integer SPLIT_SENDING = Integer.MIN_VALUE;
    public boolean mIsWTBack = true;
    public float mDWBZJ;
    public boolean mbInitInputAmount = false;
    private PbHQService hqService;
    private PbTradeRequestService tradeRequestService;

    private ExecutorService singleThreadExecutor;
    private TradeDetailHandler tradeDetailHandler;

    /**
     * Runs init before it stores the IDs, so init must not use ownerId or receiverId. Every
     * request made afterwards passes both IDs.
     */
    public TradeOrderManager(int owner, int receiver, ExecutorService executorService)
    {
        init();
        ownerId = owner;
        receiverId = receiver;
        mWorkerThread = executorService;
    }

    /**
     * Creates the containers other methods assume are non-null, looks up the HQ and trade modules
     * by name and takes the trend and deal lists from PbGlobalData. The null checks on the five
     * local records matter only if init runs again, since all are null at construction. It ends by
     * loading the QH settings, so a WP screen must call loadWPTradeSettings afterwards.
     */
    private void init()
    {
        mRequestCode = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        mKMSL = new int[4];
        mListData_CC = new JSONObject();
        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        mTrendDataArray = PbGlobalData.getInstance().getTrendDataArray();
        mDealDataArray = PbGlobalData.getInstance().getDealDataArray();
        if (mTradeRecordQBPC == null)
        {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null)
        {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPC == null)
        {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null)
        {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null)
        {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        mCJDataArray = new ArrayList<>();
        // mTbbz is the one-character string "1". It goes into GDZH lookups and orders and is
        // matched against TBBZ on hold rows in getPingArray.
        mTbbz = String.valueOf('1');
        Log.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);
        loadTradeSettings();
    }

    /**
     * Stores the handler and registers this object with it under 0. queryYunZszy,
     * detailZSZYWithHoldData and the Yun count getters pass this handler to PbYunJYManager, so
     * call this before them.
     */
    public void setHandler(TradeDetailHandler detailHandler)
    {
        tradeDetailHandler = detailHandler;
        tradeDetailHandler.addOnMsgListeners(this,0);
    }

    public void loadTradeSettings()
    {
        // Only a stored value of 1 selects key mode 1. Any other value, including a default from
        // PbGlobalData other than 1, gives 0.
        int quickZoneMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
        if (quickZoneMode == 1)
        {
            mKeysMode = 1;
        }
        else
        {
            mKeysMode = 0;
        }
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
    }

    /**
     * Overrides the QH values init loaded: key mode 0, the amount step from the WP key, and
     * automatic mode off.
     */
    public void loadWPTradeSettings()
    {
        mKeysMode = 0;
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);
        mbTradeModeAuto = false;
    }

    /**
     * Picks a quote field of optionData by sjmode and keyboardTypeResult and returns it as text.
     * An sjmode outside 0 to 4 returns an empty string. The boolean parameter hides the field of
     * the same name and only chooses which ChaoYi preference is read. Rounding uses mMinPriceStep
     * and mPriceDotLen, so refreshDWBZJ should have run for the contract.
     */
    public String getPriceBySettings(int sjmode, PbStockRecord optionData, char keyboardTypeResult, boolean mbTradeModeAuto)
    {
        String price = "";
        switch (sjmode)
        {
            case 0:
                boolean IsChaoYiUse;
                if (mbTradeModeAuto)
                {
                    IsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                }
                else
                {
                    IsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }
                // In mode 0, '1' takes field 72 and steps it with false, and any other keyboard
                // type takes field 73 and steps with true. Mode 2 below swaps the two fields and
                // never steps.
                if (keyboardTypeResult == '1')
                {
                    price = PbViewTools.getStringByFieldID(optionData, 72);

                    if (IsChaoYiUse)
                    {
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, false, mPriceDotLen);
                    }
                }
                else
                {
                    price = PbViewTools.getStringByFieldID(optionData, 73);

                    if (IsChaoYiUse)
                    {
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, true, mPriceDotLen);
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(optionData, 5);
                break;
            case 2:
                if (keyboardTypeResult == '1')
                {
                    price = PbViewTools.getStringByFieldID(optionData, 73);
                }
                else
                {
                    price = PbViewTools.getStringByFieldID(optionData, 72);
                }
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(optionData, 70);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(optionData, 71);
                break;
        }
        return price;
    }

    public int getKeyMode()
    {
        return mKeysMode;
    }

    public int getTradeAmountChangeNum()
    {
        return mAmountChangeNum;
    }

    public int getOrderMode()
    {
        return m2Key3CheckModule;
    }

    public void setOrderMode(int orderMode)
    {
        m2Key3CheckModule = orderMode;
    }

    /**
     * Stores the QH preference in mSellWTPriceMode; the WP loader reads the WP key instead. Each
     * call replaces a mode chosen from the price box.
     */
    public void loadEntrustPriceMode()
    {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
    }

    public void loadWPEntrustPriceMode()
    {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
    }

    public void loadSurplusMode()
    {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
    }

    public void loadWPSurplusMode()
    {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
    }

    /**
     * For each hold row in mListData_CC, asks PbYunJYManager for the matching condition array. A
     * non-empty result is stored on the row under STEP_BD_ZSZY, changing mListData_CC in place,
     * and its size is added to the total. Returns 0 when there is no data array.
     */
    public int detailZSZYWithHoldData()
    {
        int num = 0;
        JSONArray arrayAll = (JSONArray) mListData_CC.get("data");
        if (arrayAll == null)
        {
            return 0;
        }
        String market;
        String code;
        String cpFlag;
        String ppFlag;
        for (int i = 0; i < arrayAll.size(); i++)
        {
            JSONObject obj = (JSONObject) arrayAll.get(i);
            code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
            market = obj.getAsString(PbSTEPDefine.STEP_SCDM);
            cpFlag = obj.getAsString(PbSTEPDefine.STEP_MMLB);
            ppFlag = obj.getAsString(PbSTEPDefine.STEP_CCRQ);
            // Swaps the CCRQ flag only for the lookup: "1" becomes "2" and "2" becomes "1". Other
            // values and null pass unchanged, and the row keeps its own value.
            if (ppFlag != null)
            {
                int nPpFlag = PbSTD.StringToInt(ppFlag);
                if (nPpFlag == 1)
                {
                    ppFlag = "2";
                }
                else if (nPpFlag == 2)
                {
                    ppFlag = "1";
                }
            }
            JSONArray array = PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZSZYJArrayWithCC(market, code, cpFlag, ppFlag);
            if (array != null && array.size() > 0)
            {
                num += array.size();
                obj.put(PbSTEPDefine.STEP_BD_ZSZY, array);
            }
        }
        return num;
    }

    public int getYunTradeTjdNum()
    {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeTjdNum();
    }

    public int getYunTradeZszyNum()
    {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZszyNum();
    }

    public void resetFOKFAKStatus()
    {
        mbFak = false;
        mbFok = false;
    }

    /**
     * Wraps the search item at index into a new PbCodeInfo with its code, market, group offset and
     * name. Returns null for an empty list or an index out of range.
     */
    public PbCodeInfo getSearchResult(int index)
    {
        PbStockSearchDataItem searchItem = getRawSearchResult(index);
        if (searchItem == null)
        {
            return null;
        }
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = searchItem.code;
        codeInfo.MarketID = searchItem.market;
        codeInfo.GroupOffset = searchItem.groupOffset;
        codeInfo.ContractName = searchItem.name;
        return codeInfo;
    }

    public PbStockSearchDataItem getRawSearchResult(int index)
    {
        if (PbTradeDetailUtils.isListEmpty(mSearchResultList))
        {
            return null;
        }
        // Valid indexes run from 0 to size - 1. A list of 3 accepts 0, 1 and 2 and returns null
        // for -1 or 3.
        if (index >= 0 && index <= mSearchResultList.size() - 1)
        {
            return mSearchResultList.get(index);
        }
        return null;
    }

    /**
     * Re-reads the QH preference on every call and stores it, so a mode picked through
     * setPriceEditContent or getMCurrentKJBJContent is lost after this. getWPSellEntrustPriceMode
     * does the same with the WP key.
     */
    public int getSellEntrustPriceMode()
    {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        return mSellWTPriceMode;
    }

    public int getWPSellEntrustPriceMode()
    {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        return mSellWTPriceMode;
    }

    /**
     * Creates one single-thread executor on first use and reuses it. Tasks submitted here run one
     * at a time in submission order, apart from mWorkerThread.
     */
    private void submitTask(Runnable task)
    {
        if (singleThreadExecutor == null)
        {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        singleThreadExecutor.submit(task);
    }

    /**
     * Requests the trend line of mOptionData with fields "4" to "7" all 0 and keeps the code in
     * slot 0. Does nothing until a contract is loaded.
     */
    public void requestTrendLine()
    {
        if (mOptionData == null)
        {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("4", 0);
        object.put("5", 0);
        object.put("6", 0);
        object.put("7", 0);

        String json = object.toJSONString();
        mRequestCode[0] = hqService.HQQueryTrend(ownerId, receiverId, mOptionData.MarketID, mOptionData.ContractID, json);
    }

    public void requestZJ()
    {
        PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId);
    }

    public void requestDRWT()
    {
    }

    public void requestDRCJ()
    {
    }


    public void requestHoldStock(String tradeMarket, String tradeCode)
    {
    }

    /**
     * Asks for the tick list of mOptionData with "5" set to mDealRequestMax, 25 unless changed. If
     * the HQ module lookup failed or no contract is loaded, the request is skipped silently and
     * slot 3 keeps its old code.
     */
    public void requestDetail()
    {
        PbJSONObject object = new PbJSONObject();
        object.put("4", "-1", false);
        object.put("5", String.valueOf(mDealRequestMax), false);
        object.put("6", "1", false);

        String json = object.getString();
        if (hqService != null)
        {
            if (mOptionData != null)
            {
                mRequestCode[3] = hqService.HQQueryTick(ownerId, receiverId, mOptionData.MarketID, mOptionData.ContractID, json);
            }
        }
    }

    /**
     * Polls the orders in mTradeWTBHArray and records the outcome in mTradeRecordQBPC.mWTZT;
     * returns true only when the round is at "2". An empty tracked list returns false before the
     * status is read. A status already at "2" or "3" returns at once, so startKJFS must reset it
     * to "1" for a new round.
     */
    public boolean refreshPCRecordStatus()
    {
        if (mTradeWTBHArray.size() == 0)
        {
            return false;
        }
        if (mTradeRecordQBPC.mWTZT.equals("2"))
        {
            return true;
        }
        if (mTradeRecordQBPC.mWTZT.equals("3"))
        {
            return false;
        }
        JSONObject listData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        if (listData == null)
        {
            return false;
        }
        JSONArray array = (JSONArray) listData.get("data");
        if (array == null)
        {
            return false;
        }
        // Only a day-order row whose WTBH is still tracked and whose code matches
        // mTradeRecordQBPC.mStockCode, ignoring case, changes anything. The inner loop stops at
        // the first tracked WTBH that matches the row.
        for (int i = 0; i < array.size(); i++)
        {
            JSONObject obj = (JSONObject) array.get(i);
            String tempWTBH = obj.getAsString(PbSTEPDefine.STEP_WTBH);
            String tempStockCode = obj.getAsString(PbSTEPDefine.STEP_HYDM);
            for (int k = 0; k < mTradeWTBHArray.size(); k++)
            {
                if (tempWTBH.equals(mTradeWTBHArray.get(k))
                        && tempStockCode.equalsIgnoreCase(mTradeRecordQBPC.mStockCode))
                {
                    String tempWTZT = obj.getAsString(PbSTEPDefine.STEP_WTZT);
                    // A succeeded order leaves the tracked list, and when the last one leaves the
                    // round ends at "2" with the timer cancelled. Example: with A and B tracked
                    // and both rows succeeded, A's row leaves one entry and B's row empties the
                    // list, returning true in the same pass.
                    if (PbDataTools.isTradeSucceed(tempWTZT))
                    {

                        mTradeWTBHArray.remove(k);
                        if (mTradeWTBHArray.size() == 0)
                        {
                            mTradeRecordQBPC.mWTZT = "2";
                            cancelKJFSTimer();
                            return true;
                        }
                    }
                    else if (!PbDataTools.isCDStatusEnabled(tempWTZT))
                    {
                        if (mbKJFSRuning)
                        {
                            String tempMsg = "持仓手数：" + obj.getAsString(PbSTEPDefine.STEP_WTSL) + "，平仓成交手数："
                                    + obj.getAsString(PbSTEPDefine.STEP_CJSL)
                                    + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";

                            PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                    .setTitle("反手失败").setMsg(tempMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setNegativeButton("确认", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            MethodInfo.onClickEventEnter(v, TradeOrderManager.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    });
                            alertDialog.show();
                        }
                        mTradeRecordQBPC.mWTZT = "3";
                        cancelKJFSTimer();
                        setKJFSRuning(false);
                    }
                    else
                    {
                        // Any other status keeps the round open at "1" for the next poll and the
                        // next timer run.
                        mTradeRecordQBPC.mWTZT = "1";
                    }
                    break;
                }
            }

        }
        return false;
    }

    /**
     * An empty trade code stops the order methods here behind a modal alert whose button only
     * closes it. Any non-empty code passes with no further check.
     */
    private boolean checkContractTradable(String tempWTCode)
    {
        if (TextUtils.isEmpty(tempWTCode))
        {
            PbAlertDialog alertDialog;
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", (View.OnClickListener) view -> {});
            alertDialog.show();

            return false;
        }
        return true;
    }

    /**
     * Confirm button of the "not tradable" alert (IgnoreClickListener): closing the alert is all
     * it does.
     */
    static void ignoreClick(View v)
    {
    }

    /**
     * Only mode 9 gives '1'; every other mode, including -1, gives '0'. The value becomes mSJType
     * on order records and the sjtype that callers pass to requestKMSL.
     */
    public char getSJType()
    {
        return (mSellWTPriceMode == 9) ? '1' : '0';
    }

    /**
     * Sends the two quantity queries for optionData, or returns early without a logged-in trade
     * session or contract. Market, GDZH and XWH come from the current trade data using mTbbz.
     * Order type and the TC and VC flags use the same mode table as each requestWT overload, so a
     * change to that table must be repeated in all of them.
     */
    public void requestKMSL(String kmslMr, String kmslMc, PbStockRecord optionData, char sjtype)
    {
        // 设置可买可卖手数
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }
        if (!tradeData.mTradeLoginFlag)
        {
            return;
        }
        if (optionData == null)
        {
            return;
        }

        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
        String mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mMarket, mTbbz);
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mMarket);
        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
        char mType;

        // Modes 9 and 22 map to IOC with type '1', 26 to GFD with '1', 28 and 29 to IOC and GFD
        // with '3', and 20 and 21 to IOC and GFD with 'G'. Any other mode uses type '2' with GFD,
        // switched to IOC with CV when mbFok is set.
        if (mSellWTPriceMode == 9)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 22)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 26)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 28)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 29)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 20)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else if (mSellWTPriceMode == 21)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else
        {
            if (mbFok)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            mType = '2';
        }

        String instrumentId = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(optionData.ContractID, mOptionData.ExchContractID, optionData.MarketID);
        // The condition groups as (not "0" and not "----") or sjtype '1'. Example: kmslMr "0" with
        // sjtype '0' sends nothing, while the same text with sjtype '1' still sends. The first
        // query uses direction '0' and slot 6, the second '1' and slot 8.
        if (!kmslMr.equalsIgnoreCase("0") && !kmslMr.equalsIgnoreCase("----") || sjtype == '1')
        {
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerId, receiverId, mMarket, instrumentId, '0', '0', kmslMr, mGDZH, mXWH, 0, sjtype, mType, mTCType, mVCType, null, mTbbz);
        }
        if (!kmslMc.equalsIgnoreCase("0") && !kmslMc.equalsIgnoreCase("----") || sjtype == '1')
        {
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerId, receiverId, mMarket, instrumentId, '1', '0', kmslMc, mGDZH, mXWH, 0, sjtype, mType, mTCType, mVCType, null, mTbbz);
        }
    }

    /**
     * Reloads the QH ChaoYi preference into mbIsChaoYiUse before returning it, replacing any value
     * set elsewhere. getWPIsSurplus does the same with the WP key.
     */
    public boolean getIsSurplus()
    {
        loadSurplusMode();
        return mbIsChaoYiUse;
    }

    public boolean getWPIsSurplus()
    {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * Maps the text chosen for the price box to mSellWTPriceMode through the label and mode arrays
     * of the contract's market, then writes the text into edit. It also enables or disables the
     * price buttons and the FOK and FAK controls to match. Returns unchanged when no contract is
     * set. holder must be non-null; keyBoardView may be null.
     */
    public void setPriceEditContent(String content, EditText edit, PbTradeOrderCodePriceKeyBoard keyBoardView,
                                    PbTradeOrderViewHolder holder)
    {
        if (mOptionCodeInfo == null)
        {
            return;
        }
        short marketId = mOptionCodeInfo.MarketID;
        // Each group of market IDs picks a category, and category 11 covers any ID that
        // PbDataTools.isWPMarket accepts. An ID in no group, such as 1000 or 1001, keeps the
        // previous marketCategory, which is 2 on first use, so the SH arrays are used.
        if (marketId == 1021 || marketId == 1091)
        {
            marketCategory = 3;
        }
        else if (marketId == 1020 || marketId == 1090)
        {
            marketCategory = 2;
        }
        else if (marketId == 2000 || marketId == 2001 || marketId == 2090 || marketId == 21001
                || marketId == 21005 || marketId == 22001 || marketId == 2002)
        {
            marketCategory = 4;
        }
        else if (marketId == 2100 || marketId == 2101 || marketId == 2102 || marketId == 2190
                || marketId == 21002 || marketId == 21006)
        {
            marketCategory = 5;
        }
        else if (marketId == 21003 || marketId == 2200 || marketId == 21007 || marketId == 2201
                || marketId == 2290 || marketId == 2202)
        {
            marketCategory = 6;
        }
        else if (marketId == 21004 || marketId == 2300 || marketId == 2390)
        {
            marketCategory = 7;
        }
        else if (marketId == 2400 || marketId == 2490)
        {
            marketCategory = 10;
        }
        else if (PbDataTools.isWPMarket(mOptionCodeInfo.MarketID))
        {
            marketCategory = 11;
        }

        if (marketCategory == 3)
        {
            // A non-negative result from PbSTD.IsHave is the index into the matching mode array.
            // Empty content or a negative result gives mode -1. Each category below repeats this
            // rule with its own pair of arrays.
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 2)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 4)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 5)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 6)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 7)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 10)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        else if (marketCategory == 11)
        {
            int type = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, content);
            if (!content.isEmpty() && type >= 0)
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[type];
            }
            else
            {
                mSellWTPriceMode = -1;
            }
        }
        // With ChaoYi on and a mode found, the shown text is rebuilt from sKjbjTypesSH using the
        // mode value as the index: its last character is dropped and the ChaoYi suffix added. This
        // reads the SH array whatever the category.
        if (mbIsChaoYiUse && mSellWTPriceMode >= 0)
        {
            String typeStr = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            content = typeStr.substring(0, typeStr.length() - 1) + "超一";
        }
        edit.setText(content);
        // Modes -1 to 4, or any mode with ChaoYi on, keep manual pricing: FOK and FAK stay enabled
        // and the list selection is cleared. Any other mode clears both flags, refreshes their
        // display and disables the step buttons.
        if ((mSellWTPriceMode == -1)
                || (mSellWTPriceMode == 0)
                || (mSellWTPriceMode == 1)
                || (mSellWTPriceMode == 2)
                || (mSellWTPriceMode == 3)
                || (mSellWTPriceMode == 4)
                || mbIsChaoYiUse)
        {
            if (keyBoardView != null)
            {
                keyBoardView.setFOKFAKEnabled(true);
                keyBoardView.setSJListAdapterSelectIndex(-1);
            }
            holder.getAddPriceBtn().setEnabled(true);
            holder.getReducePriceBtn().setEnabled(true);
        }
        else
        {
            mbFok = false;
            mbFak = false;
            holder.showFOK(mbFok, keyBoardView);
            holder.showFAK(mbFak, keyBoardView);
            if (keyBoardView != null)
            {
                keyBoardView.setFOKFAKEnabled(false);
            }
            holder.getAddPriceBtn().setEnabled(false);
            holder.getReducePriceBtn().setEnabled(false);
        }

        // Modes 0 to 4 with ChaoYi on also disable the keyboard's ChaoYi toggle. Mode -1 is
        // outside this check.
        if (((mSellWTPriceMode == 0)
                || (mSellWTPriceMode == 1)
                || (mSellWTPriceMode == 2)
                || (mSellWTPriceMode == 3)
                || (mSellWTPriceMode == 4))
                && mbIsChaoYiUse)
        {
            if (keyBoardView != null)
            {
                keyBoardView.setChaoYiEnable(false);
            }
        }

    }


    /**
     * Works out the price from mOptionData for the current mode and side. mbBuySell true tries
     * field 73 first and false tries 72, each falling back to the other when empty. Returns an
     * empty string when no contract is loaded.
     */
    private String getPriceByMode(EditText wigetTradePrice, Boolean mbBuySell)
    {
        String mWtPrice = "";
        if (mOptionData == null)
        {
            return "";
        }
        // With ChaoYi off, modes 0 and 2 pick by side, mode 1 uses field 5 with a fallback to 73,
        // and modes 3 and 4 use fields 70 and 71. Every other mode returns an empty string.
        if ((mSellWTPriceMode != -1) && (mbIsChaoYiUse == false))
        {
            switch (mSellWTPriceMode)
            {
                case 0:
                case 2:
                    mWtPrice = wigetTradePrice.getText().toString();
                    if (mbBuySell)
                    {
                        mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                        if (mWtPrice.isEmpty())
                        {
                            mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                        }
                    }
                    else
                    {
                        mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                        if (mWtPrice.isEmpty())
                        {
                            mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                        }
                    }
                    break;

                case 1:
                    mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 5);
                    if (mWtPrice.isEmpty())
                    {
                        mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                    }
                    break;

                case 3:
                    mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 70);
                    break;

                case 4:
                    mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 71);
                    break;

                case 5:
                case 6:
                case 7:
                    break;
                default:
                    break;
            }
        }
        else if (mbIsChaoYiUse)
        {
            // With ChaoYi on, modes 0 to 2 take the base price as above and then one step of
            // getPriceByStep, with the step flag equal to mbBuySell. Mode -1 matches no inner case
            // and gives an empty string. The typed price is used only with mode -1 and ChaoYi off.
            if ((mSellWTPriceMode == 0)
                    || (mSellWTPriceMode == 2))
            {
                if (mbBuySell)
                {
                    mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                    if (mWtPrice.isEmpty())
                    {
                        mWtPrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                    }
                    mWtPrice = PbViewTools.getPriceByStep(mWtPrice, mMinPriceStep, true, mPriceDotLen);
                }
                else
                {
                    mWtPrice = PbViewTools
                            .getStringByFieldID(mOptionData, 72);
                    if (mWtPrice.isEmpty())
                    {
                        mWtPrice = PbViewTools
                                .getStringByFieldID(mOptionData, 73);
                    }
                    mWtPrice = PbViewTools.getPriceByStep(mWtPrice, mMinPriceStep, false, mPriceDotLen);
                }
            }
            else if (mSellWTPriceMode == 1)
            {
                String ljd = PbViewTools.getStringByFieldID(mOptionData, 5);
                if (ljd.isEmpty())
                {
                    ljd = PbViewTools.getStringByFieldID(mOptionData, 73);
                }
                if (mbBuySell)
                {
                    mWtPrice = PbViewTools.getPriceByStep(ljd, mMinPriceStep, true, mPriceDotLen);
                }
                else
                {
                    mWtPrice = PbViewTools.getPriceByStep(ljd, mMinPriceStep, false, mPriceDotLen);
                }
            }
        }
        else
        {
            mWtPrice = wigetTradePrice.getText().toString();
        }
        return mWtPrice;
    }

    public void setFokfakListener(OnFOKFAKChangeListener listener)
    {
        this.fokfakListener = listener;
    }

    /**
     * Fills stockRecord from the HQ cache: the QHQQ store when PbDataTools.isStockQHQiQuan accepts
     * codeInfo's market and group flag, the general store otherwise. Returns false without a
     * lookup when the record is null, the market is 0 or the code is empty. codeInfo itself must
     * be non-null.
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo codeInfo, boolean bPushRealNowVol)
    {
        short marketID = codeInfo.MarketID;
        String code = codeInfo.ContractID;

        if (stockRecord == null || marketID == 0 || code == null || code.isEmpty())
        {
            return false;
        }

        boolean bFound = false;
        if (PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag))
        {
            bFound = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketID, code, bPushRealNowVol);
        }
        else
        {
            bFound = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketID, code, bPushRealNowVol);
        }

        return bFound;
    }

    /**
     * Same lookup when only market and code are known; the group flag comes from the market's name
     * table. If the table is missing or holds no item for the code, the general store is searched.
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, short marketID, String code, boolean bPushRealNowVol)
    {
        if (stockRecord == null || marketID == 0 || code == null || code.isEmpty())
        {
            return false;
        }

        boolean bFound = false;
        boolean bIsQQ = false;
        PbNameTable nameTbl = PbHQDataManager.getInstance().getNameTable(marketID);
        if (nameTbl != null)
        {
            PbNameTableItem nameTblItem = new PbNameTableItem();
            nameTbl.getItemData(nameTblItem, marketID, code);
            if (nameTblItem.MarketID != 0 && !(nameTblItem.ContractID == null || nameTblItem.ContractID.isEmpty()))
            {
                if (PbDataTools.isStockQHQiQuan(nameTblItem.MarketID, nameTblItem.GroupFlag))
                {
                    bIsQQ = true;
                }
                else
                {
                    bIsQQ = false;
                }
            }
        }

        if (bIsQQ)
        {
            bFound = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketID, code, bPushRealNowVol);
        }
        else
        {
            bFound = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketID, code, bPushRealNowVol);
        }

        return bFound;
    }

    /**
     * Builds the dedup key, for example market 2000 and "AB1" give "2000$ab1". The code is
     * lowercased so case variants of one contract collide.
     */
    private String buildKeyFor(int marketId, String code)
    {
        return marketId + "$" + code.toLowerCase();
    }

    /**
     * Subscribes in one request to quotes for the current contract, every held contract and the
     * self-stock list, storing the code in slot 1. Entries are appended to paramDataArray, so a
     * caller's list comes back longer. A null codeInfo keeps the previous mOptionCodeInfo.
     */
    public void requestHQPushData(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> paramDataArray)
    {
        if (paramDataArray == null)
        {
            paramDataArray = new ArrayList<>();
        }
        if (codeInfo != null)
        {
            mOptionCodeInfo = codeInfo;
        }
        HashSet<String> stringSet = new HashSet<>();
        // The current contract goes first and its key is recorded, so the same contract in
        // holdings or the self list is not added twice. Entries already in a passed-in list are
        // not checked against the keys.
        if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null)
        {
            paramDataArray.add(mOptionCodeInfo);
            stringSet.add(buildKeyFor(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }
        if (mListData_CC != null)
        {
            JSONArray arrayAll = (JSONArray) mListData_CC.get("data");
            if (arrayAll != null)
            {
                for (int i = 0; i < arrayAll.size(); i++)
                {
                    JSONObject obj = (JSONObject) arrayAll.get(i);
                    String market = obj.getAsString(PbSTEPDefine.STEP_SCDM);
                    String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);

                    StringBuffer codeBuf = new StringBuffer();
                    // Hold rows carry a trade market and code. This call turns them into an HQ
                    // market ID, with the HQ code written into codeBuf. A result of 0 or less
                    // skips the row.
                    int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code,
                            codeBuf, null);
                    if (marketid > 0)
                    {
                        String keyForCurPosition = buildKeyFor(marketid, codeBuf.toString().toLowerCase());
                        if (!(stringSet.contains(keyForCurPosition)))
                        {
                            PbCodeInfo cpinfo = new PbCodeInfo((short) marketid, codeBuf.toString());
                            paramDataArray.add(cpinfo);

                            stringSet.add(keyForCurPosition);
                        }
                    }
                }
            }
        }
        for (PbCodeInfo code : PbSelfStockManager.getInstance().getSelfStockList())
        {
            String temp = buildKeyFor(code.MarketID, code.ContractID);
            if (!stringSet.contains(temp))
            {
                paramDataArray.add(code);

                stringSet.add(temp);
            }
        }

        // Each entry becomes an object with "2" for the market and "3" for the code, and the array
        // is wrapped under "1". Nothing is sent when the HQ module lookup in init returned null.
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < paramDataArray.size(); i++)
        {
            PbCodeInfo info = paramDataArray.get(i);
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", PbSTD.IntToString(info.MarketID), false);
            obj.put("3", info.ContractID, false);
            array.add(obj.getString());
        }

        PbJSONObject object = new PbJSONObject();
        object.put("1", array.getString(), true);
        String json = object.toJSONString();
        if (hqService != null)
        {
            mRequestCode[1] = hqService.HQSubscribe(
                    ownerId,
                    receiverId,
                    0, json);
        }
    }

    /**
     * Both return null when no contract is loaded, and getTradeStockCode also when there is no
     * current trade data. getPingArray treats either null as having no position.
     */
    public String getTradeMarketCode()
    {
        if (mOptionData == null)
        {
            return null;
        }
        return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID,
                mOptionData.GroupOffset);
    }

    public String getTradeStockCode()
    {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && mOptionData != null)
        {
            return PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID,
                    mOptionData.ExchContractID, mOptionData.MarketID);
        }
        return null;
    }

    /**
     * Accepts a row with no TBBZ or with one equal to mTbbz, ignoring case. A row without the flag
     * therefore counts for any mTbbz.
     */
    private boolean isEmptyOrTbbz(String tbbz)
    {
        return (TextUtils.isEmpty(tbbz) || tbbz.equalsIgnoreCase(mTbbz));
    }

    /**
     * Returns the KYSL text of the hold row matching codeInfo, or "0" when no row matches. The
     * code is compared ignoring case, and the market with the numeric MarketID written as text.
     * The loop never stops early, so the last matching row wins.
     */
    public String getKeYong(PbCodeInfo codeInfo)
    {
        String tempKeyong = "0";

        JSONArray arrayAll = (JSONArray) mListData_CC.get("data");
        if (arrayAll != null)
        {
            for (int i = 0; i < arrayAll.size(); i++)
            {
                JSONObject obj = (JSONObject) arrayAll.get(i);
                String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
                String market = obj.getAsString(PbSTEPDefine.STEP_SCDM);
                if (code.equalsIgnoreCase(codeInfo.ContractID) && market
                        .equalsIgnoreCase(String.valueOf(codeInfo.MarketID)))
                {
                    tempKeyong = obj.getAsString(PbSTEPDefine.STEP_KYSL);

                    boolean isCPPriceZero;
                    if (PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0)
                    {
                        isCPPriceZero = true;
                    }
                    else
                    {
                        isCPPriceZero = false;
                    }
                    char mMMFlag;
                    // Only markets that support PingJin read CCRQ, and only a first character '1'
                    // selects GetJCDJSL below. A null flag or any other market uses GetDJSL.
                    if (PbTradeData.IsTradeMarketSupportPingJin(market))
                    {
                        String pingBiBuf = obj.getAsString(PbSTEPDefine.STEP_CCRQ);
                        if (pingBiBuf != null)
                        {
                            mMMFlag = pingBiBuf.charAt(0);
                        }
                        else
                        {
                            mMMFlag = '2';
                        }
                    }
                    else
                    {
                        mMMFlag = '2';
                    }
                    boolean mbPing = false;
                    if (mMMFlag == '1')
                    {
                        mbPing = true;
                    }
                    else
                    {
                        mbPing = false;
                    }
                    // A KYSL of "-99999999" is replaced by DQSL minus the quantity the trade data
                    // returns, floored at zero. Example: DQSL 10 with 3 returned gives "7"; with
                    // 12 returned it gives "0".
                    if (tempKeyong.equalsIgnoreCase("-99999999"))
                    {
                        String djslStr;
                        int tempSL = 0;
                        if (mbPing == false)
                        {
                            tempSL = PbJYDataManager.getInstance()
                                    .getCurrentTradeData().GetDJSL(code, market, isCPPriceZero, 0);
                        }
                        else
                        {
                            tempSL = PbJYDataManager.getInstance()
                                    .getCurrentTradeData().GetJCDJSL(code, market, isCPPriceZero, 0);
                        }
                        tempSL = (int) PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_DQSL)) - tempSL;

                        if (tempSL < 0)
                        {
                            tempSL = 0;
                        }
                        djslStr = PbSTD.IntToString(tempSL);

                        tempKeyong = djslStr;
                    }
                }

            }
        }

        return tempKeyong;
    }

    /**
     * Sums the usable quantities of the current contract's hold rows into four buckets: [0] MMLB
     * non-zero, not ping; [1] MMLB zero, not ping; [2] MMLB non-zero, ping; [3] MMLB zero, ping.
     * Example: rows of 5 (MMLB 1, not ping) and 2 (MMLB 1, ping) give {5, 0, 2, 0}. Returns zeros
     * with no data or no contract.
     */
    public int[] getPingArray()
    {
        int[] pingArray = new int[4];
        int sumkp = 0;
        int sumkc = 0;
        int sumpp = 0;
        int sumpc = 0;

        JSONArray arrayAll = (JSONArray) mListData_CC.get("data");
        if (arrayAll != null)
        {
            // Iterates a shallow clone, so resizing or replacing entries of the original list
            // during the loop does not affect it. The row objects are still shared.
            JSONArray arrayAll_copy = (JSONArray) arrayAll.clone();
            String tradeMarketCode = getTradeMarketCode();
            String tradeStockCode = getTradeStockCode();
            if (TextUtils.isEmpty(tradeMarketCode) || TextUtils.isEmpty(tradeStockCode))
            {
                return pingArray;
            }
            for (int i = 0; i < arrayAll_copy.size(); i++)
            {
                JSONObject obj = (JSONObject) arrayAll_copy.get(i);
                String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
                String market = obj.getAsString(PbSTEPDefine.STEP_SCDM);
                obj.getAsString(PbSTEPDefine.STEP_MMLB);
                String tempTbbz = obj.getAsString(PbSTEPDefine.STEP_TBBZ);
                if (code.equalsIgnoreCase(tradeStockCode) && market.equalsIgnoreCase(tradeMarketCode)
                        && isEmptyOrTbbz(tempTbbz))
                {
                    boolean isCPPriceZero;
                    if (PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0)
                    {
                        isCPPriceZero = true;
                    }
                    else
                    {
                        isCPPriceZero = false;
                    }
                    String tempStr = obj.getAsString(PbSTEPDefine.STEP_KYSL);
                    boolean mbPing = false;
                    // Here the CCRQ text is parsed as a number and compared with 1, while
                    // getKeYong compares its first character. A null flag counts as 2, which means
                    // not ping.
                    if (PbTradeData.IsTradeMarketSupportPingJin(market))
                    {
                        String pingBiBuf = obj.getAsString(PbSTEPDefine.STEP_CCRQ);
                        int nPPFlag;
                        if (pingBiBuf != null)
                        {
                            nPPFlag = (int) PbSTD.StringToValue(pingBiBuf);
                        }
                        else
                        {
                            nPPFlag = 2;
                        }
                        if (nPPFlag == 1)
                        {
                            mbPing = true;
                        }
                        else
                        {
                            mbPing = false;
                        }
                    }
                    else
                    {
                        mbPing = false;
                    }

                    if (tempStr != null && tempStr.equalsIgnoreCase("-99999999"))
                    {
                        String djslStr;
                        int tempSL = 0;
                        if (mbPing == false)
                        {
                            tempSL = PbJYDataManager.getInstance()
                                    .getCurrentTradeData().GetDJSL(code, market, isCPPriceZero, 0);
                        }
                        else
                        {
                            tempSL = PbJYDataManager.getInstance()
                                    .getCurrentTradeData().GetJCDJSL(code, market, isCPPriceZero, 0);
                        }
                        tempSL = (int) PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_DQSL)) - tempSL;

                        if (tempSL < 0)
                        {
                            tempSL = 0;
                        }
                        djslStr = PbSTD.IntToString(tempSL);

                        tempStr = djslStr;
                    }

                    // isCPPriceZero only records whether MMLB parses to zero. It chooses the pair
                    // of buckets, and mbPing chooses within the pair.
                    if (!isCPPriceZero)
                    {
                        if (mbPing == false)
                        {
                            sumkp += (int) PbSTD.StringToValue(tempStr);
                        }
                        else
                        {
                            sumpp += (int) PbSTD.StringToValue(tempStr);
                        }
                    }
                    else
                    {
                        if (mbPing == false)
                        {
                            sumkc += (int) PbSTD.StringToValue(tempStr);
                        }
                        else
                        {
                            sumpc += (int) PbSTD.StringToValue(tempStr);
                        }
                    }
                }
            }
        }
        pingArray[0] = sumkp;
        pingArray[1] = sumkc;
        pingArray[2] = sumpp;
        pingArray[3] = sumpc;
        return pingArray;
    }

    /**
     * Loads mOptionData from the market's name table when the HQ cache lacks the contract, then
     * adds the record to the cache. When the cache already holds it, nothing is assigned here;
     * updateOptionDataForResume takes the cached record itself in that case.
     */
    public void setStockData(PbCodeInfo optionCodeInfo)
    {
        // 从本地获取数据
        if (optionCodeInfo == null)
        {
            return;
        }
        PbStockRecord stRecord = new PbStockRecord();
        boolean bFound = getQHStockHQData(stRecord, optionCodeInfo, false);

        if (!bFound)
        {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(optionCodeInfo.MarketID);
            if (nameTable != null)
            {
                // Scans the name table for the first item with the same market and a code equal
                // ignoring case. It copies that item's descriptive fields into the new record and
                // makes the record mOptionData.
                for (int i = 0; i < nameTable.getNum(optionCodeInfo.MarketID); i++)
                {
                    PbNameTableItem nameTalbleItem = nameTable.getItemData(i);
                    if (nameTalbleItem != null)
                    {
                        if (nameTalbleItem.MarketID == optionCodeInfo.MarketID
                                && optionCodeInfo.ContractID.equalsIgnoreCase(nameTalbleItem.ContractID))
                        {
                            mOptionData = stRecord;
                            mOptionData.PriceDecimal = nameTalbleItem.PriceDecimal;
                            mOptionData.PriceRate = nameTalbleItem.PriceRate;
                            mOptionData.VolUnit = nameTalbleItem.VolUnit;
                            mOptionData.ContractName = nameTalbleItem.ContractName;
                            mOptionData.ContractID = nameTalbleItem.ContractID;
                            mOptionData.MarketID = nameTalbleItem.MarketID;
                            mOptionData.GroupCode = nameTalbleItem.GroupCode;
                            mOptionData.GroupOffset = nameTalbleItem.GroupOffset;
                            mOptionData.ExchContractID = nameTalbleItem.ExchContractID;
                            mOptionData.GroupOffset = nameTalbleItem.GroupOffset;
                            mOptionData.GroupFlag = nameTalbleItem.GroupFlag;

                            break;
                        }
                    }
                }
            }

            // If no item matched, mOptionData keeps whatever it held before. The method stops here
            // only when it is still null.
            if (mOptionData == null)
            {
                return;
            }

            PbMarketBasicInfo.PbMarketGroupInfo marketGroupInfo = PbHQDataManager.getInstance().getMarketInfo()
                    .searchMarketGroupInfo(mOptionData.MarketID,
                            null,
                            mOptionData.GroupOffset);

            PbMarketBasicInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(mOptionData.MarketID);
            if (marketInfo != null)
            {
                mOptionData.MarketCode = marketInfo.Code;
            }
            // Group info supplies the trade fields, the four-element Start and End arrays and the
            // group flag. If the lookup fails, an error is logged and the record is still added to
            // the cache.
            if (marketGroupInfo != null)
            {
                mOptionData.TradeFields = marketGroupInfo.TradeFields;
                PbSTD.memcpy(mOptionData.Start, marketGroupInfo.Start, 4);
                PbSTD.memcpy(mOptionData.End, marketGroupInfo.End, 4);
                mOptionData.GroupFlag = marketGroupInfo.Flag;
            }
            else
            {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) mOptionData.HQRecord.MarketID +
                        ",code=" + mOptionData.HQRecord.ContractID);
            }

            // The group flag just copied decides the store that receives the record, the same
            // store getQHStockHQData reads later.
            if (PbDataTools.isStockQHQiQuan(mOptionData.MarketID, mOptionData.GroupFlag))
            {
                PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(mOptionData, false);
            }
            else
            {
                PbHQDataManager.getInstance().getHQData_Other().addRecord(mOptionData, false);
            }
        }
    }

    /**
     * Reloads mListData_CC from the hold list and removes rows whose code PbDataTools.isSPContract
     * accepts. Each remaining row gets STEP_MSSL from the first dealt row with the same code and
     * market, or "0" when none matches. With no dealt list the method returns before touching the
     * rows.
     */
    public void detailHoldListJustMSSL()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }
        mListData_CC = tradeData.GetHoldStock();
        JSONArray array = (JSONArray) mListData_CC.get("data");
        if (array == null)
        {
            return;
        }


        JSONArray tempArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (tempArray == null || tempArray.size() <= 0)
        {
            return;
        }

        // Walking from the end lets array.remove(i) run without shifting rows that are still to be
        // visited.
        for (int i = array.size() - 1; i >= 0; i--)
        {
            JSONObject obj = (JSONObject) array.get(i);
            String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
            boolean mbIsSp = PbDataTools.isSPContract(code);
            if (mbIsSp == false)
            {
                String market = obj.getAsString(PbSTEPDefine.STEP_SCDM);
                int posType = 0;
                for (int k = 0; k < tempArray.size(); k++)
                {
                    JSONObject temp = (JSONObject) tempArray.get(k);
                    String tempMarket = temp.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (temp.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(code) && tempMarket
                            .equalsIgnoreCase(market))
                    {
                        posType = PbSTD.StringToInt(temp.getAsString(PbSTEPDefine.STEP_MSSL));
                        break;
                    }
                }
                obj.put(PbSTEPDefine.STEP_MSSL, String.valueOf(posType));
            }
            else
            {
                array.remove(i);
            }

        }
    }


    /**
     * Skips the query until setHandler has supplied a handler.
     */
    private void queryYunZszy()
    {
        if (tradeDetailHandler == null)
        {
            return;
        }
        PbYunJYManager.getInstance(tradeDetailHandler).queryYunConditions(PbYunJYDef.TJD_TYPE_ZSZY);
    }

    /**
     * Returns the STEP_BD_ZSZY array that detailZSZYWithHoldData stored on the row at mPos and
     * caches it in mJZSZYArray. If that row has none or mPos is past the end, the whole hold array
     * comes back instead, so callers must handle both kinds of content.
     */
    public JSONArray getZSZYArrayFromHoldList()
    {
        if (mListData_CC == null)
        {
            return null;
        }
        JSONArray arrayAll = (JSONArray) mListData_CC.get("data");
        if (arrayAll == null)
        {
            return null;
        }

        int posSize = arrayAll.size();
        if (mPos < posSize)
        {
            JSONObject objTemp = (JSONObject) arrayAll.get(mPos);
            Object object = objTemp.get(PbSTEPDefine.STEP_BD_ZSZY);
            if (null != object)
            {
                mJZSZYArray = (JSONArray) object;
                return mJZSZYArray;

            }
        }

        return arrayAll;
    }


    /**
     * Copies the trade data's saved search list into mSearchStockList when it has entries.
     * Otherwise it builds the list from the global search codes and saves each kept item into the
     * trade data, so later calls take the first path.
     */
    public void initSearchStockList()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        ArrayList<PbStockSearchDataItem> historyStockArray = tradeData.getSearchStockList();

        if (!(historyStockArray == null || historyStockArray.size() <= 0))
        {
            mSearchStockList.clear();
            mSearchStockList.addAll(historyStockArray);
        }
        else
        {
            // If getSearchCodeArray is interrupted, the exception is only printed and allStockList
            // stays null, which ends the method below.
            ArrayList<PbStockSearchDataItem> allStockList = null;
            try
            {
                allStockList = PbGlobalData.getInstance().getSearchCodeArray();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
            if (canTradeOptionList == null || canTradeOptionList.isEmpty())
            {
                return;
            }

            if (allStockList == null || allStockList.isEmpty())
            {
                return;
            }
            int size = allStockList.size();
            // Maps each tradable item's lowercase HQ code to its trade market. A later item with
            // the same code replaces an earlier one.
            HashMap<String, String> stringHashMap = new HashMap<>();
            for (PbTradeDataItem item : canTradeOptionList)
            {
                stringHashMap.put(item.hqCode.toLowerCase(), item.tradeMarket);
            }
            boolean wpLogin = PbGlobalData.getInstance().isWPLogin();
            for (int i = 0; i < size; i ++)
            {
                PbStockSearchDataItem item = allStockList.get(i);
                // Items of the listed kinds are excluded, and after a WP login QH and QH option
                // contracts are excluded too. A remaining item is kept only if its code is
                // tradable in its own trade market, converted with group offset 0.
                boolean bMarketMatched = PbDataTools.isStockQiQuan(item.market)
                        || PbDataTools.isStockIndex(item.market, item.groupFlag)
                        || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                        || PbDataTools.isStockZQ(item.market, item.groupFlag)
                        || PbDataTools.isStockXH(item.market, item.groupFlag)
                        || PbDataTools.isStockSHGoldXH(item.market, item.groupFlag)
                        || PbDataTools.isStockSHGoldTD(item.market, item.groupFlag)
                        || PbDataTools.isSPContract(item.code);
                if (wpLogin)
                {
                    bMarketMatched = bMarketMatched || PbDataTools.isStockQH(item.market, item.groupFlag) || PbDataTools.isStockQHQiQuan(item.market, item.groupFlag);
                }
                if (!bMarketMatched)
                {
                    String tmpTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, 0);
                    String str = stringHashMap.get(item.code.toLowerCase());
                    // Example: item code "ab1" whose market converts to "X" is kept only when the
                    // map holds "ab1" for "X", ignoring case. A missing code or another market
                    // drops the item.
                    if (!(null == str || !str.equalsIgnoreCase(tmpTradeMarket)))
                    {
                        tradeData.addStockIntoSearchList(item);
                        mSearchStockList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Takes mMoney from the current trade data's money object, which must exist at the call.
     */
    public void updateZJData()
    {
        if (mMoney == null)
        {
            mMoney = new JSONObject();
        }
        mMoney = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }


    /**
     * Asks the trade module to resync for the current session's cid. Skipped when the module
     * lookup in init failed.
     */
    public void requestWTSynFlash()
    {
        if (tradeRequestService != null)
        {
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    /**
     * Sets the QBPC round to "1" so refreshPCRecordStatus evaluates rows again, then restarts the
     * cancel timer. The tracked WTBH list and mTradeRecordQBPC.mStockCode are read later and are
     * not filled here.
     */
    public void startKJFS()
    {
        if (mTradeRecordQBPC != null && mTradeRecordKJFS != null)
        {
            mTradeRecordQBPC.mWTZT = "1";
            startKJFSTimer(ownerId, receiverId);
        }
    }

    /**
     * Stops any earlier cancel timer before building a new one, because a cancelled Timer cannot
     * be scheduled again. When the task fires, it reads mTradeWTBHArray and mTradeRecordQBPC from
     * this object.
     */
    private void startKJFSTimer(final int mBranchNo, final int mClientNo)
    {
        cancelKJFSTimer();

        // The delay is the KJFS_ZDCD_TIME_QH preference in seconds, 10 by default. The schedule
        // below uses 10 * 1000 = 10000 ms.
        long timeDelay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

        kjfsTimer = new Timer();
        kjfsTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The task cancels its own timer on entry. Although it is scheduled at a fixed
                // period, it runs once, on the timer's thread, after the delay.
                kjfsTimer.cancel();
                if (mTradeWTBHArray.size() <= 0)
                {
                    return;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData == null)
                {
                    return;
                }
                if (tradeData.mTradeLoginFlag)
                {
                    PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArray.size()));
                    // Only a round still at "1" sends cancels: one requestWTCD per tracked WTBH,
                    // waiting m_wtIntervalTime ms between them. If refreshPCRecordStatus has moved
                    // the status to "2" or "3", nothing is sent.
                    if (mTradeRecordQBPC.mWTZT.equals("1"))
                    {
                        for (int gz = 0; gz < mTradeWTBHArray.size(); gz++)
                        {
                            String tempWTBH = mTradeWTBHArray.get(gz);
                            PbLog.d("WTCD", "KC" + tempWTBH);
                            requestWTCD(mTradeRecordQBPC, tempWTBH);
                            try
                            {
                                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }, timeDelay * 1000L, timeDelay * 1000L);

    }

    /**
     * With no timer it only clears the field. startKJFSTimer calls this first and then builds a
     * new Timer.
     */
    private void cancelKJFSTimer()
    {
        if (kjfsTimer != null)
        {
            kjfsTimer.cancel();
        }
        kjfsTimer = null;
    }

    public void setKJFSRuning(boolean bRuning)
    {
        mbKJFSRuning = bRuning;
    }

    /**
     * Finds tempWTBH in the cancellable day-order list and sends a cancel for it. The request code
     * is returned and also stored in slot 12. Returns -1 when the list is missing, the WTBH is
     * absent or its row no longer allows cancelling.
     */
    public int requestWTCD(PbTradeLocalRecord tradeRecord, String tempWTBH)
    {
        JSONArray listData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (listData != null)
        {
            PbLog.d("WTCD", "drwt" + listData.size());
            for (int i = 0; i < listData.size(); i++)
            {
                JSONObject temp = (JSONObject) listData.get(i);
                String tempObj = temp.getAsString(PbSTEPDefine.STEP_WTBH);
                // tradeRecord changes during the scan: mStockCode takes each row's code in turn,
                // and mGDZH is filled from a row's values while it is empty. After the call both
                // reflect the rows that were read.
                tradeRecord.mStockCode = temp.getAsString(PbSTEPDefine.STEP_HYDM);

                if (!TextUtils.isEmpty(tradeRecord.mStockCode))
                {
                    String mTmpXWH = PbTradeData.getXWH(tradeRecord.mMarketCode,
                            temp.getAsString(PbSTEPDefine.STEP_XWH));
                    if (TextUtils.isEmpty(tradeRecord.mGDZH))
                    {
                        tradeRecord.mGDZH = PbTradeData.getGDZH(
                                tradeRecord.mMarketCode, temp.getAsString(PbSTEPDefine.STEP_TBBZ), temp.getAsString(PbSTEPDefine.STEP_GDH));
                    }
                    if (tempObj.equalsIgnoreCase(tempWTBH))
                    {
                        // A matching row whose status no longer allows cancelling ends the scan,
                        // and -1 is returned without looking further.
                        if (!PbDataTools.isCDStatusEnabled(temp.getAsString(PbSTEPDefine.STEP_WTZT)))
                        {
                            PbLog.d("WTCD", "drwtcontinuetempWTBH");
                            break;
                        }
                        String tempOutingID = temp.getAsString(PbSTEPDefine.STEP_KZZD);

                        PbLog.d("WTCD", tradeRecord.mWTBH);
                        mRequestCode[12] = PbJYDataManager.getInstance()
                                .Request_WTCD(-1, ownerId, receiverId, temp.getAsString(PbSTEPDefine.STEP_WTBH),
                                        temp.getAsString(PbSTEPDefine.STEP_WTRQ), tradeRecord.mGDZH,
                                        temp.getAsString(PbSTEPDefine.STEP_SCDM), temp.getAsString(PbSTEPDefine.STEP_HYDM), mTmpXWH,
                                        temp.getAsString(PbSTEPDefine.STEP_XDXW), tempOutingID);

                        return mRequestCode[12];
                    }

                }
            }
        }
        return -1;
    }

    /**
     * Sends an order built entirely from tradeRecord with fixed type '2' and GFD with AV, ignoring
     * mSellWTPriceMode. isEntrust selects outing ID "2" with the entrust slot and list, otherwise
     * "3" with the KJFS ones. A non-entrust order is refused with a toast while a KJFS round is
     * running.
     */
    public void requestWTWithFlag(PbTradeLocalRecord tradeRecord, boolean isEntrust, boolean mbAutoClearFOKFAK, PbNewTradeOrderFragment fragment)
    {
        if ((isEntrust != true) && mbKJFSRuning)
        {
            Toast.makeText(fragment.getActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The split size comes from DEFAULT_CHAIDAN_NUM_QH. The default 0 turns splitting off.
        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int mWTSLInt = PbSTD.StringToInt(tradeRecord.mWTSL);

        String mMarketCode = tradeRecord.mMarketCode;
        String mStockCode = tradeRecord.mStockCode;

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(mStockCode))
        {
            return;
        }

        // Splitting applies only when the size is positive and below the quantity. Example: size
        // 10 with quantity 25 sends 10, 10 and 5; size 10 with quantity 10 sends a single order.
        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            String tempOutingID;
            if (isEntrust)
            {
                tempOutingID = "2";
                if (mWTRequestCodeArray == null)
                {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                mWTRequestCodeArray.clear();
                submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                        '2', mTCType, mVCType,
                        '1', "0", tempOutingID);
            }
            else
            {
                // KJFS pieces go to their own list, so clearing the entrust list for a new entrust
                // batch leaves them alone.
                tempOutingID = "3";
                if (mKJFSRequestCodeArray == null)
                {
                    mKJFSRequestCodeArray = new ArrayList<>();
                }
                mKJFSRequestCodeArray.clear();
                submitSplitOrders(mKJFSRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                        '2', mTCType, mVCType,
                        '1', "0", tempOutingID);
            }

            fragment.showProgress();
        }
        else
        {
            char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            String tempOutingID;
            if (isEntrust)
            {
                tempOutingID = "2";
                mRequestCode[10] = PbJYDataManager.getInstance()
                        .Request_WT(
                                -1,
                                ownerId,
                                receiverId,
                                mMarketCode, mStockCode, tradeRecord.mMMLB,
                                tradeRecord.mKPBZ,
                                tradeRecord.mWTSL,
                                tradeRecord.mWTPrice, tradeRecord.mGDZH,
                                tradeRecord.mXWH,
                                tradeRecord.mBDFlag, tradeRecord.mSJType,
                                '2', mTCType, mVCType,
                                '1', "0", tradeRecord.mTBBZ, tempOutingID);
            }
            else
            {
                tempOutingID = "3";
                mRequestCode[11] = PbJYDataManager.getInstance()
                        .Request_WT(
                                -1,
                                ownerId,
                                receiverId,
                                mMarketCode, mStockCode, tradeRecord.mMMLB,
                                tradeRecord.mKPBZ,
                                tradeRecord.mWTSL,
                                tradeRecord.mWTPrice, tradeRecord.mGDZH,
                                tradeRecord.mXWH,
                                tradeRecord.mBDFlag, tradeRecord.mSJType,
                                '2', mTCType, mVCType,
                                '1', "0", tradeRecord.mTBBZ, tempOutingID);
            }
            fragment.showProgress();
        }

        // On request, FOK and FAK are cleared after sending and the fragment redraws them. A split
        // batch may still be sending on the worker thread at that point.
        if (mbAutoClearFOKFAK)
        {
            resetFOKFAKStatus();
            if (null != fragment)
            {
                fragment.invalidateFAKFOK();
            }
        }
    }


    /**
     * Places an order for mOptionData from the screen fields mMMLB, mKPBZ, mWTPrice and mTbbz,
     * with entrustNum as the quantity and outing ID "1". The flags come from the mode table, where
     * mbFak adds IOC with AV when mbFok is off. Returns silently when no contract is loaded.
     */
    public void requestWT(boolean mbAutoClearFOKFAK, String entrustNum, PbNewTradeOrderFragment fragment)
    {
        if (mOptionData == null)
        {
            return;
        }

        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String mOptionCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        String mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mMarket, mTbbz);
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mMarket);
        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
        char mType;

        if (mSellWTPriceMode == 9)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 22)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 26)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 28)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 29)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 20)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else if (mSellWTPriceMode == 21)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else
        {
            if (mbFok)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            else if (mbFak)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            mType = '2';
        }

        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int mWTSLInt = PbSTD.StringToInt(entrustNum);

        // The split path sends this record, which holds the same values as the direct call below.
        // It is built before the connection check, so a refused order just discards it.
        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

        tradeRecord.mMarketCode = mMarket;
        tradeRecord.mStockCode = mOptionCode;
        tradeRecord.mGDZH = mGDZH;
        tradeRecord.mXWH = mXWH;
        tradeRecord.mMMLB = mMMLB;
        tradeRecord.mKPBZ = mKPBZ;
        tradeRecord.mWTSL = entrustNum;
        tradeRecord.mWTPrice = mWTPrice;
        tradeRecord.mSJType = getSJType();
        tradeRecord.mBDFlag = 0;
        tradeRecord.mTBBZ = mTbbz;

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(tradeRecord.mStockCode))
        {
            return;
        }

        // Split pieces are tracked in mWTRequestCodeArray, cleared first so only this batch is
        // listed. A single order goes to slot 5, which the other requestWT overloads and
        // requestBackhandOpen share.
        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                    mType, mTCType, mVCType,
                    '1', "0", "1");
            if (null != fragment)
            {
                fragment.showProgress();
            }
        }
        else
        {
            String tempOutingID;
            tempOutingID = "1";
            mRequestCode[5] = PbJYDataManager.getInstance()
                    .Request_WT(
                            -1,
                            ownerId,
                            receiverId,
                            mMarket, mOptionCode, mMMLB, mKPBZ,
                            entrustNum, mWTPrice, mGDZH,
                            mXWH,
                            0,
                            getSJType(),
                            mType, mTCType, mVCType,
                            '1', "0",
                            mTbbz, tempOutingID);
            if (null != fragment)
            {
                fragment.showProgress();
            }
        }

        if (mbAutoClearFOKFAK)
        {
            resetFOKFAKStatus();
            if (null != fragment)
            {
                fragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * Variant for a prepared record. Market, code, accounts, price and TBBZ come from tradeRecord,
     * while the order type and the TC and VC flags still come from mSellWTPriceMode and the FOK
     * and FAK fields. fragment may be null, which skips the progress display.
     */
    public void requestWT(PbTradeLocalRecord tradeRecord, boolean mbAutoClearFOKFAK, PbNewTradeOrderFragment fragment)
    {
        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int mWTSLInt = PbSTD.StringToInt(tradeRecord.mWTSL);

        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
        char mType;

        if (mSellWTPriceMode == 9)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 22)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 26)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 28)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 29)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 20)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else if (mSellWTPriceMode == 21)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else
        {
            if (mbFok)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            else if (mbFak)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            mType = '2';
        }

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(tradeRecord.mStockCode))
        {
            return;
        }

        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                    mType, mTCType, mVCType,
                    '1', "0", "1");
            if (null != fragment)
            {
                fragment.showProgress();
            }
        }
        else
        {
            String tempOutingID;
            tempOutingID = "1";
            mRequestCode[5] = PbJYDataManager.getInstance()
                    .Request_WT(
                            -1,
                            ownerId,
                            receiverId,
                            tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mMMLB,
                            tradeRecord.mKPBZ,
                            tradeRecord.mWTSL,
                            tradeRecord.mWTPrice, tradeRecord.mGDZH,
                            tradeRecord.mXWH,
                            tradeRecord.mBDFlag, tradeRecord.mSJType,
                            mType, mTCType, mVCType,
                            '1', "0", tradeRecord.mTBBZ, tempOutingID);
            if (null != fragment)
            {
                fragment.showProgress();
            }
        }

        if (mbAutoClearFOKFAK)
        {
            resetFOKFAKStatus();
            if (null != fragment)
            {
                fragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * WP variant. It takes the quantity from the view holder's amount text and the split size from
     * DEFAULT_CHAIDAN_NUM_WP, and looks up GDZH with an empty TBBZ instead of mTbbz. The record's
     * mTBBZ is not assigned here, and both paths send that field.
     */
    public void requestWT(boolean mbAutoClearFOKFAK, PbTradeOrderViewHolder orderViewHolder, PbWPTradeOrderFragment fragment)
    {
        if (mOptionData == null)
        {
            return;
        }

        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String mOptionCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        String mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mMarket, "");
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mMarket);
        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
        char mType;

        if (mSellWTPriceMode == 9)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 22)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 26)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 28)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 29)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 20)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else if (mSellWTPriceMode == 21)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else
        {
            if (mbFok)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            else if (mbFak)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            mType = '2';
        }

        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int mWTSLInt = PbSTD.StringToInt(orderViewHolder.getTradeAmount().getText().toString());

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

        tradeRecord.mMarketCode = mMarket;
        tradeRecord.mStockCode = mOptionCode;
        tradeRecord.mGDZH = mGDZH;
        tradeRecord.mXWH = mXWH;
        tradeRecord.mMMLB = mMMLB;
        tradeRecord.mKPBZ = mKPBZ;
        tradeRecord.mWTSL = orderViewHolder.getTradeAmount().getText().toString();
        tradeRecord.mWTPrice = mWTPrice;
        tradeRecord.mSJType = getSJType();
        tradeRecord.mBDFlag = 0;

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(tradeRecord.mStockCode))
        {
            return;
        }

        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                    mType, mTCType, mVCType,
                    '1', "0", "1");

            // fragment must be non-null on both paths here because progress is shown without a
            // check.
            fragment.showProgress();
        }
        else
        {
            String tempOutingID;
            tempOutingID = "1";
            mRequestCode[5] = PbJYDataManager.getInstance()
                    .Request_WT(
                            -1,
                            ownerId,
                            receiverId,
                            mMarket, mOptionCode, mMMLB, mKPBZ,
                            orderViewHolder.getTradeAmount().getText().toString(), mWTPrice, mGDZH,
                            mXWH,
                            0,
                            getSJType(),
                            mType, mTCType, mVCType,
                            '1', "0",
                            tradeRecord.mTBBZ, tempOutingID);
            fragment.showProgress();
        }

        if (mbAutoClearFOKFAK)
        {
            resetFOKFAKStatus();
            if (null != fragment)
            {
                fragment.invalidateFAKFOK();
            }
        }
    }
    /**
     * Sends the quantity in pieces of at most mChaidanSL on mWorkerThread, sleeping
     * m_wtIntervalTime ms after each piece, and appends each returned code to wtRequestCodeArray.
     * Example: 23 with size 10 sends "10", "10" and "3". Callers must pass a size above zero, as
     * each caller checks, or the remainder never shrinks.
     */
    private void submitSplitOrders(final ArrayList<Integer> wtRequestCodeArray, final int tempOpenSum, final int mChaidanSL, final PbTradeLocalRecord tradeRecord, final char triType, final char mTCType, final char mVCType, final char user, final String me, final String tempOutingID){
        // 占位直到最后一笔发出，先到的应答不会把列表清空而提前结束整批
        wtRequestCodeArray.add(SPLIT_SENDING);
        mWorkerThread.execute(new Runnable() {
            @Override
            public void run() {
                int wtSumCount = tempOpenSum;
                // wtSumCount is the amount still unsent; each pass takes the smaller of it and
                // mChaidanSL.
                while (wtSumCount > 0) {
                    int wtAmount;
                    if (wtSumCount > mChaidanSL) {
                        wtAmount = mChaidanSL;
                    } else {
                        wtAmount = wtSumCount;
                    }
                    wtSumCount -= wtAmount;
                    String tempWTSL = PbSTD.IntToString(wtAmount);
                    int tempWTRequestCode = PbJYDataManager.getInstance()
                            .Request_WT(
                                    -1,
                                    ownerId,
                                    receiverId,
                                    tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mMMLB,
                                    tradeRecord.mKPBZ,
                                    tempWTSL,
                                    tradeRecord.mWTPrice, tradeRecord.mGDZH,
                                    tradeRecord.mXWH,
                                    tradeRecord.mBDFlag,
                                    tradeRecord.mSJType,
                                    triType, mTCType,
                                    mVCType, user,
                                    me, tradeRecord.mTBBZ, tempOutingID);
                    // Request codes are appended from the worker thread, so the caller's list
                    // fills after the caller has already returned; the placeholder goes once the
                    // last code is in.
                    wtRequestCodeArray.add(tempWTRequestCode);
                    if (wtSumCount <= 0) {
                        // Removal follows the last add, so anyone reading the list sees the
                        // placeholder until every piece's code is in it.
                        wtRequestCodeArray.remove(SPLIT_SENDING);
                    }
                    Log.d("CDLOG", " new wt cd:" + tempWTRequestCode + " size:" + wtRequestCodeArray.size());
                    try {
                        Thread.sleep(PbJYDataManager
                                .getInstance()
                                .getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * WP variant for a prepared record. It uses the same mode table and takes the split size from
     * DEFAULT_CHAIDAN_NUM_WP. fragment must be non-null because progress is shown without a check.
     */
    public void requestWT(PbTradeLocalRecord tradeRecord, boolean mbAutoClearFOKFAK, PbWPTradeOrderFragment fragment)
    {
        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int mWTSLInt = PbSTD.StringToInt(tradeRecord.mWTSL);

        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;
        char mType;

        if (mSellWTPriceMode == 9)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 22)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 26)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '1';
        }
        else if (mSellWTPriceMode == 28)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 29)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = '3';
        }
        else if (mSellWTPriceMode == 20)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else if (mSellWTPriceMode == 21)
        {
            mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
            mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            mType = 'G';
        }
        else
        {
            if (mbFok)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            else if (mbFak)
            {
                mTCType = PbJYDefine.POBO_TRADE_TC_IOC;
                mVCType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            mType = '2';
        }

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(tradeRecord.mStockCode))
        {
            return;
        }

        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                    mType, mTCType, mVCType,
                    '1', "0", "1");

            fragment.showProgress();
        }
        else
        {
            String tempOutingID;
            tempOutingID = "1";
            mRequestCode[5] = PbJYDataManager.getInstance()
                    .Request_WT(
                            -1,
                            ownerId,
                            receiverId,
                            tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mMMLB,
                            tradeRecord.mKPBZ,
                            tradeRecord.mWTSL,
                            tradeRecord.mWTPrice, tradeRecord.mGDZH,
                            tradeRecord.mXWH,
                            tradeRecord.mBDFlag, tradeRecord.mSJType,
                            mType, mTCType, mVCType,
                            '1', "0", tradeRecord.mTBBZ, tempOutingID);
            fragment.showProgress();
        }

        if (mbAutoClearFOKFAK)
        {
            resetFOKFAKStatus();
            if (null != fragment)
            {
                fragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * Sends the follow-up order of a KJFS round from tradeRecord with outing ID "3", type '2' and
     * GFD with AV, ignoring the price mode and FOK and FAK. Pieces go to mWTRequestCodeArray and a
     * single order to slot 5, the places requestWT also uses. fragment must be non-null.
     */
    public void requestBackhandOpen(PbTradeLocalRecord tradeRecord, PbNewTradeOrderFragment fragment)
    {
        int mChaidanSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int mWTSLInt = PbSTD.StringToInt(tradeRecord.mWTSL);

        char mTCType = PbJYDefine.POBO_TRADE_TC_GFD;
        char mVCType = PbJYDefine.POBO_TRADE_VC_AV;

        if (!wtPrehandleTradeConnected())
        {
            return;
        }
        if (!checkContractTradable(tradeRecord.mStockCode))
        {
            return;
        }

        String tempOutingID;
        if (mChaidanSL > 0 && mChaidanSL < mWTSLInt)
        {
            tempOutingID = "3";
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            submitSplitOrders(mWTRequestCodeArray, mWTSLInt, mChaidanSL, tradeRecord,
                    '2', mTCType, mVCType,
                    '1', "0",
                    tempOutingID);
        }
        else
        {
            tempOutingID = "3";
            mRequestCode[5] = PbJYDataManager.getInstance()
                    .Request_WT(
                            -1,
                            ownerId,
                            receiverId,
                            tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mMMLB, tradeRecord.mKPBZ,
                            tradeRecord.mWTSL, tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH,
                            tradeRecord.mBDFlag, tradeRecord.mSJType, '2',
                            mTCType, mVCType, '1', "0", tradeRecord.mTBBZ,
                            tempOutingID);
        }
        fragment.showProgress();
    }

    /**
     * Only when mbFutureStock is true, appends a tick from the live record to mDealDataArray, with
     * time nUpdateTime / 1000. The first tick is kept only with a non-zero total volume and takes
     * currentCJ as its volume. Later ticks need a time no earlier than the last and either a
     * higher total or a different price.
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean mbFutureStock)
    {
        if (mbFutureStock)
        {
            PbDealRecord dealLogData = new PbDealRecord();
            dealLogData.time = stockRecord.HQRecord.nUpdateTime / 1000;
            dealLogData.now = stockRecord.HQRecord.nLastPrice;
            dealLogData.totalVolume = stockRecord.HQRecord.volume;
            dealLogData.ccl = stockRecord.HQRecord.dOpenInterest;
            dealLogData.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
            if (mDealDataArray.size() == 0)
            {
                if (stockRecord.HQRecord.volume != 0)
                {
                    dealLogData.volume = stockRecord.HQRecord.currentCJ;
                    mDealDataArray.add(dealLogData);
                }
            }
            else
            {
                if (dealLogData.time >= mDealDataArray.get(mDealDataArray.size() - 1).time)
                {
                    // Example: a last total of 1200 and a new total of 1250 give a volume of 50. A
                    // price change with an unchanged total adds a tick with volume 0.
                    if (dealLogData.totalVolume > mDealDataArray.get(mDealDataArray.size() - 1).totalVolume
                            || dealLogData.now != mDealDataArray.get(mDealDataArray.size() - 1).now)
                    {
                        //有变价或者成交按照总量算增量
                        dealLogData.volume =
                                dealLogData.totalVolume - mDealDataArray.get(mDealDataArray.size() - 1).totalVolume;
                        mDealDataArray.add(dealLogData);
                    }
                }
            }
        }
    }

    /**
     * Feeds the trend list when mbFutureStock is true, using nUpdateTime / 100000 as the bucket
     * time. For example 93015000 and 93059000 both give 930 and share one bucket. Updates older
     * than the last bucket are dropped.
     */
    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean mbFutureStock)
    {
        if (mbFutureStock)
        {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = stockRecord.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = stockRecord.HQRecord.currentCJ;
            trendRecord.now = stockRecord.HQRecord.nLastPrice;
            int size = mTrendDataArray.size();
            if (size == 0 || trendRecord.time >= mTrendDataArray.get(mTrendDataArray.size() - 1).time)
            {
                // The outer check already ensures time >= last, so <= here means equal. The last
                // bucket then adds currentCJ to its volume and takes the new price.
                if (size != 0 && trendRecord.time <= mTrendDataArray.get(mTrendDataArray.size() - 1).time)
                {
                    //同一分钟
                    PbTrendRecord temTrendData = mTrendDataArray.get(mTrendDataArray.size() - 1);
                    temTrendData.volume += trendRecord.volume;
                    temTrendData.time = trendRecord.time;
                    temTrendData.now = trendRecord.now;
                }
                else
                {
                    // The size is checked before adding, so the list can reach 1501 entries. After
                    // that, new buckets are dropped while the last one still merges.
                    if (size > 1500)
                    {
                        //测试容量，超过数组容量则返回
                        return;
                    }
                    mTrendDataArray.add(trendRecord);
                }
            }
        }
    }

    /**
     * Resets mDWBZJ to 0 and mMinPriceStep to 0.01, then copies both from the tradable item whose
     * HQ code and trade market match mOptionData. The reset values stay when nothing matches or
     * there is no trade data.
     */
    public void refreshDWBZJ()
    {
        mDWBZJ = 0;
        mMinPriceStep = 0.01f;
        if (mOptionData == null)
        {
            return;
        }
        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID,
                mOptionData.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }
        ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
        if (canTradeOptionList == null || canTradeOptionList.size() <= 0)
        {
            return;
        }

        for (PbTradeDataItem tradeOptionItem : canTradeOptionList)
        {
            if (tradeOptionItem.hqCode.equalsIgnoreCase(mOptionData.ContractID)
                    && tradeOptionItem.tradeMarket.equalsIgnoreCase(mMarket))
            {
                mDWBZJ = PbSTD.StringToValue(tradeOptionItem.strDWBZJ);
                mMinPriceStep = PbSTD.StringToValue(tradeOptionItem.strMinPrice);
                PbSTD.subZeroAndDot(tradeOptionItem.strMinPrice);
                break;
            }
        }
    }

    /**
     * On resume, uses the globally current contract when one is set, then reloads mOptionData:
     * directly from the cache when found, otherwise through setStockData. Either way it
     * resubscribes quotes, refreshes the step and margin values and resets the holder's amount.
     */
    public void updateOptionDataForResume(PbTradeOrderViewHolder holder)
    {
        if (PbGlobalData.getInstance().getCurrentOption() != null)
        {
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (mOptionCodeInfo != null)
        {
            PbStockRecord tempStockRecord = new PbStockRecord();
            boolean bFound = getQHStockHQData(tempStockRecord, mOptionCodeInfo, false);
            if (bFound)
            {
                mOptionData = tempStockRecord;
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                holder.initKMSLAmount();
            }
            else
            {
                setStockData(mOptionCodeInfo);
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                holder.initKMSLAmount();
            }
        }
    }

    protected PbTradeData getCurrentTradeData()
    {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Returns the data array of the current day-order list. Current trade data must exist, and the
     * result is null when the list has no data entry.
     */
    public JSONArray getCurrentDayEntrusted()
    {
        return (JSONArray) getCurrentTradeData().GetDRWT().get("data");
    }

    /**
     * 整单委托
     */
    public void processZdWT(PbTradeLocalRecord tradeRecord, boolean closeFirst)
    {
        // Splits one order over three records: mTradeRecordZDWTPJ for quantity covered by ping
        // holdings with KPBZ '2', mTradeRecordZDWTPC for other holdings with KPBZ '1', and
        // mTradeRecordZDWT for the rest with the requested KPBZ. Only hold rows with the same code
        // and market on the opposite MMLB side count. All three start at "0" with the order's
        // TBBZ.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        mTradeRecordZDWTPJ.mTBBZ = tradeRecord.mTBBZ;
        mTradeRecordZDWTPC.mTBBZ = tradeRecord.mTBBZ;
        mTradeRecordZDWT.mTBBZ = tradeRecord.mTBBZ;
        int mKPKP = 0;
        int mKPPP = 0;

        if (mListData_CC != null)
        {
            boolean mbIsContain = false;
            JSONArray listData = (JSONArray) mListData_CC.get("data");
            // With no data array, the whole order is copied into mTradeRecordZDWT and the method
            // returns before the split, leaving the other two records at "0".
            if (listData == null)
            {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                return;
            }
            for (int i = 0; i < listData.size(); i++)
            {
                JSONObject temp = (JSONObject) listData.get(i);
                String mOptionCode = temp.getAsString(PbSTEPDefine.STEP_HYDM);
                String mMarketCode = temp.getAsString(PbSTEPDefine.STEP_SCDM);
                String mStrMMFlag = temp.getAsString(PbSTEPDefine.STEP_MMLB);
                // Opposite side of the order: MMLB '1' matches rows whose MMLB starts with '0',
                // and any other value matches rows starting with '1'.
                char mMMFlag = tradeRecord.mMMLB == '1' ? ('0') : ('1');
                if (tradeRecord.mStockCode.equalsIgnoreCase(mOptionCode)
                        && tradeRecord.mMarketCode.equalsIgnoreCase(mMarketCode)
                        && mMMFlag == mStrMMFlag.charAt(0))
                {
                    mTradeRecordZDWTPJ.mStockCode = mOptionCode;
                    mTradeRecordZDWTPJ.mMarketCode = mMarketCode;
                    mTradeRecordZDWTPC.mStockCode = mOptionCode;
                    mTradeRecordZDWTPC.mMarketCode = mMarketCode;
                    mTradeRecordZDWT.mStockCode = mOptionCode;
                    mTradeRecordZDWT.mMarketCode = mMarketCode;
                    mbIsContain = true;
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode))
                    {
                        boolean mbIsPPMode;
                        String pingBiBuf = temp.getAsString(PbSTEPDefine.STEP_CCRQ);
                        char nPPFlag;
                        if (pingBiBuf != null)
                        {
                            nPPFlag = pingBiBuf.charAt(0);
                        }
                        else
                        {
                            nPPFlag = '2';
                        }
                        if (nPPFlag == '1')
                        {
                            mbIsPPMode = true;
                        }
                        else
                        {
                            mbIsPPMode = false;
                        }
                        // Ping rows fill the PJ record and mKPPP. Other rows, and every row in
                        // markets without PingJin, fill the PC record and mKPKP. A later matching
                        // row of the same kind overwrites the quantity instead of adding to it.
                        if (mbIsPPMode)
                        {
                            boolean mbCPIsZero;
                            if (PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_MMLB)) == 0)
                            {
                                mbCPIsZero = true;
                            }
                            else
                            {
                                mbCPIsZero = false;
                            }
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            String tempStr = temp
                                    .getAsString(PbSTEPDefine.STEP_KYSL);
                            // A KYSL of "-99999999" is replaced by DQSL minus the GetDJSL
                            // quantity, floored at zero. Example: DQSL 8 with 2 gives 6.
                            if (tempStr
                                    .equalsIgnoreCase("-99999999"))
                            {

                                int tempSL = PbJYDataManager.getInstance()
                                        .getCurrentTradeData().GetDJSL(mOptionCode, mMarketCode, mbCPIsZero, 0);
                                tempSL = (int) PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_DQSL)) - tempSL;

                                if (tempSL < 0)
                                {
                                    tempSL = 0;
                                }
                                tempStr = PbSTD.IntToString(tempSL);
                            }

                            mKPPP = (int) PbSTD.StringToValue(tempStr);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        }
                        else
                        {
                            boolean mbCPIsZero;
                            if (PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_MMLB)) == 0)
                            {
                                mbCPIsZero = true;
                            }
                            else
                            {
                                mbCPIsZero = false;
                            }
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            String tempStr = temp.getAsString(PbSTEPDefine.STEP_KYSL);
                            if (tempStr
                                    .equalsIgnoreCase("-99999999"))
                            {

                                int tempSL = PbJYDataManager.getInstance()
                                        .getCurrentTradeData().GetDJSL(mOptionCode, mMarketCode, mbCPIsZero, 0);
                                tempSL = (int) PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_DQSL)) - tempSL;

                                if (tempSL < 0)
                                {
                                    tempSL = 0;
                                }
                                tempStr = PbSTD.IntToString(tempSL);
                            }

                            mKPKP = (int) PbSTD.StringToValue(tempStr);

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        }
                    }
                    else
                    {
                        boolean mbCPIsZero;
                        if (PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_MMLB)) == 0)
                        {
                            mbCPIsZero = true;
                        }
                        else
                        {
                            mbCPIsZero = false;
                        }
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        String tempStr = temp.getAsString(PbSTEPDefine.STEP_KYSL);
                        if (tempStr.equalsIgnoreCase("-99999999"))
                        {
                            int tempSL = PbJYDataManager.getInstance()
                                    .getCurrentTradeData().GetDJSL(mOptionCode, mMarketCode, mbCPIsZero, 0);
                            tempSL = (int) PbSTD.StringToValue(temp.getAsString(PbSTEPDefine.STEP_DQSL)) - tempSL;

                            if (tempSL < 0)
                            {
                                tempSL = 0;
                            }
                            tempStr = PbSTD.IntToString(tempSL);
                        }

                        mKPKP = (int) PbSTD.StringToValue(tempStr);

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                    }
                }
            }

            // The split below then leaves the whole quantity in mTradeRecordZDWT, since both
            // available quantities are still 0.
            if (mbIsContain == false)
            {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                //要下单的合约不在持仓列表中
            }
        }

        // Holdings are rationed only when the order is smaller than both together. With
        // closeFirst, PJ is filled before PC; otherwise PC is filled first. Example with PJ 3 and
        // PC 4: an order of 5 gives PJ 3 and PC 2 with closeFirst, or PJ 1 and PC 4 without it. An
        // order of 10 keeps 3 and 4 and leaves 3 over.
        int mSBSL = (int) PbSTD.StringToValue(tradeRecord.mWTSL);
        if (closeFirst)
        {
            if (mSBSL < (mKPPP + mKPKP))
            {
                if (mSBSL <= mKPPP)
                {
                    mKPPP = mSBSL;
                    mKPKP = 0;
                }
                else
                {
                    mKPKP = mSBSL - mKPPP;
                }
            }
        }
        else
        {
            if (mSBSL < (mKPPP + mKPKP))
            {
                if (mSBSL > mKPKP)
                {
                    mKPPP = mSBSL - mKPKP;
                }
                else
                {
                    mKPKP = mSBSL;
                    mKPPP = 0;
                }
            }
        }
        // The quantity the holdings cannot cover becomes the mTradeRecordZDWT quantity. It is 0
        // when the order fits within the holdings.
        mSBSL -= mKPKP;
        mSBSL -= mKPPP;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(mKPPP);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(mKPKP);
        mTradeRecordZDWT.mWTSL = String.valueOf(mSBSL);
    }

    /**
     * Returns the labels for the market with the first five entries of its array skipped, and
     * records the category for getMCurrentKJBJContent. IDs 1000 and 1001 get categories 8 and 9,
     * which setPriceEditContent has no branch for. 2102 and 2190 set category 5 but return an
     * empty list. An unmatched ID returns an empty list and keeps the old category.
     */
    public ArrayList<String> getMarket(int marketID)
    {
        ArrayList<String> items = new ArrayList<>();
        items.clear();
        if (marketID == 1020
                || marketID == 1090)
        {
            marketCategory = 2;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSH.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSH[i]);
                }
            }
        }
        else if (marketID == 1021
                || marketID == 1091)
        {
            marketCategory = 3;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZ.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSZ[i]);
                }
            }
        }
        else if (marketID == 2000 || marketID == 2001 || marketID == 2090 || marketID == 21001
                || marketID == 21005 || marketID == 22001 || marketID == 2002)
        {
            marketCategory = 4;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHQH.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSHQH[i]);
                }
            }
        }
        else if (marketID == 2100 || marketID == 2101
                || marketID == 21002 || marketID == 21006)
        {
            marketCategory = 5;
            // The bound comes from the DLQH mode array while the labels come from the DLQH type
            // array, so the two arrays need equal lengths.
            for (int i = 0; i < PbQqSJPopWindow.sKjbjModeDLQH.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesDLQH[i]);
                }
            }
        }
        else if (marketID == 2102
                || marketID == 2190)
        {
            marketCategory = 5;
        }
        else if (marketID == 21003 || marketID == 2200 || marketID == 21007 || marketID == 2201
                || marketID == 2290 || marketID == 2202)
        {
            marketCategory = 6;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQH.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesZZQH[i]);
                }
            }
        }
        else if (marketID == 21004 || marketID == 2300
                || marketID == 2390)
        {
            marketCategory = 7;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZJQH.length; i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesZJQH[i]);
                }
            }
        }
        else if (marketID == 1000)
        {
            marketCategory = 8;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHZQ.length;
                 i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSHZQ[i]);
                }
            }
        }
        else if (marketID == 1001)
        {
            marketCategory = 9;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZZQ.length;
                 i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSZZQ[i]);
                }
            }
        }
        else if (marketID == 2400
                || marketID == 2490)
        {
            marketCategory = 10;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHNYZX.length;
                 i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[i]);
                }
            }
        }
        else if ((PbDataTools.isWPMarket(marketID)))
        {
            marketCategory = 11;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesWP.length;
                 i++)
            {
                if (i > 4)
                {
                    items.add(PbQqSJPopWindow.sKjbjTypesWP[i]);
                }
            }
        }
        return items;
    }

    /**
     * Adds 5 to a position from the getMarket list to get back the array index, so position 0 is
     * entry 5. In range, it sets mSellWTPriceMode and the content from the category's arrays. Out
     * of range, the content becomes an empty string and the mode keeps its value.
     */
    public String getMCurrentKJBJContent(int position)
    {
        if (marketCategory == 3)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSZ.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[index];
            }
        }
        else if (marketCategory == 2)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSH.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[index];
            }
        }
        else if (marketCategory == 4)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHQH.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[index];
            }
        }
        else if (marketCategory == 5)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeDLQH.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[index];
            }
        }
        else if (marketCategory == 6)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeZZQH.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[index];
            }
        }
        else if (marketCategory == 7)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeZJQH.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[index];
            }
        }
        else if (marketCategory == 8)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHZQ.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[index];
            }
        }
        else if (marketCategory == 9)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSZZQ.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[index];
            }
        }
        else if (marketCategory == 10)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHNYZX.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[index];
            }
        }
        else if (marketCategory == 11)
        {
            int index = position + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeWP.length)
            {
                mCurrentKJBJContent = "";
            }
            else
            {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[index];
            }
        }

        return mCurrentKJBJContent;
    }

    /**
     * Every message is accepted, and none of the callbacks below acts on one. Responses to the
     * requests this class sends are therefore not processed here.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        return true;
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle statusInfo, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    /**
     * mOptionData must be set before calling; it is dereferenced without a null check.
     */
    public boolean hasContractId(){

        return !TextUtils.isEmpty(mOptionData.ContractID);
    }

    /**
     * Asks the reconnect manager about the current session's cid. Each order method returns
     * without sending when this gives false.
     */
    public boolean wtPrehandleTradeConnected(){
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }
}
