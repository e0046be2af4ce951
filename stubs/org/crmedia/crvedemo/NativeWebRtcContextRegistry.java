// Stands in for the video SDK's WebRTC context registry (org.crmedia.crvedemo).
package org.crmedia.crvedemo;

import android.content.Context;

/**
 * Hands the application context to the media engine. That engine is not rebuilt here, so there is
 * nothing to hand it to.
 */
public class NativeWebRtcContextRegistry {

    public void register(Context context) {
    }
}
