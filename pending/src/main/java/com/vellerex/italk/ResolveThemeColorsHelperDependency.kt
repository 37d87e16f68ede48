package com.vellerex.italk

import aa.ThemeColorsHelper
import android.content.ComponentCallbacks
import hs.g
import kotlin.jvm.internal.Lambda
import uc.x9_2

class ResolveThemeColorsHelperDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: ms.a_2?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Looks up again on every call; callers cast the Any? result, as the auto-logout dialog does.
     */
    public operator override fun invoke(): Any? =
            x9_2.P(callbacks).a.c(g(the, ThemeColorsHelper::class, q, parameters))

}
