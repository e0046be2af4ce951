/*
 * Checks that PbStockRecord.copyData gives the copy its own PbHQRecord, depth arrays included, so
 * later changes to the source's quote do not show through. isHQEqual compares the two quotes field
 * by field, and a record with no quote never equals one that has a quote.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbHQRecordTest {

    @Test
    public void aCopiedStockHoldsItsOwnQuoteThatStaysEqualUntilEitherChanges() {
        PbStockRecord source = new PbStockRecord();
        source.MarketID = 1;
        source.ContractID = "600000";
        source.HQRecord = new PbHQRecord();
        source.HQRecord.MarketID = 1;
        source.HQRecord.ContractID = "600000";
        source.HQRecord.nLastPrice = 1050;
        // Both a bid slot and the last ask volume slot are set, so the equality check has to cover
        // the depth arrays at both ends.
        source.HQRecord.buyPrice[0] = 1049;
        source.HQRecord.sellVolume[4] = 300;

        PbStockRecord copy = new PbStockRecord();
        copy.copyData(source);
        assertTrue(copy.isHQEqual(source));

        // The depth arrays are copied, not shared.
        source.HQRecord.buyPrice[0] = 1048;
        assertFalse(copy.isHQEqual(source));
        assertTrue(copy.HQRecord.buyPrice[0] == 1049);

        // A stock with no quote never equals one that has a quote.
        assertFalse(source.isHQEqual(new PbStockRecord()));
        assertFalse(source.HQRecord.isEqual(null));
    }
}
