/*
 * Computes DDI-style lines from highs and lows. Each bar's range is the larger absolute change in
 * high or in low. That range goes to the up side when high+low rose and to the down side when it
 * fell. Over n bars the two sums become shares of SCALE, and their difference is row 0. Row 1
 * smooths row 0 with SMA, and row 2 is the MA2 of row 1. getRangeValue gives -SCALE..SCALE with a
 * zero baseline, and a zero line is drawn.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DDIIndex extends BaseIndexImpl {
    private static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {
        // Four user parameters are required; with fewer, no rows are computed.
        if (indexBean.UserParams == null || indexBean.UserParams.size() < 4) {
            return new double[0][];
        }

        long[] tempValues = IndexCaculator.getHighArray(cnt, klines);
        long[] lows = IndexCaculator.getLowArray(cnt, klines);

        long[] relRanges = new long[cnt];
        for (int i = 1; i < cnt; i++) {
            relRanges[i] = Math.max(Math.abs(tempValues[i] - tempValues[i - 1]), Math.abs(lows[i] - lows[i - 1]));
        }

        long[] dmzs = new long[cnt];
        long[] dmfs = new long[cnt];
        for (int i = 1; i < cnt; i++) {
            // Equal high+low sums leave both sides at 0.
            if (tempValues[i] + lows[i] > tempValues[i - 1] + lows[i - 1]) {
                dmzs[i] = relRanges[i];
            } else {
                dmzs[i] = 0;
            }
            if (tempValues[i] + lows[i] < tempValues[i - 1] + lows[i - 1]) {
                dmfs[i] = relRanges[i];
            } else {
                dmfs[i] = 0;
            }
        }
        // Index 2 goes to m2 and index 3 to m1. n is the sum window, m and m2 feed SMA, and m1
        // sets the final average.
        int n = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int m = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int m2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int m1 = PbSTD.StringToInt(indexBean.UserParams.get(3));

        long[] sumdmzs = PbAnalyseFunc.SUM(dmzs, cnt, n);//装入数据长度计算周期
        long[] sumdmfs = PbAnalyseFunc.SUM(dmfs, cnt, n);

        long[] dizsList = new long[cnt];
        long[] difList = new long[cnt];
        long[] subList = new long[cnt];
        // Entries before n, and bars whose two sums are both zero, stay 0.
        for (int i = n; i < cnt; i++) {
            if (sumdmzs[i] + sumdmfs[i] == 0) {
                continue;
            }
            // Integer arithmetic: sums 30 and 10 give 7500 and 2500, so row 0 holds 5000. For
            // non-negative sums the difference falls within -SCALE..SCALE.
            dizsList[i] = SCALE * sumdmzs[i] / (sumdmzs[i] + sumdmfs[i]);
            difList[i] = SCALE * sumdmfs[i] / (sumdmzs[i] + sumdmfs[i]);

            subList[i] = dizsList[i] - difList[i];
        }

        long[] adx = new long[cnt];
        // SMA writes into adx, so subList is copied first and row 0 stays unsmoothed.
        System.arraycopy(subList, 0, adx, 0, cnt);
        PbAnalyseFunc.SMA(adx, cnt, m, m2);

        double adxr[] = PbAnalyseFunc.MA2(adx, m1);

        double[][] retValue = new double[3][];
        retValue[0] = IndexCaculator.changeLongToDouble(subList);
        retValue[1] = IndexCaculator.changeLongToDouble(adx);
        retValue[2] = adxr;
        return retValue;
    }

    @Override
    public List<String> getTitles(double[][] lists, int pos, PbStockRecord stockRecord) {
        return super.getTitles(lists, pos, DIGITS_THREE, SCALE);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        // Labels use one decimal.
        return super.getYCoordinates(max, min, 1, SCALE);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<Pair<Double, Double>, Double>(
                new Pair<Double, Double>((double) -SCALE, (double) (SCALE)), (double) ZERO_VALUE);
    }

    @Override
    public int[] getPeriodParams(int param) {
        int[] periodParams = new int[param];
        if (indexBean != null && indexBean.UserParams.size() >= 4) {
            int paramValue0 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int paramValue2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int paramValue3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            // Three entries are written, so param must be at least 3; n 13, m2 5 and m1 10 give
            // [13, 17, 26].
            periodParams[0] = paramValue0;
            periodParams[1] = periodParams[0] + paramValue2 - 1;
            periodParams[2] = periodParams[1] + paramValue3 - 1;
        }
        return periodParams;
    }

    @Override
    String getIndexName() {
        return "DDI";
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }
}
