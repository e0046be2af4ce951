/*
 * Builds and reuses a form that sends a combination order with its flag fixed at "1", using leg
 * codes and buy/sell fields already held in the flat params record. setViewsWithJData stores the
 * record and looks up quote data for the first leg code to show its code. It also fills the
 * account, strategy and leg-name text, with the leg names supplied by
 * PbOptionCombinedStrategyUtils.getHYName. The confirm button checks the quantity and shows a
 * dialog, and then requestWT builds the request from getStep values. getView must run first,
 * because the views are found there.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbOptionCombinedStategyJCZHView {

    private TextView codeView;
    private TextView accountView;
    private TextView nameView;
    private TextView firstNameView;
    private TextView secondNameView;
    private TextView quantityView;

    private Button confirmButton;

    private View rootView;
    /**
     * Flat JSON record from setViewsWithJData. getStep reads it without a null check, so
     * onConfirmClick tests it before any order is built.
     */
    private JSONObject params;

    public int mRequestCode;

    /**
     * Passed with params to getHYName for both legs; this class never reads or clears it itself.
     */
    private ArrayList hyNames = new ArrayList();

    public View getView(final Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_option_strategy_jczh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_bddm);
        accountView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_zhbh);
        nameView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_clmc);
        firstNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_name0);
        secondNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_name1);
        quantityView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_num);

        confirmButton = (Button) rootView.findViewById(R.id.pb_option_combine_jczh_btn);

        // Text colour is set through the utils helper for five views and again through
        // applyTextColor for all six, so accountView is included only in the second call.
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, nameView, firstNameView, secondNameView, quantityView);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClick(context, v);
            }
        });

        applyTextColor(codeView, accountView, nameView
                , firstNameView, secondNameView, quantityView);
        return rootView;
    }

    final void onConfirmClick(Context context, View v) {

        if (params == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty entry, or one whose integer value is below 1 (for example "0"), shows the
        // prompt and stops before the dialog.
        if (TextUtils.isEmpty(quantityView.getText().toString()) || PbSTD.StringToInt(quantityView.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }

        final String quantity = quantityView.getText().toString();
        String msg = String.format(
                "解除组合数量为: %s,将解除组合,请确认?",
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

    /**
     * 请求委托
     *
     * @param quantity 数量
     */
    public void requestWT(String quantity) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PbSTEPDefine.STEP_SCDM, getStep(PbSTEPDefine.STEP_SCDM));
        jsonObject.put(PbSTEPDefine.STEP_ZHCLBM, getStep(PbSTEPDefine.STEP_ZHCLBM));
        jsonObject.put(PbSTEPDefine.STEP_ZHCLLX, getStep(PbSTEPDefine.STEP_ZHCLLX));
        jsonObject.put(PbSTEPDefine.STEP_GDH, PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(getStep(PbSTEPDefine.STEP_SCDM), ""));
        jsonObject.put(PbSTEPDefine.STEP_XWH, PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(getStep(PbSTEPDefine.STEP_SCDM)));
        jsonObject.put(PbSTEPDefine.STEP_WTSL, quantity);
        // This flag is fixed at "1" for this form.
        jsonObject.put(PbSTEPDefine.STEP_CFBZ, "1");
        jsonObject.put(PbSTEPDefine.STEP_ZHBH, getStep(PbSTEPDefine.STEP_ZHBH));
        // Both legs are copied from keys of the same name in the flat params, not from nested
        // per-leg objects.
        jsonObject.put(PbSTEPDefine.STEP_CFHY1, getStep(PbSTEPDefine.STEP_CFHY1));
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG1, getStep(PbSTEPDefine.STEP_MMLB_LEG1));
        jsonObject.put(PbSTEPDefine.STEP_CFHY2, getStep(PbSTEPDefine.STEP_CFHY2));
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG2, getStep(PbSTEPDefine.STEP_MMLB_LEG2));

        PbLog.d("解除组合==>" + jsonObject.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CF
                , jsonObject.toJSONString()
        );
    }

    private void resetViews() {
        codeView.setText("--");
        accountView.setText("--");
        nameView.setText("--");
        firstNameView.setText("--");
        secondNameView.setText("--");
        quantityView.setText("1");

        mRequestCode = -1;
    }

    public String getStep(String key) {

        // params must be set before this is called. A missing key gives "" and a present value is
        // trimmed.
        String val = params.getAsString(key);
        if (val != null) {
            val = val.trim();
        } else {
            val = "";
        }
        return val;
    }

    /**
     * Looks up the c_1_6 theme colour once for each given view and applies it.
     */
    private void applyTextColor(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    public void setViewsWithJData(JSONObject obj) {

        params = obj;

        // With null data the text views keep their previous contents, and a later confirm stops at
        // the params check.
        if (params == null)
            return;

        // Read directly from params without trimming, unlike values read through getStep.
        String market = params.getAsString(PbSTEPDefine.STEP_SCDM);
        String stockCode = params.getAsString(PbSTEPDefine.STEP_CFHY1);
        StringBuffer outHQCode = new StringBuffer();
        StringBuffer outHQMarket = new StringBuffer();
        // Converts the trade market and the first leg code into quote terms. The code is read back
        // from outHQCode, and the returned int is used as the quote market.
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market
                , stockCode
                , outHQCode
                , outHQMarket
        );

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord
                , (short) nHQMarket
                , String.valueOf(outHQCode)
                , false
        );

        PbOptionRecord record = stockRecord.OptionRecord;

        // If the quote cache has no option record for that code, codeView keeps its previous text,
        // for example "--".
        if (record != null) {
            codeView.setText(record.StockCode);
        }

        accountView.setText(getStep(PbSTEPDefine.STEP_ZHBH));
        nameView.setText(
                getStep(PbSTEPDefine.STEP_ZHCLMC));
        // Line breaks are removed from the leg names so that each shows on one line.
        firstNameView.setText(PbOptionCombinedStrategyUtils.getHYName(params, 0, hyNames).replace("\n", ""));
        secondNameView.setText(PbOptionCombinedStrategyUtils.getHYName(params, 1, hyNames).replace("\n", ""));
    }
}
