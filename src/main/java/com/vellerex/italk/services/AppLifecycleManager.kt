/*
 * Tracks whether the app is in the foreground and pushes that state to the SDK, the presence
 * manager and the feature-flagged away status. ON_START turns presence on, stops automatic logout
 * and re-enables location sharing. ON_STOP reverses these steps, but it delays disabling locations
 * by 30 seconds in a job stored in delayedJob. A start that comes within that window cancels the
 * stored job. Every other lifecycle event is ignored.
 */
package com.vellerex.italk.services

import aa.FeatureFlags
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vellerex.italk.gui.managers.PelbeRenPresenceManager
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import wi.ConnectivityState

class AppLifecycleManager(private val pelbeRenSdk: ConnectivityState): LifecycleEventObserver,
    KoinComponent {



    /**
     * Lazy injection status:
     */
    private val statusLazy: PelbeRenPresenceManager by inject()

    /**
     * Lazy injection session:
     */
    private val sessionLazy: FeatureFlags by inject()

    /**
     * Flag state:
     * - **true** - In foreground.
     * - **false** - In background.
     */
    var isForeground: Boolean = false

    /**
     * Delay task of removing location from connected users:
     */
    private var delayedJob: Job? = null



    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val startEvent = Lifecycle.Event.ON_START
        val stopEvent = Lifecycle.Event.ON_STOP
        // GlobalScope coroutines are not tied to the observed LifecycleOwner, so the delayed job
        // keeps running after the owner stops.
        val coroutineScope = GlobalScope

        when (event) {
            startEvent -> {
                //Entering Foreground
                isForeground = true
                pelbeRenSdk.permissionsManager.isApplicationInBackground = false
                pelbeRenSdk.updateVoipServiceEntireVoiceMuted()
                pelbeRenSdk.permissionsManager.isApplicationInBackground = false
                pelbeRenSdk.setEnableUsersPresence(true)
                pelbeRenSdk.initAutomaticallyLogout(false)

                // Example: a stop at t=0 and a start at t=10 s cancel the pending job before its
                // delay ends, so locations stay enabled throughout.
                coroutineScope.launch {
                    //Remove any pending job
                    delayedJob?.cancel()
                    //Expose connected user to others:
                    pelbeRenSdk.setEnableUsersLocations(true)
                }
                statusLazy.setAwayStatus(false)
            }

            stopEvent -> {
                //Entering Background
                isForeground = false
                pelbeRenSdk.permissionsManager.isApplicationInBackground = true
                pelbeRenSdk.updateVoipServiceEntireVoiceMuted()
                pelbeRenSdk.permissionsManager.isApplicationInBackground = true
                pelbeRenSdk.setEnableUsersPresence(false)
                pelbeRenSdk.initAutomaticallyLogout(true)

                //Schedule location disablement after 30 seconds:
                delayedJob = coroutineScope.launch {
                    delay(30.seconds) // 30 seconds
                    pelbeRenSdk.setEnableUsersLocations(false)
                }

                //Set status off:
                if (!sessionLazy.isEnabled()) {
                    statusLazy.setAwayStatus(true)
                }

            }
            else -> {}
        }
    }
}
