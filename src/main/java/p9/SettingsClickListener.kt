package p9

import android.view.View
import androidx.navigation.Navigation
import com.vellerex.italk.R
import com.vellerex.italk.settingsScreen.SettingsActivity

/** The user's settings' header, by index: 0 back, 1 the edit button (edit profile), 2 the details and 3 the picture (more details). */
class SettingsClickListener(private val owner: SettingsActivity, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> owner.onBackPressed()
            1 -> Navigation.findNavController(owner, R.id.PA_nav_host_fragment).navigate(R.id.editProfileFragment)
            2, 3 -> owner.openMoreDetails()
        }
    }
}
