/*
 * Connects the UI to the background iTalkService and turns every service callback into an event on
 * the default EventBus. bindService can start the service first, then binds through mConnection.
 * When the binder arrives, mConnection stores the service, registers this object as its client and
 * posts a sticky connection-state event of true. unbindService undoes those steps in reverse order
 * and posts false. The fields boundService and isBound are shared between the binding methods and
 * the connection callbacks; postSticky keeps the last event of each type for subscribers that
 * register later, while post reaches only current subscribers.
 */
package com.vellerex.italk.gui.serviceConnection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UIActivePttChangedEvent;
import com.vellerex.italk.gui.events.UIAudioSourceChangedEvent;
import com.vellerex.italk.gui.events.UIBluetoothStateChangedEvent;
import com.vellerex.italk.gui.events.UICallLogsChangeEvent;
import com.vellerex.italk.gui.events.UICamerasAddedEvent;
import com.vellerex.italk.gui.events.UICamerasChangeEvent;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.events.UICellularCallStateChangedEvent;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIChatConversationsChangeEvent;
import com.vellerex.italk.gui.events.UIChatMessageStateChangeEvent;
import com.vellerex.italk.gui.events.UIChatMessagesLoadedFromServerEvent;
import com.vellerex.italk.gui.events.UIClientStopRunning;
import com.vellerex.italk.gui.events.UIConnectionDeactivatedFromServerEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.events.UIDeviceLanguageChangeEvent;
import com.vellerex.italk.gui.events.UIDeviceVolumeStreamVoiceChange;
import com.vellerex.italk.gui.events.UIEmergencyCallStateChangeEvent;
import com.vellerex.italk.gui.events.UIEmergencyEvent;
import com.vellerex.italk.gui.events.UIExternalChannelChangedEvent;
import com.vellerex.italk.gui.events.UIExternalPttEvent;
import com.vellerex.italk.gui.events.UIGroupMembersPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIHeadphonePlugEvent;
import com.vellerex.italk.gui.events.UIIncomingChatMessagesEvent;
import com.vellerex.italk.gui.events.UILocationChangedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.events.UINewApplicationVersionEvent;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.events.UIOrganizationProfileLoadedEvent;
import com.vellerex.italk.gui.events.UIReceiptReceivedEvent;
import com.vellerex.italk.gui.events.UIServiceConnectionStateChangedEvent;
import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.events.UIStreamStatEvent;
import com.vellerex.italk.gui.events.UIUserProfileImageChangedEvent;
import com.vellerex.italk.gui.events.UIUsersLocationsChangedEvent;
import com.vellerex.italk.gui.events.UIUsersPelbeRenPresencesChangedEvent;
import com.vellerex.italk.service.IServiceCallback;
import com.vellerex.italk.service.events.ApplicationMoveToBackground;
import com.vellerex.italk.service.events.ContactImageChangeEvent;
import com.vellerex.italk.service.iTalkService;
import com.vellerex.italk.service.iTalkService_;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.OrganizationProfile;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.VersionStatus;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.UserLocationUpdate;
import com.pelberen.sdk.models.presence.GroupMemberPresenceUpdate;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;
import com.pelberen.sdk.models.sip.CallStateReason;
import com.pelberen.sdk.models.userProfile.Account;
import com.pelberen.sdk.receivers.events.ExternalChannelChangedEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pjsip.pjsua2.StreamStat;

public class ServiceConnectionManager implements IServiceCallback {
    /**
     * Context used to start, bind and unbind the service; bindService does nothing while it is
     * null, so it has to be assigned before any binding call.
     */
    Context context;

    /**
     * Starts the service and binds to it in one call by passing true to bindService; because
     * bindService returns early on a null context, context must already be set when this runs.
     */
    protected void afterInject() {
        bindService(true);
    }

