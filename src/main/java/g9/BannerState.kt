package g9

import com.pelberen.sdk.models.PttState
import com.pelberen.sdk.models.sip.CallStateReason

/** What the messages banner knows: the modes that are on and the calls in and out. */
class BannerState {
    var isOffline = false
    var hasConnectivityIssue = false
    var isEmergency = false
    var isPriorityOverride = false
    var isMaxDurationReached = false
    var isFocusMode = false
    var isPartialFocusMode = false
    var isNoGps = false
    val incomingCall = Call()
    val outgoingCall = Call()
    val finishedTalking = Call()

    /** A call in or out (or one that just finished): with whom, and how it goes. */
    class Call {
        var active: Boolean? = null
        var contactId: String? = null
        var speakerName: String? = null
        var isVideo: Boolean? = null
        var isTalkingWith: Boolean? = null
        var isMuted: Boolean? = null
        var pttState: PttState? = null
        var reason: CallStateReason? = null

        fun reset() {
            active = null
            contactId = null
            speakerName = null
            isVideo = null
            isTalkingWith = null
            isMuted = null
            pttState = null
            reason = null
        }
    }
}
