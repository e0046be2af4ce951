package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class VRIndex extends BaseIndexImpl
{
    int scale = 10000;

    public VRIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        int[] nParams = getUserParmas();

        if (nParams == null || nParams.length < 1)
        {
            return new double[0][];
        }
        int bars = nParams[0];

        double[] data = new double[dataCount];

        // Starting at bars keeps index - 1 at zero or above. The inner loop walks from bar i back
        // to i − bars + 1, comparing each bar's close with the close before it.
        for (int i = bars; i < dataCount; i++)
        {
            double up_sum = 0;
            double down_sum = 0;

            int index = i;

            for (int j = 0; j < bars; j++)
            {
                int lastClose = klineData.get(index - 1).close;
                int thisClose = klineData.get(index).close;
                long vol = klineData.get(index).volume;

                // 平盘的成交量也计入下跌
                if (thisClose > lastClose)
                {
                    up_sum += vol;
                }
                else
                {
                    down_sum += vol;
                }
                index--;
            }

            // Bars with no down volume stay 0. Example with bars = 3: up volume 300 and down
            // volume 150 give 300 / 150 × 100 × 10000 = 2000000.
            if (down_sum != 0)
            {
                data[i] = up_sum * 1.0 / down_sum * 100.0 * scale;
            }
        }

        return new double[][] { data };
    }

    @Override
    public int[] getPeriodParams(int axisPlotCount)
    {
        int[] nParams = getUserParmas();
        int[] nPeriodParas = new int[axisPlotCount];
        if (nParams != null && nParams.length >= 1)
        {
            // The period here is the parameter itself rather than the parameter minus one,
            // matching the first computed bar at index bars.
            nPeriodParas[0] = nParams[0];
        }
        return nPeriodParas;
    }

    @Override
    public List<String> getTitles(double[][] data, int pos, PbStockRecord record)
    {
        return super.getTitles(data, pos, DIGITS_TWO, scale);
    }

    @Override
    public String[] getYCoordinates(double maxVal, double minVal, PbStockRecord record)
    {
        return super.getYCoordinates(maxVal, minVal, 0, scale);
    }

    @Override
    String getIndexName()
    {
        return "VR";
    }
}
