/*
 * Subclass of EmergencyModeActivity that fills in its managers, launch extra, saved flags and
 * views, and moves several superclass calls onto the UI thread. During onCreate it installs its
 * own view-change notifier, injects managers and resources, reads the showRecommendedUpdate extra,
 * restores saved dialog flags and calls baseAfterInject, all before the superclass onCreate runs.
 * Setting the content view then fires onViewChanged, which binds coordinatorLayout and calls
 * baseAfterViews. The nested IntentBuilder_ starts this activity from a context or from either
 * kind of fragment, and can set the extra through its own method.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager_;
import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper_;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotification;
import com.pelberen.sdk.common.SoundManager_;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmergencyModeActivity_
    extends EmergencyModeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key of the boolean launch extra read by injectExtras_ and written by
     * IntentBuilder_.showRecommendedUpdate; the same string is also the saved-state key for that
     * flag.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Notifier installed while onCreate runs, so the listener registration in init_ lands on it;
     * setContentView later fires it to bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class, one map per activity instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ makes registerOnViewChangedListener
        // attach to it; the previous notifier is put back once the superclass onCreate has
        // finished, so it is not left replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass already sees the managers, the
        // extra and the restored flags when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which reaches onViewChanged and so
        // baseAfterViews after creation has finished.
        setContentView(R.layout.activity_emergency_mode);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: managers and the banner height are set first, then the extra is read, then
     * saved state is applied so a restored showRecommendedUpdate overrides the intent extra, and
     * only then is baseAfterInject called.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
        locationManager = LocationManager_.getInstance_(this);
        permissionsManager = PermissionsManager_.getInstance_(this);
        applicationDataManager = ApplicationDataManager_.getInstance_(this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(this);
        contactImageManager = ContactImageManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        voiceManager = VoiceManager_.getInstance_(this);
        addressBookManager = AddressBookManager_.getInstance_(this);
        activityManager = ActivityManager_.getInstance_(this);
        languageManager = LanguageManager_.getInstance_(this);
        soundManager = SoundManager_.getInstance_(this);
        applicationVersionsManager = ApplicationVersionsManager_.getInstance_(this);
        updateVersionDialogsHelper = UpdateVersionDialogsHelper_.getInstance_(this, null);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload fires the notifier, so views are rebound whichever
        // overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EmergencyModeActivity_.IntentBuilder_ intent(Context context) {
        return new EmergencyModeActivity_.IntentBuilder_(context);
    }

    public static EmergencyModeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EmergencyModeActivity_.IntentBuilder_(fragment);
    }

    public static EmergencyModeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EmergencyModeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> key) {
        // Unchecked cast; returns null when nothing was stored under the key.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the coordinator layout in the content just set; baseAfterViews runs only after
        // that field is filled.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        baseAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The field changes only when the key is present; a missing extra leaves its current
            // value.
            if (extras_.containsKey("showRecommendedUpdate")) {
                showRecommendedUpdate = extras_.getBoolean("showRecommendedUpdate");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra whenever a new intent is set, so showRecommendedUpdate follows the
        // latest intent that carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The six flags written here are the same six read back in restoreSavedInstanceState_; a
        // key added to one method has to be added to the other.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh launch there is nothing to restore and the fields keep their injected values.
        if (savedInstanceState == null) {
            return;
        }
        // Keys absent from the bundle read as false.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Runs the superclass banner update on the UI thread with no delay, so it can be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeActivity_.super.updateEmergencyBanner();
            }

        }
        , 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        // Posts the superclass notification call to the UI thread with no delay; the final
        // parameters are captured for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }
        , 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Dismissal is posted to the UI thread with a 4000 ms delay, so the notification stays up
        // about four seconds after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }
        , 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        // Shows the location request dialog on the UI thread with no delay, whatever thread calls
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeActivity_.super.showLocationRequestDialog();
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent for this activity and starts it from whichever caller it was
     * created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EmergencyModeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EmergencyModeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EmergencyModeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EmergencyModeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order is support fragment, then platform fragment, then context; the
            // support-fragment branch does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                        return new PostActivityStarter(context);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                        return new PostActivityStarter(context);
                    }
                }
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public EmergencyModeActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Stores the flag under the key injectExtras_ reads and returns this builder for
            // chaining.
            return super.extra("showRecommendedUpdate", showRecommendedUpdate);
        }

    }

}
