/*
 * Declares one callback that hands a PbStockRecord to its implementer.
 */
package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.data.PbStockRecord;

public interface PbOnStockDetailFragmentListener
{
    void updateStockData(PbStockRecord recordItem);
}
