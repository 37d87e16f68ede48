package poi

import com.vellerex.italk.R

/** The icon of each POI symbol, by PoiExtendedData.PoiSymbol's value: the platform's nearest icons. */
val poiSymbolIcons = listOf(
    android.R.drawable.ic_dialog_map, android.R.drawable.ic_menu_myplaces, android.R.drawable.ic_dialog_alert,
    android.R.drawable.ic_delete, android.R.drawable.ic_menu_close_clear_cancel, android.R.drawable.ic_menu_report_image,
    android.R.drawable.ic_dialog_info, android.R.drawable.btn_star_big_on, android.R.drawable.ic_menu_mylocation,
    android.R.drawable.ic_menu_upload, android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_directions,
)

/** The colour of each severity of the POI form, by R.array.severity_levels' index. */
val severityColors = listOf(R.color.system_green, R.color.poi_severity_medium, R.color.system_red)
