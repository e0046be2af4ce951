/*
 * Reuses the parent grid's measuring as it is, so the selected area also grows to hold every row.
 */
package com.galrero.pbmobile.hq.myhq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的行情设置中已选区域的网格，与可选区域一样按全部条目展开。
 */
public class PbDragGridView extends PbMyGridView {

    public PbDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
