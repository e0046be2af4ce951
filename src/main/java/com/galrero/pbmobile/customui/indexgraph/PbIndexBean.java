/*
 * Holds the configuration of one chart indicator as strings: its type, id, default and user
 * parameters, input hints, output labels and types, and horizontal line levels. Static helpers
 * translate between the internal id EMPTY and the Chinese display name for no indicator.
 * getHorizontalLinesArray turns the line levels into numbers.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.List;

/**
 * @brief 指标单个指标数据
 */
public class PbIndexBean {
    public static final int TYPE_TITLE = -1;
    /**
     * 主指标
     */
    public static final int TYPE_MAIN_INDICATOR = 0;
    /**
     * 副指标
     */
    public static final int TYPE_SUB_INDICATOR = 1;
    // 0：主指标；1：副指标；-1：主指标和副指标共用标题
    public int type;
    public String IndexId;          // 指标英文名称（唯一标识）
    public List<String> DefaultParams;     // 默认参数
    /**
     * In MAIndex, a %n placeholder in an output label refers to the n-th entry here, counting from
     * 1, and a zero value there hides that line.
     */
    public List<String> UserParams;        // 用户参数
    public List<String> PrevHint;          // 文本框前面的提示
    public List<String> NextHint;          // 文本框后面的提示
    /**
     * Labels shown before each output value in the titles, in the same order as the computed
     * lines.
     */
    public List<String> OutputId;          // 输出结果列表
    public List<String> OutputType;        // 输出结果类型列表

    /**
     * Kept as text; getHorizontalLinesArray converts each entry to a double.
     */
    public List<String> HorizontalLines;   // 指标水平线

    /**
     * String codes for OutputType entries, such as L for a plain line.
     */
    public interface OUTPUT_TYPE {
        public final static String CIRCLEDOT = "CIRCLEDOT";
        public final static String DEFAULT_LINE = "L";
        public final static String COLORSTICK = "COLORSTICK";
        public final static String VOLSTICK = "VOLSTICK";
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setIndexId(String indexId) {
        IndexId = indexId;
    }

    public String getIndexId() {
        return IndexId;
    }
    /**
     * Maps the Chinese no-indicator name to EMPTY and returns any other id unchanged.
     * getIndexNameByIndexId does the reverse, so the pair round-trips.
     */
    public static String getEnglishIndexIdByChinese(String indexId) {
        return "无指标".equals(indexId)? "EMPTY": indexId;
    }

    public static String getIndexNameByIndexId(String indexId) {
        return "EMPTY".equals(indexId)? "无指标": indexId;
    }

    /**
     * Returns false only for EMPTY; a null id gives true.
     */
    public static boolean isSetEnable(String indexId) {
        return !"EMPTY".equals(indexId);
    }

    public void setDefaultParams(List<String> defaultParams) {
        DefaultParams = defaultParams;
    }

    public List<String> getDefaultParams() {
        return DefaultParams;
    }

    public void setUserParams(List<String> userParams) {
        UserParams = userParams;
    }

    public List<String> getUserParams() {
        return UserParams;
    }

    public void setPrevHint(List<String> prevHint) {
        PrevHint = prevHint;
    }

    public List<String> getPrevHint() {
        return PrevHint;
    }

    public void setNextHint(List<String> nextHint) {
        NextHint = nextHint;
    }

    public List<String> getNextHint() {
        return NextHint;
    }

    public void setOutputId(List<String> outputId) {
        OutputId = outputId;
    }

    public List<String> getOutputId() {
        return OutputId;
    }

    public void setOutputType(List<String> outputType) {
        OutputType = outputType;
    }

    public List<String> getOutputType() {
        return OutputType;
    }

    public void setHorizontalLines(List<String> horizontalLines) {
        HorizontalLines = horizontalLines;
    }

    public List<String> getHorizontalLines() {
        return HorizontalLines;
    }

    public double[] getHorizontalLinesArray() {
        // A null list returns an empty array rather than null, so callers can loop over the result
        // without a check.
        if (HorizontalLines == null) {
            return new double[0];
        }
        double[] result = new double[HorizontalLines.size()];
        for (int i = 0; i < HorizontalLines.size(); i++) {
            result[i] = PbSTD.StringToDouble(HorizontalLines.get(i));
        }
        return result;
    }
}
