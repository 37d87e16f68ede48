/*
 * Shows the local camera preview on a TextureView and toggles overlay icons for muted audio, muted
 * video and recording. Init inflates the binding and hands the TextureView to a
 * PreviewSurfaceTextureListener built with this control. Taps are forwarded to the Listener as
 * onPreviewTapped. Icon state is never stored, so each setter simply sets the matching icon's
 * visibility.
 */
package com.vellerex.italk.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import com.vellerex.italk.databinding.PreviewVideoControlBinding
import views.BaseVideoControl
import views.PreviewSurfaceTextureListener

class PreviewVideoControl @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : BaseVideoControl(context, attrs)
{
    var previewVideoControlListener: Listener? = null
    var textureView: TextureView

        /**
         * Kept so the icon setters can reach their views after init.
         */
        private val binding: PreviewVideoControlBinding

        init
        {
            binding =
                    PreviewVideoControlBinding.inflate(LayoutInflater.from(context), this, true)
            textureView = binding.PVCTextureView
            textureView.surfaceTextureListener = PreviewSurfaceTextureListener(this)
        }
    
    override fun onControlTapped()
    {
        previewVideoControlListener?.onPreviewTapped()
    }

    /**
     * true shows the icon; false sets it GONE, removing it from the layout.
     */
    fun setAudioIsMute(isTurnedOn: Boolean)
    {
        binding.audioMuteIcon.visibility = if (isTurnedOn) View.VISIBLE else View.GONE
    }

    fun setVideoIsMute(isTurnedOn: Boolean)
    {
        binding.videoMuteIcon.visibility = if (isTurnedOn) View.VISIBLE else View.GONE
    }
    
    /**
     * This class calls only onPreviewTapped.
     */
    interface Listener
    {
        fun onVideoMuteToggled()
        fun onRecordToggled()
        fun onPreviewTapped()
    }
    
    fun setRecording(isRecording: Boolean)
    {
        binding.recordingIcon.visibility = if (isRecording) View.VISIBLE else View.GONE
        // Stopping a recording also hides the video-mute icon, while starting one leaves it
        // unchanged.
        if (!isRecording) setVideoIsMute(false)
    }
}
