/*
 * Base activity that the app's screens extend, wiring shared injected managers, hardware key
 * handling and EventBus-driven UI into the standard lifecycle. Injection hooks run first:
 * baseAfterInject fixes the display language and baseAfterViews checks permissions, demands a
 * CoordinatorLayout and creates the main-thread handler. The activity is registered on EventBus
 * between onStart and onStop, and its subscribers drive recreation on language change, in-app chat
 * and transmission banners, badge counts, the emergency status bar colour and update dialogs.
 * onPause records which update dialogs are open so onResume can show them again. dispatchKeyEvent
 * consumes push-to-talk and SOS keys and routes them to the voice and presence managers.
 */
package com.vellerex.italk.gui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UIDeviceLanguageChangeEvent;
import com.vellerex.italk.gui.events.UIEmergencyCallStateChangeEvent;
import com.vellerex.italk.gui.events.UIIncomingChatMessagesEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.events.UINewApplicationVersionEvent;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.events.UIOrganizationProfileLoadedEvent;
import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager;
import com.vellerex.italk.gui.managers.ContactImageManager;
import com.vellerex.italk.gui.managers.LanguageManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.KeyEventClickHelper;
import com.vellerex.italk.gui.views.helpers.ScreenSizeHelper;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotification;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotificationActiveSpeakerLayout;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotificationChatMessageLayout;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotificationLayout;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotificationStopTerminationLayout;
import com.vellerex.italk.MainApplication;
import com.vellerex.italk.service.models.LanguageType;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.common.SoundManager;
import com.pelberen.sdk.common.StatisticsReporter;
import com.pelberen.sdk.models.NotificationsType;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.services.chatService.events.ChatConversationsChangeEvent;

