package com.galrero.pbmobile.trade;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements OnClickListener, OnTouchListener,
		OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Full search result list; filteredSearchItems holds the subset currently shown.
	 */
	ArrayList<PbStockSearchDataItem> stockSearchItems;
	ArrayList<PbStockSearchDataItem> filteredSearchItems;
	private EditText amountEdit;
	private EditText priceEdit;
	private PbXhSelfView selfView;
	private PbTrendLineView trendLineView;
	private PbXhCCView ccView;
	private PbXhKCView kcView;
	private PbXhFiveView fiveView;
	private PbGoldMxView goldMxView;
	public View mView;
	private TextView availableFundsText;
	private TextView buyPriceText;
	private TextView sellPriceText;
	private TextView hintText;
	private TextView[] priceTextViews;
	private TextView[] volumeTextViews;
	private RadioGroup futuresModeRadioGroup;
	private RadioGroup futuresModeGroup;
	private PbAutoCompleteTextView codeInput;
	private PbQHOrderCountKeyBoard countKeyBoard;
	private PbQQCodePriceKeyBoard priceKeyBoard;
	private JSONObject moneyData;
	private ArrayList<PbTradeZJRecord> fundRecords;
	private PbCodeInfo currentCodeInfo;
	private PbStockRecord currentStock;
	private RadioGroup orderTypeGroup;
	private View buyOpenBtn;
	private View footerView;
	private RadioGroup radioGroup;
	private ArrayList<RadioButton> radioButtonList;
	private ArrayList<Integer> menuSegmentIds;
	private int currentTab;
	public int mViewSwitcherIndex;
	ViewFlipper viewFlipper;
	/**
	 * MODE_FILTER and MODE_GEGU pick how the detail tab is set up in addContentViews:
	 * linearMx(true) plus linearXhzc(true) for filter mode, linearMx(false) for gegu mode.
	 */
	private int MODE_FILTER = 1000;
	private int MODE_GEGU = 1001;
	private int currentMode = MODE_FILTER;
	/**
	 * Set to 200..203 by the four futures-mode radio buttons in onCheckedChanged.
	 */
	private int buyModeCode = 200;
	/**
	 * 204 or 205, set by the two stock buy/sell radio buttons; onResume sets it back to 204 for
	 * non-stock markets.
	 */
	private int currentOrderFlag = 204;
	private String[] tabTitles;
	private float priceStep;
	/**
	 * Order price type read by getPriceText: -1 means the typed price, 0..4 pick a quote field,
	 * any other value means a market order. getDirectionFlag returns '1' only for 9.
	 */
	private int orderMode;// 类型
	/**
	 * When set, getPriceText moves the quote for modes 0..2 by one priceStep instead of using it
	 * as is.
	 */
	private boolean chaoYiMode;// 超价委托
	int filterSize;
	int columnIndex;
	PbHandler messageHandler;
	private OnClickListener clickListener;

	private void bindPriceAndCountInputs() {
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
		// The watcher only moves the cursor to the end after each change; it does not check the
		// value.
		priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit,null));
		priceEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The work is done on ACTION_UP so the popup opens once per tap. Returning false
				// lets the EditText still handle the touch for focus and cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// TYPE_NULL keeps the system keyboard away so only the custom price keyboard
					// edits this field.
					priceEdit.setInputType(InputType.TYPE_NULL);
					priceEdit.setHorizontallyScrolling(false);
					priceEdit.setMaxLines(5);

					hideSoftInputMethod(priceEdit);
					// The keyboard is created on first use and reused afterwards. ResetKeyboard
					// points the existing one at this field again.
					if (priceKeyBoard == null) {
						priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, true, clickListener, priceEdit);
						priceKeyBoard.hideToolBar();
					} else {
						priceKeyBoard.ResetKeyboard(priceEdit);
					}
					// setOrderType may clear chaoYiMode, so the flag is saved and put back to keep
					// the over-price choice while the keyboard opens.
					if (orderMode >= 0 && orderMode <= 2) {
						boolean chaoJia = chaoYiMode;
						setOrderType(orderMode);
						chaoYiMode = chaoJia;
					}

					priceKeyBoard.setOutsideTouchable(true);
					// With focus off, the popup does not take focus from priceEdit, and outside
					// taps can still close it.
					priceKeyBoard.setFocusable(false);
					priceKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
				return false;
			}
		});

		amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit,null));
		amountEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					amountEdit.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(amountEdit);
					if (countKeyBoard == null) {
						// Built once and reused on later taps. The "10" is passed to the count
						// keyboard as is.
						countKeyBoard = new PbQHOrderCountKeyBoard("10", mActivity, clickListener, amountEdit);
					} else {
						countKeyBoard.ResetKeyboard(amountEdit);
					}
					countKeyBoard.setOutsideTouchable(true);
					countKeyBoard.setFocusable(false);
					countKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});
	}

	/**
	 * Points an existing count keyboard back at amountEdit. Nothing happens if it was never
	 * opened.
	 */
	private void resetCountKeyBoard() {
		if (countKeyBoard != null) {
			countKeyBoard.ResetKeyboard(amountEdit);
		}
	}

	/**
	 * Starts all four data requests first and only then shows the progress indicator.
	 */
	public void selfUpdate() {
		requestHoldStock();
		queryTick();
		queryTrend();
		requestDRWT();
		showProgress();
	}

	@Override
	/***
	 * 标签重新加载时刷新
	 */
	public void onResume() {
		// A hidden fragment refreshes nothing here; onHiddenChanged does the refresh when it
		// becomes visible again.
		if (!isHidden()) {
			hideSoftInputMethod(codeInput);
			if (currentStock != null) {
				// Stock markets show the buy/sell group, and other markets show the futures-mode
				// group. For other markets the buttons are re-enabled and the flag goes back to
				// buy (204).
				if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
					orderTypeGroup.setVisibility(View.VISIBLE);
					futuresModeGroup.setVisibility(View.GONE);
					updatePageName();

				} else {
					orderTypeGroup.setVisibility(View.GONE);
					futuresModeGroup.setVisibility(View.VISIBLE);
					buyOpenBtn.setEnabled(true);
					footerView.setEnabled(true);
					currentOrderFlag = 204;
				}
				refreshLastPrice();
				loadOrderDefaults();
				updateOrderPriceBtn();
				getConnectStateText();
			}
			// 重置问题
			resetCountKeyBoard();
			requestMoney();
			requestDRWT();
			requestHoldStock();
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Refreshes only the active tab's data: tab 1 updates its view, tab 0 asks for
			// holdings again.
			if (currentTab == 1) {
				if (kcView != null)
					kcView.updateData();
			} else if (currentTab == 0) {
				requestHoldStock();
			}
			subscribeHQCodes(currentCodeInfo, null);
			// Sends trade data messages back to this fragment's handler, because another screen
			// may have taken it while this one was hidden.
			PbJYDataManager.getInstance().setHandler(messageHandler);
		}
	}

	private void fillKpSegmentTitles() {
		// A comma-separated list. The i-th title goes to the i-th child. Extra titles are ignored
		// and extra buttons keep their text.
		String kpSegmentTitles = PbGlobalData.getInstance().getXHOrderKPSegmentTitiles();
		String kpSegmentTitlesList[] = kpSegmentTitles.split("\\,");
		int count = futuresModeRadioGroup.getChildCount();
		for (int i = 0; i < futuresModeRadioGroup.getChildCount(); i++) {
			if (i < kpSegmentTitlesList.length) {
				RadioButton rb = (RadioButton) futuresModeRadioGroup.getChildAt(i);
				rb.setText(kpSegmentTitlesList[i]);
			} else
				break;
		}
	}

	private void buildTabButtons(Context context) {
		if (radioButtonList == null)
			radioButtonList = new ArrayList<>();
		radioButtonList.clear();
		RadioGroup.LayoutParams rb1 = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
		rb1.weight = 1;
		// Button ids are the segment ids themselves (0..5), which is what lets onCheckedChanged
		// map ids 0..5 to switchView. The first button uses the left background, indices 1..3 the
		// middle one, and 4 onward the right one.
		for (int i = 0; i < menuSegmentIds.size(); i++) {
			RadioButton radioButton = new RadioButton(context);
			if (i == 0) {
				radioButton.setChecked(true);
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
			} else if (i < 4) {
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
			} else {
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
			}
			// A transparent drawable hides the radio circle so each button shows only as a tab.
			radioButton.setButtonDrawable(new ColorDrawable(0));
			@SuppressLint("ResourceType")
			ColorStateList colorStateList = mActivity.getResources()
					.getColorStateList(R.drawable.pb_jy_qh_xd_text_selector);
			radioButton.setTextColor(colorStateList);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimension(R.dimen.pb_font_25));
			radioButton.setId(menuSegmentIds.get(i));
			// tabTitles is indexed by segment id, not position, so it needs an entry for every id
			// used.
			radioButton.setText(tabTitles[menuSegmentIds.get(i)]);
			radioButton.setGravity(Gravity.CENTER);
			radioGroup.addView(radioButton, rb1);
			radioButtonList.add(radioButton);
		}
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void addContentViews(Context context) {
		// Every configured tab gets its view built, but only the one at position 0 goes into the
		// flipper now. The null checks after construction never fire.
		for (int i = 0; i < menuSegmentIds.size(); i++) {
			switch (menuSegmentIds.get(i)) {
			case 0:
				ccView = new PbXhCCView(mActivity, messageHandler);
				if (i == 0) {
					if (ccView == null)
						ccView = new PbXhCCView(mActivity, messageHandler);
					viewFlipper.addView(ccView);
				}
				break;
			case 1:
				kcView = new PbXhKCView(mActivity, messageHandler);
				if (i == 0) {
					if (kcView == null)
						kcView = new PbXhKCView(mActivity, messageHandler);
					viewFlipper.addView(kcView);
				}
				break;
			case 2:
				goldMxView = new PbGoldMxView(mActivity, true, true, false);
				if (i == 0) {
					if (goldMxView == null) {
						goldMxView = new PbGoldMxView(mActivity, true, true, false);
					}
					if (currentMode == MODE_FILTER) {
						goldMxView.linearMx(true);
						goldMxView.linearXhzc(true);
					} else if (currentMode == MODE_GEGU) {
						goldMxView.linearMx(false);
					}
					viewFlipper.addView(goldMxView);
				}
				break;
			case 3:
				trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
				if (i == 0) {
					if (trendLineView == null)
						trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
					trendLineView.layoutTrendText.setVisibility(View.GONE);
					viewFlipper.addView(trendLineView);
				}
				break;
			case 4:
				addSelfViewIfFirst(i);
				break;
			case 5:
				fiveView = new PbXhFiveView(mActivity, messageHandler);
				if (i == 0) {
					if (fiveView == null)
						fiveView = new PbXhFiveView(mActivity, messageHandler);
					viewFlipper.addView(fiveView);
				}
				break;
			default:
				break;
			}
		}
		// The first segment id becomes the starting tab. With no segments, the index and tab keep
		// their old values.
		if (menuSegmentIds.size() > 0) {
			mViewSwitcherIndex = menuSegmentIds.get(0);
			currentTab = menuSegmentIds.get(0);
		}
	}

	/**
	 * Builds the watchlist view only once and keeps its click listener. It is added to the flipper
	 * only when it is the first tab.
	 */
	private void addSelfViewIfFirst(int position) {
		if (selfView == null) {
			selfView = new PbXhSelfView(mActivity);
			selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {

				@Override
				public void onItemClickListener(PbNameTableItem currentItem, int currentPosition) {
					setSelectedOption(currentItem);
				}
			});
		}
		if (position == 0) {
			viewFlipper.addView(selfView);
		}
	}

	/**
	 * 绑定资金信息文本
	 */
	private void bindZjTextViews() {
		availableFundsText = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
		buyPriceText = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
		sellPriceText = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
		hintText = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
		// Slot j in these arrays shows fundRecords entry j, so only the first two records can be
		// shown.
		priceTextViews = new TextView[] { availableFundsText, buyPriceText };
		volumeTextViews = new TextView[] { sellPriceText, hintText };
	}

	/**
	 * 加载ini资金列表
	 */
	private void loadZjRecords() {
		// A fresh list on every call. If there is no trade data it stays empty.
		fundRecords = new ArrayList<>();

		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		if (data == null) {
			return;
		}

		// Records already loaded into the trade data are reused, so the ini file is read at most
		// once per data object.
		if (data.m_ZJDataList != null && data.m_ZJDataList.size() > 0) {
			fundRecords.addAll(data.m_ZJDataList);
			return;
		}
		// With an empty argument the name becomes "qsconfig_.ini". If it is missing,
		// PbCashTradeConfig.ini is read instead.
		String fileName = String.format("qsconfig_%s.ini", "");

		int isExist = 0;
		PbFileService fs = new PbFileService(mActivity.getApplicationContext());
		// A negative size means the file does not exist.
		if (fs.getFileSize(fileName) < 0) {
			isExist = 0;
		} else {
			isExist = 1;
		}

		PbIniFile conf = new PbIniFile();

		if (isExist != 0) {
			String strFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
			conf.setFilePathAndName(mActivity, strFile);
		} else {
			String fileSting = "PbCashTradeConfig.ini";
			String strFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileSting);
			conf.setFilePathAndName(mActivity, strFile);
		}
		int i = 0;
		int count = conf.ReadInt("cash_money_wt", "icount", 0);
		// Each itemN is "title,field0,field1". A blank line or blank title is skipped. Missing
		// field values stay at the record's defaults.
		for (i = 0; i < count; i++) {
			String item = String.format("item%d", i + 1);
			String strItem = conf.ReadString("cash_money_wt", item, "");
			if (!strItem.isEmpty()) {
				String title = PbSTD.GetValue(strItem, 1, ',');
				if (title.isEmpty()) {
					continue;
				} else {
					PbTradeZJRecord record = new PbTradeZJRecord();
					record.mTitle = title;
					String StepValue0 = PbSTD.GetValue(strItem, 2, ',');
					if (StepValue0.isEmpty()) {
						data.m_ZJDataList.add(record);
						continue;
					} else {
						record.mStepVaules[0] = PbSTD.StringToInt(StepValue0);
						String StepValue1 = PbSTD.GetValue(strItem, 3, ',');
						if (StepValue1.isEmpty()) {
							data.m_ZJDataList.add(record);
							continue;
						} else {
							record.mStepVaules[1] = PbSTD.StringToInt(StepValue1);
							data.m_ZJDataList.add(record);
						}
					}
				}
			}
		}
		// When the config gives no records, two built-in entries are used so the fund area is
		// never empty.
		if (data.m_ZJDataList.size() <= 0) {
			String[] mTilteTexts = { "可用资金", "风险度" };
			int[] mStepVauls0 = { 93, 345 };
			int[] mStepVauls1 = { -1, 107 };

			for (int j = 0; j < 2; j++) {
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = mTilteTexts[j];
				record.mStepVaules[0] = mStepVauls0[j];
				record.mStepVaules[1] = mStepVauls1[j];
				data.m_ZJDataList.add(record);
			}
		}

		fundRecords.addAll(data.m_ZJDataList);

	}

	private void refreshMoneyInfo() {
		fetchMoneyData();
		fillMoneyTexts();
	}

	private void fetchMoneyData() {
		if (moneyData == null) {
			moneyData = new JSONObject();
		}
		// The object made above is always replaced by GetMoney's result, so moneyData may be null
		// again after this call.
		moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	private void fillMoneyTexts() {
		if (moneyData == null)
			return;
		JSONArray array = (JSONArray) moneyData.get("data");
		// 有资金数据
		if (array != null) {
			int count = array.size();
			String textFrom0 = "--";
			// Every row rewrites the same text views, so the last row in the array is what stays
			// on screen.
			for (int listIndex = 0; listIndex < count; listIndex++) {
				JSONObject jsonItem = (JSONObject) array.get(listIndex);
				for (int j = 0; j < fundRecords.size(); j++) {
					PbTradeZJRecord record = fundRecords.get(j);
					priceTextViews[j].setText(record.mTitle + ":");
					// Reads the field with the first id, using the second id as backup. A null or
					// empty result shows "--".
					String text = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0],
							record.mStepVaules[1], jsonItem);
					if (text != null && !text.isEmpty()) {
						volumeTextViews[j].setText(text);
					} else {
						volumeTextViews[j].setText(textFrom0);
					}
				}
			}
			// 资金数据异常
		} else {
			sellPriceText.setText("--");
			hintText.setText("--");
		}
	}

	/**
	 * 输入框文字变化后将光标移至末尾
	 *
	 */
	class TradeTextWatcher implements TextWatcher {
		private TextView displayView;
		private EditText editText;

		/**
		 * @param editText
		 *            监听的输入框
		 * @param displayView
		 *            输入要显示的位置
		 */
		public TradeTextWatcher(EditText editText, TextView displayView) {

			this.editText = editText;
			this.displayView = displayView;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * 文字改变后调用 afterTextChanged
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			// Moving the cursor to the end after every change keeps appended keyboard input at the
			// tail.
			int len = editText.getText().length();
			editText.setSelection(len);
		}

	}

	/**
	 * 获取buy flag
	 */
	private char getDirectionFlag() {
		char bRet = '0';
		if (orderMode == 9) {
			bRet = '1';
		}
		return bRet;
	}

	/**
	 * @return 委托价格
	 */
	private String getPriceText(char bflag) {
		String priceText = "";
		if (currentStock == null) {
			return "";
		}

		// Three cases. Over-price mode moves the quote by one step away from the book: bflag '1'
		// rounds down and the other side rounds up. Mode -1 uses the typed price. Otherwise the
		// quote field is used as is.
		if (orderMode == -1 || chaoYiMode == true) {
			if (chaoYiMode) {
				if (orderMode == 0) {
					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						// "----" marks a missing quote. The price then returns "0" instead of a
						// stepped value.
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				} else if (orderMode == 1) {

					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 5);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 5);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				} else if (orderMode == 2) {
					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				}
			} else {
				priceText = priceEdit.getText().toString();
			}
		} else {
			if (orderMode == 0) {
				priceText = bflag == '1' ? PbViewTools.getStringByFieldID(currentStock, 72)
						: PbViewTools.getStringByFieldID(currentStock, 73);
			} else if (orderMode == 1) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 5);
			} else if (orderMode == 2) {
				priceText = bflag == '1' ? PbViewTools.getStringByFieldID(currentStock, 73)
						: PbViewTools.getStringByFieldID(currentStock, 72);
			} else if (orderMode == 3) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 70);
			} else if (orderMode == 4) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 71);
			} else {
				// Any mode outside -1..4 shows the market-order label instead of a number.
				priceText = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
			}
		}
		return priceText;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids 0..5 are the tab buttons from buildTabButtons, and the rest are layout radio ids.
		// Tab ids must stay below any resource id for this to keep working.
		if (checkedId == 0) {
			switchView(0, true);
		} else if (checkedId == 1) {
			switchView(1, true);
		} else if (checkedId == 2) {
			switchView(2, true);
		} else if (checkedId == 3) {
			switchView(3, true);
		} else if (checkedId == 4) {
			switchView(4, true);
		} else if (checkedId == 5) {
			switchView(5, true);
		} else if (checkedId == R.id.pb_xh_qhzd_radio) {
			buyModeCode = 200;
			getConnectStateText();
		} else if (checkedId == R.id.pb_xh_qhkc_radio) {
			buyModeCode = 201;
			getConnectStateText();
		} else if (checkedId == R.id.pb_xh_qhpc_radio) {
			buyModeCode = 202;
			getConnectStateText();
		} else if (checkedId == R.id.pb_xh_qhpj_radio) {
			buyModeCode = 203;
			getConnectStateText();
		} else if (checkedId == R.id.pb_xh_gpmr_radio) {
			currentOrderFlag = 204;
			getConnectStateText();
		} else if (checkedId == R.id.pb_xh_gpmc_radio) {
			currentOrderFlag = 205;
			getConnectStateText();
		}
	}

}
