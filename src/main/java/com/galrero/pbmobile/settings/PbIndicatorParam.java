/*
 * Holds one tunable parameter of an indicator: its hints, its default value, the user's value, and
 * a numeric range read from the hint text. The constructor parses the range from prevHint and
 * tries nextHint only if that fails. checkUserParamValid then tests userParam against the range.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

public class PbIndicatorParam {
    public String indicatorId = null;
    public String prevHint = null;
    public String nextHint = null;
    public String defaultParam = null;
    public String userParam = null;
    /**
     * Both stay 0 when neither hint yields a range, which leaves a range of 0 to 0.
     */
    public double paramMinValue = 0;
    public double paramMaxValue = 0;

    public PbIndicatorParam(String indicatorId, String prevHint, String nextHint, String defaultParam, String userParam) {
        this.indicatorId = indicatorId;
        this.prevHint = prevHint;
        this.nextHint = nextHint;
        this.defaultParam = defaultParam;
        this.userParam = userParam;
        if (! parseRange(prevHint)) {
            parseRange(nextHint);
        }
    }

    /**
     * Takes the text between the first '(' and the first ')', which must split on " -- " into
     * exactly two parts. Example: "(1 -- 100)" gives a min of 1 and a max of 100. Without both
     * brackets in that order, or with another separator, it returns false and leaves the fields
     * unchanged.
     */
    private boolean parseRange(String hint) {
        boolean ret = false;
        if (!TextUtils.isEmpty(hint)) {
            int left = hint.indexOf('(');
            int right = hint.indexOf(')');
            if (left >= 0 && right > left) {
                String strRange = hint.substring(left + 1, right);
                String[] array = strRange.split(" -- ");
                if (array != null && array.length == 2) {
                    paramMinValue = PbSTD.StringToDouble(array[0]);
                    paramMaxValue = PbSTD.StringToDouble(array[1]);
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean checkUserParamValid() {
        boolean ret = false;
        if (null != userParam && !userParam.isEmpty()) {
            double value = PbSTD.StringToDouble(userParam);
            // Both bounds are inclusive: with a range of 1 to 100, the values 1 and 100 pass,
            // while 0 and 101 fail. A null or empty userParam fails.
            if (!(value < paramMinValue) &&
                    !(value > paramMaxValue)) {
                ret = true;
            }
        }
        return ret;
    }
}
