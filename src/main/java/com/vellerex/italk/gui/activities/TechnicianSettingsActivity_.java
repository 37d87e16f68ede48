/*
 * Builds TechnicianSettingsActivity at runtime by filling in its dependencies, intent extras,
 * saved state and view references, then calling its lifecycle hooks in a fixed order. onCreate
 * runs init_ (singleton managers, extras, restored state, then baseAfterInject) before
 * super.onCreate. The later setContentView fires onViewChanged, which looks up views and calls
 * baseAfterViews and then afterViews. Six boolean fields round-trip through the saved-state
 * Bundle, and several superclass methods are overridden only to post their work to the main
 * thread. IntentBuilder_ starts the screen from a Context or either kind of Fragment.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

public final class TechnicianSettingsActivity_
    extends TechnicianSettingsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key used both for the launch extra and for the saved-state entry of showRecommendedUpdate,
     * so the two stay in step.
     */
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Per-instance notifier that this activity registers on; it outlives onCreate so any later
     * setContentView call still reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ because registerOnViewChangedListener there adds
        // this activity to whichever notifier is current; the previous one is put back after
        // super.onCreate so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the superclass onCreate already sees managers, extras and restored
        // state.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged through the overridden setContentView, so
        // view fields stay null until this line.
        setContentView(R.layout.activity_technician_settings);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: extras are read before saved state, so on recreation the saved
     * showRecommendedUpdate overwrites the intent value, and baseAfterInject runs last, once every
     * field is set.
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so view fields are refreshed whenever
        // the content is replaced.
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
     * Entry point for launching this screen; chain showRecommendedUpdate and a start call on the
     * returned builder.
     */
    public static TechnicianSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new TechnicianSettingsActivity_.IntentBuilder_(context);
    }

    public static TechnicianSettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TechnicianSettingsActivity_.IntentBuilder_(fragment);
    }

    public static TechnicianSettingsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TechnicianSettingsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> type) {
        // Returns null when no bean of that type was put; the cast is unchecked, so a mismatched
        // instance would only fail at the caller.
        return ((T) beans_.get(type));
    }

    @Override
    public<T> void putBean(Class<T> type, T instance) {
        beans_.put(type, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the view fields from the inflated layout before either after-views hook runs;
        // baseAfterViews comes first so the base setup is in place for afterViews.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        textViewDevelopedBy = hasViews.internalFindViewById(R.id.textViewDevelopedBy);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or no such key, the field keeps its current value instead of being reset
        // to false.
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates showRecommendedUpdate; the previous
        // value survives if the new intent lacks the key.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        // Keys match those read in restoreSavedInstanceState_, so each flag comes back under the
        // same name.
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null Bundle means a fresh start, so the fields keep their defaults and injected
        // extras.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean returns false for any missing key.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Posts the superclass method to the main thread with no delay, so the banner update runs
        // later on that thread rather than inside this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TechnicianSettingsActivity_.super.updateEmergencyBanner();
            }

        }, 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact contactObj, final String contactName, final TransmissionType type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TechnicianSettingsActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, contactObj, contactName, type);
            }

        }, 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Delayed by 4000 ms, so a notification passed here is dismissed about four seconds later
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TechnicianSettingsActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }, 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        // Posted to the main thread like the other wrapped methods, since Android dialogs must be
        // shown from that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TechnicianSettingsActivity_.super.showLocationRequestDialog();
            }

        }, 0L);
    }

    /**
     * Per-activity store behind getBean and putBean, keyed by class; it holds one instance per
     * type, and a second put replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TechnicianSettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TechnicianSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the launch context and keeps the fragment so
            // the result is delivered to it.
            super(fragment.getActivity(), TechnicianSettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TechnicianSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher by precedence: support fragment, then platform fragment, then
            // an Activity context, and finally a plain Context, which can only startActivity and
            // so never returns a result for requestCode. The support fragment path passes only the
            // intent and request code, without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the builder's context, which for fragment builders
            // is the host activity.
            return new PostActivityStarter(context);
        }

        public TechnicianSettingsActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Stores the boolean under the same key injectExtras_ reads on launch.
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

    }

}
