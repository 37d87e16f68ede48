package x8

import android.view.View
import androidx.lifecycle.Observer
import com.pelberen.sdk.models.presence.Presence
import com.vellerex.italk.R
import com.vellerex.italk.groupEditingScreen.EditGroupActivity
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import z9.ViewUtils

/**
 * The group screen's observers; n: 0 the picked users' count, 1 a member's screen asked for, 2 the
 * group changed (its members again), 3 users being added (progress), 4 the user's presence (the
 * status bar), 5 the contacts changed (the members again), 6 logged out (the screen closes), 7 a
 * contact talks (his notice), 8 the service is back (the members again).
 */
class GroupEditObserver(private val owner: EditGroupActivity, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            0 -> owner.updateSelectedCount()
            1 -> if (value is String) owner.openContact(value, null)
            2, 5 -> owner.loadGroupMembers()
            3 -> owner.findViewById<View>(R.id.progressBar)?.visibility = if (value == true) View.VISIBLE else View.GONE
            4 -> ViewUtils.applyPresence(owner, value as Presence?)
            6 -> owner.finish()
            7 -> owner.onCallStateChanged(value as UIContactTransmissionChangeEvent)
            8 -> if (value == true) owner.loadGroupMembers()
        }
    }
}
