/*
 * A ScrollView that takes a touch gesture over from its children only when the motion is mostly
 * vertical, leaving mostly horizontal drags to them.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PbScrollViewForNoHoriz extends ScrollView
{

	private GestureDetector gestureDetector;

	public PbScrollViewForNoHoriz(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	public PbScrollViewForNoHoriz(Context context)
	{
		super(context);
		gestureDetector = new GestureDetector(context, new YScrollDetector());

	}

	public PbScrollViewForNoHoriz(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean result = false;
		// The detector is fed before the base class and is not skipped by short-circuiting, so it
		// sees every event of the gesture. Interception needs both the base class and the detector
		// to agree.
		boolean ret = gestureDetector.onTouchEvent(ev);
		result = super.onInterceptTouchEvent(ev);
		return result && ret;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			// Example: a step of 12 px across and 5 px down returns false, so the child keeps the
			// drag.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
