/*
 * Opens a full-screen landscape detail page for one contract. It reads code, market, group flag,
 * view type, day count and trade-hide flag from the launching Intent, builds a PbStockRecord, and
 * picks one of five page values from the market and group flag. The record is filled from the
 * matching PbHQDataManager store; when the store has no entry, it is filled from the name table
 * and market info and added to that store. showPageFragment then puts one of three fragments into
 * the content frame, and activity results, the back key and the network-recovery push request are
 * passed on to the fragment for the current page.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.NotchUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

/**
 * Implements PbAutoRefreshHqWithNetworkInter so that a network-recovery call can be handed on to
 * whichever fragment is shown.
 */
public class PbLandscapeDetailActivity extends PbBaseActivity implements PbAutoRefreshHqWithNetworkInter
{
    private static final String logTag = "PbLandscapeDetailActivity";

    /**
     * Extra keys a caller uses when starting this activity; the day count is read under the
     * literal key "daysDraw" rather than through a constant here.
     */
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_HIDE_TRADE = "hideflag";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    public static final String INTENT_KEY_INDICATOR = "indicator";
    public static final String INTENT_KEY_VIEW_TYPE = "viewtype";

    /**
     * Filled from the Intent in onPreCreated and copied into stockRecord by initStockRecord, which
     * keys every store lookup and insert on them.
     */
    private String contractCode;
    private short marketId;
    private short groupFlag;
    private int viewType;
    private int daysDraw;
    // 页面类型
    public int VIEW_QIHUO = 0;
    public int VIEW_QIQUAN = 1;
    public int VIEW_GUPIAO = 2;
    public int VIEW_GUIJINSHU = 3;
    public int VIEW_XIANHUO = 4;
    /**
     * Holds one of the five values above. It starts at VIEW_QIHUO and initStockRecord overwrites
     * it once, before showPageFragment reads it. These are instance fields, not static constants.
     */
    public int mCurrentPage = VIEW_QIHUO;

    private boolean hideTradeFlag = false;

    /**
     * Each fragment is created lazily by showPageFragment and kept for reuse; forwarded calls go
     * to the one that matches mCurrentPage.
     */
    private PbQiHuoDetailLandscapeFragment qiHuoFragment;
    private PbQiQuanDetaiLandscapelFragment qiQuanFragment;
    private PbOtherDetailLandscapeFragment otherFragment;

    private PbStockRecord stockRecord;

    /**
     * Overrides the base hook with an empty body, so nothing is done for the status bar here.
     */
    @Override
    protected void initStatusBarColors() {
    }

    @Override
     public void onPreCreated()
    {
        super.onPreCreated();
        // Window features have to be requested before setContentView adds content, so these two
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pb_hq_detail_market_landscape_activity);

        Intent intent = getIntent();
        contractCode = intent.getStringExtra(INTENT_KEY_CODE);
        marketId = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        groupFlag = intent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        viewType = intent.getIntExtra(INTENT_KEY_VIEW_TYPE, 0);
        // Defaults to 1 when the caller omits it; only the QIHUO and other-page fragments receive
        // it.
        daysDraw = intent.getIntExtra("daysDraw", 1);
        hideTradeFlag = intent.getBooleanExtra(INTENT_KEY_HIDE_TRADE, false);
        initStockRecord();

        // Shows the fragment for the chosen page, so it must run after
        // initStockRecord has set mCurrentPage and stockRecord.
        showPageFragment();

