/*
 * Supplies line-trade data for a stock's detail view. getUntriggered asks PbLineTradeUtil for the
 * stock's untriggered line trades and keeps the returned model, which getLineTradeData then hands
 * out. The other injector methods are fixed: they report normal edit mode and ignore reset, price
 * and mode changes.
 */
package com.galrero.pbmobile.customui;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.publicaction.PbActionInterface;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;

public class PbDetailLineTradeDataInjector implements PbLineTradeDataInjector
{
    PbLineTradeModel lineTradeModel;
    PbStockRecord stockRecord;

    public PbDetailLineTradeDataInjector( PbStockRecord stockRecord)
    {
        this.stockRecord = stockRecord;
    }

    public void setStockChange(PbStockRecord stockRecord)
    {
        this.stockRecord = stockRecord;
    }

    public void getUntriggered( final PbActionInterface pbActionInterface)
    {
        // Outside the login state checked for this stock, no request is made and the previous
        // model is kept.
        if ( !PbTradeUtils.isInLoginState(stockRecord) ){
            return;
        }
        // The request uses a copy so the reply can be checked against the stock that was current
        // when the request was sent.
        final PbStockRecord localStock = new PbStockRecord();
        localStock.copyData(stockRecord);
        PbLineTradeUtil.getUntriggedLineTrades(localStock, (success, model) -> {
            PbLog.d("PbLineTrade", " get untriggered return. success:"  + success + " mode:" + (model==null?"null":model.toString()));

            // A failed reply is dropped, as is one arriving after setStockChange switched to
            // another market or contract. Contract ids compare case-insensitively.
            if ( success && stockRecord!=null && stockRecord.MarketID==localStock.MarketID && stockRecord.ContractID.equalsIgnoreCase(localStock.ContractID)){
                lineTradeModel = model;
                PbLog.d("PbLineTrade", " set to new line model");
                if ( pbActionInterface != null ){
                    pbActionInterface.onAction(model);
                }
            }
        });
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return lineTradeModel;
    }

    @Override
    public int getEditMode()
    {
        return PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE;
    }

    @Override
    public void resetLineTradeData()
    {

    }

    @Override
    public void setEditMode(int mode)
    {

    }

    @Override
    public void setLineTradePrice(float price)
    {

    }
}
