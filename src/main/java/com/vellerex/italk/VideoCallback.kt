package com.vellerex.italk

import video.MainVideoState

/** What the screen under the video screen hears of it. */
interface VideoCallback {
    fun onMinimize(data: MainVideoState)
    fun onExitedWithDisconnect()
    fun onClosed()
}
