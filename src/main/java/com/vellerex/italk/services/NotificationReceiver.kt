/*
 * Turns notification action broadcasts into calls on the emergency UserViewModel, matching the
 * intent action against fixed strings. The man-down cancel path also clears and resets the
 * emergency notifications, may post a canceled notice and removes the man-down presence status.
 * Separately from the action, any RemoteInput results on the intent are sent as a chat reply
 * through ChatManager. Both collaborators are resolved through Koin lazily, so each is looked up
 * only when a branch first needs it.
 */
package com.vellerex.italk.services

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.vellerex.italk.R
import com.vellerex.italk.gui.activities.StartActivity_
import com.pelberen.sdk.models.presence.PresenceStatus

import com.vellerex.italk.gui.managers.ChatManager
import n9.EmergencyNotifications
import n9.UserViewModel

import org.koin.core.component.KoinComponent

class NotificationReceiver : BroadcastReceiver(), KoinComponent {
    // Koin
    private val messagingLazy = lazy(NotificationReceiverMessagingProvider(this, "", null, null))
    private val emergencyLazy = lazy(NotificationReceiverEmergencyProvider(this, "", null, null))

    /**
     * The first read resolves the UserViewModel through Koin; later reads reuse the same instance
     * held by the lazy.
     */
    private val emergencyController: UserViewModel
        get() = emergencyLazy.value as UserViewModel

    override fun onReceive(context: Context, intent: Intent) {
        // Actions are compared exactly. A null or unknown action skips every branch but still
        // reaches the quick-reply check below.
        if (intent.action != null && intent.action == "com.vellerex.italk.cancel_emergency") {
            emergencyController.cancelEmergency()
        } else if (intent.action != null && intent.action == "com.vellerex.italk.emergency_now") {
            emergencyController.startEmergencyNow()
        } else if (intent.action != null && intent.action == "com.vellerex.italk.cancel_soon_emergency") {
            emergencyController.cancelSoonEmergency()
        } else if (intent.action != null && intent.action == "com.vellerex.italk.cancel_emergency_man_down") {
            val controller = emergencyController
            // The pending emergency is cleared and the man-down notification is cancelled by its
            // id and reset before any new notice is posted.
            controller.clearPendingEmergency()
            val notifications = controller.notifications
            NotificationManagerCompat.from(notifications.context).cancel(notifications.manDownNotificationId)
            notifications.reset()
            // Post a "man down canceled" notice only while the app is not in the foreground
            if (!controller.appState().isInForeground) {
                val appContext = controller.context
                // Without a context no notice is posted, but the presence removal below still
                // runs.
                if (appContext != null) {
                    val intents = arrayOf(Intent(appContext, StartActivity_::class.java))
                    val flags = EmergencyNotifications.pendingIntentFlags(268435456)
                    // Tapping the notice opens StartActivity_, through a PendingIntent keyed by
                    // the notifications' request code.
                    val activities = PendingIntent.getActivities(appContext, notifications.requestCode, intents, flags)
                    val builder = NotificationCompat.Builder(appContext, "emergency_channel1")
                    builder.setVisibility(1)
                    builder.setCategory("service")
                    builder.setPriority(5)
                    builder.setAutoCancel(true)
                    val notification = builder
                    notification.setSmallIcon(R.drawable.service_ic_notification_emergency)
                    builder.setContentText(appContext.getString(R.string.emergency_man_down_canceled))
                    notification.setVibrate(longArrayOf(0L))
                    builder.setColor(-16776961)
                    builder.setContentIntent(activities)
                    // The notice is posted under the man-down-canceled id, not the id cancelled
                    // above.
                    NotificationManagerCompat.from(appContext).notify(notifications.manDownCanceledNotificationId, builder.build())
                }
            }
            // The man-down status is removed whether or not a notice was posted.
            controller.presenceManager.removePresenceStatus(PresenceStatus.emergencyManDown)
        } else if (intent.action != null && intent.action == "com.vellerex.italk.emergency_man_down_now") {
            emergencyController.startEmergencyManDownNow()
        } else if (intent.action != null && intent.action == "com.vellerex.italk.cancel_soon_emergency_man_down") {
            // Cancelling a soon-due man-down clears the pending emergency. The lone-worker monitor
            // restarts only when the last presence is working at risk or lone worker.
            val controller = emergencyController
            controller.clearPendingEmergency()
            val presence = controller.presenceManager
            if (presence.getLastPresence().isWorkingAtRisk() || presence.getLastPresence().isLoneWorker()) {
                controller.loneWorkerMonitorLazy.value.restart()
            }
        }
        // Handle chat in-notification quick reply action
        val replyInput = RemoteInput.getResultsFromIntent(intent)
        // RemoteInput gives null when the intent carries no reply results, so plain action
        // broadcasts send nothing.
        if (replyInput != null) {
            val reply = replyInput.getCharSequence("key_text_reply").toString()
            val contactId = replyInput.getCharSequence("contactId")
            // conversationId falls back to -1 when absent, and both ids are passed to sendMessage
            // as strings.
            val conversationId = replyInput.getInt("conversationId", -1)
            (messagingLazy.value as ChatManager).sendMessage(reply, null, contactId.toString(), conversationId.toString(), null)
        }
    }

    companion object {
    }
}
