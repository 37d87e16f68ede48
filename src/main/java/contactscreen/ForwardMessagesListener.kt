package contactscreen

import com.pelberen.sdk.models.chat.ChatMessage

/** Forwarding chat messages from the contact screen: the messages chosen, then the contacts picked for them. */
interface ForwardMessagesListener {
    fun onForwardMessages(chatMessages: ArrayList<ChatMessage>?)

    fun onShareMessages(contacts: ArrayList<String>?)
}
