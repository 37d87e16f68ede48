/*
 * Shows a remote contact's incoming video in a control view and passes the control's tap, mute,
 * switch and end events on to the injected PlaybackController. onResume reads the current remote
 * contact id and, if that contact's video has started, binds it: the control is shown and the
 * video is attached to its texture view, or the control is hidden and the video detached. onPause
 * pauses playback, detaches the video and saves the control's margins into IncomingVideoViewModel
 * fields, which onCreateView reads back. Separate large-screen and other margin sets keep the
 * control's position across view recreation.
 */
package com.vellerex.italk.ptv

import a9.IncomingVideoViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ba.AccountViewModel
import com.vellerex.italk.R
import com.vellerex.italk.controls.IncomingVideoControl
import l9.IncomingVideoObserver
import managers.PlaybackController
import org.koin.android.ext.android.inject
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.vellerex.italk.databinding.VideoControl3Binding
import z9.ViewUtils

class IncomingVideoScreen : Fragment(), IncomingVideoControl.Listener {

    private val accountViewModel by viewModels<AccountViewModel>()
    /**
     * Scoped to the host activity, so its stateLiveData is shared with other fragments in that
     * activity.
     */
    private val incomingVideoViewModel by activityViewModels<IncomingVideoViewModel>()
    private val playbackController: PlaybackController by inject()
    private lateinit var binding: VideoControl3Binding
    /**
     * Contact id cached in onResume and used by the listener callbacks and onPause; it stays null
     * until the first onResume.
     */
    private var contactId: String? = null
    /**
     * True only between onResume and onPause, so the mute and camera callbacks do nothing while
     * the screen is paused.
     */
    private var isResumed = false

    companion object {
        const val DEFAULT_FLAG = 0

    }

    private fun bindVideo() {
        // Re-reads remoteContactId on every call instead of using the cached contactId.
        if (playbackController.getIncomingVideo(playbackController.remoteContactId()) != null ) {
            binding.control.visibility = View.VISIBLE
            contactId = playbackController.remoteContactId()
            // Only attach once the texture surface is ready
            if (binding.control.textureView.isAvailable) {
                // If the surface is not yet available, this call does not attach the video.
                playbackController.attachIncomingVideo(playbackController.remoteContactId(),binding.control.textureView)
            }
        } else {
            binding.control.visibility = View.GONE
            playbackController.detachIncomingVideo(playbackController.remoteContactId())
        }
    }

    override fun onVideoTapped() {
        // When contactId is still null, navigateToNewVideo returns without navigating.
        navigateToNewVideo(contactId,true)
    }


    override fun onMuteToggled() {
        if (isResumed) playbackController.detachIncomingVideo(contactId)
    }

    override fun onCallEnded() {
        playbackController.closeVideo(contactId)
    }

    override fun onPause() {
        super.onPause()
        playbackController.pause()
        // Uses the id cached by the last onResume, not a fresh read from the controller.
        playbackController.detachIncomingVideo(contactId)
        isResumed = false
        // The safe cast means nothing is saved if the control's params are not ConstraintLayout
        // params.
        val lp = binding.control.layoutParams as? ConstraintLayout.LayoutParams
        lp?.let {
            // Uses the same test as onCreateView, so values are restored into the matching set: on
            // a large screen a topMargin of 40 goes into landscapeTopMargin and returns as
            // topMargin.
            if (ViewUtils.isLargeScreen(resources)) {
                IncomingVideoViewModel.landscapeTopMargin = lp.topMargin
                IncomingVideoViewModel.landscapeStartMargin =
                    lp.marginStart
                IncomingVideoViewModel.landscapeEndMargin =
                    lp.marginEnd
                IncomingVideoViewModel.landscapeBottomMargin =
                    lp.bottomMargin
            } else {
                IncomingVideoViewModel.portraitTopMargin = lp.topMargin
                IncomingVideoViewModel.portraitStartMargin = lp.marginStart
                IncomingVideoViewModel.portraitEndMargin = lp.marginEnd
                IncomingVideoViewModel.portraitBottomMargin =
                    lp.bottomMargin
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Set before the started check, so the callbacks have an id even when no video is bound.
        contactId = playbackController.remoteContactId()

        // If the video has not started, the control keeps the visibility it already had.
        if (playbackController.isIncomingVideoStarted(playbackController.remoteContactId())) {
            bindVideo()
            contactId = playbackController.remoteContactId()
        }

        isResumed = true
    }

    override fun onCameraSwitched() {
        if (isResumed) {
            bindVideo()
        }
    }

    private fun navigateToNewVideo(uri: String?, isIncomingVideo: Boolean) {
        if (uri == null) {
            return
        }
        // Maps the control to the shared-element name "animationX" for the navigation transition.
        val extras = FragmentNavigatorExtras(
            binding.control to "animationX"
        )

        val bundle = Bundle().apply {
            putSerializable("KEY_VIDEO_CONTACT_ID", uri)
            putBoolean("isIncomingVideo", isIncomingVideo)

        }
        findNavController().navigate(
            R.id.action_startVideoScreen_to_newVideoScreen, bundle, null,
            extras
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.video_control_3, container, false)
        // Inflation fails fast with the missing view's resource name rather than building a
        // binding without its control.
        val incomingVideoControl = view.findViewById<IncomingVideoControl>(R.id.incomingVideoControl) ?: let {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.incomingVideoControl)}")
        }
        binding = VideoControl3Binding(view as ConstraintLayout,incomingVideoControl) //constraintLayout
        if (ViewUtils.isLargeScreen(resources)) {
            (binding.control.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                this.topMargin = IncomingVideoViewModel.landscapeTopMargin
                bottomMargin = IncomingVideoViewModel.landscapeBottomMargin
                marginStart = IncomingVideoViewModel.landscapeStartMargin
                marginEnd = IncomingVideoViewModel.landscapeEndMargin
            }
        } else {
            (binding.control.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = IncomingVideoViewModel.portraitTopMargin
                bottomMargin = IncomingVideoViewModel.portraitBottomMargin
                marginStart = IncomingVideoViewModel.portraitStartMargin
                marginEnd = IncomingVideoViewModel.portraitEndMargin
            }
        }
        // Must be set before any callback can reach this fragment's handlers.
        binding.control.incomingVideoControlListener = this
        // Each of the three observers gets its own flag (0, 1, 2). Event sources that return null
        // are simply not observed. Observing with viewLifecycleOwner stops delivery once the view
        // is destroyed.
        accountViewModel.getContactsChangedEvent()?.observe(
            viewLifecycleOwner,
            IncomingVideoObserver(this, DEFAULT_FLAG)
        )
        incomingVideoViewModel.stateLiveData.observe(
            viewLifecycleOwner,
            IncomingVideoObserver(this, 1)
        )
        accountViewModel.getServiceStateEvent()?.observe(
            viewLifecycleOwner,
            IncomingVideoObserver(this, 2)
        )
        return binding.root
    }

}
