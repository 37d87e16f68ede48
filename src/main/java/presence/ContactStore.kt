/*
 * Maps presence statuses to the label and colour that a contact's details show, with both
 * emergency kinds in the emergency colour.
 */
package presence

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.pelberen.sdk.models.presence.PresenceStatus
import com.vellerex.italk.R

/** How a presence status shows on a contact's details: its label and colour. */
data class PresenceType(val status: PresenceStatus, @StringRes val labelRes: Int, @ColorRes val colorRes: Int?)

object ContactStore {
    /**
     * A null colorRes, as for working at risk and lone worker, gives that status no colour of its
     * own.
     */
    val presenceTypes = listOf(
        PresenceType(PresenceStatus.emergency, R.string.emergency, R.color.app_emergency),
        PresenceType(PresenceStatus.emergencyManDown, R.string.man_down, R.color.app_emergency),
        PresenceType(PresenceStatus.workingAtRisk, R.string.working_at_risk, null),
        PresenceType(PresenceStatus.loneWorker, R.string.lone_worker, null)
    )
}
