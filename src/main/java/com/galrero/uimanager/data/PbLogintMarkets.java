/*
 * Holds a login's trade-support flag, supported quote type and market list. There are no setters,
 * so only same-package code can assign them, and getMarkets returns the list itself.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbLogintMarkets {
    boolean tradeSupport = false;
    String supportHQType;
    ArrayList<String> markets = new ArrayList<String>();

    PbLogintMarkets() {
    }

    public ArrayList<String> getMarkets() {
        return markets;
    }

    public String getSupportHQType() {
        return supportHQType;
    }

    public boolean isTradeSupport() {
        return tradeSupport;
    }
}
