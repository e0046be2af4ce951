/*
 * Checks the trade password change page through PbTradeJob. start and logIn open a session for the
 * account registered in handIn, and open(802004) gives the change page. change fills the three
 * password fields from the digit keyboard and submits, then said reads the latest dialog's texts.
 * The three submissions run in order on one page, so the last one depends on the second having
 * changed the password to 654321.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.confirm;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade password change (page 802004, from the trade web module's link): a wrong old password
 * is refused; the right one changes it, after which the old one no longer counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbTradePasswordJobTest {

    /**
     * Registers account 10086 with password 123456 afresh for each test, after a reset clears any
     * earlier account.
     */
    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putAccount("10086", "123456", "{\"74\":\"张三\",\"51\":\"10086\"}");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("0", "10086", "123456");
        Activity page = job.open(802004).get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("交易密码"));

        change(page, "111111", "654321");
        assertTrue(said().contains("原密码错误"));
        // Taps 确认 on the refusal dialog before the next submission is typed.
        confirm("确认");

        change(page, "123456", "654321");
        assertTrue(said().contains("密码修改成功"));

        // After the change, 123456 is no longer the current password, so using it as the old one
        // must be refused again.
        change(page, "123456", "888888");
        assertTrue(said().contains("原密码错误"));
    }

    /** Old, new and repeated password, each typed on the digit keyboard that its field opens. */
    private static void change(Activity page, String oldPassword, String newPassword) throws Exception {
        type(page, R.id.edit_mima_old, oldPassword);
        type(page, R.id.edit_mima, newPassword);
        type(page, R.id.edit_mima2, newPassword);
        // settle gives the engine's answer time to arrive and show its dialog before said reads
        // it.
        page.findViewById(R.id.btn_trade_mima_change).performClick();
        settle();
    }

    /**
     * Clears the field before typing, so a later change on the same page does not add digits to
     * those left by the previous one.
     */
    private static void type(Activity page, int field, String digits) {
        // the tap on the field, outside the keyboard shown last, closes that keyboard
        if (PbTradeJob.latestPopup() != null) {
            PbTradeJob.latestPopup().dismiss();
        }
        ((EditText) page.findViewById(field)).setText("");
        // The touch opens a new keyboard that becomes latestPopup; split("") turns "654321" into
        // the six single-digit keys "6", "5", "4", "3", "2", "1" tapped on it in order.
        PbTradeJob.touch(page.findViewById(field));
        PbTradeJob.type(PbTradeJob.latestPopup(), digits.split(""));
    }

    /**
     * Reads the latest dialog, so it must run after a submission has shown one.
     */
    private static java.util.List<String> said() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
