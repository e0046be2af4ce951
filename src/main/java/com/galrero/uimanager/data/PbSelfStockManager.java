/*
 * Holds one shared, in-memory list of self-selected contracts (PbCodeInfo) and passes add, delete,
 * update and sync requests to a self-stock service module. That module is looked up lazily from
 * the platform controller into moduleObject, and the int-returning service methods return -1 when
 * it cannot be found. Contracts are sent to the service as JSON strings with "market" and "code"
 * keys. parseSelfStock and parseYunSelfStock rebuild the shared list from a JSON plate, keep only
 * the entries the market name table recognises, and ask the service to delete the rest. A second
 * group of methods calls a cloud HTTP endpoint with uid, token, orgNumber, OS and version headers
 * and reports each outcome through PbOnSelfSyncListener.
 */
package com.galrero.uimanager.data;

import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbselfstock.service.PbSelfStockService;
import com.galrero.platform.PbPlatMainController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * getInstance hands out one shared instance, and the synchronized instance methods lock on that
 * object, so the list-reading and list-rebuilding methods exclude each other.
 */
public class PbSelfStockManager {
    /**
     * Created on first use inside getInstance, which holds the class lock, so concurrent first
     * calls still produce a single instance.
     */
    private static PbSelfStockManager sInstance = null;

    /**
     * The live list that the parse methods clear and refill. getSelfStockList returns this object
     * itself, not a copy, so callers see later rebuilds.
     */
    private ArrayList<PbCodeInfo> selfStockList = null;
    private static final String LOG_TAG = "PbSelfStockManager";
    private boolean mEnabled = true;

    /**
     * Filled by queryModule. The code checks mModuleObj afterwards to see whether the module was
     * found, then casts it to PbSelfStockService.
     */
    private PbModuleObject moduleObject = null;

    /**
     * Makes a first attempt to resolve the module. A failure here is not fatal, because every
     * service-facing method repeats the lookup before it uses the module.
     */
    public PbSelfStockManager() {
        if (selfStockList == null) {
            selfStockList = new ArrayList<PbCodeInfo>();
        }
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
    }

    /**
     * Synchronized on the class, so two threads racing on the first call cannot create two
     * instances.
     */
    public static final synchronized PbSelfStockManager getInstance() {
        if (sInstance == null) {
            sInstance = new PbSelfStockManager();
        }
        return sInstance;
    }

    /**
     * Returns the shared list itself. Only when the field is null does it first call initSelfData
     * to ask the service to load stored data.
     */
    public synchronized ArrayList<PbCodeInfo> getSelfStockList() {
        if (selfStockList == null) {
            initSelfData();
        }
        return selfStockList;
    }


    /**
     * Returns 0 for a null list, so the index and search methods can loop on this count without a
     * separate null check.
     */
    public synchronized int getSelfStockNum() {
        int nNum = 0;
        if (null != selfStockList) {
            nNum = selfStockList.size();
        }
        return nNum;
    }

    /**
     * An out-of-range index returns null instead of throwing. For example, index 5 on a
     * five-element list, or index -1, gives null.
     */
    public synchronized PbCodeInfo getSelfStockByIndex(int index) {
        PbCodeInfo stock = null;
        if (index >= 0 && index < getSelfStockNum()) {
            stock = selfStockList.get(index);
        }
        return stock;
    }

    /**
     * 设置自选参数
     *
     * @param localonly 是否仅同步本地
     */
    public synchronized void modifySelfStockParam(boolean localonly, String token, long userid) {
        // Same lookup as the other service methods: create the holder if needed, query the module
        // if it is unresolved, and return quietly if it is still missing.
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return;
        // A null token is replaced by an empty string, so the JSON always carries a "token" key
        // with a string value.
        if (token == null) {
            token = "";
        }

        JSONObject sub = new JSONObject();
        sub.put("token", token);
        // The user id and the local-only flag are both sent as strings. For example, userid 1234
        // with localonly true yields "userid":"1234" and "localonly":"true", never JSON numbers or
        // booleans.
        sub.put("userid", PbSTD.LongtoString(userid));
        if (localonly) {
            sub.put("localonly", "true");
        } else {
            sub.put("localonly", "false");
        }

        String param = sub.toJSONString();
        ((PbSelfStockService) moduleObject.mModuleObj).modifySelfStockParam(param);
    }

