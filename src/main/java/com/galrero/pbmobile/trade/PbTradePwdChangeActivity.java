/*
 * Runs a screen where a logged-in trading account changes one of several configured passwords,
 * typed on in-app popup keyboards instead of the system keyboard. The password categories and
 * their field texts come from the modify_pwd section of PbTradeConfig.ini. They are held in the
 * parallel lists typeNames and pwConfigList, both indexed by selectedTypeIndex, which a separate
 * picker activity can change. The keyboard listeners build the real text in oldPwdValue,
 * newPwdValue and confirmPwdValue, while the fields themselves show only dots. On submit, both
 * passwords are encrypted through the trade module and sent as a Func_XGMM request, and
 * messageHandler handles the reply while a progress dialog with a 20-second timeout waits.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 密码修改
 */
@Instrumented
public class PbTradePwdChangeActivity extends PbBaseActivity implements OnClickListener {

    /**
     * Bundle key under which onActivityResult reads the chosen category index from the picker. It
     * differs from the "MimaTypeIndex" extra that onClick sends to the picker, so the picker must
     * reply under this name.
     */
    public static final String KEY_MIMA_TYPE_INDEX = "MIMA_TYPE";
    private static final String KEY_PW_TYPE = "pw_type";
    private static final String KEY_PW_TITLE1 = "pw_title1";
    private static final String KEY_PW_TITLE2 = "pw_title2";
    private static final String KEY_PW_TITLE3 = "pw_title3";
    private static final String KEY_PW_HINT1 = "pw_hint1";
    private static final String KEY_PW_HINT2 = "pw_hint2";
    private static final String KEY_PW_HINT3 = "pw_hint3";
    /**
     * Parallel to hintKeys: index j belongs to input box j+1 (old, new, confirm). loadPwdConfig
     * stores the first comma field of each box entry under the title key.
     */
    private String[] titleKeys = new String[]{KEY_PW_TITLE1, KEY_PW_TITLE2, KEY_PW_TITLE3};
    /**
     * loadPwdConfig fills these keys from the second comma field of each input-box entry, and
     * updatePwdHints shows that value as the EditText hint.
     */
    private String[] hintKeys = new String[]{KEY_PW_HINT1, KEY_PW_HINT2, KEY_PW_HINT3};
    /**
     * Request code for the category picker. onActivityResult only acts when both this code and
     * RESULT_CODE_MIMA_TYPE match.
     */
    public static final int REQUEST_CODE_MIMA_TYPE = 0;
    /**
     * Result code the picker must return for a selection to be applied. Any other code leaves
     * selectedTypeIndex unchanged.
     */
    public static final int RESULT_CODE_MIMA_TYPE = 1;
    /**
     * Size in bytes of each WTEncrypt output buffer. The whole buffer, including unused trailing
     * bytes, is converted to a string afterwards.
     */
    public static final int CACHE_SIZE = 2048;
    /**
     * moduleId and reservId both equal the page id. They are passed to WTRequest so the reply can
     * be matched back to this request.
     */
    private int moduleId;
    private int reservId;

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout pwdTypeLayout;
    private TextView pwdTypeText;
    private ImageView pwdTypeArrow;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView oldPwdLabel;
    private TextView newPwdLabel;
    private Button submitButton;
    /**
     * One map per configured category, holding pw_type plus the title and hint texts. It grows in
     * step with typeNames, so the same index addresses both lists.
     */
    private ArrayList<Map<String, String>> pwConfigList = new ArrayList<Map<String, String>>();
    /**
     * Category display names, in config order. They are shown in the type row, used as label
     * prefixes, and sent to the picker.
     */
    private ArrayList<String> typeNames = new ArrayList<String>();
    /**
     * Index into typeNames and pwConfigList. It must stay below their size, because
     * setTypeNameTexts, updatePwdHints and submitPwdChange index the lists without a bounds check.
     */
    private int selectedTypeIndex = 0;
    /**
     * These three strings hold the characters actually typed, while the EditTexts hold only '●'
     * marks. submitPwdChange reads these values, never the field text.
     */
    private String oldPwdValue = "";
    private String newPwdValue = "";
    private String confirmPwdValue = "";
    /**
     * Progress dialog for the pending request. closeCircleProgress nulls it only when it was
     * showing, so a dialog that exists but is hidden gets reused.
     */
    private Dialog loadingDialog;
    /**
     * Fires the 20-second timeout. A new Timer is created for each request, and
     * closeCircleProgress cancels the previous one.
     */
    private Timer timeoutTimer;
    /**
     * Trade module object used for encryption and the request. It stays null when no category is
     * configured, because initTypeTextsAndService returns before fetching it.
     */
    private PbTradeRequestService tradeService;

    /**
     * Which password the caller asked to change: "jymm", "klmm" or "txmm". findTypeIndex maps it
     * to the starting category.
     */
    private String changeType;

    /**
     * Reset to false before each request and set by the reply handler according to the returned
     * code.
     */
    private boolean changeSucceeded;
    // 获取数字键盘，点击时用一个PopupWindow展示出来
    public PbDigitKeyboard mPbDigitKeyboardold;

    /**
     * Each field gets its own digit, letter and symbol keyboard. Every keyboard is created lazily
     * the first time that field needs it, then reused through ResetKeyboard.
     */
    public PbDigitKeyboard mPbDigitKeyboardnew;

    /**
     * The "two" keyboards belong to the confirmation field, confirmPwdEdit.
     */
    public PbDigitKeyboard mPbDigitKeyboardtwo;

    /**
     * Letter keyboards for the new, old and confirmation fields, built with that field's click
     * listener.
     */
    public PbABCKeyboard mPbABCKeyboardnew;
    public PbABCKeyboard mPbABCKeyboardold;
    public PbABCKeyboard mPbABCKeyboardtwo;

    /**
     * Symbol keyboards for the new, old and confirmation fields, also created on first switch.
     */
    public PbSymbolKeyboard mPbSymbolKeyboardnew;
    public PbSymbolKeyboard mPbSymbolKeyboardold;
    public PbSymbolKeyboard mPbSymbolKeyboardtwo;

