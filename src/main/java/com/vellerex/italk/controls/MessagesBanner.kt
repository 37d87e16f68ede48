/*
 * Shows a status banner above a PTT screen, picking a single message from offline, connectivity,
 * emergency, call, focus and selected-contact conditions. The constructor inflates either the tiny
 * or the regular layout and subscribes to AccountViewModel LiveData. Each observer updates the
 * BannerState held in the companion object and then calls refreshBanner. Callers outside the view
 * report call activity through setActiveTransmission and setPttState. refreshBanner asks
 * getMessageBannerType for the winning type, builds a MessageState and posts it to
 * bindRegularBanner or bindTinyBanner. Timed messages are cleared by coroutines that reset a flag
 * after a delay and refresh again.
 */
package com.vellerex.italk.controls

import aa.FeatureFlags
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import ak.PoorConnectionEvent
import ak.PoorConnectionState
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import ba.AccountViewModel
import com.vellerex.italk.R
import com.pelberen.sdk.models.ActiveTransmission
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.PttState
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.Permission
import com.pelberen.sdk.models.contacts.PushToAction
import com.pelberen.sdk.models.presence.Presence
import com.pelberen.sdk.models.presence.PresenceStatus
import com.pelberen.sdk.models.sip.CallStateReason
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent as ContactTransmissionEvent
import g9.BannerState
import g9.ContactEntry
import g9.MessageBannerType
import g9.MessageState
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import n9.ContactRepository
import managers.GroupManager
import managers.PlaybackController
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import dialogs.DialogUtils
import com.vellerex.italk.databinding.BatteryOptimizationDialogBinding
import com.vellerex.italk.databinding.MessageBannerBinding
import com.vellerex.italk.databinding.TinyMessageBannerBinding
import wi.ConnectivityState
import com.pelberen.sdk.common.Logger
import z9.ViewUtils

/**
 * Custom ConstraintLayout that takes its collaborators from Koin and its data from the hosting
 * activity's AccountViewModel. The hosting context must be both a ViewModelStoreOwner and a
 * LifecycleOwner, because the constructor casts it to each.
 */
class MessagesBanner : ConstraintLayout, KoinComponent {

    private val tag = "MessagesBanner"

    /**
     * Every injected field is resolved lazily on first access, so the constructor's isTiny call is
     * the first point where Koin must already be started.
     */
    private val pelbeRenSdk by inject<ConnectivityState>()

    private val phoneBookManager by inject<ContactRepository>()

    private val smallScreenHelper by inject<FeatureFlags>()

    private val themeColorsHelper by inject<ThemeColorsHelper>()

    private val serviceConnectionManager by inject<ServiceConnectionManager>()

    private val settingsManager by inject<GroupManager>()

    private val voiceManager by inject<PlaybackController>()

    /**
     * Only one of the two bindings is ever inflated and the other stays null, so every access to a
     * binding goes through a safe call.
     */
    private var regularBinding: MessageBannerBinding? = null

    private var tinyScreenBinding: TinyMessageBannerBinding? = null

    /**
     * Assigned once in the constructor from the ViewModelProvider of the hosting context, so this
     * banner shares its instance with the rest of the activity.
     */
    private val viewModel: AccountViewModel?

    var messagesBannerListener: MessagesBannerListener? = null

    var tinyScreenListener: TinyScreenListener? = null

    /**
     * Pending 4000 ms reset of the finished-talking message; it is cancelled and replaced whenever
     * a new finished-talking message starts.
     */
    private var transmissionJob: Job? = null

    /**
     * Shared by the priority-override timer and the max-duration timer, so starting either one
     * cancels the other's pending reset.
     */
    private var timerJob: Job? = null

    /**
     * Updated only while presence reports an emergency, so it keeps its last value once the
     * emergency ends; cancelEmergency reads it to decide which presence status to remove.
     */
    private var manDown = false

    /**
     * Held per view rather than in BannerState; it colors banners orange and swaps outgoing video
     * banners to the weak-signal text.
     */
    private var poorConnection = false

    constructor(context: Context) : this(context, null)

