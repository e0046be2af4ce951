/*
 * Computes MACD from closing prices using the short, long and signal periods. DIFF is the short
 * EMA2 minus the long EMA2 of close. DEA is EMA2 of DIFF over the signal period, and the bar line
 * is 2 × (DIFF − DEA). Values stay in raw price units, and titles and axis labels divide by the
 * stock's PriceRate.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：MACD
 */

public class MACDIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int start, int range, ArrayList<PbKLineRecord> records, int showNum) {
        int[] userParmas = getUserParmas();
        if (userParmas == null || userParmas.length < 3) {
            return new double[0][];
        }
        int short_ema = userParmas[0];
        int long_ema = userParmas[1];
        int m_count = userParmas[2];

        // 共有3个参数 DIFF EMA_short - EMA_long
        // DEA 是DIFF的 m_count EMA。
        //MACD  (DIFF-DEA)*2

        //DIFF:使用分别求得的收盘价的 long_ema和短周期EMA的差值也就是： 短周期exponential moving average与长周期exponential moving average的差值作为衡量指标

        double[] difference = new double[range];
        long[] closeArray = IndexCaculator.getCloseArray(range, records);

        // ma5 and ma10 hold the short-period and long-period results, whatever periods the user
        // set.
        double[] ma5 = PbAnalyseFunc.EMA2(closeArray, short_ema);
        double[] ma10 = PbAnalyseFunc.EMA2(closeArray, long_ema);

        for (int i = 0; i < range; i++) {
            difference[i] = ma5[i] - ma10[i];
        }
        //DEA：DIFF的m_count周期指数平均
        double[] deferenceSums = PbAnalyseFunc.EMA2(difference, m_count);

        // MACD  (DIFF-DEA)*2

        double[] macd = new double[difference.length];

        for (int i = 0; i < range; i++) {
            // A positive bar means DIFF is above DEA. The factor 2 doubles the gap.
            macd[i] = (difference[i] - deferenceSums[i]) * 2;
        }


        // 第一个是 DIFF 第二个是 DEA 第三个是 柱子

        return new double[][]{difference, deferenceSums, macd};
    }

    @Override
    public int[] getPeriodParams(int dataLength) {
        int[] userParmas = getUserParmas();
        int[] periods = new int[dataLength];
        if (userParmas == null || userParmas.length < 3) {
            return periods;
        }
        int short_ema = userParmas[0];
        int long_ema = userParmas[1];
        int m_count = userParmas[2];

        int minNum = Math.min(short_ema, long_ema);
        minNum = Math.min(minNum, m_count);
        // All three lines share one start offset: the smallest of the three periods. dataLength
        // must be at least 3 to hold them.
        periods[0] = minNum;
        periods[1] = minNum;
        periods[2] = minNum;

        return periods;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The first element is null and the second is 100. Other indices here return a zero pair.
        return new Pair<>(null, 100D);
    }

    @Override
    public List<String> getTitles(double[][] datas, int currentPosition, PbStockRecord stockRecord) {
        // Values are divided by PriceRate and shown with two decimals.
        return super.getTitles(datas, currentPosition, DIGITS_TWO, stockRecord.PriceRate);
    }


    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, 0, stockRecord.PriceRate);
    }

    @Override
    public boolean drawZeroLine() {
        // MACD swings above and below zero, so a zero line is drawn.
        return true;
    }

    @Override
    String getIndexName() {
        return IDS.MACD;
    }
}
