/*
 * Builds two smoothed lines from the bars' close, low and high arrays. getIndexData reads four
 * integer parameters from indexBean.UserParams and places each bar's close within its N-bar
 * low/high span as K. It then runs three successive SMA passes and returns the second and third
 * passes as the two lines. getPeriodParams reads the same parameter list, so both methods need at
 * least four entries. With fewer, the first returns no lines and the second returns zeros.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SLOWKDIndex extends BaseIndexImpl
{
    /**
     * Multiplier applied to every K value, and also handed to the base class's title and axis
     * methods.
     */
    private static final int scale = 10000;

    public SLOWKDIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 4)
        {
            int N = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int M1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int M2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int M3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            long[] dataValueC = IndexCaculator.getCloseArray(dataCount, klineData);
            long[] dataValueL = IndexCaculator.getLowArray(dataCount, klineData);
            long[] dataValueH = IndexCaculator.getHighArray(dataCount, klineData);

            double[] dataValueLX2 = PbAnalyseFunc.LLV2(dataValueL, N);
            double[] dataValueHX2 = PbAnalyseFunc.HHV2(dataValueH, N);

            double[] K = new double[dataCount];

            // Worked example: close 105, lowest low 100 and highest high 110 give 100 × 5 × 10000
            // / 10 = 500000. A bar with a flat span keeps K at 0 instead of dividing by zero.
            for (int i = 0; i < dataCount; i++)
            {
                double dataValueHL2 = dataValueHX2[i] - dataValueLX2[i];// HHV(H,N)-LLV(L,N)

                if (dataValueHL2 != 0)
                {
                    K[i] = 100.0 * (dataValueC[i] - dataValueLX2[i]) * scale / dataValueHL2;
                }
            }

            double[] D = new double[dataCount];

            // A copy is made before each SMA call, so each pass starts from the previous pass's
            // values while K, D and T stay separate arrays; the returned T and S are therefore
            // distinct rows.
            System.arraycopy(K, 0, D, 0, dataCount);

            PbAnalyseFunc.SMA(D, dataCount, M1, 1);

            double[] T = new double[dataCount];

            System.arraycopy(D, 0, T, 0, dataCount);

            PbAnalyseFunc.SMA(T, dataCount, M2, 1);

            // 第三次平滑，作为第二条输出线
            double[] S = new double[dataCount];

            System.arraycopy(T, 0, S, 0, dataCount);

            PbAnalyseFunc.SMA(S, dataCount, M3, 1);

            double[][] data = new double[2][];

            data[0] = T;
            data[1] = S;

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
        return super.getTitles(data, pos, DIGITS_TWO,scale);
    }

    @Override
    protected String[] getYCoordinates(double maxVal, double minVal, int vScale,int nScale)
    {
        return super.getYCoordinates(maxVal, minVal, 0,scale);
    }

    @Override
    public int[] getPeriodParams(int axisPlotCount)
    {
        int[] nPeriodParas = new int[axisPlotCount];
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 4)
        {
            int M1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int M2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int M3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            if (axisPlotCount >= 2)
            {
                // Each smoothing pass adds its period minus one. With M1 = 3, M2 = 3 and M3 = 3,
                // the first line gets 4 and the second gets 6. Entries past index 1 stay 0, and
                // nothing is filled when fewer than two lines are plotted.
                nPeriodParas[0] = M1 - 1 + M2 - 1;
                nPeriodParas[1] = nPeriodParas[0] + M3 - 1;
            }
        }
        return nPeriodParas;
    }

    @Override
    String getIndexName()
    {
        return "SLOWKD";
    }
}
