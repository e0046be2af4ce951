/*
 * Keeps the contract code table of a single market, tagged by MarketID, together with its group
 * codes, CRC and update stamp. Many methods first compare the given market to MarketID and, on a
 * mismatch, return null, 0 or false or do nothing. MarketID starts at -1, so setCodeTableMarketID
 * must run before anything is found. add also needs MaxNumber raised from its default of 0, or it
 * rejects every item.
 */
package com.galrero.hqunit;

import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;

public class PbNameTable {
	public static final int MAX_SAVE_MARKET_COUNT = 100;

	public short MarketID;
	public int UpdateDate;
	public int UpdateTime;
	public int NameTableCRC;
	public short NameTableUpdate;
	public int MaxNumber;
	public ArrayList<PbNameTableItem> mCodeTableList;
	public ArrayList<String> mGroupList;
	
	public PbNameTable() {
		MarketID = -1;
		UpdateDate = 0;
		UpdateTime = 0;
		NameTableCRC = -1;
		NameTableUpdate = -1;
		mCodeTableList = new ArrayList<PbNameTableItem>();
		mGroupList = new ArrayList<String>();
	}
	
	/**
	 * An item from another market is skipped yet still reports true, so false means only that the
	 * table is full.
	 */
	public boolean add(PbNameTableItem item){
		if (MarketID == item.MarketID) {
			if(mCodeTableList.size()>=MaxNumber){
				PbLog.e("ERROR: mCodeTableList.size() >= "+ MaxNumber);
				return false;
			}
			mCodeTableList.add(item);
		}
		return true;
	}
	
	public void addGroup(String inGroupCode){
		if( inGroupCode == null)
			return;
		
		if( mGroupList == null )
		{
			mGroupList = new ArrayList<String>();
		}
		int i = 0;
		int size = mGroupList.size();
		// Duplicates are judged case-insensitively, so adding "ab" after "AB" leaves the list
		// unchanged.
		for(i=0; i<size; i++)
		{
			if( mGroupList.get(i).equalsIgnoreCase(inGroupCode) )
			{
				// 已经存在，返回
				return;
			}
		}
		mGroupList.add(inGroupCode);
	}
	
	public boolean clearCodeTable(){
		// 清除代码表
		UpdateDate = 0;
		UpdateTime = 0;
		mCodeTableList.clear();
		return true;

	}
	
	public int getCRC(int marketID){
		if (MarketID == marketID) {
			return NameTableCRC;
		}
		return 0;
	}
	
	/**
	 * Sums the signed short ContractCRC values and reduces the total modulo 65536, so three items
	 * of 30000 give 90000 % 65536 = 24464. Java's % keeps the sign, so a negative sum yields a
	 * negative result.
	 */
	public int getCRC_Calc(int marketID){
		if (MarketID == marketID) {
			int crc = 0;
			for(int i = 0; i < mCodeTableList.size(); i++) {
				crc += mCodeTableList.get(i).ContractCRC;
			}
			return crc % 65536;
		}
		return 0;
	}
	
	public ArrayList<PbNameTableItem> getData(int marketID){
		if (MarketID == marketID) {
			return mCodeTableList;
		}
		return null;
	}
	
	public ArrayList<PbNameTableItem> getDataByCode(int marketID, String contractID){
		if (MarketID == marketID) {
			boolean bTwoMarket = false; // 以"*"结尾时按前缀匹配
			ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
			int len = contractID.length();
			// With "IF*" the star is dropped and every item whose id starts with "IF", compared
			// case-sensitively, is collected. Without a star, the first case-insensitive exact
			// match ends the search.
			if( contractID.endsWith("*")){
				len-=1;
				contractID = contractID.substring(0, len);
				bTwoMarket = true;
			}
			
			for(int i=0; i< mCodeTableList.size(); i++){
				PbNameTableItem item =mCodeTableList.get(i);
				if (bTwoMarket){
					if(item.MarketID==marketID && item.ContractID.startsWith(contractID))
						items.add(item);
				}
				else if (item.MarketID==marketID && item.ContractID.equalsIgnoreCase(contractID) )
				{
					items.add(item);
					return items;
				}
			}
			
			return items;
		}
		return null;
	}
	
