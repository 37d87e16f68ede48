/*
 * Keeps one SensorProximityManager per process, built lazily from the application context. The
 * first call to getInstance_ creates it, fills powerManager, sensorManager and context from system
 * services in init_, and then runs afterInject. Later calls return the same object and ignore
 * their context argument. The view-change notifier is cleared during construction and restored
 * afterwards.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.PowerManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SensorProximityManager_
    extends SensorProximityManager
{

    private Context context_;
    private Object rootFragment_;

    private SensorProximityManager_(Context context) {
        context_ = context;
    }

    private SensorProximityManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SensorProximityManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context makes the single instance independent of the caller's
            // lifetime.
            instance_ = new SensorProximityManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        powerManager = ((PowerManager) context_.getSystemService(Context.POWER_SERVICE));
        sensorManager = ((SensorManager) context_.getSystemService(Context.SENSOR_SERVICE));
        context = context_;
        // afterInject runs last because it reads the services assigned just above.
        afterInject();
    }

    private static SensorProximityManager_ instance_;

}
