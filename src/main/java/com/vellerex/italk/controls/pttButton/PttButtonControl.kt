/*
 * A push-to-talk button view that turns touches on its center view into open and close calls on
 * the voice manager and reports them through PttButtonListener. The touch listener checks its
 * modes in a fixed order: send-message, disabled or paused, scan, incident, and camera permission
 * for video. Only then does it handle down, move and up. Holding opens the PTT, sliding up past a
 * threshold locks it open, and touching a locked button unlocks and closes it. The current state
 * is written only by applyPttState, which also redraws the center view. While the state is Active
 * or Locked, a timer popup sits above the button.
 */
package com.vellerex.italk.controls.pttButton

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import com.vellerex.italk.R
import com.vellerex.italk.databinding.PttButtonBinding
import com.pelberen.sdk.models.PttState
import com.pelberen.sdk.models.contacts.Permission
import com.pelberen.sdk.models.contacts.PushToAction
import com.pelberen.sdk.models.sip.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import n9.ContactRepository as PhoneBookManager
import com.vellerex.italk.gui.managers.VoiceManager
import com.pelberen.sdk.models.contacts.Contact as ContactInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.vellerex.italk.common.PermissionsManager as PermissionManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * setOnTouchListener on the center view raises the ClickableViewAccessibility lint; the listener
 * calls performClick itself on mode clicks and on up or cancel.
 */
@SuppressLint("ClickableViewAccessibility")
class PttButtonControl @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet), KoinComponent {
    val TAG = "PttButtonControl"
    /**
     * Inflated with this layout as parent and attached, so the center view, label and indicators
     * are children of this control.
     */
    private val binding = PttButtonBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Koin resolves these lazily, so each is looked up only on first use by a touch, an open or a
     * contact lookup.
     */
    private val permissionManager: PermissionManager by inject<PermissionManager>()
    private val phoneBookManager: PhoneBookManager by inject<PhoneBookManager>()
    private val voiceManager: VoiceManager by inject<VoiceManager>()
    private var timerPopup: PopupWindow? = null
    /**
     * Drag threshold in translationY, recomputed on each ACTION_DOWN; moving the button above it
     * (more negative) locks the PTT.
     */
    private var touchYOffset = 0f
    /**
     * Raw screen Y of the previous touch event, used to get the per-move drag distance.
     */
    private var lastRawY = 0f
    /**
     * True from a direct ACTION_DOWN until hideIndicators runs; only while it is true does
     * ACTION_MOVE drag the button.
     */
    private var isHeld = false
    /**
     * The button can be enabled only while this id is non-empty.
     */
    private var pttToContactId: String? = null
    private var isTimerHidden: Boolean = false
    private var scanMode = false
    private var incidentMode = false
    private var ptvMode = false
    private var pttState = PttState.None
    /**
     * When true, touches do not open, close or unlock the PTT; only the drag bookkeeping on down
     * runs.
     */
    private var isFromExternalButton: Boolean = false
    var pttButtonListener: PttButtonListener? = null
    var allowUserToLockThePtt: Boolean = true
        set(allowUserToLockThePtt) {
            field = allowUserToLockThePtt
            if (!allowUserToLockThePtt) {
                if (pttState == PttState.Locked) {
                    this.unlock2()
                } else if (isHeld) {
                    this.hideIndicators()
                }
            }
        }
    /** While the screen is paused the button takes no touch. */
    var isPaused = false
    /** The PTT timer's popup over the button, while shown. */
    val confirmPopup: PopupWindow? get() = timerPopup
    /**
     * Requested enablement; the view's own isEnabled also depends on the contact id.
     */
    var enablePtt: Boolean = true
        set(enable) {
            field = enable
            // For example, enable=true with a null or empty contact id gives isEnabled=false, so
            // the button is drawn as Disable unless the state is Emergency.
            isEnabled = (enable && pttToContactId?.isNotEmpty() == true)
            binding.pttCenterView.isEnabled = enable
            binding.pttCenterView.updatePttState(
                if (isEnabled || pttState == PttState.Emergency) pttState else PttState.Disable,
                inSendMessageMode // Use the current visual state
            )
        }
    /**
     * Read by closePtt to keep a close from following an open too closely.
     */
    private var openTimeMillis: Long = 0L
    /**
     * Job that reveals the lock hints after Active; hideIndicators cancels it.
     */
    private var activeJob: Job? = null

