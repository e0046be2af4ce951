/*
 * Computes one AMV line per user period: a volume-weighted average of each bar's (open + close) /
 * 2 over that period, scaled by 10. Per-bar turnover estimates and volumes are filled in first.
 * Each period then sums both arrays and divides them. The title and axis helpers divide by
 * PriceRate * scale to turn the result back into prices.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class AMVIndex extends BaseIndexImpl {

    int scale = 10;
    public AMVIndex(){

    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> pbKLineRecords, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 1) {
            return new double[0][];
        }

        // Holds one row per user parameter, so the number of returned lines follows the parameter
        // count.
        double[][] amvData = new double[userParmas.length][width];
        long[] tp = new long[width];
        long[] volumns = new long[width];
        for (int i = 0; i < width; i++) {
            PbKLineRecord kLine = pbKLineRecords.get(i);
            long volum = kLine.volume;
            int open = kLine.open;
            int close = kLine.close;
            // Multiplies before halving, so volume 100 at open 10 and close 21 gives 100 * 31 / 2
            // = 1550 with integer division.
            long preTP = volum * (open + close) / 2;//成交额
            tp[i] += preTP;
            volumns[i] = volum;
        }
        for (int j = 0; j < userParmas.length; j++) {
            int period = userParmas[j];
            long[] preTp_sumArray = PbAnalyseFunc.SUM(tp, width, period);
            long[] preVolume_sumArray = PbAnalyseFunc.SUM(volumns, width, period);
            // Index period - 1 is the first bar with a full window, and earlier entries stay 0.
            // Example: volumes 100 and 300 at mid prices 10 and 20 give 7000 * 10 / 400 = 175.
            for (int i = period - 1; i < width; i++) {
                if (preVolume_sumArray[i] != 0) {
                    amvData[j][i] = (double) preTp_sumArray[i] * scale / preVolume_sumArray[i];
                }
            }
        }

        return amvData;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int klinetype, PbStockRecord pbStockRecord) {
        return super.getTitles(indexData, klinetype, DIGITS_TWO, pbStockRecord.PriceRate * scale);
    }
    @Override
    public String[] getYCoordinates(double scaleMax, double scaleMin, PbStockRecord pbStockRecord) {
        return super.getYCoordinates(scaleMax, scaleMin, 0, pbStockRecord.PriceRate * scale);
    }
    @Override
    String getIndexName() {
        return "AMV";
    }
}
