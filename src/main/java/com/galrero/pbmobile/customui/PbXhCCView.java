package com.galrero.pbmobile.customui;

import android.widget.LinearLayout;
public class PbXhCCView extends LinearLayout {
}