    /**
     * When true, every touch becomes a send-message click, even on a disabled or paused button.
     */
    private var inSendMessageMode = false

    init {
        // The listener goes on the center view, not on this layout.
        binding.pttCenterView.setOnTouchListener(CustomTouchListener(context))
    }

    fun getPttState(): PttState = pttState

    fun getPttToContactId(): String? = pttToContactId

    fun getPtvMode(): Boolean = ptvMode

    fun setIsFromExternalButton(value: Boolean) {
        this.isFromExternalButton = value
    }

    fun setInSendMessageMode(value: Boolean) {
        this.inSendMessageMode = value
    }

    fun setPttState(state: PttState) {
        Logger.log(TAG, "setPttState(): $state")

        // dismiss the timer popup unless the PTT is active or locked
        if (state != PttState.Active && state != PttState.Locked) {
            timerPopup?.dismiss()
        }
        when (state) {
            PttState.None -> {
                this.hideIndicators()
                // The indicators are hidden first, then a locked button is unlocked; applyPttState
                // below then writes None again.
                if (pttState == PttState.Locked) this.unlock2()
            }

            PttState.Error, PttState.Busy, PttState.Interrupted -> {
                // Only a locked button needs undoing here; the failing state itself is applied at
                // the end.
                if (pttState == PttState.Locked) this.unlock2()
            }

            PttState.Active -> {
                // Lock hints appear only when locking is allowed and the button is enabled.
                if (allowUserToLockThePtt && isEnabled) {
                    // Kept in activeJob so that closing before the hints appear cancels their
                    // reveal.
                    activeJob = GlobalScope.launch(Dispatchers.Main) {
                        activePttCoroutine()
                    }
                }
            }

            PttState.Locked -> {
               // lock already applies Locked and notifies the listener; the final applyPttState
               // writes the same state again.
               this.lock()
            }
            else -> {

            }
        }
        // Every branch ends here, so pttState and the drawn look match the requested state after
        // the side effects above.
        applyPttState(state)

    }


    /**
     * Staggered reveal: after 300 ms the button widens, its label shrinks and the bottom hint
     * shows; after 400 ms more the top hint shows, 700 ms in total.
     */
    private suspend fun activePttCoroutine() {
        delay(300)
        this.adjustTextLayout()
        binding.bottomIndicator.visibility = VISIBLE
        delay(400)
        binding.topIndicator.visibility = VISIBLE
    }

    /**
     * Scan mode needs a bot contact with the scan action, and incident mode an action that
     * lowercases to alert; anything else, null included, clears both modes.
     */
    fun setPttToContact(contact: ContactInfo?) {
        if (contact?.permission == Permission.bot.toString() && contact.pushToAction == PushToAction.scan.toString()) {
            scanMode = true
            binding.pttCenterView.scanMode = true
            incidentMode = false
            binding.pttCenterView.incidentMode = false
        } else if (contact?.pushToAction?.lowercase() == PushToAction.alert.toString()) {
            incidentMode = true
            binding.pttCenterView.incidentMode = true
            scanMode = false
            binding.pttCenterView.scanMode = false
        } else {
            incidentMode = false
            binding.pttCenterView.incidentMode = false
            scanMode = false
            binding.pttCenterView.scanMode = false
        }
        pttToContactId = contact?.id
        // Re-assigning runs the enablePtt setter, so isEnabled and the drawn state are recomputed
        // for the new contact id.
        enablePtt = enablePtt
    }

