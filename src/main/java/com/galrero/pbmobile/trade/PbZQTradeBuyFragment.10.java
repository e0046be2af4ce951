package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

	//是否是买入和卖出view
	protected boolean mIsBuyOrSellView = true;
	TextView titleView;

	private int currentPage = 0;
	private PbCodeInfo currentCodeInfo = null;
	private PbStockRecord currentStockRecord = null;
	private PbAutoCompleteTextView codeInput;
	private EditText amountEdit;
	private LinearLayout estimateLayout;
	private TextView estimateText;
	private PopupWindow estimatePopWindow;
	private ImageView clearImage;
	private TextView bottomInfoView;
	private TextView bottomHintView;
	private RelativeLayout rootLayout;
	private RelativeLayout bottomPanel;
	private PbZqOrderCountKeyBoard countKeyBoard;
	private PbAutoScaleTextView highPriceText;
	private PbAutoScaleTextView amountLabel;
	private PbAutoScaleTextView buyPriceText;

	private RadioButton wdRadio;
	private RadioButton ccRadio;
	private RadioButton kcRadio;
	private RadioButton zsRadio;
	private RadioButton zxRadio;
	private boolean isResponded = true;

	private Dialog loadingDialog;
	private Timer searchTimer = null;
	boolean bondsBackReverse;
	private int selectedIndex2;
	private int[] availableCounts;
	PbViewFlipper viewFlipper;
	TextView amountHintView;
	protected int mOwner;
	protected int mReceiver;
	protected char mMMLB;


	class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();
			int dip = PbViewTools.px2dip(mActivity, Math.abs(x));
			if (Math.abs(y) < Math.abs(x) && dip > 100) {
				PbLog.d("FILL:", velocityY + ":"
						+ velocityX);
				if (x > 0) {
					if(currentPage == 0)
					{
						wdRadio.setChecked(false);
						zxRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}
					else if(currentPage == 1 || currentPage == 5 || currentPage == 6)
					{
						ccRadio.setChecked(false);
						wdRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
					else if(currentPage == 2)
					{
						kcRadio.setChecked(false);
						ccRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}
					else if(currentPage == 3)
					{
						zsRadio.setChecked(false);
						kcRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}
					else if(currentPage == 4)
					{
						zxRadio.setChecked(false);
						zsRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
				} else {
					if(currentPage == 0)
					{
						wdRadio.setChecked(false);
						ccRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}
					else if(currentPage == 1 || currentPage == 5 || currentPage == 6)
					{
						ccRadio.setChecked(false);
						kcRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}
					else if(currentPage == 2)
					{
						kcRadio.setChecked(false);
						zsRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
					else if(currentPage == 3)
					{
						zsRadio.setChecked(false);
						zxRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}
					else if(currentPage == 4)
					{
						zxRadio.setChecked(false);
						wdRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return true;
		}
	}

	/**
	 * Dispatches a preset button press according to the keyboard's input type: 0 splits the
	 * available or held amount, 1 converts a money preset into shares, and 2 uses a share-count
	 * preset. Other types leave the amount unchanged.
	 */
	protected void setFixAmountContent(int select1)
	{
		if (countKeyBoard == null)
			return;
		switch (countKeyBoard.getCurrentInputType()) {
			case 0:
				procTypeInput(select1);
				break;
			case 1:
				setAmountByMoney(select1);
				break;
			case 2:
				setAmountByCount(select1);
				break;
			default:
				break;
		}
	}

	protected void procTypeInput(int index)
	{
		int count = 0;
		if(mIsBuyOrSellView)
		{
			count = availableCounts[0];
			if(count == 0) {
				amountEdit.setText("0");
				return;
			}
			int unit = 1;
			switch (index)
			{
				case 0:
					unit = 4;
					break;
				case 1:
					unit = 3;
					break;
				case 2:
					unit = 2;
				case 3:
				default:
					break;
			}

			// Integer division rounds down to whole lots of 100 after splitting the balance; e.g.
			// 1,050 available with unit 4 gives 262 and then 200. Case 2 falls through into case 3
			// and keeps unit 2, and index 3 or any other value keeps unit 1 so the full balance is
			// used, still rounded down to a multiple of 100.
			count = count / unit / 100 * 100;
		}
		else
		{
			count = getHoldAmount();
			if(count == 0)
			{
				amountEdit.setText("0");
				return;
			}
			switch (index)
			{
				case 0:
					count = (count / 4 ) / 100 * 100;
					break;
				case 1:
					count = (count / 3 )/ 100 * 100;
					break;
				case 2:
					count = (count / 2) / 100 * 100;
					break;
				case 3:
					break;
				default:
					// In sell mode an unknown index yields 0, while in buy mode an unknown index
					// uses the full balance; index 3 here keeps the unrounded hold amount.
					count = 0;
					break;
			}
		}
		amountEdit.setText(PbSTD.IntToString(count));
	}

	private void setAmountByMoney(int select)
	{
		String temp = getOrderPriceText(mMMLB);
		float price = 0;
		if("市价".equalsIgnoreCase(temp))
			price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
		else {
			price = PbSTD.StringToValue(temp);
		}

		String unit = countKeyBoard.getFixMoneyUnit();
		int[] money = countKeyBoard.getFixMoneyList();

		float m = 1;
		// Only the unit text 万元 scales by 10,000; any other unit text takes the list values as
		// plain yuan.
		if("万元".equalsIgnoreCase(unit))
			m = 10000.0F;

		int count = 0;
		switch (select)
		{
			case 0:
				// Amount is converted to shares and rounded down to a lot of 100; e.g. 1 with unit
				// 万元 at price 12.5 gives 10000/12.5 = 800. A price of 0 (empty or unparsable text)
				// makes the float division infinite and the int cast saturates to
				// Integer.MAX_VALUE, which then rounds down to 2147483600.
				count = (int) (money[0] * m / price);
				count = count / 100 * 100;
				break;
			case 1:
				count = (int) (money[1] * m / price);
				count = count / 100 * 100;
				break;
			case 2:
				count = (int) (money[2] * m / price);
				count = count / 100 * 100;
				break;
			case 3:
				// Case 3 falls through into default, which only breaks, so the result matches the
				// other cases.
				count = (int) (money[3] * m / price);
				count = count / 100 * 100;
			default:
				break;
		}

		amountEdit.setText(PbSTD.IntToString(count));
	}

	private void setAmountByCount(int select)
	{
		String unitStr = countKeyBoard.getFixCountUnit();
		int unit = 1;
		// A count unit of 万股 multiplies the preset by 10,000, e.g. 5 becomes 50,000 shares; the
		// product is an int and can overflow for very large presets.
		if(unitStr.equalsIgnoreCase("万股"))
			unit = 10000;

		int[] countList = countKeyBoard.getFixCountList();
		int count = 0;
		switch (select)
		{
			case 0:
				count = countList[0] * unit;
				break;
			case 1:
				count = countList[1] * unit;
				break;
			case 2:
				count = countList[2] * unit;
				break;
			case 3:
				count = countList[3] * unit;
			default:
				break;
		}

		amountEdit.setText(PbSTD.IntToString(count));
	}

	private void refreshEstimate(int amount)
	{
		if(currentCodeInfo == null)
			return;
		// A pending auto-dismiss is removed before the popup is reshown, so an earlier 3-second
		// timer cannot close the refreshed popup early.
		cancelEstimate();
		String temp = "";
		float price = 0;
		temp = getOrderPriceText(mMMLB);
		// No estimate is shown for a market-price order, since the price text carries no number.
		if("市价".equalsIgnoreCase(temp))
			return;
		else {
			price = PbSTD.StringToValue(temp);
		}
		showEstimatePopup(amount, price);
		messageHandler.postDelayed(dismissPopupRunnable, 3000);
	}

	private void cancelEstimate()
	{
		messageHandler.removeCallbacks(dismissPopupRunnable);
	}

	private void showEstimatePopup(int amount, float price)
	{
		// The popup is anchored to amountEdit, so nothing is shown while the activity is gone or
		// lacks window focus.
		if (getActivity() == null || !getActivity().hasWindowFocus()) {
			return;
		}
		if (estimatePopWindow != null && estimatePopWindow.isShowing()) {
			estimatePopWindow.dismiss();
		}

		if (estimateLayout == null || estimateText == null) {
			estimateLayout = new LinearLayout(mActivity);
			estimateLayout.setBackground(getResources().getDrawable(
					R.drawable.pb_jy_zq_order_price_pop));
			estimateLayout.setGravity(Gravity.CENTER);

			estimateText = new TextView(mActivity);
			estimateText.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			estimateText.setTextColor(Color.WHITE);
			estimateText.setGravity(Gravity.CENTER);

			estimateLayout.addView(estimateText);
		}

		estimateText.setText(buildEstimateText(amount, price));

		if (estimatePopWindow == null)
		{
			estimatePopWindow = new PopupWindow(estimateLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			estimatePopWindow.setFocusable(false);
			estimatePopWindow.setOutsideTouchable(true);
			// A non-null background drawable is set so that setOutsideTouchable can dismiss the
			// popup on outside touches on older platform versions.
			estimatePopWindow.setBackgroundDrawable(new BitmapDrawable());
			estimatePopWindow.showAsDropDown(amountEdit);
		} else if (!estimatePopWindow.isShowing())
			estimatePopWindow.showAsDropDown(amountEdit);
	}

	private boolean isPriceMode()
	{
		return bondsBackReverse;
	}

	private boolean isMarketMode()
	{
		return bondsBackReverse;
	}

	private boolean isOrderMode()
	{
		return bondsBackReverse;
	}

	private String buildEstimateText(int amount, float price)
	{
		double estimate = 0;
		// When isPriceMode is true, amount is multiplied by the record's VolUnit instead of the
		// order price.
		estimate = amount * (isPriceMode() ? (getCurrentNameTableItem().VolUnit * 1.0F)
				: price);

		String ret = "0.00";
		if(estimate != 0) {
			ret = new DecimalFormat("#,###.00").format(estimate);
			// The pattern "#,###.00" prints no leading zero for values under 1, e.g. 0.5 becomes
			// ".50", so a "0" is prepended to give "0.50".
			if(estimate < 1)
				ret = "0" + ret;
		}
		return "预估：" + ret + "元";
	}

	class ZQPriceTextWatcher implements TextWatcher {
		private EditText priceEdit;
		private EditText amountEdit;
		private String lastText;

		public ZQPriceTextWatcher(EditText priceEdit, EditText amountEdit) {
			this.priceEdit = priceEdit;
			this.amountEdit = amountEdit;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = priceEdit.getText().length();
			priceEdit.setSelection(len);
			if(len > 0) {
				//判断是否有改动
				if(currentStockRecord != null && !priceEdit.getText().toString().trim().equalsIgnoreCase(lastText))
				{
					int count = PbSTD.StringToInt(amountEdit.getText().toString().trim());
					refreshEstimate(count);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			lastText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

	class ZQAmountTextWatcher implements TextWatcher {
		private EditText amountEdit;
		private String lastText;

		public ZQAmountTextWatcher(EditText amountEdit) {
			this.amountEdit = amountEdit;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = amountEdit.getText().length();
			amountEdit.setSelection(len);
			if(len > 0) {
				if(currentStockRecord != null)
				{
					int count = PbSTD.StringToInt(amountEdit.getText().toString().trim());
					refreshEstimate(count);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			lastText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}


	class OptionTextWatcher implements TextWatcher {
		private EditText codeEditText;
		private String lastText;
		private TextView clearImage;
		public OptionTextWatcher(EditText codeEditText,TextView clearImage) {
			this.codeEditText = codeEditText;
			this.clearImage=clearImage;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = codeEditText.getText().length();
			codeEditText.setSelection(len);

			// Only a length change on non-empty previous text is treated as an edit of the shown
			// contract name; the selection is then cleared both here and in the global current
			// option.
			if (lastText != null && !lastText.isEmpty()
					&& lastText.length() != codeEditText.length()) {

				if (currentCodeInfo != null && currentStockRecord != null
						&& currentStockRecord.ContractName.equals(lastText))
				{
					// 清除当前合约信息，因为合约名称与合约代码不匹配了
					PbZQTradeBuyFragment.this.currentCodeInfo = null;
					PbZQTradeBuyFragment.this.currentStockRecord = null;
					PbGlobalData.getInstance().setCurrentOption(
							PbZQTradeBuyFragment.this.currentCodeInfo);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			lastText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (s.length() > 0 ) {
				PbZQTradeBuyFragment.this.clearImage.setVisibility(View.VISIBLE);
			} else {
				PbZQTradeBuyFragment.this.clearImage.setVisibility(View.GONE);
			}
			filterSearchResults(codeEditText.getText().toString());
		}
	}

	class TradeTextWatcher implements TextWatcher {
		private EditText editText;
		private TextView textView;

		public TradeTextWatcher(EditText editText, TextView textView) {
			this.editText = editText;
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = editText.getText().length();
			editText.setSelection(len);
			if (len == 0) {
				if (textView != null) {
					this.textView.setText("");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

	protected void showProgress() {
		// Any previous dialog and timer are cleared first, so only one loading dialog and one
		// timeout run at a time.
		dissmissProgress();
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This flag is cleared before the request goes out; the timeout path checks it to decide
		// whether to report a timeout.
		isResponded = false;
		if (loadingDialog == null) {
			loadingDialog = new Dialog(
					PbActivityStack.getInstance().currentActivity(),
					R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			// The dialog cannot be cancelled by the back key, so it is closed only by
			// dissmissProgress or the timeout.
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
		startTimeoutTimer();
	}

	private void startTimeoutTimer() {
		if (searchTimer != null)
			searchTimer.cancel();
		// java.util.Timer cannot be rescheduled after cancel, so a fresh Timer is made on every
		// start.
		searchTimer = null;
		searchTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (messageHandler != null) {
					// The Timer thread only posts to the handler, so the dialog and message
					// dispatch run on the handler's thread, 500 ms after the timeout.
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null
									|| getActivity().isFinishing()
									|| getActivity().isDestroyed())
								return;
							dissmissProgress();
							if (!isResponded) {
								// If no response arrived, message code -2000 is dispatched with
								// the owner, receiver and current trade cid.
								messageHandler
										.dispatchNetMsg(
												-2000,
												mOwner, mReceiver,
												PbJYDataManager.getInstance()
														.getCurrentTradeData().cid);
							}

						}
					}, 500);
				}
			}
		};
		// getWtTimeout is taken in seconds; e.g. 30 gives a 30,000 ms delay.
		long delay = PbGlobalData.getInstance().getWtTimeout() * 1000;
		searchTimer.schedule(task, delay);
	}

	protected void dissmissProgress() {
		if (searchTimer != null)
			searchTimer.cancel();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				// The dialog is dropped only when it was showing, so showProgress builds a new one
				// next time; a dialog that is not showing is kept and reused.
				loadingDialog = null;
			}
		}
	}

	protected void dissmissProgressAndShowTimeoutHint() {
		if (searchTimer != null)
			searchTimer.cancel();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
				// The timeout hint is shown only when a loading dialog was still visible, so a
				// late call after the dialog is already closed stays silent.
				ToastUtils.showToast("委托响应超时，请稍后查看委托");
			}
		}
	}

	/**
	 * Treats the order type codes '1', 'h', 'b', 'd' and 'D' as buy direction; every other code
	 * counts as sell.
	 */
	private boolean isBuyDirection(char buySellType) {
		boolean ret = false;
		switch (buySellType) {
			case '1':
			case 'h':
			case 'b':
			case 'd':
			case 'D':
				ret = true;
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
}
