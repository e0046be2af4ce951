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
import com.galrero.pbmobile.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * Trade login screen that drives its input fields through custom in-app digit and letter keyboards
 * shown as popups at the bottom of the login layout.
 */
@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbOnThemeChangedListener {

    private EditText verifyCodeEdit;
    private EditText accountEdit2;
    private PbPasswordDigitKeyBoard passwordDigitKeyboard2;
    private PbPasswordDigitKeyBoard accountDigitKeyboard;
    private PbStockZMKeyBoard passwordLetterKeyboard;
    private PbStockZMKeyBoard accountLetterKeyboard;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private View rootView;


    /**
     * Key handler for the digit and letter keyboards that edit accountEdit2. Both keyboard types
     * share it, so it branches on the clicked button's id.
     */
    private View.OnClickListener passwordKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every path must reach the matching onClickEventEnd call at the bottom, so branches
            // must not return early.
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            // Every key this listener is attached to is assumed to be a Button, so its label is
            // the character to type.
            String text = ((Button) v).getText().toString();

            int i = v.getId();
            if (i == R.id.btn_digit_0 || i == R.id.btn_digit_1 || i == R.id.btn_digit_2 || i == R.id.btn_digit_3 || i == R.id.btn_digit_4 ||
                    i == R.id.btn_digit_5 || i == R.id.btn_digit_6 || i == R.id.btn_digit_7 || i == R.id.btn_digit_8 || i == R.id.btn_digit_9) {
                // On an empty field the key's label becomes the whole text and the caret goes to
                // the end.
                if (accountEdit2.getText().length() == 0) {
                    accountEdit2.setText(text);
                    accountEdit2.setSelection(accountEdit2.getText().length());
                } else if (text != null) {
                    String mPassword = accountEdit2.getText().toString();
                    int X = accountEdit2.getSelectionStart();
                    // The text is rebuilt and set again, not edited in place. The caret index X
                    // was read before trimming.
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    accountEdit2.setText(sBuffer.toString());
                    // The caret moves one past the inserted character. For example, "12" with the
                    // caret at 1 plus the key "3" gives "132" with the caret at 2.
                    Selection.setSelection(accountEdit2.getText(), X + 1);
                }
            } else if (i == R.id.btn_digit_del) {
                if (accountEdit2.getText().length() > 0) {
                    String mPassword = accountEdit2.getText().toString();
                    int X = accountEdit2.getSelectionStart();
                    // With the caret at position 0 there is nothing before it, so delete does
                    // nothing.
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        // Removes the one character just before the caret. For example, "132" with
                        // the caret at 2 becomes "12" with the caret at 1.
                        sBuffer.delete(X - 1, X);
                        accountEdit2.setText(sBuffer.toString());
                        Selection.setSelection(accountEdit2.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_digit_ABC) {
                // Only one keyboard popup is kept on screen, so the digit pad is dismissed before
                // the letter pad is shown.
                if (passwordDigitKeyboard2 != null) {
                    passwordDigitKeyboard2.dismiss();
                }
                // Created on first use and then reused. ResetKeyboard rebinds the existing popup
                // to the field.
                if (passwordLetterKeyboard == null) {
                    passwordLetterKeyboard = new PbStockZMKeyBoard(mActivity,
                            passwordKeyListener, accountEdit2, true);
                } else {
                    passwordLetterKeyboard.ResetKeyboard(accountEdit2);
                }
                passwordLetterKeyboard.setOutsideTouchable(true);
                // A non-focusable popup leaves input focus in the underlying window.
                passwordLetterKeyboard.setFocusable(false);
                // Anchored to the login layout, bottom-centred, with no offset.
                passwordLetterKeyboard.showAtLocation(
                        rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_a || i == R.id.btn_zm_b || i == R.id.btn_zm_c || i == R.id.btn_zm_d || i == R.id.btn_zm_e || i == R.id.btn_zm_f ||
                    i == R.id.btn_zm_g || i == R.id.btn_zm_h || i == R.id.btn_zm_i || i == R.id.btn_zm_j || i == R.id.btn_zm_k || i == R.id.btn_zm_l ||
                    i == R.id.btn_zm_m || i == R.id.btn_zm_n || i == R.id.btn_zm_o || i == R.id.btn_zm_p || i == R.id.btn_zm_q || i == R.id.btn_zm_r ||
                    i == R.id.btn_zm_s || i == R.id.btn_zm_t || i == R.id.btn_zm_u || i == R.id.btn_zm_v || i == R.id.btn_zm_w || i == R.id.btn_zm_x ||
                    i == R.id.btn_zm_y || i == R.id.btn_zm_z || i == R.id.btn_zm_space) {
                if (accountEdit2.getText().length() == 0) {
                    // On an empty field only the space key types anything. Letter keys are ignored
                    // until the field has content.
                    if (text.equals(" ")) {
                        accountEdit2.setText(" ");
                        accountEdit2.setSelection(accountEdit2.getText().length());
                    }
                } else if (text != null) {
                    String mPassword = accountEdit2.getText().toString();
                    int X = accountEdit2.getSelectionStart();
                    StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                    sBuffer.insert(X, text);
                    accountEdit2.setText(sBuffer.toString());
                    Selection.setSelection(accountEdit2.getText(), X + 1);
                }
            } else if (i == R.id.btn_zm_123) {
                // Mirror of the ABC branch: the letter pad is hidden before the digit pad is
                // shown, keeping a single popup visible.
                if (passwordLetterKeyboard != null) {
                    passwordLetterKeyboard.dismiss();
                }
                if (passwordDigitKeyboard2 == null) {
                    passwordDigitKeyboard2 = new PbPasswordDigitKeyBoard(mActivity,
                            passwordKeyListener, accountEdit2);
                } else {
                    passwordDigitKeyboard2.ResetKeyboard(accountEdit2);
                }
                passwordDigitKeyboard2.setOutsideTouchable(true);
                passwordDigitKeyboard2.setFocusable(false);
                passwordDigitKeyboard2.showAtLocation(
                        rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_del) {
                if (accountEdit2.getText().length() > 0) {
                    String mPassword = accountEdit2.getText().toString();
                    int X = accountEdit2.getSelectionStart();
                    if (X > 0) {
                        StringBuffer sBuffer = new StringBuffer(mPassword.trim());
                        sBuffer.delete(X - 1, X);
                        accountEdit2.setText(sBuffer.toString());
                        Selection.setSelection(accountEdit2.getText(), X - 1);
                    }
                }
            } else if (i == R.id.btn_zm_confirm) {
                passwordLetterKeyboard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * Same key handling as passwordKeyListener, but all input goes to verifyCodeEdit and it uses
     * its own pair of keyboards.
     */
    private View.OnClickListener accountKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
            String text = ((Button) v).getText().toString();
            int i = v.getId();
            if (i == R.id.btn_digit_0 || i == R.id.btn_digit_1 || i == R.id.btn_digit_2 || i == R.id.btn_digit_3 || i == R.id.btn_digit_4 ||
                    i == R.id.btn_digit_5 || i == R.id.btn_digit_6 || i == R.id.btn_digit_7 || i == R.id.btn_digit_8 || i == R.id.btn_digit_9) {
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
            } else if (i == R.id.btn_digit_del) {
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
                // The account keyboards are separate instances from the password keyboards, each
                // bound to its own listener and field.
                if (accountDigitKeyboard != null) {
                    accountDigitKeyboard.dismiss();
                }
                if (accountLetterKeyboard == null) {
                    accountLetterKeyboard = new PbStockZMKeyBoard(mActivity,
                            accountKeyListener, verifyCodeEdit, true);
                } else {
                    accountLetterKeyboard.ResetKeyboard(verifyCodeEdit);
                }
                accountLetterKeyboard.setOutsideTouchable(true);
                accountLetterKeyboard.setFocusable(false);
                accountLetterKeyboard.showAtLocation(
                        rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_a || i == R.id.btn_zm_b || i == R.id.btn_zm_c || i == R.id.btn_zm_d || i == R.id.btn_zm_e || i == R.id.btn_zm_f ||
                    i == R.id.btn_zm_g || i == R.id.btn_zm_h || i == R.id.btn_zm_i || i == R.id.btn_zm_j || i == R.id.btn_zm_k || i == R.id.btn_zm_l ||
                    i == R.id.btn_zm_m || i == R.id.btn_zm_n || i == R.id.btn_zm_o || i == R.id.btn_zm_p || i == R.id.btn_zm_q || i == R.id.btn_zm_r ||
                    i == R.id.btn_zm_s || i == R.id.btn_zm_t || i == R.id.btn_zm_u || i == R.id.btn_zm_v || i == R.id.btn_zm_w || i == R.id.btn_zm_x ||
                    i == R.id.btn_zm_y || i == R.id.btn_zm_z || i == R.id.btn_zm_space) {
                // Unlike passwordKeyListener, any letter key, not only space, may start an empty
                // field here.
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
                if (accountLetterKeyboard != null) {
                    accountLetterKeyboard.dismiss();
                }
                if (accountDigitKeyboard == null) {
                    accountDigitKeyboard = new PbPasswordDigitKeyBoard(
                            mActivity, accountKeyListener,
                            verifyCodeEdit);
                } else {
                    // Reusing the popup keeps one digit pad per field, rebound on every switch
                    // back from letters.
                    accountDigitKeyboard.ResetKeyboard(verifyCodeEdit);
                }
                accountDigitKeyboard.setOutsideTouchable(true);
                accountDigitKeyboard.setFocusable(false);
                accountDigitKeyboard.showAtLocation(
                        rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (i == R.id.btn_zm_del) {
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
                accountLetterKeyboard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };

    private boolean firstShow = true;
    private final int fragmentType;
    private boolean loginPending;
    private View.OnClickListener accountClickListener;
    private View.OnClickListener passwordClickListener;
    private View.OnClickListener verifyCodeClickListener;
    private View.OnClickListener serverClickListener;
    private final Runnable showKeyboardRunnable;
    private final Runnable hideKeyboardRunnable;
    private View.OnClickListener settingsClickListener;
}
