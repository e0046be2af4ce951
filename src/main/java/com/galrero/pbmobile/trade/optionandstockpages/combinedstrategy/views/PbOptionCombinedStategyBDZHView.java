/*
 * Builds and reuses a one-leg combination order form. getView inflates the layout once and only
 * resets it on later calls. setViewsWithJData stores the JSON parameters and shows the code and
 * name. The confirm button checks the quantity, asks for confirmation and then sends the order
 * through requestWT, which reads every field through getStep. getView must run before
 * setViewsWithJData, because the text views are only found there, and params survives a reset.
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbOptionCombinedStategyBDZHView {

    private TextView codeView;
    private TextView accountView;
    private TextView quantityView;

    private Button confirmButton;

    private View rootView;
    /**
     * JSON record set by setViewsWithJData and read by every getStep call; resetViews does not
     * clear it.
     */
    private JSONObject params;

    /**
     * Holds what PbOptionCombinedStrategyUtils.requestWT returned for the last order sent; set
     * back to -1 whenever the cached view is reused.
     */
    public int mRequestCode;

    public View getView(final Context context) {
        // Reuse path: the inflated view and its click listener already exist, so only the shown
        // values and the request code are reset.
        if (rootView != null) {
            resetViews();
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_option_strategy_bdzh_view, null);

        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_bddm);
        accountView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_zhbh);
        quantityView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_num);

        confirmButton = (Button) rootView.findViewById(R.id.pb_option_combine_bdzh_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClick(context, v);
            }
        });

        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, accountView, quantityView);
        return rootView;
    }

    final void onConfirmClick(Context context, View v) {

        if (params == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects an empty field or one whose integer value is below 1, so "0" gives 0 and shows
        // the prompt. The text is then read again and sent as a string, not as the parsed number.
        if (TextUtils.isEmpty(quantityView.getText().toString())
                || PbSTD.StringToInt(quantityView.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }

        final String quantity = quantityView.getText().toString();
        String msg = String.format(
                "%s数量为: %s,请确认?",
                params.getAsString(PbSTEPDefine.STEP_ZHCLMC),
                quantity);

        // The order is only sent from the dialog's confirm callback, so closing the dialog any
        // other way sends nothing.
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
        // The flag follows the stored STEP_BDBZ value: "1" gives "1", and anything else, including
        // a missing value, gives "0".
        jsonObject.put(PbSTEPDefine.STEP_CFBZ, "1".equals(params.getAsString(PbSTEPDefine.STEP_BDBZ)) ? "1" : "0");
        jsonObject.put(PbSTEPDefine.STEP_ZHBH, getStep(PbSTEPDefine.STEP_ZHBH));
        jsonObject.put(PbSTEPDefine.STEP_CFHY1, getStep(PbSTEPDefine.STEP_HYDM));
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG1, getStep(PbSTEPDefine.STEP_MMLB));
        // Only one leg is filled in, so the second-leg fields go out as empty strings.
        jsonObject.put(PbSTEPDefine.STEP_CFHY2, "");
        jsonObject.put(PbSTEPDefine.STEP_MMLB_LEG2, "");

        PbLog.d("备兑组合==>" + jsonObject.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CF
                , jsonObject.toJSONString()
        );
    }

    private void resetViews() {
        codeView.setText("--");
        accountView.setText("--");
        quantityView.setText("1");

        mRequestCode = -1;
    }

    public String getStep(String key) {
        // For the literal key "112", this returns "2" when STEP_BDBZ is "1" and does not look in
        // params. Every other key falls through to the trimmed lookup. params must already be set.
        if ("112".equals(key) && "1".equals(params.getAsString(PbSTEPDefine.STEP_BDBZ))) {
            return "2";
        }

        String val = params.getAsString(key);
        // A missing key becomes "" and a present value is trimmed, so " 10001 " becomes "10001".
        if (val != null) {
            val = val.trim();
        } else {
            val = "";
        }
        return val;
    }

    public void setViewsWithJData(JSONObject obj) {

        params = obj;

        if (params == null)
            return;

        codeView.setText(
                getStep(PbSTEPDefine.STEP_HYDM));
        // Line breaks are removed so the name shows on one line.
        accountView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME).replace("\n", ""));
    }
}
