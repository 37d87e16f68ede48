package views

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.vellerex.italk.controls.PreviewVideoControl

/** The camera preview's surface: its screen starts the preview once it is there and releases the camera when it goes. */
class PreviewSurfaceTextureListener(private val control: PreviewVideoControl) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        control.previewVideoControlListener?.onVideoMuteToggled()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        control.previewVideoControlListener?.onRecordToggled()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
