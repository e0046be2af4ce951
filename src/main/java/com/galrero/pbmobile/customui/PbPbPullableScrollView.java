/*
 * A ScrollView that tells a pull-to-refresh parent whether it sits at its top or bottom, and can
 * report scroll offsets and the moment scrolling settles. canPullDown and canPullUp compare the
 * scroll offset with the content height, and onScrollChanged forwards each new offset to the
 * listener. setCustomScrollListener also installs a touch listener. Once the finger lifts, that
 * listener polls the position every 100 ms through a Handler until it moves by less than 5 pixels,
 * then reports the stop.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以判断是否滚动到底部、顶部的ScrollView
 * 
 */
public class PbPbPullableScrollView extends ScrollView implements PbPullable
{

	public PbPbPullableScrollView(Context context)
	{
		this(context, null);
	}

	public PbPbPullableScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PbPbPullableScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		// No fading edge is drawn at the top or bottom.
		this.setFadingEdgeLength(0);
	}
	
	private float lastX=0;
    
    private float lastY=0;
    
    @Override
	public boolean canPullDown()
	{
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp()
	{
		// Needs one child to be present. With a child 1500 px tall in a 1000 px view, this turns
		// true from scroll offset 500. Content shorter than the view makes the limit negative, so
		// the result is always true.
		if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
			return true;
		else
			return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);
	}
	
	private boolean handleTouchDirection(MotionEvent ev) {
        float dx=Math.abs(ev.getX()-lastX);
        
        float dy=Math.abs(ev.getY()-lastY);
        
        lastX=dx;
        
        lastY=dy;
        
        if (Math.atan(dy/dx) > 1.31) {
			return true;
		}
        
        else {
        	requestDisallowInterceptTouchEvent(true);
            return false;
		}
    }

	public interface OnScrollListener{
		void onScroll(int top);

		void onStop(int lastScrollY);
	}
	private OnScrollListener scrollListener;
	
	/**
	 * Replaces any OnTouchListener already set on this view, and each call builds a new touch
	 * listener with its own polling handler.
	 */
	public void setCustomScrollListener(OnScrollListener listener){
		this.scrollListener = listener;
		setupTouchListener();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(t);
		}
	}
	
	private void setupTouchListener(){
		//start to check if we're currently scrolling
		this.setOnTouchListener(new OnTouchListener() {

			private int lastScrollY = 0;
			private int scrollCheckWhat = -9983761;
			Handler scrollHandler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View sv = (View)msg.obj;

					if(msg.what == scrollCheckWhat){
						//if the position barely changed within 100ms, we consider scrolling stopped
						if(Math.abs(lastScrollY - sv.getScrollY())<5){
							onScrollStopped(sv);
						}else{
							scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckWhat, sv), 100);
							lastScrollY = sv.getScrollY();
						}
					}
				}
				
			};
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckWhat, v), 100);
				}
				// Returning false leaves the ScrollView to handle the touch itself.
				return false;
			}

			private void onScrollStopped(Object v) {
				final ScrollView sv = (ScrollView)v;
				lastScrollY = sv.getScrollY();
				if (scrollListener != null) {
					scrollListener.onStop(sv.getScrollY());
				}
			}
		});
	}
}
