/*
 * Sets a row height and a maximum row count on PbAutoCompleteTextView and checks the drop-down
 * height it computes from its adapter's row count.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbAutoCompleteTextViewTest {

    @Test
    public void theDropDownIsAsTallAsItsRowsUpToTheMaximum() {
        PbAutoCompleteTextView view = new PbAutoCompleteTextView(RuntimeEnvironment.getApplication());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("IF2406", "IF2409")));
        view.setAdapter(adapter);
        // No row height or count given: the system decides.
        assertEquals(0, view.computeDropDownHeight());

        view.setMaxShowCount(5);
        view.setItemHeight(60);
        // Two rows at 60 each give 120, which is still under the maximum of 5 rows.
        assertEquals(120, view.computeDropDownHeight());

        adapter.addAll("IH2406", "IH2409", "IC2406", "IC2409", "IM2406");
        // Seven rows are capped at 5, and 5 × 60 gives 300.
        assertEquals(300, view.computeDropDownHeight());
    }
}
