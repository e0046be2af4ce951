/*
 * Static numeric helpers for time-series indicators: weighted smoothing, exponential and simple
 * moving averages, mean absolute deviation, standard deviation, rolling sums, rolling highs and
 * lows, and a forward shift. SMA and AVEDEV overwrite the array they are given. The other methods
 * return a new array as long as the input, with unused slots left at zero. Many methods first find
 * the first nonzero sample and start there, so a run of leading zeros stays zero in the output. No
 * state is shared between calls.
 */
package com.galrero.uimanager.data.tools;

public final class PbAnalyseFunc {
    /**
     * Smooths in place: each slot from 1 to length-1 becomes (prev*(num-weight) + cur*weight)/num,
     * and value[0] is never changed. With num=3, weight=1 and {30,60}, slot 1 becomes (60+60+1)/3
     * = 40. The call does nothing when weight >= num.
     */
    static public void SMA(long[] value, int length, int num, int weight) {
        if (weight >= num)
            return;
        long preValue = value[0];
        for (int i = 1; i < length; i++) {
            // Adding num/2 before the integer division rounds a nonnegative blend to the nearest
            // whole number instead of truncating it.
            preValue = (preValue * (num - weight) + value[i] * weight + num / 2) / num;
            value[i] = preValue;
        }
    }

    static public void SMA(double[] value, int length, int num, int weight) {
        if (weight >= num)
            return;
        double preValue = value[0];
        for (int i = 1; i < length; i++) {
            // Unlike the long overload, no num/2 rounding term is added, since doubles need no
            // rounding.
            preValue = (preValue * (num - weight) + value[i] * weight) / num;
            value[i] = preValue;
        }
    }

