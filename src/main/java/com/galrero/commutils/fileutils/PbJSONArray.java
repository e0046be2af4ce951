/*
 * Builds JSON array text by joining added strings verbatim, comma-separated, inside brackets.
 */
package com.galrero.commutils.fileutils;

public class PbJSONArray {

	private StringBuilder buffer = new StringBuilder("");
	private int count = 0;

	public void add(String data) {
		// Null or empty input is skipped; a comma goes before only the second and later items.
		if (buffer.length() > 0 && count > 0) {
			if (null == data) {
				return;
			}

			if (data.isEmpty()) {
				return;
			}
			buffer.append(",");
		} else {
			if (null == data) {
				return;
			}

			if (data.isEmpty()) {
				return;
			}
		}

		buffer.append(data);
		count++;
	}

	public String getString() {
		return new StringBuilder("").append("[").append(buffer).append("]").toString();
	}
}
