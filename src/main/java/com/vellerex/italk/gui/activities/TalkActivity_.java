/*
 * Completes TalkActivity with its wiring, using the AndroidAnnotations API. onCreate first runs
 * init_, which looks up the manager and helper instances, copies intent extras into fields and
 * then overlays saved state, so after a recreation the saved values win. Setting the content view
 * fires onViewChanged, which finds the coordinator layout and both fragments and then calls
 * baseAfterViews and afterViews, so those see injected fields. setIntent re-copies extras, and
 * several overridden methods re-post their base versions to the main thread. IntentBuilder_ builds
 * start intents whose extra keys match the constants read back here.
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
import com.vellerex.italk.gui.fragments.TalkFragmentContainer;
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

public final class TalkActivity_
    extends TalkActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; onSaveInstanceState uses the same
     * strings, e.g. "contactId".
     */
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String CONTACT_ID_EXTRA = "contactId";
    public final static String START_WITH_VIDEO_EXTRA = "startWithVideo";
    public final static String START_WITH_CHAT_EXTRA = "startWithChat";
    public final static String FOCUS_CHAT_MESSAGE_ID_EXTRA = "focusChatMessageId";
    public final static String IS_READ_ONLY_EXTRA = "isReadOnly";
    public final static String CONTACT_DISPLAY_NAME_EXTRA = "contactDisplayName";
    public final static String CONTACT_IMAGE_URI_EXTRA = "contactImageUri";
    /**
     * Collects the view-changed listeners registered during init_ and notifies them from each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier first makes the registerOnViewChangedListener call
        // in init_ land on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate so the view lookup and afterViews run only once every manager
        // and field has been injected.
        setContentView(R.layout.talk_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the view-changed listeners look up views through this activity; onViewChanged uses
        // it for the coordinator layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Resources are read before any view exists, since this runs ahead of super.onCreate and
        // setContentView.
        Resources resources_ = this.getResources();
        // Registers this activity so onViewChanged runs when the content view is set.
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
        removeContactDialogHelper = RemoveContactDialogHelper_.getInstance_(this, null);
        // Extras are copied before saved state is restored, so on recreation the saved values
        // replace the intent's; baseAfterInject then runs with both in place.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies the listeners, so onViewChanged and afterViews run again if the
        // content view is replaced later.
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

    public static TalkActivity_.IntentBuilder_ intent(Context context) {
        // Entry point for starting this screen, e.g.
        // TalkActivity_.intent(this).contactId(id).start() as openTalkActivity does.
        return new TalkActivity_.IntentBuilder_(context);
    }

    public static TalkActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TalkActivity_.IntentBuilder_(supportFragment);
    }

    public static TalkActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TalkActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        @SuppressWarnings("unchecked")
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        // findFragmentById returns null when no fragment has that id; TalkActivity guards against
        // that for the container in setNavigationGraph and onBackPressed.
        bottomNotificationFragment = ((BottomNotificationFragment) findSupportFragmentById(R.id.bottomNotificationFragment));
        talkFragmentContainer = ((TalkFragmentContainer) findSupportFragmentById(R.id.talkFragmentContainer));
        // Both fields must be assigned before afterViews, which sets the listener and applies the
        // navigation graph.
        baseAfterViews();
        afterViews();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        // Uses the support fragment manager, so only androidx fragments are found.
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Called from init_ at creation and from setIntent on each new intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras every field keeps its current value.
        if (extras_ == null) {
            return ;
        }
        // Only keys present in the bundle overwrite a field; a new intent carrying just contactId
        // leaves isReadOnly and the other fields as they were.
        if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
            showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
        }
        if (extras_.containsKey(CONTACT_ID_EXTRA)) {
            contactId = extras_.getString(CONTACT_ID_EXTRA);
        }
        if (extras_.containsKey(START_WITH_VIDEO_EXTRA)) {
            startWithVideo = extras_.getBoolean(START_WITH_VIDEO_EXTRA);
        }
        if (extras_.containsKey(START_WITH_CHAT_EXTRA)) {
            startWithChat = extras_.getBoolean(START_WITH_CHAT_EXTRA);
        }
        if (extras_.containsKey(FOCUS_CHAT_MESSAGE_ID_EXTRA)) {
            focusChatMessageId = extras_.getString(FOCUS_CHAT_MESSAGE_ID_EXTRA);
        }
        if (extras_.containsKey(IS_READ_ONLY_EXTRA)) {
            isReadOnly = extras_.getBoolean(IS_READ_ONLY_EXTRA);
        }
        if (extras_.containsKey(CONTACT_DISPLAY_NAME_EXTRA)) {
            contactDisplayName = extras_.getString(CONTACT_DISPLAY_NAME_EXTRA);
        }
        if (extras_.containsKey(CONTACT_IMAGE_URI_EXTRA)) {
            contactImageUri = extras_.getString(CONTACT_IMAGE_URI_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Calling the base first makes getIntent() return the new intent before the extras are
        // re-read, so TalkActivity.onNewIntent has fresh fields when it rebuilds the navigation
        // graph.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match those read in restoreSavedInstanceState_; a mismatch falls back to
        // false or null on restore.
        outState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
        outState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
        outState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
        outState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
        outState.putBoolean("showRecommendedUpdate", showRecommendedUpdate);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putString("contactId", contactId);
        outState.putBoolean("startWithVideo", startWithVideo);
        outState.putBoolean("startWithChat", startWithChat);
        outState.putString("focusChatMessageId", focusChatMessageId);
        outState.putBoolean("isReadOnly", isReadOnly);
        outState.putString("contactDisplayName", contactDisplayName);
        outState.putString("contactImageUri", contactImageUri);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the extras already injected stay.
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean and getString yield false and null for absent keys, so every field listed is
        // overwritten on restore.
        failedUpdateDialogDisplay = savedInstanceState.getBoolean("failedUpdateDialogDisplay");
        updateRecommendedDialogDisplay = savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
        updateStepDialogDisplay = savedInstanceState.getBoolean("updateStepDialogDisplay");
        updateReasonDialogDisplay = savedInstanceState.getBoolean("updateReasonDialogDisplay");
        showRecommendedUpdate = savedInstanceState.getBoolean("showRecommendedUpdate");
        firstLaunch = savedInstanceState.getBoolean("firstLaunch");
        contactId = savedInstanceState.getString("contactId");
        startWithVideo = savedInstanceState.getBoolean("startWithVideo");
        startWithChat = savedInstanceState.getBoolean("startWithChat");
        focusChatMessageId = savedInstanceState.getString("focusChatMessageId");
        isReadOnly = savedInstanceState.getBoolean("isReadOnly");
        contactDisplayName = savedInstanceState.getString("contactDisplayName");
        contactImageUri = savedInstanceState.getString("contactImageUri");
    }

    @Override
    protected void updateEmergencyBanner() {
        // UiThreadExecutor posts the base call to the main thread instead of running it inline,
        // even with a zero delay; the empty string is the task id.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // TalkActivity_.super calls the inherited implementation, not this override, so
                // the post does not loop.
                TalkActivity_.super.updateEmergencyBanner();
            }

        }, 0L);
    }

    @Override
    protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact,
            final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TalkActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact,
                        activeSpeakerDisplayName, transmissionType);
            }

        }, 0L);
    }

    @Override
    protected void dismissInAppNotification(final InAppNotification inAppNotification) {
        // Delayed by 4000 ms, so the notification is dismissed about four seconds after this is
        // called.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TalkActivity_.super.dismissInAppNotification(inAppNotification);
            }

        }, 4000L);
    }

    @Override
    protected void showLocationRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TalkActivity_.super.showLocationRequestDialog();
            }

        }, 0L);
    }

    @Override
    protected void showRemoveContactDialog(final Contact contactForRemove) {
        // The dialog is posted rather than shown inline, so the event handler in TalkActivity
        // returns before it appears.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TalkActivity_.super.showRemoveContactDialog(contactForRemove);
            }

        }, 0L);
    }

    /**
     * Fluent builder for intents that start TalkActivity_; each setter writes one extra under the
     * matching constant key and returns the builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TalkActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TalkActivity_.class);
        }

        /**
         * Fragment constructors take the context from fragment.getActivity() and keep the fragment
         * so results go back to it.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TalkActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TalkActivity_.class);
            fragment_ = fragment;
        }

        public TalkActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public TalkActivity_.IntentBuilder_ contactId(String contactId) {
            return super.extra(CONTACT_ID_EXTRA, contactId);
        }

        public TalkActivity_.IntentBuilder_ startWithVideo(boolean startWithVideo) {
            return super.extra(START_WITH_VIDEO_EXTRA, startWithVideo);
        }

        public TalkActivity_.IntentBuilder_ startWithChat(boolean startWithChat) {
            return super.extra(START_WITH_CHAT_EXTRA, startWithChat);
        }

        public TalkActivity_.IntentBuilder_ focusChatMessageId(String focusChatMessageId) {
            return super.extra(FOCUS_CHAT_MESSAGE_ID_EXTRA, focusChatMessageId);
        }

        public TalkActivity_.IntentBuilder_ isReadOnly(boolean isReadOnly) {
            return super.extra(IS_READ_ONLY_EXTRA, isReadOnly);
        }

        public TalkActivity_.IntentBuilder_ contactDisplayName(String contactDisplayName) {
            return super.extra(CONTACT_DISPLAY_NAME_EXTRA, contactDisplayName);
        }

        public TalkActivity_.IntentBuilder_ contactImageUri(String contactImageUri) {
            return super.extra(CONTACT_IMAGE_URI_EXTRA, contactImageUri);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks who starts the activity: the support fragment, then the platform fragment,
            // then an Activity context; any other context starts it without a result, so
            // requestCode is then unused.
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

    }

}
