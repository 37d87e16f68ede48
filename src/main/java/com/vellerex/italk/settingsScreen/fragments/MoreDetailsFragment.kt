/*
 * Shows the details of one contact, chosen by an ID passed in the fragment arguments. onCreate
 * reads the ID, and onCreateView loads the contact from the repository and fills the inflated
 * binding field by field. It also observes a presence LiveData whose emissions rebuild the chip
 * group. The host activity's shared toolbar and profile container are swapped while this screen is
 * in front: onPause puts them back and onResume swaps them again. The simplified-layout flag
 * decides which cards and optional fields appear and which views get the theme color.
 */
package com.vellerex.italk.settingsScreen.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.vellerex.italk.R
import com.vellerex.italk.databinding.FragmentMoreDetailsBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.Chip
import com.pelberen.sdk.models.contacts.Bot
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.presence.PresenceStatus
import aa.FeatureFlags
import androidx.lifecycle.MutableLiveData
import com.vellerex.italk.gui.views.helpers.ContactAcronymsHelper
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import presence.ContactStore
import n9.ContactRepository
import z9.ViewUtils
import ba.AccountViewModel

class MoreDetailsFragment : Fragment() {
    private val contactRepository: ContactRepository by inject()
    private val colorProvider: ThemeColorsHelper by inject()

    private val featureFlags: FeatureFlags by inject()

    private val viewModel: AccountViewModel by viewModels()

    //User CONTACT ID
    private var contactId: String? = ""

    //CONTACT
    private var contact: Contact? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses below are only valid
     * between those two calls.
     */
    private var binding: FragmentMoreDetailsBinding? = null

