package com.vellerex.italk.services

import com.vellerex.italk.gui.managers.ChatManager
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

/**
 * Resolves ChatManager from this receiver's Koin scope whenever invoked.
 */
class NotificationReceiverMessagingProvider(
  private val scope: KoinComponent,
  private val name: String,
  private val qualifier: Qualifier?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin()
        return resolver.get(ChatManager::class, qualifier)
    }

}
