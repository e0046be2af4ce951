/*
 * Bridges the quote service and local trade data to JavaScript callers. The constructor fetches
 * the HQ service from the platform controller and creates a DataHandler. onResume registers that
 * handler with the UI listener for the MINI_HQ page and onPause removes it, so pushed data arrives
 * only between those calls. The handler turns service messages into JSON strings tagged with a
 * functionId and forwards them through this object to the listener set by
 * setOnDataReceivedListener. Query methods read from the data managers directly and return JSON
 * text or numbers.
 */
package com.galrero.pbmobile.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.Serializable;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQDef;

/**
 * 行情封装
 */
public final class PbHQandTrade implements OnDataRespond, PbMiniHqInterface {

    private OnDataReceived dataReceivedListener;

    private DataHandler dataHandler;

    private PbHQService hqService;

    private int pageId;
    /**
     * Nothing here assigns requestNo, so every subscription and history query goes out with 0.
     */
    private int requestNo;
    private int moduleId = PbUIPageDef.MINI_HQ;
    /**
     * Starting size for the name table buffer; getNameTable doubles it before the first read.
     */
    private final int bufferSize = 3000;

    public PbHQandTrade() {
        dataHandler = new DataHandler(this);
        hqService = (PbHQService) getModuleObject("PbModuleHQ");
        pageId = PbUIPageDef.MINI_HQ;
    }

    public void onResume() {
        // Returns quietly when no listener exists for the page, so the handler stays unregistered
        // until a later resume finds one.
        PbUIListener listener = PbUIManager.getInstance().getUIListener(pageId);
        if (listener == null) {
            return;
        }
        PbUIManager.getInstance().registerTop(pageId);
        listener.regHandler(dataHandler);
    }

    public void onPause() {
        PbUIListener listener = PbUIManager.getInstance().getUIListener(pageId);
        if (listener == null) {
            return;
        }
        listener.unRegHandler();
    }

    @JavascriptInterface
    @Override
    public void hqSubscribe(int marketId, String ids) {
        hqService.HQSubscribe(requestNo, moduleId, marketId, ids);
    }

    @JavascriptInterface
    @Override
    public String getHQDetail(String marketId_text, String extCode) {
        // Empty inputs, a non-numeric market id, or a missing name table item (caught as an
        // exception) all yield an empty string.
        if (TextUtils.isEmpty(marketId_text) || TextUtils.isEmpty(extCode)) {
            return "";
        }
        try {
            short marketId = Short.valueOf(marketId_text);

            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(marketId, extCode);

            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, marketId, extCode, false);

            JSONObject dataObject = new JSONObject();
            // Market id and code come from the quote record, while the name and price formatting
            // fields come from the name table item.
            dataObject.put("marketId",record.MarketID);
            dataObject.put("extCode",record.MarketCode);
            dataObject.put("name",nameItem.ContractName);
            dataObject.put("code",nameItem.ContractID);
            dataObject.put("priceRate",nameItem.PriceRate);
            dataObject.put("priceDecimal",nameItem.PriceDecimal);
            dataObject.put("multiplier",nameItem.Multiplier);

            return dataObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";


    }

    @JavascriptInterface
    @Override
    public String getNameTable(int marketId) {
        byte[] buffer = null;
        int size = bufferSize;
        int result = 0;
        // Tries 6000 bytes, then 12000, 24000 and so on, as long as the service answers -1002; any
        // other result ends the loop and the last buffer is converted.
        do {
            size *= 2;
            buffer = new byte[size];
            result = hqService.HQGetNameTable(buffer, size, (short) marketId);
        } while (result == -1002);

        return bytesToString(buffer);
    }

    @JavascriptInterface
    @Override
    public int getHQPriceDecimal(String marketId, String subcode) {
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(marketId, subcode);
    }

    @JavascriptInterface
    @Override
    public String getHQZLHY(int marketId) {
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(marketId);
    }

