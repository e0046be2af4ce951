/*
 * Loads a nested XML policy file into a tree of viewpoints, volatilities, time values, rule groups
 * and rules, then uses that tree for picker lists and for turning a chosen combination into option
 * quotes. A single lazily created instance holds the tree in mThreeVViewZDList and the picker
 * lists. parse3VPolicyXml must fill the tree before analysePanshiAndBodong or get3VRulesWithCeLve
 * read it. getCurrentTimeValueWithBiaoDi rebuilds timeValueList, which getTargetShiJianJiaZhi
 * copies. filter3vResult takes rule groups, such as those from get3VRulesWithCeLve, and resolves
 * each rule to a contract by offsetting from the strike nearest the underlying price.
 */
package com.galrero.pbmobile.trade.threev.data;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class PbThreeVManager {
    private static final String TAG = "PbThreeVManager";
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still create only one instance.
     */
    private static PbThreeVManager instance = null;

    public static final synchronized PbThreeVManager getInstance() {
        if (instance == null) {
            instance = new PbThreeVManager();
        }
        return instance;
    }

    /**
     * Root of the parsed tree: null until parse3VPolicyXml runs, and any non-empty content makes
     * later parse calls return at once.
     */
    public ArrayList<ThreeVViewZD> mThreeVViewZDList;    //观点列表

    /**
     * Filled by analysePanshiAndBodong with one entry per viewpoint and read by
     * getTargetPanShiYuQi.
     */
    private ArrayList<ThreeVCeLveData> panShiList    = new ArrayList<ThreeVCeLveData>();    //研判期限列表
    /**
     * Filled by analysePanshiAndBodong with volatility entries, deduplicated by id, and read by
     * getTargetBoDongYuQi.
     */
    private ArrayList<ThreeVCeLveData> boDongList    = new ArrayList<ThreeVCeLveData>();    //波动研判列表
    /**
     * Rebuilt by each getCurrentTimeValueWithBiaoDi call; getTargetShiJianJiaZhi returns a copy.
     */
    private ArrayList<ThreeVCeLveData> timeValueList = new ArrayList<ThreeVCeLveData>();    //时间价值列表

    /**
     * 解析3v策略的xml文件
     */
    public void parse3VPolicyXml(Context ctx) {
        // The guard tests non-empty rather than non-null, so a parse that found no viewzd element
        // leaves an empty list and the next call reads the file again.
        if (null != mThreeVViewZDList && mThreeVViewZDList.size() != 0)// just parse one time
        {
            return;
        }
        String path = "";
        File file = null;
        InputStream is = null;
        try {
            // The file sits under the app's private files directory. Any failure opening it is
            // only printed, and execution moves on to the parsing block.
            path = ctx.getFilesDir().getAbsolutePath() + "/"
                    + PbGlobalData.getInstance().getPbresConfPathWithFileName("Pb3vpolicy.xml");
            file = new File(path);
            is = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each temporary holds the open element at one nesting level. The matching END_TAG
        // attaches the finished element to the temporary one level up and clears its own slot, so
        // the order of closing tags builds the tree.
        XmlPullParser mParser = Xml.newPullParser();
        ThreeVViewZD mTmpViewZD = null;
        ThreeVVolitility mTmpVolitility = null;
        ThreeVTimeValue mTmpTimeValue = null;
        ThreeVRules mTmpRules = null;
        ThreeVRule mTmpRule = null;
        try {
            mParser.setInput(is, "UTF-8");
            int event = mParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        if (
                                null == mThreeVViewZDList
                                ) {
                            mThreeVViewZDList = new ArrayList<ThreeVViewZD>();
                        }

                        break;
                    case XmlPullParser.START_TAG:
                        String tag = mParser.getName();
                        // The policys root tag carries no data and is skipped.
                        if (tag.equalsIgnoreCase("policys")) {
                        } else if (tag.equalsIgnoreCase("viewzd")) {
                            mTmpViewZD = new ThreeVViewZD();
                            mTmpViewZD.mTitle = mParser.getAttributeValue(null, "name");
                            // Ids are converted with PbSTD.StringToInt; later lookups match
                            // viewpoints, volatilities and time values by these ids.
                            mTmpViewZD.mID = PbSTD.StringToInt(mParser.getAttributeValue(null, "id"));
                        } else if (tag.equalsIgnoreCase("volatility")) {
                            mTmpVolitility = new ThreeVVolitility();
                            mTmpVolitility.mTitle = mParser.getAttributeValue(null, "name");
                            mTmpVolitility.mID = PbSTD.StringToInt(mParser.getAttributeValue(null, "id"));
                        } else if (tag.equalsIgnoreCase("timevalue")) {
                            mTmpTimeValue = new ThreeVTimeValue();
                            mTmpTimeValue.mTitle = mParser.getAttributeValue(null, "name");
                            mTmpTimeValue.mID = PbSTD.StringToInt(mParser.getAttributeValue(null, "id"));
                        } else if (tag.equalsIgnoreCase("Rules")) {
                            mTmpRules = new ThreeVRules();
                        } else if (tag.equalsIgnoreCase("Rule")) {
                            mTmpRule = new ThreeVRule();
                            // gougu is kept as a string and converted only in filter3vResult,
                            // where 0 selects call contracts and 1 selects put contracts.
                            mTmpRule.mOptionCP = mParser.getAttributeValue(null, "gougu");
                            // pingzhi is the offset added to the nearest-strike index in
                            // filter3vResult.
                            mTmpRule.mPingZhi = PbSTD.StringToInt(mParser.getAttributeValue(null, "pingzhi"));
                            mTmpRule.mMMLB = mParser.getAttributeValue(null, "mmlb");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A child is attached only when its parent slot is still open. For
                        // example, a volatility closed outside any viewzd is dropped, and its slot
                        // is overwritten by the next volatility tag.
                        if (
                                mParser.getName().equalsIgnoreCase("viewzd")
                                ) {
                            if (mTmpViewZD != null) {
                                if (
                                        null == mThreeVViewZDList
                                        ) {
                                    mThreeVViewZDList = new ArrayList<ThreeVViewZD>();
                                }
                                mThreeVViewZDList.add(mTmpViewZD);
                                mTmpViewZD = null;
                            }
                        } else if (
                                mParser.getName().equalsIgnoreCase("volatility")
                                ) {
                            if (mTmpViewZD != null && mTmpVolitility != null) {
                                if (
                                        null == mTmpViewZD.mVolitilityList
                                        ) {
                                    mTmpViewZD.mVolitilityList = new ArrayList<ThreeVVolitility>();
                                }
                                mTmpViewZD.mVolitilityList.add(mTmpVolitility);
                                mTmpVolitility = null;
                            }
                        } else if (
                                mParser.getName().equalsIgnoreCase("timevalue")
                                ) {
                            if (mTmpVolitility != null && mTmpTimeValue != null) {
                                if (
                                        null == mTmpVolitility.mTimeValueList
                                        ) {
                                    mTmpVolitility.mTimeValueList = new ArrayList<ThreeVTimeValue>();
                                }
                                mTmpVolitility.mTimeValueList.add(mTmpTimeValue);
                                mTmpTimeValue = null;
                            }
                        } else if (
                                mParser.getName().equalsIgnoreCase("Rules")
                                ) {
                            // A Rules group closes before its timevalue, so the group is already
                            // attached when the timevalue itself is attached to its volatility.
                            if (mTmpTimeValue != null && mTmpRules != null) {
                                if (
                                        null == mTmpTimeValue.mRulesList
                                        ) {
                                    mTmpTimeValue.mRulesList = new ArrayList<ThreeVRules>();
                                }
                                mTmpTimeValue.mRulesList.add(mTmpRules);
                                mTmpRules = null;
                            }
                        } else if (
                                mParser.getName().equalsIgnoreCase("Rule")
                                ) {
                            if (mTmpRules != null && mTmpRule != null) {
                                if (
                                        null == mTmpRules.mRuleList
                                        ) {
                                    mTmpRules.mRuleList = new ArrayList<ThreeVRule>();
                                }
                                mTmpRules.mRuleList.add(mTmpRule);
                                mTmpRule = null;
                            }
                        }
                        break;
                }
                event = mParser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对不同规则下的期权进行细分。
     * 创建一个包含PbStockRecord列表的ThreeVResult列表，每一个列表的行情按照规则怎么买卖。
     * <p/>
     * ArrayList<ThreeVRules> 从解析的xml中获取到的所有rules
     * ArrayList<String> 品种代号列表
     *
     * @return ArrayList<ThreeVResult>
     */
    public ArrayList<ThreeVResult> filter3vResult(PbCodeInfo currentBiaodi, ArrayList<ThreeVRules> mRulesList, ArrayList<String> optionTitelList) {
        //品种名称空或者列表为空或者标的信息为空不显示，判断过滤规则是否为空。
        if ((optionTitelList == null || optionTitelList.isEmpty()) || (mRulesList == null || mRulesList.isEmpty()) || currentBiaodi == null) {
            // Returns null, not an empty list, when there are no titles, no rule groups or no
            // underlying; callers must handle both.
            return null;
        } else {
            //ThreeVRule:
            //mOptionCP 0为购，1为沽
            //mPingZhi 相对于行权价最接近标的价格的合约的序号偏移
            //mMMLB 买卖类型
            ArrayList<ThreeVResult> optionResultList = new ArrayList<ThreeVResult>();
            // Index of the contract whose strike is nearest the underlying price. It is computed
            // once per title from whichever side, call or put, is fetched first, and then reused
            // for the other side.
            int anc = -1;
            String optionTitle = "";
            for (int i = 0; i < optionTitelList.size(); i++) {
                optionTitle = optionTitelList.get(i);
                // Only the first six characters are kept. That prefix becomes the result title and
                // is converted to an int as the getOptionList key.
                if (optionTitle.length() > 6) {
                    optionTitle = optionTitle.substring(0, 6);
                }
                anc = -1;
                // The call and put lists are fetched lazily, at most once per title, and shared by
                // all rule groups for that title.
                ArrayList<PbCodeInfo> gouxuList = null;
                ArrayList<PbCodeInfo> gouguList = null;
                for (int j = 0; j < mRulesList.size(); j++) {
                    ThreeVRules mRules = mRulesList.get(j);
                    if (mRules.mRuleList == null) {
                        continue;
                    }
                    // One ThreeVResult per rule group. mmlbList gets the buy/sell type of every
                    // rule in order, and optionList gets a record only for each rule that
                    // resolved.
                    ThreeVResult optionResult = new ThreeVResult();
                    optionResult.optionTitle = optionTitle;
                    if (optionResult.mmlbList == null) {
                        optionResult.mmlbList = new ArrayList<String>();
                    }
                    if (optionResult.optionList == null) {
                        optionResult.optionList = new ArrayList<PbStockRecord>();
                    }
                    boolean bAddOption = false;
                    for (int k = 0; k < mRules.mRuleList.size(); k++) {
                        ThreeVRule rule = mRules.mRuleList.get(k);
                        if (rule == null) {
                            // A null rule ends this group early, leaving fewer records than rules,
                            // so the size check below drops the group.
                            break;
                        }
                        optionResult.mmlbList.add(rule.mMMLB);
                        if (PbSTD.StringToInt(rule.mOptionCP) == 0)//购
                        {
                            if (gouxuList == null) {
                                gouxuList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(currentBiaodi.ContractID, currentBiaodi.MarketID, PbSTD.StringToInt(optionTitle), (byte) 0);
                            }
                            if (gouxuList != null) {
                                if (anc == -1)
                                    anc = findNearestStrikeIndex(gouxuList, currentBiaodi);

                                // Worked example: anc 4 with pingzhi -2 gives index 2. On a
                                // six-contract list, pingzhi 3 gives 7, which is skipped, so the
                                // group fails the size check.
                                int Index = anc + rule.mPingZhi;
                                if (Index >= 0 && Index < gouxuList.size()) {
                                    PbCodeInfo data = gouxuList.get(Index);
                                    PbStockRecord mStockRecord = new PbStockRecord();
                                    PbHQDataManager.getInstance().getHQData_QQ().getData(mStockRecord, data.MarketID, data.ContractID, false);
                                    optionResult.optionList.add(mStockRecord);
                                    bAddOption = true;
                                }
                            }
                        } else if (PbSTD.StringToInt(rule.mOptionCP) == 1)//沽
                        {
                            if (gouguList == null) {
                                gouguList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(currentBiaodi.ContractID, currentBiaodi.MarketID, PbSTD.StringToInt(optionTitle), (byte) 1);
                            }
                            if (gouguList != null) {
                                if (anc == -1)
                                    anc = findNearestStrikeIndex(gouguList, currentBiaodi);

                                int Index = anc + rule.mPingZhi;
                                if (Index >= 0 && Index < gouguList.size()) {
                                    PbCodeInfo data = gouguList.get(Index);
                                    PbStockRecord mStockRecord = new PbStockRecord();
                                    PbHQDataManager.getInstance().getHQData_QQ().getData(mStockRecord, data.MarketID, data.ContractID, false);
                                    optionResult.optionList.add(mStockRecord);
                                    bAddOption = true;
                                }
                            }
                        }
                    }
                    // bAddOption is false for an empty rule list, which would otherwise pass the
                    // zero-equals-zero size check.
                    if (bAddOption) {
                        // A group is kept only if every rule resolved to a contract, so mmlbList
                        // and optionList match index for index. A rule whose gougu is neither 0
                        // nor 1 adds no record, so its group is dropped.
                        if (mRules.mRuleList.size() == optionResult.optionList.size()) {
                            optionResultList.add(optionResult);
                        }
                    }
                }
            }
            return optionResultList;
        }
    }

    /**
     * 根据观点、波动和时间价值获取对应的规则列表
     */
    public ArrayList<ThreeVRules> get3VRulesWithCeLve(ThreeVCeLveData mCeLveViewZD, ThreeVCeLveData mCeLveVolitility, ThreeVCeLveData mCeLveTimeValue) {
        // Returns null if any of the three selections is missing, an empty list if no time value
        // matches, and otherwise a new list holding the matched ThreeVRules objects.
        if (null != mCeLveViewZD && null != mCeLveVolitility && null != mCeLveTimeValue) {
            ArrayList<ThreeVRules> mRuleList = new ArrayList<ThreeVRules>();
            // Reads the singleton's parsed tree, so parse3VPolicyXml must have filled it first.
            int viewcount = PbThreeVManager.getInstance().mThreeVViewZDList.size();
            for (int a = 0; a < viewcount; a++) {
                ThreeVViewZD mViewZD = PbThreeVManager.getInstance().mThreeVViewZDList.get(a);
                if (null != mViewZD && mCeLveViewZD.mID == mViewZD.mID) {
                    int voliCount = mViewZD.mVolitilityList.size();
                    for (int i = 0; i < voliCount; i++) {

                        ThreeVVolitility mVolitility = mViewZD.mVolitilityList.get(i);
                        if (null != mVolitility && mVolitility.mID == mCeLveVolitility.mID) {
                            int tvCount = mVolitility.mTimeValueList.size();
                            for (int s = 0; s < tvCount; s++) {
                                ThreeVTimeValue tv = mVolitility.mTimeValueList.get(s);
                                if (null != tv && mCeLveTimeValue.mID == tv.mID) {
                                    if (null != tv.mRulesList && tv.mRulesList.size() > 0) {
                                        mRuleList.addAll(tv.mRulesList);
                                        // Stops at the first matching time value that has rule
                                        // groups; later duplicates with the same ids are ignored.
                                        return mRuleList;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return mRuleList;
        }

        return null;
    }

    /**
     * 根据时间价值筛选期权到期时间，如果没有就返回空列表。否则返回到期时间。
     */
    public ArrayList<String> getOptionStrikeDateWithTimeValue(ThreeVCeLveData mCeLveTimeValue,int timeValueType, String contractID, short marketID) {
        ArrayList<String> displayOptionStrikeDateList = new ArrayList<String>();
        // Expiry dates come from the quote cache in its own order; the logic below uses only the
        // first two entries.
        ArrayList<String> optionStrikeDateList = PbHQDataManager.getInstance().getHQData_QQ().getDateArrayWithDay(contractID, marketID);
        switch (timeValueType) {
            // For 1201, the first expiry is listed if getTimeValueIdByDate also puts it in 1201
            // (14 or more days away, or already past). Its month, the first six characters, is
            // then compared with the current yyyyMM.
            case 1201://时间1
            {
                if (optionStrikeDateList.size() > 0) {
                    String Date = optionStrikeDateList.get(0);
                    String sCurrentMonth = new SimpleDateFormat("yyyyMM").format(new Date());
                    int comparision = sCurrentMonth.compareTo(Date.substring(0, 6));
                    if (Date != null && !Date.isEmpty()) {
                        if (getTimeValueIdByDate(Date) == 1201)//时间1
                        {
                            // Same month: both the first and the second expiry are shown. Example:
                            // the first expiry is 20 days away this month, so both are listed.
                            if (comparision == 0)//到期日在当前月份
                            {
                                displayOptionStrikeDateList.add(Date);
                                if (optionStrikeDateList.size() > 1) {
                                    Date = optionStrikeDateList.get(1);
                                    if (Date != null && !Date.isEmpty()) {
                                        displayOptionStrikeDateList.add(Date);
                                    }
                                }
                            } else if (comparision < 0) {
                                displayOptionStrikeDateList.add(Date);
                            } else {
                                // The first expiry's month is before the current month, so no date
                                // is shown.
                                displayOptionStrikeDateList.clear();
                            }
                        } else {
                            // The first expiry is within 13 days and belongs to a shorter time
                            // value. The second expiry is shown instead, but only if its month is
                            // after the current month.
                            if (optionStrikeDateList.size() > 1) {
                                Date = optionStrikeDateList.get(1);
                                if (Date != null && !Date.isEmpty()) {
                                    comparision = sCurrentMonth.compareTo(Date.substring(0, 6));
                                    if (comparision < 0) {
                                        displayOptionStrikeDateList.add(Date);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // For 1202 and 1203, only the nearest expiry is shown.
            case 1202://时间2
            case 1203://时间3
            {
                if (optionStrikeDateList.size() > 0) {
                    String date = optionStrikeDateList.get(0);
                    if (date != null && !date.isEmpty()) {
                        displayOptionStrikeDateList.add(date);
                    } else {
                        displayOptionStrikeDateList.clear();
                    }
                }
                break;
            }
            default:
                displayOptionStrikeDateList.clear();
                break;
        }
        return displayOptionStrikeDateList;
    }

    /**
     * Maps days to expiry onto a time value id: 0 to 6 days gives 1203, 7 to 13 gives 1202, and
     * anything else, including past dates, gives 1201. Example: 10 days gives 1202.
     */
    private int getTimeValueIdByDate(String sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String sCurrentMonth = sdf.format(new Date());

        // The difference is the number of days from today to the yyyyMMdd expiry date, so it stays
        // correct across month and year boundaries.
        double dif = PbViewTools.getDaysDruationFromToday(PbSTD.StringToInt(sdate));
        //时间价值从库存期权时间减去当前时间获得
        if (dif >= 0 && dif <= 6)//时间3
        {
            return 1203;
        } else if (dif > 6 && dif <= 13)//时间2
        {
            return 1202;
        } else //时间1
        {
            return 1201;
        }
    }

    /**
     * Linear scan for the contract whose strike is closest to the underlying price. The strict
     * less-than keeps the earlier index on ties, and an empty list returns -1.
     */
    private int findNearestStrikeIndex(ArrayList<PbCodeInfo> gouList, PbCodeInfo mCurrentBiaodi) {
        if (gouList == null || mCurrentBiaodi == null)
            return -1;
        PbStockRecord mStockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(mStockRecord, mCurrentBiaodi.MarketID, mCurrentBiaodi.ContractID, false);
        // Field number 5 is passed through unchanged to PbViewTools.getPriceByFieldNo for the
        // underlying's price.
        float biaoDiValue = PbViewTools.getPriceByFieldNo(5, mStockRecord);
        float aL = 0;
        int anc = -1;

        for (int a = 0; a < gouList.size(); a++) {
            PbCodeInfo data = gouList.get(a);
            mStockRecord = new PbStockRecord();
            // One quote lookup per contract is needed to read its strike price.
            PbHQDataManager.getInstance().getHQData_QQ().getData(mStockRecord, data.MarketID, data.ContractID, false);
            float L = Math.abs(mStockRecord.OptionRecord.StrikePrice - biaoDiValue);
            if (a == 0 || L < aL) {
                aL = L;
                anc = a;
            }
        }
        return anc;
    }

    /**
     * Linear search used by analysePanshiAndBodong so each volatility id enters boDongList only
     * once.
     */
    private boolean hasBoDongId(int BoDongID) {
        int count = boDongList.size();
        for (int i = 0; i < count; i++) {
            ThreeVCeLveData tmp = boDongList.get(i);
            if (BoDongID == tmp.mID)
                return true;
        }
        return false;
    }

    /*从解析的xml资源文件中获取行情研判期限和波动研判两列数据*/
    public void analysePanshiAndBodong() {
        // Reads the parsed tree directly, so parse3VPolicyXml must run first.
        int viewcount = PbThreeVManager.getInstance().mThreeVViewZDList.size();

        // Both lists are cleared first so repeated calls don't pile up entries.
        panShiList.clear();
        boDongList.clear();

        for (int a = 0; a < viewcount; a++) {
            ThreeVViewZD mViewZD = PbThreeVManager.getInstance().mThreeVViewZDList.get(a);
            if (null != mViewZD) {
                ThreeVCeLveData CeLve = new ThreeVCeLveData();
                CeLve.mTitle = mViewZD.mTitle;
                CeLve.mID = mViewZD.mID;
                // Viewpoints are added without deduplication, one entry per viewzd element in file
                // order.
                panShiList.add(CeLve);

                int voliCount = mViewZD.mVolitilityList.size();
                for (int i = 0; i < voliCount; i++) {
                    ThreeVVolitility mVolitility = mViewZD.mVolitilityList.get(i);
                    if (null != mVolitility) {
                        ThreeVCeLveData BoDong = new ThreeVCeLveData();
                        BoDong.mTitle = mVolitility.mTitle;
                        BoDong.mID = mVolitility.mID;
                        // Volatilities shared by several viewpoints appear once, in first-seen
                        // order.
                        if (!hasBoDongId(BoDong.mID))
                            boDongList.add(BoDong);
                    }
                }
            }
        }
    }

    /*根据选择的波动研判获取对应行情研判期限*/
    public ArrayList<ThreeVCeLveData> getTargetPanShiYuQi(ThreeVCeLveData mCeLveBoDong) {
        ArrayList<ThreeVCeLveData> TmpList = new ArrayList<ThreeVCeLveData>();
        // When the selected volatility id is 1102, viewpoint id 1005 is left out and the rest are
        // returned as fresh copies. Otherwise the same objects as panShiList are returned in a new
        // list.
        if (null != mCeLveBoDong && mCeLveBoDong.mID == 1102)
        {
            if (panShiList != null) {
                for (int i = 0; i < panShiList.size(); i++) {
                    if (panShiList.get(i).mID != 1005)
                    {
                        ThreeVCeLveData item = new ThreeVCeLveData();
                        item.mID = panShiList.get(i).mID;
                        item.mTitle = panShiList.get(i).mTitle;
                        TmpList.add(item);
                    }
                }
            }
        } else {
            TmpList.addAll(panShiList);
        }
        return TmpList;
    }

    /*根据选择的行情研判期限获取对应波动研判*/
    public ArrayList<ThreeVCeLveData> getTargetBoDongYuQi(ThreeVCeLveData mCeLvePanShi) {
        ArrayList<ThreeVCeLveData> TmpList = new ArrayList<ThreeVCeLveData>();
        // Mirror of getTargetPanShiYuQi: selecting viewpoint 1005 leaves out volatility 1102.
        if (null != mCeLvePanShi && mCeLvePanShi.mID == 1005)
        {
            if (boDongList != null) {
                for (int i = 0; i < boDongList.size(); i++) {
                    if (boDongList.get(i).mID != 1102)
                    {
                        ThreeVCeLveData item = new ThreeVCeLveData();
                        item.mID = boDongList.get(i).mID;
                        item.mTitle = boDongList.get(i).mTitle;
                        TmpList.add(item);
                    }
                }
            }
        } else {
            TmpList.addAll(boDongList);
        }
        return TmpList;
    }

    /**
     * Returns a new list, so callers can change it without touching timeValueList. It stays empty
     * until getCurrentTimeValueWithBiaoDi has run.
     */
    public ArrayList<ThreeVCeLveData> getTargetShiJianJiaZhi() {
        ArrayList<ThreeVCeLveData> TmpList = new ArrayList<ThreeVCeLveData>();
        TmpList.addAll(timeValueList);
        return TmpList;
    }

    public ThreeVCeLveData getCurrentTimeValueWithBiaoDi(PbCodeInfo biaodi) {
        if (biaodi == null)
            return null;

        ThreeVCeLveData defaultData = new ThreeVCeLveData();
        // timeValueList is rebuilt on every call, so the previous underlying's entries are
        // discarded.
        timeValueList.clear();

        ArrayList<String> listStrikeDate = null;

        // An underlying whose ContractName is exactly 期权标的 gets no expiry lookup, and the method
        // falls through to returning defaultData.
        if (!"期权标的".equals(biaodi.ContractName)) {
            listStrikeDate = PbHQDataManager.getInstance().getHQData_QQ().getDateArrayWithDay(biaodi.ContractID, biaodi.MarketID);
        }

        if (listStrikeDate != null && listStrikeDate.size() > 0) {
            String CBYZStrikeDate = listStrikeDate.get(0);
            int ICBYZ_StrikeDate = PbSTD.StringToInt(CBYZStrikeDate);
            // Only the nearest expiry counts. The day ranges used here (under 7, under 14) match
            // those of getTimeValueIdByDate for whole days.
            int dif = PbViewTools.getDaysDruationFromToday(ICBYZ_StrikeDate);//距到期日的天数
            if (dif >= 0 && dif < 7) {
                defaultData.mID = 1203;
                defaultData.mTitle = "时间3";
                timeValueList.add(defaultData);
            } else if (dif >= 7 && dif < 14)
            {
                defaultData.mID = 1202;
                defaultData.mTitle = "时间2";
                timeValueList.add(defaultData);
            } else if (dif >= 14)
            {
                defaultData.mID = 1201;
                defaultData.mTitle = "时间1";
                timeValueList.add(defaultData);
            }
        }
        // For 1202 and 1203, a 1201 entry is placed in front. Example: the expiry is 9 days away,
        // so the list becomes 1201 then 1202, and the method returns the 1201 entry.
        switch (defaultData.mID) {
            case 1202: //时间2，前面补上时间1
            {
                ThreeVCeLveData item = new ThreeVCeLveData();
                item.mID = 1201;
                item.mTitle = "时间1";
                timeValueList.add(0, item);
            }
            break;
            case 1203: //时间3，前面补上时间1
            {
                ThreeVCeLveData item = new ThreeVCeLveData();
                item.mID = 1201;
                item.mTitle = "时间1";
                timeValueList.add(0, item);
            }
            break;
        }
        // Whenever the list is filled, its first entry is the 1201 entry. If the expiry has passed
        // or no dates exist, the unfilled defaultData is returned instead.
        if (timeValueList.size() > 0) {
            return timeValueList.get(0);
        }
        return defaultData;
    }
}
