/*
 * Parses INI text into two tables at load time. sections maps each lower-cased section name to its
 * lower-cased keys and their first values, and sectionLines keeps each section's raw key=value
 * lines. The constructor or the setFilePath methods load the text; the Read methods only consult
 * the tables, so later file changes are not seen until the next load. Lines before any header
 * belong to the section with the empty name.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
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

	/**
	 * LinkedHashMap keeps sections in file order, which decides which section wins in the
	 * section-less ReadString lookup.
	 */
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/** 每节的key=value行，保持文件中的原样和顺序（含同名键） */
	private Map<String, ArrayList<String>> sectionLines = new HashMap<String, ArrayList<String>>();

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
		// A null section normalizes to the empty name, so ReadString(null, key, d) reads keys
		// written before the first header.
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
		// Walks sections in file order, starting with the header-less one, which load always
		// creates first. For example, key port in both [a] and [b] returns the value from [a].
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

	/**
	 * 读取一节的全部key=value行，按文件中的顺序，键名保持原样；节不存在时返回null
	 */
	public ArrayList<String> readSection(String section) {
		ArrayList<String> lines = sectionLines.get(normalize(section));
		// Returns a copy, so callers can change the list without touching the loaded lines.
		return lines == null ? null : new ArrayList<String>(lines);
	}

	private void load(String content) {
		// Clearing first makes a reload replace the earlier file rather than merge with it. An
		// unreadable file arrives here as "", which leaves both tables empty, so every read falls
		// back to its default.
		sections.clear();
		sectionLines.clear();
		if (content == null || content.isEmpty()) {
			return;
		}
		// Drops a UTF-8 byte order mark that would otherwise stick to the first line's key or
		// header.
		if (content.charAt(0) == '\uFEFF') {
			content = content.substring(1);
		}
		Map<String, String> current = sectionOf(NO_SECTION);
		ArrayList<String> currentLines = linesOf(NO_SECTION);
		for (String rawLine : content.split("\r\n|\r|\n")) {
			String line = rawLine.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				// A repeated header reopens the same section, so [A] and a later [a] add to one
				// table and one line list.
				String name = normalize(line.substring(1, line.length() - 1).trim());
				current = sectionOf(name);
				currentLines = linesOf(name);
				continue;
			}
			int pos = line.indexOf('=');
			// Skips lines with no '=' and lines starting with it, so "=5" is dropped and an empty
			// key is never stored.
			if (pos <= 0) {
				continue;
			}
			currentLines.add(line);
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

	private ArrayList<String> linesOf(String name) {
		ArrayList<String> lines = sectionLines.get(name);
		if (lines == null) {
			lines = new ArrayList<String>();
			sectionLines.put(name, lines);
		}
		return lines;
	}

	private static String normalize(String name) {
		return name == null ? NO_SECTION : name.toLowerCase(Locale.ROOT);
	}
}
