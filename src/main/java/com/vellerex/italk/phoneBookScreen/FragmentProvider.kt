/*
 * Hands back the fragment passed at construction, the same instance on every call.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment

class FragmentProvider(
    val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
