package com.vellerex.italk.phoneBookScreen

import common.FeatureFlags

import android.content.ComponentCallbacks

import di.GlobalKoin

import injection.KoinParameters

import qualifiers.DependencyQualifier

class DependencyProvider5(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        // Each invocation looks the resolver up again for the same callbacks.
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        // Requests FeatureFlags; callers cast the Any? result, with qualifier and params passed
        // through unchanged.
        return resolver.resolve(KoinParameters(name, FeatureFlags::class, qualifier, params))
    }
}
