/*
 * Lets a view get and change line-trade data: read the model, get and set an int edit mode, set
 * the price, and reset.
 */
package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;

public interface PbLineTradeDataInjector {
    PbLineTradeModel getLineTradeData();

    void setEditMode(int lineTradeMode);

    int getEditMode();

    void setLineTradePrice(float price);

    void resetLineTradeData();

}
