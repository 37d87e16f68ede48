/*
 * On each check change, shows the checked option's page in the nested NavHostFragment. The
 * navigation pops the options graph inclusively, so the host's back stack holds only the new page.
 */
package e9

import android.widget.RadioGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.vellerex.italk.R
import com.vellerex.italk.mapScreen.mapSearch.fragments.MapSearchOptionsFragment

/** Shows the page of the checked option (recent searches or roles) in the options' nested host. */
class RoleCheckedListener(private val owner: MapSearchOptionsFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val host = owner.childFragmentManager.findFragmentById(R.id.mapSearchOptionsHost) as NavHostFragment
        // Any id other than the category button opens the recent-search page.
        val page = if (checkedId == R.id.radioButtonCategory) R.id.mapCategoriesSearchFragment else R.id.mapHistorySearchFragment
        host.navController.navigate(page, null, navOptions { popUpTo(R.id.map_search_options_navigation) { inclusive = true } })
    }
}
