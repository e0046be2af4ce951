/*
 * Tracks the market-data requests sent when quotes start up (base data, general data, snapshot
 * quotes and a config file download) and decides when all their answers are in. Each send records
 * an entry keyed by the request code the HQ service returns. onDataAllReturn and
 * processHQStartupQueryTimeout match incoming commands by that code, flag the entries as returned
 * and recompute allReturned. setModule supplies the context and module the senders use, so it
 * comes before startQuery; the snapshot request goes out only when the base-data answer arrives.
 * Config-file failures are retried on timer threads with a growing delay, and callers can mark
 * pending entries timed out and resend just those.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 行情启动时候, 数据请求信息管理器,监控并确保数据完全返回.
 * 请求基础数据、通用数据、快照数据以及zlhy配置文件.
 */
public class PbHQStartQueryManager {
    private static final String TAG=PbHQStartQueryManager.class.getCanonicalName();
    private static PbHQStartQueryManager sInstance;
    /**
     * Values of DataQueryEntry.status: QUERYING from the moment a request is recorded, SUCCESS
     * once an answer (or a config-file timeout) marks it returned, and TIMEOUT after
     * setStatusWhenTimeout finds it still pending.
     */
    public static final int QUERYING=11;
    public static final int SUCCESS=12;
    public static final int TIMEOUT=13;

    /**
     * Cached result of updateAllReturnedState; while true, onDataAllReturn and
     * processHQStartupQueryTimeout ignore further commands until resetQueryStatus clears it.
     */
    boolean allReturned=false;//请求的所有数据都返回了.

    /** Added to by the requesting threads while the data thread walks it on each answer. */
    private List<DataQueryEntry> queryEntries;
    /**
     * Read only by getDataNotReturnedForOption, which reports each of these function numbers that
     * has no entry yet or has an entry still awaiting its answer.
     */
    public static final int[] DATANEEDED = {//行情登录后，需要最终返回的数据必须明确的写到这里
            HQ_QUERY_FUNCTION_NO.BASEDATA,//基础数据
            HQ_QUERY_FUNCTION_NO.QUOTATION,//快照
            HQ_QUERY_FUNCTION_NO.GENERALDATA,//通用数据
            HQ_QUERY_FUNCTION_NO.CONFIGFILE,//zlhy 配置文件
    };

    private int moduleType;
    PbModuleObject moduleObject;
    private WeakReference<Context> contextRef;

    public static final String APP_PREFERENCE="com.galrero.preference.application";
    public static final String PREF_KEY_HQ_ZLHY="hq_zlhy_preference";

    /**
     * Shared by every scheduleRetry call on the singleton and changed only there, and nothing
     * resets it: retries come after 3 s and then 10 s, and none are scheduled after the second.
     */
    int retryCount=2;
    long retryDelay=3000;//3秒, 仅仅针对zlhy的更新请求.
    private Timer timer;

    /**
     * Set when a config-file answer is saved; it stays true until resetZLHYState, since
     * resetQueryStatus does not touch it.
     */
    boolean zlhyUpdated=false;

    /**
     * These numbers serve as the requestOrder that tells entries apart; base data and general data
     * also pass theirs to the service.
     */
    public interface HQ_QUERY_FUNCTION_NO {
        int BASEDATA = 5;
        int CONFIGFILE = 11927552;//下载配置文件
        int GENERALDATA = 999;//通用数据
        int QUOTATION = 10;//快照
    }

    /**
     * Static synchronized, so concurrent first calls share one lazily built instance.
     */
    public static final synchronized PbHQStartQueryManager getInstance(){
        if(sInstance==null){
            sInstance=new PbHQStartQueryManager();
        }
        return sInstance;
    }

    /**
     * 设置Module的一些相关信息
     */
    public void setModule(Context context,PbModuleObject moduleObject,int moduleType) {
        // Held weakly so this long-lived singleton does not keep the context alive;
        // requestConfigFile returns -1 once the context has been collected.
        this.contextRef = new WeakReference<>(context);
        this.moduleObject = moduleObject;
        this.moduleType = moduleType;
    }

