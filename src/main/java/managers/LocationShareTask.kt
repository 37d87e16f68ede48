package managers

import com.mapbox.geojson.Point
import com.vellerex.italk.gui.managers.ChatManager

/** Sends a place (its point, with its address as the text) to each contact's chat. */
class LocationShareTask(
    private val contacts: ArrayList<String>?,
    private val chatManager: ChatManager,
    private val point: Point?,
    private val text: String?
) : Runnable {
    override fun run() {
        val at = point ?: return
        for (contactId in contacts ?: return) {
            val conversation = chatManager.getConversationById(chatManager.startChat(contactId))
            chatManager.sendMessage(text, null, at.latitude(), at.longitude(), conversation, null)
        }
    }
}
