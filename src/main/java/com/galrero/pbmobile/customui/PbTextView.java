package com.galrero.pbmobile.customui;

import android.widget.TextView;
public class PbTextView extends TextView {
}