    /**
     * 用于初始化请求所需数据
     */
    public synchronized boolean startQuery(){
        // Clears the entries of any earlier round, so old request codes can no longer be matched
        // by later answers.
        resetQueryStatus();
        // Base data and general data go out when isHQSupport("6") holds or
        // getQHQQHQMarketFromMainCfg is non-empty; the snapshot is not requested here.
        if (PbGlobalData.getInstance().isHQSupport("6") || PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            // A 0 from requestBaseData (no markets) lets the round continue; only a negative
            // service code stops it and leaves the later requests unsent.
            if (requestBaseData() < 0) {
                return false;
            }
            if (requestGeneralData() < 0) {
                return false;
            }
        }

        // The config download runs for either HQ type, and requestConfigFile picks which file to
        // fetch.
        if (PbGlobalData.getInstance().isHQSupport("8") || PbGlobalData.getInstance().isHQSupport("0")) {
            if (requestConfigFile() < 0) {//zlhy配置信息
                return false;
            }
        }

        return true;
    }

    /**
     * 重新发送超时的数据请求
     */
    public void sendTimeoutQueries() {
        // The timeout list is built as the argument before sendRequests clears the entries it is
        // read from.
        sendRequests(getTimeoutQueries());
    }

    /**
     * 依据请求顺序号重新进行数据请求
     */
    public synchronized void sendRequests(ArrayList<Integer> orderIDs){
        // Clearing also drops the returned entries, so only the resent requests are tracked
        // afterwards. Example: base data returned and quotation timed out leaves a single new
        // quotation entry, and allReturned turns true once that one answers.
        resetQueryStatus();

        // Unlike startQuery, the return codes are ignored here; a failed send still records an
        // entry with its negative code.
        for (Integer order:orderIDs) {
            if(order==HQ_QUERY_FUNCTION_NO.BASEDATA){
                requestBaseData();
            }else if(order==HQ_QUERY_FUNCTION_NO.GENERALDATA){
                requestGeneralData();
            }else if(order==HQ_QUERY_FUNCTION_NO.QUOTATION){
                requestQuotation();
            }else if(order==HQ_QUERY_FUNCTION_NO.CONFIGFILE){
                requestConfigFile();
            }
        }
    }

    /**
     * 设置需要查询的数据的功能号.
     *
     * @param requestOrder 请求顺序号
     * @param requestCode 平台返回的request code
     */
    public void setDataQueryRequestCode(int requestOrder, int requestCode, boolean waitFlag) {
        // Created on first use as a copy-on-write list, so iteration on one thread is unaffected
        // by requesting threads and retry timers adding entries.
        if(queryEntries==null) {
            queryEntries = new CopyOnWriteArrayList<>();
        }
        DataQueryEntry queryEntry = new DataQueryEntry();
        queryEntry.requestOrder=requestOrder;
        queryEntry.requestCode=requestCode;
        queryEntry.returnFlag=false;
        queryEntry.waitFlag=waitFlag;
        // Every entry starts unreturned and QUERYING whatever requestCode is, and only an answer
        // carrying the same code can mark it returned.
        queryEntry.status = QUERYING;
        queryEntries.add(queryEntry);
        PbLog.d("zlhy", " sent data request. order:"+requestOrder+" request code:"+requestCode);
    }
    public void setDataQueryRequestCode(int requestOrder, int requestCode) {
        setDataQueryRequestCode(requestOrder,requestCode,false);
    }

