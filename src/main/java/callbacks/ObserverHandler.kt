package callbacks

import androidx.lifecycle.Observer
import com.vellerex.italk.ptv.MainVideoScreen

/**
 * MainVideoScreen's observers: 1 the video updates and 9 the service's video calls show the incoming
 * video again; the others (0 calls, 2 contacts, 3 presence, 4 groups, 5 transmissions, 6 account,
 * 7 settings, 8 messages) may change whether the PTT is allowed.
 */
class ObserverHandler(private val owner: MainVideoScreen, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            1, 9 -> owner.onCameraSwitched()
            else -> owner.updatePttEnabled()
        }
    }
}
