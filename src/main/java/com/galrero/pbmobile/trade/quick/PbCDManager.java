/*
 * Singleton registry of pending request items, matched by their mReqNo, plus a copy-on-write list
 * of auto-cancel orders. Items are appended with addReqItem and found or taken out by request
 * number through linear scans.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbRequestItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbCDManager {

    private ArrayList<Integer> cids = new ArrayList<Integer>();

    private ArrayList<PbRequestItem> reqItems = new ArrayList<PbRequestItem>();

    // 自动撤单交易列表
    public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<PbEntrustNum>();

    private PbCDManager() {
    }

    private static PbCDManager instance;

    /**
     * Creates the instance lazily under the class lock.
     */
    public static final synchronized PbCDManager getInstance() {
        if (instance == null)
            instance = new PbCDManager();
        return instance;
    }

    public boolean containsReq(int reqNo) {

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
     * Removes and returns only the first item with that number, or null when none matches.
     * Duplicates added by addReqItem must be removed one at a time.
     */
    public PbRequestItem removeReq(int reqNo) {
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
        }
        return resultReq;
    }

    public void addReqItem(PbRequestItem reqItem) {
        reqItems.add(reqItem);
    }
}
