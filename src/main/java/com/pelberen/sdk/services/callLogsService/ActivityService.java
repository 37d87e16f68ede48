/*
 * Reads and writes two Room tables through shared DAOs: call log rows and pinned contact ids.
 * Writers add rows for transmissions and chat messages, pass MAX_CALL_LOGS to trim after each
 * insert, and post the change event. Readers sort rows by date and row id and filter by
 * RecentType. For recents lists and single-contact lookups, each row gets its contact, pin flag,
 * live transmission and speaker colour at read time, so those follow the current state rather than
 * what was written. Every DAO call is made under one lock.
 */
package com.pelberen.sdk.services.callLogsService;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.PinnedCallLog;
import com.pelberen.sdk.models.RecentType;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.services.callLogsService.callLogDbHelper.CallLogDbHelper;
import com.pelberen.sdk.services.callLogsService.events.CallLogsChangedEvent;
import com.pelberen.sdk.services.contactsService.ContactsService;
import com.pelberen.sdk.services.session.ServerSession;
import com.pelberen.sdk.services.voipService.VoipService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import calllog.CallLogDao;
import calllog.PinnedCallLogDao;
import eventbus.EventBus;

/**
 * The recents: call log entries for PTT, PTV, emergency and chat activity, kept in
 * CallLogDbHelper, the pinned call logs, and the live transmission of each contact (read from the
 * VoIP service). A recents list holds the newest entry of each contact. Changes post
 * CallLogsChangedEvent.
 */
public class ActivityService {

    private static final String TAG = ActivityService.class.getSimpleName();
    private static final String DATABASE_NAME = "CallLogs.db";
    /**
     * Passed to trim after each insert, in the same locked block.
     */
    private static final int MAX_CALL_LOGS = 500;

    private final PelbeRenSdk sdk;
    private final CallLogDao callLogDao;
    private final PinnedCallLogDao pinnedCallLogDao;
    /**
     * Serializes DAO access across threads. The builder allows main-thread queries, so callers on
     * any thread reach the database directly.
     */
    private final Object lock = new Object();

    public ActivityService(Context context, ServerSession session, PelbeRenSdk sdk) {
        this.sdk = sdk;
        Context applicationContext = context.getApplicationContext();
        // The application context is preferred for the shared database; the given context is used
        // only when there is none.
        CallLogDbHelper database = openDatabase(applicationContext != null ? applicationContext : context);
        callLogDao = database.callLogDao();
        pinnedCallLogDao = database.pinnedCallLogDao();
    }

    /**
     * Static and synchronized so that services built at the same time share one database instance,
     * built from the first caller's context.
     */
    private static synchronized CallLogDbHelper openDatabase(Context context) {
        CallLogDbHelper database = CallLogDbHelper.Companion.getInstance();
        if (database == null) {
            // Migration 12 to 13 keeps the data. Any other version gap recreates the database
            // empty, losing both call logs and pins.
            database = Room.databaseBuilder(context, CallLogDbHelper.class, DATABASE_NAME)
                    .addMigrations(CallLogDbHelper.Companion.getMIGRATION_12_13())
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
            CallLogDbHelper.Companion.setInstance(database);
        }
        return database;
    }

    /** The call logs stay on the device across logins; iTalkService clears them when the user changes. */
    public void onLoggedIn(JSONObject account) {
    }

    public void onLoggedOut() {
    }

    //
    // Reading
    //

    /** The newest entry of each contact for the type, newest first. */
    public ArrayList<CallLog> getCallLogsList(RecentType type) {
        List<CallLog> rows;
        Set<String> pinned;
        synchronized (lock) {
            rows = callLogDao.getAll();
            // Pinned ids are copied under the lock, so the later fill calls need no database
            // access for pin status.
            pinned = new HashSet<>(pinnedCallLogDao.getAllContactIds());
        }
        // Sorted first so that the first row kept for each contact below is its newest.
        sortNewestFirst(rows);
        ArrayList<CallLog> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (CallLog row : rows) {
            // Rows without an address are skipped. seen.add returns false for an address already
            // taken, so one row per contact is kept: dates 5, 3, 1 for contacts A, B, A give A(5),
            // then B.
            if (row.getAddress() == null || !matches(row, type) || !seen.add(row.getAddress())) {
                continue;
            }
            result.add(fill(row, pinned));
        }
        return result;
    }

    public List<CallLog> getCallLogs(RecentType type) {
        return getCallLogsList(type);
    }

    /** The contact's newest entry for the type; null when it has none. */
    public CallLog getContactCallLog(String contactId, RecentType type) {
        // getContactCallLogs already sorts newest first, so index 0 is the newest match.
        ArrayList<CallLog> rows = getContactCallLogs(contactId, type);
        if (rows.isEmpty()) {
            return null;
        }
        Set<String> pinned;
        synchronized (lock) {
            pinned = new HashSet<>(pinnedCallLogDao.getAllContactIds());
        }
        return fill(rows.get(0), pinned);
    }

