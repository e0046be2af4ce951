/*
 * Computes the AR and BR sentiment lines over one period read from the first user parameter. AR
 * sums high minus open against open minus low. BR sums each bar's high against the previous close,
 * and the previous close against the low, with negative gaps clipped to 0. Each ratio is
 * multiplied by 100 and by scale, using long arithmetic, then converted to doubles for drawing.
 * Titles and axis labels are formatted with the same scale, so a stored value of 1500000 is read
 * as 150.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ARBRIndex extends BaseIndexImpl {

    /**
     * Extra fixed-point factor on top of the percentage; the title and axis formatting use it as
     * the divisor.
     */
    private static final int scale = 10000;

    public ARBRIndex(){

    }

    public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> kLineRecordsTmp, int showNum) {
        if (null == indexBean || null == indexBean.UserParams || indexBean.UserParams.size() < 1) {
            return new double[0][];
        }
        double[][] indexData = null;
        //参数
        int averageps = PbSTD.StringToInt(indexBean.UserParams.get(0));
        long[] highValues = IndexCaculator.getHighArray(width, kLineRecordsTmp);
        long[] openValues = IndexCaculator.getOpenArray(width, kLineRecordsTmp);
        long[] lowValues = IndexCaculator.getLowArray(width, kLineRecordsTmp);
        long[] closeValues = IndexCaculator.getCloseArray(width, kLineRecordsTmp);

        long[] preHighOpen = new long[width];//最高价－开盘价
        long[] preOpenLow = new long[width];//开盘价－最低价
        for (int i = 0; i < width; i++) {
            preHighOpen[i] = highValues[i] - openValues[i];
            preOpenLow[i] = openValues[i] - lowValues[i];
        }

        long[] preOpenLow_sumArray = PbAnalyseFunc.SUM(preOpenLow, width, averageps);
        long[] preHighOpen_sumArray = PbAnalyseFunc.SUM(preHighOpen, width, averageps);

        long[] AR = new long[width];
        // AR starts at averageps. Entries before it, and any window whose open-minus-low sum is 0,
        // stay 0.
        for (int i = averageps; i < width; i++) {
            if (preOpenLow_sumArray[i] != 0) {
                // Example: sums 300 and 200 give 300 * 100 * 10000 / 200 = 1500000.
                AR[i] = preHighOpen_sumArray[i] * 100 * scale / preOpenLow_sumArray[i];
            }
        }

        long[] preHighLastClose = new long[width];//最高价－前收盘价
        long[] preLastCloseLow = new long[width];//前收盘价－最低价
        // Starts at 1 because each bar needs the previous close, so both BR inputs at index 0 stay
        // 0.
        for (int i = 1; i < width; i++) {
            long highValue = highValues[i];
            long preCloseValue = closeValues[i - 1];
            long thisLowValue = lowValues[i];
            // Clipping to 0 means a bar that opens entirely above the previous close adds nothing
            // to the low-side sum.
            preHighLastClose[i] = Math.max(0, highValue - preCloseValue);
            preLastCloseLow[i] = Math.max(0, preCloseValue - thisLowValue);
        }

        long[] preLastCloseLow_sumArray = PbAnalyseFunc.SUM(preLastCloseLow, width, averageps);
        long[] preHighLastClose_sumArray = PbAnalyseFunc.SUM(preHighLastClose, width, averageps);

        long[] BR = new long[width];
        for (int i = averageps; i < width; i++) {
            if (preLastCloseLow_sumArray[i] != 0) {
                BR[i] = preHighLastClose_sumArray[i] * 100 * scale / preLastCloseLow_sumArray[i];
            }
        }

        indexData = IndexCaculator.changeLongArrayToDoubleArray(new long[][]{AR, BR});
        return indexData;
    }
    @Override
    public List<String> getTitles(double[][] indexData, int klinetype, PbStockRecord pbStockRecord) {
        return super.getTitles(indexData, klinetype, DIGITS_TWO, scale);
    }
    @Override
    protected String[] getYCoordinates(double scaleMax, double scaleMin, int decimal, int rate) {
        // Axis labels always use scale here; decimal and rate as passed are ignored.
        return super.getYCoordinates(scaleMax, scaleMin, 0, scale);
    }
    @Override
    public int[] getPeriodParams(int size){
        int[] periodParams = new int[size];
        if (null == indexBean || null == indexBean.UserParams || indexBean.UserParams.size() < 1) {
            return periodParams;
        }
        for(int i = 0; i < size; i++){
            // Both lines use the same period, so every slot reports the first parameter.
            periodParams[i] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        }
        return periodParams;

    }
    @Override
    String getIndexName() {
        return "ARBR";
    }
}
