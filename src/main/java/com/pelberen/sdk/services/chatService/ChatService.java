/*
 * Keeps chat state in static maps guarded by LOCK and filled once from the database by
 * ensureLoaded. Every write goes to both the database and those maps. An outgoing message is
 * stored as Sending on the caller's thread. It then goes to the single send thread, where deliver
 * sends it and applyState moves it only forward. Incoming messages and receipts arrive through the
 * handlers registered in init, then update the same rows and maps and post events on the general
 * event bus. Sending needs init to have been given a session; otherwise a message is marked Failed
 * at once, and onLoggedIn must run first for messages to carry the sender's id and name.
 */
package com.pelberen.sdk.services.chatService;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import androidx.room.Room;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.chat.RequestChatMessagesResult;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.services.callLogsService.ActivityService;
import com.pelberen.sdk.services.chatService.chatDbHelper.ChatDbHelper;
import com.pelberen.sdk.services.chatService.events.ChatConversationsChangeEvent;
import com.pelberen.sdk.services.chatService.events.ChatMessageStateChangeEvent;
import com.pelberen.sdk.services.chatService.events.IncomingChatMessagesEvent;
import com.pelberen.sdk.services.chatService.events.ReceiptReceivedEvent;
import com.pelberen.sdk.services.contactsService.ContactsService;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eventbus.EventBus;

/**
 * The SDK's chat: conversations and messages kept in the chat database, exchanged with the server
 * over the session ("chat" and its "chatResult", "receipt", "read"). A conversation's id is its
 * participant's id (a user or a group), and a message's id is the server's message id. Received
 * attachments are saved under the app's files dir. The conversations and their unread messages
 * are shared by every instance; only the instance given a session sends and receives.
 */
public class ChatService {

    private static final String TAG = ChatService.class.getSimpleName();
    private static final String DB_NAME = "Chat.db";
    private static final String ATTACHMENTS_DIR = "chatAttachments";
    /**
     * deliver passes this to session.request; a null reply marks the message Failed.
     */
    private static final long SEND_TIMEOUT_MS = 30000;

    /**
     * Static, so one lock serves every instance; it covers the maps, the loaded flag and the
     * database writes that must agree with them.
     */
    private static final Object LOCK = new Object();
    /**
     * Keyed by conversation id, which obtainConversation also uses as the participant id.
     */
    private static final Map<String, ChatConversation> conversations = new HashMap<>();
    /** Per conversation, the ids of its unread incoming messages, oldest first. */
    private static final Map<String, ArrayList<String>> unreadMessageIds = new HashMap<>();
    /**
     * Once true, the maps are the source of truth and the database is not read again for
     * conversations in this process; resetAllChatConversation keeps it true.
     */
    private static boolean loaded;

    /**
     * Used by db() and attachmentsDir(); the no-argument constructor leaves it unset, so it must
     * be assigned before either is reached.
     */
    protected Context context;
    private ServerSession session;
    private PelbeRenSdk sdk;
    /**
     * Single-threaded, so sends and read reports leave in the order they were submitted.
     */
    private ExecutorService sendExecutor;
    /**
     * Written by the login callbacks and read on the sending thread, hence volatile.
     */
    private volatile String userId;
    private volatile String userDisplayName;

    ChatService() {
    }

    public ChatService(Context context, ServerSession session, PelbeRenSdk sdk) {
        this.context = context;
        init(session, sdk);
    }

