/*
 * Start-up is handed to PbMobileApplication right after the framework's own Application setup,
 * which runs once per process.
 */
package com.galrero.pbmobile;

import android.app.Application;

/**
 * The app's Application: its onCreate runs the app's start-up through PbMobileApplication.init.
 */
public class PbApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new PbMobileApplication(this).init();
    }
}
