package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
		View.OnTouchListener,
		AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private int accountId;// 帐户ID，用于功能请求
	private int branchId;// 营业部ID，用于功能请求
	private PbStockRecord currentStock;

	private int[] requestCodes;// 功能请求ID
	public ArrayList<Integer> mWTRequestCodeArray;

	/** 买卖档视图，显示价格和委托量 */
	private PbAutoScaleTextView askPriceView, askVolumeView;// 卖1
	private PbAutoScaleTextView bidPriceView, bidVolumeView;// 买1
	private PbAutoScaleTextView nameView;

	private boolean chaoYiMode;
	private float priceStep;

	private int orderMode;// 当前下单方式，-1 表示自定义价格
	private int currentOrderFlag = 204;
	private TextView bidVolumeText;
	private TextView downMinText;
	private TextView changeText;
	private RadioGroup radioGroup;
	private JSONObject holdStockData;

	private View footerView;

	ViewFlipper viewFlipper;

	private ArrayList<PbTrendRecord> trendRecords;

	private ArrayList<PbDealRecord> dealRecords;
	private ArrayList<PbCJListData> cjListRecords;
	private RadioGroup orderTypeGroup;
	private RadioGroup futuresModeGroup;
	private View buyOpenBtn;

	// chicang
	private PbXhCCView ccView;
	// goldMxView
	private PbGoldMxView goldMxView;
	// PbTrendLineView
	private PbTrendLineView trendLineView;

	private EditText priceEdit;


	int	filterSize;
	int columnIndex;
	private PbAutoCompleteTextView codeInput;

	ArrayList<PbStockSearchDataItem> searchItems;

	private void requestSplitOrder(PbTradeLocalRecord newRecord) {
		int default_chaidan_num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int orderNum = PbSTD.StringToInt(newRecord.mWTSL);

		// An order is split only when a positive split size is set and the order is larger than
		// it. A zero setting, or an order at or below the size, goes out as one request in the
		// else branch.
		if (default_chaidan_num > 0 && default_chaidan_num < orderNum) { // 拆单条件下才拆单
			if(mWTRequestCodeArray == null){
				mWTRequestCodeArray = new ArrayList<Integer>();
			}
			// The tokens of an earlier split order are dropped first, so the list holds only the
			// chunks of this order.
			mWTRequestCodeArray.clear();//清空保存的tokenid
			// Each pass sends at most default_chaidan_num units and subtracts it, so the chunks
			// always add up to the whole order and the last chunk carries the remainder. For
			// example, 25 with a split size of 10 sends 10, 10 and 5.
			while (orderNum > 0) {
				int orderNumTmp;
				if (orderNum > default_chaidan_num) {
					orderNumTmp = default_chaidan_num;
				} else {
					orderNumTmp = orderNum;
				}
				orderNum -= orderNumTmp;
				String valueTmp = PbSTD.IntToString(orderNumTmp);
				int nTokenID = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, newRecord.mMarketCode, newRecord.mStockCode,
						newRecord.mMMLB, newRecord.mKPBZ, valueTmp, newRecord.mWTPrice,
						newRecord.mGDZH, newRecord.mXWH,  newRecord.mBDFlag, newRecord.mSJType, "1");
				mWTRequestCodeArray.add(nTokenID);
				try {
					// The sleep runs on the calling thread after every chunk, the last one
					// included. With n chunks the caller blocks for n times m_wtIntervalTime
					// before showProgress is reached.
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			// An order that is not split stores its single token in requestCodes[5], not in
			// mWTRequestCodeArray.
			requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, newRecord.mMarketCode, newRecord.mStockCode,
					newRecord.mMMLB, newRecord.mKPBZ, newRecord.mWTSL, newRecord.mWTPrice,
					newRecord.mGDZH, newRecord.mXWH,  newRecord.mBDFlag, newRecord.mSJType, "1");
			showProgress();
		}
	}

	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		JSONArray listDRWT = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (listDRWT == null) {
			return;
		}
		PbLog.d("WTCD", "drwt" + listDRWT.size());
		// Only the first entry whose "65" field matches wtbh and whose status passes
		// isCDStatusEnabled is sent for cancellation. A matching entry with a disabled status is
		// skipped, and the search goes on.
		for (int i = 0; i < listDRWT.size(); ++i) {
			JSONObject data = (JSONObject) listDRWT.get(i);
			String wtbh_temp = data.b("65");
			// This runs for every entry scanned, matching or not, so after a miss the record keeps
			// the stock code of the last entry in the list.
			record.mStockCode = data.b("63");
			// This reads the market the record had before "54" overwrites it below, so the seat
			// number comes from the caller's market.
			String xwh_temp = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
			if (wtbh_temp.equalsIgnoreCase(wtbh)) {
				String status = data.b("156");
				if (PbDataTools.isCDStatusEnabled(status)) {
					record.mWTBH = data.b("65");
					record.mWTSHJ = data.b("160");// 委托时间
					record.mGDZH = record.mGDZH;
					record.mMarketCode = data.b("54");// 交易市场
					record.mXWH = xwh_temp;
					record.mXDXW = data.b("162");// 下单席位
					record.mWTZT = data.b("156");
					record.mWTZTMC = data.b("157");
					record.mBiaodiCode = data.b("121");
					record.mBiaodiMC = data.b("122");
					record.mWTPrice = data.b("129");// 委托价格
					record.mWTSL = data.b("130");// 委托数量
					String themarket = data.b("44");
					PbLog.d("WTCD", record.mWTBH);

					requestCodes[12] = PbJYDataManager.getInstance()
							.Request_WTCD(-1, accountId, branchId, record.mWTBH,
									record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
									record.mXDXW, themarket);
					return;
				} else {
					PbLog.d("WTCD", "drwtcontinuetempWTBH");
					continue;
				}
			}
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord newRecord, boolean rfrFlag) {
		int default_chaidan_num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int orderNum = PbSTD.StringToInt(newRecord.mWTSL);
		String stockMarket = newRecord.mMarketCode;
		String stockCode = newRecord.mStockCode;

		// This uses the same split rule as requestSplitOrder, but chunk tokens are kept only when
		// rfrFlag is set.
		if (default_chaidan_num > 0 && default_chaidan_num < orderNum) { // 拆单条件下才拆单
			// When rfrFlag is false, the token list is neither created nor cleared.
			if (rfrFlag) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				mWTRequestCodeArray.clear();//清空保存的tokenid
			}
			while (orderNum > 0) {
				int orderNumTmp;
				if (orderNum > default_chaidan_num) {
					orderNumTmp = default_chaidan_num;
				} else {
					orderNumTmp = orderNum;
				}
				orderNum -= orderNumTmp;
				String valueTmp = PbSTD.IntToString(orderNumTmp);
				char timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
				char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
				int nTokenID = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, stockMarket, stockCode,
						newRecord.mMMLB, newRecord.mKPBZ, valueTmp, newRecord.mWTPrice,
						newRecord.mGDZH, newRecord.mXWH, newRecord.mBDFlag, newRecord.mSJType, '2', timeCondition, volumeCondition, '1', "0", "2");
				if (rfrFlag) {
					mWTRequestCodeArray.add(nTokenID);
				}
				try {
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			char timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
			char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
			// When rfrFlag is false and the order is not split, no request is sent at all, yet
			// showProgress still runs.
			if (rfrFlag) {
				// Unlike the split path, this call also passes newRecord.mTBBZ.
				requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1, accountId, branchId, stockMarket, stockCode,
						newRecord.mMMLB, newRecord.mKPBZ, newRecord.mWTSL, newRecord.mWTPrice,
						newRecord.mGDZH, newRecord.mXWH, newRecord.mBDFlag, newRecord.mSJType, '2', timeCondition, volumeCondition, '1', "0", newRecord.mTBBZ, "2");
			}
			showProgress();
		}
	}

	private void refreshLastPrice() {
		// The step is reset before any early return. When no tick is found it stays 0, and the
		// step-based price adjustments then have no step to apply.
		priceStep = 0;
		if (currentStock == null) {
			return;
		}

		String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
		PbTradeData trade_data = PbJYDataManager.getInstance().getCurrentTradeData();
		if (trade_data == null)
			return;
		JSONArray jsonArray = (JSONArray) trade_data.GetStepOptionDealedList().get("data");
		if (jsonArray != null) {
			int array_size = jsonArray.size();
			for (int i = 0; i < array_size; i++) {
				JSONObject record_object = (JSONObject)jsonArray.get(i);
				String market_code = record_object.b("54");
				String trade_code = record_object.b("63");

				StringBuffer hqCode = new StringBuffer();
				PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market_code, trade_code, hqCode, new StringBuffer());

				// A row counts only when both the converted quote code and the trade market match
				// the current stock; the first match wins.
				if (hqCode.toString().equalsIgnoreCase(currentStock.ContractID) &&
						market_code.equalsIgnoreCase(tradeMarketCode)) {
					String tick = record_object.b("245");
					priceStep = PbSTD.StringToValue(tick);
					String displayTick = PbSTD.subZeroAndDot(tick);
					downMinText.setText(displayTick);
					changeText.setText(displayTick);
					break;
				}
			}
		}
	}

	/**
	 * orderWay chooses the price source: 0 follows direction with an optional one-step shift, 1
	 * uses the latest price, 2 uses the opposite side to case 0, and 3 and 4 read fields 70 and
	 * 71. Any other value returns an empty string.
	 */
	private String getOrderInputText(int orderWay, PbStockRecord stockRecord, char direction, boolean closeOutAll) {//委托方式，股票信息，买卖方向
		String result = "";
		switch (orderWay) {
			case 0: {
				boolean chaoyiModeState;
				if (closeOutAll) {
					chaoyiModeState = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH",	false);
				} else {
					chaoyiModeState = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH",	false);
				}
				// This checks currentStock, but the price is read from stockRecord; only the
				// decimals for the step shift come from currentStock.
				if (currentStock == null)
					break;
				// Direction '1' starts from field 72 and shifts with false; any other direction
				// starts from field 73 and shifts with true.
				if (direction == '1') {
					result = PbViewTools.getStringByFieldID(stockRecord, 72);
					if (chaoyiModeState) {
						result = PbViewTools.getPriceByStep(result, priceStep, false, currentStock.PriceDecimal);
					}
				} else {
					result =  PbViewTools.getStringByFieldID(stockRecord, 73);
					if (chaoyiModeState) {
						result = PbViewTools.getPriceByStep(result, priceStep, true, currentStock.PriceDecimal);
					}
				}
				break;
			}
			case 1:
				result = PbViewTools.getStringByFieldID(stockRecord, 5); // 最新价
				break;
			case 2:
				result = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
						: PbViewTools.getStringByFieldID(stockRecord, 72);
				break;
			case 3:
				result = PbViewTools.getStringByFieldID(stockRecord, 70);
				break;
			case 4:
				result = PbViewTools.getStringByFieldID(stockRecord, 71);
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Empty fields fall back to the other side of the book, so a one-sided quote still gives a
	 * price. orderMode -1 outside chaoYi mode returns the user's typed text.
	 */
	private String getOrderPriceText(char orderDirection, Boolean isClickOrder) {  //便于更新界面的价格表示方式
		String priceText = "";
		if (currentStock == null)
			return "";

		if (this.orderMode != -1 && !this.chaoYiMode) {
			switch (this.orderMode) {
				case 0:
				case 2:
					if (isClickOrder) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText.isEmpty()) {
							priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						}
						break;
					}
					priceText = PbViewTools.getStringByFieldID(currentStock, 72);
					if (priceText.isEmpty()) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					break;
				case 1:
					priceText = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
					if (priceText.isEmpty()) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					break;
				default:
					break;
			}
		} else if (this.chaoYiMode) {
			// In chaoYi mode, modes other than 0, 1 and 2 (including -1) leave the price empty.
			if (this.orderMode != 0 && this.orderMode != 2) {
				if (this.orderMode == 1) {
					String value_3 = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
					if (value_3.isEmpty()) {
						value_3 = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					if (isClickOrder) {
						priceText = PbViewTools.getPriceByStep(value_3, priceStep, true, currentStock.PriceDecimal);
					} else {
						priceText = PbViewTools.getPriceByStep(value_3, priceStep, false, currentStock.PriceDecimal);
					}
				}
			} else if (isClickOrder) {
				String value_0 = PbViewTools.getStringByFieldID(currentStock, 73);
				priceText = PbViewTools.getPriceByStep(value_0.isEmpty() ? PbViewTools.getStringByFieldID(currentStock, 72)
						: value_0, priceStep, true, currentStock.PriceDecimal);
			} else {
				String value_1 = PbViewTools.getStringByFieldID(currentStock, 72);
				priceText = PbViewTools.getPriceByStep(value_1.isEmpty() ? PbViewTools.getStringByFieldID(currentStock, 73)
						: value_1, priceStep, false, currentStock.PriceDecimal);
			}
		} else {
			priceText = priceEdit.getText().toString();
		}
		return priceText;
	}

	private void clearDealRecords() {
		dealRecords.clear();// 分笔成交缓存
		cjListRecords.clear();// GOLDVIEW 分笔成交缓存
		if (goldMxView != null) {
			goldMxView.updateData(cjListRecords);// 更新分笔成交
		}
	}

	private void clearTrendRecords() {
		trendRecords.clear();
		if (trendLineView != null) {
			trendLineView.updateAllView();
		}
	}

	public void updateDataOfCurrentOption(boolean isStockChagned,
										  PbCodeInfo newCodeInfo) {
		// The saved defaults and the price-mode text are reloaded only when isStockChagned is
		// false.
		if (!isStockChagned) {
			// 切换委托方式为下单界面的默认下单方式
			this.orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
			this.chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);
			// This indexes sKjbjTypesSH with the stored preference, so the saved mode must be a
			// valid index into that array.
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderMode]);
		}

		if (newCodeInfo != null) {
			PbStockRecord record = new PbStockRecord();
			// The cached quote is used first. Otherwise loadStockRecord builds a record from the
			// name table, and it may leave currentStock unchanged if the code is not found.
			if (PbHQDataManager.getInstance().getHQData_Other().getData(record, newCodeInfo.MarketID, newCodeInfo.ContractID, false)) {
				currentStock = record;
			} else {
				loadStockRecord(newCodeInfo);
			}

			if (!isStockChagned) {
				if (currentStock != null) {
					codeInput.setText(currentStock.ContractName, 0.0);
					queryTick();
					queryTrend();
					subscribeHQCodes(newCodeInfo, null);
				}
				// The update timer starts whenever the flag is false and newCodeInfo is given,
				// even when no stock was resolved.
				startUpdateTimer(100L);
			}
		}
	}

	public void resetHQViews() {
		nameView.setText(getResources().getString(R.string.IDS_QH_NULL));
		nameView.setTextColor(PbViewTools.getColor(0));
		bidVolumeText.setText(getResources().getString(R.string.IDS_QH_NULL));
		bidVolumeText.setTextColor(PbViewTools.getColor(0));
		bidPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
		bidVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));

		askPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
		askVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));

		// Hold counts, connection text, tick and order defaults are reset together, so no value
		// from the previous stock stays on screen.
		unusedHandler();

		clearHoldCounts();
		getConnectStateText();

		priceStep = 0;
		downMinText.setText("");
		changeText.setText("");
		loadOrderDefaults();

		if (ccView != null) {
			ccView.resetCurrentIndex();
		}

		clearDealRecords();
		clearTrendRecords();
	}

	public void onCurrentOptionChanged(String oldStockCode_1, boolean isStockMarketChanged, PbCodeInfo newCodeInfo) {
		updateDataOfCurrentOption(isStockMarketChanged, newCodeInfo);
		updateOrderPriceBtn();

		if (currentStock == null) {
			codeInput.setText("");
			resetHQViews();
		} else {
			if (!isStockMarketChanged) {
				codeInput.setText(currentStock.ContractName, 0.0);
				refreshLastPrice();
				loadOrderDefaults();
				getConnectStateText();
				// Cash stock markets show the order-type group and set their own buttons. Other
				// markets show the mode group, enable buy and footer, and reset the order flag to
				// 204.
				if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
					orderTypeGroup.setVisibility(View.VISIBLE);
					futuresModeGroup.setVisibility(View.GONE);
					setupStockOrderButtons();
				} else {
					orderTypeGroup.setVisibility(View.GONE);
					futuresModeGroup.setVisibility(View.VISIBLE);
					buyOpenBtn.setEnabled(true);
					footerView.setEnabled(true);
					currentOrderFlag = 204;
				}
			}

			// The quote rows are refreshed for any resolved stock, whether or not the market
			// changed.
			String dbkcx = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
			nameView.setTextColor(PbViewTools.getColorByFieldID(currentStock, 5));
			nameView.setText(dbkcx);
			String field17Text = PbViewTools.getStringByFieldID(currentStock, 17);
			bidVolumeText.setTextColor(PbViewTools.getColorByFieldID(currentStock, 17));
			bidVolumeText.setText(field17Text);
			bidPriceView.setText(PbViewTools.getStringByFieldID(currentStock, 72));
			bidVolumeView.setText(PbViewTools.getStringByFieldID(currentStock, 60));
			askPriceView.setText(PbViewTools.getStringByFieldID(currentStock, 73));
			askVolumeView.setText(PbViewTools.getStringByFieldID(currentStock, 61));
		}
	}

	private void loadStockRecord(PbCodeInfo codeInfo) {
		if (codeInfo == null) {
			return;
		}
		PbStockRecord record = new PbStockRecord();
		// The name table is searched only on a cache miss. If no entry matches, currentStock keeps
		// its previous value, and the market info below is then applied to that stock.
		if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false)) {
			PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
			if (table != null) {
				for (int i = 0; i < table.getNum(codeInfo.MarketID); i++) {
					PbNameTableItem item = table.getItemData(i);
					if (item != null && item.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
						currentStock = record;
						currentStock.PriceDecimal = item.PriceDecimal;
						currentStock.PriceRate = item.PriceRate;
						currentStock.VolUnit = item.VolUnit;
						currentStock.ContractName = item.ContractName;
						currentStock.ContractID = item.ContractID;
						currentStock.MarketID = item.MarketID;
						currentStock.GroupCode = item.GroupCode;
						currentStock.GroupOffset = item.GroupOffset;
						currentStock.ExchContractID = item.ExchContractID;
						currentStock.GroupOffset = item.GroupOffset;
						currentStock.GroupFlag = item.GroupFlag;
						break;
					}
				}
			}
			if (currentStock == null) {
				return;
			}

			PbMarketBasicInfo.PbMarketGroupInfo marketGroupInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(currentStock.MarketID, null, currentStock.GroupOffset);
			PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentStock.MarketID);
			if (marketBasicInfo != null) {
				currentStock.MarketCode = marketBasicInfo.Code;
			}
			if (marketGroupInfo != null) {
				currentStock.TradeFields = marketGroupInfo.TradeFields;
				// Four units each of the trading-session start and end arrays are copied from the
				// group info.
				PbSTD.memcpy(currentStock.Start, marketGroupInfo.Start, 4);
				PbSTD.memcpy(currentStock.End, marketGroupInfo.End, 4);
				currentStock.GroupFlag = marketGroupInfo.Flag;
			} else {
				PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + (int) currentStock.HQRecord.MarketID + ",code=" + currentStock.HQRecord.ContractID);
			}

			// The built record is added to the cache, so the next getData for this code hits
			// directly.
			PbHQDataManager.getInstance().getHQData_Other().addRecord(currentStock, false);
		}
	}
	
	public void setPriceEditContent(String text) {// 设置委托方式
		int iRecordCount = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, text);
		// A known mode label maps to its mode number. Empty or unknown text means a custom price,
		// which is -1.
		if (!text.isEmpty() && iRecordCount >= 0) {
			this.orderMode = PbQqSJPopWindow.sKjbjModeSH[iRecordCount];
		} else {
			this.orderMode = -1;//表示自定义价格
		}
		
		// In chaoYi mode the label's last character is swapped for the chaoYi suffix. This indexes
		// sKjbjTypesSH with orderMode, so a -1 here would fail.
		if (this.chaoYiMode) {
			String orderModeString = PbQqSJPopWindow.sKjbjTypesSH[this.orderMode];
			text = orderModeString.substring(0, orderModeString.length() - 1) + "\u8d85\u4e00";
		}
		
		priceEdit.setText( text );
	}
	
	public void updateChiCang(boolean bIsWTSuccess) {//处理持仓回调
		if (ccView != null) {
			PbTradeData currentData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (currentData == null)
				return;

			// Only a successful order reloads holdings, funds and quote subscriptions; otherwise
			// the view just redraws its current data.
			if (bIsWTSuccess) {
				holdStockData = currentData.GetHoldStock();
				if (holdStockData == null) {
					return;
				}
				detailHoldListJustMSSL();
				// A clone is handed to the view, so it does not share the object kept in
				// holdStockData.
				ccView.updateData((JSONObject)holdStockData.clone());
				requestMoney();
				subscribeHQCodes(null, null);
			} else {
				ccView.notifyDataSet();
			}
		}
	}
}
