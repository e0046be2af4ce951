/*
 * Converts cloud line-trade JSON to PbLineTradeModel objects and builds line-trade requests back
 * from order values. parseLineTrades reads server records, whose conditionValue field holds a
 * nested JSON string, and keeps the models whose contract code matches the filter.
 * requestYunTJDWithCID fills a fresh copy of the locally stored order template and hands it to
 * PbBindAccountManager to create or revise a line trade. Both methods walk the same shape: Name,
 * Contracts[0], TimeCondition, ConditionList[0].Price and OrderAction.SmartOrder.Order. Sending
 * needs a logged-in trade session for the cid and a bind id for it.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

public class PbLineTradeInterface {

    public static List<Object> parseLineTrades(String filter, JSONArray lineTradeJSONArray) {
        // A new list is returned even for null or empty input, so callers get a list rather than
        // null.
        List<Object> rs = new ArrayList<Object>(1);
        if (lineTradeJSONArray == null || lineTradeJSONArray.size() == 0) {
            return rs;
        }

        // Every element of the array is read; each line trade matching the filter is returned.
        for (int i = 0; i < lineTradeJSONArray.size(); i++) {
        // Each element is cast to JSONObject, and a null element is skipped rather than ending the
        // loop.
        JSONObject jObj = (JSONObject) lineTradeJSONArray.get(i);
        if (jObj == null) {
            continue;
        }

        PbLineTradeModel model = new PbLineTradeModel();
        model.id = jObj.getAsString("id");
        model.userId = jObj.getAsString("userId");
        model.bindId = jObj.getAsString("bindId");
        model.type = jObj.getAsString("type");
        model.subType = jObj.getAsString("subType");
        model.status = jObj.getAsString("status");
        model.source = jObj.getAsString("source");
        model.createUser = jObj.getAsString("createUser");
        // The contract name is read from the lower-case key contractname, unlike the camel-case
        // keys above.
        model.contractName = jObj.getAsString("contractname");
        PbLog.d("PbLineTrade", " parse untriggered:" + jObj.toJSONString());
        // conditionValue holds a JSON document stored as a string, so it needs its own parse. When
        // that parse fails, every condition field below keeps its default and tradeCode stays
        // empty.
        JSONObject conditionvalue = parseEmbeddedJson(jObj, "conditionValue");
        if (conditionvalue != null) {
            model.tjdName = conditionvalue.getAsString("Name");
            JSONArray Contracts = (JSONArray) conditionvalue.get("Contracts");
            // Only the first contract is read, and below only the first condition; any further
            // entries are ignored.
            if (Contracts != null && Contracts.size() > 0) {
                JSONObject Contract = (JSONObject) Contracts.get(0);
                if (Contract != null) {
                    model.tradeMarket = Contract.getAsString("ExchangeCode");
                    model.tradeCode = Contract.getAsString("ContractCode");
                }
            }
            // Numeric fields arrive as strings and are converted with PbSTD.StringToInt.
            model.timeCondition = PbSTD.StringToInt(conditionvalue.getAsString("TimeCondition"));
            JSONArray ConditionList = (JSONArray) conditionvalue.get("ConditionList");
            if (ConditionList != null && ConditionList.size() > 0) {
                JSONObject Condition = (JSONObject) ConditionList.get(0);
                if (Condition != null) {
                    JSONObject price = (JSONObject) Condition.get("Price");
                    if (price != null) {
                        model.value = price.getAsString("Value");
                        model.operator = price.getAsString("Operator");
                    }
                }
            }

            JSONObject OrderAction = (JSONObject) conditionvalue.get("OrderAction");
            if (OrderAction != null) {
                JSONObject smart_order = (JSONObject) OrderAction.get("SmartOrder");
                if (smart_order != null) {
                    JSONObject Order = (JSONObject) smart_order.get("Order");
                    if (Order != null) {
                        model.volume = PbSTD.StringToInt(Order.getAsString("Volume"));
                        model.direction = Order.getAsString("Direction");
                        model.kpbz = Order.getAsString("OffsetFlag");
                        model.limitPriceType = Order.getAsString("LimitPriceType");
                        model.limitPrice = Order.getAsString("LimitPrice");
                        model.limitPriceOffset = PbSTD.StringToInt(Order.getAsString("LimitPriceOffset"));
                    }
                }
            }
        }

        // Matching ignores case, so tradeCode "ag" passes filter "AG". A record whose
        // conditionValue did not parse keeps tradeCode "" and is kept only when the filter is also
        // empty.
        if (model.tradeCode.equalsIgnoreCase(filter)) {
            rs.add(model);
        }
        }

        return rs;
    }

    /**
     * Returns null when the named value is not valid JSON, after printing the ParseException.
     */
    private static JSONObject parseEmbeddedJson(JSONObject jObj, String name) {
        JSONObject rs = null;
        String jsonStr = jObj.getAsString(name);
        try {
            Object jsonObj = new JSONParser(-1)
                    .parse(jsonStr);
            rs = (JSONObject) jsonObj;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Returns -2 when cid is negative or the session is missing or not logged in, -3 when the cid
     * has no bind id, and -4 when the template is missing or does not parse. It returns 1 once the
     * request is handed on. On each failure the callback, when given, first receives false and a
     * message; the outcome of the request itself reaches the caller only through the callback.
     */
    public static int requestYunTJDWithCID(int cid, String userName, String tip, String tradeMarket, String tradeCode,
                                           String direction, String kpbz, int volume, String operator, String value,
                                           String limitPriceType, String limitPrice, int limitPriceOffset, int timeCondition,
                                           String extraInfo, String id, TJDRequestCallback callback) {
        if (cid < 0) {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return -2;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return -2;
        }

        PbBindAccountManager cloudManager = PbBindAccountManager.getInstance();
        String activeAccount = cloudManager.getBindIdByCID(cid);
        if (TextUtils.isEmpty(activeAccount)) {
            if (callback != null) {
                callback.onRequestBack(false, "当前用户未绑定条件单");
            }
            return -3;
        }
        // The template is parsed anew on each call, so the puts below change only this request's
        // copy and never the stored string.
        String yunTradeJSONString = PbGlobalData.getInstance().getYunTradeJSONString();
        if (yunTradeJSONString != null && !yunTradeJSONString.isEmpty()) {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(yunTradeJSONString);
            if (jsonObject == null) {
                if (callback != null) {
                    callback.onRequestBack(false, "解析本地画线下单模板数据出错");
                }
                return -4;
            }

            // An empty userName keeps the template's own Name.
            if (!TextUtils.isEmpty(userName)) {
                jsonObject.put("Name", userName);
            }

            JSONArray Contracts = (JSONArray) jsonObject.get("Contracts");
            if (Contracts != null && Contracts.size() > 0) {
                JSONObject Contract = (JSONObject) Contracts.get(0);
                if (Contract != null) {
                    Contract.put("ExchangeCode", tradeMarket);
                    Contract.put("ContractCode", tradeCode);
                }
            }

            // TradeDate comes from the trade session and is left out when empty.
            String trade_date = tradeData.trade_date;
            if (!TextUtils.isEmpty(trade_date)) {
                jsonObject.put("TradeDate", trade_date);
            }

            // Zero or a negative value keeps the template's TimeCondition; PbLineTradeModel
            // defines 1 and 2 for this field.
            if (timeCondition > 0) {
                jsonObject.put("TimeCondition", timeCondition);
            }

            JSONArray ConditionList = (JSONArray) jsonObject.get("ConditionList");
            if (ConditionList != null && ConditionList.size() > 0) {
                JSONObject Condition = (JSONObject) ConditionList.get(0);
                if (Condition != null) {
                    JSONObject price = (JSONObject) Condition.get("Price");
                    if (price != null) {
                        price.put("Operator", operator);
                        // The trigger value is written after conversion by PbSTD.StringToValue
                        // rather than as the raw string passed in.
                        price.put("Value", PbSTD.StringToValue(value));
                    }
                }
            }

            JSONObject OrderAction = (JSONObject) jsonObject.get("OrderAction");
            if (OrderAction != null) {
                JSONObject smart_order = (JSONObject) OrderAction.get("SmartOrder");
                if (smart_order != null) {
                    JSONObject Order = (JSONObject) smart_order.get("Order");
                    if (Order != null) {
                        // This node is filled only when the template has it and the cid has a
                        // PbUser. Its values come from that user's account data and the global
                        // JGID.
                        JSONObject eAccount = (JSONObject) Order.get("EAccountId");
                        PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(cid);
                        if (eAccount != null && pbUser != null) {
                            String accountType = pbUser.getAccountType();
                            String loginType = pbUser.getLoginType();
                            String account = pbUser.getAccount();
                            String xwlb = pbUser.getXwlb();
                            String platformTraderId = PbGlobalData.getInstance().getJGID();
                            eAccount.put(String.valueOf("53"), accountType);
                            eAccount.put(String.valueOf("67"), loginType);
                            eAccount.put(String.valueOf("249"), account);
                            eAccount.put(String.valueOf("879"), xwlb);
                            eAccount.put(String.valueOf("895"), platformTraderId);
                        }

                        // UserAccountID gets the bind id found above whenever a PbUser exists,
                        // even if the template has no EAccountId node.
                        if (pbUser != null) {
                            Order.put("UserAccountID", activeAccount);
                        }

                        // The contract is written in two places, the top-level Contracts[0] and
                        // the order's own Contract, so both carry the same market and code.
                        JSONObject Contract = (JSONObject) Order.get("Contract");
                        if (Contract != null) {
                            Contract.put("ExchangeCode", tradeMarket);
                            Contract.put("ContractCode", tradeCode);
                        }

                        Order.put("Volume", volume);
                        Order.put("Direction", direction);
                        Order.put("OffsetFlag", kpbz);

                        // The three limit-price fields are written together, and only when a limit
                        // price type is given; otherwise the template's values stay.
                        if (!TextUtils.isEmpty(limitPriceType)) {
                            Order.put("LimitPriceType", limitPriceType);
                            Order.put("LimitPrice", limitPrice);
                            Order.put("LimitPriceOffset", limitPriceOffset);
                        }

                        JSONObject ExtRawData = (JSONObject) Order.get("ExtRawData");
                        if (ExtRawData != null) {
                            // The values from GetGDZHFromMarket and GetXWHFromMarket are written
                            // only when non-empty, so the template entries stay otherwise.
                            String gdzh = tradeData.GetGDZHFromMarket(tradeMarket, "");
                            String xwh = tradeData.GetXWHFromMarket(tradeMarket);
                            if (!TextUtils.isEmpty(gdzh)) {
                                ExtRawData.put(String.valueOf("52"), gdzh);
                            }

                            if (!TextUtils.isEmpty(xwh)) {
                                ExtRawData.put(String.valueOf("161"), xwh);
                            }
                        }

                        // MiniPriceTick is added only when the session returns a non-empty value
                        // for this market and code.
                        String miniPriceTick = tradeData.getMiniPrice(tradeMarket, tradeCode);
                        if (!TextUtils.isEmpty(miniPriceTick)) {
                            Order.put("MiniPriceTick", miniPriceTick);
                        }
                    }
                }
            }

            // An empty id creates a new line trade, and any other id revises the record with that
            // id, the same id that parseLineTrades copies into the model.
            if (TextUtils.isEmpty(id)) {
                cloudManager.postNewLineTrade(jsonObject.toJSONString(), tip, activeAccount, userName, extraInfo, callback);
            } else {
                cloudManager.putReviseLineTrade(jsonObject.toJSONString(), tip, activeAccount, userName, extraInfo, id, callback);
            }

            // 1 means the request was passed to the manager, not that the server accepted it.
            return 1;
        } else {
            if (callback != null) {
                callback.onRequestBack(false, "获取本地画线下单模板数据出错");
            }
            return -4;
        }
    }
}
