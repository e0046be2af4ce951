/*
 * Settings screen for XH trading. It loads stored preferences into its widgets and writes each
 * change back to the "MySettingConfig" preference group as soon as the user makes it. initView
 * inflates the layout, wires the listeners and applies theme colours. initData must run after it,
 * because initData fills the widgets from storage and builds the three popup adapters that the
 * click handlers hand to the popups. Number fields are saved by TextWatchers. Four price-mode rows
 * and two timer rows open list popups whose callbacks save the picked position. The confirm toggle
 * saves directly, or only after a warning dialog.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Acts as its own click listener for the six popup-opening text views and its own checked listener
 * for the confirm toggle; both handlers branch on the view id.
 */
@Instrumented
public class PbXHTradeSettingFragment extends PbBaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener{

	/**
	 * Set once in initView; every findViewById and theme call searches inside it, so initListener
	 * and initTheme both need it assigned first.
	 */
	private View rootView;

	private ToggleButton confirmToggle;
	private EditText orderCountEdit, orderCountAddEdit;

	private TextView orderPriceText;
	private TextView quanPingPriceText;
	private TextView kjfsPriceText;
	private TextView kmkmPriceText;

	/**
	 * A new popup object is built on every click; these fields only keep the most recent one.
	 */
	private PbMoreKLinePopWindow moreKLinePopWindow;
	private PbCDTimePopWindow kjfsCdTimePopWindow, kmkmCdTimePopWindow;
	/**
	 * Built in initData rather than initView, so the popups opened from onClick depend on initData
	 * having already run.
	 */
	private PbKLinePopWindowAdapter orderPriceAdapter;
	private PbKLinePopWindowAdapter kjfsCdTimeAdapter, kmkmCdTimeAdapter;

	/**
	 * Positions in OrderPriceModeNames and in the price popup list. Index 3 has no stored flag of
	 * its own: it is saved as flag 0 plus a chaoyi boolean set to true.
	 */
	public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
	public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
	public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
	public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

	/**
	 * Element order must match the index constants above, because both popup positions and the
	 * values returned by the mode getters index this array.
	 */
	public static String[] OrderPriceModeNames = {
			"对手价", "最新价", "挂单价", "对手价超一"
	};
	/**
	 * Parallel to CDTimesKJFS: popup position p shows CDTimeNamesKJFS[p] and saves CDTimesKJFS[p].
	 * For example, position 2 saves 10. This list has no zero entry.
	 */
	public static String[] CDTimeNamesKJFS = {
			"3秒", "5秒", "10秒", "15秒"
	};
	public static int[] CDTimesKJFS = {3, 5, 10, 15};

	/**
	 * Returned by both timer getters when nothing is stored yet, so a timer row with no saved
	 * value shows 10.
	 */
	public static final int DEFAULT_AUTO_CD_TIME = 10;

	/**
	 * These four hold popup positions 0..3, not the flags that are written to storage.
	 */
	private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;//下单报价方式
	private int quanPingMode = ORDER_PRICE_MODE_DSJ_INDEX;//全平报价方式
	private int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;//快捷反手报价方式
	private int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;//快买快卖报价方式
	/**
	 * Each chaoyi field is overwritten by its mode getter and by its mode saver. A position
	 * outside 0..3 leaves the previous value in place, and that value is written again.
	 */
	private boolean orderChaoyi = false;//下单是否超一
	private boolean quanPingChaoyi = false;//全平是否超一
	private boolean kjfsChaoyi = false;//快捷反手是否超一
	private boolean kmkmChaoyi = false;//快买快卖是否超一

	/**
	 * Mirrors the toggle; it changes only on a checked event or on the warning dialog's confirm,
	 * and is reloaded in initData with a default of true.
	 */
	private boolean xhTradeConfirm = true;


	private EditText kmkmCountEdit;
	private TextView kjfsCdTimeText, kmkmCdTimeText;
	private TextView kjfsSecondText, kmkmSecondText;

