/*
 * Reacts to changes of the allowed-location-providers setting by rereading whether the GPS
 * provider is enabled and storing that in DeviceStateInfo.
 */
package com.welvilio.device;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

final class LocationSettingObserver extends ContentObserver {
	private DeviceStateInfo deviceInfo;

	LocationSettingObserver(DeviceStateInfo deviceInfo, Handler handler){
		// Passes a null handler, so the handler argument is ignored.
		super((Handler)null);
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Relies on locationManager being set, which initLocationManager does before it creates
		// this observer.
		deviceInfo.gpsEnabled = deviceInfo.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
}
