/*
 * Shows or hides left and right arrow views beside a horizontally scrolling AdapterView, based on
 * how far it has scrolled. setArrowVisibility sets the left arrow from the first visible position
 * and the first child's left edge, and the right arrow from isLastItemVisible. Arrows are set
 * INVISIBLE, not GONE, so they keep their layout space.
 */
package com.galrero.pbmobile.customui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class PbLeftRightIndicator {
    public static void setArrowVisibility(AdapterView adapter, View leftArrow, View rightArrow) {
        // Cases:
        // no left arrow if the listview is scrolled fully left
        // no right arrow if only one page is visible

        if (adapter.getFirstVisiblePosition() == 0) {

            // Item 0 can be visible yet partly scrolled off: a left edge of -20 means 20 px are
            // hidden, so the left arrow shows; 0 or more hides it.
            View firstChild = adapter.getChildAt(0);

            // No child means nothing is laid out yet or the adapter is empty, so there is nothing
            // to scroll left to.
            if (null == firstChild) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                if (firstChild.getLeft() >= 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
            }
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        if (isLastItemVisible(adapter)) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }

    }

    protected static boolean isLastItemVisible(AdapterView adapter) {
        Adapter mAdapter = adapter.getAdapter();
        // With no adapter or no items this returns false, so the right arrow is shown in that
        // case.
        if (null == mAdapter || mAdapter.isEmpty()) {
            return false;
        }

        int lastItemPosition = mAdapter.getCount() - 1;
        int lastVisiblePosition = adapter.getLastVisiblePosition();

        // Accepts only the last position as last visible, then decides by pixel edge below.
        if (lastVisiblePosition >= lastItemPosition) {
            // getChildAt takes an index among on-screen children, so the position is made relative
            // to the first visible one; e.g. first 3, last 9 gives 6, capped at childCount - 1.
            int childIndex = lastVisiblePosition - adapter.getFirstVisiblePosition();
            int childCount = adapter.getChildCount();
            int index = Math.min(childIndex, childCount - 1);
            View lastVisibleChild = adapter.getChildAt(index);
            if(lastVisibleChild != null) {
                // True when the last child's right edge fits inside the view's width; e.g. width
                // 480 and child right 470 gives true, 500 gives false.
                return lastVisibleChild.getRight() <= adapter.getRight() - adapter.getLeft();
            }
        }

        return false;
    }
}
