package com.vellerex.italk

import com.pelberen.sdk.models.sip.MediaType
import kotlinx.coroutines.CoroutineScope
import managers.PlaybackController

/**
 * Requests audio media for the playback's current target, then stamps the activity's
 * lastMediaRequestTime with wall-clock milliseconds.
 */
class DispatchKeyMediaCoroutine(private val playback: PlaybackController, private val activity: BaseActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handlingMedia = playback.currentTarget()
        playback.requestMedia(handlingMedia, MediaType.Audio)
        // The timestamp is set only after requestMedia returns, so a throwing request leaves the
        // old value.
        activity.lastMediaRequestTime = System.currentTimeMillis()
    }
}
