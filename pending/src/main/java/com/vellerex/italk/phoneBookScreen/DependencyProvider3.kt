package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks

import di.GlobalKoin

import injection.KoinParameters

import managers.GroupManager

import qualifiers.DependencyQualifier

class DependencyProvider3(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        // Nothing is cached here; each invocation fetches the resolver for callbacks again.
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        // Requests GroupManager; the result is Any?, so the caller has to cast it.
        return resolver.resolve(KoinParameters(name, GroupManager::class, qualifier, params))
    }
}
