// Written by hand in the form of the view-binding generator: the binding of layout/active_call_profile.xml.
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.utils.UserInfoAvatar;

/**
 * Holds typed references to the views of an already-inflated active-call profile layout. bind is
 * the only way to build one here, since the constructor is private and no inflate method is
 * offered.
 */
public final class ActiveCallProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserInfoAvatar PHImageContainer;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView departmentText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final ImageView role;

  /**
   * Stores the views exactly as bind found them; profileLayout receives the same object as
   * rootView.
   */
  private ActiveCallProfileBinding(@NonNull LinearLayout rootView, @NonNull UserInfoAvatar PHImageContainer,
      @NonNull ImageView actionIcon, @NonNull ImageView backButton, @NonNull TextView departmentText,
      @NonNull TextView nameText, @NonNull LinearLayout profileLayout, @NonNull ImageView role) {
    this.rootView = rootView;
    this.PHImageContainer = PHImageContainer;
    this.actionIcon = actionIcon;
    this.backButton = backButton;
    this.departmentText = departmentText;
    this.nameText = nameText;
    this.profileLayout = profileLayout;
    this.role = role;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveCallProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. When a view is absent, the break leaves the block with
    // id still naming that view for the error message below.
    missingId: {
      id = R.id.PH_image_container;
      UserInfoAvatar PHImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHImageContainer == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.departmentText;
      TextView departmentText = ViewBindings.findChildViewById(rootView, id);
      if (departmentText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // profileLayout is the root itself rather than a child, so it needs no lookup. The cast
      // fails with a ClassCastException if the root is not a LinearLayout.
      LinearLayout profileLayout = (LinearLayout) rootView;

      id = R.id.role;
      ImageView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      return new ActiveCallProfileBinding((LinearLayout) rootView, PHImageContainer, actionIcon, backButton,
          departmentText, nameText, profileLayout, role);
    }
    // Reached only through a break. getResourceName turns the missing id into its full
    // package-qualified name, of the form package:id/role, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
