/*
 * Extends OtpActivity with the wiring that the AndroidAnnotations runtime expects: it fills the
 * superclass's manager and helper fields, reads launch extras and saved state, and binds views
 * once a layout is set. During onCreate the dependencies are injected before the superclass runs.
 * Setting the activity_login layout then fires the view-changed notifier, which looks up the
 * coordinator layout and calls baseAfterViews and then afterViews. Several dialog and notification
 * methods are overridden to post the superclass implementation onto the main thread, two of them
 * after a fixed delay. The nested IntentBuilder_ starts this activity from a context or either
 * fragment type and writes the two boolean extras that injectExtras_ reads back.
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
import com.vellerex.italk.gui.managers.LoginManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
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

public final class OtpActivity_ extends OtpActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key written by IntentBuilder_.showRecommendedUpdate and read by injectExtras_; the
     * saved-state bundle uses the same name, so both sources land in one field.
     */
    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Extra key paired with IntentBuilder_.showDeactivatedFromServerDialog and injectExtras_, and
     * reused as the saved-state key for the same flag.
     */
    public static final String SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA = "showDeactivatedFromServerDialog";
    /**
     * Notifier owned by this activity; every setContentView overload fires it so onViewChanged
     * runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for BeanHolder, holding one object per class key; a later put for the same
     * class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registration inside init_ attaches to
        // it rather than to whichever notifier was current; the previous one is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the manager fields, extras and restored state
        // are already set by the time the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet onViewChanged still runs because
        // setContentView fires this activity's own notifier field directly.
        setContentView(R.layout.activity_login);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast where the caller's target type decides T: a view of another type fails
        // with ClassCastException at the assignment, and an unknown id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // Registers on the notifier that onCreate swapped in, so this registration depends on
        // init_ running inside that swap.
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
        loginManager = LoginManager_.getInstance_(this);
        dialogHelper = DialogHelper_.getInstance_(this, null);
        // Extras are applied first and saved state second, so after a recreation the saved values
        // win. For example, an intent with showRecommendedUpdate true and a bundle holding false
        // leaves the field false.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Called last, once every field above, the extras and the restored state are in place.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds view fields whenever the content view is replaced by notifying all registered
        // listeners; the two overloads below do the same.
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
     * Launch entry points. The fragment overloads use the fragment's activity as context and let
     * startForResult send the result back to that fragment.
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
        // Returns null when no bean was stored for the class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // coordinatorLayout is bound before either hook runs, and baseAfterViews always precedes
        // afterViews.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the check. Keys that are
        // absent leave the current field values untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA)) {
                showDeactivatedFromServerDialog = extras_.getBoolean(SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the two flags from the new intent; saved state is not re-applied here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key written here is read back under the same name in restoreSavedInstanceState_;
        // the three phone strings may be null and come back as null.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putString("fullPhoneNumber", fullPhoneNumber);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("phoneCountryCode", phoneCountryCode);
        outState.putBoolean("showDeactivatedFromServerDialog", showDeactivatedFromServerDialog);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so fields keep their defaults and any values already
        // taken from extras.
        if (savedInstanceState == null) {
            return ;
        }
        // Keys absent from the bundle read as false for the booleans and null for the strings.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
        fullPhoneNumber = ((String) savedInstanceState.getString("fullPhoneNumber"));
        phoneNumber = ((String) savedInstanceState.getString("phoneNumber"));
        phoneCountryCode = ((String) savedInstanceState.getString("phoneCountryCode"));
        showDeactivatedFromServerDialog = savedInstanceState.getBoolean("showDeactivatedFromServerDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, passing the result code and data to
        // addParticipantResult; other codes end after the superclass handling.
        switch (requestCode) {
            case 2:
                addParticipantResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateEmergencyBanner() {
        // Posts the superclass call to the main thread's queue, so this returns at once from any
        // thread and the base method runs later. The wrappers below follow the same pattern, with
        // the last argument giving the delay in milliseconds.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.updateEmergencyBanner();
            }
        }, 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }
        }, 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Delayed by 4000 ms, so the notification stays up for about four seconds before the base
        // dismissal runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.dismissInAppNotification(inAppNotification);
            }
        }, 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showLocationRequestDialog();
            }
        }, 0L);
    }

    @Override
    public void showConnectingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showConnectingDialog();
            }
        }, 0L);
    }

    @Override
    public void dismissConnectingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.dismissConnectingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismissConnectingDialogDelayed() {
        // Posted 500 ms ahead, so the base dismissal runs half a second after this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.dismissConnectingDialogDelayed();
            }
        }, 500L);
    }

    @Override
    protected void showVerifyingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showVerifyingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismissVerifyingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.dismissVerifyingDialog();
            }
        }, 0L);
    }

    @Override
    protected void showDeactivatedFromServerDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showDeactivatedFromServerDialog();
            }
        }, 0L);
    }

    @Override
    protected void showFailedDialog(final String message, final String errorCode) {
        // The arguments are final so the Runnable can capture them; it uses their values at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showFailedDialog(message, errorCode);
            }
        }, 0L);
    }

    @Override
    public void showFailedDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OtpActivity_.super.showFailedDialog(message);
            }
        }, 0L);
    }

    /**
     * Builder that targets OtpActivity_ and chains extras through the ActivityIntentBuilder base.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OtpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OtpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OtpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in this order: support fragment, then platform fragment, then
            // an Activity context. A fragment launch delivers the result to that fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode goes
                        // unused and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // PostActivityStarter lets the caller chain a transition animation on the same
            // context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Stores the flag under the key that injectExtras_ reads and returns this builder for
            // chaining.
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        /**
         * Same as above, for the deactivated-from-server flag.
         */
        public IntentBuilder_ showDeactivatedFromServerDialog(boolean showDeactivatedFromServerDialog) {
            return super.extra(SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA, showDeactivatedFromServerDialog);
        }

    }

}
