/*
 * Checks two letter keyboards built over an EditText. PbNewQHStockZMKeyBoard hands each clicked
 * key's view to the given listener, and its clearWhenReset empties the field once after each
 * binding. PbStockZMKeyBoard shows its delete key only when its last constructor argument is true.
 */
package com.galrero.pbmobile.customui.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbNewQHStockZMKeyBoardTest {

    @Test
    public void keysReportTheirIdAndTheFirstTypedKeyAfterBindingReplacesTheOldText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("rb2410");
        List<Integer> keys = new ArrayList<>();
        // The listener receives the key's view, so the id is read from it.
        PbNewQHStockZMKeyBoard keyboard = new PbNewQHStockZMKeyBoard(activity, v -> keys.add(v.getId()), field, false);

        // Keys are found in the keyboard's content view by their resource ids.
        keyboard.getContentView().findViewById(R.id.btn_zm_a).performClick();
        assertEquals(Integer.valueOf(R.id.btn_zm_a), keys.get(0));

        // The first call after construction empties the field. The second call leaves the newly
        // typed "a" alone, so the clear happens once per binding.
        keyboard.clearWhenReset();
        assertEquals("", field.getText().toString());
        field.setText("a");
        keyboard.clearWhenReset();
        assertEquals("a", field.getText().toString());

        // ResetKeyboard binds the field again, which arms the one-time clear again.
        keyboard.ResetKeyboard(field);
        keyboard.clearWhenReset();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void onlyTheLoginFieldsGetTheLetterKeyboardsDeleteKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        View.OnClickListener listener = v -> { };

        // Same field and listener for both; only the last argument differs, and it decides whether
        // the delete key is shown.
        PbStockZMKeyBoard login = new PbStockZMKeyBoard(activity, listener, field, true);
        PbStockZMKeyBoard code = new PbStockZMKeyBoard(activity, listener, field, false);

        assertEquals(View.VISIBLE, login.getContentView().findViewById(R.id.btn_zm_del).getVisibility());
        assertEquals(View.GONE, code.getContentView().findViewById(R.id.btn_zm_del).getVisibility());
    }
}
