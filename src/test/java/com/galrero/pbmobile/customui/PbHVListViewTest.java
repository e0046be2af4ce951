/*
 * Checks PbHVListView's horizontal paging: a released scroll offset snaps to a whole column and
 * stays within the content, and resetting returns the header's scroll to zero. Both tests build
 * the view from the application context, without an activity.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbHVListViewTest {

    @Test
    public void releasedOffsetsSettleOnAColumnWithinTheContent() {
        PbHVListView list = new PbHVListView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at 400 by 300 gives the view the width that setScreenItemNum
        // divides into columns.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
        // Four columns of 100 px on screen, seven columns of content.
        list.setScreenItemNum(4);
        list.setWidth(700);

        // 149 is less than half a column past 100, so it rounds down. 150 is exactly half, so it
        // rounds up to 200. 360 is past the last reachable offset, 700 content minus 400 on screen
        // = 300, so it is clamped there, and a negative offset is clamped to 0.
        assertEquals(100, list.snapToColumn(149));
        assertEquals(200, list.snapToColumn(150));
        assertEquals(300, list.snapToColumn(360));
        assertEquals(0, list.snapToColumn(-80));
    }

    @Test
    public void resetScrollsTheHeaderBack() {
        PbHVListView list = new PbHVListView(RuntimeEnvironment.getApplication());
        LinearLayout header = new LinearLayout(RuntimeEnvironment.getApplication());
        // mListHead is assigned directly, so the header needs no layout; resetToDefaultPos has to
        // scroll whatever view that field holds.
        list.mListHead = header;
        header.scrollTo(200, 0);

        list.resetToDefaultPos();

        assertEquals(0, header.getScrollX());
    }
}