    /**
     * If the lookup returns null, the previous scan and incident modes stay while the id is still
     * replaced.
     */
    fun setPttToContactId(contactId: String?) {
        val contact = phoneBookManager.getContact(contactId)
        if (contact != null) {
            if (contact.permission == Permission.bot.toString() && contact.pushToAction == PushToAction.scan.toString()) {
                scanMode = true
                binding.pttCenterView.scanMode = true
                incidentMode = false
                binding.pttCenterView.incidentMode = false
            } else if (contact.pushToAction?.lowercase() == PushToAction.alert.toString()) {
                incidentMode = true
                binding.pttCenterView.incidentMode = true
                scanMode = false
                binding.pttCenterView.scanMode = false
            } else {
                scanMode = false
                binding.pttCenterView.scanMode = false
                incidentMode = false
                binding.pttCenterView.incidentMode = false
            }
        }
        pttToContactId = contactId
        enablePtt = enablePtt
    }

    /**
     * Clearing isHeld also ends drag-to-lock for the current touch.
     */
    private fun hideIndicators() {
        activeJob?.cancel()
        binding.topIndicator.visibility = GONE
        binding.bottomIndicator.visibility = GONE
        isHeld = false
    }

    /**
     * Sets the center view to 90% of the parent's width and turns label auto-sizing off, so the
     * fixed 10sp size set below is not replaced by auto-size.
     */
    private fun adjustTextLayout() {
        // Resize the button
        val layoutParams = binding.pttCenterView.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.matchConstraintPercentWidth = 0.9f
        binding.pttCenterView.requestLayout()

        with(binding.pttLabel) {
            // On O_MR1 and later TextViewCompat does it; on older versions it happens only when
            // the label implements AutoSizeableTextView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
            } else if (this is AutoSizeableTextView) {
                setAutoSizeTextTypeWithDefaults(TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            }
        }
        binding.pttLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
    }

    private inner class CustomTouchListener(context: Context) :
        View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Each early return gives false without tracking the gesture; send-message comes
            // first, so it works even on a disabled or paused button.
            if (inSendMessageMode) {
                Logger.log(TAG, "onTouch(): isInSendMessageMode")
                view.performClick()
                pttButtonListener?.onSendMessageClicked()
                return false
            }

