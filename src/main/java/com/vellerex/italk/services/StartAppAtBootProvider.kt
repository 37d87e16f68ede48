/*
 * Lazy initializer that, on first use, asks the owning component's Koin for the AppStarter under
 * the qualifier, or the default definition when it is null.
 */
package com.vellerex.italk.services

import n9.AppStarter
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

class StartAppAtBootProvider(
  private val scope: KoinComponent,
  private val name: String,
  private val qualifier: Qualifier?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin()
        return resolver.get(AppStarter::class, qualifier)
    }

}
