/*
 * Robolectric tests of the camera page's handlers. The first test checks that a tap on a cancel
 * button wired to CancelClickListener reaches the monitoring agent's user track as an onClick
 * step, followed by the page's finish. The second test feeds SquarePictureCallback one JPEG and
 * reads the result code it sets for two target paths: one it can write and one it cannot. The
 * agent is started before the page is built and clicked, and the track is read back afterwards
 * through UserTracker.
 */
package com.beldavia.app.sjkh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.usertrack.UserTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CancelClickListenerTest {

    @Test
    public void aCancelClickIsAStepInTheMonitoringAgentsUserTrack() {
        // Started the way PbMobileApplication.init starts the agent, with no upload address.
        Welvilio.withApplicationToken("app-token").withConfigUrl("").start(RuntimeEnvironment.getApplication());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).get();
        Button cancel = new Button(camera);
        // A generated id gives the button a non-default id, and the step's view id is compared
        // with that id's decimal text.
        cancel.setId(View.generateViewId());
        cancel.setOnClickListener(new CancelClickListener(camera));

        cancel.performClick();

        // The click is a step, followed by the page's finish that the handler called.
        List<UserTrackBean> steps = UserTracker.getUserTrackList();
        // The click is read from the second-to-last step because the finish that the listener
        // triggers is recorded after it. In a track of n steps, the click sits at n - 2 and finish
        // at n - 1.
        UserTrackBean click = steps.get(steps.size() - 2);
        assertEquals("onClick", click.mMethodName);
        assertEquals(String.valueOf(cancel.getId()), click.mViewId);
        // mExtra carries the listener's class name, so the step records which handler ran.
        assertEquals(CancelClickListener.class.getName(), click.mExtra);
        assertEquals(CameraActivity.class.getName(), steps.get(steps.size() - 1).mActivityName);
        assertEquals("finish", steps.get(steps.size() - 1).mMethodName);
        assertTrue(camera.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedPictureIsReportedAsTakenAndAnUnsavedOneAsCancelled() {
        // Any valid JPEG will do. A 640 by 480 bitmap compressed at quality 100 gives the callback
        // real bytes, since the NATIVE graphics mode runs compress and the callback's decoding on
        // real image code.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
        // The second path lies beneath the first. The first pass writes the first path as a plain
        // file, so the second pass finds a file where its parent folder should be and cannot save
        // there; the order of the two paths matters.
        String[] paths = {saved.getPath(), new File(saved, "id.jpg").getPath()};
        int[] results = new int[2];
        for (int i = 0; i < 2; i++) {
            // A fresh page each pass keeps one pass's result code from being read in the other.
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).get();
            // The callback works on the page's takeButton and filePath, so both are set before it
            // runs.
            camera.takeButton = new Button(camera);
            camera.filePath = paths[i];
            new SquarePictureCallback(camera).onPictureTaken(jpeg.toByteArray(), Camera.open());
            results[i] = shadowOf(camera).getResultCode();
        }
        // A non-empty file shows that the first pass really wrote the picture, not only that it
        // reported success.
        assertTrue(saved.length() > 0);
        assertEquals(Activity.RESULT_OK, results[0]);
        assertEquals(Activity.RESULT_CANCELED, results[1]);
    }
}
