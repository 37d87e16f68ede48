/*
 * Wires up the add-contact screen around its parent class. onCreate gathers singleton manager
 * instances, intent extras and saved state into inherited fields, then sets the layout, which
 * fires onViewChanged to bind three views and run the after-view hooks. Four inherited UI methods
 * are overridden to post the parent's work to the main thread through UiThreadExecutor, one of
 * them after a delay. The nested IntentBuilder_ builds the launching Intent with the same extra
 * keys that injectExtras_ reads back.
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
import android.widget.RelativeLayout;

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
import com.vellerex.italk.gui.views.widgets.SearchViewPanel;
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

public final class AddContactActivity_ extends AddContactActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These are extra keys. The builder's setters write the same literal strings, and
     * onSaveInstanceState reuses the showRecommendedUpdate one, so a rename must change every
     * place together.
     */
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String TITLE_RES_ID_EXTRA = "titleResId";
    /**
     * This per-instance notifier collects the view-changed listener registered during init_, and
     * every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans stored by putBean, keyed by class. getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the static current one, so the listener registered
        // in init_ lands on onViewChangedNotifier_. The previous notifier is put back once the
        // parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, and setting it triggers
        // onViewChanged, so the bound view fields stay null until this line.
        setContentView(R.layout.activity_add_contact);
    }

    /**
     * This is an unchecked cast, so a wrong target type fails with ClassCastException where the
     * result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills fields in a fixed order: managers first, then extras, then saved state, and only then
     * the parent's after-inject hook.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        emergency_banner_height = resources_ .getDimensionPixelSize(R.dimen.emergency_banner_height);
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
        // Extras are read before saved state is restored, so a saved value wins. For example, a
        // screen launched with showRecommendedUpdate true but restored from a bundle holding false
        // ends up false.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Runs last so the parent's hook sees every manager, extra and restored field already set.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies listeners only after the content is in place, so onViewChanged
        // can find the views by id.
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
     * These are the entry points for callers, and which one is used decides how startForResult
     * launches the screen.
     */
    public static AddContactActivity_.IntentBuilder_ intent(Context context) {
        return new AddContactActivity_.IntentBuilder_(context);
    }

    public static AddContactActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddContactActivity_.IntentBuilder_(fragment);
    }

    public static AddContactActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddContactActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds views by id. A missing id leaves the field null, and a view of another type throws
        // ClassCastException.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        searchViewPanel = ((SearchViewPanel) hasViews.internalFindViewById(R.id.searchViewPanel));
        relativeLayoutTransparentScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutTransparentScreen));
        // The parent's hook runs before this class's own afterViews, so afterViews can rely on
        // whatever the base set up.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A field changes only when its key is present, so an absent extra keeps the field's
            // current value.
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(TITLE_RES_ID_EXTRA)) {
                titleResId = extras_.getInt(TITLE_RES_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow a replaced Intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreSavedInstanceState_ reads, letter for letter.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putString("query", query);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no bundle, so the fields keep their extra-injected or default values.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean yields false and getString yields null for a missing key.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
        query = savedInstanceState.getString("query");
    }

    protected void updateEmergencyBanner() {
        // Posts the parent's method to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // AddContactActivity_.super reaches the parent's version. Calling
                // updateEmergencyBanner() here would re-enter this override and post again without
                // end.
                AddContactActivity_.super.updateEmergencyBanner();
            }

        }, 0);
    }

    /**
     * The arguments are final so the Runnable can capture them for the later call on the UI
     * thread.
     */
    protected void sendContactTransmissionChangeInAppNotification(final String id, final Contact contact, final String contactName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddContactActivity_.super.sendContactTransmissionChangeInAppNotification(id, contact, contactName, transmissionType);
            }

        }, 0);
    }

    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // The 4000 ms delay means the notification is dismissed about four seconds after this
        // call, on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddContactActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }, 4000);
    }

    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddContactActivity_.super.showLocationRequestDialog();
            }

        }, 0);
    }

    /**
     * Holds at most one fragment, set by whichever constructor is used, and startForResult checks
     * them in order.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddContactActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached here, since its activity supplies the context.
            super(fragment.getActivity(), AddContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches through the support fragment first, then the platform fragment, then an
            // Activity context. A plain Context cannot return a result, so it just starts the
            // activity and the request code is dropped.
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
                    };
                };
            };
            return new PostActivityStarter(context);
        }

        public AddContactActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Writes the key that injectExtras_ reads into showRecommendedUpdate.
            return super.extra("showRecommendedUpdate", showRecommendedUpdate);
        }

        public AddContactActivity_.IntentBuilder_ titleResId(int titleResId) {
            return super.extra("titleResId", titleResId);
        }

    }

}