    /**
     * Sets up the page in a fixed order. The config must be loaded before initViews, which needs
     * typeNames and pwConfigList. initViews must run before initTypeTextsAndService, which writes
     * into the views it finds.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.pb_trade_mima_change_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        // messageHandler is an instance-field initializer, so it is already built when this runs
        // and the base class receives a non-null handler.
        mBaseHandler = messageHandler;
        moduleId = mPagerId;
        reservId = mPagerId;
        // Recreates the lists and clears the typed values, so the page starts from an empty state
        // even though the fields were already initialized at declaration.
        pwConfigList = new ArrayList<Map<String, String>>();
        typeNames = new ArrayList<String>();
        oldPwdValue = "";
        newPwdValue = "";
        confirmPwdValue = "";

        // Reads the categories first. With an empty config, typeNames stays empty and the type row
        // is left non-clickable.
        loadPwdConfig();
        initViews();
        // This runs last because setTypeNameTexts writes to pwdTypeText and the two labels, which
        // initViews assigns.
        initTypeTextsAndService();

        //   设置页面不可截屏
        PbActivityUtils.screenSecureForActivity(this, true);
        // Theme colours are applied after the views exist, because each call looks a view up by
        // its resource id.
        applyThemeColors();
    }

    /**
     * Applies theme colour ids to the header, the category row, the three input rows with their
     * text, hint and divider colours, and the submit button. The ids such as "c_4_15" are passed
     * through to PbThemeManager unchanged.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.update_layout, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_change_pwd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_pwd_type_top, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mimaleixing, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mimaleixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mimaleixing_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_pwd_type_bottom, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima_old, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima_old, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima_old, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima_old, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_old_pwd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_new_pwd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima2, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima2, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima2, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_new_pwd2, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_mima_change, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_mima_change, "c_6_3");
    }

    /**
     * Runs on every return to the page. It reapplies the per-user header colour, registers for
     * trade replies and suppresses the system keyboard again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyNodeNavColor();
        // Registers this page's handler with PbJYDataManager while visible. onPause clears it
        // again.
        PbJYDataManager.getInstance().setHandler(messageHandler);
        // Keeps the system soft keyboard from appearing for the new-password field when the page
        // resumes, since input goes through the popup keyboards.
        hideSoftInputMethod(newPwdEdit);//屏蔽掉键盘事件
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the handler registered in onResume, so PbJYDataManager no longer holds this
        // page's handler while it is paused.
        PbJYDataManager.getInstance().setHandler(null);
    }

    /**
     * Overrides the header and status bar colour for the current user when that user asks for it.
     * With no current user, the theme colour stays.
     */
    private void applyNodeNavColor() {
        PbUser activeUser = PbJYDataManager.getInstance().getCurrentUser();

        if (activeUser == null)
            return;

        // When customization is off, the header keeps the colour set by applyThemeColors.
        boolean customized = activeUser.needChangeNavColor();
        if (customized == true) {
            int colorValue = activeUser.getNodeNavColor();
            findViewById(R.id.ind_change_pwd_title).setBackgroundColor(colorValue);

            // Applies the same colour value to the system status bar, so the bar matches the
            // header.
            PbSystemBarEngine mEngine = new PbSystemBarEngine(this);
            mEngine.setStatusBarByColorValue(colorValue);
        }
    }

    /**
     * Finds the views and wires the listeners. It depends on loadPwdConfig having filled the
     * lists, both for the initial index and for deciding whether the type row opens the picker.
     */
    private void initViews() {

        // The caller names the password kind in the "PWD_CHANGE_TYPE" extra. A missing extra is
        // treated as "jymm".
        changeType = getIntent().getStringExtra("PWD_CHANGE_TYPE");
        if (changeType == null) {
            changeType = "jymm";
        }

        backImage = findViewById(R.id.img_public_head_left_back);

        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_MiMaXiuGai);

        // This must run after loadPwdConfig has filled typeNames, or the result is always
        // 0.
        selectedTypeIndex = findTypeIndex(changeType);

        titleText.setVisibility(View.VISIBLE);

        pwdTypeLayout = findViewById(R.id.rlayout_mimaleixing);
        pwdTypeText = findViewById(R.id.tv_mimaleixing_input);
        pwdTypeArrow = findViewById(R.id.img_mimaleixing_btn);

        // With zero or one category, there is nothing to choose: the row is not clickable and the
        // arrow is hidden. With two or more, taps open the picker.
        if (pwConfigList.size() <= 1) {
            pwdTypeLayout.setClickable(false);
            pwdTypeArrow.setVisibility(View.GONE);
        } else {
            pwdTypeLayout.setOnClickListener(this);
            pwdTypeArrow.setVisibility(View.VISIBLE);
        }

        oldPwdLabel = findViewById(R.id.tv_mima_old);
        newPwdLabel = findViewById(R.id.tv_mima);

        oldPwdEdit = findViewById(R.id.edit_mima_old);
        newPwdEdit = findViewById(R.id.edit_mima);
        confirmPwdEdit = findViewById(R.id.edit_mima2);

        // The touch listeners open the app's own keyboards. The fields never receive text from the
        // system keyboard; they only get the '●' marks the keyboards write.
        oldPwdEdit.setOnTouchListener(oldPwdTouchListener);
        newPwdEdit.setOnTouchListener(newPwdTouchListener);
        confirmPwdEdit.setOnTouchListener(confirmPwdTouchListener);

        submitButton = findViewById(R.id.btn_trade_mima_change);
        submitButton.setOnClickListener(this);

