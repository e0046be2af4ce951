/*
 * Computes the psychological line and its moving average over a second period. The line is the
 * share of up bars among the last N bars, stored as a percentage times 10000. Titles, Y-axis
 * labels and the 80/20 reference band all use the same 10000 scale: the formatters receive it, and
 * the band is stored already scaled.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class PSYIndex extends BaseIndexImpl {
    /**
     * Multiplier applied to every PSY value and to the reference band, and passed to the
     * formatters.
     */
    int scale = 10000;
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 2) {
            return new double[0][];
        }
        int n = parmas[0];
        // Reads the second parameter, the period of the moving average.
        int time = parmas[1];
        double[] PSY = new double[size];
        // 此公式每天的PSY值为扩展后的值：N天内出现增盘的天数/N天数*100*scale
        // i=1开始，过滤掉第一个数据
        for (int i = 1; i < size; i++) {
            int count = 0;
            //     N天内出现增盘的天数/N天数，
            // 当i - n < 1 时，只用取到:1
            // 其它情况下，正常从i开始往前计算n天
            for (int j = 0; j < n; j ++) {
                // Each j compares bar i - j with its predecessor, and j <= i - 1 keeps i - j - 1
                // at 0 or above. With n = 12 and i = 3, only j = 0..2 count, comparing bars 3/2,
                // 2/1 and 1/0.
                if (j <= i - 1) {
                    PbKLineRecord cur = kLineData.get(i - j);
                    PbKLineRecord pre = kLineData.get(i - j - 1);
                    if (cur.close > pre.close) {
                        count += 1;
                    }
                }
            }
            // The count is still divided by n even when fewer than n comparisons were made. For
            // example, 3 up bars with n = 12 gives 0.25 * 100 * 10000 = 250000.
            PSY[i] = (double)count * 1.0 / n * 100 * scale;
        }
        // 取PSY的time天均值
        double[] PSYTM = PbAnalyseFunc.MA2(PSY, time);
        return new double[][]{PSY, PSYTM};
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        int[] periodParams = new int[lineSize];
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 1) {
            return periodParams;
        }
        // The PSY line starts at index 1 because index 0 is never computed. Its average of period
        // time starts time - 1 bars later, so time = 6 gives {1, 6}.
        periodParams[0] = 1;
        if (lineSize >= 2 && parmas.length >= 2) {
            int time = parmas[1];
            periodParams[1] = periodParams[0] + time - 1;
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] mResData, int lineNumber, PbStockRecord mStockRecord) {
        return super.getTitles(mResData, lineNumber, DIGITS_TWO, scale);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord mStockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, scale);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The 80 and 20 levels are multiplied by the scale so they match the stored PSY values.
        return new Pair<>(new Pair<>(80.0* scale, 20.0* scale), 0.0);
    }

    @Override
    String getIndexName() {
        return "PSY";
    }
}
