/*
 * Lets the user pick an entry from a server-returned list, see its contract name, the entry's
 * quantity and a capped maximum, enter an amount on a custom keypad, and send a repayment order.
 * onResume sends a list query and a holdings query through PbJYDataManager. Replies come back on
 * one shared handler, which matches each reply by the request number stored in requestNos together
 * with the function number. The list reply refills listData, which the adapter shares, and
 * subscribes quotes; the holdings reply copies holdings into holdStockData, which the selection
 * step reads to compute maxAmount. Tapping a row sets selectedCode and selectedRow, which
 * submitRepay needs before it sends anything; a successful reply clears the form and queries the
 * list again.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbRzrqXQHQListViewAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * The activity is its own click listener for the back icon, the full-amount button and the confirm
 * button; the other views get anonymous listeners.
 */
@Instrumented
public class PbRZRQTradeXQHQActivity extends PbBaseActivity implements
		OnClickListener {
	// 标题
	private ImageView m_btRootReturn;
	
	//账户
	private RelativeLayout accountEditLayout;
	
	private TextView accountText;

	/**
	 * Index into gdzhList. It is kept across onResume so the last choice is applied again, and it
	 * starts at 0, the first entry.
	 */
	private int selectedGdzhIndex = 0;		// 记录选中的股东账号的序号
	/**
	 * Rebuilt by loadGdzhList with all SHSE-A entries first and then all SZSE-A entries, so
	 * indices follow that order. It stays empty when there is no current trade data.
	 */
	private ArrayList<PbGdzhData> gdzhList;
	
	/**
	 * Built anew on each tap of the account row; it is kept in a field so the item-click callback
	 * can dismiss it.
	 */
	private PbZqGdPopWindow popWindow;

	// 合约名称
	private TextView contractNameText;
	
	// 可还券数量
	private TextView repayQtyText;
	
	private TextView maxAmountText;

	private EditText amountInput;
	private Button allButton;
	
	private Button confirmButton;

	// 业务请求服务
	private PbModuleObject tradeModule;
	
	private PbModuleObject hqModule;

	// 委托列表
	private ListView listView;

	/**
	 * Shown in place of the list whenever listData is empty.
	 */
	private RelativeLayout emptyLayout;
	
	/**
	 * Created once in initData and handed to the adapter, then cleared and refilled in place,
	 * never replaced, so the adapter keeps reading the same instance.
	 */
	private JSONArray listData;
	
	/**
	 * Replaced by loadHoldStock with the "data" array of a deep copy of the holdings. It can
	 * become null, which updateSelectedInfo checks for.
	 */
	private JSONArray holdStockData;

	private PbRzrqXQHQListViewAdapter listAdapter;
	
	/**
	 * Created lazily on the first touch of the amount field, then reused through ResetKeyboard.
	 */
	private PbZqOrderCountKeyBoard keyboard;

	/**
	 * -1 means no row is chosen. cleanView resets it, and submitRepay refuses to send while it is
	 * out of range.
	 */
	private int selectedRow = -1;

	// 请求
	private int[] requestNos;

	/**
	 * Used by showRelogin as the dialog context.
	 */
	private Context context;

	private PbAlertDialog alertDialog;
	private Dialog progressDialog = null;
	private int moduleId;
	/**
	 * Both this and moduleId are set to the page id in initData and passed with every request, so
	 * replies can be routed back here.
	 */
	private int reservId;
	
	/**
	 * The smaller of the selected row's quantity and the matching holding's quantity, or 0 when no
	 * holding matches. The full-amount button and the fraction keys read it.
	 */
	private int maxAmount;
	
	/**
	 * HQ market id and contract code derived from the selected row. cleanView leaves it set.
	 */
	private PbCodeInfo selectedCode;

	// 消息处理
	private PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The base class can reject a message; processing stops then.
			if (!preHandleMessage(msg)) {
				return;
			}
			Bundle data = msg.getData();
			if (data == null) {
				return;
			}
			// Bundle.getInt returns 0 for a missing key, so a message without these keys gets
			// zeros and cannot match a stored request number unless that number is also 0.
			int moduleID = data.getInt("moduleId");
			int reserv = data.getInt("reservId");
			int requestNo = data.getInt("requestNO");
			int functionNo = data.getInt("functionNO");
			int isLastPack = data.getInt("isLastPack");
			int size = data.getInt("size");
			// Can be null. Only the all-return case checks it; the push and 504 cases don't read
			// it.
			JSONObject jData = (JSONObject) data
					.getSerializable("jData");
			switch (msg.what) {
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				if (jData == null) {
					break;
				}
				// A negative code takes the error branch of whichever request matches below.
				int retcode = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
				// 查询现券或者现货
				if (requestNos[1] == requestNo
						&& functionNo == PbJYDefine.Func_RQMX) {
					// The server message is shown in a modal alert and listData is left unchanged.
					if (retcode < 0) {
						String errorMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
						showError(errorMsg);

					} else {
						// The rows are copied into listData instead of swapping the reference,
						// because the adapter was built on the existing instance.
						JSONArray array = (JSONArray) jData.get("data");
						
						listData.clear();
						listData.addAll(array);

						// Visibility is switched before the adapter refresh, so an empty reply
						// hides the list and shows the empty layout.
						updateEmptyView();
						// 界面更新
						refreshListAdapter();
						// 初始化订阅行情
						subscribeQuotes(null, listData);
					}

				} else if (requestNos[2] == requestNo
						&& functionNo == PbJYDefine.Func_HOLDSTOCK) {
					// The holdings reply only triggers a reload from the current trade data;
					// jData's rows are not read.
					if (retcode < 0) {
						String errorMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
						showError(errorMsg);
					} else {
						// 刷新持仓数据
						loadHoldStock();
					}
				}
				//现券还券委托通道
				else if (requestNos[4] == requestNo
						&& functionNo == PbJYDefine.Func_CXFJYSL) {
					// This branch matches only the request number that submitOrder stores in slot
					// 4.
					if (retcode < 0) {
						String errorMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
						showError(errorMsg);
					} else {
						String wth = (String) jData.get(PbSTEPDefine.STEP_WTBH);
						Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + wth, Toast.LENGTH_LONG).show();
					}
				}
				//现券还券还券委托通道
				else if (requestNos[5] == requestNo
						&& functionNo == PbJYDefine.Func_XQHQ) {
					// Reply to submitRepay. On success it shows the returned number, clears the
					// form and re-queries the list so updated rows replace the old ones.
					if (retcode < 0) {
						String errorMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
						showError(errorMsg);
					} else {
						String wth = (String) jData.get(PbSTEPDefine.STEP_WTBH);
						Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + wth, Toast.LENGTH_LONG).show();
						cleanView();
						requestListQuery();
					}
				}
				break;
			case PbUIMsgDef.MSG_UI_DATA_PUSH:
				// Pushes are ignored while there is no current trade data.
				if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
					break;
				}
				// 对应模块数据更新时刷新列表
				if (moduleID == 90000) {

					// Only pushes from module id 90000 redraw the rows, and no new query is sent;
					// other module ids are ignored.
					refreshListAdapter();
				
				}
				break;
			// Message code 504 is treated as a timed-out session and leads to the relogin prompt.
			case 504:
				showRelogin();
				break;
			default:
				break;
			}
		}
	};
	
	public static final int VIEW_BDCC = 0;
	public static final int VIEW_BDWT = 1;

	/**
	 * Keypad handler for the custom count keyboard: digit keys append, clear empties, delete drops
	 * one character, done closes the keypad, and four keys fill fractions of maxAmount.
	 */
	View.OnClickListener keyboardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
			int vID = v.getId();
			if(vID == R.id.btn_price_0 || 
			   vID == R.id.btn_price_1||
			   vID == R.id.btn_price_2||
			   vID == R.id.btn_price_3||
			   vID == R.id.btn_price_4||
			   vID == R.id.btn_price_5||
			   vID == R.id.btn_price_6||
			   vID == R.id.btn_price_7||
			   vID == R.id.btn_price_8||
			   vID == R.id.btn_price_9||
			   vID == R.id.btn_count_1||
			   vID == R.id.btn_count_2||
			   vID == R.id.btn_count_3||
			   vID == R.id.btn_count_4||
			   vID == R.id.btn_count_5||
			   vID == R.id.btn_count_6||
			   vID == R.id.btn_count_7||
			   vID == R.id.btn_count_8||
			   vID == R.id.btn_count_9||
			   vID == R.id.btn_count_0||
			   vID == R.id.btn_count_00){
				// The button's label is appended as text, so the two-zero key adds both
				// characters: "12" then 00 gives "1200".
				String number = ((Button) v).getText().toString();
				if(number != null){
					String value = amountInput.getText().toString() + number;
					amountInput.setText(value);
				}
			}
			else if(vID == R.id.btn_count_clear)
			{
				amountInput.setText("");
			}
			else if (vID == R.id.btn_count_del){ // 单击退格键
				// This guard stops substring from running on an empty string.
				if (amountInput.getText().length() > 0) {
					String str = amountInput.getText().toString();
					str = str.substring(0, str.length()-1);
					amountInput.setText(str);
				}
			}
			else if (vID == R.id.btn_count_wc){ // 单击完成键
				keyboard.dismiss();
			}
			else if(vID == R.id.btn_count_first){
				// The four keys divide maxAmount by 4, 3, 2 and 1. With maxAmount 1000 they give
				// 250, 333, 500 and 1000.
				fillAmountByDivisor(4);
			}
			else if(vID == R.id.btn_count_second){
				fillAmountByDivisor(3);
			}
			else if(vID == R.id.btn_count_third){
				fillAmountByDivisor(2);
			}
			else if(vID == R.id.btn_count_fourth){
				fillAmountByDivisor(1);
			}
			MethodInfo.onClickEventEnd();
		}
	};

	
	
	
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// The content view must be set before initViews calls findViewById. initData runs first
		// because initListView hands listData to the adapter.
		setContentView(R.layout.pb_jy_rzrq_xqhq_activity);
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ;
		// The base class receives the same handler that onResume registers with PbJYDataManager.
		mBaseHandler = handler;
		context = this;
		// Built here but only dismissed in onPause and onDestroy; the other dialogs are built
		// fresh each time.
		alertDialog = new PbAlertDialog(this).builder();

		initData();
		initViews();

		// Runs after initViews, once all the coloured views exist.
		applyThemeColors();
	}

	/**
	 * Sets background, text and hint colours on views by resource id from theme colour ids. Adding
	 * a themed view means adding a call here.
	 */
	private void applyThemeColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.zq_jy_xqhq_frame, "c_4_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.title, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_public_head_middle_name,
				"c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.rlayout_zhanghu, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_zhanghu, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.edit_zhanghu, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_1, "c_4_12");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.rlayout_zqinfo, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_zqdm, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_zqdm_input, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_zqdm_input, "c_1_8");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_2, "c_4_12");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.rlayout_xhql, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_xhql, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_xhql_input, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_3, "c_4_12");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.rlayout_huanquan, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_huanquan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.edit_huanquan, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.edit_huanquan, "c_1_8");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_4, "c_4_12");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.rlayout_max_kh_amount,"c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_max_kh, "c_1_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_max_kh_amount, "c_1_6");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_5, "c_4_12");
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_head_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.ll_head, "c_4_12");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_nowprice, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_num, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.line_head_bottom, "c_4_12");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				PbRZRQTradeXQHQActivity.this, R.id.tv_empty, "c_1_7");
		
	}

	/**
	 * 初始化业务模块、请求号和数据
	 */
	private void initData() {
		// Every trade request and quote subscription carries these two ids.
		moduleId = reservId = mPagerId;
		
		tradeModule = new PbModuleObject();
		// queryModule fills mModuleObj. The trade object is later cast to PbTradeRequestService
		// and the HQ object to PbHQService.
		PbPlatMainController.getInstance().queryModule(
				"PbModuleTrade", 0, tradeModule);
		
		hqModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule(
				"PbModuleHQ", 0, hqModule);
		
		// Slots 1 to 5 hold the latest request numbers of the list query, holdings, quote
		// subscription, submitOrder and submitRepay.
		requestNos = new int[20];
		
		listData = new JSONArray();
		
		holdStockData = new JSONArray();
		
		loadGdzhList();
	}

	private void loadGdzhList() {
		// Allocated before the trade-data check, so gdzhList is never null after this call, only
		// possibly empty.
		gdzhList = new ArrayList<PbGdzhData>();
		// 加载可用的交易股东账户
		PbTradeData tdInfo = PbJYDataManager.getInstance()
				.getCurrentTradeData();
		if (tdInfo == null) {
			return;
		}
		ArrayList<String> arrGdzh_sh = tdInfo.GetStockGDZHFromMarket("SHSE-A");
		ArrayList<String> arrGdzh_sz = tdInfo.GetStockGDZHFromMarket("SZSE-A");

		// 系统默认股东账号
		if (gdzhList.size() <= 0) {
			if (arrGdzh_sh.size() > 0) {
				for (int i = 0; i < arrGdzh_sh.size(); i++) {
					PbGdzhData gdzhData = new PbGdzhData(
							"SHSE-A", arrGdzh_sh.get(i));

					gdzhList.add(gdzhData);
				}

			}

			if (arrGdzh_sz.size() > 0) {
				for (int i = 0; i < arrGdzh_sz.size(); i++) {
					PbGdzhData gdzhData = new PbGdzhData(
							"SZSE-A", arrGdzh_sz.get(i));
					gdzhList.add(gdzhData);
				}
			}
		}
	}

	private void selectGdzh(int position) {
		// Without a selected code the account label is not written. The call in onResume therefore
		// does nothing until a row has been tapped.
		if (gdzhList == null || gdzhList.isEmpty() || selectedCode == null) {
			return;
		}
		// position comes from the popup list or from updateSelectedInfo's loop over gdzhList.
		PbGdzhData gdzhData = gdzhList.get(position);
		StringBuilder sbGzh = new StringBuilder();
		// The label is a market prefix followed by the account value. Entries of any other market
		// produce an empty label.
		if ("SHSE-A".equals(gdzhData.mTradeMarket)) {
			sbGzh.append("沪A-");
			sbGzh.append(gdzhData.mGdzh);

		} else if ("SZSE-A".equals(gdzhData.mTradeMarket)) {
			sbGzh.append("深A-");
			sbGzh.append(gdzhData.mGdzh);
		}
		accountText.setText(sbGzh.toString());

		selectedGdzhIndex = position;
	}

	private void showError(String errorMsg) {
		// Each error builds its own non-cancelable dialog; its confirm button does nothing beyond
		// closing the dialog.
		new PbAlertDialog(PbRZRQTradeXQHQActivity.this).builder()
				.setTitle("提示").setMsg(errorMsg).setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
						MethodInfo.onClickEventEnd();
					}
				}).show();
	}

	private void initViews() {
		initTitleBar();
		initAccountViews();
	}

	private void initTitleBar() {
		// 返回
		m_btRootReturn = (ImageView) findViewById(R.id.img_public_head_left_back);
		m_btRootReturn.setVisibility(View.VISIBLE);
		m_btRootReturn.setOnClickListener(this);

		// 标题
		TextView tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.IDS_RZRQ_XQHQ));

	}

	private void initAccountViews() {
		// 账户
		accountEditLayout = (RelativeLayout) findViewById(R.id.rlayout_zhanghu_edit);
		accountText = (TextView) findViewById(R.id.edit_zhanghu);

		accountEditLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
				// The popup is built from gdzhList as it stands at tap time and anchored below
				// accountText.
				popWindow = new PbZqGdPopWindow(
						PbRZRQTradeXQHQActivity.this, gdzhList, accountText,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MethodInfo.onItemClickEnter(view, position, PbRZRQTradeXQHQActivity.class);
								// Selection runs before dismissal; selectGdzh still ignores the
								// choice while no code is selected.
								selectGdzh(position);
								if (popWindow != null) {
									popWindow.dismiss();
								}
								MethodInfo.onItemClickEnd();
							}
						});
				popWindow.showAsDropDown(accountText, 0, 0);
				MethodInfo.onClickEventEnd();
			}
		});

		// 名称
		contractNameText = (TextView) findViewById(R.id.tv_zqdm_input);
		
		// 可洗券数量
		repayQtyText = (TextView) findViewById(R.id.tv_xhql_input);
		
		// 还券数量
		amountInput = (EditText) findViewById(R.id.edit_huanquan);
		setupAmountInput();
		
		// 最大还券数量
		maxAmountText = (TextView) findViewById(R.id.tv_max_kh_amount);
		
		allButton = (Button) findViewById(R.id.btn_quanbu);
		allButton.setOnClickListener(this);
				
		confirmButton = (Button) findViewById(R.id.btn_huanquan_confirm);
		confirmButton.setOnClickListener(this);
		
		// The list and the empty layout must be looked up before updateEmptyView toggles them.
		initListView();
		updateEmptyView();
	}


	private void initListView() {
		// 初始化委托列表
		listView = (ListView) findViewById(R.id.lv_rzrq_xqhq);

		// The adapter shares listData, so refreshListAdapter only has to ask it to update.
		listAdapter = new PbRzrqXQHQListViewAdapter(
				getApplicationContext(), listData);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				MethodInfo.onItemClickEnter(v, position, PbRZRQTradeXQHQActivity.class);
				onListItemSelected(position);
				MethodInfo.onItemClickEnd();
			}
		});

		emptyLayout = (RelativeLayout) findViewById(R.id.xqhq_wu);

	}

	
	private void updateEmptyView() {
		// A null or empty list shows the empty layout.
		if (listData != null && !listData.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 委托选中
	 */
	private void onListItemSelected(int position) {
		// Clearing first removes the previous row's name, quantity, maximum and amount. It also
		// sets selectedRow to -1, so the assignment below always runs for a valid position.
		cleanView();
		if (listData == null || position >= listData.size()) {
			return;
		}
		
		// Each row is expected to be a JSONObject holding STEP_SCDM and STEP_ZQDM.
		JSONObject data = (JSONObject) listData.get(position);

		if (data != null) {
			// The trade market and code of the row are turned into an HQ market id, with the
			// converted code written into codeValue. The local named gdzh holds the STEP_ZQDM
			// value.
			String tradeMarket = data.getAsString(PbSTEPDefine.STEP_SCDM);
			String gdzh = data.getAsString(PbSTEPDefine.STEP_ZQDM);
			StringBuffer codeValue = new StringBuffer();
			int hqMarketID = PbTradeData
					.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, gdzh, codeValue,
									new StringBuffer());
			// The market id is narrowed to short to fit PbCodeInfo.
			selectedCode = new PbCodeInfo((short) hqMarketID, codeValue.toString());
			if (selectedRow != position) {
				selectedRow = position;
			}

			// updateSelectedInfo reads listData at selectedRow, so selectedRow must already be
			// set.
			updateSelectedInfo();
		}

	}
	
	private void setupAmountInput() {
		amountInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up the field's input type becomes TYPE_NULL and any soft keyboard is
				// hidden, so only the custom keypad, shown at the bottom of the root frame, enters
				// digits.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = InputType.TYPE_NULL;
					amountInput.setInputType(inputType);

					hideSoftKeyboard(amountInput);
					if (keyboard == null) {
						keyboard = new PbZqOrderCountKeyBoard(
								PbRZRQTradeXQHQActivity.this, keyboardClickListener,
								amountInput);
						keyboard.goneRadioGroup();
					} else {
						keyboard.ResetKeyboard(amountInput);
					}
					keyboard.setOutsideTouchable(true);
					keyboard.setFocusable(false);
					keyboard.showAtLocation(
							(View) findViewById(R.id.zq_jy_xqhq_frame),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

				// Returning false lets the EditText still handle the touch itself, for example
				// focus and cursor.
				return false;
			}
		});
	}

	private void hideSoftKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is skipped when the input method reports it is not active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is registered only for a logged-in trade session. Otherwise replies to the
		// queries below are not delivered to this screen.
		if (PbJYDataManager.getInstance().getCurrentTradeData() != null
				&& PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
			PbJYDataManager.getInstance().setHandler(handler);
		}

		// Both queries are sent on every resume. Replies arrive later, so selectGdzh below works
		// with whatever code was selected before.
		requestListQuery();
		
		requestHoldStock(null, null);

		selectGdzh(selectedGdzhIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgress();

		if (alertDialog != null) {
			alertDialog.dismiss();
		}

		// Unregistering stops replies and pushes from reaching a paused screen.
		PbJYDataManager.getInstance().setHandler(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgress();

		if (alertDialog != null) {
			alertDialog.dismiss();
		}

	}

	/**
	 * -1 and null are passed as the remaining arguments; the returned number goes to slot 1 for
	 * the handler.
	 */
	private void requestListQuery() {
		int requestID = PbJYDataManager.getInstance().Request_ListQuery(
				PbJYDefine.Func_RQMX, moduleId, reservId,
				-1, null);
		requestNos[1] = requestID;
	}
	
	private void requestHoldStock(String securityCode, String entrustDirection) {
		// The method's two parameters are not forwarded; the request always uses -1 and nulls. Its
		// number goes to slot 2.
		int requestID = PbJYDataManager.getInstance().Request_HoldStock(-1, 
				moduleId, reservId, 
				null, null);
		requestNos[2] = requestID;
	}

	private void loadHoldStock() {
		PbTradeData tdInfo = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdInfo == null) {
			return;
		}
		// Deep-copied so later changes to the trade data's holdings don't alter holdStockData
		// between reloads.
		JSONObject holdStock = PbTradeData.deepCopy(tdInfo.GetHoldStock());
		if (holdStock != null) {
			holdStockData = (JSONArray) holdStock.get("data");
		}
		
	}
	
	private void refreshListAdapter() {
		if (listAdapter != null) {
			listAdapter.updateData();
		}
	}
	
	/**
	 * Fills the account label, contract name, row quantity and maximum for selectedCode and
	 * selectedRow; both must be valid.
	 */
	private void updateSelectedInfo() {
		if (selectedCode == null) {
			return;
		}
		
		//更新账户
		for (int i = 0; i < gdzhList.size(); i++) {
			String mkt = PbTradeData.GetTradeMarketFromHQMarket(selectedCode.MarketID, selectedCode.GroupFlag);
			PbGdzhData data = gdzhList.get(i);
			if (data.mTradeMarket.equalsIgnoreCase(mkt)) {
				selectGdzh(i);
			}
		}
		
		//更新合约名称
		PbNameTable table = PbHQDataManager.getInstance().getNameTable(selectedCode.MarketID);
		// When no name table exists for the market, the name stays blank from cleanView.
		if (table != null) {
			PbNameTableItem item = new PbNameTableItem();
			table.getItemData(item, selectedCode.MarketID, selectedCode.ContractID);
			contractNameText.setText(item.ContractName);
		}
		
		//更新可洗券数量
		JSONObject data = (JSONObject) listData.get(selectedRow);
		String repayQty = data.getAsString(PbSTEPDefine.STEP_FZSL);
		repayQtyText.setText(repayQty);
		
		// The quantity text is passed through subZeroAndDot before being parsed to an int.
		int repayQtyValue = PbSTD.StringToInt(PbSTD.subZeroAndDot(repayQty));
		//更新可用最大数量
		maxAmount = 0;
		if (holdStockData != null && holdStockData.size() > 0) {
			for (int i = 0; i < holdStockData.size(); i++) {
				JSONObject item = (JSONObject) holdStockData.get(i);
				String hCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
				String hTradeMarket = item.getAsString(PbSTEPDefine.STEP_SCDM);
				StringBuffer codeValue = new StringBuffer();
				int hMarketID = PbTradeData
						.GetHQMarketAndCodeFromTradeMarketAndCode(hTradeMarket,
								hCode, codeValue, new StringBuffer());
				
				// A holding matches when both its converted market id and its code equal the
				// selection, with the code compared ignoring case. maxAmount is the smaller
				// quantity: row 500 with holding 300 gives 300, and holding 800 gives 500.
				if (hMarketID == selectedCode.MarketID && codeValue.toString().equalsIgnoreCase(selectedCode.ContractID)) {
					String exCanCloseQty  = PbSTD.subZeroAndDot(item.getAsString(PbSTEPDefine.STEP_KYSL));
					int exCanCloseQtyValue = PbSTD.StringToInt(exCanCloseQty);
					if (exCanCloseQtyValue > repayQtyValue) {
						maxAmount = repayQtyValue;
					} else {
						maxAmount = exCanCloseQtyValue;
					}
					maxAmountText.setText(PbSTD.IntToString(maxAmount));
					break;
				} else {
					// Non-matching holdings write the current value, still 0 before a match. If
					// holdStockData is empty, the text stays blank.
					maxAmountText.setText(PbSTD.IntToString(maxAmount));
				}
			}
		}
	}
	
	/**
	 * Converts each row's market and code to an HQ code and subscribes all of them in one request.
	 * Empty or null arrays send nothing. deleteQuote is not read.
	 */
	private void subscribeQuotes(PbCodeInfo deleteQuote, JSONArray array) {
		if (array == null || (array != null && array.isEmpty())) {
			return;
		}
		ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String tradeMarket = item.getAsString(PbSTEPDefine.STEP_SCDM);
			String gdzh = item.getAsString(PbSTEPDefine.STEP_ZQDM);
			StringBuffer codeValue = new StringBuffer();
			int hqMarketID = PbTradeData
					.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, gdzh, codeValue,
									new StringBuffer());
			PbCodeInfo it = new PbCodeInfo((short) hqMarketID, codeValue.toString());
			codeInfos.add(it);
		}
						
		PbJSONArray jCodes = new PbJSONArray();
		for (int i = 0; i < codeInfos.size(); i++) {
			PbCodeInfo it = codeInfos.get(i);
			PbJSONObject subCode = new PbJSONObject();
			// Each code becomes an object with keys "2" (market id) and "3" (contract code). It is
			// serialised to a string and collected under key "1".
			subCode.put("2",
					PbSTD.IntToString(it.MarketID), false);
			subCode.put("3",
					it.ContractID, false);
			jCodes.add(subCode.getString());
		}
						
		PbJSONObject data = new PbJSONObject();
		data.put("1",
				jCodes.getString(), true);
							
		String param = data.toJSONString();
		
		// When the HQ module was not found, no subscription is sent and slot 3 keeps its previous
		// value.
		if (hqModule.mModuleObj != null) {
			
			int ret = ((PbHQService) hqModule.mModuleObj).HQSubscribe(
					moduleId, reservId, 0, param);
			requestNos[3] = ret;
		}
	}
	
	
	/**
	 * Builds an order from the code's trade market, the code, the selected account and the value
	 * from GetXWHFromMarket, plus a fixed "626" field, and sends it as Func_CXFJYSL. The reply is
	 * matched through slot 4.
	 */
	private void submitOrder(PbCodeInfo codeInfo) {
		PbTradeData tdInfo = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdInfo == null) {
			return;
		}
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupOffset);
		String gdzh = "";
		// Falls back to an empty account when the stored index is out of range.
		if (gdzhList != null && selectedGdzhIndex < gdzhList.size()) {
			PbGdzhData gdzhData = gdzhList.get(selectedGdzhIndex);
			gdzh = gdzhData.mGdzh;
		}
		String xwh = tdInfo.GetXWHFromMarket(tradeMarket);
		
		JSONObject order = new JSONObject();
		order.put(PbSTEPDefine.STEP_SCDM, tradeMarket);
		order.put(PbSTEPDefine.STEP_ZQDM, codeInfo.ContractID);
		order.put(PbSTEPDefine.STEP_GDH, gdzh);
		order.put(PbSTEPDefine.STEP_XWH, xwh);
		order.put("626", "e");
		
		String jsonOrder = order.toString();
		// The trade session's cid is sent as the request number argument.
		int reqno = tdInfo.cid;

		int ret = ((PbTradeRequestService) tradeModule.mModuleObj)
				.WTRequest(moduleId, reservId, reqno, PbJYDefine.Func_CXFJYSL,
						jsonOrder);
		requestNos[4] = ret;
	}
	
	
	/**
	 * Clears the row selection and form fields, but keeps selectedCode and the account label.
	 */
	protected void cleanView() {
		selectedRow = -1;
		maxAmountText.setText("");
		contractNameText.setText("");
		repayQtyText.setText("");
		amountInput.setText("");
	}
	
	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
		int vID = v.getId();
		
		if (vID == R.id.img_public_head_left_back) {
			finish();
		} 
		else if (vID == R.id.btn_quanbu) {
			// Before any row is chosen the button does nothing. After that it fills maxAmount and
			// puts the cursor at the end.
			if (selectedCode != null) {
				int amount = maxAmount;
				amountInput.setText(PbSTD.IntToString(amount));
				amountInput.setSelection(PbSTD.IntToString(amount).length());
			}
		}
		else if (vID == R.id.btn_huanquan_confirm) {
			// The dialog shows the amount text exactly as typed; submitRepay runs only when the
			// user confirms.
			String amount = amountInput.getText().toString();
			new PbAlertDialog(PbRZRQTradeXQHQActivity.this).builder()
			.setTitle("现券还券").setMsg("还券数量：" + amount)	
			.setCancelable(false).setCanceledOnTouchOutside(false)
			.setPositiveButton("确认", new OnClickListener() {
		
				@Override
				public void onClick(View arg0) {
					MethodInfo.onClickEventEnter(arg0, PbRZRQTradeXQHQActivity.class);
					submitRepay();
					MethodInfo.onClickEventEnd();
				}
			})
			.setNegativeButton("取消", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
					MethodInfo.onClickEventEnd();
				}
			})
			.show();
		}
		MethodInfo.onClickEventEnd();
	}
	
	
	/**
	 * Sends the repayment only when there is trade data, a selected code, a non-empty list and a
	 * valid selectedRow; otherwise it returns without telling the user.
	 */
	private void submitRepay() {
		PbTradeData tdInfo = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdInfo == null) {
			return;
		}
		if (selectedCode == null) {
			return;
		}
		
		if (listData == null || listData.isEmpty()) {
			return;
		}

		// 未选中委托时不提交
		if (selectedRow < 0 || selectedRow >= listData.size()) {
			return;
		}
		
		String gdzh = "";
		if (gdzhList != null && selectedGdzhIndex < gdzhList.size()) {
			PbGdzhData gdzhData = gdzhList.get(selectedGdzhIndex);
			gdzh = gdzhData.mGdzh;
		}
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(selectedCode.MarketID, selectedCode.GroupOffset);
		tdInfo.GetXWHFromMarket(tradeMarket);
		
		JSONObject data = (JSONObject) listData.get(selectedRow);
		// The selected row's STEP_LSH value is sent with the order, which ties the repayment to
		// that row.
		String relativeOrderNo = data.getAsString(PbSTEPDefine.STEP_LSH);
		String amount = amountInput.getText().toString();
		
		JSONObject order = new JSONObject();
		order.put(PbSTEPDefine.STEP_SCDM, tradeMarket);
		order.put(PbSTEPDefine.STEP_ZQDM, selectedCode.ContractID);
		order.put(PbSTEPDefine.STEP_GDH, gdzh);
		order.put(PbSTEPDefine.STEP_LSH, relativeOrderNo);
		// The amount goes out as the raw field text, without conversion.
		order.put(PbSTEPDefine.STEP_HQSL, amount);
		
		String jsonOrder = order.toString();
		int reqno = tdInfo.cid;

		int ret = ((PbTradeRequestService) tradeModule.mModuleObj)
				.WTRequest(moduleId, reservId, reqno, PbJYDefine.Func_XQHQ,
						jsonOrder);
		// The handler matches the Func_XQHQ reply through slot 5; on success it clears the form
		// and reloads the list.
		requestNos[5] = ret;
	}


	protected void showProgress() {
		// closeProgress drops a dialog that is showing, so a new one is built here. A dialog that
		// exists but is hidden is reused.
		closeProgress();
		if (progressDialog == null) {

			progressDialog = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
			TextView view = (TextView) progressDialog
					.findViewById(R.id.loading_text);
			view.setText("请求中，请稍候......");

			progressDialog.setCancelable(true);
		}
		progressDialog.show();

	}

	/**
	 * The dialog is released only if it is showing at the time of the call.
	 */
	protected void closeProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	private void showRelogin() {
		closeProgress();

		// A non-cancelable prompt; confirming opens the trade login page through PbUIManager.
		new PbAlertDialog(context).builder().setTitle("提示").setMsg("在线时间超时，请重新登录")
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MethodInfo.onClickEventEnter(v, PbRZRQTradeXQHQActivity.class);
						Intent in = new Intent();
						PbUICommand uiCommand = new PbUICommand(
								PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
								PbRZRQTradeXQHQActivity.this, in, false);
						PbUIManager.getInstance().execUICommand(uiCommand);
						MethodInfo.onClickEventEnd();
					}
				}).show();
	}
	
	private void fillAmountByDivisor(int divisor) {
		// Integer division truncates: 1000 / 3 gives 333, and a maxAmount of 0 always gives 0.
		int amount = maxAmount / divisor;
		amountInput.setText(PbSTD.IntToString(amount));
	}
}
