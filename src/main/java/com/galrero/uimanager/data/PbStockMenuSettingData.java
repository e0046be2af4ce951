/*
 * Holds a menu's name, ids, quote type and checked state, with its plates kept in list order.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * A stock menu (pbmarket entry) of PbStockMenuSetting.xml; list stays null until a plate is read.
 */
public class PbStockMenuSettingData {
    public String name;
    public int id;
    public int pageId;
    public int hqType;
    public boolean checked;
    public ArrayList<PbStockMenuPlateData> list;
}
