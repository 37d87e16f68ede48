package com.vellerex.italk.services

import n9.UserViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * Resolves UserViewModel from this receiver's Koin scope whenever invoked.
 */
class NotificationReceiverEmergencyProvider(
  private val scope: KoinComponent,
  private val name: String,
  private val qualifier: Qualifier?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin()
        return resolver.get(UserViewModel::class, qualifier)
    }

}
