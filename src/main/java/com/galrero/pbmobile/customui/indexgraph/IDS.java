/*
 * Holds the short name of every technical index as a string constant. Each index class returns one
 * of these from getIndexName, for example EXPMAIndex returns EXPMA and KDIndex returns KD. Code
 * can then compare an index by this short name rather than by its class.
 */
package com.galrero.pbmobile.customui.indexgraph;

/**
 * 类描述：所有指标的缩写IDS
 */
public interface IDS {
    String CR = "CR";
    String BBIBOLL = "BBIBOLL";
    String ATR = "ATR";
    String AMV = "AMV";
    String DMA = "DMA";
    String OBV = "OBV";
    String VOL = "VOL";
    String MACD = "MACD";
    String KDJ = "KDJ";
    String KD = "KD";
    String RSI = "RSI";
    String WR = "WR";
    String BIAS = "BIAS";
    String OSC = "OSC";
    String MA = "MA";
    String BBI = "BBI";
    String ASI = "ASI";
    String VR = "VR";
    String BOLL = "BOLL";
    String PSY = "PSY";
    String CCI = "CCI";
    String ARBR = "ARBR";
    String DMI = "DMI";
    String VMA = "VMA";
    String EXPMA = "EXPMA";
    String ROC = "ROC";
    String MTM = "MTM";
    String DDI = "DDI";
    String LON = "LON";
    String PBX = "PBX";
    String ADTM = "ADTM";
    String SRDM = "SRDM";
    String DKX = "DKX";
    String SAR = "SAR";
    String MIKE = "MIKE";
    String XS = "XS";
    String SLOWKD = "SLOWKD";
    /**
     * A distinct name with no indicator formula in the classes shown here.
     */
    String EMPTY = "EMPTY";
}
