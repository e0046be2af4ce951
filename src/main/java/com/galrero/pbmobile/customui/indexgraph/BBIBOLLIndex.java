/*
 * Builds a BBI-based Bollinger band. First BBI is computed as the mean of the 3-, 6-, 12- and
 * 24-bar close averages. Then the standard deviation of BBI over nps bars, times maps, is added
 * and subtracted to form the upper and lower lines. The returned rows are BBI, upper and lower.
 * getPeriodParams reports the first valid bar for each row from the fixed 23 and the first user
 * parameter.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIBOLLIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineRecordsTmp, int showNum) {
        int[] userParmas = getUserParmas();
        if (null == userParmas || userParmas.length < 2) {
            return new double[0][];
        }
        //参数
        int calculatePS = 23;
        int nps = userParmas[0];
        int maps = userParmas[1];

        long[] bbb = new long[width];
        double[] bbbmaps = new double[width];
        double[] bbbui = new double[width];
        long[] closeArray = IndexCaculator.getCloseArray(width, kLineRecordsTmp);
        double[] calculatePS_day_ma_array = PbAnalyseFunc.MA2(closeArray, 3);
        double[] calculatePS_day_ma_array2 = PbAnalyseFunc.MA2(closeArray, 6);
        double[] calculatePS_day_ma_array3 = PbAnalyseFunc.MA2(closeArray, 12);
        double[] calculatePS_day_ma_array4 = PbAnalyseFunc.MA2(closeArray, 24);

        for (int i = calculatePS; i < width; i++) {
            // The cast applies to the summed averages before the integer division by 4, so BBI is
            // truncated to a whole long.
            bbb[i] = (long) (calculatePS_day_ma_array[i] +
                    calculatePS_day_ma_array2[i] +
                    calculatePS_day_ma_array3[i] +
                    calculatePS_day_ma_array4[i]) / 4;
        }

        long[] BBB_STD_value_array = PbAnalyseFunc.STD(bbb, width, nps);

        // The bands need nps BBI values, so they begin at index 22 + nps. With nps 11, that is
        // index 33.
        for (int i = (calculatePS - 1 + nps); i < width; i++) {

            // maps is an integer width multiplier, so the band offset is a whole number of
            // standard deviations.
            double upper = bbb[i] + ((BBB_STD_value_array[i] * maps));
            double lower = bbb[i] - ((BBB_STD_value_array[i] * maps));

            bbbui[i] = upper; // upper
            bbbmaps[i] = lower; // lower
        }
        return new double[][]{
                IndexCaculator.changeLongToDouble(bbb),
                bbbui,
                bbbmaps
        };
    }

    @Override
    public int[] getPeriodParams(int size) {
        int[] periodParams = new int[size];
        if (null == indexBean || null == indexBean.UserParams) {
            return periodParams;
        }
        periodParams[0] = 23;
        int calculatePS = 23;
        int nps = PbSTD.StringToInt(indexBean.UserParams.get(0)); //nps
        // Mirrors the band start used in getIndexData: 23 + nps - 1.
        periodParams[1] = calculatePS + nps - 1; //upper
        if (size >= 3) {
            periodParams[2] = periodParams[1];
        }
        return periodParams;
    }

    @Override
    String getIndexName() {
        return "BBIBOLL";
    }
}
