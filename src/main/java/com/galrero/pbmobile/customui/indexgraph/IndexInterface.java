package com.galrero.pbmobile.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术指标：计算指标数据并给出画图所需的标题、坐标文字与起始位置。每个指标由
 * PbIndexManager 按 "&lt;IndexId&gt;Index" 类名创建
 */
public interface IndexInterface {

    /**
     * @return 各输出线的数据，每行一条线，按K线位置排列
     */
    double[][] getIndexData(int start, int count, ArrayList<PbKLineRecord> kLineData, int showNum);

    /**
     * @return 每条线开始有值的K线位置，长度为 lineCount
     */
    int[] getPeriodParams(int lineCount);

    /**
     * @return 标题：首项为指标名及参数，其后为各输出在 pos 处的数值
     */
    List<String> getTitles(double[][] indexData, int pos, PbStockRecord stockRecord);

    /**
     * @return 两个数值对应的纵坐标文字
     */
    String[] getYCoordinates(double first, double second, PbStockRecord stockRecord);

    /**
     * @return 是否画零轴
     */
    boolean drawZeroLine();

    /**
     * @return 固定的坐标上下限及最小范围，null 表示按数据自动计算
     */
    Pair<Pair<Double, Double>, Double> getRangeValue();
}
