/*
 * Accumulates comma-separated "key":value members in one buffer and adds the braces only when the
 * text is read. getString can therefore be called any number of times, and more puts can follow
 * it.
 */
package com.galrero.commutils.fileutils;

/**
 * Builds a JSON object text field by field. A value put with isJson false is written as an
 * escaped string (null as ""); with isJson true it is already JSON text (an object or an array
 * from PbJSONArray) and goes in as it is.
 */
public class PbJSONObject {

	private StringBuilder buffer = new StringBuilder("");

	public void put(String key, String value, boolean isJson) {
		// A non-empty buffer means a member is already written, so each later member is preceded
		// by a comma and none trails.
		if (buffer.length() > 0) {
			buffer.append(",");
		}
		appendQuoted(key);
		buffer.append(":");
		if (isJson) {
			buffer.append(value);
		} else {
			appendQuoted(value == null ? "" : value);
		}
	}

	public String getString() {
		return new StringBuilder("").append("{").append(buffer).append("}").toString();
	}

	public String toJSONString() {
		return getString();
	}

	private void appendQuoted(String text) {
		buffer.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				buffer.append("\\\"");
				break;
			case '\\':
				buffer.append("\\\\");
				break;
			case '\n':
				buffer.append("\\n");
				break;
			case '\r':
				buffer.append("\\r");
				break;
			case '\t':
				buffer.append("\\t");
				break;
			default:
				// Other control characters below 0x20 have no short JSON escape, so they are
				// written as backslash-u plus four hex digits; for example, 0x01 becomes
				// backslash-u0001.
				if (c < 0x20) {
					buffer.append(String.format("\\u%04x", (int) c));
				} else {
					buffer.append(c);
				}
			}
		}
		buffer.append('"');
	}
}
