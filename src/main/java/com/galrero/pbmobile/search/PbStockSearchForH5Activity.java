/*
 * Lets a user type a contract code with the app's own letter and digit keyboards, lists matching
 * contracts, and returns the chosen one to the calling screen as an activity result. onPreCreated
 * loads the searchable code list, wires the views and builds the result list. Each edit to the
 * search box goes to PbSearchManager, whose result listener refills searchResults on the UI thread
 * for the adapter. Tapping a row, or a result forwarded back from PbQuickSearchActivity, ends the
 * screen with MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE. mHandler shows the letter keyboard shortly after
 * each resume, and the search history is kept in a small binary file whose in-memory list always
 * ends in a null entry.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

import org.apache.http.util.EncodingUtils;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * Acts as the click listener for the cancel, clear-text and clear-history views and as the change
 * listener for the tab RadioGroup; every click handler pairs MethodInfo.onClickEventEnter with
 * onClickEventEnd on each exit path.
 */
@Instrumented
public class PbStockSearchForH5Activity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private static final String TAG = "PbStockSearchForH5Activ";


	/**
	 * Upper bound offered to other code for the number of search results; the methods here never
	 * read it.
	 */
	public static final int MAX_COUNT_SEARCH_RESULT = 100;

	/**
	 * File read by loadHistoryItems, written by saveHistory and deleted by clearHistoryFile
	 * through PbFileService.
	 */
	public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";

	/**
	 * Local message codes handled by mHandler, chosen outside the PbUIMsgDef values it also
	 * handles.
	 */
	private static final int MSG_SHOW_INPUT = 10001;
	private static final int MSG_SHOW_ZM_KEYBOARD = 54321;


	/**
	 * The activity itself as a Context, used to build the custom keyboards and the confirm dialog.
	 */
	private Context activity;

	/**
	 * True only when the launching intent carries the extra MSG_H5_QH_QHQQ_SEARCH_KEY whose value
	 * equals that same key; it decides whether quick search is opened for a result.
	 */
	private boolean isQhQqSearch ;  //true期货期权搜索

	private PbNewQHStockZMKeyBoard zmKeyboard;
	private PbNewStockDigitKeyBoard digitKeyboard;
	/**
	 * Set once the quick-search key opens PbQuickSearchActivity; it is never reset here.
	 */
	boolean hasJumpedToQuickSearch = false;


	/**
	 * True while one of the quick-search fragments fills the container, false when the history tab
	 * is selected.
	 */
	private boolean inSearchFragment = false;

	private RadioGroup radioGroup;

	private PbStockSearchAdapter historyAdapter;
	private TextView historyTextView;
	private ListView secondListView;

	private FragmentManager fragmentManager4;
	private PbQQSelectAllFragment qqFragment;
	private PbQHQQSelectAllFragment qhqqFragment;
	private PbQHSelectAllFragment qhFragment;

	private HorizontalScrollView headScrollView;
	private RadioGroup tabGroup;
	/**
	 * Titles in tab order; the title at index i belongs to the RadioButton with id i.
	 */
	private ArrayList<String> tabTitles;
	private View fragmentContainer;

	private PbStockSearchAdapter resultAdapter;
	private ArrayList<PbStockSearchDataItem> historyItems;
	private ArrayList<PbStockSearchDataItem> searchResults;

	private PbSearchManager searchManager;
	private View keyboardAnchorView;

	/**
	 * Full list of searchable codes fetched once for H5 searches; every query is run against it.
	 */
	private ArrayList<PbStockSearchDataItem> searchCodeList;

	private ListView fastSearchListView;

	private View cancelView;
	private EditText searchEditText;
	private ImageView clearImageView;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_search_for_h5_activity);

		// The system keyboard starts hidden because input comes from the custom letter keyboard
		// posted later by onResume.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		activity = this;
		Intent intent = getIntent();
		// equals is called on the literal, so a missing extra simply gives false.
		isQhQqSearch = "MSG_H5_QH_QHQQ_SEARCH_KEY".equals(intent.getStringExtra("MSG_H5_QH_QHQQ_SEARCH_KEY"));

		// initSearchData loads the search code list and creates searchResults, and initViews
		// wires the views. They must run in this
		// order, and before initFastSearchListView, because the list adapter wraps searchResults.
		initSearchData();
		initViews();
		initFastSearchListView();

		// Theme colours are applied after setContentView and the view setup, since they look up
		// the views by id.
		applyThemeColors();

		Log.d(TAG, "onPreCreated: 搜索forH5");
	}

	private void applyThemeColors(){
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.llayout_fastsearch, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.include_search_head, "c_2_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.edit_public_head_middle, "c_2_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.edit_public_head_middle, "c_1_11");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.edit_public_head_middle, "c_1_11");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_hq_search_tv_cancel, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_search_headscroll,"c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.divider,"c_3_2");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_history, "c_1_7");

	}


	/**
	 * 初始化搜索数据
	 */
	private void initSearchData() {
		// The same page id is set again in initViews, so both methods leave it identical.
		mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
		try {
			// If the manager is interrupted while loading, searchCodeList stays null and the
			// exception is only printed.
			searchManager = PbSearchManager.getInstance();
			searchCodeList = searchManager.getSearchCodeArrayForH5();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Created here so that the listener set in initViews and the adapter built in
		// initFastSearchListView both hold this one list.
		searchResults = new ArrayList<PbStockSearchDataItem>();
	}

	/**
	 * 创建快搜标签栏
	 */
	private void initSearchTabs() {
		headScrollView = (HorizontalScrollView) findViewById(R.id.pb_search_headscroll);

		tabGroup = new RadioGroup(this);
		tabGroup.setOrientation(RadioGroup.HORIZONTAL);

		// Provisional size; it is replaced after the buttons are added.
		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.pb_hq_pixel101))));

		//计算Itemwidth
		tabTitles = new ArrayList<>();
		tabTitles.add(getResources().getString(R.string.IDS_SouSuoJiLu));

		// Screen width is split into sumScreent equal shares: the history tab counts 1, each
		// supported single tab adds 1 and the combined futures-option tab adds 1.4 because it is
		// drawn wider.
		double sumScreent = 1;
		if (PbGlobalData.getInstance().isHQSupport("6")) {
			tabTitles.add(getResources().getString(R.string.IDS_Qqquicksearch));
			sumScreent = sumScreent + 1;
		}
		if (PbGlobalData.getInstance().isHQSupport("8")) {
			tabTitles.add(getResources().getString(R.string.IDS_Qhquicksearch));
			sumScreent = sumScreent + 1;
		}
		if (PbGlobalData.getInstance().isHQSupport("8") && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
			tabTitles.add(getResources().getString(R.string.IDS_QhQqquicksearch));
			sumScreent = sumScreent + 1.4;
		}

		int width = getResources().getDisplayMetrics().widthPixels;
		// Example: width 1080 with all four tabs gives sumScreent 4.4, so itemwidth is (int)245.45
		// = 245 and the wide tab gets (int)(245 * 1.4) = 343.
		int itemwidth = (int) (width / sumScreent);

		//设置标题
		for (int i = 0; i < tabTitles.size(); i++) {
			RadioButton rb = new RadioButton(this);
			String title = tabTitles.get(i);
			rb.setText(title);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_xxh_font33));
			rb.setGravity(Gravity.CENTER);
			// Button ids are the tab indexes 0..n-1, which onCheckedChanged uses both as the
			// switch value and to find the button.
			rb.setId(i);
			int itemheight = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);

			RadioGroup.LayoutParams rp;

			if (getResources().getString(R.string.IDS_QhQqquicksearch).equals(title)) {
				rp = new RadioGroup.LayoutParams((int) (itemwidth * 1.4), itemheight);
			} else {
				rp = new RadioGroup.LayoutParams(itemwidth, itemheight);
			}

			// A transparent button drawable hides the radio circle so each button shows only its
			// text.
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

			rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

			tabGroup.addView(rb, rp);

			// 每个title的事件
			bindTabClickListener(rb);

			// A one-pixel divider follows every button, so the button with id i sits at child
			// index 2 * i.
			View space = new View(this);
			RadioGroup.LayoutParams spacerp = new RadioGroup.LayoutParams(1, RadioGroup.LayoutParams.MATCH_PARENT);
			spacerp.gravity = Gravity.CENTER_VERTICAL;
			spacerp.topMargin = 5;
			spacerp.bottomMargin = 5;
			space.setLayoutParams(spacerp);
			space.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
			tabGroup.addView(space);

		}

		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, PbViewTools.dip2px(this,getResources().getDimension(R.dimen.pb_hq_pixel101))));
		tabGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

		//默认以第一个选择为准
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		((RadioButton) tabGroup.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

		tabGroup.setOnCheckedChangeListener(this);
		headScrollView.addView(tabGroup);
	}


	/**
	 * 每个tab点击之后的处理
	 */
	private void bindTabClickListener(final RadioButton rb) {
		// Runs alongside the RadioGroup change listener on the same tap.
		rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v,PbStockSearchForH5Activity.class);
				if (rb.getText().equals(getResources().getString(R.string.IDS_Qqquicksearch))) {
					// For the option tab, when no option rows are loaded yet, the startup query is
					// asked to check its quote query with true; the combined tab below asks with
					// false. Either result only ends the handler early, and the tab switch itself
					// is left to onCheckedChanged.
					long count = PbHQDataManager.getInstance().getHQData_QQ().getNum();
					if (count > 0) {
						MethodInfo.onClickEventEnd();
						return;
					} else {
						if (PbStartupDataQuery.getInstance().checkHQQuerying(true)) {
							MethodInfo.onClickEventEnd();
							return;
						}
					}
				} else if (rb.getText().equals(getResources().getString(R.string.IDS_QhQqquicksearch))) {
					long count = PbHQDataManager.getInstance().getHQData_QHQQ().getNum();
					if (count > 0) {
						MethodInfo.onClickEventEnd();
						return;
					} else {
						if (PbStartupDataQuery.getInstance().checkHQQuerying(false)) {
							MethodInfo.onClickEventEnd();
							return;
						}
					}
				}
				MethodInfo.onClickEventEnd();
			}
		});
	}


	/**
	 * 初始化界面控件及监听
	 */
	private void initViews() {
		// Points the base class at this activity's handler so base-class messages reach mHandler.
		mBaseHandler = mHandler;
		mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;

		//默认键盘挂载的View
		keyboardAnchorView = findViewById(R.id.llayout_fastsearch);

		cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
		cancelView.setVisibility(View.VISIBLE);
		cancelView.setOnClickListener(this);

		clearImageView = (ImageView) findViewById(R.id.img_public_search_edittext_delete);
		clearImageView.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.edit_public_head_middle);
		searchEditText.setVisibility(View.VISIBLE);

		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On finger up the input type is set to TYPE_NULL and the system keyboard hidden
				// so that only the custom letter keyboard appears; returning false lets the
				// EditText still handle the touch for focus and cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					searchEditText.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(searchEditText);
					showZmKeyboard();
				}
				return false;
			}
		});
		//为搜索框添加搜索监听
		searchEditText.addTextChangedListener(new TextWatcher() {//内容改变监听

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole current text is re-read rather than the changed span, so every edit
				// starts a fresh search from the full string.
				String searchString = searchEditText.getText().toString();
				// An empty box hides the result list, while the search below still runs with the
				// empty string.
				boolean visible = !searchString.isEmpty();
				setListVisible(visible);

				//获取查询的结果
				searchCodes(searchString);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				// Keyboard keys replace the text with setText, which would otherwise leave the
				// cursor at the start; this moves it to the end after each change.
				searchEditText.setSelection(len);
			}
		});

		// The result list may be delivered off the UI thread, so the swap is posted with
		// runOnUiThread; the list is cleared and refilled in place because the adapter holds this
		// same ArrayList object.
		searchManager.setOnResultListener(list -> {
			runOnUiThread(() -> {
				searchResults.clear();
				searchResults.addAll(list);
				resultAdapter.notifyDataSetChanged();
			});
		});

		fragmentManager4 = getSupportFragmentManager();

		// All three fragments are created up front and added only when their tab is first chosen
		// in switchSearchFragment.
		qqFragment = new PbQQSelectAllFragment();
		qhqqFragment = new PbQHQQSelectAllFragment();
		qhFragment = new PbQHSelectAllFragment();
		fragmentContainer = findViewById(R.id.search_framelayout);

	}

	private void setListVisible(boolean visible) {
		// Uses GONE, not INVISIBLE, so the hidden list frees its space for the content beneath it.
		fastSearchListView.setVisibility(visible? View.VISIBLE:View.GONE);
	}

	//键盘
	private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MethodInfo.onClickEventEnter(view,PbStockSearchForH5Activity.class);
			int id = view.getId();
			if (id == R.id.btn_digit_confirm) {
				digitKeyboard.dismiss();
			} else if (id == R.id.btn_digit_del) {
				// Deletes the last character only when there is one; an empty box is left as it
				// is.
				if (searchEditText.getText().length() > 0) {
					String str = searchEditText.getText().toString();
					str = str.substring(0, str.length() - 1);
					searchEditText.setText(str);
				}
			} else if (id == R.id.btn_digit_ABC) {
				digitKeyboard.dismiss();
				showZmKeyboard();
			} else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
					|| id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
				// The prefix keys append their whole label, so pressing the 600 key after "1"
				// gives "1600".
				String stordigit600 = ((TextView) view).getText().toString();
				if (searchEditText.getText().length() == 0) {
					searchEditText.setText(stordigit600);
				} else {
					if (stordigit600 != null) {
						String sz = searchEditText.getText().toString()
								+ stordigit600;
						searchEditText.setText(sz);
					}
				}
			} else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
					|| id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
					|| id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
					|| id == R.id.btn_digit_9) {
				String storage = ((TextView) view).getText().toString();
				if (searchEditText.getText().length() == 0) {
					searchEditText.setText(storage);
				} else {
					if (storage != null) {
						String sz = searchEditText.getText().toString()
								+ storage;
						searchEditText.setText(sz);
					}
				}
			} else if (id == R.id.btn_zm_space) {
				if (searchEditText.getText().length() == 0) {
					// Space is appended as text like any other key, so it becomes part of the
					// query.
					searchEditText.setText(" ");
				} else {
					String sz = " ";
					if (sz != null) {
						String sz1 = searchEditText.getText().toString()
								+ sz;
						searchEditText.setText(sz1);
					}
				}
			} else if (id == R.id.btn_zm_confirm) {
				zmKeyboard.dismiss();
			} else if (id == R.id.pb_next_setting) {

				digitKeyboard.dismiss();

			} else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2
					|| id == R.id.btn_sz_3 || id == R.id.btn_sz_4 || id == R.id.btn_sz_5
					|| id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8
					|| id == R.id.btn_sz_9) {
				String storeSz = ((Button) view).getText().toString();
				if (searchEditText.getText().length() == 0) {
					searchEditText.setText(storeSz);
				} else {
					if (storeSz != null) {
						String sz = searchEditText.getText().toString()
								+ storeSz;
						searchEditText.setText(sz);
					}
				}

			} else if (id == R.id.btn_sz_gan) {
				if (searchEditText.getText().length() == 0) {
					searchEditText.setText("-");
				} else {
					String sz = "-";
					if (sz != null) {
						sz = searchEditText.getText().toString() + sz;
						searchEditText.setText(sz);
					}
				}

			} else if (id == R.id.btn_zm_fastsearch) {
				//跳转至快速搜索
				Intent intent = new Intent(PbStockSearchForH5Activity.this, PbQuickSearchActivity.class);
				intent.putExtra("isInTrade", false);
				if (isQhQqSearch) {
					intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
					PbStockSearchForH5Activity.this.startActivityForResult(intent, 8889);
				} else {
					PbStockSearchForH5Activity.this.startActivity(intent);
				}
				hasJumpedToQuickSearch = true;
				// The letter keyboard is dismissed so it does not stay over the next screen.
				if (zmKeyboard != null) {
					zmKeyboard.dismiss();
				}
			} else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
					|| id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
					|| id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
					|| id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
					|| id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
					|| id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
					|| id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
					|| id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
					|| id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
				String store = ((Button) view).getText().toString();
				if (searchEditText.getText().length() == 0) {
					searchEditText.setText(store);
				} else {
					if (store != null) {
						String sz = searchEditText.getText().toString() + store;
						searchEditText.setText(sz);
					}
				}
			}
			MethodInfo.onClickEventEnd();
		}
	};


	/**
	 * 字母键盘，用于搜索股票
	 */
	private void showZmKeyboard() {
		// Guards the delayed MSG_SHOW_ZM_KEYBOARD message, which may arrive after finish() has
		// been called.
		if (isFinishing()) {
			return;
		}

		// The keyboard is built once and later reused; ResetKeyboard rebinds it to the search box
		// before it is shown again.
		if (zmKeyboard == null) {
			zmKeyboard = new PbNewQHStockZMKeyBoard(activity, keyboardClickListener, searchEditText, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
			zmKeyboard.setOutsideTouchable(true);
			// Not focusable, so the EditText keeps focus while keys are tapped and outside touches
			// can still dismiss the popup.
			zmKeyboard.setFocusable(false);
			zmKeyboard.showAtLocation(keyboardAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			zmKeyboard.ResetKeyboard(searchEditText);
			zmKeyboard.setOutsideTouchable(true);
			zmKeyboard.setFocusable(false);
			zmKeyboard.showAtLocation(keyboardAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 数字键盘
	 */
	private void showDigitKeyboard() {
		// Same lazy-create and reuse pattern as the letter keyboard, with the digit keyboard
		// anchored at the same bottom position.
		if (isFinishing()) {
			return;
		}

		if (digitKeyboard == null) {
			digitKeyboard = new PbNewStockDigitKeyBoard(activity, keyboardClickListener, searchEditText);
			digitKeyboard.setOutsideTouchable(true);
			digitKeyboard.setFocusable(false);
			digitKeyboard.showAtLocation(keyboardAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			digitKeyboard.ResetKeyboard(searchEditText);
			digitKeyboard.setOutsideTouchable(true);
			digitKeyboard.setFocusable(false);
			digitKeyboard.showAtLocation(keyboardAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}


	/**
	 * 隐藏出现的系统输入键盘
	 */
	public void hideSoftInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method manager to hide only when it reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void showSoftInputMethod(EditText editText) {
		// Reverses the TYPE_NULL set by the touch listener so the system keyboard can type again,
		// with the cursor placed at the end first.
		editText.setSelection(editText.getText().length());
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		// SHOW_FORCED asks for the keyboard even without an explicit user tap; the receiver
		// reports the outcome on mHandler.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(mHandler));
	}

	/**
	 * 初始化快速搜索结果列表
	 */
	private void initFastSearchListView() {
		// The null check makes the setup run only once, so the adapter and click listener are
		// never created twice.
		if (fastSearchListView == null) {
			fastSearchListView = (ListView) findViewById(R.id.fast_search_lv);
			resultAdapter = new PbStockSearchAdapter(getApplicationContext(), searchResults, false,false);
			fastSearchListView.setAdapter(resultAdapter);
			fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MethodInfo.onItemClickEnter(view,position,PbStockSearchForH5Activity.class);
					// position indexes searchResults directly, because it is the list the adapter
					// shows.
					PbStockSearchDataItem item = searchResults.get(position);
					Intent intent = new Intent();
					PbCodeInfo code = new PbCodeInfo();
					code.ContractName = item.name;
					code.MarketID = item.market;
					code.ContractID = item.code;
					Bundle bundle = new Bundle();
					bundle.putSerializable("codeInfoKey", code);
					PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
					// canTrade stays false when no trade data is current; otherwise it tells
					// whether this market and code are in the trade list.
					boolean canTrade = false;
					if (null != tradeData) {
						canTrade = tradeData.isContractInTradeList(item.market, item.code);
					}
					bundle.putBoolean("canTradeKey", canTrade);
					intent.putExtras(bundle);
					// The same result code and keys (codeInfoKey, canTradeKey) are produced by
					// onActivityResult, so the caller sees one format whichever way the contract
					// was chosen.
					setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, intent);
					finish();
					MethodInfo.onItemClickEnd();
				}
			});
		}
	}



	/**
	 * 消息处理
	 */
	PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Message.getData creates an empty Bundle when none was set, so the local empty
			// messages also get past this check; every message, local ones included, must still
			// pass preHandleMessage.
			Bundle mBundle = msg.getData();
			if (mBundle == null)
				return;
			if (!preHandleMessage(msg))
				return;

			mBundle.getInt("moduleId");
			int reservId = mBundle.getInt("reservId");
			int functionNO = mBundle.getInt("functionNO");
			JSONObject jData = (JSONObject) mBundle.getSerializable("jData");
			switch (msg.what) {
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
					// A full-data return is passed to the startup query to update its quote data
					// state.
					PbStartupDataQuery.getInstance().checkHQDataReturn(null);
					break;
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
					// Only pushes whose function number is Func_Push_WTHB lead to a popup; other
					// pushes are ignored.
					if (functionNO == PbJYDefine.Func_Push_WTHB) {
						processPopWindow(jData, reservId);
					}
					break;
				case MSG_SHOW_INPUT:
					showSoftInputMethod(searchEditText);
					break;
				case MSG_SHOW_ZM_KEYBOARD:
					showZmKeyboard();
					break;
				default:
					break;
			}
		}
	};


	/**
	 * 初始化历史记录, 初次创建时应读取本地文件创建历史记录列表
	 */
	private int loadHistoryItems() {
		// The list is reused rather than replaced, so any adapter holding it sees the reload.
		if (historyItems == null)
			historyItems = new ArrayList<PbStockSearchDataItem>();
		historyItems.clear();
		PbFileService fileService = new PbFileService(getApplicationContext());
		int fileSize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);

		// One spare byte over the reported file size.
		byte[] buffer = new byte[fileSize + 1];
		int nRet = fileService.readFile(FILENAME_SEARCH_HISTORY, buffer);
		// Even on a failed read the list ends with the null entry that addToHistory and
		// saveHistory expect, and -1 is returned.
		if (nRet == -1) {
			historyItems.add(null);
			return -1;
		}
		// Layout: a 2-byte record count, then for each record a 2-byte market, a 2-byte length
		// with code bytes, a 2-byte length with extcode bytes, a 2-byte length with name bytes,
		// and a 2-byte group flag. A record with code "AB", empty extcode and name "XY" takes
		// 2+2+2+2+0+2+2+2 = 14 bytes.
		short count = PbByteBuffer.getShort(buffer, 0);
		int pos = 2;
		for (int i = 0; i < count; i++) {
			short market = PbByteBuffer.getShort(buffer, pos);
			pos += 2;
			short codeLen = PbByteBuffer.getShort(buffer, pos);
			pos += 2;
			byte[] codeBuffer = new byte[codeLen];
			PbByteBuffer.getBytes(buffer, pos, codeBuffer, 0, codeLen);
			String code = EncodingUtils.getString(codeBuffer, "UTF-8");
			pos += codeLen;

			short extcodeLen = PbByteBuffer.getShort(buffer, pos);
			pos += 2;
			byte[] extcodeBuffer = new byte[extcodeLen];
			PbByteBuffer.getBytes(buffer, pos, extcodeBuffer, 0, extcodeLen);
			String extcode = EncodingUtils.getString(extcodeBuffer, "UTF-8");
			pos += extcodeLen;

			short nameLen = PbByteBuffer.getShort(buffer, pos);
			pos += 2;
			byte[] nameBuffer = new byte[nameLen];
			PbByteBuffer.getBytes(buffer, pos, nameBuffer, 0, nameLen);
			String name = EncodingUtils.getString(nameBuffer, "UTF-8");
			pos += nameLen;

			short groupflag = PbByteBuffer.getShort(buffer, pos);
			pos += 2;
			// Special contracts are still read so that pos stays aligned, but they are left out of
			// the list.
			if (!isSpecialContract(code)) {
				PbStockSearchDataItem item = new PbStockSearchDataItem();
				item.market = market;
				item.code = code;
				item.extcode = extcode;
				item.name = name;
				item.groupFlag = groupflag;
				historyItems.add(item);
			}
		}
		// Null entry that marks the end of the list; the other history methods skip it by stopping
		// at size() - 1.
		historyItems.add(null);

		return 0;
	}

	private boolean isSpecialContract(String code) {
		// Matching is case-sensitive and three prefixes include a trailing space, so "SP 1" is
		// filtered but "SPX" is not; "IPS" matches with no space.
		return code.startsWith("SP ") || code.startsWith("SPC ") || code.startsWith("SPD ") || code.startsWith("IPS");

	}

	/**
	 * 增加一条历史记录
	 */
	public void addToHistory(PbStockSearchDataItem item) {
		if (historyItems == null) {
			historyItems = new ArrayList<PbStockSearchDataItem>();
		}
		//如果历史记录列表中之前没有这条记录就插入列表，并保存历史记录
		boolean needToAdd = true;
		// Stops before the last element so the trailing null entry is never compared; a match
		// needs the same market and the same code ignoring case.
		for (int i = 0; i < historyItems.size() - 1; i++) {
			if (item.code.equalsIgnoreCase(historyItems.get(i).code) && item.market == historyItems.get(i).market) {
				needToAdd = false;
				break;
			}
		}
		if (needToAdd) {
			int count = historyItems.size();
			if (count > 0) {
				// Inserts just before the null entry: [A, B, null] plus C becomes [A, B, C, null].
				// An empty list gets the item and then a new null entry.
				historyItems.add(count - 1, item);
			} else {
				historyItems.add(item);
				historyItems.add(null);
			}
		}

		// Saves on every call, even when the item was already present.
		saveHistory();
	}

	/**
	 * 删除搜索历史记录文件
	 */
	private void clearHistoryFile() {
		PbFileService fileService = new PbFileService(getApplicationContext());
		int fileSize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
		// A negative size is taken to mean no file, so there is nothing to delete.
		if (fileSize < 0) {
			return;
		}
		fileService.deleteFile(FILENAME_SEARCH_HISTORY);
	}

	/**
	 * 保存记录
	 * */
	private void saveHistory()
	{
		// The trailing null entry is not written, so nLen counts only the records before it.
		int nLen = historyItems.size() - 1;//最后一个元素是null
		//计算数据长度  2字节的记录条数+nLen*100个字节
		int nBufferLen = 2+nLen*100;
		byte[] arbyTemp = new byte[nBufferLen];
		int pos = 0;
		PbByteBuffer.putShort(arbyTemp, pos, (short)nLen);
		pos += 2;

		for(int i=0; i < nLen; ++i)
		{
			//遍历元素保存各元素值
			PbStockSearchDataItem item = historyItems.get(i);
			if(item == null)
			{
				continue;
			}
			// Fields are written in the same order and widths that loadHistoryItems reads them.
			PbByteBuffer.putShort(arbyTemp,pos, item.market);
			pos += 2;
			byte [] codeBytes = item.code.getBytes();
			PbByteBuffer.putShort(arbyTemp,pos, (short)codeBytes.length);
			pos += 2;
			PbByteBuffer.putBytes(arbyTemp, pos, codeBytes, 0, codeBytes.length);
			pos += codeBytes.length;
			byte [] extcodeBytes = item.extcode.getBytes();
			PbByteBuffer.putShort(arbyTemp,pos, (short)extcodeBytes.length);
			pos += 2;
			PbByteBuffer.putBytes(arbyTemp, pos, extcodeBytes, 0, extcodeBytes.length);
			pos += extcodeBytes.length;
			byte [] nameBytes = item.name.getBytes();
			PbByteBuffer.putShort(arbyTemp,pos, (short)nameBytes.length);
			pos += 2;
			PbByteBuffer.putBytes(arbyTemp, pos, nameBytes, 0, nameBytes.length);
			pos += nameBytes.length;
			PbByteBuffer.putShort(arbyTemp,pos, item.groupFlag);
			pos += 2;
		}
		nBufferLen = pos;

		PbFileService fileService = new PbFileService(getApplicationContext());
		try {
			// A failed save is only logged; the list in memory is kept.
			fileService.saveToFile(FILENAME_SEARCH_HISTORY, arbyTemp, nBufferLen);
			PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
		} catch (Exception e) {
			PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
		}
	}


	private void searchCodes(String searchString) {
		try {
			// Nothing is returned here; searchResults changes only through the result listener
			// registered in initViews.
			searchManager.getSearchResult(searchString, searchCodeList);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加清除搜索记录弹框
	 */
	private void showClearHistoryDialog() {
		new PbAlertDialog(activity)
				.builder()
				.setMsg(activity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
				.setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(activity.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MethodInfo.onClickEventEnter(v,PbStockSearchForH5Activity.class);
						if (historyItems == null) {
							MethodInfo.onClickEventEnd();
							return;
						}
						// Confirm replaces the list with one placeholder item with market 0 and
						// empty code and name instead of the null entry, refreshes the history
						// adapter and then deletes the file; cancel only closes the dialog.
						historyItems.clear();
						PbStockSearchDataItem dataItem = new PbStockSearchDataItem();
						dataItem.market = 0;
						dataItem.code = "";
						dataItem.name = "";
						historyItems.add(dataItem);
						historyAdapter.notifyDataSetChanged();
						clearHistoryFile();
						MethodInfo.onClickEventEnd();
					}
				})
				.setNegativeButton(activity.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MethodInfo.onClickEventEnter(v,PbStockSearchForH5Activity.class);
						MethodInfo.onClickEventEnd();
					}
				}).show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Redraws existing results when returning with text still in the box.
		if (searchEditText.getText().length() > 0) {
			resultAdapter.notifyDataSetChanged();
		}
		// Runs on each resume, so the letter keyboard comes back after returning from another
		// screen.
		postZmKeyboardMessage();
	}

	/**
	 * 发送弹出键盘的消息
	 */
	private void postZmKeyboardMessage() {
		// The 500 ms delay leaves time for the window to be ready before the popup keyboard is
		// shown on the anchor view.
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_ZM_KEYBOARD, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops any running search before teardown so no results are delivered to this activity
		// after it is gone.
		PbSearchManager.getInstance().exitSearching();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guards the case where the views were never set up.
		if (searchEditText != null) {
			hideSoftInputMethod(searchEditText);
		}
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v,PbStockSearchForH5Activity.class);
		int resId = v.getId();
		if (resId == R.id.pb_hq_search_tv_cancel) {
			// Finishes without setResult, so the caller gets RESULT_CANCELED.
			finish();
		} else if (resId == R.id.tv_clear_history) {
			showClearHistoryDialog();
		} else if (resId == R.id.img_public_search_edittext_delete) {
			// 点击清空文本框
			int len = 0;
			len = searchEditText.getText().length();
			// Clearing goes through setText, so the TextWatcher hides the result list and runs a
			// search with the empty string.
			if (len > 0) {
				searchEditText.setText("");
			}
		}
		MethodInfo.onClickEventEnd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request started with 8889 and a quick-search result are forwarded; any other
		// result leaves this screen open.
		if (requestCode == 8889 && resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE) {
			//快速搜索点击跳转
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Intent intent = new Intent();
				intent.putExtra("codeInfoKey", bundle.getSerializable("codeInfoKey"));
				intent.putExtra("canTradeKey", bundle.getBoolean("canTradeKey"));
				// Repacks the quick-search choice into the same result format as a list click,
				// then closes this screen too.
				PbStockSearchForH5Activity.this.setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, intent);
				finish();
			}
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Every tab button is reset to the normal colour first; buttons sit at even child indexes
		// because a divider follows each one.
		for(int i=0; tabTitles!=null && i<tabTitles.size(); i++){
			((RadioButton) tabGroup.getChildAt(i * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}

		((RadioButton) tabGroup.getChildAt(checkedId * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

		switch (checkedId) {
			case 0:
				// The history tab clears the fragment flag, refreshes history and re-runs the
				// search for the current text.
				inSearchFragment = false;
				refreshHistoryAdapter();
				searchCodes(searchEditText.getText().toString());
				break;
			case 1:
				if (tabTitles.size() <= 0) {
					return;
				}
				// The tab at this position is mapped to a fragment by comparing its title with the
				// literal tab names: options give type 0, futures type 1, futures-options type 2.
				// The same mapping repeats for positions 2 and 3 because which tabs exist depends
				// on market support.
				if (tabTitles.get(1).toString().equals("期权快搜")) {
					switchSearchFragment(0);
				} else if (tabTitles.get(1).toString().equals("期货快搜")) {
					switchSearchFragment(1);
				} else if (tabTitles.get(1).toString().equals("期货期权快搜")) {
					switchSearchFragment(2);
				}
				break;
			case 2:
				if (tabTitles.size() <= 1) {
					return;
				}
				if (tabTitles.get(2).toString().equals("期权快搜")) {
					switchSearchFragment(0);
				} else if (tabTitles.get(2).toString().equals("期货快搜")) {
					switchSearchFragment(1);
				} else if (tabTitles.get(2).toString().equals("期货期权快搜")) {
					switchSearchFragment(2);
				}
				break;
			case 3:
				if (tabTitles.size() <= 2) {
					return;
				}
				if (tabTitles.get(3).toString().equals("期权快搜")) {
					switchSearchFragment(0);
				} else if (tabTitles.get(3).toString().equals("期货快搜")) {
					switchSearchFragment(1);
				} else if (tabTitles.get(3).toString().equals("期货期权快搜")) {
					switchSearchFragment(2);
				}
				break;
			default:
				break;
		}
		// Hides the fast-search list on every tab change except when a case above returns early.
		setListVisible(false);
	}

	private void refreshHistoryAdapter() {
		// Refreshes only when the list has entries.
		if (historyItems.size() > 0) {
			historyAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Type 0 shows the options fragment, 1 the futures fragment and 2 the futures-options
	 * fragment.
	 */
	private void switchSearchFragment(final int type) {

		if (type == 0) {
			inSearchFragment = true;

			String className = qqFragment.getClass().getName();
			FragmentTransaction ft = fragmentManager4.beginTransaction();

			// An already added fragment is shown and the current one hidden; a new fragment is
			// added to the container and the current one, if any, hidden. Fragments are hidden
			// rather than removed, so their state survives tab switches.
			if (qqFragment.isAdded()) {
				ft.hide(mCurrentFragment).show(qqFragment);
			} else if (mCurrentFragment != null) {
				ft.add(R.id.search_framelayout, qqFragment, className).hide(mCurrentFragment);
			} else {
				ft .add(R.id.search_framelayout, qqFragment, className);
			}

			ft.commit();
			// Records the visible fragment so the next switch knows which one to hide.
			mCurrentFragment = qqFragment;

		} else if (type == 1) { //期货快搜
			inSearchFragment = true;

			String className = qhFragment.getClass().getName();
			FragmentTransaction ft= fragmentManager4.beginTransaction();

			if (qhFragment.isAdded()) {
				// Same show-or-add rule as the options branch, for the futures fragment.
				ft.hide(mCurrentFragment).show(qhFragment);
			} else if (mCurrentFragment != null) {
				ft.add(R.id.search_framelayout, qhFragment, className).hide(mCurrentFragment);
			} else {
				ft.add(R.id.search_framelayout, qhFragment, className);
			}
			ft.commit();
			mCurrentFragment = qhFragment;

		} else if (type == 2) { //期货期权快搜
			inSearchFragment = true;

			String className = qhqqFragment.getClass().getName();
			FragmentTransaction ft = fragmentManager4.beginTransaction();

			if (qhqqFragment.isAdded()) {
				// Same show-or-add rule, for the futures-options fragment.
				ft.hide(mCurrentFragment).show(qhqqFragment);
			} else if (mCurrentFragment != null) {
				ft.add(R.id.search_framelayout, qhqqFragment, className).hide(mCurrentFragment);
			} else {
				ft.add(R.id.search_framelayout, qhqqFragment, className);
			}
			ft.commit();
			mCurrentFragment = qhqqFragment;
		}
	}
}
