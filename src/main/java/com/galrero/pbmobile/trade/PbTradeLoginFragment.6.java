package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {
    private RadioButton accountTypeRadio, alreadyLoginModeButton;
    private View rootView;
    private Button confirmButton;
    private Button alreadyLoginTabButton, loginButton;
    private LinearLayout loginItemsLayout, accountListLayout, accountLayout, alreadyLoginLayout;
    private RelativeLayout loginTypeLayout, serverLayout, checkCodeLayout, accountDropLayout;
    private EditText accountEdit, accountEdit2, passwordEdit, verifyCodeEdit;
    private TextView loginTypeText, serverText, accountTypeText, accountNameText, loginStateText, bindTipText, tipTextView;
    private ImageView loginTypeArrow, accountClearButton, clearPasswordIcon, bottomIcon, clearAuthCodeIcon, backIcon, captchaImage, clearAccountButton;
    private ListView alreadyLoginListView;
    private CheckBox autoLoginBox, riskBookCheckBox;
    private PopupWindow accountPopup, keyboardPopWindow;
    private PbRiskBookDialog riskBookDialog;
    private PbAlertDialog alertDialog;
    private View futureQueryView;
    private boolean autoSelectLoginType, biometricEnabled = false, isDialogShowing = false;
    private int loginTypeIndex = 0, onlineTimeIndex, currentNodeIndex = 0, accountTypeIndex = 0;
    private boolean isPasswordMasked = false;
    private String tradeServerIp, nodeName, nodeId, nodeNavTitle, nodeNavColor, nodeSystemType;
    private String passwordText, account, accountType, accountGroup, ppfType2, lastLoginAccount;
    String loginType;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private ArrayList<PbUser> historyAccounts2 = new ArrayList<>(), accountListBackup = new ArrayList<>();
    private Dialog onlineTimeDialog;
    private PbModuleObject moduleObject;
    int currentCid = -1;
    private PbUser selectedUser;
    private List<PbUser> accountList;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private boolean alreadyLoginMode = false;
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    static boolean isTradeLoginActive;
    String loginPassword, authCode, cacheKey;
    boolean fingerprintLoginPending = false;
    private JSONObject nodeConfig2;
    private JSONArray accountJsonArray;
    private JSONArray accTypes;
    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps the radio button, the two tab text colours and the two layouts in step; only one of
     * the two layouts is ever visible.
     */
    private void switchLoginTab(boolean alreadyLogin) {
        if (alreadyLogin) {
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

    private void initLoginData() {
        loadHistoryAccounts();
        updateLoginTypeView();
    }

    private void showAlreadyLoginTab() {
        switchLoginTab(true);
        // The tab switches even when there are no logged-in users; then no adapter or click
        // listener is set.
        alreadyLoginMode = true;
        alreadyLoginListView = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);
        refreshLoggedInUsers();
        if (accountList != null && !accountList.isEmpty()) {
            alreadyLoginAdapter = new PbAlreadyLoginAccountAdapter(accountList, mActivity, handler);
            int selectedIndex = findCurrentUserIndex();
            // The row matching the current user is preselected before the adapter is attached.
            alreadyLoginAdapter.setSelection(selectedIndex);
            alreadyLoginListView.setAdapter(alreadyLoginAdapter);
            alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbTradeLoginFragment.class);
                    alreadyLoginAdapter.setSelection(position);
                    alreadyLoginAdapter.notifyDataSetChanged();
                    // This local user shadows the selectedUser field, which the click leaves
                    // unchanged.
                    PbUser selectedUser = alreadyLoginAdapter.getItem(position);
                    String account = selectedUser.getAccount();
                    String accountType = selectedUser.getAccountType();
                    String loginType = selectedUser.getLoginType();
                    // The current cid and the reconnect manager are switched to the chosen account
                    // before any page opens, so the page works with that account.
                    PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                    PbTradeReconnectManager.getInstance().jyChangeAccount(selectedUser.getCid());
                    int gotoLoginType = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
                    // Any non-negative goto type opens the page for the clicked user's login type;
                    // -1 also opens it, while -2 and every other negative value go to the trade
                    // guide.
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

    private void loadHistoryAccounts() {
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext());
    }

    private void loadAccountsByLoginType(String loginType) {
        if (historyAccounts2 != null) {
            historyAccounts2.clear();
        }
        account = "";
        accountEdit2.setText("");
        // The "IsSaveAccount" preference, defaulting to true, drives the auto-login box;
        // saveAccountToMyTrade writes it.
        isPasswordMasked = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
        autoLoginBox.setChecked(isPasswordMasked);
        ArrayList<PbUser> accounts = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        if (accounts != null && !accounts.isEmpty()) {
            // The manager's list replaces the field, so the clear above only affects the old list;
            // accountListBackup gets its own copy of the entries.
            historyAccounts2 = accounts;
            if (accountListBackup != null) {
                accountListBackup.clear();
                if (historyAccounts2 != null && historyAccounts2.size() > 0) {
                    accountListBackup.addAll(historyAccounts2);
                }
            }
            // The first stored account of this login type is preselected and its node applied
            // before its name fills the account field.
            selectedUser = historyAccounts2.get(0);
            applyNodeSelection();
            if (selectedUser != null) {
                String accountName = selectedUser.getAccount();
                accountEdit2.setText(accountName);
                // The cursor moves to the end of the filled account name.
                accountEdit2.setSelection(accountName.length());
            }
        }
    }

    private void loadTimeoutConfig() {
        // The stored value is used as minutes and shown directly; the default
        // TRADE_ONLINE_TIME_ARRAY[3] is 60, shown as "60分钟". Despite the field name it holds
        // minutes, not an index.
        onlineTimeIndex = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        tipTextView.setText(onlineTimeIndex + "分钟");
    }

    private void updateLoginTypeView() {
        if (accountJsonArray != null && !accountJsonArray.isEmpty()) {
            // A single configured login type is fixed: the picker is disabled, its arrow hidden,
            // and that type becomes loginType.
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

    private void saveAccountToMyTrade(boolean remove) {
        // The user is built from the current form fields; with remove false it is added to My
        // Trade at position 0 and the save-account preference turns on, otherwise it is removed
        // and the preference turns off.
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
        // Branches compare view ids one by one, so the first match wins; every early return must
        // call onClickEventEnd itself to keep the Enter/End calls paired.
        if (v.getId() == loginButton.getId()) {
            fingerprintLoginPending = false;
            login();
        } else if (v.getId() == loginTypeLayout.getId()) {
            if (this.autoSelectLoginType) {
                // When the login type is chosen automatically, the type picker opens only if the
                // current type is "0" or "5" and the configured list offers both of them; any
                // other case ends the click here.
                if (loginType == null || (!loginType.equalsIgnoreCase("0") && !loginType.equalsIgnoreCase("5"))) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // Both "0" and "5" must be in the list, so a list with only one of them keeps the
                // picker closed.
                if (accountJsonArray == null || accountJsonArray.isEmpty() || !accountJsonArray.contains("0") || !accountJsonArray.contains("5")) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            // InputNull tells the chooser whether nothing is shown yet; the extras are only added
            // when the list exists.
            boolean inputNull = loginTypeText.getText().length() > 0 ? false : true;
            Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
            if (accountJsonArray != null) {
                intent.putExtra("LoginTypeList", accountJsonArray);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            // The refresh flag is cleared before the chooser opens, so returning from it does not
            // trigger a login refresh; the request code 10 (login type) or 20 (server) tells the
            // result apart.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 10);
        } else if (v.getId() == serverLayout.getId()) {
            boolean inputNull = serverText.getText().length() > 0 ? false : true;
            Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
            if (nodeConfig2 != null) {
                intent.putExtra("NodeList", nodeConfig2);
                intent.putExtra("CurrentLoginServerIndex", currentNodeIndex);
                intent.putExtra("InputNull", inputNull);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 20);
        } else if (v.getId() == accountTypeText.getId()) {
            if (accountPopup != null && accountPopup.isShowing()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            showAccountPopup();
            // showAccountPopup must create accountPopup, as it is used right after without a null
            // check.
            accountPopup.showAsDropDown(accountDropLayout);
        } else if (v.getId() == accountNameText.getId()) {
            if (keyboardPopWindow != null && keyboardPopWindow.isShowing()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            showLoginPopupWindow();
            keyboardPopWindow.showAsDropDown(checkCodeLayout);
        } else if (v.getId() == captchaImage.getId())
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        else if (v.getId() == tipTextView.getId()) {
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
            accountEdit2.setText("");
            accountEdit2.requestFocus();
        } else if (v.getId() == clearPasswordIcon.getId()) {
            passwordText = "";
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            // Clearing the password also sets isDialogShowing.
            isDialogShowing = true;
        } else if (v.getId() == bottomIcon.getId()) {
            verifyCodeEdit.setText("");
            verifyCodeEdit.requestFocus();
        } else if (v.getId() == clearAuthCodeIcon.getId()) {
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (v.getId() == backIcon.getId())
            mActivity.finish();
        else if (v.getId() == bindTipText.getId() || v.getId() == loginStateText.getId()) {
            showRiskBook();
        } else if (v.getId() == clearAccountButton.getId()) {
            // Fingerprint login is allowed only after the risk book was accepted in this fragment;
            // otherwise the user is asked to confirm it first.
            if (biometricEnabled) {
                startFingerprintLogin();
            } else {
                showMessageDialog("请确认已读电子交易风险书");
            }
        } else if (v.getId() == futureQueryView.getId()) {
            account = accountEdit2.getText().toString().trim();
            // The account, when entered, is appended to the query part of the page path before the
            // URL is resolved.
            String folderPath = "web1/modules/futureQuery/index.html#?userId=";
            if (!TextUtils.isEmpty(account)) {
                folderPath = folderPath + account;
            }
            String mUrl = PbConfManager.getInstance().getValidUrl(folderPath);
            Intent intent = new Intent();
            intent.putExtra("pageId", 900005);
            intent.putExtra("url", mUrl);
            PbUIManager.getInstance().execUICommand(new PbUICommand(900005, mActivity, intent, false));
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Type "1" shows the text in a dialog, "2" opens a web page; an empty or other type does
     * nothing.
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

    private void openRiskBookPage() {
        // Opening the web page counts as accepting the risk book, before the page is shown.
        acceptRiskBook();
        String riskUrl = PbGlobalData.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", riskUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, mActivity, intent, false));
    }

    /**
     * Acceptance checks the box, enables fingerprint login and stores the read flag, which
     * isRiskBookRead returns.
     */
    private void acceptRiskBook() {
        riskBookCheckBox.setChecked(true);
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
        // The stored version is replaced only when the configured version is strictly higher or
        // nothing is stored, so accepting never lowers the saved version; an unconfigured version
        // counts as "1".
        if (newVersionInt > riskBookVersionInt || TextUtils.isEmpty(riskBookVersion)) {
            saveRiskBookVersion(version);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    /**
     * Rejection undoes acceptance and sets the stored version back to "1".
     */
    private void rejectRiskBook() {
        riskBookCheckBox.setChecked(false);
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

    private void startFingerprintLogin() {
        // The pending flag is set before validation, so it stays true even when the account is
        // empty or not bound; the login button clears it again.
        fingerprintLoginPending = true;
        account = accountEdit2.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showMessageDialog("账户不能为空!");
        } else {
            // accTypes must be set and accountTypeIndex must be in range here, unlike the
            // automatic path that checks accTypes for null.
            accountType = (String) accTypes.get(accountTypeIndex);
            PbUser accountUser = new PbUser(loginType, accountType, account);
            accountUser.mAccountGroup = accountGroup;
            // A binding under either the current or the compat account key counts, so accounts
            // bound under the older key form still reach fingerprint login.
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

    private void tryFingerprintAuthentication() {
        // Skipped while a trade login is in progress, so a second authentication does not start;
        // unlike startFingerprintLogin it shows no message and checks only getAccountKey, not the
        // compat key.
        if (isTradeLoginActive)
            return;
        fingerprintLoginPending = true;
        account = accountEdit2.getText().toString();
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

    private void requestRiskBookReadStatus() {
        // The request is sent only for a valid cid; the initial -1 or 0 skips it.
        if (currentCid > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(currentCid, mPagerId, mPagerId, "");
        }
    }

    private String readRiskBookText() {
        // The risk book text is cached in lastLoginAccount, so the file is read only while that
        // field is empty.
        lastLoginAccount = new PbFileService(mActivity).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
        return lastLoginAccount;
    }

    private void showRiskBookDialog() {
        // A dialog still showing is dismissed first so only one risk book dialog stays open.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String riskBookText = TextUtils.isEmpty(lastLoginAccount) ? readRiskBookText() : lastLoginAccount;
        int second = 3;
        String positiveButtonText = biometricEnabled ? "确认" : String.format("确认(%d)", second);
        // Without prior acceptance the confirm button shows a 3-second countdown, e.g. "确认(3)",
        // and startCountDown below runs it; after acceptance the plain label is shown and the
        // button is enabled at once.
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

    private void showRiskBookAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // The new alert is not kept in alertDialog, so the dismissal above only covers a dialog
        // stored elsewhere.
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请确认已读电子交易风险书").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbTradeLoginFragment.class);
                showRiskBook();
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    private void showPenetrationError() {
        // Returns without a dialog when the activity is gone or finishing, since a dialog cannot
        // show on it.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("采集穿透式信息异常，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {
        }).show();
    }

}
