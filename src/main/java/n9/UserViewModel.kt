package n9

import android.content.Context
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.vellerex.italk.service.receiver.events.CancelEmergencyEvent
import com.vellerex.italk.service.receiver.events.CancelSoonEmergencyEvent
import com.vellerex.italk.service.receiver.events.EmergencyNowEvent
import com.vellerex.italk.service.utils.ServiceEventBusProvider

/** The user's emergency, as the notification's actions raise and cancel it: the service does it (as AndroidNotificationReceiver asks it). */
class UserViewModel(val context: Context) {
    /** The user's own presence (emergency statuses included). */
    val presenceManager: PelbeRenSdk = PelbeRenSdk_.getInstance_(context)

    fun startEmergencyNow() = ServiceEventBusProvider.get().post(EmergencyNowEvent())

    /** Stops the countdown before an emergency. */
    fun cancelSoonEmergency() = ServiceEventBusProvider.get().post(CancelSoonEmergencyEvent())

    fun cancelEmergency() = ServiceEventBusProvider.get().post(CancelEmergencyEvent())
}
