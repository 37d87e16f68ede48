/*
 * Returns the host activity's ViewModelStore when called; requireActivity throws if the fragment
 * is not attached.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider2(
    val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore

}
