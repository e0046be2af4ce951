package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {


	private static final String ENTRUSTTYPE_ChaoYi = "超一";

	public View mView;
	LinearLayout contentLayout;


	private TextView buyOpenText;
	private TextView sellOpenText;
	private View btnFok;

	private EditText priceEdit;
	private View addPriceView;
	private PbGJSTrendFiveView trendFiveView;
	private PbGjsKCView kcView;
	private PbQhCCView ccView;
	private PbTrendLineView trendLineView;
	private PbGjsSelfView selfView;
	private JSONObject holdStockJson;
	private JSONObject holdJson;
	private JSONObject accountInfoJson;
	private int[] holdCounts;// 4个计数
	private TextView maxBuyText;
	private TextView maxSellText;
	private TextView maxSellPendingText;
	private TextView buyCountText;
	private TextView labelOrderType;
	ViewFlipper viewFlipper;
	private PbQQCodePriceKeyBoard keyBoard;
	private ArrayList<PbCodeInfo> codeInfoList;
	private int codeIndex;

	private PbQqSJPopWindow popWindow;


	private int flipperIndex = 1;// 当前显示的视图下标
	private PbCodeInfo currentCode = null;
	private PbStockRecord currentRecord = null;
	public boolean mbFok = false;// 是否FOK
	public boolean mbFak = false;//是否FAK
	private int orderModeIndex = 0;// 选中的模式索引
	private int selectedIndex = -1;// 默认选中的持仓索引
	private int marketType = 2;// 2 上交 3 深交 4 上期 5 大连 6 郑商 7 中金
	public int mViewSwitcherIndex = 1;// 持仓下标
	private char directionFlag;
	private boolean pingJinFlag = false;// 是否选择平今
	int reducedListLimit = listLimit - 5;

	private int defaultOrderMode = -1;// 默认委托模式
	private boolean chaoYiEnabled = false;// 超一状态



	private void updateTrendFiveData() {
		if (trendFiveView != null) {
			trendFiveView.updateData(currentRecord);
		}
	}

	/**
	 * Each case only acts when the mode changes, and creates its view lazily. The flipper is
	 * switched only when the call comes from the menu; otherwise only the data is refreshed.
	 */
	private void switchViewMode(int viewIndex, boolean isFromMenu) {
		switch (viewIndex) {
		case 0:// 五档
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (trendFiveView == null) {
					trendFiveView = new PbGJSTrendFiveView(mActivity, this.messageHandler);
				}
				// If the upper area is at least 200dp tall, the five-level view is fixed at 200dp,
				// converted to pixels.
				View view = (View) mView.findViewById(R.id.fragment_up);
				view.getLayoutParams();
				int layoutHeight = view.getHeight();
				int temp = PbViewTools.px2dip(mActivity, layoutHeight);
				if(temp >= 200 ){
					int halfScreenHeightPx = PbViewTools.dip2px(mActivity, 200.0F);
					viewFlipper.setMeasureAllChildren(true);
					trendFiveView.getLayoutParams().height =halfScreenHeightPx;
				}
				updateTrendFiveData();
				if (isFromMenu)
					showFlipperView(viewIndex, trendFiveView);
			}
			break;
		case 1:// 持仓
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (ccView == null) {
					ccView = new PbQhCCView(mActivity, this.messageHandler);
				}
				requestHoldStock(null, null);
				if (isFromMenu)
					showFlipperView(viewIndex, ccView);
			}
			break;
		case 2:
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (kcView == null) {
					kcView = new PbGjsKCView(mActivity, this.messageHandler);
				}
				kcView.updateData();
				if (isFromMenu)
					showFlipperView(viewIndex, kcView);
			}
			break;
		case 3:// 分时图
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (trendLineView == null) {
					trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
				}
				trendLineView.layoutTrendText.setVisibility(View.GONE);
				trendLineView.updateData(currentRecord,null);
				if (isFromMenu)
					showFlipperView(viewIndex, trendLineView);
				requestTrend();
			}
			break;
		case 4:// 自选板
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (selfView == null) {
					selfView = new PbGjsSelfView(mActivity, this.messageHandler);
				}
				selfView.updateData();
				if (isFromMenu)
					showFlipperView(viewIndex, selfView);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The flipper holds only one child: the new view is added, shown, then the old first child is
	 * removed. Showing the same index again is ignored.
	 */
	private void showFlipperView(int index, View view) {
		if (index == flipperIndex) {
			return;
		}
		viewFlipper.addView(view);
		flipperIndex = index;
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}

	public void updateOptionDataForResume() {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCode = PbGlobalData.getInstance().getCurrentOption();
		}
		if (currentCode != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			// If a quote record is already cached, it is used and subscribed; otherwise one is
			// built from the name table. Price step and labels are reset in both cases.
			if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCode.MarketID, currentCode.ContractID,
					false)) {
				currentRecord = stockRecord;
				subscribeQuotes(currentCode, null);
				loadPriceStep();
				// 清空参数
				resetLabels();
			}else{
				loadStockRecord(currentCode);
				loadPriceStep();
				resetLabels();
			}
		}
		startOrderTimer(100);
	}

	public void updateOptionData(boolean isFromOnCreat) {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCode = PbGlobalData.getInstance().getCurrentOption();
		}

		if(!isFromOnCreat){
			// When not called from creation, the stored default mode, 0 if unset, is turned back
			// into display text through the Shanghai table; setPriceEditContent then maps that
			// text to a mode code again.
			defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
					"DefaultOrderMode_GJS",0);

			chaoYiEnabled =PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"DefaultOrderMode_CHAOYI_GJS",false);
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
		}

		if (currentCode != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCode.MarketID, currentCode.ContractID,
					false)) {
				currentRecord = stockRecord;
				subscribeQuotes(currentCode, null);
				loadPriceStep();
				// 清空参数
				resetLabels();
			}else{
				loadStockRecord(currentCode);
				loadPriceStep();
				resetLabels();
			}
		}
		// The order timer is started only outside creation; the resume path always starts it.
		if(!isFromOnCreat){
			startOrderTimer(100);
		}
	}

	private void resetLabels() {
		// All four position counters are zeroed before the four limit labels are set back to the
		// empty text.
		if (holdCounts != null) {
			holdCounts[0] = 0;
			holdCounts[1] = 0;
			holdCounts[2] = 0;
			holdCounts[3] = 0;
		}
		maxBuyText.setText(getResources().getString(R.string.IDS_QH_NULL));
		maxSellText.setText(getResources().getString(R.string.IDS_QH_NULL));
		buyCountText.setText(getResources().getString(R.string.IDS_QH_NULL));
		maxSellPendingText.setText(getResources().getString(R.string.IDS_QH_NULL));
	}

	/**
	 * 将code转成stock，
	 */
	private void loadStockRecord(PbCodeInfo codeInfo) {
		if (codeInfo == null) {
			return;
		}
		PbStockRecord record = new PbStockRecord();
		// Only when no cached record exists is one built from the name table entry with the same
		// market and contract ID, filled with group and trade-session data, and cached.
		if(!PbHQDataManager.getInstance().getHQData_Other().getData(record, 
				codeInfo.MarketID, codeInfo.ContractID, false))
		{
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
			if (nameTable != null) {
				for(int i=0;i<nameTable.getNum(codeInfo.MarketID);i++) {
					PbNameTableItem item = nameTable.getItemData(i);
					if ((item != null) && (item.MarketID == codeInfo.MarketID)
							&& (codeInfo.ContractID.equalsIgnoreCase(item.ContractID))) {
						
						currentRecord = record;
						currentRecord.PriceDecimal = item.PriceDecimal;
						currentRecord.PriceRate = item.PriceRate;
						currentRecord.VolUnit = item.VolUnit;
						currentRecord.ContractName = item.ContractName;
						currentRecord.ContractID = item.ContractID;
						currentRecord.MarketID = item.MarketID;
						currentRecord.GroupCode = item.GroupCode;
						currentRecord.GroupOffset = item.GroupOffset;
						currentRecord.ExchContractID = item.ExchContractID;

						currentRecord.GroupOffset = item.GroupOffset;
						currentRecord.GroupFlag  = item.GroupFlag;
						break;
					}
				}
			}
			// currentRecord may still hold the previous contract when no name table entry matched,
			// and that record is what gets completed and cached below.
			if (currentRecord == null) {
				return;
			}
			PbMarketBasicInfo.PbMarketGroupInfo groupInfo = PbHQDataManager.getInstance().getMarketInfo()
					.searchMarketGroupInfo(currentRecord.MarketID, null, currentRecord.GroupOffset);
			PbMarketBasicInfo itemMI = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentRecord.MarketID);
			if (itemMI != null) {
				currentRecord.MarketCode = itemMI.Code;
			}
			if (groupInfo != null) {
				currentRecord.TradeFields = groupInfo.TradeFields;
				// The session start and end arrays are copied, 4 entries each, rather than shared
				// with the group info.
				PbSTD.memcpy(currentRecord.Start, groupInfo.Start, 4);
				PbSTD.memcpy(currentRecord.End, groupInfo.End, 4);
				currentRecord.GroupFlag = groupInfo.Flag;
			} else {
				PbLog.e("MyApp",
						"ERROR: MarketInfo.search failed,marketId=" + (int) currentRecord.HQRecord.MarketID + ",code="
								+ currentRecord.HQRecord.ContractID);
			}
			PbHQDataManager.getInstance().getHQData_Other().addRecord(currentRecord, false);
		}
	}

	// 更新所有数据
	public void updateAllData() {
		updateOptionDataForResume();
		// Account data is refreshed before positions, and position or trend data only for the view
		// currently shown, index 1 or 3.
		updateZJData();// 先更新账户信息
		if (flipperIndex == 1) {
			updateChiCang(true);// 再更新当前持仓
		}
		if ((flipperIndex == 3) &&(trendLineView!=null)) {
			trendLineView.updateData(currentRecord,null);
			trendLineView.updateAllView();
			requestTrend();
		}
	}

	// 更新账户信息
	public void updateZJData() {
		if (accountInfoJson == null) {
			accountInfoJson = new JSONObject();
		}
		// Any object created above is always replaced by GetMoney's result, which may be null.
		accountInfoJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	// 更新持仓信息
	public void updateChiCang(boolean isWholeRefresh) {
		PbTradeData currentData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (currentData == null) {
			return;
		}
		holdStockJson = currentData.GetHoldStock();
		if (holdStockJson == null) {
			return;
		}
		// A clone is kept so detailHoldListJustMSSL and the position view work on a copy, not on
		// the trade data's own JSON.
		holdJson = (JSONObject) holdStockJson.clone();
		// A whole refresh also re-filters the list and re-subscribes quotes; a partial refresh
		// only redraws.
		if(isWholeRefresh){
			detailHoldListJustMSSL();
		}
		if (ccView != null) {
			if(isWholeRefresh){
				ccView.updateData(holdJson, true, false);
				subscribeQuotes(null, null);
			}else{
				ccView.updateData(holdJson, false, false);
			}
		}
	}

	public void setPriceEditContent(String text) {
		// marketType keeps its last value when currentRecord is null or its MarketID is not
		// listed, so the lookup below uses the previous market's tables.
		if (currentRecord != null) {
			if (currentRecord.MarketID == 1021
					|| currentRecord.MarketID == 1091) {
				marketType = 3;// 深交
			} else if (currentRecord.MarketID == 1020
					|| currentRecord.MarketID == 1090) {
				marketType = 2;// 上交
			} else if (currentRecord.MarketID == 2000
					|| currentRecord.MarketID == 2001
					|| currentRecord.MarketID == 2090
					|| currentRecord.MarketID == 21001
					|| currentRecord.MarketID == 21005
					|| currentRecord.MarketID == 22001
					|| currentRecord.MarketID == 2002
					) {
				marketType = 4;// 上期
			} else if (currentRecord.MarketID == 2100
					|| currentRecord.MarketID == 2101
					|| currentRecord.MarketID == 2102
					|| currentRecord.MarketID == 2190
					|| currentRecord.MarketID == 21002
					|| currentRecord.MarketID == 21006) {
				marketType = 5;// 大连
			} else if (currentRecord.MarketID == 21003
					|| currentRecord.MarketID == 2200
					|| currentRecord.MarketID == 21007
					|| currentRecord.MarketID == 2201
					|| currentRecord.MarketID == 2290
					|| currentRecord.MarketID == 2202) {
				marketType = 6;// 郑商
			} else if (currentRecord.MarketID == 21004
					|| currentRecord.MarketID == 2300
					|| currentRecord.MarketID == 2390) {
				marketType = 7;// 中金
			}
		}
		// The displayed text is looked up in the table for this market type and mapped to a mode
		// code; empty text or a text not in the table gives -1.
		if (marketType == 3) {// 深交
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSZ, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSZ[defaultOrderMode];
			}
		} else if (marketType == 2) {// 上交
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSH[defaultOrderMode];
			}
		} else if (marketType == 4) {// 上期
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSHQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSHQH[defaultOrderMode];
			}
		} else if (marketType == 5) {// 大连
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesDLQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeDLQH[defaultOrderMode];
			}
		} else if (marketType == 6) {// 郑商
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesZZQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeZZQH[defaultOrderMode];
			}
		} else if (marketType == 7) {// 中金
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesZJQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeZJQH[defaultOrderMode];
			}
		}


		// This indexes sKjbjTypesSH with the already mapped mode value, and replaces the last
		// character of that text with the chao-yi label.
		if(chaoYiEnabled == true){//如果超一，显示在edt上面
			String s = popWindow.sKjbjTypesSH[defaultOrderMode];
			text = s.substring(0,s.length()-1)+ENTRUSTTYPE_ChaoYi;
		}
		priceEdit.setText(text);


		// Modes -1, 0, 1, 2, and any mode while chao-yi is on, count as limit orders, with FOK/FAK
		// and price stepping enabled; all other modes are market orders, so FOK and FAK are
		// cleared and disabled.
		if(defaultOrderMode == -1 || defaultOrderMode == 0 || defaultOrderMode == 1 || defaultOrderMode == 2 || chaoYiEnabled == true){
			labelOrderType.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
			if(popWindow !=null){
				popWindow.setCurrentSelected(0);
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}
			}
			if(keyBoard!=null){
				keyBoard.setFoKEnabled(true);
				keyBoard.setFaKEnabled(true);
			}
			btnFok.setEnabled(true);
			addPriceView.setEnabled(true);

		}
		else{
			labelOrderType.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
			mbFok = false;
			mbFak = false;
			updateFokState(mbFok);
			updateFakState(mbFak);
			if(keyBoard!=null){
				keyBoard.setFoKEnabled(false);
				keyBoard.setFaKEnabled(false);
			}
			btnFok.setEnabled(false);
			addPriceView.setEnabled(false);
		}
	}

	private int priceCase = 0;// 当前合约持仓的价格状态
	public void updateOrderPriceBtn() {
		if (currentRecord == null) {
			buyOpenText.setText("----");
			sellOpenText.setText("----");
			return;
		}
		priceCase = 0;

		// Tag tracks the close-today flag across matching positions: 0 all non-'1', 1 all '1', 2
		// mixed; it stays -1 if no position matches.
		int Tag = -1;
		// holdJson is read without a null check, so updateChiCang must have filled it before this
		// runs.
		JSONArray dataArray = (JSONArray) holdJson.get("data");
		if (dataArray != null) {
			for (int nIndex = 0; nIndex < dataArray.size(); nIndex++) {
				JSONObject stockJson = (JSONObject) dataArray.get(nIndex);
				String tmTradeCode = stockJson.b("63");
				String tmTradeName = stockJson.b("54");
				StringBuffer code = new StringBuffer();
				int nMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmTradeName, tmTradeCode, code, null);
				if ((nMarketID == currentRecord.MarketID) && (code.toString().equalsIgnoreCase(currentRecord.ContractID))) {
					float price = PbSTD.StringToValue(stockJson.b("112"));
					// 不支持平今或没有平今标志时按 '2' 处理
					char pingjinFlag = '2';
					if (PbTradeData.IsTradeMarketSupportPingJin(tmTradeName)) {
						String pingJinString = stockJson.b("503");
						if (null != pingJinString) {
							pingjinFlag = pingJinString.charAt(0);
						}
					}
					int priceIsZero = price == 0 ? 1 : 0;
					// The first matching position sets priceCase to 1 when its price field "112"
					// is zero, or 2 when it is non-zero; it also seeds Tag from its close-today
					// flag.
					if (priceCase == 0) {
						priceCase += (priceIsZero == 1) ? 1 : 2;
						Tag = (pingjinFlag == '1') ? 1 : 0;
					} else {
						// A later position with a different zero/non-zero price moves priceCase to
						// 3, meaning prices are mixed; otherwise only Tag can change, to 2, when
						// the close-today flag differs.
						if (priceCase == 2) {
							if (priceIsZero == 1) {
								priceCase++;
							} else if (Tag == 0) {
								if (pingjinFlag == '1') {
									Tag = 2;
								}
							} else if (Tag == 1) {
								if (pingjinFlag == '2') {
									Tag = 2;
								}
							}
						} else if (priceCase == 1) {
							if (priceIsZero == 0) {
								priceCase += 2;
							} else if (Tag == 0) {
								if (pingjinFlag == '1') {
									Tag = 2;
								}
							} else if (Tag == 1) {
								if (pingjinFlag == '2') {
									Tag = 2;
								}
							}
						}
						// Once priceCase is 3 no later position can change the result, so the scan
						// stops early.
						if (priceCase == 3) {
							break;
						}
					}
				}
			}
		}
		// Mixed close-today flags push priceCase 1 or 2 out of the switch range, 13 or 14, so
		// orderModeIndex keeps its previous value instead of being set here.
		if ((priceCase == 1 || priceCase == 2) && (Tag == 2)) {// 平今标志不一致时移出上面的状态
			priceCase += 12;
		}

		switch (priceCase) {
			case 0:
				orderModeIndex =0;
				break;
			case 1:
				orderModeIndex =2;
				break;
			case 2:
				orderModeIndex =1;
				break;
			case 3:
				orderModeIndex =3;
				break;
			default:
				break;
		}
		// 选中了一笔持仓时按该笔持仓决定
		if (selectedIndex >= 0 && dataArray != null) {
			if (selectedIndex < dataArray.size() && priceCase != 0) {
				JSONObject stockJson = (JSONObject) dataArray.get(selectedIndex);
				int priceIsZero = PbSTD.StringToValue(stockJson.b("112")) == 0 ? 1 : 0;
				char flagChar = '2';
				if (PbTradeData.IsTradeMarketSupportPingJin(stockJson.b("54"))) {
					String pingjinFlag = stockJson.b("503");
					if (null != pingjinFlag) {
						flagChar = pingjinFlag.charAt(0);
					}
				}
				pingJinFlag = flagChar == '1';
				if (priceIsZero == 1){
					orderModeIndex =2;
				}else{
					orderModeIndex =1;
				}
			}
		}
		// With no matching position the close-today choice is always cleared.
		if (priceCase == 0){
			pingJinFlag = false;
		}

		String price = getPriceValueText(directionFlag);

		String buyString = "", sellString = "";
		// Modes 0 to 2 choose quote fields per side; modes 0 and 2 use fields 73 and 72 in
		// opposite order, and mode 1 uses field 5 for both buttons.
		if(defaultOrderMode == 0 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 73);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 72);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else if(defaultOrderMode == 1 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 5);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 5);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else if(defaultOrderMode == 2 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 72);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 73);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}else if(chaoYiEnabled == true ){//超一的盘口价
			if(defaultOrderMode == 0){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 73);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 72);
			}else if(defaultOrderMode == 1){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 5);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 5);
			}else if(defaultOrderMode == 2){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 72);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 73);
			}
			if (buyString.isEmpty()){
				buyString = "--";
			}else if(buyString.equalsIgnoreCase("----")) {

			}

			if (sellString.isEmpty()){
				sellString = "--";
			}else if(sellString.equalsIgnoreCase("----")) {

			}
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else{
			if (price.isEmpty()){
				price = "--";
			}
			buyOpenText.setText(price);
			sellOpenText.setText(price);
		}
		updateCountVisibility();
	}

	/**
	 * codeIndex keeps its old value when no entry matches market ID and contract ID,
	 * case-insensitively.
	 */
	private void findCodeIndex(PbCodeInfo code) {
		int len = codeInfoList.size();
		for (int i = 0; i < len; i++) {
			PbCodeInfo info = codeInfoList.get(i);
			if ((info.MarketID == code.MarketID) && info.ContractID.equalsIgnoreCase(code.ContractID)) {
				codeIndex = i;
				break;
			}
		}
	}

	/**
	 * Only mode 9 gives price flag '1'.
	 */
	private char getPriceFlag() {
		return defaultOrderMode == 9 ? '1' : '0';

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		MethodInfo.onItemClickEnter(v, pos, PbGJSTradeOrderFragment.class);
		MethodInfo.onItemClickEnd();
	}
}
