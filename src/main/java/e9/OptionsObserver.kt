package e9

import androidx.lifecycle.Observer
import com.pelberen.sdk.models.contacts.RoleModel
import com.vellerex.italk.mapScreen.mapSearch.fragments.MapSearchOptionsFragment
import com.vellerex.italk.service.models.HistorySearchItem

/**
 * Hands a pick of the search options to the map search: 0 a recent search (searched again),
 * 1 a contacts' role.
 */
class OptionsObserver(private val owner: MapSearchOptionsFragment, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            0 -> owner.searchViewModel.searchText.value = (value as HistorySearchItem).historySearch
            1 -> owner.searchViewModel.selectedRole.value = value as RoleModel
        }
    }
}
