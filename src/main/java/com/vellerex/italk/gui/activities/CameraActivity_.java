/*
 * Activity subclass that supplies what CameraActivity declares. It looks up the shared manager
 * instances, reads the intent extras into fields, and saves and restores the base class's dialog
 * flags. Once the layout is set, it binds each view field by id and then runs the base and camera
 * after-view setup. Methods meant for the main thread are overridden to hand the real call to
 * UiThreadExecutor, so timer and camera callbacks can invoke them from any thread. The nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, and it can start this
 * activity from an activity, a framework fragment or a support fragment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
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
import com.vellerex.italk.gui.views.widgets.CameraRecordButton;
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

public final class CameraActivity_ extends CameraActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys: the IntentBuilder_ setters write the same strings, so a value set there is found
     * here.
     */
    public final static String MESSAGE_EXTRA = "message";
    public final static String CHAT_CONVERSATION_ID_EXTRA = "chatConversationId";
    public final static String ATTACHED_MESSAGE_ID_EXTRA = "attachedMessageId";
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    /**
     * Notifier that gets this activity as a listener in init_ and fires onViewChanged whenever
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind BeanHolder, holding one instance per class key.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only while init_ and the base onCreate run, so listeners
        // registered then attach to it. The previous notifier is put back afterwards, so an outer
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and runs
        // afterViews. All of this happens inside onCreate, before onResume adds the click
        // listeners.
        setContentView(R.layout.activity_camera);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides, so a mismatch shows up as a
        // ClassCastException at the assignment, and a missing id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // This registration must come before any content is set, so the later setContentView
        // reaches this activity's onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
        // Each manager is fetched through its getInstance_ with this activity as context, before
        // extras and saved state are read.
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
        // Extras are read before saved state, so on recreation a saved showRecommendedUpdate
        // overrides the one in the intent. baseAfterInject then runs with all injected fields set.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    /**
     * Every setContentView variant notifies the listeners, so the view fields are rebound
     * whichever form is used.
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
     * Entry points for building a start intent from a context, a framework fragment or a support
     * fragment.
     */
    public static CameraActivity_.IntentBuilder_ intent(Context context) {
        return new CameraActivity_.IntentBuilder_(context);
    }

    public static CameraActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CameraActivity_.IntentBuilder_(supportFragment);
    }

    public static CameraActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CameraActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current layout. The base view is bound and
        // baseAfterViews runs before afterViews, so the camera setup finds both sets of views
        // ready.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        imageViewClose = ((ImageView) hasViews.internalFindViewById(R.id.imageViewClose));
        imageViewFlash = ((ImageView) hasViews.internalFindViewById(R.id.imageViewFlash));
        textViewRecordVideoTime = ((TextView) hasViews.internalFindViewById(R.id.textViewRecordVideoTime));
        relativeLayoutVideoRecordTime = ((View) hasViews.internalFindViewById(R.id.relativeLayoutVideoRecordTime));
        cameraRecordButton = ((CameraRecordButton) hasViews.internalFindViewById(R.id.cameraRecordButton));
        imageViewChangeCamera = ((ImageView) hasViews.internalFindViewById(R.id.imageViewChangeCamera));
        relativeLayoutButtonPart = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutButtonPart));
        mainContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainContent));
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Only keys present in the intent overwrite fields. Absent keys keep their current values,
        // and a null extras bundle changes nothing; for example, a new intent carrying only
        // message leaves chatConversationId as it was.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(CHAT_CONVERSATION_ID_EXTRA)) {
                chatConversationId = extras_.getString(CHAT_CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = extras_.getString(MESSAGE_EXTRA);
            }
            if (extras_.containsKey(ATTACHED_MESSAGE_ID_EXTRA)) {
                attachedMessageId = extras_.getString(ATTACHED_MESSAGE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras into the fields under the same keep-if-absent
        // rule.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves six base-class flags under keys that restoreSavedInstanceState_ reads back one for
        // one.
        super.onSaveInstanceState(outState);
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no bundle and the fields keep their defaults; a missing key
        // reads as false.
        if (savedInstanceState == null) {
            return ;
        }
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
    }

    @Override
    protected void updateEmergencyBanner() {
        // Runs the base method through UiThreadExecutor with a delay of 0, so it executes on the
        // main thread whichever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.updateEmergencyBanner();
            }

        }
        , 0);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        // The arguments are final so the queued task can pass them on to the base method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
            }

        }
        , 0);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification activeNotification) {
        // Same pattern with a delay of 4000 ms, so the notification is dismissed four seconds
        // after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.dismissInAppNotification(activeNotification);
            }

        }
        , 4000);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.showLocationRequestDialog();
            }

        }
        , 0);
    }

    @Override
    protected void updateVideoTime() {
        // Timer ticks call this from the timer thread. The label is set on the main thread and
        // reads videoRecordSeconds when the task runs, not when it was queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.updateVideoTime();
            }

        }
        , 0);
    }

    @Override
    protected void hideRelativeLayoutVideoRecordTime() {
        // Lets onMaxVideoSize be called off the main thread while the view change still happens on
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.hideRelativeLayoutVideoRecordTime();
            }

        }
        , 0);
    }

    @Override
    protected void resetCameraRecordButton() {
        // Lets the capture callbacks reset the record button from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CameraActivity_.super.resetCameraRecordButton();
            }

        }
        , 0);
    }

    /**
     * Builds the start intent for this activity; the two fragment fields record which kind of
     * fragment, if any, should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CameraActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CameraActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Fragment-based builders take their context from the fragment's activity.
            super(fragment.getActivity(), CameraActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CameraActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an activity context.
            // A plain context cannot receive a result, so it starts the activity normally and the
            // request code goes unused.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter stores one extra under the key that injectExtras_ looks for and returns the
         * builder for chaining.
         */
        public CameraActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra("showRecommendedUpdate", showRecommendedUpdate);
        }

        public CameraActivity_.IntentBuilder_ chatConversationId(String chatConversationId) {
            return super.extra("chatConversationId", chatConversationId);
        }

        public CameraActivity_.IntentBuilder_ message(String message) {
            return super.extra("message", message);
        }

        public CameraActivity_.IntentBuilder_ attachedMessageId(String attachedMessageId) {
            return super.extra("attachedMessageId", attachedMessageId);
        }

    }

}
