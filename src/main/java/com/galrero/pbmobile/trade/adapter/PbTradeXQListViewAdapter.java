/*
 * Binds a list of PbOption objects to a ListView, one pb_trade_xingquan_listview_item row per
 * option, showing name, holding fields, prices, floating profit, due date and remaining days.
 * getView copies values straight from the PbOption getters into a cached ViewHolder. It picks text
 * colors and icon visibility from a few of those values. The list can be replaced with setDatas,
 * and getCount and getView always read whichever list is current.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbTradeXQListViewAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PbOption> mDatas;

    /**
     * Returns the held list reference itself, so changes made through it show on the next rebind.
     */
    public List<PbOption> getDatas() {
        return mDatas;
    }

    public void setDatas(ArrayList<PbOption> datas) {
        mDatas = datas;
    }

    public PbTradeXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PbOption zh = null;
        // A new row is inflated and its children are looked up once; reused rows fetch the same
        // holder from the view tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.pb_trade_xingquan_listview_item, null);

                holder.positionNamePart1 = (TextView) convertView
                        .findViewById(R.id.tv_position_name_part1);
                holder.position = (TextView) convertView
                        .findViewById(R.id.tv_position);
                holder.canUse = (TextView) convertView
                        .findViewById(R.id.tv_canuse);
                holder.average = (TextView) convertView
                        .findViewById(R.id.tv_average);
                holder.nowPrice = (TextView) convertView
                        .findViewById(R.id.tv_nowprice);
                holder.fudongYingkui = (TextView) convertView
                        .findViewById(R.id.tv_fudongyingkui_up);
                holder.positionQiIcon = (ImageView) convertView
                        .findViewById(R.id.image_position_qi);
                holder.positionDate = (TextView) convertView
                        .findViewById(R.id.tv_position_date);
                holder.positionLastDays = (TextView) convertView
                        .findViewById(R.id.tv_position_lastdays);
                holder.positionBaoIcon = (ImageView) convertView
                        .findViewById(R.id.image_position_bao);
                holder.positionBao = (TextView) convertView
                        .findViewById(R.id.tv_position_bao);
                holder.xingquanStatusIcon = (ImageView) convertView
                        .findViewById(R.id.iv_xingquan_zhuangtai);
                holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        zh = mDatas.get(position);
        // toString is called on getMname's result, so a null name throws NullPointerException.
        String zqname = zh.getMname().toString();

        holder.positionNamePart1.setText(zqname);

        holder.position.setText(zh.getMchicang());
        holder.canUse.setText(zh.getMcangcha());
        holder.average.setText(zh.getAverateprice());
        holder.nowPrice.setText(zh.getMlatestprice());
        holder.fudongYingkui.setText(zh.getFudongyk());
        // The floating profit string is parsed to a number, and PbViewTools.getColor picks the
        // text color from it, so the label and its color come from the same value.
        int color = PbViewTools.getColor(PbSTD.StringToValue(zh.getFudongyk()
                .toString()));
        holder.fudongYingkui.setTextColor(color);
        // Icons are set as background resources from resource ids held by the option.
        holder.positionQiIcon.setBackgroundResource(zh.getImage_two());
        holder.positionDate.setText(zh.getmDueTime());

        // For example, getDays of 3 or 7 draws the label in the theme's up color, while 8 or -1
        // falls to c_1_1.
        int days = zh.getDays();
        // 剩余天数在0到7天之间时使用上涨颜色
        if (days <= 7 && days >= 0) {
            holder.positionLastDays.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            holder.positionLastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }

        // The label text comes from getMoldtime, separate from the getDays value that chose its
        // color.
        holder.positionLastDays.setText(zh.getMoldtime());

        // The icon and its text appear only when both getMMBZ and getBDBZ are false; setting GONE
        // in the other case also hides them on recycled rows that showed them.
        if (!zh.getMMBZ() && !zh.getBDBZ()) {
            holder.positionBaoIcon.setVisibility(View.VISIBLE);
            holder.positionBao.setVisibility(View.VISIBLE);
            holder.positionBaoIcon.setBackgroundResource(zh.getImage_three());
            holder.positionBao.setText(zh.getBaoZJ());
        } else {
            holder.positionBaoIcon.setVisibility(View.GONE);
            holder.positionBao.setVisibility(View.GONE);
        }
        // Text colors are reapplied on every bind from theme ids, so recycled rows and theme
        // changes both pick up current colors.
        holder.positionNamePart1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBao.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView positionNamePart1;
        TextView position;
        TextView canUse;
        TextView average;
        TextView nowPrice;
        TextView fudongYingkui;
        ImageView positionQiIcon;
        TextView positionDate;
        TextView positionLastDays;
        ImageView positionBaoIcon;
        TextView positionBao;
        ImageView xingquanStatusIcon;
        View bottomLine;
    }
}
