package camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The video tiles of a screen: the call of its layout's reset, and where the user left the tiles (kept for the app's life). */
class CameraViewModel : ViewModel() {
    val layoutReset = MutableLiveData<Boolean>()

    companion object {
        var incomingTopMargin = 0
        var incomingBottomMargin = 0
        var incomingStartMargin = 0
        var incomingEndMargin = 0
        var landscapeIncomingTopMargin = 0
        var landscapeIncomingBottomMargin = 0
        var landscapeIncomingStartMargin = 0
        var landscapeIncomingEndMargin = 0
        var previewTopMargin = 0
        var previewBottomMargin = 0
        var previewStartMargin = 0
        var previewEndMargin = 0
    }
}
