/*
 * Base class for the chart indicators. The no-argument constructor looks up the indicator's
 * PbIndexBean in PbIndexManager under the name returned by getIndexName. The other methods read
 * that bean's UserParams and OutputId. Subclasses override getIndexData to turn K-line records
 * into one double array per output, and most override the decimal/rate overloads of getTitles and
 * getYCoordinates. The PbStockRecord overloads here forward the stock's PriceDecimal and PriceRate
 * into those overloads.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标计算
 */
public abstract class BaseIndexImpl implements IndexInterface {

    /**
     * Null when the manager has no entry for the name; every method in this class that reads it
     * checks for null first.
     */
    PbIndexBean indexBean;

    static final String EMPTY_TEXT = "";
    static final int ZERO_VALUE = 0;
    static final int DIGITS_TWO = 2;
    static final int DIGITS_THREE = 3;

    abstract String getIndexName();

    /**
     * getIndexName is called during superclass construction, before any subclass field is
     * initialised, so implementations must return a constant as the shown ones do.
     */
    public BaseIndexImpl() {
        indexBean = PbIndexManager.getInstance().getIndexByID(getIndexName());
    }

    public BaseIndexImpl(PbIndexBean indexBean) {
        this.indexBean = indexBean;
    }

    @Override
    public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {
        // Returns no output rows; a subclass without its own override, such as EMPTYIndex, has
        // nothing to draw.
        return new double[0][];
    }

    @Override
    public List<String> getTitles(double[][] indexData, int pos, PbStockRecord stockRecord) {
        return getTitles(indexData, pos, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    public String[] getOutPutIds() {
        if(indexBean != null && indexBean.OutputId != null) {
            String[] id = new String[indexBean.OutputId.size()];
            return indexBean.OutputId.toArray(id);
        } else {
            return new String[0];
        }
    }

    /**
     *  获取存储完整数据指定指标的开始位置
     */
    @Override
    public int[] getPeriodParams(int param) {
        // Each entry is the user parameter minus one, floored at 0, and is 0 when the bean, its
        // params or that position is missing; UserParams ["14","6"] with param 3 gives [13, 5, 0].
        int[] periodParams = new int[param];
        if(indexBean != null && indexBean.UserParams != null) {
            for(int i=0; i<param; i++) {
                if(i<indexBean.UserParams.size()) {
                    periodParams[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i))-1, 0);
                } else {
                    periodParams[i] = 0;
                }
            }
        }
        return periodParams;
    }

    public int[] getUserParmas() {
        if (indexBean != null && indexBean.UserParams != null) {
            int[] mUserParams = new int[indexBean.UserParams.size()];
            for (int i = 0; i < indexBean.UserParams.size(); i++) {
                // Each value is parsed and truncated to int; subclasses test the length of this
                // array to decide whether enough parameters exist.
                mUserParams[i] = (int) PbSTD.StringToValue(indexBean.UserParams.get(i));
            }
            return mUserParams;
        } else {
            return new int[0];
        }
    }

    @Override
    public String[] getYCoordinates(double min, double max, PbStockRecord stockRecord) {
        return getYCoordinates(min, max, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    /**
     * 首项为指标名及参数，其后为各输出的 名字: 数值
     */
    protected List<String> getTitles(double[][] lists, int pos, int decimal, int rate) {
        List<String> desc = new ArrayList<>();
        desc.add(getTitelDigist());
        if(indexBean != null && indexBean.OutputId != null) {
            List<String> outName = indexBean.OutputId;
            // Names and series are paired by position up to the shorter list, so an unmatched name
            // or series is left out.
            int len = Math.min(outName.size(), lists.length);
            for(int i=0; i<len; i++) {
                // A pos past the end of a series skips that entry instead of throwing.
                if(pos < lists[i].length) {
                    // Values are truncated to long before formatting; an empty output name gives
                    // the bare number.
                    desc.add(TextUtils.isEmpty(outName.get(i)) ?
                            PbSTD.DataToString((long)lists[i][pos], decimal, rate) :
                            outName.get(i) + ": " +PbSTD.DataToString((long)lists[i][pos], decimal, rate));
                }
            }
        }
        return desc;
    }

    /**
     * 指标名及参数，ex: DMA  (10,50,10)
     */
    protected String getTitelDigist() {
        if(indexBean != null && indexBean.UserParams != null) {
            List<String> userParam = indexBean.UserParams;
            StringBuilder sb = new StringBuilder();
            sb.append(indexBean.IndexId);
            sb.append("  ");
            for(int i=0; i<userParam.size(); i++) {
                String key = userParam.get(i);
                // With one parameter both checks hold, so IndexId "CCI" with ["14"] gives "CCI
                // (14)"; an empty list gives "CCI  " with no parentheses.
                if(i == 0) {
                    sb.append("(");
                }
                if(i == userParam.size()-1) {
                    sb.append(key);
                    sb.append(")");
                } else {
                    sb.append(key);
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }


    /**
     * 最小值和最大值的坐标文字
     */
    protected String[] getYCoordinates(double minY, double maxY, int decimal, int rate) {
        // Index 0 is the minimum label and index 1 the maximum, each truncated to long first.
        String[] desc = new String[]{PbSTD.DataToString((long)minY, decimal, rate),
                PbSTD.DataToString((long)maxY, decimal, rate)};

        return desc;
    }

    @Override
    public boolean drawZeroLine() {
        return false;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return null;
    }
}
