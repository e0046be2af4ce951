/*
 * Keeps a list of listeners. After the base class handles a scroll change, it calls each listener
 * with the new and old positions, in the order the listeners were added.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view that tells any number of listeners of each change of its scroll position.
 */
public class PbHScrollView extends HorizontalScrollView {

    /**
     * 横向滚动位置变化
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<OnScrollChangedListener> scrollChangedListeners = new ArrayList<>();

    public PbHScrollView(Context context) {
        super(context);
    }

    public PbHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        // Null and a listener already in the list are ignored, so no listener is told twice of one
        // change.
        if (listener != null && !scrollChangedListeners.contains(listener)) {
            scrollChangedListeners.add(listener);
        }
    }

    /**
     * Drops every listener at once.
     */
    public void removeAllOnScrollChangedListener() {
        scrollChangedListeners.clear();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A copy, so that a listener may remove listeners while being told.
        for (OnScrollChangedListener listener : new ArrayList<>(scrollChangedListeners)) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
