/*
 * Drives MainActivity as the account-opening page under Robolectric. Every test launches it
 * through PbOpenAccountUtil from a plain host activity. The tests then call its JavaScript bridge
 * object jtoJHandle and check the URL the WebView loaded last, or the permissions it requested.
 * Each bridge call is followed by idling the main looper, so any work it posted has run before the
 * assertions. The QR test also runs CaptureActivity on a synthesized camera frame and hands its
 * result back to the page.
 */
package com.beldavia.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the intent the util started instead of letting it launch, so the page is built with
     * exactly the extras the util put on it.
     */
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
        // Only the start and end of the URL are fixed, so the parameters in between may change
        // without failing the check.
        assertTrue(url, url.startsWith("http://localhost:8080/indexnew?checkBrokerIdFlag=false&registerWay=5"));
        // The channel value is built from the first two arguments passed to
        // procFutureOpenAccountWithParams, and the mobile value from the third.
        assertTrue(url, url.endsWith("&mobile=13800000000&channel=@01$88"));
    }

    @Test
    public void signingWithoutASavedCertificateTellsThePageNoCertificate() {
        MainActivity page = openAccountOpening();

        // The JSON mimics a page click of type 8 that carries a serial number and text; the
        // expected answer is certSignCallBack with -3 and an empty second argument.
        page.jtoJHandle.hasClickEventListener("{\"type\":\"8\",\"sn\":\"2024001\",\"text\":\"agree\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:APP_cert.certSignCallBack('-3','');", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void theVideoWitnessAsksForStorageAndCameraEachByName() {
        // Audio is granted up front so that only storage and camera are still missing; the
        // assertion expects both in one request, in that order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity page = openAccountOpening();

        page.jtoJHandle.hasClickEventListener("{\"type\":\"3\",\"userId\":\"7\",\"empNo\":\"8\"}");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(asked.requestedPermissions));
    }

    @Test
    public void aQrCodeBeforeTheCameraReachesThePageAsItsLogin() throws Exception {
        // With camera permission already granted, the scan can start the scanner at once rather
        // than asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity page = openAccountOpening();

        page.jtoJHandle.qRCodeScanner();
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is started for a result, and this request intent is later used to route the
        // result back to the page.
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // the system creates the preview surface
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback the scanner registered is told the surface exists, so its surface
        // handling has run before its camera field is read below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // the camera sees a QR code: a frame of its preview size, the code black on white
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square whose side is the preview height, so it fills the frame vertically
        // and is centred horizontally; for a 640×480 preview it is 480 wide and left is 80.
        BitMatrix code = new QRCodeWriter().encode("8801|A20240601", BarcodeFormat.QR_CODE, size.height, size.height);
        // A YUV 4:2:0 frame is width·height luma bytes plus half as many chroma bytes, 460800 for
        // 640×480; the fill of 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules of the code become 0 and every
                // other pixel 255.
                boolean black = x >= left && x < left + code.getWidth() && y < code.getHeight() && code.get(x - left, y);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        // No looper idle follows, so the scanner is expected to decode and finish within this
        // callback.
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are passed to the page by hand and matched to the
        // original request intent.
        shadowOf(page).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The page is expected to receive the decoded text unchanged, as the argument of
        // QRCodeLogin.
        assertEquals("javascript:QRCodeLogin('8801|A20240601');", shadowOf(page.webView).getLastLoadedUrl());
    }
}
