/*
 * Rewrites an upload payload so that each list of record objects under udr.d becomes a compact
 * table: the matching bean's KEYS array as the first element, then one value row per record from
 * that bean's getter. formatUploadData walks each entry of "d" and converts its nr, wi, we and ut
 * lists, the ti, mi, mc and ut lists inside each "i" entry, the tc lists inside "ti" entries, and
 * the ut lists inside ci, each dci entry and each "l" entry. Each section has its own try block,
 * so a missing or malformed section is logged and left as it was while the other sections still
 * convert. The opt* helpers read a key and return a fixed default instead of throwing
 * JSONException.
 */
package com.welvilio.agent.android.business.util;

import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.common.json.JSONArray;
import com.welvilio.common.json.JSONException;
import com.welvilio.common.json.JSONObject;
import com.welvilio.logging.LogRegistry;

public final class UploadDataFormatter {

	
	/**
	 * Returns the reserialised payload, or null when the input fails to parse or lacks udr or
	 * udr.d, because those reads sit in the outer try. Within a section, the key is replaced only
	 * after its loop finishes, so a failure on any record leaves that section's original list
	 * under its key.
	 */
	public static String formatUploadData(String data, boolean flag){
		JSONObject jsonData;
		JSONObject udr;
		JSONArray da;
		JSONArray formatedD;
		int width;
		
		try{
			jsonData = new JSONObject(data);
			udr = jsonData.getJSONObject("udr");
			
			da = udr.getJSONArray("d");
			
			width = da.length();
			formatedD = new JSONArray();
			
			for (int i = 0; i < width; i++) {
				JSONObject item = da.getJSONObject(i);
				
				//网络请求（nr）
				try{
					JSONArray nr = item.getJSONArray("nr");
					// An empty list is kept as it is rather than turned into a header-only table.
					// With two nr records the result has three elements: KEYS, then the values of
					// record 0, then the values of record 1.
					if(nr.length() > 0){
						JSONArray nrArray = new JSONArray();
						String[] keys = NetResultBean.KEYS;
						nrArray.put(keys);
						
						for(int x = 0;x < nr.length(); x++){
							JSONObject nrItem = nr.getJSONObject(x);
							nrArray.put(NetResultBean.getNetResultValues(nrItem));
						}
						item.remove("nr");
						item.put("nr", nrArray);
					}
				}catch(Throwable e){
					LogRegistry.getLogger().debug("parse nr exception : %s",e.toString());
				}
				
				//WebView访问信息（WI）
				try{
					JSONArray wi = item.getJSONArray("wi");
					if(wi.length() > 0){
						JSONArray wiArray = new JSONArray();
						String[] keys = WebViewInfoBean.KEYS;
						wiArray.put(keys);
						
						for(int x = 0;x < wi.length(); x++){
							JSONObject nrItem = wi.getJSONObject(x);
							wiArray.put(WebViewInfoBean.getWebViewInfoValues(nrItem));
						}
						item.remove("wi");
						item.put("wi", wiArray);
					}
				}catch(Throwable e){
					LogRegistry.getLogger().debug("parse wi exception :%s",e.toString());
				}

				//WebView错误信息（WE）
				try{
					JSONArray we = item.getJSONArray("we");
					if(we.length() > 0){
						JSONArray weArray = new JSONArray();
						String[] keys = WebViewErrorBean.KEYS;
						weArray.put(keys);
						
						for(int x = 0; x < we.length(); x++){
							JSONObject nrItem = we.getJSONObject(x);
							weArray.put(WebViewErrorBean.getWebViewErrorValues(nrItem));
						}
						item.remove("we");
						item.put("we", weArray);
					}
				}catch(Throwable e){
					LogRegistry.getLogger().debug("parse we exception :%s",e.toString());
				}
				
				//线程信息（IR）
				try{
					// Unlike the sections above, "i" has no length check, so even an empty list is
					// rebuilt. Every entry must carry ti, mi, mc and ut arrays; a missing one
					// throws and ends the whole "i" section, so item's "i" key is not replaced.
					JSONArray ir = item.getJSONArray("i");
					JSONArray irArray = new JSONArray();
					
					for(int x = 0; x < ir.length();x++){
						JSONObject irItem = ir.getJSONObject(x);
						
						//线程信息列表（TI）
						JSONArray ti = irItem.getJSONArray("ti");
						if(ti.length() > 0){
							JSONArray tiArray = new JSONArray();
							String[] keys = ThreadInfoBean.KEYS;
							tiArray.put(keys);
							
							for(int s = 0;s < ti.length(); s++){
								JSONObject tiItem = ti.getJSONObject(s);
								tiArray.put(ThreadInfoBean.getThreadInfoValues(tiItem));
							}
							irItem.remove("ti");
							irItem.put("ti", tiArray);
						}
						
						//方法信息列表（MI）
						JSONArray mi = irItem.getJSONArray("mi");
						if(mi.length() > 0){
							JSONArray miArray = new JSONArray();
							String[] keys = MethodInfoBean.KEYS;
							miArray.put(keys);
							
							for(int s = 0; s < mi.length(); s++){
								JSONObject miItem = mi.getJSONObject(s);
								miArray.put(MethodInfoBean.getMethodInfoValues(miItem));
							}
							irItem.remove("mi");
							irItem.put("mi", miArray);
						}
						
						//内存cpu信息组（MC）
						JSONArray mc = irItem.getJSONArray("mc");
						if(mc.length() > 0){
							JSONArray mcArray = new JSONArray();
							String[] keys = MemoryCpuInfoBean.KEYS;
							mcArray.put(keys);
							
							for(int s = 0; s < mc.length(); s++){
								JSONObject mcItem = mc.getJSONObject(s);
								mcArray.put(MemoryCpuInfoBean.getMemoryCpuInfoValues(mcItem));
							}
							irItem.remove("mc");
							irItem.put("mc", mcArray);
						}
						
						//User Track信息
						JSONArray ut = irItem.getJSONArray("ut");
						if(ut.length() > 0){
							JSONArray utArray = new JSONArray();
							String[] keys = UserTrackBean.KEYS;
							utArray.put(keys);
							
							for(int s = 0; s < ut.length(); s++){
								JSONObject utItem = ut.getJSONObject(s);
								utArray.put(UserTrackBean.getUserTrackValues(utItem));
							}
							irItem.remove("ut");
							irItem.put("ut", utArray);
						}
						
						// Entries are appended in their original order, so irArray lines up index
						// for index with the input "i" list.
						irArray.put(irItem);
					}
					item.remove("i");
					item.put("i", irArray);
				}catch (Throwable e) {
					LogRegistry.getLogger().debug("parse ir exception :%s",e.toString());
				}
				
				
				//日志信息（TI）
				try{
					// This "ti" list is not itself turned into a table; only each entry's tc list
					// is. tc has no length check, so an empty tc becomes a table holding only the
					// DefinedContentBean KEYS row, and an entry without tc aborts the section.
					JSONArray ti = item.getJSONArray("ti");
					if(ti.length() > 0){
						JSONArray tiArray = new JSONArray();
						
						for(int x = 0; x < ti.length(); x++){
							JSONObject tiItem = ti.getJSONObject(x);
							
							JSONArray tc = tiItem.getJSONArray("tc");
							JSONArray tcArray = new JSONArray();
							String[] tcKeys = DefinedContentBean.KEYS;
							tcArray.put(tcKeys);
							
							for(int s = 0; s < tc.length(); s++){
								JSONObject tcItem = tc.getJSONObject(s);
								tcArray.put(DefinedContentBean.getDefinedContentValues(tcItem));
							}
							
							tiItem.remove("tc");
							tiItem.put("tc",tcArray);
							tiArray.put(tiItem);
						}
						item.remove("ti");
						item.put("ti", tiArray);
					}
				}catch (Throwable e) {
					LogRegistry.getLogger().debug("parse ti exception   %s",e.toString());
				}
				
				//User Track信息
				try{
					JSONArray ut = item.getJSONArray("ut");
					if(ut.length() > 0){
						JSONArray utArray = new JSONArray();
						String[] keys = UserTrackBean.KEYS;
						utArray.put(keys);
						
						for(int s = 0; s < ut.length(); s++){
							JSONObject utItem = ut.getJSONObject(s);
							utArray.put(UserTrackBean.getUserTrackValues(utItem));
						}
						item.remove("ut");
						item.put("ut", utArray);
					}
				}catch(Throwable e){
					LogRegistry.getLogger().debug("parse nr exception :%s",e.toString());
				}
				
				//Custom Info 中的User Track信息
				try{
					// ci is a single object, not a list. It is written back into item only when
					// its ut list is non-empty.
					JSONObject ci = item.getJSONObject("ci");
					
					JSONArray ut = ci.getJSONArray("ut");
					if(ut.length() > 0){
						JSONArray utArray = new JSONArray();
						String[] keys = UserTrackBean.KEYS;
						utArray.put(keys);
						
						for(int s = 0; s < ut.length(); s++){
							JSONObject utItem = ut.getJSONObject(s);
							utArray.put(UserTrackBean.getUserTrackValues(utItem));
						}
						ci.remove("ut");
						ci.put("ut", utArray);
						
						item.remove("ci");
						item.put("ci", ci);
					}
				}catch (Throwable e) {
					LogRegistry.getLogger().debug("parse ti exception   %s",e.toString());
				}
				
				//Dynamic Crash Info
				try{
					// Here entries are overwritten at their own index with dci.put(x, ...) instead
					// of being copied to a new array. The list length therefore never changes
					// during the loop. Every dci entry must hold a ut array, or the section stops
					// at that entry.
					JSONArray dci = item.getJSONArray("dci");
					if(dci.length() > 0){
						for(int x = 0; x < dci.length(); x++){
							JSONObject dciItem = dci.getJSONObject(x);
							
							JSONArray ut = dciItem.getJSONArray("ut");
							JSONArray utArray = new JSONArray();
							String[] keys = UserTrackBean.KEYS;
							utArray.put(keys);
							
							for(int z = 0; z < ut.length(); z++){
								JSONObject utItem = ut.getJSONObject(z);
								utArray.put(UserTrackBean.getUserTrackValues(utItem));
							}
							dciItem.remove("ut");
							dciItem.put("ut", utArray);
							
							dci.put(x, dciItem);
						}
						item.remove("dci");
						item.put("dci", dci);
					}
					
				}catch (Throwable e) {
					LogRegistry.getLogger().debug("parse ti exception   %s",e.toString());
				}
				
				//Leakinfo
				try{
					// Same pattern as the log "ti" section: each "l" entry keeps its own fields
					// and only its ut list becomes a table, and that table always gets a header
					// row even when ut is empty.
					JSONArray l = item.getJSONArray("l");
					if(l.length() > 0){
						JSONArray lArray = new JSONArray();
						
						for(int x = 0; x < l.length(); x++){
							JSONObject lItem = l.getJSONObject(x);
							
							JSONArray ut = lItem.getJSONArray("ut");
							JSONArray utArray = new JSONArray();
							String[] utKeys = UserTrackBean.KEYS;
							utArray.put(utKeys);
							
							for(int s = 0; s < ut.length(); s++){
								JSONObject utItem = ut.getJSONObject(s);
								utArray.put(UserTrackBean.getUserTrackValues(utItem));
							}
							lItem.remove("ut");
							lItem.put("ut", utArray);
							
							lArray.put(lItem);
						}
						item.remove("l");
						item.put("l", lArray);
					}
				}catch(Throwable e){
					
					LogRegistry.getLogger().debug("parse ir exception: %s", e.toString());
				}
				
				// The item is appended even when every section failed, so formatedD always has as
				// many entries as the input "d" list.
				formatedD.put(item);
			}
			// udr and jsonData are updated with remove then put, so the new "d" and "udr" values
			// replace the old ones under the same keys.
			udr.remove("d");
			udr.put("d", formatedD);
			jsonData.remove("udr");
			jsonData.put("udr", udr);
			return jsonData.toString();
			
		}catch(Throwable e){
			LogRegistry.getLogger().error("parse Upload data exception",e);
			
		}
		return null;
	}
	
