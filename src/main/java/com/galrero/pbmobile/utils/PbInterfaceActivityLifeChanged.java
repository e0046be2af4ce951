/*
 * Two callbacks an activity observer implements, each given the activity concerned.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * Resume and stop of an activity, reported by the headless PbLifecycleFragment added to it.
 */
public interface PbInterfaceActivityLifeChanged {

    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);
}
