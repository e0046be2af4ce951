package com.galrero.pbmobile.customui;

import android.widget.ListView;
public class PbTXBJTListView extends ListView {
}
