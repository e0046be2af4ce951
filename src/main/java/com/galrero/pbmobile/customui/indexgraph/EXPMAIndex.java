/*
 * Builds the EXPMA lines from closing prices, one line per user period. Each row is the
 * PbAnalyseFunc.EMA2 result over the same close array. If no periods are set, an empty array is
 * returned, so nothing is drawn.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * 类描述：EXPMA 多均线函数
 */
public class EXPMAIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int start, int range, ArrayList<PbKLineRecord> records, int showNum) {
        int[] userParams = getUserParmas();
        if(userParams == null || userParams.length == 0){
            return new double[0][];
        }
        long[] closeArray = IndexCaculator.getCloseArray(range, records);
        double[][] results = new double[userParams.length][range];

        for (int i = 0; i < userParams.length; i++) {
            // Each row is replaced by the array that EMA2 returns, so the row length follows
            // EMA2's output rather than the allocation above.
            results[i] = PbAnalyseFunc.EMA2(closeArray,userParams[i]);
        }
        return results;
    }

    @Override
    String getIndexName() {
        return IDS.EXPMA;
    }
}
