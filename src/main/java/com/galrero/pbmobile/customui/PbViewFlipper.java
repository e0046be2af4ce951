package com.galrero.pbmobile.customui;

import android.widget.ViewFlipper;
public class PbViewFlipper extends ViewFlipper {
}
