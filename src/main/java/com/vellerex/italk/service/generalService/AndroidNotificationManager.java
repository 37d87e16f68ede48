/*
 * Builds the app's system notifications and posts them through one NotificationManager, into five
 * channels that afterInject creates on Android O and later. Transmission and missed notifications
 * are posted per contact, and chat notifications per conversation, each with the id as tag under a
 * shared numeric id. The tags are remembered, so cleanUserNotifications can cancel all of them
 * together. The tag lists, the missed counts and the active PTT name are read and changed only
 * while holding this object's monitor. The fields are assigned from outside, and all of them
 * except contactImageManager are used without null checks, so they must be set before any post.
 */
package com.vellerex.italk.service.generalService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.EmergencyModeActivity_;
import com.vellerex.italk.gui.activities.SplashActivity_;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.managers.ContactImageManager;
import com.vellerex.italk.service.models.NotificationMediaType;
import com.vellerex.italk.service.receiver.AndroidNotificationReceiver_;
import com.pelberen.sdk.models.VersionStatus;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.services.chatService.ChatService;
import com.pelberen.sdk.services.contactsService.ContactsService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service's notifications: the foreground notification (showing the active PTT contact),
 * incoming and missed transmissions, chat messages, emergency countdown and state, and software
 * updates. Per-contact and per-conversation notifications are posted under the contact or
 * conversation id as tag, so each can be replaced and removed alone.
 */
public class AndroidNotificationManager {
    private static final String LOG_TAG = AndroidNotificationManager.class.getSimpleName();

    /**
     * Ids 1 to 5 belong to single notifications. Ids 10 to 12 are reused with a contact or
     * conversation tag, because the system keys a notification by tag and id together.
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 1;
    public static final int EMERGENCY_SOON_NOTIFICATION_ID = 2;
    public static final int EMERGENCY_NOTIFICATION_ID = 3;
    public static final int EMERGENCY_CANCELED_NOTIFICATION_ID = 4;
    private static final int UPDATE_SOFTWARE_NOTIFICATION_ID = 5;
    private static final int TRANSMISSION_NOTIFICATION_ID = 10;
    private static final int MISSED_COMMUNICATION_NOTIFICATION_ID = 11;
    private static final int CHAT_NOTIFICATION_ID = 12;

    /**
     * The system keeps a channel once it exists, and importance changes made here later do not
     * apply to a channel already created.
     */
    private static final String CHANNEL_SERVICE = "service_channel";
    private static final String CHANNEL_PTT = "ptt_channel";
    private static final String CHANNEL_CHAT = "chat_channel";
    private static final String CHANNEL_EMERGENCY = "emergency_channel";
    private static final String CHANNEL_UPDATES = "updates_channel";

    /**
     * The inbox style shows at most this many of a conversation's last messages.
     */
    private static final int MAX_CHAT_LINES = 5;

    NotificationManager notificationManager;
    ContactImageManager contactImageManager;
    ContactsService contactsService;
    ChatService chatService;
    SensorProximityManager sensorProximityManager;
    Context context;

    /**
     * Null means no active PTT contact, and the plain "running" text is shown.
     */
    private String activePttDisplayName = null;

    /**
     * These are the tags this class has posted. NotificationManager.cancel(id) without a tag
     * cannot reach tagged notifications, so cleanup needs the tag of each one. The contains checks
     * before each add keep every tag in a list only once.
     */
    private final List<String> transmissionTags = new ArrayList<>();
    /**
     * Missed count per contact id, kept from the first miss until cancelMissed removes it. It also
     * tells whether a missed notification may be showing.
     */
    private final Map<String, Integer> missedCommunicationCounts = new HashMap<>();
    private final List<String> chatTags = new ArrayList<>();

