/*
 * Adds nothing to PbOtherAdapter; the constructor only forwards the list and the flag, which each
 * caller chooses.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;

import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import java.util.ArrayList;

/**
 * 已选区域的适配器：与可选区域的PbOtherAdapter相同的隐藏、标记和移除；
 * 已选区域传入true，前两个条目的文字显示为不可用。
 */
public class PbDragAdapter extends PbOtherAdapter {

    public PbDragAdapter(Context context, ArrayList<PbMineHQModel> list, boolean firstTwoLocked) {
        super(context, list, firstTwoLocked);
    }
}
