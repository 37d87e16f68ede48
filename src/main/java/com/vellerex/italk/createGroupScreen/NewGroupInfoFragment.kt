/*
 * Builds the group-info step of group creation from a data-binding layout, seeding the name field
 * and checkbox from the activity-scoped CreateGroupViewModel so their values survive recreation of
 * this view. Text edits flow back into viewModel.groupName, while the checkbox, create button and
 * navigation events are handed to listener objects. The binding exists only between onCreateView
 * and onDestroyView, so a binding!! access outside that window would throw.
 */
package com.vellerex.italk.createGroupScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import m8.ClickListener
import n8.ViewClickListener
import org.koin.android.ext.android.inject
import creategroup.CreateGroupViewModel
import v8.GroupCheckedChangeListener
import com.vellerex.italk.databinding.NewGroupInfoBinding
import com.pelberen.sdk.common.Logger

class NewGroupInfoFragment : Fragment() {

    private val groupViewModel: ThemeColorsHelper by inject()

    private var binding: NewGroupInfoBinding? = null

    /**
     * Scoped to the activity, so every fragment of that activity using this delegate reads and
     * writes the same groupName and checkedState.
     */
    private val viewModel: CreateGroupViewModel by activityViewModels()

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewGroupInfoBinding.inflate(inflater, container, false)

        binding!!.groupNameInput.setText(
            viewModel.groupName.value
        )

        // A checkedState that is still null compares unequal to true, so the box starts unchecked.
        binding!!.checkBox.isChecked = viewModel.checkedState.value == true


        binding!!.groupNameInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // nothing
                }


                override fun afterTextChanged(s: Editable?) {
                    // A lone space is cleared instead of being stored as the group name
                    if (s.toString() == " ") {
                        // setText re-enters afterTextChanged with "", which is not a lone space,
                        // so groupName ends up stored as "".
                        binding!!.groupNameInput.setText("");
                    } else {
                        viewModel.groupName.value = s.toString()

                    }
                }
            }

        )
        binding!!.checkBox.setOnCheckedChangeListener(GroupCheckedChangeListener(this, 0))


        binding!!.createButton.setOnClickListener(ViewClickListener(1))
        // Bound to viewLifecycleOwner, the observer is removed with the view, so recreating the
        // view does not stack duplicate observers.
        viewModel.navigation.observe(viewLifecycleOwner, ClickListener(this, 2));

        binding!!.setViewModel(groupViewModel);
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the destroyed
        // view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log(
            "NewGroupInfoFragment",
            "onResume()"
        )
    }

}
