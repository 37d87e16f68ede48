/*
 * Watches the accelerometer and posts a DeviceLiftDetectedEvent on the service event bus each time
 * the device moves from a resting pose to a raised pose. afterInject must run after sensorManager
 * is set. start and stop register and unregister the listener, and a started flag makes repeated
 * calls no-ops.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.common.Logger;

public class SensorLiftDetector implements SensorEventListener {

	private final String LOG_TAG = SensorLiftDetector.class.getName();

	SensorManager sensorManager;

	private Sensor accelerometerSensor;

	/**
	 * True between a lift and the next lay-down, so no further events are posted while the device
	 * stays raised.
	 */
	private boolean raised;

	private boolean started;

	Context context;

	public void afterInject() {
		if (sensorManager != null) {
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	public void start() {
		if(started) {
			return;
		}
		started = true;
		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		if(!started) {
			return;
		}
		started = false;
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		
		try {
			// values[1] and values[2] are the y and z acceleration in m/s². For example, y=8, z=3
			// counts as raised, and y=0.5, z=9.8 (lying flat) resets raised. A reading such as
			// y=6, z=8 changes nothing.
			float tmpY = event.values[1];
			float tmpZ = event.values[2];
			
			// check if the phone is in hand and raised
			if (tmpZ <= 7 && tmpY >= 5) {
				if (! raised) {
					raised = true;
					Logger.debug(LOG_TAG, "Device lift detected");
					ServiceEventBusProvider.get().post(new DeviceLiftDetectedEvent());
				}
			} else if (raised && Math.abs(tmpZ) >= 5 && Math.abs(tmpY) <= 5) {
				// remember lay down state so the next lift is detected again
				raised = false;
				Logger.debug(LOG_TAG, "Device lay down");
			}
			
		} catch(Exception e){
			// On an error the stack trace is printed and the reading is dropped; raised keeps its
			// value.
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}

}
