package com.galrero.pbmobile.customui;

import android.view.View;
public class PbThemeView extends View {
}
