/*
 * Builds and reuses a two-leg combination order form. The stored params hold one nested JSON
 * object per leg, under MYKEY0 and MYKEY1, and getStep(key, index) reads a trimmed value from the
 * chosen leg. setViewsWithJData shows the strategy and both leg names and looks up quote data for
 * leg 0 to show its code. The confirm button checks the quantity and shows a dialog; on
 * confirmation, requestWT sends both legs in one request. getView must run before
 * setViewsWithJData, because the text views are only found there.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbOptionCombinedStategyGJZHView {
    private TextView codeView;
    private TextView nameView;
    private TextView firstNameView;
    private TextView secondNameView;

    private EditText quantityEdit;

    private View rootView;
    /**
     * Outer JSON object that holds the per-leg objects; it is kept when the view is reset.
     */
    private JSONObject params;

    public int mRequestCode;

    public View getView(final Context context) {
        // Reuse path: only the shown values and the request code are reset, and the listener from
        // the first call stays in place.
        if (rootView != null) {
            resetViews();
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_option_strategy_gjzh_view, null);
        rootView.setBackgroundColor(getThemeColor("c_4_1"));

        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_bddm);
        nameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_clmc);
        firstNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_name0);
        secondNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_name1);

        quantityEdit = (EditText) rootView.findViewById(R.id.pb_option_combine_gjzh_num);
        // The quantity field gets its colour here, separately from the text views coloured through
        // the utils helper below.
        quantityEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        rootView.findViewById(R.id.pb_option_combine_qdzh_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onConfirmClick(context, v);
                    }
                });

        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, nameView, firstNameView, secondNameView);
        return rootView;
    }

    final void onConfirmClick(Context context, View v) {

        if (params == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty entry, or one whose integer value is below 1 (for example "0"), shows the
        // prompt and sends nothing.
        if (TextUtils.isEmpty(quantityEdit.getText().toString())
                || PbSTD.StringToInt(quantityEdit.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }

        final String quantity = quantityEdit.getText().toString();
        String msg = String.format("构建组合数量为: %s,将构建组合,请确认?",
                quantity);

        PbOptionCombinedStrategyUtils.showConfirmDialog(msg, quantity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogConfirmed(quantity, v);
            }
        });
    }

    final void onDialogConfirmed(String quantity, View v) {
        requestWT(quantity);
    }

    public void requestWT(String quantity) {
        JSONObject jsonObject = new JSONObject();
        // Market, strategy fields and account numbers are all read from leg 0.
        jsonObject.put(PbSTEPDefine.STEP_SCDM, getStep(PbSTEPDefine.STEP_SCDM, 0));
        jsonObject.put(PbSTEPDefine.STEP_ZHCLBM, getStep(PbSTEPDefine.STEP_ZHCLBM, 0));
        jsonObject.put(PbSTEPDefine.STEP_ZHCLLX, getStep(PbSTEPDefine.STEP_ZHCLLX, 0));
        jsonObject.put(PbSTEPDefine.STEP_GDH, PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(getStep(PbSTEPDefine.STEP_SCDM, 0), ""));
        jsonObject.put(PbSTEPDefine.STEP_XWH, PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(getStep(PbSTEPDefine.STEP_SCDM, 0)));
        jsonObject.put(PbSTEPDefine.STEP_WTSL, quantity);
        // This flag is fixed at "0" for this form.
        jsonObject.put(PbSTEPDefine.STEP_CFBZ, "0");
        // The first-leg fields come from index 0 and the second-leg fields from index 1, so both
        // nested objects must be present to fill both legs.
        jsonObject.put(PbSTEPDefine.STEP_CFHY1, getStep(PbSTEPDefine.STEP_HYDM, 0));
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG1, getStep(PbSTEPDefine.STEP_MMLB, 0));
        jsonObject.put(PbSTEPDefine.STEP_CFHY2, getStep(PbSTEPDefine.STEP_HYDM, 1));
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG2, getStep(PbSTEPDefine.STEP_MMLB, 1));

        PbLog.d("构建组合==>" + jsonObject.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CF
                , jsonObject.toJSONString()
        );
    }

    private void resetViews() {
        codeView.setText("--");
        nameView.setText("--");
        firstNameView.setText("--");
        secondNameView.setText("--");

        // The quantity defaults to 1, so a freshly reset form passes the quantity check without
        // edits.
        quantityEdit.setText("1");

        mRequestCode = -1;
    }

    public void setViewsWithJData(JSONObject obj) {

        params = obj;

        // There is no null check here. getStep returns "" when params is null, so the lookups
        // below then run with an empty market and code.
        String market = getStep(PbSTEPDefine.STEP_SCDM, 0);
        String stockCode = getStep(PbSTEPDefine.STEP_HYDM, 0);
        StringBuffer outHQCode = new StringBuffer();
        StringBuffer outHQMarket = new StringBuffer();
        // Converts the trade market and code of leg 0 into quote terms. The code is read back from
        // outHQCode, and the returned int is used as the quote market.
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market
                , stockCode
                , outHQCode
                , outHQMarket
        );

        // A fresh record is filled from the quote cache. When it carries no option record,
        // codeView keeps its previous text, for example "--" after a reset.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord
                , (short) nHQMarket
                , String.valueOf(outHQCode)
                , false
        );

        PbOptionRecord record = stockRecord.OptionRecord;

        if (record != null) {
            codeView.setText(record.StockCode);
        }

        nameView.setText(getStep(PbSTEPDefine.STEP_ZHCLMC, 0));
        firstNameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME, 0).replace("\n", ""));
        secondNameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME, 1).replace("\n", ""));
    }

    /**
     * Uses the MYKEY0 object for index 0 and the MYKEY1 object for any other index. Returns ""
     * when params, that object or the key is missing; otherwise returns the trimmed value.
     */
    public String getStep(String key, int index) {
        if (params != null) {
            JSONObject status = (JSONObject) params.get(index == 0 ? PbOptionCombinedStrategyUtils.MYKEY0 : PbOptionCombinedStrategyUtils.MYKEY1);
            if (status != null) {
                String val = status.getAsString(key);
                if (val != null) {
                    val = val.trim();
                } else {
                    val = "";
                }
                return val;
            }
        }

        return "";
    }

    private int getThemeColor(String color) {
        return PbThemeManager.getInstance().getColorById(color);
    }
}
