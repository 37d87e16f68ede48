package contacts

import androidx.lifecycle.ViewModel
import com.pelberen.sdk.models.contacts.User
import n9.ContactRepository

/** The user and the user's contacts, for the POI form's exposure. */
class ContactViewModel(private val contactRepository: ContactRepository) : ViewModel() {
    fun getCurrentUser(): User? = contactRepository.getMyContact()

    fun getContacts(): List<User> = contactRepository.getUsers()
}
