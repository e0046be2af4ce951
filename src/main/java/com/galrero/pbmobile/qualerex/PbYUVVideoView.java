package com.galrero.pbmobile.qualerex;

import android.view.SurfaceView;
public class PbYUVVideoView extends SurfaceView {
}
