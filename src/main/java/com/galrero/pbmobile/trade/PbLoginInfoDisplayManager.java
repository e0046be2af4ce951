/*
 * Shows a notice to the logged-in user and handles a request to switch trading environments for a
 * broker. startLoginInfoDisplay schedules showLoginInfo on the main thread, which reads the
 * current user's notice and shows it either as text or as the contents of a named file.
 * preHandleMessage reads a "broker,systemType" pair from a message. It opens the trade page
 * directly or, if that broker's accounts are logged in to a different environment, asks first and
 * logs them out through handleLogout.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * Single shared instance created lazily on first getInstance call; it holds no state of its own.
 */
public class PbLoginInfoDisplayManager {
    private static PbLoginInfoDisplayManager instance = null;

    private PbLoginInfoDisplayManager() {

    }

    public static PbLoginInfoDisplayManager getInstance() {
        if (instance == null) {
            instance = new PbLoginInfoDisplayManager();
        }

        return instance;
    }

    /**
     * The Handler is built inside runOnUiThread so it binds to the main thread's Looper. The
     * notice therefore appears on the UI thread one second (1000 ms) after this call, not
     * immediately.
     */
    public void startLoginInfoDisplay() {
        PbActivityStack.getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showLoginInfo();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Quietly does nothing when there is no current user, the notice is shorter than three
     * characters, or the type is neither 1 nor 2.
     */
    private void showLoginInfo() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return;
        String nodeLoginInfo = user.getNodeLoginInfo();
        if (nodeLoginInfo == null || nodeLoginInfo.length() < 3){
            return;
        }
        // Drops the first two characters. The length check above guarantees at least one remains,
        // e.g. "abnotice.txt" becomes "notice.txt".
        String loginInfoFileData = nodeLoginInfo.substring(2, nodeLoginInfo.length());
        int type = PbSTD.StringToInt(user.getNodeLoginInfoType());
        // Type 1 treats the remaining text as the message itself; type 2 treats it as a file name
        // under the resource config path.
        if (type == 1) {
            showMessageDialog(loginInfoFileData);
        } else if (type == 2) {
            showFileLoginInfoDialog(loginInfoFileData);
        }
    }
    /**
     * Modal dialog that cannot be dismissed by back or outside touch, so the single confirm button
     * is the only way to close it.
     */
    private void showMessageDialog(String msgStr) {
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setMsg(msgStr)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick (View view){
                        // Each click handler in this class brackets its body with this enter/end
                        // pair; any added work belongs between the two calls.
                        MethodInfo.onClickEventEnter(view, PbLoginInfoDisplayManager.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * Resolves the file name against the global resource config directory. A missing or empty file
     * shows nothing rather than an empty dialog.
     */
    private void showFileLoginInfoDialog(String fileName) {
        PbFileService fileService = new PbFileService(PbActivityStack.getInstance().currentActivity());
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
        String fileContent = fileService.readFileWithPath(filePath);
        if (fileContent == null || fileContent.isEmpty()){
            return;
        }
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTzxxMsg(fileContent)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick (View view){
                        MethodInfo.onClickEventEnter(view, PbLoginInfoDisplayManager.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setPositiveButton("退出登录", new View.OnClickListener() {
                    @Override
                    public void onClick (View view){
                        MethodInfo.onClickEventEnter(view, PbLoginInfoDisplayManager.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }
    /**
     * Logs out one account. If it was the current account, the current selection and
     * profit-calculation quotes are also cleared, and the screen leaves the trading pages.
     */
    private void handleLogout(int cid) {

        PbJYDataManager.getInstance().logoutAccount(cid);
        if (PbJYDataManager.getInstance().getCurrentCid() == cid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            //清除盈亏计算相关的行情
            ProfitCheckManager.getInstance().clearContractMap();
            // Finishing a trade detail screen returns at once, so the password-change check below
            // is skipped in that case.
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
                return;
            } else if (PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
                Intent mIntent = new Intent();
                mIntent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), mIntent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }

        // Runs for every logged-out account, current or not, closing an open password-change
        // screen once the connection is gone.
        if (!PbJYDataManager.getInstance().isTradeConnected(cid)) {
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (currentActivity != null && currentActivity instanceof PbTradePwdChangeActivity) {
                currentActivity.finish();
            }
        }
    }

    /**
     * Expects the bundle key "systemInfo" to hold exactly two comma-separated, non-empty parts,
     * e.g. "X,2" gives broker "X" and type "2". "X," splits to one part and ",2" gives an empty
     * broker, so both are ignored.
     */
    public void preHandleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String systemInfo;
            systemInfo = bundle.getString("systemInfo");
            if (systemInfo == null)
                return;
            String[] strInfo = systemInfo.split(",");
            if (strInfo == null || strInfo.length != 2)
                return;
            final String strBroker = strInfo[0];
            final String newSystemType = strInfo[1];
            if (TextUtils.isEmpty(strBroker) || TextUtils.isEmpty(newSystemType)) {
                return;
            }
            ArrayList<PbUser> loginedUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(strBroker);
            // With no logged-in account for this broker there is nothing to log out, so the page
            // opens without asking.
            if (loginedUsers == null || loginedUsers.isEmpty()) {
                openTradePage(strBroker, newSystemType);
                return;
            }
            // Only the first logged-in account's system type is compared with the requested one.
            String currentSystemType = loginedUsers.get(0).getNodeSystemType();
            if (currentSystemType.equalsIgnoreCase(newSystemType)) {
                openTradePage(strBroker, newSystemType);
                return;
            }
            // Message reads roughly: already logged in to the current environment, switching to
            // the new one will log it out, switch? Cancel only closes the dialog.
            String strNotify = String.format("当前已登录%s交易环境，切换%s交易会使%s环境交易退出，是否切换？", getSystemTypeName(currentSystemType), getSystemTypeName(newSystemType), getSystemTypeName(currentSystemType));
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder()
                    .setMsg(strNotify)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbLoginInfoDisplayManager.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbLoginInfoDisplayManager.class);
                            // Logs out every account of this broker logged in to the old
                            // environment, whichever account is current.
                            for (PbUser loginedUser : loginedUsers) {
                                handleLogout(loginedUser.getCid());
                            }
                            openTradePage(strBroker, newSystemType);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            // After confirming, the logout runs and then the trade page for the new environment is
            // opened.
            return;
        }
    }

    /**
     * Maps "1", "2" and "3" to live, simulation and emulation labels; any other value, including
     * null, yields the unknown label.
     */
    private String getSystemTypeName(String systemType) {
        String name = "未知";
        if ("1".equalsIgnoreCase(systemType)) {
            name = "正式";
        } else if ("2".equalsIgnoreCase(systemType)) {
            name = "模拟";
        } else if ("3".equalsIgnoreCase(systemType)) {
            name = "仿真";
        }
        return name;
    }

    /**
     * Passes broker and system type as intent extras. The command targets the trade login page id
     * while the "pageId" extra names the server-type page.
     */
    private void openTradePage(String strBroker, String newSystemType) {
        Intent mIntent = new Intent();
        mIntent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE);
        mIntent.putExtra("tradeType", strBroker);
        mIntent.putExtra("systemType", newSystemType);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), mIntent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }
}
