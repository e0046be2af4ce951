/*
 * Computes CR from the typical price (H+L+C)/3. For each bar it takes the upward pressure (high
 * above the previous TYP) and the downward pressure (previous TYP above low), each floored at 0.
 * Both are summed over the first user period, and their ratio is multiplied by 100 and SCALE. Each
 * further user parameter m adds a row with the MA2 of CR over m, shifted later by (int)(m/2.5 + 1)
 * bars.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CRIndex extends BaseIndexImpl {
    private static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        int period = userParams[0];
        long[] highs = IndexCaculator.getHighArray(cnt, klines);
        long[] lows = IndexCaculator.getLowArray(cnt, klines);
        long[] closes = IndexCaculator.getCloseArray(cnt, klines);

        // TYP:(H+L+C)/3
        long[] typ = new long[cnt];
        for(int i=0; i<cnt; i++) {
            long td = highs[i] + lows[i] + closes[i];
            typ[i] = td/3;
        }

        long[] ph = new long[cnt];
        long[] pl = new long[cnt];
        // Index 0 has no previous bar and keeps 0 in both arrays.
        for(int i=1; i<cnt; i++) {
            // 相对前一日TYP的上涨和下跌幅度
            ph[i] = Math.max(0, highs[i] - typ[i - 1]);
            pl[i] = Math.max(0, typ[i - 1] - lows[i]);
        }

        long[] p1 = PbAnalyseFunc.SUM(ph, cnt, period);
        long[] p2 = PbAnalyseFunc.SUM(pl, cnt, period);

        double[] cr = new double[cnt];
        // Bars before the period stay 0, and a zero downward sum also gives 0.
        for(int i=period; i<cnt; i++) {
            if(p2[i] != 0) {
                // Example: p1 300 and p2 200 give 300 * 100 * 10000 / 200 = 1500000, which is CR
                // 150 times SCALE.
                cr[i] = p1[i] * 100.0 * SCALE/ p2[i];
            } else {
                cr[i] = 0;
            }
        }


        double[][] retValue = new double[userParams.length][];
        retValue[0] = cr;
        for(int i=1; i<userParams.length; i++) {
            int m = userParams[i];

            double[] ma = PbAnalyseFunc.MA2(cr, m);
            double[] ma2 = new double[cnt];
            // 均线向后平移 m/2.5+1 个周期
            int period2 = (int)(m/2.5 + 1);
            for(int j=period2; j<cnt; j++) {
                ma2[j] = ma[j - period2];
            }
            retValue[i] = ma2;
        }

        return retValue;
    }

    @Override
    public List<String> getTitles(double[][] lists, int pos, PbStockRecord stockRecord) {
        return super.getTitles(lists, pos, DIGITS_TWO, SCALE);
    }

    @Override
    protected String[] getYCoordinates(double minY, double maxY, int decimal, int rate) {
        // The caller's decimal and rate are ignored; labels always use no decimals and SCALE.
        return super.getYCoordinates(minY, maxY, ZERO_VALUE, SCALE);
    }

    @Override
    public int[] getPeriodParams(int param) {
        int[] periodParams = new int[param];
        if(indexBean != null && indexBean.UserParams!=null && indexBean.UserParams.size()>=1) {
            // The first entry is the period itself, matching the CR loop that starts at index
            // period.
            periodParams[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
            for(int i=1; i<param; i++) {
                if(i<indexBean.UserParams.size()) {
                    int paramValue = PbSTD.StringToInt(indexBean.UserParams.get(i));

                    // Example: period 26 and m 10 give (int)(26 + 10 + 4.0) = 40.
                    periodParams[i] = (int)(periodParams[0]+paramValue+paramValue/2.5);
                }
            }
        }
        return periodParams;
    }

    @Override
    String getIndexName() {
        return "CR";
    }
}
