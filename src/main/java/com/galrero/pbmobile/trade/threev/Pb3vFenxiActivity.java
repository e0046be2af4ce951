/*
 * Shows a gain/loss analysis screen for one or two option legs taken from the launching intent.
 * onPreCreated loads each leg's quote snapshot and the first leg's underlying, then initViews
 * builds a ThreeVGainLossView from those records and their direction strings. onResume refreshes
 * the titles and subscribes to quote push for the three records. pushHandler refills the records
 * from the option quote cache on each push and, if any changed, redraws the chart, the summary
 * values and the titles. Net premium is summed from each leg's field-5 price and multiplier, and
 * margin comes from the per-unit margin in the current trade account's option list.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.threev.data.PbThreeVManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/*
 * 3V分析 图
 */
public class Pb3vFenxiActivity extends PbBaseActivity {
	public final static String TAG = "Pb3vFenxiActivity";
	private PbThreeVManager threeVManager = PbThreeVManager.getInstance();
	public Dialog mProgress;
	private TextView tvOption1;
	private TextView tvOption2;
	private TextView tvDqykValue;
	private TextView tvZdsyValue;
	private TextView tvZdksValue;
	private TextView tvQljValue;
	private TextView tvBzjValue;
	private FrameLayout gainViewContainer;
	private ThreeVGainLossView gainLossView;
	private PbModuleObject moduleObject;
	private PbStockRecord option1Record;
	private PbStockRecord option2Record;
	private int[] dataCounts;
	private PbStockRecord underlyingRecord;
	/**
	 * In the checks below, "0" marks a buy leg and "1" a sell leg. The title shows any value other
	 * than "0", including null, as a sell.
	 */
	private String direction1;
	private String direction2;
	private PbHandler pushHandler = new PbHandler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Messages that the base class's preHandleMessage rejects are dropped before the
			// bundle is read.
			if (!preHandleMessage(msg)) {
				return;
			}

