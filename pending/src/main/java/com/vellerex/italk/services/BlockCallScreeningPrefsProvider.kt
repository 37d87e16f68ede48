package com.vellerex.italk.services

import n9.GroupManager

/**
 * Resolves GroupManager from this service's Koin scope whenever invoked.
 */
class BlockCallScreeningPrefsProvider(
  private val scope: ts.a_2,
  private val name: String,
  private val qualifier: ms.a_2?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = scope.getKoin().a
        return resolver.c(hs.g(name, GroupManager::class, qualifier, parameters))
    }

}
