/*
 * Declares the notifications a service listener must handle: login state, contact and group
 * changes, presence, chat messages and conversations, location, audio and device hardware changes,
 * push-to-talk and emergency state, cameras, settings and application visibility. Every method
 * returns void, so an implementer can only react to an event and cannot pass a result back through
 * the call. Several callbacks carry both an old and a new value so a listener can compare them.
 */
package com.vellerex.italk.service;

import android.graphics.Bitmap;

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

import org.pjsip.pjsua2.StreamStat;

public interface IServiceCallback {

    void onLoginStateChangeEvent(LoginState state, LoginReason reason);

    /**
     * Presence updates arrive as one batch in a Hashtable keyed by String.
     */
    void onContactPresenceChanged(Hashtable<String, UserPresenceUpdateModel> users);

    void OnConnectionDeactivatedFromServerEvent();

    /**
     * Both the new and the previous settings are passed so a listener can work out which values
     * changed.
     */
    void onSettingsChangeEvent(AppSettings appSettings, AppSettings oldAppSettings);

    void onActivePttChangedEvent(Contact newActivePtt);

    void onHeadphonePlugEvent(boolean isPlugged);

    /**
     * One call describes a single transmission: its user, transmission and group ids, whether it
     * is active, its type, whether it has an audience and whether it is muted.
     */
    void onContactTransmissionChange(String userId, String transmissionId, String groupId, boolean isActive, TransmissionType transmissionType, boolean hasAudience, boolean isMuted);

    void onClientStopRunning();

    void onOrganizationProfileLoad(OrganizationProfile organizationProfile);

    void onEmergencyEvent();

    void onBluetoothPlugEvent(boolean isPlugged);

    void onCellularCallStateChange(int callState);

    /**
     * The parameter is a boxed Boolean, so by its type it can be null.
     */
    void onApplicationMoveToBackground(Boolean isInBackground);

    void onCallLogsChangeEvent();

    /**
     * Removals, additions and changes each deliver users and groups as two separate lists in a
     * single call.
     */
    void onContactsRemovedEvent(List<User> users, List<Group> groups);

    void onContactsAddedEvent(List<User> users, List<Group> groups);

    void onContactsChanged(List<User> users, List<Group> groups);

    /**
     * Receives the id, the bitmap to show and a flag telling whether that bitmap is the default
     * image rather than a custom one.
     */
    void onContactImageChangeEvent(String userId, Bitmap groupImage, boolean isDefaultImage);

    void onAccountLoadedEvent(Account account);

    void onLocationChangedEvent(ExtendLocation location);

    void onUsersLocationsChangedEvent(ArrayList<UserLocationUpdate> locations);

    void onNewApplicationVersionEvent(VersionStatus versionStatus, boolean isMandatoryVersion, boolean isFirstUpdate);

    void onConnectivityChangedEvent(Connectivity connectivity);

    void onDeviceVolumeStreamVoiceChange(int streamVoiceVolume);

    void onAudioSourceChanged(AudioSource audioSource);

    /**
     * Two separate flags report a fatal location error and whether high accuracy is on.
     */
    void onChangeDeviceLocationModeEvent(boolean locationFatalError, boolean highAccuracy);

    void onUserProfileImageChangedEvent(boolean success);

    void onUsersPelbeRenPresencesChanged(ArrayList<UserPelbeRenPresenceUpdate> usersPresenceUpdates);

    void onMyUserPresenceChangeEvent(Presence oldPresence, Presence newPresence, boolean isManual);

    void onContactsDetailsUpdateEvent(HashSet<String> contactIds);

    void onStreamStatistics(StreamStat statistics);

    void onReceiptReceivedEvent(String pocId);

    void onIncomingChatMessageEvent(ArrayList<ChatMessage> messages);

    /**
     * A message state change is identified by the entity id and the message id together.
     */
    void onChatMessageStateChangeEvent(String entityId, ChatConversationMessageState result, String messageId);

    void onChatMessagesLoadedFromServer(String pocId, ArrayList<ChatMessage> messages);

    void onChatConversationsChangeEvent(List<ChatConversation> chatConversation);

    void onGroupMembersPresenceChangeEvent(ArrayList<GroupMemberPresenceUpdate> groupMemberModels);

    void onCamerasAddedEvent(List<Camera> cameras);

    void onCamerasRemovedEvent(List<Camera> cameras);

    void onCamerasChanged(List<Camera> cameras);

    void onExternalChannelChangedEvent(ExternalChannelChangedEvent.Direction change);

    /**
     * Gets the current and the new emergency values, with isStart telling a start from an end.
     */
    void onEmergencyCallStateChangeEvent(String currentEmergency, String newEmergency, boolean isStart);

    void onContactPttStateChanged(String contactId, PttState pttState, CallStateReason callStateReason);

    /**
     * Boxed Boolean, so by its type null is possible here as well.
     */
    void onExternalPttEvent(Boolean activate);

    void onDeviceLanguageChangeEvent();

}
