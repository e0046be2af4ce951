/*
 * updateDrawState does not call the ClickableSpan default, so the paint keeps the colour it
 * already has and only the underline is switched off.
 */
package com.galrero.pbmobile.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 不带下划线的可点击文字，文字颜色由其它 span 决定
 */
public abstract class NolineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
