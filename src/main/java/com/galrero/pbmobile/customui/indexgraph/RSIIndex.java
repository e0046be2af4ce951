/*
 * Computes one relative strength line per user parameter from bar closes, as the smoothed share of
 * upward moves in all moves, scaled so 1000000 means every move was upward.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class RSIIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int beginIdx, int endIdx,
                                   ArrayList<PbKLineRecord> klinArray, int showNum) {

        int[] userParams = getUserParmas();

        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        // Rows are allocated before the endIdx check, so an endIdx of 0 returns one empty row per
        // parameter.
        double[][] data = new double[userParams.length][endIdx];

        long[] closeDiff = new long[endIdx];
        long[] absCloseDiff = new long[endIdx];
        long[][] tempData = new long[2][endIdx];

        if (endIdx < 1) {
            return data;
        }

        // Starting from the first bar's own close makes the first difference 0; the gain array
        // keeps only rises and the other keeps the size of every move, both multiplied by 10000.
        int close = klinArray.get(0).close;
        for (int i =0; i < endIdx; ++i) {
            int nowClose = klinArray.get(i).close;
            long diff = (nowClose - close) * 10000L;
            closeDiff[i] = Math.max(diff, 0);
            absCloseDiff[i] = Math.abs(diff);
            close = nowClose;
        }
        for (int i = 0; i < userParams.length; i++) {
            // Both arrays are copied fresh for each period, so one period's smoothing does not
            // feed into the next.
            System.arraycopy(closeDiff, 0, tempData[0], 0, endIdx);
            System.arraycopy(absCloseDiff, 0, tempData[1], 0, endIdx);
            PbAnalyseFunc.SMA(tempData[0], endIdx, userParams[i], 1);
            PbAnalyseFunc.SMA(tempData[1], endIdx, userParams[i], 1);
            data[i][0] = 0.0;
            for (int j = 1; j < endIdx; ++j) {
                // Ratio times 1000000, rounded to nearest: an average gain of 300 over an average
                // move of 500 gives (300000000 + 250) / 500 = 600000. With no movement the
                // previous value is carried forward.
                if (tempData[1][j] > 0) {
                    data[i][j] = (int) ((tempData[0][j] * 1000000 + tempData[1][j]/2) / tempData[1][j]);
                }
                else {
                    data[i][j] = data[i][j - 1];
                }
            }
        }
        return data;
    }

    @Override
    public int[] getPeriodParams(int maxCount) {
        int[] data = new int[maxCount];
        if (indexBean == null || indexBean.UserParams == null) {
            return data;
        }
        for (int i = 0; i < maxCount; ++ i) {
            if (i < indexBean.UserParams.size()) {
                // Negative periods are clamped to 0, and slots past the parameter count are 0.
                data[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)), 0);
            }
            else {
                data[i] = 0;
            }
        }
        return data;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int peroid, PbStockRecord stockRecord) {
        return super.getTitles(indexData, peroid, DIGITS_TWO, 0);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, 0, 0);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // On the 1000000 scale, 800000 and 200000 are the 80 and 20 percent levels, with 10000 as
        // the third value.
        Pair<Double, Double> pair = new Pair<Double, Double>(800000.0, 200000.0);
        return new Pair<Pair<Double, Double>, Double>(pair, 10000.0);
    }

    @Override
    String getIndexName() {
        return "RSI";
    }

}
