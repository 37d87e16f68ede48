/*
 * Gives the host activity's ViewModelStore, so view models outlive the fragment and are shared
 * within the activity.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val delegate: Fragment) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        val fragment = delegate

        return fragment.requireActivity().viewModelStore
    }
 }
