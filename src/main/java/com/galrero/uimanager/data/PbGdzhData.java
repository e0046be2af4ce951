/*
 * Pairs a market string with an account string; the constructor takes the market first.
 */
package com.galrero.uimanager.data;

public class PbGdzhData {

    public PbGdzhData(String market,String gdzh){
        mTradeMarket = market;
        mGdzh = gdzh;
    }
    public String mGdzh;//股东帐号
    public String mTradeMarket;//交易市场
}
