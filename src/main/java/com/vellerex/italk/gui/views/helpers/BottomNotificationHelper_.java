/*
 * Builds BottomNotificationHelper instances and fills every inherited manager field from the
 * matching manager's getInstance_, using the given context. rebind replaces the context and fills
 * all managers again. The helper's own context and view are not set here, so initialize must still
 * be called before updates reach a view.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

public final class BottomNotificationHelper_
    extends BottomNotificationHelper
{

    private Context context_;
    private Object rootFragment_;

    private BottomNotificationHelper_(Context context) {
        context_ = context;
        init_();
    }

    private BottomNotificationHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BottomNotificationHelper_ getInstance_(Context context) {
        return new BottomNotificationHelper_(context);
    }

    public static BottomNotificationHelper_ getInstance_(Context context, Object rootFragment) {
        return new BottomNotificationHelper_(context, rootFragment);
    }

    /**
     * All seven manager fields are set here, because the base class uses them without null checks.
     * That is why this runs from both constructors and from rebind.
     */
    private void init_() {
        addressBookManager = AddressBookManager_.getInstance_(context_);
        applicationDataManager = ApplicationDataManager_.getInstance_(context_);
        voiceManager = VoiceManager_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        activityManager = ActivityManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

    /**
     * Only the managers are refreshed. The context and view stored by initialize in the base class
     * keep their old values until initialize is called again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
