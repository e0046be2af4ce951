/*
 * Builds a list page of orders and handles revoking one of them. getView inflates the layout and
 * owns the list adapter. It wires row clicks to selection and wires the adapter callback to a
 * confirmation dialog. Confirming sends a revoke request through requestWTCD and, when a handler
 * was given, asks for the order list again one second later with requestWt. New rows arrive
 * through refreshListWithData, which needs getView to have run first because it uses the adapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbSBWTListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbHBWTViewWrapper {
    //挂单委托界面
    private PbSBWTListAdapter adapter;

    /**
     * Each call inflates a new view and replaces the adapter field, so only the most recent view
     * is updated by refreshListWithData.
     */
    public View getView(final Context context, Handler handler) {
        View view = View.inflate(context, R.layout.pb_hbxq_hbwt_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        LinearLayout llView = view.findViewById(R.id.ll);
        llView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        ListView listView = view.findViewById(R.id.pb_option_combine_wt_lv);
        adapter = new PbSBWTListAdapter();
        listView.setAdapter(adapter);
        // Row clicks go to onListItemClick together with the list, so that selecting a row can
        // also scroll the list.
        listView.setOnItemClickListener((parent, view1, position, id) -> onListItemClick(listView, parent, view1, position, id));
        adapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) object -> {
            //撤销合并行权
            String strCP1 = object.getAsString(PbSTEPDefine.STEP_CFHYMC1);
            String code1 = object.getAsString(PbSTEPDefine.STEP_CFHY1);
            String marketCode = object.getAsString(PbSTEPDefine.STEP_SCDM);
            String strCP2 = object.getAsString(PbSTEPDefine.STEP_CFHYMC2);
            String code2 = object.getAsString(PbSTEPDefine.STEP_CFHY2);
            String optionName1 = PbDataTools.getOptionNameForTrade(code1, marketCode, strCP1);
            String optionName2 = PbDataTools.getOptionNameForTrade(code2, marketCode, strCP2);
            // The dialog is not dismissed by tapping outside it, and only the positive button
            // leads to onRevokeClick.
            new PbAlertDialog(context).builder().setTitle("合并行权撤销").setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", (v) -> onRevokeClick(object, handler, v))
                    .setNegativeButton("取消", null).setContentGravity(Gravity.CENTER)
                    .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(optionName1, optionName2, object.getAsString(PbSTEPDefine.STEP_WTSL)))
                    .show();
        });
        return view;
    }

    void onListItemClick(ListView listView, AdapterView<?> parent, View view, int position, long id) {
        adapter.setItemSelected(position);
        // Selecting the last row also calls setSelection on it, scrolling the list so that row is
        // shown.
        if (position == adapter.getCount() - 1) {
            listView.setSelection(position);
        }
    }

    void onRevokeClick(final JSONObject object, final Handler handler, View v) {
        // The revoke request is sent first; the list refresh follows one second later on the
        // handler and is skipped when no handler was given.
        requestWTCD(object);
        if (handler != null) {
            handler.postDelayed(() -> requestWt(), 1000L);
        }
    }

    public void refreshListWithData(JSONArray arrayData) {
        // Null data leaves the list as it is.
        if (arrayData == null) {
            return;
        }
        adapter.updateListWithDatas(arrayData);
    }

    public void requestWt() {
        // Requests the order list with a null parameter string.
        PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_HBXQ_WT, null);
    }

    public void requestWTCD(final JSONObject arr) {
        // Builds the revoke request from the row's STEP_WTBH and STEP_KZZD values and its market
        // code. It adds the STEP_GDH and STEP_XWH values the current trade data holds for that
        // market, then sends the request as a JSON string.
        JSONObject object = new JSONObject();
        object.put(PbSTEPDefine.STEP_WTBH, arr.getAsString(PbSTEPDefine.STEP_WTBH));
        String marketCode = arr.getAsString(PbSTEPDefine.STEP_SCDM);
        object.put(PbSTEPDefine.STEP_SCDM, marketCode);// 合约市场
        object.put(PbSTEPDefine.STEP_GDH, PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, ""));
        object.put(PbSTEPDefine.STEP_XWH, PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode));
        object.put(PbSTEPDefine.STEP_KZZD, arr.getAsString(PbSTEPDefine.STEP_KZZD));
        PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_HBXQ_WTCX, object.toJSONString());
    }


}
