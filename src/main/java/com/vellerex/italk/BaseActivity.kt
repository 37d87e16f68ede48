package com.vellerex.italk

import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Contact
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotification
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotificationActiveSpeakerLayout
import org.koin.android.ext.android.inject

/** The Kotlin screens' activity: the theme's colours and the in-app notice of a contact who talks, as the Java screens show it. */
open class BaseActivity : AppCompatActivity() {
    val themeColorsHelperLazy: Lazy<ThemeColorsHelper> = inject()

    /** When a media key last asked for the PTT (ms). */
    var lastMediaRequestTime = 0L

    private var transmissionNotification: InAppNotification? = null

    /**
     * Shows who talks to the user (the contact, and the member speaking in a group) at the top of the
     * screen until the transmission ends; a tap gives the contact's id to onClick.
     */
    fun showTransmissionNotification(
        transmission: UIContactTransmissionChangeEvent,
        contact: Contact?,
        initiator: Contact?,
        onClick: (String) -> Unit
    ) {
        dismissTransmissionNotification()
        val contactId = transmission.contactId
        if (contact == null || TextUtils.isEmpty(contactId) || !transmission.isIncoming
            || !TransmissionType.isActive(transmission.transmissionType)) return
        val content = findViewById<android.view.View>(android.R.id.content)
        val layout = LayoutInflater.from(this).inflate(
            R.layout.in_app_active_speaker_view, InAppNotification.findSuitableParent(content), false
        ) as InAppNotificationActiveSpeakerLayout
        layout.setLayout(contact, initiator, initiator?.displayName ?: transmission.activeContactDisplayName, transmission.transmissionType)
        val notification = InAppNotification.make(content, layout, -2)
        transmissionNotification = notification
        layout.setOnClickListener {
            onClick(contactId)
            notification.dismiss()
        }
        notification.show()
    }

    /** Takes away the notice of a contact who talks, as a screen does when it goes to the background. */
    fun dismissTransmissionNotification() {
        transmissionNotification?.dismiss()
        transmissionNotification = null
    }
}
