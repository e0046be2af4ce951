package com.galrero.pbmobile.customui;

import android.view.View;
public class MySimpleTextView extends View {
}
