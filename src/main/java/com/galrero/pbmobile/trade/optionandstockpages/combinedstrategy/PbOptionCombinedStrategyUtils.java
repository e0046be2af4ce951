/*
 * Utility methods for the option combined-strategy trade pages: they filter trade rows by market
 * and current page, match position rows to a selected strategy, build styled text and show
 * dialogs. filterOptionsWithStrategy reads the strategy's leg count. For each leg,
 * filterOptionsByType keeps rows with positive available quantity that fit the call/put and
 * buy/sell rules, and stamps the strategy onto each kept row. For two legs, pairOptionContracts
 * cross-joins the two lists and keeps the pairs that pass four match checks. The get* helpers read
 * cached keys from a row and otherwise call loadStockRecord, which fetches quote data and writes
 * those keys back into the same row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbOptionCombinedStrategyUtils {
    /**
     * Text of the toast that the order-list fragment shows when its request gets no reply before
     * its timer fires.
     */
    public static final String TIME_OUT_STR = "委托超时";
    /**
     * Keys under which pairOptionContracts stores the two rows of each pair; MYKEY0 holds the row
     * from the first leg's list and MYKEY1 the row from the second.
     */
    public static String MYKEY0 = "MYKEY0"; //配对中的第一个合约
    public static String MYKEY1 = "MYKEY1"; //配对中的第二个合约

    /**
     * These keys are written into a contract row by loadStockRecord and read back by the get*
     * helpers, so a row needs its quote lookup only once.
     */
    public static String DAOQIRI = "DAOQIRI";//到期日
    public static String DANWEI = "DANWEI";//合约单位
    public static String BIAODI = "BIAODI";//标的代码
    public static String XINGQUANJIA = "XINGQUANJIA";//行权价
    public static String GOUGU = "GOUGU";//认购认沽
    public static String HQNAME = "HQNAME";//行情名称

    /**
     * 以“/”为界，分别给前后两段字符串设置颜色
     * @param source 拼接好的字符串
     * @param rightManColorId “/”之前部分的颜色，为空时不设置
     * @param dutyManColorId “/”及之后部分的颜色
     */
    public static SpannableString convertStringStyle(String source, String rightManColorId, String dutyManColorId) {

        // The source is expected to contain "/"; for "策略/方向" breakPoint is 2, so the first color
        // covers "策略" and the second covers "/方向". Without a "/", indexOf gives -1 and that is
        // used as a span bound.
        int breakPoint = source.indexOf("/");


        SpannableString spannableString = new SpannableString(source);
        // A null first color adds no span before the "/", so that part keeps the TextView's own
        // color.
        if (rightManColorId != null){
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(rightManColorId));
            spannableString.setSpan(colorSpan1, 0, breakPoint, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(dutyManColorId));
        spannableString.setSpan(colorSpan2, breakPoint, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 请求委托
     * @param type 请求的交易功能号，如 9009
     * @param obj 请求附带的参数
     * @return 请求号
     */
    public static int requestWT(int type, String obj) {
        // The top page id is passed as both page ids of the query. The returned request number is
        // what a caller compares in its response handler, as onDataAllReturn does in the
        // order-list fragment.
        int localPageId = PbUIManager.getInstance().getTopPageId();
        int requestId = PbJYDataManager.getInstance().Request_ListQuery(type, localPageId, localPageId, -1, obj);

        return requestId;
    }

    /**
     * 错误信息弹框显示
     */
    public static void showErrorDialog(String title) {
        // The dialog is attached to the activity currently on top of PbActivityStack; its confirm
        // listener is empty, so pressing it only closes the dialog.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        new PbAlertDialog(activity)
                .builder()
                .setMsg(title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {

                }).show();
    }

    /***
     * 根据市场代码过滤出选中的需要的合约
     * @param marketCode
     * @param data
     * @param peopleCode 需要排除的组合类型，查询上证期权时不为空
     * @return
     */
    @Nullable
    public static JSONArray filterMarketDatas(String marketCode, JSONArray data, String peopleCode) {
        // Missing data or no market gives an empty array rather than null, so callers can iterate
        // without a null check.
        if ((data == null) || (data.size() < 1) || (marketCode == null)) {
            //针对没有数据和未选中某个市场的情况，返回一个空数组
            return new JSONArray();
        }
        JSONArray filterData = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            // Each element must be a JSONObject, or the cast throws.
            JSONObject theContract = (JSONObject) data.get(i);
            String _marketCode = theContract.getAsString(PbSTEPDefine.STEP_SCDM);
            String _peopleCode = theContract.getAsString(PbSTEPDefine.STEP_ZHCLBM);
            // A row must match the market exactly. With peopleCode "ZXJ", an SHQQ-A row whose
            // strategy code is "ZXJ" is dropped, while one with any other code, or with no code
            // (null), is kept.
            if (marketCode.equals(_marketCode)) {
                if (peopleCode == null) {
                    //不区分peopleCode情况
                    filterData.add(theContract);
                } else {
                    //需要区分peopleCode，排除组合类型等于peopleCode的合约
                    if (!peopleCode.equals(_peopleCode)) {
                        filterData.add(theContract);
                    }
                }
            }
        }
        return filterData;
    }

    /***
     * 根据当前页面过滤出上海或深圳期权市场的数据
     * @param data
     * @return
     */
    public static JSONArray filterMarketDatas(JSONArray data) {
        // The top page decides the market: the Shanghai page keeps SHQQ-A rows except those coded
        // "ZXJ", the Shenzhen page keeps all SZQQ-A rows, and any other page gets an empty array.
        if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) {
            //上海期权，排除ZXJ
            return filterMarketDatas("SHQQ-A", data, "ZXJ");
        } else if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) {
            return filterMarketDatas("SZQQ-A", data, null);
        } else {
            return new JSONArray();
        }
    }

    /***
     * 获取策略说明的url
     * @return
     */
    public static String getStrategyExplainUrl() {
        // Only the Shenzhen page gets the "strategysz" path; the Shanghai page and every other
        // page share the same path.
        if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) {
            //上海期权
            return "web0/modules/trade/index.html#/option/strategy";
        } else if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) {
            //深圳
            return "web0/modules/trade/index.html#/option/strategysz";
        } else {
            return "web0/modules/trade/index.html#/option/strategy";
        }
    }


    /***
     * 根据合成规则过滤两组合约
     * @param selectedStrategy
     * @param earData
     * @return
     */
    public static JSONArray filterOptionsWithStrategy(JSONObject selectedStrategy, JSONArray earData) {
        // Unlike filterMarketDatas, this returns null for missing input, so callers must check for
        // null.
        if ((selectedStrategy == null) || (earData == null) || (earData.size() < 1)) {
            return null;
        }
        // The result differs by leg count. "1" returns the matching rows themselves, "2" returns
        // pair objects keyed by MYKEY0 and MYKEY1, and any other value returns null.
        String mysbj = selectedStrategy.getAsString(PbSTEPDefine.STEP_HYGL);//1:单合同 2:双合同
        if ("1".equals(mysbj)) {
            //单个合同
            String myxc = selectedStrategy.getAsString(PbSTEPDefine.STEP_HYLB_LEG1);
            String myss = selectedStrategy.getAsString(PbSTEPDefine.STEP_MMLB_LEG1);
            return PbOptionCombinedStrategyUtils.filterOptionsByType(myxc, myss, earData, selectedStrategy);
        } else if ("2".equals(mysbj)) {
            //双合同，分别过滤两组合约，然后按照比对规则配对
            String myxc0 = selectedStrategy.getAsString(PbSTEPDefine.STEP_HYLB_LEG1);
            String myss0 = selectedStrategy.getAsString(PbSTEPDefine.STEP_MMLB_LEG1);
            // Both legs are filtered from the same earData, so one row object can land in both
            // lists and gets stamped twice with the same strategy fields.
            JSONArray mylis0 = PbOptionCombinedStrategyUtils.filterOptionsByType(myxc0, myss0, earData, selectedStrategy);

            String myxc1 = selectedStrategy.getAsString(PbSTEPDefine.STEP_HYLB_LEG2);
            String myss1 = selectedStrategy.getAsString(PbSTEPDefine.STEP_MMLB_LEG2);
            JSONArray mylis1 = PbOptionCombinedStrategyUtils.filterOptionsByType(myxc1, myss1, earData, selectedStrategy);
            return PbOptionCombinedStrategyUtils.pairOptionContracts(mylis0, mylis1, selectedStrategy);
        } else {
            return null;
        }
    }

    /**  根据单项合并规则过滤合约
     * @param myxc 期权类型 C-认购 P-认沽 空格-全部
     * @param myss
     * @param earData
     * @return 满足条件的合约，参数为空时返回null
     */
    private static JSONArray filterOptionsByType(String myxc, String myss, JSONArray earData, JSONObject items) {
        // If either leg rule is null, the result is null, and pairOptionContracts then returns
        // null for the whole strategy.
        if ((myxc != null) && (myss != null)) {
            JSONArray mylis = new JSONArray();
            //找出指定类型的期权合约并保存
            String check = "";
            // The leg's C/P code is mapped to the values getOptionCP yields: "0" for a call, "1"
            // for a put, and " " as a wildcard. Any other code leaves check empty, so only rows
            // whose call/put value is the empty string pass.
            if ("C".equals(myxc)) {
                //当前期权为认购期权
                check = "0";
            } else if ("P".equals(myxc)) {
                //当前期权为认沽期权
                check = "1";
            } else if (" ".equals(myxc)) {
                //全部类型期权,不过滤
                check = " ";
            }
            for (int j = 0; j < earData.size(); j++) {
                JSONObject jsobj = (JSONObject) earData.get(j);
                // Rows whose available quantity (STEP_KYSL) is not above 0 are skipped before any
                // quote lookup happens.
                int numbLth = PbSTD.StringToInt(jsobj.getAsString(PbSTEPDefine.STEP_KYSL));
                if (numbLth > 0) {
                    //只需要数量大于0的合约
                    String type = getOptionCP(jsobj);//认购认沽（0-认购 1-认沽）
                    if ((type.equals(check)) || (" ".equals(check))) {
                        String optionFilter = jsobj.getAsString(PbSTEPDefine.STEP_MMLB);
                        String optionType = jsobj.getAsString(PbSTEPDefine.STEP_BDBZ);
                        // There are two acceptance paths. A buy/sell rule of "2" accepts only rows
                        // with STEP_BDBZ "1", whatever their STEP_MMLB. Any other rule accepts
                        // rows whose STEP_BDBZ is not "1" and whose STEP_MMLB equals the rule.
                        // Example: rule "1" with a row of BDBZ "0" and MMLB "1" is accepted; the
                        // same row with BDBZ "1" is rejected.
                        if (("2".equals(myss)) && ("1".equals(optionType))) {
                            // The strategy code, type and name are written into the caller's row
                            // object itself, so earData is modified, and filtering for another
                            // strategy overwrites these fields.
                            jsobj.put(PbSTEPDefine.STEP_ZHCLBM, items.getAsString(PbSTEPDefine.STEP_ZHCLBM));//组合类型
                            jsobj.put(PbSTEPDefine.STEP_ZHCLLX, items.getAsString(PbSTEPDefine.STEP_ZHCLLX));
                            jsobj.put(PbSTEPDefine.STEP_ZHCLMC, items.getAsString(PbSTEPDefine.STEP_ZHCLMC));//组合类型名称
                            mylis.add(jsobj);
                        } else if (((!"2".equals(myss)) && (!"1".equals(optionType))) && (myss.equals(optionFilter))) {
                            //该合约满足合约单合规则检查条件
                            jsobj.put(PbSTEPDefine.STEP_ZHCLBM, items.getAsString(PbSTEPDefine.STEP_ZHCLBM));//组合类型
                            jsobj.put(PbSTEPDefine.STEP_ZHCLLX, items.getAsString(PbSTEPDefine.STEP_ZHCLLX));
                            jsobj.put(PbSTEPDefine.STEP_ZHCLMC, items.getAsString(PbSTEPDefine.STEP_ZHCLMC));//组合类型名称
                            mylis.add(jsobj);
                        }
                    }
                }
            }
            return mylis;
        } else {
            return null;
        }
    }

    /***
     * 对有持仓的合约根据合并规则进行两两配对
     * @param mylis0
     * @param mylis1
     * @param selectedStrategy
     */
    private static JSONArray pairOptionContracts(JSONArray mylis0, JSONArray mylis1, JSONObject selectedStrategy) {
        // A null list from either leg, from a null leg rule, makes the whole result null.
        if ((mylis0 == null) || (mylis1 == null)) {
            return null;
        }
        String mskz = selectedStrategy.getAsString(PbSTEPDefine.STEP_DQRXTBZ);//1-到期日相同 0-到期日不同
        String mbdk = selectedStrategy.getAsString(PbSTEPDefine.STEP_BDZQXTBZ);//1-标的相同 0-标的不同
        String mdwk = selectedStrategy.getAsString("761");//1-合约单位相同 0-合约单位不同
        double mxqj0 = PbSTD.StringToDouble(selectedStrategy.getAsString(PbSTEPDefine.STEP_JGSX_LEG1));
        double mxqj1 = PbSTD.StringToDouble(selectedStrategy.getAsString(PbSTEPDefine.STEP_JGSX_LEG2));
        // Only the sign of xqjk is used, by matchStrikeGap. With a leg-1 value of 2 and a leg-2
        // value of 1, xqjk is 1 > 0, so leg0's strike must be lower than leg1's.
        double xqjk = mxqj0 - mxqj1;   //其符号决定行权价的比较方向
        JSONArray myarr = new JSONArray();
        // Every combination of the two lists is tested, so one row can appear in several pairs,
        // and the run cost grows with the product of the list sizes.
        for (int i = 0; i < mylis0.size(); i++) {
            JSONObject leg0 = (JSONObject) mylis0.get(i);
            for (int j = 0; j < mylis1.size(); j++) {
                JSONObject leg1 = (JSONObject) mylis1.get(j);
                if (PbOptionCombinedStrategyUtils.matchExpireDate(mskz, leg0, leg1) && PbOptionCombinedStrategyUtils.matchStockCode(mbdk, leg0, leg1)
                        && PbOptionCombinedStrategyUtils.matchMultiplier(mdwk, leg0, leg1) && PbOptionCombinedStrategyUtils.matchStrikeGap(xqjk, leg0, leg1)) {
                    // The pair holds the row objects themselves, so later changes to a row show up
                    // in every pair that contains it.
                    JSONObject optionPiar2 = new JSONObject();
                    optionPiar2.put(MYKEY1, leg1);
                    optionPiar2.put(MYKEY0, leg0);
                    myarr.add(optionPiar2);
                }
            }
        }
        return myarr;
    }

    /**
     * "1" requires equal expiry dates, "0" requires different ones, and any other flag, including
     * null, accepts the pair. Two rows whose lookups both failed both yield "" and so count as
     * equal.
     */
    private static boolean matchExpireDate(String mskz, JSONObject leg0, JSONObject leg1) {
        if ("1".equals(mskz)) {
            if (getExpireDate(leg0).equals(getExpireDate(leg1))) {
                return true;
            } else {
                return false;
            }
        } else if ("0".equals(mskz)) {
            if (!getExpireDate(leg0).equals(getExpireDate(leg1))) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The same three-way rule as matchExpireDate, applied to the underlying code from
     * getStockCode.
     */
    private static boolean matchStockCode(String mbdk, JSONObject leg0, JSONObject leg1) {
        if ("1".equals(mbdk)) {
            if (getStockCode(leg0).equals(getStockCode(leg1))) {
                return true;
            } else {
                return false;
            }
        } else if ("0".equals(mbdk)) {
            if (!getStockCode(leg0).equals(getStockCode(leg1))) {
                return true;
            } else {
                return false;
            }
        } else {
            //不过滤
            return true;
        }
    }

    /**
     * The same three-way rule, applied to getMultiplier's string values, so "10" and "10.0" would
     * count as different.
     */
    private static boolean matchMultiplier(String mdwk, JSONObject leg0, JSONObject leg1) {
        if ("1".equals(mdwk)) {
            if (getMultiplier(leg0).equals(getMultiplier(leg1))) {
                return true;
            } else {
                return false;
            }
        } else if ("0".equals(mdwk)) {
            if (!getMultiplier(leg0).equals(getMultiplier(leg1))) {
                return true;
            } else {
                return false;
            }
        } else {
            //不过滤
            return true;
        }
    }

    /**
     * Strikes are compared as exact doubles. A zero gap requires identical strikes, a positive gap
     * requires leg0 lower, and a negative gap requires leg0 higher.
     */
    private static boolean matchStrikeGap(double xqjk, JSONObject leg0, JSONObject leg1) {
        if (xqjk == 0) {
            if (getStrikePrice(leg0) - getStrikePrice(leg1) == 0) {
                return true;
            } else {
                return false;
            }
        } else if (xqjk > 0) {
            if (getStrikePrice(leg0) - getStrikePrice(leg1) < 0) {
                return true;
            } else {
                return false;
            }
        } else if (xqjk < 0) {
            if (getStrikePrice(leg0) - getStrikePrice(leg1) > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // Reached only when xqjk is NaN, because every other double is equal to, above or
            // below zero.
            return false;
        }
    }

    /**
     * The cached DAOQIRI value is used when present. Otherwise the quote is loaded, and any
     * exception is swallowed, so a failed lookup returns "".
     */
    private static String getExpireDate(JSONObject jsobj) {
        String profit = jsobj.getAsString(DAOQIRI);
        if (null != profit) {
            return profit;
        } else {
            String expireDate = "";
            try {
                PbStockRecord stockrd = new PbStockRecord();
                // loadStockRecord also stores DAOQIRI in jsobj, so the next call on this row takes
                // the cached branch.
                loadStockRecord(jsobj, stockrd);
                // The int date is turned into a string so it compares in the same form as the
                // cached value read through getAsString.
                expireDate = "" + stockrd.OptionRecord.StrikeDate;
            } catch (Exception exd) {

            }
            return expireDate;
        }
    }

    private static String getStockCode(JSONObject jsobj) {
        String code = jsobj.getAsString(BIAODI);
        if (null != code) {
            return code;
        } else {
            String theStockCode = "";
            try {
                PbStockRecord stockrd = new PbStockRecord();
                loadStockRecord(jsobj, stockrd);
                // A failed lookup returns "" instead of null, so the equals calls in
                // matchStockCode never see null.
                theStockCode = stockrd.OptionRecord.StockCode;
            } catch (Exception exd) {

            }
            return theStockCode;
        }
    }

    /**
     * When DANWEI is missing, the value returned here comes from stockrd.Multiplier, while
     * loadStockRecord caches OptionRecord.StrikeUnit under DANWEI for later calls.
     */
    private static String getMultiplier(JSONObject jsobj) {
        String multiplier = jsobj.getAsString(DANWEI);
        if (null != multiplier) {
            return multiplier;
        } else {
            String theMultiplier = "";
            try {
                PbStockRecord stockrd = new PbStockRecord();
                loadStockRecord(jsobj, stockrd);
                theMultiplier = "" + stockrd.Multiplier;
            } catch (Exception exd) {

            }
            return theMultiplier;
        }
    }

    /**
     * A cached price is parsed with StringToDouble. Otherwise the float StrikePrice from the quote
     * is widened to double, and 0 is returned on failure.
     */
    private static double getStrikePrice(JSONObject jsobj) {
        String price = jsobj.getAsString(XINGQUANJIA);
        if (null != price) {
            return PbSTD.StringToDouble(price);
        } else {
            float thePrice = 0;
            try {
                PbStockRecord stockrd = new PbStockRecord();
                loadStockRecord(jsobj, stockrd);
                thePrice = stockrd.OptionRecord.StrikePrice;
            } catch (Exception exd) {

            }
            return thePrice;
        }
    }

    /**
     * A failed lookup returns "-1", which matches neither "0" nor "1", so such a row passes
     * filterOptionsByType only under the " " wildcard.
     */
    private static String getOptionCP(JSONObject jsobj) {
        String cp = jsobj.getAsString(GOUGU);
        if (cp != null) {
            return cp;
        } else {
            try {
                PbStockRecord stockrd = new PbStockRecord();
                loadStockRecord(jsobj, stockrd);
                return String.valueOf(stockrd.OptionRecord.OptionCP);
            } catch (Exception exd) {
                return "-1";
            }
        }
    }


    /**
     * 从行情数据中读取合约信息，并缓存到合约对象中
     */
    private static void loadStockRecord(JSONObject jsobj, PbStockRecord stockrd) {
        // The trade market and code are turned into the quote market and code, and the option
        // quote is read into stockrd. Six fields are then cached into the row. Exceptions are not
        // caught here; the get* callers swallow them.
        String code = jsobj.getAsString(PbSTEPDefine.STEP_HYDM);
        String marketCode = jsobj.getAsString(PbSTEPDefine.STEP_SCDM);
        StringBuffer hqCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, hqCode, new StringBuffer());
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockrd, (short) hqMarket, hqCode.toString(), false);
        int strikeDate = stockrd.OptionRecord.StrikeDate;
        jsobj.put(DAOQIRI, strikeDate);
        jsobj.put(BIAODI, stockrd.OptionRecord.StockCode);
        jsobj.put(DANWEI, stockrd.OptionRecord.StrikeUnit);
        jsobj.put(XINGQUANJIA, stockrd.OptionRecord.StrikePrice);
        jsobj.put(GOUGU, stockrd.OptionRecord.OptionCP);
        // The contract name is stored split into two lines where splitContractName can split it;
        // the scratch list is discarded.
        jsobj.put(HQNAME, splitContractName(new ArrayList<String>(), stockrd.ContractName));
    }

    /**
     * 生成确认弹框的内容：合约1名称、合约2名称和委托数量
     * @param legName1
     * @param legName2
     * @param weituoCount
     * @return
     */
    public static SpannableStringBuilder getConfirmDialogContent(String legName1, String legName2, String weituoCount) {
        // Line breaks are removed because names may arrive already split into two lines, for
        // example by getHYName.
        String hyName1 = legName1.replace("\n", "");
        String hyName2 = legName2.replace("\n", "");

        SpannableStringBuilder hyName1SS = new SpannableStringBuilder("合约1名称:" + hyName1);
        // Characters 0 to 6 are the label "合约1名称:" (six characters), which gets the label color;
        // the name after it gets the value color.
        hyName1SS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hyName1SS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 6, hyName1SS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder hyName2SS = new SpannableStringBuilder("合约2名称:" + hyName2);
        hyName2SS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hyName2SS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 6, hyName2SS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The count is parsed to an int before display, so "10" shows as 10. The label "委托数量:" is
        // five characters, hence the split at 5.
        SpannableStringBuilder weituoCountSS = new SpannableStringBuilder("委托数量:" + PbSTD.StringToInt(weituoCount));
        weituoCountSS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        weituoCountSS.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 5, weituoCountSS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return hyName1SS.append("\n").append(hyName2SS).append("\n").append(weituoCountSS);
    }

    /**
     * 给多个TextView设置同一文字颜色
     * @param colorId
     * @param views
     */
    public static void setTextsColor(String colorId, TextView... views) {
        // Each view gets the color from the theme's lookup for colorId; an empty call changes
        // nothing.
        for (TextView view : views) {
            view.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
        }
    }

    /**
     * 显示提示信息弹框
     *
     * @param msg
     */
    public static void showConfirmDialog(String msg, String text2, View.OnClickListener onClickListener) {
        //给msg中的text2部分着色
        int breakPoint = msg.indexOf(text2);
        // text2 must occur in msg, or indexOf returns -1 and that is used as the span start; only
        // the first occurrence is colored.
        SpannableString spannableString = new SpannableString(msg);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));
        spannableString.setSpan(colorSpan2, breakPoint, breakPoint + text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The confirm button runs the caller's listener; the cancel button has a null listener.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        new PbAlertDialog(activity)
                .builder()
                .setMsg(spannableString)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", onClickListener)
                .setNegativeButton("取消", null)
                .show();
    }


    /***
     * 策略类型字段增加转备兑、备兑转普通名字的显示
     * @param zhlx
     * @param zhlxmc
     * @return
     */
    public static String mapCLName(String zhlx, String zhlxmc) {
        // "ZBD" and "ZXJ" always get fixed names. Any other code keeps the supplied name unless it
        // is empty, in which case the current account's strategy list is searched.
        if ("ZBD".equals(zhlx)) {
            return "普通转备兑";
        } else if ("ZXJ".equals(zhlx)) {
            return "备兑转普通";
        } else {
            if (TextUtils.isEmpty(zhlxmc)) {
                //查询本地名称
                PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (mTradeData != null) {
                    @Nullable
                    JSONObject phdata = mTradeData.getM_ZHBZJCLQD();
                    if (phdata != null) {
                        @Nullable
                        JSONArray earData = (JSONArray) phdata.get("data");
                        // An empty code skips the search, so the empty name passed in is returned.
                        if ((earData != null) && (earData.size() > 0) && (!TextUtils.isEmpty(zhlx))) {
                            for (int y = 0; y < earData.size(); y++) {
                                @Nullable
                                JSONObject jsobx = (JSONObject) earData.get(y);
                                String myzhlx = jsobx.getAsString(PbSTEPDefine.STEP_ZHCLBM);
                                if (zhlx.equals(myzhlx)) {
                                    String sjzhlxmc = jsobx.getAsString(PbSTEPDefine.STEP_ZHCLMC);
                                    if (!TextUtils.isEmpty(sjzhlxmc)) {
                                        // The first entry with this code and a non-empty name
                                        // wins; an entry with an empty name lets the search go on.
                                        return sjzhlxmc;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This can return the caller's null or empty name unchanged when no local name is
            // found.
            return zhlxmc;
        }
    }




    /***
     * 过滤掉持仓数量不大于0的合约
     * @param dataList
     * @return
     */
    public static JSONArray filterCCWithNum(JSONArray dataList) {
        JSONArray result = new JSONArray();
        // The null check sits in the loop condition, so a null list yields an empty array.
        for (int index = 0; (dataList != null) && (index < dataList.size()); index++) {
            JSONObject yyyy = (JSONObject) dataList.get(index);
            // This filters on STEP_DQSL, while filterOptionsByType uses STEP_KYSL.
            int chicangad = PbSTD.StringToInt(yyyy.getAsString(PbSTEPDefine.STEP_DQSL));//持仓数量
            if (chicangad > 0) {
                result.add(yyyy);
            }
        }
        return result;
    }


    /***
     * 根据字段从策略的清点列表中获取相应的字段数据
     * @param strTag
     * @param zhlx
     * @return
     */
    public static String getEmptyStepFromQDList(String strTag, String zhlx) {
        //查询本地名称
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mTradeData != null) {
            @Nullable
            JSONObject phdata = mTradeData.getM_ZHBZJCLQD();
            if (phdata != null) {
                @Nullable
                JSONArray earData = (JSONArray) phdata.get("data");
                // Returns the requested field of the first entry whose code matches, which can be
                // null if that entry lacks the field; no trade data, no list, an empty list, an
                // empty code or no match all give "".
                if ((earData != null) && (earData.size() > 0) && (!TextUtils.isEmpty(zhlx))) {
                    for (int y = 0; y < earData.size(); y++) {
                        @Nullable
                        JSONObject jsobx = (JSONObject) earData.get(y);
                        String myzhlx = jsobx.getAsString(PbSTEPDefine.STEP_ZHCLBM);//组合类型
                        if (zhlx.equals(myzhlx)) {
                            return jsobx.getAsString(strTag);
                        }
                    }
                }
            }
        }
        return "";
    }


    /***
     * 获取合约1或者合约2名称
     * @param jsobj
     * @param type 0-合约1 1-合约2
     * @param result 0:string1  1:string2
     * @return
     */
    public static String getHYName(JSONObject jsobj, int type, ArrayList<String> result) {
        // type 0 selects the leg-1 tags, and any other value selects the leg-2 tags.
        String strTag = type == 0 ? PbSTEPDefine.STEP_CFHY1 : PbSTEPDefine.STEP_CFHY2;//合约代码id
        String strTagName = type == 0 ? PbSTEPDefine.STEP_CFHYMC1 : PbSTEPDefine.STEP_CFHYMC2;//合约名称
        String contractCode = jsobj.getAsString(strTag);
        String marketCode = jsobj.getAsString(PbSTEPDefine.STEP_SCDM); //市场代码
        StringBuffer codeStrBuf = new StringBuffer();
        // The third buffer is null, and the text written to codeStrBuf is what gets split into the
        // display name.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, null, codeStrBuf);

        String hyName1 = splitContractName(result, codeStrBuf.toString());
        // The fallbacks run in order: the split name, then the row's own name field, then the raw
        // contract code.
        if (TextUtils.isEmpty(hyName1)) {
            hyName1 = jsobj.getAsString(strTagName);
            if (TextUtils.isEmpty(hyName1)) {
                hyName1 = contractCode;
            }
        }
        return hyName1;
    }

    /**
     * 根据购沽或cp分割
     *
     * @param strings
     * @param oldName
     * @return
     */
    private static String splitContractName(ArrayList<String> strings, String oldName) {
        // The list is cleared first so the caller's result holds only this name's parts. On a
        // successful split, the first two parts are joined with a line break.
        strings.clear();
        if (PbDataTools.separateStringByGouGuorCP(oldName, strings)) {
            return new StringBuffer().append(strings.get(0)).append("\n").append(strings.get(1)).toString();
        }
        return oldName;
    }
}
