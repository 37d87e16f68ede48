/*
 * Registers with Koin how each injected type is built. A single entry is created once, on its
 * first request, and then shared; a factory entry runs its lambda on every injection; a viewModel
 * entry gives one instance per ViewModel store owner. Definitions are resolved only when
 * requested, so their order in this block does not matter. androidContext() and
 * androidApplication() work only once Koin has been started with the Android context.
 */
package di

import aa.FeatureFlags
import ba.AccountViewModel
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.vellerex.italk.common.PermissionsManager
import com.vellerex.italk.common.PermissionsManager_
import com.vellerex.italk.gui.managers.ChatManager
import com.vellerex.italk.gui.managers.ChatManager_
import com.vellerex.italk.gui.managers.LoginManager
import com.vellerex.italk.gui.managers.LoginManager_
import com.vellerex.italk.gui.managers.PelbeRenPresenceManager
import com.vellerex.italk.gui.managers.PelbeRenPresenceManager_
import com.vellerex.italk.gui.managers.SettingsManager
import com.vellerex.italk.gui.managers.SettingsManager_
import com.vellerex.italk.gui.managers.VoiceManager
import com.vellerex.italk.gui.managers.VoiceManager_
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_
import managers.GroupManager
import managers.PlaybackController
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import helpers.MessageZoomHelper
import n9.AppStarter
import n9.MapSearchCoordinatesViewModel
import coordinates.CoordinatesViewModel
import contacts.ContactViewModel
import com.vellerex.italk.gui.managers.MapManager_
import com.vellerex.italk.service.historySearchService.HistorySearchService
import com.vellerex.italk.service.historySearchService.HistorySearchService_
import n9.CallLogFilter
import n9.ContactRepository
import n9.PttStateRepository
import n9.UserViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import scanner.ScannerRepository
import wi.ConnectivityState

/** What the Kotlin classes inject, built on the Java managers and the SDK. */
val appModule = module {
    // Created on first request and kept for the rest of the app's life.
    single { ThemeColorsHelper() }
    // PermissionsManager_ keeps its own single instance
    factory<PermissionsManager> { PermissionsManager_.getInstance_(androidContext()) }
    // A factory, not a single: each injection calls getInstance_ again, so whether callers share a
    // manager depends on that accessor, not on Koin.
    factory<ChatManager> { ChatManager_.getInstance_(androidContext()) }
    factory<PelbeRenPresenceManager> { PelbeRenPresenceManager_.getInstance_(androidContext()) }
    // The starter and GroupManager below get the application context from Koin.
    single { AppStarter(androidContext()) }
    factory<LoginManager> { LoginManager_.getInstance_(androidContext()) }
    single { GroupManager(androidContext()) }
    // the service's own history (one instance)
    factory<HistorySearchService> { HistorySearchService_.getInstance_(androidContext()) }
    viewModel { MapSearchCoordinatesViewModel() }
    // MapManager has no definition in this module, so the view model takes it straight from its
    // accessor.
    viewModel { CoordinatesViewModel(MapManager_.getInstance_(androidContext())) }
    // get() resolves the ContactRepository single below, so every ContactViewModel shares one
    // repository.
    viewModel { ContactViewModel(get()) }
    // the SDK's single instance, which the service owns
    factory<PelbeRenSdk> { PelbeRenSdk_.getInstance_(androidContext()) }
    // A new PlaybackController on each injection. Its last argument is found by Koin from that
    // constructor parameter's type.
    factory {
        val context = androidContext()
        PlaybackController(ServiceConnectionManager_.getInstance_(context), VoiceManager_.getInstance_(context),
            SettingsManager_.getInstance_(context), get())
    }
    factory<ServiceConnectionManager> { ServiceConnectionManager_.getInstance_(androidContext()) }
    factory<VoiceManager> { VoiceManager_.getInstance_(androidContext()) }
    factory<SettingsManager> { SettingsManager_.getInstance_(androidContext()) }
    single { ConnectivityState(get()) }
    // get() resolves the SDK through its factory above.
    single { ContactRepository(get()) }
    single { FeatureFlags(androidContext()) }
    // Registered as a single, not as a viewModel entry: one instance is shared app-wide and is not
    // bound to any screen's ViewModel store.
    single { UserViewModel(androidContext()) }
    viewModel { AccountViewModel(androidApplication()) }
    // Built once, from whatever Koin resolves for its constructor parameter.
    single { PttStateRepository(get()) }
    single { CallLogFilter() }
    single { MessageZoomHelper() }
    single { ScannerRepository() }
}
