/*
 * Computes the ATR pair: each bar's true range and its moving average over the first user period.
 * The true range is the largest of high minus low and the distances from the previous close to the
 * high and to the low. Both lines are priced values, so titles and axis labels divide by the
 * stock's PriceRate. getPeriodParams marks the raw range as valid from bar 1 and the average from
 * the user period.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ATRIndex extends BaseIndexImpl {

    public ATRIndex(){

    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineRecordsTmp, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 1) {
            return new double[0][];
        }

        int[] period = {
                userParmas[0]
        };
        double[][] indexData = null;
        long[] TRS = new long[width];

        for (int i = 0; i < width; i++) {
            PbKLineRecord kLineRecord = kLineRecordsTmp.get(i);
            // A null record, and the first bar, which has no previous close, both get a true range
            // of 0. That 0 is still included in the moving average.
            if (null == kLineRecord) {
                TRS[i] = 0;
            } else if (i == 0) {
                TRS[i] = 0;
            } else {
                int high = kLineRecord.high;
                int low = kLineRecord.low;
                int preClose = kLineRecordsTmp.get(i - 1).close;
                // Example: high 110, low 100 and previous close 95 give max(10, 15, 5) = 15.
                TRS[i] = Math.max(Math.max((high - low), Math.abs(preClose - high)), Math.abs(preClose - low));
            }
        }
        double[] TR_ma = PbAnalyseFunc.MA2(TRS, period[0]);
        indexData = new double[2][];
        // The long true ranges are converted so both rows share the double[] format expected by
        // the chart code.
        indexData[0] = IndexCaculator.changeLongToDouble(TRS);
        indexData[1] = TR_ma;

        return indexData;
    }

    @Override
    public int[] getPeriodParams(int size){
        int[] periodParams = new int[size];
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 1) {
            return periodParams;
        }
        // Writes two slots, so callers pass a size of at least 2.
        periodParams[0] = 1;
        periodParams[1] = userParmas[0];
        return periodParams;
    }


    @Override
    public List<String> getTitles(double[][] indexData, int klinetype, PbStockRecord pbStockRecord) {
        return super.getTitles(indexData, klinetype, DIGITS_TWO, pbStockRecord.PriceRate);
    }
    @Override
    public String[] getYCoordinates(double scaleMax, double scaleMin, PbStockRecord pbStockRecord) {
        return super.getYCoordinates(scaleMax, scaleMin, 0, pbStockRecord.PriceRate);
    }
    @Override
    String getIndexName() {
        return "ATR";
    }
}
