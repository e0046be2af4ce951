/*
 * Orders crash log beans by id from highest to lowest, so a sorted list starts with the newest id.
 */
package com.galrero.pbmobile.settings.bean;

import java.util.Comparator;

/**
 * bean 比较器，比较 id 大小
 */

public class PbLogComparator implements Comparator<PbCrashLogBean> {

    @Override
    public int compare(PbCrashLogBean o1, PbCrashLogBean o2) {
        // A smaller id sorts after a larger one: ids 3 and 5 give 1, so 5 comes before 3.
        if (o1.id < o2.id) {
            return 1;
        } else if (o1.id > o2.id) {
            return -1;
        } else {
            return 0;
        }
    }
}
