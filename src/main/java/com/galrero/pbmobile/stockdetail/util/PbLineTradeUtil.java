/*
 * Static helpers for line-drawn conditional orders on one contract, keyed by the trade market and
 * contract codes that PbTradeUtils derives from a PbStockRecord. getUntriggedLineTrades fetches an
 * existing order and deleteLineTrade removes one. createEmptyLineTradeModel builds a blank model
 * and prices it through setTradePrice, setOperator sets its comparison, and commitLineTradeRequest
 * sends it through the first cid of login type "8". The only shared state is the default price
 * type kept in preferences; isCurrentContract and isCurrentLineTradeTriggered match a model
 * against a record or a notification.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbEmptyLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeInterface;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbLineTradeUtil {
    /**
     * Receives the outcome of getUntriggedLineTrades; isSucess is true whenever the query
     * completes, even when no order was found and model is null.
     */
    public interface QueryLineTradeInterface{
        void onGetLineTrade(boolean isSucess,PbLineTradeModel model);
    }
    /**
     * Resolves the record to trade codes, then asks PbBindAccountManager for untriggered orders;
     * the market code is checked here, but only the contract code is sent with the query.
     */
    public static void getUntriggedLineTrades(PbStockRecord stockRecord,QueryLineTradeInterface queryInterface){

        String stockCode = getStockCode(stockRecord);
        String marketCode = getMarketCode(stockRecord);

        PbLog.d("PbLineTrade"," query un triggered tjd. contractCode:"+stockCode+" market:"+marketCode);
        // With an empty code the method returns before any query, and queryInterface is never
        // called in that case.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(marketCode)){
            return ;
        }

        PbBindAccountManager.getInstance().queryUnTriggeredTJD(new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> ms) {
                PbLineTradeModel lineTradeModel = null;
                // Only the first returned entry is used, and it is cast to PbLineTradeModel; a
                // null or empty list yields success with a null model.
                if (ms != null && ms.size()>0){
                    lineTradeModel = (PbLineTradeModel) ms.get(0);
                }
                if (queryInterface != null){
                    queryInterface.onGetLineTrade(true,lineTradeModel);
                }
                PbLog.d("PbLineTrade"," query complete. model:"+(lineTradeModel == null?"null":lineTradeModel.toString()));
            }

            @Override
            public void onQueryError(Throwable error) {
                // Failure is reported as (false, null), which callers can tell apart from an empty
                // success, reported as (true, null).
                PbLog.d("PbLineTrade"," query error:"+error.getMessage());
                if (queryInterface != null){
                    queryInterface.onGetLineTrade(false,null);
                }
            }
        },stockCode);
    }
    /**
     * Both code helpers delegate to PbTradeUtils, so a null record, or a missing current trade
     * data for the contract code, gives null and the emptiness check stops the query.
     */
    private static String getStockCode(PbStockRecord stockRecord){
        return PbTradeUtils.getTradeStockCode(stockRecord);
    }
    private static String getMarketCode(PbStockRecord stockRecord){
        return PbTradeUtils.getTradeMarketCode(stockRecord);
    }
    // 从配置中获取默认的挂单模式
    public static String getDefaultWTPrice()
    {
        // The stored value is meant to be an itemId from getPriceItems; the fallback "触发价" is the
        // itemId of the first item, so with nothing saved the first choice is the default.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig","PREF_KEY_HXJ_MODE","触发价");
    }
    /**
     * Persists under the same file and key that getDefaultWTPrice reads, so
     * createEmptyLineTradeModel picks the value up for every model built afterwards.
     */
    public static void setDefaultWTPrice(String price){
        PbPreferenceEngine.getInstance().saveString("MySettingConfig","PREF_KEY_HXJ_MODE",price);
    }
    /**
     * Builds a new list on each call with three choices in fixed order; each itemId is a price
     * type that setTradePrice accepts, and "对手价超一" is the only one it splits into a base type plus
     * offset.
     */
    public static ArrayList<PbChoiceItem> getPriceItems(){
        ArrayList<PbChoiceItem> items=new ArrayList<>();

        PbChoiceItem lineTrade=new PbChoiceItem();
        lineTrade.itemName="画线价(触发价)";
        lineTrade.itemId="触发价";

        PbChoiceItem dsj=new PbChoiceItem();
        dsj.itemName="对手价";
        dsj.itemId="对手价";

        PbChoiceItem dsjcy=new PbChoiceItem();
        dsjcy.itemName="对手价超一";
        dsjcy.itemId="对手价超一";

        items.add(lineTrade);
        items.add(dsj);
        items.add(dsjcy);

        return items;
    }
    /**
     * Field 5 is read as display text; this string becomes model.value of a newly created order.
     */
    private static String getPriceString(PbStockRecord stockRecord){
        // 最新价
        return PbViewTools.getStringByFieldID(stockRecord,5);
    }
    /**
     * Delegates to PbTradeUtils, which reads field 22 of the record as text.
     */
    private static String getContractName(PbStockRecord stockRecord){
        return PbTradeUtils.getContractName(stockRecord);
    }
    /**
     * Returns a PbEmptyLineTradeModel carrying the contract's name and codes, status "22", the
     * helper defaults below, and value set to the record's price text. No check is made on the
     * codes: with no current trade data, tradeCode is null in the returned model.
     */
    public static PbLineTradeModel createEmptyLineTradeModel(PbStockRecord stockRecord){
        PbLineTradeModel model = new PbEmptyLineTradeModel();
        model.contractName = getContractName(stockRecord);
        // String concatenation turns a null contract name into the text "null" in front of the
        // fixed suffix.
        model.tjdName = model.contractName + "的画线下单";
        // 市场代码
        model.tradeMarket = getMarketCode(stockRecord);
        //合约代码
        model.tradeCode = getStockCode(stockRecord);
        // 持续时间 默认 1
        model.timeCondition = 1;
        // 数量 默认 1
        model.volume = getDefaultVolume();
        // 方向 空
        model.direction = getEmptyDirection();
        // 开平 默认 空
        model.kpbz = getEmptyKPBZ();
        // 触发条件 默认 空
        model.operator = getEmptyOperator();
        // 状态 新画线 22
        model.status = "22";
        // 挂单价格类型 默认使用配置中的默认类型
        setTradePrice(model,getDefaultWTPrice(),getPriceString(stockRecord));

        PbLog.d("PbLineTrade"," create empty line trade:"+model.toString());

        return model;
    }
    /**
     * Picks the trigger direction from where the order price sits against the reference price:
     * tradePrice 12 with price 10 gives ">=", while 8 or an equal 10 gives "<=".
     */
    private static String getCompareOperator(float price,float tradePrice){
        if (tradePrice > price ){
            return ">=";
        }else{
            return "<=";
        }
    }
    /**
     * Sets model.operator by comparing model.value with the record's current price, so model.value
     * must already hold the order price; if either argument is null nothing changes.
     */
    public static void setOperator(PbLineTradeModel model,PbStockRecord stockRecord){
        if (model != null && stockRecord != null){
            float price = 0f;
            float latestPrice = (float) PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord,5));
            //最新价<=0.0f时,改用基准价
            if (latestPrice <= 0.0f && stockRecord != null && stockRecord.HQRecord != null){
                // The base price arrives as a scaled integer and is converted with PriceDecimal
                // and PriceRate. Without HQRecord the non-positive latest price is kept, so any
                // positive order price then yields ">=".
                price = (float) PbViewTools.getFloatPriceByInt(PbDataTools.getLastBasePrice(stockRecord),
                        stockRecord.PriceDecimal,stockRecord.PriceRate);
            } else {
                price = latestPrice;
            }
            float tradePrice = (float) PbSTD.StringToValue(model.value);
            model.operator = getCompareOperator(price,tradePrice);
        }
    }
    /**
     * Only 1 maps to ">="; every other value, including 0 and negatives, maps to "<=".
     */
    public static String transOperator(int num){
        if (num == 1){
            return ">=";
        } else {
            return "<=";
        }
    }
    /**
     * Writes the order price into value and always clears limitPrice. tradePriceType must be
     * non-null since equals is called on it; "对手价超一" is stored as type "对手价" with limitPriceOffset
     * 1, and any other type is stored as given with offset 0.
     */
    public static void setTradePrice(PbLineTradeModel model,String tradePriceType,String price){
        model.value = price;
        if (tradePriceType.equals("对手价超一")){
            model.limitPriceType = "对手价";
            //超一
            model.limitPriceOffset = 1;
            model.limitPrice = "";
        }else{
            model.limitPriceType = tradePriceType;
            model.limitPrice = "";
            model.limitPriceOffset = 0;
        }
    }
    /**
     * When checkLoginState is set, the request is dropped unless login type "8" has a logged-in
     * account with a bound id. Without the check, the request is still dropped when the cid list is empty.
     */
    public static void commitLineTradeRequest(boolean checkLoginState,
                                              PbLineTradeModel model, TJDRequestCallback callback){
        // A null model is dropped silently and callback is never called; the same holds for every
        // early return below.
        if (model == null){
            return ;
        }
        // The cid list for login type "8" is fetched once, and its first entry serves both the
        // login checks and the request itself.
        ArrayList<Integer> arrayList = PbJYDataManager.getInstance().getCidArrayFromLoginType("8");
        if (checkLoginState) {
            if (arrayList == null || arrayList.size() == 0) {
                return;
            }
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(arrayList.get(0));
            if (data == null || !data.mTradeLoginFlag) {
                return;
            }
            String id = PbBindAccountManager.getInstance().getBindIdByCID(arrayList.get(0));
            if (TextUtils.isEmpty(id)) {
                return;
            }
        }
        // Model fields are copied into locals named after the request parameters; LimitPrice holds
        // limitPriceType and WTTypePrice holds limitPrice, in the positions the call below takes
        // them.
        String ContractName = model.contractName;
        String TJDName = model.tjdName;
        String TJDMarket = model.tradeMarket;
        String TJDCode = model.tradeCode;
        int TJDEffect = model.timeCondition;
        String TradeType = model.direction;
        String KPBZ = model.kpbz;
        int TradeNumber = model.volume;
        String Operator = model.operator;
        String Value = model.value;
        String WTTypePrice = model.limitPrice;
        String LimitPrice = model.limitPriceType;
        int Configuration = model.limitPriceOffset;

        String status = model.status;
        String TJDID = model.id;
        if (status == null){
            status = "";
        }
        String postSatus = "";
        // Only statuses "22" and "23" are forwarded; anything else, including null, is sent as an
        // empty string. A model from createEmptyLineTradeModel carries "22" and sends it
        // unchanged.
        if (status.equals("23") || status.equals("22")){
           postSatus = status;
        }
        // This check also runs when checkLoginState is false, and arrayList.get(0) below depends
        // on it.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }

        PbLineTradeInterface.requestYunTJDWithCID(arrayList.get(0), TJDName, ContractName, TJDMarket,
                TJDCode, TradeType, KPBZ, TradeNumber, Operator, Value, LimitPrice, WTTypePrice, Configuration,
                TJDEffect, postSatus, TJDID, callback);
    }
    /**
     * True only when the model's trade code and market equal, case-sensitively, those derived from
     * the record. A non-null model needs non-null tradeCode and tradeMarket, since equals is
     * called on them.
     */
    public static boolean isCurrentContract(PbLineTradeModel tradeModel,PbStockRecord stockRecord){
        if (stockRecord == null){
            return false;
        }
        String stockCode = getStockCode(stockRecord);
        String marketCode = getMarketCode(stockRecord);
        if (tradeModel != null && tradeModel.tradeCode.equals(stockCode) && tradeModel.tradeMarket.equals(marketCode)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Passes the id straight to PbBindAccountManager; the result arrives only through callback.
     */
    public static void deleteLineTrade(String tjdID,TJDRequestCallback callback){
        PbBindAccountManager.getInstance().postDeleteTJD(tjdID,callback);
    }
    /**
     * Treats the notification as this order's trigger only if msgStatus is "24" and its number,
     * contract and market equal the model's id, tradeCode and tradeMarket. When both objects are
     * given, those four notification fields must be non-null.
     */
    public static boolean isCurrentLineTradeTriggered(PbNotificationBean notificationBean,PbLineTradeModel lineTradeModel){

        if (notificationBean == null || lineTradeModel == null){
            return false;
        }

        PbLog.d("PbLineTrade"," compare notification. from notification id:"
        +notificationBean.msgNumber+" local line trade id:"+lineTradeModel.id);
        if (notificationBean.msgStatus.equals("24") && notificationBean.msgNumber.equals(lineTradeModel.id)
                && notificationBean.contractCode.equals(lineTradeModel.tradeCode)
                && notificationBean.marketCode.equals(lineTradeModel.tradeMarket)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Defaults used by createEmptyLineTradeModel: volume 1, and empty strings for direction, kpbz
     * and operator until they are set on the model.
     */
    public static int getDefaultVolume(){
        return 1;
    }
    public static String getEmptyDirection(){
        return "";
    }
    public static String getEmptyKPBZ(){
        return "";
    }
    public static String getEmptyOperator(){
        return "";
    }

}
