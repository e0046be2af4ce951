package com.galrero.uimanager.data;

import android.content.Context;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import org.apache.http.util.EncodingUtils;

/**
 * Holds the column-title lists for each quote screen, one per setting file, filled from their
 * saved .dat files by readMytitleSetting_Ex.
 */
public class PbGlobalData {

	ArrayList<PbMyTitleSetting> qqTitleSettings;
	ArrayList<PbMyTitleSetting> waiPanTitleSettings;
	ArrayList<PbMyTitleSetting> cashTitleSettings;
	ArrayList<PbMyTitleSetting> gpDzTitleSettings;
	ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;

	ArrayList<PbMyTitleSetting> selfTitleSettings;
	ArrayList<PbMyTitleSetting> gjsDzTitleSettings;



	private Context context;

	private ArrayList<PbMyTitleSetting> qhTitleSettings;
	private ArrayList<PbMyTitleSetting> allTitles;
	private ArrayList<PbMyTitleSetting> qhQiQuanTitleSettings;



	/**
	 * Loads the saved title list named by the given setting file from its .dat file.
	 * Returns -1 when the file cannot be read or parsed, 0 otherwise.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized int readMytitleSetting_Ex(String Name2)
	{

		// Each branch maps the .xml setting name given by the caller to a .dat file, a top-level
		// JSON key and one list field. The branches share the same steps and differ only in those
		// three things.
		if (Name2.equals("PbQHTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			// A negative size ends the load before any list is touched, so the previous contents
			// stay in place.
			iRet = fileService.getFileSize("PbQHTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			// The buffer is one byte longer than the file. Java arrays start zeroed, so after a
			// full read the last byte stays 0, and the decoded string ends with a NUL character.
			// For example, a 40-byte file gives a 41-byte buffer and a 41-character string for
			// ASCII content.
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQHTitleSetting.dat",data);
			// Only -1 is treated as a read failure here. Any other return value goes on to
			// decoding the whole buffer.
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				// A cast failure, or a missing "AllQHTITLE" key that leaves itemArray null, throws
				// inside this try and turns into -1. By then the list may already be cleared or
				// only partly refilled, so a failed load can leave it empty or incomplete rather
				// than as it was.
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					JSONArray itemArray = (JSONArray) sData.get("AllQHTITLE");
					// The existing list object is reused and cleared, so references that callers
					// already hold see the reloaded entries.
					if (qhTitleSettings == null) {
						qhTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qhTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						// Flags are stored as the strings "true" and "false". Boolean.valueOf
						// gives false for a missing value or for any text other than "true",
						// ignoring case.
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						// sortType is copied as it is and may be null when the key is absent.
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");

						qhTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}

		if (Name2.equals("PbSelfTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbSelfTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbSelfTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Self titles carry an extra subID field that the other lists do not read.
					JSONArray itemArray = (JSONArray) sData.get("AllSELFTITLE");
					if (selfTitleSettings == null) {
						selfTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						selfTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.subID = (String) jObjTitle.get("subID");
						// A missing subID is stored as an empty string, so code reading this list
						// can compare it without checking for null.
						if (myTitleSetting.subID == null) {
							myTitleSetting.subID = "";
						}
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");

						selfTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}

		if (Name2.equals("PbGoldTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbGoldTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbGoldTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The gold settings file is read under the key "AllGJSTITLE" into
					// gjsDzTitleSettings.
					JSONArray itemArray = (JSONArray) sData.get("AllGJSTITLE");
					if (gjsDzTitleSettings == null) {
						gjsDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gjsDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gjsDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}

		if (Name2.equals("PbQQTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbQQTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQQTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					JSONArray itemArray = (JSONArray) sData.get("AllQQTITLE");
					if (qqTitleSettings == null) {
						qqTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qqTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						qqTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}

		if (Name2.equals("PbCashTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbCashTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbCashTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Cash titles also keep a per-entry market string, which may be null when the
					// key is absent.
					JSONArray itemArray = (JSONArray) sData.get("AllXHTITLE");
					if (cashTitleSettings == null) {
						cashTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						cashTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						myTitleSetting.market = (String) jObjTitle.get("market");

						cashTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}
		if (Name2.equals("PbWaiPanTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbWaiPanTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbWaiPanTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The WaiPan file's array lives under "AllWPTITLE".
					JSONArray itemArray = (JSONArray) sData.get("AllWPTITLE");
					if (waiPanTitleSettings == null) {
						waiPanTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						waiPanTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						waiPanTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}
		if (Name2.equals("PbStockAloneTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbStockAloneTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbStockAloneTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The stock-alone file's array lives under "AllGPTITLE".
					JSONArray itemArray = (JSONArray) sData.get("AllGPTITLE");
					if (gpDzTitleSettings == null) {
						gpDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gpDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gpDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}
		if (Name2.equals("PbStockZSTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbStockZSTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbStockZSTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// This branch reads the key "AllWPTITLE" from PbStockZSTitleSetting.dat, so
					// the saved file must use that key for this list to load.
					JSONArray itemArray = (JSONArray) sData.get("AllWPTITLE");
					if (gpzsDzTitleSettings == null) {
						gpzsDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gpzsDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gpzsDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}

		if (Name2.equals("PbQHQiQuanTitleSetting.xml")) {
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbQHQiQuanTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQHQiQuanTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.a(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Futures-option titles are read from the "AllQHQQTITLE" key.
					JSONArray itemArray = (JSONArray) sData.get("AllQHQQTITLE");
					if (qhQiQuanTitleSettings == null) {
						qhQiQuanTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qhQiQuanTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						qhQiQuanTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e2) {
				return -1;
			}
		}
		// Reached only when the matching branch, if there was one, finished without an early
		// return.
		return 0;
	}








}
