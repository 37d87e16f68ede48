package l8

import android.content.DialogInterface

/** A dialog button's listener, by index: 4 dismisses the dialog. */
class DismissDialogListener(private val n: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (n) {
            4 -> dialog.dismiss()
        }
    }
}
