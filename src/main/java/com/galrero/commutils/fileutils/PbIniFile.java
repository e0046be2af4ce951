package com.galrero.commutils.fileutils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * INI配置文件读取。文件在打开时读入一次：[section]开始一节，key=value按第一个'='分开，
 * 以';'或'#'开头的行是注释；节名和键名不区分大小写，同名键取第一个。
 * 文件、节或键不存在时返回调用者给的默认值。
 */
public class PbIniFile {

	private static final String NO_SECTION = "";

	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public PbIniFile() {

	}

	/**
	 * 读取assets中的配置文件
	 */
	public PbIniFile(Context context, String assetFileName) {
		load(PbFileService.getFromAssets(context, assetFileName));
	}

	/**
	 * 读取files目录下的配置文件
	 */
	public void setFilePath(Context context, String fileName) {
		setFilePathAndName(context, fileName);
	}

	/**
	 * 读取files目录下相对路径的配置文件，如"pbres/native/PbTradeConfig.ini"
	 */
	public void setFilePathAndName(Context context, String filePath) {
		File file = new File(context.getFilesDir(), filePath);
		load(new PbFileService(context).readFileFromPath(file.getPath()));
	}

	public String ReadString(String section, String key, String defaultValue) {
		Map<String, String> values = sections.get(normalize(section));
		if (values == null) {
			return defaultValue;
		}
		String value = values.get(normalize(key));
		return value == null ? defaultValue : value;
	}

	/**
	 * 不分节查找键，返回第一个同名键的值
	 */
	public String ReadString(String key, String defaultValue) {
		String name = normalize(key);
		for (Map<String, String> values : sections.values()) {
			String value = values.get(name);
			if (value != null) {
				return value;
			}
		}
		return defaultValue;
	}

	/**
	 * 键不存在或值不是整数时返回默认值
	 */
	public int ReadInt(String section, String key, int defaultValue) {
		String value = ReadString(section, key, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private void load(String content) {
		sections.clear();
		if (content == null || content.isEmpty()) {
			return;
		}
		if (content.charAt(0) == '\uFEFF') {
			content = content.substring(1);
		}
		Map<String, String> current = sectionOf(NO_SECTION);
		for (String rawLine : content.split("\r\n|\r|\n")) {
			String line = rawLine.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				current = sectionOf(normalize(line.substring(1, line.length() - 1).trim()));
				continue;
			}
			int pos = line.indexOf('=');
			if (pos <= 0) {
				continue;
			}
			String key = normalize(line.substring(0, pos).trim());
			if (!current.containsKey(key)) {
				current.put(key, line.substring(pos + 1).trim());
			}
		}
	}

	private Map<String, String> sectionOf(String name) {
		Map<String, String> values = sections.get(name);
		if (values == null) {
			values = new HashMap<String, String>();
			sections.put(name, values);
		}
		return values;
	}

	private static String normalize(String name) {
		return name == null ? NO_SECTION : name.toLowerCase(Locale.ROOT);
	}
}