    /**
     * The layout choice is made once here, so a later change to isTiny is not reflected by the
     * inflated binding. Observers are registered against the hosting context's lifecycle and stop
     * delivering when that owner is destroyed.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        if (smallScreenHelper.isTiny()) {
            tinyScreenBinding = TinyMessageBannerBinding.inflate(inflater, this, true)
        } else {
            regularBinding = MessageBannerBinding.inflate(inflater, this, true)
        }
        regularBinding?.setThemeColorsHelper(themeColorsHelper)
        tinyScreenBinding?.setThemeColorsHelper(themeColorsHelper)
        // Throws ClassCastException if the context is not a ViewModelStoreOwner, for example when
        // the view is inflated with a wrapped or application context.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(AccountViewModel::class.java)

        viewModel?.getMyPresence()?.observe(this.context as LifecycleOwner) { onPresenceChanged(it) }
        viewModel?.getFocusContactId()?.observe(this.context as LifecycleOwner) { onFocusContactIdChanged(it) }
        viewModel?.getContactTransmissionChangeEvent()?.observe(this.context as LifecycleOwner) {
            onContactTransmissionChanged(it)
        }
        // The selected-contact value itself is ignored; refreshBanner reads it back from the view
        // model through contactForBannerType.
        viewModel?.getSelectedContactId()?.observe(this.context as LifecycleOwner) { refreshBanner() }
        viewModel?.getConnectivity()?.observe(this.context as LifecycleOwner) { onConnectivityChanged(it) }
        viewModel?.getIsNoGps()?.observe(this.context as LifecycleOwner) {
            setNoGpsMode(it)
        }
        viewModel?.getIsPoorConnection()?.observe(this.context as LifecycleOwner) { onPoorConnectionChanged(it) }
        viewModel?.getIsOfflineMode()?.observe(this.context as LifecycleOwner) { onOfflineModeChanged(it) }
    }


    /**
     * Callbacks fired from the regular layout's banner tap and action button; the Boolean returned
     * by onRejectIncoming is not used by this class.
     */
    interface MessagesBannerListener {
        fun onContactClick(contactId: String)

        fun onRejectIncoming(contactId: String): Boolean

        fun onEmergencyContactClick(emergencyContactId: String)
    }

    /**
     * Callbacks used by the tiny layout, which has its own menu and contact buttons instead of the
     * action button.
     */
    interface TinyScreenListener {
        fun onShowEmergencyContact(emergencyContactId: String, isNoGps: Boolean)

        fun onSelectContact(contactId: String?)

        fun onMenuClick()
    }

    private fun onPresenceChanged(presence: Presence?) {
        Logger.d(tag, "observe: getMyPresence()")
        // Requires the context to be an AppCompatActivity, which is a stricter cast than the ones
        // in the constructor.
        ViewUtils.applyPresence(context as AppCompatActivity, presence)
        setPresence(presence)
    }

    private fun onFocusContactIdChanged(it: String?) {
        Logger.d(tag, "observe: getFocusContactId()")
        // A null id or an unknown contact yields null here, which turns both focus flags off.
        val phoneBookContact = phoneBookManager.getContact(it)
        // When a single-channel contact exists, the focus is shown as partial focus; otherwise it
        // is shown as full focus. The two flags are never both true after this call.
        if (voiceManager.getSingleChannelContactId() != null) {
            state.isFocusMode = false
            state.isPartialFocusMode = phoneBookContact != null
        } else {
            state.isPartialFocusMode = false
            state.isFocusMode = phoneBookContact != null
        }
        refreshBanner()
    }

    private fun onContactTransmissionChanged(it: ContactTransmissionEvent) {
        Logger.d(tag, "observe: getContactTransmissionChangeEvent()")
        // An interrupted-audio event shows the priority override whether it is incoming or not;
        // outgoing events of every other type are ignored here.
        if (it.transmissionType == TransmissionType.InterruptedAudio) {
            setPriorityOverride()
        } else if (it.isIncoming) {
            val contact = phoneBookManager.getContact(it.contactId)
            setActiveTransmission(contact, voiceManager.getActiveTransmission(it.contactId))
        }
    }


    private fun onConnectivityChanged(it: Connectivity?) {
        Logger.d(tag, "observe: getConnectivity()")
        setConnectivity(it)
    }

    private fun onPoorConnectionChanged(it: PoorConnectionEvent?) {
        Logger.d(tag, "observe:.getIsPoorConnection() ")
        // A null event counts as not poor, so a cleared LiveData hides the poor-connection
        // styling.
        setPoorConnectionMode(it?.state == PoorConnectionState.POOR_CONNECTION)
    }

    private fun onOfflineModeChanged(it: Boolean?) {
        Logger.d(tag, "observe:.getIsOfflineMode() ")
        setOfflineMode(it)
    }


    /**
     * Public so callers can push the flag directly; null leaves the stored value unchanged but
     * still refreshes the banner.
     */
    fun setNoGpsMode(it: Boolean?) {
        if (it != null) {
            state.isNoGps = it
        }
        refreshBanner()
    }

    private fun setPresence(presence: Presence?) {
        // A null presence is treated as no emergency.
        if (presence != null && presence.isEmergency()) {
            state.isEmergency = true
            manDown = presence.isEmergencyManDown()
        } else {
            state.isEmergency = false
        }
        refreshBanner()
    }

    private fun setPoorConnectionMode(it: Boolean) {
        // Refreshes only on an actual change, so repeated events with the same value cause no
        // redraw.
        if (poorConnection != it) {
            poorConnection = it
            refreshBanner()
        }
    }

    private fun setOfflineMode(it: Boolean?) {
        // Null keeps the previous offline flag, so only an explicit false leaves offline mode.
        state.isOffline = it ?: state.isOffline
        refreshBanner()
    }

