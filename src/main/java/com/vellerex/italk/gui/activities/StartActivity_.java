/*
 * Extends StartActivity with the wiring the parent relies on. It fills the parent's fields with
 * manager singletons, dimension resources, Intent extras and saved state, then inflates the start
 * layout through data binding and binds view fields once the content view is set. Control runs
 * onCreate, then init_ (injection, baseAfterInject, afterInject), then the parent's onCreate, then
 * inflation, then setContentView, then onViewChanged (view lookup, baseAfterViews, afterViews).
 * Several parent hooks are overridden to run the parent's work on the UI thread. A nested builder
 * creates Intents carrying the extras that injectExtras_ reads back.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.fragments.BottomNotificationFragment;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager_;
import com.vellerex.italk.gui.managers.ChatManager_;
import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper_;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotification;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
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

public final class StartActivity_ extends StartActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key under which a result Intent for request code 0 carries the string handed to
     * startChatConversation.
     */
    public static final String VALUE_EXTRA = "value";
    /**
     * Used both as an Intent extra key and as a saved-state key, so on recreation the saved value
     * overrides the Intent's.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Read only from the Intent; the selected tab is saved under its own key, selectedTab.
     */
    public static final String SELECT_TAB_EXTRA = "selectTabExtra";
    /**
     * Like SHOW_RECOMMENDED_UPDATE_EXTRA, this is also a saved-state key.
     */
    public static final String FOCUS_CONTACT_ID_EXTRA = "focusContactId";

    /**
     * Holds this instance's view-changed listeners; the setContentView overloads fire it so
     * onViewChanged binds the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-activity bean store for BeanHolder lookups, keyed by class; it keeps one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Kept so onDestroy can unbind the layout's bindings.
     */
    private ViewDataBinding viewDataBinding_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registration done inside init_ lands
        // here; the previous notifier is put back right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so the parent's onCreate already sees managers,
        // extras and restored state; view fields are still null then, since the layout is set only
        // below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

        ViewGroup contentView = (ViewGroup) this.internalFindViewById(android.R.id.content);
        // Inflates with the content frame as parent but without attaching, which gives the root
        // layout params matching that frame; those params are passed on to setContentView.
        viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_start, contentView, false);
        // Setting the content fires onViewChangedNotifier_, which runs onViewChanged and binds the
        // view fields.
        this.setContentView(viewDataBinding_.getRoot(), viewDataBinding_.getRoot().getLayoutParams());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the call site,
        // and a missing id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
        mainContentStartMargin = resources_.getDimensionPixelSize(R.dimen.main_content_start_margin);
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
        chatManager = ChatManager_.getInstance_(this);
        // Extras are read before saved state, so on recreation the restored showRecommendedUpdate
        // and focusContactId win over the Intent's values.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // The parent's base hook runs before the activity's own afterInject hook.
        baseAfterInject();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies listeners, so view fields are rebound whichever overload is
        // used.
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
     * Starts building an Intent to this activity; the Fragment overloads let startForResult
     * deliver the result to that fragment.
     */
    public static StartActivity_.IntentBuilder_ intent(Context context) {
        return new StartActivity_.IntentBuilder_(context);
    }

    public static StartActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StartActivity_.IntentBuilder_(fragment);
    }

    public static StartActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StartActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put; putBean replaces an earlier bean of the
        // same class.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onDestroy() {
        // Unbinds before the parent's teardown so the binding releases its listeners on bound
        // data.
        viewDataBinding_.unbind();
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks that id; the hooks below run only
        // after all fields are set.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        placeholder = hasViews.internalFindViewById(R.id.placeholder);
        bottomNavigation = hasViews.internalFindViewById(R.id.bottomNavigation);
        navigationView = hasViews.internalFindViewById(R.id.navigation_view);
        navigationViewContainer = hasViews.internalFindViewById(R.id.navigationViewContainer);
        // Looked up by id through the support FragmentManager; null if no fragment is attached
        // under that id.
        bottomNotificationFragment = (BottomNotificationFragment) findSupportFragmentById(R.id.bottomNotificationFragment);
        // Base-class hook first, then the activity's own afterViews.
        baseAfterViews();
        afterViews();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present are assigned, so a missing extra leaves the field's current
        // value, including after setIntent with fewer extras.
        if (extras_ != null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(SELECT_TAB_EXTRA)) {
                // The stored value must be a MainTabs; any other Serializable throws
                // ClassCastException here.
                selectTabExtra = ((MainTabs) extras_.getSerializable(SELECT_TAB_EXTRA));
            }
            if (extras_.containsKey(FOCUS_CONTACT_ID_EXTRA)) {
                focusContactId = extras_.getString(FOCUS_CONTACT_ID_EXTRA);
            }
        }
    }

    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps the injected fields in step with whichever Intent was set last.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys here must match those in restoreSavedInstanceState_ one for one.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        savedInstanceState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        savedInstanceState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        savedInstanceState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        savedInstanceState.putBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        savedInstanceState.putBoolean("firstLaunch", firstLaunch);
        savedInstanceState.putBoolean("isGlobalSearchMode", isGlobalSearchMode);
        savedInstanceState.putBoolean("isSettingsOpen", isSettingsOpen);
        savedInstanceState.putSerializable("selectedTab", selectedTab);
        savedInstanceState.putString(FOCUS_CONTACT_ID_EXTRA, focusContactId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no bundle, so injected extras and field defaults stay.
        if (savedInstanceState == null) {
            return;
        }
        // Missing keys read as false for booleans and as null for the tab and the contact id.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
        isGlobalSearchMode = savedInstanceState.getBoolean("isGlobalSearchMode");
        isSettingsOpen = savedInstanceState.getBoolean("isSettingsOpen");
        selectedTab = ((MainTabs) savedInstanceState.getSerializable("selectedTab"));
        focusContactId = savedInstanceState.getString(FOCUS_CONTACT_ID_EXTRA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here; other results reach only the parent.
        switch (requestCode) {
            case 0:
                String arg0;
                // A null Intent or one without extras becomes an empty Bundle, so arg0 is null
                // rather than throwing; startChatConversation still runs with the raw resultCode
                // and data.
                Bundle extras_ = ((data!= null) && (data.getExtras() != null))?data.getExtras():new Bundle();
                arg0 = extras_.getString(VALUE_EXTRA);
                startChatConversation(resultCode, data, arg0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateEmergencyBanner() {
        // Runs the parent's banner update on the main thread with no delay, so callers on any
        // thread end up touching views there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.updateEmergencyBanner();
            }
        }, 0);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        // Arguments are final so the posted Runnable can capture them; the parent method runs
        // later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }
        }, 0);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Waits 4000 ms on the main thread before the parent dismisses the notification, so it
        // stays up about four seconds.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.dismissInAppNotification(inAppNotification);
            }
        }, 4000);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.showLocationRequestDialog();
            }
        }, 0);
    }

    @Override
    protected void updateTabBadge(final View v, final int counter) {
        // The badge view and counter are captured as passed; the update happens when the main
        // thread runs the task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.updateTabBadge(v, counter);
            }
        }, 0);
    }

    /**
     * Builds Intents aimed at StartActivity_ and starts it from a Context, a platform Fragment or
     * a support Fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<StartActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StartActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        public IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Each setter writes under the same key that injectExtras_ reads, so a value set here
            // lands in the matching field after launch.
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public IntentBuilder_ selectTabExtra(MainTabs selectTab) {
            // MainTabs travels as a Serializable extra and is cast back in injectExtras_.
            return super.extra(SELECT_TAB_EXTRA, selectTab);
        }

        public IntentBuilder_ focusContactId(String focusContactId) {
            return super.extra(FOCUS_CONTACT_ID_EXTRA, focusContactId);
        }
    }
}
