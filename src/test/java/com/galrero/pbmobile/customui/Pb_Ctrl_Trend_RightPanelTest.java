/*
 * Checks the panel's static helpers and its tap handling. countLevels counts price levels up to
 * the first zero in the sell and buy arrays, and formatTime turns an HHMMSS integer into HH:MM. A
 * tap toggles isShowingFivePage, except after hideMingXi and disableScrollLayoutListener.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.uimanager.data.PbHQRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Pb_Ctrl_Trend_RightPanelTest {

    @Test
    public void levelsCountUpToTheFirstEmptyOne() {
        PbHQRecord record = new PbHQRecord();
        // Only the first level is non-zero on both sides, so the count stops at 1.
        record.sellPrice = new int[]{1001, 0, 0, 0, 0};
        record.buyPrice = new int[]{1000, 0, 0, 0, 0};
        assertEquals(1, Pb_Ctrl_Trend_RightPanel.countLevels(record));
        record.sellPrice = new int[]{1001, 1002, 1003, 1004, 1005};
        record.buyPrice = new int[]{1000, 999, 998, 997, 996};
        assertEquals(5, Pb_Ctrl_Trend_RightPanel.countLevels(record));
        // 93105 is 9:31:05; the seconds are dropped and the hour is padded to two digits.
        assertEquals("09:31", Pb_Ctrl_Trend_RightPanel.formatTime(93105));
    }

    @Test
    public void aTapTurnsPagesUnlessTheFuturesPanelOnlyShowsTheLevels() {
        Pb_Ctrl_Trend_RightPanel panel = new Pb_Ctrl_Trend_RightPanel(RuntimeEnvironment.getApplication());
        // A new panel starts on the five-level page, and each tap switches page.
        assertTrue(panel.isShowingFivePage());
        panel.performClick();
        assertFalse(panel.isShowingFivePage());
        panel.performClick();
        assertTrue(panel.isShowingFivePage());

        // With both calls made, a tap no longer leaves the first page.
        panel.hideMingXi();
        panel.disableScrollLayoutListener();
        panel.performClick();
        assertTrue(panel.isShowingFivePage());
    }
}
