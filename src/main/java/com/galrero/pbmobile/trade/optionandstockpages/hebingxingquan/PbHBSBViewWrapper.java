/*
 * Drives a two-leg declaration screen that pairs a held call (leg 0, optionCp 0) with a held put
 * (leg 1, optionCp 1) on the same underlying. getView builds the layout once, and
 * updateXQCCList(true) fills holdingOptions from the current trade data and splits it into the
 * call and put lists; those same list objects back the holdings ListView and the picker popup.
 * Choosing a leg, from a row or the popup, narrows the other leg's candidates, checks the pair and
 * requests the maximum declarable count. The submit button checks again, confirms in a dialog and
 * sends the declaration, while requestHQPushData and refreshXQListView keep row prices current.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDrawableRadioButton;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbHBXQSimpleAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.pbmobile.trade.threev.Pb3vBottomListPop;
import com.galrero.platform.PbPlatMainController;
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

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbHBSBViewWrapper implements View.OnClickListener {

    private View rootView;
    private Pb3vBottomListPop bottomListPop;
    private PbDrawableRadioButton firstLegButton, secondLegButton;
    private PbHBXQSimpleAdapter simpleAdapter;
    private ListView optionListView;
    private TextView maxNumText, alertText;
    private EditText quantityEdit;
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;
    private PbOption firstOption, secondOption;
    /**
     * Set just before the popup opens so the shared popup callback knows which leg the chosen
     * index belongs to; true means the call leg.
     */
    private boolean selectingFirstLeg;
    private PbHQService hqService;

    /**
     * Every kept holding, in the order the holdings ListView shows them, so a row position indexes
     * this list directly.
     */
    private List<PbOption> holdingOptions = new ArrayList<>();
    /**
     * Calls among holdingOptions; also the popup's initial adapter data, though onClick swaps in a
     * filtered list before each show.
     */
    private List<PbOption> leg0Options = new ArrayList<>();
    private List<PbOption> leg1Options = new ArrayList<>();
    /**
     * Put candidates narrowed by the chosen call; empty until a call is chosen, or until onClick
     * copies every put in when no call is set.
     */
    private List<PbOption> filteredLeg1Options = new ArrayList<>();
    /**
     * Call candidates narrowed by the chosen put, kept the same way as the put list above.
     */
    private List<PbOption> filteredLeg0Options = new ArrayList<>();

    /**
     * Messages shown by the submit checks and the inline alert; NO_RESULT_HINT is public while the
     * others stay private.
     */
    private static final String selectContractHint = "请选择完要申报的合约";
    private static final String sameTargetHint = "请选择同一标的合约";
    private static final String strikeOrderHint = "认沽合约行权价需高于认购期权";
    private static final String quantityHint = "请输入正确委托数量";
    public static final String NO_RESULT_HINT ="当前无符合申报规则的认沽合约，请重新选择";

    /**
     * Inflates the view only once: later calls return the cached rootView and ignore their context
     * and handler, so all listeners and adapters below are bound to the first context.
     */
    public View getView(Context context, PbHandler handler) {
        if (rootView != null) {
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_hbxq_hbsb_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        // 取行情服务对象
        PbModuleObject obj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, obj);
        hqService = (PbHQService) obj.mModuleObj;

        TextView hintView = (TextView) rootView.findViewById(R.id.pb_hbxq_hint);
        String hintText = PbGlobalData.getInstance().getHBXQHintText();
        hintView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
        // The hint banner is hidden rather than left blank when the global hint text is empty or
        // null.
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setText(hintText);
        }

        alertText = (TextView) rootView.findViewById(R.id.pb_hbxq_alert);

        firstLegButton = (PbDrawableRadioButton) rootView.findViewById(R.id.pb_hbxq_select0);
        firstLegButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        firstLegButton.setOnClickListener(this);
        secondLegButton = (PbDrawableRadioButton) rootView.findViewById(R.id.pb_hbxq_select1);
        secondLegButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondLegButton.setOnClickListener(this);

        quantityEdit = (EditText) rootView.findViewById(R.id.pb_hbxq_num);
        quantityEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        maxNumText = (TextView) rootView.findViewById(R.id.pb_hbxq_maxnum);

        ((LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header)).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        optionListView = (ListView) rootView.findViewById(R.id.lv_xqcc);

        Button sbButton = (Button) rootView.findViewById(R.id.pb_hbxq_btn);
        sbButton.setOnClickListener(this);

        // One popup serves both legs; the callback reads the index from whatever list onClick last
        // handed to simpleAdapter, so setDatas must always come before showAtLocation.
        bottomListPop = new Pb3vBottomListPop(context);
        bottomListPop.setDialogCallback(index -> {
            PbOption option = simpleAdapter.getDatas().get(index);
            // Choosing a call rebuilds the put candidates and choosing a put rebuilds the call
            // candidates, so the next popup for the other leg only lists matching contracts.
            if (selectingFirstLeg) {
                firstOption = option;
                firstLegButton.setText(option.getMname().toString().replace("\n", ""));
                filterLeg1ByStrike(firstOption);
            } else {
                secondOption = option;
                secondLegButton.setText(option.getMname().toString().replace("\n", ""));
                filterLeg0ByTarget(secondOption);
            }
            // Runs after every pick; it does nothing until both legs are set and pass the
            // underlying and strike checks.
            checkTwoOptionAndRequestMaxNum();
        });

        simpleAdapter = new PbHBXQSimpleAdapter(context, leg0Options);
        bottomListPop.setContent(simpleAdapter, null);

        // The holdings adapter keeps the holdingOptions list itself, which loadHoldStock clears
        // and refills in place.
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(context, holdingOptions, handler, false);
        optionListView.setAdapter(holdingAdapter);
        optionListView.setOnItemClickListener((parent, view, position, id) -> onOptionItemClick(parent, view, position, id));

        return rootView;
    }

    /**
     * A tapped holding fills the leg that matches its type: optionCp 0 sets the call, 1 sets the
     * put, and any other value changes no leg but still re-runs the pair check.
     */
    final void onOptionItemClick(AdapterView parent, View view, int position, long id) {
        if (holdingOptions != null && holdingOptions.size() > 0) {
            PbOption option = holdingOptions.get(position);
            if (option.optionCp == 0) {
                firstOption = option;
                firstLegButton.setText(option.getMname().toString().replace("\n", ""));
                filterLeg1ByStrike(firstOption);
            } else if (option.optionCp == 1) {
                secondOption = option;
                secondLegButton.setText(option.getMname().toString().replace("\n", ""));
                filterLeg0ByTarget(secondOption);
            }
            checkTwoOptionAndRequestMaxNum();
        }
    }

    /**
     * Keeps the calls whose underlying code equals the chosen put's, with no strike test on this
     * side; a call with an empty code is dropped, and a null code on the put leaves the list
     * empty.
     */
    private void filterLeg0ByTarget(PbOption target) {
        if (target == null) {
            return;
        }
        filteredLeg0Options.clear();
        for (int i = 0; i < leg0Options.size(); i++) {
            PbOption item = leg0Options.get(i);
            if (!TextUtils.isEmpty(item.targetHqCode) && item.targetHqCode.equals(target.targetHqCode)) {
                filteredLeg0Options.add(item);
            }
        }
    }

    /**
     * Keeps the puts on the same underlying whose strike is strictly above the chosen call's; for
     * a call at 3.0, puts at 3.1 and 3.2 stay while one at 3.0 is dropped.
     */
    private void filterLeg1ByStrike(PbOption target) {
        if (target == null) {
            return;
        }
        filteredLeg1Options.clear();
        double targetStrike = PbSTD.StringToDouble(target.getMxingquan().toString());
        for (int i = 0; i < leg1Options.size(); i++) {
            PbOption item = leg1Options.get(i);
            if (!TextUtils.isEmpty(item.targetHqCode)
                    && item.targetHqCode.equals(target.targetHqCode)
                    && (PbSTD.StringToDouble(item.getMxingquan().toString()) > targetStrike)) {
                filteredLeg1Options.add(item);
            }
        }
    }

    /**
     * 发送请求计算最大委托量
     */
    public void checkTwoOptionAndRequestMaxNum() {
        // Both checks write the inline alert; because of short-circuiting, a mismatched underlying
        // is reported and the strike check never runs.
        if (firstOption != null && secondOption != null && checkSameTarget() && checkStrikeOrder()) {
            JSONObject object = new JSONObject();
            // The market, the shareholder fields and the seat fields all come from the first leg;
            // the second leg only supplies its contract code.
            object.put(PbSTEPDefine.STEP_SCDM, firstOption.tradeMarket);
            object.put(PbSTEPDefine.STEP_CFHY1, firstOption.treadeCode);
            object.put(PbSTEPDefine.STEP_CFHY2, secondOption.treadeCode);
            object.put(PbSTEPDefine.STEP_GDH,
                    PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(firstOption.tradeMarket, ""));
            object.put(PbSTEPDefine.STEP_XWH, PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(firstOption.tradeMarket));

            PbLog.d("申报==>", object.toJSONString());

            PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_HBXQ_KBSL,
                    object.toJSONString());
        }
    }

    /**
     * Clears both legs, their filtered candidate lists, the quantity and the alert, so the next
     * popup opening starts again from the full call and put lists.
     */
    public void resetSelectedView() {
        maxNumText.setText("可报数量--");
        firstLegButton.setText("");
        secondLegButton.setText("");
        firstOption = null;
        secondOption = null;
        quantityEdit.setText("");
        filteredLeg0Options.clear();
        filteredLeg1Options.clear();
        alertText.setVisibility(View.GONE);
    }

    /**
     * Writes a count into the same label that resetSelectedView and the failed checks set to a
     * dash placeholder; the null check allows a call before getView has run.
     */
    public void setMaxNum(int num) {
        if (maxNumText != null) {
            maxNumText.setText("可报数量:" + String.valueOf(num));
        }
    }

    /**
     * Returns true when a leg is missing or either underlying code is null, so only two known,
     * differing codes fail; a failure also blanks the count label and shows the alert.
     */
    private boolean checkSameTarget() {
        if (secondOption == null || firstOption == null) {
            alertText.setVisibility(View.GONE);
            return true;
        }
        if (firstOption.targetHqCode == null || secondOption.targetHqCode == null) {
            return true;
        }
        if (!firstOption.targetHqCode.equals(secondOption.targetHqCode)) {
            maxNumText.setText("可报数量:--");
            alertText.setText(sameTargetHint);
            alertText.setVisibility(View.VISIBLE);
            return false;
        } else {
            alertText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Requires the call's strike to be strictly below the put's: call 3.0 with put 3.2 passes,
     * while 3.0 with 3.0 or 3.2 with 3.0 fails and shows the strike-order hint. A missing leg or
     * null underlying code passes here too.
     */
    private boolean checkStrikeOrder() {
        if (secondOption == null || firstOption == null) {
            alertText.setVisibility(View.GONE);
            return true;
        }
        if (firstOption.targetHqCode == null || secondOption.targetHqCode == null) {
            return true;
        }
        if (!(PbSTD.StringToDouble(String.valueOf(firstOption.mxingquan)) < PbSTD.StringToDouble(String.valueOf(secondOption.mxingquan)))) {
            maxNumText.setText("可报数量:--");
            alertText.setText(strikeOrderHint);
            alertText.setVisibility(View.VISIBLE);
            return false;
        } else {
            alertText.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pb_hbxq_select0) {
            // With no call holdings at all, a long toast is shown instead of an empty popup.
            if (leg0Options.size() < 1) {
                Toast.makeText(PbActivityStack.getInstance().currentActivity(), "无可用持仓", Toast.LENGTH_LONG).show();
                return;
            }
            // An empty filtered list while a put is already chosen ends with a hint, and the
            // popup is not shown.
            if (filteredLeg0Options.size() <= 0 && secondOption != null) {
                Toast.makeText(PbActivityStack.getInstance().currentActivity(),
                        NO_RESULT_HINT,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // When no put is chosen yet, the popup offers every call holding.
            if (filteredLeg0Options.size() <= 0 && secondOption == null) {
                filteredLeg0Options.addAll(leg0Options);
            }
            selectingFirstLeg = true;
            simpleAdapter.setDatas(filteredLeg0Options);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.pb_hbxq_select1) {
            if (leg1Options.size() < 1) {
                Toast.makeText(PbActivityStack.getInstance().currentActivity(), "无可用持仓", Toast.LENGTH_LONG).show();
                return;
            }
            // Mirrors the call branch: a chosen call whose filter found no put shows the no-result
            // toast, and with no call chosen every put is offered.
            if (filteredLeg1Options.size() <= 0 && firstOption != null) {
                Toast.makeText(PbActivityStack.getInstance().currentActivity(),
                        NO_RESULT_HINT,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (filteredLeg1Options.size() <= 0 && firstOption == null) {
                filteredLeg1Options.addAll(leg1Options);
            }
            selectingFirstLeg = false;
            simpleAdapter.setDatas(filteredLeg1Options);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.pb_hbxq_btn) {
            // The submit checks run in a fixed order (both legs, same underlying, strike order,
            // quantity) and the first failure shows its message in a dialog and stops.
            if (secondOption == null || firstOption == null) {
                showDialog(v, selectContractHint);
                return;
            }
            if (!checkSameTarget()) {
                showDialog(v, sameTargetHint);
                return;
            }
            if (!checkStrikeOrder()) {
                showDialog(v, strikeOrderHint);
                return;
            }
            // An empty field fails, and so does any parsed value below 1, such as "0".
            if (TextUtils.isEmpty(quantityEdit.getText()) || PbSTD.StringToInt(quantityEdit.getText().toString()) < 1) {
                showDialog(v, quantityHint);
                return;
            }
            // Nothing is sent until the positive button is pressed; the dialog text is built from
            // both leg names and the typed quantity.
            new PbAlertDialog(v.getContext()).builder().setTitle("合并行权申报")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", v1 -> {
                        onConfirmSubmit(v1);
                    })
                    .setNegativeButton("取消", null)
                    .setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .setMsg(buildConfirmContent())
                    .show();
        }
    }

    final void onConfirmSubmit(View v) {
        requestSBWT();
    }

    /**
     * Needs both legs set, because it reads their fields without checks; onClick only reaches it
     * after the pair and quantity checks pass. The quantity goes out as the raw text in the field.
     */
    public void requestSBWT() {
        JSONObject object = new JSONObject();
        object.put(PbSTEPDefine.STEP_SCDM, firstOption.tradeMarket);
        object.put(PbSTEPDefine.STEP_CFHY1, firstOption.treadeCode);
        object.put(PbSTEPDefine.STEP_CFHY2, secondOption.treadeCode);
        object.put(PbSTEPDefine.STEP_XQSL, quantityEdit.getText().toString());
        object.put(PbSTEPDefine.STEP_GDH,
                PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(firstOption.tradeMarket, ""));
        object.put(PbSTEPDefine.STEP_XWH, PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(firstOption.tradeMarket));

        PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_HBXQ_XQSB,
                object.toJSONString());
    }

    private SpannableStringBuilder buildConfirmContent() {
        SpannableStringBuilder conent = PbOptionCombinedStrategyUtils.getConfirmDialogContent(
                firstOption.getMname().toString(),
                secondOption.getMname().toString(),
                quantityEdit.getText().toString());
        return conent;
    }

    public void showDialog(View v, String msg) {
        new PbAlertDialog(v.getContext()).builder()
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", null)
                .setMsg(msg)
                .show();
    }


    /**
     * true reloads holdings from trade data, rebinds the list and asks again for the maximum count
     * for any legs still selected; false only refreshes prices in the rows already loaded.
     * Selected legs are not cleared here.
     */
    public void updateXQCCList(boolean isTradeChange) {
        if (isTradeChange) {
            loadHoldStock();
            if (holdingOptions == null) {
                holdingOptions = new ArrayList<>();
            }
            holdingAdapter.setDatas(holdingOptions);
            holdingAdapter.notifyDataSetChanged();
            checkTwoOptionAndRequestMaxNum();
        } else {
            refreshXQListView();
        }
    }

    /**
     * Returns how many holdings were kept and rebuilds holdingOptions, leg0Options and leg1Options
     * in place, so the adapters that hold these list objects see the new contents.
     */
    private int loadHoldStock() {
        int arrUnOpenDatas = 0;
        PbTradeData hqData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no trade data or no holding JSON the method returns 0 before clearing, so the
        // previous lists stay as they were.
        if (hqData == null)
            return arrUnOpenDatas;

        JSONObject stockinfo = hqData.GetHoldStock();
        if (stockinfo == null)
            return arrUnOpenDatas;

        if (holdingOptions != null) {
            holdingOptions.clear();
            leg0Options.clear();
            leg1Options.clear();
        }

        JSONArray arrdata = (JSONArray) stockinfo.get("data");
        if (arrdata != null) {
            int nCount = arrdata.size();
            for (int iIndex = 0; iIndex < nCount; iIndex++) {
                PbOption item = new PbOption();

                JSONObject stock = (JSONObject) arrdata.get(iIndex);
                boolean bMMBZ = false;
                // Only rows whose STEP_MMLB value parses to 0 are handled at all; every other row
                // is skipped without building an item.
                float fOptType = PbSTD.StringToValue(stock.getAsString(PbSTEPDefine.STEP_MMLB));
                if (fOptType == 0) {
                    bMMBZ = true;
                }

                if (bMMBZ)
                {
                    item.setMMBZ(bMMBZ);
                    String hcc = stock.getAsString(PbSTEPDefine.STEP_DQSL);
                    // 当前持仓量
                    float fHcc = 0;
                    item.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(hcc)));
                    fHcc = PbSTD.StringToValue(hcc);

                    PbStockRecord stkRCD = new PbStockRecord();
                    String tradecode = stock.getAsString(PbSTEPDefine.STEP_HYDM);
                    String tradeMarket = stock.getAsString(PbSTEPDefine.STEP_SCDM);
                    item.tradeMarket = tradeMarket;
                    item.treadeCode = tradecode;

                    StringBuffer tempstrCode = new StringBuffer();
                    StringBuffer tempTradeCode = new StringBuffer();
                    int tempMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradecode, tempstrCode, tempTradeCode);
                    String code = tempstrCode.toString();

                    item.setMname(PbDataTools.getOptionNameForTrade(stock, tempTradeCode));
                    item.hqMarket = (short) tempMarket;
                    item.hqCode = code;

                    boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stkRCD, item.hqMarket, item.hqCode, false);
                    // A holding with no option quote record in the quote cache is dropped before
                    // any price or underlying is read.
                    if (!result || stkRCD.OptionRecord == null) {
                        continue;
                    }

                    String dayInitTradePrice = stock.getAsString(PbSTEPDefine.STEP_MRJJ);

                    if (stkRCD.PriceDecimal != 0) {
                        // The inner format builds the pattern from the quote's decimals plus one:
                        // with PriceDecimal 3 the pattern is "%.4f", so 1.2 becomes "1.2000". With
                        // PriceDecimal 0 the raw string is kept.
                        dayInitTradePrice = String.format(String.format("%%.%df", stkRCD.PriceDecimal + 1), PbSTD.StringToValue(dayInitTradePrice));
                    }
                    item.setAverateprice(dayInitTradePrice);   //持仓均价

                    item.setMlatestprice(String.valueOf(PbViewTools.getPriceByFieldNo(5, stkRCD)).toString());   //最新价

                    PbStockRecord smganddeliveryRCD = new PbStockRecord();
                    result = PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(smganddeliveryRCD, stkRCD.OptionRecord.StockMarket, stkRCD.OptionRecord.StockCode);
                    // If the underlying lookup fails, the target fields are left unset, so this
                    // holding later fails every same-underlying match, and its float value is
                    // computed from an empty record.
                    if (result) {
                        item.targetHqMarket = smganddeliveryRCD.MarketID;
                        item.targetHqCode = smganddeliveryRCD.ContractID;
                    }

                    float latestPrice = PbViewTools.getPriceByFieldNo(5, smganddeliveryRCD);

                    float exPrice = stkRCD.OptionRecord.StrikePrice;
                    int applyPrice = stkRCD.OptionRecord.StrikeUnit;
                    item.setMxingquan(String.valueOf(exPrice));

                    // The float value uses the underlying's price, the strike, the strike unit,
                    // the held quantity and the call or put flag.
                    item.setFudongyk(PbDataTools.getXQJZ(latestPrice, exPrice, applyPrice, fHcc, stkRCD.OptionRecord.OptionCP));     //浮动净值

                    // 认购 or 认沽
                    item.optionCp = stkRCD.OptionRecord.OptionCP;

                    // 到期时间
                    String time = "";
                    if (stkRCD.OptionRecord != null)
                        time = PbViewTools.getStringByFieldID(stkRCD, 308);
                    item.setmDueTime(time);

                    // 差仓
                    String cc = stock.getAsString(PbSTEPDefine.STEP_KYSL);
                    // When the available quantity holds this marker string, it is rebuilt as held
                    // quantity minus the counts from GetPingDJSL and GetXQ_DJSL, clamped at zero:
                    // 10 - 3 - 2 gives 5, while 10 - 8 - 5 gives 0.
                    if (cc.equalsIgnoreCase("-99999999")) {
                        int ipdcl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(tradecode, tradeMarket, bMMBZ);
                        int ixdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradecode, tradeMarket);

                        int temp = (int) PbSTD.StringToValue(stock.getAsString(PbSTEPDefine.STEP_DQSL)) - ipdcl - ixdjsl;
                        if (temp < 0)
                            temp = 0;
                        cc = PbSTD.IntToString(temp);
                    }

                    item.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cc)));   //差仓


                    // 行权倒计时
                    int days = -1;
                    if (stkRCD.OptionRecord != null) {
                        int exerciseDate = stkRCD.OptionRecord.StrikeDate;

                        int sUnion_dateInt = PbViewTools.getDaysDruationFromToday(exerciseDate);

                        days = sUnion_dateInt;
                    }
                    item.setDays(days);
                    // Remaining days become the countdown text, for example 5 gives a five-day
                    // label; 0 gives the zero-day label, and a negative count leaves the text
                    // empty.
                    if (days > 0) {
                        item.setMoldtime(String.format("剩余%d天",days));
                    } else if (days == 0) {
                        if (bMMBZ)
                            item.setMoldtime("剩余0天");
                        else
                            item.setMoldtime("等待权利方行权");
                    } else {
                        item.setMoldtime("");
                    }

                    boolean bIsRightForThisMonth = PbViewTools.isStrikeDateInMonth(stkRCD.OptionRecord.StrikeDate);
                    // A row is kept only when its strike date falls in the month that
                    // isStrikeDateInMonth tests and the held quantity is positive; kept rows with
                    // optionCp other than 0 or 1 enter holdingOptions but neither leg list.
                    if (bMMBZ && bIsRightForThisMonth && fHcc > 0)     // 仅选择可持仓合约，并且可以用于显示的
                    {
                        arrUnOpenDatas++;
                        holdingOptions.add(item);
                        if (stkRCD.OptionRecord.OptionCP == 0) {//认购
                            leg0Options.add(item);
                        } else if (stkRCD.OptionRecord.OptionCP == 1) {//认沽
                            leg1Options.add(item);
                        }
                    }
                }
            }
        }
        return arrUnOpenDatas;
    }

    /**
     * Repaints only rows whose option quote or underlying quote has changed. Each underlying is
     * fetched once per pass and reused from the local biaodiList for later options on the same
     * underlying.
     */
    public void refreshXQListView() {
        ArrayList<PbStockRecord> biaodiList = new ArrayList<>();
        if (holdingOptions != null && !holdingOptions.isEmpty()) {
            int size = holdingOptions.size();
            for (int i = 0; i < size; i++) {
                PbOption xqContract = holdingOptions.get(i);
                if (null == xqContract)
                    continue;

                PbStockRecord xqRecord = new PbStockRecord();
                PbStockRecord biaodiRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(xqRecord, xqContract.hqMarket, xqContract.hqCode, true)) {

                    boolean isXQNew = xqRecord.HQRecord.isbNewUpdated();// 判断行情是否更新
                    boolean isBDNew = false;
                    PbStockRecord oldRecord = null;// 缓存中的标的
                    int biaodiSize = biaodiList.size();
                    boolean bResult = false;

                    // 从缓存中取
                    for (int k1 = 0; k1 < biaodiSize; k1++) {
                        PbStockRecord record = biaodiList.get(k1);
                        if (record.MarketID == xqContract.targetHqMarket && record.ContractID.equalsIgnoreCase(xqContract.targetHqCode)) {
                            oldRecord = record;
                            bResult = true;
                            isBDNew = oldRecord.HQRecord.isbNewUpdated();// 判断行情是否更新
                            break;
                        }
                    }

                    // A fetched underlying is cached only when it has a quote record; if the fetch
                    // fails, the holding is skipped for this pass.
                    if (!bResult || oldRecord == null) {
                        // 缓存中没有数据，则重新取数据
                        if (PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(biaodiRecord, xqContract.targetHqMarket, xqContract.targetHqCode, true)) {
                            if (biaodiRecord.HQRecord != null) {
                                isBDNew = biaodiRecord.HQRecord.isbNewUpdated();// 判断行情是否更新
                                biaodiList.add(biaodiRecord);
                            }
                        } else {
                            continue;
                        }

                    } else {
                        biaodiRecord = oldRecord;
                    }

                    // When neither quote has changed, the stored price and float value are left as
                    // they are.
                    if (!isXQNew && !isBDNew) {
                        continue;
                    }
                    xqContract.setMlatestprice(String.valueOf(PbViewTools.getPriceByFieldNo(5, xqRecord)).toString());

                    float sdPrice = PbViewTools.getPriceByFieldNo(5, biaodiRecord);

                    float exPrice = xqRecord.OptionRecord.StrikePrice;
                    int applyPrice = xqRecord.OptionRecord.StrikeUnit;
                    // The float value is recomputed from the held quantity saved on the item when
                    // it was loaded, not from fresh trade data.
                    int ml = PbSTD.StringToInt(xqContract.getMchicang().toString());

                    xqContract.setFudongyk(PbDataTools.getXQJZ(sdPrice, exPrice, applyPrice, ml, xqRecord.OptionRecord.OptionCP));     //浮动净值

                    // Redraws the visible child for this position by passing it back to the
                    // adapter as its convertView, so a single row updates without notifying the
                    // whole list.
                    View curView = optionListView.getChildAt(i - optionListView.getFirstVisiblePosition());
                    holdingAdapter.getView(i, curView, optionListView);

                }
            }
        }
    }

    /**
     * Builds one subscription covering every holding's option code and the code of its underlying,
     * with duplicates removed by market and a case-insensitive code match. Two calls on the same
     * underlying give three entries.
     */
    public void requestHQPushData() {
        ArrayList<PbCodeInfo> codeList = new ArrayList<>();

        if (holdingOptions != null && !holdingOptions.isEmpty()) {
            int holdSize = holdingOptions.size();
            for (int i = 0; i < holdSize; i++) {
                PbOption xqContract = holdingOptions.get(i);
                boolean bToAddToPush;
                short hqMarket = xqContract.hqMarket;
                String hqCode = xqContract.hqCode;

                bToAddToPush = true;
                int size = codeList.size();

                for (int k = 0; k < size; k++) {
                    if (hqMarket == codeList.get(k).MarketID && hqCode.equalsIgnoreCase(codeList.get(k).ContractID)) {
                        bToAddToPush = false;
                        break;
                    }
                }

                if (bToAddToPush) {
                    codeList.add(new PbCodeInfo(hqMarket, hqCode));
                }

                PbStockRecord xqRecord = new PbStockRecord();
                // The underlying is found through the option's quote record; if either lookup
                // fails, only the option code is subscribed.
                boolean bResult = PbHQDataManager.getInstance().getHQData_QQ().getData(xqRecord, hqMarket, hqCode, false);

                if (bResult) {
                    PbStockRecord spRecord = new PbStockRecord();
                    bResult = PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(spRecord, xqRecord.OptionRecord.StockMarket, xqRecord.OptionRecord.StockCode);

                    if (bResult) {
                        bToAddToPush = true;

                        size = codeList.size();
                        for (int j = 0; j < size; j++) {
                            if (spRecord.MarketID == codeList.get(j).MarketID && spRecord.ContractID.equalsIgnoreCase(codeList.get(j).ContractID)) {
                                bToAddToPush = false;
                                break;
                            }
                        }

                        if (bToAddToPush)
                            codeList.add(new PbCodeInfo(spRecord.MarketID, spRecord.ContractID));

                    }
                }
            }
        }

        // The request body is a JSON object whose key "1" holds an array of market and code pairs
        // under keys "2" and "3"; it is still sent when the holding list is empty.
        JSONArray codeListArr = new JSONArray();
        int codeSize = codeList.size();
        for (int i = 0; i < codeSize; i++) {
            PbCodeInfo code = codeList.get(i);
            JSONObject codeObj = new JSONObject();
            codeObj.put("2", PbSTD.IntToString(code.MarketID));
            codeObj.put("3", code.ContractID);
            codeListArr.add(codeObj);
        }

        JSONObject codeObject = new JSONObject();
        codeObject.put("1", codeListArr);
        String subInfo = codeObject.toJSONString();

        // Both page arguments use the same page id; the subscription is skipped only when getView
        // found no quote service.
        if (hqService != null) {
            hqService.HQSubscribe(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, 0, subInfo);
        }
    }
}
