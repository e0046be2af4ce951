/*
 * Shows a screen that asks the signed-in trading user to re-enter the trade password before a
 * fingerprint login is bound. The password is typed only on the app's own digit, letter and symbol
 * popup keyboards, because the system soft keyboard is suppressed. The real characters are kept in
 * passwordText, while the field shows either those characters or one bullet per character. Verify
 * encrypts the password through the trade module service and sends a request. The reply comes back
 * through the handler, which is registered with PbJYDataManager from onResume to onPause. On
 * success, a token is decrypted from the reply, stored under the user's account key, and a dialog
 * that closes the screen is shown.
 */
package com.galrero.pbmobile.trade;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * The activity itself handles clicks on the back, clear and verify buttons. Keys on the popup
 * keyboards go to keyClickListener instead.
 */
@Instrumented
public class PbFingerprintPasswordVerityActivity extends PbBaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Root container of the layout. Its id is also looked up again as the anchor whenever a popup
	 * keyboard is shown.
	 */
	private View rootLayout;

	private View fingerprintHead;

	private View backButton;
	private TextView titleText;
	private View divider;
	private TextView nodeText;
	private TextView accountText;

	private TextView passwordFieldLabel;
	private EditText passwordInput;
	private CheckBox displayCheckBox;
	private View clearButton;
	private Button verifyButton;

	/**
	 * Taken from the platform module registry in initPageData. It encrypts the password, sends the
	 * check request and decrypts the returned token, so it must be set before any verify click or
	 * reply.
	 */
	private PbTradeRequestService tradeService;

	/**
	 * Copy of the display check box state, taken each time the field is touched. Key handlers
	 * decide between plain characters and bullets from this copy, not from the live check box.
	 */
	private boolean showPassword;
	/**
	 * The real password typed so far. The EditText holds either this text or one bullet per
	 * character, and every key, clear and delete handler updates both so their lengths stay equal.
	 */
	private String passwordText = "";

	/**
	 * Each popup keyboard is created on first use and afterwards reused through ResetKeyboard with
	 * the same password field.
	 */
	public PbSymbolKeyboard mPbSymbolKeyboardold;
	public PbABCKeyboard mPbABCKeyboardold;
	public PbDigitKeyboard mPbDigitKeyboardold;

	/**
	 * Byte size of the output buffer given to both the encrypt and decrypt calls. The resulting
	 * string is built from the whole buffer.
	 */
	public static final int CACHE_SIZE = 2048;

	@Override
	public void onPreCreated() {
		// Order matters here: the layout must be set before any findViewById, and mPagerId must be
		// assigned before initPageData copies it. initViews must also run before applyThemeColors,
		// which styles the bound view fields.
		super.onPreCreated();
		setContentView(R.layout.pb_fingerprint_password_verify_activity);
		mBaseHandler = handler;
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;
		initPageData();
		initViews();
		applyThemeColors();
	}

	private void initPageData() {
		// Owner and receiver are both this page's id and are passed with the request, so the trade
		// module can route the reply back to this page.
		mReceiver = mPagerId;
		mOwner = mReceiver;
		passwordText = "";
		PbModuleObject moduleObj = new PbModuleObject();
		// queryModule fills moduleObj.mModuleObj, and the cast expects it to be the trade request
		// service.
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
		tradeService = (PbTradeRequestService) moduleObj.mModuleObj;
	}

	private void initViews() {
		rootLayout = findViewById(R.id.llayout_my_fingerprint_verify);

		fingerprintHead = findViewById(R.id.ind_fingerprint_verify_head);

		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = findViewById(R.id.tv_public_head_middle_name);
		titleText.setText("请输入交易密码");
		titleText.setVisibility(View.VISIBLE);
		nodeText = findViewById(R.id.text_node);
		PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();

		// With no current user, the node and account lines keep whatever text the layout gives
		// them.
		if (pbUser != null) {
			String tradeName = this.getTradeTypeName(pbUser.getLoginType());
			String node = pbUser.getTradeServerName() + " (" + tradeName + ") ";
			nodeText.setText(node);
		}

		accountText = findViewById(R.id.text_account);
		if (pbUser != null) {
			String accountType = this.getAccountTypeName(pbUser.getAccountType());
			String account = accountType + " : " + pbUser.getAccount();
			accountText.setText(account);
		}

		passwordFieldLabel = findViewById(R.id.tv_password_field);
		passwordInput = findViewById(R.id.et_password);
		clearButton = findViewById(R.id.iv_password_clear);
		clearButton.setOnClickListener(this);
		displayCheckBox = findViewById(R.id.cb_password_display);
		// Rebuilds the field from passwordText whenever the box is toggled. For example, "a1b" is
		// shown as "a1b" when checked and as "●●●" when unchecked. An empty field is left
		// untouched.
		displayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (TextUtils.isEmpty(passwordInput.getText())) {
				return;
			}
			StringBuilder asterisks = new StringBuilder();
			if (isChecked) {
				asterisks = asterisks.append(passwordText);
			} else {
				for (int i = 0; i < passwordText.length(); i++) {
					asterisks.append("●");
				}
			}
			passwordInput.setText(asterisks.toString());
			// setText moves the cursor, so it is put back at the end, where new keys append.
			passwordInput.setSelection(passwordInput.getText().length());
		});

		passwordInput.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
											  int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s == null || s.length() <= 0) {
							clearButton.setVisibility(View.INVISIBLE);
						} else {
							clearButton.setVisibility(View.VISIBLE);
						}
					}
				});

		// Touching the field opens the in-app keyboard instead of the system one.
		passwordInput.setOnTouchListener(touchListener);
		divider = findViewById(R.id.line);
		verifyButton = findViewById(R.id.btn_fingerprint_verify);
		verifyButton.setOnClickListener(this);
	}

	/**
	 * @方法说明:隐藏系统输入法
	 */
	public void hideSysSoftInputMethod(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 禁用并隐藏系统软键盘
	public void hideSoftInputMethod(EditText ed) {
		hideSysSoftInputMethod(ed);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			try {
				// Looks up the public one-argument boolean setter by the name chosen for the API
				// level, and calls it with false.
				Method setShowSoftInputOnFocus = cls.getMethod(methodName, new Class[]{Boolean.TYPE});
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, new Object[]{false});
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps a login type code to a trading-type label for the node line. Any unknown code gets the
	 * same default label as "8". loginTpye must not be null, since equals is called on it.
	 */
	private String getTradeTypeName(String loginTpye) {
		String bodyString = "期货交易";
		if (loginTpye.equals("8")) {
			bodyString = "期货交易";
		} else if (loginTpye.equals("6")) {
			bodyString = "股票期权交易";
		} else if (loginTpye.equalsIgnoreCase("0")) {
			bodyString = "普通沪深交易";
		} else if (loginTpye.equalsIgnoreCase("5")) {
			bodyString = "融资融券交易(信用交易)";
		} else if (loginTpye.equalsIgnoreCase("7")) {
			bodyString = "黄金交易";
		} else if (loginTpye.equalsIgnoreCase("10")) {
			bodyString = "现货交易";
		} else if (loginTpye.equalsIgnoreCase("9")) {
			bodyString = "外盘交易";
		}
		return bodyString;
	}

	/**
	 * Returns the client-number label for "a" or "A", and the fund-account label for "0", for any
	 * other value, and for null, since the literal is the receiver of the comparison.
	 */
	private String getAccountTypeName(String acctType) {
		String bodyString = "资金账号";
		if ("0".equalsIgnoreCase(acctType)) {
			bodyString = "资金账号";
		} else if ("a".equalsIgnoreCase(acctType)) {
			bodyString = "客户号";
		}
		return bodyString;
	}

	/**
	 * Applies theme colours. It must run after the views are bound in initViews,
	 * because it uses those fields.
	 */
	private void applyThemeColors() {
		PbThemeManager.getInstance().setBackgroundColor(rootLayout, "c_4_1");

		PbThemeManager.getInstance().setBackgroundColor(fingerprintHead, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
		PbThemeManager.getInstance().setTextColor(nodeText, "c_1_7");
		PbThemeManager.getInstance().setTextColor(accountText, "c_1_7");
		PbThemeManager.getInstance().setTextColor(passwordFieldLabel, "c_1_6");
		PbThemeManager.getInstance().setTextColor(passwordInput, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColor(passwordInput, "c_1_8");
		PbThemeManager.getInstance().setBackgroundColor(divider, "c_4_12");

		PbThemeManager.getInstance().setTextColor(verifyButton, "c_1_4");
		// The verify button's background is set by resource id through this activity rather than
		// through the verifyButton field.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_verify, "c_6_3");
	}

	@Override
	public void onResume() {
		// Makes this page's handler the data manager's handler before the base resume, so check
		// replies reach it. onPause clears it again.
		PbJYDataManager.getInstance().setHandler(handler);
		super.onResume();
	}

	@Override
	public void onPause() {
		PbJYDataManager.getInstance().setHandler(null);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Every click is bracketed by the enter and end calls. There is no early return, so end is
		// always reached.
		MethodInfo.onClickEventEnter(v, PbFingerprintPasswordVerityActivity.class);
		int id = v.getId();
		if (id == verifyButton.getId()) {
			requestPasswordCheck();
		} else if (id == backButton.getId()) {
			finish();
		} else if (id == R.id.iv_password_clear) {
			passwordText = "";
			passwordInput.setText("");
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * An empty passwordText only shows an alert, and no request is sent. Otherwise the bytes of
	 * passwordText, in the platform default charset, are encrypted for the current connection id.
	 * The result is put under STEP_OLDJYMM and sent as a Func_UPDATE_MMC request, whose reply is
	 * handled in handler.
	 */
	private void requestPasswordCheck() {
		if (TextUtils.isEmpty(passwordText)) {
			new PbAlertDialog(this).builder().setMsg("请先输入交易密码").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MethodInfo.onClickEventEnter(v, PbFingerprintPasswordVerityActivity.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
			return;
		}
		byte[] bout = new byte[CACHE_SIZE];
		int currentCid = PbJYDataManager.getInstance().getCurrentCid();
		tradeService.WTEncrypt(currentCid, passwordText.getBytes(), passwordText.getBytes().length, bout, CACHE_SIZE);
		// The encrypted string is read over the full CACHE_SIZE buffer, not over a returned
		// length.
		String encryptPassword = PbSTD.getStringFromBytes(bout, 0, bout.length);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_OLDJYMM, encryptPassword);
		tradeService.WTRequest(mOwner, mReceiver, currentCid, PbJYDefine.Func_UPDATE_MMC, jsonObject.toJSONString());
	}

	/**
	 * Runs only for messages that preHandleMessage accepts. reservId is read as the connection id
	 * and later used to decrypt the returned token. The other bundle reads are not kept.
	 */
	private PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (!preHandleMessage(msg)) {
				return;
			}

			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			int module = bundle.getInt("moduleId");
			int cid = bundle.getInt("reservId");
			bundle.getInt("requestNO");
			int functionNo = bundle.getInt("functionNO");
			bundle.getInt("isLastPack");
			bundle.getInt("size");
			JSONObject jObject = (JSONObject) bundle.getSerializable("jData");

			// Only MSG_UI_DATA_ALL_RETURN is acted on. 56005 and every other message type fall
			// through without effect.
			switch (msg.what) {
				case 56005:
					break;
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
					// Only replies with a JSON payload from module 90002 are handled, and inside
					// them only Func_UPDATE_MMC.
					if (null != jObject && module == 90002) {
						String resultCode;
						String message;
						switch (functionNo) {
							case PbJYDefine.Func_UPDATE_MMC: {
								resultCode = jObject.getAsString(PbSTEPDefine.STEP_CODE);
								// A negative code is a failure. The server message, or a default
								// text if it is empty, is shown in a dialog that must be
								// confirmed. The entered password is kept. For example, code "-1"
								// takes this path, while "0" or a larger value goes on to read the
								// data array.
								if (PbSTD.StringToInt(resultCode) < 0) {
									message = (String) jObject.get(PbSTEPDefine.STEP_MSG);
									if (TextUtils.isEmpty(message)) {
										message = "密码验证失败";
									}

									new PbAlertDialog(PbFingerprintPasswordVerityActivity.this).builder().setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", v1 -> {
										MethodInfo.onClickEventEnter(v1, PbFingerprintPasswordVerityActivity.class);
										MethodInfo.onClickEventEnd();
									}).show();

									return;
								}
								// On success, the token is read from STEP_MMC of the first data
								// item. A missing or empty array, a missing key, or an empty
								// decrypted token all end without any dialog.
								JSONArray jArray = (JSONArray) jObject.get("data");
								if (null != jArray && !jArray.isEmpty()) {
									JSONObject jItem = (JSONObject) jArray.get(0);
									String key = jItem.getAsString(PbSTEPDefine.STEP_MMC);
									if (null != key) {
										byte[] bout = new byte[CACHE_SIZE];
										// The token is decrypted with the connection id carried in
										// the reply, into a fresh CACHE_SIZE buffer.
										tradeService.WTDecrypt(cid, key.getBytes(), key.length(), bout, CACHE_SIZE);
										String decryptToken = PbSTD.getStringFromBytes(bout, 0, bout.length);
										if (!TextUtils.isEmpty(decryptToken)) {
											PbUser user = PbJYDataManager.getInstance().getCurrentUser();
											// With no current user, the token is not stored and no
											// success dialog appears.
											if (null == user) {
												break;
											}
											// Saves the token under the user's account key, then
											// removes any token kept under the compat account key.
											PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), decryptToken);
											PbUiFingerPrintController.getInstance().removePasswordTokenFromLocal(user.getAccountKeyCompat());

											// The success dialog cannot be cancelled or dismissed
											// by touching outside it, so only its button closes
											// it, and that button also finishes the activity.
											new PbAlertDialog(PbFingerprintPasswordVerityActivity.this).builder()
													.setMsg("指纹绑定成功").setCancelable(false).setCanceledOnTouchOutside(false)
													.setPositiveButton("确定", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															MethodInfo.onClickEventEnter(v, PbFingerprintPasswordVerityActivity.class);
															PbFingerprintPasswordVerityActivity.this.finish();
															MethodInfo.onClickEventEnd();
														}
													}).show();
										}
									}
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Runs for each motion event of a touch on the field, so the digit keyboard is reset and shown
	 * again on each one. It returns false, so the EditText still handles the touch itself.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftInputMethod(passwordInput);
			// Reads the check box here, so keys typed while a keyboard is open use the display
			// mode that was in force when the field was last touched.
			showPassword = displayCheckBox.isChecked();
			if (mPbDigitKeyboardold == null) {
				mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
			} else {
				mPbDigitKeyboardold.ResetKeyboard(passwordInput);
			}
			passwordInput.setSelection(passwordInput.getText().length());
			mPbDigitKeyboardold.setOutsideTouchable(true);
			mPbDigitKeyboardold.setFocusable(false);
			mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			return false;
		}

	};

	/**
	 * Shared by all three popup keyboards and dispatched on the key's view id. Character keys
	 * append, finish keys dismiss, delete keys drop the last character, and switch keys close one
	 * keyboard and open another.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbFingerprintPasswordVerityActivity.class);

			String text1 = null;
			int id = v.getId();
			if (id == R.id.digit_btn_fx || id == R.id.digit_btn_mh || id == R.id.digit_btn_th || id == R.id.digit_btn_wh || id == R.id.digit_btn_aide
					|| id == R.id.digit_btn_stop || id == R.id.digit_btn_comma ||
					//数字
					id == R.id.digit_btn_0 || id == R.id.digit_btn_1 || id == R.id.digit_btn_2 || id == R.id.digit_btn_3 || id == R.id.digit_btn_4 || id == R.id.digit_btn_5 || id == R.id.digit_btn_6 || id == R.id.digit_btn_7 || id == R.id.digit_btn_8 || id == R.id.digit_btn_9) {

				Button btn = (Button) v;
				text1 = btn.getText().toString();
				// When the field is empty, passwordText is replaced rather than appended to, which
				// resyncs it with the field. For example, with display off, pressing 7 then 8
				// gives passwordText "78" and the field "●●".
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1) {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + text1;
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}

			} else if (v.getId() == R.id.digit_btn_finish) {   //收起键盘
				// Each finish key dismisses the keyboard it belongs to. That keyboard already
				// exists, because its key was pressed.
				mPbDigitKeyboardold.dismiss();
			} else if (v.getId() == R.id.fh_btn_finish) {  //符号收起
				mPbSymbolKeyboardold.dismiss();
			} else if (v.getId() == R.id.zm_btn_finish) {  //字母收起
				mPbABCKeyboardold.dismiss();
			} else if (v.getId() == R.id.digit_btn_delete) {//退格
				// Removes one character from both the field and passwordText. For example, field
				// "●●" with "ab" becomes "●" with "a". If the field has text but passwordText is
				// empty, the field is emptied so they match again.
				if (passwordInput.getText().length() > 0) {
					String password = passwordInput.getText().toString();
					password = password.substring(0, password.length() - 1);

					if (passwordText.length() > 0) {
						passwordText = passwordText.substring(0, passwordText.length() - 1);
						passwordInput.setText(password);
						passwordInput.setSelection(passwordInput.getText().length());
					} else {
						passwordInput.setText("");
					}
				}
			} else if (v.getId() == R.id.fh_btn_delete) {
				if (passwordInput.getText().length() > 0) {
					String password = passwordInput.getText().toString();
					password = password.substring(0, password.length() - 1);

					if (passwordText.length() > 0) {
						passwordText = passwordText.substring(0, passwordText.length() - 1);
						passwordInput.setText(password);
						passwordInput.setSelection(passwordInput.getText().length());
					} else {
						passwordInput.setText("");
					}

				}

			} else if (v.getId() == R.id.zm_btn_delete) {
				if (passwordInput.getText().length() > 0) {
					String password = passwordInput.getText().toString();
					password = password.substring(0, password.length() - 1);

					if (passwordText.length() > 0) {
						passwordText = passwordText.substring(0, passwordText.length() - 1);
						passwordInput.setText(password);
						passwordInput.setSelection(passwordInput.getText().length());
					} else {
						passwordInput.setText("");
					}
				}

			} else if (v.getId() == R.id.digit_btn_abc) {//键盘abc输入法
				// Switch keys close the keyboard in use, create or reset the target keyboard on
				// the same field, and show it at the bottom of the root layout. The same steps
				// follow for each switch id below.
				if (mPbDigitKeyboardold != null) {
					mPbDigitKeyboardold.dismiss();
				}

				if (mPbABCKeyboardold == null) {
					mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbABCKeyboardold.ResetKeyboard(passwordInput);
				}
				mPbABCKeyboardold.setOutsideTouchable(true);
				mPbABCKeyboardold.setFocusable(false);
				mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.btn_fh_ABC) { //符号键ABC输入法-ABC键盘
				if (mPbSymbolKeyboardold != null) {
					mPbSymbolKeyboardold.dismiss();
				}

				if (mPbABCKeyboardold == null) {
					mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbABCKeyboardold.ResetKeyboard(passwordInput);
				}
				mPbABCKeyboardold.setOutsideTouchable(true);
				mPbABCKeyboardold.setFocusable(false);
				mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.btn_zm_ABC) {//字母键ABC输入法-符号键盘
				if (mPbABCKeyboardold != null) {
					mPbABCKeyboardold.dismiss();
				}

				if (mPbSymbolKeyboardold == null) {
					mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbSymbolKeyboardold.ResetKeyboard(passwordInput);
				}
				mPbSymbolKeyboardold.setOutsideTouchable(true);
				mPbSymbolKeyboardold.setFocusable(false);
				mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.digit_btn_add) {//#+=
				if (mPbDigitKeyboardold != null) {
					mPbDigitKeyboardold.dismiss();
				}

				if (mPbSymbolKeyboardold == null) {
					mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbSymbolKeyboardold.ResetKeyboard(passwordInput);
				}
				mPbSymbolKeyboardold.setOutsideTouchable(true);
				mPbSymbolKeyboardold.setFocusable(false);
				mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.btn_zm_123) {//字母键123输入法-数字键盘
				if (mPbABCKeyboardold != null) {
					mPbABCKeyboardold.dismiss();
				}

				if (mPbDigitKeyboardold == null) {
					mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbDigitKeyboardold.ResetKeyboard(passwordInput);
				}

				mPbDigitKeyboardold.setOutsideTouchable(true);
				mPbDigitKeyboardold.setFocusable(false);
				mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.btn_fh_123) {//符号键123-数字键盘
				if (mPbSymbolKeyboardold != null) {
					mPbSymbolKeyboardold.dismiss();
				}

				if (mPbDigitKeyboardold == null) {
					mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyClickListener, passwordInput);
				} else {
					mPbDigitKeyboardold.ResetKeyboard(passwordInput);
				}

				mPbDigitKeyboardold.setOutsideTouchable(true);
				mPbDigitKeyboardold.setFocusable(false);
				mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.digit_btn_Space) { //数字空格
				// Space keys show the button's own text when display is on, but append a literal "
				// " to passwordText when the field is not empty. When the field is empty,
				// passwordText takes the button text instead.
				Button btn = (Button) v;
				text1 = btn.getText().toString();
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1 || text1 == " ") {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + " ";
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}
			} else if (v.getId() == R.id.fh_btn_space) { //符号空格
				Button btn = (Button) v;
				text1 = btn.getText().toString();
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1 || text1 == " ") {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + " ";
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}
			} else if (v.getId() == R.id.zm_btn_space) { //字母空格
				Button btn = (Button) v;
				text1 = btn.getText().toString();
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1 || text1 == " ") {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + " ";
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}
			} else if (v.getId() == R.id.btn_zm_a || v.getId() == R.id.btn_zm_b ||
					v.getId() == R.id.btn_zm_c ||
					v.getId() == R.id.btn_zm_d ||
					v.getId() == R.id.btn_zm_e ||
					v.getId() == R.id.btn_zm_f ||
					v.getId() == R.id.btn_zm_g ||
					v.getId() == R.id.btn_zm_h ||
					v.getId() == R.id.btn_zm_i ||
					v.getId() == R.id.btn_zm_j ||
					v.getId() == R.id.btn_zm_k ||
					v.getId() == R.id.btn_zm_l ||
					v.getId() == R.id.btn_zm_m ||
					v.getId() == R.id.btn_zm_n ||
					v.getId() == R.id.btn_zm_o ||
					v.getId() == R.id.btn_zm_p ||
					v.getId() == R.id.btn_zm_q ||
					v.getId() == R.id.btn_zm_r ||
					v.getId() == R.id.btn_zm_s ||
					v.getId() == R.id.btn_zm_t ||
					v.getId() == R.id.btn_zm_u ||
					v.getId() == R.id.btn_zm_v ||
					v.getId() == R.id.btn_zm_w ||
					v.getId() == R.id.btn_zm_x ||
					v.getId() == R.id.btn_zm_y ||
					v.getId() == R.id.btn_zm_z) { //字母区
				// Letter keys append the button's current text, so the case follows what the
				// letter keyboard is showing.
				Button btn = (Button) v;
				text1 = btn.getText().toString();
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1) {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + text1;
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}
			} else if (v.getId() == R.id.btn_fh_a ||
					v.getId() == R.id.btn_fh_b ||
					v.getId() == R.id.btn_fh_c ||
					v.getId() == R.id.btn_fh_d ||
					v.getId() == R.id.btn_fh_e ||
					v.getId() == R.id.btn_fh_f ||
					v.getId() == R.id.btn_fh_g ||
					v.getId() == R.id.btn_fh_h ||
					v.getId() == R.id.btn_fh_i ||
					v.getId() == R.id.btn_fh_j ||
					v.getId() == R.id.btn_fh_k ||
					v.getId() == R.id.btn_fh_l ||
					v.getId() == R.id.btn_fh_m ||
					v.getId() == R.id.btn_fh_n ||
					v.getId() == R.id.btn_fh_o ||
					v.getId() == R.id.btn_fh_p ||
					v.getId() == R.id.btn_fh_q ||
					v.getId() == R.id.btn_fh_r ||
					v.getId() == R.id.btn_fh_s ||
					v.getId() == R.id.btn_fh_t ||
					v.getId() == R.id.btn_fh_u ||
					v.getId() == R.id.btn_fh_v ||
					v.getId() == R.id.btn_fh_w ||
					v.getId() == R.id.btn_fh_x ||
					v.getId() == R.id.btn_fh_y ||
					v.getId() == R.id.btn_fh_z ||
					v.getId() == R.id.btn_fh_1 ||
					v.getId() == R.id.btn_fh_2) { //符号区
				// Symbol keys append their button text in the same way as letter keys.
				Button btn = (Button) v;
				text1 = btn.getText().toString();
				if (passwordInput.getText().length() == 0) {
					passwordText = text1;
					passwordInput.setText(showPassword ? text1 : "●");
					passwordInput.setSelection(passwordInput.getText().length());
				} else if (null != text1) {
					String password = passwordInput.getText().toString();
					password = password.concat(showPassword ? text1 : "●");
					passwordText = passwordText + text1;
					passwordInput.setText(password);
					passwordInput.setSelection(passwordInput.getText().length());
				}
			}
			MethodInfo.onClickEventEnd();
		}
	};

	/**
	 * A transformation that keeps the source length but renders every character as a bullet.
	 * subSequence still returns the original text.
	 */
	class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence text;

			public PasswordCharSequence(CharSequence source) {
				text = source;
			}

			@Override
			public int length() {
				return text.length();
			}

			@Override
			public char charAt(int index) {
				// The index is ignored, because every position reads as a bullet.
				return '●';   //注意：这个就是那个小黑点
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return text.subSequence(start, end);
			}
		}
	}
}
