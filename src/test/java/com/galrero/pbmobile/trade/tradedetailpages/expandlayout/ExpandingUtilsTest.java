/*
 * Checks that ExpandingUtils.notifyDataChangedIfNotExpanding runs its callback only while the page
 * is not expanding. ExpandingPage is a minimal IExpandingListLayout activity whose
 * isContentExpanding reports the expanding field set by the test; its other methods do nothing.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandingUtilsTest {

    /** A trade page whose contract area is (or is not) being stretched. */
    public static class ExpandingPage extends FragmentActivity implements IExpandingListLayout {
        /**
         * Set by the test before each call; the only state the page reports.
         */
        boolean expanding;

        @Override
        public void expandContent() {
        }

        @Override
        public void collapseContent() {
        }

        @Override
        public void switchExpanding() {
        }

        @Override
        public boolean isContentExpanded() {
            return false;
        }

        @Override
        public boolean isContentExpanding() {
            return expanding;
        }

        @Override
        public void setOnExpandingFinishedListener(OnExpandingListener listener) {
        }
    }

    @Test
    public void listRefreshesWaitWhileThePageStretches() {
        ExpandingPage page = Robolectric.buildActivity(ExpandingPage.class).setup().get();
        int[] changes = {0};

        // While expanding, the count must stay at 0 even after the main looper is idled, so the
        // callback neither ran at once nor from the looper's queue.
        page.expanding = true;
        ExpandingUtils.notifyDataChangedIfNotExpanding(page, () -> changes[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, changes[0]);

        // Once expanding is false, the same call must raise the count to exactly 1.
        page.expanding = false;
        ExpandingUtils.notifyDataChangedIfNotExpanding(page, () -> changes[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
    }
}
