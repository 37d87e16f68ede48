package managers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.pelberen.sdk.models.Size
import com.pelberen.sdk.models.contacts.Group
import com.vellerex.italk.gui.managers.SettingsManager_

/** The app's settings and session state that the Kotlin classes read: the app-wide preference file, which SettingsService keeps, and the SDK. */
class GroupManager(private val context: Context) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val pelbeRenSdk: PelbeRenSdk = PelbeRenSdk_.getInstance_(context)

    /** The logged-in user's own contact id. */
    fun currentId(): String? = pelbeRenSdk.contactsService.myContact?.id

    /** Focus mode is on: PTT goes only to the focused contact. */
    fun isFocusActive(): Boolean = pelbeRenSdk.voipService.isFocusEnabled
    fun getFocusedContactId(): String? = pelbeRenSdk.voipService.focusedContactId

    /** Group mode: focus mode is on a group, whose members' PTT the user follows. */
    fun isGroupMode(): Boolean = isFocusActive() && pelbeRenSdk.contactsService.getContact(getFocusedContactId()) is Group

    /** A transmission flows or a PTT is open, with getSessionContactId(). */
    fun isInSession(): Boolean = pelbeRenSdk.voipService.isBusy
    fun getSessionContactId(): String? = pelbeRenSdk.voipService.activeContactId

    /** The contact of the running emergency call, or null. */
    fun getEmergencyContactId(): String? = pelbeRenSdk.voipService.emergencyContactId

    /** Waits until the settings file has been read from storage. */
    fun openDb() {
        preferences.all
    }

    /** The video size that the settings give the camera. */
    fun getVideoSize(): Size = SettingsManager_.getInstance_(context).videoSize

    /** PTT goes only to the exclusive contact (a preference; no screen of this version sets it). */
    fun isExclusiveContactEnabled(): Boolean = preferences.getBoolean("key_pref_exclusive_contact_enabled", false)
    fun getExclusiveContactId(): String? = preferences.getString("key_pref_exclusive_contact_id", null)
}
