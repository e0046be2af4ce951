package com.galrero.pbmobile.customui;

import android.support.v4.view.ViewPager;
public class PbViewPager extends ViewPager {
}
