/*
 * Lists settings screen constants; ordinals follow declaration order, so adding a constant
 * mid-list shifts every later ordinal.
 */
package com.vellerex.italk.utils.helpers

enum class EnumSettingsScreens {
    Main,
    Support,
    PrivacyAndTerms,
    PrivacyPolicy,
    Sound,
    Notifications,
    Preference,
    MainSettings,
    DeveloperSettings,
    TechnicianSettings,
    GeneralDeveloperSettings,
    PttDeveloperSettings,
    LocationDevelopers,
    OtpDevelopers,
    SipDevelopers,
    AudioDevelopers,
    VideoDevelopers,
    NetworkDevelopers
}
