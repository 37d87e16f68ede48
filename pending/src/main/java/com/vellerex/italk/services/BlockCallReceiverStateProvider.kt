package com.vellerex.italk.services

import n9.PlaybackController

/**
 * Resolves PlaybackController from this receiver's Koin scope whenever invoked.
 */
class BlockCallReceiverStateProvider(
  private val scope: ts.a_2,
  private val name: String,
  private val qualifier: ms.a_2?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin().a
        return resolver.c(hs.g(name, PlaybackController::class, qualifier, parameters))
    }

}
