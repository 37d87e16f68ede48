package search

/** A contact found by the application's search (or in its history). */
data class SearchData(val contactId: String, val displayName: String?)