    public void afterInject() {
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            createChannel(CHANNEL_SERVICE, R.string.service_channel_service_name, NotificationManager.IMPORTANCE_LOW);
            createChannel(CHANNEL_PTT, R.string.service_channel_ptt_name, NotificationManager.IMPORTANCE_HIGH);
            createChannel(CHANNEL_CHAT, R.string.service_channel_chat_name, NotificationManager.IMPORTANCE_HIGH);
            createChannel(CHANNEL_EMERGENCY, R.string.service_channel_emergency_name, NotificationManager.IMPORTANCE_HIGH);
            createChannel(CHANNEL_UPDATES, R.string.service_channel_updates_name, NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    private void createChannel(String id, int nameRes, int importance) {
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), importance);
        // Only the low-importance service channel hides the launcher badge, so its ongoing
        // notification adds no badge.
        if (importance == NotificationManager.IMPORTANCE_LOW) {
            channel.setShowBadge(false);
        }
        notificationManager.createNotificationChannel(channel);
    }

    //
    // Foreground and active PTT
    //

    public Notification getForegroundServiceNotification(Context context) {
        String text;
        // Reads the name while holding the monitor under which updateActivePtt writes it, so the
        // text shows the latest value.
        synchronized (this) {
            text = TextUtils.isEmpty(activePttDisplayName)
                    ? context.getString(R.string.service_notification_running)
                    : context.getString(R.string.service_notification_active_ptt, activePttDisplayName);
        }
        // The notification is ongoing, shows no time and alerts only the first time it appears,
        // since it is posted again each time the active PTT changes.
        return new NotificationCompat.Builder(context, CHANNEL_SERVICE)
                .setSmallIcon(R.drawable.service_ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(openAppIntent(context))
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }

    /**
     * Shows the active PTT contact in the foreground notification while logged in; otherwise the
     * notification returns to its plain text.
     */
    public void updateActivePtt(Context context, Contact contact, boolean isLoggedIn) {
        synchronized (this) {
            activePttDisplayName = isLoggedIn && contact != null ? contact.getDisplayName() : null;
        }
        // Posting again under the same id replaces the foreground notification in place instead of
        // adding a second one.
        notificationManager.notify(FOREGROUND_NOTIFICATION_ID, getForegroundServiceNotification(context));
    }

    //
    // Transmissions
    //

    public void sendContactTransmissionChangeNotification(Context context, Contact contact, String activeContactId, String activeContactDisplayName,
                                                          String color, NotificationMediaType mediaType, boolean isEmergencyPtt,
                                                          boolean isInterrupted, boolean isOpenScreenEnabled) {
        String contactId = contact.getId();
        // For a group, the active speaker's name is used when known: group "Team" with speaker "A"
        // reads as A talking, under the title Team. Otherwise the contact's own name is used.
        String speaker = contact instanceof Group && !TextUtils.isEmpty(activeContactDisplayName)
                ? activeContactDisplayName : contact.getDisplayName();
        String text;
        // The first matching case wins: emergency over interrupted, interrupted over video, with
        // the talking text as the default.
        if (isEmergencyPtt) {
            text = context.getString(R.string.service_notification_emergency_ptt, speaker);
        } else if (isInterrupted) {
            text = context.getString(R.string.service_notification_interrupted, speaker);
        } else if (mediaType == NotificationMediaType.Video) {
            text = context.getString(R.string.service_notification_is_sending_video, speaker);
        } else {
            text = context.getString(R.string.service_notification_is_talking, speaker);
        }

        // Emergency PTT goes to the emergency channel, so it follows that channel's sound and
        // importance settings rather than the PTT channel's.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isEmergencyPtt ? CHANNEL_EMERGENCY : CHANNEL_PTT)
                .setSmallIcon(R.drawable.service_ic_notification_ptt)
                .setContentTitle(contact.getDisplayName())
                .setContentText(text)
                .setContentIntent(openContactIntent(context, contactId, false))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL);
        // An empty or unparsable colour leaves the system's default accent.
        Integer argb = parseColor(color);
        if (argb != null) {
            builder.setColor(argb);
        }
        // The picture is the active speaker's when an active id is given, else the contact's.
        Bitmap image = contactImage(context, TextUtils.isEmpty(activeContactId) ? contactId : activeContactId);
        if (image != null) {
            builder.setLargeIcon(image);
        }

        // A new transmission clears that contact's missed count and notification, so a later miss
        // counts from one again. The tag is recorded once, for cleanup.
        synchronized (this) {
            cancelMissed(contactId);
            if (!transmissionTags.contains(contactId)) {
                transmissionTags.add(contactId);
            }
        }
        // The same tag and id replace this contact's earlier transmission notification instead of
        // stacking a second one.
        notificationManager.notify(contactId, TRANSMISSION_NOTIFICATION_ID, builder.build());

        if (isOpenScreenEnabled) {
            sensorProximityManager.wakeUpScreen("iTalkApp::transmissionNotificationWakeUp");
        }
    }

