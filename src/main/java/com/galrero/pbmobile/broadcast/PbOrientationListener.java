/*
 * Turns accelerometer readings into one of four screen orientations and reports them to an
 * OnOrientationChangeListener. X and Y are compared with a 4.5 threshold to choose the
 * orientation. The listener is called only when some axis moved by more than 2 since the previous
 * reading, and the first such jump is swallowed.
 */
package com.galrero.pbmobile.broadcast;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 监听横屏和竖屏
 */
public class PbOrientationListener implements SensorEventListener {
	private OnOrientationChangeListener listener;
	/**
	 * Used whenever a reading fits no orientation band; it is updated only after a reported
	 * change.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	boolean ignoreFirstChange = true; //忽略第一次的横竖屏转换
	public PbOrientationListener(
			OnOrientationChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		int sensorType = sensor.getType();
		if (sensorType != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		int orientation;
		float X_lateral = event.values[0];
		float Y_longitudinal = event.values[1];
		float Z_vertical = event.values[2];
		// With gravity near 9.8, X 0.3 and Y 9.6 give portrait, X 9.5 and Y 0.5 give landscape,
		// and X -9.5 gives reverse landscape. Lying flat, with X and Y near 0, keeps the stored
		// value.
		float angle = 4.5f;
		if (X_lateral < angle && X_lateral >= -angle && Y_longitudinal >= angle) {// 竖屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (X_lateral >= angle && Y_longitudinal < angle
				&& Y_longitudinal >= -angle) {// 横屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (X_lateral <= -angle && Y_longitudinal < angle
				&& Y_longitudinal >= -angle) {// 反向横屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (X_lateral < angle && X_lateral >= -angle && Y_longitudinal <= -angle) {// 反向竖屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else {// 平放等无法判断方向时保持原方向
			orientation = this.orientation;
		}
		// 当设备方向发生变化时
		if (isOrientationChange(X_lateral, Y_longitudinal, Z_vertical)) {
			PbLog.d("PbOrientation", " orientation changed:" );
			// 将设备方向状态返回给接口
			if (ignoreFirstChange)
			{
				ignoreFirstChange = false;
				return;
			}
			
			if (listener != null) {
				listener.orientationChanged(orientation);
			}
			this.orientation = orientation;
		}
	}

	
	/**
	 * 判断是否为一个新的设备方向状态
	 * 
	 * @return true 表示设备方向状态改变了，反之为false
	 */
	public boolean isNewOrientation(int newOrientation) {
		// Compares with the stored orientation only and changes no state.
		boolean newFrame = orientation != newOrientation;
		
		if (newFrame){
			PbLog.d("PbOrientation", "new orientation changed:" );
		}
		return newFrame;
	}
	
	float lastX = 0;
	float lastY = 0;
	float lastZ = 0;
	/**
	 * 根据坐标数轴的变化得到方向的变化
	 * 
	 * @return 返回设备方向的变化状态
	 */
	public boolean isOrientationChange(float x, float y, float z) {
		boolean isChange = false;
		int changeX = 0;
		int changeY = 0;
		int changeZ = 0;
		// Each axis counts as changed when it moved more than 2 since the last call, for example Y
		// going from 9.6 to 6.0. The last values are overwritten on every call, so slow drift
		// never reaches the threshold.
		changeX = Math.abs(lastX - x) > 2 ? 1 : 0;
		changeY = Math.abs(lastY - y) > 2 ? 1 : 0;
		changeZ = Math.abs(lastZ - z) > 2 ? 1: 0;
		lastX = x;
		lastY = y;
		lastZ = z;
		isChange = changeX != 0 || changeY != 0 || changeZ != 0;
		return isChange;
	}

	/*
	 * 方向变化的监听器
	 * 
	 */
	public interface OnOrientationChangeListener {
		void orientationChanged(int orientation);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