    private fun setConnectivity(it: Connectivity?) {
        // Null counts as connected; every other value but Connected, such as Connecting or
        // No_Internet, raises the connectivity banner.
        state.hasConnectivityIssue = it != null && it != Connectivity.Connected
        refreshBanner()
    }


    /**
     * Shows the override for 2000 ms. It does not refresh by itself, so the flag first becomes
     * visible on the next refreshBanner call, such as the one at the end of setPttState.
     */
    private fun setPriorityOverride() {
        state.isPriorityOverride = true
        timerJob?.cancel()
        // The reset runs on a background dispatcher, which is why refreshBanner posts its view
        // updates to the root view.
        timerJob = CoroutineScope(Dispatchers.Default).launch {
            delay(2000)
            state.isPriorityOverride = false
            refreshBanner()
        }
    }

    // Builds the banner content for the current state and hands it to the active layout.
    private fun refreshBanner() {
        val message = MessageState()
        var text: String? = ""
        // Fills the title and subtitle for the type chosen by getMessageBannerType; the later
        // color, icon, progress and action steps each call it again.
        when (getMessageBannerType()) {
            MessageBannerType.OFFLINE -> message.title = context.getString(R.string.offline_mode)

            MessageBannerType.CONNECTIVITY -> {
                // Reads the live connectivity value instead of the state flag, so Connected or
                // null gives a null title that bindRegularBanner hides.
                message.title = when (viewModel?.getConnectivity()?.value) {
                    Connectivity.No_Internet -> context.getString(R.string.try_connecting)
                    Connectivity.Connecting -> context.getString(R.string.connecting)
                    Connectivity.Connecting_Chat, Connectivity.Connecting_Voice ->
                        context.getString(R.string.reconnecting)
                    else -> null
                }
            }

            MessageBannerType.EMERGENCY -> {
                // text stays the empty string when no emergency contact is configured, so the
                // formatted SOS title then carries no PTT suffix.
                if (contactForBannerType(MessageBannerType.EMERGENCY) != null) {
                    text = context.getString(R.string.ptt)
                }
                // When the outgoing call is busy, the layout is swapped: the title becomes the
                // emergency contact's name and the subtitle says busy; otherwise the title is the
                // SOS text and the subtitle is the name.
                if (state.outgoingCall.pttState == PttState.Busy) {
                    message.subtitle = context.getString(R.string.is_busy)
                } else {
                    message.title = if (manDown) {
                        context.getString(R.string.man_down_ptt, text)
                    } else {
                        context.getString(R.string.sos_ptt, text)
                    }
                }
                val name = contactForBannerType(MessageBannerType.EMERGENCY)?.displayName
                if (name != null) {
                    if (state.outgoingCall.pttState == PttState.Busy) {
                        message.title = name
                    } else {
                        message.subtitle = name
                    }
                }
            }

            MessageBannerType.INCOMING_CALL -> {
                // When the user is also sending to the same contact, the title is the talking-with
                // text and the subtitle is the contact name; otherwise the title is the contact
                // name and the subtitle describes who is talking.
                message.title = if (state.incomingCall.isTalkingWith == true) {
                    context.getString(R.string.talking_with)
                } else {
                    contactForBannerType(MessageBannerType.INCOMING_CALL)?.displayName
                }
                val incoming = state.incomingCall
                if (incoming.isTalkingWith == true) {
                    val name = contactForBannerType(MessageBannerType.INCOMING_CALL)?.displayName
                    if (name != null) {
                        text = name
                    }
                } else {
                    val statusRes = if (incoming.isVideo == true) R.string.sending_video else R.string.is_talking
                    // speakerName is set only for groups; for example, speaker X in a group
                    // produces "X" followed by the is-talking text, while a direct contact gets
                    // only the is-talking text.
                    text = if (incoming.speakerName.isNullOrEmpty()) {
                        context.getString(statusRes)
                    } else {
                        "${incoming.speakerName} ${context.getString(statusRes)}"
                    }
                }
                message.subtitle = text
            }

            MessageBannerType.OUTGOING_CALL -> {
                // A poor connection during an outgoing video replaces both lines with the
                // weak-signal warning, regardless of pttState.
                message.title = if (poorConnection && state.outgoingCall.isVideo == true) {
                    context.getString(R.string.weak_video_signal)
                } else {
                    val outgoing = state.outgoingCall
                    when (outgoing.pttState) {
                        PttState.Active, PttState.Locked -> context.getString(
                            if (outgoing.isVideo == true) R.string.streaming_video_to else R.string.talking_to
                        )
                        PttState.Pending -> context.getString(R.string.ptt_pending)
                        PttState.Busy -> context.getString(
                            when (outgoing.reason) {
                                CallStateReason.DeclinedCallRejected -> R.string.no_active_users
                                CallStateReason.Silent -> R.string.user_in_silent_mode
                                else -> R.string.ptt_contact_busy
                            }
                        )
                        // Unavailable, Temporarily_Unavailable and UserNotFound map to the
                        // user-unavailable text; every other error reason shows the generic
                        // failure text.
                        PttState.Error -> {
                            val reason = outgoing.reason
                            if (reason != CallStateReason.Unavailable &&
                                reason != CallStateReason.Temporarily_Unavailable &&
                                reason != CallStateReason.UserNotFound
                            ) {
                                context.getString(R.string.ptt_failed)
                            } else {
                                context.getString(R.string.ptt_user_unavailable)
                            }
                        }
                        PttState.Idle -> context.getString(R.string.ptt_failed_contact_notified)
                        else -> null
                    }
                }
                message.subtitle = if (poorConnection && state.outgoingCall.isVideo == true) {
                    context.getString(R.string.please_switch_to_PTT)
                } else {
                    // The contact name is shown only while the transmission is Active or Locked;
                    // pending, busy and error states show just the status title.
                    val pttState = state.outgoingCall.pttState
                    if (pttState == PttState.Active || pttState == PttState.Locked) {
                        contactForBannerType(MessageBannerType.OUTGOING_CALL)?.displayName
                    } else {
                        null
                    }
                }
            }

            MessageBannerType.FOCUS_MODE -> {
                message.title = context.getString(R.string.focus_mode)
                message.subtitle = contactForBannerType(MessageBannerType.FOCUS_MODE)?.displayName
            }

            MessageBannerType.PARTIAL_FOCUS_MODE -> {
                message.title = context.getString(R.string.single_channel)
                message.subtitle = contactForBannerType(MessageBannerType.PARTIAL_FOCUS_MODE)?.displayName
            }

            MessageBannerType.NO_GPS -> message.title = context.getString(R.string.no_gps_show_last_location)

            MessageBannerType.FINISHED_TALKING -> {
                message.title = contactForBannerType(MessageBannerType.FINISHED_TALKING)?.displayName
                message.subtitle = context.getString(R.string.finished_talking)
            }

            MessageBannerType.MAX_DURATION_REACHED ->
                message.title = context.getString(R.string.max_duration_reached)

            MessageBannerType.SELECTED_CONTACT -> {
                val type = MessageBannerType.SELECTED_CONTACT
                // Builds the title. With no selected contact it prompts for a selection, and for a
                // muted contact text stays the empty string, which hides the title.
                if (contactForBannerType(type) == null) {
                    text = context.getString(R.string.select_contact)
                } else if (contactForBannerType(type)?.isMuted != true) {
                    // For bot contacts the title depends on the push-to action, which is
                    // lowercased with Locale.ROOT so the comparison does not depend on the device
                    // language.
                    if (contactForBannerType(type)?.permission == Permission.bot.toString()) {
                        val pushToAction = contactForBannerType(type)?.pushToAction?.lowercase(Locale.ROOT)
                        text = when (pushToAction) {
                            PushToAction.scan.toString() -> context.getString(R.string.scan_with)
                            PushToAction.alert.toString() -> context.getString(R.string.send_to)
                            else -> context.getString(R.string.ptt_to)
                        }
                    } else if (contactForBannerType(type)?.id == Permission.bot.toString().lowercase(Locale.ROOT)) {
                        text = null
                    } else if (settingsManager.isExclusiveContactEnabled()) {
                        text = if (settingsManager.getExclusiveContactId() == contactForBannerType(type)?.id) {
                            context.getString(R.string.ptt_only_to)
                        } else {
                            context.getString(R.string.ptt_to)
                        }
                    } else {
                        text = context.getString(R.string.ptt_to)
                    }
                }
                message.title = text
                val subtitle: String?
                if (settingsManager.isExclusiveContactEnabled() &&
                    settingsManager.getExclusiveContactId() == contactForBannerType(type)?.id
                ) {
                    subtitle = "${contactForBannerType(type)?.displayName} (" +
                        "${context.getString(R.string.exclusive_contact)})"
                } else {
                    val contact = contactForBannerType(type)
                    subtitle = if (contact?.isMuted == true) {
                        if (!smallScreenHelper.isTiny()) {
                            "${contact.displayName} ${context.getString(R.string.is_muted)}"
                        } else {
                            contact.displayName
                        }
                    } else {
                        contact?.displayName
                    }
                }
                message.subtitle = subtitle
            }

            MessageBannerType.PRIORITY_OVERRIDE ->
                message.title = context.getString(R.string.ptt_priority_override)
        }

        // The background is red for an emergency, orange for a priority override and for any
        // banner affected by a poor connection, and otherwise the theme background. Tiny screens
        // add green for an active outgoing call and the error color for a failed one.
        val backgroundColor: Int = when (getMessageBannerType()) {
            MessageBannerType.EMERGENCY -> Color.parseColor(resources.getString(R.color.system_red))

            MessageBannerType.OUTGOING_CALL -> if (poorConnection) {
                Color.parseColor(resources.getString(R.color.system_orange))
            } else {
                when (state.outgoingCall.pttState) {
                    PttState.Active, PttState.Locked -> if (smallScreenHelper.isTiny()) {
                        Color.parseColor(resources.getString(R.color.system_green))
                    } else {
                        themeColorsHelper.getBackgroundColor(context)
                    }
                    PttState.Pending, PttState.Busy, PttState.Idle, PttState.Interrupted ->
                        Color.parseColor(resources.getString(R.color.system_orange))
                    PttState.Error -> if (smallScreenHelper.isTiny()) {
                        Color.parseColor(resources.getString(R.color.design_default_color_error))
                    } else {
                        themeColorsHelper.getBackgroundColor(context)
                    }
                    else -> themeColorsHelper.getBackgroundColor(context)
                }
            }

            MessageBannerType.INCOMING_CALL, MessageBannerType.FOCUS_MODE,
            MessageBannerType.PARTIAL_FOCUS_MODE, MessageBannerType.SELECTED_CONTACT -> if (poorConnection) {
                Color.parseColor(resources.getString(R.color.system_orange))
            } else {
                themeColorsHelper.getBackgroundColor(context)
            }

            MessageBannerType.PRIORITY_OVERRIDE -> Color.parseColor(resources.getString(R.color.system_orange))

            else -> themeColorsHelper.getBackgroundColor(context)
        }
        message.backgroundColor = backgroundColor
        // The contrast of white against the background, made fully opaque because
        // ColorUtils.calculateContrast rejects translucent backgrounds, decides the text color.
        // Above 2.3 the text is white (-1 is opaque white as an ARGB int); for example a white
        // background gives 1.0 and dark text, while black gives 21 and white text.
        message.textColor = if (ColorUtils.calculateContrast(Color.WHITE, ColorUtils.setAlphaComponent(backgroundColor, 255)) > 2.3) {
            -1
        } else {
            ContextCompat.getColor(context, R.color.dark_for_light_bg)
        }

        // The failed-call icon appears only on the regular layout, for an outgoing call in the
        // Error state.
        message.icon = if (getMessageBannerType() == MessageBannerType.OUTGOING_CALL &&
            state.outgoingCall.pttState == PttState.Error &&
            !smallScreenHelper.isTiny()
        ) {
            R.drawable.ic_banner_call_failed
        } else {
            null
        }

        // The spinner runs only for the connectivity banner while connecting or without internet,
        // matching the states that have a title above.
        message.showProgress = when (getMessageBannerType()) {
            MessageBannerType.CONNECTIVITY ->
                viewModel?.getConnectivity()?.value == Connectivity.Connecting ||
                    viewModel?.getConnectivity()?.value == Connectivity.No_Internet ||
                    viewModel?.getConnectivity()?.value == Connectivity.Connecting_Chat ||
                    viewModel?.getConnectivity()?.value == Connectivity.Connecting_Voice
            else -> false
        }

        when (getMessageBannerType()) {
            MessageBannerType.INCOMING_CALL -> message.showPoorConnection = poorConnection
            // isVideo must be exactly false here, so a null video flag hides the indicator; for
            // video calls the weak-signal text already covers the poor connection.
            MessageBannerType.OUTGOING_CALL ->
                message.showPoorConnection = poorConnection && state.outgoingCall.isVideo == false
            MessageBannerType.FOCUS_MODE, MessageBannerType.PARTIAL_FOCUS_MODE,
            MessageBannerType.SELECTED_CONTACT -> message.showPoorConnection = poorConnection
            else -> {}
        }

        // The type is captured now, but the contact is looked up again at click time, so the click
        // goes to whichever contact that type resolves to at that moment.
        val bannerType = getMessageBannerType()
        message.onClick = {
            val contactId = contactForBannerType(bannerType)?.id
            if (contactId != null) {
                if (bannerType == MessageBannerType.EMERGENCY) {
                    messagesBannerListener?.onEmergencyContactClick(contactId)
                } else {
                    messagesBannerListener?.onContactClick(contactId)
                }
            }
        }
        // Action buttons exist only on the regular layout; the tiny layout ignores actionText and
        // onAction.
        if (!smallScreenHelper.isTiny()) {
            when (bannerType) {
                MessageBannerType.EMERGENCY -> {
                    message.actionText = context.getString(R.string.cancel)
                    message.onAction = { showCancelEmergencyDialog() }
                }
                // Reject is offered only when the incoming transmission is known to be unmuted and
                // the connection is not poor; a null muted flag also hides the button.
                MessageBannerType.INCOMING_CALL -> if (state.incomingCall.isMuted == false && !poorConnection) {
                    message.actionText = context.getString(R.string.reject)
                    message.onAction = {
                        state.incomingCall.contactId?.let { messagesBannerListener?.onRejectIncoming(it) }
                    }
                }
                MessageBannerType.OUTGOING_CALL -> if (poorConnection && state.outgoingCall.isVideo == true) {
                    message.actionText = context.getString(R.string.switch_to_ptt)
                    message.onAction = { voiceManager.switchToPtt() }
                }
                MessageBannerType.FOCUS_MODE -> {
                    message.actionText = context.getString(R.string.cancel)
                    message.onAction = { voiceManager.cancelFocus() }
                }
                else -> {}
            }
        }

        // Views are updated on the UI thread since this may run from a coroutine.
        if (smallScreenHelper.isTiny()) {
            tinyScreenBinding?.root?.post { bindTinyBanner(message) }
        } else {
            regularBinding?.root?.post { bindRegularBanner(message) }
        }
    }

