/*
 * Fragment that shows a group's edit details: a member count line, a group icon or short-code
 * badge, and a switch for whether only group managers can contribute. onCreateView inflates the
 * binding, registers indexed observers on the activity-scoped details view model and on the
 * fragment-scoped members view model, and attaches indexed click and checked-change handlers.
 * updateGroupIconState and updateMembersCount read the shared LiveData values and redraw views.
 * The binding exists only between onCreateView and onDestroyView, so both update methods must only
 * run inside that window.
 */
package com.vellerex.italk.groupEditingScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import ba.AccountViewModel
import com.vellerex.italk.R
import n9.ContactRepository
import org.koin.android.ext.android.inject
import v8.GroupCheckedChangeListener
import com.vellerex.italk.databinding.FragmentEditGroupDetailsBinding
import x8.EditGroupClickListener
import x8.ChangeGroupNameViewModel as EditGroupDetailsViewModel
import x8.EditGroupObserver
import com.pelberen.sdk.common.Logger
import z9.ViewUtils

class EditGroupDetailsFragment : Fragment() {

    /**
     * Null outside the view lifecycle; every access below uses !!, so touching it after
     * onDestroyView throws.
     */
    var binding: FragmentEditGroupDetailsBinding? = null
    /**
     * activityViewModels returns the instance owned by the host activity, so state is shared with
     * other fragments in that activity; viewModels below is scoped to this fragment alone.
     */
    val detailsViewModel: EditGroupDetailsViewModel by activityViewModels()
    val membersViewModel: AccountViewModel by viewModels()


    /**
     * Koin resolves both injected values lazily on first access.
     */
    val contactStore: ContactRepository by inject()
    val userViewModel: ThemeColorsHelper by inject()


    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentEditGroupDetailsBinding.inflate(inflater, container, false)
        // The index passed to each handler selects which reaction it runs
        detailsViewModel.contactForEdit.observe(
            viewLifecycleOwner, EditGroupObserver(this, 0)
        )
        detailsViewModel.isGroupManager.observe(
            viewLifecycleOwner, EditGroupObserver(this, 1)
        )
        detailsViewModel.loadingMembers.observe(
            viewLifecycleOwner, EditGroupObserver(this, 2)
        )
        detailsViewModel.groupMembers.observe(
            viewLifecycleOwner, EditGroupObserver(this, 3)
        )
        // The same index convention applies to the click and checked-change handlers.
        binding!!.contactMembersLl.setOnClickListener(EditGroupClickListener(this, 0))
        binding!!.contactNameTransparentClickView.setOnClickListener(EditGroupClickListener(this, 1))
        binding!!.onlyicon.setOnCheckedChangeListener(GroupCheckedChangeListener(this, 1))
        ViewUtils.mirrorForRtl(binding!!.imageViewNameArrow)
        // The event may be null, in which case the safe call registers no observer.
        val openMemberChangesChecker = membersViewModel.getContactsChangedEvent()
        openMemberChangesChecker?.observe(viewLifecycleOwner, EditGroupObserver(this, 4))
        // Gives the layout's data-binding variable the injected ThemeColorsHelper.
        binding!!.viewModel = userViewModel
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("EditGroupDetailsFragment", "onResume()")
    }

    @SuppressLint("SetTextI18n")
    fun updateGroupIconState(isOnlyForManagers: Boolean, shouldOrganizationIconShow: Boolean) {
        binding!!.onlyManagersMessage.visibility = when (shouldOrganizationIconShow) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // The guard writes isChecked only when the switch differs from the requested state.
        if (binding!!.onlyicon.isChecked != isOnlyForManagers) {
            binding!!.onlyicon.isChecked = isOnlyForManagers
        }
        binding!!.onlyicontext.text = when (isOnlyForManagers) {
            true -> getString(R.string.only_group_managers_can_contribute)
            false -> getString(R.string.all_users_can_contribute)
        }
        val iconView = binding!!.imageViewGroupIcon
        // A detached fragment has no context, and then the whole icon block is skipped while the
        // text updates above still apply.
        context?.let {
            val contactInRepository = contactStore.getContact(detailsViewModel.groupIdLive.value)
            // A missing contact or a null or empty short code falls through to the icon branch.
            if (contactInRepository?.shortCode.isNullOrEmpty().not()) {
                iconView.visibility = View.GONE
                binding!!.contactShortCodeTv.visibility = View.VISIBLE

                // Fetches the contact a second time instead of reusing contactInRepository.
                binding!!.contactShortCodeTv.text = contactStore.getContact((detailsViewModel.groupIdLive.value))?.shortCode

                val avatarBgDrawable = AppCompatResources.getDrawable(it, R.drawable.circle_item_grid_user_avatar)
                binding!!.contactShortCodeTv.background = avatarBgDrawable

                val avatarBgColor = ContextCompat.getColor(it, R.color.bg_general)
                binding!!.contactShortCodeTv.setTextColor(avatarBgColor)
            } else {
                iconView.visibility = View.VISIBLE
                binding!!.contactShortCodeTv.visibility = View.GONE

                // Icon shape depends only on isOnlyForManagers; colouring also depends on
                // shouldOrganizationIconShow.
                val iconID = when (isOnlyForManagers) {
                    true -> R.drawable.ic_splash_alert
                    false -> R.drawable.ic_organizations_colored
                }
                iconView.setImageDrawable(ContextCompat.getDrawable(it, iconID))
                // Example: isOnlyForManagers true with shouldOrganizationIconShow false gives a
                // foreground80 filter over a transparent circle tinted foreground20; every other
                // combination gives a bg_general filter over circle_background tinted
                // foreground80.
                iconView.setColorFilter(
                    when (isOnlyForManagers && !shouldOrganizationIconShow) {
                        true -> ContextCompat.getColor(it, R.color.foreground80)
                        false -> ContextCompat.getColor(it, R.color.bg_general)
                    }
                )
                //set Background
                val backgroundResID = when (isOnlyForManagers && !shouldOrganizationIconShow) {
                    true -> R.drawable.circle_transparent_background
                    false -> R.drawable.circle_background
                }

                val backgroundDrawable = AppCompatResources.getDrawable(it, backgroundResID)
                // also tints the loaded drawable before it is assigned; a null drawable clears the
                // background.
                iconView.background = backgroundDrawable?.also { circleDrawable ->
                    val tintColor = when (isOnlyForManagers && !shouldOrganizationIconShow) {
                        true -> R.color.foreground20
                        false -> R.color.foreground80
                    }
                    DrawableCompat.setTint(
                        circleDrawable,
                        ContextCompat.getColor(it, tintColor)
                    )
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    fun updateMembersCount() {
        // While loading is true the loading text wins even if a list is present.
        if (detailsViewModel.loadingMembers.value == true) {
            binding!!.contactMembersTv.setText(R.string.loading_group_members)
        } else {
            binding!!.contactMembersTv.text =
                if (detailsViewModel.groupMembers.value != null) {
                    // Example: a list of 5 members shows "5" plus a space and the members string;
                    // a null list shows empty text.
                    detailsViewModel.groupMembers.value?.size.toString() + " " + getString(R.string.members)
                } else {
                    ""
                }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }

}
