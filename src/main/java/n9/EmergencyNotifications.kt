package n9

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.vellerex.italk.service.generalService.AndroidNotificationManager

/** The service's emergency notifications, as the man-down actions reach them. */
class EmergencyNotifications(val context: Context) {
    /** The emergency's notification, which a man-down emergency shows too. */
    val manDownNotificationId = AndroidNotificationManager.EMERGENCY_NOTIFICATION_ID
    val manDownCanceledNotificationId = AndroidNotificationManager.EMERGENCY_CANCELED_NOTIFICATION_ID
    /** The request code of the cancelled notice's screen. */
    val requestCode = manDownCanceledNotificationId

    /** Takes off the countdown's notification. */
    fun reset() = NotificationManagerCompat.from(context).cancel(AndroidNotificationManager.EMERGENCY_SOON_NOTIFICATION_ID)

    companion object {
        /** Android 12 and later want each pending intent's mutability said. */
        fun pendingIntentFlags(flags: Int) = flags or PendingIntent.FLAG_IMMUTABLE
    }
}
