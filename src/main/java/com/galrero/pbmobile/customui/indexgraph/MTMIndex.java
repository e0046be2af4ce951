/*
 * Computes momentum, the change in close over N bars scaled by 10, plus one moving average of it
 * for each further user parameter. The same scale is multiplied into the price rate passed to the
 * title and Y-axis formatters. getPeriodParams reports where the momentum line and its first
 * average begin.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MTMIndex extends BaseIndexImpl{
    /**
     * Factor applied to every momentum value and to the price rate given to the formatters.
     */
    int scale = 10;
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 1) {
            return new double[0][];
        }
        int n = parmas[0];
        double[][] dataAll;
        dataAll = new double[parmas.length][];
        long[] r;
        r =  new long[size];

        // 求出 （C-Ref（C,N））* 10
        for (int i = n; i < size; i++) {
            int C = kLineData.get(i).close;
            int R = kLineData.get(i - n).close;
            r[i] = (C-R) * scale;
        }
        dataAll[0] = IndexCaculator.changeLongToDouble(r);
        // Each further parameter adds one moving average of the scaled momentum.
        for (int i = 1; i < dataAll.length; i++) {
            dataAll[i] = PbAnalyseFunc.MA2(r, parmas[i]);
        }
        return dataAll;
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        int[] periodParams = new int[lineSize];
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 1) {
            return periodParams;
        }
        periodParams[0] = parmas[0];
        if (lineSize >= 2) {
            // An average of period M starts M - 1 bars after the momentum, so N = 12 and M = 6
            // give {12, 17}. This reads parmas[1], so lineSize >= 2 assumes at least two
            // parameters.
            periodParams[1] = periodParams[0] + parmas[1] - 1;
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] mResData, int lineNumber, PbStockRecord stockRecord) {
        return super.getTitles(mResData, lineNumber, DIGITS_TWO, stockRecord.PriceRate * scale);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, stockRecord.PriceRate * scale);
    }

    @Override
    String getIndexName() {
        return "MTM";
    }
}
