package n9

import android.content.Context
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.pelberen.sdk.models.presence.PresenceStatus
import com.pelberen.sdk.services.Location.LocationService
import com.vellerex.italk.service.receiver.events.CancelEmergencyEvent
import com.vellerex.italk.service.receiver.events.CancelSoonEmergencyEvent
import com.vellerex.italk.service.receiver.events.EmergencyNowEvent
import com.vellerex.italk.service.utils.ServiceEventBusProvider

/** The user's emergency, as the notification's actions raise and cancel it: the service does it (as AndroidNotificationReceiver asks it). */
class UserViewModel(val context: Context) {
    /** The user's own presence (emergency statuses included). */
    val presenceManager: PelbeRenSdk = PelbeRenSdk_.getInstance_(context)

    val notifications = EmergencyNotifications(context)

    /** A lone worker's location reports, which the dispatcher watches. */
    val loneWorkerMonitorLazy: Lazy<LocationService> = lazy { presenceManager.locationService }

    /** The SDK's view of the app: whether a screen of it shows. */
    fun appState() = presenceManager.permissionsManager

    fun startEmergencyNow() = ServiceEventBusProvider.get().post(EmergencyNowEvent())

    /** An emergency at once, marked man down. */
    fun startEmergencyManDownNow() {
        startEmergencyNow()
        presenceManager.addPresenceStatus(PresenceStatus.emergencyManDown)
    }

    /** Stops the countdown before an emergency. */
    fun cancelSoonEmergency() = ServiceEventBusProvider.get().post(CancelSoonEmergencyEvent())

    /** Stops the countdown before an emergency (a man-down one too). */
    fun clearPendingEmergency() = cancelSoonEmergency()

    fun cancelEmergency() = ServiceEventBusProvider.get().post(CancelEmergencyEvent())
}
