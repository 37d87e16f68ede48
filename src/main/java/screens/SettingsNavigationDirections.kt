/*
 * Turns a settings screen into a navigation action and its arguments. The terms and the privacy
 * policy share webFragment and differ only by the WebViewModel page type put in the Bundle.
 */
package screens

import android.os.Bundle
import androidx.navigation.NavDirections
import com.vellerex.italk.R
import com.vellerex.italk.utils.helpers.EnumSettingsScreens
import com.vellerex.italk.utils.helpers.SettingsType
import r9.WebViewModel

/** The user's settings' pages (settings_navigation): help, the terms, the privacy policy, the time frames (the sound's schedule). */
class SettingsNavigationDirections(private val screens: EnumSettingsScreens) : NavDirections {
    /**
     * Only Support, PrivacyAndTerms, PrivacyPolicy and Sound have a destination; reading actionId
     * for any other screen throws IllegalArgumentException.
     */
    override val actionId: Int
        get() = when (screens) {
            EnumSettingsScreens.Support -> R.id.helpFragment
            EnumSettingsScreens.PrivacyAndTerms, EnumSettingsScreens.PrivacyPolicy -> R.id.webFragment
            EnumSettingsScreens.Sound -> R.id.timeFramesFragment
            else -> throw IllegalArgumentException("No settings page for $screens")
        }

    /**
     * Support and Sound get an empty Bundle.
     */
    override val arguments: Bundle
        get() = when (screens) {
            EnumSettingsScreens.PrivacyAndTerms -> WebViewModel(SettingsType.TermsAndConditions).toBundle()
            EnumSettingsScreens.PrivacyPolicy -> WebViewModel(SettingsType.Provider).toBundle()
            else -> Bundle()
        }
}
