/*
 * Lazy initializer that, when first invoked, asks the owning component's Koin for the
 * PlaybackController under the qualifier, or the default definition when it is null.
 */
package com.vellerex.italk.services

import managers.PlaybackController
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

class BlockCallScreeningStateProvider(
  private val scope: KoinComponent,
  private val name: String,
  private val qualifier: Qualifier?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin()
        return resolver.get(PlaybackController::class, qualifier)
    }

}
