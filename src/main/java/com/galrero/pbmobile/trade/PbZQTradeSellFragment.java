/*
 * Turns the stock buy order page into a sell page. It points the page ids at the sell page, sets
 * the direction flag to '1' and styles the order button as a sell button. For margin accounts it
 * shows only the sell-side choice group and listens to it; for other accounts it hides both
 * groups.
 */
package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbZQTradeSellFragment extends PbZQTradeBuyFragment {

	public static final String TAG = "PbZQTradeSellFragment";

	@Override
	protected void initPageInfo() {
		mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
		mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;

	}

	/**
	 * The direction flag and button state are set before the choice groups are looked up. The
	 * groups come from mView, so this runs only once the page view exists.
	 */
	@Override
	protected void initBuySellBtnView() {
		mMMLB = '1';
		mIsBuyOrSellView = false;
		if (mBtnBuySell != null) {
			mBtnBuySellBtnPar.setBackgroundResource(R.drawable.pb_selector_trade_zq_sell_btn);
			mBtnBuySell.setText("卖出");
		}

		mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
		mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);

		// Margin accounts get only the sell-side group, and this page is registered as its
		// checked-change listener.
		if (isRZRQAccount()) {
			mRzRqBuyChoose.setVisibility(View.GONE);
			mRzRqSellChoose.setVisibility(View.VISIBLE);
			mRzRqSellChoose.setOnCheckedChangeListener(this);
		} else {
			mRzRqBuyChoose.setVisibility(View.GONE);
			mRzRqSellChoose.setVisibility(View.GONE);
		}
	}
}