    /** All of the contact's entries for the type (each transmission, message, ...), newest first. */
    public ArrayList<CallLog> getContactCallLogs(String contactId, RecentType type) {
        ArrayList<CallLog> result = new ArrayList<>();
        // A null or empty id gives an empty list, not null.
        if (TextUtils.isEmpty(contactId)) {
            return result;
        }
        List<CallLog> rows;
        synchronized (lock) {
            rows = callLogDao.getByContact(contactId);
        }
        sortNewestFirst(rows);
        // These rows are returned unfilled: no contact, pin flag or live transmission is set on
        // them.
        for (CallLog row : rows) {
            if (matches(row, type)) {
                result.add(row);
            }
        }
        return result;
    }

    public ArrayList<String> getPinnedCallLogs() {
        synchronized (lock) {
            return new ArrayList<>(pinnedCallLogDao.getAllContactIds());
        }
    }

    /** The contact's current transmissions; null when its session has no activity. */
    public ActiveTransmission getActiveTransmission(String contactId) {
        // Read live from the VoIP service on each call; a null sdk or service gives null.
        VoipService voipService = sdk != null ? sdk.getVoipService() : null;
        return voipService != null ? voipService.getActiveTransmission(contactId) : null;
    }

    public ActiveTransmission getActiveTransmissions(String contactId) {
        return getActiveTransmission(contactId);
    }

    //
    // Changing
    //

