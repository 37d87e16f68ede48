/*
 * Runs the user settings screen. onCreate inflates the layout, looks up each required child view
 * in a fixed order and builds the view binding by hand, then wires header click handlers and
 * LiveData observers from the account view model. Each listener and observer is a
 * SettingsClickListener or SettingsObserver that holds this activity and an integer code. While
 * the screen is resumed, an active transmission from a contact other than the one in the video
 * fragment is shown as a notification, which is dismissed on pause. Tapping it opens
 * CameraActivity or UnifiedContactActivity, depending on the contact's type.
 */
package com.vellerex.italk.settingsScreen

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.Navigation
import androidx.viewbinding.ViewBindings

import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.cameraScreen.CameraActivity
import com.vellerex.italk.controls.MessagesBanner
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.contacts.Camera

import ba.AccountViewModel
import com.pelberen.sdk.models.TransmissionType
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent as TransmissionEvent
import n9.ContactRepository
import managers.PlaybackController
import p9.ContactActionListener
import p9.SettingsClickListener
import p9.SettingsObserver
import com.vellerex.italk.databinding.ActivityUserSettingsBinding
import com.vellerex.italk.databinding.FpHeaderBinding
import wi.ConnectivityState
import com.pelberen.sdk.common.Logger
import z9.ViewUtils

import org.koin.android.ext.android.inject

