package callbacks

import android.view.View
import com.vellerex.italk.ptv.MainVideoScreen
import managers.PlaybackController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** MainVideoScreen's clicks: 0 the active call button shows the active video's contact, 1 the video shows or hides the header, 2 back. */
class OnClickHandler(private val owner: MainVideoScreen, private val n: Int) : View.OnClickListener, KoinComponent {
    private val playbackController: PlaybackController by inject()

    override fun onClick(v: View?) {
        when (n) {
            0 -> playbackController.getActiveVideoContactId()?.let { owner.onContactClick(it) }
            1 -> owner.onVideoTapped()
            2 -> owner.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
