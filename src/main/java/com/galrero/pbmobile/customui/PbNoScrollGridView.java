/*
 * GridView that lays out all of its rows instead of scrolling inside itself, so it can sit in a
 * scrolling parent and take its full content height.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PbNoScrollGridView extends GridView {

	public PbNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PbNoScrollGridView(Context context) {
		super(context);
	}

	public PbNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height that still fits the spec's size bits lets the grid measure every
		// row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		return;
	}
}