    /**
     * Linear scan in which both the code and the market must match. strCode must not be null,
     * because it is passed to compareTo, and every list entry must have a non-null ContractID.
     */
    public synchronized boolean isStockExist(String strCode, int nMarket) {
        boolean bExist = false;

        int nCount = getSelfStockNum();

        for (int i = 0; i < nCount; i++) {
            PbCodeInfo stock = selfStockList.get(i);
            if (stock.ContractID.compareTo(strCode) == 0 && stock.MarketID == nMarket) {
                bExist = true;
                break;
            }
        }
        return bExist;
    }

    /**
     * 添加一个合约到自选板块
     *
     * @return -1：未找到service;
     * -2：代码为空;
     */
    public int addSelfStock(int nRequestId, int nSessionId, String strPlate, ArrayList<PbCodeInfo> list) {
        // Not synchronized. It only serialises its argument and calls the service, and it does not
        // touch the local list, which changes only when a parse method rebuilds it.
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;
        // Returns -2 for a null or empty list before any JSON is built. Otherwise the service's
        // own return value is passed back unchanged.
        if (list == null || list.size() <= 0) {
            return -2;
        }
        int nCodeCount = list.size();
        // Each contract becomes one array element. For example, MarketID 1 with code "A1" gives
        // [{"market":"1","code":"A1"}].
        JSONArray codearry = new JSONArray();
        for (int i = 0; i < nCodeCount; i++) {
            PbCodeInfo code = list.get(i);
            JSONObject sub = new JSONObject();
            sub.put("market", PbSTD.IntToString(code.MarketID));
            sub.put("code", code.ContractID);
            codearry.add(sub);
        }
        String param = codearry.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).addSelfStock(nRequestId, nSessionId, strPlate, param);
    }

    /**
     * 删除自选板块中的一个合约
     *
     * @return -1：未找到service;
     * -2：代码为空;
     */
    public int delSelfStock(int nRequestId, int nSessionId, String strPlate, PbCodeInfo code) {
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;
        // Returns -2 for a null code. Unlike addSelfStock, a single JSON object is sent rather
        // than an array.
        if (code == null) {
            return -2;
        }
        JSONObject sub = new JSONObject();
        sub.put("market", PbSTD.IntToString(code.MarketID));
        sub.put("code", code.ContractID);

        String codestr = sub.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).delSelfStock(nRequestId, nSessionId, strPlate, codestr);
    }

    /**
     * Takes the market already as text and sends it as is. The parse methods use this overload
     * when the market did not convert to a positive number, so the raw received value goes back to
     * the service.
     */
    public int delSelfStock(int nRequestId, int nSessionId, String strPlate, String nMarket, String strCode) {
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;
        // Returns -2 if either string is null. An empty string passes this check and is sent as
        // is.
        if (nMarket == null || strCode == null) {
            return -2;
        }
        JSONObject sub = new JSONObject();
        sub.put("market", nMarket);
        sub.put("code", strCode);

        String codestr = sub.toJSONString();

        return ((PbSelfStockService) moduleObject.mModuleObj).delSelfStock(nRequestId, nSessionId, strPlate, codestr);
    }

    /**
     * 更新整个板块的自选列表
     *
     * @param add 增加的自选
     * @param del 删除的自选
     * @return -1：未找到service;
     */
    public int updateSelfStock(int nRequestId, int nSessionId, String strPlate, ArrayList<PbNameTableItem> add, ArrayList<PbNameTableItem> del) {
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;
        // A null side is sent as an empty string, while an empty but non-null list is sent as
        // "[]". The service therefore sees two different forms for "nothing to add".
        String strJsonadd = "";
        if (add != null) {
            int nCodeCount = add.size();
            JSONArray codearry = new JSONArray();
            for (int i = 0; i < nCodeCount; i++) {
                PbNameTableItem item = add.get(i);
                JSONObject sub = new JSONObject();
                sub.put("market", PbSTD.IntToString(item.MarketID));
                sub.put("code", item.ContractID);
                codearry.add(sub);
            }

            strJsonadd = codearry.toJSONString();
        }
        String strJsondel = "";
        if (del != null) {
            int nCodeCount = del.size();
            JSONArray codearry = new JSONArray();
            for (int i = 0; i < nCodeCount; i++) {
                PbNameTableItem item = del.get(i);
                JSONObject sub = new JSONObject();
                sub.put("market", PbSTD.IntToString(item.MarketID));
                sub.put("code", item.ContractID);
                codearry.add(sub);
            }

            strJsondel = codearry.toJSONString();
        }

        // Both JSON strings go to the service in a single call, and its return value is passed
        // back.
        return ((PbSelfStockService) moduleObject.mModuleObj).updateSelfStock(nRequestId, nSessionId, strPlate, strJsonadd, strJsondel);
    }

    /**
     * 本地自选同步到云端
     *
     * @return -1：未找到service;
     */
    public int updateLocaltoCloud(int nRequestId, int nSessionId, String strPlate) {
        // Forwards only the ids and the plate name. No local data is serialised here.
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;

        return ((PbSelfStockService) moduleObject.mModuleObj).updateLocaltoCloud(nRequestId, nSessionId, strPlate);
    }

    /**
     * 同步自选
     * @return -1：未找到service;
     */
    public int sycSelfStock(int nRequestId, int nSessionId) {
        // Returns -1 if the module cannot be resolved; otherwise it returns the service's result.
        if(moduleObject == null)
            moduleObject = new PbModuleObject();
        if(moduleObject.mModuleObj == null)
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        if(moduleObject.mModuleObj == null)
            return -1;

        return ((PbSelfStockService) moduleObject.mModuleObj).sycSelfStock(nRequestId, nSessionId);
    }

    /**
     * Expects an object whose "data" array holds {"market","code"} items. It returns false only
     * for null input, and true otherwise even when "data" is missing, in which case the list is
     * left untouched.
     */
    public synchronized boolean parseSelfStock(JSONObject msgcontent) {
        if (msgcontent == null) {
            return false;
        }

        msgcontent.getAsString("plateid");
        // The cast throws ClassCastException if "data" is present but is not a JSON array, and
        // nothing here catches it.
        JSONArray records = (JSONArray) msgcontent.get("data");
        int nRecordCount = 0;
        if (null != records) {
            int nCount = records.size();

            // The list is cleared before the loop, so any contract missing from the new data, or
            // rejected below, disappears from it.
            selfStockList.clear();
            for (int pos = 0; pos < nCount; pos++) {
                JSONObject strData = (JSONObject) records.get(pos);
                if (strData != null) {
                    PbCodeInfo item = new PbCodeInfo();
                    String market = strData.getAsString("market");
                    String strCode = strData.getAsString("code");
                    // The parsed int is narrowed to short. A value above 32767 wraps: 40000
                    // becomes -25536, which then fails the positive-market check below and is
                    // deleted.
                    item.MarketID = (short) PbSTD.StringToInt(market);
                    item.ContractID = strCode;

                    // A non-positive market is removed from plate "3" on the service through the
                    // string overload, using the original market text, and is not added locally.
                    if (item.MarketID <= 0) {
                        delSelfStock(-1, -1, "3", market, strCode);
                        continue;
                    }
                    // An entry is kept only when the market's name table exists and getItemData
                    // finds the contract. Its GroupFlag is then copied from the name-table item.
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(item.MarketID);
                    boolean bResult = false;

                    PbNameTableItem stock = null;
                    if (null != nameTable) {
                        stock = new PbNameTableItem();
                        bResult = nameTable.getItemData(stock, item.MarketID, item.ContractID);
                    }
                    if (bResult) {
                        item.GroupFlag = stock.GroupFlag;
                        selfStockList.add(item);
                    } else {
                        // A contract not found in the name table, or whose market has no table, is
                        // deleted from plate "3" on the service. These service calls run while the
                        // instance lock is held.
                        delSelfStock(-1, -1, "3", item);
                    }
                }
            }
        }
        // nRecordCount is logged as it was initialised, since nothing in this method changes it.
        PbLog.e(LOG_TAG, "End parseOptionInfoData,nRecordCount=" + nRecordCount);
        return true;
    }

    /**
     * Order matters: the local-only flag and the current credentials are handed to the service
     * first, and only then is the sync requested. Both calls go through getInstance rather than
     * this.
     */
    public void initSelfData() {
        //访问本地自选
        PbSelfStockManager.getInstance().modifySelfStockParam(true, PbGlobalData.getInstance().getCloudCertifyToken(), PbGlobalData.getInstance().getCloudCertifyUserId());
        PbSelfStockManager.getInstance().sycSelfStock(-1, -1);
    }

    /**********************************云自选*********************************/

    /**
     * 获取最后上传时间
     */
    public void getLastUploadTime(final PbOnSelfSyncListener listener) {
        // A new client is created for each call. The request is a GET on "/lastUpdate/info" with
        // only the identity headers and no query parameters.
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        Header[] headers = new Header[] {new BasicHeader("uid", PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId())), new BasicHeader("token", PbGlobalData.getInstance().getCloudCertifyToken()),
                new BasicHeader("orgNumber", PbGlobalData.getInstance().getJGID()), new BasicHeader("OS", PbGlobalData.getInstance().getAndroidInfo()),
                new BasicHeader("version", PbGlobalData.getInstance().getAppVersion())};
        String url = PbGlobalData.getInstance().getCloudSelfUrl() + "/lastUpdate/info";
        client.get(PbGlobalData.getInstance().getContext(), url, headers, null, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Empty or null content is reported as (null, null). Callers receive the same pair
                // for network failure, a parse error or a non-zero retHead other than "1000".
                if ((content == null) || content.isEmpty()) {
                    listener.onLastUploadTimeGet(null, null);
                    return;
                }
                try {
                    // A top-level value that is not a JSON object throws ClassCastException here.
                    // The catch below turns that into (null, null).
                    JSONObject obj = (JSONObject) JSONValue.parse(content);

                    if (obj == null) {
                        return;
                    }
                    String retHead = obj.getAsString("retHead");
                    // retHead "0" passes data.updatetime and data.os to the listener, and retHead
                    // "1000" is routed to onSelfAuthExpire instead of a time callback.
                    if ("0".equalsIgnoreCase(retHead)) {
                        JSONObject strData = (JSONObject) obj.get("data");
                        if (strData != null) {
                            String updatetime = strData.getAsString("updatetime");
                            String os = strData.getAsString("os");
                            listener.onLastUploadTimeGet(updatetime, os);
                        } else {
                            listener.onLastUploadTimeGet(null, null);
                        }
                    } else if ("1000".equalsIgnoreCase(retHead)) {
                        listener.onSelfAuthExpire();
                    } else {
                        listener.onLastUploadTimeGet(null, null);
                    }
                } catch (Exception e) {
                    listener.onLastUploadTimeGet(null, null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure gives the same (null, null) as an empty reply, so the
                // listener cannot tell the two apart.
                listener.onLastUploadTimeGet(null, null);
            }
        });
    }

    /**
     * 下载云自选
     */
    public void downloadCloudSelfToLocal(final PbOnSelfSyncListener listener) {

        // A GET on "/optional/list" with the same header set as the upload. The reply is expected
        // to be {"retHead":..,"data":[plate,...]}.
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        Header[] headers = new Header[]{
                new BasicHeader("uid", PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId())),
                new BasicHeader("token", PbGlobalData.getInstance().getCloudCertifyToken()),
                new BasicHeader("orgNumber", PbGlobalData.getInstance().getJGID()),
                new BasicHeader("OS", PbGlobalData.getInstance().getAndroidInfo()),
                new BasicHeader("version", PbGlobalData.getInstance().getAppVersion())
        };

        String url = PbGlobalData.getInstance().getCloudSelfUrl() + "/optional/list";
        client.get(PbGlobalData.getInstance().getContext(), url, headers, null, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if ((content == null) || content.isEmpty()) {
                    return;
                }
                try {
                    JSONObject obj = (JSONObject) JSONValue.parse(content);

                    if (obj == null) {
                        listener.onSelfDownloadFail();
                        return;
                    }
                    String retHead = obj.getAsString("retHead");
                    if ("0".equalsIgnoreCase(retHead)) {
                        // Only the first plate in "data" is used. A null array reports failure,
                        // while an empty array reports onSelfDownloadSuccessNoData.
                        JSONArray array = (JSONArray) obj.get("data");
                        if (array == null) {
                            listener.onSelfDownloadFail();
                        } else if (array.isEmpty()) {
                            listener.onSelfDownloadSuccessNoData();
                        } else {
                            JSONObject strData = (JSONObject) array.get(0);
                            if (strData == null) {
                                listener.onSelfDownloadFail();
                            } else {
                                // The listener is passed on, so parseYunSelfStock itself reports
                                // success, or failure when the plate has no "data".
                                parseYunSelfStock(strData, listener);
                            }
                        }
                    } else if ("1000".equalsIgnoreCase(retHead)) {
                        listener.onSelfAuthExpire();
                    } else {
                        listener.onSelfDownloadFail();
                    }
                } catch (Exception e) {
                    listener.onSelfDownloadFail();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Transport errors are reported as a download failure. The status code and error
                // are not forwarded to the listener.
                listener.onSelfDownloadFail();

            }
        });
    }

    /**
     * 上传本地自选
     */
    public void uploadLocalSelfToCloud(final PbOnSelfSyncListener listener) {

        // Identity headers are read from PbGlobalData at call time, so a token changed later does
        // not affect this request.
        Header[] headers = new Header[]{
                new BasicHeader("uid", PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId())),
                new BasicHeader("token", PbGlobalData.getInstance().getCloudCertifyToken()),
                new BasicHeader("orgNumber", PbGlobalData.getInstance().getJGID()),
                new BasicHeader("OS", PbGlobalData.getInstance().getAndroidInfo()),
                new BasicHeader("version", PbGlobalData.getInstance().getAppVersion())};
        String url = PbGlobalData.getInstance().getCloudSelfUrl() + "/optional/list";
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        // The timeout applies only to this client instance. The other cloud calls build their own
        // clients and do not set it.
        client.setTimeout(2000);
        // The plate uses the key "marketid" for each item, which is the key parseYunSelfStock
        // reads back, unlike the "market" key used with the service.
        JSONObject plate = new JSONObject();
        plate.put("plateName", "自选");
        plate.put("plateid", "3");
        JSONArray list = new JSONArray();
        // Entries with a non-positive market or an empty code are left out. An empty list still
        // uploads the plate, with an empty "data" array, which overwrites the cloud copy with
        // nothing.
        if (selfStockList != null && !selfStockList.isEmpty()) {
            for (PbCodeInfo info : selfStockList) {
                if ((info.MarketID > 0) && !TextUtils.isEmpty(info.ContractID)) {
                    JSONObject stockinfo = new JSONObject();
                    stockinfo.put("marketid", String.valueOf(info.MarketID));
                    stockinfo.put("code", info.ContractID);
                    list.add(stockinfo);
                }
            }
        }
        plate.put("data", list);
        JSONArray array = new JSONArray();
        array.add(plate);
        // For example, one entry with MarketID 1 and code "A1" gives
        // [{"plateName":"自选","plateid":"3","data":[{"marketid":"1","code":"A1"}]}].
        String param = array.toJSONString();
        try {
            // This constructor declares UnsupportedEncodingException. The catch at the end turns
            // it into onSelfUploadFail so the listener still gets an answer.
            StringEntity entity = new StringEntity(param, "utf-8");
            entity.setContentType("application/json");
            entity.setContentEncoding("UTF-8");

            String[] allowedTypes = new String[]{"application/json;charset=UTF-8"};
            client.post(PbGlobalData.getInstance().getContext(), url, headers, entity, "application/json", new PbBinaryHttpResponseHandler(allowedTypes) {

                @Override
                protected void handleMessage(
                        Message msg) {
                    // Any exception raised while the base handler processes a message is printed
                    // and swallowed here instead of propagating from the handler.
                    try {
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);

                    // The body is decoded with the platform default charset. A reply that is not a
                    // JSON object is reported as an upload failure.
                    JSONObject obj = (JSONObject) JSONValue.parse(new String(binaryData));
                    if (obj == null) {
                        listener.onSelfUploadFail();
                        return;
                    }
                    String retHead = obj.getAsString("retHead");
                    // Same retHead mapping as the other cloud calls: "0" means success, "1000"
                    // means the authorisation expired, and anything else is a failure.
                    if ("0".equalsIgnoreCase(retHead)) {
                        listener.onSelfUploadSuccess();
                    } else if ("1000".equalsIgnoreCase(retHead)) {
                        listener.onSelfAuthExpire();
                    } else {
                        listener.onSelfUploadFail();
                    }
                }

                @Override
                public void onFailure(Throwable error, String response) {
                    super.onFailure(error, response);
                    // The base handling runs first, then the listener is told the upload failed.
                    listener.onSelfUploadFail();
                }

            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reached only if building the UTF-8 entity fails, in which case no request is sent.
            listener.onSelfUploadFail();
        }

    }

    /**
     * Works like parseSelfStock but reads "marketid". It also collects the accepted name-table
     * items, pushes them to the service as additions to plate "3", and then notifies the listener.
     * Null input returns false without any callback.
     */
    public synchronized boolean parseYunSelfStock(JSONObject msgcontent, PbOnSelfSyncListener listener) {
        if (msgcontent == null) {
            return false;
        }

        msgcontent.getAsString("plateid");
        JSONArray records = (JSONArray) msgcontent.get("data");
        int nRecordCount = 0;
        if (null != records) {
            int nCount = records.size();

            // Holds the accepted name-table items in the same order as the entries added to
            // selfStockList.
            ArrayList<PbNameTableItem> paladd = new ArrayList<PbNameTableItem>();
            selfStockList.clear();
            for (int pos = 0; pos < nCount; pos++) {
                JSONObject strData = (JSONObject) records.get(pos);
                if (strData != null) {
                    PbCodeInfo item = new PbCodeInfo();
                    String market = strData.getAsString("marketid");
                    String strCode = strData.getAsString("code");
                    item.MarketID = (short) PbSTD.StringToInt(market);
                    item.ContractID = strCode;

                    if (item.MarketID <= 0) {
                        delSelfStock(-1, -1, "3", market, strCode);
                        continue;
                    }
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(item.MarketID);
                    boolean bResult = false;

                    PbNameTableItem stock = null;
                    if (null != nameTable) {
                        stock = new PbNameTableItem();
                        bResult = nameTable.getItemData(stock, item.MarketID, item.ContractID);
                    }
                    if (bResult) {
                        item.GroupFlag = stock.GroupFlag;
                        selfStockList.add(item);
                        paladd.add(stock);
                    } else {
                        delSelfStock(-1, -1, "3", item);
                    }
                }
            }
            // Called even when nothing was accepted. In that case the service receives "[]" for
            // additions and "" for deletions.
            updateSelfStock(-1, -1, "3", paladd, null);
            if (listener != null) {
                listener.onSelfDownloadSuccess();
            }
        } else {
            // A plate without a "data" array leaves the local list unchanged and reports a
            // download failure, yet the method still returns true.
            if (listener != null) {
                listener.onSelfDownloadFail();
            }
        }
        PbLog.e(LOG_TAG, "End parseYunSelfStock,nRecordCount=" + nRecordCount);
        return true;
    }

    /**
     * The only channel for cloud results. onSelfAuthExpire is shared by the last-upload-time,
     * download and upload calls whenever retHead is "1000".
     */
    public interface PbOnSelfSyncListener {
        void onLastUploadTimeGet(String uploadTime, String deviceType);

        void onSelfDownloadSuccessNoData();//获取并下载云自选成功，但是未有数据

        void onSelfDownloadSuccess();//获取并下载云自选成功，数据已解出

        void onSelfDownloadFail();//获取并下载云自选失败

        void onSelfUploadSuccess();

        void onSelfUploadFail();

        void onSelfAuthExpire();

    }
}
