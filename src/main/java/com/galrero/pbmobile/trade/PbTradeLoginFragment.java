/*
 * Runs the trade login screen. It builds the form from a trade-speed server file and the JSON
 * config of each node, and collects the account, password, verify code and communication password
 * through custom on-screen keyboards whose click handlers write into shared fields. passwordText
 * holds the real password while the password field may show only dots. A login runs in a fixed
 * order: login() checks the risk-book flag, the saved SMS phone, the input and duplicates, then
 * starts the progress dialog and a 30-second timer, and sendLoginRequest posts requestLogin, which
 * calls the blocking native login on a worker thread. Replies come in through handleTradeData,
 * handleHylbData, handleGdzhData and onPositionOk, which act only for the connection id held in
 * currentCid and set readiness flags. checkLoginDataReady sends message 6666 once the needed flags
 * are set, procPageJump saves the account and routes to a trade page, and resetFlags clears
 * currentCid and the flags between attempts.
 */
package com.galrero.pbmobile.trade;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import android.annotation.SuppressLint;
import android.os.Message;
import android.widget.LinearLayout;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbRiskBookSignUtils;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.RadioButton;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.AdapterView;
import android.widget.ListView;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbOnThemeChangedListener {

    //验证码
    private EditText verifyCodeEdit;
    /**
     * Account input. Two key handlers write into it, passwordKeyListener and accountKeyListener,
     * and popWindowCallback, loadAccountsByLoginType and the open-account reply also call setText
     * on it. Its text watcher filters the history popup, so any setText on it, including clearing,
     * can open, filter or close that popup.
     */
    private EditText accountEdit;
    /**
     * Digit board that passwordKeyListener creates the first time its 123 key is pressed. It is
     * bound to accountEdit with that same listener and dismissed when its ABC key switches to
     * passwordLetterKeyboard.
     */
    private PbPasswordDigitKeyBoard passwordDigitKeyboard;
    /**
     * Digit board created by verifyCodeKeyListener's 123 key and bound to verifyCodeEdit. The pair
     * accountDigitKeyboard and accountLetterKeyboard always targets the verify code field, never
     * accountEdit.
     */
    private PbPasswordDigitKeyBoard accountDigitKeyboard;
    /**
     * Letter board for accountEdit. passwordKeyListener builds it on the first ABC press, passing
     * true as the extra constructor flag, and afterwards re-targets it through ResetKeyboard
     * instead of building it again.
     */
    private PbStockZMKeyBoard passwordLetterKeyboard;
    /**
     * Letter board for verifyCodeEdit, reached from verifyCodeKeyListener. Its confirm key
     * dismisses it without a null check, so that confirm id must only arrive from this board.
     */
    private PbStockZMKeyBoard accountLetterKeyboard;
    /**
     * Host activity, cast in onAttach and never cleared. gotoTradeGuide and openPageByType call it
     * after every routing decision, so routing before attach would fail.
     */
    private PbOnTradeFragmentListener tradeFragmentListener;
    //窗口布局
    private View rootView;


    /**
     * Key handler for the digit and letter keyboards that edit accountEdit. Both keyboard types
     * share it, so it branches on the clicked button's id.
     */
    private View.OnClickListener passwordKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every path in this handler reaches onClickEventEnd at the bottom because no branch
            // returns. A branch that returns early must call onClickEventEnd first, as onClick
            // does.
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            // The view is cast to Button before its id is checked, so any view wired to this
            // listener must be a Button. The button label is the text that character keys insert.
            String text = ((Button) v).getText().toString();

            int i = v.getId();
            if (i == R.id.btn_digit_0 || i == R.id.btn_digit_1 || i == R.id.btn_digit_2 || i == R.id.btn_digit_3 || i == R.id.btn_digit_4 ||
                    i == R.id.btn_digit_5 || i == R.id.btn_digit_6 || i == R.id.btn_digit_7 || i == R.id.btn_digit_8 || i == R.id.btn_digit_9) {
                // On an empty field the label becomes the whole text and the cursor moves to the
                // end, so the first key never depends on where the cursor was.
                if (accountEdit.getText().length() == 0) {
                    accountEdit.setText(text);
                    accountEdit.setSelection(accountEdit.getText().length());
                } else if (text != null) {
                    String mPassword = accountEdit.getText().toString();
                    // For a non-empty field the label goes in at the cursor and the cursor then
                    // moves one right. The text is trimmed before the insert, so surrounding
                    // spaces are dropped on every key. Example: "12" with the cursor at 1 and key
                    // 5 gives "152", cursor at 2.
                    int X = accountEdit.getSelectionStart();
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    accountEdit.setText(sBuffer.toString());
                    Selection.setSelection(accountEdit.getText(), X + 1);
                }
            } else if (i == R.id.btn_digit_del) {
                // Backspace removes the character left of the cursor and moves the cursor back
                // one. A cursor at 0 leaves the text as it is. Example: "152" with the cursor at 2
                // gives "12", cursor at 1.
                if (accountEdit.getText().length() > 0) {
                    String mPassword = accountEdit.getText().toString();
                    int X = accountEdit.getSelectionStart();
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        sBuffer.delete(X - 1, X);
                        accountEdit.setText(sBuffer.toString());
                        Selection.setSelection(accountEdit.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_digit_ABC) {
                // ABC switches to the letter board. The digit board is dismissed first so only one
                // keyboard popup is visible, then the letter board is built once and re-targeted
                // to accountEdit on later switches.
                if (passwordDigitKeyboard != null) {
                    passwordDigitKeyboard.dismiss();
                }
                if (passwordLetterKeyboard == null) {
                    passwordLetterKeyboard = new PbStockZMKeyBoard(mActivity,
                            passwordKeyListener, accountEdit, true);
                } else {
                    passwordLetterKeyboard.ResetKeyboard(accountEdit);
                }
                // Outside touches are allowed and the popup is not focusable, so the edit field
                // keeps focus and its cursor while keys are pressed. The board is anchored to the
                // bottom centre of the root layout.
                passwordLetterKeyboard.setOutsideTouchable(true);
                passwordLetterKeyboard.setFocusable(false);
                passwordLetterKeyboard.showAtLocation(
                        (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_a || i == R.id.btn_zm_b || i == R.id.btn_zm_c || i == R.id.btn_zm_d || i == R.id.btn_zm_e || i == R.id.btn_zm_f ||
                    i == R.id.btn_zm_g || i == R.id.btn_zm_h || i == R.id.btn_zm_i || i == R.id.btn_zm_j || i == R.id.btn_zm_k || i == R.id.btn_zm_l ||
                    i == R.id.btn_zm_m || i == R.id.btn_zm_n || i == R.id.btn_zm_o || i == R.id.btn_zm_p || i == R.id.btn_zm_q || i == R.id.btn_zm_r ||
                    i == R.id.btn_zm_s || i == R.id.btn_zm_t || i == R.id.btn_zm_u || i == R.id.btn_zm_v || i == R.id.btn_zm_w || i == R.id.btn_zm_x ||
                    i == R.id.btn_zm_y || i == R.id.btn_zm_z || i == R.id.btn_zm_space) {
                if (accountEdit.getText().length() == 0) {
                    if (text.equals(" ")) {
                        accountEdit.setText(" ");
                        accountEdit.setSelection(accountEdit.getText().length());
                    }
                } else if (text != null) {
                    // Same insert-at-cursor rule as the digit keys, including the trim. Example:
                    // "ab" with the cursor at 2 and key c gives "abc", cursor at 3.
                    String mPassword = accountEdit.getText().toString();
                    int X = accountEdit.getSelectionStart();
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    accountEdit.setText(sBuffer.toString());
                    Selection.setSelection(accountEdit.getText(), X + 1);
                }
            } else if (i == R.id.btn_zm_123) {
                // 123 switches back. The letter board is dismissed, then the digit board is
                // created once or re-targeted, mirroring the ABC branch.
                if (passwordLetterKeyboard != null) {
                    passwordLetterKeyboard.dismiss();
                }
                if (passwordDigitKeyboard == null) {
                    passwordDigitKeyboard = new PbPasswordDigitKeyBoard(mActivity,
                            passwordKeyListener, accountEdit);
                } else {
                    passwordDigitKeyboard.ResetKeyboard(accountEdit);
                }
                passwordDigitKeyboard.setOutsideTouchable(true);
                passwordDigitKeyboard.setFocusable(false);
                passwordDigitKeyboard.showAtLocation(
                        (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_del) {
                // Letter-board backspace, with the same rule as the digit one: nothing happens
                // when the cursor is at 0.
                if (accountEdit.getText().length() > 0) {
                    String mPassword = accountEdit.getText().toString();
                    int X = accountEdit.getSelectionStart();
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        sBuffer.delete(X - 1, X);
                        accountEdit.setText(sBuffer.toString());
                        Selection.setSelection(accountEdit.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_zm_confirm) {
                // Confirm only closes the letter board. The field keeps its text and no login
                // starts.
                passwordLetterKeyboard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * Key handler for verifyCodeEdit with the same branches as passwordKeyListener, switching
     * between accountDigitKeyboard and accountLetterKeyboard. Unlike that handler, a letter
     * pressed on an empty field is written as the first character.
     */
    private View.OnClickListener verifyCodeKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            String text = ((Button) v).getText().toString();
            int i = v.getId();
            if (i == R.id.btn_digit_0 || i == R.id.btn_digit_1 || i == R.id.btn_digit_2 || i == R.id.btn_digit_3 || i == R.id.btn_digit_4 ||
                    i == R.id.btn_digit_5 || i == R.id.btn_digit_6 || i == R.id.btn_digit_7 || i == R.id.btn_digit_8 || i == R.id.btn_digit_9) {
                // The first key on an empty code field replaces the text with the label and puts
                // the cursor at the end.
                if (verifyCodeEdit.getText().length() == 0) {
                    verifyCodeEdit.setText(text);
                    verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                } else if (text != null) {
                    String mPassword = verifyCodeEdit.getText().toString();
                    // Inserts at the cursor after trimming, then steps the cursor. Example: "01"
                    // with the cursor at 1 and key 9 gives "091", cursor at 2.
                    int X = verifyCodeEdit.getSelectionStart();
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    verifyCodeEdit.setText(sBuffer.toString());
                    Selection.setSelection(verifyCodeEdit.getText(), X + 1);
                }
            } else if (i == R.id.btn_digit_del) {
                // Backspace left of the cursor. A cursor at 0 leaves the code unchanged.
                if (verifyCodeEdit.getText().length() > 0) {
                    String mPassword = verifyCodeEdit.getText().toString();
                    int X = verifyCodeEdit.getSelectionStart();
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        sBuffer.delete(X - 1, X);
                        verifyCodeEdit.setText(sBuffer.toString());
                        Selection.setSelection(verifyCodeEdit.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_digit_ABC) {
                // ABC on the code field's digit board closes that board. The letter board is built
                // with verifyCodeKeyListener on first use and re-targeted to verifyCodeEdit
                // afterwards.
                if (accountDigitKeyboard != null) {
                    accountDigitKeyboard.dismiss();
                }
                if (accountLetterKeyboard == null) {
                    accountLetterKeyboard = new PbStockZMKeyBoard(mActivity,
                            verifyCodeKeyListener, verifyCodeEdit, true);
                } else {
                    accountLetterKeyboard.ResetKeyboard(verifyCodeEdit);
                }
                accountLetterKeyboard.setOutsideTouchable(true);
                accountLetterKeyboard.setFocusable(false);
                accountLetterKeyboard.showAtLocation(
                        (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_a || i == R.id.btn_zm_b || i == R.id.btn_zm_c || i == R.id.btn_zm_d || i == R.id.btn_zm_e || i == R.id.btn_zm_f ||
                    i == R.id.btn_zm_g || i == R.id.btn_zm_h || i == R.id.btn_zm_i || i == R.id.btn_zm_j || i == R.id.btn_zm_k || i == R.id.btn_zm_l ||
                    i == R.id.btn_zm_m || i == R.id.btn_zm_n || i == R.id.btn_zm_o || i == R.id.btn_zm_p || i == R.id.btn_zm_q || i == R.id.btn_zm_r ||
                    i == R.id.btn_zm_s || i == R.id.btn_zm_t || i == R.id.btn_zm_u || i == R.id.btn_zm_v || i == R.id.btn_zm_w || i == R.id.btn_zm_x ||
                    i == R.id.btn_zm_y || i == R.id.btn_zm_z || i == R.id.btn_zm_space) {
                // Letter keys on the code field follow the digit rule exactly: an empty field
                // takes the label whole, otherwise it is inserted at the cursor.
                if (verifyCodeEdit.getText().length() == 0) {
                    verifyCodeEdit.setText(text);
                    verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                } else if (text != null) {
                    String mPassword = verifyCodeEdit.getText().toString();
                    int X = verifyCodeEdit.getSelectionStart();
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    verifyCodeEdit.setText(sBuffer.toString());
                    Selection.setSelection(verifyCodeEdit.getText(), X + 1);
                }
            } else if (i == R.id.btn_zm_123) {
                // 123 on the code field's letter board returns to the digit board, which is built
                // once with verifyCodeKeyListener and verifyCodeEdit.
                if (accountLetterKeyboard != null) {
                    accountLetterKeyboard.dismiss();
                }
                if (accountDigitKeyboard == null) {
                    accountDigitKeyboard = new PbPasswordDigitKeyBoard(
                            mActivity, verifyCodeKeyListener,
                            verifyCodeEdit);
                } else {
                    accountDigitKeyboard.ResetKeyboard(verifyCodeEdit);
                }
                accountDigitKeyboard.setOutsideTouchable(true);
                accountDigitKeyboard.setFocusable(false);
                accountDigitKeyboard.showAtLocation(
                        (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_del) {
                // Letter-board backspace for the code field. Example: "a1b" with the cursor at 3
                // gives "a1", cursor at 2.
                if (verifyCodeEdit.getText().length() > 0) {
                    String mPassword = verifyCodeEdit.getText().toString();
                    int X = verifyCodeEdit.getSelectionStart();
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        sBuffer.delete(X - 1, X);
                        verifyCodeEdit.setText(sBuffer.toString());
                        Selection.setSelection(verifyCodeEdit.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_zm_confirm) {
                // Confirm closes accountLetterKeyboard directly, so that board must already exist.
                // This holds when the key comes from that board.
                accountLetterKeyboard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };

    private boolean firstShow = true;
    private int fragmentType;
    private boolean loginPending;
    private View.OnClickListener accountClickListener;
    private View.OnClickListener passwordClickListener;
    private View.OnClickListener verifyCodeClickListener;
    private View.OnClickListener serverClickListener;
    private Runnable showKeyboardRunnable;
    private Runnable hideKeyboardRunnable;
    private View.OnClickListener settingsClickListener;

    /**
     * Four keyboard sets, each created lazily and tied to one field and one handler. The
     * unsuffixed set edits passwordEdit through inputKeyListener, Zh edits accountEdit through
     * accountKeyListener, Yzm edits verifyCodeEdit through checkCodeKeyListener, and Txmm edits
     * commPwdEdit through tradePasswordKeyListener.
     */
    public PbSymbolKeyboard mPbSymbolKeyboard;
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbABCKeyboard mPbABCKeyboard;
    public PbSymbolKeyboard mPbSymbolKeyboardZh;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PbABCKeyboard mPbABCKeyboardZh;
    public PbSymbolKeyboard mPbSymbolKeyboardYzm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    public PbABCKeyboard mPbABCKeyboardYzm;
    public PbSymbolKeyboard mPbSymbolKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbABCKeyboard mPbABCKeyboardTxmm;


    /**
     * Whether typed password characters are shown as typed. It is read from showPasswordCheck at
     * init and on every tap of passwordEdit. When false, inputKeyListener appends a dot to the
     * field but the real character to passwordText.
     */
    private boolean isPasswordPlain = false;

    private final int delayMillis = 1000;

    /**
     * Set only when the permission request starts from the location dialog's allow button.
     * onRequestPermissionsResult uses it to decide whether to open the app settings page, then
     * clears it.
     */
    private boolean loginInProgress = false;

    /**
     * Scroll offset that clearPasswordRunnable restores accountListLayout to.
     */
    private int containerTop;

    /**
     * Vertical offset applied to accountListLayout while a custom keyboard is up, computed by
     * calculateScrollDis. calculateScrollDis adds it back to the field's screen y so the next
     * calculation starts from the unscrolled position, and clearPasswordRunnable sets it to 0.
     */
    private int keyboardScrollY;

    /**
     * The field the current scroll was computed for. While the same field stays focused,
     * calculateScrollDis returns the stored keyboardScrollY instead of measuring again.
     */
    private EditText focusedEdit;

    /**
     * Key handler for passwordEdit on the mPbDigitKeyboard, mPbABCKeyboard and mPbSymbolKeyboard
     * boards. It keeps the real password in passwordText and only appends at the end, ignoring the
     * cursor. The field shows one dot per character unless isPasswordPlain, and delete drops the
     * last character from both.
     */
    private View.OnClickListener inputKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            Button button;
            String text;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9:
                    button = (Button) v;
                    text = button.getText().toString();
                    // On the first key passwordText restarts with this label, so any stale value
                    // left after the field was emptied is dropped. The field shows one dot, or the
                    // label in plain mode.
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        // Appends to both copies. Example: passwordText "12" with the field
                        // showing "●●", key 3 makes the field "●●●" and passwordText "123". In
                        // plain mode the field shows "123".
                        String tempText = null;
                        if (text != null) {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                case R.id.digit_btn_finish:
                    // Finish on the digit board closes mPbDigitKeyboard. Each board has its own
                    // finish id, so each dismiss targets the board the key lives on.
                    mPbDigitKeyboard.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboard.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboard.dismiss();
                    break;
                // Removes the last character of the field and of passwordText together. If
                // passwordText is already empty but the field is not, the field is cleared instead
                // so both end empty. Example: field "●●●" and passwordText "abc" give "●●" and
                // "ab".
                case R.id.digit_btn_delete:
                    if (passwordEdit.getText().length() > 0) {
                        String tempText = passwordEdit.getText().toString();
                        String delText = tempText.substring(0, tempText.length() - 1);
                        if (passwordText.length() > 0) {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEdit.setText(delText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        } else {
                            passwordEdit.setText("");
                        }

                    }
                    break;
                // Symbol-board delete, with the same rule as the digit board: the last character
                // comes off both the field and passwordText.
                case R.id.fh_btn_delete:
                    if (passwordEdit.getText().length() > 0) {
                        String tempText = passwordEdit.getText().toString();
                        String delText = tempText.substring(0, tempText.length() - 1);
                        if (passwordText.length() > 0) {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEdit.setText(delText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        } else {
                            passwordEdit.setText("");
                        }

                    }
                    break;
                // Letter-board delete, with the same rule, so the three delete keys are
                // interchangeable.
                case R.id.zm_btn_delete:
                    if (passwordEdit.getText().length() > 0) {
                        String tempText = passwordEdit.getText().toString();
                        String delText = tempText.substring(0, tempText.length() - 1);

                        if (passwordText.length() > 0) {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEdit.setText(delText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        } else {
                            passwordEdit.setText("");
                        }

                    }
                    break;
                // Digit to ABC. A newly built board gets bindKeyboardListener so its show and hide
                // drive the scroll runnables. A reused board is only re-targeted to passwordEdit,
                // because its state listener is already attached.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboard != null) {
                        mPbDigitKeyboard.dismiss();
                    }
                    if (mPbABCKeyboard == null) {
                        mPbABCKeyboard = new PbABCKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbABCKeyboard);
                    } else {
                        mPbABCKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbABCKeyboard.setOutsideTouchable(true);
                    mPbABCKeyboard.setFocusable(false);
                    mPbABCKeyboard.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // ABC from the symbol board. The symbol board closes, and the single ABC board
                // instance serves both entry points.
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboard != null) {
                        mPbSymbolKeyboard.dismiss();
                    }
                    if (mPbABCKeyboard == null) {
                        mPbABCKeyboard = new PbABCKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbABCKeyboard);
                    } else {
                        mPbABCKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbABCKeyboard.setOutsideTouchable(true);
                    mPbABCKeyboard.setFocusable(false);
                    mPbABCKeyboard.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // btn_zm_ABC on the ABC board opens the symbol board, so that key moves on to
                // symbols; digits are reached through btn_zm_123.
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboard != null) {
                        mPbABCKeyboard.dismiss();
                    }
                    if (mPbSymbolKeyboard == null) {
                        mPbSymbolKeyboard = new PbSymbolKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbSymbolKeyboard);
                    } else {
                        mPbSymbolKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbSymbolKeyboard.setOutsideTouchable(true);
                    mPbSymbolKeyboard.setFocusable(false);
                    mPbSymbolKeyboard.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // digit_btn_add opens the same symbol board from the digit board, closing the
                // digit board first.
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboard != null) {
                        mPbDigitKeyboard.dismiss();
                    }
                    if (mPbSymbolKeyboard == null) {
                        mPbSymbolKeyboard = new PbSymbolKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbSymbolKeyboard);
                    } else {
                        mPbSymbolKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbSymbolKeyboard.setOutsideTouchable(true);
                    mPbSymbolKeyboard.setFocusable(false);
                    mPbSymbolKeyboard.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 123 from the ABC board returns to the digit board. It is built once and bound
                // for scroll handling.
                case R.id.btn_zm_123:
                    if (mPbABCKeyboard != null) {
                        mPbABCKeyboard.dismiss();
                    }
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbDigitKeyboard);
                    } else {
                        mPbDigitKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 123 from the symbol board, with the same target as from the ABC board.
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboard != null) {
                        mPbSymbolKeyboard.dismiss();
                    }
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard(mActivity, inputKeyListener,
                                passwordEdit);
                        bindKeyboardListener(mPbDigitKeyboard);
                    } else {
                        mPbDigitKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // A space takes the same path as a typed character with a fixed " " label. It goes
                // into passwordText and shows as a dot when masked.
                case R.id.digit_btn_Space:
                    text = " ";
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    text = " ";
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    text = " ";
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                // Letter keys append their label to passwordText and a dot or the label to the
                // field, exactly like digits.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                // Symbol-board keys, including btn_fh_1 and btn_fh_2, append their label to
                // passwordText in the same way.
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (passwordEdit.getText().length() == 0) {
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = passwordEdit.getText().toString();
                            if (!isPasswordPlain) {
                                tempText += "●";
                            } else {
                                tempText += text;
                            }
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Key handler for accountEdit, bound to the mPb*Zh keyboards. Unlike the password handler, it
     * edits at the cursor and stores no separate copy of the text.
     */
    private View.OnClickListener accountKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            Button button;
            String text;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9:
                    // Character keys insert the label at the cursor without trimming, so spaces
                    // already typed are kept. Example: "6001" with the cursor at 2 and key 8 gives
                    // "60801", cursor at 3.
                    button = (Button) v;
                    text = button.getText().toString();
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Finish keys close the board they belong to. The Zh board is non-null here
                // because the key came from one of its buttons.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardZh.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardZh.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardZh.dismiss();
                    break;
                // Backspace. Example: "60801" with the cursor at 3 gives "6001" with the cursor at
                // 2. A cursor at 0 changes nothing.
                case R.id.digit_btn_delete:
                    if (accountEdit.getText().length() > 0) {
                        String tempText = accountEdit.getText().toString();
                        int start = accountEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (accountEdit.getText().length() > 0) {
                        String tempText = accountEdit.getText().toString();
                        int start = accountEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (accountEdit.getText().length() > 0) {
                        String tempText = accountEdit.getText().toString();
                        int start = accountEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                // The mPb*Zh keyboards are created lazily and bound to accountKeyListener and
                // accountEdit. Once created, they are reused through ResetKeyboard.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardZh != null) {
                        mPbDigitKeyboardZh.dismiss();
                    }
                    if (mPbABCKeyboardZh == null) {
                        mPbABCKeyboardZh = new PbABCKeyboard(mActivity, accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbABCKeyboardZh);
                    } else {
                        mPbABCKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbABCKeyboardZh.setOutsideTouchable(true);
                    mPbABCKeyboardZh.setFocusable(false);
                    mPbABCKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // ABC from the symbol board. The symbol board closes first, then the shared ABC
                // board is shown for accountEdit.
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardZh != null) {
                        mPbSymbolKeyboardZh.dismiss();
                    }
                    if (mPbABCKeyboardZh == null) {
                        mPbABCKeyboardZh = new PbABCKeyboard(mActivity, accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbABCKeyboardZh);
                    } else {
                        mPbABCKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbABCKeyboardZh.setOutsideTouchable(true);
                    mPbABCKeyboardZh.setFocusable(false);
                    mPbABCKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // The ABC board's switch key opens the symbol board for accountEdit, creating it
                // with accountKeyListener on first use.
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardZh != null) {
                        mPbABCKeyboardZh.dismiss();
                    }
                    if (mPbSymbolKeyboardZh == null) {
                        mPbSymbolKeyboardZh = new PbSymbolKeyboard(mActivity,
                                accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbSymbolKeyboardZh);
                    } else {
                        mPbSymbolKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbSymbolKeyboardZh.setOutsideTouchable(true);
                    mPbSymbolKeyboardZh.setFocusable(false);
                    mPbSymbolKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // digit_btn_add on the digit board opens the same symbol board instance.
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardZh != null) {
                        mPbDigitKeyboardZh.dismiss();
                    }
                    if (mPbSymbolKeyboardZh == null) {
                        mPbSymbolKeyboardZh = new PbSymbolKeyboard(mActivity,
                                accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbSymbolKeyboardZh);
                    } else {
                        mPbSymbolKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbSymbolKeyboardZh.setOutsideTouchable(true);
                    mPbSymbolKeyboardZh.setFocusable(false);
                    mPbSymbolKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 123 from the ABC board. Touching accountEdit opens this same digit board, so
                // there is only one digit board instance for the field.
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardZh != null) {
                        mPbABCKeyboardZh.dismiss();
                    }
                    if (mPbDigitKeyboardZh == null) {
                        mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbDigitKeyboardZh);
                    } else {
                        mPbDigitKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbDigitKeyboardZh.setOutsideTouchable(true);
                    mPbDigitKeyboardZh.setFocusable(false);
                    mPbDigitKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardZh != null) {
                        mPbSymbolKeyboardZh.dismiss();
                    }
                    if (mPbDigitKeyboardZh == null) {
                        mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbDigitKeyboardZh);
                    } else {
                        mPbDigitKeyboardZh.ResetKeyboard(accountEdit);
                    }
                    mPbDigitKeyboardZh.setOutsideTouchable(true);
                    mPbDigitKeyboardZh.setFocusable(false);
                    mPbDigitKeyboardZh.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // A space is inserted at the cursor like any key and the cursor moves past it. An
                // empty field becomes a single space.
                case R.id.digit_btn_Space:
                    text = " ";
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    text = " ";
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    text = " ";
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                // Letter keys share the character path: the label is inserted at the cursor and
                // the cursor moves one right.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Symbol-board keys insert their label at the cursor the same way.
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit.getText().toString();
                            int start = accountEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit.setText(sb.toString());
                            Selection.setSelection(accountEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Same insert-at-cursor rules as accountKeyListener, applied to verifyCodeEdit with the Yzm
     * keyboard set. verifyCodeEdit can be edited through two handlers: this one for the Yzm boards
     * opened by touching the field, and verifyCodeKeyListener for the stock digit and letter
     * boards.
     */
    private View.OnClickListener checkCodeKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            Button button;
            String text;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9:
                    button = (Button) v;
                    text = button.getText().toString();
                    // An empty code field takes the label as its whole text. Otherwise the label
                    // is inserted at the cursor without trimming.
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Finish keys close the matching Yzm board. A closed board is reused the next time
                // verifyCodeEdit is touched.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardYzm.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardYzm.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardYzm.dismiss();
                    break;
                // Backspace for the code field. Example: "2468" with the cursor at 4 gives "246",
                // cursor at 3.
                case R.id.digit_btn_delete:
                    if (verifyCodeEdit.getText().length() > 0) {
                        String tempText = verifyCodeEdit.getText().toString();
                        int start = verifyCodeEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (verifyCodeEdit.getText().length() > 0) {
                        String tempText = verifyCodeEdit.getText().toString();
                        int start = verifyCodeEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (verifyCodeEdit.getText().length() > 0) {
                        String tempText = verifyCodeEdit.getText().toString();
                        int start = verifyCodeEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                // Board switches for the code field keep every Yzm board bound to
                // checkCodeKeyListener and verifyCodeEdit. bindKeyboardListener is attached once,
                // when the board is created.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardYzm != null) {
                        mPbDigitKeyboardYzm.dismiss();
                    }
                    if (mPbABCKeyboardYzm == null) {
                        mPbABCKeyboardYzm = new PbABCKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbABCKeyboardYzm);
                    } else {
                        mPbABCKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbABCKeyboardYzm.setOutsideTouchable(true);
                    mPbABCKeyboardYzm.setFocusable(false);
                    mPbABCKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardYzm != null) {
                        mPbSymbolKeyboardYzm.dismiss();
                    }
                    if (mPbABCKeyboardYzm == null) {
                        mPbABCKeyboardYzm = new PbABCKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbABCKeyboardYzm);
                    } else {
                        mPbABCKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbABCKeyboardYzm.setOutsideTouchable(true);
                    mPbABCKeyboardYzm.setFocusable(false);
                    mPbABCKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // btn_zm_ABC on the Yzm ABC board opens the Yzm symbol board.
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardYzm != null) {
                        mPbABCKeyboardYzm.dismiss();
                    }
                    if (mPbSymbolKeyboardYzm == null) {
                        mPbSymbolKeyboardYzm = new PbSymbolKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbSymbolKeyboardYzm);
                    } else {
                        mPbSymbolKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                    mPbSymbolKeyboardYzm.setFocusable(false);
                    mPbSymbolKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardYzm != null) {
                        mPbDigitKeyboardYzm.dismiss();
                    }
                    if (mPbSymbolKeyboardYzm == null) {
                        mPbSymbolKeyboardYzm = new PbSymbolKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbSymbolKeyboardYzm);
                    } else {
                        mPbSymbolKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                    mPbSymbolKeyboardYzm.setFocusable(false);
                    mPbSymbolKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 123 returns to the Yzm digit board, the same instance the touch listener on
                // verifyCodeEdit shows.
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardYzm != null) {
                        mPbABCKeyboardYzm.dismiss();
                    }
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardYzm != null) {
                        mPbSymbolKeyboardYzm.dismiss();
                    }
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(mActivity, checkCodeKeyListener,
                                verifyCodeEdit);
                        bindKeyboardListener(mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // A space on the code field behaves like a character key and moves the cursor past
                // it.
                case R.id.digit_btn_Space:
                    text = " ";
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    text = " ";
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    text = " ";
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(verifyCodeEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                // Letter keys insert their label into the code at the cursor.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Symbol-board keys insert into the code at the cursor.
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (verifyCodeEdit.getText().length() == 0) {
                        verifyCodeEdit.setText(text);
                        verifyCodeEdit.setSelection(verifyCodeEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = verifyCodeEdit.getText().toString();
                            int start = verifyCodeEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            verifyCodeEdit.setText(sb.toString());
                            Selection.setSelection(verifyCodeEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Key handler bound to the mPb*Txmm keyboards. Every edit it makes goes to commPwdEdit, using
     * the insert-at-cursor rules.
     */
    private View.OnClickListener tradePasswordKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            Button button;
            String text;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9:
                    button = (Button) v;
                    text = button.getText().toString();
                    // Character keys write into commPwdEdit as typed. The dots on screen come only
                    // from the AsteriskPasswordTransformationMethod that is set when the field is
                    // touched.
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Finish keys close the matching Txmm board.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardTxmm.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardTxmm.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardTxmm.dismiss();
                    break;
                // Backspace on commPwdEdit removes the character left of the cursor. A cursor at 0
                // does nothing.
                case R.id.digit_btn_delete:
                    if (commPwdEdit.getText().length() > 0) {
                        String tempText = commPwdEdit.getText().toString();
                        int start = commPwdEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (commPwdEdit.getText().length() > 0) {
                        String tempText = commPwdEdit.getText().toString();
                        int start = commPwdEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (commPwdEdit.getText().length() > 0) {
                        String tempText = commPwdEdit.getText().toString();
                        int start = commPwdEdit.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardTxmm != null) {
                        mPbDigitKeyboardTxmm.dismiss();
                    }
                    if (mPbABCKeyboardTxmm == null) {
                        // The mPb*Txmm keyboards are created with tradePasswordKeyListener and
                        // commPwdEdit, so later keys on them also edit commPwdEdit.
                        mPbABCKeyboardTxmm = new PbABCKeyboard(mActivity, tradePasswordKeyListener,
                                commPwdEdit);
                        bindKeyboardListener(mPbABCKeyboardTxmm);
                    } else {
                        mPbABCKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbABCKeyboardTxmm.setOutsideTouchable(true);
                    mPbABCKeyboardTxmm.setFocusable(false);
                    mPbABCKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // ABC from the symbol board reuses the single mPbABCKeyboardTxmm instance.
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardTxmm != null) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    }
                    if (mPbABCKeyboardTxmm == null) {
                        mPbABCKeyboardTxmm = new PbABCKeyboard(mActivity, tradePasswordKeyListener,
                                commPwdEdit);
                        bindKeyboardListener(mPbABCKeyboardTxmm);
                    } else {
                        mPbABCKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbABCKeyboardTxmm.setOutsideTouchable(true);
                    mPbABCKeyboardTxmm.setFocusable(false);
                    mPbABCKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // btn_zm_ABC on the Txmm ABC board opens the Txmm symbol board.
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardTxmm != null) {
                        mPbABCKeyboardTxmm.dismiss();
                    }
                    if (mPbSymbolKeyboardTxmm == null) {
                        mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(mActivity,
                                tradePasswordKeyListener,
                                commPwdEdit);
                        bindKeyboardListener(mPbSymbolKeyboardTxmm);
                    } else {
                        mPbSymbolKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                    mPbSymbolKeyboardTxmm.setFocusable(false);
                    mPbSymbolKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardTxmm != null) {
                        mPbDigitKeyboardTxmm.dismiss();
                    }
                    if (mPbSymbolKeyboardTxmm == null) {
                        mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(mActivity,
                                tradePasswordKeyListener,
                                commPwdEdit);
                        bindKeyboardListener(mPbSymbolKeyboardTxmm);
                    } else {
                        mPbSymbolKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                    mPbSymbolKeyboardTxmm.setFocusable(false);
                    mPbSymbolKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 123 from the ABC board returns to the Txmm digit board, which is also the board
                // shown on touch.
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardTxmm != null) {
                        mPbABCKeyboardTxmm.dismiss();
                    }
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, commPwdEdit);
                        bindKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardTxmm != null) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    }
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, commPwdEdit);
                        bindKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(
                            (View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // A space is inserted at the cursor like any other character.
                case R.id.digit_btn_Space:
                    text = " ";
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    text = " ";
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    text = " ";
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(commPwdEdit.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                // Letter keys insert into commPwdEdit at the cursor.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                // Symbol-board keys insert into commPwdEdit at the cursor.
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                    button = (Button) v;
                    text = button.getText().toString();
                    if (commPwdEdit.getText().length() == 0) {
                        commPwdEdit.setText(text);
                        commPwdEdit.setSelection(commPwdEdit.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = commPwdEdit.getText().toString();
                            int start = commPwdEdit.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            commPwdEdit.setText(sb.toString());
                            Selection.setSelection(commPwdEdit.getText(),
                                    (start + 1));
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Scrolls accountListLayout vertically to keyboardScrollY, leaving the horizontal offset at 0.
     */
    private final Runnable clearAccountRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after any pending reset has been removed, so the offset computed for the newest
            // keyboard is the one applied, even when keyboards switch quickly.
            accountListLayout.scrollTo(0, keyboardScrollY);
        }
    };

    /**
     * Resets the keyboard scroll state and the focused field, then scrolls accountListLayout back to
     * containerTop. Its order is fixed: the state is cleared before the scroll.
     */
    private final Runnable clearPasswordRunnable = new Runnable() {
        @Override
        public void run() {
            keyboardScrollY = 0;
            focusedEdit = null;
            accountListLayout.scrollTo(0, containerTop);
        }
    };

    /**
     * Empty listener set on the root layout in initViews. Taps on the background are handled as
     * clicks that do nothing.
     */
    private View.OnClickListener extraClickListener = view -> {
    };

    /**
     * 交易密码控件
     */
    private EditText passwordEdit;
    //通讯密码输入框
    private EditText commPwdEdit;
    final static int MAX_RETRY_COUNT = 3;

    /**
     * Static, so it is shared by every instance. routeAfterLogin sets it to true and
     * tryFingerprintAuthentication then skips the automatic fingerprint prompt; nothing in this
     * class sets it back to false.
     */
    static boolean isTradeLoginActive;

    /**
     * 登录等待框
     */
    private Dialog loginDialog;

    //展示输入密码
    private CheckBox showPasswordCheck;

    // 标题标签
    private TextView titleText;
    /**
     * Label inside the online-time dialog. It is reassigned each time the dialog is built.
     */
    private TextView currentOnlineTimeText;

    /**
     * Set only through setQuickTrade. When true, checkLoginDataReady also waits for positions and
     * the account list (except for type 6), handleGdzhData and onPositionOk record their flags,
     * onActivityResult keeps autoSelectLoginType, and refreshLoginTypeSelection locks the login
     * type row.
     */
    private boolean isKeyboardShowing;
    /**
     * Set only through setLoginOther. Together with autoSelectLoginType it decides whether the
     * back icon shows, whether refreshLoginState may auto-route, and whether routeAfterLogin sends
     * the user to the trade guide.
     */
    private boolean isLoginInProgress;
    /**
     * Set at the end of handleTradeData and cleared by resetFlags. The login timer stops
     * cancelling once this flag, hasAccountInfo and hasPositionInfo are all true.
     */
    private boolean hasLoginResponse;      //有了loginResponse
    /**
     * Set by handleHylbData, or directly in handleTradeData for login types 0, 5 and 7. Every
     * branch of checkLoginDataReady needs it.
     */
    private boolean hasAccountInfo;
    /**
     * Set by onPositionOk, which handleStatusNotify calls for notify reason 5, and only while
     * isKeyboardShowing is true.
     */
    private boolean hasPositionInfo;       //有了持仓信息
    /**
     * Set by handleGdzhData for the current cid while isKeyboardShowing is true.
     */
    private boolean accountListOk;        //股东账号列表
    /**
     * 是否开启指纹登录
     */
    private boolean biometricEnabled = false;
    /**
     * Mirrors autoLoginBox and starts from the IsSaveAccount preference. In procPageJump, true
     * leads to saveAccountToMyTrade(false), which keeps the account, and false removes it.
     */
    private boolean isPasswordMasked = false;
    /**
     * Connection id of the login in flight, -1 when none. The login worker thread writes it and
     * the reply handlers on the UI thread read it, dropping any data whose cid differs.
     */
    int currentCid = -1;
    /**
     * Selected login type code as a string; setLoginTypeTitle shows "8" as 期货交易, for example. It
     * picks the node config ("LoginType_" + loginType), the follow-up requests after login and the
     * target page.
     */
    String loginType;
    /**
     * Set by setSystemType. When non-empty and not "0", applyNodeSelection picks the node whose
     * SystemType starts with it. It is cleared after login routing, when the fragment is hidden
     * without a history popup, and when the simulated-account page returns.
     */
    private String pendingLoginType;
    /**
     * PPFType of the current node, "" when the node has none. handleTradeData copies it into the
     * trade data's mJYGT.
     */
    private String ppfType;
    private String xwlbType;//席位类别

    /**
     * 联动账户弹框标识
     */
    private int linkAccountMode;
    /**
     * Read from STEP_JSDBZ in the login reply and handed to processSeperateJYSJD in
     * routeAfterLogin. resetFlags sets it back to 0.
     */
    private int editDialogType = 0;
    // flag indicates if it should automatically select current trade login type
    private boolean autoSelectLoginType;
    /**
     * User built by the worker thread after a successful send and consumed by handleTradeData,
     * which sets it to null once registered. A reply that arrives while it is null is ignored.
     */
    private PbUser currentUser;
    /**
     * Registration token decrypted from the login reply. After a type 8 login it is passed to
     * startCloudBind.
     */
    private String decryptedRegToken;
    private String authenticationCode;//节点唯一性编号
    private String loginInfo;//登录信息
    private String linkAccountContent;//联动账号弹框信息
    /**
     * Config of the selected node (Node1, Node2 ... under the login type). Account types, verify
     * types, SMS, the biometric flag and PPFType are all read from it. getNodeIndexForUser
     * overwrites it while scanning, so loadCurrentNode must run afterwards.
     */
    private JSONObject configJson;
    private JSONArray pwdChangeTypes;//密码变更类型
    /**
     * First history account for the current login type, set by loadAccountsByLoginType and cleared
     * in procPageJump.
     */
    private PbUser selectedUser;
    /**
     * True while a login comes from the fingerprint path. The password check is then skipped and
     * sendLoginRequest uses the locally stored password token. The login button and the bind
     * branch in handleFingerPrintBind read it; only the login button clears it.
     */
    boolean fingerprintLoginPending = false;
    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbTradeLoginHandler(this);
    PbEditDialog editDialog;

    /**
     * Sends the login on a background thread because WTUserLogin blocks. A result of 0 or more is
     * the new connection id, and a pending PbUser is created for handleTradeData. A negative
     * result parses the error text from msgBuf, then cancels and shows the error on the UI thread.
     */
    private void requestLogin(final int owner, final int receiver, final String account, final String password, final String authcode, final String tradeserverip,
                              final String tradeserverport, final String yybcode, final int ppftype, final String accountgroup) {

        // The trade module is resolved before the thread starts. initTradeModules must already
        // have filled moduleObject.
        final PbTradeRequestService tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;

        Thread thread_req = new Thread(new Runnable() {
            @Override
            public void run() {
                // Buffer that the native call fills with a JSON error text when the login fails.
                byte[] msgBuf = new byte[4096];

                // Blocking call. It returns a connection id of 0 or more, or a negative value on
                // failure.
                int ret = tradeRequestService.WTUserLogin(owner, receiver, account.getBytes(), password.getBytes(),
                        authcode.getBytes(), tradeserverip.getBytes(), ppftype,
                        accountgroup, msgBuf, msgBuf.length);

                PbLog.d("request login..");

                if (ret >= 0) {
                    // Built before currentCid is set, so handleTradeData can find the user once
                    // a reply arrives for the new id.
                    currentUser = new PbUser(account, password, authcode, tradeserverport, yybcode);

                    // Node navigation details are copied only when both the title and the color
                    // are non-empty; one without the other copies nothing, including loginInfo and
                    // the system type.
                    if (!TextUtils.isEmpty(nodeNavTitle) && !TextUtils.isEmpty(nodeNavColor)) {
                        currentUser.setNodeNavTitle(nodeNavTitle);
                        currentUser.setNodeNavColor(nodeNavColor);
                        currentUser.setNodeLoginInfo(loginInfo);
                        currentUser.setNodeSystemType(nodeSystemType);
                    }
                }

                if (ret < 0) {
                    // The buffer is read as text and parsed as JSON, and STEP_MSG gives the
                    // message. An unparsable buffer or an empty message falls back to the fixed
                    // network-failure text.
                    String tempStr = PbH5Utils.getValidStr(msgBuf);
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(tempStr);

                    String info = jsonObject != null ? jsonObject.getAsString(PbSTEPDefine.STEP_MSG) : null;

                    if (TextUtils.isEmpty(info)) {
                        info = "连接失败，请检查网络!";
                    }

                    final String messageInfo = info;

                    // UI work is posted because this runs on the worker thread. currentCid has not
                    // been updated on failure, so cancelPendingLogin works on the value it already
                    // held; with -1 it only closes the progress dialog and stops the timer.
                    handler.post(() -> {
                        cancelPendingLogin();

                        showMessageDialog(messageInfo);
                    });
                    return;
                }

                // Written on the worker thread. The reply handlers on the UI thread compare
                // against it to accept data for this login.
                currentCid = ret;
            }
        });

        // start returns at once. The result arrives later, through handleTradeData or through the
        // failure post above.
        thread_req.start();
    }

    //设置系统分系统类型
    public void setSystemType(String systemType) {
        // Only stores the value. It takes effect the next time applyNodeSelection runs.
        this.pendingLoginType = systemType;
    }

    /**
     * Returns STEP_CKDXKL of the first data row as an int. It returns -1 when cid is not the
     * current login, the object is null, data is missing or empty, or the value is empty. Example:
     * data [{STEP_CKDXKL: "2"}] gives 2.
     */
    int getVerifyCodeType(JSONObject jsonObj, int cid) {
        if (currentCid != cid) {
            return -1;
        }

        if (jsonObj == null) return -1;
        int result = -1;
        JSONArray data = (JSONArray) jsonObj.get("data");
        if (data != null && !data.isEmpty()) {
            JSONObject firstItem = (JSONObject) data.get(0);
            String value = firstItem.getAsString(PbSTEPDefine.STEP_CKDXKL);
            if (value != null && !value.isEmpty()) {
                result = PbSTD.StringToInt(value);
            }
        }
        return result;
    }

    /**
     * Same connection-id guard as getVerifyCodeType; returns null instead of -1 when the id differs
     * or no data row exists. Only the first row of "data" is read.
     */
    String getVerifyParam(int cid, JSONObject jsonObj) {
        if (currentCid != cid) {
            return null;
        }
        if (jsonObj == null) return null;
        String result = null;
        JSONArray data = (JSONArray) jsonObj.get("data");
        if (data != null && !data.isEmpty()) {
            JSONObject dataValue = (JSONObject) data.get(0);
            // Reads STEP_SJHM from the first data row, or null when that key is absent.
            result = dataValue.getAsString(PbSTEPDefine.STEP_SJHM);
        }
        return result;
    }

    /**
     * Handles the login reply for the current cid using the first data row. It builds PbTradeData,
     * decrypts the tokens, finds the server address in the login list, registers user and data,
     * shows any login notice, issues follow-up queries by login type and then checks readiness. It
     * returns early on a foreign cid, a missing user, empty data, a link dialog, or a login list
     * Count of 0 or less.
     */
    void handleTradeData(JSONObject jsonObj, int cid) {
        if (currentCid != cid) return;
        if (jsonObj == null || currentUser == null) return;
        PbStampUtil.getInstance().stampTime("process Login");
        JSONArray array = (JSONArray) jsonObj.get("data");
        if (array == null || array.isEmpty()) return;
        JSONObject result = (JSONObject) array.get(0);
        // Link status is checked before anything is registered. When it shows the mode 2 or 3
        // dialog the reply is dropped here and currentUser stays set.
        if (handleLinkStatus(cid, result)) {
            return;
        }

        PbTradeData tradeData = new PbTradeData(moduleObject);
        tradeData.mReconnected = false;
        tradeData.zjzh = result.getAsString(PbSTEPDefine.STEP_ZJZH);
        tradeData.session = result.getAsString(PbSTEPDefine.STEP_SESSION);

        tradeData.last_trade_date = result.getAsString(PbSTEPDefine.STEP_LAST_TRADE_DATE);
        tradeData.trade_date = result.getAsString(PbSTEPDefine.STEP_TRADE_DATE);

        // Kept for routeAfterLogin, which passes it to the settlement-statement manager.
        editDialogType = PbSTD.StringToInt(result.getAsString(PbSTEPDefine.STEP_JSDBZ));

        tradeData.cid = cid;
        tradeData.setKhmc(result.getAsString(PbSTEPDefine.STEP_KHMC));
        tradeData.setZTMS(PbSTD.StringToInt(result.getAsString(PbSTEPDefine.STEP_ZTMS)));
        tradeData.mJYGT = ppfType;
        tradeData.tradeNodeUniqNo = authenticationCode;
        tradeData.setRiskWarningVersion(result.getAsString(PbSTEPDefine.STEP_RISK_VERSION));

        currentUser.setCid(cid);
        currentUser.setXwlb(xwlbType);// 设置登录用户的席位类别信息
        // Fingerprint support needs both the node flag BiomAuthLogin and a device that can
        // authenticate.
        currentUser.bNodeSupportFingerPrint = isBiomAuthLoginEnabled() && isFingerprintAvailable();
        String hlyk = result.getAsString(PbSTEPDefine.STEP_JYMM);

        String regTokenEncoded = result.getAsString(PbSTEPDefine.STEP_TOKEN);

        // The registration token is decrypted through the trade module for this cid into a
        // 2048-byte buffer. The encoded form stays on the user and the decoded text goes to
        // decryptedRegToken for the later cloud bind.
        if (!TextUtils.isEmpty(regTokenEncoded)) {
            byte[] outTokenMsg = new byte[2048];
            ((PbTradeRequestService) moduleObject.mModuleObj).WTDecrypt(cid, regTokenEncoded.getBytes(),
                    regTokenEncoded.length(), outTokenMsg, outTokenMsg.length);
            decryptedRegToken = PbSTD.getStringFromBytes(outTokenMsg, 0, outTokenMsg.length);
            currentUser.regToken = regTokenEncoded;
        }

        String passwordTokenEncoded = result.getAsString(PbSTEPDefine.STEP_MMC);
        // The password token is decrypted the same way and stored on the user.
        // handleFingerPrintBind saves it locally on a fingerprint login.
        if (!TextUtils.isEmpty(passwordTokenEncoded)) {
            byte[] outTokenMsg = new byte[2048];
            ((PbTradeRequestService) moduleObject.mModuleObj).WTDecrypt(cid, passwordTokenEncoded.getBytes(),
                    passwordTokenEncoded.length(), outTokenMsg, outTokenMsg.length);
            String token = PbSTD.getStringFromBytes(outTokenMsg, 0, outTokenMsg.length);
            currentUser.passwordToken = token;
        }

        if (configJson != null) {
            currentUser.setIncreQueryFlag(configJson.getAsString("IncreQueryFlag"));
        }

        PbLog.d("PbTradeLogin", " set login data. loginUser:" + currentUser);

        // The login list is JSON with Count and an Accinfo array. The entry whose CID equals
        // currentCid supplies ServiceIP and Port, joined with a colon: ServiceIP "h" and Port
        // "7000" give "h:7000". Parse errors are caught and only printed.
        String content = PbJYDataManager.getInstance().getLoginList();

        if (!content.isEmpty()) {
            try {
                JSONObject parser = (JSONObject) JSONValue.parse(content);

                if (parser != null) {
                    int count = parser.getAsNumber("Count").intValue();
                    // A Count of 0 or less returns from the whole method, so the user is never
                    // registered, hasLoginResponse stays false and no follow-up query is sent.
                    if (count <= 0) return;

                    JSONArray jsonArray = (JSONArray) parser.get("Accinfo");

                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject node = (JSONObject) jsonArray.get(i);

                            int multiCid = node.getAsNumber("CID").intValue();

                            if (multiCid == currentCid) {
                                String ip = node.getAsString("ServiceIP");

                                String status = node.getAsString("Port");

                                tradeServerIp = ip + ":" + status;
                                currentUser.setTradeServerIP(tradeServerIp);
                                nodeId.equals("70e");
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        currentUser.setPPFType(ppfType2);
        //给user增加账户组信息
        currentUser.mAccountGroup = accountGroup;

        // Registers user and trade data under cid. procPageJump later looks the trade data up by
        // currentCid.
        PbJYDataManager.getInstance().addUserAndTradeData(currentUser, tradeData, cid);

        //处理Result字段
        if (result != null) {
            if (result.size() > 0) {
                /**
                 * 当联动账户弹框时不启动弹出公告
                 */
                if (1 != linkAccountMode) {
                    // The notice text comes from STEP_LOGIN_INFO. It is shown only when non-empty,
                    // and its confirm button only closes it.
                    String accountChangeInfo = result.getAsString(PbSTEPDefine.STEP_LOGIN_INFO);
                    if (accountChangeInfo != null) {//公共提示信息
                        if (!accountChangeInfo.isEmpty()) {
                            PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(accountChangeInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", v -> {
                                    });
                            dialog.show();
                        }
                    }
                }
            }
        }

        // One of the readiness flags checked by checkLoginDataReady and the 6666 handler.
        hasLoginResponse = true;

        PbStampUtil.getInstance().stampTime(" login success.");

        // The risk-book read status is requested only when the book was accepted and the book type
        // is 1 or 2. requestRiskBookReadStatus also needs currentCid above 0.
        if (biometricEnabled && ("1".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                || "2".equals(PbGlobalData.getInstance().getTradeRiskBookType()))) {
            requestRiskBookReadStatus();
        }

        String loginType = currentUser.getLoginType();

        // Follow-up requests by login type. 8 handles the fingerprint bind, then sends
        // WTRequest6018 and WTProceedLogin. 6 requests HYLB and bank data, then XQZP after 500 ms.
        // 0, 5 and 7 mark account info ready and query the shareholder list, HYLB and positions (0
        // also bank data). 10 and 9 send the login-over batch, and 9 also BCMoney.
        if (loginType.equalsIgnoreCase("8")) {

            handleFingerPrintBind(currentUser, cid);

            PbStampUtil.getInstance().stampTime(" request login over batch.");
            ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest6018(cid, 0, "");
            ((PbTradeRequestService) moduleObject.mModuleObj).WTProceedLogin(cid, 0, "");

        } else if (loginType.equalsIgnoreCase("6")) {

            PbJYDataManager.getInstance().Request_HYLB(mPagerId, mPagerId, cid);

            /* 银期签约信息查询 */
            PbJYDataManager.getInstance().Request_Bank();

            // The XQZP request is posted 500 ms after the other type 6 requests. cid is captured
            // by the lambda.
            Runnable runHandler = () -> PbJYDataManager.getInstance().Request_XQZP(cid, true);
            handler.postDelayed(runHandler, 500);

        } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")
                || loginType.equalsIgnoreCase("7")) {

            if (loginType.equalsIgnoreCase("0")) {
                /* 银期签约信息查询 */
                PbJYDataManager.getInstance().Request_Bank();
            }

            // For types 0, 5 and 7 account info counts as ready here, so checkLoginDataReady does
            // not wait for the HYLB reply.
            hasAccountInfo = true;

            PbStampUtil.getInstance().stampTime(" request list query.");
            PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_GDZH,
                    mPagerId, mPagerId, cid, "");

            PbJYDataManager.getInstance().Request_HYLB(mPagerId, mPagerId, cid);

            PbStampUtil.getInstance().stampTime(" request hold stock.");
            /* 查询持仓数据 */
            PbJYDataManager.getInstance().Request_HoldStock(cid, mPagerId, mPagerId, null, null);

        } else if (loginType.equalsIgnoreCase("10")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");
        } else if (loginType.equalsIgnoreCase("9")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");

            PbStampUtil.getInstance().stampTime(" request BCMoney.");

            PbJYDataManager.getInstance().Request_BCMoney(mPagerId, mPagerId, cid);

        }


        // Cleared once registered, so a repeated reply for the same cid stops at the null check at
        // the top.
        currentUser = null;

        checkLoginDataReady();
    }

    /**
     * Acts only when the account key, or its compat form, is already bound to a fingerprint. A
     * fingerprint login stores the fresh password token under the primary key and unbinds the
     * compat key. A password login sends Func_UPDATE_MMC for this cid instead.
     */
    private void handleFingerPrintBind(PbUser user, int cid) {
        if (user == null) {
            return;
        }
        boolean hasBind = PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) ||
                PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat());
        if (hasBind) {
            if (fingerprintLoginPending) {
                PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), user.passwordToken);
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccountKeyCompat());
            } else {
                ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(mOwner,
                        mReceiver, cid, PbJYDefine.Func_UPDATE_MMC, "");
            }
        }
    }

    /**
     * Marks account info ready for the current cid and checks readiness again. A type 6 login
     * needs only this and the login reply.
     */
    void handleHylbData(int cid) {
        if (currentCid != cid) {
            return;
        }
        hasAccountInfo = true;

        PbStampUtil.getInstance().stampTime("KJYHY(trade list) ok");

        checkLoginDataReady();
    }

    /**
     * Shareholder-account list reply; replies for other cids are ignored.
     */
    void handleGdzhData(int cid) {
        if (currentCid != cid) {
            return;
        }

        // These flags are only recorded while isKeyboardShowing is true. Otherwise
        // checkLoginDataReady does not wait for them.
        if (isKeyboardShowing) {
            accountListOk = true;

            PbStampUtil.getInstance().stampTime("GDZH ok");

            checkLoginDataReady();
        }
    }

    /**
     * Position-ready signal for the current cid, reached directly or through handleStatusNotify.
     */
    void onPositionOk(int cid) {
        if (currentCid != cid) {
            return;
        }

        if (isKeyboardShowing) {
            hasPositionInfo = true;

            PbStampUtil.getInstance().stampTime("Position OK");

            checkLoginDataReady();
        }
    }

    /**
     * Reads STEP_TSLB from the push, and reason 5 counts as positions ready. Unlike the other
     * handlers it reads jsonObj without a null check and leaves the cid check to onPositionOk.
     */
    final void handleStatusNotify(JSONObject jsonObj, int cid) {
        int changeReason = PbSTD.StringToInt(jsonObj.getAsString(PbSTEPDefine.STEP_TSLB));
        if (changeReason == 5) {
            onPositionOk(cid);
        }
    }

    /**
     * Example: with isKeyboardShowing false, a type 8 login sends 6666 once handleTradeData and
     * handleHylbData have both run. With it true and type 0, positions and the shareholder list
     * are needed too. Each call that finds the flags set sends the message again.
     */
    private void checkLoginDataReady() {

        /**
         * 所需数据都返回后发送6666消息
         */
        if (isKeyboardShowing) {
            if ("6".equalsIgnoreCase(this.loginType))
            {
                if (hasLoginResponse && hasAccountInfo) {
                    handler.sendEmptyMessage(6666);
                }
            } else if (hasLoginResponse && hasAccountInfo && hasPositionInfo && accountListOk) {
                handler.sendEmptyMessage(6666);
            }
        } else if (hasLoginResponse && hasAccountInfo) {
            handler.sendEmptyMessage(6666);
        }
    }

    /**
     * Last step of a successful login. It closes the progress dialog and timer, keeps or removes
     * the saved account, clears the inputs, marks the trade data logged in and connected, makes
     * currentCid current, starts the online timer with onlineTimeIndex minutes, then routes. Mode
     * 1 shows the link-account dialog first, mode 2 does not route, and any other mode routes
     * directly. Without trade data for currentCid nothing is routed.
     */
    final void procPageJump() {
        //Stamp Login Info
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();

        isZtmsSupported(loginType);
        // The save flag is inverted into the remove argument: a checked save box keeps the account
        // and an unchecked one removes it.
        if (isPasswordMasked) {
            saveAccountToMyTrade(false);
        } else {
            saveAccountToMyTrade(true);
        }

        selectedUser = null;
        clearInputs();

        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        PbTradeData account = PbJYDataManager.getInstance().mTradeDataMap.get(currentCid);
        if (account != null) {
            account.mTradeLoginFlag = true;
            account.mCurrentConnectState = PbJYDefine.JY_CONNECT_STATUS.Trade_Acc_Connect;

            PbJYDataManager.getInstance().setCurrentCid(currentCid);

            PbJYDataManager.getInstance().resetNeedClearConnData();

            PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType, currentCid);
            PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);

            // onlineTimeIndex holds minutes from TRADE_ONLINE_TIME_ARRAY, 60 by default.
            PbJYDataManager.getInstance().startTradeOnlineTimer(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, onlineTimeIndex);
            dismissAlertDialog();
            closeProgress();
            /**
             * 弹框账户变更
             */
            if (1 == linkAccountMode) {
                final PbLinkAccountsDialogs dialog = new PbLinkAccountsDialogs(getActivity());
                dialog.setLeftButtonAppearance("取消", false);
                dialog.setRightButtonAppearance("去修改", false);
                dialog.setContent(linkAccountContent);
                dialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                    @Override
                    public void onRightButtonClicked(View button, final PbLinkAccountsDialogs linkAccountsDialogs) {
                        // Integer.MAX_VALUE tells openPwdChangeActivity to leave out the cid
                        // extra, and type 1 opens the trading-password change.
                        openPwdChangeActivity(Integer.MAX_VALUE, 1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(View button, final PbLinkAccountsDialogs linkAccountsDialogs) {
                        // Cancel still routes to the trade page; the dialog only offers a detour.
                        routeAfterLogin();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (2 != linkAccountMode) {
                routeAfterLogin();
            }
        }

        // The stamp file is named after the account field value, which clearInputs does not reset.
        PbStampUtil.getInstance().dumpStampFile(getActivity(), this.account, false);
    }

    /**
     * 根据跳转逻辑打开相关交易界面
     */
    private void routeAfterLogin() {
        // Picks the next page, then runs the post-login work. A login started with
        // autoSelectLoginType or isLoginInProgress goes to the trade guide. Otherwise a current
        // user of type 8 or 9 (or, without one, a goto type of 8 or 9) opens that page. Otherwise
        // a goto type of 0 or more, or -1, opens loginType's page, and any other value goes to the
        // guide, e.g. "-2" gives gotoTradeGuide(loginType).
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String loginTypes = PbJYDataManager.getInstance().getGotoLoginType();
        if (autoSelectLoginType || isLoginInProgress) {
            gotoTradeGuide(loginType);
        } else if ((currentUser != null && ("8".equals(currentUser.getLoginType())
                || "9".equals(currentUser.getLoginType())))
                || (currentUser == null && ("8".equals(loginTypes)
                ||  "9".equals(loginTypes)))) {
            openPageByType(currentUser != null ? currentUser.getLoginType() : loginTypes);
        } else {
            int loginTypeConfig = PbSTD.StringToInt(loginTypes);

            if (loginTypeConfig >= 0 || loginTypeConfig == -1) {
                openPageByType(loginType);
            } else {
                gotoTradeGuide(loginType);
            }
        }

        // From here on tryFingerprintAuthentication does nothing.
        isTradeLoginActive = true;

        PbTradeJSDManager.getInstance().processSeperateJYSJD(editDialogType);

        // Type 6 confirms the settlement statement and stores the trade date.
        if ("6".equals(loginType)) {
            PbStampUtil.getInstance().stampTime(" request confirm JSD.");
            // 请求确认结算单
            PbJYDataManager.getInstance().Request_Confirm_JSD(mPagerId, mPagerId, currentCid);

            // 存储当前交易日期
            PbTradeJSDManager.getInstance().saveLoginTradeDate();
        }

        startEligibility();

        PbLoginInfoDisplayManager.getInstance().startLoginInfoDisplay();

        // Only type 8 starts the cloud bind, using the token decrypted in handleTradeData.
        if (loginType.equals("8")) {
            startCloudBind(decryptedRegToken);
        }
        // resetFlags sets currentCid back to -1. Later steps therefore read the data manager's
        // current cid, which procPageJump set before calling here.
        resetFlags();
        pendingLoginType = null;

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String showLoginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        // Stock warning lists are requested for types 0 and 5 only.
        if ("0".equals(showLoginType) || "5".equals(showLoginType)){
            int requestCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().Request_StockWarningList(requestCid, mOwner, mReceiver, showLoginType);
        }

        // Risk book type 3 is signed after login for types 0, 5 and 6. Types 1 and 2 are accepted
        // on this screen before login instead.
        if ("3".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                && ("0".equals(showLoginType)
                || "5".equals(showLoginType)
                || "6".equals(showLoginType))) {
            PbRiskBookSignUtils.requestRiskBook(cid, getActivity(), mOwner, mReceiver);
        }
    }

    /**
     * Hands the decrypted token to PbBindAccountManager. On success the result is stored as the
     * cloud certify token and the register manager logs in; the follow-up callback starts account
     * binding.
     */
    private void startCloudBind(String tokenstr) {
        PbBindAccountManager.getInstance().startBindProcess(tokenstr, new PbBindAccountManager.LoginWithTrade() {
            @Override
            public void successLogin(JSONObject result) {
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(result);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp() {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    /**
     * 打开密码修改界面
     *
     * @param cid
     * @param type 密码变更类型  pwdChangeType
     */
    private void openPwdChangeActivity(int cid, int type) {
        closeProgress();
        stopLoginTimer();

        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        // Integer.MAX_VALUE means "no cid" and omits the extra.
        if (cid != Integer.MAX_VALUE) {
            intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", cid);
        }

        // Types 1 and 2 open the "jymm" change. Type 3 scans pwdChangeTypes in order: the first
        // entry equal to 5 or 2 selects "klmm", and one equal to 10 selects "txmm"; with neither,
        // no type extra is sent. Example: ["1","10"] gives "txmm".
        if (1 == type || 2 == type) {
            intent.putExtra("PWD_CHANGE_TYPE", "jymm");
        } else if (3 == type) {
            if (pwdChangeTypes != null && pwdChangeTypes.size() > 0) {
                for (int i = 0; i < pwdChangeTypes.size(); i++) {
                    if (PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 5
                            || PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 2) {
                        intent.putExtra("PWD_CHANGE_TYPE", "klmm");
                        break;
                    } else if (PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 10) {
                        intent.putExtra("PWD_CHANGE_TYPE", "txmm");
                        break;
                    }
                }
            }
        }
        startActivity(intent);
    }

    /**
     * History accounts saved for the current login type, which the account popup filters.
     * getHistoryAccListByLoginType and loadAccountsByLoginType replace the list reference.
     */
    private ArrayList<PbUser> historyAccounts2 = new ArrayList<>();
    private RelativeLayout accountInputLayout;
    /**
     * Rows currently shown in the history popup. popWindowCallback indexes into it, so it is
     * refilled in place whenever the popup's rows change.
     */
    private ArrayList<PbUser> accountListBackup = new ArrayList<>();
    private ImageView accountClearButton;
    private ImageView clearPasswordIcon;
    private JSONArray accountJsonArray;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    /**
     * Set true by the password clear icon and false by any password text change. While true,
     * toggling showPasswordCheck leaves the field as it is.
     */
    private boolean isDialogShowing = false;
    /**
     * Which tab is active: true for the logged-in accounts list. applyThemeColors re-applies it
     * through switchLoginTab.
     */
    private boolean alreadyLoginMode = false;

    /**
     * Reads STEP_LOGIN_FLAG into linkAccountMode, or Integer.MAX_VALUE when absent, and
     * STEP_XGMMTS into linkAccountContent. Modes 2 and 3 show the change-password dialog, stop the
     * timer and return true so the caller drops the reply; other modes return false. The type
     * parameter carries the cid, which goes on to openPwdChangeActivity.
     */
    private boolean handleLinkStatus(int type, net.minidev.json.JSONObject jsonObject) {
        String result = jsonObject.getAsString(PbSTEPDefine.STEP_LOGIN_FLAG);
        if (result != null) {
            linkAccountMode = PbSTD.StringToInt(result);
            linkAccountContent = jsonObject.getAsString(PbSTEPDefine.STEP_XGMMTS);
            if (TextUtils.isEmpty(linkAccountContent)) {
                linkAccountContent = "";
            }
        } else {
            linkAccountMode = Integer.MAX_VALUE;
        }

        if (2 == linkAccountMode
                || 3 == linkAccountMode
                ) {
            final PbLinkAccountsDialogs dialogs = new PbLinkAccountsDialogs(getActivity());
            dialogs.setLeftButtonAppearance("取消",
                    false);
            dialogs.setRightButtonAppearance("去修改",
                    false);
            dialogs.setContent(linkAccountContent);
            dialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    // Passes the mode as the change type: 2 opens "jymm", and 3 scans
                    // pwdChangeTypes.
                    openPwdChangeActivity(type, linkAccountMode);
                    dialogs.dismiss();
                }

                @Override
                public void onLeftButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    // Cancel only closes the progress dialog and the timer; no request is sent.
                    closeProgress();
                    stopLoginTimer();
                    dialogs.dismiss();
                }
            });
            dialogs.show();
            stopLoginTimer();
            return true;
        }
        return false;
    }

    /**
     * Eligibility processing runs for types 0, 5 and 6 on the current cid.
     */
    private void startEligibility() {
        if ("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType)) {
            PbEligibilityManager.getInstance().startProcessEligibility(currentCid);
        }
    }

    /**
     * 是否支持账户类型
     */
    private boolean isZtmsSupported(String loginType) {
        // For type 8, returns true only when trade data exists and its ZTMS is 2 or 3. Every other
        // type returns true.
        if (loginType.equalsIgnoreCase("8")) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
            if (tradeData == null) {
                return false;
            }
            int ztms = tradeData.GetZTMS();
            switch (ztms) {
                case 2:
                case 3:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Inflates the layout and sets shared fields before initViews reads them. account and
     * passwordText start empty, so later appends and length checks never see null.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
        mBaseHandler = handler;
        account = "";
        passwordText = "";

        PbActivityUtils.screenSecureForFragment(this);

        initViews();

        return rootView;
    }

    /**
     * initTradeModules must run first because it fills accountJsonArray, which decides here
     * whether the login-type row is hidden (one type or fewer). When the array is null the method
     * returns before applying theme colors.
     */
    @Override
    public void initData() {
        super.initData();
        initTradeModules();
        if (null == accountJsonArray)
            return;
        if (accountJsonArray.size() <= 1) {
            rootView.findViewById(R.id.rlayout_jiaoyileixing).setVisibility(View.GONE);
        }
        applyThemeColors();
    }

    /**
     * Paints each control with a theme color id. switchLoginTab re-applies the tab text colors for
     * the active mode. It runs at init and on every theme change.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_trade_login, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_login_choose, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_trade_login_title, "c_3_2");
        switchLoginTab(alreadyLoginMode);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_choose_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyileixing, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyifuwuqi, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyfwq_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_save_zhanghu, "c_1_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyzh_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_pwd_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_yanzhengma, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_yanzhengma, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_tongxunmima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_tongxunmima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_txmm_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_panhou_query, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochizaixian, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochitime, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word2, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sign_up, "c_1_1");

    }

    /**
     * Hides the system IME for the field's window if the IME is active.
     */
    public void hideSysSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wires the account field: the text watcher filters history, and the touch listener swaps the
     * system keyboard for the Zh digit board.
     */
    private void bindAccountInput() {
        accountInputLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters the history popup and shows the clear icon. Empty text
                // asks for a dismiss, but with no popup built yet updateAccountPopup carries on
                // and shows the full list.
                if (s.length() > 0) {
                    updateAccountPopup(false);
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    updateAccountPopup(true);
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Every touch event, not only ACTION_UP, shows the Zh digit board. ACTION_UP also focuses
        // the field, opens the history popup and turns off the system keyboard. Returning true
        // consumes the touch, so the EditText does not handle it itself.
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    accountEdit.requestFocus();

                    if (historyAccounts2 != null && !historyAccounts2.isEmpty())
                        showAccountPop(accountInputLayout, historyAccounts2);

                    hideSoftInputMethod(accountEdit);

                }

                if (mPbDigitKeyboardZh == null) {
                    mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener, accountEdit);
                    bindKeyboardListener(mPbDigitKeyboardZh);
                } else {
                    mPbDigitKeyboardZh.ResetKeyboard(accountEdit);
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);

                mPbDigitKeyboardZh.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                return true;
            }
        });
    }

    /**
     * Example: history "1001", "1002", "2001". Input "100" shows 1001 and 1002. Input "1001" adds
     * 1001, then the exact match stops the loop and closes the popup. Input "3" matches nothing
     * and closes it.
     */
    private void updateAccountPopup(boolean dismiss) {
        if (dismiss && historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
            return;
        }
        String inputAccount = accountEdit.getText().toString().trim();

        if (inputAccount.isEmpty()) {
            if (historyAccounts2 != null && !historyAccounts2.isEmpty())
                showAccountPop(accountInputLayout, historyAccounts2);
        } else {
            ArrayList<PbUser> searchedAccounts = new ArrayList<>();
            boolean isInputValid = false;

            if (historyAccounts2 != null && !historyAccounts2.isEmpty()) {
                for (PbUser user : historyAccounts2) {
                    String account = user.getAccount();
                    if(account.startsWith(inputAccount)) {
                        searchedAccounts.add(user);
                    }
                    if (account.equals(inputAccount)) {
                        isInputValid = true;
                        break;
                    }
                }
            }
            if (isInputValid) {
                if (historyAccountPopWindow != null) {
                    historyAccountPopWindow.dismiss();
                }
            } else if (!searchedAccounts.isEmpty()) {
                showAccountPop(accountInputLayout, searchedAccounts);
            } else {
                if (historyAccountPopWindow != null) {
                    historyAccountPopWindow.dismiss();
                }
            }

        }
    }

    /**
     * The first call builds the popup, which shows it; later calls re-show it at the anchor with
     * the new row count. accountListBackup is refilled in place, so the adapter built on the first
     * call shows the new rows after notifyDataSetChanged.
     */
    protected void showAccountPop(View anchorView, ArrayList<PbUser> pbUsers) {
        if (historyAccountPopWindow == null) {
            historyAccountPopWindow = new PbHistoryAccountPopWindow(anchorView, pbUsers.size());
        } else {
            historyAccountPopWindow.updatePosition(anchorView, pbUsers.size());
        }

        if (accountListBackup == null) {
            accountListBackup = new ArrayList<>();
        }
        accountListBackup.clear();
        accountListBackup.addAll(pbUsers);

        if (historyAccountAdapter == null) {
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity, accountListBackup);
        } else {
            historyAccountAdapter.notifyDataSetChanged();
        }

        historyAccountPopWindow.setAdapter(historyAccountAdapter);
        historyAccountPopWindow.setCallBack(popWindowCallback);
    }

    /**
     * A history account picked in the popup fills the account field, with the cursor at its end.
     * The popup rows are the entries of accountListBackup.
     */
    private PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            String selectedAccount = accountListBackup.get(position).getAccount();
            accountEdit.setText(selectedAccount);
            accountEdit.setSelection(selectedAccount.length());
        }
    };

    /**
     * Wires the password field. Only ACTION_UP opens the password keyboard, and isPasswordPlain is
     * re-read from the check box each time.
     */
    private void bindPasswordInput() {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change, typed or programmatic, resets isDialogShowing and shows the
                // clear icon only for a non-empty field.
                if (s.length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                    isDialogShowing = false;
                } else {
                    clearPasswordIcon.setVisibility(View.INVISIBLE);
                    isDialogShowing = false;
                }
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    passwordEdit.requestFocus();

                    hideSoftInputMethod(passwordEdit);

                    isPasswordPlain = showPasswordCheck.isChecked();
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard(mActivity, inputKeyListener, passwordEdit);
                        bindKeyboardListener(mPbDigitKeyboard);
                    } else {
                        mPbDigitKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);

                    mPbDigitKeyboard.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Connects a keyboard's show and hide callback to onKeyboardStateChanged. Each keyboard class
     * has its own listener interface, hence three branches; other popup types are ignored. handler
     * must exist because the callbacks post runnables.
     */
    private void bindKeyboardListener(PopupWindow popupWindow) {
        if (null == popupWindow || null == handler) {
            return;
        }
        if (popupWindow instanceof PbDigitKeyboard) {
            PbDigitKeyboard keyboard = (PbDigitKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });
        } else if (popupWindow instanceof PbABCKeyboard) {
            PbABCKeyboard keyboard = (PbABCKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbABCKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });

        } else if (popupWindow instanceof PbSymbolKeyboard) {
            PbSymbolKeyboard keyboard = (PbSymbolKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbSymbolKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });

        }
    }

    /**
     * On show it computes the scroll, removes any pending reset and posts the scroll. On hide the
     * reset waits 100 ms, so switching boards (a hide then a show) cancels it and the layout does
     * not jump back.
     */
    private void onKeyboardStateChanged(boolean shown, EditText editText, PopupWindow popupWindow) {
        if (shown) {
            keyboardScrollY = calculateScrollDis(popupWindow, editText);
            handler.removeCallbacks(clearPasswordRunnable);
            handler.post(clearAccountRunnable);

        } else {
            handler.postDelayed(clearPasswordRunnable, 100);
        }
    }

    /**
     * Hides the system IME, sets the window to always hidden, and turns off show-on-focus for the
     * field by reflection: setShowSoftInputOnFocus from SDK 16, setSoftInputShownOnFocus on 14 and
     * 15. Older SDKs, or a missing method, get TYPE_NULL input instead.
     */
    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 通过反射关闭获取焦点时弹出的系统软键盘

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
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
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
     * Must be called before the view is built to affect initViews, which reads autoSelectLoginType
     * for the back icon and the type arrow.
     */
    public void setLoginType(String loginType, boolean isLoginTypeSelected) {
        this.loginType = loginType;
        this.autoSelectLoginType = isLoginTypeSelected;
    }

    /**
     * Entering from home resets the remembered node index for this type to 0 and sets
     * selectedNodeIndex to 0, so the first node is preselected.
     */
    public void setLoginTypeFromHome(String type, boolean clicked) {
        this.loginType = type;
        this.fromHomeLogin = clicked;

        // Reset index for this type when entering from home
        setAccountIndex(type, 0);
        selectedNodeIndex = 0;
    }

    /**
     * True when SelectServByAcc in PbCommConfig.ini is above 0. It picks the TSP_SetCurrentNode
     * overload that takes the extra true flag.
     */
    private boolean isOnlineTimeSet;
    /**
     * When true, refreshLoginTypeSelection keeps the given loginType instead of the one at
     * loginTypeIndex.
     */
    private boolean fromHomeLogin;

    //登录
    private Button loginButton;
    private Button confirmButton;
    private Button alreadyLoginTabButton;

    private View futureQueryView;
    private TextView keepTimeText;
    private RelativeLayout rootLayout;
    private LinearLayout accountListLayout;
    private LinearLayout loginChooseLayout;
    private LinearLayout alreadyLoginLayout;
    private LinearLayout loginItemsLayout;

    //登录类型
    private RelativeLayout loginTypeLayout;

    //登录模式
    private RadioGroup loginModeGroup;

    //服务器
    private RelativeLayout serverLayout;

    //账号
    private TextView accountTypeText;

    //密码
    private RelativeLayout commPasswordLayout;

    private RadioButton accountTypeRadio, alreadyLoginModeButton;
    private ImageView clearVerifyCodeIcon;
    private ImageView backIcon;
    /**
     * 验证码
     */
    private ImageView captchaImage;
    /**
     * 清楚验证码编辑框输入的内容
     */
    private ImageView clearCommPwdIcon;

    private TextView loginTypeText;
    private TextView serverText;

    //登录类型箭头
    private ImageView loginTypeArrow;
    private ImageView serverArrowIcon;

    //验证码布局
    private RelativeLayout checkCodeLayout;

    private ImageView fingerprintIcon;

    /**
     * JSON for the current login type, holding NodeCount and Node1 to NodeN. Node keys are 1-based
     * and currentNodeIndex is 0-based.
     */
    private JSONObject nodeConfig;

    /**
     * Node index picked in the server chooser, -1 when none. applyNodeSelection prefers it over
     * the history account's node and remembers it for the login type.
     */
    private int selectedNodeIndex = -1;

    private RelativeLayout accountDropLayout;

    private TextView verifyCodeLabel;

    private TextView commPasswordText;

    /**
     * Module objects filled by queryModule in initTradeModules. moduleObject serves login and
     * decryption, and tradeSpeedModule serves node selection and the server file.
     */
    private PbModuleObject moduleObject, tradeSpeedModule;
    /**
     * Parsed trade-speed server file holding the LoginType list and a LoginType_<type> object for
     * each type.
     */
    private JSONObject loginResultJson;
    /**
     * Raw text of the trade-speed server file as read in loadTradeSpeedConfig, before parsing.
     */
    private String pendingPassword;
    /**
     * Remembered node index for each login type. initTradeModules replaces it with an empty map.
     */
    private Map<String, Integer> accountIndexMap;

    private Dialog dialog;

    /**
     * Set after a permission request starts. Once true, checkLocationPermission no longer prompts.
     */
    private boolean isFirstLoad;
    private boolean firstResume = true;
    private String[] locationPermissions;

    /**
     * The risk-book read check box. biometricEnabled mirrors whether the book has been accepted.
     */
    private CheckBox biometricCheckBox;
    private TextView bindTipText;
    private TextView loginStateText;

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1000;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checking the login radio fires the group listener, which runs resetLoginState when the
        // other tab was active, on both hide and show.
        accountTypeRadio.setChecked(true);
        if (!hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            // On show: clear the inputs, refresh the login state, refresh the form, try
            // fingerprint, then warn about base data. When hidden with a history popup present it
            // only dismisses the popup and returns, so progress, timer and pendingLoginType are
            // left as they are in that case.
            clearInputs();
            refreshLoginState();
            refreshLoginForm();
            tryFingerprintAuthentication();
            showOptionDataWarning();
        } else {
            if (historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
                return;
            }
            closeProgress();
            stopLoginTimer();
            pendingLoginType = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The fingerprint manager posts results to handler while the fragment is resumed; onPause
        // removes it.
        PbFingerPrintManager.getInstance().setUIHandler(handler, mActivity);
        if (!isHidden()) {
            refreshLoginForm();
            hideSoftInputMethod(accountEdit);
            // While the fragment stays visible the automatic fingerprint prompt runs only on the
            // first resume; later shows run it from onHiddenChanged.
            if (firstResume) {
                tryFingerprintAuthentication();
                firstResume = false;
            }
            refreshLoginState();
            showOptionDataWarning();
        } else if (historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
        }
    }

    /**
     * 检查位置权限。
     * 未获取位置权限且尚未请求过时：若从未展示过位置提示且需要提示，则弹出提示框；否则直接请求权限。
     */
    private void checkLocationPermission() {
        // 检索是否已经展示过位置权限的提示
        boolean showLocationPermission = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        // 检查位置信息合规性需求
        boolean locationResultData = PbGlobalData.getInstance().needLocationAlert();
        // 初始化位置权限数组
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // 默认权限是授予状态
        boolean isPermissionsGranted = true;
        // 遍历权限数组，检查每个权限的授予状态
        for (int i = 0; i < locationPermissions.length; i++) {
            // Stops at the first permission not granted. Both fine and coarse location must be
            // granted to skip the prompt.
            if (ActivityCompat.checkSelfPermission(mActivity, locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                break;
            }
        }

        // 判断是否需要提示请求位置权限
        boolean needShowLocationPerimission = !isFirstLoad && !isPermissionsGranted;
        // 如果需要提示权限
        if (needShowLocationPerimission) {
            // 如果没有展示过位置权限的提示且位置信息合规性需要提示，则展示一个对话框
            if (!showLocationPermission && locationResultData) {
                // Once shown, the alert is not shown again, because the preference flag is saved
                // right after it whichever button is pressed.
                String message = PbGlobalData.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", this::onAllowLocationClicked)
                        .setNegativeButton("取消", (v -> {
                            // 用户取消操作
                        })).setMsg(message).setTitle("提示").show();
                // 更新偏好设置，表示已经展示过位置权限的提示
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", true);
            } else {
                // 直接请求权限
                if (isAdded()) {
                    // Direct request. isFirstLoad then stops further prompts from this method.
                    requestPermissions(locationPermissions, REQUEST_CODE_LOCATION_PERMISSION);
                    isFirstLoad = true;
                }
            }
        }
    }

    // 提示框中点击“去允许”后请求位置权限
    final void onAllowLocationClicked(View view) {
        // Marks the request as coming from the dialog, so a permanent denial leads to the settings
        // page.
        if (isAdded()) {
            loginInProgress = true;
            requestPermissions(locationPermissions, REQUEST_CODE_LOCATION_PERMISSION);
            isFirstLoad = true;
        }
    }

    /**
     * 处理权限请求的结果
     * 这个函数会检查是否授予了位置权限，并根据结果执行相应的操作
     *
     * @param requestCode  请求码，用于识别此次请求
     * @param permissions  请求的权限列表
     * @param grantResults 权限授予结果列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 判断请求的权限是否为位置权限
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            // Any grant result other than granted counts as not granted.
            boolean isPermissionsGranted;
            boolean hasPermanentlyDenied;
            // 检查所有请求的权限是否都被授予
            isPermissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionsGranted = false;
                    break;
                }
            }
            // 检查是否有权限不再向用户显示请求理由
            hasPermanentlyDenied = false;
            // shouldShowRequestPermissionRationale returns false both after a permanent denial and
            // when no rationale is due, and any such permission counts here.
            for (int i = 0; i < locationPermissions.length; i++) {
                if (!shouldShowRequestPermissionRationale(locationPermissions[i])) {
                    hasPermanentlyDenied = true;
                    break;
                }
            }
            // 权限未授予、请求由提示框发起且有权限不再显示请求理由时，引导用户去设置应用权限
            if (!isPermissionsGranted && loginInProgress && hasPermanentlyDenied) {
                // Clears the dialog marker so the settings page opens at most once per dialog.
                loginInProgress = false;
                PbPerimissionsDialogHelper.launchAppDetailsSettings();
            }
        }
        // 调用父类方法处理权限请求结果
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fingerprint results from reaching this fragment while paused.
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }

    /**
     * Ignores a null or empty type and a negative index, and creates the map on demand.
     */
    private void setAccountIndex(String loginType, int index) {
        if (loginType == null || loginType.isEmpty() || index < 0) return;
        if (accountIndexMap == null) {
            accountIndexMap = new HashMap<>();
        }
        accountIndexMap.put(loginType, index);
    }

    /**
     * Unknown, null or empty types give node index 0.
     */
    private int getAccountIndex(String loginType) {
        if (loginType == null || loginType.isEmpty()) return 0;
        if (accountIndexMap == null) {
            accountIndexMap = new HashMap<>();
        }
        Integer idx = accountIndexMap.get(loginType);
        return idx == null ? 0 : idx;
    }

    /**
     * Sets isKeyboardShowing.
     */
    public void setQuickTrade(boolean isOnoffClicked) {
        this.isKeyboardShowing = isOnoffClicked;
    }

    /**
     * Sets isLoginInProgress.
     */
    public void setLoginOther(boolean isFromSettings) {
        this.isLoginInProgress = isFromSettings;
    }

    /**
     * Sets up the two header tabs; this fragment is the group listener.
     */
    private void initLoginMode() {
        loginModeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login);
        loginModeGroup.setOnCheckedChangeListener(this);
        loginModeGroup.setVisibility(View.VISIBLE);

        accountTypeRadio = (RadioButton) rootView.findViewById(R.id.rb_login);
        accountTypeRadio.setText(getResources().getString(R.string.IDS_dlzh));

        alreadyLoginModeButton = (RadioButton) rootView.findViewById(R.id.rb_already_login);
        alreadyLoginModeButton.setText(getResources().getString(R.string.IDS_ydlzh));

        updateLeftTabStyle();
    }

    /**
     * 初始化视图组件和事件监听器
     */
    private void initViews() {
        // getTop returns 0 until the view is laid out, and the view is not laid out yet here, so
        // containerTop is 0.
        accountListLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_container_except_title);
        containerTop = accountListLayout.getTop();

        backIcon = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        backIcon.setOnClickListener(this);
        // The back icon shows only when autoSelectLoginType or isLoginInProgress was set before
        // the view was built.
        if (!autoSelectLoginType && !isLoginInProgress) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }

        initLoginMode();

        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.GONE);
        titleText.setText(R.string.IDS_jydl);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.llayout_trade_login);

        loginChooseLayout = (LinearLayout) rootView.findViewById(R.id.llayout_login_choose);
        if (!autoSelectLoginType && !isLoginInProgress) {
            loginChooseLayout.setVisibility(View.GONE);
        } else {
            loginChooseLayout.setVisibility(View.GONE);
        }

        confirmButton = (Button) rootView.findViewById(R.id.btn_trade_login_dlzh);
        confirmButton.setOnClickListener(this);

        loginItemsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_trade_login_items);
        loginItemsLayout.setVisibility(View.VISIBLE);

        alreadyLoginTabButton = (Button) rootView.findViewById(R.id.btn_trade_login_ydlzh);
        alreadyLoginTabButton.setOnClickListener(this);

        alreadyLoginLayout = (LinearLayout) rootView.findViewById(R.id.llayout_already_login_acc);
        alreadyLoginLayout.setVisibility(View.GONE);

        loginTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyileixing);
        loginTypeLayout.setOnClickListener(this);
        loginTypeText = (TextView) rootView.findViewById(R.id.tv_jiaoyileixing_input);
        loginTypeArrow = (ImageView) rootView.findViewById(R.id.img_jiaoyileixing_btn);
        if (autoSelectLoginType) {
            loginTypeArrow.setVisibility(View.INVISIBLE);
        } else {
            loginTypeArrow.setVisibility(View.VISIBLE);
        }

        serverLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
        serverText = (TextView) rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
        serverArrowIcon = (ImageView) rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);

        accountDropLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu);
        accountTypeText = (TextView) rootView.findViewById(R.id.tv_zhanghu);
        bindAccountInput();

        accountClearButton = (ImageView) rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearButton.setOnClickListener(this);

        // Save-account box; its checked state feeds isPasswordMasked.
        autoLoginBox = (CheckBox) rootView.findViewById(R.id.cb_save_zhanghu);
        autoLoginBox.setOnCheckedChangeListener(this);

        clearPasswordIcon = (ImageView) rootView.findViewById(R.id.iv_mima_clear);
        clearPasswordIcon.setOnClickListener(this);
        showPasswordCheck = (CheckBox) rootView.findViewById(R.id.cb_mima_display);
        // The initial plain or masked mode comes from the box's layout state.
        isPasswordPlain = showPasswordCheck.isChecked();
        showPasswordCheck.setOnCheckedChangeListener(this);

        bindPasswordInput();

        checkCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_yanzhengma);
        verifyCodeLabel = (TextView) rootView.findViewById(R.id.tv_yanzhengma);
        clearVerifyCodeIcon = (ImageView) rootView.findViewById(R.id.iv_yzm_clear);
        clearVerifyCodeIcon.setOnClickListener(this);
        verifyCodeEdit = (EditText) rootView.findViewById(R.id.edit_yanzhengma);
        verifyCodeEdit.setVisibility(View.GONE);
        captchaImage = (ImageView) rootView.findViewById(R.id.iv_showCode);
        // A captcha is drawn even though the row starts hidden; setupVerifyType shows it for type
        // 1.
        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        captchaImage.setOnClickListener(this);
        captchaImage.setVisibility(View.GONE);

        commPasswordText = (TextView) rootView.findViewById(R.id.tv_tongxunmima);
        commPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_tongxunmima);
        commPwdEdit = (EditText) rootView.findViewById(R.id.edit_tongxunmima);
        commPasswordLayout.setVisibility(View.GONE);
        clearCommPwdIcon = (ImageView) rootView.findViewById(R.id.iv_txmm_clear);
        clearCommPwdIcon.setOnClickListener(this);

        futureQueryView = rootView.findViewById(R.id.ll_panhou_query);
        futureQueryView.setOnClickListener(this);
        keepTimeText = (TextView) rootView.findViewById(R.id.tv_baochitime);
        keepTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        keepTimeText.getPaint().setAntiAlias(true);
        keepTimeText.setOnClickListener(this);
        // loadTimeoutConfig writes into keepTimeText, so it must stay after keepTimeText is found.
        loadTimeoutConfig();
        loginButton = (Button) rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);

        fingerprintIcon = (ImageView) rootView.findViewById(R.id.iv_finger_print);
        fingerprintIcon.setOnClickListener(this);
        rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(extraClickListener);
        biometricCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_read_file);
        bindTipText = (TextView) rootView.findViewById(R.id.tv_read_file_word1);
        loginStateText = (TextView) rootView.findViewById(R.id.tv_read_file_word2);

        // For book types 1 and 2 the box shows acceptance. A config-center version newer than the
        // stored one, or no stored one, forces re-acceptance. Example: stored "1", config "2",
        // read before: text "内容有变更，请重新阅读 " and biometricEnabled false. Other types hide the row
        // and allow login.
        String tradeRiskBookType = PbGlobalData.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(tradeRiskBookType) && (tradeRiskBookType.equals("2") || tradeRiskBookType.equals("1"))) {
            String tradeRiskBookVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
            if (TextUtils.isEmpty(tradeRiskBookVersion)) {
                tradeRiskBookVersion = "1";
            }
            String readTradeRiskBookVersion =  getRiskBookVersion();
            int currentRiskBookVersion = PbSTD.StringToInt(readTradeRiskBookVersion);
            int newRiskBookVersion = PbSTD.StringToInt(tradeRiskBookVersion);
            String title = PbGlobalData.getInstance().getTradeCfgIni().ReadString("login", "tradeRiskBookTitle", "电子交易风险揭示书");
            boolean isReader = isRiskBookRead();
            String content = "我已阅读并同意 ";
            if (TextUtils.isEmpty(readTradeRiskBookVersion) || newRiskBookVersion > currentRiskBookVersion) {
                content = isReader ? "内容有变更，请重新阅读 " : "我已阅读并同意 ";
                biometricEnabled = false;
            } else {
                biometricEnabled = isReader;
            }

            if (biometricEnabled) {
                biometricCheckBox.setChecked(true);
            } else {
                biometricCheckBox.setChecked(false);
            }
            // The listener is attached after setChecked, so the initial state does not reach
            // onCheckedChanged.
            biometricCheckBox.setOnCheckedChangeListener(this);

            bindTipText.setText(content);
            if (!TextUtils.isEmpty(title)) {
                loginStateText.setText("《" + title + "》");
            }
            loginStateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            loginStateText.getPaint().setAntiAlias(true);
            bindTipText.setOnClickListener(this);
            loginStateText.setOnClickListener(this);
        } else {
            biometricEnabled = true;
            biometricCheckBox.setVisibility(View.GONE);
            bindTipText.setVisibility(View.GONE);
            loginStateText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化交易模块
     * 此方法负责初始化与交易相关的模块，包括清理交易连接数据、获取交易和交易速度模块对象、读取通用配置、加载交易速度配置、过滤登录类型以及初始化历史账号索引映射。
     */
    private void initTradeModules() {
        // Leftover connection data is cleared once and the flag reset, before the modules are
        // queried.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }

        // Modules are looked up by name from the platform controller.
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);

        // Order matters: filterLoginTypes needs loginResultJson from loadTradeSpeedConfig.
        readCommConfig();

        loadTradeSpeedConfig();
        filterLoginTypes();

        // 初始化历史上次选择账号索引映射
        accountIndexMap = new HashMap<>();
    }

    /**
     * Reads SelectServByAcc from PbCommConfig.ini, defaulting to 0, which leaves isOnlineTimeSet
     * false.
     */
    private void readCommConfig() {
        PbIniFile commFile = new PbIniFile();
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        commFile.setFilePathAndName(mActivity.getApplicationContext(), filePath);
        if (commFile != null) {
            int iSelectServByAccValue = commFile.ReadInt("SelectServByAcc", "SelectServByAcc", 0);
            isOnlineTimeSet = (iSelectServByAccValue > 0) ? true : false;
        }
    }

    /**
     * Example: the first call with 1024 bytes returns 3000, so a 3001-byte buffer is allocated and
     * read again. -1 and -3 from the final call are logged as file and parse errors and stop here.
     */
    private void loadTradeSpeedConfig() {
        int configSize = 1024;
        byte[] configBuffer = new byte[configSize];
        //读取成功时按返回的长度重新申请缓冲区再读取一次
        int len = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(configSize, configBuffer);
        if (len > 0) {
            configSize = len + 1;
            configBuffer = new byte[configSize];
            len = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(configSize, configBuffer);
        }
        if (len == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        }
        if (len == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }
        if (configBuffer == null || configBuffer.length == 0) {
            return;
        }
        // 去掉末尾的0字节
        int realLen = configBuffer.length - 1;
        // Trims trailing zero bytes. Example: an 8-byte buffer holding "abc" and five zeros starts
        // realLen at 7 and drops it once per zero to 2; the increment then gives 3, so "abc" is
        // kept.
        for (int i = configBuffer.length - 1; i >= 0; i--) {
            if (configBuffer[i] == 0) {
                realLen--;
                if (realLen == 0) {
                    break;
                }
            } else {
                break;
            }
        }
        realLen++;
        pendingPassword = new String(configBuffer, 0, realLen);
        if (pendingPassword == null || pendingPassword.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }
        //解析
        loginResultJson = (JSONObject) JSONValue.parse(pendingPassword);
        if (loginResultJson == null) {
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Keeps the order of the supported-type list, not the file's order. Example: supported "8","6"
     * and file "6","8","0" give "8","6".
     */
    private void filterLoginTypes() {
        if (loginResultJson == null) return;
        JSONArray loginTypesArray = (JSONArray) loginResultJson.get("LoginType");
        JSONArray filteredLoginTypesArray = new JSONArray();
        ArrayList<String> supportTypes = PbGlobalData.getInstance().getJYSupportTypeArray();
        for (String supportType : supportTypes) {
            int len = loginTypesArray.size();// 遍历登录类型
            for (int i = 0; i < len; i++) {
                if (supportType.equalsIgnoreCase((String) loginTypesArray.get(i))) {
                    filteredLoginTypesArray.add(supportType);
                }
            }
        }
        accountJsonArray = filteredLoginTypesArray;
    }

    /**
     * Only when neither autoSelectLoginType nor isLoginInProgress is set does it clear the type
     * and server rows and consider auto-routing; with mIsNeedLoginRefresh false it just shows the
     * form. A single supported type becomes the goto type. A goto type of 0 or more reuses a
     * logged-in account, -1 routes by the number of logged-in accounts, and anything else shows
     * the form.
     */
    private void refreshLoginState() {
        if (!autoSelectLoginType && !isLoginInProgress) {
            loginTypeText.setText("");
            nodeConfig = null;
            currentNodeIndex = 0;
            serverText.setText("");
            configJson = null;
            serverLayout.setClickable(false);
            if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                resetLoginForm();
                return;
            }
            if (accountJsonArray != null && accountJsonArray.size() == 1) {
                String type = (String)accountJsonArray.get(0);
                PbJYDataManager.getInstance().setGotoLoginType(type);
            }
            String type = PbJYDataManager.getInstance().getGotoLoginType();
            int nType = PbSTD.StringToInt(type);
            if (nType >= 0) {
                loginByLoginType(type);
            } else if (nType == -1) {
                // -1 with one logged-in account opens that account's page, and with several shows
                // the logged-in tab.
                List<PbUser> jyHistoryUsers = refreshLoggedInUsers();
                if (jyHistoryUsers.size() == 0) {
                    resetLoginForm();
                } else if (jyHistoryUsers.size() == 1) {
                    PbUser user = jyHistoryUsers.get(0);
                    openPageByType(user.getLoginType());
                } else if (jyHistoryUsers.size() > 1) {
                    alreadyLoginModeButton.setChecked(true);
                    showAlreadyLoginTab();
                }
            } else if (nType == -2) {
                resetLoginForm();
            } else {
                resetLoginForm();
            }
        } else {
            resetLoginForm();
        }
    }

    /**
     * Type 0 also counts type 5 accounts. With none, the type is kept and the form shown.
     * Otherwise the last account becomes current, reconnect switches to its cid, and its page
     * opens only when trade data exists.
     */
    private void loginByLoginType(String type) {
        String loginType = type;
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);

        if (loginType.equalsIgnoreCase("0")) //类型为0时一并查找类型5的已登录账号
        {
            ArrayList<PbUser> mnusers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5");
            users.addAll(mnusers);
        }

        int count = users.size();
        if (count == 0) {
            this.loginType = loginType;
            this.fromHomeLogin = true;
            resetLoginForm();
            return;
        } else {
            PbUser selectedUser = users.get(count - 1);
            PbJYDataManager.getInstance().resetCurrentCid(selectedUser.getAccount(), selectedUser.getAccountType(), selectedUser.getLoginType());
            PbTradeReconnectManager.getInstance().jyChangeAccount(selectedUser.getCid());
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null != tradeData) {
                tradeData.mTradeLoginFlag = true;
                openPageByType(selectedUser.getLoginType());
            }
        }
    }

    /**
     * Back to the login tab, then reloads history and the type view.
     */
    private void resetLoginForm() {
        switchLoginTab(false);
        alreadyLoginMode = false;
        initLoginData();
    }
    private ListView alreadyLoginListView;
    //保存账户
    private CheckBox autoLoginBox, riskBookCheckBox;
    private PopupWindow accountPopup, keyboardPopWindow;
    private PbRiskBookDialog riskBookDialog;
    private PbAlertDialog alertDialog;
    /**
     * onlineTimeIndex holds a minute count from TRADE_ONLINE_TIME_ARRAY, not an array index.
     */
    private int loginTypeIndex = 0, onlineTimeIndex, currentNodeIndex = 0, accountTypeIndex = 0;
    private String tradeServerIp, nodeName, nodeId, nodeNavTitle, nodeNavColor, nodeSystemType;
    // The real password; the password field may only show mask dots.
    private String passwordText, account, accountType, accountGroup, ppfType2, cachedRiskBookText;
    private Dialog onlineTimeDialog;
    // 已登录账户列表
    private List<PbUser> accountList;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    /**
     * Minutes offered. TRADE_ONLINE_TIME_STRING_ARRAY holds the labels at the same positions, and
     * the default is the fourth entry, 60.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    String mnInitialFunds, authCode, cacheKey;

    private void switchLoginTab(boolean alreadyLogin) {
        if (alreadyLogin) {
            // setChecked fires the radio group listener, which comes back here through
            // showAlreadyLoginTab or resetLoginState. The isChecked guard stops the second pass
            // from firing again.
            if (alreadyLoginModeButton != null && !alreadyLoginModeButton.isChecked()) {
                alreadyLoginModeButton.setChecked(true);
            }
            confirmButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            alreadyLoginTabButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            loginItemsLayout.setVisibility(View.GONE);
            alreadyLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (accountTypeRadio != null && !accountTypeRadio.isChecked()) {
                accountTypeRadio.setChecked(true);
            }
            confirmButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            alreadyLoginTabButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            loginItemsLayout.setVisibility(View.VISIBLE);
            alreadyLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * History must be loaded before updateLoginTypeView reads accounts for the type.
     */
    private void initLoginData() {
        loadHistoryAccounts();
        updateLoginTypeView();
    }

    /**
     * Rebuilds the adapter on each call and preselects the current user's row, or -1 when there is
     * none. Tapping a row makes that account current. A goto type of 0 or more, or -1, opens the
     * account's page; any other value goes to the trade guide.
     */
    private void showAlreadyLoginTab() {
        switchLoginTab(true);
        alreadyLoginMode = true;
        alreadyLoginListView = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);
        refreshLoggedInUsers();
        if (accountList != null && !accountList.isEmpty()) {
            alreadyLoginAdapter = new PbAlreadyLoginAccountAdapter(accountList, mActivity, handler);
            int selectedIndex = findCurrentUserIndex();
            alreadyLoginAdapter.setSelection(selectedIndex);
            alreadyLoginListView.setAdapter(alreadyLoginAdapter);
            alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbTradeLoginFragment.class);
                    alreadyLoginAdapter.setSelection(position);
                    alreadyLoginAdapter.notifyDataSetChanged();
                    PbUser selectedUser = alreadyLoginAdapter.getItem(position);
                    String account = selectedUser.getAccount();
                    String accountType = selectedUser.getAccountType();
                    String loginType = selectedUser.getLoginType();
                    PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                    PbTradeReconnectManager.getInstance().jyChangeAccount(selectedUser.getCid());
                    int gotoLoginType = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
                    if (gotoLoginType >= 0) {
                        openPageByType(selectedUser.getLoginType());
                    } else if (gotoLoginType == -1) {
                        openPageByType(loginType);
                    } else if (gotoLoginType == -2) {
                        gotoTradeGuide(loginType);
                    } else {
                        gotoTradeGuide(loginType);
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
        }
    }

    /**
     * Loads saved accounts into the account data manager for later per-type lookups.
     */
    private void loadHistoryAccounts() {
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext());
    }

    /**
     * Clears the account field, restores the save box from IsSaveAccount (default true), then
     * fills the field with the first saved account for the type. applyNodeSelection runs before
     * the text is set.
     */
    private void loadAccountsByLoginType(String loginType) {
        if (historyAccounts2 != null) {
            historyAccounts2.clear();
        }
        account = "";
        accountEdit.setText("");
        isPasswordMasked = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
        autoLoginBox.setChecked(isPasswordMasked);
        ArrayList<PbUser> accounts = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        if (accounts != null && !accounts.isEmpty()) {
            historyAccounts2 = accounts;
            if (accountListBackup != null) {
                accountListBackup.clear();
                if (historyAccounts2 != null && historyAccounts2.size() > 0) {
                    accountListBackup.addAll(historyAccounts2);
                }
            }
            selectedUser = historyAccounts2.get(0);
            applyNodeSelection();
            if (selectedUser != null) {
                String accountName = selectedUser.getAccount();
                accountEdit.setText(accountName);
                accountEdit.setSelection(accountName.length());
            }
        }
    }

    /**
     * The Timeout preference holds minutes. The default TRADE_ONLINE_TIME_ARRAY[3] is 60, shown as
     * "60分钟".
     */
    private void loadTimeoutConfig() {
        onlineTimeIndex = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        keepTimeText.setText(onlineTimeIndex + "分钟");
    }

    /**
     * One supported type locks the row and forces loginType to it; several types make the row
     * clickable.
     */
    private void updateLoginTypeView() {
        if (accountJsonArray != null && !accountJsonArray.isEmpty()) {
            if (accountJsonArray.size() == 1) {
                loginTypeLayout.setClickable(false);
                loginTypeArrow.setVisibility(View.INVISIBLE);
                loginType = (String) accountJsonArray.get(0);
            } else {
                loginTypeLayout.setClickable(true);
                loginTypeArrow.setVisibility(View.VISIBLE);
            }
            refreshLoginTypeSelection();
        }
    }

    /**
     * remove false adds the account at position 0 and stores IsSaveAccount true; remove true
     * deletes it and stores false.
     */
    private void saveAccountToMyTrade(boolean remove) {
        PbUser user = new PbUser(loginType, accountType, account, nodeName, tradeServerIp, nodeId, ppfType2);
        user.setNodeNavTitle(nodeNavTitle);
        user.setNodeNavColor(nodeNavColor);
        user.setNodeSystemType(nodeSystemType);
        if (!remove) {
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(user, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(user);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
        // The ids are compared one at a time, so the first match wins. Early returns call
        // onClickEventEnd themselves.
        if (v.getId() == loginButton.getId()) {
            fingerprintLoginPending = false;
            login();
        } else if (v.getId() == loginTypeLayout.getId()) {
            if (this.autoSelectLoginType) {
                // With a preselected type the picker opens only for 0 or 5, and only if both 0 and
                // 5 are supported.
                if (loginType == null || (!loginType.equalsIgnoreCase("0") && !loginType.equalsIgnoreCase("5"))) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                if (accountJsonArray == null || accountJsonArray.isEmpty() || !accountJsonArray.contains("0") || !accountJsonArray.contains("5")) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            boolean inputNull = loginTypeText.getText().length() > 0 ? false : true;
            Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
            if (accountJsonArray != null) {
                intent.putExtra("LoginTypeList", accountJsonArray);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            // A false mIsNeedLoginRefresh stops refreshLoginState from auto-routing when the
            // fragment resumes after the picker.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, PbAppConstants.TRADE_LOGIN_TYPE_REQUEST);
        } else if (v.getId() == serverLayout.getId()) {
            boolean inputNull = serverText.getText().length() > 0 ? false : true;
            Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
            if (nodeConfig != null) {
                intent.putExtra("NodeList", nodeConfig);
                intent.putExtra("CurrentLoginServerIndex", currentNodeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, PbAppConstants.TRADE_LOGIN_SERVER_REQUEST);
        } else if (v.getId() == accountTypeText.getId()) {
            if (accountPopup != null && accountPopup.isShowing()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // showAccountPopup builds a new popup on each open.
            showAccountPopup();
            accountPopup.showAsDropDown(accountDropLayout);
        } else if (v.getId() == verifyCodeLabel.getId()) {
            if (keyboardPopWindow != null && keyboardPopWindow.isShowing()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            showLoginPopupWindow();
            keyboardPopWindow.showAsDropDown(checkCodeLayout);
        } else if (v.getId() == captchaImage.getId())
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        else if (v.getId() == keepTimeText.getId()) {
            if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            showOnlineTimeDialog();
        } else if (v.getId() == confirmButton.getId())
            resetLoginState();
        else if (v.getId() == alreadyLoginTabButton.getId())
            showAlreadyLoginTab();
        else if (v.getId() == accountClearButton.getId()) {
            account = "";
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (v.getId() == clearPasswordIcon.getId()) {
            // isDialogShowing is set after setText because the text watcher resets it to false on
            // that change.
            passwordText = "";
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            isDialogShowing = true;
        } else if (v.getId() == clearVerifyCodeIcon.getId()) {
            verifyCodeEdit.setText("");
            verifyCodeEdit.requestFocus();
        } else if (v.getId() == clearCommPwdIcon.getId()) {
            commPwdEdit.setText("");
            commPwdEdit.requestFocus();
        } else if (v.getId() == backIcon.getId())
            mActivity.finish();
        else if (v.getId() == bindTipText.getId() || v.getId() == loginStateText.getId()) {
            showRiskBook();
        } else if (v.getId() == fingerprintIcon.getId()) {
            // Fingerprint login also needs the risk book accepted.
            if (biometricEnabled) {
                startFingerprintLogin();
            } else {
                showMessageDialog("请确认已读电子交易风险书");
            }
        } else if (v.getId() == futureQueryView.getId()) {
            // The typed account, when present, is appended as userId to the future-query page URL.
            account = accountEdit.getText().toString().trim();
            String folderPath = "web1/modules/futureQuery/index.html#?userId=";
            if (!TextUtils.isEmpty(account)) {
                folderPath = folderPath + account;
            }
            String mUrl = PbConfManager.getInstance().getValidUrl(folderPath);
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
            intent.putExtra("url", mUrl);
            PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, mActivity, intent, false));
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Type 1 shows the text dialog and type 2 opens the H5 page; other types do nothing.
     */
    private void showRiskBook() {
        String tradeRiskBookType = PbGlobalData.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(tradeRiskBookType)) {
            if (tradeRiskBookType.equals("1")) {
                showRiskBookDialog();
            } else if (tradeRiskBookType.equals("2")) {
                openRiskBookPage();
            }
        }
    }

    /**
     * Marks the book accepted before opening the page.
     */
    private void openRiskBookPage() {
        acceptRiskBook();
        String riskUrl = PbGlobalData.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", riskUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent, false));
    }

    /**
     * Stores the config-center version only when it is newer than the stored one or none is
     * stored. Example: stored "2", config "1" keeps "2". setChecked reaches onCheckedChanged,
     * which ignores changes that are not presses.
     */
    private void acceptRiskBook() {
        biometricCheckBox.setChecked(true);
        if (!biometricEnabled) {
            biometricEnabled = true;
        }
        String version = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        String riskBookVersion = getRiskBookVersion();
        int riskBookVersionInt = PbSTD.StringToInt(riskBookVersion);
        int newVersionInt = PbSTD.StringToInt(version);
        if (newVersionInt > riskBookVersionInt || TextUtils.isEmpty(riskBookVersion)) {
            saveRiskBookVersion(version);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    final void onRiskBookAcceptClicked(View view) {
        acceptRiskBook();
    }

    /**
     * Resets the stored version to "1", so a later accept writes the config version only when it
     * is above 1.
     */
    private void rejectRiskBook() {
        biometricCheckBox.setChecked(false);
        if (biometricEnabled) {
            biometricEnabled = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        saveRiskBookVersion("1");
    }

    private boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    private String getRiskBookVersion() {
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "RiskBookVersion", "1");
    }

    private void saveRiskBookVersion(String riskBookVersion) {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", riskBookVersion);
    }

    /**
     * Unlike the automatic prompt, this also accepts a binding under the compat key and explains
     * why it cannot start. accTypes must already be loaded by updateAccountTypes.
     */
    private void startFingerprintLogin() {
        fingerprintLoginPending = true;
        account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showMessageDialog("账户不能为空!");
        } else {
            accountType = (String) accTypes.get(accountTypeIndex);
            PbUser accountUser = new PbUser(loginType, accountType, account);
            accountUser.mAccountGroup = accountGroup;
            boolean hasDefaultUser = PbUiFingerPrintController.getInstance().hasBind(accountUser.getAccountKey())
                    || PbUiFingerPrintController.getInstance().hasBind(accountUser.getAccountKeyCompat());
            if (hasDefaultUser) {
                String promptMessage = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));
                String title = "输入当前手机已有指纹";
                PbFingerPrintManager.getInstance().startFingerprintAuthentication(promptMessage, title);
            } else {
                showMessageDialog("该账号还未开启指纹登录!");
            }
        }
    }

    /**
     * Silent variant. It is skipped after a completed trade login, an empty account or unloaded
     * account types, and it checks only the primary key. It sets fingerprintLoginPending even when
     * no prompt starts.
     */
    private void tryFingerprintAuthentication() {
        if (isTradeLoginActive)
            return;
        fingerprintLoginPending = true;
        account = accountEdit.getText().toString();
        if (!TextUtils.isEmpty(account) && accTypes != null) {
            accountType = (String) accTypes.get(accountTypeIndex);
            PbUser accountUser = new PbUser(loginType, accountType, account);
            accountUser.mAccountGroup = accountGroup;
            boolean hasDefaultUser = PbUiFingerPrintController.getInstance().hasBind(accountUser.getAccountKey());
            if (hasDefaultUser) {
                String promptMessage = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));
                String title = "输入当前手机已有指纹";
                PbFingerPrintManager.getInstance().startFingerprintAuthentication(promptMessage, title);
            }
        }
    }

    /**
     * Sent only for a positive cid.
     */
    private void requestRiskBookReadStatus() {
        if (currentCid > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(currentCid, mPagerId, mPagerId, "");
        }
    }

    private String readRiskBookText() {
        // The risk book text is cached in cachedRiskBookText, so the file is read only while that
        // field is empty.
        cachedRiskBookText = new PbFileService(mActivity).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
        return cachedRiskBookText;
    }

    /**
     * Someone who has not accepted gets "确认(3)" and a 3-second countdown. Someone who has accepted
     * gets an enabled "确认". Any open dialog is closed first so only one exists.
     */
    private void showRiskBookDialog() {
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String riskBookText = TextUtils.isEmpty(cachedRiskBookText) ? readRiskBookText() : cachedRiskBookText;
        int second = 3;
        String positiveButtonText = biometricEnabled ? "确认" : String.format("确认(%d)", second);
        riskBookDialog = new PbRiskBookDialog(mActivity)
                .builder()
                .setTitle(getResources().getString(R.string.IDS_RishkBookName))
                .setMsg(riskBookText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(positiveButtonText, view -> acceptRiskBook());
        riskBookDialog.show();
        if (!biometricEnabled) {
            riskBookDialog.startCountDown(second);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
    }

    /**
     * Confirm reopens the risk book by its type.
     */
    private void showRiskBookAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请确认已读电子交易风险书").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbTradeLoginFragment.class);
                showRiskBook();
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * Skipped while the activity is gone or finishing.
     */
    private void showPenetrationError() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("采集穿透式信息异常，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {
        }).show();
    }
    public final static String[] TRADE_ONLINE_TIME_STRING_ARRAY = new String[]{"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    private ImageView iconView;

    private String loginTypeTitle;
    private ListView popupListView;
    /**
     * Index into pwdChangeTypes and the verify names. setupVerifyType resets it to 0 and
     * YanZhengAdapter changes it.
     */
    private int verifyTypeIndex = 0;

    /**
     * Used only by the online-time dialog as the selected grid position. The initial 4 is replaced
     * when onlineTimeIndex matches an entry.
     */
    private int maxPasswordLength = 4;
    private boolean communicationPasswordRequired;//是否需要通信密码
    /**
     * Verify type names for the verify popup and label, filled by setupVerifyType.
     */
    private ArrayList<String> historyAccounts = new ArrayList<>();

    /**
     * Checks in order: risk book accepted, SMS phone stored when SMS verify is on, account types
     * loaded, input valid, account not already logged in. Only then does it show progress, start
     * the timer, set the current node, collect the verify extras and post the request.
     */
    private void login() {
        if (!biometricEnabled) {
            showRiskBookAlert();
            return;
        }
        if (isSmsVerifyEnabled() && !hasSavedSmsPhone()) {
            openSmsVerification();
            return;
        }
        if (accTypes == null) {
            return;
        }
        accountType = (String) accTypes.get(accountTypeIndex);
        account = accountEdit.getText().toString();

        if (!validateLoginInput()) {
            return;
        }
        // 交易账户是否已经登录
        if (isAccountAlreadyLoggedIn()) {
            showMessageDialog("账号已登录!");
            return;
        }

        showProgress();
        startLoginTimer();
        // +1 because node keys start at Node1.
        if (isOnlineTimeSet) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
        }
        HashMap<String, String> extras = new HashMap<String, String>();

        // 验证方式
        if (pwdChangeTypes != null && !pwdChangeTypes.isEmpty()) {
            // Example: pwdChangeTypes "2" and code "1234" add STEP_DTMMLB "2" and STEP_DTMM
            // "1234".
            int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
            if (verifyType != 1) {// 本地图形验证码不上送
                extras.put(PbSTEPDefine.STEP_DTMMLB, String.valueOf(verifyType));
                extras.put(PbSTEPDefine.STEP_DTMM, verifyCodeEdit.getText().toString());
            }
        }
        // For the communication password, the fixed value "10" goes under key "349" and the text
        // from commPwdEdit goes under key "350".
        if (communicationPasswordRequired) {// 如果是动态密码(通信密码)
            String commPasswordText = commPwdEdit.getText().toString();
            extras.put(PbSTEPDefine.STEP_HXRZ, "10");
            extras.put(PbSTEPDefine.STEP_HXMM, commPasswordText);
        }
        // configJson must be set by loadCurrentNode before this line.
        ppfType2 = configJson.getAsString("PPFType");

        sendLoginRequest(extras, false);
    }

    /**
     * Runs on the handler. The phone sent is the saved SMS number when there is one, otherwise the
     * global number. A fingerprint login uses the local token under the primary key, then the
     * compat key, then passwordText; with no primary but a compat token, the compat token is used.
     */
    private void sendLoginRequest(HashMap<String, String> extras, boolean b) {
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            String phoneNo = PbGlobalData.getInstance().getPhoneNum();
            String smsVerifyPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
            if (!TextUtils.isEmpty(smsVerifyPhoneNum)) {
                phoneNo = smsVerifyPhoneNum;
            }
            String deviceJsonInfo = PbGlobalData.getInstance()
                    .getDeviceJsonInfo(loginType, phoneNo, extras, authenticationCode);
            String password = passwordText;
            if (fingerprintLoginPending) {//如果是指纹登录
                PbUser user = new PbUser(loginType, accountType, account);
                user.mAccountGroup = accountGroup;
                String tokenFromLocal = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKey());
                String compatTokenFromLocal = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKeyCompat());
                if (TextUtils.isEmpty(tokenFromLocal)) {
                    password = !TextUtils.isEmpty(compatTokenFromLocal) ? compatTokenFromLocal : password;
                } else {
                    password = tokenFromLocal;
                }
            }
            requestLogin(mPagerId, mPagerId, loginType, accountType,
                    account, password, nodeName, nodeId, 1, deviceJsonInfo);
            PbStampUtil.getInstance().resetFirstStamp(getActivity(), account + "_" + loginType + "_" + nodeName + "_" + nodeId);
            PbStampUtil.getInstance().stampTime("send login request");
        });
    }

    /**
     * Back to the login tab with cleared inputs.
     */
    private void resetLoginState() {
        switchLoginTab(false);
        clearInputs();
        alreadyLoginMode = false;
    }

    /**
     * A null type, account type or account counts as logged in, so login shows the logged-in
     * message. A match needs equal type, account type and account plus mTradeLoginFlag, and each
     * logged-in cid must have a trade data entry.
     */
    private boolean isAccountAlreadyLoggedIn() {
        if (loginType == null || accountType == null || account == null) {
            return true;
        }
        refreshLoggedInUsers();
        if (accountList == null || accountList.isEmpty()) {
            return false;
        }
        HashMap<Integer, PbTradeData> map = PbJYDataManager.getInstance().mTradeDataMap;

        for (PbUser loggedUser : accountList) {
            boolean tradeLoginFlag = map.get(loggedUser.getCid()).mTradeLoginFlag;
            if (loginType.equals(loggedUser.getLoginType()) &&
                    accountType.equals(loggedUser.getAccountType()) &&
                    account.equals(loggedUser.getAccount()) &&
                    tradeLoginFlag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also clears mIsNeedLoginRefresh.
     */
    private void gotoTradeGuide(String onlineType) {
        tradeFragmentListener.gotoTradeGuideFragment(onlineType);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    // 根据类型打开对应的交易页面
    private void openPageByType(String onlineType) {
        // Types map to pages: 8 FUTURE_XD, 6 OPTION_XD, 0 and 5 STOCK_BUY, 7 GOLD_XD, 10 CASH_XD,
        // 9 WAIPAN_XD. Unknown types open nothing, but the guide listener is still called.
        if (onlineType.equalsIgnoreCase("8")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);

            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("6")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("0") || onlineType.equalsIgnoreCase("5")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("7")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            PbUICommand command = new PbUICommand(
                    PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, mActivity,
                    intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("10")) {
            Intent intent = new Intent();
            intent.putExtra("pageId",
                    PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);

            PbUICommand command = new PbUICommand(
                    PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, mActivity,
                    intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("9")) {
            Intent intent = new Intent();
            intent.putExtra("pageId",
                    PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);

            PbUICommand command = new PbUICommand(
                    PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        tradeFragmentListener.gotoTradeGuideFragment(onlineType);
    }

    /**
     * Position of the current user's cid in accountList, or -1.
     */
    private int findCurrentUserIndex() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer cid = currentUser.getCid();

        for (int i = 0; i < accountList.size(); i++) {
            if (cid == accountList.get(i).getCid()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Refills accountList in place, so adapters holding it see the new rows after
     * notifyDataSetChanged.
     */
    private List<PbUser> refreshLoggedInUsers() {
        if (accountList == null) {
            accountList = new ArrayList<>();
        }

        accountList.clear();
        ArrayList<PbUser> loggedUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        accountList.addAll(loggedUsers);
        return accountList;
    }

    /**
     * Each failure shows one alert and stops. Order: type title, server, account, password
     * (skipped for fingerprint), verify code for types 1 and 2, communication password. Type 1
     * compares without case against PbCheckCode, and a mismatch draws a new captcha.
     */
    private boolean validateLoginInput() {
        if (loginTypeTitle == null || loginTypeTitle.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请选择交易类型!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (null == nodeName || nodeName.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请选择交易服务器!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (null == account || account.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("账户不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            accountEdit.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if ((!fingerprintLoginPending) && (passwordText == null || passwordText.length() == 0)) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            passwordEdit.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (pwdChangeTypes != null && !pwdChangeTypes.isEmpty()) {
            String verifyCodeText = verifyCodeEdit.getText().toString();
            int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
            if (verifyType == 1) {// 验证码
                String realCode = PbCheckCode.getInstance().getCode();
                if (verifyCodeText.isEmpty()) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("验证码不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                } else if (!verifyCodeText.equalsIgnoreCase(realCode)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("验证码不正确!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    verifyCodeEdit.setText("");
                                    captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                }
            } else if (verifyType == 2) {// 动态口令
                if (verifyCodeText.isEmpty()) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("动态口令不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                }
            }
        }
        if (communicationPasswordRequired) {// 通信密码(动态密码)
            String commPasswordText = commPwdEdit.getText().toString();
            if (commPasswordText.isEmpty()) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("动态密码不能为空!")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .show();
                return false;
            }
        }

        return true;
    }

    /**
     * Marks the cell whose minutes equal onlineTimeIndex. Picking a cell stores its minutes and
     * closes the dialog, e.g. position 2 gives 30.
     */
    private void showOnlineTimeDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.rl_online, "c_7_1");
        currentOnlineTimeText = (TextView) view.findViewById(R.id.tv_current_baochitime);
        currentOnlineTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_current_baochitime, "c_1_2");


        dismissOnlineTimeDialog();
        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(view);


        GridView gridView = (GridView) view.findViewById(R.id.gv_online_time_list);
        final ArrayList<String> gridData = new ArrayList<String>();

        currentOnlineTimeText.setText(onlineTimeIndex + "分钟");
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++) {
            gridData.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            if (onlineTimeIndex == TRADE_ONLINE_TIME_ARRAY[i]) {
                maxPasswordLength = i;
            }
        }

        final BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity, gridData);
        adapter.setSelectedIndex(maxPasswordLength);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbTradeLoginFragment.class);
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                maxPasswordLength = position;
                onlineTimeIndex = TRADE_ONLINE_TIME_ARRAY[maxPasswordLength];
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", onlineTimeIndex);
                dismissOnlineTimeDialog();
                MethodInfo.onItemClickEnd();
            }
        });


        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    /**
     * Closing also refreshes keepTimeText.
     */
    private void dismissOnlineTimeDialog() {
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            keepTimeText.setText(onlineTimeIndex + "分钟");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab colors depend on the theme, then the tab's content is switched.
        if (checkedId == accountTypeRadio.getId()) {
            if(PbThemeManager.getInstance().isBlackTheme()){
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }

            resetLoginState();
        } else if (checkedId == alreadyLoginModeButton.getId()) {
            if(PbThemeManager.getInstance().isBlackTheme()){
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color1));
            }
            showAlreadyLoginTab();
        }
    }

    /**
     * Half the screen width and lists the verify type names. It is focusable, so it takes touch
     * and key focus while open.
     */
    private void showLoginPopupWindow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);

        WindowManager wm = mActivity.getWindowManager();
        Point pt = new Point();
        wm.getDefaultDisplay().getSize(pt);
        int screenWidth = pt.x;
        int dropdownWidth = screenWidth / 2;

        keyboardPopWindow = new PopupWindow(view, dropdownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        keyboardPopWindow.setFocusable(true);

        popupListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> entryList = new ArrayList<>();

        for (String account : historyAccounts) {
            entryList.add(account);
        }

        popupListView.setAdapter(new YanZhengAdapter(mActivity, entryList));
    }
    private TextView nodeTitleText;

    private ListView lv_tradelogin_account;
    /**
     * Parallel arrays from the node config: AccType codes and display names at the same positions.
     * accountTypeIndex points into both.
     */
    private JSONArray accTypes, accTypeNames;

    /**
     * First AccTypeCount names, used as the account-type popup rows.
     */
    private ArrayList<String> accountNameList = new ArrayList<String>();

    // 模拟帐号用到字段
    String mnInitialPassword, openAccountUrl, mnOpenH5Url;

    /**
     * AccTypeName must hold at least AccTypeCount entries. Example: AccType "A","B" with a history
     * user of type "B" gives index 1. More than one type adds a drop arrow and opens the picker.
     */
    private void updateAccountTypes() {
        int count = PbSTD.StringToInt(configJson.getAsString("AccTypeCount"));
        if (count <= 0) {
            return;
        }

        xwlbType = configJson.getAsString("XWLB");
        accTypeNames = (JSONArray) configJson.get("AccTypeName");
        accTypes = (JSONArray) configJson.get("AccType");

        if (accTypes == null || accTypeNames == null) {
            return;
        }
        accountTypeIndex = 0;
        if (curUser != null) {
            accountTypeIndex = findAccTypeIndex(accTypes, curUser);
        }
        if (accTypeNames != null && accTypeNames.size() > 0) {
            accountTypeText.setText((String) accTypeNames.get(accountTypeIndex));
        }

        Drawable moreDrawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
        moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
        if (count > 1) {
            accountTypeText.setCompoundDrawables(null, null, moreDrawable, null);
            accountTypeText.setOnClickListener(this);

        } else {
            accountTypeText.setCompoundDrawables(null, null, null, null);
            accountTypeText.setClickable(false);
        }
        accountNameList.clear();
        for (int j = 0; j < count; j++) {
            accountNameList.add((String) accTypeNames.get(j));
        }
    }

    /**
     * History account that node and account-type choices follow. It comes from the first history
     * account or a matching system type, and is cleared when the type has no history.
     */
    private PbUser curUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // A picked type resets selectedNodeIndex to -1 and restores that type's remembered node
        // index.
        if (requestCode == PbAppConstants.TRADE_LOGIN_TYPE_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_TYPE_RESULT) { // 交易登录类型选择返回
            loginTypeIndex = bundle.getInt("LoginTypeIndex");
            loginType = (String) this.accountJsonArray.get(loginTypeIndex);
            if (!isKeyboardShowing) {
                autoSelectLoginType = false;
            }

            // The goto type is updated only when it is already 0 or more.
            int gotoIndex = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
            if (gotoIndex >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }

            if (!accountIndexMap.containsKey(loginType)) {
                setAccountIndex(loginType, 0);
            }
            currentNodeIndex = getAccountIndex(loginType);

            selectedNodeIndex = -1;
            clearInputs();
            refreshLoginTypeSelection();
            showOptionDataWarning();

        } else if (requestCode == PbAppConstants.TRADE_LOGIN_SERVER_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_SERVER_RESULT) { // 交易节点选择返回
            selectedNodeIndex = bundle.getInt("LoginServerIndex");
            applyNodeSelection();

        } else if (requestCode == PbAppConstants.TRADE_LOGIN_MNJY_OPEN_REQUEST && resultCode == PbAppConstants.TRADE_LOGIN_MNJY_RESULT) { // 模拟开户
            String retData = bundle.getString("PbKey_H5_Moni_Trade");
            pendingLoginType = null;
            if ("1".equals(retData)) {
                requestOpenAccount();
            }
        }
    }

    /**
     * Half the screen width, listing accountNameList.
     */
    private void showAccountPopup() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = mActivity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int windowWidth = point.x / 2;

        accountPopup = new PopupWindow(popView, windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int color = PbThemeManager.getInstance().getColorById("c_4_3");
        accountPopup.setBackgroundDrawable(new ColorDrawable(color));
        accountPopup.setFocusable(true);

        lv_tradelogin_account = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> list = new ArrayList<String>();
        for (String str : accountNameList) {
            list.add(str);
        }
        lv_tradelogin_account.setAdapter(new AccountTypeAdapter(mActivity, list));
    }

    /**
     * Resolves loginType, syncs loginTypeIndex and the title, then loads history and the node
     * config. An unsupported type stops after setting the row's clickability, leaving the old node
     * config in place.
     */
    private void refreshLoginTypeSelection() {
        if (TextUtils.isEmpty(loginType) || (!autoSelectLoginType && !fromHomeLogin)) {
            // 使用选择的登录类型
            loginType = (String) this.accountJsonArray.get(loginTypeIndex);
        }

        for (int i = 0; i < this.accountJsonArray.size(); i++) {
            if (((String) this.accountJsonArray.get(i)).equalsIgnoreCase(loginType)) {
                loginTypeIndex = i;
                break;
            }
        }

        // 普通交易类型不可用时改用信用交易
        if (loginType.equalsIgnoreCase("0") && accountJsonArray != null && !accountJsonArray.isEmpty()) {
            if (accountJsonArray.contains("0")) {// 普通交易
                loginType = "0";
            } else if (accountJsonArray.contains("5")) {// 融资融券
                loginType = "5";
            }
        }

        setLoginTypeTitle(loginType);

        // Unsupported types also leave the title empty, which validateLoginInput rejects.
        if (!this.accountJsonArray.contains(loginType)) {
            if (isKeyboardShowing) {// 禁用登录类型的点击事件
                loginTypeLayout.setClickable(false);
                loginTypeArrow.setVisibility(View.INVISIBLE);
                serverArrowIcon.setVisibility(View.INVISIBLE);
            } else {// 启用登录类型的点击事件
                loginTypeLayout.setClickable(true);
                loginTypeArrow.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 期货开户查询入口
        if (isFutureQueryEnabled()) {
            futureQueryView.setVisibility(View.VISIBLE);
        } else {
            futureQueryView.setVisibility(View.GONE);
        }

        // A curUser that is already set is kept. Only a null curUser takes the first history
        // account, and an empty history clears it.
        getHistoryAccListByLoginType();
        if (historyAccounts2 != null && !historyAccounts2.isEmpty()) {
            if (this.curUser == null) {
                this.curUser = this.historyAccounts2.get(0);
            }
            if (accountListBackup != null) {
                accountListBackup.clear();
                accountListBackup.addAll(historyAccounts2);
            }
        } else {
            this.curUser = null;
        }
        // 加载该登录类型的节点配置
        loadLoginTypeConfig();
    }

    /**
     * 期货开户查询功能是否开启
     */
    private boolean isFutureQueryEnabled() {
        // Shown only for type 8 with the appSetting flag equal to 1.
        return "8".equalsIgnoreCase(loginType) && 1 == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting","isOnFutureQuery"));

    }

    /**
     * An unsupported type leaves the title empty, and validateLoginInput then asks for a trade
     * type.
     */
    private void setLoginTypeTitle(String type) {
        loginTypeTitle = "";
        if (!this.accountJsonArray.contains(type)) {
            this.loginTypeText.setText(loginTypeTitle);
            return;
        }

        if (type.equals("8")) {
            loginTypeTitle = "期货交易";
        } else if (type.equals("6")) {
            loginTypeTitle = "股票期权交易";
        } else if (type.equalsIgnoreCase("0")) {
            loginTypeTitle = "普通沪深交易";
        } else if (type.equalsIgnoreCase("5")) {
            loginTypeTitle = "融资融券交易(信用交易)";
        } else if (type.equalsIgnoreCase("7")) {
            loginTypeTitle = "黄金交易";
        } else if (type.equalsIgnoreCase("10")) {
            loginTypeTitle = "现货交易";
        } else if (type.equalsIgnoreCase("9")) {
            loginTypeTitle = "外盘交易";
        }
        this.loginTypeText.setText(loginTypeTitle);
    }

    // 加载指定交易类型的节点配置
    private void loadLoginTypeConfig() {
        // Looks up, e.g., "LoginType_8". The object and its NodeCount must exist. A single node
        // hides the server arrow and disables the row.
        nodeConfig = (JSONObject) loginResultJson.get("LoginType_" + loginType);
        int nodeCount = ((Integer) this.nodeConfig.getAsNumber("NodeCount")).intValue();
        if (nodeCount == 1) {
            serverArrowIcon.setVisibility(View.INVISIBLE);
            this.serverLayout.setClickable(false);
        } else {
            serverLayout.setOnClickListener(this);
            serverArrowIcon.setVisibility(View.VISIBLE);
        }
        applyNodeSelection();
    }

    /**
     * Priority: a pending system type other than "0" picks by SystemType. Otherwise the history
     * user's node is used, overridden by selectedNodeIndex when set, which is also remembered.
     * Example: a user on Node3 gives index 2, and picker choice 0 gives 0 and stores it.
     */
    private void applyNodeSelection() {
        if (nodeConfig == null) {
            return;
        }

        if (pendingLoginType != null && !pendingLoginType.isEmpty() && !pendingLoginType.equalsIgnoreCase("0")) {
            selectNodeBySystemType();

        } else {
            if (curUser != null) {
                currentNodeIndex = getNodeIndexForUser(curUser) - 1;
            }

            if (selectedNodeIndex >= 0) {
                if (currentNodeIndex != selectedNodeIndex) {
                    currentNodeIndex = selectedNodeIndex;
                    setAccountIndex(loginType, currentNodeIndex);
                }
            }

            loadCurrentNode();
        }

        // The fingerprint icon needs the node flag and a capable device.
        if (isBiomAuthLoginEnabled() && isFingerprintAvailable()) {

            fingerprintIcon.setVisibility(View.VISIBLE);
        } else {
            fingerprintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads Node(currentNodeIndex+1). A missing node returns with configJson null and the other
     * fields unchanged. PPFType defaults to "" and AccountGroup to "0". The three setup calls read
     * configJson, so they run last.
     */
    private void loadCurrentNode() {
        configJson = (JSONObject) nodeConfig.get("Node" + (currentNodeIndex + 1));
        if (configJson == null) {
            return;
        }
        nodeName = configJson.getAsString("NodeName");
        authenticationCode = configJson.getAsString("AuthenticationCode");
        this.serverText.setText(nodeName);
        nodeId = configJson.getAsString("NodeId");
        ppfType = configJson.getAsString("PPFType");
        if (ppfType == null) {
            ppfType = "";
        }
        accountGroup = configJson.getAsString("AccountGroup");
        if (TextUtils.isEmpty(accountGroup)) {
            accountGroup = "0";
        }
        nodeSystemType = configJson.getAsString("SystemType");
        nodeNavTitle = configJson.getAsString("TradeNavigationTitle");
        nodeNavColor = configJson.getAsString("TradeNavTitleBackColor");
        loginInfo = configJson.getAsString("LoginInfo");

        updateAccountTypes();
        setupVerifyType();
        setupSimulatedAccount();
    }

    /**
     * Matches pendingLoginType against the first character of SystemType, so "2" matches "2A". A
     * history account whose full NodeSystemType equals it then overrides with its own node.
     */
    private void selectNodeBySystemType() {
        currentNodeIndex = 0;
        int count = (Integer) this.nodeConfig.getAsNumber("NodeCount");
        for (int i = 0; i < count; i++) {

            JSONObject node = (JSONObject) nodeConfig.get("Node" + (i + 1));
            if (node == null) {
                continue;
            }
            String systemType = node.getAsString("SystemType");
            if (!TextUtils.isEmpty(systemType)) {
                if (pendingLoginType.equalsIgnoreCase(systemType.substring(0, 1))) {
                    currentNodeIndex = i;
                    break;
                }
            }
        }
        curUser = null;
        getHistoryAccListByLoginType();
        for (int index = 0; historyAccounts2 != null && index < historyAccounts2.size(); index++) {

            PbUser user = historyAccounts2.get(index);
            String nodeSystemType = historyAccounts2.get(index).getNodeSystemType();
            if (pendingLoginType != null && pendingLoginType.equalsIgnoreCase(nodeSystemType)) {

                curUser = user;
                break;
            }
        }
        if (curUser != null) {
            currentNodeIndex = getNodeIndexForUser(curUser) - 1;
        }

        loadCurrentNode();
    }

    // 获取用户历史账号对应的交易节点Index
    private int getNodeIndexForUser(PbUser user) {
        int nodeIndex = 1;
        if (nodeConfig == null) {
            return nodeIndex;
        }
        int count = this.nodeConfig.getAsNumber("NodeCount").intValue();
        if (count < 2) {
            return nodeIndex;
        }

        for (int i = 0; i < count; i++) {
            configJson = (JSONObject) nodeConfig.get("Node" + (i + 1));
            if (configJson == null) {
                continue;
            }
            nodeId = configJson.getAsString("NodeId");
            if (nodeId.equalsIgnoreCase(user.getNodeId())) {
                if (user.getLoginType().equalsIgnoreCase(loginType)) {
                    nodeIndex = i + 1;
                }
            }
        }

        return nodeIndex;
    }

    // 模拟开户
    private void setupSimulatedAccount() {
        // MNJY 1 or 2 relabels the form for simulated accounts. 1 also shows the sign-up link. %S
        // upper-cases the initial password in the hint.
        String mnjy = configJson.getAsString("MNJY");
        mnInitialPassword = configJson.getAsString("MNInitialPWD"); // 模拟交易初始密码
        mnInitialFunds = configJson.getAsString("MNInitialFunds"); // 模拟交易初始资金
        openAccountUrl = configJson.getAsString("MNOpenUrl");
        mnOpenH5Url = configJson.getAsString("MNOpenH5Url");

        int value = PbSTD.StringToInt(mnjy);

        if (value == 1 || value == 2) {// 显示模拟开户相关控件
            if (accountTypeText == null) {
                accountTypeText = rootView.findViewById(R.id.tv_zhanghu);
            }
            accountTypeText.setText("模拟账号");

            if (this.accountEdit == null)
                accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
            accountEdit.setHint("请输入登录手机号");

            if (this.passwordEdit == null)
                passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
            passwordEdit.setHint(String.format("初始密码 %S", mnInitialPassword));
            final TextView signUpView = (TextView) rootView.findViewById(R.id.tv_sign_up);
            if (value == 1) {//显示模拟开户
                signUpView.setVisibility(View.VISIBLE);
                signUpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                        // Type 8 posts the open request and type 6 opens the H5 page.
                        if ("8".equalsIgnoreCase(loginType)) {
                            onFutureSignUpClick();
                        } else if ("6".equalsIgnoreCase(loginType)) {
                            openSignUpWebPage();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            } else {
                signUpView.setVisibility(View.GONE);
            }
        }
    }

    private void onFutureSignUpClick() {

        requestOpenAccount();
    }

    private void openSignUpWebPage() {

        // An empty MNOpenH5Url falls back to the built-in option page path.
        String url = mnOpenH5Url;
        if (TextUtils.isEmpty(url)) {
            // 默认地址
            url = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        url = PbConfManager.getInstance().getValidUrl(url);

        Intent webIntent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        webIntent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
        webIntent.putExtra("url", url);
        startActivityForResult(webIntent, PbAppConstants.TRADE_LOGIN_MNJY_OPEN_REQUEST);
    }

    // 模拟开户
    private void requestOpenAccount() {
        // Needs the URL, initial password and funds. It posts JSON, and a 30 s task reports
        // failure unless a response removes it first. Success shows funds in units of 10000, e.g.
        // "500000" becomes 50, and fills the account field with the phone.
        if (TextUtils.isEmpty(openAccountUrl) || TextUtils.isEmpty(mnInitialPassword) || TextUtils.isEmpty(mnInitialFunds)) {
            return;
        }
        // 设置contentType
        Header[] header = new Header[] {new BasicHeader("Authorization", String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken())),
                new BasicHeader("Content-Type", "application/json;charset=UTF-8")};

        PbAsyncHttpClient aClient = new PbAsyncHttpClient();
        aClient.setTimeout(30000);
        StringEntity params = null;
        String loginStr = null;
        JSONObject json = new JSONObject();
        json.put("loginCategory", PbSTD.StringToInt(loginType));
        json.put("phone", PbGlobalData.getInstance().getPhoneNum());
        json.put("password",mnInitialPassword);
        json.put("initBalance",PbSTD.StringToInt(mnInitialFunds));
        json.put("requestID",1);
        loginStr = json.toJSONString();
        try {
            params = new StringEntity(loginStr, "utf-8");
            params.setContentType("application/json");
            params.setContentEncoding("UTF-8");
            final String[] allowedTypes = new String[] {"application/json;charset=UTF-8"};
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                    showMessageDialog("开通失败");
                }
            };
            handler.postDelayed(timeoutTask,30000);
            showProgress("开通中，请稍候......");
            aClient.post(PbGlobalData.getInstance().getContext(), openAccountUrl,header, params,"application/json",
                    new PbBinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);
                    handler.removeCallbacks(timeoutTask);
                    closeProgress();
                    String result = new String(binaryData);
                    if(TextUtils.isEmpty(result))
                        return;
                    JSONObject resultJson = (JSONObject)JSONValue.parse(result);
                    if(resultJson == null)
                        return;
                    // errorID 0 is success; any other value shows errorMsg, or the default failure
                    // text.
                    final int errorId = resultJson.getAsNumber("errorID").intValue();
                    final String errorMsg = resultJson.getAsString("errorMsg");
                    if(errorId == 0) {// 0 表示成功
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                String ret = "";
                                String phone = PbGlobalData.getInstance().getPhoneNum();
                                String initialPassword = mnInitialPassword;
                                int fund = PbSTD.StringToInt(mnInitialFunds) / 10000; // 初始资金
                                if ("8".equals(loginType)) { // 期货
                                    ret = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！",
                                            phone, initialPassword, fund);
                                } else if ("6".equals(loginType)) { //期权
                                    ret = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, initialPassword, fund);
                                }
                                showMessageDialog(ret);
                                if (accountEdit != null) {
                                    accountEdit.setText(phone);
                                    accountEdit.setSelection(phone.length());
                                }
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(TextUtils.isEmpty(errorMsg)){
                                    showMessageDialog("开通失败");
                                }else {
                                    showMessageDialog(errorMsg);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    handler.removeCallbacks(timeoutTask);
                    closeProgress();
                    showMessageDialog("开通失败");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Returns the first case-insensitive match, or 0 when nothing matches.
     */
    private int findAccTypeIndex(JSONArray accTypes, PbUser user) {
        if (accTypes == null || accTypes.isEmpty())
            return 0;

        for (int i = 0; i < accTypes.size(); i++) {
            String accType = (String) accTypes.get(i);
            if (accType.equalsIgnoreCase(user.getAccountType())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 清除通讯密码编辑框输入的内容
     */
    private JSONArray keyJsonArray;
    /**
     * One login timer at a time: startLoginTimer replaces it and stopLoginTimer cancels it.
     */
    private Timer localTimeoutTimer;

    /**
     * Shows every character as a dot while the text itself is unchanged; length and subSequence
     * pass through to the source.
     */
    class AsteriskPasswordTransformationMethod extends
            PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence sourceText;// 原始内容

            public PasswordCharSequence(CharSequence source) {
                sourceText = source;
            }

            @Override
            public int length() {
                return sourceText.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return sourceText.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '●';
            }
        }
    }

    /**
     * A count of 0 or below, or missing arrays, hides the verify row. Otherwise the first type is
     * preselected: 1 shows a fresh captcha with number input, 2 a masked dynamic code.
     * CommunicationPassword 1 shows that row.
     */
    private void setupVerifyType() {
        int showTypeNum = (int) PbSTD.StringToValue(configJson.getAsString("VerifyTypeCount"));
        keyJsonArray = (JSONArray) configJson.get("VerifyTypeName");
        pwdChangeTypes = (JSONArray) configJson.get("VerifyType");

        if (showTypeNum <= 0 || keyJsonArray == null || pwdChangeTypes == null) {
            checkCodeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
            return;
        }

        checkCodeLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

        Drawable navMenuDrawable = getResources().getDrawable(
                R.drawable.pb_trade_login_more);
        //必须设置此对象的位置大小，否则没有显示
        navMenuDrawable.setBounds(0, 0, navMenuDrawable.getMinimumWidth(),navMenuDrawable.getMinimumHeight());

        if(showTypeNum > 1 ) {
            verifyCodeLabel.setCompoundDrawables(null, null, navMenuDrawable, null);
            verifyCodeLabel.setOnClickListener(this);
        } else {
            verifyCodeLabel.setCompoundDrawables(null, null, null, null);
            verifyCodeLabel.setClickable(false);
        }
        historyAccounts.clear();
        verifyTypeIndex = 0;
        // VerifyTypeName must hold at least showTypeNum entries.
        for (int i = 0; i < showTypeNum; i++) {
            historyAccounts.add((String) keyJsonArray.get(i));
        }

        verifyCodeLabel.setText(historyAccounts.get(verifyTypeIndex));

        verifyCodeEdit.setVisibility(View.VISIBLE);
        int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
        if (1 == verifyType) {
            captchaImage.setVisibility(View.VISIBLE);
            // 获取新的验证码
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
            verifyCodeEdit.setHint("");
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            captchaImage.setVisibility(View.GONE);

            if (2 == verifyType) {
                verifyCodeEdit.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        setupCheckCodeInput();

        int isCommPwdRequired = (int) PbSTD.StringToValue(configJson.getAsString("CommunicationPassword"));
        if (isCommPwdRequired == 1) {
            communicationPasswordRequired = true;
            commPasswordLayout.setVisibility(View.VISIBLE);
            setupTradePasswordInput();
        } else {
            communicationPasswordRequired = false;
            commPasswordLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * 设置验证码编辑框
     * */
    private void setupCheckCodeInput(){
        // 动态密码输入框设置监听器
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearCommPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCommPwdIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 动态密码输入框设置点击事件
        verifyCodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the Yzm digit board; every touch is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    verifyCodeEdit.requestFocus();
                    hideSoftInputMethod(verifyCodeEdit);
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(mActivity,
                                checkCodeKeyListener, verifyCodeEdit);
                        bindKeyboardListener(mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 设置通讯密码编辑框
     * */
    private void setupTradePasswordInput(){
        // 通讯密码输入框设置监听器
        commPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearCommPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCommPwdIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 通讯密码输入框设置点击事件
        commPwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    commPwdEdit.requestFocus();
                    hideSoftInputMethod(commPwdEdit);
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, commPwdEdit);
                        bindKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(commPwdEdit);
                    }

                    // Masking is applied on touch; before the first touch the text is unmasked.
                    commPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation((View) rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Resets the account type index and every field, with a new captcha.
     */
    private void clearInputs() {
        accountTypeIndex = 0;
        accountEdit.setText("");
        passwordEdit.setText("");
        passwordText = "";
        verifyCodeEdit.setText("");
        if(captchaImage != null ) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        commPwdEdit.setText("");
    }

    /**
     * 刷新输入栏信息
     */
    private void refreshLoginForm() {
        // Saved accounts load only when the account field is empty, so a typed account survives a
        // resume. The code and communication password are always cleared.
        if (null != alreadyLoginAdapter) {
            refreshLoggedInUsers();
            alreadyLoginAdapter.notifyDataSetChanged();
        }
        if(TextUtils.isEmpty(accountEdit.getText().toString())) {
            loadAccountsByLoginType(loginType);
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            passwordEdit.setText("");
            passwordText = "";
        }

        verifyCodeEdit.setText("");
        if(captchaImage != null ) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        commPwdEdit.setText("");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the field from passwordText. Example: "ab1" unchecked gives "●●●".
        if (buttonView.getId() == showPasswordCheck.getId()) {
            if (passwordText == null) {
                return;
            } else if (isDialogShowing) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            if (isChecked) {
                builder.append(passwordText);
            } else {
                for (int i = 0; i < passwordText.length(); i++) {
                    builder.append("●");
                }
            }
            passwordEdit.setText(builder.toString());
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (buttonView.getId() == autoLoginBox.getId()) {
            if (isChecked) {
                isPasswordMasked = true;
            } else {
                isPasswordMasked = false;
            }
        } else if (buttonView.getId() == biometricCheckBox.getId()) {
            // Reacts only to presses, so the setChecked calls in acceptRiskBook, rejectRiskBook
            // and initViews do not loop back.
            if (!buttonView.isPressed()) {
                return;
            }
            if (biometricEnabled) {
                rejectRiskBook();
            } else {
                showRiskBook();
            }
        }
    }

    /**
     * 显示加载提示框 默认：登录中，请稍候......
     */
    protected void showProgress() {
        showProgress("登录中，请稍候......");
    }

    /**
     * 显示加载提示框 自定义
     *
     * @param hint 提示文字
     */
    protected void showProgress(String hint) {
        // closeProgress nulls a showing dialog, so a new one gets the new hint. A hidden dialog
        // that still exists keeps its old hint.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        closeProgress();
        if (null == loginDialog) {
            loginDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loginDialog.setContentView(R.layout.pb_list_loading);

            TextView loadingText = (TextView) loginDialog
                    .findViewById(R.id.loading_text);
            loadingText.setText(hint);
            loginDialog.setCancelable(false);
            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back is forwarded to PbFirstMainActivity and consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PbFirstMainActivity) {
                            ((PbFirstMainActivity) (activity)).onKeyDown(
                                    keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        loginDialog.show();
    }

    /**
     * 关闭加载提示框
     */
    protected void closeProgress() {
        // Skipped while the activity is gone or finishing.
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (loginDialog != null && loginDialog.isShowing()) {

            loginDialog.cancel();
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 关闭提示弹框
     */
    private void dismissAlertDialog() {
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Always targets currentCid, so the check in cancelLoginForAccount passes.
     */
    private boolean cancelPendingLogin() {
        return cancelLoginForAccount(currentCid);
    }

    /**
     * 根据输入的账户取消登录
     */
    boolean cancelLoginForAccount(int cid) {
        // Other cids are refused. A positive cid is logged out and the flags reset. A cid of 0 or
        // -1 only closes the dialog and stops the timer.
        if (cid != currentCid) {
            return false;
        }
        if (cid > 0) {
            PbJYDataManager.getInstance().logoutAccount(cid);
            resetFlags();
        }

        closeProgress();

        stopLoginTimer();
        return true;
    }

    /**
     * 显示提示弹框
     */
    final void showMessageDialog(String message) {
        // Reuses one alert. If it is showing only the message changes. Confirm clears the stored
        // account, the password and the other inputs, but not accountEdit.
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (null == alertDialog) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            alertDialog.setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            PbTradeLoginFragment.this.account = "";
                            PbTradeLoginFragment.this.passwordText = "";
                            passwordEdit.setText("");
                            verifyCodeEdit.setText("");
                            if (captchaImage != null) {
                                //获取新的验证码
                                captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                            }
                            commPwdEdit.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    /**
     * Fires every 30 s, starting 30 s after the call, on the Timer thread. Missing data cancels
     * the login on the handler, and the cancel stops this timer, so at most one timeout message
     * appears.
     */
    public void startLoginTimer() {
        stopLoginTimer();

        localTimeoutTimer = new Timer();
        localTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hasLoginResponse && hasAccountInfo && hasPositionInfo) {
                    return;
                }
                handler.post(() -> {
                    boolean successfullyCanceled = cancelPendingLogin();
                    if (successfullyCanceled) {
                        showMessageDialog("网络请求超时!");
                    }
                });
            }
        }, 30 * 1000L, 30 * 1000L);
    }

    public void stopLoginTimer() {
        if (localTimeoutTimer != null) {
            localTimeoutTimer.cancel();
        }
        localTimeoutTimer = null;
    }

    /**
     * 退出登录
     */
    protected void logoutAccount(int position) {
        // Positions past the list end are ignored.
        if(accountList!=null && position<accountList.size()){
            Integer cid = accountList.get(position).getCid();
            PbJYDataManager.getInstance().logoutAccount(cid);
            refreshAfterLogout();
        }
    }

    private void refreshAfterLogout() {
        refreshLoggedInUsers();
        alreadyLoginAdapter.notifyDataSetChanged();
        // An empty list switches back to the login tab.
        if (accountList.isEmpty()) {
            resetLoginState();
        }
    }

    /**
     * 根据登录类型获取历史登录账户
     */
    public void getHistoryAccListByLoginType() {
        // Replaces the list reference, so accountListBackup and the adapters must be refilled
        // separately.
        if (null != loginType) {
            historyAccounts2 = PbJYAccountDataManager.getInstance()
                    .getAccountListByLoginType(loginType);
        }
    }

    /**
     * Makes reply handlers drop data until the next login sets currentCid.
     */
    public void resetFlags() {
        currentCid = -1;
        hasLoginResponse = false;
        hasAccountInfo = false;
        hasPositionInfo = false;
        accountListOk = false;
        editDialogType = 0;
    }

    /***
     * 判断是否支持指纹登录
     */
    private boolean isBiomAuthLoginEnabled() {
        // BiomAuthLogin "1" on the node, compared without case.
        if (configJson != null) {
            String biomAuthStatus = configJson.getAsString("BiomAuthLogin");
            if (biomAuthStatus != null) {
                if ("1".equalsIgnoreCase(biomAuthStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 判断是否支持指纹模块
     */
    private boolean isFingerprintAvailable() {
        return 1 == PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    void handleLoginState(int nRequestId) {
        // Request id 2 runs login() again; other ids are ignored.
        if (2 == nRequestId) {
            login();
        }
    }

    /**
     * smsverify 1 or 2. Value 2 also sets the upload extras in openSmsVerification.
     */
    private boolean isSmsVerifyEnabled() {
        if (configJson != null) {
            String verifyType = configJson.getAsString("smsverify");
            if (verifyType != null) {
                if ("1".equalsIgnoreCase(verifyType) || "2".equalsIgnoreCase(verifyType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasSavedSmsPhone() {
        String localSMSPhone = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        return !TextUtils.isEmpty(localSMSPhone);
    }

    private void openSmsVerification() {

        // Sets the current node first, as login does.
        if (isOnlineTimeSet) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    loginType, currentNodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    loginType, currentNodeIndex + 1);
        }

        boolean disableTestVerify = false;
        //是否显示风险披露
        boolean isRiskBookEnable = false;
        if (configJson != null) {
            String disableVerify = configJson.getAsString("disabletestverify");
            String showRisk = configJson.getAsString("showRiskDisclosure");

            if (disableVerify != null) {
                if ("true".equalsIgnoreCase(disableVerify)) {
                    disableTestVerify = true;
                }
            }
            if (showRisk != null) {
                if ("1".equalsIgnoreCase(showRisk)) {
                    isRiskBookEnable = true;
                }
            }
        }
        Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", isRiskBookEnable);
        if (configJson != null) {
            String verifyType = configJson.getAsString("smsverify");
            if (verifyType != null && "2".equalsIgnoreCase(verifyType)) {
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", configJson.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    final void onLoginRetry(View v) {
        // Resets the scroll and the focused field.
        handler.post(clearPasswordRunnable);
    }

    /**
     * Real display height (via reflection) minus the default display's height, e.g. 2340 - 2214 =
     * 126. Returns 0 if reflection fails.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels
                    - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    Dialog loadingDialog;
    private Timer loadingTimer;

    /**
     * 接收广播，更改主题
     */
    private PbThemeChangeReceiver themeChangeReceiver;

    /**
     * The host must implement PbOnTradeFragmentListener. The theme receiver is registered here and
     * unregistered in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tradeFragmentListener = (PbOnTradeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Repaints the controls, the alert and the active tab.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        if (accountTypeRadio != null && accountTypeRadio.isChecked()) {
            updateLeftTabStyle();
        } else if (alreadyLoginModeButton != null && alreadyLoginModeButton.isChecked()) {
            updateRightTabStyle();
        }
    }

    private void updateLeftTabStyle() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }
    }

    private void updateRightTabStyle() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color1));
        }
    }

    /**
     * 需要用到EditText之间滑动页面的距离
     */
    public int calculateScrollDis(PopupWindow popWindow, EditText editText)
    {

        // Returns the stored offset for the same field. Otherwise distance = root + head + status
        // bar - keyboard - (field bottom), and (0, item] gives item, ≤0 gives item - distance,
        // larger gives 0. Example: 1600+120+60-700-1000 = 80 gives 100.
        if (focusedEdit == editText || editText == null) {
            return keyboardScrollY;
        } else {
            if (focusedEdit != editText) {
                focusedEdit = editText;
            }
            int frameLayoutHeight = rootLayout.getHeight();
            View popViewContainer = popWindow.getContentView();
            // A measure spec of 0 means unspecified, giving the keyboard's natural height.
            popViewContainer.measure(0,0);
            int popWindowHeight = popViewContainer.getMeasuredHeight();

            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            int y = location[1] + keyboardScrollY;
            int edtHeight = editText.getHeight();
            int statusBarHeight = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight();
            int head_height = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);

            int distance = frameLayoutHeight + head_height - popWindowHeight + statusBarHeight - (y + edtHeight);
            int distance_item = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
            if (distance > 0 && distance <= distance_item) {
                return distance_item;
            } else if (distance <= 0) {
                return distance_item - distance;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending posts and stops the risk-book countdown.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if(riskBookDialog!=null){
            riskBookDialog.stopCounter();
        }
    }

    // 账户类型
    class AccountTypeAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> items;

        public AccountTypeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
                return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private TextView nameText;
        private ImageView checkIcon;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row each time and highlights accountTypeIndex. A tap sets the index
            // and label and closes the popup.
            convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
            nameText = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);

            nameText.setText(items.get(position));
            nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == accountTypeIndex) {
                nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbTradeLoginFragment.class);
                    accountTypeIndex = position;
                    accountTypeText.setText(accountNameList.get(position));
                    if (accountPopup != null) {
                        accountPopup.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            View lineImage = convertView.findViewById(R.id.line_pop_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }
    }

    // 安全验证
    class YanZhengAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> items;

        public YanZhengAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private TextView nameText;
        private ImageView checkIcon;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
            nameText = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);

            nameText.setText(items.get(position));
            nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == verifyTypeIndex) {
                nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbTradeLoginFragment.class);
                    verifyTypeIndex = position;
                    // Type 1 shows the captcha with number input. Type 2 puts the name into the
                    // hint and masks the input.
                    int pwdType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
                    //1: 图形验证码, 2: 密文输入
                    if (pwdType == 1) {
                        captchaImage.setVisibility(View.VISIBLE);
                        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        verifyCodeEdit.setHint("");
                        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        captchaImage.setVisibility(View.GONE);
                        if (pwdType == 2) {
                            String text = "请输入" + keyJsonArray.get(verifyTypeIndex);
                            verifyCodeEdit.setHint(text);
                            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            verifyCodeEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }
                    verifyCodeLabel.setText(historyAccounts.get(verifyTypeIndex));
                    verifyCodeEdit.setText("");
                    if (keyboardPopWindow != null) {
                        keyboardPopWindow.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });

            View lineImage = convertView.findViewById(R.id.line_pop_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }
    }

    class BaoChiTimeAdapter extends BaseAdapter{
        private Context context;
        private List<String> items;
        /**
         * -1 highlights nothing.
         */
        private int selectedIndex = -1;
        private ImageView checkIcon;

        public BaoChiTimeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.pb_trade_set_online_list_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_online_item);
            textView.setText(items.get(position));
            checkIcon = (ImageView) convertView.findViewById(R.id.img_online_item_choose);
            if (selectedIndex == position) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                checkIcon.setVisibility(View.GONE);
            }

            View lineImage = convertView.findViewById(R.id.line_online_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return convertView;
        }
    }

    /**
     * 历史登录记录弹窗
     */
    class PbHistoryAccountPopWindow extends PopupWindow {

        private View anchorView;
        private int itemCount;
        private PopupWindow popup;
        private ListView listView;
        private PbMoreKLinePopWindow.PopWindowCallBack callBack;

        /**
         * Extends PopupWindow but shows an inner popup in the constructor, under the anchor. More
         * than 3 rows fix the height at 93 dp.
         */
        public PbHistoryAccountPopWindow(View anchorView, int itemCount) {
            this.anchorView = anchorView;
            this.itemCount = itemCount;
            popup = new PopupWindow(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            popup.setContentView(view);
            popup.setWidth(anchorView.getWidth());

            if (this.itemCount <= 3) {
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popup.setHeight(PbViewTools.dip2px(mActivity, 93.0F));
            }
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);

            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popup.showAtLocation(this.anchorView, Gravity.TOP|Gravity.LEFT, x, y + anchorView.getHeight());

            listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view,position,PbTradeLoginFragment.class);
                    // callBack must be set; showAccountPop sets it right after building.
                    callBack.popwindowdo(position);
                    popup.dismiss();
                    MethodInfo.onItemClickEnd();
                }
            });
        }

        /**
         * Re-shows the inner popup with the new height.
         */
        public void updatePosition(View anchorView, int itemCount) {
            if (popup == null) return;
            this.anchorView = anchorView;
            this.itemCount = itemCount;
            if (this.itemCount <= 3) {
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popup.setHeight(PbViewTools.dip2px(mActivity, 93.0F));
            }
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popup.showAtLocation(this.anchorView, Gravity.TOP|Gravity.LEFT, x, y + anchorView.getHeight());
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }

        public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            this.listView.setAdapter(adapter);
        }

        @Override
        public void dismiss() {
            // Closes both the outer and the inner popup.
            super.dismiss();
            popup.dismiss();
        }
    }

    class PbHistoryAccountPopWindowAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PbUser> accounts;

        /**
         * Wraps accountListBackup directly.
         */
        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<PbUser> accounts) {
            this.context = context;
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);

            TextView accountTextView = (TextView) view.findViewById(R.id.tv_history_account_item);
            View bottomLineImage = view.findViewById(R.id.line_bottom);

            accountTextView.setText(accounts.get(position).getAccount());
            accountTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            bottomLineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    protected void closeProgressForQQBaseData()
    {
        // Cancels the loading timer and closes the dialog.
        if (loadingTimer != null)
        {
            try {
                loadingTimer.cancel();
            }
            catch (Exception e) { e.printStackTrace();}
        }

        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 不做任何处理的点击回调
    static final void ignoreClick(View view) {}

    /**
     * Does nothing; kept as a click target.
     */
    static final void ignoreOtherClick(View view) {}

    static final void ignoreDialogClick(View view) {}

    /**
     * For types 6 and 8, base-data states other than 11 and 12 prompt. Confirm requests the data
     * with a loading dialog, and cancel requests it without one.
     */
    private void showOptionDataWarning()
    {
        if ("6".equals(loginType) || "8".equals(loginType)){
            int baseDataState =  PbHQStartQueryManager.getInstance().checkOptionBaseDataReturn();
            if(baseDataState != 12 && baseDataState != 11){
                new PbAlertDialog(getContext()).builder()
                        .setMsg("检测到期权基础数据没有返回,可能影响交易数据显示,是否等待返回后再进入交易?")
                        .setPositiveButton("确认",this::onRequestBaseDataClick
                        )
                        .setNegativeButton("取消",PbTradeLoginFragment::onRetryBaseDataClick
                        ).setCancelable(false).show();
            }

        }
    }

    /**
     * 请求基础数据
     */
    final void onRequestBaseDataClick(View view)
    {
        // Requests base data and shows the 15 s loading dialog.
        PbHQStartQueryManager.getInstance().requestOptionBaseDataInfo();
        showProgressForQQBaseData("请求基础数据中");
    }
    static final void onRetryBaseDataClick(View view)
    {
        // Requests base data without a dialog.
        PbHQStartQueryManager.getInstance().requestOptionBaseDataInfo();
    }

    protected void showProgressForQQBaseData(String text)
    {
        // Back on this dialog exits the app, and the hint is set only when the dialog is first
        // built.
        closeProgress();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = (TextView) loadingDialog.findViewById(R.id.loading_text);
            tv.setText(text);

            // 设置不可取消，否则在进度对话框显示时，点击对话框外会取消对话框
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        }

        // An earlier timer is cancelled, so only the latest deadline closes the dialog.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }

        loadingTimer = new Timer();
        // After 15 seconds the base-data loading dialog is closed, even if the data never arrived.
        // The close is posted from the Timer's own thread to the main thread.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> closeProgressForQQBaseData());
            }
        }, 15000);

        loadingDialog.show();
    }
}