    /**
     * 发送查询base data请求
     *
     * @return 请求编号, 没有需要请求的市场时为0
     */
    private int requestBaseData() {
        PbJSONObject reqJsonNode=new PbJSONObject();
        PbJSONArray stockNode = new PbJSONArray();
        // Each market id from both configured lists becomes one {"3": id} object in the request
        // array.
        ArrayList<String> qq = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        if(qq !=null){
            for (String marketid: qq) {
                PbJSONObject node = new PbJSONObject();
                node.put("3",marketid,false);
                stockNode.add(node.getString());
            }
        }
        ArrayList<String> hh = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        if(hh !=null){
            for (String marketid: hh) {
                PbJSONObject node = new PbJSONObject();
                node.put("3",marketid,false);
                stockNode.add(node.getString());
            }
        }

        // With no markets in either list, nothing is sent or recorded and 0 is returned.
        if(qq.size() == 0 && hh.size() == 0){
            return 0;
        }

        reqJsonNode.put("2", stockNode.getString(), true);
        String baseDataRequest = reqJsonNode.toJSONString();

        // The HQ module is looked up only here when it is missing; the other senders cast
        // moduleObject.mModuleObj directly and rely on it already being set.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        int reqNo= ((PbHQService) moduleObject.mModuleObj).HQQueryBaseData(0, 0, HQ_QUERY_FUNCTION_NO.BASEDATA, baseDataRequest);
        if (reqNo < 0) {
            PbLog.e(TAG, "HQQueryBaseData Errorcode=" + reqNo);
        }
        // Recorded even when reqNo is negative, after the error is logged.
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.BASEDATA, reqNo);
        PbLog.d(TAG,"请求"+ HQ_QUERY_FUNCTION_NO.BASEDATA+"==> BASEDATA");
        return reqNo;
    }

    /**
     * 查询各市场及标的的快照数据
     *
     * @return 请求编号
     */
    private int requestQuotation() {
        // Builds the snapshot list in this order: first-list markets, each QQ underlying as market
        // plus contract id, second-list markets, then each QHQQ underlying. For example, 2 markets
        // and 3 underlyings in the first half give 5 objects.
        ArrayList<String> qq = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        PbJSONArray stockNode = new PbJSONArray();
        if(qq !=null){
            for (String marketid: qq) {
                PbJSONObject node = new PbJSONObject();
                node.put("3",marketid,false);
                stockNode.add(node.getString());
            }
        }
        ArrayList<PbStockRecord> biaoDiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiList();
        if(biaoDiList !=null){
            int size = biaoDiList.size();
            for (int i = 0; i < size; i++) {
                PbStockRecord stockRecord = biaoDiList.get(i);
                PbJSONObject node = new PbJSONObject();
                node.put("3", PbSTD.IntToString(stockRecord.MarketID),false);
                node.put("4",stockRecord.ContractID,false);
                stockNode.add(node.getString());
            }
        }
        ArrayList<String> hh = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        if(hh !=null){
            for (String marketid: hh) {
                PbJSONObject node = new PbJSONObject();
                node.put("3",marketid,false);
                stockNode.add(node.getString());
            }
        }

        ArrayList<PbStockRecord> biaoDiList2 = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiList();
        if(biaoDiList2 !=null){
            int size = biaoDiList2.size();
            for (int i = 0; i < size; i++) {
                PbStockRecord stockRecord = biaoDiList2.get(i);
                PbJSONObject node = new PbJSONObject();
                node.put("3", PbSTD.IntToString(stockRecord.MarketID),false);
                node.put("4",stockRecord.ContractID,false);
                stockNode.add(node.getString());
            }
        }

        PbJSONArray operateColsNodeList = new PbJSONArray();
        PbJSONObject operateColsNode = new PbJSONObject();
        operateColsNode.put("7","29",false);
        operateColsNodeList.add(operateColsNode.getString());

        PbJSONObject jDataQuery = new PbJSONObject();
        jDataQuery.put("2",stockNode.getString(),true);
        jDataQuery.put("6",operateColsNodeList.getString(),true);

        String quotationReq = jDataQuery.toJSONString();

        // Reached from onDataAllReturn once base data has returned, or from sendRequests on a
        // resend.
        int reqNo = ((PbHQService) moduleObject.mModuleObj).HQQueryQuotation(0, 0, quotationReq);
        if (reqNo < 0) {
            PbLog.e(TAG, "HQQueryQuotation Errorcode=" + reqNo);
        }
        PbLog.d(TAG,"请求"+ HQ_QUERY_FUNCTION_NO.QUOTATION+"==> queryOptionAndBiaoDiHQData");
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.QUOTATION, reqNo);
        return reqNo;
    }

    /**
     * 查询通用数据(999)
     */
    private int requestGeneralData() {
        PbJSONObject reqJsonNode=new PbJSONObject();
        reqJsonNode.put("2", "999",false);
        String generalDataReq = reqJsonNode.toJSONString();
        int reqNo = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(0, 0, HQ_QUERY_FUNCTION_NO.GENERALDATA, generalDataReq);
        if (reqNo < 0) {
            PbLog.e(TAG, "HQQueryGeneralData Errorcode=" + reqNo);
        }
        PbLog.d(TAG,"请求"+ HQ_QUERY_FUNCTION_NO.GENERALDATA+"==> GENERALDATA");
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.GENERALDATA, reqNo, false);
        return reqNo;
    }

    /**
     * 请求下载期货ZLHY配置文件
     *
     * @return 请求编号, context已释放时为-1
     */
    private synchronized int requestConfigFile() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }

        int reqNo;
        String zlhyRequest;

        // 上次保存的配置文件信息, 用于增量下载
        String ZLHYStr = PbPreferenceEngine.getInstance().getString(APP_PREFERENCE, PREF_KEY_HQ_ZLHY, "");
        JSONObject collectRoot= null;
        // Text that cannot be parsed, or that is not a JSON object, leaves collectRoot null and
        // falls back to a full download.
        try {
            collectRoot = (JSONObject) JSONValue.parse(ZLHYStr);
        } catch (Exception e) {
        }
        String fileSize = null;
        String fileDate = null;
        String fileTime = null;
        if(collectRoot!=null) {
            fileSize = (String) collectRoot.get("FileSize");
            fileDate = (String) collectRoot.get("FileDate");
            fileTime = (String) collectRoot.get("FileTime");
        }

        // The request is incremental only when all three saved values are non-empty. If any one is
        // missing, all three are sent as zeros: a size with an empty date still gives
        // {"2":"0","3":"0","4":"0"}.
        if(fileSize!=null && !fileSize.isEmpty() && fileDate!=null && !fileDate.isEmpty() && fileTime!=null && !fileTime.isEmpty()){
            PbJSONObject reqJsonNode=new PbJSONObject();
            reqJsonNode.put("2", fileSize,true);
            reqJsonNode.put("3", fileDate,true);
            reqJsonNode.put("4", fileTime,true);
            zlhyRequest=reqJsonNode.toJSONString();
        } else {
            zlhyRequest = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        }

        // Type "0" wins over "8" when both are supported: it asks for every ini under block, while
        // "8" asks only for 1000.ini. With neither type, 0 is returned and no entry is recorded,
        // so nothing waits on it.
        if(PbGlobalData.getInstance().isHQSupport("0")) {
            reqNo = queryConfigFile(context, zlhyRequest, "..\\block\\*.ini");
            setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqNo, false);

        } else if(PbGlobalData.getInstance().isHQSupport("8")) {
            reqNo = queryConfigFile(context, zlhyRequest, "..\\block\\1000.ini");
            setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqNo, false);

        } else {
            reqNo = 0;
        }
        PbLog.d(TAG,"请求"+ HQ_QUERY_FUNCTION_NO.CONFIGFILE+"==> CONFIGFILE");
        return reqNo;
    }

    private int queryConfigFile(Context context, String zlhyRequest, String ConfigFile) {
        int reqNo;
            // Files download into the app's private files directory, and moduleType fills both
            // leading service arguments.
            String filePath = context.getFilesDir().getPath() + File.separator;
            reqNo = ((PbHQService) moduleObject.mModuleObj).HQQueryConfigFile(moduleType, moduleType, ConfigFile, filePath, zlhyRequest);

        PbLog.d("zlhy", " trade future. zlhy request sent:" + zlhyRequest + " block:"+ConfigFile);
        return reqNo;
    }

    /**
     * 下载zlhy文件超时后, 标记为已返回并按设置的重试次数自动重试
     * @param command 超时的请求
     */
    public void processHQStartupQueryTimeout(PbDataCommand command) {
        int funcNo = command.mFunctionNo;

        // Only config-file timeouts are handled; entries for other function numbers are left
        // pending here.
        if(funcNo==HQ_QUERY_FUNCTION_NO.CONFIGFILE){//zlhy 配置文件
            if(allReturned) return;
            if(queryEntries==null||queryEntries.isEmpty()) return;
            int reqCode = command.mReqNo;
            for (DataQueryEntry entry : queryEntries) {
                // The request code and the order must both match. The timed-out entry is marked
                // returned with SUCCESS so startup need not wait on it, while scheduleRetry queues
                // a fresh download.
                if(entry.requestCode == reqCode && entry.requestOrder ==HQ_QUERY_FUNCTION_NO.CONFIGFILE){
                    entry.returnFlag=true;
                    entry.status=SUCCESS;
                    scheduleRetry();
                    PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!. timeout");
                }
            }
            updateAllReturnedState();
        }
    }

    /**
     * Synchronized with the methods that send the queries: an answer that comes back before its
     * request code is stored, or before the last query of the start is sent, waits for them.
     */
    public synchronized void onDataAllReturn(PbDataCommand command) {
        if(allReturned) return;
        boolean willRequestQuotationData=false;
        if(queryEntries==null||queryEntries.isEmpty()) return;
        int reqCode = command.mReqNo;
        int funcNo = command.mFunctionNo;
        JSONObject jsonData = command.mJsonData;
        // Every entry with the answer's request code is updated, and its requestOrder decides the
        // follow-up.
        for (DataQueryEntry entry : queryEntries) {
            if(entry.requestCode == reqCode) {
                if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA) {//基础数据
                    entry.returnFlag = true;
                    entry.status = SUCCESS;
                    willRequestQuotationData=true;
                    PbLog.d("zlhy","==> 基础数据"+" request returned. order:"+entry.requestOrder+" code:"+reqCode +"  function no:"+funcNo);
                } else if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.QUOTATION) {//快照数据
                    entry.returnFlag = true;
                    entry.status = SUCCESS;
                    // Both data sets are sorted once the snapshot answer is in.
                    PbHQDataManager.getInstance().getHQData_QQ().sort();
                    PbHQDataManager.getInstance().getHQData_QHQQ().sort();
                    PbLog.d("zlhy","==> 快照"+" request returned. order:"+entry.requestOrder+" code:"+reqCode +"  function no:"+funcNo );
                } else if (entry.requestOrder ==HQ_QUERY_FUNCTION_NO.CONFIGFILE) {// zlhy 配置文件
                    entry.returnFlag = true;
                    entry.status = SUCCESS;
                    PbLog.d("zlhy","==> 期货配置"+" request returned. order:"+entry.requestOrder+" code:"+reqCode +"  function no:"+funcNo);
                    // A negative error code still leaves the entry returned and queues a retry. On
                    // success the answer's JSON is saved so the next requestConfigFile can ask
                    // only for changes, and then the ZLHY data is reloaded.
                    if(command.mErrorcode<0){
                        scheduleRetry();
                        PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                    }else {
                        PbPreferenceEngine.getInstance().saveString(APP_PREFERENCE, PREF_KEY_HQ_ZLHY, jsonData.toString());
                        PbGlobalData.getInstance().initZLHY();
                        zlhyUpdated=true;
                        PbLog.d("zlhy", " zlhy is updated from server success");
                    }
                } else if (entry.requestOrder ==HQ_QUERY_FUNCTION_NO.GENERALDATA) {//通用数据
                    entry.returnFlag = true;
                    entry.status = SUCCESS;
                    PbLog.d("zlhy","==> 通用数据"+" request returned. order:"+entry.requestOrder+" code:"+reqCode +"  function no:"+funcNo);
                }
            }
        }
        // Sending after the loop adds a new, unreturned QUOTATION entry, so the check below keeps
        // allReturned false until that answer arrives. Example: base and general data are in and a
        // quotation entry was just added, so the result is false.
        if(willRequestQuotationData){ //基础数据返回后, 发送快照查询
            requestQuotation();
        }
        updateAllReturnedState();
    }

    /**
     * Each call uses up one retry and adds 7 s to the next delay: the first runs after 3000 ms,
     * the second after 10000 ms, and none follow. Each retry makes a new Timer with its own
     * thread; the task runs requestConfigFile, which records a fresh entry, and then recomputes
     * allReturned.
     */
    private void scheduleRetry() {
        if(retryCount>0){
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    requestConfigFile();
                    updateAllReturnedState();
                }
            }, retryDelay);
            PbLog.d("zlhy", " try download zlhy again from server in delay:"+retryDelay);
            retryDelay = retryDelay + 7*1000;
            retryCount --;
        }
    }

    public boolean isZLHYUpdated() {
        return zlhyUpdated;
    }

    public void resetZLHYState() {
        zlhyUpdated = false;
    }

    private void updateAllReturnedState() {
        // True only when the list is non-empty and every entry has returned; a missing or empty
        // list counts as not done.
        if(queryEntries==null || queryEntries.isEmpty()){allReturned=false;return;}
        Iterator<DataQueryEntry> it = queryEntries.iterator();
        while (it.hasNext()){
            DataQueryEntry entry = it.next();
            if(!entry.returnFlag) {allReturned=false;return;}
        }
        allReturned =true;//所有的数据都返回了.
        PbLog.d("zlhy", " all request returned #$%#%$");
    }

    /**
     * 检查行情启动所需数据是否都全部返回了.
     */
    public boolean isAllStartQueryReady() {
        PbLog.d(TAG,"检查行情所需数据是否完全返回==>");
        if(allReturned){return true;}
        // Unlike updateAllReturnedState, a missing or empty list reads as ready, since nothing is
        // being waited on.
        if(queryEntries==null)return true;
        for (DataQueryEntry entry : queryEntries) {
            if(!entry.returnFlag ) {
                PbLog.d(TAG,"检查行情所需数据是否完全返回,==>没有返回的数据:"+entry);
                return false;
            }
        }
        return true;
    }


    /**
     * 列出DATANEEDED中尚未返回或尚未请求的数据
     */
    public ArrayList<Integer> getDataNotReturnedForOption() {
        PbLog.d(TAG,"检查 期权 行情所需数据是否完全返回==>");
        // null means nothing to report: either the round has completed or no request was ever
        // recorded.
        if(allReturned){return null;}
        if(queryEntries==null)return null;
        ArrayList<Integer> requestOrdersPending=new ArrayList<>();
        for (int i = 0; DATANEEDED!=null && i < DATANEEDED.length; i++) {
                int requestOrderCode = checkRequestPending(DATANEEDED[i]);
                if (requestOrderCode!=-1) {
                    requestOrdersPending.add(requestOrderCode);
                }
        }
        return requestOrdersPending;
    }
    /**
     * Returns the code itself when it was never sent or when the first matching unreturned entry
     * is found, and -1 otherwise.
     */
    private int checkRequestPending(int requestOrderCode) {
        boolean hasSent=false;
        for (DataQueryEntry entry : queryEntries) {
            if(requestOrderCode == entry.requestOrder){
                hasSent=true;
                if(!entry.returnFlag ){
                    PbLog.d(TAG,"检查 期权 行情所需数据是否完全返回,==>没有返回的数据:"+entry);
                    return requestOrderCode;
                }
            }
        }
        if(!hasSent){
            PbLog.d(TAG,"检查 期权 行情所需数据是否完全返回,==>还没有发请求的数据:"+requestOrderCode);
            return requestOrderCode;
        }
        return -1;
    }

    /**
     * Only unreturned entries become TIMEOUT and returned ones keep SUCCESS, so getTimeoutQueries
     * then lists exactly the requests to resend.
     */
    public void setStatusWhenTimeout() {
        if(queryEntries==null)return;
        for (DataQueryEntry entry : queryEntries) {
            if(!entry.returnFlag ){
                entry.status=TIMEOUT;
            }
        }
    }

    /**
     * True while any entry is QUERYING, meaning it is neither answered nor marked timed out.
     */
    public boolean isQuering() {
        if(queryEntries==null)return false;
        for (DataQueryEntry entry : queryEntries) {
            if(entry.status==QUERYING){
                return true;
            }
        }
        return false;
    }

    public ArrayList<Integer> getTimeoutQueries() {
        ArrayList<Integer> list=new ArrayList<>();
        if(queryEntries==null)return list;
        for (DataQueryEntry entry : queryEntries) {
            if(entry.status==TIMEOUT){
                list.add(entry.requestOrder);
            }
        }
        return list;
    }

    public void resetQueryStatus() {
        if(queryEntries!=null){queryEntries.clear();}
        allReturned=false;
    }

    /**
     * One sent request: requestOrder says which query it is, and requestCode is the number the
     * service returned, which answers carry back.
     */
    class DataQueryEntry{
        int requestOrder;//请求顺序号
        int requestCode;//平台返回的request code
        boolean returnFlag;//已返回标志
        boolean waitFlag;//等待标志
        int status;//返回数据状态, 请求中, 已返回, 超时.

        @Override
        public String toString() {
            return "DataQueryEntry{" +
                    "requestOrder=" + requestOrder +
                    ", requestCode=" + requestCode +
                    ", returnFlag=" + returnFlag +
                    ", waitFlag=" + waitFlag +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Gives the status of the first base-data entry, or -1 when none is recorded, which also
     * covers a round with no markets.
     */
    public int checkOptionBaseDataReturn() {
        if(queryEntries==null)return -1;
        for (DataQueryEntry entry : queryEntries) {
            if(entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA){return entry.status;}
        }
        return -1;
    }

    /**
     * Sends base data again without a reset, so the new entry sits after any earlier one and the
     * getters here still read the first.
     */
    public int requestOptionBaseDataInfo() {
        return requestBaseData();
    }

    /**
     * Gives the code an answer must carry to match the first base-data entry, or -1 when there is
     * none.
     */
    public int getOptionBaseDataReqNo() {
        if(queryEntries==null)return -1;
        for (DataQueryEntry entry : queryEntries) {
            if(entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA){return entry.requestCode;}//请求发送,返回之前的编号.
        }
        return -1;
    }
}
