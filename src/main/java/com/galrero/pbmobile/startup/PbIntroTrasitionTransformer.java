/*
 * Sets each page's translation and alpha from its scroll position relative to the current page.
 */
package com.galrero.pbmobile.startup;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the intro pages as a cross-fade: the pages stay in place while the one being
 * left fades out and the next one fades in.
 */
public class PbIntroTrasitionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages a whole width or more away are hidden and reset; for example, at position 0.3 the
        // page is shifted back 0.3 of its width and shown at alpha 0.7.
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            // Cancels the pager's sideways movement, so the page fades where it is.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
