/*
 * Holds one trade session's state: login fields, a set of query results kept as JSONObjects with a
 * "data" array of rows, and the mapping between trade market/code and quote market/code. Results
 * arrive through the Set* methods, which store copies, or through the *WithModuleRe methods and
 * some getters, which call the PbTradeRequestService in moduleObject and parse its byte reply with
 * JSONValue. Most methods lock the instance, while same-day order data and holdings use the
 * DRWT_LOCK and STOCK_LOCK string constants instead. Static helpers build cached lookups from the
 * trade ini sections and the quote name tables. The reconnect methods count attempts, arm
 * Timer-based timeout and wait periods, and report state by local broadcast and PbUIManager
 * notifications.
 */
package com.galrero.uimanager.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbProcJsonTradeData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * One instance per trade connection; getGDZH, getXWH and the first step of GetTradeCodeFromHQCode
 * read the trade data PbJYDataManager reports as current, which need not be this instance.
 */
public class PbTradeData {

	private String riskWarningVersion;
	public boolean hasShownConditionAlarm=false;
    public String mJYGT;
    /**
     * Only read and written through the synchronized GetZTMS and setZTMS.
     */
    private int ztms;
    private String customerName; // 客户名称

    /**
     * Keeps the module object whose mModuleObj every native query casts to PbTradeRequestService,
     * and starts the connection state at 1711, a code getStatusKey maps to no key.
     */
    public PbTradeData(PbModuleObject moduleObj){
    	moduleObject = moduleObj;
        mCurrentConnectState = 1711;
    }

    /**
     * String constants are interned, so this lock is one object shared by every PbTradeData
     * instance and by any code synchronizing on the same literal; it guards replacement of
     * drwtData in SetDRWT and SetDRWTWithModuleRe and the reference read in GetDRWT_ORIGNAL_DATA.
     */
    public static final String DRWT_LOCK = "Drwt_lock";

    PbModuleObject moduleObject = null;
    /**
     * Connection state code; set by updateConnectStatus, moved from 1709 to 1710 by
     * updateNetworkStatus when the network code is 1706, and checked by handleReconnectFailure,
     * where 1707 stops further failure handling.
     */
    public int mCurrentConnectState;
    /**
     * Last value given to updateNetworkStatus; only 1706 changes the connection state there.
     */
    public int mCurrentNetworkState = 1705; // 当前网络状态
    /**
     * Attempts in the current reconnect run; raised only in processTradeReconnect and reset to 0
     * on success or by resetReconnectTimes, and three or more counted attempts send a failure to
     * the dialog path of handleReconnectFailure.
     */
    private int reconnectTimes = 0;
    public boolean mReconnected;    // 判断交易是否为断网重连
    public String tradeNodeUniqNo;
    private static final int DEFAULT_WT_INTERVAL = 20;
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;
    /**
     * Armed for 20 seconds around each reconnect login; a Timer runs its task on its own
     * background thread.
     */
    private Timer timeoutTimer;
    /**
     * Armed for 10 seconds after a failed attempt that still has retries left; when it fires it
     * notifies the UI with RECONNECT_LAUNCH.
     */
    private Timer reconnectWaitTimer;
    public int m_wtIntervalTime = DEFAULT_WT_INTERVAL;
    public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();

    public String zjzh = new String();
    public String session = new String();
    public String last_trade_date = new String();
    public String trade_date = new String();
    
    /**
     * Connection id passed to every service call and every UI notification this instance makes.
     */
    public int cid;
    /**
     * 交易模块版本号信息
     */
    public String mTradeVersion = "1.0";
    /**
     * 交易账号信息
     */
    public String mTradeAccount= "";
    /**
     * 交易密码信息
     */
    public String mTradePassword= "";
    /**
     * 交易是否登录成功
     */
    public boolean mTradeLoginFlag= false;
    /**
     * 交易锁定时间
     */
    public int mTradeLockTimeout= 5;
    /**
     * 行情线路类型
     */
    public int mHQType= 0;
    
    /**
     * Each of these holds a result shaped as {"data": [row, ...]}, each row a JSONObject keyed by
     * PbSTEPDefine field ids; the getters and setters below read and replace them.
     */
    private JSONObject gdzhData = new JSONObject();
    private JSONObject moneyData = new JSONObject();
    private JSONObject holdStockData = new JSONObject();
    /**
     * Neither clearStepData nor clearJustStepData empties this one, so it survives those resets.
     */
    private JSONObject holdStockForDivdData = new JSONObject();
    
    private JSONObject drwtData = new JSONObject();
    private JSONObject wtData = new JSONObject();
    private JSONObject drcjData = new JSONObject();

    /**
     * Empties the cached results in place with clear() rather than replacing them, so a caller
     * still holding a live reference (for example from GetGDZH or GetStepOptionDealedList) sees it
     * emptied too. It also resets the login fields and the search list, which clearJustStepData
     * leaves alone; holdStockForDivdData and m_CanTradeOptionList are untouched.
     */
    public synchronized void clearStepData(){
    	mTradeVersion = "1.0";
        mTradeAccount= "";
        mTradePassword= "";
        mTradeLoginFlag= false;
        mTradeLockTimeout= 5;
        
        gdzhData.clear();
        moneyData.clear();
        holdStockData.clear();
        drwtData.clear();
		wtData.clear();
		drcjData.clear();
        m_AccountInfo.clear();
        stepOptionDealedList.clear();
        m_stepKMSL.clear();
        m_stepYZZZ.clear();
		xqwtData.clear();
		kxqslData.clear();
		fjywtData.clear();
		xqzpData.clear();
		xqlszpData.clear();
        lswtData.clear();
        lscjData.clear();
        m_stepCJHB.clear();
        bdccData.clear();
        bdkdjslData.clear();
        bdkjdslData.clear();
        lszjlsData.clear();
        bcMoneyData.clear();
        mSearchStockList.clear();
    }
    /**
     * Same in-place reset of cached results as clearStepData, but keeps account, password, login
     * flag, version, lock timeout and mSearchStockList.
     */
    public synchronized void clearJustStepData(){
        gdzhData.clear();
        moneyData.clear();
        holdStockData.clear();
        drwtData.clear();
        wtData.clear();
        drcjData.clear();
        m_AccountInfo.clear();
        stepOptionDealedList.clear();
        m_stepKMSL.clear();
        m_stepYZZZ.clear();
        xqwtData.clear();
        kxqslData.clear();
        fjywtData.clear();
        xqzpData.clear();
        xqlszpData.clear();
        lswtData.clear();
        lscjData.clear();
        m_stepCJHB.clear();
        bdccData.clear();
        bdkdjslData.clear();
        bdkjdslData.clear();
        lszjlsData.clear();
        bcMoneyData.clear();
    }
	//m_AccountInfo自定义信息，是个JSON
	public JSONObject m_AccountInfo = new JSONObject();

    /**
     * Rows from the last SetOptionList or SetOptionList4; GetTradeCodeFromHQCode scans their
     * STEP_BD_HYDM values.
     */
    private JSONObject stepOptionDealedList = new JSONObject();
    /**
     * Rows that map to a quote contract; null until an option list with a "data" array is set, and
     * searched linearly by getContractCode, getTradeDataItem and getMiniPrice.
     */
    public ArrayList<PbTradeDataItem> m_CanTradeOptionList;
    /**
     * Written by SetKMSL only; GetKMSL does not read it but queries the service each time.
     */
    public JSONObject m_stepKMSL = new JSONObject();
    public JSONObject m_stepYZZZ = new JSONObject();

	private JSONObject xqwtData = new JSONObject();
	private JSONObject kxqslData = new JSONObject();
	private JSONObject fjywtData = new JSONObject();
	private JSONObject xqzpData = new JSONObject();
	private JSONObject xqlszpData = new JSONObject();
    private PbCodeInfo currentOption = null;
	public void setCurrentOption(PbCodeInfo option) {
		this.currentOption = option;
	}
	public PbCodeInfo getCurrentOption() {
		return currentOption;
	}

    /**
     * Returns the live object, not a copy, so a caller's changes reach the rows
     * GetTradeCodeFromHQCode searches.
     */
    public synchronized JSONObject GetStepOptionDealedList(){
        return stepOptionDealedList;
    }
    
	private JSONObject lswtData = new JSONObject();
	private JSONObject lscjData = new JSONObject();
    public JSONObject m_stepCJHB = new JSONObject();
    private JSONObject bdccData = new JSONObject();
    private JSONObject bdkdjslData = new JSONObject();
    private JSONObject bdkjdslData = new JSONObject();
    private JSONObject lszjlsData = new JSONObject();
    private JSONObject bcMoneyData = new JSONObject();
    
