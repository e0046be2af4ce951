/*
 * Adds nothing to ViewFlipper beyond the two constructors, so it behaves exactly as the platform
 * class does.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 下单页行情区的翻页容器：页面由调用者加入，并按手势切换
 */
public class PbViewFlipper extends ViewFlipper {

    public PbViewFlipper(Context context) {
        super(context);
    }

    public PbViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