        // On notched screens the content frame is shifted right by NotchUtils.offsetForNotch and
        // the root gets a theme background so the inset area is painted. The cast requires the
        // frame to sit inside a RelativeLayout.
        if(NotchUtils.shouldProcessNotch(this)){
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                    this,
                    R.id.relativelayout_detail_landscape_activity,
                    "c_4_1");
            FrameLayout content = (FrameLayout) findViewById(R.id.framelayout_detail_landscape_activity);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
            layoutParams.leftMargin = NotchUtils.offsetForNotch;
            content.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Routes the result to the fragment for the current page. VIEW_GUPIAO, VIEW_GUIJINSHU and
        // VIEW_XIANHUO all fall through to otherFragment, and super runs afterwards in every case.
        if (mCurrentPage == VIEW_QIQUAN && qiQuanFragment != null)
        {
            qiQuanFragment.onActivityResult(requestCode, resultCode, data);
        }
        else if (mCurrentPage == VIEW_QIHUO && qiHuoFragment != null)
        {
            qiHuoFragment.onActivityResult(requestCode, resultCode, data);
        }
        else if (otherFragment != null)
        {
            otherFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initStockRecord()
    {
        // The identifying fields are set first because the getData and addRecord calls below look
        // the record up by them.
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = contractCode;
        stockRecord.MarketID = marketId;
        stockRecord.GroupFlag = groupFlag;
        // A market that passes either QiQuan test takes this branch; the second test also needs
        // the group flag.
        if (PbDataTools.isStockQiQuan(marketId) || PbDataTools.isStockQHQiQuan(marketId, groupFlag))
        {
            mCurrentPage = VIEW_QIQUAN;
            boolean hasData;
            // The same test picks the store again in addOptionRecord, so the lookup and any insert
            // use one store.
            if (PbDataTools.isStockQiQuan(marketId))
            {
                hasData = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketId, contractCode, false);
            } else
            {
                hasData = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketId, contractCode, false);
            }
            if (!hasData) //没有数据，添加记录
            {
                addOptionRecord();
            }
        } else
        {
            // Tests run in order and the first match wins; for example, a pair passing both
            // isStockZQ and isStockXH gets VIEW_GUPIAO. Three different checks lead to
            // VIEW_GUIJINSHU, and anything unmatched becomes VIEW_QIHUO.
            if (PbDataTools.isStockZQ(marketId,groupFlag)) {
                mCurrentPage = VIEW_GUPIAO;
            } else if (PbDataTools.isStockGJSXH(marketId,groupFlag)) {
                mCurrentPage = VIEW_GUIJINSHU;
            }
            else if (PbDataTools.isStockSHGoldXH(marketId,groupFlag)) {
                mCurrentPage = VIEW_GUIJINSHU;
            }
            else if (PbDataTools.isStockSHGoldTD(marketId,groupFlag)) {
                mCurrentPage = VIEW_GUIJINSHU;
            }else if (PbDataTools.isStockXH(marketId,groupFlag)) {
                mCurrentPage = VIEW_XIANHUO;
            } else {
                mCurrentPage = VIEW_QIHUO;
            }
            // Every non-QiQuan page shares the Other store; on a miss the record is filled with
            // metadata and added there.
            if (!PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketId, contractCode, false)) {
                addOtherRecord();
            }
        }
    }

    /**
     * Metadata is filled before addRecord so the stored record already carries decimals, units,
     * group data and trading times.
     */
    private void addOptionRecord()
    {
        fillStockRecordInfo();
        if (PbDataTools.isStockQiQuan(marketId))
        {
            PbHQDataManager.getInstance().getHQData_QQ().addRecord(stockRecord, false);
        } else
        {
            PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
        }
    }

    /**
     * Copies name-table data, the market code and market-group trading data into stockRecord. Each
     * source is looked up separately, and one that is not found leaves its fields as they were.
     */
    private void fillStockRecordInfo()
    {
        //获取小数位数
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
        if (nameTable != null)
        {
            // getItemData writes into this caller-created item in place, and the fields below are
            // copied from it.
            PbNameTableItem itemData = new PbNameTableItem();
            nameTable.getItemData(itemData, marketId,contractCode);
            if (itemData != null)
            {
                stockRecord.PriceDecimal = itemData.PriceDecimal;
                stockRecord.PriceRate = itemData.PriceRate;
                stockRecord.VolUnit = itemData.VolUnit;
                stockRecord.ContractName = itemData.ContractName;

                stockRecord.GroupCode = itemData.GroupCode;
                // The GroupFlag set here is replaced again below by the market group's Flag
                // whenever that search succeeds.
                stockRecord.GroupFlag = itemData.GroupFlag;
                stockRecord.GroupOffset = itemData.GroupOffset;

                stockRecord.ExchContractID = itemData.ExchContractID;
                stockRecord.Multiplier = itemData.Multiplier;
            }
        }
            PbMarketBasicInfo marketItemData = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
        if (marketItemData != null)
        {
            stockRecord.MarketCode = marketItemData.Code;
        }
        // Searched by the GroupOffset just copied from the name table, so this step depends on the
        // block above. Without a name table, the record's initial offset is used.
        PbMarketBasicInfo.PbMarketGroupInfo MarketGroupItem = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
        if (MarketGroupItem != null) {
            stockRecord.TradeFields = MarketGroupItem.TradeFields;
            // Copies four entries each of the start and end arrays into the record's own arrays.
            PbSTD.memcpy(stockRecord.Start,MarketGroupItem.Start,4);
            PbSTD.memcpy(stockRecord.End,MarketGroupItem.End,4);
            stockRecord.GroupFlag = MarketGroupItem.Flag;
        }
        else
        {
            // On a failed search the record keeps its earlier group values and only an error is
            // logged.
            PbLog.e(logTag, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
        }
    }

    private void addOtherRecord()
    {
        fillStockRecordInfo();
        PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
    }

    /**
     * Each branch reuses or creates its fragment, hands it the record and viewType, then swaps it
     * in for mCurrentFragment inside the landscape frame. Settings differ by branch: QIHUO gets
     * setIsStock(false) and no trade flag, the other-page fragment gets setIsStock(true), and
     * QIQUAN gets neither setIsStock nor the day count.
     */
    private void showPageFragment()
    {
        if (mCurrentPage == VIEW_QIQUAN)
        {
            if (qiQuanFragment == null)
            {
                qiQuanFragment = new PbQiQuanDetaiLandscapelFragment();
            }
            qiQuanFragment.updateStockData(stockRecord, viewType);
            qiQuanFragment.setFromTrade(hideTradeFlag);

            turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_landscape_activity, null);
        } else if (mCurrentPage == VIEW_QIHUO)
        {
            if (qiHuoFragment == null)
            {
                qiHuoFragment = new PbQiHuoDetailLandscapeFragment();
            }
            qiHuoFragment.setIsStock(false);
            qiHuoFragment.setmDaysDraw(daysDraw);
            qiHuoFragment.updateStockData(stockRecord, viewType);

            turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_landscape_activity, null);
        } else if((mCurrentPage == VIEW_GUPIAO) || (mCurrentPage == VIEW_GUIJINSHU)|| (mCurrentPage == VIEW_XIANHUO))
        {
            if (otherFragment == null)
            {
                otherFragment = new PbOtherDetailLandscapeFragment();
            }
            otherFragment.setIsStock(true);
            otherFragment.setmDaysDraw(daysDraw);
            otherFragment.updateStockData(stockRecord, viewType);
            otherFragment.setFromTrade(hideTradeFlag);

            turnToFragment(mCurrentFragment, otherFragment, R.id.framelayout_detail_landscape_activity, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keys other than back go straight to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        // 通知当前页面的Fragment执行返回处理
        if (mCurrentPage == VIEW_QIQUAN && qiQuanFragment != null)
        {
            qiQuanFragment.goBack();
        }
        else if (mCurrentPage == VIEW_QIHUO && qiHuoFragment != null)
        {
            qiHuoFragment.goBack();
        }
        else if (otherFragment != null)
        {
            otherFragment.goBack();
        }
        // The back event still reaches super after the fragment's goBack, so the base handling
        // also runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestHqPush(){
        // Passed on only when the shown fragment implements the same interface; otherwise nothing
        // is resubscribed.
        if(mCurrentFragment!= null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter){
            PbLog.d("横屏详情页==>网络连接恢复,重新订阅行情信息,当前fragment:"+mCurrentFragment);
            ((PbAutoRefreshHqWithNetworkInter)mCurrentFragment).requestHqPush();
        }
    }
}
