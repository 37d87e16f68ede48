package t8

import android.view.View
import com.vellerex.italk.controls.VideoButtonsPanel

/** The video buttons' clicks, told to the panel's listener: 0 mute/unmute the microphone, 1 volume, 2 camera flip, 3 chat. */
class VideoButtonClickListener(private val panel: VideoButtonsPanel, private val n: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener = panel.videoControlsPanelListener ?: return
        when (n) {
            0 -> if (panel.isAudioMute) listener.onUnmuteMicClicked() else listener.onMuteMicClicked()
            1 -> listener.onVolumeClicked()
            2 -> listener.onVideoFlipClicked()
            3 -> listener.onChatClicked()
        }
    }
}
