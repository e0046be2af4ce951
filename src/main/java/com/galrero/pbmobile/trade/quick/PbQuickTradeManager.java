/*
 * Runs the quick-trade flow. quickTrade, quickJumpTrade and quickXunJia save the stock, page and
 * login type (taken from the stock's MarketID and GroupFlag) in the singleton's fields, then take
 * the trade data of the last online account of that type. If that account is not logged in,
 * startLogin opens PbTradeLoginActivity. The login callback reaches loginSuccess, which re-reads
 * the account and resumes from the saved fields with a pending quote, a detail page jump or the
 * trade dialog. The newest PbQuickTradeDialog is kept so ZDCD state and record refreshes can be
 * delegated to it. Request items waiting for replies are tracked under the manager's lock.
 */
package com.galrero.pbmobile.trade.quick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbQuickTradeManager implements PbTradeLoginActivity.LoginSuccess {

    public static final int PAGE_TYPE_AFTERLOGIN_CONDITION = 1;
    public static final int PAGE_TYPE_AFTERLOGIN_ZSZY = 2;

    private PbQuickTradeDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Passed as mmlb to the dialog and the detail page; the last value set by quickTrade or
     * quickJumpTrade wins.
     */
    private boolean mmlbFlag = true;
    /**
     * Non-zero makes the post-login step jump to the detail page. Set by quickJumpTrade and
     * cleared only by jumpToDetailPage, so it stays set for a later login if that page was never
     * opened.
     */
    private int jumpPageId;
    private int recePageId;
    private String loginType = "";
    private PbTradeData tradeData = null;
    private PbStockRecord stockRecord;
    /**
     * True from quickXunJia(stock, page) until showXunJiaDialog sends the request; loginSuccess
     * uses it to choose what to resume.
     */
    private boolean xunJiaPending = false;

    public int pageTypeAfterLogin;

    private int lastRequestNo = -1;

    private PbQuickTradeManager() {
    }

    private static PbQuickTradeManager instance;
    /**
     * Online account ids for the current login type, refilled in place by each entry point; the
     * last id is the one used.
     */
    private ArrayList<Integer> cidList = new ArrayList<Integer>();

    public static final synchronized PbQuickTradeManager getInstance() {
        if (instance == null)
            instance = new PbQuickTradeManager();
        return instance;
    }

    /**
     * Guarded by this manager: the quick trade dialog adds chunked orders from its sending thread
     * while the pages check and remove replies on the UI thread.
     */
    private ArrayList<PbRequestItem> reqItems = new ArrayList<PbRequestItem>();

    public synchronized boolean containsReq(int reqNo) {
        boolean result = false;
        for (int i = 0; i < reqItems.size(); i++) {
            int request = reqItems.get(i).mReqNo;
            if (reqNo == request) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Takes out only the first item with this number and logs it; returns null when absent.
     */
    public synchronized PbRequestItem removeReq(int reqNo) {
        int index = -1;
        for (int i = 0; i < reqItems.size(); i++) {
            int request = reqItems.get(i).mReqNo;
            if (reqNo == request) {
                index = i;
                break;
            }
        }
        PbRequestItem resultReq = null;
        if (index >= 0) {
            resultReq = reqItems.get(index);
            reqItems.remove(index);
            PbLog.d("PbQuickTrade", "remove req item from request code array:" + resultReq.mReqNo);
        }
        return resultReq;
    }

    public synchronized void addReqItem(PbRequestItem reqItem) {
        PbLog.d("PbQuickTrade", "add req item from request code array:" + reqItem.mReqNo);
        reqItems.add(reqItem);
    }

    public void setDialogOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * Used after login while a quote is pending. It builds a dialog only for its handler, then one
     * second later reruns quickXunJia(stockRecord, recePageId), which repeats the account lookup.
     * The retry runs only if the quote is still pending and a stock is saved.
     */
    public void quickXunJia() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        this.dialog = new PbQuickTradeDialog(activity);
        dialog.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (xunJiaPending && stockRecord != null) {
                    quickXunJia(stockRecord, recePageId);
                }
            }
        }, 1000);
    }

    /**
     * A null record keeps the previous loginType and leaves the stock null, and the delayed retry
     * in quickXunJia() then does nothing.
     */
    public void quickXunJia(PbStockRecord stockRecord, int page) {
        this.recePageId = page;
        this.stockRecord = stockRecord;
        xunJiaPending = true;
        if (this.stockRecord != null)
            this.loginType = PbDataTools.getTradeLoginType(this.stockRecord.MarketID, this.stockRecord.GroupFlag);

        // Uses the last online account of the login type, as the trade paths do.
        ArrayList<Integer> tradeLoginTypes = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(tradeLoginTypes);
        tradeData = null;

        // Takes the last online id, for example ids [3, 7] use account 7.
        if (cidList != null && cidList.size() > 0)
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));

        // The quote stays pending here, and loginSuccess resumes it after login.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            startLogin();
            return;
        }
        showXunJiaDialog();

    }

    public void checkLoginAndTurnToConditionPage(Context context,
                                                 PbStockRecord stockRecord, boolean mmlbFlag,  int jumpPageID, String conditionType,String conditionStatus ,int loginAfterAction){
        PbYTZUtils.checkTurnToConditionDetailPage(context,stockRecord,mmlbFlag,jumpPageID,conditionType,conditionStatus,loginAfterAction);
    }

    /**
     * Opens the trade dialog for the stock on its last online account, or starts login and lets
     * loginSuccess show the dialog afterwards. Before showing, the account's online time is reset
     * and it is made the current account.
     */
    public void quickTrade(boolean mmlb, PbStockRecord stockRecord, int page) {

        if (stockRecord == null) return;

        this.mmlbFlag = mmlb;
        this.stockRecord = stockRecord;
        this.recePageId = page;
        this.loginType = PbDataTools.getTradeLoginType(this.stockRecord.MarketID, this.stockRecord.GroupFlag);
        ArrayList<Integer> onlineTradeLoginTypes = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(onlineTradeLoginTypes);
        tradeData = null;

        if (cidList != null && cidList.size() > 0)
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));

        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            startLogin();
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
        showTradeDialog();

    }

    /**
     * Like quickTrade, but ends on the detail page given by page. For login type 0 it uses the
     * current account when the current user's login type is 0 or 5; otherwise, and for every other
     * type, it uses the last online account.
     */
    public void quickJumpTrade(boolean mmlb, PbStockRecord stockRecord, int page) {
        if (stockRecord == null)
            return;
        this.mmlbFlag = mmlb;
        this.stockRecord = stockRecord;
        this.jumpPageId = page;
        this.loginType = PbDataTools.getTradeLoginType(this.stockRecord.MarketID, this.stockRecord.GroupFlag);
        ArrayList<Integer> onlineTradeLoginTypes = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(onlineTradeLoginTypes);
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            if (loginType.equals("0")) {
                PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                if (user != null) {
                    if (user.getLoginType().equals("0") || user.getLoginType().equals("5")) {
                        tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    } else {
                        tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
                    }
                } else {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
                }
            } else {
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
            }
        }
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            startLogin();
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
        jumpToDetailPage();

    }

    /**
     * Repeats the account lookup for the type just logged in. If no logged-in account is found, it
     * starts login again.
     */
    public void loginSuccess(String loginType) {
        ArrayList<Integer> onlineTypes = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(onlineTypes);

        if (cidList != null && cidList.size() > 0)
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));

        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            startLogin();
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
        // A pending quote is left to the delayed retry that quickXunJia() starts.
        if (!xunJiaPending)
            showPostLoginPage(loginType);
        else
            quickXunJia();
    }

    /**
     * Opens the login screen for the saved loginType from the current activity; with no current
     * activity nothing happens and the flow stops.
     */
    private void startLogin() {
        Intent intent = new Intent();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null)
            return;
        intent.putExtra("USE_LOGINTYPE", true);
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("QUICK_TRADE_MANAGER", true);
        intent.setClass(activity, PbTradeLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Chooses by jumpPageId: a value above zero opens the detail page, otherwise the trade dialog.
     */
    private void showPostLoginPage(String loginType) {

        if (jumpPageId > 0) {
            jumpToDetailPage();
        } else {
            showTradeDialog();
        }
    }

    /**
     * Builds a new dialog from the saved fields and sends one request chosen by market.
     * isStockQiQuan uses requestWTDirecty. isStockQH, isStockSHGoldTD, isStockQHQiQuan or
     * isStockWP use requestZDWTDirecty. A stock passing both isStockXH and isStockCash_QH uses
     * requestSpotZDWTDirecty. Any other stock gets a configured dialog but no request.
     */
    private void showTradeDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        this.dialog = new PbQuickTradeDialog(activity);
        this.dialog.setOnDismissListener(dismissListener);
        this.dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData)
                .setLoginType(loginType).setMMLB(mmlbFlag).setRecePageId(recePageId);

        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            this.dialog.requestWTDirecty();
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {

            this.dialog.requestZDWTDirecty();

        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag) && PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {

            this.dialog.requestSpotZDWTDirecty();
        }

    }

    private void queryHoldStock() {
        PbJYDataManager.getInstance().getHoldStock();
    }

    /**
     * Calls detailHoldListWithDRCJ, then repeats the spot request on the newest dialog; with no
     * dialog only the first call happens.
     */
    public void showSpotZDWTDialog() {
        PbJYDataManager.getInstance().detailHoldListWithDRCJ();

        if (this.dialog != null) {
            this.dialog.requestSpotZDWTDirecty();
        }
    }

    /**
     * Opens page jumpPageId through PbUIManager with the HQRecord market and contract ids. It then
     * clears jumpPageId so the next login opens the dialog instead.
     */
    private void jumpToDetailPage() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        Intent intent = new Intent();
        intent.putExtra("IsFromHQDetail", true);
        intent.putExtra("mmlb", this.mmlbFlag);
        intent.putExtra("pageId", this.jumpPageId);
        intent.putExtra("MarketID", this.stockRecord.HQRecord.MarketID);
        intent.putExtra("ContractID", this.stockRecord.HQRecord.ContractID);
        PbUICommand uiCommand = new PbUICommand(jumpPageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
        this.jumpPageId = 0;
    }

    private void showXunJiaDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        this.dialog = new PbQuickTradeDialog(activity);
        this.dialog.setOnDismissListener(dismissListener);
        this.dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData).setLoginType(loginType).setRecePageId(recePageId);

        this.dialog.requestXunJia();
        // Cleared after the request, so a delayed retry still waiting in quickXunJia() does not
        // send it again.
        xunJiaPending = false;
    }

    /**
     * These three delegate to the newest dialog; with no dialog, the setter does nothing and the
     * getters return false.
     */
    public void setZDCDState(boolean flag) {
        if (dialog != null) {
            dialog.setZDCDState(flag);
        }
    }

    public boolean getZDCDState() {
        if (dialog != null) {
            return dialog.getZDCDState();
        } else {
            return false;
        }
    }

    public boolean refreshPCRecordStatus() {
        if (dialog != null) {
            return dialog.refreshPCRecordStatus();
        }
        return false;
    }

    /**
     * Orders polled by the auto-cancel loop in PbAutoCancelTransactionManager; copy-on-write, so
     * that loop can remove entries while iterating as others add.
     */
    public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<PbEntrustNum>();

    /**
     * Callback from the login screen; does the same as loginSuccess.
     */
    @Override
    public void onLoginSuccess(String loginType) {
        loginSuccess(loginType);
    }
}
