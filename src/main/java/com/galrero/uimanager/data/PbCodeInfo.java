/*
 * Identifies a contract by market id, contract id, group offset and group flag, with a display
 * name carried alongside. equals and hashCode both use those four keys and ignore case in the
 * contract id, so instances work as keys in hash collections and with List.contains, which
 * PbHQDataOther.getStockList relies on. The constructors copy the strings passed in; copyData
 * overwrites every field from another instance.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbCodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public short MarketID;
    public String ContractID;
    public String ContractName;
    public short GroupOffset;
    public short GroupFlag;

    /**
     * Compares ContractID without regard to case. ContractName is ignored. Passing a
     * non-PbCodeInfo or null returns false. hashCode is consistent with this comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PbCodeInfo)) {
            return false;
        }
        PbCodeInfo code = (PbCodeInfo) obj;
        if (ContractID.equalsIgnoreCase(code.ContractID) && MarketID == code.MarketID
                && GroupOffset == code.GroupOffset && GroupFlag == code.GroupFlag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each character is folded to upper and then lower case, matching how equalsIgnoreCase
     * compares, so "AB" and "ab" both give h = 97 * 31 + 98 = 3105 before the numeric keys are
     * mixed in with the same factor 31. A null ContractID adds 0.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (ContractID != null) {
            for (int i = 0; i < ContractID.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(ContractID.charAt(i)));
            }
        }
        return ((h * 31 + MarketID) * 31 + GroupOffset) * 31 + GroupFlag;
    }

    /**
     * Starts both strings empty rather than null, with every number at 0.
     */
    public PbCodeInfo() {
        ContractID = new String();
        ContractName = new String();
    }

    /**
     * ContractName stays null here, and a null ContractID throws from the String constructor.
     */
    public PbCodeInfo(short MarketID, String ContractID) {
        this.MarketID = MarketID;
        this.ContractID = new String(ContractID);
    }

    public PbCodeInfo(short MarketID, String ContractID, short groupFlag) {
        this.MarketID = MarketID;
        this.ContractID = new String(ContractID);
        this.GroupFlag = groupFlag;
    }

    public PbCodeInfo(short MarketID, String ContractID, short GroupOffset, String ContractName) {
        this.MarketID = MarketID;
        this.ContractID = new String(ContractID);
        if (ContractName != null) {
            this.ContractName = new String(ContractName);
        }
        this.GroupOffset = GroupOffset;
    }

    public PbCodeInfo(short MarketID, String ContractID, short GroupOffset, String ContractName, short groupFlag) {
        this.MarketID = MarketID;
        this.ContractID = new String(ContractID);
        if (ContractName != null) {
            this.ContractName = new String(ContractName);
        }
        this.GroupOffset = GroupOffset;
        this.GroupFlag = groupFlag;
    }

    /**
     * Copies the string references along with the numbers, so both objects then point at the same
     * String instances.
     */
    public void copyData(PbCodeInfo stBasicInfo) {
        MarketID = stBasicInfo.MarketID;
        ContractID = stBasicInfo.ContractID;
        ContractName = stBasicInfo.ContractName;
        GroupOffset = stBasicInfo.GroupOffset;
        GroupFlag = stBasicInfo.GroupFlag;
    }
}
