package com.vellerex.italk.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import js.b_2

import n9.AppStarter

import ts.a_2

class StartAppAtBootReceiver : BroadcastReceiver(), a_2 {
    private val bootStarterLazy = lazy(StartAppAtBootProvider(this, "", null, b_2.a))

    override fun onReceive(context: Context, intent: Intent) {
        // Only the boot-completed broadcast starts the app; for any other action AppStarter is
        // never resolved.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            (bootStarterLazy.value as AppStarter).start();
        }
    }
}
