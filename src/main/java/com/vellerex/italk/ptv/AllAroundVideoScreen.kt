/*
 * Shows a call's local camera preview and the remote contact's incoming video in two draggable
 * controls over a bottom bar, driving the video through the injected PlaybackController. onResume
 * reads the call state, starts the preview, attaches incoming video and restores control margins
 * from class-level fields on CameraViewModel. onPause stops and detaches the video and writes
 * those margins back, so positions outlive this fragment, with separate portrait and landscape
 * sets for the incoming control. Drag callbacks slide a drop area in and out and toggle
 * controlsHidden when a control overlaps the bottom bar; releasing a control there hides it. Taps
 * open a full video screen.
 */
package com.vellerex.italk.ptv

import ba.AccountViewModel
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.vellerex.italk.databinding.VideoControl2Binding
import camera.CameraViewModel
import com.vellerex.italk.R
import com.vellerex.italk.controls.IncomingVideoControl
import com.vellerex.italk.controls.PreviewVideoControl
import draggable.DraggableControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import com.vellerex.italk.common.PermissionsManager
import managers.PlaybackController
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import z9.ViewUtils

class AllAroundVideoScreen : Fragment(),
    PreviewVideoControl.Listener,
    IncomingVideoControl.Listener, DraggableControl.Listener {
    private lateinit var binding: VideoControl2Binding

    private val callViewModel: PlaybackController by inject()
    private val mediaViewModel: ThemeColorsHelper by inject()
    private val permissionChecker: PermissionsManager by inject()
    private val videoViewModel: AccountViewModel by viewModels()
    private val cameraViewModel: CameraViewModel by activityViewModels()

    /**
     * Set true only at the end of onResume and false in onPause; the mute, camera and record
     * callbacks do nothing while it is false, so they cannot touch texture views of a paused
     * screen.
     */
    private var isResumed = false
    /**
     * Remote contact whose incoming video this screen attaches, detaches, closes and opens full
     * screen; it is refreshed from the controller on each resume.
     */
    private var currentContactId: String? = null
    /**
     * Assigned only in onResume when the local contact is recording; otherwise it keeps its
     * previous value, null on a fresh instance.
     */
    private var recordingContactId: String? = null
    /**
     * True while a dragged control overlaps the bottom bar region; it picks the bar colour and
     * decides whether a released control is hidden.
     */
    private var controlsHidden = false

    /**
     * Does nothing when the texture surface is not yet available; nothing here retries, so the
     * preview starts only on a later resume or mute-toggle event.
     */
    private fun startPreview() {
        if (binding.previewControl.textureView.isAvailable) {
            callViewModel.sdk.voipService.startPreview(binding.previewControl.textureView)
        }
    }

    /**
     * Shows and attaches the remote video when the controller has one for the remote contact,
     * otherwise hides the control and detaches it, so visibility always follows the controller's
     * state.
     */
    private fun showIncomingVideo() {
        if (callViewModel.getIncomingVideo(callViewModel.remoteContactId()) != null) {
            binding.incomingControl.visibility = View.VISIBLE
            currentContactId = callViewModel.remoteContactId()
            // The control becomes visible and currentContactId is updated even when attaching is
            // skipped because the surface is not ready.
            if (binding.incomingControl.textureView.isAvailable) {
                callViewModel.attachIncomingVideo(
                    callViewModel.remoteContactId(),
                    binding.incomingControl.textureView
                )
            }
        } else {
            binding.incomingControl.visibility = View.GONE
            callViewModel.detachIncomingVideo(callViewModel.remoteContactId())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VideoControl2Binding.inflate(inflater, container, false)
        binding.previewControl.previewVideoControlListener = this
        binding.incomingControl.incomingVideoControlListener = this

        binding.incomingControl.setDraggableControlListener(this)
        binding.previewControl.setDraggableControlListener(this)

        // Each change of the selected contact id opens the full incoming video screen.
        videoViewModel.getSelectedContactId()?.observe(viewLifecycleOwner) {
            onVideoTapped()
        }

        // This event and the identical registration below both fire on each transmission change,
        // running the preview check and the incoming video refresh.
        videoViewModel.getContactTransmissionChangeEvent()?.observe(viewLifecycleOwner) {
            onVideoMuteToggled()
        }

        videoViewModel.getContactTransmissionChangeEvent()?.observe(viewLifecycleOwner) {
            onCameraSwitched()
        }

        // A layout reset closes the current remote contact's video.
        cameraViewModel.layoutReset.observe(viewLifecycleOwner) {
            onCallEnded()
        }

        binding.mediaViewModel = mediaViewModel

        return binding.root
    }

    /**
     * Portrait only: true pins the constraintLayout_dragAndDrop view's bottom to the parent bottom
     * so it slides into view; false pins its top to the parent bottom, pushing it below the
     * visible area.
     */
    private fun animateDragAndDrop(showPreviewControl: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.dragAndDropLayout)
        constraintSet.constrainWidth(R.id.constraintLayout_dragAndDrop, ConstraintLayout.LayoutParams.MATCH_PARENT)

        if (showPreviewControl) {
            constraintSet.connect(
                R.id.constraintLayout_dragAndDrop,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            constraintSet.clear(R.id.constraintLayout_dragAndDrop, ConstraintSet.TOP)
        } else {
            constraintSet.connect(
                R.id.constraintLayout_dragAndDrop,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            constraintSet.clear(
                R.id.constraintLayout_dragAndDrop,
                ConstraintSet.BOTTOM
            )
        }

        val autoTransition = AutoTransition()
        // 250 ms; onPreviewTapped waits the same 250 ms before hiding a dropped control, so the
        // hide lands after the slide-out.
        autoTransition.duration = 250
        // Must come before applyTo so the constraint change is animated instead of jumping.
        TransitionManager.beginDelayedTransition(binding.dragAndDropLayout, autoTransition)
        constraintSet.applyTo(binding.dragAndDropLayout)
    }

    override fun onVideoMuteToggled() {
        // Starts the preview only with camera permission, while resumed, when recordingContactId
        // is recording and local video is not muted.
        if (permissionChecker.hasPermission(Manifest.permission.CAMERA) && isResumed) {
            if (callViewModel.isRecording(recordingContactId) && !callViewModel.isVideoMuted(callViewModel.localContactId())) {
                startPreview()
            }
        }
    }

    override fun onMuteToggled() {
        if (isResumed) {
            callViewModel.detachIncomingVideo(currentContactId)
        }
    }

    override fun onCameraSwitched() {
        if (isResumed) {
            showIncomingVideo()
        }
    }

    /**
     * A null contact id makes this a no-op; the incoming control is the shared element under the
     * name "animationX" for both preview and incoming taps.
     */
    private fun openNewVideoScreen(contactId: String?, isIncomingVideo: Boolean) {
        if (contactId != null) {
            val extras = FragmentNavigatorExtras(
                binding.incomingControl to "animationX"
            )

            val bundle = Bundle()
            bundle.putSerializable("KEY_VIDEO_CONTACT_ID", contactId)
            bundle.putBoolean("isIncomingVideo", isIncomingVideo)
            findNavController().navigate(
                R.id.action_startVideoScreen_to_newVideoScreen,
                bundle,
                null,
                extras
            )
        }
    }

    /**
     * Stores the inverse of its argument; callers pass the current field, so each call flips the
     * flag: false becomes true with close_color, true becomes false with gray.
     */
    private fun updateControlsBackground(controlsHidden: Boolean) {
        this.controlsHidden = !controlsHidden

        binding.bottomBar.setBackgroundResource(
            if (this.controlsHidden) R.color.close_color else
                R.color.gray
        )
    }

    override fun onCallEnded() {
        // Closes the stored remote contact's video whatever that id currently holds, including
        // null.
        callViewModel.closeVideo(currentContactId)
    }

    override fun onRecordToggled() {
        if (isResumed) {
            if (permissionChecker.hasPermission(Manifest.permission.CAMERA)) {
                // Stops the preview only while resumed and with camera permission.
                callViewModel.stopPreview()
            }
        }
    }

    override fun onPreviewTapped() {
        // Opens the full screen for the local contact with isIncomingVideo false.
        openNewVideoScreen(callViewModel.localContactId(), false)
    }

    override fun onDragStarted(draggableControl: DraggableControl) {
        // Landscape hides the bottom bar outright; portrait slides the drop area in.
        if (ViewUtils.isLandscape(resources)) {
            binding.bottomBar.visibility = View.GONE
        } else {
            animateDragAndDrop(true)
        }
    }

    override fun onPreviewTapped(draggableControl: DraggableControl) {
        // In landscape onDragStarted hides the bottom bar instead of animating, so the bar is
        // shown again and there is no animation to reverse.
        if (ViewUtils.isLandscape(resources)) {
            binding.bottomBar.visibility = View.VISIBLE
            return
        }

        animateDragAndDrop(false)
        // Runs on the fragment's lifecycle scope, so it is cancelled if the fragment is destroyed
        // within the 250 ms.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(250)
            // controlsHidden is read after the delay, so a control released over the bottom bar
            // region is removed from layout once the slide-out ends.
            if (controlsHidden) {
                draggableControl.visibility = View.GONE
            }
        }
    }

    override fun onVideoTapped() {
        openNewVideoScreen(currentContactId, true)
        // The flag is set even when navigation was skipped because currentContactId was null.
        videoViewModel.videoScreenOpened()?.value = true
    }

    override fun onViewDragged(draggableControl: DraggableControl) {
        // Controls without ConstraintLayout params are ignored, leaving controlsHidden unchanged.
        val params = draggableControl.layoutParams as? ConstraintLayout.LayoutParams ?: return

        if (draggableControl == binding.previewControl) {
            // Preview overlaps the bar when its bottom edge passes the bar's top: layout height
            // 1000, bar 150, preview 200, top margin 700 gives 900 > 850, so controlsHidden turns
            // true.
            if (params.topMargin + draggableControl.height > binding.dragAndDropLayout.height - binding.bottomBar.height) {
                if (!controlsHidden) {
                    updateControlsBackground(controlsHidden)
                }
                // Returning here keeps the flag set while the control stays over the bar, so the
                // reset at the end is reached only once it leaves.
                return
            }
        }

        if (draggableControl == binding.incomingControl) {
            // The incoming control counts as over the bar when its bottom margin is smaller than
            // the bar height, for example 100 < 150.
            if (params.bottomMargin < binding.bottomBar.height) {
                if (!controlsHidden) {
                    updateControlsBackground(controlsHidden)
                }
               return
            }
        }

        // Neither control overlaps, so a set flag is flipped back to false and the bar returns to
        // gray.
        if (controlsHidden) {
            updateControlsBackground(controlsHidden)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set before the checks so detach and close target the current remote contact even when no
        // incoming video has started.
        currentContactId = callViewModel.remoteContactId()
        if (callViewModel.isRecording(callViewModel.localContactId())) {
            if (!callViewModel.isVideoMuted(callViewModel.localContactId())) {
                startPreview()
            }

            // The preview control shows recording state and mute flags only when the local contact
            // records; otherwise its visibility is left as it was.
            binding.previewControl.setRecording(true)
            binding.previewControl.setVideoIsMute(callViewModel.isVideoMuted(callViewModel.localContactId()))
            binding.previewControl.setAudioIsMute(callViewModel.isAudioMuted(callViewModel.localContactId()))
            binding.previewControl.visibility = View.VISIBLE
            recordingContactId = callViewModel.localContactId()
        }

        if (callViewModel.isIncomingVideoStarted(callViewModel.remoteContactId())) {
            showIncomingVideo()
            currentContactId = callViewModel.remoteContactId()
        }

        // Set after video setup, so no callback acts on a half-prepared screen.
        isResumed = true
        val incomingParams = binding.incomingControl.layoutParams as? ConstraintLayout.LayoutParams
        incomingParams?.apply {
            if (ViewUtils.isLandscape(resources)) {
                topMargin = CameraViewModel.landscapeIncomingTopMargin
                bottomMargin = CameraViewModel.landscapeIncomingBottomMargin
                marginStart = CameraViewModel.landscapeIncomingStartMargin
                marginEnd = CameraViewModel.landscapeIncomingEndMargin
            } else {
                topMargin = CameraViewModel.incomingTopMargin
                bottomMargin = CameraViewModel.incomingBottomMargin
                marginStart = CameraViewModel.incomingStartMargin
                marginEnd = CameraViewModel.incomingEndMargin
            }
        }

        // Reassigning the params makes the view lay out again with the restored margins.
        binding.incomingControl.layoutParams = incomingParams

        // The preview shares one margin set across both orientations, unlike the incoming control.
        val params = binding.previewControl.layoutParams as? ConstraintLayout.LayoutParams
        params?.apply {
            topMargin = CameraViewModel.previewTopMargin
            bottomMargin = CameraViewModel.previewBottomMargin
            marginStart = CameraViewModel.previewStartMargin
            marginEnd = CameraViewModel.previewEndMargin
        }

        binding.previewControl.layoutParams = params
    }

    override fun onPause() {
        super.onPause()
        // Video is stopped and detached before margins are saved, so nothing renders into views
        // while the screen is not resumed.
        callViewModel.stopPreview()
        callViewModel.detachIncomingVideo(currentContactId)
        isResumed = false

        // Saving into the orientation's own set keeps the portrait and landscape positions of the
        // incoming control apart.
        if (ViewUtils.isLandscape(resources)) {
            val incomingParams =
                binding.incomingControl.layoutParams as? ConstraintLayout.LayoutParams
            incomingParams?.apply {
                CameraViewModel.landscapeIncomingTopMargin = topMargin
                CameraViewModel.landscapeIncomingStartMargin = marginStart
                CameraViewModel.landscapeIncomingEndMargin = marginEnd
                CameraViewModel.landscapeIncomingBottomMargin = bottomMargin
            }
        } else {
            val incomingParams =
                binding.incomingControl.layoutParams as? ConstraintLayout.LayoutParams
            incomingParams?.apply {
                CameraViewModel.incomingTopMargin = topMargin
                CameraViewModel.incomingStartMargin = marginStart
                CameraViewModel.incomingEndMargin = marginEnd
                CameraViewModel.incomingBottomMargin = bottomMargin
            }
        }

        val params = binding.previewControl.layoutParams as? ConstraintLayout.LayoutParams
        params?.apply {
            CameraViewModel.previewTopMargin = topMargin
            CameraViewModel.previewStartMargin = marginStart
            CameraViewModel.previewEndMargin = marginEnd
            CameraViewModel.previewBottomMargin = bottomMargin
        }
    }
}
