/*
 * Computes the BBI line as the average of four close-price moving averages, one for each of
 * exactly four user periods. Any other parameter count gives an empty result. AVARAGE merges the
 * four rows across width bars, and trimData clears the leading bars based on maxp before the
 * single line is returned. getPeriodParams derives the first valid bar from the string parameters.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIIndex extends BaseIndexImpl {

    public BBIIndex() {
        super();
    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineRecordsTmp, int showNum) {
        int[] userParmas = getUserParmas();
        // Requires exactly four periods because bbi_ma_array always has four rows and the loop
        // reads all of them.
        if (null == userParmas || userParmas.length != 4) {
            return new double[0][];
        }
        long[] closeArray = IndexCaculator.getCloseArray(width, kLineRecordsTmp);
        double[][] bbi_ma_array = new double[4][width];
        int maxp = userParmas[0];
        for (int i = 0; i < bbi_ma_array.length; i++) {
            double[] bbi_ma = PbAnalyseFunc.MA2(closeArray, userParmas[i]);
            bbi_ma_array[i] = bbi_ma;
            maxp = Math.max(userParmas[0], userParmas[i]);
        }
        double[] bbiValues = PbAnalyseFunc.AVARAGE(bbi_ma_array, width);
        // Passes maxp - 1 as the number of leading bars for trimData to clear.
        IndexCaculator.trimData(bbiValues, maxp - 1);
        return new double[][]{bbiValues};
    }

    @Override
    public int[] getPeriodParams(int size){
        int[] pararmetersTmp = new int[size];
        if (null == indexBean || null == indexBean.UserParams) {
            return pararmetersTmp;
        }
        // Only slot 0 is filled; any further slots stay 0.
        pararmetersTmp[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        for(int i = 0; i < indexBean.UserParams.size(); i++) {
            pararmetersTmp[0] = Math.max(pararmetersTmp[0], PbSTD.StringToInt(indexBean.UserParams.get(i)))  -1;
        }
        return pararmetersTmp;
    }

    @Override
    String getIndexName() {
        return "BBI";
    }
}
