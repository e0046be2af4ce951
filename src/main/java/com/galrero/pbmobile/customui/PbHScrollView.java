package com.galrero.pbmobile.customui;

import android.widget.HorizontalScrollView;
public class PbHScrollView extends HorizontalScrollView {
}
