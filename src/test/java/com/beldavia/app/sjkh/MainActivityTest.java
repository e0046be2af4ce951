package com.beldavia.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.utils.PbOpenAccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity openAccountOpening() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PbOpenAccountUtil.procFutureOpenAccountWithParams(home, "01", "88", "13800000000");
        Intent opening = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, opening).setup().get();
    }

    @Test
    public void theOpeningPageLoadsTheServerPageForTheChannelAndMobileGiven() {
        MainActivity page = openAccountOpening();

        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8080/indexnew?checkBrokerIdFlag=false&registerWay=5"));
        assertTrue(url, url.endsWith("&mobile=13800000000&channel=@01$88"));
    }

    @Test
    public void signingWithoutASavedCertificateTellsThePageNoCertificate() {
        MainActivity page = openAccountOpening();

        page.jtoJHandle.hasClickEventListener("{\"type\":\"8\",\"sn\":\"2024001\",\"text\":\"agree\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:APP_cert.certSignCallBack('-3','');", shadowOf(page.webView).getLastLoadedUrl());
    }
}
