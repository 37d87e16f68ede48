package tasks

import com.pelberen.sdk.services.voipService.VideoStreamer

/** A task on its own thread: 2 switches the camera that the outgoing video stream sends from. */
class CameraSwitchTask(private val streamer: VideoStreamer, private val n: Int, private val isFront: Boolean) : Runnable {
    override fun run() {
        when (n) {
            2 -> streamer.switchCamera(isFront)
        }
    }
}
