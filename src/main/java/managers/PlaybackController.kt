package managers

import android.media.AudioManager
import android.media.MediaPlayer
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.models.ActiveTransmission
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.chat.ChatMessage
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.sip.MediaType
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

    /** Closes the open PTT. */
    fun releasePtt() {
        voiceManager.closePtt()
    }

    /** Opens the camera contact's stream; false while the service is unbound. */
    fun prepareCamera(contactId: String?): Boolean = voiceManager.openCamera(contactId)
    fun releaseCamera(contactId: String?): Boolean = voiceManager.closeCamera(contactId)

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
}
