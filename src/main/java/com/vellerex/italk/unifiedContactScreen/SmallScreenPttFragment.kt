/*
 * Shows a push-to-talk button for the one contact named in the navigation arguments and decides
 * whether that button is enabled. updateEnablePtt reads connectivity, presence and account from
 * the view model, plus lock, one-on-one and reservation state and the contact's mute and block
 * flags from repositories, and combines them into one enable flag. It runs whenever an observed
 * view model stream changes and again on every resume. The binding exists only between
 * onCreateView and onDestroyView, so every path that touches it runs inside that window.
 */
package com.vellerex.italk.unifiedContactScreen

import aa.FeatureFlags
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import ba.AccountViewModel
import com.vellerex.italk.controls.pttButton.PttButtonControl
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.contacts.Bot
import com.pelberen.sdk.models.contacts.User
import androidx.activity.result.contract.ActivityResultContracts
import com.vellerex.italk.common.PermissionsManager
import n9.ContactRepository
import n9.PttStateRepository
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.SmallScreenPttBinding
import com.pelberen.sdk.common.Logger

class SmallScreenPttFragment : Fragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }


    /**
     * Assigned in onAttach when the host context implements OnPttActionListener; otherwise it
     * stays null unless set from outside.
     */
    var listener: OnPttActionListener? = null
    interface OnPttActionListener {
        fun onPttAction()
    }

    /**
     * Non-null only from onCreateView until onDestroyView, which is why each !! use sits in a
     * view-lifetime callback.
     */
    private var binding : SmallScreenPttBinding ?= null
    private val settings: PermissionsManager by inject()
    private val args: SmallScreenPttFragmentArgs by navArgs()

    private val pttState: PttStateRepository by inject()
    private val contactsRepository: ContactRepository by inject()
    private val featureFlags : FeatureFlags by inject()



    private val viewModel: AccountViewModel by viewModels()

    /**
     * Starts from disabled and recomputes only when the gate below passes. For example, with the
     * account connected, the contact not muted, no emergency, no lock, no one-on-one, no
     * reservation and no block, disable becomes false and the button is enabled.
     */
    private fun updateEnablePtt() {
        var disable = true

        // Account connection
        val isAccountConnected = viewModel.getConnectivity()?.value == Connectivity.Connected

        // If account is in emergency mode, only emergency caller is allow to talk to
        val presence = viewModel.getMyPresence()?.value
        val isEmergency = presence?.isEmergency() ?: false
        val emergencyContactId = viewModel.getAccount()?.value?.emergencyContact?.id
        // Combined with emergency mode, a User emergency contact makes the gate below fail, so PTT
        // stays disabled on every screen.
        val isEmergencyContactUser = contactsRepository.getContact(emergencyContactId) is User

        // Check if PTT is disable because of one on one
        val isOneOnOne = !pttState.getOneOnOneContactId().isNullOrEmpty() &&
                !TextUtils.equals(pttState.getOneOnOneContactId(), args.contactId) &&
                !TextUtils.isEmpty(pttState.getOneOnOneSessionId()) &&
                contactsRepository.getContact(args.contactId) !is User

        // Any reserved contact other than this one disables PTT. A reservation for this same
        // contact, or none, leaves this false.
        val isReservedContact = pttState.getReservedContactId() != null && !TextUtils.equals(
            pttState.getReservedContactId(),
            args.contactId
        )
        // Mute ptt ?
        val isPttNotMuted = contactsRepository.getContact(args.contactId)?.isMutePtt == false

        // Check if PTT is disable to the contact of the screen
        if (args.contactId.isNotEmpty() && isAccountConnected && isPttNotMuted &&
            !(isEmergency && isEmergencyContactUser)) {

            // Any single term disables PTT. In emergency mode only the emergency contact's own
            // screen can pass the first term. For example, with emergency contact "G" (not a
            // User), only the screen for "G" can be enabled, and then only if it is not locked,
            // reserved or blocked.
            disable =
                (isEmergency && !TextUtils.equals(emergencyContactId, args.contactId)) ||
                        pttState.isPttLocked() ||
                        isOneOnOne ||
                        isReservedContact ||
                        contactsRepository.isPttBlocked(args.contactId) == true
        }

        //bind on the binding
        binding!!.FSSButtonPttPB.enablePtt = !disable
    }

    @SuppressLint("MissingPermission")
    private val audioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        TODO(reason = "24.5.22, by alex:\n" +
                "should be merged with AudioPermissionCheckingActivity")
    }

    @SuppressLint("MissingPermission")
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            TODO(reason = "24.5.22, by alex:\n" +
                "should be merged with AudioPermissionCheckingActivity")
        }

    private val startVideoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            TODO(reason = "24.5.22, by alex:\n" +
                    "should be merged with AudioPermissionCheckingActivity")
        }

    private val stopVideoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            TODO(reason = "24.5.22, by alex:\n" +
                    "should be merged with AudioPermissionCheckingActivity")
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is taken as the listener only if it implements the interface, so other hosts
        // simply leave listener untouched.
        if (context is OnPttActionListener) {
            listener = context
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment returns the root and the framework attaches
        // it.
        binding = SmallScreenPttBinding.inflate(inflater, container, false)
        // Tied to viewLifecycleOwner, so callbacks stop after onDestroyView and never reach
        // updateEnablePtt with a null binding.
        with(viewModel) {
            getContactTransmissionChangeEvent()?.observe(viewLifecycleOwner)   {updateEnablePtt()}
            getCallState()?.observe(viewLifecycleOwner)              {updateEnablePtt()}
            getFocusContactId()?.observe(viewLifecycleOwner)              {updateEnablePtt()}
            getConnectivity()?.observe(viewLifecycleOwner)         {updateEnablePtt()}
            getMyPresence()?.observe(viewLifecycleOwner)                     {updateEnablePtt()}
            getContactsChangedEvent()?.observe(viewLifecycleOwner)         {updateEnablePtt()}
            getContactDetailsEvent()?.observe(viewLifecycleOwner)      {updateEnablePtt()}
            getConnectivity()?.observe(viewLifecycleOwner) {updateEnablePtt()}
            getMyPresence()?.observe(viewLifecycleOwner) {updateEnablePtt()}
            getCallState()?.observe(viewLifecycleOwner)                   {updateEnablePtt()}
            getPttLockState()?.observe(viewLifecycleOwner)            {updateEnablePtt()}
            getMyPresence()?.observe(viewLifecycleOwner)                       {updateEnablePtt()}
            getAccount()?.observe(viewLifecycleOwner)                 {updateEnablePtt()}
        }

        // Bot contacts get no visible PTT button, although enablement is still computed for it.
        if(contactsRepository.getContact(args.contactId) is Bot) {
            binding!!.FSSButtonPttPB.visibility = View.GONE
        }

        binding!!.FSSButtonPttPB.setPtvMode(false, false)
        // Every button callback is a no-op here, so button events are not forwarded by this
        // fragment.
        binding!!.FSSButtonPttPB.pttButtonListener = object : PttButtonControl.PttButtonListener {
            override fun onPttOpened(contactId: String?) {}
            override fun onLockChanged(locked: Boolean) {}
            override fun onSendMessageClicked() {}
            override fun onScanClicked(contactId: String?) {}
            override fun onIncidentClicked(contactId: String?) {}
            override fun onCameraPermissionDenied() {}
            override fun onMicPermissionDenied() {}
        }

        binding!!.audioSource.setOnClickListener {
            TODO(reason = "24.5.22, by alex:\n" +
                    "should be merged with AudioPermissionCheckingActivity")
        }

        binding!!.startVideo.setOnClickListener {
            TODO(reason = "24.5.22, by alex:\n" +
                    "should be merged with AudioPermissionCheckingActivity")
        }

        // The flag hides both the audio-source and start-video controls together.
        if(featureFlags.hideMediaControls) {
            binding!!.audioSource.visibility = View.GONE
            binding!!.startVideo.visibility = View.GONE
        }
        // Points the button at the screen's contact; an empty contactId here matches the disabled
        // state from updateEnablePtt.
        binding!!.FSSButtonPttPB.setPttToContactId(args.contactId)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance may live
        // on.
        binding = null
    }



    override fun onResume() {
        super.onResume()
        Logger.d("SmallScreenPttFragment","onResume()")
        // Lock, one-on-one and reservation state are read straight from repositories, so resuming
        // recomputes even when no observed stream has fired.
        updateEnablePtt()
    }

}
