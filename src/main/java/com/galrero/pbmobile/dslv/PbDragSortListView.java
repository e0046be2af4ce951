package com.galrero.pbmobile.dslv;

import android.widget.ListView;
public class PbDragSortListView extends ListView {
}
