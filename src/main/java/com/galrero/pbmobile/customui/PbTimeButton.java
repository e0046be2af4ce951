package com.galrero.pbmobile.customui;

import android.widget.Button;
public class PbTimeButton extends Button {
}
