/*
 * Computes on-balance volume, a running total that adds a bar's volume when its close rises,
 * subtracts it when the close falls, and leaves it unchanged otherwise. Titles and both Y-axis
 * labels are formatted as volumes, using the stock's market and volume unit rather than price
 * settings.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OBVIndex extends BaseIndexImpl{
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        long[] obv = new long[size];
        // obv[0] stays 0 as the starting point. For example, closes 10, 12, 11 with volumes -,
        // 100, 40 give 0, 100, 60.
        for (int i = 1; i < size; i++) {
            int c = kLineData.get(i).close;
            int prev = kLineData.get(i-1).close;
            long v = 0;
            if (c > prev) {
                v = kLineData.get(i).volume;
            } else if (c < prev) {
                v = -kLineData.get(i).volume;
            }
            obv[i] = obv[i - 1] + v;
        }
        // The result holds a single line.
        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{obv});
    }

    @Override
    public List<String> getTitles(double[][] mResData, int lineNumber, PbStockRecord mStockRecord) {
        List<String> titles = new ArrayList<>();
        // Here the first title is the indicator id rather than a blank, so indexBean must be
        // non-null.
        titles.add(indexBean.IndexId);
        if (indexBean.OutputId == null) {
            return titles;
        }
        List<String> outputIds = indexBean.OutputId;
        // There is one title per line that has both a label and a value at lineNumber; each value
        // is truncated to long before formatting.
        int min = Math.min(outputIds.size(), mResData.length);
        for (int j = 0; j < min; j++) {
            if (lineNumber < mResData[j].length) {
                titles.add(outputIds.get(j) + ": " + PbViewTools.getStringByVolume((long) mResData[j][lineNumber], mStockRecord.MarketID,
                        mStockRecord.VolUnit, 6, false, false));
            }

        }
        return titles;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord mStockRecord) {
        // Exactly two labels are returned, max then min, each truncated to long.
        return new String[]{PbViewTools.getStringByVolume((long) maxValue, mStockRecord.MarketID,
                mStockRecord.VolUnit, 6, false, false),
                PbViewTools.getStringByVolume((long) minValue, mStockRecord.MarketID,
                        mStockRecord.VolUnit, 6, false, false)};
    }
    @Override
    String getIndexName() {
        return "OBV";
    }
}
