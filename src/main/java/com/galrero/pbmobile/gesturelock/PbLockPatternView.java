package com.galrero.pbmobile.gesturelock;

import android.view.View;
public class PbLockPatternView extends View {
}
