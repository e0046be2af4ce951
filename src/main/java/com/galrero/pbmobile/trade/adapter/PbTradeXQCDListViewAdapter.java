/*
 * Binds a JSONArray of order records to a ListView, one pb_trade_xqcd_listview_item row per
 * JSONObject. For each record, getView reads fields keyed by PbSTEPDefine constants and converts
 * the trade market and code to a display code through PbTradeData, possibly splitting it into two
 * lines. It formats quantity and order status with PbSTD, PbDataTools and PbViewTools helpers. The
 * data array can be swapped with setDatas, and a checked index is kept for callers through
 * setCheckedIndex and getCheckedIndex.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQCDListViewAdapter extends BaseAdapter {

    public Context mContext;
    public JSONArray mDatas;
    /**
     * Starts at -1, which matches no position.
     */
    private int checkedIndex = -1;

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Replaces the array reference itself; getCount and getView read the new array from their next
     * call on.
     */
    public void setDatas(JSONArray datas) {
        mDatas = datas;
    }

    public PbTradeXQCDListViewAdapter(Context context, JSONArray datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // mDatas must be non-null here, since size is called on it directly.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;

    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.pb_trade_xqcd_listview_item, null);

                holder.time = (TextView) convertView
                        .findViewById(R.id.tv_xqcd_time);
                holder.optionName = (TextView) convertView
                        .findViewById(R.id.tv_xqcd_optionname);
                holder.num = (TextView) convertView
                        .findViewById(R.id.tv_xqcd_num);
                holder.state1 = (TextView) convertView
                        .findViewById(R.id.tv_xqcd_state1);
                holder.state2 = (TextView) convertView
                        .findViewById(R.id.tv_xqcd_state2);
                holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < getCount()) {
            // Each element is cast to JSONObject, so any other element type throws
            // ClassCastException.
            JSONObject key = (JSONObject) mDatas.get(position);
            String time = key.getAsString(PbSTEPDefine.STEP_WTSJ);
            holder.time.setText(time);

            String code = key.getAsString(PbSTEPDefine.STEP_HYDM);
            String market = key.getAsString(PbSTEPDefine.STEP_SCDM);
            // Empty buffers are handed to the converter; only the code buffer is read afterwards,
            // and if it stays empty the fallbacks below apply.
            StringBuffer buffHQMarket = new StringBuffer();
            StringBuffer buffHQCode = new StringBuffer();
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code,
                    buffHQMarket, buffHQCode);

            String hqCode = buffHQCode.toString();
            // Fallback order for the displayed code: the converted code, then the STEP_HYDMMC
            // field, then the raw STEP_HYDM value when both are empty.
            if (TextUtils.isEmpty(hqCode))
                hqCode = key.getAsString(PbSTEPDefine.STEP_HYDMMC);
            if (!TextUtils.isEmpty(hqCode))
                code = hqCode;

            ArrayList<String> splitDatas = new ArrayList<String>();
            boolean splitOK = false;
            // When the split reports success, the first two parts are joined with a newline so the
            // name spans two lines; otherwise the whole code is shown on one line.
            splitOK = PbDataTools.separateStringByGouGuorCP(code, splitDatas);

            String name = code;
            if (splitOK) {
                StringBuilder nameString = new StringBuilder();
                nameString.append(splitDatas.get(0)).append("\n")
                        .append(splitDatas.get(1));
                name = nameString.toString();
            }

            holder.optionName.setText(name);

            String num = key.getAsString(PbSTEPDefine.STEP_WTSL);
            // The quantity string is parsed to a number and cast to int, so the label shows a
            // whole number.
            holder.num.setText(PbSTD.IntToString((int) PbSTD.StringToValue(num)));

            String zhuangtai = key.getAsString(PbSTEPDefine.STEP_WTZT);// 委托状态
            // Status text and its color both come from the same STEP_WTZT code.
            String wtztString = PbViewTools.getWtztName(zhuangtai);
            holder.state1.setText(wtztString);
            int textColor = PbViewTools.getWtztColor(zhuangtai);

            holder.state1.setTextColor(textColor);
            // The second status label shows only when isCDStatusEnabled accepts the status; GONE
            // removes its space otherwise.
            if (PbDataTools.isCDStatusEnabled(zhuangtai)) {
                holder.state2.setVisibility(View.VISIBLE);
            } else {
                holder.state2.setVisibility(View.GONE);
            }

            holder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.state2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        }
        // These run outside the position guard, so every row gets the divider and background
        // colors.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }


    public static class ViewHolder {
        TextView time;
        TextView optionName;
        TextView num;
        TextView state1;
        TextView state2;
        View bottomLine;
    }

}
