/*
 * Lists option positions (PbOption) with name, quantities, prices, floating profit coloured by
 * sign, due date and remaining days, an optional badge, and a tappable status icon. getView reads
 * each PbOption's prepared strings and image resources directly, so all formatting is done before
 * the data reaches the adapter. Taps on the status icon pass the row position to the listener
 * registered through setOnFangQiXQClickListener. That field is read at tap time, so the listener
 * can be registered after the adapter is built. checkedIndex is stored for callers only; getView
 * does not read it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbTradeFQXQListViewAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * Public and also replaceable through setDatas; getView and getCount read whichever list this
	 * field holds at the time.
	 */
	public ArrayList<PbOption> mDatas;
	private onFangQiXQClickListener listener;
	private int checkedIndex = -1; // 选中的位置，默认隐藏。

	/**
	 * Returns the same list the adapter holds, typed as List.
	 */
	public List<PbOption> getDatas() {
		return mDatas;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the visible rows change
	 * only once the caller triggers a redraw.
	 */
	public void setDatas(ArrayList<PbOption> mDatas) {
		this.mDatas = mDatas;
	}

	public PbTradeFQXQListViewAdapter(Context context,
			ArrayList<PbOption> paramArrayList) {
		this.mContext = context;
		this.mDatas = paramArrayList;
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
	
	public void setCheckedIndex(int index) {
		checkedIndex = index;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in the tag.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(
						R.layout.pb_trade_qhqq_xingquan_listview_item, null);

				// 绑定绑定回报数据的UI控件
				holder.nameText = ((TextView) convertView
						.findViewById(R.id.tv_position_name_part1));
				holder.positionText = ((TextView) convertView
						.findViewById(R.id.tv_position));
				holder.canUseText = ((TextView) convertView
						.findViewById(R.id.tv_canuse));
				holder.averageText = ((TextView) convertView
						.findViewById(R.id.tv_average));
				holder.nowPriceText = ((TextView) convertView
						.findViewById(R.id.tv_nowprice));
				holder.floatProfitUpText = ((TextView) convertView
						.findViewById(R.id.tv_fudongyingkui_up));
				holder.floatProfitDownText = ((TextView) convertView
						.findViewById(R.id.tv_fudongyingkui_down));
				holder.positionImage = ((ImageView) convertView
						.findViewById(R.id.image_position_qi));
				holder.dueDateText = ((TextView) convertView
						.findViewById(R.id.tv_position_date));
				holder.lastDaysText = ((TextView) convertView
						.findViewById(R.id.tv_position_lastdays));
				holder.baoImage = ((ImageView) convertView
						.findViewById(R.id.image_position_bao));
				holder.baoText = ((TextView) convertView
						.findViewById(R.id.tv_position_bao));
				holder.statusImage = ((ImageView) convertView
						.findViewById(R.id.iv_xingquan_zhuangtai));
				holder.rightsImage = ((ImageView) convertView
						.findViewById(R.id.iv_xingquan_quanli));
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PbOption pbOption = mDatas.get(position);

		// Image resource IDs come from the PbOption, so each item chooses its own icons.
		holder.rightsImage.setImageResource(pbOption.getImage_one());

		String contractName = pbOption.getMname().toString();
		ArrayList<String> items = new ArrayList<String>();
		// When the split succeeds, the first two parts go on separate lines; otherwise the full
		// name is shown.
		if (PbDataTools.separateStringByGouGuorCP(contractName, items)) {
			StringBuilder contractNameStringBuider = new StringBuilder();
			contractNameStringBuider.append(items.get(0)).append("\n")
					.append(items.get(1));
			contractName = contractNameStringBuider.toString();
		}
		holder.nameText.setText(contractName);
		holder.positionText.setText(pbOption.getMchicang());
		holder.canUseText.setText(pbOption.getMcangcha());
		holder.averageText.setText(pbOption.getAverateprice());
		holder.nowPriceText.setText(pbOption.getMlatestprice());
		holder.floatProfitUpText.setText(pbOption.getFudongyk());
		// The floating profit string is converted with PbSTD.StringToValue, and the result picks
		// the colour through PbViewTools.getColor.
		int color = PbViewTools.getColor(PbSTD.StringToValue(pbOption.getFudongyk().toString()));
		holder.floatProfitUpText.setTextColor(color);
		// The lower profit line is always blank in this list.
		holder.floatProfitDownText.setText("");
		holder.positionImage.setBackgroundResource(pbOption.getImage_two());
		holder.dueDateText.setText(pbOption.getmDueTime());
		int days = pbOption.getDays();
		// Remaining days from 0 to 7 inclusive use c_1_2; anything else, including negative
		// values, uses c_1_1. For example, 7 gives c_1_2, while 8 and -1 give c_1_1.
		if (days <= 7 && days >= 0) {
			holder.lastDaysText.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_2"));
		} else {
			holder.lastDaysText.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_1"));
		}
		// The displayed text comes from getMoldtime, while the colour above comes from the
		// separate getDays number.
		holder.lastDaysText.setText(pbOption.getMoldtime());
		
		// The badge and its text are hidden when either flag is true, and shown with the option's
		// image and text only when both are false. Both visibilities are set on every bind, so
		// recycled rows never keep a stale state.
		if (pbOption.getMMBZ() || pbOption.getBDBZ()) {
			holder.baoImage.setVisibility(View.GONE);
			holder.baoText.setVisibility(View.GONE);
		} else {
			holder.baoImage.setVisibility(View.VISIBLE);
			holder.baoText.setVisibility(View.VISIBLE);
			holder.baoImage.setBackgroundResource(pbOption.getImage_three());
			holder.baoText.setText(pbOption.getBaoZJ());
		}
		// 根据市场是否支持取消自动行权选择图标
		String type = pbOption.tradeMarket;
		// Default icon, replaced when the option's trade market supports cancelling automatic
		// exercise.
		int image = R.drawable.pb_xingquan_fangqixingquan;
		if (PbDataTools.supportCancelAutoExecuteOption(type)) {
			image= R.drawable.pb_xingquan_quxiaozidongxingquan;
		}

		// A new listener per bind captures the current position, so a recycled row reports the
		// position it now shows.
		holder.statusImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbTradeFQXQListViewAdapter.class);
				listener.onClickFangQiXQ(position);
				MethodInfo.onClickEventEnd();
			}
		});
		holder.statusImage.setImageResource(image);

		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.nowPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor( PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	/**
	 * 放弃行权点击事件
	 * 
	 * @param listener
	 */
	public void setOnFangQiXQClickListener(onFangQiXQClickListener listener) {
		// A null argument is ignored, so an already registered listener stays in place.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
	/**
	 * Receives the adapter position of the row whose status icon was tapped.
	 */
	public static interface onFangQiXQClickListener {
		void onClickFangQiXQ(int position);
	}
	
	public static class ViewHolder {
		ImageView image;
		TextView nameText;
		TextView positionText;
		TextView canUseText;
		TextView averageText;
		TextView nowPriceText;
		TextView floatProfitUpText;
		TextView floatProfitDownText;
		ImageView positionImage;
		TextView dueDateText;
		TextView lastDaysText;
		ImageView baoImage;
		TextView baoText;
		ImageView statusImage;
		ImageView rightsImage;
		View bottomLine;
	}
}
