/*
 * Reacts to push messages and new push tokens through the ServiceConnectionManager and
 * ConnectivityState it gets from Koin. If a message arrives while no service is bound, it asks the
 * manager to bind one. If the bound service's presence is not connected, it sets that presence to
 * Connected and passes the new presence type on to ConnectivityState. A new token is registered
 * through the loginService only while a service is bound.
 */
package com.vellerex.italk

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelberen.sdk.models.presence.PresenceType
import wi.ConnectivityState
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val userManagerLazy: Lazy<ConnectivityState> = inject()
    private val serviceConnectionLazy: Lazy<ServiceConnectionManager> = inject()

    private val logTag = MyFirebaseMessagingService::class.java.simpleName

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        Logger.debug(logTag, "From: $from")
        val serviceConnection = serviceConnectionLazy.value
        if (serviceConnection.boundService == null) {
            Logger.debug(logTag, "Service is down. starting")
            serviceConnection.bindService(true)
        }else{
            val presences  = serviceConnection.boundService?.presenceLiveData
            val presence = presences?.value

            // needMove is false while the live data or its value is null, so nothing changes
            // before the first presence arrives.
            val needMove = presences != null && presence != null && !presence.isConnected
            if(needMove) {
                Logger.debug(logTag, "Service is up, user is offline. moving him to online")
                presences?.value?.setPresenceType(PresenceType.Connected)
                userManagerLazy.value.setPresenceType(presences?.value?.presenceType)
            }
        }

    }

    override fun onNewToken(token: String) {
        Logger.debug(logTag, "onNewToken")

        val serviceConnection = serviceConnectionLazy.value
        if(serviceConnection.boundService == null){
            // With no bound service the token is not registered, and this class keeps no copy of
            // it.
            return
        }
        val userManager = userManagerLazy.value

        userManager.loginService.registerPushToken(token)
    }
}
