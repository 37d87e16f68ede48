package search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A contacts list's search and picks, shared by the fragments of one screen. */
open class SearchQueryViewModel : ViewModel() {
    /** What the user searches for; null or empty lists everyone. */
    val searchQuery = MutableLiveData<String?>()

    /** A contact was picked from the search's list (its id): the search is done. */
    val searchEvent = MutableLiveData<String?>()

    /** The ids of the contacts that the user ticked. */
    val selectedContacts = MutableLiveData<List<String>?>()
}
