/*
 * Holds the K-line records for one contract and tracks whether a request for them is still
 * outstanding. A request counts as pending for at most eight seconds after the last setRequest
 * call, so a lost reply cannot block later requests.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class KLineDataBean {
    public PbStockRecord stockRecord;
    public ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();
    public ArrayList<PbKLineRecord> basedRecords = new ArrayList<>();
    /**
     * Number of periods used when K-lines are built from trend data.
     */
    public int mKLineNumFromTrend;//分时转k线所需要的周期
    public boolean refresh = true;

    boolean loaded = false;
    boolean requesting;//k线数据正在请求
    /**
     * Wall-clock time in milliseconds of the last setRequest call. Both true and false update it.
     */
    long requestTime;

    public void setRequest(boolean request) {
        requesting = request;
        requestTime = System.currentTimeMillis();
    }

    private boolean isRequestTimedOut() {
        // Eight-second limit. For example, setRequest(true) at t=1000 still reads as pending at
        // t=8500, but not at t=9001.
        return System.currentTimeMillis() - requestTime > 8000;
    }

    public boolean inRequestState() {
        return requesting && !isRequestTimedOut();
    }

}
