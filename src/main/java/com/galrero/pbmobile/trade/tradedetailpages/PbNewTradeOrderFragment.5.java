package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
		View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

	BroadcastReceiver broadcastReceiver;
	private TradeOrderManager orderManager;

	private PbAlertDialog alertDialog2;
	int currentIndex = 0;

	///action: 100买入,101卖出,102买入开仓,103卖出开仓,104按持仓状态平仓
	private void submitTradeOrder(int action) {
		// Without selected contract data no market or code can be resolved, so the method does
		// nothing.
		if (null == orderManager.mOptionData) {
			return;
		}

		// This runs before validation, so a rejected attempt still counts as activity.
		PbJYDataManager.getInstance().resetOnlineTime();

		if (viewHolder.getTradePrice().getText().toString().isEmpty()) {
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();

			return;
		}

		String wtsl = viewHolder.getTradeAmount().getText().toString();
		// A blank quantity, or one that parses to zero or below, is rejected before any order
		// field is changed.
		if (TextUtils.isEmpty(wtsl) || PbSTD.StringToInt(wtsl) <= 0) {
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
					.setMsg("\u8bf7\u8f93\u5165\u6709\u6548\u59d4\u6258\u6570\u91cf").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}

		String title = "";
		String jyjy = "";
		boolean isJYViewTipShow = false;
		boolean isAutoEntrust = false;

		// Branch order matters. Auto mode is tested before m2Key3CheckModule, so in auto mode
		// actions 100/101 always open a position whatever the module is. An action that matches no
		// branch leaves title, jyjy and the flags at their defaults, and the previous mMMLB/mKPBZ
		// are reused.
		if (action == 100 &&
				orderManager.mbTradeModeAuto) {
			title = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';// 买入
			orderManager.mKPBZ = '0';// 开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
			isAutoEntrust = true;
		} else if (action == 101 &&
				orderManager.mbTradeModeAuto) {
			title = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';// 卖出
			orderManager.mKPBZ = '0';// 开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
			isAutoEntrust = true;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 201) {

			title = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 201) {

			title = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 202) {

			title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '1';///平仓
			jyjy = "\u4e70\u5165\u5e73\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 202) {

			title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '1';///平仓
			jyjy = "\u5356\u51fa\u5e73\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 203) {

			title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '2';///平今
			jyjy = "\u4e70\u5165\u5e73\u4eca";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 203) {

			title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '2';///平今
			jyjy = "\u5356\u51fa\u5e73\u4eca";
			isJYViewTipShow = false;
		} else if (action == 102) {

			title = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 103) {

			title = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 104 &&
				orderManager.mStatusPC == 1) {

			orderManager.mMMLB = '0';///买入
			if (orderManager.mIsJC) {
				///平今仓
				orderManager.mKPBZ = '2';///平今
				jyjy = "\u4e70\u5165\u5e73\u4eca";
				isJYViewTipShow = false;
				title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
			} else {
				///平昨仓
				orderManager.mKPBZ = '1';///平仓
				jyjy = "\u4e70\u5165\u5e73\u4ed3";
				isJYViewTipShow = false;
				title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
			}
		} else if (action == 104 &&
				orderManager.mStatusPC == 2) {

			orderManager.mMMLB = '1';///卖出
			if (orderManager.mIsJC) {
				///平今仓
				orderManager.mKPBZ = '2';///平今
				title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
				jyjy = "\u5356\u51fa\u5e73\u4eca";
				isJYViewTipShow = false;
			} else {
				///平昨仓
				orderManager.mKPBZ = '1';///平仓
				title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
				jyjy = "\u5356\u51fa\u5e73\u4ed3";
				isJYViewTipShow = false;
			}
		} else if (action == 104 &&
				orderManager.mStatusPC == 3) {
			title = "";
			isJYViewTipShow = true;
		}


		// Action 104 with mStatusPC 3 sets no direction, so mMMLB and mKPBZ keep the values from
		// the last order. The return below stops that stale direction from being sent. If
		// mStatusInCC is neither 3 nor 13/14, the method returns without showing anything.
		if (isJYViewTipShow && !isAutoEntrust) {
			if (alertDialog2 != null) {
				alertDialog2.dismiss();
			} else {
				alertDialog2 = new PbAlertDialog(getActivity()).builder();
			}
			if (orderManager.mStatusInCC == 3) {
				alertDialog2.clear();
				alertDialog2.setTitle("\u9501\u4ed3\u72b6\u6001").setMsg("\u8be5\u54c1\u79cd\u53cc\u5411\u6301\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else if (orderManager.mStatusInCC == 13 ||
					orderManager.mStatusInCC == 14) {
				alertDialog2.clear();
				alertDialog2.setTitle("\u63d0\u793a").setMsg("\u8be5\u54c1\u79cd\u6709\u6628\u4ed3\u548c\u4eca\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			}
			return;
		}

		// Manual and module-based orders are checked and then sent as one record. Auto-entrust
		// orders fall through to the split path further down.
		if (!isAutoEntrust) {

			///委托价格
			String priceText = viewHolder.
					getPriceEditContent(orderManager.mMMLB);

			///价格无效时提示
			if ((orderManager.mSellWTPriceMode == 0 ||
					orderManager.mSellWTPriceMode == 2 ||
					orderManager.mSellWTPriceMode == 1) &&
					PbSTD.StringToValue(priceText) == 0) {
				new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
						.setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
				return;
			}

			orderManager.mWTPrice = priceText;

			///市价时使用mSJPrice
			if (null != orderManager.mSJPrice && !orderManager.mSJPrice.isEmpty() &&
					orderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
				orderManager.mWTPrice = orderManager.mSJPrice;
				priceText = orderManager.mWTPrice;
			}

			String price;
			// FOK is tested before FAK. If both flags are set, the dialog labels the order FOK.
			if (orderManager.mbFok) {
				price = String.format("\u9650\u4ef7%s FOK", priceText);
			} else if (orderManager.mbFak) {
				price = String.format("\u9650\u4ef7%s FAK", priceText);
			} else {
				price = priceText;
			}

			String marketID = PbTradeData.GetTradeMarketFromHQMarket(
					orderManager.mOptionData.MarketID,
					orderManager.mOptionData.GroupOffset);

			// A null trade market skips the position-size check and goes straight to sending.
			if (null != marketID) {
				if (marketID.equalsIgnoreCase("SHFE") ||
					marketID.equalsIgnoreCase("INE")) {
					if (orderManager.m2Key3CheckModule == 202) {
						///检查要平仓的数量是否足够
						String code = PbJYDataManager.getInstance()
								.getCurrentTradeData().GetTradeCodeFromHQCode(
										orderManager.mOptionData.ContractID,
										orderManager.mOptionData.ExchContractID,
										orderManager.mOptionData.MarketID);
						PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();
						tradeLocalRecord.mMarketCode = marketID;
						tradeLocalRecord.mStockCode = code;
						tradeLocalRecord.mMMLB = orderManager.mMMLB;
						tradeLocalRecord.mKPBZ = orderManager.mKPBZ;
						tradeLocalRecord.mWTSL = viewHolder.getTradeAmount().
								getText().toString();
						tradeLocalRecord.mWTPrice = orderManager.mWTPrice;
						tradeLocalRecord.mTBBZ = orderManager.mTbbz;
						orderManager.processZdWT(tradeLocalRecord, false);

						// After processZdWT splits the record, a positive mWTSL left in
						// mTradeRecordZDWTPJ blocks the order and shows an alert, so nothing is
						// sent. This check runs only for SHFE or INE markets under check module
						// 202.
						if ((int) PbSTD.StringToValue(
								orderManager.
										mTradeRecordZDWTPJ.mWTSL) > 0) {
							new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
									.setMsg("\u6301\u4ed3\u4e0d\u8db3").setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
							return;
						}
					}
				}
			}

			// The preference defaults to true, so a confirmation dialog shows unless the user has
			// turned it off.
			if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_QH", true)) {
				///不弹出窗口,直接委托
				orderManager.requestWT(true,
						viewHolder.getTradeAmount().getText().toString(), this);
			} else {

				// One dialog instance is reused. It is dismissed and cleared before it is filled
				// again, so content from an earlier prompt does not carry over.
				if (alertDialog2 != null) {
					alertDialog2.dismiss();
				} else {
					alertDialog2 = new PbAlertDialog(getActivity()).builder();
				}

				alertDialog2.clear();
				alertDialog2.setTitle("\u59d4\u6258\u786e\u8ba4")
						.setOptionInfo(orderManager.mOptionData.ContractName,
								orderManager.mOptionData.ExchContractID, price,
								wtsl, null).setOptionJYLX(jyjy + getTbbzSuffix())
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The quantity is read again when the button is tapped, not taken
								// from wtsl. An edit made while the dialog is open is what gets
								// sent.
								orderManager.requestWT(true, viewHolder.getTradeAmount()
										.getText().toString(), PbNewTradeOrderFragment.this);
							}
						}).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
			return;
		}

		///委托价格
		String priceText = viewHolder.
			getPriceEditContent(orderManager.mMMLB);

		///价格无效时提示
		if ((orderManager.mSellWTPriceMode == 0 ||
				orderManager.mSellWTPriceMode == 2 ||
				orderManager.mSellWTPriceMode == 1) &&
				PbSTD.StringToValue(priceText) == 0) {
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
					.setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			return;
		}

		orderManager.mWTPrice = priceText;

		///市价时使用mSJPrice
		if (null != orderManager.mSJPrice && !orderManager.mSJPrice.isEmpty() &&
				orderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
			orderManager.mWTPrice = orderManager.mSJPrice;
		}

		PbTradeLocalRecord theTradeLocalRecord = new PbTradeLocalRecord();
		String marketID = PbTradeData.GetTradeMarketFromHQMarket(
				orderManager.mOptionData.MarketID,
				orderManager.mOptionData.GroupOffset);

		// gdzh depends on mTbbz as well as the market, so changing mTbbz changes the account the
		// order uses.
		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().
				GetGDZHFromMarket(marketID, orderManager.mTbbz);
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().
				GetXWHFromMarket(marketID);
		String code = PbJYDataManager.getInstance().getCurrentTradeData().
				GetTradeCodeFromHQCode(orderManager.mOptionData.ContractID,
						orderManager.mOptionData.ExchContractID,
						orderManager.mOptionData.MarketID);

		theTradeLocalRecord.mMarketCode = marketID;
		theTradeLocalRecord.mStockCode = code;
		theTradeLocalRecord.mMMLB = orderManager.mMMLB;
		theTradeLocalRecord.mKPBZ = orderManager.mKPBZ;
		theTradeLocalRecord.mWTSL = viewHolder.getTradeAmount().
				getText().toString();
		theTradeLocalRecord.mWTPrice = orderManager.mWTPrice;
		theTradeLocalRecord.mGDZH = gdzh;
		theTradeLocalRecord.mXWH = xwh;
		theTradeLocalRecord.mTBBZ = orderManager.mTbbz;
		// Passing true here fills mTradeRecordZDWTPJ, mTradeRecordZDWTPC and mTradeRecordZDWT,
		// which the direct-send branch below reads. The call must come before those reads, or they
		// see split results left from an earlier order.
		orderManager.processZdWT(theTradeLocalRecord, true);

		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_XDCDFS_Set_QH", true)) {
			///不弹出窗口,直接委托
			///各拆分记录分别委托
			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWTPJ, false, this);
			}

			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWTPC, false, this);
			}

			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWT.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWT, false, this);
			}

			// The unsplit record is sent only when all three split records hold zero or an
			// unparsable quantity. Otherwise the same order would be sent twice.
			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPJ.mWTSL) <= 0 &&
					(int) PbSTD.StringToValue(
							orderManager.mTradeRecordZDWTPC.mWTSL) <= 0 &&
					(int) PbSTD.StringToValue(
							orderManager.mTradeRecordZDWT.mWTSL) <= 0) {
				orderManager.requestWT(theTradeLocalRecord, false, this);
			}
			// FOK/FAK flags are cleared only on this auto direct-send path. The confirm-dialog
			// path leaves them to showEntrustConfirm and its callers.
			resetFokFakStatus();
		} else {

			// The confirm path reuses the same dialog instance as the manual path above.
			if (alertDialog2 != null) {
				alertDialog2.dismiss();
			} else {
				alertDialog2 = new PbAlertDialog(getActivity()).builder();
			}

			alertDialog2.clear();
			showEntrustConfirm(theTradeLocalRecord);
		}
	}

}
