/*
 * Stock search letter keyboard that reuses the code fields' letter layout and delete key switch
 * and adds no behaviour of its own.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Letter keyboard of the stock search page; the same keys as the code fields' letter keyboard.
 */
public class PbNewStockZMKeyBoard extends PbStockZMKeyBoard {

    public PbNewStockZMKeyBoard(Context context, View.OnClickListener clickListener, EditText editText, boolean showDelete) {
        super(context, clickListener, editText, showDelete);
    }
}
