/*
 * Runs a Robolectric test from a plain main so the app's start can be watched from the command
 * line. main switches off preinstrumented jars, runs Start through JUnit, prints each failure's
 * trace and exits with 0 or 1. Start grants the launcher's permissions, builds the launcher and
 * dumps its texts and a PNG. It then pages the privacy terms until the agree button shows and
 * agrees. Finally it waits for the next started activity and, if one came, builds it from that
 * intent and dumps it too.
 */
package com.galrero.pbmobile.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.galrero.pbmobile.R;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: Robolectric creates the Application that the manifest
 * names and then the launcher, PbStartupActivity. Prints the texts on the screen and saves a
 * picture of it to target/start.png; agrees to the privacy terms, follows to the page the
 * launcher starts next and prints and saves that one too (target/start-main.png).
 * mvn -q -B -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.galrero.pbmobile.startup.PbStartMain
 */
public class PbStartMain {

    public static void main(String[] args) {
        // Set before runClasses, because the runner reads the property when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // System.exit ends the JVM even if the app left threads running, and the exit code is 1 on
        // any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            // The permissions the launcher asks for, as a user who granted them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            show(launcher, "target/start.png");
            // The privacy terms: page down until the agree button shows, then agree.
            View agree = launcher.findViewById(R.id.btn_agree);
            // Tries at most five page-downs. If the button never shows, no click happens and the
            // wait below usually ends with no intent.
            for (int i = 0; i < 5 && !agree.isShown(); i++) {
                launcher.findViewById(R.id.next_page).performClick();
                ShadowLooper.idleMainLooper();
            }
            if (agree.isShown()) {
                agree.performClick();
            }
            Intent next = null;
            // Up to 300 rounds, each with 50 ms of real sleep and 50 ms of looper time, so about
            // 15 s before giving up.
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                next = shadowOf(launcher).getNextStartedActivity();
            }
            if (next == null) {
                // Overwrites start.png with the launcher as it is now, so the file shows where the
                // start stopped.
                show(launcher, "target/start.png"); // the start stopped on the launcher
                return;
            }
            // Loads the class the intent names and builds it with that same intent, so its extras
            // reach the new page. asSubclass throws ClassCastException if the class is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(cls, next).setup().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            show(main, "target/start-main.png");
        }

        private static void show(Activity activity, String file) throws Exception {
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            print(screen, "  ");
            // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
            // height, as for a decor view that was never laid out.
            Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file);
        }

        private static void print(View view, String indent) {
            // A view that is not VISIBLE cuts off its whole subtree. Children get the same indent,
            // so the printed list is flat.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are skipped, unlike texts in the startup test.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
