/*
 * Turns raw accelerometer readings into shake events. Each accepted reading is compared with the
 * previous one: the size of the change across the three axes is divided by the milliseconds
 * between them, and the registered OnShakeListener is called when the result reaches the
 * threshold. Readings that arrive too soon after the last accepted one are dropped. After each
 * start(), the first reading only sets the baseline and is not measured.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports a shake: a fast change of acceleration. Listening starts
 * in the constructor; stop() and start() switch it off and on.
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Compared against sqrt(dx²+dy²+dz²) / intervalMs * 10000; for example, a total change of 21
	 * over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the threshold.
	 */
	private static final int SPEED_SHRESHOLD = 3000;// speed threshold
	private static final int UPTATE_INTERVAL_TIME = 70;// minimum interval between checks (ms)

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Zero marks "no baseline yet", so after stop() and start() the old lastX/Y/Z are
				// not compared with a fresh reading.
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// First reading after start(): store it as the baseline and skip the speed check.
		if (lastUpdateTime == 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		// Early events are dropped without touching the baseline, so the next accepted reading is
		// measured against the older sample over the longer interval.
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// interval is at least 70 here, so there is no division by zero.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		// The baseline is updated even when no listener is set, so setting one later does not
		// measure against a stale reading.
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
