/*
 * Sub-index selection adapter that gives every item a fixed 35dp height and caps its layout count
 * at seven index entries.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;

import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.utils.PbDisplayUtils;

import java.util.List;

public class FixHeightSubIndexSelectionAdapter extends SubIndexSelectionAdapter {

	FixHeightSubIndexSelectionAdapter(Context context, List<PbIndexBean> searchItems, boolean needUseSubLayout){
		super(context, searchItems,  needUseSubLayout);
	}
	
	/**
	 * Returns 0 for null, empty or single-entry indexList, otherwise caps at 7; for example 3
	 * entries gives 3 and 10 entries gives 7.
	 */
	public int getLayoutCount() {
		if (indexList == null || indexList.size() == 0) {
			return 0;
		}else if (indexList.size() == 1){
			return 0;
		}else {
			return Math.min(7, indexList.size());
		}
	}
	
	@Override public int getItemHeight() {
		// Converted from dp on each call, so the pixel height follows the screen density.
		return PbDisplayUtils.dp2px(context, 35.0F);
	}
	
	public boolean isIndexsNotFull(){
		// Uses the same cap of seven as getLayoutCount, so eight or more items counts as full.
		return getCount() <= 7;
	}
}
