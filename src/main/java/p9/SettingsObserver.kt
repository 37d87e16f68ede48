package p9

import androidx.lifecycle.Observer
import com.pelberen.sdk.models.presence.Presence
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import com.vellerex.italk.settingsScreen.SettingsActivity
import z9.ViewUtils

/**
 * What the user's settings screen follows, by index: 0 a transmission (its notice), 1 the account's
 * screens closing, 2 the user's presence (the status bar's colour), 3 the user's presence (the
 * header's picture); 4 the emergency call and 5, 6 chat files change nothing here.
 */
class SettingsObserver(private val owner: SettingsActivity, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            0 -> owner.onContactTransmissionChanged(value as UIContactTransmissionChangeEvent)
            1 -> owner.finish()
            2 -> ViewUtils.applyPresence(owner, value as Presence?)
            3 -> owner.observeMyPresence()
        }
    }
}
