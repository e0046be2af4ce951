/*
 * Supplies bar volume plus one moving average of volume per user parameter. Titles and the top
 * axis label are formatted through PbViewTools.getStringByVolume. Row 0 is always the raw volume,
 * and getPeriodParams returns a matching array: 0 for that row, then each parameter minus one for
 * the averages. Titles and axis labels choose the last getStringByVolume flag the same way: false
 * when the record's market is any of the six PbDataTools categories tested, true otherwise.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交量指标
 */
public class VOLIndex extends BaseIndexImpl
{
    /**
     * Multiplier applied after each value is truncated to long; at 1 it leaves values unchanged.
     */
    int scale = 1;

    public VOLIndex()
    {

    }

    @Override
    public double[][] getIndexData(int nIndexId, int dataCount, ArrayList<PbKLineRecord> klineData, int showNum)
    {
        // Sized from klineData itself rather than dataCount, so every record's volume lands in row
        // 0.
        double[] arrayLongVol = new double[klineData.size()];
        for (int i = 0; i < klineData.size(); i++)
        {
            arrayLongVol[i] = klineData.get(i).volume;
        }

        int[] nParas = getUserParmas();
        if (nParas == null)
        {
            // Without parameters only the volume row is returned, and getPeriodParams returns an
            // empty array to match.
            return new double[][] { arrayLongVol };
        }
        // vol + 每个参数一根ma
        double[][] arrayDataValue = new double[1 + nParas.length][dataCount];
        // The preallocated row 0 is replaced by the volume array, and rows 1 onward are replaced
        // by MA2 results.
        arrayDataValue[0] = arrayLongVol;

        for (int i = 0; i < nParas.length; i++)
        {
            arrayDataValue[i + 1] = PbAnalyseFunc.MA2(arrayLongVol, nParas[i]);
        }

        return arrayDataValue;
    }

    @Override
    public int[] getPeriodParams(int axisPlotCount)
    {
        int[] nParas = getUserParmas();
        if (nParas == null)
        {
            return new int[0];
        }
        int[] nPeriodParas = new int[nParas.length + 1];
        nPeriodParas[0] = 0;
        for (int i = 0; i < nParas.length; i++)
        {
            // A parameter of 5 gives period 4 for row i + 1.
            nPeriodParas[i + 1] = nParas[i] - 1;
        }

        return nPeriodParas;
    }

    @Override
    public List<String> getTitles(double[][] data, int pos, PbStockRecord record)
    {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getTitelDigist());

        // With no output ids, only the heading from getTitelDigist is returned.
        if (indexBean.OutputId == null)
        {
            return titles;
        }

        List<String> outPutId = indexBean.OutputId;
        // Capping at both sizes keeps outPutId.get(i) and data[i] in range. Rows shorter than pos
        // are skipped inside the loops.
        int count = Math.min(outPutId.size(), data.length);
        // Because && binds tighter than ||, this branch runs when count is 0, when the record or
        // its HQRecord is null, or when the market matches none of the six categories. The else
        // branch is reached only for a non-null record in one of them.
        if (count <= 0 || record == null || record.HQRecord == null
                || !PbDataTools.isStockQH(record.HQRecord.MarketID, record.GroupFlag)
                && !PbDataTools.isStockQHQiQuan(record.HQRecord.MarketID, record.GroupFlag)
                && !PbDataTools.isStockXH(record.HQRecord.MarketID, record.GroupFlag)
                && !PbDataTools.isStockWP(record.HQRecord.MarketID, record.GroupFlag)
                && !PbDataTools.isStockGJSXH(record.HQRecord.MarketID, record.GroupFlag)
                && !PbDataTools.isStockSHGoldXH(record.HQRecord.MarketID, record.GroupFlag))
        {
            for (int i = 0; i < count; i++)
            {
                if (pos < data[i].length)
                {
                    long value = (long) data[i][pos] * scale;
                    StringBuilder builder = new StringBuilder();
                    builder.append(outPutId.get(i));
                    builder.append(": ");
                    // In this branch record can be null, so the raw long value is printed instead
                    // of calling the formatter.
                    builder.append(record == null ? String.valueOf(value)
                            : PbViewTools.getStringByVolume(value, record.MarketID, record.VolUnit, 6, false, true));
                    titles.add(builder.toString());
                }
            }
        }
        else
        {
            for (int i = 0; i < count; i++)
            {
                if (pos < data[i].length)
                {
                    long value = (long) data[i][pos] * scale;
                    StringBuilder builder = new StringBuilder();
                    builder.append(outPutId.get(i));
                    builder.append(": ");
                    builder.append(PbViewTools.getStringByVolume(value, record.MarketID, record.VolUnit, 6, false, false));
                    titles.add(builder.toString());
                }
            }
        }

        return titles;
    }

    @Override
    public String[] getYCoordinates(double maxVal, double minVal, PbStockRecord record)
    {
        // b mirrors the title branches: it is false for the six market categories and true
        // otherwise, including when record or HQRecord is null.
        boolean b = record != null && record.HQRecord != null
                && (PbDataTools.isStockQH(record.HQRecord.MarketID, record.GroupFlag)
                || PbDataTools.isStockQHQiQuan(record.HQRecord.MarketID, record.GroupFlag)
                || PbDataTools.isStockXH(record.HQRecord.MarketID, record.GroupFlag)
                || PbDataTools.isStockWP(record.HQRecord.MarketID, record.GroupFlag)
                || PbDataTools.isStockGJSXH(record.HQRecord.MarketID, record.GroupFlag)
                || PbDataTools.isStockSHGoldXH(record.HQRecord.MarketID, record.GroupFlag))
                ? false : true;
        // Only the maximum is formatted; the bottom label is the literal "0".
        return new String[]{PbViewTools.getStringByVolume((long) maxVal * scale, record.MarketID, record.VolUnit, 6, false, b), "0"};
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue()
    {
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(0d, 0d), 0D);
    }

    @Override
    String getIndexName()
    {
        return "VOL";
    }
}