    /** Connects this instance to the session; its handlers then receive chats and receipts. */
    public synchronized void init(ServerSession session, PelbeRenSdk sdk) {
        // sdk is replaced even when the session is unchanged, so a repeated call can still swap
        // services.
        this.sdk = sdk;
        // A repeated session returns here, so the handlers below are registered at most once per
        // session.
        if (session == null || session == this.session) {
            return;
        }
        this.session = session;
        // Created once per instance and reused across later sessions; it is a daemon thread, so
        // pending sends do not keep the process alive.
        if (sendExecutor == null) {
            sendExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "chat-send");
                thread.setDaemon(true);
                return thread;
            });
        }
        // These handlers run on the session's reader thread.
        session.on("chat", this::onChat);
        session.on("receipt", this::onReceipt);
    }

    public void onLoggedIn(JSONObject account) {
        if (account == null) {
            return;
        }
        // A missing key gives null, and outgoing messages then carry no sender.
        userId = account.optString("userId", null);
        userDisplayName = account.optString("displayName", null);
        synchronized (LOCK) {
            // Loading happens under LOCK here, so the first screen after login finds the
            // conversations ready.
            ensureLoaded();
        }
    }

    public void onLoggedOut() {
        // Only the identity is cleared; conversations stay loaded and the session handlers stay
        // registered.
        userId = null;
        userDisplayName = null;
    }

    // Conversations

    /** Every conversation, the one with the newest message first. */
    public ArrayList<ChatConversation> getChatConversations() {
        ArrayList<ChatConversation> list;
        synchronized (LOCK) {
            ensureLoaded();
            // Copied under the lock, but the elements are the shared conversation objects, not
            // copies.
            list = new ArrayList<>(conversations.values());
        }
        // Sorted after the lock is released; conversations without a dated last message count as
        // time 0 and end up last.
        Collections.sort(list, (a, b) -> Long.compare(lastMessageTime(b), lastMessageTime(a)));
        return list;
    }

    public ChatConversation getConversationById(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        synchronized (LOCK) {
            ensureLoaded();
            return conversations.get(conversationId);
        }
    }

    public ChatConversation getConversationByParticipantId(String participantId) {
        if (participantId == null) {
            return null;
        }
        synchronized (LOCK) {
            ensureLoaded();
            // Scans by participant first, then falls back to the map key; obtainConversation sets
            // both to the same id, so the two normally agree.
            for (ChatConversation conversation : conversations.values()) {
                if (participantId.equals(conversation.getParticipantId())) {
                    return conversation;
                }
            }
            return conversations.get(participantId);
        }
    }

    /** Returns the id of the conversation with this contact or group, creating it if needed. */
    public String startChat(String participantId) {
        if (TextUtils.isEmpty(participantId)) {
            return null;
        }
        // May create, save and announce a new conversation.
        return obtainConversation(participantId, null).getId();
    }

    public int getUnreadMessagesCount() {
        int count = 0;
        synchronized (LOCK) {
            ensureLoaded();
            for (ChatConversation conversation : conversations.values()) {
                // A negative stored count adds nothing.
                count += Math.max(0, conversation.getUnreadMessages());
            }
        }
        return count;
    }

    /** The unread messages of the conversation with this contact or group. */
    public int getChatUnreadMessages(String contactId) {
        ChatConversation conversation = getConversationByParticipantId(contactId);
        return conversation != null ? Math.max(0, conversation.getUnreadMessages()) : 0;
    }

    /**
     * Sets the conversation's unread count. Incoming messages that are no longer unread (the oldest
     * first) are reported read to the server.
     */
    public void updateConversationUnReadMessage(String conversationId, int unreadMessages) {
        // Ids are collected under the lock and reported after it is released, so the queueing in
        // sendRead happens outside LOCK.
        ArrayList<String> nowRead = new ArrayList<>();
        synchronized (LOCK) {
            ensureLoaded();
            ChatConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                return;
            }
            // With unread ids a, b, c and unreadMessages 1, a and b are removed and reported read
            // and c stays; a negative value is treated as 0.
            int keep = Math.max(0, unreadMessages);
            ArrayList<String> unread = unreadMessageIds.get(conversationId);
            while (unread != null && unread.size() > keep) {
                nowRead.add(unread.remove(0));
            }
            // The count becomes keep even when fewer ids are tracked; for example, 2 tracked ids
            // and a keep of 5 store 5.
            conversation.setUnreadMessages(keep);
            saveConversation(conversation);
        }
        for (String messageId : nowRead) {
            // sendRead drops the report when there is no session or executor, and these ids are
            // already out of the list, so they are never reported later.
            sendRead(messageId, conversationId);
        }
        postConversationsChanged();
    }

    /** Removes every conversation, message and received attachment. */
    public void resetAllChatConversation() {
        synchronized (LOCK) {
            // Messages are deleted before conversations, and both happen together with clearing
            // the maps under one lock, so no reader sees maps that disagree with the tables.
            db().chatMessageDao().deleteAll();
            db().chatDao().deleteAll();
            conversations.clear();
            unreadMessageIds.clear();
            // Marks the empty maps as loaded so ensureLoaded does not rebuild them.
            loaded = true;
        }
        // listFiles returns null when the folder does not exist, and then nothing is deleted.
        File[] files = attachmentsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Logger.warn(TAG, "could not delete " + file);
                }
            }
        }
        postConversationsChanged();
    }

    // Messages

    /**
     * Stores a message to the conversation (created if needed) in state Sending and sends it; an
     * attachment's file is read and sent with it. The outcome arrives as ChatMessageStateChangeEvent.
     * threadId is the externalId of the message replied to. Returns null for an empty message.
     */
    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, String conversationId, String threadId) {
        // No location, and splash is off.
        return send(text, chatAttachment, null, false, conversationId, threadId);
    }

    /** Sends a location message; text is usually the place's address. */
    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, double latitude, double longitude, String conversationId, String threadId) {
        Location location = new Location("chat");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // A caller's attachment is changed in place to type location; send then stores a copy of
        // it.
        ChatAttachment attachment = chatAttachment != null ? chatAttachment : new ChatAttachment();
        attachment.setChatAttachmentType(ChatAttachmentType.location);
        return send(text, attachment, location, false, conversationId, threadId);
    }

    /** Sends a copy of a message (its text, attachment file or location) to another conversation. */
    public ChatMessage forwardMessage(ChatMessage chatMessage, String conversationId) {
        if (chatMessage == null) {
            return null;
        }
        // threadId is null, so a forward never counts as a reply; the original attachment path is
        // reused, so the same file is read again when sending.
        return send(chatMessage.getMessage(), chatMessage.getChatAttachment(), chatMessage.getLocation(),
                chatMessage.isSplash(), conversationId, null);
    }

    /** A page of a conversation's messages, newest first, starting startIndex messages back. */
    public RequestChatMessagesResult getChatMessageFromConversation(String conversationId, int startIndex, int count) {
        // Negative arguments are clamped to 0; the page comes only from the local database.
        ArrayList<ChatMessage> page = new ArrayList<>(db().chatMessageDao().getPage(conversationId, Math.max(0, startIndex), Math.max(0, count)));
        attachConversation(page, conversationId);
        // The server keeps no history to page through: the local page is the whole answer.
        return new RequestChatMessagesResult(page, false);
    }

    /** The messages from the newest back to the focus message included, newest first. */
    public ArrayList<ChatMessage> getChatMessageFromConversation(String conversationId, String focusChatMessageId) {
        ChatMessage focus = focusChatMessageId == null ? null : db().chatMessageDao().getById(focusChatMessageId);
        // The focus message must exist, have a date and belong to this conversation; otherwise the
        // result is empty.
        if (focus == null || focus.getDate() == null || !TextUtils.equals(focus.getChatConversationId(), conversationId)) {
            return new ArrayList<>();
        }
        ArrayList<ChatMessage> messages = new ArrayList<>(db().chatMessageDao().getSince(conversationId, focus.getDate().getTime()));
        attachConversation(messages, conversationId);
        return messages;
    }

    /** The messages newer than the given one, newest first. */
    public ArrayList<ChatMessage> getChatMessageFromConversationFromMessageId(String chatMessageId, String conversationId) {
        // Only this message's date is used; the rows come from conversationId whatever
        // conversation the message is in, and an empty list is returned when the message or its
        // date is missing.
        ChatMessage last = chatMessageId == null ? null : db().chatMessageDao().getById(chatMessageId);
        if (last == null || last.getDate() == null) {
            return new ArrayList<>();
        }
        ArrayList<ChatMessage> messages = new ArrayList<>(db().chatMessageDao().getNewerThan(conversationId, last.getDate().getTime()));
        attachConversation(messages, conversationId);
        return messages;
    }

    /**
     * Deletes a message of the conversation, and its attachment file when deleteAttachmentFile is
     * set. Returns false when there is no such message.
     */
    public boolean removeMessage(String chatMessageId, String conversationId, boolean deleteAttachmentFile) {
        if (chatMessageId == null) {
            return false;
        }
        ChatMessage message;
        synchronized (LOCK) {
            ensureLoaded();
            message = db().chatMessageDao().getById(chatMessageId);
            // An empty conversationId matches a message in any conversation.
            if (message == null || (!TextUtils.isEmpty(conversationId) && !conversationId.equals(message.getChatConversationId()))) {
                return false;
            }
            db().chatMessageDao().deleteById(chatMessageId);
            ChatConversation conversation = conversations.get(message.getChatConversationId());
            if (conversation != null) {
                ArrayList<String> unread = unreadMessageIds.get(conversation.getId());
                // The unread count drops only when the deleted id was still tracked as unread.
                if (unread != null && unread.remove(chatMessageId)) {
                    conversation.setUnreadMessages(Math.max(0, conversation.getUnreadMessages() - 1));
                }
                // When the deleted message was the last one, the next newest becomes the last
                // message, or null if none is left.
                if (conversation.getLastMessage() != null && chatMessageId.equals(conversation.getLastMessage().getId())) {
                    conversation.setLastMessage(latestMessage(conversation.getId()));
                }
                saveConversation(conversation);
            }
        }
        // Runs after the lock is released, using the message read before the row was deleted.
        if (deleteAttachmentFile && message.getChatAttachment() != null && !TextUtils.isEmpty(message.getChatAttachment().getPath())) {
            File file = new File(message.getChatAttachment().getPath());
            if (file.exists() && !file.delete()) {
                Logger.warn(TAG, "could not delete " + file);
            }
        }
        postConversationsChanged();
        return true;
    }

    /** Stores the message's attachment as it is now (e.g. the path of a location's snapshot). */
    public void updateMessageAttachment(ChatMessage chatMessage, String conversationId) {
        if (chatMessage == null) {
            return;
        }
        synchronized (LOCK) {
            // Only the attachment is taken from the caller's message; its other fields are
            // ignored.
            ChatMessage stored = db().chatMessageDao().getById(chatMessage.getId());
            if (stored == null) {
                return;
            }
            // A copy, so later changes to the caller's object do not reach the stored row or the
            // cache.
            stored.setChatAttachment(copyAttachment(chatMessage.getChatAttachment()));
            db().chatMessageDao().update(stored);
            // With no conversationId given, the stored message's own conversation is used.
            ChatConversation conversation = conversations.get(conversationId != null ? conversationId : stored.getChatConversationId());
            if (conversation != null && conversation.getLastMessage() != null
                    && chatMessage.getId().equals(conversation.getLastMessage().getId())) {
                // The cached last message is updated in memory so the conversation list shows the
                // new attachment without a reload.
                conversation.getLastMessage().setChatAttachment(copyAttachment(chatMessage.getChatAttachment()));
            }
        }
    }

    /**
     * The local file of the message's attachment, setting it on the message; null while there is
     * none. Received attachments come with their message, so nothing is fetched.
     */
    public String downloadAttachment(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getChatAttachment() == null) {
            return null;
        }
        String path = chatMessage.getChatAttachment().getPath();
        // The caller's path wins when its file exists; otherwise the stored row's path is tried.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        ChatMessage stored = db().chatMessageDao().getById(chatMessage.getId());
        if (stored == null || stored.getChatAttachment() == null) {
            return null;
        }
        path = stored.getChatAttachment().getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        // The stored path is copied onto the caller's message so later calls return at the first
        // check.
        chatMessage.getChatAttachment().setPath(path);
        return path;
    }

    // Sending

    private ChatMessage send(String text, ChatAttachment chatAttachment, Location location, boolean splash, String conversationId, String threadId) {
        // Needs a conversation and either text or an attachment; otherwise nothing is stored or
        // sent.
        if (TextUtils.isEmpty(conversationId) || (TextUtils.isEmpty(text) && chatAttachment == null)) {
            return null;
        }
        // Created if needed, before the message is stored, so the message always has a
        // conversation row.
        ChatConversation conversation = obtainConversation(conversationId, null);
        // A copy, so the caller's object can change after return without altering what is stored
        // and sent.
        ChatAttachment attachment = copyAttachment(chatAttachment);
        // The location service may also return null, and then the request carries a location
        // attachment without coordinates.
        if (location == null && attachment != null && attachment.getChatAttachmentType() == ChatAttachmentType.location && sdk != null) {
            // a location without coordinates is the device's own
            location = sdk.getLocationService().getLastLocation();
        }
        // One random id is the local key, the external id and the request's messageId, so the
        // server's answer and its receipts find the row by it.
        String id = UUID.randomUUID().toString();
        ChatMessage message = new ChatMessage();
        message.setId(id);
        message.setExternalId(id);
        message.setChatConversationId(conversation.getId());
        message.setMessage(text);
        message.setChatAttachment(attachment);
        message.setLocation(location);
        message.setSplash(splash);
        message.setDate(new Date());
        message.setFromId(userId);
        message.setFromDisplayName(userDisplayName);
        message.setThreadId(threadId);
        message.setState(ChatConversationMessageState.Sending);
        message.setOutGoing(true);

        JSONObject request;
        String attachmentPath = null;
        try {
            request = new JSONObject();
            request.put("type", "chat");
            request.put("messageId", id);
            // Falls back to the conversation id when no participant is set.
            request.put("contactId", conversation.getParticipantId() != null ? conversation.getParticipantId() : conversation.getId());
            if (!TextUtils.isEmpty(text)) {
                request.put("text", text);
            }
            if (attachment != null && attachment.getChatAttachmentType() != null) {
                JSONObject json = new JSONObject();
                json.put("type", attachment.getChatAttachmentType().name());
                if (attachment.getChatAttachmentType() == ChatAttachmentType.location) {
                    json.put("name", "location");
                    if (location != null) {
                        json.put("latitude", location.getLatitude());
                        json.put("longitude", location.getLongitude());
                    }
                } else {
                    // Only the file name goes now; deliver reads and adds the bytes on the send
                    // thread, so the caller's thread does no file reading.
                    attachmentPath = attachment.getPath();
                    json.put("name", attachmentPath != null ? new File(attachmentPath).getName() : "");
                }
                request.put("attachment", json);
            }
            request.put("sentAt", message.getDate().getTime());
        } catch (JSONException e) {
            Logger.error(TAG, "could not build chat message", e);
            // On a JSON error nothing has been stored or sent yet.
            return null;
        }

        synchronized (LOCK) {
            // The row is inserted before deliver is queued, so applyState on the send thread
            // always finds it.
            db().chatMessageDao().insert(message);
            conversation.setLastMessage(message);
            saveConversation(conversation);
        }
        message.setChatConversation(conversation);
        addChatCallLog(message, false);
        postConversationsChanged();

        // The field is read once; an instance never given a session has no executor, and its
        // message fails at once.
        ExecutorService executor = sendExecutor;
        if (executor == null) {
            applyState(id, ChatConversationMessageState.Failed);
        } else {
            // A final copy of the path for the lambda.
            final String path = attachmentPath;
            executor.execute(() -> deliver(id, request, path));
        }
        return message;
    }

    /** Runs on the send thread: adds the attachment's file, sends, and applies the server's answer. */
    private void deliver(String messageId, JSONObject request, String attachmentPath) {
        if (attachmentPath != null) {
            // Only file attachments pass through InProgress; location and text messages go
            // straight from Sending to the answer.
            applyState(messageId, ChatConversationMessageState.InProgress);
            try {
                // The whole file is read into memory and Base64-encoded without line breaks;
                // OutOfMemoryError is caught so a very large file fails this message instead of
                // ending the send thread.
                request.getJSONObject("attachment").put("data", Base64.encodeToString(readFile(new File(attachmentPath)), Base64.NO_WRAP));
            } catch (IOException | JSONException | OutOfMemoryError e) {
                Logger.error(TAG, "could not read attachment " + attachmentPath, e);
                applyState(messageId, ChatConversationMessageState.Failed);
                return;
            }
        }
        ServerSession s = session;
        // Without a session, or with a null reply, the state stays Failed.
        JSONObject reply = s != null ? s.request(request, SEND_TIMEOUT_MS) : null;
        ChatConversationMessageState state = ChatConversationMessageState.Failed;
        if (reply != null) {
            // Only the exact words Delivered or Completed count; any other answer, such as a
            // missing state, leaves Failed.
            String answer = reply.optString("state");
            if ("Delivered".equals(answer)) {
                state = ChatConversationMessageState.Delivered;
            } else if ("Completed".equals(answer)) {
                state = ChatConversationMessageState.Completed;
            }
        } else {
            Logger.warn(TAG, "no answer for chat message " + messageId);
        }
        // A reply of Completed after a receipt already set Delivered is ignored by applyState,
        // because it would move the state back.
        applyState(messageId, state);
    }

    /**
     * Read reports are queued behind earlier sends on the same thread; they are dropped when there
     * is no executor or session.
     */
    private void sendRead(String messageId, String conversationId) {
        ExecutorService executor = sendExecutor;
        ServerSession s = session;
        if (executor == null || s == null) {
            return;
        }
        executor.execute(() -> {
            try {
                JSONObject read = new JSONObject();
                read.put("type", "read");
                read.put("messageId", messageId);
                read.put("conversationId", conversationId);
                // Sent without waiting for any answer.
                s.send(read);
            } catch (JSONException e) {
                Logger.error(TAG, "could not build read", e);
            }
        });
    }

    /**
     * Moves a sent message forward (Sending, InProgress, Completed, Delivered; Failed only before
     * an answer) and reports the change. A late or repeated answer never moves it back.
     */
    private void applyState(String messageId, ChatConversationMessageState state) {
        ChatMessage message;
        synchronized (LOCK) {
            message = db().chatMessageDao().getById(messageId);
            // Incoming messages are never changed here, and unknown ids are ignored.
            if (message == null || !message.isOutGoing() || !isStateUpgrade(message.getState(), state)) {
                return;
            }
            message.setState(state);
            db().chatMessageDao().update(message);
            ChatConversation conversation = conversations.get(message.getChatConversationId());
            // Keeps the cached last message in step with the row.
            if (conversation != null && conversation.getLastMessage() != null && messageId.equals(conversation.getLastMessage().getId())) {
                conversation.getLastMessage().setState(state);
            }
            // The conversation is attached to the message read from the database, which is the
            // object passed to the activity log below.
            message.setChatConversation(conversation);
        }
        // Posted after the lock is released, so subscribers do not run while holding LOCK.
        post(new ChatMessageStateChangeEvent(message.getChatConversationId(), state, messageId));
        if (state == ChatConversationMessageState.Failed) {
            // A failed send is logged to the activity service again, this time with its Failed
            // state.
            addChatCallLog(message, false);
        }
    }

    /**
     * Sending to Failed and Completed to Delivered are upgrades (rank 2 to 3); Completed to
     * Failed, Failed to Delivered and Delivered to Completed are not.
     */
    private static boolean isStateUpgrade(ChatConversationMessageState from, ChatConversationMessageState to) {
        if (to == ChatConversationMessageState.Failed) {
            return from == null || from == ChatConversationMessageState.Sending || from == ChatConversationMessageState.InProgress;
        }
        return from != ChatConversationMessageState.Failed && stateRank(to) > stateRank(from);
    }

    /**
     * null and Failed rank -1, so a message with no state can move to any other state.
     */
    private static int stateRank(ChatConversationMessageState state) {
        if (state == null) {
            return -1;
        }
        switch (state) {
            case Sending:
                return 0;
            case InProgress:
                return 1;
            case Completed:
                return 2;
            case Delivered:
                return 3;
            default:
                return -1;
        }
    }

    // Receiving (session reader thread)

    private void onChat(JSONObject json) {
        String messageId = json.optString("messageId", null);
        String conversationId = json.optString("conversationId", null);
        // Both ids are required; the conversation id is the sender's or the group's id.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(conversationId)) {
            return;
        }
        // A message id already stored is ignored, so a repeated delivery neither duplicates the
        // row nor raises the unread count twice.
        if (db().chatMessageDao().getById(messageId) != null) {
            return;
        }
        String senderId = json.optString("senderId", null);
        String senderName = json.optString("senderName", null);
        // The sender's name names the conversation only when the sender is the conversation
        // itself, as in a one-to-one chat; in a group the ids differ and the group keeps its own
        // name.
        ChatConversation conversation = obtainConversation(conversationId, conversationId.equals(senderId) ? senderName : null);

        ChatMessage message = new ChatMessage();
        message.setId(messageId);
        message.setExternalId(messageId);
        message.setChatConversationId(conversation.getId());
        // isNull is true both when text is absent and when it is JSON null; either gives a null
        // message text.
        message.setMessage(json.isNull("text") ? null : json.optString("text"));
        // Without sentAt, the time of arrival is used.
        message.setDate(new Date(json.optLong("sentAt", System.currentTimeMillis())));
        message.setFromId(senderId);
        message.setFromDisplayName(senderName);
        message.setState(ChatConversationMessageState.Delivered);
        message.setOutGoing(false);
        JSONObject attachmentJson = json.optJSONObject("attachment");
        if (attachmentJson != null) {
            // Any attachment file is written here, on the reader thread, before the lock is taken.
            readAttachment(message, attachmentJson);
        }

        synchronized (LOCK) {
            db().chatMessageDao().insert(message);
            // The count and the id list grow together, so updateConversationUnReadMessage can
            // later report exactly these ids read; a negative count restarts from 0.
            conversation.setUnreadMessages(Math.max(0, conversation.getUnreadMessages()) + 1);
            ArrayList<String> unread = unreadMessageIds.get(conversation.getId());
            if (unread == null) {
                unread = new ArrayList<>();
                unreadMessageIds.put(conversation.getId(), unread);
            }
            unread.add(messageId);
            conversation.setLastMessage(message);
            saveConversation(conversation);
        }
        message.setChatConversation(conversation);
        addChatCallLog(message, true);

        ArrayList<ChatMessage> incoming = new ArrayList<>();
        incoming.add(message);
        post(new IncomingChatMessagesEvent(incoming));
        postConversationsChanged();
    }

    private void readAttachment(ChatMessage message, JSONObject json) {
        ChatAttachmentType type = null;
        try {
            // valueOf throws for an unknown or empty name; the message is then kept without an
            // attachment.
            type = ChatAttachmentType.valueOf(json.optString("type"));
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "unknown attachment type " + json.optString("type"));
        }
        if (type == null) {
            return;
        }
        ChatAttachment attachment = new ChatAttachment();
        attachment.setChatAttachmentType(type);
        if (type == ChatAttachmentType.location) {
            // Both coordinates are needed; otherwise the attachment is typed location but the
            // message has no Location.
            if (json.has("latitude") && json.has("longitude")) {
                Location location = new Location("chat");
                location.setLatitude(json.optDouble("latitude"));
                location.setLongitude(json.optDouble("longitude"));
                location.setTime(message.getDate().getTime());
                message.setLocation(location);
            }
        } else if (!json.isNull("data")) {
            // A failed save returns null, leaving the attachment without a path.
            attachment.setPath(saveAttachment(message.getId(), json.optString("name"), type, json.optString("data")));
        }
        message.setChatAttachment(attachment);
    }

    private String saveAttachment(String messageId, String name, ChatAttachmentType type, String data) {
        File dir = attachmentsDir();
        // Created on first use; if it cannot be created, the attachment is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.error(TAG, "could not create " + dir);
            return null;
        }
        File file = new File(dir, fileName(messageId, name, type));
        try (OutputStream out = new FileOutputStream(file)) {
            // Base64.decode throws IllegalArgumentException on malformed data, which is caught
            // together with write errors.
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            Logger.error(TAG, "could not save attachment of " + messageId, e);
            return null;
        }
    }

    private void onReceipt(JSONObject json) {
        String messageId = json.optString("messageId", null);
        String state = json.optString("state");
        // Only Delivered and Read receipts are handled; there is no Read state, so both map to
        // Delivered below.
        if (TextUtils.isEmpty(messageId) || !("Delivered".equals(state) || "Read".equals(state))) {
            return;
        }
        applyState(messageId, ChatConversationMessageState.Delivered);
        // Posted even when applyState changed nothing, for example for an unknown id.
        post(new ReceiptReceivedEvent(messageId));
    }

    // Helpers

    /** The conversation with this id, created (and announced) when missing. */
    private ChatConversation obtainConversation(String conversationId, String fallbackName) {
        boolean created = false;
        ChatConversation conversation;
        // The contact lookup calls another service and is done before taking LOCK.
        String contactName = contactDisplayName(conversationId);
        synchronized (LOCK) {
            ensureLoaded();
            conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new ChatConversation();
                conversation.setId(conversationId);
                conversation.setParticipantId(conversationId);
                conversations.put(conversationId, conversation);
                created = true;
            }
            // A contact's name wins over fallbackName; with neither, a nameless conversation is
            // named by its id, so a new conversation u1 with no contact and no fallback is shown
            // as u1.
            String name = contactName != null ? contactName : fallbackName;
            if (name != null && !name.equals(conversation.getDisplayName())) {
                conversation.setDisplayName(name);
            } else if (conversation.getDisplayName() == null) {
                conversation.setDisplayName(conversationId);
            }
            // Only a new conversation is saved here; a rename of an existing one changes the
            // in-memory object only.
            if (created) {
                saveConversation(conversation);
            }
        }
        if (created) {
            // Posted after the lock is released; postConversationsChanged takes LOCK itself to
            // build the list.
            postConversationsChanged();
        }
        return conversation;
    }

    private String contactDisplayName(String contactId) {
        PelbeRenSdk s = sdk;
        ContactsService contactsService = s != null ? s.getContactsService() : null;
        Contact contact = contactsService != null ? contactsService.getContact(contactId) : null;
        return contact != null ? contact.getDisplayName() : null;
    }

    private void addChatCallLog(ChatMessage message, boolean incoming) {
        PelbeRenSdk s = sdk;
        ActivityService activityService = s != null ? s.getActivityService() : null;
        if (activityService == null) {
            return;
        }
        try {
            // Runtime failures in the activity log are logged so that chat storage and events
            // still go ahead.
            activityService.addChatCallLog(message, incoming);
        } catch (RuntimeException e) {
            Logger.error(TAG, "could not log chat message " + message.getId(), e);
        }
    }

    /** Loads the conversations, their last and unread messages; fails sends a previous run left. Holds LOCK. */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        ChatDbHelper helper = db();
        // Matched by state name. ensureLoaded runs before any send of this process stores a row,
        // so every Sending or InProgress row here is left from an earlier run and can no longer
        // finish.
        List<String> unfinished = Arrays.asList(ChatConversationMessageState.Sending.name(), ChatConversationMessageState.InProgress.name());
        for (ChatMessage message : helper.chatMessageDao().getByDirectionAndStates(true, unfinished)) {
            message.setState(ChatConversationMessageState.Failed);
            helper.chatMessageDao().update(message);
        }
        for (ChatConversation conversation : helper.chatDao().getAll()) {
            conversation.setLastMessage(latestMessage(conversation.getId()));
            ArrayList<String> unread = new ArrayList<>();
            if (conversation.getUnreadMessages() > 0) {
                // Rebuilds the unread list from the newest N incoming rows, where N is the stored
                // count.
                for (ChatMessage message : helper.chatMessageDao().getLatestByDirection(conversation.getId(), false, conversation.getUnreadMessages())) {
                    // Each id is inserted at the front, reversing the query's order; a
                    // newest-first result such as m5, m4 becomes m4, m5, oldest first.
                    unread.add(0, message.getId());
                }
            }
            unreadMessageIds.put(conversation.getId(), unread);
            conversations.put(conversation.getId(), conversation);
        }
        loaded = true;
    }

    private ChatMessage latestMessage(String conversationId) {
        // The first row of the newest-first page is the conversation's newest message.
        List<ChatMessage> last = db().chatMessageDao().getPage(conversationId, 0, 1);
        return last.isEmpty() ? null : last.get(0);
    }

    private void saveConversation(ChatConversation conversation) {
        // Used both for new conversations and for changed ones.
        db().chatDao().insert(conversation);
    }

    private void attachConversation(List<ChatMessage> messages, String conversationId) {
        // Takes LOCK, and may load the conversations on first use.
        ChatConversation conversation = getConversationById(conversationId);
        for (ChatMessage message : messages) {
            message.setChatConversation(conversation);
        }
    }

    private void postConversationsChanged() {
        // Each event carries a freshly built and sorted list of all conversations.
        post(new ChatConversationsChangeEvent(getChatConversations()));
    }

    private static void post(Object event) {
        EventBus.getInstance(EventBusType.GENERAL).post(event);
    }

    private ChatDbHelper db() {
        // Locking on the class lets only one thread build the shared database; main-thread queries
        // are allowed because these methods run on whatever thread calls them, the main thread
        // included.
        synchronized (ChatDbHelper.class) {
            ChatDbHelper helper = ChatDbHelper.Companion.getInstance();
            if (helper == null) {
                helper = Room.databaseBuilder(context.getApplicationContext(), ChatDbHelper.class, DB_NAME)
                        .allowMainThreadQueries()
                        .build();
                ChatDbHelper.Companion.setInstance(helper);
            }
            return helper;
        }
    }

    private File attachmentsDir() {
        return new File(context.getFilesDir(), ATTACHMENTS_DIR);
    }

    private static long lastMessageTime(ChatConversation conversation) {
        ChatMessage last = conversation.getLastMessage();
        // A conversation without a dated last message counts as 0 and sorts last.
        return last != null && last.getDate() != null ? last.getDate().getTime() : 0;
    }

    private static ChatAttachment copyAttachment(ChatAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        // Copies the path, the type and the hide flag into a new object.
        ChatAttachment copy = new ChatAttachment();
        copy.setPath(attachment.getPath());
        copy.setChatAttachmentType(attachment.getChatAttachmentType());
        copy.setHideAttachment(attachment.isHideAttachment());
        return copy;
    }

    /** messageId_name, with only safe characters and the type's extension. */
    private static String fileName(String messageId, String name, ChatAttachmentType type) {
        // A leading underscore is dropped from the type's name to form the extension; a type named
        // _abc gives abc.
        String extension = type.name().startsWith("_") ? type.name().substring(1) : type.name();
        // Every character other than letters, digits, dot, underscore and dash becomes an
        // underscore; with no name the base is attachment.
        String base = TextUtils.isEmpty(name) ? "attachment" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        // The check ignores case, so my_photo.JPG with extension jpg gets no second extension,
        // while notes gets .jpg appended.
        if (!base.toLowerCase(Locale.ROOT).endsWith("." + extension)) {
            base = base + "." + extension;
        }
        // Dots are replaced in the message id as well; for example, id a:b with base notes.jpg
        // gives a_b_notes.jpg.
        return messageId.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + base;
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Read in 16 KB chunks until read returns -1; the whole file ends up in memory.
            byte[] buffer = new byte[16384];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
