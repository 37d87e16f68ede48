/*
 * Handles the rename dialog's two buttons: cancel closes it, and save renames the group through
 * the activity's shared ChangeGroupNameViewModel and closes the dialog only if the server accepts.
 */
package x8

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.vellerex.italk.R
import com.vellerex.italk.groupEditingScreen.ChangeGroupNameDialogFragment
import kotlinx.coroutines.launch

/** The rename dialog's buttons; n: 0 cancel, 1 save the name (the dialog closes once the server took it, else shows why not). */
class DialogClickListener(private val owner: ChangeGroupNameDialogFragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> owner.dismiss()
            1 -> {
                // The pending flag drops repeat taps while a rename is in flight, so only one
                // request runs at a time.
                if (owner.pending) return
                owner.pending = true
                val name = owner.view?.findViewById<EditText>(R.id.editTextGroupName)?.text.toString().trim()
                val group = ViewModelProvider(owner.requireActivity())[ChangeGroupNameViewModel::class.java]
                owner.lifecycleScope.launch {
                    if (group.renameGroup(name)) owner.dismiss()
                    else owner.view?.findViewById<View>(R.id.errorView)?.visibility = View.VISIBLE
                    // The flag is cleared after either outcome, so the user can retry after an
                    // error.
                    owner.pending = false
                }
            }
        }
    }
}
