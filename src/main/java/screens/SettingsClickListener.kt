/*
 * Routes a settings entry's click by its index: the time frames and the terms go through the
 * fragment's navigateTo, while edit profile navigates from the clicked view's own controller; any
 * other index does nothing.
 */
package screens

import android.view.View
import androidx.navigation.Navigation
import com.vellerex.italk.R
import com.vellerex.italk.settingsScreen.fragments.MainSettingsFragment
import com.vellerex.italk.utils.helpers.EnumSettingsScreens

/** The user's settings' entries, by index: 0 the time frames, 1 edit profile, 2 the terms. */
class SettingsClickListener(private val owner: MainSettingsFragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> owner.navigateTo(EnumSettingsScreens.Sound)
            1 -> Navigation.findNavController(v).navigate(R.id.editProfileFragment)
            2 -> owner.navigateTo(EnumSettingsScreens.PrivacyAndTerms)
        }
    }
}
