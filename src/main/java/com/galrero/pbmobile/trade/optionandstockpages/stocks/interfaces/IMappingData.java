/*
 * One method, so a lambda can supply the raw-to-shown string conversion.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.interfaces;

/**
 * Maps a raw field value of a trade JSON record to the form that is shown
 * (OptionStockUtils.mapData puts the result back under the same key).
 */
public interface IMappingData {

    String map(String value);
}