	public ArrayList<PbNameTableItem> getDataByGroup(int marketID, String group){
		if (MarketID == marketID) {
			ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
			
			for(int i=0; i< mCodeTableList.size(); i++){
				PbNameTableItem item =mCodeTableList.get(i);
				// Group codes must match exactly and case-sensitively, unlike the de-duplication
				// in addGroup.
				if(item.MarketID==marketID && item.GroupCode.equals(group))
					items.add(item);
			}
			return items;
		}
		return null;
	}

	public ArrayList<String> getGroupList(){
		return mGroupList;
	}

	public PbNameTableItem getItemData(int num){
		if(num>=0 && num < mCodeTableList.size()){
			return mCodeTableList.get(num);
		}
		return null;
	}
	
	/**
	 * Searches across all items regardless of MarketID, matches the id case-sensitively, and
	 * copies the first hit into the caller's item, which must not be null.
	 */
	public boolean getItemData(PbNameTableItem item,int marketID, String contractID){
		for(int i=0; i< mCodeTableList.size(); i++){
			PbNameTableItem codeItem =mCodeTableList.get(i);
			if (codeItem.MarketID == marketID && codeItem.ContractID.equals(contractID)) {
				item.copyData(codeItem);
				return true;
			}
		}
		return false;
	}
	
	public long getNum(int marketID){
		if (MarketID == marketID) {
			return mCodeTableList.size();
		}
		return 0;
	}
	
	/**
	 * Updates the first case-insensitive match in place, and otherwise falls back to add,
	 * returning false even when that add succeeds.
	 */
	public boolean modify(PbNameTableItem item){
		boolean bSuccess = false;
		
		if (MarketID == item.MarketID) {
			int len = mCodeTableList.size();
			for(int i=0; i< len; i++){
				PbNameTableItem codeItem = mCodeTableList.get(i);
				if(item.MarketID==codeItem.MarketID && item.ContractID.equalsIgnoreCase(codeItem.ContractID) ){
					mCodeTableList.get(i).copyData(item);
					bSuccess = true;
					break;	
				}
			}
		}
		if(!bSuccess){
			add(item);
		}
		return bSuccess;
	}

	public boolean remove(PbNameTableItem item){
		if (MarketID == item.MarketID) {
			for(int i=0; i< mCodeTableList.size(); i++){
				PbNameTableItem codeItem = mCodeTableList.get(i);
				if(item.MarketID==codeItem.MarketID && item.ContractID.equalsIgnoreCase(codeItem.ContractID) ){
					// Removes only the first match and returns at once, so the index shift after
					// removal never reaches the loop.
					mCodeTableList.remove(i);
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean setCRC(int marketID, int crcValue){
		if (MarketID == marketID) {
			NameTableCRC = crcValue;
			return true;
		}
		return false;
	}
	
	public boolean setCodeTableMarketID(int marketID){
		// The cast keeps only the low 16 bits, so 70000 becomes 4464.
		MarketID = (short) marketID;
		return true;
	}
		
	public void setLocalDateTime(int date, int time, int marketID){
		if (MarketID == marketID) {
			UpdateDate = date;
			UpdateTime = time;
		}
	}

	@Override
	public String toString() {
		return "PbNameTable [MarketID=" + MarketID + ", UpdateDate="
				+ UpdateDate + ", UpdateTime=" + UpdateTime + ", NameTableCRC="
				+ NameTableCRC + ", NameTableUpdate=" + NameTableUpdate
				+ ", MaxNumber=" + MaxNumber + ", mCodeTableList="
				+ mCodeTableList + "]";
	}
	
}
