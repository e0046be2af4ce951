/*
 * Plain JUnit checks of PbSTD's static helpers. They cover parsing that falls back to zero,
 * 1-based field extraction, scaled price formatting with half-away rounding, hhmm time arithmetic
 * across midnight, and reading text up to the first zero byte.
 */
package com.galrero.commutils.strbuf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PbSTDTest {

    @Test
    public void textThatIsNotANumberConvertsToZero() {
        assertEquals(123, PbSTD.StringToInt("123"));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(-3, PbSTD.StringToInt(" -3 "));
        // Decimal text does not parse as an int even when its fraction is zero; stripping it with
        // subZeroAndDot first gives 300.
        assertEquals(0, PbSTD.StringToInt("300.00"));
        assertEquals(300, PbSTD.StringToInt(PbSTD.subZeroAndDot("300.00")));
        assertEquals(0, PbSTD.StringToInt("--"));
        assertEquals(0, PbSTD.StringToInt(""));
        assertEquals(0, PbSTD.StringToInt(null));
        assertEquals(9876543210L, PbSTD.StringToLong("9876543210"));
        assertEquals(12.5f, PbSTD.StringToValue("12.5"), 0f);
        // A percent sign makes the whole value 0.
        assertEquals(0f, PbSTD.StringToValue("1.2%"), 0f);
        assertEquals(-0.25, PbSTD.StringToDouble("-0.25"), 0);
        assertEquals(0, PbSTD.StringToDouble(null), 0);
        assertEquals("1.5", PbSTD.subZeroAndDot("1.500"));
        assertEquals("100", PbSTD.subZeroAndDot("100"));
    }

    @Test
    public void fieldsAreCountedFromOneAndEndWithAnEmptyField() {
        String menu = "涨幅榜,1,5,20";
        assertEquals("涨幅榜", PbSTD.GetValue(menu, 1, ','));
        assertEquals("20", PbSTD.GetValue(menu, 4, ','));
        // A field past the last one gives an empty string, and so does index 0.
        assertEquals("", PbSTD.GetValue(menu, 5, ','));
        assertEquals("", PbSTD.GetValue(menu, 0, ','));
        // Two adjacent separators enclose an empty second field.
        assertEquals("", PbSTD.GetValue("0||6", 2, '|'));
        assertEquals("6", PbSTD.GetValue("0||6", 3, '|'));
        assertEquals("600000", PbSTD.GetValue("600000", 1, '|'));
        // IsHave gives the index of the match, or -1 when nothing matches.
        assertEquals(1, PbSTD.IsHave(new String[] { "对手价", "最新价" }, "最新价"));
        assertEquals(-1, PbSTD.IsHave(new String[] { "对手价", "最新价" }, "12.50"));
    }

    @Test
    public void scaledPricesRoundHalfAwayFromZero() {
        // The third argument divides the raw value: 12345 / 10000 is 1.2345, which becomes 1.23 at
        // 2 decimals.
        assertEquals("1.23", PbSTD.DataToString(12345L, 2, 10000));
        // In these cases 0 gives the same result as 10000: 12350 / 10000 is 1.235, exactly half,
        // and rounds up to 1.24; -12350 rounds away from zero to -1.24.
        assertEquals("1.24", PbSTD.DataToString(12350L, 2, 0));
        assertEquals("-1.24", PbSTD.DataToString(-12350L, 2, 10000));
        assertEquals("0.000", PbSTD.DataToString(0L, 3, 1000));
        // 12500 / 1000 is 12.5, which rounds to 13 at 0 decimals.
        assertEquals("13", PbSTD.DataToString(12500L, 0, 1000));
        StringBuffer sb = new StringBuffer("+");
        // The formatted value is appended after the buffer's existing content.
        PbSTD.DataToString(sb, 123L * 100, 2, 0);
        assertEquals("+1.23", sb.toString());
        assertEquals(5, PbSTD.getDataLength(10000L));
        assertEquals(0, PbSTD.getDataLength(0L));
        assertEquals(1000L, PbSTD.getNumberPound(3));
    }

    @Test
    public void sessionsMayRunPastMidnight() {
        assertEquals(120, PbSTD.getMinutes((short) 930, (short) 1130));
        // 2100 to 230 wraps past midnight: 180 minutes to 0000 plus 150 minutes after it gives
        // 330.
        assertEquals(330, PbSTD.getMinutes((short) 2100, (short) 230));
        assertEquals(1030, PbSTD.getTimeWithAdd((short) 930, 60));
        // 2330 plus 60 minutes wraps to 0030, returned as 30.
        assertEquals(30, PbSTD.getTimeWithAdd((short) 2330, 60));
        assertEquals("09:05", PbSTD.getTimeSringhhmm(905));
        assertEquals("20240105", PbSTD.getDateSringyyyymmdd(20240105));
    }

    @Test
    public void nativeOutputEndsAtTheFirstZeroByte() {
        byte[] out = new byte[16];
        System.arraycopy("abc".getBytes(), 0, out, 0, 3);
        // Reading stops at the first zero byte, so the 16-byte buffer yields only abc.
        assertEquals("abc", PbSTD.getStringFromBytes(out, 0, out.length));
        assertEquals("", PbSTD.getStringFromBytes(new byte[8], 0, 8));
    }
}
