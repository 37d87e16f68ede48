// Written by hand in the form of the view-binding generator: the binding of layout/fp_header.xml.
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.utils.UserInfoAvatar;

/**
 * Only bind creates it, since the constructor is private, and there is no inflate, so the caller
 * supplies an already inflated view whose root is a FrameLayout.
 */
public final class FpHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView PHActionButton;

  @NonNull
  public final ImageView PHArrowBack;

  @NonNull
  public final LinearLayout PHDetailsContainer;

  @NonNull
  public final UserInfoAvatar PHImageContainer;

  @NonNull
  public final TextView PHName;

  @NonNull
  public final ConstraintLayout PHProfileContainer;

  @NonNull
  public final TextView PHStatus;

  @NonNull
  public final ImageView role;

  private FpHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView PHActionButton, @NonNull ImageView PHArrowBack, @NonNull LinearLayout PHDetailsContainer, @NonNull UserInfoAvatar PHImageContainer, @NonNull TextView PHName, @NonNull ConstraintLayout PHProfileContainer, @NonNull TextView PHStatus, @NonNull ImageView role) {
    this.rootView = rootView;
    this.PHActionButton = PHActionButton;
    this.PHArrowBack = PHArrowBack;
    this.PHDetailsContainer = PHDetailsContainer;
    this.PHImageContainer = PHImageContainer;
    this.PHName = PHName;
    this.PHProfileContainer = PHProfileContainer;
    this.PHStatus = PHStatus;
    this.role = role;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FpHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // Each lookup in this labeled block breaks out on null, and reaching the return means all
    // eight views exist; for example, if PH_name is absent, four lookups succeed, id is set to
    // R.id.PH_name, the fifth returns null and the error names it.
    missingId: {
      id = R.id.PH_action_button;
      // findChildViewById searches the views below rootView, not rootView itself, and the result
      // is cast to the assigned type, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      ImageView PHActionButton = ViewBindings.findChildViewById(rootView, id);
      if (PHActionButton == null) {
        break missingId;
      }

      id = R.id.PH_arrow_back;
      ImageView PHArrowBack = ViewBindings.findChildViewById(rootView, id);
      if (PHArrowBack == null) {
        break missingId;
      }

      id = R.id.PH_details_container;
      LinearLayout PHDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHDetailsContainer == null) {
        break missingId;
      }

      id = R.id.PH_image_container;
      // The view under this id must be a UserInfoAvatar or a subclass of it for the assignment's
      // cast to pass.
      UserInfoAvatar PHImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHImageContainer == null) {
        break missingId;
      }

      id = R.id.PH_name;
      TextView PHName = ViewBindings.findChildViewById(rootView, id);
      if (PHName == null) {
        break missingId;
      }

      id = R.id.PH_profile_container;
      ConstraintLayout PHProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHProfileContainer == null) {
        break missingId;
      }

      id = R.id.PH_status;
      TextView PHStatus = ViewBindings.findChildViewById(rootView, id);
      if (PHStatus == null) {
        break missingId;
      }

      id = R.id.role;
      ImageView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so bind throws ClassCastException if the passed
      // view is not a FrameLayout.
      return new FpHeaderBinding((FrameLayout) rootView, PHActionButton, PHArrowBack, PHDetailsContainer, PHImageContainer, PHName, PHProfileContainer, PHStatus, role);
    }
    // getResourceName gives the full package:type/entry name of the failed id, which the message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
