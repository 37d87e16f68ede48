/*
 * Supplies a fragment's arguments Bundle on demand, never returning null.
 */
package com.vellerex.italk.phoneBookScreen

import android.os.Bundle
import androidx.fragment.app.Fragment

class Arguments(private val delegate: Fragment) : () -> Bundle {
    override operator fun invoke(): Bundle {
        val f = delegate
        val bundle_ = f.arguments
        // Throws when no arguments were set, so callers always get a Bundle.
        return bundle_?: throw IllegalStateException("Fragment $f has null arguments")
    }
 }
