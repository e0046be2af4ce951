/*
 * Computes the rate-of-change indicator from bar closes as two lines, the change over the first
 * period and its moving average over the second, and tells the base class how to scale and label
 * them.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ROCIndex extends BaseIndexImpl {

    private static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int startPos, int count,
                                           ArrayList<PbKLineRecord> datas, int showNum) {

        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 2) {
            return new double[0][];
        }

        int pMROCPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int pMROCPeriod2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        long[] pClose = IndexCaculator.getCloseArray(count, datas);

        // Entries before the first period, and those whose base close is 0, stay 0. Values are
        // scaled by 1E06: a close going from 100 to 110 over the period gives 1E06 * 10 / 100 =
        // 100000.
        double[] lROC = new double[count];

        for (int i = pMROCPeriod1; i < count; i++) {
            if (pClose[i - pMROCPeriod1] != 0) {
                lROC[i] = 1E06 * (pClose[i] - pClose[i - pMROCPeriod1])
                        / pClose[i - pMROCPeriod1];
            }
        }
        double[] lMROCMA = PbAnalyseFunc.MA2(lROC, pMROCPeriod2);
        return new double[][]{lROC, lMROCMA};
    }

    @Override
    public int[] getPeriodParams(int maxCount) {
        // Slot 0 holds p1 and slot 1 holds p1 + p2 - 1, so periods 12 and 6 give 12 and 17; other
        // slots, and every slot when there are fewer than two parameters or maxCount is under 2,
        // stay 0.
        int[] data  = new int[maxCount];
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 2) {
            return data;
        }
        int p1 = userParams[0];
        int p2 = userParams[1];
        if (maxCount >= 2) {
            data[0] = p1;
            data[1] = p1 + p2 - 1;
        }
        return data;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int peroid, PbStockRecord stockRecord) {
        return super.getTitles(indexData, peroid, DIGITS_TWO, SCALE);
    }

    /**
     * Ignores the period and scale passed in and always uses 1 and SCALE.
     */
    @Override
    protected String[] getYCoordinates(double max, double min, int peroid, int scale) {
        return super.getYCoordinates(max, min, 1, SCALE);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // No fixed reference band, with 0 as the second value.
        return new Pair<Pair<Double, Double>, Double>(null, 0d);
    }

    @Override
    String getIndexName() {
        return "ROC";
    }
}
