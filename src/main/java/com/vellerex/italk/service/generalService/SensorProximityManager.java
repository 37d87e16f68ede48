/*
 * Turns the screen on when asked, unless the proximity sensor reports something near. wakeUpScreen
 * works only after start, and it registers a proximity listener. The first reading schedules
 * handleProximity 200 ms later. That call unregisters the listener and, if nothing is near,
 * acquires a bright wake lock that turns the screen on for up to 10 seconds. afterInject creates
 * the Handler, so it must run on a thread with a Looper.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.pelberen.sdk.common.Logger;

public class SensorProximityManager implements SensorEventListener {

	private final String LOG_TAG = SensorProximityManager.class.getName();
	/**
	 * A reading below 1 counts as near. For example, a distance of 0 sets proximityOn to true, and
	 * 5 sets it to false.
	 */
	private static final int SENSOR_SENSITIVITY = 1;
	PowerManager powerManager;

	SensorManager sensorManager;

	private PowerManager.WakeLock wakeLock;
	private Handler handler;
	private Sensor proximitySensor;
	private boolean proximityOn;
	private boolean started;

	Context context;

	private String usedTag = null;
	/**
	 * True while a delayed handleProximity is pending, so a burst of readings schedules it only
	 * once; handleProximity clears it when it runs.
	 */
	private boolean isHandlerRegistered = false;

	public void afterInject() {

		handler = new Handler();

		if (powerManager != null) {
			wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, LOG_TAG);
		}

		if (sensorManager != null) {
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	/**
	 * start and stop only gate wakeUpScreen; they do not register or release anything.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Reports whether the proximity screen-off lock is held, not the started flag. It returns
	 * false when no PowerManager was available.
	 */
	public boolean isStarted() {

		if (wakeLock == null) {
			return false;
		}

		return wakeLock.isHeld();
	}

	public boolean isProximityOn() {
		return proximityOn;
	}

	public void wakeUpScreen(String tag) {
		if(! started || TextUtils.isEmpty(tag)) {
			return;
		}

		// The tag is kept as the name of the wake lock that handleProximity acquires.
		usedTag = tag;

		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
	}

	private void handleProximity() {

		// unregister to ignore proximity events while screen is being turned on
		sensorManager.unregisterListener(this);
		
		if (!proximityOn) {
			Logger.debug(LOG_TAG, "handleProximity() Proximity is off, wake screen");
			PowerManager localPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			if (localPowerManager == null){
				return;
			}

			// A new lock is created on each wake and released automatically by the 10000 ms
			// timeout in acquire, so no field keeps it.
			PowerManager.WakeLock wakeLock = localPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), usedTag);
			wakeLock.acquire(10000);
			
		} else {
			Logger.debug(LOG_TAG, "handleProximity() Proximity is on, do not wake screen");
		}

		isHandlerRegistered = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
			return;
		}

		proximityOn = (event.values[0] < SENSOR_SENSITIVITY);

		if (!isHandlerRegistered) {
			isHandlerRegistered = true;
			// Each reading overwrites proximityOn, so the latest reading before the 200 ms delay
			// ends decides whether the screen wakes.
			handler.postDelayed(() -> handleProximity(), 200);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}
}
