/*
 * On versions below N, hangs up an incoming ringing cellular call while the PlaybackController is
 * active or holds a session id and the user has enabled rejecting such calls. The controller and
 * preferences come from two Koin lazies that are resolved only when first read. The hangup itself
 * goes through reflection on the telephony service.
 */
package com.vellerex.italk.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import managers.GroupManager
import managers.PlaybackController

import org.koin.core.component.KoinComponent

class BlockCallReceiver : BroadcastReceiver(), KoinComponent {

    private val stateLazy = lazy(BlockCallReceiverStateProvider(this, "", null, null))
    private val prefsLazy = lazy(BlockCallReceiverPrefsProvider(this, "", null, null))

    override fun onReceive(context: Context, intent: Intent) {
        // On N and later this receiver does nothing at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Either an active controller or a non-empty session id counts as busy;
            // TextUtils.isEmpty also treats a null id as empty.
            if ((stateLazy.value as PlaybackController).isActive() || !TextUtils.isEmpty((stateLazy.value as PlaybackController).activeSessionId())) {
                // The preference defaults to false, so calls are left alone until the user turns
                // it on.
                if ((prefsLazy.value as GroupManager).preferences.getBoolean("pref_rejectCellularWhenPttActive", false)) {
                    if (intent.extras == null) {
                        return
                    }

                    // Any reflection failure, including the null check on the returned interface,
                    // is caught and printed so that onReceive returns normally.
                    try {
                        // Only a PHONE_STATE broadcast whose state extra is RINGING leads to a
                        // hangup; other states are ignored.
                        if (intent.action.equals("android.intent.action.PHONE_STATE", false) &&
                            intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING
                        ) {
                            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            val telephonyServiceClass = Class.forName(telephony.javaClass.name)
                            // getITelephony is looked up by name on the manager's runtime class
                            // and made accessible before it is invoked.
                            val methodGetITelephony = telephonyServiceClass.getDeclaredMethod("getITelephony")
                            methodGetITelephony.isAccessible = true
                            val telephonyInterface = methodGetITelephony.invoke(telephony)

                            // endCall is found on the runtime class of the returned interface and
                            // called without arguments.
                            val telephonyInterfaceClass = Class.forName(telephonyInterface!!.javaClass.name)
                            val methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall")
                            methodEndCall.invoke(telephonyInterface)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
