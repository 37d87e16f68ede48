/*
 * Prepares an AttachmentPreviewActivity before and after the parent's own lifecycle code runs.
 * onCreate installs this activity's OnViewChangedNotifier, runs init_ to fill manager fields,
 * intent extras and saved state, calls the parent onCreate, then sets the layout. Setting the
 * layout fires onViewChanged, which binds the view fields and calls baseAfterViews and then
 * afterViews. IntentBuilder_ writes extras under the same key constants that injectExtras_ reads.
 * Six overridden UI methods hand the parent implementation to UiThreadExecutor, one of them after
 * a 4000 ms delay.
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
import com.vellerex.italk.gui.managers.ChatManager_;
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
import com.pelberen.sdk.models.chat.ChatAttachmentType;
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

public final class AttachmentPreviewActivity_
    extends AttachmentPreviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters. A key changed on only one
     * side stops that value arriving. onSaveInstanceState and restoreSavedInstanceState_ use
     * string literals with the same text.
     */
    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String PREVIEW_FILE_PATH_EXTRA = "previewFilePath";
    public final static String CHAT_CONVERSATION_ID_EXTRA = "chatConversationId";
    public final static String CHAT_ATTACHMENT_TYPE_EXTRA = "chatAttachmentType";
    public final static String MESSAGE_EXTRA = "message";
    public final static String MESSAGE_LARGE_VIDEO_SIZE_EXTRA = "messageLargeVideoSize";
    public final static String ATTACHED_MESSAGE_ID_EXTRA = "attachedMessageId";
    /**
     * Holds the listeners registered during init_. Each setContentView override notifies them once
     * the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. There is one entry per class, and a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. This makes
        // the registerOnViewChangedListener call in init_ attach this activity to its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the parent's onCreate already sees the managers,
        // extras and restored fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so listeners registered after this point are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged. The view
        // fields stay unset until this line has run.
        setContentView(R.layout.activity_attachment_preview);
    }

    /**
     * Implements HasViews for onViewChanged. The generic return is an unchecked cast, so a layout
     * view of a different class than the target field fails with ClassCastException at the
     * assignment.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The order matters. Extras are read before the saved state is restored, so restored values
     * overwrite them. For example, an intent message of "hi" followed by a saved bundle whose
     * message was null leaves message null. baseAfterInject runs last so it sees every field
     * filled.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Converts the dimension resource to a whole number of pixels.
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
        this.chatManager = ChatManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
    }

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

    public static AttachmentPreviewActivity_.IntentBuilder_ intent(Context context) {
        return new AttachmentPreviewActivity_.IntentBuilder_(context);
    }

    public static AttachmentPreviewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AttachmentPreviewActivity_.IntentBuilder_(fragment);
    }

    public static AttachmentPreviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AttachmentPreviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an ID absent from the layout, leaving that field null. The
        // parent hook baseAfterViews runs before afterViews, so afterViews can rely on whatever
        // the base setup did.
        this.coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        this.imageViewMsgSendButton = hasViews.internalFindViewById(R.id.imageViewMsgSendButton);
        this.imageViewBack = hasViews.internalFindViewById(R.id.imageViewBack);
        this.imageViewRemove = hasViews.internalFindViewById(R.id.imageViewRemove);
        this.messageEditText = hasViews.internalFindViewById(R.id.messageEditText);
        this.placeHolder = hasViews.internalFindViewById(R.id.placeHolder);
        this.scrollView = hasViews.internalFindViewById(R.id.scrollView);
        this.relativeLayoutSendPart = hasViews.internalFindViewById(R.id.relativeLayoutSendPart);
        baseAfterViews();
        afterViews();
    }

    /**
     * Copies a value only when its key is present. An absent key leaves the field as it was, which
     * matters for the booleans because getBoolean would otherwise yield false. A null extras
     * bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                this.showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(PREVIEW_FILE_PATH_EXTRA)) {
                this.previewFilePath = extras_.getString(PREVIEW_FILE_PATH_EXTRA);
            }
            if (extras_.containsKey(CHAT_CONVERSATION_ID_EXTRA)) {
                this.chatConversationId = extras_.getString(CHAT_CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_ATTACHMENT_TYPE_EXTRA)) {
                // The cast throws ClassCastException if a Serializable of another type was stored
                // under this key.
                this.chatAttachmentType = ((ChatAttachmentType) extras_.getSerializable(CHAT_ATTACHMENT_TYPE_EXTRA));
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                this.message = extras_.getString(MESSAGE_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_LARGE_VIDEO_SIZE_EXTRA)) {
                this.messageLargeVideoSize = extras_.getBoolean(MESSAGE_LARGE_VIDEO_SIZE_EXTRA);
            }
            if (extras_.containsKey(ATTACHED_MESSAGE_ID_EXTRA)) {
                this.attachedMessageId = extras_.getString(ATTACHED_MESSAGE_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the new intent. Keys it contains overwrite the fields, while fields
     * whose keys are missing keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Writes every field, including null strings and a null attachment type. A restore therefore
     * always overwrites all twelve fields. The keys here must match restoreSavedInstanceState_
     * exactly.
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
        outState.putString("previewFilePath", previewFilePath);
        outState.putString("chatConversationId", chatConversationId);
        outState.putSerializable("chatAttachmentType", chatAttachmentType);
        outState.putString("message", message);
        outState.putBoolean("messageLargeVideoSize", messageLargeVideoSize);
        outState.putString("attachedMessageId", attachedMessageId);
    }

    /**
     * Returns on a fresh start, when there is no bundle, so values from the extras survive.
     * Otherwise each field is overwritten, and a missing key yields false or null.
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
        previewFilePath = savedInstanceState.getString("previewFilePath");
        chatConversationId = savedInstanceState.getString("chatConversationId");
        chatAttachmentType = ((ChatAttachmentType) savedInstanceState.getSerializable("chatAttachmentType"));
        message = savedInstanceState.getString("message");
        messageLargeVideoSize = savedInstanceState.getBoolean("messageLargeVideoSize");
        attachedMessageId = savedInstanceState.getString("attachedMessageId");
    }

    /**
     * Passes the parent implementation to UiThreadExecutor with no delay so it runs on the main
     * thread. Callers on other threads may use it, but they return without waiting for the banner
     * update.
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
     * Needed because inside the anonymous Runnable, super would refer to Runnable's superclass
     * rather than the parent activity.
     */
    private void superUpdateEmergencyBanner() {
        super.updateEmergencyBanner();
    }

    /**
     * The parameters are final so the Runnable can capture them and forward the same values on the
     * main thread.
     */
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
     * Delays the parent dismissal by 4000 ms on the main thread. A notification passed at time t
     * is dismissed about four seconds later, and this call returns at once.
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

    /**
     * Shows the parent's location request dialog on the main thread, as the other forwarding
     * overrides do.
     */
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
     * Runs the parent's send-button setup on the main thread, so it touches views only from that
     * thread.
     */
    @Override
    protected void initSendAttachmentButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superInitSendAttachmentButton();
            }

        }
        , 0);
    }

    private void superInitSendAttachmentButton() {
        super.initSendAttachmentButton();
    }

    /**
     * Shows the parent's unsupported-format dialog on the main thread.
     */
    @Override
    protected void showFileFormatNotSupportedDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superShowFileFormatNotSupportedDialog();
            }

        }
        , 0);
    }

    private void superShowFileFormatNotSupportedDialog() {
        super.showFileFormatNotSupportedDialog();
    }

    /**
     * Collects extras into an intent for this activity. It keeps the fragment it was built from so
     * that startForResult can deliver the result to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AttachmentPreviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AttachmentPreviewActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and records the fragment for startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AttachmentPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AttachmentPreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context.
         * Any other context, such as a Service, falls back to startActivity, where requestCode is
         * dropped and no result comes back.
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

        /**
         * Each setter stores one extra under its key constant and returns the builder for
         * chaining.
         */
        public AttachmentPreviewActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ previewFilePath(String previewFilePath) {
            return super.extra(PREVIEW_FILE_PATH_EXTRA, previewFilePath);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ chatConversationId(String chatConversationId) {
            return super.extra(CHAT_CONVERSATION_ID_EXTRA, chatConversationId);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ chatAttachmentType(ChatAttachmentType chatAttachmentType) {
            return super.extra(CHAT_ATTACHMENT_TYPE_EXTRA, chatAttachmentType);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ message(String message) {
            return super.extra(MESSAGE_EXTRA, message);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ messageLargeVideoSize(boolean messageLargeVideoSize) {
            return super.extra(MESSAGE_LARGE_VIDEO_SIZE_EXTRA, messageLargeVideoSize);
        }

        public AttachmentPreviewActivity_.IntentBuilder_ attachedMessageId(String attachedMessageId) {
            return super.extra(ATTACHED_MESSAGE_ID_EXTRA, attachedMessageId);
        }

    }

}
