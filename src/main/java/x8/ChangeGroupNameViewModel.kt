package x8

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n9.ContactRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import search.SearchQueryViewModel

/**
 * A group being edited: its id, name, members (by id) and the users picked to join it; its manager
 * renames it, adds and removes members and says who may talk, on the server.
 */
class ChangeGroupNameViewModel : SearchQueryViewModel(), KoinComponent {
    private val contacts: ContactRepository by inject()

    val groupIdLive = MutableLiveData<String?>()
    val groupName = MutableLiveData<String?>()
    val broadcastOnly = MutableLiveData<Boolean?>()
    val groupMembers = MutableLiveData<Map<String, Contact>?>()
    val loadingMembers = MutableLiveData(false)

    /** A member whose own screen is asked for (his id). */
    val contactInfo = MutableLiveData<String?>()

    /** The group changed on the server (members, managers, who may talk). */
    val memberEvent = MutableLiveData<Unit>()
    val isAddingMembers = MutableLiveData(false)
    val searchVisible = MutableLiveData<Boolean>()

    /** The group's contact, again with each load of its members. */
    val contactForEdit: LiveData<Contact?> = groupMembers.map { contacts.getContact(groupIdLive.value) }
    val isGroupManager: LiveData<Boolean> = contactForEdit.map { (it as? Group)?.isGroupAdmin == true }

    /** Renames the group; false when the server refused (an empty or taken name). */
    suspend fun renameGroup(name: String): Boolean {
        val renamed = withContext(Dispatchers.IO) { contacts.sdk.renameGroup(groupIdLive.value, name) }
        if (renamed) groupName.value = name
        return renamed
    }

    /** The picked users join the group. */
    fun addSelectedMembers() {
        val picked = selectedContacts.value ?: return
        isAddingMembers.value = true
        searchVisible.value = false
        edit {
            addGroupMembers(groupIdLive.value, picked).also { if (it) selectedContacts.postValue(null) }
        }
    }

    fun removeMember(contactId: String) = edit { removeGroupMembers(groupIdLive.value, listOf(contactId)) }

    fun setBroadcastOnly(only: Boolean) = edit { setGroupBroadcastOnly(groupIdLive.value, only) }

    private fun edit(change: PelbeRenSdk.() -> Boolean) {
        viewModelScope.launch {
            val changed = withContext(Dispatchers.IO) { contacts.sdk.change() }
            isAddingMembers.value = false
            if (changed) memberEvent.value = Unit
        }
    }
}
