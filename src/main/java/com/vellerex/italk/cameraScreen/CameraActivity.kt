/*
 * Shows the live video of one camera contact under a profile header that can slide between the top
 * and bottom of the container. onCreate reads the contact id from the intent, asks the injected
 * PlaybackController to prepare that camera, fills the header and subscribes to view model
 * streams. The IncomingVideoControl callbacks then attach or release the stream and switch between
 * the connecting, playing and unavailable views. contactId and retryJob are shared by these
 * callbacks, and onDestroy cancels any pending retry and turns video off. Active transmissions
 * from other contacts raise a notification that opens the matching contact screen.
 */
package com.vellerex.italk.cameraScreen

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.controls.IncomingVideoControl
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.contacts.Camera
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.sip.MediaType
import com.vellerex.italk.databinding.ActivityCameraContactBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import dialogs.DialogUtils
import n9.ContactRepository
import managers.GroupManager
import managers.PlaybackController
import wi.ConnectivityState
import org.koin.android.ext.android.inject
import com.vellerex.italk.gui.managers.SettingsManager as SettingsRepository
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import ba.AccountViewModel

class CameraActivity : BaseActivity(), IncomingVideoControl.Listener {
    private val tag = "CameraActivity"
    private lateinit var binding: ActivityCameraContactBinding

    /**
     * Read from the "contactId" extra and may stay null; every later call passes it on unchanged.
     */
    private var contactId: String? = null
    /**
     * Makes sure the not-found dialog is shown at most once, however often the cameras stream
     * emits.
     */
    private var camerasRequested = false
    /**
     * Kept from creation time so the not-found dialog can still show a name after the contact has
     * been deleted.
     */
    private var camera: Camera? = null
    /**
     * At most one delayed reattach is pending, because it is cancelled before a new one starts and
     * in onDestroy.
     */
    private var retryJob: Job? = null

    private val contactStore: ContactRepository by inject()

    private val callService: PlaybackController by inject()

    private val cameraSettings: ConnectivityState by inject()

    /**
     * True means the header is pinned to the top, as animateProfile(true) sets it. Starting at
     * true makes the first tap move the header to the bottom.
     */
    private var profileExpanded = true

    private val permissions: GroupManager by inject()

    private val textStyleHelper: ThemeColorsHelper by inject()

    private val settingsRepository: SettingsRepository by inject()

    private val themeColors: ThemeColorsHelper by inject()

    private val viewModel: AccountViewModel by viewModels()

    companion object {
        const val INITIAL_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCameraContactBinding.inflate(layoutInflater)

        if (intent != null) {
            contactId = intent.getStringExtra("contactId")
            camera = contactStore.getContact(contactId) as? Camera
        }
        setContentView(binding.root)

        // Runs even when no contactId was supplied.
        callService.prepareCamera(contactId)

        (contactStore.getContact(contactId) as? Camera)?.let { cam ->
            binding.ACMProfile.PHImageContainer.setUser(cam.getId(), null, null)
            binding.ACMProfile.PHImageContainer.refresh()
            binding.ACMProfile.PHStatus.visibility = View.GONE

            binding.ACMProfile.PHName.text = cam.getDisplayName()
            binding.ACMProfile.PHMenu.visibility = View.GONE
        }

        binding.incomingVideo.incomingVideoControlListener = this
        binding.ACMProfile.PHArrowBack.setOnClickListener {
            // Video for this contact is disabled before leaving, the same call that onDestroy
            // makes.
            callService.sdk.getVoipService()?.setMediaEnabled(contactId, MediaType.Video, false)
            onBackPressed()
        }

        viewModel.getContactTransmissionChangeEvent()?.observe(this) { event ->
            Logger.debug(tag, "observe: getContactTransmissionChangeEvent()")
            // Only active transmissions can produce a notification; other events are ignored.
            if (TransmissionType.isActive(event.transmissionType)) {
                // Skip when the video screen already shows this sender
                if (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen) {
                    val fragment = MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen
                    if (TextUtils.equals(event.contactId, fragment.contactId)) {
                        return@observe
                    }
                }
                // Tapping the notification goes through openContact, which picks the screen from
                // the contact's type.
                showTransmissionNotification(
                    transmission = event,
                    contact = contactStore.getContact(event.contactId),
                    initiator = contactStore.getContact(event.activeContactId),
                    onClick = { id -> openContact(id) }
                )
            }
        }

        viewModel.getCameras()?.observe(this) {
            Logger.debug(tag, "observe: getCameras()")
            // The camera was removed from the contacts
            if (!camerasRequested && contactStore.getContact(contactId) == null) {
                camerasRequested = true
                DialogUtils.showContactNotFoundDialog(this, camera?.getDisplayName()) { finish() }
            }
        }

        viewModel.getCallState()?.observe(this) {

        }

        viewModel.getMonitoringModeEnabled()?.observe(this) { caller -> }
        viewModel.getCallState()?.observe(this) { caller -> }
        viewModel.getConnectivity()?.observe(this) { caller -> }
    }