			final Bundle bundle = msg.getData();
			if (null != bundle) {
				boolean isNeedRefresh = false;

				int moduleId = bundle.getInt("moduleId");
				int reservId = bundle.getInt("reservId");
				// For module 90002, a message whose reservId is not the current trade connection's
				// cid is ignored, so replies meant for another connection do not refresh this
				// page.
				if(moduleId == 90002) {
					if(reservId != PbJYDataManager.getInstance().getCurrentCid()) {
						return;
					}
				}

				JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");

				switch (msg.what) {
					// 行情推送
					case PbUIMsgDef.MSG_UI_DATA_PUSH: {
						//因推送的数据需更新多个模块且业务不同，直接刷新界面未逐行处理推送
						if (option1Record != null && PbHQDataManager.getInstance().getHQData_QQ().getData(option1Record, option1Record.MarketID, option1Record.ContractID, false)) {
							isNeedRefresh = true;
						}
						if (option2Record != null && PbHQDataManager.getInstance().getHQData_QQ().getData(option2Record, option2Record.MarketID, option2Record.ContractID, false)) {
							isNeedRefresh = true;
						}
						if (underlyingRecord != null && PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(underlyingRecord, underlyingRecord.MarketID, underlyingRecord.ContractID)) {
							isNeedRefresh = true;
						}
						if (isNeedRefresh) {
							PbLog.d("3vFenxiAct == receive hq push");
							// The chart is updated first because updateGainLossInfo reads its
							// target prices and max gain/loss from gainLossView.
							gainLossView.updateAllData();
							updateGainLossInfo();
							updateOptionTitles();
						}
						break;
					}
					default:
						break;
					}
			}
		}
	};

	@Override
	public void onPreCreated() {
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
		// Pointing mBaseHandler at pushHandler lets messages for this page reach it.
		mBaseHandler = pushHandler;

		setContentView(R.layout.pb_3v_fenxi_activity);
		dataCounts = new int[4];
		moduleObject = new PbModuleObject();
		// Fills moduleObject with the quote module. requestHqPush later casts its mModuleObj to
		// PbHQService to subscribe.
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		Intent intent = getIntent();
		// optionNum picks how many legs are read. With 1, only market1/code1/mmlb1 are read and
		// direction2 becomes empty. With 2, the second leg's extras are also read. Any other value
		// leaves both records and both directions null.
		int mOptionNum = intent.getIntExtra("optionNum", 0);
		if(mOptionNum == 1) {
			short market1 = intent.getShortExtra("market1", (short) 0);
			String code1 = intent.getStringExtra("code1");
			// A leg is loaded only when its market is positive, its code is non-empty and the
			// cache lookup succeeds. The lookup fills a temporary record, which is then copied
			// into the field.
			if(market1 > 0 && code1 != null && !code1.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				if(PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market1, code1, false)){
					option1Record = new PbStockRecord();
					option1Record.copyData(stockRecord);
				}
			}
			direction1 = intent.getStringExtra("mmlb1");
			direction2 = "";
		} else if(mOptionNum == 2) {
			short market1 = intent.getShortExtra("market1", (short) 0);
			String code1 = intent.getStringExtra("code1");
			if(market1 > 0 && code1 != null && !code1.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				if(PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market1, code1, false)){
					option1Record = new PbStockRecord();
					option1Record.copyData(stockRecord);
				}
			}
			direction1 = intent.getStringExtra("mmlb1");
			short market2 = intent.getShortExtra("market2", (short) 0);
			String code2 = intent.getStringExtra("code2");
			if(market2 > 0 && code2 != null && !code2.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				if(PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market2, code2, false)){
					option2Record = new PbStockRecord();
					option2Record.copyData(stockRecord);
				}
			}
			direction2 = intent.getStringExtra("mmlb2");
		}

		// The underlying is looked up only from the first leg's StockMarket and StockCode. The
		// second leg's underlying is not queried.
		if(option1Record != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if(PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(stockRecord,option1Record.OptionRecord.StockMarket,option1Record.OptionRecord.StockCode)) {
				underlyingRecord = new PbStockRecord();
				underlyingRecord.copyData(stockRecord);
			}
		}

		// Must run after the records are loaded, because the gain/loss view is constructed from
		// them.
		initViews();

		//网络状态
		RelativeLayout rl_state = findViewById(R.id.rl_hq_connect_state);
		TextView tv_state = (TextView) rl_state.findViewById(R.id.tv_hq_connect_state);
		setJYConnectView(rl_state, tv_state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page id, owner and receiver are reset on every resume, and requestHqPush passes mOwner
		// and mReceiver to the subscription.
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
		mOwner = mPagerId;
		mReceiver = mPagerId;
		//刷新标题
		updateOptionTitles();
		//订阅行情推送
		requestHqPush();
	}

	private void initViews() {
		mBaseHandler = pushHandler;

		findViewById(R.id.pb_ib_back_my_eligibility_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackClicked(v);
			}
		});

		findViewById(R.id.pb_ll_3v_fenxi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
		tvOption1 = findViewById(R.id.tv_option1);
		PbThemeManager.getInstance().setTextColor(tvOption1, "c_1_7");
		tvOption2 = findViewById(R.id.tv_option2);
		PbThemeManager.getInstance().setTextColor(tvOption2, "c_1_7");
		tvDqykValue = findViewById(R.id.tv_dqyk_value);
		PbThemeManager.getInstance().setTextColor(tvDqykValue, "c_1_7");
		tvZdsyValue = findViewById(R.id.tv_zdsy_value);
		PbThemeManager.getInstance().setTextColor(tvZdsyValue, "c_1_7");
		tvZdksValue = findViewById(R.id.tv_zdks_value);
		PbThemeManager.getInstance().setTextColor(tvZdksValue, "c_1_7");
		tvQljValue = findViewById(R.id.tv_qlj_value);
		PbThemeManager.getInstance().setTextColor(tvQljValue, "c_1_7");
		tvBzjValue = findViewById(R.id.tv_bzj_value);
		PbThemeManager.getInstance().setTextColor(tvBzjValue, "c_1_7");

		(findViewById(R.id.pb_ib_back_my_eligibility_test)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onCloseClicked(v);
			}
		});

		//布局细节调整
		findViewById(R.id.rlayout_three2v_fenxi_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
		TextView textView = findViewById(R.id.pb_3v_fenxi_title0);
		textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		textView = findViewById(R.id.pb_3v_fenxi_title1);
		textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		textView = findViewById(R.id.pb_3v_tv_gainloss);
		textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		textView = findViewById(R.id.pb_3v_fenxi_gain);
		textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		gainViewContainer = findViewById(R.id.flayout_gainview);
		// A leg that failed to load is passed as null.
		gainLossView = new ThreeVGainLossView(this, option1Record, option2Record, underlyingRecord, direction1, direction2);
		gainViewContainer.addView(gainLossView);

		//顶部状态栏
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
	}

	final void onBackClicked(final View v) {
		finish();
	}

	final void onCloseClicked(final View v) {
		finish();
	}

	private void updateOptionTitles() {
		//设置标题
		String content;
		if(option1Record != null) {
			// The title is built as direction, expiry from StrikeDateNoDay, call/put marker, then
			// field 307's text. OptionCP 0 adds 购, 1 adds 沽, and anything else adds a space. For
			// example, direction "0" with OptionCP 1 gives 买, the date digits, 沽, then the field
			// text.
			content = direction1 != null && direction1.equals("0")?"买":"卖";
			String temp2 = PbSTD.IntToString(option1Record.OptionRecord.StrikeDateNoDay);
			if (option1Record.OptionRecord.OptionCP == 0) {
				temp2 = temp2 + "购";
			} else if (option1Record.OptionRecord.OptionCP == 1) {
				temp2 = temp2 + "沽";
			} else {
				temp2 = temp2 + " ";
			}
			temp2 = temp2 + PbViewTools.getStringByFieldID(option1Record, 307);
			if(temp2.isEmpty()) {
				temp2 = "--";
			}
			content = content + temp2;
			tvOption1.setText(content);
		} else {
			tvOption1.setText("--");
		}
		// The second title is hidden when there is no second leg.
		if (option2Record != null) {
			tvOption2.setVisibility(View.VISIBLE);
			String temp1 = direction2 != null && direction2.equals("0")?"买":"卖";
			String temp2 = PbSTD.IntToString(option2Record.OptionRecord.StrikeDateNoDay);
			if (option2Record.OptionRecord.OptionCP == 0) {
				temp2 = temp2 + "购";
			} else if (option2Record.OptionRecord.OptionCP == 1) {
				temp2 = temp2 + "沽";
			} else {
				temp2 = temp2 + " ";
			}
			temp2 = temp2 + PbViewTools.getStringByFieldID(option2Record, 307);
			if(temp2.isEmpty()) {
				temp2 = "--";
			}
			content = temp1 + temp2;
			tvOption2.setText(content);
		} else {
			tvOption2.setVisibility(View.GONE);
		}
	}

	private void updateGainLossInfo() {
		// Without a first leg the labels keep their previous text. The first leg's PriceDecimal
		// formats both target prices.
		if (option1Record == null) {
			return;
		}
		if(gainLossView != null) {
			float targetPrice1 = gainLossView.getTargetPrice1();
			float targetPrice2 = gainLossView.getTargetPrice2();
			String content = "";
			String temp;
			// Only positive target prices are shown, joined by a space. For example, targets 0 and
			// 2.5 show just the formatted 2.5, and if neither is positive the label shows "--".
			if(targetPrice1 > 0) {
				temp = "";
				temp = temp + PbViewTools.getStringByFloatPrice(targetPrice1, 0, option1Record.PriceDecimal);
				temp = temp + " ";
				content = content + temp;
			}
			if(targetPrice2 > 0) {
				temp = "";
				temp = temp + PbViewTools.getStringByFloatPrice(targetPrice2, 0, option1Record.PriceDecimal);
				content = content + temp;
			}
			if(!content.isEmpty()) {
				tvDqykValue.setText(content);
			} else {
				tvDqykValue.setText("--");
			}

			content = gainLossView.getMaxGain();
			tvZdsyValue.setText(content);

			content = gainLossView.getMaxLoss();
			tvZdksValue.setText(content);
		} else {
			tvDqykValue.setText("--");
			tvZdsyValue.setText("--");
			tvZdksValue.setText("--");
		}

		// Premium and margin are refreshed even when gainLossView is null.
		String content = "";
		//期末净留金
		content = getPremiumText();
		tvQljValue.setText(content);
		//保证金
		content = getMarginText();
		tvBzjValue.setText(content);
	}

	private void requestHqPush() {
		Pb3vUtils.requestHqPushData(moduleObject, mOwner, mReceiver, option1Record, option2Record, underlyingRecord);
	}

	/**
	 * Sums signed premium across the loaded legs. A buy counts negative and a sell positive, each
	 * as the field-5 price times Multiplier. Example: a buy at 0.2 and a sell at 0.05, both with
	 * multiplier 10000, give -2000 + 500 = -1500, formatted "-1500.00".
	 */
	private String getPremiumText() {
		float futures = 0;
		float value = 0;
		if(option1Record != null) {
			if(direction1.equals("0")) {
				//买 -- 取负值
				futures += -PbViewTools.getFloatPriceByFieldID(option1Record, 5)*option1Record.Multiplier;
			} else {
				futures += PbViewTools.getFloatPriceByFieldID(option1Record, 5)*option1Record.Multiplier;
			}
		}
		if(option2Record != null) {
			if(direction2.equals("0")) {
				//买 -- 取负值
				futures += -PbViewTools.getFloatPriceByFieldID(option2Record, 5)*option2Record.Multiplier;
			} else {
				futures += PbViewTools.getFloatPriceByFieldID(option2Record, 5)*option2Record.Multiplier;
			}
		}
		value = futures;
		String content = null;
		content = String.format("%.2f", value);
		if(content == null || content.isEmpty()) {
			content = "--";
		}
		return content;
	}

	/**
	 * Margin counts only sell legs, marked "1". If neither leg sells, it returns "--" without
	 * reading trade data.
	 */
	private String getMarginText() {
		boolean needRequestJYData = false;
		boolean flag1 = direction1.equals("1");  //第一腿是否为卖出（是否需要获取保证金）
		boolean flag2 = direction2.equals("1");  //第二腿是否为卖出（是否需要获取保证金）

		if(flag1 || flag2) {
			needRequestJYData = true;
		}
		if(!needRequestJYData) {
			return "--";
		}
		float value = 0;
		float value1 = 0;
		float value2 = 0;
		String marketStr1 = "";
		String marketStr2 = "";
		//获取交易市场代码
		if(option1Record != null) {
			// Quote market ids are converted to trade market codes so they can be compared with
			// each row's STEP_SCDM.
			marketStr1 = PbTradeData.GetTradeMarketFromHQMarket(option1Record.OptionRecord.MarketID, -1);
		}
		if(option2Record != null) {
			marketStr2 = PbTradeData.GetTradeMarketFromHQMarket(option2Record.OptionRecord.MarketID, -1);
		}

		JSONArray resultArray;
		// With no current trade data the list is empty, so a sell leg contributes 0 and the result
		// is "0.00".
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData != null) {
			JSONObject stockPositionList = tradeData.GetStepOptionDealedList();
			resultArray = (JSONArray) stockPositionList.get("data");
		} else {
			resultArray = new JSONArray();
		}
		int rows = resultArray.size();
		boolean flagProfit1 = false;
		boolean flagProfit2 = false;
		if(rows > 0) {
			// The first row matching a leg by contract id and market (both case-insensitive)
			// supplies that leg's STEP_DWBZJ unit margin. The scan stops once every loaded leg has
			// matched.
			for (int i = 0; i < rows; i++) {
				JSONObject record = (JSONObject) resultArray.get(i);
				String marketCode = record.getAsString(PbSTEPDefine.STEP_SCDM);
				String contractID = record.getAsString(PbSTEPDefine.STEP_HYDM);
				if(!flagProfit1 && option1Record != null) {
					if(contractID.equalsIgnoreCase(option1Record.ContractID) && marketCode.equalsIgnoreCase(marketStr1)) {
						flagProfit1 = true;
						value1 = PbSTD.StringToValue(record.getAsString(PbSTEPDefine.STEP_DWBZJ));
					}
				}
				if(!flagProfit2 && option2Record != null) {
					if(contractID.equalsIgnoreCase(option2Record.ContractID) && marketCode.equalsIgnoreCase(marketStr2)) {
						flagProfit2 = true;
						value2 = PbSTD.StringToValue(record.getAsString(PbSTEPDefine.STEP_DWBZJ));
					}
				}
				if((flagProfit1 || option1Record == null) && (flagProfit2 || option2Record == null)) {
					break;
				}
			}
		}
		// Only sell legs' margins are added, and no quantity multiplies them. Example: a selling
		// first leg with 1200 and a buying second leg with 800 give "1200.00".
		if(flag1) {
			value += value1;
		}
		if(flag2) {
			value += value2;
		}
		String content = null;
		content = String.format("%.2f", value);
		if(content == null || content.isEmpty()) {
			content = "--";
		}
		return content;
	}

	/**
	 * 显示加载等待对话框
	 */
	protected void showProgress() {
		// Closing first means a dialog that is currently showing is discarded and rebuilt. A
		// dialog that exists but is hidden is reused.
		closeProgress();
		if (null == mProgress) {
			mProgress = new Dialog(this, R.style.AlertDialogStyle);
			mProgress.setContentView(R.layout.pb_send_loading);
			TextView text = (TextView) mProgress.findViewById(R.id.loading_text);
			text.setText("请求中，请稍后......");
			mProgress.setCancelable(false);
		}
		mProgress.show();
	}

	protected void closeProgress() {
		// Only a showing dialog is cancelled and released. A hidden one stays referenced.
		if (null != mProgress && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
