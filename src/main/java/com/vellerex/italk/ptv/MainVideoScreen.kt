/*
 * Hosts a push-to-video screen for one contact, combining the local camera preview, incoming
 * video, a PTT button, a messages banner and a collapsible profile header. onCreate reads the
 * contact id and the incoming-video flag from the arguments. onCreateView inflates the binding,
 * registers LiveData observers and the control listeners, and styles the header. onResume starts
 * the preview, attaches incoming video and restores the preview margins from ConstraintSetHolder;
 * onPause stops the preview, detaches incoming video and saves those margins back. Control
 * callbacks are routed to the SDK voip service reached through PlaybackController, and binding is
 * lateinit, so anything touching views must run after onCreateView.
 */
package com.vellerex.italk.ptv

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import callbacks.HeaderTransitionListener
import callbacks.ObserverHandler
import callbacks.OnClickHandler
import callbacks.PermissionResultHandler
import com.vellerex.italk.R
import com.vellerex.italk.controls.IncomingVideoControl
import com.vellerex.italk.controls.MessagesBanner
import com.vellerex.italk.controls.PreviewVideoControl
import com.vellerex.italk.controls.VideoButtonsPanel
import com.vellerex.italk.controls.pttButton.PttButtonControl
import com.vellerex.italk.gui.managers.VoiceManager
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.AudioSource
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.PttState
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.User
import com.pelberen.sdk.models.presence.Presence
import com.pelberen.sdk.models.sip.CallState
import com.pelberen.sdk.models.sip.MediaType
import com.pelberen.sdk.models.userProfile.Account
import com.vellerex.italk.databinding.VideoControlBinding
import dialogs.VolumeDialog
import layout.ConstraintSetHolder
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import com.vellerex.italk.common.PermissionsManager
import n9.UserViewModel
import n9.ContactRepository
import managers.GroupManager
import managers.PlaybackController
import com.pelberen.sdk.services.sip.SipService
import siptasks.SipCallTask
import tasks.CameraSwitchTask
import z9.ViewUtils
import ba.AccountViewModel

/**
 * Fragment that implements the listener interfaces of its own child controls, so each control
 * reports clicks, taps and state changes straight back to this screen.
 */
