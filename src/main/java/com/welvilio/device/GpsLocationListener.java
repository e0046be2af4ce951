/*
 * Receives GPS fixes for DeviceStateInfo, copying each location's latitude and longitude into its
 * fields and dropping the listener when the GPS provider is turned off.
 */
package com.welvilio.device;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
	private DeviceStateInfo deviceInfo;
	
	GpsLocationListener(DeviceStateInfo info){
		this.deviceInfo = info;
	}

	@Override
	public void onLocationChanged(Location location) {
		deviceInfo.latitude = location.getLatitude();
		deviceInfo.longitude = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			// Only the GPS provider counts here; disabling any other provider leaves the listener
			// registered.
			deviceInfo.removeGpsListener();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
