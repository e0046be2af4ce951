package com.galrero.pbmobile.customui;

import android.support.design.widget.TabLayout;
public class PbTabLayout extends TabLayout {
}
