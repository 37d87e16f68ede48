package com.vellerex.italk.unifiedContactScreen

import android.os.Bundle
import androidx.navigation.NavArgs

/** SmallScreenPttFragment's argument, in Safe Args' form: the contact (id) that the page talks to. */
data class SmallScreenPttFragmentArgs(val contactId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SmallScreenPttFragmentArgs =
            SmallScreenPttFragmentArgs(requireNotNull(bundle.getString("contactId")) { "Argument \"contactId\" is missing" })
    }
}
