/*
 * Three callbacks, each handed the affected PbStockRecord: an HQ push, a change of stock and a
 * ChiCang update.
 */
package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.PbStockRecord;

public interface PbStockDetailInterface {
    void onHQPush(PbStockRecord stockRecord);
    void onStockChange(PbStockRecord stockRecord);
    void onChiCangUpdate(PbStockRecord stockRecord);
}
