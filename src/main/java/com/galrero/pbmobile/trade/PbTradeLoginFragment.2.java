package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    /**
     * Each field has its own set of three keyboards: digit, symbol and letter. Each set is created
     * lazily and reused across layout switches.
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

    private LinearLayout accountLayout;

    // The real password; the password field may only show mask dots.
    private String passwordText;
    /**
     * When false, passwordEdit gains "●" per key. When true, it gains the key text itself.
     * passwordText receives the real text in both cases.
     */
    private boolean isPasswordPlain = false;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {

        @Override
        protected void processMessage(Message msg) {
        }
    };

    /**
     * Delay in milliseconds: 1000 means one second.
     */
    private final int delayMillis = 1000;

    private boolean loginInProgress = false;

    /**
     * Scroll offset that clearPasswordRunnable restores accountLayout to.
     */
    private int containerTop;

    /**
     * Scroll offset applied by clearAccountRunnable. clearPasswordRunnable resets it to 0.
     */
    private int keyboardScrollY;

    private EditText focusedEdit;

    /**
     * Key handler for the password field. It serves the digit, letter and symbol keyboards, which
     * share one handler and are told apart only by view id. The inserted character is always the
     * button's label.
     */
    private View.OnClickListener inputKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enter and end calls bracket every click, so no case may return early; each one
            // must break and reach the end call.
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
                    // The masked password field cannot be read back, so passwordText holds the
                    // real characters while passwordEdit shows one "●" per character unless
                    // isPasswordPlain is set. Keys always append at the end and ignore the cursor,
                    // so both strings grow together. For example, typing "a" then "1" while masked
                    // leaves passwordEdit as "●●" and passwordText as "a1".
                    if (passwordEdit.getText().length() == 0) {
                        // An empty field starts a new password, so any leftover value in
                        // passwordText is replaced here rather than appended to.
                        passwordText = text;
                        if (!isPasswordPlain) {
                            passwordEdit.setText("●");
                        } else {
                            passwordEdit.setText(text);
                        }
                        // Keeps the cursor at the end, since every later key is appended there
                        // regardless of where the user taps.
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
                            // passwordText must take the real key text even when the field only
                            // gains a mask dot. Otherwise the two strings would drift apart and
                            // delete would trim the wrong character.
                            passwordText = passwordText + text;
                            passwordEdit.setText(tempText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        }
                    }
                    break;
                // No null check is needed here: this key lives on the digit keyboard, so that
                // keyboard exists whenever the key is pressed.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboard.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboard.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboard.dismiss();
                    break;
                case R.id.digit_btn_delete:
                    // Delete always drops the last character from both the shown text and
                    // passwordText, whatever the cursor position. For example, "●●●"/"ab1" becomes
                    // "●●"/"ab".
                    if (passwordEdit.getText().length() > 0) {
                        String tempText = passwordEdit.getText().toString();
                        String delText = tempText.substring(0, tempText.length() - 1);
                        // If passwordText is already empty while the field still shows text, the
                        // field is cleared so that both sides are back at zero length.
                        if (passwordText.length() > 0) {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEdit.setText(delText);
                            passwordEdit.setSelection(passwordEdit.getText().length());
                        } else {
                            passwordEdit.setText("");
                        }

                    }
                    break;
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
                // Switching layouts hides the current keyboard first, then shows the target one.
                // The target is created on first use, bound to this listener and passwordEdit.
                // Later switches reuse the same instance and only call ResetKeyboard with the
                // field.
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
                    // The keyboard is not focusable, so focus stays with the edited field. It is
                    // shown at the bottom centre of the login layout, with no offset.
                    mPbABCKeyboard.setOutsideTouchable(true);
                    mPbABCKeyboard.setFocusable(false);
                    mPbABCKeyboard.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                    mPbABCKeyboard.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                    mPbSymbolKeyboard.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                    mPbSymbolKeyboard.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                            rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                            rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // Space goes through the same masking path as a character key, so it adds a dot to
                // passwordEdit and a real " " to passwordText.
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
     * Key handler for accountEdit2, bound to the mPb*Zh keyboards. Unlike the password handler, it
     * edits at the cursor and stores no separate copy of the text.
     */
    private View.OnClickListener accountKeyListener2 = new View.OnClickListener() {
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
                    // With an empty field the key text becomes the whole content and the cursor
                    // moves to its end. Otherwise the text is inserted at the selection start.
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit2.getText().toString();
                            // The cursor then advances by one, which matches single-character
                            // labels. For example, "abc" with the cursor at 1 plus "x" gives
                            // "axbc" with the cursor at 2.
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start + 1));
                        }
                    }
                    break;
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardZh.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardZh.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardZh.dismiss();
                    break;
                case R.id.digit_btn_delete:
                    if (accountEdit2.getText().length() > 0) {
                        String tempText = accountEdit2.getText().toString();
                        // Removes the character just before the cursor. With the cursor at 0
                        // nothing changes. For example, "abc" with the cursor at 2 becomes "ac"
                        // with the cursor at 1.
                        int start = accountEdit2.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (accountEdit2.getText().length() > 0) {
                        String tempText = accountEdit2.getText().toString();
                        int start = accountEdit2.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (accountEdit2.getText().length() > 0) {
                        String tempText = accountEdit2.getText().toString();
                        int start = accountEdit2.getSelectionStart();
                        if (start > 0) {
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.delete((start - 1), start);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start - 1));
                        }
                    }
                    break;
                // The mPb*Zh keyboards are created lazily and bound to accountKeyListener2 and
                // accountEdit2. Once created, they are reused through ResetKeyboard.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardZh != null) {
                        mPbDigitKeyboardZh.dismiss();
                    }
                    if (mPbABCKeyboardZh == null) {
                        mPbABCKeyboardZh = new PbABCKeyboard(mActivity, accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbABCKeyboardZh);
                    } else {
                        mPbABCKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbABCKeyboardZh.setOutsideTouchable(true);
                    mPbABCKeyboardZh.setFocusable(false);
                    mPbABCKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardZh != null) {
                        mPbSymbolKeyboardZh.dismiss();
                    }
                    if (mPbABCKeyboardZh == null) {
                        mPbABCKeyboardZh = new PbABCKeyboard(mActivity, accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbABCKeyboardZh);
                    } else {
                        mPbABCKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbABCKeyboardZh.setOutsideTouchable(true);
                    mPbABCKeyboardZh.setFocusable(false);
                    mPbABCKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardZh != null) {
                        mPbABCKeyboardZh.dismiss();
                    }
                    if (mPbSymbolKeyboardZh == null) {
                        mPbSymbolKeyboardZh = new PbSymbolKeyboard(mActivity,
                                accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbSymbolKeyboardZh);
                    } else {
                        mPbSymbolKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbSymbolKeyboardZh.setOutsideTouchable(true);
                    mPbSymbolKeyboardZh.setFocusable(false);
                    mPbSymbolKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardZh != null) {
                        mPbDigitKeyboardZh.dismiss();
                    }
                    if (mPbSymbolKeyboardZh == null) {
                        mPbSymbolKeyboardZh = new PbSymbolKeyboard(mActivity,
                                accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbSymbolKeyboardZh);
                    } else {
                        mPbSymbolKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbSymbolKeyboardZh.setOutsideTouchable(true);
                    mPbSymbolKeyboardZh.setFocusable(false);
                    mPbSymbolKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardZh != null) {
                        mPbABCKeyboardZh.dismiss();
                    }
                    if (mPbDigitKeyboardZh == null) {
                        mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbDigitKeyboardZh);
                    } else {
                        mPbDigitKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbDigitKeyboardZh.setOutsideTouchable(true);
                    mPbDigitKeyboardZh.setFocusable(false);
                    mPbDigitKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardZh != null) {
                        mPbSymbolKeyboardZh.dismiss();
                    }
                    if (mPbDigitKeyboardZh == null) {
                        mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener2,
                                accountEdit2);
                        bindKeyboardListener(mPbDigitKeyboardZh);
                    } else {
                        mPbDigitKeyboardZh.ResetKeyboard(accountEdit2);
                    }
                    mPbDigitKeyboardZh.setOutsideTouchable(true);
                    mPbDigitKeyboardZh.setFocusable(false);
                    mPbDigitKeyboardZh.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_Space:
                    text = " ";
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit2.getText().toString();
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    text = " ";
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit2.getText().toString();
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    text = " ";
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2
                                .getText().length());
                    } else {
                        String tempText = null;
                        if (text != null || text == " ") {
                            tempText = accountEdit2.getText().toString();
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            if (" " == "") {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start));
                            } else {
                                Selection.setSelection(accountEdit2.getText(),
                                        (start + 1));
                            }

                        }
                    }
                    break;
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
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit2.getText().toString();
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start + 1));
                        }
                    }
                    break;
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
                    if (accountEdit2.getText().length() == 0) {
                        accountEdit2.setText(text);
                        accountEdit2.setSelection(accountEdit2.getText().length());
                    } else {
                        String tempText = null;
                        if (text != null) {
                            tempText = accountEdit2.getText().toString();
                            int start = accountEdit2.getSelectionStart();
                            StringBuffer sb = new StringBuffer(tempText);
                            sb = sb.insert(start, text);
                            accountEdit2.setText(sb.toString());
                            Selection.setSelection(accountEdit2.getText(),
                                    (start + 1));
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Key handler for verifyCodeEdit, bound to the mPb*Yzm keyboards. It uses the same
     * insert-at-cursor and delete-before-cursor rules as the account handler.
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
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardYzm.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardYzm.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardYzm.dismiss();
                    break;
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
                            rootView.findViewById(R.id.llayout_trade_login),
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
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                            rootView.findViewById(R.id.llayout_trade_login),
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
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
                            rootView.findViewById(R.id.llayout_trade_login),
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
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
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
     * Key handler bound to the mPb*Txmm keyboards. Every edit it makes goes to accountEdit, using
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
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardTxmm.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardTxmm.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardTxmm.dismiss();
                    break;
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
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardTxmm != null) {
                        mPbDigitKeyboardTxmm.dismiss();
                    }
                    if (mPbABCKeyboardTxmm == null) {
                        // The mPb*Txmm keyboards are created with tradePasswordKeyListener and
                        // accountEdit, so later keys on them also edit accountEdit.
                        mPbABCKeyboardTxmm = new PbABCKeyboard(mActivity, tradePasswordKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbABCKeyboardTxmm);
                    } else {
                        mPbABCKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbABCKeyboardTxmm.setOutsideTouchable(true);
                    mPbABCKeyboardTxmm.setFocusable(false);
                    mPbABCKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardTxmm != null) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    }
                    if (mPbABCKeyboardTxmm == null) {
                        mPbABCKeyboardTxmm = new PbABCKeyboard(mActivity, tradePasswordKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbABCKeyboardTxmm);
                    } else {
                        mPbABCKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbABCKeyboardTxmm.setOutsideTouchable(true);
                    mPbABCKeyboardTxmm.setFocusable(false);
                    mPbABCKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardTxmm != null) {
                        mPbABCKeyboardTxmm.dismiss();
                    }
                    if (mPbSymbolKeyboardTxmm == null) {
                        mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(mActivity,
                                tradePasswordKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbSymbolKeyboardTxmm);
                    } else {
                        mPbSymbolKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                    mPbSymbolKeyboardTxmm.setFocusable(false);
                    mPbSymbolKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardTxmm != null) {
                        mPbDigitKeyboardTxmm.dismiss();
                    }
                    if (mPbSymbolKeyboardTxmm == null) {
                        mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(mActivity,
                                tradePasswordKeyListener,
                                accountEdit);
                        bindKeyboardListener(mPbSymbolKeyboardTxmm);
                    } else {
                        mPbSymbolKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                    mPbSymbolKeyboardTxmm.setFocusable(false);
                    mPbSymbolKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardTxmm != null) {
                        mPbABCKeyboardTxmm.dismiss();
                    }
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, accountEdit);
                        bindKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardTxmm != null) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    }
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, accountEdit);
                        bindKeyboardListener(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(accountEdit);
                    }
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(
                            rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_Space:
                    text = " ";
                    if (accountEdit.getText().length() == 0) {
                        accountEdit.setText(text);
                        accountEdit.setSelection(accountEdit.getText().length());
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
                        accountEdit.setSelection(accountEdit.getText().length());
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
                        accountEdit.setSelection(accountEdit.getText().length());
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
     * Scrolls accountLayout vertically to keyboardScrollY, leaving the horizontal offset at 0.
     */
    private final Runnable clearAccountRunnable = new Runnable() {
        @Override
        public void run() {
            accountLayout.scrollTo(0, keyboardScrollY);
        }
    };

    /**
     * Resets the keyboard scroll state and the focused field, then scrolls accountLayout back to
     * containerTop. Its order is fixed: the state is cleared before the scroll.
     */
    private final Runnable clearPasswordRunnable = new Runnable() {
        @Override
        public void run() {
            keyboardScrollY = 0;
            focusedEdit = null;
            accountLayout.scrollTo(0, containerTop);
        }
    };

    /**
     * Does nothing when clicked.
     */
    private View.OnClickListener extraClickListener = view -> {
    };

    private EditText passwordEdit;
    private EditText accountEdit;
    private EditText accountEdit2;
    private EditText verifyCodeEdit;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private View rootView;

}
