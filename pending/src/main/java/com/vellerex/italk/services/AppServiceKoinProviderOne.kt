/*
 * A factory invoked as a function: it takes the Koin that GlobalKoin holds for the given callbacks
 * and returns what its c member yields for hs.g built from the name, PttManager class, qualifier
 * and parameters.
 */
package com.vellerex.italk.services

import android.content.ComponentCallbacks

import b9.PttManager

import uc.GlobalKoin

class AppServiceKoinProviderOne(
  private val callbacks: ComponentCallbacks,
  private val name: String,
  private val qualifier: ms.a_2?,
  private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = GlobalKoin.koinFor(callbacks).a
        return resolver.c(hs.g(name, PttManager::class, qualifier, parameters))
    }

}
