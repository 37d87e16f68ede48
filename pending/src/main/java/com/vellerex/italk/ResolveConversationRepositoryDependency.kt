/*
 * A zero-argument function that returns a ConversationRepository lookup result each time it is
 * invoked.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import hs.g
import kotlin.jvm.internal.Lambda
import n9.ConversationRepository
import uc.x9_2

class ResolveConversationRepositoryDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: ms.a_2?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * The stored string, q and parameters are packed into g with the class and passed to c on
     * every call.
     */
    public operator override fun invoke(): Any? =
            x9_2.P(callbacks).a.c(g(the, ConversationRepository::class, q, parameters))

}
