/*
 * Builds StateListDrawables from drawable resource ids, one reacting to the selected state and one
 * to the pressed state; -1 for either id leaves that state without a drawable, and any exception
 * yields null.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class PbSelectorUtils {

	public static StateListDrawable createCheckSelector(Context context, int normal, int down){
		try {
			StateListDrawable bg = new StateListDrawable();

			Drawable stated;
			Drawable normald;
			if (normal == -1) {
				normald = null;
			} else {
				normald = context.getResources().getDrawable(normal);
			}

			if (down == -1) {
				stated = null;
			} else {
				stated = context.getResources().getDrawable(down);
			}

			// A StateListDrawable uses the first entry whose states all match, so the selected
			// entry must precede the enabled-only one; the empty set catches disabled views.
			bg.addState(new int[] { android.R.attr.state_selected,
					android.R.attr.state_enabled }, stated);
			bg.addState(new int[] { android.R.attr.state_enabled }, normald);
			bg.addState(new int[] {}, normald);
			return bg;
		}catch (Exception e){

		}
		return null;
	}

	public static StateListDrawable createClickSelector(Context context, int normal, int down){
		try {
			StateListDrawable bg = new StateListDrawable();

			Drawable stated;
			Drawable normald;
			if (normal == -1) {
				normald = null;
			} else {
				normald = context.getResources().getDrawable(normal);
			}

			if (down == -1) {
				stated = null;
			} else {
				stated = context.getResources().getDrawable(down);
			}

			// Same order as createCheckSelector, keyed on the pressed state instead of selected.
			bg.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, stated);
			bg.addState(new int[] { android.R.attr.state_enabled }, normald);
			bg.addState(new int[] {}, normald);
			return bg;
		}catch (Exception e){

		}
		return null;
	}
}
