/*
 * Extends PrivacyPolicySettingsActivity with the AndroidAnnotations runtime wiring for
 * BaseActivity's fields. onCreate injects the managers, the showRecommendedUpdate extra and the
 * saved flags before the superclass runs. It then sets the activity_legal_aspects_settings layout,
 * which fires the notifier so onViewChanged binds the coordinator layout and calls baseAfterViews.
 * Four base methods are overridden to post their superclass call to the main thread, one of them
 * after a delay. The nested IntentBuilder_ starts the activity from a context or a fragment and
 * can set the single supported extra.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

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

public final class PrivacyPolicySettingsActivity_ extends PrivacyPolicySettingsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by IntentBuilder_, injectExtras_ and the saved-state bundle, so both extras and
     * restored state write showRecommendedUpdate.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Per-activity notifier fired by each setContentView overload so that onViewChanged runs
     * again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * BeanHolder store keyed by class; a second put for the same class overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the listener registered in init_ lands on it; the old
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection comes before super.onCreate, so BaseActivity's fields, extras and saved flags
        // are filled before its onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; onViewChanged still fires because setContentView calls this
        // activity's own notifier field.
        setContentView(R.layout.activity_legal_aspects_settings);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from the caller, so a mismatched view type throws ClassCastException where
        // the result is assigned, and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // Attaches to the notifier that onCreate made current, which ties this registration to
        // that swap.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Extras first, saved state second: after a recreation, a saved false for
        // showRecommendedUpdate overrides a true extra.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Runs only after all fields, extras and restored flags are set.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies listeners after every content change so coordinatorLayout is rebound to the new
        // hierarchy; the other overloads match.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static launch helpers. The fragment forms use the fragment's activity as context and let
     * startForResult deliver the result to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Null when nothing was stored for the class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only baseAfterViews runs after binding; this activity has no afterViews step of its own.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        baseAfterViews();
    }

    private void injectExtras_() {
        // Extras may be null for a bare intent, and a missing key leaves showRecommendedUpdate at
        // its prior value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps showRecommendedUpdate in line with a later replacement intent; saved state is not
        // reread.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the six base flags, each under a key that restoreSavedInstanceState_ reads
        // back.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null means a first creation, so the flags keep their defaults and any extra already
        // applied.
        if (savedInstanceState == null) {
            return ;
        }
        // Absent keys read as false, so a bundle lacking these entries clears the flags.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Posted to the main thread's queue, so the caller returns immediately and the superclass
        // runs later on the UI thread; the wrappers below do the same.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PrivacyPolicySettingsActivity_.super.updateEmergencyBanner();
            }
        }, 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PrivacyPolicySettingsActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }
        }, 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // A 4000 ms delay keeps the notification visible for about four seconds before the base
        // dismissal.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PrivacyPolicySettingsActivity_.super.dismissInAppNotification(inAppNotification);
            }
        }, 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PrivacyPolicySettingsActivity_.super.showLocationRequestDialog();
            }
        }, 0L);
    }

    /**
     * Builder that targets PrivacyPolicySettingsActivity_ and chains extras through
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrivacyPolicySettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PrivacyPolicySettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PrivacyPolicySettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; fragment launches route the result to the fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context gets no result back, so requestCode is unused on this
                        // path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition animation on the launching context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Writes the flag under the key that injectExtras_ looks for and returns the builder
            // for chaining.
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

    }

}
