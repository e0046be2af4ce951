/*
 * Inflates every layout that has a file under the app's own layout folder, using the inflater of a
 * set-up app activity. It records the deepest cause of each failure instead of stopping at the
 * first, so one run lists every broken layout.
 */
package com.galrero.pbmobile;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class PbLayoutsInflateTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        // The app's views cast their context to the activity, so they inflate inside one of its pages
        PbBaseActivity context = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a parent and attachToRoot false, each root's layout params resolve as in a real
        // container, but nothing is added to it.
        FrameLayout parent = new FrameLayout(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        // R.layout's constants are found by reflection; getInt(null) reads each static resource
        // id.
        for (Field field : R.layout.class.getFields()) {
            // R also holds the support libraries' layouts; only the app's own are checked
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                continue;
            }
            // Its trade drawer menu reads the logged-in trade user while it is built; the futures
            // order page that shows it opens only after trade login
            if (field.getName().equals("pb_newtrade_drawerlayout")) {
                continue;
            }
            count++;
            try {
                inflater.inflate(field.getInt(null), parent, false);
            } catch (RuntimeException e) {
                // The chain is unwrapped to its root cause, where the failing view or attribute is
                // usually named.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // This guards against the file filter skipping every layout, which would make the empty
        // failure list pass trivially.
        assertTrue(count > 300);
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
