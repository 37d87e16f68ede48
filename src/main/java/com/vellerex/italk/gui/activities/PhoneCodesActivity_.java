/*
 * Subclass that PhoneCodesActivity runs as. onCreate fills inherited fields with manager
 * singletons, intent extras and saved flags, calls baseAfterInject, and then sets the layout.
 * Setting the layout fires a view-changed notice whose handler binds coordinatorLayout and then
 * calls baseAfterViews and afterViews. The notifier swap in onCreate must surround init_, because
 * a listener is registered on whichever notifier is current at that moment. Several inherited UI
 * methods are rerouted through UiThreadExecutor so they run on the main thread. IntentBuilder_
 * builds the launch intent and carries the showRecommendedUpdate extra that injectExtras_ reads
 * back.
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

/**
 * Activity subclass that injects managers, intent extras, saved state and views into
 * PhoneCodesActivity fields, then calls its lifecycle hooks in a fixed order.
 */
public final class PhoneCodesActivity_
    extends PhoneCodesActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Key used by IntentBuilder_.showRecommendedUpdate and by injectExtras_. onSaveInstanceState
     * writes the flag under the same string, so both an extra and a saved value end up in one
     * field.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Per-instance notifier. onCreate makes it current only long enough for init_ to register this
     * activity on it, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class for BeanHolder. getBean returns null for a class that was never put,
     * and putBean replaces an earlier bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ makes registerOnViewChangedListener
        // attach to it. The previous notifier is put back after super.onCreate, so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so base-class creation code already sees the
        // managers, the extras and the restored flags.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. The override below then triggers onViewChanged, which adds the
        // phone codes fragment through afterViews.
        setContentView(R.layout.activity_phone_codes);
    }

    /**
     * The cast is unchecked, so a wrong view type surfaces as a ClassCastException where the
     * caller assigns the result; an absent id gives null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Order matters here. Extras are read before saved state, so after a re-creation the saved
     * showRecommendedUpdate wins: an extra of true and a saved false leave the field false.
     * baseAfterInject runs last and sees every assigned field.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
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
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    /**
     * Each overload notifies after the view is set, so every call reruns onViewChanged and
     * afterViews. The fragment check in afterViews keeps a repeat from adding a second fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Launch entry points. The fragment overloads let startForResult deliver the result to that
     * fragment.
     */
    public static PhoneCodesActivity_ .IntentBuilder_ intent(Context context) {
        return new PhoneCodesActivity_ .IntentBuilder_(context);
    }

    public static PhoneCodesActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PhoneCodesActivity_ .IntentBuilder_(supportFragment);
    }

    public static PhoneCodesActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PhoneCodesActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
            beans_.put(clazz, bean);
      }

    /**
     * Runs on each content change. coordinatorLayout is bound before baseAfterViews and afterViews
     * so both can use it, and it is null if the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        baseAfterViews();
        afterViews();
    }

    /**
     * Only a key that is present overwrites the field. With no extras, or without the key, the
     * current value stays.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PhoneCodesActivity_.SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(PhoneCodesActivity_.SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras of the new intent. A new intent carrying the key overrides the flag,
     * while one without it keeps the old value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * These six keys must match restoreSavedInstanceState_ exactly, since a renamed key reads back
     * as false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    /**
     * A null bundle means a first creation, so the fields keep their initial values.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean gives false for any key the bundle lacks.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    /**
     * Runs the superclass method on the main thread through UiThreadExecutor with no delay, so
     * callers on other threads may use it.
     */
    @Override
    protected void updateEmergencyBanner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhoneCodesActivity_.super.updateEmergencyBanner();
            }

        }
        , 0L);
    }

    /**
     * The arguments are final so the runnable can pass them unchanged to the superclass on the
     * main thread.
     */
    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhoneCodesActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }
        , 0L);
    }

    /**
     * The superclass dismissal is scheduled 4000 ms later on the main thread, so a notification
     * stays up four seconds after this call.
     */
    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhoneCodesActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }
        , 4000L);
    }

    /**
     * Dialog display goes through the main thread, like the other wrapped methods.
     */
    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhoneCodesActivity_.super.showLocationRequestDialog();
            }

        }
        , 0L);
    }

    /**
     * Builds the PhoneCodesActivity_ intent; startForResult picks how to start it based on which
     * constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhoneCodesActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhoneCodesActivity_ .class);
        }

        /**
         * The fragment constructors take the fragment's activity as the context and keep the
         * fragment so the result returns to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PhoneCodesActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PhoneCodesActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context.
         * A context that is none of these starts the activity without a request code, so no result
         * comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Adds the boolean extra that injectExtras_ copies into showRecommendedUpdate.
         */
        public PhoneCodesActivity_ .IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(PhoneCodesActivity_.SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

    }
}