import java.util.List;
import java.util.Timer;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public class BaseActivity extends AppCompatActivity {
    /**
     * Tag for android.util.Log output in updateBadgeCounters.
     */
    private final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created on the main looper in baseAfterViews and used only by onWindowFocusChanged to post
     * its delayed drawer check.
     */
    private Handler handler;

    //******************************************************* Extras *******************************************************//
    @Extra
    boolean firstLaunch = true;

    //******************************************************* Views *******************************************************//
    @ViewById
    CoordinatorLayout coordinatorLayout;
    int emergency_banner_height;

    //******************************************************* Managers *******************************************************//
    @Bean
    LanguageManager languageManager;
    @Bean
    PermissionsManager permissionsManager;
    @Bean
    LocationManager locationManager;
    @Bean
    AddressBookManager addressBookManager;
    @Bean
    ApplicationVersionsManager applicationVersionsManager;
    @Bean
    UpdateVersionDialogsHelper updateVersionDialogsHelper;
    @Bean
    ActivityManager activityManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    ApplicationDataManager applicationDataManager;
    @Bean
    ContactImageManager contactImageManager;
    @Bean
    ServiceConnectionManager serviceConnectionManager;
    @Bean
    SoundManager soundManager;
    @Bean
    VoiceManager voiceManager;

    //******************************************************* Updates Dialogs *******************************************************//
    boolean failedUpdateDialogDisplay;
    /**
     * Together with failedUpdateDialogDisplay, these flags are captured in onPause from the dialog
     * helper and replayed in onResume, so an open update dialog comes back after the activity
     * returns; showRecommendedUpdate is a one-shot request that onResume clears at its end.
     */
    boolean updateStepDialogDisplay;
    boolean updateReasonDialogDisplay;
    boolean updateRecommendedDialogDisplay;
    boolean showRecommendedUpdate;

    private Timer emergencyCallDurationTimer;

    //******************************************************* Notifications *******************************************************//
    private InAppNotification activeSpeakerNotification;
    /**
     * Static, so it is shared by all instances in the process: once one activity shows the battery
     * toast, no other activity shows it again until the process restarts.
     */
    private static boolean showBatteryOptimizationWarning = true;

    //******************************************************* Status *******************************************************//
    protected LanguageType languageType;
    /**
     * Set in onStop and read and reset by the delayed runnable in onWindowFocusChanged to tell a
     * drawer pull apart from leaving the activity.
     */
    private boolean wasOnStopCalledAfterOnWindowFocusChanged;
    private boolean batteryOptimizationsIgnored;

    /**
     * Raw key codes compared in dispatchKeyEvent; several are honoured only when
     * Build.MANUFACTURER or Build.MODEL also matches.
     */
    private final int SAMSUNG_EXTERNAL_PTT = 1015;
    private final int BLACKVIEW_EXTERNAL_PTT = 276;
    private final int BLACKVIEW_EXTERNAL_SOS = 277;
    private final int VIDA_EXTERNAL_SOS = 281;
    private final int CAT_EXTERNAL_PTT = 27;
    private final int HEADPHONE_PTT = KeyEvent.KEYCODE_HEADSETHOOK;
    private final int HEADPHONE_PTT_2 = 228;

    /**
     * Turns external PTT key events into 0 for pressed or 1 for released; see handleExternalPtt.
     */
    private KeyEventClickHelper keyEventClickHelper;

    /**
     * The language captured here is the baseline that onRestart and the language events compare
     * against to decide whether to recreate.
     */
    @AfterInject
    protected void baseAfterInject() {
        languageType = languageManager.getDisplayLanguage();

        // Runs in the injection phase, before @AfterViews, so the language is set before the
        // view-related setup.
        languageManager.setLanguage(this);

        keyEventClickHelper = new KeyEventClickHelper();
    }

    @AfterViews
    protected void baseAfterViews() {

        // Requests permissions unless the only gap is a single missing entry while battery
        // optimizations are not ignored: with 0 missing nothing happens, 1 missing and not
        // ignoring skips, 1 missing and ignoring requests, 2 or more always request. If
        // requestPermissions returns true, the activity finishes and the remaining setup below is
        // skipped.
        if (permissionsManager.getMissedPermissionsWithoutLocation(permissionsManager.isIgnoringBatteryOptimizations(this)).length != 0) {
            if (permissionsManager.getMissedPermissionsWithoutLocation(permissionsManager.isIgnoringBatteryOptimizations(this)).length != 1 ||
                    permissionsManager.isIgnoringBatteryOptimizations(this)) {
                if (permissionsManager.requestPermissions(this)) {
                    finish();
                    return;
                }
            }
        }

        // firstLaunch ends up false whenever the battery permission request returns true, and true
        // otherwise.
        firstLaunch = !permissionsManager.requestButteryPermissions(this, firstLaunch);

        // Subclasses must include a view with id coordinatorLayout; it is the parent for the
        // active-speaker notifications.
        if (coordinatorLayout == null) {
            throw new RuntimeException("Users activities inherit from BaseActivity need to have a CoordinatorLayout");
        }

        handler = new Handler(Looper.getMainLooper());

        // While this activity is in front, the hardware volume keys adjust the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If language type is different refresh activity for recreate activity in the new language.
        if (languageType != languageManager.getDisplayLanguage()) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this screen as a client of the service connection every time it resumes.
        if (serviceConnectionManager != null) {
            serviceConnectionManager.registerClient();
        }

        // Annotated @Background, so the badge work runs off the UI thread.
        updateBadgeCounters();

        // A mandatory update that the user has not delayed takes priority; the recommended dialog
        // is shown only when no mandatory one applies, either because it was open at pause or
        // because it was requested.
        if (applicationVersionsManager.isMandatoryUpdate() && !applicationVersionsManager.getUserDelayedMandatoryUpdate()) {
            updateVersionDialogsHelper.showDialogMandatoryUpdateVersion(
                    this,
                    applicationVersionsManager.getUserCanDelayMandatoryUpdate(),
                    false);
        } else if (updateRecommendedDialogDisplay || showRecommendedUpdate) {
            updateVersionDialogsHelper.showDialogRecommendedUpgradeVersion(this);
        }

        if (updateStepDialogDisplay) {
            updateVersionDialogsHelper.showDialogDownloadUpdateSteps(this);
        }

        if (failedUpdateDialogDisplay) {
            updateVersionDialogsHelper.showDialogAccessFailed(this, applicationVersionsManager.isMandatoryUpdate());
        }

        if (updateReasonDialogDisplay) {
            updateVersionDialogsHelper.showDialogUpdateReasons(this);
        }

        updateEmergencyBanner();

        // Reset after the check above so a recommended-update request is honoured on one resume
        // only.
        showRecommendedUpdate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Snapshot of the open update dialogs, replayed by the flags in onResume.
        failedUpdateDialogDisplay = updateVersionDialogsHelper.dialogAccessFailedVersionIsShowing();
        updateStepDialogDisplay = updateVersionDialogsHelper.dialogDownloadUpdateStepsIsShowing();
        updateRecommendedDialogDisplay = updateVersionDialogsHelper.dialogRecommendedUpgradeVersionIsShowing();
        updateReasonDialogDisplay = updateVersionDialogsHelper.dialogUpdateReasonsIsShowing();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribers get events only between onStart and onStop; sticky subscribers also get the
        // last sticky event at this registration.
        EventBus.getDefault().register(this);

        // The isPortraitOnly resource value decides, per resource configuration, whether
        // orientation is locked.
        if (getResources().getBoolean(R.bool.isPortraitOnly)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStop() {
        // Set before the delayed runnable posted on focus loss runs, so that runnable does not
        // treat leaving the activity as a drawer opening.
        wasOnStopCalledAfterOnWindowFocusChanged = true;

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases bitmaps held for this activity by the image manager, then asks the VM to
        // collect garbage.
        if (contactImageManager != null) {
            contactImageManager.cleanBitmaps(this);
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When statistics reporting is enabled, reports a screen view under the concrete subclass
        // name, such as StartActivity.
        if (settingsManager != null && settingsManager.IsReportStatistics()) {
            StatisticsReporter.reportScreenView(this.getClass().getSimpleName());
        }
    }

    /**
     * Navigates only when the current destination declares action resId, so a second tap after
     * navigation already moved on is ignored rather than crashing; any exception from navigate is
     * logged and swallowed.
     */
    protected void safeNavigate(NavController navController, int resId, Bundle args) {
        try {
            if (navController != null && navController.getCurrentDestination() != null && navController.getCurrentDestination().getAction(resId) != null) {
                navController.navigate(resId, args);
            }
        } catch (Exception ex) {
            Logger.error(this.getClass().getSimpleName(), "safeNavigate(NavController navController) exception", ex);
        }
    }

    /**
     * Hook for subclasses, called by onWindowFocusChanged when focus loss is judged to be the
     * notification drawer.
     */
    protected void onNotificationDrawerOpen() {
    }

    /**
     * Returns 0 when no service is bound; otherwise asks the chat service for its unread total.
     */
    protected int getChatUnreadMessages() {
        if (serviceConnectionManager != null && serviceConnectionManager.getBoundService() != null) {
            return serviceConnectionManager.getBoundService().getChatService().getUnreadMessagesCount();
        }

        return 0;
    }

    @Background
    protected void updateBadgeCounters() {
        // The badge is updated only when messaging is enabled in settings and the screen size
        // allows messaging; ShortcutBadger's applyCountOrThrow throws when the launcher has no
        // badge support, and that is logged.
        if (settingsManager != null && settingsManager.getSettingsModel() != null && settingsManager.getSettingsModel().getEnableMessaging() && ScreenSizeHelper.isMessagingEnabledByScreenSize(MainApplication.getContext())) {
            int unreadMessagesCount = getChatUnreadMessages();

            try {
                ShortcutBadger.applyCountOrThrow(this, unreadMessagesCount);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * The action argument is ignored; this only calls finish().
     */
    protected void finish(String action) {
        finish();
    }

    // Focus lost without a following onStop is treated as the notification drawer being opened
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // After losing focus, waits 1000 ms: if onStop ran in that second the activity was
            // left, otherwise the drawer hook fires. The flag is reset either way so the next
            // focus loss starts clean.
            handler.postDelayed(() -> {
                if (!wasOnStopCalledAfterOnWindowFocusChanged) {
                    onNotificationDrawerOpen();
                }

                wasOnStopCalledAfterOnWindowFocusChanged = false;
            }, 1000);
        }

        super.onWindowFocusChanged(hasFocus);

        // On API 23 and up, warns once per process, via the static flag, when battery
        // optimizations are not ignored.
        if (hasFocus && showBatteryOptimizationWarning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            batteryOptimizationsIgnored = permissionsManager.isIgnoringBatteryOptimizations(this);

            if (!batteryOptimizationsIgnored) {
                Toast.makeText(this, getString(R.string.toast_app_performance_in_doze_mode), Toast.LENGTH_LONG).show();
                showBatteryOptimizationWarning = false;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Order matters: the headset hook key is checked first, then the SOS keys, then the PTT
        // keys; a matched key is always consumed with true, so default handling such as media
        // button behaviour never sees it. Unmatched keys go to super.
        if (event.getKeyCode() == HEADPHONE_PTT) {
            return handleHeadphonePtt(event);

        } else if ((Build.MANUFACTURER.equalsIgnoreCase("Brand") && event.getKeyCode() == BLACKVIEW_EXTERNAL_SOS) ||
                (Build.MANUFACTURER.equalsIgnoreCase("GQ3037") && event.getKeyCode() == VIDA_EXTERNAL_SOS)) {
            return handleEmergencyButton(event);

        } else if ((Build.MANUFACTURER.equalsIgnoreCase("BullittGroupLimited") && event.getKeyCode() == CAT_EXTERNAL_PTT)
                || (Build.MANUFACTURER.equalsIgnoreCase("Brand") && event.getKeyCode() == BLACKVIEW_EXTERNAL_PTT)
                || (event.getKeyCode() == SAMSUNG_EXTERNAL_PTT && !TextUtils.equals(Build.MODEL, "SM-G715FN"))
                || (event.getKeyCode() == HEADPHONE_PTT_2 && !Build.MANUFACTURER.equalsIgnoreCase("uniden"))) {
            return handleExternalPtt(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * In-app PTT/PTV banners are shown only for notification types listed in
     * ENABLED_IN_APP_NOTIFICATIONS_TYPES.
     */
    private boolean isInAppPttPtvNotificationsEnabled() {
        return NotificationsType.ENABLED_IN_APP_NOTIFICATIONS_TYPES.contains(settingsManager.getPttPtvNotificationsType());
    }

    /**
     * Same rule as above, applied to the chat notification type.
     */
    private boolean isInAppChatsNotificationsEnabled() {
        return NotificationsType.ENABLED_IN_APP_NOTIFICATIONS_TYPES.contains(settingsManager.getChatsNotificationsType());
    }

    private boolean handleEmergencyButton(KeyEvent event) {
        // if SOS is disabled, consume the key without acting on it
        if (!applicationDataManager.isEnabledSOS()){
            return true;
        }

        // startTracking lets the framework track a long press; acting only at repeat count 0 sets
        // emergency presence once, even though a held key sends repeated ACTION_DOWN events.
        if (event.getAction() == KeyEvent.ACTION_DOWN && applicationDataManager != null) {
            event.startTracking();
            if (event.getRepeatCount() == 0) {
                applicationDataManager.setMyPresenceMode(PresenceMode.emergency);
            }
        }
        return true;
    }

    private boolean handleHeadphonePtt(KeyEvent event) {
        // With the lock-button setting on, each key release toggles PTT on all calls; press events
        // and the setting-off case are consumed without action.
        if (settingsManager.getSettingsModel().isPttEarphonesLockButton()) {
            if (event.getAction() == KeyEvent.ACTION_UP && voiceManager != null) {
                voiceManager.toggleAllCallsPtt();
            }
            return true;
        } else {
            return true; // consume the KeyEvent but ignore it
        }
    }

    private boolean handleExternalPtt(KeyEvent event) {
        if (voiceManager != null) {
            // 0: pressed, 1: released
            int result = keyEventClickHelper.handleKeyEvent(event);
            // Results other than 0 or 1 leave the PTT state unchanged, but the key is still
            // consumed.
            if (result == 0) {
                voiceManager.externalPttIsPressed(true);
            } else if (result == 1) {
                voiceManager.externalPttIsPressed(false);
            }
        }
        return true;
    }

    /**
     * One message gets a detailed banner with sender and text; several messages get a count banner
     * whose click target depends on whether they share one conversation.
     */
    private void sendChatInAppNotification(List<ChatMessage> chatMessages) {
        if (chatMessages == null || chatMessages.size() == 0) {
            return;
        }

        if (chatMessages.size() == 1) {
            Contact chatContact = null;
            ChatMessage chatMessage = chatMessages.get(0);

            // With an empty participant id or no contact in the address book, the method returns
            // before showing a banner or playing the sound.
            if (!chatMessage.getChatConversation().getParticipantId().isEmpty()) {
                chatContact = addressBookManager.getContact(chatMessage.getChatConversation().getParticipantId());
            }

            if (chatContact == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            String groupFromDisplayName = "";
            String messageIcon = "";
            String chatMessageString;

            // For group chats the sender's address-book name is preferred over the name carried by
            // the message, and it becomes a "Name: " prefix; an empty name gives no prefix.
            if (chatContact instanceof Group) {
                Contact contact = addressBookManager.getContact(chatMessage.getFromId());
                String fromDisplayName;
                if (contact != null) {
                    fromDisplayName = contact.getDisplayName();
                } else {
                    fromDisplayName = chatMessage.getFromDisplayName();
                }

                groupFromDisplayName = !TextUtils.isEmpty(fromDisplayName) ? String.format("%s: ", fromDisplayName) : "";
            }

            // A plain message uses its text as is; an attachment gets an icon chosen by type, and
            // any type not listed in the switch leaves the icon empty.
            if (chatMessage.getChatAttachment() == null) {
                chatMessageString = chatMessage.getMessage();
            } else {
                switch (chatMessage.getChatAttachment().getChatAttachmentType()) {
                    case png:
                    case jpg:
                    case jpeg:
                        messageIcon = "\uD83D\uDCF7";
                        break;
                    case mp4:
                    case _3gp:
                        messageIcon = "\uD83D\uDCF9";
                        break;
                    case mp3:
                        messageIcon = "\uD83C\uDFA4";
                        break;
                    case doc:
                    case pdf:
                    case ppt:
                    case xls:
                    case txt:
                    case gif:
                    case docx:
                    case pptx:
                    case xlsx:
                        messageIcon = "\uD83D\uDCC4";
                        break;
                    case location:
                        messageIcon = "\uD83D\uDCCC";
                        break;
                }

                // An empty or whitespace-only caption falls back to the attachment type's display
                // name, giving "<icon> <type name>"; otherwise the result is "<icon> <caption>".
                chatMessageString = TextUtils.isEmpty(chatMessage.getMessage()) ? String.format("%s %s", messageIcon, chatMessage.getChatAttachment().getChatAttachmentType().getDisplayName())
                        : String.format("%s %s", messageIcon, chatMessage.getMessage().trim().isEmpty() ? chatMessage.getChatAttachment().getChatAttachmentType().getDisplayName() : chatMessage.getMessage());
            }

            builder.append(groupFromDisplayName);
            builder.append(chatMessageString);

            Spannable finalTextRe = new SpannableString(builder);
            // Bolds only the sender prefix; for one-to-one chats the prefix length is 0, so the
            // span covers nothing.
            finalTextRe.setSpan(new StyleSpan(Typeface.BOLD), 0, groupFromDisplayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            InAppNotificationChatMessageLayout layout = (InAppNotificationChatMessageLayout) LayoutInflater.from(this).inflate(R.layout.in_app_chat_message_view, InAppNotification.findSuitableParent(findViewById(android.R.id.content)), false);

            layout.setLayout(chatContact, finalTextRe, chatContact.getDisplayName());

            // Shown for 4000 ms, anchored on the activity's content view.
            InAppNotification.make(findViewById(android.R.id.content), layout, 4000).show();

            // Tapping opens the conversation's TalkActivity directly in chat mode.
            layout.setOnClickListener(v -> TalkActivity_.intent(BaseActivity.this).contactId(chatMessage.getChatConversation().getParticipantId()).startWithChat(true).start());
        } else {
            Contact contact = null;

            InAppNotificationChatMessageLayout layoutView = (InAppNotificationChatMessageLayout) LayoutInflater.from(this).inflate(R.layout.in_app_chat_message_view, InAppNotification.findSuitableParent(findViewById(android.R.id.content)), false);

            // The count overload is used for several messages; the sender and text are not shown.
            layoutView.setLayout(chatMessages.size()); //if there are more than one chat message

            InAppNotification.make(findViewById(android.R.id.content), layoutView, 4000).show();

            String firstChatConversationId = chatMessages.get(0).getChatConversationId();
            // true only when the first conversation id is set and all messages share it
            boolean sameChatConversationIds = !TextUtils.isEmpty(firstChatConversationId);
            if (sameChatConversationIds) {
                for (ChatMessage message : chatMessages) {
                    if (!TextUtils.equals(firstChatConversationId, message.getChatConversationId())) {
                        sameChatConversationIds = false;
                        break;
                    }
                }
            }

            ChatMessage chatMessage = chatMessages.get(0);

            if (!chatMessage.getChatConversation().getParticipantId().isEmpty()) {
                contact = addressBookManager.getContact(chatMessage.getChatConversation().getParticipantId());
            }

            // Opens the chat only when all messages share one conversation and its participant
            // resolves to a contact; otherwise opens StartActivity on the recent tab.
            if (sameChatConversationIds && chatMessages.get(0).getChatConversation() != null && contact != null) {
                layoutView.setOnClickListener(v -> TalkActivity_.intent(BaseActivity.this).contactId(chatMessages.get(0).getChatConversation().getParticipantId()).startWithChat(true).start());
            } else {
                layoutView.setOnClickListener(v -> StartActivity_.intent(this).selectTabExtra(StartActivity.MainTabs.recent).start());
            }
        }

        // The sound plays after either banner branch, unless the user's presence is DND or
        // standby.
        if (soundManager != null && !applicationDataManager.getMyPresence().isDND() && !applicationDataManager.getMyPresence().isStandby()) {
            soundManager.doSoundNotification();
        }
    }

    protected void updateEmergencyBanner() {
        // EmergencyModeActivity keeps its own status bar colour, so the banner colour is never
        // applied there.
        if (this instanceof EmergencyModeActivity) {
            return;
        }

        setStatusBarColor(applicationDataManager.isInEmergencyCallMode());
    }

    @UiThread
    protected void sendContactTransmissionChangeInAppNotification(String contactId, Contact parentContact, String displayName, TransmissionType transmissionType) {
        if (!TextUtils.isEmpty(contactId) && addressBookManager != null) {
            Contact activeSpeakerContact = addressBookManager.getContact(contactId);
            if (activeSpeakerContact == null) {
                return;
            }

            if (!isInAppPttPtvNotificationsEnabled()) {
                return;
            }

            // The intent is built before the layout so the click listener can start TalkActivity
            // for this contact without chat.
            Intent intent = TalkActivity_.intent(getBaseContext()).contactId(contactId).startWithChat(false).get();

            InAppNotificationLayout layoutView;

            // Interrupted stop types get the termination layout; every other type gets the
            // active-speaker layout with both contacts and the display name.
            if (transmissionType == TransmissionType.StoppedInterruptedAudio || transmissionType == TransmissionType.StoppedInterruptedVideo) {
                layoutView = (InAppNotificationStopTerminationLayout) LayoutInflater
                        .from(this)
                        .inflate(R.layout.in_app_stop_termination_view, InAppNotification.findSuitableParent(findViewById(android.R.id.content)), false);

                ((InAppNotificationStopTerminationLayout) layoutView).setLayout(transmissionType);

            } else {
                layoutView = (InAppNotificationActiveSpeakerLayout) LayoutInflater
                        .from(this)
                        .inflate(R.layout.in_app_active_speaker_view, InAppNotification.findSuitableParent(findViewById(android.R.id.content)), false);

                ((InAppNotificationActiveSpeakerLayout) layoutView).setLayout(activeSpeakerContact, parentContact, displayName, transmissionType);
            }

            InAppNotification activeSpeakerNotification = InAppNotification.make(
                    coordinatorLayout,
                    layoutView,
                    -2);
            // Kept in the field so the transmission-end branch of the
            // UIContactTransmissionChangeEvent handler can dismiss it later.
            this.activeSpeakerNotification = activeSpeakerNotification;
            activeSpeakerNotification.show();
            // A tap opens the talk screen and dismisses the banner.
            layoutView.setOnClickListener(view -> {
                startActivity(intent);
                activeSpeakerNotification.dismiss();
            });
        }
    }

    @UiThread
    protected void dismissInAppNotification(InAppNotification inAppNotification) {
        // Runs on the UI thread via @UiThread, so subscribers on any thread can call it.
        inAppNotification.dismiss();
    }

    /**
     * Show a dialog to the user asking him to activate location service.
     */
    protected void showLocationRequestDialog() {
        locationManager.showLocationActivationDialog(this);
    }

    protected void replaceFragment(int fragmentContainer, Fragment fragment) {
        // Each fragment helper commits immediately with commit().
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer, fragment).commit();
    }

    protected void replaceFragment(int fragmentContainer, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer, fragment, tag).commit();
    }

    protected void addFragment(int fragmentContainer, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(fragmentContainer, fragment, tag).commit();
    }

    protected void setStatusBarColor(boolean inEmergency) {
        int color = getBannerColor(inEmergency);
        Window window = getWindow();

        if (window == null) {
            return;
        }

        // The translucent flag must be cleared and the system bar background flag added for
        // setStatusBarColor to take effect; the colour call itself needs API 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    protected int getBannerColor(boolean inEmergency) {
        // Example: inEmergency true in a normal screen gives app_emergency; in
        // EmergencyModeActivity, or when false, it gives wb_bg_medium.
        return inEmergency && !(this instanceof EmergencyModeActivity) ? R.color.app_emergency : R.color.wb_bg_medium;
    }

    //******************************************************* Events *******************************************************//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatConversationsChangeEvent event) {
        // Any change in conversations may change the unread total, so the badge is recomputed.
        updateBadgeCounters();
    }

    // Recreate when the settings change the display language.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UISettingsChangedEvent event) {
        // Recreates only when the captured language differs from both the new settings language
        // and the current display language.
        if (languageType != event.getNewSettingsModel().getLanguage() &&
                languageType != languageManager.getDisplayLanguage()) {
            recreate();
        }
    }

    @Subscribe
    public void onEvent(UIChangeDeviceLocationModeEvent event) {
        // This handler runs in posting mode; it removes the sticky copy and cancels delivery so
        // lower-priority subscribers do not receive the event.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().cancelEventDelivery(event);
    }

    // Recreate when a device language change leaves a different display language.
    @Subscribe(sticky = true, priority = 10)
    public void onEvent(UIDeviceLanguageChangeEvent event) {
        // Priority 10 puts this handler ahead of default-priority subscribers on the same thread.
        if (languageType != languageManager.getDisplayLanguage()) {
            recreate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(UIContactTransmissionChangeEvent event) {
        // Events without a contact id are ignored entirely, so they never dismiss an existing
        // banner.
        if (TextUtils.isEmpty(event.getContactId())) {
            return;
        }

        // Outgoing transmissions, or a missing or None type, end the active-speaker banner if it
        // is shown or queued, and no new banner is made.
        if (!event.isIncoming() || (event.getTransmissionType() == null || event.getTransmissionType() == TransmissionType.None)){
            if (activeSpeakerNotification != null && activeSpeakerNotification.isShownOrQueued()) {
                dismissInAppNotification(activeSpeakerNotification);
            }

            return;
        }

        // The active contact becomes the parent contact; when it is not in the address book, the
        // event's display name is used instead.
        Contact contact = addressBookManager.getContact(event.getActiveContactId());
        sendContactTransmissionChangeInAppNotification(
            event.getContactId(),
            contact,
            (contact != null) ? contact.getDisplayName() : event.getActiveContactDisplayName(),
            event.getTransmissionType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(UIIncomingChatMessagesEvent event) {
        // The badge is refreshed before the checks below, so it updates even when no banner is
        // shown.
        updateBadgeCounters();

        if (event.chatMessages == null || event.chatMessages.size() == 0) {
            return;
        }

        ChatMessage chatMessage = event.chatMessages.get(0);

        // Only the first message's conversation is checked; a list whose first participant is
        // unknown produces no banner.
        if (chatMessage.getChatConversation().getParticipantId().isEmpty()) {
            return;
        }

        if (addressBookManager.getContact(chatMessage.getChatConversation().getParticipantId()) == null) {
            return;
        }

        if (isInAppChatsNotificationsEnabled()) {
            sendChatInAppNotification(event.chatMessages);
        }
    }

    @Subscribe
    public void onEvent(UIOnLoginStateChangeEvent event) {
        Logger.debug("BaseActivity", "UIOnLoginStateChangeEvent (BaseActivity): loginState = " + event.getState().name());
        // A logout from any screen opens the OTP screen.
        if (event.getState() == LoginState.LoggedOut) {
            OtpActivity_.intent(this).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UINewApplicationVersionEvent event) {
        // The sticky event is removed first, so later activities do not receive the same version
        // status again when they register.
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.getVersionStatus()) {
            case UPGRADE_AVAILABLE:
                updateVersionDialogsHelper.showDialogRecommendedUpgradeVersion(this);
                break;
            case OUT_DATED:
                updateVersionDialogsHelper.showDialogMandatoryUpdateVersion(this, event.isUserCanDelay(), event.isAfterDelay());
                break;
            // An up-to-date status closes any update dialog still open.
            case UP_TO_DATE:
                updateVersionDialogsHelper.closeAllUpdateDialogs();
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent event) {
        // Changes into or out of emergency presence refresh the status bar colour; leaving DND for
        // a connected presence shows an online toast.
        if (event.previousPresence.isEmergency() || event.presence.isEmergency()) {
            updateEmergencyBanner();
        }

        if (event.previousPresence.isDND() && !event.presence.isDND() && event.presence.isConnected()) {
            Toast.makeText(this, R.string.presence_change_to_online, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onEvent(UIEmergencyCallStateChangeEvent event) {
        // Emergency call state also sets the status bar colour through isInEmergencyCallMode.
        updateEmergencyBanner();
    }

    @Subscribe(priority = 9, threadMode = ThreadMode.MAIN)
    public void onEvent(UIOrganizationProfileLoadedEvent event) {
        // Any loaded organization profile recreates the activity so its views are rebuilt.
        recreate();
    }
}
