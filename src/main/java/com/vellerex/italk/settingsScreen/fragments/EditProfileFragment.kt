/*
 * Builds the edit-profile screen from fragment_edit_profile, checking that each required child
 * view exists before wrapping the layout in an EditProfileBinding. Two activity-result launchers
 * are registered while the fragment is being constructed. Each launcher is paired with a
 * ResultHandler that gets the fragment and a number, 0 for one launcher and 1 for the other. In
 * onCreateView, the back arrow, the profile image and the camera, gallery and remove rows each get
 * a ClickHandler with their own number from 0 to 4. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.vellerex.italk.settingsScreen.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.vellerex.italk.R
import r9.ClickHandler
import r9.ResultHandler
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.databinding.EditProfileBinding
import z9.ViewUtils

class EditProfileFragment : Fragment() {
    /**
     * Non-null only while the view exists: onCreateView sets it and onDestroyView clears it, so
     * each !! read below assumes a live view.
     */
    private var binding: EditProfileBinding? = null
    /**
     * Registering in a property initializer happens during construction, before the fragment is
     * created, which the Activity Result API requires; registering once the fragment has started
     * throws IllegalStateException.
     */
    val cameraLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultHandler(this, 0))
    val galleryLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultHandler(this, 1))

    companion object{
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_edit_profile, container, false)
        // Id of the view being looked up, reported when it is missing
        var missingId = R.id.FEP_app_bar
        // Each nested level stores the next id in missingId before looking it up, so falling out
        // at any level leaves the id of the first view not found. The app bar, title and toolbar
        // are only checked, not kept in the binding.
        if ((ViewBindings.findChildViewById<View>(view, R.id.FEP_app_bar) as ConstraintLayout?) != null) {
            missingId = R.id.FEP_arrow_back
            val arrowBack = ViewBindings.findChildViewById<View>(view, R.id.FEP_arrow_back) as ImageView?
            if (arrowBack != null) {
                missingId = R.id.FEP_btn_selection_container
                val btnSelectionContainer = ViewBindings.findChildViewById<View>(view, R.id.FEP_btn_selection_container) as ConstraintLayout?
                if (btnSelectionContainer != null) {
                    missingId = R.id.FEP_camera
                    val camera = ViewBindings.findChildViewById<View>(view, R.id.FEP_camera) as RelativeLayout?
                    if (camera != null) {
                        missingId = R.id.FEP_edit_profile
                        val editProfile = ViewBindings.findChildViewById<View>(view, R.id.FEP_edit_profile) as ImageView?
                        if (editProfile != null) {
                            missingId = R.id.FEP_gallery
                            val gallery = ViewBindings.findChildViewById<View>(view, R.id.FEP_gallery) as RelativeLayout?
                            if (gallery != null) {
                                missingId = R.id.FEP_remove
                                val remove = ViewBindings.findChildViewById<View>(view, R.id.FEP_remove) as RelativeLayout?
                                if (remove != null) {
                                    missingId = R.id.FEP_title
                                    if ((ViewBindings.findChildViewById<View>(view, R.id.FEP_title) as TextView?) != null) {
                                        missingId = R.id.FEP_toolbar
                                        if ((ViewBindings.findChildViewById<View>(view, R.id.FEP_toolbar) as Toolbar?) != null) {
                                            // The inflated root is cast to ConstraintLayout, so a
                                            // layout with a different root type throws
                                            // ClassCastException here.
                                            binding = EditProfileBinding(
                                                view as ConstraintLayout, arrowBack, btnSelectionContainer,
                                                camera, editProfile, gallery, remove
                                            )
                                            // The binding was assigned just above on the same
                                            // thread, so the !! reads that follow cannot fail.
                                            arrowBack.setOnClickListener(ClickHandler(this, 0))
                                            binding!!.editProfileIV.setOnClickListener(ClickHandler(this, 1))
                                            binding!!.cameraItem.setOnClickListener(ClickHandler(this, 2))
                                            binding!!.galleryItem.setOnClickListener(ClickHandler(this, 3))
                                            binding!!.removeItem.setOnClickListener(ClickHandler(this, 4))

                                            ViewUtils.mirrorForRtl(binding!!.FEPArrowBack)

                                            return binding!!.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if FEP_gallery is absent, the checks stop after setting missingId to
        // R.id.FEP_gallery, and the message carries that resource's full name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance lives on, for example on the back stack.
        binding = null
    }
}
