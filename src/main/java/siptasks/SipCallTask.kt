package siptasks

import android.view.TextureView
import com.pelberen.sdk.services.sip.SipCall
import com.pelberen.sdk.services.sip.SipService
import java.util.concurrent.Callable

/** A task on the SIP thread: 3 switches the call's camera (front or back), true when it was switched. */
class SipCallTask(
    private val sipManager: SipService,
    private val call: SipCall,
    private val isFront: Boolean,
    private val preview: TextureView,
    private val n: Int
) : Callable<Boolean> {
    override fun call(): Boolean = when (n) {
        3 -> sipManager.switchCamera(call, isFront, preview)
        else -> false
    }
}
