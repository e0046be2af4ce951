/*
 * Robolectric test of PbQuickTradeDialog's price field. A touch on the field opens the price
 * keyboard as a popup window, and the btn_price_chaojia key on that keyboard must write 对手价, the
 * counterparty price label, into the field. The dialog gets trade data built from an empty
 * PbModuleObject.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PbQuickTradeDialogTest {

    @Test
    public void theOverPriceKeyOfThePriceKeyboardPicksTheCounterpartyPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PbQuickTradeDialog(activity).builder().setTradeData(new PbTradeData(new PbModuleObject())).show();
        EditText price = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_price);
        // Only an ACTION_UP is sent. The main looper is drained afterwards so the keyboard popup
        // is showing before it is looked up.
        price.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();

        // The keyboard is read as the latest popup window that the application shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_price_chaojia).performClick();
        assertEquals("对手价", price.getText().toString());
    }
}
