/*
 * Starts the app through AppStarter once boot completes. Every other broadcast is ignored, and the
 * AppStarter is looked up in Koin only on the boot path.
 */
package com.vellerex.italk.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import n9.AppStarter

import org.koin.core.component.KoinComponent

class StartAppAtBootReceiver : BroadcastReceiver(), KoinComponent {
    private val bootStarterLazy = lazy(StartAppAtBootProvider(this, "", null, null))

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            (bootStarterLazy.value as AppStarter).start();
        }
    }
}
