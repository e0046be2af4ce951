/*
 * Holds one contract's entry in the name table and can be serialized. The constructor leaves every
 * string empty and every number zero. copyData overwrites all fields from another item using new
 * String copies, so every string of the source must be non-null.
 */
package com.galrero.hqunit;

import java.io.Serializable;

public class PbNameTableItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public short MarketID;
	public String ContractID;
	public String ExchContractID;
	public String ContractName;
	public String GroupCode;
	public short GroupOffset;
	public short PriceDecimal;
	public int PriceRate;
	public short VolUnit;
	/**
	 * PbNameTable.getCRC_Calc sums this value over all items to build the table checksum.
	 */
	public short ContractCRC;
	public short ContractUpdate;
	public short GroupFlag;
	public int Multiplier;

	public PbNameTableItem(){
		MarketID = 0;
		ContractID = new String();
		ExchContractID = new String();
		ContractName = new String();
		GroupCode = new String();
	}
	
	/**
	 * PbNameTable uses this to fill a caller's item and to update a stored entry in place.
	 */
	public void copyData(PbNameTableItem item)
	{
		MarketID = item.MarketID;
		ContractID = new String(item.ContractID);
		ExchContractID = new String(item.ExchContractID);
		ContractName = new String(item.ContractName);
		GroupCode = new String(item.GroupCode);
		GroupOffset = item.GroupOffset;
		PriceDecimal = item.PriceDecimal;
		PriceRate = item.PriceRate;
		VolUnit = item.VolUnit;
		ContractCRC = item.ContractCRC;
		ContractUpdate = item.ContractUpdate;
		GroupFlag = item.GroupFlag;
		Multiplier = item.Multiplier;
	}

	@Override
	public String toString() {
		return "PbNameTableItem [MarketID=" + MarketID + ", ContractID="
				+ ContractID + ", ExchContractID=" + ExchContractID
				+ ", ContractName=" + ContractName + ", GroupOffset="
				+ GroupOffset + ", PriceDecimal=" + PriceDecimal
				+ ", VolUnit=" + VolUnit + ", PriceRate=" + PriceRate
				+ ", ContractCRC=" + ContractCRC + ", ContractUpdate="
				+ ContractUpdate + ", Multiplier=" + Multiplier
				+ ", GroupCode=" + GroupCode + ", GroupFlag=" + GroupFlag
				+ "]";
	}
	
}
