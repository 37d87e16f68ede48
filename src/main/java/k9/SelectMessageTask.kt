package k9

import com.pelberen.sdk.PelbeRenSdk
import com.vellerex.italk.pttHomeScreen.TinyMainScreenFragment
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The tiny screen's pick of a contact's message (messageId null: its latest): its sender becomes
 * the reply contact, which PTT goes to; with the call as the user's own pick.
 */
class SelectMessageTask(
    private val owner: TinyMainScreenFragment,
    private val contactId: String,
    private val messageId: String?,
    private val withCall: Boolean
) : suspend (CoroutineScope) -> Unit, KoinComponent {
    override suspend fun invoke(scope: CoroutineScope) {
        get<PelbeRenSdk>().voipService.setSelectedContactId(contactId, withCall, 0)
    }
}
