// Written by hand in the form of the view-binding generator: the binding of layout/fragment_edit_profile.xml,
// built by EditProfileFragment once it has found each view.
package com.vellerex.italk.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Unlike the other bindings here it has no inflate or bind method, so whoever creates it must look
 * the views up first and pass them in.
 */
public final class EditProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FEPArrowBack;

  @NonNull
  public final ConstraintLayout btnSelectionContainer;

  @NonNull
  public final RelativeLayout cameraItem;

  @NonNull
  public final ImageView editProfileIV;

  @NonNull
  public final RelativeLayout galleryItem;

  @NonNull
  public final RelativeLayout removeItem;

  public EditProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView FEPArrowBack,
      @NonNull ConstraintLayout btnSelectionContainer, @NonNull RelativeLayout cameraItem,
      @NonNull ImageView editProfileIV, @NonNull RelativeLayout galleryItem, @NonNull RelativeLayout removeItem) {
    this.rootView = rootView;
    this.FEPArrowBack = FEPArrowBack;
    this.btnSelectionContainer = btnSelectionContainer;
    this.cameraItem = cameraItem;
    this.editProfileIV = editProfileIV;
    this.galleryItem = galleryItem;
    this.removeItem = removeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to the constructor, the view callers treat as this
    // binding's root.
    return rootView;
  }
}
