/*
 * Averages open, high, low and close for each bar and returns one moving average of that price per
 * user parameter, in parameter order. With no parameters it returns no lines.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class VMAIndex extends BaseIndexImpl
{
    public VMAIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        int[] nUserParams = getUserParmas();
        int nParms = (nUserParams == null) ? 0 : nUserParams.length;
        if (nUserParams != null && nParms >= 1)
        {
            long[] dataValueH = IndexCaculator.getHighArray(dataCount, klineData);
            long[] dataValueO = IndexCaculator.getOpenArray(dataCount, klineData);
            long[] dataValueL = IndexCaculator.getLowArray(dataCount, klineData);
            long[] dataValueC = IndexCaculator.getCloseArray(dataCount, klineData);

            long[] dataValueMID = new long[dataCount];

            double[][] data = new double[nUserParams.length][];
            for(int i=0;i<dataCount;i++)
            {
                // Integer division truncates: 10, 11, 12 and 12 sum to 45 and give 11, not 11.25.
                dataValueMID[i] = (dataValueH[i]+dataValueO[i]+dataValueL[i]+dataValueC[i])/4;
            }

            for(int i=0;i<nUserParams.length;i++)
            {
                // Each parameter is the MA2 length for its own row, so two parameters yield two
                // lines.
                int timeLength = nUserParams[i];
                data[i] = PbAnalyseFunc.MA2(dataValueMID, timeLength);
            }

            return data;
        }
        else
        {
            return new double[0][];
        }
    }

    @Override
    String getIndexName()
    {
        return "VMA";
    }
}
