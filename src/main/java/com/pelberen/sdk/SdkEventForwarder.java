/*
 * Receives SDK events from the event bus and turns each into one call on the SDK's listener. Every
 * handler wraps the matching listener method in a lambda and passes it to sdk.deliver, which does
 * the handing over. The bus picks the handler by the posted event's type, and because no
 * threadMode is given, each handler runs on the thread that posted the event. Only the presence
 * and location handlers check flags on the SDK first, and only the Bluetooth handler also updates
 * the SDK itself.
 */
package com.pelberen.sdk;

import com.pelberen.sdk.receivers.events.BatteryLevelChangedEvent;
import com.pelberen.sdk.receivers.events.CellularCallStateChangedEvent;
import com.pelberen.sdk.receivers.events.ExternalChannelChangedEvent;
import com.pelberen.sdk.receivers.events.ExternalPttEvent;
import com.pelberen.sdk.receivers.events.HeadsetConnectivityChange;
import com.pelberen.sdk.services.callLogsService.events.CallLogsChangedEvent;
import com.pelberen.sdk.services.chatService.events.ChatConversationsChangeEvent;
import com.pelberen.sdk.services.chatService.events.ChatMessageStateChangeEvent;
import com.pelberen.sdk.services.chatService.events.ChatMessagesLoadedFromServerEvent;
import com.pelberen.sdk.services.chatService.events.IncomingChatMessagesEvent;
import com.pelberen.sdk.services.chatService.events.ReceiptReceivedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsAddedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsDetailsUpdateEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsRemovedEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationTimeEndEvent;
import com.pelberen.sdk.services.contactsService.events.GroupMembersPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.OpenMapEvent;
import com.pelberen.sdk.services.events.BluetoothConnectivityChange;
import com.pelberen.sdk.services.generalService.events.AccountLoadedEvent;
import com.pelberen.sdk.services.generalService.events.ChangeDeviceLocationModeEvent;
import com.pelberen.sdk.services.generalService.events.LocationChangedEvent;
import com.pelberen.sdk.services.generalService.events.NewApplicationVersionEvent;
import com.pelberen.sdk.services.sip.events.CallPttStateChangedEvent;
import com.pelberen.sdk.services.sip.events.CallRtcpEvent;
import com.pelberen.sdk.services.voipService.events.ActivePttChangedEvent;
import com.pelberen.sdk.services.voipService.events.ContactTransmissionChangeEvent;
import com.pelberen.sdk.services.voipService.events.EmergencyCallStateChangeEvent;
import com.pelberen.sdk.services.xmpp.XmppMyUserPresenceChangeEvent;
import com.pelberen.sdk.services.xmpp.events.PelbeRenPresencesChangedEvent;
import com.pelberen.sdk.services.xmpp.events.UsersLocationsChangedEvent;
import com.pelberen.sdk.services.xmpp.events.XmppConnectionDeactivatedFromServerEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * PelbeRenSdk's subscriber on the SDK's GENERAL bus: hands each event to the SDK's listener on
 * the main thread. Public because the bus calls its methods by reflection.
 */
public final class SdkEventForwarder {

    /**
     * The SDK that owns this forwarder. Its deliver method, its two feed flags and its Bluetooth
     * hook are the only parts used here.
     */
    private final PelbeRenSdk sdk;

