/*
 * One filter3vResult row: an option title with parallel lists of buy/sell types and matching quote
 * records.
 */
package com.galrero.pbmobile.trade.threev.data;

import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class ThreeVResult {
    public String optionTitle = "";
    public ArrayList<String> mmlbList = new ArrayList<String>(2);
    public ArrayList<PbStockRecord> optionList = new ArrayList<PbStockRecord>(2);
}
