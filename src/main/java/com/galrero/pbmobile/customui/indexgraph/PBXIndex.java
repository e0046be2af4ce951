/*
 * Computes one PBX line per user period p as the average of three close series: an EMA over p, an
 * MA over 2p and an MA over 4p. Each line is then passed to trimData together with the first index
 * at which the MA over 4p has all its samples.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class PBXIndex extends BaseIndexImpl{
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length == 0 ) {
            return new double[0][];
        }
        long[] C = IndexCaculator.getCloseArray(size, kLineData);
        double[][] responses = new double[3][size];
        double[][] ds = new double[parmas.length][];
        // Example: p = 4 averages EMA(4), MA(8) and MA(16). The three rows of responses are
        // overwritten for each period.
        for (int i = 0; i < parmas.length; i++) {
            responses[0] = PbAnalyseFunc.EMA2(C, parmas[i]);
            responses[1] = PbAnalyseFunc.MA2(C, parmas[i] * 2);
            responses[2] = PbAnalyseFunc.MA2(C, parmas[i] * 4);
            ds[i] = PbAnalyseFunc.AVARAGE(responses, size);
            // 4p - 1 is the first index at which the 4p-bar average has all its samples;
            // getPeriodParams reports the same offset.
            IndexCaculator.trimData(ds[i], parmas[i] * 4 -1);
        }
        return ds;
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        int[] parmas = getUserParmas();
        int[] periodParams = new int[lineSize];
        if (parmas == null || parmas.length == 0) {
            return periodParams;
        }
        for (int i = 0; i < periodParams.length; i++) {
            if (i < parmas.length) {
                // Offsets match getIndexData, so periods {4, 6} give {15, 23}. Slots beyond the
                // parameters stay 0.
                periodParams[i] = parmas[i] * 4 - 1;
            }
        }
        return periodParams;
    }

    @Override
    String getIndexName() {
        return "PBX";
    }
}
