package com.vellerex.italk

import android.app.Application
import di.appModule
import logging.Logger
import org.koin.android.ext.android.startKoin

class MainApplication : Application(){

    private val logTag  = MainApplication::class.java.simpleName
    override fun onCreate() {
        super.onCreate()

        Logger.info(logTag, "************** APP STARTED ****************")

        // Koin starts here so appModule is registered before any injected dependency is first
        // resolved.
        startKoin(this, listOf(appModule))
    }


}