class SettingsActivity : BaseActivity(), MessagesBanner.MessagesBannerListener,
    ContactActionListener {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Starts at INITIAL_STATE (0), and nothing in this class reads or writes it afterwards.
     */
    var mState = INITIAL_STATE
    /**
     * Assigned only after onCreate has found every required view. Touching it earlier, for example
     * from showVersion, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityUserSettingsBinding
    val TAG = "SettingsActivity"
    /**
     * Scoped to this activity by viewModels(), so the same instance survives configuration
     * changes. The three injected fields below are resolved by Koin on first access.
     */
    val settingsViewModel: AccountViewModel by viewModels()
    private val pelbeRenSdk: ConnectivityState by inject()
    private val callViewModel: PlaybackController by inject()
    private val contactsViewModel: ContactRepository by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_user_settings, null, false)
        // id of the view being looked up, reported if it is missing
        var missingId = R.id.AS_message_banner
        // Each lookup sets missingId before it runs, so a failure reports the first absent view.
        // If the banner and shadow are found but the header is null, missingId is FP_header and
        // the exception names that resource.
        val banner = ViewBindings.findChildViewById<MessagesBanner>(view, R.id.AS_message_banner)
        if (banner != null) {
            missingId = R.id.AS_shadow
            val shadow = ViewBindings.findChildViewById<View>(view, R.id.AS_shadow)
            if (shadow != null) {
                missingId = R.id.FP_header
                val header = ViewBindings.findChildViewById<View>(view, R.id.FP_header)
                if (header != null) {
                    // The header binding is built as soon as the header exists. Any check of the
                    // header's own children happens inside FpHeaderBinding.bind, not in this
                    // chain.
                    val headerBinding = FpHeaderBinding.bind(header)
                    missingId = R.id.FP_version_number
                    val versionNumber =
                        ViewBindings.findChildViewById<TextView>(view, R.id.FP_version_number)
                    if (versionNumber != null) {
                        missingId = R.id.PA_nav_host_fragment
                        val navHost = ViewBindings.findChildViewById<FragmentContainerView>(
                            view,
                            R.id.PA_nav_host_fragment
                        )
                        if (navHost != null) {
                            missingId = R.id.nav_video_host_fragment
                            val navVideoHost = ViewBindings.findChildViewById<FragmentContainerView>(
                                view,
                                R.id.nav_video_host_fragment
                            )
                            if (navVideoHost != null) {
                                // The cast requires the layout root to be a ConstraintLayout; any
                                // other root throws ClassCastException.
                                val layout = view as ConstraintLayout
                                binding = ActivityUserSettingsBinding(
                                    layout,
                                    banner,
                                    shadow,
                                    headerBinding,
                                    versionNumber,
                                    navHost,
                                    navVideoHost
                                )
                                // Called only after binding is assigned, so every handler
                                // registered below can use binding.
                                setContentView(layout)

                                // Codes 0 to 3 go to the back arrow, action button, details
                                // container and image container, in that order.
                                binding.FPHeader.PHArrowBack.setOnClickListener(SettingsClickListener(this, 0))
                                binding.FPHeader.PHActionButton.setOnClickListener(
                                    SettingsClickListener(
                                        this,
                                        1
                                    )
                                )
                                binding.FPHeader.PHDetailsContainer.setOnClickListener(SettingsClickListener(this, 2))
                                ViewUtils.mirrorForRtl(
                                    binding.FPHeader.PHArrowBack
                                )
                                ViewUtils.mirrorForRtl(
                                    binding.FPHeader.role
                                )
                                binding.FPHeader.PHImageContainer.setOnClickListener(SettingsClickListener(this, 3))
                                // Observing with this as the lifecycle owner removes the observers
                                // on destroy. The safe-call means a getter that returns null gets
                                // no observer and no error.
                                settingsViewModel.getContactTransmissionChangeEvent()?.observe(
                                    this,
                                    SettingsObserver(this, 0)
                                )
                                settingsViewModel.getCloseScreenEvent()?.observe(
                                    this,
                                    SettingsObserver(this, 1)
                                )
                                settingsViewModel.getMyPresence()?.observe(
                                    this,
                                    SettingsObserver(this, 2)
                                )
                                // My presence has two observers, codes 2 and 3, so both run on
                                // each presence change.
                                settingsViewModel.getMyPresence()?.observe(
                                    this,
                                    SettingsObserver(this, 3)
                                )
                                settingsViewModel.getCallState()
                                    ?.observe(this, SettingsObserver(this, 4))
                                settingsViewModel.getFileAvailableEvent()?.observe(
                                    this,
                                    SettingsObserver(this, 5)
                                )
                                settingsViewModel.getFileReceivingFailedEvent()?.observe(
                                    this,
                                    SettingsObserver(this, 6)
                                )
                                // The activity receives the banner's callbacks through
                                // MessagesBannerListener.
                                binding.ASMessageBanner.messagesBannerListener = this
                                val sensor = pelbeRenSdk.sensorService.sensorTable
                                // Sensor notifications are switched on only when the sensor table
                                // has entries; onDestroy makes the matching check before switching
                                // them off.
                                if (!sensor.isEmpty()) pelbeRenSdk.setEnableSensorNotifications(true)
                                // Returning here is the only way to skip the exception below.
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name, so the message names the exact
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        val sensor = pelbeRenSdk.sensorService.sensorTable
        // The sensor table is read again here rather than reusing the decision made in onCreate.
        if (!sensor.isEmpty()) pelbeRenSdk.setEnableSensorNotifications(false)
    }

    override fun onResume() {
        super.onResume()
        // Presence is reapplied on every resume from the SDK's last known value.
        ViewUtils.applyPresence(this, pelbeRenSdk.lastPresence)
        // The current value of the transmission event is checked again on resume. A transmission
        // that became active while the screen was paused therefore still gets a notification,
        // using the same rules as onContactTransmissionChanged.
        if (TransmissionType.isActive(settingsViewModel.getContactTransmissionChangeEvent()?.value?.transmissionType)) {
            val entry = settingsViewModel.getContactTransmissionChangeEvent()?.value
            if (entry != null) {
                val sender = entry.contactId
                // A notification is suppressed when the visible video fragment already shows the
                // sending contact. TextUtils.equals also treats two null ids as equal.
                if (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen) {
                    val currentFragment =
                        MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen
                    if (TextUtils.equals(sender, currentFragment.contactId)) return
                }
                // The contact comes from the entry's contactId and the initiator from its
                // activeContactId. A tap is routed to onNotificationClick.
                showTransmissionNotification(
                    transmission = entry,
                    contact = contactsViewModel.getContact(sender),
                    initiator = contactsViewModel.getContact(entry.activeContactId),
                    onClick = ::onNotificationClick
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The notification is dismissed here, so it is shown only while the activity is resumed.
        dismissTransmissionNotification()
    }

    override fun onContactClick(peerID: String) {
        onNotificationClick(peerID)
    }

    private fun onNotificationClick(peerID: String) {
        // If the looked-up contact is a Camera, the camera is prepared first and CameraActivity is
        // opened. Any other contact, including a null lookup, opens UnifiedContactActivity. Both
        // receive the id under the "contactId" extra.
        if (contactsViewModel.getContact(peerID) is Camera) {
            val intent = Intent(this, CameraActivity::class.java)
            intent.putExtra("contactId", peerID)
            callViewModel.prepareCamera(peerID)
            startActivity(intent)
        } else {
            val intent = Intent(this, UnifiedContactActivity::class.java)
            intent.putExtra("contactId", peerID)
            startActivity(intent)
        }
    }

    /**
     * The header image is set to the user's own contact id, or to null when getMyContact returns
     * null.
     */
    fun observeMyPresence() {
        Logger.debug(TAG, "observe: getMyPresence()")

        binding.FPHeader.PHImageContainer.setUser(
            contactsViewModel.getMyContact()?.id,
            null,
            null
        )
    }

    /**
     * Runs for each transmission event and ignores entries whose type is not active.
     */
    fun onContactTransmissionChanged(entry: TransmissionEvent) {
        Logger.debug(TAG, "observe: getContactTransmissionChangeEvent()")
        if (TransmissionType.isActive(entry.transmissionType)) {
            val sender = entry.contactId
            if (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen) {
                val currentFragment =
                    MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen
                if (TextUtils.equals(sender, currentFragment.contactId)) return
            }
            showTransmissionNotification(
                transmission = entry,
                contact = contactsViewModel.getContact(sender),
                initiator = contactsViewModel.getContact(entry.activeContactId),
                onClick = ::onNotificationClick
            )
        }
    }

    /**
     * Emergency contact taps use the same routing as ordinary contact and notification taps.
     */
    override fun onEmergencyContactClick(contactId: String) {
        onNotificationClick(contactId)
    }

    /**
     * The result depends only on text being non-null. It does not depend on voipService being
     * present or on the incoming transmission being muted.
     */
    override fun onRejectIncoming(text: String): Boolean {
        if (text != null) callViewModel.sdk.voipService?.SetIsCurrentSessionMute(text, true)
        return text != null
    }

    /**
     * The shown text is the version string resource followed directly by the fixed literal, with
     * no separator added in code. Hiding uses GONE, so the view takes no space in the layout.
     */
    override fun showVersion(isVersionView: Boolean) {
        if (isVersionView) {
            binding.FPVersionNumber.visibility = View.VISIBLE
            val version = resources.getString(R.string.version) + "5.5.17.3"
            binding.FPVersionNumber.text = version
        } else
            binding.FPVersionNumber.visibility = View.GONE
    }

    /**
     * The id is stored under "contactId" and is null when the settings user model has no value
     * yet. Navigation runs inside PA_nav_host_fragment with no options or extras.
     */
    fun openMoreDetails() {
        val bundle = Bundle()
        val contact = settingsViewModel.getSettingsUserModel().value
        bundle.putSerializable("contactId", contact?.id)
        Navigation.findNavController(this, R.id.PA_nav_host_fragment).navigate(
            R.id.moreDetailsFragment,
            bundle,
            null,
            null
        )
    }
}
