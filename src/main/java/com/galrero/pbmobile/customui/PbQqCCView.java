/*
 * Shows the option positions held in the current trading account as a themed list. Position rows
 * come as a JSON array under the "data" key of a hold-stock object, which is supplied through
 * updateData or fetched from the trade data manager by loadOptions. loadOptions turns each row
 * into a PbOption, joining it with the option's quote record for latest price, expiry and contract
 * unit, and derives floating profit or loss, remaining days and closable quantity. The PbOption
 * list is shared by reference with the list adapter and refilled in place, so refreshData only has
 * to notify the adapter. Tapping a row reads the row at the same index in positions and makes its
 * contract the global current option.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQQTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQqCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;

    /**
     * Position rows from the last load, index-aligned with options; while it is null, loadOptions
     * fetches hold-stock data itself.
     */
    private JSONArray positions;

    private ListView listView;
    /**
     * Backing list handed to the adapter once in initView; loadOptions clears and refills it in
     * place and never replaces it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<PbOption> options;
    private PbQQTradePositionListViewAdapter adapter;
    private Handler handler;

    private View contentView;

    private DisplayMetrics screenMetrics;

    /**
     * Passed to the adapter when it is built; only the three-argument constructor can turn it off,
     * and changing it afterwards would not reach the adapter that already exists.
     */
    private boolean enableActions = true;

    public PbQqCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    /**
     * Same as the two-argument constructor, except that an is stored as enableActions before
     * initView so the adapter is built with it.
     */
    public PbQqCCView(Context context, Handler handler, boolean an) {
        super(context);
        mContext = context;
        this.handler = handler;
        enableActions = an;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qq_cc_view, null);

        final TextView ccky = contentView.findViewById(R.id.qq_jy_ccky);
        final TextView jjxj = contentView.findViewById(R.id.qq_jy_jjxj);
        // Must run after inflation, because every theme call looks its view up inside contentView.
        refreshWithTheme();

        // 设置标题部分文字颜色
        SpannableStringBuilder builder1 = new SpannableStringBuilder(ccky.getText().toString());
        // One span object colors characters at indexes 2 to 4 of both titles, so each title text
        // needs at least five characters or setSpan throws.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_10"));
        builder1.setSpan(colorSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ccky.setText(builder1);
        // 设置标题部分文字颜色
        SpannableStringBuilder builder2 = new SpannableStringBuilder(jjxj.getText().toString());
        builder2.setSpan(colorSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jjxj.setText(builder2);

        LayoutParams layoutParam = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParam);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Always true here because initView runs once, from a constructor, so the list view,
        // backing list and adapter are wired together a single time.
        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            options = new ArrayList<PbOption>();
            adapter = new PbQQTradePositionListViewAdapter(mContext, options, handler, enableActions);
            listView.setAdapter(adapter);
        }

        addView(contentView);

        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParam2);
    }

    public void refreshWithTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qq_jy_ccky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qq_jy_jjxj, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fdyk, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
    }

    private void refreshData() {
        loadOptions();

        adapter.notifyDataSetChanged();
    }

    /**
     * Hold-stock object whose data array loadOptions reads; updateData sets it, but whenever
     * positions is still null loadOptions replaces it with the current trade data's hold stock.
     */
    private JSONObject holdStockData;

    /**
     * Rebuilds options from holdStockData, ending with an empty list when there is no hold-stock
     * object or it has no data array.
     */
    private void loadOptions() {
        options.clear();

        // True on the first load and again after any load whose data array was missing, since
        // positions is reassigned from data each time.
        if (positions == null) {
            positions = new JSONArray();
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        }

        if (holdStockData == null) {
            return;
        }

        positions = (JSONArray) holdStockData.get("data");
        if (positions == null) {
            return;
        }
        int size = positions.size();
        for (int i = 0; i < size; i++) {
            PbOption op = new PbOption();
            JSONObject jsonObject = (JSONObject) positions.get(i);
            String marketNew = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketOld = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
            StringBuffer tradeMarket = new StringBuffer();
            StringBuffer tradeCode = new StringBuffer();
            // Returns the quote market id and fills tradeMarket and tradeCode; the text of
            // tradeMarket is then used as the code for the quote lookup below.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketOld, marketNew, tradeMarket, tradeCode);
            String code = tradeMarket.toString();
            // 名称
            op.setMname(PbDataTools.getOptionNameForTrade(jsonObject, tradeCode));

            // 保/备状态图片
            boolean beifenOrbao = (PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_BDBZ)) == 1);
            if (beifenOrbao) {
                op.setImage_three(PbContractDetailUtil.getBeiIconResId());
            } else {
                op.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            op.setBDBZ(beifenOrbao);

            // 买卖标志和买卖图片
            boolean buy = (PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_MMLB)) == 0);
            if (beifenOrbao) {
                op.setImage_one(R.drawable.pb_position_beidui);
            } else {
                if (buy) {
                    op.setImage_one(R.drawable.pb_position_quanli);
                } else {
                    op.setImage_one(R.drawable.pb_position_yiwu);
                }
            }
            op.setMMBZ(buy);

            // 持仓数量
            String positionQty = jsonObject.getAsString(PbSTEPDefine.STEP_DQSL);
            // The quantity is parsed and cast to int, so any fraction is dropped before display.
            op.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(positionQty)));

            PbStockRecord stockRecord = new PbStockRecord();
            // Fills stockRecord from cached quote data; the code below checks OptionRecord for
            // null before using option fields and falls back to placeholders.
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarket, code, false);

            // 最新价
            float lastPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
            // 成本价
            String cbj = jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ);
            //格式化持仓价格
            if(stockRecord.PriceDecimal != 0)
            {
                // Formats with one more decimal than the quote uses: PriceDecimal 3 builds %.4f,
                // so a cost of 0.5 shows as 0.5000; with PriceDecimal 0 the raw cost string is
                // kept.
                cbj = String.format(String.format("%%.%df", stockRecord.PriceDecimal + 1), PbSTD.StringToValue(cbj));
            }
            op.setAverateprice(cbj);

            // 更新最新价
            String strLastPrice = String.valueOf(lastPrice);
            // Writes the latest price back into the position row itself, so every load changes
            // holdStockData.
            jsonObject.put(PbSTEPDefine.STEP_ZXJ, strLastPrice);
            String cjj = PbViewTools.getStringByFieldID(stockRecord, 5);
            op.setMlatestprice(cjj);

            //计算浮动盈亏
            BigDecimal priceNew = new BigDecimal(String.valueOf(PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ))));
            BigDecimal priceMy = new BigDecimal(strLastPrice);
            BigDecimal quantity = new BigDecimal(positionQty);

            String fuDongYK = "----";
            if(stockRecord.OptionRecord!=null) {
                // Buyer example: cost 0.5, latest 0.6, unit 10000, quantity 2 gives (0.6 - 0.5) *
                // 10000 * 2 = 2000.00, while a seller with the same numbers gets -2000.00; results
                // are rounded half-up to two places.
                if (buy) {
                    //买方：（现价-成本）*数量*每份合约*单位
                    fuDongYK = priceMy.subtract(priceNew).multiply(new BigDecimal(stockRecord.OptionRecord.StrikeUnit)).multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                } else {
                    //卖方时：（成本-现价）*数量*每份合约*单位
                    fuDongYK = priceNew.subtract(priceMy).multiply(new BigDecimal(stockRecord.OptionRecord.StrikeUnit)).multiply(quantity).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                }
            }
            op.setFudongyk(fuDongYK);

            // 真实杠杆比
            op.setMtruegangganlv("");
            // 杠杆比
            op.setMgangganlv("");

            op.setImage_two(PbContractDetailUtil.getQiIconResId());

            String deliverDay = "";
            // Expiry text is read from quote field 308 only when option data exists; otherwise it
            // stays empty.
            if(stockRecord.OptionRecord!=null)
                deliverDay = PbViewTools.getStringByFieldID(stockRecord, 308);
            // 到期日
            op.setmDueTime(deliverDay);

            // 差仓
            String cangcha = jsonObject.getAsString(PbSTEPDefine.STEP_KYSL);
            // When KYSL holds this value, the closable quantity becomes DQSL minus the counts from
            // GetPingDJSL and GetXQ_DJSL, floored at zero, so 10 - 3 - 8 = -1 is shown as 0.
            if (cangcha.equalsIgnoreCase("-99999999")) {
                int pingDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(marketNew, marketOld, buy);
                int xqDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(marketNew, marketOld);
                int iCangCha = (int) PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_DQSL)) - pingDJSL - xqDJSL;
                if(iCangCha<0){
                    iCangCha = 0;
                }
                cangcha = PbSTD.IntToString(iCangCha);
            }
            // Round-tripping through a number makes both the computed and the raw value display as
            // an integer with any fraction dropped.
            op.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

            // 保证金
            String lastInvest = jsonObject.getAsString(PbSTEPDefine.STEP_BZJ);

            // 剩余天数
            int remianTime = -1;
            if (stockRecord.OptionRecord != null) {
                // Stays -1 without option data, which produces an empty label below.
                remianTime = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
            }
            op.setDays(remianTime);
            if (remianTime > 0) {
                op.setMoldtime(String.format("剩余%d天", remianTime));
            } else if (remianTime == 0) {
                if (buy) {
                    op.setMoldtime("剩余0天");
                } else {
                    op.setMoldtime("等待权利方行权");
                }
            } else {
                op.setMoldtime("");
            }
            // The BZJ margin is shown only for positions whose BDBZ value is not 1.
            if (!beifenOrbao) {
                op.setBaoZJ(lastInvest);
            } else {
                op.setBaoZJ("");
            }

            options.add(op);
        }
    }

    /**
     * Replaces the hold-stock source and rebuilds the list; while positions is still null,
     * loadOptions swaps this object for the trade data's own hold stock.
     */
    public void updateData(JSONObject holdStockData) {
        this.holdStockData = holdStockData;
        refreshData();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The MethodInfo enter and end calls bracket the handler body and stay paired.
        MethodInfo.onItemClickEnter(view, position, PbQqCCView.class);

        // Row i maps to positions[i] because loadOptions adds one option per row in the same
        // order; the size check ignores taps past the end of the current array.
        if (positions != null && position < positions.size()) {
            PbStockRecord stockRecord = new PbStockRecord();
            JSONObject jsonObject = (JSONObject) positions.get(position);
            String code = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
            String maket = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
            // This lookup uses the HYDM field as the code through GetHQMarketFromTradeMarket; the
            // resulting quote's ids and name become the global current option.
            int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(maket, code);
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarket, code, false);
            PbCodeInfo currentOption = new PbCodeInfo();
            currentOption.ContractID = stockRecord.ContractID;
            currentOption.MarketID = stockRecord.MarketID;
            currentOption.GroupOffset = stockRecord.GroupOffset;
            currentOption.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(currentOption);
        }

        MethodInfo.onItemClickEnd();
    }
}