    /**
     * Unbinds when the garbage collector finalizes this object; unbindService returns at once when
     * isBound is false, so a manager that never bound is finalized without side effects.
     */
    public void finalize() {
        this.unbindService();
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and unbindService, so it is
     * null whenever no connection is live and callers of getBoundService must check for null.
     */
    private iTalkService boundService;

    public iTalkService getBoundService() {
        return boundService;
    }

    /**
     * Becomes true as soon as bindService sends the bind request, before onServiceConnected
     * arrives, so it can be true while boundService is still null; unbindService relies on it to
     * decide whether context.unbindService may be called.
     */
    private Boolean isBound= false;


    /**
     * Each callback from here on wraps its arguments in one event object and posts it on the
     * default EventBus, so UI code reacts by subscribing to the event class rather than holding a
     * reference to the service.
     */
    public void onContactPttStateChanged(String contactId, PttState state, CallStateReason reason) {
        EventBus.getDefault().post(new UIContactPttStateChangedEvent(contactId, state, reason));
    }

    public void onCamerasChanged(List<com.pelberen.sdk.models.contacts.Camera> cameras) {
        EventBus.getDefault().postSticky(new UICamerasChangeEvent(cameras));
    }

    public void onContactsChanged(List<User> users, List<Group> groups) {
        EventBus.getDefault().post(new UIContactsChangedEvent(users, groups));
    }

    public void onContactPresenceChanged(Hashtable<String, UserPresenceUpdateModel> presence) {
        EventBus.getDefault().postSticky(new UIContactPresenceChangedEvent(presence));
    }

    public void onUsersPelbeRenPresencesChanged(ArrayList<UserPelbeRenPresenceUpdate> usersPelbeRenPresenceUpdates) {
        EventBus.getDefault().postSticky(new UIUsersPelbeRenPresencesChangedEvent(usersPelbeRenPresenceUpdates));
    }

    public void onUsersLocationsChangedEvent(ArrayList<UserLocationUpdate> userLocationUpdates) {
        EventBus.getDefault().postSticky(new UIUsersLocationsChangedEvent(userLocationUpdates));
    }

    public void onChatConversationsChangeEvent(List<ChatConversation> chatConversations) {
        EventBus.getDefault().post(new UIChatConversationsChangeEvent(chatConversations));
    }

    public void onChatMessagesLoadedFromServer(String contactId, ArrayList<ChatMessage> chatMessages) {
        EventBus.getDefault().post(new UIChatMessagesLoadedFromServerEvent(contactId, chatMessages));
    }

    public void onChatMessageStateChangeEvent(String conversationId, ChatConversationMessageState state, String messageReceiptId) {
        EventBus.getDefault().post(new UIChatMessageStateChangeEvent(conversationId, state, messageReceiptId));
    }

    public void onIncomingChatMessageEvent(ArrayList<ChatMessage> recipientChatMessages) {
        EventBus.getDefault().post(new UIIncomingChatMessagesEvent(recipientChatMessages));
    }

    public void onReceiptReceivedEvent(String receiptId) {
        EventBus.getDefault().post(new UIReceiptReceivedEvent(receiptId));
    }

    /**
     * The event carries no data and only signals that the call logs changed; as a sticky event,
     * the last signal stays available to subscribers that register afterwards.
     */
    public void onCallLogsChangeEvent() {
        EventBus.getDefault().postSticky(new UICallLogsChangeEvent());
    }

    public void onClientStopRunning() {
        EventBus.getDefault().post(new UIClientStopRunning());
    }

    /**
     * Posts the service-layer ContactImageChangeEvent class instead of a UI event class, so
     * subscribers must listen for that exact type.
     */
    public void onContactImageChangeEvent(String contactId, Bitmap bitmap, boolean isProfileImage) {
        EventBus.getDefault().post(new ContactImageChangeEvent(contactId, bitmap, isProfileImage));
    }

    public void onChangeDeviceLocationModeEvent(boolean isGPSEnable, boolean isNetworkEnable) {
        EventBus.getDefault().postSticky(new UIChangeDeviceLocationModeEvent(isGPSEnable, isNetworkEnable));
    }

    public void onDeviceLanguageChangeEvent() {
        EventBus.getDefault().postSticky(new UIDeviceLanguageChangeEvent());
    }

    /**
     * Like the contact image callback, this posts a service-layer event class,
     * ApplicationMoveToBackground, rather than a UI event type.
     */
    public void onApplicationMoveToBackground(Boolean isMoveToBackground) {
        EventBus.getDefault().post(new ApplicationMoveToBackground(isMoveToBackground));
    }

    public void onExternalPttEvent(Boolean isActive) {
        EventBus.getDefault().post(new UIExternalPttEvent(isActive));
    }

    public void onHeadphonePlugEvent(boolean isActive) {
        EventBus.getDefault().post(new UIHeadphonePlugEvent(isActive));
    }

    public void onBluetoothPlugEvent(boolean isActive) {
        EventBus.getDefault().post(new UIBluetoothStateChangedEvent(isActive));
    }

    public void onEmergencyEvent() {
        EventBus.getDefault().postSticky(new UIEmergencyEvent());
    }

    public void onExternalChannelChangedEvent(ExternalChannelChangedEvent.Direction direction) {
        EventBus.getDefault().post(new UIExternalChannelChangedEvent(direction));
    }

    public void onSettingsChangeEvent(AppSettings oldSettings, AppSettings newSettings) {
        EventBus.getDefault().postSticky(new UISettingsChangedEvent(oldSettings, newSettings));
    }

    public void onLocationChangedEvent(ExtendLocation location) {
        EventBus.getDefault().postSticky(new UILocationChangedEvent(location));
    }

    public void onAudioSourceChanged(AudioSource audioSource) {
        EventBus.getDefault().post(new UIAudioSourceChangedEvent(audioSource));
    }

    public void onLoginStateChangeEvent(LoginState loginState, LoginReason reason) {
        EventBus.getDefault().postSticky(new UIOnLoginStateChangeEvent(loginState, reason));
    }

    public void onUserProfileImageChangedEvent(boolean isSuccess) {
        EventBus.getDefault().postSticky(new UIUserProfileImageChangedEvent(isSuccess));
    }

    /**
     * Each new statistics event replaces the previous sticky event of the same class, so a late
     * subscriber sees only the most recent sample.
     */
    public void onStreamStatistics(StreamStat stat) {
        EventBus.getDefault().postSticky(new UIStreamStatEvent(stat));
    }

    public void onConnectivityChangedEvent(Connectivity connectivity) {
        EventBus.getDefault().postSticky(new UIConnectivityChangedEvent(connectivity));
    }

    /**
     * Posted without sticky, so a presence change that happens while no subscriber is registered
     * is not replayed later.
     */
    public void onMyUserPresenceChangeEvent(Presence oldPresence, Presence newPresence, boolean isDefaultGroupIsNullOrUndefined) {
        EventBus.getDefault().post(new UIMyUserPresenceChangeEvent(oldPresence, newPresence, isDefaultGroupIsNullOrUndefined));
    }

    public void onEmergencyCallStateChangeEvent(String eventType, String callId, boolean isOpenEmergencyCall) {
        EventBus.getDefault().post(new UIEmergencyCallStateChangeEvent(eventType, callId, isOpenEmergencyCall));
    }

    @Override
    public void OnConnectionDeactivatedFromServerEvent() {
        EventBus.getDefault().post(new UIConnectionDeactivatedFromServerEvent());
    }

    @Override
    public void onGroupMembersPresenceChangeEvent(ArrayList<GroupMemberPresenceUpdate> groupMemberPresenceUpdate) {
        EventBus.getDefault().post(new UIGroupMembersPresenceChangedEvent(groupMemberPresenceUpdate));
    }

    @Override
    public void onOrganizationProfileLoad(OrganizationProfile organizationProfile) {
        EventBus.getDefault().post(new UIOrganizationProfileLoadedEvent(organizationProfile));
    }


    public void onDeviceVolumeStreamVoiceChange(int streamVolume) {
        EventBus.getDefault().post(new UIDeviceVolumeStreamVoiceChange(streamVolume));
    }


    public void onContactsDetailsUpdateEvent(HashSet<String> externalIds) {
        EventBus.getDefault().post(new UIContactsDetailsUpdateEvent(externalIds));
    }

    public void onAccountLoadedEvent(Account account) {
        EventBus.getDefault().post(new UIAccountLoadedEvent(account));
    }

    public void onActivePttChangedEvent(Contact contact) {
        EventBus.getDefault().postSticky(new UIActivePttChangedEvent(contact));
    }

    public void onNewApplicationVersionEvent(VersionStatus newVersionStatus, boolean isCritical, boolean isAndroidMarketAvailable) {
        EventBus.getDefault().postSticky(new UINewApplicationVersionEvent(newVersionStatus, isCritical, isAndroidMarketAvailable));
    }

    public void onContactTransmissionChange(String externalId, String subscriptionId, String sessionId, boolean isTalking, TransmissionType transmissionType, boolean isHold, boolean isConference) {
        EventBus.getDefault().post(new UIContactTransmissionChangeEvent(externalId, subscriptionId, sessionId, isTalking, transmissionType, isHold, isConference));
    }

    @Override
    public void onContactsRemovedEvent(List<User> users, List<Group> groups) {
        EventBus.getDefault().postSticky(new UIContactsRemovedEvent(users, groups));
    }

    @Override
    public void onCamerasRemovedEvent(List<Camera> cameras) {
        EventBus.getDefault().postSticky(new UICamerasRemovedEvent(cameras));
    }

    @Override
    public void onContactsAddedEvent(List<User> users, List<Group> groups) {
        EventBus.getDefault().postSticky(new UIContactsAddedEvent(users, groups));
    }

    @Override
    public void onCamerasAddedEvent(List<Camera> cameras) {
        EventBus.getDefault().postSticky(new UICamerasAddedEvent(cameras));
    }

    /**
     * Turns the telephony state into a boolean that is true unless the phone is off hook. For
     * example, CALL_STATE_IDLE and CALL_STATE_RINGING both give true, and CALL_STATE_OFFHOOK gives
     * false.
     */
    @Override
    public void onCellularCallStateChange(int phoneState) {
        EventBus.getDefault().post(new UICellularCallStateChangedEvent(phoneState != TelephonyManager.CALL_STATE_OFFHOOK));
    }

    /**
     * Leaves context null, so nothing is bound until context is assigned and bindService or
     * afterInject is called.
     */
    public ServiceConnectionManager(){

    }

    public void bindService(boolean start) {
        // Without a context there is nothing to bind to.
        if (context == null) {
            return;
        }
        // On API 26 and later the service is started with startForegroundService, and the system
        // then requires the started service to call startForeground promptly or it is stopped;
        // earlier versions use a plain startService.
        if(start) {
            Intent sIntent = iTalkService_.intent(context).get();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sIntent);
            } else {
                context.startService(sIntent);
            }
        }
        // Binding is separate from starting: BIND_AUTO_CREATE creates the service if it is not
        // running, so binding also works when start is false. A service that was also started
        // stays alive after unbinding until it is stopped.
        Intent mIntent = iTalkService_.intent(context).get();
        context.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * onServiceConnected already registers this object; this method adds a registration only when
     * the service is connected and does nothing before the binder has arrived.
     */
    public void registerClient() {
        if (boundService != null) {
            boundService.registerClient(this);
        }
    }