    /**
     * Replaces the contact's transmission notification; repeated misses of one contact are counted
     * in one notification.
     */
    public void sendMissedCommunicationNotification(String contactId, NotificationMediaType mediaType, Context context, String activeContactDisplayName) {
        Contact contact = contactsService.getContact(contactId);
        // Falls back to the caller's name when the contacts service does not know the id.
        String title = contact != null ? contact.getDisplayName() : activeContactDisplayName;
        int textRes;
        // Every media type other than video or message is reported as a missed PTT.
        switch (mediaType) {
            case Video:
                textRes = R.string.service_notification_missed_video;
                break;
            case Message:
                textRes = R.string.service_notification_missed_message;
                break;
            default:
                textRes = R.string.service_notification_missed_ptt;
                break;
        }
        int count;
        // Counting and dropping the transmission tag happen together under the monitor. A third
        // miss from contact c reads 2, stores 3 and cancels c's transmission notification only if
        // its tag is still listed. The text then becomes the count string with 3.
        synchronized (this) {
            Integer previous = missedCommunicationCounts.get(contactId);
            count = previous == null ? 1 : previous + 1;
            missedCommunicationCounts.put(contactId, count);
            if (transmissionTags.remove(contactId)) {
                notificationManager.cancel(contactId, TRANSMISSION_NOTIFICATION_ID);
            }
        }
        String text = context.getString(textRes);
        if (count > 1) {
            text = context.getString(R.string.service_notification_count, text, count);
        }

        // Posted under the contact's tag and id 11, so each new miss replaces the previous one.
        // Only-alert-once keeps the replacements from sounding again while the notification is
        // still showing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_PTT)
                .setSmallIcon(R.drawable.service_ic_notification_ptt)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(count)
                .setContentIntent(openContactIntent(context, contactId, false))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_MISSED_CALL);
        Bitmap image = contactImage(context, contactId);
        if (image != null) {
            builder.setLargeIcon(image);
        }
        notificationManager.notify(contactId, MISSED_COMMUNICATION_NOTIFICATION_ID, builder.build());
    }

    public void removeMissedCallNotifications() {
        synchronized (this) {
            // Iterates over a copy, because cancelMissed removes entries from the map being
            // walked, which would otherwise throw ConcurrentModificationException.
            for (String contactId : new ArrayList<>(missedCommunicationCounts.keySet())) {
                cancelMissed(contactId);
            }
        }
    }

    /**
     * Both callers already hold the monitor. Only ids with a count are cancelled, so an unknown id
     * does nothing.
     */
    private void cancelMissed(String contactId) {
        if (missedCommunicationCounts.remove(contactId) != null) {
            notificationManager.cancel(contactId, MISSED_COMMUNICATION_NOTIFICATION_ID);
        }
    }

    //
    // Chat
    //

    /**
     * One notification per conversation, listing its newest incoming messages. Outgoing messages
     * and conversations with a chat-muted contact are skipped.
     */
    public void sendChatNotification(ArrayList<ChatMessage> chatMessages, Context context) {
        // A null batch posts nothing.
        if (chatMessages == null) {
            return;
        }
        // The linked map keeps conversations in the order their first message arrives. Each list
        // keeps input order, so its last element is the last message given.
        Map<String, List<ChatMessage>> byConversation = new LinkedHashMap<>();
        for (ChatMessage message : chatMessages) {
            if (message == null || message.isOutGoing()) {
                continue;
            }
            // Messages without a conversation id are grouped by sender, so each sender still gets
            // one notification. Messages that have neither id are dropped.
            String conversationId = TextUtils.isEmpty(message.getChatConversationId()) ? message.getFromId() : message.getChatConversationId();
            if (TextUtils.isEmpty(conversationId)) {
                continue;
            }
            List<ChatMessage> list = byConversation.get(conversationId);
            if (list == null) {
                list = new ArrayList<>();
                byConversation.put(conversationId, list);
            }
            list.add(message);
        }

        for (Map.Entry<String, List<ChatMessage>> entry : byConversation.entrySet()) {
            sendConversationNotification(context, entry.getKey(), entry.getValue());
        }
    }

    private void sendConversationNotification(Context context, String conversationId, List<ChatMessage> messages) {
        // Lists are never empty here, because sendChatNotification creates an entry only when it
        // adds a message.
        ChatMessage last = messages.get(messages.size() - 1);
        ChatConversation conversation = chatService.getConversationById(conversationId);
        // The conversation's participant decides mute, picture and tap target, and gives the title
        // first choice. Without a conversation or participant, the last message's sender stands
        // in.
        String participantId = conversation != null && !TextUtils.isEmpty(conversation.getParticipantId())
                ? conversation.getParticipantId() : last.getFromId();
        Contact contact = TextUtils.isEmpty(participantId) ? null : contactsService.getContact(participantId);
        // A muted contact posts nothing; a notification already showing for this conversation
        // stays as it was.
        if (contact != null && contact.isMuteChat()) {
            return;
        }
        boolean isGroup = contact instanceof Group;

        // Title order: the contact's name, then the conversation's name, then the last sender's
        // name.
        String title;
        if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
            title = contact.getDisplayName();
        } else if (conversation != null && !TextUtils.isEmpty(conversation.getDisplayName())) {
            title = conversation.getDisplayName();
        } else {
            title = last.getFromDisplayName();
        }

        // The count is the larger of the stored unread count and this batch. 7 unread with 2 new
        // messages give 7, while an unknown conversation with 3 new messages gives 3.
        int unread = conversation != null ? conversation.getUnreadMessages() : 0;
        int count = Math.max(unread, messages.size());

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // Shows only the last five lines: with 8 messages, indices 3 to 7 are listed, and with 2
        // messages, both are.
        int first = Math.max(0, messages.size() - MAX_CHAT_LINES);
        for (int i = first; i < messages.size(); i++) {
            style.addLine(chatLine(messages.get(i), isGroup));
        }
        // The summary appears only above one message, with the plural form chosen by the count.
        if (count > 1) {
            style.setSummaryText(context.getResources().getQuantityString(R.plurals.service_notification_new_messages, count, count));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_CHAT)
                .setSmallIcon(R.drawable.service_ic_notification_chat)
                .setContentTitle(title)
                .setContentText(chatLine(last, isGroup))
                .setStyle(style)
                .setNumber(count)
                .setContentIntent(openContactIntent(context, participantId, true))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // Shows the last message's time; without a date the notification keeps its post time.
        if (last.getDate() != null) {
            builder.setWhen(last.getDate().getTime());
        }
        Bitmap image = contactImage(context, participantId);
        if (image != null) {
            builder.setLargeIcon(image);
        }

        synchronized (this) {
            if (!chatTags.contains(conversationId)) {
                chatTags.add(conversationId);
            }
        }
        // Posting under the conversation's tag replaces its earlier notification, so each
        // conversation keeps a single entry.
        notificationManager.notify(conversationId, CHAT_NOTIFICATION_ID, builder.build());
    }

    /**
     * The message text, or the attachment's kind when the text is empty; in a group the sender
     * comes first.
     */
    private String chatLine(ChatMessage message, boolean isGroup) {
        // An empty text falls back to the attachment type's name. A message with neither text nor
        // a typed attachment gives an empty line, so the string never contains "null".
        String text = message.getMessage();
        if (TextUtils.isEmpty(text) && message.getChatAttachment() != null
                && message.getChatAttachment().getChatAttachmentType() != null) {
            text = message.getChatAttachment().getChatAttachmentType().getDisplayName();
        }
        if (text == null) {
            text = "";
        }
        if (isGroup && !TextUtils.isEmpty(message.getFromDisplayName())) {
            return message.getFromDisplayName() + ": " + text;
        }
        return text;
    }

    /**
     * Removes the chat, transmission and missed notifications; the foreground, emergency and update
     * notifications stay.
     */
    public void cleanUserNotifications() {
        // The whole sweep runs under the monitor, so no tag is added while the lists are walked
        // and cleared. removeMissedCallNotifications enters the same monitor again, which Java's
        // reentrant locks allow.
        synchronized (this) {
            for (String tag : chatTags) {
                notificationManager.cancel(tag, CHAT_NOTIFICATION_ID);
            }
            chatTags.clear();
            for (String tag : transmissionTags) {
                notificationManager.cancel(tag, TRANSMISSION_NOTIFICATION_ID);
            }
            transmissionTags.clear();
            removeMissedCallNotifications();
        }
    }

    //
    // Emergency
    //

    /**
     * Counts down the given seconds; the user can cancel or send at once from the notification,
     * which disappears when the countdown ends.
     */
    public void sendEmergencySoonNotification(Context context, int seconds) {
        // Seconds are widened to long before multiplying, so 10 gives 10000 ms.
        long durationMillis = seconds * 1000L;
        // The when time is the deadline, and the chronometer counts down to it. setTimeoutAfter
        // removes the notification at that moment, but only on Android O and later; on older
        // versions it stays until cancelEmergencySoonNotification.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_EMERGENCY)
                .setSmallIcon(R.drawable.service_ic_notification_emergency)
                .setContentTitle(context.getString(R.string.service_notification_emergency_title))
                .setContentText(context.getString(R.string.service_notification_emergency_soon_text, seconds))
                .setContentIntent(openEmergencyIntent(context))
                .addAction(0, context.getString(R.string.service_notification_cancel),
                        receiverIntent(context, AndroidNotificationReceiver_.ACTIONS_CANCEL_SOON_EMERGENCY))
                .addAction(0, context.getString(R.string.service_notification_emergency_send_now),
                        receiverIntent(context, AndroidNotificationReceiver_.ACTIONS_EMERGENCY_NOW))
                .setWhen(System.currentTimeMillis() + durationMillis)
                .setUsesChronometer(true)
                .setChronometerCountDown(true)
                .setTimeoutAfter(durationMillis)
                .setOngoing(true)
                .setColor(Color.RED)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .build();
        // Each call replaces the countdown under the same id, so a restarted countdown shows only
        // its new deadline.
        notificationManager.notify(EMERGENCY_SOON_NOTIFICATION_ID, notification);
    }

    public void cancelEmergencySoonNotification() {
        // Cancels with no tag, which matches how the countdown was posted.
        notificationManager.cancel(EMERGENCY_SOON_NOTIFICATION_ID);
    }

    public void sendEmergencyNotification(Context context) {
        // Clears a leftover "canceled" notice first, so the active and canceled states are never
        // shown together.
        notificationManager.cancel(EMERGENCY_CANCELED_NOTIFICATION_ID);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_EMERGENCY)
                .setSmallIcon(R.drawable.service_ic_notification_emergency)
                .setContentTitle(context.getString(R.string.service_notification_emergency_title))
                .setContentText(context.getString(R.string.service_notification_emergency_text))
                .setContentIntent(openEmergencyIntent(context))
                .addAction(0, context.getString(R.string.service_notification_emergency_cancel),
                        receiverIntent(context, AndroidNotificationReceiver_.ACTIONS_CANCEL_EMERGENCY))
                .setOngoing(true)
                .setColor(Color.RED)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .build();
        notificationManager.notify(EMERGENCY_NOTIFICATION_ID, notification);
    }

    public void cancelEmergencyImmediatelyNotification() {
        // Removes the active emergency notification, which is ongoing and cannot be swiped away.
        notificationManager.cancel(EMERGENCY_NOTIFICATION_ID);
    }

    public void sendEmergencyCanceledNotification(Context context) {
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_EMERGENCY)
                .setSmallIcon(R.drawable.service_ic_notification_emergency)
                .setContentTitle(context.getString(R.string.service_notification_emergency_title))
                .setContentText(context.getString(R.string.service_notification_emergency_canceled_text))
                .setContentIntent(openAppIntent(context))
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build();
        // This notice can be swiped away and goes when tapped; tapping it opens the app rather
        // than the emergency screen.
        notificationManager.notify(EMERGENCY_CANCELED_NOTIFICATION_ID, notification);
    }

    //
    // Software updates
    //

    /**
     * A mandatory or recommended update is shown until the status is up to date again; tapping it
     * goes through the notification receiver to the update screen.
     */
    public void sendUpdateSoftwareNotification(Context context, VersionStatus versionStatus) {
        // Any other status, including null, removes the notification, so reporting an up-to-date
        // state clears an earlier update prompt.
        if (versionStatus != VersionStatus.OUT_DATED && versionStatus != VersionStatus.UPGRADE_AVAILABLE) {
            notificationManager.cancel(UPDATE_SOFTWARE_NOTIFICATION_ID);
            return;
        }
        // A mandatory update is ongoing and stays after a tap; a recommended one can be swiped
        // away and closes when tapped.
        boolean mandatory = versionStatus == VersionStatus.OUT_DATED;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_UPDATES)
                .setSmallIcon(R.drawable.service_ic_notification)
                .setContentTitle(context.getString(mandatory
                        ? R.string.service_notification_update_mandatory_title
                        : R.string.service_notification_update_recommended_title))
                .setContentText(context.getString(mandatory
                        ? R.string.service_notification_update_mandatory_text
                        : R.string.service_notification_update_recommended_text))
                .setContentIntent(receiverIntent(context, mandatory
                        ? AndroidNotificationReceiver_.ACTIONS_MANDATORY_UPDATE
                        : AndroidNotificationReceiver_.ACTIONS_RECOMMENDED_UPDATE))
                .setAutoCancel(!mandatory)
                .setOngoing(mandatory)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build();
        notificationManager.notify(UPDATE_SOFTWARE_NOTIFICATION_ID, notification);
    }

    //
    // Helpers
    //

    private static int pendingIntentFlags() {
        // FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_UPDATE_CURRENT puts
        // the newest extras into a matching pending intent.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Brings the app's task forward the way the launcher does, starting the app when it is not
     * running.
     */
    private PendingIntent openAppIntent(Context context) {
        Intent intent = Intent.makeMainActivity(new ComponentName(context, SplashActivity_.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 is shared by every app-open intent; they are identical, so they all
        // resolve to one pending intent.
        return PendingIntent.getActivity(context, 0, intent, pendingIntentFlags());
    }

    private PendingIntent openContactIntent(Context context, String contactId, boolean startWithChat) {
        // Without a contact, the tap just opens the app.
        if (TextUtils.isEmpty(contactId)) {
            return openAppIntent(context);
        }
        Intent intent = TalkActivity_.intent(context)
                .contactId(contactId)
                .startWithChat(startWithChat)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .get();
        // PendingIntent matching ignores extras, so every tap target needs its own request code.
        // One shared code would let FLAG_UPDATE_CURRENT overwrite the contact id and open the last
        // contact from every notification. Prefixing the purpose separates a contact's chat intent
        // from its PTT intent.
        int requestCode = ((startWithChat ? "chat:" : "ptt:") + contactId).hashCode();
        return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags());
    }

    private PendingIntent openEmergencyIntent(Context context) {
        Intent intent = EmergencyModeActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .get();
        // Every emergency notification uses the same request code, so they all share one pending
        // intent to the emergency screen.
        return PendingIntent.getActivity(context, EMERGENCY_NOTIFICATION_ID, intent, pendingIntentFlags());
    }

    /**
     * An explicit broadcast to the app's notification receiver, which matches on the action.
     */
    private PendingIntent receiverIntent(Context context, String action) {
        Intent intent = new Intent(context, AndroidNotificationReceiver_.class).setAction(action);
        // The action takes part in PendingIntent matching, and the request code is the action's
        // hash, so each receiver action gets its own pending intent.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, pendingIntentFlags());
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Accepts colours with or without '#', so "FF0000" becomes "#FF0000". Malformed
            // strings are caught and give null instead of throwing.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The contact's stored thumbnail, or null when there is none or it can't be read.
     */
    private Bitmap contactImage(Context context, String contactId) {
        // Without an image manager or an id, the notification simply has no picture.
        if (TextUtils.isEmpty(contactId) || contactImageManager == null) {
            return null;
        }
        Uri uri = contactImageManager.getContactThumbnailUri(contactId);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream. Any failure is logged and treated as no picture,
        // so a bad file never stops the notification from being posted; decodeStream itself
        // returns null for data it cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(LOG_TAG, "contact image not readable: " + uri);
            return null;
        }
    }
}