        // Shows the hints for the category found above. It returns early when no category was
        // configured.
        updatePwdHints();
    }

    /**
     * 后台设置的交易密码类别与登录类别对应
     */
    private int findTypeIndex(String type) {
        // Returns the first index whose display name fits the requested kind. For example, with
        // typeNames ["X", "交易密码"] and type "jymm" the result is 1.
        for (int i = 0; i < typeNames.size(); i++) {
            String typeString = typeNames.get(i);
            if ("jymm".equals(type) && "交易密码".equals(typeString)) {
                return i;
            } else if ("klmm".equals(type) && typeString != null && typeString.indexOf("口令") != -1) {
                return i;
            } else if ("txmm".equals(type) && "通讯密码".equals(typeString)) {
                return i;
            }
        }

        // When nothing matches, including an unknown type or an empty list, the first category is
        // used.
        return 0;
    }

    /**
     * Refreshes the three field hints after the category changes. A key missing from the map
     * yields null, which is passed straight to setHint.
     */
    private void updatePwdHints() {
        if (pwConfigList == null || pwConfigList.isEmpty()) {
            return;
        }

        // selectedTypeIndex must be a valid index here. Both callers keep it within the lists:
        // findTypeIndex returns at most size-1 or 0, and the picker is expected to return an index
        // from the list it was given.
        Map<String, String> configMap = pwConfigList.get(selectedTypeIndex);
        oldPwdEdit.setHint(configMap.get(hintKeys[0]));
        newPwdEdit.setHint(configMap.get(hintKeys[1]));
        confirmPwdEdit.setHint(configMap.get(hintKeys[2]));
    }

    /**
     * Shows the selected category's texts and fetches the trade module. Both steps are skipped
     * when the config produced no categories.
     */
    private void initTypeTextsAndService() {
        // Returning here leaves tradeService null, and submitPwdChange then refuses to send.
        if (typeNames.size() <= 0) {
            return;
        }

        setTypeNameTexts();

        PbModuleObject module = new PbModuleObject();
        // queryModule fills the holder object, and the module is read from its mModuleObj field
        // and cast to the request service.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
        tradeService = (PbTradeRequestService) module.mModuleObj;
    }

    /**
     * Rebuilds the category lists from PbTradeConfig.ini. Keys are numbered from 1: pass i=0 reads
     * "类别1" and "输入框1_1".."输入框1_3", pass i=1 reads "类别2" and "输入框2_1".., up to ten categories.
     */
    private void loadPwdConfig() {
        // Clearing both lists first keeps them the same length, so index i refers to the same
        // category in each.
        pwConfigList.clear();
        typeNames.clear();
        PbIniFile iniFile = new PbIniFile();
        iniFile.setFilePathAndName(this,
                PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini"));

        // At most ten categories are read, through the keys "类别1" to "类别10".
        for (int i = 0; i < 10; i++) {
            String propName = String.format("类别%d", i + 1);
            String propValue = iniFile.ReadString("modify_pwd", propName, "");
            // Numbering must be contiguous: if "类别3" is empty, "类别4" onward is never read.
            if (propValue.isEmpty()) {
                break;
            }

            String typeName = PbSTD.GetValue(propValue, 1, ',');
            // A category with an empty name is skipped before anything is added, so typeNames and
            // pwConfigList keep matching indices.
            if (typeName.isEmpty()) {
                continue;
            }

            // The name and its config map are added in the same pass, which keeps the two lists
            // parallel.
            typeNames.add(typeName);
            String pwType = PbSTD.GetValue(propValue, 2, ',');
            Map<String, String> configMap = new HashMap<String, String>();
            configMap.put(KEY_PW_TYPE, pwType);
            for (int j = 0; j < titleKeys.length; j++) {
                // Builds the input-box key for category i+1 and box j+1, for example "输入框2_3" when
                // i=1 and j=2.
                propName = String.format("输入框%d_%d", i + 1, j + 1);
                propValue = iniFile.ReadString("modify_pwd", propName, "");
                String hint = PbSTD.GetValue(propValue, 1, ',');
                // If the first field is empty, neither the title nor the hint is stored for that
                // box.
                if (hint.isEmpty()) {
                    continue;
                }
                configMap.put(titleKeys[j], hint);

                // The second comma field is stored under the hint key and later shown as the field
                // hint. When it is empty, only the title is kept.
                String length = PbSTD.GetValue(propValue, 2, ',');
                if (length.isEmpty()) {
                    continue;
                }

                configMap.put(hintKeys[j], length);
            }

            // The map is added even when no box entries were found, so pw_type alone still keeps
            // the category usable.
            pwConfigList.add(configMap);
        }
    }

    /**
     * Handles the back arrow, the category row and the submit button. The MethodInfo enter and end
     * calls bracket the whole body, and no branch returns early between them.
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
        int id = view.getId();
        if (R.id.img_public_head_left_back == id) {
            finish();
        } else if (R.id.rlayout_mimaleixing == id) {
            Intent intent = new Intent();
            // Sends the picker the current index and the full name list. Its reply comes back
            // through onActivityResult.
            intent.putExtra("MimaTypeIndex", selectedTypeIndex);
            intent.putExtra("TypeNameArray", typeNames);
            intent.setClass(this, PbTradeMimaTypeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_MIMA_TYPE);
        } else if (R.id.btn_trade_mima_change == id) {
            submitPwdChange();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Applies a category chosen in the picker. Replies with no data, or with another request or
     * result code, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker can return no data, and that case ends here before getExtras
        // is read.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (requestCode == REQUEST_CODE_MIMA_TYPE && resultCode == RESULT_CODE_MIMA_TYPE) {
            // Bundle.getInt returns 0 when the key is absent, so a reply without "MIMA_TYPE"
            // selects the first category.
            selectedTypeIndex = bundle.getInt(KEY_MIMA_TYPE_INDEX);
            // The labels are refreshed before the hints. Both read the new selectedTypeIndex.
            setTypeNameTexts();
            updatePwdHints();
        }
    }

    /**
     * Writes the category name into the type row and prefixes it for the labels. For example,
     * "交易密码" gives "原交易密码" and "新交易密码". The confirmation label is not changed here.
     */
    private void setTypeNameTexts() {
        pwdTypeText.setText(typeNames.get(selectedTypeIndex));
        oldPwdLabel.setText("原" + typeNames.get(selectedTypeIndex));
        newPwdLabel.setText("新" + typeNames.get(selectedTypeIndex));
    }

    /**
     * 修改密码
     */
    private void submitPwdChange() {
        // Takes the typed characters kept by the keyboard listeners, because the EditTexts only
        // hold '●' marks.
        String oldPwd = oldPwdValue;
        String newPwd = newPwdValue;
        String confirmPwd = confirmPwdValue;
        // Empty input or a mismatch shows a dialog and stops here, before any encryption or
        // request.
        if (!validateNotEmpty(oldPwd, newPwd, confirmPwd)) {
            return;
        }

        // The comparison uses equalsIgnoreCase, so "Ab1" and "aB1" pass as matching.
        if (!validatePwdMatch(newPwd, confirmPwd)) {
            return;
        }

        // A fresh zero-filled buffer for the encrypted old password. WTEncrypt writes into it up
        // to CACHE_SIZE bytes.
        byte[] cacheArray = new byte[CACHE_SIZE];
        // Integer.MAX_VALUE marks a missing "com.boyitest.pbmobile.TRADE_LOGIN_CID" extra. In that
        // case the current trade connection's cid is used instead.
        int cid = getIntent().getIntExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", Integer.MAX_VALUE);
        if (cid == Integer.MAX_VALUE) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Without a trade connection flagged as logged in, there is no cid to send with, and
            // the submit is dropped silently.
            if (tradeData == null || tradeData.mTradeLoginFlag != true) {
                return;
            }
            cid = tradeData.cid;
        }
        // With no configured category, tradeService was never fetched and there is no pw_type to
        // send, so the submit is dropped.
        if (tradeService == null) {
            return;
        }

        // String.getBytes uses the platform default charset, and its length is given as the input
        // size.
        tradeService.WTEncrypt(cid, oldPwd.getBytes(), oldPwd.getBytes().length, cacheArray, CACHE_SIZE);
        // The whole 2048-byte buffer is converted, not just the bytes WTEncrypt wrote. How
        // trailing zero bytes end up in the string depends on PbSTD.getStringFromBytes.
        String oldPwdText = PbSTD.getStringFromBytes(cacheArray, 0, cacheArray.length);

        // A new buffer keeps bytes from the old password's ciphertext from remaining in the new
        // password's output.
        cacheArray = new byte[CACHE_SIZE];
        tradeService.WTEncrypt(cid, newPwd.getBytes(), newPwd.getBytes().length, cacheArray, CACHE_SIZE);
        String newPwdText = PbSTD.getStringFromBytes(cacheArray, 0, cacheArray.length);

        // Reads the selected category's pw_type, converts it to an int, and sends it as a decimal
        // string under STEP_PWDTYPE.
        int pwType = (int) PbSTD.StringToValue(pwConfigList.get(selectedTypeIndex).get(KEY_PW_TYPE));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PbSTEPDefine.STEP_OLDMM, oldPwdText);
        jsonObject.put(PbSTEPDefine.STEP_NEWMM, newPwdText);
        jsonObject.put(PbSTEPDefine.STEP_PWDTYPE, String.valueOf(pwType));
        // Cleared before the request, so only a reply to this request can set it true.
        changeSucceeded = false;
        // The request is tagged with moduleId and reservId. Its reply arrives as a message in
        // messageHandler, which looks for Func_XGMM.
        tradeService.WTRequest(moduleId, reservId, cid, PbJYDefine.Func_XGMM,
                jsonObject.toJSONString());
        // The dialog is shown after the request is sent. The reply handler or the 20-second timer
        // closes it.
        showCircleProgress(moduleId, reservId, cid);
    }

    /**
     * Shows one modal dialog when any of the three values is empty and returns false. The confirm
     * button clears all three visible fields.
     */
    private boolean validateNotEmpty(String oldPwd, String newPwd, String confirmPwd) {
        if (oldPwd.isEmpty() || newPwd.isEmpty() || confirmPwd.isEmpty()) {
            PbAlertDialog alertDialog = new PbAlertDialog(this);
            alertDialog.builder().setTitle("提示")
                    .setMsg("密码不能为空,请重新输入!").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                // Clearing the fields also means the next key typed into each one replaces its
                // stored value instead of appending, because the keyboard listeners check for an
                // empty field.
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                    oldPwdEdit.setText("");
                    newPwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    MethodInfo.onClickEventEnd();
                }
            }).show();
            return false;
        }

        return true;
    }

    /**
     * Returns true when the two strings are equal ignoring case. Otherwise it shows a modal dialog
     * whose button clears all three fields, just as validateNotEmpty does.
     */
    private boolean validatePwdMatch(String pwd1, String pwd2) {
        if (pwd1.equalsIgnoreCase(pwd2) == false) {
            PbAlertDialog alertDialog = new PbAlertDialog(this);
            alertDialog.builder().setTitle("提示")
                    .setMsg("两次输入密码不一致,请重新输入!").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                    oldPwdEdit.setText("");
                    newPwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    MethodInfo.onClickEventEnd();
                }
            }).show();
            return false;
        }

        return true;
    }

    /**
     * Receives trade data and push messages for this page. The base class gets it through
     * mBaseHandler, and PbJYDataManager gets it while the page is resumed.
     */
    PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages without a data bundle are ignored, and preHandleMessage in the base class
            // can also stop processing.
            Bundle bData = msg.getData();
            if (bData == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            // This local moduleId shadows the field of the same name; the checks below use the
            // value from the reply.
            int moduleId = bData.getInt("moduleId");
            int reservId = bData.getInt("reservId");
            int functionNo = bData.getInt("functionNO");
            int size = bData.getInt("size");

            // The reply payload may be missing. Only the ALL_RETURN branch checks it for null
            // before use.
            JSONObject jData = (JSONObject) bData.getSerializable("jData");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    int requestNO = bData.getInt("requestNO");
                    // The do-while(false) lets the null check break out of the branch without a
                    // return.
                    do {
                        if (jData == null) {
                            break;
                        }

                        // STEP_CODE is parsed as an int. Zero or positive counts as success, so a
                        // code of "0" succeeds and "-1" fails.
                        int errorNo = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                        // Only a Func_XGMM reply carrying module id 90002 is handled. Any other
                        // combination leaves the progress dialog and the timer running.
                        if (moduleId == 90002 && functionNo == PbJYDefine.Func_XGMM) {
                            // Success closes the progress dialog, which also cancels the timeout,
                            // and then shows a modal result dialog whose action depends on the
                            // category's pw_type.
                            if (errorNo >= 0) {
                                changeSucceeded = true;
                                closeCircleProgress();
                                PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this);
                                alertDialog.builder().setTitle("提示").setMsg("密码修改成功")
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                                        // pw_type is parsed the same way as in submitPwdChange. A
                                        // value of 1 just closes this page.
                                        if ((int) PbSTD.StringToValue((String) pwConfigList.get(selectedTypeIndex).get(KEY_PW_TYPE)) == 1) {// 类型1只关闭当前页面
                                            finish();
                                        } else { // 其他类型：登出当前账号并跳转到802002页面
                                            // For any other pw_type, the refresh flag is cleared
                                            // and the current account is logged out and its cid
                                            // cleared before the login page is opened.
                                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                                            int cid = PbJYDataManager.getInstance().getCurrentCid();
                                            // The cid is read before clearCurrentCid runs, because
                                            // the logout needs the id that is about to be cleared.
                                            PbJYDataManager.getInstance().logoutAccount(cid);
                                            PbJYDataManager.getInstance().clearCurrentCid();
                                            ProfitCheckManager.getInstance().clearContractMap();
                                            Intent intent = new Intent();
                                            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                                            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradePwdChangeActivity.this, intent, true);
                                            PbUIManager.getInstance().execUICommand(command);
                                        }
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
                            } else {
                                // On failure the progress dialog and timer are also closed. A
                                // server message is shown only when STEP_MSG is present; without
                                // it, the user sees no error.
                                changeSucceeded = false;
                                closeCircleProgress();
                                String errorString = (String) jData.get(PbSTEPDefine.STEP_MSG);
                                if (errorString != null) {
                                    PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this);
                                    alertDialog.builder().setTitle("提示").setMsg(errorString)
                                            .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                                }
                            }
                        }
                    } while (false);
                }
                break;

                // Message code 504 shows the relogin prompt and does nothing else here.
                case 504: {
                    showReloginDialog();
                }
                break;

                // Of the push messages, only Func_Push_WTHB is handled, and it is passed to
                // processPopWindow in the base class along with the reply's reservId.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (functionNo == PbJYDefine.Func_Push_WTHB) {
                        processPopWindow(jData, reservId);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the modal "changing password" dialog and starts a 20-second timeout that reports
     * failure when no reply arrives. The dialog is attached to the activity on top of
     * PbActivityStack, not necessarily this one.
     */
    public void showCircleProgress(int moduleId, int reservId,
                                   int requestNO) {
        // Closing first cancels any timer left from an earlier request, so it cannot fire during
        // this one.
        closeCircleProgress();

        // A dialog kept from before, created but not showing, is reused instead of rebuilt.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);

            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView tvDetail = (TextView) loadingDialog.findViewById(R.id.loading_text);
            tvDetail.setText("密码修改中，请稍后......");
            // Not cancelable, so the user cannot dismiss the dialog with back while the request is
            // pending.
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();

        timeoutTimer = new Timer();
        // TimerTask runs on the Timer's own thread after 20000 ms (20 seconds).
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posts back through messageHandler so the alert and the dialog are handled on
                // that handler's thread rather than on the timer thread.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("修改密码超时");
                        closeCircleProgress();
                        timeoutTimer.cancel();
                    }
                });
            }
        }, 20000);
    }

    /**
     * Shows a modal one-button dialog with the given text. Its button only records the click.
     */
    private void showAlert(String message) {
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        alertDialog.builder().setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * Closes the progress dialog and cancels the timeout, and it can be called repeatedly. Both
     * the reply handler and the timeout call it.
     */
    public void closeCircleProgress() {
        // A dialog that exists but is not showing is left as it is and not nulled.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // timeoutTimer is not nulled afterwards. Calling cancel again on an already cancelled
        // Timer has no effect.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * 重新登录提示框
     */
    private void showReloginDialog() {
        // Tells the user to log in again. The button opens the trade login page through
        // PbUIManager with an empty intent and does not log the account out here.
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        alertDialog.builder().setTitle("提示").setMsg("在线时间过长，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradePwdChangeActivity.this, intent, true);
                PbUIManager.getInstance().execUICommand(command);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    //  隐藏系统软键盘
    public void hideSysSoftInputMethod(EditText editText) {
        // Asks the input method service to hide its window for this field's window token. It does
        // nothing when no view is active in the input method.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps the system soft keyboard from showing for the given field, so only the popup keyboards
     * are used.
     */
    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);

        // Sets the window to keep the soft keyboard hidden, in addition to turning off
        // show-on-focus for the field below.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // API 16 and later use setShowSoftInputOnFocus. API 14 and 15 use
        // setSoftInputShownOnFocus. Older levels get no method name and fall back to TYPE_NULL.
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        // TYPE_NULL turns off text input from an input method, but the field still takes text
        // written by setText from the keyboard listeners.
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Method setShowSoftInputOnFocus;
            try {
                // The method is looked up by name through reflection and called with false, so
                // focusing the field no longer brings up the system keyboard.
                setShowSoftInputOnFocus = EditText.class.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // If the method is missing at runtime, this falls back to TYPE_NULL. The other
                // failures are only printed and leave the field unchanged.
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
     * Runs on every touch event on the old-password field. It suppresses the system keyboard, then
     * shows the field's digit keyboard at the bottom of the page.
     */
    private View.OnTouchListener oldPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideSoftInputMethod(oldPwdEdit);
            // The keyboard is created once and bound to this field's click listener. Later touches
            // only reset it for the same field.
            if (null == mPbDigitKeyboardold) {
                mPbDigitKeyboardold = new PbDigitKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);

            } else {
                mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
            }

            // A new masking object is set on each touch so the field renders as dots.
            oldPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mPbDigitKeyboardold.setOutsideTouchable(true);
            // A non-focusable popup does not take focus away from the activity window, so the
            // field keeps its focus.
            mPbDigitKeyboardold.setFocusable(false);
            mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Returning false lets the EditText handle the touch itself as well.
            return false;
        }
    };

    /**
     * Same flow as the old-password field, using the new field's digit keyboard and
     * newKeyboardClickListener.
     */
    private View.OnTouchListener newPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideSoftInputMethod(newPwdEdit);
            if (null == mPbDigitKeyboardnew) {
                mPbDigitKeyboardnew = new PbDigitKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
            } else {
                mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
            }

            newPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mPbDigitKeyboardnew.setOutsideTouchable(true);
            mPbDigitKeyboardnew.setFocusable(false);
            mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return false;
        }
    };

    /**
     * Same flow again, for the confirmation field, with the "two" keyboards and
     * confirmKeyboardClickListener.
     */
    private View.OnTouchListener confirmPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideSoftInputMethod(confirmPwdEdit);
            if (null == mPbDigitKeyboardtwo) {
                mPbDigitKeyboardtwo = new PbDigitKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
            } else {
                mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
            }
            confirmPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mPbDigitKeyboardtwo.setOutsideTouchable(true);
            mPbDigitKeyboardtwo.setFocusable(false);
            mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return false;
        }
    };

    /**
     * Displays every character of a field as '●' while keeping the source length, so cursor
     * positions still line up with the text.
     */
    class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            /**
             * The index is ignored: each position renders as the same dot.
             */
            public char charAt(int index) {
                return '●';
            }

            /**
             * Reporting the source length keeps the layout and the selection in step with the real
             * text.
             */
            public int length() {
                return mSource.length();
            }

            /**
             * Returns the source's own characters for the range, not dots.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Handles every key of the confirmation field's three keyboards. It appends the real character
     * to confirmPwdValue and one '●' to the field, deletes from both, or switches keyboards.
     */
    private OnClickListener confirmKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
            int id = view.getId();
            // 数字键盘上的字符键
            if (id == R.id.digit_btn_fx || id == R.id.digit_btn_mh || id == R.id.digit_btn_th || id == R.id.digit_btn_wh || id == R.id.digit_btn_aide || id == R.id.digit_btn_stop || id == R.id.digit_btn_comma
                    || id == R.id.digit_btn_0 || id == R.id.digit_btn_1 || id == R.id.digit_btn_2
                    || id == R.id.digit_btn_3 || id == R.id.digit_btn_4 || id == R.id.digit_btn_5
                    || id == R.id.digit_btn_6 || id == R.id.digit_btn_7
                    || id == R.id.digit_btn_8 || id == R.id.digit_btn_9) {
                // Digit-keyboard character keys append their button label. For example, typing "1"
                // then "2" gives confirmPwdValue "12" and field text "●●".
                String number = ((Button) view).getText().toString();
                // An empty field means a new entry: the stored value is replaced rather than
                // appended, which drops anything left over after a dialog cleared the field.
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = number;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (number != null) {
                        String number1 = confirmPwdEdit.getText().toString();
                        number1 += "●";
                        confirmPwdValue += number;
                        confirmPwdEdit.setText(number1);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // Each finish key closes its own keyboard. That keyboard was built with this
                // listener before it was shown, so the field is set when its finish key is
                // pressed.
                mPbDigitKeyboardtwo.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardtwo.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardtwo.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Delete removes the last dot and the last real character together, for example
                // "●●" with "12" becomes "●" with "1". An empty field is left untouched.
                if (confirmPwdEdit.getText().length() > 0) {
                    String str = confirmPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    // When the field still has dots but the stored value is already empty, the
                    // field is cleared so the two agree again.
                    if (confirmPwdValue.length() > 0) {
                        confirmPwdValue = confirmPwdValue.substring(0, confirmPwdValue.length() - 1);
                        confirmPwdEdit.setText(shortened);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        confirmPwdEdit.setText("");
                    }

                }
            } else if (id == R.id.fh_btn_delete) {
                if (confirmPwdEdit.getText().length() > 0) {
                    String str = confirmPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (confirmPwdValue.length() > 0) {
                        confirmPwdValue = confirmPwdValue.substring(0, confirmPwdValue.length() - 1);
                        confirmPwdEdit.setText(shortened);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        confirmPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                if (confirmPwdEdit.getText().length() > 0) {
                    String str = confirmPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (confirmPwdValue.length() > 0) {
                        confirmPwdValue = confirmPwdValue.substring(0, confirmPwdValue.length() - 1);
                        confirmPwdEdit.setText(shortened);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        confirmPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Switches from digits to letters: the digit popup is closed before the letter
                // popup is shown, so one keyboard per field is visible.
                if (mPbDigitKeyboardtwo != null) {
                    mPbDigitKeyboardtwo.dismiss();
                }
                if (mPbABCKeyboardtwo == null) {
                    mPbABCKeyboardtwo = new PbABCKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }

                mPbABCKeyboardtwo.setOutsideTouchable(true);
                mPbABCKeyboardtwo.setFocusable(false);
                mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboardtwo != null) {
                    mPbSymbolKeyboardtwo.dismiss();
                }
                if (mPbABCKeyboardtwo == null) {
                    mPbABCKeyboardtwo = new PbABCKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }
                mPbABCKeyboardtwo.setOutsideTouchable(true);
                mPbABCKeyboardtwo.setFocusable(false);
                mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // The btn_zm_ABC key on the letter keyboard opens the symbol keyboard.
                if (mPbABCKeyboardtwo != null) {
                    mPbABCKeyboardtwo.dismiss();
                }
                if (mPbSymbolKeyboardtwo == null) {
                    mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }
                mPbSymbolKeyboardtwo.setOutsideTouchable(true);
                mPbSymbolKeyboardtwo.setFocusable(false);
                mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                // digit_btn_add switches from the digit keyboard to the symbol keyboard.
                if (mPbDigitKeyboardtwo != null) {
                    mPbDigitKeyboardtwo.dismiss();
                }
                if (mPbSymbolKeyboardtwo == null) {
                    mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }
                mPbSymbolKeyboardtwo.setOutsideTouchable(true);
                mPbSymbolKeyboardtwo.setFocusable(false);
                mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // The two "123" keys return from the letter or symbol keyboard to the digit
                // keyboard.
                if (mPbABCKeyboardtwo != null) {
                    mPbABCKeyboardtwo.dismiss();
                }
                if (mPbDigitKeyboardtwo == null) {
                    mPbDigitKeyboardtwo = new PbDigitKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }
                mPbDigitKeyboardtwo.setOutsideTouchable(true);
                mPbDigitKeyboardtwo.setFocusable(false);
                mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                if (mPbSymbolKeyboardtwo != null) {
                    mPbSymbolKeyboardtwo.dismiss();
                }
                if (mPbDigitKeyboardtwo == null) {
                    mPbDigitKeyboardtwo = new PbDigitKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener, confirmPwdEdit);
                } else {
                    mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                }
                mPbDigitKeyboardtwo.setOutsideTouchable(true);
                mPbDigitKeyboardtwo.setFocusable(false);
                mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // The first space into an empty field stores the button's label as the value.
                String number = ((Button) view).getText().toString();
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = number;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {

                        String number1 = confirmPwdEdit.getText().toString() + "●";
                        // After the first character, a literal space is appended rather than the
                        // button's label, alongside one more dot.
                        confirmPwdValue = confirmPwdValue + " ";
                        confirmPwdEdit.setText(number1);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                String number = ((Button) view).getText().toString();
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = number;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = confirmPwdEdit.getText().toString() + "●";
                        confirmPwdValue = confirmPwdValue + " ";
                        confirmPwdEdit.setText(number1);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                String number = ((Button) view).getText().toString();
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = number;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = confirmPwdEdit.getText().toString() + "●";
                        confirmPwdValue = confirmPwdValue + " ";
                        confirmPwdEdit.setText(number1);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
            }
            // 字母键盘上的字母键
            else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z
            ) {
                // Letter keys append their button label as it is, so the stored case is the case
                // shown on the key.
                String str = ((Button) view).getText().toString();
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = str;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = confirmPwdEdit.getText().toString();
                        number += "●";
                        confirmPwdValue += str;
                        confirmPwdEdit.setText(number);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
                // 符号键盘上的按键
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                    || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j || id == R.id.btn_fh_k || id == R.id.btn_fh_l
                    || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                    || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                    || id == R.id.btn_fh_t || id == R.id.btn_fh_u
                    || id == R.id.btn_fh_v || id == R.id.btn_fh_w
                    || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1
                    || id == R.id.btn_fh_2
            ) {
                // Symbol-keyboard keys follow the same append rule as the letter keys.
                String str = ((Button) view).getText().toString();
                if (confirmPwdEdit.getText().length() == 0) {
                    confirmPwdValue = str;
                    confirmPwdEdit.setText("●");
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = confirmPwdEdit.getText().toString();
                        number += "●";
                        confirmPwdValue += str;
                        confirmPwdEdit.setText(number);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    }
                }
            }
            // Reached from every branch, so each click's instrumentation entry is closed.
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Same key handling as the confirmation listener, but it writes oldPwdValue and oldPwdEdit and
     * uses the "old" keyboards.
     */
    private OnClickListener oldKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
            int id = view.getId();
            // 数字键盘上的字符键
            if (id == R.id.digit_btn_fx || id == R.id.digit_btn_mh || id == R.id.digit_btn_th || id == R.id.digit_btn_wh || id == R.id.digit_btn_aide || id == R.id.digit_btn_stop || id == R.id.digit_btn_comma
                    || id == R.id.digit_btn_0 || id == R.id.digit_btn_1 || id == R.id.digit_btn_2
                    || id == R.id.digit_btn_3 || id == R.id.digit_btn_4 || id == R.id.digit_btn_5
                    || id == R.id.digit_btn_6 || id == R.id.digit_btn_7
                    || id == R.id.digit_btn_8 || id == R.id.digit_btn_9) {
                String number = ((Button) view).getText().toString();
                // Empty field means a fresh entry: the value is replaced. Otherwise the key is
                // appended along with one dot.
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = number;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (number != null) {
                        String number1 = oldPwdEdit.getText().toString();
                        number1 += "●";
                        oldPwdValue += number;
                        oldPwdEdit.setText(number1);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // These finish keys close the old field's keyboards, each built with this listener
                // before it was shown.
                mPbDigitKeyboardold.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardold.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardold.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // 删除最后一个字符
                if (oldPwdEdit.getText().length() > 0) {
                    String str = oldPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    // This keeps the stored value and the dots in step when deleting, and clears
                    // the field if the value has already run out.
                    if (oldPwdValue.length() > 0) {
                        oldPwdValue = oldPwdValue.substring(0, oldPwdValue.length() - 1);
                        oldPwdEdit.setText(shortened);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        oldPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                // 删除最后一个字符
                if (oldPwdEdit.getText().length() > 0) {
                    String str = oldPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (oldPwdValue.length() > 0) {
                        oldPwdValue = oldPwdValue.substring(0, oldPwdValue.length() - 1);
                        oldPwdEdit.setText(shortened);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        oldPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // 删除最后一个字符
                if (oldPwdEdit.getText().length() > 0) {
                    String str = oldPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (oldPwdValue.length() > 0) {
                        oldPwdValue = oldPwdValue.substring(0, oldPwdValue.length() - 1);
                        oldPwdEdit.setText(shortened);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        oldPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Keyboard switching for the old field closes the current popup, then creates or
                // resets the target one bound to oldPwdEdit.
                if (mPbDigitKeyboardold != null) {
                    mPbDigitKeyboardold.dismiss();
                }
                if (mPbABCKeyboardold == null) {
                    mPbABCKeyboardold = new PbABCKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
                }

                mPbABCKeyboardold.setOutsideTouchable(true);
                mPbABCKeyboardold.setFocusable(false);
                mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboardold != null) {
                    mPbSymbolKeyboardold.dismiss();
                }
                if (mPbABCKeyboardold == null) {
                    mPbABCKeyboardold = new PbABCKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
                }

                mPbABCKeyboardold.setOutsideTouchable(true);
                mPbABCKeyboardold.setFocusable(false);
                mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // As for the other fields, btn_zm_ABC leads from letters to symbols.
                if (mPbABCKeyboardold != null) {
                    mPbABCKeyboardold.dismiss();
                }
                if (mPbSymbolKeyboardold == null) {
                    mPbSymbolKeyboardold = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
                }
                mPbSymbolKeyboardold.setOutsideTouchable(true);
                mPbSymbolKeyboardold.setFocusable(false);
                mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                if (mPbDigitKeyboardold != null) {
                    mPbDigitKeyboardold.dismiss();
                }
                if (mPbSymbolKeyboardold == null) {
                    mPbSymbolKeyboardold = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
                }
                mPbSymbolKeyboardold.setOutsideTouchable(true);
                mPbSymbolKeyboardold.setFocusable(false);
                mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                if (mPbABCKeyboardold != null) {
                    mPbABCKeyboardold.dismiss();
                }
                if (mPbDigitKeyboardold == null) {
                    mPbDigitKeyboardold = new PbDigitKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
                }
                mPbDigitKeyboardold.setOutsideTouchable(true);
                mPbDigitKeyboardold.setFocusable(false);
                mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                if (mPbSymbolKeyboardold != null) {
                    mPbSymbolKeyboardold.dismiss();
                }
                if (mPbDigitKeyboardold == null) {
                    mPbDigitKeyboardold = new PbDigitKeyboard(PbTradePwdChangeActivity.this, oldKeyboardClickListener, oldPwdEdit);
                } else {
                    mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
                }
                mPbDigitKeyboardold.setOutsideTouchable(true);
                mPbDigitKeyboardold.setFocusable(false);
                mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                String number = ((Button) view).getText().toString();
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = number;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = oldPwdEdit.getText().toString() + "●";
                        // Later spaces append a literal space to oldPwdValue regardless of the
                        // key's label.
                        oldPwdValue = oldPwdValue + " ";
                        oldPwdEdit.setText(number1);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                String number = ((Button) view).getText().toString();
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = number;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = oldPwdEdit.getText().toString() + "●";
                        oldPwdValue = oldPwdValue + " ";
                        oldPwdEdit.setText(number1);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                String number = ((Button) view).getText().toString();
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = number;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = oldPwdEdit.getText().toString() + "●";
                        oldPwdValue = oldPwdValue + " ";
                        oldPwdEdit.setText(number1);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
            }
            // 字母键盘上的字母键
            else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z
            ) {
                // Letter keys append their label to oldPwdValue and one dot to the field.
                String str = ((Button) view).getText().toString();
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = str;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = oldPwdEdit.getText().toString();
                        number += "●";
                        oldPwdValue += str;
                        oldPwdEdit.setText(number);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
                // 符号键盘上的按键
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                    || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j || id == R.id.btn_fh_k || id == R.id.btn_fh_l
                    || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                    || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                    || id == R.id.btn_fh_t || id == R.id.btn_fh_u
                    || id == R.id.btn_fh_v || id == R.id.btn_fh_w
                    || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1
                    || id == R.id.btn_fh_2
            ) {
                String str = ((Button) view).getText().toString();
                if (oldPwdEdit.getText().length() == 0) {
                    oldPwdValue = str;
                    oldPwdEdit.setText("●");
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = oldPwdEdit.getText().toString();
                        number += "●";
                        oldPwdValue += str;
                        oldPwdEdit.setText(number);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    }
                }
            }
            // Closes the instrumentation entry for every key on the old field.
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Same key handling once more, for newPwdValue and newPwdEdit with the "new" keyboards.
     */
    private OnClickListener newKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbTradePwdChangeActivity.class);
            int id = view.getId();
            // 数字键盘上的字符键
            if (id == R.id.digit_btn_fx || id == R.id.digit_btn_mh || id == R.id.digit_btn_th || id == R.id.digit_btn_wh || id == R.id.digit_btn_aide || id == R.id.digit_btn_stop || id == R.id.digit_btn_comma
                    || id == R.id.digit_btn_0 || id == R.id.digit_btn_1 || id == R.id.digit_btn_2
                    || id == R.id.digit_btn_3 || id == R.id.digit_btn_4 || id == R.id.digit_btn_5
                    || id == R.id.digit_btn_6 || id == R.id.digit_btn_7
                    || id == R.id.digit_btn_8 || id == R.id.digit_btn_9) {
                String number = ((Button) view).getText().toString();
                // Typing into an empty new-password field replaces any stored value, for example
                // after the mismatch dialog cleared the fields.
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = number;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (number != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number1 = newPwdEdit.getText().toString();
                        number1 += "●";
                        newPwdValue += number;
                        newPwdEdit.setText(number1);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                mPbDigitKeyboardnew.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardnew.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardnew.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // 删除最后一个字符
                if (newPwdEdit.getText().length() > 0) {
                    String str = newPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    // A delete drops one real character and one dot, or only clears the field when
                    // the value is already empty.
                    if (newPwdValue.length() > 0) {
                        newPwdValue = newPwdValue.substring(0, newPwdValue.length() - 1);
                        newPwdEdit.setText(shortened);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdEdit.setText("");
                    }

                }
            } else if (id == R.id.fh_btn_delete) {
                // 删除最后一个字符
                if (newPwdEdit.getText().length() > 0) {
                    String str = newPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (newPwdValue.length() > 0) {
                        newPwdValue = newPwdValue.substring(0, newPwdValue.length() - 1);
                        newPwdEdit.setText(shortened);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // 删除最后一个字符
                if (newPwdEdit.getText().length() > 0) {
                    String str = newPwdEdit.getText().toString();
                    String shortened = str.substring(0, str.length() - 1);
                    if (newPwdValue.length() > 0) {
                        newPwdValue = newPwdValue.substring(0, newPwdValue.length() - 1);
                        newPwdEdit.setText(shortened);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdEdit.setText("");
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                if (mPbDigitKeyboardnew != null) {
                    mPbDigitKeyboardnew.dismiss();
                }
                if (mPbABCKeyboardnew == null) {
                    // The letter keyboard for the new field is bound to newKeyboardClickListener,
                    // so its keys keep writing newPwdValue.
                    mPbABCKeyboardnew = new PbABCKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                }

                mPbABCKeyboardnew.setOutsideTouchable(true);
                mPbABCKeyboardnew.setFocusable(false);
                mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboardnew != null) {
                    mPbSymbolKeyboardnew.dismiss();
                }
                if (mPbABCKeyboardnew == null) {
                    mPbABCKeyboardnew = new PbABCKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                }

                mPbABCKeyboardnew.setOutsideTouchable(true);
                mPbABCKeyboardnew.setFocusable(false);
                mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                if (mPbABCKeyboardnew != null) {
                    mPbABCKeyboardnew.dismiss();
                }
                if (mPbSymbolKeyboardnew == null) {
                    // The symbol keyboard for the new field is created on first switch and reset
                    // afterwards.
                    mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbSymbolKeyboardnew.setOutsideTouchable(true);
                mPbSymbolKeyboardnew.setFocusable(false);
                mPbSymbolKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                if (mPbDigitKeyboardnew != null) {
                    mPbDigitKeyboardnew.dismiss();
                }
                if (mPbSymbolKeyboardnew == null) {
                    mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbSymbolKeyboardnew.setOutsideTouchable(true);
                mPbSymbolKeyboardnew.setFocusable(false);
                mPbSymbolKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                if (mPbABCKeyboardnew != null) {
                    mPbABCKeyboardnew.dismiss();
                }
                if (mPbDigitKeyboardnew == null) {
                    mPbDigitKeyboardnew = new PbDigitKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbDigitKeyboardnew.setOutsideTouchable(true);
                mPbDigitKeyboardnew.setFocusable(false);
                mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                if (mPbSymbolKeyboardnew != null) {
                    mPbSymbolKeyboardnew.dismiss();
                }
                if (mPbDigitKeyboardnew == null) {
                    mPbDigitKeyboardnew = new PbDigitKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener, newPwdEdit);
                } else {
                    mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbDigitKeyboardnew.setOutsideTouchable(true);
                mPbDigitKeyboardnew.setFocusable(false);
                mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                String number = ((Button) view).getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = number;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = newPwdEdit.getText().toString() + "●";
                        // As in the other fields, only the first space stores the button label;
                        // later ones append a literal space.
                        newPwdValue = newPwdValue + " ";
                        newPwdEdit.setText(number1);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                String number = ((Button) view).getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = number;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = newPwdEdit.getText().toString() + "●";
                        newPwdValue = newPwdValue + " ";
                        newPwdEdit.setText(number1);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                String number = ((Button) view).getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = number;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (number != null || number == " ") {
                        String number1 = newPwdEdit.getText().toString() + "●";
                        newPwdValue = newPwdValue + " ";
                        newPwdEdit.setText(number1);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
            }
            // 字母键盘上的字母键
            else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z
            ) {
                // Letter keys append their label to newPwdValue along with one dot.
                String str = ((Button) view).getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = str;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = newPwdEdit.getText().toString();
                        number += "●";
                        newPwdValue += str;
                        newPwdEdit.setText(number);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
                // 符号键盘上的按键
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                    || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j || id == R.id.btn_fh_k || id == R.id.btn_fh_l
                    || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                    || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                    || id == R.id.btn_fh_t || id == R.id.btn_fh_u
                    || id == R.id.btn_fh_v || id == R.id.btn_fh_w
                    || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1
                    || id == R.id.btn_fh_2
            ) {
                // Symbol keys follow the same rule for the new-password field.
                String str = ((Button) view).getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdValue = str;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    if (str != null) {
                        // 拿到Textview中的值，用于追加显示到Textview上
                        String number = newPwdEdit.getText().toString();
                        number += "●";
                        newPwdValue += str;
                        newPwdEdit.setText(number);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    }
                }
            }
            // Closes the instrumentation entry for every key on the new field.
            MethodInfo.onClickEventEnd();
        }
    };
}
