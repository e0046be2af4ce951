package com.galrero.pbmobile.qualerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.qualerex.PbMgrCallback;
import com.galrero.uimanager.data.qualerex.PbVideoCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.ShadowQualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQualerexVideoSDK.class, instrumentedPackages = "com.qualerex")
public class PbVideoActivityTest {

    private Application app;

    @Before
    public void startVideoSdk() {
        // what PbQualerexManager.initQualeRex does once the OEM id and the SDK library are there
        app = RuntimeEnvironment.getApplication();
        SdkInitDat initDat = new SdkInitDat();
        initDat.oemID = "oem";
        QualerexVideoSDK.getInstance().init(app, initDat);
        QualerexVideoMgr.getInstance().setMgrCallBack(PbMgrCallback.getInstance());
        QualerexVideoMeeting.getInstance().setMeetingCallBack(PbVideoCallback.getInstance());
        QualerexVideoMgr.getInstance().logout();
    }

    private PbVideoActivity openVideoPage() {
        Intent intent = new Intent(app, PbVideoActivity.class).putExtra("meetID", 1001).putExtra("password", "2468");
        PbVideoActivity page = Robolectric.buildActivity(PbVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theLoggedInUserEntersTheMeetingWithTheMicrophoneOpen() {
        LoginDat loginDat = new LoginDat();
        loginDat.privAcnt = "13800000000||";
        QualerexVideoMgr.getInstance().login(loginDat, "user");
        shadowOf(Looper.getMainLooper()).idle();

        PbVideoActivity page = openVideoPage();

        Button micButton = (Button) page.findViewById(R.id.btn_mic);
        assertEquals(page.getString(R.string.close_mic), micButton.getText().toString());
    }

    @Test
    public void withoutLoginTheMeetingIsRefusedAndThePageCloses() {
        PbVideoActivity page = openVideoPage();

        assertTrue(page.isFinishing());
        assertEquals("进入视频出错[2]", ShadowToast.getTextOfLatestToast());
    }
}
