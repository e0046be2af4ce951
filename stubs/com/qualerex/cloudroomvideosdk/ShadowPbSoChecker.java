// Stands in for the video SDK's native library file where the app looks for it (a Robolectric shadow of PbSoChecker).
package com.qualerex.cloudroomvideosdk;

import android.content.Context;

import com.galrero.uimanager.data.tools.PbSoChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app starts the video SDK only when its library libQualerexVideoSDK_Android.so lies in the
 * native library folder. Here ShadowQualerexVideoSDK serves that library's methods, so the library
 * is there; the app's other checks stay its own.
 */
@Implements(value = PbSoChecker.class, isInAndroidSdk = false)
public class ShadowPbSoChecker {

    @Implementation
    protected static boolean checkQualeRexSoExist(Context context) {
        return true;
    }
}
