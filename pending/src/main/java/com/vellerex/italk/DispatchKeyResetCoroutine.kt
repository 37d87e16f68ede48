/*
 * Suspends the caller while d_2.l0 runs a PlaybackControllerCoroutine for the stored playback,
 * with p0_2.b and this coroutine's continuation.
 */
package com.vellerex.italk

import bm.p0_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import n9.PlaybackController
import n9.PlaybackControllerCoroutine
import ne.d_2

class DispatchKeyResetCoroutine(private val playback: PlaybackController) :
    suspend (CoroutineScope) -> Unit {
    /**
     * If l0 returns COROUTINE_SUSPENDED the caller waits to be resumed, otherwise it continues at
     * once, and the result is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The helper takes this coroutine's continuation directly and may suspend it.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            d_2.l0(continuation, p0_2.b, PlaybackControllerCoroutine(playback, null))
        }
    }
}
