/*
 * Computes DMI from two user parameters, M and N. True range and the directional moves +DM and -DM
 * are each summed over M. PDI and MDI are the two move sums as percentages of the true-range sum.
 * ADX is the absolute PDI-MDI gap over their total, in percent, averaged by MA2 over N. ADXR is
 * the mean of that average now and N bars earlier. All four rows are multiplied by SCALE at the
 * end, and SCALE is also the formatting rate.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMIIndex extends BaseIndexImpl {


    /**
     * Instance field, used both to scale the output and as the rate in getTitles and
     * getYCoordinates.
     */
    int SCALE = 10000;

    @Override
    public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {

        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 2) {
            return new double[0][];
        }
        int mParam = userParams[0];
        int nParam = userParams[1];

        double[] tr = new double[cnt];
        int[] hd = new int[cnt];
        int[] ld = new int[cnt];
        double[] dmp = new double[cnt];
        double[] dmm = new double[cnt];
        double[] pdi = new double[cnt];
        double[] mdi = new double[cnt];
        double[] adx = new double[cnt];
        double[] adxr = new double[cnt];

        // 真实波幅
        for (int i = 1; i < cnt; i++) {
            PbKLineRecord klineCurrent = klines.get(i);
            // A null record at this bar or the previous one gives a true range of 0.
            if (klineCurrent == null || klines.get(i - 1) == null) {
                tr[i] = ZERO_VALUE;
                continue;
            }
            int high = klineCurrent.high;
            int low = klineCurrent.low;
            // The previous record is null-checked together with the current one.
            PbKLineRecord klineRef = klines.get(i - 1);
            int ref = klineRef.close;
            // Example: high 110, low 100 and previous close 95 give max(10, 15, 5) = 15.
            tr[i] = Math.max(Math.max(high - low, Math.abs(high - ref)), Math.abs(low - ref));

        }
        double[] sum1 = PbAnalyseFunc.SUM(tr, cnt, mParam);

        for (int i = 1; i < cnt; i++) {
            PbKLineRecord klineCurrent = klines.get(i);
            if (klineCurrent == null || klines.get(i - 1) == null) {
                hd[i] = ZERO_VALUE;
                ld[i] = ZERO_VALUE;
                continue;
            }

            int high = klineCurrent.high;
            // hd is positive when the high rose, and ld is positive when the low fell.
            hd[i] = high - klines.get(i - 1).high;
            int low = klineCurrent.low;
            ld[i] = klines.get(i - 1).low - low;

        }
        for (int i = 0; i < cnt; i++) {
            // Only the larger positive move counts: hd 5 and ld 3 give +DM 5 and -DM 0, and equal
            // moves give 0 to both.
            if (hd[i] > ld[i] && hd[i] > 0) {
                dmp[i] = hd[i];
            } else {
                dmp[i] = ZERO_VALUE;
            }
        }

        double[] sum2 = PbAnalyseFunc.SUM(dmp, cnt, mParam);

        for (int i = 0; i < cnt; i++) {
            if (ld[i] > hd[i] && ld[i] > 0) {
                dmm[i] = ld[i];
            } else {
                dmm[i] = ZERO_VALUE;
            }

        }

        double[] sum3 = PbAnalyseFunc.SUM(dmm, cnt, mParam);


        for (int i = 0; i < cnt; i++) {
            // A zero true-range sum leaves the index at 0 instead of dividing by zero.
            if (sum1[i] == ZERO_VALUE) {
                pdi[i] = ZERO_VALUE;
            } else {
                pdi[i] = (sum2[i] * 100.0 / sum1[i]);
            }
        }

        for (int i = 0; i < cnt; i++) {
            if (sum1[i] == ZERO_VALUE) {
                mdi[i] = ZERO_VALUE;
            } else {
                mdi[i] = (sum3[i] * 100.0 / sum1[i]);
            }
        }

        // Bars before M stay 0.
        for (int i = mParam; i < cnt; i++) {
            if (mdi[i] + pdi[i] == ZERO_VALUE) {
                adx[i] = ZERO_VALUE;
            } else {
                // Example: MDI 20 and PDI 30 give |20 - 30| / 50 * 100 = 20.
                adx[i] = Math.abs((mdi[i] - pdi[i])) / (mdi[i] + pdi[i]) * 100;
            }
        }
        double[] adx_ma = PbAnalyseFunc.MA2(adx, nParam);
        // Starting at M + 2N - 1 keeps i - N at least M + N - 1, so the earlier average read stays
        // inside the array.
        for (int i = mParam + 2 * nParam - 1; i < cnt; i++) {
            adxr[i] = (adx_ma[i] + adx_ma[i - nParam]) / 2.0;
        }

        // Scaling comes after every ratio, so the arithmetic above works on plain percentages; a
        // value of 20 becomes 200000.
        for (int i = 0; i < cnt; i++) {
            pdi[i] *= SCALE;
            mdi[i] *= SCALE;
            adx_ma[i] *= SCALE;
            adxr[i] *= SCALE;
        }
        double retValue[][] = new double[4][];
        retValue[0] = pdi;
        retValue[1] = mdi;
        retValue[2] = adx_ma;
        retValue[3] = adxr;

        return retValue;
    }

    @Override
    public int[] getPeriodParams(int param) {
        int[] periodParams = new int[param];
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 2) {
            return periodParams;
        }
        int paramValue0 = userParams[0];
        int paramValue1 = userParams[1];

        // Example: M 14 and N 6 give [14, 14, 19, 25], and the last value matches the ADXR loop
        // start. param must be at least 2.
        periodParams[0] = paramValue0;
        periodParams[1] = paramValue0;
        if (param >= 3) {
            periodParams[2] = paramValue0 + paramValue1 - 1;
        }
        if (param >= 4) {
            periodParams[3] = paramValue0 + 2 * paramValue1 - 1;
        }
        return periodParams;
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
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // No min/max pair is given, only 100 * SCALE as the second value.
        return new Pair<Pair<Double, Double>, Double>(
                null, (double) (100 * SCALE));
    }

    @Override
    String getIndexName() {
        return "DMI";
    }
}
