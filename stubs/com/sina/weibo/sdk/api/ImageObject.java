// Stands in for the Sina Weibo SDK's ImageObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * An image to share.
 */
public class ImageObject extends BaseMediaObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
