/*
 * Writes INI text to the trade config path with PbFileService, then reads it back through
 * PbIniFile. This pins down how sections, keys, comments, repeats, defaults and line endings are
 * handled. The last test covers PbFileService's -1 and empty results for files that are absent,
 * and a partial save.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbIniFileTest {

    private static final String CONF = "pbres/native/PbTradeConfig.ini";

    @Test
    public void readsSectionsKeysAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // The text begins with a byte order mark, mixes CRLF and LF endings, puts spaces around
        // one =, and repeats wtTimeOut, so the assertions below cover each of these.
        String text = "\uFEFF; trade config\r\n"
                + "[trade]\r\n"
                + "wtTimeOut = 15\r\n"
                + "url=http://example.invalid/a?b=1&c=2\r\n"
                + "gjTimeOut=soon\r\n"
                + "wtTimeOut=99\r\n"
                + "# other\n"
                + "[Option]\n"
                + "remind=\n"
                + "指数名称=上证指数\n";
        new PbFileService(context).saveFileWithPath(CONF, text);

        PbIniFile ini = new PbIniFile();
        ini.setFilePathAndName(context, CONF);

        // The result is 15, not 99: the first wtTimeOut wins, and the spaces around = are trimmed.
        assertEquals(15, ini.ReadInt("trade", "wtTimeOut", 10));
        // A value that is not a number returns the given default rather than 0.
        assertEquals(-1, ini.ReadInt("trade", "gjTimeOut", -1));
        assertEquals(20, ini.ReadInt("option", "wtTransactionFee", 20));
        // Section and key match without regard to case, and the value keeps its later = signs, so
        // only the first = splits a line.
        assertEquals("http://example.invalid/a?b=1&c=2", ini.ReadString("TRADE", "URL", ""));
        // An empty value is returned as an empty string, not replaced by the default.
        assertEquals("", ini.ReadString("option", "remind", "--"));
        assertEquals("上证指数", ini.ReadString("option", "指数名称", ""));
        assertEquals("--", ini.ReadString("missing", "remind", "--"));
        // The two-argument form finds the key without naming its section.
        assertEquals("上证指数", ini.ReadString("指数名称", ""));

        PbIniFile missing = new PbIniFile();
        missing.setFilePathAndName(context, "pbres/native/none.ini");
        // A missing file causes no exception; every read falls back to its default.
        assertEquals(40, missing.ReadInt("hq", "hqLoadTime", 40));
    }

    @Test
    public void aSectionIsReadAsItsLinesInFileOrder() {
        Context context = RuntimeEnvironment.getApplication();
        String text = "[trademarket]\n"
                + "SHFE=8|9\n"
                + "; comment\n"
                + "DCE = 10\n"
                + "no equals sign\n"
                + "SHFE=20\n"
                + "[MarketCodeMapRule]\n"
                + "8=1,2\n";
        new PbFileService(context).saveFileWithPath(CONF, text);

        PbIniFile ini = new PbIniFile();
        ini.setFilePathAndName(context, CONF);

        // Keys keep their case and repeated keys stay, though ReadString takes the first.
        assertEquals(Arrays.asList("SHFE=8|9", "DCE = 10", "SHFE=20"), ini.readSection("TradeMarket"));
        assertEquals("8|9", ini.ReadString("trademarket", "shfe", ""));
        assertEquals(Arrays.asList("8=1,2"), ini.readSection("MarketCodeMapRule"));
        // A missing section gives null, not an empty list.
        assertNull(ini.readSection("missing"));
    }

    @Test
    public void localFilesReportMissingAsMinusOne() {
        PbFileService fileService = new PbFileService(RuntimeEnvironment.getApplication());
        assertEquals(-1, fileService.getFileSize("pb_searchhistory.dat"));
        assertEquals(-1, fileService.readFile("pb_searchhistory.dat", new byte[4]));
        assertEquals("", fileService.readFileWithPath("PbIndexUserConfig.json"));

        // Only the first 3 of the 4 bytes are saved.
        fileService.saveToFile("pb_searchhistory.dat", new byte[] { 1, 2, 3, 4 }, 3);
        // The buffer is one byte larger than the file, so readFile returns the 3 bytes it read and
        // leaves the fourth byte at 0.
        byte[] buffer = new byte[fileService.getFileSize("pb_searchhistory.dat") + 1];
        assertEquals(3, fileService.readFile("pb_searchhistory.dat", buffer));
        assertEquals(0, buffer[3]);
    }
}
