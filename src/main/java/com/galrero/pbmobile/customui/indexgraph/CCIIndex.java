/*
 * Computes CCI from the typical price (H+L+C)/3, its moving average from MA2 and its mean
 * deviation from AVEDEV. It returns one series multiplied by SCALE. Titles use two decimals and y
 * labels none, both with SCALE as the rate.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CCIIndex extends BaseIndexImpl {
    private static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {

//        AVE=MA(TYP,N)
//        MD=AVEDEV(TYP,N)
//        CCI:(TYP-AVE)/(0.015*MD),COLORGREEN;
        long[] tpDatas = new long[cnt];
        // Reads records 0 to cnt-1, so klines must hold at least cnt entries.
        for(int i=0; i<cnt; i++) {
            PbKLineRecord record = klines.get(i);
            long td = record.high + record.low + record.close;
            tpDatas[i] = td / 3;
        }

        double[] cctValues = new double[cnt];
        long[] md = new long[cnt];
        int period = PbSTD.StringToInt(indexBean.UserParams.get(0));

        // AVEDEV writes its result into md, so it works on a copy and tpDatas stays the raw
        // typical price used in the formula below.
        System.arraycopy(tpDatas, 0, md, 0, cnt);
        double[] aves = PbAnalyseFunc.MA2(tpDatas, period);
        PbAnalyseFunc.AVEDEV(md, cnt, period);

        for(int i=0;i<cnt;i++) {
            // A zero deviation, as on a flat stretch, leaves the value at 0 instead of dividing by
            // zero.
            if(md[i] != 0) {
                // Example: TYP 100, average 98 and deviation 4 give 10000 * 2 / 0.06 ≈ 333333,
                // which is 33.33 times SCALE.
                cctValues[i] = SCALE * (tpDatas[i] - aves[i])/ (0.015 * md[i]);
            }
        }
        return new double[][]{cctValues};
    }

    @Override
    public List<String> getTitles(double[][] lists, int pos, PbStockRecord stockRecord) {
        return super.getTitles(lists, pos, DIGITS_TWO, SCALE);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, ZERO_VALUE, SCALE);
    }

    @Override
    public int[] getPeriodParams(int param) {
        int[] periodParams = new int[param];
        if(indexBean != null && indexBean.UserParams != null && !indexBean.UserParams.isEmpty()) {
            if(param >= 1) {
                // Only the first entry is set, to the period minus one, with no floor at zero.
                periodParams[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
            }
        }
        return periodParams;
    }

    @Override
    String getIndexName() {
        return "CCI";
    }
}
