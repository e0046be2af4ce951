/*
 * Computes moving-average lines of closing prices, one per positive user period, and builds their
 * legend titles. getIndexData and getPeriodParams both drop non-positive periods from
 * getUserParmas and keep the rest in order, so line i and its start offset come from the same
 * period. getTitles pairs each line with a label from getFormattedOutputs. That method drops
 * labels whose %n placeholder refers to a zero parameter, so with matching configuration the
 * labels stay aligned with the filtered lines. Every step reads the shared indexBean.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief MA指标
 */
public class MAIndex extends BaseIndexImpl{
    /**
     * Upper bound on the number of MA lines returned: with nine positive periods, only the first
     * eight are computed.
     */
    static final int MAX_PERIOD_COUNT = 8;
    private static final String PERCENT_MARK = "%";
    @Override
    public double[][] getIndexData(int startid, int size, ArrayList<PbKLineRecord> kLineData, int showNum) {
        int[] parmas = getUserParmas();
        if (parmas == null || parmas.length < 1) {
            return new double[0][];
        }
        // 过滤掉0
        ArrayList<Integer> parmas1 = new ArrayList<>();
        for (int i = 0; i < parmas.length; i++) {
            int p = parmas[i];
            if (p > 0) {
                parmas1.add(p);
            }
        }
        // Example: parameters {5, 0, 10, 20} filter to {5, 10, 20}, which gives three lines of
        // length size.
        int maSize = Math.min(MAX_PERIOD_COUNT, parmas1.size());
        double[][] maData = new double[maSize][size];
        double[] closed = new double[size];
        // Only the first size records are read, so kLineData must hold at least size entries;
        // startid and showNum are not used.
        for (int i = 0; i < size; i++) {
            PbKLineRecord k = kLineData.get(i);
            closed[i] = k.close;
        }
        for (int i = 0; i < maData.length; i++) {
            // Each line's preallocated row is replaced with the array that MA2 returns for that
            // period.
            double[] doubles = PbAnalyseFunc.MA2(closed, parmas1.get(i));
            maData[i] = doubles;

        }
        return maData;
    }

    @Override
    public int[] getPeriodParams(int lineSize) {
        int[] parmas = getUserParmas();
        int[] periodParams = new int[lineSize];
        if (parmas == null || parmas.length < 1) {
            return periodParams;
        }
        // 过滤掉0
        ArrayList<Integer> parmas1 = new ArrayList<>();
        for (int i = 0; i < parmas.length; i++) {
            int p = parmas[i];
            if (p > 0) {
                parmas1.add(p);
            }
        }
        // A period N gives its first full average at index N - 1, so each slot gets that offset.
        // For example, periods {5, 10} with lineSize 3 give {4, 9, 0}. Slots past the filtered
        // periods stay 0.
        for (int i = 0; i < periodParams.length; i++) {
            if (i < parmas1.size()) {
                periodParams[i] = Math.max(parmas1.get(i) - 1, 0);
            }
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] mResData, int lineNumber, PbStockRecord stockRecord) {
        List<String> titles = new ArrayList<>();
        // The first title is a blank placeholder, so value titles start at index 1.
        titles.add("");
        if (indexBean == null || indexBean.OutputId == null) {
            return titles;
        }
        List<String> outputIds = getFormattedOutputs();
        // Titles are produced only for lines that have both a label and a line. A lineNumber past
        // a line's length skips that line's title.
        int min = Math.min(outputIds.size(), mResData.length);
        for (int i = 0; i < min; i++) {
            if (lineNumber < mResData[i].length) {
                // An empty label shows the bare value; otherwise the title reads label: value. The
                // value is truncated to int and formatted with the record's price decimals and
                // price rate.
                titles.add(TextUtils.isEmpty(outputIds.get(i))?
                        PbViewTools.getStringByPrice((int) mResData[i][lineNumber], 0, stockRecord.PriceDecimal, stockRecord.PriceRate):
                        (outputIds.get(i) + ": " + PbViewTools.getStringByPrice((int) mResData[i][lineNumber], 0, stockRecord.PriceDecimal, stockRecord.PriceRate)));
            }

        }
        return titles;
    }

    @Override
    String getIndexName() {
        return "MA";
    }

    /**
     * 对参数进行分析，如果Output中有参数,则使用真正的参数，否则忽略该Output, 如m%3, 判断m3是否存在，存在则替换，否则不显示该线
     */
    public List<String> getFormattedOutputs() {
        List<String> outputs = new ArrayList<>();
        if (indexBean.OutputId == null) {
            return outputs;
        }
        // Labels without a percent mark are kept as they are. Labels with one go through
        // resolveParam and are dropped when it returns an empty string.
        for (String output : indexBean.OutputId) {
            if (output.contains(PERCENT_MARK)) {
                String result = resolveParam(output, PERCENT_MARK);
                if (!TextUtils.isEmpty(result)) {
                    outputs.add(result);
                }

            } else {
                outputs.add(output);
            }
        }
        return outputs;
    }

    private String resolveParam(String output, String mark) {
        if (output == null || output.isEmpty()) {
            return "";
        }
        int i1 = output.indexOf(mark);
        if (i1 == -1) {
            return output;
        }
        // Only the one character after the mark is read, as a 1-based parameter index, so m%3 asks
        // for UserParams.get(2). A non-digit there returns the label unchanged.
        String param = output.substring(i1+1, i1+2);
        try {
            Integer i = Integer.valueOf(param);
            // When the index is beyond the user parameter list, the label is returned with its
            // placeholder intact.
            if (indexBean.UserParams == null || indexBean.UserParams.size() < i) {
                return output;
            }
            int param2 = PbSTD.StringToInt(indexBean.UserParams.get(i-1));
            // A parameter that converts to 0 hides the line by returning an empty string.
            // Otherwise the placeholder is replaced with the parameter text, so m%3 with
            // UserParams {5, 10, 20} becomes m20.
            return param2 == 0?"":output.replace(mark+param, indexBean.UserParams.get(i-1));

        } catch (NumberFormatException e) {
            return output;
        }
    }
}
