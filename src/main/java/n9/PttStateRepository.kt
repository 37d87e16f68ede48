package n9

import com.pelberen.sdk.models.contacts.User
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager

/** What keeps the PTT of a contact's screen from talking, from the SDK's voice sessions; nothing while the service is unbound. */
class PttStateRepository(private val serviceConnectionManager: ServiceConnectionManager) {
    private val service get() = serviceConnectionManager.boundService
    private val voip get() = service?.voipService

    /** The user whose private session carries a transmission now, or null. */
    fun getOneOnOneContactId(): String? = voip?.activeContactId?.takeIf { service?.contactsService?.getContact(it) is User }

    /** That private session's id (the SDK names a session by its contact), or null. */
    fun getOneOnOneSessionId(): String? = getOneOnOneContactId()?.let { voip?.getSession(it)?.contactId }

    /** The contact that the emergency call holds the PTT for, or null. */
    fun getReservedContactId(): String? = voip?.emergencyContactId

    /** The phone's PTT key holds the PTT. */
    fun isPttLocked(): Boolean = voip?.isExternalPttPressed ?: false
}