    /**
     * Package-private, so only code in the SDK's package can create a forwarder. Events reach it
     * only while the bus has it registered.
     */
    SdkEventForwarder(PelbeRenSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Shows the pattern the rest follow: the event object is captured unchanged in the lambda, and
     * the listener reads everything from it.
     */
    @Subscribe
    public void onEvent(ContactsAddedEvent event) {
        sdk.deliver(listener -> listener.onContactsAdded(event));
    }

    @Subscribe
    public void onEvent(ContactsChangedEvent event) {
        sdk.deliver(listener -> listener.onContactsChanged(event));
    }

    @Subscribe
    public void onEvent(ContactsRemovedEvent event) {
        sdk.deliver(listener -> listener.onContactsRemoved(event));
    }

    @Subscribe
    public void onEvent(ContactsDetailsUpdateEvent event) {
        sdk.deliver(listener -> listener.onContactsDetailsUpdate(event));
    }

    @Subscribe
    public void onEvent(AccountLoadedEvent event) {
        sdk.deliver(listener -> listener.onAccountLoaded(event));
    }

    /**
     * A PTT state change from the SIP layer reaches the listener as a contact PTT change.
     */
    @Subscribe
    public void onEvent(CallPttStateChangedEvent event) {
        sdk.deliver(listener -> listener.onContactPttStateChanged(event));
    }

    @Subscribe
    public void onEvent(ContactTransmissionChangeEvent event) {
        sdk.deliver(listener -> listener.onContactTransmissionChanged(event));
    }

    /**
     * RTCP reports from the call reach the listener as stream statistics.
     */
    @Subscribe
    public void onEvent(CallRtcpEvent event) {
        sdk.deliver(listener -> listener.onStreamStatistics(event));
    }

    @Subscribe
    public void onEvent(CallLogsChangedEvent event) {
        sdk.deliver(listener -> listener.onCallLogsChanged(event));
    }

    @Subscribe
    public void onEvent(ChatConversationsChangeEvent event) {
        sdk.deliver(listener -> listener.onChatConversationsChanged(event));
    }

    @Subscribe
    public void onEvent(ChatMessagesLoadedFromServerEvent event) {
        sdk.deliver(listener -> listener.onChatMessagesLoadedFromServer(event));
    }

    @Subscribe
    public void onEvent(IncomingChatMessagesEvent event) {
        sdk.deliver(listener -> listener.onIncomingChatMessages(event));
    }

    @Subscribe
    public void onEvent(ReceiptReceivedEvent event) {
        sdk.deliver(listener -> listener.onReceiptReceived(event));
    }

    @Subscribe
    public void onEvent(ChatMessageStateChangeEvent event) {
        sdk.deliver(listener -> listener.onChatMessageStateChanged(event));
    }

    @Subscribe
    public void onEvent(ContactPresenceChangedEvent event) {
        sdk.deliver(listener -> listener.onContactPresenceChanged(event));
    }

    /** Dropped while the users' presence feed is turned off. */
    @Subscribe
    public void onEvent(PelbeRenPresencesChangedEvent event) {
        // The flag is read when each event arrives, so turning the feed off takes effect from the
        // next presence update on. Nothing dropped here is kept for later.
        if (sdk.usersPresenceEnabled) {
            sdk.deliver(listener -> listener.onUsersPelbeRenPresencesChanged(event));
        }
    }

    /** Dropped while the users' locations feed is turned off. */
    @Subscribe
    public void onEvent(UsersLocationsChangedEvent event) {
        // Same rule as the presence feed, with its own flag, so each feed can be switched
        // separately.
        if (sdk.usersLocationsEnabled) {
            sdk.deliver(listener -> listener.onUsersLocationsChanged(event));
        }
    }

    @Subscribe
    public void onEvent(LocationChangedEvent event) {
        sdk.deliver(listener -> listener.onLocationChanged(event));
    }

    @Subscribe
    public void onEvent(GroupMembersPresenceChangedEvent event) {
        sdk.deliver(listener -> listener.onGroupMembersPresenceChange(event));
    }

    @Subscribe
    public void onEvent(ActivePttChangedEvent event) {
        sdk.deliver(listener -> listener.onActivePttChanged(event));
    }

    @Subscribe
    public void onEvent(NewApplicationVersionEvent event) {
        sdk.deliver(listener -> listener.onNewApplicationVersion(event));
    }

    @Subscribe
    public void onEvent(ChangeDeviceLocationModeEvent event) {
        sdk.deliver(listener -> listener.onDeviceLocationModeChanged(event));
    }

    @Subscribe
    public void onEvent(OpenMapEvent event) {
        sdk.deliver(listener -> listener.onOpenMapEvent(event));
    }

    @Subscribe
    public void onEvent(ExternalChannelChangedEvent event) {
        sdk.deliver(listener -> listener.onExternalChannelChangedEvent(event));
    }

    @Subscribe
    public void onEvent(ExternalPttEvent event) {
        sdk.deliver(listener -> listener.onExternalPttEvent(event));
    }

    @Subscribe
    public void onEvent(BluetoothConnectivityChange event) {
        // The SDK's own handling runs first, before deliver is called, so whatever it changes for
        // the new Bluetooth state is already in place when the listener's call is set up.
        sdk.onBluetoothConnectivityChanged(event.isConnected());
        sdk.deliver(listener -> listener.onBluetoothConnectivityChanged(event));
    }

    @Subscribe
    public void onEvent(HeadsetConnectivityChange event) {
        sdk.deliver(listener -> listener.onHeadsetConnectivityChanged(event));
    }

    @Subscribe
    public void onEvent(CellularCallStateChangedEvent event) {
        sdk.deliver(listener -> listener.onCellularCallStateChanged(event));
    }

    @Subscribe
    public void onEvent(GroupExpirationEvent event) {
        sdk.deliver(listener -> listener.onGroupExpirationEvent(event));
    }

    @Subscribe
    public void onEvent(GroupExpirationTimeEndEvent event) {
        // The end of a group's expiration time reaches the listener under
        // onGroupExpirationTimeEvent. The expiration notice itself goes through
        // onGroupExpirationEvent.
        sdk.deliver(listener -> listener.onGroupExpirationTimeEvent(event));
    }

    @Subscribe
    public void onEvent(XmppMyUserPresenceChangeEvent event) {
        sdk.deliver(listener -> listener.onMyUserPresenceChange(event));
    }

    @Subscribe
    public void onEvent(EmergencyCallStateChangeEvent event) {
        sdk.deliver(listener -> listener.onEmergencyCallStateChange(event));
    }

    @Subscribe
    public void onEvent(XmppConnectionDeactivatedFromServerEvent event) {
        // The listener method begins with a capital O, so a listener must implement it under that
        // exact name.
        sdk.deliver(listener -> listener.OnConnectionDeactivatedFromServerEvent(event));
    }

    @Subscribe
    public void onEvent(BatteryLevelChangedEvent event) {
        // Battery level changes from the receivers are passed through unfiltered, like the other
        // device events.
        sdk.deliver(listener -> listener.onBatteryLevelChanged(event));
    }
}
