/*
 * Subclass of CameraCallActivity that does its wiring. In onCreate it registers itself for
 * view-change notices, fetches the manager and helper singletons, reads intent extras and then
 * saved state. After super.onCreate it calls setContentView, whose overrides notify onViewChanged.
 * That binds views by id and runs baseAfterViews, then afterViews. The UI-thread methods are
 * overridden to post the parent call through UiThreadExecutor with their delays. The static intent
 * methods return a builder that writes extras under the same keys injectExtras_ reads.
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
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper_;
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper_;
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

public final class CameraCallActivity_ extends CameraCallActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder setters and injectExtras_, and they match the field
     * names used in saved state.
     */
    public static final String CAMERA_DISPLAY_NAME_EXTRA = "cameraDisplayName";
    public static final String CAMERA_ID_EXTRA = "cameraId";

    public static final String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * The notifier gathers listeners registered during init_ and tells them when the content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class for getBean and putBean. A class that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ add
        // this activity to onViewChangedNotifier_. The previous notifier is restored after
        // super.onCreate so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after injection, so onViewChanged and afterViews already have
        // addressBookManager, voiceManager and cameraId.
        setContentView(R.layout.activity_camera_call);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This is the dimension resource converted to whole pixels.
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
        displayContactHelper = DisplayContactHelper_.getInstance_(this, null);
        removeContactDialogHelper = RemoveContactDialogHelper_.getInstance_(this, null);
        // Extras are read before saved state, so after re-creation the saved cameraId and
        // cameraDisplayName override the intent's values. baseAfterInject runs last, once every
        // field is filled.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // afterViews again, which also re-places the call fragment.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and afterViews would then fail on
        // textViewHeader or imageViewContact.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        textViewLocation = hasViews.internalFindViewById(R.id.textViewLocation);
        imageViewContact = hasViews.internalFindViewById(R.id.imageViewContact);
        textViewHeader = hasViews.internalFindViewById(R.id.textViewHeader);
        imageViewArrowBack = hasViews.internalFindViewById(R.id.imageViewArrowBack);
        // The base class hook runs before this screen's afterViews.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys that are present overwrite a field, so a missing key never resets a value that
        // was already set.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
            showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
        }
        if (extras_.containsKey(CAMERA_ID_EXTRA)) {
            cameraId = extras_.getString(CAMERA_ID_EXTRA);
        }
        if (extras_.containsKey(CAMERA_DISPLAY_NAME_EXTRA)) {
            cameraDisplayName = extras_.getString(CAMERA_DISPLAY_NAME_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the extras, but the views are not rebound and afterViews does not
        // run again.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key written here is read back under the same name in restoreSavedInstanceState_.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putString("cameraId", cameraId);
        outState.putString("cameraDisplayName", cameraDisplayName);
    }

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
        // getString gives null for an absent key, which isCameraAvailable then treats as an
        // unavailable camera.
        cameraId = savedInstanceState.getString("cameraId");
        cameraDisplayName = savedInstanceState.getString("cameraDisplayName");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Each UI-thread override passes the parent call to UiThreadExecutor with an empty id. A
        // delay of 0 means no wait before it runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.updateEmergencyBanner();
            }
        }, 0);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactID, final Contact contact, final String displayName, final TransmissionType type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.sendContactTransmissionChangeInAppNotification(contactID, contact, displayName, type);
            }
        }, 0);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Dismissal is posted with a 4000 ms delay, so the notification stays visible for about
        // four seconds.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.dismissInAppNotification(inAppNotification);
            }
        }, 4000);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.showLocationRequestDialog();
            }
        }, 0);
    }

    @Override
    protected void closeCall() {
        // The 1000 ms delay matches the annotation on CameraCallActivity.closeCall, so finish
        // happens one second after back or the arrow.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.closeCall();
            }
        }, 1000);
    }

    @Override
    protected void showRemoveContactDialog(final String cameraDisplayName) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CameraCallActivity_.super.showRemoveContactDialog(cameraDisplayName);
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CameraCallActivity_.IntentBuilder_> {

        /**
         * At most one of these fields is set, by the constructor used. startForResult uses it to
         * choose who launches the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CameraCallActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context for the intent.
            super(fragment.getActivity(), CameraCallActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CameraCallActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is: support fragment, then framework fragment, then an Activity context. A
            // plain Context, such as the application, falls back to startActivity, so requestCode
            // is ignored and no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CameraCallActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            // Each setter puts one extra and returns the builder, so calls can be chained, for
            // example intent(ctx).cameraId(id).cameraDisplayName(name).start().
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public CameraCallActivity_.IntentBuilder_ cameraId(String cameraId) {
            return super.extra(CAMERA_ID_EXTRA, cameraId);
        }

        public CameraCallActivity_.IntentBuilder_ cameraDisplayName(String cameraDisplayName) {
            return super.extra(CAMERA_DISPLAY_NAME_EXTRA, cameraDisplayName);
        }
    }
}
