package wi

import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.presence.Presence
import com.pelberen.sdk.models.presence.PresenceStatus
import com.pelberen.sdk.models.presence.PresenceType

/** The SDK as the Kotlin classes reach it: its services, the connection to the server and the user's own presence. */
class ConnectivityState(val sdk: PelbeRenSdk) {
    /** No network, connecting (logging in) or connected (logged in with the session up). */
    val connectivity: Connectivity get() = sdk.connectivity
    /** The phone has no network. */
    val isNetworkUnavailable: Boolean get() = sdk.connectivity == Connectivity.No_Internet
    val lastPresence: Presence get() = sdk.lastPresence
    val loginService get() = sdk.loginService
    val contactsService get() = sdk.contactsService
    val activityService get() = sdk.activityService
    val sensorService get() = sdk.sensorService
    val permissionsManager get() = sdk.permissionsManager

    fun initAutomaticallyLogout(start: Boolean) = sdk.initAutomaticallyLogout(start)
    /** Connected: the user, found offline by a push message, logs in now if a login waits for its next retry. */
    fun setPresenceType(type: PresenceType?) {
        if (type == PresenceType.Connected) sdk.loginService.onNetworkAvailable()
    }
    fun removePresenceStatus(status: PresenceStatus) = sdk.removePresenceStatus(status)
    fun setEnableSensorNotifications(enable: Boolean) = sdk.setEnableSensorNotifications(enable)
    fun setEnableUsersLocations(enable: Boolean) = sdk.setEnableUsersLocations(enable)
    fun setEnableUsersPresence(enable: Boolean) = sdk.setEnableUsersPresence(enable)
    fun updateVoipServiceEntireVoiceMuted() = sdk.updateVoipServiceEntireVoiceMuted()
}
