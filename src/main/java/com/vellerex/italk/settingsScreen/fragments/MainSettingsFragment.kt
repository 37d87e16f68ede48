/*
 * Builds the main settings screen. When the view is created it adjusts the host activity's header,
 * banner, toolbar and profile container, inflates the profile binding and subscribes observers to
 * the account view model. It also wires three buttons to indexed click listeners and appends an
 * exit entry when the network is reachable. The observer and listener objects each receive this
 * fragment plus an index, and navigation, message dialogs, item insertion and logout are public
 * methods. binding is usable only between onCreateView and onDestroyView, and navigationListener
 * only between onAttach and onDetach.
 */
package com.vellerex.italk.settingsScreen.fragments

import ba.AccountViewModel
import adapters.SettingsAdapter
import adapters.SettingsList
import p9.ContactActionListener as SettingsNavigationListener
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellerex.italk.R
import com.vellerex.italk.controls.MessagesBanner
import com.vellerex.italk.gui.activities.SplashActivity_ as SplashActivity
import com.vellerex.italk.utils.helpers.EnumSettingsScreens
import com.vellerex.italk.utils.helpers.SettingsType
import com.google.android.material.appbar.MaterialToolbar
import com.pelberen.sdk.models.LoginType
import wi.ConnectivityState
import com.vellerex.italk.databinding.FragmentProfileBinding
import com.vellerex.italk.databinding.SettingsItemBinding
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import managers.GroupManager
import com.vellerex.italk.gui.managers.SettingsManager as SettingsRepository
import managers.GroupManager as SettingsStore
import n9.UserViewModel
import models.SettingsItem
import org.koin.android.ext.android.inject
import com.vellerex.italk.common.PermissionsManager as PermissionManager
import screens.SettingsClickListener
import screens.SettingsNavigationDirections
import screens.SettingsObserver
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import v4.ViewClickListener

class MainSettingsFragment : Fragment() {

    private val connectivity by inject<ConnectivityState>()
    private val groupManager by inject<GroupManager>()
    private val settingsRepo by inject<SettingsRepository>()
    private val settingsStore by inject<SettingsStore>()
    private val itemBinder by inject<ThemeColorsHelper>()
    private val profile by inject<PermissionManager>()
    private val settingsItem by inject<UserViewModel>()
    /**
     * The viewModels delegate scopes the view model to this fragment, so it survives configuration
     * changes but not the fragment's removal.
     */
    private val viewModel by viewModels<AccountViewModel>()

    private val logTag = "MainSettingsFragment"
    private val settingsItems = arrayListOf<SettingsItem>()
    private val settingsAdapter = SettingsAdapter(settingsItems)
    /**
     * Registration must happen before the fragment is created, which is why this is a property
     * initializer. The loop folds the results with AND, so a result of true for one permission and
     * false for another gives false, and an empty map gives true.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        var allAreGranted = true
        for (isGranted in it.values) allAreGranted = allAreGranted && isGranted
    }
    private var navigationListener: SettingsNavigationListener? = null
    /**
     * Nulled in onDestroyView, so the later binding!! calls throw if they run while no view
     * exists.
     */
    private var binding: FragmentProfileBinding? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // navigationListener is set only when the host implements the interface. Otherwise it
        // stays null and onResume skips showVersion.
        if (context is SettingsNavigationListener) navigationListener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each lookup is null-safe, so a host without one of these ids is left unchanged.
        activity?.findViewById<View>(R.id.FP_header)?.visibility = View.VISIBLE
        activity?.findViewById<MessagesBanner>(R.id.AS_message_banner)?.visibility = View.VISIBLE
        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.visibility = View.GONE
        activity?.findViewById<ConstraintLayout>(R.id.PH_profile_container)?.visibility = View.VISIBLE

