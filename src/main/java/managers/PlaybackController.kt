package managers

import android.media.AudioManager
import android.view.TextureView
import android.media.MediaPlayer
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.models.ActiveTransmission
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.chat.ChatMessage
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.User
import com.pelberen.sdk.models.sip.MediaType
import com.pelberen.sdk.services.voipService.VoipSession
import com.vellerex.italk.gui.managers.SettingsManager
import com.vellerex.italk.gui.managers.VoiceManager
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager

/** The PTT, transmission and camera state that the Kotlin classes read and change, on the service's voice service; idle while the service is unbound. */
class PlaybackController(
    private val serviceConnectionManager: ServiceConnectionManager,
    private val voiceManager: VoiceManager,
    private val settingsManager: SettingsManager,
    val sdk: PelbeRenSdk
) {
    /** A PTT is open or a transmission flows in some session. */
    fun isActive(): Boolean = serviceConnectionManager.boundService?.voipService?.isBusy ?: false

    /** The contact whose transmission is live (the session's id), or null. */
    fun activeSessionId(): String? = voiceManager.activeContactId

    /** The contact that PTT goes to; empty when none is selected. */
    fun getPttContactId(): String = sdk.voipService.selectedContactId ?: ""

    /** What flows to and from the contact now, or null. */
    fun getActiveTransmission(contactId: String?): ActiveTransmission? =
        contactId?.let { sdk.activityService.getActiveTransmission(it) }

    /** The contact that a media key's PTT goes to. */
    fun currentTarget(): String = getPttContactId()

    /** Asks for the contact's floor (PTT) with this media; false when refused or unbound. */
    fun requestMedia(contactId: String, mediaType: MediaType): Boolean = voiceManager.openPtt(contactId, mediaType)

    /** The contact whose transmission to the user is live (the live session's, when it comes in), or null. */
    fun getTransmittingContactId(): String? =
        activeSessionId()?.takeIf { TransmissionType.isActive(getActiveTransmission(it)?.incomingTransmissionType) }

    /** The recording that plays (a listed transmission): none, as the SDK's media is a device that records nothing. */
    class PlaybackState(val currentMessage: ChatMessage?)

    fun getPlaybackState() = PlaybackState(null)

    /** The player of that recording: none (see PlaybackState). */
    fun getMediaPlayer(): MediaPlayer? = null

    /** Stops the recording that plays: none does (see PlaybackState). */
    fun stopPlayback() {}

    /** The stream that recordings play on, which a screen gives back to the volume keys after one. */
    fun getVolumeStream(): Int = AudioManager.STREAM_MUSIC

    /** The contact that the call (the SDK's call is the emergency call) is with, or null. */
    fun getCallId(): String? = sdk.voipService.emergencyContactId

    /** The call's contact when it is a user. */
    fun getCallUserId(): String? = getCallId()?.takeIf { sdk.contactsService.getContact(it) is User }

    /** The call's phone number: the SDK's calls are with contacts, which have none. */
    fun getCallNumber(): String? = null

    /** Only a group's admins may talk in a broadcast-only group: PTT to the PTT contact is blocked otherwise. */
    fun isPttBlocked(): Boolean =
        (sdk.contactsService.getContact(getPttContactId()) as? Group)?.let { it.isGroupOnlyBroadcast && !it.isGroupAdmin } ?: false

    /** Closes the open PTT. */
    fun releasePtt() {
        voiceManager.closePtt()
    }

    /** Opens the camera contact's stream; false while the service is unbound. */
    fun prepareCamera(contactId: String?): Boolean = voiceManager.openCamera(contactId)
    fun releaseCamera(contactId: String?): Boolean = voiceManager.closeCamera(contactId)

    /** The camera contact's stream shows on the view; false when the SDK has no open stream of it. */
    fun attachVideo(contactId: String?, textureView: TextureView): Boolean =
        sdk.voipService.isCameraOpen(contactId) && sdk.voipService.connectRemoteTextureView(contactId, textureView)

    /** Ends focus mode. */
    fun cancelFocus() = settingsManager.setFocusModeContactId(null)

    /** Mutes the contact's PTT, or unmutes it; false when the server refused. */
    fun toggleMute(contact: Contact): Boolean = sdk.contactsService.setMute(contact.id, !contact.isMutePtt)

    /** The contact that PTT goes back to (the reply contact), or null. */
    fun getCurrentContactId(): String? = voiceManager.replyContactId

    /** The single channel's contact: the SDK has no single-channel mode, so none. */
    fun getSingleChannelContactId(): String? = null

    /** The video PTT goes on as voice: its floor is asked again without video. */
    fun switchToPtt() {
        val contactId = voiceManager.activeContactId ?: return
        voiceManager.closePtt(contactId)
        voiceManager.openPtt(contactId, MediaType.Audio)
    }

    /** The PTT is off while the phone has a cellular call (when the settings say so). */
    fun isBusy(): Boolean = serviceConnectionManager.boundService?.isPttButtonDisableDuringCellularCall == true

    /** The contact that this user's video goes to (a video PTT), or null. */
    fun localContactId(): String? = sdk.voipService.videoStreamer.peerConnection

    /** The contact whose video comes in, or null. */
    fun remoteContactId(): String? = activeSessionId()?.takeIf { isIncomingVideoStarted(it) }

    /** The contact of the video going on, sent or received, or null. */
    fun getActiveVideoContactId(): String? = localContactId() ?: remoteContactId()

    fun isRecording(contactId: String?): Boolean = contactId != null && contactId == localContactId()

    fun isVideoMuted(contactId: String?): Boolean = sdk.voipService.cameraCapturer.isPaused

    fun isAudioMuted(contactId: String?): Boolean = sdk.voipService.findSession(contactId, null, false)?.isMicMuted == true

    fun isPreviewStarted(contactId: String?): Boolean = sdk.voipService.isPreviewStarted

    fun isIncomingVideoStarted(contactId: String?): Boolean = sdk.voipService.isIncomingVideoTransmissionActive(contactId)

    /** The session whose video comes in from the contact, or null. */
    fun getIncomingVideo(contactId: String?): VoipSession? = sdk.voipService.getSession(contactId)?.takeIf { isIncomingVideoStarted(contactId) }

    fun attachIncomingVideo(contactId: String?, textureView: TextureView) {
        sdk.voipService.connectRemoteTextureView(contactId, textureView)
    }

    fun detachIncomingVideo(contactId: String?) {
        sdk.voipService.disconnectRemoteSurface(contactId)
    }

    /** The camera's preview stops. */
    fun stopPreview() {
        sdk.voipService.disconnectPreviewSurface()
    }

    /** Ends the video with the contact: this user's PTT closes and the contact's session is muted. */
    fun closeVideo(contactId: String?) {
        sdk.voipService.closePtt(contactId)
        sdk.voipService.SetIsCurrentSessionMute(contactId, true)
    }

    /** The media pauses while no video screen shows. */
    fun pause() {
        sdk.sipService.pause()
    }
}
