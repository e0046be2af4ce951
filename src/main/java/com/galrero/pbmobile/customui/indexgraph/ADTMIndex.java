/*
 * Computes two ADTM series from the K-line opens, highs and lows. Each bar's upward and downward
 * open moves are summed over the first user period, and the net balance becomes a ratio scaled by
 * 10000, giving dtm. A moving average of dtm over the second period gives adtm. getPeriodParams
 * reports the first bar of each series that has a full window, and the title and axis helpers
 * divide values back by the same scale.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ADTMIndex extends BaseIndexImpl {

    /**
     * Ratios are stored multiplied by this factor and passed as the divisor when titles and axis
     * labels are formatted.
     */
    int scale = 10000;

    public ADTMIndex(){
    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineRecordsTmp, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 2) {
            return new double[0][];
        }

        double[] dtm = new double[width];
        int[] dtmp = new int[width];
        int[] dtmn = new int[width];
        int dtmPeriod = userParmas[0];
        int adtmPeriod = userParmas[1];
        // Starts at 1 because each bar is compared with the previous open, so dtmp[0] and dtmn[0]
        // stay 0.
        for (int i = 1; i < width; i++) {
            int openToday = kLineRecordsTmp.get(i).open;
            int openYest = kLineRecordsTmp.get(i - 1).open;
            if (openToday <= openYest) {
                dtmp[i] = 0;
            } else {
                dtmp[i] = Math.max(kLineRecordsTmp.get(i).high - openToday, openToday - openYest);
            }
            if (openToday >= openYest) {
                dtmn[i] = 0;
            } else {
                dtmn[i] = Math.max(openToday - kLineRecordsTmp.get(i).low, openToday - openYest);
            }
        }
        // Both sums run over dtmPeriod bars, so dtm is only computed from index dtmPeriod onward
        // and earlier entries stay 0.
        long[] dtmpSUM = PbAnalyseFunc.SUM(dtmp, width, dtmPeriod);
        long[] dtmnSUM = PbAnalyseFunc.SUM(dtmn, width, dtmPeriod);
        for (int i = dtmPeriod; i < width; i++) {
            if (dtmpSUM[i] > dtmnSUM[i]) {
                if (dtmpSUM[i] != 0) {
                    // Example: dtmpSUM 300 and dtmnSUM 100 give (300 - 100) / 300 * 10000 ≈
                    // 6666.67. When dtmnSUM is larger, the result is negative and is divided by
                    // dtmnSUM instead.
                    dtm[i] = (dtmpSUM[i] - dtmnSUM[i]) * 1.0 / dtmpSUM[i] * scale;
                }
            } else if (dtmpSUM[i] == dtmnSUM[i]) {
                dtm[i] = 0;
            } else {
                if (dtmnSUM[i] != 0) {
                    dtm[i] = (dtmpSUM[i] - dtmnSUM[i]) * 1.0 / dtmnSUM[i] * scale;
                }
            }
        }

        double[] adtm = PbAnalyseFunc.MA2(dtm, adtmPeriod);
        return new double[][]{dtm, adtm};
    }
    @Override
    public int[] getPeriodParams(int size){
        int[] periodParams = new int[size];
            int[] userParmas = getUserParmas();
            if (null == userParmas || userParmas.length < 2) {
                return periodParams;
            }
            int dtmPeriod = userParmas[0];
            int adtmPeriod = userParmas[1];
            if (size >= 2) {
                periodParams[0] = dtmPeriod;
                // The second line is an average of dtm, so it needs dtmPeriod + adtmPeriod - 1
                // bars. Periods 23 and 8 give 30.
                periodParams[1] = dtmPeriod + adtmPeriod - 1;
            }

        return periodParams;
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
    String getIndexName() {
        return "ADTM";
    }
}
