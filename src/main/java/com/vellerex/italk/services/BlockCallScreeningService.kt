/*
 * Screens each incoming call. While the PlaybackController is active or holds a session id and the
 * reject preference is on, the call is rejected and disallowed. Otherwise an empty response lets
 * it through.
 */
package com.vellerex.italk.services

import android.telecom.Call
import android.telecom.CallScreeningService
import android.text.TextUtils

import managers.GroupManager
import managers.PlaybackController

import org.koin.core.component.KoinComponent

class BlockCallScreeningService : CallScreeningService(), KoinComponent {

    private val stateLazy = lazy(BlockCallScreeningStateProvider(this, "", null, null))
    private val prefsLazy = lazy(BlockCallScreeningPrefsProvider(this, "", null, null))

    override fun onScreenCall(callDetails: Call.Details) {
        if ((stateLazy.value as PlaybackController).isActive() || !TextUtils.isEmpty((stateLazy.value as PlaybackController).activeSessionId())) {
            if ((prefsLazy.value as GroupManager).preferences.getBoolean("pref_rejectCellularWhenPttActive", false)) {
                // Rejected calls still appear in the call log, because skipping the log is set to
                // false.
                var response = CallResponse.Builder()
                response.setRejectCall(true)
                response.setDisallowCall(true)
                response.setSkipCallLog(false)
                respondToCall(callDetails, response.build())
                return
            }
        }
        // Every other path answers with a default response, so each screened call gets exactly one
        // respondToCall.
        respondToCall(callDetails, CallResponse.Builder().build())
    }
}
