/*
 * Converts a JSON array of trade contract records into PbTradeDataItem entries that carry an HQ
 * market number and HQ code, optionally spreading the work over a thread pool. startUp first calls
 * initMapData to build lookup tables: the HQ market mapping, and for each HQ market a map from
 * codes with '-' removed to the ContractID, built from the name table. It then runs ProcService on
 * the whole array or on contiguous slices, waits on a CountDownLatch and merges the slice results
 * in slice order. Workers only read the two maps, but each writes STEP_BD_HYDM back into the JSON
 * objects of its slice.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbProcJsonTradeData {
    /**
     * The constructor copies the caller's elements into this array, so the array itself is private
     * while the JSONObject elements stay shared with the caller.
     */
    JSONArray jsonData = new JSONArray();
    /**
     * Filled by PbTradeData.initMappedHQMarket on each initMapData call and handed to
     * GetHQMarketAndCode by every worker.
     */
    SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> hqMarketMap;
    /**
     * Keyed by HQ market number; a market whose name table is null gets no entry.
     */
    SparseArray<ConcurrentHashMap<String, String>> contractIdMap;
    /**
     * Assigned only on the concurrent path, so the single-thread path can see null here.
     */
    private CountDownLatch latch;
    public PbProcJsonTradeData(JSONArray jsonData){
        this.jsonData.addAll(jsonData);
    }
    /**
     * Thread count is jsonData.size()/itemsPerThread + 1, capped at maxThreads (see
     * computeThreadCount).
     */
    static int maxThreads = 6;
    static int itemsPerThread = 2000;

    /**
     * The markets set makes each distinct non-empty STEP_SCDM string resolve to HQ markets once,
     * and marketInt merges the HQ markets of all of them without duplicates.
     */
    public void initMapData(JSONArray jsonData) {
        this.hqMarketMap = PbTradeData.initMappedHQMarket();
        HashSet<String> markets = new HashSet<>();
        HashSet<Integer> marketInt = new HashSet<>();
        for(int i=0;i<jsonData.size();i++){
            JSONObject itemj = (JSONObject) jsonData.get(i);
            String market = itemj.getAsString(PbSTEPDefine.STEP_SCDM);
            if(!TextUtils.isEmpty(market) && !markets.contains(market)) {
                ArrayList<Integer> temp = PbTradeData.getHQMarketIntArray(market);
                if(temp != null && temp.size()>0){
                    for(Integer s : temp){
                        marketInt.add(s);
                    }
                }
                markets.add(market);
            }
        }
        
        // Per HQ market: contract code without '-' -> ContractID
        this.contractIdMap = new SparseArray<>();
        for(int i : marketInt){
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) i);
            if (nameTable != null) {
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                ArrayList<PbNameTableItem> list = nameTable.getData(i);
                for(PbNameTableItem item : list){
                    // For example, a ContractID "AB-12" is stored under key "AB12". The
                    // ExchContractID put runs second, so on a key clash it overwrites the earlier
                    // entry.
                    map.put(item.ContractID.replace("-", ""), item.ContractID);
                    map.put(item.ExchContractID.replace("-", ""), item.ContractID);
                }
                this.contractIdMap.put(i, map);
            }
        }
    }

    /**
     * Returns null for empty input. Otherwise it returns only the records that mapped to an HQ
     * market, in input order. The await can throw InterruptedException.
     */
    public ArrayList<PbTradeDataItem> startUp(boolean isConc) throws Exception {
        if(null == jsonData || jsonData.size() == 0)
            return null;
        initMapData(jsonData);
        ArrayList<PbTradeDataItem> results = new ArrayList<>();
        if(isConc) {
            int serviceNum = computeThreadCount();
            latch = new CountDownLatch(serviceNum);
            List<ProcService> serviceList = new ArrayList<ProcService>();
            ArrayList<ArrayList<JSONObject>> dataSplit = splitData(serviceNum);
            for (int i = 0; i < serviceNum; i++) {
                serviceList.add(new ProcService(latch, dataSplit.get(i)));
            }
            // The pool has one thread per slice, so all slices run at once. shutdown lets the
            // queued tasks finish but accepts no new ones.
            ExecutorService executor = Executors.newFixedThreadPool(serviceList.size());
            for (ProcService r : serviceList) {
                executor.execute(r);
            }
            executor.shutdown();
            // Results are read only after every worker has counted down, so each results list has
            // been assigned by then.
            latch.await();
            for (ProcService r : serviceList) {
                ArrayList<PbTradeDataItem> result = r.getResults();
                results.addAll(result);
            }
        }else{
            // Runs on the calling thread through process() rather than run(), so the latch is
            // never counted down here.
            ProcService service = new ProcService<JSONObject>(latch, (ArrayList) jsonData);
            service.process();
            results.addAll(service.getResults());
        }
        PbLog.d("FUNC_HYLB", " get total :"+ results.size());
        return results;
    }

    private int computeThreadCount(){
        if(jsonData == null)
            return 0;
        // Examples: 4500 items give 4500/2000+1 = 3 threads, 10 items give 1 thread, and 20000
        // items give 11, which is capped to 6.
        int ret = Math.min(maxThreads, Math.max(1, jsonData.size()/itemsPerThread + 1));
        PbLog.d("FUNC_HYLB", " data size:"+ jsonData.size() + " split in "+ ret  + " threads");
        return ret;
    }
    private ArrayList<ArrayList<JSONObject>> splitData(int serviceNum){
        if(null == jsonData || jsonData.size() == 0)
            return null;
        ArrayList<ArrayList<JSONObject>> ret = new ArrayList<>();
        // With 4500 items and 3 slices, dataInPacket is 1500, giving ranges 0–1500, 1500–3000 and
        // 3000–4500. With 4501 items the last slice gets 1501.
        int dataInPacket = jsonData.size() / serviceNum;
        JSONObject itemJ;
        for (int i = 0; i < serviceNum; i++) {
            ArrayList<JSONObject> packet = new ArrayList<>();
            int from = i * dataInPacket;
            int to = (i + 1) * dataInPacket;
            // The last packet also takes the remainder
            if (i == serviceNum - 1) {
                to = jsonData.size();
            }
            for (int j = from; j < to; j++) {
                itemJ = (JSONObject) jsonData.get(j);
                packet.add(itemJ);
            }
            PbLog.d("FUNC_HYLB", " fragment size:"+ packet.size() + " i="+ i);
            ret.add(packet);
        }
        PbLog.d("FUNC_HYLB", " fragment num:"+ ret.size());
        return ret;
    }

    /**
     * Each instance owns its slice and its result list, so workers share no mutable collection.
     */
    class ProcService<T> implements Runnable {
        private CountDownLatch latch;
        private ArrayList<JSONObject> items;
        private ArrayList<PbTradeDataItem> results;

        public ProcService(CountDownLatch latch, ArrayList<JSONObject> items) {
            this.latch = latch;
            this.items = items;
        }

        @Override
        public void run() {
            try {
                process();
            } finally {
                if (null != latch) {
                    latch.countDown();
                }
            }
        }

        /**
         * A record with an empty code or market is skipped without being changed. A record that
         * fails to map gets its trimmed trade code in STEP_BD_HYDM but yields no item. A mapped
         * record gets the HQ code in STEP_BD_HYDM and one result item.
         */
        public void process() {
            results = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject itemj = items.get(i);
                String tradeCode = itemj.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = itemj.getAsString(PbSTEPDefine.STEP_SCDM);
                if (null != tradeCode) {
                    tradeCode = tradeCode.trim();
                }
                if (TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket))
                    continue;
                // Output parameter: GetHQMarketAndCode appends the HQ code here and returns the
                // market, with 0 treated as no match.
                StringBuffer cCode = new StringBuffer();
                int marketInt = PbTradeData.GetHQMarketAndCode(hqMarketMap,contractIdMap,tradeMarket, tradeCode, cCode);
                String hqCode = cCode.toString();
                if (0 == marketInt || hqCode.isEmpty()) {
                    itemj.put(PbSTEPDefine.STEP_BD_HYDM, tradeCode);
                    continue;
                }
                itemj.put(PbSTEPDefine.STEP_BD_HYDM, hqCode);
                String dwbzj = itemj.getAsString(PbSTEPDefine.STEP_DWBZJ);
                String minPrice = itemj.getAsString(PbSTEPDefine.STEP_ZXBDJW);
                PbTradeDataItem item = new PbTradeDataItem();
                item.tradeMarket = tradeMarket;
                item.tradeCode = tradeCode;
                item.hqCode = hqCode;
                item.hqMarket = marketInt;
                item.strDWBZJ = dwbzj;
                item.strMinPrice = minPrice;
                results.add(item);
            }
        }

        /**
         * Valid only after process has run, since results is created there.
         */
        public ArrayList<PbTradeDataItem> getResults() {
            PbLog.d("FUNC_HYLB", " get size:"+ results.size());
            return results;
        }

        /**
         * Resolves the market and code a second time through
         * GetHQMarketAndCodeFromTradeMarketAndCode and only logs when the market or code differs
         * from the given pair.
         */
        private void verifyMarketCode(int hqMarket2, String market2, String tradeCode2, StringBuffer hqCode2){
            StringBuffer hqCodeO = new StringBuffer();
            int marketO = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market2, tradeCode2,
                    hqCodeO, null);
            if(hqMarket2 != marketO || !hqCode2.toString().equals(hqCodeO.toString())){
                PbLog.d("FUNC_HYLB", " error market1:"+ hqCode2 + " market2:"+ marketO + " error code1" + hqCode2.toString() + " code2:"+ hqCodeO.toString());
            }
        }
    }



}
