package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class XSIndex extends BaseIndexImpl
{

    public XSIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        int[] nParams = getUserParmas();
        if (nParams.length < 4)
        {
            return new double[0][];
        }

        int N = nParams[0]; // 第一通道均线周期
        int N1 = nParams[1];// 第二通道均线周期
        int M1 = nParams[2];// 第一通道偏移百分比
        int M2 = nParams[3];// 第二通道偏移百分比

        long[] dataValueHX2 = IndexCaculator.getHighArray(dataCount, klineData);
        long[] dataValueLX2 = IndexCaculator.getLowArray(dataCount, klineData);
        // The first two averages come from the high array over N and N1. The last two come from
        // the low array over N and N1.
        double[] dataValueH = PbAnalyseFunc.MA2(dataValueHX2, N);
        double[] dataValueL = PbAnalyseFunc.MA2(dataValueHX2, N1);
        double[] dataValueH1 = PbAnalyseFunc.MA2(dataValueLX2, N);
        double[] dataValueL1 = PbAnalyseFunc.MA2(dataValueLX2, N1);
        for (int i = 0; i < dataCount; i++)
        {
            dataValueH[i] = dataValueH[i] * (1.0 + M1 * 1.0 / 100);
            dataValueL[i] = dataValueL[i] * (1.0 + M2 * 1.0 / 100);
            dataValueH1[i] = dataValueH1[i] * (1.0 - M1 * 1.0 / 100);
            dataValueL1[i] = dataValueL1[i] * (1.0 - M2 * 1.0 / 100);
        }
        return new double[][] { dataValueH, dataValueL, dataValueH1, dataValueL1 };
    }

    @Override
    public int[] getPeriodParams(int axisPlotCount)
    {
        int[] nPeriodParas = new int[axisPlotCount];
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 2)
        {
            if (axisPlotCount >= 4)
            {
                nPeriodParas[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                nPeriodParas[2] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                nPeriodParas[1] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
                nPeriodParas[3] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
            }
        }
        return nPeriodParas;
    }

    @Override
    String getIndexName()
    {
        return "XS";
    }
}
