package k9

import androidx.lifecycle.Observer
import com.vellerex.italk.gui.events.UIIncomingChatMessagesEvent
import com.vellerex.italk.pttHomeScreen.TinyMainScreenFragment

/** The tiny screen's observers, by index: 0 new messages (the last one's sender is picked), 1 the volume level (the volume dialog shows). */
class TinyScreenObserver(private val owner: TinyMainScreenFragment, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            0 -> (value as? UIIncomingChatMessagesEvent)?.chatMessages?.lastOrNull()?.let { owner.onMessageSelected(it.fromId, false) }
            1 -> owner.onMenuClick()
        }
    }
}
