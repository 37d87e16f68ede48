/*
 * Subclass of iTalkService that fills the service's dependency fields through getInstance_ calls
 * before the parent's onCreate runs. It overrides four methods to move their work onto other
 * threads. initialize is deferred to the UI thread by 100 ms, while setPresenceMode,
 * setEmergencyPresenceMode and resetOnBackground run on a background executor and return to the
 * caller at once. Errors thrown on the background thread go to the default uncaught exception
 * handler. The static intent method returns a builder for Intents that target this class.
 */
package com.vellerex.italk.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vellerex.italk.service.generalService.AndroidNotificationManager_;
import com.vellerex.italk.service.generalService.ChannelsButtonManager_;
import com.vellerex.italk.service.generalService.ExternalLedManager_;
import com.vellerex.italk.service.generalService.LoginService_;
import com.vellerex.italk.service.generalService.SensorLiftDetector_;
import com.vellerex.italk.service.generalService.SensorProximityManager_;
import com.vellerex.italk.service.generalService.SettingsService_;
import com.vellerex.italk.service.generalService.TextToSpeechManager_;
import com.vellerex.italk.service.historySearchService.HistorySearchService_;
import com.pelberen.sdk.PelbeRenSdk_;
import com.pelberen.sdk.common.SoundManager_;
import com.pelberen.sdk.models.presence.PresenceMode;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class iTalkService_ extends iTalkService {


    public iTalkService_() {
        super();
    }

    @Override
    public void onCreate() {
        // init_ runs before super.onCreate, so the parent sees these fields already assigned
        // rather than null.
        init_();
        super.onCreate();
    }

    public static iTalkService_.IntentBuilder_ intent(Context context) {
        return new iTalkService_.IntentBuilder_(context);
    }

    private void init_() {
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        telephonyManager = ((TelephonyManager) getSystemService("phone"));
        pelbeRenSdk = PelbeRenSdk_.getInstance_(this);
        settingsService = SettingsService_.getInstance_(this);
        notificationManager = AndroidNotificationManager_.getInstance_(this);
        soundManager = SoundManager_.getInstance_(this);
        loginService = LoginService_.getInstance_(this);
        // proximityManager here and sensorProximityManager below are both assigned from
        // SensorProximityManager_.getInstance_(this).
        proximityManager = SensorProximityManager_.getInstance_(this);
        screenLiftDetector = SensorLiftDetector_.getInstance_(this);
        historySearchService = HistorySearchService_.getInstance_(this);
        channelsButtonManager = ChannelsButtonManager_.getInstance_(this);
        textToSpeechManager = TextToSpeechManager_.getInstance_(this);
        sensorProximityManager = SensorProximityManager_.getInstance_(this);
        externalLedManager = ExternalLedManager_.getInstance_(this);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<iTalkService_.IntentBuilder_> {

        /**
         * The builder targets iTalkService_ rather than the parent class, so an Intent built by it
         * starts this subclass and therefore runs init_.
         */
        public IntentBuilder_(Context context) {
            super(context, iTalkService_.class);
        }

    }

    @Override
    protected void initialize() {
        // The parent's initialize runs on the UI thread 100 ms later, so this call returns before
        // initialization has happened.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                iTalkService_.super.initialize();
            }
        }, 100L);
    }

    @Override
    public void setPresenceMode(final PresenceMode presenceMode) {
        // The call returns before the presence mode is applied, because the parent's method runs
        // on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    iTalkService_.super.setPresenceMode(presenceMode);
                } catch (Throwable e) {
                    // The Throwable is handed to the default uncaught exception handler of the
                    // worker thread, so it is not lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setEmergencyPresenceMode() {
        // Same pattern as setPresenceMode: the parent method runs off the calling thread, and
        // failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    iTalkService_.super.setEmergencyPresenceMode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void resetOnBackground() {
        // resetOnBackground also runs asynchronously, so its effects can land after the caller has
        // moved on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    iTalkService_.super.resetOnBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