    /**
     * Empty or null texts are hidden instead of shown blank, and the action button is visible only
     * when onAction was set.
     */
    private fun bindRegularBanner(message: MessageState?) {
        regularBinding?.titleText?.let { title ->
            title.visibility = if (message?.title?.isNotEmpty() == true) View.VISIBLE else View.GONE
            title.text = message?.title
            message?.textColor?.let { title.setTextColor(it) }
        }
        regularBinding?.subtitleText?.let { subtitle ->
            subtitle.visibility = if (message?.subtitle?.isNotEmpty() == true) View.VISIBLE else View.GONE
            subtitle.text = message?.subtitle
            message?.textColor?.let { subtitle.setTextColor(it) }
        }
        regularBinding?.textContainer?.gravity = Gravity.START
        message?.backgroundColor?.let { regularBinding?.bannerBackground?.setBackgroundColor(it) }
        regularBinding?.iconImage?.let { icon ->
            icon.visibility = if (message?.icon != null) View.VISIBLE else View.GONE
            message?.icon?.let { icon.setImageResource(it) }
        }
        regularBinding?.progressBar?.let { progress ->
            progress.visibility = if (message?.showProgress == true) View.VISIBLE else View.GONE
            progress.isIndeterminate = message?.showProgress == true
        }
        regularBinding?.poorConnectionIndicator?.visibility =
            if (message?.showPoorConnection == true) View.VISIBLE else View.GONE
        regularBinding?.actionButton?.let { action ->
            action.visibility = if (message?.onAction != null) View.VISIBLE else View.GONE
            action.text = message?.actionText
            action.setOnClickListener { message?.onAction?.invoke() }
        }
        regularBinding?.bannerBackground?.setOnClickListener { message?.onClick?.invoke() }
        // On small landscape screens, title and subtitle sit side by side. A no-break space is
        // appended after setting the title so the two do not run together; the title is reset on
        // every bind, so only one space is added each time.
        if (smallScreenHelper.isSmallScreen()) {
            val resources = regularBinding?.root?.context?.resources
            if (resources != null && ViewUtils.isLandscape(resources)) {
                regularBinding?.textContainer?.orientation = LinearLayout.HORIZONTAL
                regularBinding?.titleText?.append("\u00a0")
            }
        }
    }

