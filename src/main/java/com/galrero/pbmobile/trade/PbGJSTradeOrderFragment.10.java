package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener , View.OnTouchListener  ,AdapterView.OnItemClickListener , RadioGroup.OnCheckedChangeListener {
    private static final String CHAOYI_LABEL = "超一";
    private int hqChannelId;
    private int accountIndex;
    private PbStockRecord currentRecord = null;
    private int[] requestCodes;
    /**
     * priceStep defaults to 0.0001 and is replaced per contract by loadPriceStep.
     */
    private float priceStep = (float)0.0001;//升降价最小单位
    private int priceDecimals = 4;

    private JSONObject holdJson;
    private JSONObject holdStockJson;
    ArrayList<PbStockSearchDataItem> searchItems;

    int listLimit = 25;

    LinearLayout contentLayout;
    ViewFlipper viewFlipper;


    //大单委托拆单
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;

    private int defaultOrderMode = -1 ;
    private boolean chaoYiEnabled = false ;//超一

    // 价格输入框和价位显示
    private EditText priceEdit;
    private TextView priceView;
    private TextView stepPriceView;



    // 按默认报价方式取委托价格，超一时在盘口价上加减一个价位
    private String getStepPriceText(char mmlb,Boolean isBuy){
        String stepPriceValue = "" ;
        if(currentRecord == null ){
            return stepPriceValue;
        }

        // Prices come from the quote only for a configured default mode. With mode -1 and chaoYi
        // off, the text typed in priceEdit is used.
        if(defaultOrderMode == -1 || chaoYiEnabled ){
            if(chaoYiEnabled){
                // In chaoYi mode the chosen quote price is moved one priceStep: up for a buy, down
                // for a sell. Any mode other than 0, 1 or 2 leaves the result empty.
                switch (defaultOrderMode){
                    case 1 :{
                        // Field 5 is tried first, and field 73 is used when field 5 is empty.
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord,5);
                        if(currentPrice.isEmpty()){
                            currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                        }
                        if(isBuy){
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                        }else{
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                        }
                        break;
                    }
                    case 0:
                    case 2:{
                        if(isBuy){
                            String currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                            if(currentPrice.isEmpty()){
                                currentPrice = PbViewTools.getStringByFieldID(currentRecord,72);
                            }
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice,priceStep,true,priceDecimals);
                        }else{
                            String currentPrice = PbViewTools.getStringByFieldID(currentRecord,72);
                            if(currentPrice.isEmpty()){
                                currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                            }
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice,priceStep,false,priceDecimals);
                        }
                        break;
                    }
                   default:{
                        break;
                    }
                }
            }else{
                stepPriceValue = priceEdit.getText().toString() ;
            }

        }else{
            switch (defaultOrderMode){
                case 0:
                case 2: {
                    priceEdit.getText().toString();
                    if (isBuy) {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (stepPriceValue.isEmpty()) {
                            stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                        }
                    } else {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if (stepPriceValue.isEmpty()) {
                            stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                        }
                    }
                    break;
                }
                case 1: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 5);
                    if (stepPriceValue.isEmpty()) {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    }
                    break;
                }
                case 3: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 70);
                    break;
                }
                case 4: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 71);
                    break;
                }
                default:{
                    break;
                }
            }
        }
        return stepPriceValue;
    }

    // 按买卖类别和默认报价方式取委托价格
    private String getPriceValueText(char mmlb){
        String stepPriceValue = "" ;
        if(currentRecord == null ){
            return stepPriceValue;
        }
        // Unlike getStepPriceText, this method picks the side from mmlb == '1' rather than from an
        // isBuy flag. It returns "0" when the source price is null, empty or "----", so no step is
        // applied to a missing quote.
        if(defaultOrderMode == -1 || chaoYiEnabled ){
            if(chaoYiEnabled){
                // In mode 0, mmlb '1' steps field 72 down and any other mmlb steps field 73 up.
                // Mode 2 uses the opposite fields, but the directions stay the same.
                if(defaultOrderMode == 0){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }else if(defaultOrderMode == 1 ){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        // In mode 1 both sides read field 5; only the step direction differs.
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }else if(defaultOrderMode == 2){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }
            }else{
                stepPriceValue = priceEdit.getText().toString() ;
            }
        }else{
            switch (defaultOrderMode){
                case 0:{
                    priceEdit.getText().toString();
                    if(mmlb == '1'){
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,72);
                    }else{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,73);
                    }
                    break;
                }
                case 1:{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,5);
                    break;
                }
                case 2:{
                    if(mmlb == '1'){
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,73);
                    }else{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,72);
                    }
                    break;
                }
                case 3:{
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,70);
                    break;
                }
                case 4:{
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,71);
                    break;
                }
                // Any unrecognised mode returns the localized market-order label instead of a
                // number, so callers must not parse this result as a price without checking.
                default:{
                    stepPriceValue = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
                }
            }
        }

        return stepPriceValue;
    }



    private void loadPriceStep(){
        // priceStep is reset to 0.0001 before lookup, so a contract with no matching entry keeps
        // that default rather than the previous contract's step.
        priceStep = (float) 0.0001;

        if (currentRecord == null) {

            return;
        }
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null ){
            return;
        }

        JSONArray priceSteps = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
        if (priceSteps != null){
            int totalCount = priceSteps.size() ;
            for (int i = 0 ; i < totalCount ; i++ )
            {
                JSONObject objStep = (JSONObject) priceSteps.get(i);
                String tradeMarket = objStep.getAsString("54");
                String stockCode = objStep.getAsString("63");
                StringBuffer HQMarket = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,stockCode,HQMarket,null);
                // An entry matches only when both the converted quote code and the trade market
                // agree. The first match wins, and it also updates both price labels.
                if(HQMarket.toString().equalsIgnoreCase(currentRecord.ContractID) && tradeMarket.equalsIgnoreCase(tradeMarketCode)){
                    String BlockCode = objStep.getAsString("280");
                    String Price = objStep.getAsString("245");
                    priceStep = PbSTD.StringToValue(Price);
                    // Trailing zeros are removed for display only; priceStep has already been
                    // parsed from the raw string.
                    Price = PbSTD.subZeroAndDot(Price);//去除小数点后无关0
                    priceView.setText(Price);
                    stepPriceView.setText(Price);
                    break;
                }

            }
        }
    }
    /**
     * 对于输入的大单委托记录先判断该合约是否在持仓中有记录,
     * 如果有,需要分别计算出平今的数量
     * 平仓的数量
     * 以及直接委托的数量
     * @param record 委托记录
     */
    private void splitWTRecord(PbTradeLocalRecord record) {
        // All three output records are reset, and their amounts set to "0", before any split. A
        // caller that sends all three then gets zero amounts for the parts that do not apply, not
        // stale values from an earlier call.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int PJSL = 0;
        int PCSL = 0;
        // With no hold data at all, only the final arithmetic runs. PJSL and PCSL stay 0, so the
        // whole amount goes into mTradeRecordZDWT.mWTSL, but no other field of that record is
        // filled.
        if (this.holdJson != null){
            JSONArray JSONInfoArray = (JSONArray) this.holdJson.get("data");
            // A hold reply without a "data" array returns early, so the direct record gets the
            // full request copied over and the split arithmetic below is skipped.
            if (JSONInfoArray == null){
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }
            JSONObject objInfo ;
            String stockCode = record.mStockCode;
            String marketCode = record.mMarketCode;
            boolean needZD = true;//需要直接下单
            for (int i = 0; i < JSONInfoArray.size(); i++) {
                objInfo = (JSONObject) JSONInfoArray.get(i);
                String holdStockCode = objInfo.getAsString("63");
                String holdMarketCode = objInfo.getAsString("54");
                String MMLB = objInfo.getAsString("112");
                // 与委托买卖方向相反的持仓
                int JYWTMMLB = record.mMMLB == '1' ? '0' : '1';
                // Every matching holding row overwrites PJSL or PCSL instead of adding to it, so
                // only the last matching row of each kind counts.
                if (stockCode.equalsIgnoreCase(holdStockCode) && marketCode.equalsIgnoreCase(holdMarketCode) && JYWTMMLB == MMLB.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = holdStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = holdMarketCode;
                    mTradeRecordZDWTPC.mStockCode = holdStockCode;
                    mTradeRecordZDWTPC.mMarketCode = holdMarketCode;
                    mTradeRecordZDWT.mStockCode = holdStockCode;
                    mTradeRecordZDWT.mMarketCode = holdMarketCode;
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)){
                        // A missing field 503 is read as '2'. Only '1' routes the holding to the
                        // close-today record; every other value goes to the close record.
                        char KPBZ = objInfo.getAsString("503") != null ? objInfo.getAsString("503").charAt(0) : '2';
                        boolean isPJOrder = (KPBZ == '2' || KPBZ != '1') ? false : true;
                        if (isPJOrder) {
                            // isHoldT0 is true only when field 112 parses to 0; it selects which
                            // frozen quantity GetDJSL returns.
                            boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString("112")) == 0.0f;
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdAmount = objInfo.getAsString("137");
                            // The sentinel "-99999999" means field 137 carries no usable amount,
                            // so the closable amount is taken from field 135 minus the frozen
                            // order quantity, floored at 0. Example: 135 = "10" with DJSL = 4
                            // gives 6; with DJSL = 12 it gives 0.
                            if (holdAmount.equalsIgnoreCase("-99999999")) {
                                //需要去掉委托冻结的数量
                                int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                                int kccgsl = Integer.valueOf(objInfo.getAsString("135"));
                                kccgsl -= DJSL;
                                if(kccgsl < 0 ){
                                    kccgsl = 0 ;
                                }
                                holdAmount = PbSTD.IntToString(kccgsl);
                            }

                            // Integer.valueOf throws NumberFormatException if field 137 or 135 is
                            // not an integer string, and a missing field 137 throws
                            // NullPointerException at the equalsIgnoreCase above.
                            PJSL = Integer.valueOf(holdAmount);

                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        } else {
                            boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString("112")) == 0.0f;
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdAmount = objInfo.getAsString("137");
                            if (holdAmount.equalsIgnoreCase("-99999999")) {
                                //需要去掉委托冻结的数量
                                int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                                int kccgsl = Integer.valueOf(objInfo.getAsString("135"));
                                kccgsl -= DJSL;
                                if(kccgsl < 0 ){
                                    kccgsl = 0 ;
                                }
                                holdAmount = PbSTD.IntToString(kccgsl);
                            }

                            PCSL = Integer.valueOf(holdAmount);

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                    } else {

                        boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString("112")) == 0.0f;
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String holdAmount = objInfo.getAsString("137");
                        if (holdAmount.equalsIgnoreCase("-99999999")) {
                            //需要去掉委托冻结的数量
                            int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                            int kccgsl = Integer.valueOf(objInfo.getAsString("135"));
                            kccgsl -= DJSL;
                            if(kccgsl < 0 ){
                                kccgsl = 0 ;
                            }
                            holdAmount = PbSTD.IntToString(kccgsl);
                        }

                        PCSL = Integer.valueOf(holdAmount);

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;

                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                    needZD = false;
                }
            }
            // No holding in the opposite direction matched, so the whole request is copied as a
            // single direct order. The amount is then recomputed below with PJSL = PCSL = 0, which
            // leaves it unchanged.
            if (needZD){
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }
        }
        // The request is split as close-today first, then close, then direct. Example: PJSL=3,
        // PCSL=5, WTSL=10 sends 3 close-today, 5 close and 2 direct; WTSL=6 sends 3 close-today, 3
        // close and 0 direct; WTSL=2 sends 2 close-today only.
        int WTSL = Integer.valueOf(record.mWTSL);
        // When the order covers all closable holdings, only the remainder beyond PJSL + PCSL goes
        // out as a direct order.
        if (WTSL >= (PJSL + PCSL)){
            WTSL -= (PJSL + PCSL);
        }else {
            // Otherwise close-today takes as much as it can first, and close gets only what is
            // left, so PJSL + PCSL never exceeds the requested amount.
            if (WTSL > PJSL){
                WTSL -= PJSL;
                PCSL = WTSL;
            }else {
                PJSL = WTSL;
                PCSL = 0;
            }
            WTSL = 0;
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(PJSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(PCSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(WTSL);

     }

    /**
     * 请求委托，数量超过设置的拆单数时分批委托
     * @param jyWTNew 委托记录
     * @param isSplitWT 为true时记录委托请求号；不拆单且为false时不发送委托
     */
    public void requestWTWithFlag(PbTradeLocalRecord jyWTNew,boolean isSplitWT){
        int maxWTSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);//保存的拆单数
        int SJSL = PbSTD.StringToInt(jyWTNew.mWTSL);//实际委托数量
        String YZM = jyWTNew.mMarketCode;
        String stockCode = jyWTNew.mStockCode;
        int batchCount = 0;
        // A saved split size of 0 or less, or one not smaller than the amount, sends the order in
        // one piece. In that case nothing is sent unless isSplitWT is true, though the progress
        // indicator is still shown.
        if(maxWTSL <= 0 || maxWTSL >= SJSL ){
            char TC = PbJYDefine.POBO_TRADE_TC_GFD;
            char VC = PbJYDefine.POBO_TRADE_VC_AV;
            if (isSplitWT) {
                // A single order's request code is stored in slot 10 of requestCodes, which must
                // therefore have at least 11 entries.
                requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,this.hqChannelId,this.accountIndex,YZM,stockCode,jyWTNew.mMMLB,jyWTNew.mKPBZ,jyWTNew.mWTSL,jyWTNew.mWTPrice,jyWTNew.mGDZH,jyWTNew.mXWH,jyWTNew.mBDFlag,jyWTNew.mSJType,'2',TC,VC,'1' ,"0","2");
            }
            showProgress();
        }else{
            //拆单
            if(isSplitWT){
                // The request-code list is created lazily and cleared for each split order, so it
                // only ever holds codes from the latest batch. Without isSplitWT, codes are not
                // recorded at all.
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                mWTRequestCodeArray.clear();
            }
            // Orders go out in chunks of maxWTSL, with the last chunk taking the remainder.
            // Example: amount 25 with maxWTSL 10 sends 10, 10 and 5.
            while(SJSL > 0 ){
                if(SJSL > maxWTSL){
                    batchCount = maxWTSL;
                }else{
                    batchCount = SJSL;
                }
                SJSL -= batchCount;
                String str = PbSTD.IntToString(batchCount) ;
                char TC = PbJYDefine.POBO_TRADE_TC_GFD;
                char VC = PbJYDefine.POBO_TRADE_VC_AV;
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1,this.hqChannelId,this.accountIndex,YZM,stockCode,jyWTNew.mMMLB,jyWTNew.mKPBZ,str,jyWTNew.mWTPrice,jyWTNew.mGDZH,jyWTNew.mXWH,jyWTNew.mBDFlag,jyWTNew.mSJType,'2',TC,VC,'1' ,"0","2");
                if (isSplitWT) {
                    mWTRequestCodeArray.add(Integer.valueOf(requestCode));
                }
                // The thread pauses for the configured interval after every chunk, including the
                // last one, so the calling thread blocks for roughly the chunk count times
                // m_wtIntervalTime.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();

        }
    }

    /**
     * Copies field 244 from the step list onto each hold row with the same code and market in
     * field 54. Returns without changes when the step list has no "data" array.
     */
    public void detailHoldListJustMSSL(){
        JSONArray stepPrice = new JSONArray();
        JSONArray holdArray;

        JSONArray stepPriceArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");


        if (stepPriceArray == null) {
            return;
        }

        if (stepPriceArray.size() > 0) {
            stepPrice.addAll(stepPriceArray);
        }

        // holdStockJson must be set before this is called, since it is dereferenced without a null
        // check.
        holdArray = (JSONArray) holdStockJson.get("data");


        if (holdArray != null && holdArray.size() > 0) {


            JSONObject objInfo;
            // msl is declared outside the hold loop, so a hold row with no matching step entry
            // gets the value from the previous matched row, or 0 if none has matched yet.
            int msl = 0;
            float mrstValue = 0;

            for (int i = 0; i < holdArray.size(); i++) {
                objInfo = (JSONObject) holdArray.get(i);

                String holdStockCode = objInfo.getAsString("63");
                String holdStockMarket = objInfo.getAsString("54");

                int stepCount = stepPrice.size();
                if (stepCount > 0) {
                    for (int j = 0; j < stepCount; j++) {
                        JSONObject step = (JSONObject) stepPrice.get(j);
                        String stepMarket = step.getAsString("54");
                        if (step.getAsString("63").equalsIgnoreCase(holdStockCode) && stepMarket.equalsIgnoreCase(holdStockMarket)) {
                            msl = (int) PbSTD.StringToValue(step.getAsString("244"));
                            mrstValue = PbSTD.StringToValue(step.getAsString("245"));
                            break;
                        }
                    }
                    // Field 244 is written as a string to match the other string-valued fields
                    // read with getAsString.
                    objInfo.put("244", String.valueOf(msl));
                }

            }

        }
    }
}
