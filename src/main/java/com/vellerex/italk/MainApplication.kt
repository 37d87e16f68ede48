package com.vellerex.italk

import android.app.Application
import android.content.Context
import com.pelberen.sdk.common.Logger
import com.vellerex.italk.service.ApplicationLifecycleHandler
import di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MainApplication : Application(){

    private val logTag  = MainApplication::class.java.simpleName
    override fun onCreate() {
        super.onCreate()
        context = applicationContext

        Logger.info(logTag, "************** APP STARTED ****************")

        // Tracks whether any activity is visible and tells the service when that changes.
        val lifecycleHandler = ApplicationLifecycleHandler()
        registerActivityLifecycleCallbacks(lifecycleHandler)
        registerComponentCallbacks(lifecycleHandler)

        // Koin starts here so appModule is registered before any injected dependency is first
        // resolved.
        startKoin {
            androidContext(this@MainApplication)
            modules(listOf(appModule))
        }
    }

    companion object {
        private lateinit var context: Context

        /** The application context, for the Java classes that have none of their own. */
        @JvmStatic
        fun getContext(): Context = context

        /** No crash reporting service is built in: the user that crash reports would name is only logged. */
        @JvmStatic
        fun initCrashReporting(userId: String?) {
            Logger.info(MainApplication::class.java.simpleName, "crash reports are for user $userId")
        }
    }


}
