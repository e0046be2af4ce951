/*
 * Marks a line order model as unsaved by setting the inherited isEmpty flag when it is
 * constructed.
 */
package com.galrero.uimanager.data.cloudtrade;

/**
 * A line order that is drawn but not yet saved on the server; isEmpty() tells it apart from a
 * saved one.
 */
public class PbEmptyLineTradeModel extends PbLineTradeModel {
    public PbEmptyLineTradeModel() {
        isEmpty = true;
    }
}
