/*
 * Holds a plate's name, id and whether it is checked, as plain public fields.
 */
package com.galrero.uimanager.data;

/**
 * A plate entry of a stock menu in PbStockMenuSetting.xml.
 */
public class PbStockMenuPlateData {
    public String plateName;
    public int plateId;
    public boolean plateChecked;
}
