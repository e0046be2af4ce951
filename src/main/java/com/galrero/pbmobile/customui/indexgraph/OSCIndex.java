/*
 * Computes the oscillator as 100 times each close's distance from its MT-bar moving average, and
 * an EMA of that series over N bars. Both parameters are required. Titles and Y-axis labels are
 * scaled by the stock's price rate.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class OSCIndex extends BaseIndexImpl{
    int defaultScale = 10;

    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 2) {
            return new double[0][];
        }
        int mt = parmas[0];

        int n = parmas[1];
        double[] OSC = new double[size];
        double[] OSCTT;
        long[] C = IndexCaculator.getCloseArray(size, kLineData);
        // OSCT=100*(C-MA(C,MT));
        double[] MAC = PbAnalyseFunc.MA2(C, mt);
        // Bars before index mt - 1 stay 0 because the average is not yet full. For example, mt =
        // 10 with C = 1050 and an average of 1000 gives 5000.
        for (int i = mt -1; i < size; i++) {
            OSC[i] = 100 * (C[i] - MAC[i]);
        }
        // OSCTT=EMA(OSCT,N)
        OSCTT = PbAnalyseFunc.EMA2(OSC, n);
        return new double[][]{OSC, OSCTT};
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        int[] parmas = getUserParmas();
        int[] periodParams = new int[lineSize];
        if (parmas == null || parmas.length < 1) {
            return periodParams;
        }
        // The first line starts at mt - 1 and the second one bar later, at mt; the N parameter
        // affects neither offset.
        periodParams[0] = parmas[0] - 1;
        if (lineSize >= 2) {
            periodParams[1] = periodParams[0] + 1;
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] mResData, int lineNumber, PbStockRecord stockRecord) {
        return super.getTitles(mResData, lineNumber, DIGITS_TWO, stockRecord.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, stockRecord.PriceRate);
    }
    @Override
    String getIndexName() {
        return "OSC";
    }
}
