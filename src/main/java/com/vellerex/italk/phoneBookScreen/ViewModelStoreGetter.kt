/*
 * Gives a back stack entry's ViewModelStore, so view models live as long as that entry.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

class ViewModelStoreGetter(private val backStackEntry: Lazy<NavBackStackEntry>) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        val entry = backStackEntry
        // The first call resolves the lazy entry.
        return entry.value.viewModelStore
    }
}
