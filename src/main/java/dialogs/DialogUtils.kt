package dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import com.pelberen.sdk.models.contacts.Contact
import com.vellerex.italk.R
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper_

/** The dialogs that the Kotlin screens show, as the Java screens' dialog helpers show them. */
object DialogUtils {
    /** The app's dialog look: its background, full width or as wide as its content. */
    fun applyDialogLayout(dialog: AlertDialog, fullWidth: Boolean) {
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
        dialog.window?.setLayout(if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The screen's contact was removed from the user's contacts; OK runs onClose. */
    fun showContactNotFoundDialog(context: Context, displayName: String?, onClose: () -> Unit) =
        RemoveContactDialogHelper_.getInstance_(context).showRemoveContactDialog(context, displayName) { _, _ -> onClose() }

    /** The contact's chat could not be muted (or unmuted). */
    fun showMuteChatFailedDialog(context: Context, contactId: String?, mute: Boolean) =
        MuteContactDialogHelper_.getInstance_(context).showFailedToMuteDialog(context, contactId, mute)

    /** The contact talks now, or is the focus contact: OK makes it the one PTT goes to (onSelect). */
    fun showFocusedContactDialog(context: Context, contact: Contact?, isTransmitting: Boolean, isFocus: Boolean,
                                 themeColorsHelper: ThemeColorsHelper, onSelect: () -> Unit) {
        val message = if (isTransmitting) R.string.contact_is_talking_select else R.string.contact_in_focus_select
        val dialog = AlertDialog.Builder(context)
            .setMessage(context.getString(message, contact?.displayName ?: ""))
            .setPositiveButton(R.string.ok) { _, _ -> onSelect() }
            .setNegativeButton(R.string.cancel, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColorsHelper.getThemeColor(context))
    }
}