    /**
     * Camera contacts get another CameraActivity, with the camera prepared first. Any other
     * result, including a failed lookup, opens UnifiedContactActivity.
     */
    private fun openContact(id: String?) {
        if (contactStore.getContact(id) is Camera) {
            val intent = Intent(this, CameraActivity::class.java)
            intent.putExtra("contactId", id)
            callService.prepareCamera(id)
            startActivity(intent)
        } else {
            val intent = Intent(this, UnifiedContactActivity::class.java)
            intent.putExtra("contactId", id)
            startActivity(intent)
        }
    }

    override fun onVideoTapped() {
        if (profileExpanded) {
            animateProfile(false)
        } else {
            animateProfile(true)
        }
    }

    /**
     * Cloning the current constraints keeps everything except the header's vertical anchor.
     * Expanded clears its bottom constraint and ties its top to the container top; collapsed does
     * the reverse. beginDelayedTransition must come before applyTo so the change animates over 500
     * ms instead of jumping.
     */
    private fun animateProfile(expanded: Boolean) {
        val set = ConstraintSet()
        set.clone(binding.cameraContainer)
        set.clear(R.id.ACM_profile, if (expanded) {
            ConstraintSet.BOTTOM
        } else {
            ConstraintSet.TOP
        })
        set.connect(R.id.ACM_profile, if (expanded) {
            ConstraintSet.TOP
        } else {
            ConstraintSet.BOTTOM
        }, binding.cameraContainer.id, if (expanded) {
            ConstraintSet.TOP
        } else {
            ConstraintSet.BOTTOM
        })
        val transition = AutoTransition().apply {
            setDuration(500L)
        }
        TransitionManager.beginDelayedTransition(binding.cameraContainer, transition)
        set.applyTo(binding.cameraContainer)
        profileExpanded = expanded
    }

    /**
     * Releases the camera and shows the unavailable text; the video view's own visibility is left
     * as it was.
     */
    override fun onMuteToggled() {
        callService.releaseCamera(contactId)
        binding.connectingProgress.visibility = View.GONE
        binding.connectingText.visibility = View.GONE
        binding.unavailableText.visibility = View.VISIBLE
    }

    override fun onCameraSwitched() {
        // When attaching fails, one retry follows after 2000 ms and re-prepares the camera first.
        // For example, fail then succeed shows the video; fail twice leaves the connecting views
        // up with the video hidden. No third attempt is made.
        var connected = callService.attachVideo(contactId, binding.incomingVideo.textureView)
        if (!connected) {
            // Retry once after a short delay
            retryJob?.cancel()
            // Runs on the main dispatcher because the retry updates views.
            retryJob = GlobalScope.launch(Dispatchers.Main) {
                delay(2000L)
                callService.prepareCamera(contactId)
                connected = callService.attachVideo(contactId, binding.incomingVideo.textureView)
                setControlsVisible(connected)
            }
        } else {
            setControlsVisible(true)
        }
    }

    override fun onCallEnded() {
    }

    /**
     * True shows only the video; false shows the connecting spinner and text. The unavailable text
     * is hidden either way.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            binding.connectingProgress.visibility = View.GONE
            binding.connectingText.visibility = View.GONE
            binding.incomingVideo.visibility = View.VISIBLE
            binding.unavailableText.visibility = View.GONE
        } else {
            binding.connectingProgress.visibility = View.VISIBLE
            binding.connectingText.visibility = View.VISIBLE
            binding.incomingVideo.visibility = View.GONE
            binding.unavailableText.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // The retry is cancelled first so it cannot attach video after the media has been
        // disabled.
        retryJob?.cancel()
        retryJob = null
        callService.sdk.getVoipService()?.setMediaEnabled(contactId, MediaType.Video, false)

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Any transmission notification is removed whenever the screen leaves the foreground.
        dismissTransmissionNotification()
    }

    override fun onResume() {
        super.onResume()

        Logger.debug(tag, "onResume()")
    }
}
