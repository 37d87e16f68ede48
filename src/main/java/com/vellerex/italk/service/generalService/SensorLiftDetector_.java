/*
 * Builds the single SensorLiftDetector_ on the application context. It sets sensorManager and
 * context, then calls afterInject, which relies on both. Unlike LoginService_, getInstance_ here
 * is not synchronized.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.hardware.SensorManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SensorLiftDetector_
    extends SensorLiftDetector
{

    /**
     * This field is null until the first getInstance_ call; afterwards every call returns this
     * object.
     */
    private static SensorLiftDetector_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SensorLiftDetector_(Context context) {
        context_ = context;
    }

    private SensorLiftDetector_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Lazily creates one shared instance on the application context; later context arguments are
     * ignored.
     */
    public static SensorLiftDetector_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view-change notifier is current during init_; the previous one is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SensorLiftDetector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject looks up the accelerometer through sensorManager.
        sensorManager = ((SensorManager) context_.getSystemService(Context.SENSOR_SERVICE));
        context = context_;
        // This call comes last, once both fields are set.
        afterInject();
    }

}