            if (!isEnabled || isPaused) {
                Logger.log(TAG, "onTouch(): isDisabled")
                return false
            }
            if (scanMode) {
                Logger.log(TAG, "onTouch(): isInScanMode")
                view.performClick()
                pttButtonListener?.onScanClicked(pttToContactId)
                return false
            }
            if (incidentMode) {
                Logger.log(TAG, "onTouch(): isInIncidentMode")
                view.performClick()
                pttButtonListener?.onIncidentClicked(pttToContactId)
                return false
            }
            // A video PTT without camera permission is refused before any action; openPtt2 checks
            // this again.
            if (ptvMode && !permissionManager.hasPermission(Manifest.permission.CAMERA)) {
                pttButtonListener?.onCameraPermissionDenied()
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.log(TAG, "onTouch(): ACTION_DOWN")
                    // A touch on a screen-locked button unlocks and closes it instead of opening
                    // again.
                    if (pttState == PttState.Locked && !isFromExternalButton) {
                        GlobalScope.launch(Dispatchers.Main) {
                            unlock2()
                            closePtt()
                        }
                    } else {
                        if (!isFromExternalButton) {
                            // Set before the coroutine runs so ACTION_MOVE can drag at once.
                            isHeld = true
                            GlobalScope.launch(Dispatchers.Main) {
                                openPtt2()
                            }
                        }


                        // Threshold is minus (center view y minus half the label height); for
                        // y=120 and a label height of 40, touchYOffset=-100, so dragging
                        // translationY below -100 locks.
                        lastRawY = event.rawY
                        touchYOffset =
                            -(binding.pttCenterView.y - binding.pttLabel.height / 2)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Logger.log(TAG, "onTouch(): ACTION_UP")
                    view.performClick()
                    // ACTION_MOVE reads this only while isHeld, and the ACTION_DOWN that sets
                    // isHeld also overwrites it first.
                    lastRawY = view.y - event.rawY
                    // On every release, locked or not, the button slides back to rest over 400 ms.
                    val anim = ObjectAnimator.ofFloat(binding.pttCenterView, "translationY", 0f)
                    anim.setDuration(400L)
                    anim.start()
                    // A locked button stays open after release; only an unlocked, directly touched
                    // one closes.
                    if (pttState != PttState.Locked && !isFromExternalButton) {
                        GlobalScope.launch(Dispatchers.Main) {
                            hideIndicators()
                            closePtt()
                            keepScreenOn = false
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isHeld && allowUserToLockThePtt) {
                        // y is negative, as y~0 is top
                        val distance = lastRawY - event.rawY
                        val newY = binding.pttCenterView.translationY - distance
                        // The button never goes below its rest position; downward moves past 0 are
                        // ignored, but lastRawY still updates.
                        if (!(newY > 0)) {
                            // Crossing the threshold locks instead of moving the button; lock
                            // clears isHeld, so later moves are ignored.
                            if (newY < touchYOffset && pttState != PttState.Locked) {
                                lock()
                            } else {
                                binding.pttCenterView.translationY = newY
                            }
                        }
                        lastRawY = event.rawY
                    }
                }
            }
            // Consuming down, move and up keeps the rest of the gesture coming to this listener.
            return true
        }
    }

    /**
     * The listener hears onPttOpened before the permission checks, so it is told even when the
     * open is refused; the open time is stored first for closePtt.
     */
    private suspend fun openPtt2() {
        Logger.log(TAG, "openPtt()")
        openTimeMillis = System.currentTimeMillis()
        pttButtonListener?.onPttOpened(pttToContactId)
        if (ptvMode && !permissionManager.hasPermission(Manifest.permission.CAMERA)) {
            pttButtonListener?.onCameraPermissionDenied()
            return
        }

        if (!permissionManager.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            pttButtonListener?.onMicPermissionDenied()
            return
        }

        val mediaType = if (ptvMode) MediaType.Video else MediaType.Audio
        val ret = voiceManager.openPtt(pttToContactId, mediaType)
        // Any result other than true sets Error, which also unlocks a locked button.
        if (ret == true) {
            // The talked-to contact's current session (the current call) is heard again
            voiceManager.setIsCurrentSessionMute(pttToContactId, false)
        } else {
            setPttState(PttState.Error)
        }
    }

    /**
     * A release within 250 ms of the open waits 210 ms before closing; for a release at 100 ms,
     * the close runs near 310 ms. Setting None afterwards hides the hints, unlocks and dismisses
     * the timer popup.
     */
    private suspend fun closePtt() {
        Logger.log(TAG, "closePTT()")
        if (System.currentTimeMillis() - openTimeMillis < 250) {
            Logger.log(TAG, "close is calling before open ptt finished, adding delay")
            delay(210)
        }
        voiceManager.closePtt(pttToContactId)
        this.setPttState(PttState.None)
    }

    /**
     * Does nothing when the mode is unchanged, unless skipStateComparison forces a refresh; the
     * same flag is passed on to the center view.
     */
    @JvmName("setPtvMode")
    fun setPtvMode(ptvModeNew: Boolean, skipStateComparison: Boolean) {
        if (ptvMode == ptvModeNew && !skipStateComparison) {
            return
        }
        ptvMode = ptvModeNew
        binding.pttCenterView.setTalkingState(ptvMode, skipStateComparison)
    }


    /**
     * Null dismisses the popup, and a number is shown only while Active or Locked. It is formatted
     * as mm:ss in UTC, so 75 gives 01:15 and 3600 wraps to 00:00. The first call creates a
     * non-touchable popup; later calls only change its text.
     */
    @JvmName("updateTimer")
    fun updateTimer(seconds: Int?) {
        if (isTimerHidden) {
            return
        }
        if (seconds == null) {
            timerPopup?.dismiss()
        } else if (pttState in arrayOf(PttState.Locked, PttState.Active)) {
            val timezone = TimeZone.getTimeZone("UTC");
            val dateFormat = SimpleDateFormat("mm:ss");
            dateFormat.timeZone = timezone
            val formattedTime = dateFormat.format(Date(seconds.toLong() * 1000))
            if (timerPopup?.isShowing == true) {
                timerPopup?.contentView?.findViewById<TextView>(R.id.textViewLimit)?.text =
                    "PTT timer $formattedTime"

            } else {
                val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.limited_ptt_pop_up, null)
                popupView.findViewById<TextView>(R.id.textViewLimit)?.text =
                    "PTT timer $formattedTime"
                timerPopup = PopupWindow(
                    popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                )
                timerPopup!!.isOutsideTouchable = false
                timerPopup?.isTouchable = false
                timerPopup?.let {
                    // Unspecified measure specs give the content's natural size, used to center
                    // the popup on the anchor; the y offset of minus both heights moves it from
                    // below the anchor to above it.
                    popupView.measure(0, 0)
                    try {
                        binding.pttCenterView.let { anchor ->
                            it.showAsDropDown(
                                anchor,
                                (anchor.width - popupView.measuredWidth) / 2,
                                -anchor.height - popupView.measuredHeight
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /** Unlocks the button (its look and the listener), as a touch on a locked button does. */
    fun releaseLock() = unlock2()

    /** Shows or hides the lock hints above and below the button. */
    fun setButtonsVisible(top: Boolean, bottom: Boolean) {
        binding.topIndicator.visibility = if (top) VISIBLE else GONE
        binding.bottomIndicator.visibility = if (bottom) VISIBLE else GONE
    }

    /**
     * Changes only the look, the screen-on flag and the listener; the touch handler calls closePtt
     * afterwards to close the voice channel.
     */
    private fun unlock2() {
        Logger.log(TAG, "unlock(): unlock PTT button")
        this.keepScreenOn = false
        applyPttState(PttState.None)
        pttButtonListener?.onLockChanged(locked = false)
    }

    /**
     * Keeps the screen on while locked and hides the hints, which also ends the held drag.
     */
    fun lock() {
        Logger.log(TAG, "locked(): lock PTT button")
        this.keepScreenOn = true
        hideIndicators()
        applyPttState(PttState.Locked)
        pttButtonListener?.onLockChanged(locked = true)
    }

    /**
     * A disabled button is drawn as Disable while pttState keeps the real value, so re-enabling
     * through enablePtt shows it again; Emergency is always drawn.
     */
    private fun applyPttState(newState: PttState) {
        pttState = newState
        binding.pttCenterView.updatePttState(
            if (isEnabled || newState == PttState.Emergency) newState else PttState.Disable,
            inSendMessageMode
        )
    }

    /**
     * Besides the icon, this sets inSendMessageMode, so later touches go to onSendMessageClicked;
     * the look is redrawn only on the next state change or enablePtt set.
     */
    fun setSendMessageIcon(isSendingMessage: Boolean) {
        // Switch the button icon between send-message and PTT
        binding.pttCenterView.binding.pttIcon.setImageDrawable(
            ContextCompat.getDrawable(
                binding.pttCenterView.context,
                if (isSendingMessage) R.drawable.ic_send_message else R.drawable.ic_ptt
            )
        )
        this.inSendMessageMode = isSendingMessage
    }

    /**
     * Implementers must handle onPttOpened and onLockChanged; the other callbacks default to doing
     * nothing.
     */
    interface PttButtonListener {
        fun onPttOpened(contactId: String?)
        fun onLockChanged(locked: Boolean)
        fun onSendMessageClicked() {}
        fun onScanClicked(contactId: String?) {}
        fun onIncidentClicked(contactId: String?) {}
        fun onCameraPermissionDenied() {}
        fun onMicPermissionDenied() {}
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }


}
