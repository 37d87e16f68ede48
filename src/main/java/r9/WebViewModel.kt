/*
 * Passes WebFragment's page type in a Bundle under "pageType"; fromBundle casts the value, so a
 * missing key or another type throws.
 */
package r9

import android.os.Bundle
import androidx.navigation.NavArgs
import com.vellerex.italk.utils.helpers.SettingsType

/** WebFragment's argument: the page of res/raw that it shows. */
data class WebViewModel(val pageType: SettingsType) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putSerializable("pageType", pageType) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewModel = WebViewModel(bundle.getSerializable("pageType") as SettingsType)
    }
}
