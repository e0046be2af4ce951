package com.galrero.pbmobile.trade;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck ,PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

	View contentView;
	View mFooterView;

	// 下单界面元素
	private View btnOrderA;
	private View btnOrderB;
	private View btnSellOpen;
	private View btnBuyClose;
	private View btnSellClose;
	private View btnMarket;
	private PbAlertDialog mConfirmDialog;


	private PbAutoScaleTextView contractNameText;//已选合约名称
	private PbAutoScaleTextView currentPriceText;//当前价

	private EditText priceEdit;

	private JSONObject holdData;

	private int bizType;
	private int bizSubType;

	private PbStockRecord mCurrentStockRecord = null;
	private boolean bdFlag = false;
	private float mMinPriceDelta = 0.0001f;
	private int mPriceDecimals = 4;

	public PbTradeLocalRecord mTradeRecordQBPC;
	public PbTradeLocalRecord mTradeRecordKJFS;

	private int[] mColorArray;

	ArrayList<Integer> cancelRequestCodes = new ArrayList<Integer>();

	private Timer mPollTimer = null;
	private Timer mQuoteTimer = null;

	private int orderStatus = 106;
	private int fokStateIndex = -1;

	private boolean chaoyiMode = false;

	int mPageSize = 100;
	int checkStep = 0;

	private void sendBatchCancel(int cdType) {
		// Task id 8888 with replace-last semantics means a second batch cancel queued before this
		// one runs replaces it rather than sending the cancels twice; the task body runs off the
		// UI thread, so dialog work is posted back with runOnUiThread.
		PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8888, () -> {
            JSONArray a = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if (cancelRequestCodes == null) {
                cancelRequestCodes = new ArrayList<Integer>();
            }
            // Request codes from any earlier batch are dropped here, so only the requests sent by
            // this run are tracked.
            cancelRequestCodes.clear();
            // The stored interval is clamped to at least 10 ms, so a setting of 0 or a negative
            // value still spaces the cancel requests apart.
            long DEFULT_INTERVAL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
            if (DEFULT_INTERVAL < 10) {
                DEFULT_INTERVAL = 10;
            }
            // 没有发出任何撤单请求时直接关闭进度框
            boolean noRequestSent = true;
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> showBatchCDProgress());
            }

            for (int i = 0; i < a.size(); ++i) {
                JSONObject item = (JSONObject) a.get(i);
                if (item != null) {
                    PbTradeLocalRecord tradeRecord = buildTradeRecord(item);

                    // Field 112 is read as an int and compared with 0 and 1 to choose which orders
                    // a filtered batch cancels; 100015 ignores it and cancels every listed order.
                    int WTZTI = item.c("112").intValue();
                    int request_id = 0;
                    if (cdType == 100015) {
                        request_id = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType,
                                tradeRecord.mWTBH,
                                tradeRecord.mWTSHJ,
                                tradeRecord.mGDZH,
                                tradeRecord.mMarketCode,
                                tradeRecord.mStockCode,
                                tradeRecord.mXWH,
                                tradeRecord.mXDXW,
                                tradeRecord.mKZZD);
                        cancelRequestCodes.add(request_id);
                        PbLog.d("PbQQTradeOrderFragment", "send all batch cd request:" + request_id);
                        noRequestSent = false;
                    } else if (cdType == 100013) {
                        if (WTZTI == 0) {
                            request_id = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType,
                                    tradeRecord.mWTBH,
                                    tradeRecord.mWTSHJ,
                                    tradeRecord.mGDZH,
                                    tradeRecord.mMarketCode,
                                    tradeRecord.mStockCode,
                                    tradeRecord.mXWH,
                                    tradeRecord.mXDXW,
                                    tradeRecord.mKZZD);
                            cancelRequestCodes.add(request_id);
                            PbLog.d("PbQQTradeOrderFragment", "send buy batch cd request:" + request_id);
                            noRequestSent = false;
                        }
                    } else if (cdType == 100014) {
                        if (WTZTI == 1) {
                            request_id = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType,
                                    tradeRecord.mWTBH,
                                    tradeRecord.mWTSHJ,
                                    tradeRecord.mGDZH,
                                    tradeRecord.mMarketCode,
                                    tradeRecord.mStockCode,
                                    tradeRecord.mXWH,
                                    tradeRecord.mXDXW,
                                    tradeRecord.mKZZD);
                            cancelRequestCodes.add(request_id);
                            PbLog.d("PbQQTradeOrderFragment", "send sell batch cd request:" + request_id);
                            noRequestSent = false;
                        }
                    }
                    // The sleep follows every non-null record, including records that were skipped
                    // by the filter, so a long list delays the task even when few cancels are
                    // sent.
                    try {
                        Thread.sleep(DEFULT_INTERVAL);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (noRequestSent && mActivity != null) {
                mActivity.runOnUiThread(() -> dissmissProgress());
            }
        }, 200, false));
	}

	// 由委托记录构造交易记录
	private PbTradeLocalRecord buildTradeRecord(JSONObject record) {
		PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
		tradeRecord.mWTBH = record.b("65");// 委托编号
		tradeRecord.mStockCode = record.b("63");// 合约代码
		tradeRecord.mMarketCode = record.b("54");// 市场代码
		StringBuffer hqMarket = new StringBuffer();
		StringBuffer hqStockCode = new StringBuffer();
		PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeRecord.mMarketCode, tradeRecord.mStockCode,
				hqMarket, hqStockCode);
		// The quote-side code from the trade-to-quote mapping is preferred as the display name;
		// the record's own name field 64 is used only when that mapping yields an empty code, and
		// a missing name becomes an empty string.
		String mainCodeName = hqStockCode.toString();
		if (!mainCodeName.isEmpty()) {
			tradeRecord.mStockMC = mainCodeName;
		} else {
			String stockMC = record.b("64");
			if (TextUtils.isEmpty(stockMC)) {
				stockMC = "";
			}
			tradeRecord.mStockMC = stockMC;
		}

		tradeRecord.mWTBH = record.b("65");// 委托编号
		tradeRecord.mWTSHJ = record.b("160");// 委托时间
		tradeRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeRecord.mMarketCode, "");// 股东账户
		tradeRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeRecord.mMarketCode);// 席位号
		tradeRecord.mXDXW = record.b("162");// 席位代码
		tradeRecord.mWTZT = record.b("156");// 委托状态
		tradeRecord.mWTZTMC = record.b("157");// 委托状态名称

		tradeRecord.mBiaodiCode = record.b("121");
		tradeRecord.mBiaodiMC = record.b("122");
		tradeRecord.mWTPrice = record.b("129");// 委托价格
		tradeRecord.mKZZD = record.b("44");// 扩展字段

		{
			// 委托数量去掉已成交的
			String wtsl_str = record.b("130");
			String cjsl_str = record.b("113");
			int wtsl = 0;
			int cjsl = 0;
			if (wtsl_str != null) {
				if (wtsl_str.length() == 0) {
					wtsl_str = "0";
				}
				wtsl = (int) PbSTD.StringToValue(wtsl_str);
			}
			if (cjsl_str != null) {
				if (cjsl_str.length() == 0) {
					cjsl_str = "0";
				}
				cjsl = (int) PbSTD.StringToValue(cjsl_str);
			}
			wtsl = wtsl - cjsl;
			tradeRecord.mWTSL = String.valueOf(wtsl);// 委托数量
		}
		return tradeRecord;
	}

	/**
	 * Cancels the order at position pos in the cancellable-order list, after confirmation unless
	 * the confirm setting is off. An out-of-range position or a null record does nothing.
	 */
	private void showCancelConfirm(int pos) {

		// Cancelling needs a live trade connection; without one the user is told to retry and
		// nothing is sent.
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}

		JSONArray a = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

		if (pos >= a.size())
			return;
		JSONObject record = (JSONObject) a.get(pos);
		if (record == null)
			return;

		final PbTradeLocalRecord tradeRecord = buildTradeRecord(record);

		// A single dialog instance is reused: an open one is dismissed and cleared before new
		// content is set, so earlier text or buttons do not carry over.
		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		} else {
			mConfirmDialog = new PbAlertDialog(getActivity()).builder();
		}
		mConfirmDialog.clear();

		// With confirmation turned off the cancel is sent at once; the request id goes into slot
		// 12 of mColorArray, the same slot the confirm button writes.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			mColorArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType, tradeRecord.mWTBH,
					tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode,
					tradeRecord.mXWH, tradeRecord.mXDXW, tradeRecord.mKZZD);
			showProgress(0, false);
			return;
		}

		ArrayList<String> txtList = new ArrayList<>();
		txtList.add("委托编号:");
		txtList.add(tradeRecord.mWTBH);
		txtList.add("委托日期:");
		txtList.add(tradeRecord.mWTSHJ);
		txtList.add("委托状态:");
		txtList.add(tradeRecord.mWTZTMC);
		txtList.add("合约名称:");
		txtList.add(tradeRecord.mStockMC);
		txtList.add("委托价格:");
		txtList.add(tradeRecord.mWTPrice);
		txtList.add("撤单数量:");
		txtList.add(tradeRecord.mWTSL);

		mConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(txtList)
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
								mColorArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType, tradeRecord.mWTBH,
												tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode,
												tradeRecord.mXWH, tradeRecord.mXDXW, tradeRecord.mKZZD);

								mConfirmDialog.reSetSelfDefinedTenTxt();
								showProgress(0, false);
								MethodInfo.onClickEventEnd();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
								MethodInfo.onClickEventEnd();
							}
						}).show();
	}

	//fill order from message
	private void fillOrderFromMessage(Message message) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 非备兑或状态不为102时，重置下单按钮状态
		if (!bdFlag || (bdFlag && orderStatus != 102)) {
			orderStatus = 106;
			btnMarket.setEnabled(true);
			btnSellOpen.setEnabled(true);
			btnBuyClose.setEnabled(true);
			btnSellClose.setEnabled(true);
			btnOrderA.setEnabled(true);
			btnOrderB.setEnabled(true);

			refreshOrderViews();
		}

		int pos = message.arg1;
		char qbpcFlag;

		if (holdData != null) {
			JSONArray a = (JSONArray) holdData.get("data");
			if (pos < a.size()) {
				JSONObject record = (JSONObject) a.get(pos);
				mTradeRecordQBPC.clear();
				mTradeRecordKJFS.clear();

				String BDFlag = record.b("125");
				// Field 125 marks a covered position: only a leading '1' sets the covered flag,
				// and an empty or missing value counts as not covered.
				char flag = TextUtils.isEmpty(BDFlag) ? '0' : BDFlag.charAt(0);
				if (flag == '1')
					qbpcFlag = 1;
				else
					qbpcFlag = 0;
				if (qbpcFlag != 0) {
					mTradeRecordQBPC.mBDFlag = 1;
				} else {
					mTradeRecordQBPC.mBDFlag = 0;
				}

				float volume = PbSTD.StringToValue(record.b("112"));
				boolean isCJBS = volume > 0;

				String stockMC = record.b("64");
				String avgrPrice = record.b("136");
				String stockCode = record.b("63");
				String marketCode = record.b("54");
				//委托数量
				String wtSl = getOrderVolume(record);

				String title = String.format("%s        均价：%s    %s张", stockMC, avgrPrice, wtSl);

				JSONObject holdRecord = (JSONObject) ((JSONArray) holdData.get("data")).get(pos);
				String tradeStockCode = holdRecord.b("63");
				String tradeMarketCode = holdRecord.b("54");

				mTradeRecordQBPC.mMarketCode = marketCode;
				mTradeRecordKJFS.mMarketCode = marketCode;
				mTradeRecordQBPC.mStockCode = stockCode;
				mTradeRecordKJFS.mStockCode = stockCode;

				String maichumaicuCode = holdRecord.b("112");
				// The close side is the opposite of the held side: a value starting with '0'
				// closes with a sell ('1'), anything else with a buy ('0'). The reverse order then
				// reuses the same side to open the new position, so the close and the new open are
				// always opposite to the held position. An empty field 112 would throw here.
				if (maichumaicuCode.charAt(0) == '0') {
					mTradeRecordQBPC.mMMLB = '1';
				} else {
					mTradeRecordQBPC.mMMLB = '0';
				}

				if (mTradeRecordQBPC.mMMLB == '0') {
					mTradeRecordKJFS.mMMLB = '0';
				} else if (mTradeRecordQBPC.mMMLB == '1') {
					mTradeRecordKJFS.mMMLB = '1';
				}

				int mHQMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarketCode, tradeStockCode);
				PbStockRecord qbpcRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QQ().getData(qbpcRecord, (short) mHQMarket, tradeStockCode, false);

				//获取快捷反手下单方式
				int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode" + "_QQ", 0);

				String qbpcPrice = getPriceByMode(defaultKJFSMode, qbpcRecord, mTradeRecordQBPC.mMMLB, false);
				String kjfsPrice = getPriceByMode(defaultKJFSMode, qbpcRecord, mTradeRecordKJFS.mMMLB, false);

				mTradeRecordQBPC.mWTPrice = qbpcPrice;
				mTradeRecordKJFS.mWTPrice = kjfsPrice;
				//设置合约张数
				mTradeRecordQBPC.mWTSL = wtSl;
				mTradeRecordKJFS.mWTSL = wtSl;


				// The close leg is flagged '1' and the reverse leg '0' for KPBZ; both legs share
				// market, code, account, seat and quantity.
				mTradeRecordQBPC.mKPBZ = '1';
				mTradeRecordKJFS.mKPBZ = '0';

				String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarketCode, "");
				String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarketCode);
				mTradeRecordQBPC.mGDZH = GDZH;
				mTradeRecordQBPC.mXWH = XWH;
				mTradeRecordQBPC.mSJType = '0';
				mTradeRecordQBPC.contractName = stockMC;

				mTradeRecordKJFS.mGDZH = GDZH;
				mTradeRecordKJFS.mXWH = XWH;
				mTradeRecordKJFS.mSJType = '0';
				mTradeRecordKJFS.contractName = stockMC;

				ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();

				//设置委托数量
				tradeInfo.wtVolume = mTradeRecordQBPC.mWTSL;
				//获取成交均价
				tradeInfo.averagePrice = getAveragePrice();
				//设置委托价格
				tradeInfo.wtPrice = mTradeRecordQBPC.mWTPrice;
				//设置备兑标志
				tradeInfo.BDFlag = mTradeRecordQBPC.mBDFlag;
				//开平标志
				tradeInfo.KPBZ = mTradeRecordQBPC.mKPBZ;
				//买卖标志
				tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
				//设置时间类型
				tradeInfo.sjType = mTradeRecordQBPC.mSJType;
				// checkStep 2 marks this check as coming from the quick-reverse path before the
				// profit check runs.
				checkStep = 2;
				submitOrderCheck(tradeInfo);
			}
		}
	}


	/**
	 * Confirms and starts a quick reverse: close the held position, then open the opposite one.
	 * With confirmation off it starts at once; otherwise it starts only from the confirm button.
	 */
	private void showEntrustConfirm() {
		//获取合约名称
		String stockMC = mTradeRecordQBPC.contractName != null ? mTradeRecordQBPC.contractName : mTradeRecordQBPC.mStockCode;
		String qbpcButtonText = mTradeRecordQBPC.mMMLB == '1' ? "卖出平仓" : "买入平仓";
		String kjfsButtonText = "";
		if (mTradeRecordKJFS.mMMLB == '0') {
			kjfsButtonText = "买入开仓";
		} else if (mTradeRecordKJFS.mMMLB == '1') {
			kjfsButtonText = "卖出开仓";
		}

		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		} else {
			mConfirmDialog = new PbAlertDialog(getActivity()).builder();
		}
		mConfirmDialog.clear();

		// The current cid is captured once, so the confirm button starts the reverse under the
		// account that was active when the dialog opened.
		final int cid = PbJYDataManager.getInstance().getCurrentCid();

		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			PbKJFSManager.getInstance().startKjFs(bizType, bizSubType, mTradeRecordQBPC, mTradeRecordKJFS, cid, handler);
		} else {
			mConfirmDialog.setTitle("委托确认").setOptionInfo(stockMC, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice,
					mTradeRecordQBPC.mWTSL, null)
					.setOptionJYLX(qbpcButtonText)
					.setKJFS()
					.setOptionInfo_fs(stockMC, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice,
							mTradeRecordKJFS.mWTSL)
					.setOptionJYLX_fs(kjfsButtonText)
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认快捷反手", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
							PbKJFSManager.getInstance().startKjFs(bizType,
									bizSubType, mTradeRecordQBPC,
									mTradeRecordKJFS, cid, handler);
							MethodInfo.onClickEventEnd();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
		}

	}

	private void stopRefreshTimer() {
		if (mQuoteTimer != null) {
			mQuoteTimer.cancel();
		}

		mQuoteTimer = null;
	}

	private void stopPollTimer() {
		if (mPollTimer != null) {
			mPollTimer.cancel();
		}
		mPollTimer = null;
	}

	/**
	 * Picks an order price by the quick-reverse price mode: 0 takes field 72 for a sell side and
	 * 73 for a buy side, optionally moved one price step when the matching CHAOYI setting is on; 1
	 * takes field 5; 2 takes the opposite field of mode 0; 3 and 4 take fields 70 and 71. Any
	 * other mode returns an empty string.
	 */
	private String getPriceByMode(int defaultKJFSMode, PbStockRecord record, char flag, boolean isFromUpdatePate) {
		String orderPrice = "";
		switch (defaultKJFSMode) {
			case 0:
				{
					boolean PriceDefaultMode = false;
					// isFromUpdatePate chooses which stored setting controls the one-step shift,
					// either the close-all setting or the quick-reverse setting.
					if (isFromUpdatePate) {
						PriceDefaultMode = PbPreferenceEngine.getInstance().getBoolean(
								"MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
					}else {
						PriceDefaultMode = PbPreferenceEngine.getInstance().getBoolean(
								"MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
					}
					if (flag == '1') {
						orderPrice = PbViewTools.getStringByFieldID(record, 72);
						if(PriceDefaultMode){
							orderPrice = PbViewTools.getPriceByStep(orderPrice, mMinPriceDelta, false, mPriceDecimals);
						}
					} else {
						orderPrice = PbViewTools.getStringByFieldID(record, 73);
						if(PriceDefaultMode){
							orderPrice = PbViewTools.getPriceByStep(orderPrice, mMinPriceDelta,true, mPriceDecimals);
						}
					}
					break;
				}
			case 1:
				orderPrice = PbViewTools.getStringByFieldID(record, 5);
				break;
			case 2:
				if(flag == '1'){
					orderPrice = PbViewTools.getStringByFieldID(record, 73);
				}else{
					orderPrice = PbViewTools.getStringByFieldID(record, 72);
				}
				break;
			case 3:
				orderPrice = PbViewTools.getStringByFieldID(record, 70);
				break;
			case 4:
				orderPrice = PbViewTools.getStringByFieldID(record, 71);
				break;
			default:
				break;
		}
		return orderPrice;
	}


	/**
	 * Returns "" when no contract is selected. When chaoyiMode is off and no price mode is set,
	 * the typed price is used as it is; otherwise quote fields are read, falling back to the other
	 * side's field when the first one is empty.
	 */
	private String getPriceForDirection(char direction, Boolean isBuy) {
		String price = "";

		if (mCurrentStockRecord == null){
			return "";
		}



		if(fokStateIndex != -1 && !chaoyiMode){
			switch (fokStateIndex) {
				case 0:
				case 2: {
					// This typed value is always overwritten below, so in modes 0 and 2 the quote
					// price wins over the edit box.
					price = priceEdit.getText().toString();
					if (isBuy) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
						if(price.isEmpty()) {
							price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
						}
					} else {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
						if(price.isEmpty()) {
							price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
						}
					}
					break;
				}
				case 1: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					}
					break;
				}
				case 3: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 70);
					break;
				}
				case 4: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 71);
					break;
				}
				case 5:
				case 6:
				case 7:
				default:
					break;
			}
		}else if(chaoyiMode){
			if(fokStateIndex == 0 || fokStateIndex == 2){
				if (isBuy) {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
					}
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, true, mPriceDecimals);
				} else {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					}
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, false, mPriceDecimals);
				}
			}else if(fokStateIndex == 1){
				price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
				if(price.isEmpty()) {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
				}

				if (isBuy) {
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, true, mPriceDecimals);
				} else {
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, false, mPriceDecimals);
				}
			}
		} else {
			price = priceEdit.getText().toString();
		}

		return price;
	}



}
