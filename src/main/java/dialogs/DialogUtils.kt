package dialogs

import android.content.Context
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper_

/** The dialogs that the Kotlin screens show, as the Java screens' dialog helpers show them. */
object DialogUtils {
    /** The screen's contact was removed from the user's contacts; OK runs onClose. */
    fun showContactNotFoundDialog(context: Context, displayName: String?, onClose: () -> Unit) =
        RemoveContactDialogHelper_.getInstance_(context).showRemoveContactDialog(context, displayName) { _, _ -> onClose() }

    /** The contact's chat could not be muted (or unmuted). */
    fun showMuteChatFailedDialog(context: Context, contactId: String?, mute: Boolean) =
        MuteContactDialogHelper_.getInstance_(context).showFailedToMuteDialog(context, contactId, mute)
}
