/*
 * Static helpers that classify market and product ids, either by fixed numbers or by market lists
 * read from the PbGlobalData singleton. They also match trade-side contract codes to quote-side
 * codes under numbered rules 0 to 4, and pick reference prices, order status and direction
 * meanings, option display names, time-zone shifts, sort orders and version order. The class keeps
 * no mutable state; configuration is read from PbGlobalData and PbHQDataManager at call time.
 * Classification checks build on one another, and getTradeLoginType tests them in a fixed order
 * where the first match wins. mapTradeCode and mapItemCode send rule numbers to two private
 * matchers, and getR1ShortCode to getR4ShortCode build the same shortened forms those matchers
 * compare.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbDataTools {

	/**
	 * Prefix a contract id must start with to pass isSHBondsReverseRepo.
	 */
	static final String STOCK_CASH_CODE_204 = "204";
	
	/**
	 * Counter-type codes 1 to 6 returned by getJygtByPPFType, which returns -1 when no string
	 * matches; the isXxxType helpers each compare against one of these.
	 */
	public static final int JYGT_HengSheng = 1;		//恒生
	public static final int JYGT_DingDian = 2;			//顶点
	public static final int JYGT_JinShiDa = 3;			//金仕达
	public static final int JYGT_JinZheng = 4;			//金证
	public static final int JYGT_CTP = 5;				//CTP
	public static final int JYGT_FM = 6;				//FM


	/**
	 * True if marketId is in the configured list scanned by isStockCash_GuPiao, or groupFlag is
	 * 204 via isStockCash_QH; getTradeLoginType tests this only after the option, gold and futures
	 * checks.
	 */
	public static boolean isStockXH(int marketId,int groupFlag)
	{
		return isStockCash_GuPiao(marketId) || isStockCash_QH(marketId,groupFlag);
	}
	
	public static boolean isStockCash_GuPiao(int marketId)
	{
		boolean bRet = false;
		
		// Scans the market list from PbGlobalData on every call and stops at the first equal
		// entry; an empty list gives false.
		ArrayList<Integer> xhgpica = PbGlobalData.getInstance().getXHGPRuluesMarkets();
		for (int i = 0; i < xhgpica.size(); i++)
		{
			int market = xhgpica.get(i);
			if (market == marketId)
			{
				bRet =  true;
				break;
			}
		}
		
		return bRet;
	}

	//证券市场
	public static boolean isStockZQ(int marketId)
	{
		return marketId == 1000 || marketId == 1001;
	}
	//证券品种
	public static boolean isStockZQ(int marketId,int groupFlag)
	{
		// groupFlag alone decides the result; the marketId argument is not read.
		return groupFlag == 20
				|| groupFlag == 30
				|| groupFlag == 31
				|| groupFlag == 32
				|| groupFlag == 33
				|| groupFlag == 202
				|| groupFlag == 205
				;
	}	

	public static boolean isQiQuanMarket(int marketId)
	{
		// Accepts the same four market ids as isStockQiQuan, so either method gives the same
		// answer.
		return marketId == 1020 || marketId == 1021 || marketId == 1090 || marketId == 1091;
	}
	
	/**
	 * 判断是否为期权市场
	 */
	public static boolean isStockQiQuan(int marketId)
	{
		boolean bRet = false;
		
		if (marketId == 1020
				|| marketId == 1021
				|| marketId == 1091
				|| marketId == 1090
				) 
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * 根据品种代码判断是否为各种期权市场
	 * @param groupFlag
	 * @return
	 */
	public static boolean isStockQHQiQuan(int marketId,int groupFlag)
	{
		// Group flag 110 matches on any market; otherwise the market must be in the configured
		// list checked by isQHQiQuanMarket.
		if (groupFlag == 110) 
		{
			return true;
		}
		else if (isQHQiQuanMarket(marketId)) 
		{
			return true;
		}
		
		return false;
	}
	
	public static boolean isSupportKMKMWP(int marketId,int groupFlag)
	{
		// The id is turned into its string form because the configured collection is searched with
		// a string; groupFlag is not read.
		String strMarketId = PbSTD.IntToString(marketId);
		if (PbGlobalData.getInstance().getSupportKMKMMarketWP().contains(strMarketId)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isStockWP(int marketId,int groupFlag)
	{
		// True for any market isWPMarket lists, for market 11000, or for groupFlag 200 on any
		// market.
		return isWPMarket(marketId) || isStockWH(marketId, groupFlag);
	}

	public static boolean isStockWH(int marketId,int groupFlag)
	{
		return marketId == 11000 || groupFlag == 200 ;
	}

	/**
	 *判断是否为板块指数
	 */
	public static boolean isStockBKIndex(int marketId, int groupFlag)
	{
		return (groupFlag == 40 );
	}

	public static boolean isStockIndex(int marketId,int groupFlag)
	{
		// Flags 10 and 120 count here; the flag 40 tested by isStockBKIndex is not included.
		return groupFlag == 10 || groupFlag == 120;
	}


	/*
	期货品种
	*/
	public static boolean isStockQH(int marketId, int groupFlag)
	{
		// Flags 100 to 102; market 3000 with flag 100 also satisfies isStockSHGoldTD, which is why
		// getTradeLoginType tests gold before this.
		return groupFlag == 100
				|| groupFlag == 101
				|| groupFlag == 102;
	}

	public static boolean isStockCash_QH(int marketId,int groupFlag)
	{
		boolean IsCode204 = false;

		// Only group flag 204 counts; the same flag is one that isBaseOnLastClear sends to the
		// clearing price.
		if (groupFlag == 204) {
			IsCode204 = true;
		}

		return IsCode204;
	}

	public static boolean isStockMG(int marketId,int groupFlag)
	{
		return false;
	}

	/**
	 *判断是否为贵金属现货
	 */
	public static boolean isStockGJSXH(int marketId, int groupFlag)
	{
		return groupFlag == 201 ;
	}
	
	/**
	 * 判断是不是上海黄金T+D
	 * @param marketId
	 * @param groupFlag
	 * @return
	 */
	public static boolean isStockSHGoldTD(int marketId, int groupFlag) {
		// Both the market and the flag must match; flag 100 on its own is also a futures flag for
		// isStockQH.
		return (marketId == 3000 && groupFlag == 100);
	}
	
	/**
	 * 判断是不是上海黄金现货
	 * @param marketId
	 * @param groupFlag
	 * @return
	 */
	public static boolean isStockSHGoldXH(int marketId, int groupFlag) {
		return (marketId == 3000 && groupFlag == 201);
	}

	//获取期权套利市场
	public static boolean isSupportArbitrage(int marketID)
	{
		// Exactly three market ids qualify.
		return (marketID == 21004) || (marketID == 2300) || (marketID == 2390);
	}
	
	public static boolean isStockIndexOrIndexFuture(PbStockRecord stockRecord)
	{
		if (stockRecord == null) 
		{
			return false;
		}
		
		// The flags are read from the record itself, not from its HQRecord; a null record yields
		// false.
		return stockRecord.GroupFlag == 10 || stockRecord.GroupFlag == 40 || stockRecord.GroupFlag == 101;
	}

	/**
	 * <p>判断是否为证券市场</p>
	 * @param stockRecord
	 * @return
	 */
	public static boolean isStockZQ(PbStockRecord stockRecord)
	{
		boolean isStockZQ = false;
		
		if (stockRecord == null) 
		{
			return isStockZQ;
		}
		
		// The market is read from HQRecord, so a record without quote data is never reported as
		// securities.
		if (stockRecord.HQRecord != null) 
		{
			int marketId = stockRecord.HQRecord.MarketID;
			if (isStockZQ(marketId))
			{
				isStockZQ = true;
			}
		}
		
		return isStockZQ;
	}
	

	//判断当前交易柜台类型
	public static boolean isCTPType(String ppfType)
	{
		// Each counter-type check maps the string through getJygtByPPFType and compares with one
		// constant; a null or unknown string maps to -1, so every check is false for it.
		return getJygtByPPFType(ppfType) == JYGT_CTP;
	}
	
	/**
	 * 恒生交易柜台
	 * @return
	 */
	public static boolean isHengShengType(String ppfType)
	{
		return getJygtByPPFType(ppfType) == JYGT_HengSheng;
	}
	
	/**
	 * 顶点
	 */
	public static boolean isApesoftType(String ppfType)
	{
		return getJygtByPPFType(ppfType) == JYGT_DingDian;
	}
	
	/**
	 * 金士达
	 */
	public static boolean isKingStar(String ppfType)
	{
		return getJygtByPPFType(ppfType) == JYGT_JinShiDa;
	}
	
	/**
	 * FM
	 */
	public static boolean isFM(String ppfType)
	{
		return getJygtByPPFType(ppfType) == JYGT_FM;
	}

	public static int getJygtByPPFType(String ppfType)
	{
		// The literal is the receiver, so a null ppfType simply fails every comparison; each code
		// belongs to exactly one type, e.g. "107" yields JYGT_CTP and "999" falls through to -1.
		if ("101".equalsIgnoreCase(ppfType)
				|| "203".equalsIgnoreCase(ppfType)
				|| "204".equalsIgnoreCase(ppfType)
				|| "106".equalsIgnoreCase(ppfType)
		) {
			return JYGT_HengSheng;
		}
		else if ("104".equalsIgnoreCase(ppfType)
				|| "205".equalsIgnoreCase(ppfType)
		) {
			return JYGT_DingDian;
		}
		else if ("103".equalsIgnoreCase(ppfType)
				|| "202".equalsIgnoreCase(ppfType)
		) {
			return JYGT_JinShiDa;
		}
		else if ("102".equalsIgnoreCase(ppfType)
				|| "105".equalsIgnoreCase(ppfType)
		) {
			return JYGT_JinZheng;
		}
		else if ("201".equalsIgnoreCase(ppfType)
				|| "107".equalsIgnoreCase(ppfType)
		) {
			return JYGT_CTP; // 107 类型也是CTP
		}
		else if ("206".equalsIgnoreCase(ppfType))
		{
			return JYGT_FM;
		}

		return -1;
	}
	public static boolean isWPMarket(int iMarketId)
	{
		// Fixed ids plus the range 13000 to 13015 from isGlobalIndex; 11000 also satisfies
		// isStockWH.
		return iMarketId == 4000
				|| iMarketId == 4001
				|| iMarketId == 4002
				|| iMarketId == 4100
				|| iMarketId == 4101
				|| iMarketId == 5000
				|| iMarketId == 5001
				|| iMarketId == 5002
				|| iMarketId == 5003
				|| iMarketId == 5004
				|| iMarketId == 5005
				|| iMarketId == 5006
				|| iMarketId == 5007
				|| iMarketId == 5008
				|| iMarketId == 5009
				|| iMarketId == 5010
				|| iMarketId == 6001
				|| iMarketId == 6002
				|| iMarketId == 6003
				|| iMarketId == 6004
				|| iMarketId == 7000
				|| iMarketId == 7001
				|| iMarketId == 8000
				|| iMarketId == 8001
				|| iMarketId == 9002
				|| iMarketId == 9003
				|| iMarketId == 11000
				|| isGlobalIndex(iMarketId)
				;
	}
	public static String getTradeLoginType(int marketID, int groupFlag) {
		// The first matching branch wins, so order matters: market 3000 with flag 100 passes both
		// the gold and the futures helpers but yields "7" because gold is tested first. No match
		// leaves the empty string.
		String strType = "";
		if (PbDataTools.isStockQiQuan(marketID)) { // 期权
			strType = "6";
		}
		else if (PbDataTools.isStockSHGoldTD(marketID, groupFlag) || PbDataTools.isStockSHGoldXH(marketID, groupFlag)) { // 上海黄金
			strType = "7";
		}
		else if (PbDataTools.isStockQH(marketID, groupFlag) || PbDataTools.isStockQHQiQuan(marketID, groupFlag)) { // 期货及期货期权
			strType = "8";
		}
		else if (PbDataTools.isStockXH(marketID, groupFlag)) { // 现货交易
			strType = "10";
		}
		else if (PbDataTools.isStockZQ(marketID, groupFlag)) { // 证券
			strType = "0";
		}
		else if (PbDataTools.isWPMarket(marketID)) { // 外盘
			strType = "9";
		}
		return strType;
	}
	
	/**
	 * 根据交易映射规则进行code的匹配
	 * @param tradeCode
	 * @param hqCode
	 * @param tradeMarket
	 * @param nameMap
	 * @param codeMap
	 * @return
	 */
	public static boolean isEqualbyRules(String tradeCode,String hqCode,String tradeMarket,HashMap<String,String> nameMap,HashMap<String,String> codeMap)
	{
		// An exact match ignoring case returns true before any map is consulted; with both maps
		// null or empty nothing else is tried.
		if (hqCode.equalsIgnoreCase(tradeCode)) 
		{
			return true;
		}
		
		if ((nameMap == null || nameMap.size() == 0)
				&& (codeMap == null || codeMap.size() == 0)) 
		{
			return false;
		}
		
		else if ("HKEX".equals(tradeMarket)) 
		{
			// For HKEX the quote code is cut from its end: the head before the last four
			// characters is looked up in nameMap, the last two in codeMap, and the two-character
			// and one-character parts before them give two candidates. Example: "ABC2406" with
			// codeMap {"06":"M"} and no name entry gives "ABCM24" and "ABCM4". hqCode needs at
			// least four characters here.
			String nameTradeCode = hqCode.substring(0,hqCode.length() - 4);
			String tempName = nameTradeCode;
			if (nameMap.containsKey(nameTradeCode)) 
			{
				tempName = nameMap.get(nameTradeCode);
			}
			
			String monthTradeCode = hqCode.substring(hqCode.length() - 2,hqCode.length());
			String tempMonthCode = monthTradeCode;
			if (codeMap.containsKey(monthTradeCode)) 
			{
				tempMonthCode = codeMap.get(monthTradeCode);
			}
			
			String yearTradeCode = hqCode.substring(hqCode.length() - 4,hqCode.length() - 2);
			String mon = hqCode.substring(hqCode.length() - 3,hqCode.length() - 2);
			
			String nameMonYear = tempName + tempMonthCode + yearTradeCode;
			String nameMon = tempName + tempMonthCode + mon;
			
			if (nameMonYear.equals(tradeCode) || nameMon.equals(tradeCode)) 
			{
				return true;
			}
		}
		else 
		{
			// Other markets need the same last four characters on both codes and a nameMap entry
			// turning the quote head into the trade head; e.g. "XY2409" and "AB2409" match when
			// nameMap maps "XY" to "AB". Codes shorter than four characters never match.
			boolean isEqual = false;
			if (hqCode.length() >= 4 && tradeCode.length() >= 4)
			{
				//末4位相同时，按名称映射比较去掉末4位后的部分
				if (hqCode.substring(hqCode.length()-4, hqCode.length()).equals(tradeCode.substring(tradeCode.length()-4, tradeCode.length()))) 
				{
					String tempHQCode = hqCode.substring(0, hqCode.length()-4);
					String tempTradeCode = tradeCode.substring(0, tradeCode.length()-4);
					if (nameMap.containsKey(tempHQCode) && tempTradeCode.equals(nameMap.get(tempHQCode))) 
					{
						isEqual = true;
					}
				}
			}
			
			return isEqual;
		}
		
		return false;
	}

	/**
	 * Tries each configured rule in list order and stops at the first match; a null or empty list,
	 * or only unknown numbers, gives false. Both private matchers work out which code is longer
	 * themselves, so swapping the two codes does not change the outcome.
	 */
	public static boolean mapTradeCode(String tradeCode, String hqCode, ArrayList<String> mapRules) {

		if (mapRules == null) {
			return false;
		}

		boolean bEqual = false;
		int nRules = 0;

		for (int i=0; i<mapRules.size(); i++) {

			// Each rule string is converted with PbSTD.StringToInt before dispatch, so rules are
			// stored as their numbers.
			nRules = PbSTD.StringToInt(mapRules.get(i));

			switch (nRules) {

				case 0://标的原始编码完全相同
					bEqual = tradeCode.equals(hqCode);
					break;
				case 1://去除字母前缀后的1位后与标的比较
					bEqual = matchCodeWithOffset(tradeCode, hqCode,0,1, true);
					break;
				case 2://去除字母前缀后的2位后与标的比较
					bEqual = matchCodeWithOffset(tradeCode, hqCode,0,2, true);
					break;
				case 3://从编码尾部向前去掉标的最后4个字符，保留最后3个，然后与行情进行比较
					bEqual = matchCodeByTrimmedSuffix(tradeCode, hqCode,4, 3);
					break;
				case 4://从编码尾部向前去掉标的最后4个字符，保留最后2个，然后与行情进行比较
					bEqual = matchCodeByTrimmedSuffix(tradeCode, hqCode, 4, 2);
					break;
				default://无匹配规则
					break;
			}
			if (bEqual) {
				break;
			}
		}
		return bEqual;
	}

	/**
	 * Same rule dispatch as mapTradeCode, but each rule is tried against both ExchContractID and
	 * ContractID of the item, and either one matching is enough. Rule 0 compares case-sensitively,
	 * while rules 1 to 4 ignore case.
	 */
	public static boolean mapItemCode(PbNameTableItem pbNameTableItem, String strTradeId, ArrayList<String> arrRules) {

		String strHQCode = pbNameTableItem.ContractID;
		String strHQExchCode = pbNameTableItem.ExchContractID;
		String strTradeCode = strTradeId;
		boolean bEqual = false;

		if (arrRules == null) {
			return false;
		}

		int nRules = 0;
		for (int i=0; i<arrRules.size(); i++) {

			 nRules = PbSTD.StringToInt(arrRules.get(i));

			switch (nRules) {

				case 0://标的原始编码完全相同
					if (strHQExchCode.equals(strTradeCode)) {
						bEqual = true;
					}
					if (strHQCode.equals(strTradeCode)) {
						bEqual = true;
					}
					break;
				case 1://去除字母前缀后的1位后与标的比较
					 if (matchCodeWithOffset(strHQExchCode,strTradeCode,0,1, true)){
					 	bEqual = true;
					 }
					if (matchCodeWithOffset(strHQCode,strTradeCode,0,1, true)){
						bEqual = true;
					}
					break;
				case 2://去除字母前缀后的2位后与标的比较
					if (matchCodeWithOffset(strHQExchCode,strTradeCode,0,2, true)){
						bEqual = true;
					}
					if (matchCodeWithOffset(strHQCode,strTradeCode,0,2, true)){
						bEqual = true;
					}
					break;
				case 3://从编码尾部向前去掉标的最后4个字符，保留最后3个，然后与行情进行比较
					if (matchCodeByTrimmedSuffix(strHQExchCode,strTradeCode,4, 3)){
						bEqual = true;
					}
					if (matchCodeByTrimmedSuffix(strHQCode,strTradeCode,4, 3)){
						bEqual = true;
					}
					break;
				case 4://从编码尾部向前去掉标的最后4个字符，保留最后2个，然后与行情进行比较
					if (matchCodeByTrimmedSuffix(strHQExchCode,strTradeCode,4, 2)) {
						bEqual = true;
					}
					if (matchCodeByTrimmedSuffix(strHQCode,strTradeCode,4, 2)) {
						bEqual = true;
					}
					break;
				default://无匹配规则
					break;
			}
			if (bEqual) {
				break;
			}
		}
		return bEqual;
	}

	/**
	 * getR0ShortCode to getR4ShortCode give the forms that rules 0 to 4 compare; R0 returns the
	 * code unchanged.
	 */
	public static String getR1ShortCode(String code) {

		return stripDashedCode(code,0,1, true);
	}

	public static String getR2ShortCode(String code) {

		return stripDashedCode(code,0,2, true);
	}

	public static String getR3ShortCode(String code) {

		return joinCodeHeadAndTail(code,4, 3);
	}

	public static String getR4ShortCode(String code) {

		return joinCodeHeadAndTail(code,4, 2);
	}

	public static String getR0ShortCode(String code) {

		return code;
	}

	private static String stripDashedCode(String strCode, int offset, int length, boolean bDigitCheck) {

		// Dashes go first, then the leading run of non-digits is kept and length characters
		// following it, after offset, are dropped. Example: "m-1905-C-2800" with offset 0 and
		// length 1 becomes "m1905C2800", then "m905C2800". If the drop reaches the end, only the
		// prefix is returned.
		String strTmp = strCode.replace("-","");
		int nFirstFigureIndex = 0;
		int nCodeSize = strTmp.length();
		// With bDigitCheck false the prefix is empty, so characters are dropped from the very
		// start.
		if (bDigitCheck) {

			while (nFirstFigureIndex < nCodeSize) {
				if ('0' > strTmp.charAt(nFirstFigureIndex) || strTmp.charAt(nFirstFigureIndex) > '9') {
					nFirstFigureIndex++;
				} else {
					break;
				}
			}
		}

		int nFirstCodeSeqSize = nFirstFigureIndex;

		StringBuffer strShortCode = new StringBuffer();
		strShortCode.append(strTmp.substring(0, nFirstCodeSeqSize));

		int nIndexTmp = nFirstCodeSeqSize + offset + length;
		if (nIndexTmp < nCodeSize) {
			strShortCode.append(strTmp.substring(nIndexTmp, nCodeSize));
		}

		return strShortCode.toString();


	}

	private static String joinCodeHeadAndTail(String strCode,int nHeadRemoved,int nTailRemoved) {


		// Keeps everything before the last nHeadRemoved characters and appends the last
		// nTailRemoved of them, removing characters from inside the tail. Example: "SR2405" with 4
		// and 3 gives "SR" + "405"; with 4 and 2 it gives "SR05". The dash-free code needs at
		// least nHeadRemoved characters, or substring throws.
		String strTmp = strCode.replace("-","");

		String strFrontCode = "";
		String strLastcode = "";

		int strCodeLength = strTmp.length();

		int endFrontIndex = strCodeLength - nHeadRemoved;
		int endLastIndex = strCodeLength;

		int startFrontIndex = 0;
		int startLastIndex = endLastIndex - nTailRemoved;

		strFrontCode = strTmp.substring(startFrontIndex, endFrontIndex);
		strLastcode = strTmp.substring(startLastIndex, endLastIndex);

		StringBuffer strShortCode = new StringBuffer();
		strShortCode.append(strFrontCode);
		strShortCode.append(strLastcode);


		return strShortCode.toString();
	}

	private static boolean matchCodeWithOffset(String tradeCode, String hqCode, int removedIndex, int removedCount, boolean bDigitCheck) {

		if (tradeCode == null || hqCode == null) {
			return false;
		}

		String tmpTradeCode = tradeCode.replace("-","");
		String tmpHQCode = hqCode.replace("-","");


		// After dash removal the lengths must differ by exactly removedCount in either direction;
		// equal lengths are rejected when removedCount is positive.
		if (tmpTradeCode.length() != (tmpHQCode.length() + removedCount) &&
				(tmpTradeCode.length() + removedCount) != tmpHQCode.length()) {
			return false;
		}

		String strTmpTrade = tmpTradeCode;
		String strTmpHq = tmpHQCode;

		int nLongCodeSize = strTmpTrade.length();
		int nShortCodeSize = strTmpHq.length();

		// 交换后 strTmpTrade 为较短的编码，strTmpHq 为较长的编码
		if (nLongCodeSize > nShortCodeSize) {
			// After this swap nLongCodeSize holds the shorter length and nShortCodeSize the
			// longer, despite their names; the two scans below rely on that.
			strTmpTrade = tmpHQCode;
			strTmpHq = tmpTradeCode;
			int tmp = nLongCodeSize;
			nLongCodeSize = nShortCodeSize;
			nShortCodeSize = tmp;
		}

		int nFirstFigureIndex1 = 0;
		int nFirstFigureIndex2 = 0;

		if (bDigitCheck) {
			while (nFirstFigureIndex1 < nLongCodeSize) {
				if ('0' > strTmpTrade.charAt(nFirstFigureIndex1) || strTmpTrade.charAt(nFirstFigureIndex1) > '9') {
					nFirstFigureIndex1++;
				} else {
					break;
				}
			}

			while (nFirstFigureIndex2 < nShortCodeSize) {
				if ('0' > strTmpHq.charAt(nFirstFigureIndex2) || strTmpHq.charAt(nFirstFigureIndex2) > '9') {
					nFirstFigureIndex2++;
				} else {
					break;
				}
			}
			// Both codes need the same count of leading non-digits, e.g. "m1905" against "mm905"
			// fails here even though their lengths differ by one.
			if (nFirstFigureIndex2 != nFirstFigureIndex1) {
				return false;
			}
		}
		int nFirstCodeSeqSize1 = nFirstFigureIndex1;
		// Drops removedCount characters right after the prefix of the longer code and compares
		// with the shorter ignoring case: "m1905" against "m905" with count 1 gives "m" + "905", a
		// match.
		int nIndexTmp = nFirstFigureIndex1 + removedIndex + removedCount;

		String strShortCode1 = strTmpHq.substring(0, nFirstCodeSeqSize1) + strTmpHq.substring(nIndexTmp, nShortCodeSize);
		String strShortCode2 = strTmpTrade;

		return strShortCode2.equalsIgnoreCase(strShortCode1);
	}

	private static boolean matchCodeByTrimmedSuffix(String tradeCode, String hqCode, int originTrimmedLength, int remainedLength) {

		if (tradeCode == null || hqCode == null) {
			return false;
		}

		String tmpTradeCode = tradeCode.replace("-","");
		String tmpHqCode = hqCode.replace("-","");

		// The lengths must differ by exactly originTrimmedLength minus remainedLength, so 1 for
		// rule 3 and 2 for rule 4, in either direction.
		if (tmpTradeCode.length() != (tmpHqCode.length() + originTrimmedLength - remainedLength) &&
				(tmpTradeCode.length() + originTrimmedLength - remainedLength) != tmpHqCode.length()) {
					return false;
		}

		int nTradeCodeSize = tmpTradeCode.length();
		int nHqCodeSize = tmpHqCode.length();

		String strAfterTrimTrade;
		String strAfterTrimHq;

		// Only the longer code is shortened, the same way joinCodeHeadAndTail does; e.g. "SR2405"
		// against "SR405" with 4 and 3 becomes "SR" + "405" and matches ignoring case.
		if (nTradeCodeSize > nHqCodeSize) {

			strAfterTrimTrade = tmpTradeCode.substring(0,nTradeCodeSize - originTrimmedLength) + tmpTradeCode.substring(nTradeCodeSize-remainedLength, nTradeCodeSize);
			strAfterTrimHq = tmpHqCode;

		} else {

			strAfterTrimTrade = tmpTradeCode;
			strAfterTrimHq = tmpHqCode.substring(0,nHqCodeSize - originTrimmedLength) + tmpHqCode.substring(nHqCodeSize-remainedLength, nHqCodeSize);
		}

		return strAfterTrimTrade.equalsIgnoreCase(strAfterTrimHq);

	}

	// 查找 target 最后出现的位置，要求其前后字符均为数字，否则返回 -1
	private static int lastIndexBetweenDigits(String text, String target) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(target)) {
			return -1;
		}

		// Only the last occurrence is tested. For a one-character target, "12.5" with "." gives 2,
		// while ".5" gives -1 because the match sits at index 0. An earlier occurrence between
		// digits is not looked for when the last one fails.
		int index = text.lastIndexOf(target);
		if (index <= 0 || index >= text.length() - 1
				|| !isDigit(text.charAt(index - 1))
				|| !isDigit(text.charAt(index + 1))) {
			return -1;
		}
		return index;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * 根据方向码获取方向码的全称及颜色标志，比如0-买入。
	 * @param bs 
	 * @return [0] 方向名称，[1] 颜色标志
	 */
	public static Object[] getMMLBNameAndColorByMMLB(char bs) 
	{
		Object[] value = new Object[2];
		value[0] = getMMLBMCByMMLB(bs);
		// Slot 1 holds Integer 0 for '0', 'a', 'c', 'e', 'g' and 'i', and 1 for every other code,
		// including unknown codes whose name in slot 0 is the empty string.
		boolean isColor = (bs == '0'
				|| bs == 'a'
				|| bs == 'c'
				|| bs == 'e'
				|| bs == 'g'
				|| bs == 'i');
				
		value[1] = (isColor ? 0 : 1);
			
		return value;
	}
	
	/**
	 * <p>判断是否为买入类型的方向码</p>
	 * @param bs
	 * @return
	 */
	public static boolean isMMLB_BUY(int bs)
	{
		return false;
	}
	
	/**
	 * <p>判断是否为卖出类型的方向码</p>
	 * @param bs
	 * @return
	 */
	public static boolean isMMLB_SELL(int bs)
	{
		return false;
	}
	
	//根据方向码获取方向的名称
	public static String getMMLBMCByMMLB(char bs) {
		String value = "";

		// Matching is case-sensitive, so 'a' and 'A' name different directions; any unlisted
		// character yields "".
		switch (bs) {
		case 'A':
			value = "ETF现金认购";
			break;
		case 'B':
			value = "ETF股票认购";
			break;
		case 'E':
			value = "新股申购";
			break;

		case '0':
			value = "买入";
			break;
		case '1':
			value = "卖出";
			break;
		case '2':
			value = "ETF申购";
			break;
		case '3':
			value = "ETF赎回";
			break;
		case '6':
			value = "场内基金认购";
			break;
		case '7':
			value = "基金拆分";
			break;
		case '8':
			value = "基金合并";
			break;
		case '9':
			value = "基金转换";
			break;

		case 'C':
			value = "正回购";
			break;
		case 'D':
			value = "逆回购";
			break;
		case '4':
			value = "场内基金申购";
			break;
		case '5':
			value = "场内基金赎回";
			break;

		case 'a':
			value = "融资买入";
			break;
		case 'b':
			value = "融券卖出";
			break;
		case 'c':
			value = "买券还券";
			break;
		case 'd':
			value = "卖券还款";
			break;
		case 'e':
			value = "直接还券";
			break;
		case 'f':
			value = "直接还款";
			break;

		case 'g':
			value = "信用买入";
			break;
		case 'h':
			value = "信用卖出";
			break;

		case 'i':
			value = "担保物转入";
			break;
		case 'j':
			value = "担保物转出";
			break;
			
		default:{
			break;
		}
		}
		return value;
	}

	/**
	 * 是否为回购逆回购账户
	 * @param nameTableItem
	 * @return
	 */
	public static boolean isBondsBackReverse(PbNameTableItem nameTableItem) {
		if (nameTableItem == null) {
			return false;
		}

		// Either exchange check is enough; the first also needs ContractID to begin with
		// STOCK_CASH_CODE_204, so ContractID must not be null.
		return (isSHBondsReverseRepo(nameTableItem.MarketID, nameTableItem.GroupFlag, nameTableItem.ContractID) ||
				isSZBondsReverseRepo(nameTableItem.MarketID, nameTableItem.GroupFlag));
	}

	/**
	 * 是否为回购逆回购账户
	 * @param codeInfo
	 * @return
	 */
	public static boolean isBondsBackReverse(PbCodeInfo codeInfo) {
		if (codeInfo == null) {
			return false;
		}

		return (isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID) ||
				isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag));
	}
	/**
	 * 是否为上海回购逆回购账号
	 * @param market
	 * @param groupFlag
	 * @return
	 */
	public static boolean isSHBondsReverseRepo(int market,int groupFlag, String contractID) {
		// Market 1000, flag 205 and the "204" prefix must all hold; isSZBondsReverseRepo needs no
		// prefix.
		return market == 1000 && groupFlag == 205 && contractID.startsWith(STOCK_CASH_CODE_204);
	}

	/**
	 * 是否为深圳回购逆回购账号
	 * @param market
	 * @param groupFlag
	 * @return
	 */
	public static boolean isSZBondsReverseRepo(int market,int groupFlag) {
		return market == 1001 && groupFlag == 205;
	}

	public static int getLastBasePrice(PbStockRecord stockRecord)
	{
		int lastBasePrice = 0;
		if (stockRecord == null || stockRecord.HQRecord == null)
		{
			return lastBasePrice ;

		}
		// isBaseOnLastClear decides which reference is read first; the other serves only when the
		// first is 0. Example: flag 100 with nLastClear 0 and nLastClose 3500 returns 3500. Both
		// zero, or a missing record, gives 0.
		boolean isBaseOnClear = isBaseOnLastClear(stockRecord.HQRecord.MarketID,stockRecord.GroupFlag);
		if (isBaseOnClear)
		{
			lastBasePrice = stockRecord.HQRecord.nLastClear != 0 ? stockRecord.HQRecord.nLastClear
					: stockRecord.HQRecord.nLastClose;
		}
		else
		{
			lastBasePrice = stockRecord.HQRecord.nLastClose != 0 ? stockRecord.HQRecord.nLastClose
					: stockRecord.HQRecord.nLastClear;
		}

		return lastBasePrice;
	}

	public static int getLastBasePriceWithPreKLine(PbStockRecord stockRecord,PbKLineRecord preKlineRecord)
	{
		int lastBasePrice = 0;
		if (stockRecord == null || stockRecord.HQRecord == null || preKlineRecord == null)
		{
			return lastBasePrice ;
		}
		// Same choice as getLastBasePrice, but the values come from the previous K-line record's
		// clearPrice and close.
		boolean isBaseOnClear = isBaseOnLastClear(stockRecord.HQRecord.MarketID,stockRecord.GroupFlag);
		if (isBaseOnClear)
		{
			lastBasePrice = preKlineRecord.clearPrice != 0 ? preKlineRecord.clearPrice
					: preKlineRecord.close;
		}
		else
		{
			lastBasePrice = preKlineRecord.close != 0 ? preKlineRecord.close
					: preKlineRecord.clearPrice;
		}

		return lastBasePrice;
	}

	public static int getLastBasePriceForTrend(PbStockRecord stockRecord,PbTrendRecord trendRecord)
	{
		int lastBasePrice = 0;
		if (stockRecord == null || stockRecord.HQRecord == null || trendRecord == null)
		{
			return lastBasePrice ;
		}
		// Same choice again, using the trend record's lastClear and lastClose.
		boolean isBaseOnClear = isBaseOnLastClear(stockRecord.HQRecord.MarketID,stockRecord.GroupFlag);
		if (isBaseOnClear)
		{
			lastBasePrice = trendRecord.lastClear != 0 ? trendRecord.lastClear
					: trendRecord.lastClose;
		}
		else
		{
			lastBasePrice = trendRecord.lastClose != 0 ? trendRecord.lastClose
					: trendRecord.lastClear;
		}

		return lastBasePrice;
	}

	public static	boolean	isBaseOnLastClear(int iMarket, int iProduct)
	{
		// iMarket is not read; products 100 to 199 except 130, plus 204, use the clearing price.
		// Example: 150 and 204 give true, 130 and 200 give false.
		return (iProduct >= 100 && iProduct < 200 && 130 != iProduct) || 204 == iProduct;
	}

	public static boolean isCDStatusEnabled(String orderStatus) {

		if (orderStatus == null) {
			return true;
		} else {
			// String.format("%c", ...) builds one-character strings, so only exact
			// single-character statuses match. Null returns true; "3", "4", "5" and "e" return
			// false; any other status returns true.
			return !(orderStatus.equals(String.format("%c", '3'))
					|| orderStatus.equals(String.format("%c", '5'))
					|| orderStatus.equals(String.format("%c", '4'))
					|| orderStatus.equals(String.format("%c", 'e')));
		}
	}
	public static boolean isTraded(String orderStatus) {
		if (orderStatus == null) {
			return false;
		}
		// Statuses "2", "3", "5" and "7" count here, while isTradeSucceed accepts only "3"; null
		// gives false in both.
		return orderStatus.equals(String.format("%c", '2'))
				|| orderStatus.equals(String.format("%c", '3'))
				|| orderStatus.equals(String.format("%c", '5'))
				|| orderStatus.equals(String.format("%c", '7'));
	}
	public static boolean isTradeSucceed(String orderStatus) {
		if (orderStatus == null) {
			return false;
		}
		return orderStatus.equals(String.format("%c", '3'));
	}
	
	// 是否符合委托类型条件
	public static boolean isFJYWTEnabled(String appendFlag) {

		if (appendFlag == null) {
			return false;
		}

		// Only "1" or "2" qualify, and isFJYWTSDJS takes "3" or "4", so no flag satisfies both.
		return (appendFlag.equals(String.format("%c", '1'))
				|| appendFlag.equals(String.format("%c", '2')));
	}

	// 是否是实单/定时即时
	public static boolean isFJYWTSDJS(String appendFlag) {

		if (appendFlag == null) {
			return false;
		}

		return (appendFlag.equals(String.format("%c", '3'))
				|| appendFlag.equals(String.format("%c", '4')));
	}

	/**
	 * <p>检查APK包是否已安装</p>
	 * @param packageName
	 * @param context
	 */
	public static boolean isAPKAvalible(Context context, String packageName)
	{
		PackageManager manager = context.getPackageManager();

		// Every installed package name is copied into a list, which is then searched linearly; a
		// null result from PackageManager leaves the list empty and gives false.
		List<PackageInfo> packageInfos = manager.getInstalledPackages(0);

		List<String> listPackageName = new ArrayList<String>();

		if (packageInfos != null) {

			for (int i = 0; i < packageInfos.size(); i++) {

				listPackageName.add(packageInfos.get(i).packageName);
			}
		}

		return listPackageName.contains(packageName);
	}
	
	/**
	 * 期权根据合约名取"月"字之后的 A-M 标志字母
	 * @param name  期权合约名
	 * @return 标志字母，未找到返回空串
	 */
	public static String distinguishStockName(String name) {

		if (name == null || name.isEmpty()) {

			return "";
		}

		String strFlag = "";
		// Only the first "月" is used; the scan starts two characters later, skipping "月" and the
		// character after it, and the last uppercase letter from A to M seen wins. Example:
		// "X购6月2800A" yields "A"; with no such letter the result is "".
		int index = name.indexOf("月");
		
		if (index < 0) {
			
			return "";
		}
		
		index += 2;
		for (int i = index; i < name.length(); i++) {

			char c = name.charAt(i);
			
			if ((c >= 'A') && (c <= 'M')) {
				
				strFlag = String.valueOf(c);
			} 
		}

		return strFlag;
	}

	/**
	 * 分别获取期权名称2行文字
	 * @param name
     */
	public static boolean separateStringByGouGuorCP(String name, ArrayList<String> arrList) {

		if (name == null || name.isEmpty() || arrList == null) {

			return false;
		}

		// The list is cleared before any split attempt, so a false return leaves it empty.
		arrList.clear();

        int index = -1;
        int iType = -1;		// 0 购|沽，1 C|P，2 买|卖

		// Markers are tried in order: 购 and 沽, which stay on the first line, then 买, 卖, "-C-",
		// "-P-" and a bare C or P, which start the second line. Only the first occurrence of the
		// chosen marker counts, except for bare letters, which use the later of the last C and the
		// last P.
		if (name.contains("购")) {

            index = name.indexOf("购");
            iType = 0;
        } else if (name.contains("沽")) {

            index = name.indexOf("沽");
            iType = 0;
        } else if (name.contains("买")) {

            index = name.indexOf("买");
            iType = 2;
        } else if (name.contains("卖")) {

            index = name.indexOf("卖");
            iType = 2;
        } else if (name.contains("-C-")) {

            index = name.indexOf("-C-");
            iType = 1;
        } else if (name.contains("-P-")) {

            index = name.indexOf("-P-");
            iType = 1;
        } else if (name.contains("C") || name.contains("P")) {

            double dC = name.lastIndexOf("C");
            double dP = name.lastIndexOf("P");
            // Bare letters are ignored when both last positions are 2 or lower, which includes
            // absent (-1); index stays -1 and the method returns false. Example: "IO2409C3800"
            // splits at 6 into "IO2409" and "C3800".
            if ((dC <= 2) && (dP <= 2)) {

				iType = -1;
            } else {

                index = ((dC > dP) ? (int)dC : (int)dP);
                iType = 1;
            }
        }

		if (index < 0 || index >= name.length()) {

            return false;
        }

        String firstLine = null;
        String secondLine = null;

		// Examples: "ABC购6月2800" gives "ABC购" and "6月2800"; "m2409-C-2800" gives "m2409" and
		// "-C-2800".
		if (iType == 0) {

            firstLine = name.substring(0, index+1);
			secondLine = name.substring(index+1);
        } else if (iType == 1 || iType == 2) {

            firstLine = name.substring(0, index);
			secondLine = name.substring(index);
        }

		// An empty part fails the split, e.g. a name starting with 买 gives an empty first line.
		if ((firstLine == null || firstLine.isEmpty()) || (secondLine == null || secondLine.isEmpty())) {

			return false;
		}

		arrList.add(firstLine);
		arrList.add(secondLine);

		return true;
	}
	
	/**
	 * <p>判断是否为期货期权市场</p>
	 * @param marketID
	 * @return
	 */
	public static boolean isQHQiQuanMarket(int marketID)
	{
		boolean isStockQH = false;
		
		// Configured ids are stored as strings and converted with PbSTD.StringToInt on every call;
		// a null list gives false.
		ArrayList<String> arrQHQQ = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
		if (arrQHQQ != null) 
		{
			for (int i = 0; i < arrQHQQ.size(); i++) 
			{
				String strMarket = arrQHQQ.get(i);
				int qhqqMarket =  PbSTD.StringToInt(strMarket);
				if (marketID == qhqqMarket) 
				{
					isStockQH = true;
					break;
				}
			}
		}
		
		return isStockQH;
	}

	 public static boolean supportCancelAutoExecuteOption(String exchangeID) {
	        // Only "DCE", compared ignoring case, returns true; null returns false.
	        if ("DCE".equalsIgnoreCase(exchangeID))
	            return true;
	        else
	            return false;
	    }

    public static boolean isSPContract(String strContract)
    {
        // Each prefix includes a trailing space, so a contract starting "SPX" matches none of
        // them.
        if (strContract.startsWith("SP ") || strContract.startsWith("SPC ") || strContract.startsWith("SPD ") || strContract.startsWith("IPS "))
        {
            return true;
        }
        return false;
    }

	public static int getZoneTime(int marketId, int time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT time_format,boolean bZoneToLocal, Date date) {

		// Without time-zone support, or without market info for marketId, the time comes back
		// unchanged.
		if (PbGlobalData.getInstance().isTimeZoneSupport() == false) {
			return time;
		}

		int iTime = time;
		PbIniFile iniFile = PbGlobalData.getInstance().getm_fileDayLightIni();

		// The local zone is a fixed 8, not read from the device.
		short localTz = 8;//本地时区
		PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(marketId);
		if (null != marketBasicInfo) {
			int isZoneOpen = PbTimeZone.getActiveBias(marketBasicInfo.Code, iniFile);
			short targetTz;
			short sourceTz;
			// bZoneToLocal sets the direction: true converts from the market's TimeZone to the
			// local zone, false the other way. The active bias found in the daylight ini for the
			// market code, and the date, go to PbTimeZone.convertLocalTime as they are.
			if (bZoneToLocal) {
				targetTz = localTz;
				sourceTz = marketBasicInfo.TimeZone;
			} else {
				targetTz = marketBasicInfo.TimeZone;
				sourceTz = localTz;
			}
			iTime = PbTimeZone.convertLocalTime(iTime, time_format, isZoneOpen, sourceTz,
					targetTz, date);

		}

		return iTime;
	}


	public static boolean isGlobalIndex(int marketId)
	{
		// Inclusive range of 16 ids.
		return marketId >= 13000 && marketId <= 13015;
	}


	public static boolean isFutureVirtualContract(int marketID)
	{
		// Inclusive range, so both 20000 and 30000 count.
		return (marketID >= 20000 && marketID <= 30000);
	}
	
	public static void sortListByKey(JSONArray list, final String timeKey,final String codeKey) {
		// Sorts the array in place. Entries with identical time strings are ordered by code,
		// highest first. Otherwise times before hour 20 come ahead of those at 20 or later, and
		// within each group later times come first. Example: "09:30:00" sorts before "21:00:00",
		// and "10:00:00" before "09:30:00".
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				JSONObject tmpLhs = (JSONObject) lhs;
				JSONObject tmpRhs = (JSONObject) rhs;

				try {
					String timeStrLhs = tmpLhs.getAsString(timeKey);
					String timeStrRhs = tmpRhs.getAsString(timeKey);
					if (timeStrLhs.equals(timeStrRhs)) {
						return  PbSTD.StringToInt(tmpRhs.getAsString(codeKey))-PbSTD.StringToInt(tmpLhs.getAsString(codeKey));
					}

					// Times may be "HH:MM:SS" or a compact run of more than five digits that
					// splitCompactDateParts cuts up; any parse failure is printed and the pair
					// compares as -1.
					String timeStrs1[] = timeStrLhs.split(":");
					String timeStrs2[] = timeStrRhs.split(":");

					timeStrs1 = splitCompactDateParts(timeStrs1);
					timeStrs2 = splitCompactDateParts(timeStrs2);

					int hour1 = Integer.parseInt(timeStrs1[0]);
					int minute1 = Integer.parseInt(timeStrs1[1]);
					int second1 = Integer.parseInt(timeStrs1[2]);
					int hour2 = Integer.parseInt(timeStrs2[0]);
					int minute2 = Integer.parseInt(timeStrs2[1]);
					int second2 = Integer.parseInt(timeStrs2[2]);

					// 20点之前的排在20点及之后的前面，其余按时间倒序
					if ((hour1 < 20) && (hour2 >= 20)) {
						return -1;
					} else if ((hour1 >= 20) && (hour2 < 20)) {
						return 1;
					} else if (hour1 - hour2 != 0) {
						return hour2 - hour1;
					} else if (minute1 - minute2 != 0) {
						return minute2 - minute1;
					} else {
						return second2 - second1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		});
	}

	private static String[] splitCompactDateParts(String[] dateParts) {
		// Example: "093000" becomes "09", "30", "00"; anything past the fourth character goes to
		// seconds, so "0930001" gives "001". A five-character run such as "93000" is left whole.
		if ((1 == dateParts.length) && (dateParts[0].length() > 5)) {
			return new String[]{dateParts[0].substring(0, 2), dateParts[0].substring(2, 4), dateParts[0].substring(4, dateParts[0].length())};
		}
		return dateParts;
	}

	public static int versionCompare(String origin,String newStr) {
		if (origin == null) {
			origin = "";
		}
		if (newStr == null) {
			newStr = "";
		}
		// Returns -1 when newStr is the higher version, 1 when origin is, and 0 when equal; null
		// counts as "". Parts split on dots are converted with PbSTD.StringToInt and compared as
		// ints.
		String oriVersions[] = origin.split("\\.");
		String newVersions[] = newStr.split("\\.");

		// When origin has more parts, the arguments are swapped and the result negated, so the
		// loop always walks the longer array with origin as the shorter.
		if (oriVersions.length > newVersions.length) {
			return -versionCompare(newStr, origin);
		}

		for (int i = 0; i < newVersions.length; i++) {
			int newPart = PbSTD.StringToInt(newVersions[i]);
			if (i < oriVersions.length) {
				int oriPart = PbSTD.StringToInt(oriVersions[i]);
				if (oriPart < newPart) {
					return -1;
				} else if (newPart < oriPart) {
					return 1;
				}
			} else if (newPart > 0) {
				return -1;
			}
		}

		return 0;
	}
	
	/**
	 * 判断是否为投机：空值视为投机，'2' 或 '3' 不是投机
	 * 
	 * @param argm 投保标志
	 * @return
	 */ 
	public static boolean isSpeculation(String argm) {
		if (TextUtils.isEmpty(argm)) {
			return true;
		}
		// Any value other than "2" or "3", such as "1", counts as speculation.
		return !(argm.equals(String.valueOf('2'))
				|| argm.equals(String.valueOf('3')));
	}
	
	/**
	 * 判断是否为套保：标志为 '3'
	 * 
	 * @param argm 投保标志
	 * @return
	 */ 
	public static boolean isHedge(String argm) {
		if (TextUtils.isEmpty(argm)) {
			return false;
		}
		return (argm.equals(String.valueOf('3')));
	}

	/**
	 * 获取交易中显示的期权标的名称
	 * @param info
	 * @return
	 */
	
    public static String getOptionNameForTrade(JSONObject info){
		String buyMarket = info.getAsString(PbSTEPDefine.STEP_SCDM);
		String buyCode = info.getAsString(PbSTEPDefine.STEP_HYDM);
		StringBuffer strName = new StringBuffer();
		// The lookup fills strName with the quote-side name when it can; otherwise the record's
		// name field is used, and failing that its code field.
		PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(buyMarket, buyCode, null, strName);
		String needGetStockName = "";
		if (!TextUtils.isEmpty(strName)) {
			needGetStockName = strName.toString();
		} else {
			String stockName = info.getAsString(PbSTEPDefine.STEP_HYDMMC);
			if (TextUtils.isEmpty(stockName)) {
				needGetStockName = info.getAsString(PbSTEPDefine.STEP_HYDM);
			} else {
				needGetStockName = stockName;
			}
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		// On a successful split the two parts are joined with a newline for two-line display;
		// otherwise the name is returned unchanged.
		if (PbDataTools.separateStringByGouGuorCP(needGetStockName, arrayList)) {
			needGetStockName = new StringBuffer().append(arrayList.get(0)).append("\n").append(arrayList.get(1)).toString();
		}
		return needGetStockName;
	}

    public static String getOptionNameForTrade(JSONObject info,CharSequence buyMarketChar){
    	String needGetStockName = "";
		// Works like the single-argument version, except that the caller supplies the name instead
		// of PbTradeData.
		if (!TextUtils.isEmpty(buyMarketChar)) {
			needGetStockName = buyMarketChar.toString();
		} else {
			String stockName = info.getAsString(PbSTEPDefine.STEP_HYDMMC);
			if (TextUtils.isEmpty(stockName)) {
				needGetStockName = info.getAsString(PbSTEPDefine.STEP_HYDM);
			} else {
				needGetStockName = stockName;
			}
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		if (PbDataTools.separateStringByGouGuorCP(needGetStockName, arrayList)) {
			needGetStockName = new StringBuffer().append(arrayList.get(0)).append("\n").append(arrayList.get(1)).toString();
		}
		return needGetStockName;
	}

	public static String getOptionNameForTrade(String buyCode,String buyMarket,String stockName){
		String needGetStockName = "";
		// An empty code or market returns "". Unlike the JSON versions, the result is never split
		// into two lines, and buyCode is the last fallback.
		if (TextUtils.isEmpty(buyCode) || TextUtils.isEmpty(buyMarket)) {
			return needGetStockName;
		}

		StringBuffer strName = new StringBuffer();
		PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(buyMarket, buyCode, null, strName);
		if (!TextUtils.isEmpty(strName)) {
			return String.valueOf(strName);
		}
		if (!TextUtils.isEmpty(stockName)) {
			return stockName;
		} else if (TextUtils.isEmpty(stockName)){
			return buyCode;
		}

		return needGetStockName;
	}

    public static String getXQJZ(float sgjProfit,float ack,int contractMul,float curProfit,int ccfx){
    	String xqjz = "0.00";
    	// Floats go through String.valueOf, so BigDecimal gets their short decimal form, e.g. 3.2,
    	// rather than the long binary expansion.
    	BigDecimal priceSGJProfit = new BigDecimal(String.valueOf(sgjProfit));
		BigDecimal strikeAck = new BigDecimal(String.valueOf(ack));
		BigDecimal yl = new BigDecimal("0");
		// ccfx 0 takes price minus strike and 1 the reverse; any other value keeps zero and gives
		// "0.00".
		if (ccfx == 0) {
			yl = priceSGJProfit.subtract(strikeAck);
		} else if (ccfx == 1) {
			yl = strikeAck.subtract(priceSGJProfit);
		}

		BigDecimal mul = new BigDecimal(String.valueOf(contractMul));
		BigDecimal hk = new BigDecimal(String.valueOf(curProfit));

		// Example: 3.5 and 3.2 with ccfx 0, multiplier 10000 and curProfit 1 give 0.3 × 10000 × 1,
		// rounded half up to "3000.00".
		xqjz = yl.multiply(mul).multiply(hk).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

    	return xqjz;
	}

	public static int convertPriceByFQBackWeightAB(int longPrice,int originPrice,float weightA,float weightB){
		// 复权价格 = 价格 * weightA + originPrice * weightB
		int newPrice = longPrice;
		// The weights apply only when originPrice and weightA are both positive; otherwise
		// longPrice comes back unchanged. The float result is truncated toward zero, e.g. 1200 × 2
		// + 1000 × 0.5 = 2900.
		if (originPrice > 0&&weightA > 0) {
			newPrice = (int)(longPrice*weightA+originPrice*weightB);
		}
		return newPrice;
	}
}