    /**
     * JSONObject is a HashMap, so clone copies only the top-level map: the returned object's
     * "data" array and rows are the stored objects themselves. The same holds for every
     * clone-based getter and setter in this class.
     */
    public synchronized JSONObject GetCJHB(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) m_stepCJHB.clone();
        return tempDic;
    }
    public synchronized JSONObject GetYZZZ(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) m_stepYZZZ.clone();
        return tempDic;
    }

    /**
     * Queries the service afresh and returns the parsed reply, or null on failure; m_stepKMSL is
     * neither read nor updated.
     */
    public synchronized JSONObject GetKMSL(){
    	PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		// A return of 0 ends the loop and the buffer is parsed, a negative one is a failure, and a
		// positive one is taken as a size hint: the buffer is reallocated to twice that value and
		// the call repeated, so a hint of 300000 gives a 600000-byte buffer. The same loop is used
		// by the other service queries below.
		for(;;){
			int ret = service.WTQuStockBuyRe( cid, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return null;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		// A parse exception is only printed and leaves null; a reply that parses to a
    		// non-object value fails the cast with a ClassCastException, which this catch also
    		// takes.
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
    	
        return tempDic;
    }
    /**
     * Returns the live object, not a copy; the GDZH lookups below read it directly.
     */
    public synchronized JSONObject GetGDZH() {
        return gdzhData;
    }
    public synchronized JSONObject GetMoney(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) moneyData.clone();
        return tempDic;
    }
    /**
     * Locks STOCK_LOCK rather than the instance, so it waits while SetHoldStockWithModuleRe holds
     * that lock through its whole service query, and returns a per-row copy through deepCopy.
     */
    public JSONObject GetHoldStock(){
    	synchronized (STOCK_LOCK) {
    		return deepCopy(holdStockData);
		}
    }
    public synchronized JSONObject GetHoldStockForDivd(){
        return deepCopy(holdStockForDivdData);
    }
    /**
     * Stores a per-row copy, so later edits to the caller's rows do not reach the stored data.
     */
    public synchronized void setHoldStockForDivd(JSONObject holdStockForDivdData){
        this.holdStockForDivdData = deepCopy(holdStockForDivdData);
    }
    public synchronized JSONObject GetLSWT(){
        return deepCopy(lswtData);
    }
    public synchronized JSONObject GetLSCJ(){
        return deepCopy(lscjData);
    }
    /**
     * Reads drwtData under the instance lock, while SetDRWT and SetDRWTWithModuleRe replace it
     * under DRWT_LOCK; the returned rows are copies.
     */
    public synchronized JSONObject GetDRWT(){
        return deepCopy(drwtData);
    }

    /**
     * Returns the stored object itself; DRWT_LOCK is held only while the reference is read, so
     * callers iterate it after the lock is released and see the same row objects as drwtData.
     */
    public JSONObject GetDRWT_ORIGNAL_DATA() {
        synchronized (DRWT_LOCK) {
            return drwtData;
        }
    }

    public synchronized JSONObject GetWT() {
        return deepCopy(wtData);
    }

    /**
     * Filters a per-row copy of the same-day order rows to those whose STEP_WTZT status
     * PbDataTools.isCDStatusEnabled accepts; a missing "data" array gives an empty array.
     */
    public synchronized JSONArray GetDRWT_CD() {
        JSONObject drwtJSON = GetDRWT();
        if (drwtJSON == null) {
            return null;
        }
        JSONArray data = (JSONArray) drwtJSON.get("data");
        JSONArray resultWt = new JSONArray();
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
                if (PbDataTools.isCDStatusEnabled(status)) {
                    resultWt.add(object);
                }
            }
        }
        return resultWt;
    }
    /**
     * Same filter as GetDRWT_CD but on the stored rows, so the returned array holds the live row
     * objects rather than copies.
     */
    public synchronized JSONArray GetDRWT_CD_ORIGNAL_DATA(){

        JSONObject drwtJSON = GetDRWT_ORIGNAL_DATA();
        if (drwtJSON == null) {
            return null;
        }
        JSONArray data = (JSONArray) drwtJSON.get("data");
        JSONArray resultWt = new JSONArray();
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
	            if (PbDataTools.isCDStatusEnabled(status)) {
                    resultWt.add(object);
                }
            }
        }
        return resultWt;
    }
    /**
     * Runs a fresh WTQuEntrustRe query instead of reading drwtData and keeps only rows whose
     * status PbDataTools.isTradeSucceed accepts; null on a service failure, a parse failure, or a
     * reply with no "data".
     */
    public synchronized JSONArray GetDRWT_CJ(){
        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		for(;;){
			int ret = service.WTQuEntrustRe( cid, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return null;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
		
		if(tempDic==null)
			return null;
		
		JSONArray data = (JSONArray)tempDic.get("data");
		if(data!=null){
			// Removing through the ListIterator keeps iteration valid while rows are dropped from
			// the parsed array in place.
			ListIterator<Object> it = data.listIterator();
			while (it.hasNext()) {
				JSONObject jsonObject = (JSONObject) it.next();
				String status = jsonObject.getAsString(PbSTEPDefine.STEP_WTZT);
				if (!PbDataTools.isTradeSucceed(status))
					it.remove();
			}
		}
		return data;
    }
    
    public synchronized JSONObject GetDRCJ(){
        return deepCopy(drcjData);
    }
    
    public synchronized JSONObject GetXQWT(){
        return deepCopy(xqwtData);
    }
    
    public synchronized JSONObject GetKXQSL(){
        return deepCopy(kxqslData);
    }

    /**
     * Orders rows newest first by STEP_WTSJ in "hh:mm:ss" form: each part of rhs is compared to
     * lhs as text, so "10:01:00" sorts before "09:30:05" because "10" is greater than "09". Parts
     * compare as strings, so equal-width zero-padded values are assumed; a missing time, or one
     * without exactly three parts, compares equal to anything.
     */
    public static void sortByTime(JSONArray arrays){
        Collections.sort(arrays, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                JSONObject o1 = (JSONObject) lhs;
                JSONObject o2= (JSONObject)rhs;
                String value1 = o1.getAsString(PbSTEPDefine.STEP_WTSJ);
                String value2 = o2.getAsString(PbSTEPDefine.STEP_WTSJ);

                if (value1 == null || value2 == null)
                    return 0;
                String[] tmpAry1 = value1.split(":");
                String[] tmpAry2 = value2.split(":");
                if (tmpAry1 == null || tmpAry1.length != 3 || tmpAry2 == null || tmpAry2.length != 3) {
                    return 0;
                }
                int temp = tmpAry2[0].compareTo(tmpAry1[0]);
                if (temp == 0) {
                    temp = tmpAry2[1].compareTo(tmpAry1[1]);
                }
                if (temp == 0) {
                    temp = tmpAry2[2].compareTo(tmpAry1[2]);
                }
                return temp;
            }
        });
    }
    /**
     * Queries Func_FJYWTCX afresh, drops rows whose STEP_FJYSQLB value PbDataTools.isFJYWTEnabled
     * rejects, and sorts the rest newest first; null on service or parse failure, and a missing
     * "data" array is returned as null.
     */
    public synchronized JSONArray GetFJYWT_XQWT(){
        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		for(;;){
			int ret = service.WTRequestRe( cid, PbJYDefine.Func_FJYWTCX, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return null;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
		
		if(tempDic==null)
			return null;
		
		JSONArray data = (JSONArray)tempDic.get("data");
		if(data!=null){
			int size = data.size();
			// Walking from the end means removing index i never shifts a row still to be visited.
			for (int i = size-1; i >=0; i--) {
				JSONObject jsonObject = (JSONObject) data.get(i);
				String status = jsonObject.getAsString(PbSTEPDefine.STEP_FJYSQLB);
				if (!PbDataTools.isFJYWTEnabled(status))
					data.remove(i);
			}
			sortByTime(data);
		}
		return data;
    }
    /**
     * Same Func_FJYWTCX query as GetFJYWT_XQWT but returns the "data" array unfiltered and
     * unsorted; nothing is cached.
     */
    public synchronized JSONArray GetFJYWT(){
    	PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		for(;;){
			int ret = service.WTRequestRe( cid, PbJYDefine.Func_FJYWTCX, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return null;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
		
		if(tempDic==null)
			return null;
		
		return (JSONArray)tempDic.get("data");
    }
    public synchronized JSONObject GetXQZP(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) xqzpData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetXQLSZP(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) xqlszpData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetBDCC(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) bdccData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetBDKDJSL(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) bdkdjslData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetBDKJDSL(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) bdkjdslData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetLSZJLS(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) lszjlsData.clone();
        return tempDic;
    }
    public synchronized JSONObject GetBCMoney(){
    	JSONObject tempDic = new JSONObject();
        tempDic = (JSONObject) bcMoneyData.clone();
        return tempDic;
    }
    public synchronized int GetZTMS(){
        return ztms;
    }
    /**
     * Stores a shallow clone; a null argument throws NullPointerException, as in the other
     * clone-based setters.
     */
    public synchronized void SetCJHB(JSONObject cjhb){
        m_stepCJHB = (JSONObject) cjhb.clone();
    }
    public synchronized void SetYZZZ(JSONObject yzzz){
        m_stepYZZZ = (JSONObject) yzzz.clone();
    }
    public synchronized void SetKMSL(JSONObject kmsl){
        m_stepKMSL = (JSONObject) kmsl.clone();
    }
    /**
     * Stores a per-row copy sorted by STEP_WTSJ then STEP_WTBH (mode 0 of normalizeListByType);
     * only the "data" array is kept, other top-level keys of drwt are dropped. It locks DRWT_LOCK,
     * not the instance.
     */
    public void SetDRWT(JSONObject drwt) {
        synchronized (DRWT_LOCK) {
            drwtData = normalizeListByType(deepCopy(drwt), 0);
            PbLog.d("处理当日委托完成==");
        }
    }
    /**
     * Fetches the same-day orders from the service and replaces drwtData with the sorted result,
     * which it also returns; null comes back only on a service failure, which leaves drwtData as
     * it was.
     */
    public JSONObject SetDRWTWithModuleRe(){
    	synchronized (DRWT_LOCK) {
			PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

			// The first call passes length 0, so a positive return is read as the reply size and a
			// buffer one byte larger is used for the second call; a return of 3000 gives a
			// 3001-byte buffer.
			byte[] data = new byte[10];
			int ret = service.WTQuEntrustRe(cid, 0, data);
			if (ret > 0) {
				data = new byte[ret + 1];
				ret = service.WTQuEntrustRe(cid, ret + 1, data);
			}

			if (ret < 0)
				return null;

			// Bytes decode with the platform default charset before parsing; a parse failure
			// leaves tempDic null, and normalizeListByType then yields an empty object that still
			// replaces drwtData.
			String retStr = new String(data);
			JSONObject tempDic = null;
			try {
				tempDic = (JSONObject) JSONValue.parse(retStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			drwtData = null;
			drwtData = normalizeListByType(tempDic, 0);
			return drwtData;
		}
    }

    /**
     * Builds a new object holding only the "data" array of list, sorted in place when it has more
     * than one row: mode 0 by STEP_WTSJ then STEP_WTBH, mode 1 by STEP_CJSJ then STEP_CJBH, any
     * other mode leaves the order. A null list or one without "data" gives an empty object, never
     * null, and an exception from sorting is swallowed so the rows stay in whatever order the list
     * then holds.
     */
    private JSONObject normalizeListByType(JSONObject list, int status){
        JSONObject drwta = new JSONObject();
        if (list != null) {
            JSONArray datas = (JSONArray) list.get("data");
            if(datas != null){
                try {
                    if(datas.size() > 1) {
                        if(status == 0) {
                            PbDataTools.sortListByKey(datas, PbSTEPDefine.STEP_WTSJ, PbSTEPDefine.STEP_WTBH);//当日委托数据
                        } else if(status == 1) {
                            PbDataTools.sortListByKey(datas, PbSTEPDefine.STEP_CJSJ, PbSTEPDefine.STEP_CJBH);//当日成交数据
                        }
                    }
                } catch (Exception e) {

                }
                drwta.put("data", datas);
            }
        }
        return drwta;
    }
    /**
     * Stores a per-row copy sorted by STEP_CJSJ then STEP_CJBH.
     */
    public synchronized void SetDRCJ(JSONObject drcj){
        drcjData = normalizeListByType(deepCopy(drcj), 1);
    }
    /**
     * Refreshes drcjData from a WTQuBargainRe query; a service failure returns early and keeps the
     * old data, while a parse failure replaces it with an empty object.
     */
    public synchronized void SetDRCJWithModuleRe(){

        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		for(;;){
			int ret = service.WTQuBargainRe( cid, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
    	
    	drcjData = deepCopy(normalizeListByType(tempDic, 1));
    }

    public synchronized void SetDRCJWithPackage(char [] data,int length){
    }
    public synchronized void SetLSWT(JSONObject lswt){
        lswtData = (JSONObject) lswt.clone();
    }
    public synchronized void SetLSWTWithPackage(char [] data,int length){
    }
    
    public synchronized void SetLSCJ(JSONObject lscj){
        lscjData = (JSONObject) lscj.clone();
    }
    public synchronized void SetLSCJWithPackage(char [] data,int length){
    }
    public synchronized void SetMoney(JSONObject money){
    	moneyData = (JSONObject) money.clone();
    }

    public synchronized void SetMoneyWithPackage(char [] data,int length){
    }

    /**
     * Stores a per-row copy sorted by sortByCodeAndPriority, under STOCK_LOCK.
     */
    public void SetHoldStock(JSONObject stock){
    	synchronized (STOCK_LOCK) {
    		holdStockData = normalizeHoldStock(deepCopy(stock));
		}
    }
    /**
     * 查询持仓
     */
    public void SetHoldStockWithModuleRe() {
		// STOCK_LOCK is held across the service query, so GetHoldStock and SetHoldStock wait until
		// it ends; a service failure keeps holdStockData, a parse failure turns it into an empty
		// object.
		synchronized (STOCK_LOCK) {
			PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
			int bufferlen = 500000;
			byte[] buffer = new byte[bufferlen];

			for (;;) {
				int ret = service.WTQuStockRe(cid, bufferlen, buffer);
				if (ret < 0) {
					return;
				}
				if (ret == 0) {
					break;
				}

				bufferlen = ret * 2;
				buffer = new byte[bufferlen];
			}

			JSONObject tempDic = null;
			try {
				tempDic = (JSONObject) JSONValue.parse(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holdStockData = deepCopy(normalizeHoldStock(tempDic));
		}
    }
    
    /**
     * Sorts rows by STEP_HYDM ignoring case, then STEP_MMLB as text, then STEP_CCRQ in descending
     * text order with a missing or empty value read as "2". For two rows of equal code and MMLB
     * with CCRQ "1" and "", the second counts as "2" and sorts first. When either row lacks
     * STEP_HYDM the code step counts as equal and the later keys decide.
     */
    private void sortByCodeAndPriority(JSONArray arrays){
        Collections.sort(arrays, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                int type = 0;

                JSONObject temp1 = (JSONObject) lhs;
                JSONObject temp2= (JSONObject)rhs;
                String code1 = temp1.getAsString(PbSTEPDefine.STEP_HYDM);
                String code2 = temp2.getAsString(PbSTEPDefine.STEP_HYDM);
                if(code1!=null && code2!=null)
                	type = code1.compareToIgnoreCase(code2);

                if (type == 0) {
					String decode1 = temp1.getAsString(PbSTEPDefine.STEP_MMLB);
					String decode2 = temp2.getAsString(PbSTEPDefine.STEP_MMLB);
					if (decode1 != null && decode2 != null) {
						type = decode1.compareTo(decode2);
					}

                	if(type==0){// 比较标志
						String priority1 = temp1.getAsString(PbSTEPDefine.STEP_CCRQ);
						String priority2 = temp2.getAsString(PbSTEPDefine.STEP_CCRQ);
						if(priority1==null || priority1.isEmpty())
							priority1 = "2";
	                	if(priority2==null || priority2.isEmpty())
	                		priority2 = "2";
	                	type = priority2.compareTo(priority1);
                	}
                }
                return type;
            }
        });
    }

    /**
     * Returns a new object holding only the "data" array of data, sorted in place when it has more
     * than one row; a null input or missing "data" gives an empty object. If sorting throws, the
     * array is still stored in whatever order it then holds.
     */
    private JSONObject normalizeHoldStock(JSONObject data){
      JSONObject tempDic = new JSONObject();

      if (data != null) {
          JSONArray resultArray = (JSONArray) data.get("data");
          if(resultArray != null){
              try{
                  if(resultArray.size() > 1)
                      sortByCodeAndPriority(resultArray);
              }catch(Exception e){

                  JSONArray newArray = new JSONArray();
                  for(int i=0;i<resultArray.size();i++){
                      JSONObject temp1 = (JSONObject) resultArray.get(i);
                      String code1 = temp1.getAsString(PbSTEPDefine.STEP_HYDM);
                      String priority_str = temp1.getAsString(PbSTEPDefine.STEP_CCRQ);
                      int priority = 2;
                      if(priority_str!=null){
                          priority = PbSTD.StringToInt(priority_str);
                      }

                      boolean insert_flag = false;
                      for(int j=0;j<newArray.size();j++) {
                          JSONObject temp2 = (JSONObject) newArray.get(j);
                          String code2 = temp2.getAsString(PbSTEPDefine.STEP_HYDM);
                          int type = code1.compareToIgnoreCase(code2);

                          if(type == 0){
                              String decode = temp2.getAsString(PbSTEPDefine.STEP_CCRQ);
                              int decode1 = 2;
                              if(decode!=null)
                                  decode1 = PbSTD.StringToInt(decode);
                              if(priority < decode1){//按照标志排序
                                  newArray.add(j, temp1);
                              }else{
                                  newArray.add(j + 1, temp1);
                              }
                              insert_flag = true;
                              break;
                          }
                      }
                       if(!insert_flag){
                          newArray.add(temp1);
                      }
                  }

              }
              tempDic.put("data", resultArray);
          }
      }
      return tempDic;
    }
    
    public synchronized void SetHoldStockWithPackage(char [] data,int length){
    }

    public synchronized void SetWT(JSONObject wt) {
        wtData = (JSONObject) wt.clone();
    }

    public synchronized void SetWTWithPackage(char [] data,int length){
    }
                
    /**
     * Stores a shallow clone; GetGDZH hands out that stored object directly.
     */
    public synchronized void SetGDZH(JSONObject gdzh) {
        gdzhData = (JSONObject) gdzh.clone();
    }
    
    public synchronized void SetGDZHWithPackage(char [] data,int length){
    }
    
    public synchronized void SetAccountInfo(JSONObject info) {
        m_AccountInfo = (JSONObject) info.clone();
    }
    
    public synchronized void SetAccountInfoWithPackage(char [] data,int length){
    }

    /**
     * Returns the live list, which SetOptionList clears and refills in place while SetOptionList4
     * replaces it.
     */
    public ArrayList<PbTradeDataItem> getCanTradeOptionList() {
        return m_CanTradeOptionList;
    }

    /**
     * Returns the trade code of the first item whose hqMarket equals market and whose hqCode
     * matches code ignoring case, or "" when none matches or the list was never built; code must
     * be non-null when the list has items.
     */
    public String getContractCode(short market, String code){
        if(m_CanTradeOptionList != null){
            Iterator<PbTradeDataItem> it = m_CanTradeOptionList.iterator();
            while(it.hasNext()){
                PbTradeDataItem data = it.next();
                if(market == data.hqMarket && code.equalsIgnoreCase(data.hqCode)){
                    return data.tradeCode;
                }
            }
        }
        return "";
    }

    /**
     * Same search as getContractCode but returns the whole item, or null.
     */
    public PbTradeDataItem getTradeDataItem(short market, String code){
        if(m_CanTradeOptionList != null){
            Iterator<PbTradeDataItem> it = m_CanTradeOptionList.iterator();
            while(it.hasNext()){
                PbTradeDataItem data = it.next();
                if(market == data.hqMarket && code.equalsIgnoreCase(data.hqCode)){
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the two lookups above, this matches on trade code and trade market, both
     * case-sensitive, and returns the item's strMinPrice; empty arguments or no match give null.
     */
    public String getMiniPrice(String market, String code){
        if(TextUtils.isEmpty(market) || TextUtils.isEmpty(code)){
            return null;
        }
        if(m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0){
            Iterator<PbTradeDataItem> it = m_CanTradeOptionList.iterator();
            while(it.hasNext()){
                PbTradeDataItem data = it.next();
                if(data.tradeCode.equals(code) && data.tradeMarket.equals(market)){
                    return data.strMinPrice;
                }
            }
        }
        return null;
    }

    /**
     * Stores a shallow clone and rebuilds m_CanTradeOptionList from its rows. Because the clone
     * shares the "data" array and rows with the argument, the STEP_BD_HYDM values written here
     * also appear in the caller's object. When "data" is absent, m_CanTradeOptionList keeps its
     * previous contents.
     */
    public void SetOptionList(JSONObject optionDealedList) {
        stepOptionDealedList = (JSONObject) optionDealedList.clone();
        JSONArray jsonArray = (JSONArray) stepOptionDealedList.get("data");
        if (jsonArray != null) {
            int size = jsonArray.size();
            // An existing list is cleared and refilled, not replaced, so references taken from
            // getCanTradeOptionList see the new items.
            if(m_CanTradeOptionList == null ){
                m_CanTradeOptionList = new ArrayList<PbTradeDataItem>();
            }else {
                m_CanTradeOptionList.clear();
            }

            for(int i= 0;i< size;i++){
                JSONObject item = (JSONObject) jsonArray.get(i);
                String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);//交易代码
                String tradeMarket = item.getAsString(PbSTEPDefine.STEP_SCDM);//交易市场
                // Rows with an empty code or market are skipped and get no STEP_BD_HYDM.
                if(!TextUtils.isEmpty(tradeCode) && !TextUtils.isEmpty(tradeMarket)){
                    StringBuffer hqCodeBuffer = new StringBuffer();
                    // Scans the candidate quote markets' name tables for a matching contract; 0
                    // means no match, and no name buffer is passed because only the code is used.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer, null);//行情市场
                    String hqCode = hqCodeBuffer.toString();
                    if (hqMarket != 0 && !hqCode.isEmpty()) {//找到对应行情合约时设置行情代码的条目
                        item.put(PbSTEPDefine.STEP_BD_HYDM, hqCode);
                        String strDWBZJ = item.getAsString(PbSTEPDefine.STEP_DWBZJ);
                        String strMinPrice = item.getAsString(PbSTEPDefine.STEP_ZXBDJW);

                        PbTradeDataItem dataItem = new PbTradeDataItem();
                        dataItem.tradeMarket = tradeMarket;
                        dataItem.tradeCode = tradeCode;
                        dataItem.hqCode = hqCode;
                        dataItem.hqMarket = hqMarket;
                        dataItem.strDWBZJ = strDWBZJ;
                        dataItem.strMinPrice = strMinPrice;
                        m_CanTradeOptionList.add(dataItem);
                    }else{
                        // Without a quote match the row keeps its own trade code in STEP_BD_HYDM,
                        // so GetTradeCodeFromHQCode can still match it, but no PbTradeDataItem is
                        // built.
                        item.put(PbSTEPDefine.STEP_BD_HYDM, tradeCode);
                    }
                }
            }
        }
    }

    /**
     * Stores a shallow clone like SetOptionList but builds m_CanTradeOptionList with
     * PbProcJsonTradeData.startUp(false), replacing the list object; if that throws, the old list
     * stays while stepOptionDealedList already holds the new rows.
     */
    public void SetOptionList4(JSONObject optionDealedList) {
        stepOptionDealedList = (JSONObject) optionDealedList.clone();
        JSONArray dealedList = (JSONArray) stepOptionDealedList.get("data");
        if(dealedList != null){
            PbProcJsonTradeData jsonTradeData =  new PbProcJsonTradeData(dealedList);
            try {
                m_CanTradeOptionList = jsonTradeData.startUp(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public synchronized void SetOptionListWithPackage(char [] data,int length){
    }
    
    public synchronized void SetXQWT(JSONObject xqwt){
    	xqwtData = (JSONObject) xqwt.clone();
    }
    
    public synchronized void SetXQWTWithPackage(char [] data,int length){
    }
    
    public synchronized void SetKXQSL(JSONObject kxqsl) {
    	kxqslData = (JSONObject) kxqsl.clone();
    }
    
    public synchronized void SetKXQSLWithPackage(char [] data,int length){
    }
    
    public synchronized void SetFJYWT(JSONObject fjywt) {
        fjywtData = (JSONObject) fjywt.clone();
    }
    
    public synchronized void SetFJYWTWithPackage(char [] data,int length){
    }
    
    public synchronized void SetXQZP(JSONObject xqzp) {
        xqzpData = (JSONObject) xqzp.clone();
    }
    
    public synchronized void SetXQZPWithPackage(char [] data,int length){
    }
    public synchronized void SetXQLSZP(JSONObject xqlszp) {
        xqlszpData = (JSONObject) xqlszp.clone();
    }   
    public synchronized void SetXQLSZPWithPackage(char [] data,int length){
        
    }
    
    public synchronized void SetBDCC(JSONObject bdcc) {
        bdccData = (JSONObject) bdcc.clone();
    }
    public synchronized void SetBDCCWithPackage(char [] data,int length){
    }
    
    public synchronized void SetBDKDJSL(JSONObject bdkdjsl){
        bdkdjslData = (JSONObject) bdkdjsl.clone();
    }
  
    public synchronized void SetBDKDJSLWithPackage(char [] data,int length){
    }
    
    public synchronized void SetBDKJDSL(JSONObject bdkjdsl){
        bdkjdslData = (JSONObject) bdkjdsl.clone();
    }
    
    public synchronized void SetBDKJDSLWithPackage(char [] data,int length){
    }
    
    public synchronized void SetLSZJLS(JSONObject lszjls){
        lszjlsData = (JSONObject) lszjls.clone();
    }
    
    public synchronized void SetBCMoney(JSONObject bcMoney) {
        bcMoneyData = (JSONObject)bcMoney.clone();
    }
    
    public synchronized void SetLSZJLSWithPackage(char [] data,int length){
    }
    
    public synchronized void setZTMS(int m) {
        ztms = m;
    }

    /**
     * Stored and returned as the same object, without the copy most other setters make.
     */
    private JSONObject m_ZHBZJCLQD = null;
    public JSONObject getM_ZHBZJCLQD() {
        return m_ZHBZJCLQD;
    }
    public void setM_ZHBZJCLQD(JSONObject object) {
        this.m_ZHBZJCLQD = object;
    }

    
    /**
     * Sums the unfilled quantity (STEP_WTSL minus STEP_CJSL, each truncated to int) over stored
     * same-day order rows with STEP_KPBZ "1", a status isCDStatusEnabled accepts, the given code
     * and market ignoring case, and an open flag opposite to open, where a row is open when
     * STEP_MMLB reads as 0. Rows with WTSL 10/CJSL 3 and WTSL 5/CJSL 5 give 7 + 0 = 7.
     */
    public synchronized int GetPingDJSL(String code, String market , boolean open) {
        JSONObject drwtJSON =  GetDRWT_ORIGNAL_DATA();
        int leftNum = 0;
        JSONArray data = (JSONArray) drwtJSON.get("data");
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
                String direction = object.getAsString(PbSTEPDefine.STEP_KPBZ);
                if (String.valueOf('1').equalsIgnoreCase(direction) && PbDataTools.isCDStatusEnabled(status)) {
                    String codeTemp = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    String market1 = object.getAsString(PbSTEPDefine.STEP_SCDM);
                    String ktpj = object.getAsString(PbSTEPDefine.STEP_MMLB);
                    boolean openTemp = ((int) PbSTD.StringToValue(ktpj)) == 0 ? true : false;

                    if(code.equalsIgnoreCase(codeTemp) && market.equalsIgnoreCase(market1) && openTemp != open){
                        String orderNum = object.getAsString(PbSTEPDefine.STEP_WTSL);
                        String pingNum = object.getAsString(PbSTEPDefine.STEP_CJSL);
                        leftNum= leftNum + (((int) PbSTD.StringToValue(orderNum)) - ((int) PbSTD.StringToValue(pingNum)));
                    }
                }
            }
        }
        return leftNum;
    }

    /**
     * Sums WTSL minus CJSL over a fresh, filtered Func_FJYWTCX query (GetFJYWT_XQWT) for rows with
     * a status isCDStatusEnabled accepts and the given code and market; 0 when the query fails or
     * nothing matches.
     */
    public synchronized int GetXQ_DJSL(String code, String market) {
        JSONArray data = GetFJYWT_XQWT();
        int leftNum = 0;
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
                String direction = object.getAsString(PbSTEPDefine.STEP_KPBZ);
                if (PbDataTools.isCDStatusEnabled(status)) {
                    String codeTemp = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    String market1 = object.getAsString(PbSTEPDefine.STEP_SCDM);


	                if(code.equalsIgnoreCase(codeTemp) && market.equalsIgnoreCase(market1) ){
                        String orderNum = object.getAsString(PbSTEPDefine.STEP_WTSL);
                        String pingNum = object.getAsString(PbSTEPDefine.STEP_CJSL);
                        leftNum= leftNum + (((int) PbSTD.StringToValue(orderNum)) - ((int) PbSTD.StringToValue(pingNum)));
                    }
                }
            }
        }
        return leftNum;
    }

    /**
     * Same sum as GetPingDJSL with one more condition: the row's STEP_BDBZ, parsed as an integer,
     * must equal pcgx. A missing STEP_BDBZ, or one Integer.valueOf cannot parse, counts as 0, so
     * pcgx 0 also matches those rows.
     */
    public synchronized int GetDJSL(String code, String market, boolean open ,int pcgx) {
        JSONObject drwtJSON =  GetDRWT_ORIGNAL_DATA();
        if(drwtJSON == null)
            return 0;

        int leftNum = 0;
        JSONArray data = (JSONArray) drwtJSON.get("data");
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
                String direction = object.getAsString(PbSTEPDefine.STEP_KPBZ);
                if (String.valueOf('1').equalsIgnoreCase(direction) && PbDataTools.isCDStatusEnabled(status)) {
                    String codeTemp = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    String market1 = object.getAsString(PbSTEPDefine.STEP_SCDM);
                    String pcgxk = object.getAsString(PbSTEPDefine.STEP_BDBZ);
                    int pcgx1 = 0;
                    if(pcgxk!=null){
                        try {
                            pcgx1 = Integer.valueOf(pcgxk);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    String ktpj = object.getAsString(PbSTEPDefine.STEP_MMLB);
                    boolean openTemp = ((int) PbSTD.StringToValue(ktpj)) == 0 ? true : false;

                    if(code.equalsIgnoreCase(codeTemp) && market.equalsIgnoreCase(market1) && openTemp != open && pcgx1 == pcgx){
                        String orderNum = object.getAsString(PbSTEPDefine.STEP_WTSL);
                        String pingNum = object.getAsString(PbSTEPDefine.STEP_CJSL);
                        leftNum= leftNum + (((int) PbSTD.StringToValue(orderNum)) - ((int) PbSTD.StringToValue(pingNum)));
                    }
                }
            }
        }
        return leftNum;
    }

    /**
     * Same filters as GetDJSL, but on a fresh WTQuEntrustRe query instead of drwtData and for rows
     * with STEP_KPBZ "2"; any service or parse failure returns 0.
     */
    public synchronized int GetJCDJSL(String code, String market, boolean open ,int pcgx) {
        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
		int bufferlen = 500000;
		byte[] buffer = new byte[bufferlen];
		
		for(;;){
			int ret = service.WTQuEntrustRe( cid, bufferlen, buffer );
			if( ret == 0 )
				break;
			else if(ret<0)
				return 0;
			
			bufferlen = ret*2;
			buffer = new byte[bufferlen];
		}
		
		JSONObject tempDic=null;   	
		try 
    	{
    		tempDic = (JSONObject) JSONValue.parse( buffer );     		
    	} catch (Exception e) 
		{   		 		
    		e.printStackTrace();
    	}
		
		if(tempDic==null)
			return 0;
		
		int leftNum = 0;
		
		JSONArray data = (JSONArray)tempDic.get("data");
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) data.get(i);
                String status = object.getAsString(PbSTEPDefine.STEP_WTZT);
                String direction = object.getAsString(PbSTEPDefine.STEP_KPBZ);
                if (String.valueOf('2').equalsIgnoreCase(direction) && PbDataTools.isCDStatusEnabled(status)) {
                    String codeTemp = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    String market1 = object.getAsString(PbSTEPDefine.STEP_SCDM);
                    String pcgxk = object.getAsString(PbSTEPDefine.STEP_BDBZ);
                    int pcgx1 = 0;
                    if(pcgxk!=null){
                        try {
                            pcgx1 = Integer.valueOf(pcgxk);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    String ktpj = object.getAsString(PbSTEPDefine.STEP_MMLB);
                    boolean openTemp = ((int) PbSTD.StringToValue(ktpj)) == 0 ? true : false;

                    if(code.equalsIgnoreCase(codeTemp) && market.equalsIgnoreCase(market1) && openTemp != open && pcgx1 == pcgx){
                        String orderNum = object.getAsString(PbSTEPDefine.STEP_WTSL);
                        String pingNum = object.getAsString(PbSTEPDefine.STEP_CJSL);
                        leftNum= leftNum + (((int) PbSTD.StringToValue(orderNum)) - ((int) PbSTD.StringToValue(pingNum)));
                    }
                }
            }
        }
        return leftNum;
    }

    /**
     * Picks one GDH for market from the stored GDZH rows in two passes. First, among rows whose
     * STEP_TBBZ equals userAccountType (both read as "1" when empty), the first with STEP_ZZHBZ 1
     * wins, else the last such row. If that gives nothing, the same rule runs over all rows of the
     * market regardless of type. Example: type "1" rows A and B, both ZZHBZ 0, give B's GDH; with
     * A at ZZHBZ 1 they give A's.
     */
    public synchronized String GetGDZHFromMarket(String market, String userAccountType) {
        JSONObject dic = GetGDZH();
        if (dic == null)
            return "";
        JSONArray array = (JSONArray) dic.get("data");
        if (array != null) {
            int arrayCount = array.size();
            //筛选获取交易所市场满足条件的数组
            JSONArray marketArray = new JSONArray();
            for (int i = 0; i < arrayCount; i++) {
                JSONObject jdic = (JSONObject) array.get(i);
                String tmp = jdic.getAsString(PbSTEPDefine.STEP_SCDM);
                if (tmp != null && tmp.equalsIgnoreCase(market)) {
                    marketArray.add(jdic);
                }
            }

            // No row for the market means no account, before either pass runs.
            arrayCount = marketArray.size();
            if (arrayCount == 0) {
                return "";
            }

            String result = "";
            String tmp = "";

            if(TextUtils.isEmpty(userAccountType)) {
                userAccountType = String.valueOf('1');
            }
            for (int i = 0; i < arrayCount; i++) {
                JSONObject jdic = (JSONObject) marketArray.get(i);
                String type = jdic.getAsString(PbSTEPDefine.STEP_TBBZ);
                if(TextUtils.isEmpty(type)) {
                    type = String.valueOf('1');
                }

                if(type.equals(userAccountType)) {
                    tmp = jdic.getAsString(PbSTEPDefine.STEP_ZZHBZ);
                    if (tmp != null && PbSTD.StringToValue(tmp) == 1) {
                        result = jdic.getAsString(PbSTEPDefine.STEP_GDH);
                        return result;
                    }
                    result = jdic.getAsString(PbSTEPDefine.STEP_GDH);
                }
            }
            // A matching type whose rows carry no GDH also falls through to the second pass.
            if(!TextUtils.isEmpty(result)) {
                return result;
            }

            for (int i = 0; i < arrayCount; i++) {
                JSONObject jdic = (JSONObject) marketArray.get(i);
                tmp = jdic.getAsString(PbSTEPDefine.STEP_ZZHBZ);
                if (tmp != null && PbSTD.StringToValue(tmp) == 1) {
                    result = jdic.getAsString(PbSTEPDefine.STEP_GDH);
                    return result;
                }
                result = jdic.getAsString(PbSTEPDefine.STEP_GDH);
            }
            return result;
        }
        return "";
    }

    /**
     * Lists the GDH of every stored GDZH row whose STEP_SCDM matches market ignoring case, in row
     * order with duplicates kept; empty when none match.
     */
    public synchronized ArrayList<String> GetStockGDZHFromMarket(String market) {

        ArrayList<String> arrayList = new ArrayList<String>();
        JSONObject dic = GetGDZH();
        if (dic == null) {
            return arrayList;
        }
        JSONArray array = (JSONArray) dic.get("data");
        if (array != null) {
            int i, k = array.size();
            String tmp;
            for (i = 0; i < k; i++) {
                JSONObject jdic = (JSONObject) array.get(i);
                tmp = jdic.getAsString(PbSTEPDefine.STEP_SCDM);
                if (tmp != null && market.equalsIgnoreCase(tmp)) {
                    String GDZH = jdic.getAsString(PbSTEPDefine.STEP_GDH);
                    arrayList.add(GDZH);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the STEP_XWH of the first row for market, or "" when no row matches or that row has
     * none.
     */
    public synchronized String GetXWHFromMarket(String market) {
        String xwh = "";
        JSONObject dic = GetGDZH();
        if (dic == null) {
            return "";
        }

        JSONArray array = (JSONArray) dic.get("data");
        if (array != null) {
            int i, k = array.size();
            String tmp;
            for (i = 0; i < k; i++) {
                JSONObject jdic = (JSONObject) array.get(i);
                tmp = jdic.getAsString(PbSTEPDefine.STEP_SCDM);
                if (tmp != null && market.equalsIgnoreCase(tmp)) {
                    xwh = jdic.getAsString(PbSTEPDefine.STEP_XWH);
                    break;
                }
            }
        }

        return xwh == null ? "" : xwh;
    }
    /**
     * 得到在此市场下交易登录后返回的交易所账号，没有时使用传入的股东账户
     * @param market 交易市场
     * @param userAccountType 用户在此市场下输入的账户类型
     * @param gdzh 用户在此市场下输入的股东账户
     * @return 在此市场下交易所账户
     */
    public static String getGDZH(String market, String userAccountType, String gdzh){
        // Reads the trade data PbJYDataManager reports as current; the passed gdzh is used only
        // when that lookup is empty and gdzh is not.
        String exchangeAccount = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, userAccountType);
        if (TextUtils.isEmpty(exchangeAccount) && !TextUtils.isEmpty(gdzh)) {
            exchangeAccount = gdzh;
        }
        return exchangeAccount;
    }

    /**
     * 根据交易市场获取席位号，没有时使用传入的席位号
     */
    public static String getXWH(String market, String xwh){
        // Same fallback rule as getGDZH, using the current trade data's GetXWHFromMarket.
        String xwhCurrent = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        if (TextUtils.isEmpty(xwhCurrent) && !TextUtils.isEmpty(xwh)) {
            xwhCurrent = xwh;
        }
        return xwhCurrent;
    }

    /**
     * Delegates to the cached map lookup in getTradeMarketFromHqMarket.
     */
    public static String GetTradeMarketFromHQMarket(int market, int isCurrency) {
        return getTradeMarketFromHqMarket(market);
    }

    /**
     * Passes "" as the extra code, so the search below takes its extraCode branches with an empty
     * extra code.
     */
    public String GetTradeCodeFromHQCode(String code, int market) {
        return GetTradeCodeFromHQCode(code, "", market);
    }

    /**
     * Turns a quote code into a trade code. The current trade data's m_CanTradeOptionList is tried
     * first; otherwise this instance's stored option rows are scanned for the first row in the
     * trade market mapped from hqMarket whose STEP_BD_HYDM matches, and its STEP_HYDM is returned.
     * The result stays empty when nothing matches.
     */
    public String GetTradeCodeFromHQCode(String code, String extraCode, int hqMarket) {
        String result = PbJYDataManager.getInstance().getCurrentTradeData().getContractCode((short) hqMarket, code);
        if(!TextUtils.isEmpty(result)){
            //从map中获取到了直接返回，否则走下面转化逻辑
            return result;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, 0);

        String tradeCode;

        // Markets with MarketCodeMapRule entries compare codes through those ini rules; markets
        // PbDataTools.isWPMarket accepts use the code and month rule maps instead; the rest
        // compare with "-" removed and case ignored.
        ArrayList<String> tradeRuleList = PbGlobalData.getInstance().getMarketCodeMapRules(hqMarket);
        boolean bRule = false;
        if(tradeRuleList != null && !tradeRuleList.isEmpty()){
            bRule = true;
        }
        HashMap<String, String> codeRuleMapsWP = PbGlobalData.getInstance().getCodeRuleMapsWP();
        HashMap<String, String> monthRuleMapsWP = PbGlobalData.getInstance().getMonthRuleMapsWP();

        // Locks the PbTradeData class object, a lock shared by all instances, not the instance
        // lock the clear methods use.
        synchronized (PbTradeData.class) {
            JSONArray array = (JSONArray) stepOptionDealedList.get("data");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jdic = (JSONObject) array.get(i);
                    tradeCode = jdic.getAsString(PbSTEPDefine.STEP_BD_HYDM);
                    String market = jdic.getAsString(PbSTEPDefine.STEP_SCDM);
                    //外盘
                    if(PbDataTools.isWPMarket(hqMarket)){
                        // A null extraCode compares only code; otherwise a row matches when either
                        // code or extraCode does.
                        if(null == extraCode){
                            if(tradeMarket.equalsIgnoreCase(market)
                                    && (PbDataTools.isEqualbyRules(code, tradeCode, tradeMarket, codeRuleMapsWP, monthRuleMapsWP))){
                                result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                                break;
                            }
                        }else if (tradeMarket.equalsIgnoreCase(market)
                                && (PbDataTools.isEqualbyRules(code, tradeCode, tradeMarket, codeRuleMapsWP, monthRuleMapsWP)
                                || PbDataTools.isEqualbyRules(extraCode, tradeCode,tradeMarket, codeRuleMapsWP, monthRuleMapsWP))) {
                            result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                            break;
                        }
                        bRule = false;
                    }

                    else if (bRule) {
                        if(null == extraCode){
                            if(tradeMarket.equalsIgnoreCase(market)
                                    && PbDataTools.mapTradeCode(code, tradeCode, tradeRuleList)){
                                result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                                break;
                            }
                        }else if (tradeMarket.equalsIgnoreCase(market)
                                && (PbDataTools.mapTradeCode(extraCode, tradeCode, tradeRuleList)
                                || PbDataTools.mapTradeCode(code, tradeCode, tradeRuleList))) {
                            result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                            break;
                        }
                    }else {
                        //去除"-"后比较
                        if(null == extraCode){
                            // For example code "AB-12" matches a row whose STEP_BD_HYDM is "ab12".
                            if(tradeMarket.equalsIgnoreCase(market)
                                    && code.replace("-", "").equalsIgnoreCase(tradeCode.replace("-", ""))){
                                result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                                break;
                            }
                        }else if (tradeMarket.equalsIgnoreCase(market)
                                && (code.replace("-", "").equalsIgnoreCase(tradeCode.replace("-", ""))
                                || extraCode.replace("-", "").equalsIgnoreCase(tradeCode.replace("-", "")))) {
                            result = jdic.getAsString(PbSTEPDefine.STEP_HYDM);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Built once on first use from the ini and never refreshed.
     */
    private static HashMap<Integer, String> hqMarketToTradeMarket = null;

    // 根据ini文件中[trademarket]定义获取交易市场
    public static String getTradeMarketFromHqMarket(int hqMarket) {
        // Each line of the [trademarket] section reads tradeMarket=hq1|hq2|...; every hq id that
        // parses to a nonzero int maps to tradeMarket, a later line overwriting an earlier one for
        // the same id, so "X=10|11" maps 10 and 11 to "X". If the section is absent the map stays
        // empty, and every later call returns "" without rereading the ini.
        if (hqMarketToTradeMarket == null) {
            hqMarketToTradeMarket = new HashMap<Integer, String>();
            ArrayList<String> values = PbGlobalData.getInstance().getTradeCfgIni().readSection("trademarket");
            if (values == null) {
                return "";
            }

            for (String value : values) {
                String[] strings = value.split("=");
                if (strings == null || strings.length < 2) {
                    continue;
                }

                String tradeMarket = strings[0];
                String[] hqStrings = strings[1].split("\\|");
                if (hqStrings == null || hqStrings.length <= 0) {
                    continue;
                }

                for (String hq : hqStrings) {
                    int tmp = PbSTD.StringToInt(hq);
                    if (tmp != 0)
                        hqMarketToTradeMarket.put(tmp, tradeMarket);
                }
            }
        }

        String result = hqMarketToTradeMarket.get(hqMarket);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    private static HashMap<String, String[]> marketCodeMapRules = null;

    /**
     * Reads [MarketCodeMapRule] lines of the form marketId=r1,r2,... once into a map from the
     * market id text to its rule strings, so "5=0,2" gives "5" -> ["0","2"]. A missing section
     * leaves the cached map empty for good.
     */
    public static HashMap<String, String[]> getHQMarketRules() {
        if (marketCodeMapRules  == null) {
            marketCodeMapRules = new HashMap<String, String[]>();
            ArrayList<String> values = PbGlobalData.getInstance().getTradeCfgIni().readSection("MarketCodeMapRule");
            if (values == null) {
                return marketCodeMapRules;
            }

            for (String value : values) {
                String[] strings = value.split("=");
                if (strings == null || strings.length < 2) {
                    continue;
                }

                String marketId = strings[0];

                String[] rules = strings[1].split(",");
                if (rules == null || rules.length <= 0) {
                    continue;
                }

                marketCodeMapRules.put(marketId, rules);
            }
        }

        return marketCodeMapRules;
    }

    /**
     * Splits the configured quote-market text for a trade market on '|' through PbSTD.GetValue
     * with 1-based field numbers, stopping at the first empty field or after 50 fields; "10|11"
     * gives ["10","11"]. Returns null when nothing is configured.
     */
    public static ArrayList<String> GetHQMarketsFromTradeMarket(String market) {
        String marketString=  PbGlobalData.getInstance().getQhTradeMarkets(market);
        if (marketString == null || marketString.isEmpty()) {
            return null;
        }
        ArrayList<String> array = new ArrayList<String>();
        int i = 0;
        String tmp;
        while (i < 50) {
            i++;
            tmp = PbSTD.GetValue(marketString, i, '|');
            if (tmp.isEmpty()) {
                break;
            }
            array.add(tmp);
        }

        return array;
    }
    /**
     * Returns only the quote market id; the code and name buffers are discarded.
     */
    public static int GetHQMarketFromTradeMarket(String tradeMarket, String tradeCode) {
        return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, new StringBuffer(), new StringBuffer());
    }

    /**
     * Finds the quote contract for a trade code by scanning, in order, the name tables of the
     * quote markets mapped to tradeMarket, skipping ids at or below 0 and markets with no loaded
     * table. The first matching item's ContractID and ContractName are appended to the buffers
     * (null buffers are skipped) and its market id returned; 0 means no match. Buffers are
     * appended to, not reset, so callers pass empty ones.
     */
    public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode, StringBuffer hqCodeBuff, StringBuffer hqNameBuff) {
        String code = tradeCode;
        if (!TextUtils.isEmpty(code)) {
            // Parentheses are removed before any comparison, so "(AB12)" becomes "AB12".
            code = code.replace("(", "");
            code = code.replace(")", "");
        }

        ArrayList<Integer> array = getHQMarketIntArray(tradeMarket);
        if (array == null || array.size() <= 0) {
            return 0;
        }

        boolean bRule = false;
        HashMap<String, String> codeRuleMapsWP = null;
        HashMap<String, String> monthRuleMapsWP = null;
        int i, marketId, j;
        for (i = 0; i < array.size(); i++) {
            marketId = array.get(i);
            ArrayList<String> tradeRuleList = PbGlobalData.getInstance().getMarketCodeMapRules(marketId);
            bRule = false;
            if(tradeRuleList != null && !tradeRuleList.isEmpty()){
                bRule = true;
            }
            if (marketId <= 0) {
                continue;
            }
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) marketId);
            if (nameTable == null) {
                continue;
            }

            PbNameTableItem itemTemp  = null;
            for (j = 0; j < nameTable.getNum(marketId); j++) {
                itemTemp = nameTable.getItemData(j);
                if(PbDataTools.isWPMarket(marketId)){
                    // The rule maps are fetched lazily, at most once per call.
                    if(null == codeRuleMapsWP){
                        codeRuleMapsWP = PbGlobalData.getInstance().getCodeRuleMapsWP();
                    }
                    if(null == monthRuleMapsWP){
                        monthRuleMapsWP = PbGlobalData.getInstance().getMonthRuleMapsWP();
                    }
                    if(PbDataTools.isEqualbyRules(itemTemp.ExchContractID, code, tradeMarket, codeRuleMapsWP, monthRuleMapsWP)
                            || PbDataTools.isEqualbyRules(itemTemp.ContractID, code, tradeMarket, codeRuleMapsWP, monthRuleMapsWP)){
                        {
                            appendContractInfo(hqCodeBuff, hqNameBuff, itemTemp);
                            return marketId;
                        }
                    }
                    bRule = false;
                }
                else if(bRule){
                    // 定义在ini文件中的规则
                    if(PbDataTools.mapItemCode(itemTemp, code, tradeRuleList)){
                        appendContractInfo(hqCodeBuff, hqNameBuff, itemTemp);
                        return marketId;
                    }
                }else{
                    // 去除"-"后与ContractID或ExchContractID比较
                    if (code.replace("-", "").equalsIgnoreCase(itemTemp.ContractID.replace("-", ""))
                            || code.replace("-", "").equalsIgnoreCase(itemTemp.ExchContractID.replace("-", ""))) {
                        appendContractInfo(hqCodeBuff, hqNameBuff, itemTemp);
                        return marketId;
                    }
                }


            }
        }



        return 0;
    }
    /**
     * Precomputes, for each market in [MarketCodeMapRule] whose name table is loaded, one map per
     * rule from the rule's short form of each item's ContractID and ExchContractID to that
     * ContractID. The result is keyed marketId -> rule -> short code -> ContractID and feeds
     * GetHQMarketAndCode. When two items share a short code, the later item in the table wins.
     */
    public static SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> initMappedHQMarket() {
        HashMap<String, String[]> rulesMap = getHQMarketRules();

        long time1 = System.currentTimeMillis();


        SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> array = new SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>();
        ConcurrentHashMap<String, String> singleMapTemp = null;
        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> singleMarketMapTemp = null;
        String contractId = "";
        String keyShort = "";
        PbNameTable nameTableTemp;
        int marketId = 0;
        for (String marketIdString : rulesMap.keySet()) {
            // Integer.parseInt throws NumberFormatException for a non-numeric market key in the
            // ini section.
            marketId = Integer.parseInt(marketIdString);

            nameTableTemp = PbHQDataManager.getInstance().getNameTable((short) marketId);
            String[] rules = rulesMap.get(marketIdString);
            if (nameTableTemp == null) {
                continue;
            }

            singleMarketMapTemp = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();


            PbLog.d("FUNC_HYLB", " market " + marketIdString + " name table item:" + nameTableTemp.getData(marketId).size());
            for (String rule : rules) {
                singleMapTemp = new ConcurrentHashMap<String, String>();
                for (PbNameTableItem item : nameTableTemp.getData(marketId)) {
                    contractId = item.ContractID;
                    keyShort = getShortCodeByRule(item.ContractID, rule);
                    singleMapTemp.put(keyShort, contractId);

                    keyShort = getShortCodeByRule(item.ExchContractID, rule);
                    singleMapTemp.put(keyShort, contractId);
                }
                PbLog.d("FUNC_HYLB", " add rule:" + rule + " size:" + singleMapTemp.size());
                singleMarketMapTemp.put(rule, singleMapTemp);
            }
            PbLog.d("FUNC_HYLB", " add market:" + marketIdString + " rules map size:" + singleMarketMapTemp.size());
            array.put(marketId, singleMarketMapTemp);
        }
        long time2 = System.currentTimeMillis();
        PbLog.d("FUNC_HYLB", " init time:" + (time2 - time1));
        return array;
    }

    /**
     * Rules "0" to "4" select the matching PbDataTools short-code function; any other rule gives
     * "", so all items under such a rule collapse onto the "" key.
     */
    private static String getShortCodeByRule(String code, String rule) {
        String result = "";
        if (rule.equals("0")) {
            result = PbDataTools.getR0ShortCode(code);
        } else if (rule.equals("1")) {
            result = PbDataTools.getR1ShortCode(code);
        } else if (rule.equals("2")) {
            result = PbDataTools.getR2ShortCode(code);
        } else if (rule.equals("3")) {
            result = PbDataTools.getR3ShortCode(code);
        } else if (rule.equals("4")) {
            result = PbDataTools.getR4ShortCode(code);
        }
        return result;
    }

    /**
     * Map-based counterpart of GetHQMarketAndCodeFromTradeMarketAndCode: the trade code is
     * stripped of "(", ")" and "-", then looked up in the precomputed maps of each candidate quote
     * market in order. The first hit appends the ContractID to hqCodeBuff and returns the market
     * id; 0 means no hit.
     */
    public static int GetHQMarketAndCode(SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mappedHQMarket,
                                         SparseArray<ConcurrentHashMap<String, String>> mappedHQMarketNameTable, String tradeMarket, String tradeCode, StringBuffer hqCodeBuff) {
        String code = tradeCode.replace("(", "").replace(")", "").replace("-", "");
        ConcurrentHashMap<String, String> tempMap = null;

        ArrayList<Integer> array = getHQMarketIntArray(tradeMarket);

        if (array == null || array.size() <= 0) {
            return 0;
        }
        int marketId = 0;
        for (int i = 0; i < array.size(); i++) {
            marketId = array.get(i);

            if (marketId <= 0) {
                continue;
            }
            // 外盘处理
            if(PbDataTools.isWPMarket(marketId)){
                return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuff, null);
            }

            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> wpMap = mappedHQMarket.get(marketId);

            if (wpMap != null && !wpMap.isEmpty()) {
                // First the stripped code is tried as a key in every rule map, in the map's
                // iteration order; then the code is reduced by each configured rule and looked up
                // in the rule "0" map.
                Set<String> rules = wpMap.keySet();
                for (String rule : rules) {
                    tempMap = wpMap.get(rule);
                    if (tempMap.get(code) != null) {
                        appendString(hqCodeBuff, tempMap.get(code));

                        return marketId;
                    }
                }

                String[] rules2 = getHQMarketRules().get(String.valueOf(marketId));
                tempMap = wpMap.get("0");
                if(tempMap != null){
                    for (String rule : rules2) {
                        String key = getShortCodeByRule(code, rule);
                        if (tempMap.get(key) != null) {
                            appendString(hqCodeBuff, tempMap.get(key));

                            return marketId;
                        }
                    }
                }
            } else {
                // Markets without rule maps use mappedHQMarketNameTable, a direct
                // code-to-quote-code map the caller supplies.
                ConcurrentHashMap<String, String> hqNameTable = mappedHQMarketNameTable.get(marketId);
                if(hqNameTable != null){
                    String huidiao = hqNameTable.get(code);
                    if (huidiao != null) {
                        appendString(hqCodeBuff, huidiao);

                        return marketId;
                    }
                }
            }
        }



        return 0;
    }

    /**
     * Per-trade-market caches filled by getHQMarketIntArray and getHQMarketNames; nothing here
     * clears them.
     */
    static HashMap<String, ArrayList<Integer>> hqMarketIntCache = null;
    static HashMap<String, ArrayList<String>> hqMarketNameCache = null;

    /**
     * Returns the quote market ids for a trade market as ints via PbSTD.StringToInt, cached after
     * the first success; when no markets are configured it returns null and caches nothing, so the
     * next call looks again.
     */
    public static ArrayList<Integer> getHQMarketIntArray(String tradeMarket) {
        ArrayList<Integer> array = null;
        if (hqMarketIntCache == null) {
            hqMarketIntCache = new HashMap<String, ArrayList<Integer>>();
        }

        array = hqMarketIntCache.get(tradeMarket);

        if (array == null ) {

            ArrayList<String> marketStrings = getHQMarketNames(tradeMarket);
            if (marketStrings == null) {
                return array;
            }
            array = new ArrayList<Integer>();
            for (String string : marketStrings) {
                array.add(PbSTD.StringToInt(string));
            }

            hqMarketIntCache.put(tradeMarket, array);
            PbLog.d("FUNC_HYLB", " put new hqmarket Array for market:" + tradeMarket);
        }
        return array;
    }

    /**
     * A null result is stored, but get returns null for it as well, so an unconfigured market is
     * looked up again on each call.
     */
    private static ArrayList<String> getHQMarketNames(String tradeMarket) {
        if (hqMarketNameCache == null) {
            hqMarketNameCache = new HashMap<String, ArrayList<String>>();
        }

        ArrayList<String> arrayList = hqMarketNameCache.get(tradeMarket);
        if (arrayList == null) {
            arrayList = GetHQMarketsFromTradeMarket(tradeMarket);
            hqMarketNameCache.put(tradeMarket, arrayList);
        }

        return arrayList;
    }
    /**
     * Null buffers are skipped, so callers can ask for only the code or only the name.
     */
    private static void appendContractInfo(StringBuffer hqCodeBuff, StringBuffer hqNameBuff,
                                           PbNameTableItem nameTableItem) {
        if (hqCodeBuff != null) {
            hqCodeBuff.append(nameTableItem.ContractID);
        }
        if (hqNameBuff != null) {
            hqNameBuff.append(nameTableItem.ContractName);
        }
    }
    private static void appendString(StringBuffer buff, String str) {
        if (buff != null) {
            buff.append(str);
        }
    }

    /**
     * Looks up a name table item with parentheses removed and an exact, case-insensitive match on
     * ContractID or ExchContractID; unlike GetHQMarketAndCodeFromTradeMarketAndCode it applies no
     * rules or "-" removal and bypasses the market caches. Returns null when nothing matches.
     */
    public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String market, String tradeCode) {
        String code = tradeCode.replace("(", "");
        code = code.replace(")", "");

        ArrayList<String> marketArrayList = GetHQMarketsFromTradeMarket(market);
        if (marketArrayList == null || marketArrayList.size() <= 0) {
            return null;
        }

        int i, j, marketId;
        for (i = 0; i < marketArrayList.size(); i++) {
            marketId = PbSTD.StringToInt(marketArrayList.get(i));
            if(marketId <= 0){
                continue;
            }

            PbNameTable nameTableTemp = PbHQDataManager.getInstance().getNameTable((short)marketId);
            if(nameTableTemp == null){
                continue;
            }

            for( j = 0; j < nameTableTemp.getNum(marketId); j++){
                PbNameTableItem itemTemp = nameTableTemp.getItemData(j);

                if(code.equalsIgnoreCase(itemTemp.ContractID)
                        || code.equalsIgnoreCase(itemTemp.ExchContractID)) {
                    return itemTemp;
                }
            }
        }

        return null;
    }

    /**
     * 交易市场是否支持平今
     */
    public static boolean IsTradeMarketSupportPingJin(String market) {
        // The check is case-sensitive against a fixed set of six market strings.
        if( market.equals("SHFE")
                ||  market.equals("INE")
                ||  market.equals("BOCE")
                ||  market.equals("HXCE")
                ||  market.equals("WXBXG")
                ||  market.equals("DFBXG") ){
            return true;
        }
        return false;
    }

	/**
	 * Copies only the "data" array: each row gets a new JSONObject with the same keys and values,
	 * so key changes on a copied row stay local while nested values are shared. Other top-level
	 * keys are dropped, and a null input or missing "data" gives an empty object, never null.
	 * Example: {"data":[{"a":1}],"x":2} becomes {"data":[{"a":1}]}.
	 */
	public static JSONObject deepCopy(JSONObject jsonmsg) {
    	if(jsonmsg==null)
    		return new JSONObject();

    	JSONObject newObject = new JSONObject();
		JSONArray resultWt = (JSONArray) jsonmsg.get("data");
        if (resultWt == null) {
        	return newObject;
        }

		JSONArray tempArray = new JSONArray();
		for (int i = 0; i < resultWt.size(); i++) {
			JSONObject object1 = (JSONObject) resultWt.get(i);
			JSONObject object2 = new JSONObject();
			for (Object key : object1.keySet()) {
				object2.put((String) key, object1.get(key));
			}
			tempArray.add(object2);
		}
		newObject.put("data", tempArray);
		return newObject;
	}
	/**
	 * Like DRWT_LOCK, an interned string, so all instances share this lock for holdStockData.
	 */
	public static final String STOCK_LOCK = "STOCK_LOCK";

	
	/**
	 * 搜索合约列表
	 */
	public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<PbStockSearchDataItem>();
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<PbStockSearchDataItem> getSearchStockList() {
		return mSearchStockList;
	}
	/**
	 * 添加一个合约到列表中
	 * @param stock
	 */
	public void addStockIntoSearchList(PbStockSearchDataItem stock){
		if( mSearchStockList == null ){
			mSearchStockList = new ArrayList<PbStockSearchDataItem>();
		}
		
		// A null stock is ignored.
		if( stock != null ){
			mSearchStockList.add(stock);
		}
	}
	/**
	 * 更新搜索合约列表
	 * @param list
	 */
	public void setSearchStockList(ArrayList<PbStockSearchDataItem> list) {
		// A null or empty list leaves the current entries; only clearStepData empties the list.
		if( list != null && list.size()>0 ){
			mSearchStockList.clear();
			mSearchStockList.addAll(list);
		}
	}
	/**
	 * 查询SEARCH列表中是否已有此合约
	 */
	public boolean isContractInTradeList(double market,String code){
		// The market matches with == on doubles and the code with case-sensitive equals.
		if( mSearchStockList!=null && mSearchStockList.size()>0 && code != null){
			Iterator<PbStockSearchDataItem> it = mSearchStockList.iterator();
			while(it.hasNext()){
				PbStockSearchDataItem contract = it.next();
				if( contract.market == market && code.equals(contract.code))
					return true;
			}
		}
		return false;
	}	

	/**
	 * 根据字段获取当前的数值。先采用position，无此值时再采用uidsIn来取数据
	 * @param position
	 * @param uidsIn
	 * @return
	 */
	public static String GetFieldValueStringWithBackup(int position, int uidsIn, JSONObject jsonStruct){
		// Looks up field id abs(position) first and falls back to abs(uidsIn) when that gives no
		// text; the sign of whichever id matched goes to getValidStr and selects the formatting.
		// Position -5 with field "5" holding "4" returns "0.25". Values longer than 4096 chars are
		// cut to 4096.
		String result = "";
		
		if( jsonStruct != null )
		{
			char[] value = new char[4096];
			int valueLen = GetFieldValueString(Math.abs(position), value, 4096, jsonStruct  );
			if(valueLen>0)
				result = getValidStr(position,valueLen,value);
			else
			{
				valueLen = GetFieldValueString(Math.abs(uidsIn), value, 4096, jsonStruct );
				if(valueLen>0)
				{
					result = getValidStr(uidsIn,valueLen,value);
				}
			}
			
		}
		return result;		
	}
	
	/**
	 * 获取指定数据块中的信息
	 * @param usidIn
	 * @param valueOut
	 * @param valueLenIn  缓冲区长度
	 * @return 返回的数据长度，0为无有效数据
	 */
	public static int GetFieldValueString(int usidIn, char[] valueOut, int valueLenIn, JSONObject jsonStruct  ){
		// The key is the decimal text of usidIn from PbSTD.IntToString; up to valueLenIn chars are
		// copied to the start of valueOut, which must be at least that long, and the copied count
		// is returned, 0 for a null struct, missing key or empty value.
		String value = null;
		int lenOut = 0;
		if( jsonStruct != null ){
			value = jsonStruct.getAsString(PbSTD.IntToString(usidIn));
			if(value!=null && value.length() > 0){
				char[] cTempBuf = value.toCharArray(); 
				lenOut = value.length() < valueLenIn ? value.length() : valueLenIn;
				System.arraycopy(cTempBuf, 0, valueOut, 0, lenOut);				
			}
		}
		return lenOut;
	}
	
	/**
	 * Formats nLen chars of pszVlaue according to position. A negative position gives the
	 * reciprocal: "4" becomes "0.25", "25%" becomes 100/(25/100) = "400.00%", and a zero value
	 * becomes "-". Positions 91 to 102 and 111 give two decimals; 345 turns a plain fraction into
	 * a percent ("0.123" to "12.30%", 0 to "0.00%") and keeps text that already has "%"; other
	 * positions return the text unchanged.
	 */
	public static String getValidStr(int position,int nLen, char[] pszVlaue ){
		
		String result = "";
		
		result = String.copyValueOf(pszVlaue, 0, nLen);

		if (position < 0) // 说明是倒数的
		{
			String valueStr = result.replace("%", "");// 排除所有百分号
			boolean bHasP = !(result.equalsIgnoreCase(valueStr));
			float fTemp =  PbSTD.StringToValue(valueStr);
			double fUnit = 0.0;

			if (fTemp == 0) {
				result = "-";
				return result;
			} 
			else if ( bHasP )
				fUnit = 100.0 / (fTemp / 100.0f);
			else 
				fUnit = 1.0 / fTemp;

			// String.format uses the default locale, so the decimal separator follows the device
			// settings.
			if( bHasP )
				result = String.format("%.2f%%", fUnit);
			else 
				result = String.format("%.2f", fUnit);

		}
        else if(( (position >= PbSTD.StringToInt(("91"))) && (position <= PbSTD.StringToInt(("102"))) ) || (position == PbSTD.StringToInt(("111")))){
            //价格显示处理  91-102  111
            result = String.format("%.2f", PbSTD.StringToDouble(result));
        }
        else if(position == PbSTD.StringToInt(("345"))){
			if (result.contains("%") == false) {
				float fTemp =  PbSTD.StringToValue(result);
				if (fTemp == 0) {
					result = "0.00%";
				} else {
                    result = String.format("%.2f%%", 100.0 * fTemp);
				}
			}
		}


		return result;
	}
	/**
	 * 交易用户名称
	 * 
	 * @param value
	 */
	public void setKhmc(String value) {
		customerName = value;
	}

	/**
	 * 交易用户名称
	 */
	public String getKhmc() {
		return customerName;
	}

	public int getReconnectTimes() {
	    return reconnectTimes;
    }

	/**
	 * Sets the attempt count back to 0 without touching the timers or the connection state.
	 */
	public void resetReconnectTimes() {
        reconnectTimes = 0;
    }

	/**
	 * Cancels both timers before resetting the count, so a timeout or wait not yet fired cannot
	 * report a failure or relaunch after success, then broadcasts state 1709.
	 */
	public void onTradeReconnectSuccess() {
	    cancelReconnectTimeout();
	    cancelReconnectWait();
	    reconnectTimes = 0;
		updateConnectStatus(1709);
    }


    /**
     * 开始断网重连
     */
    public void processTradeReconnect(final String data) {
	    // Old timers are cancelled on the calling thread; the attempt itself runs on the shared
	    // executor, which arms the 20-second timeout before the blocking login call so that a
	    // login that never returns still ends in handleReconnectFailure.
	    cancelReconnectTimeout();
	    cancelReconnectWait();
		PbPublicExecutorServices.getPubService().execute(() ->
		{
			startReconnectTimeout();
			// The count grows here only, so each call is one attempt toward the limit of three
			// checked in handleReconnectFailure.
			reconnectTimes++;
			doReconnectLogin(data);
		});
	}

    /**
     * Calls WTUserReLogin with the top page id for both page arguments and a 4096-byte reply
     * buffer. A negative return cancels the timeout and reports the failure with the STEP_MSG text
     * parsed from the buffer, if any; a non-negative return leaves the timeout armed until
     * onTradeReconnectSuccess cancels it or it fires after 20 seconds.
     */
    private void doReconnectLogin(String data) {
	    // Without a module the method returns quietly, and the armed timeout later reports the
	    // failure.
	    if (null == moduleObject || null == moduleObject.mModuleObj) {
	        return;
        }
		int pid = PbUIManager.getInstance().getTopPageId();
        int pageid = PbUIManager.getInstance().getTopPageId();
        byte[] buffer = new byte[4096];
        PbLog.d("JyReconnect", "cid=" + cid + " WTUserReLogin");
        int userid= ((PbTradeRequestService) moduleObject.mModuleObj).WTUserReLogin(pid, pageid, cid, data, buffer, buffer.length);
        if (userid < 0) {
            cancelReconnectTimeout();
            JSONObject jsonMsg = null;
            try {
                // bytesToString trims trailing zero bytes before parsing; a parse failure leaves
                // errMsg null, which handleReconnectFailure replaces with its default text.
                jsonMsg = (JSONObject) JSONValue.parse(bytesToString(buffer));
            } catch (Exception e) {

            }

            String errMsg = null;
            if (null != jsonMsg) {
                errMsg = jsonMsg.getAsString(PbSTEPDefine.STEP_MSG);
            }
            handleReconnectFailure(errMsg);
        }
    }

    /**
     * Stores the network code, moves a connected state 1709 to 1710 when the code is 1706, and
     * broadcasts the network code then the connect code; network 1706 while connected sends (1706,
     * 1710).
     */
    public void updateNetworkStatus(int networkStatus) {
        mCurrentNetworkState = networkStatus;
	    if (mCurrentNetworkState == 1706
                && mCurrentConnectState == 1709) {
		    mCurrentConnectState = 1710;
        }
	    broadcastConnectStatus(mCurrentNetworkState, mCurrentConnectState);
    }

	/**
	 * Broadcasts the new connect code with -1 in the extra field, where updateNetworkStatus puts
	 * the connect code.
	 */
	public void updateConnectStatus(int connectStatus) {
        mCurrentConnectState = connectStatus;
        broadcastConnectStatus(mCurrentConnectState, -1);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process for
     * action "jyConnectStatusChange" get it.
     */
    private void broadcastConnectStatus(int connectStatus, int subStatus) {
        Intent intent = new Intent();
        intent.setAction("jyConnectStatusChange");

        intent.putExtra("jyConnectStatus", connectStatus);
        intent.putExtra("jyConnectExtStatus", subStatus);
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Replaces any armed timeout with a fresh 20000 ms Timer; when it fires, the attempt counts as
     * failed with no server message.
     */
    private void startReconnectTimeout() {
	    cancelReconnectTimeout();
	    timeoutTimer = new Timer();
	    timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handleReconnectFailure(null);
                cancelReconnectTimeout();
            }
        }, 20000L);
    }

    /**
     * Ignores failures once the state is 1707. With three or more attempts counted it sets 1707
     * and asks PbUIManager for RECONNECT_ERR_DIALOG; otherwise it sets 1710, sends
     * RECONNECT_ERR_TOAST and arms the 10-second wait. Traced: attempts 1 and 2 fail into the
     * toast and wait, attempt 3 fails into the dialog, and later failures are ignored until the
     * state leaves 1707.
     */
    private void handleReconnectFailure(String errMsg) {
	    if (mCurrentConnectState == 1707) {
	        return;
        }

	    JSONObject jsonMsg = new JSONObject();
        if (reconnectTimes >= 3) {
            updateConnectStatus(1707);
            errMsg = TextUtils.isEmpty(errMsg) ? "交易连接失败" : errMsg;
            jsonMsg.put("jyReconnectErrMsg", errMsg);

            PbUIManager.getInstance().notifyModulCurStatus(90002, cid
                    , PbJYDefine.RECONNECT_ERR_DIALOG, jsonMsg.size(), jsonMsg);
        } else {
            updateConnectStatus(1710);
            errMsg = TextUtils.isEmpty(errMsg) ? "交易重连失败" : errMsg;
            jsonMsg.put("jyReconnectErrMsg", errMsg);

            PbUIManager.getInstance().notifyModulCurStatus(90002, cid
                    , PbJYDefine.RECONNECT_ERR_TOAST, jsonMsg.size(), jsonMsg);

            // 再次重连
			startReconnectWait();
        }
    }

    private void cancelReconnectTimeout() {
	    if (null != timeoutTimer) {
	        timeoutTimer.cancel();
	        timeoutTimer = null;
        }
    }

    /**
     * When the 10000 ms wait ends, PbUIManager is notified with RECONNECT_LAUNCH and an empty JSON
     * object; no attempt is started from here.
     */
    private void startReconnectWait() {
	    cancelReconnectWait();
	    reconnectWaitTimer = new Timer();
	    reconnectWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonMsg = new JSONObject();
                PbUIManager.getInstance().notifyModulCurStatus(90002, cid
                        , PbJYDefine.RECONNECT_LAUNCH, jsonMsg.size(), jsonMsg);

                cancelReconnectWait();
            }
        }, 10000L);
    }

    private void cancelReconnectWait() {
	    if (null != reconnectWaitTimer) {
	        reconnectWaitTimer.cancel();
	        reconnectWaitTimer = null;
        }
    }

    /**
     * Decodes data up to its last nonzero byte with the default charset, so bytes 'a','b',0,0 give
     * "ab". A buffer of only zero bytes keeps its first byte and gives a one-character string;
     * null or empty input gives null.
     */
    private static String bytesToString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        int endIndex = 1;
        for (int i = data.length - 1; i >= 0; i--) {
            if (data[i] != 0) {
                endIndex = i + 1;
                break;
            }
        }
        String result = new String(data, 0, endIndex);
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result;
        }
    }

	public String getRiskWarningVersion() {
		return riskWarningVersion;
	}

	public void setRiskWarningVersion(String riskWarningVersion) {
		this.riskWarningVersion = riskWarningVersion;
	}


    /**
     * Maps the status codes used above to string keys: 1706, 1707, 1708, 1709 and 1710 each have
     * one, and any other code, including the initial 1705 and 1711, gives "".
     */
    private String getStatusKey(int status) {
	    String statusKey = "";
	    switch (status) {
            case 1706:
                statusKey = "Trade_Acc_NoNetWork";
                break;
            case 1707:
                statusKey = "Trade_Acc_Alert";
                break;
            case 1708:
                statusKey = "Trade_Acc_Reconnect";
                break;
            case 1709:
                statusKey = "Trade_Acc_Connect";
                break;
            case 1710:
                statusKey = "Trade_Acc_Wait_Reconnect";
                break;
            default:
                break;
        }
	    return statusKey;
    }
}
