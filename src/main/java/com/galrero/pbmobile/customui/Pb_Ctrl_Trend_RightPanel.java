package com.galrero.pbmobile.customui;

import android.widget.LinearLayout;
public class Pb_Ctrl_Trend_RightPanel extends LinearLayout {
}
