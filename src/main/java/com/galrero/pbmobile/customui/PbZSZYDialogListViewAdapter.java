/*
 * Feeds a ListView of stop-loss/take-profit rows from a JSONArray, one row per element. getView
 * inflates or reuses a row and fills in three parts. Volume and the two prices come from the JSON
 * nested in the row's "conditionValue" string. Status comes from the row's own flag1 and flag3
 * fields. Each status drawn records its flags by position in flagBeans, which
 * notifyDataSetChanged(JSONArray) compares with fresh data to decide whether to redraw. Tapping a
 * row's modify button sends the row position to the supplied handler.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/*
 * 止损止盈对话框列表的适配器
 */
public class PbZSZYDialogListViewAdapter extends BaseAdapter {

	public Context mContext;

	/**
	 * Rows shown by the list, each cast to JSONObject when read. setDatas only swaps the reference
	 * and does not redraw.
	 */
	public JSONArray mDatas;

	private Handler handler;

	/**
	 * Flags last drawn for each position, keyed by position. updateStatus writes them and
	 * notifyDataSetChanged(JSONArray) reads them.
	 */
	private SparseArray<FlagBean> flagBeans;

	public JSONArray getDatas() {
		return mDatas;
	}

	public void setDatas(JSONArray pmDatas) {
		mDatas = pmDatas;
	}

	public PbZSZYDialogListViewAdapter(Context mContext, JSONArray pmDatas, Handler pmHandler) {
		this.mContext = mContext;
		this.mDatas = pmDatas;
		this.handler = pmHandler;
		flagBeans = new SparseArray<FlagBean>();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the JSON object parsed from the row's "conditionValue" string rather than the row
	 * itself. A null row, or an empty or missing string, yields null, which updateVolume and
	 * updatePrices treat as nothing to show.
	 */
	@Override
	public JSONObject getItem(int position) {
		JSONObject tmpJSONObject = (JSONObject) mDatas.get(position);
		String tmpString = "";
		if(tmpJSONObject != null){
			tmpString = tmpJSONObject.getAsString("conditionValue");
		}
		if (!TextUtils.isEmpty(tmpString)) {
			return (JSONObject) JSONValue.parse(tmpString);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = null;
		// A new row is inflated without a parent and its views are cached in a ViewHolder tag,
		// while a recycled row reuses that tag.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.pb_zszy_dialog_item, null);
				holder.volumeView = (TextView) view.findViewById(R.id.tv_shuliang_value);
				holder.stopLossView = (TextView) view.findViewById(R.id.tv_zhisunjia_value);
				holder.stopProfitView = (TextView) view.findViewById(R.id.tv_zhiyingjia_value);
				holder.statusView = (TextView) view.findViewById(R.id.tv_zhuangtai_value);
				holder.modifyButton = (Button) view.findViewById(R.id.btn_modify);
				view.setTag(holder);
			}
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		JSONObject tmpJsonObject = getItem(position);

		// These setters only write when a value is present, so volume and prices are cleared first
		// to keep a recycled row from showing an earlier position's values.
		holder.volumeView.setText("");
		holder.stopLossView.setText("");
		holder.stopProfitView.setText("");
		updateVolume(holder, tmpJsonObject);
		updatePrices(holder, tmpJsonObject);
		updateStatus(holder, position);

		// A fresh listener is bound on every draw, so a recycled button reports the current
		// position and not the one it was first drawn for.
		holder.modifyButton.setOnClickListener(new BtnListener(position, holder));

		return view;
	}


	public static class ViewHolder {
		private TextView volumeView;
		private TextView stopLossView;
		private TextView stopProfitView;
		private TextView statusView;
		private Button modifyButton;
	}

	/**
	 * Forwards a modify-button tap to the adapter's handler as
	 * MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK, with the row position in arg1. MethodInfo enter and
	 * end are paired on both exits, including the early return when there is no handler.
	 */
	@Instrumented
	class BtnListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public BtnListener(int pmP, ViewHolder pmholder) {
			position = pmP;
			holder = pmholder;
		}

		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbZSZYDialogListViewAdapter.class);
			if (v == holder.modifyButton) {
				if (handler == null) {
					MethodInfo.onClickEventEnd();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			MethodInfo.onClickEventEnd();
		}

	}

