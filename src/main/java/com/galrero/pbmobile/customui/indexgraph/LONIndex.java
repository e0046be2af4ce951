/*
 * Computes the LON index from a volume-weighted per-bar balance. That balance is smoothed two
 * ways, differenced, summed, and averaged over N. getIndexData also picks a power-of-ten
 * scaleFactor from the spread of the summed line and stores it in the field. getTitles and
 * getYCoordinates read that field to undo the scaling, so they depend on getIndexData having run
 * first for the same data.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：LON指标
 */

public class LONIndex extends BaseIndexImpl {


    //线条缩放的倍率，根据数值范围动态缩放

    double scaleFactor = 1;

    @Override
    public double[][] getIndexData(int start, int range, ArrayList<PbKLineRecord> records, int showNum) {

        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }


        int N = userParams[0];

        long[] topSum = new long[range];
        long[] bottomSum = new long[range];

        double[] cms = new double[range];


        // The loop starts at 1 because each bar needs the previous close, so index 0 keeps topSum,
        // bottomSum and cms at 0.
        for (int i = 1; i < range; i++) {
            long close = records.get(i).close;
            long prevClse = records.get(i - 1).close;

            long sHigh = records.get(i).high;
            long sLow = records.get(i).low;

            if (sHigh > prevClse) {
                topSum[i] = sHigh - prevClse + close - sLow;
            } else {
                topSum[i] = close - sLow;
            }

            if (prevClse > sLow) {
                bottomSum[i] = prevClse - sLow + sHigh - close;
            } else {
                bottomSum[i] = sHigh - close;
            }


            if (topSum[i] + bottomSum[i] != 0) {
                // This is the volume-weighted balance of upward versus downward movement, ranging
                // from -volume to +volume. When both sums are zero, it stays at 0.
                cms[i] = (double) (topSum[i] - bottomSum[i]) * records.get(i).volume / (topSum[i] + bottomSum[i]);
            }
        }
        //计算win
        double[] win = PbAnalyseFunc.DMA(cms, 0.1);
        double[] lose = PbAnalyseFunc.DMA(cms, 0.05);
        //P:win-lose
        double[] diff = new double[range];
        for (int i = 0; i < range; i++) {
            diff[i] = win[i] - lose[i];
        }
        //SUM(P)
        double[] countArray = PbAnalyseFunc.SUM0(diff, range);
        //MA(SUM, N)
        double[] lonArray = PbAnalyseFunc.MA2(countArray, N);

        double max = countArray[0];
        double min = countArray[0];
        for (int i = 0; i < range; i++) {
            max = Math.max(max, countArray[i]);
            min = Math.min(min, countArray[i]);
        }

        //计算需要调整的位数
        int wei = (int) Math.log10(max - min);
        //保留位数是基于1万块 
        int zoom = Math.max(0, wei);
        //位数越大这个偏移量越大,做到动态适应
        zoom = 5 - zoom;

        scaleFactor = Math.pow(10, zoom);


        for (int i = 0; i < range; i++) {

            // Both lines are scaled in place, so the returned arrays are already in display scale.
            countArray[i] = scaleFactor * countArray[i];
            lonArray[i] = scaleFactor * lonArray[i];
        }

        //因为后面有除以1万，所有这里会额外加上去
        scaleFactor = scaleFactor * 10000;

        // The sum line fills two of the three output rows, and the average line fills the third.
        return new double[][]{countArray, countArray, lonArray};
    }

    @Override
    public List<String> getTitles(double[][] datas, int currentPosition, PbStockRecord stockRecord) {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getTitelDigist());
        if (indexBean == null || indexBean.OutputId == null) {
            return titles;
        }
        List<String> outputIds = indexBean.OutputId;
        int length = Math.min(outputIds.size(), datas.length);


        //保留位数是基于1万块 
        int zoom = (int) Math.log10(scaleFactor);

        // The decimal places follow log10(scaleFactor), clamped to 0–3. A scaleFactor of 1000
        // keeps 3 places.
        int keepWei = Math.min(3, zoom);

        keepWei = Math.max(0, keepWei);


        for (int i = 0; i < length; i++) {
            if (currentPosition < datas[i].length) {

                // Dividing by scaleFactor / 10000 restores the unscaled value. With a data scale
                // of 0.1, the value is divided by 0.1.
                long data = (long) (datas[i][currentPosition] / (scaleFactor / 10000));

                String title;
                if (TextUtils.isEmpty(outputIds.get(i))) {
                    // An empty output id shows the bare number without a label.
                    title = PbSTD.DataToString(data, keepWei, 10000 * stockRecord.VolUnit);
                } else {
                    title = outputIds.get(i) + ": " + PbSTD.DataToString(data, keepWei, 10000 * stockRecord.VolUnit);
                }
                titles.add(title);
            }
        }
        return titles;
    }

    @Override
    public int[] getPeriodParams(int dataLength) {
        int[] params = new int[dataLength];
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1) {
            return params;
        }
        // Both copies of the sum line start at bar 1, since bar 0 has no balance. The N-bar
        // average starts at N + 1.
        params[0] = 1;
        if (dataLength >= 2) {
            params[1] = 1;
        }
        if (dataLength >= 3) {
            params[2] = userParams[0] + 1;
        }
        return params;
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {


        //保留位数是基于1万块 
        int wei = (int) Math.log10(scaleFactor);

        int keepWei = Math.min(3, wei);

        keepWei = Math.max(0, keepWei);

        // The axis range is unscaled the same way as the titles, so axis labels and title values
        // agree.
        return super.getYCoordinates(max / (scaleFactor / 10000), min / (scaleFactor / 10000), keepWei, 10000 * stockRecord.VolUnit);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<>(new Pair<>(0D, 0D), 0D);
    }

    @Override
    String getIndexName() {
        return IDS.LON;
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }
}
