/*
 * Prepares a BaseActivity before and after the parent's lifecycle code runs, in the same way the
 * other activities' setup does, but with only one extra and one bound view. onCreate installs its
 * own OnViewChangedNotifier, runs init_ to fill managers, the showRecommendedUpdate extra and
 * saved update-dialog flags, and calls the parent onCreate. onCreate sets no layout itself, so
 * onViewChanged binds coordinatorLayout and calls baseAfterViews only when some setContentView
 * overload runs. Four overridden UI methods forward the parent implementation through
 * UiThreadExecutor, one with a 4000 ms delay. IntentBuilder_ starts the activity with the
 * showRecommendedUpdate extra.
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

public final class BaseActivity_
    extends BaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Read by injectExtras_ and written by IntentBuilder_.showRecommendedUpdate. The saved-state
     * code uses a literal with the same text.
     */
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class. A repeated putBean replaces the earlier
     * entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so the registration inside init_ lands on it.
        // The old notifier is kept to be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills fields before super.onCreate so the parent's onCreate can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations are not attached to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The order matters. Saved state is restored after the extras, so a restored
     * showRecommendedUpdate overwrites the intent's value. baseAfterInject runs last, with every
     * field set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
        this.locationManager = LocationManager_.getInstance_(this);
        this.permissionsManager = PermissionsManager_.getInstance_(this);
        this.applicationDataManager = ApplicationDataManager_.getInstance_(this);
        this.serviceConnectionManager = ServiceConnectionManager_.getInstance_(this);
        this.contactImageManager = ContactImageManager_.getInstance_(this);
        this.settingsManager = SettingsManager_.getInstance_(this);
        this.voiceManager = VoiceManager_.getInstance_(this);
        this.addressBookManager = AddressBookManager_.getInstance_(this);
        this.activityManager = ActivityManager_.getInstance_(this);
        this.languageManager = LanguageManager_.getInstance_(this);
        this.soundManager = SoundManager_.getInstance_(this);
        this.applicationVersionsManager = ApplicationVersionsManager_.getInstance_(this);
        this.updateVersionDialogsHelper = UpdateVersionDialogsHelper_.getInstance_(this, null);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    /**
     * Each overload notifies listeners after the layout is set. Calling it again rebinds
     * coordinatorLayout and reruns baseAfterViews.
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

    public static BaseActivity_.IntentBuilder_ intent(Context context) {
        return new BaseActivity_.IntentBuilder_(context);
    }

    public static BaseActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaseActivity_.IntentBuilder_(fragment);
    }

    public static BaseActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * coordinatorLayout is null if the layout has no view with that ID. baseAfterViews runs right
     * after the binding.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        baseAfterViews();
    }

    /**
     * A missing key leaves showRecommendedUpdate at its current value instead of forcing false.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                this.showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
        }
    }

    /**
     * A new intent that carries the key overwrites the flag. One without it keeps the earlier
     * value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Writes six booleans that restoreSavedInstanceState_ reads back under identical keys.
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
     * Returns on a fresh start. Otherwise all six flags are replaced, and a missing key reads as
     * false.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    /**
     * Queues the parent banner update on the main thread with no delay. The caller does not wait
     * for it.
     */
    @Override
    protected void updateEmergencyBanner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superUpdateEmergencyBanner();
            }

        }
        , 0);
    }

    /**
     * A named helper is needed because super inside the anonymous Runnable refers to Runnable's
     * superclass.
     */
    private void superUpdateEmergencyBanner() {
        super.updateEmergencyBanner();
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }
        , 0);
    }

    private void superSendContactTransmissionChangeInAppNotification(String contactId, Contact activeSpeakerContact, String activeSpeakerDisplayName, TransmissionType transmissionType) {
        super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
    }

    /**
     * Dismisses the notification on the main thread about 4000 ms after this call, which itself
     * returns at once.
     */
    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superDismissInAppNotification(inAppNotification);
            }

        }
        , 4000);
    }

    private void superDismissInAppNotification(InAppNotification inAppNotification) {
        super.dismissInAppNotification(inAppNotification);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superShowLocationRequestDialog();
            }

        }
        , 0);
    }

    private void superShowLocationRequestDialog() {
        super.showLocationRequestDialog();
    }

    /**
     * Remembers the originating fragment so startForResult can send the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context.
         * A non-activity context uses plain startActivity, where requestCode is ignored.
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

        public BaseActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

    }

}
