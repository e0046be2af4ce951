package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
    LinearLayout contentLayout;
    
    private JSONObject holdJson;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private PbAlertDialog alertDialog;
    private ArrayList<PbCodeInfo> codeInfoList;
    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private int selectedIndex = -1;

    public PbTradeLocalRecord mTradeRecordZDWT;// 保存单笔委托开仓参数
    public PbTradeLocalRecord mTradeRecordZDWTPC;// 保存多笔委托的平仓参数
    public PbTradeLocalRecord mTradeRecordZDWTPJ;// 保存多笔委托的平今参数
    
    private PbStockRecord currentRecord = null;

    int listLimit = 25;
    int mDefaultPosition = listLimit - 5;
    
    /**
     * Builds the confirmation dialog for up to three pending orders: close-today
     * (mTradeRecordZDWTPJ), close (mTradeRecordZDWTPC) and open (mTradeRecordZDWT). Only orders
     * whose quantity mWTSL parses above zero are shown and sent. The tradeRecord argument is not
     * read.
     */
    private void showEntrustConfirm(final PbTradeLocalRecord tradeRecord) {
        String strPj = "";
        String strPc = "";
        String strKc = "";
        // Bit mask of which orders are present: 4 = close-today, 2 = close, 1 = open. For example,
        // a close-today of 3 lots plus an open of 2 lots gives 4|1 = 5 and iNum = 2.
        byte byKCorPCorPJ = 0;// 0000 0000 0 0 0 是否平今,是否平仓,是否开仓
        int iNum = 0;

        final PbTradeLocalRecord mTradeRecord1 = new PbTradeLocalRecord();
        final PbTradeLocalRecord mTradeRecord2 = new PbTradeLocalRecord();
        // Integer.valueOf throws NumberFormatException if mWTSL is empty or not a number, so all
        // three records must hold numeric quantities before this is called.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
            byKCorPCorPJ |= 4;// 1
            iNum++;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
            byKCorPCorPJ |= 2;// 1
            iNum++;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
            byKCorPCorPJ |= 1;// 1
            iNum++;
        }

        // With all three orders present, the dialog shows three sections in the order close-today,
        // close, open, and confirming sends them in that same order.
        if (iNum == 3) {
            // mMMLB '0' means buy and '1' means sell. Any other value leaves the label empty.
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                strPj = "买入平今";
            }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                strPj = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                strPc = "买入平仓";
            }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                strPc = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                strKc = "买入开仓";
            }else if (mTradeRecordZDWT.mMMLB == '1') {
                strKc = "卖出开仓";
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(strPj)
                    .setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(strPc)
                    .setKJZD()
                    .setOptionInfo_zd(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(strKc)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            // The order matters: positions are closed before a new one is opened,
                            // so the open order cannot change what the close orders act on.
                            splitRequestWT(mTradeRecordZDWTPJ);

                            splitRequestWT(mTradeRecordZDWTPC);

                            splitRequestWT(mTradeRecordZDWT);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }

        // With two orders, the pair is copied into mTradeRecord1 and mTradeRecord2 in sending
        // order, so one dialog layout serves every combination of two.
        if (iNum == 2) {

            mTradeRecord1.clear();
            mTradeRecord2.clear();

            if (byKCorPCorPJ == 6)// 6=4(平今)+2(平仓)+0(开仓) ，锁仓(先平今，再平仓，不影响净持仓）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);
                mTradeRecord2.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPc = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPc = "卖出平仓";
                }
            }else if (byKCorPCorPJ == 5)// 5=4(平今)+0(平仓)+1(开仓)， 锁仓(先平今，再开仓，有可能增加净持仓）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);
                mTradeRecord2.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }

                // strPj and strPc are reused here as the labels for the first and second dialog
                // rows, so they can hold open-order text too.
                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPc = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPc = "卖出开仓";
                }
            }else if (byKCorPCorPJ == 3)// 3=0(平今)+2(平仓)+1(开仓)，净，（先平仓然后再开仓，有可能增加净持仓。）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPC);
                mTradeRecord2.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPj = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPj = "卖出平仓";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPc = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPc = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord1.mWTPrice, mTradeRecord1.mWTSL, null)
                    .setOptionJYLX(strPj)
                    .setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord2.mWTPrice, mTradeRecord2.mWTSL)
                    .setOptionJYLX_fs(strPc)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                splitRequestWT(mTradeRecord1);

                                splitRequestWT(mTradeRecord2);
                                MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }// end if

        // With one order, only the first dialog section is filled. If iNum is 0, no dialog is
        // shown.
        if (iNum == 1) {
            mTradeRecord1.clear();
            if (byKCorPCorPJ == 4)// 4=4(平今)+0(平仓)+0(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }
            }else if (byKCorPCorPJ == 2)// 2=0(平今)+2(平仓)+0(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPj = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPj = "卖出平仓";
                }
            }else if (byKCorPCorPJ == 1)// 1=0(平今)+0(平仓)+1(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPj = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPj = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord1.mWTPrice, mTradeRecord1.mWTSL, null)
                    .setOptionJYLX(strPj)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                splitRequestWT(mTradeRecord1);
                                MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }// end if

    }
    /**
     * Adds the latest quote to the trend (time-share) list. Ticks within the same time bucket are
     * merged into the last record; older ticks are dropped.
     */
    public void setOptionDataForTLine(PbStockRecord mStockRecord, boolean bInit)
    {
        if(!bInit)
            return;
        PbTrendRecord trendRecord = new PbTrendRecord();
        // nUpdateTime / 100000 sets the bucket size. For example, 93015000 / 100000 = 930.
        trendRecord.time = mStockRecord.HQRecord.nUpdateTime/100000;
        trendRecord.volume = mStockRecord.HQRecord.currentCJ;
        trendRecord.now = mStockRecord.HQRecord.nLastPrice;

        int nCount = trendRecords.size();
        if(nCount == 0 || trendRecord.time >= trendRecords.get(trendRecords.size() - 1).time)
        {
            if(nCount == 0 || trendRecord.time > trendRecords.get(trendRecords.size() - 1).time)
            {
                // Growth stops once there are more than 1500 points; later buckets are discarded.
                if(nCount > 1500)
                {
                    return;
                }
                else
                {
                    trendRecords.add(trendRecord);
                }
            }
            else
            {
                PbTrendRecord trv = trendRecords.get(trendRecords.size() - 1);
                // Within the same bucket, volume adds up while time and price take the newest
                // values.
                trv.volume += trendRecord.volume;
                trv.time = trendRecord.time;
                trv.now = trendRecord.now;
            }
        }
    }

    /**
     * Adds the latest quote to the tick-by-tick deal list. It only accepts ticks that are not
     * older than the last one and that show new volume or a changed price.
     */
    public void setOptionDataForDeal(PbStockRecord mStockRecord, boolean bInit) {
        if(!bInit)
            return;
        PbDealRecord dealRecord = new PbDealRecord();
        // Deals use a finer time unit than the trend list: nUpdateTime / 1000 instead of / 100000.
        dealRecord.time = mStockRecord.HQRecord.nUpdateTime / 1000;
        dealRecord.now = mStockRecord.HQRecord.nLastPrice;
        dealRecord.totalVolume = mStockRecord.HQRecord.volume;
        dealRecord.ccl = mStockRecord.HQRecord.dOpenInterest;
        dealRecord.inoutflag = (byte)mStockRecord.HQRecord.nTradeDirect;
        if(dealRecords.size() == 0)
        {
            // The first deal is recorded only once some volume exists; its volume is the current
            // trade amount currentCJ.
            if(mStockRecord.HQRecord.volume != 0)
            {
                dealRecord.volume = mStockRecord.HQRecord.currentCJ;
                dealRecords.add(dealRecord);
            }
        }
        else
        {
            PbDealRecord dealRv = null;

            if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time) {
                if (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now) {
                    dealRv = dealRecord;
                    // A later deal's volume is the rise in total volume since the previous record.
                    // For example, 1200 - 1150 = 50. If only the price changed, the volume is 0.
                    dealRv.volume = dealRv.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRv);
                }
            }
        }
    }

    /**
     * Picks the position-th favourite that also appears in codeInfoList, then fills the order
     * quantity from the matching holding in holdJson.
     */
    private void selectSelfStockOption(int position)
    {
        clearDealLists();
        clearTrendList();
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();

        ArrayList<PbCodeInfo> newCodeInfoList = new ArrayList<PbCodeInfo>();
        for(int i = 0; i < selfStockList.size(); i++){
            PbCodeInfo pbCodeInfo = selfStockList.get(i);
            PbNameTable selfCodeNT = PbHQDataManager.getInstance().getNameTable(pbCodeInfo.MarketID);
            if(selfCodeNT == null)
                continue;
            PbNameTableItem item = new PbNameTableItem();
            selfCodeNT.getItemData(item,pbCodeInfo.MarketID, pbCodeInfo.ContractID);

            // item is never null after new, so this return does not run. If getItemData finds
            // nothing, item keeps its default fields.
            if(item == null)
                return;
            // A favourite is added once for each matching entry, so duplicates in codeInfoList
            // shift the positions.
            for (PbCodeInfo codeItem : codeInfoList) {
                if (item.MarketID == codeItem.MarketID && item.ContractID.equalsIgnoreCase(codeItem.ContractID)) {
                    newCodeInfoList.add(pbCodeInfo);
                }
            }
        }

        if (position < newCodeInfoList.size())
        {
            PbCodeInfo pbCodeInfo = newCodeInfoList.get(position);
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);

            JSONArray dataList = (JSONArray) holdJson.get("data");
            if (dataList == null) {
                return;
            }
            String strNetPos = "0";
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject subJson = (JSONObject) dataList.get(i);
                String code = subJson.b("63");
                String tradeMarket = subJson.b("54");
                // Holdings are matched by contract code (field "63") and trade market (field
                // "54"), both case-insensitive. If several rows match, the last one wins.
                if (code.equalsIgnoreCase(pbCodeInfo.ContractID) && tradeMarket.equalsIgnoreCase(pbCodeInfo.MarketID + "")) {
                    strNetPos = subJson.b("137");
                    float openPrice2 = PbSTD.StringToValue(subJson.b("112"));
                    boolean bsell = false;
                    if (openPrice2 == 0) {
                        bsell = true;
                    }
                    char Side;
                    String direction;
                    //品金平今分开
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket) && (direction = subJson.b("503")) != null) {
                        Side = direction.charAt(0);
                    } else
                        Side = '2';
                    boolean jinchan = true;
                    if (Side != '1') {
                        jinchan = false;
                    }

                    // "-99999999" in the net position field means the quantity has to be worked
                    // out here: the closable volume (field "135") minus the volume already frozen
                    // by pending orders, never below 0.
                    if (strNetPos.equalsIgnoreCase("-99999999")) {
                        int totalOrderCount = 0;
                        if (jinchan == false)
                        {
                            // Non-close-today holdings use GetDJSL and close-today holdings use
                            // GetJCDJSL to count frozen volume.
                            totalOrderCount = PbJYDataManager.getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, tradeMarket, bsell, 0);
                        } else {
                            totalOrderCount = PbJYDataManager.getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, tradeMarket, bsell, 0);
                        }

                        // Integer.valueOf throws if field "135" is missing or not numeric.
                        int nPcVolume = Integer.valueOf(subJson.b("135")).intValue();
                        int ConsignVolume = nPcVolume - totalOrderCount;
                        if (ConsignVolume < 0) {
                            ConsignVolume = 0;
                        }
                        strNetPos = PbSTD.IntToString(ConsignVolume);
                    }
                    PbSTD.StringToValue(strNetPos);
                }
            }
            // A zero position leaves the quantity field blank rather than showing 0.
            if (strNetPos.equalsIgnoreCase("0")) {
                strNetPos = "";
            }
            updateTradeOrderOptionData(strNetPos);
            subscribeQuotes(pbCodeInfo, null);
        }
    }

    /**
     * Selecting a holding row again deselects it: selectedIndex goes back to -1. Either way the
     * row becomes the current option and the order quantity is reset to the saved default.
     */
    private void toggleSelectedOption(int position)
    {
        clearDealLists();
        clearTrendList();
        PbStockRecord record = new PbStockRecord();

        JSONArray dataList = (JSONArray) holdJson.get("data");
        if (dataList == null)
        {
            return;
        }
        // If the position is past the end of the list, the method returns after the lists have
        // already been cleared, and the selection stays unchanged.
        if (position > dataList.size() - 1) {
            return;
        }

        if (selectedIndex == position)
        {
            selectedIndex = -1;
        }else
        {
            selectedIndex = position;
        }
        JSONObject subJson = (JSONObject)dataList.get(position);
        String code = subJson.b("63");
        String tradeMarket = subJson.b("54");
        String strNetPos = subJson.b("137");

        float openPrice2 = PbSTD.StringToValue(subJson.b("112"));

        boolean bsell = false;
        if (openPrice2 == 0)
        {
            bsell = true;
        }

        char Side;
        //品金平今分开
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket))
        {
            String direction = subJson.b("503");
            if(direction != null)
            {
                Side = direction.charAt(0);
            }else
            {
                Side = '2';
            }
        }else
        {
            Side = '2';
        }

        boolean jinchan;
        if(Side == '1')
        {
            jinchan = true;
        }else
        {
            jinchan = false;
        }

        // strNetPos is worked out here the same way as in selectSelfStockOption, but the result is
        // not used afterwards. The displayed quantity comes from the preference at the end.
        if (strNetPos.equalsIgnoreCase("-99999999"))
        {
            int totalOrderCount = 0;
            if (jinchan == false)
            {
                totalOrderCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, tradeMarket, bsell, 0);
            }else
            {
                totalOrderCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, tradeMarket, bsell, 0);
            }

            int nPcVolume = Integer.valueOf(subJson.b("135")).intValue();
            int ConsignVolume = nPcVolume - totalOrderCount;
            if (ConsignVolume < 0)
            {
                ConsignVolume = 0;
            }
            strNetPos = PbSTD.IntToString(ConsignVolume);
        }

        StringBuffer localCode = new StringBuffer();
        // Trade market and code are mapped to quote market and code; the code is returned through
        // localCode.
        short localMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                tradeMarket, code, localCode, null);
        PbCodeInfo pbCodeInfo =  new PbCodeInfo();
        // If the quote data for the contract is found, its IDs are used. Otherwise the mapped code
        // and market are used directly, so the option is still set even without loaded quotes.
        if ( PbHQDataManager.getInstance().getHQData_Other().getData(record, localMarket, localCode.toString(), false))
        {
            pbCodeInfo.ContractID = record.ContractID;
            pbCodeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }else
        {
            pbCodeInfo.ContractID = localCode.toString();
            pbCodeInfo.MarketID = localMarket;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }

        String textStr = "";
        {
            // The default order count comes from the "DefaultOrderCount_GJS" setting, and is 1 if
            // the setting was never saved.
            int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);

            textStr = String.valueOf(defaultCount);
        }
        updateTradeOrderOptionData(textStr);
        subscribeQuotes(pbCodeInfo, null);
    }
    /**
     * Selects from codeInfoList directly. Out-of-range positions are ignored, and the quantity
     * starts empty.
     */
    private void selectOptionAt(int position)
    {
        if (position < 0 || position >= codeInfoList.size())
            return;

        PbCodeInfo pbCodeInfo = codeInfoList.get(position);
        PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);

        String textStr = "";
        updateTradeOrderOptionData(textStr);
        requestTrend();
        subscribeQuotes(pbCodeInfo, null);
    }
}
