package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
	private static final String CHAOYI_LABEL = "超一";

	LinearLayout contentLayout;
	private EditText priceEdit;
	private EditText amountEdit;

	ViewFlipper viewFlipper;

	private PbCodeInfo currentCode = null;
	private PbStockRecord currentRecord = null;

	private PbAlertDialog alertDialog;

	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;

	/**
	 * 203 auto-open, 204 open, 205 close; see submitOrder.
	 */
	private int limitModeCode = 203;

	/**
	 * Set by submitOrder on each order and read by the order requests, together with kpbz.
	 */
	private char directionFlag;//买卖方向 0x30:买入 0x31:卖出
	private char kpbz;// 0x30 开仓  0x31 平仓;

	//当前商品品种价格单位
	private float priceStep = 0.0001f;
	private int priceDecimals = 4;

	//当前下单的价格
	private String orderPrice;

	private int amountStep = 1;

	//下单价格模式，-1：自由报价
	private int defaultOrderMode = -1;

	//委托价格为市价时使用的替代价格
	private String   fallbackPrice;

	//超一类型
	private boolean chaoYiEnabled = false;

	ArrayList<PbStockSearchDataItem> searchItems;

	@Override
	public void onClick(View v)
	{
		MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
		switch(v.getId()){
			case R.id.gjs_jy_option_choose:
				showChooseOptionPopupWindow();
				break;
			case R.id.pb_jy_qq_price_type:
				break;
			case R.id.qq_reduceprice://点击减少价格按钮
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curPrice = "";
					// In free price mode the typed price is stepped; in chaoYi or a quote mode the
					// step starts from the quoted price for this side, and an empty quote aborts
					// with a toast.
					if (defaultOrderMode == -1 && !chaoYiEnabled) {
						curPrice = priceEdit.getText().toString();
					}else {
						curPrice = getStepPriceText('0', false);
						if (curPrice.isEmpty()) {
							Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
							MethodInfo.onClickEventEnd();
							return;
						}
					}
					// Example: "3.1000" with step 0.0001 and 4 decimals becomes "3.0999".
					curPrice = PbViewTools.getPriceByStep(curPrice, priceStep, false, priceDecimals);
					priceEdit.setText(curPrice);
					//当前为超一或限价策略，点击加减价格，设置为自由报价
					defaultOrderMode = -1;
					setChaoYiState(defaultOrderMode);
					updateOrderPriceBtn();
					onOrderPriceChanged();
					startOrderTimer(100);
				}
				break;
			case R.id.qq_addprice: //点击增加价格
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curPrice = "";
					if (defaultOrderMode == -1 && !chaoYiEnabled) {
						curPrice = priceEdit.getText().toString();
					}else{
						curPrice = getStepPriceText('1', true);
						if (curPrice.isEmpty()) {
							Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
							MethodInfo.onClickEventEnd();
							return;
						}
					}
					curPrice = PbViewTools.getPriceByStep(curPrice, priceStep, true, priceDecimals);
					priceEdit.setText(curPrice);
					//当前为超一或限价策略，点击加减价格，设置为自由报价
					defaultOrderMode = -1;
					setChaoYiState(defaultOrderMode);
					updateOrderPriceBtn();
					onOrderPriceChanged();
					startOrderTimer(100);
				}
				break;
			case R.id.qq_reduceamount:
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curAmount = amountEdit.getText().toString();
					// An empty box is left empty rather than set to a number.
					if(curAmount.length() > 0){
						int curAmoutInt = 0;
						try{
							curAmoutInt = Integer.parseInt(curAmount);
						}catch(Exception e){
							curAmoutInt = (int) Double.parseDouble(curAmount);
						}
						if(curAmoutInt < 0){
							amountEdit.setText("0");
							MethodInfo.onClickEventEnd();
							return;
						}
						// Clamps at zero: with step 1, 0 stays 0 rather than turning negative.
						if(curAmoutInt < amountStep){
							curAmoutInt = 0;
						}else {
							curAmoutInt = curAmoutInt - amountStep;
						}
						amountEdit.setText(String.valueOf(curAmoutInt));
					}
				}
				break;
			case R.id.qq_addamount:
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curAmount = amountEdit.getText().toString();
					if(curAmount.length() > 0){
						int curAmoutInt = 0;
						try{
							curAmoutInt = Integer.parseInt(curAmount);
						}catch(Exception e){
							curAmoutInt = (int) Double.parseDouble(curAmount);
						}
						// No upper bound is checked; the exchange or later validation has to
						// reject oversized amounts.
						curAmoutInt = curAmoutInt + amountStep;
						amountEdit.setText(String.valueOf(curAmoutInt));
					}
				}
				break;
			case R.id.order_buy_in_open:
				{
					submitOrder(100);
				}
				break;
			case R.id.order_sell_in_open:
				{
					submitOrder(101);
				}
				break;
			case R.id.zq_jy_iv_hq_detail:{
					// Visitors without a token are sent to registration before the quote detail
					// page opens.
					if (PbRegisterManager.getInstance().isVisitorWithoutToken()
							&& PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
						PbRegisterManager.getInstance().showRegisterPage(false);
						MethodInfo.onClickEventEnd();
						return;
					}
					// A null ContractID would make the isEmpty call below throw, so it exits here.
					if (currentCode == null || currentCode.ContractID == null)
					{
						break;
					}
					// MarketID 0 is treated as no market, and no detail page is opened.
					if (currentCode != null && !currentCode.ContractID.isEmpty() && currentCode.MarketID != 0)
					{
						PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(currentCode.MarketID);
						if (pbNameTable != null) {
							PbNameTableItem pbNameTableItem = new PbNameTableItem();
							pbNameTable.getItemData(pbNameTableItem, currentCode.MarketID, currentCode.ContractID);
							Intent detailIntent = new Intent();
							detailIntent.putExtra("market", pbNameTableItem.MarketID);
							detailIntent.putExtra("code", pbNameTableItem.ContractID);
							detailIntent.putExtra("groupflag", pbNameTableItem.GroupFlag);
							// The detail page receives the item read from the name table; if the
							// lookup does not fill it, the extras carry the defaults of a fresh
							// PbNameTableItem.
							detailIntent.putExtra("hideflag", "1");
							detailIntent.putExtra("langflag", "1");
							PbUICommand command = new PbUICommand(801001, mActivity, detailIntent, false);
							PbUIManager.getInstance().execUICommand(command);
						}
					}
				}
				break;
			default:
				break;
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * Reloads option data before refreshing the quote view for strCode.
	 */
	public void updateTradeOrderOptionData(String strCode)
	{
		updateOptionData(false);
		updateHQView(strCode, true, false);
	}

	/**
	 * Validates input, derives direction and open/close flags from dwType (100 buy, 101 sell) and
	 * limitModeCode, then sends or confirms the order. Returns with no request when currentRecord
	 * is null or price or amount is empty.
	 */
	private void submitOrder(int dwType)
	{
		if(currentRecord == null){
			return;
		}

		PbJYDataManager.getInstance().resetOnlineTime();

		String strPrice = priceEdit.getText().toString();

		if (strPrice.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
			return;
		}

		String strNum = amountEdit.getText().toString();
		if (strNum.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
			return;
		}

		String strType = "";
		boolean canSubmitDirectly = false;

		// 确认按钮上的文字
		String chaoYiPopTitle = "";

		//判断是不是上海黄金 上海黄金交易与其他交易品种不一致
		if (dwType == 100)
		{
			// Shanghai gold spot has no open/close choice: buy is always sent with kpbz 0x30
			// whatever limitModeCode is.
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				//上海黄金
				chaoYiPopTitle = "确认买入";
				strType = "买入";
				directionFlag = 0x30;
				kpbz = 0x30;
			}
			else
			{
				// 203 auto-open, 204 open, 205 close. Any other value leaves strType and the flags
				// from the previous order unchanged.
				if(limitModeCode == 203){
					chaoYiPopTitle = "确认自动买入开仓";
					strType = "买入开仓";
					directionFlag = 0x30;
					kpbz = 0x30;
					canSubmitDirectly = true;
				}else if(limitModeCode == 204){
					//买开
					chaoYiPopTitle = "确认买入开仓";
					strType = "买入开仓";
					directionFlag = 0x30;
					kpbz = 0x30;
				}else if(limitModeCode == 205){
					//买平
					chaoYiPopTitle = "确认买入平仓";
					strType = "买入平仓";
					directionFlag = 0x30;
					kpbz = 0x31;
				}
			}
		}
		else if (dwType == 101)
		{
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				//上海黄金
				chaoYiPopTitle = "确认卖出";
				strType = "卖出";
				directionFlag = 0x31;
				kpbz = 0x30;
			}
			else
			{
				if(limitModeCode == 203){
					chaoYiPopTitle = "确认自动卖出开仓";
					strType = "卖出开仓";
					directionFlag = 0x31;
					kpbz = 0x30;
					canSubmitDirectly = true;
				}else if(limitModeCode == 204){
					//卖开
					chaoYiPopTitle = "确认卖出开仓";
					strType = "卖出开仓";
					directionFlag = 0x31;
					kpbz = 0x30;
				}else if(limitModeCode == 205){
					//卖平
					chaoYiPopTitle = "确认卖出平仓";
					strType = "卖出平仓";
					directionFlag = 0x31;
					kpbz = 0x31;
				}
			}
		}

		// Only limitModeCode 203 on a non-Shanghai-gold record sets canSubmitDirectly; that path
		// splits the order before sending, every other path sends a single record.
		if(!canSubmitDirectly){
				String curPriceText = getPriceValueText(directionFlag);
				// Modes 0, 1 and 2 take the price from the quote, so a zero there blocks the
				// order; free price mode -1 skips this check.
				if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(curPriceText) == 0.0f) {
					//无法获取正确的价格
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
					return;
				}
				orderPrice = curPriceText;

				// A "市价" label cannot be sent as a number, so it is replaced by fallbackPrice when
				// one is set; otherwise the label itself is sent.
				if(!(fallbackPrice == null || fallbackPrice.isEmpty())&& orderPrice.equalsIgnoreCase("市价")){
					orderPrice = fallbackPrice;
				}

				// The preference defaults to true, so the confirmation dialog is shown unless the
				// user turned it off.
				if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true))
				{
					requestOrderWT();
				}
				else
				{
					// One dialog is reused: an open one is dismissed and cleared before being
					// filled again, so old option info never mixes with the new order.
					if (alertDialog != null)
					{
						alertDialog.dismiss();
					}
					else
					{
						alertDialog = new PbAlertDialog(getActivity()).builder();
					}
					alertDialog.clear();
					alertDialog.setTitle("委托确认").setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, orderPrice, strNum, null)
							.setOptionJYLX(strType).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(chaoYiPopTitle, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							requestOrderWT();
							MethodInfo.onClickEventEnd();
						}
					}).setNegativeButton("取消", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
				}
			}else{
				//自动开仓：拆单后委托
				String curPriceText = getPriceValueText(directionFlag);
				if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(curPriceText) == 0.0f) {
					//无法获取正确的价格
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
					return;
				}
				orderPrice = curPriceText;
				if(!(fallbackPrice == null || fallbackPrice.isEmpty())&& orderPrice.equalsIgnoreCase("市价")){
					orderPrice = fallbackPrice;
				}

				PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

				String marketCode = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
				String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
				String xwhCode = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
				String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentRecord.ContractID, currentRecord.ExchContractID, currentRecord.MarketID);

				tradeRecord.mMarketCode = marketCode;
				tradeRecord.mStockCode = tradeCode;
				tradeRecord.mMMLB = directionFlag;
				tradeRecord.mKPBZ = kpbz;
				tradeRecord.mWTSL = amountEdit.getText().toString();
				tradeRecord.mWTPrice = orderPrice;
				tradeRecord.mGDZH = gdzh;
				tradeRecord.mXWH = xwhCode;
				//拆单
				splitWTRecord(tradeRecord);
				if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true))
				{
					// The split parts go out in the order PJ, PC, then ZDWT; parts with no
					// quantity are skipped.
					if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWTPJ);
					}
					if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWTPC);
					}
					if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWT);
					}
					// If no part has a positive quantity the unsplit record is sent as is, so a
					// press never ends without a request.
					if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0)
					{
						splitRequestWT(tradeRecord);
					}
				}
				else
				{
					if (alertDialog != null)
					{
						alertDialog.dismiss();
					}
					else
					{
						alertDialog = new PbAlertDialog(getActivity()).builder();
					}
					alertDialog.clear();
					showEntrustConfirm(tradeRecord);
				}
			}

	}

}
