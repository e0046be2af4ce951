/*
 * Checks how PbLockPatternView builds a pattern on a 300 px square view, a 3×3 grid of 100 px
 * cells. Dots passed straight over between two drawn dots join the pattern before the second one,
 * a dot already in the pattern is not added again, and after disableInput a drawn pattern reports
 * nothing. Touches go straight to onTouchEvent, and the listener keeps only the detected pattern.
 */
package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbLockPatternViewTest {

    private PbLockPatternView view;
    /**
     * Set by onPatternDetected; null means no pattern has been reported.
     */
    private List<PbLockPatternView.Cell> detected;

    @Before
    public void setUp() {
        view = new PbLockPatternView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // Only onPatternDetected matters here; the other callbacks are left empty.
        view.setOnPatternListener(new PbLockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
                detected = pattern;
            }
        });
    }

    /** Draws through the centres of the given cells (a cell is 100 px square here). */
    private void draw(int[]... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell starts the pattern and the rest are moves, all at the same timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each cell is given as row then column. x comes from the column and y from the row,
            // both at the cell centre: (2,1) is x = 150, y = 250.
            view.onTouchEvent(MotionEvent.obtain(time, time, action, cells[i][1] * 100 + 50, cells[i][0] * 100 + 50, 0));
        }
        int[] last = cells[cells.length - 1];
        // Lifting on the last cell ends the pattern and triggers detection.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last[1] * 100 + 50, last[0] * 100 + 50, 0));
    }

    @Test
    public void aDotStraightBetweenTwoDotsJoinsThePattern() {
        // In the string a cell appears as row × 3 + column, so (1,2) is 5, (2,2) is 8 and (2,0) is
        // 6.
        draw(new int[]{0, 0}, new int[]{0, 2}, new int[]{2, 2}, new int[]{2, 0});

        // (0,1) lies between (0,0) and (0,2), (1,2) between (0,2) and (2,2), (2,1) between the
        // last two; each joins before the dot drawn to.
        assertEquals("0125876", PbLockPatternView.patternToString(detected));
        // Index 1 holds the in-between dot, so it is inserted between the two drawn dots instead
        // of being appended.
        assertEquals(PbLockPatternView.Cell.of(0, 1), detected.get(1));
    }

    @Test
    public void aDotIsTakenOnceAndDisabledInputDrawsNothing() {
        // The path goes centre, top-left corner, back through the centre, then bottom-right
        // corner. The centre lies between the two corners but is already taken, so the result is
        // only 4, 0, 8.
        draw(new int[]{1, 1}, new int[]{0, 0}, new int[]{1, 1}, new int[]{2, 2});
        assertEquals("408", PbLockPatternView.patternToString(detected));

        detected = null;
        // Once input is disabled, a drag across the grid reports nothing.
        view.disableInput();
        draw(new int[]{0, 0}, new int[]{2, 2});
        assertNull(detected);
    }
}
