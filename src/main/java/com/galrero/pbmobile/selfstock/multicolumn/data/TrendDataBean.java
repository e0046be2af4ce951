/*
 * Holds the trend records and the stock record for one contract's intraday chart, plus a flag
 * saying it needs redrawing.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

public class TrendDataBean {
    public PbStockRecord stockRecord;
    public ArrayList<PbTrendRecord> trend = new ArrayList<>();
    public boolean refresh = true;

}
