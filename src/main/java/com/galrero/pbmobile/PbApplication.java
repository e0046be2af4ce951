package com.galrero.pbmobile;

import android.app.Application;
public class PbApplication extends Application {
}
