/*
 * Handles taps on a settings row, where only the Exit row reacts by showing a dialog that asks
 * before logging out.
 */
package v4

import android.app.AlertDialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.vellerex.italk.R
import com.vellerex.italk.settingsScreen.fragments.MainSettingsFragment
import com.vellerex.italk.utils.helpers.SettingsType
import kotlinx.coroutines.launch
import models.SettingsItem

/** A row of the user's settings tapped: Exit asks, then logs the user out. */
class ViewClickListener(private val owner: MainSettingsFragment, private val item: SettingsItem, private val flags: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.itemId != SettingsType.Exit) return
        // The dialog is kept on the fragment, and logOut runs in the fragment's lifecycle scope,
        // so it is cancelled if the fragment is destroyed, while Cancel just closes the dialog.
        owner.logoutDialog = AlertDialog.Builder(owner.context)
            .setMessage(R.string.exit_question)
            .setPositiveButton(R.string.exit) { _, _ -> owner.lifecycleScope.launch { owner.logOut() } }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
