/*
 * Checks that the monitoring agent records a tap handled by CancelClickListener as a user-track
 * step. The agent is started without an upload address, and a camera activity is built but never
 * set up. A button with a generated id gets the listener and is clicked. The last two track
 * entries must be the click and then the finish that the listener triggered.
 */
package com.beldavia.app.sjkh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CancelClickListenerTest {

    @Test
    public void aCancelClickIsAStepInTheMonitoringAgentsUserTrack() {
        // Started the way PbMobileApplication.init starts the agent, with no upload address.
        Welvilio.withApplicationToken("app-token").withConfigUrl("").start(RuntimeEnvironment.getApplication());
        // The activity is only created, not set up, because it is needed only as the listener's
        // target and as the context for the button.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).get();
        Button cancel = new Button(camera);
        // A generated id gives the step a known view id to compare with.
        cancel.setId(View.generateViewId());
        cancel.setOnClickListener(new CancelClickListener(camera));

        cancel.performClick();

        // The click is a step, followed by the page's finish that the handler called.
        List<UserTrackBean> steps = UserTracker.getUserTrackList();
        UserTrackBean click = steps.get(steps.size() - 2);
        assertEquals("onClick", click.mMethodName);
        assertEquals(String.valueOf(cancel.getId()), click.mViewId);
        // mExtra carries the listener's class name, which ties the recorded step to this handler.
        assertEquals(CancelClickListener.class.getName(), click.mExtra);
        assertEquals(CameraActivity.class.getName(), steps.get(steps.size() - 1).mActivityName);
        assertEquals("finish", steps.get(steps.size() - 1).mMethodName);
        assertTrue(camera.isFinishing());
    }
}
