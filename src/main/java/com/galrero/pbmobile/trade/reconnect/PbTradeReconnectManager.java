/*
 * Tracks the trade-channel state of each logged-in account, keyed by cid in PbJYDataManager's map,
 * and drives reconnection. Network and foreground events go to every logged account through
 * dispatchAction, while an account switch targets one cid. jyReconnectWithPPFInfo passes a chain
 * of guards before it asks PbJYDataManager to log in again: not logged in, relogin already
 * pending, no network, already failed, or three or more retries. checkConnected gates orders by
 * requiring both a connect state and a network state, and can show an auto-dismissing dialog.
 */
package com.galrero.pbmobile.trade.reconnect;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.utils.PbNetworkUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * 交易通道重连管理器
 */

public class PbTradeReconnectManager
{

    public static final int ACTION_NETWORK_CONNECTED = 0;
    public static final int ACTION_BACK_TO_FRONT_CHECK = 1;
    public static final int ACTION_NETWORK_DISCONNECTED = -1;
    public static final int ACTION_CHANGE_ACCOUNT = 4;

    /**
     * Created lazily by the synchronized getInstance, so all callers share one module object and
     * one handler.
     */
    private static PbTradeReconnectManager instance;
    private PbModuleObject moduleObject = new PbModuleObject();

    public static synchronized PbTradeReconnectManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    private PbTradeReconnectManager()
    {
        // Fills moduleObject with the trade module. checkAccountStatus casts mModuleObj to
        // PbTradeRequestService, so it depends on this query.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        // Bound to the main looper, because the handler is passed to the auto-dismiss dialog.
        handler = new Handler(Looper.getMainLooper());
    }

    private boolean checkConnected(int cid, boolean toast)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getLoggedTradeDataMap().get(cid);
        // A cid missing from the logged map, or either state not matching, counts as disconnected.
        if (tradeData != null && tradeData.mCurrentConnectState == 1709 && tradeData.mCurrentNetworkState == 1705)
        {
            return true;
        }

