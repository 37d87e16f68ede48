/*
 * Keeps push-to-talk state per contact in VoipSession objects and turns floor answers and
 * "transmission" messages into EventBus events. Public methods change state under the object's
 * lock and gather events in a list that post hands to one poster thread, so listeners see them in
 * the order of the changes. Server requests then run on one floor worker thread; their answers are
 * matched against a per-session or emergency sequence number, so stale answers are dropped or
 * their granted floor released. A scheduler thread closes idle sessions, moves the reply contact
 * back to the default and retries the emergency floor. init must run first: session and SDK back
 * everything else.
 */
package com.pelberen.sdk.services.voipService;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.ReplyMode;
import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.sip.CallStateReason;
import com.pelberen.sdk.models.sip.MediaType;
import com.pelberen.sdk.services.callLogsService.ActivityService;
import com.pelberen.sdk.services.contactsService.ContactsService;
import com.pelberen.sdk.services.contactsService.events.ContactsAddedEvent;
import com.pelberen.sdk.services.session.ServerSession;
import com.pelberen.sdk.services.sip.SipCall;
import com.pelberen.sdk.services.sip.SipService;
import com.pelberen.sdk.services.sip.events.CallPttStateChangedEvent;
import com.pelberen.sdk.services.voipService.events.ActivePttChangedEvent;
import com.pelberen.sdk.services.voipService.events.ContactTransmissionChangeEvent;
import com.pelberen.sdk.services.voipService.events.EmergencyCallStateChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import eventbus.EventBus;

/**
 * Push-to-talk over the server session. The local PTT asks the server for the floor of a contact
 * (a user or a group) and releases it; the others' transmissions arrive as "transmission"
 * messages. Keeps a session per contact, the reply contact that the PTT button talks to (by the
 * reply mode, the user's selection and focus mode), the emergency call (a floor held until it is
 * ended) and the external PTT button. Transmissions are logged through the ActivityService.
 * Camera, microphone and video streams are a device: only their state is kept.
 */
public class VoipService {

    private static final String TAG = VoipService.class.getSimpleName();
    /**
     * Passed to ServerSession.request; a null answer (timeout or no session) fails a PTT with
     * Unavailable and makes the emergency call ask again.
     */
    private static final long FLOOR_REQUEST_TIMEOUT_MS = 5000;
    /**
     * Used when there are no settings or replyModeReturnToDefaultGroupTimeout is zero or negative.
     */
    private static final int DEFAULT_RETURN_SECONDS = 7;
    /**
     * Delay before the emergency floor is asked for again: after a busy or unanswered request, and
     * after the connection closes.
     */
    private static final long EMERGENCY_RETRY_MS = 2000;

    protected Context context;
    /**
     * Volatile because worker threads read them without the lock (request, sendFloorRelease,
     * isConnected, contact); each reader copies the field to a local once so a concurrent init
     * can't change it between the null check and the use.
     */
    private volatile ServerSession session;
    private volatile PelbeRenSdk sdk;

    /**
     * Sessions keyed by contact id, read and written only under the object's lock;
     * obtainSessionLocked creates one on demand, closeSessionLocked and clearSessionsLocked remove
     * them.
     */
    private final Map<String, VoipSession> sessions = new HashMap<>();
    // Floor requests and releases go out one after another, in the order they were made.
    private final ExecutorService floorWorker = Executors.newSingleThreadExecutor(daemonThreads("voip-floor"));
    /**
     * One thread runs the idle-session close timers, the return-to-default timer and the emergency
     * retries; retries hop onto floorWorker so they queue behind other floor traffic.
     */
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(daemonThreads("voip-timers"));
    /**
     * A single thread, so batches handed over by post reach the bus in the order post was called.
     */
    private final ExecutorService eventPoster = Executors.newSingleThreadExecutor(daemonThreads("voip-events"));

    private String myUserId;
    private String myDisplayName;

    /**
     * replyContactId is the contact the PTT button talks to; the next fields hold the user's open
     * selection, the reply contact from before it and a contact that spoke during it.
     */
    private String replyContactId;
    private String selectedContactId;
    private String previousContactId;
    private String pendingContactId;
    private boolean pendingHandled;
    private boolean userSelected;
    /**
     * Wall-clock time until which incoming transmissions of other contacts can't take the reply
     * contact (set by setSelectedContactId).
     */
    private long selectionHoldUntilMs;
    private ScheduledFuture<?> returnTimer;
    /**
     * Start as "" rather than null because focusModeContactId and defaultReplyContactId return ""
     * when the setting is missing, and onSettingsChanged compares them with TextUtils.equals.
     */
    private String lastFocusContactId = "";
    private String lastDefaultReplyContactId = "";

    /**
     * Contact of the open local PTT, whether Pending, Active or Busy; openPTT closes any other one
     * first, so only one is open at a time.
     */
    private String pttContactId;
    /**
     * Preferred by getActiveContactId over scanning the sessions.
     */
    private String lastIncomingContactId;
    private boolean externalPttPressed;
    private String externalPttContactId;
    private boolean lastPttIsVideoMode;

    /**
     * emergencyContactId is set from startCall until the call ends, emergencyConnected only once
     * the floor is granted; emergencyRequestSeq is bumped on every start, end, clear and
     * connection loss so older requests and retries see a mismatch and stop.
     */
    private String emergencyContactId;
    private String emergencyContactDisplayName;
    private boolean emergencyConnected;
    private Date emergencyCallStartTime;
    /**
     * -1 means no log row: it is what addCallLog returns on failure, and finishCallLog skips
     * negative ids.
     */
    private long emergencyCallLogId = -1;
    private int emergencyRequestSeq;

    // Device state only.
    private boolean frontCamera = true;
    /**
     * The preview, camera and remote view fields only record what the caller connected; nothing
     * here draws to them.
     */
    private TextureView previewTextureView;
    private boolean previewStarted;
    private final CameraCapturer cameraCapturer = new CameraCapturer();
    private final VideoStreamer videoStreamer = new VideoStreamer();
    private final Map<String, SurfaceHolder> remoteSurfaces = new HashMap<>();
    private final Map<String, TextureView> remoteTextureViews = new HashMap<>();
    private final Set<String> openCameras = new HashSet<>();
    private boolean localVideoLandscape;
    private boolean applicationInBackground;
    private boolean entireVoiceMuted;

    protected VoipService() {
    }

