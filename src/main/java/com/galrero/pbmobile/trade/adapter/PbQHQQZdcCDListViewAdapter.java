/*
 * Shows a JSON array of record objects as ListView rows, one JSONObject per row, reusing rows
 * through a ViewHolder kept in each view's tag. Each bind reads the STEP_ZDCLX type for a fixed
 * label, a display code converted through PbTradeData, and the quantity. It also reads the
 * STEP_ZXJG result, which picks between two status texts and decides whether the status icon
 * shows. The single checkedIndex is toggled by CCOnClickListener and read back in getView to
 * expand only the matching row's menu. Status-icon taps reach the handler as a Message carrying
 * the row position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQHQQZdcCDListViewAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Elements are cast to JSONObject in getView; the array must not be null while the list is
	 * shown, since getCount reads its size.
	 */
	public JSONArray mDatas;
	/**
	 * May be null; status-icon taps are then ignored.
	 */
	private Handler handler;
    /**
     * Position of the one expanded row, or -1 for none.
     */
    private int checkedIndex = -1;

	public PbQHQQZdcCDListViewAdapter(Context context, JSONArray array, Handler handler) {
		this.mContext = context;
		this.mDatas = array;
		this.handler = handler;
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	/**
	 * Swaps the reference without redrawing and keeps checkedIndex, which may then point at
	 * another record or past the end.
	 */
	public void setDatas(JSONArray datas) {
		this.mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


    /**
     * 设置选中的项（用户点击时记录）
     * @param position
     */
    public void setCheckedIndex(int position) {
        this.checkedIndex = position;
    }

    /**
     * 返回选中的项的序号
     * @return -1表示没有选中
     */
    public int getCheckedIndex() {
        return checkedIndex;
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			synchronized (this) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pb_trade_qhqq_zdccd_listview_item, null);
				//合约简称
				viewHolder.optionName = (TextView) convertView.findViewById(R.id.tv_zdccd_optionname);
				//委托数量
				viewHolder.num = (TextView) convertView.findViewById(R.id.tv_zdccd_num);
				//合约类型
				viewHolder.type = (TextView) convertView.findViewById(R.id.tv_zdccd_type);
				//已设置字段
				viewHolder.state = (TextView) convertView.findViewById(R.id.tv_zdccd_state1);
				viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_zdccd_state2);
                viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);
                viewHolder.menuLayout = (LinearLayout)convertView.findViewById(R.id.rlayout_kc_list_menu);
                viewHolder.remark = (TextView)convertView.findViewById(R.id.tv_qhqq_beizhu);
                viewHolder.rowLayout = convertView.findViewById(R.id.qhqq_trade_kc_layout);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Outside this guard only the theme colours below are applied, and the row keeps the
		// recycled view's old content.
		if(position < getCount()) {
			JSONObject map = (JSONObject) mDatas.get(position);

			String type = map.getAsString(PbSTEPDefine.STEP_ZDCLX);
			// Only "1" and "3" set a label; any other value leaves the text the recycled view
			// already had.
			if ("1".equalsIgnoreCase(type)) { // 期权
				viewHolder.type.setText("期权");
			} else if ("3".equalsIgnoreCase(type)) { // 期货
				viewHolder.type.setText("期货");
			}

			String code = map.getAsString(PbSTEPDefine.STEP_HYDM);
			String JYSCode = map.getAsString(PbSTEPDefine.STEP_SCDM);
            StringBuffer hqMarket = new StringBuffer();
            StringBuffer hqCode = new StringBuffer();
            // Converts the exchange market and contract code into a quote code. When each step
            // comes back empty it falls back to the STEP_HYDMMC field, then to the raw STEP_HYDM
            // code.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(JYSCode,code,hqMarket,hqCode);
            String _hqCode = hqCode.toString();
            if (TextUtils.isEmpty(_hqCode)) {
                _hqCode = map.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (!TextUtils.isEmpty(_hqCode)) {
                code = _hqCode;
            }

            ArrayList<String> nameList = new ArrayList<String>();
            String über_string = code;
            // A code the splitter breaks up is shown as its first two parts on two lines.
            if (PbDataTools.separateStringByGouGuorCP(code,nameList)) {
                StringBuilder str = new StringBuilder();
                str.append(nameList.get(0)).append("\n").append(nameList.get(1));
                über_string = str.toString();
            }
            viewHolder.optionName.setText(über_string);

			String useCount = map.getAsString(PbSTEPDefine.STEP_WTSL);
			// Goes through a number so the shown quantity is the int form of the field rather than
			// its raw text.
			int quantity = (int)PbSTD.StringToValue(useCount);
			viewHolder.num.setText(PbSTD.IntToString(quantity));

			String state1 = map.getAsString(PbSTEPDefine.STEP_ZXJG);
			String stateStr = "";
			int stateColor = 0;
			// Only "1" counts as set; any other value, null included, gives the cancelled text
			// with the theme's down colour.
			if ("1".equalsIgnoreCase(state1)) {
				stateStr = "已设置";
				stateColor = PbThemeManager.getInstance().getGeneralTextColor();
			} else {
				stateStr = "已取消";
				stateColor = PbThemeManager.getInstance().getDownColor();
			}
			viewHolder.state.setText(stateStr);
			viewHolder.state.setTextColor(stateColor);

			// The icon appears only for the set state, and visibility is set both ways because
			// recycled rows keep their last state.
			if("1".equalsIgnoreCase(state1)){
				viewHolder.stateIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.stateIcon.setVisibility(View.GONE);
			}

			// A fresh listener per bind keeps the captured position in step with the row the
			// recycled view now shows.
			viewHolder.stateIcon.setOnClickListener(new BtnZhanKaiListener(position,viewHolder));
			// The expanded menu's text is the entry time, a line break, then the remark, each
			// after its own label.
			StringBuilder sb = new StringBuilder("委托时间：");
			sb.append(map.getAsString(PbSTEPDefine.STEP_WTSJ));
			sb.append("\n备注：");
			sb.append(map.getAsString(PbSTEPDefine.STEP_BZXX));
			viewHolder.remark.setText(sb.toString());
            viewHolder.rowLayout.setOnClickListener(new CCOnClickListener(position));

            // The menu and arrow image are redrawn from checkedIndex on every bind, so only the
            // tapped row appears expanded.
            if (checkedIndex == position) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
				viewHolder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
            } else {
                viewHolder.menuLayout.setVisibility(View.GONE);
				viewHolder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala);
            }

		}

		// Theme colours are reapplied on every bind, even when the guard skipped the data, so
		// theme changes show on redraw.
		viewHolder.rowLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		viewHolder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.type.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		viewHolder.remark.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

		// 返回View给ListView
		return convertView;
	}
	
	public static class ViewHolder {
		TextView optionName;
		TextView num;
		TextView type;
		TextView state;
		ImageView stateIcon;
        ImageView arrowIcon;
		LinearLayout menuLayout;
        TextView remark;
        View rowLayout;
        View bottomLine;
	}

    /** 点击条目时效果 */
    @Instrumented
    class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQZdcCDListViewAdapter.class);
            // Tapping the expanded row collapses it, and any other row takes the expansion; with
            // checkedIndex 3, tapping row 3 sets -1 and tapping row 0 sets 0.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }

            // Rebinds the visible rows so the old expanded row collapses and the new one opens.
            notifyDataSetChanged();
            MethodInfo.onClickEventEnd();
        }
    }

	/**
	 * Attached only to a row's status icon, it posts MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row
	 * position in arg1, and the receiver looks the record up by that position.
	 */
	@Instrumented
	class BtnZhanKaiListener implements View.OnClickListener{
		
		private int position;
		private ViewHolder holder;
		public BtnZhanKaiListener(int position,ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQZdcCDListViewAdapter.class);
            if(v == holder.stateIcon){
                // onClickEventEnd also runs on this early return, so each onClickEventEnter is
                // matched.
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
		}
		
	}
	
}
