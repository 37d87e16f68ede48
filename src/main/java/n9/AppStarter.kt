package n9

import android.content.Context
import android.text.TextUtils
import com.vellerex.italk.R
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_

/** Starts the app's service, which logs in again with the login that the phone kept. */
class AppStarter(private val context: Context) {

    /** Does nothing when no user is logged in: logging out clears the per-user file that keeps the login. */
    fun start() {
        val user = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE)
        if (!TextUtils.isEmpty(user.getString(context.getString(R.string.key_pref_user_token), ""))
            || !TextUtils.isEmpty(user.getString(context.getString(R.string.key_pref_user_name), ""))) {
            // building it starts and binds iTalkService_, as the splash screen's start does
            ServiceConnectionManager_.getInstance_(context)
        }
    }
}