    /** Called by PelbeRenSdk with its session; handlers are added once per session. */
    public void init(ServerSession session, PelbeRenSdk sdk) {
        ServerSession previous;
        synchronized (this) {
            previous = this.session;
            this.session = session;
            this.sdk = sdk;
        }
        // Handlers are attached outside the lock; comparing with the previous session keeps a
        // repeated init with the same session from adding them twice.
        if (session != null && session != previous) {
            session.on("transmission", this::onTransmission);
            session.addClosedListener(this::onSessionClosed);
        }
        org.greenrobot.eventbus.EventBus bus = EventBus.getInstance(EventBusType.GENERAL);
        // Guarded so repeated init calls leave a single registration for ContactsAddedEvent.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void onLoggedIn(JSONObject account) {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // A missing or empty userId leaves myUserId null; a missing displayName becomes "".
            myUserId = account != null && !TextUtils.isEmpty(account.optString("userId")) ? account.optString("userId") : null;
            myDisplayName = account != null ? account.optString("displayName", "") : "";
            String focus = focusModeContactId();
            String defaultId = defaultReplyContactId();
            // Recorded so onSettingsChanged can tell later which setting changed. The focus
            // contact always takes the reply contact; the default one only fills an empty reply
            // contact, so a reply contact kept from before login survives.
            lastFocusContactId = focus;
            lastDefaultReplyContactId = defaultId;
            if (!TextUtils.isEmpty(focus)) {
                selectContactLocked(focus, events);
            } else if (replyContactId == null && !TextUtils.isEmpty(defaultId)) {
                selectContactLocked(defaultId, events);
            }
            // Posted while still holding the lock so these events can't be overtaken by events of
            // a later change.
            post(events);
        }
    }

    /** The server drops the user's floors on logout, so only the local state is cleared. */
    public void onLoggedOut() {
        synchronized (this) {
            // Ends live transmissions and open PTTs locally and posts their end events, but sends
            // no floorRelease; the reply contact and the user's selection are left as they were.
            clearSessionsLocked();
            myUserId = null;
            myDisplayName = null;
        }
    }

    /** PelbeRenSdk calls this after new settings: focus mode and the default reply contact. */
    public void onSettingsChanged() {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            String focus = focusModeContactId();
            String defaultId = defaultReplyContactId();
            // Focus on: the focus contact. Focus just turned off: the user's selection, else the
            // default (null when empty). Otherwise a changed default only moves a reply contact
            // that nothing holds (no selection, no open PTT); an emptied default clears it only if
            // it still was the old default. Example: default A to B with reply A gives B; default
            // A to "" with reply C keeps C.
            if (!TextUtils.isEmpty(focus)) {
                selectContactLocked(focus, events);
            } else if (!TextUtils.isEmpty(lastFocusContactId)) {
                selectContactLocked(userSelected ? selectedContactId : emptyToNull(defaultId), events);
            } else if (!TextUtils.equals(defaultId, lastDefaultReplyContactId) && !userSelected && pttContactId == null) {
                if (!TextUtils.isEmpty(defaultId)) {
                    selectContactLocked(defaultId, events);
                } else if (TextUtils.equals(replyContactId, lastDefaultReplyContactId)) {
                    selectContactLocked(null, events);
                }
            }
            // Stored after the comparisons so the next call compares against this call's values.
            lastFocusContactId = focus;
            lastDefaultReplyContactId = defaultId;
            post(events);
        }
    }

    /** The contacts arrive after login: the reply contact's listeners get the contact then. */
    @Subscribe
    public void onEvent(ContactsAddedEvent event) {
        String replyId;
        synchronized (this) {
            // The lock only guards the read; the contact lookup and posting happen outside it.
            replyId = replyContactId;
        }
        if (TextUtils.isEmpty(replyId)) {
            return;
        }
        Contact contact = contact(replyId);
        // Only when the reply contact is among the new users or groups, so listeners that got a
        // null contact before the contacts loaded receive it now.
        if (contact != null && (contains(event.NewUsers, replyId) || contains(event.NewGroups, replyId))) {
            post(Collections.singletonList(new ActivePttChangedEvent(contact)));
        }
    }

    //
    // Local PTT
    //

    /**
     * Asks the server for the contact's floor. Returns false when there is no contact or no
     * session; otherwise the answer comes as CallPttStateChangedEvent: Active when granted, Busy
     * when another member holds the floor, Error when the floor can't be had.
     */
    public boolean openPTT(String contactId, MediaType mediaType) {
        if (TextUtils.isEmpty(contactId) || !isConnected()) {
            return false;
        }
        // Anything but Video, including null, is sent as audio.
        MediaType media = mediaType == MediaType.Video ? MediaType.Video : MediaType.Audio;
        String other;
        synchronized (this) {
            VoipSession current = sessions.get(contactId);
            // Opening the same contact again while Pending or Active does nothing and still
            // reports success; Busy or None goes on and asks the server again.
            if (TextUtils.equals(pttContactId, contactId) && current != null
                    && (current.pttState == PttState.Pending || current.pttState == PttState.Active)) {
                return true;
            }
            other = pttContactId;
        }
        // Closed outside the lock because closePtt takes it itself; its floorRelease is queued on
        // floorWorker before this contact's request, so the server sees the release first.
        if (other != null) {
            closePtt(other);
        }
        List<Object> events = new ArrayList<>();
        int seq;
        synchronized (this) {
            VoipSession s = obtainSessionLocked(contactId);
            s.pttState = PttState.Pending;
            s.outgoingMediaType = media;
            // Each request gets a new number; requestFloor drops answers whose number no longer
            // matches. Example: open (1), close, open (2): a grant for 1 finds 2 and the floor is
            // released, then request 2 goes out.
            seq = ++s.floorRequestSeq;
            pttContactId = contactId;
            // An open PTT stops a pending return to the default contact.
            cancelReturnTimerLocked();
            if (s.emergency && emergencyConnected) {
                // The emergency call already holds this floor.
                grantLocked(s, events);
                // -1 marks that no request is sent, since the grant was made locally.
                seq = -1;
            }
            post(events);
        }
        if (seq >= 0) {
            final int requestSeq = seq;
            floorWorker.execute(() -> requestFloor(contactId, media, requestSeq));
        }
        return true;
    }

    /** Releases the contact's floor (or drops its pending request). False when no PTT was open. */
    public boolean closePtt(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        List<Object> events = new ArrayList<>();
        boolean release = false;
        synchronized (this) {
            VoipSession s = sessions.get(contactId);
            // No session, or a PTT that is already closed, gives false and no event.
            if (s == null || s.pttState == PttState.None) {
                return false;
            }
            // For a Pending PTT only the local state drops: the in-flight answer finds pttState
            // None and, when granted, requestFloor releases the floor.
            boolean wasActive = s.pttState == PttState.Active;
            s.pttState = PttState.None;
            if (TextUtils.equals(pttContactId, contactId)) {
                pttContactId = null;
            }
            events.add(new CallPttStateChangedEvent(contactId, PttState.None, null));
            if (wasActive) {
                // A connected emergency call on this contact keeps the floor and its outgoing
                // transmission, so neither is ended here.
                if (!(s.emergency && emergencyConnected)) {
                    release = true;
                    endOutgoingLocked(s, events);
                }
                // When the PTT went to a contact other than the reply contact, listeners are told
                // the reply contact again so the button shows it.
                if (!TextUtils.equals(contactId, replyContactId)) {
                    events.add(new ActivePttChangedEvent(contact(replyContactId)));
                }
                if (shouldReturnToDefaultLocked()) {
                    startReturnTimerLocked();
                }
            }
            post(events);
        }
        // Queued after the lock is released, in order with other floor messages.
        if (release) {
            floorWorker.execute(() -> sendFloorRelease(contactId));
        }
        return true;
    }

    /** Closes whichever PTT is open. */
    public boolean closePtt() {
        String contactId;
        synchronized (this) {
            // Read under the lock, closed outside it; if another thread closes the PTT in between,
            // the second closePtt finds state None and returns false.
            contactId = pttContactId;
        }
        return contactId != null && closePtt(contactId);
    }

    /** Media buttons: closes an open PTT, or opens one to the reply contact (true then). */
    public boolean toggleAllCallsPtt() {
        String open;
        String reply;
        boolean video;
        synchronized (this) {
            open = pttContactId;
            reply = replyContactId;
            video = lastPttIsVideoMode;
        }
        // Pressing while any PTT is open closes it and reports false; otherwise a null reply
        // contact makes openPTT return false.
        if (open != null) {
            closePtt(open);
            return false;
        }
        return openPTT(reply, video ? MediaType.Video : MediaType.Audio);
    }

    public synchronized PttState getPttState(String contactId, MediaType mediaType) {
        VoipSession s = contactId != null ? sessions.get(contactId) : null;
        // A null mediaType matches any media; a different outgoing media type reads as None.
        if (s == null || (mediaType != null && s.outgoingMediaType != mediaType)) {
            return PttState.None;
        }
        return s.pttState;
    }

    /** The session to the server is always open, so a pre-PTT session is only prepared locally. */
    public synchronized void openPrePttSession(String contactId) {
        if (!TextUtils.isEmpty(contactId)) {
            // prePtt keeps closeSessionLocked from removing the session from the map, so it stays
            // prepared after going idle.
            obtainSessionLocked(contactId).prePtt = true;
        }
    }

    /** Drops floor requests that have no answer yet. */
    public void rejectOfferingCalls() {
        String contactId;
        synchronized (this) {
            VoipSession s = pttContactId != null ? sessions.get(pttContactId) : null;
            // Only a Pending request is dropped; a Busy or Active PTT stays open.
            contactId = s != null && s.pttState == PttState.Pending ? pttContactId : null;
        }
        if (contactId != null) {
            closePtt(contactId);
        }
    }

    /**
     * Ends every PTT, transmission and the emergency call and forgets the selection (another user
     * logged in); the reply contact goes back to the settings' focus or default contact.
     */
    public void unregisterAll() {
        List<String> releases = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // The floors to release are collected before clearSessionsLocked empties the map; a
            // connected emergency call counts even without an open PTT.
            for (VoipSession s : sessions.values()) {
                if (s.pttState == PttState.Active || (s.emergency && emergencyConnected)) {
                    releases.add(s.getContactId());
                }
            }
            clearSessionsLocked();
            resetSelectionLocked();
            String focus = focusModeContactId();
            // The reply contact becomes the focus contact, else the default, or null when both
            // settings are empty.
            selectContactLocked(emptyToNull(!TextUtils.isEmpty(focus) ? focus : defaultReplyContactId()), events);
            post(events);
        }
        // Releases run on floorWorker after the lock, one task per contact.
        for (String contactId : releases) {
            floorWorker.execute(() -> sendFloorRelease(contactId));
        }
    }

    public synchronized boolean isPttPressed() {
        return pttContactId != null;
    }

    /** A transmission flows in some session, or a PTT is open. */
    public synchronized boolean isBusy() {
        // Includes a PTT that is only Pending or Busy, not just a granted one.
        if (pttContactId != null) {
            return true;
        }
        for (VoipSession s : sessions.values()) {
            if (s.isActive()) {
                return true;
            }
        }
        return false;
    }

    /** True while a call (the emergency call) holds a floor. */
    public synchronized boolean isCallActive() {
        // True from startCall, before the floor is granted too.
        return emergencyContactId != null;
    }

    //
    // Transmissions
    //

    /** The contact whose transmission is live: the open PTT first, then the last incoming one; null when none. */
    public synchronized String getActiveContactId() {
        // A Pending or Busy PTT doesn't count; only a granted one comes first.
        VoipSession ptt = pttContactId != null ? sessions.get(pttContactId) : null;
        if (ptt != null && ptt.pttState == PttState.Active) {
            return pttContactId;
        }
        VoipSession last = lastIncomingContactId != null ? sessions.get(lastIncomingContactId) : null;
        if (last != null && TransmissionType.isActive(last.incomingType)) {
            return lastIncomingContactId;
        }
        // Falls back to any active session; with several, the HashMap iteration order decides
        // which one.
        for (VoipSession s : sessions.values()) {
            if (s.isActive()) {
                return s.getContactId();
            }
        }
        return null;
    }

    /** A copy of the contact's current transmissions; null when its session has no activity. */
    public synchronized ActiveTransmission getActiveTransmission(String contactId) {
        VoipSession s = contactId != null ? sessions.get(contactId) : null;
        if (s == null || !s.hasActivity) {
            return null;
        }
        // A new object each call, so later changes to the session don't show in it.
        ActiveTransmission transmission = new ActiveTransmission();
        transmission.setIncomingTransmissionType(s.incomingType);
        transmission.setOutgoingTransmissionType(s.outgoingType);
        // The speaker shown is the incoming speaker, else the user while sending, else the last
        // speaker of the session.
        if (TransmissionType.isActive(s.incomingType)) {
            transmission.setActiveContactId(s.incomingSpeakerId);
            transmission.setActiveContactDisplayName(s.incomingSpeakerName);
        } else if (TransmissionType.isActive(s.outgoingType)) {
            transmission.setActiveContactId(myUserId);
            transmission.setActiveContactDisplayName(myDisplayName);
        } else {
            transmission.setActiveContactId(s.lastSpeakerId);
            transmission.setActiveContactDisplayName(s.lastSpeakerName);
        }
        transmission.setIsCurrentTransmissionMuted(s.currentSessionMuted);
        return transmission;
    }

    public synchronized boolean isIncomingVideoTransmissionActive(String contactId) {
        VoipSession s = contactId != null ? sessions.get(contactId) : null;
        return s != null && TransmissionType.isActive(s.incomingType) && TransmissionType.isVideo(s.incomingType);
    }

    /** The contact's session; null when there is none. */
    public synchronized VoipSession getSession(String contactId) {
        return contactId != null ? sessions.get(contactId) : null;
    }

    /**
     * The contact's session when it carries the media type (any media for null); with create, a
     * missing session is made for that media.
     */
    public synchronized VoipSession findSession(String contactId, MediaType mediaType, boolean create) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        VoipSession s = sessions.get(contactId);
        // A missing session is only made with create; null mediaType then makes it an audio
        // session, as in openPTT.
        if (s == null && create) {
            s = obtainSessionLocked(contactId);
            s.outgoingMediaType = mediaType == MediaType.Video ? MediaType.Video : MediaType.Audio;
        }
        if (s == null || (mediaType != null && s.getMediaType() != mediaType)) {
            return null;
        }
        return s;
    }

    /** Mutes the contact's transmissions (the contact's PTT mute); playing audio is a device. */
    public boolean muteActiveTransmissions(String contactId, boolean mute) {
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        synchronized (this) {
            // Creates the session if needed so the mute is kept; updateReplyOnIncomingLocked
            // ignores muted sessions, so they never take the reply contact.
            obtainSessionLocked(contactId).muted = mute;
        }
        return true;
    }

    /** Mutes the contact's current session only; it ends with the session. */
    public void SetIsCurrentSessionMute(String contactId, boolean mute) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            VoipSession s = obtainSessionLocked(contactId);
            // No change, no event; an event goes out only while an incoming transmission is live.
            // closeSessionLocked resets the flag.
            if (s.currentSessionMuted == mute) {
                return;
            }
            s.currentSessionMuted = mute;
            if (TransmissionType.isActive(s.incomingType)) {
                events.add(new ContactTransmissionChangeEvent(contactId, s.incomingSpeakerId, s.incomingSpeakerName, true, s.incomingType, false, mute));
            }
            post(events);
        }
    }

    /** The whole incoming audio is muted (cellular call, do-not-disturb); playing it is a device. */
    public synchronized void setEntireVoiceMuted(boolean muted) {
        entireVoiceMuted = muted;
    }

    public synchronized boolean isEntireVoiceMuted() {
        return entireVoiceMuted;
    }

    public synchronized void setIsApplicationInBackground(boolean inBackground) {
        applicationInBackground = inBackground;
    }

    //
    // Reply contact
    //

    public synchronized String getReplyContactId() {
        return replyContactId;
    }

    /** Makes the contact the reply contact. */
    public void setReplyContact(String contactId) {
        // Unlike selectContact, it also cancels a running return timer, so the contact stays the
        // reply contact.
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            cancelReturnTimerLocked();
            selectContactLocked(emptyToNull(contactId), events);
            post(events);
        }
    }

    public void selectContact(String contactId) {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // Leaves a running return timer alone, so the reply contact can still move back to the
            // default later.
            selectContactLocked(emptyToNull(contactId), events);
            post(events);
        }
    }

    /** The user opened the contact: it is the reply contact until deselected (focus mode wins). */
    public void onUserSelectContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // previousContactId is taken only at the first selection, so moving between selected
            // contacts keeps the reply contact from before them.
            if (!userSelected) {
                previousContactId = replyContactId;
            }
            selectedContactId = contactId;
            userSelected = true;
            pendingContactId = null;
            pendingHandled = false;
            cancelReturnTimerLocked();
            // Under focus mode the selection is recorded but the reply contact stays the focus
            // contact.
            if (!isFocusEnabledLocked()) {
                selectContactLocked(contactId, events);
            }
            post(events);
        }
    }

    /**
     * The user left the contact (or muted the reply contact). A contact that spoke meanwhile
     * becomes the reply contact; otherwise the reply mode decides: SELECTED_CONTACT stays,
     * RECENT_CONTACT returns to the default contact after the reply window, DEFAULT_CONTACT returns
     * at once.
     */
    public void onUserDeselectContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // Matches the current selection or the reply contact from before it.
            boolean selected = TextUtils.equals(selectedContactId, contactId) || TextUtils.equals(previousContactId, contactId);
            // Under focus mode, or for a contact that is neither selected nor the reply contact,
            // nothing moves; a selected contact only has its selection cleared.
            if (isFocusEnabledLocked() || (!selected && !TextUtils.equals(replyContactId, contactId))) {
                if (selected) {
                    resetSelectionLocked();
                }
                return;
            }
            userSelected = false;
            // A contact that spoke during the selection wins once. Example: the user selects A, B
            // speaks (pending B), then A is deselected: B becomes the reply contact and, in
            // RECENT_CONTACT mode with default D, the timer back to D starts.
            if (!TextUtils.isEmpty(pendingContactId) && !pendingHandled && !TextUtils.equals(pendingContactId, contactId)) {
                pendingHandled = true;
                selectContactLocked(pendingContactId, events);
                if (shouldReturnToDefaultLocked()) {
                    startReturnTimerLocked();
                }
            } else {
                String defaultId = emptyToNull(defaultReplyContactId());
                switch (replyMode()) {
                    case SELECTED_CONTACT:
                        break;
                    case RECENT_CONTACT:
                        // A timer already running keeps its deadline.
                        if (returnTimer == null && shouldReturnToDefaultLocked()) {
                            startReturnTimerLocked();
                        }
                        break;
                    case DEFAULT_CONTACT:
                    default:
                        // An empty default leaves the reply contact as it is.
                        if (defaultId != null) {
                            selectContactLocked(defaultId, events);
                        }
                        break;
                }
            }
            // Reached on both branches, so the selection state is always cleared here.
            resetSelectionLocked();
            post(events);
        }
    }

    /**
     * Selects the contact as the reply contact (from the home screen). holdMs keeps it for that
     * long against incoming transmissions of other contacts.
     */
    public void setSelectedContactId(String contactId, boolean isUserSelected, int holdMs) {
        if (isUserSelected) {
            onUserSelectContact(contactId);
            return;
        }
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            cancelReturnTimerLocked();
            // A negative holdMs counts as 0. Example: holdMs 3000 keeps incoming transmissions of
            // other contacts from taking the reply contact for 3 seconds.
            selectionHoldUntilMs = System.currentTimeMillis() + Math.max(0, holdMs);
            if (!isFocusEnabledLocked()) {
                selectContactLocked(emptyToNull(contactId), events);
            }
            post(events);
        }
    }

    public synchronized String getSelectedContactId() {
        return selectedContactId;
    }

    public synchronized void setSelectedContactId(String contactId) {
        // Only the field changes: userSelected and the reply contact are untouched.
        selectedContactId = contactId;
    }

    public synchronized String getPreviousContactId() {
        return previousContactId;
    }

    /** A contact that spoke while the user had another one selected. */
    public synchronized String getPendingContactId() {
        return pendingContactId;
    }

    public synchronized boolean isPendingHandled() {
        return pendingHandled;
    }

    public synchronized boolean isUserSelected() {
        return userSelected;
    }

    public synchronized void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public synchronized void resetSelection() {
        resetSelectionLocked();
    }

    public synchronized ScheduledFuture<?> getReturnTimer() {
        return returnTimer;
    }

    /** Returns to the default reply contact after the reply window (replyModeReturnToDefaultGroupTimeout seconds, else 7). */
    public synchronized void startReturnTimer() {
        // Replaces any running return timer.
        startReturnTimerLocked();
    }

    /** The focus mode contact of the settings; null when focus mode is off. */
    public synchronized String getCurrentFocusContactId() {
        return emptyToNull(focusModeContactId());
    }

    public synchronized String getFocusedContactId() {
        return getCurrentFocusContactId();
    }

    public synchronized boolean isFocusEnabled() {
        return isFocusEnabledLocked();
    }

    /** The contacts that the sessions are with (the SDK's contacts service); null before init. */
    public ContactsService getContactStore() {
        PelbeRenSdk s = sdk;
        // The local copy keeps a concurrent init from changing sdk between the check and the call.
        return s != null ? s.getContactsService() : null;
    }

    public SettingsModel getSettings() {
        PelbeRenSdk s = sdk;
        return s != null ? s.getSettings() : null;
    }

    //
    // External PTT button
    //

    /** The button holds the reply contact of the moment it was pressed. */
    public synchronized void setExternalPttPressed(boolean pressed) {
        externalPttPressed = pressed;
        // The contact is fixed at the moment of the press, so a later change of reply contact
        // doesn't move a held button; releasing clears it.
        externalPttContactId = pressed ? replyContactId : null;
    }

    public synchronized boolean isExternalPttPressed() {
        return externalPttPressed;
    }

    public synchronized boolean isExternalPttPressedForContact(String contactId) {
        return externalPttPressed && !TextUtils.isEmpty(contactId) && TextUtils.equals(externalPttContactId, contactId);
    }

    public synchronized void setIsLastPTTIsVideoMode(boolean video) {
        lastPttIsVideoMode = video;
    }

    //
    // Emergency call
    //

    /**
     * Starts a call to the contact. An emergency call holds the contact's floor until
     * endEmergencyCall, asking again while another member holds it; another call is a PTT.
     */
    public boolean startCall(String contactId, boolean isEmergency) {
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        // A non-emergency call is an audio PTT with its Pending/Active/Busy answers.
        if (!isEmergency) {
            return openPTT(contactId, MediaType.Audio);
        }
        List<Object> events = new ArrayList<>();
        boolean restart;
        synchronized (this) {
            // Starting the same contact's emergency call again is a no-op that reports success.
            if (TextUtils.equals(emergencyContactId, contactId)) {
                return true;
            }
            restart = emergencyContactId != null;
        }
        if (restart) {
            // Ends the other contact's emergency call first, outside the lock, since
            // endEmergencyCall takes it and queues its release before this request.
            endEmergencyCall();
        }
        int seq;
        synchronized (this) {
            emergencyContactId = contactId;
            emergencyContactDisplayName = displayName(contactId);
            emergencyConnected = false;
            emergencyCallStartTime = null;
            // The emergency flag keeps scheduleCloseLocked and onSessionTimeout from closing this
            // session.
            obtainSessionLocked(contactId).emergency = true;
            seq = ++emergencyRequestSeq;
            // Reported as not connected until the floor is granted.
            events.add(new EmergencyCallStateChangeEvent(contactId, emergencyContactDisplayName, false));
            post(events);
        }
        floorWorker.execute(() -> requestEmergencyFloor(contactId, seq));
        return true;
    }

    /** Ends the emergency call and releases its floor. */
    public void endEmergencyCall() {
        List<Object> events = new ArrayList<>();
        String contactId;
        boolean release;
        synchronized (this) {
            contactId = emergencyContactId;
            if (contactId == null) {
                return;
            }
            release = emergencyConnected;
            VoipSession s = sessions.get(contactId);
            if (s != null) {
                s.emergency = false;
                // The floor is released only if it was granted and no Active PTT of the contact
                // still uses it.
                if (release && s.pttState != PttState.Active) {
                    endOutgoingLocked(s, events);
                } else if (release) {
                    // The open PTT keeps the floor; its release will give it back.
                    release = false;
                }
            }
            // When the call never connected, emergencyCallLogId is still -1 and nothing is logged.
            finishCallLog(emergencyCallLogId, emergencyCallStartTime != null ? emergencyCallStartTime.getTime() : 0);
            events.add(new EmergencyCallStateChangeEvent(contactId, emergencyContactDisplayName, false));
            emergencyContactId = null;
            emergencyContactDisplayName = null;
            emergencyConnected = false;
            emergencyCallStartTime = null;
            emergencyCallLogId = -1;
            // Makes any request in flight or scheduled retry stale; a grant that arrives late is
            // released by requestEmergencyFloor.
            emergencyRequestSeq++;
            post(events);
        }
        if (release) {
            floorWorker.execute(() -> sendFloorRelease(contactId));
        }
    }

    /** True while the emergency call is connected. */
    public synchronized boolean getEmergencyCallState() {
        return emergencyConnected;
    }

    public synchronized boolean isEmergencyCallConnected() {
        return emergencyConnected;
    }

    /** True from startCall until endEmergencyCall, connected or not. */
    public synchronized boolean isEmergencyCallActive() {
        return emergencyContactId != null;
    }

    public synchronized boolean isEmergencyCallActiveForContact(String contactId) {
        return emergencyContactId != null && TextUtils.equals(emergencyContactId, contactId);
    }

    public synchronized String getEmergencyContactId() {
        return emergencyContactId;
    }

    public synchronized String getEmergencyCallContactDisplayName() {
        return emergencyContactDisplayName;
    }

    public synchronized Date getEmergencyCallStartTime() {
        return emergencyCallStartTime;
    }

    //
    // Camera and video: a device, so only the state is kept.
    //

    /** Starts watching a camera contact; false for a camera that is not one of the user's contacts. */
    public synchronized boolean openCamera(String cameraId) {
        // The contact must resolve to a Camera through the contacts service; no session means
        // false too.
        if (TextUtils.isEmpty(cameraId) || !isConnected() || !(contact(cameraId) instanceof Camera)) {
            return false;
        }
        openCameras.add(cameraId);
        return true;
    }

    public synchronized boolean isCameraOpen(String cameraId) {
        return openCameras.contains(cameraId);
    }

    public synchronized boolean closeCamera(String cameraId) {
        // True only when the camera was marked open.
        return cameraId != null && openCameras.remove(cameraId);
    }

    /** Video on or off for the contact (a camera contact's stream, or the session's microphone for audio). */
    public synchronized void setMediaEnabled(String contactId, MediaType mediaType, boolean enabled) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        // Enabling video goes through openCamera and its checks; its result is not passed on.
        // Audio only changes a session that already exists; other media types are ignored.
        if (mediaType == MediaType.Video) {
            if (enabled) {
                openCamera(contactId);
            } else {
                openCameras.remove(contactId);
            }
        } else if (mediaType == MediaType.Audio) {
            VoipSession s = sessions.get(contactId);
            if (s != null) {
                s.micMuted = !enabled;
            }
        }
    }

    public synchronized boolean switchCamera(String contactId, boolean isFront) {
        boolean changed = frontCamera != isFront;
        frontCamera = isFront;
        // Capture restarts only when the facing changed while the preview runs on a view.
        if (changed && previewStarted && previewTextureView != null) {
            cameraCapturer.stopCapture();
            cameraCapturer.startCapture(previewTextureView, isFront);
        }
        return true;
    }

    public synchronized boolean getIsCurrentCameraFacingFront() {
        return frontCamera;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }

    public synchronized void setFrontCamera(boolean front) {
        // Unlike switchCamera, only the facing is recorded; a running capture is not restarted.
        frontCamera = front;
    }

    public synchronized void startPreview(TextureView textureView) {
        previewTextureView = textureView;
        // A null view marks the preview not started without stopping the capture;
        // disconnectPreviewSurface stops it.
        previewStarted = textureView != null;
        if (previewStarted) {
            cameraCapturer.startCapture(textureView, frontCamera);
        }
    }

    public synchronized boolean isPreviewStarted() {
        return previewStarted;
    }

    /** The local camera's capture into the preview. */
    public CameraCapturer getCameraCapturer() {
        return cameraCapturer;
    }

    /** The outgoing video stream. */
    public VideoStreamer getVideoStreamer() {
        return videoStreamer;
    }

    public synchronized boolean connectPreviewTextureView(TextureView textureView) {
        // The view is recorded without starting the preview, so switchCamera won't restart capture
        // until startPreview runs.
        previewTextureView = textureView;
        return textureView != null;
    }

    public synchronized void disconnectPreviewSurface() {
        previewTextureView = null;
        previewStarted = false;
        cameraCapturer.stopCapture();
    }

    public synchronized TextureView getPreviewTextureView() {
        return previewTextureView;
    }

    public synchronized boolean connectRemoteSurface(String contactId, SurfaceHolder surfaceHolder) {
        if (TextUtils.isEmpty(contactId) || surfaceHolder == null) {
            return false;
        }
        remoteSurfaces.put(contactId, surfaceHolder);
        return true;
    }

    /** The contact's incoming video shows on the texture view. */
    public synchronized boolean connectRemoteTextureView(String contactId, TextureView textureView) {
        if (TextUtils.isEmpty(contactId) || textureView == null) {
            return false;
        }
        remoteTextureViews.put(contactId, textureView);
        return true;
    }

    /** The view that the contact's incoming video shows on, or null. */
    public synchronized TextureView getRemoteTextureView(String contactId) {
        return remoteTextureViews.get(contactId);
    }

    public synchronized boolean disconnectRemoteSurface(String contactId) {
        // The non-short-circuit | removes the contact from both maps even when the first removal
        // already succeeded.
        return contactId != null && (remoteSurfaces.remove(contactId) != null | remoteTextureViews.remove(contactId) != null);
    }

    public synchronized void setLocalVideoOrientation(boolean isLandscape) {
        localVideoLandscape = isLandscape;
    }

    /** The media stack under the sessions' calls. */
    public SipService getSipManager() {
        return sdk != null ? sdk.getSipService() : null;
    }

    /** The calls of the sessions that carry video, by call id. */
    public synchronized Map<String, SipCall> getCalls() {
        Map<String, SipCall> calls = new HashMap<>();
        for (VoipSession s : sessions.values()) {
            // Keyed by each video session's call id, so audio sessions never appear.
            if (s.getMediaType() == MediaType.Video) {
                calls.put(s.getCall().getCallId(), s.getCall());
            }
        }
        return calls;
    }

    /** The microphone of the call's session on or off (a device: the flag is kept). */
    public synchronized void setMicMute(String callId, boolean mute) {
        VoipSession s = callId != null ? sessions.get(callId) : null;
        if (s != null) {
            s.micMuted = mute;
        }
    }

    /** Asks for the contact's floor with video (or audio). */
    public boolean requestVideo(String contactId, boolean video) {
        return openPTT(contactId, video ? MediaType.Video : MediaType.Audio);
    }

    /** Talks to the contact with video (a video PTT). */
    public boolean speakVideo(String contactId) {
        return openPTT(contactId, MediaType.Video);
    }

    //
    // Floor requests (on the floor worker)
    //

    private void requestFloor(String contactId, MediaType media, int seq) {
        // Runs on floorWorker and blocks for up to FLOOR_REQUEST_TIMEOUT_MS; later floor tasks
        // wait behind it.
        JSONObject reply = request(floorMessage("floorRequest", contactId, media == MediaType.Video));
        List<Object> events = new ArrayList<>();
        boolean release = false;
        synchronized (this) {
            VoipSession s = sessions.get(contactId);
            // The answer counts only if no newer request was made and the PTT is still waiting for
            // it.
            boolean current = s != null && s.floorRequestSeq == seq && s.pttState == PttState.Pending;
            if (reply == null) {
                // No answer (no session or a timeout) fails the PTT with Unavailable.
                if (current) {
                    failLocked(s, CallStateReason.Unavailable, events);
                }
            } else if (reply.optBoolean("granted")) {
                if (current) {
                    grantLocked(s, events);
                } else {
                    // Released while the request was on its way.
                    release = s == null || !(s.emergency && emergencyConnected);
                }
            } else if (current) {
                // A denial that names the speaker holding the floor makes the PTT Busy; one
                // without a speaker fails it with UserNotFound. Denials to stale requests are
                // dropped.
                String speakerId = reply.optString("speakerId", "");
                if (TextUtils.isEmpty(speakerId)) {
                    failLocked(s, CallStateReason.UserNotFound, events);
                } else {
                    busyLocked(s, speakerId, events);
                }
            }
            post(events);
        }
        if (release) {
            // Sent directly, since this already runs on floorWorker in queue order.
            sendFloorRelease(contactId);
        }
    }

    private void requestEmergencyFloor(String contactId, int seq) {
        synchronized (this) {
            // Checked before the blocking request so an ended, replaced or already connected call
            // sends nothing.
            if (seq != emergencyRequestSeq || !TextUtils.equals(emergencyContactId, contactId) || emergencyConnected) {
                return;
            }
        }
        JSONObject reply = request(floorMessage("floorRequest", contactId, false));
        List<Object> events = new ArrayList<>();
        boolean release = false;
        boolean retry = false;
        synchronized (this) {
            // Checked again after the request, since the call may have ended or restarted while it
            // waited.
            boolean current = seq == emergencyRequestSeq && TextUtils.equals(emergencyContactId, contactId);
            if (reply != null && reply.optBoolean("granted")) {
                if (current) {
                    connectEmergencyLocked(contactId, events);
                } else {
                    release = true;
                }
            } else if (current) {
                // Busy floor or no session: ask again until the call is ended. A floor the user
                // may not have (no speaker in the answer) is not asked again.
                retry = reply == null || !TextUtils.isEmpty(reply.optString("speakerId", ""));
            }
            post(events);
        }
        if (release) {
            sendFloorRelease(contactId);
        }
        if (retry) {
            // Waits on the timer thread, then queues on floorWorker with the same number; ending
            // the call bumps it and stops the chain.
            timers.schedule(() -> floorWorker.execute(() -> requestEmergencyFloor(contactId, seq)),
                    EMERGENCY_RETRY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void sendFloorRelease(String contactId) {
        // A one-way message with no answer; dropped when there is no session.
        ServerSession s = session;
        if (s != null) {
            s.send(floorMessage("floorRelease", contactId, null));
        }
    }

    private JSONObject request(JSONObject message) {
        ServerSession s = session;
        return s != null ? s.request(message, FLOOR_REQUEST_TIMEOUT_MS) : null;
    }

    /**
     * A null video omits the field, as release messages do; a JSONException is logged and the
     * message goes out with the fields put so far.
     */
    private static JSONObject floorMessage(String type, String contactId, Boolean video) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("contactId", contactId);
            if (video != null) {
                message.put("video", video.booleanValue());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "could not build " + type, e);
        }
        return message;
    }

    //
    // Incoming transmissions and the session (on the session's reader thread)
    //

    private void onTransmission(JSONObject message) {
        String contactId = message.optString("contactId", "");
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        String speakerId = message.optString("speakerId", "");
        String speakerName = message.optString("speakerName", "");
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            // Active starts or takes over the contact's incoming transmission; a new speaker
            // replaces the old one.
            if (message.optBoolean("active")) {
                startIncomingLocked(contactId, speakerId, speakerName, message.optBoolean("video"), events);
            } else {
                VoipSession s = sessions.get(contactId);
                // An end only stops the current speaker: with no speakerId, or the same one.
                // Example: A speaks, B takes over, then A's end arrives and is ignored.
                if (s != null && TransmissionType.isActive(s.incomingType)
                        && (TextUtils.isEmpty(speakerId) || TextUtils.equals(speakerId, s.incomingSpeakerId))) {
                    endIncomingLocked(s, speakerName, events);
                }
            }
            post(events);
        }
    }

    /** The connection is gone, and with it the floors: everything live ends; an emergency call asks again. */
    private void onSessionClosed() {
        List<Object> events = new ArrayList<>();
        String emergencyId = null;
        int seq = 0;
        synchronized (this) {
            // Iterates a copy because ending a transmission can remove the session from the map
            // when the session timeout is zero.
            for (VoipSession s : new ArrayList<>(sessions.values())) {
                if (TransmissionType.isActive(s.incomingType)) {
                    endIncomingLocked(s, null, events);
                }
                // Open PTTs end with Error/Unavailable; no floorRelease is sent, since the floors
                // went with the connection.
                if (s.pttState != PttState.None) {
                    s.pttState = PttState.None;
                    events.add(new CallPttStateChangedEvent(s.getContactId(), PttState.Error, CallStateReason.Unavailable));
                }
                if (TransmissionType.isActive(s.outgoingType)) {
                    endOutgoingLocked(s, events);
                }
            }
            pttContactId = null;
            // A connected emergency call is logged as ended but stays active; the new number makes
            // any request in flight stale and starts a fresh retry chain.
            if (emergencyContactId != null) {
                if (emergencyConnected) {
                    emergencyConnected = false;
                    finishCallLog(emergencyCallLogId, emergencyCallStartTime != null ? emergencyCallStartTime.getTime() : 0);
                    emergencyCallLogId = -1;
                    emergencyCallStartTime = null;
                    events.add(new EmergencyCallStateChangeEvent(emergencyContactId, emergencyContactDisplayName, false));
                }
                emergencyId = emergencyContactId;
                seq = ++emergencyRequestSeq;
            }
            post(events);
        }
        if (emergencyId != null) {
            String contactId = emergencyId;
            int requestSeq = seq;
            timers.schedule(() -> floorWorker.execute(() -> requestEmergencyFloor(contactId, requestSeq)),
                    EMERGENCY_RETRY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void startIncomingLocked(String contactId, String speakerId, String speakerName, boolean video, List<Object> events) {
        VoipSession s = obtainSessionLocked(contactId);
        // A new start while one is live (a new speaker) finishes the earlier speaker's log row
        // first.
        if (TransmissionType.isActive(s.incomingType)) {
            finishCallLog(s.incomingCallLogId, s.incomingStartMs);
        }
        // First means the first activity since the session was opened or last closed.
        boolean first = !s.hasActivity;
        s.hasActivity = true;
        cancelCloseTimerLocked(s);
        TransmissionType type = video ? TransmissionType.Video : TransmissionType.Audio;
        // Without a name in the message, the contact's display name is used, which may be null.
        String name = !TextUtils.isEmpty(speakerName) ? speakerName : displayName(speakerId);
        s.incomingType = type;
        s.incomingSpeakerId = speakerId;
        s.incomingSpeakerName = name;
        s.lastSpeakerId = speakerId;
        s.lastSpeakerName = name;
        s.incomingStartMs = System.currentTimeMillis();
        lastIncomingContactId = contactId;
        events.add(new ContactTransmissionChangeEvent(contactId, speakerId, name, true, type, first, s.currentSessionMuted));
        // A speaker whose presence shows an emergency is logged as Emergency, else PTV or PTT by
        // media.
        CallLogAction action = isInEmergency(speakerId) ? CallLogAction.Emergency : video ? CallLogAction.PTV : CallLogAction.PTT;
        s.incomingCallLogId = addCallLog(contactId, CallLogState.Incoming, action, speakerId, name);
        updateReplyOnIncomingLocked(s, events);
    }

    private void endIncomingLocked(VoipSession s, String speakerName, List<Object> events) {
        String speakerId = s.incomingSpeakerId;
        s.incomingType = null;
        s.incomingSpeakerId = null;
        s.incomingSpeakerName = null;
        finishCallLog(s.incomingCallLogId, s.incomingStartMs);
        s.incomingCallLogId = -1;
        // speakerName is the one in the end message, or null when the connection closed.
        events.add(new ContactTransmissionChangeEvent(s.getContactId(), speakerId, speakerName, true, TransmissionType.None, false, s.currentSessionMuted));
        // Once the reply contact stops speaking with no PTT open, the timer back to the default
        // contact starts.
        if (TextUtils.equals(replyContactId, s.getContactId()) && pttContactId == null && shouldReturnToDefaultLocked()) {
            startReturnTimerLocked();
        }
        // Closes the session now or after the timeout, unless it is still active or in an
        // emergency call.
        scheduleCloseLocked(s, events);
    }

    /** A contact that speaks becomes the reply contact in RECENT_CONTACT mode, unless the user holds a selection. */
    private void updateReplyOnIncomingLocked(VoipSession s, List<Object> events) {
        String contactId = s.getContactId();
        // Under focus mode, or for a muted session, the reply contact never moves.
        if (isFocusEnabledLocked() || s.muted) {
            return;
        }
        if (userSelected) {
            // During a user selection another contact that speaks is only remembered as pending,
            // for onUserDeselectContact.
            if (!TextUtils.equals(contactId, selectedContactId)) {
                pendingContactId = contactId;
                pendingHandled = false;
            }
            return;
        }
        // An open PTT or a running selection hold keeps the reply contact.
        if (pttContactId != null || System.currentTimeMillis() < selectionHoldUntilMs) {
            return;
        }
        if (replyMode() == ReplyMode.RECENT_CONTACT) {
            cancelReturnTimerLocked();
            selectContactLocked(contactId, events);
        }
    }

    private void grantLocked(VoipSession s, List<Object> events) {
        String contactId = s.getContactId();
        s.pttState = PttState.Active;
        TransmissionType type = s.outgoingMediaType == MediaType.Video ? TransmissionType.Video : TransmissionType.Audio;
        boolean first = !s.hasActivity;
        s.hasActivity = true;
        cancelCloseTimerLocked(s);
        events.add(new CallPttStateChangedEvent(contactId, PttState.Active, null));
        // An outgoing transmission that already runs (the connected emergency call) is kept with
        // its log row.
        if (!TransmissionType.isActive(s.outgoingType)) {
            s.outgoingType = type;
            s.lastSpeakerId = myUserId;
            s.lastSpeakerName = myDisplayName;
            s.outgoingStartMs = System.currentTimeMillis();
            if (type == TransmissionType.Video) {
                videoStreamer.setPeerConnection(contactId);
            }
            events.add(new ContactTransmissionChangeEvent(contactId, myUserId, myDisplayName, false, type, first, s.currentSessionMuted));
            s.outgoingCallLogId = addCallLog(contactId, CallLogState.Outgoing,
                    type == TransmissionType.Video ? CallLogAction.PTV : CallLogAction.PTT, myUserId, myDisplayName);
        }
        // Set directly rather than through selectContactLocked; the ActivePttChangedEvent below
        // reports the granted contact in every mode.
        if (replyMode() == ReplyMode.RECENT_CONTACT && !userSelected && !isFocusEnabledLocked()) {
            replyContactId = contactId;
        }
        events.add(new ActivePttChangedEvent(contact(contactId)));
    }

    private void busyLocked(VoipSession s, String speakerId, List<Object> events) {
        String contactId = s.getContactId();
        // The PTT stays open as Busy, so pttContactId is kept and a toggle or closePtt ends it.
        s.pttState = PttState.Busy;
        boolean video = s.outgoingMediaType == MediaType.Video;
        events.add(new CallPttStateChangedEvent(contactId, PttState.Busy, null));
        events.add(new ContactTransmissionChangeEvent(contactId, speakerId, displayName(speakerId), false,
                video ? TransmissionType.BusyVideo : TransmissionType.BusyAudio, !s.hasActivity, s.currentSessionMuted));
        // The row id is not kept, so finishCallLog never runs for a busy attempt.
        addCallLog(contactId, CallLogState.Busy_Outgoing, video ? CallLogAction.PTV : CallLogAction.PTT, myUserId, myDisplayName);
    }

    private void failLocked(VoipSession s, CallStateReason reason, List<Object> events) {
        s.pttState = PttState.None;
        // Clearing the open PTT lets the next openPTT start fresh; the session itself stays.
        if (TextUtils.equals(pttContactId, s.getContactId())) {
            pttContactId = null;
        }
        events.add(new CallPttStateChangedEvent(s.getContactId(), PttState.Error, reason));
    }

    private void endOutgoingLocked(VoipSession s, List<Object> events) {
        if (!TransmissionType.isActive(s.outgoingType)) {
            return;
        }
        s.outgoingType = null;
        // The video peer is cleared only if it still points at this contact.
        if (TextUtils.equals(videoStreamer.getPeerConnection(), s.getContactId())) {
            videoStreamer.setPeerConnection(null);
        }
        finishCallLog(s.outgoingCallLogId, s.outgoingStartMs);
        s.outgoingCallLogId = -1;
        events.add(new ContactTransmissionChangeEvent(s.getContactId(), myUserId, myDisplayName, false, TransmissionType.None, false, s.currentSessionMuted));
        scheduleCloseLocked(s, events);
    }

    private void connectEmergencyLocked(String contactId, List<Object> events) {
        emergencyConnected = true;
        emergencyCallStartTime = new Date();
        VoipSession s = obtainSessionLocked(contactId);
        s.emergency = true;
        boolean first = !s.hasActivity;
        s.hasActivity = true;
        cancelCloseTimerLocked(s);
        // An outgoing PTT transmission that already runs is kept; otherwise the call sends audio.
        if (!TransmissionType.isActive(s.outgoingType)) {
            s.outgoingType = TransmissionType.Audio;
            s.lastSpeakerId = myUserId;
            s.lastSpeakerName = myDisplayName;
            s.outgoingStartMs = System.currentTimeMillis();
            events.add(new ContactTransmissionChangeEvent(contactId, myUserId, myDisplayName, false, TransmissionType.Audio, first, s.currentSessionMuted));
        }
        emergencyCallLogId = addCallLog(contactId, CallLogState.Outgoing, CallLogAction.Emergency, myUserId, myDisplayName);
        events.add(new EmergencyCallStateChangeEvent(contactId, emergencyContactDisplayName, true));
    }

    /** After the session timeout (SettingsModel.getSessionTimeout seconds) without a transmission the session ends. */
    private void scheduleCloseLocked(VoipSession s, List<Object> events) {
        // Active or emergency sessions are never scheduled to close.
        if (s.isActive() || s.emergency) {
            return;
        }
        cancelCloseTimerLocked(s);
        SettingsModel settings = getSettings();
        int seconds = settings != null ? settings.getSessionTimeout() : 0;
        // No settings or a timeout of zero or less closes the session at once; 30 closes it 30
        // seconds after the last transmission ends.
        if (seconds <= 0) {
            closeSessionLocked(s, events);
            return;
        }
        s.closeTimer = timers.schedule(() -> onSessionTimeout(s), seconds, TimeUnit.SECONDS);
    }

    private void onSessionTimeout(VoipSession s) {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            s.closeTimer = null;
            // The map must still hold this exact session; a cleared or re-created one, or one
            // active again, stays.
            if (sessions.get(s.getContactId()) != s || s.isActive() || s.emergency) {
                return;
            }
            closeSessionLocked(s, events);
            post(events);
        }
    }

    private void closeSessionLocked(VoipSession s, List<Object> events) {
        boolean hadActivity = s.hasActivity;
        s.hasActivity = false;
        s.currentSessionMuted = false;
        s.lastSpeakerId = null;
        s.lastSpeakerName = null;
        // A session with an open PTT or a prepared pre-PTT stays in the map with only its activity
        // reset.
        if (s.pttState == PttState.None && !s.prePtt) {
            sessions.remove(s.getContactId());
        }
        // The end event goes out only when something had been shown.
        if (hadActivity) {
            events.add(new ContactTransmissionChangeEvent(s.getContactId(), null, null, false, TransmissionType.None, false, false));
        }
    }

    private void cancelCloseTimerLocked(VoipSession s) {
        if (s.closeTimer != null) {
            // cancel(false) lets a timer that already started finish; onSessionTimeout re-checks
            // under the lock.
            s.closeTimer.cancel(false);
            s.closeTimer = null;
        }
    }

    private void clearSessionsLocked() {
        List<Object> events = new ArrayList<>();
        for (VoipSession s : new ArrayList<>(sessions.values())) {
            // Posts the end of each live transmission and PTT before the map is cleared; no
            // floorRelease is sent here, so each caller decides.
            if (TransmissionType.isActive(s.incomingType)) {
                endIncomingLocked(s, null, events);
            }
            if (s.pttState != PttState.None) {
                s.pttState = PttState.None;
                events.add(new CallPttStateChangedEvent(s.getContactId(), PttState.None, null));
            }
            if (TransmissionType.isActive(s.outgoingType)) {
                endOutgoingLocked(s, events);
            }
            cancelCloseTimerLocked(s);
        }
        if (emergencyContactId != null) {
            finishCallLog(emergencyCallLogId, emergencyCallStartTime != null ? emergencyCallStartTime.getTime() : 0);
            events.add(new EmergencyCallStateChangeEvent(emergencyContactId, emergencyContactDisplayName, false));
        }
        // The end events go out before the fields they describe are reset.
        post(events);
        sessions.clear();
        // Also cancels a return timer that ending an incoming transmission above may have just
        // started.
        cancelReturnTimerLocked();
        pttContactId = null;
        lastIncomingContactId = null;
        externalPttPressed = false;
        externalPttContactId = null;
        emergencyContactId = null;
        emergencyContactDisplayName = null;
        emergencyConnected = false;
        emergencyCallStartTime = null;
        emergencyCallLogId = -1;
        // Makes any emergency request in flight or scheduled retry stale.
        emergencyRequestSeq++;
        openCameras.clear();
    }

    private VoipSession obtainSessionLocked(String contactId) {
        VoipSession s = sessions.get(contactId);
        if (s == null) {
            s = new VoipSession(contactId, this);
            Contact contact = contact(contactId);
            // The contact's mute setting is copied only when the session is created.
            s.muted = contact != null && contact.isMutePtt();
            sessions.put(contactId, s);
        }
        return s;
    }

    //
    // Reply contact helpers
    //

    private void selectContactLocked(String contactId, List<Object> events) {
        // No event when the reply contact is unchanged; null is allowed and posts an event with a
        // null contact.
        if (TextUtils.equals(replyContactId, contactId)) {
            return;
        }
        replyContactId = contactId;
        events.add(new ActivePttChangedEvent(contact(contactId)));
    }

    private void resetSelectionLocked() {
        selectedContactId = null;
        previousContactId = null;
        pendingContactId = null;
        pendingHandled = false;
        userSelected = false;
    }

    /** RECENT_CONTACT mode away from the default contact, with nothing holding the reply contact. */
    private boolean shouldReturnToDefaultLocked() {
        String defaultId = defaultReplyContactId();
        // Example: RECENT_CONTACT, no selection or focus, default D, reply B gives true; reply D
        // or an empty default gives false.
        return replyMode() == ReplyMode.RECENT_CONTACT && !userSelected && !isFocusEnabledLocked()
                && !TextUtils.isEmpty(defaultId) && !TextUtils.equals(replyContactId, defaultId);
    }

    private void startReturnTimerLocked() {
        cancelReturnTimerLocked();
        SettingsModel settings = getSettings();
        // Example: a timeout of 20 waits 20 seconds; 0 or no settings waits 7.
        int seconds = settings != null && settings.getReplyModeReturnToDefaultGroupTimeout() > 0
                ? settings.getReplyModeReturnToDefaultGroupTimeout() : DEFAULT_RETURN_SECONDS;
        returnTimer = timers.schedule(this::onReturnTimer, seconds, TimeUnit.SECONDS);
    }

    private void cancelReturnTimerLocked() {
        if (returnTimer != null) {
            returnTimer.cancel(false);
            returnTimer = null;
        }
    }

    private void onReturnTimer() {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            returnTimer = null;
            // A selection or focus mode made since the timer started wins.
            if (userSelected || isFocusEnabledLocked()) {
                return;
            }
            // While something transmits or a PTT is open, the timer starts again so the reply
            // contact doesn't move mid-transmission.
            if (isBusy()) {
                startReturnTimerLocked();
                return;
            }
            String defaultId = defaultReplyContactId();
            if (!TextUtils.isEmpty(defaultId)) {
                selectContactLocked(defaultId, events);
            }
            post(events);
        }
    }

    private boolean isFocusEnabledLocked() {
        return !TextUtils.isEmpty(focusModeContactId());
    }

    private ReplyMode replyMode() {
        SettingsModel settings = getSettings();
        // Without settings or a mode, RECENT_CONTACT applies.
        return settings != null && settings.getReplyMode() != null ? settings.getReplyMode() : ReplyMode.RECENT_CONTACT;
    }

    private String defaultReplyContactId() {
        SettingsModel settings = getSettings();
        // Returns "" rather than null so callers can test with TextUtils.isEmpty and compare with
        // the last stored value.
        return settings != null && settings.getDefaultReplyContactId() != null ? settings.getDefaultReplyContactId() : "";
    }

    private String focusModeContactId() {
        SettingsModel settings = getSettings();
        return settings != null && settings.getFocusModeContactId() != null ? settings.getFocusModeContactId() : "";
    }

    //
    // Other helpers
    //

    private boolean isConnected() {
        ServerSession s = session;
        return s != null && s.isConnected();
    }

    private Contact contact(String contactId) {
        PelbeRenSdk s = sdk;
        // Empty ids and a missing SDK or contacts service give null.
        if (TextUtils.isEmpty(contactId) || s == null) {
            return null;
        }
        ContactsService contactsService = s.getContactsService();
        return contactsService != null ? contactsService.getContact(contactId) : null;
    }

    private String displayName(String contactId) {
        Contact contact = contact(contactId);
        return contact != null ? contact.getDisplayName() : null;
    }

    private boolean isInEmergency(String userId) {
        Contact contact = contact(userId);
        // Only a User whose presence is set and reports an emergency counts.
        return contact instanceof User && ((User) contact).getPresence() != null && ((User) contact).getPresence().isEmergency();
    }

    private long addCallLog(String contactId, CallLogState state, CallLogAction action, String speakerId, String speakerName) {
        PelbeRenSdk s = sdk;
        ActivityService activityService = s != null ? s.getActivityService() : null;
        if (activityService == null) {
            return -1;
        }
        try {
            // A RuntimeException from the activity service is logged and gives -1, so a logging
            // failure never breaks the PTT flow.
            return activityService.addTransmissionCallLog(contactId, state, action, speakerId, speakerName);
        } catch (RuntimeException e) {
            Logger.error(TAG, "could not log transmission with " + contactId, e);
            return -1;
        }
    }

    private void finishCallLog(long callLogRowId, long startMs) {
        PelbeRenSdk s = sdk;
        ActivityService activityService = s != null ? s.getActivityService() : null;
        if (activityService == null || callLogRowId < 0) {
            return;
        }
        try {
            // Duration in whole seconds by integer division: 12,900 ms gives 12.
            activityService.finishTransmissionCallLog(callLogRowId, (System.currentTimeMillis() - startMs) / 1000);
        } catch (RuntimeException e) {
            Logger.error(TAG, "could not finish call log " + callLogRowId, e);
        }
    }

    private static boolean contains(List<? extends Contact> contacts, String contactId) {
        if (contacts == null) {
            return false;
        }
        for (Contact contact : contacts) {
            if (contact != null && TextUtils.equals(contact.getId(), contactId)) {
                return true;
            }
        }
        return false;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** Called under the lock, so the events go out in the order of the changes they report. */
    private void post(List<Object> events) {
        if (events.isEmpty()) {
            return;
        }
        // Copied so later changes to the caller's list don't reach the queued task.
        List<Object> batch = new ArrayList<>(events);
        eventPoster.execute(() -> {
            org.greenrobot.eventbus.EventBus bus = EventBus.getInstance(EventBusType.GENERAL);
            for (Object event : batch) {
                bus.post(event);
            }
        });
    }

    private static ThreadFactory daemonThreads(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads don't keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        };
    }
}
