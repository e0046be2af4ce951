/*
 * A LinearLayout that takes its background from theme keys given as pbBgColor and pbBgResource XML
 * attributes. It applies them once at construction and again on each onThemeChanged. All
 * constructors chain to the three-argument one, so every path reads the attributes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbLinearlayout extends LinearLayout implements PbOnThemeChangedListener {
	private String bgColor;
	private String bgResource;
	
	public PbLinearlayout(Context context) {
		this(context, null);
	}
	
	public PbLinearlayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PbLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
    	// attrs is null from the one-argument constructor; then both keys read back null and no
    	// background is applied.
    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
    	if(ta!=null) {
    		//获取对应于主题为theme的资源id
    		bgColor = ta.getString(R.styleable.PbThemeView_pbBgColor);
    		// The keys are kept as fields so onThemeChanged can resolve them again against the new
    		// theme.
    		bgResource = ta.getString(R.styleable.PbThemeView_pbBgResource);
    		if(bgColor!=null){
    			PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
    		}
    		if(bgResource!=null){
    			// Runs after the colour, so when both keys are set the resource wins.
    			PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
    		}
			// The TypedArray is returned to the system pool; it must not be read after this.
			ta.recycle();
    	}
    }

	/**
	 * 主题变化的回调
	 */
	@Override
	public void onThemeChanged() {
		// Same order as at construction, so a resource key still overrides a colour key after a
		// theme switch.
		if(bgColor!=null){
			PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
		}
		if(bgResource!=null){
			PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
		}
		PbLog.d("PbThemeChange", "view:" + this);
	}
}
