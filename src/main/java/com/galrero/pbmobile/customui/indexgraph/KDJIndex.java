/*
 * Computes K, D and J from each bar's high, low and close, with parameters N1, M1 and M2. RSV
 * scales the close's place in the last N1 bars' range by 100 × 10000. K and D are running integer
 * averages seeded from the first value, and J = 3K − 2D. Titles and axis labels divide by 10000.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：KDJ
 */
public class KDJIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int start, int range, ArrayList<PbKLineRecord> records, int showNum) {
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 3) {
            return new double[0][];
        }
        int N1 = userParams[0];
        int M1 = userParams[1];
        int M2 = userParams[2];
        long[] rsvArray = new long[range];
        long[] kArray = new long[range];
        long[] dArray = new long[range];
        long[] jArray = new long[range];
        //RSV
        for (int i = 0; i < range; i++) {
            long max = records.get(i).high;
            long min = records.get(i).low;
            // This looks back at up to N1-1 earlier bars, fewer near the start. For example, N1 =
            // 9 at i = 3 scans indexes 2, 1 and 0.
            int n = Math.min(i, N1 - 1);
            for (int j = 0; j < n; j++) {
                int index = i - j - 1;
                max = Math.max(max, records.get(index).high);
                min = Math.min(min, records.get(index).low);
            }
            long vall = max - min;
            if (vall > 0) {
                rsvArray[i] = (records.get(i).close - min) * 100 * 10000L / vall;
            } else {
                // A flat window with no spread is treated as the top of the range: 100 × 10000.
                rsvArray[i] = 100 * 10000L;
            }
        }


        // The recursion seeds from index 0, so range must be at least 1.
        kArray[0] = rsvArray[0];
        for (int i = 1; i < range; i++) {
            // Integer recursion with a +1 nudge before dividing. For example, M1 = 3, previous K
            // 500000 and RSV 800000 give (1000000 + 800000 + 1) / 3 = 600000.
            kArray[i] = (kArray[i - 1] * (M1 - 1) + rsvArray[i] + 1) / M1;
        }
        dArray[0] = kArray[0];
        for (int i = 1; i < range; i++) {
            dArray[i] = (dArray[i - 1] * (M2 - 1) + kArray[i] + 1) / M2;
        }
        for (int i = 0; i < range; i++) {
            jArray[i] = kArray[i] * 3 - dArray[i] * 2;
        }

        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{kArray, dArray, jArray});
    }

    @Override
    public List<String> getTitles(double[][] datas, int currentPosition, PbStockRecord stockRecord) {
        return super.getTitles(datas, currentPosition, DIGITS_TWO, 10000);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, 0, 10000);
    }

    @Override
    String getIndexName() {
        return IDS.KDJ;
    }
}
