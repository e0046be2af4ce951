/*
 * Copies the contract id, exchange contract id and name out of a name-table item at construction;
 * reassigning that item's fields later does not affect this object.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.PbNameTableItem;

public class PbHQMapItem {

    protected String contractId;
    protected String exchContractId;
    protected String contractName;

    public PbHQMapItem(PbNameTableItem nameItem) {
        this.contractId = nameItem.ContractID;
        this.exchContractId = nameItem.ExchContractID;
        this.contractName = nameItem.ContractName;
    }
}
