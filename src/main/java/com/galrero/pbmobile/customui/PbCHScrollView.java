/*
 * Horizontal scroll view that passes its scroll changes to the hosting PbBaseActivity only while
 * it is the view the activity last saw touched.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.PbBaseActivity;

public class PbCHScrollView extends HorizontalScrollView
{
	PbBaseActivity activity;
	
	public PbCHScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Every constructor casts the context, so it must be a PbBaseActivity.
		activity = (PbBaseActivity) context;
	}
	
	public PbCHScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (PbBaseActivity) context;
	}
	
	public PbCHScrollView(Context context)
	{
		super(context);
		activity = (PbBaseActivity) context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Recording the touch first makes the scrolls that follow from this gesture go to the
		// activity.
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (activity.mTouchView == this)
		{
			activity.onScrollChanged(l, t, oldl, oldt);
		}
		else
		{
			// Scrolls of a view that was not last touched skip the activity and get the default
			// handling.
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}
}
