/*
 * Produces one line per output id, each using the user parameter at the same position as its
 * window length. A bar's value is -100 × scale × (highest high − close) / (highest high − lowest
 * low) over that window. Values lie between 0 and -100 × scale when the close sits within the
 * span. getRangeValue reports its three values in the same scaled units.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class WRIndex extends BaseIndexImpl
{
    private long scale = 10000;

    public WRIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        String[] outPutIds = getOutPutIds();
        int[] nParams = getUserParmas();
        if (nParams == null || nParams.length < 1)
        {
            return new double[0][];
        }

        // The number of lines follows getOutPutIds, and para[i] takes the parameter at the same
        // index.
        int[] para = new int[outPutIds.length];
        for (int i = 0; i < para.length; i++)
        {
            para[i] = nParams[i];
        }

        double[][] arrayDataValueTX2 = new double[para.length][dataCount];

        long[] H = IndexCaculator.getHighArray(dataCount, klineData);
        long[] L = IndexCaculator.getLowArray(dataCount, klineData);
        long[] C = IndexCaculator.getCloseArray(dataCount, klineData);

        for (int i = 0; i < para.length; i++)
        {
            int k = para[i];
            double[] HHV = PbAnalyseFunc.HHV2(H, k);
            double[] LLV = PbAnalyseFunc.LLV2(L, k);
            double val1, val2;

            // Example: highest high 110, lowest low 100 and close 108 give -100 × 10000 × 2 / 10 =
            // -200000. A bar with a flat span is left at 0.
            for (int j = 0; j < dataCount; j++)
            {
                if (HHV[j] - LLV[j] != 0)// HHV(H,N)-LLV(L,N)
                {
                    val1 = HHV[j] - C[j];// HHV(H,N)-C
                    val2 = HHV[j] - LLV[j];

                    arrayDataValueTX2[i][j] = -100 * scale * val1 / val2;
                }
            }
        }

        return arrayDataValueTX2;
    }

    @Override
    public List<String> getTitles(double[][] data, int pos, PbStockRecord record)
    {
        return super.getTitles(data, pos, DIGITS_TWO, 0);
    }

    @Override
    public String[] getYCoordinates(double maxVal, double minVal, PbStockRecord record)
    {
        return super.getYCoordinates(maxVal, minVal, 0, 0);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue()
    {
        // The -20, -80 and 10 values are multiplied by scale so they sit on the same axis as the
        // values from getIndexData.
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(-20d * scale, -80d * scale), 10d * scale);
    }

    @Override
    String getIndexName()
    {
        return "WR";
    }
}
