/*
 * Persists and reads configuration values (string arrays, strings, booleans and longs) through the
 * SharedPreferences and Editor held by the AgentConfig singleton. Every write commits
 * synchronously and does nothing when that editor is null. Every read returns a fallback when the
 * preferences object is null. String arrays are stored as a native StringSet from API 11
 * (HONEYCOMB) on; older devices store them as one "#"-joined string. Those two formats are read
 * back by getStringSet and getStringList respectively, so a caller must read with the getter that
 * matches how the value was written.
 */
package com.welvilio.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ConfigStore {
	private static String CONFIGURATION_KEY = "configuration";

	private static String configUrl = "configUrl";
	private static String uploadUrl = "uploadUrl";
	private static String exitTime = "exitTime";
	private static String tcpingUrl = "tcpingUrl";
	private static String configResponseNet = "configResponseNet";
	private static String configResponseCrash = "configResponseCrash";
	private static String configResponseWebView = "configResponseWebView";
	private static String configResponseInteract = "configResponseInteract";
	private static String configResponseANR = "configResponseANR";
	private static String configResponseLag = "configResponseLag";
	private static String configResponseActivity = "configResponseActivity";
	private static String configResponseActionActivity = "configResponseActionActivity";
	private static String configResponseSession = "configResponseSession";
	private static String configResponseDefinedCrash = "configResponseDefinedCrash";

	@SuppressLint("ObsoleteSdkInt") //用于支持低版本Android，比如Android2.3
	private static void putStringSetCompat(String key, String[] values) {
		// Devices below HONEYCOMB get the joined-string form, which only getStringList can read
		// back. This path always replaces the old value and never merges.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setStringSet(key, values, false);
		}else{
			putJoinedString(key, values, false);
		}
	}

	private static void putStringSetLegacy(String key, String[] values) {
		// Forces the StringSet format whatever the API level, replacing any previous value.
		setStringSet(key, values, false);
	}

	/**
	 * Forces the "#"-joined format whatever the API level, replacing any previous value.
	 */
	private static void putJoinedStringLegacy(String key, String[] values) {
		putJoinedString(key, values, false);
	}

	/**
	 * 在3.0以上
	 */
	private static void setStringSet(String key, String[] values, boolean isUnion){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		// A null editor means AgentConfig has no preferences yet, so the write is silently
		// skipped.
		if(editor != null){
			if(isUnion){
				// Merge example: stored {a,b} plus values [b,c] becomes {a,b,c}. When nothing is
				// stored yet, the method falls through to a plain write.
				String[] oldValues = getStringSet(key);
				if(oldValues != null){
					Set<String> valuesSet = new HashSet<String>();
					Collections.addAll(valuesSet, oldValues);
					Collections.addAll(valuesSet, values);
					editor.putStringSet(key, valuesSet);
					editor.commit();
					return;
				}
			}
			// Replace path: duplicates in values collapse, so [x,x,y] is stored as {x,y}.
			Set<String> valuesSet = new HashSet<String>();
			for(String value : values) {
				valuesSet.add(value);
			}
			editor.putStringSet(key, valuesSet);
			editor.commit();
		}
	}

	@SuppressLint("ObsoleteSdkInt")
	private static void setStringSetCompat(String key, String[] values, boolean isUnion){
		// Chooses the same format split as putStringSetCompat, but passes isUnion through to the
		// chosen writer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setStringSet(key, values, isUnion);
		}else{
			putJoinedString(key, values, isUnion);
		}
	}

	//低版本不支持StringSet，用"#"连接后按字符串保存
	private static void putJoinedString(String key, String[] values, boolean isUnion){
		// The first value starts the string and each later one is prefixed with "#", so [a,b,c]
		// becomes "a#b#c".
		String connectedValue = "";
		String[] oldValues = getStringList(key);
		for(String value : values){
			if(isUnion){
				if(!"".equals(connectedValue)) {
					connectedValue += "#" + value;
					continue;
				}

			}else{
				if(!"".equals(connectedValue)) {
					connectedValue += "#" + value;
					continue;
				}
			}
			connectedValue = value;
		}
		// An empty array, or one that joins to "", writes nothing and leaves the previous value in
		// place.
		if(!"".equals(connectedValue)){
			SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
			if(editor != null){
				editor.putString(key, connectedValue);
				editor.commit();
			}
		}
	}

	public static String[] getStringSet(String key) {
		SharedPreferences pref = AgentConfig.getInstance().preferences;
		if (null != pref) {
			// A null default lets a missing key return null, while missing preferences return an
			// empty array instead.
			Set<String> lists = pref.getStringSet(key, null);
			if(lists == null){
				return null;
			}
			// Array order follows the set's iteration order, not the order the values were
			// written.
			String[] strings = new String[lists.size()];

			Iterator<String> iterator = lists.iterator();
			for (int i = 0; i < lists.size(); i++) {
				//按hash顺序获取set里的元素
				String value = iterator.next();
				// A null element leaves its slot null in the returned array.
				if(value != null){
					strings[i] = value;
				}
			}
			return strings;
		} else {
			return new String[]{};
		}
	}

	//合并两个Set，自带去重
	private static Set<String> unionSets(String[] sets1, String[] sets2){
		// Backed by HashSet, so duplicates are dropped and the original order is not kept.
		Set<String> set = new HashSet<String>();
		Collections.addAll(set, sets1);
		Collections.addAll(set, sets2);
		return set;
	}
	public static String[] getStringList(String key){
		// A missing key yields "", so the result is [""] rather than null. String.split drops
		// trailing empty parts: "a#b#" gives [a,b].
		String str = getString(key);
		String[] result = new String[1];
		if(str.contains("#")){
			result = str.split("#");
		}else{
			result[0] = str;
		}
		return result;
	}
	public static String getString(String key){
		SharedPreferences pref = AgentConfig.getInstance().preferences;
		if (null != pref) {
			return pref.getString(key, "");
		} else {
			return "";
		}
	}

	private static void clearAll(){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		if(editor != null){
			// Only stages removal of every key; nothing changes until that editor is committed
			// later.
			editor.clear();
		}

	}

	public static void setBoolean(String key, boolean values){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		if(editor != null){
			editor.putBoolean(key, values);
			editor.commit();
		}
	}

	private static boolean getBooleanValue(String key){
		SharedPreferences pref = AgentConfig.getInstance().preferences;
		if (null != pref) {
			// Returns false for an absent key as well as for a stored false.
			return pref.getBoolean(key, false);
		} else {
			return false;
		}
	}
	public static boolean getBooleanDefaultTrue(String key, boolean defualt){
		SharedPreferences pref = AgentConfig.getInstance().preferences;
		// The result depends only on key and preferences: true when the key is absent, false when
		// preferences are null; the second parameter is not read.
		if (null != pref) {
			return pref.getBoolean(key, true);
		} else {
			return false;
		}
	}
	public static void setString(String key, String value){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		if(editor != null){
			editor.putString(key, value);
			editor.commit();
		}
	}
	public static void setLong(String key, long value){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		if(editor != null){
			editor.putLong(key, value);
			editor.commit();
		}
	}
	public static long getLong(String key){
		SharedPreferences pref = AgentConfig.getInstance().preferences;
		if (null != pref) {
			// An absent key reads as 0, indistinguishable from a stored 0.
			return pref.getLong(key, 0L);
		} else {
			return 0L;
		}
	}
	private static void removeKey(String key){
		SharedPreferences.Editor editor = AgentConfig.getInstance().editor;
		if(editor != null){
			// Removal is committed at once, so later reads return each getter's default.
			editor.remove(key);
			editor.commit();
		}
	}
}
