package views

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.vellerex.italk.controls.IncomingVideoControl

/** The incoming video's surface: its screen attaches the stream once it is there and detaches it when it goes. */
class VideoSurfaceTextureListener(private val control: IncomingVideoControl) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        control.incomingVideoControlListener?.onCameraSwitched()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        control.incomingVideoControlListener?.onMuteToggled()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
