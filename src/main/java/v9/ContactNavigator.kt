package v9

import android.os.Bundle
import ba.AccountViewModel
import java.util.ArrayList

/** A screen that opens a contact's own screen and shares messages, with its account's state. */
interface ContactNavigator {
    val editViewModel: AccountViewModel
    fun openContact(contactId: String?, options: Bundle?)
    fun onShareMessages(list: ArrayList<*>)
}