    public void unbindService() {
        if (!isBound) return;
        // The steps run in this order. First the client is unregistered so no more callbacks reach
        // this object. Then the service is stopped and the field is cleared. Last, disconnection
        // is announced. If the bind was requested but the binder never arrived, this whole block
        // is skipped and no false event is posted.
        if (boundService != null) {
            boundService.unregisterClient(this);
            boundService.stopSelf();
            boundService = null;
            EventBus.getDefault().postSticky(new UIServiceConnectionStateChangedEvent(false));
        }
        // context is non-null here because isBound only becomes true in bindService after its null
        // check; the same mConnection instance given to bindService must be passed so Android can
        // match the binding.
        context.unbindService(mConnection);
        isBound = false;
    }

    /**
     * Single connection object shared by bindService and unbindService; its callbacks keep
     * boundService and the sticky connection-state event in step with the actual binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only the in-process LocalBinder exposes the service object. Any other binder is
            // ignored, which leaves boundService null and posts no event.
            if (service instanceof iTalkService.LocalBinder) {
                boundService  =  ((iTalkService.LocalBinder)service).getService();
                boundService.registerClient(ServiceConnectionManager.this);
                EventBus.getDefault().postSticky(new UIServiceConnectionStateChangedEvent(true));
            }
        }

        // Android calls this when the service's process is lost unexpectedly. isBound stays true
        // because the binding itself remains and the system may deliver onServiceConnected again,
        // which re-registers this client.
        public void onServiceDisconnected(ComponentName className) {
            boundService  = null;
            EventBus.getDefault().postSticky(new UIServiceConnectionStateChangedEvent(false));
        }

    };

}
