/*
 * Lazily built singleton that caches two JSON arrays of undone conditional orders, one for
 * condition orders (tjd) and one for stop-loss/take-profit orders (zszy). queryYunConditions asks
 * PbBindAccountManager for undone records, stores the result by type, then posts
 * MSG_UI_YUN_TRADE_DATA to the static uiHandler with the type in arg1. Callers then read counts or
 * filter the zszy list for one position. uiHandler is replaced by the latest non-null handler from
 * getInstance or by setUIHandler, so only that handler is notified.
 */
package com.galrero.pbmobile.trade.yun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * 云交易操作
 */

public class PbYunJYManager {

    private static final String TAG = "PbYunJYManager";
    private static PbYunJYManager instance = null;
    /**
     * Read once at construction; queryYunConditions returns without querying when it is empty.
     */
    private String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
    private Context context;
    private JSONArray zszyList, tjdList;
    private static Handler uiHandler;//回调主界面
    /**
     * A null handler keeps the previously set one; the lock guards creation and the handler swap.
     */
    public static synchronized PbYunJYManager getInstance(PbHandler handler) {
        if (instance == null) {
            instance = new PbYunJYManager();
        }
        if (handler != null) {
            uiHandler = handler;
        }
        return instance;
    }
    private PbYunJYManager() {
        context = PbMobileApplication.getInstance().getApplicationContext();
        zszyList = new JSONArray();
        tjdList = new JSONArray();
    }

    /**
     * Returns the zszy records whose parsed conditionValue has a first AttachObject with matching
     * ExchangeCode, ContractCode and Direction, or an empty array when none match; it returns null
     * only when the cached list is null. Example: a record whose conditionValue parses to
     * AttachObject [{Contract:{ExchangeCode:"A",ContractCode:"B"},Direction:"0"}] is included for
     * market "A", code "B", fx "0".
     */
    public JSONArray getYunTradeZSZYJArrayWithCC(String market, String code, String fx, String pcrq) {
        JSONArray array = new JSONArray();

        JSONArray zszyJArray = zszyList;
        if (zszyJArray == null) {
            return null;
        }

        int num = zszyJArray.size();
        for (int i=0; i<num; i++) {
            JSONObject object = (JSONObject)zszyJArray.get(i);
            if (object == null) {
                continue;
            }
            String strConditionValue = object.getAsString(PbYunJYDef.YunTrade_ConditionValue);
            JSONObject conditionValue = null;
            if (strConditionValue == null || strConditionValue.isEmpty() == true) {
                continue;
            } else {
                try {
                    // A non-object result throws ClassCastException, caught here, and a null
                    // result leaves conditionValue null; the record is skipped in both cases.
                    conditionValue = (JSONObject) JSONValue.parse(strConditionValue);
                } catch (Exception e) {
                    continue;
                }
            }
            JSONArray attachJSONarray = null;
            if(conditionValue != null){
                attachJSONarray = (JSONArray)conditionValue.get(PbYunJYDef.YunTrade_AttachObject);
            }
            if (attachJSONarray == null || attachJSONarray.isEmpty() == true) {
                continue;
            }
            // Only the first attached object is examined.
            JSONObject AttachObject = (JSONObject)attachJSONarray.get(0);
            if(AttachObject == null){
                continue;
            }
            JSONObject contractObject = (JSONObject)AttachObject.get(PbYunJYDef.YunTrade_Contract);
            String ExchangeCode = "";
            String ContractCode = "";
            if(contractObject != null){
                ExchangeCode = contractObject.getAsString(PbYunJYDef.YunTrade_Market); //交易所
                ContractCode = contractObject.getAsString(PbYunJYDef.YunTrade_Code); //合约代码
            }
            String Direction = AttachObject.getAsString(PbYunJYDef.YunTrade_FX);
            String TodayFlag = AttachObject.getAsString(PbYunJYDef.YunTrade_JZCBZ);

            // All three values must be non-null and equal to the arguments.
            if(ExchangeCode != null && ExchangeCode.equals(market) &&
                ContractCode != null && ContractCode.equals(code) &&
                Direction != null && Direction.equals(fx))
            {
                //将匹配当前持仓的条件单放入数组并返回
                array.add(object);
            }
        }

        return array;

    }

    /**
     * Counts reflect the last successful query of each type and start at 0 with the empty arrays
     * set in the constructor.
     */
    public int getYunTradeTjdNum() {
        if (tjdList == null) {
            return 0;
        } else {
            return tjdList.size();
        }
    }

    public int getYunTradeZszyNum() {
        if (zszyList == null) {
            return 0;
        } else {
            return zszyList.size();
        }
    }

    /**
     * 设置UI回调Handler
     * @param networkHandler
     */
    public synchronized void setUIHandler(Handler networkHandler) {
        uiHandler = networkHandler;
    }

    /**
     * 查询未完成条件单
     * @param type 1.条件单 2.止损止盈
     */
    public void queryYunConditions(final int type) {
        // Any type other than TJD_TYPE_TJD queries with direction "2".
        String direction = ( type == PbYunJYDef.TJD_TYPE_TJD ) ? "1" : "2";
        if (cloudTradeUrl.isEmpty()) {
            return;
        }

        PbBindAccountManager.getInstance().queryUnDoneZSZY(new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                if (type == PbYunJYDef.TJD_TYPE_TJD) {
                    // The callback's list is cast to JSONArray, so the query must deliver one; a
                    // type other than 1 or 2 stores nothing but still posts the message.
                    tjdList = (JSONArray) list;
                } else if (type == PbYunJYDef.TJD_TYPE_ZSZY) {
                    zszyList = (JSONArray) list;
                }
                // The function number 1005 is parsed from its string form, and jData is null, so
                // the bundle carries only "functionNO".
                sendFunctionMessage(PbUIMsgDef.MSG_UI_YUN_TRADE_DATA, PbSTD.StringToInt(PbYunJYDef.PB_YUNJY_FUNC_QUERY_UNIMPL), null, type);
            }

            @Override
            public void onQueryError(Throwable throwable) {
                // Errors are only logged; no UI message is sent, and both cached lists keep their
                // previous contents.
                if (throwable.getMessage() != null)
                PbLog.e(throwable.getMessage());
            }
        }, direction);
    }

    /**
     *
     * @param messageID 消息ID
     * @param functionNO 功能号
     * @param jData json数据
     * @param queryType 查询类型
     */
    private void sendFunctionMessage(int messageID, int functionNO, JSONObject jData, int queryType){
        // Without a handler the message is dropped silently.
        if(uiHandler == null)
            return;
        // obtainMessage targets uiHandler, so sendMessage delivers to whichever handler was
        // current when this ran.
        Message msg = uiHandler.obtainMessage();
        msg.what = messageID;
        msg.arg1 = queryType;
        Bundle b = new Bundle();
        b.putInt("functionNO", functionNO);
        if (jData != null)
            b.putSerializable("jData", jData);
        msg.setData(b);
        uiHandler.sendMessage(msg);
    }
}
