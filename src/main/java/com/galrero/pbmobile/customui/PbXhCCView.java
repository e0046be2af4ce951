/*
 * Defines only a constructor that passes the context and handler to PbZqCCView, so this view
 * behaves exactly as that one does.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

/**
 * Positions of the spot (现货) order page. Spot positions come in the same trade records as stock
 * positions and are shown and handled the same way, so this is the stock positions view.
 */
public class PbXhCCView extends PbZqCCView {

    public PbXhCCView(Context context, Handler handler) {
        super(context, handler);
    }
}
