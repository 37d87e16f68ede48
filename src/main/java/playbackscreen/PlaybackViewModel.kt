package playbackscreen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import com.pelberen.sdk.models.CallLogState
import com.pelberen.sdk.models.RecentType
import com.pelberen.sdk.models.chat.ChatMessage
import com.pelberen.sdk.models.contacts.Group
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_

/**
 * The past transmissions of the contact that the contact screen's graph names (its "contactId"), from the
 * SDK's call log: playbackMessage is the newest, its playBackMessages the earlier ones, newest first.
 */
class PlaybackViewModel(application: Application, handle: SavedStateHandle) : AndroidViewModel(application) {
    private val contactId: String? = handle["contactId"]
    private val service = ServiceConnectionManager_.getInstance_(application).boundService
    private val transmissions = service?.activityService?.getContactCallLogs(contactId, RecentType.HomeCallLogs).orEmpty().map { log ->
        ChatMessage().apply {
            id = log.callLogId ?: log.id.toString()
            fromId = log.lastActiveSpeakerId
            fromDisplayName = log.lastActiveSpeakerDisplayName
            date = log.date
            isOutGoing = log.callLogState == CallLogState.Outgoing
        }
    }

    /** Null when the contact has no transmission. */
    val playbackMessage: ChatMessage? = transmissions.firstOrNull()?.also { it.playBackMessages = ArrayList(transmissions.drop(1)) }

    /** Whether the rows name who spoke: a group's transmissions come from its members. */
    val displayOption: Boolean = service?.contactsService?.getContact(contactId) is Group
}
