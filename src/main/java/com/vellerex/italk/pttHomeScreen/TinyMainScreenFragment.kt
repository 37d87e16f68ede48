/*
 * Shows a compact home screen and reacts to selections reported by its banner view. onCreateView
 * inflates the layout, builds the binding around the required banner, registers the observers and
 * makes this fragment the banner's listener. A selected contact id goes to onMessageSelected,
 * which may first show a focused-contact dialog before launching the message selection task. The
 * emergency and menu callbacks open a details destination or the volume dialog.
 */
package com.vellerex.italk.pttHomeScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import ba.AccountViewModel
import com.vellerex.italk.R
import com.vellerex.italk.controls.MessagesBanner
import k9.SelectMessageTask
import k9.TinyScreenObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import n9.ContactRepository
import managers.GroupManager
import managers.PlaybackController
import org.koin.android.ext.android.inject
import dialogs.DialogUtils
import dialogs.VolumeDialog
import com.vellerex.italk.databinding.FragmentTinyMainScreenBinding
import wi.ConnectivityState

class TinyMainScreenFragment : Fragment(), MessagesBanner.TinyScreenListener  {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreateView and read only through safe calls.
     */
    private var binding: FragmentTinyMainScreenBinding? = null


    private val mainViewModel: AccountViewModel by viewModels()
    /**
     * Activity-scoped, so fragments of the same activity share one VolumeViewModel and its
     * volumeLevel.
     */
    private val volumeViewModel: VolumeViewModel by activityViewModels()

    private val logTag = "TinyMainScreenFragment"

    /**
     * DI Delegates
     */
    private val contactsViewModel: ContactRepository by inject()
    private val connectivityState: ConnectivityState by inject()
    private val playbackController: PlaybackController by inject()
    private val currentUserLazy: GroupManager by inject()

    private val callBannerLazy: ThemeColorsHelper by inject()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tiny_main_screen, container, false)
        // Fails fast with the resource name when the banner id is missing, so the binding never
        // wraps a null banner.
        val banner = ViewBindings.findChildViewById<MessagesBanner>(view, R.id.Ma_ptt_bar_CL)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.Ma_ptt_bar_CL)
            )
        binding = FragmentTinyMainScreenBinding(view as ConstraintLayout, banner)

        // Observers are registered before the view is returned and are bound to the view lifecycle
        // rather than the fragment's.
        setupObservers()
        binding?.let {
            val tinyBanner = it.tinyBanner as MessagesBanner?
            tinyBanner?.tinyScreenListener = this
        }

        return binding?.root
    }

    private fun setupObservers() {
        // With no bound service, message updates are never observed and only the volume level is
        // watched; observers get index 0 for messages and 1 for volume.
        val appService = mainViewModel.serviceConnection.boundService
        val data = appService?.let { mainViewModel.getMessageUpdates() }
        data?.observe(viewLifecycleOwner, TinyScreenObserver(this, 0))
        volumeViewModel.volumeLevel.observe(viewLifecycleOwner, TinyScreenObserver(this, 1))
    }

    /**
     * isNoGps is ignored and the id travels under the "contactId" key.
     */
    override fun onShowEmergencyContact(id: String, isNoGps: Boolean) {
        val bundle = Bundle()
        bundle.putString("contactId", id)
        findNavController().navigate(R.id.UCSN_moreDetailsFragment, bundle, null, null)
    }

    /* tinyBanner callbacks */

    override fun onSelectContact(contactId: String?) = onMessageSelected(contactId, true)

    /**
     * A null id does nothing. The dialog appears only when withCall is true and the id matches
     * either my contact's id or currentId(), and playback then runs from the dialog's callback.
     * For example, withCall false plays at once even for my own id.
     */
    fun onMessageSelected(id: String?, withCall: Boolean) {
        if (id != null) {
            val contact = contactsViewModel.getMyContact()
            val isMyUser = TextUtils.equals(contact?.id, id)
            val selfUserFlag = TextUtils.equals(currentUserLazy.currentId(), id)
            if (withCall && (isMyUser || selfUserFlag)) {
                DialogUtils.showFocusedContactDialog(
                    requireContext(),
                    contactsViewModel.getContact(id),
                    isMyUser,
                    selfUserFlag,
                    callBannerLazy
                ) {
                    playLatestMessage(id, withCall)
                }
            } else {
                playLatestMessage(id, withCall)
            }
        }
    }

    override fun onMenuClick() {
        VolumeDialog().show(parentFragmentManager, "VolumeDialog")
    }

    /**
     * SelectMessageTask is cast to a suspend block and used as the coroutine body on the main
     * dispatcher, with null as its third argument.
     */
    @Suppress("UNCHECKED_CAST")
    private fun playLatestMessage(contactId: String, withCall: Boolean) {
        // Runs the message selection task on the main dispatcher
        CoroutineScope(Dispatchers.Main).launch(
            block = SelectMessageTask(this, contactId, null, withCall) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * volumeLevel starts with no value, so its observer first fires only after something sets it.
     */
    class VolumeViewModel : ViewModel() {
        val volumeLevel = MutableLiveData<Int>()
    }


}
