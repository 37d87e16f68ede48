/*
 * Defers reading the activity's default ViewModelProvider.Factory until invoke, so it fits a
 * factory-producer argument.
 */
package com.vellerex.italk

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityDefaultViewModelFactory(
        private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    /**
     * The property is read again on each call.
     */
    public operator override fun invoke(): ViewModelProvider.Factory =
            activity.defaultViewModelProviderFactory

}
