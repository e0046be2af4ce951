/*
 * Static helpers shared by the index classes. The getXxxArray methods pull one price field from
 * the first range K-line records into a long array, which the index formulas then consume. The
 * changeXxx methods convert between long, int and double matrices, and trimData zeroes leading
 * values. getBandPrices marks local high and low turning points within a window, and the two
 * scientificNotation2String overloads format numbers for display.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbKLineRecord;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexCaculator {


    /**
     * 判断最高与最低价
     *
     * @param start     开始的位置
     * @param range     判断的范围
     * @param records   数据K线数据
     * @param periodNum 判断的周期
     * @return 判断的结果
     */
    public static double[][] getBandPrices(int start, int range, ArrayList<PbKLineRecord> records, int periodNum) {
        // 带宽值 计算
        int bandwidth = PbContractDetailUtil.getBandHighLowPriceBandRate();
        // The band is a percentage of the period and is then clamped. For example, periodNum 100
        // and a rate of 10 give 10. The lower clamp is checked first, so when periodNum/2 is below
        // MIN_BAND_KLINE_NUM the minimum wins.
        bandwidth = periodNum * bandwidth / 100;
        int maxbandwidth = periodNum / 2;
        if (bandwidth < PbAppConstants.MIN_BAND_KLINE_NUM) {
            bandwidth = PbAppConstants.MIN_BAND_KLINE_NUM;
        } else if (bandwidth > maxbandwidth) {
            bandwidth = maxbandwidth;
        }


        //默认无点
        double[] topArray = new double[range];
        double[] bottomArray = new double[range];


        // The zero-filled arrays mean no point at any position, so callers get a correctly sized
        // result even when nothing can be judged.
        if (bandwidth <= 0 || range < 1) {
            return new double[][]{topArray, bottomArray};
        }


        long[] highArray = getHighArray(range, records);
        long[] lowArray = getLowArray(range, records);


        // 窗口结束的位置
        int end = start + periodNum - 1;
        // The scan window [start, end] is cut to the data, but the neighbour comparison below may
        // still look past end, up to range-1.
        if (end >= range) {
            end = range - 1;
        }

        // 同一价格在一个带宽范围内只记录一个最高或最低点

        HashMap<Long, Integer> topTable = new HashMap<Long, Integer>();
        HashMap<Long, Integer> bottomTable = new HashMap<Long, Integer>();

        int current = start;

        while (current <= end) {


            // 相等要跳过，不是最值
            if (highArray[current] != lowArray[current]) {


                // 根据带宽窗口大小，得到第一个应当判断最值的位置
                int first = current - bandwidth;
                // The comparison window is current ± bandwidth, clipped to [0, range-1].
                if (first < 0)
                    first = 0;

                // 根据带宽窗口大小，得到最后一个应当判断最值的位置
                int last = current + bandwidth;
                if (last >= range)
                    last = range - 1;


                // 假定开始就是大头点
                boolean isTop = true;


                // 前面有比该current大的值
                for (int i = first; i < current; i++) {
                    //当前的
                    if (highArray[i] > highArray[current]) {
                        // Only a strictly greater high disqualifies a bar. A neighbour with an
                        // equal high still lets it count as a top, and that tie is resolved by the
                        // table check below.
                        isTop = false;
                        break;
                    }
                }

                // 不是局部大头，无需再判断了，不是最高点，后面无验证的必要性。只能左右都低，才是真的高点
                for (int i = current + 1; isTop && i <= last; i++) {
                    if (highArray[i] > highArray[current]) {
                        isTop = false;
                        break;
                    }
                }

                // 验证与该最值相同位置及其带宽所占区域是否已经有最值点了
                //如果相等则按规则来说另一个就应该不是最值，反之。
                if (isTop) {
                    // This suppresses a repeat of the same high price within bandwidth bars after
                    // the last recorded top. For example, with a top of price 500 at index 10 and
                    // bandwidth 3, an equal-price candidate at 12 is dropped because 12 <= 13. A
                    // candidate at 14 is kept and replaces the table entry.
                    Integer index = topTable.get(highArray[current]);
                    if (index != null) {
                        if (current <= index + bandwidth) {
                            isTop = false;
                        }
                    }
                }


                if (isTop) {
                    topArray[current] = highArray[current];
                    topTable.put(highArray[current], current);
                }


                // 假定开始就是小头点
                boolean isBottom = true;


                // 前面有比该current小的值
                for (int i = first; i < current; i++) {
                    //当前的
                    if (lowArray[i] < lowArray[current]) {
                        isBottom = false;
                        break;
                    }
                }

                // 不是局部小底，无需再判断了，不是最低点，后面无验证的必要性。只能左右都高，才是真的低点
                for (int i = current + 1; isBottom && i <= last; i++) {
                    if (lowArray[i] < lowArray[current]) {
                        isBottom = false;
                        break;
                    }
                }

                // 验证与该位置及其带宽所占区域是否已经有小底点了
                //如果相等则按规则来说另一个就应该不是最值，反之。
                if (isBottom) {
                    // This is the same duplicate rule as for tops, keyed by the low price.
                    Integer index = bottomTable.get(lowArray[current]);
                    if (index != null) {
                        if (current <= index + bandwidth) {
                            isBottom = false;
                        }
                    }
                }

                if (isBottom) {
                    bottomArray[current] = lowArray[current];
                    bottomTable.put(lowArray[current], current);
                }
            }


            current++;


        }
        return new double[][]{topArray, bottomArray};
    }


    /**
     * The (int) cast keeps only the low 32 bits, so a long outside the int range changes value.
     */
    public static int[][] changeLongArrayToIntArray(long[][] longArray) {
        int[][] intArray = new int[longArray.length][];
        for (int m = 0; m < longArray.length; m++) {
            intArray[m] = new int[longArray[m].length];
            for (int n = 0; n < longArray[m].length; n++) {
                intArray[m][n] = (int) longArray[m][n];
            }
        }
        return intArray;
    }


    /**
     * This reads indexes 0 to range-1, so records must hold at least range entries or get throws.
     */
    public static long[] getCloseArray(int range, ArrayList<PbKLineRecord> earlyRecord) {
        long[] records = new long[range];
        for (int i = 0; i < range; i++) {
            records[i] = earlyRecord.get(i).close;
        }
        return records;
    }

    public static long[] getHighArray(int range, ArrayList<PbKLineRecord> earlyRecord) {
        long[] records = new long[range];
        for (int i = 0; i < range; i++) {
            records[i] = earlyRecord.get(i).high;
        }
        return records;
    }

    public static long[] getLowArray(int range, ArrayList<PbKLineRecord> earlyRecord) {
        long[] records = new long[range];
        for (int i = 0; i < range; i++) {
            records[i] = earlyRecord.get(i).low;
        }
        return records;
    }

    public static long[] getOpenArray(int range, ArrayList<PbKLineRecord> earlyRecord) {
        long[] records = new long[range];
        for (int i = 0; i < range; i++) {
            records[i] = earlyRecord.get(i).open;
        }
        return records;
    }


    public static int[][] changeDoubleArrayToIntArray(double[][] values) {

        int[][] results = new int[values.length][];
        for (int i = 0; i < values.length; i++) {
            results[i] = new int[values[i].length];
            for (int j = 0; j < values[i].length; j++) {
                // The cast truncates toward zero, for example 2.9 becomes 2 and -2.9 becomes -2.
                // NaN becomes 0.
                results[i][j] = (int) values[i][j];
            }
        }

        return results;
    }


    public static double[][] changeLongArrayToDoubleArray(long[][] values) {
        double[][] results = new double[values.length][];
        for (int m = 0; m < values.length; m++) {
            results[m] = new double[values[m].length];
            for (int n = 0; n < values[m].length; n++) {
                results[m][n] = (double) values[m][n];
            }
        }
        return results;
    }

    public static double[][] changeIntArrayToDoubleArray(int[][] values) {
        double[][] results = new double[values.length][];
        for (int m = 0; m < values.length; m++) {
            results[m] = new double[values[m].length];
            for (int n = 0; n < values[m].length; n++) {
                results[m][n] = (double) values[m][n];
            }
        }
        return results;
    }

    public static double[] changeLongToDouble(long[] values) {
        double[] results = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            results[i] = (double) values[i];
        }
        return results;
    }


    /**
     * 将前面的几位置零。
     */
    public static void trimData(double[] values, int count) {
        // A count larger than the array stops at its end instead of throwing, and a count of 0 or
        // less leaves values untouched.
        for (int i = 0; i < count; i++) {
            if (i >= values.length) {
                break;
            }
            values[i] = 0;
        }
    }

    /**
     * 将一个数格式化为非科学计数的字符串
     * @param data 要格式化的值
     * @param precision 精度 保留位数（四舍五入）
     */
    public static String scientificNotation2String(Double data, int precision) {
        //格式化对象  
        NumberFormat nf = NumberFormat.getInstance();
        // NumberFormat.getInstance uses the default locale, so the decimal separator follows the
        // device locale. Grouping is off to avoid separators such as 1,234.
        nf.setGroupingUsed(false);//不使用分组分隔符  
        nf.setMaximumFractionDigits(precision);
        return nf.format(data);
    }

    /**
     * 将一个数格式化为保留两位小数的字符串
     * @param data 要格式化的值
     */
    public static String scientificNotation2String(Double data) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 becomes "0.12", and it always shows
        // two decimals, for example 3 becomes "3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(data);
    }

    /**
     * 判断非数字
     */
    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }
}