    /**
     * Like SMA, but it uses weight m out of nday and starts at the first nonzero sample. It
     * returns all zeros unless nday > m >= 1.
     */
    static public double[] SMA2(double[] value, int nday, int m) {
        double[] result = new double[value.length];
        if (nday <= m || m < 1)
            return result;
        int start = 0;
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0) {
                start = i;
                break;
            }
        }

        double prevValue = value[start];
        int lastJ = start;
        // Warm-up pass: with nday=3, m=1 and start=0, only j=1 runs, giving (v1 + 2*v0)/3. That
        // value is stored at index 1, so output starts at start+nday-2. When nday=2 the loop does
        // not run and the seed itself is stored.
        for (int j = start + 1; j < start + nday - 1 && j < value.length; j++) {
            prevValue = (value[j] * m + prevValue * (nday - m)) / nday;
            lastJ = j;
        }

        // The slot at lastJ keeps the warm-up result, and this loop starts after it, so each
        // sample is folded in only once.
        result[lastJ] = prevValue;
        for (int j = lastJ + 1; j < value.length; j++) {
            prevValue = (value[j] * m + prevValue * (nday - m)) / nday;
            result[j] = prevValue;
        }
        return result;
    }

    /**
     * Exponential average with factor 2/(nday+1), seeded by the first nonzero sample. The seed
     * slot itself stays zero. With nday=3 (factor 0.5), a seed of 10 followed by 20 gives 15.
     */
    static public double[] EMA2(double[] value, int nday) {
        double[] result = new double[value.length];
        if (nday < 1)
            return result;
        int start = 0;
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0) {
                start = i;
                break;
            }
        }

        double lastValue = value[start];
        for (int j = start + 1; j < value.length; j++) {
            lastValue = lastValue + 2.0f * (value[j] - lastValue) / (nday + 1);
            result[j] = lastValue;
        }
        return result;
    }

    /**
     * Same recurrence as the double overload. Each long sample is widened to double before
     * blending.
     */
    static public double[] EMA2(long[] value, int nday) {
        double[] result = new double[value.length];
        if (nday < 1)
            return result;
        int start = 0;
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0) {
                start = i;
                break;
            }
        }

        double lastValue = value[start];
        for (int j = start + 1; j < value.length; j++) {
            lastValue = lastValue + 2.0f * (value[j] - lastValue) / (nday + 1);
            result[j] = lastValue;
        }
        return result;
    }

    /**
     * Simple moving average over nday samples starting at the first nonzero one. The first nday-1
     * slots from start stay zero, and it returns all zeros when nday < 1.
     */
    static public double[] MA2(double[] value, int nday) {
        double[] result = new double[value.length];
        if (nday < 1)
            return result;
        int start = 0;
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0) {
                start = i;
                break;
            }
        }
        double avgValue = 0.0f;
        for (int j = start; j < start + nday - 1 && j < value.length; j++) {
            avgValue = avgValue + value[j];
        }
        // The running sum adds the newest sample, writes the mean, then drops the oldest, so it
        // always holds the next window's first nday-1 samples. For 0,2,4,6,8 with nday=3
        // (start=1), the pre-sum is 6, result[3]=12/3=4, the sum becomes 10, and result[4]=18/3=6.
        for (int j = (start + nday - 1); j < value.length; j++) {
            avgValue = avgValue + value[j];
            result[j] = avgValue / nday;
            avgValue = avgValue - value[j - nday + 1];
        }

        return result;
    }

    /**
     * Same running-sum average as the double overload, but it has no guard on nday.
     */
    static public double[] MA2(long[] value, int nday) {
        int start = 0;
        double[] result = new double[value.length];
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0L) {
                start = i;
                break;
            }
        }
        double avgValue = 0;
        for (int j = start; j < start + nday - 1 && j < value.length; j++) {
            avgValue = avgValue + value[j];
        }
        for (int j = (start + nday - 1); j < value.length; j++) {
            avgValue = avgValue + value[j];
            result[j] = avgValue / nday;
            avgValue = avgValue - value[j - nday + 1];
        }
        return result;
    }

    /**
     * 从第一个数据开始计算的移动平均，不跳过开头的0值
     */
    static public double[] MA3(long[] value, int nday) {
        // Because start is fixed at 0, leading zeros are averaged in, and slots 0..nday-2 stay
        // zero.
        double[] result = new double[value.length];
        double avgValue = 0;
        for (int j = 0; j < 0 + nday - 1 && j < value.length; j++) {
            avgValue = avgValue + value[j];
        }
        for (int j = nday - 1; j < value.length; j++) {
            avgValue = avgValue + value[j];
            result[j] = avgValue / nday;
            avgValue = avgValue - value[j - nday + 1];
        }
        return result;
    }

    /**
     * Weighted smoothing T[n] = rate*D[n] + (1-rate)*T[n-1], seeded at the first nonzero sample;
     * earlier slots stay zero. With rate 0.2, a seed of 10 followed by 20 gives 12.
     */
    final static public double[] DMA(double[] Data, double rate) {

        int nFirst = 0;
        for (int n = 0; n < Data.length; n++) {
            if (Data[n] != 0) {
                nFirst = n;
                break;
            }
        }

        double[] TmpDate = new double[Data.length];
        TmpDate[nFirst] = Data[nFirst];
        for (int n = nFirst + 1; n < Data.length; n++) {
            TmpDate[n] = rate * Data[n] + (1 - rate) * TmpDate[n - 1];
        }
        return TmpDate;
    }

    // 两阶段的 平均绝对偏差
    final static public void AVEDEV(int[] value, int nCount, int nMAN) {
        // Replaces each slot from nMAN-1 to nCount-1 with the rounded mean absolute deviation of
        // the nMAN values ending there. The windows are walked from the end backwards, so each
        // write lands at an index that no later, lower window reads. For {1,3} with nMAN=2, the
        // mean is (4+1)/2=2 and the result is (1+1+1)/2=1.
        if (nCount < 2)
            return;
        if (nMAN < 2)
            return;

        long Sn = 0;
        long Avg = 0;

        //求平均数
        int nStart = nCount - 1;
        int n;
        int m;
        int nCompare = nCount - nMAN;
        for (m = nCompare; m >= 0; m--) {
            int nStart2 = nStart;
            Sn = 0;
            for (n = 0; n < nMAN; n++) {
                Sn = Sn + value[nStart2];
                nStart2--;
            }
            Avg = (Sn + nMAN / 2) / nMAN;

            //求和计算
            nStart2 = nStart;
            Sn = 0;
            for (n = 0; n < nMAN; n++) {
                long tmp = Math.abs(value[nStart2] - Avg);
                Sn = Sn + tmp;
                nStart2--;
            }
            Sn = Sn + nMAN / 2;
            Sn = Sn / nMAN;
            value[nStart] = (int) Sn;
            nStart--;
        }

        // Clears the leading slots that have no full window. When nCount < nMAN the outer loop
        // does not run, and only the last slot is left as it was.
        int nFirst = Math.min(nCount, nMAN) - 1;
        for (n = 0; n < nFirst; n++) {
            value[n] = 0;
        }
    }

    /**
     * Same backward in-place windowing as the int overload, but sums and results stay in long.
     */
    final static public void AVEDEV(long[] value, int nCount, int nMAN) {
        if (nCount < 2)
            return;
        if (nMAN < 2)
            return;

        long Sn = 0;
        long Avg = 0;
        //求平均数
        int nStart = nCount - 1;
        int n;
        int m;
        int nCompare = nCount - nMAN;
        for (m = nCompare; m >= 0; m--) {
            int nStart2 = nStart;
            Sn = 0;
            for (n = 0; n < nMAN; n++) {
                Sn += value[nStart2];
                nStart2--;
            }
            Avg = (Sn + nMAN / 2) / nMAN;

            //求和计算
            nStart2 = nStart;
            Sn = 0;
            for (n = 0; n < nMAN; n++) {
                long tmp = Math.abs(value[nStart2] - Avg);
                Sn = Sn + tmp;
                nStart2--;
            }
            Sn = Sn + nMAN / 2;
            Sn = Sn / nMAN;
            value[nStart] = Sn;
            nStart--;
        }

        int nFirst = Math.min(nCount, nMAN) - 1;
        for (n = 0; n < nFirst; n++) {
            value[n] = 0;
        }
    }

    // 算标准差
    static public final long[] STD(long[] value, int nCount, int nMAN) {
        // Rolling sample standard deviation over nMAN values, written at the last index of each
        // window, from nCount-1 down to nMAN-1. Earlier slots stay zero.
        long[] sSTD = new long[nCount];
        long SSn = 0;
        long Sn = 0;

        //求平均数
        int nStart = nCount - nMAN;
        int n;

        for (int m = nCount - 1; nStart >= 0; m--) {
            int nStart2 = nStart;
            SSn = 0;
            Sn = 0;
            for (n = 0; n < nMAN; n++) {
                SSn += value[n + nStart2] * value[n + nStart2];
                Sn += value[n + nStart2];
            }
            // Uses sqrt((n*SS - S*S)/n/(n-1)) in long arithmetic, so the variance is truncated
            // before the square root. The 0.5 is added inside the root. For {1,3}: (20-16)/2/1 =
            // 2, sqrt(2.5) ≈ 1.58, which truncates to 1.
            sSTD[m] = (long) Math.sqrt((Math.abs((nMAN * SSn) - (Sn * Sn)) / nMAN) / (nMAN - 1) + 0.5);
            nStart--;
        }
        return sSTD;
    }

    /**
     * Averages column i across all rows for i below numCount. Each row must have at least numCount
     * entries.
     */
    static public final double[] AVARAGE(double[][] value, int numCount) {
        double[] newValue = new double[numCount];
    	for(int i=0; i<numCount; i++){
    		for(int j=0; j<value.length; j++){
    			newValue[i] += value[j][i];
    		}
    		newValue[i] /= value.length;
    	}
    	return newValue;
    }
    

    

    // 固定数值个数
    static public final long[] SUM(int[] value, int nCount, int n) {
        // Rolling sum of the last n values, written from index n-1 up to nCount-1. It returns all
        // zeros when the array length is at most n. For 1,2,3,4 with n=3: result[2]=6 and
        // result[3]=6+4-1=9.
        long[] result = new long[value.length]; // 存放结果值
        int Sn = 0;
        if (value.length <= n)
            return result;

        if (value.length < n) {
            result[0] = value[0];
            for (int i = 1; i < value.length; i++) {
                result[i] = result[i - 1] + value[i];
            }
        } else {
            for (int m = 0; m < n; m++) {
                Sn += value[m];
            }

            result[n - 1] = Sn;
            int mn = 0;
            // Each step slides the window by adding value[m] and dropping value[m-n], so it does
            // O(1) work per index.
            for (int m = n; m < nCount; m++) {
                mn = m - n;
                result[m] = result[m - 1] + value[m] - value[mn];
            }
        }

        return result;
    }

    static public final long[] SUM(long[] value, int nCount, int n) {
        long Sn = 0;
        long[] result = new long[value.length]; // 存放结果值

        // When the array is shorter than n, this returns a plain running total instead of a
        // windowed sum.
        if (value.length < n) {
            result[0] = value[0];
            for (int i = 1; i < value.length; i++) {
                result[i] = result[i - 1] + value[i];
            }
        } else {
            for (int m = 0; m < n; m++) {
                Sn += value[m];
            }

            result[n - 1] = Sn;
            int mn = 0;
            for (int m = n; m < nCount; m++) {
                mn = m - n;
                result[m] = result[m - 1] + value[m] - value[mn];
            }
        }

        return result;
    }

    static public final double[] SUM(double[] value, int nCount, int n) {
        double Sn = 0;
        double[] result = new double[value.length]; // 存放结果值

        if (value.length < n) {
            result[0] = value[0];
            for (int i = 1; i < value.length; i++) {
                result[i] = result[i - 1] + value[i];
            }
        } else {
            for (int m = 0; m < n; m++) {
                Sn += value[m];
            }

            result[n - 1] = Sn;
            int mn = 0;
            for (int m = n; m < nCount; m++) {
                mn = m - n;
                result[m] = result[m - 1] + value[m] - value[mn];
            }
        }

        return result;
    }

    /**
     * Prefix sums over the first nCount entries. result[0] is always set, so the array must be
     * nonempty.
     */
    static public final double[] SUM0(double[] value, int nCount) {
        double[] result = new double[value.length]; // 存放结果值
        result[0] = value[0];
        for (int i = 1; i < nCount; i++) {
            result[i] = result[i - 1] + value[i];
        }
        return result;
    }

    //有0的数据都过滤
    static public final double[] HHV2(long[] value, int nday) {
    	// Rolling highest value over nday samples starting at the first nonzero one. nday=0 gives
    	// the running maximum since start, and a negative nday gives all zeros.
    	int start = 0;
        double[] result = new double[value.length];
        for(int n = 0; n < value.length; n++) {
        	if(value[n] != 0){
        		start = n;
        		break;
        	}
        }
        if (nday < 0) {
            return result;
        } else if (nday == 0) {
            double lastResult = value[start];
            for (int j = start; j < value.length; j++) {
                lastResult = (value[j] >= lastResult) ? value[j] : lastResult;
                result[j] = lastResult;
            }
        } else {
            double lastResult = value[start];
            double hvalue = 0.0f; // 最大值!
            int maxValueLocation = start;
            int Count = start;
            for (int j = start; j < start + nday && j < value.length; j++) {
                hvalue = value[j];
                if (hvalue >= lastResult) {
                    lastResult = hvalue;
                    maxValueLocation = j;
                }
                result[j] = lastResult;
            }
            // The index of the current maximum is kept so that only the new sample needs comparing
            // while the maximum is still in the window. Using >= moves that index to the latest
            // tie, which keeps it in the window longer.
            for (int i = start + nday; i < value.length; i++) {
                if (maxValueLocation > (i - nday)) {// 最大值不在第一个
                    hvalue = value[i];
                    if (hvalue >= lastResult) {
                        lastResult = hvalue;
                        maxValueLocation = i;
                    }
                    result[i] = lastResult;
                } else {// 最大值在第一个
                    // The maximum has just left the window, so the window i-nday+1..i is
                    // rescanned. For 5,1,2,3 with nday=3, at i=3 the 5 drops out and the rescan of
                    // 1,2,3 yields 3.
                    maxValueLocation = i - nday + 1;
                    lastResult = value[maxValueLocation];
                    Count = (i - nday + 2);
                    for (int k = Count; k <= i; k++) {
                        hvalue = value[k];
                        if (hvalue >= lastResult) {
                            lastResult = hvalue;
                            maxValueLocation = k;
                        }
                    }
                    result[i] = lastResult;
                }

            }
        }
        return result;
    }
    
  //有0的数据都过滤
    static public final double[] LLV2(long[] value, int nday) {
    	// Mirror of HHV2 using the lowest value. The position of the minimum decides when the
    	// window must be rescanned.
    	int start = 0;
        double[] result = new double[value.length];
        for(int n = 0; n < value.length; n++) {
        	if(value[n] != 0){
        		start = n;
        		break;
        	}
        }
        if (nday < 0) {
            return result;
        } else if (nday == 0) {
            double lastResult = value[start];
            for (int j = start; j < value.length; j++) {
                lastResult = (value[j] <= lastResult) ? value[j] : lastResult;
                result[j] = lastResult;
            }
        } else {
        	double lastResult = value[start];
            double lvalue = 0.0f; // 最小值!
            int minValueLocation = start;
            int Count = start;
            for (int j = start; j < start + nday && j < value.length; j++) {
                lvalue = value[j];
                if (lvalue <= lastResult) {
                    lastResult = lvalue;
                    minValueLocation = j;
                }
                result[j] = lastResult;
            }
            for (int i = start + nday; i < value.length; i++) {
                if (minValueLocation > (i - nday)) {// 最小值不在第一个
                    lvalue = value[i];
                    if (lvalue <= lastResult) {
                        lastResult = lvalue;
                        minValueLocation = i;
                    }
                    result[i] = lastResult;
                } else {// 最小值在第一个
                    minValueLocation = i - nday + 1;
                    lastResult = value[minValueLocation];
                    Count = (i - nday + 2);
                    for (int k = Count; k <= i; k++) {
                        lvalue = value[k];
                        if (lvalue <= lastResult) {
                            lastResult = lvalue;
                            minValueLocation = k;
                        }
                    }
                    result[i] = lastResult;
                }

            }
        }
        return result;
    }
    // 取M个周期之后的数据，M为负时按0处理
    static public final double[] REFX(double[] value, int nCount, int M) {
        // result[i] = value[i+M] for i below nCount, with the last M slots zero. With M=2 and
        // nCount=5, result[0]=value[2] and result[3]=result[4]=0. It returns all zeros when nCount
        // < M.
        int NM = 0;
        double[] result = new double[value.length]; // 存放结果值

        if (nCount < M)
            return result;

        for (int i = 0; i < nCount; i++) {
            NM = (M < 0 ? 0 : M) + i;

            if ((NM) < nCount)
                result[i] = value[NM];
            else
                result[i] = 0.0f;
        }
        return result;
    }
}
