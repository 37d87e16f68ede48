package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks

import di.GlobalKoin

import injection.KoinParameters

import managers.ChatManager

import qualifiers.DependencyQualifier

class DependencyProvider2(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        // Resolver lookup repeats on each call, keyed only by the callbacks given at construction.
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        // Untyped result; callers cast to ChatManager. qualifier and params may be null and are
        // passed unchanged.
        return resolver.resolve(KoinParameters(name, ChatManager::class, qualifier, params))
    }
}