    /**
     * The group is emptied first so each emission replaces the chips instead of adding to them. A
     * null set leaves the group empty. A status with no entry in ContactStore.presenceTypes gets
     * no chip. Chip order follows the HashSet's iteration order.
     */
    private fun updatePresenceChips(presenceStatuses: HashSet<PresenceStatus>?) {
        binding!!.FMDChipGroup.removeAllViews()
        presenceStatuses?.let {
            val statusList = ArrayList<PresenceStatus>()
            statusList.addAll(presenceStatuses)
            for (status in statusList) {
                val findPresenceType =  ContactStore.presenceTypes.firstOrNull { it.status == status }
                if(findPresenceType != null) {
                    val chip = Chip(context)
                    chip.text = getString(findPresenceType.labelRes)
                    chip.setTextColor(Color.WHITE)

                    // Without a context the chip keeps its default background, though its label
                    // and white text are still set.
                    if(context != null) {
                        findPresenceType.colorRes?.let { colorRes ->
                            chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), colorRes))
                        }
                    }

                    binding!!.FMDChipGroup.addView(chip)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments contactId stays the empty string, but a bundle lacking this key
            // yields null. That null makes the contactId!! in onCreateView throw.
            contactId = it.getString(CONTACT_ID_ARG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,): View {
        binding = FragmentMoreDetailsBinding.inflate(inflater, container, false)
        // The contact may be null; every field below is guarded with ?. or isNullOrEmpty, so a
        // missing contact leaves the layout's inflated defaults.
        contact = contactRepository.getContact(contactId!!)

        // Set toolbar for this fragment
        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.visibility = View.VISIBLE
        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.setTitleCentered(true)
        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.title = getString(R.string.contact_nifo)

        activity?.findViewById<ConstraintLayout>(R.id.PH_profile_container)?.visibility = View.GONE

        // The simplified layout drops card1 and the top separator, shows the section title, and
        // paints both containers with the theme color.
        if (featureFlags.isSimplifiedLayout()) {
            binding!!.card1.visibility = View.GONE
            binding!!.FMDTopSeparator.visibility = View.GONE
            binding!!.FMDContactInfoTitleTV.visibility = View.VISIBLE
            context?.let {
                binding!!.FMDDetailsSW.setBackgroundColor(colorProvider.getThemeColor(it))
                binding!!.FMDDetailsCL.setBackgroundColor(colorProvider.getThemeColor(it))
            }
        }

        ViewUtils.mirrorForRtl(binding!!.MDFRole)

        // If there is no own contact this is null, and a non-null contactId never matches, so the
        // service branch is taken.
        val myContactId = contactRepository.getMyContact()?.id

        // Own presence comes from the view model, other contacts' presence from the service
        val presenceData = if (contactId == myContactId)
        {
            viewModel.getMyPresenceStatuses()
        }
        else {
            // Wraps a one-time snapshot from the contacts service in a LiveData, so these chips do
            // not update later. If the service is null, presenceData is null and no chips are
            // added.
            viewModel.service?.let { appService ->
                MutableLiveData<HashSet<PresenceStatus>>().also { presence ->
                    presence.value = (
                        appService.contactsService.getPresenceStatuses(contactId)
                    )
                }
            }
        }

        // Tying the observer to viewLifecycleOwner stops callbacks after onDestroyView, when
        // binding becomes null.
        presenceData?.observe(viewLifecycleOwner) { data -> updatePresenceChips(data) }

        if (!contact?.displayName.isNullOrEmpty()) {
            //Name
            binding!!.FMDName.text = contact?.displayName

            //Initials
            binding!!.FMDInitials.text = ContactAcronymsHelper.getContactAcronyms(contact?.displayName)

            if (featureFlags.isSimplifiedLayout())
            {
                binding!!.FMDNameText.visibility = View.VISIBLE
                binding!!.FMDNameUser.visibility = View.VISIBLE
                binding!!.FMDNameUser.text = contact?.displayName
            }
        }

        if (!contact?.department.isNullOrEmpty()) binding!!.FMDDepartmentName.text = contact?.department

        if (!contact?.phone.isNullOrEmpty())
        {
            binding!!.FMDPhoneNumber.text = contact?.phone

            // OR-ing adds the underline while keeping any paint flags already set.
            binding!!.FMDPhoneNumber.paintFlags = binding!!.FMDPhoneNumber.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            binding!!.FMDPhoneNumber.setTextColor(colorProvider.getThemeColor(binding!!.FMDPhoneNumber.context))
        }

        // Bots never show an email. Nor does a contact whose pushToAction is non-empty, even with
        // an email present.
        if (!contact?.email.isNullOrEmpty() && contact !is Bot)
        {
            if (contact?.pushToAction.isNullOrEmpty()) {
                binding!!.emailText.visibility = View.VISIBLE
                binding!!.FMDEmail.text = contact?.email
                binding!!.FMDEmail.paintFlags = binding!!.FMDEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                if (!featureFlags.isSimplifiedLayout())
                {
                    binding!!.FMDEmail.setTextColor(colorProvider.getThemeColor(binding!!.FMDEmail.context))
                }
            }
        }

        if (!contact?.shortCode.isNullOrEmpty())
        {
            // The literal text "null" counts as no short code, on top of the null-or-empty check.
            if (contact?.shortCode != "null")
            {

            if (!featureFlags.isSimplifiedLayout())
            {
                binding!!.FMDShortCodeNumber.visibility = View.VISIBLE
                binding!!.shortCodeText.visibility = View.VISIBLE
                binding!!.FMDShortCodeNumber.text = contact?.shortCode
            }
            }
        }

        // Unlike the other fields this uses isNullOrBlank, so info made only of spaces is skipped.
        if (!contact?.info.isNullOrBlank()){

            if (!featureFlags.isSimplifiedLayout())
            {
                binding!!.infoText.visibility = View.VISIBLE
                binding!!.FMDInfo.visibility = View.VISIBLE

                binding!!.FMDInfo.text = contact?.info
            }
        }

        binding!!.FMDContactId.visibility = View.GONE
        binding!!.FMDContactIdText.visibility = View.GONE

        val color = contact?.color
        // Only a non-blank color shows the role icon. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, while a value like "#FF0000" tints
        // the icon red.
        if (color?.isBlank() == false)
        {
            binding!!.MDFRole.visibility = View.VISIBLE
            binding!!.MDFRole.setColorFilter(Color.parseColor(color))
        }
        else
        {
            binding!!.MDFRole.visibility = View.GONE
        }
        if (!contact?.role.isNullOrEmpty()) binding!!.FMDRoleName.text = contact?.role

        binding!!.FMDPhoneNumber.setOnClickListener {
            onPhoneClick()
        }

        // Returning false leaves the long press unconsumed.
        binding!!.FMDEmail.setOnLongClickListener {
            onEmailLongClick()
        }

        binding!!.FMDEmail.setOnClickListener {
            onEmailClick()
        }

        return binding!!.root
    }

    private fun onPhoneClick()
    {
    }

    private fun onEmailLongClick() : Boolean
    {
        return false
    }

    private fun onEmailClick()
    {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment holds none of the destroyed view hierarchy after the
        // view is gone.
        binding = null
    }

    /**
     * Restores the activity's profile container and hides the shared toolbar when leaving.
     * onResume reverses this, so returning to this screen swaps them again.
     */
    override fun onPause() {
        super.onPause()

        //Show profile container
        activity?.findViewById<ConstraintLayout>(R.id.PH_profile_container)?.visibility = View.VISIBLE

        //Hide toolbar
        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)?.visibility = View.VISIBLE
        activity?.findViewById<ConstraintLayout>(R.id.PH_profile_container)?.visibility = View.GONE

        Logger.info("MoreDetailsFragment", "onResume()")
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        /**
         * Bundle key read in onCreate to get the contact ID.
         */
        private const val CONTACT_ID_ARG = "contactId"
    }
}
