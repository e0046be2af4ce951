/*
 * Indicator named EMPTY with no data rows and a single-space title.
 */
package com.galrero.pbmobile.customui.indexgraph;

public class EMPTYIndex extends BaseIndexImpl {
    @Override
    String getIndexName() {
        return "EMPTY";
    }

    @Override
    protected String getTitelDigist() {
        return " ";
    }
}
