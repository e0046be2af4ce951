package com.galrero.commutils.fileutils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preference管理类
 */
public class PbPreferenceEngine {

	/**
	 * Lazily created singleton; init must be called with the Application before any other method,
	 * or getPrefs fails on a null application.
	 */
	private static PbPreferenceEngine instance;
	private Application application;

	private PbPreferenceEngine() {

	}

	private SharedPreferences getPrefs(String prefsName) {
		// MODE_PRIVATE limits each named file to this app. Every call fetches the file by name, so
		// callers can use any number of files.
		return application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static synchronized PbPreferenceEngine getInstance() {
		if (null == instance) {
			instance = new PbPreferenceEngine();
		}

		return instance;
	}

	/**
	 * 清空SharePreference文件
	 * 
	 * @param prefsName
	 */
	public void clear(String prefsName) {
		SharedPreferences prefs = getPrefs(prefsName);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is discarded here and in every save method.
		prefs.edit().clear().commit();
	}

	/**
	 * 查找SharePreference文件中是否包含指定键
	 * 
	 * @param prefsName
	 * @param key
	 * @return
	 */
	public boolean containsKey(String prefsName, String key) {
		SharedPreferences prefs = getPrefs(prefsName);
		return prefs.contains(key);
	}

	/**
	 * 获取布尔值
	 * 
	 * @param prefsName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(String prefsName, String key, boolean defaultValue) {
		SharedPreferences prefs = getPrefs(prefsName);

		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * 获取整形数值
	 * 
	 * @param prefsName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getInt(String prefsName, String key, int defaultValue) {
		SharedPreferences prefs = getPrefs(prefsName);

		return prefs.getInt(key, defaultValue);
	}

	/**
	 * 获取long类型值
	 * 
	 * @param prefsName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public long getLong(String prefsName, String key, long defaultValue) {
		SharedPreferences prefs = getPrefs(prefsName);

		return prefs.getLong(key, defaultValue);
	}

	/**
	 * 获取字符串
	 * 
	 * @param prefsName
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getString(String prefsName, String key, String defValue) {
		SharedPreferences prefs = getPrefs(prefsName);

		return prefs.getString(key, defValue);
	}

	public void init(Application application) {
		this.application = application;
	}

	/**
	 * 删除指定XML中的指定键
	 * 
	 * @param prefsName
	 * @param key
	 */
	public void removeKey(String prefsName, String key) {
		SharedPreferences prefs = getPrefs(prefsName);

		// The contains check skips an editor and a disk write when the key is already absent.
		if (prefs.contains(key)) {
			prefs.edit().remove(key).commit();
		}
	}

	/**
	 * 保存boolean数据
	 * 
	 * @param prefsName
	 * @param key
	 * @param value
	 */
	public void saveBoolean(String prefsName, String key, boolean value) {
		SharedPreferences prefs = getPrefs(prefsName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 保存int数据
	 * 
	 * @param prefsName
	 * @param key
	 * @param value
	 */
	public void saveInt(String prefsName, String key, int value) {
		SharedPreferences prefs = getPrefs(prefsName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存Long类型数据
	 * 
	 * @param prefsName
	 * @param key
	 * @param value
	 */
	public void saveLong(String prefsName, String key, long value) {
		SharedPreferences prefs = getPrefs(prefsName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存字符串
	 * 
	 * @param prefsName
	 * @param key
	 * @param value
	 */
	public void saveString(String prefsName, String key, String value) {
		SharedPreferences prefs = getPrefs(prefsName);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value removes the key, so a later getString returns the default.
		editor.putString(key, value);
		editor.commit();
	}
}
