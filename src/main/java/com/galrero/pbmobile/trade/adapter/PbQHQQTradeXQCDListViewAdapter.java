/*
 * Turns a JSON array of record objects into ListView rows, one JSONObject per row. getView fills a
 * recycled row from fields looked up by PbSTEPDefine keys: a label picked from the type and
 * quantity, a display code converted through PbTradeData, the quantity, a status name and colour
 * from PbViewTools, and a remark. The single checkedIndex is shared between getView and
 * CCOnClickListener. A row tap toggles it and redraws, and getView expands only the matching row's
 * menu. Tapping a row's status icon sends a Message with the row position to the handler passed
 * in, so the list's owner handles the action.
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
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQHQQTradeXQCDListViewAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Each element is cast to JSONObject in getView, so anything else in the array fails there;
	 * getCount reads its size, so it must not be null while the list is shown.
	 */
	public JSONArray mDatas;
	/**
	 * May be null; the status-icon listener then does nothing.
	 */
	private Handler handler;
    /**
     * Position of the one expanded row, or -1 when none; only one row can be expanded at a time.
     */
    private int checkedIndex = -1;

	public PbQHQQTradeXQCDListViewAdapter(Context context, JSONArray array, Handler handler) {
		this.mContext = context;
		this.mDatas = array;
		this.handler = handler;
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged. checkedIndex is
	 * kept, so it may then mark a different record or a position past the end, which expands
	 * nothing.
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

	/**
	 * The position doubles as the id, so after the data changes an id follows the row's place, not
	 * its record.
	 */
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
				convertView = inflater.inflate(R.layout.pb_trade_qhqq_xqcd_listview_item, null);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
				viewHolder.type = (TextView) convertView.findViewById(R.id.tv_xqcd_type);
				viewHolder.optionName = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
				viewHolder.num = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
				viewHolder.state = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
				viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_xqcd_state2);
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
		// When this is false only the theme colours below are applied, and the row keeps whatever
		// the recycled view showed before.
		if(position < getCount()) {
			JSONObject map = (JSONObject) mDatas.get(position);

			String time = map.getAsString(PbSTEPDefine.STEP_WTSJ);
			viewHolder.time.setText(time);

			// Type "1" gives the IDS_FangQi label only when the quantity parses to 0, type "2"
			// always gives it, and any other type gives IDS_XingQuan; for example type "1" with
			// quantity "5" shows IDS_XingQuan, and with "0" it shows IDS_FangQi.
			String type = map.getAsString(PbSTEPDefine.STEP_FJYSQLB);
			boolean bFangQi = false;
			if (type.equalsIgnoreCase("1")) {
				bFangQi = (PbSTD.StringToValue(map.getAsString(PbSTEPDefine.STEP_WTSL)) == 0) ? true : false;
			}
			else if(type.equalsIgnoreCase("2")){
				bFangQi = true;
			}
			if (!bFangQi) {
				viewHolder.type.setText(mContext.getResources().getString(R.string.IDS_XingQuan));
				viewHolder.type.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
			} else {
				viewHolder.type.setText(mContext.getResources().getString(R.string.IDS_FangQi));
				viewHolder.type.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
			}

			String code = map.getAsString(PbSTEPDefine.STEP_HYDM);
			String JYSCode = map.getAsString(PbSTEPDefine.STEP_SCDM);

            // Converts the exchange market and contract code into a quote code; if that yields
            // nothing the STEP_HYDMMC field is tried, and if both are empty the raw STEP_HYDM code
            // is shown.
            StringBuffer hqMarket = new StringBuffer();
            StringBuffer hqCode = new StringBuffer();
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
            // When the splitter reports success, only its first two parts are shown, on two lines;
            // otherwise über_string stays the whole code.
            if (PbDataTools.separateStringByGouGuorCP(code,nameList)) {
                StringBuilder str = new StringBuilder();
                str.append(nameList.get(0)).append("\n").append(nameList.get(1));
                über_string = str.toString();
            }
            viewHolder.optionName.setText(über_string);

			String useCount = map.getAsString(PbSTEPDefine.STEP_WTSL);
			int quantity = (int)PbSTD.StringToValue(useCount);
			viewHolder.num.setText(PbSTD.IntToString(quantity));

			String state1 = map.getAsString(PbSTEPDefine.STEP_WTZT);
			String stateStr = PbViewTools.getWtztName(state1);
			viewHolder.state.setText(stateStr);

			int stateColor = PbViewTools.getWtztColor(state1);
			viewHolder.state.setTextColor(stateColor);

			// The visibility is set both ways because recycled views keep the previous row's
			// setting.
			if(PbDataTools.isCDStatusEnabled(state1)){
				viewHolder.stateIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.stateIcon.setVisibility(View.GONE);
			}
			// A new listener is created on every bind so the captured position matches this row,
			// not the one the recycled view first showed.
			viewHolder.stateIcon.setOnClickListener(new BtnZhanKaiListener(position,viewHolder));

			String remark = map.getAsString(PbSTEPDefine.STEP_BZXX);
			viewHolder.remark.setText("备注：" + remark);
            viewHolder.rowLayout.setOnClickListener(new CCOnClickListener(position));

            // Redrawn from checkedIndex on each bind, so the menu and arrow image follow the
            // toggle made in CCOnClickListener.
            if (checkedIndex == position) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
            } else {
                viewHolder.menuLayout.setVisibility(View.GONE);
                viewHolder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala);
            }

		}

		// Theme colours are reapplied on every bind, including outside the position guard, so a
		// theme change appears on the next redraw.
		viewHolder.rowLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		viewHolder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		viewHolder.remark.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

		// 返回View给ListView
		return convertView;
	};
	
	public static class ViewHolder {
		TextView time;
		TextView type;
		TextView optionName;
		TextView num;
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
            MethodInfo.onClickEventEnter(v, PbQHQQTradeXQCDListViewAdapter.class);
            // Tapping the expanded row collapses it, and tapping any other row moves the expansion
            // there; with checkedIndex 2, a tap on row 2 sets -1 and a tap on row 4 sets 4.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }

            // Makes the ListView rebind its visible rows, which collapses the previously expanded
            // row and expands the new one.
            notifyDataSetChanged();
            MethodInfo.onClickEventEnd();
        }
    }

	/**
	 * Attached only to a row's status icon, it reports the tap to the handler with msg.what set to
	 * MSG_ADAPTER_KC_CD_BUTTON_CLICK and the row position in arg1, so the receiver looks the
	 * record up by that position.
	 */
	@Instrumented
	class BtnZhanKaiListener implements View.OnClickListener{
		
		private int position;
		private ViewHolder holder;
		public BtnZhanKaiListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQTradeXQCDListViewAdapter.class);
            if(v == holder.stateIcon){
                // onClickEventEnd is called on this early exit as well as at the end, so each
                // onClickEventEnter is matched.
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // sendMessage queues the message for the handler's thread, so it is handled after
                // this click returns.
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
		}
		
	}
	
}
