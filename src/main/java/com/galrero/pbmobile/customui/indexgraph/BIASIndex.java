/*
 * Computes one BIAS line for each user period: how far each close is from its moving average, as a
 * percentage multiplied by scale. Titles divide by scale with two decimals, and axis labels use
 * one decimal. getRangeValue returns a pair whose first part is null and whose second part is 100
 * * scale.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class BIASIndex extends BaseIndexImpl {

    int scale = 100;
    public BIASIndex(){

    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineSegmentRecords, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas ||userParmas.length < 1) {
            return new double[0][];
        }
        // Has one row per period, so adding parameters adds lines.
        double[][] bias_ma_array = new double[userParmas.length][width];

        long[] closeArray = IndexCaculator.getCloseArray(width, kLineSegmentRecords);
        for (int i = 0; i < userParmas.length; i++) {
            double[] bias_ma = PbAnalyseFunc.MA2(closeArray, userParmas[i]);
            for (int j = 0; j < width; j++) {
                // Bars whose average is 0 keep a BIAS of 0, which avoids dividing by zero.
                if(bias_ma[j] != 0) {
                    // Example: close 1050 and average 1000 give 50 * 100 * 100 / 1000 = 500, which
                    // is 5% times scale.
                    bias_ma_array[i][j] = (double) (closeArray[j] - bias_ma[j]) * 100 * scale / bias_ma[j];
                }
            }
        }
        return bias_ma_array;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int klinetype, PbStockRecord pbStockRecord) {
        return super.getTitles(indexData, klinetype, DIGITS_TWO, scale);
    }
    @Override
    public String[] getYCoordinates(double scaleMax, double scaleMin, PbStockRecord pbStockRecord) {
        return super.getYCoordinates(scaleMax, scaleMin, 1, scale);
    }
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The second value is 10000 here.
        return new Pair<Pair<Double, Double>, Double>(null, 100 * (double)scale);
    }
    @Override
    String getIndexName() {
        return "BIAS";
    }
}
