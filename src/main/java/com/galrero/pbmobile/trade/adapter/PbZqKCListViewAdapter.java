/*
 * Lists JSON records, one JSONObject per row, keyed by PbSTEPDefine fields. Each row shows a name,
 * a code, a type text, a volume difference and a price. Tapping a row toggles checkedIndex through
 * CCOnClickListener and redraws the list. Only the checked row shows its menu layout, and the
 * expand button in that menu sends MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row position to the
 * handler given at construction. The price is reformatted to the instrument's decimal places only
 * when the quote name table holds the instrument.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbZqKCListViewAdapter extends BaseAdapter {

    private JSONArray datas;
    /**
     * -1 means no row is checked. getView compares this value with each position to decide which
     * row's menu is visible.
     */
    private int checkedIndex = -1;
    private Handler handler;
    public Context mContext;

    public PbZqKCListViewAdapter(Context context, JSONArray datas, Handler handler) {
        this.datas = datas;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {//这里返回需要的数据
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index. The caller must call notifyDataSetChanged for the menus to change.
     */
    public void setCheckedIndex(int position) {
        checkedIndex = position;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    class ViewHolder {
        PbAutoScaleTextView kcName;
        PbAutoScaleTextView code;
        TextView kcType;
        TextView entrustPrice;
        TextView volume;
        RelativeLayout menuLayout;
        View expandButton;

        View tradeLayout;
        View bottomLine;

    }

    @Instrumented
    class BtnZhanKaiListener implements View.OnClickListener {

        private int position;
        /**
         * The holder is captured so onClick can check that the clicked view is this row's expand
         * button before sending anything.
         */
        private ViewHolder holder;

        public BtnZhanKaiListener(int pos, ViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZqKCListViewAdapter.class);
            if (v == holder.expandButton) {
                // With no handler the click is dropped. onClickEventEnd is still called first, so
                // every path out of onClick pairs the enter call with an end call.
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }

                // arg1 carries the row position, so the receiver can index the same datas array
                // this adapter shows.
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }

    }

    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZqKCListViewAdapter.class);
            // Tapping the checked row again clears the selection; tapping any other row moves it.
            // For example, with checkedIndex 2, a tap on row 2 sets -1 and a tap on row 4 sets 4.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }else {
                setCheckedIndex(position);
            }
            // Redraws so that each row's menu is shown or hidden for the new checkedIndex.
            notifyDataSetChanged();
            MethodInfo.onClickEventEnd();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_zq_kc_listview_item, null);
            holder = new ViewHolder();
            holder.kcName = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.code = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qq_code);
            holder.kcType = (TextView) convertView.findViewById(R.id.pb_tv_qq_kclx);
            holder.entrustPrice = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.volume = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = (RelativeLayout)convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.expandButton = convertView.findViewById(R.id.tv_kc_cd);
            holder.tradeLayout = convertView.findViewById(R.id.zq_trade_kc_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject kcData = (JSONObject)datas.get(position);
        String code = kcData.getAsString(PbSTEPDefine.STEP_HYDM);
        String market = kcData.getAsString(PbSTEPDefine.STEP_SCDM);
        String kcName = kcData.getAsString(PbSTEPDefine.STEP_HYDMMC);
        // The name falls back to the code, and to an empty string when the code is also null or
        // empty.
        if (kcName == null || kcName.isEmpty()) {
            if (code == null || code.isEmpty()) {
                kcName = "";
            }else {
                kcName = code;
            }
        }
        holder.kcName.setText(kcName);
        holder.code.setText(code);
        String kcwtjg = kcData.getAsString(PbSTEPDefine.STEP_WTJG);
        String kcsl = kcData.getAsString(PbSTEPDefine.STEP_WTSL);

        String tmp = kcData.getAsString(PbSTEPDefine.STEP_MMLBMC);  //委托方式兼容处理
        // When STEP_MMLBMC is empty, the type text is derived from the first character of
        // STEP_MMLB through PbDataTools.
        if (TextUtils.isEmpty(tmp))tmp = PbDataTools.getMMLBMCByMMLB(kcData.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0));
        String kcType = tmp;

        int tempInt  = 0;
        // A null volume stays 0, and an empty string is treated as "0". Otherwise subZeroAndDot
        // trims the text before it is converted to int.
        if (kcsl != null) {
            if (kcsl.length() == 0) kcsl = "0";
            tempInt = PbSTD.StringToInt(PbSTD.subZeroAndDot(kcsl));
        }

        String tpsl = kcData.getAsString(PbSTEPDefine.STEP_CJSL);
        int tempTpsl = 0;
        if (tpsl != null) {
            if (tpsl.length() == 0) tpsl = "0";
            tempTpsl = PbSTD.StringToInt(PbSTD.subZeroAndDot(tpsl));
        }

        // Shows the STEP_WTSL value minus the STEP_CJSL value. For example, 1000 and 300 shows
        // "700", and a missing STEP_CJSL leaves the full 1000.
        String tmpvolume =  String.valueOf(tempInt-tempTpsl);
        String volume = tmpvolume;
        holder.kcType.setText(kcType);
        holder.volume.setText(volume);

        StringBuffer newCodeBuffer = new StringBuffer();
        // Maps the trade market and code to a quote market ID, and writes the quote-side code into
        // newCodeBuffer for the name-table lookup below.
        short DestMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, newCodeBuffer, null);
        PbNameTable snt = PbHQDataManager.getInstance().getNameTable(DestMarketID);
        PbNameTableItem snti = new PbNameTableItem();
        // A null name table counts as not found, so the price text is shown unchanged.
        boolean hqFind = snt == null ? false : snt.getItemData(snti, DestMarketID, newCodeBuffer.toString());
        if (hqFind) {
            // The raw price text is parsed and formatted again with the instrument's PriceDecimal
            // digits.
            float price = PbSTD.StringToValue(kcwtjg);
            kcwtjg = PbViewTools.getStringByFloatPrice(price, 0, snti.PriceDecimal);
            holder.entrustPrice.setText(kcwtjg);
        } else {
            holder.entrustPrice.setText(kcwtjg);
        }

        // A new listener is attached on every bind, so the position it holds matches the row a
        // recycled view now shows.
        holder.tradeLayout.setOnClickListener(new CCOnClickListener(position));

        // The expand listener is attached only while this row is checked, which is also the only
        // time its menu is visible.
        if(checkedIndex == position) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.expandButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        }
        else {
            holder.menuLayout.setVisibility(View.GONE);
        }


        holder.kcName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.kcType.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.entrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.volume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
