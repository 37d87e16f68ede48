package models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vellerex.italk.utils.helpers.SettingsType

/** A row of the user's settings: what it does, its title and icon. */
data class SettingsItem(val itemId: SettingsType, @StringRes val titleRes: Int?, @DrawableRes val drawableRes: Int?)
