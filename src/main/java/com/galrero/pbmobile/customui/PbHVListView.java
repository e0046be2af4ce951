package com.galrero.pbmobile.customui;

import android.widget.ListView;
public class PbHVListView extends ListView {
}
