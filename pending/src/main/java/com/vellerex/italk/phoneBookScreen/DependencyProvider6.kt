package com.vellerex.italk.phoneBookScreen

import common.ThemeColorsHelper

import android.content.ComponentCallbacks

import di.GlobalKoin

import injection.KoinParameters

import qualifiers.DependencyQualifier

class DependencyProvider6(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: DependencyQualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        // The resolver lookup is repeated every call; no instance is kept here.
        val resolver = GlobalKoin.forComponent(callbacks).resolver
        // Requests ThemeColorsHelper; the result is untyped, and name, qualifier and params pass
        // through unchanged.
        return resolver.resolve(KoinParameters(name, ThemeColorsHelper::class, qualifier, params))
    }
}
