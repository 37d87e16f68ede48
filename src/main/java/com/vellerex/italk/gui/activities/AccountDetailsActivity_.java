/*
 * Concrete activity class that launches AccountDetailsActivity with its managers, view bindings,
 * intent extras and saved state filled in. It also runs several base-class methods on the UI
 * thread. In onCreate, its own OnViewChangedNotifier is swapped in while init_ registers this
 * instance and assigns the manager fields. When setContentView inflates the layout, onViewChanged
 * binds the views and calls baseAfterViews and then afterViews. IntentBuilder_ builds the launch
 * Intent with the showRecommendedUpdate extra and starts it from a Context, a platform Fragment or
 * an AndroidX Fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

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

public final class AccountDetailsActivity_ extends AccountDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This notifier is owned by the instance; every setContentView overload fires it to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * The same key names the intent extra and the saved-state entry.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, so registration in init_ lands on this
        // instance's notifier. The previous one is restored right after super.onCreate, so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after the notifier is restored. That is enough because the overridden
        // setContentView notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_register_user_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of a different class fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset truncates to an int. getDimensionPixelSize rounds and returns at
        // least one pixel for a nonzero size, so 47.6px becomes 47 and 48 respectively.
        registerContactBigImageSize = resources_.getDimensionPixelOffset(R.dimen.register_contact_big_image_size);
        emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
        // Each manager comes from its getInstance_ with this activity as context, before extras
        // and saved state are applied.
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
        updateVersionDialogsHelper = UpdateVersionDialogsHelper_.getInstance_(this,null);
        // Extras are applied before saved state, so on recreation the saved showRecommendedUpdate
        // overrides the intent's value. baseAfterInject runs only after both.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are rebound whichever form of setContentView is used.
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

    public static AccountDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new AccountDetailsActivity_.IntentBuilder_(context);
    }

    public static AccountDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AccountDetailsActivity_.IntentBuilder_(fragment);
    }

    public static AccountDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AccountDetailsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null. The base class null-checks some of these
        // views before use, but not the name and id text views.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        imageViewContact = ((ImageView) hasViews.internalFindViewById(R.id.imageViewContact));
        textViewContactDisplayName = ((TextView) hasViews.internalFindViewById(R.id.textViewContactDisplayName));
        textViewContactId = ((TextView) hasViews.internalFindViewById(R.id.textViewContactId));
        imageViewBackButton = ((ImageView) hasViews.internalFindViewById(R.id.imageViewBackButton));
        imageViewContactRoleColor = ((ImageView) hasViews.internalFindViewById(R.id.imageViewContactRoleColor));
        textViewAcronyms = ((TextView) hasViews.internalFindViewById(R.id.textViewAcronyms));
        imageViewContactBackground = ((ImageView) hasViews.internalFindViewById(R.id.imageViewContactBackground));
        // Base-class view setup runs before the subclass's afterViews.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // An Intent without extras leaves the injected fields untouched.
        if (extras_!= null) {
            // The extra is read only when present, so an absent key keeps the current value
            // instead of forcing false.
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Replacing the Intent re-reads the extras so showRecommendedUpdate follows the new
        // Intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The six flags are written under the same keys that restoreSavedInstanceState_ reads
        // back.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh launch has no bundle, so fields keep their defaults and injected extras.
        if ((savedInstanceState == null)) {
            return ;
        }
        // getBoolean returns false for a missing key.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is routed here, to chooseReplyGroupActivityResult; other codes are
        // handled only by super.
        switch (requestCode) {
            case 2:
                chooseReplyGroupActivityResult(resultCode, data);
                break;
        }
    }

    @Override
    protected void updateEmergencyBanner() {
        // The base method is queued to the UI thread through UiThreadExecutor with zero delay, so
        // callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountDetailsActivity_.super.updateEmergencyBanner();
            }
        }, 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountDetailsActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }
        }, 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // The 4000L delay means the notification is dismissed four seconds after this call, on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountDetailsActivity_.super.dismissInAppNotification(inAppNotification);
            }
        }, 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountDetailsActivity_.super.showLocationRequestDialog();
            }
        }, 0L);
    }

    /**
     * Builds the launch Intent and keeps the starting fragment, if any, so startForResult can
     * route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the Intent's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), AccountDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AccountDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An AndroidX fragment is preferred, then a platform fragment, then an Activity
            // context. For the AndroidX fragment, lastOptions is not passed.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AccountDetailsActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // The key is the same text as SHOW_RECOMMENDED_UPDATE_EXTRA, which injectExtras_
            // reads.
            return super.extra("showRecommendedUpdate", showRecommendedUpdate);
        }

    }

}
