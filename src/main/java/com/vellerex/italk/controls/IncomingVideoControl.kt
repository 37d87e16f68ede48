/*
 * Shows an incoming video stream on a TextureView inside a card and forwards taps and the end-call
 * image to a Listener. Init inflates the binding and can drop the card's corner radius through a
 * styled attribute. It also attaches a VideoSurfaceTextureListener and shows the end-call image
 * only on tablets. setTextureViewSize fits the TextureView to the video aspect ratio read from the
 * injected GroupManager, allowing for a rotation angle, and centres it.
 */
package com.vellerex.italk.controls

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.vellerex.italk.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.vellerex.italk.databinding.IncomingVideoControlBinding
import managers.GroupManager
import utils.isTablet
import views.BaseVideoControl
import views.VideoSurfaceTextureListener

class IncomingVideoControl @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : BaseVideoControl(context, attrs), KoinComponent
{

    // Resolved lazily by Koin on first access, which happens only in setTextureViewSize.
    private val settingsManager: GroupManager by inject()
    
    // Every callback goes through a safe call, so events are dropped while this is null.
    var incomingVideoControlListener: Listener? = null
    var textureView: TextureView

        init
        {
            val inflate =
                    IncomingVideoControlBinding.inflate(LayoutInflater.from(context), this, true)
            textureView = inflate.IVCTextureView
            val layout = inflate.IVCCardView
            val typedArray =
                    context.theme.obtainStyledAttributes(attrs, R.styleable.IncomingVideoControl, 0, 0)
            
            // Styleable index 0; the default is false because defaultValue is 0.
            val noRadius = typedArray.getBoolean(
                    0,
                    Companion.defaultValue == 1
            )
            // Values are already copied into locals, so the array can be recycled here.
            typedArray.recycle()
            
            val map = layout.radius
            
            if (noRadius) layout.setRadius(0f)
            
            textureView.surfaceTextureListener = VideoSurfaceTextureListener(this)

            val show = inflate.IVCImageView
            if (context.resources.isTablet())
            {
                show.visibility = View.VISIBLE
            }
            else
            {
                show.visibility = View.GONE
            }
            // The image works as the end-call button whenever it is visible.
            show.setOnClickListener { incomingVideoControlListener?.onCallEnded() }
        }
    
    override fun onControlTapped()
    {
        incomingVideoControlListener?.onVideoTapped()
    }
    
    // ratio is used as an angle in degrees: ratio % 180 == 0 means no quarter turn, so 90 or 270
    // swap the roles of width and height.
    fun setTextureViewSize(ratio: Float)
    {
        // Always short side over long side, so at most 1: a 1080x1920 view gives 0.5625.
        val targetRation = if (height > width) width / height.toDouble() else height / width.toDouble()
        // Video width over height: 640x480 gives about 1.333.
        val videoRation = settingsManager.getVideoSize().width / settingsManager.getVideoSize().height.toDouble()

        // Exact double comparison; on a match the current layout params stay in place.
        if (videoRation == targetRation) return

        // first = width, second = height
        val newSize: Pair<Double, Double> = if (height > width && ratio % 180 == 0f || height < width && ratio % 180 != 0f)
        {
            // Example: view 1080x1920, ratio 0, video 1.333 makes both tests false, so the else
            // gives 1920*1.333 x 1920 = 2560 x 1920.
            if ((videoRation < targetRation && ratio % 180 == 0f) || (videoRation > targetRation && ratio % 180 != 0f))
            {
                Pair(width.toDouble(), width / videoRation)
            }
            else
            {
                Pair(height * videoRation, height.toDouble())
            }
        }
        else
        {
            // Example: view 1920x1080, ratio 0, video 1.333: the second clause is false, so the
            // else gives 1080*1.333 x 1080 = 1440 x 1080.
            if ((!(videoRation < targetRation) || ratio % 180 == 0f) && (!(videoRation > targetRation) || ratio % 180 != 0f))
            {
                Pair(width.toDouble(), width / videoRation)
            }
            else
            {
                Pair(height * videoRation, height.toDouble())
            }
        }

        // Sizes are truncated by toInt, and Gravity.CENTER keeps the resized view centred in the
        // card.
        textureView.layoutParams =
                FrameLayout.LayoutParams(
                        newSize.first.toInt(),
                        newSize.second.toInt(),
                        Gravity.CENTER
                )
    }
    
    // This class calls only onCallEnded and onVideoTapped.
    interface Listener
    {
        fun onCallEnded()
        fun onCameraSwitched()
        fun onMuteToggled()
        fun onVideoTapped()
    }

    companion object
    {
        // Compared with 1 to build the default for styled booleans, which makes that default
        // false.
        const val defaultValue = 0
    }
}
