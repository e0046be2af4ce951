/*
 * Shows option positions for the auto-exercise screen, as a plain BaseAdapter over a list of
 * PbOption. getView inflates the row layout once per recycled view and caches its child views in a
 * ViewHolder tag. It then fills the texts from the PbOption and reapplies theme colors on every
 * bind. Each row's setting button gets a listener that posts a message with the row index to the
 * handler, and whether that button shows is fixed at construction.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbOptionAutoExerciseHoldingAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Kept as the caller's list; getCount, getView and the click check all read this field
     * directly.
     */
    private List<PbOption> positions;

    private Handler handler;

    /**
     * Defaults to true for the three-argument constructor. It is read only when a row view is
     * first inflated.
     */
    private boolean showSettingButton = true;

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> positions, Handler handler)
    {
        super();
        this.context = context;
        this.positions = positions;
        this.handler = handler;
    }

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> positions, Handler
            handler,boolean showSettingButton)
    {
        super();
        this.showSettingButton = showSettingButton;
        this.context = context;
        this.positions = positions;
        this.handler = handler;
    }

    /**
     * Only swaps the list reference, so the caller must refresh the view, for example with
     * notifyDataSetChanged, for the change to show.
     */
    public void setDatas(List<PbOption> datas)
    {
        positions = datas;
    }

    @Override
    public int getCount()
    {
        return positions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return positions.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so an id follows the row's place in the list rather
        // than the option it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new view is inflated and its children are looked up once; a recycled view brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            synchronized (this) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_qq_zdxqcc_listview_item, null);

                holder = new ViewHolder();
                holder.positionName = (TextView) convertView.findViewById(R.id.tv_position_name);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
                holder.average = (TextView) convertView.findViewById(R.id.tv_average);
                holder.nowPrice = (TextView) convertView.findViewById(R.id.tv_nowprice);
                holder.floatProfit = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.settingButton = (TextView) convertView.findViewById(R.id.tv_xingquan_setting);
                // Setting visibility only here is enough, because showSettingButton cannot change
                // after construction.
                if (showSettingButton){
                    holder.settingButton.setVisibility(View.VISIBLE);
                }else {
                    holder.settingButton.setVisibility(View.GONE);
                }
                holder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.positionDate = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.lastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);

                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbOption option = positions.get(position);

        holder.positionName.setText(option.getMname());
        holder.position.setText(option.getMchicang());
        holder.canUse.setText(option.getMcangcha());
        holder.average.setText(option.getAverateprice());
        holder.nowPrice.setText(option.getMlatestprice());
        holder.floatProfit.setText(option.getFudongyk());

        // The profit text is parsed back to a number so PbViewTools.getColor can pick the color
        // from its value.
        int color = PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        holder.floatProfit.setTextColor(color);

        // A fresh listener bound to this position replaces the one a recycled view carried over
        // from its old row.
        OnSettingClickListener listener = new OnSettingClickListener(position);
        holder.settingButton.setOnClickListener(listener);

        holder.positionDate.setText(option.getmDueTime());

        int days = option.getDays();
        // Days from 0 to 7 inclusive give 0xffd42626; anything else, including negatives, gives
        // 0xff0d7aff. So 3 takes the first, and 8 or -1 take the second.
        if (days <= 7 && days >= 0) {
            holder.lastDays.setTextColor(0xffd42626);
        } else {
            holder.lastDays.setTextColor(0xff0d7aff);
        }
        holder.lastDays.setText(option.getMoldtime());

        holder.qiIcon.setBackgroundResource(PbContractDetailUtil.getQiIconResId());

        // Theme colors are applied on every bind rather than at inflation, so recycled rows pick
        // up the current theme.
        holder.positionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.settingButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Click listener for one row's setting button, holding the row index captured at bind time.
     */
    @Instrumented
    public class OnSettingClickListener implements View.OnClickListener {
        private int position;

        public OnSettingClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The enter and end calls bracket the body of the handler.
            MethodInfo.onClickEventEnter(v, PbOptionAutoExerciseHoldingAdapter.class);
            // The index is checked against the current list, because setDatas may have replaced it
            // since binding. With no handler, the click does nothing.
            if (position >= 0 && position < positions.size()) {
                if (handler != null) {
                    Message m = handler.obtainMessage();
                    // The receiver gets the row index in arg1 and must map it back into the same
                    // list.
                    m.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK;
                    m.arg1 = position;
                    handler.sendMessage(m);
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Holds the child views of one row, so getView skips findViewById on recycled views.
     */
    class ViewHolder {
        TextView positionName;
        TextView position;
        TextView canUse;
        TextView average;
        TextView nowPrice;
        TextView floatProfit;
        TextView settingButton;

        ImageView qiIcon;
        TextView positionDate;
        TextView lastDays;

        View bottomLine;
    }
}
