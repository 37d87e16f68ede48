/*
 * Names four permission kinds as constants of one enum.
 */
package com.vellerex.italk.utils.helpers

enum class EnumPermissions {
    Mic,
    ManagePhoneCalls,
    BatteryOptimization,
    Location
}
