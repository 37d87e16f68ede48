package di

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import org.koin.dsl.module

/** What the Kotlin classes inject, built on the Java managers and the SDK. */
val appModule = module {
    single { ThemeColorsHelper() }
}
