/*
 * Drives a screen that screens option combinations for one underlying and places opening orders
 * for the one or two legs of the chosen combination. Choosing an underlying and three strategy
 * values makes doSearch3VOptions fill the result list, and selecting a row sets stockRecord1 and
 * stockRecord2, resets the price and count rows and subscribes to quote pushes. Price and count
 * edits are driven by custom popup keyboards, and priceType1/priceType2 record whether each leg
 * holds a typed price (-1) or a quote-based or market-style mode. submitOrder validates the
 * inputs, builds one trade record per leg, can ask for confirmation, and sends the orders whole or
 * split into batches on a single worker thread. Replies come back through mHandler, which matches
 * request numbers in mWTRequestCodeArray and shows either an error or a single "sent" toast.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.threev.adapters.PbMyTargetDialogAdapter;
import com.galrero.pbmobile.trade.threev.adapters.ThreeVCeLveDialogAdapter;
import com.galrero.pbmobile.trade.threev.adapters.ThreeVOptionListAdapter;
import com.galrero.pbmobile.trade.threev.data.PbThreeVManager;
import com.galrero.pbmobile.trade.threev.data.ThreeVCeLveData;
import com.galrero.pbmobile.trade.threev.data.ThreeVResult;
import com.galrero.pbmobile.trade.threev.data.ThreeVRules;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbOption3VFragment extends PbBaseFragment implements View.OnClickListener, PbOnThemeChangedListener {
	/**
	 * Request code for the five-level quote activity; onActivityResult acts on it only together
	 * with that activity's RESULT_CODE_WUDANG.
	 */
	public static final int REQUESTCODE_WUDANG = 0x007B;
	/**
	 * Mirrors the covered-sale check box through beiDuiCheckListener. updateOptionData(false),
	 * setInitBDStatus and updateHQView set it back to false when no leg is a sale of a call.
	 */
	private boolean beiDuiChecked = false;
    //PbStockRecord 合约数据

    private PbStockRecord stockRecord1;//0,买等于0，卖等于1
    private PbStockRecord stockRecord2;//1,买等于0，卖等于1

    /**
     * Underlying picked from getBiaoDiList; the three strategy buttons ignore clicks while it is
     * null or carries the placeholder name.
     */
    private PbCodeInfo biaoDiCode;

	//策略选择
	private ThreeVCeLveData panShiCeLve;
	/**
	 * Together with panShiCeLve and shiJianCeLve this must be non-null before doSearch3VOptions
	 * runs a search; the panShi and boDong popups each filter their choices by the other's current
	 * value.
	 */
	private ThreeVCeLveData boDongCeLve;
	private ThreeVCeLveData shiJianCeLve;

	//期权合约
	private ThreeVResult selectedResult;

    //步长
    private float minStep = 0.0001f;
    /**
     * Values read from STEP_DWBZJ of each leg's matching row in the tradable list; reset to 0 on
     * every updateStepPrices call.
     */
    private float premium1;//0
    private float premium2;//1

    //每次交易量
    private int defaultOrderCount = 1;
    private EditText priceEdit2;
    private EditText priceEdit1;
    private EditText countEdit;
    private LinearLayout deleteOneLayout;
    private LinearLayout addOneLayout;
    private LinearLayout deleteOneLayout1;
    private LinearLayout addOneLayout1;
    private LinearLayout numDelLayout;
    private LinearLayout numAddLayout;
    private TextView numDelText;
    private TextView numAddText;
    private TextView deleteOnePriceText;
    private TextView addOnePriceText;
    private TextView deleteOnePriceText1;
    private TextView addOnePriceText1;
    private TextView numText;
    /**
     * Decimal places used to format the tick labels and to round stepped prices; updateHQView
     * overwrites it from the legs it inspects.
     */
    private int priceDecimal = 4;

	private View biaoDiClickView;//点击标的
    private TextView biaoDiText;//标的显示
	private Button panShiButton;
	private Button boDongButton;
	private Button shiJianButton;
	private Button xiaDanButton;
	private TextView wuDangButton;
	private CheckBox beiDuiCheckBox;
	private TextView noResultText;
	private TextView helpText;
	private TextView directionText1;
	private TextView directionText2;
	private TextView titleText;
	/**
	 * Set once initView has bound the views; updateHQView does nothing before then.
	 */
	private boolean viewCreated = false;
	//价格类型表模式，按市场区分
	private int priceMode = 2;

	// 拆单数量
	private int chaiDanNum;
	/**
	 * Module handles filled by queryModule in initView; hqModule is what requestHqPush subscribes
	 * through.
	 */
	private PbModuleObject hqModule;
	private PbModuleObject tradeModule;

	private ListView optionListView;
	//期权列表
	private ArrayList<ThreeVResult> resultList;
	private ThreeVOptionListAdapter optionListAdapter;

	//价格类型
	private PbQqSJPopWindow priceTypePopWindow;

	public PbAlertDialog m3VAlertDialog;
	public PbAlertDialog mWTConfirmDialog;

	/**
	 * -1 means the edit holds a typed price. 0, 1 and 2 are the keyboard's quote presets, 100 to
	 * 102 the same presets moved one tick, and other values come from the price-type popup tables.
	 */
	private int priceType1;//0
	private int priceType2;//1

	/**
	 * Leg (0 or 1) whose price-type popup was opened last; handlePriceMessage sends the chosen
	 * type to that leg.
	 */
	private int activePriceIndex;

	//第二条价格行
	private LinearLayout priceRow2Layout;

	//FOK
	private View fokLayout1;
	private View fokLayout2;

	/**
	 * Built lazily on the current top activity and reused for every send.
	 */
	private Dialog loadingDialog;
	public View mView;

	private View priceTypeLayout1;
	private View priceTypeLayout;
	private TextView priceTypeText1;
	private TextView priceTypeText2;
	//主题处理
	private String currentThemeId;
	//---------------------- 消息处理 ----------------------//
	protected PbHandler mHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg) {
			// The base fragment's pre-handler can consume the message; nothing below runs unless
			// it returns true.
			if (!preHandleMessage(msg)) return;
			Bundle bundle = msg.getData();
			if (bundle == null) return;
			int iModuleID = bundle.getInt("moduleId");
			int iReservID = bundle.getInt("reservId");
			int iRequestNO = bundle.getInt("requestNO");
			int iFunctionNO = bundle.getInt("functionNO");
			int iIsLastPack = bundle.getInt("isLastPack");
			int iSize = bundle.getInt("size");
			// Messages from module 90002 tagged with a reserved id other than the current
			// account's cid are dropped before any parsing.
			if (iModuleID == 90002 && iReservID != PbJYDataManager.getInstance().getCurrentCid())
			{ // 数据异常，丢弃
				return;
			}
			JSONObject bizData = (JSONObject)bundle.getSerializable("jData");
			switch (msg.what) {
				// A quote push rewrites both leg records in place, so views that read these
				// objects see the new prices the next time they are read.
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
					if (null != stockRecord1) {
						boolean res1= PbHQDataManager.getInstance().getHQData_QQ().
								getData(stockRecord1, stockRecord1.MarketID, stockRecord1.ContractID, false);
						if (res1) {
							PbLog.d("3vFragment == receive hq push1");
						}
					}
					if (null != stockRecord2) {
						boolean res2 = PbHQDataManager.getInstance().getHQData_QQ().
								getData(stockRecord2, stockRecord2.MarketID, stockRecord2.ContractID, false);
						if (res2) {
							PbLog.d("3vFragment == receive hq push2");
						}
					}
					break;
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
					if (bizData == null) {
						return;
					}
					// STEP_CODE carries the result; negative values are failures.
					int iResult = PbSTD.StringToInt(bizData.getAsString(PbSTEPDefine.STEP_CODE));

					// Only order replies are handled. Each request number is stored as both key
					// and value, so a non-zero get means the number came from this screen and is
					// still unanswered.
					if (iFunctionNO == PbJYDefine.Func_WT) {
						synchronized (mWTRequestCodeArray) {
						if (mWTRequestCodeArray.get(iRequestNO) != 0) {
							// Removing the entry makes a repeated reply for the same number fall
							// through the non-zero check.
							int mrequestCode = mWTRequestCodeArray.indexOfKey(iRequestNO);
							mWTRequestCodeArray.removeAt(mrequestCode);

							// 委托结果，显示之
							if (iResult < 0) {
								String ErrorMsg = bizData.getAsString(PbSTEPDefine.STEP_MSG);
								showMsgDialog(ErrorMsg);
								dismissProgress();
							} else {
								// 全部委托都已应答时提示
								if (mWTRequestCodeArray.size() == 0 && splitOrdersSending == 0) {
									ToastUtils.showToast("委托已发送");
									dismissProgress();
								}
							}
						}
						}
						break;
					}
					break;
				case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
					handlePriceMessage(msg);
					break;
				// The option list adapter was given this handler: 215 carries the tapped row index
				// in arg1, and 216 opens the analysis activity.
				case 215:
					onSelectOptionMessage(msg);
					break;
				case 216:
					startFenxiActivity(msg);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 处理价格类型选择的结果
	 */
	private void handlePriceMessage(Message msg) {
		// "sjlx" holds the chosen type string. It is looked up in the table for priceMode, so the
		// mode has to be refreshed for the leg before its setter runs.
		Bundle bundle = msg.getData();
		String value = bundle.getString("sjlx");
		if (0 == activePriceIndex) {
			if (stockRecord1 != null) {
				updatePriceMode();
			}
			setPriceEditContent1(value);
			// A popup price type replaces FOK, so the leg's FOK marker is hidden and its keyboard
			// FOK key is cleared and disabled.
			fokLayout1.setVisibility(View.GONE);
			if (null != mPrice1Keyboard) {
				mPrice1Keyboard.setFokSelected(false);
				mPrice1Keyboard.setFoKEnabled(false);
			}
		} else if (1 == activePriceIndex) {
			if (stockRecord2 != null) {
				// Same market test as updatePriceMode, applied to the second leg.
				priceMode = (stockRecord2.HQRecord.MarketID == 1021 || stockRecord2.HQRecord.MarketID == 1091) ? 3 : 2;
			}
			setPriceEditContent2(value);
			fokLayout2.setVisibility(View.GONE);
			if (null != mPrice2Keyboard) {
				mPrice2Keyboard.setFokSelected(false);
				mPrice2Keyboard.setFoKEnabled(false);
			}
		}
	}


	/**
	 * 初始化界面
	 */
	@Override
	public View initView() {
		// The host must be a PbTradeDetailActivity; the cast supplies the connection-state view
		// the base fragment shows.
		mConnectStateLayout = ((PbTradeDetailActivity)getActivity()).getJYStatusView();
		mConnectStateText = (TextView)mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);

		currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();

		// Shows the risk notice with the long text below. Answer 1 stores the acknowledged flag in
		// preferences, and any other answer closes the host activity.
		Pb3vUtils.check3vPermission(mActivity, cmdID -> {
			if (1 == cmdID){
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_3v_NOTIFY", true);
			} else {
				((PbTradeDetailActivity) mActivity).finish();
			}
		}, "    \u671f\u67433V\u662f\u4f9d\u636e\u671f\u6743\u57fa\u7840\u7406\u8bba\uff0c\u9488\u5bf9\u5ba2\u6237\u8bbe\u5b9a\u7684\u4ea4\u6613\u73af\u5883\uff0c\u8f85\u52a9\u5ba2\u6237\u8fdb\u884c\u671f\u6743\u5408\u7ea6\u7b5b\u9009\uff0c\u4ee5\u5b9e\u73b0\u5176\u4ea4\u6613\u7b56\u7565\u3002\n    \u671f\u67433V\u4ec5\u4e3a\u8f85\u52a9\u4ea4\u6613\u5de5\u5177\uff0c\u5ba2\u6237\u901a\u8fc7\u5bf9\u5e02\u573a\u884c\u60c5\u3001\u6ce2\u52a8\u5e45\u5ea6\u7684\u5224\u65ad\u8fdb\u884c\u4ea4\u6613\u73af\u5883\u53c2\u6570\u8bbe\u7f6e\uff0c\u671f\u67433V\u6839\u636e\u671f\u6743\u57fa\u7840\u7406\u8bba\u7684\u5ba2\u89c2\u903b\u8f91\u4e3a\u5ba2\u6237\u7b5b\u9009\u671f\u6743\u5408\u7ea6\u7ec4\u5408\u3002\u5ba2\u6237\u81ea\u884c\u51b3\u5b9a\u662f\u5426\u9009\u62e9\u5217\u51fa\u7684\u671f\u6743\u5408\u7ea6\u6216\u5408\u7ea6\u7ec4\u5408\u8fdb\u884c\u4ea4\u6613\u3002\u671f\u67433V\u4e0d\u80fd\u4ee3\u66ff\u5ba2\u6237\u51b3\u7b56\u548c\u4e0b\u5355\u3002\n    \u56e0\u671f\u6743\u5408\u7ea6\u4ef7\u683c\u53d7\u5230\u4f17\u591a\u56e0\u7d20\u5f71\u54cd\uff0c\u4ea4\u6613\u73af\u5883\u53c2\u6570\u8bbe\u7f6e\u6b63\u786e\u5e76\u65e0\u6cd5\u4fdd\u8bc1\u5ba2\u6237\u5728\u4ea4\u6613\u4e86\u7ed3\u65f6\u76c8\u5229\u3002\u57fa\u4e8e\u671f\u67433V\u529f\u80fd\u7406\u8bba\u4f9d\u636e\u7684\u5ba2\u89c2\u6027\uff0c\u5ba2\u6237\u5728\u4f7f\u7528\u6b64\u529f\u80fd\u4ea4\u6613\u8fc7\u7a0b\u4e2d\u6240\u4ea7\u751f\u7684\u76c8\u5229\u4e0e\u4e8f\u635f\u5747\u4e0e\u529f\u80fd\u6a21\u5757\u5f00\u53d1\u8005\u65e0\u5173\u3002\n    \u6a21\u62df\u6d4b\u8bd5\u529f\u80fd\u4ea7\u751f\u7684\u76c8\u4e8f\u7ed3\u679c\uff0c\u4ec5\u4f9b\u5ba2\u6237\u51b3\u7b56\u53c2\u8003\u3002\u56e0\u5b58\u5728\u5e02\u573a\u53c2\u6570\u53d8\u5316\u7684\u4e0d\u786e\u5b9a\u6027\uff0c\u5ba2\u6237\u5373\u4f7f\u4f7f\u7528\u76f8\u540c\u7684\u7b56\u7565\uff0c\u5728\u6a21\u62df\u6d4b\u8bd5\u73af\u5883\u4e0e\u5b9e\u76d8\u73af\u5883\u4ecd\u53ef\u80fd\u4ea7\u751f\u4e0d\u540c\u7684\u76c8\u4e8f\u7ed3\u679c\u3002\n\n    \u672c\u4eba/\u5355\u4f4d\u5df2\u4ed4\u7ec6\u9605\u8bfb\u5e76\u5b8c\u5168\u4e86\u89e3\u4e0a\u8ff0\u201c3V\u6a21\u5757\u98ce\u9669\u63d0\u793a\u201d\u7684\u5185\u5bb9\u548c\u542b\u4e49\uff0c\u7406\u89e3\u6240\u63ed\u793a\u7684\u98ce\u9669\uff0c\u5e76\u81ea\u613f\u627f\u62c5\u4f7f\u7528\u6b64\u529f\u80fd\u4ea7\u751f\u7684\u76f8\u5173\u98ce\u9669\u3002");
		// 设置模块号，消息处理Handler
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V;
		// Lets the base fragment route its messages to mHandler.
		mBaseHandler = mHandler;

		mView = View.inflate(mActivity, R.layout.pb_3v_fragment, null);
		mWTConfirmDialog= new PbAlertDialog(mActivity).builder();
		viewCreated = true;

		//标的显示
		biaoDiText = (TextView) mView.findViewById(R.id.tv_biaodi);

		panShiButton = (Button) mView.findViewById(R.id.btn_panshi);
		panShiButton.setOnClickListener(this);


		boDongButton = (Button) mView.findViewById(R.id.btn_bodong);
		boDongButton.setOnClickListener(this);


		shiJianButton = (Button) mView.findViewById(R.id.btn_shijian);
		shiJianButton.setOnClickListener(this);
		

		titleText = (TextView) mView.findViewById(R.id.pb_3v_title1);
		fokLayout1 = (View) mView.findViewById(R.id.order_fok);
		fokLayout1.setVisibility(View.GONE);

		fokLayout2 = (View) mView.findViewById(R.id.order_fok1);
		fokLayout2.setVisibility(View.GONE);

		directionText1 = (TextView) mView.findViewById(R.id.tv_maimailx1);
		directionText2 = (TextView) mView.findViewById(R.id.tv_maimailx2);

		//没有结果文字
		noResultText = (TextView) mView.findViewById(R.id.tv_3v_no_result);

		//帮助文字
		helpText = (TextView) mView.findViewById(R.id.tv_3v_help);
		helpText.setOnClickListener(this);

		//点击标的
		biaoDiClickView = (View) mView.findViewById(R.id.tv_biaodi);
		biaoDiClickView.setOnClickListener(this);

		//交易下单
		xiaDanButton = (Button) mView.findViewById(R.id.btn_xiadan);
		xiaDanButton.setOnClickListener(this);


		//各种类型点击
		priceTypeLayout1 = (View) mView.findViewById(R.id.pb_jy_qq_price_type1);
		priceTypeLayout1.setOnClickListener(this);
		priceTypeLayout = (View) mView.findViewById(R.id.pb_jy_qq_price_type);
		priceTypeLayout.setOnClickListener(this);

		//五档界面
		wuDangButton = (TextView) mView.findViewById(R.id.btn_wudang);
		wuDangButton.setOnClickListener(this);

		//备兑选项，按配置显示
		beiDuiCheckBox = (CheckBox) mView.findViewById(R.id.cb_beidui);
		// Visibility follows global configuration, but the box always starts disabled and
		// unchecked; selectOption and updateHQView enable it only when a leg sells a call.
		if (!PbGlobalData.getInstance().get3vBeiDuiEnabled() ) {
			beiDuiCheckBox.setVisibility(View.GONE);
		} else {
			beiDuiCheckBox.setVisibility(View.VISIBLE);
		}
		beiDuiCheckBox.setEnabled(false);
		beiDuiCheckBox.setChecked(false);
		beiDuiCheckBox.setOnCheckedChangeListener(beiDuiCheckListener);



		//第二条价格行
		priceRow2Layout = (LinearLayout) mView.findViewById(R.id.pb_3v_ll_price_row2);

		priceEdit1 = (EditText) mView.findViewById(R.id.edit_add_cut);
		// TYPE_NULL keeps the system keyboard away; the popup keyboards below write into the edit
		// instead.
		priceEdit1.setInputType(InputType.TYPE_NULL);
		priceEdit1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int MotionEventFlag = event.getAction();
				// Acts on ACTION_UP only, and only with a selected result, at least one leg and
				// leg 1 present. The listener returns false so the EditText still handles the
				// touch and takes focus, which getFocusedEdit relies on to route keys.
				if (MotionEventFlag == MotionEvent.ACTION_UP) {
					if (selectedResult == null) {
						return false;
					}
					if (selectedResult.optionList.size() <= 0) {
						return false;
					}

					if (stockRecord1 == null) {
						return false;
					}

					updatePriceMode();
					priceEdit1.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(priceEdit1);
					// Each keyboard is built once and then re-pointed at its edit with
					// ResetKeyboard on later taps.
					if (mPrice1Keyboard == null) {
						mPrice1Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, priceKeyListener, priceEdit1);
					} else {
						mPrice1Keyboard.ResetKeyboard(priceEdit1);
					}
					// Scrolls the page first so the popup, shown at the bottom of main_order, does
					// not cover the edit.
					scrollToShowPopup(mPrice1Keyboard, priceEdit1, mView);
					mPrice1Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});

		priceEdit2 = (EditText) mView.findViewById(R.id.edit_add_cut1);
		priceEdit2.setInputType(InputType.TYPE_NULL);
		priceEdit2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int MotionEventFlag = event.getAction();
				if (MotionEventFlag == MotionEvent.ACTION_UP) {
					if (selectedResult == null) {
						return false;
					}
					// The second price row needs a result with at least two options.
					if (selectedResult.optionList.size() < 2) {
						return false;
					}

					if (stockRecord2 == null) {
						return false;
					}

					if (stockRecord2.HQRecord.MarketID == 1021 || stockRecord2.HQRecord.MarketID == 1091)
					{
						priceMode = 3;
					} else {
						priceMode = 2;
					}
					priceEdit2.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(priceEdit2);
					if (mPrice2Keyboard == null) {
						mPrice2Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, priceKeyListener, priceEdit2);
					} else {
						mPrice2Keyboard.ResetKeyboard(priceEdit2);
					}
					scrollToShowPopup(mPrice2Keyboard, priceEdit2, mView);
					mPrice2Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});

		countEdit = (EditText) mView.findViewById(R.id.edit_num);
		countEdit.setInputType(InputType.TYPE_NULL);
		countEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the price edits, these checks run before the action test, so every touch
				// event returns early while no leg exists.
				if (selectedResult == null) {
					return false;
				}
				if (selectedResult.optionList.size() <= 0) {
					return false;
				}

				if (stockRecord1 == null) {
					return false;
				}
				int MotionEventFlag = event.getAction();
				if (MotionEventFlag == MotionEvent.ACTION_UP) {
					hideSoftInputMethod(countEdit);
					if (countKeyboard == null) {
						countKeyboard = new PbQHOrderCountKeyBoard("6", mActivity, countKeyListener, countEdit);
						countKeyboard.setOutsideTouchable(true); // SetCallOutside
						countKeyboard.setFocusable(false);
					} else {
						countKeyboard.ResetKeyboard(countEdit);
					}
					scrollToShowPopup(countKeyboard, countEdit, mView);
					countKeyboard.showAtLocation((View) mView.findViewById(R.id.main_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});

		// Leaves both price edits on "--", because no leg exists yet.
		setPriceEditContent1("");
		setPriceEditContent2("");

		deleteOneLayout = (LinearLayout)mView.findViewById(R.id.llayout_delete_one);
		addOneLayout = (LinearLayout)mView.findViewById(R.id.llayout_add_one);
		deleteOnePriceText = (TextView)mView.findViewById(R.id.delete_one_price);
		addOnePriceText = (TextView)mView.findViewById(R.id.add_one_price);

		deleteOneLayout1 = (LinearLayout)mView.findViewById(R.id.llayout_delete_one1);
		addOneLayout1 = (LinearLayout)mView.findViewById(R.id.llayout_add_one1);
		deleteOnePriceText1 = (TextView)mView.findViewById(R.id.delete_one_price1);
		addOnePriceText1 = (TextView)mView.findViewById(R.id.add_one_price1);


		numText = (TextView)mView.findViewById(R.id.tv_num);
		numDelLayout = (LinearLayout)mView.findViewById(R.id.llayout_num_del);
		numAddLayout = (LinearLayout)mView.findViewById(R.id.llayout_num_add);

	    priceTypeText1 = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose);
	    priceTypeText2 = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose1);


		numDelText = (TextView)mView.findViewById(R.id.tv_num_del);
		numAddText = (TextView)mView.findViewById(R.id.tv_num_add);
		//clickListener
		deleteOneLayout.setOnClickListener(this);
		addOneLayout.setOnClickListener(this);
		deleteOneLayout1.setOnClickListener(this);
		addOneLayout1.setOnClickListener(this);
		numDelLayout.setOnClickListener(this);
		numAddLayout.setOnClickListener(this);


		initOptionList();

		//解析3V策略配置
		PbThreeVManager.getInstance().parse3VPolicyXml(mActivity);
		//选出盘势和波动
		PbThreeVManager.getInstance().analysePanshiAndBodong();

		hqModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
		tradeModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

		// Step for the count buttons and split size both come from saved settings, defaulting to 1
		// and 0 (no splitting).
		defaultOrderCount = Pb3vUtils.readSpInt("DefaultOrderCount_GJS", 1);
		chaiDanNum = Pb3vUtils.readSpInt("DEFAULT_CHAIDAN_NUM_QQ", 0);

		// Selects the first tradable underlying and derives its time-value strategy.
		setWhenSelectANewBiaoDi(0);
		initViewColors();

		return mView;
    }

	/**
	 * Applies the current theme's colours and backgrounds to each themed view; called from
	 * initView, from onThemeChanged and on unhide when the theme id has changed.
	 */
	public void initViewColors(){
		panShiButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		panShiButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());
		boDongButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		boDongButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());
		shiJianButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		shiJianButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

		priceTypeLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		priceTypeLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		wuDangButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));

		beiDuiCheckBox.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));
		priceEdit1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceEdit2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		countEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		deleteOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		addOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		deleteOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		addOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

		numDelLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		numAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

		priceTypeText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceTypeText2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		setViewThemeColor(mView, "c_4_1");
		setViewThemeColor(biaoDiText, "c_4_2");
		setViewThemeColor(mView.findViewById(R.id.pb_3v_divider), "c_4_14");
		setViewThemeColor(mView.findViewById(R.id.pb_3v_title0), "c_4_4");
		setViewThemeColor(titleText, "c_4_4");

		setViewThemeColor(xiaDanButton, "c_1_1");

		setTextThemeColor(biaoDiText, "c_1_6");
		setTextThemeColor((TextView)mView.findViewById(R.id.pb_3v_tv_title0), "c_1_1");
		setTextThemeColor(panShiButton, "c_1_7");
		setTextThemeColor(boDongButton, "c_1_7");
		setTextThemeColor(shiJianButton, "c_1_7");

		setTextThemeColor(titleText, "c_1_1");

		setTextThemeColor(directionText1, "c_1_15");
		setTextThemeColor(directionText2, "c_1_15");
		setTextThemeColor(noResultText, "c_1_7");
		setTextThemeColor(helpText, "c_1_1");
		setTextThemeColor(xiaDanButton, "c_1_5");
		setTextThemeColor(wuDangButton, "c_1_7");
		setTextThemeColor(beiDuiCheckBox, "c_1_7");
		setTextThemeColor(numText, "c_1_7");

	}

	private void setViewThemeColor(View view, String id){
		PbThemeManager.getInstance().setBackgroundColor(view, id);
	}

	private void setTextThemeColor(TextView view, String id){
		PbThemeManager.getInstance().setTextColor(view, id);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Only a visible fragment takes the trade data handler and the quote subscription, so a
		// hidden instance does not take over replies meant for the visible page.
		if (!isHidden()) {
			PbJYDataManager.getInstance().setHandler(mHandler);
			requestHqPush();
		}
	}

	@Override
    public void onHiddenChanged(boolean hidden)
	{
        // Becoming visible again registers the handler, resubscribes quotes and reapplies colours
        // only if the theme changed while hidden.
        if(!hidden)
		{
			PbJYDataManager.getInstance().setHandler(mHandler);
			requestHqPush();
			//处理Theme
			String themeId = PbThemeManager.getInstance().getCurrentThemeId();
			if (!themeId.equals(currentThemeId)) {
				currentThemeId = themeId;
				initViewColors();
			}
        }
        super.onHiddenChanged(hidden);
    }

	@Override
	public void onPause(){
		super.onPause();
	}

	//按第一个合约的市场选择价格类型表模式
	private void updatePriceMode(){
		// Callers must ensure stockRecord1 is non-null. Markets 1021 and 1091 select mode 3, all
		// others mode 2.
		if (stockRecord1.HQRecord.MarketID == 1021 || stockRecord1.HQRecord.MarketID == 1091)
		{
			priceMode = 3;
		} else {
			priceMode = 2;
		}
	}


    /**
     * Full refresh: also recomputes ticks and clears the covered choice.
     */
    public void updateAllData() {
        updateOptionData(false);
    }

	/**
	 * 刷新合约行情数据
	 * @param onlyPrice 只更新行情，不刷新步长和备兑状态
	 */
    public void updateOptionData(boolean onlyPrice) {
        // Fetches into a fresh record and swaps it in only if getData succeeds, so a failed lookup
        // keeps the previous quote. After a swap stockRecord1 is no longer the same object as
        // selectedResult.optionList.get(0).
        if (null != stockRecord1) {
			PbStockRecord stockRecordLatest1 = new PbStockRecord();
			boolean res1= PbHQDataManager.getInstance().getHQData_QQ().
					getData(stockRecordLatest1, stockRecord1.MarketID, stockRecord1.ContractID, false);
			if (res1) {
				stockRecord1 = stockRecordLatest1;
			}
        }
        if (null != stockRecord2) {
			PbStockRecord stockRecordLatest2= new PbStockRecord();
			boolean res2 = PbHQDataManager.getInstance().getHQData_QQ().
					getData(stockRecordLatest2, stockRecord2.MarketID, stockRecord2.ContractID, false);
			if (res2) {
				stockRecord2 = stockRecordLatest2;
			}
        }
		//刷新步长并重置备兑选择
		if (!onlyPrice) {
			updateStepPrices();
			beiDuiChecked = false;
			beiDuiCheckBox.setChecked(beiDuiChecked);
		}
    }

    /**
     * Re-runs the covered-sale check and resets both price rows and the count.
     */
    public void updateAllView() {
		updateHQView("", true);
    }

	public void hideSoftInputMethod(EditText ed) {
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the system keyboard only when the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(ed.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 初始化期权列表
	 */
	private void initOptionList() {
		// The adapter keeps a reference to resultList, and doSearch3VOptions refills that same
		// list and notifies. It starts empty, so the no-result text is shown first.
		optionListView = (ListView)mView.findViewById(R.id.listview_celve);
		resultList = new ArrayList<>();
		optionListAdapter = new ThreeVOptionListAdapter(mActivity, resultList, mHandler);
		optionListView.setAdapter(optionListAdapter);
		if (resultList.size() > 0) {
			noResultText.setVisibility(View.GONE);
			optionListView.setVisibility(View.VISIBLE);
		} else {
			noResultText.setVisibility(View.VISIBLE);
			optionListView.setVisibility(View.GONE);
		}
	}

    public void updateHQView(String info, boolean force) {
		if (!viewCreated) {
			return;
		}
		//有卖出认购的合约时才可选备兑
		boolean bdEnableFlag = false;
		// The covered choice stays available only if some leg is a sale ("1") of a call (OptionCP
		// 0). Otherwise the box is disabled and the flag cleared.
		if (selectedResult != null) {
			if (selectedResult.optionList.size() > 0) {
				for (int i = 0; i < selectedResult.optionList.size(); i++) {
					PbStockRecord mOptionRecord = selectedResult.optionList.get(i);
					// priceDecimal ends at the last leg looked at; the loop stops at the first
					// eligible leg. With legs [buy call, sell call] it reads leg 0, then leg 1,
					// and stops with leg 1's decimals.
					priceDecimal = mOptionRecord.PriceDecimal;
					if (selectedResult.mmlbList.get(i).equals("1") && mOptionRecord.OptionRecord.OptionCP == 0) {
						bdEnableFlag = true;
						break;
					}
				}
				if (bdEnableFlag) {
					beiDuiCheckBox.setEnabled(true);
					beiDuiCheckBox.setChecked(beiDuiChecked);
				}else{
					beiDuiCheckBox.setEnabled(false);
					beiDuiCheckBox.setChecked(false);
					beiDuiChecked = false;
				}
			} else {
				beiDuiCheckBox.setEnabled(false);
				beiDuiCheckBox.setChecked(false);
				beiDuiChecked = false;
			}
		} else {
			beiDuiCheckBox.setEnabled(false);
			beiDuiCheckBox.setChecked(false);
			beiDuiChecked = false;
		}

		// Every call also replaces both prices and the count with their defaults, so typed values
		// are lost.
		setInitPriceAndVolume();
		numAddText.setText(PbSTD.IntToString(defaultOrderCount));
		numDelText.setText(PbSTD.IntToString(defaultOrderCount));
	}

	//重置备兑选择
	public void setInitBDStatus() {
		// Clearing the box also fires beiDuiCheckListener, which writes the same false value.
		if (beiDuiChecked) {
			beiDuiCheckBox.setChecked(false);
			beiDuiChecked = false;
		}
	}

	/**
	 * 设置价格和成交量
	 */
	public void setInitPriceAndVolume()
    {
		//买入价格
		if (selectedResult == null) {
			priceRow2Layout.setVisibility(View.VISIBLE);
			setPriceEditContent1("");
			setPriceEditContent2("");
		}else{
			setPriceEditContent1(PbQqSJPopWindow.sKjbjTypesSH[0]);
			if (stockRecord2 == null) {
				priceRow2Layout.setVisibility(View.INVISIBLE);
				setPriceEditContent2("");
			}else{
				priceRow2Layout.setVisibility(View.VISIBLE);
				setPriceEditContent2(PbQqSJPopWindow.sKjbjTypesSH[0]);

			}

		}

        // "--" in the count marks that there is no leg; the count buttons return early in that
        // state.
        if (stockRecord1 == null && stockRecord2 == null) {
            countEdit.setText("--");
        } else {
			countEdit.setText(String.valueOf(defaultOrderCount));
        }

        // Recomputes ticks for the new legs after the prices are reset.
        updateStepPrices();
    }

	public void setPriceEditContent1(String priceString) {
		// Maps the display string to a mode through the parallel type and mode tables for
		// priceMode. An empty or unknown string gives -1 (typed price); for example, a match at
		// index 2 of the SH table gives sKjbjModeSH[2].
		int index;
		if (priceMode == 3)
		{
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceString);

			if (priceString.isEmpty() || index < 0) {
				priceType1 = -1;
				if (priceTypeText1 != null && mActivity != null) {
					// Types -1, 0, 1, 2 and 100 to 102 show the limit label; every other mode
					// shows the market label.
					if (priceType1 == -1 || priceType1 == 0 || priceType1 == 100 ||
							priceType1 == 1 || priceType1 == 101 ||
							priceType1 == 2 || priceType1 == 102) {
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			} else {
				priceType1 = PbQqSJPopWindow.sKjbjModeSZ[index];
				if (priceTypeText1 != null && mActivity != null) {
					if (priceType1 == -1 || priceType1 == 0 || priceType1 == 100 ||
							priceType1 == 1 || priceType1 == 101 ||
							priceType1 == 2 || priceType1 == 102) {
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}
		} else
		{
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceString);

			if (priceString.isEmpty() || index < 0) {
				priceType1 = -1;
				if (priceTypeText1 != null && mActivity != null) {
					if (priceType1 == -1 || priceType1 == 0 || priceType1 == 100 ||
							priceType1 == 1 || priceType1 == 101 ||
							priceType1 == 2 || priceType1 == 102) {
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			} else {
				priceType1 = PbQqSJPopWindow.sKjbjModeSH[index];
				if (priceTypeText1 != null && mActivity != null) {
					if (priceType1 == -1 || priceType1 == 0 || priceType1 == 100 ||
							priceType1 == 1 || priceType1 == 101 ||
							priceType1 == 2 || priceType1 == 102) {
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}
		}

		// The edit only shows the string when the leg exists; otherwise it shows "--".
		if (stockRecord1 != null) {
			priceEdit1.setText(priceString);
		} else {
			priceEdit1.setText("--");
		}
	}

	/**
	 * Same mapping as setPriceEditContent1, writing priceType2, its label and priceEdit2.
	 */
	public void setPriceEditContent2(String priceString) {
		int index;

		if (priceMode == 3)
		{
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceString);

			if (priceString.isEmpty() || index < 0) {
				priceType2 = -1;
				if (priceTypeText2 != null && mActivity != null) {
					if (priceType2 == -1 || priceType2 == 0 || priceType2 == 100 ||
							priceType2 == 1 || priceType2 == 101 ||
							priceType2 == 2 || priceType2 == 102) {
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			} else {
				priceType2 = PbQqSJPopWindow.sKjbjModeSZ[index];
				if (priceTypeText2 != null && mActivity != null) {
					if (priceType2 == -1 || priceType2 == 0 || priceType2 == 100 ||
							priceType2 == 1 || priceType2 == 101 ||
							priceType2 == 2 || priceType2 == 102) {
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}
		} else
		{
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceString);

			if (priceString.isEmpty() || index < 0) {
				priceType2 = -1;
				if (priceTypeText2 != null && mActivity != null) {
					if (priceType2 == -1 || priceType2 == 0 || priceType2 == 100 ||
							priceType2 == 1 || priceType2 == 101 ||
							priceType2 == 2 || priceType2 == 102) {
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			} else {
				priceType2 = PbQqSJPopWindow.sKjbjModeSH[index];
				if (priceTypeText2 != null && mActivity != null) {
					if (priceType2 == -1 || priceType2 == 0 || priceType2 == 100 ||
							priceType2 == 1 || priceType2 == 101 ||
							priceType2 == 2 || priceType2 == 102) {
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}
		}
		if (stockRecord2 != null) {
			priceEdit2.setText(priceString);
		} else {
			priceEdit2.setText("--");
		}
	}

	/**
	 * Chooses the leg state by object identity: only stockRecord1 itself uses leg 1's type and
	 * edit, any other record uses leg 2's. Type -1 returns the typed text as it stands.
	 */
	private String getOrderPriceText(PbStockRecord stockRecord, char mmlb) {
		String priceTemp = "";
		int priceType = 0;
		EditText priceEdit;
		if (stockRecord == stockRecord1) {
			priceType = priceType1;
			priceEdit = priceEdit1;
		}else{
			priceType = priceType2;
			priceEdit = priceEdit2;
		}

        if (priceType != -1) {
            switch (priceType) {
                // Types 0 and 2 read opposite quote fields for the same direction; type 0 takes
                // field 72 for a sale and type 2 takes field 73.
                case 0:
                    if (mmlb == '1') {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 72);
                    } else {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }

                    break;
                case 1:
                case 6105:
                    priceTemp = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    if (mmlb == '1') {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 73);
                    } else {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                case 3:
                    priceTemp = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    priceTemp = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                // Types 100 to 102 read the same fields as 0, 1 and 2 and then move one minStep:
                // down for a sale ('1'), up for a buy, the way the minus and plus buttons do. A
                // missing or "----" quote gives "0" without stepping.
                case 100:
                    if (mmlb == '1') {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, false, priceDecimal);
                        }
                    } else {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, true, priceDecimal);
                        }
                    }
                    break;
                case 101:
                    if (mmlb == '1') {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, false, priceDecimal);
                        }
                    } else {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, true, priceDecimal);
                        }
                    }
                    break;
                case 102:
                    if (mmlb == '1') {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, false, priceDecimal);
                        }
                    } else {
                        priceTemp = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (priceTemp == null || priceTemp.isEmpty() || priceTemp.equalsIgnoreCase("----")) {
                            priceTemp = "0";
                        }else{
                            priceTemp = PbViewTools.getPriceByStep(priceTemp, minStep, true, priceDecimal);
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                // Market-style types return "", which the tick buttons treat as nothing to step.
                default:
                    // 市价类等类型没有可用的价格文本
                    break;
            }
        } else {
			priceTemp = priceEdit.getText().toString();
        }
        return priceTemp;
	}

	/**
	 * Any flag other than "0" is treated as a sale ('1').
	 */
	private char getLegMmlb(int index) {
		return selectedResult.mmlbList.get(index).equals("0") ? '0' : '1';
	}

    //更新步长和价格
	private void updateStepPrices() {
		// Defaults are restored first, so an early return leaves premiums at 0 and the step at
		// 0.0001.
		premium1 = 0;
		premium2 = 0;
		minStep = 0.0001f;
		if (selectedResult == null) {
			return;
		}
		if (selectedResult.optionList.size() <= 0) {
			return;
		}

        String marketCode1 = "";
        String marketCode2 = "";

        if (stockRecord1 != null) {
            marketCode1 = PbTradeData.GetTradeMarketFromHQMarket(stockRecord1.HQRecord.MarketID, stockRecord1.GroupFlag);
        }

        if (stockRecord2 != null) {
            marketCode2 = PbTradeData.GetTradeMarketFromHQMarket(stockRecord2.HQRecord.MarketID, stockRecord2.GroupFlag);
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        // Searches the tradable-option list for rows whose contract code and trade market code
        // both match a leg, ignoring case. If a leg has no row its tick labels keep their old
        // text.
        JSONArray state = (JSONArray) currentTradeData.GetStepOptionDealedList().get("data");
        int size = state.size();
        if (size > 0) {
            boolean found1 = false;
            boolean found2 = false;
            for (int j = 0; j < size; j++) {
                JSONObject item = (JSONObject) state.get(j);
                String mmktCode = item.getAsString(PbSTEPDefine.STEP_SCDM);
                String codeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
                float codestep;

                if (!found1 && stockRecord1 != null) {
                    if (codeCode.equalsIgnoreCase(stockRecord1.ContractID) && mmktCode.equalsIgnoreCase(marketCode1)) {
                        premium1 = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_DWBZJ));
                        codestep = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                        minStep = codestep;
                        // Builds a pattern such as "%.4f" for priceDecimal 4, so a tick of 0.0005
                        // is shown as "0.0005".
                        String priceFormat = String.format("%%.%df", priceDecimal);
                        deleteOnePriceText.setText(String.format(priceFormat, minStep));
                        addOnePriceText.setText(String.format(priceFormat, minStep));
                        PbLog.d("3v策略选择后,可交易列表查到==", "当前策略1的最小变动价位为:" + minStep);
                        found1 = true;
                    }
                }

                if (!found2 && stockRecord2 != null) {
                    if (codeCode.equalsIgnoreCase(stockRecord2.ContractID) && mmktCode.equalsIgnoreCase(marketCode2)) {
                        premium2 = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_DWBZJ));
                        codestep = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                        minStep = codestep;
                        String priceFormat = String.format("%%.%df", priceDecimal);
                        deleteOnePriceText1.setText(String.format(priceFormat, minStep));
                        addOnePriceText1.setText(String.format(priceFormat, minStep));
                        PbLog.d("3v策略选择后,可交易列表查到==", "当前策略2的最小变动价位为:" + minStep);
                        found2 = true;
                    }
                }

                // Stops once every existing leg has matched; a missing leg counts as matched.
                if ((stockRecord1 == null || found1) && (stockRecord2 == null || found2)) {
                    break;
                }
            }
        }
	}

    public PbQQCodePriceKeyBoard mPrice1Keyboard;
    public PbQQCodePriceKeyBoard mPrice2Keyboard;
    private PbQHOrderCountKeyBoard countKeyboard;

    private View.OnClickListener priceKeyListener = this::onPriceKeyboardClick;

    /**
     * Keys go to the focused edit, and the active leg is worked out from focus and from which
     * keyboard is showing.
     */
    final void onPriceKeyboardClick(View v) {
        EditText activeEdit = getFocusedEdit();

        int id = v.getId();
        if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 || id == R.id.btn_price_4
                || id == R.id.btn_price_5 || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9) {
            String value = ((Button) v).getText().toString();
            // A digit replaces the text when the edit is empty or shows a preset type, and is
            // appended otherwise. For example, with a preset shown, pressing 5 gives "5" and type
            // -1, and then "." gives "5.".
            if (activeEdit.getText().length() == 0 || getActivePriceType() != -1) {
                activeEdit.setText(value);
            } else {
                String temp = activeEdit.getText().toString();
                activeEdit.setText(temp + value);
            }
            PbQQCodePriceKeyBoard keyboard = getActiveKeyboard();
            if (null != keyboard) {
                keyboard.setChaoYiEnable(false);
            }
            setActivePriceType(-1);
        } else if (id == R.id.btn_price_point) {
            String value = ((Button) v).getText().toString();
            if (activeEdit.getText().length() == 0 || getActivePriceType() != -1) {
                activeEdit.setText(value);
            } else {
                String temp = activeEdit.getText().toString();
                activeEdit.setText(temp + value);
            }
            getActiveKeyboard().setChaoYiEnable(false);
            setActivePriceType(-1);
        } else if (id == R.id.btn_price_clear) {
            activeEdit.setText("");
            getActiveKeyboard().setChaoYiEnable(false);
            setActivePriceType(-1);
        } else if (id == R.id.btn_price_del) {
            if (getActivePriceType() != -1) {
                activeEdit.setText("");
            } else {
                if (activeEdit.getText().length() > 0) {
                    String temp = activeEdit.getText().toString();
                    activeEdit.setText(temp.substring(0, temp.length() - 1));
                }
            }
			getActiveKeyboard().setChaoYiEnable(false);
			setActivePriceType(-1);
        } else if (id == R.id.btn_price_wc) {
            if (getActiveKeyboard() != null) {
                getActiveKeyboard().dismiss();
            }
        } else if (id == R.id.btn_price_duishoujia) {
            // Preset keys show the SH type strings at indexes 0 to 2 and set types 0 to 2, which
            // turns on the plus-one key.
            activeEdit.setText(PbQqSJPopWindow.sKjbjTypesSH[0]);
            getActiveKeyboard().setChaoYiEnable(true);
            setActivePriceType(0);
        } else if (id == R.id.btn_price_zuixinjia) {
            activeEdit.setText(PbQqSJPopWindow.sKjbjTypesSH[1]);
            getActiveKeyboard().setChaoYiEnable(true);
            setActivePriceType(1);
        } else if (id == R.id.btn_price_guadanjia) {
            activeEdit.setText(PbQqSJPopWindow.sKjbjTypesSH[2]);
            getActiveKeyboard().setChaoYiEnable(true);
            setActivePriceType(2);
        } else if (id == R.id.btn_price_chaojia) {
            // Plus-one moves 0, 1 or 2 to 100, 101 or 102. A second press finds type 100 or above
            // and returns at once, which also skips the FOK reset at the end.
            if (getActiveKeyboard().getChaoYiEnable()) {
                if (getActivePriceType() == 0) {
                    activeEdit.setText("对手超一");
                } else if (getActivePriceType() == 2) {
                    activeEdit.setText("挂单超一");
                } else if (getActivePriceType() == 1) {
                    activeEdit.setText("最新超一");
                } else {
                    return;
                }
                setActivePriceType(getActivePriceType() + 100);
            }
        } else if (id == R.id.pb_key_fok) {
            // FOK toggles both the leg's marker and its keyboard flag; getOrderTypeCode and
            // getRecordPriceText read that flag when the order is built.
            if (getActiveKeyboard() == mPrice1Keyboard) {
                if (fokLayout1.getVisibility() == View.VISIBLE) {
                    fokLayout1.setVisibility(View.GONE);
                    mPrice1Keyboard.setFokSelected(false);
                } else {
                    fokLayout1.setVisibility(View.VISIBLE);
                    mPrice1Keyboard.setFokSelected(true);
                }
            }else if (getActiveKeyboard() == mPrice2Keyboard) {
				if (fokLayout2.getVisibility() == View.VISIBLE) {
					fokLayout2.setVisibility(View.GONE);
					mPrice2Keyboard.setFokSelected(false);
				} else {
					fokLayout2.setVisibility(View.VISIBLE);
					mPrice2Keyboard.setFokSelected(true);
				}
			}
        }

		//这三个按钮不影响FOK键
		if (id != R.id.btn_price_wc && id != R.id.btn_price_clear && id != R.id.btn_price_del) {
			//FOK标记不可见时，重置FOK选择并允许选择
			if (getActiveKeyboard().isFokVisibility() == View.GONE) {
				getActiveKeyboard().setFokSelected(false);
				getActiveKeyboard().setFoKEnabled(true);
			}
		}
    }

    private View.OnClickListener countKeyListener = this::onCountKeyboardClick;

    /**
     * Digits are appended with no length limit. The four fixed keys load saved counts with
     * defaults 5, 10, 15 and 20.
     */
    final void onCountKeyboardClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3 || id == R.id.btn_count_4 || id == R.id.btn_count_5
                || id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9 || id == R.id.btn_count_0
                || id == R.id.btn_count_00) {
            String temp = ((Button) v).getText().toString();
            String value = countEdit.getText().toString() + temp;
            countEdit.setText(value);
        } else if (id == R.id.btn_count_clear) {
            countEdit.setText("");
        } else if (id == R.id.btn_count_del) {
            if (countEdit.getText().length() > 0) {
                String temp = countEdit.getText().toString();
                String value = temp.substring(0, temp.length() - 1);
                countEdit.setText(value);
            }
        } else if (id == R.id.btn_count_wc) {
            countKeyboard.dismiss();
        } else if (id == R.id.btn_count_first) {
            String value = String.valueOf(Pb3vUtils.readSpInt("set_count1_qq", 5));
            countEdit.setText(value);
        } else if (id == R.id.btn_count_second) {
            String value = String.valueOf(Pb3vUtils.readSpInt("set_count2_qq", 10));
            countEdit.setText(value);
        } else if (id == R.id.btn_count_third) {
            String value = String.valueOf(Pb3vUtils.readSpInt("set_count3_qq", 15));
            countEdit.setText(value);
        } else if (id == R.id.btn_count_fourth) {
            String value = String.valueOf(Pb3vUtils.readSpInt("set_count4_qq", 20));
            countEdit.setText(value);
        }
    }

	@NonNull
	private EditText getFocusedEdit() {
		if (priceEdit1 != null && priceEdit1.isFocused()) {
			return priceEdit1;
		} else if (priceEdit2 != null && priceEdit2.isFocused()) {
			return priceEdit2;
		} else if (countEdit != null && countEdit.isFocused()) {
			return countEdit;
		}
		return new EditText(mActivity);
	}

	@NonNull
	private PbQQCodePriceKeyBoard getActiveKeyboard() {
		if (priceEdit1 != null && priceEdit1 == getFocusedEdit()) {
			if (mPrice1Keyboard != null && mPrice1Keyboard.isShowing()) {
				return mPrice1Keyboard;
			}
		} else if (priceEdit2 != null && priceEdit2 == getFocusedEdit()) {
			if (mPrice2Keyboard != null && mPrice2Keyboard.isShowing()) {
				return mPrice2Keyboard;
			}
		}
		return mPrice1Keyboard;
	}

	private int getActivePriceType() {
		if (getFocusedEdit() == priceEdit1) {
			return priceType1;
		} else if (getFocusedEdit() == priceEdit2) {
			return priceType2;
		}
		// Unfocused state reads as leg 1's type.
		return priceType1;
	}

	/**
	 * Changes nothing without a focused price edit. The label is always the limit label, matching
	 * the setters' mapping for -1, 0 to 2 and 100 to 102.
	 */
	private void setActivePriceType(int type) {
		if (getFocusedEdit() == priceEdit1) {
			priceType1 = type;
			priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
		} else if (getFocusedEdit() == priceEdit2) {
			priceType2 = type;
			priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
		}
	}

	@Override
	public void onClick(View v)
    {
		// Every path that returns early calls onClickEventEnd, so each enter call is paired with
		// an end call.
		MethodInfo.onClickEventEnter(v, PbOption3VFragment.class);
		int id = v.getId();
		if (id == R.id.tv_3v_help) {
			Uri uri = Uri.parse(PbGlobalData.getInstance().get3vHelpUrl());
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
        } else if (id == R.id.btn_wudang) {
			// The quote screen gets buy/sell flag, market and code for each existing leg, plus the
			// leg count in optionNum; the chosen prices come back in onActivityResult.
			if (stockRecord1 == null && stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}
			Intent intentWuDang = new Intent();
			int optionNum = 0;
			if (stockRecord1 != null) {
				intentWuDang.putExtra("mmlb1",selectedResult.mmlbList.get(0));
				intentWuDang.putExtra("market1",stockRecord1.MarketID);
				intentWuDang.putExtra("code1",stockRecord1.ContractID);
				optionNum++;
			}

			if (stockRecord2 != null) {
				intentWuDang.putExtra("mmlb2",selectedResult.mmlbList.get(1));
				intentWuDang.putExtra("market2",stockRecord2.MarketID);
				intentWuDang.putExtra("code2",stockRecord2.ContractID);
				optionNum++;
			}

			intentWuDang.putExtra("optionNum",optionNum);
			//打开五档界面，返回所选价格
			intentWuDang.setClass(mActivity, ThreeVWuDangActivity.class);
			startActivityForResult(intentWuDang,REQUESTCODE_WUDANG);
        } else if (id == R.id.btn_xiadan) {
			submitOrder();
        } else if (id == R.id.tv_biaodi) {
			// A new popup is built on each tap over a fresh copy of the tradable underlyings; the
			// chosen index goes to biaoDiCallback.
			bottomListPop = new Pb3vBottomListPop(mActivity);
			myTargetAdapter = new PbMyTargetDialogAdapter(mActivity, getBiaoDiList());
			bottomListPop.setContent(myTargetAdapter, "标的选择");
			bottomListPop.setDialogCallback(biaoDiCallback);
			bottomListPop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.btn_panshi) {
			if (biaoDiCode == null || "期权标的".equals(biaoDiCode.ContractName)) {
				MethodInfo.onClickEventEnd();
				return;
			}
			bottomListPop = new Pb3vBottomListPop(mActivity);
			ceLveList = PbThreeVManager.getInstance().getTargetPanShiYuQi(boDongCeLve);
			ceLveAdapter = new ThreeVCeLveDialogAdapter(mActivity, ceLveList);
			bottomListPop.setContent(ceLveAdapter, "盘势预期");
			bottomListPop.setDialogCallback(panShiCallback);
			bottomListPop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.btn_bodong) {
			if (biaoDiCode == null || "期权标的".equals(biaoDiCode.ContractName)) {
				MethodInfo.onClickEventEnd();
				return;
			}
			bottomListPop = new Pb3vBottomListPop(mActivity);
			ceLveList = PbThreeVManager.getInstance().getTargetBoDongYuQi(panShiCeLve);
			ceLveAdapter = new ThreeVCeLveDialogAdapter(mActivity, ceLveList);
			bottomListPop.setContent(ceLveAdapter, "波动预期");
			bottomListPop.setDialogCallback(boDongCallback);
			bottomListPop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
}   else if (id == R.id.btn_shijian) {
			if (biaoDiCode == null || "期权标的".equals(biaoDiCode.ContractName)) {
				MethodInfo.onClickEventEnd();
				return;
			}
			bottomListPop = new Pb3vBottomListPop(mActivity);
			// Time-value choices do not depend on the other two strategies.
			ceLveList = PbThreeVManager.getInstance().getTargetShiJianJiaZhi();
			ceLveAdapter = new ThreeVCeLveDialogAdapter(mActivity, ceLveList);
			bottomListPop.setContent(ceLveAdapter, "时间价值");
			bottomListPop.setDialogCallback(shiJianCallback);
			bottomListPop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.llayout_delete_one) {
			if (stockRecord1 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			String tempPrice;
            // A preset type starts from the resolved quote using the leg's own buy/sell flag,
            // while a typed price starts from the text. Either way the stepped result becomes a
            // typed price (type -1).
            if (priceType1 != -1) {
                // This steps from the resolved quote, using the leg's own buy/sell flag. An empty
                // result (market-style type) does nothing.
                tempPrice = getOrderPriceText(stockRecord1, getLegMmlb(0));
                if (tempPrice.isEmpty()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                tempPrice = priceEdit1.getText().toString();
            }

			// false moves one minStep down, true (in the add branch) one up. For example, typed
			// 0.1250 with minStep 0.0005 and 4 decimals is moved one tick down.
			tempPrice = PbViewTools.getPriceByStep(tempPrice, minStep, false, priceDecimal);

			priceEdit1.setText(tempPrice);
			priceType1 = -1;
        } else if (id == R.id.llayout_add_one) {
			if (stockRecord1 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			String tempPrice;

            if (priceType1 != -1) {
                tempPrice = getOrderPriceText(stockRecord1, getLegMmlb(0));
                if (tempPrice.isEmpty()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                tempPrice = priceEdit1.getText().toString();
            }

			tempPrice = PbViewTools.getPriceByStep(tempPrice, minStep, true, priceDecimal);
			priceEdit1.setText(tempPrice);
			priceType1 = -1;
		} else if (id == R.id.llayout_delete_one1) {
			if (stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			String tempPrice;
			if (priceType2 != -1) {
				tempPrice = getOrderPriceText(stockRecord2, getLegMmlb(1));
				if (tempPrice.isEmpty()) {
					MethodInfo.onClickEventEnd();
					return;
				}
			} else {
				tempPrice = priceEdit2.getText().toString();
			}

			tempPrice = PbViewTools.getPriceByStep(tempPrice, minStep, false, priceDecimal);

			priceEdit2.setText(tempPrice);
			priceType2 = -1;
		} else if (id == R.id.llayout_add_one1) {
			if (stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			String tempPrice;
			if (priceType2 != -1) {
				tempPrice = getOrderPriceText(stockRecord2, getLegMmlb(1));
				if (tempPrice.isEmpty()) {
					MethodInfo.onClickEventEnd();
					return;
				}
			} else {
				tempPrice = priceEdit2.getText().toString();
			}

			tempPrice = PbViewTools.getPriceByStep(tempPrice, minStep, true, priceDecimal);
			priceEdit2.setText(tempPrice);
			priceType2 = -1;
		}  else if (id == R.id.llayout_num_del) {
			if (stockRecord1 == null && stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}
			int resInt = defaultOrderCount;
			String temp = countEdit.getText().toString();

			if (temp.length() > 0) {
				try  {
					resInt = Integer.parseInt(temp);
				} catch (Exception e) {
					resInt = (int)Double.parseDouble(temp);
				}

				if (resInt < 0){
					resInt = 0;
					countEdit.setText(String.valueOf(resInt));
					MethodInfo.onClickEventEnd();
					return;
				} else {
					// The result never goes below 0: with count 3 and a step of 5, 3 - 5 is
					// clamped to 0.
					resInt = resInt - defaultOrderCount;
					if (resInt < 0) {
						resInt = 0;
					}
				}
				countEdit.setText(String.valueOf(resInt));
			}
		} else if (id == R.id.llayout_num_add) {
			if (stockRecord1 == null && stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}
			int resInt = defaultOrderCount;
			String temp = countEdit.getText().toString();

			if (temp.length() > 0) {
				try  {
					resInt = Integer.parseInt(temp);
				} catch (Exception e) {
					resInt = (int)Double.parseDouble(temp);
				}
				// Adding has no upper bound.
				resInt = resInt + defaultOrderCount;
				countEdit.setText(String.valueOf(resInt));
			}
		} else if (id == R.id.pb_jy_qq_price_type) {
			if (stockRecord1 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			// One popup serves both legs. It is built for the first leg's market and then reset to
			// the tapped leg's market each time, and activePriceIndex tells handlePriceMessage
			// which leg gets the choice.
			if (priceTypePopWindow == null) {
				short initMarket = stockRecord1.MarketID;
				priceTypePopWindow = new PbQqSJPopWindow(mActivity, this, initMarket, mHandler, true);

			}
			priceTypePopWindow.setOutsideTouchable(true); // SetCallOutside
			priceTypePopWindow.setFocusable(false);

			if (stockRecord1 != null) {
				priceTypePopWindow.resetMarket(stockRecord1.MarketID);
			} else {
				priceTypePopWindow.resetMarket(0);
			}

			activePriceIndex = 0;
			priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		} else if (id == R.id.pb_jy_qq_price_type1) {
			if (stockRecord2 == null) {
				MethodInfo.onClickEventEnd();
				return;
			}

			if (priceTypePopWindow == null) {
				short initMarket = stockRecord2.MarketID;
				priceTypePopWindow = new PbQqSJPopWindow(mActivity, this, initMarket, mHandler, true);
			}
			priceTypePopWindow.setOutsideTouchable(true); // SetCallOutside
			priceTypePopWindow.setFocusable(false);

			if (stockRecord2 != null) {
				priceTypePopWindow.resetMarket(stockRecord2.MarketID);
			} else {
				priceTypePopWindow.resetMarket(0);
			}

			activePriceIndex = 1;
			priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
		MethodInfo.onClickEventEnd();
	}

    /**
     * Holds unanswered order request numbers, stored as key and value. It is shared with the
     * worker thread and the reply handler, and both synchronize on it.
     */
    public SparseIntArray mWTRequestCodeArray = new SparseIntArray();
    // 正在后台分批发送的委托数，由mWTRequestCodeArray同步保护
    private int splitOrdersSending = 0;
	private void submitOrder()
    {


		// 检查通道连接
		if(!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Refreshes quotes only, so the covered choice is kept and quote-based prices are resolved
		// from current data.
		updateOptionData(true);

		if (stockRecord1 == null && stockRecord2 == null) {
			return;
		}
		if (stockRecord1 != null) {
			String priceString = priceEdit1.getText().toString();
			if (priceString.isEmpty()) {
				new PbAlertDialog(mActivity).builder().
						setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", v -> {}).show();
				return;
			}
		}

		if (stockRecord2 != null) {
			String priceString = priceEdit2.getText().toString();
			if (priceString.isEmpty()) {
				new PbAlertDialog(mActivity).builder().
						setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", v -> {}).show();
				return;
			}
		}

		if (countEdit.getText().toString().isEmpty()) {
			new PbAlertDialog(mActivity).builder().
					setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> {}).show();
			return;
		}

		//交易记录
		PbTradeLocalRecord gjsRecordLocal1 = buildTradeRecord(stockRecord1);
		PbTradeLocalRecord gjsRecordLocal2 = buildTradeRecord(stockRecord2);

		// The preference defaults to true, which shows a confirmation first; false sends at once.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			submitRecords(gjsRecordLocal1, gjsRecordLocal2);
			return;
		}

		if(mWTConfirmDialog != null) {
			mWTConfirmDialog.dismiss();
		}

		// 确认对话框
		mWTConfirmDialog.clear();
		// selectOption only sets leg 2 together with leg 1, so these two branches cover every case
		// where a leg exists.
		if(stockRecord1 != null && stockRecord2 != null){
			String priceString1 = getRecordPriceText(0, gjsRecordLocal1);
			String priceString2 = getRecordPriceText(1, gjsRecordLocal2);
			mWTConfirmDialog.setTitle("委托确认")
					.setOptionInfo(gjsRecordLocal1.contractName, gjsRecordLocal1.mStockCode, priceString1, gjsRecordLocal1.mWTSL, gjsRecordLocal1.mMMLB == '0'? "买入开仓": "卖出开仓")
					.setKJFS()
					.setOptionInfo_fs(gjsRecordLocal2.contractName, gjsRecordLocal2.mStockCode, priceString2, gjsRecordLocal2.mWTSL)
					.setOptionJYLX_fs(gjsRecordLocal2.mMMLB == '0'? "买入开仓": "卖出开仓")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> onOrderConfirmed(gjsRecordLocal1, gjsRecordLocal2, v))
					.setNegativeButton("取消", v -> {}).show();
		}else if (stockRecord1 != null){
			String priceString1 = getRecordPriceText(0, gjsRecordLocal1);
			mWTConfirmDialog.setTitle("委托确认")
					.setOptionInfo(gjsRecordLocal1.contractName, gjsRecordLocal1.mStockCode, priceString1, gjsRecordLocal1.mWTSL, gjsRecordLocal1.mMMLB == '0'? "买入开仓": "卖出开仓")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> onOrderConfirmedAlt(gjsRecordLocal1, gjsRecordLocal2, v))
					.setNegativeButton("取消", v -> {}).show();
		}

    }

	/**
	 * Market-style types show a fixed label instead of a price. For other types, a leg whose
	 * keyboard has FOK selected shows, for example, "限价0.1250 FOK" for a record price of 0.1250.
	 */
	private String getRecordPriceText(int index, PbTradeLocalRecord localRecord) {
		if (localRecord == null) {
			return "";
		}

		int priceType = (index == 0) ? priceType1 : priceType2;
		String price = localRecord.mWTPrice;

		if (priceType == 5) {
			price = "市价剩余转限价";
		} else if (priceType == 6) {
			price = "市价剩余撤销";
		} else if (priceType == 7) {
			price = "全额成交或撤销";
		} else if (priceType == 15) {
			price = "对手方最优";
		} else if (priceType == 16) {
			price = "本方最优";
		} else if (priceType == 17) {
			price = "即时成交剩余撤销";
		} else if (priceType == 18) {
			price = "最优五档即时成交";
		} else if (priceType == 19) {
			price = "全额成交或撤销";
		} else {
			if (index == 0 && mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced()
					|| index == 1 && mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced()) {
				price = String.format("限价%s FOK", price);
			}
		}

		return price;
	}

	/**
	 * In the single-leg dialog localRecord2 is null and submitRecords skips it.
	 */
	final void onOrderConfirmed(PbTradeLocalRecord localRecord1, PbTradeLocalRecord localRecord2, View v) {
		submitRecords(localRecord1, localRecord2);
	}

	final void onOrderConfirmedAlt(PbTradeLocalRecord localRecord1, PbTradeLocalRecord localRecord2, View v) {
		submitRecords(localRecord1, localRecord2);
	}

	/**
	 * Buttons of the missing-price, missing-count and order-confirm alerts that only close the
	 * alert.
	 */
	static void onKeyboardBlankClick(View v) {
	}

	static void onPriceBlankClick(View v) {
	}

	static void onCountBlankClick(View v) {
	}

	static void onOrderBlankClick(View v) {
	}

	static void onDialogBlankClick(View v) {
	}

	/**
	 * 发送委托的交易记录
	 */
	private void submitRecords(PbTradeLocalRecord... records) {
		// The progress dialog appears before sending. Inputs are reset and the covered choice
		// cleared at once, since each record already holds its values, and the dialog closes when
		// the replies arrive.
		showWTProgress();

		for (PbTradeLocalRecord r : records) {
			if (r != null) {
				// The volume is the count text as parsed by StringToInt.
				this.sendOrderRequests(mWTRequestCodeArray, PbSTD.StringToInt(r.mWTSL), chaiDanNum, r);
			}
		}

		setInitPriceAndVolume();
		setInitBDStatus();
	}

	protected void showWTProgress() {
		// Closes any dialog already showing before showing it again, so repeated sends reuse one
		// dialog.
		dismissProgress();
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	protected void dismissProgress() {
		// Builds the dialog if needed so that a reply can close it even before any send has
		// happened.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.dismiss();
	}

    /**
     * Single thread, so split batches from two legs run one after the other rather than
     * interleaved.
     */
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

	// 拆单数量为0时一次委托，否则在后台线程中按拆单数量分批委托
	private void sendOrderRequests(final SparseIntArray requestAry, int volume, final int chaiDan, final PbTradeLocalRecord record)
	{
        // An unsplit leg goes out as one request, and its number is registered before control
        // returns to the main thread where replies are handled.
        if(chaiDan == 0)
		{
            int requestNo = PbJYDataManager.getInstance().Request_WT(-1,
                    mOwner, mReceiver, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, String.valueOf(volume),
                    record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "6");
            synchronized (requestAry) {
                requestAry.append(requestNo, requestNo);
            }
		}
		else
		{
			// The counter goes up before the task is queued, so replies to an earlier leg cannot
			// show the toast while this batch is still pending.
			synchronized (requestAry) {
				splitOrdersSending++;
			}
			workerThread.execute(() -> {
                int temp =0;
                int dealVolume = volume;
                while(dealVolume> 0)
				{
					// Cuts the volume into chaiDan-sized parts: 25 with a split of 10 goes out as
					// 10, 10 and 5.
					if(dealVolume>chaiDan)
					{
						temp = chaiDan;
						dealVolume -=chaiDan;
					}
					else
					{
						temp = dealVolume;
						dealVolume -=dealVolume;
					}

                    String volumeString = PbSTD.IntToString(temp);
                    // Sending and registering each part under the lock makes the reply handler
                    // wait until the number is in the array.
                    synchronized (requestAry) {
                        int requestNo = PbJYDataManager.getInstance().Request_WT(-1,
                                mOwner, mReceiver, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, volumeString,
                                record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "6");
                        requestAry.append(requestNo, requestNo);
                    }

                    try {
                        // The pause between parts is the current trade data's m_wtIntervalTime.
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                synchronized (requestAry) {
                    splitOrdersSending--;
                    // temp is only 0 when the loop never ran. Otherwise the last finishing batch
                    // posts the toast and closes the dialog on the main thread if every reply has
                    // already come in.
                    if (temp > 0 && splitOrdersSending == 0 && requestAry.size() == 0) {
                        mHandler.post(() -> {
                            ToastUtils.showToast("委托已发送");
                            dismissProgress();
                        });
                    }
                }
            });
		}

	}

    /**
     * Returns null for a missing leg. Without leg 1 or current trade data the record stays empty.
     */
    private PbTradeLocalRecord buildTradeRecord(PbStockRecord stock) {
        if (stock == null) {
            return null;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        PbTradeLocalRecord record = new PbTradeLocalRecord();

        if (stockRecord1 != null && currentTradeData != null) {
            record.contractName = stock.ContractName;

            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, 0);
            String gdzh = currentTradeData.GetGDZHFromMarket(marketCode, "");
            String xwh = currentTradeData.GetXWHFromMarket(marketCode);

            // Leg index is chosen by identity with stockRecord1, the same rule getOrderPriceText
            // uses.
            int index = (stock == stockRecord1) ? 0 : 1;
            // 买卖类别 0买，1卖
            char mmlb;
            if (selectedResult.mmlbList.get(index).equals("0")) {
                mmlb = '0';
            } else {
                mmlb = '1';
            }

            String priceString = getOrderPriceText(stock, mmlb);
            String wtPrice;
            // A covered sale needs the box checked, a sale direction and a call (OptionCP 0); only
            // then is " 备兑" added to the price and mBDFlag set to 1.
            if (beiDuiChecked && mmlb == '1' && stock.OptionRecord.OptionCP == 0) {
                wtPrice = priceString + " 备兑";
            } else {
                wtPrice = priceString;
            }

            record.mMMLB = mmlb;
            record.mKPBZ = '0';
            record.mWTPrice = wtPrice;
            // Both legs carry the same raw count text.
            record.mWTSL = countEdit.getText().toString();
            record.mMarketCode = marketCode;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            record.mStockCode = stock.ContractID;
            record.mSJType = getOrderTypeCode(stock == stockRecord1);
			if (beiDuiChecked && mmlb == '1' && stock.OptionRecord.OptionCP == 0) {
				record.mBDFlag = 1;
				PbLog.d("备兑!当前下单备兑标志是打开的=====");
			}else{
				record.mBDFlag = 0;
			}
        }

        return record;
    }

	/**
	 * Market-style types 5, 6, 7 and 15 to 19 map to order type letters; for example 16 gives 't'.
	 * Otherwise a selected FOK gives 'q', and anything else '0'.
	 */
	private char getOrderTypeCode(boolean primary) {
		int priceType = primary ? priceType1 : priceType2;

		if (priceType == 5) {
			return 'o';
		} else if (priceType == 6) {
			return 'p';
		} else if (priceType == 7) {
			return 'r';
		} else if (priceType == 15) {
			return 's';
		} else if (priceType == 16) {
			return 't';
		} else if (priceType == 17) {
			return 'u';
		} else if (priceType == 18) {
			return 'v';
		} else if (priceType == 19) {
			return 'w';
		} else if (primary && mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced()
				|| !primary && mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced()) {
			return 'q';
		}

		return '0';
	}

	//---  标的相关
	private Pb3vBottomListPop bottomListPop;
	private PbMyTargetDialogAdapter myTargetAdapter;
	private ThreeVCeLveDialogAdapter ceLveAdapter;
	//策略选择数据
	private ArrayList<ThreeVCeLveData> ceLveList;//dialog期权策略

	/**
	 * Copies the tradable underlyings, or returns an empty list when the fragment has no activity.
	 * Popup positions index this list, and setWhenSelectANewBiaoDi reads it again.
	 */
	private List<PbCodeInfo> getBiaoDiList() {
		List<PbCodeInfo> tempList = new ArrayList<>();
		//只获取可交易标的列表
		ArrayList<PbCodeInfo> legalTradeTarget = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
		if (mActivity == null) {
			return new ArrayList<>();
		}
		for (int i=0; i< legalTradeTarget.size(); i++) {
			tempList.add(legalTradeTarget.get(i));
		}
		return tempList;
	}

	/**
	 * 选择新的标的后，更新所选标的和时间价值，并重新筛选期权
	 */
	public void setWhenSelectANewBiaoDi(int position) {
		// A position outside the list keeps the previous underlying.
		List<PbCodeInfo> allCodeInfos = getBiaoDiList();
		if (allCodeInfos != null && allCodeInfos.size() > position) {
			this.biaoDiCode = allCodeInfos.get(position);
		}

		if (biaoDiCode != null) {
			this.biaoDiText.setText(biaoDiCode.ContractName);
		}

		// The time-value strategy follows the underlying; when none has a title the button is
		// cleared and searches wait until a new one is picked.
		shiJianCeLve = PbThreeVManager.getInstance().getCurrentTimeValueWithBiaoDi(biaoDiCode);
		if (shiJianCeLve != null && !TextUtils.isEmpty(shiJianCeLve.mTitle)) {
			shiJianButton.setText(shiJianCeLve.mTitle);
		}else{
			clearShiJian();
		}
		doSearch3VOptions();
	}

	/**
	 * 标的Dialog的回调
	 */
	Pb3vBottomListPop.DialogcallbackTarget biaoDiCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int position) {
			setWhenSelectANewBiaoDi(position);
		}
	};

	/**
	 * 盘势Dialog的回调
	 */
	Pb3vBottomListPop.DialogcallbackTarget panShiCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int position) {
			// Guards against stale or out-of-range positions, keeping the previous choice; a valid
			// choice replaces the button title and reruns the search.
			if (ceLveList != null && position >= 0 && position < ceLveList.size()) {
				panShiCeLve = ceLveList.get(position);
			}

			if (panShiCeLve != null) {
				panShiButton.setText(panShiCeLve.mTitle);
			}else{
				clearPanShi();
			}
			doSearch3VOptions();
		}
	};

	/**
	 * 波动Dialog的回调
	 */
	Pb3vBottomListPop.DialogcallbackTarget boDongCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int position) {
			if (ceLveList != null && position >= 0 && position < ceLveList.size()) {
				boDongCeLve = ceLveList.get(position);
			}

			if (boDongCeLve != null) {
				boDongButton.setText(boDongCeLve.mTitle);
			}else{
				clearBoDong();
			}
			doSearch3VOptions();
		}
	};

	/**
	 * 时间Dialog的回调
	 */
	Pb3vBottomListPop.DialogcallbackTarget shiJianCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int position) {
			if (ceLveList != null && position >= 0 && position < ceLveList.size()) {
				shiJianCeLve = ceLveList.get(position);
			}

			if (shiJianCeLve != null) {
				shiJianButton.setText(shiJianCeLve.mTitle);
			}else{
				clearShiJian();
			}
			doSearch3VOptions();
		}
	};

	/**
	 * 搜索期权策略与列表
	 * 前提，标的，盘势，波动，时间
	 */
	public void doSearch3VOptions() {
		// Runs only with an underlying and all three strategies set. Rules, expiry dates and the
		// filter are combined, the shared list is refilled, and the first row is selected.
		if (biaoDiCode != null) {
			if (panShiCeLve != null && boDongCeLve != null && shiJianCeLve != null) {
				//1. 按策略选择筛选规则
				ArrayList<ThreeVRules> celveList = PbThreeVManager.getInstance().get3VRulesWithCeLve(panShiCeLve, boDongCeLve, shiJianCeLve);
				//2. 按时间价值取行权日期并筛选期权
				ArrayList<String> strikesDate = PbThreeVManager.getInstance().getOptionStrikeDateWithTimeValue(shiJianCeLve, shiJianCeLve.mID,
						biaoDiCode.ContractID, biaoDiCode.MarketID);
				ArrayList<ThreeVResult> optionList = PbThreeVManager.getInstance().filter3vResult(biaoDiCode, celveList, strikesDate);
				//3. 更新界面
				resultList.clear();
				if (optionList != null) {
					resultList.addAll(optionList);
				}
				optionListAdapter.setCheckedIndex(0);
				optionListAdapter.notifyDataSetChanged();
				optionListView.setSelection(0);
				if (resultList.size() > 0) {
					noResultText.setVisibility(View.GONE);
					optionListView.setVisibility(View.VISIBLE);
				} else {
					noResultText.setVisibility(View.VISIBLE);
					optionListView.setVisibility(View.GONE);
				}
				// The adapter's checked index decides the selection; -1 clears it in selectOption.
				selectOption(optionListAdapter.getCheckedIndex());
				setInitBDStatus();
			}
		}
	}

	private void selectOption(int position) {
		// Only the first two options of a result become legs. Each leg's label combines the
		// direction (buy price for "0", sell price otherwise) with call for OptionCP 0 or put
		// otherwise; "1" on a call gives "卖价-购".
		if (-1 == position) {
			selectedResult = null;
		} else {
			selectedResult = (ThreeVResult) optionListAdapter.getItem(position);
		}
		if (selectedResult != null) {
			if (selectedResult.optionList.size() <= 0) {
				stockRecord1 = null;
				stockRecord2 = null;
				beiDuiCheckBox.setEnabled(false);
				directionText1.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
				directionText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			} else if (selectedResult.optionList.size() == 1) {
				stockRecord1 = selectedResult.optionList.get(0);
				stockRecord2 = null;
				if (selectedResult.mmlbList.get(0).equals("1") && stockRecord1.OptionRecord.OptionCP == 0) {
					beiDuiCheckBox.setEnabled(true);
				} else {
					beiDuiCheckBox.setEnabled(false);
				}
				String direction1;
				if (selectedResult.mmlbList.get(0).equals("0")) {
					direction1 = "" + "买价";
				} else {
					direction1 = "" + "卖价";
				}

                if (stockRecord1.OptionRecord.OptionCP == 0) {
                    direction1 += "-购";
                } else {
                    direction1 += "-沽";
                }
				directionText1.setText(direction1);
				directionText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			} else {
				stockRecord1 = selectedResult.optionList.get(0);
				stockRecord2 = selectedResult.optionList.get(1);

				// The covered-sale rule matches updateHQView: at least one leg sells a call.
				if (selectedResult.mmlbList.get(0).equals("1") && stockRecord1.OptionRecord.OptionCP == 0
						|| selectedResult.mmlbList.get(1).equals("1") && stockRecord2.OptionRecord.OptionCP == 0) {
					beiDuiCheckBox.setEnabled(true);
				} else {
					beiDuiCheckBox.setEnabled(false);
				}
				String direction1;
				if (selectedResult.mmlbList.get(0).equals("0")) {
					direction1 = "" + "买价";
				} else {
					direction1 = "" + "卖价";
				}
                if (stockRecord1.OptionRecord.OptionCP == 0) {
                    direction1 += "-购";
                } else {
                    direction1 += "-沽";
                }
				String direction2;
				if (selectedResult.mmlbList.get(1).equals("0")) {
					direction2 = "" + "买价";
				} else {
					direction2 = "" + "卖价";
				}
                if (stockRecord2.OptionRecord.OptionCP == 0) {
                    direction2 += "-购";
                } else {
                    direction2 += "-沽";
                }

				directionText1.setText(direction1);
				directionText2.setText(direction2);
			}
		} else {
			stockRecord1 = null;
			stockRecord2 = null;
			beiDuiCheckBox.setEnabled(false);
			directionText1.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			directionText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			priceRow2Layout.setVisibility(View.VISIBLE);
		}
		// After new legs are set, prices and count are reset, the covered choice is cleared, and
		// quote pushes are requested for the new pair.
		setInitPriceAndVolume();
		setInitBDStatus();
		requestHqPush();
	}

	/**
	 * 期权策略选择item选择监听器
	 */
	private void onSelectOptionMessage(Message msg) {
		// arg1 carries the row index sent by the option list adapter.
		int position = msg.arg1;
		selectOption(position);
	}

	/**
	 * Clearing the choice as well as the title makes doSearch3VOptions wait until a new value is
	 * picked.
	 */
	private void clearPanShi() {
		panShiButton.setText("");
		panShiCeLve = null;
	}

	private void clearBoDong() {
		boDongButton.setText("");
		boDongCeLve = null;
	}

	private void clearShiJian() {
		shiJianButton.setText("");
		shiJianCeLve = null;
	}

	private void startFenxiActivity(Message msg) {
		// Sends the same per-leg extras as the five-level screen, but no result is read back.
		Intent intentFenxi = new Intent();
		int optionNum = 0;
		if (stockRecord1 != null) {
			intentFenxi.putExtra("mmlb1",selectedResult.mmlbList.get(0));
			intentFenxi.putExtra("market1",stockRecord1.MarketID);
			intentFenxi.putExtra("code1",stockRecord1.ContractID);
			optionNum++;
		}

		if (stockRecord2 != null) {
			intentFenxi.putExtra("mmlb2",selectedResult.mmlbList.get(1));
			intentFenxi.putExtra("market2",stockRecord2.MarketID);
			intentFenxi.putExtra("code2",stockRecord2.ContractID);
			optionNum++;
		}

		intentFenxi.putExtra("optionNum",optionNum);
		intentFenxi.setClass(mActivity, Pb3vFenxiActivity.class);
		startActivity(intentFenxi);
	}

	private void requestHqPush() {
		// Subscribes to pushes for whichever legs exist under this page id; the MSG_UI_DATA_PUSH
		// branch then refreshes them.
		Pb3vUtils.requestHqPushData(hqModule, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V, -1, stockRecord1, stockRecord2);
	}

	private PbAlertDialog msgDialog;
	private void showMsgDialog(String msg) {
		// One dialog is reused. If it is already open only its text is replaced, so the newest
		// error is shown.
		if (msgDialog == null) {
			msgDialog = new PbAlertDialog(mActivity).builder();
		}
		if (msgDialog.isShowing()) {
			msgDialog.setMsg(msg);
		} else {
			msgDialog
					.setMsg(msg)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> dismissMsgDialog(v)).show();
		}
	}

	final void dismissMsgDialog(View v) {
		msgDialog.dismiss();
	}

	// 弹出键盘会遮挡输入框时，先上移页面
	private void scrollToShowPopup(PopupWindow popupWindow, View anchor, View returnView) {
		// Dismissing the popup scrolls the page back to the top.
		popupWindow.setOnDismissListener(() -> mView.scrollTo(0, 0));
		View pop = popupWindow.getContentView();
		// Measuring with 0 (unspecified) specs gives the popup's natural height before it is
		// shown.
		pop.measure(0, 0);
		int popHeight = pop.getMeasuredHeight();

		int[] src = new int[2];
		anchor.getLocationOnScreen(src);

		// Overlap plus 150 px margin: an edit at y 1500 with a 600 px popup on a 1920 px screen
		// gives 1500 + 600 - 1920 + 150 = 330 px of scroll. A result of 0 or less leaves the page
		// still.
		int gap = src[1] + popHeight - PbViewTools.getScreenSize(mActivity).heightPixels + 150;
		if (gap > 0) {
			mView.scrollBy(0, gap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the count keyboard's fixed amounts, since saved counts may have
		// changed on another screen.
		if (resultCode == Activity.RESULT_OK && countKeyboard != null) {
			countKeyboard.refreshFixCountKeys();
		}
		if (requestCode == REQUESTCODE_WUDANG && resultCode == ThreeVWuDangActivity.RESULT_CODE_WUDANG) {
			if (data != null){
				String priceLeft = data.getStringExtra("left");
				String priceRight = data.getStringExtra("right");

				// Each returned price is shown, then its type is forced to -1, so it is sent as
				// typed even when the text matches a type table entry.
				if (!TextUtils.isEmpty(priceLeft)){
					setPriceEditContent1(priceLeft);
					priceType1 = -1;
				}

				if (!TextUtils.isEmpty(priceRight)){
					setPriceEditContent2(priceRight);
					priceType2 = -1;
				}
			}
		}
	}
	/**
	 * Also fires on programmatic setChecked calls, so resetting the box resets the flag.
	 */
	CompoundButton.OnCheckedChangeListener beiDuiCheckListener = (buttonView, isChecked) -> {
		if (isChecked) {
			beiDuiChecked = true;
		}else{
			beiDuiChecked = false;
		}
	};

	@Override
	public void onThemeChanged() {
		initViewColors();
	}
}
