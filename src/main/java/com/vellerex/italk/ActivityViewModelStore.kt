/*
 * A zero-argument function that returns the activity's ViewModelStore, read when invoked rather
 * than at construction.
 */
package com.vellerex.italk

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityViewModelStore(private val activity: ComponentActivity) :
        Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    public operator override fun invoke(): ViewModelStore = activity.viewModelStore
}