class MainVideoScreen : Fragment(), VideoButtonsPanel.VideoControlsPanelListener,
    PreviewVideoControl.Listener, PttButtonControl.PttButtonListener,
    IncomingVideoControl.Listener, MessagesBanner.MessagesBannerListener {

    private val TAG = "MainVideoScreen"

    private val contactRepository: ContactRepository by inject()
    private val voipViewModel: PlaybackController by inject()
    private val dataBindingListener: UserViewModel by inject()
    private val permissionHelper: PermissionsManager by inject()
    private val sessionState: GroupManager by inject()
    private val voiceManager: VoiceManager by inject()
    /**
     * Unlike the Koin-injected collaborators above, this view model is scoped to this fragment
     * through the viewModels delegate.
     */
    private val viewModel: AccountViewModel by viewModels()

    private lateinit var binding: VideoControlBinding

    private var isAudioMuted: Boolean = false
    /**
     * Set from the arguments in onCreate; updateButtonsState uses it to choose the camera icon and
     * to show or hide the local preview.
     */
    private var isFrontCamera: Boolean = true
    /**
     * Shared by animateHeader, which always sets it to true, and toggleHeader, which reads it to
     * decide between collapsing and expanding.
     */
    private var isHeaderExpanded: Boolean = true
    private var isDarkTheme: Boolean = false
    /**
     * True only between onResume and onPause; onVideoMuteToggled checks it so the preview is not
     * restarted while the screen is hidden.
     */
    private var isVisibleOnScreen: Boolean = false
    /**
     * May stay null when no argument is supplied; the lookups below receive it as is.
     */
    var contactId: String? = null
    /**
     * Decides whether the active-call button can appear, both in onCreateView and in onResume.
     */
    private var canShowBanner: Boolean = false

    /**
     * All four launchers are registered as field initializers, because registerForActivityResult
     * has to run before the fragment is started. The integer argument of PermissionResultHandler
     * tells the four handlers apart. The camera pair is used by onCameraPermissionDenied and the
     * audio pair by onMicPermissionDenied.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 0))
    private val audioPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultHandler(this, 1))
    private val cameraIntentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultHandler(this, 2))
    private val audioIntentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultHandler(this, 3))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments are missing, contactId stays null and isFrontCamera stays true. With
        // isIncomingVideo set to true, isFrontCamera becomes false, so updateButtonsState hides
        // the local preview.
        arguments?.apply {
            contactId = getString("KEY_VIDEO_CONTACT_ID")
            isFrontCamera = !getBoolean("isIncomingVideo", false)
        }

        resources.configuration?.let {
            // Masks uiMode to its night bits so that other configuration flags do not affect the
            // comparison.
            isDarkTheme = (it.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        // Replaces the default back handling with a navigation-graph up step; the callback is
        // bound to this fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            this@MainVideoScreen.findNavController().navigateUp()
        }
    }

    /**
     * Passes both the permission launcher and the settings-intent launcher, so PermissionsManager
     * can choose how to ask for RECORD_AUDIO again.
     */
    override fun onMicPermissionDenied() {
        permissionHelper.requestPermission(
            Manifest.permission.RECORD_AUDIO,
            activity,
            audioPermissionLauncher,
            audioIntentLauncher
        )
    }

    /**
     * Works out whether the PTT button may be pressed. The checks are tried in order and the first
     * true one disables it. For example, if the user is connected, the contact is not muted, there
     * is no emergency and nothing is busy, but a session is active with contact B while contactId
     * is A, then isBlocked is true and PTT is disabled.
     */
    fun updatePttEnabled() {
        val connStatus = viewModel.getConnectivity()?.value as? Connectivity
        val isConnected = connStatus == Connectivity.Connected
        val presence = viewModel.getMyPresence()?.value as? Presence
        val isEmergency = presence?.isEmergency == true
        val emergencyId = (viewModel.getAccount()?.value as? Account)?.emergencyContact?.id
        // emergencyId can be null when the account has no emergency contact; in that case the
        // result depends only on what getContact returns.
        val isEmergencyContactUser = contactRepository.getContact(emergencyId) is User
        val isBlocked = sessionState.isInSession() && sessionState.getSessionContactId() != contactId
        val contact = contactRepository.getContact(contactId)
        // An unknown contact counts as PTT-muted, so PTT is disabled when the contact cannot be
        // found.
        val mutePtt = contact?.isMutePtt ?: true
        val isContactPttBlocked = contactRepository.isPttBlocked(contactId)
        // Reaches this final branch only when every earlier check is false; a null from
        // isPttBlocked counts as not blocked.
        val shouldDisable = if (contactId.isNullOrEmpty()) {
            true
        } else if (!isConnected) {
            true
        } else if (mutePtt) {
            true
        } else if (isEmergency && isEmergencyContactUser) {
            true
        } else if (isEmergency && !emergencyId.isNullOrEmpty() && !TextUtils.equals(emergencyId, contactId)) {
            true
        } else if (voipViewModel.isBusy()) {
            true
        } else if (isBlocked) {
            true
        } else isContactPttBlocked == true

        binding.pttButton.enablePtt = !shouldDisable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VideoControlBinding.inflate(inflater, container, false)

        // Every observer is bound to viewLifecycleOwner, so each one is removed when the view is
        // destroyed rather than when the fragment is.
        viewModel.getCallState()?.observe(viewLifecycleOwner, ObserverHandler(this, 0))
        viewModel.getContactTransmissionChangeEvent()?.observe(viewLifecycleOwner, ObserverHandler(this, 1))
        viewModel.getContactsChangedEvent()?.observe(viewLifecycleOwner, ObserverHandler(this, 2))
        viewModel.getMyPresence()?.observe(viewLifecycleOwner, ObserverHandler(this, 3))
        viewModel.getContactsChangedEvent()?.observe(viewLifecycleOwner, ObserverHandler(this, 4))
        viewModel.getContactTransmissionChangeEvent()?.observe(viewLifecycleOwner, ObserverHandler(this, 5))
        viewModel.getAccount()?.observe(viewLifecycleOwner, ObserverHandler(this, 6))
        viewModel.getFocusContactId()?.observe(viewLifecycleOwner, ObserverHandler(this, 7))
        viewModel.getMessageUpdates()?.observe(viewLifecycleOwner, ObserverHandler(this, 8))
        viewModel.getServiceStateEvent()
            ?.observe(viewLifecycleOwner, ObserverHandler(this, 9))

        // Wires each child control back to this fragment, which handles their callbacks further
        // down.
        binding.videoButtonsPanel.videoControlsPanelListener = this
        binding.previewVideoControl.previewVideoControlListener = this
        binding.incomingVideoControl.incomingVideoControlListener = this
        binding.pttButton.pttButtonListener = this
        binding.messagesBanner.messagesBannerListener = this
        binding.activeCallButton.setOnClickListener(OnClickHandler(this, 0))
        binding.root.setOnClickListener(OnClickHandler(this, 1))
        binding.ACProfile.backButton.setOnClickListener(OnClickHandler(this, 2))
        binding.ACProfile.actionIcon.visibility = View.GONE
        val contact = contactRepository.getContact(contactId)
        binding.titleText.text = contact?.displayName
        ViewUtils.mirrorForRtl(binding.ACProfile.role)
        binding.activeCallButton.visibility = if (canShowBanner) View.VISIBLE else View.GONE
        // Must run after binding is inflated, since it writes to four of its views.
        updateButtonsState()
        binding.pttButton.setPttToContactId(contactId)
        binding.videoButtonsPanel.isAudioMute = voipViewModel.isAudioMuted(contactId)
        binding.videoButtonsPanel.setSpeakerMode(voiceManager.currentlyUsedAudioSource)
        // Receives the audio source chosen in the VolumeDialog opened by onVolumeClicked. The
        // dialog is shown on childFragmentManager, and the value arrives as a Serializable stored
        // under its own key.
        childFragmentManager.setFragmentResultListener(VolumeDialog.AUDIO_SOURCE, viewLifecycleOwner) { key, result ->
            binding.videoButtonsPanel.setSpeakerMode(result.getSerializable(key) as AudioSource?)
        }
        // Starts the button in the SDK's current PTT state for this contact, while the banner
        // starts out cleared with PttState.None.
        binding.pttButton.setPttState(voipViewModel.sdk.voipService.getPttState(contactId, null))
        binding.messagesBanner.setPttState(null, PttState.None, false, null, false)
        // The header is styled only when the contact exists and the fragment is attached to a
        // context.
        contactRepository.getContact(contactId)?.let { contact ->
            context?.let { ctx ->
                val bgColor = ContextCompat.getColor(ctx, if (isDarkTheme) R.color.bg_elevation else R.color.foreground100)
                // An alpha of 123 out of 255 makes the header background roughly 48 percent opaque
                // over the video.
                binding.headerContainer.setBackgroundColor(ColorUtils.setAlphaComponent(bgColor, 123))
                val letterAvatar = binding.ACProfile
                letterAvatar.nameText.text = contact.displayName
                letterAvatar.departmentText.visibility =
                    if (contact.department.isNullOrEmpty()) View.GONE else View.VISIBLE
                letterAvatar.departmentText.text = contact.department
                letterAvatar.PHImageContainer.setUser(contact.id, null, null)
                letterAvatar.PHImageContainer.hideBorder()

                binding.dndIndicator.visibility = if ((contact as? User)?.presence?.isDND == true) View.VISIBLE else View.GONE
                letterAvatar.profileLayout.visibility = View.VISIBLE
                letterAvatar.profileLayout.background = null
                letterAvatar.nameText.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                letterAvatar.departmentText.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                letterAvatar.backButton.setImageResource(R.drawable.ic_arrow_back)
                letterAvatar.backButton.setColorFilter(ContextCompat.getColor(ctx, R.color.white))
                // Called with false, so the header is pinned into place at once, with a
                // zero-duration transition.
                animateHeader(false)
                if (contact.color != null) {
                    binding.ACProfile.role.visibility = View.VISIBLE
                    // contact.color must be a string that Color.parseColor accepts, such as
                    // #RRGGBB.
                    binding.ACProfile.role.setColorFilter(Color.parseColor(contact.color))
                } else {
                    binding.ACProfile.role.visibility = View.GONE
                }
            }
        }

        // Runs even when contactId is null, because let is called without a safe-call operator.
        contactId.let { id ->
            binding.avatar.setUser(id, null, null)
            binding.avatar.setPresence(null)
        }

        // The screen animates its bounds over 500 ms when entering and returns with no animation.
        enterTransition = ChangeBounds().apply { duration = 500L }
        returnTransition = ChangeBounds().apply { duration = 0L }
        binding.setUserViewModel(dataBindingListener)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The SIP service resumes only when all required permissions are granted; the PTT state is
        // refreshed either way.
        if (permissionHelper.hasRequiredPermissions()) {
            voipViewModel.sdk.sipService.resume()
        }
        updatePttEnabled()
        // The preview starts only if it is not already running for this contact, and only once the
        // texture is available (see previewTexture).
        if (!voipViewModel.isPreviewStarted(contactId)) {
            previewTexture()
        }
        val sipStarted = voipViewModel.isIncomingVideoStarted(contactId)
        if (sipStarted) {
            binding.videoPlaceholder?.visibility = View.GONE
            showIncomingVideo(contactId)
        } else {
            binding.videoPlaceholder?.visibility = View.VISIBLE
        }
        if (voipViewModel.isRecording(contactId)) {
            binding.previewVideoControl.setRecording(true)
        }
        if (canShowBanner) {
            // The active-call button is hidden when this screen already belongs to the contact of
            // the active video call.
            val isCurrentContact = TextUtils.equals(contactId, voipViewModel.getActiveVideoContactId())
            binding.activeCallButton.visibility = if (isCurrentContact) View.GONE else View.VISIBLE
        }
        // Shows whichever contact is transmitting right now, which need not be contactId, as long
        // as that transmission type is active.
        val receiving = voipViewModel.getActiveTransmission(voipViewModel.getTransmittingContactId())
        if (receiving != null && TransmissionType.isActive(receiving.getIncomingTransmissionType())) {
            val sender = contactRepository.getContact(voipViewModel.getTransmittingContactId())
            val transmission = voipViewModel.getActiveTransmission(voipViewModel.getTransmittingContactId())
            binding.messagesBanner.setActiveTransmission(sender, transmission)
        }
        // Reads the mute flag from PlaybackController again, because the mic may have been toggled
        // while the screen was paused.
        isAudioMuted = voipViewModel.isAudioMuted(contactId)
        binding.previewVideoControl.setAudioIsMute(isAudioMuted)
        binding.videoButtonsPanel.isAudioMute = isAudioMuted
        isVisibleOnScreen = true
        // Re-applies the tinted status bar, because onPause resets it to the plain elevation
        // color.
        if (isHeaderExpanded && activity != null) {
            activity?.window?.statusBarColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(activity as Context, if (isDarkTheme) R.color.bg_elevation else R.color.foreground100),
                123
            )
        }
        // Restore the preview position saved in onPause
        binding.previewVideoControl.layoutParams =
            (binding.previewVideoControl.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = ConstraintSetHolder.topMargin
                bottomMargin = ConstraintSetHolder.bottomMargin
                marginStart = ConstraintSetHolder.startMargin
                marginEnd = ConstraintSetHolder.endMargin
            }
    }

    /**
     * Releases the camera and the incoming stream whenever the screen leaves the foreground;
     * onResume sets both up again.
     */
    override fun onPause() {
        super.onPause()
        voipViewModel.stopPreview()
        voipViewModel.detachIncomingVideo(contactId)
        binding.incomingVideoControl.visibility = View.GONE
        isVisibleOnScreen = false
        activity?.window?.statusBarColor = ContextCompat.getColor(activity as Context, R.color.bg_elevation)
        (binding.previewVideoControl.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
            with(ConstraintSetHolder) {
                topMargin = lp.topMargin
                startMargin = lp.marginStart
                endMargin = lp.marginEnd
                bottomMargin = lp.bottomMargin
            }
        }
    }

    /**
     * Starts the local preview only when the TextureView surface already exists; if it does not,
     * nothing happens here, and a later onResume or onVideoMuteToggled tries again.
     */
    private fun previewTexture() {
        if (binding.previewVideoControl.textureView.isAvailable) {
            val textureView = binding.previewVideoControl.textureView
            voipViewModel.sdk.voipService.startPreview(textureView)
        }
    }

    /**
     * The incoming control is made visible as soon as the SDK reports incoming video, but the
     * stream is attached only once its texture surface is available.
     */
    private fun showIncomingVideo(callId: String?) {
        voipViewModel.getIncomingVideo(callId)?.let {
            binding.incomingVideoControl.visibility = View.VISIBLE
            if (binding.incomingVideoControl.textureView.isAvailable) {
                voipViewModel.attachIncomingVideo(callId, binding.incomingVideoControl.textureView)
            }
        }
    }

    /**
     * A single flag drives four views: the PTT mode, the camera icon, the preview visibility and
     * the panel colors.
     */
    private fun updateButtonsState() {
        val isFront = isFrontCamera
        binding.pttButton.setPtvMode(isFront, true)
        binding.cameraStateIcon.setImageResource(if (isFront) R.drawable.ic_camera_flip else R.drawable.ic_video_off)
        binding.previewVideoControl.visibility = if (isFront) View.VISIBLE else View.GONE
        binding.videoButtonsPanel.setPtvButtonsColor(isFront)
    }

    /**
     * Shows the header by clearing its bottom constraint and tying its top to the parent's top. A
     * value of true for isExpand animates this over 250 ms, while false applies it at once. It
     * always marks the header as expanded and re-tints the status bar to match it.
     */
    private fun animateHeader(isExpand: Boolean) {
        activity?.window?.statusBarColor = ColorUtils.setAlphaComponent(
            ContextCompat.getColor(activity as Context, if (isDarkTheme) R.color.bg_elevation else R.color.foreground100),
            123
        )
        val layout = ConstraintSet().apply {
            clone(binding.videoLayout)
            clear(R.id.header_container, ConstraintSet.BOTTOM)
            connect(R.id.header_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            setVisibility(R.id.header_container, ConstraintSet.VISIBLE)
        }
        TransitionManager.beginDelayedTransition(binding.videoLayout, ChangeBounds().apply {
            duration = (if (isExpand) 250L else 0L)
        })
        layout.applyTo(binding.videoLayout)
        isHeaderExpanded = true
    }

    /**
     * Asks the voip service for video with the given contact, passing true, and reports whether an
     * id was supplied.
     */
    override fun onRejectIncoming(toContactId: String): Boolean {
        toContactId?.let {
            voipViewModel.sdk.voipService?.requestVideo(it, true)
        }
        return toContactId != null
    }

    /**
     * These listener methods are required by the implemented interfaces and do nothing on this
     * screen.
     */
    override fun onEmergencyContactClick(previousId: String) {
    }

    override fun onPttOpened(userId: String?) {
    }

    override fun onScanClicked(message: String?) {
    }

    override fun onIncidentClicked(callId: String?) {
    }

    /**
     * Makes the clicked contact the active one, passing false as the second argument.
     */
    override fun onContactClick(contactId: String) {
        viewModel.setActiveContact(contactId, false)
    }

    override fun onSendMessageClicked() {
    }

    /**
     * Switches to the camera opposite to the one the voip service currently reports. For example,
     * if isFrontCamera is true, isFront becomes false and every step below targets the back
     * camera.
     */
    override fun onVideoFlipClicked() {
        val id = contactId
        val isFront = !voipViewModel.sdk.voipService.isFrontCamera
        val textureView = binding.previewVideoControl.textureView
        val voipService = voipViewModel.sdk.voipService
        var switched = false
        // A local capture that is running is stopped and restarted on the same preview texture
        // with the new camera. The restart is synchronized on the capturer to keep other users of
        // the same object out.
        if (voipService.previewTextureView != null) {
            val capturer = voipService.cameraCapturer
            if (capturer.isCapturing) {
                capturer.stopCapture()
                val textureCapturer = voipService.cameraCapturer
                val previewTexture = voipService.previewTextureView
                synchronized(textureCapturer) {
                    textureCapturer.isPaused = false
                    textureCapturer.startCapture(previewTexture, isFront)
                }
            }
        }
        val streamer = voipService.videoStreamer
        // The peer-connection camera switch runs on a new thread, so the click handler does not
        // block on it.
        if (streamer.peerConnection != null) {
            Thread(CameraSwitchTask(streamer, 2, isFront)).start()
        }
        voipService.isFrontCamera = isFront
        // The switch is passed to the SIP call only for a connected video session whose call is
        // known to the SIP manager, and it runs on the SIP thread.
        val session = voipService.findSession(id, MediaType.Video, false)
        if (session != null) {
            val call = session.call
            if (call != null) {
                if (call.callState == CallState.Connected) {
                    val callId = call.callId
                    val sipManager = session.callController.sipManager
                    if (sipManager != null) {
                        Logger.log("bk.j", "switchCamera callId" + callId + " isFront " + isFront)
                        val sipCall = sipManager.calls[callId]
                        if (sipCall != null) {
                            // switched becomes true only when runOnSipThread returns exactly true;
                            // null or false leave it false.
                            switched = true == SipService.runOnSipThread(
                                SipCallTask(sipManager, sipCall, isFront, textureView, 3)
                            )
                        }
                    }
                }
                if (switched) {
                    voipService.isFrontCamera = isFront
                }
            }
        }
    }

    /**
     * Drops the incoming stream and hides its view; onResume or onCameraSwitched attach it again.
     */
    override fun onMuteToggled() {
        voipViewModel.detachIncomingVideo(contactId)
        binding.incomingVideoControl.visibility = View.GONE
    }

    override fun onVolumeClicked() {
        VolumeDialog().show(childFragmentManager, "VolumeDialog")
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a UnifiedContactActivity already in the task and closes the
     * activities above it.
     */
    override fun onChatClicked() {
        val intent = Intent(context, UnifiedContactActivity::class.java)
            .apply {
                putExtra("contactId", contactId)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        startActivity(intent)
    }

    /**
     * Mutes the mic on the contact's video session when one exists, both on the session and
     * through its call controller. The local flag and both controls are updated even when there is
     * no session.
     */
    override fun onMuteMicClicked() {
        val voipService = voipViewModel.sdk.voipService
        if (!TextUtils.isEmpty(contactId)) {
            val call = voipService.findSession(contactId, MediaType.Video, false)
            if (call != null) {
                call.isMicMuted = true
                call.callController.setMicMute(call.call.callId, true)
            }
        }
        isAudioMuted = true
        binding.videoButtonsPanel.isAudioMute = isAudioMuted
        binding.previewVideoControl.setAudioIsMute(isAudioMuted)
    }

    /**
     * Mirrors onMuteMicClicked and sets the same state to false.
     */
    override fun onUnmuteMicClicked() {
        val voipService = voipViewModel.sdk.voipService
        if (!TextUtils.isEmpty(contactId)) {
            val call = voipService.findSession(contactId, MediaType.Video, false)
            if (call != null) {
                call.isMicMuted = false
                call.callController.setMicMute(call.call.callId, false)
            }
        }
        isAudioMuted = false
        binding.videoButtonsPanel.isAudioMute = isAudioMuted
        binding.previewVideoControl.setAudioIsMute(isAudioMuted)
    }

    /**
     * Both preview taps and video taps toggle the header.
     */
    override fun onPreviewTapped() {
        toggleHeader()
    }

    override fun onVideoTapped() {
        toggleHeader()
    }

    override fun onCameraSwitched() {
        showIncomingVideo(contactId)
    }

    override fun onCallEnded() {
    }

    /**
     * The preview is stopped only when camera permission is held.
     */
    override fun onRecordToggled() {
        if (permissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            voipViewModel.stopPreview()
        }
    }

    /**
     * Restarts the preview after a video mute toggle, but only with camera permission, while the
     * screen is visible and when it is not already running.
     */
    override fun onVideoMuteToggled() {
        if (permissionHelper.hasPermission(Manifest.permission.CAMERA) && isVisibleOnScreen) {
            if (!voipViewModel.isPreviewStarted(contactId)) {
                previewTexture()
            }
        }
    }

    /**
     * When the lock is engaged and no video call is active, video to this contact starts through
     * speakVideo.
     */
    override fun onLockChanged(v: Boolean) {
        if (v && voipViewModel.getActiveVideoContactId() == null) {
            voipViewModel.sdk.voipService.speakVideo(contactId)
        }
    }

    /**
     * Collapsing ties the header's bottom to the parent's top, so it slides up and out of view
     * over 250 ms; HeaderTransitionListener is told about the transition. Expanding is left to
     * animateHeader.
     */
    private fun toggleHeader() {
        if (isHeaderExpanded) {
            val layout = ConstraintSet().apply {
                clone(binding.videoLayout)
                clear(R.id.header_container, ConstraintSet.TOP)
                connect(R.id.header_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }
            val transition = ChangeBounds().apply {
                duration = 250L
            }
            transition.addListener(HeaderTransitionListener(this))
            TransitionManager.beginDelayedTransition(binding.videoLayout, transition)
            layout.applyTo(binding.videoLayout)
            isHeaderExpanded = false
        } else {
            animateHeader(true)
        }
    }

    /**
     * Asks for the camera permissions again through PermissionsManager, passing the camera
     * launcher pair.
     */
    override fun onCameraPermissionDenied() {
        permissionHelper.requestVideoPermissions(
            activity,
            cameraPermissionLauncher,
            cameraIntentLauncher
        )
    }

    companion object {
        /**
         * Finds the video navigation host in the given manager and returns the first fragment it
         * holds; returns null when the host is not in that manager.
         */
        fun findVideoFragment(fragmentManager: FragmentManager): Fragment? {
            val childFragment = fragmentManager.findFragmentById(R.id.nav_video_host_fragment)
            if (childFragment != null) {
                val videoFragment = childFragment.childFragmentManager.fragments
                return videoFragment[0]
            }
            return null
        }
    }
}
