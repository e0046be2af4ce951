/*
 * Compares each bar's high+low sum with the previous bar's to split movement into a rising series
 * and a falling series. Both are averaged over a fixed 10 bars, and their difference becomes a
 * ratio line DM with a smoothed companion ADM. Only the first user parameter is used, as the
 * smoothing period for ADM. getPeriodParams pairs the fixed 10 with that period. With no
 * parameter, getIndexData returns no lines and getPeriodParams returns zeros.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SRDMIndex extends BaseIndexImpl
{
    /**
     * Sets the full magnitude of DM: a bar's value lies between -scale and +scale. The same value
     * goes to the base class for titles and axis labels.
     */
    private static final int scale = 10000;

    public SRDMIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 1)
        {
            int M1 = PbSTD.StringToInt(indexBean.UserParams.get(0));

            long[] dataValueH = IndexCaculator.getHighArray(dataCount, klineData);
            long[] dataValueL = IndexCaculator.getLowArray(dataCount, klineData);

            long[] SRD = new long[dataCount];
            long[] LRD = new long[dataCount];

            // Starting at 1 leaves bar 0 at zero in both series. Each bar takes the larger of the
            // absolute high change and the absolute low change. That value goes into LRD when the
            // high+low sum rose and into SRD when it fell. When the sum is unchanged, it goes into
            // neither.
            for (int i = 1; i < dataCount; i++)
            {
                long max1 = Math.abs(dataValueH[i] - dataValueH[i - 1]);
                long max2 = Math.abs(dataValueL[i] - dataValueL[i - 1]);

                long MAXH = Math.max(max1, max2);

                LRD[i] = ((dataValueH[i] + dataValueL[i]) <= (dataValueH[i - 1] + dataValueL[i - 1])) ? 0 : MAXH;
                SRD[i] = ((dataValueH[i] + dataValueL[i]) >= (dataValueH[i - 1] + dataValueL[i - 1])) ? 0 : MAXH;
            }

            double[] LRDTX2 = PbAnalyseFunc.MA3(LRD, 10);
            double[] SRDTX2 = PbAnalyseFunc.MA3(SRD, 10);

            double[] DM = new double[dataCount];

            // DM divides the gap by the larger of the two averages, which keeps it within ±scale.
            // Averages 4 and 1 give (4 − 1) × 10000 / 4 = 7500, and 1 and 4 give -7500. Bars
            // before index 10 stay 0.
            for (int i = 10; i < dataCount; i++)
            {
                if (LRDTX2[i] > SRDTX2[i])
                {

                    if (LRDTX2[i] != 0)
                    {
                        DM[i] = (LRDTX2[i] - SRDTX2[i]) * scale / LRDTX2[i];
                    }
                    else
                    {
                        DM[i] = 0.0;
                    }

                }
                else if (LRDTX2[i] == SRDTX2[i])
                {
                    DM[i] = 0.0;
                }
                else
                {
                    if (SRDTX2[i] != 0)
                    {
                        DM[i] = (LRDTX2[i] - SRDTX2[i]) * scale / SRDTX2[i];
                    }
                    else
                    {
                        DM[i] = 0.0;
                    }
                }
            }

            // ADM smooths the finished DM row over the user period M1.
            double[] ADM = PbAnalyseFunc.SMA2(DM, M1, 1);

            double[][] data = new double[2][];

            data[0] = DM;
            data[1] = ADM;

            return data;
        }
        else
        {
            return new double[0][];
        }
    }

    @Override
    public List<String> getTitles(double[][] data, int pos, PbStockRecord record)
    {
        return super.getTitles(data, pos, DIGITS_THREE,scale);
    }

    @Override
    protected String[] getYCoordinates(double maxVal, double minVal, int vScale,int nScale)
    {
        return super.getYCoordinates(maxVal, minVal, 1,scale);
    }

    @Override
    public int[] getPeriodParams(int axisPlotCount)
    {
        int[] nPeriodParas = new int[axisPlotCount];
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 1)
        {
            int M1 = PbSTD.StringToInt(indexBean.UserParams.get(0));

            if (axisPlotCount >= 2)
            {
                nPeriodParas[0] = 10;
                // The second line's period adds the ADM smoothing length minus one to the fixed
                // 10; for example, M1 = 6 gives 15.
                nPeriodParas[1] = nPeriodParas[0] + M1 - 1;
            }
        }
        return nPeriodParas;
    }

    @Override
    String getIndexName()
    {
        return "SRDM";
    }
}
