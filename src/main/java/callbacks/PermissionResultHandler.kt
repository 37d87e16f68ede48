package callbacks

import androidx.activity.result.ActivityResultCallback
import com.vellerex.italk.ptv.MainVideoScreen

/**
 * MainVideoScreen's permission answers: 0 the camera's (and 2, back from the app's settings page)
 * start the preview once the camera is allowed; 1 the microphone's (and 3) need nothing more, the
 * user holds the PTT again.
 */
class PermissionResultHandler<O>(private val owner: MainVideoScreen, private val n: Int) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        when (n) {
            0, 2 -> owner.onVideoMuteToggled()
        }
    }
}
