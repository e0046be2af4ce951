/*
 * Bridges JavaScript running in a WebView to a trade request service, through methods marked with
 * @JavascriptInterface, and most of them return a neutral value when the inherited hasPermission
 * check fails. Requests go to one PbTradeRequestService that the constructor looks up. Calls that
 * send a request pass the engine's owner and receiver along with a connection ID, and the methods
 * whose names end in Re read result text back into byte buffers that are resized from the length
 * the service reports. Account, market and contract lookups go to the PbLocalDataAccess singleton,
 * and account binding goes to PbBindAccountManager. Two calls post messages to an Android Handler
 * instead.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;

/**
 * A WT module for the engine, typed on the trade service it forwards to, and reported to the base
 * class through getCurrentModuleEnum.
 */
public class PbWTImpl extends PbBaseModule<PbTradeRequestService>
        implements WTInterface {
    /**
     * Size of the first buffer given to the fixed-buffer reads. When the first call reports a
     * positive length, the buffer is replaced, so 750 only limits the encrypt and decrypt output
     * and the first attempt of each read.
     */
    private final int bufferSize = 750;

    /**
     * Shared by every forwarding method and assigned only here, so no method looks the service up
     * again.
     */
    private final PbTradeRequestService tradeService;

    protected PbWTImpl(PbEngine engine) {
        super(engine);
        // Looks the module up by name and casts it. If the registered module has another type, the
        // cast throws ClassCastException while this object is being built.
        tradeService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WT;
    }

    @JavascriptInterface
    @Override
    public String wtGetModuleInfo() {
        return null;
    }

    @JavascriptInterface
    @Override
    public String wtGetRunStat() {
        // The empty string is the value returned when permission is denied.
        String runStat = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return runStat;
        }

        byte[] bytes = new byte[bufferSize];
        // First pass: the service fills what fits in 750 bytes and returns a length.
        int len = tradeService.GetRunStatus(bytes, bufferSize);

        // Second pass only for a positive length, into a buffer one byte longer. For example, a
        // reported 1200 gives a 1201-byte buffer. A zero or negative length keeps the first buffer
        // as it was filled.
        if (len > 0) {
            bytes = new byte[len + 1];
            tradeService.GetRunStatus(bytes, bytes.length);
        }
        // Converts whichever buffer was filled last.
        runStat = PbH5Utils.getValidStr(bytes);

        return runStat;
    }

    @JavascriptInterface
    @Override
    public String wtEncrypt(int encryptType, String contentString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        byte[] bytes = new byte[bufferSize];
        // Input bytes come from String.getBytes() in the platform default charset. The service's
        // return value is ignored, and the whole 750-byte output buffer is turned into the result
        // string.
        tradeService.WTEncrypt(encryptType, contentString.getBytes(), contentString.getBytes().length, bytes, bufferSize);
        return PbSTD.getStringFromBytes(bytes, 0, bytes.length);
    }

    @JavascriptInterface
    @Override
    public void wtGetChuanTouInfo(String compressedDataString) {
        // No permission check here. The string is handed to the engine's handler under message
        // code 5007.
        Message message = engine.mHandler.obtainMessage();
        message.what = 5007;
        Bundle bundle = new Bundle();
        bundle.putString("Pbkey_H5_PPFTYPE", compressedDataString);
        message.setData(bundle);
        // sendMessage only queues the message, so it is handled later on the handler's thread and
        // this method returns at once.
        engine.mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public String wtDecrypt(int decryptType, String contentString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        byte[] bytes = new byte[bufferSize];
        tradeService.WTDecrypt(decryptType, contentString.getBytes(), contentString.length(), bytes, bufferSize);
        // Like wtEncrypt, the full 750-byte buffer is converted whatever the service wrote.
        return PbSTD.getStringFromBytes(bytes, 0, bytes.length);
    }

    @JavascriptInterface
    @Override
    public String wtGetLoginList() {
        String loginList = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return loginList;
        }
        byte[] bytes = new byte[bufferSize];
        // This service call takes the size before the buffer, the reverse of GetRunStatus. The
        // two-pass resizing works the same way.
        int len = tradeService.WTGetLoginList(bufferSize, bytes);

        if (len > 0) {
            bytes = new byte[len + 1];
            tradeService.WTGetLoginList(bytes.length, bytes);
        }
        loginList = PbH5Utils.getValidStr(bytes);

        return loginList;
    }

    @JavascriptInterface
    @Override
    public String wtGetLoginDetailList(int connectionID) {
        String loginList = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return loginList;
        }
        byte[] bytes = new byte[bufferSize];
        // The same two-pass read as wtGetLoginList, scoped to one connection ID, which is passed
        // on both calls.
        int len = tradeService.WTGetLoginDetailInfo(connectionID, bufferSize, bytes);

        if (len > 0) {
            bytes = new byte[len + 1];
            tradeService.WTGetLoginDetailInfo(connectionID, bytes.length, bytes);
        }
        loginList = PbH5Utils.getValidStr(bytes);

        return loginList;
    }

    @JavascriptInterface
    @Override
    public void wtLogin(String account, String pswd, String congifPath,
                        String remisson, int loginType, String upLoadDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // All four string arguments are encoded with the default charset, while upLoadDataString
        // is passed as a String. Nothing from the call is returned to JavaScript.
        tradeService.WTLogin(engine.mOwner, engine.mReceiver, account.getBytes(),
                pswd.getBytes(), congifPath.getBytes(), remisson.getBytes(), loginType,
                upLoadDataString);
    }

    @JavascriptInterface
    @Override
    public String wtLoginRe(int connectionID) {
        String errorString = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return errorString;
        }
        byte[] bytes = new byte[bufferSize];
        // A negative result returns an empty string before any conversion.
        int ret = tradeService.WTLoginRe(connectionID, bufferSize, bytes);
        if (ret < 0) {
            return "";
        }

        // Unlike the list reads, a positive result allocates exactly ret bytes, with no extra
        // byte. For example, 900 gives a 900-byte buffer. A zero result converts the original
        // 750-byte buffer.
        if (ret > 0) {
            bytes = new byte[ret];
            tradeService.WTLoginRe(connectionID, bytes.length, bytes);
        }
        errorString = PbH5Utils.getValidStr(bytes);

        return errorString;
    }

    @JavascriptInterface
    @Override
    public int wtLoginOut(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        // Passes the service's result code through unchanged. A denied permission gives -1.
        return tradeService.WTLoginOut(
                engine.mOwner, engine.mReceiver, connectionID);
    }

    @JavascriptInterface
    @Override
    public void wtSetCurrentAccLoginOutState() {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // Only updates the local data store. No trade service call is made.
        PbLocalDataAccess.getInstance().setTradeCurrentAccLoginOutState();
    }

    @JavascriptInterface
    @Override
    public void wtReconnect(int connectionID, String tokenID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // Forwards the token as a String together with the engine's owner and receiver. The
        // outcome is not returned to JavaScript.
        tradeService.WTReconnect(engine.mOwner, engine.mReceiver, connectionID, tokenID);
    }

    @JavascriptInterface
    @Override
    public void wtCheckActive(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        tradeService.WTCheckActive(engine.mOwner, engine.mReceiver, connectionID);
    }

    @JavascriptInterface
    @Override
    public int wtEntrustOrder(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        // Sends the order and returns the service's code. Result text is read later through a
        // separate Re method by connection ID.
        return tradeService.WTEntrust(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public int wtCancelEntrust(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTCancel(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public int wtQueryEntrust(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuEntrust(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryEntrustRe(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        // Starts with a 250000-byte buffer. The initial value of contentLength is overwritten
        // before it is read.
        byte[] contentBytes = new byte[250000];
        int contentLength = 250000;
        String content = "";
        do {
            // Called again on each pass with the current buffer and its length.
            contentLength = tradeService.WTQuEntrustRe(connectionID, contentBytes.length, contentBytes);
            // Only a zero result ends the loop. The buffer filled by that last call is what gets
            // converted.
            if (contentLength == 0) {
                break;
            } else if (contentLength < 0) {
                // A service failure returns null, not the empty string used when permission is
                // denied.
                return null;
            } else {
                // A positive result reallocates to that length plus one and loops. For example,
                // 300000 gives a 300001-byte buffer, and the loop continues until a call returns
                // 0.
                contentBytes = new byte[contentLength + 1];
            }
        } while (true);

        content = PbH5Utils.getValidStr(contentBytes);
        return content;
    }

    @JavascriptInterface
    @Override
    public int wtQueryMoney(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuMoney(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryMoneyRe(int connectionID) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        byte[] bytes = new byte[bufferSize];
        // The same single-resize read as wtLoginRe: a negative length gives an empty string, and a
        // positive length gives a buffer of exactly that size.
        int len = tradeService.WTQuMoneytRe(connectionID, bufferSize, bytes);
        if (len < 0) {
            return "";
        }

        if (len > 0) {
            bytes = new byte[len];
            // Fills the resized buffer, and that buffer is converted below.
            tradeService.WTQuMoneytRe(connectionID, bytes.length, bytes);
        }

        result = PbH5Utils.getValidStr(bytes);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtQueryStock(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuStock(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryStockRe(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        byte[] contentBytes = new byte[250000];
        int contentLength = 250000;
        String content = "";
        do {
            // The same resize-until-zero loop as wtQueryEntrustRe: null on a negative result,
            // conversion after a zero.
            contentLength = tradeService.WTQuStockRe(connectionID, contentBytes.length, contentBytes);
            if (contentLength == 0) {
                break;
            } else if (contentLength < 0) {
                return null;
            } else {
                contentBytes = new byte[contentLength + 1];
            }
        } while (true);


        content = PbH5Utils.getValidStr(contentBytes);

        return content;
    }

    @JavascriptInterface
    @Override
    public int wtQueryBargain(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuBargain(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryBargainRe(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        byte[] contentBytes = new byte[250000];
        int contentLength = 250000;
        String content = "";
        do {
            // The same loop again, for bargain results.
            contentLength = tradeService.WTQuBargainRe(connectionID, contentBytes.length, contentBytes);
            if (contentLength == 0) {
                break;
            } else if (contentLength < 0) {
                return null;
            } else {
                contentBytes = new byte[contentLength + 1];
            }
        } while (true);

        content = PbH5Utils.getValidStr(contentBytes);

        return content;
    }

    @JavascriptInterface
    @Override
    public int wtQueryStockAcc(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuStockAcc(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryStockAccRe(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return "";
        }
        byte[] contentBytes = new byte[250000];
        int contentLength = 250000;
        String content = "";

        do {
            // The same loop again, for stock account results.
            contentLength = tradeService.WTQuStockAccRe(connectionID, contentBytes.length, contentBytes);
            if (contentLength == 0) {
                break;
            } else if (contentLength < 0) {
                return null;
            } else {
                contentBytes = new byte[contentLength + 1];
            }
        } while (true);

        content = PbH5Utils.getValidStr(contentBytes);

        return content;
    }

    @JavascriptInterface
    @Override
    public int wtQueryStockBuy(int connectionID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        return tradeService.WTQuStockBuy(engine.mOwner, engine.mReceiver, connectionID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtQueryStockBuyRe(int connectionID) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        byte[] bytes = new byte[bufferSize];
        // Reads with the same single-resize rules as wtQueryMoneyRe.
        int len = tradeService.WTQuStockBuyRe(connectionID, bufferSize, bytes);
        if (len < 0) {
            return "";
        }
        if (len > 0) {
            bytes = new byte[len];
            tradeService.WTQuStockBuyRe(connectionID, bytes.length, bytes);
        }
        result = PbH5Utils.getValidStr(bytes);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtGeneralRequest(int connectionID,
                                int commandID, String sendDataString) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        // The command ID picks the request type. The same ID is given to wtGeneralRequestRe to
        // read its reply.
        return tradeService.WTRequest(engine.mOwner, engine.mReceiver, connectionID, commandID, sendDataString);
    }

    @JavascriptInterface
    @Override
    public String wtGeneralRequestRe(int connectionID,
                                     int commandID) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        byte[] bytes = new byte[bufferSize];
        // Both passes carry the same connection and command IDs. A negative result gives an empty
        // string, and a positive one resizes to exactly that length.
        int len = tradeService.WTRequestRe(connectionID, commandID, bufferSize, bytes);
        if (len < 0) {
            return "";
        }
        if (len > 0) {
            bytes = new byte[len];
            tradeService.WTRequestRe(connectionID, commandID, bytes.length, bytes);
        }

        result = PbH5Utils.getValidStr(bytes);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtCleanRequest(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        // A synchronous call whose code goes straight back to JavaScript.
        return tradeService.WTCleanReq(connectionID);
    }

    @JavascriptInterface
    @Override
    public void wtLoginOverBat(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // The second and third arguments are always 0 and the empty string from this entry point.
        tradeService.WTLoginOverBat(connectionID, 0, "");
    }

    @JavascriptInterface
    @Override
    public int wtGetCurrentConnectionCID() {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        // Read from the local store, not from the trade service. -1 doubles as the value for
        // denied permission.
        return PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
    }

    @JavascriptInterface
    @Override
    public String wtGetCurrentAccountInfo(String jsonString) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // The JSON string is passed through unchanged, and the store builds the reply.
        result = PbLocalDataAccess.getInstance().getTradeCurrentAccountInfo(jsonString);
        return result;
    }

    @JavascriptInterface
    @Override
    public String wtGetHQInfo(String jsonString, String hqCode) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // Looks up quote information by code in the local store. Denied permission returns an
        // empty string.
        result = PbLocalDataAccess.getInstance().getHQInfo(jsonString, hqCode);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtGetMSSL(String gpTradeMarket, String gdzh) {
        int result = -1;
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // -1 is both the default and the denied result, so only the store's answer can differ from
        // it.
        result = PbLocalDataAccess.getInstance().getTradeMSSL(gpTradeMarket, gdzh);
        return result;
    }

    @JavascriptInterface
    @Override
    public String wtGetGDZH(String gpTradeMarket) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        result = PbLocalDataAccess.getInstance().getTradeGDZH(gpTradeMarket);
        return result;
    }

    @JavascriptInterface
    @Override
    public String wtGetXWH(String gpTradeMarket) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        result = PbLocalDataAccess.getInstance().getTradeXWH(gpTradeMarket);
        return result;
    }

    @JavascriptInterface
    @Override
    public void wtResetKeepAccOnlineTimer() {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        PbLocalDataAccess.getInstance().resetKeepAccOnlineTimer();
    }

    @JavascriptInterface
    @Override
    public String wtGetConnectionAccountInfo() {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        result = PbLocalDataAccess.getInstance().getTradeConnectionAccountInfo();
        return result;
    }

    @JavascriptInterface
    @Override
    public boolean wtGetIsConnected(int connectionID) {
        boolean isConnected = false;
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return isConnected;
        }
        // Returns false when permission is denied, the same value as a connection that is down.
        isConnected = PbLocalDataAccess.getInstance().getIsTradeConnected(connectionID);
        return isConnected;
    }

    @JavascriptInterface
    @Override
    public void wtSynFlash(int connectionID) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // The same fixed extra arguments as wtLoginOverBat.
        tradeService.WTSynFlash(connectionID, 0, "");
    }

    @JavascriptInterface
    @Override
    public String wtGetGPTradeMarketFromHQCode(String hqCode) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        result = PbLocalDataAccess.getInstance().getGPTradeMarketFromHQCode(hqCode);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtIsGoldFutureOrSpot(String hqCode, String gpTradeMarket) {
        int result = -1;
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // Returns the store's code as it is, or -1 when permission is denied.
        result = PbLocalDataAccess.getInstance().isGoldFutureOrSpot(hqCode, gpTradeMarket);
        return result;
    }

    @JavascriptInterface
    @Override
    public int wtIsSpotQHorZQRule(String hqCode, String gpTradeMarket) {
        int result = -1;
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // Same pattern as wtIsGoldFutureOrSpot: the store's code, or -1 when denied.
        result = PbLocalDataAccess.getInstance().isSpotQHorZQRule(hqCode, gpTradeMarket);
        return result;
    }

    @JavascriptInterface
    @Override
    public void wtRequestSpotHold(int ccid) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // Uses the handler from the base class rather than engine.mHandler as wtGetChuanTouInfo
        // does.
        Handler handler = getHandler();
        Message msg = handler.obtainMessage();
        msg.what = 5003;
        Bundle data = new Bundle();
        // The bundle carries only an empty string under its key. The message code is what
        // identifies the request.
        data.putString("Pbkey_Trade_XH_JZCC", "");
        msg.setData(data);
        // sendToTarget delivers to the handler the message was obtained from.
        msg.sendToTarget();
    }

    @JavascriptInterface
    @Override
    public int wtStartYunTradeCheck() {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }
        int result;
        int status = PbBindAccountManager.getInstance().getBindStatus();
        // A bind status of -2 is passed straight back without starting anything.
        if (status == -2) {
            result = -2;
        } else {
            // Replaces the manager's listener with one whose callbacks do nothing, so binding
            // results never reach this class.
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {

                @Override
                public void onBindingError(String message, boolean isFinished) {

                }

                @Override
                public void onBindingComplete() {

                }

                @Override
                public void onBindingCancel() {

                }
            });

            PbBindAccountManager.getInstance().startBindingAccount();
            // -3 is returned as soon as binding has been started, without waiting for any
            // callback.
            result = -3;
        }

        return result;
    }

    @JavascriptInterface
    @Override
    public void wtRemoveYunTradeUserId(String account, String loginType, String accountType) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return;
        }
        // The manager takes login type and account type before the account, the reverse of this
        // method's parameter order.
        PbBindAccountManager.getInstance().onSuccessfulUnbound(loginType, accountType, account);
    }

    @JavascriptInterface
    @Override
    public String wtGetJYGT() {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        result = PbLocalDataAccess.getInstance().getCurrentJYGT();
        return result;
    }

    @JavascriptInterface
    @Override
    public String wtGetYunTradeUserId(int cid) {
        String bindId = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return bindId;
        }
        // A connection ID with no user gives an empty string, not an error.
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (user == null) {
            return bindId;
        }
        // The bind ID is looked up from the user's account, login type and account type, in that
        // order.
        bindId = PbBindAccountManager.getInstance().getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());
        return bindId;
    }

    @JavascriptInterface
    @Override
    public String wtGetBaseCurrencyMoneyData(int cid) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // Data for the given connection ID comes from the local store. Denied permission gives an
        // empty string.
        result = PbLocalDataAccess.getInstance().getJBZJData(cid);
        return result;
    }

    @JavascriptInterface
    @Override
    public String wtGetTradeContract(String skey, String key, String language) {
        String result = "";
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return result;
        }
        // The three keys are passed to the store as given.
        result = PbLocalDataAccess.getInstance().getTradeContract(skey, key, language);
        return result;
    }
}
