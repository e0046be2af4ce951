/*
 * Computes the two-line KD index from close, low and high, using three user parameters: the
 * lookback, the K smoothing and the D smoothing. The raw A value is the close's position within
 * the rolling low–high range. K smooths a copy of A, and D smooths a copy of K. The values are
 * kept as scaled numbers, and getTitles and getYCoordinates divide them back by SCALE for display.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 *    类描述：KD
 *
 *
 INPUT:
 KDNUM*1,SMOOTH1*1,SMOOTH2*1;
 A := (CLOSE - LLV(LOW, KDNUM)) / (HHV(HIGH, KDNUM) - LLV(LOW, KDNUM)) * 10000;
 K:SMA(A,SMOOTH1,1);
 D:SMA(K,SMOOTH2,1);
 *
 *
 */

public class KDIndex extends BaseIndexImpl {
    private static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int start, int range, ArrayList<PbKLineRecord> records, int showNum) {

        // Fewer than three parameters yields no lines at all.
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 3) {
            return new double[0][];
        }

        int kdnum = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int smooth1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int smooth2 = PbSTD.StringToInt(indexBean.UserParams.get(2));

        // 取出数据

        long[] closeArray = IndexCaculator.getCloseArray(range, records);
        long[] lowArray = IndexCaculator.getLowArray(range, records);
        long[] highArray = IndexCaculator.getHighArray(range, records);


        // 取出最大值最小值
        double[] minArray = PbAnalyseFunc.LLV2(lowArray, kdnum);
        double[] maxArray = PbAnalyseFunc.HHV2(highArray, kdnum);

        //A := (CLOSE - LLV(LOW, KDNUM)) / (HHV(HIGH, KDNUM) - LLV(LOW, KDNUM)) * 10000;
        //比例放大一万倍之后，取整即可。

        double[] aValues = new double[range];
        for (int i = 0; i < range; i++) {
            if (maxArray[i] - minArray[i] != 0) {
                // The ratio is scaled by 100 × SCALE. For example, close 105, low 100 and high 110
                // give 0.5 × 1,000,000 = 500000, which shows as 50.00 after the SCALE division in
                // getTitles. A flat range leaves A at 0.
                aValues[i] = (closeArray[i] - minArray[i]) * 100 * SCALE / (maxArray[i] - minArray[i]);
            }
        }

        //K:SMA(A,SMOOTH1,1);
        double[] kValues = new double[range];
        System.arraycopy(aValues, 0, kValues, 0, range);
        // SMA works in place, so the copy keeps aValues unchanged. D is likewise taken from a copy
        // of K.
        PbAnalyseFunc.SMA(kValues, range, smooth1, 1);

        //D:SMA(K,SMOOTH2,1);
        double[] dValues = new double[range];
        System.arraycopy(kValues, 0, dValues, 0, range);
        PbAnalyseFunc.SMA(dValues, range, smooth2, 1);


        return new double[][]{kValues, dValues};
    }

    @Override
    public List<String> getTitles(double[][] datas, int currentPosition, PbStockRecord stockRecord) {
        // Titles divide by SCALE and show two decimals, matching the scaling above.
        return super.getTitles(datas, currentPosition, DIGITS_TWO, SCALE);
    }

    @Override
    protected String[] getYCoordinates(double max, double min, int priceRate, int volRate) {
        return super.getYCoordinates(max, min, 0, SCALE);
    }

    @Override
    public int[] getPeriodParams(int dataLength) {
        // Lines whose start offset is not set stay at 0.
        int[] params = new int[dataLength];
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 3) {
            return params;
        }

        int smoomth1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int smoomth2 = PbSTD.StringToInt(indexBean.UserParams.get(2));

        if (dataLength >= 2) {
            // The offsets are the bars taken before each smoothed line is drawn. With smooth1 = 3
            // and smooth2 = 3, K starts at 2 and D starts at 2 + 2 = 4. The kdnum lookback is not
            // added.
            params[0] = smoomth1 - 1;
            params[1] = params[0] + smoomth2 - 1;
        }
        return params;
    }

    @Override
    String getIndexName() {
        return IDS.KD;
    }
}
