/*
 * Extends MapActivity to supply its managers, intent extras, saved flags and view references
 * around the parent's lifecycle, and offers a fluent builder for launching it. onCreate makes this
 * activity's view-change notifier the current one and runs init_, which fetches the manager
 * singletons, reads extras, restores saved flags and calls baseAfterInject, all before
 * super.onCreate. Setting the content view then fires onViewChanged, which binds the coordinator
 * layout and bottom fragment and calls baseAfterViews and then afterViews. Four overridden methods
 * pass the parent's version to the main-thread executor, one after a 4000 ms delay. IntentBuilder_
 * writes the same extra keys that injectExtras_ reads.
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
import com.vellerex.italk.gui.fragments.BottomNotificationFragment;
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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapActivity_
    extends MapActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters, which write them, and injectExtras_, which
     * reads them, so the strings must stay identical on both sides.
     */
    public final static String HIDE_SEARCH_PART_EXTRA = "hideSearchPart";
    public final static String LATITUDE_EXTRA = "latitude";
    public final static String LONGITUDE_EXTRA = "longitude";
    public final static String SHOW_PIN_ON_SELECTED_ADDRESS_EXTRA = "showPinOnSelectedAddress";
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String FOCUS_CONTACT_ID_EXTRA = "focusContactId";
    /**
     * Holds the listeners registered during init_; each setContentView overload triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods, with one object stored per class key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registerOnViewChangedListener call in init_
        // attaches to it; the previous one is restored after super.onCreate so later registrations
        // go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees injected managers,
        // extras and restored flags.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below notifies onViewChangedNotifier_, so view binding and afterViews run
        // here, after super.onCreate has finished.
        setContentView(R.layout.activity_map);
    }

    /**
     * Lets onViewChanged find views through the HasViews interface; gives null when the id is not
     * in the current layout.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: restoreSavedInstanceState_ runs after injectExtras_, so on recreation the
     * saved showRecommendedUpdate overrides the intent's value, and baseAfterInject runs last,
     * with every field set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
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
        // Because each overload notifies, the view fields are rebound whenever the content view is
        // replaced.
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
     * The fragment overloads let startForResult deliver the result to that fragment instead of to
     * an activity.
     */
    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static MapActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MapActivity_.IntentBuilder_(fragment);
    }

    public static MapActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; putBean stores each bean under its own class, so the type matches, and a
        // class never put gives null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws ClassCastException if the view with this id is not a CoordinatorLayout;
        // a missing id leaves the field null.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        // Looked up in the support fragment manager, so the fragment must be a support fragment
        // declared with this id.
        bottomNotificationFragment = ((BottomNotificationFragment) findSupportFragmentById(R.id.bottomNotificationFragment));
        baseAfterViews();
        afterViews();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras; then every field keeps its current
        // value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked with containsKey, so an absent extra leaves the field as it was
            // instead of resetting it to false or null.
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                this.showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(FOCUS_CONTACT_ID_EXTRA)) {
                this.focusContactId = extras_.getString(FOCUS_CONTACT_ID_EXTRA);
            }
            if (extras_.containsKey(HIDE_SEARCH_PART_EXTRA)) {
                this.hideSearchPart = extras_.getBoolean(HIDE_SEARCH_PART_EXTRA);
            }
            if (extras_.containsKey(LATITUDE_EXTRA)) {
                // Coordinates are stored as Serializable Doubles by the builder, so they are read
                // back with getSerializable; a stored null stays null.
                this.latitude = ((Double) extras_.getSerializable(LATITUDE_EXTRA));
            }
            if (extras_.containsKey(LONGITUDE_EXTRA)) {
                this.longitude = ((Double) extras_.getSerializable(LONGITUDE_EXTRA));
            }
            if (extras_.containsKey(SHOW_PIN_ON_SELECTED_ADDRESS_EXTRA)) {
                this.showPinOnSelectedAddress = extras_.getBoolean(SHOW_PIN_ON_SELECTED_ADDRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so any later call updates the fields, but only for keys the new intent
        // contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the dialog-visibility flags, showRecommendedUpdate and firstLaunch under literal
        // keys that restoreSavedInstanceState_ must read with the same strings.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, so the fields keep their defaults and extra values.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean gives false for a missing key.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Hands the parent's method to the main-thread executor with zero delay, so callers on any
        // thread can request the banner update.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapActivity_.super.updateEmergencyBanner();
            }

        }
        , 0);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        // The final parameters are captured by the Runnable and passed to the parent unchanged.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }
        , 0);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // The 4000 ms delay means the notification is dismissed four seconds after this call, on
        // the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }
        , 4000);
    }

    @Override
    protected void showLocationRequestDialog() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapActivity_.super.showLocationRequestDialog();
            }

        }
        , 0);
    }

    /**
     * Set extras with the chained setters below, then launch with the inherited start methods or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields; the Context constructor
         * leaves both null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context; it is null if the fragment is
            // not attached.
            super(fragment.getActivity(), MapActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in this order: support fragment, platform fragment, Activity
            // context, then a plain context; the support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining and writes under the key that injectExtras_
         * reads.
         */
        public MapActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(MapActivity_.SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public MapActivity_.IntentBuilder_ focusContactId(String focusContactId) {
            return super.extra(MapActivity_.FOCUS_CONTACT_ID_EXTRA, focusContactId);
        }

        public MapActivity_.IntentBuilder_ hideSearchPart(boolean hideSearchPart) {
            return super.extra(MapActivity_.HIDE_SEARCH_PART_EXTRA, hideSearchPart);
        }

        /**
         * Takes a boxed Double so the value is stored as Serializable, matching the
         * getSerializable read in injectExtras_.
         */
        public MapActivity_.IntentBuilder_ latitude(Double latitude) {
            return super.extra(MapActivity_.LATITUDE_EXTRA, latitude);
        }

        public MapActivity_.IntentBuilder_ longitude(Double longitude) {
            return super.extra(MapActivity_.LONGITUDE_EXTRA, longitude);
        }

        public MapActivity_.IntentBuilder_ showPinOnSelectedAddress(boolean showPinOnSelectedAddress) {
            return super.extra(MapActivity_.SHOW_PIN_ON_SELECTED_ADDRESS_EXTRA, showPinOnSelectedAddress);
        }

    }

}
