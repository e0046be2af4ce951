/*
 * Binds a list of PbOption holdings to ListView rows, reusing rows through a ViewHolder kept in
 * each view's tag. Each bind copies the option's name, quantities, prices, floating P&L, due date
 * and remaining days into the row. It colours the P&L by its numeric value and the days by a 0 to
 * 7 window. The margin icon and text are shown only when both the MMBZ and BDBZ flags are false. A
 * tap on the status icon is passed straight, with the row position, to the
 * onXingQuannButtonClickListener registered through setOnXingQuanButtonClickListener.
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

public class PbQHQQTradeXQListViewAdapter extends BaseAdapter {
	
	public Context mContext;
	public ArrayList<PbOption> mDatas;
	/**
	 * Set only through setOnXingQuanButtonClickListener; the status-icon click calls it without a
	 * check, so it must be registered before rows can be tapped.
	 */
	private onXingQuannButtonClickListener listener;
    private int checkedIndex = -1;

	public PbQHQQTradeXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public List<PbOption> getDatas() {
		return mDatas;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setDatas(ArrayList<PbOption> datas) {
		this.mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * Ids are positions, so they do not follow a record when the list changes.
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
				// Inflated with a null parent; the ListView attaches the returned view itself.
				convertView = inflater.inflate(R.layout.pb_trade_qhqq_xingquan_listview_item, null);
				//合约名称
				viewHolder.namePart1 = (TextView) convertView.findViewById(R.id.tv_position_name_part1);
				//持仓
				viewHolder.position = (TextView) convertView.findViewById(R.id.tv_position);
				viewHolder.rightsIcon = (ImageView) convertView.findViewById(R.id.iv_xingquan_quanli);
				//可用
				viewHolder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
				//成本价
				viewHolder.averagePrice = (TextView) convertView.findViewById(R.id.tv_average);
				//最新价
				viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.tv_nowprice);
				//浮动盈亏
				viewHolder.floatingPnl = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
				//到期日
				viewHolder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
				viewHolder.dueDate = (TextView) convertView.findViewById(R.id.tv_position_date);
				viewHolder.lastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
				viewHolder.baoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
				viewHolder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
				viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_xingquan_zhuangtai);
				viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// position comes from the ListView and stays below getCount, which reads this same list.
		PbOption map = mDatas.get(position);
				
		viewHolder.rightsIcon.setImageResource(map.getImage_one());
		String name = map.getMname().toString();

		ArrayList<String> nameList = new ArrayList<String>();
		// A name the splitter breaks up is shown as its first two parts on two lines; otherwise
		// the whole name is shown.
		if (PbDataTools.separateStringByGouGuorCP(name,nameList)) {
			StringBuilder str = new StringBuilder();
			str.append(nameList.get(0)).append('\n').append(nameList.get(1));
			viewHolder.namePart1.setText(str.toString());
		}
		else{
			viewHolder.namePart1.setText(name);
		}
		
		viewHolder.position.setText(map.getMchicang());
		viewHolder.canUse.setText(map.getMcangcha());
		
		viewHolder.averagePrice.setText(map.getAverateprice());
		
		viewHolder.nowPrice.setText(map.getMlatestprice());
		
		viewHolder.floatingPnl.setText(map.getFudongyk());
		// The colour is chosen from the P&L text parsed to a number, so the numeric value, not the
		// text, decides it.
		int color = PbViewTools.getFDYKColor(PbSTD.StringToValue(map.getFudongyk().toString()));
		viewHolder.floatingPnl.setTextColor(color);

		viewHolder.qiIcon.setBackgroundResource(map.getImage_two());
		viewHolder.dueDate.setText(map.getmDueTime());

		int days = map.getDays();
		// The range is inclusive at both ends: 0 and 7 get the c_1_2 colour, while 8 or a negative
		// count gets c_1_1.
		if (days <= 7 && days >= 0) {
			viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		} else {
			viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		viewHolder.lastDays.setText(map.getMoldtime());

		// Either flag set hides the margin part. Both visibilities are set on every bind because
		// the recycled row keeps its last state.
		if (map.getMMBZ() || map.getBDBZ()) {
			viewHolder.baoIcon.setVisibility(View.GONE);
			viewHolder.baoText.setVisibility(View.GONE);
		} else {	// 显示保证金信息
			viewHolder.baoIcon.setVisibility(View.VISIBLE);
			viewHolder.baoText.setVisibility(View.VISIBLE);
			viewHolder.baoIcon.setBackgroundResource(map.getImage_three());
			viewHolder.baoText.setText(map.getBaoZJ());
		}

		// A new listener per bind captures this row's final position, so a recycled view reports
		// the row it now shows.
		viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbQHQQTradeXQListViewAdapter.class);
				listener.onClickXingQuan(position);
				MethodInfo.onClickEventEnd();
			}
		});
		
		viewHolder.namePart1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		viewHolder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		viewHolder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.dueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		viewHolder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

		// The whole row's background is set last, after the per-field theme colours.
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		// 返回View给ListView
		return convertView;
	}

	public static class ViewHolder {
		//合约名称
		TextView namePart1;
		//持仓
		TextView position;
		ImageView rightsIcon;

		TextView canUse;

		TextView averagePrice;

		TextView nowPrice;

		TextView floatingPnl;

		ImageView qiIcon;
		TextView dueDate;

		TextView lastDays;

		ImageView baoIcon;
		TextView baoText;

		ImageView statusIcon;
		View bottomLine;

	}

	/**
	 * A null argument is ignored, so a listener once set cannot be cleared through this method.
	 */
	public void setOnXingQuanButtonClickListener(onXingQuannButtonClickListener bl) {
		if (bl != null) {
			this.listener = bl;
		}
	}

	/**
	 * Implemented by the list's owner to act on the row whose status icon was tapped.
	 */
	public interface onXingQuannButtonClickListener {
		public void onClickXingQuan(int position);
	}
}
