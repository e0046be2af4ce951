package com.galrero.pbmobile.customui;

import android.widget.AutoCompleteTextView;
public class PbAutoCompleteTextView extends AutoCompleteTextView {
}