	public static String[] CDTimeNamesKMKM = {
			"3秒", "5秒", "10秒", "15秒", "无"
	};
	/**
	 * Position 4 saves 0, which updateKmkmCdTimeView shows as 无 with the seconds suffix hidden.
	 */
	public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};

	private EditText chaidanNumEdit;

	@Override
	public View initView() {
		// rootView must be assigned before initListener and initTheme, which both look up children
		// through it.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_xh_setting_fragment, null);
		initListener();//控件事件监听
        initTheme();
		return rootView;
	}

	/**
	 * 控件事件监听
	 */
	private void initListener() {
		// The listener is attached before initData calls setChecked, so loading the stored state
		// also goes through onCheckedChanged.
		confirmToggle = rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_xh);
		confirmToggle.setOnCheckedChangeListener(this);
		orderCountEdit = rootView.findViewById(R.id.et_my_defalut_order_count_set);
		orderCountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text returns early, so clearing the field to retype neither saves nor
				// warns, and the previously stored count stays.
				if (editable.toString().isEmpty()) {
					return;
				}
				// Positive values are saved on every keystroke; typing 25 saves 2 and then 25.
				// Zero opens the warning. A negative result is neither saved nor warned about.
				int num = PbSTD.StringToInt(editable.toString().trim());
				if (num > 0) {
					saveDefaultOrderCount(num);
				}
				if (num == 0) {
					// The dialog cannot be dismissed without a button, and both buttons do the
					// same thing: store 1 and put "1" in the field. Setting the text runs this
					// watcher again with 1, which saves 1 a second time and opens no dialog.
					new PbAlertDialog(mActivity).builder()
							.setTitle("警告")
							.setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Every click body in this class is wrapped in this enter/end
									// pair; keep them paired if an early return is ever added.
									MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
									saveDefaultOrderCount(1);
									orderCountEdit.setText("1");
									MethodInfo.onClickEventEnd();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
							saveDefaultOrderCount(1);
							orderCountEdit.setText("1");
							MethodInfo.onClickEventEnd();
						}
					}).show();
				}
			}
		});
		// Same rules as the order count field (skip empty, save positive, reset zero to 1), but
		// stored under the add-num key.
		orderCountAddEdit = rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
		orderCountAddEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().isEmpty()) {
					return;
				}
				int num = PbSTD.StringToInt(editable.toString().trim());
				if (num>0) {
					saveDefaultOrderCountAddNum(num);
				}
				if (num==0){
					new PbAlertDialog(mActivity).builder()
							.setTitle("警告")
							.setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
									saveDefaultOrderCountAddNum(1);
									orderCountAddEdit.setText("1");
									MethodInfo.onClickEventEnd();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
							saveDefaultOrderCountAddNum(1);
							orderCountAddEdit.setText("1");
							MethodInfo.onClickEventEnd();
						}
					}).show();
				}
			}
		});
		orderPriceText = rootView.findViewById(R.id.tv_my_default_order_price_set);
		quanPingPriceText = rootView.findViewById(R.id.tv_my_default_quanping_price);
		kjfsPriceText = rootView.findViewById(R.id.tv_my_default_kjfs_price);
		kmkmPriceText = rootView.findViewById(R.id.tv_my_default_kmkm_price);
		orderPriceText.setOnClickListener(this);
		quanPingPriceText.setOnClickListener(this);
		kjfsPriceText.setOnClickListener(this);
		kmkmPriceText.setOnClickListener(this);

		// Same rules again, stored under the kmkm count key.
		kmkmCountEdit = rootView.findViewById(R.id.et_my_defalut_kmkm_count);
		kmkmCountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().isEmpty()) {
					return;
				}
				int num = PbSTD.StringToInt(editable.toString().trim());
				if (num>0) {
					saveDefaultKmkmNum(num);
				}
				if (num==0){
					new PbAlertDialog(mActivity).builder()
							.setTitle("警告")
							.setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
									saveDefaultKmkmNum(1);
									kmkmCountEdit.setText("1");
									MethodInfo.onClickEventEnd();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
							saveDefaultKmkmNum(1);
							kmkmCountEdit.setText("1");
							MethodInfo.onClickEventEnd();
						}
					}).show();
				}
			}
		});

		// The seconds label beside each timer is shown or hidden by the update methods, not here.
		kjfsCdTimeText = rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
		kjfsCdTimeText.setOnClickListener(this);
		kjfsSecondText = rootView.findViewById(R.id.text_second_kjfs);

		kmkmCdTimeText = rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
		kmkmCdTimeText.setOnClickListener(this);
		kmkmSecondText = rootView.findViewById(R.id.text_second_kmkm);

		chaidanNumEdit=rootView.findViewById(R.id.et_my_defalut_chaidan_num);
		chaidanNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the other number fields, there is no empty check and no dialog. A
				// non-negative result is saved as is and a negative one is saved as 0, so the
				// stored value is never below 0.
				int num = PbSTD.StringToInt(s.toString().trim());
				if (num>=0) {
					saveDefaultChaidanNum(num);
				}else {
					saveDefaultChaidanNum(0);
				}
			}
		});
	}

    private void initTheme() {
        // Every row follows one scheme: divider lines get c_4_14, row backgrounds c_4_15, row
        // labels c_1_6, and editable or selected values, including the seconds suffixes, get
        // c_1_7. New rows should follow it.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_confirm,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_confirm,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_order,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_order_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_order_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_order_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_order_num_add,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_order_num_add,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_order_num_add,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_order_price,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_quanping,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_quanping,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_quanping_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_quanping,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_fanshou,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_fanshou,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kjfs_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_fanshou,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_kmkm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_kmkm,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kmkm_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_kmkm,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_kmkm_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_kmkm_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_kmkm_count,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_kmkm_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_cd,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_fanshou_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_fanshou_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.text_second_kjfs,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_fanshou_cd_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_kmkm_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_kmkm_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.text_second_kmkm,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_kmkm_cd_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_xh_chaidan,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xh_chaidan,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_chaidan_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xh_chaidan,"c_4_14");
    }

	@Override
	public void initData() {
		super.initData();
		// The key and the default of true must match the key that onCheckedChanged writes.
		xhTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is XDCDFS_Set_XH", true);
		confirmToggle.setChecked(xhTradeConfirm);
		orderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
		// Puts the cursor after the loaded number. The setText just before it also runs the
		// watcher, which saves the same positive value back.
		orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
		orderCountAddEdit.setText(String.valueOf(getDefaultOrderCountAddNum()));
		orderCountAddEdit.setSelection(orderCountAddEdit.getText().toString().length());

		// Each mode getter only returns 0..3, so indexing OrderPriceModeNames stays in range.
		orderPriceMode = getOrderPriceMode();
		orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);
		quanPingMode = getQuanPingMode();
		quanPingPriceText.setText(OrderPriceModeNames[quanPingMode]);
		kjfsMode = getKjfsMode();
		kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);
		kmkmMode = getKmkmMode();
		kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

		kmkmCountEdit.setText(String.valueOf(getDefaultKmkmNum()));
		kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());
		// Timer labels are drawn from storage, showing 10 if nothing is saved yet.
		updateKjfsCdTimeView();
		updateKmkmCdTimeView();
		chaidanNumEdit.setText(String.valueOf(getDefaultChaidanNum()));
		chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

		// The name arrays passed here fix popup positions; the callbacks later use those positions
		// as indexes into the matching name and seconds arrays.
		orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
		kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
		kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		// Turning the toggle on saves at once. Turning it off waits for the warning dialog.
		if (compoundButton.getId()==R.id.tb_xd_cd_fs_confirm_set_xh){
			if (flag){
				xhTradeConfirm = true;
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
						"Is XDCDFS_Set_XH", true);
				// Besides the stored preference, the value is also pushed to PbLocalDataAccess.
				PbLocalDataAccess.getInstance().setXHTradeConfirm(true);
			}else {
				// Until confirm is pressed, the toggle shows off while the stored value is still
				// true. The dialog can only be closed through one of its two buttons.
				new PbAlertDialog(mActivity).builder()
						.setTitle("警告")
						.setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
								xhTradeConfirm = false;
								PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
										"Is XDCDFS_Set_XH", false);
								PbLocalDataAccess.getInstance().setXHTradeConfirm(false);
								MethodInfo.onClickEventEnd();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MethodInfo.onClickEventEnter(v, PbXHTradeSettingFragment.class);
						// Re-checking the toggle fires onCheckedChanged again with flag true,
						// which stores true and updates PbLocalDataAccess.
						confirmToggle.setChecked(true);
						MethodInfo.onClickEventEnd();
					}
				}).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		MethodInfo.onClickEventEnter(view, PbXHTradeSettingFragment.class);
		// Any other id matches no branch, so only the enter/end pair runs.
		int id = view.getId();
		if (id == R.id.tv_my_default_order_price_set) {
			showOrderPricePopWindow(orderPriceText, orderPriceModeCallback);
		} else if (id == R.id.tv_my_default_quanping_price) {
			showOrderPricePopWindow(quanPingPriceText, quanPingModeCallback);
		} else if (id == R.id.tv_my_default_kjfs_price) {
			showOrderPricePopWindow(kjfsPriceText, kjfsModeCallback);
		} else if (id == R.id.tv_my_default_kmkm_price) {
			showOrderPricePopWindow(kmkmPriceText, kmkmModeCallback);
		} else if (id == R.id.tv_my_kjfs_zdcd_time) {
			showKjfsCdTimePopWindow(kjfsCdTimeText, kjfsCdTimeCallback);
		} else if (id == R.id.tv_my_kmkm_zdcd_time) {
			showKmkmCdTimePopWindow(kmkmCdTimeText, kmkmCdTimeCallback);
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * All four price rows share one adapter; the callback passed in decides which row, field and
	 * preference key receive the pick.
	 */
	private void showOrderPricePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack popupCallback) {
		moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
		moreKLinePopWindow.setContent(orderPriceAdapter);
		moreKLinePopWindow.setPopWindowCallback(popupCallback);
	}

	/**
	 * The position indexes OrderPriceModeNames directly. The field is set before saving, and the
	 * save turns the position into a flag plus a chaoyi value.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack orderPriceModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			orderPriceText.setText(OrderPriceModeNames[position]);
			orderPriceMode = position;
			saveOrderPriceMode(orderPriceMode);
		}
	};

	/**
	 * Same pattern for the quanping row and its keys.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack quanPingModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			quanPingPriceText.setText(OrderPriceModeNames[position]);
			quanPingMode = position;
			saveQuanPingMode(quanPingMode);
		}
	};

	/**
	 * Same pattern for the kjfs row and its keys.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack kjfsModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			kjfsPriceText.setText(OrderPriceModeNames[position]);
			kjfsMode = position;
			saveKjfsMode(kjfsMode);
		}
	};

	/**
	 * Same pattern for the kmkm row and its keys.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack kmkmModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			kmkmPriceText.setText(OrderPriceModeNames[position]);
			kmkmMode = position;
			saveKmkmMode(kmkmMode);
		}
	};

	/**
	 * A fresh window is built each time with the kjfs adapter, so the list always shows the four
	 * KJFS choices.
	 */
	private void showKjfsCdTimePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack popupCallback) {
		kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);

		kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
		kjfsCdTimePopWindow.setPopWindowCallback(popupCallback);
		kjfsCdTimePopWindow.showPop(true);
	}

	/**
	 * The position maps through CDTimesKJFS, so position 0 saves 3. The label is then redrawn from
	 * storage rather than from the position.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			saveKjfsZdcdTime(CDTimesKJFS[position]);
			updateKjfsCdTimeView();
		}
	};

	private void showKmkmCdTimePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack popupCallback) {
		kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);

		kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
		kmkmCdTimePopWindow.setPopWindowCallback(popupCallback);
		kmkmCdTimePopWindow.showPop(true);
	}

	/**
	 * The position maps through CDTimesKMKM, so position 4 saves 0 and the label then reads 无.
	 */
	PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int position) {
			saveKmkmZdcdTime(CDTimesKMKM[position]);
			updateKmkmCdTimeView();
		}
	};

	/**
	 * Reads storage each time. Zero or below shows 无 and hides the seconds suffix; a stored 5
	 * shows "5" with the suffix visible.
	 */
	private void updateKjfsCdTimeView() {
		int savedTime = getKjfsZdcdTime();
		if (savedTime <= 0) {
			kjfsCdTimeText.setText("无");
			kjfsSecondText.setVisibility(View.INVISIBLE);
		} else {
			kjfsCdTimeText.setText(String.valueOf(savedTime));
			kjfsSecondText.setVisibility(View.VISIBLE);
		}
	}

	private void updateKmkmCdTimeView() {
		int savedTime = getKmkmZdcdTime();
		if (savedTime <= 0) {
			kmkmCdTimeText.setText("无");
			kmkmSecondText.setVisibility(View.INVISIBLE);
		} else {
			kmkmCdTimeText.setText(String.valueOf(savedTime));
			kmkmSecondText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Callers only pass positive numbers from the watcher, or 1 from the warning dialog.
	 */
	private void saveDefaultOrderCount(int value) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultOrderCount_XH", value);
	}

	/**
	 * Returns 1 when nothing has been stored.
	 */
	private int getDefaultOrderCount() {
		int savedData = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_XH", 1);
		return savedData;
	}

	private void saveDefaultOrderCountAddNum(int value) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultOrderCount_AddNum_XH", value);
	}

	private int getDefaultOrderCountAddNum() {
		int savedData = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_XH", 1);
		return savedData;
	}

	private void saveDefaultKmkmNum(int num) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"Default_KMKM_NUM_XH", num);
	}

	private int getDefaultKmkmNum() {
		int savedData = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"Default_KMKM_NUM_XH", 1);
		return savedData;
	}


	/**
	 * Only stores the value. Unlike saveKmkmZdcdTime, it makes no call to PbQuickTradeDialog.
	 */
	private void saveKjfsZdcdTime(int time) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"KJFS_ZDCD_TIME_XH", time);
	}

	private int getKjfsZdcdTime() {
		int savedTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"KJFS_ZDCD_TIME_XH", DEFAULT_AUTO_CD_TIME);
		return savedTime;
	}


	private void saveKmkmZdcdTime(int time) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"KMKM_ZDCD_TIME_XH", time);
        // Runs after the value is stored, so PbQuickTradeDialog.initZDCDTimeConfig is called only
        // once the new kmkm time is in preferences.
        PbQuickTradeDialog.initZDCDTimeConfig();
	}

	private int getKmkmZdcdTime() {
		int savedTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"KMKM_ZDCD_TIME_XH", DEFAULT_AUTO_CD_TIME);
		return savedTime;
	}


	private void saveDefaultChaidanNum(int num) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DEFAULT_CHAIDAN_NUM_XH", num);
	}

	/**
	 * Returns 0 when nothing has been stored.
	 */
	private int getDefaultChaidanNum() {
		int savedNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DEFAULT_CHAIDAN_NUM_XH", 0);
		return savedNum;
	}

	/**
	 * 保存设置的下单报价方式
	 */
	private void saveOrderPriceMode(int modePosition) {
		// The stored flag is 0 for both DSJ and DSJCY, 1 for ZXJ and 2 for GDJ. The chaoyi boolean
		// tells the two flag-0 modes apart, so position 3 stores flag 0 with chaoyi true.
		int flag = 0;
		switch (modePosition) {
			case ORDER_PRICE_MODE_DSJCY_INDEX:
				flag = 0;
				orderChaoyi = true;
				break;
			case ORDER_PRICE_MODE_DSJ_INDEX:
				flag = 0;
				orderChaoyi = false;
				break;
			case ORDER_PRICE_MODE_ZXJ_INDEX:
				flag = 1;
				orderChaoyi = false;
				break;
			case ORDER_PRICE_MODE_GDJ_INDEX:
				flag = 2;
				orderChaoyi = false;
				break;
			// An unknown position stores flag 0 and leaves orderChaoyi unchanged.
			default:
				break;
		}
		// Both keys are written on every call, because getOrderPriceMode needs the pair to rebuild
		// the position.
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultOrderMode_XH", flag);
		PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
				"DefaultOrderMode_CHAOYI_XH", orderChaoyi);
	}

	/**
	 * 获取保存的下单报价方式
	 */
	private int getOrderPriceMode() {
		// Reverses saveOrderPriceMode. Flag 0 with chaoyi true gives 3, flag 0 alone gives 0, 1
		// gives 1 and 2 gives 2. Any other stored flag gives 0, so the result is always a valid
		// index.
		int modePosition = 0;
		int flag = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderMode_XH", 0);
		// This read also refreshes orderChaoyi as a side effect.
		orderChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultOrderMode_CHAOYI_XH",false);
		switch (flag) {
			case 0:
				if (orderChaoyi) {
					modePosition = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					modePosition = ORDER_PRICE_MODE_DSJ_INDEX;
				}
				break;
			case 1:
				modePosition = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				modePosition = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}

		return modePosition;
	}

	/**
	 * 保存设置的全平报价方式
	 */
	private void saveQuanPingMode(int i) {
		// Same position-to-flag mapping as saveOrderPriceMode, written to the quanping keys and
		// quanPingChaoyi.
		int flag = 0;
		switch (i) {
			case ORDER_PRICE_MODE_DSJCY_INDEX:
				flag = 0;
				quanPingChaoyi = true;
				break;
			case ORDER_PRICE_MODE_DSJ_INDEX:
				flag = 0;
				quanPingChaoyi = false;
				break;
			case ORDER_PRICE_MODE_ZXJ_INDEX:
				flag = 1;
				quanPingChaoyi = false;
				break;
			case ORDER_PRICE_MODE_GDJ_INDEX:
				flag = 2;
				quanPingChaoyi = false;
				break;
			default:
				break;
		}
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultQuanPingMode_XH", flag);
		PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
				"DefaultQuanPingMode_CHAOYI_XH", quanPingChaoyi);
	}

	/**
	 * 获取保存的全平报价方式
	 */
	private int getQuanPingMode() {
		// Same reverse mapping as getOrderPriceMode, for the quanping keys; it also refreshes
		// quanPingChaoyi.
		int modePosition = 0;
		int flag = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultQuanPingMode_XH", 0);
		quanPingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultQuanPingMode_CHAOYI_XH",false);
		switch (flag) {
			case 0:
				if (quanPingChaoyi) {
					modePosition = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					modePosition = ORDER_PRICE_MODE_DSJ_INDEX;
				}
				break;
			case 1:
				modePosition = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				modePosition = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}

		return modePosition;
	}

	/**
	 * 保存设置的快捷反手报价方式
	 */
	private void saveKjfsMode(int i) {
		// Same position-to-flag mapping, written to the kjfs keys and kjfsChaoyi.
		int flag = 0;
		switch (i) {
			case ORDER_PRICE_MODE_DSJCY_INDEX:
				flag = 0;
				kjfsChaoyi = true;
				break;
			case ORDER_PRICE_MODE_DSJ_INDEX:
				flag = 0;
				kjfsChaoyi = false;
				break;
			case ORDER_PRICE_MODE_ZXJ_INDEX:
				flag = 1;
				kjfsChaoyi = false;
				break;
			case ORDER_PRICE_MODE_GDJ_INDEX:
				flag = 2;
				kjfsChaoyi = false;
				break;
			default:
				break;
		}
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultKJFSMode_XH", flag);
		PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
				"DefaultKJFSMode_CHAOYI_XH", kjfsChaoyi);
	}

	/**
	 * 获取保存的快捷反手报价方式
	 */
	private int getKjfsMode() {
		// Same reverse mapping for the kjfs keys; an unknown flag yields position 0.
		int modePosition = 0;
		int flag = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultKJFSMode_XH", 0);
		kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultKJFSMode_CHAOYI_XH",false);
		switch (flag) {
			case 0:
				if (kjfsChaoyi) {
					modePosition = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					modePosition = ORDER_PRICE_MODE_DSJ_INDEX;
				}
				break;
			case 1:
				modePosition = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				modePosition = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}

		return modePosition;
	}

	/**
	 * 保存设置的快买快卖报价方式
	 */
	private void saveKmkmMode(int i) {
		// Same position-to-flag mapping, written to the kmkm keys and kmkmChaoyi.
		int flag = 0;
		switch (i) {
			case ORDER_PRICE_MODE_DSJCY_INDEX:
				flag = 0;
				kmkmChaoyi = true;
				break;
			case ORDER_PRICE_MODE_DSJ_INDEX:
				flag = 0;
				kmkmChaoyi = false;
				break;
			case ORDER_PRICE_MODE_ZXJ_INDEX:
				flag = 1;
				kmkmChaoyi = false;
				break;
			case ORDER_PRICE_MODE_GDJ_INDEX:
				flag = 2;
				kmkmChaoyi = false;
				break;
			default:
				break;
		}
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"DefaultKMKMMode_XH", flag);
		PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
				"DefaultKMKMMode_CHAOYI_XH", kmkmChaoyi);
	}

	/**
	 * 获取保存的快买快卖报价方式
	 */
	private int getKmkmMode() {
		// Same reverse mapping for the kmkm keys; it also refreshes kmkmChaoyi.
		int modePosition = 0;
		int flag = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultKMKMMode_XH", 0);
		kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultKMKMMode_CHAOYI_XH",false);
		switch (flag) {
			case 0:
				if (kmkmChaoyi) {
					modePosition = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					modePosition = ORDER_PRICE_MODE_DSJ_INDEX;
				}
				break;
			case 1:
				modePosition = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				modePosition = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}

		return modePosition;
	}
}
