/*
 * Wires up SelectContactActivity at runtime. It injects shared manager instances, intent extras
 * and saved state, inflates the data-bound layout, binds the views, and then calls the base and
 * subclass after-views hooks. onCreate runs init_ before super.onCreate while its own view-change
 * notifier is installed, which registers this activity as the listener that each setContentView
 * override fires. Several inherited UI methods are rerouted through a UI-thread executor. A nested
 * IntentBuilder_ packs the extras that injectExtras_ reads back and launches the activity.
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

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectContactActivity_ extends SelectContactActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String TITLE_RES_ID_EXTRA = "titleResId";
    public final static String BUTTON_RES_ID_EXTRA = "buttonResId";
    private ViewDataBinding viewDataBinding_;
    /**
     * Per-activity notifier; each setContentView override fires it, so onViewChanged binds the
     * views whichever overload is used.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class through putBean and read back by getBean, which returns null for a
     * class that was never stored.
     */
    private Map<Class<?> , Object > beans_ = new HashMap< Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier as the current one makes the
        // registerOnViewChangedListener call in init_ register against it; the previous notifier
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and restored state are set before super.onCreate and before any view binding,
        // because afterViews reads titleResId, buttonResId and sharedContacts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        ViewGroup contentView = ((ViewGroup) internalFindViewById(android.R.id.content));
        // Inflates the layout through data binding without attaching it, then sets its root with
        // its own layout params; the two-argument setContentView override then triggers
        // onViewChanged.
        setContentView((viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(SelectContactActivity_.this), R.layout.activity_select_contact, contentView, false)).getRoot(), viewDataBinding_.getRoot().getLayoutParams());
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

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
        // Extras are read before saved state, so a restored showRecommendedUpdate value replaces
        // the one from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // baseAfterInject runs only after every manager, extra and saved value listed above has
        // been set.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View rootView, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(rootView, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectContactActivity_.IntentBuilder_ intent(Context context) {
        return new SelectContactActivity_.IntentBuilder_(context);
    }

    public static SelectContactActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectContactActivity_.IntentBuilder_(fragment);
    }

    public static SelectContactActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SelectContactActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onDestroy() {
        // Releases the data binding created in onCreate before the base teardown runs.
        viewDataBinding_.unbind();
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up in the inflated layout; findViewById gives null for an id the
        // layout lacks, and the subclass null-checks several of these fields.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        toolBar = hasViews.internalFindViewById(R.id.toolBar);
        buttonShare = hasViews.internalFindViewById(R.id.buttonShare);
        imageViewBack = hasViews.internalFindViewById(R.id.imageViewBack);
        relativeLayoutButtons = hasViews.internalFindViewById(R.id.relativeLayoutButtons);
        textViewContactsAmount = hasViews.internalFindViewById(R.id.textViewContactsAmount);
        textViewContactsName = hasViews.internalFindViewById(R.id.textViewContactsName);
        // The base hook runs before the subclass's afterViews.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Each field changes only when its key is present, so a missing extra leaves the default;
        // for example, titleResId stays 0.
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(TITLE_RES_ID_EXTRA)) {
                titleResId = extras_.getInt(TITLE_RES_ID_EXTRA);
            }
            if (extras_.containsKey(BUTTON_RES_ID_EXTRA)) {
                buttonResId = extras_.getInt(BUTTON_RES_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the injected fields in step with a replacement intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_; sharedContacts is
        // saved so the selection survives recreation.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putStringArrayList("sharedContacts", sharedContacts);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no bundle, so the fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
        sharedContacts = savedInstanceState.getStringArrayList("sharedContacts");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Runs the base implementation on the UI thread through the executor, with no delay.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectContactActivity_.super.updateEmergencyBanner();
            }

        }, 0);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(String contactId, Contact activeSpeakerContact, String activeSpeakerDisplayName, TransmissionType transmissionType) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectContactActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }, 0);
    }

    @Override
    protected void dismissInAppNotification(InAppNotification inAppNotification) {
        // The base dismissal runs on the UI thread 4000 ms after the call.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectContactActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }, 4000);
    }

    @Override
    protected void showLocationRequestDialog() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectContactActivity_.super.showLocationRequestDialog();
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectContactActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used;
         * startForResult prefers them over the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelectContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context;
            // a context that is not an Activity can only start the activity, so the requestCode
            // goes unused there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Each setter stores an extra under the key that injectExtras_ reads; for example,
         * titleResId(id) fills TITLE_RES_ID_EXTRA.
         */
        public SelectContactActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public SelectContactActivity_.IntentBuilder_ titleResId(int titleResId) {
            return super.extra(TITLE_RES_ID_EXTRA, titleResId);
        }

        public SelectContactActivity_.IntentBuilder_ buttonResId(int buttonResId) {
            return super.extra(BUTTON_RES_ID_EXTRA, buttonResId);
        }

    }

}
