/*
 * Reuses the QH drawer menu unchanged, except that the figure tab setting row is hidden after the
 * parent has built every row.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;

import com.galrero.uimanager.data.PbStockRecord;

public class PbMenuViewHolderQHQQ extends PbMenuViewHolderQH {
    public PbMenuViewHolderQHQQ(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    protected void initView() {
        super.initView();
        if (menu_figure_tab_setting != null) {
            menu_figure_tab_setting.setVisibility(View.GONE);
        }
    }
}
