/*
 * View holder for one row of the entrust (open orders) list. The base constructor inflates the
 * layout, binds the views and applies theme colors. Setters then fill each column.
 * setEntrustStateName decides whether the cancel and modify-price buttons appear and attaches
 * listeners that post to the handler given at construction. changeDropMenuState shows the row's
 * drop menu only when the row is the expanded one.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.CancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.PbGaiJiaListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class EntrustListItem extends BaseViewHolder<FragmentActivity> {
	private PbAutoScaleTextView nameView; //合约名
	private TextView directionView; //方向
	private TextView priceView; //价格
	private TextView quantityView; // 数量
	private TextView stateView; // 状态
	private TextView cancelView; //撤单btn
	private TextView modifyView; // 改价
	private TextView timeView; // 委托时间
	private PbAutoScaleTextView infoView; // 备注
	private View topLine; // 第一行delimiter
	private View bottomLine; // 第二行delimiter
	public LinearLayout llDropMenu; // item扩展按钮
	public LinearLayout qh_trade_wt_layout; //背景容器
	/**
	 * Bound to the same view id as qh_trade_wt_layout, so both fields refer to one view.
	 */
	public LinearLayout llEntrustItemContainer;
	private Handler handler;
	public EntrustListItem(FragmentActivity activity, Handler handler) {
		super(activity);
		// The handler is assigned after super, so it is null while assignViews runs. It is only
		// read later, when setEntrustStateName creates listeners.
		this.handler = handler;
	}


	@Override protected void assignViews(View rootView) {
		this.qh_trade_wt_layout = (LinearLayout)findViewById(R.id.qh_trade_wt_layout);
		this.nameView = (PbAutoScaleTextView) findViewById(R.id.pb_tv_qh_wtname);
		this.directionView = (TextView)findViewById(R.id.pb_tv_qh_fx);
		this.priceView = (TextView)findViewById(R.id.pb_tv_qh_jiage);
		this.quantityView = (TextView)findViewById(R.id.pb_tv_qh_shuliang);
		this.stateView = (TextView)findViewById(R.id.pb_tv_qh_zt);
		this.cancelView = (TextView)findViewById(R.id.pb_tv_qh_cedan);
		this.modifyView = (TextView)findViewById(R.id.pb_tv_qh_gaijia);
		this.llDropMenu = (LinearLayout)findViewById(R.id.pb_rl_info_xiala);
		this.timeView = (TextView)findViewById(R.id.tv_qh_wt_time);
		this.infoView = (PbAutoScaleTextView)findViewById(R.id.tv_qh_wt_info);
		this.llEntrustItemContainer = (LinearLayout)findViewById(R.id.qh_trade_wt_layout);
		this.topLine = findViewById(R.id.line_top);
		this.bottomLine  = findViewById(R.id.line_bottom);
		initViewColors();
	}

	public void initViewColors() {
		qh_trade_wt_layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		llDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		infoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
	}

	@Override protected int getViewResId() {
		return R.layout.pb_qh_wt_listview_item;
	}

	public void setDirection(CharSequence directionName) {
		directionView.setText(directionName);
	}

	/**
	 * The color is set before the text, and both stay until the next call.
	 */
	public void setDirection(CharSequence directionName, int color) {
		directionView.setTextColor(color);
		directionView.setText(directionName);
	}

	public void setPrice(String price) {
		priceView.setText(price);
	}

	/**
	 * Each amount is parsed and floored to an int string. If a NumberFormatException is thrown,
	 * the strings that were not yet converted stay raw; if only the second parse fails, filled is
	 * converted and total stays raw. A partial fill colors the filled part with the up color and
	 * the rest with the general color. For example, "3.0" and "10" give "3/10", with "3" in the up
	 * color. Equal strings, such as "10/10", are shown without spans.
	 */
	public void setQuantity(String filledAmount, String totalAmount) {
		String resultedFilledAmount = filledAmount;
		String resultedTotalAmount = totalAmount;
		try{
			resultedFilledAmount = String.valueOf((int) Math.floor(PbSTD.StringToDouble(filledAmount)));
			resultedTotalAmount = String.valueOf((int)
					Math.floor(PbSTD.StringToDouble(totalAmount)));
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String result = resultedFilledAmount + "/" + resultedTotalAmount;
		if(!resultedFilledAmount.equalsIgnoreCase(resultedTotalAmount)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(result);
			ForegroundColorSpan upSpan = new ForegroundColorSpan(
					PbThemeManager.getInstance().getUpColor());
			ForegroundColorSpan normalSpan = new ForegroundColorSpan(
					PbThemeManager.getInstance().getGeneralTextColor());
			// The span ends are exclusive, so the up color covers exactly the filled digits, and
			// the general color starts at the "/".
			ssb.setSpan(upSpan,  0 , resultedFilledAmount.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(normalSpan, resultedFilledAmount.length(), result.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			quantityView.setText(ssb);
		}else{
			quantityView.setText(result);
		}
	}

	/**
	 * Three cases. Finished orders hide both buttons and use the up color. Unfinished option
	 * orders use the general color, show both buttons and attach fresh listeners that replace any
	 * from an earlier binding. klineIndex becomes the cancel message's arg1, and jsonObject
	 * becomes the modify message's obj. Other unfinished orders use the down color and hide both
	 * buttons.
	 */
	public void setEntrustStateName(String stateCode,
									int klineIndex,
									boolean isFinished,
									boolean isOption,
									JSONObject jsonObject,
									Context context) {
		String stateName = PbViewTools.getWtztName(stateCode);
		stateView.setText(stateName);
		if(isFinished) {
			this.cancelView.setVisibility(View.GONE);
			stateView.setTextColor(PbThemeManager.getInstance().getUpColor());
			this.modifyView.setVisibility(View.GONE);
		}else {
			if(isOption) {
				stateView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				this.cancelView.setVisibility(View.VISIBLE);
				this.cancelView.setOnClickListener(new CancelTransactionListener(
						klineIndex,
						this,
						this.handler));
				this.modifyView.setVisibility(View.VISIBLE);
				modifyView.setOnClickListener(new PbGaiJiaListener(
						this.handler,
						jsonObject,
						context));
			}else {
				stateView.setTextColor(PbThemeManager.getInstance().getDownColor());
				this.cancelView.setVisibility(View.GONE);
				this.modifyView.setVisibility(View.GONE);
			}
		}
	}

	public void setEntrustName(String name) {
		nameView.setText(name);
	}

	public void setEntrustTime(String time) {
		// The prefix reads "entrust time:" and is added to every value, including an empty one.
		timeView.setText("委托时间：" + time);
	}


	public void setExtraInfo(String info) {
		final String prefix = "备注：";
		// A null or empty note clears the view, so no bare prefix is shown.
		if(TextUtils.isEmpty(info)) {
			infoView.setText("");
		} else {
			infoView.setText(prefix + info);
		}
	}

	/**
	 * Returns expandedIndex unchanged when this row is the expanded one, and -1 otherwise. For
	 * example, position 3 with expandedIndex 3 shows the menu and returns 3. Position 2 with
	 * expandedIndex 3 hides it and returns -1.
	 */
	public int changeDropMenuState(int position, int expandedIndex) {
		if(position == expandedIndex) {
			this.llDropMenu.setVisibility(View.VISIBLE);
		}else{
			this.llDropMenu.setVisibility(View.GONE);
			expandedIndex = -1;
		}
		return expandedIndex;
	}

	public TextView getDirection() {
		return this.directionView;
	}
}
