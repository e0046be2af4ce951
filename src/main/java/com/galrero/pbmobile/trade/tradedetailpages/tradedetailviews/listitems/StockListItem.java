/*
 * View holder for one row of the positions list. Its setters show name, floating gain or loss,
 * prices, quantities and, for items flagged by setItemFuture, the due date, days left and deposit.
 * setFloating colors the text and sets the colored gain/loss bar through setGainLossColorBar.
 * setItemFuture stores a flag that setFutureDepositAvailable reads, so it must be called first.
 * The bar's height depends on whether the deposit row is shown. The long/short icon is chosen by
 * setRightsOrObligations or by setShortLongDrawableType.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockListItem extends BaseViewHolder<FragmentActivity> {
	private ImageView gainLossBar;
	private ImageView longShortIcon; // 多义图标
	private PbAutoScaleTextView nameView; // 证券或合约名称
	private TextView floatingView; //浮动盈亏
	private TextView avgPriceView;//开仓均价
	private TextView quantityView;//持仓数量
	private TextView currentPriceView;// 最新价
	private TextView availableView;// 可用数量

	private RelativeLayout depositContainer;
	private TextView dueDateView; //到期日
	private TextView daysLeftView;//剩余天数
	private TextView depositView;

	/**
	 * The initializer runs after the base constructor, so the flag is false after construction
	 * until setItemFuture changes it.
	 */
	public boolean isItemFuture = false;

	public StockListItem(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Unlike the sibling list items, no theme colors are applied at creation here. Colors are set
	 * only by the binding setters.
	 */
	@Override protected void assignViews(View rootView) {
		this.gainLossBar = (ImageView)findViewById(R.id.iv_gain_loss_indicator);
		this.longShortIcon = (ImageView)findViewById(R.id.iv_long_short_indicator_drawable);
		this.nameView = (PbAutoScaleTextView) findViewById(R.id.tv_stock_name);
		this.floatingView = (TextView)findViewById(R.id.tv_floating);
		this.avgPriceView = (TextView)findViewById(R.id.tv_open_average_price);
		this.quantityView = (TextView)findViewById(R.id.tv_stock_quantity);
		this.currentPriceView = (TextView)findViewById(R.id.tv_current_price);
		this.availableView = (TextView)findViewById(R.id.tv_avaliable_amount);

		this.depositContainer = (RelativeLayout) findViewById(R.id.rl_due_and_deposit_container);
		this.dueDateView = (TextView) findViewById(R.id.tv_due_date);
		this.depositView = (TextView) findViewById(R.id.tv_deposit);
		this.daysLeftView = (TextView) findViewById(R.id.tv_due_days_left);
	}

	@Override protected int getViewResId() {
		return R.layout.pb_qh_cc_listview_item;
	}

	public void setOptionDeposit(String deposit) {
		final int numberOfDecimalDigits = 2;
		// The deposit is always shown with two decimal digits.
		String formattedDeposit = PbTradeDetailUtils.formatWithDigits(deposit, numberOfDecimalDigits);
		this.depositView.setText(formattedDeposit);
	}

	/**
	 * binding name view content
	 *
	 * @param name stock name
	 */
	public void setStockName(String name) {
		nameView.setText(name);
	}

	/**
	 * binding floating view content
	 *
	 * @param floating floating price
	 */
	public void setFloating(String floating) {
		// A negative value gets the down color, a negative bar and its raw text. A positive value
		// gets the up color and a "+" prefix. Zero gets the up color, no prefix and a non-negative
		// bar. For example, "8" shows "+8" and "-12.5" shows "-12.5". If anything throws, the raw
		// text is shown and the color and bar keep their earlier state.
		double gainLoss;
		final String incrementPrefix = "+";
		try{
			gainLoss = PbSTD.StringToDouble(floating);
			int color;
			if(gainLoss < 0) {
				color = PbThemeManager.getInstance().getDownColor();
			}else{
				color = PbThemeManager.getInstance().getUpColor();
			}
			floatingView.setTextColor(color);
			if(gainLoss > 0) {
				floating = incrementPrefix + floating;
			}
			boolean isNegative = gainLoss < 0;
			setGainLossColorBar(isNegative);
			floatingView.setText(floating);
		}catch (Exception e) {
			e.printStackTrace();
			floatingView.setText(floating);
		}
	}

	/**
	 * binding openAveragePrice view content
	 *
	 * @param openAveragePrice open average price
	 */
	public void setOpenAveragePrice(String openAveragePrice) {
		double price = PbSTD.StringToDouble(openAveragePrice);
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(3);
		String item = df.format(price);
		// The view shows Java's default double text for the parsed value. For example, "4" becomes
		// "4.0" and "3.25" stays "3.25".
		avgPriceView.setText(String.valueOf(price));
	}

	/**
	 * binding quantity view content
	 *
	 * @param quantity quantity of stock.
	 */
	public void setStockQuantity(String quantity) {
		quantityView.setText(quantity);
	}

	/**
	 * binding current price view
	 *
	 * @param formattedPrice formatted price.
	 */
	public void setCurrentPrice(String formattedPrice) {
		// A null or empty price shows "--". Otherwise it is formatted to two decimal digits.
		if (!TextUtils.isEmpty(formattedPrice)) {
			formattedPrice = PbTradeDetailUtils.formatWithDigits(formattedPrice, 2);
		} else {
			formattedPrice = "--";
		}
		currentPriceView.setText(formattedPrice);
	}

	/**
	 * binding available amount view
	 *
	 * @param availableAmount available amount
	 */
	public void setAvailableAmount(String availableAmount) {
		availableView.setText(availableAmount);
	}

	/**
	 * Fewer than 7 days, including zero and negatives, uses the up color. Zero or fewer days
	 * replaces the count with a fixed two-line message. For example, 10 shows "剩余10天" in the
	 * general color, 3 shows "剩余3天" in the up color, and 0 shows the message in the up color.
	 */
	public void setOptionRemainDays(int remainDays) {
		if(remainDays < 7) {
			daysLeftView.setTextColor(PbThemeManager.getInstance().getUpColor());
		}else{
			daysLeftView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		}
		String result = "剩余" + remainDays + "天";
		if(remainDays <= 0) {
			result = "等待权利方\r\n行权";
		}
		daysLeftView.setText(result);
	}

	//是否是期权合约
	public void setItemFuture(boolean isFuture) {
		// Stored for setFutureDepositAvailable, which shows the deposit row only when this flag is
		// true.
		this.isItemFuture = isFuture;
		if(isFuture) {
			dueDateView.setVisibility(View.VISIBLE);
			daysLeftView.setVisibility(View.VISIBLE);
		}else {
			dueDateView.setVisibility(View.GONE);
			daysLeftView.setVisibility(View.GONE);
		}
	}

	public void setDueDate(String dueDate) {
		dueDateView.setText(dueDate);
	}


	/**
	 * The deposit row is shown only when both the stored flag and isVisible are true, and then the
	 * bar is 110 dp tall. In every other case the row is hidden and the bar is 80 dp. The bar's
	 * existing LayoutParams object is changed in place and set again so the new height takes
	 * effect.
	 */
	public void setFutureDepositAvailable(boolean isVisible)
	{
		int height = 0;
		int depositVisibility = View.GONE;
		ViewGroup.LayoutParams params = gainLossBar.getLayoutParams();
		if(isItemFuture && isVisible) {
			depositVisibility = isVisible ? View.VISIBLE : View.GONE;
			height = PbViewTools.dip2px(mActivity, 110);
			params.height = height;
			gainLossBar.setLayoutParams(params);
		}else {
			height = PbViewTools.dip2px(mActivity, 80);
			params.height = height;
			gainLossBar.setLayoutParams(params);
			depositVisibility = View.GONE;
		}
		depositContainer.setVisibility(depositVisibility);
		gainLossBar.setLayoutParams(params);
	}

	/**
	 * The bar is made visible first, so the color is always seen. Negative uses the down color,
	 * otherwise the up color.
	 */
	public void setGainLossColorBar(boolean isNegative) {
		if(gainLossBar.getVisibility() != View.VISIBLE) {
			gainLossBar.setVisibility(View.VISIBLE);
		}
		int barColor; // color to change the gain loss bar
		if(isNegative) {
			// negetive
			barColor = PbThemeManager.getInstance().getDownColor();
		}else{
			barColor = PbThemeManager.getInstance().getUpColor();
		}
		gainLossBar.setBackgroundColor(barColor);
	}

	/**
	 * Makes the icon visible and picks the rights drawable when true, the obligations drawable
	 * when false.
	 */
	public void setRightsOrObligations(boolean isHavingRight) {
		if(longShortIcon.getVisibility() != View.VISIBLE) {
			longShortIcon.setVisibility(View.VISIBLE);
		}
		int visibilityDrawableId;
		if(isHavingRight) {
			visibilityDrawableId = R.drawable.pb_position_quanli;
		} else {
			visibilityDrawableId = R.drawable.pb_position_yiwu;
		}
		longShortIcon.setImageResource(visibilityDrawableId);
	}

	/**
	 * For future options all four combinations of isShort and isLong map to their own drawable,
	 * and the method returns early. For other items only isShort matters: short picks the
	 * short-position drawable, anything else the long one.
	 */
	public void setShortLongDrawableType(
			boolean isFutureOption,
			boolean isShort,
			boolean isLong) {
		if(longShortIcon.getVisibility() != View.VISIBLE) {
			longShortIcon.setVisibility(View.VISIBLE);
		}
		int visibilityDrawableId;
		if(isFutureOption) {
			if(isShort && isLong) {
				visibilityDrawableId = R.drawable.pb_kongjin_qh;
			} else if(isShort) {
				visibilityDrawableId = R.drawable.pb_kongzuo_qh;
			}else if(isLong) {
				visibilityDrawableId = R.drawable.pb_duojin_qh;
			} else {
				visibilityDrawableId = R.drawable.pb_duozuo_qh;
			}
			this.longShortIcon.setImageResource(visibilityDrawableId);
			return;
		}

		if(isShort) {
			visibilityDrawableId = R.drawable.pb_kongcang_qh;
		} else{
			visibilityDrawableId = R.drawable.pb_duocang_qh;
		}
		longShortIcon.setImageResource(visibilityDrawableId);
	}
}
