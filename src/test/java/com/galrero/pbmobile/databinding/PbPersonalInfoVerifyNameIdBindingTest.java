/*
 * Checks the data binding behind two dialogs. Text typed into the name and id fields reaches the
 * presenter's bean through two-way binding. A change to an observable field of PbInadequecyDialog
 * shows in its content view once the looper runs the rebind.
 */
package com.galrero.pbmobile.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoVerifyNameIdBindingTest {

    @Test
    public void typedNameAndIdReachThePresenterThroughTheTwoWayBinding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the name and id dialog through the presenter; the idle that follows lets it show
        // before ShadowDialog is asked for it.
        new Presenter(activity, null, null, 0, 0, 0).onModifyBtnClicked();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.et_id_card_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_id_card_num)).setText("1101011990");
        // Binding updates are applied on the looper, so it runs before the confirm click reads the
        // bean.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_confirm).performClick();

        // without the typed text in the bean the presenter would ask for name and id instead
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangedFieldIsShownAfterTheRebind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown and idled first so its views are bound before the field changes.
        PbInadequecyDialog inadequecyDialog = new PbInadequecyDialog(activity);
        inadequecyDialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // set changes the observable field, and the text view only updates once the looper runs
        // the pending rebind.
        inadequecyDialog.dialogContent.set("风险等级不匹配");
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("风险等级不匹配", content.getText().toString());
    }
}
