/*
 * Builds each list row in code: when a row is first made, one column for STEP_FSRQ and one per
 * FIELDS entry are appended to hv_xqzp_item, each a quarter of the screen wide, and their
 * TextViews are cached in a ViewHolder tag. Later binds only set the texts and the date column's
 * visibility from the JSON record at that position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行权指派和历史行权指派的列表：每行一条指派记录，各列在hv_xqzp_item中随表头横向滚动，
 * 一屏4列；发生日期列只在历史行权指派中显示。
 */
public class PbTradeXQZPListViewAdapter extends BaseAdapter {

    /** 发生日期之后的各列显示的字段 */
    private static final String[] FIELDS = {
            PbSTEPDefine.STEP_HYDMMC,  // 合约名称
            PbSTEPDefine.STEP_HYDM,    // 合约代码
            PbSTEPDefine.STEP_BDDM,    // 标的代码
            PbSTEPDefine.STEP_XQJG,    // 行权价格
            PbSTEPDefine.STEP_HYZPSL,  // 指派数量
            PbSTEPDefine.STEP_XQSL,    // 行权数量
            PbSTEPDefine.STEP_XQRQ,    // 行权日期
            PbSTEPDefine.STEP_JSRQ,    // 交收日期
            PbSTEPDefine.STEP_XQYFJE,  // 应付金额
            PbSTEPDefine.STEP_XQYFSL   // 应付数量
    };

    /**
     * Columns that fit one screen width: a 1080-pixel-wide screen gives each column 1080 / 4 = 270
     * pixels.
     */
    private static final int SCREEN_ITEM_NUM = 4;

    private Context mContext;
    private JSONArray mDatas;
    /**
     * Read on every bind, so a change shows once the list rebinds; by default the date column is
     * hidden.
     */
    private boolean fsrqVisible = false;

    public PbTradeXQZPListViewAdapter(Context context, JSONArray datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Swaps the backing array without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(JSONArray datas) {
        mDatas = datas;
    }

    public void setFSRQVisiable(boolean visible) {
        fsrqVisible = visible;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so no rows are shown and getItem is not reached.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Columns are appended in code, so a recycled row already holds all 11 and must not
            // get more; the tag carries them back.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_xqzp_listview_item, null);
            holder = new ViewHolder();
            LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_xqzp_item);
            // The width is fixed when a row is created; recycled rows keep the width they were
            // built with.
            int columnWidth = PbViewTools.getScreenSize(mContext).widthPixels / SCREEN_ITEM_NUM;
            // The date column is added first so it sits leftmost, followed by the FIELDS columns
            // in array order.
            holder.fsrqView = addColumn(itemLayout, columnWidth);
            holder.fieldViews = new TextView[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                holder.fieldViews[i] = addColumn(itemLayout, columnWidth);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each array element must be a JSONObject, or the cast throws ClassCastException.
        JSONObject record = (JSONObject) mDatas.get(position);
        // Visibility is reset on every bind because a recycled row may carry the other setting;
        // GONE also frees the column's width so the rest shift left.
        holder.fsrqView.setVisibility(fsrqVisible ? View.VISIBLE : View.GONE);
        holder.fsrqView.setText(textOf(record, PbSTEPDefine.STEP_FSRQ));
        for (int i = 0; i < FIELDS.length; i++) {
            holder.fieldViews[i].setText(textOf(record, FIELDS[i]));
        }
        // The background is reapplied on each bind, whereas the text colour is set only once when
        // a column is created.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    private TextView addColumn(LinearLayout itemLayout, int width) {
        TextView column = new TextView(mContext);
        column.setSingleLine(true);
        column.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        itemLayout.addView(column, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }

    private static String textOf(JSONObject record, String field) {
        // A null record or a field missing from the record gives an empty string rather than null.
        String value = record == null ? null : record.getAsString(field);
        return value == null ? "" : value;
    }

    /**
     * fieldViews follows FIELDS index for index, so fieldViews[i] always shows FIELDS[i].
     */
    static class ViewHolder {
        TextView fsrqView;
        TextView[] fieldViews;
    }
}