        if (toast)
        {
            PbAutoDismissDialog.autoDismiss(PbActivityStack.getInstance().currentActivity(), "交易通道断开，请稍后再试!", handler);
        }
        return false;
    }

    Handler handler;

    /**
     * 下单前调用，检查当前的交易通道状态
     */
    public boolean wtPrehandleTradeConnected(int cid)
    {
        return checkConnected(cid, true);
    }

    /**
     * 交易断开连接时弹不弹框
     */
    public boolean wtPrehandleTradeConnected(boolean showDialog)
    {
        // Checks the account that PbJYDataManager reports as current, not one chosen by the
        // caller.
        return checkConnected(PbJYDataManager.getInstance().getCurrentCid(), showDialog);
    }

    /**
     * 网络连接成功
     */

    public void jyOnNetworkConnected()
    {
        dispatchAction(ACTION_NETWORK_CONNECTED);
    }

    /**
     * 网络断开
     */

    public void jyOnNetworkDisconnectd()
    {
        dispatchAction(ACTION_NETWORK_DISCONNECTED);
    }

    /**
     * 从后台切换到前台时检查连接
     */

    public void jyCheck()
    {
        dispatchAction(ACTION_BACK_TO_FRONT_CHECK);
    }

    /**
     * 切换账户调用
     */
    public void jyChangeAccount(int cid)
    {
        dispatchActionForCid(ACTION_CHANGE_ACCOUNT, cid);
    }


    /**
     * 重连成功回调
     */
    @NonNull
    public void onJyConnected(int cid)
    {
        PbJYDataManager.getInstance().onJyReconnectSuccess(cid);
    }

    private void dispatchAction(int action)
    {
        // -8888 means "all logged accounts" in dispatchActionForCid.
        dispatchActionForCid(action, -8888);
    }

    private void dispatchActionForCid(int action, int cid)
    {
        HashMap<Integer, PbTradeData> loggedTradeDataMap = PbJYDataManager.getInstance().getLoggedTradeDataMap();
        if (cid != -8888)
        {
            PbTradeData tradeData = loggedTradeDataMap.get(cid);
            // An unknown cid is ignored. With a specific cid only ACTION_CHANGE_ACCOUNT does
            // anything, and other actions fall through silently.
            if (tradeData == null) return;
            if (action == ACTION_CHANGE_ACCOUNT)
            {
                PbLog.d("JyReconnect", "ACTION_CHANGE_ACCOUNT");
                checkAccountStatus(tradeData);
            }
        }
        else
        {
            Set<Integer> cids = loggedTradeDataMap.keySet();
            Iterator<Integer> iterator = cids.iterator();

            while (iterator.hasNext())
            {
                Integer i = iterator.next();
                PbTradeData tradeData = loggedTradeDataMap.get(i);
                switch (action)
                {
                    case ACTION_NETWORK_CONNECTED:
                        if (tradeData != null)
                        {
                            // The network state is marked as up before the reconnect. If the
                            // device reports no network, jyReconnectWithPPFInfo sets it back to
                            // 1706.
                            tradeData.updateNetworkStatus(1705);

                            jyReconnectWithPPFInfo(tradeData.cid);
                        }
                        break;
                    case ACTION_BACK_TO_FRONT_CHECK:
                        // A null entry is allowed here, because checkAccountStatus returns early
                        // on null.
                        checkAccountStatus(tradeData);
                        break;
                    case ACTION_NETWORK_DISCONNECTED:
                        if (tradeData != null)
                        {
                            tradeData.updateNetworkStatus(1706);
                        }
                        break;
                }
            }
        }
    }

    private void checkAccountStatus(PbTradeData tradeData)
    {
        if (tradeData == null) return;
        // Asks the trade module whether the channel for this cid is still active. Only -2
        // (reconnect) and -38 (report and mark failed) get handling, and every other code is only
        // logged.
        int nErrID = ((PbTradeRequestService) moduleObject.mModuleObj).WTCheckActive(-1, -1, tradeData.cid);

        PbLog.d("JyReconnect", "check, nErrID=" + nErrID);

        if (nErrID == -2)
        {
            jyReconnectWithPPFInfo(tradeData.cid);
        }
        else if (nErrID == -38)
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jyReconnectErrMsg", "账号连接出错，请重新登录");

            PbUIManager.getInstance().notifyModulCurStatus(90002, tradeData.cid, -9996, jsonObject.size(), jsonObject);

            // Setting 1707 makes later jyReconnectWithPPFInfo calls return early, so this account
            // stops reconnecting.
            tradeData.updateConnectStatus(1707);
        }
    }


    /**
     * 获取当前账户状态
     */
    public int getCurrentStatus(int cid)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (currentTradeData == null)
        {
            // Returns 1711 for an account with no trade data, the same code that
            // jyReconnectWithPPFInfo sets for an account that is not logged in.
            return 1711;
        }
        else
        {
            return currentTradeData.mCurrentConnectState;
        }
    }

    public void jyReconnectWithPPFInfo(int cid)
    {
        PbTradeData tradeInfo = PbJYDataManager.getInstance().getCurrentTradeData(cid);

        if (tradeInfo != null)
        {
            if (!tradeInfo.mTradeLoginFlag)
            {
                // 用户未登录交易
                tradeInfo.updateConnectStatus(1711);
                return;
            }
            else if (tradeInfo.mCurrentConnectState == 1708)
            {
                // 1708 is the state set just before a relogin starts, so repeated events do not
                // launch a second relogin.
                return;
            }

            if (!PbNetworkUtils.isNetworkConnected(PbGlobalData.getInstance().getContext()))
            {
                tradeInfo.updateNetworkStatus(1706);
                return;
            }
            else if (tradeInfo.mCurrentNetworkState != 1705)
            {
                tradeInfo.updateNetworkStatus(1705);
            }

            // An account already marked 1707 is not retried, even after the network returns.
            if (tradeInfo.mCurrentConnectState == 1707)
            {
                return;
            }

            // For example, with 2 retries so far the state becomes 1708 and a relogin is
            // requested; with 3 it becomes 1707 and no request is made.
            if (tradeInfo.getReconnectTimes() >= 3)
            {
                tradeInfo.updateConnectStatus(1707);
            }
            else
            {
                tradeInfo.updateConnectStatus(1708);

                PbJYDataManager.getInstance().jyUserReLogin(cid, tradeInfo, null);
            }
        }
        else
        {
            // With no trade data for the cid, the UI gets the same "relogin" error message that
            // checkAccountStatus sends for -38.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jyReconnectErrMsg", "账号连接出错，请重新登录");

            PbUIManager.getInstance().notifyModulCurStatus(90002, cid, -9996, jsonObject.size(), jsonObject);
        }
    }
}
