package l9

import androidx.lifecycle.Observer
import com.vellerex.italk.ptv.IncomingVideoScreen

/** IncomingVideoScreen's observers (0 the contact, 1 the tile's state, 2 the service's state): each change binds the video again. */
class IncomingVideoObserver(private val owner: IncomingVideoScreen, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        owner.onCameraSwitched()
    }
}
