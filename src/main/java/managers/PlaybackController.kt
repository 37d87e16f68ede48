package managers

import com.vellerex.italk.gui.managers.VoiceManager
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager

/** The PTT state that the Kotlin classes read, from the service's voice state; idle while the service is unbound. */
class PlaybackController(
    private val serviceConnectionManager: ServiceConnectionManager,
    private val voiceManager: VoiceManager
) {
    /** A PTT is open or a transmission flows in some session. */
    fun isActive(): Boolean = serviceConnectionManager.boundService?.voipService?.isBusy ?: false

    /** The contact whose transmission is live (the session's id), or null. */
    fun activeSessionId(): String? = voiceManager.activeContactId
}
