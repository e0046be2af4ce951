/*
 * Receives battery-changed broadcasts and writes the charge percentage into the shared
 * DeviceStateInfo, keeping the last non-zero reading as a fallback.
 */
package com.welvilio.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
	private DeviceStateInfo deviceInfo;
	
	BatteryReceiver(DeviceStateInfo info){
		this.deviceInfo = info;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DeviceStateInfo deviceInfo = this.deviceInfo;
		try{
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Scales the raw level to percent, e.g. level 45 with scale 50 gives 90; a scale of 0
			// throws, the catch swallows it and the fields keep their values.
			deviceInfo.batteryLevel = (level * 100) / scale;
			if(deviceInfo.batteryLevel != 0){
				deviceInfo.lastBatteryLevel = deviceInfo.batteryLevel;
			}
		}catch(Throwable e){
		}
	}
	
}
