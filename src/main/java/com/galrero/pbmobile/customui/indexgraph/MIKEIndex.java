/*
 * Computes six MIKE support and resistance lines from highs, lows and closes over one lookback
 * period, the first user parameter. Each bar's typical price is combined with the lowest low and
 * highest high over that period. The lines are returned in the order R, MR1, MR2, WR1, WR2, SR.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class MIKEIndex extends BaseIndexImpl{
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 1) {
            return new double[0][];
        }
        long[] H = IndexCaculator.getHighArray(size, kLineData);
        long[] L = IndexCaculator.getLowArray(size, kLineData);
        long[] C = IndexCaculator.getCloseArray(size, kLineData);
        long[] M = new long[size];
        // M=(H+L+C)/3;
        for (int i = 0; i < size; i++) {
            // Integer division truncates the typical price: for example, H=105, L=100, C=104 gives
            // 309/3 = 103.
            M[i] = (H[i] + L[i] + C[i])/3;
        }
        // Only the first parameter is used; any further ones are ignored.
        int date = parmas[0];
        // WR=LLV(L,P)
        double[] WRT = PbAnalyseFunc.LLV2(L, date);
        // MR=HHV(H,P)
        double[] MRT = PbAnalyseFunc.HHV2(H, date);
        double[] R = new double[size];
        double[] MR1 = new double[size];
        double[] MR2 = new double[size];
        double[] WR1 = new double[size];
        double[] WR2 = new double[size];
        double[] SR = new double[size];
        // R: M+(M-WR)；
        // MR1: M+(MR-WR)；
        // MR2: 2*MR-WR；
        // WR1: M-(MR-M)；
        // WR2: M-(MR-WR)；
        // SR: 2*WR-MR；
        for (int i = 0; i < size; i++) {
         R[i] = M[i] + (M[i] - WRT[i]);
         MR1[i] = M[i] + (MRT[i] - WRT[i]);
         MR2[i] = MRT[i] * 2.0 - WRT[i];
         WR1[i] = M[i] - (MRT[i] - M[i]);
         WR2[i] = M[i] - (MRT[i] - WRT[i]);
         SR[i] = 2.0 * WRT[i] - MRT[i];
        }
        return new double[][]{R, MR1, MR2, WR1, WR2, SR};
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        // Every entry is zero whichever branch runs, so no line is given a start offset.
        int[] periodParams = new int[lineSize];
        if (indexBean == null || indexBean.UserParams == null) {
            return periodParams;
        }
        for (int i = 0; i < lineSize; i++) {
            periodParams[i] = 0;
        }
        return periodParams;
    }
    @Override
    String getIndexName() {
        return "MIKE";
    }
}
