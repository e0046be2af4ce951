package com.galrero.pbmobile.customui;

import android.widget.AdapterView;
import android.widget.ListAdapter;
public class PbHorizontalListView extends AdapterView<ListAdapter> {
}
