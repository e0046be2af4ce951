/*
 * Checks that showWithTimerCountingDown blocks both buttons from the moment the dialog shows. The
 * confirm button shows its label with the seconds left in brackets, and neither button is
 * clickable until the count reaches zero; then the plain label returns and both become clickable.
 */
package com.galrero.pbmobile.customui.pbytzui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbRiskBookDialogTest {

    @Test
    public void theRiskNoticeBlocksItsButtonsFromTheStartUntilTheCountdownEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as PbEligibilityManager shows its risk notice with a countdown
        new PbRiskBookDialog(activity).builder()
                .setPositiveButton("前往", v -> { })
                .setNegativeButton("取消", v -> { })
                .setContent("风险提示")
                .showWithTimerCountingDown(3);
        // Lets the dialog show and its first countdown text be applied.
        ShadowLooper.idleMainLooper();

        TextView confirm = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos);
        TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_neg);
        assertEquals("确认(3)", confirm.getText().toString());
        // Both buttons must already be blocked at 3, not only after the first tick.
        assertFalse(confirm.isClickable() || cancel.isClickable());

        // Three seconds of looper time take the count from 3 to 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("确认", confirm.getText().toString());
        assertTrue(confirm.isClickable() && cancel.isClickable());
    }
}