    public void setPinnedCallLog(String contactId, boolean pinned) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        synchronized (lock) {
            if (pinned) {
                // Pins are kept per contact id, not per row, so a pin covers every entry of that
                // contact.
                pinnedCallLogDao.insert(new PinnedCallLog(contactId));
            } else {
                pinnedCallLogDao.delete(contactId);
            }
        }
        postChanged();
    }

    public void deleteContactCallLogByAction(String contactId, CallLogAction action) {
        if (TextUtils.isEmpty(contactId) || action == null) {
            return;
        }
        int deleted;
        synchronized (lock) {
            deleted = callLogDao.deleteByContactAndAction(contactId, action);
        }
        // Nothing matched, so no event is posted.
        if (deleted > 0) {
            postChanged();
        }
    }

    public void resetAllCallLog() {
        synchronized (lock) {
            // Both tables are cleared, so pins go with the logs.
            callLogDao.deleteAll();
            pinnedCallLogDao.deleteAll();
        }
        postChanged();
    }

    /**
     * Logs the start of a PTT, PTV or emergency transmission with a contact (a user or a group);
     * speakerId is who talks (the local user for outgoing entries). Returns the row id for
     * finishTransmissionCallLog, or -1 when nothing was written.
     */
    public long addTransmissionCallLog(String contactId, CallLogState state, CallLogAction action, String speakerId, String speakerDisplayName) {
        if (TextUtils.isEmpty(contactId)) {
            return -1;
        }
        CallLog callLog = new CallLog();
        // A fresh UUID each time makes every transmission its own row, unlike chat entries, which
        // reuse the message id.
        callLog.setCallLogId(UUID.randomUUID().toString());
        callLog.setAddress(contactId);
        callLog.setDate(new Date());
        // The name is captured at write time; fill adds the live contact at read time.
        callLog.setContactDisplayName(displayName(contactId, speakerId, speakerDisplayName));
        callLog.setCallLogState(state);
        callLog.setCallLogAction(action);
        callLog.setLastActiveSpeakerId(speakerId);
        callLog.setLastActiveSpeakerDisplayName(speakerDisplayName);
        long id;
        try {
            synchronized (lock) {
                id = callLogDao.insert(callLog);
                // Trimmed in the same locked block as the insert, so a reader never sees the
                // insert without its trim.
                callLogDao.trim(MAX_CALL_LOGS);
            }
        } catch (RuntimeException e) {
            // A database failure is reported as -1, the same as a missing contact, and
            // finishTransmissionCallLog then ignores it.
            Logger.error(TAG, "could not write call log for " + contactId, e);
            return -1;
        }
        postChanged();
        return id;
    }

    /** Stores the length of a logged transmission when it ends, in seconds. */
    public void finishTransmissionCallLog(long callLogRowId, long durationSeconds) {
        // The -1 from a failed addTransmissionCallLog ends here without a write or an event.
        if (callLogRowId < 0) {
            return;
        }
        synchronized (lock) {
            // Negative durations are stored as 0.
            callLogDao.setDuration(callLogRowId, Math.max(0, durationSeconds));
        }
        postChanged();
    }

    /**
     * Logs a chat message of a conversation (the contact id is the conversation id). A message
     * logged again (for example after it failed) updates its entry; a failed message shows as
     * Chat_Error.
     */
    public void addChatCallLog(ChatMessage message, boolean incoming) {
        if (message == null || TextUtils.isEmpty(message.getChatConversationId())) {
            return;
        }
        // A message without an id gets a random one, so only messages that carry an id can be
        // matched and updated by a later call.
        String messageId = TextUtils.isEmpty(message.getId()) ? UUID.randomUUID().toString() : message.getId();
        // Failure takes precedence over direction: a failed incoming message is still Chat_Error.
        CallLogState state = message.getState() == ChatConversationMessageState.Failed ? CallLogState.Chat_Error
                : incoming ? CallLogState.Incoming : CallLogState.Outgoing;
        ChatAttachment attachment = message.getChatAttachment();
        boolean hasAttachment = attachment != null;
        // Stored as the enum ordinal, so reordering the attachment type enum changes how stored
        // rows are read.
        Integer attachmentType = attachment != null && attachment.getChatAttachmentType() != null
                ? attachment.getChatAttachmentType().ordinal() : null;
        synchronized (lock) {
            // For an existing entry, only state, text and attachment change; date, name and
            // speaker stay as first logged.
            if (callLogDao.getByCallLogId(messageId) != null) {
                callLogDao.updateChat(messageId, state, message.getMessage(), hasAttachment, attachmentType);
            } else {
                String contactId = message.getChatConversationId();
                CallLog callLog = new CallLog();
                callLog.setCallLogId(messageId);
                callLog.setAddress(contactId);
                // The message's own date places it among the recents; a missing date uses the
                // current time.
                callLog.setDate(message.getDate() != null ? message.getDate() : new Date());
                callLog.setContactDisplayName(displayName(contactId, message.getFromId(), message.getFromDisplayName()));
                callLog.setTypeOfChatMessage(attachmentType);
                callLog.setChatMessage(message.getMessage());
                callLog.setCallLogState(state);
                callLog.setLastActiveSpeakerId(message.getFromId());
                callLog.setLastActiveSpeakerDisplayName(message.getFromDisplayName());
                callLog.setCallLogAction(CallLogAction.Message);
                callLog.setHasAttachment(hasAttachment);
                callLogDao.insert(callLog);
                callLogDao.trim(MAX_CALL_LOGS);
            }
        }
        postChanged();
    }

    //
    // Helpers
    //

    private static boolean matches(CallLog callLog, RecentType type) {
        // Null and All match every row, and Emergency matches emergencies only. Any other type
        // matches PTT, PTV and emergency rows, so chat Message rows appear only under All.
        if (type == null || type == RecentType.All) {
            return true;
        }
        CallLogAction action = callLog.getCallLogAction();
        if (type == RecentType.Emergency) {
            return action == CallLogAction.Emergency;
        }
        return action == CallLogAction.PTT || action == CallLogAction.PTV || action == CallLogAction.Emergency;
    }

    private static void sortNewestFirst(List<CallLog> rows) {
        Collections.sort(rows, (left, right) -> {
            // A missing date sorts as 0, the oldest. Equal dates fall back to the higher row id
            // first.
            long l = left.getDate() != null ? left.getDate().getTime() : 0;
            long r = right.getDate() != null ? right.getDate().getTime() : 0;
            if (l != r) {
                return l > r ? -1 : 1;
            }
            return Long.compare(right.getId(), left.getId());
        });
    }

    private CallLog fill(CallLog callLog, Set<String> pinned) {
        String contactId = callLog.getAddress();
        // Sets the read-time fields on the given row and returns that same object.
        callLog.setContact(contact(contactId));
        callLog.setActiveTransmission(getActiveTransmission(contactId));
        callLog.setPinned(pinned.contains(contactId));
        Contact speaker = contact(callLog.getLastActiveSpeakerId());
        // The colour comes from the last speaker's contact, which for a group is not the row's own
        // contact.
        callLog.setLastActiveSpeakerRoleColor(speaker != null ? speaker.getColor() : null);
        return callLog;
    }

    /** The contact's name; for a private conversation with an unknown user, the other side's name. */
    private String displayName(String contactId, String speakerId, String speakerDisplayName) {
        Contact contact = contact(contactId);
        if (contact != null) {
            return contact.getDisplayName();
        }
        // Contact "u1" spoken by "u1" gives the speaker's name; contact "g1" spoken by "u1" gives
        // null.
        return TextUtils.equals(contactId, speakerId) ? speakerDisplayName : null;
    }

    private Contact contact(String contactId) {
        // A null sdk or contacts service yields null, so names and colours that depend on it
        // become null.
        if (TextUtils.isEmpty(contactId) || sdk == null) {
            return null;
        }
        ContactsService contactsService = sdk.getContactsService();
        return contactsService != null ? contactsService.getContact(contactId) : null;
    }

    private static void postChanged() {
        EventBus.getInstance(EventBusType.GENERAL).post(new CallLogsChangedEvent());
    }
}
