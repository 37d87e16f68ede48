package screens

import android.widget.TextView
import androidx.lifecycle.Observer
import com.pelberen.sdk.models.contacts.User
import com.vellerex.italk.R
import com.vellerex.italk.settingsScreen.fragments.MainSettingsFragment
import com.vellerex.italk.utils.UserInfoAvatar
import n9.ContactRepository
import org.koin.android.ext.android.getKoin

/**
 * The user's details in the settings' header, by index: 0 the user's own contact (the phone), 1 the
 * picture's file, 2 whether the last picture change reached the server, 3 the user's name.
 */
class SettingsObserver(private val owner: MainSettingsFragment, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val header = owner.activity ?: return
        when (n) {
            0 -> header.findViewById<TextView>(R.id.PH_status)?.text = (value as User?)?.phone
            1 -> header.findViewById<UserInfoAvatar>(R.id.PH_image_container)
                ?.setUser(owner.getKoin().get<ContactRepository>().getMyContact()?.id, value as String?, null)
            2 -> if (value == false) owner.showMessage(R.string.toast_upload_user_profile_image_error, null)
            3 -> header.findViewById<TextView>(R.id.PH_name)?.text = value as String?
        }
    }
}
