/*
 * Checks PbYUVVideoView's conversion of planar YUV frames to ARGB pixels using studio-range
 * values. It also checks that the render keeps only full-size frames and drops the picture when
 * the view is given a new video id.
 */
package com.galrero.pbmobile.qualerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbYUVVideoViewTest {

    /** A 2x2 frame: four luma bytes, then one U and one V byte. */
    private static byte[] frame(int y, int u, int v) {
        // A 2x2 frame needs 2*2 luma bytes plus one U and one V byte for its single 2x2 block, six
        // bytes in all.
        byte[] yuv = new byte[6];
        Arrays.fill(yuv, 0, 4, (byte) y);
        yuv[4] = (byte) u;
        yuv[5] = (byte) v;
        return yuv;
    }

    @Test
    public void studioRangeBlackWhiteAndRedConvert() {
        // Luma 16 and 235 are studio-range black and white; chroma 128 is neutral.
        assertEquals(Color.BLACK, PbYUVVideoView.yuvToArgb(frame(16, 128, 128), 2, 2)[0]);
        assertEquals(Color.WHITE, PbYUVVideoView.yuvToArgb(frame(235, 128, 128), 2, 2)[3]);
        // 81, 90 and 240 are the BT.601 studio-range values of pure red; the bounds leave room for
        // rounding.
        int red = PbYUVVideoView.yuvToArgb(frame(81, 90, 240), 2, 2)[0];
        assertEquals(true, Color.red(red) > 250 && Color.green(red) < 5 && Color.blue(red) < 5);
    }

    @Test
    public void aShortFrameIsIgnoredAndAnotherVideoDropsThePicture() {
        PbYUVVideoView view = new PbYUVVideoView(RuntimeEnvironment.getApplication());
        // Five bytes is one short of the six a 2x2 frame needs, so nothing is stored.
        view.getYUVRender().update(new byte[5], 2, 2);
        assertNull(view.getYUVRender().getFrame());

        view.getYUVRender().update(frame(235, 128, 128), 2, 2);
        assertEquals(2, view.getYUVRender().getFrame().getWidth());
        // A null id leaves the picture in place; only a new id drops it.
        view.setUsrVideoId(null);
        assertEquals(2, view.getYUVRender().getFrame().getWidth());
        view.setUsrVideoId(new com.qualerex.cloudroomvideosdk.model.UsrVideoId());
        assertNull(view.getYUVRender().getFrame());
    }
}