    /**
     * Centers the text and adds the tiny-only controls. The mute state is read from the current
     * contact at bind time, not from the MessageState.
     */
    private fun bindTinyBanner(message: MessageState?) {
        tinyScreenBinding?.titleText?.let { title ->
            title.visibility = if (message?.title?.isNotEmpty() == true) View.VISIBLE else View.GONE
            title.text = message?.title
            message?.textColor?.let { title.setTextColor(it) }
        }
        tinyScreenBinding?.subtitleText?.let { subtitle ->
            subtitle.visibility = if (message?.subtitle?.isNotEmpty() == true) View.VISIBLE else View.GONE
            subtitle.text = message?.subtitle
            message?.textColor?.let { subtitle.setTextColor(it) }
        }
        tinyScreenBinding?.textContainer?.gravity = Gravity.CENTER_HORIZONTAL
        message?.backgroundColor?.let { tinyScreenBinding?.bannerBackground?.setBackgroundColor(it) }
        tinyScreenBinding?.iconImage?.let { icon ->
            icon.visibility = if (message?.icon != null) View.VISIBLE else View.GONE
            message?.icon?.let { icon.setImageResource(it) }
        }
        tinyScreenBinding?.progressBar?.let { progress ->
            progress.visibility = if (message?.showProgress == true) View.VISIBLE else View.GONE
            progress.isIndeterminate = message?.showProgress == true
        }
        tinyScreenBinding?.poorConnectionIndicator?.visibility =
            if (message?.showPoorConnection == true) View.VISIBLE else View.GONE
        tinyScreenBinding?.bannerBackground?.setOnClickListener { message?.onClick?.invoke() }
        tinyScreenBinding?.muteButton?.let { muteButton ->
            val contact = phoneBookManager.getContact(voiceManager.getCurrentContactId())
            muteButton.visibility = if (contact != null) View.VISIBLE else View.GONE
            // A fully opaque button means PTT is muted for that contact; 0.3 alpha means it is
            // not.
            muteButton.alpha = if (contact?.isMutePtt() == true) 1.0f else 0.3f
            muteButton.setOnClickListener { contact?.let { voiceManager.toggleMute(it) } }
        }
        tinyScreenBinding?.menuButton?.let { menuButton ->
            menuButton.visibility = View.VISIBLE
            menuButton.setOnClickListener { tinyScreenListener?.onMenuClick() }
        }
        tinyScreenBinding?.contactButton?.setOnClickListener { onSelectedContactChanged() }
        tinyScreenBinding?.mutedIndicator?.let { indicator ->
            val contact = phoneBookManager.getContact(voiceManager.getCurrentContactId())
            indicator.visibility = if (contact?.isMutePtt() == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Maps a banner type to the contact it refers to, wrapped in a ContactEntry. Each call does a
     * fresh phone-book lookup, and types without a contact, such as OFFLINE or NO_GPS, give null.
     */
    private fun contactForBannerType(messageBannerType: MessageBannerType): ContactEntry? {
        return when (messageBannerType) {
            MessageBannerType.EMERGENCY -> {
                // The emergency contact comes from the account, not from BannerState, so it
                // follows account changes without a state update.
                val emergencyContactId = viewModel?.getAccount()?.value?.getEmergencyContact()?.getId()
                phoneBookManager.getContact(emergencyContactId)?.let { ContactEntry(it) }
            }

            MessageBannerType.INCOMING_CALL -> {
                phoneBookManager.getContact(state.incomingCall.contactId)?.let { ContactEntry(it) }
            }

            MessageBannerType.OUTGOING_CALL -> {
                phoneBookManager.getContact(state.outgoingCall.contactId)?.let { ContactEntry(it) }
            }

            MessageBannerType.FOCUS_MODE, MessageBannerType.PARTIAL_FOCUS_MODE -> {
                phoneBookManager.getContact(viewModel?.getFocusContactId()?.value)?.let { ContactEntry(it) }
            }

            MessageBannerType.FINISHED_TALKING -> {
                phoneBookManager.getContact(state.finishedTalking.contactId)?.let { ContactEntry(it) }
            }

            MessageBannerType.SELECTED_CONTACT -> {
                phoneBookManager.getContact(viewModel?.getSelectedContactId()?.value)?.let { ContactEntry(it) }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Fixed priority order from offline down to the selected contact; the first flag that is set
     * wins. For example, an incoming call during an emergency still shows the emergency banner.
     */
    private fun getMessageBannerType(): MessageBannerType {
        if (state.isOffline) {
            return MessageBannerType.OFFLINE
        }

        if (state.hasConnectivityIssue) {
            return MessageBannerType.CONNECTIVITY
        }

        if (state.isEmergency) {
            return MessageBannerType.EMERGENCY
        }

        if (state.isPriorityOverride) {
            return MessageBannerType.PRIORITY_OVERRIDE
        }

        if (state.incomingCall.active == true) {
            return MessageBannerType.INCOMING_CALL
        }

        if (state.outgoingCall.active == true) {
            return MessageBannerType.OUTGOING_CALL
        }

        if (state.finishedTalking.active == true) {
            return MessageBannerType.FINISHED_TALKING
        }

        if (state.isMaxDurationReached) {
            return MessageBannerType.MAX_DURATION_REACHED
        }

        if (state.isFocusMode) {
            return MessageBannerType.FOCUS_MODE
        }

        if (state.isPartialFocusMode) {
            // Partial focus is shown only while the selected contact is the focused one;
            // TextUtils.equals treats two null ids as equal, so it also shows when neither contact
            // resolves.
            if (TextUtils.equals(contactForBannerType(MessageBannerType.SELECTED_CONTACT)?.id, contactForBannerType(
                    MessageBannerType.PARTIAL_FOCUS_MODE)?.id))
            {
                return MessageBannerType.PARTIAL_FOCUS_MODE
            }
        }

        // NO_GPS ranks below every other condition and is shown only when nothing else applies.
        return if (state.isNoGps) MessageBannerType.NO_GPS else MessageBannerType.SELECTED_CONTACT
    }

    /**
     * Public entry for incoming transmissions. A null contact returns without refreshing; a muted
     * contact or a null transmission ends that contact's incoming call.
     */
    fun setActiveTransmission(contact: Contact?, transmission: ActiveTransmission?) {
        if (contact == null) {
            return
        }
        // Audio and video types, including interrupted ones, fill incomingCall with the contact,
        // the group speaker, video and mute flags, and whether the user is talking to the same
        // contact.
        if (transmission != null && !contact.isMutePtt()) {
            when (transmission.getIncomingTransmissionType()) {
                TransmissionType.InterruptedVideo, TransmissionType.Video,
                TransmissionType.InterruptedAudio, TransmissionType.Audio
                -> {
                    state.incomingCall.active = true
                    state.incomingCall.contactId = contact.getId()
                    state.incomingCall.speakerName =
                        if (contact is Group) transmission.getActiveContactDisplayName() else null
                    state.incomingCall.isVideo = TransmissionType.isActiveVideo(transmission.getIncomingTransmissionType())
                    state.incomingCall.isTalkingWith =
                        state.outgoingCall.active == true && TextUtils.equals(state.outgoingCall.contactId, contact.getId())
                    state.incomingCall.isMuted = transmission.getIsCurrentTransmissionMuted()
                }

                else -> if (state.incomingCall.contactId == contact.getId()) {
                    state.incomingCall.reset()
                }
            }
        } else if (state.incomingCall.contactId == contact.getId()) {
            state.finishedTalking.active = true
            state.finishedTalking.contactId = contact.getId()
            state.incomingCall.reset()
            transmissionJob?.cancel()
            transmissionJob = CoroutineScope(Dispatchers.Default).launch {
                delay(4000)
                state.finishedTalking.reset()
                refreshBanner()
            }
        }
        refreshBanner()
    }

    /**
     * Public entry for outgoing PTT state. Interrupted triggers the priority override, None clears
     * the outgoing call, and every other state records the call. Afterwards it updates
     * talking-with and the max-duration message.
     */
    fun setPttState(callId: String?, pttState: PttState, isMuted: Boolean, callFinishReason: CallStateReason?, isRemote: Boolean) {
        // A remote Active state raises the emergency flag; this flag is cleared only through
        // presence updates in setPresence.
        if (isRemote && pttState == PttState.Active) {
            state.isEmergency = true
        }
        when (pttState) {
            PttState.Interrupted -> setPriorityOverride()
            PttState.None -> state.outgoingCall.reset()
            else -> {
                state.outgoingCall.active = true
                // A null callId keeps the previous contact, so status updates without an id still
                // refer to the same call.
                if (callId != null) {
                    state.outgoingCall.contactId = callId
                }
                state.outgoingCall.pttState = pttState
                state.outgoingCall.reason = callFinishReason
                state.outgoingCall.isVideo = isMuted
            }
        }
        // Recomputed on each PTT change, so talking-with turns off once the outgoing state leaves
        // Active or Locked or targets another contact.
        if (state.incomingCall.active == true) {
            state.incomingCall.isTalkingWith = (pttState == PttState.Locked || pttState == PttState.Active) &&
                TextUtils.equals(state.incomingCall.contactId, callId)
        }
        // Ending because of the maximum time drops any incoming call and shows the max-duration
        // message for 4000 ms on the shared timerJob.
        if (callFinishReason == CallStateReason.Finish_Because_Max_Time) {
            state.incomingCall.reset()
            state.isMaxDurationReached = true
            timerJob?.cancel()
            timerJob = CoroutineScope(Dispatchers.Default).launch {
                delay(4000)
                state.isMaxDurationReached = false
                refreshBanner()
            }
        }
        refreshBanner()
    }

    /**
     * Reuses the battery-optimization dialog layout with new texts; Yes cancels the emergency and
     * the other button only closes the dialog.
     */
    private fun showCancelEmergencyDialog() {
        val dialogBinding = BatteryOptimizationDialogBinding.inflate(LayoutInflater.from(context), null, false)
        val alertDialog = AlertDialog.Builder(context, R.style.request_battery_optimization)
            .setView(dialogBinding.root)
            .create()
        dialogBinding.setThemeColorsHelper(themeColorsHelper)
        dialogBinding.titleText.setText(R.string.cancel_the_emergency)
        val yesButton = dialogBinding.positiveButton
        yesButton.visibility = View.VISIBLE
        yesButton.setText(R.string.yes)
        yesButton.setOnClickListener {
            cancelEmergency(alertDialog)
        }
        val cancelButton = dialogBinding.negativeButton
        cancelButton.visibility = View.VISIBLE
        cancelButton.setText(R.string.cancel)
        cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
        DialogUtils.applyDialogLayout(alertDialog, false)
    }

    private fun cancelEmergency(alertDialog: AlertDialog) {
        // Removes the man-down or plain emergency status according to the last emergency presence,
        // and stops the timer only when the service is bound.
        pelbeRenSdk.removePresenceStatus(if (manDown) PresenceStatus.emergencyManDown else PresenceStatus.emergency)
        serviceConnectionManager.boundService?.stopEmergencyTimer()
        alertDialog.dismiss()
    }

    /**
     * Sends the phone book's selected contact id, or null when none is selected, to the
     * tiny-screen listener.
     */
    private fun onSelectedContactChanged() {
        tinyScreenListener?.onSelectContact(phoneBookManager.getSelectedContact()?.getId())
    }


    companion object {
        /**
         * Held in the companion object, so every MessagesBanner instance reads and writes the same
         * state, and it survives the view being recreated.
         */
        private val state = BannerState()
    }
}
