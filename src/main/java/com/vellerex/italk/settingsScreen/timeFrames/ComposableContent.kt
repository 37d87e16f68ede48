package com.vellerex.italk.settingsScreen.timeFrames

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Content lambda that forwards to [TimeFramesFragment.DayInitialsRow] with
 * the captured [flag] and the given composer.
 */
internal class ComposableContent(
    // Change flags of the call site; the lowest bit is forced on when forwarding.
    private val flags: Int,
    // Owning fragment — receiver of the forwarded call.
    private val fragment: TimeFramesFragment,
    private val flag: Boolean,
) : Function2<Composer, Int, Unit> {

    /**
     * scope is unused. Example: flags 6 becomes 7 before forwarding, so the forwarded call always
     * carries the lowest bit.
     */
    override fun invoke(composableParam: Composer, scope: Int) {
        val k = flags or 1
        val content: @Composable (Boolean) -> Unit = { fragment.DayInitialsRow(it) }
        @Suppress("UNCHECKED_CAST")
        (content as (Boolean, Composer, Int) -> Unit)(flag, composableParam, k)
    }
}
