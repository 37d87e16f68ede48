/*
 * Manages a panel of four buttons (chat, mute mic, video flip, volume) inflated from the
 * video_buttons_panel layout, and keeps their icons and enabled look in line with the state
 * callers push in. Both constructors run initViews. It inflates the layout, resolves every child
 * view, wraps them in VideoButtonsPanelBinding and attaches a VideoButtonClickListener to each
 * button, built from this panel and an index from 0 to 3. After construction, isAudioMute,
 * setPtvButtonsColor and setSpeakerMode change only images, alpha and clickability. The nested
 * listener interface and its property just hold a callback object for other code to read.
 */
package com.vellerex.italk.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vellerex.italk.R
import com.pelberen.sdk.models.AudioSource
import t8.VideoButtonClickListener
import com.vellerex.italk.databinding.VideoButtonsPanelBinding
import androidx.viewbinding.ViewBindings

class VideoButtonsPanel : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews(context)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned only in initViews, which both constructors call, so it is set before any other
     * member can be used on a constructed panel.
     */
    private lateinit var binding: VideoButtonsPanelBinding

    interface VideoControlsPanelListener {
        fun onChatClicked()
        fun onVolumeClicked()
        fun onVideoFlipClicked()
        fun onMuteMicClicked()
        fun onUnmuteMicClicked()
    }

    /**
     * Plain backing field: the public property reads and writes it with no side effects, so
     * setting a listener replaces the previous one and null clears it.
     */
    private var _videoControlsPanelListener: VideoControlsPanelListener? = null
    var videoControlsPanelListener: VideoControlsPanelListener?
        get() = _videoControlsPanelListener
        set(videoControlsListener) {
            _videoControlsPanelListener = videoControlsListener
        }

    var isAudioMute: Boolean = false
        @JvmName("setIsAudioMute")
        set(value) {
            // An unchanged value returns early. Because the field starts false, assigning false
            // first does nothing and the icon stays as the layout defines it.
            if (value == field) return

            field = value
            // Looked up by ID rather than through binding; with the safe call, a missing view
            // leaves only the flag updated.
            findViewById<ImageView>(R.id.imageViewMuteMic)?.setImageResource(
                if (value)
                    R.drawable.ic_mic_muted
                else
                    R.drawable.frg_ic_mic
            )
        }
    
    /**
     * Only the mute-mic and video-flip containers are toggled; chat and volume stay clickable
     * whatever the argument.
     */
    private fun setPtvButtonsClickable(clickable: Boolean) {
        binding.muteMicButton.isClickable = clickable
        binding.videoFlipButton.isClickable = clickable
    }

    fun setPtvButtonsColor(clickable: Boolean) {
        // Disabled buttons are drawn at half opacity: false gives alpha 0.5 on both icons and
        // turns their clicks off, while true restores 1.0 and clickability.
        val newAlpha = if (clickable) 1.0f else 0.5f


        binding.imageViewMuteMic.alpha = newAlpha

        binding.imageViewVideoFlip.alpha = if (clickable) 1.0f else 0.5f
        setPtvButtonsClickable(clickable)
    }

    fun initViews(context: Context) {

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // layout's own root rather than this panel, which the cast to ConstraintLayout below
        // relies on.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.video_buttons_panel, this, false)
        addView(view)

        // Looks up a required child view, failing with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id) ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // Every lookup throws at once if the layout lacks the ID, so a renamed or removed view
        // fails during construction instead of on first use.
        val chatButton = requireChild<FrameLayout>(R.id.VBP_chat)
        val muteMicButton = requireChild<FrameLayout>(R.id.VBP_mute_mic_button)
        val videoFlipButton = requireChild<FrameLayout>(R.id.VBP_video_flip)
        val volumeButton = requireChild<FrameLayout>(R.id.VBP_volume_button)
        val imageViewChat = requireChild<ImageView>(R.id.imageViewChat)
        val imageViewMuteMic = requireChild<ImageView>(R.id.imageViewMuteMic)
        val imageViewSpeakerMode = requireChild<ImageView>(R.id.image_view_speaker_mode)
        val imageViewVideoFlip = requireChild<ImageView>(R.id.image_view_video_flip)
        binding = VideoButtonsPanelBinding(
            view as ConstraintLayout,
            chatButton,
            muteMicButton,
            videoFlipButton,
            volumeButton,
            imageViewChat,
            imageViewMuteMic,
            imageViewSpeakerMode,
            imageViewVideoFlip
        )

        // Each listener gets this panel and a distinct index from 0 to 3; the local muteMicButton
        // is the same view object as binding.muteMicButton.
        muteMicButton.setOnClickListener  (VideoButtonClickListener(this, 0))
        binding.volumeButton.setOnClickListener  (VideoButtonClickListener(this, 1))
        binding.videoFlipButton.setOnClickListener  (VideoButtonClickListener(this, 2))
        binding.chatButton.setOnClickListener  (VideoButtonClickListener(this, 3))
    }

    fun setSpeakerMode(audioInput: AudioSource?) {
        // Null and any source not listed fall back to the speaker icon, the same image used for
        // SPEAKER.
        val resource: Int = when (audioInput) {
            AudioSource.BLUETOOTH -> R.drawable.bluetooth
            AudioSource.EARPIECE -> R.drawable.earpiece
            AudioSource.SPEAKER -> R.drawable.speaker
            AudioSource.HEADPHONES -> R.drawable.headset
            else -> R.drawable.speaker
        }
        binding.imageViewSpeakerMode.setImageResource(resource)
    }
}
