/*
 * Holds one title entry's display settings as public fields, with a readable dump in toString and
 * a field-by-field comparison in isEQuqla.
 */
package com.galrero.uimanager.data;

public class PbMyTitleSetting {
    public String name = "";            // TITLE名称
    public String id = "";              // TITLE的domain ID
    public String subID = "";           // TITLE的subID
    public Boolean isFixed = false;     // 是否是固定的Title
    public Boolean isChecked = false;   // 是否显示在TITLE的列表中
    public String sortType = "";        // 列表的排序方式
    public String market = "";          // 市场ID

    @Override
    public String toString() {
        return "PbMyTitleSetting [name=" + name + ", id=" + id + ", subID="
                + subID + ", isFixed=" + isFixed + ", isChecked=" + isChecked
                + ", sortType=" + sortType + ", market=" + market + "]";
    }

    /**
     * Compares every field except market and returns false at the first difference. A null subID
     * on either object is first replaced by an empty string, so the call can change the argument
     * as well as this object.
     */
    public boolean isEQuqla(PbMyTitleSetting setting) {
        if (!this.name.equals(setting.name)) {
            return false;
        }
        if (!this.id.equals(setting.id)) {
            return false;
        }
        if (this.subID == null) this.subID = "";
        if (setting.subID == null) setting.subID = "";
        if (!this.subID.equals(setting.subID)) {
            return false;
        }
        if (this.isFixed != setting.isFixed) {
            return false;
        }
        if (this.isChecked != setting.isChecked) {
            return false;
        }
        if (!this.sortType.equals(setting.sortType)) {
            return false;
        }
        return true;
    }
}
