/*
 * Stateless conversions used across the code. Text-to-number parsing maps bad input to zero,
 * scaled integers are formatted with BigDecimal, hhmm times are worked out as minutes of the day,
 * and zero-padded byte fields are decoded. The time helpers all go through toMinutes, so they
 * expect minutes 0 to 59 in the last two digits.
 */
package com.galrero.commutils.strbuf;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串与数值转换的公共方法。
 * Text that does not parse converts to 0; prices are integers scaled by a rate (10000 when the
 * rate is 0); trade times are hhmm values and dates yyyymmdd values.
 */
public final class PbSTD {

	private static final int DEFAULT_RATE = 10000;
	private static final int MINUTES_OF_DAY = 24 * 60;

	private PbSTD() {

	}

	/**
	 * 字符串转整数，null、空串或非整数文本（如"300.00"、"--"）返回0
	 */
	public static int StringToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// trim accepts padding such as " 42 "; values beyond int range also give 0, because
			// parseInt throws on overflow.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long StringToLong(String str) {
		if (str == null) {
			return 0L;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * 字符串转浮点数，无法解析时返回0
	 */
	public static float StringToValue(String str) {
		if (str == null) {
			return 0.0f;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	public static double StringToDouble(String str) {
		if (str == null) {
			return 0.0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static String IntToString(int value) {
		return Integer.toString(value);
	}

	public static String LongtoString(long value) {
		return Long.toString(value);
	}

	/**
	 * 取以separator分隔的第index段（从1开始），超出段数时返回空串
	 */
	public static String GetValue(String str, int index, char separator) {
		if (str == null || index < 1) {
			return "";
		}
		int start = 0;
		// Each pass skips one separator. GetValue("a|b|c", 2, '|') moves start to 2 and returns
		// "b", while index 4 finds no third separator and returns "".
		for (int i = 1; i < index; i++) {
			int pos = str.indexOf(separator, start);
			if (pos < 0) {
				return "";
			}
			start = pos + 1;
		}
		int end = str.indexOf(separator, start);
		if (end < 0) {
			end = str.length();
		}
		return str.substring(start, end);
	}

	/**
	 * 返回value在数组中的下标，没有时返回-1
	 */
	public static int IsHave(String[] array, String value) {
		if (array == null || value == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * value按rate缩放后保留decimal位小数（四舍五入），rate为0时按10000
	 */
	public static String DataToString(long value, int decimal, int rate) {
		StringBuffer sb = new StringBuffer();
		DataToString(sb, value, decimal, rate);
		return sb.toString();
	}

	public static void DataToString(StringBuffer sb, long value, int decimal, int rate) {
		if (rate == 0) {
			rate = DEFAULT_RATE;
		}
		if (decimal < 0) {
			decimal = 0;
		}
		// Exact decimal division avoids float rounding. For example, value 123456 with decimal 2
		// and rate 10000 is 12.3456, which rounds half up to "12.35". HALF_UP rounds away from
		// zero, so -5 with rate 10 and decimal 0 gives "-1".
		BigDecimal result = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(rate), decimal,
				RoundingMode.HALF_UP);
		sb.append(result.toPlainString());
	}

	/**
	 * 整数的十进制位数，0的位数为0
	 */
	public static int getDataLength(long value) {
		int length = 0;
		// Counts by division, so negatives work too; -120 gives 3.
		while (value != 0) {
			value /= 10;
			length++;
		}
		return length;
	}

	/**
	 * 10的count次方
	 */
	public static long getNumberPound(int count) {
		long number = 1;
		for (int i = 0; i < count; i++) {
			number *= 10;
		}
		return number;
	}

	public static void memcpy(short[] dest, short[] src, int count) {
		System.arraycopy(src, 0, dest, 0, count);
	}

	/**
	 * 字节数组转字符串，遇到第一个0字节结束
	 */
	public static String getStringFromBytes(byte[] bytes, int offset, int length) {
		if (bytes == null) {
			return "";
		}
		// Clamps the end to the array, so an overlong length stops at the array's end. The first 0
		// byte ends a padded field, so {'A','B',0,'C'} gives "AB".
		int end = Math.min(offset + length, bytes.length);
		int stop = offset;
		while (stop < end && bytes[stop] != 0) {
			stop++;
		}
		try {
			return new String(bytes, offset, stop - offset, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes, offset, stop - offset);
		}
	}

	/**
	 * 去掉小数末尾的0和小数点，如"300.00"为"300"，"1.50"为"1.5"
	 */
	public static String subZeroAndDot(String str) {
		if (str != null && str.indexOf('.') >= 0) {
			// Runs only when there is a dot, so "300" keeps its zeros. Trailing zeros go first and
			// then a lone dot.
			str = str.replaceAll("0+$", "");
			str = str.replaceAll("[.]$", "");
		}
		return str;
	}

	/**
	 * 两个hhmm时间之间的分钟数，结束早于开始时按跨过零点计算
	 */
	public static int getMinutes(int start, int end) {
		int minutes = toMinutes(end) - toMinutes(start);
		if (minutes < 0) {
			// Crossing midnight adds a day: from 2330 to 0130 is 60 - 1410 = -1350, plus 1440
			// gives 90. Equal times give 0, never 1440.
			minutes += MINUTES_OF_DAY;
		}
		return minutes;
	}

	/**
	 * hhmm时间加上minutes分钟后的hhmm时间
	 */
	public static int getTimeWithAdd(int time, int minutes) {
		// Java's % keeps the sign of the dividend, so a negative sum needs a day added. For
		// example, 0010 minus 20 minutes is -10, which becomes 1430 and then 2350.
		int total = (toMinutes(time) + minutes) % MINUTES_OF_DAY;
		if (total < 0) {
			total += MINUTES_OF_DAY;
		}
		return (total / 60) * 100 + total % 60;
	}

	/**
	 * hhmm时间转为"hh:mm"
	 */
	public static String getTimeSringhhmm(int time) {
		return String.format("%02d:%02d", time / 100, time % 100);
	}

	/**
	 * yyyymmdd日期转为8位"yyyymmdd"
	 */
	public static String getDateSringyyyymmdd(int date) {
		return String.format("%04d%02d%02d", date / 10000, (date / 100) % 100, date % 100);
	}

	private static int toMinutes(int time) {
		return (time / 100) * 60 + time % 100;
	}
}
