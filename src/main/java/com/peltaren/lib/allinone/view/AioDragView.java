/*
 * Builds the whole strip once in the constructor and afterwards only moves it sideways with
 * translationX animations. The expanded flag is the only state, and the tab's click handler reads
 * it to choose expand or collapse. Widths come from the SDK's gap and column width plus the screen
 * width, which is read once at construction. Both translations assume the strip is exactly gap
 * plus screenWidth wide.
 */
package com.peltaren.lib.allinone.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.lib.allinone.AllInOneSdk;
import com.peltaren.lib.allinone.model.AioItemData;
import com.peltaren.lib.allinone.util.ScreenUtil;

import java.util.List;

/**
 * The strip of item blocks at the bottom of the page. It is a tab of DEFAULT_GAP dp followed by a
 * screen-wide row of blocks (each a column wide, the row scrolls sideways when there are more than
 * fit). Expanded, the row covers the screen width and the tab lies just off the left edge;
 * collapsed, the strip slides right so that only the tab stays at the right edge. A tap on the tab
 * switches between the two.
 */
public class AioDragView extends LinearLayout {

    private static final long ANIMATION_DURATION_MS = 300;

    /**
     * The tab width in pixels, converted once from DEFAULT_GAP dp; it is also the leftward shift
     * that hides the tab while expanded.
     */
    private final int gap;
    private final int screenWidth;
    /**
     * Starts true to agree with the -gap translation applied at the end of the constructor.
     */
    private boolean expanded = true;

    public AioDragView(Context context, AllInOneSdk sdk, List<AioItemData> itemDataList) {
        super(context);
        setOrientation(HORIZONTAL);
        gap = ScreenUtil.dip2px(context, AllInOneSdk.DEFAULT_GAP);
        screenWidth = ScreenUtil.getScreenWidth(context);

        TextView tab = new TextView(context);
        tab.setText("<");
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setBackgroundColor(0x99000000);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(tab, new LayoutParams(gap, LayoutParams.MATCH_PARENT));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        if (itemDataList != null) {
            for (AioItemData itemData : itemDataList) {
                View itemView = new AioItemView(context, itemData).createView();
                // Each block is one SDK column wide, so n items make a row n columns wide, which
                // scrolls once that exceeds screenWidth.
                row.addView(itemView, new LayoutParams(sdk.getColumnWidth(), LayoutParams.MATCH_PARENT));
            }
        }
        // WRAP_CONTENT lets the row grow wider than the scroll view; without it there would be
        // nothing to scroll.
        scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A fixed screen-wide scroll view makes the strip gap + screenWidth wide, the width the
        // two translations rely on.
        addView(scrollView, new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));

        setTranslationX(-gap);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 展开：横条铺满屏幕宽度
     */
    public void expand() {
        expanded = true;
        animate().translationX(-gap).setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * 收起：只在屏幕右边缘露出把手
     */
    public void collapse() {
        expanded = false;
        // The flag flips before the animation starts, so a second tap mid-slide reverses from the
        // current position. Example with a 1080 px screen and a 30 px gap: collapsed, the
        // translation is 1050, so the tab spans 1050 to 1080 and the row starts off screen at
        // 1080. Expanded at -30, the tab spans -30 to 0 and the row 0 to 1080.
        animate().translationX(screenWidth - gap).setDuration(ANIMATION_DURATION_MS).start();
    }
}
