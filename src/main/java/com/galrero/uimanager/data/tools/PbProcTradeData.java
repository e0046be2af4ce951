/*
 * Maps a list of (contract ID, exchange ID) pairs to (HQ market, HQ code) pairs in parallel.
 * startUp splits the list into contiguous slices, runs one ProcService per slice on a fixed pool
 * sized to the slice count, waits on a shared CountDownLatch, and then joins the slice results in
 * slice order. Every input yields exactly one output, so output index i matches input index i.
 */
package com.galrero.uimanager.data.tools;

import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbProcTradeData<T> {
    /**
     * Elements must be Pair<String, String> with the contract ID first, because process casts each
     * one that way.
     */
    ArrayList<T> items;
    private CountDownLatch latch;
    public PbProcTradeData(ArrayList<T> items){
        this.items = items;
    }

    /**
     * Returns null for empty input. The await can throw InterruptedException.
     */
    public ArrayList<Pair<Integer, String>> startUp() throws Exception {
        if(null == items || items.size() == 0)
            return null;
        int serviceNum = computeThreadCount();
        latch = new CountDownLatch(serviceNum);
        List<ProcService> serviceList = new ArrayList<ProcService>();
        ArrayList<ArrayList<T>> dataSplit = splitData(serviceNum);
        for(int i=0;i<serviceNum;i++){
            serviceList.add(new ProcService(latch, dataSplit.get(i)));
        }
        ExecutorService executor = Executors.newFixedThreadPool(serviceList.size());
        for(ProcService r : serviceList){
            executor.execute(r);
        }
        executor.shutdown();
        latch.await();
        System.out.println("all service is start up");
        ArrayList<Pair<Integer, String>> results = new ArrayList<>();
        for(ProcService r : serviceList){
            ArrayList<Pair<Integer, String>> result = r.getResults();
            results.addAll(result);
        }
        return results;
    }

    private int computeThreadCount(){
        if(items == null)
            return 0;
        // One thread per 800 items, from 1 up to 6. For example, 500 items give 0, which is raised
        // to 1, 2500 items give 3, and 10000 items give 12, which is capped to 6.
        int ret = Math.min(6, Math.max(1, items.size()/800));
        PbLog.d("FUNC_HYLB", " data size:"+ items.size() + " split in "+ + ret);
        return ret;
    }
    private ArrayList<ArrayList<T>> splitData(int serviceNum){
        if(null == items || items.size() == 0)
            return null;
        ArrayList<ArrayList<T>> ret = new ArrayList<>();
        // With 2500 items and 3 slices, dataInPacket is 833, giving ranges 0–833, 833–1666 and
        // 1666–2500, so the last slice takes the extra item.
        int dataInPacket = items.size() / serviceNum;
        for (int i = 0; i < serviceNum; i++) {
            ArrayList<T> packet = new ArrayList<T>();
            int from = i * dataInPacket;
            int to = (i + 1) * dataInPacket;
            // The last packet also takes the remainder
            if (i == serviceNum - 1) {
                to = items.size();
            }
            for (int j = from; j < to; j++) {
                packet.add(items.get(j));
            }
            PbLog.d("FUNC_HYLB", " fragment size:"+ packet.size());
            ret.add(packet);
        }
        return ret;
    }


    class ProcService<T> implements Runnable {
        private CountDownLatch latch;
        private ArrayList<T> items;
        private ArrayList<Pair<Integer, String>> results;
        public ProcService(CountDownLatch latch, ArrayList<T> items) {
            this.latch = latch;
            this.items = items;
        }

        @Override
        public void run() {
            try {
                process();
            } finally {
                // Counting down in finally keeps startUp from waiting forever if a cast or lookup
                // throws.
                if (null != latch) {
                    latch.countDown();
                }
            }
        }

        public void process() {
            results = new ArrayList<>();
            for(int i=0;i<items.size();i++){
                // An element that is not a Pair throws ClassCastException here and ends this
                // worker's loop.
                Pair<String, String> packet = (Pair<String, String>) items.get(i);
                String contractID = packet.first;
                String ExchangeID = packet.second;
                StringBuffer sBCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(ExchangeID, contractID,
                        sBCode, null);
                String hqCode = sBCode.toString();

                // Added even when the lookup finds nothing, which keeps the output aligned with
                // the input.
                results.add(new Pair<Integer, String>(hqMarket, hqCode));
            }
        }
        public ArrayList<Pair<Integer, String>> getResults() {
            return results;
        }
    }
}
