package di

import com.vellerex.italk.common.PermissionsManager
import com.vellerex.italk.common.PermissionsManager_
import com.vellerex.italk.gui.managers.ChatManager
import com.vellerex.italk.gui.managers.ChatManager_
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** What the Kotlin classes inject, built on the Java managers and the SDK. */
val appModule = module {
    single { ThemeColorsHelper() }
    // PermissionsManager_ keeps its own single instance
    factory<PermissionsManager> { PermissionsManager_.getInstance_(androidContext()) }
    factory<ChatManager> { ChatManager_.getInstance_(androidContext()) }
}
