/*
 * Shows a list of trading positions in a LinearLayout: it inflates a layout, binds its ListView to
 * a PbQHQQZdcPositionListViewAdapter and turns the "data" array of a JSON reply into
 * PbFutureOption rows through fillOptions. updateData and updateDataZDC are the entry points. With
 * their flag set and non-null JSON, they rebuild the whole list. Otherwise they only recompute
 * floating gain for the rows already built, from fresh quote data, and rebind the rows now on
 * screen. The options list and dataArray are shared state that each rebuild clears and refills. An
 * optional listener on the parent expanding layout calls notifyDataSet when an expand or collapse
 * ends.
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
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcPositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Row clicks are passed on to a view inside the row, so the row's own click handling runs whether
 * the user taps the row or that inner layout.
 */
@Instrumented
public class PbQhZdcCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    //持仓控件
    private View contentView;
    /**
     * Created once in initView and kept. The null check there stops a second lookup or a second
     * adapter.
     */
    private ListView listView;
    protected Context mContext;
    private Handler handler;

    // 持仓列表
    private PbQHQQZdcPositionListViewAdapter adapter;
    /**
     * The same list instance is cleared and refilled on every rebuild, and is the one handed to
     * the adapter through setDatas.
     */
    private ArrayList<PbFutureOption> options;
    /**
     * Holds a copy of the last "data" array. It stays null until the first rebuild, and
     * updateFloatingGains returns early while it is null.
     */
    private JSONArray dataArray;

    private DisplayMetrics screenMetrics;//手机屏幕参数

    /**
     * The handler is stored before initView because initView passes it to the adapter's
     * constructor.
     */
    public PbQhZdcCCView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        initData();
        initView(context);
    }

    private void initData() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        options=new ArrayList<PbFutureOption>();
    }

    private void initView(Context context) {
        //初始化持仓布局
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter=new PbQHQQZdcPositionListViewAdapter(mContext,handler);
            listView.setAdapter(adapter);
        }

        initViewColors();
        addView(contentView);
        LinearLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }
    /**
     * Applies theme colors by color id to the tab, the list header, the text views and the divider
     * found in contentView. It can be called again after construction to re-apply the theme.
     */
    public void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_qh_cc_tab,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        //持仓列表
        //每条持仓-----合约名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_contract, "c_1_7");
        //每条持仓-----可用\可卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_ky, "c_1_7");
        //每条持仓-----持仓成本
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_average_price, "c_1_7");
        //每条持仓-----浮动盈亏
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fudongyingku, "c_1_7");
        //每条持仓-----分隔线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
    }

    /**
     * When getParentDelegate returns no parent, nothing is registered. Otherwise the adapter is
     * notified once an expand or a collapse has finished. Both start callbacks are left empty.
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
     * Rebuilds every position (zdcOnly false), then passes the adapter update as a callback to
     * ExpandingUtils.notifyDataChangedIfNotExpanding.
     */
    private void refreshData(JSONObject dataJson) {
        fillOptions(dataJson,false);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> {
            adapter.setDatas(options);
        });
    }

    /**
     * Same as refreshData, but with zdcOnly true, so fillOptions keeps only long option positions.
     */
    private void refreshDataZdc(JSONObject dataJson){

        fillOptions(dataJson,true);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> {
            adapter.setDatas(options);
        });
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * An index of -1 clears the checked row before the list is redrawn.
     */
    public void resetCurrentIndex() {
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both lists first, so a reply with no "data" key leaves the view empty. "data" must be
     * a JSONArray and each element a JSONObject, or the casts throw ClassCastException. Each
     * element becomes one PbFutureOption, unless zdcOnly skips it.
     */
    private void fillOptions(JSONObject dataJson,boolean zdcOnly) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();
        options.clear();

        JSONArray jsonArray = (JSONArray) dataJson.get("data");

        if (jsonArray != null) {
            dataArray.addAll(jsonArray);

            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                PbFutureOption option = new PbFutureOption();
                JSONObject itemData = (JSONObject) dataArray.get(i);
                // The stop-order count is the size of the array under STEP_BD_ZSZY. It is left
                // unset when the key is absent.
                JSONArray stopFlag = (JSONArray) itemData.get(PbSTEPDefine.STEP_BD_ZSZY);
                if (stopFlag != null)
                    option.zszyCount = stopFlag.size();
                String tradeCode = itemData.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = itemData.getAsString(PbSTEPDefine.STEP_SCDM);
                option.setTradeCode(tradeCode);
                option.setTradeMarket(tradeMarket);
                StringBuffer newHQCode = new StringBuffer();
                StringBuffer nameString = new StringBuffer();
                // The trade market and code are mapped to a quote market and code. The two
                // StringBuffers are filled as out-parameters with the quote code and the contract
                // name, and the returned int is narrowed to short for the option.
                int iHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, newHQCode, nameString);
                String hqCode = newHQCode.toString();
                String hyName = nameString.toString();
                short hqMarket = (short) iHQMarket;
                option.setHqMarket(hqMarket);
                option.setHqCode(hqCode);
                // groupFlag stays 0 when the market has no name table. Together with the market,
                // it decides isStockQHQiQuan below.
                short groupFlag = 0;
                PbNameTable nametable = PbHQDataManager.getInstance().getNameTable(hqMarket);
                if (nametable != null) {
                    PbNameTableItem nameItem = new PbNameTableItem();
                    nametable.getItemData(nameItem, iHQMarket, hqCode);
                    if (nameItem != null) {
                        groupFlag = nameItem.GroupFlag;
                        option.setGroupFlag(groupFlag);
                    }
                }

                String strMSSL = itemData.getAsString(PbSTEPDefine.STEP_MSSL);//每手数量
                // The per-lot quantity is stored as an int. updateFloatingGains later turns it
                // back into a string for calFloatingGain.
                option.setMSSL(PbSTD.StringToInt(strMSSL));
                boolean bQHQQ = PbDataTools.isStockQHQiQuan(iHQMarket, groupFlag);//如果是期权
                option.setQHQQ(bQHQQ);

                String tbbz = itemData.getAsString(PbSTEPDefine.STEP_TBBZ);
                if (tbbz != null && !tbbz.isEmpty())
                    option.setTBBZ(tbbz);

                if (hyName==null||hyName.isEmpty()) {
                    hyName = "";
                }

                // Name fallback order: the name from the market mapping, then STEP_HYDMMC, then
                // the raw contract code STEP_HYDM.
                if(hyName==null||hyName.isEmpty())
                    hyName = itemData.getAsString(PbSTEPDefine.STEP_HYDMMC);
                if(hyName==null||hyName.isEmpty())
                    hyName = itemData.getAsString(PbSTEPDefine.STEP_HYDM);

                // For option contracts, the name is split into two lines when
                // separateStringByGouGuorCP succeeds; only the first two parts are used.
                if (bQHQQ) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> strList = new ArrayList<>();
                    if (PbDataTools.separateStringByGouGuorCP(hyName, strList)) {
                        builder.append(strList.get(0));
                        builder.append("\n");
                        builder.append(strList.get(1));
                        hyName = builder.toString();
                    }
                }

                option.setHyName(hyName);

                boolean mMBZ = false;//多头true/空头false

                // Direction comes from STEP_MMLB: a value that parses to 0 counts as long (true),
                // and any other value counts as short.
                String strType = itemData.getAsString(PbSTEPDefine.STEP_MMLB);//持仓方向
                float type = PbSTD.StringToValue(strType);
                if (type == 0.0f) {
                    mMBZ = true;
                } else {
                    mMBZ = false;
                }
                option.setMMBZ(mMBZ);

                String strNumCC = itemData.getAsString(PbSTEPDefine.STEP_DQSL);//持仓数量
                String strAverage = itemData.getAsString(PbSTEPDefine.STEP_MRJJ);//持仓均价
                String strNumKY = itemData.getAsString(PbSTEPDefine.STEP_KYSL);//持仓可用
                int image_one = 0;
                PbStockRecord stockRecord = new PbStockRecord();
                boolean bHQ = false;
                // Option contracts take their quote from the QHQQ store. Due date, days left and
                // margin are filled only when that lookup succeeds.
                if (bQHQQ) {//期权合约
                    if (mMBZ) {//定义多头状态的图标为权利图标
                        image_one = R.drawable.pb_position_quanli;
                    } else {//定义空头状态的图标为义务图标
                        // With zdcOnly, short option positions are dropped. The non-option branch
                        // drops every position, so only long options remain.
                        if(zdcOnly)
                            continue;
                        image_one = R.drawable.pb_position_yiwu;
                        option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }
                    bHQ = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, hqMarket, hqCode, false);
                    if(bHQ) {
                        option.setImage_two(PbContractDetailUtil.getQiIconResId());
                        String strDate = "";
                        // The due date is read only when the quote carries an OptionRecord.
                        // Otherwise an empty string is stored.
                        if (null != stockRecord.OptionRecord) {
                            strDate = PbViewTools.getStringByFieldID(stockRecord, 308);
                        }
                        option.setDueDate(strDate);

                        int iDays = 0;
                        if (null != stockRecord.OptionRecord) {
                            iDays = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(iDays);

                        // Days-left text: 5 gives "剩余5天". At 0, a long position shows "剩余0天" and a
                        // short one shows "等待权利方行权". A negative count gives an empty string.
                        if (iDays > 0)
                            option.setDueDays(String.format("剩余%d天", iDays));
                        else if (iDays == 0) {
                            if (mMBZ)
                                option.setDueDays("剩余0天");
                            else
                                option.setDueDays("等待权利方行权");
                        } else
                            option.setDueDays("");


                        String baoZJ = itemData.getAsString(PbSTEPDefine.STEP_BZJ);//保证金
                        // The margin is shown with two decimals, so "1234.5" becomes "1234.50".
                        option.setBaoZJ(String.format("%.2f", PbSTD.StringToValue(baoZJ)));
                    }
                } else {
                    if(zdcOnly)
                        continue;
                    // Non-option positions take their quote from the other-quote store. bHQ
                    // decides below whether the price decimals and floating gain can be computed.
                    bHQ = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, hqMarket, hqCode, false);

                    int jinZuoType = 0;

                    //判断金、坐仓样式
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                        String strType1 = itemData.getAsString(PbSTEPDefine.STEP_CCRQ);
                        int PingJinType = 2;
                        if (strType1 != null)
                            PingJinType = PbSTD.StringToInt(strType1);
                        if (PingJinType == 2) {
                            jinZuoType = 2;
                        } else if (PingJinType == 1)
                            jinZuoType = 1;
                    }

                    if (mMBZ) {//多头
                        switch (jinZuoType) {
                            case 1:
                                image_one = R.drawable.pb_duojin_qh;
                                break;
                            case 2:
                                image_one = R.drawable.pb_duozuo_qh;
                                break;
                            default:
                                image_one = R.drawable.pb_duocang_qh;
                                break;
                        }
                    } else {//空头
                        switch (jinZuoType) {
                            case 1:
                                image_one = R.drawable.pb_kongjin_qh;
                                break;
                            case 2:
                                image_one = R.drawable.pb_kongzuo_qh;
                                break;
                            default:
                                image_one = R.drawable.pb_kongcang_qh;
                                break;
                        }
                    }
                }

                // The stored icon comes from getPositionIconResId, which uses the option flag, the
                // direction and the CCRQ field for markets that support PingJin.
                image_one = getPositionIconResId(bQHQQ,mMBZ,tradeMarket,itemData);

                // Position and available counts are parsed as floats and cast to int, so "3.0" is
                // stored as "3".
                int position = (int) PbSTD.StringToValue(strNumCC);
                option.setCcNum(PbSTD.IntToString(position));// 持仓数量

                int kyNum = (int) PbSTD.StringToValue(strNumKY);

                option.setKyNum(PbSTD.IntToString(kyNum));// 可用数量
                option.setImage_one(image_one);
                // Price decimals come from the quote and are 0 when there is none. The average
                // price gets one more decimal: PriceDecimal 2 builds the pattern "%.3f", so 3500.5
                // shows as "3500.500".
                short iPriceDecimal = 0;
                if (bHQ)
                    iPriceDecimal = stockRecord.PriceDecimal;
                String strAverage1 = "";
                try {
                    float fAverage = PbSTD.StringToValue(strAverage);
                    strAverage1 = String.format(String.format("%%.%df", iPriceDecimal+1), fAverage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                option.setAveragePrice(strAverage1);
                // The unformatted average is kept because updateFloatingGains recomputes the gain
                // from it, not from the rounded display string.
                option.setOriginalAveragePrice(strAverage);
                // "----" stays as the gain when no quote was found for the contract.
                String fdyk = "----";

                if(bHQ){
                    // The price string is read from the record by field number 5 and passed to
                    // calFloatingGain with direction, average, lot size and position count. The
                    // result is rounded to 2 digits.
                    String now = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String fdykValue = PbTradeDetailUtils.calFloatingGain(mMBZ,now,strAverage,strMSSL,strNumCC);
                    fdyk =PbTradeDetailUtils.formatWithDigits(fdykValue, 2);
                }

                option.setFDYK(fdyk);
                options.add(option);
            }
        }
    }

    /**
     * Picks the row icon. jinZuoType stays 0 unless the trade market supports PingJin. In that
     * case a missing CCRQ counts as 2, a CCRQ of 1 or 2 is used as is, and any other value falls
     * back to 0. Example: a long option with CCRQ "1" gets pb_position_quanli_jin, and a short
     * non-option with no CCRQ in such a market gets pb_kongzuo_qh.
     */
    private int getPositionIconResId(boolean isQhqq,boolean isLong,String tradeMarket,JSONObject itemData){
        int image = 0;
        int jinZuoType = 0;

        //判断金、坐仓样式
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
            String strType1 = itemData.getAsString(PbSTEPDefine.STEP_CCRQ);
            int PingJinType = 2;
            if (strType1 != null)
                PingJinType = PbSTD.StringToInt(strType1);
            if (PingJinType == 2) {
                jinZuoType = 2;
            } else if (PingJinType == 1)
                jinZuoType = 1;
        }

        if(isQhqq){
            if(isLong){
                switch (jinZuoType){
                    case 2:
                        image = R.drawable.pb_position_quanli_zuo;
                        break;
                    case 1:
                        image = R.drawable.pb_position_quanli_jin;
                        break;
                    default:
                        image = R.drawable.pb_position_quanli;
                        break;
                }
            }else {
                switch (jinZuoType){
                    case 2:
                        image = R.drawable.pb_position_yiwu_zuo;
                        break;
                    case 1:
                        image = R.drawable.pb_position_yiwu_jin;
                        break;
                    default:
                        image = R.drawable.pb_position_yiwu;
                        break;
                }
            }
        }else{
            if(isLong){
                switch (jinZuoType){
                    case 2:
                        image = R.drawable.pb_duozuo_qh;
                        break;
                    case 1:
                        image = R.drawable.pb_duojin_qh;
                        break;
                    default:
                        image = R.drawable.pb_duocang_qh;
                        break;
                }
            }else {
                switch (jinZuoType){
                    case 2:
                        image = R.drawable.pb_kongzuo_qh;
                        break;
                    case 1:
                        image = R.drawable.pb_kongjin_qh;
                        break;
                    default:
                        image = R.drawable.pb_kongcang_qh;
                        break;
                }
            }
        }
        return image;
    }

    /**
     * Recomputes floating gain for each existing row from fresh quote data, with the last getData
     * argument true, and rebinds visible rows. It does nothing until a first rebuild has set
     * dataArray.
     */
    private void updateFloatingGains(){
        if(options==null||dataArray==null||adapter==null||listView==null)
            return;

        int size=options.size();

        // Collects the quote records marked newly updated in this pass. A later row for the same
        // market and contract is then recomputed even though its own record no longer shows the
        // update flag.
        List<PbStockRecord> newOptionRecords=new ArrayList<>();
        boolean findInNewHQ = false;

        for(int i = 0;i <size; ++i){
            PbFutureOption option=options.get(i);
            boolean qhqq = option.isQHQQ();
            boolean mmbz = option.getMMBZ();
            short hqMarket = option.getHqMarket();
            String hqCode = option.getHqCode();
            CharSequence averagePrice = option.getOriginalAveragePrice();
            String price = "0";
            if(averagePrice!=null)
                price = averagePrice.toString();

            CharSequence posNum=option.getCcNum();
            String position = "0";
            if(posNum!=null)
                position = posNum.toString();

            int mssl = option.getMSSL();
            PbStockRecord stockRecord=null;
            // For options, a failed quote lookup leaves the old gain in place, yet the row is
            // still rebound below.
            if(qhqq) {
                stockRecord = new PbStockRecord();
                boolean bRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, hqMarket, hqCode, true);
                if (bRet) {
                    // 行情未更新时，只在本轮已更新的同一合约中查找
                    if(!stockRecord.HQRecord.isbNewUpdated()){
                        findInNewHQ= false;
                        for(int j=0;j<newOptionRecords.size();++j){
                            PbStockRecord item = newOptionRecords.get(j);
                            if(item.MarketID==stockRecord.MarketID&&item.ContractID.equalsIgnoreCase(stockRecord.ContractID)){
                                findInNewHQ = true;
                                break;
                            }
                        }

                        if(!findInNewHQ)
                            continue;
                    }else
                        newOptionRecords.add(stockRecord);

                    String now = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String fdyk = "----";
                    // The gain is computed only when the quote carries an OptionRecord. Otherwise
                    // "----" goes through formatWithDigits.
                    if(stockRecord.OptionRecord!=null) {
                        fdyk = PbTradeDetailUtils.calFloatingGain(mmbz,now,price,String.valueOf(mssl),position);
                    }

                    fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                    option.setFDYK(fdyk);
                }
            }else{
                stockRecord = new PbStockRecord();
                boolean bRet = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, hqMarket, hqCode, true);
                // For non-option rows, a failed lookup skips the row entirely, including its
                // redraw.
                if (!bRet)
                    continue;

                if(!stockRecord.HQRecord.isbNewUpdated()){
                    findInNewHQ= false;
                    for(int j=0;j<newOptionRecords.size();++j){
                        PbStockRecord item = newOptionRecords.get(j);
                        if(item.MarketID==stockRecord.MarketID&&item.ContractID.equalsIgnoreCase(stockRecord.ContractID)){
                            findInNewHQ = true;
                            break;
                        }
                    }

                    if(!findInNewHQ)
                        continue;
                }else
                    newOptionRecords.add(stockRecord);

                String now = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                String fdykValue = PbTradeDetailUtils.calFloatingGain(mmbz,now,price, String.valueOf(mssl),position);
                String fdyk =PbTradeDetailUtils.formatWithDigits(fdykValue, 2);
                option.setFDYK(fdyk);
            }

            // The list index is turned into a child index by subtracting the first visible
            // position. getChildAt returns null for rows off screen, so only visible rows are
            // rebound in place through adapter.getView with their existing view.
            View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
            if(view!=null)
                adapter.getView(i,view,listView);
        }


    }

    /**
     * With zdcFlag true, a non-null reply rebuilds the list with long option positions only, and a
     * null reply does nothing. With false, only the gains of the current rows are refreshed.
     */
    public void updateDataZDC(JSONObject dataJson,boolean zdcFlag){
        if(zdcFlag){
            if(dataJson!=null)
                refreshDataZdc(dataJson);
        }else{
            updateFloatingGains();
        }
    }

    /**
     * A rebuild happens when either flag is set and the JSON is non-null, and all positions are
     * kept. When both flags are false, only gains are refreshed.
     */
    public void updateData(JSONObject dataJSON,boolean qqFlag,boolean qhFlag){
        if(qqFlag||qhFlag){
            if(dataJSON!=null)
                refreshData(dataJSON);
        }else{
            updateFloatingGains();
        }
    }

    /**
     * Performs a click on the row's qq_trade_cc_layout view when the row has one. The
     * instrumentation enter and end calls bracket this handling.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQhZdcCCView.class);
        View btn=view.findViewById(R.id.qq_trade_cc_layout);
        if(btn!=null){
            btn.performClick();
        }
        MethodInfo.onItemClickEnd();
    }
}
