/*
 * Lists JSON records held in mDatas. Each row shows a code, a name and four more fields, each
 * written as the raw string from its key. Tapping a row toggles checkedIndex, redraws the list,
 * and sends MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK with the row position to the handler, when one
 * exists. The whole array can be swapped through setDatas or the public field.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbZqTradeFZListViewAdapter extends BaseAdapter {

    /**
     * Public and replaceable. getCount and getView read this field on each call, so the current
     * array is always the one shown.
     */
    public JSONArray mDatas;
    public Context mContext;
    private int checkedIndex = -1;
    private Handler handler;

    public PbZqTradeFZListViewAdapter(Context context, JSONArray list, Handler handler) {
        mContext = context;
        mDatas = list;
        this.handler = handler;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference. It does not redraw and does not reset checkedIndex, so an old
     * index can point at a different row in the new array.
     */
    public void setDatas(JSONArray list) {
        mDatas = list;
    }

    @Override
    public int getCount() {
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

    public void setCheckedIndex(int position) {
        checkedIndex = position;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    class ViewHolder { //声明控件，使得代码简洁
        PbAutoScaleTextView name;
        PbAutoScaleTextView code;
        TextView ratio;
        TextView holdings;
        PbAutoScaleTextView pending;
        PbAutoScaleTextView average;

        View layout;
        View bottomLine;
    }

    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZqTradeFZListViewAdapter.class);
            // Tapping the checked row again clears the selection; tapping another row selects that
            // one.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
            // The selection and the redraw happen even without a handler; only the message is
            // skipped.
            if( null != handler){
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;//声明控件，使得代码简洁
        /**刚开始convertView是null*/
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                // The inflater comes from the context's system service. The null root means the
                // item layout is not attached to the list here.
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_zq_trade_fz_listview_item,
                                null);//加载item布局

                viewHolder.name = (PbAutoScaleTextView)convertView.findViewById(R.id.tv_zq_name);//绑定控件
                viewHolder.code = (PbAutoScaleTextView)convertView.findViewById(R.id.tv_zq_code);
                viewHolder.holdings = (TextView)convertView.findViewById(R.id.tv_zq_cc);
                viewHolder.ratio = (TextView)convertView.findViewById(R.id.tv_zq_fz);
                viewHolder.pending = (PbAutoScaleTextView)convertView.findViewById(R.id.tv_dqr);
                viewHolder.average = (PbAutoScaleTextView)convertView.findViewById(R.id.tv_average);

                viewHolder.layout = (View)convertView.findViewById(R.id.zq_trade_fz_layout);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each element of mDatas must be a JSONObject, or this cast throws.
        JSONObject data = (JSONObject)mDatas.get(position);
        String code = data.getAsString(PbSTEPDefine.STEP_ZQDM);
        data.getAsString(PbSTEPDefine.STEP_SCDM);
        viewHolder.code.setText(code);

        String name = data.getAsString(PbSTEPDefine.STEP_ZQMC);
        viewHolder.name.setText(name);

        String holding = data.getAsString(PbSTEPDefine.STEP_RQSL);
        viewHolder.holdings.setText(holding);

        // These three fields use literal string keys, not PbSTEPDefine constants. Each value is
        // set as the text without any formatting.
        String ratio = data.getAsString("602");
        viewHolder.ratio.setText(ratio);

        String pending = data.getAsString("610");
        viewHolder.pending.setText(pending);

        String average = data.getAsString("129");
        viewHolder.average.setText(average);

        // A new listener on each bind keeps the captured position in step with the row a recycled
        // view shows.
        viewHolder.layout.setOnClickListener(new CCOnClickListener(position));

        // Theme colors are applied on every bind, so recycled rows follow the current theme.
        viewHolder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.code.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.ratio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.holdings.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.pending.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }
}
