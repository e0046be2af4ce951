/*
 * Keeps a process-wide list of ringing pop-up alerts and dismisses all of them once the device
 * moves or the screen changes state. Adding an alert records its id and starts monitoring through
 * the accelerometer and screen on/off callbacks. Any trigger calls clearAllPopWindowAlerts, which
 * cancels each recorded alert through PbRingUtils, empties the list and stops monitoring, so
 * monitoring runs only while alerts are pending. Access goes through the lazily created singleton.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.broadcast.PbOrientationListener;
import com.galrero.pbmobile.broadcast.PbScreenListener;

import java.util.ArrayList;

public class PbRingAlertManager {
    private static PbRingAlertManager instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; the other methods are
     * not synchronized.
     */
    public static synchronized PbRingAlertManager getInstance() {
        if (instance == null)
            instance = new PbRingAlertManager();
        return instance;
    }

    private PbRingAlertManager() {
    }

    /**
     * Guards against registering the sensor and screen listeners twice when several alerts are
     * added in a row.
     */
    boolean sensorAdded = false;

    /**
     * Resolved from the application context when the singleton is built, not from any activity
     * passed in later.
     */
    private SensorManager sensorManager = (SensorManager) PbMobileApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
    private PbOrientationListener orientationListener;
    private PbScreenListener screenListener;

    private void startMonitoring() {
        if (sensorAdded) {
            PbLog.d("PbOrientation", " sensor is already added ");
            return;
        }
        if (orientationListener == null) {
            orientationListener = createOrientationListener();
        }
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        PbLog.d( "NORMALALERT","add sensor register listener");

        if (screenListener == null){
            screenListener = new PbScreenListener();
        }
        // The screen state is captured once here. If the screen was on, only a later screen-off
        // clears the alerts; if it was off, only a screen-on does.
        boolean screenOn = isScreenOn2();
        screenListener.begin(PbMobileApplication.getInstance(), new PbScreenListener.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                PbLog.d("PbOrientation", " screen on");
                if (!screenOn){
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onScreenOff() {
                PbLog.d("PbOrientation", " screen off ");
                if (screenOn){
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onUserPresent() {
                PbLog.d("PbOrientation", " use present");
            }
        });
        sensorAdded = true;

        PbLog.d("PbOrientation", " add sensor " );
        PbLog.d("PbOrientation", " add screen monitor ");

    }

    private boolean isScreenOn2() {
        PowerManager powerManager = (PowerManager) PbMobileApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    private ArrayList<AlertIncome> alertIncomes = new ArrayList<>();

    private PbOrientationListener createOrientationListener(){
        // Any callback from the accelerometer-driven listener clears all alerts, and that clear in
        // turn unregisters the listener.
        return new PbOrientationListener(callback -> {
            PbLog.d("PbOrientation", " create default orientation listener");
            PbLog.d( "NORMALALERT"," on orientation changed");
            clearAllPopWindowAlerts();
        });
    }

    private void stopMonitoring() {
        // Runs only when an orientation listener exists. The listener is nulled so the next
        // startMonitoring builds a fresh one, while the screen listener object is kept and reused.
        if (sensorManager != null && orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;

            if (screenListener != null){
                screenListener.unregisterListener(PbMobileApplication.getInstance());
                PbLog.d("PbOrientation", " remove screen monitor ");
            }

            sensorAdded = false;
            PbLog.d("PbOrientation", " remove sensor");
        }
    }

    public void addPopWindowAlerts(Context activity, int ringType){
        // PbRingUtils returns an id for the shown alert, which is kept so the alert can be
        // cancelled later.
        int alertId = PbRingUtils.getInstance().alert(activity, ringType);
        addAlertIncome(alertId, ringType);
        PbLog.d("PbOrientation", " add new pop window alert, type:" + ringType);
    }

    public void clearAllPopWindowAlerts(){
        // With nothing recorded, this returns without cancelling anything and leaves monitoring as
        // it is.
        if (alertIncomes != null && alertIncomes.size() > 0){
            for (AlertIncome income : alertIncomes){
                PbRingUtils.getInstance().cancelAlert(income.alertId);
            }
            alertIncomes.clear();
            PbLog.d("PbOrientation", " clear all alert window");
            stopMonitoring();
        }
    }

    public void addNormalAlert(Context activity, int alertType){
        addPopWindowAlerts(activity, alertType);
    }

    /**
     * Cancels every pending alert, not just the most recent one.
     */
    public void cancelLastAlert(){
        clearAllPopWindowAlerts();
    }

    private void addAlertIncome(int alertId, int alertType){
        if (alertIncomes == null){
            alertIncomes = new ArrayList<>();
        }
        alertIncomes.add(new AlertIncome(alertId, alertType));
        startMonitoring();
    }

    /**
     * Pairs the id needed by cancelAlert with the ring type the alert was shown with.
     */
    public class AlertIncome{
        int alertId;
        int alertType;

        public AlertIncome(int alertId, int alertType){
            this.alertId = alertId;
            this.alertType = alertType;
        }
    }
}
