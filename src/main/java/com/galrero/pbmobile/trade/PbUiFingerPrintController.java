/*
 * Keeps per-account fingerprint login tokens, and two prompt flags, in one preference group
 * through PbPreferenceEngine. It also shows a dialog asking the user to bind fingerprint login.
 * The class is a lazily created singleton. The current-user checks look up both getAccountKey and
 * getAccountKeyCompat and accept a hit on either. Writes to a flag set the primary key and remove
 * the compat key. noticeFingerPrintBinding shows the prompt only when there is no token, no
 * permanent cancel flag and no show flag for today's date. showBindTip sets today's flag before
 * opening the dialog.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import java.util.Calendar;

public class PbUiFingerPrintController {


    /**
     * 用于保存本地的key
     */
    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS = "FingerPrintLoginAccount";

    /**
     * app的context
     */
    public Context appContext = PbGlobalData.getInstance().getContext();

    /**
     * 唯一实例控制
     */
    private static PbUiFingerPrintController instance;

    /**
     * 获取唯一实例
     *
     * @return instance instance
     */
    public static synchronized PbUiFingerPrintController getInstance() {
        if (instance == null) {
            instance = new PbUiFingerPrintController();
        }
        return instance;
    }

    private PbUiFingerPrintController() {

    }

    /**
     * 保存到本地指纹密码的token 一一对应 用户名：tokenID
     *
     * @param userName 用户名
     * @param tokenID  tokenID
     */
    public void savePasswordTokenToLocal(String userName, String tokenID) {
        // Stores one token per user name and overwrites any earlier token for the same name.
        PbPreferenceEngine.getInstance().saveString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, userName, tokenID);
    }

    /**
     * 获取本地的指纹密码的token
     *
     * @param userName (用户名)
     * @return (tokenID)
     */
    public String getPasswordTokenFromLocal(String userName) {

        // A null or empty name returns "" without reading preferences, and "" is also the default
        // for a missing key. Callers therefore test for emptiness, not null.
        if (TextUtils.isEmpty(userName)) {
            return "";
        }

        return PbPreferenceEngine.getInstance().getString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, userName, "");
    }

    /**
     * 移除本地密码
     *
     * @param userName userName  用户名
     */
    public void removePasswordTokenFromLocal(String userName) {

        if (TextUtils.isEmpty(userName)) {
            return;
        }

        PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, userName);
    }

    /**
     * 未绑定、未设置取消标记且当天未提示时，显示绑定提示
     * 外部调用
     */
    public void noticeFingerPrintBinding() {
        // Short-circuits in order. Any existing token, lifetime cancel flag or show flag for today
        // stops the prompt.
        if (hasAlreadyBindFingerPrint() || isCancelFlagSet() || isShowFlagSet()) {
            return;
        }
        showBindTip();
    }

    /**
     * 当前用户是否已经绑定指纹
     *
     * @return boolean
     */
    public boolean hasAlreadyBindFingerPrint() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        // Both key forms are checked, so a token saved under either one counts as bound. With no
        // current user the answer is false.
        String passwordToken = getPasswordTokenFromLocal(currentUser.getAccountKey());
        String passwordToken2 = getPasswordTokenFromLocal(currentUser.getAccountKeyCompat());

        return !TextUtils.isEmpty(passwordToken) || !TextUtils.isEmpty(passwordToken2);
    }

    /**
     * 判断该账户是否已绑定
     * @param userName（accoutkey）
     * @return 是否存在本地token
     */
    public boolean hasBind(String userName){
        // Unlike hasAlreadyBindFingerPrint, this checks only the single key it is given.
        String passwordToken = getPasswordTokenFromLocal(userName);
        return !TextUtils.isEmpty(passwordToken);
    }


    /**
     * 解除当前的用户绑定
     */
    public void unBindCurrentAccountFingerPrint() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // Both key forms are cleared so that neither leaves a token behind. Empty keys are skipped
        // by unBindFingerPrint.
        unBindFingerPrint(currentUser.getAccountKey());
        unBindFingerPrint(currentUser.getAccountKeyCompat());

    }

    /**
     * 解绑
     *
     * @param userName user
     */
    public void unBindFingerPrint(String userName) {

        if (!TextUtils.isEmpty(userName)) {
            removePasswordTokenFromLocal(userName);
        }

    }

    /**
     * 是否设置过取消标记，终生
     *
     * @return boolean
     */
    private boolean isCancelFlagSet() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        // The cancel key has no date part, so once set it suppresses the prompt on every later
        // day.
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildCancelKey(currentUser.getAccountKey()),
                false) || PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildCancelKey(currentUser.getAccountKeyCompat()), false);
    }

    /**
     * 设置本地的取消标记
     */
    private void setCancelFlag() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        PbPreferenceEngine.getInstance().saveBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildCancelKey(currentUser.getAccountKey()), true);
        // The compat-key flag is removed so that only the primary key holds the flag from now on.
        // The reads still accept either key.
        PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildCancelKey(currentUser.getAccountKeyCompat()));
    }

    private String buildCancelKey(String userName) {
        // For example, account key "acct" gives "acct_cancel".
        return userName + "_" + "cancel";
    }

    /**
     * 是否当天已提示
     *
     * @return boolean
     */
    private boolean isShowFlagSet() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildShowKey(currentUser.getAccountKey()),
                false) || PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildShowKey(currentUser.getAccountKeyCompat()), false);
    }

    /**
     * 设置当日的显示标记
     */
    private void setShowFlag() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        PbPreferenceEngine.getInstance().saveBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildShowKey(currentUser.getAccountKey()), true);
        PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, buildShowKey(currentUser.getAccountKeyCompat()));
    }

    /**
     * Builds "<key>_show_<yyyyMMdd>" from the current local date. Calendar.MONTH is zero-based,
     * hence the +1, and month and day are padded to two digits, so month 3 becomes "03". On a new
     * day the key changes, so the show flag from an earlier day no longer matches and the prompt
     * can appear again.
     */
    private String buildShowKey(String accoutkey) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String string_month = "" + month;
        if (month < 10) {
            string_month = "0" + month;
        }
        String string_day = "" + day;
        if (day < 10) {
            string_day = "0" + day;
        }
        String format = String.format("%d%s%s", year, string_month, string_day);
        return accoutkey + "_" + "show" + "_" + format;
    }

    /**
     * 仅仅是提示指纹登录，需要显示界面和逻辑
     */
    PbFingerPrintAlertDialog alertDialog;
    public void showBindTip() {

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // No prompt without a current user or when the user's node does not support fingerprint
        // login. In that case no flag is set.
        if(user == null || !user.bNodeSupportFingerPrint){
            return;
        }
        // Today's flag is set before the dialog appears, so the prompt counts as shown whichever
        // button is pressed.
        setShowFlag();
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        // Not cancelable and not dismissible by an outside tap, so the dialog closes only through
        // one of its two buttons.
        alertDialog = new PbFingerPrintAlertDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbUiFingerPrintController.class);
                        // When the checkbox is ticked, either button sets the lifetime cancel
                        // flag.
                        if (alertDialog.getCheckBoxChecked()) {
                            setCancelFlag();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                }).setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbUiFingerPrintController.class);
                        if (alertDialog.getCheckBoxChecked()) {
                            setCancelFlag();
                        }
                        // The positive button also opens PbFingerPrintOpenupActivity from the
                        // activity that was current when the prompt was built.
                        Intent intent = new Intent(activity, PbFingerPrintOpenupActivity.class);
                        activity.startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                }).setCheckBox(false, "");
        alertDialog.show();
    }
}
