package contactscreen

import androidx.lifecycle.ViewModel
import com.pelberen.sdk.models.chat.ChatMessage

/** The chat messages that the contact screen forwards, kept while the user picks the contacts to send them to. */
class SharedChatViewModel : ViewModel() {
    var forwardedMessages: ArrayList<ChatMessage>? = null
}
