/*
 * A plain holder: mTitle starts as null and both field ids in mStepVaules start at 0.
 */
package com.galrero.uimanager.data;

/**
 * One row of the funds (资金) panel on the order pages: a title and the two field ids whose
 * value is shown, the second one as backup.
 */
public class PbTradeZJRecord {
    public String mTitle;
    public int[] mStepVaules = new int[2];
}