	/**
	 * Maps the pair (flag1, flag3) to a label and colour, testing the branches in order so the
	 * first match wins. For example, flag3 "22" with flag1 "3" hits the first branch and shows
	 * 正在申报, while flag3 "22" with flag1 "1" shows 运行. A pair that matches no branch gets empty
	 * text in pb_color1, which also overwrites text left on a recycled row.
	 */
	private void updateStatus(ViewHolder holder, int position) {
		JSONObject tmpItem = (JSONObject)mDatas.get(position);
		String flag1 = tmpItem.getAsString("flag1");
        String flag3 = tmpItem.getAsString("flag3");
        String tmpTxt = "";
        int tmpTxtColorID;

        if ((TextUtils.isEmpty(flag3) && "1".equals(flag1))
				|| ("23".equals(flag3) && "4".equals(flag1))
                || ("22".equals(flag3) && "3".equals(flag1))) {
            tmpTxt = "正在申报";
            tmpTxtColorID = R.color.pb_color1;
        } else if ("21".equals(flag3) && "1".equals(flag1)) {
        	tmpTxt = "运行";
        	tmpTxtColorID = R.color.pb_color3;
        } else if ("22".equals(flag3) && "4".equals(flag1)) {
        	tmpTxt = "运行";
            tmpTxtColorID = R.color.pb_color3;
        } else if ("22".equals(flag3) && "1".equals(flag1)) {
        	tmpTxt = "运行";
            tmpTxtColorID = R.color.pb_color3;
        } else if ("23".equals(flag3) && "3".equals(flag1)) {
        	tmpTxt = "暂停";
            tmpTxtColorID = R.color.pb_color1;
        } else if ("26".equals(flag3) || "27".equals(flag3)
                || "28".equals(flag3)) {
        	tmpTxt = "异常";
            tmpTxtColorID = R.color.pb_color2;
        } else if ("24".equals(flag3) || "25".equals(flag3)) {
			tmpTxt = "已触发";
			tmpTxtColorID = R.color.pb_color1;
		} else {
            tmpTxtColorID = R.color.pb_color1;
        }
        // The flags are recorded even when no branch matched, so a later change at this position
        // can still be detected.
        FlagBean flagBean = new FlagBean(flag1, flag3);
        flagBeans.put(position, flagBean);
        holder.statusView.setTextColor(mContext.getResources().getColor(tmpTxtColorID));
        holder.statusView.setText(tmpTxt);
	}

	/**
	 * Reads PositionStop from the first ConditionList entry and returns early at any missing
	 * level, which leaves the prices cleared by getView. Each price is shown only when its trimmed
	 * text is non-empty.
	 */
	private void updatePrices(ViewHolder holder, JSONObject item) {
		if(item == null){
			return ;
		}
		JSONArray tmpConditionList = (JSONArray)item.get("ConditionList");
		if(tmpConditionList == null){
			return ;
		}
		JSONObject tmpConditionItem = (JSONObject)tmpConditionList.get(0);
		if(tmpConditionItem == null){
			return;
		}
		JSONObject tmpPositionStop = (JSONObject)(tmpConditionItem.get("PositionStop"));
		if(tmpPositionStop == null){
			return;
		}
		CharSequence tmpLossPrice = tmpPositionStop.get("StopLossPrice").toString().trim();
		if(!TextUtils.isEmpty(tmpLossPrice)){
			holder.stopLossView.setText(tmpLossPrice);
		}
		CharSequence tmStopProfitPrice = tmpPositionStop.get("StopProfitPrice").toString().trim();
		if(!TextUtils.isEmpty(tmStopProfitPrice)){
			holder.stopProfitView.setText(tmStopProfitPrice);
		}
	}

	/**
	 * Shows the Volume of the first AttachObject entry. Any missing level leaves the field as
	 * getView cleared it.
	 */
	private void updateVolume(ViewHolder holder, JSONObject item) {
		if(item == null){
			return ;
		}
		JSONArray tmpAttachObjects = (JSONArray)item.get("AttachObject");
		if(tmpAttachObjects != null){
			JSONObject tmpWTSL = (JSONObject)tmpAttachObjects.get(0);
			if(tmpWTSL != null){
				Object tmpObjWTSL = (tmpWTSL.get("Volume"));
				if(tmpObjWTSL != null){
					holder.volumeView.setText(tmpObjWTSL.toString());
				}
			}
		}
	}

	/**
	 * Redraws only when some row's flags differ from those last drawn. It does nothing unless
	 * flagBeans holds exactly getCount() positions. It stops at the first null row and skips
	 * positions with no record or with empty recorded flags. For example, if row 0 was drawn with
	 * flag1 "1" and flag3 "21" and datas now has flag3 "22", notifyDataSetChanged() runs. datas is
	 * not stored, so the redraw still reads mDatas.
	 */
	public void notifyDataSetChanged(JSONArray datas){
		if(flagBeans == null || flagBeans.size() <= 0 || getCount() != flagBeans.size()){
			return;
		}
		for(int i = 0; i < datas.size(); i++) {
			JSONObject tmpItem = (JSONObject)datas.get(i);
			if(tmpItem == null){
				return;
			}
			String flag1 = tmpItem.getAsString("flag1");
			String flag3 = tmpItem.getAsString("flag3");
			FlagBean flagBean = flagBeans.get(i);
			if(flagBean == null){
				continue;
			}
			String value1 = flagBean.flag1;
			String value3 = flagBean.flag3;
			if(TextUtils.isEmpty(value1) || TextUtils.isEmpty(value3)){
				continue;
			}
			if(value1.equals(flag1) && value3.equals(flag3)) {

			} else {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Pair of status flags recorded for one position when it was last drawn.
	 */
	public static class FlagBean {
		public FlagBean(String flag1, String flag3) {
			this.flag1 = flag1;
			this.flag3 = flag3;
		}
		public String flag1;
		public String flag3;
	}

}
