/*
 * Loads a JSON configuration object from a file whose name the subclass supplies, inside the app
 * files directory under PbGlobalData.CONF_PATH. When the file is absent or cannot be read or
 * parsed, it falls back to the subclass's default JSON string. The constructor runs initFile,
 * which resolves the file, calls parseConfig and only on a null result calls initDefaultConfig;
 * both paths store the object in configJson. The dealings, entrust and position getters read named
 * arrays from that object and return null until one is loaded.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig
{
	private File confFile;
	private JSONObject configJson;
	
	/**
	 * Runs initFile during construction, so subclass overrides of getConfFileName and
	 * getDefaultConfJson execute before the subclass's own fields are initialized and must not
	 * depend on them.
	 */
	protected BaseConfig()
	{
		initFile();
	}
	
	protected void initFile()
	{
		File dir = new File(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH);
		confFile = new File(dir, getConfFileName());
		JSONObject conf = parseConfig();
		if(conf == null)
		{
			initDefaultConfig();
		}
	}

    public JSONArray getDealingsJson()
    {
    	if(configJson == null)
    	{
    		return null;
    	}
        // Returns null when the key is absent; a value under the key that is not an array makes
        // the cast throw.
        return (JSONArray) configJson.get("dealings");
    }

    public JSONArray getEntrustJson()
    {
    	if(configJson == null)
    	{
    		return null;
    	}
        return (JSONArray) configJson.get("entrust");
    }

    public JSONArray getPositionJson()
    {
    	if(configJson == null)
    	{
    		return null;
    	}
        return (JSONArray) configJson.get("position");
    }
	
	protected abstract String getConfFileName();
	protected abstract String getDefaultConfJson();
	
	protected void initDefaultConfig()
	{
		configJson = parseJson(getDefaultConfJson());
	}
	
	@Nullable
	protected JSONObject getConfJson()
	{
		return configJson;
	}
	
	protected JSONObject parseConfig()
	{
		if(confFile == null ||
            !confFile.exists())
		{
			return null;
		}
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(confFile));
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null)
			{
				builder.append(line);
			}
			// Lines are joined without line breaks before parsing; an empty file parses to null
			// here, which makes initFile fall back to the default.
			configJson = parseJson(builder.toString());
			return configJson;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			PbH5Utils.closeStream(reader);
		}
		return null;
	}
	
	private JSONObject parseJson(String jsonString)
	{
		return TextUtils.isEmpty(jsonString) ? null : (JSONObject) JSONValue.parse(jsonString);
	}
}
