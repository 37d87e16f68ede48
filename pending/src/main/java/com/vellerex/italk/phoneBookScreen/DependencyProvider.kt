/*
 * Resolves an EntityManager on each call by asking the resolver that GlobalKoin holds for the
 * given component callbacks, passing it a KoinParameters bundle of name, type, qualifier and
 * params.
 */
package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks

import di.GlobalKoin

import injection.KoinParameters

import managers.EntityManager

import qualifiers.DependencyQualifier

class DependencyProvider(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        return resolver.resolve(KoinParameters(name, EntityManager::class, qualifier, params))
    }
}
