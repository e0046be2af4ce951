/*
 * Decides whether the logged-in account must sign a new risk disclosure, shows it, and records the
 * signed version. requestRiskBook loads the signed-version list, stored with Java object
 * serialization in pb_risk_book_sign_info.txt in the app files directory, into
 * PbGlobalData.mRiskSignDatas, and requests the risk warning only when the trade data's version
 * compares greater than the one this account and login type signed. proc6080Response joins the
 * returned text and shows a confirm dialog; accepting sends the sign request, rejecting logs the
 * account out. proc6081Response, on success, records the version in the shared list and rewrites
 * the whole file, so it expects requestRiskBook to have loaded the list first.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.eligibility.PbRiskConfirmDialog;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRiskSignAccountInfo;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbRiskBookSignUtils {
    private static boolean initialized;

    private PbRiskBookSignUtils() {

    }

    /**
     * 按需请求风险揭示书
     */
    public static void requestRiskBook(int cid, Context ctx, int pageId, int lastNo) {
        // No request is made when cid has no trade data or no user is logged in.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null) {
            return;
        }

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) return;
        String account = currentUser.getAccount();
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);

        String lowVersion = tradeData.getRiskWarningVersion();
        String filePath = ctx.getFilesDir().getAbsolutePath().concat(File.separator).concat("pb_risk_book_sign_info.txt");

        // Stays empty when the file is missing or unreadable or holds no entry for this account,
        // and the comparison below then runs against an empty string.
        String realLowVersion = "";
        try {
            ObjectInputStream inputstream = new ObjectInputStream(new FileInputStream(filePath));
            ArrayList<PbRiskSignAccountInfo> list = (ArrayList<PbRiskSignAccountInfo>) inputstream.readObject();
            // The loaded list replaces the shared copy that proc6081Response later updates and
            // writes back.
            PbGlobalData.getInstance().mRiskSignDatas = list;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PbRiskSignAccountInfo signAccountInfo = list.get(i);
                    // Entries are keyed by account plus login type; if several match, the last
                    // one's version is used.
                    if (account.equals(signAccountInfo.account) && loginType.equals(signAccountInfo.loginType)) {
                        realLowVersion = signAccountInfo.version;
                    }
                }
            }
            inputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 本地保存 签署过的版本跟 代入时的版本比较，如果签署过 则不再请求 risk book
        boolean needRiskSign = PbDataTools.versionCompare(lowVersion, realLowVersion) > 0;
        // Only a positive versionCompare(trade version, signed version) sends the request, with
        // pageId and lastNo passed through unchanged.
        if (needRiskSign) {
            // request risk book
            PbJYDataManager.getInstance().Request_riskWarning(cid, pageId, lastNo, lowVersion);
        }
    }


    /**
     * Each row's STEP_JSSNR text is appended in order, so rows "A" and "B" give "AB"; an empty
     * reply or all-blank text shows no dialog.
     */
    public static void proc6080Response(JSONArray array) {
        int size = array.size();
        String warningContent = null;
        String realVersion = null;
        if (size > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject info = (JSONObject) array.get(i);
                String riskWarning = info.getAsString(PbSTEPDefine.STEP_JSSNR);
                if (!TextUtils.isEmpty(riskWarning)) {
                    if (warningContent == null) warningContent = new StringBuilder().toString();
                    warningContent = warningContent.concat(riskWarning);
                }

                // 直接取第一个版本
                if (realVersion == null) {
                    // Read from each row until one yields a non-null version; writing it into the
                    // current trade data is what proc6081Response later saves.
                    realVersion = info.getAsString(PbSTEPDefine.STEP_JSSBB);
                    PbJYDataManager.getInstance().getCurrentTradeData().setRiskWarningVersion(realVersion);
                }
            }
        }

        if (!TextUtils.isEmpty(warningContent)) {
            // show risk book dialog
            final String acceptVersion = realVersion;
            PbRiskConfirmDialog confirmDialog = new PbRiskConfirmDialog.Builder()
                    .setLeftBtn("拒绝", PbRiskBookSignUtils::onRejectClick)
                    .setRightBtn("确定", v -> onAcceptClick(acceptVersion, v))
                    .setContent(warningContent).build();
            confirmDialog.show(PbActivityStack.getInstance().currentActivity());
        }
    }

    /**
     * Passes the current cid, so in logoutIfCurrent only the top-page test decides between full
     * teardown and a plain logout.
     */
    static final void onRejectClick(View v) {
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        logoutIfCurrent(currentCid);
    }

    /**
     * Sends the sign request for the shown version, with the trade page as both page ids.
     */
    static final void onAcceptClick(String realVersion, View v) {
        // request 6081
        PbJYDataManager.getInstance().Request_riskWarningBookSign(realVersion, PbUIPageDef.PBPAGE_ID_TRADE, PbUIPageDef.PBPAGE_ID_TRADE);
    }

    /**
     * A code of zero or above counts as success; only then is the version from the current trade
     * data stored, or an empty string when there is no trade data.
     */
    public static void proc6081Response(JSONObject result) {
        String code = result.getAsString(PbSTEPDefine.STEP_CODE);
        int statCode = PbSTD.StringToInt(code);
        if (statCode >= 0) {
            // save current risk version
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            String realLowVersion = "";
            if (tradeData != null) {
                realLowVersion = tradeData.getRiskWarningVersion();
            }
            int cid = PbJYDataManager.getInstance().getCurrentCid();
            String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
            String account = PbJYDataManager.getInstance().getCurrentUser().getAccount();

            if (PbGlobalData.getInstance().mRiskSignDatas == null) {
                PbGlobalData.getInstance().mRiskSignDatas = new ArrayList<PbRiskSignAccountInfo>();
            }

            boolean updated = false;
            // Every entry matching account and login type is updated; a new entry is appended only
            // when none matched.
            for (int i = 0; i < PbGlobalData.getInstance().mRiskSignDatas.size(); i++) {
                PbRiskSignAccountInfo signInfo = PbGlobalData.getInstance().mRiskSignDatas.get(i);
                if (account.equals(signInfo.account) && loginType.equals(signInfo.loginType)) {
                    signInfo.version = realLowVersion;
                    updated = true;
                }
            }

            if (!updated) {
                PbRiskSignAccountInfo info = new PbRiskSignAccountInfo();
                info.version = realLowVersion;
                info.account = account;
                info.loginType = loginType;
                PbGlobalData.getInstance().mRiskSignDatas.add(info);
            }

            // The file is rewritten in full from the shared list in the current activity's files
            // directory, the same app directory requestRiskBook reads; write errors are only
            // logged, leaving the in-memory list updated.
            String filePath = PbActivityStack.getInstance().currentActivity().getFilesDir().getAbsolutePath().concat(File.separator).concat("pb_risk_book_sign_info.txt");
            try {
                ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(filePath));
                outputStream.writeObject(PbGlobalData.getInstance().mRiskSignDatas);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理验证不通过
     */
    private static void logoutIfCurrent(int cid) {
        // When cid is current and a trade page is on top, the session is torn down and the user
        // goes to the trade login page, or the trade detail activity closes instead; otherwise
        // only that cid is logged out.
        int currentCID = PbJYDataManager.getInstance().getCurrentCid();
        if (currentCID == cid && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            int mCurrentLoginCID = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(mCurrentLoginCID);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            // Finishing the detail activity returns without opening the login page.
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                    PbActivityStack.getInstance().currentActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

}
