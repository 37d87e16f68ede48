package a9

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The incoming video tile of a screen: its state changes, and where the user left the tile (kept for the app's life). */
class IncomingVideoViewModel : ViewModel() {
    val stateLiveData = MutableLiveData<Boolean>()

    companion object {
        var portraitTopMargin = 0
        var portraitBottomMargin = 0
        var portraitStartMargin = 0
        var portraitEndMargin = 0
        var landscapeTopMargin = 0
        var landscapeBottomMargin = 0
        var landscapeStartMargin = 0
        var landscapeEndMargin = 0
    }
}