    @JavascriptInterface
    @Override
    public String getTradeCurrentConnectionCID() {
        // The CID is always present; server and account fields are added only when a current user
        // exists.
        int cid = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        JSONObject object = new JSONObject();
        object.put("TradeKey_Login_CID", cid);

        PbUser currenUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currenUser != null) {
            object.put("TradeKey_Server_IP", currenUser.getTradeServerIP());
            object.put("TradeKey_Server_Name", currenUser.getTradeServerName());
            object.put("TradeKey_Login_Account", currenUser.getAccount());
            object.put("TradeKey_login_Account_Type", currenUser.getAccountType());
            object.put("TradeKey_Login_Type", currenUser.getLoginType());
        }

        return object.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeMoney(int cid) {
        JSONObject moneyObject = PbJYDataManager.getInstance().getCurrentTradeData(cid).GetMoney();
        return moneyObject.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeHoldStock(int cid) {
        JSONObject holdStock = PbJYDataManager.getInstance().getCurrentTradeData(cid).GetHoldStock();
        return holdStock.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getSelfStock(int groupId) {
        return PbLocalDataAccess.getInstance().getSelfStock(groupId);
    }

    @JavascriptInterface
    @Override
    public int hqQueryHistory(int marketId, String extCode, int peroid, String dateRange) {
        // Returns the service's own result; the data itself arrives later as a history message
        // handled by DataHandler.
        return hqService.HQQueryHistory(requestNo, moduleId, (short) marketId, extCode, peroid, dateRange);
    }


    /**
     * Static and holding only the OnDataRespond interface; it runs on the looper of the thread
     * that built the PbHQandTrade object.
     */
    private static class DataHandler extends Handler {

        private OnDataRespond listener;

        public DataHandler(OnDataRespond listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int requestNO = bundle.getInt("requestNO");
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int dataSize = bundle.getInt("size");
            Serializable serial = bundle.getSerializable("jData");
            JSONObject jData = (JSONObject) serial;
            if (jData == null) {
                return;
            }

            String cidString = jData.getAsString("1");
            int cid = PbSTD.StringToInt(cidString);

            // Messages from module 90002 are dropped unless reservId matches the current trade
            // connection id.
            if (90002 == moduleId) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }

            // Complete replies whose function is HQFN_KLINE are tagged 500002 and sent as history;
            // pushes from module 90000 are tagged 500001 and sent as quote data; any other message
            // is ignored. The put changes the received object itself.
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if (functionNO == PbHQDef.HQFN_KLINE) {
                        jData.put("functionId", 500002);
                        listener.onHistoryDataPush(jData.toJSONString());
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (90000 == moduleId) {
                        jData.put("functionId", 500001);
                        listener.onHQDataPush(jData.toString());
                    }
                    break;
            }
        }
    }

    @Override
    public void onHQDataPush(String data) {
        // With no listener set, pushed data is dropped rather than queued.
        if (dataReceivedListener == null) {
            return;
        }
        dataReceivedListener.onHQDataPush(data);
    }

    @Override
    public void onHistoryDataPush(String data) {
        if (dataReceivedListener == null) {
            return;
        }
        dataReceivedListener.onHistoryDataPush(data);
    }

    public void setOnDataReceivedListener(OnDataReceived listener) {
        this.dataReceivedListener = listener;
    }

    /**
     * Cuts trailing zero bytes before decoding with the default charset. Example: bytes 65 66 0 0
     * scan from the end, stop at 66 with index 2, and give AB.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        int index = 0;


        for (index = bytes.length - 1; index >=0; index--) {
            if (bytes[index] != 0) {
                index++;
                break;
            }
        }
        // 全部为 0 时保留首字节
        if (index < 0) {
            index = 1;
        }
        String extension = new String(bytes, 0, index);
        if (TextUtils.isEmpty(extension)) {
            return "";
        }

        return extension;
    }

    /**
     * Asks the platform controller to fill a holder for the given tag and returns whatever object
     * it put there, possibly null.
     */
    private static Object getModuleObject(String tag){
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(tag,0, moduleObject);
        return moduleObject.mModuleObj;
    }

}
