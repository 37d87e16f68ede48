/*
 * Resolves a MapSearchCoordinatesViewModel when invoked, through Koin as reached from the
 * component.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import n9.MapSearchCoordinatesViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

internal class LazyServiceInjectorD(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> MapSearchCoordinatesViewModel {
    /**
     * The lookup uses the class and the qualifier only. Koin throws if no definition is registered
     * for that pair.
     */
    override fun invoke(): MapSearchCoordinatesViewModel =
        injectionOf.getKoin().get(MapSearchCoordinatesViewModel::class, qualifier)
}