	/**
	 * Returns "" whenever getString throws JSONException, for example for a missing key, so a
	 * missing key and an empty string value look alike to callers.
	 */
	public static String optString(JSONObject object, String key) {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Falls back to 0 on JSONException, which callers cannot tell apart from a stored 0.
	 */
	public static long optLong(JSONObject object, String key) {
		try {
			return object.getLong(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Unlike the other helpers, the fallback here is null, so callers must check the result before
	 * using it.
	 */
	public static JSONArray optJSONArray(JSONObject object, String key) {
		try {
			return object.getJSONArray(key);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Same contract as optLong, with an int result and a default of 0.
	 */
	public static int optInt(JSONObject object, String key) {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	public static double optDouble(JSONObject object, String key) {
		try {
			return object.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Returns false when the key is missing or getBoolean rejects the value.
	 */
	public static boolean optBoolean(JSONObject object, String key) {
		try {
			return object.getBoolean(key);
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Reads the value as a double and narrows it, so values beyond float precision are rounded;
	 * for example 0.1 becomes the nearest float. The default is 0.
	 */
	public static float optFloat(JSONObject object, String key) {
		try {
			return (float) object.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Returns "" rather than null on JSONException, so a missing key reads the same as a stored
	 * empty string.
	 */
	public static Object optObject(JSONObject object, String key) {
		try {
			return object.get(key);
		} catch (JSONException e) {
			return "";
		}
	}

}
