package adapters

import com.vellerex.italk.R
import com.vellerex.italk.utils.helpers.SettingsType
import models.SettingsItem

/** The rows that the user's settings may show. */
object SettingsList {
    val settingsList = listOf(SettingsItem(SettingsType.Exit, R.string.exit, R.drawable.frg_ic_arrow_back))
}
