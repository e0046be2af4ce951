/*
 * Computes the Bollinger middle, upper and lower lines from closes. The period is the first user
 * parameter, and the width multiplier is the second. getUserParmas stores that multiplier times
 * 100 as an int, and getIndexData divides it back by scale, so fractional multipliers survive the
 * int array. fillBands adds and subtracts the close standard deviation times that multiplier
 * around the moving average. It then zeroes the first period - 1 bars of all three rows.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BOLLIndex extends BaseIndexImpl {
    /**
     * Fixed-point factor for the width multiplier. Example: a parameter of "1.5" is stored as 150
     * and read back as 1.5.
     */
    float scale = 100.0f;
    public BOLLIndex(){
    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> recordArray, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 2) {
            return new double[0][];
        }
        int calculatePS = userParmas[0];
        int scaleLine = userParmas[1];
        double scaleNum = scaleLine * 1.0 / scale;
        double[][] ret = new double[3][width];
        // With fewer bars than the period, all three rows are returned as zeros.
        if (width < calculatePS)
            return ret;
        long[] closeArray = IndexCaculator.getCloseArray(width, recordArray);
        return fillBands(width, calculatePS, (float)scaleNum, ret, closeArray);
    }

    private double[][] fillBands(int width, int calculatePS, float scaleNum, double[][] ret, long[] closeArray) {
        double[] bolleMaArray = PbAnalyseFunc.MA2(closeArray, calculatePS);
        long[] bolleStd = PbAnalyseFunc.STD(closeArray, width, calculatePS);
        ret[0] = bolleMaArray;
        ret[1][0] = 0;
        for (int i = 1; i < width; i++) {
            // Where the average is not positive, the previous band value is carried forward
            // instead of building a band around 0.
            if (ret[0][i] > 0.0) {
                ret[1][i] = (ret[0][i] + bolleStd[i] * scaleNum);
            } else {
                ret[1][i] = ret[1][i - 1];
            }
        }
        ret[2][0] = 0;
        for (int i = 1; i < width; i++) {
            if (ret[0][i] > 0.0) {
                ret[2][i] = (ret[0][i] - bolleStd[i] * scaleNum);
            } else {
                ret[2][i] = ret[2][i - 1];
            }
        }
        for (int i = 0; i < 3; i++) {
            // Clears the warm-up bars, which also overwrites any carried-forward values there.
            for (int j = 0; j < calculatePS - 1; j++) {
                ret[i][j] = 0.0;
            }
        }
        return ret;
    }
    @Override
    public int[] getUserParmas() {
        if (null == indexBean || null == indexBean.UserParams) {
            return new int[0];
        }
        int[] parameters = new int[indexBean.UserParams.size()];
        //参数
        parameters[0] = (int) PbSTD.StringToValue(indexBean.UserParams.get(0));
        // Scaling by 100 keeps two decimal places of the multiplier after the cast to int.
        parameters[1] = (int) (PbSTD.StringToValue(indexBean.UserParams.get(1))*scale);
        return parameters;
    }

    @Override
    public int[] getPeriodParams(int size){
        int[] pararmetersTmp = new int[size];
        if (null == indexBean || null == indexBean.UserParams) {
            return pararmetersTmp;
        }
        for(int i = 0; i < size; i++) {
            // All rows share the same start, period - 1, clamped so a 0 or missing period does not
            // go negative.
            pararmetersTmp[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1, 0);
        }
        return pararmetersTmp;
    }
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Returns a null first part and 60 * scale = 6000 as the second part.
        return new Pair<Pair<Double, Double>, Double>(null, 60.0 * scale);
    }

    @Override
    String getIndexName() {
        return "BOLL";
    }
}
