/*
 * Holds one selectable option with an id, a display name and a selected flag; two items match when
 * their ids are equal, ignoring case.
 */
package com.galrero.pbmobile.settings.bean;

public class PbChoiceItem {
    public String itemId;

    public String itemName;

    public boolean isSelected;	//选中标记

    public void PbChoiceItem(){
        itemName = "";
        itemId = "";
        isSelected = false;
    }

    public boolean equals(PbChoiceItem item) {
        if(item == null)
        {
            return false;
        }
        return itemId.equalsIgnoreCase(item.itemId); // A.equals(B)  A不为空
    }

}
