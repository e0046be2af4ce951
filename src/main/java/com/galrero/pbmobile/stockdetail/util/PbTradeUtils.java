/*
 * Maps a PbStockRecord onto trade-side codes and account state, and sums held positions for that
 * contract. Market and contract codes come from PbTradeData conversions and feed
 * isInTradeListFlag, isSameContract and updatePositionStatus. Login checks go through
 * PbJYDataManager using the first cid of the record's login type. updatePositionStatus returns a
 * six-int array whose last two slots are read by the four predicates at the end.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeUtils {
    /**
     * True only if the first cid for the record's login type has trade data with mTradeLoginFlag
     * set; other cids of that type are not examined.
     */
    public static boolean isInLoginState(PbStockRecord stockRecord){
        if (stockRecord == null)
        {
            return false;
        }

        // 是否登录了同一家交易
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID,stockRecord.GroupFlag);
        ArrayList<Integer> cids = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        if (cids == null || cids.size() == 0)
       {
            return false;
        }

        // 是否登录成功
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cids.get(0));
        if (tradeData == null || !tradeData.mTradeLoginFlag)
       {
            return false;
        }

        return true;
    }
    /**
     * A record counts as tradable when both trade codes resolve to non-empty strings, which needs
     * current trade data to exist.
     */
    public static boolean isInTradeListFlag(PbStockRecord stockRecord){
        String code = getTradeMarketCode(stockRecord);
        // 是否可交易
        return !TextUtils.isEmpty(getTradeStockCode(stockRecord)) && !TextUtils.isEmpty(code);
    }

    public static String getContractName(PbStockRecord stockRecord){
     return PbViewTools.getStringByFieldID(stockRecord,22);
  }
    /**
     * The market id is converted with GroupOffset, while the login type in isInLoginState is
     * derived with GroupFlag.
     */
    public static String getTradeMarketCode(PbStockRecord stockRecord){
        if (stockRecord == null){
            return null;
        }

        return PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,stockRecord.GroupOffset);
    }
    /**
     * Converts the contract ids with the current trade data rather than a specific cid; returns
     * null if there is none or the record is null.
     */
    public static String getTradeStockCode(PbStockRecord stockRecord){

        if (PbJYDataManager.getInstance().getCurrentTradeData() == null || stockRecord == null){
            return null;
        }

        return PbJYDataManager.getInstance().getCurrentTradeData().
                GetTradeCodeFromHQCode(stockRecord.ContractID,stockRecord.ExchContractID,stockRecord.MarketID);
    }
    /**
     * Returns false for empty inputs or a null record. If the record's codes map to null, returns
     * false.
     */
    public static boolean isSameContract(String marketCode,String stockCode,PbStockRecord stockRecord){
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
            return false;
        }

        if (stockRecord == null) {
            return false;
        }
        String marketCodeFromRecord = getTradeMarketCode(stockRecord);
        String stockCodeFromRecord = getTradeStockCode(stockRecord);

        // The comparison is exact and case-sensitive, unlike the case-insensitive match in
        // updatePositionStatus.
        if (marketCode.equals(marketCodeFromRecord) && stockCode.equals(stockCodeFromRecord)) {
            return true;
        }

        return false;
    }
    /**
     * 获取股票行情数据
     */
    public static boolean getQHStockHQData(PbStockRecord record, PbCodeInfo codeInfo, boolean forceRefresh)
    {
        // codeInfo must be non-null, since its fields are read before any check. A zero MarketID
        // or an empty ContractID returns false without a request.
        short marketId = codeInfo.MarketID;
        String contractId = codeInfo.ContractID;

        if (record == null || marketId == 0 || contractId == null || contractId.isEmpty())
        {
            return false;
        }
        // 期货期权使用QHQQ类型的行情数据.
        if (PbDataTools.isStockQHQiQuan(codeInfo.MarketID,codeInfo.GroupFlag))
        {
            // The returned boolean is whatever the chosen data source's getData gives;
            // forceRefresh is passed through unchanged.
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, marketId, contractId, forceRefresh);
        }
        return PbHQDataManager.getInstance().getHQData_Other().getData(record, marketId, contractId, forceRefresh);
    }

    // 返回 (空仓,多仓,空平,多平,卖出,买入)
    public static int[] updatePositionStatus(PbTradeData tradeData,PbStockRecord stockRecord){
        // tradeData and its hold-stock JSON must be non-null; a missing "data" array or an empty
        // trade code returns all zeros.
        JSONObject obj = tradeData.GetHoldStock();
        int storeKong = 0,storeDuo = 0,kaiKong = 0,kaiDuo = 0,sale = 0,buy = 0;

        JSONArray array = (JSONArray) obj.get("data");
        if (array != null){
            String marketCode = getTradeMarketCode(stockRecord);
            String contractCode = getTradeStockCode(stockRecord);
            if (!TextUtils.isEmpty(marketCode) && !TextUtils.isEmpty(contractCode)){
                for (int i = 0;i < array.size();i ++){
                    JSONObject indivior = (JSONObject) array.get(i);

                    String market = indivior.getAsString(PbSTEPDefine.STEP_SCDM);
                    String code = indivior.getAsString(PbSTEPDefine.STEP_HYDM);
                    String combFlag = indivior.getAsString(PbSTEPDefine.STEP_TBBZ);
                    // Rows whose STEP_TBBZ flag fails isSpeculation are skipped and never counted.
                    if (!PbDataTools.isSpeculation(combFlag)){
                        continue;
                    }

                    // 同一合约的仓位
                    if (market.equalsIgnoreCase(marketCode) && code.equalsIgnoreCase(contractCode)){
                        // For each matching row, DQSL is added to sale or buy, and KYSL to one of
                        // the four position counters.
                        String buySell = indivior.getAsString(PbSTEPDefine.STEP_MMLB);
                        int amount = (int) PbSTD.StringToValue(indivior.getAsString(PbSTEPDefine.STEP_DQSL));
                        String positionNum = indivior.getAsString(PbSTEPDefine.STEP_KYSL);
                        // When IsTradeMarketSupportPingJin is false, kkpingFlag stays '2' and the
                        // row lands in kaiKong or kaiDuo; otherwise the first character of the
                        // CCRQ field decides.
                        char kkpingFlag = '2';
                        if (PbTradeData.IsTradeMarketSupportPingJin(market)){
                            String ktqy = indivior.getAsString(PbSTEPDefine.STEP_CCRQ);
                            if (ktqy != null){
                                kkpingFlag = ktqy.charAt(0);
                            }
                        }

                        // Any non-zero numeric MMLB value marks a sell, so "1" is a sell and "0"
                        // is a buy.
                        boolean isSell = PbSTD.StringToValue(buySell) != 0.0f?true:false;

                        // 卖
                        if (isSell){
                            if (kkpingFlag == '2'){
                                kaiKong += (int) PbSTD.StringToValue(positionNum);
                            }else{
                                storeKong += (int) PbSTD.StringToValue(positionNum);
                            }
                            sale += amount;
                        }else{
                            if (kkpingFlag == '2'){
                                kaiDuo += (int) PbSTD.StringToValue(positionNum);
                            }else{
                                storeDuo += (int) PbSTD.StringToValue(positionNum);
                            }
                            buy += amount;
                        }
                    }
                }
            }

        }
        // Slots are kaiKong, kaiDuo, storeKong, storeDuo, sale, buy. One sell row with DQSL 3,
        // KYSL 2 and flag '2' gives [2,0,0,0,3,0].
        int [] array1 = new int[6];
        int i = 0;
        array1[i++] = kaiKong;
        array1[i++] = kaiDuo;
        array1[i++] = storeKong;
        array1[i++] = storeDuo;
        array1[i++] = sale;
        array1[i++] = buy;

        return array1;
    }
    /**
     * The four predicates read only slot 4 (sale) and slot 5 (buy); for non-negative values
     * exactly one is true. For [2,0,0,0,3,0] only isTotalBuyPing holds.
     */
    public static boolean isNOCC(int[] pcInfo){
        return pcInfo[4] == 0 && pcInfo[5] == 0;
    }
    public static boolean isTotalBuyPing(int[] pcInfo){
        return pcInfo[4] > 0 && pcInfo[5] == 0;
    }
    public static boolean isTotalSellPing(int[] pcInfo){
        return pcInfo[4] == 0 && pcInfo[5] > 0;
    }
    public static boolean isSuoChange(int[] pcInfo){
        return pcInfo[4] > 0 && pcInfo[5] > 0;
    }
}
