/*
 * Shows a list of positions. buildOptions turns the "data" array of a position result into
 * PbFutureOption rows, filling in codes, a display name, icons, expiry text, the average price and
 * a floating gain taken from quote records held by PbHQDataManager, and hands the list to a
 * PbQHQQTradePositionListViewAdapter. updateData chooses between that full rebuild and
 * refreshVisibleItems, which recomputes only the floating gain of rows near the screen and rebinds
 * their existing views. dataArray keeps the items of the last full build, and partial refreshes do
 * nothing until one full build has run. Adapter swaps go through ExpandingUtils so they are tied
 * to the state of an expanding parent layout.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradePositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The constructor stores the context and handler before initView runs, because initView passes
 * both into the adapter it creates.
 */
@Instrumented
public class PbQhCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;
    private View contentView;
    private ListView ccListView;
    private DisplayMetrics screenMetrics;
    /**
     * Passed unchanged to the position adapter; this view sends no messages on it itself.
     */
    private Handler handler;
    private PbQHQQTradePositionListViewAdapter adapter;
    /**
     * Created lazily, then cleared and refilled on each full build. refreshVisibleItems only
     * checks it for null, so partial refreshes stay idle until buildOptions has run once.
     */
    private JSONArray dataArray;

    public PbQhCCView(Context context, Handler pHander) {
        super(context);
        mContext = context;
        this.handler = pHander;

        initScreenMetrics();
        initView(context);
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's XML layout parameters are dropped; the
        // MATCH_PARENT params set just below replace them.
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);
        // When isWPLogin is true the qh_jy_ky header cell is made INVISIBLE rather than GONE, so
        // it keeps its space and the other header columns do not shift.
        if (PbGlobalData.getInstance().isWPLogin()) {
            contentView.findViewById(R.id.qh_jy_ky).setVisibility(INVISIBLE);
        }
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(mLayoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (ccListView == null) {
            ccListView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            ccListView.setOnItemClickListener(this);
            // The adapter starts with an empty list and shares this view's handler; rows appear
            // only after refreshData swaps in a built list.
            adapter = new PbQHQQTradePositionListViewAdapter(this.mContext, new ArrayList<PbFutureOption>(), handler);
            ccListView.setAdapter(adapter);
        }

        initViewColors();
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies theme colours by named colour ids to the header tab, the column titles and the
     * divider; it is public, so it can be called again to reapply the current theme.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.divider, "c_4_12");
    }

    /**
     * Registers a listener on the parent expanding layout found through the context; when an
     * expand or a collapse ends, the adapter is told its data changed so the list redraws. Nothing
     * is registered if no parent delegate is found.
     */
    public void setupExpansionLayoutListener() {
        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(getContext());
        if (parent != null) {
            parent.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }
            });
        }
    }

    /**
     * The list is parsed before the callback is built, so only the adapter swap inside doChange
     * depends on when ExpandingUtils runs it.
     */
    private void refreshData(JSONObject obj) {
        ArrayList<PbFutureOption> list = buildOptions(obj);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), new ExpandingUtils.Mutable() {
            @Override
            public void doChange() {
                adapter.setDatas(list);
            }
        });
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the checked index to -1, which matches no row, so no row counts as checked, then
     * redraws.
     */
    public void resetCurrentIndex() {
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one PbFutureOption for each item of the result's "data" array. A missing "data" entry
     * returns an empty list and leaves dataArray empty, so the cached items are cleared too. Quote
     * records are looked up here with a final getData argument of false, while refreshVisibleItems
     * passes true.
     */
    private ArrayList<PbFutureOption> buildOptions(JSONObject jsonObject) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();
        ArrayList<PbFutureOption> list = new ArrayList<>();
        JSONArray data = (JSONArray) jsonObject.get("data");
        if (data == null) {
            return list;
        }
        dataArray.addAll(data);
        int size = dataArray.size();
        for (int i = 0; i < size; i++) {
            PbFutureOption option = new PbFutureOption();
            JSONObject item = ((JSONObject) dataArray.get(i));
            // zszyCount is the size of the STEP_BD_ZSZY array; it keeps the option's default when
            // the item has no such array.
            JSONArray paramZszyArray = ((JSONArray) item.get(PbSTEPDefine.STEP_BD_ZSZY));
            if (null != paramZszyArray) {
                option.zszyCount = paramZszyArray.size();
            }
            String code = item.getAsString(PbSTEPDefine.STEP_HYDM);
            String market = item.getAsString(PbSTEPDefine.STEP_SCDM);
            option.setTradeCode(code);
            option.setTradeMarket(market);

            StringBuffer sbHQCode = new StringBuffer();
            StringBuffer sbHQMarket = new StringBuffer();
            // Converts the trade market and code to quote ones. The int result is the quote
            // market, and the two buffers receive the quote code and the text used below as the
            // first choice for the display name.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, sbHQCode, sbHQMarket);
            String hqCode = sbHQCode.toString();
            String marketName = sbHQMarket.toString();

            option.setHqMarket((short) hqMarket);
            option.setHqCode(hqCode);

            // groupFlag stays 0 when the market has no name table; it feeds isStockQHQiQuan, so a
            // contract missing from the table is judged with flag 0.
            short groupFlag = 0;
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
            if (nameTable != null) {
                PbNameTableItem nameItem = new PbNameTableItem();
                nameTable.getItemData(nameItem, hqMarket, hqCode);
                if (nameItem != null) {
                    groupFlag = nameItem.GroupFlag;
                    option.setGroupFlag(groupFlag);
                }
            }

            String strMSSL = item.getAsString(PbSTEPDefine.STEP_MSSL);
            int MSSL = PbSTD.StringToInt(strMSSL);
            option.setMSSL(MSSL);

            //期货期权
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(hqMarket, groupFlag);
            option.setQHQQ(isQHQQ);
            String strTBBZ = item.getAsString(PbSTEPDefine.STEP_TBBZ);
            if (strTBBZ != null && !strTBBZ.isEmpty()) {
                option.setTBBZ(strTBBZ);
            }

            // The name falls back in order: the text from the market conversion, then STEP_HYDMMC,
            // then the raw STEP_HYDM code.
            String hyName = "";
            if (marketName != null && !marketName.isEmpty()) {
                hyName = marketName;
            }
            if (hyName == null || hyName.isEmpty()) {
                //如果从品种代码表中未获取到合约名称，则表示非期货合约，尝试从持仓表中获取名称
                hyName = item.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (hyName == null || hyName.isEmpty()) {
                hyName = item.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            // For QHQQ contracts, a name that separateStringByGouGuorCP can split is shown on two
            // lines with the first part above the second; otherwise it is kept whole.
            if (isQHQQ == true) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> tmpArray = new ArrayList<>();
                if (PbDataTools.separateStringByGouGuorCP(hyName, tmpArray)) {
                    sb.append(tmpArray.get(0));
                    sb.append("\n");
                    sb.append(tmpArray.get(1));
                    hyName = sb.toString();
                }
            }
            option.setHyName(hyName);

            // isMMBZ is true only when STEP_MMLB parses to 0, and any other value such as 1 gives
            // false. It selects the icon, the gain formula and the text shown at zero days left.
            boolean isMMBZ = false;
            double mmbz = 0;
            mmbz = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB));
            if (mmbz == 0) {
                isMMBZ = true;
            }
            option.setMMBZ(isMMBZ);
            String strCCNum = item.getAsString(PbSTEPDefine.STEP_DQSL);
            // Counts are parsed as numbers and truncated to int before being stored as text, so
            // "3.0" is stored as "3".
            int ccNum = (int) (PbSTD.StringToValue(strCCNum));
            option.setCcNum(PbSTD.IntToString(ccNum));

            int kyNum = (int) (PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_KYSL)));
            option.setKyNum(PbSTD.IntToString(kyNum));

            PbStockRecord stockRecord = new PbStockRecord();
            boolean stockExist = false;
            // For QHQQ rows, non-MMBZ rows get a third icon; when a quote record exists, the
            // second icon, the expiry date, the days left, the expiry text and the margin are
            // filled in. Without a record these keep the option's defaults.
            if (isQHQQ) {
                if (!isMMBZ) {
                    int imageRes = PbContractDetailUtil.getBaoIconResId();
                    option.setImage_three(imageRes);
                }
                stockExist = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short) hqMarket, hqCode, false);
                if (stockExist) {
                    option.setImage_two(PbContractDetailUtil.getQiIconResId());
                    // The expiry date and the days left are read only when the record carries an
                    // OptionRecord; otherwise they stay empty and 0.
                    String strDueDate = "";
                    if (stockRecord.OptionRecord != null) {
                        strDueDate = PbViewTools.getStringByFieldID(stockRecord, 308);
                    }
                    option.setDueDate(strDueDate);

                    int leftDays = 0;
                    if (stockRecord.OptionRecord != null) {
                        //剩余天数
                        int strLeftDay = stockRecord.OptionRecord.StrikeDate;
                        leftDays = PbViewTools.getDaysDruationFromToday(strLeftDay);
                    }

                    option.setDays(leftDays);

                    String strLeftDueDays = "";
                    // More than 0 days gives a count text such as 5 days; exactly 0 gives
                    // different texts for MMBZ and other rows; below 0 leaves the text empty.
                    if (leftDays > 0) {
                        strLeftDueDays = String.format("剩余%d天", leftDays);
                        option.setDueDays(strLeftDueDays);
                    } else if (leftDays == 0) {
                        if (isMMBZ) {
                            strLeftDueDays = "剩余0天";
                        } else {
                            strLeftDueDays = "等待权利方行权";
                        }
                        option.setDueDays(strLeftDueDays);
                    } else {
                        option.setDueDays("");
                    }
                    // The margin is formatted to two decimals, so "1234.5" becomes "1234.50".
                    option.setBaoZJ(String.format("%.2f", PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_BZJ))));
                }
            } else {
                //获取行情信息
                stockExist = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) hqMarket, hqCode, false);
            }

            // Uses the raw item because the icon also depends on its STEP_CCRQ entry.
            int resId = getPositionIconResId(isQHQQ, isMMBZ, market, item);
            option.setImage_one(resId);
            String avgPrice = item.getAsString(PbSTEPDefine.STEP_MRJJ);
            short priceDecimal = 0;
            if (stockExist) {
                priceDecimal = stockRecord.PriceDecimal;
            }

            String strAvgPrice = "";
            try {
                float fAvgPrice = PbSTD.StringToValue(avgPrice);
                // Builds a format with one more decimal than the quote's PriceDecimal: with
                // PriceDecimal 2 the format is "%.3f" and "12.5" shows as "12.500". Without a
                // quote record PriceDecimal stays 0, giving "%.1f". If formatting throws, the text
                // stays empty.
                String formatter = String.format("%%.%df", priceDecimal + 1);
                strAvgPrice = String.format(formatter, fAvgPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            option.setAveragePrice(strAvgPrice);
            // The unformatted average price is kept so refreshVisibleItems can recompute the gain
            // from the original text rather than the rounded one.
            option.setOriginalAveragePrice(avgPrice);
            //浮动盈亏
            String strFDYK = "----";

            // The gain stays "----" without a quote record; otherwise it is computed from the
            // price text of field 5, the raw average price, MSSL and the position count, then
            // formatted to 2 digits.
            if (stockExist) {
                String lastPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                String strFDPriceY = PbTradeDetailUtils.calFloatingGain(isMMBZ, lastPrice, avgPrice, strMSSL, strCCNum);
                strFDYK = PbTradeDetailUtils.formatWithDigits(strFDPriceY, 2);
            }

            option.setFDYK(strFDYK);

            list.add(option);
        }

        return list;
    }

    /**
     * Recomputes the floating gain of rows near the screen from the quote manager and rebinds
     * their existing views in place instead of calling notifyDataSetChanged. It returns early
     * until a full build has set dataArray.
     */
    private void refreshVisibleItems() {
        if (dataArray == null || adapter == null || ccListView == null) {
            return;
        }
        ArrayList<PbFutureOption> list = adapter.getDatas();
        if (adapter == null) {
            return;
        }
        int firstIndex = Math.max(ccListView.getFirstVisiblePosition(), 0);
        // The range covers the visible children plus one more row, capped by the list size: with
        // the first visible row at 3, 5 children and 20 rows, indexes 3 to 8 are visited.
        int lastIndex = Math.min(firstIndex + ccListView.getChildCount() + 1, list.size());
        for (int i = firstIndex; i < lastIndex; i++) {
            PbFutureOption option = list.get(i);
            // isQHQQ
            boolean isQHQQ = option.isQHQQ();
            // MMBZ
            boolean MMBZ = option.getMMBZ();
            //hqMarket
            short hqMarket = option.getHqMarket();
            //hqCode
            String hqCode = option.getHqCode();

            //AveragePrice
            String avgPrice = "0";
            // Missing stored values fall back to "0" so the gain calculation always receives
            // numeric text.
            CharSequence originalAveragePrice = option.getOriginalAveragePrice();
            if (originalAveragePrice != null) {
                avgPrice = originalAveragePrice.toString();
            }
            //CCNum
            String strCCNum = "0";
            CharSequence ccNum = option.getCcNum();
            if (ccNum != null) {
                strCCNum = ccNum.toString();
            }

            //MSSL
            int MSSL = option.getMSSL();

            PbStockRecord stockRecord = new PbStockRecord();
            if (isQHQQ) {
                // For QHQQ rows the gain becomes "----" when the record has no OptionRecord; when
                // getData finds no record, the row keeps its previous FDYK.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, hqMarket, hqCode, true)) {
                    String lastPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String fdPrice = "----";
                    if (stockRecord.OptionRecord != null) {
                        fdPrice = PbTradeDetailUtils.calFloatingGain(MMBZ, lastPrice, avgPrice, String.valueOf(MSSL), strCCNum);
                    }

                    option.setFDYK(PbTradeDetailUtils.formatWithDigits(fdPrice, 2));
                }
            } else {
                //获取行情信息
                if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, hqMarket, hqCode, true)) {
                    String lastPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String fdPrice = PbTradeDetailUtils.calFloatingGain(MMBZ, lastPrice, avgPrice, String.valueOf(MSSL), strCCNum);

                    option.setFDYK(PbTradeDetailUtils.formatWithDigits(fdPrice, 2));
                }
            }
            // Children are indexed from the first visible position, so row i is child i minus that
            // position; the extra row past the screen gives null and is skipped. Passing the
            // existing view to getView rebinds it with the updated option.
            View view = ccListView.getChildAt(i - ccListView.getFirstVisiblePosition());
            if (view != null) {
                adapter.getView(i, view, ccListView);
            }
        }
    }

    /**
     * Picks the row icon. ykType is 0 when the market does not support PingJin; otherwise
     * STEP_CCRQ decides: missing or 2 gives 2, 1 gives 1, and any other value gives 0. For
     * example, a QHQQ MMBZ row with CCRQ "1" gets pb_position_quanli_jin, and non-QHQQ rows use
     * the _qh icon set. ykType is always 0, 1 or 2, so a drawable is always chosen.
     */
    private int getPositionIconResId(boolean isQHQQ, boolean MMBZ, String market, JSONObject jsonObject) {
        int ykType = 1;
        int resId = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String strPingJinMode = jsonObject.getAsString(PbSTEPDefine.STEP_CCRQ);
            int pingjinMode = 2;
            if (strPingJinMode != null) {
                pingjinMode = PbSTD.StringToInt(strPingJinMode);
            }
            if (pingjinMode == 2) {
                ykType = 2;
            } else if (pingjinMode == 1) {
                ykType = 1;
            } else {
                ykType = 0;
            }
        } else {
            ykType = 0;
        }
        //QHQQ  MMBZ
        if (isQHQQ) {
            if (MMBZ) {//多头
                switch (ykType) {
                    case 2:
                        resId = R.drawable.pb_position_quanli_zuo;
                        break;
                    case 1:
                        resId = R.drawable.pb_position_quanli_jin;
                        break;
                    case 0:
                        resId = R.drawable.pb_position_quanli;
                        break;
                    default:
                        break;
                }
            } else {//空头
                switch (ykType) {
                    case 2:
                        resId = R.drawable.pb_position_yiwu_zuo;
                        break;
                    case 1:
                        resId = R.drawable.pb_position_yiwu_jin;
                        break;
                    case 0:
                        resId = R.drawable.pb_position_yiwu;
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (MMBZ) {//多头
                switch (ykType) {
                    case 2:
                        resId = R.drawable.pb_duozuo_qh;
                        break;
                    case 1:
                        resId = R.drawable.pb_duojin_qh;
                        break;
                    case 0:
                        resId = R.drawable.pb_duocang_qh;
                        break;
                    default:
                        break;
                }
            } else {//空头
                switch (ykType) {
                    case 2:
                        resId = R.drawable.pb_kongzuo_qh;
                        break;
                    case 1:
                        resId = R.drawable.pb_kongjin_qh;
                        break;
                    case 0:
                        resId = R.drawable.pb_kongcang_qh;
                        break;
                    default:
                        break;
                }
            }
        }
        return resId;
    }

    /**
     * Full or first updates rebuild the list from jsonObject and are skipped when it is null;
     * other updates ignore jsonObject and refresh only the visible rows from the options already
     * held.
     */
    public void updateData(JSONObject jsonObject, boolean fullData, boolean first) {
        if(fullData || first) {
            if(jsonObject != null) {
                refreshData(jsonObject);
            }
        }else {
            refreshVisibleItems();
        }
    }

    /**
     * Forces a full rebuild; a null result leaves the current list as it is.
     */
    public void reloadData(JSONObject decodeResult) {
        if (decodeResult == null) {
            return;
        }
        refreshData(decodeResult);
    }

    /**
     * A partial refresh for callers that have no new result and only want fresh quotes applied.
     */
    public void updateListView() {
        refreshVisibleItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQhCCView.class);
        View qq_trade_cc_layout = view.findViewById(R.id.qq_trade_cc_layout);
        if(qq_trade_cc_layout != null) {
            qq_trade_cc_layout.performClick();
        }
        MethodInfo.onItemClickEnd();
    }
}
