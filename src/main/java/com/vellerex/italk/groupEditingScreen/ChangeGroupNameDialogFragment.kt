/*
 * Shows a dialog for renaming a group, comparing the typed name with groupName in the
 * activity-scoped ChangeGroupNameViewModel. The save button is enabled only while the field is
 * non-empty and differs from that name, and any edit hides the error view. Cancel and save clicks
 * go to DialogClickListener objects, and groupName changes go to a ClickListener observed on
 * viewLifecycleOwner. onResume sizes the window to 90% of the screen width with wrapped height and
 * a transparent background.
 */
package com.vellerex.italk.groupEditingScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import m8.ClickListener
import n9.ContactRepository
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.ChangeGroupNameBinding
import x8.ChangeGroupNameViewModel
import x8.DialogClickListener
import com.pelberen.sdk.common.Logger

/**
 * Dialog fragment that lets the user change a group's name.
 */
class ChangeGroupNameDialogFragment() : DialogFragment() {

    private val groupViewModel:ThemeColorsHelper by inject()

    private var binding: ChangeGroupNameBinding? = null

    val editor: ContactRepository by inject()


    private val viewModel: ChangeGroupNameViewModel by activityViewModels()



    var pending = false

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // No parent is passed, since the window size is set separately in onResume.
        binding = ChangeGroupNameBinding.inflate(
            LayoutInflater.from(requireContext()),
            null,
            false)

        viewModel.groupName.observe(viewLifecycleOwner, ClickListener(this, 3))

        binding!!.editTextGroupName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // With a current name "Team", typing "Team" keeps save disabled, "Team2" enables it,
            // and clearing the field disables it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding!!.errorView.setVisibility(View.GONE);
                // Saving is only allowed for a non-empty name that differs from the current one
                binding!!.saveButton.setEnabled(
                    s!=null &&  s.length > 0 && !TextUtils.equals(binding!!.editTextGroupName.text, viewModel.groupName.value)
                )

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding!!.cancelButton.setOnClickListener(DialogClickListener(this, 0))



        binding!!.saveButton.setOnClickListener(DialogClickListener(this, 1))
        binding!!.setViewModel(groupViewModel);
        val v= binding!!.root
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The groupName observer ends at the same point, because it is tied to viewLifecycleOwner.
        binding = null

    }

    override fun onResume() {
        super.onResume()
        Logger.log(
            ChangeGroupNameDialogFragment::class.java.simpleName,
            "onResume()"
        )
        // System resources report the whole display's metrics, so the width used below is the full
        // screen width, not the width of this window.
        val size = Resources.getSystem().displayMetrics
        val bounds = Rect(0,0, size.widthPixels, size.heightPixels)
        var percent = 90f / 100

        // For a 1080-pixel-wide screen this gives (1080 * 0.9f).toInt() = 972 pixels.
        val dialogWindowWidth = (bounds.width() * percent).toInt()

        // Done in onResume because the dialog window is available by then, and the layout is
        // reapplied on every resume.
        getDialog()?.getWindow()?.setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        // Replacing the default window background leaves only the inflated layout visible.
        getDialog()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

    }
}
