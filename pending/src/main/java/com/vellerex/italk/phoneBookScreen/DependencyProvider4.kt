package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks

import connectivity.ConnectivityState

import di.GlobalKoin

import injection.KoinParameters

import qualifiers.DependencyQualifier

class DependencyProvider4(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        // The resolver is fetched anew per call rather than held from construction.
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        // Requests ConnectivityState; name, qualifier and params go through unchanged, and the
        // result is Any?.
        return resolver.resolve(KoinParameters(name, ConnectivityState::class, qualifier, params))
    }
}
