/*
 * Checks that PbTradeLocalRecord.copy takes its own values from an order, so that clearing the
 * source afterwards leaves the copy intact. It also checks that clear resets strings to empty, not
 * null, and resets the char and int flags to zero.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbTradeLocalRecordTest {

    @Test
    public void aCopiedOrderSurvivesClearingTheSourceAndClearLeavesNothingBehind() {
        PbTradeLocalRecord order = new PbTradeLocalRecord();
        order.mStockCode = "10004321";
        order.mMarketCode = "SHQQ-A";
        order.mWTPrice = "0.1234";
        order.mWTSL = "3";
        order.mMMLB = '0';
        order.mKPBZ = '1';
        order.mBDFlag = 1;

        PbTradeLocalRecord kept = new PbTradeLocalRecord();
        kept.copy(order);
        order.clear();

        assertEquals("10004321", kept.mStockCode);
        assertEquals("SHQQ-A", kept.mMarketCode);
        assertEquals("3", kept.mWTSL);
        assertEquals('1', kept.mKPBZ);
        assertEquals(1, kept.mBDFlag);

        assertEquals("", order.mStockCode);
        assertEquals("", order.mWTSL);
        // mMMLB is a char, so clear is expected to leave it as the zero character.
        assertEquals(0, order.mMMLB);
        assertEquals(0, order.mBDFlag);
    }
}
