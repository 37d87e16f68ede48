package creategroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelberen.sdk.models.AddHockGroupCreationErrorType
import com.vellerex.italk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n9.ContactRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import search.SearchQueryViewModel

/** A new ad hoc group: its members (selectedContacts), name and whether only its managers may talk; created on the server. */
class CreateGroupViewModel : SearchQueryViewModel(), KoinComponent {
    private val contacts: ContactRepository by inject()

    val groupName = MutableLiveData<String?>()

    /** The name as the user types it (the same value). */
    val groupNameInput get() = groupName

    /** Only the group's managers may talk in it. */
    val checkedState = MutableLiveData<Boolean?>()

    val isCreating = MutableLiveData(false)

    /** A step of the screen to go to (a destination's id). */
    val navigation = MutableLiveData<Int?>()

    /** Why the server did not create the group. */
    val groupCreationError = MutableLiveData<AddHockGroupCreationErrorType>()

    /** Asks the server for the group; without members the user goes to pick them first. */
    fun createGroup() {
        val members = selectedContacts.value
        if (members.isNullOrEmpty()) {
            navigation.value = R.id.chooseContactsListFragment
            return
        }
        if (isCreating.value == true) return
        isCreating.value = true
        val name = groupName.value?.trim()
        viewModelScope.launch {
            val error = withContext(Dispatchers.IO) {
                contacts.sdk.createAdHocGroup(name, members, checkedState.value == true)
            }
            if (error != null) groupCreationError.value = error
        }
    }
}
