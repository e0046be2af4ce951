/*
 * Snap helper that settles a vertical list with the nearest child's top edge on the list's top
 * line, which is the padding edge when the layout clips to padding and 0 otherwise. findSnapView
 * picks the child closest to that line, and calculateDistanceToFinalSnap returns the vertical
 * scroll that brings that child's edge onto it. Both use one cached vertical OrientationHelper.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiColumnSnapper extends LinearSnapHelper {

    /**
     * Created once on first use and tied to the layout manager passed in then.
     */
    private OrientationHelper orientationHelper;

    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];

        out[0] = 0;
        OrientationHelper orientationHelper = getOrientationHelper(layoutManager);
        int referencePosition = layoutManager.getClipToPadding() ? orientationHelper.getStartAfterPadding() : 0;
        // With the child's top at 130 and top padding 20 under clipping, the list scrolls 110; a
        // child above the line gives a negative distance.
        out[1] = orientationHelper.getDecoratedStart(targetView) - referencePosition;


        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        OrientationHelper helper = getOrientationHelper(layoutManager);
        int referencePosition = layoutManager.getClipToPadding() ? helper.getStartAfterPadding() : 0;
        // Starting at MAX_VALUE lets the first child always win; on a tie the earlier child stays
        // chosen.
        int distance = Integer.MAX_VALUE;

        // pick the child whose edge is closest to the reference line
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childPosition = helper.getDecoratedStart(child);

            int offset = Math.abs(childPosition - referencePosition);
            if (offset < distance) {
                distance = offset;
                closestChild = child;
            }
        }
        return closestChild;
    }
}