        binding = FragmentProfileBinding.inflate(inflater, container, false)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // recreating the view does not stack duplicates. The indices 0 to 3 tell the observers
        // apart.
        viewModel.getSettingsUserModel()?.observe(viewLifecycleOwner, SettingsObserver(this, 0))
        viewModel.imagePath()?.observe(viewLifecycleOwner, SettingsObserver(this, 1))
        viewModel.isUserImageDownLoaded()?.observe(viewLifecycleOwner, SettingsObserver(this, 2))
        // When service is null, the display name is not observed at all.
        viewModel.service?.let { service ->
            service.userDisplayName?.observe(viewLifecycleOwner, SettingsObserver(this, 3))
        }

        binding?.btSettings?.setOnClickListener(SettingsClickListener(this, 0))
        binding?.btEditProfile?.setOnClickListener(SettingsClickListener(this, 1))

        // This runs in the fragment's scope, not the view's. A failure in openDb is printed and
        // swallowed, and view setup continues.
        lifecycleScope.launch {
            try { settingsStore.openDb() } catch (e: Exception) { e.printStackTrace() }
        }
        binding?.btLastCallInfo?.setOnClickListener(SettingsClickListener(this, 2))
        binding?.itemBinder = itemBinder
        binding?.settingsRecycler?.layoutManager = LinearLayoutManager(context)
        binding?.settingsRecycler?.adapter = settingsAdapter

        // The exit entry is added as a separate inflated view in settingsList, not through the
        // recycler adapter. It appears only when the network is available.
        if (!connectivity.isNetworkUnavailable) {
            SettingsList.settingsList.find { it.itemId == SettingsType.Exit }?.let {
                addSettingItem(it)
            }
        }

        // binding was assigned above in this same call, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the dialog keeps it from outliving the view it was shown over.
        logoutDialog?.cancel()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        navigationListener = null
    }

    override fun onResume() {
        super.onResume()
        Logger.d(logTag, "onResume()")
        navigationListener?.showVersion(false)
    }

    fun navigateTo(screens: EnumSettingsScreens) {
        val direction = SettingsNavigationDirections(screens)
        Navigation.findNavController(binding!!.root).navigate(direction)
    }

    /**
     * When data is given, its string fills the format of message. For example, the format "Failed:
     * %s" with a data string of "timeout" shows "Failed: timeout".
     */
    fun showMessage(@StringRes message: Int, @StringRes data: Int?) {
        AlertDialog.Builder(context)
            .setMessage(if (data == null) getString(message) else getString(message, getString(data)))
            .setNegativeButton(R.string.close) { x, _ -> x.dismiss() }
            .show()
    }

    var logoutDialog: AlertDialog? = null

    fun addSettingItem(settingsItem: SettingsItem) {
        // The item is inflated with no parent and then attached to settingsList by hand. A null
        // drawableRes clears the image, and a null titleRes sets null text.
        val view = SettingsItemBinding.inflate(LayoutInflater.from(context), null, false).apply {
            itemBinder = this@MainSettingsFragment.itemBinder
            itemImage.setImageDrawable(settingsItem.drawableRes?.let { ContextCompat.getDrawable(requireContext(), it) })
            itemText.text = settingsItem.titleRes?.let { context?.getString(it) }
        }

        binding!!.settingsList.addView(view.root)
        // The listener receives the fragment, the item and the code 25.
        view.root.setOnClickListener(ViewClickListener(this, settingsItem, 25))
    }

    /**
     * This is a suspend function, so it must be called from a coroutine. viewModel.logout runs
     * only while an activity is attached, and apply writes the logedIn flag asynchronously.
     */
    suspend fun logOut() {
        Logger.i(logTag, "********** log Out ************")
        activity?.let { viewModel.logout() }
        groupManager.preferences.edit().putBoolean("logedIn", false).apply()

        val loginService = groupManager.pelbeRenSdk.loginService
        // OAuth logins end here. Any other login type relaunches the splash activity, and
        // finishAffinity then finishes every activity in the current task that shares this
        // activity's affinity.
        if (loginService.loginType != LoginType.OAuth) {
            // Restart the App if user login without oAuth
            activity?.let { context ->
                context.startActivity(Intent(context, SplashActivity::class.java))
                activity?.finishAffinity()
            }
        }
    }
}
