package com.galrero.pbmobile.customui.keyboard;

import android.widget.PopupWindow;
public class PbNewStockZMKeyBoard extends PopupWindow {
}
